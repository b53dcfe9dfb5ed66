/*
 * Fire in state 71 must stop the MIDlet and leave a non-zero date stamp in slot 0, which shows the
 * save.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SaveAndExitTest {

    @Test
    public void saveAndExitWritesSlotZeroThenEnds() throws Exception {
        Phone.toMainMenu();
        Phone.act(() -> MainCanvas.gotoState((byte) 71));
        Phone.key(Phone.FIRE);
        assertFalse("ended", GameMIDlet.midlet.running);
        assertTrue("saved into slot 0", SaveGameScreen.dateStamps[0][1] != 0);
    }
}
