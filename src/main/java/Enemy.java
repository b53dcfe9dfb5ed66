/**
 * Models an object that patrols along a track of short and long pieces laid end to end, animating
 * while it stands on long ones. The constructor builds the segments table from segmentTypes;
 * update moves posX between startX and the track end and runs the phase counter that sets frame;
 * draw queues the track images and the current frame through Painter, relying on update to keep
 * frame between 0 and 2.
 */
public class Enemy  {
  public static final byte MODE_ZERO_A = 0;

  public static final byte MODE_ONE_A = 1;

  public static final byte MODE_TWO_A = 2;

  public static final byte MODE_THREE_A = 3;

  public static final byte MODE_FOUR = 4;

  public static final byte MODE_ZERO_B = 0;

  public static final byte MODE_ONE_B = 1;

  public static final byte MODE_TWO_B = 2;

  public static final byte MODE_THREE_B = 3;

  public static final byte LEVEL_11 = 11;

  public static final byte LEVEL_17_A = 17;

  public static final byte LONG_SEGMENT_LENGTH = 30;

  public static final byte LEVEL_34 = 34;

  public static final byte LEVEL_24_A = 24;

  public static final byte LEVEL_24_B = 24;

  public static final byte LEVEL_24_C = 24;

  public static final byte LEVEL_24_D = 24;

  public static final byte SHORT_SEGMENT_LENGTH = 17;

  //X position of drawing
  public int startX;

  //Y position of drawing
  public int startY;

  public int posX;

  
  public int posY;


  public int speed;

  public int spare;

  public int spare2;

  public int width;

  
  public int height;

  public int segmentCount;

  public boolean done;

  public int state;

  
  public short frame;

  
  public short counter;

  
  public short phaseTicks;

  public boolean active;

  
  public short[] segmentTypes;

  public short[][] segments;

  public short spare3;

  public byte phase;

  
  public short phaseCount;

  GameScreen owner;

  public Enemy(int startX, int startY, int posX, int posY, int speed, int width, int height, int state, short[] segmentTypes, GameScreen owner) {
    this.state = state;
    this.startX = startX;
    this.startY = startY;
    this.posX = posX;
    this.posY = posY;
    this.width = width;
    this.height = height;
    this.speed = speed;
    this.owner = owner;
    this.segmentTypes = segmentTypes;


    // Pieces start 11 units after startX. Example: segmentTypes {1, 2} gives row 1 = [11, 28, 1],
    // row 2 = [28, 58, 2] and a total of 58 in row 0.
    short cursor = 11;
    short seg = 1;

    // Row 0 holds the total length; rows 1.. hold [start, end, type] of each segment
    segments = new short[segmentTypes.length+1][3];

    // Entries other than 1 or 2 add no piece and leave their row as zeros; row 0 gets the total
    // only when the last entry is 1 or 2, otherwise it stays 0.
    for (int i = 0; i < segmentTypes.length; i++)
    {
      if(segmentTypes[i]==MODE_TWO_A)
      {
        segments[seg][0]=(short)cursor;
        segments[seg][2]=(short)MODE_TWO_A;
        cursor+=LONG_SEGMENT_LENGTH;

        segments[seg][1]=(short)cursor;
        seg++;
        if(i==segmentTypes.length-1)segments[0][0]=(short)cursor;
      }
      if(segmentTypes[i]==MODE_ONE_A)
      {
        segments[seg][0]=(short)cursor;
        segments[seg][2]=(short)MODE_ONE_A;
        cursor+=SHORT_SEGMENT_LENGTH;

        segments[seg][1]=(short)cursor;
        seg++;
        if(i==segmentTypes.length-1)segments[0][0]=(short)cursor;
      }
    }

    frame = 0;
    counter = 0;
    phaseTicks = 0;
    done = false;
    phase = MODE_ZERO_A;
    phaseCount = 0;
  }

  /**
   * Clears frame, counter, phaseTicks and done but, unlike the constructor, leaves phase and
   * phaseCount as they are.
   */
  public void reset()
  {
    frame = 0;
    counter = 0;
    phaseTicks = 0;
    done = false;
  }


  public void setState(final int state) {
    this.state = state;
  }

  public void setSpeed(final int speed) {
    this.speed = speed;
  }

  public boolean hasState(final byte state) {
    return this.state == state;
  }

  public void setActive(final boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isDone() {
    return done;
  }

  public void draw() {
    int[][] frames =
        {
            {0, 0, 56, 23},
            {56, 0, 56, 22},
            {112, 0, 27, 44}
        };

    Painter.queueImageById(IDS.Id117, startX, startY + PlatformerPlayer.groundOffset, 0x24, (byte) 0, 17);
    Painter.queueImageById(IDS.Id120, startX + segments[0][0], startY + PlatformerPlayer.groundOffset, 0x24, (byte) 0, 17);

    // frame selects one of the three source rectangles above, so it must stay 0 to 2, which update
    // keeps.
    Painter.queueImageInts(IDS.Id121, posX, posY + PlatformerPlayer.groundOffset - 24,
      frames[frame], 20, (byte) 0, 18);



    // Row 0 has type 0 in column 2, so the switch draws nothing for it, nor for zero rows left by
    // skipped entries.
    for (int i = 0; i < segments.length; i++) {
      switch (segments[i][2]) {
        case MODE_ONE_A:
          Painter.queueImageById(IDS.Id118, startX + segments[i][0], startY + PlatformerPlayer.groundOffset, 0x24, (byte) 0, 17);
          break;

        case MODE_TWO_A:
          Painter.queueImageById(IDS.Id119, startX + segments[i][0], startY + PlatformerPlayer.groundOffset, 0x24, (byte) 0, 16);
          break;

      }
    }
  }

  public void update(final short[][] levelData) {

    if (levelData == null) {
      return;
    }


    switch (state) {
      // In the cycle speed is negative in state 1; on reaching startX the state becomes 2 and
      // speed is made positive. State 2 moves until startX plus the total length, then flips the
      // sign, so posX swings between the two ends. Any other state leaves posX unchanged.
      case MODE_ONE_A:
        posX+= speed;
        if (posX <= startX)
        {
          setState(MODE_TWO_A);
          speed = Math.abs(speed);
        }
        break;

      case MODE_TWO_A:
        posX +=speed;
        if (posX >= startX + segments[0][0])
        {
          setState(MODE_ONE_A);
          speed = -speed;
        }
        break;

    }


    for (int i = 1; i < segments.length; i++)
    {
      // The range is open at the start and closed at the end, so a position equal to a piece's
      // start counts for the previous piece; all-zero rows never match.
      if (posX > startX + segments[i][0] &&
        posX <= startX + segments[i][1])
      {

        // Only phase 0 starts the animation, so a phase-2 object stays in phase 2 on long pieces
        // until a short piece resets frame, phase and phaseCount.
        if (segments[i][2] == MODE_TWO_A && phase == MODE_ZERO_A) {
          phase = MODE_ONE_A;
        }
        if (segments[i][2] != MODE_TWO_A)
        {
          frame = 0;
          phase = MODE_ZERO_A;
          phaseCount = 0;
        }
      }
    }

    // Trace from phase 1: frame goes 1, 2, 2, 2 over four ticks; on the fifth tick phaseCount
    // reaches 5, so phase becomes 2 and frame returns to 0.
    if(phase == MODE_ONE_A)
    {
      frame++;
      if(frame > 2)frame = 2;

      phaseCount++;
      if(phaseCount > 4)
      {
        phase = MODE_TWO_A;
        phaseCount = 0;
        frame = 0;
      }
    }
  }
}
