/**
 * Declares numbered byte constants and a set of public mutable int, short, byte and boolean fields
 * for one kind of game object. The fields are public, so any class can change them directly, and
 * nothing here checks or limits their values.
 */
public abstract class Actor {
  // Public static constants
  public static final byte STATE_0 = 0x00;

  /**
   * Each STATE_n constant equals n in decimal, e.g. STATE_10 is 0x0A and STATE_45 is 0x2D, so a
   * name can be checked against its hex literal.
   */
  public static final byte STATE_1 = 0x01;

  public static final byte STATE_2 = 0x02;

  public static final byte STATE_3 = 0x03;

  public static final byte STATE_4 = 0x04;

  public static final byte STATE_5 = 0x05;

  public static final byte STATE_6 = 0x06;

  public static final byte STATE_7 = 0x07;

  public static final byte STATE_8 = 0x08;

  public static final byte STATE_9 = 0x09;

  public static final byte STATE_10 = 0x0A;

  public static final byte STATE_11 = 0x0B;

  public static final byte STATE_12 = 0x0C;

  public static final byte STATE_13 = 0x0D;

  public static final byte STATE_14 = 0x0E;

  public static final byte STATE_15 = 0x0F;


  /**
   * No constant is declared for 16 here, nor for 26, 27, 33, 34, 41, 43, 44, 46 to 49 or 54
   * further down.
   */
  public static final byte STATE_17 = 0x11;

  public static final byte STATE_18 = 0x12;

  public static final byte STATE_19 = 0x13;

  public static final byte STATE_20 = 0x14;

  public static final byte STATE_21 = 0x15;

  public static final byte STATE_22 = 0x16;

  public static final byte STATE_23 = 0x17;

  public static final byte STATE_24 = 0x18;

  public static final byte STATE_25 = 0x19;



  public static final byte STATE_28 = 0x1C;

  public static final byte STATE_29 = 0x1D;

  public static final byte STATE_30 = 0x1E;

  public static final byte STATE_31 = 0x1F;

  public static final byte STATE_32 = 0x20;



  public static final byte STATE_35 = 0x23;

  public static final byte STATE_36 = 0x24;

  public static final byte STATE_37 = 0x25;

  public static final byte STATE_38 = 0x26;

  public static final byte STATE_39 = 0x27;

  public static final byte STATE_40 = 0x28;

  /**
   * STATE_45 is declared before STATE_42; the order of declarations has no effect on the values.
   */
  public static final byte STATE_45 = 0x2D;

  public static final byte STATE_42 = 0x2A;

  public static final byte STATE_50 = 0x32;

  public static final byte STATE_51 = 0x33;

  public static final byte STATE_52 = 0x34;

  public static final byte STATE_53 = 0x35;

  public static final byte STATE_55 = 0x37;

  public static final byte STATE_56 = 0x38;

  public static final byte STATE_57 = 0x39;

  public static final byte STATE_58 = 0x3A;

  public static final byte STATE_59 = 0x3B;

  public static final byte STATE_60 = 0x3C;

  public static final byte STATE_61 = 0x3D;

  public static final byte STATE_62 = 0x3E;




  /**
   * kind is a byte, the same type as the STATE_ constants, so any of them can be assigned to it
   * without a cast.
   */
  public byte kind;

  public int positionX;

  public int positionY;

  public int frameIndex;

 
  public int frameCount;

 
  public int spriteId;

 
  public int boxHeight;

  public int velocityY;

  public int targetX;

  public int targetY;

  
  public int ticks;

  
  public int timer;

  public int health;

  public int width;

  /**
   * level starts at 1; every other field here starts at Java's default of 0 or false until some
   * code sets it.
   */
  public int level = 1;


  public int hp;

  public int maxHp;

  public int mp;

  public int maxMp;

  public int attackPower;

  public int defence;

  public int bounds;

  
  public int radius;

  
  public int angle;

  
  public int xp;

  public int xpNeeded;

  
  public boolean grounded;

  
  public byte direction;

  
  public int animTicks;

  
  /**
   * tileX, spawnX and actorType are short and hold only -32768 to 32767, while tileY is an int;
   * direction and layer are bytes.
   */
  public short tileX;

  
  public int tileY;

  public short spawnX;

  public short actorType;

  public byte layer;


}
