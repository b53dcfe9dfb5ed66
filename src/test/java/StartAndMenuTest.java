/*
 * Checks the boot order and the main menu's screens: cursor moves, settings, help, about, and the
 * pause that hideNotify causes. Phone.boot records each state it passes while booting, so the
 * first test can check the whole order. Help pages are counted by scanning the screen for rows of
 * the text colour, and choices are checked by the state the game moves to after each key.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class StartAndMenuTest {

    @Test
    public void startRunsIntroSoundPromptLoadingStoryOpeningToMenu() throws Exception {
        Phone.boot();
        // record adds a state only when it differs from the last one, so this list is the order of
        // distinct states the first boot went through.
        assertEquals(Arrays.asList(-3, 33, 34, 22, 17, 2), Phone.bootStates);
        assertTrue(MainCanvas.isPlayMusic);
        assertNotNull("slot headers refreshed", SaveGameScreen.flags);
        assertTrue("dialogs read", MainCanvas.canvas.strDialog.length > 0);
        // Back in state 33, soft right turns music off and moves to 34, which then leads on to 22.
        Phone.act(() -> MainCanvas.gotoState((byte) 33));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(34, MainCanvas.state);
        assertFalse(MainCanvas.isPlayMusic);
        Phone.until(() -> MainCanvas.state == 22, 30);
        assertEquals("", Phone.errors());
    }

    @Test
    public void menuCursorWrapsAndChooses() throws Exception {
        Phone.toMainMenu();
        // The menu has rows 0 to 5, so up from 0 wraps to 5 and down from 5 wraps to 0.
        Phone.key(Phone.UP);
        assertEquals(5, MainCanvas.menuCursor);
        Phone.key(Phone.DOWN);
        assertEquals(0, MainCanvas.menuCursor);
        // If 8 moves down and 2 up, then 8, 8, 2 net one row, and 6 and 4 must leave the cursor on
        // row 1.
        Phone.key(MainCanvas.KEY_NUM6);
        Phone.key(MainCanvas.KEY_NUM8);
        Phone.key(MainCanvas.KEY_NUM4);
        Phone.key(MainCanvas.KEY_NUM8);
        Phone.key(MainCanvas.KEY_NUM2);
        assertEquals(1, MainCanvas.menuCursor);
        Phone.key(Phone.DOWN);
        // 5 chooses row 2, settings (4), and soft right returns to the menu.
        Phone.key(MainCanvas.KEY_NUM5);
        Phone.until(() -> MainCanvas.state == 4, 5);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, MainCanvas.state);
        // Keys are sent only once logoFrame reaches 4, as toMainMenu also waits.
        Phone.until(() -> MainCanvas.canvas.logoFrame >= 4, 10);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        // Soft left also chooses a row; here it must open help (5).
        Phone.key(Phone.SOFT_LEFT);
        Phone.until(() -> MainCanvas.state == 5, 5);
    }

    @Test
    public void settingsToggleMusic() throws Exception {
        Phone.toMainMenu();
        Phone.act(() -> MainCanvas.gotoState((byte) 4));
        boolean was = MainCanvas.isPlayMusic;
        // Two fires must restore the first music value. A third fire, when music started off,
        // turns it on for the track check.
        Phone.key(Phone.FIRE);
        assertEquals(!was, MainCanvas.isPlayMusic);
        Phone.key(Phone.FIRE);
        assertEquals(was, MainCanvas.isPlayMusic);
        if (!was) {
            Phone.key(Phone.FIRE);
        }
        // A track of 0 or more must go with a non-null player. Fire then turns music off and sets
        // the track to -1.
        assertEquals("a track plays where the phone can play it", SoundPlayer.player != null, SoundPlayer.track >= 0);
        Phone.key(Phone.FIRE);
        assertEquals("the track stopped", -1, SoundPlayer.track);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, MainCanvas.state);
    }

    /** Rows of help text (colour 0x22FFF6) drawn 24 pixels apart from y 85. */
    static int helpLines() throws Exception {
        // The frame is 240 pixels wide and row-major, so pixel (x, y) is px[y * 240 + x].
        int[] px = Phone.screen();
        int lines = 0;
        // Each of seven rows starts 24 pixels below the last and is searched over 20 lines, so row
        // 2 spans y 133 to 152.
        for (int row = 0; row < 7; row++) {
            boolean found = false;
            for (int y = 85 + row * 24; y < 85 + row * 24 + 20 && !found; y++) {
                for (int x = 0; x < 240 && !found; x++) {
                    found = (px[y * 240 + x] & 0xFFFFFF) == 0x22FFF6;
                }
            }
            lines += found ? 1 : 0;
        }
        return lines;
    }

    @Test
    public void helpPagesWrap() throws Exception {
        Phone.toMainMenu();
        MainCanvas.menuCursor = 3;
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 5, 5);
        // stateTimer holds the page. Page 0 fills 7 rows, and left wraps to page 2 with 4 rows.
        // Right wraps back to page 0, and 6 steps to page 1.
        assertEquals(7, helpLines());
        Phone.key(Phone.LEFT);
        assertEquals(2, MainCanvas.stateTimer);
        assertEquals(4, helpLines());
        Phone.key(Phone.RIGHT);
        assertEquals(0, MainCanvas.stateTimer);
        Phone.key(MainCanvas.KEY_NUM6);
        assertEquals(1, MainCanvas.stateTimer);
        assertEquals(7, helpLines());
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void aboutShowsCreditsAndGoesBack() throws Exception {
        Phone.toMainMenu();
        MainCanvas.menuCursor = 4;
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 6, 5);
        Phone.frames(2);
        // Over 200 pixels in the help text colour show the credits.
        assertTrue(Phone.pixels(0x22FFF6) > 200);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void hideNotifyPausesAndAKeyResumes() throws Exception {
        Phone.toMainMenu();
        Phone.act(() -> MainCanvas.gotoState((byte) 5));
        Phone.frames(2);
        // hideNotify, run between frames, takes help (5) to the pause state 50 within 3 frames,
        // and a key such as 1 returns to 5.
        Phone.act(() -> MainCanvas.canvas.hideNotify());
        Phone.frames(3);
        assertEquals(50, MainCanvas.state);
        Phone.key(MainCanvas.KEY_NUM1);
        assertEquals(5, MainCanvas.state);
    }
}
