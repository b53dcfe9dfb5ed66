import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Every stage can be crossed with the keys: entered as the game does, the hero stands on ground, and walking, jumping
 * and waiting like a player bring him to the right edge of the map (the wipe to the next stage) or, on the boss stages
 * 4, 7, 11 and 15, to the boss (its dialog 8 opens).
 */
@RunWith(Parameterized.class)
public class StageRouteTest {

    /**
     * The steps of each stage before the bot takes over (the bot holds right, jumps right where he is stuck or a pit
     * without a floor is ahead): Rx / Lx walk right / left until x is passed or a wall stops him; Uy jumps straight up
     * (key 2) until he stands at height y or higher; J1 / J3 jump left / right (keys 1 / 3); D-k / D+k jump straight up
     * and press left / right k frames into the jump; Ai:d waits until lift i moves left within d of its left end,
     * Bi:d until it moves right within d of its right end.
     */
    static final String[] ROUTES = {
            "", "", "",
            "R999 L0 R999 L0 R999 L0 R999 L0", // 3: down the ledges, turning at each wall
            "",
            "R925 A0:24 R960 B0:30 J3 R1690 A5:24 R1725 A5:90 J3", // 5: over the pits on lift 0, lifts 5 and 2
            "R180 U2375", // 6: up the ledges to the opening at height 2375
            "", "", "", "", "",
            "R170 U1271 U1184 J1 J3 U1007 U431 J3 J1 D-6 D-4 J3 J3", // 12: up ledges and crumbling blocks to the top
            "R1600 U815 J3 J3", // 13: up the steps, onto the block at 743 and the ledge at 695
            "", ""};

    /**
     * One run per stage, 0 to 15, matching the 16 entries of ROUTES.
     */
    @Parameters(name = "stage {0}")
    public static Object[] stages() {
        Object[] stages = new Object[16];
        for (int i = 0; i < stages.length; i++) {
            stages[i] = i;
        }
        return stages;
    }

    @Parameter
    public int stage;

    static PlatformerPlayer hero() {
        return Phone.hero();
    }

    boolean boss() {
        return stage == 4 || stage == 7 || stage == 11 || stage == 15;
    }

    /**
     * Kinds 9, 21 and 31 all count as standing on something.
     */
    boolean standing() {
        return hero().kind == 9 || hero().kind == 21 || hero().kind == 31;
    }

    /** One frame; on a boss stage the hero's HP is kept full. */
    void frame() throws Exception {
        // Refilling HP every frame keeps a boss fight from ending in game over before the boss's
        // dialog opens.
        if (boss()) {
            hero().hp = hero().maxHp;
        }
        Phone.frames(1);
    }

    void press(int key, int frames) throws Exception {
        Phone.press(key);
        for (int i = 0; i < frames; i++) {
            frame();
        }
        Phone.release(key);
    }

    void land() throws Exception {
        for (int f = 0; f < 100 && MainCanvas.state == 7 && !standing(); f++) {
            frame();
        }
    }

    void jump(int key) throws Exception {
        // The jump key is held two frames, then he is given up to 100 frames to land.
        press(key, 2);
        land();
    }

    /** A column ahead with no floor down to the bottom of the map. */
    boolean pit(int x) {
        // Past the right edge nothing counts as a pit, so the bot does not jump at the wipe.
        if (x >= StageScreen.mapSize[0] * 24) {
            return false;
        }
        // Samples every 12 pixels from just below his feet to the map's bottom; any non-free point
        // counts as a floor.
        for (int y = hero().positionY + 1; y < StageScreen.mapSize[1] * 24; y += 12) {
            if (!MainCanvas.gameScreen.view.isFreeAt(x, y)) {
                return false;
            }
        }
        return true;
    }

    /** Holds right (dir 1) or left (-1) until x is passed; where he stands stuck, stops, or with bot jumps that way as at a pit. */
    void walk(int dir, int x, boolean bot) throws Exception {
        int key = dir > 0 ? Phone.RIGHT : Phone.LEFT;
        // Progress is compared as x * dir so one test serves both directions: walking left from
        // 500, -500 grows as x shrinks.
        int best = hero().positionX * dir;
        int stuck = 0;
        Phone.press(key);
        // Capped at 1500 frames. Without the bot, 8 standing frames without progress end the walk.
        for (int f = 0; f < 1500 && MainCanvas.state == 7 && hero().positionX * dir < x * dir && (bot || stuck < 8); f++) {
            frame();
            if (hero().positionX * dir > best) {
                best = hero().positionX * dir;
                stuck = 0;
            } else if (standing()) {
                stuck++;
            }
            // The bot jumps with key 3 or 1 when stuck for more than 8 frames or when a pit lies
            // 30 pixels ahead.
            if (bot && standing() && (stuck > 8 || pit(hero().positionX + 30 * dir))) {
                press(dir > 0 ? MainCanvas.KEY_NUM3 : MainCanvas.KEY_NUM1, 2);
                stuck = 0;
            }
        }
        Phone.release(key);
        land();
    }

    void step(String step) throws Exception {
        char op = step.charAt(0);
        String[] n = step.substring(1).split(":");
        int a = Integer.parseInt(n[0]);
        if (op == 'R' || op == 'L') {
            walk(op == 'R' ? 1 : -1, a, false);
        } else if (op == 'U') {
            for (int i = 0; i < 30 && MainCanvas.state == 7 && hero().positionY > a; i++) {
                jump(MainCanvas.KEY_NUM2);
            }
        } else if (op == 'J') {
            // Assumes the digit key codes are consecutive, so J1 and J3 give keys 1 and 3.
            jump(MainCanvas.KEY_NUM0 + a);
        } else if (op == 'D') {
            // D-k: two frames of key 2 and k - 2 frames of waiting, then one frame of direction.
            // For D-6 that means left is pressed on frame 7.
            press(MainCanvas.KEY_NUM2, 2);
            for (int i = 2; i < Math.abs(a); i++) {
                frame();
            }
            press(a < 0 ? Phone.LEFT : Phone.RIGHT, 1);
            land();
        } else if (op == 'A' || op == 'B') {
            // A lift row holds its x at [0], its direction at [6] (0 left, 1 right), its left end
            // at [7] and its span at [8].
            short[] lift = MainCanvas.gameScreen.view.springs[a];
            int d = Integer.parseInt(n[1]);
            Phone.until(() -> op == 'A' ? lift[6] == 0 && lift[0] <= lift[7] + d
                    : lift[6] == 1 && lift[0] >= lift[7] + lift[8] - d, 100);
        }
    }

    @Test
    public void theKeysCrossTheStage() throws Exception {
        Phone.play(stage);
        assertEquals("", Phone.errors());
        if (!boss()) {
            // Non-boss stages are cleared of enemies so that only the terrain is tested. Boss
            // stages keep their sprites so the boss can be reached.
            Phone.act(() -> MainCanvas.gameScreen.sprites.removeAllElements());
            Phone.until(() -> MainCanvas.gameScreen.sprites.isEmpty(), 10);
        }
        int y = hero().positionY;
        Phone.frames(10);
        assertEquals("the hero stands", 9, hero().kind);
        assertEquals("on ground", y, hero().positionY);
        for (String step : ROUTES[stage].split(" ")) {
            if (!step.isEmpty()) {
                step(step);
            }
        }
        int width = StageScreen.mapSize[0] * 24;
        walk(1, width, true);
        String where = "hero at " + hero().positionX + "," + hero().positionY + ", state " + MainCanvas.state;
        if (boss()) {
            assertTrue("the boss is reached: " + where, MainCanvas.state == 10 && MainCanvas.talkId == 8);
        } else {
            // He must be within 30 pixels of the edge with the wipe (15) running, after which the
            // next stage number is entered.
            assertTrue("the right edge is reached: " + where, MainCanvas.state == 15 && hero().positionX > width - 30);
            Phone.until(() -> MainCanvas.state == 1, 60);
            assertEquals(stage + 1, GameScreen.stageNumber);
        }
        assertEquals("", Phone.errors());
    }
}
