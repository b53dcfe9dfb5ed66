/*
 * Keeps the game's persistent state in static tables (a 50-row item table, a 40-row inventory,
 * three equipped slots, four save-slot date headers and four upgrade rows) and moves it between
 * memory and a MIDP record store. refreshSlots rebuilds the item table and reads only the date
 * header of each of the four slots, which drawSaveScreen then shows. On confirm, handleAction
 * either loads the chosen slot in full or saves it. saveGame writes the fields in a fixed order
 * that loadGame reads back in the same order. Inventory and slot rows are 15-byte records: column
 * 0 holds the item id and column 2 the count, and active inventory rows are kept packed from row
 * 0. The remaining methods queue drawing through Painter, and handleKey spends coins on the four
 * upgrade rows.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveGameScreen{ 
    /**
     * Supplies the stepDone array, extraSlots and tutorialStep that saveGame and loadGame write
     * and restore.
     */
    GameScreen game; 
    /**
     * Repositioned and animated by setMenuTarget each time the slot menu is drawn.
     */
    PlatformerPlayer menuPanel; 
    public static final int MAX_SLOTS = 10; 
    /**
     * 50 rows by 15 columns, rebuilt by initTables. updateEffects adds column 3 to attack, column
     * 4 to defence and column 6 to bounds.
     */
    static short [] [] itemTable; 
    static String[] itemNames; 
    static String[] equipmentNames; 
    static short[] flags; 
    static int stamina = 50; 
    /**
     * One cursor per screen. Index 0 is the upgrade row, 2 the equipped slot, 3 the inventory row,
     * 6 the save slot and 8 the slot-menu entry. Cancel in handleKey zeroes every entry.
     */
    static int[] selection = new int [] { 
     0,0,0,0,0,0,0,0,0,0,0,0,0,0
    }; 
    /**
     * drawSlotMenu compares each of the four slot indices with these two values.
     */
    static byte[] selectedFlags = new byte[] { 0, 1 }; 
    /**
     * Receives the 9-int arrays built by queueEvent.
     */
    static Vector pendingEvents = new Vector(); 
    public static final int tabZero = 0; 
    public static final int tabOne = 1; 
    public static final int tabTwo = 2; 
    public static final int tabThree = 3;         
    public static final int tabFive = 5; 
    public static final int tabFour = 2; 
    public static final int tabSix = 6; 
    public static final int tabSeven = 4; 
    static final byte modeNone = 0; 
    static final byte modeOne = 1; 
    static final byte modeTwo = 2; 
    static final byte modeThree = 3; 
    static final byte modeFour = 4; 
    static final byte modeFive = 5; 
    static final byte modeSix = 6; 
    static final byte modeSeven = 7; 
    static final byte modeEight = 8; 
    static final byte modeNine = 9; 
    static final byte modeTen = 10; 
    static final byte modeEleven = 11; 
    byte flagByte = 0; 
    static int sessionCount = 1; 
    boolean needRefresh; 
    /**
     * While this is 0, setMenuTarget moves menuPanel to its target; the first move raises it, so
     * later calls only update and render.
     */
    int actionCount; 
    static final int gridColumns = 4; 
    static final int gridRows = 4; 
    static int visibleCount = 10; 
    /**
     * Each upgrade step in handleKey costs 5. The value is saved with writeShort.
     */
    static short coins = 20; 
    static final byte costUnit = 5; 
    /**
     * Row k's level indexes thresholds. Progress grows by 5 per purchase until it reaches that
     * threshold. Level 0 needs one purchase (5), level 1 needs two (10) and level 2 three (15).
     * Level 3 hits the 0 entry, so handleKey stops spending on that row.
     */
    short[] progress = new short[] { 0,0,0,0 }; 
    short[] thresholds = new short[] { 5,10,15,0 }; 
    short[] levels = new short[] { 0,0,0,0 }; 
    
    
    /**
     * Three equipped slots with the inventory row layout. Column 0 is the item id, column 2 is
     * non-zero while occupied, and column 10 is the grade read by updateEffects.
     */
    static byte[][] slots = new byte[3][15]; 
    static byte[] tabIcons = new byte[] {
        12, 13, 11
    }; 
    
    
    public static final int tabHome = 0; 
    public static final int tabShop = 1; 
    public static final int tabMail = 2; 
    public static final int tabRank = 3; 
    public static final int tabSkill = 4; 
    public static final int tabQuest = 5; 
    public static final int tabGuild = 6; 
    public static final int tabRelic = 7; 
    
    
        
    /**
     * Up to 40 inventory records. countActive stops at the first row whose count is below 1, so
     * removeRecord and recordCurrentItem keep active rows contiguous.
     */
    static byte [][] unlockedItems = new byte [40][15]; 
    
    
    /**
     * One 7-byte header per save slot: year modulo 100, month 1 to 12, day, hour, minute, second
     * and hero level. A month of 0 marks a slot that was never saved.
     */
    static byte [][] dateStamps = new byte[4][7]; 
    boolean dirty; 
    public static final byte RECORD_SIZE = 15; 
    

    public static final byte iconNone = 0; 
    public static final byte iconOne = 1; 
    public static final byte iconTwo = 2; 
    public static final byte iconThree = 3; 
    public static final byte iconFour = 4; 
    public static final byte iconFive = 5; 
    public static final byte iconSix = 6; 
    public static final byte iconSeven = 7; 
    public static final byte iconEight = 8; 
    public static final byte iconNine = 9; 
    public static final byte iconTen = 10; 
    public static final byte iconEleven = 11; 
    public static final byte kindZero = 0; 
    public static final byte kindOne = 1; 
    public static final byte kindTwo = 2; 
    public static final byte kindMax = 50; 
    
    public static final byte levelZero = 0; 
    public static final byte levelOne = 1; 
    public static final byte levelTwo = 2;
    public static final byte levelThree = 3; 
    int[] palette = new int[] { 16777215, 6514420, 16515327, 16776192 }; 
    
       
    
    /**
     * menuPanel is built here, so setMenuTarget can use it without a null check.
     */
    public SaveGameScreen(GameScreen game) {
      this.game = game;
      menuPanel = new PlatformerPlayer(this.game);
      menuPanel.actorType = 1; 
    }
    
    /**
     * Replaces itemTable with 50 fresh zeroed rows. Column 0 becomes the row index and column 9
     * the index divided by 10, so item 37 gets 3. Each length-1 temp array writes only row 0 of
     * its column; every other row keeps the 0 from allocation.
     */
    public void initTables()
    {
        
         int i; 
         itemTable = new short[50][15]; 
         
         for(i=0;i < 50;i ++) {
             itemTable[i][0] = (short) i; 
             itemTable[i][9] = (short) (i / 10);  
                        
         }
         
         itemNames = new String[] { "","" }; 
         
         equipmentNames = new String[] { "" }; 
         
         flags = new short[] { (short)0 }; 
         
         short [] temp = new short[] { (short)0 };   
         
         for(i=0;i < temp.length;i++) {
             itemTable[i][3] = temp[i]; 
         }
         
         temp = new short[] { (short)0 };    
         
         for(i = 0;i < temp.length;i ++) {
             itemTable[i][5] = (short) temp[i]; 
         }
         
         temp = new short[] { (short)0};   
         
         for(i = 0;i < temp.length;i++) {
             itemTable[i][4] = (short) temp[i]; 
         }
         
         temp = new short[] { (short)0 };   
         
         for(i = 0;i < temp.length;i++) {
             itemTable[i][7] = (short) temp[i]; 
         }
         
         
         temp = new short[] { (short)0 };   
         
         for(i = 0;i < temp.length;i++) {
             itemTable[i][6] = (short) temp[i]; 
         }
         
         temp = new short[] { (short)0 };   
         
         for(i= 0;i < temp.length;i ++) {
             itemTable[i][8] = (short) temp[i];     
         }
    }
    
    
    static int[] bonus = new int [] {
        0, 0
    };
    
    
    public void drawFrame(int i, int j) {
    }
    
    public void drawPanel(int i, int j, int count)
    {
    }
    
    /**
     * Splits number into decimal digits, least significant first. The loop is a do-while, so 0
     * still yields one digit and 10 slots cover any non-negative int. When draw is set, it queues
     * digits most significant first, taking source x digit × chars and advancing chars + spacing
     * per glyph. For 407 the stored digits are 7, 0, 4 and the glyphs drawn are 4, 0, 7. It
     * returns the digit count, so draw=false measures the width only.
     */
    public static int drawNumber(int image, int number, int x, int y, int chars, int spacing, int z, int color, int width, int rowY, boolean draw) {
        int strWidth = chars;
        int digitCount = 0;
        int[] digits = new int[10];
        do {
            digits[digitCount] = number % 10;
            number /= 10;
            digitCount++;
        } while (number > 0);
        if (draw) {
            for(int j=0; j < digitCount; j++)
                Painter.queueImageRegion(image, x + j * (strWidth + spacing), y, digits[digitCount - 1 - j] * chars, rowY, chars, width, z, (byte) 0, color);

            return digitCount;
        } else {
            return digitCount;
        }
    }
    
    /**
     * Same as drawNumber, except srcX is added to each glyph's source x, so the digit strip can
     * start anywhere in the image.
     */
    public static int drawNumberOffset(int image, int number, int x, int y, int chars, int spacing, int z, int color, int width, int srcX, int rowY, boolean draw) {
        int strWidth = chars;
        int digitCount = 0;
        int[] digits = new int[10];
        do {
            digits[digitCount] = number % 10;
            number /= 10;
            digitCount++;
        } while (number > 0);
        if (draw) {
            for(int j=0; j < digitCount; j++)
                Painter.queueImageRegion(image, x + j * (strWidth + spacing), y, digits[digitCount - 1 - j] * chars + srcX, rowY, chars, width, z, (byte) 0, color);

            return digitCount;
        } else {
            return digitCount;
        }
    }
    
    public void drawLabel(int i, int j) {
    }
    
    
    public void onLayout(int i, int j) {
    }
    
    
    /**
     * Upgrade screen input. Confirm buys a step for the row at selection[0] only while coins are
     * at least 5 and the row's current threshold is non-zero. Reaching the threshold resets
     * progress, raises the level and switches to STATE_KEEP_KEYS. The four cases differ only in
     * the row index.
     */
    public void handleKey(int keyCode) {
        
        switch(keyCode) {
            default:
                return;

            case -5:
            case -6:
            case 53: // '5'
                switch(selection[0]) {
                case 0: 
                    if (coins >= 5 && thresholds[levels[0]] != 0)
                    {
                        coins -= 5;
                        progress[0] += 5;
                        if (progress[0] >= thresholds[levels[0]])
                        {
                            progress[0] = 0;
                            levels[0] += 1;
                            MainCanvas.gotoState(MainCanvas.STATE_KEEP_KEYS);
                        }
                    }
                    
                    break;
                case 1: 
                    if (coins >= 5 && thresholds[levels[1]] != 0)
                    {
                        coins -= 5;
                        progress[1] += 5;
                        if (progress[1] >= thresholds[levels[1]])
                        {
                            progress[1] = 0;
                            levels[1] += 1;
                            MainCanvas.gotoState(MainCanvas.STATE_KEEP_KEYS);
                        }
                    }
                    break;
                case 2: 
                    if (coins >= 5 && thresholds[levels[2]] != 0)
                    {
                        coins -= 5;
                        progress[2] += 5;
                        if (progress[2] >= thresholds[levels[2]])
                        {
                            progress[2] = 0;
                            levels[2] += 1;
                            MainCanvas.gotoState(MainCanvas.STATE_KEEP_KEYS);
                        }
                    }
                    break;
                case 3: 
                    if (coins >= 5 && thresholds[levels[3]] != 0)
                    {
                        coins -= 5;
                        progress[3] += 5;
                        if (progress[3] >= thresholds[levels[3]])
                        {
                            progress[3] = 0;
                            levels[3] += 1;
                            MainCanvas.gotoState(MainCanvas.STATE_KEEP_KEYS);
                        }
                    }
                    break;
                default:
                    return;
                }
                break;
            case -1:
            case 50: // '2'
                // Up and down wrap over rows 0 to 3, so up from row 0 lands on row 3.
                selection[0] = selection[0] - 1 >= 0 ? selection[0] - 1 : 3;
                break;
            case -2:
            case 56: // '8'
                selection[0] = selection[0] + 1 <= 3 ? selection[0] + 1 : 0;
                break;
            case -7: 
                MainCanvas.gotoState(MainCanvas.STATE_PLAYING);
                
                // Leaving clears every cursor, not just the upgrade row, so the other screens also
                // restart at entry 0.
                for(int i = 0;i < selection.length;i++) {
                    selection[i] = 0; 
                }
                return;
        }
        
    }
    
    
    
    public void drawSelector(int i, int j, int k, boolean flag) {
    }
    
    // Applies the permanent bonuses and the effects of every equipped slot to the hero.
    public void updateEffects() {
        // The bonus values and slot effects below are added on top of whatever setDifficulty
        // leaves in the hero's stats.
        GameScreen.hero.setDifficulty(GameScreen.hero.level); 
            
        GameScreen.hero.attackPower += bonus[0]; 
        
        GameScreen.hero.defence += bonus[1]; 
                        
        
       for(int i=0; i < slots.length; i++)
       {
            // The item id in column 0 selects the itemTable row. id / 10 picks the stat: group 0
            // is attack, 1 defence, 2 bounds and 3 nothing.
            int k = slots[i][0];
            int group = slots[i][0] / 10;
            int i1 = slots[i][10];
            
            if(slots[i][2] > 0)
            {
                switch(group) {
                case 0: 
                    // The grade cases fall through, so each grade adds more halves before the base
                    // is added once after the switch. With base 7: grade 0 gives 7, grade 1 gives
                    // 7+3=10, grade 2 gives 7+3+3=13 and grade 3 gives 7+7+3+3=20. Any other grade
                    // continues the loop and adds nothing for this slot.
                    switch(i1)
                    {
                        case 0:
                            break;
                        case 3:
                            GameScreen.hero.attackPower += itemTable[k][3];

                        case 2:
                            GameScreen.hero.attackPower += itemTable[k][3] / 2;

                        case 1:
                            GameScreen.hero.attackPower += itemTable[k][3] / 2;
                            break;
                        default:
                            continue; 
                    }
                    
                    GameScreen.hero.attackPower += itemTable[k][3];
                    break;
                case 1:
                    switch(i1)
                    {
                        case 0:
                            break;
                        case 3: 
                            GameScreen.hero.defence += itemTable[k][4];

                        case 2:
                            GameScreen.hero.defence += itemTable[k][4] / 2;

                        case 1:
                            GameScreen.hero.defence += itemTable[k][4] / 2;
                            break;
                        default:
                            continue; 
                    }
                    
                    GameScreen.hero.defence += itemTable[k][4];
                    break;
                case 2:
                    switch(i1)
                    {
                        case 0:
                            break;
                        case 3: 
                            GameScreen.hero.bounds += itemTable[k][6];

                        case 2:
                            GameScreen.hero.bounds += itemTable[k][6] / 2;

                        case 1:
                            GameScreen.hero.bounds += itemTable[k][6] / 2;
                            break;
                        default:
                            continue;
                    }
                    
                    GameScreen.hero.bounds += itemTable[k][6];
                    break;
                case 3:
                    break;
                }
            }
       }
    }

/**
 * Linear scan of column 0, returning the first matching row or -1. It checks every row, inactive
 * ones included, and does not look at the count.
 */
public static int findRecordIndex(int id, byte[][] records)
{
if(records.length <= 0)
    return -1;
for(int i = 0; i < records.length; i++)
    if(records[i][0] == id)
        return i;

return -1;
}

/**
 * The loop body is empty; the count is how many leading rows have a count of at least 1. The
 * result is only right while active rows sit contiguously from row 0.
 */
public static byte countActive(byte records[][])
{
byte i;
for(i = 0; i < records.length && records[i][2] >= 1; i++);
return i;
}

/**
 * Decrements a stack at index, or deletes the row when its count is 1 by shifting later rows up.
 * An array with no active row is left untouched.
 */
public static void removeRecord(int index, byte[][] records)
{
int i = countActive(records);
if(i < 1)
    return;
if(records[index][2] > 1)
{
    records[index][2]--;
    return;
}
// Runs whatever records is passed. When an item with id 32 sits in unlockedItems at a row before
// selection[3], that cursor steps back by one.
if(findRecordIndex((byte) 32, unlockedItems) < selection[3] && findRecordIndex((byte) 32, unlockedItems) != -1)
    selection[3]--; 
// With every row active there is no spare row to copy from. Rows after index shift up one, and the
// last row's count is zeroed. For example, removing row 5 of 40 moves rows 6–39 to 5–38 and clears
// row 39.
if(i == records.length)
{
    for(int j = index; j < i - 1; j++)
    {
        for(int k = 0; k < 15; k++)
            records[j][k] = records[j + 1][k];

    }

    records[i - 1][2] = 0;
    return;
}
try
{
    // Copies up to and including row i, the first inactive row, so its zero count lands in row i −
    // 1. Removing row 0 of 3 active rows copies rows 1, 2 and 3 into 0, 1 and 2.
    for(int k = index; k < i; k++)
    {
        for(int l = 0; l < 15; l++)
            records[k][l] = records[k + 1][l];

    }

}catch(Exception e) { }
return;
}

/**
 * Cuts s into pieces of exactly i characters, with a shorter last piece. "abcdefghij" with i = 4
 * gives "abcd", "efgh", "ij", and an empty s gives an empty array. i must be positive; with 0,
 * substring(i) never shortens s and the loop does not end.
 */
public static String[] wrapText(String s, int i) {
    String[] astring = null;
    Vector v = new Vector();
    for(int j = 0; !s.equals(""); j++) {
        if(s.length() > i) {
            String s1 = s.substring(0, i);
            v.addElement(s1);
            s = s.substring(i);
        } else {
            v.addElement(s);
            s = "";
        }
    }

    astring = new String[v.size()];
    for(int i1 = 0; i1 < v.size(); i1++) {
        astring[i1] = (String) v.elementAt(i1);
    }

    return astring;
}

public void drawWrappedText(int i, int j, String s, int k)
{
int l = MainCanvas.zeroFont.charWidth('\u5B57');
int i1 = MainCanvas.zeroFont.getHeight();
// Characters per line come from the 176-pixel width minus k on each side, divided by one glyph's
// width. With k = 10 and a 12-pixel glyph, (176 − 20) / 12 = 13.
String as[] = wrapText(s, (176 - k * 2) / l);
for(int j1 = 0; j1 < as.length; j1++)
{
    // Each line is queued twice at the same depth, the second copy one pixel right and down in the
    // other colour. Lines are spaced by font height plus 3.
    Painter.queueText((byte) 4, as[j1], i + k, j + j1 * (i1 + 3), 20, 0, 30);
    Painter.queueText((byte) 4, as[j1], i + k + 1, j + j1 * (i1 + 3) + 1, 20, 16777215, 30);
}

}

public void drawDetail(int i, int j, int k)
{
drawFrame(i, j);
// Uses the inventory row under selection[3]: its id and column 1 for the item, and the id again to
// index itemNames.
prepareItem(i + 30, j + 60, unlockedItems[selection[3]][0], unlockedItems[selection[3]][1]);
drawWrappedText(i, j + 125, itemNames[unlockedItems[selection[3]][0]], 10);
}

public void prepareItem(int i, int j, int k, int l)
{
short group = itemTable[k][9];
}

public void computeItemRow(int i, int j, int k, int l)
{
int j1 = itemTable[k][0] / 10;
}

public void drawButton(int x, int y, int width, int height, String txt, boolean selected, int textWeight, boolean withAnim)
{
// A selected button is three nested rectangles alternating two colours at depth 11; an unselected
// one is two rectangles at depth 20. The label is centred horizontally and is drawn only when
// withAnim is true.
if(selected)
{
    Painter.queueFilledRect((byte) 1, x, y, width, height, true, 20, 16765566, 11);
    Painter.queueFilledRect((byte) 1, x + 1, y + 1, width - 3, height - 3, false, 20, 9193728, 11);
    Painter.queueFilledRect((byte) 1, x + 2, y + 2, width - 4, height - 4, true, 20, 16765566, 11);
} else
{
    Painter.queueFilledRect((byte) 1, x, y, width, height, true, 20, 9193728, 20);
    Painter.queueFilledRect((byte) 1, x + 1, y + 1, width - 2, height - 2, true, 20, 9193728, 20);
}
if(withAnim)
    Painter.queueText((byte) 4, txt, x + width / 2, y + 2, 17, textWeight, 12);
}

public void drawTitle(int i, int j, int k)
{
drawFrame(i - 32, j - 50);
}

public static void drawMultilineText(int i, int j, String s, int k)
{
// Fixed 8-character lines, 20 pixels apart, all in colour k.
String as[] = wrapText(s, 8);
for(int l = 0; l < as.length; l++)
    Painter.queueText((byte) 4, as[l], i, j + l * 20, 20, k, 20);

}

public void drawSlotMenu(int i, int j)
{
drawFrame(i, j);
drawPanel(i + 2, j + 2, 4);

for(int k = 0; k < 4; k++)
{
    // Lays the four slots out in a 2×2 grid: k % 2 picks the column 86 pixels apart and k / 2 the
    // row 27 pixels apart. Slot 3 lands at (i + 96, j + 52). selection[8] marks the highlighted
    // one.
    drawSlot(i + 10 + k % 2 * 86, j + 25 + k / 2 * 27, k, selection[8] == k, selectedFlags[0] == k, selectedFlags[1] == k);
}

Painter.queueText((byte) 4, "Phi\u0301m:7/9 ch\u00eca kh\u00f3a c\u00e0i \u0111\u1eb7t", i + 88, j + 175, 17, 16771679, 11);
setMenuTarget(i + 30, j + 155, selection[8]);

}
/**
 * Maps menu entry 0 to 12, 1 to 13, 2 to 11 and 3 to 20, used both as nextState and kind. Any
 * other count changes nothing. The move happens only while actionCount is 0, so a later change of
 * entry does not retarget the panel until actionCount returns to 0. update and render run on every
 * call.
 */
public void setMenuTarget(int x, int y, int count) {
    switch(count) {
      
        case  0: 
            if (actionCount == 0) {
                menuPanel.positionX = (x);
                menuPanel.positionY = (y);
                menuPanel.nextState = 12;
                menuPanel.kind = 12;
                menuPanel.animTicks = 0;
                actionCount++;
            }
         break;
      case  1:
            if (actionCount == 0) {
                menuPanel.positionX = (x);
                menuPanel.positionY = (y);
                menuPanel.nextState = 13;
                menuPanel.kind = 13;
                menuPanel.animTicks = 0;
                actionCount++;
            }
         break;
      case  3:
            if (actionCount == 0) {
                menuPanel.positionX = (x);
                menuPanel.positionY = (y);
                menuPanel.nextState = 20;
                menuPanel.kind = 20;
                menuPanel.animTicks = 0;
                actionCount++;
            }
         break;
      case  2:
            if (actionCount == 0) {
                menuPanel.positionX = (x);
                menuPanel.positionY = (y);
                menuPanel.nextState = 11;
                menuPanel.kind = 11;
                menuPanel.animTicks = 0;
                actionCount++;
            }
         break;
      default:
         break;
      }
    
      menuPanel.update();
      menuPanel.render();

      
}

/**
 * Packs the values into an int[9], turning flipX into a -1 or 1 sign at index 3, and appends it to
 * the shared static pendingEvents.
 */
public static void queueEvent(int x, int y, int eventType, boolean flipX, int count, int phase, int mode, int direction, int index, Vector vectorList) {
    int[] event = new int[9]; 
    event[0] = x; 
    event[1] = y; 
    event[2] = eventType; 
    event[3] = flipX ? -1 : 1; 
    event[4] = count; 
    event[5] = phase; 
    event[6] = mode; 
    event[7] = direction; 
    event[8] = index; 
    pendingEvents.addElement(event);
  }

/**
 * Draws a 75×22 box: three nested rectangles when flag is set, two otherwise.
 */
public void drawSlot(int i, int j, int k, boolean flag, boolean flag1, boolean flag2) {
        
        int l = 75;
        int i1 = 22;
        if (flag)
        {
            
            Painter.queueFilledRect((byte) 1, i, j, l, i1, true, 20, 11459838, 11);
            Painter.queueFilledRect((byte) 1, i+1, j+1, l-3, i1-3, false, 20, 23502794, 11);
            Painter.queueFilledRect((byte) 1, i+2, j+2, l-4, i1-4, true, 20, 11459838, 11);
        }
        
        else
        {
            
            Painter.queueFilledRect((byte) 1, i, j, l, i1, true, 20, 2714797, 11);
            Painter.queueFilledRect((byte) 1, i+1, j+1, l-2, i1-2, true, 20, 18493298, 11);
        }
    
}

/**
 * Moves the item in equipped slot selection[2] back to the inventory and marks the slot empty
 * first. A record with the same non-zero id and the same column 1 only has its count raised.
 * Otherwise the item is appended at the first free row. When all 40 rows are active, nothing is
 * appended.
 */
public void recordCurrentItem()
{
slots[selection[2]][2] = 0;
byte count = countActive(unlockedItems);
for(int i = 0; i < count; i++)
    if(unlockedItems[i][0] > 0 && unlockedItems[i][0] == slots[selection[2]][0] && unlockedItems[i][1] == slots[selection[2]][1])
    {
        unlockedItems[i][2]++;
        return;
    }

if(count != unlockedItems.length)
{
    unlockedItems[count][0] = slots[selection[2]][0];
    unlockedItems[count][1] = slots[selection[2]][1];
    unlockedItems[count][2] = 1;
}
}



/**
 * Four slot buttons stacked 40 pixels apart beside a details box for the slot at selection[6].
 * Only the year gets a leading zero, so 7 shows as 07.
 */
public void drawSaveScreen(int i, int j, int k) {

    drawFrame(i - 32, j - 50);
        String savePrompt[] = new String[] { "Lưu trữ 1", "Lưu trữ 2", "Lưu trữ 3", "Lưu trữ 4" };
        
        for(int l = 0; l < savePrompt.length; l++)
        drawButton(i + 12, j + 30 + l * 40, 52, 25, savePrompt[l], selection[6] == l, 0, true);

            String saveDetails[] = new String[] { 
            "Nộp tại", (dateStamps[selection[6]][0] < 10 ? "0" : "") + dateStamps[selection[6]][0] + "Năm" + dateStamps[selection[6]][1] + "Tháng", 
                dateStamps[selection[6]][2] + "Ngày" + dateStamps[selection[6]][3] + "Thời gian", 
                dateStamps[selection[6]][4] + "Phút", 
                "C\u00e2\u0301p \u0111\u00f4\u0323:" + dateStamps[selection[6]][6] };

   
            int i1 = 8;
            
            
        
        drawButton(i + 70 + i1, j + 30, 82, 145, "", false, 0, true);

        // A slot whose month is 0 has never been saved.
        if(dateStamps[selection[6]][1] != 0)
        for(int slotIdx = 0; slotIdx < saveDetails.length; slotIdx++)
        drawTextLine(i + 80 + i1, j + 50 + 20 * slotIdx, saveDetails[slotIdx], k+2);
        
        else
        drawTextLine(i + 70 + 40 + i1, j + 50, "Khi\u0301 c\u00f4ng", k+2); 
               
            
}

public void drawTextLine(int i, int j, String s, int k)
{
// Compares by reference. Java interns string literals, so the check matches when the caller passes
// that same literal, and that text is given the centred anchor.
Painter.queueText((byte) 4, s, i, j + 1, s == "Khi\u0301 c\u00f4ng" ? 17 : 20, 0, k+1);
}

public void handleAction(int keyAction)
{
// -7 returns to whatever state was active before; the other keys act on the slot at selection[6].
if(keyAction == -7)
    MainCanvas.gotoState(MainCanvas.lastState);
else
switch(keyAction)
{
default:
    break;

case -6:
case -5:
case 53: // '5'
    
// A load goes to STATE_TIPS even when the slot is empty. In that case the month byte read back is
// 0, so progress is reset first.
if(MainCanvas.state == MainCanvas.STATE_LOAD )
{
    loadGame(selection[6], true);
    if(dateStamps[selection[6]][1] == 0)
    {
        MainCanvas.canvas.resetProgress();
    }
    MainCanvas.gotoState(MainCanvas.STATE_TIPS);  
}
else
    saveGame(selection[6]);
break;

case -1:
case 50: // '2'
// Up and down wrap over the four slots.
if(selection[6] > 0)
    selection[6]--;
else
    selection[6] = 3;
break;

case -2:
case 56: // '8'
if(selection[6] < 3)
    selection[6]++;
else
    selection[6] = 0;
break;
}
}

RecordStore store;
Calendar clock;

/**
 * Opens the "kbz" store, creating it if needed. On failure the exception is printed and store
 * keeps its previous value.
 */
private void openStore() {
    try {
        store = RecordStore.openRecordStore("kbz", true);
    } catch (Exception e) {
        e.printStackTrace();
    }
}

// Save slot i is kept in record i + 1.
public void saveGame(int i)
{
    openStore();        
    // getInstance is static, so this call works even while clock is still null.
    clock = clock.getInstance();
    
    try {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bao);
        // Year modulo 100 fits a byte. Calendar.MONTH counts from 0, so adding 1 keeps every saved
        // month at 1 or above, never the 0 empty marker.
        dateStamps[i][0] = (byte) (clock.get(clock.YEAR) % 100);
        dateStamps[i][1] = (byte) (clock.get(clock.MONTH) + 1);
        dateStamps[i][2] = (byte) (clock.get(clock.DATE));
        dateStamps[i][3] = (byte) (clock.get(clock.HOUR_OF_DAY));
        dateStamps[i][4] = (byte) (clock.get(clock.MINUTE));
        dateStamps[i][5] = (byte) (clock.get(clock.SECOND));
        dateStamps[i][6] = (byte) GameScreen.hero.level;
        // Layout: the 7-byte header, stepDone, level, 40×15 inventory bytes, 3×15 slot bytes,
        // stage byte, xp, sessionCount, both bonuses, hp, mp, coins as a short, progress and
        // levels as 8 bytes, stamina, then extraSlots as a short. loadGame reads exactly this
        // order.
        dos.write(dateStamps[i]);
        dos.write(game.stepDone);
        dos.writeInt(GameScreen.hero.level);
        for (int j = 0; j < unlockedItems.length; j++)
            dos.write(unlockedItems[j]);
        for (int j = 0; j < slots.length; j++)
            dos.write(slots[j]);
        dos.writeByte(GameScreen.stageNumber);
        dos.writeInt(GameScreen.hero.xp);
        dos.writeInt(sessionCount);
        dos.writeInt(bonus[0]);
        dos.writeInt(bonus[1]);
        dos.writeInt(GameScreen.hero.hp);
        dos.writeInt(GameScreen.hero.mp);
        dos.writeShort((short) coins);
        // writeByte keeps the low 8 bits, which holds the progress values up to 15 and levels up
        // to 3 that handleKey produces.
        dos.writeByte((short) progress[0]);
        dos.writeByte((short) progress[1]);
        dos.writeByte((short) progress[2]);
        dos.writeByte((short) progress[3]);
        dos.writeByte((short) levels[0]);
        dos.writeByte((short) levels[1]);
        dos.writeByte((short) levels[2]);
        dos.writeByte((short) levels[3]);
        dos.writeInt(stamina);        
        
        dos.writeShort((short) game.extraSlots); 
        
        byte[] buff = bao.toByteArray();
        bao.close();
        dos.close();
        try {
            store.setRecord(i + 1, buff, 0, buff.length);
        } catch (Exception e) {
            // The record does not exist yet: create all four slots, the others empty.
            for (int j = 0; j < 4; j++) {
                // In a store with no records, addRecord assigns ids 1 to 4, so slot i's data lands
                // at id i + 1. The zero-filled records read back as month 0, that is, empty.
                store.addRecord(j == i ? buff : new byte[buff.length], 0, buff.length);
            }
        }
        store.closeRecordStore();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

/**
 * Reads the record for gameSlot. With defaultSettings false, only the 7-byte date header is read,
 * as refreshSlots does for all four slots. With it true and the month non-zero, every field is
 * restored in saveGame's order.
 */
public boolean loadGame(int gameSlot, boolean defaultSettings)
{
        openStore();
        try
        {
            // An empty store means a first run: a quest is started, progress is reset and the load
            // reports success.
            if(store.getNumRecords() < 1)
            {
                MainCanvas.canvas.startQuest();
                MainCanvas.canvas.resetProgress();
                store.closeRecordStore();
                return true;
            }
        }
        catch(Exception ex)
        {
            try
            {
                store.closeRecordStore();
            }
            catch(RecordStoreException closeEx) { }
            return false;
        }
        
        try
        {
            ByteArrayInputStream inByteStream;
            DataInputStream inStream;
            inByteStream = new ByteArrayInputStream(store.getRecord(gameSlot + 1));
            inStream = new DataInputStream(inByteStream);
            inStream.read(dateStamps[gameSlot]);
            if(defaultSettings)
            { 
                          
            // An empty slot stops here, leaving all in-memory state unchanged.
            if(dateStamps[gameSlot][1] == 0)
            {
                inByteStream.close();
                inStream.close();
                store.closeRecordStore();
                return true;
            }

            inStream.read(game.stepDone);
            GameScreen.hero.level = inStream.readInt();
            for(int j = 0; j < unlockedItems.length; j++)
                inStream.read(unlockedItems[j]);
        
            for(int j = 0; j < slots.length; j++)
                inStream.read(slots[j]);
        
            GameScreen.stageNumber = inStream.readByte();
            GameScreen.hero.xp = inStream.readInt();
            sessionCount = inStream.readInt();
            bonus[0] = inStream.readInt();
            bonus[1] = inStream.readInt();
            GameScreen.hero.hp = inStream.readInt();
            GameScreen.hero.mp = inStream.readInt();
            coins = inStream.readShort();
            progress[0] = inStream.readByte();
            progress[1] = inStream.readByte();
            progress[2] = inStream.readByte();
            progress[3] = inStream.readByte();
            levels[0] = inStream.readByte();
            levels[1] = inStream.readByte();
            levels[2] = inStream.readByte();
            levels[3] = inStream.readByte();
            stamina = inStream.readInt();
            
            game.extraSlots = inStream.readShort(); 
            
            
            // Resumes the tutorial at the first step not yet done. If every step is done,
            // tutorialStep keeps its current value.
            for(int j = 0; j < game.stepDone.length; j++)
                if(game.stepDone[j] == 0)
                {
                    game.tutorialStep = j;
                    break;
                }
            }
                inByteStream.close();
                inStream.close();
                store.closeRecordStore();
                return true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            
        }
return false;
}

/**
 * Raises the count in column 2 and overwrites columns 0 and 10. In slots, those are the item id
 * and the grade that updateEffects reads.
 */
public static void activateEntry(int index, byte[][] records, byte amount, byte duration)
{
records[index][2]++;
records[index][0] = amount;
records[index][10] = duration;
}

public static void drawBanner(int i, int j, int k, int l, int i1, boolean flag, String s, int j1)
{
// Three full-width rectangles, each inset one pixel more at top and bottom, give banded edges. The
// text is centred about one pixel right of the middle.
Painter.queueFilledRect((byte) 1, i, j, k, l, true, 20, 6881280, i1);
Painter.queueFilledRect((byte) 1, i, j + 1, k, l - 2, true, 20, 16739328, i1);
Painter.queueFilledRect((byte) 1, i, j + 2, k, l - 4, true, 20, 16771230, i1);
Painter.queueText((byte) 4, s, i + k / 2 + 1, j + 6, 17, j1, i1);
}

public void drawMessage(int i, int j, int k, int l)
{
String s[] = new String[1];
// For l of 3 or above 6, s[0] stays null and is passed on unchanged. Case 5 and case 6 append the
// number k instead of a name.
switch(l)
{
  case 0: 
      s[0] = "Được trang bị" + equipmentNames[k];
      break;
  case 1: 
      s[0] = "Đã quay lại" + equipmentNames[k];
      break;
  case 2: 
      s[0] = "Các phân hủy" + equipmentNames[k];
      break;
  case 4: 
       s[0] = "Hoàn thành nhiệm vụ";
      break;
  case 5: 
      s[0] = "Có được kinh nghiệm" + k;
      break;
  case 6: 
      s[0] = "Nhận được tiền" + k;
      break;
  default: 
      
      break;
}
MainCanvas.drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 50, 240, 26, s, 20);
}



// Sets up the tables and reads the date header of the four slots; an empty store starts nothing.
public void refreshSlots()
{
    // itemTable must exist before any slot state is read or effects are applied.
    initTables();
    openStore();
    try {
        // Each call here reads only a header, so drawSaveScreen can show dates without restoring
        // any slot.
        if (store.getNumRecords() > 0)
            for (int i = 0; i < 4; i++)
                loadGame(i, false);
        store.closeRecordStore();
    } catch (Exception e) {
        e.printStackTrace();
    }
}

// The four rows handleKey works on: progress against the threshold of the row's level, the level, and the coins.
public void drawUpgrade(int x, int y)
{
    for (int k = 0; k < 4; k++)
        drawButton(x - 80, y + 10 + k * 40, 210, 30, "C\u00e2\u0301p " + levels[k] + ":  " + progress[k] + "/" + thresholds[levels[k]], selection[0] == k, 0, true);
    Painter.queueText((byte) 4, "Xu: " + coins, x + 25, y + 180, 17, 16771679, 12);
}

public void drawEventTimer(int x, int y, int eventId)
{
}

}
