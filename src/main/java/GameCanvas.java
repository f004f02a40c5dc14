/*
 * Runs the game's screen state machine on a 240x320 canvas. paint dispatches on currentScreen to
 * one draw method per screen, keyPressed switches on the same state to move cursors or change
 * screens, and setScreen is the shared transition that zeroes the cursor, the map scroll and the
 * frame counter. The main, game and stage-select menus and the music prompt do not act inside
 * keyPressed: it sets actionPressed, and the screen's draw method acts on the next paint. Most
 * drawing is queued in SpriteCanvas with a layer number, and paint ends with flushDrawQueue, which
 * sorts the queue by layer and paints it. Progress lives in static fields (coins, skill levels and
 * exp, stage unlocks), which saveGame and loadGame write and read as one record in a fixed field
 * order. Each method except the constructor first compares one checksum field with
 * CheckTable.checksums and returns at once, or returns null or false, when they differ.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Single full-screen canvas. The constructor stores itself in the static instance field. Much
 * game-wide state is kept in static fields, which static helpers such as setScreen, applyBaseStats
 * and drawNumber use without needing an instance.
 */
public final class GameCanvas extends Canvas {

    /**
     * Chapter index that drawMainMenu copies into gameMain.chapter when the first main-menu entry
     * is chosen, just before the new-game prompt appears.
     */
    public static byte firstStage = 0;

    /**
     * Layout constants. Every screen, frame and menu position below is worked out for a 240 by 320
     * pixel area, for example the screen center (120, 160) used by the fades and the pause text.
     */
    public static final int SCREEN_WIDTH  = 240;
    public static final int SCREEN_HEIGHT = 320;

    /**
     * Shared small system font. paint sets it on every frame, and its height is used to center
     * labels vertically inside the 20-pixel button strips.
     */
    protected static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);//字体

    /**
     * The negative values are the device key codes that keyPressed compares directly with keyCode.
     * The number keys below are their character codes, so KEY_5 is 53, the code of the character
     * 5.
     */
    public static final int KEY_UP = -1;		// 上
    public static final int KEY_DOWN = -2;		// 下
    public static final int KEY_LEFT = -3;		// 左
    public static final int KEY_RIGHT = -4;		// 右
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;		// 中间
    public static final int KEY_BACK = -11;
    public static final byte KEY_0 = 48;
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    public static final byte KEY_POUND = 35;
    public static final int KEY_STAR = 42;

    /**
     * Screen states stored in currentScreen, which paint and keyPressed both switch on. The three
     * negative fade states run first at startup. STATE_INTERRUPTED, declared further down, is
     * entered only from hideNotify.
     */
    protected static final byte STATE_FADE_A = -3;
    protected static final byte STATE_FADE_B = -2;
    protected static final byte STATE_FADE_C = -1;
    protected static final byte STATE_TITLE = 0;
    protected static final byte STATE_CHAPTER_LOADING = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_GAME_MENU = 3;
    protected static final byte STATE_SOUND_SETTINGS = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_ABOUT = 6;
    protected static final byte STATE_WORLD = 7;
    protected static final byte STATE_GAME_OVER = 8;
    protected static final byte STATE_PAUSED = 9;
    protected static final byte STATE_DIALOG = 10;
    protected static final byte STATE_PROLOGUE = 11;
    protected static final byte STATE_CHAPTER_INTRO = 12;
    protected static final byte STATE_BATTLE = 13;
    protected static final byte STATE_TRANSITION = 14;
    protected static final byte STATE_MAP_SCENE = 15;
    protected static final byte STATE_WALK_IN = 16;
    protected static final byte STATE_STORY = 17;
    protected static final byte STATE_ENDING = 18;
    protected static final byte STATE_THANKS = 19;
    protected static final byte STATE_MUSIC_PROMPT = 20;
    protected static final byte STATE_RESOURCE_LOADING = 21;
    protected static final byte STATE_OPTIONS = 22;
    protected static final byte STATE_STATUS_PAGE = 23;
    protected static final byte STATE_MAP_VIEW = 25;
    protected static final byte STATE_ROOM_CHANGE = 26;

    protected static final byte STATE_STAGE_SELECT = 28;

    protected static final byte STATE_NEW_GAME_PROMPT = 30;
    protected static final byte STATE_HINT = 31;
    protected static final byte STATE_BATTLE_HUD = 32;


    /////////////////////////////////////////////变量类申明区///////////////////////////////////////////////////////////////////
    public boolean enabled = true;
    /**
     * Starts at STATE_FADE_A, so the first paints run the fade chain FADE_A, then FADE_B, then the
     * music prompt.
     */
    static byte currentScreen = STATE_FADE_A;  //当前屏幕
    /**
     * Holds the screen that was current before the last setScreen call. The sound, help and about
     * screens return to it with the right soft key.
     */
    static byte previousScreen = STATE_FADE_B; //上一个屏幕
    /**
     * Per-screen frame counter, zeroed by setScreen. Several screens reuse it: as the on/off
     * cursor in sound settings, as the page number in help, and as the input delay that keyPressed
     * checks before it accepts fire on menus.
     */
    static int counter = 0; //计数器
    /**
     * Menu cursor for whichever list is showing. setScreen zeroes it, so each list opens on its
     * first entry.
     */
    static int selectedIndex = 0; //当前选中
    /**
     * Saved with the game and set back to true by resetGame. drawTransition reads it to choose
     * between going straight to the world and playing the walk-in first.
     */
    static boolean firstRun = true;//是否第一次进入
    static byte[] flags = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Frame tick advanced by the world, dialog, sound-settings and map-view screens. Blinking
     * sprites pick their frame with (tick / 2) % 2, so they switch every two ticks.
     */
    public static int tick = 0;
    public static boolean extraFlag = false;
    /**
     * Set by keyPressed and consumed by the current screen's draw method on its next paint, which
     * acts on selectedIndex and clears the flag. The action therefore runs inside paint, one frame
     * after the key.
     */
    public static boolean actionPressed = false;

    /**
     * Game logic object created in the constructor. Almost every screen here reads its stage
     * camera, player, enemies or chapter.
     */
    GameMain gameMain;

    Audio audio = new Audio();
    static GameCanvas instance;
    /**
     * Menu labels addressed by id rather than by position. drawGameMenu and drawMainMenu pass ids
     * from their own arrays; for example id 8 shows 返回游戏 and id 7 shows 退出游戏.
     */
    String[] menuItems = {"开始游戏", "战役模式", "死亡模式", "排行榜", "游戏设置", "游戏帮助",
            "游戏关于", "退出游戏", "返回游戏", "返回菜单"};
    /**
     * Labels for the stage-select buttons, looked up by drawLabelButton with the stage id.
     */
    String[] mapNames = {"金银山上", "金银山下", "北海上", "北海下", "雪山", "天宫"};
    /**
     * Only its length is used. keyPressed wraps the main-menu and stage-select cursor over 0 to
     * length - 1, which is 0..4.
     */
    String[] menuDigits = {"0", "4", "5", "6", "7"};
    /**
     * Built-in conversation table indexed [dialogIndex][dialogStep]. loadDialogs discards it and
     * replaces it with the contents of dialog.dat.
     */
    String[][] dialogTexts = {{"你的速度能力得到少许经验"},
            {"你的三分命中能力得到少许经验"},
            {"你的体质能力得到少许经验"},
            {"你的二分命中能力得到少许经验"},
            {"你的蓄气能力得到少许经验"},
            {"看来你得能力还不行,去玩小游戏提升下人物属性再来吧"},
            {"你的速度能力得到些许经验"},
            {"你的三分命中能力得到些许经验"},
            {"你的体质能力得到些许经验"},
            {"你的二分命中能力得到些许经验"},
            {"你的蓄气能力得到些许经验"},
            {"得到金钱200点"}, {"你的速度得到提升"},
            {"你的三分命中率得到提升"},
            {"你的体质得到提升"},
            {"你的二分命中率得到提升"},
            {"你的蓄气速度得到提升"}, {"得到金钱200点"},
            {"我已经没有什么可以教你的了,剩下的就靠你自己努力了"},
            {"需要开通联网功能才能购买"},
            {"已成功购得商品"},
            {"看来你的手头有点紧,还是先去做陪练赚点钱再来吧"},
            {"这点能力就敢来挑战我们队伍啊,还是先回去玩小游戏提升下人物属性再来吧"},
            {"小样,就这点能力啊,回去练练再来吧"},
            {"恭喜比赛胜利,得到金钱100点"},
            {"本期没有中奖,请下次继续光临"},
            {"恭喜中奖,奖励金钱100点"}};
    /**
     * Speaker ids that run parallel to dialogTexts and are filled only by loadDialogs. drawDialog
     * reads dialogSpeakers[dialogIndex][dialogStep] as an index into characterNames, so dialogs
     * can only be shown after loading.
     */
    byte[][] dialogSpeakers;

    static final int STAGE_COUNT = 7;
    static final int SLOT_COUNT = 2;

    /**
     * First wrapped line shown in the dialog box. drawDialog shows lines scrollIndex and
     * scrollIndex + 1, and advances it after each scroll animation.
     */
    static int scrollIndex;
    /**
     * Selects the conversation that is showing. endDialog switches on it once the last line has
     * scrolled out.
     */
    static byte dialogIndex;
    static byte dialogStep;
    /**
     * True while the dialog text scrolls up after a fire press. keyPressed sets it, and drawDialog
     * clears it after four frames or when the conversation moves on.
     */
    boolean isTyping;

    static final byte DEFAULT_MODE = 1;

    /**
     * Speaker names indexed by the speaker id from dialog.dat. drawDialog puts the name and a
     * colon in front of each line.
     */
    String[] characterNames = {"旁白", "悟空", "唐僧", "猪八戒", "沙僧",
            "观音", "土地公公", "白骨精", "唐僧和悟空",
            "金角大王", "银角大王", "龙王", "吴梦达",
            "黄贱祥", "大大王", "龙王", "三大王"};

    static boolean dialogDone;
    static boolean isSelecting;

    byte variant;

    /**
     * Grid for the square wipe in drawMapScene. With 12 columns each cell is 240 / 12 = 20 px,
     * which gives 320 / 20 + 1 = 17 rows, so the last partly visible row is also covered.
     */
    byte cellColumns = 12;
    byte cellStep = 1;
    byte extraSize = 3;

    int cellSize = SCREEN_WIDTH / cellColumns;
    int cellCount = SCREEN_HEIGHT / cellSize + 1;
    /**
     * Current half-size of the squares in each row; drawMapScene grows these values and clears
     * them when the wipe ends. The end threshold cellLimit is 17 * 1 + 10 + 2 = 29. When row 0
     * reaches 29, the last row, which runs one frame behind per row, holds 13, already past the 10
     * it needs for a full 20 px square.
     */
    int[] cellHeights = new int[cellCount];
    // 转场方格动画结束时的阈值
    int cellLimit = cellCount * cellStep + cellSize / 2 + 2;

    /**
     * Lines shown on the about screen, 22 px apart starting 10 px below the top of the view.
     */
    private static final String[] creditLines = new String[]{
            "关      于",
            "发行商：示例互动",
            "娱乐工作室",
            "电话:010-00000000",
            "邮箱:contact@",
            "publisher.example",
            "发行商网站:",
            "www.publisher.example"};
    final int maxStage;

    /**
     * Help page count. drawHelp recomputes it every frame, and keyPressed reads it so the right
     * key stops on the last page.
     */
    private int pageCount;
    /**
     * While true, playMusic returns without playing. It is set from the music prompt and from the
     * sound settings screen.
     */
    boolean musicOff;
    int spare;
    /**
     * True while fire is held on the status page. keyPressed sets it, keyReleased clears it, and
     * drawStatusPage spends coins on every frame it is true.
     */
    boolean isFiring;

    /**
     * Checked by the world screen, which then switches straight to STATE_PAUSED. The paused screen
     * clears it again.
     */
    boolean pauseRequested;
    /**
     * Screen to resume when a key is pressed on STATE_INTERRUPTED. hideNotify records it.
     */
    byte savedScreen;
    protected static final byte STATE_INTERRUPTED = 99;

    /**
     * Set by hideNotify and cleared on resume. It stops a second hide from overwriting
     * savedScreen.
     */
    boolean wasHidden;

    /**
     * Splash positions. Row 0 places the revealed column of sprite 53, and row 1 holds sprite 54,
     * whose x slides left from 240. drawSplash changes row 1 in place, so the slide runs only once
     * per canvas.
     */
    int[][] positions;

    int barOffsetX;
    int barOffsetY;
    /**
     * Extra exp needed per skill level. A level needs 100 + 50 * level points, so level 0 needs
     * 100 and level 3 needs 250.
     */
    int expGrowth;

    boolean locked;

    /**
     * Handle for the kbz record store. openRecordStore opens it at the start of each save or load,
     * and it is closed at the end.
     */
    RecordStore recordStore;

    /**
     * One byte per chapter 0..6, where 1 means unlocked; chapter 0 starts unlocked. drawMapScene
     * sets an entry when a chapter is finished, and the array is saved as 7 raw bytes.
     */
    static byte[] stageUnlocks = new byte[]{1, 0, 0, 0, 0, 0, 0};

    /**
     * Money spent on the status page. It is saved as an int.
     */
    static int coins = 0;
    static byte saveFlag = 0;
    /**
     * Item counts, then skill levels and skill exp, each with four slots. The levels and exp
     * follow the stat order attack, health, defense, crit shown on the status page. itemCounts[3]
     * feeds recovery in applyBaseStats. All three arrays are saved and loaded at their current
     * lengths, so the record layout depends on them keeping 4 entries.
     */
    static byte[] itemCounts = new byte[]{0, 0, 0, 0};
    static byte[] skillLevels = new byte[]{0, 0, 0, 0};
    static short[] skillExp = new short[]{0, 0, 0, 0};

    /**
     * Map-view pixels per map unit. Room widths and heights from mapSizes are multiplied by it,
     * and positions in world pixels are divided by 16 and then multiplied by it.
     */
    int scale;

    /**
     * Extra scroll offset of the map view, added on top of the stage camera. setScreen zeroes both
     * values, so the map always opens at its left edge.
     */
    static int cameraX;
    static int cameraY;

    /**
     * Map-view width used to clamp cameraX to 0..canvasWidth - 240. Only drawLayoutZero changes
     * it, to 350, which allows 110 px of scrolling.
     */
    int canvasWidth;
    int viewHeight;
    /**
     * A value of 3 scrolls the map view left and 4 scrolls it right, by 6 px per frame.
     * keyReleased resets it to 0, so scrolling lasts only while the key is held.
     */
    int scrollDirection;

    /**
     * Hint texts shown by drawHintBox and indexed by hintIndex. Their order matches the showHint
     * indexes used in checkHints.
     */
    String[] skillDescriptions;
    /**
     * One flag per hint, true while that hint has not been shown yet. showHint clears it, so each
     * hint appears once per game, and resetGame sets them all back.
     */
    boolean[] hintShown;//开关数组
    int hintIndex;

    /**
     * These values are compared with CheckTable.checksums[8..13] at the start of the methods. When
     * one differs, the method returns at once and draws or changes nothing.
     */
    public static int checksum8 = 27509;
    public static int checksum9 = 57507;
    public static int checksum10 = 22248;
    public static int checksum11 = 49424;
    public static int checksum12 = 53249;
    public static int checksum13 = 28426;

    /**
     * Sets the per-instance defaults and switches to full-screen mode. It registers this canvas as
     * instance before it creates the GameMain it drives.
     */
    public GameCanvas() {
        this.maxStage = 6;
        this.musicOff = false;
        this.spare = 0;
        this.pauseRequested = false;
        this.positions = new int[][]{{7, 10}, {240, 135}, {0, 8}};
        this.barOffsetX = 66;
        this.barOffsetY = 5;
        this.expGrowth = 50;
        this.scale = 2;
        this.canvasWidth = 320;
        this.viewHeight = 320;
        this.scrollDirection = 0;
        this.skillDescriptions = new String[]{"按2,4,6,8键移动", "按5键攻击",
                "怒气满!按0键释放必杀",
                "破敌成功!从箭头处进入下一区域",
                "5键和3键配合使用,可以发动更多招式",
                "按右软键进入升级界面",
                "按1键可以查看本关地图"};
        // All seven hints start out pending.
        this.hintShown = new boolean[]{true, true, true, true, true, true, true};

        setFullScreenMode(true);
        instance = this;
        gameMain = new GameMain();
    }


    //切换屏幕时，处理状态
    public static void setScreen(byte state) {
        // Central screen change. It clears the map scroll, the cursor and the counter, records the
        // old screen, and stops all audio when a chapter starts loading. Calling it with the state
        // that is already current overwrites previousScreen with that same state.
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        cameraX = 0;
        cameraY = 0;
        selectedIndex = 0;
        if (state == STATE_CHAPTER_LOADING) {
            Audio.stopAll();
        }
        counter = 0;
        // previousScreen has to be taken before currentScreen is overwritten, or it would record
        // the new state instead of the old one.
        previousScreen = currentScreen;
        currentScreen = state;
    }


    /**
     * Draws the full-screen background sprite 39 at (x, y) and, when asked, four 50x42 corner
     * ornaments cut from sprite 40. The top corners come from its first row, and the bottom ones
     * from the row starting at 42, anchored to the bottom edge. The right-hand corners reuse the
     * left images with transform flag 1.
     */
    public void drawFrame(int x, int y, boolean drawCorners) {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        // Layer 1 keeps the background below the corners, which are on layer 2, once the queue is
        // sorted.
        SpriteCanvas.drawSprite(39, x, y, Graphics.TOP | Graphics.LEFT, (byte) 0, 1);

        if (drawCorners) {
            final int pW = 50, pH = 42;
            // top left corner
            SpriteCanvas.drawSprite(40, x, y, 0, 0, pW, pH, Graphics.TOP | Graphics.LEFT, (byte) 0, 2);

            // top right corner
            SpriteCanvas.drawSprite(40, x + SCREEN_WIDTH - pW, y, 0, 0,
                    pW, pH, Graphics.TOP | Graphics.LEFT, (byte) 1, 2);

            // bottom left corner
            SpriteCanvas.drawSprite(40, x, y + SCREEN_HEIGHT, 0, pH,
                    pW, pH, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 2);

            // bottom right corner
            SpriteCanvas.drawSprite(40, x + SCREEN_WIDTH - pW, y + SCREEN_HEIGHT, 0, pH,
                    pW, pH, Graphics.BOTTOM | Graphics.LEFT, (byte) 1, 2);
        }
    }

    /**
     * Draws a menu button from two 53x40 halves of sprite 42, with the right half mirrored, and
     * centers the label on the seam at centerX + 53. stateType 0 uses the top strip and a brighter
     * text color; any other value uses the strip that starts 40 px down.
     */
    public void drawMenuItem(int centerX, int centerY, int textIndex, int stateType) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        // The text y is centerY + 8 + (20 - fontHeight) / 2, so with a 14 px font the label sits
        // 11 px below the button top.
        final int itemWidth = 53, itemHeight = 40, fontHeight = font.getHeight(), btnHeight = 20;
        if (stateType == 0) {
            // 选中状态
            SpriteCanvas.drawSprite(42, centerX, centerY, 0, 0, itemWidth, itemHeight, Graphics.TOP | Graphics.LEFT, (byte) 0, 5);
            SpriteCanvas.drawSprite(42, centerX + itemWidth, centerY, 0, 0, itemWidth, itemHeight, Graphics.TOP | Graphics.LEFT, (byte) 1, 5);
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, menuItems[textIndex], centerX + itemWidth, centerY + 8 + (btnHeight - fontHeight) / 2,
                    Graphics.TOP | Graphics.HCENTER, 16764441, 6);
        } else {
            SpriteCanvas.drawSprite(42, centerX, centerY, 0, 40, itemWidth, itemHeight, Graphics.TOP | Graphics.LEFT, (byte) 0, 5);
            SpriteCanvas.drawSprite(42, centerX + itemWidth, centerY, 0, 40, itemWidth, itemHeight, Graphics.TOP | Graphics.LEFT, (byte) 1, 5);
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, menuItems[textIndex], centerX + itemWidth, centerY + 8 + (btnHeight - fontHeight) / 2,
                    Graphics.TOP | Graphics.HCENTER, 11249810, 6);
        }
    }

    /**
     * Draws region blockIndex of regions from the given sprite, horizontally centered on
     * positionX. regions must hold at least blockIndex + 1 entries.
     */
    public void drawSpriteFrame(byte sprite, int blockIndex, short[][] regions,
                                int positionX, int positionY, int depth) {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        SpriteCanvas.drawSprite(sprite, positionX, positionY,
                regions[blockIndex], Graphics.HCENTER | Graphics.TOP, (byte) 0, depth);
    }

    public void drawGameMenu(int offsetX, int offsetY) {
        // In-game menu shown over the paused world: six buttons addressed by menuItems ids, 44 px
        // apart starting 10 px down. A pending actionPressed is handled here, using the cursor as
        // an index into menuIds.
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        byte[] menuIds = new byte[]{8, 4, 5, 6, 9, 7};//返回游戏，游戏设置，游戏帮助，游戏关于，返回菜单，退出游戏
        int limit = menuIds.length - 1;
        int spacing = 20 + 24;//btnItem高度(20)+边框(24)

        drawFrame(offsetX, offsetY, true);

        for (int i = 0; i < menuIds.length; i++) {
            // itemX is offsetX + 120 - 40 = offsetX + 80 for every row. The last row, i = 5, sits
            // at offsetY + 230.
            int itemX = offsetX + SCREEN_WIDTH / 2 - 80 / 2;
            int itemY = offsetY + 10 + spacing * i;
            int state = selectedIndex == i ? 0 : 1;//0为选中，1为未选中
            drawMenuItem(itemX, itemY, menuIds[i], state);
        }
        //选择之后的操作
        if (actionPressed) {
            // The cursor follows the order of menuIds: 0 resumes, 1 opens settings, 2 help, 3
            // about, 4 returns to the main menu and 5 quits.
            switch (selectedIndex) {
                case 0://返回游戏
                    setScreen(STATE_WORLD);
                    break;
                case 1://游戏设置
                    setScreen(STATE_SOUND_SETTINGS);
                    break;
                case 2://游戏帮助
                    setScreen(STATE_HELP);
                    break;
                case 3://游戏关于
                    setScreen(STATE_ABOUT);
                    break;
                case 4://返回菜单
                    // Going back to the main menu drops every loaded sprite image, then restarts
                    // track 0 unless musicOff is set.
                    SpriteCanvas.unloadAll();
                    setScreen(STATE_MAIN_MENU);
                    playMusic(0);
                    break;
                case 5://退出游戏
                    setScreen(STATE_THANKS);
                    break;
                default:
                    break;
            }
            //记得复位，不然回到此页面时依然是刚才选择项
            selectedIndex = 0;
            actionPressed = false;
            return;
        }
        // Counts the frames shown so far. keyPressed ignores fire on this screen until counter
        // exceeds 6.
        counter++;
    }


    //重置章节
    public void resetStage() {
        // Sets the chapter back to the first one.
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        gameMain.chapter = 0;
    }

    //画游戏背景
    public void drawFrameBorder(int panelX, int panelY) {
        if (checksum13 != CheckTable.checksums[13]) {
            return;
        }
        // Builds the border from strips: 19 px top and bottom bands of sprite 40 on layer 20, and
        // three cut-outs of sprite 39 on layer 18. The whole of sprite 39 is then queued on layer
        // 1, so after sorting the full image is painted first and the strips go over it.
        SpriteCanvas.drawSprite(40, panelX, panelY, 0, 0, SCREEN_WIDTH, 19, Graphics.TOP | Graphics.LEFT, (byte) 0, 20);
        SpriteCanvas.drawSprite(40, panelX, panelY + SCREEN_HEIGHT, 0, 20, SCREEN_WIDTH, 19, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 20);
        SpriteCanvas.drawSprite(39, panelX, panelY, 0, 0, SCREEN_WIDTH, 50, Graphics.TOP | Graphics.LEFT, (byte) 0, 18);
        SpriteCanvas.drawSprite(39, panelX, panelY + SCREEN_HEIGHT / 2, 0, SCREEN_HEIGHT / 2, SCREEN_WIDTH, 60,
                Graphics.TOP | Graphics.LEFT, (byte) 0, 18);
        SpriteCanvas.drawSprite(39, panelX + 130, panelY, 130, 0, SCREEN_WIDTH, SCREEN_HEIGHT,
                Graphics.TOP | Graphics.LEFT, (byte) 0, 18);
        SpriteCanvas.drawSprite(39, panelX, panelY, Graphics.TOP | Graphics.LEFT, (byte) 0, 1);
    }

    /**
     * Same button as drawMenuItem, but the label comes from mapNames and the text sits 5 px
     * instead of 8 px below the top.
     */
    public void drawLabelButton(int positionX, int positionY, int labelIndex, int stateVariant) {
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        int btnW = 53, btnH = 40, textHeight = font.getHeight(), btnSpriteH = 20;
        if (stateVariant == 0) {
            // 选中状态
            SpriteCanvas.drawSprite(42, positionX, positionY, 0, 0,
                    btnW, btnH, Graphics.TOP | Graphics.LEFT, (byte) 0, 5);
            SpriteCanvas.drawSprite(42, positionX + btnW, positionY, 0, 0,
                    btnW, btnH, Graphics.TOP | Graphics.LEFT, (byte) 1, 5);

            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, mapNames[labelIndex],
                    positionX + btnW, positionY + 5 + (btnSpriteH - textHeight) / 2,
                    Graphics.TOP | Graphics.HCENTER, 16764441, 6);
        } else {
            // 未选中状态
            SpriteCanvas.drawSprite(42, positionX, positionY, 0, btnH,
                    btnW, btnH, Graphics.TOP | Graphics.LEFT, (byte) 0, 5);
            SpriteCanvas.drawSprite(42, positionX + btnW, positionY, 0, btnH,
                    btnW, btnH, Graphics.TOP | Graphics.LEFT, (byte) 1, 5);

            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, mapNames[labelIndex],
                    positionX + btnW, positionY + 5 + (btnSpriteH - textHeight) / 2,
                    Graphics.TOP | Graphics.HCENTER, 11249810, 6);
        }
    }

    public void drawStageSelect(int offsetX, int offsetY) {
        // Stage list of six buttons at x 80, 44 px apart from y 5. When the cursor is on a locked
        // stage, a notice is shown and fire is ignored. On fire over an unlocked stage, the
        // chapter is set by scanning stageUnlocks, and then chapter loading starts.
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        drawFrame(0, 0, false);
        byte[] stageIds = new byte[]{0, 1, 2, 3, 4, 5};
        int limit = stageIds.length - 1;
        int START_Y = 5;
        int spacing = 20 + 24;//btnItem高度(20)+边框(24)
        for (int k = 0; k <= limit; k++) {
            int itemX = 80;
            int itemY = START_Y + spacing * k;
            int stateVariant = (k == selectedIndex ? 0 : 1);
            drawLabelButton(itemX, itemY, stageIds[k], stateVariant);
        }

        if (stageUnlocks[stageIds[selectedIndex]] == 0) {
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, "需上一个战役通关", 120, 320 - 2, Graphics.BOTTOM |
                    Graphics.HCENTER, 0xFFFFFF, 10000);
        }

        counter++;
        if (actionPressed) {
            if (stageUnlocks[stageIds[selectedIndex]] == 0) {
                actionPressed = false;
                return;
            }
            // Sets the chapter to the entry just before the first locked one, or to 6 when no
            // entry is locked. For example, {1, 1, 0, ...} picks 1.
            for (int j = 0; j < stageUnlocks.length; j++) {
                if (stageUnlocks[j] == 0) {
                    gameMain.chapter = j - 1;
                    break;
                }
                if (j == stageUnlocks.length - 1) {
                    gameMain.chapter = j;
                }
            }
            //进入游戏界面
            setScreen(STATE_CHAPTER_LOADING);
            selectedIndex = 0;
            actionPressed = false;
            return;
        }
    }


    /**
     * Main menu: five buttons for menuItems ids 0, 4, 5, 6 and 7 at x 80, y 10 + 44 * m, framed by
     * drawFrame at the stage camera. Images 49 and 50, which the splash uses, are unloaded each
     * time the menu is drawn. Fire is handled here through actionPressed and the cursor.
     */
    public void drawMainMenu(Graphics g, boolean flag) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        SpriteCanvas.unloadImage(49);
        SpriteCanvas.unloadImage(50);

        drawFrame(gameMain.stage.cameraX, gameMain.stage.cameraY, true);

        byte startX = 80;
        byte startY = 10;
        byte[] menuIds = new byte[]{0, 4, 5, 6, 7};
        int limit = menuIds.length - 1;
        int spacing = 20 + 24;//btnItem高度(20)+边框(24)
        // counter rises twice per idle frame, here and again at the end. After setScreen zeroes
        // it, three frames pass before it exceeds 5 and keyPressed accepts fire.
        counter++;

        for (int m = 0; m <= limit; m++) {
            int itemX = startX;
            int itemY = startY + spacing * m;
            int stateVariant = (m == selectedIndex ? 0 : 1);
            drawMenuItem(itemX, itemY, menuIds[m], stateVariant);
        }
        if (menuIds[selectedIndex] == 2) {
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, "需战役模式通关", 120, 310,
                    Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 10000);
        }
        if (actionPressed) {
            switch (selectedIndex) {
                case 0: // 开始游戏
                    // Start game copies firstStage into the chapter and then asks whether to start
                    // a new game or continue.
                    gameMain.chapter = firstStage;
                    setScreen(STATE_NEW_GAME_PROMPT);
                    break;
                case 1: // 游戏设置
                    setScreen(STATE_SOUND_SETTINGS);
                    break;
                case 2: // 游戏帮助
                    setScreen(STATE_HELP);
                    break;
                case 3: // 游戏关于
                    setScreen(STATE_ABOUT);
                    break;
                case 4: // 退出游戏
                    // Quitting goes to the thanks screen, which saves and exits a few frames
                    // later. All audio stops at once.
                    setScreen(STATE_THANKS);
                    Audio.stopAll();
                    break;
                default:
                    break;
            }
            selectedIndex = 0;
            actionPressed = false;
            return;
        }
        counter++;
    }

    /**
     * Fills a screen-sized rectangle at the stage camera position, which matches a Graphics
     * already translated by minus the camera. It paints immediately instead of queuing, so queued
     * sprites and text from the same frame appear over it.
     */
    public void fillBackground(Graphics g, int color) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        g.setColor(color);
        g.fillRect(gameMain.stage.cameraX, gameMain.stage.cameraY, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public void drawEndingCredits() {
        // Credits scroll. Line z is queued at y = 320 - 2 * counter + 22 * z, so each line enters
        // from the bottom and moves up 2 px per frame, while the camera is held at the origin.
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        String[] lines = new String[]{
                "恭喜通关",
                "我对阁下的敬仰有",
                "如滔滔江水连绵不", "绝,又如黄河之水泛",
                "滥一发不可收拾", "",
                "程序:阿甲",
                "美工:阿乙",
                "策划:阿丙",
                "更多精彩",
                "尽在示例游戏世界"
        };
        int z;
        for (z = 0; z < lines.length; z++) {
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, lines[z], 120,
                    320 - counter * 2 + z * 22, Graphics.HCENTER | Graphics.TOP, 16777215, 1);
        }
        // Scrolls 2 px per frame. The period covers the 11 lines 22 px apart:
        // (320 + 11 * 22) / 2 + 10 = 291 frames, when the last line has left the top.
        if (++counter > (320 + lines.length * 22) / 2 + 10) {
            counter = 0;
        }
        gameMain.stage.setCamera(0, 0);
    }


    //转场
    private void drawFade(Graphics g, int state) {
        // Startup and chapter fades. Each shows one sprite centered at (120, 160) on a white
        // screen and then moves on. Because the counter is incremented before the test, the A, B
        // and chapter-intro splashes draw on 19 frames and change state on the 20th; FADE_C draws
        // on 11.
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        switch (state) {
            case STATE_FADE_A:
                if (++counter < 20) {
                    fillBackground(g, 16777215);
                    SpriteCanvas.drawSprite(38, 120, 160, 3, (byte) 0, 20);
                } else {
                    setScreen(STATE_FADE_B);
                }
                break;
            case STATE_FADE_B:
                if (++counter < 20) {
                    fillBackground(g, 16777215);
                    SpriteCanvas.drawSprite(37, 120, 160, 3, (byte) 0, 20);
                } else {
                    setScreen(STATE_MUSIC_PROMPT);
                }
                break;
            case STATE_FADE_C:
                if (++counter < 12) {
                    fillBackground(g, 16777215);
                    SpriteCanvas.drawSprite(11, 120, 160, 3, (byte) 0, 20);
                } else {
                    setScreen(STATE_MUSIC_PROMPT);
                }
                break;
            case STATE_CHAPTER_INTRO:
                if (++counter < 20) {
                    fillBackground(g, 16777215);
                    SpriteCanvas.drawSprite(49, 120, 160, 3, (byte) 0, 20);
                } else {
                    setScreen(STATE_MUSIC_PROMPT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the platform for each frame. It dispatches on currentScreen, and most screens
     * queue sprites and text through SpriteCanvas. flushDrawQueue then paints the queue through
     * the same Graphics, so any translate applied by a case also shifts the queued entries.
     */
    protected void paint(Graphics graphics) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        graphics.setFont(font);
        // 根据当前状态绘制不同的场景
        switch (currentScreen) {
            case STATE_FADE_A:
                drawFade(graphics, STATE_FADE_A);
                break;
            case STATE_FADE_B:
                drawFade(graphics, STATE_FADE_B);
                break;
            case STATE_FADE_C:
                drawFade(graphics, STATE_FADE_C);
                break;
            case STATE_TITLE:
                drawSplash();
                break;
            case STATE_CHAPTER_LOADING:
                // Translating by minus the camera lets the screen code draw at camera coordinates
                // while the result lands at the screen origin.
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                drawLoading(graphics,
                        gameMain.stage.cameraX, gameMain.stage.cameraY);
                break;
            case STATE_MAIN_MENU:
                // The main menu pins the camera to the origin and forces the chapter to 0 on every
                // frame it is shown.
                gameMain.stage.setCamera(0, 0);
                fillBackground(graphics, 0x000000);
                drawMainMenu(graphics, false);
                gameMain.chapter = 0;
                break;
            case STATE_GAME_MENU:
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                drawGameMenu(gameMain.stage.cameraX,
                        gameMain.stage.cameraY);
                break;
            case STATE_SOUND_SETTINGS:
                tick++;
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                fillBackground(graphics, 0x000000);
                drawSoundSettings(gameMain.stage.cameraX, gameMain.stage.cameraY, graphics);
                break;
            case STATE_HELP:
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                fillBackground(graphics, 0);
                drawHelp(graphics);
                break;
            case STATE_ABOUT:
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                fillBackground(graphics, 0);
                drawAbout(graphics, gameMain.stage.cameraX,
                        gameMain.stage.cameraY);
                break;
            case STATE_WORLD:
                // World frame: game update, then the scene and the effects. A pause request
                // switches currentScreen directly and bypasses setScreen, so counter and
                // previousScreen stay as they were.
                gameMain.update();
                gameMain.render(graphics, true);
                gameMain.drawEffects(graphics);
                tick++;
                if (pauseRequested) {
                    currentScreen = STATE_PAUSED;
                }
                break;
            case STATE_GAME_OVER:
                fillBackground(graphics, 0);
                drawGameOver();
                break;
            case STATE_PAUSED:
                // The pause text is drawn straight onto the Graphics rather than queued.
                graphics.setColor(0xFFFFFF);
                graphics.drawString("暂    停", 120, 160, Graphics.HCENTER | Graphics.TOP);
                pauseRequested = false;
                break;
            case STATE_DIALOG:
                drawDialog(graphics, 0, 0);
                tick++;
                break;
            case STATE_PROLOGUE:
                fillBackground(graphics, 0);
                drawPrologue(graphics);
                break;
            case STATE_CHAPTER_INTRO:
                drawFade(graphics, STATE_CHAPTER_INTRO);
                break;
            case STATE_TRANSITION:
                gameMain.render(graphics, false);
                drawTransition(graphics);
                break;
            case STATE_MAP_SCENE:
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                drawMapScene(gameMain.stage.cameraX,
                        gameMain.stage.cameraY, graphics);
                break;
            case STATE_WALK_IN:
                drawWalkIn(graphics);
                break;
            case STATE_ENDING:
                fillBackground(graphics, 0);
                drawEndingCredits();
                break;
            case STATE_THANKS:
                fillBackground(graphics, 0);
                drawThanksScreen(graphics);
                break;
            case STATE_MUSIC_PROMPT:
                drawMusicPrompt(graphics);
                break;
            case STATE_RESOURCE_LOADING:
                drawLoadingScreen(graphics, 0, 0);
                break;
            case STATE_STATUS_PAGE:
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                drawStatusPage(
                        gameMain.stage.cameraX, gameMain.stage.cameraY);
                break;
            case STATE_MAP_VIEW:
                // In the map view the translate also subtracts the map's own cameraX and cameraY,
                // so the frame and the layout scroll together while the stage camera stays put.
                tick++;

                graphics.translate(-gameMain.stage.cameraX - cameraX,
                        -gameMain.stage.cameraY - cameraY);

                drawFrame(gameMain.stage.cameraX + cameraX,
                        gameMain.stage.cameraY + cameraY, false);
                drawMapView(gameMain.stage.cameraX,
                        gameMain.stage.cameraY);

                // 左
                if (scrollDirection == 3) {
                    cameraX -= 6;
                }
                // 右
                if (scrollDirection == 4) {
                    cameraX += 6;
                }
                // 值的判断
                if (cameraX < 0) {
                    cameraX = 0;
                }
                // Upper bound: the map may scroll until its right edge meets the screen edge,
                // which is cameraX 110 when canvasWidth is 350.
                if (cameraX > (canvasWidth - 240)) {
                    cameraX = canvasWidth - 240;
                }
                break;
            case STATE_ROOM_CHANGE:
                // Room change: two black frames, then the new rank is loaded from triggerTarget on
                // the third and the walk-in starts on the fourth. The player is reset before
                // startRank, and a full redraw is requested.
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                fillBackground(graphics, 0);
                counter++;
                if (counter == 3) {
                    gameMain.stage.currentRank = gameMain.stage.triggerTarget;
                    gameMain.player.reset();
                    gameMain.stage.startRank();
                    gameMain.stage.needsFullRedraw = true;
                    System.out.println("curRank=" + gameMain.stage.currentRank);
                }
                if (counter == 4) {
                    setScreen(STATE_WALK_IN);
                }
                break;
            case STATE_STAGE_SELECT:
                drawStageSelect(0, 0);
                break;
            case STATE_NEW_GAME_PROMPT:
                drawFrame(0, 0, true);
                drawNewGamePrompt();
                break;
            case STATE_HINT:
                // Hint box at (24, 60). The world is not rendered while the hint is showing.
                drawHintBox(24, 60);
                break;
            case STATE_INTERRUPTED:
                // Black screen with the pause text and a prompt to press any key. The next key in
                // keyPressed resumes savedScreen.
                graphics.translate(-gameMain.stage.cameraX, -gameMain.stage.cameraY);
                fillBackground(graphics, 0);
                drawShadowText("暂   停", gameMain.stage.cameraX + 120,
                        gameMain.stage.cameraY + 160 - 10, Graphics.TOP | Graphics.HCENTER, 1);
                drawShadowText("按任意键继续", gameMain.stage.cameraX + 120,
                        gameMain.stage.cameraY + 160 + 20, Graphics.TOP | Graphics.HCENTER, 1);
                break;
            default:
                break;
        }
        flushDrawQueue(graphics);
    }

    /**
     * Walk-in. It forces the walking animation and, for chapters 0..6, ends once the player's
     * frameIndex passes a limit, switching to the world with the player standing. Each frame it
     * also updates the player, centers the camera on it and renders the scene. For any other
     * chapter no end test runs.
     */
    private void drawWalkIn(Graphics graphics) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        switch (gameMain.chapter) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (gameMain.player.kind != Actor.KIND_WALK) {
                    gameMain.player.setState(Actor.KIND_WALK);
                }
                int needed = 0;
                switch (gameMain.player.tier) {
                    case 0:
                        needed = 15;
                        break;
                    case 1:
                        needed = 15;
                        break;
                    case 2:
                        needed = 5;
                        break;
                    case 3:
                        needed = 7;
                        break;
                    case 4:
                        needed = 7;
                        break;
                    case 5:
                        needed = 7;
                        break;
                    case 6:
                        needed = 7;
                        break;
                    default:
                        break;
                }
                // The limit comes straight from the tier: below tier 3 the walk ends after frame
                // 15, and from tier 3 up after frame 7.
                if (gameMain.player.frameIndex > (gameMain.player.tier < 3 ? 15 : 7)) {
                    setScreen(STATE_WORLD);
                    gameMain.player.setState(Actor.KIND_STAND);
                    gameMain.stage.centerCamera(gameMain.player.x, gameMain.player.y);
                }
                break;
            default:
                break;
        }
        // These steps also run on the frame the world is entered, so the camera is centered twice
        // on that frame.
        gameMain.player.update();
        gameMain.stage.centerCamera(gameMain.player.x, gameMain.player.y);
        gameMain.render(graphics, true);
    }

    private void drawGameOver() {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        // Game-over art with soft-key labels. keyPressed handles the keys: left continues and
        // right goes to the main menu.
        gameMain.stage.setCamera(0, 0);
        SpriteCanvas.drawSprite(55, 120, 40, Graphics.TOP | Graphics.HCENTER, (byte) 0, 0);
        drawSoftKeys("继续游戏", "回主菜单");
    }

    /**
     * Draws a rounded progress bar at y 140. The fill is segCount * 50 px wide inside a 200 px
     * outline, so segCount 0..4 runs from empty to full; for example, 2 gives 100 px.
     */
    private void drawProgressBar(Graphics g, int segCount) {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        int BOTTOM = 140;
        int SEG_W = 50;

        g.setColor(12072128);
        g.fillRoundRect(20, BOTTOM, segCount * SEG_W, 10, 10, 10);

        g.setColor(0xFFFFFF);
        g.drawRoundRect(20, BOTTOM, 200, 10, 10, 10);
        g.drawRoundRect(19, BOTTOM - 1, 202, 12, 16, 16);
    }


    private void drawLoading(Graphics g, int centerX, int centerY) {
        // Chapter loading: an animated label, a bar frame and a fill that grows with the counter.
        // Each frame it asks gameMain.handleEvent(counter) whether loading is complete, and when
        // it is, the transition screen starts.
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        fillBackground(g, 0);
        // Regions are {x, y, w, h} in sprite 36. The first three widths, 42, 50 and 58, cycle with
        // counter % 3, so the label widens over three frames and repeats. The fourth region is the
        // bar frame and the fifth the bar fill.
        int[][] regions = {
                {0, 0, 42, 13},//0
                {0, 0, 50, 13},//1
                {0, 0, 58, 13},//2
                {0, 14, 161, 29},//3
                {0, 43, 161, 18}//4
        };
        SpriteCanvas.drawSprite(36, centerX + 10, centerY + SCREEN_HEIGHT / 2 - 20, regions[counter % 3],
                Graphics.TOP | Graphics.LEFT, (byte) 0, 5);

        SpriteCanvas.drawSprite(36, centerX + 120 - regions[3][2] / 2, centerY + SCREEN_HEIGHT / 2, regions[3],
                Graphics.TOP | Graphics.LEFT, (byte) 0, 5);

        // The fill width is counter * 161 / 15, for example 80 px at counter 8 and the full 161 px
        // at 15.
        SpriteCanvas.drawSprite(36, centerX + 120 - regions[3][2] / 2, centerY + SCREEN_HEIGHT / 2 + 5, 0, 44,
                counter * regions[4][2] / 15, regions[4][3],
                Graphics.TOP | Graphics.LEFT, (byte) 0, 6);

        ++counter;
        if (gameMain.handleEvent(counter)) {
            setScreen(STATE_TRANSITION);
        }
    }


    /**
     * Reads dialog.dat: a short conversation count, then for each conversation an unsigned byte
     * line count, and for each line a speaker byte, a short byte length and that many UTF-8 bytes.
     * Both tables are set to null first, so a read error leaves them null or partly filled, and
     * the error is only printed.
     */
    public void loadDialogs() {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        // The resource name has no leading slash, so it is resolved relative to this class's
        // package.
        InputStream is = this.getClass().getResourceAsStream("dialog.dat");
        DataInputStream dis = new DataInputStream(is);
        dialogSpeakers = null;
        dialogTexts = null;

        int j = 0;
        try {
            short total = dis.readShort();
            dialogSpeakers = new byte[total][];
            dialogTexts = new String[total][];

            for (int i = 0; i < total; ++i) {
                j = SpriteCanvas.toUnsignedInt(dis.readByte());
                dialogSpeakers[i] = new byte[j];
                dialogTexts[i] = new String[j];

                for (int k = 0; k < j; ++k) {
                    dialogSpeakers[i][k] = dis.readByte();
                    // The length prefix is read as a signed short, so one line can hold at most
                    // 32767 bytes.
                    byte[] buf = new byte[dis.readShort()];
                    dis.readFully(buf);
                    dialogTexts[i][k] = new String(buf, "UTF-8");
                }
            }
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the dialog box for dialogTexts[dialogIndex][dialogStep], with a corner arrow that
     * switches frames every two ticks. At rest it shows lines scrollIndex and scrollIndex + 1 at y
     * 262 and 284. After fire sets isTyping, it draws one extra line, clips to the box and moves
     * the lines up 5 px per frame. After four frames scrollIndex advances, or the dialog moves to
     * the next step, or endDialog runs on the last step.
     */
    public void drawDialog(Graphics g, int baseX, int baseY) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        byte speakerId;
        speakerId = dialogSpeakers[dialogIndex][dialogStep];
        // 绘制对话框背景
        SpriteCanvas.drawSprite(64, 0, SCREEN_HEIGHT - 2, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 111);
        // 绘制动画箭头
        SpriteCanvas.drawSprite(0, baseX + SCREEN_WIDTH - 5, baseY + SCREEN_HEIGHT - 3,
                (tick / 2) % 2 == 0 ? 14 : 0, 0, 14, 15,
                Graphics.BOTTOM | Graphics.RIGHT, (byte) 0, 111);

        g.setColor(0xFFFFFF);
        // The name and the text are wrapped together every 7 characters, so the speaker label
        // takes up part of the first line.
        Vector lines = wrapTextWidth(characterNames[speakerId] + ":" + dialogTexts[dialogIndex][dialogStep], 7);
        int totalLines = lines.size();
        if (!isTyping) {
            for (int i = scrollIndex; i < scrollIndex + 2; i++) {
                if (i <= totalLines - 1) {
                    SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, (String) lines.elementAt(i), baseX + 10, SCREEN_HEIGHT + baseY - 58 + (i - scrollIndex) * 22,
                            Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 111);
                }
            }
        } else {
            // Clips to the 40 px text band that starts at y 260, so the lines moving up disappear
            // at its top edge.
            g.setClip(baseX, baseY + SCREEN_HEIGHT - 60, SCREEN_WIDTH, 40);
            // 动画部分
            for (int i = scrollIndex; i < scrollIndex + 2 + 1; i++) {
                if (i <= totalLines - 1) {
                    SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, (String) lines.elementAt(i), baseX + 10,
                            SCREEN_HEIGHT + baseY - 58 + (i - scrollIndex) * 22 - counter * 5,
                            Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 111);
                }
            }
            // Worked case, last step with 3 wrapped lines: the first two presses scroll to
            // scrollIndex 1 and then 2. The third press finds scrollIndex + 1 = 3 > 2 and ends the
            // conversation. On an earlier step, the third press instead moves on to the next step
            // with scrollIndex 0.
            if (dialogStep >= dialogTexts[dialogIndex].length - 1) {
                if (scrollIndex + 1 > totalLines - 1) {
                    endDialog();
                    isTyping = false;
                    return;
                }
            } else if (scrollIndex + 1 >= totalLines) {
                dialogStep++;
                scrollIndex = 0;
                counter = 0;
                isTyping = false;
                return;
            }

            // Four frames at 5 px move the text 20 px, close to the 22 px line spacing, before the
            // scroll position steps.
            counter++;
            if (counter >= 4) {
                isTyping = false;
                if (dialogStep >= dialogTexts[dialogIndex].length - 1) {
                    if (scrollIndex + 1 > totalLines - 1) {
                        endDialog();
                        isTyping = false;
                        counter = 0;
                        return;
                    }
                    scrollIndex++;
                    isTyping = false;
                } else {
                    if (scrollIndex + 1 >= totalLines) {
                        dialogStep++;
                        scrollIndex = 0;
                        counter = 0;
                        isTyping = false;
                        return;
                    }
                    scrollIndex++;
                    isTyping = false;
                }
            }
        }
    }


    public void endDialog() {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        // Conversation 0 goes straight to the transition scene and conversation 4 goes on with 5.
        // Every other conversation only sets busy, and the next fire press in STATE_DIALOG then
        // returns to the world.
        switch (dialogIndex) {
            case 0:
                setScreen(STATE_MAP_SCENE);
                break;
            case 4:
                gameMain.startScene(5);
                break;
            default:
                // busy lets the next fire press in STATE_DIALOG return to the world.
                gameMain.busy = true;
                break;
        }
        // Cleared whichever branch ran above.
        dialogDone = false;
    }

    /**
     * Square wipe queued over the scene on layer 500. Each grid cell gets a filled square centered
     * in it, min(2 * h, 20) px wide, where h is cellHeights for its row. When row 0 reaches
     * cellLimit, the heights are cleared and the next screen is chosen.
     */
    private void drawMapScene(int baseX, int baseY, Graphics g) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        if (cellHeights[0] < cellLimit) {
            for (int y = 0; y < cellCount; y++) {
                for (int x = 0; x < cellColumns; x++) {
                    // Example: when row 0 holds 5, rows 0..4 hold 5, 4, 3, 2 and 1, giving squares
                    // 10, 8, 6, 4 and 2 px wide. A row is full-sized (20 px) from h = 10.
                    SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT,
                            gameMain.stage.cameraX + cellSize / 2 + x * cellSize - (cellHeights[y] > cellSize / 2 ? cellSize / 2 : cellHeights[y]),
                            gameMain.stage.cameraY + cellSize / 2 + y * cellSize - (cellHeights[y] > cellSize / 2 ? cellSize / 2 : cellHeights[y]),
                            cellHeights[y] * 2 > cellSize ? cellSize : cellHeights[y] * 2,
                            cellHeights[y] * 2 > cellSize ? cellSize : cellHeights[y] * 2,
                            true, Graphics.TOP | Graphics.LEFT, 0, 500);
                }
            }
        } else {
            for (int y = 0; y < cellCount; y++) {
                cellHeights[y] = 0;
            }
            // Chapters 0..6 are playable. Past 6 the ending follows. A dead player goes to the
            // game-over screen. Otherwise the chapter is marked unlocked and saved before loading the
            // next one.
            if (gameMain.chapter > 6) {
                setScreen(STATE_ENDING);
                gameMain.stage.setCamera(0, 0);
            } else if (gameMain.player.health <= 0) {
                setScreen(STATE_GAME_OVER);
                gameMain.stage.setCamera(0, 0);
            } else {
                // Marks the current chapter as unlocked and saves. A failed save is ignored, so
                // loading still goes ahead.
                stageUnlocks[gameMain.chapter] = 1;
                try {
                    saveGame();
                } catch (Exception e) {
                }
                setScreen(STATE_CHAPTER_LOADING);
                gameMain.stage.setCamera(0, 0);
            }
        }
        counter++;
        // The loop runs top-down in the same pass, so a row that has just passed cellStep lets the
        // next row start at once. After t frames, row y holds t - y (or 0 while t < y), so the
        // wipe runs top to bottom one row per frame.
        cellHeights[0]++;
        for (int y = 0; y < cellHeights.length - 1; y++) {
            if (cellHeights[y] > cellStep) {
                cellHeights[y + 1]++;
            }
        }
    }

    /**
     * Opening wipe after chapter loading. Four 500x500 arcs centered on the screen center each
     * start at 90 * i degrees and sweep (10 - counter) * 9 degrees. That is 90 degrees at counter
     * 0, so the four together cover a full circle, and the sweep shrinks by 9 degrees per frame
     * until the switch at counter 10.
     */
    private void drawTransition(Graphics g) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        if (counter < 10) {
            for (int i = 0; i < 4; i++) {
                SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_ARC,
                        gameMain.stage.cameraX - 250 + 120,
                        gameMain.stage.cameraY - 250 + 160,
                        500, 500, 90 * i, (10 - counter) * 9, true, Graphics.TOP | Graphics.LEFT, 0, 3000);
            }
        } else {
            // Sprite 36, drawn by drawLoading, is unloaded before play starts.
            SpriteCanvas.unloadImage(36);
            // The first run goes to the world; later runs go to the walk-in.
            if (firstRun) {
                setScreen(STATE_WORLD);
            } else {
                setScreen(STATE_WALK_IN);
            }
        }
        counter++;
    }

    /**
     * About screen: a framed title, then each credit line with a shadow, 22 px apart from row +
     * 10. keyPressed handles only the right soft key (back) here.
     */
    private void drawAbout(Graphics g, int column, int row) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        drawFrame(gameMain.stage.cameraX, gameMain.stage.cameraY, true);
        SpriteCanvas.drawText(g, "关      于", 120, 4, Graphics.TOP | Graphics.HCENTER, 0);
        g.setFont(font);
        for (int i = 0; i < creditLines.length; i++) {
            drawShadowText(creditLines[i], column + 120, row + 10 + i * 22, Graphics.TOP | Graphics.HCENTER, 1);
        }
        drawSoftKeys("", "返回");
    }

    /**
     * Cuts text into 6-character chunks; for example, 10 characters become a 6-character line and
     * a 4-character line. An empty string gives an empty vector, and null text throws when equals
     * is called on it.
     */
    public Vector wrapText(String text) {
        if (checksum12 != CheckTable.checksums[12]) {
            return null;
        }
        String rest = null;
        Vector resultVector = new Vector();
        rest = text;
        final int lineLength = 6;
        while (!rest.equals("")) {
            if (rest.length() > lineLength) {
                resultVector.addElement(rest.substring(0, lineLength));
                rest = rest.substring(lineLength);
            } else {
                resultVector.addElement(rest);
                rest = "";
            }
        }
        return resultVector;
    }

    /**
     * Shadowed label: four dark copies offset one pixel diagonally, then the white text. All five
     * share layer c, and sortDrawQueue keeps equal layers in queue order, so the white copy,
     * queued last, is painted on top.
     */
    public void drawShadowText(String text, int x, int y, int anchor, int c) {
        if (checksum13 != CheckTable.checksums[13]) {
            return;
        }
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x + 1, y + 1, anchor, 97271, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x - 1, y + 1, anchor, 97271, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x + 1, y - 1, anchor, 97271, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x - 1, y - 1, anchor, 97271, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x, y, anchor, 0xFFFFFF, c);
    }

    private void drawHelp(Graphics g) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }

        drawFrame(gameMain.stage.cameraX,
                gameMain.stage.cameraY, false);
        final String[] helpTexts = new String[]{
                "按键说明",
                "数字键4和左键:",
                "向左移动",
                "数字键6和右键:",
                "向右移动",
                "数字2和上键:",
                "向上移动",
                "数字8和下键:",
                "向下移动",
                "数字键5和中间键:",
                "攻击",
                "连续按5和3",
                "连招",
                "数字键0:必杀,",
                "数字键1:查看小地图",
                "左软键:中途菜单",
                "右软键:升级界面"
        };
        int perPage = 6;
        pageCount = (helpTexts.length - 1) / 6 + 1;
        // (counter + pageCount) % pageCount maps 3 to 0 and -1 to 2. Values below -pageCount would
        // stay negative.
        if (counter >= pageCount || counter < 0) {
            counter = (counter + pageCount) % pageCount;
        }
        int firstIndex = counter * 6;
        g.setFont(font);
        drawShadowText("游戏帮助", 120 + 1 + gameMain.stage.cameraX,
                20 + gameMain.stage.cameraY,
                Graphics.TOP | Graphics.HCENTER, 111);

        int row;
        for (row = 0; row < 6 && firstIndex + row < helpTexts.length; row++) {
            drawShadowText(helpTexts[firstIndex + row],
                    gameMain.stage.cameraX + 120,
                    55 + row * 22 + gameMain.stage.cameraY,
                    Graphics.TOP | Graphics.HCENTER, 111);

        }
        if (counter != 0) {
            drawShadowText("<<", 119 + gameMain.stage.cameraX,
                    320 - 5 + gameMain.stage.cameraY,
                    Graphics.BOTTOM | Graphics.RIGHT, 111);
        }
        if (counter != pageCount - 1) {
            drawShadowText(">>", 120 + 1 + gameMain.stage.cameraX,
                    320 - 5 + gameMain.stage.cameraY,
                    Graphics.BOTTOM | Graphics.LEFT, 111);
        }
        drawSoftKeys("", "返回");
    }


    /**
     * Sound settings: the cursor sprite is placed at y 81 + 30 * counter, next to 声音开 for counter
     * 0 and 声音关 for 1, and its frame switches every two ticks. The choice is applied in
     * keyPressed.
     */
    private void drawSoundSettings(int i, int j, Graphics g) {
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        drawFrame(gameMain.stage.cameraX,
                gameMain.stage.cameraY, true);
        drawShadowText("声音设置", 120 + i, 30 + j,
                Graphics.TOP | Graphics.HCENTER, 1);
        drawShadowText("声音开", 120 + i, 80 + j,
                Graphics.TOP | Graphics.HCENTER, 1);
        drawShadowText("声音关", 120 + i, 110 + j,
                Graphics.TOP | Graphics.HCENTER, 1);
        int[][] regions = {
                new int[]{89, 31, 8, 8},
                new int[]{89, 43, 8, 8}
        };
        SpriteCanvas.drawSprite(2,
                i + 40, j + 81 + 30 * counter,//Y轴间隔
                (tick / 2) % 2 * 24, 0, 24, 17,
                Graphics.TOP | Graphics.HCENTER, (byte) 0, 2100);

        drawSoftKeys("", "返回");
    }

    /**
     * Music prompt. keyPressed records the choice and sets actionPressed, and this method then
     * moves on to resource loading.
     */
    public void drawMusicPrompt(Graphics g) {
        if (checksum13 != CheckTable.checksums[13]) {
            return;
        }
        fillBackground(g, 0);
        drawShadowText("是否开启音乐", 120, SCREEN_HEIGHT / 2,
                Graphics.BOTTOM | Graphics.HCENTER, 50);
        drawSoftKeys("是", "否");
        if (actionPressed) {
            setScreen(STATE_RESOURCE_LOADING);
            actionPressed = false;
        }
    }

    /**
     * New-game prompt text. keyPressed maps the left soft key to a reset and the right soft key to
     * loading the save.
     */
    public void drawNewGamePrompt() {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        String[] promptLines = new String[]{
                "如果开始新游戏,",
                "会删除之前的",
                "游戏进度",
                "是否继续以前的",
                "游戏?"
        };
        for (int i = 0; i < promptLines.length; i++) {
            drawShadowText(promptLines[i], 240 / 2, 20 + 22 * i,
                    Graphics.TOP | Graphics.HCENTER, 50);
        }
        drawSoftKeys("新游戏", "继续游戏");
    }

    /**
     * Startup resource loading, with the same layout as drawLoading but driven by
     * handleScreenCommand. Each frame counter rises by one and the matching load step runs, so
     * loading is spread over 16 frames. The bar reaches 161 px on the last drawn frame, counter
     * 15, before the title screen starts.
     */
    public void drawLoadingScreen(Graphics gfx, int baseX, int baseY) {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        fillBackground(gfx, 0);
        int[][] frames = {
                {0, 0, 42, 13},
                {0, 0, 50, 13},
                {0, 0, 58, 13},
                {0, 14, 161, 29},
                {0, 43, 161, 18}
        };
        SpriteCanvas.drawSprite(36, baseX + 10, baseY + SCREEN_HEIGHT / 2 - 20,
                frames[tick % 3], Graphics.TOP | Graphics.LEFT, (byte) 0, 5);

        SpriteCanvas.drawSprite(36, baseX + 120 - frames[3][2] / 2, baseY + SCREEN_HEIGHT / 2,
                frames[3], Graphics.TOP | Graphics.LEFT, (byte) 0, 5);

        SpriteCanvas.drawSprite(36, baseX + 120 - frames[3][2] / 2, baseY + SCREEN_HEIGHT / 2 + 5,
                0, 44, counter * frames[4][2] / 15, frames[4][3], Graphics.TOP | Graphics.LEFT, (byte) 0, 6);
        counter++;
        if (handleScreenCommand(counter)) {
            setScreen(STATE_TITLE);
        }
    }


    /**
     * One load step per counter value: 6 reads the save and image 50, 7 loads image 49 and
     * dialog.dat, 8 image 50, 9 image 52, 10 the second frame table and the clips, 13 the role
     * frames, and 14 the role sizes. Only 16 returns true and ends the loading screen; other
     * values do nothing.
     */
    public boolean handleScreenCommand(int cmd) {
        if (checksum9 != CheckTable.checksums[9]) {
            return false;
        }
        switch (cmd) {
            case 16:
                return true;
            case 9:
                SpriteCanvas.getImage(52);
                break;
            case 13:
                gameMain.roleFrames = gameMain.loadFrames("roleframe.dat");
                break;
            case 10:
                gameMain.roleSizedFrames = gameMain.loadSizedFrames("roleframe_2.dat");
                gameMain.roleClips = gameMain.loadShortClips("roleclip.dat");
                break;
            case 14:
                gameMain.roleSizes = gameMain.loadPairs("roleSize.dat");
                break;
            case 6:
                loadGame();
                SpriteCanvas.getImage(50);
                break;
            case 7:
                SpriteCanvas.getImage(49);
                loadDialogs();
                break;
            case 8:
                SpriteCanvas.getImage(50);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Starts track id through Audio.play.
     */
    public void playMusic(int id) {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        // While musicOff is true nothing is played.
        if (musicOff) {
            return;
        }
        Audio.play(id);
    }


    /**
     * Same chunking as wrapText with a chosen length, for example 7 for dialog lines, 9 for the
     * prologue and 5 for hints. lineLength must be positive: with 0 the loop adds empty strings
     * forever, and a negative value makes substring throw.
     */
    public Vector wrapTextWidth(String text, int lineLength) {
        if (checksum9 != CheckTable.checksums[9]) {
            return null;
        }
        String rest = null;
        Vector resultVector = new Vector();
        rest = text;
        while (!rest.equals("")) {
            if (rest.length() > lineLength) {
                resultVector.addElement(rest.substring(0, lineLength));
                rest = rest.substring(lineLength);
            } else {
                resultVector.addElement(rest);
                rest = "";
            }
        }
        return resultVector;
    }


    /**
     * Outlined label, like drawShadowText but with a different outline color. Because all copies
     * share one layer, the white text queued last ends up on top.
     */
    public void drawOutlinedText(String text, int x, int y, int anchor, int c) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        //边框颜色
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x + 1, y + 1, anchor, 14747445, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x - 1, y + 1, anchor, 14747445, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x + 1, y - 1, anchor, 14747445, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x - 1, y - 1, anchor, 14747445, c);
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, text, x, y, anchor, 0xFFFFFF, c);
    }

    /**
     * Prologue scroll. The story is wrapped at 9 characters, and line i is queued at y = 310 -
     * counter + 20 * i, with counter rising 2 per frame. Once 300 - counter + 20 * lines is no
     * longer positive, it calls keyPressed with the left soft key, which turns into chapter
     * loading. An animated strip of five 35 px frames runs along the bottom.
     */
    public void drawPrologue(Graphics g) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        fillBackground(g, 0);
        String text = null;
        String endingStory = "艾泽大陆的人们快乐的生活着，联盟和部落之间通过那不成文的条约不再战争，人们都欢呼着和平时代的到来，但是。。。";
        Vector storyLines = wrapTextWidth(endingStory, 9);
        if (300 - counter + storyLines.size() * 20 > 0) {
            for (int i = 0; i < storyLines.size(); i++) {
                drawOutlinedText((String) storyLines.elementAt(i), 120, 310 - counter + i * 20, Graphics.TOP | Graphics.HCENTER, 1);
            }
            counter += 2;
        } else {
            text = null;
            keyPressed(KEY_SOFT_LEFT);
        }
        // The 30 px black bands are painted immediately. The queued story text and strip are
        // painted later in flushDrawQueue, so they appear over the bands.
        g.setColor(0);
        g.fillRect(0, 0, 240, 30);
        g.fillRect(0, 320 - 30, 240, 30);
        short[][] frames = new short[][]{
                {0, 0, 35, 30},
                {35, 0, 35, 30},
                {70, 0, 35, 30}
        };
        for (int i = 0; i < 5; i++) {
            // counter moves in steps of 2, so counter % 3 visits frames 0, 2 and 1 in turn.
            SpriteCanvas.drawSprite(22, i * 35, 320,
                    frames[counter % 3], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 5);
        }
    }

    /**
     * Key handling per screen. Keys are ignored while the player is running, or until
     * GameMIDlet.loadState equals 100. Most screens change state here directly; the list menus
     * only set actionPressed and leave the action to their draw method on the next paint.
     */
    public void keyPressed(int keyCode) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        if (!gameMain.player.running) {
            if (GameMIDlet.loadState != 100) {
                return;
            }
            switch (currentScreen) {
                case STATE_TITLE:
                    // Any key skips the splash once 20 frames have passed.
                    if (counter > 20) {
                        setScreen(STATE_MAIN_MENU);
                    }
                    break;
                case STATE_MAIN_MENU:
                case STATE_STAGE_SELECT:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            if (currentScreen == STATE_STAGE_SELECT) {
                                setScreen(STATE_MAIN_MENU);
                            }
                            break;
                        case KEY_FIRE:
                        case KEY_5:
                        case KEY_SOFT_LEFT:
                            // Fire counts only after counter exceeds 5. counter is then zeroed, so
                            // a second press has to wait again.
                            if (counter > 5) {
                                counter = 0;
                                actionPressed = true;
                            }
                            break;
                        case KEY_DOWN:
                        case KEY_8:
                            // Wraps over menuDigits.length, i.e. 0..4. This matches the five
                            // entries on the main menu.
                            if (selectedIndex < menuDigits.length - 1) {
                                selectedIndex++;
                            } else {
                                selectedIndex = 0;
                            }
                            break;
                        case KEY_UP:
                        case KEY_2:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                            } else {
                                selectedIndex = menuDigits.length - 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_GAME_MENU:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            setScreen(STATE_WORLD);
                            break;
                        case KEY_FIRE:
                        case KEY_5:
                        case KEY_SOFT_LEFT:
                            // Same delay, with a threshold of 6.
                            if (counter > 6) {
                                counter = 0;
                                actionPressed = true;
                            }
                            break;
                        case KEY_DOWN:
                        case KEY_8:
                            // Wraps over 0..5, the six entries of drawGameMenu.
                            if (selectedIndex < 5) {
                                selectedIndex++;
                            } else {
                                selectedIndex = 0;
                            }
                            break;
                        case KEY_UP:
                        case KEY_2:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                            } else {
                                selectedIndex = 5;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_SOUND_SETTINGS:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            // Going back without pressing fire keeps the previous music setting.
                            setScreen(previousScreen);
                            break;
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                        case KEY_5:
                            // All audio stops before the choice is applied.
                            Audio.stopAll();
                            // On the sound screen counter is the cursor, with 0 meaning on and 1
                            // meaning off. musicOff true makes playMusic silent.
                            switch (counter) {
                                case 0:
                                    musicOff = false;
                                    break;
                                case 1:
                                    musicOff = true;
                                    break;
                                default:
                                    break;
                            }
                            // Music only restarts here when returning to the main menu.
                            if (previousScreen == STATE_MAIN_MENU) {
                                playMusic(0);
                            }
                            setScreen(previousScreen);
                            break;
                        case KEY_DOWN:
                        case KEY_8:
                            if (counter < 1) {
                                counter++;
                            } else {
                                counter = 0;
                            }
                            break;
                        case KEY_UP:
                        case KEY_2:
                            if (counter > 0) {
                                counter--;
                            } else {
                                counter = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_HELP:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            counter = 0;
                            setScreen(previousScreen);
                            break;
                        case KEY_RIGHT:
                        case KEY_6:
                            // Page moves stop at the ends instead of wrapping.
                            if (counter < pageCount - 1) {
                                counter++;
                            }
                            break;
                        case KEY_LEFT:
                        case KEY_4:
                            if (counter > 0) {
                                counter--;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_ABOUT:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            setScreen(previousScreen);
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_WORLD:
                    // The player logic sees every key first, soft keys included, before the screen
                    // switches below.
                    gameMain.handlePlayerKey(keyCode);
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            setScreen(STATE_STATUS_PAGE);
                            // This is set after setScreen, which would otherwise leave counter at
                            // 0.
                            counter = 6;
                            break;
                        case KEY_SOFT_LEFT:
                            Audio.stopAll();
                            setScreen(STATE_GAME_MENU);
                            break;
                        case KEY_1:
                            // Opens the map view; setScreen zeroes the map scroll.
                            setScreen(STATE_MAP_VIEW);
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_GAME_OVER:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            setScreen(STATE_MAIN_MENU);
                            playMusic(0);
                            break;
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                            // Continue after death. On rank 0 the whole chapter reloads. Otherwise
                            // the player is placed at savedRank with full health, standing and
                            // facing no direction, the enemy list is dropped, and that rank
                            // restarts before the world is shown again.
                            if (gameMain.stage.currentRank == 0) {
                                setScreen(STATE_CHAPTER_LOADING);
                                break;
                            }
                            gameMain.stage.triggerTarget = gameMain.stage.savedRank;
                            gameMain.stage.placePlayerAt(gameMain.stage.triggerTarget);
                            gameMain.player.health = gameMain.player.maxHealth;

                            gameMain.player.setState(Actor.KIND_STAND);
                            gameMain.player.kind = Actor.KIND_STAND;
                            gameMain.player.nextState = 0;
                            gameMain.player.setFacing(Actor.DIR_NONE);

                            gameMain.enemies = null;

                            gameMain.stage.currentRank = gameMain.stage.triggerTarget;
                            gameMain.player.reset();
                            gameMain.stage.startRank();
                            gameMain.stage.needsFullRedraw = true;
                            setScreen(STATE_WORLD);
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_DIALOG:
                    switch (keyCode) {
                        case KEY_FIRE:
                        case KEY_5:
                            // A press while the text is already scrolling does not restart the
                            // scroll.
                            if (!isTyping) {
                                isTyping = true;
                                counter = 0;
                            }
                            // endDialog sets busy for conversations without a follow-up, so after
                            // such a conversation has ended, the next fire press returns to the
                            // world.
                            if (gameMain.busy) {
                                setScreen(STATE_WORLD);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_PROLOGUE:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                        case KEY_5:
                            // The prologue can be skipped once counter passes 5, which takes three
                            // frames at 2 per frame.
                            if (counter > 5) {
                                setScreen(STATE_CHAPTER_LOADING);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_ENDING:
                    // Any key leaves the credits.
                    setScreen(STATE_MAIN_MENU);
                    break;
                case STATE_MUSIC_PROMPT:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            // Choosing "否" for music sets musicOff so later playMusic calls stay
                            // silent.
                            musicOff = true;
                            actionPressed = true;
                            break;
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                        case KEY_5:
                            // Yes turns music on and starts track 0 at once.
                            musicOff = false;
                            actionPressed = true;
                            playMusic(0);
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_STATUS_PAGE:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            setScreen(STATE_WORLD);
                            // Leaving the status page recomputes the player's stats from the saved
                            // levels, replacing the preview values that drawStatUpgrade wrote.
                            applyBaseStats(gameMain.player);
                            break;
                        case KEY_FIRE:
                        case KEY_5:
                            // Holding fire spends coins every frame until keyReleased clears the
                            // flag.
                            isFiring = true;
                            break;
                        case KEY_DOWN:
                        case KEY_8:
                            // The cursor wraps over the four stat rows.
                            if (selectedIndex < 3) {
                                selectedIndex++;
                            } else {
                                selectedIndex = 0;
                            }
                            break;
                        case KEY_UP:
                        case KEY_2:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                            } else {
                                selectedIndex = 3;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_MAP_VIEW:
                    switch (keyCode) {
                        case KEY_FIRE:
                        case KEY_1:
                        case KEY_5:
                            setScreen(STATE_WORLD);
                            break;
                        case KEY_RIGHT:
                        case KEY_6:
                            scrollDirection = 4;
                            break;
                        case KEY_LEFT:
                        case KEY_4:
                            scrollDirection = 3;
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_NEW_GAME_PROMPT:
                    switch (keyCode) {
                        case KEY_SOFT_RIGHT:
                            // Continue loads the saved record before chapter loading. New game
                            // resets all progress in memory, and the old record is overwritten at
                            // the next save.
                            loadGame();
                            setScreen(STATE_CHAPTER_LOADING);
                            break;
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                        case KEY_5:
                            setScreen(STATE_CHAPTER_LOADING);
                            resetGame();
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_HINT:
                    switch (keyCode) {
                        case KEY_SOFT_LEFT:
                        case KEY_FIRE:
                        case KEY_5:
                            // The hint stays for at least seven frames; drawHintBox advances
                            // counter.
                            if (counter > 6) {
                                setScreen(STATE_WORLD);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case STATE_INTERRUPTED:
                    // Resuming restores the saved screen directly rather than through setScreen,
                    // so its counter and cursor carry on. Music restarts only when returning to
                    // the main menu, FADE_C or the title screen.
                    if (savedScreen == STATE_MAIN_MENU || savedScreen == STATE_FADE_C || savedScreen == STATE_TITLE) {
                        playMusic(0);
                    }
                    currentScreen = savedScreen;
                    wasHidden = false;
                    break;
                default:
                    break;
            }
            return;
        }
    }

    public void keyReleased(int keyCode) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        // Held keys are let go whatever screen shows, so a key released during a hint or a
        // door change does not keep the player walking.
        gameMain.stepPlayer(keyCode);
        // Releasing any key also ends map scrolling and coin spending on the status page.
        scrollDirection = 0;
        isFiring = false;
    }

    /**
     * Framed panel made of three queued rounded rectangles: a white outline, an inner outline
     * inset 1 px, and a filled body inset 2 px. They sit on layers 100, 101 and 102, so they paint
     * in that order.
     */
    public void drawPanel(Graphics g, int x, int y, int width, int height) {
        if (checksum13 != CheckTable.checksums[13]) {
            return;
        }
        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_ROUND_RECT, x, y, width, height, 3, 3, false,
                Graphics.TOP | Graphics.LEFT, 16777215, 100);
        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_ROUND_RECT, x + 1, y + 1, width - 2, height - 2, 3, 3, false,
                Graphics.TOP | Graphics.LEFT, 9079434, 101);
        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_ROUND_RECT, x + 2, y + 2, width - 3, height - 3, 3, 3, true,
                Graphics.TOP | Graphics.LEFT, 1199984, 102);
    }

    /**
     * Paints the queued entries in layer order, then empties the queue by zeroing its count, so
     * each frame starts with an empty queue.
     */
    private void flushDrawQueue(Graphics g) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        sortDrawQueue();
        for (int y = 0; y < SpriteCanvas.orderCount; y++) {
            SpriteCanvas.paintEntry(g, SpriteCanvas.orderQueue[y]);
        }
        SpriteCanvas.orderCount = 0;
    }

    // 按层级对绘制队列做插入排序
    private void sortDrawQueue() {
        // Insertion sort of orderQueue by layer, lowest first. The strict less-than keeps entries
        // with equal layers in the order they were queued, which the shadowed and outlined text
        // rely on. Example: layers 5, 2, 5, 1 come out as 1, 2, 5, 5, with the two 5s in their
        // original order.
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        int i, j, key;
        for (i = 1; i < SpriteCanvas.orderCount; i++) {
            if (SpriteCanvas.layer[SpriteCanvas.orderQueue[i]] < SpriteCanvas.layer[SpriteCanvas.orderQueue[i - 1]]) {
                key = SpriteCanvas.orderQueue[i];
                j = i - 1;
                // The do-while shifts at least once, which is correct because the if has already
                // found entry i lower than entry i - 1.
                do {
                    SpriteCanvas.orderQueue[j + 1] = SpriteCanvas.orderQueue[j];
                } while (--j >= 0
                        && SpriteCanvas.layer[key] < SpriteCanvas.layer[SpriteCanvas.orderQueue[j]]);
                SpriteCanvas.orderQueue[j + 1] = key;
            }
        }
    }


    /**
     * Stops all audio when the canvas becomes visible again.
     */
    public void showNotify() {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        Audio.stopAll();
    }

    /**
     * Stops audio and, except during a dialog, replaces the screen with STATE_INTERRUPTED, so the
     * next key press resumes savedScreen.
     */
    public void hideNotify() {
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        Audio.stopAll();
        if (currentScreen != STATE_DIALOG) {
            // Only the first hide records the screen. A second hide before resuming would
            // otherwise store STATE_INTERRUPTED itself and the game could not return.
            if (!wasHidden) {
                savedScreen = currentScreen;
            }
            wasHidden = true;
            currentScreen = STATE_INTERRUPTED;
        }
    }


    /**
     * Title splash, one step per paint. Counters 0 and 1 show white, 2 to 4 show images 52, 50 and
     * 51, and from 5 on image 49 stays as the background. From counter 6 a column of sprite 53 is
     * revealed 20 px per frame, and from 16 sprite 54 slides in from the right.
     */
    public void drawSplash() {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        switch (counter) {
            case 0:
            case 1:
                SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT, 0, 0, 240, 320, true, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 1);
                break;
            case 2:
                SpriteCanvas.drawSprite(52, 0, 0, Graphics.TOP | Graphics.LEFT, (byte) 0, 2);
                break;
            case 3:
                SpriteCanvas.drawSprite(50, 0, 0, Graphics.TOP | Graphics.LEFT, (byte) 0, 2);
                break;
            case 4:
                SpriteCanvas.drawSprite(51, 0, 0, Graphics.TOP | Graphics.LEFT, (byte) 0, 2);
                break;
            default:
                SpriteCanvas.drawSprite(49, 0, 0, Graphics.TOP | Graphics.LEFT, (byte) 0, 2);
                break;
        }

        if (counter >= 6) {
            // At exactly 16, the second 41 px column of sprite 53 is shown at its full 200 px
            // height. Other counters show the first column cut to (counter - 6) * 20 px.
            if (counter == 16) {
                SpriteCanvas.drawSprite(53,
                        positions[0][0], positions[0][1], 41, 0,
                        41, 200, Graphics.TOP | Graphics.LEFT, (byte) 0, 3);
            } else {
                SpriteCanvas.drawSprite(53,
                        positions[0][0], positions[0][1], 0, 0, 41, (counter - 6) * 20, Graphics.TOP | Graphics.LEFT, (byte) 0, 3);
            }
        }
        if (counter >= 16) {
            // x falls by 20 per frame from 240: it is 220 at counter 16 and 40 at counter 25,
            // where it is clamped to 54 and the skip hint appears. It stays clamped on later
            // frames.
            positions[1][0] -= 20;
            if (positions[1][0] < 54) {
                positions[1][0] = 54;
                drawShadowText("按5号键跳过", SCREEN_WIDTH / 2, SCREEN_HEIGHT - 5, Graphics.BOTTOM | Graphics.HCENTER, 50);
            }
            SpriteCanvas.drawSprite(54, positions[1][0], positions[1][1], Graphics.TOP | Graphics.LEFT, (byte) 0, 3);
        }
        ++counter;
    }


    /**
     * Builds a width by height image of one fixed color whose alpha byte, 0xff, is divided by
     * alpha. For example, alpha 2 gives 127 and alpha 1 keeps the image opaque, while alpha 0
     * throws ArithmeticException. processAlpha true keeps that alpha in the image.
     */
    public static Image createFadedImage(int width, int height, int alpha) {
        if (checksum12 != CheckTable.checksums[12]) {
            return null;
        }
        int[] rgbData = new int[width * height];
        for (int i = 0; i < rgbData.length; i++) {
            rgbData[i] = 0xffff00ff;//color
            rgbData[i] = (((rgbData[i] >>> 24) / alpha) << 24) | (rgbData[i] & 0xffffff);
        }
        return Image.createRGBImage(rgbData, width, height, true);
    }

    /**
     * Derives the player's stats from the saved levels L: attack 10 + 5L, max health 400 + 50L,
     * defense 10 + 5L, crit 1 + 2L, and recovery 15 + 15 times itemCounts[3]. At level 2 that
     * gives attack 20, health 500, defense 20 and crit 5.
     */
    public static void applyBaseStats(Actor p) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        p.attack = 10 + 5 * skillLevels[0];
        p.maxHealth = 400 + 50 * skillLevels[1];
        p.defense = 10 + 5 * skillLevels[2];
        p.crit = 1 + skillLevels[3] * 2;
        p.recovery = 15 + 15 * itemCounts[3];
    }

    /**
     * Shows the stat of the selected row at the bottom and writes a preview value straight into
     * the player, using other formulas than applyBaseStats. At level 1, attack becomes 35, health
     * 230, defense 15 and crit 4. statIndex must be 0..3 to index names and colors.
     */
    public void drawStatUpgrade(int panelX, int panelY, int statIndex, int level) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        final String[] names = {"攻击", "生命", "防御", "暴击"};
        final int[] colors = {16761088, 7262464, 14108631, 16737792};
        int value = 0;
        switch (statIndex) {
            case 0:
                value = 25 + 10 * level;
                gameMain.player.attack = value;
                break;
            case 1:
                value = 200 + 30 * level;
                gameMain.player.maxHealth = value;
                break;
            case 2:
                value = 10 + 5 * level;
                gameMain.player.defense = value;
                break;
            case 3:
                value = 2 + level * 2;
                gameMain.player.crit = value;
                break;
            default:
                break;
        }
        SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, names[statIndex] + "+" + value, panelX + 120, panelY,
                Graphics.BOTTOM | Graphics.HCENTER, colors[statIndex], 1);
    }


    /**
     * Status page: four stat rows, the selected stat's preview, the coin total, and the exp needed
     * for the selected stat's next level (100 + 50 * level). While fire is held, each frame moves
     * up to 9 coins into the selected stat's exp. Reaching the requirement raises the level and
     * zeroes the exp. Level 9 is the maximum.
     */
    public void drawStatusPage(int panelX, int panelY) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        drawFrame(panelX, panelY, false);

        int lastItem = 3;
        final int leftMargin = 81;
        final int topMargin = 60;
        final int itemGap = 35;

        for (int i = 0; i <= lastItem; i++) {
            int posX = panelX + SCREEN_WIDTH / 2 - leftMargin;
            int posY = panelY + topMargin + itemGap * i;
            drawStatRow(posX, posY, i, i == selectedIndex);
        }

        drawStatUpgrade(panelX, panelY + SCREEN_HEIGHT - 5, selectedIndex, skillLevels[selectedIndex]);

        drawNumberRow(panelX + 15, panelY + 55, 0, coins);
        drawNumberRow(panelX + 128, panelY + 55, 1, 100 + 50 * skillLevels[selectedIndex]);

        drawSmallButton(panelX + barOffsetX + 5, panelY + barOffsetY, 0);

        int cost = 9;

        if (isFiring) {
            if (skillLevels[selectedIndex] >= 9) {
                counter++;
                return;
            }
            // Example at level 0 with 50 coins: because the test is coins > 9, five frames spend 9
            // each (exp 45, coins 5), then the last 5 coins go in on the next frame, giving exp 50
            // of the 100 needed. Any exp beyond the requirement is discarded on a level-up.
            if (coins > cost) {
                skillExp[selectedIndex] += cost;
                coins -= cost;
                if (skillExp[selectedIndex] >= 100 + expGrowth * skillLevels[selectedIndex]) {
                    skillLevels[selectedIndex]++;
                    skillExp[selectedIndex] = 0;
                }
            } else if (coins > 0) {
                skillExp[selectedIndex] += coins;
                coins = 0;
                if (skillExp[selectedIndex] >= 100 + expGrowth * skillLevels[selectedIndex]) {
                    skillLevels[selectedIndex]++;
                    skillExp[selectedIndex] = 0;
                }
            }
        }

        counter++;
    }

    /**
     * One stat row. The row background and the stat name switch to other image strips when the row
     * is selected, followed by a 3 px exp bar of up to 89 px, the level digit and an icon. The bar
     * width is 89 * exp / (100 + 50 * level), so exp 75 at level 1 gives 44 px.
     */
    public void drawStatRow(int posX, int posY, int itemType, boolean isSelected) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        final String[] names = {"攻击", "生命", "防御", "暴击"};
        final int[] colors = {16761088, 7262464, 14108631, 16737792};

        SpriteCanvas.drawSprite(57, posX, posY, 0,
                isSelected ? 27 : 0, 163, 26,
                Graphics.TOP | Graphics.LEFT, (byte) 0, 1);

        SpriteCanvas.drawSprite(58, posX + 19, posY + 7,
                isSelected ? 0 : 30, itemType * 12, 30,
                12, Graphics.TOP | Graphics.LEFT, (byte) 0, 1);

        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT, posX + 71, posY + 21,
                89 * skillExp[itemType] / (100 + expGrowth * skillLevels[itemType]), 3, true,
                Graphics.TOP | Graphics.LEFT, colors[itemType], 2);

        drawNumber((byte) 45, skillLevels[itemType],
                posX + 107, posY + 9, 8, 10,
                8, Graphics.BOTTOM | Graphics.LEFT, 5);

        SpriteCanvas.drawSprite(44,
                posX + 116, posY + 10,
                42, 0, 13, 13,
                Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 5);
    }

    /**
     * Two halves of sprite 41, the right one mirrored and placed 43 px further right, with a 55x13
     * label from sprite 44 whose row is chosen by state * 13.
     */
    public void drawSmallButton(int posX, int posY, int state) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        SpriteCanvas.drawSprite(41, posX, posY,
                Graphics.TOP | Graphics.LEFT, (byte) 0, 5);
        SpriteCanvas.drawSprite(41, posX + 43, posY,
                Graphics.TOP | Graphics.LEFT, (byte) 1, 5);
        SpriteCanvas.drawSprite(44, posX + 35, posY + 6,
                0, state * 13, 55, 13,
                Graphics.TOP | Graphics.HCENTER, (byte) 0, 6);
    }

    /**
     * Labelled number: a label cut from sprite 44, the symbol that drawNumber draws for -2, then
     * the digits. Types 0 and 1 use 27 px labels, and type 2 a 55 px label with the number further
     * right. For type 1, the exact value 900 shows text instead of digits.
     */
    public void drawNumberRow(int posX, int posY, int type, int value) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        if (type == 0) {
            SpriteCanvas.drawSprite(44, posX, posY,
                    0, 39, 27, 13,
                    Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 5);

            drawNumber((byte) 45, -2,
                    posX + 30, posY, 8, 10,
                    8, Graphics.BOTTOM | Graphics.LEFT, 5);

            drawNumber((byte) 45, value,
                    posX + 37, posY, 8, 10,
                    8, Graphics.BOTTOM | Graphics.LEFT, 5);

        } else if (type == 1) {
            SpriteCanvas.drawSprite(44, posX, posY,
                    28, 39, 27, 13,
                    Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 5);

            drawNumber((byte) 45, -2,
                    posX + 30, posY, 8, 10,
                    8, Graphics.BOTTOM | Graphics.LEFT, 5);
            if (value == 900) {
                SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, "已满", posX + 37, posY,
                        Graphics.BOTTOM | Graphics.LEFT, 0xFF0000, 1);
            } else {
                drawNumber((byte) 45, value,
                        posX + 37, posY,
                        8, 10, 8,
                        Graphics.BOTTOM | Graphics.LEFT, 5);
            }
        } else if (type == 2) {
            SpriteCanvas.drawSprite(44, posX, posY,
                    0, 26, 55, 13,
                    Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 5);

            drawNumber((byte) 45, -2,
                    posX + 57, posY, 8, 10,
                    8, Graphics.BOTTOM | Graphics.LEFT, 5);
            drawNumber((byte) 45, value,
                    posX + 57 + 7, posY, 8, 10,
                    8, Graphics.BOTTOM | Graphics.LEFT, 5);
        }
    }

    // num为-1、-2时分别绘制第10、11个符号
    public static void drawNumber(byte sprite, int num, int x, int y,
                                  int charW, int charH, int kern, int vAlign, int layer) {
        // Draws num with glyphs from one row of sprite: digit d comes from x = d * charW, and -1
        // and -2 select the glyphs in slots 10 and 11. Digits are collected lowest first and drawn
        // highest first, kern px apart, so 305 collects 5, 0, 3 and draws 3, 0, 5. The do-while
        // draws a single 0 for num 0. Apart from the two symbol codes, num is expected to be
        // non-negative.
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        if (num == -1) {
            SpriteCanvas.drawSprite(sprite, x, y, charW * 10, 0, charW, charH, vAlign, (byte) 0, layer);
            return;
        }
        if (num == -2) {
            SpriteCanvas.drawSprite(sprite, x, y, charW * 11, 0, charW, charH, vAlign, (byte) 0, layer);
            return;
        }
        int count = 0;
        int[] digits = new int[10];
        do {
            digits[count++] = num % 10;
            num /= 10;
        } while (num > 0);
        for (int ch = 0; ch < count; ch++) {
            SpriteCanvas.drawSprite(sprite, x + ch * kern, y,
                    digits[count - 1 - ch] * charW, 0, charW, charH, vAlign, (byte) 0, layer);
        }
    }

    /**
     * Background sprite 48 with the count drawn 4 px right of and 2 px below its corner.
     */
    public void drawCount(int anchorX, int anchorY, int countValue) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        SpriteCanvas.drawSprite(48, anchorX, anchorY,
                Graphics.TOP | Graphics.LEFT, (byte) 0, 5);
        drawNumber((byte) 45, countValue, anchorX + 4, anchorY + 2,
                8, 10, 8, Graphics.TOP | Graphics.LEFT, 5);
    }


    ////////////////////////////////////////////////////////////////////////////////////数据类方法区//////////////////////////////////////////////////////////////////////////
    public void deleteSave() {
        // Deletes the whole kbz store. Errors, such as a missing store, are only printed.
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        try {
            RecordStore.deleteRecordStore("kbz");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store, creating it on first use. If that fails, recordStore keeps its previous
     * value.
     */
    private void openRecordStore() {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore("kbz", true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Writes one 33-byte record: four exp shorts, firstRun, the chapter and coins as ints,
     * saveFlag, then itemCounts, skillLevels and stageUnlocks as 4, 4 and 7 raw bytes. loadGame
     * reads the same fields in the same order. The first save adds the record, which is id 1 in a
     * new store, and later saves overwrite id 1. Errors go to the caller, and the store stays open
     * if a write fails.
     */
    public void saveGame() throws Exception {
        if (checksum13 != CheckTable.checksums[13]) {
            return;
        }
        openRecordStore();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for (int i = 0; i < skillExp.length; i++) {
            dos.writeShort(skillExp[i]);
        }
        dos.writeBoolean(firstRun);
        dos.writeInt(gameMain.chapter);
        dos.writeInt(coins);
        dos.writeByte(saveFlag);
        dos.write(itemCounts);
        dos.write(skillLevels);
        dos.write(stageUnlocks);
        byte[] data = baos.toByteArray();
        if (recordStore.getNumRecords() < 1) {
            recordStore.addRecord(data, 0, data.length);
        } else {
            recordStore.setRecord(1, data, 0, data.length);
        }
        baos.close();
        dos.close();
        recordStore.closeRecordStore();
    }

    /**
     * Restores the fields that saveGame writes, in the same order; when there is no record,
     * nothing changes. The array reads fill the existing arrays in place. On an error the store is
     * closed and the trace printed, and the fields read before the error keep their new values.
     */
    public void loadGame() {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        openRecordStore();
        try {
            if (recordStore.getNumRecords() < 1) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception recordStoreException) {
                }
                return;
            } else {
                byte[] data = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                for (int i = 0; i < skillExp.length; i++) {
                    skillExp[i] = dis.readShort();
                }
                firstRun = dis.readBoolean();
                gameMain.chapter = dis.readInt();
                coins = dis.readInt();
                saveFlag = dis.readByte();
                dis.read(itemCounts);
                dis.read(skillLevels);
                dis.read(stageUnlocks);
                bais.close();
                dis.close();
                recordStore.closeRecordStore();
                return;
            }
        } catch (Exception e1) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ee) {
            }
            e1.printStackTrace();
        }
    }

    /**
     * Restores new-game defaults in memory only; the old record stays until the next saveGame
     * overwrites it. The new arrays have the same lengths, which keeps the record at 33 bytes.
     */
    public void resetGame() {
        if (checksum13 != CheckTable.checksums[13]) {
            return;
        }
        //标记第一次游玩关卡
        firstRun = true;
        gameMain.chapter = 0;
        gameMain.stage.currentRank = 0;
        stageUnlocks = new byte[]{1, 0, 0, 0, 0, 0, 0};
        coins = 0;
        saveFlag = 0;
        itemCounts = new byte[]{0, 0, 0, 0};
        skillLevels = new byte[]{0, 0, 0, 0};
        skillExp = new short[]{0, 0, 0, 0};
        hintShown = new boolean[]{true, true, true, true, true, true, true};
    }


    /**
     * Queues a red line from (x1, y1) to (x2, y2) on layer 1000, above the map rooms on layers 498
     * and 499.
     */
    public void drawRedLine(int x1, int y1, int x2, int y2) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_LINE, x1, y1, x2, y2, Graphics.TOP | Graphics.LEFT, 0x00FF0000, 1000);
    }

    /**
     * Red line starting at (start, end). With Width true it runs Length px to the right; otherwise
     * it runs Length px down.
     */
    public void drawDirectionalLine(int start, int end, boolean Width, int Length) {
        if (checksum12 != CheckTable.checksums[12]) {
            return;
        }
        if (Width) {
            SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_LINE, start, end, start + Length, end, Graphics.TOP | Graphics.LEFT, 0x00FF0000, 1000);
        } else {
            SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_LINE, start, end, start, end + Length, Graphics.TOP | Graphics.LEFT, 0x00FF0000, 1000);
        }
    }

    /**
     * One room on the map: a white outline of sizes[0] * scale by (sizes[1] - 2) * scale, so {30,
     * 10} at scale 2 gives 60 by 16, with the fill on the layer below. The room whose index equals
     * the current rank is filled with colors[1]. It also shows a blinking player marker and 3x3
     * red dots for enemies that are alive and not of the down, waiting, getting-up or 45 kinds.
     */
    public void drawMapRoute(int baseX, int baseY, int[] sizes, int colorIndex, int currentRank) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        int w = sizes[0] * scale;
        int h = (sizes[1] - 2) * scale;
        int[] colors = new int[]{0, 1067610, 1642586};
        if (currentRank == gameMain.stage.currentRank)
            colorIndex = 1;
        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT, baseX, baseY, w, h,
                false, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 499);
        SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT, baseX + 1, baseY + 1, w - 1, h - 1,
                true, Graphics.TOP | Graphics.LEFT, colors[colorIndex], 498);
        if (currentRank == gameMain.stage.currentRank) {
            // World pixels map to room pixels by dividing by 16 and then multiplying by scale, so
            // x 320 becomes 320 / 16 * 2 = 40.
            SpriteCanvas.drawSprite(56,
                    baseX + gameMain.player.x / 16 * scale,
                    baseY + gameMain.player.y / 16 * scale,
                    tick % 2 == 0 ? 0 : 9, 0, 9, 9, Graphics.BOTTOM | Graphics.LEFT,
                    (byte) 0, 499);
            if (gameMain.enemies != null) {
                for (int k = 0; k < gameMain.enemies.length; k++) {
                    if (gameMain.enemies[k].health > 0) {
                        if (gameMain.enemies[k].kind != Actor.KIND_DOWN && gameMain.enemies[k].kind != Actor.KIND_WAITING
                                && gameMain.enemies[k].kind != Actor.KIND_GETTING_UP && gameMain.enemies[k].kind != 45) {
                            SpriteCanvas.drawSprite(SpriteCanvas.ENTRY_RECT,
                                    baseX + gameMain.enemies[k].x / 16 * scale,
                                    baseY + gameMain.enemies[k].y / 16 * scale,
                                    3, 3, true, Graphics.TOP | Graphics.LEFT,
                                    0xFF0000, 499);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the room layout for the current chapter, then queues the scroll hint offset by the map
     * cameraX, so the hint stays centered on screen while the map scrolls.
     */
    public void drawMapView(int startX, int startY) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        // 根据章节的不同绘制不同的布局
        switch (gameMain.chapter) {
            case 0:
                drawLayoutZero(startX, startY);
                break;
            case 1:
                drawLayoutOne(startX, startY);
                break;
            case 2:
                drawLayoutTwo(startX, startY);
                break;
            case 3:
                drawLayoutThree(startX, startY);
                break;
            case 4:
                drawLayoutFour(startX, startY);
                break;
            case 5:
                drawLayoutFive(startX, startY);
                break;
            case 6:
                drawLayoutSix(startX, startY);
                break;
            default:
                break;
        }

        String[] tips = new String[]{
                "按左右键查看地图"
        };
        for (int i = 0; i < tips.length; i++) {
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, tips[i],
                    startX + 120 + cameraX, startY + cameraY + SCREEN_HEIGHT - 5, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 1);
        }
    }

    public void drawLayoutFour(int offsetX, int offsetY) {
        // Chapter 4 layout. Rooms 0 and 1 sit side by side at y 50, joined by a vertical door
        // mark. Room 2 sits above the right end of room 1, shifted 20 px left, and room 3 sits
        // below room 1, shifted 45 px left. Room 5 follows room 2, and room 6 lies below and to
        // the right. Each x adds the earlier rooms' widths times scale.
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        // 根据关卡绘制
        drawMapRoute(offsetX + 10, offsetY + 50, gameMain.stage.mapSizes[0], 0, 0);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 15, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 30);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50, gameMain.stage.mapSizes[1], 0, 1);


        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20, offsetY + 50, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 5, offsetY + 50);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale, gameMain.stage.mapSizes[2], 0, 2);

        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20, offsetY + 50 + (gameMain.stage.mapSizes[1][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 5, offsetY + 50 + (gameMain.stage.mapSizes[1][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 45, offsetY + 50 + (gameMain.stage.mapSizes[1][1] - 2) * scale, gameMain.stage.mapSizes[3], 0, 3);

        // The y term subtracts and then adds room 2's height, so room 5 ends up back on row 50,
        // level with room 1.
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[2][0] * scale - 20, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale + ((gameMain.stage.mapSizes[2][1]) - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[2][0] * scale - 5, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale + ((gameMain.stage.mapSizes[2][1]) - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[2][0] * scale - 20, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale + ((gameMain.stage.mapSizes[2][1]) - 2) * scale, gameMain.stage.mapSizes[5], 0, 5);

        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[2][0] * scale - 20 + gameMain.stage.mapSizes[5][0] * scale - 50, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale + ((gameMain.stage.mapSizes[2][1]) - 2) * scale + (gameMain.stage.mapSizes[6][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[2][0] * scale - 20 + gameMain.stage.mapSizes[5][0] * scale - 35, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale + ((gameMain.stage.mapSizes[2][1]) - 2) * scale + (gameMain.stage.mapSizes[6][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[2][0] * scale - 20 + gameMain.stage.mapSizes[5][0] * scale - 50, offsetY + 50 - ((gameMain.stage.mapSizes[2][1]) - 2) * scale + ((gameMain.stage.mapSizes[2][1]) - 2) * scale + (gameMain.stage.mapSizes[6][1] - 2) * scale, gameMain.stage.mapSizes[6], 0, 6);

    }

    public void drawLayoutThree(int offsetX, int offsetY) {
        // Chapter 3 layout: rooms 0 to 4 in one row at y 50, each starting where the previous one
        // ends, with a 10 px vertical red mark at y 60..70 on each shared edge. For example,
        // widths 40 and 50 at scale 2 put room 2 at offsetX + 10 + 80 + 100 = offsetX + 190.
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        // 根据关卡绘制
        drawMapRoute(offsetX + 10, offsetY + 50, gameMain.stage.mapSizes[0], 0, 0);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 20);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50, gameMain.stage.mapSizes[1], 0, 1);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + 20);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50, gameMain.stage.mapSizes[2], 0, 2);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + gameMain.stage.mapSizes[2][0] * scale, offsetY + 50 + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + gameMain.stage.mapSizes[2][0] * scale, offsetY + 50 + 20);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + gameMain.stage.mapSizes[2][0] * scale, offsetY + 50, gameMain.stage.mapSizes[3], 0, 3);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50 + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50 + 20);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50, gameMain.stage.mapSizes[4], 0, 4);
    }

    public void drawLayoutFive(int offsetX, int offsetY) {
        // Chapter 5 layout. Room 1 sits under room 0's lower edge, pulled 30 px left of room 0's
        // end. Room 2 returns to row 50 at room 0's end, because the -30 and +30 cancel. Rooms 3
        // and 4 rise above that row by room 3's height, with short red marks at each join.
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        // 根据关卡绘制

        drawMapRoute(offsetX + 10, offsetY + 50, gameMain.stage.mapSizes[0], 0, 0);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 5, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 20, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale, gameMain.stage.mapSizes[1], 0, 1);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + 5, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + 20, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30, offsetY + 50, gameMain.stage.mapSizes[2], 0, 2);


        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + gameMain.stage.mapSizes[3][0] * scale - 20, offsetY + 50, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + gameMain.stage.mapSizes[3][0] * scale - 5, offsetY + 50);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + gameMain.stage.mapSizes[3][0] * scale - 20, offsetY + 50 - (gameMain.stage.mapSizes[3][1] - 2) * scale, gameMain.stage.mapSizes[3], 0, 3);

        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + gameMain.stage.mapSizes[3][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - (gameMain.stage.mapSizes[3][1] - 2) * scale + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + gameMain.stage.mapSizes[3][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - (gameMain.stage.mapSizes[3][1] - 2) * scale + 25);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 30 + 30 + gameMain.stage.mapSizes[3][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - (gameMain.stage.mapSizes[3][1] - 2) * scale, gameMain.stage.mapSizes[4], 0, 4);
    }

    public void drawLayoutSix(int offsetX, int offsetY) {
        // Chapter 6 layout. Room 1 starts at offsetX + width0 * scale - 10, under room 0's lower
        // edge. Room 2 follows room 1 on the same row. Room 3 starts halfway along room 1, one
        // room-1 height lower, and room 4 follows room 3.
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        // 根据关卡绘制
        drawMapRoute(offsetX + 10, offsetY + 50, gameMain.stage.mapSizes[0], 0, 0);

        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 20, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale - 10, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale);
        drawMapRoute(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale, gameMain.stage.mapSizes[1], 0, 1);

        drawRedLine(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + 20, offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + 30);
        drawRedLine(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale, offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2 + 10, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale);


        drawMapRoute(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale, gameMain.stage.mapSizes[2], 0, 2);

        drawRedLine(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[3][0] * scale + 20, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale, offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[3][0] * scale + 30, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale);
        drawMapRoute(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale, gameMain.stage.mapSizes[3], 0, 3);


        drawRedLine(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale + 20, offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale + 30);
        drawMapRoute(offsetX + gameMain.stage.mapSizes[0][0] * scale - 10 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[0][1] - 2) * scale + (gameMain.stage.mapSizes[1][1] - 2) * scale, gameMain.stage.mapSizes[4], 0, 4);

    }

    public void drawLayoutOne(int offsetX, int offsetY) {
        // Chapter 1 layout. Room 1 follows room 0, room 2 sits above the middle of room 1, and
        // room 3 follows room 1 on row 50. Room 4 sits below room 3, room 5 below room 4, centered
        // on room 1's right end, and room 6 lies directly to the left of room 5.
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        // 根据关卡绘制

        drawMapRoute(offsetX + 10, offsetY + 50, gameMain.stage.mapSizes[0], 0, 0);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 15, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 25);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50, gameMain.stage.mapSizes[1], 0, 1);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale / 2, offsetY + 50, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale / 2 + 15, offsetY + 50);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale / 2, offsetY + 50 - (gameMain.stage.mapSizes[2][1] - 2) * scale, gameMain.stage.mapSizes[2], 0, 2);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + 15, offsetY + 50);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50, gameMain.stage.mapSizes[3], 0, 3);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + 15, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + 30, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale, gameMain.stage.mapSizes[4], 0, 4);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale + (gameMain.stage.mapSizes[4][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale + 15, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale + (gameMain.stage.mapSizes[4][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - gameMain.stage.mapSizes[5][0] * scale / 2, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale + (gameMain.stage.mapSizes[4][1] - 2) * scale, gameMain.stage.mapSizes[5], 0, 5);
        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - gameMain.stage.mapSizes[5][0] * scale / 2, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale + (gameMain.stage.mapSizes[4][1] - 2) * scale + 15, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - gameMain.stage.mapSizes[5][0] * scale / 2, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale + (gameMain.stage.mapSizes[4][1] - 2) * scale + 30);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - gameMain.stage.mapSizes[5][0] * scale / 2 - gameMain.stage.mapSizes[6][0] * scale, offsetY + 50 + (gameMain.stage.mapSizes[3][1] - 2) * scale + (gameMain.stage.mapSizes[4][1] - 2) * scale, gameMain.stage.mapSizes[6], 0, 6);
    }

    public void drawLayoutTwo(int offsetX, int offsetY) {
        // Chapter 2 layout. Room 1 follows room 0. Room 4 sits above room 1's right end, shifted
        // 20 px left. Room 5 follows room 4, and room 6 lies under room 5 by room 5's height.
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        // 根据关卡绘制

        drawMapRoute(offsetX + 10, offsetY + 50, gameMain.stage.mapSizes[0], 0, 0);

        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50 + 25);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 50, gameMain.stage.mapSizes[1], 0, 1);


        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20, offsetY + 50, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 5, offsetY + 50);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale, gameMain.stage.mapSizes[4], 0, 4);

        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale + 10, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale + 25);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale, gameMain.stage.mapSizes[5], 0, 5);


        drawRedLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale + 15, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale + (gameMain.stage.mapSizes[5][1] - 2) * scale, offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale + 30, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale + (gameMain.stage.mapSizes[5][1] - 2) * scale);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale + gameMain.stage.mapSizes[1][0] * scale - 20 + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 - ((gameMain.stage.mapSizes[4][1]) - 2) * scale + (gameMain.stage.mapSizes[5][1] - 2) * scale, gameMain.stage.mapSizes[6], 0, 6);
    }

    public void drawLayoutZero(int offsetX, int offsetY) {
        // Chapter 0 layout. It sets canvasWidth to 350, so this map can scroll 110 px. Rooms 0 and
        // 1 sit at y 51. Room 2 starts below room 1, at 70 + half of room 1's width, and rooms 3
        // to 5 follow in that row with 10 px vertical door marks.
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        // 根据关卡绘制
        canvasWidth = 320 + 30;
        drawMapRoute(offsetX + 10, offsetY + 51, gameMain.stage.mapSizes[0], 0, 0);
        drawDirectionalLine(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, 60 + offsetY, false, 10);
        drawMapRoute(offsetX + 10 + gameMain.stage.mapSizes[0][0] * scale, offsetY + 51, gameMain.stage.mapSizes[1], 0, 1);
        drawDirectionalLine(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + 5, offsetY + 50 + gameMain.stage.mapSizes[1][1] * scale - 3, true, 15);
        drawMapRoute(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2, offsetY + 50 + gameMain.stage.mapSizes[1][1] * scale - 3, gameMain.stage.mapSizes[2], 0, 2);
        drawDirectionalLine(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[2][0] * scale, offsetY + 65 + gameMain.stage.mapSizes[1][1] * scale - 3, false, 10);
        drawMapRoute(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[2][0] * scale, offsetY + 50 + gameMain.stage.mapSizes[1][1] * scale - 3, gameMain.stage.mapSizes[3], 0, 3);
        drawDirectionalLine(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale, offsetY + 65 + gameMain.stage.mapSizes[1][1] * scale - 3, false, 10);
        drawMapRoute(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale, offsetY + 50 + gameMain.stage.mapSizes[1][1] * scale - 3, gameMain.stage.mapSizes[4], 0, 4);
        drawDirectionalLine(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale + gameMain.stage.mapSizes[4][0] * scale, offsetY + 65 + gameMain.stage.mapSizes[1][1] * scale - 3, false, 10);
        drawMapRoute(offsetX + 10 + 60 + gameMain.stage.mapSizes[1][0] * scale / 2 + gameMain.stage.mapSizes[2][0] * scale + gameMain.stage.mapSizes[3][0] * scale + gameMain.stage.mapSizes[4][0] * scale, offsetY + 50 + gameMain.stage.mapSizes[1][1] * scale - 3, gameMain.stage.mapSizes[5], 0, 5);
    }

    /**
     * Hint triggers, checked only on the world screen: position and rank thresholds, a full combo
     * counter, or the first enemy knocked down on rank 0. showHint ignores hints that were already
     * shown, so these tests can repeat every frame. Only the first matching test in the final
     * else-if chain runs.
     */
    public void checkHints() {
        if (checksum11 != CheckTable.checksums[11]) {
            return;
        }
        if (currentScreen != STATE_WORLD) {
            return;
        }
        // 根据游戏状态显示不同提示
        if (gameMain.player.x > 60 && gameMain.stage.currentRank == 0) {
            showHint(0);
        }
        if (gameMain.player.x > 100) {
            showHint(1);
        }
        if (gameMain.player.comboCount >= gameMain.player.comboThreshold) {
            showHint(2);
        }
        // enemies[0] is read whenever enemies is non-null, so the array must then hold at least
        // one element.
        if (gameMain.enemies != null && gameMain.enemies[0].kind == Actor.KIND_DOWN && gameMain.stage.currentRank == 0) {
            showHint(3);
        } else if (gameMain.player.x > 60 && gameMain.stage.currentRank == 1) {
            showHint(4);
        } else if (gameMain.player.x > 150 && gameMain.stage.currentRank == 2) {
            showHint(5);
        } else if (gameMain.player.x > 60 && gameMain.stage.currentRank == 3) {
            showHint(6);
        }
    }

    /**
     * Shows hint index once: it stores the index for drawHintBox, opens the hint screen and clears
     * the hint's flag.
     */
    public void showHint(int index) {
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        if (hintShown[index]) {
            hintIndex = index;
            setScreen(STATE_HINT);
            hintShown[index] = false;
        }
    }

    /**
     * Hint box at (tag, y), made of two halves of sprite 9 with the right one mirrored 75 px over.
     * A blinking arrow sits at the lower seam, and the hint text is wrapped at 5 characters, 20 px
     * per line. The text anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public void drawHintBox(int tag, int y) {
        if (checksum8 != CheckTable.checksums[8]) {
            return;
        }
        final int boxWidth = 75;
        final int boxHeight = 105;

        SpriteCanvas.drawSprite(9, tag, y, Graphics.TOP | Graphics.LEFT, (byte) 0, 100);
        SpriteCanvas.drawSprite(9, tag + boxWidth, y, Graphics.TOP | Graphics.LEFT, (byte) 1, 100);
        SpriteCanvas.drawSprite(0, tag + boxWidth, y + boxHeight - 3, ((counter / 2) % 2) * 14, 0, 14, 15,
                Graphics.BOTTOM | Graphics.HCENTER, (byte) 0, 300);

        Vector lines = wrapTextWidth(skillDescriptions[hintIndex], 5);
        for (int i = 0; i < lines.size(); i++) {
            drawOutlinedText((String) lines.elementAt(i), tag + 6 - 1, y + 10 + 20 * i - 1, 20, 200);
        }

        counter++;
    }

    /**
     * Farewell screen. It saves on the sixth frame (counter 5), ignoring errors, and calls
     * GameMIDlet.quitApp once counter passes 7, on the eighth frame.
     */
    private void drawThanksScreen(Graphics g) {
        if (checksum10 != CheckTable.checksums[10]) {
            return;
        }
        gameMain.stage.setCamera(0, 0);
        g.setFont(font);
        String[] lines = {"感谢使用!"};
        for (int i = 0; i < lines.length; i++) {
            SpriteCanvas.drawString(SpriteCanvas.ENTRY_TEXT, lines[i], 120, 160, Graphics.TOP | Graphics.HCENTER, 1193046, 1);
        }
        if (counter == 5) {
            try {
                saveGame();
            } catch (Exception e) {
            }
        }
        if (++counter > 7) {
            GameMIDlet.quitApp();
        }
    }

    /**
     * Queues the two soft-key labels at the bottom corners of the camera view. A null label skips
     * that side, while an empty string is still queued.
     */
    public void drawSoftKeys(String leftKey, String rightKey) {
        if (checksum9 != CheckTable.checksums[9]) {
            return;
        }
        if (leftKey != null) {
            drawShadowText(leftKey, gameMain.stage.cameraX + 5, gameMain.stage.cameraY + SCREEN_HEIGHT - 5, Graphics.BOTTOM | Graphics.LEFT, 50);
        }
        if (rightKey != null) {
            drawShadowText(rightKey, gameMain.stage.cameraX + 240 - 5, gameMain.stage.cameraY + 320 - 5, Graphics.BOTTOM | Graphics.RIGHT, 50);
        }
    }
}
