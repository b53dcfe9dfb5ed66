/*
 * Runs the game's whole screen flow as one state machine driven by the static byte state. quyet
 * paints one frame: it recomputes the panel offsets, dispatches on state, and then flushes the
 * sprites queued through Painter in depth order. keyPressed reacts to input for the same state
 * values and moves between screens with gotoState, which also resets the shared stateTimer and
 * menuCursor. Many screens reuse stateTimer as a frame counter or as a menu selection, so its
 * meaning depends on the current state. The tutorial and map-marker hints advance through
 * questIndex and the status column of questTable, both in the per-frame drawing and in the key
 * handlers.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import wapvn.microedition.lcdui.Resize;

public final class MainCanvas extends Resize {

    public static byte pendingFlag = 0;
    /**
     * The logical screen size; most drawing code below uses the literals 240 and 320 directly
     * rather than these constants.
     */
    public final static int WIDTH = 240;
    public final static int HEIGHT = 320;
    /**
     * In MIDP, Font.getFont(0, 0, 8) is FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL; quyet selects this
     * font at the start of every frame.
     */
    protected final static Font zeroFont = Font.getFont(0, 0, 8);

    /**
     * Negative key codes for the arrows, fire and soft keys, as reported by many phones;
     * keyPressed and keyToBit also compare against these same raw numbers as literals.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    /**
     * Digit, star and pound codes equal the character codes of '0'..'9', '*' and '#', which match
     * the MIDP Canvas KEY_NUM constants.
     */
    public static final byte KEY_NUM0 = 48;
    public static final byte KEY_NUM1 = 49;
    public static final byte KEY_NUM2 = 50;
    public static final byte KEY_NUM3 = 51;
    public static final byte KEY_NUM4 = 52;
    public static final byte KEY_NUM5 = 53;
    public static final byte KEY_NUM6 = 54;
    public static final byte KEY_NUM7 = 55;
    public static final byte KEY_NUM8 = 56;
    public static final byte KEY_NUM9 = 57;
    public static final byte KEY_STAR = 42;
    public static final byte KEY_POUND = 35;

    /**
     * The switch statements in quyet and keyPressed use the numeric values of these states, not
     * the names, so changing a value here also means changing every matching case label there.
     */
    protected static final byte STATE_INTRO = -3;
    protected static final byte STATE_SPLASH_WHITE = -2;
    protected static final byte STATE_SPLASH_BLACK = -1;
    protected static final byte STATE_SPLASH = 0;
    protected static final byte STATE_TIPS = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_GAME_MENU = 3;
    protected static final byte STATE_SETTINGS = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_ABOUT = 6;
    protected static final byte STATE_PLAYING = 7;
    protected static final byte STATE_PAUSE_MENU = 8;
    protected static final byte STATE_WAIT_SOFTKEY = 9;
    protected static final byte STATE_DIALOG = 10;
    protected static final byte STATE_FROZEN = 11;
    protected static final byte STATE_SETUP = 12;
    protected static final byte STATE_WIPE_IN = 14;
    protected static final byte STATE_WIPE_OUT = 15;
    protected static final byte STATE_RESUME = 16;
    protected static final byte STATE_OPENING = 17;
    protected static final byte STATE_CREDITS = 18;
    protected static final byte STATE_EVENT = 19;
    protected static final byte STATE_GAME_OVER = 20;
    protected static final byte STATE_EXIT = 21;
    protected static final byte STATE_STORY = 22;
    protected static final byte STATE_MENU_DONE = 80;
    protected static final byte STATE_BLANK_PANEL = 81;
    protected static final byte STATE_UPGRADE = 23;
    protected static final byte STATE_BAG = 24;
    protected static final byte STATE_EQUIPMENT = 25;
    protected static final byte STATE_QUESTS = 26;
    protected static final byte STATE_ITEM_POPUP = 27;
    protected static final byte STATE_EVENT_TIMER = 28;
    protected static final byte STATE_CONFIRM_POPUP = 29;
    protected static final byte STATE_SHOP = 46;
    protected static final byte STATE_SHOP_BUY = 47;
    protected static final byte STATE_SHOP_SELL = 48;
    protected static final byte STATE_SHOP_LIST = 49;
    protected static final byte STATE_STORAGE = 51;
    protected static final byte STATE_PASSIVE = 52;
    protected static final byte STATE_SAVE = 30;
    protected static final byte STATE_LOAD = 31;
    protected static final byte STATE_SKILLS = 32;
    protected static final byte STATE_SOUND_PROMPT = 33;
    protected static final byte STATE_LOADING = 34;
    protected static final byte STATE_CONFIRM = 35;
    protected static final byte STATE_CONFIRM_CHOICE = 36;
    protected static final byte STATE_SYNTHESIS = 37;
    protected static final byte STATE_INFO_POPUP = 38;
    protected static final byte STATE_SPOTLIGHT = 39;
    protected static final byte STATE_POPUP_MENU = 40;
    protected static final byte STATE_GOODS = 41;
    protected static final byte STATE_SPIN_WIPE = 42;
    protected static final byte STATE_TUTORIAL = 43;
    protected static final byte STATE_DIRECTION = 44;
    protected static final byte STATE_BLACK = 45;
    protected static final byte STATE_CONFIRM_MENU = 60;
    protected static final byte STATE_CONFIRM_RESET = 61;
    protected static final byte STATE_KEEP_KEYS = 62;
    protected static final byte STATE_EXIT_PROMPT = 70;
    protected static final byte STATE_SAVE_EXIT = 71;
    protected static final byte STATE_QUIT_PROMPT = 73;

    String[] tabNames = {"B\u1ea5t \u0111\u1ed9ng", "Thi\u1ebft b\u1ecb", "H\u00e0ng h\u00f3a", "Nhi\u1ec7m v\u1ee5",
            "L\u01b0u Tr\u1eef"};
    String[] itemActions = {"Xem", "S\u1eed d\u1ee5ng", "Ph\u00e2n h\u1ee7y", "Lo\u1ea1i b\u1ecf", "Hu\u0309y bo\u0309"};
    String[] itemActionsShort = {"Xem", "Lo\u1ea1i b\u1ecf", "Hu\u0309y bo\u0309"};
    /**
     * The current screen; lastState usually holds the screen that was active before the last
     * gotoState call and is the target of many back keys.
     */
    static byte state = STATE_INTRO;
    static byte lastState = STATE_INTRO;
    /**
     * Frame counter for animated states, but also the selection in the pause menu (0..2), the
     * retry panel (0..1) and the two-way choice (0..1), and the page number on the help screen;
     * gotoState clears it on every transition.
     */
    static int stateTimer = 0;
    static int menuCursor = 0;
    /**
     * Set again each frame while the main menu is shown and cleared once the opening wipe
     * finishes.
     */
    static boolean firstRun = true;
    public static int frameCount = 0;
    public static boolean slowMotion = false;
    public static boolean keysLocked = false;
    static GameScreen gameScreen;
    static MainCanvas canvas;
    /**
     * Set only when the "platform" system property holds the text "null".
     */
    boolean isPhoneEmulator;
    static SaveGameScreen saveScreen;
    public final byte ALIGN_TOP = 0;
    public final byte ALIGN_BOTTOM = 1;
    public final byte HELP_TYPE = 2;
    String[] mainMenuItems = {"Tr\u00f2 ch\u01a1i m\u1edbi", "Ti\u1ebfp t\u1ee5c", "c\u00e0i \u0111\u1eb7t",
            "Tr\u1ee3 gi\u00fap", "Gi\u1edbi thi\u1ec7u", "Tho\u00e1t"};
    /**
     * While true, gotoState turns any request for STATE_PLAYING into STATE_TUTORIAL, so the
     * tutorial key and drawing paths are used instead.
     */
    static boolean inQuest = false;
    /**
     * Logo animation frame; the main menu ignores keys until this reaches 4, when the intro frames
     * have played once and the title text appears.
     */
    byte logoFrame = 0;
    short scrollX = 0;
    short scrollY = 0;
    String[] menuList = {"Quay l\u1ea1i Game", "c\u00e0i \u0111\u1eb7t", "Tr\u1ee3 gi\u00fap", "Tr\u1edf l\u1ea1i menu"};
    int menuOffsetY = 25;
    protected static final byte STATE_PAUSED = 50;
    /**
     * Panel origin 32 pixels right of and 50 below the camera; quyet recomputes both each frame so
     * they follow camera moves.
     */
    int offX = StageScreen.cameraX + 32;
    int offY = StageScreen.cameraY + 50;
    int selection = 0;
    String[] pageLines = null;
    int pageIndex = 0;
    /**
     * When true, the story intro shows no text and a confirm key there leads to the credits
     * instead of the opening.
     */
    boolean skipText;
    static int tipIndex = 0;
    static String[] tips = {"phi\u0301m b\u00ean tr\u00e1i c\u00f3 th\u1ec3 nh\u1eadp v\u00e0o h\u1ec7 th\u1ed1ng menu",
            "Phi\u0301m 7: chuy\u1ec3n \u0111\u1ed5i c\u00e1c k\u1ef9 n\u0103ng",
            "Phi\u0301m 9: k\u1ef9 n\u0103ng \u0111\u0103\u0323c bi\u00ea\u0323t", "Nhi\u1ec1u s\u1ef1 ch\u00fa \u00fd",
            "b\u1ea5m ph\u00edm 5 \u0111\u00ea\u0309 c\u00f3 th\u1ec3 t\u00e2\u0301n c\u00f4ng"};
    /**
     * Parallel to strDialog: for each dialog group and line, the index into speakerNames of who
     * speaks it.
     */
    byte[][] pStrDialog;
    String[][] strDialog;
    public static final String[] speakerNames = {"Kute Girl", "Ninja S\u00e1t Th\u1ee7", "\u0110\u00eam L\u1ea1nh",
            "\u0110\u00e1nh d\u1ea5u", "Ngu\u00f4\u0300n n\u01b0\u01a1\u0301c t\u00f4\u0301t"};
    /**
     * Characters per dialog row; drawDialogBox uses the literal 11 for the same row width.
     */
    static final int charmax = 11;
    static final int dialogFnt = 2;
    /**
     * First dialog row currently shown; the box shows two rows starting here, three while
     * scrolling.
     */
    static int preDialog;
    /**
     * talkId picks the dialog group in strDialog and talkStory the line inside it.
     */
    static byte talkId;
    static byte talkStory;
    /**
     * True while a key-triggered scroll of the dialog text is animating; keyPressed starts it and
     * drawDialogBox ends it after four frames.
     */
    boolean dialogScrolling;
    static final byte DIALOG_STEP = 1;
    /**
     * Current x offsets of the speaker portraits; each one slides 30 pixels per frame toward its
     * resting x while its speaker talks and jumps back off screen otherwise.
     */
    int kute = -100;
    int moun = 340;
    int mark = 340;
    int good = 340;
    int ninja = 340;
    /**
     * Filled by parseColoredText: one visible character per entry in showText and its color code
     * at the same index in colorsSet.
     */
    static String[] showText;
    static char[] colorsSet;
    static boolean isDrawLoading;
    /**
     * Set by keyPressed on the main menu and consumed by drawMainMenu on the next frame, so the
     * chosen action runs during drawing.
     */
    static boolean selectPressed;
    // the screen is split into rows that start closing one after another
    byte wipeColumns = 8;
    /**
     * With 8 columns each cell is 240 / 8 = 30 pixels, giving 320 / 30 + 1 = 11 rows and a length
     * of 11 * 1 + 15 + 2 = 28.
     */
    byte wipeStep = 1;
    byte wipeDepth = 3;
    int wipeCellSize = 240 / wipeColumns;
    int wipeRows = 320 / wipeCellSize + 1;
    /**
     * One counter per wipe row; drawWipeOut starts counting a row once the row above has counted
     * past wipeStep.
     */
    int[] wipeCounters = new int[wipeRows];
    int wipeLength = wipeRows * wipeStep + wipeCellSize / 2 + 2;
    private static final String[] aboutLines = {"Gi\u1edbi thi\u1ec7u", "T\u00ean c\u1ee7a tr\u00f2 ch\u01a1i",
            "Linh h\u00f4\u0300n Naruto II", "Vi\u00ea\u0323t ho\u0301a b\u01a1\u0309i:", "Minh Tran",
            "translator.example", "\u0110i\u1ec7n tho\u1ea1i:", "0123456789", "E-mail:", "contact@translator.example"};
    /**
     * Set by drawHelp before any help key is handled; with 18 help lines and 7 per page it is (18
     * - 1) / 7 + 1 = 3.
     */
    private int totalPages;
    static final String[] helpLines = {"Phi\u0301m 1:nha\u0309y cao sang tra\u0301i", "Phi\u0301m 2:nha\u0309y cao",
            "Phi\u0301m 3:nha\u0309y cao sang pha\u0309i", "Phi\u0301m 4:sang tra\u0301i",
            "Phi\u0301m 5: t\u1ea5n c\u00f4ng", "Phi\u0301m 6:sang pha\u0309i",
            "Phi\u0301m 7:chuy\u1ec3n \u0111\u1ed5i k\u1ef9 n\u0103ng", "Phi\u0301m 9:k\u1ef9 n\u0103ng n\u00e2ng cao",
            "Phi\u0301m #:k\u1ef9 n\u0103ng \u0111\u0103\u0323c bi\u00ea\u0323t",
            "M\u1edf r\u00f4\u0323ng k\u1ef9 n\u0103ng ti\u00eau th\u1ee5 v\u00e0ng",
            "Phi\u0301m 0:di chuy\u1ec3n xu\u1ed1ng m\u00e0n h\u00ecnh", "Phi\u0301m tr\u00e1i: Menu chi\u0301nh",
            "5 ph\u00edm ki\u1ec3m so\u00e1t", "Nha\u0309y t\u00f4\u0301t", "ki\u1ec3m so\u00e1t",
            "S\u01b0\u0309 du\u0323ng k\u1ef9 n\u0103ng", "Xu\u1ea5t hi\u1ec7n c\u00f3 th\u1ec3",
            "b\u0103ng \u0111a\u0301"};
    int tickCount = 0;
    static SoundPlayer soundPlayer = new SoundPlayer();
    boolean isLoadImg;
    /**
     * Sound switch read by playMusic and stopMusic; the sound prompt and the settings screen set
     * it.
     */
    static boolean isPlayMusic;
    /**
     * stashedState holds the state to return to after the canvas was hidden; stashed keeps a
     * second hide event from overwriting it with STATE_PAUSED.
     */
    byte stashedState;
    boolean cursorMovedUp;
    boolean cursorMovedDown;
    int lastKeyCode = 0;
    /**
     * Last arrow direction pressed in STATE_DIRECTION, or -1 once any key is released.
     */
    byte direction = -1;
    boolean stashed;
    public static final byte DIR_LEFT = 0;
    public static final byte DIR_RIGHT = 1;
    public static final byte DIR_UP = 2;
    public static final byte DIR_DOWN = 3;
    int[] palette = {0, 5998060, 33126, 10944521};
    public static final byte hotKey0 = 0;
    public static final byte hotKey1 = 1;
    public static final byte hotKey2 = 2;
    public static final byte menukey_page = 30;
    public static final byte TYPE_30 = 30;
    public static final byte menukey_changeInven = 31;
    public static final byte menukey_saveConfirm = 32;
    public static final byte menukey_shop = 33;
    public static final byte menukey_remap = 34;
    public static final byte menukey_showTools1 = 35;
    public static final byte menukey_showTools = 36;
    public static final byte user_swif = 37;
    public static final byte lock_edit = 38;
    public static final byte user_avt = 39;
    public static final byte user_sett = 40;
    public static final byte remapMenu = 41;
    public static final byte MUSIC_SETT = 42;
    public static final byte TYPE_43 = 43;
    public static final byte TYPE_44 = 44;
    public static final byte TYPE_45 = 45;
    public static final byte TYPE_46 = 46;
    public static final byte TYPE_47 = 47;
    public static final byte TYPE_48 = 48;
    public static final byte TYPE_49 = 49;
    public static final byte TYPE_50 = 50;
    public static final byte TYPE_51 = 51;
    public static final byte TYPE_52 = 52;
    public static final byte TYPE_53 = 53;
    public static final byte TYPE_54 = 54;
    public static final byte TYPE_55 = 55;
    public static final byte TYPE_56 = 56;
    public static final byte TYPE_57 = 57;
    public static final byte TYPE_58 = 58;
    public static final byte TYPE_59 = 59;
    public static final byte TYPE_60 = 60;
    public static final byte TYPE_61 = 61;
    boolean showHud = true;
    /**
     * Where the popup menu leaves to after its display time, set by openMenu along with menuItems.
     */
    static byte menuReturnState;
    static String[] menuItems;
    int eventId;
    int itemIndex;
    byte[] itemBuffer;
    static String[] chapterTitles = {"Bo\u0309 D\u1ea1y", "Nh\u1eabn la\u0300ng m\u00e1i", "C\u1ea5p cao nh\u1ea5t",
            "Nh\u1eabn la\u0300ng ng\u01b0\u1eddi l\u1ea1", "Nh\u1eabn l\u00e0ng n\u01a1i \u1ea9n",
            "l\u1ed1i v\u00e0o r\u01b0\u0300ng", "R\u1eebng nguy hi\u1ec3m", "Lin Chih-fan", "Fan c\u1ee7a l\u00e0ng",
            "Kh\u00f4ng ng\u01b0\u1eddi l\u00e1i m\u1eb7t \u0111\u1ea5t", "B\u0103ng v\u00e0 Tuy\u1ebft l\u01a1\u0301n",
            "Jedi", "B\u00ed m\u1eadt hang \u1ed5", "B\u00ed m\u1eadt hang \u0111\u1ed9ng",
            "B\u00ed m\u1eadt ng\u01b0\u1eddi l\u1ea1", "kh\u00ed c\u00f4ng", "V\u00f4 hi\u0300nh c\u00f4ng"};
    /**
     * Raised when the tip screen finishes loading a stage; drawChapter then uses stateTimer to
     * animate the chapter banner and clears it at the end.
     */
    boolean showChapterTitle;
    int bannerIndex;
    short[][] depth = null;
    short[][] layers = null;
    /**
     * Image ids for the last part of the opening, indexed by stateTimer - 36 for timer values
     * 36..50, so entries 0..14 are used.
     */
    int[] frameIds = {82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 96};
    /**
     * Source rectangles {x, y, w, h} for the first opening image; drawOpening picks entry
     * stateTimer / 2 for timer values 0..9, that is entries 0..4.
     */
    int[][] frameRects = {{0, 0, 48, 232}, {48, 0, 48, 231}, {96, 0, 48, 232}, {146, 0, 89, 238},
            {0, 237, 235, 89}};
    int[][] frameRectsB = {{0, 0, 53, 232}, {53, 0, 98, 232}};
    /**
     * Six rectangles for opening image 78, chosen as (stateTimer - 18) / 2 for timer values
     * 18..29.
     */
    int[][] frameRectsC = {{0, 0, 92, 88}, {0, 89, 104, 102}, {94, 0, 113, 111}, {0, 191, 56, 65},
            {56, 192, 56, 64}, {112, 112, 109, 122}};
    int[][] frameRectsD = {{0, 0, 144, 163}, {144, 0, 147, 154}};
    /**
     * One bit per tracked key, as given by keyToBit; hideNotify clears all of them.
     */
    static int keysPressed;
    int storyPages;
    /**
     * Tutorial progress: 0..9 are the scripted key-lesson steps, and values from 10 up select row
     * questIndex - 10 of questTable for the map markers.
     */
    static int questIndex;
    /**
     * Hint line for tutorial steps 1..7, looked up as tutorialHints[questIndex - 1].
     */
    String[] tutorialHints = {"Phi\u0301m 4,6:sang tra\u0301i,pha\u0309i", "B\u1ea5m 2 \u0111\u1ec3 nh\u1ea3y",
            "Sau khi nh\u1ea3y b\u1ea5m ph\u00edm 5 \u0111\u1ec3 t\u1ea5n c\u00f4ng",
            "Phi\u0301m 9: k\u1ef9 n\u0103ng \u0111\u0103\u0323c bi\u00ea\u0323t",
            "Phi\u0301m 7:k\u1ef9 n\u0103ng chuy\u1ec3n \u0111\u1ed5i",
            "Phi\u0301m 9: l\u1ea5y l\u1ea1i k\u1ef9 n\u0103ng",
            "ph\u00edm 0: di chuy\u1ec3n xu\u1ed1ng m\u00e0n h\u00ecnh"};
    /**
     * Each row is {x, y, status}; status 0 means not yet shown, 1 means the hint panel is up and
     * waiting for key 5, and 2 means done.
     */
    public short[][] questTable;

    /**
     * gameScreen must exist before saveScreen because SaveGameScreen receives it; canvas is stored
     * first so static helpers can reach this instance.
     */
    public MainCanvas() {
        setFullScreenMode(true);
        canvas = this;
        gameScreen = new GameScreen();
        saveScreen = new SaveGameScreen(gameScreen);
        isPhoneEmulator = false;
        if ("null".equals(System.getProperty("platform"))) {
            isPhoneEmulator = true;
        }
        read("num.txt");
        StoryScript.init();
    }

    /**
     * Central transition: every screen change goes through here so the shared timer and cursor
     * start from zero in the new state.
     */
    public static void gotoState(byte next) {
        stateTimer = 0;
        menuCursor = 0;
        // overlay states are not remembered as the state to return to
        if (state != STATE_ITEM_POPUP && state != STATE_CONFIRM_POPUP && state != STATE_INFO_POPUP) {
            lastState = state;
        }
        if (next == STATE_TIPS) {
            tipIndex = gameScreen.randomBelow(tips.length);
        }
        // This redirect happens before the flag check below, so a redirected request for PLAYING
        // leaves SaveGameScreen.flags untouched.
        if (inQuest && next == STATE_PLAYING) {
            next = STATE_TUTORIAL;
        }
        state = next;
        // lastState now holds the state being left, so coming from STATE_KEEP_KEYS (62) keeps the
        // flags; otherwise every flag except index 8 is cleared, e.g. going from the game menu
        // back to playing.
        if ((next == STATE_UPGRADE || next == STATE_MAIN_MENU || next == STATE_PLAYING) && lastState != STATE_KEEP_KEYS) {
            for (int i = 0; i < SaveGameScreen.flags.length; i++) {
                if (i != 8) {
                    SaveGameScreen.flags[i] = 0;
                }
            }
        }
    }

    /**
     * Background image 45 pinned to the camera's top-left corner; anchor 20 equals the MIDP value
     * TOP|LEFT.
     */
    private void drawHeader() {
        Painter.queueImageById(45, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
    }

    /**
     * The title strip in image 57 holds one 23-pixel-high row per title, so titleIndex 2 reads
     * source y 46.
     */
    private void drawTitle(int x, int y, byte titleIndex) {
        Painter.queueImageById(44, x, y, 20, (byte) 0, 11);
        Painter.queueImageRegion(57, x + 50, y + 10, 0, titleIndex * 23, 138, 23, 20, (byte) 0, 11);
    }

    /**
     * Repainted every frame; selecting an item is handled here instead of in keyPressed, one frame
     * after the key arrives.
     */
    public void drawMainMenu(Graphics g) {
        skipText = false;
        clearScreen(g, 0);
        // Maps menuCursor 0..5 to logo title frames, skipping frame 3; drawLogo then reads source
        // y titleFrame * 27.
        byte[] titleFrames = {0, 1, 2, 4, 5, 6};
        drawHeader();
        drawLogo(StageScreen.cameraX, StageScreen.cameraY, titleFrames[menuCursor], 10);
        if (selectPressed) {
            switch (menuCursor) {
                case 0:
                    // Both new game and continue reset progress first; continue then loads save
                    // slot 0 over the reset values before the tip screen loads the stage.
                    resetProgress();
                    inQuest = false;
                    gotoState(STATE_TIPS);
                    break;
                case 1:
                    resetProgress();
                    saveScreen.loadGame(0, true);
                    gotoState(STATE_TIPS);
                    break;
                case 2:
                    gotoState(STATE_SETTINGS);
                    break;
                case 3:
                    gotoState(STATE_HELP);
                    break;
                case 4:
                    gotoState(STATE_ABOUT);
                    break;
                case 5:
                    gotoState(STATE_EXIT_PROMPT);
                    break;
                default:
                    break;
            }
            menuCursor = 0;
            selectPressed = false;
        }
    }

    /**
     * Frames 0..3 play once as an intro; after that logoFrame alternates between 4 and 5, and only
     * those frames show the selected title text.
     */
    public void drawLogo(int x, int y, int titleFrame, int layer) {
        int[][] logoFrames = {{0, 4, 86, 79}, {86, 5, 66, 78}, {152, 5, 86, 78}, {238, 5, 132, 78},
                {0, 83, 217, 78}, {217, 83, 217, 78}};
        if (++logoFrame > 5) {
            logoFrame = 4;
        }
        Painter.queueImageInts(97, x + StageScreen.viewWidth / 2 + 6, y + StageScreen.viewHeight - 60, logoFrames[logoFrame], 3, (byte) 0,
                layer - 1);
        if (logoFrame >= 4) {
            Painter.queueImageRegion(54, x + StageScreen.viewWidth / 2, y + StageScreen.viewHeight - 65, 0, titleFrame * 27, 164, 27, 3,
                    (byte) 0, layer);
        }
    }

    private void drawOptions(Graphics g, int panelX, int panelY) {
        // Opening this menu while the tutorial is at step 8 moves it to step 9.
        if (questIndex == 8) {
            questIndex = 9;
        }
        drawTitle(StageScreen.cameraX, StageScreen.cameraY, (byte) 2);
        drawHeader();
        Painter.queueImageById(41, panelX + 1, panelY + StageScreen.viewHeight / 3, 20, (byte) 0, 5);
        // Items are laid out horizontally 48 pixels apart; the selected item takes its
        // 27-pixel-wide column from source x i * 27 and the others from 135 + i * 27.
        for (int i = 0; i < menuList.length; i++) {
            if (menuCursor == i) {
                Painter.queueImageRegion(56, panelX + 40 + 48 * i, panelY + StageScreen.viewHeight / 3 + menuOffsetY, i * 27, 0,
                        27, 96, 17, (byte) 0, 11);
            } else {
                Painter.queueImageRegion(56, panelX + 40 + 48 * i, panelY + StageScreen.viewHeight / 3 + menuOffsetY,
                        135 + i * 27, 0, 27, 96, 17, (byte) 0, 11);
            }
        }
    }

    /**
     * Fills the whole screen straight through Graphics; queued Painter sprites are drawn later in
     * flushSprites, so they always end up above this fill.
     */
    public static void clearScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    /**
     * Scrolls credit lines up 5 pixels per frame from y 320; the top stops at -20 after 68 frames,
     * and after 120 frames the images are released and the main menu opens.
     */
    private void drawCredits() {
        stateTimer++;
        int y = 320 - stateTimer * 5;
        if (y < -20) {
            y = -20;
        }
        if (stateTimer <= 120) {
            String[] credits = {"\u0110\u00e1m m\u00e2y \u0111en t\u1ed1i \u0111\u00e3 ti\u00eau tan",
                    "B\u00e2\u0300u tr\u01a1\u0300i xanh", "L\u00e0 m\u1ed9t ng\u01b0\u1eddi bi\u0300nh ti\u0303nh",
                    "\u0110\u1ea5t t\u1eeb \u200b\u200bkh\u00f4ng kh\u00ed",
                    "C\u00f4 nh\u00ecn xu\u1ed1ng tr\u00e1i \u0111\u1ea5t", "\u00e1nh n\u1eafng m\u1eb7t tr\u1eddi",
                    "'S Body", "Kute Girl m\u1edf r\u1ed9ng v\u00f2ng tay \u0111\u1ec3 th\u01b0\u1edfng th\u1ee9c",
                    "Chuy\u1ec3n ti\u1ebfp \u0111\u1ebfn th\u1eddi \u0111i\u1ec3m n\u00e0y",
                    "Mi\u1ec7ng ti\u1ebft l\u1ed9 m\u1ed9t ch\u00fat", "N\u1ee5 c\u01b0\u1eddi",
                    "Th\u1ebf gi\u1edbi th\u1ef1c s\u1ef1 l\u00e0", "H\u00f2a b\u00ecnh! ! !", "     ", "     ",
                    "     ", "Xin ch\u00fac m\u1eebng ba\u0323n \u0111a\u0303 v\u01b0\u01a1\u0323t qua"};
            for (int i = 0; i < credits.length; i++) {
                Painter.queueText((byte) 4, credits[i], 120, y + i * 20, 0x20 | 1, 0xFFFFFF, 0);
            }
            return;
        }
        GameResources.clearAllImages();
        gotoState(STATE_MAIN_MENU);
    }

    /**
     * No image is set here, so a splash is just a colored screen; after 20 frames it acts as if
     * key 0 were pressed, which keyPressed turns into the next splash, the loading screen or the
     * main menu.
     */
    private void drawSplash(Graphics g, int splashType) {
        clearScreen(g, 0xFFFFFF);
        Image img = null;
        switch (splashType) {
            case -1:
                clearScreen(g, 0);
                break;
            default:
                break;
        }
        if (++stateTimer < 20) {
            if (img != null) {
                g.drawImage(img, 120, 160, 1 | 2);
            }
        } else {
            keyPressed(KEY_NUM0);
        }
    }

    /**
     * Per-frame paint: world and screen drawing first, then the queued sprites, then the dialog
     * box on top of everything when in STATE_DIALOG.
     */
    protected void quyet(Graphics g) {
        // frameCount only grows; drawKeyHint derives its blink phase from it.
        frameCount++;
        g.setFont(zeroFont);
        offX = StageScreen.cameraX + 32;
        offY = StageScreen.cameraY + 50;
        switch (state) {
            case -3:
                StoryScript.drawIntro(g);
                break;
            case -2:
                drawSplash(g, -2);
                break;
            case -1:
                drawSplash(g, -1);
                break;
            case 0:
                drawSplash(g, 0);
                break;
            case 1:
                drawTipScreen(g);
                break;
            // The main menu pins the camera to the origin and resets firstRun and pageIndex every
            // frame it is shown.
            case 2:
                StageScreen.setCamera(0, 0);
                lastState = STATE_MAIN_MENU;
                clearScreen(g, 0);
                drawMainMenu(g);
                firstRun = true;
                pageIndex = 0;
                break;
            case 3:
                lastState = STATE_GAME_MENU;
                drawOptions(g, StageScreen.cameraX, StageScreen.cameraY);
                break;
            case 4:
                clearScreen(g, 0);
                Painter.queueImageById(45, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
                drawSettings(g, StageScreen.cameraX, StageScreen.cameraY);
                break;
            case 5:
                clearScreen(g, 0);
                Painter.queueImageById(45, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
                drawHelp(g, offX, offY);
                break;
            case 6:
                clearScreen(g, 0);
                Painter.queueImageById(45, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
                drawAbout(g, offX, offY);
                break;
            case 7:
                lastState = STATE_PLAYING;
                gameScreen.update();
                gameScreen.drawArena(g, true);
                break;
            // Dialog keeps the arena drawn but does not update the world; only the hero's
            // animation advances, and not on stage 80.
            case 10:
                if (GameScreen.stageNumber != 80) {
                    GameScreen.hero.updateFrame();
                }
                gameScreen.drawArena(g, true);
                break;
            // STATE_FROZEN draws the arena without calling update, so the world stands still.
            case 11:
                gameScreen.drawArena(g, false);
                break;
            case 12:
                gameScreen.update();
                gameScreen.drawArena(g, true);
                break;
            // The wipe-in draws over a live, updating arena.
            case 14:
                gameScreen.update();
                gameScreen.drawArena(g, true);
                drawWipeIn(g);
                break;
            case 15:
                drawWipeOut(g);
                break;
            case 16:
                drawSkipIntro(g);
                break;
            case 17:
                drawOpening(g);
                break;
            case 18:
                clearScreen(g, 0);
                drawCredits();
                break;
            case 19:
                gameScreen.update();
                gameScreen.drawArena(g, true);
                updateEvent();
                break;
            case 20:
                clearScreen(g, 0);
                Painter.queueImageById(45, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
                drawRetryPanel(g);
                break;
            case 21:
                clearScreen(g, 0);
                drawThanks(g);
                break;
            case 22:
                drawStoryIntro(g);
                break;
            // STATE_KEEP_KEYS (62) draws the same upgrade screen; it differs only in input, where
            // any key returns to STATE_UPGRADE.
            case 23:
            case 62:
                clearScreen(g, 0);
                saveScreen.drawUpgrade(StageScreen.cameraX + 80 + 15, offY + 30);
                drawSoftKeys("N\u00e2ng c\u1ea5p", "Quay l\u1ea1i");
                break;
            case 24:
                clearScreen(g, 0);
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 25:
                clearScreen(g, 0);
                drawSoftKeys("Thi\u1ebft b\u1ecb", "Quay l\u1ea1i");
                break;
            case 26:
                clearScreen(g, 0);
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 28:
                saveScreen.drawEventTimer(offX, offY, eventId);
                break;
            case 30:
            case 31:
                clearScreen(g, 0);
                saveScreen.drawSaveScreen(offX, offY, 100);
                drawSoftKeys(state == STATE_SAVE ? "L\u01b0u Tr\u1eef" : "\u0110\u1ecdc t\u1eadp tin", "Quay l\u1ea1i");
                break;
            case 33:
                drawSoundPrompt(g);
                break;
            case 34:
                drawLoadScreen(g);
                break;
            case 35:
                clearScreen(g, 0);
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 39:
                saveScreen.drawSlotMenu(offX, offY);
                drawSpotlightMask(offX, offY, 176, 204);
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 40:
                drawMenuList(offX, offY + 50);
                break;
            case 42:
                drawSpinIn(g);
                break;
            case 43:
                if (GameScreen.stageNumber == 0) {
                    drawTutorial(g);
                }
                if (GameScreen.stageNumber == 4 || GameScreen.stageNumber == 8) {
                    drawQuestHints(g);
                }
                break;
            case 45:
                clearScreen(g, 0);
                break;
            case 47:
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 48:
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 49:
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            // Paused screen set by hideNotify; any key restores the saved state.
            case 50:
                clearScreen(g, 0);
                Painter.queueText((byte) 4, "Ta\u0323m d\u01b0\u0300ng", StageScreen.cameraX + 120, StageScreen.cameraY + 160 - 10,
                        0x10 | 1, 0xFFFFFF, 1);
                Painter.queueText((byte) 4, "Nh\u1ea5n ph\u00edm b\u1ea5t k\u1ef3 \u0111\u1ec3 ti\u1ebfp t\u1ee5c",
                        StageScreen.cameraX + 120, StageScreen.cameraY + 160 + 20, 0x10 | 1, 0xFFFFFF, 1);
                break;
            case 51:
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 60:
                drawConfirmPanel(g);
                break;
            case 70:
                StoryScript.drawExitScreen(g);
                break;
            case 71:
                StoryScript.drawSaveExitScreen(g);
                break;
            case 73:
                StoryScript.drawQuitScreen(g);
                break;
            case 80:
                clearScreen(g, 0);
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            case 81:
                clearScreen(g, 0);
                drawSoftKeys("", "Quay l\u1ea1i");
                break;
            default:
                break;
        }
        // Must come after all Painter calls of the frame; anything queued after this point would
        // be drawn in the next frame.
        flushSprites(g);
        if (state == STATE_DIALOG) {
            drawDialogBox(g, 0, 0);
        }
    }

    /**
     * Retry and confirm panels share the frame image 40 and the two soft-key icons; they differ
     * only in the caption region taken from image 55.
     */
    public void drawRetryPanel(Graphics g) {
        drawHeader();
        Painter.queueImageById(40, StageScreen.cameraX + 30, StageScreen.cameraY + 80, 20, (byte) 0, 0);
        Painter.queueImageRegion(55, StageScreen.cameraX + 30 + 18, StageScreen.cameraY + 80 + 33, 0, 0, 143, 19, 20, (byte) 0, 0);
        Painter.queueImageRegion(43, StageScreen.cameraX + 30 + 7, StageScreen.cameraY + 80 + 83, 30, 0, 30, 17, 36, (byte) 0, 0);
        Painter.queueImageRegion(43, StageScreen.cameraX + 30 + 169, StageScreen.cameraY + 80 + 83, 30, 17, 30, 17, 40, (byte) 0, 0);
    }

    public void drawConfirmPanel(Graphics g) {
        drawHeader();
        Painter.queueImageById(40, StageScreen.cameraX + 30, StageScreen.cameraY + 80, 20, (byte) 0, 0);
        Painter.queueImageRegion(55, StageScreen.cameraX + 30 + 38, StageScreen.cameraY + 80 + 33, 0, 19, 110, 19, 20, (byte) 0, 0);
        Painter.queueImageRegion(43, StageScreen.cameraX + 30 + 7, StageScreen.cameraY + 80 + 83, 30, 0, 30, 17, 36, (byte) 0, 0);
        Painter.queueImageRegion(43, StageScreen.cameraX + 30 + 169, StageScreen.cameraY + 80 + 83, 30, 17, 30, 17, 40, (byte) 0, 0);
    }

    public void drawNothing(Graphics g) {
    }

    public void updateEvent() {
    }

    /**
     * Passes straight through to playing, which becomes the tutorial when inQuest is set.
     */
    private void drawSkipIntro(Graphics g) {
        gotoState(STATE_PLAYING);
    }

    /**
     * Draws directly with Graphics, so this text appears beneath any queued sprites.
     */
    public void drawStoryIntro(Graphics g) {
        clearScreen(g, 0);
        g.setColor(0xFFEA5F);
        String intro;
        if (skipText) {
            intro = "";
        } else {
            intro = "1 ng\u00f4i la\u0300ng H\u00f2a b\u00ecnh y\u00ean t\u0129nh,m\u1ed9t ng\u00e0y \u0111\u1ed9t nhi\u00ean xu\u00e2\u0301t hi\u00ea\u0323n cu\u1ed9c t\u1ea5n c\u00f4ng c\u1ee7a 1 nho\u0301m ninja x\u00e2\u0301u \u0111a\u0303 b\u1eaft c\u00f3c nh\u00e2\u0303n la\u0300ng la\u0300 th\u1ebf h\u1ec7 ng\u01b0\u1eddi gi\u00e1m h\u1ed9 c\u1ee7a cu\u00f4\u0301n sa\u0301ch cu\u0309a ma\u0301u, ca\u0301c ninja \u01b0u t\u00fa cu\u0309a l\u00e0ng, \u0111\u01b0\u1ee3c l\u1ec7nh ph\u1ea3i ti\u0300m la\u0323i cu\u1ed1n s\u00e1ch ma\u0301u,trong qu\u00e1 tr\u00ecnh theo d\u00f5i Feng d\u1ea7n d\u1ea7n ph\u00e1t hi\u1ec7n ra r\u1eb1ng c\u00f3 m\u1ed9t \u00e2m m\u01b0u r\u1ea5t l\u1edbn, m\u00f3ng vu\u1ed1t \u0111en t\u1ed1i \u0111\u00e3 \u0111\u01b0\u1ee3c m\u1edf r\u1ed9ng v\u1edbi th\u1ebf gi\u1edbi,c\u00e2y phong cu\u1ed1i c\u00f9ng kh\u00f4ng th\u1ec3 ng\u0103n ch\u1eb7n t\u1ea5t c\u1ea3 nh\u1eefng \u0111i\u1ec1u n\u00e0y ...";
        }
        // Splits into fixed 9-character pieces, one per 20-pixel line, scrolling up 4 pixels per
        // frame from y 310.
        Vector vec = wrapText(intro, 9);
        int y = 310 - stateTimer * 4;
        for (int i = 0; i < vec.size(); i++) {
            g.drawString((String) vec.elementAt(i), 120, y + i * 20, 1 | 0x10);
        }
        stateTimer++;
        // After 121 frames the story moves on to the opening sequence by itself; keyPressed allows
        // leaving earlier once 30 frames have passed.
        if (stateTimer > 120) {
            gotoState(STATE_OPENING);
        }
        // The black bar across y 290..320 is drawn after the text and hides lines as they enter
        // from the bottom.
        g.setColor(0x000000);
        g.fillRect(0, 290, 240, 30);
    }

    /**
     * Labels sit at the bottom-left and bottom-right corners at y 319; the values 36 and 40 equal
     * the MIDP anchors BOTTOM|LEFT and BOTTOM|RIGHT.
     */
    public void drawSoftKeys(String lf, String rg) {
        if (lf != "") {
            Painter.queueText((byte) 4, lf, StageScreen.cameraX + 5, StageScreen.cameraY + 320 - 1, 36, 0xFFFC00, 50);
        }
        if (rg != "") {
            Painter.queueText((byte) 4, rg, StageScreen.cameraX + 240 - 5, StageScreen.cameraY + 320 - 1, 40, 0xFFFC00, 50);
        }
    }

    /**
     * Loading screen shown between stages: each frame hands the current step to
     * gameScreen.enterScene and advances a progress bar.
     */
    public void drawTipScreen(Graphics g) {
        clearScreen(g, 0);
        gameScreen.enterScene(stateTimer);
        Vector vec = wrapText(tips[tipIndex], 10);
        for (int i = 0; i < vec.size(); i++) {
            Painter.queueText((byte) 4, (String) vec.elementAt(i), 120 + StageScreen.cameraX, StageScreen.cameraY + i * 25 + 30, 1 | 0x10,
                    0x22FFF6, 200);
        }
        Painter.queueImageById(99, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
        // Bar width and runner position both grow by 20 pixels per frame (stateTimer * 200 / 10),
        // reaching 200 pixels at timer 10; the runner cycles three 35-pixel frames.
        Painter.queueImageRegion(101, StageScreen.cameraX + 20 + stateTimer * 200 / 10, 160 + StageScreen.cameraY + 80,
                stateTimer % 3 * 35, 0, 35, 36, 33, (byte) 0, 20);
        Painter.queueImageRegion(100, StageScreen.cameraX + 4, StageScreen.cameraY + 257 - 9, 0, 0, 232, 29, 20, (byte) 0, 20);
        Painter.queueImageRegion(100, StageScreen.cameraX + 20, StageScreen.cameraY + 257, 0, 29, stateTimer * 200 / 10, 11, 20, (byte) 0, 20);
        // After 11 frames the stage is entered, the chapter banner is armed and music starts if
        // enabled.
        if (++stateTimer >= 11) {
            showChapterTitle = true;
            if (inQuest) {
                gotoState(STATE_TUTORIAL);
            } else {
                gotoState(STATE_PLAYING);
            }
            playMusic();
        }
    }

    public void drawCursor(Graphics g, int offX, int offY) {
        Painter.queueImageById(38, offX, offY, 36, (byte) 0, 50);
    }

    public void noopPair0(int a, int b, int c, int d) {
    }

    /**
     * dialog.dat layout: a short group count, then per group an unsigned byte line count, then per
     * line a speaker byte, a short byte length and that many UTF-8 bytes.
     */
    public void readDialogData() {
        InputStream dialogStream = getClass().getResourceAsStream("/dat/dialog.dat");
        DataInputStream decodeStream = new DataInputStream(dialogStream);
        pStrDialog = null;
        strDialog = null;
        // On any read error the stack trace is printed and the arrays keep whatever groups were
        // read so far.
        try {
            short len = decodeStream.readShort();
            pStrDialog = new byte[len][];
            strDialog = new String[len][];
            for (int i = 0; i < len; i++) {
                int count = Painter.toUnsigned(decodeStream.readByte());
                pStrDialog[i] = new byte[count];
                strDialog[i] = new String[count];
                for (int j = 0; j < count; j++) {
                    pStrDialog[i][j] = decodeStream.readByte();
                    byte[] strContent = new byte[decodeStream.readShort()];
                    decodeStream.readFully(strContent);
                    strDialog[i][j] = new String(strContent, "UTF-8");
                }
            }
            decodeStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the text into pieces of exactly len characters with no regard for word breaks, e.g.
     * "abcdefghijk" with len 9 gives "abcdefghi" and "jk"; an empty string gives an empty Vector,
     * and len must be positive or the loop never ends.
     */
    public static Vector wrapText(String sptText, int len) {
        Vector subStr = new Vector();
        while (!sptText.equals("")) {
            if (sptText.length() > len) {
                subStr.addElement(sptText.substring(0, len));
                sptText = sptText.substring(len);
                continue;
            }
            subStr.addElement(sptText);
            sptText = "";
        }
        return subStr;
    }

    public void drawFrame(Graphics g, int x, int y, int frame) {
        if (frame == 0) {
            return;
        }
        int[][] f = {
            {0, 8, 59, 69},
            {68, 6, 57, 71},
            {128, 0, 75, 77},
            {0, 79, 57, 75},
            {61, 87, 71, 67},
            {137, 92, 76, 62},};
        switch (frame) {
            default:
                return;
        }
    }

    /**
     * Draws a bar from image 38 that widens with stage: the middle is 176 * stage / 8 wide, and
     * the two end caps sit at 120 ± 176 * stage / 16, so stage 4 gives an 88-pixel middle with
     * caps at 76 and 164.
     */
    public void drawTitleBar(Graphics g, int stage, int idx, int offsetX) {
        GameResources.drawImageRegion(g, 38, idx + 120, offsetX, 6, 0, 176 * stage / 8, 54, 33, 0);
        GameResources.drawImageRegion(g, 38, idx + 120 - 176 * stage / 16, offsetX, 0, 0, 6, 54, 40, 0);
        GameResources.drawImageRegion(g, 38, idx + 120 + 176 * stage / 16, offsetX, 234, 0, 6, 54, 36, 0);
    }

    /**
     * Draws the current line of dialog group talkId with its speaker portrait, and on each scroll
     * step advances preDialog, moves to the next line, or ends the dialog after the last row of
     * the last line.
     */
    public void drawDialogBox(Graphics g, int offsetX, int offsetY) {
        drawFrame(g, offsetX, offsetY + 320 - 59, pStrDialog[talkId][talkStory]);
        // Anchor 36 equals the MIDP value BOTTOM|LEFT, so the box image hangs upward from the
        // bottom edge.
        g.drawImage(GameResources.getImage(38), offsetX, offsetY + 320, 36);
        if (speakerNames[pStrDialog[talkId][talkStory]] == "Kute Girl") {
            g.drawImage(GameResources.getImage(0), offsetX + kute, offsetY + 320 - 81 + 20, 36);
            kute += 30;
            if (kute >= 0) {
                kute = 0;
            }
        } else {
            kute = -100;
        }
        if (speakerNames[pStrDialog[talkId][talkStory]] == "\u0110\u00eam L\u1ea1nh") {
            g.drawImage(GameResources.getImage(2), offsetX + moun, offsetY + 320 - 81 + 20, 36);
            moun -= 30;
            if (moun <= 75) {
                moun = 75;
            }
        } else {
            moun = 340;
        }
        if (speakerNames[pStrDialog[talkId][talkStory]] == "\u0110\u00e1nh d\u1ea5u") {
            g.drawImage(GameResources.getImage(3), offsetX + mark, offsetY + 320 - 81 + 20, 36);
            mark -= 30;
            if (mark <= 117) {
                mark = 117;
            }
        } else {
            mark = 340;
        }
        if (speakerNames[pStrDialog[talkId][talkStory]] == "Ngu\u00f4\u0300n n\u01b0\u01a1\u0301c t\u00f4\u0301t") {
            g.drawImage(GameResources.getImage(4), offsetX + good, offsetY + 320 - 81 + 20, 36);
            good -= 30;
            if (good <= 91) {
                good = 91;
            }
        } else {
            good = 340;
        }
        // Portraits stop at fixed x values; this one runs 340, 310, ... and is clamped to 135 on
        // its seventh frame.
        if (speakerNames[pStrDialog[talkId][talkStory]] == "Ninja S\u00e1t Th\u1ee7") {
            g.drawImage(GameResources.getImage(5), offsetX + ninja, offsetY + 320 - 81 + 20, 36);
            ninja -= 30;
            if (ninja <= 135) {
                ninja = 135;
            }
        } else {
            ninja = 340;
        }
        g.setColor(0x22FFF6);
        g.setFont(zeroFont);
        // The speaker name, a colon and the line are parsed together, so the name takes up the
        // first characters of the first row.
        showDialogText(speakerNames[pStrDialog[talkId][talkStory]] + ":" + strDialog[talkId][talkStory]);
        // Number of 11-character rows; 30 characters give 30 / 11 + 1 = 3 rows, and an exact
        // multiple such as 22 still gives 3.
        int maxi = showText.length / 11 + 1;
        int txtW = zeroFont.charWidth('\u5b57');
        int txtH = zeroFont.getHeight() + 2;
        // While scrolling, three rows are drawn in a 40-pixel clip and shifted up 5 pixels per
        // frame, so the next row slides into view.
        if (dialogScrolling) {
            g.setClip(offsetX, offsetY + 320 - 5 - 47, 240, 40);
            for (int i = preDialog; i < preDialog + 2 + 1; i++) {
                if (i <= maxi - 1) {
                    for (int j = i * 11; j < (i + 1) * 11; j++) {
                        if (j <= showText.length - 1) {
                            g.setColor(color2Int_get(colorsSet[j]));
                            g.drawString(showText[j], offsetX + 20 + j % 11 * txtW,
                                    offsetY + 320 - 5 - 46 + (i - preDialog) * txtH - stateTimer * 5, 20);
                        }
                    }
                }
            }
            // Before animating, a line already shown to its last row either ends the dialog (last
            // line) or jumps straight to the next line with no animation.
            if (talkStory >= strDialog[talkId].length - 1) {
                if (preDialog + 1 > maxi - 1) {
                    endOfDialog();
                    dialogScrolling = false;
                    return;
                }
            } else if (preDialog + 1 >= maxi) {
                talkStory++;
                preDialog = 0;
                stateTimer = 0;
                dialogScrolling = false;
                return;
            }
            stateTimer++;
            // After four frames (20 pixels) the scroll ends: preDialog moves down one row, or, if
            // no rows remain, the dialog ends or moves to the next line. For a 3-row line,
            // starting from row 0 the box shows rows 0-1, then 1-2, then 2, and the next key moves
            // to the next line.
            if (stateTimer >= 4) {
                dialogScrolling = false;
                if (talkStory >= strDialog[talkId].length - 1) {
                    if (preDialog + 1 > maxi - 1) {
                        endOfDialog();
                        dialogScrolling = false;
                        stateTimer = 0;
                        return;
                    }
                    preDialog++;
                } else {
                    if (preDialog + 1 >= maxi) {
                        talkStory++;
                        preDialog = 0;
                        stateTimer = 0;
                        dialogScrolling = false;
                        return;
                    }
                    preDialog++;
                }
                dialogScrolling = false;
            }
            return;
        }
        // The still view shows two rows and stops at the last character of the text.
        for (int i = preDialog; i < preDialog + 2; i++) {
            if (i <= maxi - 1) {
                for (int j = i * 11; j < (i + 1) * 11; j++) {
                    if (j > showText.length - 1) {
                        return;
                    }
                    g.setColor(color2Int_get(colorsSet[j]));
                    g.drawString(showText[j], offsetX + 20 + j % 11 * txtW,
                            offsetY + 320 - 5 - 46 + (i - preDialog) * txtH, 20);
                }
            }
        }
    }

    public void showDialogText(String txt) {
        parseColoredText(txt);
    }

    /**
     * Lays out the parsed characters 8 per row starting at (10, 20).
     */
    public void drawGlyphs(Graphics g) {
        int txtW = zeroFont.charWidth('\u5b57');
        int txtH = zeroFont.getHeight() + 2;
        for (int i = 0; i < showText.length; i++) {
            g.setColor(color2Int_get(colorsSet[i]));
            g.drawString(showText[i], 10 + i % 8 * txtW, 20 + i / 8 * txtH, 20);
        }
    }

    /**
     * Code 'A' and any unknown code share the same default dark color.
     */
    public static int color2Int_get(char code) {
        switch (code) {
            case 'A':
                return 0x491F3B;
            case 'B':
                return 0x0000FF;
            case 'G':
                return 0x00FF00;
            case 'R':
                return 0xFF0000;
            default:
                return 0x491F3B;
        }
    }

    // "#X" switches the color of the following characters to code X
    public static void parseColoredText(String txt) {
        // Output size is the length minus two characters per '#', e.g. "ab#Rcd" gives 4
        // characters: a and b in color A, c and d in color R.
        int length = txt.length();
        // Every '#' must be followed by a code character; a '#' at the very end would read past
        // the string.
        int count = length;
        for (int i = 0; i < length; i++) {
            if (txt.charAt(i) == '#') {
                count -= 2;
            }
        }
        showText = new String[count];
        colorsSet = new char[count];
        int k = 0;
        char colorCode = 'A';
        for (int i = 0; i < length; i++) {
            char c = txt.charAt(i);
            if (c == '#') {
                i++;
                colorCode = txt.charAt(i);
            } else {
                showText[k] = c + "";
                colorsSet[k] = colorCode;
                k++;
            }
        }
    }

    /**
     * Every dialog group returns to play; group 4 also clears the hero's talking flag and group 8
     * releases the held camera.
     */
    public void endOfDialog() {
        switch (talkId) {
            case 4:
                GameScreen.hero.talking = false;
                gotoState(STATE_PLAYING);
                break;
            case 8:
                gotoState(STATE_PLAYING);
                gameScreen.cameraHeld = false;
                break;
            case 11:
                gotoState(STATE_PLAYING);
                break;
            case 13:
                gotoState(STATE_PLAYING);
                break;
            case 17:
                gotoState(STATE_PLAYING);
                break;
            default:
                gotoState(STATE_PLAYING);
                break;
        }
        isDrawLoading = false;
        // When gameScreen.setup is set, the game goes on to STATE_SETUP instead, with lastState
        // left as playing.
        if (gameScreen.setup) {
            gotoState(STATE_SETUP);
        }
    }

    /**
     * Closes the screen over 11 frames, then chooses the next screen: game over when the hero died
     * (unless subState is 1), credits when nextScene is 99 or -1, otherwise the tip screen that
     * loads the next stage.
     */
    private void drawWipeOut(Graphics g) {
        GameMIDlet.frameDelay = 80;
        int steps = 10;
        if (stateTimer <= steps) {
            drawCircleWipe(stateTimer, steps, StageScreen.cameraX - 200 + 120, StageScreen.cameraY - 200 + 160, false);
        } else {
            StageScreen.setCamera(0, 0);
            GameScreen.hero.isCheat = false;
            if (GameScreen.hero.hp <= 0 && gameScreen.subState != 1) {
                GameResources.clearAllImages();
                gotoState(STATE_GAME_OVER);
                return;
            }
            if (gameScreen.nextScene == 99) {
                gotoState(STATE_CREDITS);
            } else if (gameScreen.nextScene == -1) {
                GameResources.clearAllImages();
                gotoState(STATE_CREDITS);
            } else {
                if (GameScreen.stageNumber == 21) {
                    gameScreen.advanceScene(true);
                }
                gotoState(STATE_TIPS);
                GameScreen.stageNumber = gameScreen.nextScene;
            }
        }
        stateTimer++;
        // Row 0 counts every frame and each following row starts counting once the row above has
        // passed wipeStep, so row k starts k + 1 frames after the wipe begins.
        wipeCounters[0]++;
        for (int i = 0; i < wipeCounters.length - 1; i++) {
            if (wipeCounters[i] > wipeStep) {
                wipeCounters[i + 1]++;
            }
        }
    }

    /**
     * Opens the screen over 11 frames on top of the running arena, then hands control to play.
     */
    private void drawWipeIn(Graphics g) {
        int steps = 10;
        if (stateTimer <= steps) {
            drawCircleWipe(stateTimer, steps, StageScreen.cameraX - 200 + 120, StageScreen.cameraY - 200 + 160, true);
        } else {
            gotoState(STATE_PLAYING);
            firstRun = false;
        }
        stateTimer++;
    }

    /**
     * For a closing wipe the step is mirrored so the same formula grows instead of shrinks; with
     * total 10 the value passed after 90 changes by 36 per step, from 360 at step 0 down to 0 at
     * step 10 when opening.
     */
    public void drawCircleWipe(int step, int total, int posX, int posY, boolean dir) {
        if (!dir) {
            step = total - step;
        }
        // The 400 by 400 box is placed so that its centre is the view centre (camera + 120, camera
        // + 160), large enough to cover the whole 240 by 320 screen.
        Painter.queueRect((byte) 2, StageScreen.cameraX - 200 + 120, StageScreen.cameraY - 200 + 160, 400, 400, 90,
                (total - step) * (360 / total), true, 20, 0, 3000);
    }

    /**
     * Four shapes rotated 90 apart grow by 9 per frame up to 90 at timer 10; after 11 frames play
     * resumes and the tutorial counters are set to step 2.
     */
    public void drawSpinIn(Graphics g) {
        if (stateTimer < 11) {
            for (int i = 0; i < 4; i++) {
                Painter.queueRect((byte) 2, StageScreen.cameraX - 200 + 120, StageScreen.cameraY - 200 + 160, 400, 400, 90 * i,
                        stateTimer * 9, true, 20, 0, 3000);
            }
        } else {
            gotoState(STATE_PLAYING);
            gameScreen.wipeDone = true;
            gameScreen.tutorialStep = 2;
            gameScreen.counterTimer = 0;
        }
        stateTimer++;
    }

    private void drawAbout(Graphics g, int offX, int offY) {
        clearScreen(g, 0);
        Painter.queueImageById(42, StageScreen.cameraX + 15, StageScreen.cameraY + 30, 20, (byte) 0, 10);
        g.setFont(zeroFont);
        for (int i = 0; i < aboutLines.length; i++) {
            // offX is camera + 32, so offX + 88 centres each line on the screen's middle column at
            // camera + 120.
            Painter.queueText((byte) 4, aboutLines[i], offX + 88, offY + 10 + i * 20, 0x10 | 1, 0x22FFF6, 15);
        }
        drawSoftKeys("", "Quay l\u1ea1i");
    }

    /**
     * Reads a whole /dat resource as UTF-8 text in 2 KB chunks; a missing resource or any error
     * gives an empty string.
     */
    static String read(String file) {
        String text = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] buffer = new byte[2048];
        try {
            InputStream is = "".getClass().getResourceAsStream("/dat/" + file);
            if (is != null) {
                int length;
                while ((length = is.read(buffer)) > 0) {
                    dos.write(buffer, 0, length);
                }
                byte[] docByte = baos.toByteArray();
                text = new String(docByte, "UTF-8");
                is.close();
            }
            dos.close();
            baos.close();
        } catch (Exception err) {
            err.printStackTrace();
        }
        return text;
    }

    /**
     * Splits on separator, drops a '\r' just before each separator, trims each piece and skips
     * empty ones; with "\n" as separator, "\na\r\nb\n\n" gives {"a", "b"}.
     */
    public static String[] split(String string, String separator) {
        Vector vec = new Vector();
        int i = 1;
        boolean isLast = false;
        while (!isLast) {
            int j = string.indexOf(separator, i);
            if (j == -1) {
                j = string.length();
                isLast = true;
            }
            int end = j;
            if (j > 0 && string.charAt(j - 1) == '\r') {
                end = j - 1;
            }
            String content = string.substring(i, end).trim();
            if (!content.equals("")) {
                vec.addElement(content);
            }
            i = j + 1;
        }
        String[] parts = new String[vec.size()];
        vec.copyInto(parts);
        vec = null;
        return parts;
    }

    /**
     * Shows seven help lines per page with stateTimer as the page number; the queued text still
     * appears after clearScreen because queued sprites are drawn at the end of the frame.
     */
    private void drawHelp(Graphics g, int posX, int posY) {
        drawTitle(StageScreen.cameraX, StageScreen.cameraY, (byte) 1);
        Painter.queueImageById(42, StageScreen.cameraX + 15, StageScreen.cameraY + 50, 20, (byte) 0, 10);
        totalPages = (helpLines.length - 1) / 7 + 1;
        // Wraps an out-of-range page back into 0..totalPages - 1, e.g. -1 becomes 2 and 3 becomes
        // 0 when there are 3 pages.
        if (stateTimer >= totalPages || stateTimer < 0) {
            stateTimer = (stateTimer + totalPages) % totalPages;
        }
        int start = stateTimer * 7;
        clearScreen(g, 0);
        for (int i = 0; i < 7 && start + i < helpLines.length; i++) {
            Painter.queueText((byte) 4, helpLines[start + i], StageScreen.cameraX + 120, 85 + i * 24 + StageScreen.cameraY, 17, 0x22FFF6, 15);
        }
        // "<<" appears on every page but the first and ">>" on every page but the last.
        if (stateTimer != 0) {
            Painter.queueText((byte) 4, "<<", 119 + StageScreen.cameraX, 280 + StageScreen.cameraY, 40, 0x22FFF6, 15);
        }
        if (stateTimer != totalPages - 1) {
            Painter.queueText((byte) 4, ">>", 121 + StageScreen.cameraX, 280 + StageScreen.cameraY, 36, 0x22FFF6, 15);
        }
        drawSoftKeys("", "Quay l\u1ea1i");
    }

    private void drawThanks(Graphics g) {
        StageScreen.setCamera(0, 0);
        String[] credits = {"C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 s\u1eed d\u1ee5ng"};
        g.setFont(zeroFont);
        for (int i = 0; i < credits.length; i++) {
            Painter.queueText((byte) 4, credits[i], 120, 40 + i * 20, 0x10 | 1, 0xFFFFFF, 1);
        }
        // Shows the thanks line for 31 frames, then shuts the application down.
        if (++stateTimer > 30) {
            GameMIDlet.quit();
        }
    }

    private void drawSettings(Graphics g, int offX, int offY) {
        drawTitle(StageScreen.cameraX, StageScreen.cameraY, (byte) 0);
        clearScreen(g, 0);
        Painter.queueImageById(39, offX + StageScreen.viewWidth / 2, offY + StageScreen.viewHeight / 2, 3, (byte) 0, 11);
        // The two 32 by 27 toggle icons swap source regions depending on whether music is on.
        if (isPlayMusic) {
            Painter.queueImageRegion(43, offX + 63, offY + 159, 0, 60, 32, 27, 20, (byte) 0, 11);
            Painter.queueImageRegion(43, offX + 145, offY + 159, 32, 87, 32, 27, 20, (byte) 0, 11);
        } else {
            Painter.queueImageRegion(43, offX + 63, offY + 159, 32, 60, 32, 27, 20, (byte) 0, 11);
            Painter.queueImageRegion(43, offX + 145, offY + 159, 0, 87, 32, 27, 20, (byte) 0, 11);
        }
        drawSoftKeys("Thi\u1ebft l\u1eadp", "Quay l\u1ea1i");
    }

    /**
     * Wraps one step past either end: -1 gives element - 1 and element gives 0; other values come
     * back as they are.
     */
    public int wrapIndex(int index, int element) {
        int result = (byte) index;
        if (index < 0) {
            result = element - 1;
        }
        if (index > element - 1) {
            result = 0;
        }
        return result;
    }

    public static void playMusic() {
        if (!isPlayMusic) {
            return;
        }
        // Plays one of three tracks picked through randomBelow(3), and only when music is switched
        // on.
        SoundPlayer.playTrack(gameScreen.randomBelow(3));
    }

    /**
     * Stops only when music is switched off, so callers clear isPlayMusic first, as the settings
     * toggle does.
     */
    public void stopMusic() {
        if (isPlayMusic) {
            return;
        }
        SoundPlayer.stopTrack();
    }

    /**
     * Input entry point: every key first goes to gameScreen.handleEvent, and then the current
     * state decides what else it does.
     */
    public void keyPressed(int keyCode) {
        lastKeyCode = keyCode;
        gameScreen.handleEvent(keyCode);
        switch (state) {
            case -3:
                StoryScript.handleIntroKey(keyCode);
                break;
            case -2:
                gotoState(STATE_SPLASH_BLACK);
                break;
            case -1:
                gotoState(STATE_LOADING);
                break;
            case 0:
                gotoState(STATE_MAIN_MENU);
                break;
            case 2:
                // Keys are ignored until the logo intro has reached frame 4.
                if (logoFrame < 4) {
                    return;
                }
                // Fire, the left soft key and 5 select; right, down, 6 and 8 move forward; left,
                // up, 2 and 4 move back; both directions wrap around the six items.
                switch (keyCode) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        if (!selectPressed) {
                            selectPressed = true;
                        }
                        break;
                    case -4:
                    case -2:
                    case KEY_NUM6:
                    case KEY_NUM8:
                        cursorMovedDown = true;
                        if (menuCursor < mainMenuItems.length - 1) {
                            menuCursor++;
                        } else {
                            menuCursor = 0;
                        }
                        break;
                    case -3:
                    case -1:
                    case KEY_NUM2:
                    case KEY_NUM4:
                        cursorMovedUp = true;
                        if (menuCursor > 0) {
                            menuCursor--;
                        } else {
                            menuCursor = mainMenuItems.length - 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // The right soft key resumes play directly; confirm acts on the four items, the
                // last of which asks before returning to the main menu.
                switch (keyCode) {
                    case -7:
                        gotoState(STATE_PLAYING);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        switch (menuCursor) {
                            case 0:
                                gotoState(STATE_PLAYING);
                                break;
                            case 1:
                                gotoState(STATE_SETTINGS);
                                break;
                            case 2:
                                gotoState(STATE_HELP);
                                break;
                            case 3:
                                gotoState(STATE_CONFIRM_MENU);
                                break;
                            default:
                                break;
                        }
                        menuCursor = 0;
                        break;
                    case -4:
                    case -2:
                    case KEY_NUM6:
                    case KEY_NUM8:
                        if (menuCursor < menuList.length - 1) {
                            menuCursor++;
                        } else {
                            menuCursor = 0;
                        }
                        break;
                    case -3:
                    case -1:
                    case KEY_NUM2:
                    case KEY_NUM4:
                        if (menuCursor > 0) {
                            menuCursor--;
                        } else {
                            menuCursor = menuList.length - 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (keyCode) {
                    case -7:
                        gotoState(lastState);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // The flag is flipped before the call so that stopMusic, which only acts
                        // when music is off, actually stops the track.
                        isPlayMusic = !isPlayMusic;
                        if (isPlayMusic) {
                            playMusic();
                        } else {
                            stopMusic();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (keyCode) {
                    // Either soft key leaves help; left and right change page, wrapping with the
                    // totalPages value computed by the last drawHelp call.
                    case -7:
                    case -6:
                        stateTimer = 0;
                        gotoState(lastState);
                        break;
                    case -4:
                    case KEY_NUM6:
                        if (stateTimer < totalPages - 1) {
                            stateTimer++;
                        } else {
                            stateTimer = 0;
                        }
                        break;
                    case -3:
                    case KEY_NUM4:
                        if (stateTimer > 0) {
                            stateTimer--;
                        } else {
                            stateTimer = totalPages - 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (keyCode) {
                    case -7:
                    case -6:
                        gotoState(lastState);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
            case 43:
                // On stage 0 the tutorial sees the key first; the checks below then use the
                // questIndex it may have just changed.
                if (GameScreen.stageNumber == 0) {
                    handleTutorialKey(keyCode);
                }
                // On stages 4 and 8 the hero gets no input while the hint panel waits for
                // confirmation; key 5 or fire then closes it.
                if ((GameScreen.stageNumber == 4 || GameScreen.stageNumber == 8) && inQuest) {
                    if (questTable[questIndex][2] == 1) {
                        handleQuestKey(keyCode);
                        break;
                    }
                    GameScreen.hero.handleKeyPress(keyCode);
                    break;
                }
                // While a map-marker hint is waiting (status 1) the hero gets no keys. After
                // confirming marker 10, questIndex is already 11, whose row is still 0, so the
                // same key 5 also reaches the hero.
                if (questIndex >= 10) {
                    if (questTable[questIndex - 10][2] == 1) {
                        break;
                    }
                    GameScreen.hero.handleKeyPress(keyCode);
                    break;
                }
                GameScreen.hero.handleKeyPress(keyCode);
                break;
            case 8:
                switch (keyCode) {
                    case -6:
                    case -5:
                        // stateTimer is the pause-menu cursor: 0 resumes through the tip screen, 1
                        // goes to the main menu, 2 exits; only up and down move it, wrapping over
                        // the three entries.
                        switch (stateTimer) {
                            case 0:
                                gotoState(STATE_TIPS);
                                break;
                            case 1:
                                gotoState(STATE_MAIN_MENU);
                                break;
                            case 2:
                                gotoState(STATE_EXIT);
                                break;
                            default:
                                break;
                        }
                        break;
                    case -2:
                        stateTimer = stateTimer + 1 >= 3 ? 0 : stateTimer + 1;
                        break;
                    case -1:
                        stateTimer = stateTimer - 1 <= -1 ? 2 : stateTimer - 1;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (keyCode) {
                    case -6:
                        gotoState(STATE_PLAYING);
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (keyCode) {
                    case -5:
                    case -2:
                    case KEY_NUM5:
                    case KEY_NUM8:
                        // A scroll already in progress ignores further keys; key 0 skips the rest
                        // of the dialog at once.
                        if (!dialogScrolling) {
                            dialogScrolling = true;
                            stateTimer = 0;
                        }
                        break;
                    case KEY_NUM0:
                        endOfDialog();
                        dialogScrolling = false;
                        stateTimer = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 17:
                // The opening can be skipped only from timer 84 onward; the loading screen has
                // already refreshed the slots and read the dialog data once.
                if (stateTimer >= 84) {
                    GameResources.clearAllImages();
                    saveScreen.refreshSlots();
                    readDialogData();
                    gotoState(STATE_MAIN_MENU);
                }
                break;
            case 20:
                switch (keyCode) {
                    case -7:
                        GameResources.clearAllImages();
                        gotoState(STATE_MAIN_MENU);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        GameResources.clearAllImages();
                        // stateTimer is the retry choice: 0 refills hp and mp and reloads through
                        // the tip screen, 1 returns to the main menu; both directions toggle it
                        // between the two values.
                        switch (stateTimer) {
                            case 0:
                                gotoState(STATE_TIPS);
                                GameScreen.hero.hp = GameScreen.hero.maxHp;
                                GameScreen.hero.mp = GameScreen.hero.maxMp;
                                break;
                            case 1:
                                gotoState(STATE_MAIN_MENU);
                                break;
                            default:
                                break;
                        }
                        stateTimer = 0;
                        break;
                    case -4:
                    case -2:
                    case KEY_NUM6:
                    case KEY_NUM8:
                        if (stateTimer < 1) {
                            stateTimer++;
                        } else {
                            stateTimer = 0;
                        }
                        break;
                    case -3:
                    case -1:
                    case KEY_NUM2:
                    case KEY_NUM4:
                        if (stateTimer > 0) {
                            stateTimer--;
                        } else {
                            stateTimer = 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 22:
                switch (keyCode) {
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // Confirm keys are ignored for the first 30 frames of the story text.
                        if (stateTimer > 30) {
                            if (skipText) {
                                gotoState(STATE_CREDITS);
                                pageLines = null;
                            } else {
                                pageLines = null;
                                gotoState(STATE_OPENING);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                saveScreen.handleKey(keyCode);
                break;
            case 62:
                gotoState(STATE_UPGRADE);
                break;
            case 28:
                switch (keyCode) {
                    case -7:
                        gotoState(lastState);
                        break;
                    default:
                        break;
                }
                break;
            case 30:
            case 31:
                saveScreen.handleAction(keyCode);
                break;
            case 33:
                switch (keyCode) {
                    case -7:
                        isPlayMusic = false;
                        gotoState(STATE_LOADING);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        isPlayMusic = true;
                        gotoState(STATE_LOADING);
                        break;
                    default:
                        break;
                }
                break;
            case 35:
                switch (keyCode) {
                    case -7:
                        gotoState(STATE_UPGRADE);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        gotoState(STATE_CONFIRM_CHOICE);
                        break;
                    default:
                        break;
                }
                break;
            case 36:
                switch (keyCode) {
                    case -7:
                        gotoState(lastState);
                        break;
                    case -4:
                    case -3:
                    case KEY_NUM4:
                    case KEY_NUM6:
                        // Toggles the two-way choice between 0 and 1.
                        stateTimer ^= 1;
                        break;
                    default:
                        break;
                }
                break;
            case 44:
                gameScreen.handleEvent(keyCode);
                switch (keyCode) {
                    case -4:
                    case KEY_NUM6:
                        direction = DIR_RIGHT;
                        break;
                    case -3:
                    case KEY_NUM4:
                        direction = DIR_LEFT;
                        break;
                    case -2:
                    case KEY_NUM8:
                        direction = DIR_DOWN;
                        break;
                    case -1:
                    case KEY_NUM2:
                        direction = DIR_UP;
                        break;
                    default:
                        break;
                }
                break;
            case 45:
                gotoState(STATE_PLAYING);
                break;
            // Restores the state that was active when the canvas was hidden, assigning it directly
            // so stateTimer, menuCursor and lastState keep their values.
            case 50:
                playMusic();
                state = stashedState;
                stashed = false;
                break;
            case 60:
                switch (keyCode) {
                    case -7:
                        gotoState(STATE_GAME_MENU);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        gotoState(STATE_MAIN_MENU);
                        GameResources.clearAllImages();
                        break;
                    default:
                        break;
                }
                break;
            // On the exit prompt the right soft key goes to the save-and-exit screen, while
            // confirm goes back.
            case 70:
                switch (keyCode) {
                    case -7:
                        gotoState(STATE_SAVE_EXIT);
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        gotoState(lastState);
                        break;
                    default:
                        break;
                }
                break;
            case 71:
                switch (keyCode) {
                    case -7:
                        GameMIDlet.quit();
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // Both soft keys quit; the left one sets exit mode 1 first.
                        GameMIDlet.setExitMode(1);
                        GameMIDlet.quit();
                        break;
                    default:
                        break;
                }
                break;
            case 73:
                switch (keyCode) {
                    case -7:
                        GameResources.clearAllImages();
                        gotoState(STATE_MAIN_MENU);
                        break;
                    case -6:
                        GameMIDlet.setExitMode(0);
                        GameMIDlet.quit();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any release clears the arrow direction and the key's bit; the hero only hears releases while
     * playing or in the tutorial.
     */
    public void keyReleased(int keyCode) {
        direction = -1;
        if (state == STATE_PLAYING || state == STATE_TUTORIAL) {
            GameScreen.hero.handleKeyRelease(keyCode);
            lastKeyCode = 0;
        }
        releaseKey(keyCode);
    }

    public void drawPanelBackdrop(Graphics g, int x, int y, int w, int h) {
        Painter.queueImageRegion(38, x, y, 0, 0, 177, 47, 20, (byte) 0, 100);
    }

    /**
     * Draws every object queued this frame in ascending depth, then empties the queue so the next
     * frame starts fresh.
     */
    private void flushSprites(Graphics g) {
        sortSprites();
        for (int i = 0; i < GameResources.objectCount; i++) {
            GameResources.drawObject(g, GameResources.OBJ_TAG[i]);
        }
        GameResources.objectCount = 0;
        GameResources.OBJ_FREE_INDEX = 0;
    }

    // insertion sort of the queued objects by depth
    private void sortSprites() {
        int temp = 0;
        // Stable because of the strict comparison: objects with equal depth keep their queue
        // order, so the later one draws on top; depths [5, 3, 3] become [3, 3, 5] with the two 3s
        // in their original order.
        for (int i = 1; i < GameResources.objectCount; i++) {
            if (GameResources.OBJ_DEPTH[GameResources.OBJ_TAG[i]] < GameResources.OBJ_DEPTH[GameResources.OBJ_TAG[i - 1]]) {
                temp = GameResources.OBJ_TAG[i];
                int index = i - 1;
                do {
                    GameResources.OBJ_TAG[index + 1] = GameResources.OBJ_TAG[index];
                } while (--index >= 0
                        && GameResources.OBJ_DEPTH[temp] < GameResources.OBJ_DEPTH[GameResources.OBJ_TAG[index]]);
                GameResources.OBJ_TAG[index + 1] = temp;
            }
        }
    }

    public void showNotify() {
    }

    /**
     * Only the first hide event records the running state, so repeated hide calls while paused
     * still return to the real screen; music stops and all held keys are forgotten.
     */
    public void hideNotify() {
        if (!stashed) {
            stashedState = state;
        }
        stashed = true;
        state = STATE_PAUSED;
        SoundPlayer.stopTrack();
        keysPressed = 0;
    }

    public void noopPair(int a, int b) {
    }

    /**
     * Nested rectangles inset one pixel each: red outline, yellow outline, then orange fill; for w
     * 61 and h 21 the fill is 57 by 17 at (x + 2, y + 2). The dark variant adds a wider black fill
     * and a cyan border outside them.
     */
    public static void drawBox(int x, int y, int w, int h, int alpha, boolean dark) {
        if (dark) {
            Painter.queueFilledRect((byte) 1, x - 2, y - 2, w + 4, h + 4, true, 20, 0, alpha);
            Painter.queueRect((byte) 0, x - 1, y - 1, w + 2, h + 2, 4, 4, true, 20, 0x57F9FF, alpha);
        }
        Painter.queueRect((byte) 0, x, y, w, h, 4, 4, true, 20, 0xA51A24, alpha);
        Painter.queueRect((byte) 0, x + 1, y + 1, w - 2, h - 2, 4, 4, true, 20, 0xFFEC5F, alpha);
        Painter.queueFilledRect((byte) 1, x + 2, y + 2, w - 4, h - 4, true, 20, 0xFF8000, alpha);
    }

    public void noop2(int a, int b, int c) {
    }

    public void drawTabHeader(int x, int y, boolean isDown, String info_lang) {
        String[] lang_item = {"B\u1ea5t \u0111\u1ed9ng", "Tu\u0301i \u0111\u00f4\u0300", "Thi\u1ebft b\u1ecb",
                "Nhi\u1ec7m v\u1ee5", "K\u1ef9 n\u0103ng", "Menu", "T\u1ed5ng h\u1ee3p"};
        int cache = 0;
        for (int i = 0; i < lang_item.length; i++) {
            if (info_lang == lang_item[i]) {
                cache = i;
                break;
            }
        }
        int tabWidth = 61;
        // Centers a 61-pixel tab on a 176-pixel panel: (176 - 61) / 2 = 57.
        drawBox(x + (176 - tabWidth) / 2, y, tabWidth, 21, 10, false);
    }

    /**
     * Stores the items and the state to go to afterwards, then shows the popup; drawMenuList
     * leaves it on its own.
     */
    public static void openMenu(String[] menuItem, byte nextState) {
        menuReturnState = nextState;
        menuItems = menuItem;
        gotoState(STATE_POPUP_MENU);
    }

    /**
     * The popup closes after 11 frames with no key needed; opened from the shop it goes to
     * STATE_MENU_DONE instead of the stored return state.
     */
    public void drawMenuList(int x, int y) {
        drawMenuPanel(x - 32, y, 240, 25 * menuItems.length + 1, menuItems, 20);
        if (++stateTimer > 10) {
            if (lastState == STATE_SHOP) {
                gotoState(STATE_MENU_DONE);
            } else {
                gotoState(menuReturnState);
            }
        }
    }

    /**
     * Draws nothing while gameScreen.effectTimer runs; the height argument is replaced by 25
     * pixels per item plus one, e.g. 4 items give 101.
     */
    public static void drawMenuPanel(int x, int y, int w, int h, String[] menu, int alpha) {
        if (gameScreen.effectTimer > 0) {
            return;
        }
        int h1 = 25 * menu.length + 1;
        Painter.queueFilledRect((byte) 1, x, y, w, h1, true, 20, 0x613838, alpha);
        Painter.queueFilledRect((byte) 1, x, y + 1, w, h1 - 2, true, 20, 0x613838, alpha);
        Painter.queueFilledRect((byte) 1, x, y + 2, w, h1 - 4, true, 20, 0x57A2D7, alpha);
        for (int i = 0; i < menu.length; i++) {
            // Each line is drawn twice, grey one pixel down-right and then white, to give a
            // shadow.
            Painter.queueText((byte) 4, menu[i], x + w / 2 + 1, y + 3 + 25 * i + 1, 17, 0xB2B3AF, alpha);
            Painter.queueText((byte) 4, menu[i], x + w / 2, y + 3 + 25 * i, 17, 0xFFFFFF, alpha);
        }
    }

    public static final String intToString(int num) {
        return new Integer(num).toString();
    }

    /**
     * A focused label is drawn one pixel lower; its depth is itemPos + 1.
     */
    public void drawLabel(int itemPos, boolean focus, int x, int y, String name, int backColor) {
        int i;
        if (focus) {
            i = y + 1;
        } else {
            i = y;
        }
        Painter.queueText((byte) 4, name, x, i, 20, backColor, itemPos + 1);
    }

    public void noop3(int a, int b, int c) {
    }

    /**
     * Collects digits least significant first, then draws them most significant first, each digitW
     * wide and spacing apart; 305 draws 3, 0, 5 and returns 3. The do-while always draws at least
     * one digit for 0, num must be non-negative, and ten slots fit any int.
     */
    public static int drawNumber(int imgId, int num, int x, int y, int digitW, int spacing, int anchor, int layer,
            int digitH, int srcY) {
        int count = 0;
        int[] arr = new int[10];
        do {
            arr[count] = num % 10;
            num /= 10;
            count++;
        } while (num > 0);
        for (int i = 0; i < count; i++) {
            Painter.queueImageRegion(imgId, x + i * (digitW + spacing), y, arr[count - 1 - i] * digitW, srcY, digitW,
                    digitH, anchor, (byte) 0, layer);
        }
        return count;
    }

    /**
     * While armed, stateTimer drives the banner: drawing starts at timer 4 with step 0, and at
     * timer 25 the banner is switched off and the timer reset.
     */
    public void drawChapter(int x, int y, int titleIndex) {
        if (showChapterTitle) {
            if (stateTimer > 3) {
                drawBanner(x, y, stateTimer - 4, chapterTitles[titleIndex]);
            }
            stateTimer++;
            if (stateTimer == 25) {
                showChapterTitle = false;
                stateTimer = 0;
            }
        }
    }

    /**
     * Steps 0..4 grow a one-pixel line from the centre to 1 + 60 * step wide (241 at step 4);
     * steps 5..7 open it into a band (step 5 gives 7 pixels); from step 8 on the full 30-pixel
     * band shows the text.
     */
    public void drawBanner(int x, int y, int step, String string) {
        int h = 30;
        int centerX = 120;
        int centerY = 160;
        if (step <= 4) {
            Painter.queueFilledRect((byte) 1, x + centerX - 240 * step / 8, y + centerY, 1 + 240 * step / 4, 1, true,
                    20, 0x072D84, 100);
        } else if (step < 8) {
            Painter.queueFilledRect((byte) 1, x, y + centerY - (step - 4) * h / 8, 240, (step - 4) * h / 4, true, 20,
                    0x072D84, 100);
        } else {
            Painter.queueFilledRect((byte) 1, x, y + centerY - h / 2, 240, h, true, 20, 0x072D84, 100);
            Painter.queueText((byte) 4, string, x + 120, y + centerY - h / 2 + 3, 17, 0xEFEF80, 100);
        }
    }

    public void drawSoundPrompt(Graphics g) {
        clearScreen(g, 0);
        Painter.queueImageById(109, StageScreen.cameraX + 120 - 15, 160 + StageScreen.cameraY - 10, 36, (byte) 0, 20);
        Painter.queueText((byte) 4, "m\u1edf \u00e2m thanh?", 120, 160, 17, 0xFFEA5F, 50);
        drawSoftKeys("Co\u0301", "Kh\u00f4ng");
    }

    /**
     * stateTimer is incremented before the switch, so the first load step runs on the third call;
     * each call does at most one step, so the progress bar moves between the heavy loads.
     */
    public void drawLoadScreen(Graphics g) {
        clearScreen(g, 0);
        Painter.queueImageById(99, StageScreen.cameraX, StageScreen.cameraY, 20, (byte) 0, 0);
        Painter.queueImageRegion(101, StageScreen.cameraX + 20 + stateTimer * 200 / 10, 160 + StageScreen.cameraY + 80,
                stateTimer % 3 * 35, 0, 35, 36, 33, (byte) 0, 20);
        Painter.queueImageRegion(100, StageScreen.cameraX + 4, StageScreen.cameraY + 257 - 9, 0, 0, 232, 29, 20, (byte) 0, 20);
        Painter.queueImageRegion(100, StageScreen.cameraX + 20, StageScreen.cameraY + 257, 0, 29, stateTimer * 200 / 10, 11, 20, (byte) 0, 20);
        stateTimer++;
        switch (stateTimer) {
            case 3:
                saveScreen.refreshSlots();
                GameResources.getImage(74);
                GameResources.getImage(75);
                GameResources.getImage(76);
                GameResources.getImage(77);
                GameResources.getImage(78);
                GameResources.getImage(79);
                GameResources.getImage(80);
                GameResources.getImage(81);
                GameResources.getImage(82);
                GameResources.getImage(83);
                GameResources.getImage(84);
                GameResources.getImage(85);
                GameResources.getImage(86);
                GameResources.getImage(87);
                GameResources.getImage(88);
                GameResources.getImage(89);
                GameResources.getImage(90);
                GameResources.getImage(91);
                GameResources.getImage(92);
                GameResources.getImage(93);
                break;
            case 4:
                readDialogData();
                break;
            case 5:
                GameResources.getImage(94);
                GameResources.getImage(95);
                GameResources.getImage(96);
                break;
            // Both role files must be loaded before applyRoles, which is called once both sets are
            // stored.
            case 6:
                Object[] roleData = Animations.loadRoleData("role.dat");
                Animations.roleFrames = (short[]) roleData[0];
                Animations.roleTable = (short[][]) roleData[1];
                Animations.roleFlags = (byte[]) roleData[2];
                Object[] role2Data = Animations.loadRoleData("role2.dat");
                Animations.role2Frames = (short[]) role2Data[0];
                Animations.role2Table = (short[][]) role2Data[1];
                Animations.role2Flags = (byte[]) role2Data[2];
                Animations.applyRoles();
                break;
            // At timer 11 the loading is complete and the story intro starts, with music if it was
            // chosen.
            case 11:
                gotoState(STATE_STORY);
                if (isPlayMusic) {
                    playMusic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns all progress to the starting values: 20 coins, 50 stamina, level 1, stage 0 and
     * empty items, slots, progress and levels.
     */
    public void resetProgress() {
        gameScreen.subState = 0;
        gameScreen.dialogReady = false;
        gameScreen.cameraHeld = false;
        gameScreen.ready = true;
        gameScreen.coinCount = 0;
        gameScreen.steps = 0;
        SaveGameScreen.stamina = 50;
        gameScreen.extraSlots = 0;
        GameScreen.hero.comboCount = 0;
        SaveGameScreen.sessionCount = 1;
        SaveGameScreen.bonus = new int[]{0, 0};
        SaveGameScreen.selectedFlags = new byte[]{0, 1};
        for (int i = 0; i < gameScreen.stepDone.length; i++) {
            gameScreen.stepDone[i] = 0;
        }
        for (int k = 0; k < SaveGameScreen.unlockedItems.length; k++) {
            SaveGameScreen.unlockedItems = new byte[40][15];
        }
        for (int k = 0; k < SaveGameScreen.slots.length; k++) {
            SaveGameScreen.slots = new byte[5][15];
        }
        SaveGameScreen.coins = 20;
        saveScreen.progress = new short[]{0, 0, 0, 0};
        saveScreen.levels = new short[]{0, 0, 0, 0};
        GameScreen.stageNumber = 0;
        GameScreen.hero.level = 1;
        gameScreen.sprites = null;
        GameScreen.hero.skillSlot = 0;
        saveScreen.updateEffects();
        // stepDone was zeroed above, so this picks index 0 whenever the array has any elements.
        for (int i = 0; i < gameScreen.stepDone.length; i++) {
            if (gameScreen.stepDone[i] == 0) {
                gameScreen.tutorialStep = i;
                break;
            }
        }
    }

    /**
     * Timeline by stateTimer: 0..9 image 74 in five frames, 10..13 image 75, 14..17 images 76 and
     * 77, 18..29 image 78 in six frames, 30..35 images 79, 80, 79, 36..50 the frameIds sequence,
     * then two still images until the main menu after 91 frames.
     */
    public void drawOpening(Graphics g) {
        clearScreen(g, 0);
        Painter.queueImageById(81, StageScreen.cameraX + 120, StageScreen.cameraY + 160, 3, (byte) 0, 1);
        if (stateTimer < 10) {
            Painter.queueImageInts(74, StageScreen.cameraX + 120, StageScreen.cameraY + 160, frameRects[stateTimer / 2], 3, (byte) 0, 1);
        }
        if (stateTimer >= 10 && stateTimer < 14) {
            Painter.queueImageInts(75, StageScreen.cameraX + 120, StageScreen.cameraY + 160, frameRectsB[(stateTimer - 10) / 2], 3, (byte) 0, 1);
        }
        if (stateTimer >= 14 && stateTimer < 16) {
            Painter.queueImageById(76, StageScreen.cameraX + 120, StageScreen.cameraY + 160, 3, (byte) 0, 1);
        }
        if (stateTimer >= 16 && stateTimer < 18) {
            Painter.queueImageById(77, StageScreen.cameraX + 120, StageScreen.cameraY + 160, 3, (byte) 0, 1);
        }
        if (stateTimer >= 18 && stateTimer < 30) {
            Painter.queueImageInts(78, StageScreen.cameraX + 120, StageScreen.cameraY + 160, frameRectsC[(stateTimer - 18) / 2], 3, (byte) 0, 1);
        }
        if (stateTimer >= 30 && stateTimer < 32) {
            Painter.queueImageInts(79, StageScreen.cameraX + 120, StageScreen.cameraY + 160, frameRectsD[0], 3, (byte) 0, 1);
        }
        if (stateTimer >= 32 && stateTimer < 34) {
            Painter.queueImageById(80, StageScreen.cameraX + 120, StageScreen.cameraY + 160, 3, (byte) 0, 1);
        }
        if (stateTimer >= 34 && stateTimer < 36) {
            Painter.queueImageInts(79, StageScreen.cameraX + 120, StageScreen.cameraY + 160, frameRectsD[1], 3, (byte) 0, 1);
        }
        if (stateTimer >= 36 && stateTimer <= 50) {
            Painter.queueImageById(frameIds[stateTimer - 36], StageScreen.cameraX, StageScreen.cameraY + 320, 36, (byte) 0, 1);
        }
        if (stateTimer > 50) {
            Painter.queueImageById(45, StageScreen.cameraX, StageScreen.cameraY + 320, 36, (byte) 0, 1);
            Painter.queueImageById(46, StageScreen.cameraX, StageScreen.cameraY + 320, 36, (byte) 0, 1);
        }
        if (++stateTimer > 90) {
            GameResources.clearAllImages();
            gotoState(STATE_MAIN_MENU);
        }
    }

    /**
     * Gives each tracked key its own bit: up 1, down 2, left 4, right 8, left soft 16, right soft
     * 32, fire 64, and digits 0..9 from 128 up to 65536; star, pound and any other key give 0 and
     * are never tracked.
     */
    public static int keyToBit(int keyCode) {
        switch (keyCode) {
            case -7:
                return 32;
            case -6:
                return 16;
            case -5:
                return 64;
            case -4:
                return 8;
            case -3:
                return 4;
            case -2:
                return 2;
            case -1:
                return 1;
            case 48:
                return 128;
            case 49:
                return 256;
            case 50:
                return 512;
            case 51:
                return 1024;
            case 52:
                return 2048;
            case 53:
                return 4096;
            case 54:
                return 8192;
            case 55:
                return 16384;
            case 56:
                return 32768;
            case 57:
                return 65536;
            default:
                return 0;
        }
    }

    public static boolean isKeyPressed(int keyCode) {
        return (keysPressed & keyToBit(keyCode)) != 0;
    }

    public static void pressKey(int keyCode) {
        keysPressed |= keyToBit(keyCode);
    }

    public static void releaseKey(int keyCode) {
        keysPressed &= ~keyToBit(keyCode);
    }

    // darkens everything around the rectangle (x, y, w, h)
    public void drawSpotlightMask(int x, int y, int w, int h) {
        Painter.queueFilledRect((byte) 1, StageScreen.cameraX, StageScreen.cameraY, 240, y - StageScreen.cameraY, true, 20, 0, 100);
        Painter.queueFilledRect((byte) 1, StageScreen.cameraX, h + y, 240, 320 - (y - StageScreen.cameraY + h), true, 20, 0, 100);
        Painter.queueFilledRect((byte) 1, StageScreen.cameraX, StageScreen.cameraY, x - StageScreen.cameraX, 320, true, 20, 0, 100);
        Painter.queueFilledRect((byte) 1, x + w, StageScreen.cameraY, 240 - (x - StageScreen.cameraX + w), 320, true, 20, 0, 100);
    }

    /**
     * Seven marker rows for questIndex 10..16; the last row lies off the map so that step 16 never
     * shows a hint. The tip screen then leads into the tutorial because inQuest is set.
     */
    public void startQuest() {
        questIndex = 10;
        inQuest = true;
        GameScreen.stageNumber = 0;
        questTable = new short[][]{{444, 675, 0}, {770, 509, 0}, {1104, 600, 0}, {1470, 551, 0}, {1248, 329, 0},
                {1088, 311, 0}, {-100, -100, 0}};
        gotoState(STATE_TIPS);
    }

    /**
     * A single row serves the stage 4 and 8 hint panels through questIndex 0; the state is not
     * changed here.
     */
    public void startTutorial() {
        questIndex = 0;
        inQuest = true;
        questTable = new short[][]{{-1, -1, 0}};
    }

    public void endTutorial() {
        inQuest = false;
        questIndex = 0;
        gotoState(STATE_PLAYING);
    }

    /**
     * On stages 4 and 8 a hint panel stays up until its row reaches status 2, which handleQuestKey
     * sets when 5 or fire is pressed.
     */
    public void drawQuestHints(Graphics g) {
        if (!inQuest) {
            return;
        }
        gameScreen.drawArena(g, true);
        gameScreen.update();
        if (questTable[questIndex][2] != 2) {
            if (GameScreen.stageNumber == 4) {
                questTable[questIndex][2] = 1;
                drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                        new String[]{"Ba\u0323n kh\u00f4ng th\u1ec3 \u0111\u01b0a c\u00e1c k\u1ef9 n\u0103ng",
                        "Ninja S\u00e1t Th\u1ee7 s\u1ebd t\u1ea5n c\u00f4ng b\u1ea1n",
                        "Qu\u1ea3 bom r\u01a1i xu\u1ed1ng s\u1ebd t\u1ea5n c\u00f4ng b\u1ea1n",
                        "B\u1ea1n ph\u1ea3i gi\u1ebft Ninja S\u00e1t Th\u1ee7",
                        "Tr\u01b0\u1edbc khi Ninja S\u00e1t Th\u1ee7 gi\u1ebft b\u1ea1n",
                        "Nh\u1ea5n ph\u00edm 5 \u0111\u1ec3 ti\u1ebfp t\u1ee5c"}, 200);
            }
            if (GameScreen.stageNumber == 8) {
                questTable[questIndex][2] = 1;
                drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                        new String[]{"B\u0103ng h\u1ed7 tr\u1ee3 t\u00e2\u0301n c\u00f4ng",
                        "B\u0103ng co\u0301 th\u00ea\u0309 ho\u0301a \u0111\u00f4ng",
                        "Nha\u0309y cao l\u00e0 m\u1ed9t ph\u1ea7n c\u1ea7n thi\u1ebft",
                        "Li\u00ean t\u1ee5c \u0111\u00fac k\u1ef9 n\u0103ng"}, 200);
            }
        }
    }

    /**
     * Confirming the panel marks the row done and returns to normal play; the result is always
     * false.
     */
    public boolean handleQuestKey(int keyCode) {
        if (!inQuest) {
            return false;
        }
        if ((keyCode == 53 || keyCode == -5) && questTable[questIndex][2] == 1) {
            questTable[questIndex][2] = 2;
            endTutorial();
        }
        return false;
    }

    /**
     * Runs the stage 0 tutorial each frame: the world is frozen while a marker hint waits for
     * confirmation, and leaving the map's right edge ends the tutorial with a wipe to scene 1.
     */
    public void drawTutorial(Graphics g) {
        if (questIndex >= 10) {
            if (questTable[questIndex - 10][2] != 1) {
                gameScreen.update();
            }
        } else {
            gameScreen.update();
        }
        gameScreen.drawArena(g, true);
        if (GameScreen.hero.positionX > (short) (StageScreen.mapSize[0] * StageScreen.tileWidth) - 30) {
            gotoState(STATE_WIPE_OUT);
            gameScreen.lastScene = GameScreen.stageNumber;
            gameScreen.nextScene = 1;
            inQuest = false;
        }
        // During the key lessons (steps 0..9) the hero cannot go past x 180.
        if (GameScreen.hero.positionX >= 180 && questIndex < 10) {
            GameScreen.hero.positionX = 180;
        }
        // Hint panels and key icons are shown only when the hero is in none of the kinds 11, 12,
        // 13, 14 or 20 and no busy or effect timer is running.
        if (GameScreen.hero.kind != 12 && GameScreen.hero.kind != 13 && GameScreen.hero.kind != 11
                && GameScreen.hero.kind != 20 && GameScreen.hero.kind != 14
                && gameScreen.busyTimer <= 0 && gameScreen.effectTimer <= 0) {
            if (questIndex == 0) {
                drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                        new String[]{"Ch\u00e0o m\u1eebng b\u1ea1n \u0111\u1ebfn v\u1edbi Ninja Th\u1ebf gi\u1edbi",
                        "H\u00e3y \u0111\u1ec3 ch\u00fang t\u00f4i l\u1ea7n \u0111\u1ea7u ti\u00ean \u0111\u01b0\u1ee3c l\u00e0m quen v\u1edbi nh\u1eefng ho\u1ea1t \u0111\u1ed9ng c\u1ee7a c\u00e1c tr\u00f2 ch\u01a1i ti\u1ebfp theo",
                        "Xin vui l\u00f2ng l\u00e0m theo c\u00e1c h\u01b0\u1edbng d\u1eabn",
                        "Nh\u1ea5n ph\u00edm 5 \u0111\u1ec3 ti\u1ebfp t\u1ee5c"}, 200);
            }
            if (questIndex > 0 && questIndex < 8 && gameScreen.effectTimer < 2) {
                drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26, new String[]{tutorialHints[questIndex - 1]}, 200);
            }
            if (questIndex == 8) {
                drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                        new String[]{"B\u1ea5m ph\u00edm ph\u1ea3i \u0111\u1ec3 nh\u1eadp v\u00e0o",
                        "H\u00ea\u0323 th\u00f4\u0301ng Menu"}, 200);
            }
            if (questIndex == 9) {
                drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                        new String[]{"B\u1ea3n \u0111\u1ed3 c\u00f3 th\u1ec3 \u0103n v\u00e0ng",
                        "Nh\u1ea5n ph\u00edm 5 \u0111\u1ec3 ti\u1ebfp t\u1ee5c"}, 200);
            }
            if (questIndex >= 10) {
                // A marker triggers within 25 pixels horizontally and 80 vertically of its
                // questTable position, unless it is already done; showing it sets status 1, which
                // both freezes the world and waits for key 5.
                if (Math.abs(GameScreen.hero.positionX - questTable[questIndex - 10][0]) <= 25
                        && Math.abs(GameScreen.hero.positionY - questTable[questIndex - 10][1]) <= 80
                        && questTable[questIndex - 10][2] != 2) {
                    if (questIndex == 10) {
                        drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                                new String[]{"Con \u0111\u01b0\u1eddng ph\u00eda tr\u01b0\u1edbc",
                                "S\u1ebd gi\u1ea3m! !"}, 200);
                        questTable[questIndex - 10][2] = 1;
                    }
                    if (questIndex == 11) {
                        drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                                new String[]{"L\u01b0u \u00fd c\u00e1p \u1edf v\u1ecb tr\u00ed m\u00e0u \u0111\u1ecf",
                                "S\u1ebd gi\u00fap b\u1ea1n c\u00f3 b\u1ecb n\u00e9m xu\u1ed1ng!"}, 200);
                        questTable[questIndex - 10][2] = 1;
                    }
                    if (questIndex == 12) {
                        drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                                new String[]{"ph\u00edm 0 \u0111\u1ec3 xem d\u01b0\u1edbi \u0111\u1ecba h\u00ecnh"}, 200);
                        questTable[questIndex - 10][2] = 1;
                    }
                    if (questIndex == 13) {
                        drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                                new String[]{"Barrel b\u1ea1n c\u00f3 th\u1ec3",
                                "H Tr\u1eddi Tr\u1ee3 gi\u00fap v\u01b0\u01a1\u0323t qua!", "Nhanh \u0111i!"}, 200);
                        questTable[questIndex - 10][2] = 1;
                    }
                    if (questIndex == 14) {
                        drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                                new String[]{"Thu th\u1eadp 20 xu",
                                "ph\u00edm #: ki\u0303 n\u0103ng thu nh\u1ecf!", "\u0102n n\u00f3!"}, 200);
                        questTable[questIndex - 10][2] = 1;
                    }
                    if (questIndex == 15) {
                        drawMenuPanel(StageScreen.cameraX, StageScreen.cameraY + 45, 240, 26,
                                new String[]{"N\u1ea5m b\u1ea1n c\u00f3 th\u1ec3",
                                "Bom tr\u1eddi gi\u00fap v\u01b0\u1ee3t qua bi\u00ean gi\u1edbi!", "Nhanh \u0111i!"},
                                200);
                        questTable[questIndex - 10][2] = 1;
                    }
                }
            }
            switch (questIndex) {
                case 1:
                    drawKeyHint(GameScreen.hero.positionX - 28, GameScreen.hero.positionY, 4);
                    drawKeyHint(GameScreen.hero.positionX + 22, GameScreen.hero.positionY, 6);
                    break;
                case 2:
                    drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY - 30, 2);
                    break;
                case 3:
                    if (GameScreen.hero.kind == 6 || GameScreen.hero.kind == 7) {
                        drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY + 20, 5);
                    } else {
                        drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY - 30, 2);
                    }
                    // Step 3 is not finished by a key: it moves to step 4 once the hero's kind
                    // becomes 25.
                    if (GameScreen.hero.kind == 25) {
                        questIndex = 4;
                    }
                    break;
                case 4:
                    drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY - 30, 9);
                    break;
                case 5:
                    drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY - 30, 7);
                    break;
                case 6:
                    drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY - 30, 9);
                    break;
                case 7:
                    drawKeyHint(GameScreen.hero.positionX + 1, GameScreen.hero.positionY - 30, 0);
                    break;
                default:
                    break;
            }
            return;
        }
        gameScreen.drawArena(g, true);
    }

    /**
     * Moves the tutorial forward one step when the expected key arrives: steps 0 and 9 want 5 or
     * fire, 1 a left or right key, 2 up or 2, 4 to 7 keys 9, 7, 9 and 0 while the hero's kind is
     * 9, and 10 to 15 confirm the shown marker; it always returns false.
     */
    public boolean handleTutorialKey(int keyCode) {
        switch (questIndex) {
            case 0:
                if (keyCode != 53 && keyCode != -5) {
                    break;
                }
                questIndex = 1;
                break;
            case 1:
                if (keyCode != 52 && keyCode != 54 && keyCode != -3 && keyCode != -4) {
                    break;
                }
                questIndex = 2;
                break;
            case 2:
                if (keyCode != 50 && keyCode != -1) {
                    break;
                }
                questIndex = 3;
                break;
            case 4:
                if (keyCode == 57 && GameScreen.hero.kind == 9) {
                    questIndex = 5;
                }
                break;
            case 5:
                if (keyCode == 55 && GameScreen.hero.kind == 9) {
                    questIndex = 6;
                }
                break;
            case 6:
                if (keyCode == 57 && GameScreen.hero.kind == 9) {
                    questIndex = 7;
                }
                break;
            case 7:
                if (keyCode == 48 && GameScreen.hero.kind == 9) {
                    questIndex = 8;
                }
                break;
            case 9:
                if (keyCode != 53 && keyCode != -5) {
                    break;
                }
                questIndex = 10;
                break;
            case 10:
                if (keyCode != 53 && keyCode != -5 || questTable[questIndex - 10][2] != 1) {
                    break;
                }
                questTable[questIndex - 10][2] = 2;
                questIndex = 11;
                break;
            case 11:
                if (keyCode != 53 && keyCode != -5 || questTable[questIndex - 10][2] != 1) {
                    break;
                }
                questTable[questIndex - 10][2] = 2;
                questIndex = 12;
                break;
            case 12:
                if (keyCode != 53 && keyCode != -5 || questTable[questIndex - 10][2] != 1) {
                    break;
                }
                questTable[questIndex - 10][2] = 2;
                questIndex = 13;
                break;
            case 13:
                if (keyCode != 53 && keyCode != -5 || questTable[questIndex - 10][2] != 1) {
                    break;
                }
                questTable[questIndex - 10][2] = 2;
                questIndex = 14;
                break;
            case 14:
                if (keyCode != 53 && keyCode != -5 || questTable[questIndex - 10][2] != 1) {
                    break;
                }
                questTable[questIndex - 10][2] = 2;
                questIndex = 15;
                break;
            case 15:
                if (keyCode != 53 && keyCode != -5 || questTable[questIndex - 10][2] != 1) {
                    break;
                }
                questTable[questIndex - 10][2] = 2;
                questIndex = 16;
                break;
            default:
                break;
        }
        return false;
    }

    // blinking key icon that shows which key to press
    public void drawKeyHint(int x, int y, int key) {
        // Blinks with a four-frame period: hidden while frameCount / 2 is even, e.g. hidden on
        // frames 0-1 and shown on frames 2-3.
        if (frameCount / 2 % 2 == 0) {
            return;
        }
        int index = 0;
        // Position in this list picks the 18-pixel icon column, e.g. key 9 is at position 6,
        // giving source x 108; a key not in the list uses the first icon.
        byte[] keys = {2, 4, 6, 8, 5, 7, 9, 0, 12, 13};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                index = i;
                break;
            }
        }
        Painter.queueImageRegion(73, x, y, index * 18, 0, 18, 18, 36, (byte) 0, 50);
    }
}
