/*
 * Saves through the save screen opened from play and loads through the one opened from the main
 * menu, then checks that stage, level, coins and bonus come back. saveInto opens the save screen
 * with * (state 30), sets the cursor to the first row through selection[6], and presses down once
 * per slot before fire. The main menu's * opens the load screen (31), where an empty slot starts a
 * new game. Continue loads slot 0, and the upgrade and dialog screens are checked too.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SaveLoadTest {

    static void saveInto(int slot) throws Exception {
        Phone.key(MainCanvas.KEY_STAR);
        assertEquals(30, MainCanvas.state);
        // The cursor is set directly so the number of downs alone picks the slot, whatever row was
        // used last.
        SaveGameScreen.selection[6] = 0;
        for (int i = 0; i < slot; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
    }

    @Test
    public void saveIntoSlotTwoThenLoadItFromTheMainMenu() throws Exception {
        Phone.play(3);
        Phone.hero().level = 4;
        SaveGameScreen.coins = 77;
        SaveGameScreen.bonus[0] = 6;
        saveInto(2);
        // A non-zero dateStamps[2][1] shows that slot 2 was written, and [2][6] holds the level
        // saved there.
        assertTrue("the slot shows the date", SaveGameScreen.dateStamps[2][1] != 0);
        assertEquals("and the level", 4, SaveGameScreen.dateStamps[2][6]);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(7, MainCanvas.state);

        Phone.toMainMenu();
        // Progress is reset before loading, so the assertions below test what the load brings
        // back.
        MainCanvas.canvas.resetProgress();
        Phone.key(MainCanvas.KEY_STAR);
        assertEquals(31, MainCanvas.state);
        SaveGameScreen.selection[6] = 0;
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 10, 40);
        Phone.key(MainCanvas.KEY_NUM0);
        assertEquals(3, GameScreen.stageNumber);
        assertEquals(4, Phone.hero().level);
        assertEquals(77, SaveGameScreen.coins);
        assertEquals(6, SaveGameScreen.bonus[0]);

        Phone.toMainMenu();
        Phone.key(MainCanvas.KEY_STAR);
        // Row 3 is a slot this test never writes. Loading it gives a new game on stage 0 with 20
        // coins.
        SaveGameScreen.selection[6] = 3;
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 10, 40);
        assertEquals("an empty slot starts a new game", 0, GameScreen.stageNumber);
        assertEquals(20, SaveGameScreen.coins);
    }

    @Test
    public void continueLoadsSlotZero() throws Exception {
        Phone.play(5);
        Phone.hero().level = 3;
        saveInto(0);
        Phone.toMainMenu();
        // Continue is row 1. It must bring back the stage-5 save with level 3 and leave the quest
        // flag off.
        MainCanvas.menuCursor = 1;
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 10, 40);
        assertEquals(5, GameScreen.stageNumber);
        assertEquals(3, Phone.hero().level);
        assertFalse(MainCanvas.inQuest);
    }

    @Test
    public void upgradeBuysProgressWithCoinsAndLevelsUp() throws Exception {
        Phone.play(1);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.until(() -> MainCanvas.state == 23, 5);
        // Row 0 is set to level 0 with no progress and 12 coins. Fire spends 5 and levels up into
        // state 62, leaving 7, and 1 returns to the upgrade screen (23).
        MainCanvas.saveScreen.levels[0] = 0;
        MainCanvas.saveScreen.progress[0] = 0;
        SaveGameScreen.coins = 12;
        Phone.key(Phone.FIRE);
        assertEquals("level up", 62, MainCanvas.state);
        assertEquals(1, MainCanvas.saveScreen.levels[0]);
        assertEquals(7, SaveGameScreen.coins);
        Phone.key(MainCanvas.KEY_NUM1);
        assertEquals(23, MainCanvas.state);
        // Each buy costs 5 coins for 5 progress, so 7 coins become 2, and with only 2 left the
        // next fire buys nothing.
        Phone.key(Phone.FIRE);
        assertEquals(5, MainCanvas.saveScreen.progress[0]);
        assertEquals(2, SaveGameScreen.coins);
        Phone.key(Phone.FIRE);
        assertEquals("fewer than 5 coins", 5, MainCanvas.saveScreen.progress[0]);
        // At level 3 the row is full and 50 coins stay untouched. Colour 16765566 marks the chosen
        // row on screen.
        MainCanvas.saveScreen.levels[0] = 3;
        SaveGameScreen.coins = 50;
        Phone.key(Phone.FIRE);
        assertEquals("a full row", 50, SaveGameScreen.coins);
        assertTrue("the chosen row is drawn", Phone.pixels(16765566) > 1000);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(7, MainCanvas.state);
    }

    @Test
    public void dialogShowsTheSpeakerScrollsAndEndsInPlay() throws Exception {
        Phone.toMainMenu();
        MainCanvas.canvas.resetProgress();
        GameScreen.stageNumber = 1;
        Phone.act(() -> MainCanvas.gotoState((byte) 1));
        Phone.until(() -> MainCanvas.state == 10, 40);
        // The dialog id comes from stageDialogs[1], and pStrDialog[talkId][0] picks its speaker.
        assertEquals(GameScreen.stageDialogs[1], MainCanvas.talkId);
        int speaker = MainCanvas.canvas.pStrDialog[MainCanvas.talkId][0];
        Phone.frames(10);
        // The speaker indexes {0, 5, 2, 3, 4} to find the portrait image, so speaker 1 is checked
        // by image 5's colour.
        assertTrue("the speaker's portrait", Phone.pixels(Phone.colour(new int[]{0, 5, 2, 3, 4}[speaker])) > 500);
        assertTrue("the text", Phone.pixels(0x491F3B) > 20);
        // 5 pages on through the dialog, at most 20 times, until play (7) resumes. A second start
        // then shows that a single 0 skips it.
        for (int i = 0; i < 20 && MainCanvas.state == 10; i++) {
            Phone.key(MainCanvas.KEY_NUM5);
            Phone.frames(5);
        }
        assertEquals(7, MainCanvas.state);
        Phone.act(() -> MainCanvas.gotoState((byte) 1));
        Phone.until(() -> MainCanvas.state == 10, 40);
        Phone.key(MainCanvas.KEY_NUM0);
        assertEquals("0 skips it", 7, MainCanvas.state);
    }
}
