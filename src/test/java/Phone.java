import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

/** Starts GameMIDlet once on MicroEmulator's headless device and plays it like a person: keys in, state and screen out. */
public class Phone {

    /**
     * Codes the headless device sends for the arrows, fire and the two soft keys; digit keys use
     * MainCanvas's codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * States seen during the first boot, in order, with consecutive repeats dropped.
     */
    static Vector bootStates = new Vector();
    static ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * Written into GameMIDlet.frameDelay on every poll; screen() raises it to 300 while it reads
     * the display.
     */
    static int delay = 4;

    /**
     * Only the first call in the JVM walks the boot screens. Later calls restart the MIDlet only
     * when a test has ended it, as save and exit does.
     */
    static synchronized void boot() throws Exception {
        if (MainCanvas.canvas != null) {
            if (!GameMIDlet.midlet.running) {
                start();
            }
            return;
        }
        // Stderr is captured before the MIDlet starts, so errors() also sees exceptions printed
        // during boot.
        System.setErr(new PrintStream(err, true));
        start();
        record();
        frames(20);
        key(FIRE);
        record();
        until(() -> MainCanvas.state == 33, 50);
        frames(10);
        key(FIRE);
        // record() sits inside the check so every state passed through lands in bootStates. Fire
        // is pressed only once stateTimer is past 31.
        until(() -> record() == 22 && MainCanvas.stateTimer > 31, 400);
        key(FIRE);
        until(() -> record() == 2, 400);
    }

    /** Starts the MIDlet on a new headless device, as MicroEmulator's command line does. */
    static void start() throws Exception {
        // The old canvas is kept so the wait below needs a new canvas, not the one of a MIDlet
        // that has ended.
        final MainCanvas old = MainCanvas.canvas;
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet"});
        until(() -> MainCanvas.canvas != old && GameMIDlet.midlet.running, 200);
    }

    static int record() {
        Integer s = new Integer(MainCanvas.state);
        if (bootStates.isEmpty() || !bootStates.lastElement().equals(s)) {
            bootStates.addElement(s);
        }
        return MainCanvas.state;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits up to the given number of frames for the check to hold. */
    static void until(Check check, int maxFrames) throws Exception {
        int end = MainCanvas.frameCount + maxFrames;
        // Wall-clock fallback of 5 s plus 200 ms per frame, e.g. 9 s for 20 frames, so a stalled
        // game fails instead of hanging.
        long deadline = System.currentTimeMillis() + 5000 + maxFrames * 200L;
        while (MainCanvas.frameCount <= end && System.currentTimeMillis() < deadline) {
            // Set on every poll, so a change to delay takes effect within the current wait.
            GameMIDlet.frameDelay = delay;
            if (check.ok()) {
                return;
            }
            Thread.sleep(1);
        }
        throw new AssertionError("not reached in " + maxFrames + " frames, state " + MainCanvas.state + ", hero " + hero().positionX + "," + hero().positionY + " kind " + hero().kind);
    }

    static void frames(int n) throws Exception {
        final int end = MainCanvas.frameCount + n;
        // One frame of slack over n before until gives up.
        until(() -> MainCanvas.frameCount >= end, n + 1);
    }

    /** Runs an action on the device's event thread, between two frames, as keys are. */
    static void act(Runnable action) throws Exception {
        final boolean[] done = new boolean[1];
        // callSerially runs the action on the event thread, in turn with key events and painting.
        Display.getDisplay(GameMIDlet.midlet).callSerially(() -> {
            action.run();
            done[0] = true;
        });
        // Waits up to about 3000 ms and stops early if the MIDlet ends; it does not fail if the
        // action never ran.
        for (int i = 0; i < 3000 && !done[0] && GameMIDlet.midlet.running; i++) {
            Thread.sleep(1);
        }
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /**
     * The press lands just after a frame starts, and the empty act returns only once the event
     * thread has handled the queued key events.
     */
    static void key(int code) throws Exception {
        frames(1);
        press(code);
        release(code);
        act(() -> {
        });
        // A key that ended the MIDlet produces no more frames, so none are awaited.
        if (GameMIDlet.midlet.running) {
            frames(2);
        }
    }

    /**
     * One more frame after the release lets the game see the key come up.
     */
    static void hold(int code, int n) throws Exception {
        press(code);
        frames(n);
        release(code);
        frames(1);
    }

    /** Brings the game to the main menu, ready for keys. */
    static void toMainMenu() throws Exception {
        boot();
        // The tests take logoFrame of 4 or more as the menu being ready for keys.
        act(() -> MainCanvas.gotoState((byte) 2));
        until(() -> MainCanvas.state == 2 && MainCanvas.canvas.logoFrame >= 4, 50);
    }

    /** A new game that starts on the given stage, as the menu's new game enters it: tip screen, the stage's dialog skipped, play. */
    static void play(int stage) throws Exception {
        toMainMenu();
        act(() -> {
            // Progress and the quest flag are reset so the stage starts as a new game would.
            MainCanvas.canvas.resetProgress();
            MainCanvas.inQuest = false;
            MainCanvas.gameScreen.paused = false;
            GameScreen.stageNumber = stage;
            MainCanvas.gotoState((byte) 1);
        });
        // State 10 is the stage's dialog, which key 0 skips. A stage without one goes straight to
        // play (7), which must have ticked once.
        until(() -> MainCanvas.state == 10 || MainCanvas.state == 7 && MainCanvas.stateTimer > 0, 60);
        if (MainCanvas.state == 10) {
            key(MainCanvas.KEY_NUM0);
        }
        until(() -> MainCanvas.state == 7, 10);
    }

    static PlatformerPlayer hero() {
        return GameScreen.hero;
    }

    /** The colour of a placeholder image. */
    static int colour(int image) {
        int[] px = new int[1];
        // Reads the top-left pixel with alpha dropped; the check relies on each placeholder image
        // being a single colour.
        GameResources.getImage(image).getRGB(px, 0, 1, 0, 0, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    /** The last whole frame on the device's screen. */
    static int[] screen() throws Exception {
        // The slow frame and the 100 ms sleep give the device time to copy a whole frame before it
        // is read.
        delay = 300;
        frames(1);
        Thread.sleep(100);
        MutableImage img = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        int[] px = new int[240 * 320];
        img.getRGB(px, 0, 240, 0, 0, 240, 320);
        delay = 4;
        return px;
    }

    /** How many pixels of the screen have this colour (0xRRGGBB). */
    static int pixels(int rgb) throws Exception {
        int n = 0;
        for (int p : screen()) {
            if ((p & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }

    static String errors() {
        String s = err.toString();
        // Stderr counts only when it mentions an Exception or Error, so tests can compare the
        // result with "".
        return s.indexOf("Exception") >= 0 || s.indexOf("Error") >= 0 ? s : "";
    }
}
