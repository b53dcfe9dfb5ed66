/*
 * Draws the title screen with a blinking prompt and three confirmation screens. All text is queued
 * through Painter with anchor 17, which is HCENTER|TOP, and soft-key labels come from the canvas.
 */
import javax.microedition.lcdui.Graphics;

public class StoryScript {

    static int introTimer;

    public static void init() {
        introTimer = 0;
    }

    public static void drawIntro(Graphics g) {
        MainCanvas.clearScreen(g, 0);
        Painter.queueText((byte) 4, "Linh h\u00f4\u0300n Naruto II", 120, 140, 17, 0xFFEA5F, 50);
        // Counts frames, with the prompt shown while introTimer/5 is even. At 80 ms per frame that
        // is 400 ms on and 400 ms off.
        if (++introTimer / 5 % 2 == 0) {
            Painter.queueText((byte) 4, "Nh\u1ea5n ph\u00edm b\u1ea5t k\u1ef3", 120, 180, 17, 0xFFFFFF, 50);
        }
    }

    public static void handleIntroKey(int keyCode) {
        // Every key leads to the same next state.
        MainCanvas.gotoState(MainCanvas.STATE_SOUND_PROMPT);
    }

    private static void drawPrompt(Graphics g, String text, String left, String right) {
        MainCanvas.clearScreen(g, 0);
        // The camera offset keeps the text centred in the current view.
        Painter.queueText((byte) 4, text, StageScreen.cameraX + 120, StageScreen.cameraY + 150, 17, 0xFFEA5F, 50);
        MainCanvas.canvas.drawSoftKeys(left, right);
    }

    public static void drawExitScreen(Graphics g) {
        drawPrompt(g, "Tho\u00e1t tr\u00f2 ch\u01a1i?", "Quay l\u1ea1i", "Tho\u00e1t");
    }

    public static void drawSaveExitScreen(Graphics g) {
        drawPrompt(g, "L\u01b0u tr\u00f2 ch\u01a1i tr\u01b0\u1edbc khi tho\u00e1t?", "Co\u0301", "Kh\u00f4ng");
    }

    /**
     * Asks the same question as drawExitScreen, with the soft-key labels swapped.
     */
    public static void drawQuitScreen(Graphics g) {
        drawPrompt(g, "Tho\u00e1t tr\u00f2 ch\u01a1i?", "Tho\u00e1t", "Quay l\u1ea1i");
    }
}
