public class Painter {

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

        final int localX = drawX;
        final int localY = drawY;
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

        if (mirrored) {
          finalX = localX - shape[i + 2];
          finalY = localY + shape[i + 3];
          transform ^= 2;
        } else {
          finalX = localX + shape[i + 2];
          finalY = localY + shape[i + 3];
        }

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


  public static int toUnsigned(byte b) {
    int v = b;
    if (v < 0) v += 256;
    return v;
  }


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

  public static void drawStandard(final int x, final int y, final int w, final int h,final int z)
  {
    queueRect((byte)2,x, y, w, h, 0, 360, true, 36, 0,z);
  }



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
    Renderer.OBJ_TAG[Renderer.OBJ_FREE_INDEX++] = Renderer.objectCount;

    if (++Renderer.objectCount == 400) {
      Renderer.objectCount = 0;
    }
  }

  public static void queueText(final byte kind, final String text, final int x, final int y, final int anchor, final int color, final int depth) {
    Renderer.OBJ_TEXT[Renderer.objectCount] = text;
    Renderer.OBJ_KIND[Renderer.objectCount] = (short)kind;
    Renderer.OBJ_X[Renderer.objectCount] = (short)x;
    Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
    Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
    Renderer.OBJ_COLOR[Renderer.objectCount] = color;
    Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;

    advanceQueue();
  }

  public static void queueTextFull(final byte kind, final String text, final int anchorX, final int anchorY, final int clipX, final int clipY, final int clipW, final int clipH, final int anchor, final int color, final int depth) {
    Renderer.OBJ_TEXT[Renderer.objectCount] = text;
    Renderer.OBJ_KIND[Renderer.objectCount] = (short)kind;
    Renderer.OBJ_X[Renderer.objectCount] = (short)anchorX;
    Renderer.OBJ_Y[Renderer.objectCount] = (short)anchorY;
    Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
    Renderer.OBJ_COLOR[Renderer.objectCount] = color;
    Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
    Renderer.OBJ_CLIP_X[Renderer.objectCount] = (short)clipX;
    Renderer.OBJ_CLIP_Y[Renderer.objectCount] = (short)clipY;
    Renderer.OBJ_CLIP_W[Renderer.objectCount] = (short)clipW;
    Renderer.OBJ_CLIP_H[Renderer.objectCount] = (short)clipH;

    advanceQueue();
  }

  public static void queueSpriteFlipped(final byte kind, final int x, final int y, final int width, final int height, final boolean fill, final int anchor, final int color, final int depth) {
    if (Renderer.isOnScreen(x, y, width, height, anchor)) {
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)kind;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_W[Renderer.objectCount] = (short)width;
      Renderer.OBJ_H[Renderer.objectCount] = (short)height;
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_COLOR[Renderer.objectCount] = color;
      Renderer.OBJ_FILLED[Renderer.objectCount] = fill;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;

      advanceQueue();
    }
  }


  public static void queueRect(final byte kind, final int x, final int y, final int width, final int height, final int arcStart, final int arcSweep, final boolean fill, final int anchor, final int color, final int depth) {
    if (Renderer.isOnScreen(x, y, width, height, anchor)) {
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)kind;
      Renderer.OBJ_X[Renderer.objectCount] = (short) x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_W[Renderer.objectCount] = (short)width;
      Renderer.OBJ_H[Renderer.objectCount] = (short)height;
      Renderer.OBJ_ARC_START[Renderer.objectCount] = (short)arcStart;
      Renderer.OBJ_ARC_SWEEP[Renderer.objectCount] = (short)arcSweep;
      Renderer.OBJ_FILLED[Renderer.objectCount] = fill;
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_COLOR[Renderer.objectCount] =color;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;

      advanceQueue();
    }
  }

  public static void queueSprite(final byte kind, final int x, final int y, final int width, final int height, final int anchor, final int color, final int depth) {
    if (Renderer.isOnScreen(x, y, width, height, anchor)) {
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)kind;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_W[Renderer.objectCount] = (short)width;
      Renderer.OBJ_H[Renderer.objectCount] = (short)height;
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_COLOR[Renderer.objectCount] = color;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;

      advanceQueue();
    }
  }

  public static void queueImage(final byte kind, final byte spriteId, final int x, final int y, final int clipX, final int anchor, final byte flip, final int depth) {
    Renderer.OBJ_SPRITE_ID[Renderer.objectCount] = (short)spriteId;
    Renderer.OBJ_X[Renderer.objectCount] = (short)x;
    Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
    Renderer.OBJ_CLIP_X[Renderer.objectCount] = (short)clipX;
    Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
    Renderer.OBJ_FLIP[Renderer.objectCount] = flip;
    Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
    Renderer.OBJ_KIND[Renderer.objectCount] = (short)kind;

    advanceQueue();
  }

  public static void queueImageById(final int imageId, final int x, final int y, final int anchor, final byte flip, final int depth) {
    if (Renderer.isOnScreen(x, y, Renderer.getImage(imageId).getWidth(), Renderer.getImage(imageId).getHeight(), anchor)) {
      Renderer.OBJ_SPRITE_ID[Renderer.objectCount] = (short)imageId;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_CLIP_X[Renderer.objectCount] = 0;
      Renderer.OBJ_CLIP_Y[Renderer.objectCount] = 0;
      Renderer.OBJ_CLIP_W[Renderer.objectCount] = (short)Renderer.getImage(imageId).getWidth();
      Renderer.OBJ_CLIP_H[Renderer.objectCount] = (short)Renderer.getImage(imageId).getHeight();
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_FLIP[Renderer.objectCount] = flip;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
      Renderer.OBJ_KIND[Renderer.objectCount] = 5;

      advanceQueue();
    }
  }

  public static void queueImageRegion(final int imageId, final int x, final int y, final int regionX, final int regionY, final int regionWidth, final int regionHeight, final int anchor, final byte flip, final int depth) {
    if (Renderer.isOnScreen(x, y, regionWidth, regionHeight, anchor)) {
      Renderer.OBJ_SPRITE_ID[Renderer.objectCount] = (short)imageId;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_CLIP_X[Renderer.objectCount] = (short)regionX;
      Renderer.OBJ_CLIP_Y[Renderer.objectCount] = (short)regionY;
      Renderer.OBJ_CLIP_W[Renderer.objectCount] = (short)regionWidth;
      Renderer.OBJ_CLIP_H[Renderer.objectCount] = (short)regionHeight;
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_FLIP[Renderer.objectCount] = flip;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)5;

      advanceQueue();
    }
  }

  public static void queueImageBytes(final int imageId, final int x, final int y, final byte[] source, final int anchor, final byte flip, final int depth) {
    if (Renderer.isOnScreen(x, y, source[2], source[3], anchor)) {
      Renderer.OBJ_SPRITE_ID[Renderer.objectCount] = (short)imageId;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_CLIP_X[Renderer.objectCount] = (short)source[0];
      Renderer.OBJ_CLIP_Y[Renderer.objectCount] = (short)source[1];
      Renderer.OBJ_CLIP_W[Renderer.objectCount] = (short)source[2];
      Renderer.OBJ_CLIP_H[Renderer.objectCount] = (short)source[3];
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_FLIP[Renderer.objectCount] = flip;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)5;

      advanceQueue();
    }
  }

  public static void queueImageShorts(final int imageId, final int x, final int y, final short[] source, final int anchor, final byte flip, final int depth) {
    if (Renderer.isOnScreen(x, y, source[2], source[3], anchor)) {
      Renderer.OBJ_SPRITE_ID[Renderer.objectCount] = (short)imageId;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_CLIP_X[Renderer.objectCount] = source[0];
      Renderer.OBJ_CLIP_Y[Renderer.objectCount] = source[1];
      Renderer.OBJ_CLIP_W[Renderer.objectCount] = source[2];
      Renderer.OBJ_CLIP_H[Renderer.objectCount] = source[3];
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_FLIP[Renderer.objectCount] = flip;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)5;

      advanceQueue();
    }
  }

  public static void queueImageInts(final int imageId, final int x, final int y, final int[] source, final int anchor, final byte flip, final int depth) {
    if (Renderer.isOnScreen(x, y, source[2], source[3], anchor)) {
      Renderer.OBJ_SPRITE_ID[Renderer.objectCount] = (short)imageId;
      Renderer.OBJ_X[Renderer.objectCount] = (short)x;
      Renderer.OBJ_Y[Renderer.objectCount] = (short)y;
      Renderer.OBJ_CLIP_X[Renderer.objectCount] = (short)source[0];
      Renderer.OBJ_CLIP_Y[Renderer.objectCount] = (short)source[1];
      Renderer.OBJ_CLIP_W[Renderer.objectCount] = (short)source[2];
      Renderer.OBJ_CLIP_H[Renderer.objectCount] = (short)source[3];
      Renderer.OBJ_ANCHOR[Renderer.objectCount] = anchor;
      Renderer.OBJ_FLIP[Renderer.objectCount] = flip;
      Renderer.OBJ_DEPTH[Renderer.objectCount] = (short)depth;
      Renderer.OBJ_KIND[Renderer.objectCount] = (short)5;

      advanceQueue();
    }
  }
}
