package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Registers itself for surface and touch callbacks and maps touch points to seats and to areas
 * inside a seat panel. Field initializers, including the volume ratio and the gesture detector,
 * run after super(ctx) returns, so getContext() is already usable there. volumeRatio is read once
 * at construction and does not follow later volume changes.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,SurfaceHolder.Callback,
        View.OnTouchListener {

    //定义一个SurfaceHolder记录SurfaceView对象；
    private SurfaceHolder surfaceHolder;
    //定义一个SurfaceRenderThread记录绘制线程；
    public excel.game.SurfaceRenderThread renderThread;
    //定义一个ExcelSGS记录游戏类；
    public ExcelSGS game;
    //定义一个GameState记录游戏数据；
    public excel.game.GameState table;
    //定义一个GameFlow记录游戏控制器；
    public excel.game.GameFlow controller;
    //定义一个Bitmap图片资源；
    Bitmap background, frameBitmap, panelBitmap, diamondBitmap, redPeachBitmap, blackPeachBitmap;
    //定义一个Bitmap图片资源；
    Bitmap defaultIcon, currentIcon, targetIcon, attackIcon, defenseIcon, healIcon, drawIcon, discardIcon, judgeIcon, equipIcon, horseIcon, windIcon, fogIcon, wisdomIcon, skillIcon;
    //定义一个Bitmap图片资源；
    Bitmap background2,buttonBitmap,buttonPressedBitmap,aiBitmap,actionButtonIcon;
    //激活的数据标记；
    excel.game.GameData activeToken = null;
    //定义一个Toast提示；
    Toast toast;
    //定义一个HashMap；
    HashMap bitmapCache;
    //定义一个Bitmap图片资源；
    Bitmap cardBackBitmap,cardFrontBitmap,weaponBitmap,armorBitmap,mountBitmap,healthBitmap,healthLostBitmap,dialogBitmap,menuBitmap,avatarFrameBitmap,
            selectedFrameBitmap,deckBitmap,discardPileBitmap,logPanelBitmap,tipBitmap;
    //定义一个Bitmap图片资源；
    Bitmap background3,loyalIcon,traitorIcon,rebelIcon,lordIcon,hiddenRoleIcon,deadIcon;
    //定义一个AudioManager对象；
    AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
    //获取当前音量大小；
    float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    //获取最大音量大小；
    float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    //获取当前音量与最大音量大小比例；
    float volumeRatio = volume / maxVolume;

    //定义一个Shader，用来存储渲染器；
    private Shader gradientShader = null, gradientShader2 = null;
    //定义一个Paint，用来存储画笔；
    private Paint basePaint = null, textPaint = null,paintBlackCenter = null;
    private Paint smallTextPaint = null, numberPaint = null,paintBlackMedium = null;
    private Paint fillPaint = null, paintBlackLarge = null, countPaint = null;
    private Paint strokePaint = null,numberPaint2 = null, bannerPaint = null;
    private Paint hintPaint = null, shadowPaint = null, logPaint = null;
    private Paint linePaint = null, paintBlackMedium2 = null, paintRedCenter = null;
    private Paint paintRedSmall = null, labelPaint = null, paintWhiteMedium = null;
    private Paint paintWhiteMedium2 = null, whitePaint = null, statusPaint = null;
    private Paint borderPaint = null, gradientPaint = null, namePaint = null;
    private Paint clockPaint = null, dreamPaint = null, fiercePaint = null,glowPaint = null;
    private Paint framePaint = null,bitmapPaint = null,iconPaint = null, highlightPaint = null;
    private Paint dimPaint = null, alphaPaint = null, backgroundPaint = null, overlayPaint = null;
    private Paint modePaint = null, buttonPaint = null,buttonTextPaint = null;
    //定义一个日历；
    private Calendar calendar = null;

    //定义一个布尔类型autoPlay2记录是否自动；
    public boolean autoPlay2 = false;
    private boolean dragActive = false;
    //计时；
    private int tickCounter = 0;
    private String bannerText = "";
    //定义一个提示Hint
    public String hint = "";
    //选择牌的下标；
    public int selectedIndex2 = 0;
    //选择牌的下标；
    public int selectedIndex3 = 0;
    //选择牌的下标；
    public int hoverIndex = 0;
    //定义绘制路径；
    Path basePath = new Path();
    Path highlightPath = new Path();
    Path outlinePath = new Path();
    Path arrowPath = new Path();
    Path path = new Path();
    //根据当前屏幕密度换算出来的标准尺寸。
    int cardWidthPx = 0;
    int cardHeightPx = 0;
    int cardSpacingPx = 0;
    int mode = 0;
    public int stepCount = 0;
    private boolean resultFlag = false;
    //列标签
    private String[] columnLabels ={"点将","魏国","蜀国","吴国","群雄"};
    /**
     * Row-major 3 × 3: the entry at row r, column c is r*3+c, so row 2, column 1 holds 7. The nine
     * values match the length of cellRects, cardXs and cardYs.
     */
    private int[][] cellIndexGrid = {{0,1,2},{3,4,5},{6,7,8}};
    /**
     * Row-major 4 × 4: the entry is row*4+col, so row 2, column 1 holds 9. Values run from 0 to
     * 15.
     */
    private int[][] grid4x4 = {{0,1,2,3},{4,5,6,7},{8,9,10,11},{12,13,14,15}};
    //3×4 的卡牌槽位索引表
    private int[][] deckGrid = {{0,1,2,3},{4,5,6,7},{8,9,10,11}};
    //2×4 的紧凑槽位排布
    private int[][] compactSlots = {{0,1,2,3},{4,5,6,7}};
    public int[] handSlots = new int[5];
    public int[] bottomRow = new int[5];
    //标准横版屏幕宽度（像素）
    private float bannerWidth = 480f;
    /**
     * Pairs with bannerWidth to give the 480 × 320 standard landscape size.
     */
    private float bannerHeight = 320f;
    private float bannerY = 0;
    //网格起始坐标X点。
    private float bannerX = 0;
    private float tinyTextSize = 11f;
    private float smallTextSize = 13f;
    private float buttonRadius = 14f;
    private float largeTextSize = 15f;
    private float hugeTextSize = 16f;
    private float titleTextSize = 20f;
    /**
     * baseScaleY and scaleX multiply the unit sizes used in the hit tests. For example, 18 units
     * at scaleX 1.5 is 27 px.
     */
    private float baseScaleY = 1f;
    private float scaleX = 1f;
    private float iconScale = 1.0f;
    private float cellHeight = 25f;
    private float cellWidth = 25f;
    private float cardIconSize = 25f;
    public float scrollOffset = 20f;
    private float baseSize = 0f, bigCardWidth = 0f, currentSize = 0f;
    //存储格子位置；
    private float boardLeft = 0f, cell1Top = 0f, cell1Right = 0f, bottomEdge = 0f,cardLeft = 0f;
    private float slot2Top = 0f, cell2Right = 0f, cell2Bottom = 0f;
    private float cell3Left = 0f, slot3Top = 0f, cell3Right = 0f, cell3Bottom = 0f;
    private float cell4Left = 0f, slot4Top = 0f, cell4Right = 0f, cell4Bottom = 0f;
    private float cell5Left = 0f, slot5Top = 0f, cell5Right = 0f, cell5Bottom = 0f;
    private float cell6Left = 0f, slot6Top = 0f, cell6Right = 0f, cell6Bottom = 0f;
    private float cell7Left = 0f, slot7Top = 0f, cell7Right = 0f, cell7Bottom = 0f;
    private float cell8Left = 0f, slot8Top = 0f, cell8Right = 0f, cell8Bottom = 0f;

    //存储区域；
    private float infoLeft = 0f, infoTop = 0f, infoRight = 0f, infoBottom = 0f;
    private float tipLeft = 0f, tipTop = 0f, tipRight = 0f, tipBottom = 0f;
    private float tipWidth = 0f, tipHeight = 0f, tipPadding = 0f;
    private float areaLeft = 0f, areaRight = 0f, areaTop = 0f, areaBottom = 0f;
    private float menuLeft = 0f, menuTop = 0f, menuRight = 0f, menuBottom = 0f;
    private float startLeft = 0f,startTop = 0f, startRight = 0f, startBottom = 0f, startWidth = 0f;
    private float optionLeft = 0f,optionTop = 0f, optionRight = 0f, optionBottom = 0f, optionWidth = 0f;
    private float exitLeft = 0f,exitTop = 0f, exitRight = 0f, exitBottom = 0f, exitWidth = 0f;
    private float listLeft = 0f, listTop = 0f, listRight = 0f, listBottom = 0f, listRowHeight = 0f, listColWidth = 0f;
    //用来分割区域；
    private float gridRight = 0f, gridBottom = 0f, fogRight = 0f, fogBottom = 0f,arcLeft = 0f, arcTop = 0f;
    private float arcRight = 0f, arcBottom = 0f, bandLeft = 0f, bandTop = 0f, bandRight = 0f, bandBottom = 0f;
    private float badgeLeft = 0f, badgeTop = 0f, badgeRight = 0f, badgeBottom = 0f, gridCLeft = 0f, gridCTop = 0f;
    private float gridCRight = 0f, gridCBottom = 0f, gridCWidth = 0f;
    private float gridCHeight = 0f, gridCPadding = 0f, dialogMargin = 0f, dialogLeft = 0f, dialogTop = 0f;
    private float dialogRight = 0f, dialogBottom = 0f, dialogHalfWidth = 0f, dialogHalfHeight = 0f, dialogPadding = 0f;
    private float dialogTitleX = 0f, dialogTitleY = 0f, dialogLineHeight = 0f, gateLeft = 0f, gateTop = 0f;
    private float gateRight = 0f, gateBottom = 0f, boardLeft2 = 0f, boardRight = 0f, boardTop = 0f, boardBottom = 0f;
    private float cardSlotWidth = 0f,cardSlotHeight = 0f,button1Left = 0f,button1Top = 0f,button1Right = 0f, button1Bottom = 0f;
    private float button2Left = 0f, button2Top = 0f, button2Right = 0f, button2Bottom = 0f;
    private float confirmLeft = 0f, confirmTop = 0f, confirmRight = 0f, confirmBottom = 0f;
    private float cancelLeft = 0f, cancelTop = 0f, cancelRight = 0f, cancelBottom = 0f;
    private float discardLeft = 0f, discardTop = 0f, discardRight = 0f, discardBottom = 0f;
    private float logLeft = 0f, logTop = 0f, logRight = 0f, logBottom = 0f, logLineHeight = 0f;
    private float tipBoxLeft = 0f, tipBoxTop = 0f, tipBoxRight = 0f, tipBoxBottom = 0f, tipBoxPadding = 0f;
    private float hintX = 0f, hintY = 0f;
    private float helpButtonX = 0f, helpButtonY = 0f, helpButtonW = 0f,helpButtonH = 0f;
    private float collapseLeft = 0f, collapseTop = 0f, collapseRight = 0f, collapseBottom = 0f;
    private float expandLeft = 0f, expandTop = 0f, expandRight = 0f, expandBottom = 0f, clockX = 0f;
    private float clockY = 0f, closeWidth = 0f, closeHeight = 0f, expandedLogX = 0f, expandedLogY = 0f;

    //确认显示的位置；
    private Rect[] cellRects = new Rect[9];
    /**
     * Parallel to cellRects. All entries start as null until filled.
     */
    private Rect[] cellTouchRects = new Rect[9];
    private float[] cardXs = new float[9];
    private float[] cardYs = new float[9];
    private Rect handRect = null, equipRect = null, judgeRect = null, deckRect = null;
    private Rect discardRect = null, logRect = null;
    private Rect menuRect = null, skillRect = null;
    private Rect boardRect = null;
    //记录action
    public boolean waiting = false;
    public boolean equipPrompt = false;
    public boolean active = false;
    public boolean autoPlay = false, autoEnd = false, armed = false;
    //用来取消按钮；
    public boolean cancelSelected = false, discardMode = false, targetMode = false;
    public ArrayList disabledIndexes = new ArrayList(), chosenIds = new ArrayList();
    public ArrayList selectedCards = new ArrayList();
    public excel.game.Player player = null;
    //定义按钮名称；
    public String titleText = "", skillName = "", subName = "", message = "", footerText = "";
    private int frameCounter = 0, animCounter = 0, cardCountA = 0, cardCountB = 0, delayCounter = 0,clickedSlot = 0;
    //按钮触发下角标。
    public int selectedIndex = 0, pendingCount = 0, extraIndex = 0;
    private int secondPick = 0, thirdPick = 0, pickCount = 0;
    public int pageIndex = 0;
    //卡牌之间距离。
    float cardSpacing = 0f, cardHeight = 0f;
    public int panelOffset = 0, panelRowOffset = 0, panelColOffset = 0;
    public boolean panelVisible =  false;
    //手势检测；
    GestureDetector gestureDetector = new GestureDetector(this);

    public BoardView(Context ctx,ExcelSGS game2) {
        super(ctx);
        //设置触摸监听；
        this.setOnTouchListener(this);
        //打开长按检测；
        this.setLongClickable(true);
        //这里初始化变量；
        this.game = game2;
        this.table = this.game.gameState;
        // Both queues are emptied before GameFlow is built, so the new controller starts with
        // empty display and effect queues. The view shares the game's GameState rather than
        // holding a copy.
        this.table.displayQueue.clear();
        this.table.effectQueue.clear();
        this.controller = new excel.game.GameFlow(this, this.table);
        this.surfaceHolder = this.getHolder();
        // Surface created, changed and destroyed events come back to this view. The canvas can
        // only be locked after the created callback.
        surfaceHolder.addCallback(this);
        // The local player is always the one at index 1 of players. Index 0 is never a seat, since
        // findCellAt uses 0 for no hit.
        this.player = this.table.players[1];
        // Runs last, after game, table, controller and player have been set.
        this.initialize();
    }

    // 返回触点所在的座位（1-8）；座位为空、已死亡或不在任何座位内时返回 0
    private int findCellAt(float px, float py) {
        // fallback is never changed, so every miss, empty seat or dead player returns 0.
        int fallback=0;
        int index;
            // Seat 1 uses its own bounds: boardLeft, cell1Top, cell1Right and bottomEdge. Seat 2
            // keeps its left edge in cardLeft; seats 3 to 8 use cellNLeft. Where two rectangles
            // overlap, the lower seat number wins because it is tested first.
            if(px > this.boardLeft && px < this.cell1Right && py > this.cell1Top && py < this.bottomEdge) {
                index = 1;
            } else if(px > this.cardLeft && px < this.cell2Right && py > this.slot2Top && py < this.cell2Bottom) {
                index = 2;
            } else if(px > this.cell3Left && px < this.cell3Right && py > this.slot3Top && py < this.cell3Bottom) {
                index = 3;
            } else if(px > this.cell4Left && px < this.cell4Right && py > this.slot4Top && py < this.cell4Bottom) {
                index = 4;
            } else if(px > this.cell5Left && px < this.cell5Right && py > this.slot5Top && py < this.cell5Bottom) {
                index = 5;
            } else if(px > this.cell6Left && px < this.cell6Right && py > this.slot6Top && py < this.cell6Bottom) {
                index = 6;
            } else if(px > this.cell7Left && px < this.cell7Right && py > this.slot7Top && py < this.cell7Bottom) {
                index = 7;
            } else if(px > this.cell8Left && px < this.cell8Right && py > this.slot8Top && py < this.cell8Bottom) {
                index = 8;
            } else {
                index = 0;
            }

            // index != 0 is tested first, so players[0] is never read on a miss. A live player
            // whose seat field is 0 is also treated as no seat. players must hold at least 9
            // entries for seat 8.
            if(index != 0 && !this.table.players[index].dead && this.table.players[index].seat != 0) {
                return index;
            }
            return fallback;
    }

    // 返回座位面板内被点中的区域：99 头像区，32 右下角，28-31 装备栏（对应槽位无牌时为 0）
    private int findMenuAt(int seat, float px, float py) {
        int hit=0;
        // Seat 0 returns 0 without touching players. Any other seat must be a valid index into
        // table.players, because the slot lookup below reads it.
        if(seat == 0) {
            hit = 0;
        } else {
            // Only the panels of seats 2 to 8 are tested here, whatever seat is passed; seat only
            // picks whose slot card is looked up at the end. The avatar area is 75 × 41 scaled
            // units from the panel's top-left corner. With scaleX = 1.5 and baseScaleY = 2 that is
            // 112.5 × 82 px. All bounds are strict, so a touch exactly on an edge misses.
            if(px > this.cardLeft && px < this.cardLeft + this.scaleX * 75.0F && py > this.slot2Top && py < this.slot2Top + this.baseScaleY * 41.0F || px > this.cell3Left && px < this.cell3Left + this.scaleX * 75.0F && py > this.slot3Top && py < this.slot3Top + this.baseScaleY * 41.0F || px > this.cell4Left && px < this.cell4Left + this.scaleX * 75.0F && py > this.slot4Top && py < this.slot4Top + this.baseScaleY * 41.0F || px > this.cell5Left && px < this.cell5Left + this.scaleX * 75.0F && py > this.slot5Top && py < this.slot5Top + this.baseScaleY * 41.0F || px > this.cell6Left && px < this.cell6Left + this.scaleX * 75.0F && py > this.slot6Top && py < this.slot6Top + this.baseScaleY * 41.0F || px > this.cell7Left && px < this.cell7Left + this.scaleX * 75.0F && py > this.slot7Top && py < this.slot7Top + this.baseScaleY * 41.0F || px > this.cell8Left && px < this.cell8Left + this.scaleX * 75.0F && py > this.slot8Top && py < this.slot8Top + this.baseScaleY * 41.0F) {
                hit = 99;
            } else if(px > this.cell2Right - this.scaleX * 18.0F && px < this.cell2Right && py > this.cell2Bottom - this.baseScaleY * 18.0F && py < this.cell2Bottom || px > this.cell3Right - this.scaleX * 18.0F && px < this.cell3Right && py > this.cell3Bottom - this.baseScaleY * 18.0F && py < this.cell3Bottom || px > this.cell4Right - this.scaleX * 18.0F && px < this.cell4Right && py > this.cell4Bottom - this.baseScaleY * 18.0F && py < this.cell4Bottom || px > this.cell5Right - this.scaleX * 18.0F && px < this.cell5Right && py > this.cell5Bottom - this.baseScaleY * 18.0F && py < this.cell5Bottom || px > this.cell6Right - this.scaleX * 18.0F && px < this.cell6Right && py > this.cell6Bottom - this.baseScaleY * 18.0F && py < this.cell6Bottom || px > this.cell7Right - this.scaleX * 18.0F && px < this.cell7Right && py > this.cell7Bottom - this.baseScaleY * 18.0F && py < this.cell7Bottom || px > this.cell8Right - this.scaleX * 18.0F && px < this.cell8Right && py > this.cell8Bottom - this.baseScaleY * 18.0F && py < this.cell8Bottom) {
                // This is the bottom-right square of 18 × 18 scaled units. It is tested before the
                // equipment bands, so where it overlaps band 31 the corner code 32 wins.
                hit = 32;
            } else if(px > this.cardLeft && px < this.cardLeft + this.scaleX * 75.0F && py > this.slot2Top + 42.0F * this.baseScaleY && py < this.slot2Top + 56.0F * this.baseScaleY || px > this.cell3Left && px < this.cell3Left + this.scaleX * 75.0F && py > this.slot3Top + 42.0F * this.baseScaleY && py < this.slot3Top + 56.0F * this.baseScaleY || px > this.cell4Left && px < this.cell4Left + this.scaleX * 75.0F && py > this.slot4Top + 42.0F * this.baseScaleY && py < this.slot4Top + 56.0F * this.baseScaleY || px > this.cell5Left && px < this.cell5Left + this.scaleX * 75.0F && py > this.slot5Top + 42.0F * this.baseScaleY && py < this.slot5Top + 56.0F * this.baseScaleY || px > this.cell6Left && px < this.cell6Left + this.scaleX * 75.0F && py > this.slot6Top + 42.0F * this.baseScaleY && py < this.slot6Top + 56.0F * this.baseScaleY || px > this.cell7Left && px < this.cell7Left + this.scaleX * 75.0F && py > this.slot7Top + 42.0F * this.baseScaleY && py < this.slot7Top + 56.0F * this.baseScaleY || px > this.cell8Left && px < this.cell8Left + this.scaleX * 75.0F && py > this.slot8Top + 42.0F * this.baseScaleY && py < this.slot8Top + 56.0F * this.baseScaleY) {
                // Equipment bands are 14 units tall: 28 spans 42 to 56, 29 spans 57 to 71, 30
                // spans 72 to 86, and 31 runs from 87 to the panel bottom. Touches in the one-unit
                // gaps, such as 56 to 57, fall through to 0. With slot2Top = 100 and baseScaleY =
                // 2, band 28 covers y from 184 to 212.
                hit = 28;
            } else if(px > this.cardLeft && px < this.cardLeft + this.scaleX * 75.0F && py > this.slot2Top + 57.0F * this.baseScaleY && py < this.slot2Top + 71.0F * this.baseScaleY || px > this.cell3Left && px < this.cell3Left + this.scaleX * 75.0F && py > this.slot3Top + 57.0F * this.baseScaleY && py < this.slot3Top + 71.0F * this.baseScaleY || px > this.cell4Left && px < this.cell4Left + this.scaleX * 75.0F && py > this.slot4Top + 57.0F * this.baseScaleY && py < this.slot4Top + 71.0F * this.baseScaleY || px > this.cell5Left && px < this.cell5Left + this.scaleX * 75.0F && py > this.slot5Top + 57.0F * this.baseScaleY && py < this.slot5Top + 71.0F * this.baseScaleY || px > this.cell6Left && px < this.cell6Left + this.scaleX * 75.0F && py > this.slot6Top + 57.0F * this.baseScaleY && py < this.slot6Top + 71.0F * this.baseScaleY || px > this.cell7Left && px < this.cell7Left + this.scaleX * 75.0F && py > this.slot7Top + 57.0F * this.baseScaleY && py < this.slot7Top + 71.0F * this.baseScaleY || px > this.cell8Left && px < this.cell8Left + this.scaleX * 75.0F && py > this.slot8Top + 57.0F * this.baseScaleY && py < this.slot8Top + 71.0F * this.baseScaleY) {
                hit = 29;
            } else if(px > this.cardLeft && px < this.cardLeft + this.scaleX * 75.0F && py > this.slot2Top + 72.0F * this.baseScaleY && py < this.slot2Top + 86.0F * this.baseScaleY || px > this.cell3Left && px < this.cell3Left + this.scaleX * 75.0F && py > this.slot3Top + 72.0F * this.baseScaleY && py < this.slot3Top + 86.0F * this.baseScaleY || px > this.cell4Left && px < this.cell4Left + this.scaleX * 75.0F && py > this.slot4Top + 72.0F * this.baseScaleY && py < this.slot4Top + 86.0F * this.baseScaleY || px > this.cell5Left && px < this.cell5Left + this.scaleX * 75.0F && py > this.slot5Top + 72.0F * this.baseScaleY && py < this.slot5Top + 86.0F * this.baseScaleY || px > this.cell6Left && px < this.cell6Left + this.scaleX * 75.0F && py > this.slot6Top + 72.0F * this.baseScaleY && py < this.slot6Top + 86.0F * this.baseScaleY || px > this.cell7Left && px < this.cell7Left + this.scaleX * 75.0F && py > this.slot7Top + 72.0F * this.baseScaleY && py < this.slot7Top + 86.0F * this.baseScaleY || px > this.cell8Left && px < this.cell8Left + this.scaleX * 75.0F && py > this.slot8Top + 72.0F * this.baseScaleY && py < this.slot8Top + 86.0F * this.baseScaleY) {
                hit = 30;
            } else if(px > this.cardLeft && px < this.cardLeft + this.scaleX * 75.0F && py > this.slot2Top + 87.0F * this.baseScaleY && py < this.cell2Bottom || px > this.cell3Left && px < this.cell3Left + this.scaleX * 75.0F && py > this.slot3Top + 87.0F * this.baseScaleY && py < this.cell3Bottom || px > this.cell4Left && px < this.cell4Left + this.scaleX * 75.0F && py > this.slot4Top + 87.0F * this.baseScaleY && py < this.cell4Bottom || px > this.cell5Left && px < this.cell5Left + this.scaleX * 75.0F && py > this.slot5Top + 87.0F * this.baseScaleY && py < this.cell5Bottom || px > this.cell6Left && px < this.cell6Left + this.scaleX * 75.0F && py > this.slot6Top + 87.0F * this.baseScaleY && py < this.cell6Bottom || px > this.cell7Left && px < this.cell7Left + this.scaleX * 75.0F && py > this.slot7Top + 87.0F * this.baseScaleY && py < this.cell7Bottom || px > this.cell8Left && px < this.cell8Left + this.scaleX * 75.0F && py > this.slot8Top + 87.0F * this.baseScaleY && py < this.cell8Bottom) {
                hit = 31;
            }

            // A hit of 0 stays 0; this assignment has no effect.
            if(hit == 0) {
                hit = 0;
            } else {
                // Only codes 28 to 31 reach the slot lookup; 32 and 99 are returned unchanged.
                switch(hit) {
                    case 32:
                        hit = 32;
                        break;
                    case 99:
                        hit = 99;
                        break;
                    default:
                        // A 0 from getSlotCard clears the hit, so a tap on an empty equipment band
                        // reports 0, the same as a miss.
                        if(this.table.players[seat].getSlotCard(hit) == 0) {
                            hit = 0;
                        }
                        break;
                }
            }
        }
        return hit;
    }
}
