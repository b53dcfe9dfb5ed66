/**
 * Turns draw requests into entries of a shared render queue held in GameResources' parallel OBJ_
 * arrays, one slot per entry indexed by objectCount. Each queue method writes the fields its entry
 * needs into the current slot and calls advanceQueue, which records the slot in OBJ_TAG and moves
 * to the next of 400 slots; most first ask GameResources.isOnScreen and store nothing when it
 * refuses. The sprite helpers walk packed tables, turn each piece into an atlas rectangle, offset
 * and flip value, and pass it to queueImageRegion.
 */
public class Painter {

  /**
   * shapeRules[shapeIndex] is read as groups of four shorts, [atlas entry, orientation, x offset,
   * y offset], and atlas entry n occupies atlasLayout[4n] to [4n+3] as x, y, width, height. Any
   * exception, such as an out-of-range index, is caught, printed and ends the loop, so pieces
   * after the bad one are not queued while earlier ones stay queued.
   */
  public static final void drawShapes(final int atlasId , final int shapeIndex, final int drawX, final int drawY, final short[][] shapeRules, final short[] atlasLayout, final boolean mirrored, final boolean usePalette, final int layerZ) {
    try {
      final short[] shape = shapeRules[shapeIndex];

      for (int i = 0; i < shape.length; i += 4) {
        final int atlasBase = shape[i] << 2;
        final int orientation = shape[i + 1];

        final short atlasX = atlasLayout[atlasBase];
        final short atlasY = atlasLayout[atlasBase + 1];
        final short regionW = atlasLayout[atlasBase + 2];
        final short regionH = atlasLayout[atlasBase + 3];

        // The orientation is first recoded: 1 and 2 swap, 4 becomes 6, 5 becomes 4, 6 becomes 7, 7
        // becomes 5, and 0, 3 or any other value stays as it is.
        int transform = orientation;

        switch (transform) {
          case 1: transform = 2; break;
          case 2: transform = 1; break;
          case 3: transform = 3; break;
          case 4: transform = 6; break;
          case 5: transform = 4; break;
          case 6: transform = 7; break;
          case 7: transform = 5; break;
        }

        int finalX, finalY;

        // Mirroring negates the x offset and toggles bit 1 of the recoded value, e.g. 0 becomes 2
        // and 2 becomes 0.
        if (mirrored) {
          finalX = drawX - shape[i + 2];
          finalY = drawY + shape[i + 3];
          transform ^= 2;
        } else {
          finalX = drawX + shape[i + 2];
          finalY = drawY + shape[i + 3];
        }

        // Shifts the position by the region's size and maps the value to the flip code queued;
        // cases 5 and 7 subtract regionW from y and cases 6 and 7 subtract regionH from x, the
        // reverse of cases 1 to 3. Trace: orientation 1 unmirrored is recoded to 2, so x drops by
        // regionW and 1 is queued; mirrored it becomes 0, so nothing moves and 0 is queued.
        switch (transform) {
          case 1:
            finalY -= regionH;
            transform = 2;
            break;
          case 2:
            finalX -= regionW;
            transform = 1;
            break;
          case 3:
            finalX -= regionW;
            finalY -= regionH;
            transform = 3;
            break;
          case 4:
            transform = 6;
            break;
          case 5:
            finalY -= regionW;
            transform = 7;
            break;
          case 6:
            finalX -= regionH;
            transform = 4;
            break;
          case 7:
            finalX -= regionH;
            finalY -= regionW;
            transform = 5;
            break;
        }

        // Every piece here uses anchor 20, while the sprite-row helpers below pass 36.
        queueImageRegion(
          atlasId,
          finalX,
          finalY,
          atlasX,
          atlasY,
          regionW,
          regionH,
          20,
          (byte)transform,
          layerZ
        );
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * spriteRows holds five shorts per piece: rect index, x offset, y offset, x offset used when
   * mirrored, flip flag; its length must be a multiple of 5 or the last group reads past the end.
   * Rect bytes are read unsigned, so a stored -1 means 255. The flag becomes 0 or 1: unmirrored, 0
   * stays 0 and any nonzero gives 1; mirrored, the result is inverted.
   */
  public static void drawSpriteRowsByte(final int atlasId, final int originX, final int originY, final boolean mirrored, final short[] spriteRows, final byte[][] atlasCoords, final int layerZ) {
    for (int i = 0; i < spriteRows.length; i+=5) {
      queueImageRegion(
        atlasId,
        originX + spriteRows[i + (mirrored ? 3:1)],
        originY + spriteRows[i + 2],
        toUnsigned(atlasCoords[spriteRows[i]][0]),
        toUnsigned(atlasCoords[spriteRows[i]][1]),
        toUnsigned(atlasCoords[spriteRows[i]][2]),
        toUnsigned(atlasCoords[spriteRows[i]][3]),
        36,
        mirrored ? (spriteRows[i + 4] == 0 ? (byte)1 : (byte)0) : (spriteRows[i + 4] == 0 ? (byte)0 : (byte)1),
        layerZ
      );
    }
  }


  /**
   * Maps a signed byte to 0..255: -1 becomes 255, -128 becomes 128 and non-negative values are
   * unchanged, the same as b & 0xFF.
   */
  public static int toUnsigned(byte b) {
    int v = b;
    if (v < 0) v += 256;
    return v;
  }


  /**
   * Rows are bytes here, so the rect index is read unsigned (0 to 255) while the x and y offsets
   * stay signed, -128 to 127. The flag is queued as stored with bit 0 toggled when mirrored, so 2
   * would become 3 rather than 0 or 1 as in drawSpriteRowsByte.
   */
  public static void drawSpriteRowsShort(final int atlasId, final int originX, final int originY, final boolean mirrored, final short[][] atlasCoords, final byte[] spriteRows, final int layerZ) {
    for (int i = 0; i < spriteRows.length; i+=5) {
      queueImageRegion(
        atlasId,
        originX + spriteRows[i + (mirrored ? 3:1)],
        originY + spriteRows[i + 2],
        atlasCoords[toUnsigned(spriteRows[i])][0],
        atlasCoords[toUnsigned(spriteRows[i])][1],
        atlasCoords[toUnsigned(spriteRows[i])][2],
        atlasCoords[toUnsigned(spriteRows[i])][3],
        36,
        (mirrored ? (byte)(spriteRows[i + 4] ^ 1) : spriteRows[i + 4]),
        layerZ
      );
    }
  }


  /**
   * Same five-value layout with a short rect table; the index is used as a signed short, so it
   * must be 0 or more.
   */
  public static void drawSpriteRowsShortTable(final int atlasId, final int originX, final int originY, final boolean mirrored, final short[][] atlasRects, final short[] spriteRows, final int layerZ) {
    for (int i = 0; i < spriteRows.length; i+=5) {
      queueImageRegion(
        atlasId,
        originX + spriteRows[i + (mirrored ? 3:1)],
        originY + spriteRows[i + 2],
        atlasRects[spriteRows[i]][0],
        atlasRects[spriteRows[i]][1],
        atlasRects[spriteRows[i]][2],
        atlasRects[spriteRows[i]][3],
        36,
        mirrored ? (byte)(spriteRows[i + 4] ^ 1) : (byte)spriteRows[i + 4],
        layerZ
      );

    }
  }

  /**
   * Queues a kind-2 rect entry with arc start 0 and sweep 360, filled, anchor 36 and colour 0; it
   * is skipped when isOnScreen rejects the box.
   */
  public static void drawStandard(final int x, final int y, final int w, final int h,final int z)
  {
    queueRect((byte)2,x, y, w, h, 0, 360, true, 36, 0,z);
  }



  /**
   * Both tables are bytes, so the rect index and all four rect values are read unsigned, while the
   * x and y offsets stay signed bytes.
   */
  public static void drawSpriteRowsByteTable(final int atlasId, final int originX, final int originY, final boolean mirrored, final byte[][] atlasRects, final byte[] spriteRows, final int layerZ) {
    for (int i = 0; i < spriteRows.length; i+=5) {
      queueImageRegion(
        atlasId,
        originX + spriteRows[i + (mirrored ? 3:1)],
        originY + spriteRows[i + 2],
        toUnsigned(atlasRects[toUnsigned(spriteRows[i])][0]),
        toUnsigned(atlasRects[toUnsigned(spriteRows[i])][1]),
        toUnsigned(atlasRects[toUnsigned(spriteRows[i])][2]),
        toUnsigned(atlasRects[toUnsigned(spriteRows[i])][3]),
        36,
        mirrored ? (byte)(spriteRows[i + 4] ^ 1) : spriteRows[i + 4],
        layerZ
      );
    }
  }


  /**
   * Short rows index a byte table; the index stays signed and the rect values are read unsigned,
   * so each lies in 0 to 255.
   */
  public static void drawSpriteRowsMixed(final int atlasId, final int originX, final int originY, final boolean mirrored, final byte[][] atlasRects, final short[] spriteRows, final int layerZ) {
    for (int i = 0; i < spriteRows.length; i+=5) {
      queueImageRegion(
        atlasId,
        originX + spriteRows[i + (mirrored ? 3:1)],
        originY + spriteRows[i + 2],
        toUnsigned(atlasRects[spriteRows[i]][0]),
        toUnsigned(atlasRects[spriteRows[i]][1]),
        toUnsigned(atlasRects[spriteRows[i]][2]),
        toUnsigned(atlasRects[spriteRows[i]][3]),
        36,
        mirrored ? (byte)(spriteRows[i + 4] ^ 1) : (byte)spriteRows[i + 4],
        layerZ
      );
    }
  }


  // Records the current slot in the draw order and moves to the next slot of the 400-entry ring
  public static void advanceQueue() {
    // OBJ_FREE_INDEX only increases in this method while objectCount wraps: after slot 399 is
    // recorded, objectCount returns to 0 and the next entry overwrites slot 0.
    GameResources.OBJ_TAG[GameResources.OBJ_FREE_INDEX++] = GameResources.objectCount;

    if (++GameResources.objectCount == 400) {
      GameResources.objectCount = 0;
    }
  }

  /**
   * Always queued, with no on-screen test. Only text, kind, position, anchor, colour and depth are
   * written; other arrays keep whatever an earlier use of the slot left there.
   */
  public static void queueText(final byte kind, final String text, final int x, final int y, final int anchor, final int color, final int depth) {
    GameResources.OBJ_TEXT[GameResources.objectCount] = text;
    GameResources.OBJ_KIND[GameResources.objectCount] = (short)kind;
    GameResources.OBJ_X[GameResources.objectCount] = (short)x;
    GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
    GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
    GameResources.OBJ_COLOR[GameResources.objectCount] = color;
    GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;

    advanceQueue();
  }

  /**
   * Same as queueText plus a clip rectangle in OBJ_CLIP_X to OBJ_CLIP_H, also with no on-screen
   * test.
   */
  public static void queueTextFull(final byte kind, final String text, final int anchorX, final int anchorY, final int clipX, final int clipY, final int clipW, final int clipH, final int anchor, final int color, final int depth) {
    GameResources.OBJ_TEXT[GameResources.objectCount] = text;
    GameResources.OBJ_KIND[GameResources.objectCount] = (short)kind;
    GameResources.OBJ_X[GameResources.objectCount] = (short)anchorX;
    GameResources.OBJ_Y[GameResources.objectCount] = (short)anchorY;
    GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
    GameResources.OBJ_COLOR[GameResources.objectCount] = color;
    GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
    GameResources.OBJ_CLIP_X[GameResources.objectCount] = (short)clipX;
    GameResources.OBJ_CLIP_Y[GameResources.objectCount] = (short)clipY;
    GameResources.OBJ_CLIP_W[GameResources.objectCount] = (short)clipW;
    GameResources.OBJ_CLIP_H[GameResources.objectCount] = (short)clipH;

    advanceQueue();
  }

  /**
   * Positions and sizes are cast to short, so values outside -32768 to 32767 wrap; when isOnScreen
   * is false nothing is written and objectCount does not move.
   */
  public static void queueFilledRect(final byte kind, final int x, final int y, final int width, final int height, final boolean fill, final int anchor, final int color, final int depth) {
    if (GameResources.isOnScreen(x, y, width, height, anchor)) {
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)kind;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_W[GameResources.objectCount] = (short)width;
      GameResources.OBJ_H[GameResources.objectCount] = (short)height;
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_COLOR[GameResources.objectCount] = color;
      GameResources.OBJ_FILLED[GameResources.objectCount] = fill;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;

      advanceQueue();
    }
  }


  /**
   * Like queueFilledRect but also stores an arc start and sweep, both cast to short.
   */
  public static void queueRect(final byte kind, final int x, final int y, final int width, final int height, final int arcStart, final int arcSweep, final boolean fill, final int anchor, final int color, final int depth) {
    if (GameResources.isOnScreen(x, y, width, height, anchor)) {
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)kind;
      GameResources.OBJ_X[GameResources.objectCount] = (short) x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_W[GameResources.objectCount] = (short)width;
      GameResources.OBJ_H[GameResources.objectCount] = (short)height;
      GameResources.OBJ_ARC_START[GameResources.objectCount] = (short)arcStart;
      GameResources.OBJ_ARC_SWEEP[GameResources.objectCount] = (short)arcSweep;
      GameResources.OBJ_FILLED[GameResources.objectCount] = fill;
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_COLOR[GameResources.objectCount] =color;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;

      advanceQueue();
    }
  }

  /**
   * Stores the same box as queueFilledRect except the fill flag, which keeps the slot's earlier
   * value.
   */
  public static void queueSprite(final byte kind, final int x, final int y, final int width, final int height, final int anchor, final int color, final int depth) {
    if (GameResources.isOnScreen(x, y, width, height, anchor)) {
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)kind;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_W[GameResources.objectCount] = (short)width;
      GameResources.OBJ_H[GameResources.objectCount] = (short)height;
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_COLOR[GameResources.objectCount] = color;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;

      advanceQueue();
    }
  }

  /**
   * No on-screen test, and only OBJ_CLIP_X of the clip rectangle is written; spriteId is a byte,
   * so it covers -128 to 127.
   */
  public static void queueImage(final byte kind, final byte spriteId, final int x, final int y, final int clipX, final int anchor, final byte flip, final int depth) {
    GameResources.OBJ_SPRITE_ID[GameResources.objectCount] = (short)spriteId;
    GameResources.OBJ_X[GameResources.objectCount] = (short)x;
    GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
    GameResources.OBJ_CLIP_X[GameResources.objectCount] = (short)clipX;
    GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
    GameResources.OBJ_FLIP[GameResources.objectCount] = flip;
    GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
    GameResources.OBJ_KIND[GameResources.objectCount] = (short)kind;

    advanceQueue();
  }

  public static void queueImageById(final int imageId, final int x, final int y, final int anchor, final byte flip, final int depth) {
    // Calls GameResources.getImage four times to take the full image size for both the on-screen
    // test and the clip rectangle; kind is fixed at 5, as in the image-region methods below.
    if (GameResources.isOnScreen(x, y, GameResources.getImage(imageId).getWidth(), GameResources.getImage(imageId).getHeight(), anchor)) {
      GameResources.OBJ_SPRITE_ID[GameResources.objectCount] = (short)imageId;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_CLIP_X[GameResources.objectCount] = 0;
      GameResources.OBJ_CLIP_Y[GameResources.objectCount] = 0;
      GameResources.OBJ_CLIP_W[GameResources.objectCount] = (short)GameResources.getImage(imageId).getWidth();
      GameResources.OBJ_CLIP_H[GameResources.objectCount] = (short)GameResources.getImage(imageId).getHeight();
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_FLIP[GameResources.objectCount] = flip;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
      GameResources.OBJ_KIND[GameResources.objectCount] = 5;

      advanceQueue();
    }
  }

  public static void queueImageRegion(final int imageId, final int x, final int y, final int regionX, final int regionY, final int regionWidth, final int regionHeight, final int anchor, final byte flip, final int depth) {
    // Used by every sprite-row helper; the region's width and height, not the image size, decide
    // the on-screen test.
    if (GameResources.isOnScreen(x, y, regionWidth, regionHeight, anchor)) {
      GameResources.OBJ_SPRITE_ID[GameResources.objectCount] = (short)imageId;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_CLIP_X[GameResources.objectCount] = (short)regionX;
      GameResources.OBJ_CLIP_Y[GameResources.objectCount] = (short)regionY;
      GameResources.OBJ_CLIP_W[GameResources.objectCount] = (short)regionWidth;
      GameResources.OBJ_CLIP_H[GameResources.objectCount] = (short)regionHeight;
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_FLIP[GameResources.objectCount] = flip;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)5;

      advanceQueue();
    }
  }

  public static void queueImageBytes(final int imageId, final int x, final int y, final byte[] source, final int anchor, final byte flip, final int depth) {
    // source holds [x, y, width, height] as unsigned bytes, e.g. a stored -56 in source[2] gives
    // width 200.
    if (GameResources.isOnScreen(x, y, toUnsigned(source[2]), toUnsigned(source[3]), anchor)) {
      GameResources.OBJ_SPRITE_ID[GameResources.objectCount] = (short)imageId;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_CLIP_X[GameResources.objectCount] = (short)toUnsigned(source[0]);
      GameResources.OBJ_CLIP_Y[GameResources.objectCount] = (short)toUnsigned(source[1]);
      GameResources.OBJ_CLIP_W[GameResources.objectCount] = (short)toUnsigned(source[2]);
      GameResources.OBJ_CLIP_H[GameResources.objectCount] = (short)toUnsigned(source[3]);
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_FLIP[GameResources.objectCount] = flip;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)5;

      advanceQueue();
    }
  }

  public static void queueImageShorts(final int imageId, final int x, final int y, final short[] source, final int anchor, final byte flip, final int depth) {
    // source is [x, y, width, height] copied as shorts, taken as they are with no sign conversion.
    if (GameResources.isOnScreen(x, y, source[2], source[3], anchor)) {
      GameResources.OBJ_SPRITE_ID[GameResources.objectCount] = (short)imageId;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_CLIP_X[GameResources.objectCount] = source[0];
      GameResources.OBJ_CLIP_Y[GameResources.objectCount] = source[1];
      GameResources.OBJ_CLIP_W[GameResources.objectCount] = source[2];
      GameResources.OBJ_CLIP_H[GameResources.objectCount] = source[3];
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_FLIP[GameResources.objectCount] = flip;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)5;

      advanceQueue();
    }
  }

  public static void queueImageInts(final int imageId, final int x, final int y, final int[] source, final int anchor, final byte flip, final int depth) {
    // Same layout as queueImageShorts but int values are cast to short; Enemy.draw passes rows
    // such as {112, 0, 27, 44}.
    if (GameResources.isOnScreen(x, y, source[2], source[3], anchor)) {
      GameResources.OBJ_SPRITE_ID[GameResources.objectCount] = (short)imageId;
      GameResources.OBJ_X[GameResources.objectCount] = (short)x;
      GameResources.OBJ_Y[GameResources.objectCount] = (short)y;
      GameResources.OBJ_CLIP_X[GameResources.objectCount] = (short)source[0];
      GameResources.OBJ_CLIP_Y[GameResources.objectCount] = (short)source[1];
      GameResources.OBJ_CLIP_W[GameResources.objectCount] = (short)source[2];
      GameResources.OBJ_CLIP_H[GameResources.objectCount] = (short)source[3];
      GameResources.OBJ_ANCHOR[GameResources.objectCount] = anchor;
      GameResources.OBJ_FLIP[GameResources.objectCount] = flip;
      GameResources.OBJ_DEPTH[GameResources.objectCount] = (short)depth;
      GameResources.OBJ_KIND[GameResources.objectCount] = (short)5;

      advanceQueue();
    }
  }
}
