/*
 * Holds one game stage: a tile map read from a binary resource, hard-coded per-stage object
 * tables, and the camera that views them. loadStage sets things up in a fixed order: it drops the
 * old tables, fills spawnData by game.stageNumber, fills the object tables by stageId in
 * initStageData, reads the map with loadMap, and only then centres the camera, because the camera
 * clamps need the map and tile sizes. Each object table is a short[][] whose columns act as
 * position, phase, tick counter and frame, and small draw, update and hit methods read and write
 * those rows in place. Hit tests return a boolean and leave their result in shared fields such as
 * targetY, carryX, activeIndex and the index fields, which the caller reads afterwards. The camera
 * position, view size, tile size and map size are static, so the static background helpers and
 * every instance share them, and the tile queries use them to turn pixel positions into map
 * indexes.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a single level screen in the game.
 * It loads the tile map and the per-stage object tables, advances the objects every frame,
 * draws the level and answers the collision queries made by the player.
 */
public final class StageScreen {

    /** Zero state value used in the stage object tables. */
    static final int NO_STATE = 0;

    /** Id of the stage that has no tile map. */
    static final int STAGE_GLIDE = 80;

    /**Current on-screen camera position in pixels.*/
    static int cameraX;
    /**
     * Both coordinates are static and shared by every instance. The background helpers add them to
     * their draw positions so the images stay with the view. The camera methods clamp them into
     * the map: with a 100-column map, 24-pixel tiles and a 240-pixel view, cameraX stays within
     * 0..2160.
     */
    static int cameraY;

    /** Screen dimensions. */
    static int viewWidth;
    /**
     * Set once by the constructor. The camera clamps subtract these values so the view never runs
     * past the map edge, and drawTiles divides them by the tile size to size its loop.
     */
    static int viewHeight;

    /**Tile dimensions copy for frequent access in tile lookups and drawing.*/
    static byte tileWidth;
    /**
     * Both are read as single bytes from the map header by loadMap. tileValueAt, tileIndexAt and
     * drawTiles divide pixel positions by them, so every tile lookup depends on a map having been
     * loaded.
     */
    static byte tileHeight;
    /**Map size in tiles {width, height} of the current level (0 and 1 indexes respectively).*/
    static int[] mapSize = new int[2];

    /** Per-tile data checked by scanTileData. */
    short[] tileData;
    String[] labels;

    /**Y position the player is placed at after a successful hit test.*/
    int targetY;
    int frameCount;

    short spriteFlagA;
    short spriteFlagB;
    byte spriteFlagC;

    /** Tile identifiers for current map */
    short[] tiles;

    /** Currently loaded stage id */
    byte stageId;

    /** Entity spawn layer of the current stage, one row {type, x, y, transform} per object. */
    short[][] spawnData;
    /** Reference to the owning GameScreen. */
    GameScreen game;

    /**
     * render draws this table with drawSpikes, which reads x, y and the frame in column 5. The
     * rows built in initStageData are {x, y, 0, phase, tick counter, frame}, which is the layout
     * animateBlinkers steps and checkPickups tests.
     */
    short[][] blockersA;
    /**
     * render draws this table with drawBonus, which uses column 3 as the frame. Rows are {x, y,
     * direction, frame, left bound, range, speed}, the layout moveHorizontal moves and
     * checkHazards tests against a 46x18 box.
     */
    short[][] blockersB;
    /**
     * render draws this table with drawFlags, which uses column 5 as the frame. Column 3 is -1
     * while a row is idle; checkBlockers or checkSlide set it to 0, updateSteps runs it back to
     * -1, and allEnemiesDone tests it.
     */
    short[][] enemyPathsA;
    /**
     * render draws this table with drawGates. It has the same row layout as enemyPathsA, and
     * updateSteps2 and checkBlockers2 work on it the same way.
     */
    short[][] enemyPathsB;
    /**
     * render draws this table with drawWalkers. Rows are {x, y, phase, frame, tick counter, centre
     * y, range, speed}, as updateWalkers and checkWalkerHits read them.
     */
    short[][] hazardsA;
    /**
     * render draws this table with drawRunners. Its rows use the walker layout, which
     * updateRunners steps; stage 2 fills it with four rows.
     */
    short[][] hazardsB;
    /**
     * render draws this table with drawSigns. Rows are {x, y, 0, phase, tick counter, frame,
     * carry}; animateSigns cycles the frame, and hitSign copies the carry column into carryX.
     */
    short[][] movingPlatformsA;
    /**
     * render draws this table with drawSaws. Rows have the same layout as movingPlatformsA, but
     * hitSaw copies the last column into sawCarryX instead of carryX.
     */
    short[][] movingPlatformsB;
    /**
     * render draws this table with drawPlants, which reads column 3 as the frame. updatePlants
     * uses column 2 as a tick counter, and checkPlantHits tests the frame.
     */
    short[][] extraPlatforms;
    /**
     * render draws this table with drawFires using image 106. The nine columns match what
     * updateMovers and hitMover read: {x, y, ridden flag, 0, 0, speed, direction, origin, range}.
     */
    short[][] springs;
    /**
     * render draws this table with drawMenus, which uses column 4 as the frame. Rows are {x, y,
     * phase, tick counter, frame, 0}, the layout updateCannons steps and hitCannon tests.
     */
    short[][] coinsA;
    /**
     * render draws this table with drawBlocks. It has the same row layout as coinsA, and
     * updateBlocks and hitBlock step and test it.
     */
    short[][] coinsB;
    /**
     * render draws floatersA to floatersD with drawSprites, using image ids 102 to 105. Rows are
     * {x, y, phase, tick counter, velocity, start velocity, rest y}, as updateSprites and
     * hitSprite use them.
     */
    short[][] floatersA;
    short[][] floatersB;
    short[][] floatersC;
    short[][] floatersD;
    /**
     * render draws both shooter tables with drawFixedSprites, using ids 107 and 108. Only x and y
     * are read for drawing; the other columns follow the floater layout used by hitFixedSprite.
     */
    short[][] shootersA;
    short[][] shootersB;
    /**
     * render draws this table with drawFixedSprites using image 70. It has the same seven-column
     * layout as the floaters.
     */
    short[][] bonusItems;
    /**
     * Each row holds the four position values passed to the Enemy constructor. render passes this
     * table to drawEnemies only as a null gate, because the Enemy objects themselves sit in the
     * enemies array.
     */
    short[][] enemyStarts;
    /**
     * Holds one animation array per enemy, passed to the Enemy constructor at the same index as
     * its enemyStarts row.
     */
    short[][] enemyAnimData;
    /** Enemy objects for the stage. */
    Enemy[] enemies;
    int startX = 50;
    int startY = 300;
    /** Step size passed to each Enemy. */
    byte stepSize = 4;
    /** Position taken from the enemy last hit by hitEnemy. */
    int liftTopY;
    /**
     * Set by hitEnemy to the speed of the enemy it matched, together with liftTopY, which gets
     * that enemy's posY minus 20.
     */
    int liftStep;

    /**
     * render draws this table with drawCoins. Column 2 is a mode (2 draws with transform 3) and
     * column 3 picks one of three frames.
     */
    short[][] springSprites;
    short frameOffset = 0;
    public static byte scrollStep = 20;

    public static final byte DIR_NONE = 0;
    public static final byte DIR_UP = 1;
    public static final byte DIR_DOWN = 2;
    public static final byte DIR_LEFT = 3;
    public static final byte DIR_RIGHT = 4;
    public static final byte DIR_FALL = 5;

    byte maxLives = 6;
    /**
     * hitSign writes this with column 6 of the sign row it hit, and hitMover writes it with the
     * mover's direction code in column 6. Its meaning therefore depends on which of the two hit
     * tests matched last.
     */
    short carryX = 0;
    /**
     * Written only by hitSaw, from column 6 of the saw row it hit, so a sign hit never overwrites
     * it.
     */
    short sawCarryX = 0;

    /** Moving platform rows. */
    short[][] platforms;

    /**Carried movement deltas for the active platform.*/
    int deltaX = 0;
    /**
     * updateMovingPlatforms sets both values to the step the row at activeIndex took on this tick,
     * and checkPlatformStand zeroes them when no platform is under the hero. Example: a row in
     * phase 1 with step (2, 0) gives deltaX = -2.
     */
    int deltaY = 0;

    /**Index of the platform currently treated as active.*/
    byte activeIndex = 0;
    short[][] movers;
    boolean[] flags = {false, false, false, false, false, false, false, false, false, false};
    short[][] extras;
    boolean paused = false;
    short[][] overlayData;
    short[][] cloudSprites;

    /**Index of the door last hit by hitDoor.*/
    int hitIndex;
    /**Index of the target last hit by hitTarget or hitTarget2.*/
    int wallIndex = 0;
    /**Index of the target last hit by hitTarget3.*/
    int hitTargetIndex = 0;

    /**Background scrolling counter for repeated background images.*/
    static int scrollOffset = 0;

    /** Per-stage position of the animated marker drawn by drawScenery; -1 means none. */
    int[][] markerPositions = {
            {1608, 120, 0},
            {-1, -1, 0},
            {384, 2040, 0},
            {446, 2028, 0},
            {-1, -1, 0},
            {3480, 96, 0},
            {264, 72, 0},
            {-1, -1, 0},
            {1584, 816, 0},
            {1584, 192, 0},
            {1776, 240, 0},
            {-1, -1, 0},
            {360, 120, 0},
            {1776, 672, 0},
            {1896, 744, 0},
            {1896, 744, 0}
    };
    /** Frames of the marker animation drawn by drawScenery. */
    int[][] markerFrames = {{0, 0, 26, 30}, {26, 9, 26, 9}, {0, 30, 26, 29}, {26, 19, 26, 29}};
    /** Flag positions in stage 8. */
    int[][] stage8Flags = {{504, 768, 0}, {384, 384, 0}};
    /** Frames of the flag animation drawn by drawScenery. */
    int[][] flagFrames = {
            {52, 1, 30, 26},
            {62, 29, 9, 26}};

    /** Flag positions in stage 3. */
    int[][] stage3Flags = {
            {240, 336, 0},
            {120, 432, 0},
            {264, 936, 0},
            {144, 1224, 0}
    };

    /** Rows passed to advanceBlink. */
    short[][] nullSprites = null;

    /** Tick advanced by advanceBlink, wrapping at 3. */
    byte animTick = 0;

    /** Tick advanced by advanceBlink, wrapping at 2. */
    byte blinkTick = 0;

    /** Per-object animation counters indexed by spawn row. */
    int[] animCounters = null;

    public static final byte SPRITE_TYPE_1 = 1;
    public static final byte SPRITE_TYPE_2 = 2;
    public static final byte SPRITE_TYPE_3 = 3;
    public static final byte SPRITE_TYPE_4 = 4;
    public static final byte SPRITE_TYPE_5 = 5;
    public static final byte SPRITE_TYPE_6 = 6;
    public static final byte SPRITE_TYPE_7 = 7;
    public static final byte SPRITE_TYPE_8 = 8;
    public static final byte SPRITE_TYPE_9 = 9;
    public static final byte SPRITE_TYPE_10 = 10;
    public static final byte SPRITE_TYPE_11 = 11;
    public static final byte SPRITE_TYPE_12 = 12;
    public static final byte SPRITE_TYPE_13 = 13;
    public static final byte SPRITE_TYPE_14 = 14;
    public static final byte SPRITE_TYPE_15 = 15;
    public static final byte SPRITE_TYPE_16 = 16;
    public static final byte SPRITE_TYPE_17 = 17;
    public static final byte SPRITE_TYPE_18 = 18;
    public static final byte SPRITE_TYPE_19 = 19;
    public static final byte SPRITE_TYPE_20 = 20;
    public static final byte SPRITE_TYPE_21 = 21;

    public final byte layerCount;
    int tickCount;
    int stepCount;
    /**
     * Single counter shared by every nextSharedAnimFrame call. It resets to 0 after passing 1000.
     */
    int animPhase;

    /**
     * Frames of shake still to run. scrollShake decrements it once per call and jitters cameraY
     * while it is positive. The field is static, so one shake affects every instance.
     */
    static byte shakeTime = 0;

    /** Camera offset from the player used by loadStage and centerCamera. */
    int screenAnchorX = 80;
    /**
     * centerCamera subtracts these anchors from the hero's position: a hero at (500, 600) gives a
     * camera at (420, 387) before clamping.
     */
    int screenAnchorY = 213;

    public static final byte SPRITE_TYPE_LIMIT = 20;

    /**
     * loadStage clears this flag. While it is false, the follow methods clamp cameraX only at 0;
     * once it is set, they keep cameraX within minCameraX..maxCameraX - 240.
     */
    boolean introDone;
    /**
     * Reset to false together with introDone on every loadStage.
     */
    boolean cleared;
    short[][] backdropData;
    /**
     * followCamera uses this as the right limit, levelWidth - 240. loadStage sets it to 3600 for
     * the glide stage, where drawScenery also repeats the backdrop across it.
     */
    int levelWidth;
    /** Camera X bounds used while introDone is set. */
    int minCameraX;
    /**
     * While introDone is set, both follow methods stop the camera's left edge at maxCameraX - 240,
     * so the view's right edge never passes maxCameraX when the view is 240 pixels wide.
     */
    int maxCameraX;
    int cameraFloor;
    /**
     * followCamera overwrites this with 320 on every call before using it as the vertical limit.
     */
    int cameraLimit;
    boolean cameraFollow = true;

    /** Per-tile collision type as stored in the map file. */
    byte[] tileFlags;
    /**
     * The first two shorts of the map header. Tile lookups and the camera clamps use mapSize
     * instead.
     */
    int mapWidth, mapHeight;
    /** Distinct tile types collected during map load. */
    int[] visibleTypes;

    /**Tile type values used in level logic.*/
    public static final byte TILE_VOID = -1;
    public static final byte TILE_AIR = 0;
    public static final byte TILE_SOLID = 1;
    public static final byte TILE_SLOPE = 2;
    public static final byte TILE_WATER = 3;
    public static final byte TILE_LADDER = 4;

    /**
     * Tile type that loadMap replaces with -1 in visibleTypes. indexOfType can then never find it,
     * so drawTiles leaves cells of this type undrawn.
     */
    final int WALL_COLOR = 198;
    /**
     * Base draw layer for the spawn-row helpers. drawTiles declares a local layer 11 that hides
     * this field.
     */
    final int LAYER = 10;
    /**
     * Largest camera move per call, on both axes, in pixels. It is also the distance within which
     * the camera snaps straight to its goal.
     */
    final short MAX_HORIZONTAL_CAMERA_SPEED = 20;
    /**
     * Distance below the top of the view at which followCamera keeps its target: cameraY aims for
     * objectY - 160.
     */
    final static short VERTICAL_LAG = 160;

    /**
     * Drops the per-stage object tables and then calls System.gc(), so the previous stage's arrays
     * can be reclaimed before loadStage allocates the next set.
     */
    public void releaseLevelData() {
        this.springSprites = null;
        this.blockersA = null;
        this.blockersB = null;
        this.enemyPathsA = null;
        this.enemyPathsB = null;
        this.hazardsA = null;
        this.hazardsB = null;
        this.movingPlatformsA = null;
        this.movingPlatformsB = null;
        this.hazardsA = null;
        this.hazardsB = null;
        this.extraPlatforms = null;
        this.springs = null;
        this.coinsA = null;
        this.coinsB = null;
        this.floatersA = null;
        this.floatersB = null;
        this.floatersC = null;
        this.floatersD = null;
        this.shootersA = null;
        this.shootersB = null;
        this.bonusItems = null;
        this.enemyStarts = null;
        this.cloudSprites = null;
        this.platforms = null;
        this.extras = null;
        this.movers = null;

        System.gc();
    }

    /**
     * Stores the view size in the static fields and zeroes the static camera, so creating another
     * StageScreen also resets the camera every instance shares. game must be set before any method
     * that reaches game.hero.
     */
    public StageScreen(int width, int height, GameScreen game) {
        layerCount = 6;
        viewWidth = width;
        viewHeight = height;
        StageScreen.setCamera(0, 0);
        this.game = game;
    }

    /**
     * Sets both static camera coordinates without clamping. The constructor uses it to start the
     * camera at (0, 0).
     */
    public static void setCamera(int x, int y) {
        cameraX = x;
        cameraY = y;
    }

    /**
     * Loads a new stage. This method unloads the previous stage data, loads the map resources and sets up the initial camera position.
     */
    public void loadStage(int state) {

        // stageId is a byte, which holds every id used here (0..15 and STAGE_GLIDE's 80). It
        // selects both the object tables and the map file name.
        stageId = (byte) state;

        // Old tables are dropped before any new ones are built, so a table that a stage's case
        // leaves unset cannot carry rows over from the previous stage.
        releaseLevelData();

        // Both flags start false on each load. Until introDone is set, the follow methods only
        // keep cameraX at or above 0.
        introDone = false;
        cleared = false;

        // The spawn layer is chosen by game.stageNumber, while initStageData and loadMap below key
        // on stageId. The glide stage has no spawn layer.
        if (game.stageNumber == STAGE_GLIDE) {
            spawnData = null;
        } else {
            loadLevelSprites();
        }
        // The glide stage stops here with a fixed 3600-pixel width, which followCamera and
        // drawScenery's backdrop loop read. No tables, map or camera placement are set up for it.
        if (game.stageNumber == STAGE_GLIDE) {
            levelWidth = 3600;
            return;
        }

        // initStageData switches on stageId, so stageId must already be assigned above.
        initStageData();
        // Loads e.g. /mapdat/m3.dat for stageId 3. This must come before the camera code, because
        // the clamps read mapSize and tileWidth from the map header.
        loadMap("m" + stageId + ".dat");

        // position camera on the player
        cameraX = game.hero.positionX - screenAnchorX;
        cameraX = (short) Math.max(cameraX, 0);
        cameraX = (short) Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
        // Places the camera so the hero sits 80 pixels from the left and 213 pixels from the top
        // of the view, clamped to the map.
        centerCamera(game.hero.positionX, game.hero.positionY, game.hero.grounded);
    }

    /**
     * Puts (px, py) at (screenAnchorX, screenAnchorY) on screen and clamps the result to the map.
     * Example: px = 60 gives 60 - 80 = -20, which is clamped to 0. The upper clamp runs last, so
     * on a map narrower than the view it wins and leaves the coordinate negative.
     */
    public void centerCamera(int px, int py, boolean grounded) {
        cameraX = (short) (px - screenAnchorX);
        cameraX = (short) Math.max(cameraX, 0);
        cameraX = (short) Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
        cameraY = (short) (py - screenAnchorY);
        cameraY = (short) Math.max(cameraY, 0);
        cameraY = (short) Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
    }

    /** Walks along a circle of diameter r from the point nearest to (x2, y2) until it is at least radius away from it. */
    public short[] circlePoint(int xc, int yc, int r, int x2, int y2, boolean bottom, int radius) {
        // xc, yc are the top-left corner of the circle's bounding box and r is its diameter, so
        // the centre is (xc + r/2, yc + r/2). diff_x and diff_y give the query point relative to
        // that centre. Both branches overwrite the {-1, -1} start values before returning.
        short[] result = {-1, -1};
        int diff_x = x2 - xc - r / 2;
        int diff_y = y2 - yc - r / 2;

        int y = diff_y;
        int x = diff_x;
        // Within 7r/20 of the centre line, the circle runs nearly vertical at the left and right
        // sides. There the walk steps y by one pixel and solves for x; elsewhere it steps x and
        // solves for y. Stepping the slowly changing axis keeps each one-pixel step from jumping
        // far along the curve.
        if ((y > -7 * r / 20) && (y < 7 * r / 20)) {
            boolean sign = x < 0;
            // The walk starts from the circle point at the query's height, on the query's side.
            // Example: r = 100 and diff = (40, 10) give x = isqrt(2500 - 100) = 48, so the start
            // is (48, 10).
            x = sign ? -isqrt(r * r / 4 - y * y) : isqrt(r * r / 4 - y * y);
            // The walk continues until the point is at least radius pixels from the query. radius
            // must not exceed the largest distance from the query to the circle, or the loop never
            // ends.
            while (((x - diff_x) * (x - diff_x) + (y - diff_y) * (y - diff_y)) < (radius * radius)) {
                // At the bottom of the circle, sign flips and y is pinned to r/2, so the walk
                // turns onto the other half instead of leaving the circle.
                if (y >= r / 2) {
                    sign = true;
                    y = r / 2;
                }
                if (y <= -r / 2) {
                    sign = false;
                }
                // When sign equals bottom, y decreases; otherwise it increases. bottom therefore
                // chooses which way round the circle the walk goes.
                y += sign == bottom ? -1 : 1;

                x = sign ? -isqrt(r * r / 4 - y * y) : isqrt(r * r / 4 - y * y);
            }
        } else {
            // sign true selects the lower half, because screen y grows downward. x is pulled back
            // to the circle's horizontal extent first, so the square root always gets a valid
            // argument.
            boolean sign = y > 0;
            if (x >= r / 2) {
                sign = true;
                x = r / 2;
            }
            if (x <= -r / 2) {
                sign = false;
            }
            y = sign ? isqrt(r * r / 4 - x * x) : -isqrt(r * r / 4 - x * x);
            while (((x - diff_x) * (x - diff_x) + (y - diff_y) * (y - diff_y)) < (radius * radius)) {
                if (x >= r / 2) {
                    sign = true;
                    x = r / 2;
                }
                if (x <= -r / 2) {
                    sign = false;
                }
                // Same direction rule as the other branch, applied to x.
                x += sign == bottom ? -1 : 1;
                y = sign ? isqrt(r * r / 4 - x * x) : -isqrt(r * r / 4 - x * x);
            }

        }

        // Converts the centre-relative point back to the caller's coordinates.
        result[0] = (short) (x + xc + r / 2);
        result[1] = (short) (y + yc + r / 2);

        return result;
    }

    /** Integer square root computed with Newton's method on a scaled value. */
    public static final int isqrt(int num) {
        // Scales the input by 10000 so that Newton's method runs on 100 times the root, then
        // divides by 100. Example: num = 25 gives temp = 250000, which converges to 500 and
        // returns 5. num must stay at or below 214748 so that num * 10000 fits in an int; zero and
        // negative inputs return 0.
        if (num > 0) {
            int temp = num * 10000;
            int ix = temp;
            int last_ix;
            // Newton's steps decrease from temp while above the root. The loop ends at the first
            // step that does not decrease, and last_ix then holds the floor of the square root of
            // temp.
            do {
                last_ix = ix;
                ix = (ix + temp / ix) >> 1;
            } while (ix < last_ix);
            return last_ix / 100;
        }
        return 0;
    }

    /**
     * Builds the object tables and Enemy objects for stageId from literals in a switch. A stage
     * gets only the tables its case assigns; every other table stays null, and the draw, update
     * and hit methods skip null tables.
     */
    public void initStageData() {

        // These resets repeat releaseLevelData's and also clear enemyAnimData, so this method
        // leaves a clean set of tables even when it runs alone.
        springSprites = null;
        blockersA = null;
        blockersB = null;
        enemyPathsA = null;
        enemyPathsB = null;
        hazardsA = null;
        movingPlatformsA = null;
        movingPlatformsB = null;
        hazardsA = null;
        hazardsB = null;
        extraPlatforms = null;
        springs = null;
        coinsA = null;
        coinsB = null;
        floatersA = null;
        floatersB = null;
        floatersC = null;
        floatersD = null;
        shootersA = null;
        shootersB = null;
        bonusItems = null;
        enemyStarts = null;
        enemyAnimData = null;
        cloudSprites = null;
        platforms = null;
        extras = null;
        movers = null;

        switch (stageId) {
            case 0 -> {
                // Enemy objects are built only in stages 0, 8 and 14. Elsewhere enemyStarts stays
                // null, and render passes that null to drawEnemies as its gate.
                enemies = new Enemy[1];
                enemyStarts = new short[][]{
                        {657, 529, 680, 529},};
                enemyAnimData = new short[][]{
                        {1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1},};
                // Each start row's four values go to the Enemy constructor in order, followed by
                // stepSize (4), the fixed 55, 24 and 2, the enemyAnimData row at the same index,
                // and game. enemyStarts and enemyAnimData must have as many rows as enemies has
                // slots.
                for (int en = 0; en < enemies.length; en++) {
                    enemies[en] = new Enemy(enemyStarts[en][0], enemyStarts[en][1], enemyStarts[en][2], enemyStarts[en][3],
                            stepSize, 55, 24, 2, enemyAnimData[en], game);
                }
                // Rows are x, y, 0, phase 2, counter 10, frame 0. Because the counter already
                // exceeds 3, animateBlinkers moves the row to phase 3, the damaging phase, on its
                // first tick.
                blockersA = new short[][]{
                        {336, 700, 0, 2, 10, StageScreen.NO_STATE},};
                // The row starts at its left bound of 943 and patrols to 943 + 142 = 1085 at 6
                // pixels per tick, turning at each end.
                blockersB = new short[][]{
                        {943, 604, 0, 0, 943, 142, 6},};
                // Rows start idle in phase -1 with frame 1, waiting for checkBlockers to start
                // their lift sequence.
                enemyPathsA = new short[][]{
                        {1008, 312, 0, -1, 0, 1},};
                enemyPathsB = new short[][]{
                        {1511, 553, 0, -1, 0, 1},};
                // Rows are x, y, 0, phase 0, counter 0, frame 2 and a carry of -3. hitSign hands
                // the carry to carryX.
                movingPlatformsA = new short[][]{
                        {1416, 360, 0, 0, 0, 2, -3},};
                movingPlatformsB = new short[][]{
                        {1008, 168, 0, 0, 0, 2, +3},};
                // All rows start in phase 0 on frame 0, so drawMenus shows frame 0 until hitCannon
                // starts phase 1 on a row.
                coinsA = new short[][]{
                        {1323, 372, 0, 0, 0, 0},
                        {1212, 206, 0, 0, 0, 0},
                        {325, 670, 0, 0, 0, 0},};
                coinsB = new short[][]{
                        {1128, 192, 0, 0, 0, 0},};
                // Column 6, the rest y, equals the start y here, because updateSprites puts y back
                // to column 6 after each fall.
                floatersA = new short[][]{
                        {444, 675, 0, 0, 1, 1, 675},};
                // drawFixedSprites reads only columns 0 and 1 of these rows; the other columns
                // follow the floater layout.
                shootersA = new short[][]{
                        {1392, 216, 0, 0, 1, 1, 970},
                        {1464, 192, 0, 0, 1, 1, 970},};
                shootersB = new short[][]{
                        {1296, 240, 0, 0, 1, 1, 970},
                        {735, 579, 0, 0, 1, 1, 579},};
            }
            // Stage 1's spawn layer marks these same two positions with type -1 rows.
            case 1 -> {
                blockersB = new short[][]{
                        {1056, 360, 0, 0, 1056, 120, 0x06},
                        {1536, 264, 0, 0, 1536, 210, 0x06},};
            }
            case 2 -> {
                // drawCoins reads column 2 as a mode and column 3 as the frame. Both start at 0,
                // so these rows draw untransformed on frame 0.
                springSprites = new short[][]{
                        {2860, 298, 0, 0, 298, 100, 3},
                        {2984, 298, 0, 0, 298, 100, 3},};
                blockersB = new short[][]{
                        {2928, 240, 0, 0, 337, 192, 6},};
                // With centre 504, range 312 and speed 12, each runner rises from 504 to 192 in 26
                // ticks, holds one tick, drops to 816 in 52 ticks, and then waits 30 ticks.
                hazardsB = new short[][]{
                        {1447, 504, 0, 0, 0, 504, 312, 12},
                        {1763, 504, 0, 0, 0, 504, 312, 12},
                        {2075, 504, 0, 0, 0, 504, 312, 12},
                        {2396, 504, 0, 0, 0, 504, 312, 12},};
            }
            case 3 -> {
                blockersA = new short[][]{
                        {107, 939, 0, 2, 10, StageScreen.NO_STATE},
                        {409, 1320, 0, 2, 10, StageScreen.NO_STATE},
                        {361, 1320, 0, 2, 10, StageScreen.NO_STATE},};
                blockersB = new short[][]{
                        {73, 1776, 0, 0, 73, 72, 6},
                        {270, 1632, 0, 0, 270, 120, 6},};
            }
            case 4 -> {
                coinsA = new short[][]{
                        {61, 383, 0, 0, 0, 0},
                        {0, 319, 0, 0, 0, 0},
                        {130, 320, 0, 0, 0, 0},
                        {372, 387, 0, 0, 0, 0},
                        {420, 319, 0, 0, 0, 0},
                        {294, 319, 0, 0, 0, 0},};
                movingPlatformsB = new short[][]{
                        {215, 308, 0, 0, 0, 2, -3},};
            }
            case 5 -> {
                enemyPathsA = new short[][]{
                        {3408, 312, 0, -1, 0, 1},};

                // The first row starts at its origin, 960, so updateMovers switches it to
                // direction 1 before its first move and it runs to 1056. Rows with direction 2
                // move on y between 144 and 216 instead.
                springs = new short[][]{
                        {960, 312, 0, 0, 0, 6, 0, 960, 96},
                        {1320, 144, 0, 0, 0, 6, 2, 144, 72},
                        {1824, 264, 0, 0, 0, 6, 0, 1824, 96},
                        {2112, 144, 0, 0, 0, 6, 2, 144, 72},
                        {2592, 144, 0, 0, 0, 6, 2, 144, 72},
                        {1704, 264, 0, 0, 0, 6, 0, 1704, 96},};
            }
            case 6 -> {
                blockersB = new short[][]{
                        {72, 1800, 0, 0, 72, 96, 6},
                        {192, 1800, 0, 0, 192, 72, 6},
                        {24, 2376, 0, 0, 24, 96, 6},
                        {216, 2376, 0, 0, 216, 96, 6},};
                movingPlatformsB = new short[][]{
                        {24, 480, 0, 0, 0, 2, -3},
                        {120, 432, 0, 0, 0, 2, +3},};
                springs = new short[][]{
                        {96, 1272, 0, 0, 0, 6, 0, 96, 72},};
            }
            case 7 -> {
                enemyPathsA = new short[][]{
                        {256, 480, 0, -1, 0, 1},};
            }
            case 8 -> {
                enemies = new Enemy[1];
                enemyStarts = new short[][]{
                        {1040, 760, 1063, 760},};
                enemyAnimData = new short[][]{
                        {1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 1},};
                for (int en = 0; en < enemies.length; en++) {
                    enemies[en] = new Enemy(enemyStarts[en][0], enemyStarts[en][1], enemyStarts[en][2], enemyStarts[en][3],
                            stepSize, 55, 24, 2, enemyAnimData[en], game);
                }
                blockersB = new short[][]{
                        {147, 416, 0, 0, 147, 165, 6},};
                movingPlatformsA = new short[][]{
                        {384, 552, 0, 0, 0, 2, -3},};
                coinsB = new short[][]{
                        {552, 528, 0, 0, 0, 0},
                        {1323, 909, 0, 0, 0, 0},};
                floatersB = new short[][]{
                        {1344, 408, 0, 0, 1, 1, 408},
                        {1272, 480, 0, 0, 1, 1, 480},
                        {1344, 552, 0, 0, 1, 1, 552},
                        {1080, 624, 0, 0, 1, 1, 624},};
                // bonusItems use the floater layout; render draws them with image 70.
                bonusItems = new short[][]{
                        {995, 727, 0, 0, 1, 1, 970},};
            }
            case 9 -> {
                springSprites = new short[][]{
                        {672, 168, 0, 0, 168, 168, 0x03},
                        {840, 216, 0, 0, 216, 168, 0x03},
                        {960, 264, 0, 0, 264, 168, 0x03},
                        {1128, 244, 0, 0, 244, 168, 0x03},};
                floatersB = new short[][]{
                        {1488, 216, 0, 0, 1, 1, 970},};
            }
            case 10 -> {
                enemyPathsA = new short[][]{
                        {1223, 908, 0, -1, 0, 1},};
                blockersB = new short[][]{
                        {532, 923, 0, 0, 532, 144, 6},
                        {1, 610, 0, 0, 1, 192, 6},
                        {2, 203, 0, 0, 2, 144, 6},
                        {488, 199, 0, 0, 488, 168, 6},
                        {1110, 278, 0, 0, 1110, 96, 6},
                        {1302, 373, 0, 0, 1302, 96, 6},
                        {1108, 469, 0, 0, 1108, 96, 6},
                        {1303, 585, 0, 0, 1303, 96, 6},};
                movingPlatformsA = new short[][]{
                        {288, 192, 0, 0, 0, 2, -3},};
                movingPlatformsB = new short[][]{
                        {288, 456, 0, 0, 0, 2, -3},
                        {720, 216, 0, 0, 0, 2, -3},
                        {408, 360, 0, 0, 0, 2, -3},
                        {192, 264, 0, 0, 0, 2, -3},
                        {1200, 648, 0, 0, 0, 2, -3},};
                coinsB = new short[][]{
                        {1728, 792, 0, 0, 0, 0},
                        {1776, 744, 0, 0, 0, 0},
                        {1704, 696, 0, 0, 0, 0},
                        {1608, 672, 0, 0, 0, 0},
                        {1704, 624, 0, 0, 0, 0},
                        {1800, 600, 0, 0, 0, 0},
                        {1848, 552, 0, 0, 0, 0},
                        {1608, 504, 0, 0, 0, 0},
                        {1680, 408, 0, 0, 0, 0},};
                floatersB = new short[][]{
                        {432, 960, 0, 0, 1, 1, 970},
                        {1080, 696, 0, 0, 1, 1, 970},
                        {1128, 768, 0, 0, 1, 1, 970},};
            }
            case 11 -> {
                movingPlatformsB = new short[][]{
                        {144, 432, 0, 0, 0, 2, -3},
                        {336, 432, 0, 0, 0, 2, -3},
                        {528, 432, 0, 0, 0, 2, -3},};
                coinsA = new short[][]{
                        {41, 453, 0, 0, 0, 0},
                        {242, 450, 0, 0, 0, 0},
                        {434, 447, 0, 0, 0, 0},
                        {618, 447, 0, 0, 0, 0},};
            }
            case 12 -> {
                coinsA = new short[][]{
                        {136, 1201, 0, 0, 0, 0},
                        {260, 1152, 0, 0, 0, 0},
                        {76, 1113, 0, 0, 0, 0},
                        {192, 1071, 0, 0, 0, 0},
                        {63, 384, 0, 0, 0, 0},
                        {168, 336, 0, 0, 0, 0},
                        {98, 284, 0, 0, 0, 0},
                        {47, 210, 0, 0, 0, 0},
                        {158, 175, 0, 0, 0, 0},};
            }
            case 13 -> {
                blockersB = new short[][]{
                        {584, 748, 0, 0, 584, 223, 6},
                        {1089, 627, 0, 0, 1089, 144, 6},
                        {768, 505, 0, 0, 768, 122, 6},
                        {1090, 410, 0, 0, 1090, 140, 6},
                        {1231, 195, 0, 0, 1231, 190, 6},};
                movingPlatformsA = new short[][]{
                        {967, 470, 0, 0, 0, 2, +3},};
                movingPlatformsB = new short[][]{
                        {936, 696, 0, 0, 0, 2, -3},
                        {1008, 648, 0, 0, 0, 2, -3},};
                coinsA = new short[][]{
                        {1039, 366, 0, 0, 0, 0},
                        {1128, 323, 0, 0, 0, 0},
                        {1567, 454, 0, 0, 0, 0},
                        {1473, 494, 0, 0, 0, 0},
                        {1415, 566, 0, 0, 0, 0},
                        {1484, 610, 0, 0, 0, 0},};
                coinsB = new short[][]{
                        {904, 782, 0, 0, 0, 0},
                        {994, 590, 0, 0, 0, 0},};
                floatersA = new short[][]{
                        {1008, 744, 0, 0, 1, 1, 744},
                        {1560, 360, 0, 0, 1, 1, 360},
                        {1464, 408, 0, 0, 1, 1, 408},
                        {1560, 672, 0, 0, 1, 1, 672},};
                shootersB = new short[][]{
                        {1656, 744, 0, 0, 1, 1, 970},};
            }
            case 14 -> {
                // Stage 14 builds two enemies. Each enemyAnimData row may have its own length,
                // here 10 and 12 entries.
                enemies = new Enemy[2];
                enemyStarts = new short[][]{
                        {1518, 272, 1541, 272},
                        {1595, 332, 1618, 332},};
                enemyAnimData = new short[][]{
                        {1, 1, 1, 2, 1, 1, 1, 2, 1, 1},
                        {1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 1, 1},};
                for (int en = 0; en < enemies.length; en++) {
                    enemies[en] = new Enemy(enemyStarts[en][0], enemyStarts[en][1], enemyStarts[en][2], enemyStarts[en][3],
                            stepSize, 55, 24, 2, enemyAnimData[en], game);
                }
                blockersB = new short[][]{
                        {996, 457, 0, 0, 996, 165, 6},
                        {1186, 387, 0, 0, 1186, 284, 6},};
                enemyPathsA = new short[][]{
                        {441, 990, 0, -1, 0, 1},
                        {580, 993, 0, -1, 0, 1},
                        {726, 994, 0, -1, 0, 1},
                        {869, 992, 0, -1, 0, 1},};
                movingPlatformsA = new short[][]{
                        {870, 758, 0, 0, 0, 2, 3},
                        {732, 715, 0, 0, 0, 2, 3},};
                movingPlatformsB = new short[][]{
                        {1632, 672, 0, 0, 0, 2, 3},};
                coinsA = new short[][]{
                        {1714, 808, 0, 0, 0, 0},};
                coinsB = new short[][]{
                        {682, 402, 0, 0, 0, 0},
                        {774, 440, 0, 0, 0, 0},
                        {891, 478, 0, 0, 0, 0},
                        {1627, 817, 0, 0, 0, 0},
                        {1789, 816, 0, 0, 0, 0},
                        {338, 971, 0, 0, 0, 0},};
                floatersA = new short[][]{
                        {1752, 576, 0, 0, 1, 1, 576},
                        {1704, 624, 0, 0, 1, 1, 624},};
            }
            case 15 -> {
                enemyPathsA = new short[][]{
                        {96, 384, 0, -1, 0, 1},
                        {432, 384, 0, -1, 0, 1},};
                movingPlatformsB = new short[][]{
                        {168, 312, 0, 0, 0, 2, 3},
                        {264, 312, 0, 0, 0, 2, -3},
                        {360, 312, 0, 0, 0, 2, -3},};
            }
            // Any other stageId builds no tables.
            default -> {
            }
        }
    }

    /**Renders every active coin in the given coin array.*/
    public void drawCoins(short[][] coins) {
        if (coins == null) {
            return;
        }

        // Source rectangles {x, y, width, height} in image 51. Column 3 of a row selects one, so
        // it must stay within 0..2, as animateCoins keeps it.
        int[][] frames = {
                {0, 0, 59, 20},
                {0, 20, 59, 19},
                {0, 39, 59, 19}
        };
        for (int i = 0; i < coins.length; i++) {
            // Mode 2 rows are drawn with transform 3 and all other rows untransformed, each with
            // anchor 36 on layer 17.
            if (coins[i][2] == 2) {
                Painter.queueImageInts(51, coins[i][0], coins[i][1], frames[coins[i][3]], 36, (byte) 3, 17);
            } else {
                Painter.queueImageInts(51, coins[i][0], coins[i][1], frames[coins[i][3]], 36, (byte) 0, 17);
            }
        }
    }

    /**
     * Damages the hero while it touches a 59x19 box at a row's position, and cycles the row's
     * frame through 0, 1, 2. Rows in modes 0 and 1 also move along y by column 6, bouncing between
     * column 4 and column 4 + column 5.
     */
    public void animateCoins(short[][] coins) {
        if (coins == null) {
            return;
        }

        for (int i = 0; i < coins.length; i++) {

            // Called on every tick the boxes overlap, with the same arguments the other hazard
            // checks here use.
            if (GameResources.collides(game.hero, coins[i][0], coins[i][1], 59, 19)) {
                game.hero.takeDamage(20, 0);
            }

            // The frame cycles 0, 1, 2, 0, one step per call, matching drawCoins' three frames.
            if (++coins[i][3] > 2) {
                coins[i][3] = 0;
            }
            if (coins[i][2] == 2) { return; }
            if (coins[i][2] == 0) {
                coins[i][1] += coins[i][6];
            } else if (coins[i][2] == 1) {
                coins[i][1] -= coins[i][6];
            }
            // Reaching the top bound (column 4) turns the row downward into mode 0; reaching
            // column 4 + column 5 turns it upward into mode 1.
            if (coins[i][1] <= coins[i][4]) {
                coins[i][2] = 0;
            }
            if (coins[i][1] >= coins[i][4] + coins[i][5]) {
                coins[i][2] = 1;
            }
        }
    }

    /**Draws each enemy in the level enemies array.*/
    public void drawEnemies(short[][] enemies) {
        // The argument only gates the drawing. The loop walks this.enemies from last to first, so
        // that array must be filled whenever the argument is non-null.
        if (enemies == null) {
            return;
        }
        for (int i = this.enemies.length - 1; i >= 0; i--) {
            this.enemies[i].draw();

        }
    }

    /**Per-level enemy AI/physics callbacks for active objects.*/
    public void updateEnemies(short[][] enemies) {
        // Hands the table to each Enemy's update. As in drawEnemies, the null check is on the
        // argument, not on this.enemies.
        if (enemies == null) {
            return;
        }
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i].update(enemies);
        }
    }

    /**
     * Tests a 5x5 box at (px, py) against each enemy's box and reports a hit only for an enemy
     * whose frame is 0. On the first such match it records that enemy's speed in liftStep and posY
     * - 20 in liftTopY, then returns.
     */
    public boolean hitEnemy(int px, int py, short[][] enemies) {
        if (enemies == null) {
            return false;
        }

        for (int i = 0; i < this.enemies.length; i++) {
            if (GameResources.collidesRect(px, py, 5, 5, this.enemies[i].posX, this.enemies[i].posY, this.enemies[i].width, this.enemies[i].height)) {
                if (this.enemies[i].frame == 0) {
                    liftStep = this.enemies[i].speed;
                    liftTopY = this.enemies[i].posY - 20;
                    return true;
                }
            }
        }
        return false;
    }

    /**Draws spike hazards in the level sprite arrays.*/
    public void drawSpikes(short[][] spikes) {
        if (spikes == null) {
            return;
        }

        // Frames {x, y, width, height} in image 50. animateBlinkers sets column 5 to 0, 1 or 2.
        int[][] frames = {
                {92, 23, 46, 11},
                {46, 21, 46, 13},
                {0, 18, 46, 16},
                {46, 21, 46, 13},};

        for (int i = 0; i < spikes.length; i++) {
            Painter.queueImageInts(50, spikes[i][0], spikes[i][1], frames[spikes[i][5]], 36, (byte) 0, 17);
        }
    }

    /**
     * Column 3 is the phase and column 4 counts ticks. Phase 0 shows frame 0 for 30 ticks, phase 1
     * frame 1 for 2, phase 2 frame 2 for 3, phase 3 frame 2 for 20, and phase 4 frame 1 for 2,
     * then back to 0: 57 ticks in all. Rows in a phase outside 0..4 are left unchanged.
     */
    public void animateBlinkers(short[][] sprites) {
        if (sprites == null) {
            return;
        }

        for (int i = 0; i < sprites.length; i++) {
            switch (sprites[i][3]) {
                case 0:
                    sprites[i][5] = 0;
                    if (++sprites[i][4] >= 30) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 1;
                    }
                    break;
                case 1:
                    sprites[i][5] = 1;
                    if (++sprites[i][4] >= 2) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 2;
                    }
                    break;
                case 2:
                    sprites[i][5] = 2;
                    if (++sprites[i][4] >= 3) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 3;
                    }
                    break;
                case 3:
                    sprites[i][5] = 2;
                    if (++sprites[i][4] >= 20) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 4;
                    }
                    break;
                case 4:
                    sprites[i][5] = 1;
                    if (++sprites[i][4] >= 2) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 0;
                    }
                    break;
            }
        }
    }

    /**Performs per-frame hit checks for animated spike blockers.*/
    public void checkPickups(short[][] sprites) {
        // Only phase 3, the 20-tick part of animateBlinkers' cycle, hurts the hero. The 45x19 box
        // is anchored at the row's x and y.
        if (sprites == null) {
            return;
        }
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][3] == 3) {
                if (GameResources.collides(game.hero, sprites[i][0], sprites[i][1], 45, 19)) {
                    game.hero.takeDamage(20, 0);
                }
            }
        }
    }

    /**
     * Draws each row with image 50, using column 3 as the frame, which moveHorizontal keeps within
     * 0..2.
     */
    public void drawBonus(short[][] sprites) {
        if (sprites == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 46, 18},
                {46, 0, 46, 18},
                {92, 0, 46, 18},};

        for (int i = 0; i < sprites.length; i++) {
            Painter.queueImageInts(50, sprites[i][0], sprites[i][1], frames[sprites[i][3]], 36, (byte) 0, 17);
        }
    }

    /**Moves objects back and forth horizontally.*/
    public void moveHorizontal(short[][] sprites) {
        // On each tick the frame in column 3 advances through 0..2 and x moves by column 6 (left
        // in direction 0, right otherwise). Example: x = 943 with bound 943, range 142 and speed 6
        // moves to 937, which is at or left of the bound, so the row turns right. It turns left
        // again once x reaches 1085.
        if (sprites == null) {
            return;
        }

        for (int i = 0; i < sprites.length; i++) {
            if (++sprites[i][3] > 2) {
                sprites[i][3] = 0;
            }

            if (sprites[i][2] == 0) {
                sprites[i][0] -= sprites[i][6];
            } else {
                sprites[i][0] += sprites[i][6];
            }

            // The bound checks run after the move, so x may pass a bound by up to one step before
            // the row turns.
            if (sprites[i][0] <= sprites[i][4]) {
                sprites[i][2] = 1;
            }
            if (sprites[i][0] >= sprites[i][4] + sprites[i][5]) {
                sprites[i][2] = 0;
            }
        }
    }

    /**Checks hazard sprite arrays against the player.*/
    public void checkHazards(short[][] sprites) {
        // Damages the hero while its box touches a 46x18 box at each row's x and y. The row's
        // phase is not consulted.
        if (sprites == null) {
            return;
        }

        for (int i = 0; i < sprites.length; i++) {
            if (GameResources.collides(game.hero, sprites[i][0], sprites[i][1], 46, 18)) {
                game.hero.takeDamage(20, 0);
            }
        }
    }

    /**
     * Draws each row with image 53. Column 5 picks the frame, which updateSteps sets to 0, 1 or 2
     * and the stage tables start at 1.
     */
    public void drawFlags(short[][] flags) {
        if (flags == null) {
            return;
        }

        int[][] frames = {
                {120, 35, 60, 48},
                {0, 14, 59, 69},
                {180, 0, 60, 83},};

        for (int i = 0; i < flags.length; i++) {
            Painter.queueImageInts(53, flags[i][0], flags[i][1], frames[flags[i][5]], 36, (byte) 0, 17);
        }
    }

    /** Step-like animation state machine that lifts the player. */
    public void updateSteps(short[][] sprites) {
        // Runs a one-shot sequence per row once checkBlockers has moved column 3 from -1 to 0.
        // Phase 0 (2 ticks) places the hero 50 pixels above the row, phase 1 (4 ticks) 32 above,
        // phase 2 (2 ticks) 67 above. Phase 3 then lifts the hero 24 pixels per tick for 10 ticks,
        // 240 pixels in all, and sets phase -1, which this switch ignores. Column 5 gives
        // drawFlags the frame for each phase.
        if (sprites == null) {
            return;
        }

        for (int i = 0; i < sprites.length; i++) {
            switch (sprites[i][3]) {
                case 0:
                    // Input is cleared and four key codes are released on every phase-0 tick, so
                    // the hero cannot act while being placed. hurtThisFrame is set here and
                    // cleared from phase 2 onward.
                    MainCanvas.keysPressed = 0;
                    MainCanvas.releaseKey(54);
                    MainCanvas.releaseKey(-4);
                    MainCanvas.releaseKey(52);
                    MainCanvas.releaseKey(-3);
                    game.hero.hurtThisFrame = true;
                    game.hero.positionY = sprites[i][1] - 50;
                    sprites[i][5] = 1;
                    if (++sprites[i][4] >= 2) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 1;
                    }
                    break;
                case 1:
                    game.hero.positionY = sprites[i][1] - 32;
                    sprites[i][5] = 0;
                    if (++sprites[i][4] >= 4) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 2;
                    }
                    break;
                case 2:
                    game.hero.hurtThisFrame = false;
                    game.hero.positionY = sprites[i][1] - 67;
                    sprites[i][5] = 2;
                    if (++sprites[i][4] >= 2) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 3;
                    }
                    break;
                case 3:
                    game.hero.hurtThisFrame = false;
                    // This move is relative, unlike the absolute placements of phases 0 to 2, so
                    // it adds to wherever the hero already is.
                    game.hero.positionY -= 24;
                    if (++sprites[i][4] >= 10) {
                        sprites[i][5] = 1;
                        sprites[i][4] = 0;
                        sprites[i][3] = -1;
                    }
                    break;
            }
        }
    }

    /**
     * Starts updateSteps' sequence. For an idle row (phase -1) and a hero of kind 7 or 15 whose
     * box (positionX, positionY, spriteId, 10) meets a 50x18 box 53 pixels above the row, it sets
     * phase 0, places the hero 50 above the row and clears input. A row that is already running is
     * not restarted.
     */
    public void checkBlockers(short[][] blockers) {
        if (blockers == null) {
            return;
        }

        for (int i = 0; i < blockers.length; i++) {
            if (blockers[i][3] == -1) {
                if (game.hero.kind == 7 || game.hero.kind == 15) {
                    if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY, game.hero.spriteId, 10, blockers[i][0] + 5, blockers[i][1] - 53, 50, 18)) {
                        blockers[i][3] = 0;
                        game.hero.positionY = blockers[i][1] - 50;
                        MainCanvas.keysPressed = 0;
                        MainCanvas.releaseKey(54);
                        MainCanvas.releaseKey(-4);
                        MainCanvas.releaseKey(52);
                        MainCanvas.releaseKey(-3);
                        game.hero.movingSideways = false;
                        game.hero.hurtThisFrame = true;
                    }
                }
            }
        }
    }

    /**
     * Like drawFlags, but with image 64 and its own three frames; render uses it for enemyPathsB.
     */
    public void drawGates(short[][] sprites) {
        if (sprites == null) {
            return;
        }

        int[][] frames = {
                {42, 0, 48, 46},
                {0, 0, 42, 49},
                {90, 0, 33, 53},};

        for (int i = 0; i < sprites.length; i++) {
            Painter.queueImageInts(64, sprites[i][0], sprites[i][1], frames[sprites[i][5]], 36, (byte) 0, 17);
        }
    }

    /**
     * Runs the same phase sequence with the same timings as updateSteps.
     */
    public void updateSteps2(short[][] sprites) {
        if (sprites == null) {
            return;
        }

        for (int i = 0; i < sprites.length; i++) {
            switch (sprites[i][3]) {
                case 0:
                    MainCanvas.keysPressed = 0;
                    MainCanvas.releaseKey(54);
                    MainCanvas.releaseKey(-4);
                    MainCanvas.releaseKey(52);
                    MainCanvas.releaseKey(-3);
                    game.hero.hurtThisFrame = true;
                    game.hero.positionY = sprites[i][1] - 50;
                    sprites[i][5] = 1;
                    if (++sprites[i][4] >= 2) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 1;
                    }
                    break;
                case 1:
                    game.hero.positionY = sprites[i][1] - 32;
                    sprites[i][5] = 0;
                    if (++sprites[i][4] >= 4) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 2;
                    }
                    break;
                case 2:
                    game.hero.hurtThisFrame = false;
                    game.hero.positionY = sprites[i][1] - 67;
                    sprites[i][5] = 2;
                    if (++sprites[i][4] >= 2) {
                        sprites[i][4] = 0;
                        sprites[i][3] = 3;
                    }
                    break;
                case 3:
                    game.hero.hurtThisFrame = false;
                    game.hero.positionY -= 24;
                    if (++sprites[i][4] >= 10) {
                        sprites[i][5] = 1;
                        sprites[i][4] = 0;
                        sprites[i][3] = -1;
                    }
                    break;
            }
        }
    }

    /**
     * Same as checkBlockers, except the trigger box is 40 pixels wide instead of 50.
     */
    public void checkBlockers2(short[][] blockers) {
        if (blockers == null) {
            return;
        }

        for (int i = 0; i < blockers.length; i++) {
            if (blockers[i][3] == -1) {
                if (game.hero.kind == 7 || game.hero.kind == 15) {
                    if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY, game.hero.spriteId, 10, blockers[i][0] + 5, blockers[i][1] - 53, 40, 18)) {
                        blockers[i][3] = 0;
                        game.hero.positionY = blockers[i][1] - 50;
                        MainCanvas.keysPressed = 0;
                        MainCanvas.releaseKey(54);
                        MainCanvas.releaseKey(-4);
                        MainCanvas.releaseKey(52);
                        MainCanvas.releaseKey(-3);
                        game.hero.movingSideways = false;
                        game.hero.hurtThisFrame = true;
                    }
                }
            }
        }
    }

    /**Returns false while any enemy path entry has not reached state -1.*/
    public boolean allEnemiesDone() {
        // Returns false as soon as any row of enemyPathsA or enemyPathsB is not in phase -1, and
        // true otherwise, including when both tables are null. Rows start at -1, so the result is
        // also true before any sequence has begun.
        if (enemyPathsA != null) {
            for (int i = 0; i < enemyPathsA.length; i++) {
                if (enemyPathsA[i][3] != -1) {
                    return false;
                }
            }
        }
        if (enemyPathsB != null) {
            for (int i = 0; i < enemyPathsB.length; i++) {
                if (enemyPathsB[i][3] != -1) {
                    return false;
                }
            }
        }
        if (enemyPathsA == null && enemyPathsB == null) {
            return true;
        }
        return true;
    }

    /**
     * For an idle row and a hero of kind 7 whose box, raised by 30 pixels, meets a 30x10 box 53
     * pixels above the row, it starts the row's sequence, stores y - 50 in targetY and returns
     * true. Unlike checkBlockers, it leaves the hero's position and the input alone.
     */
    public boolean checkSlide(short[][] sprites) {
        if (sprites == null) {
            return false;
        }
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][3] == -1) {
                if (game.hero.kind == 7) {
                    if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY - 30, game.hero.spriteId, 10, sprites[i][0] + 5, sprites[i][1] - 53, 30, 10)) {
                        sprites[i][3] = 0;
                        targetY = sprites[i][1] - 50;
                        game.hero.movingSideways = false;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Frame 7 is an empty rectangle and is also excluded by the < 7 test, so a walker in its
     * hidden phase queues nothing. y is offset by PlatformerPlayer.groundOffset, which
     * checkPlatformStand switches between 5 and 10.
     */
    public void drawWalkers(short[][] walkers) {
        if (walkers == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 17, 18},
                {17, 0, 27, 35},
                {44, 0, 34, 35},
                {79, 0, 32, 29},
                {111, 0, 30, 32},
                {141, 0, 19, 36},
                {161, 0, 19, 22},
                {0, 0, 0, 0},};

        for (int i = 0; i < walkers.length; i++) {
            if (walkers[i][3] < 7) {
                Painter.queueImageInts(52, walkers[i][0], walkers[i][1] + PlatformerPlayer.groundOffset, frames[walkers[i][3]], 3, (byte) 0, 17);
            }
        }
    }

    /**
     * Phase 0 rises at column 7 per tick with frames 1 and 2 alternating, until y reaches centre -
     * range. Phase 1 holds frame 3 for 5 ticks. Phase 2 falls with frames 4 and 5 alternating,
     * until y reaches centre + range. Phase 3 steps the frame on to 6 and then holds 7 (hidden)
     * until 30 ticks have passed; returning to phase 0 from frame 7 wraps to frame 1.
     */
    public void updateWalkers(short[][] walkers) {
        if (walkers == null) {
            return;
        }

        for (int i = 0; i < walkers.length; i++) {
            switch (walkers[i][2]) {
                case 0:
                    walkers[i][1] -= walkers[i][7];
                    if (++walkers[i][3] > 2) {
                        walkers[i][3] = 1;
                    }

                    if (walkers[i][1] <= walkers[i][5] - walkers[i][6]) {
                        walkers[i][2] = 1;
                        walkers[i][4] = 0;
                    }
                    break;
                case 1:
                    walkers[i][3] = 3;
                    if (++walkers[i][4] >= 5) {
                        walkers[i][4] = 0;
                        walkers[i][2] = 2;
                    }
                    break;
                case 2:
                    walkers[i][1] += walkers[i][7];
                    if (++walkers[i][3] > 5) {
                        walkers[i][3] = 4;
                    }
                    if (walkers[i][1] >= walkers[i][5] + walkers[i][6]) {
                        walkers[i][4] = 0;
                        walkers[i][2] = 3;
                    }
                    break;
                case 3:
                    if (++walkers[i][3] > 6) {
                        walkers[i][3] = 7;
                    }
                    if (++walkers[i][4] >= 30) {
                        walkers[i][4] = 0;
                        walkers[i][2] = 0;
                    }
                    break;
            }
        }
    }

    /**Checks hits between player and walker object bounds.*/
    public void checkWalkerHits(short[][] sprites) {
        // The table repeats drawWalkers' frames so the hit box matches the drawn size. The box
        // takes the current frame's width and height, with x shifted left by half the width and y
        // shifted down by half the height. Hidden walkers (frame 7) never hit.
        if (sprites == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 17, 18},
                {17, 0, 27, 35},
                {44, 0, 34, 35},
                {79, 0, 32, 29},
                {111, 0, 30, 32},
                {141, 0, 19, 36},
                {161, 0, 19, 22},
                {0, 0, 0, 0},};

        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][3] < 7) {
                if (GameResources.collides(game.hero,
                        sprites[i][0] - frames[sprites[i][3]][2] / 2,
                        sprites[i][1] + frames[sprites[i][3]][3] / 2,
                        frames[sprites[i][3]][2],
                        frames[sprites[i][3]][3])) {
                    game.hero.takeDamage(20, 0);
                }
            }
        }
    }

    /**
     * Like drawWalkers, but with nine frames. Frame 8 is empty and skipped, while frames 4 to 7
     * are 190 or 192 pixels wide.
     */
    public void drawRunners(short[][] runners) {
        if (runners == null) {
            return;
        }

        int[][] frames = {
                {0, 38, 22, 30},
                {22, 35, 32, 43},
                {55, 36, 41, 29},
                {96, 32, 45, 42},
                {0, 78, 192, 30},
                {0, 108, 192, 33},
                {0, 141, 192, 44},
                {0, 185, 190, 29},
                {0, 0, 0, 0},};

        for (int i = 0; i < runners.length; i++) {
            if (runners[i][3] < 8) {
                Painter.queueImageInts(52, runners[i][0], runners[i][1] + PlatformerPlayer.groundOffset, frames[runners[i][3]], 3, (byte) 0, 17);
            }
        }
    }

    /**
     * Uses the same columns as updateWalkers. Phase 0 rises showing frames 1 to 3 and then 2 and 3
     * alternately. Phase 1 shows frame 4 for a single tick. Phase 2 falls with the frame climbing
     * to 6 and holding there. Phase 3 steps to frame 7 and then holds 8 (hidden) for the rest of
     * its 30 ticks; re-entering phase 0 from frame 8 wraps to frame 2.
     */
    public void updateRunners(short[][] runners) {
        if (runners == null) {
            return;
        }

        for (int i = 0; i < runners.length; i++) {
            switch (runners[i][2]) {
                case 0:
                    runners[i][1] -= runners[i][7];
                    if (++runners[i][3] > 3) {
                        runners[i][3] = 2;
                    }

                    if (runners[i][1] <= runners[i][5] - runners[i][6]) {
                        runners[i][2] = 1;
                        runners[i][4] = 0;
                    }
                    break;
                case 1:
                    runners[i][3] = 4;
                    if (++runners[i][4] >= 1) {
                        runners[i][4] = 0;
                        runners[i][2] = 2;
                    }
                    break;
                case 2:
                    runners[i][1] += runners[i][7];
                    if (++runners[i][3] > 6) {
                        runners[i][3] = 6;
                    }
                    if (runners[i][1] >= runners[i][5] + runners[i][6]) {
                        runners[i][4] = 0;
                        runners[i][2] = 3;
                    }
                    break;
                case 3:
                    if (++runners[i][3] > 7) {
                        runners[i][3] = 8;
                    }
                    if (++runners[i][4] >= 30) {
                        runners[i][4] = 0;
                        runners[i][2] = 0;
                    }
                    break;
            }
        }
    }

    /**Checks runner hit-boxes against the player and applies damage.*/
    public void checkRunnerHits(short[][] sprites) {
        // Mirrors checkWalkerHits with the runner frames. Frame 8 is skipped, and the wide frames
        // 4 to 7 give a box about 192 pixels across, centred on x.
        if (sprites == null) {
            return;
        }

        int[][] frames = {
                {0, 38, 22, 30},
                {22, 35, 32, 43},
                {55, 36, 41, 29},
                {96, 32, 45, 42},
                {0, 78, 192, 30},
                {0, 108, 192, 33},
                {0, 141, 192, 44},
                {0, 185, 190, 29},
                {0, 0, 0, 0},};

        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][3] < 8) {
                if (GameResources.collides(game.hero,
                        sprites[i][0] - frames[sprites[i][3]][2] / 2,
                        sprites[i][1] + frames[sprites[i][3]][3] / 2,
                        frames[sprites[i][3]][2],
                        frames[sprites[i][3]][3])) {
                    game.hero.takeDamage(20, 0);
                }
            }
        }
    }

    /**
     * Draws with image 58, frame from column 3, raised by half the frame height. Frames 2 and 4
     * are the same rectangle.
     */
    public void drawPlants(short[][] plants) {
        if (plants == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 16, 73},
                {16, 0, 19, 51},
                {16 + 19, 0, 26, 75},
                {62, 0, 38, 67},
                {16 + 19, 0, 26, 75},};

        for (int i = 0; i < plants.length; i++) {
            Painter.queueImageInts(58, plants[i][0], plants[i][1] - frames[plants[i][3]][3] / 2, frames[plants[i][3]], 3, (byte) 0, 17);
        }
    }

    /**
     * Column 2 counts ticks. For counts 1 to 30 the frame is 0; the next four ticks show frames 1
     * to 4, and the fifth resets both columns, giving a 35-tick cycle.
     */
    public void updatePlants(short[][] plants) {
        if (plants == null) {
            return;
        }

        for (int i = 0; i < plants.length; i++) {
            if (++plants[i][2] <= 30) {
                plants[i][3] = 0;
            } else {
                if (++plants[i][3] > 4) {
                    plants[i][2] = 0;
                    plants[i][3] = 0;
                }
            }
        }
    }

    /**
     * Only frames 1 to 4 hurt. The box is half the frame's width and height, with its y a quarter
     * of the frame height below the row's y. Example: frame 3 (38x67) gives a 19x33 box at y + 16.
     */
    public void checkPlantHits(short[][] plants) {
        if (plants == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 16, 73},
                {16, 0, 19, 51},
                {16 + 19, 0, 26, 75},
                {62, 0, 38, 67},
                {16 + 19, 0, 26, 75},};

        for (int i = 0; i < plants.length; i++) {
            if (plants[i][3] > 0) {
                if (GameResources.collides(game.hero,
                        plants[i][0],
                        plants[i][1] + frames[plants[i][3]][3] / 4,
                        frames[plants[i][3]][2] / 2,
                        frames[plants[i][3]][3] / 2)) {
                    game.hero.takeDamage(20, 0);
                }
            }
        }
    }

    /**
     * Draws image 59 at y + groundOffset + 5. Column 5 picks one of three 100x15 strips.
     */
    public void drawSigns(short[][] signs) {
        if (signs == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 100, 15},
                {0, 15, 100, 15},
                {0, 30, 100, 15},};

        for (int i = 0; i < signs.length; i++) {
            Painter.queueImageInts(59, signs[i][0], signs[i][1] + PlatformerPlayer.groundOffset + 5, frames[signs[i][5]], 36, (byte) 0, 17);
        }
    }

    /**
     * Cycles column 3 through 0, 1, 2 with two ticks each and copies the phase into the frame
     * column 5, so a full loop takes 6 ticks. A phase outside 0..2 leaves the row unchanged.
     */
    public void animateSigns(short[][] signs) {
        if (signs == null) {
            return;
        }

        for (int i = 0; i < signs.length; i++) {
            switch (signs[i][3]) {
                case 0:
                    signs[i][5] = 0;
                    if (++signs[i][4] >= 2) {
                        signs[i][4] = 0;
                        signs[i][3] = 1;
                    }
                    break;
                case 1:
                    signs[i][5] = 1;
                    if (++signs[i][4] >= 2) {
                        signs[i][4] = 0;
                        signs[i][3] = 2;
                    }
                    break;
                case 2:
                    signs[i][5] = 2;
                    if (++signs[i][4] >= 2) {
                        signs[i][4] = 0;
                        signs[i][3] = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Tests the hero's 10x10 box, lowered by groundOffset, against a 100x10 strip along the row's
     * top edge. The first match stores y - 10 in targetY and column 6 in carryX.
     */
    public final boolean hitSign(int px, int py, short[][] signs) {
        if (signs == null) {
            return false;
        }

        for (int i = 0; i < signs.length; i++) {
            if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY + PlatformerPlayer.groundOffset, 10, 10, signs[i][0], signs[i][1], 100, 10)) {
                targetY = signs[i][1] - 10;
                carryX = signs[i][6];
                return true;
            }
        }
        return false;
    }

    /**
     * Draws image 60, whose three 66x18 frames are stacked vertically, selected by column 5.
     */
    public void drawSaws(short[][] saws) {
        if (saws == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 66, 18},
                {0, 18, 66, 18},
                {0, 18 + 18, 66, 18},};

        for (int i = 0; i < saws.length; i++) {
            Painter.queueImageInts(60, saws[i][0], saws[i][1] + PlatformerPlayer.groundOffset + 5, frames[saws[i][5]], 36, (byte) 0, 17);
        }
    }

    /**
     * Runs the same 6-tick cycle as animateSigns on the saw rows.
     */
    public void animateSaws(short[][] saws) {
        if (saws == null) {
            return;
        }

        for (int i = 0; i < saws.length; i++) {
            switch (saws[i][3]) {
                case 0:
                    saws[i][5] = 0;
                    if (++saws[i][4] >= 2) {
                        saws[i][4] = 0;
                        saws[i][3] = 1;
                    }
                    break;
                case 1:
                    saws[i][5] = 1;
                    if (++saws[i][4] >= 2) {
                        saws[i][4] = 0;
                        saws[i][3] = 2;
                    }
                    break;
                case 2:
                    saws[i][5] = 2;
                    if (++saws[i][4] >= 2) {
                        saws[i][4] = 0;
                        saws[i][3] = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Works like hitSign with a 66x18 box, but stores column 6 in sawCarryX rather than carryX, so
     * a sign hit and a saw hit keep separate values.
     */
    public final boolean hitSaw(int px, int py, short[][] saws) {
        if (saws == null) {
            return false;
        }

        for (int i = 0; i < saws.length; i++) {
            if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY + PlatformerPlayer.groundOffset, 10, 10, saws[i][0], saws[i][1], 66, 18)) {
                targetY = saws[i][1] - 10;
                sawCarryX = saws[i][6];
                return true;
            }
        }
        return false;
    }

    /**
     * Queues image 106 for every row at y + groundOffset + 5, with no animation.
     */
    public void drawFires(short[][] fires) {
        if (fires == null) {
            return;
        }

        for (int i = 0; i < fires.length; i++) {
            Painter.queueImageById(106, fires[i][0], fires[i][1] + PlatformerPlayer.groundOffset + 5, 36, (byte) 0, 17);
        }
    }

    /** Moves each mover along x (directions 0/1) or y (directions 2/3), carrying the player when it stands on it. */
    public void updateMovers(short[][] movers) {
        if (movers == null) {
            return;
        }

        for (int i = 0; i < movers.length; i++) {
            // The direction is corrected before the move, so a row that reached or passed a bound
            // on the previous tick moves back on this one. Direction 0 goes left, 1 right, 2 up
            // and 3 down, each by the speed in column 5.
            if (movers[i][6] == 0 || movers[i][6] == 1) {
                if (movers[i][0] <= movers[i][7]) {
                    movers[i][6] = 1;
                }
                if (movers[i][0] >= movers[i][7] + movers[i][8]) {
                    movers[i][6] = 0;
                }
            }

            if (movers[i][6] == 2 || movers[i][6] == 3) {
                if (movers[i][1] <= movers[i][7]) {
                    movers[i][6] = 3;
                }
                if (movers[i][1] >= movers[i][7] + movers[i][8]) {
                    movers[i][6] = 2;
                }
            }

            // When hitMover has flagged the row as ridden (column 2 = 1), the hero is shifted by
            // the same step so it stays on the mover.
            if (0 == movers[i][6]) {
                movers[i][0] -= movers[i][5];
                if (1 == movers[i][2]) {
                    game.hero.positionX -= movers[i][5];
                }
            }
            if (1 == movers[i][6]) {
                movers[i][0] += movers[i][5];
                if (1 == movers[i][2]) {
                    game.hero.positionX += movers[i][5];
                }
            }
            if (2 == movers[i][6]) {
                movers[i][1] -= movers[i][5];
                if (1 == movers[i][2]) {
                    game.hero.positionY -= movers[i][5];
                }
            }
            if (3 == movers[i][6]) {
                movers[i][1] += movers[i][5];
                if (1 == movers[i][2]) {
                    game.hero.positionY += movers[i][5];
                }
            }
        }
    }

    /**
     * Tests the hero's box against a 48x21 box inset 5 pixels from each row's corner. On the first
     * hit it marks that row as ridden, stores y - 15 in targetY and the row's direction code
     * (column 6) in carryX, then returns. Rows checked before the hit are marked not ridden; rows
     * after it keep their previous flag.
     */
    public final boolean hitMover(int px, int py, short[][] movers) {
        if (movers == null) {
            return false;
        }

        for (int i = 0; i < movers.length; i++) {
            if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY + PlatformerPlayer.groundOffset, 10, 10, movers[i][0] + 5, movers[i][1] + 5, 48, 21)) {
                movers[i][2] = 1;
                targetY = movers[i][1] - 15;
                carryX = movers[i][6];
                return true;
            }
            // A miss clears the ridden flag, so updateMovers stops carrying the hero with that
            // row.
            movers[i][2] = 0;
        }
        return false;
    }

    /**
     * Draws image 47 using column 4 as the frame. Frame 4 is empty and skipped, which is how a row
     * disappears while updateCannons holds it at 4.
     */
    public void drawMenus(short[][] menus) {
        if (menus == null) {
            return;
        }

        int[][] frames = {
                {0, 4, 62, 8},
                {62, 1, 62, 14},
                {0, 12, 62, 17},
                {62, 15, 36, 17},
                {0, 0, 0, 0},};

        for (int i = 0; i < menus.length; i++) {
            if (menus[i][4] < 4) {
                Painter.queueImageInts(47, menus[i][0], menus[i][1], frames[menus[i][4]], 36, (byte) 0, 17);
            }
        }
    }

    /**
     * Column 2 is the phase, column 3 a tick counter and column 4 the frame. Phase 1, entered when
     * hitCannon first touches an idle row, holds frame 0 for 20 ticks. Phase 2 raises the frame to
     * 1, 2, 3 and then holds 4, which drawMenus skips and hitCannon ignores, until 30 ticks have
     * passed. Phase 0 then restores frame 0.
     */
    public void updateCannons(short[][] cannons) {
        if (cannons == null) {
            return;
        }

        for (int i = 0; i < cannons.length; i++) {
            switch (cannons[i][2]) {
                case 0:
                    // From frame 0 the pre-increment gives 1, which fails > 1, so the
                    // short-circuit skips the counter increment and the frame is set back to 0. An
                    // idle row therefore stays on frame 0.
                    if (++cannons[i][4] > 1 && ++cannons[i][3] >= 10) {
                        cannons[i][3] = 0;
                        cannons[i][4] = 0;
                        break;
                    }
                    cannons[i][4] = 0;
                    break;
                case 1:
                    cannons[i][4] = 0;
                    if (++cannons[i][3] >= 20) {
                        cannons[i][3] = 0;
                        cannons[i][2] = 2;
                    }
                    break;
                case 2:
                    if (++cannons[i][4] >= 4) {
                        cannons[i][4] = 4;
                    }
                    if (++cannons[i][3] >= 30) {
                        cannons[i][3] = 0;
                        cannons[i][2] = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Rows on frame 4 are skipped. The box is 62x25 and starts 5 pixels above the row. The first
     * hit starts phase 1 on an idle row, sets targetY to y - 17 and returns true, also while the
     * row is already in phase 1 or 2.
     */
    public final boolean hitCannon(int px, int py, short[][] cannons) {
        if (cannons == null) {
            return false;
        }

        for (int i = 0; i < cannons.length; i++) {
            if (cannons[i][4] < 4) {
                if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY, 10, 10, cannons[i][0], cannons[i][1] - 5, 62, 25)) {
                    if (0 == cannons[i][2]) {
                        cannons[i][2] = 1;
                        cannons[i][3] = 0;
                    }
                    targetY = cannons[i][1] - 17;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws image 48, whose four 56x29 frames are stacked vertically, chosen by column 4. Frame 4
     * is empty and skipped.
     */
    public void drawBlocks(short[][] blocks) {
        if (blocks == null) {
            return;
        }

        int[][] frames = {
                {0, 0, 56, 29},
                {0, 29, 56, 29},
                {0, 29 + 29, 56, 29},
                {0, 29 + 29 + 29, 56, 29},
                {0, 0, 0, 0},};

        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i][4] < 4) {
                Painter.queueImageInts(48, blocks[i][0], blocks[i][1], frames[blocks[i][4]], 36, (byte) 0, 17);
            }
        }
    }

    /**
     * Uses the same phases and timings as updateCannons, for the rows that drawBlocks and hitBlock
     * use.
     */
    public void updateBlocks(short[][] blocks) {
        if (blocks == null) {
            return;
        }

        for (int i = 0; i < blocks.length; i++) {
            switch (blocks[i][2]) {
                case 0:
                    if (++blocks[i][4] > 1 && ++blocks[i][3] >= 10) {
                        blocks[i][3] = 0;
                        blocks[i][4] = 0;
                        break;
                    }
                    blocks[i][4] = 0;
                    break;
                case 1:
                    blocks[i][4] = 0;
                    if (++blocks[i][3] >= 20) {
                        blocks[i][3] = 0;
                        blocks[i][2] = 2;
                    }
                    break;
                case 2:
                    if (++blocks[i][4] >= 4) {
                        blocks[i][4] = 4;
                    }
                    if (++blocks[i][3] >= 30) {
                        blocks[i][3] = 0;
                        blocks[i][2] = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Works like hitCannon with a 56x40 box, and sets targetY to y - 35.
     */
    public final boolean hitBlock(int px, int py, short[][] sprites) {
        if (sprites == null) {
            return false;
        }

        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i][4] < 4) {
                if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY, 10, 10, sprites[i][0], sprites[i][1] - 5, 56, 40)) {
                    if (0 == sprites[i][2]) {
                        sprites[i][2] = 1;
                        sprites[i][3] = 0;
                    }
                    targetY = sprites[i][1] - 35;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws image id at every row's x and at y + groundOffset + 5. render calls it once for each
     * floater table, with ids 102 to 105.
     */
    public void drawSprites(short[][] items, int id) {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            Painter.queueImageById(id, items[i][0], items[i][1] + PlatformerPlayer.groundOffset + 5, 36, (byte) 0, 17);
        }
    }

    /**
     * Phase 1 waits 20 ticks. Phase 2 then moves y by column 4 and adds 3 to it each tick, so the
     * fall speeds up; after 30 ticks the row returns to phase 0 with column 4 reset from column 5
     * and y from column 6. Example: a start velocity of 1 gives steps 1, 4, 7, ..., a drop of 30 +
     * 3·435 = 1335 pixels before y is restored.
     */
    public void updateSprites(short[][] sprites) {
        if (sprites == null) {
            return;
        }

        for (int i = 0; i < sprites.length; i++) {
            switch (sprites[i][2]) {
                case 1:
                    if (++sprites[i][3] >= 20) {
                        sprites[i][3] = 0;
                        sprites[i][2] = 2;
                    }
                    break;
                case 2:
                    sprites[i][1] += sprites[i][4];
                    sprites[i][4] += 3;
                    if (++sprites[i][3] >= 30) {
                        sprites[i][3] = 0;
                        sprites[i][2] = 0;
                        sprites[i][4] = sprites[i][5];
                        sprites[i][1] = sprites[i][6];
                    }
                    break;
            }
        }
    }

    /**
     * Tests the hero's box against a w by h box 5 pixels below the row. The first hit starts phase
     * 1 on an idle row, sets targetY to y - offset and returns true in any phase, so targetY
     * follows the row while it waits and falls.
     */
    public final boolean hitSprite(int px, int py, short[][] sprites, int w, int h, int offset) {
        if (sprites == null) {
            return false;
        }
        for (int i = 0; i < sprites.length; i++) {
            if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY + PlatformerPlayer.groundOffset, 10, 10, sprites[i][0], sprites[i][1] + 5, w, h)) {
                if (0 == sprites[i][2]) {
                    sprites[i][2] = 1;
                    sprites[i][3] = 0;
                }
                targetY = sprites[i][1] - offset;
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the same way as drawSprites. render uses it for shootersA, shootersB and bonusItems,
     * with ids 107, 108 and 70.
     */
    public void drawFixedSprites(short[][] items, int id) {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            Painter.queueImageById(id, items[i][0], items[i][1] + PlatformerPlayer.groundOffset + 5, 36, (byte) 0, 17);
        }
    }

    public void noopUpdate(short[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            /* intentionally empty */
        }
    }

    /**
     * Same as hitSprite, but the box starts 10 pixels below the row instead of 5.
     */
    public final boolean hitFixedSprite(int px, int py, short[][] sprites, int w, int h, int offset) {
        if (sprites == null) {
            return false;
        }
        for (int i = 0; i < sprites.length; i++) {
            if (GameResources.collidesRect(game.hero.positionX, game.hero.positionY + PlatformerPlayer.groundOffset, 10, 10, sprites[i][0], sprites[i][1] + 10, w, h)) {
                if (0 == sprites[i][2]) {
                    sprites[i][2] = 1;
                    sprites[i][3] = 0;
                }
                targetY = sprites[i][1] - offset;
                return true;
            }
        }
        return false;
    }

    public void noopDraw(short[][] items) {
        if (items == null) {
            return;
        }
    }

    public void noopDraw2(short[][] items) {
        if (items == null) {
            return;
        }
    }

    public void noopDraw3(short[][] items) {
        if (items == null) {
            return;
        }
    }

    public void noopDraw4(short[][] items, int a, int b, int c, int d) {
        if (items == null) {
            return;
        }
    }

    /**
     * Rows are {x, y, step counter, phase, dx, dy, steps}. Phase 0 adds (dx, dy) each tick and
     * phase 1 subtracts it, each for column 6 ticks, so a row shuttles between its start and start
     * + steps·(dx, dy). Column 6 must be at least 1, because the counter is compared with ==.
     */
    public void updateMovingPlatforms() {
        if (platforms == null) {
            return;
        }

        for (int i = 0; i < platforms.length; i++) {
            switch (platforms[i][3]) {
                case 0:
                    platforms[i][0] += platforms[i][4];
                    platforms[i][1] += platforms[i][5];
                    if (activeIndex == i) {
                        // Only the platform at activeIndex reports its step, so the hero is
                        // carried by one platform at a time.
                        deltaX = platforms[i][4];
                        deltaY = platforms[i][5];
                    }
                    if (++platforms[i][2] == platforms[i][6]) {
                        platforms[i][2] = 0;
                        platforms[i][3] = 1;
                    }
                    break;
                case 1:
                    platforms[i][0] -= platforms[i][4];
                    platforms[i][1] -= platforms[i][5];
                    if (++platforms[i][2] == platforms[i][6]) {
                        platforms[i][2] = 0;
                        platforms[i][3] = 0;
                    }
                    if (activeIndex == i) {
                        deltaX = -platforms[i][4];
                        // In phase 1 the recorded step is negated to match the reverse move.
                        deltaY = -platforms[i][5];
                    }
                    break;
            }
        }
    }

    /**
     * Finds the first platform whose 90x21 box meets the hero's box at (px, py), makes it active,
     * sets targetY to y - 14 and sets the shared groundOffset to 5. With no platform it sets
     * groundOffset to 10 and zeroes the carried deltas. Every draw and hit method here that adds
     * groundOffset shifts by those 5 pixels when the hero steps on or off a platform.
     */
    public boolean checkPlatformStand(int px, int py) {
        if (platforms == null) {
            return false;
        }

        // activeIndex is a byte, so only the first 127 platforms can become active.
        for (byte i = 0; i < platforms.length; i++) {
            if (GameResources.intersects(px, py, game.hero.spriteId, game.hero.boxHeight / 2,
                    platforms[i][0],
                    platforms[i][1],
                    90, 21)) {

                targetY = (short) ((platforms[i][1] - 14));
                activeIndex = i;
                PlatformerPlayer.groundOffset = 5;
                return true;
            }
        }
        PlatformerPlayer.groundOffset = 10;
        deltaX = 0;
        deltaY = 0;
        return false;
    }

    public void noopDraw5(short[][] items) {
        if (items == null) {
            return;
        }
    }

    /**
     * Columns 2 and 3 place a 22x13 trigger box, and column 4 marks a door as used. A hero of kind
     * 21, 31 or 9 touching an unused door is switched with setNextState(9), input is cleared, and
     * the door is marked so it fires only once.
     */
    public void updateDoors(short[][] doors) {
        if (doors == null) {
            return;
        }

        for (int i = 0; i < doors.length; i++) {
            if (doors[i][4] == 0) {
                if (game.hero.kind == 21 || game.hero.kind == 31 || game.hero.kind == 9) {
                    if (GameResources.collides(game.hero, doors[i][2], doors[i][3], 22, 13)) {
                        game.hero.setNextState((byte) 9);
                        MainCanvas.keysPressed = 0;
                        doors[i][4] = 1;
                    }
                }
            }
        }
    }

    /**
     * Tests the hero's box against a 20x109 box at columns 0 and 1 of each unused door. The first
     * hit is stored in hitIndex and the method returns true.
     */
    public boolean hitDoor(int px, int py, short[][] items) {
        if (items == null) {
            return false;
        }

        for (int i = 0; i < items.length; i++) {
            if (items[i][4] == 0) {
                if (GameResources.intersects(px, py, game.hero.spriteId, 10, items[i][0], items[i][1], 20, 109)) {
                    hitIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only rows with column 2 = 0 take part. The box is 48 wide and 72 tall for hero kinds 21 and
     * 31, and 112 tall for any other kind. The first hit is stored in wallIndex.
     */
    public boolean hitTarget(int px, int py, short[][] items) {
        if (items == null) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i][2] == 0) {
                if (GameResources.intersects(px, py, game.hero.spriteId, 3, items[i][0], items[i][1], 48, 72 + (game.hero.kind != 21 && game.hero.kind != 31 ? 40 : 0))) {
                    wallIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same as hitTarget, but with a fixed 48x40 box and a hero box 10 tall instead of 3. It also
     * writes wallIndex, so the caller must read that field before calling either method again.
     */
    public boolean hitTarget2(int px, int py, short[][] items) {
        if (items == null) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i][2] == 0) {
                if (GameResources.intersects(px, py, game.hero.spriteId, 10, items[i][0], items[i][1], 48, 40)) {
                    wallIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses a 72x24 box, records the first hit in hitTargetIndex and sets targetY to y - 20.
     */
    public boolean hitTarget3(int px, int py, short[][] items) {
        if (items == null) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i][2] == 0) {
                if (GameResources.intersects(px, py, game.hero.spriteId, 10, items[i][0], items[i][1], 72, 24)) {
                    hitTargetIndex = i;
                    targetY = items[i][1] - 20;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean noopCheck(short[][] items) {
        if (items == null) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            /* intentionally empty */
        }
        return false;
    }

    /**
     * Scrolls five side-by-side copies of image id leftward by speed pixels per call. The offset
     * is static and shared by every caller, and for speeds up to the image width it stays within
     * (-width, 0]: width 240 and speed 3 take it 0, -3, ... to -240, which wraps to 0. Adding
     * cameraX keeps the strip fixed to the view.
     */
    public static void drawScrollingBackground(int id, int y, int speed, int frame) {
        Image bg = GameResources.getImage(id);
        int width = bg.getWidth();
        bg.getHeight();

        scrollOffset -= speed;
        if (scrollOffset <= -width) {
            scrollOffset += width;
        }

        for (int i = 0; i < 5; i++) {
            int px = scrollOffset + i * width;

            Painter.queueImageById(id, px + cameraX, y, 20, (byte) 0, frame);
        }
    }

    /** Draws the currently visible map tiles for the active level. */
    public void drawTiles() {
        // Covers two more tiles per axis than fit whole in the view, so the partly visible tiles
        // at both edges are drawn. A 240-pixel view over 24-pixel tiles gives 12 columns.
        final int MAX_TILES_ACROSS = (viewWidth / tileWidth) + 2;
        final int MAX_TILES_DOWN = (viewHeight / tileHeight) + 2;
        // Flat index of the tile under the view's top-left corner. Example: cameraX 50 and cameraY
        // 30 with 24-pixel tiles and a 100-column map give (30/24)·100 + 50/24 = 102.
        int offsetInTiles = ((cameraY / tileHeight) * mapSize[0]) + (cameraX / tileWidth);
        // This local layer 11 hides the LAYER field (10), so tiles are queued on their own layer
        // apart from the spawn rows.
        final int LAYER = 11;
        int ax = 0;
        int ay = 0;
        byte transform;
        for (int ty = 0; ty < MAX_TILES_DOWN; ty++) {
            int start = offsetInTiles + (ty * mapSize[0]);
            int end = start + MAX_TILES_ACROSS;
            for (int i = start; i < end; i++) {
                // Indexes outside the tile array are skipped, so rows past the end of the map
                // queue nothing.
                if (i < tiles.length) {
                    if (i >= 0) {
                        // -1 marks an empty cell. Other values carry the tile type in the low 8
                        // bits and the transform in bits 0x100 and 0x200.
                        if (tiles[i] != -1) {
                            ay = (i / mapSize[0]) * tileHeight;
                            ax = (i % mapSize[0]) * tileWidth;
                            transform = tileTransformAt(i);

                            // Types missing from visibleTypes, including the WALL_COLOR type that
                            // loadMap removes, are not drawn. A found type maps to image
                            // TILE_SET_SIZE plus its position, the order loadMap passed to
                            // loadMapImages, and a fixed 24x24 region at the image origin is
                            // drawn.
                            if (indexOfType(tileAt(i)) != -1) {
                                Painter.queueImageRegion(GameResources.TILE_SET_SIZE + indexOfType(tileAt(i)), ax, ay, 0, 0, 24, 24, 20, transform, LAYER);
                            }
                        }
                    }
                }
            }
        }
    }

    /** Returns the local index of one tileType in the loaded tile type table.*/
    int indexOfType(int t) {
        // Linear search returning the first position of t in visibleTypes, or -1 when t is absent.
        // loadMap keeps the entries distinct.
        for (int i = 0; i < visibleTypes.length; i++) {
            if (visibleTypes[i] == t) {
                return i;
            }
        }
        return -1;
    }

    public void scanTileData(int x, int y, int layer) {
        for (int i = 0; i < tiles.length; i++) {
            if (!GameResources.isBitSet(tileData[i], (byte) 14)) {
            }
        }
    }

    /**
     * Queues one frame of world drawing: tiles and scenery when requested, then every object table
     * through its draw method. Each table always goes to the same method, and a null table draws
     * nothing, so a stage shows only the tables initStageData filled. The Graphics argument is
     * passed only to drawScenery.
     */
    public void render(Graphics g, boolean withTiles, boolean withScenery) {
        if (withTiles && tiles != null) {
            drawTiles();
        }

        if (withScenery) {
            drawScenery(g);
        }

        drawCoins(this.springSprites);

        // enemyStarts serves as the gate; the Enemy objects themselves come from this.enemies.
        drawEnemies(this.enemyStarts);
        drawSpikes(this.blockersA);
        drawBonus(this.blockersB);
        drawFlags(this.enemyPathsA);
        drawGates(this.enemyPathsB);
        drawWalkers(this.hazardsA);
        drawRunners(this.hazardsB);
        drawSigns(this.movingPlatformsA);
        drawSaws(this.movingPlatformsB);
        drawFires(this.springs);
        drawPlants(this.extraPlatforms);
        drawMenus(this.coinsA);
        drawBlocks(this.coinsB);
        drawSprites(this.floatersA, 102);
        drawSprites(this.floatersB, 103);
        drawSprites(this.floatersC, 104);
        drawSprites(this.floatersD, 105);
        drawFixedSprites(this.shootersA, 107);
        drawFixedSprites(this.shootersB, 108);
        drawFixedSprites(this.bonusItems, 70);
        // advanceBlink advances its ticks only when it is given a non-null table.
        advanceBlink(this.nullSprites);
        noopDraw(this.platforms);
        noopDraw3(this.extras);
        noopDraw2(this.movers);
    }

    /**
     * Stacks copies of image index in column x and moves them down by step pixels per frame,
     * repeating after viewHeight/step frames. Example: viewHeight 320 and step 20 give offsets 0,
     * 20, ..., 300 over 16 frames. lim draws twice the view height plus four images, so the copies
     * reach above the top of the view. step must lie between 1 and viewHeight, or the modulo
     * divides by zero.
     */
    public static void drawRepeatedTile(int index, int x, int step, int layer, boolean centerY) {

        Image img = GameResources.getImage(index);
        int height = img.getHeight();

        int lim = 2 * (viewHeight / height) + 2 * 2;

        int o = (MainCanvas.frameCount % (viewHeight / step)) * step;
        if (o >= viewHeight) {
            o = cameraY;
        }
        for (int i = 0; i < lim; i++) {
            Painter.queueImageById(index, x, cameraY + o - i * height + viewHeight, 20, (byte) 0, layer);
        }

    }

    /**
     * Queues the decorations and the backdrop for the current stage: an animated marker from
     * markerPositions, fixed flag animations on stages 1, 3 and 8, and then the background chosen
     * by stageId.
     */
    public void drawScenery(Graphics g) {
        // The marker is looked up by game.stageNumber, only for numbers below 15, and an x of -1
        // means the stage has none. markerFrames advances one frame per game frame and cycles all
        // four.
        if (game.stageNumber < 15 && game.stageNumber != STAGE_GLIDE && markerPositions[game.stageNumber][0] != -1) {

            Painter.queueImageInts(63, markerPositions[game.stageNumber][0], markerPositions[game.stageNumber][1], markerFrames[MainCanvas.frameCount % 4], 3, (byte) 0, 18);
        }

        if (game.stageNumber == 1) {
            // frameCount / 3 % 2 switches between the two flag frames every 3 frames. Stages 1 and
            // 3 draw the flags with transform 2; stage 8 draws them untransformed.
            Painter.queueImageInts(63, 2000, 304, flagFrames[MainCanvas.frameCount / 3 % 2], 3, (byte) 2, 18);
        }
        if (game.stageNumber == 3) {
            for (int i = 0; i < stage3Flags.length; i++) {
                Painter.queueImageInts(63, stage3Flags[i][0], stage3Flags[i][1], flagFrames[MainCanvas.frameCount / 3 % 2], 3, (byte) 2, 18);
            }
        }
        if (game.stageNumber == 8) {
            Painter.queueImageInts(63, stage8Flags[0][0], stage8Flags[0][1], flagFrames[MainCanvas.frameCount / 3 % 2], 3, (byte) 0, 18);
            Painter.queueImageInts(63, stage8Flags[1][0], stage8Flags[1][1], flagFrames[MainCanvas.frameCount / 3 % 2], 3, (byte) 0, 18);
        }
        if (!introDone && !game.paused && MainCanvas.state == 7) {
        }

        // The backdrop image depends on stageId. Every normal stage uses offset 70 in
        // drawBackground, so the backdrop moves at 7/8 of the camera speed.
        switch (stageId) {
            case 0:
            case 12:
            case 13:
            case 14:
                drawBackground(15, cameraY, 70, 1, true);
                break;
            case 1:
            case 3:
                drawBackground(17, cameraY, 70, 1, true);
                break;
            case 2:
            case 4:
                drawBackground(12, cameraY, 70, 1, true);
                break;
            case 5:
            case 6:
                drawBackground(18, cameraY, 70, 1, true);
                break;
            case 7:
                drawBackground(13, cameraY, 70, 1, true);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                drawBackground(14, cameraY, 70, 1, true);
                break;
            case 15:
                drawBackground(16, cameraY, 70, 1, true);
                break;
            case STAGE_GLIDE:
                // The glide stage has no map, so its backdrop is image 98 repeated every 240
                // pixels across levelWidth: 3600 / 240 + 1 = 16 copies.
                for (int l = 0; l < levelWidth / 240 + 1; l++) {

                    Painter.queueImageById(98, l * 240, 0, 20, (byte) 0, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces spawnData with the rows that Animations.loadAnimations reads; stageId 5, for
     * example, reads /singleData/singleData5.dat.
     */
    public void loadSingleData() {
        spawnData = Animations.loadAnimations("/singleData/singleData" + stageId + ".dat");
    }

    /**
     * Selects the spawn layer by game.stageNumber through the loadLevelN methods. When a layer
     * exists, it allocates one animation counter per spawn row, all starting at 0, for
     * nextAnimFrame and nextSlowAnimFrame.
     */
    public void loadLevelSprites() {
        spawnData = null;

        switch (game.stageNumber) {
            case 0:
                loadLevel0();
                break;
            case 1:
                loadLevel1();
                break;
            case 2:
                loadLevel2();
                break;
            case 3:
                loadLevel3();
                break;
            case 4:
                loadLevel4();
                break;
            case 5:
                loadLevel5();
                break;
            case 6:
                loadLevel6();
                break;
            case 7:
                loadLevel7();
                break;
            case 8:
                loadLevel8();
                break;
            case 9:
                loadLevel9();
                break;
            case 10:
                loadLevel10();
                break;
            case 11:
                loadLevel11();
                break;
            case 12:
                loadLevel12();
                break;
            case 13:
                loadLevel13();
                break;
            case 14:
                loadLevel14();
                break;
            case 15:
                loadLevel15();
                break;
            default:
                spawnData = null;
                break;
        }

        if (spawnData != null) {
            // The counters are indexed by spawn row, so this array must match spawnData's length
            // whenever spawnData is replaced.
            animCounters = new int[spawnData.length];
            for (int i = 0; i < animCounters.length; i++) {
                animCounters[i] = 0;
            }
        }
    }

    /**
     * Level-specific sprite spawn layers.
     * Each row is {type, x, y, transform}.
     */
    void loadLevel0() {
        // Rows are {type, x, y, transform}. The spawn-row draw helpers pass column 3 as the draw
        // transform.
        spawnData = new short[][]
                {
                        {55, 1180, 746, 0},
                        {56, 141, 702, 0},
                        {56, 1469, 556, 0},
                        {57, 530, 606, 0},
                        {57, 1400, 557, 0},
                        {59, 107, 703, 0},
                        {59, 1225, 748, 0},
                        {59, 1087, 316, 0},
                        {60, 48, 702, 0},
                        {60, 1133, 319, 0},
                        {62, 53, 702, 0},
                        {62, 1394, 558, 0},
                        {62, 1078, 319, 0},
                        {63, 565, 608, 0},
                        {63, 1585, 340, 0},
                        {64, 1056, 768, 0},
                        {66, 1056, 792, 0},
                        {66, 1056, 816, 0},
                        {66, 1056, 840, 0},
                        {67, 1008, 840, 0},
                        {67, 1080, 840, 0}
                };
    }

    /**
     * The two type -1 rows share their coordinates with stage 1's blockersB rows in initStageData.
     */
    void loadLevel1() {
        spawnData = new short[][]
                {
                        {-1, 1056, 360, 0},
                        {-1, 1536, 264, 0},
                        {12, 1269, 294, 0},
                        {15, 863, 242, 0},
                        {15, 1893, 194, 0},
                        {16, 384, 338, 0},
                        {16, 1428, 218, 0},
                        {16, 1357, 294, 0},
                        {17, 760, 242, 0},
                        {19, 960, 312, 0},
                        {19, 1464, 216, 0},
                        {20, 613, 344, 0},
                        {21, 462, 338, 0},
                        {21, 934, 315, 0}
                };
    }

    /**
     * Most rows are type 0, spaced 24 pixels apart along y = 504. In updateSprite only types 1 and
     * 2 read the transform column, through drawSpriteOffset; the other types draw untransformed.
     */
    void loadLevel2() {
        spawnData = new short[][]
                {
                        {0, 0, 504, 1},
                        {0, 24, 504, 1},
                        {0, 48, 504, 1},
                        {0, 96, 504, 1},
                        {0, 72, 504, 1},
                        {0, 120, 504, 1},
                        {0, 144, 504, 1},
                        {0, 144, 504, 1},
                        {0, 168, 504, 1},
                        {0, 192, 504, 1},
                        {0, 216, 504, 1},
                        {0, 264, 504, 1},
                        {0, 240, 504, 1},
                        {0, 312, 504, 1},
                        {0, 288, 504, 1},
                        {0, 336, 504, 1},
                        {0, 360, 504, 1},
                        {0, 408, 504, 1},
                        {0, 384, 504, 1},
                        {0, 432, 504, 1},
                        {0, 480, 504, 1},
                        {0, 456, 504, 1},
                        {0, 504, 504, 1},
                        {0, 528, 504, 1},
                        {0, 552, 504, 1},
                        {0, 576, 504, 1},
                        {0, 600, 504, 1},
                        {0, 624, 504, 1},
                        {0, 648, 504, 1},
                        {0, 672, 504, 1},
                        {0, 696, 504, 1},
                        {0, 744, 504, 1},
                        {0, 768, 504, 1},
                        {0, 792, 504, 1},
                        {0, 816, 504, 1},
                        {0, 720, 504, 1},
                        {0, 936, 504, 0},
                        {0, 960, 504, 0},
                        {0, 984, 504, 0},
                        {0, 1032, 504, 0},
                        {0, 1008, 504, 0},
                        {0, 1056, 504, 0},
                        {0, 1104, 504, 0},
                        {0, 1080, 504, 0},
                        {0, 1128, 504, 0},
                        {0, 1152, 504, 0},
                        {0, 1176, 504, 0},
                        {0, 1200, 504, 0},
                        {0, 1224, 504, 0},
                        {0, 1248, 504, 0},
                        {0, 1272, 504, 0},
                        {0, 1320, 504, 0},
                        {0, 1296, 504, 0},
                        {0, 1344, 504, 0},
                        {0, 1368, 504, 0},
                        {0, 1392, 504, 0},
                        {0, 1416, 504, 0},
                        {0, 1560, 504, 0},
                        {0, 1584, 504, 0},
                        {0, 1632, 504, 0},
                        {0, 1608, 504, 0},
                        {0, 1656, 504, 0},
                        {0, 1680, 504, 0},
                        {0, 1704, 504, 0},
                        {0, 1728, 504, 0},
                        {0, 1872, 504, 0},
                        {0, 1896, 504, 0},
                        {0, 1920, 504, 0},
                        {0, 1944, 504, 0},
                        {0, 1968, 504, 0},
                        {0, 1992, 504, 0},
                        {0, 2016, 504, 0},
                        {0, 2040, 504, 0},
                        {0, 2184, 504, 1},
                        {0, 2208, 504, 1},
                        {0, 2232, 504, 1},
                        {0, 2256, 504, 1},
                        {0, 2280, 504, 1},
                        {0, 2304, 504, 1},
                        {0, 2328, 504, 1},
                        {0, 2352, 504, 1},
                        {0, 2496, 504, 1},
                        {0, 2520, 504, 1},
                        {0, 2544, 504, 1},
                        {0, 2592, 504, 1},
                        {0, 2568, 504, 1},
                        {0, 2616, 504, 1},
                        {0, 2640, 504, 1},
                        {0, 2664, 504, 1},
                        {0, 2688, 504, 1},
                        {0, 2712, 504, 1},
                        {0, 2736, 504, 1},
                        {0, 2760, 504, 1},
                        {0, 2784, 504, 1},
                        {0, 2808, 504, 1},
                        {0, 2832, 504, 1},
                        {0, 2856, 504, 1},
                        {0, 2880, 504, 1},
                        {0, 2928, 504, 1},
                        {0, 2904, 504, 1},
                        {0, 2976, 504, 1},
                        {0, 2952, 504, 1},
                        {0, 3024, 504, 1},
                        {0, 3000, 504, 1},
                        {0, 3048, 504, 1},
                        {0, 3096, 504, 1},
                        {0, 3072, 504, 1},
                        {0, 3120, 504, 1},
                        {0, 3144, 504, 1},
                        {0, 3168, 504, 1},
                        {0, 3192, 504, 1},
                        {0, 3216, 504, 1},
                        {0, 3240, 504, 1},
                        {0, 3264, 504, 1},
                        {0, 3288, 504, 1},
                        {0, 3312, 504, 1},
                        {0, 3336, 504, 1},
                        {0, 3360, 504, 1},
                        {0, 3384, 504, 1},
                        {0, 3408, 504, 1},
                        {0, 3432, 504, 1},
                        {0, 3480, 504, 1},
                        {0, 3480, 504, 1},
                        {0, 3456, 504, 1},
                        {0, 3528, 504, 1},
                        {0, 3552, 504, 1},
                        {0, 3576, 504, 1},
                        {0, 3504, 504, 1},
                        {1, 184, 507, 1},
                        {1, 1165, 504, 0},
                        {1, 1619, 507, 0},
                        {1, 1932, 504, 0},
                        {1, 2205, 503, 1},
                        {1, 2558, 506, 1},
                        {1, 2799, 506, 1},
                        {1, 3139, 503, 1},
                        {2, 174, 410, 0},
                        {2, 1248, 387, 0},
                        {2, 2876, 386, 0},
                        {2, 2969, 243, 0},
                        {2, 2568, 361, 0},
                        {2, 159, 503, 1},
                        {2, 604, 503, 1},
                        {2, 389, 505, 1},
                        {2, 1001, 503, 0},
                        {2, 1712, 504, 0},
                        {2, 1986, 501, 0},
                        {2, 2545, 503, 1},
                        {2, 3312, 504, 1},
                        {2, 3516, 502, 1},
                        {2, 3094, 501, 1},
                        {3, 435, 336, 0},
                        {3, 349, 410, 0},
                        {3, 1044, 386, 0},
                        {3, 2952, 241, 0},
                        {3, 3169, 386, 0},
                        {3, 3453, 121, 0},
                        {3, 756, 193, 1},
                        {3, 246, 506, 1},
                        {3, 709, 505, 1},
                        {3, 1349, 503, 0},
                        {3, 1687, 504, 0},
                        {3, 2323, 503, 1},
                        {3, 2687, 505, 1},
                        {6, 231, 147, 0},
                        {6, 618, 265, 0},
                        {6, 148, 410, 0},
                        {6, 1018, 385, 0},
                        {6, 2805, 386, 0},
                        {6, 3092, 172, 0},
                        {6, 3330, 120, 0},
                        {6, 3236, 388, 0},
                        {6, 412, 503, 1},
                        {6, 781, 503, 0},
                        {6, 971, 505, 0},
                        {6, 1367, 502, 0},
                        {6, 1574, 503, 0},
                        {6, 1887, 504, 0},
                        {6, 2618, 505, 1},
                        {6, 2877, 503, 1},
                        {6, 3420, 503, 1},
                        {7, 205, 145, 0},
                        {7, 369, 409, 0},
                        {7, 1263, 386, 0},
                        {7, 3185, 387, 0},
                        {7, 3356, 121, 0},
                        {7, 265, 409, 0},
                        {7, 507, 505, 1},
                        {7, 31, 504, 1},
                        {7, 1057, 504, 0},
                        {7, 1916, 506, 0},
                        {7, 2190, 505, 1},
                        {7, 2345, 506, 1},
                        {7, 2649, 503, 1},
                        {7, 2849, 501, 1},
                        {7, 3023, 505, 1},
                        {7, 3147, 502, 1},
                        {7, 3456, 502, 1},
                        {9, 312, 504, 1},
                        {9, 1080, 504, 0},
                        {9, 1248, 504, 0},
                        {9, 2256, 504, 1},
                        {9, 2712, 504, 1},
                        {9, 2976, 504, 1},
                        {9, 3216, 504, 1},
                        {9, 3360, 504, 1},
                        {9, 3552, 504, 1},
                        {10, 624, 504, 1},
                        {10, 72, 504, 1},
                        {10, 1296, 504, 0},
                        {10, 2016, 504, 0},
                        {10, 2952, 504, 1},
                        {10, 3480, 504, 1},
                        {12, 480, 336, 0},
                        {12, 1152, 384, 0},
                        {12, 3144, 168, 0},
                        {12, 2496, 360, 0},
                        {12, 3000, 384, 0},
                        {12, 3288, 384, 0},
                        {12, 240, 408, 1},
                        {13, 1104, 384, 0},
                        {13, 3096, 384, 0},
                        {13, 312, 408, 1}
                };
    }

    void loadLevel3() {
        spawnData = new short[][]
                {
                        {12, 358, 1637, 0},
                        {13, 233, 1325, 0},
                        {13, 297, 1641, 0},
                        {15, 13, 1469, 0},
                        {15, 93, 1638, 0},
                        {16, 73, 508, 0},
                        {17, 386, 1323, 0},
                        {17, 23, 1995, 0},
                        {19, 312, 1320, 0},
                        {19, 264, 2088, 0},
                        {20, 380, 294, 0},
                        {20, 129, 1781, 0},
                        {21, 95, 1466, 0},
                        {21, 170, 2044, 0},
                        {21, 78, 1201, 0}
                };
    }

    /**
     * Type 4 rows are the only ones here that updateSprite animates, alternating two 34x25 frames
     * on frame-count parity.
     */
    void loadLevel4() {
        spawnData = new short[][]
                {
                        {0, 0, 480, 0},
                        {0, 24, 480, 0},
                        {0, 48, 480, 0},
                        {0, 72, 480, 0},
                        {0, 96, 480, 0},
                        {0, 120, 480, 0},
                        {0, 144, 480, 0},
                        {0, 168, 480, 0},
                        {0, 192, 480, 0},
                        {0, 216, 480, 0},
                        {0, 240, 480, 0},
                        {0, 264, 480, 0},
                        {0, 288, 480, 0},
                        {0, 312, 480, 0},
                        {0, 360, 480, 0},
                        {0, 336, 480, 0},
                        {0, 384, 480, 0},
                        {0, 408, 480, 0},
                        {0, 432, 480, 0},
                        {0, 456, 480, 0},
                        {2, 1, 480, 1},
                        {2, 354, 432, 0},
                        {3, 164, 479, 0},
                        {3, 415, 480, 1},
                        {3, 458, 479, 1},
                        {3, 167, 336, 1},
                        {3, 312, 433, 0},
                        {4, 24, 264, 0},
                        {4, 192, 216, 0},
                        {4, 336, 288, 0},
                        {6, 68, 481, 1},
                        {6, 283, 481, 1},
                        {6, 28, 432, 1},
                        {6, 380, 432, 0},
                        {7, 96, 480, 1},
                        {7, 432, 480, 1},
                        {7, 24, 432, 0},
                        {8, 256, 480, 1},
                        {8, 397, 480, 1},
                        {8, 134, 433, 0},
                        {9, 24, 480, 1},
                        {9, 120, 480, 1},
                        {9, 216, 480, 1},
                        {9, 360, 480, 1},
                        {12, 192, 480, 0},
                        {12, 312, 480, 1},
                        {12, 96, 432, 1},
                        {13, 336, 432, 1}
                };
    }

    /**
     * Types 1 and 2 animate through their own per-row counters; the listed single-image types draw
     * one image each.
     */
    void loadLevel5() {
        spawnData = new short[][]
                {
                        {1, 2495, 265, 0},
                        {2, 2468, 244, 0},
                        {2, 2560, 245, 0},
                        {3, 360, 168, 0},
                        {3, 1584, 240, 0},
                        {3, 1488, 120, 0},
                        {3, 2136, 240, 0},
                        {3, 3120, 240, 0},
                        {5, 96, 240, 0},
                        {5, 1296, 240, 0},
                        {5, 2088, 240, 0},
                        {5, 2664, 120, 0},
                        {5, 2952, 216, 0},
                        {5, 288, 168, 0},
                        {6, 431, 245, 0},
                        {6, 774, 245, 0},
                        {6, 2879, 220, 0},
                        {8, 24, 240, 0},
                        {8, 1560, 240, 0},
                        {8, 2352, 240, 0},
                        {9, 1248, 240, 0},
                        {10, 651, 175, 0},
                        {10, 1339, 244, 0},
                        {10, 1417, 127, 0},
                        {10, 3371, 320, 0},
                        {11, 504, 240, 0},
                        {11, 1632, 240, 0},
                        {11, 2016, 240, 0},
                        {11, 2736, 120, 0},
                        {11, 3264, 216, 0}
                };
    }

    /**
     * A transform of 1 changes the drawing only of type 1 and 2 rows; updateSprite draws the other
     * types here, such as 3 and 5, untransformed.
     */
    void loadLevel6() {
        spawnData = new short[][]
                {
                        {1, 256, 2688, 0},
                        {1, 257, 566, 1},
                        {2, 228, 2666, 0},
                        {2, 326, 2666, 0},
                        {2, 221, 579, 1},
                        {2, 324, 579, 1},
                        {3, 144, 3216, 0},
                        {3, 288, 3024, 0},
                        {3, 216, 2808, 0},
                        {3, 168, 2520, 0},
                        {3, 48, 2232, 1},
                        {3, 96, 1800, 1},
                        {3, 120, 864, 1},
                        {3, 120, 528, 1},
                        {3, 336, 264, 1},
                        {3, 96, 192, 1},
                        {5, 72, 3144, 0},
                        {5, 264, 3216, 0},
                        {5, 48, 3072, 0},
                        {5, 48, 2880, 0},
                        {5, 96, 2808, 0},
                        {5, 96, 2664, 0},
                        {5, 168, 2160, 0},
                        {5, 24, 1800, 1},
                        {5, 240, 1584, 1},
                        {5, 288, 1392, 1},
                        {5, 72, 528, 1},
                        {5, 168, 720, 1},
                        {5, 288, 264, 1},
                        {5, 48, 192, 1},
                        {6, 14, 2527, 0},
                        {6, 17, 2886, 0},
                        {6, 14, 3223, 0},
                        {6, 315, 1589, 0},
                        {6, 21, 1278, 0},
                        {7, 24, 3072, 0},
                        {7, 24, 2232, 0},
                        {7, 312, 1392, 1},
                        {7, 312, 264, 1},
                        {7, 312, 864, 0},
                        {8, 0, 3504, 0},
                        {8, 240, 2016, 0},
                        {8, 168, 1584, 0},
                        {8, 96, 720, 0},
                        {9, 216, 2376, 0},
                        {9, 0, 1800, 0},
                        {9, 0, 1800, 0},
                        {9, 0, 192, 0},
                        {10, 318, 3436, 0},
                        {10, 244, 2456, 0},
                        {10, 102, 2384, 0},
                        {10, 195, 2020, 1},
                        {10, 109, 1347, 1},
                        {10, 96, 1016, 1},
                        {10, 287, 872, 0},
                        {11, 72, 3504, 0},
                        {11, 192, 3360, 0},
                        {11, 240, 2376, 0},
                        {11, 288, 2160, 1},
                        {11, 240, 1200, 1}
                };
    }

    /**
     * Stage 7 has no spawn layer, so loadLevelSprites skips the counter allocation and
     * updateAllSprites returns at once.
     */
    void loadLevel7() {
        spawnData = null;
    }

    void loadLevel8() {
        spawnData = new short[][]
                {
                        {6, 373, 961, 0},
                        {9, 264, 960, 0},
                        {9, 600, 960, 0},
                        {33, 171, 960, 0},
                        {33, 482, 960, 1},
                        {34, 178, 961, 0},
                        {34, 188, 961, 0},
                        {34, 199, 961, 0},
                        {34, 210, 961, 0},
                        {34, 221, 961, 0},
                        {34, 232, 961, 0},
                        {34, 243, 961, 0},
                        {34, 255, 961, 0},
                        {34, 490, 961, 0},
                        {34, 502, 961, 0},
                        {34, 514, 961, 0},
                        {34, 526, 961, 0},
                        {34, 536, 961, 0},
                        {34, 548, 961, 0},
                        {34, 560, 961, 0},
                        {34, 571, 961, 0},
                        {34, 582, 961, 0},
                        {34, 594, 961, 0},
                        {34, 606, 961, 0},
                        {36, 119, 416, 0},
                        {36, 149, 854, 1},
                        {36, 769, 685, 0},
                        {37, 820, 691, 0},
                        {37, 101, 853, 0},
                        {37, 48, 349, 0},
                        {37, 1216, 369, 0},
                        {38, 274, 807, 0},
                        {38, 671, 252, 0},
                        {38, 1643, 745, 0},
                        {38, 300, 315, 0},
                        {39, 1062, 371, 0},
                        {40, 804, 374, 0},
                        {41, 24, 744, 0},
                        {41, 312, 696, 0},
                        {41, 216, 312, 0},
                        {41, 840, 576, 0},
                        {42, 96, 960, 0},
                        {42, 456, 960, 0},
                        {42, 999, 370, 0},
                        {42, 919, 263, 0},
                        {42, 1710, 745, 0},
                        {42, 910, 577, 0},
                        {44, 428, 804, 0},
                        {44, 882, 264, 0},
                        {44, 927, 688, 0},
                        {45, 160, 423, 0},
                        {45, 1227, 616, 0},
                        {47, 1603, 856, 0},
                        {48, 1032, 370, 0},
                        {48, 86, 349, 0},
                        {48, 1152, 265, 0},
                        {48, 97, 745, 0},
                        {48, 387, 696, 0},
                        {49, 48, 955, 0},
                        {49, 297, 803, 1},
                        {49, 657, 961, 0},
                        {49, 646, 249, 0},
                        {49, 1206, 614, 0},
                        {50, 943, 369, 0},
                        {50, 1557, 856, 0}
                };
    }

    void loadLevel9() {
        spawnData = new short[][]
                {
                        {9, 192, 600, 0},
                        {9, 576, 600, 0},
                        {9, 1032, 600, 0},
                        {9, 1272, 600, 0},
                        {33, 215, 600, 0},
                        {33, 525, 600, 0},
                        {33, 670, 600, 0},
                        {33, 836, 600, 0},
                        {33, 977, 600, 0},
                        {33, 1123, 600, 0},
                        {33, 1296, 600, 0},
                        {33, 1484, 600, 0},
                        {34, 224, 601, 0},
                        {34, 235, 601, 0},
                        {34, 247, 601, 0},
                        {34, 258, 601, 0},
                        {34, 270, 601, 0},
                        {34, 282, 601, 0},
                        {34, 293, 601, 0},
                        {34, 305, 601, 0},
                        {34, 318, 601, 0},
                        {34, 534, 601, 0},
                        {34, 546, 601, 0},
                        {34, 557, 601, 0},
                        {34, 568, 601, 0},
                        {34, 579, 601, 0},
                        {34, 590, 601, 0},
                        {34, 678, 601, 0},
                        {34, 689, 601, 0},
                        {34, 701, 601, 0},
                        {34, 713, 601, 0},
                        {34, 725, 601, 0},
                        {34, 736, 601, 0},
                        {34, 748, 601, 0},
                        {34, 844, 601, 0},
                        {34, 856, 601, 0},
                        {34, 868, 601, 0},
                        {34, 880, 601, 0},
                        {34, 985, 601, 0},
                        {34, 997, 601, 0},
                        {34, 1009, 601, 0},
                        {34, 1021, 601, 0},
                        {34, 1032, 601, 0},
                        {34, 1131, 601, 0},
                        {34, 1142, 601, 0},
                        {34, 1152, 601, 0},
                        {34, 1163, 601, 0},
                        {34, 1175, 601, 0},
                        {34, 1185, 601, 0},
                        {34, 1304, 601, 0},
                        {34, 1316, 601, 0},
                        {34, 1327, 601, 0},
                        {34, 1338, 601, 0},
                        {34, 1350, 601, 0},
                        {34, 1361, 601, 0},
                        {34, 1373, 601, 0},
                        {34, 1492, 600, 0},
                        {34, 1502, 600, 0},
                        {34, 1514, 601, 0},
                        {34, 1526, 601, 0},
                        {34, 1537, 601, 0},
                        {34, 1549, 601, 0},
                        {37, 159, 419, 0},
                        {37, 892, 602, 0},
                        {37, 1436, 602, 0},
                        {38, 638, 376, 0},
                        {38, 1713, 122, 0},
                        {38, 748, 602, 0},
                        {38, 1098, 601, 0},
                        {38, 1408, 602, 0},
                        {38, 902, 494, 0},
                        {39, 346, 416, 0},
                        {40, 336, 418, 0},
                        {41, 120, 312, 0},
                        {41, 1200, 600, 0},
                        {42, 427, 312, 0},
                        {42, 764, 417, 0},
                        {42, 1605, 225, 0},
                        {42, 327, 602, 0},
                        {42, 620, 600, 0},
                        {42, 424, 601, 0},
                        {42, 955, 601, 0},
                        {42, 1183, 600, 0},
                        {42, 1384, 601, 0},
                        {42, 1560, 601, 0},
                        {42, 938, 492, 0},
                        {44, 12, 419, 0},
                        {44, 604, 374, 0},
                        {44, 1672, 121, 0},
                        {47, 1231, 372, 0},
                        {48, 67, 313, 0},
                        {48, 365, 600, 0},
                        {48, 792, 418, 0},
                        {48, 1473, 602, 0},
                        {48, 1409, 131, 0},
                        {48, 1052, 419, 0},
                        {48, 1218, 374, 0},
                        {49, 478, 413, 0},
                        {49, 101, 600, 0},
                        {49, 650, 600, 0},
                        {49, 795, 601, 0},
                        {49, 929, 600, 0},
                        {49, 1082, 417, 0},
                        {50, 299, 420, 0},
                        {50, 1561, 228, 0}
                };
    }

    void loadLevel10() {
        spawnData = new short[][]
                {
                        {9, 264, 1080, 0},
                        {9, 672, 1080, 0},
                        {9, 1032, 1080, 0},
                        {9, 1776, 1080, 0},
                        {33, 189, 1080, 0},
                        {33, 412, 1080, 0},
                        {33, 724, 1080, 0},
                        {33, 1067, 1080, 0},
                        {33, 1396, 1080, 0},
                        {33, 1823, 1080, 0},
                        {34, 198, 1080, 0},
                        {34, 210, 1080, 0},
                        {34, 222, 1080, 0},
                        {34, 234, 1080, 0},
                        {34, 246, 1080, 0},
                        {34, 258, 1080, 0},
                        {34, 271, 1080, 0},
                        {34, 421, 1081, 0},
                        {34, 432, 1081, 0},
                        {34, 443, 1081, 0},
                        {34, 454, 1081, 0},
                        {34, 465, 1081, 0},
                        {34, 476, 1081, 0},
                        {34, 486, 1081, 0},
                        {34, 497, 1081, 0},
                        {34, 507, 1081, 0},
                        {34, 518, 1081, 0},
                        {34, 732, 1081, 0},
                        {34, 744, 1081, 0},
                        {34, 755, 1081, 0},
                        {34, 766, 1081, 0},
                        {34, 777, 1081, 0},
                        {34, 788, 1081, 0},
                        {34, 799, 1081, 0},
                        {34, 810, 1081, 0},
                        {34, 1077, 1080, 0},
                        {34, 1088, 1081, 0},
                        {34, 1099, 1081, 0},
                        {34, 1110, 1081, 0},
                        {34, 1121, 1081, 0},
                        {34, 1132, 1081, 0},
                        {34, 1143, 1081, 0},
                        {34, 1154, 1081, 0},
                        {34, 1165, 1081, 0},
                        {34, 1176, 1081, 0},
                        {34, 1187, 1081, 0},
                        {34, 1404, 1081, 0},
                        {34, 1415, 1081, 0},
                        {34, 1425, 1081, 0},
                        {34, 1436, 1081, 0},
                        {34, 1447, 1081, 0},
                        {34, 1459, 1081, 0},
                        {34, 1470, 1081, 0},
                        {34, 1482, 1081, 0},
                        {34, 1493, 1081, 0},
                        {34, 1504, 1081, 0},
                        {34, 1515, 1080, 0},
                        {34, 1527, 1081, 0},
                        {34, 1539, 1081, 0},
                        {34, 1831, 1081, 0},
                        {34, 1842, 1081, 0},
                        {34, 1853, 1081, 0},
                        {34, 1864, 1081, 0},
                        {34, 1874, 1081, 0},
                        {34, 1886, 1081, 0},
                        {36, 796, 230, 0},
                        {36, 358, 566, 0},
                        {36, 221, 611, 1},
                        {37, 124, 947, 0},
                        {37, 374, 1080, 0},
                        {37, 457, 565, 0},
                        {37, 1022, 227, 0},
                        {37, 1574, 928, 0},
                        {37, 1193, 1083, 0},
                        {37, 1809, 278, 0},
                        {38, 154, 1080, 0},
                        {38, 521, 1081, 0},
                        {38, 818, 1081, 0},
                        {38, 675, 566, 0},
                        {38, 831, 228, 0},
                        {38, 611, 98, 1},
                        {38, 1608, 927, 0},
                        {39, 935, 225, 1},
                        {40, 946, 226, 1},
                        {41, 648, 816, 0},
                        {41, 48, 96, 0},
                        {41, 1632, 816, 0},
                        {41, 1944, 168, 0},
                        {42, 369, 970, 0},
                        {42, 584, 817, 0},
                        {42, 492, 561, 0},
                        {42, 132, 97, 0},
                        {42, 559, 96, 1},
                        {42, 1294, 900, 0},
                        {42, 1691, 817, 0},
                        {42, 1549, 1080, 0},
                        {42, 1890, 168, 0},
                        {42, 1898, 1081, 0},
                        {44, 16, 952, 0},
                        {44, 112, 507, 0},
                        {44, 1770, 279, 0},
                        {47, 1318, 901, 0},
                        {48, 52, 952, 0},
                        {48, 611, 817, 0},
                        {48, 558, 1080, 0},
                        {48, 602, 457, 0},
                        {48, 165, 613, 0},
                        {48, 1374, 1081, 0},
                        {49, 303, 970, 0},
                        {49, 583, 1079, 0},
                        {49, 73, 504, 0},
                        {49, 782, 561, 0},
                        {49, 1575, 1079, 0},
                        {49, 1762, 925, 0},
                        {50, 660, 925, 0},
                        {50, 161, 614, 0},
                        {50, 403, 565, 0},
                        {50, 726, 565, 0},
                        {50, 1761, 925, 0}
                };
    }

    void loadLevel11() {
        spawnData = new short[][]
                {
                        {37, 579, 497, 0},
                        {38, 121, 493, 0},
                        {42, 91, 493, 0},
                        {42, 406, 493, 0},
                        {44, 333, 494, 0},
                        {48, 562, 496, 0},
                        {49, 150, 494, 0},
                        {49, 612, 495, 0},
                        {50, 658, 496, 0}
                };
    }

    void loadLevel12() {
        spawnData = new short[][]
                {
                        {53, 307, 3007, 0},
                        {53, 185, 2480, 0},
                        {53, 162, 1330, 0},
                        {53, 75, 438, 0},
                        {55, 58, 2765, 0},
                        {56, 59, 2936, 0},
                        {56, 154, 2769, 0},
                        {56, 57, 583, 0},
                        {57, 291, 2838, 0},
                        {57, 43, 2478, 0},
                        {57, 66, 2285, 0},
                        {57, 355, 2283, 0},
                        {57, 255, 1233, 0},
                        {57, 87, 582, 0},
                        {57, 271, 442, 0},
                        {58, 168, 2938, 0},
                        {58, 101, 1854, 0},
                        {59, 147, 2933, 0},
                        {59, 182, 2767, 0},
                        {59, 158, 2288, 0},
                        {59, 366, 2531, 0},
                        {59, 330, 2049, 0},
                        {59, 279, 1331, 0},
                        {59, 133, 703, 0},
                        {59, 290, 652, 0},
                        {59, 264, 152, 0},
                        {60, 235, 3007, 0},
                        {60, 288, 2530, 0},
                        {60, 43, 2289, 0},
                        {60, 44, 1856, 0},
                        {60, 156, 443, 0},
                        {60, 331, 153, 0},
                        {62, 309, 3006, 0},
                        {62, 45, 1856, 0},
                        {62, 97, 440, 0},
                        {62, 268, 153, 0},
                        {62, 78, 2764, 0},
                        {63, 363, 2839, 0},
                        {63, 179, 2290, 0},
                        {63, 157, 582, 0}
                };
    }

    void loadLevel13() {
        spawnData = new short[][]
                {
                        {53, 384, 264, 0},
                        {53, 360, 792, 0},
                        {54, 525, 223, 0},
                        {55, 263, 268, 0},
                        {55, 488, 606, 0},
                        {56, 497, 220, 0},
                        {56, 128, 244, 0},
                        {56, 412, 269, 0},
                        {56, 170, 364, 1},
                        {56, 196, 609, 0},
                        {56, 461, 605, 0},
                        {56, 370, 877, 0},
                        {56, 482, 796, 0},
                        {56, 1246, 295, 0},
                        {56, 1397, 195, 0},
                        {57, 240, 364, 0},
                        {57, 504, 484, 0},
                        {57, 576, 868, 0},
                        {57, 1416, 196, 0},
                        {58, 144, 360, 1},
                        {58, 1440, 288, 0},
                        {59, 590, 221, 0},
                        {59, 174, 461, 1},
                        {59, 597, 870, 0},
                        {59, 751, 751, 0},
                        {59, 1763, 702, 0},
                        {60, 82, 243, 0},
                        {60, 147, 461, 1},
                        {60, 593, 484, 0},
                        {60, 175, 608, 0},
                        {60, 290, 876, 0},
                        {60, 1246, 197, 0},
                        {60, 1418, 291, 0},
                        {61, 525, 366, 0},
                        {61, 145, 608, 0},
                        {61, 596, 751, 0},
                        {61, 1270, 295, 0},
                        {62, 24, 242, 0},
                        {62, 514, 605, 0},
                        {62, 200, 869, 0},
                        {62, 1301, 199, 0},
                        {62, 1756, 699, 0},
                        {63, 608, 223, 0},
                        {63, 260, 364, 0},
                        {63, 489, 485, 1},
                        {63, 201, 821, 0},
                        {63, 1803, 701, 0},
                        {64, 48, 888, 0},
                        {64, 696, 888, 0},
                        {64, 1320, 840, 0},
                        {66, 48, 912, 0},
                        {66, 48, 936, 0},
                        {66, 48, 960, 0},
                        {66, 696, 936, 0},
                        {66, 696, 912, 0},
                        {66, 696, 960, 0},
                        {66, 1320, 864, 0},
                        {66, 1320, 888, 0},
                        {66, 1320, 912, 0},
                        {66, 1320, 936, 0},
                        {66, 1320, 960, 0},
                        {67, 0, 960, 0},
                        {67, 72, 960, 0},
                        {67, 144, 960, 0},
                        {67, 216, 960, 0},
                        {67, 288, 960, 0},
                        {67, 360, 960, 0},
                        {67, 432, 960, 0},
                        {67, 504, 960, 0},
                        {67, 576, 960, 0},
                        {67, 648, 960, 0},
                        {67, 720, 960, 0},
                        {67, 792, 960, 0},
                        {67, 864, 960, 0},
                        {67, 936, 960, 0},
                        {67, 1008, 960, 0},
                        {67, 1080, 960, 0},
                        {67, 1152, 960, 0},
                        {67, 1224, 960, 0},
                        {67, 1296, 960, 0},
                        {67, 1368, 960, 0},
                        {67, 1440, 960, 0},
                        {67, 1512, 960, 0},
                        {67, 1584, 960, 0},
                        {67, 1656, 960, 0},
                        {67, 1728, 960, 0},
                        {67, 1800, 960, 0},
                        {67, 1848, 960, 0}
                };
    }

    void loadLevel14() {
        spawnData = new short[][]
                {
                        {54, 245, 947, 0},
                        {55, 501, 559, 0},
                        {56, 270, 943, 0},
                        {56, 621, 363, 0},
                        {56, 476, 557, 0},
                        {56, 1513, 749, 0},
                        {56, 1224, 387, 0},
                        {56, 1898, 532, 0},
                        {57, 624, 552, 0},
                        {57, 504, 360, 0},
                        {57, 1872, 528, 0},
                        {58, 480, 672, 0},
                        {58, 1464, 744, 0},
                        {59, 1168, 897, 0},
                        {59, 603, 366, 0},
                        {59, 1947, 364, 0},
                        {59, 1897, 776, 0},
                        {60, 1032, 723, 0},
                        {60, 465, 679, 0},
                        {60, 1584, 751, 0},
                        {60, 1887, 366, 0},
                        {61, 1119, 727, 0},
                        {61, 1864, 773, 0},
                        {62, 72, 936, 0},
                        {62, 1128, 720, 0},
                        {62, 600, 672, 0},
                        {62, 456, 360, 0},
                        {62, 1464, 744, 0},
                        {62, 1320, 384, 0},
                        {62, 1008, 456, 0},
                        {62, 1944, 360, 0},
                        {63, 133, 943, 0},
                        {63, 611, 675, 0},
                        {64, 1128, 1008, 0},
                        {64, 1224, 1008, 1},
                        {64, 1320, 1008, 0},
                        {64, 1416, 1008, 0},
                        {64, 1512, 1008, 0},
                        {64, 1968, 1008, 0},
                        {66, 1128, 1032, 0},
                        {66, 1128, 1056, 0},
                        {66, 1128, 1056, 0},
                        {66, 1128, 1080, 0},
                        {66, 1224, 1032, 1},
                        {66, 1224, 1056, 1},
                        {66, 1224, 1080, 1},
                        {66, 1320, 1032, 0},
                        {66, 1320, 1056, 0},
                        {66, 1320, 1080, 0},
                        {66, 1416, 1032, 0},
                        {66, 1416, 1056, 0},
                        {66, 1416, 1080, 0},
                        {66, 1512, 1032, 0},
                        {66, 1512, 1056, 0},
                        {66, 1512, 1080, 0},
                        {66, 1968, 1032, 0},
                        {66, 1968, 1056, 0},
                        {66, 1968, 1080, 0},
                        {67, 0, 1080, 0},
                        {67, 72, 1080, 0},
                        {67, 144, 1080, 0},
                        {67, 216, 1080, 0},
                        {67, 288, 1080, 0},
                        {67, 360, 1080, 0},
                        {67, 432, 1080, 0},
                        {67, 504, 1080, 0},
                        {67, 576, 1080, 0},
                        {67, 648, 1080, 0},
                        {67, 720, 1080, 0},
                        {67, 792, 1080, 0},
                        {67, 864, 1080, 0},
                        {67, 936, 1080, 0},
                        {67, 1008, 1080, 0},
                        {67, 1080, 1080, 0},
                        {67, 1152, 1080, 0},
                        {67, 1224, 1080, 0},
                        {67, 1296, 1080, 0},
                        {67, 1368, 1080, 0},
                        {67, 1440, 1080, 0},
                        {67, 1512, 1080, 0},
                        {67, 1584, 1080, 0},
                        {67, 1656, 1080, 0},
                        {67, 1728, 1080, 0},
                        {67, 1800, 1080, 0},
                        {67, 1872, 1080, 0},
                        {67, 1944, 1080, 0},
                        {67, 1968, 1080, 0},
                        {68, 72, 941, 0},
                        {68, 1184, 896, 0},
                        {68, 1440, 223, 0}
                };
    }

    void loadLevel15() {
        spawnData = new short[][]
                {
                        {69, 48, 312, 1},
                        {69, 192, 264, 1},
                        {69, 360, 288, 1},
                        {69, 432, 240, 1},
                        {69, 504, 312, 1},
                        {69, 96, 240, 1},
                        {69, 72, 480, 1},
                        {69, 216, 456, 1},
                        {69, 360, 480, 1},
                        {69, 480, 456, 1},
                        {70, 48, 480, 1},
                        {70, 216, 456, 1},
                        {70, 216, 264, 1},
                        {70, 384, 480, 1},
                        {70, 480, 456, 1},
                        {70, 360, 288, 1},
                        {70, 456, 240, 1},
                        {70, 528, 312, 1},
                        {70, 72, 312, 1},
                        {70, 96, 240, 1}
                };
    }

    /**
     * Draws spawn row spawnIndex at its x and y with anchor 20 and the row's transform, on layer
     * LAYER (10).
     */
    void drawSprite(int aID, int spawnIndex, int[] frames) {
        Painter.queueImageInts(aID, spawnData[spawnIndex][1], spawnData[spawnIndex][2], frames, 20, (byte) spawnData[spawnIndex][3], LAYER);
    }

    /**
     * Advances spawn row index's counter by one per call and returns base + counter % range, so
     * one call per frame steps one animation frame per frame. The counter resets to 0 after
     * passing 1000. Without counters the method returns 0, not base.
     */
    int nextAnimFrame(int index, int base, int range) {
        if (animCounters != null) {
            animCounters[index]++;
            if (animCounters[index] > 1000) {
                animCounters[index] = 0;
            }
            return base + (animCounters[index] % range);
        }

        return 0;
    }

    /** Draws the spawn row at index according to its type. */
    public void updateSprite(short[][] objectData, int index) {
        // Chooses the image by the row's type in column 0. Types 1 and 2 animate with the row's
        // own counter and apply its transform, types 4 and 14 animate from MainCanvas.frameCount,
        // and the other listed types draw one untransformed image on layer 10.
        int[][] frames;
        switch (objectData[index][0]) {
            case 1:
                frames = new int[][]
                        {
                                {0, 0, 64, 53},
                                {64, 0, 64, 20},
                                {64, 20, 64, 24},
                                {64, 45, 64, 28}
                        };
                // nextAnimFrame steps this row's counter, so the four frames cycle at one per
                // call.
                drawSpriteOffset(128, index, frames[nextAnimFrame(index, 0, frames.length)], 0);
                break;
            case 2:
                frames = new int[][]
                        {
                                {0, 0, 28, 70},
                                {28, 0, 28, 70},
                                {58, 0, 28, 70}
                        };
                drawSpriteOffset(131, index, frames[nextAnimFrame(index, 0, frames.length)], 0);
                break;
            case 3:
                Painter.queueImageById(133, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 4:
                frames = new int[][]
                        {
                                {0, 0, 34, 25},
                                {0, 25, 34, 25}
                        };
                // frameCount % 2 flips between the two frames every frame, the same for every type
                // 4 row.
                Painter.queueImageInts(134, objectData[index][1], objectData[index][2], frames[MainCanvas.frameCount % 2], 36, (byte) 0, 10);
                break;
            case 5:
                Painter.queueImageById(140, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 6:
                Painter.queueImageById(141, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 7:
                Painter.queueImageById(142, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 8:
                Painter.queueImageById(143, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 9:
                Painter.queueImageById(144, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 10:
                Painter.queueImageById(146, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 11:
                Painter.queueImageById(148, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 12:
                Painter.queueImageById(129, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 13:
                Painter.queueImageById(130, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 14:
                frames = new int[][]
                        {
                                {0, 0, 13, 31},
                                {13, 0, 21, 31},
                                {33, 0, 19, 31}
                        };
                Painter.queueImageInts(132, objectData[index][1], objectData[index][2], frames[MainCanvas.frameCount % 3], 36, (byte) 0, 10);
                break;
            case 15:
                Painter.queueImageById(135, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 16:
                Painter.queueImageById(136, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 17:
                Painter.queueImageById(137, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 18:
                Painter.queueImageById(138, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 19:
                Painter.queueImageById(139, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 20:
                Painter.queueImageById(145, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            case 21:
                Painter.queueImageById(147, objectData[index][1], objectData[index][2], 36, (byte) 0, 10);
                break;
            default:
                break;
        }
    }

    /**
     * Calls updateSprite for each spawn row in order. That queues the drawing and advances the
     * per-row animation counters.
     */
    public void updateAllSprites() {
        if (spawnData == null) {
            return;
        }

        for (int i = 0; i < spawnData.length; i++) {
            updateSprite(spawnData, i);
        }
    }

    /**
     * Draws a whole image at the spawn row's position with the row's transform, on LAYER plus
     * layerOffset.
     */
    void drawSpriteAt(int imageId, int spawnIndex, int layerOffset) {
        Painter.queueImageById(imageId, spawnData[spawnIndex][1], spawnData[spawnIndex][2], 36, (byte) spawnData[spawnIndex][3], LAYER + layerOffset);
    }

    /**
     * Same, but draws the given source rectangle; updateSprite uses it for types 1 and 2.
     */
    void drawSpriteOffset(int imageId, int spawnIndex, int[] frames, int layerOffset) {
        Painter.queueImageInts(imageId, spawnData[spawnIndex][1], spawnData[spawnIndex][2], frames, 36, (byte) spawnData[spawnIndex][3], LAYER + layerOffset);
    }

    /**
     * Draws the row 10 pixels above its stored y.
     */
    void drawSpriteAbove(int p, int imageId, int spawnIndex, int[] frames, int layerOffset) {
        Painter.queueImageInts(imageId, spawnData[spawnIndex][1], spawnData[spawnIndex][2] - 10, frames, 36, (byte) spawnData[spawnIndex][3], LAYER + layerOffset);
    }

    /**
     * Adds (dx, dy) to the row's stored position before drawing.
     */
    void drawSpriteShifted(int imageId, int spawnIndex, int[] frames, int dx, int dy, int layerOffset) {
        Painter.queueImageInts(imageId, spawnData[spawnIndex][1] + dx, spawnData[spawnIndex][2] + dy, frames, 36, (byte) spawnData[spawnIndex][3], LAYER + layerOffset);
    }

    /**
     * Applies the row's transform only when condition is true and draws untransformed otherwise,
     * at the shifted position.
     */
    void drawSpriteConditional(int imageId, int spawnIndex, boolean condition, int[] frames, int dx, int dy, int offsetLayer) {
        Painter.queueImageInts(imageId, spawnData[spawnIndex][1] + dx, spawnData[spawnIndex][2] + dy, frames, 36, condition ? (byte) spawnData[spawnIndex][3] : (byte) 0, LAYER + offsetLayer);
    }

    /**
     * Works like drawSpriteConditional, without the shift.
     */
    void drawSpriteFlagged(int imageId, int spawnIndex, int[] frames, boolean flag, int layerOffset) {
        Painter.queueImageInts(imageId, spawnData[spawnIndex][1], spawnData[spawnIndex][2], frames, 36, flag ? (byte) spawnData[spawnIndex][3] : (byte) 0, LAYER + layerOffset);
    }

    /**
     * Like nextAnimFrame, but divides the counter by coeff first, so each frame holds for coeff
     * calls. With coeff 3 and 4 frames, counters from 1 give 0, 0, 1, 1, 1, 2, ... coeff must not
     * be 0.
     */
    int nextSlowAnimFrame(int index, int base, int numOfFrames, int coeff) {

        if (animCounters != null) {
            animCounters[index]++;
            if (animCounters[index] > 1000) {
                animCounters[index] = 0;
            }

            return base + (animCounters[index] / coeff) % numOfFrames;
        }

        return 0;
    }

    /**
     * Uses the single animPhase counter instead of a per-row one, so every call advances it. Two
     * callers in the same frame each move it a step and can see different frames.
     */
    int nextSharedAnimFrame(int base, int numOfFrames, int coeff) {

        animPhase++;
        if (animPhase > 1000) {
            animPhase = 0;
        }
        return base + (animPhase / coeff) % numOfFrames;
    }

    /**
     * Advances the blink and animation ticks.
     */
    public void advanceBlink(short[][] items) {
        // For a null table nothing advances. Otherwise blinkTick alternates 0, 1 and animTick
        // cycles 0, 1, 2, one step per call.
        if (items == null) {
            return;
        }

        final int coinBlinkDuration = 2;

        if (++blinkTick >= coinBlinkDuration) {
            blinkTick = 0;
        }

        if (++animTick >= 3) {
            animTick = 0;
        }
    }

    /**
     * Applies a short screen-shake offset to the camera.
     */
    public void scrollShake() {

        // While shakeTime is positive it counts down by one per call and moves cameraY 2 pixels
        // down on even game frames and up on odd ones; shakeTime 4 gives four calls of jitter. The
        // clamp runs on every call, so a shake at the top or bottom of the map is cut off on that
        // side.
        if (shakeTime > 0) {
            shakeTime--;

            if (game.frameCount % 2 == 0) {
                cameraY = (short) (cameraY + 2);
            } else {
                cameraY = (short) (cameraY - 2);
            }
        }

        cameraY = (short) Math.max(cameraY, 0);
        cameraY = (short) Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
    }

    /**
     * Places the camera near the bottom of the map.
     */
    public void resetCameraY() {
        // Uses fixed 24-pixel rows and a 320-pixel view: a 40-row map gives 40·24 - 320 = 640. No
        // clamp follows, so a map shorter than 320 pixels gives a negative value.
        cameraY = mapSize[1] * 24 - 320;
    }

    /**
     * Follows a target horizontally with a lag that depends on the facing direction, and vertically within a fixed height.
     */
    public void followCamera(int objectX, int objectY, boolean facingLeft) {
        // The horizontal goal keeps the target 30 pixels from the view's trailing side: from the
        // left edge when facing right and from the right edge when facing left, so most of the
        // view lies ahead of the target.
        int horizontalOffset = 30;
        int cameraYLag = VERTICAL_LAG;

        // A held camera skips both axes and all the clamps.
        if (game.cameraHeld) {
            return;
        }

        if (facingLeft) {

            // Within 20 pixels of the goal the camera snaps to it; otherwise it moves 20 pixels
            // toward it. Example, facing right: objectX 500 from cameraX 400 steps to 420, 440 and
            // 460, then snaps to 470.
            if (Math.abs(objectX - (cameraX + viewWidth - horizontalOffset)) <= MAX_HORIZONTAL_CAMERA_SPEED) {
                cameraX = objectX - (viewWidth - horizontalOffset);
            } else {

                if (objectX - cameraX < viewWidth - horizontalOffset) {
                    cameraX -= MAX_HORIZONTAL_CAMERA_SPEED;
                }

                if (objectX - cameraX > viewWidth - horizontalOffset) {
                    cameraX += MAX_HORIZONTAL_CAMERA_SPEED;
                }
            }
        } else {

            if (Math.abs(objectX - (cameraX + horizontalOffset)) <= MAX_HORIZONTAL_CAMERA_SPEED) {
                cameraX = objectX - horizontalOffset;
            } else {

                if (objectX - cameraX > horizontalOffset) {
                    cameraX += MAX_HORIZONTAL_CAMERA_SPEED;
                }

                if (objectX - cameraX < horizontalOffset) {
                    cameraX -= MAX_HORIZONTAL_CAMERA_SPEED;
                }
            }
        }

        // Before introDone only the left edge is clamped, at 0. Afterwards the camera stays within
        // minCameraX..maxCameraX - 240.
        if (introDone) {

            cameraX = (short) Math.max(cameraX, minCameraX);
            cameraX = (short) Math.min(cameraX, maxCameraX - 240);
        } else {

            cameraX = (short) Math.max(cameraX, 0);
        }

        // The right edge here comes from levelWidth and a 240-pixel view width, not from mapSize
        // and viewWidth.
        cameraX = (short) Math.min(cameraX, levelWidth - 240);

        switch (game.stageNumber) {
            default:

                // Vertically the goal keeps the target VERTICAL_LAG (160) pixels below the top of
                // the view, approached at up to 20 pixels per call.
                if (Math.abs(objectY - cameraY - cameraYLag) > MAX_HORIZONTAL_CAMERA_SPEED) {
                    if (objectY - cameraY - cameraYLag >= MAX_HORIZONTAL_CAMERA_SPEED) {
                        cameraY += MAX_HORIZONTAL_CAMERA_SPEED;
                    } else {
                        cameraY -= MAX_HORIZONTAL_CAMERA_SPEED;
                    }
                } else {
                    cameraY = (short) (objectY - cameraYLag);
                }
                // cameraLimit is fixed at 320 here, so cameraY is kept within 0..320 - viewHeight;
                // with a 320-pixel view that pins it to 0.
                cameraLimit = 320;
                cameraY = (short) Math.max(cameraY, 0);
                cameraY = (short) Math.min(cameraY, cameraLimit - viewHeight);
                return;
        }

    }

    /**
     * Updates camera follow behavior for horizontally-oriented movement modes.
     */
    public void followCameraSmooth(int objectX, int objectY, boolean facingLeft) {
        // These offsets equal screenAnchorX's and screenAnchorY's initial values, so when the hero
        // faces right after centerCamera, the first call finds the camera already at its goal.
        int horizontalOffset = 80;
        int verticalOffset = 213;

        if (game.cameraHeld) {
            return;
        }

        // Nothing moves while the game is paused or before PlatformerPlayer.introDone is set, a
        // different flag from this instance's introDone.
        if (game.paused) {
            return;
        }

        if (!PlatformerPlayer.introDone) {
            return;
        }

        // stage 0 keeps the camera still horizontally until the combo count reaches 10
        if (game.stageNumber != 0 || !MainCanvas.inQuest || MainCanvas.questIndex >= 10) {
            if (facingLeft) {

                if (Math.abs(objectX - (cameraX + viewWidth - horizontalOffset)) <= MAX_HORIZONTAL_CAMERA_SPEED) {
                    cameraX = objectX - (viewWidth - horizontalOffset);
                } else {

                    if (objectX - cameraX < viewWidth - horizontalOffset) {
                        cameraX -= MAX_HORIZONTAL_CAMERA_SPEED;
                    }

                    if (objectX - cameraX > viewWidth - horizontalOffset) {
                        cameraX += MAX_HORIZONTAL_CAMERA_SPEED;
                    }
                }
            } else {

                if (Math.abs(objectX - (cameraX + horizontalOffset)) <= MAX_HORIZONTAL_CAMERA_SPEED) {
                    cameraX = objectX - horizontalOffset;
                } else {

                    if (objectX - cameraX > horizontalOffset) {
                        cameraX += MAX_HORIZONTAL_CAMERA_SPEED;
                    }

                    if (objectX - cameraX < horizontalOffset) {
                        cameraX -= MAX_HORIZONTAL_CAMERA_SPEED;
                    }
                }
            }

            if (introDone) {

                cameraX = (short) Math.max(cameraX, minCameraX);
                cameraX = (short) Math.min(cameraX, maxCameraX - 240);
            } else {

                cameraX = (short) Math.max(cameraX, 0);
            }

            // Unlike followCamera, the right edge here comes from the map size and viewWidth.
            cameraX = (short) Math.min(cameraX, mapSize[0] * tileWidth - viewWidth);
        }

        // Stages 4 and 6 skip vertical following, but the clamp at the end still applies to
        // cameraY.
        if (game.stageNumber != 4 && game.stageNumber != 6) {

            switch (game.stageNumber) {
                default:

                    // The vertical goal keeps the target 213 pixels below the top of the view,
                    // approached at up to 20 pixels per call.
                    if (Math.abs(objectY - cameraY - verticalOffset) > MAX_HORIZONTAL_CAMERA_SPEED) {
                        if (objectY - cameraY - verticalOffset >= MAX_HORIZONTAL_CAMERA_SPEED) {

                            cameraY += MAX_HORIZONTAL_CAMERA_SPEED;
                        } else {
                            cameraY -= MAX_HORIZONTAL_CAMERA_SPEED;
                        }
                    } else {

                        cameraY = (short) (objectY - verticalOffset);
                    }

                    break;
            }
        }

        cameraY = (short) Math.max(cameraY, 0);
        cameraY = (short) Math.min(cameraY, mapSize[1] * tileHeight - viewHeight);
    }

    /**
     * Returns the row-major index of the tile under pixel (i, j). There is no range check, so
     * callers first call tileValueAt, which returns -1 outside the map.
     */
    int tileIndexAt(int i, int j) {
        int col = i / tileWidth;
        return j / tileHeight * mapSize[0] + col;
    }

    /**
     * Tile class based on supplementary tile metadata.
     */
    public boolean isFallingSlopeAt(int x, int y) {
        // A slope (flag 2) counts as falling only when it is drawn flipped on x. Slopes with other
        // transforms are neither falling nor rising.
        if (tiles == null) {
            return false;
        }

        if (tileValueAt(x, y) == -1) {
            return false;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 2)) {
            if (tileTransformAt(tileIndexAt(x, y)) == GameResources.TRANSFORM_FLIP_X) {
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Tile class based on supplementary tile metadata.
     */
    public boolean isRisingSlopeAt(int x, int y) {
        // Rising means a slope (flag 2) drawn with no transform.
        if (tiles == null) {
            return false;
        }

        if (tileValueAt(x, y) == -1) {
            return false;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 2)) {
            if (tileTransformAt(tileIndexAt(x, y)) == GameResources.TRANSFORM_NONE) {
                return true;
            }

            return false;
        }
        return false;
    }

    public final boolean isSolidAt(int x, int y) {
        // True only for flag 3. Empty cells, positions outside the map and a map that has not been
        // loaded are not solid.
        if (tiles == null) {
            return false;
        }

        if (tileValueAt(x, y) == -1) {
            return false;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 3)) {
            return true;
        }
        return false;
    }

    public boolean isBlockedAt(int x, int y) {
        // Outside the map counts as blocked. Inside it, every flag except 0 blocks, because the
        // checks cover 1 to 4 and -1, which tileFlagMatches also reports for unknown flag values.
        if (tileValueAt(x, y) == -1) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 3)) {
            return true;
        }
        if (tileFlagMatches(tileIndexAt(x, y), 2)) {
            return true;
        }
        if (tileFlagMatches(tileIndexAt(x, y), 1)) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), -1)) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 4)) {
            return true;
        }
        return false;
    }

    public boolean isClimbableAt(int x, int y) {

        // Only flag 4 is climbable; positions outside the map are not.
        if (tileValueAt(x, y) == -1) {
            return false;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 4)) {
            return true;
        }

        return false;
    }

    public final boolean isFreeAt(int x, int y) {
        // Free means outside the map, no map loaded, or flag 2, 4, -1 or an unknown value. Flags
        // 0, 1 and 3 are not free.
        if (tiles == null) {
            return true;
        }

        if (tileValueAt(x, y) == -1) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 2)) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), -1)) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 4)) {
            return true;
        }
        return false;
    }

    public boolean isOpenAt(int x, int y) {
        // Accepts the same flags as isBlockedAt, so inside a loaded map it is false only on flag
        // 0; it also returns true when no map is loaded.
        if (tiles == null) {
            return true;
        }

        if (tileValueAt(x, y) == -1) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 3)) {
            return true;
        }
        if (tileFlagMatches(tileIndexAt(x, y), 2)) {
            return true;
        }
        if (tileFlagMatches(tileIndexAt(x, y), 1)) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), -1)) {
            return true;
        }

        if (tileFlagMatches(tileIndexAt(x, y), 4)) {
            return true;
        }
        return false;
    }

    public short tileValueAt(int x, int y) {
        // Converts a pixel position to a column and row. Division truncates toward zero, so with
        // 24-pixel tiles an x from -23 to -1 still lands in column 0.
        int col = x / tileWidth;
        int row = y / tileHeight;

        // Positions outside the map return -1, the same value that marks an empty cell.
        if (col < 0 || col >= mapSize[0]) {
            return -1;
        }
        if (row < 0 || row >= mapSize[1]) {
            return -1;
        }

        int index = row * mapSize[0] + col;

        short t = 0;

        // An exception while reading, for example with no map loaded, leaves the result at 0.
        try {

            t = tiles[index];

            // Strips the transform bits (0x100, 0x200) so that only the tile type 0..255 remains;
            // -1 stays -1.
            if (t > 255) {
                t = (short) (t & 255);
            }
        } catch (Exception e) {
        }

        return t;
    }

    /**
     * Returns bit 6 of b: the left shift moves it to bit 7 and the right shift brings it down to
     * bit 0. Example: b = 64 gives 128 >> 7 = 1, while b = 128 gives 256 >> 7 = 2, which the mask
     * turns into 0.
     */
    public static int getBit(int b) {
        b <<= 1;
        b >>= 7;
        return 1 & b;
    }

    /**
     * Keeps the low 6 bits, giving 0..63.
     */
    public static int mask6(int b) {
        return 63 & b;
    }

    /**
     * Reads a byte as 0..255: -1 becomes 255 and 127 stays 127.
     */
    static int unsignedByte(byte b) {
        int i = b;

        if (b < 0) {
            i += 256;
        }
        return i;
    }

    /**
     * Draws a full-screen tiled background image.
     */
    public static void drawBackground(int aID, int yOffset, int offset, int layer, boolean restart) {
        // Tiles image aID across the view at a parallax position. bgX = cameraX · offset · 10 /
        // 800 is then advanced by whole widths until the first copy starts less than one width
        // left of cameraX. Example: width 240, view 240, cameraX 800 and offset 70 give bgX 700,
        // and three copies at 700, 940 and 1180 cover the view's 800..1040.
        Image bg = GameResources.getImage(aID);
        int width = bg.getWidth();
        // calculate the needed tiles we need to fill the screen
        int cycles = (viewWidth / width) + 2;
        // Multiplying before dividing keeps the fraction; offset 70 scales the camera position by
        // 700/800.
        int bgX = cameraX * offset * 10 / 800;
        for (; cameraX - bgX >= width; bgX += width) {
        }

        for (int i = 0; i < cycles; i++) {
            // restart selects transform 0, otherwise transform 1. Every copy is drawn at y =
            // cameraY.
            Painter.queueImageById(aID, bgX + i * width, cameraY, 20, restart ? (byte) 0 : (byte) 1, layer);
        }
    }

    public void noopScroll(int value, int offset, boolean restart) {
        /* intentionally empty */
    }

    /**
     * Loads a map file from /mapdat/ and the images of the tile types it uses.
     */
    public void loadMap(String file) {

        // The file is read with DataInputStream, big-endian: two shorts stored in mapWidth and
        // mapHeight, tile height and tile width as bytes, then the row and column counts as
        // shorts, then one short per tile and one flag byte per tile, both in row-major order.
        tiles = null;
        // The path is /mapdat/ followed by the file name, e.g. /mapdat/m3.dat.
        DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/mapdat/" + file));
        try {

            mapWidth = in.readShort();

            mapHeight = in.readShort();

            tileHeight = in.readByte();

            tileWidth = in.readByte();

            mapSize[1] = in.readShort();

            mapSize[0] = in.readShort();

            // The tile and flag arrays are sized from the row and column counts, not from mapWidth
            // and mapHeight.
            int numOfTiles = mapSize[0] * mapSize[1];

            tiles = new short[numOfTiles];

            tileFlags = new byte[numOfTiles];

            for (int i = 0; i < tiles.length; i++) {

                tiles[i] = in.readShort();
            }

            for (int i = 0; i < tileFlags.length; i++) {

                tileFlags[i] = in.readByte();
            }

            // Collects each distinct tile type in order of first appearance. addUnique returns -1
            // for a type already present, so -1 itself is never added. Example: types 5, 5, 198, 7
            // give [5, 198, 7].
            Vector vT = new Vector();

            for (int i = 0; i < tiles.length; i++) {

                int t = addUnique(vT, tileAt(i));
                if (t != -1) {
                    vT.addElement(new Integer(t));
                }
            }

            visibleTypes = new int[vT.size()];
            for (int i = 0; i < visibleTypes.length; i++) {

                visibleTypes[i] = ((Integer) vT.elementAt(i)).intValue();
                // WALL_COLOR is replaced with -1 so that indexOfType cannot find it. The example
                // becomes [5, -1, 7], and type 7 then uses image TILE_SET_SIZE + 2.
                if (visibleTypes[i] == WALL_COLOR) {

                    visibleTypes[i] = -1;
                }
            }

            // Positions in visibleTypes must line up with the images drawTiles requests, so the
            // array must not be reordered after this call.
            GameResources.loadMapImages(visibleTypes, stageId);
        } catch (IOException e) {
        }
        // The stream is closed on both the normal and the failed read path.
        try {
            in.close();
        } catch (IOException e) {
        }

    }

    /**
     * Returns n when v holds no Integer equal to n, and -1 when it does. It never adds n to v
     * itself.
     */
    int addUnique(Vector v, int n) {
        for (int i = 0; i < v.size(); i++) {

            if (((Integer) v.elementAt(i)).intValue() == n) {

                return -1;
            }
        }

        return n;
    }

    /**
     * Returns the tile type at flat index i, with the transform bits removed as in tileValueAt. i
     * must lie inside the array.
     */
    short tileAt(int i) {
        short t = tiles[i];
        if (t > 255) {
            t = (short) (t & 255);
        }
        return t;
    }

    /** Returns the draw transform encoded in bits 0x100 and 0x200 of a tile. */
    byte tileTransformAt(int i) {
        // Both bits set (768) means rotate 180, bit 0x100 alone means flip y, and bit 0x200 alone
        // means flip x; e.g. 677 = 512 + 165 is type 165 flipped on x. The combined test must come
        // first, or a tile with both bits would match the 0x100 test.
        int t = -1;

        if ((tiles[i] & 768) == 768) {
            t = GameResources.TRANSFORM_ROTATE_180;
        } else if ((tiles[i] & 256) == 256) {
            t = GameResources.TRANSFORM_FLIP_Y;
        } else if ((tiles[i] & 512) == 512) {
            t = GameResources.TRANSFORM_FLIP_X;
        } else {
            t = GameResources.TRANSFORM_NONE;
        }
        return (byte) t;
    }

    /**
     * Checks whether the tile at index i has collision type t.
     */
    boolean tileFlagMatches(int i, int t) {
        // The switch maps flag values -1 to 4 to themselves and any other value to -1, so asking
        // for -1 matches both the void flag and any unknown flag, such as 7.
        byte f = tileFlags[i];

        int type;

        switch (f) {
            case TILE_VOID:
                type = TILE_VOID;
                break;
            case TILE_AIR:
                type = TILE_AIR;
                break;
            case TILE_SOLID:
                type = TILE_SOLID;
                break;
            case TILE_SLOPE:
                type = TILE_SLOPE;
                break;
            case TILE_WATER:
                type = TILE_WATER;
                break;
            case TILE_LADDER:
                type = TILE_LADDER;
                break;
            default:
                type = -1;
                break;
        }

        return type == t;
    }
}
