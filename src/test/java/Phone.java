import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

/** Starts GameMIDlet once on MicroEmulator's headless device and plays it like a person: keys in, state and screen out. */
public class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static Vector bootStates = new Vector();
    static ByteArrayOutputStream err = new ByteArrayOutputStream();
    static int delay = 4;

    static synchronized void boot() throws Exception {
        if (MainCanvas.canvas != null) {
            if (!GameMIDlet.midlet.running) {
                start();
            }
            return;
        }
        System.setErr(new PrintStream(err, true));
        start();
        record();
        frames(20);
        key(FIRE);
        record();
        until(() -> MainCanvas.state == 33, 50);
        frames(10);
        key(FIRE);
        until(() -> record() == 22 && MainCanvas.stateTimer > 31, 400);
        key(FIRE);
        until(() -> record() == 2, 400);
    }

    /** Starts the MIDlet on a new headless device, as MicroEmulator's command line does. */
    static void start() throws Exception {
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
        for (int i = 0; i < maxFrames * 20; i++) {
            GameMIDlet.frameDelay = delay;
            if (check.ok()) {
                return;
            }
            Thread.sleep(1);
        }
        throw new AssertionError("not reached in " + maxFrames + " frames, state " + MainCanvas.state);
    }

    static void frames(int n) throws Exception {
        final int end = MainCanvas.frameCount + n;
        until(() -> MainCanvas.frameCount >= end, n * 20);
    }

    static void key(int code) throws Exception {
        frames(1);
        MainCanvas.canvas.keyPressed(code);
        MainCanvas.canvas.keyReleased(code);
        if (GameMIDlet.midlet.running) {
            frames(2);
        }
    }

    static void hold(int code, int n) throws Exception {
        MainCanvas.canvas.keyPressed(code);
        frames(n);
        MainCanvas.canvas.keyReleased(code);
    }

    /** Brings the game to the main menu, ready for keys. */
    static void toMainMenu() throws Exception {
        boot();
        MainCanvas.gotoState((byte) 2);
        until(() -> MainCanvas.state == 2 && MainCanvas.canvas.logoFrame >= 4, 50);
    }

    /** The last whole frame on the device's screen. */
    static int[] screen() throws Exception {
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
        return s.indexOf("Exception") >= 0 || s.indexOf("Error") >= 0 ? s : "";
    }
}
