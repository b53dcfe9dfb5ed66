/*
 * Loads and caches the game's images and packed data files, tests boxes for overlap, and draws
 * queued shapes, text and image regions relative to the StageScreen camera. Images are fetched
 * lazily by index into IMAGE_NAMES and kept in IMAGE_CACHE, with mirrored or rotated copies cached
 * per transform. Ids of 300 and above are instead split into a tile set and an index into
 * TILE_IMAGES, which loadMapImages or loadImagesInto must fill before those ids are drawn. The pak
 * readers open classpath resources and subtract a count-derived shift from each stored byte. Draw
 * objects live in the parallel OBJ_* arrays, and drawObject renders one slot by reading every
 * array at the same index.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameResources {
        public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
        public static final int ANCHOR_HCENTER = 10;
        public static final int ANCHOR_VCENTER = 15;
        /**
         * Ids at or above this value are tile ids: getTileImage divides by it to pick the
         * TILE_IMAGES row and uses the remainder as the index in that row.
         */
        public static final int TILE_SET_SIZE = 300;
        public static final int ANCHOR_RIGHT = 20;
        public static final int ANCHOR_BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;
        public static final int TRANSFORM_COUNT = 3;
        /**
         * Lazily filled by getImage, one slot per position in IMAGE_NAMES; cleared by clearImage
         * and clearAllImages.
         */
        private static Image[] IMAGE_CACHE = new Image[149];
        private static Image[][] TILE_IMAGES = new Image[2][];
        /**
         * One row per transform code 0 to TRANSFORM_COUNT, indexed by image id; only rows 1 to 3
         * are ever written by getTransformedImage.
         */
        private static Image[][] TRANSFORMED_IMAGES = new Image[TRANSFORM_COUNT + 1][149];
        public static final byte TRANSFORM_NONE = 0;
        public static final byte TRANSFORM_FLIP_X = 1;
        public static final byte TRANSFORM_FLIP_Y = 2;
        public static final byte TRANSFORM_ROTATE_180 = 3;
        public static final int TRANSFORM_MIRROR = 4;
        public static final int TRANSFORM_MIRROR_ROTATE_90 = 5;
        public static final int TRANSFORM_MIRROR_ROTATE_180 = 6;
        public static final int TRANSFORM_MIRROR_ROTATE_270 = 7;
        public static final String[] IMAGE_NAMES = new String[]{
            "1t","2","2t","3t","4t","5t","attack1","attack2","attack3","attack4","attacked","bboom","bg1","bg2","bg3","bg4","bg5","bg6","bg7","boss1","boss1_2","boss1_dangao","boss1_diaoluo","boss2_1",
            "boss2_appear","boss2_attack","boss2_die","boss2_shot","boss2_stay","BOSS4","boss4_2","boss4_blade","boss4_magic","boss4_shot","BOSS5_attack","boss5_shot","BOSS5_stay_die","bossB","box","caidaiSound",
            "caidan1","caidan2","caidan3","caidan4","caidan5","caidanbg","caidanfont","cloud","cloud2","cook","dici","downUp","fire","flower","font1","font2","font3","font4","guang","gundai","gundai2","ice","iceice","jiantou",
            "jiguan_pao","jiguan_zha1","jiguan_zha2","jiguan_zha3","jiguan_zha4","jinengicon","jushi","kaiji7","kaiji8","key2","kj01","kj02","kj03","kj04","kj05",
            "kj06","kj07","kj08","kj09","kj10","kj11","kj12","kj13","kj14","kj15","kj16","kj17","kj18","kj19","kj20","kj21","kj22","kj23","kuang1","littlegamebg","loadbg","loadtiao","loadtiao2","lumian1","lumian2",
            "lumian3","lumian4","motan","muban1","muban2","music","num1","num2","num3","peo1","role","shangren",
            "skill001","suodao1","suodao2","suodao3","suodao4","suodao5","wife","xiaren","yezhu","ying","ying_xiaoshi","zhongren","zs_dading","zs_daofang1","zs_daofang2","zs_huoba2","zs_huoyan"
            ,
            "zs_mogu","zs_niaowo","zs_potong","zs_potong2","zs_pozhong","zs_pubu","zs_ranshaomutou","zs_shi","zs_shi1","zs_shixiang1","zs_shu","zs_shu2","zs_shuijing","zs_shuzhuang","zs_waguan","zs_zhalan"};
        /**
         * Values stored in OBJ_KIND that select a branch in drawObject; kinds with no branch draw
         * nothing.
         */
        public static final byte SHAPE_ROUND_RECT = 0;
        public static final byte SHAPE_RECT = 1;
        public static final byte SHAPE_ARC = 2;
        public static final byte SHAPE_UNUSED_3 = 3;
        public static final byte SHAPE_TEXT = 4;
        public static final byte SHAPE_SPRITE = 5;
        public static final byte SHAPE_UNUSED_6 = 6;
        public static final byte SHAPE_TEXT_CLIPPED = 7;
        static int[] PAK_OFFSETS = null;
        static int[][] PIXEL_CACHE = new int[10][];
        static int[] UNUSED_SLOTS = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        public static final int MAX_OBJECTS = 400;
        static int objectCount = 0;
        /**
         * Parallel per-object arrays, MAX_OBJECTS slots each; drawObject reads position, size,
         * colour, anchor, clip rectangle, arc values, text, sprite id and flip for slot i from the
         * same index in each.
         */
        public static int[] OBJ_TAG = new int[MAX_OBJECTS];
        public static short OBJ_FREE_INDEX = 0;
        static short[] OBJ_CLIP_X = new short[MAX_OBJECTS];
        static short[] OBJ_CLIP_Y = new short[MAX_OBJECTS];
        static short[] OBJ_CLIP_W = new short[MAX_OBJECTS];
        static short[] OBJ_CLIP_H = new short[MAX_OBJECTS];
        static short[] OBJ_X = new short[MAX_OBJECTS];
        static short[] OBJ_Y = new short[MAX_OBJECTS];
        static short[] OBJ_W = new short[MAX_OBJECTS];
        static short[] OBJ_H = new short[MAX_OBJECTS];
        static short[] OBJ_ARC_START = new short[MAX_OBJECTS];
        static short[] OBJ_ARC_SWEEP = new short[MAX_OBJECTS];
        static short[] OBJ_DEPTH = new short[MAX_OBJECTS];
        static short[] OBJ_SPRITE_ID = new short[MAX_OBJECTS];
        static int[] OBJ_ANCHOR = new int[MAX_OBJECTS];
        static byte[] OBJ_FLIP = new byte[MAX_OBJECTS];
        static boolean[] OBJ_FILLED = new boolean[MAX_OBJECTS];
        static int[] OBJ_COLOR = new int[MAX_OBJECTS];
        static String[] OBJ_TEXT = new String[MAX_OBJECTS];
        static short[] OBJ_KIND = new short[MAX_OBJECTS];
        public static final byte OP_SET_CLIP = 15;
        public static final byte OP_CLEAR_CLIP = 14;
        public static final byte OP_DRAW_SHAPE = 13;
        public static final byte OP_DRAW_TEXT = 12;
        public static final byte OP_DRAW_SPRITE = 11;
        public static final byte OP_FILL = 10;
        public static final byte OP_STROKE = 9;
        public static final byte OP_ROTATE = 8;
        public static final byte OP_SCALE = 7;
        public static final byte OP_TRANSLATE = 6;
        public static final byte OP_ALPHA = 5;
        public static final byte OP_RESERVED_4 = 4;
        public static final byte OP_FRAME = 3;
        public static final byte OP_LAYER = 2;
        public static final byte OP_NOOP = 1;
        public static final byte OP_END = 0;

    /**
     * Tests a box that starts left of positionX by timer when grounded, or by ticks otherwise, and
     * is spriteId + timer + ticks wide. Example: positionX 100, grounded, timer 8, ticks 4,
     * spriteId 20 gives a box from 92 to 124.
     */
    public static boolean collidesFlipped(Actor a, int trg_x, int trg_y, int trg_w, int trg_h) {
        // the box is widened on the side the actor faces
        int defx = a.positionX + (a.grounded ? -a.timer : -a.ticks);
        int defy = a.positionY + PlatformerPlayer.groundOffset;
        if (intersects(defx, defy, a.spriteId+a.timer+a.ticks, a.boxHeight,trg_x, trg_y, trg_w, trg_h)) return true;
        return false;
    }

    /**
     * Uses positionX and positionY + groundOffset as the box's bottom-left corner, with spriteId
     * as the width and boxHeight as the height.
     */
    public static boolean collides(Actor a, int trg_x, int trg_y, int trg_w, int trg_h) {
        int defx = a.positionX;
        int defy = a.positionY + PlatformerPlayer.groundOffset;
        if (intersects(defx, defy, a.spriteId, a.boxHeight,trg_x, trg_y, trg_w, trg_h)) return true;
        return false;

    }

    /**
     * Only the first box gets groundOffset; the target box is tested as given.
     */
    public static boolean collidesRect(int defx, int defy, int defw, int defh, int trg_x, int trg_y, int trg_w, int trg_h) {
        defy+= PlatformerPlayer.groundOffset;
        if (intersects(defx, defy, defw, defh,trg_x, trg_y, trg_w, trg_h)) return true;
        return false;

    }

    /**
     * Tests the lower half of the actor's box against a target shifted right by spriteId, the same
     * amount used as the actor's width.
     */
    public static boolean collidesHalfWidth(Actor a, int trg_x, int trg_y, int trg_w, int trg_h) {
        if (intersects(a.positionX, a.positionY + PlatformerPlayer.groundOffset, a.spriteId, a.boxHeight/2, a.spriteId + trg_x, trg_y, trg_w, trg_h)) return true;
        return false;
    }

    /**
     * Queues a kind-2 shape in colour 0x3B3B3B with the values 0 and 360 as its angles, filled and
     * anchored bottom-left, on the given layer.
     */
    public static void drawTextBox(int x, int y, int recW,int  recH, int layer) {
        Painter.queueRect((byte) 2, x, y, recW, recH, 0,
          360, true, GameResources.ANCHOR_BOTTOM_LEFT, 0x3B3B3B, layer);
    }

    /**
     * A failed load leaves the slot null, so the load is tried again on the next call. An index
     * outside the cache throws.
     */
    public static Image getImage(int n) {
        Image img = IMAGE_CACHE[n];
        if (img == null) {
            IMAGE_CACHE[n] = loadImage(IMAGE_NAMES[n]);
            img = IMAGE_CACHE[n];
        }
        return img;
    }

        /**
         * Layout: a short entry count, then for each entry an unsigned short length followed by
         * that many bytes. Example: with 3 entries the shift is 3*2+1 = 7, so a stored byte of 10
         * comes back as 3. On an IOException the partly filled array, or null if the count was
         * never read, is returned.
         */
        public static final byte[][] loadByteArrays(String gsFileName) {
        byte[][] macBytes = null;
        try {
            DataInputStream lDis = new DataInputStream("".getClass().getResourceAsStream("/" + gsFileName)) ;

            short len = lDis.readShort();
            int i, j, lDiff;
            macBytes = new byte[len][];
            // every stored byte is shifted by twice the entry count plus one
            len <<= 1;
            ++len;

            for(i = 0; i < macBytes.length; ++i) {
                lDiff = toUnsignedShort(lDis.readShort());
                macBytes[i] = new byte[lDiff];
                lDis.readFully(macBytes[i]);

                for(j = lDiff - 1; j >= 0; --j) {
                    macBytes[i][j] -= len;
                }
            }

            lDis.close();
            lDis = null;
            return macBytes;
        } catch (IOException ex) {
        }
        return macBytes;
    }

        /**
         * Reads the same layout as loadByteArrays but keeps only the entry at index, skipping the
         * other entries' bytes. It still walks every length header to the end of the file. Returns
         * null if index is not below the count or if reading fails.
         */
        public static final byte[] loadPakEntry(String gsFileName, int index) {
        byte[] s = null;
        try {
            DataInputStream lDis = new DataInputStream("".getClass().getResourceAsStream("/" + gsFileName)) ;
            short count = lDis.readShort();
            // Same shift as loadByteArrays, computed in int: 3 entries give 7.
            int len = (count << 1) + 1;

            for(int i = 0; i < count; ++i) {
                int lDiff = toUnsignedShort(lDis.readShort());
                if (i == index) {
                    s = new byte[lDiff];
                    lDis.readFully(s);

                    for(int j = lDiff - 1; j >= 0; --j) {
                        s[j] -= len;
                    }
                } else {
                    lDis.skipBytes(lDiff);
                }
            }

            lDis.close();
            lDis = null;
            return s;
        } catch (IOException ex) {
        }
        return s;
    }

    /**
     * Recovers the unsigned value of a 16-bit short, e.g. -1 becomes 65535 and 100 stays 100.
     */
    public static int toUnsignedShort(short s) {
        int b = s;

        if (s < 0) {
            b = (65536 + s);
        }

        return b;
    }

    /**
     * Combines two stream bytes, high byte first, into a short. Values above 32767 come out
     * negative, so callers pass table values through toUnsignedShort before using them as sizes.
     */
    public static final short readUnsignedShort(InputStream lDis) throws Exception {
        short b = (short)(lDis.read() << 8 | lDis.read());
        return b;
    }

    public static Image flipImageX(Image src) {
        return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), Sprite.TRANS_MIRROR);
    }
    public static Image flipImageY(Image src) {
        return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), Sprite.TRANS_MIRROR_ROT180);
    }
    public static Image rotateImage180(Image src) {
        return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), Sprite.TRANS_ROT180);

    }

    /**
     * Transforms 1 to 3 are built once from the cached base image and then served from
     * TRANSFORMED_IMAGES. Transform 0 and any code above TRANSFORM_COUNT fall to the default
     * branch and return the untransformed image.
     */
    public static Image getTransformedImage(int imageId, int transform) {
        final Image image = getImage(imageId);
        if (transform <= TRANSFORM_COUNT && TRANSFORMED_IMAGES[transform][imageId] != null) {
            return TRANSFORMED_IMAGES[transform][imageId];
        }
        switch (transform) {
            case TRANSFORM_FLIP_X:
                TRANSFORMED_IMAGES[transform][imageId] =  flipImageX(image);
                break;
            case TRANSFORM_FLIP_Y:
                TRANSFORMED_IMAGES[transform][imageId] = flipImageY(image);
                break;
            case TRANSFORM_ROTATE_180:
                TRANSFORMED_IMAGES[transform][imageId] =  rotateImage180(image);
                break;
            default:
                return image;
        }
        return TRANSFORMED_IMAGES[transform][imageId];
    }

    /**
     * Example: id 305 gives set 1 and index 5. Throws if that row was never loaded.
     */
    public static Image getTileImage(int i) {
        int set = i /  TILE_SET_SIZE;
        i = i %  TILE_SET_SIZE;
        return TILE_IMAGES[set][i];
    }

    /**
     * Fills TILE_IMAGES[1] with one image per id, choosing the folder from mapIndex. A mapIndex
     * outside 0 to 15, or a failed load, leaves that slot null. The result is always null; callers
     * reach the images through getTileImage.
     */
    public static Image[] loadMapImages(int[] images, int mapIndex) {
        TILE_IMAGES[1] = new Image[images.length];
        for (int k = 0; k < images.length; ++k) {
            int id = images[k];
            try {
                if(mapIndex == 3 || mapIndex == 1)
                    TILE_IMAGES[1][k] = Image.createImage("/map5/"+id+".png");
                else if(mapIndex == 5 || mapIndex == 6)
                    TILE_IMAGES[1][k] = Image.createImage("/map6/"+id+".png");
                else if(mapIndex == 2 || mapIndex == 4)
                    TILE_IMAGES[1][k] = Image.createImage("/map0/"+id+".png");
                else if(mapIndex == 7)
                    TILE_IMAGES[1][k] = Image.createImage("/map1/"+id+".png");
                else if(mapIndex >=8 && mapIndex <12 )
                    TILE_IMAGES[1][k] = Image.createImage("/map2/"+id+".png");
                else if((mapIndex >=12 && mapIndex <15)||mapIndex==0)
                    TILE_IMAGES[1][k] = Image.createImage("/map3/"+id+".png");
                else if(mapIndex ==15)
                    TILE_IMAGES[1][k] = Image.createImage("/map4/"+id+".png");

            } catch (IOException e) {
            }
        }
        return null;
    }

     /**
      * Replaces row which of TILE_IMAGES with images named from /map/; any failed load leaves its
      * slot null and the loop continues.
      */
     public static Image[] loadImagesInto(String[] images, int which) {
        TILE_IMAGES[which] = null;
        TILE_IMAGES[which] = new Image[images.length];
        for (int k = 0; k < images.length; ++k) {
            try {
                    TILE_IMAGES[which][k] = Image.createImage("/map/"+images[k]+".png");
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The name parameter is not read; the stream is always /map.pak. Decoding matches
     * loadByteArrays.
     */
    public static final byte[][] loadMapPak(String gsFileName) {
        byte[][] macBytes = null;

        try {
            DataInputStream lDis = new DataInputStream("".getClass().getResourceAsStream("/map.pak"));
            short len = lDis.readShort();
            int i, j, lDiff;

            macBytes = new byte[len][];
            len <<= 1;
            ++len;

            for(i = 0; i < macBytes.length; ++i) {
                lDiff = toUnsignedShort(lDis.readShort());
                macBytes[i] = new byte[lDiff];
                lDis.readFully(macBytes[i]);

                for(j = lDiff - 1; j >= 0; --j) {
                    macBytes[i][j] -= len;
                }
            }

            lDis.close();
            lDis = null;
            return macBytes;
        } catch (IOException ex) {
        }

        return macBytes;
    }

    /**
     * Image.createImage with a width and height returns a mutable image that can be drawn into.
     */
    public static Image createBlankImage(int width, int height) {
        return Image.createImage(width, height);
    }

    /**
     * Prints the stack trace and returns null when the resource is absent or can't be decoded.
     */
    public static Image loadImage(String name) {
        Image img = null;
        try {
            img = Image.createImage("/images/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    public static void clearImage(int imgIndex) {
        IMAGE_CACHE[imgIndex] = null;
    }

    /**
     * Drops the indexed images and the map tile row; TILE_IMAGES[0] and the transformed copies in
     * TRANSFORMED_IMAGES are kept.
     */
    public static void clearAllImages() {
        for (int i = 0; i < IMAGE_CACHE.length; ++i) {
            clearImage(i);
        }
        TILE_IMAGES[1] = null;
    }

    /**
     * Draws part of an image, picking a tile image for ids of 300 and above and a named image
     * otherwise.
     */
    public static void drawImageRegion(Graphics g, int img_id,int x,int y,int clipx,int clipy, int clipw,int cliph, int anchor, int transform) {
        Image image = null;
        try
        {image = (img_id >= TILE_SET_SIZE ? getTileImage(img_id) : getImage(img_id));}
        catch(Exception e){  }
        // Maps transform codes 0 to 7 to the Sprite transform constants; any other code draws
        // untransformed.
        int trans = 0;
        switch(transform) {
            case 0: trans = 0; break;
            case 1: trans=Sprite.TRANS_MIRROR; break;
            case 2: trans=Sprite.TRANS_MIRROR_ROT180; break;
            case 3: trans=Sprite.TRANS_ROT180; break;
            case 4: trans=Sprite.TRANS_ROT90; break;
            case 5: trans=Sprite.TRANS_MIRROR_ROT270; break;
            case 6: trans=Sprite.TRANS_MIRROR_ROT90; break;
            case 7: trans=Sprite.TRANS_ROT270; break;
        }
        // Trims the region so it ends inside the image. Example: image width 64, clipx 48, clipw
        // 32 gives 80 >= 64, so clipw becomes 16. A region that starts outside the image or ends
        // up empty is not drawn.
        if(clipx + clipw >= image.getWidth())
            clipw = image.getWidth() - clipx;
        if(clipy + cliph >= image.getHeight())
            cliph = image.getHeight() - clipy;
        if(clipw > 0 && cliph > 0 && clipx >= 0 && clipy >= 0)
            g.drawRegion(image, clipx, clipy, clipw, cliph,trans, x, y, anchor);

    }

    /**
     * Converts the box to camera space and accepts it if any part lies inside 0 to 240 across and
     * 0 to 320 down. For bottom-left anchors BOX_Y is the bottom edge, so the vertical test moves
     * to the range 0 to 320 + BOX_H. Any other anchor is treated as visible.
     */
    public static final boolean isOnScreen(int BOX_X, int BOX_Y, int BOX_W, int BOX_H, int anc) {
        switch (anc) {
            case ANCHOR_TOP_LEFT:
                if (BOX_X - StageScreen.cameraX > -BOX_W && BOX_X - StageScreen.cameraX < 240 &&
                        BOX_Y - StageScreen.cameraY > -BOX_H && BOX_Y - StageScreen.cameraY < 320) {
                    return true;
                }
                break;
            case ANCHOR_BOTTOM_LEFT:
                if (BOX_X - StageScreen.cameraX > -BOX_W && BOX_X - StageScreen.cameraX < 240 &&
                        BOX_Y - StageScreen.cameraY > 0 && BOX_Y - StageScreen.cameraY < 320 + BOX_H) {
                    return true;
                }
                break;
            default:
                return true;
        }

        return false;
    }

    //Offset for Y's
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Both y values arrive as bottom edges; subtracting the heights turns them into top edges.
        // Example: y1 = 50, h1 = 20 gives a box spanning 30 to 50. Touching edges count as
        // overlap.
        y1 -= h1;
        y2 -= h2;
        if (x1 <= (x2 + w2) && x2 <= (x1 + w1) && y1 <= (y2 + h2) && y2 <= (y1 + h1)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike intersects, rectY is the top edge here, and points on the border count as inside.
     */
    public static boolean contains(int x, int y, int rectX, int rectY, int rectW, int rectH) {
        if (x >= rectX && x <= rectX + rectW && y >= rectY && y <= rectY + rectH) {
            return true;
        }
        return false;
    }

    /**
     * Uses the raw positions without groundOffset, so both actors are compared in the same space.
     */
    public static boolean overlaps(Actor a, Actor b) {
        if (intersects(a.positionX, a.positionY, a.spriteId, a.boxHeight, b.positionX, b.positionY, b.spriteId, b.boxHeight)) {
            return true;
        }
        return false;
    }

    public static void drawText(Graphics g, String txt, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(txt, x, y, anchor);
    }

    static void drawPlaceholder(Graphics g, int x, int y, int w, int h, int color, int anchor) {
    }

    /**
     * Converts the object's world position to camera space, then draws according to OBJ_KIND. For
     * the shape kinds, any anchor other than top-left is taken to mean y is the bottom edge.
     */
    public static void drawObject(Graphics g, int i) {

        int x = OBJ_X[i] - StageScreen.cameraX;
        int y = OBJ_Y[i] - StageScreen.cameraY;

        switch (OBJ_KIND[i]) {
            case SHAPE_ROUND_RECT:
                if (OBJ_ANCHOR[i] != (ANCHOR_TOP_LEFT))
                    y -= OBJ_H[i];
                g.setColor(OBJ_COLOR[i]);
                if (OBJ_FILLED[i])
                    g.fillRoundRect(x, y, OBJ_W[i], OBJ_H[i], OBJ_ARC_START[i], OBJ_ARC_SWEEP[i]);
                else
                    g.drawRoundRect(x, y, OBJ_W[i], OBJ_H[i], OBJ_ARC_START[i], OBJ_ARC_SWEEP[i]);
                break;
            case SHAPE_RECT:
                // Anchor value 3 places the rectangle's centre at (x, y).
                if(OBJ_ANCHOR[i] == 3){
                    x -= OBJ_W[i]/2;
                    y -= OBJ_H[i]/2;
                }
                else if (OBJ_ANCHOR[i] != ANCHOR_TOP_LEFT)
                    y -= OBJ_H[i];
                g.setColor(OBJ_COLOR[i]);
                if (OBJ_FILLED[i])
                    g.fillRect(x, y, OBJ_W[i], OBJ_H[i]);
                else
                    g.drawRect(x, y, OBJ_W[i], OBJ_H[i]);
                break;
            case SHAPE_ARC:
                if (OBJ_ANCHOR[i] != (GameResources.ANCHOR_TOP_LEFT))
                    y -= OBJ_H[i];
                g.setColor(OBJ_COLOR[i]);
                if (OBJ_FILLED[i])
                    g.fillArc(x, y, OBJ_W[i], OBJ_H[i], OBJ_ARC_START[i], OBJ_ARC_SWEEP[i]);
                else
                    g.drawArc(x, y, OBJ_W[i], OBJ_H[i], OBJ_ARC_START[i], OBJ_ARC_SWEEP[i]);
                break;
            case SHAPE_TEXT:
                drawText(g, OBJ_TEXT[i], x, y, OBJ_ANCHOR[i], OBJ_COLOR[i]);
                // Clearing the text after drawing means each queued string is drawn once, until
                // the slot is filled again.
                OBJ_TEXT[i] = null;
                break;
            case SHAPE_SPRITE:

                GameResources.drawImageRegion(g, OBJ_SPRITE_ID[i], x, y, OBJ_CLIP_X[i], OBJ_CLIP_Y[i], OBJ_CLIP_W[i], OBJ_CLIP_H[i], OBJ_ANCHOR[i], OBJ_FLIP[i]);

                break;
            case SHAPE_TEXT_CLIPPED:
                // The clip rectangle is stored in world coordinates and shifted by the camera like
                // the text position; afterwards the clip is reset to the full 240 by 320 area.
                g.setClip(OBJ_CLIP_X[i] - StageScreen.cameraX,
                        OBJ_CLIP_Y[i] - StageScreen.cameraY,
                        OBJ_CLIP_W[i], OBJ_CLIP_H[i]);
                g.setColor(OBJ_COLOR[i]);
                g.drawString(OBJ_TEXT[i], x, y, OBJ_ANCHOR[i]);
                OBJ_TEXT[i] = null;
                g.setClip(0, 0, 240, 320);
                break;
        }
    }

    /**
     * Example: s = 12 and bit = 2 gives (12 >> 2) & 1 = 1, so true.
     */
    public static boolean isBitSet(short s, byte bit) {
        return ((s >> bit) & 1) == 1;
    }

    /**
     * Layout: a marker short that must equal 'B', an entry count, then a start and end short per
     * entry. The table keeps start and length, e.g. start 10 and end 25 give length 15. Offsets
     * count from the end of the table, since skipBytes runs from there. Any failure, including a
     * missing resource or an index past the table, yields null.
     */
    public static byte[] loadPackedEntry(String path, int entryIndex) {
        DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(path));
        try {
            char magic = (char) readUnsignedShort(in);
            if (magic != 'B') return null;
            short entryCount = readUnsignedShort(in);
            short[] table = new short[entryCount * 2];
            for (int i = 0; i < entryCount; ++i) {
                table[i * 2] = readUnsignedShort(in);
                table[i * 2 + 1] = (short) (readUnsignedShort(in) - table[i * 2]);
            }
            int start = toUnsignedShort(table[entryIndex * 2]);
            int len = toUnsignedShort(table[entryIndex * 2 + 1]);
            byte[] data = new byte[len];
            in.skipBytes(start);
            in.readFully(data);
            in.close();
            return data;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Layout of /i.pak: a skipped header short, an entry count, then a start and end int per
     * entry. Offsets count from the end of the table. On failure the stack trace is printed and
     * null is returned unless the data array was already allocated.
     */
    public static byte[] loadIndexedEntry(int key) {
        InputStream in = "".getClass().getResourceAsStream("/i.pak");
        byte[] data = null;
        DataInputStream is = new DataInputStream(in);
        try {
            is.readShort();//skip header
            final short entryCount = is.readShort();
            int[] table = new int[entryCount * 2];
            for (int i = 0; i < table.length; ++i) {
                table[i] = is.readInt();
            }
            int start = table[key * 2];
            int len = table[key * 2 + 1] - start;
            data = new byte[len];
            is.skipBytes(start);
            is.readFully(data);
            in.close();
            is.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
