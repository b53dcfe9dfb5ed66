/*
 * MIDlet entry point that shows a single MainCanvas and drives it from a background thread. The
 * thread repaints and then sleeps frameDelay ms per frame until destroyApp clears running. quit
 * shuts the MIDlet down, and setExitMode can save to slot 0 first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

    static GameMIDlet midlet;
    /** Milliseconds per frame: 80 in play, 200 while the hero dies. */
    public static int frameDelay = 80;
    MainCanvas canvas;
    boolean running;

    protected void startApp() {
        // quit() reaches the MIDlet through this static reference.
        midlet = this;
        // The canvas is kept across repeated startApp calls, so game state survives a pause.
        if (canvas == null) {
            canvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
        // The running guard keeps a second startApp from starting another loop thread.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public void run() {
        while (running) {
            canvas.repaint();
            // Waits for the paint to finish, so every frame is drawn before the sleep.
            canvas.serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The loop thread stops at its next check of running.
        running = false;
        SoundPlayer.stopTrack();
    }

    /** 1 saves the game into slot 0 (the slot "Tiếp tục" loads) before quitting, 0 quits without saving. */
    public static void setExitMode(int mode) {
        if (mode == 1) {
            MainCanvas.saveScreen.saveGame(0);
        }
    }

    public static void quit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
