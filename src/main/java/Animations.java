/*
 * Holds the animation data of the hero, the glider and each enemy type as static tables. The byte
 * scripts are rows of a state, the state to follow and a run of frame indices. The short frame
 * lists place numbered pieces cut from rectangle lists. Enemy frames and rectangles are generated
 * at class load by frames and rects on a fixed 32x64 grid. The hero's start empty until applyRoles
 * points them at the role fields, whose three types match what loadRoleData returns, and
 * loadAnimations reads a separate row-by-column short table.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class Animations {

    // hero and glider states: {state, nextState, frame...}; frames 0..28 standFrames, 29..52 standFramesAlt
    public static byte[][] animTable = {
            {0, 9, 0, 0},
            {4, 9, 28, 28},
            {5, 9, 28, 22, 23, 23},
            {6, 7, 12, 12, 13, 13, 14, 14, 14, 14, 14},
            {7, 7, 15, 16},
            {8, 19, 29, 30, 31, 31, 31, 31, 31, 31},
            {9, 9, 0, 0, 1, 1, 0, 0, 2, 2},
            {10, 9, 22, 23, 23, 28, 28, 37, 38, 38, 39, 39, 32, 33, 33, 33, 40, 41, 41, 42, 42, 42, 42},
            {11, 9, 24, 25, 26, 27, 27, 27},
            {12, 9, 43, 44, 45, 46, 47, 48, 49, 49},
            {13, 9, 32, 33, 34, 35, 36, 36, 36, 36},
            {14, 9, 3, 50, 51, 52, 3, 50, 51, 52, 3, 50, 51, 52, 3, 50, 51, 52, 3, 50, 51, 52},
            {15, 15, 15, 16},
            {17, 9, 30, 30, 30},
            {18, 9, 3, 3, 3, 3},
            {19, 19, -1, -1},
            {20, 9, 3, 50, 51, 52, 50, 51, 52},
            {21, 31, 4, 5, 6, 7},
            {23, 23, 28, 28},
            {25, 7, 18, 19, 20, 21},
            {29, 9, 17, 17},
            {31, 31, 8, 9, 10, 11},
            {32, 9, 22, 23, 23},
            {50, 9, 0, 0},
            {53, 53, 12, 13},
            {56, 9, 30, 30, 30, 30},
            {59, 59, 12, 13},
            {60, 60, 40, 40},
            {61, 60, 42, 43, 43},
            {62, 62, 40, 41}
    };

    // enemy scripts (PlatformerPlayer.update by actorType): {state, nextState, frame...}
    public static byte[][] wingScript = {
            {8, 19, 6, 6, 6, 6, 6, 6},
            {9, 21, 0, 0, 0, 0},
            {10, 21, 4, 4, 4, 4, 4, 4, 4},
            {12, 21, 5, 5, 5},
            {17, 21, 5, 5, 5},
            {19, 19, -1, -1},
            {21, 21, 0, 1, 2, 1},
            {24, 10, 3, 3, 3, 3, 3, 3},
            {56, 21, 5, 5, 5, 5}
    };

    /**
     * Frame indices here run 0..15, the 16 frames spitFrames builds; as in every table, the state
     * 8 row names 19 as next and the state 19 row holds only -1.
     */
    public static byte[][] spitScript = {
            {8, 19, 14, 14, 15, 15, 15, 15},
            {9, 21, 0, 0, 1, 1},
            {12, 21, 13, 13, 13},
            {15, 15, 12, 12},
            {17, 9, 13, 13, 13},
            {19, 19, -1, -1},
            {21, 9, 2, 3, 4, 5, 2, 3, 4, 5},
            {24, 42, 6, 7, 8, 9, 9},
            {42, 21, 10, 10, 11, 11},
            {56, 9, 13, 13, 13, 13}
    };

    /**
     * Indices reach 21, the last of the 22 kickFrames; state 42 names itself as next, and the
     * state 10 row leads into it.
     */
    public static byte[][] kickScript = {
            {8, 19, 19, 20, 21, 21, 21, 21},
            {9, 21, 0, 0, 1, 1},
            {10, 42, 10, 11, 12, 13, 13, 13},
            {12, 21, 18, 18, 18},
            {15, 15, 16, 16},
            {17, 9, 17, 17, 17},
            {19, 19, -1, -1},
            {21, 21, 2, 3, 4, 5},
            {24, 10, 6, 7, 8, 9},
            {42, 42, 14, 14, 15, 15},
            {56, 9, 17, 17, 17, 17}
    };

    /**
     * Indices reach 23, the last of the 24 bombFrames; the state 24 row runs six frames before
     * naming 42.
     */
    public static byte[][] bombScript = {
            {8, 19, 20, 21, 22, 23, 23, 23},
            {9, 21, 0, 0, 1, 1},
            {12, 21, 18, 18, 18},
            {15, 15, 14, 15},
            {17, 9, 16, 17, 17},
            {19, 19, -1, -1},
            {21, 21, 2, 3, 4, 5},
            {24, 42, 6, 7, 8, 9, 10, 11},
            {42, 42, 12, 12, 13, 13},
            {56, 9, 16, 16, 17, 17}
    };

    /**
     * Same states and successors as bombScript, with indices up to 19 within the 20 shotFrames;
     * only the frame numbers differ.
     */
    public static byte[][] shotScript = {
            {8, 19, 17, 18, 19, 19, 19, 19},
            {9, 21, 0, 0, 1, 1},
            {12, 21, 16, 16, 16},
            {15, 15, 14, 14},
            {17, 9, 15, 15, 15},
            {19, 19, -1, -1},
            {21, 21, 2, 3, 4, 5},
            {24, 42, 6, 7, 8, 9, 10, 11},
            {42, 42, 12, 12, 13, 13},
            {56, 9, 15, 15, 15, 15}
    };

    /**
     * Indices reach 19 as in shotScript, but this table adds a state 10 row leading to 42, and its
     * state 24 row leads to 10 rather than 42.
     */
    public static byte[][] boltScript = {
            {8, 19, 17, 18, 19, 19, 19, 19},
            {9, 21, 0, 0, 1, 1},
            {10, 42, 10, 11, 11, 11},
            {12, 21, 16, 16, 16},
            {15, 15, 14, 14},
            {17, 9, 15, 15, 15},
            {19, 19, -1, -1},
            {21, 21, 2, 3, 4, 5},
            {24, 10, 6, 7, 8, 9},
            {42, 42, 12, 12, 13, 13},
            {56, 9, 15, 15, 15, 15}
    };

    // boss scripts: crate 17, roll 18, boss 19 (not drawn), gem 30, flyer 31
    public static byte[][] crateScript = {
            {8, 19, 25, 26, 26, 26, 26, 26, 26, 26},
            {9, 21, 0, 0, 1, 1},
            {10, 21, 12, 13, 13, 13},
            {12, 12, 8, 9, 10, 11, 10, 11},
            {13, 21, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24},
            {15, 9, 0, 0},
            {17, 45, 14, 14, 14},
            {19, 19, -1, -1},
            {21, 21, 2, 3, 4, 5, 2, 3, 4, 5},
            {24, 24, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 6, 6},
            {45, 45, 15, 16},
            {56, 21, 14, 14, 14, 14}
    };

    /**
     * Indices stop at 15, the last of the 16 rollFrames; the state 13 row repeats frame 9 twenty
     * times.
     */
    public static byte[][] rollScript = {
            {8, 19, 14, 14, 15, 15, 15, 15, 15, 15},
            {9, 21, 0, 0, 1, 1},
            {12, 21, 6, 6, 7, 7, 8, 8, 7, 7, 6, 6, 7, 7, 8, 8, 7, 7, 6, 6, 7, 7, 8, 8, 7, 7, 6, 6, 7, 7, 8, 8, 7, 7, 6, 6, 7, 7, 8, 8, 7, 7, 6, 6, 7},
            {13, 21, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
            {17, 45, 12, 12, 12},
            {19, 19, -1, -1},
            {21, 21, 2, 3, 4, 5},
            {24, 24, 10, 10, 10, 10, 10, 10, 11, 11, 11, 11, 11, 11},
            {45, 45, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
            {56, 21, 12, 12, 12, 12}
    };

    /**
     * Indices stay within 0..5; unlike the other enemy tables, its state 9 row names 9 as next
     * rather than 21.
     */
    public static byte[][] bossScript = {
            {8, 19, 0, 0, 0, 0, 0, 0},
            {9, 9, 0, 0, 0, 0, 0, 0},
            {12, 9, 1, 1, 1, 1},
            {13, 9, 2, 2, 2, 2},
            {17, 45, 3, 3, 3},
            {19, 19, -1, -1},
            {21, 21, 4, 4},
            {24, 24, 5, 5, 5, 5, 5, 5},
            {45, 45, 3, 3},
            {56, 9, 3, 3, 3, 3}
    };

    /**
     * Indices reach 33: 0..27 fit the 28 gemFrames and 28..33 the 6 gemFramesAlt, which only the
     * state 8 and 13 rows use.
     */
    public static byte[][] gemScript = {
            {8, 19, 28, 29, 29, 29, 29, 29, 29, 29},
            {9, 21, 0, 0, 1, 1},
            {12, 21, 2, 2, 3, 3, 4, 4},
            {13, 21, 30, 30, 31, 31, 32, 32, 33, 33, 33, 33, 33, 33, 33, 33, 32, 32, 31, 30},
            {15, 9, 0, 0},
            {17, 45, 13, 13, 13},
            {19, 19, -1, -1},
            {21, 21, 14, 15, 16, 17},
            {24, 24, 18, 18, 18, 19, 19, 19, 20, 20, 20, 21, 21, 21},
            {45, 45, 22, 22, 23, 23, 24, 24, 25, 25},
            {56, 21, 13, 13, 13, 13}
    };

    /**
     * Indices reach 36: 0..30 fit the 31 flyerFrames and 31..36 the 6 flyerFramesAlt, which only
     * the state 8 and 13 rows use.
     */
    public static byte[][] flyerScript = {
            {8, 19, 31, 32, 32, 32, 32, 32, 32, 32},
            {9, 21, 0, 0, 1, 1},
            {11, 21, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10},
            {12, 21, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 14, 14},
            {13, 21, 33, 33, 33, 33, 33, 33, 34, 34, 34, 34, 34, 34, 35, 35, 35, 35, 35, 35, 36, 36, 36, 36, 36, 36, 36, 36},
            {15, 9, 0, 0},
            {17, 45, 2, 2, 2},
            {19, 19, -1, -1},
            {21, 21, 3, 4, 5, 6, 3, 4, 5, 6},
            {24, 24, 15, 15, 15, 15, 15, 16, 16, 16, 16, 16, 17, 17, 17, 17, 17, 18, 18, 18, 18, 18, 18, 18},
            {45, 45, 19, 19, 19, 19, 19, 20, 20, 20, 20, 20},
            {56, 21, 2, 2, 2, 2}
    };

    // frames for Painter.drawShapes: frame i = piece i {piece, orientation, dx, dy}; piece i = cell i of a 32x64 grid
    public static short[][] standFrames = new short[0][];
    /**
     * Like standFrames, this stays an empty array, not null, until applyRoles replaces it.
     */
    public static short[] standRects = new short[0];
    public static short[][] standFramesAlt = new short[0][];
    public static short[] standRectsAlt = new short[0];
    /**
     * Each enemy type gets a frame list and a rectangle list of the same count, so frame i names
     * piece i; frames(7) and rects(7) give 7 frames over 7 grid cells.
     */
    public static short[][] wingFrames = frames(7);
    public static short[] wingRects = rects(7);
    public static short[][] spitFrames = frames(16);
    public static short[] spitRects = rects(16);
    public static short[][] kickFrames = frames(22);
    public static short[] kickRects = rects(22);
    public static short[][] crateFrames = frames(19);
    public static short[] crateRects = rects(19);
    public static short[][] crateFramesAlt = frames(8);
    public static short[] crateRectsAlt = rects(8);
    public static short[][] rollFrames = frames(16);
    public static short[] rollRects = rects(16);
    public static short[][] bombFrames = frames(24);
    public static short[] bombRects = rects(24);
    public static short[][] shotFrames = frames(20);
    public static short[] shotRects = rects(20);
    public static short[][] boltFrames = frames(20);
    public static short[] boltRects = rects(20);
    public static short[][] gemFrames = frames(28);
    public static short[] gemRects = rects(28);
    public static short[][] gemFramesAlt = frames(6);
    public static short[] gemRectsAlt = rects(6);
    public static short[][] flyerFrames = frames(31);
    public static short[] flyerRects = rects(31);
    public static short[][] flyerFramesAlt = frames(6);
    public static short[] flyerRectsAlt = rects(6);

    // hero atlases "role" (image 114) and "2" (image 1) from /dat/role.dat, /dat/role2.dat: short n, n*4 shorts {x, y, w, h}; short f, f*{short len, len shorts}; f flag bytes
    public static short[] roleFrames;
    /**
     * These hold arrays of the three types loadRoleData returns, in its order: rectangles, frame
     * table, flags.
     */
    public static short[][] roleTable;
    public static byte[] roleFlags;
    public static short[] role2Frames;
    public static short[][] role2Table;
    public static byte[] role2Flags;

    /**
     * Builds count single-piece frames: frame i = {i, 0, -16, -64}, with orientation 0 and offsets
     * of minus half the 32-pixel cell width and minus the full 64-pixel height. A zero count
     * yields an empty array.
     */
    static short[][] frames(int count) {
        short[][] frames = new short[count][];
        for (int i = 0; i < count; i++) {
            frames[i] = new short[]{(short) i, 0, -16, -64};
        }
        return frames;
    }

    /**
     * Lays pieces out row by row, 8 cells to a 256-pixel row: piece i sits at x = i%8*32, y =
     * i/8*64. For i = 10 that is x 64, y 64; count pieces take count*4 shorts, so 28 for 7.
     */
    static short[] rects(int count) {
        short[] rects = new short[count * 4];
        for (int i = 0; i < count; i++) {
            rects[i * 4] = (short) (i % 8 * 32);
            rects[i * 4 + 1] = (short) (i / 8 * 64);
            rects[i * 4 + 2] = 32;
            rects[i * 4 + 3] = 64;
        }
        return rects;
    }

    /**
     * Reads the format described above the role fields from /dat/name and returns {rects, table,
     * flags}, so callers cast each slot. A missing resource (the null stream makes the first read
     * throw), a short file, or a negative count from a signed short is printed and yields three
     * empty arrays instead.
     */
    public static Object[] loadRoleData(String name) {
        try {
            DataInputStream in = new DataInputStream(Animations.class.getResourceAsStream("/dat/" + name));
            // The count is of rectangles of four shorts each, so n = 3 reads 12 values.
            short[] rects = new short[in.readShort() * 4];
            for (int i = 0; i < rects.length; i++) {
                rects[i] = in.readShort();
            }
            short[][] table = new short[in.readShort()][];
            for (int i = 0; i < table.length; i++) {
                // Each frame is prefixed by its own length, so frames can differ in size.
                table[i] = new short[in.readShort()];
                for (int j = 0; j < table[i].length; j++) {
                    table[i][j] = in.readShort();
                }
            }
            // One flag byte per frame; readFully throws if the stream ends early.
            byte[] flags = new byte[table.length];
            in.readFully(flags);
            in.close();
            return new Object[]{rects, table, flags};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{new short[0], new short[0][], new byte[0]};
        }
    }

    /**
     * Points the stand slots at the role arrays without copying, so a change to one shows through
     * the other. Before the role fields are set they are null, and calling this then replaces the
     * empty defaults with null.
     */
    public static void applyRoles() {
        standRects = roleFrames;
        standFrames = roleTable;
        standRectsAlt = role2Frames;
        standFramesAlt = role2Table;
    }

    // spawn file: short rows, short cols, rows*cols shorts
    public static short[][] loadAnimations(String path) {
        // A missing resource returns null here before any stream is wrapped.
        InputStream is = Animations.class.getResourceAsStream(path);
        if (is == null) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(is);
            // Every row gets the same column count, read once; rows 2 and cols 3 consume the next
            // six shorts, three per row.
            short[][] rows = new short[in.readShort()][];
            int cols = in.readShort();
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new short[cols];
                for (int j = 0; j < cols; j++) {
                    rows[i][j] = in.readShort();
                }
            }
            in.close();
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure also returns null, so null alone can't tell a missing file from a
            // malformed one.
            return null;
        }
    }
}
