import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameScreen {

    static PlatformerPlayer hero;
    static int stageNumber;
    StageScreen view;
    Random random = new Random();
    Vector itemList = new Vector();
    Vector effectList = new Vector();
    Vector pendingEffects = SaveGameScreen.pendingEvents;
    boolean paused;
    int phase;
    boolean introDone;
    boolean canMove;
    boolean loaded;
    int scrollTarget;
    int scrollOffset;
    int transitionTimer;
    int longTimer;
    int hits;
    int hitTimer;
    int damageFlash;
    int extraSlots;
    int[] ringSizes = {9, 10, 11, 12};
    int frameCount;
    byte[] stepDone = new byte[16];
    int tutorialStep;
    int subState;
    int nextScene;
    int lastScene;
    boolean setup;
    boolean wipeDone;
    int counterTimer;
    int effectTimer;
    int busyTimer;
    boolean dialogReady;
    boolean ready;
    int coinCount;
    int steps;
    short[][] sprites;

    public GameScreen() {
        hero = new PlatformerPlayer(this);
        view = new StageScreen(240, 320, this);
    }

    public void enterScene(int step) {
    }

    public void update() {
        frameCount++;
    }

    public void drawArena(Graphics g, boolean tiles) {
    }

    public void handleEvent(int keyCode) {
    }

    public void advanceScene(boolean forward) {
    }

    public int randomBelow(int n) {
        return (random.nextInt() >>> 1) % n;
    }

    public int randomRange(int min, int max) {
        return min + randomBelow(max - min + 1);
    }

    public boolean chance(int percent) {
        return randomBelow(100) < percent;
    }

    public void addEffect(int x, int y, byte type, int dir, int unused, int value) {
    }

    public void addMovingEffect(int x, int y, int type, boolean flip, int vx, int vy, int w, int h, int extra, Vector list) {
        addMovingEffectWithCount(x, y, type, flip, vx, vy, w, h, extra, 1, list);
    }

    public void addMovingEffectWithCount(int x, int y, int type, boolean flip, int vx, int vy, int w, int h, int extra, int count, Vector list) {
    }

    public boolean nearClimbable() {
        return false;
    }

    public boolean isActionLocked() {
        return false;
    }

    public void startStars() {
    }
}
