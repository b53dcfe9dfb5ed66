import static org.junit.Assert.*;

import org.junit.Test;

/** Each quit ends the MIDlet, so each runs in a JVM of its own (surefire reuseForks=false). */
public class ExitTest {

    @Test
    public void exitScreenGoesBackOrQuitsWithoutSaving() throws Exception {
        Phone.toMainMenu();
        MainCanvas.menuCursor = 5;
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 70, 5);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(2, MainCanvas.state);
        // Reopens state 70 directly instead of going back through the menu.
        Phone.act(() -> MainCanvas.gotoState((byte) 70));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(71, MainCanvas.state);
        Phone.key(Phone.SOFT_RIGHT);
        assertFalse("ended", GameMIDlet.midlet.running);
        // A quit through screen 71 must leave save slot 0 unwritten.
        assertEquals("nothing saved", 0, SaveGameScreen.dateStamps[0][1]);
    }
}
