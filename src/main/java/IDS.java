/**
 * Holds named int identifiers; in the code shown, Id117 to Id121 are passed to Painter, whose
 * queue methods store the value in a short sprite-id slot and look up image sizes through
 * GameResources.getImage. Each name's number equals its value in decimal, for example Id149 is
 * 0x95, which is 149, so a literal can be checked against its name. Every value lies between 0 and
 * 150 and so fits the short slot without wrapping.
 */
public final class IDS {
  // Static constants
  public static final int Id150 = 0x96;

  public static final int Id149 = 0x95;

  /**
   * Id0 and IdZero both equal 0, and Id1 and IdOne both equal 1, so either name of a pair gives
   * the same identifier and compares equal to the other.
   */
  public static final int Id0 = 0x00;

  public static final int Id1 = 0x01;

  public static final int IdZero = 0x00;

  public static final int IdOne = 0x01;

  public static final int Id2 = 0x02;

  public static final int Id3 = 0x03;

  public static final int Id4 = 0x04;

  public static final int Id5 = 0x05;

  public static final int Id6 = 0x06;

  public static final int Id7 = 0x07;

  public static final int Id8 = 0x08;

  public static final int Id9 = 0x09;

  public static final int Id10 = 0x0A;

  public static final int Id11 = 0x0B;

  public static final int Id12 = 0x0C;

  public static final int Id13 = 0x0D;

  public static final int Id14 = 0x0E;

  public static final int Id15 = 0x0F;

  public static final int Id16 = 0x10;

  public static final int Id17 = 0x11;

  public static final int Id18 = 0x12;

  public static final int Id19 = 0x13;

  public static final int Id20 = 0x14;

  public static final int Id21 = 0x15;

  public static final int Id22 = 0x16;

  public static final int Id23 = 0x17;

  /**
   * Extra spacing in this and a few other declarations has no effect on the constant.
   */
  public static final int  Id24 = 0x18;

  public static final int Id25 = 0x19;

  public static final int Id26 = 0x1A;

  public static final int Id27 = 0x1B;

  public static final int Id28 = 0x1C;

  public static final int Id29 = 0x1D;

  public static final int Id30 = 0x1E;

  public static final int Id31 = 0x1F;

  public static final int Id32 = 0x20;

  public static final int Id33 = 0x21;

  public static final int Id34 = 0x22;

  public static final int Id35 = 0x23;

  public static final int Id36 = 0x24;

  public static final int Id37 = 0x25;

  public static final int Id38 = 0x26;

  public static final int Id39 = 0x27;

  public static final int Id40 = 0x28;

  public static final int Id41 = 0x29;

  public static final int Id42 = 0x2A;

  public static final int Id43 = 0x2B;

  public static final int Id44 = 0x2C;

  public static final int Id45 = 0x2D;

  public static final int Id46 = 0x2E;

  public static final int Id47 = 0x2F;

  public static final int Id48 = 0x30;

  public static final int Id49 = 0x31;

  public static final int Id50 = 0x32;

  public static final int Id51 = 0x33;

  public static final int Id52 = 0x34;

  public static final int Id53 = 0x35;

  public static final int Id54 = 0x36;

  public static final int Id55 = 0x37;

  public static final int Id56 = 0x38;

  public static final int Id57 = 0x39;

  public static final int Id58 = 0x3A;

  public static final int Id59 = 0x3B;

  public static final int Id60 = 0x3C;

  public static final int Id61 = 0x3D;

  public static final int Id62 = 0x3E;

  public static final int Id63 = 0x3F;

  public static final int Id64 = 0x40;

  public static final int Id65 = 0x41;

  public static final int Id66 = 0x42;

  public static final int Id67 = 0x43;

  public static final int Id68 = 0x44;

  public static final int Id69 = 0x45;

  public static final int Id70 = 0x46;

  /**
   * id71 starts with a lower-case letter; code must use this exact spelling to reach value 71.
   */
  public static final int id71 = 0x47;

  public static final int Id72 = 0x48;

  public static final int  Id73 = 0x49;

  public static final int Id74 = 0x4A;

  public static final int Id75 = 0x4B;

  public static final int Id76 = 0x4C;

  public static final int Id77 = 0x4D;

  public static final int Id78 = 0x4E;

  public static final int Id79 = 0x4F;

  public static final int Id80 = 0x50;

  public static final int Id81 = 0x51;

  public static final int Id82 = 0x52;

  public static final int Id83 = 0x53;

  public static final int Id84 = 0x54;

  public static final int Id85 = 0x55;

  public static final int Id86 = 0x56;

  public static final int Id87 = 0x57;

  public static final int Id88 = 0x58;

  public static final int Id89 = 0x59;

  public static final int Id90 = 0x5A;

  public static final int Id91 = 0x5B;

  public static final int Id92 = 0x5C;

  public static final int Id93 = 0x5D;

  public static final int Id94 = 0x5E;

  public static final int Id95 = 0x5F;

  public static final int Id96 = 0x60;

  public static final int Id97 = 0x61;

  public static final int Id98 = 0x62;

  public static final int Id99 = 0x63;

  /**
   * Id100_ ends in an underscore and must be written that way to reach value 100.
   */
  public static final int Id100_ = 0x64;

  public static final int Id101 = 0x65;

  public static final int Id102 = 0x66;

  public static final int Id103 = 0x67;

  public static final int Id104 = 0x68;

  public static final int Id105 = 0x69;

  public static final int Id106 = 0x6A;

  public static final int Id107 = 0x6B;

  public static final int Id108 = 0x6C;

  public static final int Id109 = 0x6D;

  public static final int Id110 = 0x6E;

  public static final int Id111 = 0x6F;

  public static final int Id112 = 0x70;

  public static final int Id113 = 0x71;

  public static final int Id114 = 0x72;

  public static final int Id115 = 0x73;

  public static final int Id116 = 0x74;

  /**
   * Enemy.draw queues Id117 at startX and Id120 at startX plus the track's total length.
   */
  public static final int Id117 = 0x75;

  /**
   * Enemy.draw uses Id118 for each type-1 piece at depth 17 and Id119 for each type-2 piece at
   * depth 16.
   */
  public static final int Id118 = 0x76;

  public static final int Id119 = 0x77;

  public static final int Id120 = 0x78;

  /**
   * Id121 is drawn through queueImageInts, so only a source rectangle of it is shown, picked by
   * Enemy's frame field.
   */
  public static final int Id121 = 0x79;

  public static final int Id122 = 0x7A;

  public static final int Id123 = 0x7B;

  public static final int Id124 = 0x7C;

  public static final int Id125 = 0x7D;

  public static final int Id126 = 0x7E;

  public static final int Id127 = 0x7F;

  public static final int Id128 = 0x80;

  public static final int Id129 = 0x81;

  public static final int Id130 = 0x82;

  public static final int Id131 = 0x83;

  public static final int Id132 = 0x84;

  public static final int Id133 = 0x85;

  public static final int Id134 = 0x86;

  public static final int Id135 = 0x87;

  public static final int Id136 = 0x88;

  public static final int  Id137 = 0x89;

  public static final int Id138 = 0x8A;

  public static final int Id139 = 0x8B;

  public static final int Id140 = 0x8C;

  public static final int Id141 = 0x8D;

  public static final int Id142 = 0x8E;

  public static final int Id143 = 0x8F;

  public static final int Id144 = 0x90;

  public static final int Id145 = 0x91;

  public static final int Id146 = 0x92;

  public static final int Id147 = 0x93;

  /**
   * Id148 is the last declaration; the highest value, 150, belongs to Id150 at the top.
   */
  public static final int Id148 = 0x94;

}
