import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Plays a stage: enters it, moves the hero, the level objects, the enemies and the attacks, and draws them. */
public class GameScreen {

    static PlatformerPlayer hero;
    static int stageNumber;
    /** The scene order: the stages, the glide mini-game 80 after stage 7; after the last, the credits (99). */
    static final int[] scenes = {0, 1, 2, 3, 4, 5, 6, 7, StageScreen.STAGE_GLIDE, 8, 9, 10, 11, 12, 13, 14, 15};
    /** The dialog opened when each stage 0..15 starts; dialog 8 is the boss arena's. */
    static final byte[] stageDialogs = {0, 1, 2, 3, 4, 5, 6, 7, 16, 9, 10, 11, 12, 13, 14, 15};
    /** The enemies of each stage 0..15: {x, y, type, facing, level}; bosses 17, 18, 30, 31 on 4, 7, 11, 15. */
    static final short[][][] stageEnemies = {
            {{600, 695, 10, 1, 1}},
            {{600, 407, 12, 1, 1}, {1350, 407, 16, 1, 1}},
            {{900, 503, 10, 1, 1}, {1200, 503, 12, 1, 1}},
            {{300, 263, 16, 1, 1}},
            {{400, 431, 17, 1, 2}, {400, 180, 22, 1, 1}},
            {{600, 239, 12, 1, 2}, {2300, 239, 20, 1, 2}},
            {{250, 3503, 21, 1, 2}},
            {{350, 479, 18, 1, 3}},
            {{700, 839, 16, 1, 3}, {1100, 839, 21, 1, 3}},
            {{600, 407, 20, 1, 3}},
            {{900, 935, 23, 1, 3}},
            {{500, 479, 30, 1, 4}},
            {{250, 2927, 12, 1, 4}},
            {{300, 239, 23, 1, 4}},
            {{800, 983, 20, 1, 5}},
            {{400, 383, 31, 1, 5}}};
    /**
     * Loads each stage's map and draws it. It is built with this screen's size and with this
     * screen.
     */
    StageScreen view;
    Random random = new Random();
    /** The stage's enemies (PlatformerPlayer). */
    Vector sprites;
    /** Moving attack records {x, y, type, flip, vx, vy, w, h, extra, hits left, age}: the hero's and the enemies'. */
    Vector itemList = new Vector();
    Vector effectList = new Vector();
    /** Sparks and damage numbers {x, y, type, dir, value, frames left}. */
    Vector sparks = new Vector();
    /**
     * The same Vector object as SaveGameScreen.pendingEvents, not a copy, so changes show in both.
     */
    Vector pendingEffects = SaveGameScreen.pendingEvents;
    /**
     * Only contact damage from enemies checks this; isActionLocked returns it.
     */
    boolean paused;
    int phase;
    boolean introDone;
    boolean bossDefeated;
    /** The camera stays where it is (a boss arena while its dialog runs). */
    boolean cameraHeld;
    /** The y the hero stands at on top of a climbable column (nearClimbable). */
    int climbTopY;
    int scrollOffset;
    int flashTimer;
    int longTimer;
    int hits;
    int hitTimer;
    int damageFlash;
    int extraSlots;
    /** The skill of each slot that key 7 cycles through and key 9 casts. */
    int[] slotSkills = {11, 13, 12, 20};
    int frameCount;
    /** 1 for each stage finished. */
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
    /** A screen a key asked for in play, opened on the next frame. */
    byte openState;

    /**
     * Each GameScreen replaces the static hero, so the last one built owns it.
     */
    public GameScreen() {
        hero = new PlatformerPlayer(this);
        view = new StageScreen(MainCanvas.WIDTH, MainCanvas.HEIGHT, this);
    }

    /** One step a frame of the tip screen: the hero and the level on step 1 (a wipe enters it there), the enemies on step 2. */
    public void enterScene(int step) {
        // Step 1 clears everything left from the last stage. It also resets dialogReady, so the
        // stage dialog opens again, and bossDefeated and cameraHeld. The glide scene gives the
        // hero actor type 2.
        if (step == 1) {
            itemList.removeAllElements();
            effectList.removeAllElements();
            sparks.removeAllElements();
            bossDefeated = false;
            cameraHeld = false;
            dialogReady = false;
            hero.actorType = (short) (stageNumber == StageScreen.STAGE_GLIDE ? 2 : 0);
            hero.startStage(stageNumber);
            view.loadStage(stageNumber);
        } else if (step == 2) {
            // A fresh Vector each entry drops the old enemies. Scene 80 is beyond stageEnemies, so
            // it gets an empty list rather than null, and update can still loop over it.
            sprites = new Vector();
            for (int i = 0; stageNumber < stageEnemies.length && i < stageEnemies[stageNumber].length; i++) {
                PlatformerPlayer enemy = new PlatformerPlayer(this);
                enemy.setSprite(stageEnemies[stageNumber][i]);
                sprites.addElement(enemy);
            }
        }
    }

    public void update() {
        frameCount++;
        // A screen asked for by a key opens at the start of the next frame, and nothing else runs
        // in that frame.
        if (openState != 0) {
            MainCanvas.gotoState(openState);
            openState = 0;
            return;
        }
        // The stage dialog opens once per entry. Scene 80 has no entry in stageDialogs and starts
        // without one.
        if (!dialogReady) {
            dialogReady = true;
            if (stageNumber < stageDialogs.length) {
                talk(stageDialogs[stageNumber]);
                return;
            }
        }
        hero.update();
        if (stageNumber == StageScreen.STAGE_GLIDE) {
            // In the glide scene, reaching y 320 empties the hero's HP.
            if (hero.positionY >= 320) {
                hero.hp = 0;
            }
            view.followCamera(hero.positionX, hero.positionY, false);
        } else {
            updateObjects();
            view.followCameraSmooth(hero.positionX, hero.positionY, hero.grounded);
            // Stage 6 re-centres after the smooth follow, so its centred camera wins.
            if (stageNumber == 6) {
                view.centerCamera(hero.positionX, hero.positionY, hero.grounded);
            }
            view.scrollShake();
        }
        // The loop runs backwards because removeElementAt shifts the later elements down.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            PlatformerPlayer enemy = (PlatformerPlayer) sprites.elementAt(i);
            enemy.update();
            // Touching an enemy hurts only in its slide state or state 24, and never while paused.
            if (!paused && (enemy.kind == PlatformerPlayer.STATE_SLIDE || enemy.kind == 24) && GameResources.overlaps(enemy, hero)) {
                hero.takeDamage(20, 0);
            }
            if (enemy.kind == PlatformerPlayer.STATE_DEAD) {
                enemy.advanceProgress(hero);
                enemy.trySpawnItem();
                sprites.removeElementAt(i);
            } else if (enemy.maxHp >= 1200 && !view.introDone && enemy.positionX < StageScreen.cameraX + MainCanvas.WIDTH) {
                view.introDone = true;
                view.minCameraX = StageScreen.cameraX;
                view.maxCameraX = StageScreen.mapSize[0] * StageScreen.tileWidth;
                cameraHeld = true;
                talk(8);
            }
        }
        moveRecords(itemList, true);
        moveRecords(effectList, false);
        for (int i = sparks.size() - 1; i >= 0; i--) {
            int[] spark = (int[]) sparks.elementAt(i);
            // Sparks rise 2 pixels a frame. addEffect gives them 12 frames, so they climb 24
            // pixels.
            spark[1] -= 2;
            if (--spark[5] <= 0) {
                sparks.removeElementAt(i);
            }
        }
        if (flashTimer > 0) {
            flashTimer--;
        }
        int width = stageNumber == StageScreen.STAGE_GLIDE ? view.levelWidth : StageScreen.mapSize[0] * StageScreen.tileWidth;
        // This reads as bossDefeated || (!introDone && near the right edge && playing). Walking
        // off the right edge ends the stage only if no boss arena has started.
        if (bossDefeated || !view.introDone && hero.positionX > width - 30 && MainCanvas.state == MainCanvas.STATE_PLAYING) {
            // Each boss win opens one more skill slot, up to slotSkills.length - 1 = 3.
            if (bossDefeated && extraSlots < slotSkills.length - 1) {
                extraSlots++;
            }
            advanceScene(true);
        }
    }

    /** Moves each record by its speed: the hero's hit enemies, the enemies' hit the hero, each up to its count of hits; a record lasts 30 frames. */
    void moveRecords(Vector list, boolean heroSide) {
        for (int i = list.size() - 1; i >= 0; i--) {
            int[] r = (int[]) list.elementAt(i);
            r[0] += r[4];
            r[1] += r[5];
            // A size of 0 means the default 20x20 box.
            int w = r[6] == 0 ? 20 : r[6];
            int h = r[7] == 0 ? 20 : r[7];
            if (heroSide) {
                // One record can hit several enemies in the same frame until its hit count runs
                // out. An enemy still in hit cooldown is skipped.
                for (int k = 0; k < sprites.size() && r[9] > 0; k++) {
                    PlatformerPlayer enemy = (PlatformerPlayer) sprites.elementAt(k);
                    if (enemy.hp > 0 && enemy.hitCooldown == 0 && GameResources.collides(enemy, r[0], r[1], w, h)) {
                        enemy.takeHit(false, hero.attackPower, enemy.actorType, r[2]);
                        r[9]--;
                    }
                }
            } else if (hero.hitCooldown == 0 && GameResources.collides(hero, r[0], r[1], w, h)) {
                hero.takeDamage(20, 0);
                r[9]--;
            }
            // The age starts at 0 and goes up before the check, so a record is removed on its 31st
            // move, or as soon as its hits are used up.
            if (r[9] <= 0 || ++r[10] > 30) {
                list.removeElementAt(i);
            }
        }
    }

    /** The level objects of the stage (StageScreen.initStageData) move and act on the hero. */
    void updateObjects() {
        view.updateMovers(view.springs);
        view.updateMovingPlatforms();
        view.updateEnemies(view.enemyStarts);
        view.animateSigns(view.movingPlatformsA);
        view.animateSaws(view.movingPlatformsB);
        view.updateCannons(view.coinsA);
        view.updateBlocks(view.coinsB);
        view.updateSprites(view.floatersA);
        view.updateSprites(view.floatersB);
        view.updateSprites(view.floatersC);
        view.updateSprites(view.floatersD);
        view.updateSteps(view.enemyPathsA);
        view.checkBlockers(view.enemyPathsA);
        view.updateSteps2(view.enemyPathsB);
        view.checkBlockers2(view.enemyPathsB);
        view.animateCoins(view.springSprites);
        view.animateBlinkers(view.blockersA);
        view.checkPickups(view.blockersA);
        view.moveHorizontal(view.blockersB);
        view.checkHazards(view.blockersB);
        view.updateWalkers(view.hazardsA);
        view.checkWalkerHits(view.hazardsA);
        view.updateRunners(view.hazardsB);
        view.checkRunnerHits(view.hazardsB);
        view.updatePlants(view.extraPlatforms);
        view.checkPlantHits(view.extraPlatforms);
        view.updateDoors(view.cloudSprites);
    }

    public void drawArena(Graphics g, boolean tiles) {
        MainCanvas.clearScreen(g, 0);
        int x = StageScreen.cameraX;
        int y = StageScreen.cameraY;
        view.render(g, tiles && stageNumber != StageScreen.STAGE_GLIDE, true);
        view.updateAllSprites();
        hero.render();
        for (int i = 0; sprites != null && i < sprites.size(); i++) {
            ((PlatformerPlayer) sprites.elementAt(i)).render();
        }
        drawRecords(itemList, 6);
        drawRecords(effectList, 27);
        for (int i = 0; i < sparks.size(); i++) {
            int[] spark = (int[]) sparks.elementAt(i);
            if (spark[2] == 21 || spark[2] == 42) {
                // Spark types 21 and 42 are damage numbers, drawn with digit images 110 and 111.
                // Any other type is image 10.
                MainCanvas.drawNumber(spark[2] == 21 ? 110 : 111, spark[4], spark[0], spark[1], 8, 0, 36, 30, 10, 0);
            } else {
                Painter.queueImageById(10, spark[0], spark[1], 36, (byte) spark[3], 29);
            }
        }
        hero.drawStatusBar(x + 5, y + 5);
        Painter.queueFilledRect((byte) 1, x + 5, y + 12, 40, 5, true, 20, 0x1F3B8C, 1000);
        // The MP bar is scaled to 40 pixels. For example, 45 of 90 MP draws 20 pixels.
        Painter.queueFilledRect((byte) 1, x + 5, y + 12, 40 * hero.mp / hero.maxMp, 5, true, 20, 0x3FA0FF, 1001);
        MainCanvas.drawNumber(112, hero.level, x + 55, y + 5, 8, 0, 20, 1000, 10, 0);
        MainCanvas.drawNumber(112, SaveGameScreen.coins, x + 200, y + 5, 8, 0, 20, 1000, 10, 0);
        if (damageFlash > 0) {
            damageFlash--;
            Painter.queueFilledRect((byte) 1, x, y, 239, 319, false, 20, 0xFF0000, 1002);
        }
        // flashTimer counts down once per update, so the white overlay shows on every other frame.
        if (flashTimer % 2 == 1) {
            Painter.queueFilledRect((byte) 1, x, y, MainCanvas.WIDTH, MainCanvas.HEIGHT, true, 20, 0xFFFFFF, 999);
        }
        if (MainCanvas.state == MainCanvas.STATE_PLAYING || MainCanvas.state == MainCanvas.STATE_TUTORIAL) {
            MainCanvas.canvas.drawChapter(x, y, stageNumber == StageScreen.STAGE_GLIDE ? 16 : stageNumber);
        }
    }

    void drawRecords(Vector list, int image) {
        for (int i = 0; i < list.size(); i++) {
            int[] r = (int[]) list.elementAt(i);
            // A record's flip of -1 draws it mirrored.
            Painter.queueImageById(image, r[0], r[1], 36, (byte) (r[3] < 0 ? 1 : 0), 28);
        }
    }

    /** Opens dialog id of /dat/dialog.dat (state 10). */
    void talk(int id) {
        MainCanvas.talkId = (byte) id;
        MainCanvas.talkStory = 0;
        MainCanvas.preDialog = 0;
        MainCanvas.gotoState(MainCanvas.STATE_DIALOG);
    }

    /** Keys nothing else uses on a screen: in play right soft opens the upgrade screen and * the save screen; * on the main menu the load screen. */
    public void handleEvent(int keyCode) {
        if (MainCanvas.state == MainCanvas.STATE_PLAYING && keyCode == MainCanvas.KEY_SOFT_RIGHT) {
            openState = MainCanvas.STATE_UPGRADE;
        } else if (MainCanvas.state == MainCanvas.STATE_PLAYING && keyCode == MainCanvas.KEY_STAR) {
            openState = MainCanvas.STATE_SAVE;
        } else if (MainCanvas.state == MainCanvas.STATE_MAIN_MENU && keyCode == MainCanvas.KEY_STAR) {
            MainCanvas.gotoState(MainCanvas.STATE_LOAD);
        }
    }

    /** Ends the scene: the next one in the scene order, 99 (credits) after the last; with wipe, the wipe starts. */
    public void advanceScene(boolean wipe) {
        // Only stages 0..15 are recorded. Scene 80 is not.
        if (stageNumber < stepDone.length) {
            stepDone[stageNumber] = 1;
        }
        lastScene = stageNumber;
        // The loop stops one short of the end, so the last scene, or one not in the list, leads to
        // 99. For example, 7 leads to 80, 80 leads to 8, and 15 leads to 99.
        nextScene = 99;
        for (int i = 0; i < scenes.length - 1; i++) {
            if (scenes[i] == stageNumber) {
                nextScene = scenes[i + 1];
            }
        }
        if (wipe) {
            MainCanvas.gotoState(MainCanvas.STATE_WIPE_OUT);
        }
    }

    public int randomBelow(int n) {
        // The unsigned shift clears the sign bit, so the result is 0..n-1. n must be positive.
        return (random.nextInt() >>> 1) % n;
    }

    public int randomRange(int min, int max) {
        // Both ends are included. For example, randomRange(3, 5) gives 3, 4 or 5.
        return min + randomBelow(max - min + 1);
    }

    public boolean chance(int percent) {
        return randomBelow(100) < percent;
    }

    public void addEffect(int x, int y, byte type, int dir, int unused, int value) {
        // The fifth argument is ignored. A spark lasts 12 frames.
        sparks.addElement(new int[]{x, y, type, dir, value, 12});
    }

    public void addMovingEffect(int x, int y, int type, boolean flip, int vx, int vy, int w, int h, int extra, Vector list) {
        addMovingEffectWithCount(x, y, type, flip, vx, vy, w, h, extra, 1, list);
    }

    public void addMovingEffectWithCount(int x, int y, int type, boolean flip, int vx, int vy, int w, int h, int extra, int count, Vector list) {
        // The flip is stored as -1 or 1, and the age starts at 0 (see moveRecords).
        list.addElement(new int[]{x, y, type, flip ? -1 : 1, vx, vy, w, h, extra, count, 0});
    }

    /** The hero comes down on the top of a climbable column (air above it): climbTopY is where he stands. */
    public boolean nearClimbable() {
        int y = hero.positionY + 5;
        // This looks 5 pixels below the hero's position and requires the tile one 24-pixel row
        // above that to be empty (-1).
        if (view.isClimbableAt(hero.positionX, y) && view.tileValueAt(hero.positionX, y - 24) == -1) {
            // This is the top of that tile row minus 1. For example, y 53 gives 53 / 24 * 24 - 1 =
            // 47.
            climbTopY = y / 24 * 24 - 1;
            return true;
        }
        return false;
    }

    public boolean isActionLocked() {
        return paused;
    }

    public void startShake() {
        StageScreen.shakeTime = 10;
    }
}
