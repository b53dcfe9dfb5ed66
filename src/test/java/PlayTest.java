/*
 * Plays whole stretches of the game through Phone and checks states, counters and screen pixels: a
 * new game, death and retry, stage ends, the game menu, the special move, the glide stage, the
 * quest start and level objects. Each test begins with Phone.toMainMenu or Phone.play, which reuse
 * the MIDlet already booted. Screens are checked by counting pixels of a colour read from a game
 * image with Phone.colour, so a test needs only the image's index.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

    @Test
    public void newGameDrawsStageZeroTheHeroAndTheHud() throws Exception {
        Phone.toMainMenu();
        // Fire on the first menu row starts a new game, which passes state 1 and opens stage 0's
        // dialog in state 10. 0 then skips the dialog into play (7).
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 1, 10);
        Phone.until(() -> MainCanvas.state == 10, 30);
        assertEquals(0, GameScreen.stageNumber);
        Phone.key(MainCanvas.KEY_NUM0);
        Phone.until(() -> MainCanvas.state == 7, 10);
        Phone.frames(30);
        // After 30 frames there must be over 1000 pixels of image 15's colour, over 100 of image
        // 114's, and at least 150 of each bar colour.
        assertTrue("the level", Phone.pixels(Phone.colour(15)) > 1000);
        assertTrue("the hero", Phone.pixels(Phone.colour(114)) > 100);
        assertTrue("HP", Phone.pixels(0xF7E908) >= 150);
        assertTrue("MP", Phone.pixels(0x3FA0FF) >= 150);
        // Each digit counts as 8 by 10 pixels of image 112's colour, so three digits give 3 * 8 *
        // 10 = 240.
        assertEquals("level 1 and 20 coins: three digits", 3 * 8 * 10, Phone.pixels(Phone.colour(112)));
        Phone.play(4);
        assertTrue("stage 4's mushroom", Phone.pixels(Phone.colour(133)) > 100);
        // dropOn brings the hero and the camera to x 330 so that the torch is on screen.
        dropOn(330, 432);
        assertTrue("stage 4's torch", Phone.pixels(Phone.colour(131)) > 100);
        // Phone.errors returns the captured error stream only if it holds "Exception" or "Error",
        // so an empty string means neither was printed.
        assertEquals("", Phone.errors());
    }

    @Test
    public void dyingLeadsToGameOverWhereRetryReplaysTheStage() throws Exception {
        Phone.play(2);
        // 1000 damage empties his HP. Game over (20) must follow within 60 frames, and fire there
        // leads through the dialog back to stage 2.
        Phone.hero().takeDamage(1000, 0);
        Phone.until(() -> MainCanvas.state == 20, 60);
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 10, 40);
        Phone.key(MainCanvas.KEY_NUM0);
        assertEquals(7, MainCanvas.state);
        assertEquals(2, GameScreen.stageNumber);
        assertEquals(Phone.hero().maxHp, Phone.hero().hp);
        assertEquals(Phone.hero().maxMp, Phone.hero().mp);
        Phone.hero().takeDamage(1000, 0);
        Phone.until(() -> MainCanvas.state == 20, 60);
        // Right moves the game-over cursor off retry, so fire ends on the main menu (2).
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void stageEndsLeadToTheNextStageAndAfterTheLastToTheCredits() throws Exception {
        Phone.toMainMenu();
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 10, 40);
        Phone.key(MainCanvas.KEY_NUM0);
        // Right is held with press alone, so he walks up to 1500 frames until the stage end (15).
        // The release after it keeps the key from staying down for later steps.
        Phone.press(Phone.RIGHT);
        Phone.until(() -> MainCanvas.state == 15, 1500);
        Phone.release(Phone.RIGHT);
        // The wipe passes state 1 to stage 1's dialog, with the hero at 50, 407 on an 86 by 20
        // tile map.
        Phone.until(() -> MainCanvas.state == 1, 60);
        Phone.until(() -> MainCanvas.state == 10, 30);
        assertEquals("stage 1's dialog", 1, MainCanvas.talkId);
        assertEquals("the hero at stage 1's start", 50, Phone.hero().positionX);
        assertEquals(407, Phone.hero().positionY);
        assertEquals("stage 1's map", 86, StageScreen.mapSize[0]);
        assertEquals(20, StageScreen.mapSize[1]);
        Phone.key(MainCanvas.KEY_NUM0);
        Phone.frames(10);
        assertEquals("stage 1 in play", 7, MainCanvas.state);
        assertEquals(1, GameScreen.stageNumber);
        // Setting bossDefeated ends stage 7 and stage 15. After 7 comes stage 80; after 15 comes
        // state 18, the credits, and then the main menu.
        Phone.play(7);
        Phone.hero().hp = Phone.hero().maxHp;
        MainCanvas.gameScreen.bossDefeated = true;
        Phone.until(() -> MainCanvas.state == 1, 30);
        assertEquals("the glide stage follows stage 7", 80, GameScreen.stageNumber);
        Phone.play(15);
        MainCanvas.gameScreen.bossDefeated = true;
        Phone.until(() -> MainCanvas.state == 18, 30);
        Phone.until(() -> MainCanvas.state == 2, 200);
    }

    @Test
    public void gameMenuReturnsToPlayOrGoesToSettingsHelpAndMainMenu() throws Exception {
        Phone.play(1);
        // Soft left opens the game menu (3), and fire on its first row returns to play. Right then
        // fire reaches settings (4), and from the menu left then fire reaches help (60). A further
        // left takes two fires to end on the main menu (2).
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(3, MainCanvas.state);
        Phone.key(Phone.FIRE);
        assertEquals(7, MainCanvas.state);
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(4, MainCanvas.state);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(3, MainCanvas.state);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        assertEquals(60, MainCanvas.state);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(3, MainCanvas.state);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(2, MainCanvas.state);
    }

    @Test
    public void specialCostsTwentyCoins() throws Exception {
        Phone.play(1);
        // With 19 coins, # leaves the coins and his kind alone. With 25 it spends 20, leaving 5,
        // and he is kind 14 a frame later.
        SaveGameScreen.coins = 19;
        Phone.key(MainCanvas.KEY_POUND);
        assertEquals(19, SaveGameScreen.coins);
        assertTrue(Phone.hero().kind != 14);
        SaveGameScreen.coins = 25;
        Phone.key(MainCanvas.KEY_POUND);
        Phone.frames(1);
        assertEquals(14, Phone.hero().kind);
        assertEquals(5, SaveGameScreen.coins);
    }

    @Test
    public void glideStageFliesSteersCrashesAndReachesItsEnd() throws Exception {
        // On the glide stage, 10 frames of 5 move him right and above y 150. Left alone, he
        // crashes into state 20 within 200 frames.
        Phone.play(80);
        int x = Phone.hero().positionX;
        Phone.hold(MainCanvas.KEY_NUM5, 10);
        assertTrue("flies right", Phone.hero().positionX > x);
        assertTrue("5 steers it up", Phone.hero().positionY < 150);
        Phone.until(() -> MainCanvas.state == 20, 200);
        Phone.play(80);
        // Placed at x 3500, five frames of flight reach the end, and the stage that follows is 8.
        Phone.hero().positionX = 3500;
        Phone.hold(MainCanvas.KEY_NUM5, 5);
        Phone.until(() -> MainCanvas.state == 1, 40);
        assertEquals(8, GameScreen.stageNumber);
    }

    @Test
    public void continueOnAnEmptyStoreStartsTheQuestOnStageZero() throws Exception {
        Phone.toMainMenu();
        // Continue is menu row 1. Here it opens the quest in state 43 on stage 0 at quest index
        // 10.
        MainCanvas.menuCursor = 1;
        Phone.key(Phone.FIRE);
        Phone.until(() -> MainCanvas.state == 10, 40);
        Phone.key(MainCanvas.KEY_NUM0);
        assertEquals(43, MainCanvas.state);
        assertEquals(0, GameScreen.stageNumber);
        assertEquals(10, MainCanvas.questIndex);
        // questTable[0][0] is used as an x. Standing there sets [0][2] to 1 and draws the hint
        // panel in 0x57A2D7, and 5 then moves the quest on to 11.
        Phone.hero().positionX = MainCanvas.canvas.questTable[0][0];
        Phone.frames(3);
        assertEquals("the hint panel is up", 1, MainCanvas.canvas.questTable[0][2]);
        assertTrue(Phone.pixels(0x57A2D7) > 1000);
        Phone.key(MainCanvas.KEY_NUM5);
        assertEquals(11, MainCanvas.questIndex);
        // Placing him 20 pixels from the map's right edge ends the quest and enters stage 1 with
        // inQuest off.
        Phone.hero().positionX = (short) (StageScreen.mapSize[0] * 24 - 20);
        Phone.until(() -> MainCanvas.state == 1, 30);
        assertEquals(1, GameScreen.stageNumber);
        assertFalse(MainCanvas.inQuest);
        Phone.until(() -> MainCanvas.state == 10, 30);
        assertEquals("stage 1 starts with the hero at its start", 50, Phone.hero().positionX);
    }

    /** Drops the hero just above (x, y), the camera on him, and waits until he stands. */
    static void dropOn(int x, int y) throws Exception {
        // The sprites are cleared so no enemy touches him during the fall, and he is placed 20
        // pixels above y, all between frames.
        Phone.act(() -> {
            MainCanvas.gameScreen.sprites.removeAllElements();
            Phone.hero().positionX = (short) x;
            Phone.hero().positionY = (short) (y - 20);
            MainCanvas.gameScreen.view.centerCamera(x, y, false);
        });
        // The fall must end standing within 30 frames, which limits how far above the ground a
        // caller may drop him.
        Phone.until(() -> Phone.hero().kind == 9, 30);
    }

    @Test
    public void levelObjectsCarryLiftAndHurtTheHero() throws Exception {
        Phone.play(0);
        StageScreen view = MainCanvas.gameScreen.view;
        // movingPlatformsA[0][1] gives the conveyor's y. Five frames on it must carry him at least
        // 12 pixels right.
        dropOn(1450, view.movingPlatformsA[0][1]);
        int x = Phone.hero().positionX;
        Phone.frames(5);
        assertTrue("the conveyor carries him", Phone.hero().positionX >= x + 12);
        // blockersB[0] holds the slider's x and y. It must move within 3 frames, and putting him
        // on it must cost HP within 5.
        int slider = view.blockersB[0][0];
        Phone.frames(3);
        assertTrue("the slider moves", view.blockersB[0][0] != slider);
        int hp = Phone.hero().hp;
        Phone.act(() -> {
            Phone.hero().positionX = view.blockersB[0][0];
            Phone.hero().positionY = view.blockersB[0][1];
        });
        Phone.until(() -> Phone.hero().hp < hp, 5);
        Phone.play(5);
        short[] lift = MainCanvas.gameScreen.view.springs[1];
        // springs[1] is stage 5's lift. Dropped 20 pixels into it, after 4 frames his y must be 15
        // above the lift's y and differ from where he landed.
        dropOn(lift[0] + 20, lift[1]);
        int y = Phone.hero().positionY;
        Phone.frames(4);
        assertEquals("the lift carries him", lift[1] - 15, Phone.hero().positionY);
        assertTrue(Phone.hero().positionY != y);
    }
}
