/*
 * Drives the hero around stage 1 with emulated keys and checks his position, his kind and the
 * camera after each move. standAt restarts stage 1 and clears the sprite list. It then places the
 * hero on the floor and waits until he stands at y 407. The lambdas read the static hero field
 * that standAt sets. Distances are in pixels, on a map of 24-pixel tiles seen through a 240 by 320
 * screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Walking, jumping, climbing and the collision classes on stage 1's map, the camera following. */
public class MoveTest {

    static PlatformerPlayer hero = null;

    /** Stage 1 without its enemies, the hero standing at x on the floor (top 408). */
    static void standAt(int x) throws Exception {
        Phone.play(1);
        hero = Phone.hero();
        // The sprites are cleared and the hero is moved on the event thread, so the change lands
        // between two frames, as a key would.
        Phone.act(() -> {
            MainCanvas.gameScreen.sprites.removeAllElements();
            hero.positionX = (short) x;
            // The camera is centred on the new x so that it does not scroll over from the old
            // spot.
            MainCanvas.gameScreen.view.centerCamera(x, 407, false);
        });
        // Kind 9 at y 407, one pixel above the floor top 408, is the standing pose this waits for.
        Phone.until(() -> hero.kind == 9 && hero.positionY == 407, 20);
    }

    static void checkCamera() {
        // The camera's corner must stay inside the map. For stage 1's 86 by 20 tiles, x runs 0 to
        // 2064 - 240 = 1824 and y runs 0 to 480 - 320 = 160.
        assertTrue(StageScreen.cameraX >= 0 && StageScreen.cameraX <= StageScreen.mapSize[0] * 24 - 240);
        assertTrue(StageScreen.cameraY >= 0 && StageScreen.cameraY <= StageScreen.mapSize[1] * 24 - 320);
    }

    @Test
    public void walkJumpAndTheCameraFollowing() throws Exception {
        standAt(300);
        Phone.hold(MainCanvas.KEY_NUM6, 20);
        // Holding 6 for 20 frames from x 300 must pass 500, so he moves more than 10 pixels a
        // frame.
        assertTrue(hero.positionX > 500);
        // The camera keeps him about 80 pixels in from the screen's left, within 20.
        assertEquals("the camera follows", hero.positionX - 80, StageScreen.cameraX, 20);
        checkCamera();
        Phone.hold(Phone.LEFT, 10);
        assertTrue(hero.positionX < 450);
        Phone.until(() -> hero.kind == 9, 10);
        int x = hero.positionX;
        // 2 jumps straight up. Three frames in he is more than 27 pixels higher and x is
        // unchanged.
        Phone.key(MainCanvas.KEY_NUM2);
        Phone.frames(3);
        assertTrue("jumps up", hero.positionY < 380);
        assertEquals(x, hero.positionX);
        Phone.until(() -> hero.kind == 9, 30);
        assertEquals("lands on the floor", 407, hero.positionY);
        // 3 and 1 jump right and left, and each must cover over 30 pixels before he stands again.
        Phone.key(MainCanvas.KEY_NUM3);
        Phone.until(() -> hero.kind == 9, 30);
        assertTrue("jumps right", hero.positionX > x + 30);
        x = hero.positionX;
        Phone.key(MainCanvas.KEY_NUM1);
        Phone.until(() -> hero.kind == 9, 30);
        assertTrue("jumps left", hero.positionX < x - 30);
        Phone.hold(Phone.LEFT, 60);
        // Sixty frames of left reach the map's left wall, which holds him at x 24 or more.
        assertTrue("the left wall stops him", hero.positionX >= 24);
        checkCamera();
        Phone.play(0);
        int y = StageScreen.cameraY;
        Phone.hold(MainCanvas.KEY_NUM0, 10);
        assertTrue("0 looks down", StageScreen.cameraY > y);
    }

    @Test
    public void solidStopsOneWayHoldsFromAboveAndLetsThrough() throws Exception {
        // From 1700 he walks into the terrace's solid side and must stop between 1850 and 1920.
        standAt(1700);
        Phone.hold(Phone.RIGHT, 40);
        assertTrue("the terrace's solid side (x 1920) stops him", hero.positionX < 1920 && hero.positionX > 1850);
        // At 1452 he stands under the one-way step, so a jump passes up through it and he lands on
        // its top at 359.
        standAt(1452);
        Phone.key(MainCanvas.KEY_NUM2);
        Phone.until(() -> hero.kind == 9, 40);
        assertEquals("through the one-way step (top 360) from below, onto it", 359, hero.positionY);
        Phone.hold(Phone.LEFT, 8);
        Phone.until(() -> hero.kind == 9, 40);
        assertEquals("off its end he falls to the floor", 407, hero.positionY);
    }

    @Test
    public void climbableColumnLetsEightAndTwoClimb() throws Exception {
        // At 725, 2 grabs the column (kind 60), and holding 2 climbs until he is above 288.
        standAt(725);
        Phone.key(MainCanvas.KEY_NUM2);
        Phone.until(() -> hero.kind == 60, 10);
        Phone.press(MainCanvas.KEY_NUM2);
        Phone.until(() -> hero.positionY < 288, 40);
        Phone.release(MainCanvas.KEY_NUM2);
        Phone.frames(10);
        assertEquals("he stands on the column's top (288)", 287, hero.positionY);
        assertEquals(9, hero.kind);
        // From the top, 8 grabs the column again, and holding 8 climbs down until he stands on the
        // floor.
        Phone.key(MainCanvas.KEY_NUM8);
        Phone.until(() -> hero.kind == 60, 10);
        Phone.press(MainCanvas.KEY_NUM8);
        Phone.until(() -> hero.kind == 9 && hero.positionY == 407, 40);
        Phone.release(MainCanvas.KEY_NUM8);
    }
}
