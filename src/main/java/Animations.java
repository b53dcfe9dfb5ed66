public class Animations {
    static byte[][] animTable = new byte[0][];
    static byte[][] wingScript = new byte[0][];
    static byte[][] spitScript = new byte[0][];
    static byte[][] kickScript = new byte[0][];
    static byte[][] crateScript = new byte[0][];
    static byte[][] rollScript = new byte[0][];
    static byte[][] bossScript = new byte[0][];
    static byte[][] bombScript = new byte[0][];
    static byte[][] shotScript = new byte[0][];
    static byte[][] boltScript = new byte[0][];
    static byte[][] gemScript = new byte[0][];
    static byte[][] flyerScript = new byte[0][];
    static short[][] standFrames = new short[0][];
    static short[] standRects = new short[0];
    static short[][] standFramesAlt = new short[0][];
    static short[] standRectsAlt = new short[0];
    static short[][] wingFrames = new short[0][];
    static short[] wingRects = new short[0];
    static short[][] spitFrames = new short[0][];
    static short[] spitRects = new short[0];
    static short[][] kickFrames = new short[0][];
    static short[] kickRects = new short[0];
    static short[][] crateFrames = new short[0][];
    static short[] crateRects = new short[0];
    static short[][] crateFramesAlt = new short[0][];
    static short[] crateRectsAlt = new short[0];
    static short[][] rollFrames = new short[0][];
    static short[] rollRects = new short[0];
    static short[][] bombFrames = new short[0][];
    static short[] bombRects = new short[0];
    static short[][] shotFrames = new short[0][];
    static short[] shotRects = new short[0];
    static short[][] boltFrames = new short[0][];
    static short[] boltRects = new short[0];
    static short[][] gemFrames = new short[0][];
    static short[] gemRects = new short[0];
    static short[][] gemFramesAlt = new short[0][];
    static short[] gemRectsAlt = new short[0];
    static short[][] flyerFrames = new short[0][];
    static short[] flyerRects = new short[0];
    static short[][] flyerFramesAlt = new short[0][];
    static short[] flyerRectsAlt = new short[0];
    static short[] roleFrames, role2Frames; static short[][] roleTable, role2Table; static byte[] roleFlags, role2Flags;
    static Object[] loadRoleData(String f) { return new Object[]{new short[0], new short[0][], new byte[0]}; }
    static void applyRoles() {}
    static short[][] loadAnimations(String f) { return null; }
}
