package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import excel.game.Action;
import excel.game.BattleLogic;
import excel.game.CardInfo;
import excel.game.GameData;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;
import excel.game.SurfaceRenderThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Registers itself for surface and touch callbacks and maps touch points to seats and to areas
 * inside a seat panel. Field initializers, including the volume ratio and the gesture detector,
 * run after super(ctx) returns, so getContext() is already usable there. volumeRatio is read once
 * at construction and does not follow later volume changes.
 *
 * View for drawing the game
 *
 * Game table surface: it lays out eight seats, buttons and text paints from the screen scale
 * factors held by game, then draws on a SurfaceView and takes gestures and touches itself.
 *
 * Renders the table onto a SurfaceView: the 3x3 choice grid, seat markers, hand cards, health
 * icons and skill connector lines. All drawing reads `table` and `game`. Seat 1 has its own layout
 * and is the only seat whose hand is drawn.
 *
 * Surface view that draws the board and receives touch and gesture events through the listener
 * interfaces it implements.
 *
 * Turns presses on the board into 1-based choice numbers for the active skill or sub-step, where 0
 * means nothing was chosen.
 *
 * Board surface that takes gesture, surface lifecycle and touch callbacks itself, drawing the 3×3
 * card grid and tracking seat picks for the current skill.
 *
 * Surface view that draws and processes the game board.
 *
 * Game board surface: draws the table and maps touches to board regions.
 *
 * This is the game board surface. It draws the table, grid and controls, and updates target
 * selection when a seat is touched.
 *
 * Draws the board panels on a surface: a paged ten-column value panel, a 3x3 hero choice grid, a
 * 4x4 card grid and a card slot grid. Selection fields such as selectedIndex and selectedSlot are
 * 1-based, and 0 means nothing is selected.
 *
 * 绘图
 *
 * Surface view that draws the play table and turns taps on options, cards and target zones into
 * selection state. It listens for gestures, surface changes and touches.
 *
 * Surface view that draws the board and turns touches and flings into game input. Per-prompt
 * selection state lives in public fields that other parts of the game read and reset.
 *
 * Board surface that also receives its own touch and gesture callbacks; panelOffset is kept within
 * [-(entries * scrollOffset), 0] once a touch ends.
 *
 * Game board surface. It turns taps into selections and commands on the shared GameState, and runs
 * a render thread while the surface exists.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,SurfaceHolder.Callback,
        View.OnTouchListener {

    //定义一个SurfaceHolder记录SurfaceView对象；
    private SurfaceHolder surfaceHolder;
    //定义一个SurfaceRenderThread记录绘制线程；
    public excel.game.SurfaceRenderThread renderThread;
    //定义一个ExcelSGS记录游戏类；
    /**
     * Must be set before any loader runs. It supplies basePath and textOnly and collects imageOk
     * and lastMissingImage.
     */
    public ExcelSGS game;
    //定义一个GameState记录游戏数据；
    /** The table */
    public excel.game.GameState table;
    //定义一个GameFlow记录游戏控制器；
    public excel.game.GameFlow controller;
    //定义一个Bitmap图片资源；
    Bitmap background, playerAreaBitmap, hiddenHealthIcon, diamondBitmap, redPeachBitmap, blackPeachBitmap;
    //定义一个Bitmap图片资源；
    /**
     * currentIcon is scratch state, overwritten for each card drawn.
     */
    Bitmap defaultIcon, currentIcon, selfSelectableIcon, attackIcon, selfActiveIcon, selfOverlay3, seatSelectableIcon, seatAttackIcon, seatActiveIcon, seatIdleIcon, markBitmap, windIcon, fogIcon, interceptButton, skillIcon;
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
    private Paint cardTextPaint = null, textPaint = null,paintBlackCenter = null;
    private Paint redTextPaint = null, numberPaint = null,paintBlackMedium = null;
    private Paint fillPaint = null, paintBlackLarge = null, countPaint = null;
    private Paint whiteSmallPaint = null,numberPaint2 = null, bannerPaint = null;
    private Paint hintPaint = null, redBoldPaint = null, logPaint = null;
    private Paint linePaint = null, paintBlackMedium2 = null, paintRedCenter = null;
    private Paint paintRedSmall = null, labelPaint = null, paintWhiteMedium = null;
    private Paint paintWhiteMedium2 = null, themeTextPaint = null, statusPaint = null;
    private Paint shaderPaint = null, gradientPaint = null, namePaint = null;
    private Paint clockPaint = null, dreamPaint = null, fiercePaint = null,whiteTextPaint = null;
    private Paint framePaint = null,bitmapPaint = null,iconPaint = null, rolePaint = null;
    private Paint yellowLabelPaint = null, alphaPaint = null, backgroundPaint = null, bigRedPaint = null;
    private Paint modePaint = null, rightYellowPaint = null,whiteBoldPaint = null;
    //定义一个日历；
    private Calendar calendar = null;

    //定义一个布尔类型autoPlay2记录是否自动；
    public boolean autoPlay2 = false;
    private boolean dragActive = false;
    //计时；
    private int tickCounter = 0;
    private String toastText = "";
    //定义一个提示Hint
    public String hint = "";
    //选择牌的下标；
    /** Targets picked for 方天画戟/神戟 */
    public int selectedIndex2 = 0;
    //选择牌的下标；
    public int selectedIndex3 = 0;
    //选择牌的下标；
    public int hoverIndex = 0;
    //定义绘制路径；
    Path markerPath = new Path();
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
    /**
     * Entry 0 labels the corner cell, and entries 1-4 label the tabs matched against
     * firstPick.
     */
    private String[] columnLabels ={"点将","魏国","蜀国","吴国","群雄"};
    /**
     * Row-major 3 × 3: the entry at row r, column c is r*3+c, so row 2, column 1 holds 7. The nine
     * values match the length of cellRects, cardXs and cardYs.
     */
    /**
     * Indexed [row][column]. Each entry holds the `candidates` index shown in that cell. A choice
     * index that appears nowhere here gets no cell fill.
     */
    private int[][] cellIndexGrid = {{0,1,2},{3,4,5},{6,7,8}};
    /**
     * Row-major 4 × 4: the entry is row*4+col, so row 2, column 1 holds 9. Values run from 0 to
     * 15.
     */
    /**
     * These grids are indexed [row][column] and map a pressed cell to the item index drawn there.
     */
    private int[][] grid4x4 = {{0,1,2,3},{4,5,6,7},{8,9,10,11},{12,13,14,15}};
    //3×4 的卡牌槽位索引表
    /**
     * Indexed [row][column], as deckGrid[m][j] in drawDeckPanel.
     */
    private int[][] deckGrid = {{0,1,2,3},{4,5,6,7},{8,9,10,11}};
    //2×4 的紧凑槽位排布
    private int[][] compactSlots = {{0,1,2,3},{4,5,6,7}};
    //观星:牌堆顶 / 牌堆底
    public int[] topCards = new int[5];
    /**
     * Both hold hero ids that index GameData.heroes; 0 or less marks an empty cell. drawPlayerArea
     * reads the first five entries, so each array needs at least five.
     */
    public int[] bottomCards = new int[5];
    //标准横版屏幕宽度（像素）
    private float bannerWidth = 480f;
    /**
     * Pairs with bannerWidth to give the 480 × 320 standard landscape size.
     */
    /** Layout dimensions used for drawing and hit testing */
    private float bannerHeight = 320f;
    private float bannerY = 0;
    //网格起始坐标X点。
    private float bannerX = 0;
    private float smallTextSize = 11f;
    private float mediumTextSize = 13f;
    private float buttonRadius = 14f;
    private float largeTextSize = 15f;
    private float hugeTextSize = 16f;
    private float labelTextSize = 20f;
    /**
     * baseScaleY and scaleX multiply the unit sizes used in the hit tests. For example, 18 units
     * at scaleX 1.5 is 27 px.
     */
    private float baseScaleY = 1f;
    private float scaleX = 1f;
    private float iconScale = 1.0f;
    //点击判定时使用的区域坐标与单元格尺寸
    private float cellHeight = 25f;
    //四方形宽度，四方形高度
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
    private float starLeft = 0f, starTop = 0f, starRight = 0f, starBottom = 0f;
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
    private float soundLeft = 0f, soundTop = 0f, soundRight = 0f, soundBottom = 0f;
    private float expandLeft = 0f, expandTop = 0f, expandRight = 0f, expandBottom = 0f, clockX = 0f;
    private float clockY = 0f, closeWidth = 0f, closeHeight = 0f, expandedLogX = 0f, expandedLogY = 0f;

    //确认显示的位置；
    private Rect[] cellRects = new Rect[9];
    /**
     * Parallel to cellRects. All entries start as null until filled.
     */
    private Rect[] cellTouchRects = new Rect[9];
    /**
     * Indexed by seat number, so these arrays need at least nine entries for seats 1 to 8.
     */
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
    /**
     * Hand slot numbers (1-based) drawn raised by 8 * baseScaleY in `drawCardRow`.
     */
    public ArrayList selectedCards = new ArrayList();
    /** The player on the board */
    public excel.game.Player player = null;
    //定义按钮名称；
    public String titleText = "", skillName = "", subName = "", message = "", footerText = "";
    private int frameCounter = 0, animCounter = 0, cardCountA = 0, cardCountB = 0, delayCounter = 0,clickedSlot = 0;
    //按钮触发下角标。
    /**
     * selectedIndex 0 means no highlight. In drawPlayerArea, 1–5 pick a top-row cell and 6–10 a
     * bottom-row cell. In drawDiscardArea, 1 and 2 pick the left or right half.
     */
    public int selectedIndex = 0, pendingCount = 0, firstPick = 0;
    private int secondPick = 0, thirdPick = 0, pickCounter = 0;
    /**
     * 0 shows hand slots 1 to 10. Any other value shows slots starting at 11.
     */
    public int pageIndex = 0;
    //卡牌之间距离。
    float cardSpacing = 0f, cardHeight = 0f;
    public int panelOffset = 0, panelRowOffset = 0, panelColOffset = 0;
    public boolean panelVisible =  false;
    //手势检测；
    GestureDetector gestureDetector = new GestureDetector(this);
    Bitmap portraitBitmap;
    Bitmap aiCardBackground;
    Bitmap playerCardBackground;
    Bitmap cancelButton;
    Bitmap discardButton;
    Bitmap confirmDisabled;
    Bitmap cancelDisabled;
    Bitmap discardDisabled;
    Bitmap smallCancelButton;
    Bitmap smallOkButton;
    Bitmap smallOkButton2;
    Bitmap slot0Bitmap;
    Bitmap slot1HalfBitmap;
    Bitmap slot2HalfBitmap;
    Bitmap slot3Bitmap;
    Bitmap slot4Bitmap;
    Bitmap slot2Bitmap;
    Bitmap slot1Bitmap;
    Bitmap healthFullIcon;
    Bitmap healthEmptyIcon;
    /**
     * The seat whose role strip is open, or 0 when none is open. It is used together with
     * dragActive.
     */
    private int counterUnused = 0;
    private float leftPanelX;
    private float panelTop;
    private float rightPanelX;
    private float noticeX;
    private float noticeY;
    private float skillCol1X;
    private float thirdSlotX;
    private float secondSlotX;
    private float slotTop;
    private float lowerSlotTop;
    private float slotHalfHeight;
    private float tri1X1;
    private float tri1Y1;
    private float tri1X2;
    private float tri1Y2;
    private float tri1X3;
    private float tri1Y3;
    private float tri2X1;
    private float tri2Y1;
    private float tri2X2;
    private float tri2Y2;
    private float tri2X3;
    private float tri2Y3;
    private float tri3X1;
    private float tri3Y1;
    private float tri3X2;
    private float tri3Y2;
    private float tri3X3;
    private float tri3Y3;
    private float tri4X1;
    private float tri4Y1;
    private float tri4X2;
    private float tri4Y2;
    private float tri4X3;
    private float tri4Y3;
    private float leftPanelTextX;
    public String labelK;
    private Rect seatRect1;
    private Rect seatRect2;
    private Rect seatRect3;
    private Rect seatRect4;
    private Rect seatRect5;
    private Rect seatRect6;
    private Rect seatRect7;
    private Rect seatRect8;
    Bitmap overlayBitmap;
    public boolean ready = false;
    public int viewState = 0;
    private int selectedSlot;
    private int selectedAction;
    Bitmap boardBitmap;
    Bitmap arrowBitmap;
    Bitmap highlightBitmap;
    Bitmap iconBitmap;
    Bitmap titleBitmap;
    public int focusIndex = 0;
    private float slotAreaX;
    public boolean confirmed;
    public int stepIndex;
    public int touchIndex;
    public boolean locked;
    private float pickLeft;
    private float pickTop;
    private float pickRight;
    private float pickBottom;
    public int viewMode = 0;
    Bitmap cancelIcon;
    Bitmap cardMark;
    Bitmap fieldCardMark;
    Bitmap slashResponseIcon;
    Bitmap logAreaBackground;
    Bitmap promptIcon;
    Bitmap quickBuyIcon;
    private int zoneSlot;
    float swipeDelta;
    public boolean touchLocked;
    private int fourthPick;
    Bitmap auxBitmap;
    private Paint auxPaint = null;
    public int state = 0;
    int counter = 0;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private float pageLeft;
    private float pageTop;
    private float pageRight;
    private float pageBottom;
    private float pauseLeft;
    private float pauseTop;
    private float pauseRight;
    private float pauseBottom;
    public int firstValue = 0;
    public int secondValue = 0;
    public int thirdValue = 0;
    int firstCounter = 0;
    int secondCounter = 0;
    public boolean showPractice;
    public boolean showStandard;
    Bitmap clockIcon;
    public int pressedIndex = 0;
    public int sourceIndex;
    public boolean started = false;
    int drawStep = 0;
    private int touchCounter;
    Bitmap cachedBitmap;
    int timer = 0;
    int scroll = 0;
    public int swapIndex;
    private int pendingTarget;
    Bitmap icon2;
    private int feedbackSlot;
    Bitmap bitmap;
    public boolean flingActive;
    public boolean tapFlag;
    public String savedMessage;
    private float auxOffset;
    // Written by the engine when it resets a prompt or a turn (CardResolver, TurnFlow, Player);
    // the board itself does not read them.
    public boolean skipped = false, visible = false, prompted = false;
    public boolean highlightA = false, highlightB = false, highlightC = false, highlightD = false, highlightE = false, highlightF = false;
    public String statusText = "";
    public int statusCode = 0, statusLevel = 0, messageCount = 0, progress = 0;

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
        this.initLayout();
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
	
	private Bitmap loadIcon(int placeholderType, String imagePath, float width, float height) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		// A density of 160 targeted at 240 makes the decoder scale by 1.5, so a 100-pixel file
		// decodes to 150 pixels. The draw below resizes it to width by height anyway.
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		// A width or height that truncates to 0 makes createBitmap throw outside the try, so the
		// exception reaches the caller.
		Bitmap cImage = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			// decodeFile returns null for a missing or unreadable file, and drawing that null
			// throws, so the placeholder is drawn in the catch.
			canvas.drawBitmap(originalBitmap, null,
				new Rect(0, 0, (int)width, (int)height),
				null);
		} catch (Exception e) {
			// Missing image: draw a placeholder circle instead
			if (placeholderType == 1) {
				// fillPaint must be set before this runs and keeps the color chosen here
				// afterwards.
				fillPaint.setColor(Color.RED);
				canvas.drawCircle(width/2, height/2, height/2 - 1, fillPaint);
			} else if (placeholderType == 2) {
				fillPaint.setColor(Color.GRAY);
				canvas.drawCircle(width/2, height/2, height/2 - 1, fillPaint);
			}
			// Any other placeholderType leaves the icon transparent but still flags the image as
			// missing.
			game.imageOk = false;
			game.lastMissingImage = imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

    private Bitmap createLetterIcon(String text, String imagePath, float width, float height) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		Bitmap cImage = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		boolean imagePlacedOK = false;
		
		// In text-only mode no file is read, so imageOk is not cleared.
		if (!game.textOnly) {
			try {
				originalBitmap = 
					BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
				canvas.drawBitmap(originalBitmap, null,
					new Rect(0, 0, (int)width, (int)height),
					null);
				imagePlacedOK = true;
			} catch (Exception e) {
				imagePlacedOK = false;
				game.imageOk = false;
				game.lastMissingImage = imagePath;
			}
		}	

		// Fall back to drawing the text vertically, one character per line
		if (!imagePlacedOK || game.textOnly) {
			canvas.drawBitmap(background2, 0, 0, null);
			// Three or more characters start 0.8 lines down and show at most four. Shorter text
			// starts lower, so "AB" lands at 1.8 and 2.8 times hugeTextSize. Empty text leaves
			// only background2.
			if (!(text.length() < 3)) {
	            for (int i = 0; (i < text.length()) && (i < 4); i++) {
	            	String temp = text.substring (i, i+1);
	            	drawCenteredText(temp, width/2, (float) ((0.8 + i) * (hugeTextSize)), canvas, paintBlackLarge);
	            }
	          } else {
	            for (int i = 0; (i < text.length()) && (i < 2); i++) {
	            	String temp = text.substring (i, i+1);
	            	drawCenteredText(temp, width/2, (float) ((1.8 + i) * (hugeTextSize)), canvas, paintBlackLarge);
	            }
	          }
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

	private Bitmap loadScaledImage(String text, String imagePath,
			float originalWidth, float originalHeight, float scale, Paint textPaint) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));

		Bitmap cImage = Bitmap.createBitmap((int)(originalWidth * 1f), (int)(originalHeight * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			// Only the top scale fraction of the decoded bitmap is copied. With scale 0.5, its
			// upper half fills a bitmap half as tall, and the width stays as given.
			canvas.drawBitmap(originalBitmap, 
					new Rect(0, 0, (int)(originalBitmap.getWidth() * 1f), (int)(originalBitmap.getHeight() * scale)),
					new Rect(0, 0, (int)(originalWidth * 1f), (int)(originalHeight * scale)),
				null);
		} catch (Exception e) {
			canvas.drawRoundRect(new RectF(0, 0, originalWidth - 1, originalHeight - 1), 2, 2, linePaint);
			drawCenteredText(text, originalWidth/2, 20*iconScale, canvas, textPaint);
			game.imageOk = false;
			// Records the full path here, while the other loaders record only imagePath.
			game.lastMissingImage = game.basePath + "/ExcelSGS/drawable/" + imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

	private Bitmap loadImage(String text, String imagePath,
			float originalWidth, float originalHeight, Paint textPaint) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		Bitmap cImage = Bitmap.createBitmap((int)originalWidth, (int)originalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			canvas.drawBitmap(originalBitmap, null,
					new Rect(0, 0, (int)originalWidth, (int)originalHeight),
				null);
		} catch (Exception e) {
			canvas.drawRoundRect(new RectF(0, 0, originalWidth - 1, originalHeight - 1), 2, 2, linePaint);
			drawCenteredText(text, originalWidth/2, 20*iconScale, canvas, textPaint);
			game.imageOk = false;
			game.lastMissingImage = game.basePath + "/ExcelSGS/drawable/" + imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}
	
	private Bitmap createButtonBitmap(	String imagePath, boolean selected,
            							float originalWidth, float originalHeight) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		Bitmap cImage = Bitmap.createBitmap((int)originalWidth, (int)originalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			canvas.drawBitmap(originalBitmap, null,
					new Rect(0, 0, (int)originalWidth, (int)originalHeight),
				null);
		} catch (Exception e) {
			fillPaint.setColor(0xFF990000);
			canvas.drawRoundRect(new RectF(0, 0, originalWidth, originalHeight), 4, 4, fillPaint);
			fillPaint.setColor(0xFFFFFFFF);
			canvas.drawRoundRect(new RectF(1, 1, originalWidth-1, originalHeight-1), 4, 4, fillPaint);
			if (selected) {
				fillPaint.setColor(0xF0842B00);
			} else {
				fillPaint.setColor(0xA1808080);
			}
			// The three nested rectangles give a 1-pixel dark red edge, a 1-pixel white edge, then
			// a translucent fill whose color shows the selected state.
			canvas.drawRoundRect(new RectF(2, 2, originalWidth-2, originalHeight-2), 4, 4, fillPaint);
			game.imageOk = false;
			game.lastMissingImage = imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

    private void initLayout() {
        String s = "温馨提示:\r\n长按头像/手牌，或选将/选牌时长按选项，可查看武将/卡牌说明";
        // A positive freeTrial swaps the long-press tip for the event message.
        if (this.game.freeTrial > 0) {
            s = "感谢有你，E杀三周年纪念活动期间，\r\n联网进入E杀，所有武将免积分体验^_^";
        }

        toast = Toast.makeText(getContext(), s, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // On first run the help screen replaces the toast and firstRun is cleared, so later calls
        // show the toast instead.
        if (this.game.firstRun) {
            showHelp();
            this.game.firstRun = false;
        } else {
            toast.show();
        }

        table.active = false;

        this.baseScaleY = this.game.scaleY;
        this.scaleX = this.game.scaleX;
        this.iconScale = this.game.iconScale;
        this.bannerWidth = this.game.screenWidth;
        this.bannerHeight = this.game.screenHeight;
        // These fields are scaled in place, so whatever they hold on entry is taken as the
        // unscaled size. initLayout must therefore run only once per view. A second call would
        // multiply the unit, text and scroll sizes by the scale factors again.
        this.cellHeight *= this.baseScaleY;
        this.cellWidth *= this.scaleX;
        this.cardIconSize *= this.iconScale;
        this.scrollOffset *= this.baseScaleY;
        this.smallTextSize *= this.baseScaleY;
        this.mediumTextSize *= this.baseScaleY;
        this.buttonRadius *= this.baseScaleY;
        this.largeTextSize *= this.baseScaleY;
        this.hugeTextSize *= this.baseScaleY;
        this.labelTextSize *= this.baseScaleY;
        this.bannerY = 0F;
        this.bannerX = 0F;
        // baseSize is the height of every AI seat, bigCardWidth is the width of every seat, and
        // currentSize is the height of the self seat (see cell2Bottom, cell3Right and bottomEdge
        // below).
        this.baseSize = this.iconScale * 100.0F;
        this.bigCardWidth = this.iconScale * 90.0F;
        this.currentSize = this.iconScale * 76.0F;
        this.cardWidthPx = (int) (this.iconScale * 92.0F);
        this.cardHeightPx = (int) (this.iconScale * 82.0F);
        this.cardSpacingPx = (int) (this.iconScale * 25.0F);
        // Integer math: the product is formed before the division, so the result keeps its
        // precision and is then truncated. At scale 1 this is 25 * 82 / 92 = 2050 / 92 = 22.
        // Dividing first would give 25 * (82 / 92) = 25 * 0 = 0.
        this.mode = this.cardSpacingPx * this.cardHeightPx / this.cardWidthPx;
        this.boardLeft = 5F * this.iconScale;
        // Seat columns on an 800-wide screen at scale 1: the right column (seats 2 and 3) starts
        // at 800 - 5 - 90 = 705, the center seat 5 at 400 - 45 = 355, and the left column (seats 7
        // and 8) at 5.
        this.cardLeft = bannerWidth - this.iconScale * 5F - this.bigCardWidth;
        this.cell3Left = this.cardLeft;
        this.cell5Left = bannerWidth / 2.0F - this.bigCardWidth / 2.0F;
        this.cell7Left = this.boardLeft;
        // Seats 4 and 6 sit at the midpoints between the center seat and the outer columns, so
        // cardLeft and cell5Left must be computed before these lines. With the figures above they
        // are 530 and 180.
        this.cell4Left = (this.cardLeft + this.cell5Left) / 2.0F;
        this.cell6Left = (this.cell7Left + this.cell5Left) / 2.0F;
        this.cell8Left = this.cell7Left;
        // The self seat (seat 1) is pinned 5*scale above the bottom edge and spans from boardLeft
        // to 5*scale short of the right edge. At 480 high and scale 1 its top is 399.
        this.cell1Top = bannerHeight - this.iconScale * 5F - this.currentSize;
        // heightA is the vertical space left after removing the self seat (currentSize), one AI
        // seat (baseSize) and margins of 15 and 6 scaled pixels. On a 480-high screen at scale 1:
        // 480 - 15 - 100 - 76 - 6 = 283.
        float heightA = bannerHeight - this.iconScale * 15F - this.baseSize - this.currentSize - 6F * this.iconScale;
        // Centers the middle AI seats at 110*scale plus 50/123 of heightA. With heightA 283 and
        // scale 1 this gives 110 + 115.04 - 50 = 175.04. Seats 2 and 8 both use this top.
        this.slot2Top = 110F * this.iconScale + 50F * heightA / 123F - this.baseSize / 2.0F;
        // Seats 3 to 7 form the top row and share one top; seats 2 and 8 reuse slot2Top; every AI
        // seat is baseSize tall.
        this.slot3Top = this.iconScale * 5F;
        this.slot4Top = this.slot3Top;
        this.slot5Top = this.slot3Top;
        this.slot6Top = this.slot3Top;
        this.slot7Top = this.slot3Top;
        this.slot8Top = this.slot2Top;
        this.cell1Right = bannerWidth - this.iconScale * 5F;
        this.bottomEdge = this.cell1Top + this.currentSize;
        this.cell2Right = this.cardLeft + this.bigCardWidth;
        this.cell2Bottom = this.slot2Top + this.baseSize;
        this.cell3Right = this.cell3Left + this.bigCardWidth;
        this.cell3Bottom = this.slot3Top + this.baseSize;
        this.cell4Right = this.cell4Left + this.bigCardWidth;
        this.cell4Bottom = this.cell3Bottom;
        this.cell5Right = this.cell5Left + this.bigCardWidth;
        this.cell5Bottom = this.cell3Bottom;
        this.cell6Right = this.cell6Left + this.bigCardWidth;
        this.cell6Bottom = this.cell3Bottom;
        this.cell7Right = this.cell7Left + this.bigCardWidth;
        this.cell7Bottom = this.cell3Bottom;
        this.cell8Right = this.cell8Left + this.bigCardWidth;
        this.cell8Bottom = this.cell2Bottom;
        this.leftPanelX = this.cell7Right + this.cellWidth / 5.0F;
        this.panelTop = this.cell5Bottom + this.cellHeight / 5.0F;
        this.rightPanelX = this.cardLeft - this.cellWidth / 5.0F;
        this.leftPanelTextX = this.leftPanelX + this.cellWidth / 6.0F;
        float widthA = 40F * this.scaleX;
        float heightB = 32F * this.baseScaleY;
        // 0.9065041 equals 111.5 / 123, so the button row is placed on the same heightA fraction
        // scale as slot2Top. With heightA 283 and scale 1 its center lands at 110 + 256.54 =
        // 366.54.
        float buttonCenterY = 110F * this.iconScale + heightA * 0.9065041F;
        this.noticeX = this.bannerX + 296.5F * this.scaleX;
        this.noticeY = this.slot2Top + 45F * this.baseScaleY;
        // The cancel button sits 5*scale left of the right seat column, and confirm sits the same
        // gap further left. Both are widthA wide. With the 366.54 center and heightB 32, their top
        // is 350.54.
        this.cancelLeft = this.cardLeft - this.iconScale * 5F - widthA;
        this.confirmLeft = this.cancelLeft - this.iconScale * 5F - widthA;
        this.discardLeft = this.cancelLeft;
        this.cancelRight = this.cancelLeft + widthA;
        this.confirmRight = this.confirmLeft + widthA;
        this.discardRight = this.cancelRight;
        this.confirmTop = buttonCenterY - heightB / 2.0F;
        this.cancelTop = this.confirmTop;
        this.confirmBottom = this.confirmTop + heightB;
        this.cancelBottom = this.confirmBottom;
        // The discard button shares cancel's horizontal span and sits directly above it, leaving a
        // 2*baseScaleY gap.
        this.discardBottom = this.confirmTop - this.baseScaleY * 2F;
        this.discardTop = this.discardBottom - heightB;
        // Here button1Left and button1Top receive the left and right x edges, and button1Right and
        // button1Bottom receive the top and bottom y edges. Any hit test or draw call must read
        // them in that pairing.
        this.button1Left = this.bannerX + 360F * this.scaleX;
        this.button1Top = this.button1Left + widthA;
        this.button1Right = this.bannerY + 280F * this.baseScaleY;
        this.button1Bottom = heightB + this.button1Right;
        // button2Top holds the right x edge and button2Left the left one, 30*scaleX in from
        // the screen edge. Its y span is copied from button1.
        this.button2Top = this.bannerX + this.bannerWidth - 30F * this.scaleX;
        this.button2Left = this.button2Top - widthA;
        this.button2Right = this.button1Right;
        this.button2Bottom = this.button1Bottom;
        // The extra button continues the row left of confirm, with a 5*scaleX gap, and shares
        // confirm's top and bottom.
        this.extraLeft = this.confirmLeft - widthA - this.scaleX * 5F;
        this.extraTop = this.confirmTop;
        this.extraRight = widthA + this.extraLeft;
        this.extraBottom = this.confirmBottom;
        float smallWidth = 43F * this.iconScale;
        float smallHeight = 20F * this.scaleX;
        smallHeight = 20F * this.baseScaleY;
        // The small buttons are centered on the same buttonCenterY as the large row. The left one
        // starts at the board's left margin, and the right one starts at the right seat column.
        this.pageLeft = this.boardLeft;
        this.pageTop = buttonCenterY - smallHeight / 2.0F;
        this.pageRight = this.pageLeft + smallWidth;
        this.pageBottom = this.pageTop + smallHeight;
        // helpButtonW and helpButtonH receive the right and bottom edges of the help button, not a
        // width and a height.
        this.helpButtonX = this.pageRight + this.iconScale * 4F;
        this.helpButtonY = this.pageTop;
        this.helpButtonW = this.helpButtonX + smallWidth;
        this.helpButtonH = this.pageBottom;
        this.pauseLeft = this.cardLeft;
        this.pauseTop = this.pageTop;
        this.pauseRight = smallWidth + this.pauseLeft;
        this.pauseBottom = this.pageBottom;
        this.closeHeight = smallHeight;
        this.closeWidth = 30F * this.iconScale;
        // The clock box is right-aligned to seat 2's right edge and vertically centered on the
        // button row.
        this.clockX = this.cell2Right - this.closeWidth;
        this.clockY = buttonCenterY - this.closeHeight / 2.0F;
        // Layout diagnostics; built but not used.
        String msg1 = "W = " + bannerWidth + " H = " + bannerHeight;
        String msg2 = "fWBili = " + scaleX + " fHBili = " + baseScaleY + " fMBili = " + iconScale;
        String msg3 = "AIWidth = " + bigCardWidth / scaleX + " AIHeight = " + baseSize / baseScaleY;
        String msg4 = "MEWidth = " + currentSize + " MEHeight2 = " + currentSize / baseScaleY;
        String msg5 = "f1Y1 = " + cell1Top / baseScaleY + " f1Y2 = " + bottomEdge / baseScaleY;
        String msg6 = "f2Y1 = " + slot2Top / baseScaleY + " f2Y2 = " + cell2Bottom / baseScaleY;
        String msg7 = "f3Y1 = " + slot3Top / baseScaleY + " f3Y2 = " + cell3Bottom / baseScaleY;
        String msg8 = "fMH = " + heightA / baseScaleY + " fBHM = " + buttonCenterY / baseScaleY;
        String msg9 = "f1YT = " + (cell1Top - 6.0F * baseScaleY);
        String msg10 = "2 * fHBili = " + baseScaleY * 2.0F + "  fHBili * 2 = " + baseScaleY * 2.0F;
        this.skillCol1X = this.cardLeft;
        this.thirdSlotX = this.skillCol1X + 25F * this.iconScale;
        this.secondSlotX = this.thirdSlotX + 25F * this.iconScale;
        // The skill strip fills the self seat from 40*scale below its top down to bottomEdge. At
        // scale 1: 439 to 475, so slotHalfHeight is 18. The three columns are 25*scale apart,
        // which matches the 25*scale width of the skill bitmaps loaded below.
        this.slotTop = this.cell1Top + 40F * this.iconScale;
        this.slotHalfHeight = (this.bottomEdge - this.slotTop) / 2.0F;
        this.lowerSlotTop = this.slotTop + this.slotHalfHeight;
        // gridRight and gridBottom are used as the left and top of boardRect, and fogRight and
        // fogBottom as its right and bottom. That gives a box 9 units wide, centered on the
        // screen, running from 3.5 to 8 units down.
        this.gridRight = (float) (this.game.offsetX
                + this.game.screenWidth / 2.0F - 4.5D * this.cellWidth);
        this.fogRight = this.gridRight + 9.0F * this.cellWidth;
        this.gridBottom = (float) (this.bannerY + 3.5D * this.cellHeight);
        this.fogBottom = (float) (this.gridBottom + 4.5D * this.cellHeight);
        this.arcLeft = this.game.offsetX
                + this.game.screenWidth / 2.0F - this.cellWidth * 5F;
        this.arcRight = this.game.offsetX
                + this.game.screenWidth / 2.0F + this.cellWidth * 5F;
        this.arcTop = this.bannerY + this.cellHeight * 2F;
        this.arcBottom = this.bannerY + 8F * this.cellHeight;
        this.bandLeft = this.game.offsetX
                + this.game.screenWidth / 2.0F - this.cellWidth * 4F;
        this.bandRight = this.bandLeft + 8F * this.cellWidth;
        this.bandTop = (float) (this.bannerY + 4.5D * this.cellHeight);
        this.bandBottom = (float) (this.bandTop + 1.5D * this.cellHeight);
        this.badgeLeft = this.game.offsetX
                + this.game.screenWidth / 2.0F - this.cellWidth * 4F;
        this.badgeRight = this.badgeLeft + 8F * this.cellWidth;
        this.badgeTop = (float) (this.bannerY + 3.5D * this.cellHeight);
        this.badgeBottom = (float) (this.badgeTop + 4.8D * this.cellHeight);
        this.gridCLeft = this.game.offsetX
                + this.game.screenWidth / 2.0F - this.cellWidth * 4F;
        this.gridCRight = this.gridCLeft + 8F * this.cellWidth;
        this.gridCTop = this.bannerY + this.cellHeight * 5F;
        this.gridCBottom = (float) (this.gridCTop + 2.4D * this.cellHeight);
        // The expand and collapse squares are each one unit in size. They sit just left of
        // rightPanelX, stacked with a 2*baseScaleY gap.
        this.expandLeft = this.rightPanelX - this.cellWidth;
        this.expandTop = this.panelTop;
        this.expandRight = this.expandLeft + this.cellWidth;
        this.expandBottom = this.expandTop + this.cellHeight;
        this.soundLeft = this.expandLeft;
        this.soundTop = this.expandBottom + this.baseScaleY * 2F;
        this.soundRight = this.expandRight;
        this.soundBottom = this.soundTop + this.cellHeight;
        // Four one-unit triangles are stacked below expandTop, separated by a quarter unit. The
        // first two have their apex on top (pointing up); the last two have a flat top edge and
        // their apex at the bottom (pointing down). All share the 5-to-4-unit span left of
        // rightPanelX.
        this.tri1X1 = this.rightPanelX - this.cellWidth / 2.0F
                - this.cellWidth * 4F;
        this.tri1Y1 = this.expandTop;
        this.tri1X2 = this.rightPanelX - this.cellWidth * 5F;
        this.tri1Y2 = this.tri1Y1 + this.cellHeight;
        this.tri1X3 = this.rightPanelX - this.cellWidth * 4F;
        this.tri1Y3 = this.tri1Y2;
        this.tri2X1 = this.tri1X1;
        this.tri2Y1 = this.tri1Y3 + this.cellHeight / 4F;
        this.tri2X2 = this.tri1X2;
        this.tri2Y2 = this.tri2Y1 + this.cellHeight;
        this.tri2X3 = this.tri1X3;
        this.tri2Y3 = this.tri2Y2;
        this.tri3X1 = this.tri1X2;
        this.tri3Y1 = this.tri2Y3 + this.cellHeight / 4F;
        this.tri3X2 = this.tri1X3;
        this.tri3Y2 = this.tri3Y1;
        this.tri3X3 = this.tri1X1;
        this.tri3Y3 = this.tri3Y1 + this.cellHeight;
        this.tri4X1 = this.tri1X2;
        this.tri4Y1 = this.tri3Y3 + this.cellHeight / 4F;
        this.tri4X2 = this.tri1X3;
        this.tri4Y2 = this.tri4Y1;
        this.tri4X3 = this.tri1X1;
        this.tri4Y3 = this.tri4Y1 + this.cellHeight;
        this.starLeft = (float) (this.game.offsetX
                + this.game.screenWidth / 2.0F - 4.5D * this.cellWidth);
        // The info box starts 20*baseScaleY above panelTop and is 9 units wide by 3.8 units tall,
        // centered on the screen.
        this.starTop = this.panelTop - 20F * this.baseScaleY;
        this.starRight = (float) (this.starLeft + 9.0D * this.cellWidth);
        this.starBottom = (float) (this.starTop + 3.8D * this.cellHeight);
        this.dialogHalfWidth = 60F * this.scaleX;
        // Both dialog dimensions follow scaleX. The top and bottom use half of
        // dialogHalfHeight, so at scaleX 1 the box is 120 wide and 40 tall.
        this.dialogHalfHeight = 40F * this.scaleX;
        this.dialogLeft = this.bannerWidth / 2.0F - this.dialogHalfWidth;
        this.dialogTop = this.bannerHeight / 2.0F - this.dialogHalfHeight / 2.0F;
        this.dialogRight = this.bannerWidth / 2.0F + this.dialogHalfWidth;
        this.dialogBottom = this.bannerHeight / 2.0F + this.dialogHalfHeight / 2.0F;
        this.pickLeft = this.game.offsetX
                + this.game.screenWidth / 2.0F - this.cellWidth * 4F;
        this.pickTop = this.starTop;
        this.pickRight = this.pickLeft + 8F * this.cellWidth;
        this.pickBottom = (float) (this.pickTop + 3.6D * this.cellHeight);
        // The gate box spans from 6.5 units left of the screen center to 4.5 units right of it.
        this.gateLeft = (float) (this.game.offsetX
                + this.game.screenWidth / 2.0F - 6.5D * this.cellWidth);
        this.gateTop = (float) (this.panelTop - 0.5D * this.cellHeight);
        this.gateRight = this.gateLeft + 11.0F * this.cellWidth;
        this.gateBottom = this.gateTop + this.cellHeight * 4.0F;
        // The area covers the middle two thirds of the screen width. Its top and bottom insets are
        // 6 unscaled pixels.
        this.areaLeft = this.game.offsetX + this.game.screenWidth / 6.0F;
        this.areaRight = this.game.offsetX + this.game.screenWidth * 5F / 6.0F;
        this.areaTop = this.bannerY + 6F;
        this.areaBottom = this.bannerY + this.bannerHeight - 6F;
        this.expandedLogX = this.areaLeft + 3F;
        this.expandedLogY = this.areaTop + this.cellHeight - 4F;
        this.boardLeft2 = this.bannerX + 10.0F * this.scaleX;
        this.boardTop = this.bannerY + 45.0F * this.baseScaleY;
        this.boardRight = this.bannerX + this.bannerWidth - 10.0F * this.scaleX;
        this.boardBottom = this.bannerY + this.bannerHeight - 45.0F * this.baseScaleY;
        // Splits the inner board into nine equal columns. At 800 wide and scaleX 1: (790 - 10
        // - 10) / 9 = 85.56. The slot height keeps the AI seat's aspect ratio: 100 * 85.56 / 90 =
        // 95.06.
        this.cardSlotWidth = (this.boardRight - this.boardLeft2 - 10.0F * this.scaleX) / 9.0F;
        this.cardSlotHeight = this.baseSize * this.cardSlotWidth / this.bigCardWidth;
        this.cardSpacing = 50.0F * this.iconScale;
        this.cardHeight = (float) (70.4D * this.iconScale);
        // Holds only one straight segment, from the self seat's top-left to the center seat's
        // top-left. close() adds the return stroke.
        this.path.moveTo(this.boardLeft, this.cell1Top);
        this.path.lineTo(this.cell5Left, this.slot5Top);
        this.path.close();
        this.markerPath.moveTo(this.tri1X1, this.tri1Y1);
        this.markerPath.lineTo(this.tri1X2, this.tri1Y2);
        this.markerPath.lineTo(this.tri1X3, this.tri1Y3);
        this.markerPath.close();
        this.highlightPath.moveTo(this.tri2X1, this.tri2Y1);
        this.highlightPath.lineTo(this.tri2X2, this.tri2Y2);
        this.highlightPath.lineTo(this.tri2X3, this.tri2Y3);
        this.highlightPath.close();
        this.outlinePath.moveTo(this.tri3X1, this.tri3Y1);
        this.outlinePath.lineTo(this.tri3X2, this.tri3Y2);
        this.outlinePath.lineTo(this.tri3X3, this.tri3Y3);
        this.outlinePath.close();
        this.arrowPath.moveTo(this.tri4X1, this.tri4Y1);
        this.arrowPath.lineTo(this.tri4X2, this.tri4Y2);
        this.arrowPath.lineTo(this.tri4X3, this.tri4Y3);
        this.arrowPath.close();
        // Seat arrays are indexed 1 to 8; slot 0 is not set here. Index 1 is the self seat, 2 and
        // 8 are the side seats, and 3 to 7 run right to left along the top row.
        this.cardXs[1] = this.boardLeft;
        this.cardXs[2] = this.cardLeft;
        this.cardXs[3] = this.cell3Left;
        this.cardXs[4] = this.cell4Left;
        this.cardXs[5] = this.cell5Left;
        this.cardXs[6] = this.cell6Left;
        this.cardXs[7] = this.cell7Left;
        this.cardXs[8] = this.cell8Left;
        this.cardYs[1] = this.cell1Top;
        this.cardYs[2] = this.slot2Top;
        this.cardYs[3] = this.slot3Top;
        this.cardYs[4] = this.slot4Top;
        this.cardYs[5] = this.slot5Top;
        this.cardYs[6] = this.slot6Top;
        this.cardYs[7] = this.slot7Top;
        this.cardYs[8] = this.slot8Top;
        // The self hit area extends 6*baseScaleY above the seat top. The int casts truncate
        // toward zero, so edges can shift by up to one pixel.
        this.seatRect1 = new Rect((int) this.boardLeft,
                (int) (this.cell1Top - 6.0F * this.baseScaleY), (int) this.cell1Right,
                (int) this.bottomEdge);
        this.seatRect2 = new Rect((int) this.cardLeft, (int) this.slot2Top,
                (int) this.cell2Right, (int) this.cell2Bottom);
        this.seatRect3 = new Rect((int) this.cell3Left, (int) this.slot3Top,
                (int) this.cell3Right, (int) this.cell3Bottom);
        this.seatRect4 = new Rect((int) this.cell4Left, (int) this.slot4Top,
                (int) this.cell4Right, (int) this.cell4Bottom);
        this.seatRect5 = new Rect((int) this.cell5Left, (int) this.slot5Top,
                (int) this.cell5Right, (int) this.cell5Bottom);
        this.seatRect6 = new Rect((int) this.cell6Left, (int) this.slot6Top,
                (int) this.cell6Right, (int) this.cell6Bottom);
        this.seatRect7 = new Rect((int) this.cell7Left, (int) this.slot7Top,
                (int) this.cell7Right, (int) this.cell7Bottom);
        this.seatRect8 = new Rect((int) this.cell8Left, (int) this.slot8Top,
                (int) this.cell8Right, (int) this.cell8Bottom);
        // Unlike seatRect1, the slot-1 entry starts 382*scaleX right of boardLeft, covering
        // only the right part of the self seat. Slots 2 to 8 repeat seatRect2 to seatRect8 as
        // separate Rect objects.
        this.cellRects[1] = new Rect(
                (int) (this.boardLeft + 382F * this.scaleX),
                (int) this.cell1Top, (int) this.cell1Right,
                (int) this.bottomEdge);
        this.cellRects[2] = new Rect((int) this.cardLeft, (int) this.slot2Top,
                (int) this.cell2Right, (int) this.cell2Bottom);
        this.cellRects[3] = new Rect((int) this.cell3Left, (int) this.slot3Top,
                (int) this.cell3Right, (int) this.cell3Bottom);
        this.cellRects[4] = new Rect((int) this.cell4Left, (int) this.slot4Top,
                (int) this.cell4Right, (int) this.cell4Bottom);
        this.cellRects[5] = new Rect((int) this.cell5Left, (int) this.slot5Top,
                (int) this.cell5Right, (int) this.cell5Bottom);
        this.cellRects[6] = new Rect((int) this.cell6Left, (int) this.slot6Top,
                (int) this.cell6Right, (int) this.cell6Bottom);
        this.cellRects[7] = new Rect((int) this.cell7Left, (int) this.slot7Top,
                (int) this.cell7Right, (int) this.cell7Bottom);
        this.cellRects[8] = new Rect((int) this.cell8Left, (int) this.slot8Top,
                (int) this.cell8Right, (int) this.cell8Bottom);
        // The bottom-right 55 x 60 corner of each seat, scaled by scaleX and baseScaleY.
        this.cellTouchRects[1] = new Rect((int) (this.cell1Right - 55F * this.scaleX),
                (int) (this.bottomEdge - 60F * this.baseScaleY),
                (int) this.cell1Right, (int) this.bottomEdge);
        this.cellTouchRects[2] = new Rect((int) (this.cell2Right - 55F * this.scaleX),
                (int) (this.cell2Bottom - 60F * this.baseScaleY),
                (int) this.cell2Right, (int) this.cell2Bottom);
        this.cellTouchRects[3] = new Rect((int) (this.cell3Right - 55F * this.scaleX),
                (int) (this.cell3Bottom - 60F * this.baseScaleY),
                (int) this.cell3Right, (int) this.cell3Bottom);
        this.cellTouchRects[4] = new Rect((int) (this.cell4Right - 55F * this.scaleX),
                (int) (this.cell4Bottom - 60F * this.baseScaleY),
                (int) this.cell4Right, (int) this.cell4Bottom);
        this.cellTouchRects[5] = new Rect((int) (this.cell5Right - 55F * this.scaleX),
                (int) (this.cell5Bottom - 60F * this.baseScaleY),
                (int) this.cell5Right, (int) this.cell5Bottom);
        this.cellTouchRects[6] = new Rect((int) (this.cell6Right - 55F * this.scaleX),
                (int) (this.cell6Bottom - 60F * this.baseScaleY),
                (int) this.cell6Right, (int) this.cell6Bottom);
        this.cellTouchRects[7] = new Rect((int) (this.cell7Right - 55F * this.scaleX),
                (int) (this.cell7Bottom - 60F * this.baseScaleY),
                (int) this.cell7Right, (int) this.cell7Bottom);
        this.cellTouchRects[8] = new Rect((int) (this.cell8Right - 55F * this.scaleX),
                (int) (this.cell8Bottom - 60F * this.baseScaleY),
                (int) this.cell8Right, (int) this.cell8Bottom);
        this.boardRect = new Rect((int) this.gridRight, (int) this.gridBottom, (int) this.fogRight, (int) this.fogBottom);
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        // setFlags replaces the whole flag set; 1 is Paint.ANTI_ALIAS_FLAG, so anti-aliasing stays
        // on. The same pattern repeats for every paint below, and only setters called after it add
        // further state.
        this.linePaint.setFlags(1);
        this.linePaint.setStrokeWidth(1.0F);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setColor(-6750208);
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setFlags(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(-65536);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setFlags(1);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setColor(-2013265920);
        this.alphaPaint = new Paint();
        // 176 of 255, about 69 percent opacity.
        this.alphaPaint.setAlpha(176);
        this.logPaint = new Paint();
        // Only the light theme adds a drop shadow to log text. The same split applies to
        // hintPaint.
        if (this.game.plainMode) {
            this.logPaint.setColor(-16777216);
        } else {
            this.logPaint.setColor(-256);
            this.logPaint.setShadowLayer(3.0F, 3.0F, 3.0F, Color.BLACK);
        }
        this.logPaint.setAntiAlias(true);
        this.logPaint.setFlags(1);
        this.logPaint.setTextAlign(Paint.Align.LEFT);
        this.logPaint.setTextSize(this.buttonRadius);

        this.paintBlackLarge = new Paint();
        this.paintBlackLarge.setColor(-16777216);
        this.paintBlackLarge.setAntiAlias(true);
        this.paintBlackLarge.setFlags(1);
        this.paintBlackLarge.setTextAlign(Paint.Align.CENTER);
        this.paintBlackLarge.setTextSize(this.largeTextSize);

        this.countPaint = new Paint();
        this.countPaint.setAntiAlias(true);
        this.countPaint.setFlags(1);
        this.countPaint.setTextAlign(Paint.Align.CENTER);
        this.countPaint.setTextSize(this.smallTextSize);
        this.countPaint.setColor(-16777216);

        this.paintBlackMedium = new Paint();
        this.paintBlackMedium.setAntiAlias(true);
        this.paintBlackMedium.setFlags(1);
        this.paintBlackMedium.setTextAlign(Paint.Align.LEFT);
        this.paintBlackMedium.setTextSize(this.smallTextSize);
        this.paintBlackMedium.setColor(-16777216);
        this.numberPaint = new Paint();
        this.numberPaint.setAntiAlias(true);
        this.numberPaint.setFlags(1);
        this.numberPaint.setTextAlign(Paint.Align.CENTER);
        this.numberPaint.setTextSize(this.largeTextSize);
        this.numberPaint.setFakeBoldText(false);
        if (!this.game.plainMode) {
            this.numberPaint.setColor(-16777216);
        } else {
            this.numberPaint.setColor(-1);
        }

        this.cardTextPaint = new Paint();
        this.cardTextPaint.setAntiAlias(true);
        this.cardTextPaint.setFlags(1);
        this.cardTextPaint.setTextAlign(Paint.Align.LEFT);
        this.cardTextPaint.setTextSize((float) (11.5D * this.scaleX));
        this.cardTextPaint.setColor(-256);

        this.redTextPaint = new Paint();
        this.redTextPaint.setAntiAlias(true);
        this.redTextPaint.setFlags(1);
        this.redTextPaint.setTextAlign(Paint.Align.CENTER);
        this.redTextPaint.setTextSize(this.mediumTextSize);
        this.redTextPaint.setFakeBoldText(false);
        this.redTextPaint.setColor(-65536);

        this.numberPaint2 = new Paint();
        this.numberPaint2.setAntiAlias(true);
        this.numberPaint2.setFlags(1);
        this.numberPaint2.setTextAlign(Paint.Align.CENTER);
        this.numberPaint2.setFakeBoldText(false);
        this.numberPaint2.setTextSize(this.mediumTextSize);
        this.numberPaint2.setColor(-256);

        this.hintPaint = new Paint();
        if (this.game.plainMode) {
            this.hintPaint.setColor(-65536);
        } else {
            this.hintPaint.setColor(-1);
            this.hintPaint.setShadowLayer(3.0F, 3.0F, 3.0F, Color.BLACK);
        }
        this.hintPaint.setAntiAlias(true);
        this.hintPaint.setFlags(1);
        this.hintPaint.setTextAlign(Paint.Align.CENTER);
        this.hintPaint.setTextSize(this.largeTextSize);

        this.namePaint = new Paint();
        this.namePaint.setColor(-16776961);
        this.namePaint.setAntiAlias(true);
        this.namePaint.setFlags(1);
        this.namePaint.setTextAlign(Paint.Align.CENTER);
        this.namePaint.setFakeBoldText(false);
        this.namePaint.setTextSize(this.largeTextSize);

        this.bannerPaint = new Paint();
        this.bannerPaint.setColor(-1);
        this.bannerPaint.setAntiAlias(true);
        this.bannerPaint.setFlags(1);
        this.bannerPaint.setTextAlign(Paint.Align.CENTER);
        this.bannerPaint.setFakeBoldText(true);
        this.bannerPaint.setTextSize(this.largeTextSize);

        this.bigRedPaint = new Paint();
        this.bigRedPaint.setColor(-65536);
        this.bigRedPaint.setAntiAlias(true);
        this.bigRedPaint.setFlags(1);
        this.bigRedPaint.setTextAlign(Paint.Align.CENTER);
        this.bigRedPaint.setFakeBoldText(true);
        this.bigRedPaint.setTextSize(60F * this.scaleX);

        this.whiteBoldPaint = new Paint();
        this.whiteBoldPaint.setColor(-1);
        this.whiteBoldPaint.setAntiAlias(true);
        this.whiteBoldPaint.setFlags(1);
        this.whiteBoldPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteBoldPaint.setFakeBoldText(true);
        this.whiteBoldPaint.setTextSize(24F * this.scaleX);

        this.modePaint = new Paint();
        this.modePaint.setColor(-256);
        this.modePaint.setAntiAlias(true);
        this.modePaint.setFlags(1);
        this.modePaint.setTextAlign(Paint.Align.LEFT);
        this.modePaint.setTextSize(16F * this.scaleX);

        this.rightYellowPaint = new Paint();
        this.rightYellowPaint.setColor(-256);
        this.rightYellowPaint.setAntiAlias(true);
        this.rightYellowPaint.setFlags(1);
        this.rightYellowPaint.setTextAlign(Paint.Align.RIGHT);
        this.rightYellowPaint.setTextSize(16F * this.scaleX);

        this.redBoldPaint = new Paint();
        this.redBoldPaint.setColor(-65536);
        this.redBoldPaint.setAntiAlias(true);
        this.redBoldPaint.setFlags(1);
        this.redBoldPaint.setTextAlign(Paint.Align.CENTER);
        this.redBoldPaint.setFakeBoldText(true);
        this.redBoldPaint.setTextSize(this.largeTextSize);

        this.paintBlackMedium2 = new Paint();
        this.paintBlackMedium2.setColor(-16777216);
        this.paintBlackMedium2.setAntiAlias(true);
        this.paintBlackMedium2.setFlags(1);
        this.paintBlackMedium2.setTextAlign(Paint.Align.CENTER);
        this.paintBlackMedium2.setTextSize(this.mediumTextSize);

        this.themeTextPaint = new Paint();
        if (this.game.plainMode) {
            this.themeTextPaint.setColor(-11141120);
        } else {
            this.themeTextPaint.setColor(-1);
        }
        this.themeTextPaint.setAntiAlias(true);
        this.themeTextPaint.setFlags(1);
        this.themeTextPaint.setTextAlign(Paint.Align.CENTER);
        this.themeTextPaint.setTextSize(this.largeTextSize);

        this.statusPaint = new Paint();
        this.statusPaint.setColor(-16711936);
        this.statusPaint.setAntiAlias(true);
        this.statusPaint.setFlags(1);
        this.statusPaint.setTextAlign(Paint.Align.CENTER);
        this.statusPaint.setFakeBoldText(false);
        this.statusPaint.setTextSize(this.mediumTextSize);

        this.whiteSmallPaint = new Paint();
        this.whiteSmallPaint.setColor(-1);
        this.whiteSmallPaint.setAntiAlias(true);
        this.whiteSmallPaint.setFlags(1);
        this.whiteSmallPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteSmallPaint.setFakeBoldText(false);
        this.whiteSmallPaint.setTextSize(12.0F * this.iconScale);

        this.dreamPaint = new Paint();
        this.dreamPaint.setColor(-3730043);
        this.dreamPaint.setAntiAlias(true);
        this.dreamPaint.setFlags(1);
        this.dreamPaint.setTextAlign(Paint.Align.CENTER);
        this.dreamPaint.setFakeBoldText(false);
        this.dreamPaint.setTextSize(this.mediumTextSize);

        this.fiercePaint = new Paint();
        this.fiercePaint.setColor(-16711936);
        this.fiercePaint.setAntiAlias(true);
        this.fiercePaint.setFlags(1);
        this.fiercePaint.setTextAlign(Paint.Align.CENTER);
        this.fiercePaint.setFakeBoldText(false);
        this.fiercePaint.setTextSize(this.mediumTextSize);

        this.whiteTextPaint = new Paint();
        this.whiteTextPaint.setColor(-1);
        this.whiteTextPaint.setAntiAlias(true);
        this.whiteTextPaint.setFlags(1);
        this.whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteTextPaint.setFakeBoldText(false);
        this.whiteTextPaint.setTextSize(this.mediumTextSize);

        this.shaderPaint = new Paint();
        this.shaderPaint.setColor(-16711936);
        this.shaderPaint.setAntiAlias(true);
        this.shaderPaint.setStrokeWidth(2.0F);
        this.shaderPaint.setFlags(1);
        this.shaderPaint.setStyle(Paint.Style.FILL);

        this.gradientPaint = new Paint();
        this.gradientPaint.setColor(-16711936);
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setStrokeWidth(2.0F);
        this.gradientPaint.setFlags(1);
        this.gradientPaint.setStyle(Paint.Style.FILL);

        this.clockPaint = new Paint();
        if (this.game.plainMode) {
            this.clockPaint.setColor(-6750208);
        } else {
            this.clockPaint.setColor(-256);
        }
        this.clockPaint.setAntiAlias(true);
        this.clockPaint.setFlags(1);
        this.clockPaint.setTextAlign(Paint.Align.CENTER);
        this.clockPaint.setTextSize(this.mediumTextSize);

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setColor(-16776961);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFlags(1);
        this.bitmapPaint.setTextAlign(Paint.Align.CENTER);
        this.bitmapPaint.setTextSize(this.labelTextSize);

        this.iconPaint = new Paint();
        this.iconPaint.setColor(-16776961);
        this.iconPaint.setAntiAlias(true);
        this.iconPaint.setFlags(1);
        this.iconPaint.setTextAlign(Paint.Align.CENTER);
        this.iconPaint.setTextSize(this.mediumTextSize);

        this.rolePaint = new Paint();
        this.rolePaint.setColor(-16776961);
        this.rolePaint.setAntiAlias(true);
        this.rolePaint.setFlags(1);
        this.rolePaint.setTextAlign(Paint.Align.CENTER);
        this.rolePaint.setColor(-16711936);
        this.rolePaint.setTextSize(this.hugeTextSize);
        // The gradient is in unscaled pixels with evenly spaced colors (null positions). It
        // repeats every 100 px along the diagonal, and on shaderPaint the shader replaces the
        // solid color set above.
        this.gradientShader = new LinearGradient(0.0F, 0.0F, 100.0F, 100.0F,
                new int[]{-65536, -16711936, -16776961, -256}, null,
                android.graphics.Shader.TileMode.REPEAT);

        this.shaderPaint.setShader(this.gradientShader);

        this.paintRedCenter = new Paint();
        this.paintRedCenter.setColor(-65536);
        this.paintRedCenter.setAntiAlias(true);
        this.paintRedCenter.setFlags(1);
        this.paintRedCenter.setTextAlign(Paint.Align.CENTER);
        this.paintRedCenter.setTextSize(this.largeTextSize);

        this.paintRedSmall = new Paint();
        this.paintRedSmall.setColor(-65536);
        this.paintRedSmall.setAntiAlias(true);
        this.paintRedSmall.setFlags(1);
        this.paintRedSmall.setTextAlign(Paint.Align.CENTER);
        this.paintRedSmall.setTextSize(this.buttonRadius);

        this.labelPaint = new Paint();
        this.labelPaint.setColor(-1);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setFlags(1);
        this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setTextSize(this.buttonRadius);

        this.paintWhiteMedium = new Paint();
        boolean isDark = this.game.plainMode;
        this.paintWhiteMedium.setColor(-1);
        this.paintWhiteMedium.setAntiAlias(true);
        this.paintWhiteMedium.setFlags(1);
        this.paintWhiteMedium.setTextAlign(Paint.Align.CENTER);
        this.paintWhiteMedium.setFakeBoldText(false);
        this.paintWhiteMedium.setTextSize(this.mediumTextSize);

        this.paintWhiteMedium2 = new Paint();
        boolean isDark2 = this.game.plainMode;
        this.paintWhiteMedium2.setColor(-1);
        this.paintWhiteMedium2.setAntiAlias(true);
        this.paintWhiteMedium2.setFlags(1);
        this.paintWhiteMedium2.setTextAlign(Paint.Align.CENTER);
        this.paintWhiteMedium2.setFakeBoldText(false);
        this.paintWhiteMedium2.setTextSize(this.smallTextSize);

        this.textPaint = new Paint();
        this.textPaint.setColor(-16777216);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setFlags(1);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(this.mediumTextSize);

        this.paintBlackCenter = new Paint();
        this.paintBlackCenter.setColor(-16777216);
        this.paintBlackCenter.setAntiAlias(true);
        this.paintBlackCenter.setFlags(1);
        this.paintBlackCenter.setTextAlign(Paint.Align.CENTER);
        this.paintBlackCenter.setTextSize(this.largeTextSize);

        this.framePaint = new Paint();
        this.framePaint.setColor(1711276032);
        this.framePaint.setAntiAlias(true);
        this.framePaint.setFlags(1);
        this.framePaint.setTextAlign(Paint.Align.CENTER);
        this.framePaint.setTextSize(15.0F);
        this.framePaint.setStyle(Paint.Style.FILL);

        this.yellowLabelPaint = new Paint();
        this.yellowLabelPaint.setColor(-256);
        this.yellowLabelPaint.setAntiAlias(true);
        this.yellowLabelPaint.setFlags(1);
        this.yellowLabelPaint.setTextAlign(Paint.Align.CENTER);
        this.yellowLabelPaint.setTextSize(this.buttonRadius);

        // Asset bitmaps are loaded at their final drawn size, so they depend on the scale fields
        // set above.
        this.background = this.game.loadAssetBitmap("vlittlezhua.png",
                25F * this.iconScale, 22F * this.iconScale);
        this.playerAreaBitmap = this.game.loadAssetBitmap("vp1qu.png", 112F * this.iconScale,
                88F * this.iconScale);
        this.aiBitmap = this.game.loadAssetBitmap("vaiqu.png", this.bigCardWidth,
                this.baseSize);

        this.actionButtonIcon = createButtonBitmap("bok.png", true,
                40F * this.scaleX, 32F * this.baseScaleY);
        this.cancelButton = createButtonBitmap("bcancel.png", true,
                40F * this.scaleX, 32F * this.baseScaleY);
        this.discardButton = createButtonBitmap("bend.png", true,
                40F * this.scaleX, 32F * this.baseScaleY);
        this.confirmDisabled = createButtonBitmap("bok2.png", false,
                40F * this.scaleX, 32F * this.baseScaleY);
        this.cancelDisabled = createButtonBitmap("bcancel2.png", false,
                40F * this.scaleX, 32F * this.baseScaleY);
        this.discardDisabled = createButtonBitmap("bend2.png", false,
                40F * this.scaleX, 32F * this.baseScaleY);
        this.smallOkButton2 = createButtonBitmap("bok.png", true,
                43F * this.iconScale, 20F * this.iconScale);
        this.smallOkButton = createButtonBitmap("bok.png", true,
                43F * this.iconScale, 20F * this.iconScale);
        this.smallCancelButton = createButtonBitmap("bcancel.png", true,
                43F * this.iconScale, 20F * this.iconScale);

        // The three tall skill bitmaps span the full skill strip (2 * slotHalfHeight). The four
        // others span half of it.
        this.slot0Bitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight * 2F);
        this.slot2Bitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight * 2F);
        this.slot1Bitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight * 2F);

        this.slot1HalfBitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight);
        this.slot2HalfBitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight);
        this.slot3Bitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight);
        this.slot4Bitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.iconScale, this.slotHalfHeight);

        // Role icons draw their glyph with rolePaint, so these calls must follow rolePaint's setup
        // above.
        this.background3 = this.drawCardImage("主",
                "vzhu.png", this.iconScale * 18.0F, this.iconScale * 23.8F, this.rolePaint);
        this.loyalIcon = this.drawCardImage("忠", "vzhong.png",
                this.iconScale * 18.0F, this.iconScale * 23.8F, this.rolePaint);
        this.traitorIcon = this.drawCardImage("内", "vnei.png",
                this.iconScale * 18.0F, this.iconScale * 23.8F, this.rolePaint);
        this.rebelIcon = this.drawCardImage("反", "vfan.png",
                this.iconScale * 18.0F, this.iconScale * 23.8F, this.rolePaint);
        this.hiddenRoleIcon = this.drawCardImage("？", "vwei.png",
                this.iconScale * 18.0F, this.iconScale * 23.8F, this.rolePaint);
        this.healthFullIcon = this.loadIcon(1, "vtili.png", 12F * this.iconScale,
                11F * this.iconScale);
        this.healthEmptyIcon = this.loadIcon(2, "vtili2.png", 12F * this.iconScale,
                11F * this.iconScale);
        this.hiddenHealthIcon = this.loadIcon(3, "vtili3.png", 20F * this.iconScale,
                28F * this.iconScale);
        this.redPeachBitmap = this.game.loadResourceBitmap(2130837596, 14F * this.iconScale, 14F * this.iconScale);
        this.blackPeachBitmap = this.game.loadResourceBitmap(2130837595, 14F * this.iconScale, 14F * this.iconScale);
        this.diamondBitmap = this.game.loadResourceBitmap(2130837594, 14F * this.iconScale, 14F * this.iconScale);
        this.defaultIcon = this.game.loadResourceBitmap(2130837606, 14F * this.iconScale, 14F * this.iconScale);

        this.selfSelectableIcon = this.game.loadResourceBitmap(2130837614, this.bigCardWidth, this.currentSize);
        this.attackIcon = this.game.loadResourceBitmap(2130837617, this.bigCardWidth, this.currentSize);
        this.selfActiveIcon = this.game.loadResourceBitmap(2130837616, this.bigCardWidth, this.currentSize);
        this.selfOverlay3 = this.game.loadResourceBitmap(2130837615, this.bigCardWidth, this.currentSize);
        this.seatSelectableIcon = this.game.loadResourceBitmap(2130837614, this.bigCardWidth, this.baseSize);
        this.seatAttackIcon = this.game.loadResourceBitmap(2130837617, this.bigCardWidth, this.baseSize);
        this.seatActiveIcon = this.game.loadResourceBitmap(2130837616, this.bigCardWidth, this.baseSize);
        this.seatIdleIcon = this.game.loadResourceBitmap(2130837615, this.bigCardWidth, this.baseSize);

        // Needs labelPaint and closeWidth/closeHeight, so it must come after both are set.
        this.interceptButton = this.drawCardImage("截", "bcappic.png", this.closeWidth, this.closeHeight, this.labelPaint);
        this.background2 = this.game.loadAssetBitmap("vzongzi.png", 38F * this.iconScale, 38F * this.iconScale);
        this.portraitBitmap = this.game.loadResourceBitmap(2130837569, 50F * this.iconScale, (float) (70.4D * this.iconScale));

        this.aiCardBackground = this.game.loadResourceBitmap(2130837593, this.bigCardWidth, this.baseSize);
        this.playerCardBackground = this.game.loadResourceBitmap(2130837593, this.bigCardWidth, this.currentSize);
        this.markBitmap = this.game.loadResourceBitmap(2130837519, 60F * this.iconScale, 48F * this.iconScale);

        this.windIcon = this.game.loadResourceBitmap(2130837562, 220F * this.scaleX, 72F * this.baseScaleY);
        this.fogIcon = this.game.loadResourceBitmap(2130837561, 220F * this.scaleX, 72F * this.baseScaleY);

        // Keyed by card name, so two cards with the same name would share one entry, and the later
        // one wins.
        this.bitmapCache = new HashMap();

        // Reads GameData.cards[1] to [49]; index 0 is skipped, and the array must have at least 50
        // entries. Each icon is 50*scale by 70.4*scale, the same size as portraitBitmap.
        for (int i = 1; i <= 49; ++i) {
            this.bitmapCache.put(GameData.cards[i].name, this.createLetterIcon(GameData.cards[i].name, GameData.cards[i].kind,
                    this.cardSpacing, this.cardHeight));
        }
    }

    /**
     * The fills are placed from `gridRight`/`gridBottom`, but the lines are placed from the
     * arguments. The two only line up when `left`/`top` match those fields, and when right = left
     * + 9 * cellWidth and bottom = top + 4.5 * cellHeight.
     */
    private void drawBoardGrid(float left, float top, float right, float bottom, Canvas canvas) {
        this.fillPaint.setColor(-867706);
        canvas.drawRect(this.boardRect, this.fillPaint);
        int index = 0;

        int choiceId;
        int columnIndex;
        int rowIndex;
        for(; index < this.table.candidates.size(); ++index) {
            choiceId = (Integer)this.table.candidates.get(index);

            // Scans the whole grid to find the cell holding this choice index, so one index could
            // fill more than one cell.
            for(columnIndex = 0; columnIndex < 3; ++columnIndex) {
                for(rowIndex = 0; rowIndex < 3; ++rowIndex) {
                    if (this.cellIndexGrid[rowIndex][columnIndex] == index) {
                        // A marked choice takes the translucent overlay even when it is also the
                        // selected one. `selectedIndex` is compared as index + 1 because it is
                        // 1-based.
                        if ((Integer)this.table.candidateOwners.get(index) > 0) {
                            this.fillPaint.setColor(-1585414016);
                        } else if (index + 1 == this.selectedIndex && this.selectedIndex > 0) {
                            this.fillPaint.setColor(-1566428160);
                        } else {
                            this.fillPaint.setColor(-1544371578);
                        }

                        // Each cell is 3 * cellWidth wide and 1.5 * cellHeight tall, matching the
                        // inner lines drawn below.
                        Rect cellRect = new Rect((int)(this.gridRight + columnIndex * 3 * this.cellWidth), (int)(this.gridBottom + rowIndex * 1.5 * this.cellHeight), (int)(this.gridRight + (columnIndex + 1) * 3 * this.cellWidth), (int)(this.gridBottom + (rowIndex + 1) * 1.5 * this.cellHeight));
                        canvas.drawRect(cellRect, this.fillPaint);
                    }
                }
            }
        }

        canvas.drawLine(left, top, right, top, this.linePaint);
        canvas.drawLine(left, bottom, right, bottom, this.linePaint);
        canvas.drawLine(left, top, left, bottom, this.linePaint);
        canvas.drawLine(right, top, right, bottom, this.linePaint);
        // Inner lines at 1.5 and 3.0 cell heights and at 3 and 6 cell widths split a 9 x 4.5 block
        // into three rows and three columns.
        canvas.drawLine(left, (float)((double)top + (double)1.5F * (double)this.cellHeight), right, (float)((double)top + (double)1.5F * (double)this.cellHeight), this.linePaint);
        canvas.drawLine(left, (float)((double)top + (double)3.0F * (double)this.cellHeight), right, (float)((double)top + (double)3.0F * (double)this.cellHeight), this.linePaint);
        canvas.drawLine(left + 3.0F * this.cellWidth, top + 0.0F * this.cellHeight, left + 3.0F * this.cellWidth, (float)((double)top + (double)4.5F * (double)this.cellHeight), this.linePaint);
        canvas.drawLine(left + 6.0F * this.cellWidth, top + 0.0F * this.cellHeight, left + 6.0F * this.cellWidth, (float)((double)top + (double)4.5F * (double)this.cellHeight), this.linePaint);
        this.namePaint.setColor(-16776961);
        index = 0;

        // This loop ends only through the return once every choice name is drawn. `break drawName`
        // skips to the index increment.
        while(true) {
            String name;
            drawName: {
                if (index >= this.table.candidates.size()) {
                    return;
                }

                choiceId = (Integer)this.table.candidates.get(index);
                // During the hero selection stages, choice ids index `heroes2`. Otherwise they
                // index `heroes`.
                if (this.labelK != "选择武将" && this.skillName != "选主公" && this.skillName != "选将" && this.labelK != "选副将" && this.skillName != "选副将") {
                    name = GameData.heroes[choiceId].name;
                } else {
                    name = GameData.heroes2[choiceId].name;
                }

                // Names go in row-major order, three per row, centred in their cell. The last
                // branch takes every index from 6 up, so a tenth choice would land in a fourth
                // column.
                if (index >= 0 && index <= 2) {
                    this.drawCenteredText(name, (float)(left + 1.5 * this.cellWidth + index * 3 * this.cellWidth), (float)(top + 0.75 * this.cellHeight), canvas, this.namePaint);
                    break drawName;
                }

                if (index >= 3 && index <= 5) {
                    this.drawCenteredText(name, (float)(left + 1.5 * this.cellWidth + (index - 3) * 3 * this.cellWidth), (float)(top + 2.25 * this.cellHeight), canvas, this.namePaint);
                    break drawName;
                }

                this.drawCenteredText(name, (float)(left + 1.5 * this.cellWidth + (index - 6) * 3 * this.cellWidth), (float)(top + 3.75 * this.cellHeight), canvas, this.namePaint);
            }

            ++index;
        }
    }

    /**
     * cardId 0 draws nothing. The label is the rank, a space and at most the first two characters
     * of the name. For example, rank 10 with a four-character name gives "10 " plus two
     * characters.
     */
    private void drawCardLabel(int cardId, float x, float y, Canvas canvas, Paint paint) {
        if (cardId != 0) {
            String heroName = GameData.heroes[cardId].name;
            String suit = GameData.heroes[cardId].suit;
            String rank = GameData.heroes[cardId].rank;
            if (suit == "红桃") {
                this.currentIcon = this.redPeachBitmap;
            } else if (suit == "黑桃") {
                this.currentIcon = this.blackPeachBitmap;
            } else if (suit == "方块") {
                this.currentIcon = this.diamondBitmap;
            } else {
                this.currentIcon = this.defaultIcon;
            }

            // The suit icon sits 25 scaled units left of the text centre, and the text is shifted
            // 5 units right, so the two do not overlap.
            canvas.drawBitmap(this.currentIcon, x - 25.0F * this.scaleX, y - 6.0F * this.baseScaleY, (Paint)null);
            if (suit == "方块" || suit == "红桃") {
                paint.setColor(-65536);
            } else {
                paint.setColor(-16777216);
            }

            String label = rank + " ";
            String displayName = heroName.length() < 3 ? label + heroName : label + heroName.substring(0, 2);
            this.drawCenteredText(displayName, x + 5.0F * this.scaleX, y, canvas, paint);
        }
    }

    /**
     * Draws at most four health icons in a column, then uses a fifth position for overflow. In
     * plain mode a single placeholder replaces everything, behind drawNumberPair's numbers.
     */
    private void drawSoldierIcons(int health, int maxHealth, float x, float y, Canvas canvas) {
        int slot;
        if (this.game.plainMode) {
            canvas.drawBitmap(this.hiddenHealthIcon, x - 10.0F * this.iconScale, y - 9.0F * this.iconScale, (Paint)null);
        } else {
            // Slots 1 to 4 only. Slots up to `health` are full and the rest up to `maxHealth` are
            // empty.
            for(slot = 1; slot < 5 && slot <= maxHealth; ++slot) {
                if (slot <= health) {
                    canvas.drawBitmap(this.healthFullIcon, x - 6.0F * this.iconScale, y + (float)(slot - 1) * 11.0F * this.iconScale, (Paint)null);
                } else {
                    canvas.drawBitmap(this.healthEmptyIcon, x - 6.0F * this.iconScale, y + (float)(slot - 1) * 11.0F * this.iconScale, (Paint)null);
                }
            }

            if (health > 0) {
                if (maxHealth >= 5) {
                    this.countPaint.setColor(-256);
                    // Above five, four icons are already full, so the rest is shown as text. For
                    // example, health 7 shows "+3".
                    if (health > 5) {
                        this.drawCenteredText("+" + (health - 4), x, (float)(y + 49.5 * this.iconScale), canvas, this.countPaint);
                    } else if (health == 5) {
                        canvas.drawBitmap(this.healthFullIcon, x - 6.0F * this.iconScale, y + 44.0F * this.iconScale, (Paint)null);
                    } else {
                        canvas.drawBitmap(this.healthEmptyIcon, x - 6.0F * this.iconScale, y + 44.0F * this.iconScale, (Paint)null);
                    }
                }
            } else if (health < 0) {
                // Negative health is printed as the raw number. `countPaint` keeps whatever colour
                // it was last given, because only the `maxHealth >= 5` branch sets it.
                this.drawCenteredText("" + health, x, (float)(y + 49.5 * this.iconScale), canvas, this.countPaint);
            } else if (maxHealth == 5) {
                // At zero health, only a maximum of exactly 5 shows an empty fifth icon. Larger
                // maximums show nothing there.
                canvas.drawBitmap(this.healthEmptyIcon, x - 6.0F * this.iconScale, y + 44.0F * this.iconScale, (Paint)null);
            }

            // A maximum above five is printed near the top of the column, over the first icon.
            if (maxHealth > 5) {
                this.drawCenteredText("" + maxHealth, x, (float)(y + 5.5 * this.iconScale), canvas, this.countPaint);
            }

        }
    }

    private void setSeatName(int seatIndex, String name) {
        this.table.players[seatIndex].setMode(name);
    }

    /**
     * Lays out seat 1's hand for the current page. At most ten cards are drawn, and they overlap
     * so the row never exceeds 289 scaled units.
     */
    private void drawCardRow(Canvas canvas, float startX, float startY) {
        int cardCount = this.table.players[1].getHandCount();
        if (cardCount != 0) {
            float totalWidth = (float)cardCount;
            int slotIndex;
            // `slotIndex` is the 1-based hand slot. `totalWidth` is the card count on this page
            // (at most 10 on page 0), used to spread the row.
            if (this.pageIndex == 0) {
                slotIndex = 1;
                if (cardCount > 10) {
                    totalWidth = 10.0F;
                }
            } else {
                slotIndex = 11;
                if (cardCount > 10) {
                    totalWidth = (float)(cardCount - 10);
                }
            }

            // Example: cardSpacing 40, ten cards and scaleX 1 give 400, capped to 289. The step
            // below is then (289 - 40) / 9, about 27.7, so the cards overlap.
            float spacing = this.cardSpacing * totalWidth;
            if (spacing > 289.0F * this.scaleX) {
                spacing = 289.0F * this.scaleX;
            }

            // A single card would divide by zero here, so it gets a full card width as its step
            // instead.
            float offset = totalWidth == 1.0F ? this.cardSpacing : (spacing - this.cardSpacing) / (totalWidth - 1.0F);
            int displayIndex = 1;

            // Stops at the end of the hand or after ten drawn cards, whichever comes first.
            while(slotIndex <= this.table.players[1].getHandCount() && displayIndex <= 10) {
                int cardId = this.table.players[1].getSlotCard(slotIndex);
                String rank = GameData.heroes[cardId].rank;
                String suit = GameData.heroes[cardId].suit;
                String heroName = GameData.heroes[cardId].name;
                float x = startX + (float)(displayIndex - 1) * offset;
                // Bitmaps are looked up by hero name. A card without a cached bitmap leaves an
                // empty gap, because both counters still advance.
                Bitmap cardBitmap = (Bitmap)this.bitmapCache.get(heroName);
                if (cardBitmap != null) {
                    Boolean isSelected = false;
                    Boolean isEnabled = true;

                    for(int i = 0; i < this.selectedCards.size(); ++i) {
                        if ((Integer)this.selectedCards.get(i) == slotIndex) {
                            isSelected = true;
                            break;
                        }
                    }

                    float yOffset;
                    // Selected cards are raised, and the disabled check is skipped for them, so a
                    // selected card is never greyed.
                    if (isSelected) {
                        yOffset = startY - 8.0F * this.baseScaleY;
                    } else {
                        yOffset = startY;

                        for(int i = 0; i < this.disabledIndexes.size(); ++i) {
                            if ((Integer)this.disabledIndexes.get(i) == slotIndex) {
                                isEnabled = false;
                                break;
                            }
                        }
                    }

                    canvas.drawBitmap(cardBitmap, x, yOffset, (Paint)null);
                    if (suit == "红桃") {
                        this.currentIcon = this.redPeachBitmap;
                    } else if (suit == "黑桃") {
                        this.currentIcon = this.blackPeachBitmap;
                    } else if (suit == "方块") {
                        this.currentIcon = this.diamondBitmap;
                    } else {
                        this.currentIcon = this.defaultIcon;
                    }

                    if (suit != "红桃" && suit != "方块") {
                        this.textPaint.setColor(-16777216);
                        this.paintBlackLarge.setColor(-16777216);
                    } else {
                        this.textPaint.setColor(-65536);
                        this.paintBlackLarge.setColor(-65536);
                    }

                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    float iconX;
                    float textX;
                    float textY;
                    float iconY;
                    // The selected layout moves the suit icon and rank up by a quarter icon size,
                    // measured from `startY` rather than the raised `yOffset`. It also draws the
                    // `background` bitmap above the card.
                    if (isSelected) {
                        iconX = x + 3.0F * this.cardIconSize / 10.0F - 7.0F * this.iconScale;
                        iconY = startY + this.cardIconSize / 3.0F - this.cardIconSize / 4.0F - 8.0F * this.iconScale;
                        canvas.drawBitmap(this.currentIcon, iconX, iconY, (Paint)null);
                        textX = (float)(x + 0.3 * this.cardIconSize);
                        textY = startY + 3.0F * this.cardIconSize / 4.0F - this.cardIconSize / 4.0F;
                        this.drawCenteredText(rank, textX, textY, canvas, this.textPaint);
                        canvas.drawBitmap(this.background, x + 50.0F * this.iconScale / 4.0F, this.cell1Top - 18.0F * this.iconScale, (Paint)null);
                    } else {
                        iconX = x + 3.0F * this.cardIconSize / 10.0F - 7.0F * this.iconScale;
                        iconY = startY + this.cardIconSize / 3.0F - 8.0F * this.iconScale;
                        canvas.drawBitmap(this.currentIcon, iconX, iconY, (Paint)null);
                        textX = (float)(x + 0.3 * this.cardIconSize);
                        textY = startY + 3.0F * this.cardIconSize / 4.0F;
                        this.drawCenteredText(rank, textX, textY, canvas, this.textPaint);
                        // The translucent overlay covers exactly one card width and height at the
                        // card's drawn position.
                        if (!isSelected && !isEnabled) {
                            this.fillPaint.setColor(-1585414016);
                            Rect disabledRect = new Rect((int)x, (int)yOffset, (int)(this.cardSpacing + x), (int)(yOffset + this.cardHeight));
                            canvas.drawRect(disabledRect, this.fillPaint);
                        }
                    }
                }

                ++displayIndex;
                ++slotIndex;
            }
        }

    }

    /**
     * Draws the slot bitmap, then the translucent mark when `extras` holds 1 for this slot. Last
     * it always draws the active or idle overlay on top. Both `extras` and `buffers` must contain
     * `slot`.
     */
    private void drawSlotIcon(Canvas canvas, Bitmap bitmap, int slot, float x, float y, float width, float height) {
        int marked = (Integer)this.table.players[1].extras.get(slot);
        boolean isCurrent;
        // The slot counts as current when seat 1's rank equals the value stored in `buffers` for
        // this slot.
        if (this.table.players[1].heroId == (Integer)this.table.players[1].buffers.get(slot)) {
            isCurrent = true;
        } else {
            isCurrent = false;
        }

        canvas.drawBitmap(bitmap, x, y, (Paint)null);
        if (marked == 1) {
            this.fillPaint.setColor(-1585414016);
            Rect markRect = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));
            canvas.drawRect(markRect, this.fillPaint);
        }

        if (isCurrent) {
            canvas.drawBitmap(this.seatActiveIcon, x, y, (Paint)null);
        } else {
            canvas.drawBitmap(this.seatIdleIcon, x, y, (Paint)null);
        }

    }

    /**
     * Precedence is highlight overlay, then idle or selectable (only on seat 1's turn while the
     * game runs), then attack, then active seat. Seat 1 draws its icons at cardLeft/cell1Top, and
     * other seats use cardXs/cardYs.
     */
    private void drawSeatMarker(Canvas canvas, Player seat) {
        if (seat.seat == 1) {
            if (seat.dead) {
                this.fillPaint.setColor(-1585414016);
                canvas.drawRect(this.seatRect1, this.fillPaint);
            } else if (seat.threatLevel != -1 || this.table.currentSeat != 1 || this.table.finished) {
                if (seat.threatLevel == 1 && this.table.currentSeat == 1 && !this.table.finished) {
                    canvas.drawBitmap(this.selfSelectableIcon, this.cardLeft, this.cell1Top, (Paint)null);
                } else if (seat.threatLevel == 2) {
                    canvas.drawBitmap(this.attackIcon, this.cardLeft, this.cell1Top, (Paint)null);
                } else if (seat.seat == this.table.actingSeat) {
                    canvas.drawBitmap(this.selfActiveIcon, this.cardLeft, this.cell1Top, (Paint)null);
                }
            }
        } else if (seat.dead) {
            this.fillPaint.setColor(-1585414016);
            // Highlighted seat numbers outside 1 to 8 draw nothing.
            switch (seat.seat) {
                case 1:
                    canvas.drawRect(this.seatRect1, this.fillPaint);
                    break;
                case 2:
                    canvas.drawRect(this.seatRect2, this.fillPaint);
                    break;
                case 3:
                    canvas.drawRect(this.seatRect3, this.fillPaint);
                    break;
                case 4:
                    canvas.drawRect(this.seatRect4, this.fillPaint);
                    break;
                case 5:
                    canvas.drawRect(this.seatRect5, this.fillPaint);
                    break;
                case 6:
                    canvas.drawRect(this.seatRect6, this.fillPaint);
                    break;
                case 7:
                    canvas.drawRect(this.seatRect7, this.fillPaint);
                    break;
                case 8:
                    canvas.drawRect(this.seatRect8, this.fillPaint);
            }
        } else if (seat.threatLevel == -1 && this.table.currentSeat == 1 && !this.table.finished) {
            canvas.drawBitmap(this.seatIdleIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        } else if (seat.threatLevel == 1 && this.table.currentSeat == 1 && !this.table.finished) {
            canvas.drawBitmap(this.seatSelectableIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        } else if (seat.threatLevel == 2) {
            canvas.drawBitmap(this.seatAttackIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        } else if (seat.seat == this.table.actingSeat) {
            canvas.drawBitmap(this.seatActiveIcon, this.cardXs[seat.seat], this.cardYs[seat.seat], (Paint)null);
        }

    }

    private void drawConnector(Canvas canvas, String skillName, int fromSeat, int toSeat) {
        float startX;
        float startY;
        // Each seat's anchor is the centre of its cell. A seat number outside 1 to 8 returns
        // without drawing.
        switch (fromSeat) {
            case 1:
                startX = (this.boardLeft + this.cell1Right) / 2.0F;
                startY = (this.cell1Top + this.bottomEdge) / 2.0F;
                break;
            case 2:
                startX = (this.cardLeft + this.cell2Right) / 2.0F;
                startY = (this.slot2Top + this.cell2Bottom) / 2.0F;
                break;
            case 3:
                startX = (this.cell3Left + this.cell3Right) / 2.0F;
                startY = (this.slot3Top + this.cell3Bottom) / 2.0F;
                break;
            case 4:
                startX = (this.cell4Left + this.cell4Right) / 2.0F;
                startY = (this.slot4Top + this.cell4Bottom) / 2.0F;
                break;
            case 5:
                startX = (this.cell5Left + this.cell5Right) / 2.0F;
                startY = (this.slot5Top + this.cell5Bottom) / 2.0F;
                break;
            case 6:
                startX = (this.cell6Left + this.cell6Right) / 2.0F;
                startY = (this.slot6Top + this.cell6Bottom) / 2.0F;
                break;
            case 7:
                startX = (this.cell7Left + this.cell7Right) / 2.0F;
                startY = (this.slot7Top + this.cell7Bottom) / 2.0F;
                break;
            case 8:
                startX = (this.cell8Left + this.cell8Right) / 2.0F;
                startY = (this.slot8Top + this.cell8Bottom) / 2.0F;
                break;
            default:
                return;
        }

        float endX;
        float endY;
        // Same anchors as the source switch above, so a connector runs centre to centre.
        switch (toSeat) {
            case 1:
                endX = (this.boardLeft + this.cell1Right) / 2.0F;
                endY = (this.cell1Top + this.bottomEdge) / 2.0F;
                break;
            case 2:
                endX = (this.cardLeft + this.cell2Right) / 2.0F;
                endY = (this.slot2Top + this.cell2Bottom) / 2.0F;
                break;
            case 3:
                endX = (this.cell3Left + this.cell3Right) / 2.0F;
                endY = (this.slot3Top + this.cell3Bottom) / 2.0F;
                break;
            case 4:
                endX = (this.cell4Left + this.cell4Right) / 2.0F;
                endY = (this.slot4Top + this.cell4Bottom) / 2.0F;
                break;
            case 5:
                endX = (this.cell5Left + this.cell5Right) / 2.0F;
                endY = (this.slot5Top + this.cell5Bottom) / 2.0F;
                break;
            case 6:
                endX = (this.cell6Left + this.cell6Right) / 2.0F;
                endY = (this.slot6Top + this.cell6Bottom) / 2.0F;
                break;
            case 7:
                endX = (this.cell7Left + this.cell7Right) / 2.0F;
                endY = (this.slot7Top + this.cell7Bottom) / 2.0F;
                break;
            case 8:
                endX = (this.cell8Left + this.cell8Right) / 2.0F;
                endY = (this.slot8Top + this.cell8Bottom) / 2.0F;
                break;
            default:
                return;
        }

        // Attack-style skills get a red gradient, healing ones a pink gradient, and the rest a
        // yellow one. A new shader is built each call because the endpoints change.
        if (skillName != "杀" && skillName != "决斗" && skillName != "火攻" && skillName != "借刀" && skillName != "南蛮入侵" && skillName != "万箭齐发" && skillName != "离间" && skillName != "刚烈" && skillName != "流离" && skillName != "天香" && skillName != "反间" && skillName != "乱武" && skillName != "雷击" && skillName != "激将") {
            if (skillName == "桃园" || skillName == "青囊" || skillName == "桃") {
                this.gradientShader2 = new LinearGradient(startX, startY, endX, endY, -65383, -26113, Shader.TileMode.REPEAT);
            } else {
                this.gradientShader2 = new LinearGradient(startX, startY, endX, endY, -256, -52, Shader.TileMode.REPEAT);
            }
        } else {
            this.gradientShader2 = new LinearGradient(startX, startY, endX, endY, -65536, -6946816, Shader.TileMode.REPEAT);
        }

        this.gradientPaint.setShader(this.gradientShader2);
        canvas.drawLine(startX, startY, endX, endY, this.gradientPaint);
    }

    // A target of 9 means every seat; larger values pack several target seats as decimal digits.
    private void drawConnectors(Canvas canvas, String skillName, int fromSeat, int toSeat, int extra) {
        // A zero source or target draws nothing.
        if (fromSeat != 0 && toSeat != 0 && skillName != "") {
            int targetSeat;
            int extraSeat;
            if (toSeat < 9) {
                drawConnector(canvas, skillName, fromSeat, toSeat);
            } else if (toSeat == 9) {
                for(targetSeat = 1; targetSeat <= 8; ++targetSeat) {
                    if (!this.table.players[targetSeat].dead) {
                        this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                    }
                }
            } else if (toSeat > 9) {
                // Packed targets are read from the ten-thousands, thousands, hundreds and tens
                // digits, and digits outside 1 to 8 are skipped. Example: 20305 draws to seats 2
                // and 3.
                targetSeat = toSeat / 10000;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }

                extraSeat = toSeat % 10000;
                targetSeat = extraSeat / 1000;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }

                extraSeat %= 1000;
                targetSeat = extraSeat / 100;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }

                // `toSeat` is overwritten with the last two digits. For 20305 it becomes 5, which
                // feeds the second hop below.
                toSeat = extraSeat % 100;
                targetSeat = toSeat / 10;
                if (targetSeat > 0 && targetSeat < 9) {
                    this.drawConnector(canvas, skillName, fromSeat, targetSeat);
                }
            }

            // Draws a second hop from the target to `extra`. It never draws for target 9, and for
            // packed targets it draws only when the last two digits are 1 to 8.
            if (toSeat > 0 && toSeat < 9 && extra > 0 && extra < 9) {
                this.drawConnector(canvas, skillName, toSeat, extra);
            }
        }

    }

	// 点击技能牌时切换其选中状态，并准备相应的选择提示
	private void handleSkill(CardInfo card) {
		// Cards with type 0 never react to a tap.
		if (card.category == 0)
			return;
		String name = card.name;
		Action action = new Action();
		// These two cards only show an info dialog, and only when the text is non-empty; their
		// state never changes.
		if (name == "不屈") {
			String str = player.describeLostCards();
			if (str != "")
				showMessage(str, "不屈牌信息");
		} else if (name == "化身") {
			String str = player.huashenInfo();
			if (str != "")
				showMessage(str, "化身牌信息");
		} else if (card.state == 2) {
			player.resetCardFlags();
			card.state = 1;
			if (skillName == "黄天" || skillName == "驱虎" || skillName == "天义")
				skillName = "";
			table.conversionMode = 0;
			table.dragonSoulMode = 0;
			// On the player's own turn with no response pending, deselecting drops the skill
			// context entirely.
			if ((table.waitSecs == 0) && (table.turnState == 1))
				skillName = "";
			// cancelDimeng runs only while responding, where the line above has left skillName
			// unchanged.
			if (skillName == "缔盟") {
				if (table.waitSecs > 0)
					controller.cancelDimeng();
			}
			subName = "";
			resetState();
			computeOptions(skillName, "");
		} else if (card.state == 1) {
			player.resetCardFlags();
			// Set after resetSkillState so that call cannot undo this selection.
			card.state = 2;
			resetState();
			subName = "";
			if (name == "蛊惑") {
				cardCountB = 0;
				cardCountA = 0;
				subName = "蛊惑";
				selectedSlot = 0;
				table.conversionCard = "";
				// With no response pending, conversionMode 1 lets the player choose which card to
				// convert to.
				if (table.waitSecs == 0) {
					skillName = "";
					table.conversionMode = 1;
					computeOptions("", subName);
				} else if (table.waitSecs > 0) {
					computeOptions(skillName, subName);
					// Responses with only one valid card resolve at once with the forced card;
					// demands answered by 杀 switch to free conversion instead.
					if ((skillName == "被杀") || (skillName == "被万箭")
							|| (skillName == "被护驾")) {
						table.conversionCard = "闪";
						resolveCard(0);
					} else if ((skillName == "被决斗") || (skillName == "被南蛮")
							|| (skillName == "青龙偃月刀")
							|| (skillName == "被借刀")
							|| (skillName == "被激将攻")
							|| (skillName == "被激将防"))
						table.conversionMode = 1;
					else if (skillName == "无懈") {
						table.conversionCard = "无懈可击";
						resolveCard(0);
					} else if (skillName == "救命") {
						// When rescuing oneself the player chooses the card; otherwise only 桃 is
						// valid.
						if (table.dyingState == 1)
							table.conversionMode = 1;
						else {
							table.conversionCard = "桃";
							resolveCard(0);
						}
					}
				}
			} else if (name == "颂词") {
				subName = "颂词";
				selectedIndex = 0;
				skillName = "颂词";
				message = "请选择【颂词】的对象";
				player.pickTarget(action);
				computeOptions("", subName);
			} else if (name == "堰守") {
				subName = "堰守";
				selectedIndex = 0;
				skillName = "堰守";
				message = "请选择【堰守】的对象";
				player.markMaxHpTargets();
				computeOptions("", subName);
			} else if (name == "奇策") {
				cardCountB = 0;
				cardCountA = 0;
				subName = "奇策";
				selectedSlot = 0;
				table.conversionCard = "";
				skillName = "";
				table.conversionMode = 1;
				computeOptions("", subName);
			} else if (name == "龙魂") {
				cardCountB = 0;
				cardCountA = 0;
				subName = "龙魂";
				selectedAction = 0;
				selectedCards.clear();
				chosenIds.clear();
				disabledIndexes.clear();
				table.dragonSoulMode = 0;
				table.dragonSoulCard = "";
				waiting = false;
				if (table.waitSecs == 0) {
					skillName = "";
					table.dragonSoulMode = 1;
					message = "【请选择龙魂名称】";
					computeOptions("", subName);
				} else if (table.waitSecs > 0) {
					// The pending response decides the card 龙魂 stands in for, e.g. being targeted
					// by 杀 yields 闪.
					if ((skillName == "被杀") || (skillName == "被万箭"))
						table.dragonSoulCard = "闪";
					else if ((skillName == "被决斗") || (skillName == "被南蛮")
							|| (skillName == "青龙偃月刀")
							|| (skillName == "被借刀")
							|| (skillName == "被激将攻")
							|| (skillName == "被激将防"))
						table.dragonSoulCard = "火杀";
					else if (skillName == "无懈")
						table.dragonSoulCard = "无懈可击";
					else if (skillName == "救命")
						table.dragonSoulCard = "桃";
					// Built after the mapping above, so it names the card chosen for this
					// response.
					message = table.dragonSoulCard + "(龙魂)【请选牌】";
					computeOptions(skillName, subName);
				}
			} else if (name == "急袭") {
				cardCountB = 0;
				cardCountA = 0;
				skillName = "急袭选牌";
				subName = "";
				selectedIndex = 0;
				clickedSlot = 0;
				selectedCards.clear();
				chosenIds.clear();
				disabledIndexes.clear();
				waiting = false;
				table.candidates.clear();
				// Candidates are copied from the discard list; each element must be an Integer or
				// the cast throws.
				for (int i = 0; i < player.discardCards.size(); i++) {
					table.candidates.add((Integer) player.discardCards.get(i));
				}
				message = "请选择急袭的牌和对象";
				computeOptions(skillName, "");

			} else if (name == "排异") {
				cardCountB = 0;
				cardCountA = 0;
				skillName = "";
				subName = "排异";
				selectedIndex = 0;
				clickedSlot = 0;
				selectedCards.clear();
				chosenIds.clear();
				disabledIndexes.clear();
				waiting = false;
				table.candidates.clear();
				// Same as 急袭, but the candidates come from bonusIds.
				for (int i = 0; i < player.bonusIds.size(); i++) {
					table.candidates.add((Integer) player.bonusIds.get(i));
				}
				message = "请选择排异的牌和对象";
				computeOptions(skillName, subName);
			} else if (name == "直谏") {
				skillName = "直谏";
				subName = "直谏";
				message = "请选择直谏的装备牌";
				computeOptions(skillName, subName);
			} else if (name == "挑衅") {
				skillName = "挑衅";
				subName = "";
				message = "请选择挑衅的对象";
				player.findTiaoxinTargets(action);
				computeOptions(skillName, "");
			} else if (name == "强袭") {
				message = "确认:掉血强袭/取消:武器强袭";
				skillName = "强袭决定";
				subName = "";
				computeOptions("决定", "");
			} else if (name == "火计") {
				subName = name;
				computeOptions("", subName);
				message = "请选择火攻的牌和对象！";
			} else if (name == "缔盟") {
				table.firstTarget = 0;
				table.secondTarget = 0;
				skillName = "缔盟";
				subName = "缔盟";
				if (player.findDimengTargets(action))
					message = "请选择【缔盟】的两名其他角色";
				else
					message = "【缔盟】须选择两名角色才可发动";
				computeOptions("", subName);
			} else if (name == "挑拨") {
				table.firstTarget = 0;
				table.secondTarget = 0;
				skillName = "挑拨";
				subName = "挑拨";
				controller.cache.findTargets(player, "挑拨", action);
				message = "请选择【挑拨】的两名其他角色";
				computeOptions("", subName);
			} else if (name == "黄天") {
				skillName = "";
				subName = name;
				computeOptions(skillName, subName);
				message = "请选择黄天的牌和对象";
			} else if (name == "制霸") {
				skillName = "";
				subName = name;
				computeOptions(skillName, subName);
				message = "请选择制霸的牌和对象";
			} else if (name == "离魂") {
				skillName = "离魂";
				subName = "离魂";
				computeOptions(skillName, "");
				message = "请选择离魂的牌和对象";
			} else if (name == "苦肉") {
				skillName = "苦肉决定";
				subName = "";
				computeOptions("决定", "");
				message = "是否发动【苦肉】？";
				card.state = 2;
			} else if (name == "酒诗") {
				// 酒诗 acts at once instead of waiting for targets, then clears its own selection
				// below.
				if ((skillName == "救命") && (table.dyingState == 1) && (!player.facedDown))
					table.pendingAction = 16;
				else if ((table.turnState == 1) && (table.waitSecs == 0) && (player.turnCount == 0)
						&& (!player.facedDown)) {
					player.triggerSkill("酒诗", 1);
					computeOptions("", "");
				}
				card.state = 0;
			} else if (name == "神愤") {
				skillName = "神愤决定";
				subName = "";
				computeOptions("决定", "");
				message = "是否发动【神愤】？";
				card.state = 2;
			} else if (name == "乱武") {
				skillName = "乱武决定";
				subName = "";
				computeOptions("决定", "");
				message = "是否发动【乱武】？";
				card.state = 2;
			} else if (name == "护驾") {
				subName = name;
				// Ask counters restart so the request goes round from the start; pendingAction 13
				// hands the asking to the game flow.
				table.askedCount = 0;
				table.askedIndex = 0;
				card.state = 0;
				computeOptions("护驾", "");
				table.pendingAction = 13;
			} else if (name == "反间") {
				skillName = "反间";
				if (!player.triggerSkill("反间")) {
					subName = "";
					skillName = "";
					card.state = 0;
				} else
					computeOptions(skillName, "");
			} else if (name == "黩武") {
				resetState();
				subName = name;
				skillName = "黩武";
				player.duWu(selectedCards);
				message = "请选择黩武的牌和对象！";
				computeOptions(skillName, subName);
			} else if (name == "无前") {
				if (player.findWuqianTargets(action)) {
					skillName = "无前";
					message = "请选择无前的对象";
					computeOptions(skillName, "");
				} else {
					message = "没有无前的对象！";
					subName = "";
					skillName = "";
					card.state = 0;
				}
			} else if (name == "攻心") {
				if (player.chooseCardHolderTarget(action)) {
					skillName = "攻心";
					message = "请选择攻心的对象";
					computeOptions(skillName, "");
				} else {
					message = "没有攻心的对象！";
					subName = "";
					skillName = "";
					card.state = 0;
				}
			} else if (name == "激将") {
				subName = name;
				table.askedCount = 0;
				table.askedIndex = 0;
				// While answering one of these demands, 激将 asks others for the card via
				// pendingAction 14; otherwise it starts a 杀 of its own.
				if ((skillName == "被南蛮") || (skillName == "被决斗")
						|| (skillName == "被借刀") || (skillName == "被乱武")) {
					computeOptions(skillName, "激将");
					card.state = 0;
					table.pendingAction = 14;
				} else {
					skillName = "杀";
					if (!controller.cache.findTargets(player, "杀", action)) {
						message = "没有可杀的对象！";
					} else {
						table.killTarget = 0;
						message = "请选择要杀(激将)的对象！";
					}
				}
				computeOptions(skillName, subName);
			} else if (name == "仁德") {
				skillName = "仁德";
				message = "请选择仁德的手牌和角色";
				computeOptions(skillName, "");
			} else if (name == "离间") {
				if (player.canTriggerSkill("离间")) {
					skillName = "离间";
					subName = "离间";
					message = "请选择离间牌和对象(先点先出杀)";
					computeOptions(skillName, "");
				} else {
					skillName = "";
					card.state = 0;
				}
			} else if (name == "制衡") {
				message = "请选择【制衡】的牌！";
				skillName = "制衡";
				subName = "制衡";
				computeOptions(skillName, subName);
			} else if (name == "结姻") {
				if (player.canTriggerSkill("结姻")) {
					resetState();
					message = "请选择【结姻】的手牌和对象";
					skillName = "结姻";
					computeOptions(skillName, subName);
				} else {
					chosenIds.clear();
					selectedCards.clear();
					disabledIndexes.clear();
					skillName = "";
				}
				card.state = 2;
			} else if (name == "青囊") {
				if (player.canTriggerSkill("青囊")) {
					resetState();
					message = "请选择青囊的牌和对象";
					skillName = "";
					subName = "青囊";
					card.state = 2;
				} else {
					resetState();
					message = "没有青囊的对象";
					card.state = 0;
					subName = "";
					skillName = "";
				}
				computeOptions(skillName, subName);
			} else if (name == "眩惑") {
				resetState();
				message = "请选择眩惑的牌和对象";
				subName = "眩惑";
				card.state = 2;
				computeOptions("", subName);
			} else if (name == "驱虎") {
				skillName = "驱虎";
				computeOptions(skillName, "");
				message = "请选择驱虎拼点的手牌和对象";
			} else if (name == "咒缚") {
				skillName = "咒缚";
				subName = "咒缚";
				computeOptions("", subName);
				message = "请选择咒缚的手牌和对象";
			} else if (name == "伏杀") {
				skillName = "伏杀";
				subName = "伏杀";
				computeOptions("", subName);
				message = "请选择伏杀的手牌和对象";
			} else if (name == "陷阵") {
				subName = "陷阵";
				computeOptions("", subName);
				message = "请选择陷阵拼点的手牌和对象";
			} else if (name == "乱击") {
				skillName = "乱击";
				computeOptions(skillName, "");
				message = "请点击相同花色的两手牌";
			} else if (name == "连环") {
				skillName = "连环";
				subName = "连环";
				computeOptions(skillName, subName);
			} else if (name == "甘露") {
				skillName = "甘露";
				subName = "甘露";
				player.findTargetPair(action);
				computeOptions(skillName, subName);
				message = "请选择甘露的两名角色";
			} else if (name == "安恤") {
				skillName = "安恤";
				subName = "安恤";
				player.choosePairTargets(action);
				computeOptions(skillName, subName);
				message = "请选择安恤的两名其他角色";
			} else if (name == "天义") {
				skillName = "天义";
				computeOptions(skillName, "");
				message = "请选择天义拼点的手牌和对手";
			} else if (name == "双雄") {
				skillName = "决斗";
				subName = "双雄";
				computeOptions(skillName, subName);
			} else if (name == "明策") {
				skillName = "明策";
				subName = "明策";
				computeOptions("", subName);
				message = "请选择明策的牌和角色";
			} else if (name == "业炎") {
				skillName = "业炎";
				subName = "业炎";
				player.markAllTargets(action);
				table.firstTargetCount = 0;
				table.secondTargetCount = 0;
				table.thirdTargetCount = 0;
				computeOptions("", subName);
				message = "请选择" + skillName + "的对象（1~3名）";
			} else {
				subName = name;
				computeOptions(skillName, subName);
			}
			// Runs only after selecting a card, never after deselecting. The round is advanced at
			// phase 8, mode 22 while a local or remote action is pending, and this happens before
			// the cache is refreshed.
			if (table.turnState == 1) {
				if ((table.phase == 8) && (table.mode == 22)
						&& ((table.swapSelfPending) || (table.swapOpponentPending))) {
					controller.rounds.handleGateBattle();
				}
				controller.cache.skipDeadTurn();
			}
		}

	}

	/**
	 * Draws one skill slot: a state highlight, the picture on top of it, then the label, laid out
	 * according to mode.
	 */
	private void drawSkillCard(CardInfo skillCard, Bitmap picture, int mode,
			float left, float up, float right, float down, Canvas canvas) {
		if (skillCard != null) {
			if (skillCard.state == 1) {
				// Alpha 0xA1 is 161/255, about 63% opaque. The rectangle is drawn before the
				// bitmap, so it shows only where the picture is transparent.
				fillPaint.setColor(0xA1FF5809);
				Rect rect = new Rect((int) left, (int) up, (int) right,
						(int) down);
				canvas.drawRect(rect, fillPaint);
			} else if (skillCard.state == 2) {
				fillPaint.setColor(0xA1AE0000);
				Rect rect = new Rect((int) left, (int) up, (int) right,
						(int) down);
				canvas.drawRect(rect, fillPaint);
			}
		}
		canvas.drawBitmap(picture, left, up, null);
		if (skillCard != null) {
			// Skills that keep a count are shown in short form with the count, e.g. enduranceCount
			// 3 becomes "忍(3)". A count of 0 keeps the full name.
			String skillCardName = skillCard.name;
			// 带计数的技能牌显示缩写和数量
			if ((skillCardName == "忍戒") && (player.enduranceCount > 0))
				skillCardName = "忍(" + player.enduranceCount + ")";
			else if ((skillCardName == "化身") && (player.disguiseIds.size() > 0))
				skillCardName = "化(" + player.disguiseIds.size() + ")";
			else if ((skillCardName == "屯田") && (player.discardCards.size() > 0))
				skillCardName = "田(" + player.discardCards.size() + ")";
			else if ((skillCardName == "权计") && (player.bonusIds.size() > 0))
				skillCardName = "权(" + player.bonusIds.size() + ")";

			// Any mode other than 1, 2 or 3 draws the picture and highlight with no label.
			switch (mode) {
			case 1:
				// Two lines: the first character at 12·iconScale below the top and the rest at
				// 26·iconScale, e.g. "忍(3)" becomes "忍" over "(3)". An empty name makes substring
				// throw.
				drawCenteredText(skillCardName.substring(0, 1),
						(left + right) / 2F, up + 12 * iconScale, canvas,
						paintWhiteMedium);
				drawCenteredText(skillCardName.substring(1, skillCardName.length()),
						(left + right) / 2F, up + 26 * iconScale, canvas,
						paintWhiteMedium);
				break;
			// Modes 2 and 3 draw the same single line with the second paint.
			case 2:
				drawCenteredText(skillCardName, (left + right) / 2F,
						up + 10 * iconScale, canvas, paintWhiteMedium2);
				break;
			case 3:
				drawCenteredText(skillCardName, (left + right) / 2F,
						up + 10 * iconScale, canvas, paintWhiteMedium2);
				break;
			default:
				break;
			}
		}
	}

    /**
     * Draws the local hero panel. The background and portrait are always placed at
     * cardLeft/cell1Top rather than at left/top. drawMarkerEarly only moves the seat marker
     * earlier, before the plain-mode outline and the card row, which then draw over it. Either way
     * the marker is drawn exactly once.
     */
    private void drawHeroCard(Player hero, float left, float top, float right, float bottom, Canvas canvas) {
        canvas.drawBitmap(playerCardBackground, cardLeft, cell1Top, null);
        if (hero.drawMarkerEarly) {
            if (hero.avatar != null) {
                if (game.lrsjOn && hero.level != 0) {
                    canvas.drawBitmap(hero.frame, cardLeft, cell1Top, null);
                } else {
                    canvas.drawBitmap(hero.avatar, cardLeft, cell1Top, null);
                }
                drawHeroPortrait(hero, canvas);
                // The frame starts 40 units below top, leaving the strip above it uncovered.
                canvas.drawRoundRect(new RectF(cardLeft, 40.0F * iconScale + top, right, bottom), 1.0F, 1.0F, framePaint);
            }
            drawSeatMarker(canvas, hero);
        } else if (hero.avatar != null) {
            if (game.lrsjOn && hero.level != 0) {
                canvas.drawBitmap(hero.frame, cardLeft, cell1Top, null);
            } else {
                canvas.drawBitmap(hero.avatar, cardLeft, cell1Top, null);
            }
            drawHeroPortrait(hero, canvas);
            canvas.drawRoundRect(new RectF(cardLeft, 40.0F * iconScale + top, right, bottom), 1.0F, 1.0F, framePaint);
        }
        if (hero.fixed) {
            drawCenteredText("已行动", cardIconSize * 18 + left, cardIconSize + top, canvas, statusPaint);
        }
        if (game.plainMode) {
            // Outline of the hero panel and its skill rows
            float panelBottom = bannerHeight - iconScale * 25;
            // linePaint is shared, so the width goes back to 1 before the thinner skill-row
            // dividers.
            linePaint.setStrokeWidth(2);
            canvas.drawLine(left, top - iconScale * 6, right, top - iconScale * 6, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            canvas.drawLine(left, top - iconScale * 6, left, bottom, linePaint);
            canvas.drawLine(right, top - iconScale * 6, right, bottom, linePaint);
            canvas.drawLine(cell8Right, top - iconScale * 6, cell8Right, bottom, linePaint);
            canvas.drawLine(cardLeft, top - iconScale * 6, cardLeft, bottom, linePaint);
            linePaint.setStrokeWidth(1);
            canvas.drawLine(left, panelBottom - iconScale * 20, cell8Right, panelBottom - iconScale * 20, linePaint);
            canvas.drawLine(left, panelBottom - iconScale * 38, cell8Right, panelBottom - iconScale * 38, linePaint);
            canvas.drawLine(left, panelBottom - iconScale * 2, cell8Right, panelBottom - iconScale * 2, linePaint);
        }
        if (!autoPlay2 && !game.plainMode) {
            // Outside this case fillPaint keeps whatever colour it last had.
            fillPaint.setColor(1627389952);
        }
        drawCardRow(canvas, boardLeft + (scaleX * 93), bannerHeight - baseScaleY * 75);
        int maxHp = hero.maxHp;
        int hp = hero.hp;
        countPaint.setColor(-16777216);

        countPaint.setFakeBoldText(false);
        if (!hero.drawMarkerEarly) {
            drawSeatMarker(canvas, hero);
        }
        if (!game.plainMode) {
            canvas.drawBitmap(playerAreaBitmap, cardLeft - iconScale * 8, top - iconScale * 10, null);
        }
        // An id above 0 marks a filled slot. Otherwise the frame is drawn with no card.
        if (hero.slots[0].id > 0) {
            drawSkillCard(hero.slots[0], slot0Bitmap, 1, skillCol1X, slotTop, skillCol1X + iconScale * 25, slotTop + slotHalfHeight * 2, canvas);
        } else {
            drawSkillCard(null, slot0Bitmap, 1, skillCol1X, slotTop, skillCol1X + iconScale * 25, slotTop + slotHalfHeight * 2, canvas);
        }
        // Slots 1 and 4 share one column. When both are filled, each takes half the height: 2
        // marks the upper half and 3 the lower. Slot 4 is never drawn without slot 1.
        if (hero.slots[1].id > 0) {
            if (hero.slots[4].id > 0) {
                drawSkillCard(hero.slots[1], slot1HalfBitmap, 2, secondSlotX, slotTop, secondSlotX + iconScale * 25, slotTop + slotHalfHeight, canvas);
                drawSkillCard(hero.slots[4], slot4Bitmap, 3, secondSlotX, lowerSlotTop, secondSlotX + iconScale * 25, lowerSlotTop + slotHalfHeight, canvas);
            } else {
                drawSkillCard(hero.slots[1], slot1Bitmap, 1, secondSlotX, slotTop, secondSlotX + iconScale * 25, slotTop + slotHalfHeight * 2, canvas);
            }
        } else {
            drawSkillCard(null, slot1Bitmap, 1, secondSlotX, slotTop, secondSlotX + iconScale * 25, slotTop + slotHalfHeight * 2, canvas);
        }
        // Slots 2 and 3 share a column under the same rule. Slot 3 is never drawn without slot 2.
        if (hero.slots[2].id > 0) {
            if (hero.slots[3].id > 0) {
                drawSkillCard(hero.slots[2], slot2HalfBitmap, 2, thirdSlotX, slotTop, thirdSlotX + iconScale * 25, slotTop + slotHalfHeight, canvas);
                drawSkillCard(hero.slots[3], slot3Bitmap, 3, thirdSlotX, lowerSlotTop, thirdSlotX + iconScale * 25, lowerSlotTop + slotHalfHeight, canvas);
            } else {
                drawSkillCard(hero.slots[2], slot2Bitmap, 1, thirdSlotX, slotTop, thirdSlotX + iconScale * 25, slotTop + slotHalfHeight * 2, canvas);
            }
        } else {
            drawSkillCard(null, slot2Bitmap, 1, thirdSlotX, slotTop, thirdSlotX + iconScale * 25, slotTop + slotHalfHeight * 2, canvas);
        }
        if (game.plainMode) {
            // The hand count is only shown in plain mode.
            drawCenteredText(new StringBuilder(String.valueOf(hero.getHandCount())).toString(), right - iconScale * 9, (float) (bottom - 9.5 * iconScale), canvas, numberPaint);
        }
        if (table.markerTurns > 0) {
            canvas.drawBitmap(background2, boardLeft + scaleX * 352, slotTop, null);
        }
        // Status letters form two columns, at 22 and 70 units past scaleX * 382. Each column has
        // rows at 5, 15, 25 and 35 units below top.
        if (hero.attackBonus > 0) {
            drawCenteredText("乐", left + scaleX * 382 + iconScale * 22, top + iconScale * 5, canvas, statusPaint);
        }
        if (hero.armorBonus > 0) {
            drawCenteredText("闪", left + scaleX * 382 + iconScale * 22, top + iconScale * 15, canvas, statusPaint);
        }
        if (hero.attackBonus3 > 0) {
            drawCenteredText("断", left + scaleX * 382 + iconScale * 22, top + iconScale * 25, canvas, statusPaint);
        }
        if (hero.attackedThisTurn) {
            drawCenteredText("毒", left + scaleX * 382 + iconScale * 22, top + iconScale * 35, canvas, statusPaint);
        }
        if (hero.attackUsed) {
            drawCenteredText("麻", left + scaleX * 382 + iconScale * 70, top + iconScale * 5, canvas, statusPaint);
        }
        if (hero.hasActed) {
            drawCenteredText("禁", left + scaleX * 382 + iconScale * 70, top + iconScale * 15, canvas, statusPaint);
        }
        if (hero.cannotAttack) {
            drawCenteredText("连", left + scaleX * 382 + iconScale * 70, top + iconScale * 25, canvas, statusPaint);
        }
        if (hero.facedDown) {
            drawCenteredText("翻", left + scaleX * 382 + iconScale * 70, top + iconScale * 35, canvas, statusPaint);
        }
        if (hero.skillCount > 0) {
            // The top edge right of scaleX * 382 is split into fifths. With left 0, right 482 and
            // scaleX 1, the span is 100 and the dream label sits at 382 + 40 = 422.
            float dreamLabelX = left + scaleX * 382 + 2.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("梦(" + hero.skillCount + ")", dreamLabelX, top, canvas, dreamPaint);
        }
        if (hero.rageMarks > 0) {
            float fierceLabelX = left + scaleX * 382 + 3.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("暴(" + hero.rageMarks + ")", fierceLabelX, top, canvas, fiercePaint);
        }
        float statusLabelX;
        if (hero.attackBonus2 > 0) {
            statusLabelX = left + scaleX * 382 + 4.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("风", statusLabelX, top, canvas, whiteTextPaint);
        }
        if (hero.defenseBonus > 0) {
            statusLabelX = left + scaleX * 382 + 1.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("雾", statusLabelX, top, canvas, whiteTextPaint);
        }
        // This shares the 4/5 position with the wind label, so both draw on the same spot when
        // both apply.
        if (hero.delayed && hero.delayedUsed) {
            statusLabelX = left + scaleX * 382 + 4.0f * (right - left - scaleX * 382) / 5.0f;
            drawCenteredText("智", statusLabelX, top, canvas, fiercePaint);
        }
        if (hero.drawBonus > 0) {
            drawCenteredText("笔", scaleX * 386 + left, top, canvas, whiteTextPaint);
        }
        if (hero.bindCard > 0) {
            drawCenteredText("咒", right - 4.0f * iconScale, top, canvas, whiteTextPaint);
        }
        if (hero.delayed2 > 0) {
            drawCenteredText("伏", right - 8.0f * iconScale, top, canvas, whiteTextPaint);
        }
        float panelBottom = bannerHeight - iconScale * 25;
        // Skill rows use badge ids 28 to 31. They sit 54, 36, 18 and 0 units above panelBottom,
        // and a row whose skill value is 0 is skipped.
        drawHeroBadge(hero, canvas, 28, hero.weaponSlot, left, panelBottom - iconScale * 54);
        if (hero.weaponSlot > 0 && hero.centerCard.id > 0) {
            Rect skillRect;
            if (game.plainMode) {
                skillRect = new Rect((int) (scaleX * 0 + left), (int) (panelBottom - iconScale * 54), (int) (iconScale * 90 + left), (int) (panelBottom - iconScale * 36));
            } else {
                skillRect = new Rect((int) (scaleX * 8 + left), (int) (panelBottom - iconScale * 54), (int) (scaleX * 88 + left), (int) (panelBottom - iconScale * 36));
            }
            // This tint is drawn after the badge, so it covers any selection tint on the first
            // row. State 2 and state 1 get different colours, and state 0 adds none.
            if (hero.centerCard.state == 2) {
                fillPaint.setColor(-1582432256);
                canvas.drawRect(skillRect, fillPaint);
            } else if (hero.centerCard.state == 1) {
                fillPaint.setColor(-1577101303);
                canvas.drawRect(skillRect, fillPaint);
            }
        }
        drawHeroBadge(hero, canvas, 29, hero.armorSlot2, left, panelBottom - iconScale * 36);
        drawHeroBadge(hero, canvas, 30, hero.armorCount, left, panelBottom - iconScale * 18);
        drawHeroBadge(hero, canvas, 31, hero.armorLevel, left, panelBottom);
        drawSoldierIcons(hp, maxHp, right - iconScale * 9, top + iconScale * 25, canvas);
        // Roles are compared by reference, so a branch matches only when role holds the same
        // literal. An empty role draws the hidden icon. Any other value draws no icon.
        if (hero.faction != "") {
            if (hero.faction == "主公") {
                canvas.drawBitmap(background3, right - iconScale * 18, top, null);
            } else if (hero.faction == "内奸") {
                canvas.drawBitmap(traitorIcon, right - iconScale * 18, top, null);
            } else if (hero.faction == "忠臣") {
                canvas.drawBitmap(loyalIcon, right - iconScale * 18, top, null);
            } else if (hero.faction == "反贼") {
                canvas.drawBitmap(rebelIcon, right - iconScale * 18, top, null);
            }
        } else {
            canvas.drawBitmap(hiddenRoleIcon, right - iconScale * 18, top, null);
        }
        // The number pair uses the same anchor as the soldier icons and is drawn after them, so it
        // sits on top.
        drawNumberPair(hp, maxHp, right - iconScale * 9, top + iconScale * 25, canvas);
        if (hero.deathCounter > 0) {
            float restY = (top + bottom) / 2.0f;
            drawCenteredText("重整中(余" + hero.deathCounter + "回合)", (right + left) / 2.0f, restY, canvas, yellowLabelPaint);
        }
        boolean awakened = hero.doubled;
    }

    /**
     * Adds the form overlay for seats 1 to 8, and other seat values draw nothing. It needs
     * level above 0 and an avatarSmall even in alt-art mode, where badgeImage is drawn instead.
     * The overlay is anchored 55 units left of the seat's right edge and 60 above its bottom. The
     * badge sits 45 units left of the right edge at the seat's top.
     */
    private void drawHeroPortrait(Player hero, Canvas canvas) {
        int seatId = hero.seat;
        if (hero.level <= 0 || hero.avatarSmall == null) {
            return;
        }
        if (!game.lrsjOn) {
            switch (seatId) {
                case 1: canvas.drawBitmap(hero.avatarSmall, cell1Right - iconScale * 55, bottomEdge - iconScale * 60, null); return;
                case 2: canvas.drawBitmap(hero.avatarSmall, cell2Right - iconScale * 55, cell2Bottom - iconScale * 60, null); return;
                case 3: canvas.drawBitmap(hero.avatarSmall, cell3Right - iconScale * 55, cell3Bottom - iconScale * 60, null); return;
                case 4: canvas.drawBitmap(hero.avatarSmall, cell4Right - iconScale * 55, cell4Bottom - iconScale * 60, null); return;
                case 5: canvas.drawBitmap(hero.avatarSmall, cell5Right - iconScale * 55, cell5Bottom - iconScale * 60, null); return;
                case 6: canvas.drawBitmap(hero.avatarSmall, cell6Right - iconScale * 55, cell6Bottom - iconScale * 60, null); return;
                case 7: canvas.drawBitmap(hero.avatarSmall, cell7Right - iconScale * 55, cell7Bottom - iconScale * 60, null); return;
                case 8: canvas.drawBitmap(hero.avatarSmall, cell8Right - iconScale * 55, cell8Bottom - iconScale * 60, null); return;
                default: return;
            }
        }
        if (hero.badgeImage == null) {
            return;
        }
        switch (seatId) {
            case 1: canvas.drawBitmap(hero.badgeImage, cell1Right - iconScale * 45, cell1Top, null); return;
            case 2: canvas.drawBitmap(hero.badgeImage, cell2Right - iconScale * 45, slot2Top, null); return;
            case 3: canvas.drawBitmap(hero.badgeImage, cell3Right - iconScale * 45, slot3Top, null); return;
            case 4: canvas.drawBitmap(hero.badgeImage, cell4Right - iconScale * 45, slot4Top, null); return;
            case 5: canvas.drawBitmap(hero.badgeImage, cell5Right - iconScale * 45, slot5Top, null); return;
            case 6: canvas.drawBitmap(hero.badgeImage, cell6Right - iconScale * 45, slot6Top, null); return;
            case 7: canvas.drawBitmap(hero.badgeImage, cell7Right - iconScale * 45, slot7Top, null); return;
            case 8: canvas.drawBitmap(hero.badgeImage, cell8Right - iconScale * 45, slot8Top, null); return;
            default: return;
        }
    }

    /**
     * Draws one skill row and tints it by its id. A badgeValue of 0 draws nothing. cardTop is used
     * as the row's left x. The three lists must hold only Integer entries, or the casts throw.
     */
    private void drawHeroBadge(Player hero, Canvas canvas, int badgeId, int badgeValue, float cardTop, float lineY) {
        boolean selected;
        boolean disabled;
        boolean chosen;
        if (badgeValue == 0) {
            return;
        }
        int i = 0;
        while (true) {
            if (i >= selectedCards.size()) {
                selected = false;
                break;
            } else if (((Integer) selectedCards.get(i)).intValue() == badgeId) {
                selected = true;
                break;
            } else {
                i++;
            }
        }
        int i2 = 0;
        while (true) {
            if (i2 >= disabledIndexes.size()) {
                disabled = false;
                break;
            } else if (((Integer) disabledIndexes.get(i2)).intValue() == badgeId) {
                disabled = true;
                break;
            } else {
                i2++;
            }
        }
        int i3 = 0;
        while (true) {
            if (i3 >= chosenIds.size()) {
                chosen = false;
                break;
            } else if (((Integer) chosenIds.get(i3)).intValue() == badgeId) {
                chosen = true;
                break;
            } else {
                i3++;
            }
        }
        // In plain mode the row spans 90 units from the left x. Otherwise it spans scaleX 8 to 88.
        // The height is baseScaleY * 18, while rows are spaced iconScale * 18 apart.
        Rect badgeRect = game.plainMode ? new Rect((int) (cardTop + scaleX * 0), (int) lineY, (int) (cardTop + iconScale * 90), (int) (lineY + baseScaleY * 18)) : new Rect((int) (cardTop + scaleX * 8), (int) lineY, (int) (cardTop + scaleX * 88), (int) (lineY + baseScaleY * 18));
        // Only one tint is drawn. Disabled wins over selected, and selected wins over chosen.
        if (disabled) {
            fillPaint.setColor(-1585414016);
            canvas.drawRect(badgeRect, fillPaint);
        } else if (selected) {
            fillPaint.setColor(-1566428160);
            canvas.drawRect(badgeRect, fillPaint);
        } else if (chosen) {
            fillPaint.setColor(-1544371578);
            canvas.drawRect(badgeRect, fillPaint);
        }
        if (game.plainMode) {
            drawCardEntry(hero, canvas, badgeId, badgeValue, cardTop, lineY);
        } else {
            drawCardEntry(hero, canvas, badgeId, badgeValue, scaleX * 12, lineY);
        }
    }

    /**
     * Toggles the tapped seat in a two-pick selection. firstPick and secondPick hold indexes into
     * table.players, and 0 means no pick. waiting is set true only for a full pair that passes the
     * rule for type. For "甘露" the pair must pass inAttackRange, for "安恤" it must pass
     * hasDifferentCount, and any other type never sets it.
     */
    private void onHeroSelected(String type) {
        String label = "";
        if (firstPick == selectedIndex) {
            firstPick = 0;
            activate(selectedIndex);
        } else if (secondPick == selectedIndex) {
            secondPick = 0;
            activate(selectedIndex);
        } else if (firstPick > 0 && secondPick > 0) {
            message = new StringBuilder(String.valueOf(skillName)).append("最多只能选择两名角色！").toString();
            // type is compared by reference, so these branches match only when the caller passes
            // the same string literals.
            if (type == "甘露" && player.inAttackRange(table.players[firstPick], table.players[secondPick])) {
                waiting = true;
                return;
            } else if (type != "安恤") {
                waiting = false;
                return;
            } else if (Player.hasDifferentCount(table.players[firstPick], table.players[secondPick])) {
                waiting = true;
                return;
            } else {
                waiting = false;
                return;
            }
        } else {
            setSeatName(selectedIndex, skillName);
            // A new pick always fills firstPick first. After the first pick is cleared, the next
            // tap refills it while secondPick stays.
            if (firstPick == 0) {
                firstPick = selectedIndex;
            } else {
                secondPick = selectedIndex;
            }
        }
        if (firstPick > 0 || secondPick > 0) {
            if (firstPick > 0 && secondPick > 0) {
                String firstHeroName = table.players[firstPick].name;
                String secondHeroName = table.players[secondPick].name;
                message = new StringBuilder(String.valueOf(skillName)).append("=>").append(firstHeroName).append(",").append(secondHeroName).toString();
                if (type == "甘露" && player.inAttackRange(table.players[firstPick], table.players[secondPick])) {
                    waiting = true;
                } else if (type != "安恤") {
                    message = new StringBuilder(String.valueOf(message)).append("<不可>").toString();
                    waiting = false;
                } else if (Player.hasDifferentCount(table.players[firstPick], table.players[secondPick])) {
                    waiting = true;
                } else {
                    message = new StringBuilder(String.valueOf(message)).append("<不可>").toString();
                    waiting = false;
                }
            } else {
                String primaryHeroName = firstPick > 0 ? table.players[firstPick].name : label;
                String shownHeroName = secondPick > 0 ? table.players[secondPick].name : primaryHeroName;
                message = new StringBuilder(String.valueOf(skillName)).append("=>").append(shownHeroName).append(" & ？").toString();
                waiting = false;
            }
        } else {
            waiting = false;
            message = skillName;
        }
    }

    /**
     * Treats y as the vertical centre of the text, not its baseline. The baseline is y + (descent
     * - ascent) / 2 - descent; with ascent -20 and descent 5 that is y + 12.5 - 5 = y + 7.5, so
     * the glyph box runs from y - 12.5 to y + 12.5.
     */
    private static void drawCenteredText(String content, float x, float y, Canvas canvas, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float verticalOffset = ((metrics.descent - metrics.ascent) / 2.0f) + y;
        canvas.drawText(content, x, verticalOffset - metrics.descent, paint);
    }

    /**
     * Recomputes whether one of the player's slots is usable for an event. slotIndex 1 to 5 maps
     * to slots[0] to slots[4], and any other index is ignored. The listed events never change a
     * slot. "弃牌" matches as a substring, while the others must be the same literal.
     */
    private void updateHeroStatus(String heroId, int slotIndex) {
        if (heroId.indexOf("弃牌") >= 0 || heroId == "被刚烈" || heroId == "玉玺丢失" || heroId == "贯石斧") {
            return;
        }
        CardInfo targetSlot = null;
        if (slotIndex == 1) {
            targetSlot = player.slots[0];
        } else if (slotIndex == 2) {
            targetSlot = player.slots[1];
        } else if (slotIndex == 3) {
            targetSlot = player.slots[2];
        } else if (slotIndex == 4) {
            targetSlot = player.slots[3];
        } else if (slotIndex == 5) {
            targetSlot = player.slots[4];
        } else {
            return;
        }

        // An empty slot, a player who cannot act, or state 2 leaves the slot unchanged, so state 2
        // is never replaced here. Otherwise state becomes 1 when checkCondition returns 1, and 0
        // on any other result.
        if (targetSlot.id != 0 && player.canAct && targetSlot.state != 2) {
            if (checkCondition(heroId, targetSlot.name) == 1) {
                targetSlot.state = 1;
            } else {
                targetSlot.state = 0;
            }
        }
    }

    /**
     * Draws a labelled slot. Plain mode stacks three rounded rects, each inset 1 px: a border, a
     * white layer, then a fill chosen by disabled. The label baseline is the centre plus
     * labelTextSize / 4 + 2; top 100, bottom 140 and size 16 give 126.
     */
    private void drawSlot(String title, Bitmap background, boolean disabled, float left, float top, float right, float bottom, Canvas canvas) {
        if (game.plainMode) {
            fillPaint.setColor(-6750208);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 4.0f, 4.0f, fillPaint);
            fillPaint.setColor(-1);
            canvas.drawRoundRect(new RectF(left + 1.0f, top + 1.0f, right - 1.0f, bottom - 1.0f), 4.0f, 4.0f, fillPaint);
            if (disabled) {
                fillPaint.setColor(-259773696);
            } else {
                fillPaint.setColor(-1585414016);
            }
            canvas.drawRoundRect(new RectF(left + 2.0f, top + 2.0f, right - 2.0f, bottom - 2.0f), 4.0f, 4.0f, fillPaint);
        } else {
            canvas.drawBitmap(background, left, top, null);
        }
        canvas.drawText(title, ((left + right) / 2.0f), (bottom + top) / 2.0f + (labelTextSize / 4.0f) + 2.0f, this.labelPaint);
    }

	private void captureScreen(boolean screenshotMode) {
		// The capturing flag blocks a second capture while one is running, so a repeated press
		// only shows a wait banner.
		if (table.capturing) {
			toastText = "截屏中，请稍后再点……";
		} else {
			table.capturing = true;
			toastText = "";
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The offscreen bitmap matches the screen size, so the report is drawn once into it
			// and not onto the surface.
			Bitmap bitmap = Bitmap.createBitmap((int) game.screenWidth, (int) game.screenHeight, android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawBattleReport(canvas);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			toastText = "正在截屏……";
			// When screenshotMode is true, the saved path is shown to the player; when it is
			// false, the same file is handed to sharing.
			if (ScreenshotSaver.saveBitmap(game, bitmap, screenshotMode)) {
				if (!screenshotMode) {
					game.shareScreenshot(ScreenshotSaver.lastSavedPath);
				} else {
					game.showMessage("现场截屏保存完毕，\r\n路径为：" + ScreenshotSaver.lastSavedPath);
				}
			}
			toastText = "";
			table.capturing = false;
		}
	}

	//玩家点击屏幕时，判断点击位置对应的卡牌，利用取整计算，不用遍历
	private int hitTest(float pressX, float pressY) {
		int selected = 0;    //存放选择的卡牌

		if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌" || skillName == "眩惑拿牌" || skillName == "寒冰剑"
				|| skillName == "麒麟弓" || skillName == "顺" || skillName == "重顺拆" || skillName == "拆" || skillName == "危城"
				|| skillName == "挑衅弃牌" || skillName == "巧变移牌" || skillName == "归心") {
			if (pressX >= pickLeft && pressX <= pickRight && pressY >= pickTop && pressY <= pickBottom) {
				// Pick columns are 2 cellWidth wide; the top row adds 1 and the bottom row adds 5.
				// For example, x = pickLeft + 4.5·cellWidth gives column 2, which is 3 on the top
				// row and 7 on the bottom.
				selected = (int) ((pressX - pickLeft) / (cellWidth * 2));
				if (pressY <= pickTop + (cellHeight * 1.8)) {                          //上行(即第1行)
					selected = selected + 1;
				} else if (pressY >= pickBottom - (cellHeight * 1.8)) {                    //下行(即第2行)
					selected = selected + 5;
				}
			} else {
				selected = 0;
			}
		} else if (subName == "蛊惑") {
			if (table.waitSecs > 0) {
				if (pressX >= gridCLeft && pressX <= gridCRight && pressY >= gridCTop && pressY <= gridCBottom) {
					int coordX = (int) ((pressX - gridCLeft) / (cellWidth * 2));
					// Cells are 2 cellWidth wide and 1.2 cellHeight high.
					int coordY = (int) ((pressY - gridCTop) / (cellHeight * 1.2));
					int index = compactSlots[coordY][coordX];
					// While responding, only the compact table and indices below 7 count;
					// otherwise the 4x4 grid allows indices below 15.
					if (controller.isCardUsable(false, index) && index < 7) {
						selected = index + 1;
					}
				}
			} else {
				if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
					int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
					int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
					int index = grid4x4[coordY][coordX];
					if (controller.isCardUsable(true, index) && index < 15) {
						selected = index + 1;
					}
				}
			}
		} else if (subName == "奇策") {
			if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
				int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
				int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
				int index = grid4x4[coordY][coordX];
				if (index < 10) {
					selected = index + 1;
				}
			}
		} else if (skillName == "固政") {
			if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
				int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
				int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
				int index = grid4x4[coordY][coordX];
				if (index < table.candidates.size()) {
					selected = index + 1;
				}
			}
		} else if (skillName == "傲才选牌") {
			if (pressX >= dialogLeft && pressX <= dialogRight && pressY >= dialogTop && pressY <= dialogBottom) {
				int index = (int) ((pressX - dialogLeft) / dialogHalfWidth);
				if (index < table.candidates.size()) {
					selected = index + 1;
				}
			}
		} else if (skillName == "闯关") {
			if (pressX >= gateLeft && pressX <= gateRight && pressY >= gateTop && pressY <= gateBottom) {
				// The rightmost cellWidth strip turns pages: the upper half goes forward and the
				// lower half goes back, with pageIndex kept in 0..2. A page turn returns 0.
				if (pressX > gateRight - cellWidth && pressX <= gateRight) {
					if (pressY < (gateTop + gateBottom) / 2f) {
						if (pageIndex < 2) {
							pageIndex = pageIndex + 1;
						}
					} else {
						if (pageIndex > 0) {
							pageIndex = pageIndex - 1;
						}
					}
				} else {
					// Each page holds ten entries. For example, x = gateLeft + 3.5·cellWidth on
					// page 2 gives 3 + 1 + 20 = 24.
					selected = (int) ((pressX - gateLeft) / cellWidth) + 1;
					if (pageIndex == 1) {
						selected = selected + 10;
					} else if (pageIndex == 2) {
						selected = selected + 20;
					}
				}
			}
		} else if (skillName == "3V3选将" || skillName == "KOF选将" || skillName == "选化身牌") {
			if (pressX >= badgeLeft && pressX <= badgeRight && pressY >= badgeTop && pressY <= badgeBottom) {
				int coordX = (int) ((pressX - badgeLeft) / (cellWidth * 2));
				int coordY = (int) ((pressY - badgeTop) / (cellHeight * 1.2));
				int index = grid4x4[coordY][coordX];
				if (skillName == "3V3选将" || skillName == "KOF选将") {
					if ((Integer) table.candidateOwners.get(index) == 0 && index < 16) {
						selected = index + 1;
					}
				} else {
					if (index < table.candidates.size()) {
						selected = index + 1;
					}
				}
			}
		} else if (skillName == "3V3选主公" || skillName == "3V3选副将" || skillName == "KOF选第一武将"
				|| skillName == "KOF选第二武将" || skillName == "KOF选第三武将") {
			if (pressX >= gridRight && pressX <= fogRight && pressY >= gridBottom && pressY <= fogBottom) {
				// Cells here are 3 cellWidth wide and 1.5 cellHeight high, measured from
				// (gridRight, gridBottom).
				int coordX = (int) ((pressX - gridRight) / (3 * cellWidth));
				int coordY = (int) ((pressY - gridBottom) / (cellHeight * 1.5));
				int index = cellIndexGrid[coordY][coordX];
				// The size check comes before get() so that empty slots past the list never index
				// it.
				if (table.pickTaken.size() > index && (Integer) table.pickTaken.get(index) == 0) {
					selected = index + 1;
				}
			}
		} else if (skillName == "选主公" || skillName == "选将" || skillName == "选副将" || skillName == "点将" || skillName == "七星换牌"
				|| skillName == "急袭选牌" || skillName == "急袭" || skillName == "五谷选牌" || skillName == "攻心选牌" || skillName == "大雾"
				|| skillName == "狂风" || subName == "排异") {
			if (pressX >= gridRight && pressX <= fogRight && pressY >= gridBottom && pressY <= fogBottom) {
				int coordX = (int) ((pressX - gridRight) / (3 * cellWidth));
				int coordY = (int) ((pressY - gridBottom) / (cellHeight * 1.5));
				int index = cellIndexGrid[coordY][coordX];
				if (table.candidates.size() > index)  //点击在有牌的位置才有效
				{
					selected = index + 1;
				}
			}
		} else if (skillName == "观星") {
			if (pressX >= starLeft && pressX <= starRight && pressY >= starTop && pressY <= starBottom) {
				if (pressY <= starTop + (cellHeight * 1.8)) {                          //上行
					// Columns are 1.8 cellWidth wide; the bottom row starts at 6, so each row
					// holds up to five entries.
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 1;
					this.selectedIndex = selected;
				} else if (pressY >= starBottom - (cellHeight * 1.8)) {                    //下行
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 6;
					this.selectedIndex = selected;
				}
			}
		} else if (skillName == "涉猎") {
			if (pressX >= starLeft && pressX <= starRight && pressY >= starTop && pressY <= starBottom) {
				if (pressY <= starTop + (cellHeight * 1.8)) {                          //上行
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 1;
					this.selectedIndex = selected;
				} else if (pressY >= starBottom - (cellHeight * 1.8)) {                    //下行
					selected = (int) ((pressX - starLeft) / (cellWidth * 1.8)) + 6;
					this.selectedIndex = selected;
				}
			}
		} else if (skillName == "被反间" || skillName == "被伏杀" || subName == "龙魂" || skillName == "选化身技能") {
			if (pressX >= bandLeft && pressX <= bandRight && pressY >= bandTop && pressY <= bandBottom) {
				selected = (int) ((pressX - bandLeft) / (cellWidth * 2)) + 1;
			}
			if (skillName == "选化身技能") {
				// For this skill, a band position past the pool size returns 0.
				if (selected <= table.candidates.size()) {
					return selected;
				}
				return 0;
			}
			return selected;
		}
		return selected;
	}

	/** 【卡牌判定】
	 * @param index        待判定卡牌的编号
	 * @param skill        调用的是哪个技能
	 * @param category    发动的转化技能名
	 * @return    未命中返回0，命中返回1，挑衅类技能返回-1
	 */
	private int judgeCard(int index, String skill, String category) {
		int result = 0;
		int card = player.getSlotCard(index);
		String nameKey = player.resolveCardName(index, category);
		String kind = player.suitOfCard(card);
		// Taunt discards return -1 whatever the card is.
		if (skill == "挑衅" || skill == "挑衅弃牌") {
			result = -1;
		} else if (skill == "反馈自己" || category == "制衡" || skill == "神速2" || skill == "流离" || skill == "离间"
				|| skill == "缔盟弃牌" || skill == "被英魂弃牌" || skill == "被颂词" || skill == "悲歌弃牌"
				|| skill == "被悲歌弃牌" || skill == "巧变移牌") {
			result = 1;
		} else if (skill == "庸肆弃牌" || skill == "离魂给牌" || category == "黩武" || skill == "图守弃牌"
				|| skill == "被郄縠弃牌" || skill == "郄縠2" || skill == "慷忾") {
			result = 1;
		} else if (category == "强袭2") {
			// Only slot 28 is accepted here, while the next branch returns -1 for that same slot.
			if (index == 28) {
				result = 1;
			}
		} else if (skill == "贯石斧") {
			if (index != 28) {
				result = 1;
			} else {
				result = -1;
			}
		} else if (skill == "被决斗" || skill == "被南蛮" || skill == "青龙偃月刀"
				   || skill == "被借刀" || skill == "被激将攻" || skill == "被激将防" || skill == "被挑衅") {
			// Both conversion checks run, and either one alone is enough to set 1.
			if (category == "武圣" && nameKey == "杀") {
				result = 1;
			}
			if (category == "龙魂" && nameKey == "火杀") {
				result = 1;
			}
		} else if (skill == "被杀" || skill == "被万箭" || skill == "被护驾") {
			if (category == "龙魂" && nameKey == "闪") {
				result = 1;
			}
		} else if (skill == "鬼道") {
			if (kind == "黑桃" || kind == "梅花") {
				result = 1;
			}
		} else if (skill == "救命") {
			if (nameKey == "桃") {
				result = 1;
			}
		} else if (skill == "无懈") {
			if (category == "龙魂" && nameKey == "无懈可击") {
				result = 1;
			}
		} else if (category == "国色") {
			if (nameKey == "乐不思蜀" && player.canAct()) {
				result = 1;
			}
		} else if (category == "奇袭") {
			if (nameKey == "过河拆桥" && player.canAct()) {
				result = 1;
			}
		} else if (category == "武圣") {
			// Either condition alone accepts the card.
			if (nameKey == "杀" && player.canBeSaved()) {
				result = 1;
			}
			if (nameKey == "杀" && player.hasAttackTarget()) {
				result = 1;
			}
		} else if (category == "断粮") {
			if (nameKey == "兵粮寸断" && player.canAct()) {
				result = 1;
			}
		} else if (category == "龙魂" && table.turnState == 1 && table.waitSecs == 0) {
			if (nameKey == "火杀" && player.canBeSaved()) {
				result = 1;
			}
			if (nameKey == "火杀" && player.hasAttackTarget()) {
				result = 1;
			}
			// A converted peach counts only when hp is below maxHp.
			if (nameKey == "桃" && player.hp < player.maxHp) {
				result = 1;
			}
		} else if (skill == "离魂" || category == "明策") {
			result = 1;
		}
		return result;
	}
	
	// Returns 1 when the skill named by action may be used in the given state, else 0.
	private int checkCondition(String state,String action)
	{
		int result=0;
		// cardCount holds the hand count, while handCount holds player.bonus, so the handCount
		// checks below (>=6, >=2) test bonus.
		int cardCount=player.getHandCount(),handCount=player.bonus;
        boolean visible=false;
	    if(action=="蛊惑")
	    {	
	        // The baseline is own turn with nothing pending. The following check also allows use
	        // while a response is pending in one of the listed states.
	        visible=table.turnState==1&&table.waitSecs==0;
			if(table.waitSecs>0&&(state=="被杀"||state=="被万箭"||state=="被护驾"||state=="被决斗"||state=="被激将攻"||
							state=="被激将防"||state=="被南蛮"||state=="青龙偃月刀"||state=="被借刀"||state=="无懈"||state=="救命"))
				visible=true;
				
	    }
		else if(action=="颂词")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0;
				
	    }
		else if(action=="排异")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.bonusIds.size() > 0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="奇策")
	    {	
	        visible=player.canAct()&&table.turnState==1&&table.waitSecs==0&&cardCount>0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="龙魂")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0;
			if(table.waitSecs>0&&(state=="被杀"||state=="被万箭"||state=="被决斗"||state=="被激将攻"||
						state=="被激将防"||state=="被南蛮"||state=="青龙偃月刀"||state=="被借刀"||state=="无懈"||state=="救命"))
				visible=true;
	    }
		else if(action=="急袭")
	    {	
	        visible=!player.discardCards.isEmpty()&&player.canAct()&&table.turnState==1&&table.waitSecs==0;
				
	    }
		else if(action=="直谏")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.countEquipment()>0;
				
	    }
		else if(action=="眩惑")
		{
			visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0&&player.findCard("红桃","")>0;
		}
	    else if(action=="挑衅"||action=="甘露")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="连环"||action=="苦肉"||action=="仁德")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0;
				
	    }
		else if(action=="神愤")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&handCount>=6&&player.getCardCount(action)==0;
				
	    }
		else if(action=="断粮"||action=="乱击"||action=="国色"||action=="奇袭")
		{
			visible=table.turnState==1&&player.canAct()&&table.waitSecs==0;
		}
		else if(action=="缔盟"||action=="乱武"||action=="强袭"||action=="天义"||action=="反间"||action=="结姻"||
                    action=="离间"||action=="青囊"||action=="黩武"||action=="挑拨")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="制衡")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0&&player.totalCardCount()>0&&(!player.hasActiveSkill("极略")||player.enduranceCount>0);
				
	    }
		else if(action=="驱虎"||action=="陷阵"||action=="咒缚"||action=="伏杀")
	    {	
			visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0&&cardCount>0;
		}
		else if(action=="双雄")
	    {	
	        visible=table.turnState==1&&player.canAct()&&table.waitSecs==0&&cardCount>0&&table.lastCardName!="";
				
	    }
	    else if(action=="火计")
	    {	
			visible=table.turnState==1&&player.canAct()&&table.waitSecs==0;

	    }
		else if(action=="黄天"||action=="制霸")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.canTriggerSkill(action);
				
	    }
		else if(action=="护驾")
	    {	
		    visible=(state=="被杀"||state=="被万箭")&&player.extraPlay==0;
			
	    }
		else if(action=="倾国")
	    {	
		    visible=(state=="被杀"||state=="被万箭"||state=="被护驾");
			
	    }
		else if(action=="激将")
	    {	
			if (state!="被决斗"&&state!="被南蛮"&&state!="被借刀"&&state!="被乱武"&&state!="被挑衅") {
         		// The single | evaluates both canBeSaved and hasAttackTarget every time.
         		visible=(table.turnState==1&&table.waitSecs==0)&&(player.canBeSaved()|player.hasAttackTarget());
			}
			else{
				visible=player.extraPlay==0;
			}
	    }
        else if(action=="蛇矛"||action=="武圣")
	    {	
			if(state=="被激将攻"||state=="被激将防"||state=="被决斗"||state=="被南蛮"||state=="被借刀"||
						state=="青龙偃月刀"||state=="被挑衅")
				visible=true;
			else if(table.turnState==1&&table.waitSecs==0)
			{
				// Outside the listed response states, 武圣 depends only on canBeSaved or
				// hasAttackTarget. 蛇矛 is also hidden while state is 制衡, 强袭1, 强袭2, 离间 or 拆.
				if(action!="蛇矛")
					visible=player.canBeSaved()|player.hasAttackTarget();
				else if(state!="制衡"&&state!="强袭1"&&state!="强袭2"&&state!="离间"&&state!="拆")
					visible=player.canBeSaved()|player.hasAttackTarget();
			}
				
	    }
		else if(action=="急救")
	    {	
	        visible=state=="救命"&&table.turnState!=1;
				
	    }
		else if(action=="酒诗")
	    {	
			// During rescue this needs the player face up. Otherwise it is usable only while
			// turnCount is 0.
			if(state=="救命"&&table.dyingState==1&&!player.facedDown){
				
				visible=!player.hasActiveSkill("禁酒");
			}
				
			else{
				visible=(table.turnState==1&&table.waitSecs==0)&&player.turnCount==0&&!player.facedDown&&!player.hasActiveSkill("禁酒");

			}
	    }
		else if(action=="酒池")
	    {	
			// Unlike 酒诗, neither branch here checks facedDown.
			if (state=="救命"&&table.dyingState==1) {
         		visible=!player.hasActiveSkill("禁酒");
			}
			else{
				visible=(table.turnState==1&&table.waitSecs==0)&&player.turnCount==0&&!player.hasActiveSkill("禁酒");
			}
                
	    }
		else if(action=="龙胆")
		{	
			if(state=="被杀"||state=="被护驾"||state=="被万箭"||state=="被决斗"||state=="被激将攻"||state=="被激将防"||
						state=="被挑衅"||state=="被南蛮"||state=="被借刀"||state=="青龙偃月刀")
         		visible=true;
			else				
				visible=(table.turnState==1&&table.waitSecs==0)&&(player.canBeSaved()|player.hasAttackTarget());
		}
		else if(action=="看破")
		{
			if(state=="无懈"&&player.canAct())
				visible=true;
				
		}
		else if(action=="离魂")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount("离魂")==0&&player.getHandCount()>0;
				
	    }
		else if(action=="无前")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&handCount>=2;
				
	    }
		else if(action=="攻心"||action=="堰守")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0;
			
	    }
		else if(action=="明策")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0&&player.totalCardCount()>0;
				
	    }
		else if(action=="安恤")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0;
				
	    }
		else if(action=="业炎")
	    {	
	        visible=table.turnState==1&&table.waitSecs==0&&player.getCardCount(action)==0;
				
	    }
	    // An action matching no branch leaves visible false and returns 0.
	    if(visible)
	    	result=1;
		return result;
	}

	private Bitmap drawCardImage(String nameL,String picPath,float wd,float ht,Paint pe)
	{
		BitmapFactory.Options bmOptWoodL = new BitmapFactory.Options();
    	// Decoding from density 160 to 240 scales the source by 1.5 before it is stretched into
    	// the wd×ht rect.
    	bmOptWoodL.inDensity = 160;
		bmOptWoodL.inTargetDensity = (int) (bmOptWoodL.inDensity *1.5);

		// Sizes are truncated to int, and createBitmap throws for a width or height below 1. This
		// happens outside the try.
		Bitmap bmpCard=Bitmap.createBitmap((int)(wd), (int)(ht), Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(bmpCard);
		try
		{
			canvasTemp.drawBitmap(BitmapFactory.decodeFile(game.basePath+"/ExcelSGS/drawable/"+picPath,bmOptWoodL), null, new Rect(0,0,(int)wd,(int)ht), null);
		}
		catch(Exception ex)
		{
			// If drawing throws, the name is centred on the blank bitmap when a paint and a name
			// are given, and the failed path is recorded for the caller.
			if(pe!=null&&nameL!="")
				drawCenteredText(nameL,wd/2,ht/2,canvasTemp,pe);
			game.imageOk=false;
			game.lastMissingImage=game.basePath+"/ExcelSGS/drawable/"+picPath;
		}
		
		canvasTemp.save(Canvas.ALL_SAVE_FLAG);
		return bmpCard;
	}

	
	/**
	 * Two-step pick in which firstPick is the seat that attacks and secondPick is the seat
	 * attacked. 0 means no pick, so seat 0 can never be chosen.
	 */
	private void updateSelection()
    {
		Action actTemp=new Action();
		
		// Picking the attacker again clears both picks.
		if(firstPick==selectedIndex) {
			firstPick=0;
			secondPick=0;
			controller.cache.cardTargets(player,"借刀杀人","",cardCountA,actTemp);
		}
		else if(firstPick==0) 
		{
			setSeatName(selectedIndex,skillName);
         	firstPick=selectedIndex;
			secondPick=0;
			controller.cache.findTargets(table.players[firstPick],"杀",actTemp);
			table.attackPhase=1;
		}
		else if(secondPick==0) 
		{
         	table.players[selectedIndex].setMode("杀");
			secondPick=selectedIndex;
				
		}
		else 
		{
			// Picking a different second seat first activates the previous one and then replaces
			// it. Picking the same seat again changes nothing.
			if(secondPick!=selectedIndex){
				activate(secondPick);
				secondPick = selectedIndex;
				setSeatName(secondPick,"杀");
         	}
			
		}

		String sA=firstPick>0?table.players[firstPick].name:"";
		String sC=secondPick>0?table.players[secondPick].name:"";
		// The prompt names whichever pick is still missing. waiting is set only once both seats
		// are chosen.
		if(sA=="")
		{
			message=skillName+"(请选择出刀的对象)";
		}
		else if(sC=="")
		{
			message=skillName+"(请选择杀的对象)";
		}
		else
		{
				message=skillName+" : "+sA+" 杀 "+sC+"";
			
			waiting=true;	
		}
    }

    private void drawBoard(float cx,float cy,float px,float py,Canvas canvasTemp)
    {
    	int cardId;
		fillPaint.setColor(0xfff2c286);
		canvasTemp.drawRect(boardRect, fillPaint);
		int i,j;
		boolean flag=false;

		// Highlight the grid cell of the clicked card
		if(clickedSlot>0)
		{
	    	// clickedSlot is 1-based, so 0 means nothing clicked and slot n highlights candidates
	    	// index n−1. If no cellIndexGrid entry matches, nothing is highlighted.
	    	for(i=0;i<table.candidates.size()&&flag==false;i++)
	    	{
	    		if(i==clickedSlot-1)
		    	for(j=0;j<3&&flag==false;j++)
	    		{
		    		for(int k=0;k<3&&flag==false;k++)
		    		{
		    			if(cellIndexGrid[k][j]==i)
		    			{
				    		fillPaint.setColor(0xa2a23400);
				    		// The highlight is placed from gridRight/gridBottom, not from cx/cy,
				    		// and cellIndexGrid is indexed [row][column].
				    		canvasTemp.drawRect(new Rect((int)(gridRight+j*3*cellWidth),
			                       (int)(gridBottom+k*1.5*cellHeight),(int)(gridRight+(j+1)*3*cellWidth),
			                       (int)(gridBottom+(k+1)*1.5*cellHeight)), fillPaint);
		    				flag=true;
		    			}
		    		}
				}
	    	}
		}
		canvasTemp.drawLine(cx, cy, px, cy, linePaint);
		canvasTemp.drawLine(cx, py, px, py, linePaint);
		canvasTemp.drawLine(cx, cy, cx, py, linePaint);
		canvasTemp.drawLine(px, cy,px, py, linePaint);

		// Interior lines split the box into three rows of 1.5·cellHeight and three columns of
		// 3·cellWidth. The grid only lines up when px is cx+9·cellWidth and py is
		// cy+4.5·cellHeight.
		canvasTemp.drawLine(cx, (float)(cy+1.5*cellHeight), px, (float)(cy+1.5*cellHeight), linePaint);
		canvasTemp.drawLine(cx, (float)(cy+3.0*cellHeight), px, (float)(cy+3.0*cellHeight), linePaint);
		canvasTemp.drawLine(cx+3.0f*cellWidth, cy+0.0f*cellHeight, cx+3.0f*cellWidth, (float)(cy+4.5*cellHeight), linePaint);
		canvasTemp.drawLine(cx+6.0f*cellWidth, cy+0.0f*cellHeight, cx+6.0f*cellWidth, (float)(cy+4.5*cellHeight), linePaint);
		String n,suit,rank;
		namePaint.setColor(Color.BLUE);
		// Cards fill the grid row by row, three per row: indices 0–2 go in row 0, 3–5 in row 1,
		// and every index from 6 up in row 2, so the layout holds nine cards.
		for(i=0;i<table.candidates.size();i++)
		{
			// candidates holds indices into GameData.heroes, and the cast expects Integer
			// elements.
			cardId=(Integer)table.candidates.get(i);
			n=GameData.heroes[cardId].name;
			suit= GameData.heroes[cardId].suit;
			rank=GameData.heroes[cardId].rank;
			// Any suit other than the three listed falls back to defaultIcon.
			if(suit=="红桃")
				currentIcon =redPeachBitmap;
			else if(suit=="黑桃")
				currentIcon =blackPeachBitmap;
			else if(suit=="方块")
				currentIcon =diamondBitmap;
			else
				currentIcon=defaultIcon;
			// 红桃 and 方块 draw red and every other suit black, for both the name and the rank.
			if(suit=="红桃"||suit=="方块")
				namePaint.setColor(Color.RED);
			else
				namePaint.setColor(Color.BLACK);
			textPaint.setColor((suit=="红桃"||suit=="方块")?Color.RED:Color.BLACK);
			textPaint.setTextAlign(Paint.Align.LEFT);
			if(i>=0&&i<=2){
				// Row 0 places the icon at cy+0.5·cellHeight−6·baseScaleY, the rank at
				// cy+0.5·cellHeight and the name at cy+1.0·cellHeight; rows 1 and 2 use
				// 2.0/2.0/2.5 and 3.5/3.5/4.0. With cellWidth 20, card 2 starts at cx+120.
				canvasTemp.drawBitmap(currentIcon, i*3*cellWidth+cx, cellHeight/2.0f+cy-6*baseScaleY, null);				drawCenteredText(rank, i*3*cellWidth+cx+12*scaleX,(float)(cy+0.5*cellHeight),canvasTemp,textPaint); //将牌点内容
				drawCenteredText(n, (float)(cx+1.5*cellWidth+i*3*cellWidth),(float)(cy+1.0*cellHeight),canvasTemp,namePaint); //卡牌名格式
			}
			else if(i>=3&&i<=5){
				canvasTemp.drawBitmap(currentIcon, (i-3)*3*cellWidth+cx, 2.0f*cellHeight+cy-6*baseScaleY, null); 			drawCenteredText(rank, (i-3)*3*cellWidth+cx+12*scaleX,(float)(cy+2.0*cellHeight),canvasTemp,textPaint); //将牌点内容
				drawCenteredText(n, (float)(cx+1.5*cellWidth+(i-3)*3*cellWidth),(float)(cy+2.5*cellHeight),canvasTemp,namePaint); //卡牌名格式

			}
			else {
				canvasTemp.drawBitmap(currentIcon, (i-6)*3*cellWidth+cx, 7.0f*cellHeight/2.0f+cy-6*baseScaleY, null);				drawCenteredText(rank, (i-6)*3*cellWidth+cx+12*scaleX,(float)(cy+3.5*cellHeight),canvasTemp,textPaint); //将牌点内容
				drawCenteredText(n, (float)(cx+1.5*cellWidth+(i-6)*3*cellWidth),(float)(cy+4.0*cellHeight),canvasTemp,namePaint); //卡牌名格式

			}
		}
		
			
	}

    private void selectTarget(int seat, int code) {
        String cardName = this.player.getCardName();
        int handCount = this.player.getHandCount();
        // Code 99 is treated the same as code 0 from here on.
        if (code == 99) {
            code = 0;
        }
        // Seats 0 and 1 are never selectable, which is what lets firstPick, secondPick and
        // pendingCount use 0 to mean "no seat chosen". Only living seats of type 1 or 2 react; any
        // other tap is ignored without touching state.
        if (seat > 1 && !this.table.players[seat].dead && (this.table.players[seat].threatLevel == 1 || this.table.players[seat].threatLevel == 2)) {
            // An empty skillName, or any of the listed names, makes the tap a no-op. Every branch
            // below first clears waiting and equipPrompt, so each must set waiting again once the
            // selection is ready to confirm.
            if (this.skillName != "" && this.skillName != "被恩怨" && this.skillName != "眩惑拿牌" && this.skillName != "被笔伐" && this.skillName != "好施给牌" && this.skillName != "被挑衅" && this.skillName != "被激将攻" && this.skillName != "被激将防" && this.skillName != "烈刃出牌" && this.skillName != "离魂给牌" && this.skillName != "危城") {
                this.waiting = false;
                this.equipPrompt = false;
                if (this.skillName == "巧变移牌") {
                    this.selectMoveTarget(seat);
                    return;
                }

                this.selectedIndex = seat;
                this.zoneSlot = code;
                // Code 32 falls back to 0 when the target holds no hand cards.
                if (this.zoneSlot == 32 && this.table.players[this.selectedIndex].getHandCount() == 0) {
                    this.zoneSlot = 0;
                }

                // For this skill, only codes 30 and 31 are accepted. Any other code returns after
                // waiting and equipPrompt have already been cleared.
                if (this.skillName == "麒麟弓" && this.zoneSlot != 30 && this.zoneSlot != 31) {
                    return;
                }

                if (this.subName != "缔盟" && this.subName != "挑拨") {
                    if (this.skillName == "借刀") {
                        this.updateSelection();
                        return;
                    }

                    // A slash continues to role selection when the player's only hand card is the
                    // named halberd, or when the other named weapon is equipped.
                    if (this.skillName == "杀" && (handCount == 1 && cardName == "方天画戟" || this.player.triggerSkill("神戟"))) {
                        this.updatePicks();
                        return;
                    }

                    if (this.skillName == "业炎") {
                        this.selectBurnTargets();
                        return;
                    }

                    if (this.skillName != "突袭" && this.skillName != "连环") {
                        if (this.skillName == "甘露") {
                            this.onHeroSelected("甘露");
                            return;
                        }

                        if (this.skillName == "安恤") {
                            this.onHeroSelected("安恤");
                            return;
                        }

                        if (this.skillName == "离间") {
                            Action action = new Action();
                            // Tapping the first pick again deselects it and also drops the second
                            // pick, because the order matters here. The prompt then asks again for
                            // the target who plays first.
                            if (this.firstPick == this.selectedIndex) {
                                this.activate(this.selectedIndex);
                                this.firstPick = 0;
                                if (this.secondPick > 0) {
                                    this.activate(this.secondPick);
                                    this.secondPick = 0;
                                }

                                this.controller.cache.findTargets(this.player, "离间1", action);
                                this.waiting = false;
                                this.message = this.skillName + ":请选择先出杀的对象";
                            } else if (this.secondPick == this.selectedIndex) {
                                this.activate(this.selectedIndex);
                                this.secondPick = 0;
                                this.message = this.skillName + ":请选择后出杀的对象";
                                this.waiting = false;
                            } else {
                                // At most two seats can be held. A third distinct seat is refused
                                // and leaves both picks as they are.
                                if (this.firstPick > 0 && this.secondPick > 0) {
                                    this.message = this.skillName + "(不能选择两个以上对手)";
                                    this.waiting = true;
                                    return;
                                }

                                this.setSeatName(this.selectedIndex, this.skillName);
                                // The first seat picked is reported to the skill handler right
                                // away. The second is only stored, and the VS message below shows
                                // that both are set.
                                if (this.firstPick == 0) {
                                    this.secondPick = 0;
                                    this.firstPick = this.selectedIndex;
                                    this.controller.cache.resolveClaim(this.player, "离间2", "", 0, this.firstPick, action);
                                    this.message = this.skillName + ":请选择后出杀的对象";
                                } else {
                                    this.secondPick = this.selectedIndex;
                                }
                            }

                            // Example: firstPick 3 and secondPick 5 give "<skill>=>name3 VS name5"
                            // with waiting true. If either pick is 0, the message from the branch
                            // above stays.
                            if (this.firstPick > 0 && this.secondPick > 0) {
                                String roleA = this.table.players[this.firstPick].name;
                                String roleB = this.table.players[this.secondPick].name;
                                this.message = this.skillName + "=>" + roleA + " VS " + roleB;
                                this.waiting = true;
                            }

                            return;
                        }

                        if (this.skillName == "杀" && this.player.hasActiveSkill("天义") && this.player.getCardCount("天义") > 0) {
                            // Up to two slash targets, each toggled by tapping its seat. Unlike
                            // the branch above, deselecting the first pick keeps the second.
                            if (this.firstPick == this.selectedIndex) {
                                this.firstPick = 0;
                                this.activate(this.selectedIndex);
                            } else if (this.secondPick == this.selectedIndex) {
                                this.secondPick = 0;
                                this.activate(this.selectedIndex);
                            } else {
                                if (this.firstPick > 0 && this.secondPick > 0) {
                                    this.waiting = true;
                                    this.message = this.skillName + "(天义)(不能选择两个以上对手)";
                                    return;
                                }

                                this.setSeatName(this.selectedIndex, this.skillName);
                                if (this.firstPick == 0) {
                                    this.firstPick = this.selectedIndex;
                                } else {
                                    this.secondPick = this.selectedIndex;
                                }
                            }

                            // If both picks are cleared, the prompt goes back to offering two
                            // targets and confirmation is disabled.
                            if (this.firstPick == 0 && this.secondPick == 0) {
                                this.message = this.skillName + "(天义):您可以杀2个对手！";
                                this.waiting = false;
                                return;
                            }

                            // Picks are joined in first-then-second order, e.g. "name3,name5".
                            // With only the second pick left, it alone is shown.
                            String targetText = "";
                            if (this.firstPick > 0) {
                                if (targetText == "") {
                                    targetText = this.table.players[this.firstPick].name;
                                } else {
                                    targetText = targetText + "," + this.table.players[this.firstPick].name;
                                }
                            }

                            if (this.secondPick > 0) {
                                if (targetText == "") {
                                    targetText = this.table.players[this.secondPick].name;
                                } else {
                                    targetText = targetText + "," + this.table.players[this.secondPick].name;
                                }
                            }

                            this.message = this.skillName + "(天义):" + targetText;
                            this.waiting = true;
                            return;
                        }

                        if (this.skillName == "直谏") {
                            String heroName = "";
                            if (this.cardCountA > 0) {
                                heroName = GameData.heroes[this.cardCountA].name;
                            }

                            this.message = this.skillName + heroName + "=>" + this.table.players[this.selectedIndex].name;
                        } else {
                            if (this.subName == "颂词") {
                                this.selectPraise();
                                return;
                            }

                            if (this.subName == "排异") {
                                this.selectExpel();
                                return;
                            }

                            // Choosing a different seat deactivates the previous single target.
                            // Tapping the same seat again keeps it selected without a second
                            // setSeatName call.
                            if (this.firstPick != this.selectedIndex) {
                                if (this.firstPick > 0) {
                                    this.activate(this.firstPick);
                                }

                                this.setSeatName(this.selectedIndex, this.skillName);
                            }

                            this.firstPick = this.selectedIndex;
                            if (this.subName == "" || this.skillName.equals(this.subName)) {
                                this.message = this.skillName + "=>" + this.table.players[this.selectedIndex].name;
                            } else {
                                this.message = this.skillName + "(" + this.subName + ")=>" + this.table.players[this.selectedIndex].name;
                            }

                            // For these skills the chosen seat is also stored in pendingCount and
                            // the target code is dropped. The method returns without setting
                            // waiting, so confirmation is left to a later step.
                            if (this.skillName == "顺" || this.skillName == "拆" || this.skillName == "重顺拆" || this.skillName == "归心") {
                                this.pendingCount = this.selectedIndex;
                                this.zoneSlot = 0;
                                return;
                            }
                        }

                        // This is reached by the single-target path and by the branch that builds
                        // a message with an optional hero label, when cardCountA is above 0.
                        this.waiting = true;
                        return;
                    }

                    this.selectTwoTargets();
                    return;
                }

                // Two-seat selection for the two subNames tested above. The seat label is always
                // set to "缔盟", whichever of the two subNames is active.
                String msg1 = "";
                String msg2 = "";
                if (this.firstPick == this.selectedIndex) {
                    this.firstPick = 0;
                    this.activate(this.selectedIndex);
                } else if (this.secondPick == this.selectedIndex) {
                    this.secondPick = 0;
                    this.activate(this.selectedIndex);
                } else {
                    if (this.firstPick > 0 && this.secondPick > 0) {
                        this.waiting = true;
                        this.message = this.subName + "==>只能选择两名角色";
                        return;
                    }

                    this.setSeatName(this.selectedIndex, "缔盟");
                    if (this.firstPick == 0) {
                        this.firstPick = this.selectedIndex;
                    } else {
                        this.secondPick = this.selectedIndex;
                    }
                }

                if (this.firstPick > 0 || this.secondPick > 0) {
                    if (this.firstPick > 0 && this.secondPick > 0) {
                        if (this.subName == "缔盟") {
                            // Confirmation is enabled only when the player can swap cards between
                            // the two chosen seats. Otherwise both stay selected but waiting is
                            // false.
                            if (this.player.bindWith(this.table.players[this.firstPick], this.table.players[this.secondPick])) {
                                this.waiting = true;
                            } else {
                                this.waiting = false;
                            }
                        } else if (this.subName == "挑拨") {
                            if (this.firstPick > 0) {
                                msg1 = this.table.players[this.firstPick].name;
                            }

                            if (this.secondPick > 0) {
                                msg2 = this.table.players[this.secondPick].name;
                            }

                            this.message = this.skillName + "=>" + msg1 + " 和 " + msg2;
                            this.waiting = true;
                        }
                    } else {
                        // With one seat held, whichever pick remains is shown followed by "和 ?",
                        // and confirmation stays off.
                        if (this.firstPick > 0) {
                            msg1 = this.table.players[this.firstPick].name;
                        }

                        if (this.secondPick > 0) {
                            msg2 = this.table.players[this.secondPick].name;
                        } else {
                            msg2 = msg1;
                        }

                        this.message = this.skillName + "=>" + msg2 + " 和 ? ";
                        this.waiting = false;
                    }
                } else {
                    this.waiting = false;
                    this.message = this.subName + "==>请选择【" + this.subName + "】的两名角色";
                }
            }
        }
    }

    /**
     * Draws the values only in the light theme. The top value sits at y and the bottom one 12
     * scaled units below it.
     */
    private void drawNumberPair(int topValue, int bottomValue, float x, float y, Canvas canvas) {
        if (this.game.plainMode) {
            this.drawCenteredText(new StringBuilder(String.valueOf(topValue)).toString(), x, y - 0.0F * this.iconScale, canvas, this.numberPaint2);
            this.drawCenteredText(new StringBuilder(String.valueOf(bottomValue)).toString(), x, y + 12.0F * this.iconScale, canvas, this.numberPaint2);
        }
    }

    private void drawLog(Canvas canvas) {
        int endIndex;
        if (this.autoPlay2) {
            // Scrolling back hides whole lines from the end.
            int scrolledLines = (int) ((float) Math.abs(this.panelOffset) / this.scrollOffset);
            endIndex = this.table.logLines.size();
            if (this.panelOffset < 0) {
                endIndex -= scrolledLines;
            }
        } else {
            endIndex = this.table.logLines.size();
        }

        float baseX;
        float baseY;
        int startIndex;
        if (!this.autoPlay2) {
            baseX = this.leftPanelTextX;
            baseY = this.slot2Top + 15.0F * this.baseScaleY;
            // The compact log shows at most the last 5 lines, and the expanded log the last 15.
            // Both are clamped so that startIndex never drops below 0 when there are fewer lines.
            if (this.table.logLines.size() <= 5) {
                endIndex = this.table.logLines.size();
            } else if (endIndex < 5) {
                endIndex = 5;
            }

            startIndex = endIndex - 5;
            if (startIndex < 0) {
                startIndex = 0;
            }

            if (this.message != "") {
                this.drawCenteredText(this.message, (this.cell8Right + this.confirmLeft) / 2.0F, this.confirmBottom - this.cellHeight / 2.0F, canvas, this.hintPaint);
            }
        } else {
            // Packed ARGB colour: a translucent dark fill behind the expanded log area.
            this.fillPaint.setColor(1627389952);
            canvas.drawRect(new Rect((int) this.areaLeft, (int) this.areaTop, (int) this.areaRight, (int) this.areaBottom), this.fillPaint);
            baseX = this.expandedLogX;
            baseY = this.expandedLogY;
            if (this.table.logLines.size() <= 15) {
                endIndex = this.table.logLines.size();
            } else if (endIndex < 15) {
                endIndex = 15;
            }

            startIndex = endIndex - 15;
            if (startIndex < 0) {
                startIndex = 0;
            }
        }

        for (int index = startIndex; index < endIndex; ++index) {
            String posText = (String) this.table.logLines.get(index);
            if (this.autoPlay2) {
                posText = (index + 1) + ": " + posText;
            }

            if (this.game.plainMode && !this.autoPlay2) {
                this.logPaint.setColor(-16777216);
            } else {
                this.logPaint.setColor(-256);
            }

            // logCodes runs parallel to logLines, so both must be appended together. An id above
            // 0 adds a card annotation in brackets, and 0 or less prints the plain line.
            int heroId = (Integer) this.table.logCodes.get(index);
            if (heroId > 0) {
                String prefix = posText + "(";
                canvas.drawText(prefix, baseX, baseY + (float) (index - startIndex) * this.scrollOffset, this.logPaint);
                // The rect passed in is overwritten by getTextBounds. Only its width is used, to
                // place the suit icon just after the prefix text.
                Rect bounds = new Rect((int) this.areaLeft, (int) this.areaTop, (int) this.areaRight, (int) this.areaBottom);
                this.logPaint.getTextBounds(prefix, 0, prefix.length(), bounds);
                int textWidth = bounds.width();
                String suitText = GameData.heroes[heroId].name;
                String suitKey = GameData.heroes[heroId].suit;
                String heroName = GameData.heroes[heroId].rank;
                // drawText positions by baseline but drawBitmap by top edge. The icon is therefore
                // placed one row higher plus 8 scaled units, so it lines up with the text of its
                // own row. Any unmatched suit key gets the default icon.
                if (suitKey == "\u7ea2\u6843") {
                    canvas.drawBitmap(this.redPeachBitmap, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                } else if (suitKey == "\u65b9\u5757") {
                    canvas.drawBitmap(this.diamondBitmap, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                } else if (suitKey == "\u9ed1\u6843") {
                    canvas.drawBitmap(this.blackPeachBitmap, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                } else {
                    canvas.drawBitmap(this.defaultIcon, baseX + (float) textWidth + 2.0F, baseY + (float) (index - startIndex - 1) * this.scrollOffset + 8.0F * this.baseScaleY, null);
                }

                // The closing text starts 14 scaled units after the icon, which leaves room for
                // the icon's width.
                canvas.drawText(heroName + "\u7684" + suitText + ")", baseX + (float) textWidth + 2.0F + 14.0F * this.scaleX, baseY + (float) (index - startIndex) * this.scrollOffset, this.logPaint);
            } else {
                canvas.drawText(posText, baseX, baseY + (float) (index - startIndex) * this.scrollOffset, this.logPaint);
            }
        }

        // The role bar is drawn only in the compact log, at stage 0, outside the light theme, and
        // while prompts are pending.
        if (!this.autoPlay2 && this.table.pendingPrompts.size() > 0 && !this.game.plainMode && this.table.stage == 0) {
            this.drawTableCards(canvas);
        }

        if (this.game.plainMode && this.table.bannerImageKey != "") {
            Bitmap banner = (Bitmap) GameData.skillImages.get(this.table.bannerImageKey);
            if (banner != null) {
                canvas.drawBitmap(banner, this.noticeX - 50.0F * this.scaleX, this.noticeY - 50.0F * this.baseScaleY, null);
            }
        }
    }

    private void drawSeatSlot(Canvas canvas, Bitmap bitmap, int seatIndex, float left, float top, float width, float height) {
        // Slot state is always read from players[5], whatever slot is drawn. seatIndex must be
        // valid for both extras and buffers.
        int marked = (Integer) this.table.players[5].extras.get(seatIndex);
        // The slot is selected when its id in buffers equals the active slot id of players[5].
        int selected = this.table.players[5].heroId == (Integer) this.table.players[5].buffers.get(seatIndex) ? 1 : 0;
        // Draw order matters: the slot bitmap comes first, then the tint when marked, and the
        // selection frame always on top.
        canvas.drawBitmap(bitmap, left, top, null);
        if (marked == 1) {
            this.fillPaint.setColor(-1585414016);
            canvas.drawRect(new Rect((int) left, (int) top, (int) (left + width), (int) (top + height)), this.fillPaint);
        }

        if (selected != 1) {
            canvas.drawBitmap(this.seatIdleIcon, left, top, null);
        } else {
            canvas.drawBitmap(this.seatActiveIcon, left, top, null);
        }
    }

    private void drawPlayer(Player info, float left, float top, float right, float bottom, Canvas canvas) {
        int seat = info.seat;
        // cardXs and cardYs are indexed by seat number and must cover every seat passed in.
        canvas.drawBitmap(this.aiCardBackground, this.cardXs[seat], this.cardYs[seat], null);
        if (info.avatar != null) {
            // With alternative avatars on and a non-zero level, the frame replaces the avatar.
            // Nothing is drawn if the frame is null.
            if (this.game.lrsjOn && info.level != 0) {
                if (info.frame != null) {
                    canvas.drawBitmap(info.frame, this.cardXs[seat], this.cardYs[seat], null);
                }
            } else {
                canvas.drawBitmap(info.avatar, this.cardXs[seat], this.cardYs[seat], null);
            }

            this.drawHeroPortrait(info, canvas);
            RectF rect = new RectF(left, top + 40.0F * this.iconScale, right, bottom);
            canvas.drawRoundRect(rect, 1.0F, 1.0F, this.framePaint);
        }

        if (!this.game.plainMode) {
            canvas.drawBitmap(this.aiBitmap, left, top, null);
        }

        this.drawSeatMarker(canvas, info);
        if (this.game.plainMode) {
            canvas.drawLine(left, top, right, top, this.linePaint);
            canvas.drawLine(left, bottom, right, bottom, this.linePaint);
            canvas.drawLine(left, top, left, bottom, this.linePaint);
            canvas.drawLine(right, top, right, bottom, this.linePaint);
        }

        if (info.fixed) {
            this.drawCenteredText("已行动", this.cardIconSize + left, this.cardIconSize + top, canvas, this.statusPaint);
        }

        int count = info.getHandCount();
        String countTxt = new StringBuilder(String.valueOf(count)).toString();
        int max = info.maxHp;
        int hp = info.hp;
        // countPaint is shared, so its colour and bold flag are reset before each use. Later green
        // counters must not leak into the disguise text.
        this.countPaint.setColor(-1);
        this.countPaint.setFakeBoldText(false);
        if (!info.disguiseName.equals("") && info.canTriggerSkill("\u5316\u8eab")) {
            this.drawCenteredText(info.disguiseName + "(化)", (float)(left + 37.5D * (double)this.iconScale), (float)(top + 32.5D * (double)this.iconScale), canvas, this.countPaint);
        }

        this.drawSoldierIcons(hp, max, right - 9.0F * this.iconScale, top + 25.0F * this.iconScale, canvas);
        // The lord icon is always shown. For other players, roles are hidden unless autoBiaofan or
        // watchMode is on. In that case alias2 picks the icon, and an empty alias2 draws nothing
        // in that corner. An empty gender always shows the hidden-role icon.
        if (info.gender != "") {
            if (info.gender == "主公") {
                canvas.drawBitmap(this.background3, right - 18.0F * this.iconScale, top, null);
            } else if (!this.game.autoBiaofan && !this.game.watchMode) {
                if (info.alias2 != "") {
                    if (info.alias2 == "主公") {
                        canvas.drawBitmap(this.background3, right - 18.0F * this.iconScale, top, null);
                    } else if (info.alias2 == "内奸") {
                        canvas.drawBitmap(this.traitorIcon, right - 18.0F * this.iconScale, top, null);
                    } else if (info.alias2 == "忠臣") {
                        canvas.drawBitmap(this.loyalIcon, right - 18.0F * this.iconScale, top, null);
                    } else if (info.alias2 == "反贼") {
                        canvas.drawBitmap(this.rebelIcon, right - 18.0F * this.iconScale, top, null);
                    } else {
                        canvas.drawBitmap(this.hiddenRoleIcon, right - 18.0F * this.iconScale, top, null);
                    }
                }
            } else if (info.gender == "主公") {
                canvas.drawBitmap(this.background3, right - 18.0F * this.iconScale, top, null);
            } else if (info.gender == "内奸") {
                canvas.drawBitmap(this.traitorIcon, right - 18.0F * this.iconScale, top, null);
            } else if (info.gender == "忠臣") {
                canvas.drawBitmap(this.loyalIcon, right - 18.0F * this.iconScale, top, null);
            } else if (info.gender == "反贼") {
                canvas.drawBitmap(this.rebelIcon, right - 18.0F * this.iconScale, top, null);
            } else {
                canvas.drawBitmap(this.hiddenRoleIcon, right - 18.0F * this.iconScale, top, null);
            }
        } else {
            canvas.drawBitmap(this.hiddenRoleIcon, right - 18.0F * this.iconScale, top, null);
        }

        // Shares its position with the HP bar. The numeric pair is drawn only in the light theme.
        this.drawNumberPair(hp, max, right - 9.0F * this.iconScale, top + 25.0F * this.iconScale, canvas);
        this.drawCenteredText(countTxt, right - 9.0F * this.iconScale, (float)(bottom - 9.5D * (double)this.iconScale), canvas, this.numberPaint);
        // Status letters form two columns, at 22 and 70 scaled units from the left. Each column
        // has four rows at 5, 15, 25 and 35.
        if (info.attackBonus > 0) {
            this.drawCenteredText("乐", 22.0F * this.iconScale + left, 5.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.armorBonus > 0) {
            this.drawCenteredText("闪", 22.0F * this.iconScale + left, 15.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.attackBonus3 > 0) {
            this.drawCenteredText("断", 22.0F * this.iconScale + left, 25.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.attackedThisTurn) {
            this.drawCenteredText("毒", 22.0F * this.iconScale + left, 35.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.attackUsed) {
            this.drawCenteredText("麻", 70.0F * this.iconScale + left, 5.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.hasActed) {
            this.drawCenteredText("禁", 70.0F * this.iconScale + left, 15.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.cannotAttack) {
            this.drawCenteredText("连", 70.0F * this.iconScale + left, 25.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        if (info.facedDown) {
            this.drawCenteredText("翻", 70.0F * this.iconScale + left, 35.0F * this.iconScale + top, canvas, this.statusPaint);
        }

        // Bottom-edge markers sit at fifths of the card width. Fog is at 1/5, dream at 2/5, fierce
        // at 3/5, and both wind and wisdom at 4/5, so those two overlap when both are active.
        if (info.skillCount > 0) {
            this.drawCenteredText("梦(" + info.skillCount + ")", (float)(2 * (right - left) / 5.0F + left), bottom, canvas, this.dreamPaint);
        }

        if (info.rageMarks > 0) {
            this.drawCenteredText("暴(" + info.rageMarks + ")", (float)(3 * (right - left) / 5.0F + left), bottom, canvas, this.fiercePaint);
        }

        if (info.attackBonus2 > 0) {
            this.drawCenteredText("风", (float)(4 * (right - left) / 5.0F + left), bottom, canvas, this.whiteTextPaint);
        }

        if (info.defenseBonus > 0) {
            this.drawCenteredText("雾", (float)(1 * (right - left) / 5.0F + left), bottom, canvas, this.whiteTextPaint);
        }

        if (info.delayed && info.delayedUsed) {
            this.drawCenteredText("智", (float)(4 * (right - left) / 5.0F + left), bottom, canvas, this.fiercePaint);
        }

        if (info.drawBonus > 0) {
            this.drawCenteredText("笔", 4.0F * this.iconScale + left, bottom, canvas, this.whiteTextPaint);
        }

        if (info.bindCard > 0) {
            this.drawCenteredText("咒", right - 4.0F * this.iconScale, bottom, canvas, this.whiteTextPaint);
        }

        if (info.delayed2 > 0) {
            this.drawCenteredText("伏", right - 8.0F * this.iconScale, bottom, canvas, this.whiteTextPaint);
        }

        this.countPaint.setColor(-16711936);
        this.countPaint.setFakeBoldText(false);
        // The discard-pile count wins over the endurance count. Both use the same spot, so only
        // one of them is ever shown.
        if (info.discardCards.size() > 0) {
            this.drawCenteredText("田" + info.discardCards.size(), (float)(left + 37.5D * (double)this.iconScale), 35.0F * this.iconScale + top, canvas, this.countPaint);
        } else if (info.enduranceCount > 0) {
            this.drawCenteredText("忍" + info.enduranceCount, (float)(left + 37.5D * (double)this.iconScale), 35.0F * this.iconScale + top, canvas, this.countPaint);
        }

        // Four equipment rows spaced 14 scaled units apart, starting 41 units below the top. The
        // codes 28 to 31 match the same slot order.
        this.drawCardEntry(info, canvas, 28, info.weaponSlot, left, top + 41.0F * this.iconScale);
        this.drawCardEntry(info, canvas, 29, info.armorSlot2, left, top + 55.0F * this.iconScale);
        this.drawCardEntry(info, canvas, 30, info.armorCount, left, top + 69.0F * this.iconScale);
        this.drawCardEntry(info, canvas, 31, info.armorLevel, left, top + 83.0F * this.iconScale);
        if (info.deathCounter > 0) {
            this.drawCenteredText("重整(余" + info.deathCounter + "回)", (right + left) / 2.0F, 60.0F * this.baseScaleY + top, canvas, this.yellowLabelPaint);
        }

        boolean doubled = info.doubled;
    }
	
	
	private void drawCardEntry(Player player, Canvas canvas, int foreColor, int cardIndex, float offsetX, float offsetY) {
		// 0 means no card; nothing is drawn.
		if (cardIndex == 0) {
        	return;
        }
        String iconType = GameData.heroes[cardIndex].suit;
        String cardLevel = GameData.heroes[cardIndex].rank;
        String cardName = GameData.heroes[cardIndex].name;
		if (iconType == "红桃") {
			canvas.drawBitmap(redPeachBitmap, 18 * iconScale + offsetX, offsetY, null);
			countPaint.setColor(Color.RED); 
			cardTextPaint.setColor(Color.RED);			    	
		} else if (iconType == "方块") {
			canvas.drawBitmap(diamondBitmap, 18 * iconScale + offsetX, offsetY, null);
			countPaint.setColor(Color.RED); 
			cardTextPaint.setColor(Color.RED);
		} else if (iconType == "黑桃") {
			canvas.drawBitmap(blackPeachBitmap, 18 * iconScale + offsetX, offsetY, null); 
			countPaint.setColor(Color.BLACK);
			cardTextPaint.setColor(Color.BLACK);
		} else {
			canvas.drawBitmap(defaultIcon, 18 * iconScale + offsetX, offsetY, null);
			countPaint.setColor(Color.BLACK); 
			cardTextPaint.setColor(Color.BLACK);
		}
		countPaint.setColor(Color.YELLOW);
		cardTextPaint.setColor(Color.YELLOW);
		
		drawCenteredText(cardLevel, 32 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		// Names need at least two characters, or substring throws.
		drawCenteredText(cardName.substring(0, 2), 41 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
        // Marker per foreColor: 28 shows the card id, 30 a plus sign and 31 a minus sign, at x
        // offset 2 or 70 depending on leftAligned.
        if (game.leftAligned) {// 数字显示在左侧
		    if (foreColor == 28) {
			    drawCenteredText("" + GameData.heroes[cardIndex].range, 2 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		    } else if (foreColor == 30) {
			    drawCenteredText("+", 2 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		    } else if (foreColor == 31) {
			    drawCenteredText("-", 2 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
		    }
		}  else {// 数字显示在右侧
		    if (foreColor == 28) {
			    drawCenteredText(GameData.heroes[cardIndex].range + "", 70 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
			} else if (foreColor == 30) {
			    drawCenteredText("+", 70 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
			} else if (foreColor == 31) {
				drawCenteredText("-", 70 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, cardTextPaint);
			}
		}
        // The overlay line is drawn only for code 29, and only while the player can respond.
        if (foreColor == 29 && player.canRespond) {
	    	drawCenteredText("========", 41 * iconScale + offsetX, 7 * iconScale + offsetY, canvas, statusPaint);
	    }
	}
	
	// 将触点映射为区域编号，0 表示未点中任何区域
	private int hitTest2(float x, float y) {
		int pos = player.getHandCount();
		// Equipment area is two rows high and three columns wide. The middle and right columns
		// split at lowerSlotTop only when slot 3 or slot 4 holds a card (104 or 105); otherwise the
		// whole column maps to 103 or 102.
		if (x > skillCol1X && x < secondSlotX + scaleX * 25 && y > slotTop && y < slotTop + slotHalfHeight * 2) {
			if (x > skillCol1X && x < thirdSlotX) {
				pos = 101;
			} else if (x > thirdSlotX && x < secondSlotX) {
				if (player.slots[3].id > 0 && y > lowerSlotTop) {
					pos = 104;
				} else {
					pos = 103;
				}
			} else if (player.slots[4].id > 0 && y > lowerSlotTop) {
				pos = 105;
			} else {
				pos = 102;
			}			
		} else if (x > boardLeft + scaleX * 382 && x < boardLeft + scaleX * 457 && y > cell1Top && y < cell1Top + baseScaleY * 41) {
			pos = 99;
		} else if (x > cell1Right - scaleX * 25 && x < cell1Right && y > cell1Top && y < cell1Top + baseScaleY * 25) {
			pos = 32;
	    } else if (x > boardLeft + scaleX * 382 && x <= cell1Right && y >= cell1Top && y <= bottomEdge) {
			pos = 100;
		} else if ((x > boardLeft && x < boardLeft + scaleX * 93)) {
			// Left column holds four bands, each 18 * iconScale tall, giving codes 28 to 31 from
			// top to bottom. The last band runs from baseY down to bannerHeight.
			float baseY = bannerHeight - iconScale * 25;
		    if (y > baseY - 54 * iconScale && y < baseY - 36 * iconScale) {
		    	pos = 28;
		    } else if (y > baseY - 36 * iconScale && y < baseY - 18 * iconScale) {
		    	pos = 29;
		    } else if (y > baseY - 18 * iconScale && y < baseY) {
		    	pos = 30;
		    } else if ((y > baseY && y < bannerHeight)) {
		    	pos = 31;
		    } else {
		    	pos = 0;
		    }
		} else if ((x > boardLeft + scaleX * 93 && x < boardLeft + scaleX * 382 && y > cell1Top && y < bottomEdge) && pos > 0) {
			// 手牌区：最多显示10张，第二页的编号加10
			if (pos > 10) {
				if (pageIndex == 1) {
					pos = pos - 10;
				} else {
					pos = 10;
				}
			}
			float cardWidth = cardSpacing;		
			float handTotalWidth = pos * cardWidth;
			if (handTotalWidth > 289 * scaleX) {
				handTotalWidth = 289 * scaleX;
			}
			float deltaX2;
			if (pos == 1) {
				deltaX2 = cardWidth;
			} else {
				// Spreads the remaining width over the gaps. For example, with scaleX 1,
				// cardSpacing 40 and 10 cards, 400 is capped to 289, so the step is (289 - 40) / 9
				// ≈ 27.7 and each card is partly covered by the next. A single card keeps step
				// cardWidth, which avoids dividing by zero.
				deltaX2 = (handTotalWidth - cardWidth) / (pos - 1);
			}
			// 从最上层的牌开始查找
			int hitIndex = 0;
			// Cards overlap, so the scan starts from the last drawn (topmost) card; a point inside
			// an overlap goes to the card lying on top.
			for (int temp2 = pos - 1; temp2 >= 0; temp2--) {
				if (x > boardLeft + scaleX * 93 + temp2 * deltaX2 && x < boardLeft + scaleX * 93 + temp2 * deltaX2 + cardWidth) {
					hitIndex = temp2 + 1;
					break;
				}
			}
			pos = hitIndex;
			if (pos > 0 && pageIndex == 1) {
				pos = pos + 10;
			}
		} else {
			pos = 0;
		}
		if (pos == 0) {
			pos = 0;
		} else if (pos == 99) {
			pos = 99;
		} else if (pos == 32) {
			pos = 32;
		} else if (pos == 100) {
			pos = 100;
		} else if (pos > 100) {
			return pos;
		} else {
			int tempCard = player.getSlotCard(pos);
			if (tempCard == 0) {
				pos = 0;
			}
		}
		return pos;
	}
	
    /**
     * 选中或取消方天画戟/神戟的目标：有天义时最多4个，否则最多3个。
     */
	private void updatePicks() {
		// The limit is 4 targets only while 天义 is active and its count is above 0; otherwise it is
		// 3.
		if (!player.hasActiveSkill("天义") || player.getCardCount("天义") <= 0) {
			// Tapping an already picked seat clears that pick instead of adding it.
			if (selectedIndex2 == selectedIndex) {
				selectedIndex2 = 0;
				activate(selectedIndex);
			} else if (secondPick == selectedIndex) {
				secondPick = 0;
				activate(selectedIndex);
			} else if (thirdPick == selectedIndex) {
				thirdPick = 0;
				activate(selectedIndex);
			} else if (selectedIndex2 > 0 && secondPick > 0 && thirdPick > 0) {
				waiting = true;
				if (player.triggerSkill("神戟")) {
				    message = skillName + "(神戟)(不能选择3个以上对手)";
			    } else {
				    message = skillName + "(方天画戟)(不能选择3个以上对手)";
				}
				return;
			} else {
				setSeatName(selectedIndex,skillName);
				// Fills the first empty slot. A pick cleared in the middle is therefore reused by
				// the next tap, before later slots.
				if (selectedIndex2 == 0) {
					selectedIndex2 = selectedIndex;
				} else if (secondPick == 0) {
					secondPick = selectedIndex;
				} else {
					thirdPick = selectedIndex;
				}
			}
	        if (selectedIndex2 == 0 && secondPick == 0 && thirdPick == 0) {
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):您可以杀3个对手！";
		        } else {
			        message = skillName + "(方天画戟):您可以杀3个对手！";
		        }
		        waiting = false;
	        } else {
		        // Names are listed in slot order, comma separated. waiting is true while at least
		        // one seat is picked.
		        String all = "";
		        if (selectedIndex2 > 0) {
			        if (all == "") {
				        all = table.players[selectedIndex2].name;
			        } else {
				        all = all + "," + table.players[selectedIndex2].name;
			        }
		        }
		        if (secondPick > 0) {
			        if (all == "") {
				        all = table.players[secondPick].name;
			        } else {
				        all = all + "," + table.players[secondPick].name;
			        }
		        }
		        if (thirdPick > 0) {
			        if (all == "") {
				        all = table.players[thirdPick].name;
			        } else {
				        all = all + "," + table.players[thirdPick].name;
			        }
		        }
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):" + all;
		        } else {
			        message = skillName + "(方天画戟):" + all;
		        }
		        waiting = true;
	        }	
		} else {
            if (selectedIndex2 == selectedIndex) {
				selectedIndex2 = 0;
				activate(selectedIndex);
			} else if (secondPick == selectedIndex) {
				secondPick = 0;
				activate(selectedIndex);
			} else if (thirdPick == selectedIndex) {
				thirdPick = 0;
				activate(selectedIndex);
			} else if (fourthPick == selectedIndex) {
				fourthPick = 0;
				activate(selectedIndex);
		    } else if (selectedIndex2 > 0 && secondPick > 0 && thirdPick > 0 && fourthPick > 0) {
				waiting = true;
				if (player.triggerSkill("神戟")) {
				    message = skillName + "(神戟)(不能选择四个以上对手)";
			    } else {
				    message = skillName + "(方天画戟)(不能选择四个以上对手)";
				}
				return;
			} else {
			    setSeatName(selectedIndex,skillName);
			    if (selectedIndex2 == 0) {
				    selectedIndex2 = selectedIndex;
			    } else if (secondPick == 0) {
				    secondPick = selectedIndex;
			    } else if (thirdPick == 0) {
				    thirdPick = selectedIndex;
			    } else {
				    fourthPick = selectedIndex;
			    }
			}
	        if (selectedIndex2 == 0 && secondPick == 0 && thirdPick == 0 && fourthPick == 0) {
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):您可以杀4个对手！";
		        } else {
			        message = skillName + "(方天画戟):您可以杀4个对手！";
		        }
		        waiting = false;
	        } else {
		        String all = "";
		        if (selectedIndex2 > 0) {
			        if (all == "") {
				        all = table.players[selectedIndex2].name;
			        } else {
				        all = all + "," + table.players[selectedIndex2].name;
			        }
		        }
		        if (secondPick > 0) {
			        if (all == "") {
				        all = table.players[secondPick].name;
			        } else {
				        all = all + "," + table.players[secondPick].name;
			        }
		        }
		        if (thirdPick > 0) {
			        if (all == "") {
				        all = table.players[thirdPick].name;
			        } else {
				        all = all + "," + table.players[thirdPick].name;
			        }
		        }
		        if (fourthPick > 0) {
			        if (all == "") {
				        all = table.players[fourthPick].name;
			        } else {
				        all = all + "," + table.players[fourthPick].name;
			        }
		        }
		        if (player.triggerSkill("神戟")) {
			        message = skillName + "(神戟):" + all;
		        } else {
			        message = skillName + "(方天画戟):" + all;
		        }
		        waiting = true;	        
	        }	
		}
	}

	
	
	private void drawBoard2(float boardLeft, float boardTop, float boardRight, float boardBottom, Canvas canvas) {
		fillPaint.setColor(0xFFF2C286);
		canvas.drawRect(boardRect, fillPaint);
		// 先画格子底色，再画文字，避免底色覆盖信息
		for (int seatIndex = 0; seatIndex < table.candidateOwners.size(); seatIndex++) {
			for (int colIndex = 0; colIndex < 3; colIndex++) {
				for (int rowIndex = 0; rowIndex < 3; rowIndex++) {
					if (cellIndexGrid[rowIndex][colIndex] == seatIndex) {
						// A value above 0 marks an occupied cell and is also used as the index
						// into table.players for the name drawn below.
						int remainHp = (Integer) table.candidateOwners.get(seatIndex);
						if (remainHp > 0) {
							fillPaint.setColor(0xA1808080);
						} else if (seatIndex == selectedIndex-1) {
							fillPaint.setColor(0xA2A23400);
						} else {
							fillPaint.setColor(0xA3F2C286);
						}
						// Each grid cell is 3 cellWidth wide and 1.5 cellHeight tall, so the board
						// spans 9 by 4.5 cells.
						canvas.drawRect(
							new Rect((int) (boardLeft + colIndex * 3 * cellWidth),
									(int) (boardTop + rowIndex * 1.5 * cellHeight),
									(int) (gridRight + (colIndex + 1) * 3 * cellWidth), (int) (gridBottom + (rowIndex + 1) * 1.5
											* cellHeight)), fillPaint);
						
						if (remainHp > 0) {
							canvas.drawText(table.players[remainHp].name,
									(float) (boardLeft + colIndex * 3 * cellWidth + 1.75 * cellWidth),
									(float) (boardTop + rowIndex * 1.5 * cellHeight + 0.5 * cellHeight), statusPaint);
						}
					}
				}
			}
		}
		canvas.drawLine(boardLeft, boardTop, boardRight, boardTop, linePaint);// 上边
		canvas.drawLine(boardLeft, boardBottom, boardRight, boardBottom, linePaint);// 下边
		canvas.drawLine(boardLeft, boardTop, boardLeft, boardBottom, linePaint);// 左边
		canvas.drawLine(boardRight, boardTop, boardRight, boardBottom, linePaint);// 右边
		// 九宫格的内部分隔线
		canvas.drawLine(boardLeft, (float) (boardTop + 1.5 * cellHeight), boardRight, (float) (boardTop + 1.5 * cellHeight), linePaint);
		canvas.drawLine(boardLeft, (float) (boardTop + 3.0 * cellHeight), boardRight, (float) (boardTop + 3.0 * cellHeight), linePaint);
		canvas.drawLine(boardLeft + 3 * cellWidth, boardTop + 0 * cellHeight, boardLeft + 3 * cellWidth,
				(float) (boardTop + 4.5 * cellHeight), linePaint);
		canvas.drawLine(boardLeft + 6 * cellWidth, boardTop + 0 * cellHeight, boardLeft + 6 * cellWidth, (float) (boardTop + 4.5 * cellHeight), linePaint);
		namePaint.setColor(0xFF0000FF);
		for (int seatIndex = 0; seatIndex < table.candidates.size(); seatIndex++) { 
			int inputId = (Integer) table.candidates.get(seatIndex);
			String name = GameData.heroes[inputId].name;
			String iconType = GameData.heroes[inputId].suit;
			String cardLevel = GameData.heroes[inputId].rank;

			if (iconType == "红桃") {
				currentIcon = redPeachBitmap;
			} else if (iconType == "黑桃") {
				currentIcon = blackPeachBitmap;
			} else if (iconType == "方块") {
				currentIcon = diamondBitmap;
			} else {
				currentIcon = defaultIcon;
			}
			if (iconType == "红桃" || iconType == "方块") {
				namePaint.setColor(Color.RED); 
				textPaint.setColor(Color.RED);
			} else {
				namePaint.setColor(Color.BLACK); 
				textPaint.setColor(Color.BLACK);
			}
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Entries 0 to 2 go in the first row and 3 to 5 in the middle one; all later entries
			// are placed in the last row. Icon and rank sit at row * 1.5 + 0.45 cellHeight and the
			// name at row * 1.5 + 1.05, e.g. 1.95 and 2.55 for the middle row.
			if (seatIndex >= 0 && seatIndex <= 2) { // 第一行
				canvas.drawBitmap(currentIcon, (float) (boardLeft + cellWidth / 10 + seatIndex * 3 * cellWidth), (float) (boardTop + 45 * cellHeight / 100) - 6 * baseScaleY, null);
				drawCenteredText(cardLevel, (float) (boardLeft + 0.1 * cellWidth + seatIndex * 3 * cellWidth + 12
					* scaleX), (float) (boardTop + 0.45 * cellHeight), canvas, textPaint);
				drawCenteredText(name, (float) (boardLeft + 1.5 * cellWidth + seatIndex * 3 * cellWidth),
						(float) (boardTop + 1.05 * cellHeight), canvas, namePaint);
			} else if (seatIndex >= 3 && seatIndex <= 5) { // 中间一行
				canvas.drawBitmap(currentIcon, (float) (boardLeft + cellWidth / 10 + (seatIndex - 3) * 3 * cellWidth), (float) (boardTop + 195 * cellHeight / 100) - 6 * baseScaleY, null);
				drawCenteredText(cardLevel, (float) (boardLeft + 0.1 * cellWidth + (seatIndex - 3) * 3 * cellWidth + 12
					* scaleX), (float) (boardTop + 1.95 * cellHeight), canvas, textPaint);
				drawCenteredText(name, (float) (boardLeft + 1.5 * cellWidth + (seatIndex - 3) * 3 * cellWidth),
						(float) (boardTop + 2.55 * cellHeight), canvas, namePaint);
			} else { // 最后一行
				canvas.drawBitmap(currentIcon, (float) (boardLeft + cellWidth / 10 + (seatIndex - 6) * 3 * cellWidth), (float) (boardTop + 345 * cellHeight / 100) - 6 * baseScaleY, null);	
				drawCenteredText(cardLevel, (float) (boardLeft + 0.1 * cellWidth + (seatIndex - 6) * 3 * cellWidth + 12
					* scaleX), (float) (boardTop + 3.45 * cellHeight), canvas, textPaint);
				drawCenteredText(name, (float) (boardLeft + 1.5 * cellWidth + (seatIndex - 6) * 3 * cellWidth),
						(float) (boardTop + 4.05 * cellHeight), canvas, namePaint);		
			}
		}
	}
	
	/**
	 * 显示所点区域的武将或卡牌信息
	 * */
	private void showCardInfo(int inputId, int cardId) {
		String infoText = "";
		String dialogTitle = "";
		// Ignores non-positive ids, a null seat, and a seat whose state is 0.
		if (inputId <= 0 || cardId <= 0 || table.players[inputId] == null || table.players[inputId].seat == 0) {
			return;
		}
		switch (cardId) {
		case 99:
			infoText = "【" + table.players[inputId].name + 
					"(" + table.players[inputId].faction2 + "." + table.players[inputId].title + ")】";

			// The identity line is added for seat 1 only.
			if (inputId == 1) {
				infoText = infoText + "<当前身份是:" + player.gender + ">";
			}
			// Checks slots 0 to 14; empty slots (id 0) are skipped.
			for (int j = 0; j < 15; j++) {
				if (table.players[inputId].slots[j].id > 0) {
					infoText = infoText + "\r\n" + table.players[inputId].slots[j].name + ":" + table.players[inputId].slots[j].description;
				}
			}
			if (table.players[inputId].hand.id > 0) {
				infoText = infoText + "\r\n" + table.players[inputId].hand.name + ":" + table.players[inputId].hand.description;
			}
			if (table.players[inputId].armorSlot.id > 0) {
				infoText = infoText + "\r\n" + table.players[inputId].armorSlot.name + ":" + table.players[inputId].armorSlot.description;
			}
			if (table.players[inputId].canTriggerSkill("不屈") && table.players[inputId].discards.size() > 0) {
				infoText = infoText + "\r\n" + table.players[inputId].describeLostCards();
			}
			if (table.players[inputId].cannotAttack) {
				infoText = infoText + "\r\n该角色正处于连环状态(接受传导伤害)";
			}
			if (table.players[inputId].attackedThisTurn) {
				infoText = infoText + "\r\n该角色正处于中毒状态(判定成功则掉血)";
			}
			if (table.players[inputId].hasActed) {
				infoText = infoText + "\r\n该角色正处于禁咒状态(回合阶段无法使用锦囊)";
			}
			if (table.players[inputId].attackUsed) {
				infoText = infoText + "\r\n该角色正处于麻痹状态(回合阶段无法使用杀)";
			}			
			if (table.players[inputId].skillCount > 0) {
				infoText = infoText + "\r\n梦魇数量:" + table.players[inputId].skillCount;
			}
			if (inputId == 1 && table.giftCount > 0) {
				infoText = infoText + "\r\n端午节礼物--粽子：频死时可以吃，立即满体力全状态复活！";
			}
			dialogTitle = "武将信息";
			break;
		case 32: // 手牌
			// Hand contents are listed only for seats other than 1, and only when
			// table.showHandCounts is set. This case leaves dialogTitle empty.
			if (inputId > 1 && table.showHandCounts) {
				if (table.players[inputId].getHandCount() == 0) {
					infoText = "0手牌";
				} else {
					infoText = "手牌(" + table.players[inputId].listEquipNames() + ")";
				}
			}
			break;
		default:
			// Equipment codes above 100 show no dialog.
			if (cardId > 100) {
				return;
			}
			int realId = table.players[inputId].getSlotCard(cardId);
			if (realId > 0) {
				infoText = "【" + GameData.heroes[realId].name + "("
					+ GameData.heroes[realId].suit + GameData.heroes[realId].rank + ")】\r\n"
					+ GameData.heroes[realId].description;
				dialogTitle = "卡牌信息";
			}
			break;
		}
		if (infoText != "")
		    showMessage(infoText, dialogTitle);
	}

    private void drawTableCards(Canvas canvas) {
        int role_count = this.table.tableCards.size();
        if (role_count == 0) return;

        // The row is capped at ten cell widths, and the card offsets are spread so the last card
        // ends at the right edge of that width. For example, with cardSpacing 40, five cards and
        // cellWidth 15, the width is 200 capped to 150, and slot_w = (150 - 40) / 4 = 27.5, so the
        // cards overlap.
        float total_width = this.cardSpacing * role_count;
        if (total_width > this.cellWidth * 10.0f) {
            total_width = this.cellWidth * 10.0f;
        }
        float start_x = this.game.offsetX + (this.game.screenWidth - total_width) / 2.0f;

        float slot_w;
        // A single card has no gap to divide, and this branch avoids dividing by role_count - 1 =
        // 0.
        if (role_count == 1) {
            slot_w = this.cardSpacing;
        } else {
            slot_w = (total_width - this.cardSpacing) / (role_count - 1);
        }

        // The loop stops at the shorter of the two lists, so lists of unequal length never index
        // past either one. Values from tableCards index GameData.heroes, and values from
        // tableCardOwners index table.players.
        for (int idx = 1; idx <= this.table.tableCards.size() && idx <= this.table.tableCardOwners.size(); idx++) {
            int hero_idx = (Integer) this.table.tableCards.get(idx - 1);
            int card_idx = (Integer) this.table.tableCardOwners.get(idx - 1);
            String name = GameData.heroes[hero_idx].rank;
            String suit = GameData.heroes[hero_idx].suit;
            String avatar_key = GameData.heroes[hero_idx].name;
            String role_type = this.table.players[card_idx].name;

            float x_pos = start_x + (idx - 1) * slot_w;

            Bitmap avatar = (Bitmap) this.bitmapCache.get(avatar_key);
            // A card without a loaded bitmap is skipped along with its label, but its slot
            // position is still left empty.
            if (avatar == null) continue;

            canvas.drawBitmap(avatar, x_pos, this.panelTop, null);

            // currentIcon is one shared field that is reassigned for every card. Any suit string not
            // matched here gets defaultIcon.
            if (suit == "\u7ea2\u6843") this.currentIcon = this.redPeachBitmap;
            else if (suit == "\u9ed1\u6843") this.currentIcon = this.blackPeachBitmap;
            else if (suit == "\u65b9\u5757") this.currentIcon = this.diamondBitmap;
            else this.currentIcon = this.defaultIcon;

            if (suit == "\u7ea2\u6843" || suit == "\u65b9\u5757") {
                // The two suits that select the heart and diamond icons are drawn in red, and all
                // others in black.
                this.textPaint.setColor(-65536);
                this.paintBlackLarge.setColor(-65536);
            } else {
                this.textPaint.setColor(-16777216);
                this.paintBlackLarge.setColor(-16777216);
            }
            // textPaint is shared with drawGridCard, which sets LEFT alignment, so each drawer
            // sets its own alignment before drawing.
            this.textPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawBitmap(this.currentIcon,
                3.0f * this.cardIconSize / 10.0f + x_pos - 7.0f * this.iconScale,
                this.panelTop + this.cardIconSize / 3.0f - 8.0f * this.iconScale, null);

            drawCenteredText(name, (float)(x_pos + 0.3 * this.cardIconSize), this.panelTop + 3.0f * this.cardIconSize / 4.0f, canvas, this.textPaint);
            drawCenteredText(role_type, x_pos + this.cardIconSize, (float)(this.panelTop + 2.5 * this.cardIconSize), canvas, this.labelPaint);
        }
    }

    private void showMessage(String title, String message) {
        this.game.showDialog(title, message, true);
    }

    // Lets the player pick up to three targets and hand out up to three points among them.
    private void selectBurnTargets() {
        // A repeat tap on a chosen seat adds a point only if findCard is nonzero for all four suit
        // strings. Otherwise the same tap clears that seat and its count.
        boolean has_all_suits = this.player.findCard("\u7ea2\u6843", "") != 0
                         && this.player.findCard("\u9ed1\u6843", "") != 0
                         && this.player.findCard("\u65b9\u5757", "") != 0
                         && this.player.findCard("\u6885\u82b1", "") != 0;
        // Up to three points are shared among the chosen seats. While fewer than three are handed
        // out, a tap can add a point or a new seat. Once all three are used, a tap can only clear
        // a chosen seat. For example, with A at 2 and B at 1, a new seat is ignored, and tapping A
        // clears it, leaving 1 point used.
        if (this.table.firstTargetCount + this.table.secondTargetCount + this.table.thirdTargetCount < 3) {
            if (this.firstPick == this.selectedIndex) {
                if (this.table.firstTargetCount + 1 <= 3 && has_all_suits) {
                    this.table.firstTargetCount++;
                } else {
                    this.table.firstTargetCount = 0;
                    this.firstPick = 0;
                    activate(this.selectedIndex);
                }
            } else if (this.secondPick == this.selectedIndex) {
                if (this.table.secondTargetCount + 1 <= 3 && has_all_suits) {
                    this.table.secondTargetCount++;
                } else {
                    this.table.secondTargetCount = 0;
                    this.secondPick = 0;
                    activate(this.selectedIndex);
                }
            } else if (this.thirdPick == this.selectedIndex) {
                if (this.table.thirdTargetCount + 1 <= 3 && has_all_suits) {
                    this.table.thirdTargetCount++;
                } else {
                    this.table.thirdTargetCount = 0;
                    this.thirdPick = 0;
                    activate(this.selectedIndex);
                }
            } else if (this.firstPick == 0) {
                this.firstPick = this.selectedIndex;
                this.table.firstTargetCount = 1;
                setSeatName(this.selectedIndex, this.skillName);
            } else if (this.secondPick == 0) {
                this.secondPick = this.selectedIndex;
                this.table.secondTargetCount = 1;
                setSeatName(this.selectedIndex, this.skillName);
            } else if (this.thirdPick != 0) {
                return;
            } else {
                this.thirdPick = this.selectedIndex;
                this.table.thirdTargetCount = 1;
                setSeatName(this.selectedIndex, this.skillName);
            }
        } else {
            if (this.firstPick == this.selectedIndex && this.table.firstTargetCount > 0) {
                this.table.firstTargetCount = 0;
                this.firstPick = 0;
                activate(this.selectedIndex);
            } else if (this.secondPick == this.selectedIndex && this.table.secondTargetCount > 0) {
                this.table.secondTargetCount = 0;
                this.secondPick = 0;
                activate(this.selectedIndex);
            } else if (this.thirdPick == this.selectedIndex && this.table.thirdTargetCount > 0) {
                this.table.thirdTargetCount = 0;
                this.thirdPick = 0;
                activate(this.selectedIndex);
            }
        }

        String status_str = "\u4e1a\u708e:";
        if (this.firstPick > 0) {
            status_str = status_str + " " + this.table.players[this.firstPick].name + "(" + this.table.firstTargetCount + ")";
            this.waiting = true;
        }
        if (this.secondPick > 0) {
            status_str = status_str + " " + this.table.players[this.secondPick].name + "(" + this.table.secondTargetCount + ")";
            this.waiting = true;
        }
        if (this.thirdPick > 0) {
            status_str = status_str + " " + this.table.players[this.thirdPick].name + "(" + this.table.thirdTargetCount + ")";
            this.waiting = true;
        }

        if (!this.waiting) {
            this.message = "\u8bf7\u9009\u62e9" + this.skillName + "\u7684\u5bf9\u8c61\uff081~3\u540d\uff09";
        } else {
            this.message = status_str;
        }
    }

    private void drawHandGrid(float left, float top, float right, float bottom, Canvas canvas) {
        this.fillPaint.setColor(-867706);
        canvas.drawRect(this.boardRect, this.fillPaint);

        // Each gridCards slot is found through cellIndexGrid and filled in its cell. A cell is 3
        // cellWidths wide and 1.5 cellHeights tall, so the board spans 9 by 4.5 cells.
        for (int card_pos = 0; card_pos < this.table.gridCards.size(); card_pos++) {
            for (int cx = 0; cx < 3; cx++) {
                for (int rx = 0; rx < 3; rx++) {
                    if (this.cellIndexGrid[rx][cx] == card_pos) {
                        if (((Integer) this.table.gridCards.get(card_pos)).intValue() > 0) {
                            this.fillPaint.setColor(-1566428160);
                        } else {
                            this.fillPaint.setColor(-1544371578);
                        }
                        canvas.drawRect(new Rect(
                            (int)(cx * 3 * this.cellWidth + left),
                            (int)(top + rx * 1.5 * this.cellHeight),
                            (int)(this.gridRight + (cx + 1) * 3 * this.cellWidth),
                            (int)(this.gridBottom + (rx + 1) * 1.5 * this.cellHeight)),
                            this.fillPaint);
                    }
                }
            }
        }

        // Lines are drawn after the fills so the fills do not cover them.
        drawGridLines(left, top, right, bottom, canvas);

        this.namePaint.setColor(-16776961);

        for (int ci = 0; ci < this.player.handCards.size(); ci++) {
            int hero_idx = (Integer) this.player.handCards.get(ci);
            drawGridCard(ci, hero_idx, left, top, canvas);
        }
    }

    private void drawControls(Canvas canvas) {
        if (this.table.useAltCount && !this.game.altCountHidden) {
            drawCenteredText("" + this.table.altCount, this.leftPanelX + 10.0f * this.scaleX, (this.pauseTop + this.pauseBottom) / 2.0f, canvas, this.redTextPaint);
        } else {
            drawCenteredText("" + this.table.mainCount, this.leftPanelX + 10.0f * this.scaleX, (this.pauseTop + this.pauseBottom) / 2.0f, canvas, this.countPaint);
        }
        canvas.drawBitmap(this.interceptButton, this.clockX, this.clockY, null);

        // The clock is shown only while players[1] exists and holds at most 10 cards.
        if (this.table.players[1] != null && this.table.players[1].getHandCount() <= 10) {
            // A fresh Calendar is read on every frame so the time stays current. The format is
            // 24-hour and zero-padded, so 9:05 shows as "09:05".
            this.calendar = Calendar.getInstance();
            int trial_hour = this.calendar.get(Calendar.HOUR_OF_DAY);
            int trial_min = this.calendar.get(Calendar.MINUTE);
            String botStr = String.format("%02d:%02d", Integer.valueOf(trial_hour), Integer.valueOf(trial_min));
            drawCenteredText(botStr, (this.leftPanelX + this.rightPanelX) / 2.0f, (this.pauseTop + this.pauseBottom) / 2.0f, canvas, this.clockPaint);
        }

        this.fillPaint.setColor(-6750208);
        // A slightly larger circle is drawn first and a circle 1 pixel smaller is drawn over it,
        // which leaves a 1-pixel ring.
        canvas.drawCircle((this.expandLeft + this.expandRight) / 2.0f, (this.expandTop + this.expandBottom) / 2.0f, this.labelTextSize / 2.0f + 5.0f, this.fillPaint);
        this.fillPaint.setColor(-1);
        canvas.drawCircle((this.expandLeft + this.expandRight) / 2.0f, (this.expandTop + this.expandBottom) / 2.0f, this.labelTextSize / 2.0f + 4.0f, this.fillPaint);
        if (this.autoPlay2) {
            drawCenteredText("\u9690", (this.expandLeft + this.expandRight) / 2.0f, (this.expandTop + this.expandBottom) / 2.0f, canvas, this.redTextPaint);
        } else {
            drawCenteredText("\u663e", (this.expandLeft + this.expandRight) / 2.0f, (this.expandTop + this.expandBottom) / 2.0f, canvas, this.redTextPaint);
        }
        // The sound toggle is drawn only when sound or music is available.
        if (this.game.actSoundOn || this.game.bkSoundOn) {
            this.fillPaint.setColor(-6750208);
            canvas.drawCircle((this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, this.labelTextSize / 2.0f + 5.0f, this.fillPaint);
            this.fillPaint.setColor(-1);
            canvas.drawCircle((this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, this.labelTextSize / 2.0f + 4.0f, this.fillPaint);
            if (this.game.toggled) {
                drawCenteredText("\u9759", (this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, canvas, this.redTextPaint);
            } else {
                drawCenteredText("\u54cd", (this.soundLeft + this.soundRight) / 2.0f, (this.soundTop + this.soundBottom) / 2.0f, canvas, this.redTextPaint);
            }
        }

        drawSlot("\u5e2e\u52a9", this.smallOkButton, true, this.helpButtonX, this.helpButtonY, this.helpButtonW, this.helpButtonH, canvas);

        if (!this.game.paused) {
            drawSlot("\u6682\u505c", this.smallOkButton2, true, this.pauseLeft, this.pauseTop, this.pauseRight, this.pauseBottom, canvas);
        } else {
            drawSlot("\u6062\u590d", this.smallOkButton2, true, this.pauseLeft, this.pauseTop, this.pauseRight, this.pauseBottom, canvas);
        }

        // The end-of-game buttons appear only in phase 5. The report button also needs mode
        // 22.
        if (this.table.phase == 5) {
            if (this.table.mode == 22) {
                drawSlot("\u6218\u62a5", this.discardButton, true, this.extraLeft, this.extraTop, this.extraRight, this.extraBottom, canvas);
            }
            drawSlot("\u5f00\u5c40", this.discardButton, true, this.confirmLeft, this.confirmTop, this.confirmRight, this.confirmBottom, canvas);
            drawSlot("\u5206\u4eab", this.discardButton, true, this.cancelLeft, this.cancelTop, this.cancelRight, this.cancelBottom, canvas);
        }

        // Paging is offered only when the local hand holds more than 10 cards. Page 0 shows the
        // button for the next page, and any other page shows the button for the previous one.
        if (this.player.getHandCount() > 10) {
            if (this.pageIndex == 0) {
                drawSlot("\u4e0b\u9875", this.smallCancelButton, true, this.pageLeft, this.pageTop, this.pageRight, this.pageBottom, canvas);
            } else {
                drawSlot("\u4e0a\u9875", this.smallCancelButton, true, this.pageLeft, this.pageTop, this.pageRight, this.pageBottom, canvas);
            }
        }

        if (this.toastText != "") {
            this.fillPaint.setColor(1627389952);
            // The toast box is 140 * scaleX wide and 40 * baseScaleY tall, centred in the play area,
            // with corners of radius 20.
            canvas.drawRoundRect(new RectF(
                this.bannerX + this.bannerWidth / 2.0f - 70.0f * this.scaleX,
                this.bannerY + this.bannerHeight / 2.0f - this.baseScaleY * 20.0f,
                this.bannerX + this.bannerWidth / 2.0f + 70.0f * this.scaleX,
                this.bannerY + this.bannerHeight / 2.0f + this.baseScaleY * 20.0f), 20.0f, 20.0f, this.fillPaint);
            drawCenteredText(this.toastText, this.bannerX + this.bannerWidth / 2.0f, this.bannerY + this.bannerHeight / 2.0f,
                canvas, this.themeTextPaint);
        }
    }

    /**
     * Tapping a chosen seat deselects it. A new seat fills firstPick before secondPick. When
     * both are already set, the new seat is not marked, and only the warning prompt and waiting
     * are updated.
     */
    private void selectTwoTargets() {
        String chosen_role = "";
        if (this.firstPick == this.selectedIndex) {
            this.firstPick = 0;
            activate(this.selectedIndex);
        } else if (this.secondPick == this.selectedIndex) {
            this.secondPick = 0;
            activate(this.selectedIndex);
        } else {
            if (this.firstPick > 0 && this.secondPick > 0) {
                this.message = this.skillName + "\u6700\u591a\u53ea\u80fd\u9009\u62e9\u4e24\u540d\u89d2\u8272\uff01";
                // For this action, the pair can be confirmed only if inAttackRange holds for the
                // two chosen players.
                if (this.skillName == "\u7518\u9732" && !this.player.inAttackRange(this.table.players[this.firstPick], this.table.players[this.secondPick])) {
                    this.waiting = false;
                    return;
                }
                this.waiting = true;
                return;
            }
            setSeatName(this.selectedIndex, this.skillName);
            if (this.firstPick == 0) this.firstPick = this.selectedIndex;
            else this.secondPick = this.selectedIndex;
        }

        if (this.firstPick <= 0 && this.secondPick <= 0) {
            // With no targets chosen, this one action can still be confirmed, and a suffix is
            // added to the prompt. Every other action needs at least one target.
            if (this.skillName == "\u8fde\u73af") {
                this.message = this.skillName + "(\u91cd\u94f8)";
                this.waiting = true;
            } else {
                this.waiting = false;
                this.message = this.skillName;
            }
        } else if (this.firstPick > 0 && this.secondPick > 0) {
            String role_a = this.table.players[this.firstPick].name;
            String role_b = this.table.players[this.secondPick].name;
            this.message = this.skillName + "=>" + role_a + "," + role_b;
            if (this.skillName == "\u7518\u9732") {
                if (this.player.inAttackRange(this.table.players[this.firstPick], this.table.players[this.secondPick])) {
                    this.waiting = true;
                } else {
                    this.message += "<\u4e0d\u53ef>";
                    this.waiting = false;
                }
            } else {
                this.waiting = true;
            }
        } else {
            if (this.firstPick > 0) chosen_role = this.table.players[this.firstPick].name;
            if (this.secondPick > 0) chosen_role = this.table.players[this.secondPick].name;
            // With only one target chosen, this action waits for a second one and cannot be
            // confirmed yet.
            if (this.skillName == "\u7518\u9732") {
                this.message = this.skillName + "=>" + chosen_role + " & \uff1f";
                this.waiting = false;
            } else {
                this.message = this.skillName + "=>" + chosen_role;
                this.waiting = true;
            }
        }
    }

    private void drawPoolGrid(float left, float top, float right, float bottom, Canvas canvas) {
        this.fillPaint.setColor(-867706);
        canvas.drawRect(this.boardRect, this.fillPaint);

        for (int card_pos = 0; card_pos < this.table.candidates.size(); card_pos++) {
            int player_id = (Integer) this.table.candidates.get(card_pos);
            // Slots holding 0 or less get no fill, but their card is still drawn by the loop
            // below.
            if (player_id > 0) {
                String suit = this.table.players[this.table.actingSeat].suitOfCard(player_id);
                for (int cx = 0; cx < 3; cx++) {
                    for (int rx = 0; rx < 3; rx++) {
                        if (this.cellIndexGrid[rx][cx] == card_pos) {
                            if (suit.equals("\u7ea2\u6843")) {
                                // Here selectedIndex is one ahead of the slot index, so a
                                // selectedIndex of 4 highlights slot 3.
                                if (this.selectedIndex - 1 == card_pos) {
                                    this.fillPaint.setColor(-1566428160);
                                } else {
                                    this.fillPaint.setColor(-1544371578);
                                }
                            } else {
                                this.fillPaint.setColor(-1585414016);
                            }
                            canvas.drawRect(new Rect(
                                (int)(cx * 3 * this.cellWidth + left),
                                (int)(top + rx * 1.5 * this.cellHeight),
                                (int)(this.gridRight + (cx + 1) * 3 * this.cellWidth),
                                (int)(this.gridBottom + (rx + 1) * 1.5 * this.cellHeight)),
                                this.fillPaint);
                        }
                    }
                }
            }
        }

        drawGridLines(left, top, right, bottom, canvas);

        this.namePaint.setColor(-16776961);

        for (int ci = 0; ci < this.table.candidates.size(); ci++) {
            int hero_idx = (Integer) this.table.candidates.get(ci);
            drawGridCard(ci, hero_idx, left, top, canvas);
        }
    }

    /**
     * This draws the outer border, horizontal lines at 1.5 and 3 cellHeights and vertical lines at
     * 3 and 6 cellWidths. The inner vertical lines always end at top + 4.5 cellHeights, so bottom
     * is expected to sit there.
     */
    private void drawGridLines(float left, float top, float right, float bottom, Canvas canvas) {
        canvas.drawLine(left, top, right, top, this.linePaint);
        canvas.drawLine(left, bottom, right, bottom, this.linePaint);
        canvas.drawLine(left, top, left, bottom, this.linePaint);
        canvas.drawLine(right, top, right, bottom, this.linePaint);
        canvas.drawLine(left, (float)(top + 1.5 * this.cellHeight), right, (float)(top + 1.5 * this.cellHeight), this.linePaint);
        canvas.drawLine(left, (float)(top + 3.0 * this.cellHeight), right, (float)(top + 3.0 * this.cellHeight), this.linePaint);
        canvas.drawLine(left + 3.0f * this.cellWidth, top + 0.0f * this.cellHeight, left + 3.0f * this.cellWidth, (float)(top + 4.5 * this.cellHeight), this.linePaint);
        canvas.drawLine(left + 6.0f * this.cellWidth, top + 0.0f * this.cellHeight, left + 6.0f * this.cellWidth, (float)(top + 4.5 * this.cellHeight), this.linePaint);
    }

    // Draws one card into its 3x3 grid cell: suit icon, rank in the corner and the card name.
    private void drawGridCard(int ci, int hero_idx, float left, float top, Canvas canvas) {
        String role_id_str = GameData.heroes[hero_idx].name;
        String suit = GameData.heroes[hero_idx].suit;
        String second_name = GameData.heroes[hero_idx].rank;

        if (suit == "\u7ea2\u6843") this.currentIcon = this.redPeachBitmap;
        else if (suit == "\u9ed1\u6843") this.currentIcon = this.blackPeachBitmap;
        else if (suit == "\u65b9\u5757") this.currentIcon = this.diamondBitmap;
        else this.currentIcon = this.defaultIcon;

        if (suit == "\u7ea2\u6843" || suit == "\u65b9\u5757") {
            this.namePaint.setColor(-65536);
            this.textPaint.setColor(-65536);
        } else {
            this.namePaint.setColor(-16777216);
            this.textPaint.setColor(-16777216);
        }

        // The rank is drawn left-aligned, 0.1 cellWidth plus 12 * scaleX from the cell's left
        // edge, just right of the suit icon.
        this.textPaint.setTextAlign(Paint.Align.LEFT);

        // Indices 0 to 2 go in the first row and 3 to 5 in the second. All other indices go in the
        // third row at column ci - 6. Each row is offset 1.5 cellHeights from the previous one.
        if (ci >= 0 && ci <= 2) {
            canvas.drawBitmap(this.currentIcon,
                this.cellWidth / 10.0f + left + ci * 3 * this.cellWidth,
                45.0f * this.cellHeight / 100.0f + top - 6.0f * this.baseScaleY, null);
            drawCenteredText(second_name,
                (float)(left + 0.1 * this.cellWidth + ci * 3 * this.cellWidth + 12.0f * this.scaleX),
                (float)(top + 0.45 * this.cellHeight), canvas, this.textPaint);
            // The name is centred at 1.5 cellWidths, which is the middle of the 3-wide cell.
            drawCenteredText(role_id_str,
                (float)(left + 1.5 * this.cellWidth + ci * 3 * this.cellWidth),
                (float)(top + 1.05 * this.cellHeight), canvas, this.namePaint);
        } else if (ci >= 3 && ci <= 5) {
            canvas.drawBitmap(this.currentIcon,
                this.cellWidth / 10.0f + left + (ci - 3) * 3 * this.cellWidth,
                195.0f * this.cellHeight / 100.0f + top - 6.0f * this.baseScaleY, null);
            drawCenteredText(second_name,
                (float)(left + 0.1 * this.cellWidth + (ci - 3) * 3 * this.cellWidth + 12.0f * this.scaleX),
                (float)(top + 1.95 * this.cellHeight), canvas, this.textPaint);
            drawCenteredText(role_id_str,
                (float)(left + 1.5 * this.cellWidth + (ci - 3) * 3 * this.cellWidth),
                (float)(top + 2.55 * this.cellHeight), canvas, this.namePaint);
        } else {
            canvas.drawBitmap(this.currentIcon,
                this.cellWidth / 10.0f + left + (ci - 6) * 3 * this.cellWidth,
                345.0f * this.cellHeight / 100.0f + top - 6.0f * this.baseScaleY, null);
            drawCenteredText(second_name,
                (float)(left + 0.1 * this.cellWidth + (ci - 6) * 3 * this.cellWidth + 12.0f * this.scaleX),
                (float)(top + 3.45 * this.cellHeight), canvas, this.textPaint);
            drawCenteredText(role_id_str,
                (float)(left + 1.5 * this.cellWidth + (ci - 6) * 3 * this.cellWidth),
                (float)(top + 4.05 * this.cellHeight), canvas, this.namePaint);
        }
    }

	/**
	 * Paints one frame in layers. Each try block is a layer, so an exception in one only prints
	 * and the later layers still draw. Nothing is drawn beyond black unless boardBitmap exists and
	 * screenState is 2.
	 */
	private void drawBattleReport(Canvas canvas) {
        if (null==canvas)
            return;
        
	// Clear to black before the early return, so a frame without a board still shows a defined
	// background.
	canvas.drawColor(0xFF000000);//屏幕背景颜色		
	if (game.boardBitmap == null || game.screenState!=2) return;	      
	canvas.drawBitmap(game.boardBitmap, bannerX, bannerY, null);
	
	try {	
	  if (game.nightMode) {
    		// 0x51 alpha is 81/255, about 32 percent, so the board stays visible under the tint.
    		canvas.drawColor(0x51006699);
	  }   			
	  
	  // Report screen for phase 5. Its closing return skips the button, panel and countdown layers
	  // for this frame.
	  if (table.phase ==5&&table.overlayShown) {
				float x1 = boardLeft2;
				float y1 = boardTop;
				float x2 = boardRight;
				float y2 = boardBottom;
				float x3 = 0;
				float y3 = 0;
				// This rectangle is painted over the banner area, covering the board image behind
				// the report.
				canvas.drawRect(new Rect((int)bannerX, (int)bannerY, (int)(bannerX+bannerWidth), (int)(bannerY+bannerHeight)), backgroundPaint);
				for (int i = 0; i < table.players[1].heroCards.length; i++) {//小卡				
					if (table.players[1].heroCards[i] != null) {
						// Card i spans from 155*scaleX + i*cardSlotWidth to 155*scaleX +
						// (i+1)*cardSlotWidth past the left edge. It starts 175*baseScaleY down
						// and reaches the box bottom, so the image is scaled into that rectangle.
						canvas.drawBitmap(table.players[1].heroCards[i], null, new Rect((int)(x1+155*scaleX+i*cardSlotWidth), (int)(y1+175*baseScaleY), 
								(int)(x1+155*scaleX+(i+1)*cardSlotWidth), (int)y2), null);
					}
				}
				// At most 15 entries are laid out, in groups of three. Indices 0 to 8 fill the top
				// row, with 5*scaleX added after every third card. Indices 9 to 11 take columns 0
				// to 2 of a second row 70*baseScaleY lower, and 12 to 14 take columns 6 to 8 (for
				// example i=12 lands at x1+6*cardSlotWidth+10*scaleX), so columns 3 to 5 of that
				// row stay empty.
				for (int i = 0; i < table.reportHeroes.size(); i++) {//小卡
					if (i == 15) 
						break;
					// The list holds boxed values. Any other element type throws and ends this
					// whole layer through the catch below.
					int number0 = (Integer) table.reportHeroes.get(i);	
					// Entries of zero or below are skipped, but their index still reserves the
					// position.
					if (number0 > 0) {					
						Bitmap bitmap = loadImage(GameData.heroes2[number0].name, GameData.heroes2[number0].portrait, cardSlotWidth, cardSlotHeight, bitmapPaint);
						if (i < 3) {
							x3 = x1+i*cardSlotWidth;
							y3 = y1;
						} else if (i < 6) {
							x3 = x1+i*cardSlotWidth+5*scaleX;
							y3 = y1;
						}  else if (i < 9) {
							x3 = x1+i*cardSlotWidth+10*scaleX;
							y3 = y1;
						}  else if (i < 12) {
							x3 = x1+(i-9)*cardSlotWidth;
							y3 = y1+70*baseScaleY;
						}  else if (i < 15) {
							x3 = x1+(i-6)*cardSlotWidth+10*scaleX;
							y3 = y1+70*baseScaleY;
						}  
						canvas.drawBitmap(bitmap, x3, y3, null);				
					}
				}	
				// The 16th entry is shown only when the list holds exactly 16 and lastHero is
				// positive. It is paired with lastHero, side by side: the left card starts one
				// slot width left of the report's centre line and the right card starts on it.
				if (table.reportHeroes.size() == 16 && table.lastHero > 0) {
					int number = (Integer) table.reportHeroes.get(15);
					if (number > 0) {
						Bitmap bitmap0 = loadImage(GameData.heroes2[number].name, GameData.heroes2[number].portrait, cardSlotWidth, cardSlotHeight, bitmapPaint);
						canvas.drawBitmap(bitmap0, (x1+x2)/2-cardSlotWidth, y1+64*baseScaleY, null);	        	              	
						int number1 = table.lastHero;
						Bitmap bitmap1 = loadImage(GameData.heroes2[number1].name, GameData.heroes2[number1].portrait, cardSlotWidth, cardSlotHeight, bitmapPaint);
						canvas.drawBitmap(bitmap1, (x1+x2)/2, y1+64*baseScaleY, null);	
					}
				}	
				if (table.kofStage == 3) 
					drawCenteredText("……", (x1+x2)/2, y1+80*baseScaleY, canvas, whiteBoldPaint);
				canvas.drawLine(x1, y1, x2, y1, linePaint);
				canvas.drawLine(x1, y2, x2, y2, linePaint);
				canvas.drawLine(x1, y1, x1, y2, linePaint);
				canvas.drawLine(x2, y1, x2, y2, linePaint);
				drawCenteredText("Excel杀KOF战报！", (x1+x2)/2, bannerY+20*baseScaleY, canvas, whiteBoldPaint);
				// Only outcome 1 shows windIcon; every other value shows fogIcon.
				if (table.outcome == 1) {
	    		    canvas.drawBitmap(windIcon, (x1+x2)/2-110*scaleX, bannerY+bannerHeight/2-36*baseScaleY, null);	
				} else {
	    		    canvas.drawBitmap(fogIcon, (x1+x2)/2-110*scaleX, bannerY+bannerHeight/2-36*baseScaleY, null);	
				}
				// kofStage 0 to 3 each pick a label; any other value prints none.
				switch(table.kofStage) {
				case 0: 
					drawCenteredText("游戏模式：练习KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;
				case 1: 
					drawCenteredText("游戏模式：标准KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;
				case 2: 
					drawCenteredText("游戏模式：炼狱KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;
				case 3:
					drawCenteredText("游戏模式：无尽炼狱KOF", x1+10*scaleX, y1+150*baseScaleY, canvas, modePaint);
					break;	
				default:
					break;
				}
				drawCenteredText("回合总数："+table.roundCount, x1+10*scaleX, y1+175*baseScaleY, canvas, modePaint);	
				drawCenteredText("获得经验："+table.expGained, x1+10*scaleX, y1+200*baseScaleY, canvas, modePaint);	
				drawCenteredText("奖励功勋："+table.meritGained, x1+10*scaleX, y1+225*baseScaleY, canvas, modePaint);	
				drawCenteredText("击退对手："+table.defeatedGroups+"组", x2-10*scaleX, y1+150*baseScaleY, canvas, rightYellowPaint);	
				// Win and loss lines need both a long enough buffers list and a positive id. They
				// use rows 175, 200 and 225, level with the left column's lines.
				if (table.players[1].buffers.size() > 0 && (Integer) table.players[1].buffers.get(0) > 0) {
					int number1 = (Integer) table.players[1].buffers.get(0);
		    		    drawCenteredText(GameData.heroes2[number1].name+"："
							+table.firstWins + "胜 " + table.firstLosses + "负", x2-10*scaleX, y1+175*baseScaleY, canvas, rightYellowPaint);	
				}
				if (table.players[1].buffers.size() > 1 && (Integer) table.players[1].buffers.get(1) > 0) {
			    int number2 = (Integer) table.players[1].buffers.get(1);
					drawCenteredText(GameData.heroes2[number2].name+"："
							+table.secondWins + "胜 " + table.secondLosses + "负", x2-10*scaleX, y1+200*baseScaleY, canvas, rightYellowPaint);	
				}
				if (table.players[1].buffers.size() > 2 && (Integer) table.players[1].buffers.get(2) > 0) {
		    		    int number3 = (Integer) table.players[1].buffers.get(2);
					drawCenteredText(GameData.heroes2[number3].name+"："
							+table.thirdWins + "胜 " + table.thirdLosses + "负", x2-10*scaleX, y1+225*baseScaleY, canvas, rightYellowPaint);	
				}	
				// Centred on the screen's horizontal midpoint, not on the banner.
				drawCenteredText("www.cardgame.example", game.offsetX+game.screenWidth/2, bannerY+300*baseScaleY, canvas, themeTextPaint);	
				drawCenteredText(game.footerText, bannerX+50*scaleX, bannerY+300*baseScaleY, canvas, statusPaint);				

				// The return and share buttons are hidden once the game is over.
				if (!table.gameOver) {
				    drawSlot("返回", actionButtonIcon, true, button1Left, button1Right, button1Top, button1Bottom, canvas);		
				    drawSlot("分享", actionButtonIcon, true, button2Left, button2Right, button2Top, button2Bottom, canvas);	
				}
				return;
		} else {
				drawCenteredText("www.cardgame.example", game.offsetX+game.screenWidth/2, bottomEdge-15*iconScale, canvas, themeTextPaint);	
				if (!table.gameOver) {
				// A free trial notice shows when freeTrial is positive and the user is below VIP
				// level 3 or VIP is off. Enabled VIP shows nothing, and anything else shows the
				// upgrade notice. Level 3 or above with VIP enabled therefore shows nothing, even
				// during a trial.
				if (game.freeTrial > 0 && (game.stage < 3 || !table.vipEnabled)) {
				drawCenteredText("*三周年纪念活动，全武将免积分体验中！*", bannerX+bannerWidth/2, cell1Top+3*iconScale, canvas, whiteSmallPaint);	
				} else if (game.stage > 0 && table.vipEnabled) {
				} else {
				drawCenteredText("*升级为VIP用户，即可开启神将等以及更多功能^_^*", bannerX+bannerWidth/2, cell1Top+3*iconScale, canvas, whiteSmallPaint);	
				}
				}
				
				// Seat 1 always uses drawHeroCard in the bottom cell, and seat 0 is never drawn.
				// Each mode draws a fixed set of seats: 11 uses 1 and 5; 22 adds reserve icons; 33
				// uses 1, 2, 4, 5, 6 and 8; 90 uses 1, 2, 5 and 8; 5 uses 1, 2, 3, 7 and 8. The
				// fallback draws 1 to 8.
				if (table.mode == 11) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);				
				} else if (table.mode == 22) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);	
				    // Reserve slot i shows only if its card is set and reserves has more than i
				    // entries. Slot 2 is topmost, and the slots step 40*baseScaleY apart: +20, +60
				    // and +100 for seat 1 and +0, +40 and +80 for seat 5.
				    if (table.players[1].heroCards[2] != null && table.players[1].buffers.size() > 2)
						drawSlotIcon(canvas, table.players[1].heroCards[2], 2, cardXs[3], cardYs[3]+20*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[1].heroCards[1] != null && table.players[1].buffers.size() > 1)
						drawSlotIcon(canvas, table.players[1].heroCards[1], 1, cardXs[3], cardYs[3]+60*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[1].heroCards[0] != null && table.players[1].buffers.size() > 0)
						drawSlotIcon(canvas, table.players[1].heroCards[0], 0, cardXs[3], cardYs[3]+100*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[5].heroCards[2] != null && table.players[5].buffers.size() > 2)
						drawSeatSlot(canvas, table.players[5].heroCards[2], 2, cardXs[7], cardYs[7]+0*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[5].heroCards[1] != null && table.players[5].buffers.size() > 1)
						drawSeatSlot(canvas, table.players[5].heroCards[1], 1, cardXs[7], cardYs[7]+40*baseScaleY, bigCardWidth, baseSize);	
				    if (table.players[5].heroCards[0] != null && table.players[5].buffers.size() > 0)
						drawSeatSlot(canvas, table.players[5].heroCards[0], 0, cardXs[7], cardYs[7]+80*baseScaleY, bigCardWidth, baseSize);								
				} else if (table.mode == 33) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);						   
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);		
				    if (table.players[4] != null)
						drawPlayer(table.players[4], cell4Left, slot4Top, cell4Right, cell4Bottom, canvas);    
				    if (table.players[6] != null)
						drawPlayer(table.players[6], cell6Left, slot6Top, cell6Right, cell6Bottom, canvas);			
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				} else if (table.mode == 90) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);				    
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);					    
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				} else if (table.mode == 5) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);
				    if (table.players[3] != null)
						drawPlayer(table.players[3], cell3Left, slot3Top, cell3Right, cell3Bottom, canvas);
				    if (table.players[7] != null)
						drawPlayer(table.players[7], cell7Left, slot7Top, cell7Right, cell7Bottom, canvas);
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);	
					// Centres the badge: its left edge is half its width left of the banner's
					// midpoint, 5*baseScaleY below the banner top.
					canvas.drawBitmap(game.modeBadge, bannerX+bannerWidth/2-game.modeBadgeWidth/2, bannerY+5*baseScaleY, alphaPaint);
				} else if (table.mode == 88 && table.modeName.equals("2V3")) {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);		
				    if (table.players[4] != null)
						drawPlayer(table.players[4], cell4Left, slot4Top, cell4Right, cell4Bottom, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);
				    if (table.players[6] != null)
						drawPlayer(table.players[6], cell6Left, slot6Top, cell6Right, cell6Bottom, canvas);										
				    // In 2V3, seat 8 appears only with a player count of 7.
				    if (table.playerCount == 7 && table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				} else {
				    if (table.players[1] != null)
						drawHeroCard(table.players[1], boardLeft, cell1Top, cell1Right, bottomEdge, canvas);
				    if (table.players[2] != null)
						drawPlayer(table.players[2], cardLeft, slot2Top, cell2Right, cell2Bottom, canvas);
				    if (table.players[3] != null)
						drawPlayer(table.players[3], cell3Left, slot3Top, cell3Right, cell3Bottom, canvas);	
				    if (table.players[4] != null)
						drawPlayer(table.players[4], cell4Left, slot4Top, cell4Right, cell4Bottom, canvas);
				    if (table.players[5] != null)
						drawPlayer(table.players[5], cell5Left, slot5Top, cell5Right, cell5Bottom, canvas);
				    if (table.players[6] != null)
						drawPlayer(table.players[6], cell6Left, slot6Top, cell6Right, cell6Bottom, canvas);										
				    if (table.players[7] != null)
						drawPlayer(table.players[7], cell7Left, slot7Top, cell7Right, cell7Bottom, canvas);								
				    if (table.players[8] != null)
						drawPlayer(table.players[8], cell8Left, slot8Top, cell8Right, cell8Bottom, canvas);					
				}
				// State -1 shows the clock, with its top-left corner at 35*scaleX left of and
				// 50*baseScaleY above the clock point.
				if (table.phase == -1) {
				    canvas.drawBitmap(markBitmap, clockX-35*scaleX, clockY-50*baseScaleY, null);
				}
				// The log is drawn after the seats so it sits on top of them.
				drawLog(canvas);
	      }
	  } catch(Exception e) {
	        e.printStackTrace();
	  }

	  try {  
		// Buttons exist only in phase 0. Drawing them also clears equipPrompt whenever confirm is
		// disabled or hidden, so the recast button survives only while confirm is enabled.
		if (table.phase == 0) { //按钮
			if (active) {	         
	                         if (waiting) {
		    				 drawSlot("确认", actionButtonIcon, waiting, confirmLeft, confirmTop, confirmRight, confirmBottom, canvas);
		    				 if (equipPrompt) {					 
			    		    drawSlot("重铸", actionButtonIcon, true, extraLeft, extraTop, extraRight, extraBottom, canvas);				
		    				 }
	                         } else { 
				     equipPrompt = false;
				     drawSlot("确认", confirmDisabled, waiting, confirmLeft, confirmTop, confirmRight, confirmBottom, canvas);		
	                         }
			} else { // 隐藏按钮
				 equipPrompt = false;
			}
			if (armed) {
			   if (cancelSelected) {
				   drawSlot("取消", cancelButton, cancelSelected, cancelLeft, cancelTop, cancelRight, cancelBottom, canvas); 		
	                           } else {
				   drawSlot("取消", cancelDisabled, cancelSelected, cancelLeft, cancelTop, cancelRight, cancelBottom, canvas); 		
	                           }   	    				 				
	                  }
			if (autoPlay) {
			   if (autoEnd) {
				   drawSlot("弃牌", discardButton, autoEnd, discardLeft, discardTop, discardRight, discardBottom, canvas); 		
	                         } else {    				 	
				   drawSlot("弃牌", discardDisabled, autoEnd, discardLeft, discardTop, discardRight, discardBottom, canvas); 		
	                         }				 
	            }
                        // These reuse the confirm and cancel rectangles. Drawn later, they cover
                        // those buttons when both are set.
                        if (showPractice) {
			      drawSlot("练习场", actionButtonIcon, true, confirmLeft, confirmTop, confirmRight, confirmBottom, canvas);	
	                }
			if (showStandard) {
                               drawSlot("标准场",  cancelButton, true, cancelLeft, cancelTop, cancelRight, cancelBottom, canvas);	
			}		
		}
		   
		// These checks use ==, which compares String identity. A match needs labelK or skillName to
		// hold the same interned literal instance, not just equal text. The first branch that
		// matches draws the only selection panel of this frame.
		if (labelK == "选择武将" || labelK == "选副将") {
			 if (skillName == "点将") {
			     drawDeckPanel(arcLeft, arcTop, arcRight, arcBottom, canvas);
			 } else {
			     drawBoardGrid(gridRight, gridBottom, fogRight, fogBottom, canvas);
			 }
		} else if (labelK == "五谷选牌") {
			if (table.candidates.size() > 0)
			    drawBoard2(gridRight, gridBottom, fogRight, fogBottom, canvas);		
		} else if (skillName == "七星换牌" || skillName == "大雾" || skillName == "狂风") {
			if (table.candidates.size() > 0)
				drawBoardGrid(gridRight, gridBottom, fogRight, fogBottom, canvas);	
		} else if (skillName == "攻心选牌") {
 			// The grid needs more than one revealed card.
 			if (table.cardChoiceCount > 1) {
				drawPoolGrid(gridRight, gridBottom, fogRight, fogBottom, canvas);	
			}
 		} else if (labelK == "3V3选将" || labelK == "KOF选将" || skillName == "选化身牌") {
			 if (table.candidates.size() > 0)
			     drawPickGrid(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
		} else if (skillName == "固政") {
			if (table.candidates.size() > 0)
			    drawGrid4(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
 		} else if (labelK == "3V3出战" || labelK == "KOF出战") {
			if (table.pickPool.size() > 0)
				drawGrid3(gridRight, gridBottom, fogRight, fogBottom, canvas);	
 		} 
	 } catch(Exception e) {
	        e.printStackTrace();
	 }

	  try {
		// This chain is independent of the next one, so a band row and a second panel can both
		// appear in one frame.
		if (skillName == "被反间" || skillName == "被伏杀") {
			drawSlotRow(bandLeft, bandTop, bandRight, bandBottom, canvas);
		} else if (subName == "龙魂" && table.dragonSoulMode > 0) {
			drawRowPanel(bandLeft, bandTop, bandRight, bandBottom, canvas);
		} else if (skillName == "选化身技能") {
			drawSlotRow(bandLeft, bandTop, bandRight, bandBottom, canvas);
		}
		if (skillName == "观星") {
			drawPlayerArea(starLeft, starTop, starRight, starBottom, canvas);
		} else if (skillName == "傲才选牌") {
			drawDiscardArea(dialogLeft, dialogTop, dialogRight, dialogBottom, canvas);
		} else if (skillName == "涉猎") {
			drawHandArea(starLeft, starTop, starRight, starBottom, canvas);
		} else if (skillName == "闯关") {
			drawValuePanel(gateLeft, gateTop, gateRight, gateBottom, canvas);
		} else if (skillName == "急袭选牌" || skillName == "急袭" || subName == "排异") {
			drawBoard(gridRight, gridBottom, fogRight, fogBottom, canvas);	
		} else if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌"
				|| skillName == "眩惑拿牌" || skillName == "寒冰剑" || skillName == "麒麟弓"
				|| skillName == "顺" || skillName == "拆" || skillName == "重顺拆" 
				|| skillName == "挑衅弃牌" || skillName == "巧变移牌" || skillName == "归心"
				|| skillName == "危城") {
			drawTargetZones(pickLeft, pickTop, pickRight, pickBottom, canvas);	
		} else if (subName == "蛊惑" && table.conversionMode > 0) {
			// A positive countdown picks the compact panel; otherwise the slot grid is drawn.
			if (table.waitSecs > 0)
				drawCompactPanel(gridCLeft, gridCTop, gridCRight, gridCBottom, canvas);	
			else
				drawSlotGrid(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
		} else if (subName == "奇策") {
			drawFullPanel(badgeLeft, badgeTop, badgeRight, badgeBottom, canvas);	
		} 
                // The role marker column sits flush against the right edge of seat counterUnused
                // (2 to 8). It is 25*scaleX wide and 100*baseScaleY tall, split into four 25-high
                // cells whose labels are centred at 12.5, 37.5, 62.5 and 87.5. Any other value
                // leaves the offsets at 0, which puts the column at the canvas origin.
                if (dragActive && counterUnused > 1) {
				int pa = counterUnused;
				// fillPaint is shared, so this colour stays set for every later draw that uses it.
				fillPaint.setColor(0xFFFFFFCC); 
				int offsetX = 0;
				int offsetY = 0;
 			        switch (pa) {
				case 2: 
					offsetX = (int)(cell2Right - 25*scaleX); 
					offsetY = (int)slot2Top;
					break;
				case 3: 
					offsetX = (int)(cell3Right - 25*scaleX); 
					offsetY = (int)slot3Top;
					break;
				case 4: 
					offsetX = (int)(cell4Right - 25*scaleX); 
					offsetY = (int)slot4Top;
					break;
				case 5: 
					offsetX = (int)(cell5Right - 25*scaleX); 
					offsetY = (int)slot5Top;
					break;
				case 6: 
					offsetX = (int)(cell6Right - 25*scaleX); 
					offsetY = (int)slot6Top;
					break;
				case 7: 
					offsetX = (int)(cell7Right - 25*scaleX); 
					offsetY = (int)slot7Top;
					break;
				case 8: 
					offsetX = (int)(cell8Right - 25*scaleX); 
					offsetY = (int)slot8Top;
					break;	
				}
				// Rect truncates coordinates to int, while the border lines keep float precision.
				canvas.drawRect(new Rect(offsetX, offsetY, (int)(offsetX+25*scaleX), (int)(offsetY+100*baseScaleY)), fillPaint);
				canvas.drawLine(offsetX, offsetY, offsetX+25*scaleX, offsetY, linePaint);
				canvas.drawLine(offsetX, offsetY+100*baseScaleY, offsetX+25*scaleX, offsetY+100*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY, offsetX, offsetY+100*baseScaleY, linePaint);
				canvas.drawLine(offsetX+25*scaleX, offsetY, offsetX+25*scaleX, offsetY+100*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY+25*baseScaleY, offsetX+25*scaleX, offsetY+25*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY+50*baseScaleY, offsetX+25*scaleX, offsetY+50*baseScaleY, linePaint);
				canvas.drawLine(offsetX, offsetY+75*baseScaleY, offsetX+25*scaleX, offsetY+75*baseScaleY, linePaint);
				// countPaint is mutated in place; later users inherit the black colour and the
				// non-bold setting.
				countPaint.setColor(0xFF000000);	
				countPaint.setFakeBoldText(false);	
				drawCenteredText("？", offsetX+(int)(12.5*scaleX), offsetY+(int)(12.5*baseScaleY), canvas, countPaint);			
				drawCenteredText("忠", offsetX+(int)(12.5*scaleX), offsetY+(int)(37.5*baseScaleY), canvas, countPaint);	
				drawCenteredText("内", offsetX+(int)(12.5*scaleX), offsetY+(int)(62.5*baseScaleY), canvas, countPaint);	
				drawCenteredText("反", offsetX+(int)(12.5*scaleX), offsetY+(int)(87.5*baseScaleY), canvas, countPaint);		
		}
	 } catch(Exception e) {
	        e.printStackTrace();
	 }
	  try {
	 drawControls(canvas);	
      
	 // Only values from 1 to 98 are shown, centred on the discard button; 0 and 99 or more hide
	 // the number.
	 if (table.waitSecs > 0 && table.waitSecs < 99) {
		    float midX = (discardLeft + discardRight) / 2.0f;
		    float midY = (discardTop + discardBottom) / 2.0f;
	        drawCenteredText(table.waitSecs + "", midX, midY, canvas, bannerPaint);			
	  }
	  // Connectors are drawn after the controls so the lines lie above the buttons.
	  drawConnectors(canvas, table.lastAction, table.lastSeat, table.lastTarget, table.lastTarget2);
	  if (table.gameOver) {
		 drawCenteredText(game.footerText, cell8Right+45*scaleX, bottomEdge-5*baseScaleY, canvas, statusPaint);
	  }	  
 	  // The group counter "k / n" shows only in mode 22 with a positive kofStage and at least one
 	  // group. It is centred between boardLeft and cell8Right.
 	  if (table.mode == 22 && table.kofStage > 0 && table.kofGroups > 0) {
 		  drawCenteredText("第 "+table.kofWins+" / "+table.kofGroups+"组", (boardLeft+cell8Right)/2, cell2Bottom-12*baseScaleY, canvas, statusPaint);
  	    }
     } catch(Exception e) {
        e.printStackTrace();
    }
	}

	//判断是否在已选择队列
	private boolean isMarked(int index) {
		for (int i = 0; i < chosenIds.size(); i++)
			if (((Integer) this.chosenIds.get(i)).intValue() == index)
				return true;
		return false;
	}
	//清空消息及选择状态
	private void resetState() {
		this.message = "";//把上次的消息删除
		// Seats run from 1 to 8, so players needs at least nine entries, and entry 0 is never
		// touched. A seat with markLocked keeps its mark.
		for (int i = 1; i <= 8; i++)
			if(!table.players[i].markLocked)
				table.players[i].threatLevel=0;
        table.selectStep=0;table.selectCount=0;table.selectTarget=0;
	}
	//画十列面板
	private void drawValuePanel(float left, float top, float right, float bottom, Canvas canvas) {
		int offset=selectedIndex;
		//画背景
        fillPaint.setColor(-867706);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
        //画选中项背景
		if(pageIndex==1)offset=selectedIndex-10;else if(pageIndex==2)offset=selectedIndex-20;
		if (offset>0) {
		    for (int i=0;i<10;i++){
                if(i==offset-1){//选中第i项
                    fillPaint.setColor(-1566428160);
                    canvas.drawRect(new Rect((int) (left + i*cellWidth), (int) (top), (int) (left + (i+1)*cellWidth), (int) (bottom)), fillPaint);
                    break;
                }
            }
        }
		//画所有的格子
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        // Ten value columns plus one arrow column on the right, so the panel is expected to span
        // eleven cellWidths.
        for(int i=1;i<11;i++)canvas.drawLine(left+i*cellWidth, top, left+i*cellWidth, bottom, linePaint);
        // Only the arrow column is split: the top half holds the forward arrow and the bottom half
        // the back arrow.
        canvas.drawLine(right-cellWidth, (top+bottom)/2, right, (top+bottom)/2, linePaint);
        // The variable is reused as the first animations index of the page, so entries up to 30
        // must exist.
        if(pageIndex==0){offset=1;} else if(pageIndex==1){offset=11;} else {offset=21;}
        //在格子中分别写上数值和逐字竖排的名称
        countPaint.setColor(Color.BLUE);
        for (int i = 0; i < 10; i++) {
			final String name = GameData.stages[i + offset].label;
			// scrollOffset acts as the line height here. With 20, the value sits at top+10 and the
			// name's characters at top+30, 50, 70 and so on, one character per line.
			drawCenteredText("" + GameData.stages[i + offset].number, (float) (left + 0.5D*cellWidth + i*cellWidth), (float) (top + 0.5D*scrollOffset), canvas, countPaint);
			for (int j = 0; j < name.length(); j++)
				drawCenteredText(name.substring(j, j + 1), (float) (left + 0.5D*cellWidth + i*cellWidth), (float) (top + 1.5D * this.scrollOffset + j
						* scrollOffset), canvas, countPaint);
		}
		//翻页箭头
		if(pageIndex==0){
			drawCenteredText("==>", (float) (left + 10.5D * cellWidth), (float) (top + cellHeight), canvas, countPaint);
		} else {
			if(pageIndex==1)drawCenteredText("==>", (float) (left + 10.5D * cellWidth), (float) (top + cellHeight), canvas, countPaint);
			drawCenteredText("<==", (float) (left + 10.5D * cellWidth), (float) (bottom - cellHeight), canvas, countPaint);
		}
    }
	//画3*3表格
	private void drawGrid3(float left, float top, float right, float bottom, Canvas canvas) {
        fillPaint.setColor(-867706);
        canvas.drawRect(boardRect, fillPaint);
		int index3;
		for (int i = 0; i < table.pickPool.size(); i++) {
			// cellIndexGrid is indexed [row][column], so m is the row and n the column.
			for(int n=0;n<3;n++)for(int m=0;m<3;m++)
				if(cellIndexGrid[m][n]==i){
			        	// A taken hero shows green even when it is also the selected one.
			        	if (((Integer) table.pickTaken.get(i)).intValue() > 0) fillPaint.setColor(Color.GREEN);
						else if (i == selectedIndex-1){
							fillPaint.setColor(-1566428160);
						}
						else  fillPaint.setColor(-1544371578);
					Rect r=new Rect((int)(n*3*cellWidth + left), (int)(top + m*1.5*cellHeight), (int)(gridRight + (n+1)*3*cellWidth), (int)(gridBottom + (m+1)*1.5*cellHeight));
					canvas.drawRect(r, fillPaint);
				}
		}
		//画所有的格子
	    canvas.drawLine(left, top, right, top, linePaint);
	    canvas.drawLine(left, bottom, right, bottom, linePaint);
	    canvas.drawLine(left, top, left, bottom, linePaint);
	    canvas.drawLine(right, top, right, bottom, linePaint);
	    canvas.drawLine(left, (float) (top+1.5*cellHeight), right, (float) (top+1.5*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+3.0*cellHeight), right, (float) (top+3.0*cellHeight), linePaint);
	    canvas.drawLine(left+3f*cellWidth, top+0f*cellHeight, left+3f*cellWidth, (float) (top+4.5*cellHeight), linePaint);
	    canvas.drawLine(left+6f*cellWidth, top+0f*cellHeight, left+6f*cellWidth, (float) (top+4.5*cellHeight), linePaint);
		namePaint.setColor(Color.BLUE);
		//显示武将名称
		String name;
        for (int i = 0; i < table.pickPool.size(); i++) {
        	index3=(Integer) table.pickPool.get(i);
        	name= GameData.heroes2[index3].name;
        	// Choices 0-2 fill the first row, 3-5 the second, and everything from 6 on the third.
        	// Each cell is 3 cellWidths wide and 1.5 cellHeights tall.
        	if(i>=0&&i<=2)drawCenteredText(name, (float) (left + 1.5D * cellWidth + i*3*cellWidth), (float) (top + 0.75D*cellHeight), canvas, namePaint);
        	else if(i>=3&&i<=5)drawCenteredText(name, (float) (left + 1.5D * cellWidth + (i-3)*3*cellWidth), (float) (top + 2.25D*cellHeight), canvas, namePaint);
        	else drawCenteredText(name, (float) (left + 1.5D * cellWidth + (i-6)*3*cellWidth), (float) (top + 3.75D*cellHeight), canvas, namePaint);
		}
	}

	//画卡牌4*4
	private void drawGrid4(float left, float top, float right, float bottom, Canvas canvas) {
		//--------画底色-----------
        fillPaint.setColor(-867706);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
		//--------写选中项背景-------
		int index4;
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++) {
				// grid4x4 is indexed [row][column], the reverse of the x, y loop order.
				index4 = grid4x4[y][x];
				if (selectedIndex > 0) 
					if (index4==selectedIndex - 1){
						fillPaint.setColor(-1566428160);
						canvas.drawRect(new Rect((int) (left + x*2*cellWidth), (int) (top + y*1.2*cellHeight), (int) (left + (x+1)*2*cellWidth), (int) (top + (y+1)*1.2*cellHeight)), fillPaint);
					}
			}
	    //--------画边框------------
		canvas.drawLine(left, top, right, top, linePaint);
	    canvas.drawLine(left, bottom, right, bottom, linePaint);
	    canvas.drawLine(left, top, left, bottom, linePaint);
	    canvas.drawLine(right, top, right, bottom, linePaint);
	    //--------画横线------------
	    canvas.drawLine(left, (float) (top+1.2*cellHeight), right, (float) (top+1.2*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+2.4*cellHeight), right, (float) (top+2.4*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+3.6*cellHeight), right, (float) (top+3.6*cellHeight), linePaint);
	    //--------画竖线------------
	    canvas.drawLine(left+2f*cellWidth, top+0f*cellHeight, left+2f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+4f*cellWidth, top+0f*cellHeight, left+4f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+6f*cellWidth, top+0f*cellHeight, left+6f*cellWidth, bottom, linePaint);
		namePaint.setColor(Color.BLUE);
		String name;
		String richName;
		String typeName;
        for (int i = 0; i < 16; i++) {
			// With fewer than 16 cards the remaining cells stay empty.
			if(i>=table.candidates.size())break;
        	index4 =(Integer) table.candidates.get(i);
        	richName= GameData.heroes[index4].name;
			typeName= GameData.heroes[index4].suit;
			name= GameData.heroes[index4].rank;
			//--------选择花色图片-------------
			if(typeName=="红桃")currentIcon=redPeachBitmap;
			else if(typeName=="黑桃")currentIcon=blackPeachBitmap;
			else if(typeName=="方块")currentIcon=diamondBitmap;
			else currentIcon=defaultIcon;
			//设置字体颜色
			if(typeName=="红桃"||typeName=="方块"){
				namePaint.setColor(Color.RED);
				textPaint.setColor(Color.RED);
			} else {
				namePaint.setColor(Color.BLACK);
				textPaint.setColor(Color.BLACK);
			}
			textPaint.setTextAlign(Paint.Align.LEFT);//左对齐
			// Only the first two characters of a card name fit in the cell.
			if(richName.length()>2) richName= richName.substring(0, 2);
			if(i>=0&&i<=3){
				// Each row is 1.2 cellHeights tall. The suit icon and rank sit 0.3 cellHeight into
				// the row (0.3, 1.5, 2.7, 3.9). The icon is lifted by 6*baseScaleY, the rank is
				// shifted 12*scaleX to the right, and the name sits 0.6 cellHeight below them.
				canvas.drawBitmap(currentIcon, left + i*2*cellWidth, 3.0f*cellHeight/10.0f+top-6*baseScaleY, null);
				drawCenteredText(name, i*2*cellWidth + left + 12*scaleX, (float) (top + 0.3*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth + i*2*cellWidth, (float) (top + 0.9*cellHeight), canvas, namePaint);
			}
			else if(i>=4&&i<=7){
				canvas.drawBitmap(currentIcon, left + (i-4)*2*cellWidth, 3.0f*cellHeight/2.0f+top-6*baseScaleY, null);
				drawCenteredText(name, (i-4)*2*cellWidth + left + 12*scaleX, (float) (top + 1.5*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth  + (i-4)*2*cellWidth, (float) (top + 2.1*cellHeight), canvas, namePaint);
			}
			else if(i>=8&&i<=11){
				canvas.drawBitmap(currentIcon, left + (i-8)*2*cellWidth, 27.0f*cellHeight/10.0f+top-6*baseScaleY, null);
				drawCenteredText(name, (i-8)*2*cellWidth + left + 12*scaleX, (float) (top + 2.7*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth + (i-8)*2*cellWidth, (float) (top + 3.3*cellHeight), canvas, namePaint);
			}
			else{
				canvas.drawBitmap(currentIcon, left + (i-12)*2*cellWidth, 39.0f*cellHeight/10.0f+top-6*baseScaleY, null);
				drawCenteredText(name, (i-12)*2*cellWidth + left + 12*scaleX, (float) (top + 3.9*cellHeight), canvas, textPaint);
				drawCenteredText(richName, left + cellWidth + (i-12)*2*cellWidth, (float) (top + 4.5*cellHeight), canvas, namePaint);
			}
        }
	}
	//画卡牌位表格
	private void drawSlotGrid(float left, float top, float right, float bottom, Canvas canvas) {
		//--------画底色表格-----------
        fillPaint.setColor(-867706);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
        //--------写卡牌位背景-------
		int index5;
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++) {
				index5 = grid4x4[y][x];
				// The selection highlight appears only on usable slots. Unusable slots are always
				// shaded, whatever the selection.
				if (controller.isCardUsable(true, index5)) {//格子可用
					if(selectedSlot>0&&index5==selectedSlot-1){//选中项背景
						fillPaint.setColor(-1566428160);
						canvas.drawRect(new Rect((int) (left + x*2*cellWidth), (int) (top + y*1.2*cellHeight), (int) (left + (x+1)*2*cellWidth), (int) (top + (y+1)*1.2*cellHeight)), fillPaint);
					}
				}
				else {
					fillPaint.setColor(-1585414016);
					canvas.drawRect(new Rect((int) (left + x*2*cellWidth), (int) (top + y*1.2*cellHeight), (int) (left + (x+1)*2*cellWidth), (int) (top + (y+1)*1.2*cellHeight)), fillPaint);
				}
			}
	    //--------画表格线------------
		canvas.drawLine(left, top, right, top, linePaint);
	    canvas.drawLine(left, bottom, right, bottom, linePaint);
	    canvas.drawLine(left, top, left, bottom, linePaint);
	    canvas.drawLine(right, top, right, bottom, linePaint);
	    canvas.drawLine(left, (float) (top+1.2*cellHeight), right, (float) (top+1.2*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+2.4*cellHeight), right, (float) (top+2.4*cellHeight), linePaint);
	    canvas.drawLine(left, (float) (top+3.6*cellHeight), right, (float) (top+3.6*cellHeight), linePaint);
	    canvas.drawLine(left+2f*cellWidth, top+0f*cellHeight, left+2f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+4f*cellWidth, top+0f*cellHeight, left+4f*cellWidth, bottom, linePaint);
	    canvas.drawLine(left+6f*cellWidth, top+0f*cellHeight, left+6f*cellWidth, bottom, linePaint);
		namePaint.setColor(Color.BLUE);
		String text;
		//写上各卡牌位名称，最多两个字
        for (int i = 0; i < 15; i++) {
			text= table.slotLabels[i];
			if(text.length()>2) text= text.substring(0, 2);
			if(i>=0&&i<=3) drawCenteredText(text, left + cellWidth + i*2*cellWidth, (float) (top + 0.6*cellHeight), canvas, namePaint);
			else if(i>=4&&i<=7) drawCenteredText(text, left + cellWidth  + (i-4)*2*cellWidth, (float) (top + 1.8*cellHeight), canvas, namePaint);
			else if(i>=8&&i<=11) drawCenteredText(text, left + cellWidth  + (i-8)*2*cellWidth, (float) (top + 3.0*cellHeight), canvas, namePaint);
			else drawCenteredText(text, left + cellWidth  + (i-12)*2*cellWidth, (float) (top + 4.2*cellHeight), canvas, namePaint);
        }
	}
	private boolean isActive(int value) {
		for (int j = 0; j < this.selectedCards.size(); j++)
			if (((Integer) this.selectedCards.get(j)).intValue() == value)
				return true;
		return false;
	}
	/**
	 * Keeps selectedCards free of duplicates.
	 */
	private void addActive(int value) {
		for (int j = 0; j < this.selectedCards.size(); j++)
			if (((Integer) selectedCards.get(j)).intValue() == value)
				return;
		this.selectedCards.add(Integer.valueOf(value));
	}
	/**
	 * Removes only the first matching entry.
	 */
	private void removeActive(int value) {
		for (int j = 0; j < this.selectedCards.size(); j++)
			if (((Integer) this.selectedCards.get(j)).intValue() == value) {
				this.selectedCards.remove(j);
				break;
			}
	}
	private void activate(int index) {
		table.players[index].threatLevel = 1;
	}
	private void updateStatus() {//显示技能及所选目标
    	// When the target changes, the previous seat is set to mark 1 and setSeatName is called
    	// for the new one. A firstPick of 0 means there was no earlier seat.
    	if(firstPick!=selectedIndex){//与之前选中角色不同
    		if(firstPick>0)activate(firstPick);
    		setSeatName(selectedIndex, skillName);
		}
    	firstPick =selectedIndex;
    	if(subName!="" && skillName!=subName)
    		message = skillName+"("+subName+")" + "=>" + table.players[selectedIndex].name;
    	else
        	message = skillName + "=>" + table.players[selectedIndex].name;
        waiting = true;
    }
	private void selectPraise() {//显示颂词及所选目标
		if(firstPick!=selectedIndex){//与之前选中角色不同
			if(firstPick>0)activate(firstPick);
			setSeatName(selectedIndex, skillName);
		}
		firstPick =selectedIndex;
		int hand = table.players[selectedIndex].getHandCount();
		// A negative hand limit counts as 0, so such a target always gets the discard message.
		int jiu = table.players[selectedIndex].handLimit;if(jiu<0)jiu=0;
		// Example: 3 cards with a limit of 4 shows the draw-two text, while 4 cards with a limit
		// of 4 shows the discard-two text.
		if(hand<jiu){
    		message = "颂词" + "=>" + table.players[selectedIndex].name+"(摸两张牌)";
    	} else {
    		message = "颂词" + "=>" + table.players[selectedIndex].name+"(弃置两张牌)";
    	}
    	skillName = "颂词";
        waiting = true;
    }

	private void selectExpel() {//排异技能及所选目标
		if(firstPick!=selectedIndex){//与之前选中角色不同
    		if(firstPick>0)activate(firstPick);
    		setSeatName(selectedIndex, skillName);
		}
    	firstPick =selectedIndex;
    	message = "排异" + "=>" + table.players[selectedIndex].name;
        waiting = true;
    }

	private void showHelp() {//显示帮助
        String temp = "";
        // Sections are separated by \r\n, and each later entry starts with one so it lands on its
        // own line.
        temp=temp+ "长按头像==>显示武将信息；长按手牌==>显示卡牌说明；五谷、选将等动作中长按选项==>出现卡牌/武将说明\r\n";
        temp=temp+ "点将功能提示：每人每天可以点将5次，每100积分可以多点将1次，总共不超过15次";
        temp=temp+ "\r\n【<返回键>】";
        temp=temp+ "\r\n在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果当前画面是菜单画面，则直接退出游戏。"		;
        temp=temp+ "\r\n【<帮助信息>】";
        temp=temp+ "\r\n点击菜单画面的【帮助信息】，查阅卡牌说明、武将信息、模式说明以及本游戏相关的信息、鸣谢！";
        temp=temp+ "\r\n【<我的积分>】";
        temp=temp+ "\r\n点击菜单画面的【我的积分】，查看我的积分、免费下载推荐的精品应用，获得积分，用于开启高级功能，丰富体验度！";
        temp=temp+ "\r\n【<游戏设置>】";
        temp=temp+ "\r\n在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。";
        temp=temp+ "\r\n";
        temp=temp+ "\r\n【显/隐】";
        temp=temp+ "\r\n在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。";
        temp=temp+ "\r\n【响/静】";
        temp=temp+ "\r\n在游戏过程中，点击之，可以随时打开/关闭声音。";
        temp=temp+ "\r\n【暂停/恢复】";
        temp=temp+ "\r\n在游戏过程中，点击之，可以暂停或恢复游戏。";
        temp=temp+ "\r\n【帮助】";
        temp=temp+ "\r\n在游戏过程中您可以随时点击[帮助]按钮，打开此帮助信息";
        game.showDialog(temp, "Excel三国杀操作指引(按返回键关闭)", false);
    }

    /**
     * 两行四格面板
     */
    private void drawCompactPanel(float left, float top, float right, float bottom, Canvas canvas) {
        int i, j, n;
        String s;
        Rect rect;

        /**
         * 背景
         */
        fillPaint.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);

        /**
         * 不可用与选中的格
         */
        for (i = 0; i < 4; i++)
            for (j = 0; j < 2; j++) {
                rect= new Rect((int)(left + i* 2 * cellWidth), (int)(top + j* 1.2 * cellHeight),
                        (int)(left + (i + 1) * 2 * cellWidth), (int)(top + (j + 1) * 1.2 * cellHeight));
                // The slot table is indexed [row][column]. selectedSlot holds the slot plus one,
                // so 0 means nothing is selected.
                n = compactSlots[j][i];
                // Greying comes first, so a cell that cannot be used never shows the selection
                // colour.
                if (!controller.isCardUsable(false,n)) {
                    fillPaint.setColor(0xA1808080);
                    canvas.drawRect(rect, fillPaint);
                }
                else if ((selectedSlot >0) &&
                        (n == selectedSlot -1)) {
                    fillPaint.setColor(0xA2A23400);
                    canvas.drawRect(rect, fillPaint);
                }
            }
        /**
         * 边框
         */
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        canvas.drawLine(left, (float) (top + 1.2 * cellHeight), right, (float) (top + 1.2 * cellHeight), linePaint);
        canvas.drawLine(left + 2.0F * cellWidth, top + 0.0F * cellHeight, left + 2.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 4.0F * cellWidth, top + 0.0F * cellHeight, left + 4.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 6.0F * cellWidth, top + 0.0F * cellHeight, left + 6.0F * cellWidth, bottom, linePaint);
        /**
         * 格内文字
         */
        namePaint.setColor(0xFF0000FF);
        // Seven labels fill the first row (0-3) and then three cells of the second row. Text is
        // capped at two characters and centred at 0.6 cellHeight, half of a row.
        for (i = 0; i < 7; i++) {
            s = table.compactLabels[i];
            if (s.length() > 2)
                s = s.substring(0, 2);
            if (i >= 0 && i <= 3)
                drawCenteredText(s, (float) (left + cellWidth + i * 2 * cellWidth), (float) (top + 0.6 * cellHeight), canvas, namePaint);
            else
                drawCenteredText(s, (float) (left + cellWidth + (i - 4) * 2 * cellWidth), (float) (top + 1.8 * cellHeight), canvas, namePaint);
        }
    }

    /**
     * 选牌或取消选牌
     */
    private void selectCard(int i) {
        // Only cards flagged by isMarked can be picked or dropped; any other tap is ignored.
        if (!isMarked(i)) return;

        /** 取消 **/
        if (isActive(i)) {
            removeActive(i);
            cardCountB=0;
            cardCountA=0;
            // For these multi-card skills the remaining picks are kept, and resolveCard(0)
            // re-checks what is left. For all others, dropping the one card clears the whole
            // selection.
            if (skillName =="仁德"|| subName =="制衡"|| skillName =="结姻"||
                    skillName =="丈八蛇矛"|| skillName =="乱击"||
                    skillName =="遗计"|| skillName =="弃牌"||skillName =="图守弃牌"||
                    skillName =="贯石斧"|| skillName =="被刚烈"||skillName =="大业炎弃牌"|| skillName =="玉玺丢失"||
                    skillName =="好施给牌"|| skillName =="缔盟弃牌"||skillName =="被郄縠弃牌"||
                    subName =="黩武"||
                    skillName =="被英魂弃牌"||skillName =="被颂词"||skillName =="被悲歌弃牌"||
                    skillName =="庸肆弃牌"||skillName =="离魂给牌" || subName =="蛇矛"||subName =="龙魂"||
                    skillName =="七星选牌"||skillName =="七星换牌")
                resolveCard(0);
            else {
                waiting=false;
                resetState();
                // While targets are still owed, the current skill label is kept so the options are
                // rebuilt for that skill. Otherwise they are rebuilt from an empty label.
                if (table.pendingTargets.size() > 0)
                    computeOptions(skillName, subName);
                else
                    computeOptions("", subName);
            }
        }
        /** 选取 **/
        else {
            cardCountB=i;
            cardCountA=player.getSlotCard(cardCountB);
            // The same multi-card skills add to the existing picks. Every other label clears the
            // list first, so only one card stays selected.
            if (skillName =="仁德"|| subName =="制衡"||
                    skillName =="结姻"||skillName =="贯石斧"||
                    skillName =="被郄縠弃牌"||
                    subName =="黩武"||
                    skillName =="乱击"||
                    skillName =="被英魂弃牌"||
                    skillName =="被颂词"||
                    skillName =="被悲歌弃牌"||
                    skillName =="庸肆弃牌"||skillName =="离魂给牌"||
                    skillName =="缔盟弃牌"||
                    skillName =="弃牌"||skillName =="遗计"||
                    skillName =="被刚烈"||skillName =="玉玺丢失"||skillName =="大业炎弃牌"||
                    skillName =="图守弃牌"||
                    subName =="蛇矛"||subName =="龙魂"||
                    skillName =="好施给牌"||
                    skillName =="七星选牌"||skillName =="七星换牌") {
            } else
                selectedCards.clear();
            // The card must be marked active before resolveCard runs, so the resolver sees it as
            // selected.
            addActive(i);
            resolveCard(i);
        }
    }

    /**
     * 重置提示与选牌状态
     */
    private void resetSelection() {
        message="";
        skillName = "";
        table.pickStep = 0;
        table.turnState = 1;
        // In phase 90 with auto mode on, clearing the prompt also switches the game to mode 2 and
        // redraws it.
        if (table.mode == 90 &&
                table.autoPlay) {
            game.gameMode=2;
            game.refreshView();
        }
    }

    /**
     * 四行四格面板
     */
    private void drawFullPanel(float left, float top, float right, float bottom, Canvas canvas) {
        int i, j, n;
        String s;

        /**
         * 背景
         */
        fillPaint.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);

        /**
         * 选中的格
         */
        for (i = 0; i < 4; i++)
            for (j = 0; j < 4; j++) {
                // Same [row][column] indexing and plus-one selection encoding as the two-row
                // panel, but with no unusable-cell greying.
                n = grid4x4[j][i];
                if ((selectedSlot >0) && (n == selectedSlot -1)) {
                    fillPaint.setColor(0xA2A23400);
                    canvas.drawRect(new Rect((int) (left + i* 2 * cellWidth), (int) (top + j* 1.2 * cellHeight),
                            (int) (left + (i + 1) * 2 * cellWidth), (int) (top + (j + 1) * 1.2 * cellHeight)), fillPaint);
                }
            }

        /**
         * 边框
         */
        canvas.drawLine(left, top, right, top, linePaint);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
        canvas.drawLine(right, top, right, bottom, linePaint);
        canvas.drawLine(left, (float) (top + 1.2 * cellHeight), right, (float) (top + 1.2 * cellHeight), linePaint);
        canvas.drawLine(left, (float) (top + 2.4 * cellHeight), right, (float) (top + 2.4 * cellHeight), linePaint);
        canvas.drawLine(left, (float) (top + 3.6 * cellHeight), right, (float) (top + 3.6 * cellHeight), linePaint);
        canvas.drawLine(left + 2.0F * cellWidth, top + 0.0F * cellHeight, left + 2.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 4.0F * cellWidth, top + 0.0F * cellHeight, left + 4.0F * cellWidth, bottom, linePaint);
        canvas.drawLine(left + 6.0F * cellWidth, top + 0.0F * cellHeight, left + 6.0F * cellWidth, bottom, linePaint);

        /**
         * 格内文字
         */
        namePaint.setColor(0xFF0000FF);
        // Labels go four to a row, centred at (row + 0.5) * 1.2 cellHeight: 0.6, 1.8, 3.0, 4.2.
        // Ten labels fill rows 0 and 1 and half of row 2.
        for (i = 0; i < 10; i++) {
            s = table.fullLabels[i];
            if (s.length() > 2)
                s = s.substring(0, 2);
            if (i >= 0 && i <= 3)
                drawCenteredText(s, (float) (left + cellWidth + i * 2 * cellWidth), (float) (top + 0.6 * cellHeight), canvas, namePaint);
            else if (i >= 4 && i <= 7)
                drawCenteredText(s, (float) (left + cellWidth + (i - 4) * 2 * cellWidth), (float) (top + 1.8 * cellHeight), canvas, namePaint);
            else if (i >= 8 && i <= 11)
                drawCenteredText(s, (float) (left + cellWidth + (i - 8) * 2 * cellWidth), (float) (top + 3.0 * cellHeight), canvas, namePaint);
            else
                drawCenteredText(s, (float) (left + cellWidth + (i - 12) * 2 * cellWidth), (float) (top + 4.2 * cellHeight), canvas, namePaint);
        }
    }

    /**
     * 技能相关的选牌或取消选牌
     */
    private void selectSkillCard(int i) {
        if (!isMarked(i)) return;
        // Only these skills react to a card tap here; for any other label the tap does nothing.
        if (skillName =="神速2"||subName =="强袭2"||
                skillName =="流离"||subName =="奇袭"||
                subName =="明策"||subName =="国色"|| skillName =="离间"||
                subName =="制衡"||
                subName =="急救"||skillName =="图守弃牌"||skillName =="鬼道"||
                subName =="武圣"||skillName =="贯石斧"||skillName =="被英魂弃牌"||
                skillName =="被颂词"||skillName =="庸肆弃牌"||
                skillName =="离魂给牌"||skillName =="缔盟弃牌"||
                subName =="断粮"||
                subName =="龙魂"||skillName =="悲歌弃牌"||skillName =="被悲歌弃牌"||
                skillName =="离魂"||skillName =="被郄縠弃牌"||subName =="黩武"||skillName =="郄縠2"||skillName =="慷忾") {
            if (isActive(i)) {
                removeActive(i);
                // This is the same skill list as the selection branch below. Those skills keep
                // several cards, so dropping one only re-resolves. The rest drop back to a fresh
                // option search.
                if (subName !="制衡"&&skillName !="贯石斧"&&skillName !="被英魂弃牌"&&skillName !="被颂词"&&
                        skillName !="庸肆弃牌"&&
                        skillName !="离魂给牌"&&skillName !="被悲歌弃牌"&&
                        skillName !="缔盟弃牌"&&subName !="龙魂"&&
                        skillName !="被郄縠弃牌"&&subName !="黩武"&&skillName !="图守弃牌") {
                    cardCountB=0;
                    cardCountA=0;
                    waiting=false;
                    resetState();
                    computeOptions(skillName,subName);
                } else
                    resolveCard(0);
            } else {
                // Skills outside the multi-card list allow one card at a time, so earlier picks
                // are cleared.
                if (subName !="制衡"&&skillName !="贯石斧"&&skillName !="被英魂弃牌"&&skillName !="被颂词"&&
                        skillName !="庸肆弃牌"&&
                        skillName !="离魂给牌"&&skillName !="被悲歌弃牌"&&
                        skillName !="缔盟弃牌"&&subName !="龙魂"&&
                        skillName !="被郄縠弃牌"&&subName !="黩武"&&skillName !="图守弃牌")
                    selectedCards.clear();
                addActive(i);
                cardCountB=i;
                cardCountA=player.getSlotCard(cardCountB);
                resolveCard(cardCountB);
            }
        }
    }

    /**
     * 单行四格面板
     */
    private void drawRowPanel(float left, float top, float right, float bottom, Canvas canvas) {
        int i;
        String s;

        /**
         * 背景
         */
        fillPaint.setColor(0xFFF2C286);
        canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);

        /**
         * 不可用与选中的格
         */
        for (i = 0; i < 4; i++) {
            // Action 0 is greyed at full hp. Action 1 is greyed when the player can neither be
            // saved nor attack. Actions 2 and 3 are always greyed.
            if ((i==1&& !player.canBeSaved() && !player.hasAttackTarget()) ||
                    (i==0&&player.maxHp ==player.hp) || (i>1)) {
                Rect rect = new Rect((int) (left + i* 2 * cellWidth), (int) top,
                        (int) (left + (i + 1) * 2 * cellWidth), (int) (top + 1.5*cellHeight ));
                fillPaint.setColor(0xA1808080);
                canvas.drawRect(rect, fillPaint);
            }
            else if (i==(selectedAction-1))
            {
                Rect rect=new Rect((int)(left+i*2*cellWidth),(int) top,
                        (int)(left+(i+1)*2*cellWidth),(int) (top+1.5*cellHeight));
                fillPaint.setColor(0xA2A23400);
                canvas.drawRect(rect,  fillPaint);
            }
        }
        /** 边框 **/
        canvas.drawLine(left, top, right, top,linePaint);
        canvas.drawLine(left, bottom, right, bottom,linePaint);
        canvas.drawLine(left, top, left, bottom,linePaint);
        canvas.drawLine(right, top, right, bottom,linePaint);
        canvas.drawLine(left + 2.0F * cellWidth, top , left + 2.0F * cellWidth,
                bottom, linePaint);
        canvas.drawLine(left + 4.0F * cellWidth, top , left + 4.0F * cellWidth,
                bottom, linePaint);
        canvas.drawLine(left + 6.0F * cellWidth, top , left + 6.0F * cellWidth,
                bottom, linePaint);
        /**
         * 格内文字
         */
        for (i = 0; i < 4; i++) {
            // The first two action labels are drawn red and the other two black.
            if (i<2)
            namePaint.setColor(0xFFFF0000);
            else
                namePaint.setColor(0xFF000000);
            s = table.actionLabels[i];
            if (s.length() > 2)
                s = s.substring(0, 2);
            drawCenteredText(s, (float) (left + cellWidth + i * 2 * cellWidth), (float) (top + 0.75 * cellHeight), canvas, namePaint);
        }
    }

    /**
     * 巧变: 依次选择来源角色、要移动的牌和目标角色
     */
    private void selectMoveTarget(int i) {
        // Three taps: the source seat, then a card type (set elsewhere into zoneSlot), then
        // the target seat. Tapping the source again cancels.
        String skillName="";
        String name1,name2,hero;
        int id=0;
        int cardIndex;
        Action na=new Action();
        waiting=false;
        // Zero means no source yet. Tapping seat 0 here leaves it at zero, so the next tap starts
        // over.
        if (firstPick==0) {
            secondPick=0;
            zoneSlot=0;
            firstPick=i;
            sourceIndex=i;
            setSeatName(firstPick,this.skillName);
            message="巧变:移动"+table.players[i].name+"的？";
        } else if (firstPick==i)
        {
            // Cancel: the source and any chosen target are re-activated, and all move state
            // returns to zero before the options are rebuilt.
            activate(firstPick);
            if (secondPick>0)
                activate(secondPick);
            if (i==1)
                selectedCards.clear();
            firstPick=0;
            sourceIndex=0;
            secondPick=0;
            zoneSlot=0;
            resetState();
            player.canActOn(na);
            message="请选择巧变的对象";
        }
        else if (zoneSlot==0){
            message="请选择巧变的牌";
        } else {
            // Picking a new target re-activates the previous one, so only one target stays marked.
            if (secondPick>0)
                activate(secondPick);
            secondPick=i;
            setSeatName(secondPick,this.skillName);
            name1=table.players[firstPick].name;
            name2=table.players[secondPick].name;
            // Each card type maps to the slot id read from the source player. An unmatched type
            // leaves id 0 and an empty name.
            switch(zoneSlot){
                case 2: id=27;skillName="闪"; break;
                case 3: id=22;skillName="断"; break;
                case 4: id=26;skillName="乐";break;
                case 5: id=28;skillName="武器";break;
                case 6: id=29;skillName="防具"; break;
                case 7: id=30;skillName="+1马"; break;
                case 8: id=31;skillName="-1马"; break;
                default: break;
            }
            cardIndex=table.players[firstPick].getSlotCard(id);
            hero=GameData.heroes[cardIndex].name;
            skillName=skillName+"("+hero+")";
            message=name1+"的"+skillName+"=>"+name2;
            // waiting is set only once source, card and target are all chosen. Every other path
            // through this method clears it.
            waiting=true;
        }
    }

	/**
	 * Lays out two rows of five cells, each 1.8 cellWidth wide and 1.8 cellHeight tall, with a 0.2
	 * cellHeight strip between them. A tab 4 cellWidth wide and 0.8 cellHeight high is centred
	 * above and below. With cellWidth 20, the column lines fall at startX+36, 72, 108 and 144. The
	 * fifth cell lines up with the border only when endX is startX + 9*cellWidth. The bottom row
	 * is 1.8 tall only when endY is startY + 3.8*cellHeight.
	 */
	private void drawPlayerArea(float startX, float startY, float endX, float endY, Canvas canvas) {

		// Backgrounds go first, then the translucent highlight, then grid lines and text. That
		// keeps the lines and labels visible over the highlight.
		fillPaint.setColor(0xfff2c286);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( startY-0.8*cellHeight), (int)((startX+endX)/2 + 2*cellWidth), (int)(startY)), fillPaint);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( endY), (int)((startX+endX)/2 + 2*cellWidth), (int)(endY+0.8*cellHeight)), fillPaint);
		canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), fillPaint);

		if (selectedIndex > 0) {
			Rect selectedRect;
			if (selectedIndex <= 5) {
				int handIndex = selectedIndex - 1;
				selectedRect = new Rect((int) (startX + handIndex * 1.8 * cellWidth), (int) (startY), (int) (startX + (handIndex + 1) * 1.8 * cellWidth), (int) (startY + 1.8 * cellHeight));
			} else {
				int bottomIndex = selectedIndex - 6;
				selectedRect = new Rect((int) (startX + bottomIndex * 1.8 * cellWidth), (int) (endY - 1.8 * cellHeight), (int) (startX + (bottomIndex + 1) * 1.8 * cellWidth), (int) (endY));
			}
			// Alpha 0xa2 leaves the background showing through the selected cell.
			fillPaint.setColor(0xa2a23400);
			canvas.drawRect(selectedRect, fillPaint);
		}

		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( endY+0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine(startX, startY, endX, startY, linePaint);
		canvas.drawLine(startX, endY, endX, endY, linePaint);
		canvas.drawLine(startX, startY, startX, endY, linePaint);
		canvas.drawLine(endX, startY, endX, endY, linePaint);
		canvas.drawLine(startX, (float)(startY+1.8*cellHeight), endX, (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine(startX, (float)(startY+2.0*cellHeight), endX, (float)(startY+2.0*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)((startX+endX)/2 - 2*cellWidth), startY, linePaint);
		canvas.drawLine((float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), startY, linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(endY), (float)((startX+endX)/2 - 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((2*cellWidth+(startX+endX)/2), endY, (float)((startX+endX)/2 + 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), startY, (float)(startX+1.8*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), startY, (float)(startX+3.6*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), startY, (float)(startX+5.4*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), startY, (float)(startX+7.2*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+1.8*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+3.6*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+5.4*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+7.2*cellWidth), (float)(endY), linePaint);

		textPaint.setColor(0xff000000);
		drawCenteredText("牌顶", (startX+endX) / 2, (float) (startY - 0.4 * cellHeight), canvas, labelPaint);
		drawCenteredText("牌底", (startX+endX) / 2, (float) (endY + 0.4 * cellHeight), canvas, labelPaint);

		for (int i = 0; i < 5; i++) {
			int heroId = topCards[i];
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].rank;

				// The suit picks the icon. Hearts and diamonds draw their point and name in red,
				// everything else in black.
				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				// The point text is left-aligned near the cell's top-left corner, next to the
				// icon.
				textPaint.setTextAlign(Paint.Align.LEFT);
				// 18*cellWidth/10 is the 1.8 cellWidth column pitch. The icon sits 0.3 cellHeight
				// into the cell, lifted by 6*baseScaleY.
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (3 * cellHeight / 10) + startY - 6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 0.3 * cellHeight), canvas, textPaint);
				// Names of three or more characters are cut to their first two so they fit within
				// one cell.
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
			}
		}

		// Same drawing as the top row, shifted down 2.0 cellHeight to the bottom row.
		for (int i = 0; i < 5; i++) {
			int heroId = bottomCards[i];
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].rank;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				// 23/10 is the top-row offset of 0.3 plus the 2.0 cellHeight row step.
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (23 * cellHeight / 10) + startY-6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 2.3 * cellHeight), canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
			}
		}
	}


	/**
	 * Same grid as drawPlayerArea. The top row shows revealedCards and the bottom row shows
	 * takenCards, one entry per column.
	 */
	private void drawHandArea(float startX, float startY, float endX, float endY, Canvas canvas) {

		fillPaint.setColor(0xfff2c286);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( startY-0.8*cellHeight), (int)((startX+endX)/2 + 2*cellWidth), (int)(startY)), fillPaint);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( endY), (int)((startX+endX)/2 + 2*cellWidth), (int)(endY+0.8*cellHeight)), fillPaint);
		canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), fillPaint);
		// Every positive entry tints column i. Nothing limits these lists to five, so a sixth
		// entry would draw past endX.
		for (int i =0;i <table.revealedCards.size(); i++){
			int handIndex = table.revealedCards.get(i);
			if (handIndex > 0) {
				fillPaint.setColor(0xa1ff5809);
				canvas.drawRect(new Rect((int) (startX + i * 1.8 * cellWidth), (int) (startY), (int) (startX + (i + 1) * 1.8 * cellWidth), (int) (startY + 1.8 * cellHeight)), fillPaint);
			}
		}
		for (int i =0;i <table.takenCards.size(); i++){
			int handIndex = table.takenCards.get(i);
			if (handIndex > 0) {
				fillPaint.setColor(0xa1ff5809);
				canvas.drawRect(new Rect((int) (startX + i * 1.8 * cellWidth), (int) (endY - 1.8 * cellHeight), (int) (startX + (i + 1) * 1.8 * cellWidth), (int) (endY)), fillPaint);
			}
		}

		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( endY+0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine(startX, startY, endX, startY, linePaint);
		canvas.drawLine(startX, endY, endX, endY, linePaint);
		canvas.drawLine(startX, startY, startX, endY, linePaint);
		canvas.drawLine(endX, startY, endX, endY, linePaint);
		canvas.drawLine(startX, (float)(startY+1.8*cellHeight), endX, (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine(startX, (float)(startY+2.0*cellHeight), endX, (float)(startY+2.0*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)((startX+endX)/2 - 2*cellWidth), startY, linePaint);
		canvas.drawLine((float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), startY, linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(endY), (float)((startX+endX)/2 - 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((2*cellWidth+(startX+endX)/2), endY, (float)((startX+endX)/2 + 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), startY, (float)(startX+1.8*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), startY, (float)(startX+3.6*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), startY, (float)(startX+5.4*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), startY, (float)(startX+7.2*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+1.8*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+3.6*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+5.4*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+7.2*cellWidth), (float)(endY), linePaint);

		textPaint.setColor(0xff000000);
		drawCenteredText("待选牌", (startX+endX) / 2, (float) (startY - 0.4 * cellHeight), canvas, labelPaint);
		drawCenteredText("入手牌", (startX+endX) / 2, (float) (endY + 0.4 * cellHeight), canvas, labelPaint);

		// Card drawing matches drawPlayerArea, but the column count follows the list size.
		for (int i = 0; i < table.revealedCards.size(); i++) {
			int heroId = table.revealedCards.get(i);
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].rank;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (3 * cellHeight / 10) + startY - 6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 0.3 * cellHeight), canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
			}
		}

		for (int i = 0; i < table.takenCards.size(); i++) {
			int heroId = table.takenCards.get(i);
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].rank;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (23 * cellHeight / 10) + startY-6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 2.3 * cellHeight), canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
			}
		}
	}

	/**
	 * Two card slots split at the midpoint, each dialogHalfWidth wide. The tab here is a fixed
	 * 24*baseScaleY high rather than 0.8 cellHeight. candidates is always read at indexes 0 and
	 * 1, so it must hold at least two entries or get throws IndexOutOfBoundsException.
	 */
	private void drawDiscardArea(float startX, float startY, float endX, float endY, Canvas canvas) {

		fillPaint.setColor(0xfff2c286);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( startY-24*baseScaleY), (int)((startX+endX)/2 + 2*cellWidth), (int)(startY)), fillPaint);
		canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), fillPaint);
		if (selectedIndex > 0) {
			int index = selectedIndex - 1;
			// Each half is dialogHalfWidth wide, so index 0 covers the left slot and index 1 the
			// right.
			Rect selectRect = new Rect((int) (startX + index * dialogHalfWidth), (int) (startY), (int) (startX + (index + 1) * dialogHalfWidth), (int) (endY));
			fillPaint.setColor(0xa2a23400);
			canvas.drawRect(selectRect, fillPaint);
		}

		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-24*baseScaleY), (float)(2*cellWidth+(startX+endX)/2), (float)(startY-24*baseScaleY), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-24*baseScaleY), (float)((startX+endX)/2 - 2*cellWidth), startY, linePaint);
		canvas.drawLine((float)(2*cellWidth+(startX+endX)/2), (float)(startY-24*baseScaleY), (float)(2*cellWidth+(startX+endX)/2), startY, linePaint);
		canvas.drawLine(startX, startY, endX, startY, linePaint);
		canvas.drawLine(startX, endY, endX, endY, linePaint);
		canvas.drawLine(startX, startY, startX, endY, linePaint);
		canvas.drawLine(endX, startY, endX, endY, linePaint);
		canvas.drawLine((startX+endX)/2, startY, (startX+endX)/2, endY, linePaint);

		textPaint.setColor(0xff000000);
		drawCenteredText("傲才出"+ table.pendingSkill,(startX+endX) / 2, startY - 12 * baseScaleY, canvas, labelPaint);

		for (int i = 0; i < 2; i++) {
			int heroId = table.candidates.get(i);
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].rank;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon = blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				} else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				// Icon and point are offset by fixed scaled amounts from the slot's top-left
				// corner. The name sits at 0.6 of dialogHalfHeight.
				canvas.drawBitmap(currentIcon, startX + i * dialogHalfWidth + 4 * scaleX, startY + 2 * baseScaleY, null);
				drawCenteredText(point, startX + i * dialogHalfWidth + 16 * scaleX, startY + 10 * baseScaleY, canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, startX + i * dialogHalfWidth + dialogHalfWidth/2, (float) (startY + dialogHalfHeight * 0.6), canvas, paintBlackCenter);
				} else {
					drawCenteredText(name.substring(0, 2), startX + i * dialogHalfWidth + dialogHalfWidth/2, (float) (startY + 0.6 * dialogHalfHeight), canvas, paintBlackCenter);
				}
			}
		}
	}

	/**
	 * Single choice: a positive action is a 1-based seat. That seat is marked 1 and every other
	 * seat is cleared and passed to activate. An action of 0 or less only recounts and rebuilds
	 * the message.
	 */
	private void toggleWindSelection(int action) {
		String wind = "";
		int chessman = 0, target = 0;
		if (action > 0) {
			for (int i = 0; i < table.selectedRoles.size(); i++) {
				if (i + 1 == action) {
					setSeatName(i + 1, "狂风");
					table.selectedRoles.set(i, 1);
				} else {
					activate(i + 1);
					table.selectedRoles.set(i, 0);
				}
			}
		}

		for (int i = 0; i < table.selectedRoles.size(); i++) {
			if (table.selectedRoles.get(i) > 0) {
				// roles is indexed one past selectedRoles, so selectedRoles position i stands for
				// roles[i + 1].
				wind = table.roles[i + 1].name;
				// With single choice this stays at 0 or 1 after an action. wind keeps the name of
				// the last selected seat.
				chessman++;
			}
		}

		// Counts chosen stars across all of candidateOwners, not just the first two shown.
		for (int i = 0; i < table.candidateOwners.size(); i++) if (table.candidateOwners.get(i) > 0) target++;

		// waiting is true only for exactly one role and one star. Every other combination clears
		// it and asks for what is still missing.
		if (chessman == 1 && target == 1) {
			message = "狂风:" + wind;
			waiting = true;
		}
		else if (chessman == 1) {
			message = "狂风:" + wind + "请选【星】";
			waiting = false;
		}
		else if (target == 1) {
			message = "狂风:请选角色";
			waiting = false;
		}
		else {
			message = "请选择【狂风】的【星】和对象";
			waiting = false;
		}
	}

	/**
	 * Multiple choice: a positive action flips only that 1-based seat between selected and
	 * cleared, leaving the others alone.
	 */
	private void toggleFogSelection(int action) {
		int chessman = 0, target = 0;
		String foginfo = "";
		if (action > 0) {
			for (int i = 0; i < table.selectedRoles.size(); i++) {
				if (i + 1 == action) {
					if (table.selectedRoles.get(i) > 0) {
						activate(action);
						table.selectedRoles.set(i, 0);
					}
					else {
						setSeatName(action, "大雾");
						table.selectedRoles.set(i, 1);
					}
				}
			}
		}
		for (int i = 0; i < table.selectedRoles.size(); i++) {
			if (table.selectedRoles.get(i) > 0) {
				chessman++;
				// The first name goes in without the full-width comma separator.
				if (foginfo == "") foginfo = table.roles[i + 1].name;
				else foginfo += "，" + table.roles[i + 1].name;
			}
		}
		for (int i = 0; i < table.candidateOwners.size(); i++) if (table.candidateOwners.get(i) > 0) target++;

		// Ready only when at least one role is chosen and there are exactly as many roles as
		// stars. For example, 2 roles with 2 stars sets waiting; 2 roles with 1 star gives
		// "大雾1【星】和2角色".
		if (chessman > 0 && chessman == target) {
			waiting = true; message = "大雾:" + foginfo;
		}
		else if (chessman == 0 && target == 0) {
			message = "请选择【大雾】的【星】和对象";
			waiting = false;
		}
		else {
			message = "大雾" + target + "【星】和" + chessman + "角色";
			waiting = false;
		}
	}

	/**
	 * Checks the current hand selection against skillName and subName. It sets waiting to true
	 * only when the selection is complete enough for a confirming tap. It also writes the prompt
	 * into message and, for targeted plays, marks targets through controller. Early returns skip
	 * the message composition further down.
	 */
	private void resolveCard(int cardNumber) {
        // Stays 0 unless the 弃牌 branch fills it; the 弃牌 message further down shows this value.
        int discardNum = 0;
        Action newAction = new Action();  //声明Action对象

        // Every call starts from a cleared pick state, so waiting stays false unless a branch
        // below sets it again.
        waiting = false;
        equipPrompt = false;
        clickedSlot = 0;
        selectedIndex = 0;
        touchCounter = 0;
        firstPick = 0;
        secondPick = 0;
        thirdPick = 0;
        pickCounter = 0;
        pendingCount = 0;
        // Taken before any branch runs; only the 玉玺丢失 rule reads it.
        int oldCardsCount = player.getHandCount();

        // 武神 is decided again for each card further down. Clearing it here keeps it from carrying
        // over from an earlier red-heart 杀 to a different card.
        if(subName=="武神") {
            subName = "";
        }

        // 出牌或响应；否则按技能选取多张手牌
        if (skillName!="仁德"&&subName!="制衡"&&skillName!="结姻"&&skillName!="贯石斧"&&skillName!="图守弃牌"
                &&skillName!="乱击"&&skillName!="好施给牌"&&skillName!="弃牌"&&skillName!="遗计"&&skillName!="大业炎弃牌"
                &&skillName!="被刚烈"&&skillName!="玉玺丢失"&&subName!="蛇矛"&&skillName!="被英魂弃牌"&&skillName!="被颂词"&&skillName!="庸肆弃牌"
                &&skillName!="离魂给牌"&&skillName!="缔盟弃牌"&&subName!="龙魂"&&skillName!="被悲歌弃牌"&&skillName!="七星选牌"
                &&skillName!="七星换牌"&&skillName!="被郄縠弃牌"&&subName!="黩武") {
            // 蛊惑 ignores the passed cardNumber and uses cardCountB. If both the card and the name
            // are missing, the name prompt wins because it is assigned last.
            if (subName=="蛊惑"){
                cardNumber = cardCountB;
                if(cardNumber==0||table.conversionCard==""){
                    waiting = false;
                    if(cardNumber==0){ message = table.conversionCard+"(蛊惑)【请选择打出的手牌】"; }
                    if(table.conversionCard==""){ message = "【请选择蛊惑名称】"; }
                    return;
                }
            }
            int selectedCardSlot;
            String cardName,cardSuit;

            // A positive cardNumber means a hand card was picked. Otherwise only 奇策 can go on,
            // using the chosen name as a trick card with slot 0. Anything else returns with
            // waiting false.
            if(cardNumber>0){
                selectedCardSlot = player.getSlotCard(cardNumber);   // selectedCardSlot是卡牌的序号
                cardName = player.resolveCardName(cardNumber,subName);
                // 武神 is set only for a red-heart 杀 whose cardNumber is at most 20, and only when
                // the player has 武神.
                if(cardNumber <=20&&cardName=="杀"&& GameData.heroes[selectedCardSlot].suit=="红桃"&& player.hasActiveSkill("武神")){
                    subName="武神";
                }
                cardSuit = player.cardType(cardNumber);
            }else if(subName=="奇策"){
                if(table.conversionCard =="") {
                    waiting = false;
                    message = "【请选择奇策锦囊牌名称】";
                    return;
                }else{
                    cardName = table.conversionCard;
                    cardSuit = "锦囊牌";
                    selectedCardSlot = 0;
                }
            } else{
                if(skillName=="攻心选牌"){
                    message = "请选择要处理的红桃牌";
                    computeOptions(skillName,"");
                    controller.postMessage("@@@!!!");
                }
                return;
            }
            // These responses accept any single card, so the selection is complete at once.
            if(skillName=="烈刃出牌"||skillName=="被驱虎"||skillName=="被陷阵"||skillName=="鬼才"||skillName=="鬼道"||skillName=="被雌雄"
                    ||skillName=="被制霸"||skillName=="放火攻"||skillName=="被火攻"||skillName=="被天义"  ||skillName=="青龙偃月刀"||skillName=="无懈"
                    ||skillName=="急救"||skillName=="救命"||skillName=="悲歌弃牌"||skillName=="补益"||skillName=="攻心选牌"||skillName=="被挑拨"||skillName=="慷忾") {
                waiting = true;
            } else if(skillName=="郄縠1"){
                waiting = true;}
            else if(skillName=="郄縠2"){
                waiting = true;}
            else if(skillName=="被笔伐" ||skillName=="权计") {
                waiting = true;
            } else if(skillName=="被恩怨") {
                waiting = true;
            }else if(skillName=="图守给牌") {
                player.findBestAttackTarget();message="请选择图守的角色";
            }else if(skillName=="直谏") {
                player.zhiJian(cardNumber,newAction);
            } else if(skillName=="破享乐" || skillName=="巧变" || skillName=="被挑衅") {
                waiting = true;
            }else if(skillName=="放权") {
                // Marks every living player in seats 2 through 8 as a target; seat 1 is never
                // marked.
                for(int i=2;i<=8;i++){
                    if(!table.players[i].dead){
                        table.players[i].threatLevel = 1;
                    }
                }
            }
            else if(skillName=="驱虎") {
                controller.cache.findTargets(player,"驱虎",newAction);
            }
            else if(skillName=="天义") {
                controller.cache.findTargets(player,"天义",newAction);
            }
            else if(subName=="青囊") {
                controller.cache.allyTargets(player,"青囊",newAction);
                skillName = "青囊";
            }
            else if(subName=="咒缚") {
                skillName = "咒缚";
                player.zhouFu();
            }
            else if(subName=="伏杀") {
                skillName = "伏杀";
                player.chooseAttackTarget2(newAction);
            }
            else if(subName=="陷阵") {
                skillName = "陷阵";
                // Returns either way, so 陷阵 never reaches the generic message composition.
                if(controller.cache.findTargets(player,"陷阵",newAction)) {
                    message = "请选择【陷阵】的对象";return;
                }else {
                    message = "没有【陷阵】的对象";return;
                }
            }
            else if(subName=="眩惑") {
                player.chooseSaveTarget(newAction);
                skillName = "眩惑";
            } else if (skillName=="笔伐"){
                player.chooseGiftTarget(newAction);
                waiting = false;
            }
            else if(skillName=="明策") {
                player.mingCe(newAction);
            }
            else if(skillName=="流离") {
                controller.cache.resolveClaim(player,"流离","",selectedCardSlot,table.sourceSeat,newAction);
            }
            else if(skillName=="天香" || skillName=="神速2") {
                controller.cache.findTargets(player,"",newAction);
            }
            else if(subName=="强袭2") {
                // With no target, the state is reset before returning, so no earlier pick
                // survives.
                if(controller.cache.cardTargets(player,"强袭","",selectedCardSlot,newAction)) {
                    skillName = "强袭2";
                } else {
                    resetState();
                    message = "没有可强袭对象！";return;
                }
            }
            else if(skillName=="离间") {
                controller.cache.findTargets(player,"离间1",newAction);
                message = skillName+":请选择先出杀的对象";return;
            }
            else if(skillName=="被杀"||skillName=="被万箭"||skillName=="被护驾") {
                if(cardName=="闪"){
                    waiting = true;
                }
            } else if(skillName=="被决斗" || skillName=="被南蛮"|| skillName=="被激将攻"||skillName=="被激将防"||
                    skillName=="被借刀"||skillName=="被乱武") {
                if(cardName=="杀"||cardName=="雷杀"||cardName=="火杀"){
                    waiting = true;
                }
            } else if(skillName=="无懈") {
                if(cardName=="无懈可击"){
                    waiting = true;
                }
            } else if(skillName=="修罗") {
                waiting = true;
            }
            else if(skillName =="离魂") {
                if(player.selectDamageTarget(newAction)){
                    message = "【请选离魂的对象】";
                    return;
                }else{
                    message = "【没有离魂的对象】";
                    return;
                }
            }else {
                // Default path: the card name picks the target mode. skillName becomes a short tag
                // (杀, 拆, 乐…) that the message step uses. When target setup fails, skillName stays
                // empty and the call returns with waiting false.
                resetState();
                skillName = "";
                if(subName=="制霸") {
                    skillName = "制霸";
                    if(player.zhiBa(newAction)){
                        message = "请选择"+skillName+"的对象";return; }
                    else{
                        message = "没有"+skillName+"的对象";return;	}
                }
                else if(cardName=="杀"||cardName=="雷杀"||cardName=="火杀") {
                    if(!controller.cache.cardTargets(player,"杀",subName,selectedCardSlot,newAction)){
                        message = "没有可杀对象！";
                        return;
                    }
                    skillName = "杀";
                }
                else if(cardName=="过河拆桥") {
                    if(!controller.cache.cardTargets(player,"拆",subName,selectedCardSlot,newAction)){
                        message = "没有可拆对象！";
                        return;
                    }
                    skillName = "拆";
                }
                else if(cardName=="乐不思蜀") {
                    if(!controller.cache.cardTargets(player,"乐",subName,selectedCardSlot,newAction)){
                        message = "没有可乐对象！";
                        return;
                    }
                    skillName = "乐";
                }
                else if(cardName=="兵粮寸断") {
                    if(!controller.cache.cardTargets(player,"断",subName,selectedCardSlot,newAction)){
                        message = "没有可断对象！";
                        return;
                    }
                    skillName = "断";
                }
                else if(cardName=="火攻") {
                    if(!controller.cache.cardTargets(player,"火攻",subName,selectedCardSlot,newAction)){
                        message = "没有可火攻对象！";
                        return;
                    }
                    skillName = "火攻";
                }
                else if(cardName=="顺手牵羊") {
                    if(!controller.cache.cardTargets(player,"顺",subName,selectedCardSlot,newAction)){
                        message = "没有可顺对象！";
                        return;
                    }
                    skillName = "顺";
                }
                else if(cardName=="决斗") {
                    if(!controller.cache.cardTargets(player,"决斗",subName,selectedCardSlot,newAction)){
                        message = "没有可决斗对象！";
                        return;
                    }
                    skillName = "决斗";
                }
                else if(cardName=="借刀杀人") {
                    firstPick = 0;
                    secondPick = 0;
                    if(!controller.cache.cardTargets(player,"借刀",subName,selectedCardSlot,newAction)){
                        message = "没有玩家有武器！";
                        return;
                    }
                    skillName = "借刀";
                }
                else if(subName=="黄天"&&(cardName=="闪"||cardName=="闪电")) {
                    skillName = "黄天";
                    if(player.selectAllyTarget(newAction)){
                        message = "请选择"+skillName+"的对象";return; }
                    else{
                        message = "没有"+skillName+"的对象";return;
                    }
                }
                else if(cardName=="闪"||cardName=="无懈可击") {
                    skillName = "";
                    message = "您现在不能够出【"+cardName+"】";
                }
                else if(cardName =="桃"||cardName=="无中生有"||cardName=="南蛮入侵"||cardName=="万箭齐发"||cardName=="五谷丰登"||cardName=="桃园结义") {
                    skillName = "";
                    waiting = true;
                }
                else if(cardName=="闪电") {
                    // 闪电 is playable only when BattleLogic.canBeHit allows it for this card.
                    if(!BattleLogic.canBeHit(player,cardNumber)) {
                        skillName = "";
                        message = "您现在不能够出此【"+cardName+"】";
                    } else {
                        skillName = "";
                        waiting = true;
                    }
                }
                else if(cardName=="铁索连环") {
                    // The return value is not checked. Waiting is set regardless, since the prompt
                    // offers recasting as well as chaining.
                    controller.cache.cardTargets(player,"连环", subName,selectedCardSlot,newAction);
                    skillName = "连环";
                    message = "请决定进行连环还是进行重铸";
                    waiting = true;
                }
                else if(cardName=="酒") {
                    skillName="喝酒";
                    waiting = true;
                }
                else {
                    skillName = "";
                    waiting = true;
                }
            }
            // An empty skillName means a plain card play. In mode 90 a weapon raises equipPrompt
            // so the user can equip or recast.
            if(skillName=="") {
                if(subName=="蛊惑"||subName=="奇策") {
                    message = cardName+"("+subName+")";
                } else {
                    if(table.mode==90&&cardSuit=="武器") {
                        equipPrompt = true;
                        message = cardName+"(装备或重铸)";
                    } else {
                        message = cardName+"("+cardSuit+")";
                    }

                }
            }
            else {
                if(skillName=="杀"&&player.triggerSkill("神戟")) {
                    if(subName=="") {
                        message = skillName+"(神戟)可以杀多人！";
                    } else {
                        message = skillName+"("+subName+"+神戟)可以杀多人！";
                    }
                }
                else {
                    // Avoids showing the name twice when the skill came from subName, as with 青囊
                    // or 咒缚.
                    if(subName=="" || skillName.equals(subName)) {
                        message = skillName;
                    } else {
                        message = skillName+"("+subName+")";
                    }
                }
            }//end if
        } else {//技能需求选牌数目
            // Multi-card skills: waiting is set only when the selected count matches what the
            // skill needs. A smaller count leaves the user picking.
            int cardNum = selectedCards.size();  //选中的手牌个数

            if(skillName=="七星选牌"){
                // Needs exactly 7 cards; progress shows as n/7, e.g. 4 picked gives (4/7).
                if(cardNum==7){
                    message = skillName+"(7/7)";waiting = true;
                }else{
                    message = skillName+"("+cardNum+"/7)";
                }
            }
            else if(skillName=="大业炎弃牌" ){
                if(cardNum==4&&player.canDaYeYan(selectedCards)){
                    waiting = true;
                }
            }
            else {
                if(skillName=="七星换牌"){
                    // Counts stars with a positive value. The swap is ready only when at least one
                    // star and the same number of cards are picked, e.g. 2 stars and 2 cards. It
                    // returns so the generic message does not overwrite this one.
                    int dsnum = 0;
                    for(int i=0;i<table.candidateOwners.size();i++){
                        if ((Integer)table.candidateOwners.get(i)>0) {
                            dsnum++;
                        }
                    }
                    message = skillName+"("+dsnum+"【星】换"+cardNum+"手牌";
                    if(cardNum>0&&cardNum==dsnum) {
                        waiting = true;
                    }else if(cardNum==0&&dsnum==0) {
                        message = "请选择要替换的【星】和手牌";
                    }
                    return;
                }
                else if(skillName=="被英魂弃牌"){
                    if(cardNum==table.yingHunCount){
                        waiting = true;
                    }
                }
                else if(subName=="黩武") {
                    skillName = "黩武";
                    resetState();
                    player.duWu(selectedCards);
                    // resetState runs before duWu, so only the targets marked by duWu are left.
                    message = "请选择黩武的对象("+cardNum+"体力)";
                    return;
                }
                else if(skillName=="被颂词") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(skillName=="庸肆弃牌") {
                    if(cardNum==controller.cache.countFactions()){
                        waiting = true;
                    }
                }
                else if(skillName=="离魂给牌") {
                    if(cardNum==table.liHunCount){
                        waiting = true;
                    }
                }
                else if(skillName=="被悲歌弃牌") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(skillName=="缔盟弃牌") {
                    if(cardNum==table.diMengCount){
                        waiting = true;
                    }
                }
                else if(skillName=="贯石斧"||skillName=="图守弃牌") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(subName=="制衡") {
                    skillName = "制衡";
                    if(cardNum>0){
                        waiting = true;
                    }
                }
                else if(skillName=="弃牌") {
                    discardNum = player.calcSafeHandCount();
                    if(cardNum==discardNum){
                        waiting = true;
                    }
                }
                else if(skillName=="仁德"||skillName=="遗计") {
                    // In mode 90 a player may give at most two cards with 仁德 in total. With
                    // renDeCount 1, picking 2 makes 3 and the pick is rejected.
                    if(table.mode==90&&skillName=="仁德"&&player.bonusCounter+cardNum>2) {
                        resetState();
                        message = "虎牢关，不允许仁德超过两张手牌";
                        return;
                    }
                    if(cardNum>0) {
                        controller.cache.allyTargets(player,"救",newAction);
                    } else {
                        resetState();
                    }

                }
                else if(skillName=="被刚烈"||skillName=="被郄縠弃牌") {
                    if(cardNum==2){
                        waiting = true;
                    }
                }
                else if(skillName=="好施给牌") {
                    if(cardNum==table.haoShiCount){
                        waiting = true;
                    }
                }
                else if(skillName=="玉玺丢失") {
                    // && binds before ||: two cards are always enough, and one card is enough only
                    // if the player held exactly one card on entry.
                    if(cardNum==1 && oldCardsCount ==  1 || cardNum == 2){
                        waiting = true;
                    }
                }
                else if(skillName=="结姻") {
                    if(cardNum==2) {
                        controller.cache.allyTargets(player,"结姻",newAction);
                    } else {
                        resetState();
                    }

                }
                else if(skillName=="乱击"){ //可能出现两个不同花色的牌
                    // The count is checked first, so the get(0) and get(1) reads below always have
                    // two entries.
                    if(cardNum != 2) {
                        message = "乱击需选两张同花色手牌";return;
                    }

                    int num1 = ((Integer)selectedCards.get(0)).intValue();
                    int num2 = ((Integer)selectedCards.get(1)).intValue();
                    int cardSlotA = player.getSlotCard(num1);  //第一张选中的牌
                    int cardSlotB = player.getSlotCard(num2);  //第二张选中的牌
                    if(player.suitOfCard(cardSlotA)== player.suitOfCard(cardSlotB) ) {
                        waiting = true;  //等待用户点击屏幕
                        message = "请点击确认以发动乱击";
                        return;
                    } else {
                        message = "乱击所选两张手牌花色不同！";return;
                    }

                }

                // Checked after the skillName chain. 蛇矛 turns two cards into a 杀 with targeting,
                // or into a plain response when answering 激将, 借刀, 决斗 or 南蛮. Fewer than two cards
                // resets the state during the play and leaves waiting false during a response.
                // When 天义 still has uses left, targeting goes through killTargets with 天义.
                if(subName=="蛇矛"){  //  discard two hand cards to attack
                    if(skillName!="被激将攻"&&skillName!="被激将防"&&skillName!="被借刀"&&skillName!="被决斗"&&skillName!="被南蛮") {
                        if(cardNum==2) {
                            skillName = "杀";
                            if(player.hasActiveSkill("天义")&&player.getCardCount("天义")>0){
                                controller.cache.killTargets(player,"杀","天义",newAction);
                            }else{
                                controller.cache.findTargets(player,"杀",newAction);
                            }
                        } else {
                            resetState();
                        }
                    } else {
                        if(cardNum==2){
                            waiting = true;
                        }
                    }
                }
                else if(subName=="龙魂"){
                    // 龙魂 needs as many cards as current hp, but at least one: hp 3 needs 3 cards,
                    // while hp 1 or 0 needs 1.
                    int hpNum;
                    if(player.hp>1){
                        hpNum=player.hp;
                    }else{
                        hpNum=1;
                    }
                    // A positive pendingCount means this is a response, so a full selection only needs
                    // confirming. On the player's own turn, 火杀 goes to targeting and 桃 waits for
                    // the tap.
                    if(table.waitSecs>0){
                        if(cardNum==hpNum){
                            waiting = true;
                        }
                    }else{
                        resetState();
                        if(cardNum==hpNum) {
                            if(table.dragonSoulCard=="火杀") {
                                skillName = "杀";
                                controller.cache.findTargets(player,"杀",newAction);
                            } else if(table.dragonSoulCard=="桃") {
                                waiting = true;
                            }
                        }
                    }
                    if(cardNum!=0&&table.dragonSoulCard!="") {
                        message = table.dragonSoulCard+"("+subName+hpNum+")";
                    } else if(cardNum==0){
                        message = table.dragonSoulCard+"(龙魂"+hpNum+")【请选牌】";
                    }
                    // Assigned last, so a missing 龙魂 name always overrides the card-count prompts
                    // above.
                    if(table.dragonSoulCard=="") {
                        message = "【请选龙魂名称】";
                    }
                    return;
                }

                //副角色使用技能的显示额外信息
                if(subName=="") {
                    message = skillName;
                    if(skillName=="弃牌") {
                        message = skillName+"("+discardNum+"张)";
                    }
                } else {
                    message = skillName+"("+subName+")";
                }
            }

        }

    }

    /** 画出目标角色的手牌、判定区和装备区 */
    private void drawTargetZones(float left, float top, float right, float bottom, Canvas canvas) {
        // Every slot from 1 to 8 hits a case below, so zone is reassigned on each pass. A value of
        // 0 means the cell cannot be picked.
        int zone = 0;
        if (pendingCount != 0) {
            fillPaint.setColor(-867706);
            canvas.drawRect(new Rect((int) left, (int) top, (int) right, (int) bottom), fillPaint);
            for (int slot = 0; slot < 8; slot++) {
                Rect rect = slot < 4
                        ? new Rect((int) (slot * 2 * cellWidth + left), (int) top, (int) ((slot + 1) * 2 * cellWidth + left),
                        (int) (top + 1.8 * cellHeight))
                        : new Rect((int) ((slot - 4) * 2 * cellWidth + left), (int) (bottom - 1.8 * cellHeight),
                        (int) ((slot - 4 + 1) * 2 * cellWidth + left), (int) bottom);
                //区域编号: 32 手牌, 27 闪电, 22 断, 26 乐, 28 武器, 29 防具, 30 +1马, 31 -1马
                switch (slot + 1) {
                    case 1:
                        zone = 32;
                        break;
                    case 2:
                        zone = 27;
                        break;
                    case 3:
                        zone = 22;
                        break;
                    case 4:
                        zone = 26;
                        break;
                    case 5:
                        zone = 28;
                        break;
                    case 6:
                        zone = 29;
                        break;
                    case 7:
                        zone = 30;
                        break;
                    case 8:
                        zone = 31;
                        break;
                    default:
                        break;
                }
                // The hand is tested with getHandCount and every other zone with getSlotCard. An empty
                // zone becomes 0 and is dimmed.
                if (zone == 32) {
                    if (table.players[pendingCount].getHandCount() == 0) {
                        zone = 0;
                    }
                } else if (table.players[pendingCount].getSlotCard(zone) == 0) {
                    zone = 0;
                }
                //不可选的区域变暗
                if (zone == 0 || skillName == "\u9e92\u9e9f\u5f13" && slot != 6 && slot != 7
                        || skillName == "\u53cd\u9988" && slot > 0 && slot < 4
                        || skillName == "\u5de7\u53d8\u79fb\u724c" && slot == 0) {
                    fillPaint.setColor(-1585414016);
                    canvas.drawRect(rect, fillPaint);
                }
            }
            // zoneSlot is 1-based: 1 to 4 is the top row and 5 to 8 the bottom row, with 0 meaning
            // no highlight. For example, zoneSlot 6 gives column 1 of the bottom row.
            if (zoneSlot > 0) {
                Rect rect;
                if (zoneSlot < 5) {
                    int column = zoneSlot - 1;
                    rect = new Rect((int) (column * 2 * cellWidth + left), (int) top,
                            (int) ((column + 1) * 2 * cellWidth + left), (int) (top + 1.8 * cellHeight));
                } else {
                    int column = zoneSlot - 5;
                    rect = new Rect((int) (column * 2 * cellWidth + left), (int) (bottom - 1.8 * cellHeight),
                            (int) ((column + 1) * 2 * cellWidth + left), (int) bottom);
                }
                fillPaint.setColor(-1566428160);
                canvas.drawRect(rect, fillPaint);
            }
            // The quarter lines match the cells only when right - left equals 8*cellWidth. The
            // middle line meets the row edges only when bottom - top equals 3.6*cellHeight.
            canvas.drawLine(left, top, right, top, linePaint);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
            canvas.drawLine(left, top, left, bottom, linePaint);
            canvas.drawLine(right, top, right, bottom, linePaint);
            canvas.drawLine(left, (top + bottom) / 2.0F, right, (top + bottom) / 2.0F, linePaint);
            canvas.drawLine(left + 1.0F * (right - left) / 4.0F, top, left + 1.0F * (right - left) / 4.0F, bottom, linePaint);
            canvas.drawLine(left + 2.0F * (right - left) / 4.0F, top, left + 2.0F * (right - left) / 4.0F, bottom, linePaint);
            canvas.drawLine(left + 3.0F * (right - left) / 4.0F, top, left + 3.0F * (right - left) / 4.0F, bottom, linePaint);
            // CENTER alignment makes each x below a cell centre. Labels sit at 0.5, 2.5, 4.5 and
            // 6.5 cellWidth, and contents at 1, 3, 5 and 7 cellWidth.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(-16777216);
            drawCenteredText("\u624b\u724c", (float) (left + 0.5 * cellWidth), (float) (top + 0.3 * cellHeight), canvas, textPaint);
            drawCenteredText("\u95ea\u7535", (float) (left + 2.5 * cellWidth), (float) (top + 0.3 * cellHeight), canvas, textPaint);
            drawCenteredText("\u65ad", (float) (left + 4.5 * cellWidth), (float) (top + 0.3 * cellHeight), canvas, textPaint);
            drawCenteredText("\u4e50", (float) (left + 6.5 * cellWidth), (float) (top + 0.3 * cellHeight), canvas, textPaint);
            // 2.1*cellHeight is the 1.8 row height plus the same 0.3 offset used for the top-row
            // labels.
            drawCenteredText("\u6b66\u5668", (float) (left + 0.5 * cellWidth), (float) (top + 2.1 * cellHeight), canvas, textPaint);
            drawCenteredText("\u9632\u5177", (float) (left + 2.5 * cellWidth), (float) (top + 2.1 * cellHeight), canvas, textPaint);
            drawCenteredText("+1\u9a6c", (float) (left + 4.5 * cellWidth), (float) (top + 2.1 * cellHeight), canvas, textPaint);
            drawCenteredText("-1\u9a6c", (float) (left + 6.5 * cellWidth), (float) (top + 2.1 * cellHeight), canvas, textPaint);
            // Only the hand count is drawn, never the hand's cards. The other cells print the card
            // held in that zone.
            drawCenteredText("\u624b\u724c(" + table.players[pendingCount].getHandCount() + ")", cellWidth + left,
                    (float) (top + 1.2 * cellHeight), canvas, textPaint);
            drawCardLabel(table.players[pendingCount].armorBonus, left + 3.0F * cellWidth, (float) (top + 1.2 * cellHeight),
                    canvas, textPaint);
            drawCardLabel(table.players[pendingCount].attackBonus3, left + 5.0F * cellWidth, (float) (top + 1.2 * cellHeight),
                    canvas, textPaint);
            drawCardLabel(table.players[pendingCount].attackBonus, left + 7.0F * cellWidth, (float) (top + 1.2 * cellHeight),
                    canvas, textPaint);
            drawCardLabel(table.players[pendingCount].weaponSlot, left + 1.0F * cellWidth, (float) (top + 3.0 * cellHeight),
                    canvas, textPaint);
            drawCardLabel(table.players[pendingCount].armorSlot2, left + 3.0F * cellWidth, (float) (top + 3.0 * cellHeight),
                    canvas, textPaint);
            drawCardLabel(table.players[pendingCount].armorCount, left + 5.0F * cellWidth, (float) (top + 3.0 * cellHeight),
                    canvas, textPaint);
            drawCardLabel(table.players[pendingCount].armorLevel, left + 7.0F * cellWidth, (float) (top + 3.0 * cellHeight),
                    canvas, textPaint);
            return;
        }
    }

    /** 处理选项/牌的点选 */
    private void onOptionSelected(int index) {
        Action action = new Action();
        // The three listed actions and the one listed skill skip this whole chain and are handled
        // by the last else branch.
        if (skillName != "\u56fa\u653f" && skillName != "\u6025\u88ad\u9009\u724c" && skillName != "\u6025\u88ad"
                && subName != "\u6392\u5f02") {
            if (subName == "\u9f99\u9b42") {
                // Option 2 is accepted only when the player can still slash, and option 1 only
                // when hp is below maxHp. Any accepted choice clears every earlier selection
                // before the prompt is rebuilt.
                if (index == 2 && (player.canBeSaved() || player.hasAttackTarget()) || index == 1 && player.maxHp > player.hp) {
                    this.selectedAction = index;
                    // conversionOptions is read 0-based, so option 1 maps to entry 0.
                    table.dragonSoulCard = table.conversionOptions[index - 1];
                    cardCountB = 0;
                    cardCountA = 0;
                    resetSelection();
                    disabledIndexes.clear();
                    chosenIds.clear();
                    selectedCards.clear();
                    waiting = false;
                    computeOptions("", subName);
                    resolveCard(0);
                }
            } else if (skillName == "\u95ef\u5173") {
                if (index > 0) {
                    selectedIndex = index;
                    // Builds a line naming the stage number, its leader, the allies and the
                    // enemies. Empty ally or enemy slots are left out, and the rest are joined
                    // with commas.
                    String title = "\u7b2c" + GameData.stages[index].number + "\u5173\u3010";
                    String leader = GameData.stages[index].leader;
                    String allies = GameData.stages[index].ally1;
                    String enemies = GameData.stages[index].enemy1;
                    if (GameData.stages[index].ally2 != "") {
                        allies = new StringBuilder(String.valueOf(allies)).append(",").append(GameData.stages[index].ally2).toString();
                    }
                    if (GameData.stages[index].ally3 != "") {
                        allies = new StringBuilder(String.valueOf(allies)).append(",").append(GameData.stages[index].ally3).toString();
                    }
                    if (GameData.stages[index].enemy2 != "") {
                        enemies = new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy2).toString();
                    }
                    if (GameData.stages[index].enemy3 != "") {
                        enemies = new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy3).toString();
                    }
                    if (GameData.stages[index].enemy4 != "") {
                        enemies = new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy4).toString();
                    }
                    String enemyList = GameData.stages[index].enemy5 != ""
                            ? new StringBuilder(String.valueOf(enemies)).append(",").append(GameData.stages[index].enemy5).toString()
                            : enemies;
                    message = new StringBuilder(String.valueOf(title)).append(leader).append("(").append(allies).append(") VS (")
                            .append(enemyList).append(")\u3011").toString();
                    waiting = true;
                }
            } else if (skillName != "\u9009\u4e3b\u516c" && skillName != "\u9009\u5c06" && skillName != "\u9009\u526f\u5c06"
                    && skillName != "\u70b9\u5c06") {
                if (labelK != "3V3\u9009\u5c06" && labelK != "KOF\u9009\u5c06" && skillName != "\u9009\u5316\u8eab\u724c") {
                    if (skillName != "3V3\u9009\u4e3b\u516c" && skillName != "3V3\u9009\u526f\u5c06"
                            && skillName != "KOF\u9009\u7b2c\u4e00\u6b66\u5c06" && skillName != "KOF\u9009\u7b2c\u4e8c\u6b66\u5c06"
                            && skillName != "KOF\u9009\u7b2c\u4e09\u6b66\u5c06") {
                        if (skillName == "\u4e94\u8c37\u9009\u724c") {
                            // A card can be taken only on a positive waitSecs and only if its
                            // candidateOwners entry is 0. With waitSecs at 0 or below, any earlier
                            // choice is cleared.
                            if (index > 0 && table.waitSecs > 0) {
                                if (((Integer) table.candidateOwners.get(index - 1)).intValue() == 0) {
                                    selectedIndex = index;
                                    int cardId = (Integer) table.candidates.get(selectedIndex - 1);
                                    message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes[cardId].name;
                                    waiting = true;
                                }
                            } else if (table.waitSecs <= 0) {
                                selectedIndex = 0;
                            }
                        } else if (skillName != "\u4e03\u661f\u6362\u724c" && skillName != "\u5927\u96fe") {
                            if (skillName == "\u72c2\u98ce") {
                                if (index > 0) {
                                    // Here candidateOwners holds 0/1 flags, one per star.
                                    // Clearing every entry before setting one leaves exactly one
                                    // flag set.
                                    for (int i = 0; i < table.candidateOwners.size(); i++) {
                                        table.candidateOwners.set(i, 0);
                                    }
                                    table.candidateOwners.set(index - 1, 1);
                                    return;
                                }
                            } else if (skillName == "\u653b\u5fc3\u9009\u724c") {
                                if (index > 0 && table.waitSecs > 0) {
                                    int cardId = (Integer) table.candidates.get(index - 1);
                                    // The suit is read through the player at currentSeat. Entries
                                    // of 0 or below are empty slots and cannot be chosen.
                                    if (cardId > 0 && table.players[table.currentSeat].suitOfCard(cardId) == "\u7ea2\u6843") {
                                        selectedIndex = index;
                                        message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes[cardId].name;
                                        waiting = true;
                                    }
                                } else if (table.waitSecs <= 0) {
                                    selectedIndex = 0;
                                }
                            } else if (skillName == "\u89c2\u661f") {
                                //两次点选交换牌堆顶/底的两张牌
                                if (selectedIndex > 0) {
                                    if (swapIndex == 0) {
                                        swapIndex = selectedIndex;
                                    } else {
                                        if (selectedIndex != swapIndex) {
                                            // Values 1 to 5 are top-pile positions and 6 upward
                                            // are bottom-pile positions. All four pairings swap in
                                            // place, so the piles never change size.
                                            if (selectedIndex <= 5) {
                                                if (swapIndex <= 5) {
                                                    int temp = this.topCards[swapIndex - 1];
                                                    this.topCards[swapIndex - 1] = this.topCards[selectedIndex - 1];
                                                    this.topCards[selectedIndex - 1] = temp;
                                                } else {
                                                    int temp = bottomCards[swapIndex - 6];
                                                    bottomCards[swapIndex - 6] = this.topCards[selectedIndex - 1];
                                                    this.topCards[selectedIndex - 1] = temp;
                                                }
                                            } else if (swapIndex <= 5) {
                                                int temp = this.topCards[swapIndex - 1];
                                                this.topCards[swapIndex - 1] = bottomCards[selectedIndex - 6];
                                                bottomCards[selectedIndex - 6] = temp;
                                            } else {
                                                int temp = bottomCards[swapIndex - 6];
                                                bottomCards[swapIndex - 6] = bottomCards[selectedIndex - 6];
                                                bottomCards[selectedIndex - 6] = temp;
                                            }
                                        }
                                        selectedIndex = 0;
                                        swapIndex = 0;
                                    }
                                }
                            } else if (skillName == "\u6d89\u730e") {
                                //同花色只能拿一张
                                if (selectedIndex > 0) {
                                    // Positions 1 to 5 are revealed cards and 6 to 10 are taken
                                    // cards. Both are bounded by the list sizes, because the lists
                                    // may be shorter than five.
                                    if (selectedIndex <= 5 && selectedIndex <= table.revealedCards.size()) {
                                        int cardId = (Integer) table.revealedCards.get(selectedIndex - 1);
                                        if (cardId > 0) {
                                            String suit = player.suitOfCard(cardId);
                                            // Taking a card sends every other taken card of the
                                            // same suit back to its revealed slot, so at most one
                                            // card per suit stays taken. For example, after taking
                                            // slot 3, taking a same-suit card from slot 1 returns
                                            // slot 3.
                                            table.takenCards.set(selectedIndex - 1, cardId);
                                            table.revealedCards.set(selectedIndex - 1, 0);
                                            for (int i = 0; i < table.takenCards.size(); i++) {
                                                int otherCard = (Integer) table.takenCards.get(i);
                                                if (i != selectedIndex - 1 && otherCard > 0 && player.suitOfCard(otherCard).equals(suit)) {
                                                    table.revealedCards.set(i, otherCard);
                                                    table.takenCards.set(i, 0);
                                                }
                                            }
                                        }
                                    } else if (selectedIndex - 5 <= 5 && selectedIndex - 5 <= table.takenCards.size()) {
                                        int cardId = (Integer) table.takenCards.get(selectedIndex - 6);
                                        if (cardId > 0) {
                                            table.takenCards.set(selectedIndex - 6, 0);
                                            table.revealedCards.set(selectedIndex - 6, cardId);
                                        }
                                    }
                                    selectedIndex = 0;
                                }
                            } else if (skillName != "\u88ab\u53cd\u95f4" && skillName != "\u88ab\u4f0f\u6740") {
                                if (skillName == "\u9009\u5316\u8eab\u6280\u80fd") {
                                    if (index > 0) {
                                        selectedIndex = index;
                                        int skillId = (Integer) table.candidates.get(index - 1);
                                        message = "\u60a8\u9009\u62e9\u4e86" + GameData.skills[skillId].name;
                                        waiting = true;
                                    }
                                } else if (skillName == "\u50b2\u624d\u9009\u724c") {
                                    // The chosen card is first renamed by two skills. It then
                                    // passes if its name matches pendingSkill, if it is one of two
                                    // variants of the required card, or if pendingSeat is 1 and
                                    // it is the named substitute. A failing choice still shows its
                                    // name with a marker and leaves waiting false.
                                    if (index > 0) {
                                        selectedIndex = index;
                                        int cardId = (Integer) table.candidates.get(index - 1);
                                        String cardName = GameData.heroes[cardId].name;
                                        if (player.hasActiveSkill("\u6b66\u795e") && GameData.heroes[cardId].suit == "\u7ea2\u6843") {
                                            cardName = "\u6740";
                                        }
                                        if (player.hasActiveSkill("\u7981\u9152") && GameData.heroes[cardId].name == "\u9152") {
                                            cardName = "\u6740";
                                        }
                                        waiting = false;
                                        if (cardName == table.pendingSkill) {
                                            waiting = true;
                                        } else if (table.pendingSkill == "\u6740") {
                                            if (cardName == "\u706b\u6740" || cardName == "\u96f7\u6740") {
                                                waiting = true;
                                            }
                                        } else if (table.pendingSkill == "\u6843" && table.pendingSeat == 1 && cardName == "\u9152") {
                                            waiting = true;
                                        }
                                        if (waiting) {
                                            message = "\u60a8\u9009\u62e9\u4e86" + cardName;
                                        } else {
                                            message = "\u60a8\u9009\u62e9\u4e86" + cardName + "(\u4e0d\u53ef)";
                                        }
                                    }
                                } else if (skillName != "\u53cd\u9988" && skillName != "\u731b\u8fdb" && skillName != "\u70c8\u5203\u62bd\u724c"
                                        && skillName != "\u7729\u60d1\u62ff\u724c" && skillName != "\u5bd2\u51b0\u5251"
                                        && skillName != "\u9e92\u9e9f\u5f13" && skillName != "\u987a" && skillName != "\u62c6"
                                        && skillName != "\u91cd\u987a\u62c6" && skillName != "\u5371\u57ce"
                                        && skillName != "\u6311\u8845\u5f03\u724c" && skillName != "\u5de7\u53d8\u79fb\u724c"
                                        && skillName != "\u5f52\u5fc3") {
                                    if (subName == "\u86ca\u60d1") {
                                        if (index > 0) {
                                            selectedSlot = index;
                                            // waitSecs also selects the list here: positive values
                                            // pick from basicCardNames and others from
                                            // trickCardNames, both read 0-based.
                                            if (table.waitSecs > 0) {
                                                table.conversionCard = table.basicCardNames[index - 1];
                                            } else {
                                                table.conversionCard = table.trickCardNames[index - 1];
                                            }
                                            resolveCard(0);
                                        }
                                    } else if (subName == "\u5947\u7b56" && index > 0) {
                                        selectedSlot = index;
                                        table.conversionCard = table.instantTrickNames[index - 1];
                                        resolveCard(0);
                                    }
                                } else if (index > 0 && pendingCount > 0) {
                                    //点选目标角色的区域
                                    int zone = mapSlotToType(index);
                                    if (zone == 32) {
                                        if (table.players[pendingCount].getHandCount() == 0) {
                                            zone = 0;
                                        }
                                    } else if (table.players[pendingCount].getSlotCard(zone) == 0) {
                                        zone = 0;
                                    }
                                    if (skillName != "\u987a" && skillName != "\u62c6" && skillName != "\u91cd\u987a\u62c6"
                                            && skillName != "\u5f52\u5fc3") {
                                        if (skillName == "\u9e92\u9e9f\u5f13") {
                                            if (zone != 30 && zone != 31) {
                                                zone = 0;
                                            }
                                        } else if (skillName != "\u53cd\u9988" && skillName != "\u731b\u8fdb"
                                                && skillName != "\u70c8\u5203\u62bd\u724c" && skillName != "\u7729\u60d1\u62ff\u724c"
                                                && skillName != "\u5bd2\u51b0\u5251" && skillName != "\u6311\u8845\u5f03\u724c"
                                                && skillName != "\u5371\u57ce") {
                                            if (skillName == "\u5de7\u53d8\u79fb\u724c" && zone == 32) {
                                                zone = 0;
                                            }
                                        } else if (zone < 28) {
                                            zone = 0;
                                        }
                                    }
                                    String zoneName;
                                    switch (zone) {
                                        case 22:
                                            zoneName = "\u65ad";
                                            break;
                                        case 26:
                                            zoneName = "\u4e50";
                                            break;
                                        case 27:
                                            zoneName = "\u95ea";
                                            break;
                                        case 28:
                                            zoneName = "\u6b66\u5668";
                                            break;
                                        case 29:
                                            zoneName = "\u9632\u5177";
                                            break;
                                        case 30:
                                            zoneName = "+1\u9a6c";
                                            break;
                                        case 31:
                                            zoneName = "-1\u9a6c";
                                            break;
                                        case 32:
                                            zoneName = "\u624b\u724c";
                                            break;
                                        default:
                                            return;
                                    }
                                    // zoneSlot is set only after the zone passed every check, so
                                    // the highlight in drawTargetZones always marks a selectable
                                    // cell.
                                    zoneSlot = index;
                                    if (skillName == "\u5de7\u53d8\u79fb\u724c") {
                                        message = "\u5de7\u53d8:" + table.players[pendingCount].name + "\u7684" + zoneName + "\u7ed9\uff1f";
                                        // A previously held target is released before the
                                        // transfer. Zeroing pendingTarget afterwards keeps the
                                        // next tap from releasing it again.
                                        if (pendingTarget > 0) {
                                            activate(pendingTarget);
                                        }
                                        pendingTarget = 0;
                                        // This action moves the card at once and never sets
                                        // waiting.
                                        player.findSkillTarget(table.players[pendingCount], zone, action);
                                    } else {
                                        message = new StringBuilder(String.valueOf(skillName)).append(":").append(table.players[pendingCount].name)
                                                .append("\u7684").append(zoneName).toString();
                                        waiting = true;
                                    }
                                }
                            } else if (index > 0) {
                                selectedIndex = index;
                                message = "\u60a8\u9009\u62e9\u4e86" + table.optionNames[selectedIndex - 1];
                                waiting = true;
                            }
                        } else if (index > 0) {
                            // This flips a 0/1 flag for multi-select. Tapping twice restores the
                            // entry. Only one of the two actions refreshes its buttons afterwards.
                            if (((Integer) table.candidateOwners.get(index - 1)).intValue() == 0) {
                                table.candidateOwners.set(index - 1, 1);
                            } else {
                                table.candidateOwners.set(index - 1, 0);
                            }
                            if (skillName == "\u4e03\u661f\u6362\u724c") {
                                resolveCard(0);
                            }
                        }
                    } else if (index > 0) {
                        selectedIndex = index;
                        int heroId = (Integer) table.pickPool.get(selectedIndex - 1);
                        message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes2[heroId].name;
                        waiting = true;
                    }
                } else if (index > 0) {
                    // Skill ids of 0 or below are skipped. The rest are joined with commas after
                    // the hero name, in the form name(skill,skill).
                    selectedIndex = index;
                    int heroId = (Integer) table.candidates.get(selectedIndex - 1);
                    int skillId1 = GameData.heroes2[heroId].skill1;
                    String skills;
                    if (skillId1 > 0) {
                        skills = GameData.skills[skillId1].name;
                    } else {
                        skills = "";
                    }
                    int skillId2 = GameData.heroes2[heroId].skill2;
                    if (skillId2 > 0) {
                        skills = new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId2].name).toString();
                    }
                    int skillId3 = GameData.heroes2[heroId].skill3;
                    if (skillId3 > 0) {
                        skills = new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId3].name).toString();
                    }
                    int skillId4 = GameData.heroes2[heroId].skill4;
                    if (skillId4 > 0) {
                        skills = new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId4].name).toString();
                    }
                    int skillId5 = GameData.heroes2[heroId].skill5;
                    String skillList = skillId5 > 0
                            ? new StringBuilder(String.valueOf(skills)).append(",").append(GameData.skills[skillId5].name).toString()
                            : skills;
                    message = new StringBuilder(String.valueOf(GameData.heroes2[heroId].name)).append("(").append(skillList).append(")")
                            .toString();
                    waiting = true;
                }
            } else if (index > 0 && ((Integer) table.candidateOwners.get(index - 1)).intValue() == 0) {
                selectedIndex = index;
                int heroId = (Integer) table.candidates.get(index - 1);
                message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes2[heroId].name;
                waiting = true;
            }
        } else if (index > 0) {
            // clickedSlot records the tapped card, and candidates is read 0-based.
            clickedSlot = index;
            int cardId = (Integer) table.candidates.get(clickedSlot - 1);
            if (skillName != "\u6025\u88ad\u9009\u724c" && skillName != "\u6025\u88ad") {
                if (subName == "\u6392\u5f02") {
                    // Overwriting skillName sends later taps down a different branch. The
                    // starting card is put into the Action before beginSkill so the skill starts
                    // from it.
                    selectedIndex = 0;
                    swapIndex = 0;
                    zoneSlot = 0;
                    resetSelection();
                    skillName = "\u6392\u5f02";
                    action.reset();
                    action.cardIds.add(Integer.valueOf(cardId));
                    action.skillName = "\u6392\u5f02";
                    message = "\u8bf7\u9009\u62e9\u6392\u5f02\u7684\u724c\u548c\u5bf9\u8c61";
                    player.chooseDamageTarget(action);
                    cardCountB = index;
                    waiting = false;
                } else {
                    message = "\u60a8\u9009\u62e9\u4e86" + GameData.heroes[cardId].name;
                    selectedIndex = clickedSlot;
                    waiting = true;
                }
            } else {
                // The action is switched to a zone-taking one, while subName keeps the
                // originating skill. Later taps then go through the target-zone branch above, with
                // the chosen card already in the Action.
                subName = "\u6025\u88ad";
                selectedIndex = 0;
                zoneSlot = 0;
                resetSelection();
                skillName = "\u987a";
                action.reset();
                action.cardIds.add(Integer.valueOf(cardId));
                action.skillName = "\u6025\u88ad";
                message = "\u8bf7\u9009\u62e9\u6025\u88ad\u7684\u5bf9\u8c61\u548c\u7269\u4ef6";
                controller.cache.findTargets(player, "\u987a", action);
                waiting = false;
            }
        }
    }

        /**
         * Slots 1-8 map to codes in the same space that selectCard2 dispatches on (22, 26-32). For
         * example, slot 5 gives 28. Any other slot, including 0, gives 0.
         */
        private static int mapSlotToType(int slot)
        {
            switch (slot)
            {
                case 1:  return 32;
                case 2:  return 27;
                case 3:  return 22;
                case 4:  return 26;
                case 5:  return 28;
                case 6:  return 29;
                case 7:  return 30;
                case 8:  return 31;
                default: return 0;
            }
        }


        private void drawPickGrid(float a, float b, float right, float bottom, Canvas canvas)
        {
            fillPaint.setColor(0xFFF2C286);
            // The background is filled first, then highlights, and lines and names last, so later
            // layers stay visible.
            canvas.drawRect(new Rect((int) (a), (int) (b), (int) (right), (int) (bottom)), fillPaint);
            for (int j = 0; j < 4; j++)
                for (int k = 0; k < 4; k++)
                {
                    // A cell is two cellWidths wide and 1.2 cellHeights tall. For j=1, k=2 it
                    // spans a+2*cellWidth to a+4*cellWidth and b+2.4*cellHeight to
                    // b+3.6*cellHeight.
                    Rect rect = new Rect((int) (a + 2*j * cellWidth), (int) (b + k * 1.2 * cellHeight), (int) (a + 2*(j + 1) * cellWidth), (int) (b + (k + 1) * 1.2 * cellHeight));
                    // grid4x4 is indexed [row][column], the reverse of the loop variable order
                    // here.
                    int index = grid4x4[k][j];
                    if (labelK == "3V3选将" || labelK == "KOF选将") {
                        // in 3V3/KOF picks, taken heroes and own picks are marked
                        if (((Integer) table.candidateOwners.get(index)).intValue() == 5 && (labelK == "3V3选将" || labelK == "KOF选将")) {
                            fillPaint.setColor(0xA1808080);
                            canvas.drawRect(rect, fillPaint);
                        } else if (((Integer) table.candidateOwners.get(index)).intValue() == 1 && (labelK == "3V3选将" || labelK == "KOF选将")) {
                            fillPaint.setColor(0xFF00FF00);
                            canvas.drawRect(rect, fillPaint);
                        } else {
                            // selectedIndex is 1-based, and 0 means nothing is selected.
                            if (selectedIndex > 0 && index == selectedIndex - 1) {
                                fillPaint.setColor(0xA2A23400);
                                canvas.drawRect(rect, fillPaint);
                            }
                        }
                    } else {
                        if (selectedIndex > 0 && index == selectedIndex - 1) {
                            fillPaint.setColor(0xA2A23400);
                            canvas.drawRect(rect, fillPaint);
                        }
                    }
                }

            canvas.drawLine(a, b, right, b, linePaint);
            canvas.drawLine(a, bottom, right, bottom, linePaint);
            canvas.drawLine(a, b, a, bottom, linePaint);
            canvas.drawLine(right, b, right, bottom, linePaint);
            for (int k = 1; k < 4; k++)
                canvas.drawLine(a, (float) (b + 1.2 * k * cellHeight), right, (float) (b + 1.2 * k * cellHeight), linePaint);

            for (int j = 1; j < 4; j++)
                canvas.drawLine(a + cellWidth*2*j, b + 0*cellHeight, a + cellWidth*2*j, bottom, linePaint);
            namePaint.setColor(Color.BLUE);
            // Names go four to a row: j/4 picks the row and j%4 the column. Each name is centred
            // in a 2*cellWidth by 1.2*cellHeight cell. j=6 lands at x=a+5*cellWidth,
            // y=b+1.8*cellHeight. Only the first 16 heroes are drawn.
            for (int j = 0; j < 16 && j<table.candidates.size(); j++)
            {
                int heroId = (Integer) table.candidates.get(j);
                String name  = GameData.heroes2[heroId].name;
                if (j>=0&&j<=3)
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* j, (float) (b + 0.6*cellHeight), canvas, namePaint);
                else if (j>=4&&j<=7)
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* (j-4), (float) (b + 1.8*cellHeight), canvas, namePaint);
                else if (j>=8&&j<=11)
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* (j-8), (float) (b + 3.0*cellHeight), canvas, namePaint);
                else
                    drawCenteredText(name, a + cellWidth / 1 + cellWidth * 2* (j-12), (float) (b + 4.2*cellHeight), canvas, namePaint);
            }
        }

        private void selectCard2(int index)
        {
            // Hand cards are addressed 1..total. Other index values are equipment, skill or
            // command codes.
            int total = player.getHandCount();
            // While this skill waits at threatLevel 2, only equipment indexes 28-31 respond. Every
            // other tap is ignored, including hand cards.
            if (skillName == "反馈自己" && player.threatLevel==2)
            {
                if (index >= 28 && index <= 31)
                {
                    int n = player.getSlotCard(index);
                    String name = GameData.heroes[n].name;
                    switch (index)
                    {
                        case 28:
                            name = "武器" + "(" + name + ")";
                            break;
                        case 29:
                            name = "防具" + "(" + name + ")";
                            break;
                        case 30:
                            name = "防御马" + "(" + name + ")";
                            break;
                        case 31:
                            name = "攻击马" + "(" + name + ")";
                            break;
                        default:
                            break;
                    }
                    message = "反馈自己=>" + name;
                    feedbackSlot = index;
                    // The chosen equipment slot becomes the only selected card before it is marked
                    // active.
                    selectedCards.clear();
                    addActive(index);
                    waiting = true;
                }
            }
            else if (index > 0 && index <= total)
                selectCard(index);
            else
            {
                if (index != 22 && index != 26 && index != 27)
                {
                    if (index >= 28 && index <= 31)
                    {
                        // The spear's skill is handled before the slot is selected, and the return
                        // skips the skill-name block below.
                        if (index == 28 && player.getCardName() == "丈八蛇矛" && player.centerCard.id > 0)
                            handleSkill(player.centerCard);
                        selectSkillCard(index);
                        return;
                    }
                    if (index == 99)
                    {
                        if (player.threatLevel == 1||player.threatLevel==2)
                        {
                            // Each of these branches returns, so the skill-name block below does
                            // not also run.
                            if (skillName == "甘露")
                            {
                                selectedIndex = 1;
                                waiting = false;
                                onHeroSelected("甘露");
                                return;
                            }
                            if (skillName == "攻心" || subName == "堰守")
                            {
                                selectedIndex = 1;
                                waiting = false;
                                updateStatus();
                                return;
                            }
                            if (subName == "颂词")
                            {
                                selectedIndex = 1;
                                selectPraise();
                            } else if (subName == "排异")
                            {
                                selectedIndex = 1;
                                selectExpel();
                            }
                        }
                    } else if (index != 100 && index > 100)
                    {
                        // Indexes 101-105 map to slots[0]-slots[4], and anything higher is
                        // ignored.
                        switch (index - 100)
                        {
                            case 1:
                                handleSkill(player.slots[0]);
                                break;
                            case 2:
                                handleSkill(player.slots[1]);
                                break;
                            case 3:
                                handleSkill(player.slots[2]);
                                break;
                            case 4:
                                handleSkill(player.slots[3]);
                                break;
                            case 5:
                                handleSkill(player.slots[4]);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Index 99 and indexes above 100 reach this block after the block above unless it
                // returned early. For those indexes, a slot skill or the 99 handling above can act
                // on the same tap as one of these skill names.
                if (player.threatLevel == 1 && index >= 99 &&
                        (skillName == "借刀" || skillName == "青囊" || skillName == "火攻"
                                || skillName == "连环" || skillName == "驱虎伤人" || skillName == "节命" || skillName == "巧变移牌"))
                {
                    waiting = false;
                    selectedIndex = 1;
                    if (skillName == "借刀")
                        updateSelection();
                    else if (skillName == "青囊")
                        updateStatus();
                    else if (skillName == "火攻")
                        updateStatus();
                    else if (skillName == "连环")
                        selectTwoTargets();
                    else if (skillName == "驱虎伤人")
                        updateStatus();
                    else if (skillName == "节命")
                        updateStatus();
                    else if (skillName == "巧变移牌")
                    {
                        selectedCards.clear();
                        // The tapped index becomes the only entry in selectedCards before the move
                        // target is chosen.
                        selectedCards.add(Integer.valueOf(index));
                        selectMoveTarget(1);
                    }
                }
            }
        }

        private void drawSlotRow(float a, float b, float right, float bottom, Canvas canvas)
        {
            fillPaint.setColor(0xFFF2C286);
            canvas.drawRect(new Rect((int) a, (int) b, (int) (right), (int) (bottom)), fillPaint);
            if (selectedIndex>=0)
                for(int k=0;k<4;k++)
                {
                    // The highlighted slot is selectedIndex-1, so 0 highlights none. k is advanced
                    // inside the Rect and the loop then breaks. For selectedIndex=2 the rect spans
                    // a+2*cellWidth to a+4*cellWidth, 1.5 cellHeights tall.
                    if(k==selectedIndex-1)
                    {
                        Rect rect = new Rect((int) (a + k*2 * cellWidth), (int) b, (int) (a + ++k * 2 * cellWidth), (int) (b + 1.5*cellHeight));
                        fillPaint.setColor(0xA2A23400);
                        canvas.drawRect(rect, fillPaint);
                        break;
                    }
                }

            canvas.drawLine(a, b, right, b, linePaint);
            canvas.drawLine(a, bottom, right, bottom, linePaint);
            canvas.drawLine(a, b, a, bottom, linePaint);
            canvas.drawLine(right, b, right, bottom, linePaint);
            for (int k = 1; k < 4; k++)
                canvas.drawLine(a + cellWidth * 2 * k, b, a + cellWidth * 2 * k, bottom, linePaint);
            if(skillName == "被反间" || skillName == "被伏杀")
            {
                // suit icons instead of card names
                canvas.drawBitmap(blackPeachBitmap, a + cellWidth / 1 + cellWidth * 2 * 0 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
                canvas.drawBitmap(redPeachBitmap, a + cellWidth / 1 + cellWidth * 2 * 1 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
                canvas.drawBitmap(defaultIcon, a + cellWidth / 1 + cellWidth * 2 * 2 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
                canvas.drawBitmap(diamondBitmap, a + cellWidth / 1 + cellWidth * 2 * 3 - 6*scaleX, (float) (b + 3*cellHeight/4)-6*baseScaleY, null);
            }
            else
            {
                for (int j = 0; j < table.candidates.size(); j++)
                {
                    int heroId = (Integer) table.candidates.get(j);
                    // Labels follow the same 2*cellWidth pitch as the divider lines, one per
                    // heroIds entry.
                    drawCenteredText(GameData.skills[heroId].name, a + cellWidth / 1 + cellWidth * 2* j, (float) (b + 0.75*cellHeight), canvas, namePaint);
                }
            }
        }

        private void drawDeckPanel(float startX, float startY, float panelWidth, float panelHeight, Canvas canvas)
        {
            // The panel holds a half-width label column plus four full columns, 4.5 columns in
            // all, so a column is 2/9 of the span. For a 900-unit span a column is 200 units and
            // the label column 100.
            float aColWidth = 2 * (panelWidth - startX)/ 9;
            float aRowHeight = (panelHeight - startY) / 4f;
            int heroCount = table.candidates.size();
            fillPaint.setColor(0xFFF2C286);
            canvas.drawRect(new Rect((int) startX, (int) startY, (int) (panelWidth), (int) (panelHeight)), fillPaint);
            // Header cell 0 is the fixed grey label cell. Cells 1-4 are the tabs, and the one
            // equal to firstPick is highlighted.
            for(int nH = 0;nH<5;nH++)
            {
                if(nH == 0)
                {
                    fillPaint.setColor(0xA1808080);
                    canvas.drawRect(new Rect((int) (startX), (int) startY, (int) (aColWidth / 2 + startX), (int) (startY + aRowHeight)), fillPaint);
                }
                else if(firstPick == nH)
                {
                    fillPaint.setColor(0xA2A23400);
                    canvas.drawRect(new Rect((int) (aColWidth / 2 + startX + aColWidth*(nH-1)), (int) startY, (int) (aColWidth / 2 + startX+ aColWidth*nH), (int) (startY + aRowHeight)), fillPaint);
                }
                else
                {
                    fillPaint.setColor(0xA3F2C286);
                    canvas.drawRect(new Rect((int) (aColWidth / 2 + startX + aColWidth*(nH-1)), (int) startY, (int) (aColWidth / 2 + startX+ aColWidth*nH), (int) (startY + aRowHeight)), fillPaint);
                }
            }
            // The left column's rows 1-3 are the page buttons. secondPick is the 1-based page
            // shown.
            for(int k=1;k<=3;k++)
            {
                if(secondPick==k)
                    fillPaint.setColor(0xA2A23400);
                else
                    fillPaint.setColor(0xA3F2C286);
                canvas.drawRect(new Rect((int) (startX), (int) (startY+k*aRowHeight), (int) (aColWidth / 2 + startX), (int) (startY + (k+1)*aRowHeight)), fillPaint);
            }
            for(int k=0;k<table.candidates.size();k++)
            {
                int index = (Integer) table.candidates.get(k);
                for(int j=0;j<=3;j++)
                    for(int m=0;m<=2;m++)
                    {
                        // each page shows 12 heroes
                        if(((secondPick-1)*12 + deckGrid[m][j] ) == k )
                        {
                            // A hero whose state is above zero is greyed out even when it is the
                            // selected one.
                            if(((Integer) table.candidateOwners.get(k)).intValue()>0)
                                fillPaint.setColor(0xA1808080);
                            else if(k == selectedIndex-1)
                                fillPaint.setColor(0xA2A23400);
                            else
                                fillPaint.setColor(0xA3F2C286);
                            // Column j starts after the half-width label column. With a 200-unit
                            // column, j=0 spans startX+100 to startX+300.
                            canvas.drawRect(new Rect((int) (startX + (j+0.5)*aColWidth), (int) (startY+(m+1)*aRowHeight), (int) (startX + (j+1.5)*aColWidth), (int) (startY + (m+2)*aRowHeight)), fillPaint);
                        }
                    }
            }
            canvas.drawLine(startX, startY, panelWidth, startY, linePaint);
            canvas.drawLine(startX, panelHeight, panelWidth, panelHeight, linePaint);
            canvas.drawLine(startX, startY, startX, panelHeight, linePaint);
            canvas.drawLine(panelWidth, startY, panelWidth, panelHeight, linePaint);
            for(int m=1;m<=3;m++)
                canvas.drawLine(startX, startY+m*aRowHeight, panelWidth, startY+m*aRowHeight, linePaint);
            // Vertical lines sit at half-column offsets to match the cells. With a 200-unit column
            // they fall at startX+100, 300, 500 and 700.
            for(int m=1;m<5;m++)
                canvas.drawLine(startX + (m - 0.5F)*aColWidth, startY, startX + (m - 0.5F)*aColWidth, panelHeight, linePaint);
            namePaint.setFakeBoldText(true);
            for (int j = 0; j < 5; j++)
            {
                String category = columnLabels[j];
                if (j == 0)
                {
                    namePaint.setColor(Color.RED);
                    drawCenteredText(category, (float) (startX+0.25*aColWidth), startY + aRowHeight / 2, canvas, namePaint);
                }
                else
                {
                    namePaint.setColor(Color.GREEN);
                    // Tab j spans (j-0.5) to (j+0.5) columns, so startX+j*aColWidth is its centre.
                    drawCenteredText(category, startX + aColWidth * j, startY + aRowHeight / 2, canvas, namePaint);
                }
            }


            namePaint.setFakeBoldText(true);
            namePaint.setColor(Color.BLACK);
            for (int j = 1; j <= 3; j++)
            {
                // Both tests together reduce to (j-1)*12 < heroCount, so a page number shows once
                // its page holds at least one hero. With 20 heroes, "(1)" and "(2)" are drawn.
                // Heroes past 36 get no page button.
                if(j*12 <= heroCount || (j-1)*12<heroCount && heroCount <=j*12)
                drawCenteredText("("+j+")", aColWidth/4 + startX, (float) (startY + (j + 0.5) * aRowHeight), canvas, namePaint);
            }

            namePaint.setFakeBoldText(false);
            namePaint.setColor(Color.BLUE);
            for (int j = 0; j < 12; j++)
            {
                // k is the hero's position in heroIds for the current 1-based page. On page 2, j=5
                // gives k=17, drawn in grid row 2, column 1, centred at startX+2*aColWidth.
                int k  = (secondPick-1)*12 + j;
                if(k < table.candidates.size())
                {
                    int index = (Integer) table.candidates.get(k);
                    String name = GameData.heroes2[index].name;
                    if (j>=0&&j<=3)
                        drawCenteredText(name, (float) (startX + 0.5*aColWidth + (j + 0.5)*aColWidth), (float) (startY + 1.5* aRowHeight), canvas, namePaint);
                    else if (j>=4&&j<=7)
                        drawCenteredText(name, (float) (startX + 0.5*aColWidth + (j - 4 + 0.5)*aColWidth), (float) (startY + 2.5* aRowHeight), canvas, namePaint);
                    else
                        drawCenteredText(name, (float) (startX + 0.5*aColWidth + (j - 8 + 0.5)*aColWidth), (float) (startY + 3.5* aRowHeight), canvas, namePaint);
                }
            }
        }

        public final Bitmap buildHeroBitmap(int index)
        {
            String imageName = table.players[index].tag;
            String name = table.players[index].name;
            // Only index 1 gets the scaled image, using the ratio currentSize/bigCardWidth.
            return (index == 1) ? loadScaledImage(name, imageName, baseSize, bigCardWidth, currentSize/ bigCardWidth, bitmapPaint) :
                    loadImage(name, imageName, baseSize, bigCardWidth, bitmapPaint);
        }

        public final void loadThumbnail(int index, int playerType)
        {
            // An out-of-range playerType leaves the icons untouched.
            if (playerType < table.players[index].buffers.size())
            {
                int n = (Integer) table.players[index].buffers.get(playerType);
                String subtitle = GameData.heroes2[n].portrait;
                String name = GameData.heroes2[n].name;
                // The thumbnail is stored on players[1] for index 1. Any other index writes into
                // players[5].
                if(index==1)
                    table.players[1].heroCards[playerType] = loadImage(name, subtitle, baseSize, bigCardWidth, bitmapPaint);
                else
                    table.players[5].heroCards[playerType] = loadImage(name, subtitle, baseSize, bigCardWidth, bitmapPaint);
            }
        }

        public final void playSound(int index, String skillName, String soundName)
        {
            // Sound plays only when the table is not paused, sound is on, the board's 静 is off,
            // and either fast mode is on or auto mode is off.
            if (!table.paused && game.actSoundOn && !game.toggled && (game.fastMode || !table.autoPlay))
            {
                // A sound name wins only for index > 0. With index 0 the skill name is used
                // instead.
                if (soundName != "" && index>0)
                    GameData.playRandomSound(soundName, volumeRatio, volumeRatio);
                else if (skillName != "")
                {
                    // A defeat sound is keyed by the player's rank rather than by the skill.
                    if (skillName == "阵亡" && index>0)
                        GameData.playRandomSound(table.players[index].heroId, volumeRatio, volumeRatio);
                    else
                        GameData.playSkillSound(selectedIndex3,skillName, volumeRatio, volumeRatio);
                }
            }
        }

    public final void drawBoard(Canvas canvas) {
        // Any exception while drawing sets table.drawFailed instead of leaving this method.
        try {
                drawBattleReport(canvas);
            } catch (Exception e) {
                table.drawFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds which cards and slots the current player may pick for a skill and sub-skill, and
     * sets the prompt flags. It must run after player and table are set. Every earlier pick is
     * cleared first, so nothing from a previous prompt survives.
     */
    public final void computeOptions(String skillName, String subName) {
        table.actionLog.add("设定动作可出牌");
        // With fewer than 11 cards, paging is reset to the first page. With 11 or more, the
        // current page is kept.
        if (player.getHandCount() < 11) {
            this.pageIndex = 0;
        }

        int totalCards = player.getHandCount();
        this.chosenIds.clear();
        this.disabledIndexes.clear();
        this.selectedCards.clear();
        this.clickedSlot = 0;
        this.selectedIndex = 0;
        this.firstPick = 0;
        this.secondPick = 0;
        this.thirdPick = 0;
        this.pickCounter = 0;
        this.touchCounter = 0;
        this.autoPlay = false;
        this.autoEnd = false;
        // In action mode 1, the prompt is always active and cancellable.
        if (table.actionMode == 1) {
            this.active = true;
            this.waiting = false;
            this.armed = true;
            this.cancelSelected = true;
            // With no skill and no pending skill, the turn is handed to autoPlay and autoEnd.
            if (skillName == "" && table.pendingSkill == "") {
                this.autoPlay = true;
                this.autoEnd = true;
            } else if (skillName.indexOf("决定") >= 0) {
                this.waiting = true;
            } else if (skillName == "观星" || skillName == "涉猎") {
                this.waiting = true;
            }
        } else if (skillName == "") {
            this.active = false;
            this.waiting = false;
            this.armed = false;
            this.cancelSelected = false;
        } else {
            this.active = true;
            this.waiting = false;
            this.armed = true;
            this.cancelSelected = true;
            if (skillName.indexOf("决定") >= 0) {
                this.waiting = true;
            }
        }

        // Any skill whose name contains "决定" builds no lists here, so chosenIds, disabledIndexes
        // and selectedCards stay empty after the clear above.
        if (skillName.indexOf("决定") < 0) {
            // 点将 starts a selection instead of listing cards.
            if (skillName == "点将") {
                this.selectedIndex = 0;
                this.firstPick = 1;
                this.secondPick = 1;
                table.startSelection(1);
            } else if (skillName != "观星" && skillName != "选将" && skillName != "选主公" && skillName != "决定" && skillName != "固政" && skillName != "武魂" && (skillName != "" || table.actionMode == 1)) {
                for (int cardIndex = 1; cardIndex <= totalCards; cardIndex++) {
                    int targetCard = this.player.getSlotCard(cardIndex);
                    String cardName = this.player.resolveCardName(cardIndex, subName);
                    String targetSuit = this.player.suitOfCard(targetCard);
                    String templateName = this.player.cardType(cardIndex);
                    int handSize = this.player.getHandCount();
                    // 1 = card may be chosen, -1 = card is disabled
                    int choice;
                    // Every hand card takes exactly one of the two values, so each index from 1 to
                    // the hand size ends up in exactly one of chosenIds or disabledIndexes. The
                    // nested gates below settle whole groups of skills at once. Skills named here
                    // disable every hand card.
                    if (skillName != "护驾" && subName != "激将" && skillName != "神速1" && subName != "强袭1" && skillName != "急袭选牌" && skillName != "急袭" && skillName != "危城" && skillName != "突袭" && skillName != "五谷选牌" && skillName != "节命" && skillName != "驱虎伤人" && skillName != "攻心" && skillName != "明策杀" && this.skillName != "被伏杀" && skillName != "好施" && skillName != "烈刃抽牌" && skillName != "眩惑拿牌" && skillName != "反间" && subName != "颂词" && skillName != "被反间" && skillName != "无前" && subName != "业炎" && skillName != "麒麟弓" && skillName != "雷击" && skillName != "反馈" && skillName != "反馈自己" && skillName != "猛进" && skillName != "归心" && skillName != "重顺拆" && skillName != "寒冰剑" && skillName != "英魂" && subName != "缔盟" && skillName != "挑衅" && skillName != "挑衅弃牌" && subName != "奇策") {
                        // Skills named here also disable every hand card.
                        if (subName != "酒诗" && subName != "排异" && subName != "挑拨" && subName != "堰守") {
                            // Skills named here also disable every hand card. For the
                            // delayed-trick move, choices come only from the trick slots added
                            // after the loop.
                            if (skillName != "大雾" && skillName != "狂风" && skillName != "巧变移牌" && skillName != "放逐" && skillName != "甘露" && skillName != "安恤") {
                                // From here down to the next gate, a skill named in a gate makes
                                // every hand card choosable.
                                if (subName != "蛊惑" && skillName != "被制霸" && skillName != "放权" && skillName != "巧变") {
                                    if (skillName != "鬼才" && subName != "制衡" && skillName != "仁德" && skillName != "结姻" && skillName != "流离" && skillName != "大业炎弃牌" && skillName != "离间" && skillName != "弃牌" && subName != "青囊" && skillName != "笔伐" && skillName != "被刚烈" && skillName != "玉玺丢失" && skillName != "贯石斧" && skillName != "被雌雄" && skillName != "被火攻" && skillName != "驱虎" && skillName != "天义" && subName != "陷阵" && skillName != "乱击" && skillName != "被天义" && skillName != "被英魂弃牌" && skillName != "被颂词" && skillName != "好施给牌" && skillName != "补益" && skillName != "缔盟弃牌" && skillName != "烈刃出牌" && skillName != "悲歌弃牌" && skillName != "被悲歌弃牌" && skillName != "被驱虎" && skillName != "离魂" && skillName != "被陷阵" && skillName != "图守弃牌" && skillName != "图守给牌") {
                                        if (skillName != "权计" && subName != "黩武" && subName != "咒缚" && subName != "伏杀") {
                                            if (skillName != "\u88ab\u90c4\u7e20\u5f03\u724c" && skillName != "被挑拨" && skillName != "慷忾") {
                                                // This skill disables every hand card. All remaining
                                                // skills are decided card by card further down.
                                                if (skillName != "傲才选牌") {
                                                    // These skills make every hand card choosable.
                                                    if (skillName == "庸肆弃牌" || skillName == "离魂给牌" || skillName == "七星选牌" || skillName == "七星换牌") {
                                                        choice = 1;
                                                    } else {
                                                        boolean canChoose;
                                                        // Inside "decided", canChoose is always set before
                                                        // control leaves. Leaving "rejected", whether by a
                                                        // break or by reaching its end with no match, sets
                                                        // it to false.
                                                        decided: {
                                                            rejected: {
                                                                // 直谏 accepts equipment only, handled in the matching
                                                                // else at the end of this block.
                                                                if (subName != "直谏") {
                                                                    if (skillName == "\u90c4\u7e201") {
                                                                        if (templateName == "基本牌") {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                    } else if (skillName == "\u90c4\u7e202") {
                                                                        if (templateName != "基本牌") {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                    } else if (skillName == "被笔伐") {
                                                                        // A card qualifies if its type matches the category
                                                                        // of the hero entry at drawBonus. Any equipment card
                                                                        // also qualifies when that category is an equipment
                                                                        // kind.
                                                                        if (templateName.equals(GameData.heroes[this.player.drawBonus].type)) {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                        if (templateName.equals("武器") || templateName.equals("防具") || templateName.equals("攻击马") || templateName.equals("防御马")) {
                                                                            String aoeTegory = GameData.heroes[this.player.drawBonus].type;
                                                                            if (aoeTegory.equals("武器") || aoeTegory.equals("防具") || aoeTegory.equals("攻击马") || aoeTegory.equals("防御马")) {
                                                                                canChoose = true;
                                                                                break decided;
                                                                            }
                                                                        }
                                                                    } else {
                                                                        // 明策 accepts equipment or any 杀 variant. When the
                                                                        // card is not a 杀, the equipment test decides.
                                                                        if (subName == "明策") {
                                                                            canChoose = templateName == "武器" || templateName == "防具" || templateName == "攻击马" || templateName == "防御马";
                                                                            if (cardName != "杀" && cardName != "火杀" && cardName != "雷杀") {
                                                                                break decided;
                                                                            }
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                        if (skillName == "破享乐") {
                                                                            if (templateName == "基本牌") {
                                                                                canChoose = true;
                                                                                break decided;
                                                                            }
                                                                        } else if (skillName != "放火攻") {
                                                                            if (skillName != "被恩怨" && subName != "眩惑") {
                                                                                if (skillName == "遗计") {
                                                                                    // Only the last yijiCount cards of the hand qualify.
                                                                                    // For example, with 6 cards and yijiCount 2, only
                                                                                    // indexes 5 and 6 qualify.
                                                                                    if (cardIndex <= handSize && cardIndex > handSize - this.player.yijiCount) {
                                                                                        canChoose = true;
                                                                                        break decided;
                                                                                    }
                                                                                } else if (skillName != "被杀" && skillName != "被万箭" && skillName != "被护驾") {
                                                                                    // These prompts need a 杀 variant. Under the 蛇矛
                                                                                    // sub-skill, any card is allowed.
                                                                                    if (skillName == "被决斗" || skillName == "被南蛮" || skillName == "青龙偃月刀" || skillName == "被借刀" || skillName == "被激将攻" || skillName == "被激将防" || skillName == "被挑衅") {
                                                                                        if (subName == "蛇矛" || cardName == "杀" || cardName == "雷杀" || cardName == "火杀") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "无懈") {
                                                                                        if (player.canAct() && cardName == "无懈可击") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "鬼道") {
                                                                                        if (targetSuit == "黑桃" || targetSuit == "梅花") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "攻心选牌") {
                                                                                        // This holds only in stage 1 of gongxin and only for
                                                                                        // 红桃.
                                                                                        if (this.table.gongxinStage == 1 && targetSuit == "红桃") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else if (skillName == "救命") {
                                                                                        // Because && binds tighter than ||, 桃 always
                                                                                        // qualifies here, while 酒 qualifies only when
                                                                                        // dyingState is 1.
                                                                                        if (cardName == "桃" || cardName == "酒" && this.table.dyingState == 1) {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    } else {
                                                                                        if (skillName != "神速2") {
                                                                                            if (subName == "强袭2") {
                                                                                                if (templateName != "武器") {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (skillName == "天香") {
                                                                                                if (targetSuit != "红桃") {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (skillName == "修罗") {
                                                                                                if (targetSuit != this.table.shuraSuit) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "连环") {
                                                                                                // Cards used through a conversion skill must have
                                                                                                // their exact name and also need canAct.
                                                                                                if (cardName != "铁索连环" || !player.canAct()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "龙魂") {
                                                                                                // A card passes only if its name matches dragonSoulCard
                                                                                                // and is not empty. A card that passes falls through
                                                                                                // to the shared "true" below.
                                                                                                if (this.table.dragonSoulCard != cardName || cardName == "") {
                                                                                                    canChoose = false;
                                                                                                    break decided;
                                                                                                }
                                                                                            } else if (subName == "眩惑") {
                                                                                                if (targetSuit != "红桃") {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "双雄") {
                                                                                                if (cardName != "决斗" || !player.canAct()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "国色") {
                                                                                                if (cardName != "乐不思蜀" || !player.canAct()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName == "奇袭") {
                                                                                                if (cardName != "过河拆桥" || !player.canAct()) {
                                                                                                    break rejected;
                                                                                                }
                                                                                            } else if (subName != "武圣" && subName != "龙胆") {
                                                                                                if (subName != "蛇矛") {
                                                                                                    if (subName == "火计") {
                                                                                                        if (cardName != "火攻" || !player.canAct()) {
                                                                                                            break rejected;
                                                                                                        }
                                                                                                    } else if (subName == "断粮") {
                                                                                                        if (cardName != "兵粮寸断" || !player.canAct()) {
                                                                                                            break rejected;
                                                                                                        }
                                                                                                    } else if (subName == "酒池") {
                                                                                                        // 酒池 offers only 酒, and only while turnCount is 0.
                                                                                                        if (cardName != "酒" || this.player.turnCount != 0) {
                                                                                                            break rejected;
                                                                                                        }
                                                                                                    } else {
                                                                                                        if (subName == "黄天") {
                                                                                                            if (cardName != "闪" && cardName != "闪电") {
                                                                                                                break rejected;
                                                                                                            }
                                                                                                            canChoose = true;
                                                                                                            break decided;
                                                                                                        }
                                                                                                        // 制霸 skips all the plain-play checks and reaches the
                                                                                                        // shared "true".
                                                                                                        if (subName != "制霸") {
                                                                                                            // On the plain path these two cards are never
                                                                                                            // choosable.
                                                                                                            if (cardName == "无懈可击" || cardName == "闪") {
                                                                                                                canChoose = false;
                                                                                                                break decided;
                                                                                                            }
                                                                                                            // With no sub-skill, a trick card needs canAct.
                                                                                                            if (subName == "" && templateName == "锦囊牌" && !player.canAct()) {
                                                                                                                canChoose = false;
                                                                                                                break decided;
                                                                                                            }
                                                                                                            if (cardName != "杀" && cardName != "雷杀" && cardName != "火杀") {
                                                                                                                if (cardName == "桃" && player.hp == player.maxHp) {
                                                                                                                    canChoose = false;
                                                                                                                    break decided;
                                                                                                                }
                                                                                                                if (cardName == "酒" && player.turnCount > 0) {
                                                                                                                    canChoose = false;
                                                                                                                    break decided;
                                                                                                                }
                                                                                                                if (cardName == "闪电") {
                                                                                                                    BattleLogic battleLogic = controller.events;
                                                                                                                    if (!BattleLogic.canBeHit(player, cardIndex)) {
                                                                                                                        canChoose = false;
                                                                                                                        break decided;
                                                                                                                    }
                                                                                                                }
                                                                                                            } else if (!player.canBeSaved() && !player.hasAttackTarget()) {
                                                                                                                canChoose = false;
                                                                                                                break decided;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            } else {
                                                                                                // A 杀 qualifies if canBeSaved holds. If canBeSaved is
                                                                                                // false, it still qualifies through the shared
                                                                                                // "true" when hasAttackTarget holds. Any other card
                                                                                                // stays false.
                                                                                                canChoose = cardName == "杀" && this.player.canBeSaved();
                                                                                                if (cardName != "杀" || !player.hasAttackTarget()) {
                                                                                                    break decided;
                                                                                                }
                                                                                            }
                                                                                            // This is the shared "true" for every branch above
                                                                                            // that passed its check without breaking out.
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                        // For 神速2, only equipment qualifies. Any other card
                                                                                        // falls through to "rejected".
                                                                                        if (templateName == "武器" || templateName == "防具" || templateName == "防御马" || templateName == "攻击马") {
                                                                                            canChoose = true;
                                                                                            break decided;
                                                                                        }
                                                                                    }
                                                                                } else if (cardName == "闪") {
                                                                                    canChoose = true;
                                                                                    break decided;
                                                                                }
                                                                            } else if (targetSuit == "红桃") {
                                                                                canChoose = true;
                                                                                break decided;
                                                                            }
                                                                        } else if (targetSuit == this.table.fireAttackSuit) {
                                                                            canChoose = true;
                                                                            break decided;
                                                                        }
                                                                    }
                                                                } else if (templateName == "武器" || templateName == "防具" || templateName == "攻击马" || templateName == "防御马") {
                                                                    canChoose = true;
                                                                    break decided;
                                                                }
                                                            }
                                                            canChoose = false;
                                                        }
                                                        if (canChoose) {
                                                            choice = 1;
                                                        } else {
                                                            choice = -1;
                                                        }
                                                    }
                                                } else {
                                                    choice = -1;
                                                }
                                            } else {
                                                choice = 1;
                                            }
                                        } else {
                                            choice = 1;
                                        }
                                    } else {
                                        choice = 1;
                                    }
                                } else {
                                    choice = 1;
                                }
                            } else {
                                choice = -1;
                            }
                        } else {
                            choice = -1;
                        }
                    } else {
                        choice = -1;
                    }

                    if (choice == 1) {
                        this.chosenIds.add(cardIndex);
                    } else if (choice == -1) {
                        this.disabledIndexes.add(cardIndex);
                    }
                }

                // Equipment slots use fixed indexes above the hand range: 28 weapon, 29 armor, 30
                // defense horse, 31 attack horse. Unlike hand cards, a slot lands in neither list
                // when judgeCard returns anything other than 1 or -1.
                if (player.weaponSlot > 0) {
                    int skillCheck = this.judgeCard(28, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(28);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(28);
                    }

                    // A center card already in state 2 is left untouched. Otherwise its state
                    // becomes 1 or 0 depending on whether the 蛇矛 check passes.
                    if (GameData.heroes[player.weaponSlot].name == "丈八蛇矛" && skillName.indexOf("弃牌") < 0 && skillName != "被刚烈" && skillName != "玉玺丢失" && skillName != "贯石斧" && player.centerCard.id != 0 && player.centerCard.state != 2 && this.subName == "") {
                        if (checkCondition(skillName, "蛇矛") == 1) {
                            player.centerCard.state = 1;
                        } else {
                            player.centerCard.state = 0;
                        }
                    }
                }

                if (player.armorSlot2 > 0) {
                    int skillCheck = this.judgeCard(29, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(29);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(29);
                    }
                }

                if (player.armorCount > 0) {
                    int skillCheck = this.judgeCard(30, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(30);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(30);
                    }
                }

                if (player.armorLevel > 0) {
                    int skillCheck = this.judgeCard(31, skillName, subName);
                    if (skillCheck == 1) {
                        this.chosenIds.add(31);
                    } else if (skillCheck == -1) {
                        this.disabledIndexes.add(31);
                    }
                }

                // Delayed-trick slots 26, 27 and 22 are only ever added as choosable, and only for
                // this skill.
                if (skillName == "巧变移牌") {
                    if (player.attackBonus > 0) {
                        this.chosenIds.add(26);
                    }

                    if (player.armorBonus > 0) {
                        this.chosenIds.add(27);
                    }

                    if (player.attackBonus3 > 0) {
                        this.chosenIds.add(22);
                    }
                }

                this.updateHeroStatus(skillName, 1);
                this.updateHeroStatus(skillName, 2);
                this.updateHeroStatus(skillName, 3);
                this.updateHeroStatus(skillName, 4);
                this.updateHeroStatus(skillName, 5);
                return;
            }
        }
    }

    /**
     * Returns null when the seat has no portrait id. Otherwise the portrait is loaded at 55 by 60,
     * scaled by iconScale.
     */
    public final Bitmap makeTextBitmap(int param) {
        Bitmap bitmap = null;
        String name_id = this.table.players[param].portraitId;
        String name = this.table.players[param].portraitName;
        if (!name_id.equals("")) {
            bitmap = loadImage(name, name_id, 55.0F * this.iconScale, 60.0F * this.iconScale, this.bitmapPaint);
        }
        return bitmap;
    }

    /**
     * Seat 1 gets an extra scale factor of currentSize / baseSize. For example, with currentSize
     * 120 and baseSize 100 its image is drawn at 1.2 times the 45 by 100 base, before iconScale.
     */
    public final Bitmap makeNameBitmap(int param) {
        Bitmap bitmap = null;
        String id_ = "s" + table.players[param].titleId;
        String name = table.players[param].titleName;
        if (!id_.equals("")) {
            if (param == 1) {
                bitmap = loadScaledImage(name, id_, 45.0F * this.iconScale, 100.0F * this.iconScale, this.currentSize / this.baseSize, this.iconPaint);
            } else {
                bitmap = loadImage(name, id_, 45.0F * this.iconScale, 100.0F * this.iconScale, this.iconPaint);
            }
        }

        return bitmap;
    }

    /**
     * This uses the same sizes and seat 1 scaling as the name image, but builds from the seat's
     * portrait fields.
     */
    public final Bitmap makeSubtitleBitmap(int seatNumber) {
        Bitmap bitmap = null;
        String playerId = "s" + this.table.players[seatNumber].portraitId;
        String knowledgeId = this.table.players[seatNumber].portraitName;
        if (!playerId.equals("")) {
            if (seatNumber == 1) {
                bitmap = this.loadScaledImage(knowledgeId, playerId, (float) 45 * this.iconScale, (float) 100 * this.iconScale, this.currentSize / this.baseSize, this.iconPaint);
            } else {
                bitmap = this.loadImage(knowledgeId, playerId, (float) 45 * this.iconScale, (float) 100 * this.iconScale, this.iconPaint);
            }
        }

        return bitmap;
    }

    /**
     * GestureDetector only reports onFling and the other later callbacks after onDown returns
     * true.
     */
    @Override
    public final boolean onDown(MotionEvent arg0) {
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawBoard(canvas);
    }

    /**
     * deltaY is start minus end, so it is positive for an upward swipe.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float deltaY = e1.getY() - e2.getY();
        String message = "onFling:e2Y=" + deltaY + "-Height:" + this.bannerHeight + "-velcityY=" + velocityY;
        // A fling that starts strictly inside the area rectangle while autoPlay2 is set scrolls
        // the panel instead of counting as a swipe.
        if (this.autoPlay2 && e1.getX() > this.areaLeft && e1.getX() < this.areaRight && e1.getY() > this.areaTop && e1.getY() < this.areaBottom) {
            this.flingActive = true;
            this.panelRowOffset = (int) velocityY;
            // This divides the speed by the milliseconds per frame, with integer division. For
            // example, with velocityY -3000 and frameRate 25, 1000 / 25 = 40 and the offset is 75.
            // frameRate must be between 1 and 1000, or the divisor is zero.
            this.panelColOffset = Math.abs(this.panelRowOffset) / (1000 / game.frameRate);
        } else if ((double) deltaY > (double) this.bannerHeight * 0.9D) {
            this.captureScreen(true);
        }

        // Returning false leaves the fling unconsumed.
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event first, so onScroll has moved panelOffset before the clamp
        // on ACTION_UP below.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clamp the scrolled panel to the extent of its entries
            if (Math.abs(panelOffset) / scrollOffset > table.logLines.size()) {
                // With scrollOffset 40 and 5 entries, an offset of -260 gives 6.5 > 5 and is set
                // to -200.
                panelOffset = (int) (table.logLines.size() * scrollOffset) * -1;
            }
            // Positive offsets would scroll above the first entry.
            if (panelOffset > 0) {
                panelOffset = 0;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int cell = findCellAt(x, y);
        // Cell 1 shows info only for a positive hit; other cells pass the menu index on unchecked.
        if (cell == 1) {
            int h = hitTest2(x, y);
            if (h > 0) {
                showCardInfo(cell, h);
            }
        } else if (cell > 1) {
            int n = findMenuAt(cell, x, y);
            showCardInfo(cell, n);
        } else {
            int k = 0;
            if (skillName == "急袭" || skillName == "选主公" || skillName == "选将" || skillName == "选副将"
                    || skillName == "闯关" || skillName == "五谷选牌"
                    || skillName == "3V3选将" || skillName == "KOF选将"
                    || skillName == "3V3选主公" || skillName == "3V3选副将"
                    || skillName == "KOF选第一武将"
                    || skillName == "KOF选第二武将" || skillName == "KOF选第三武将"
                    || skillName == "选化身牌" || skillName == "选化身技能"
                    || skillName == "急袭选牌" || skillName == "反馈" || skillName == "猛进"
                    || skillName == "烈刃抽牌" || skillName == "眩惑拿牌" || skillName == "寒冰剑"
                    || skillName == "麒麟弓" || skillName == "挑衅弃牌" || skillName == "顺"
                    || skillName == "危城" || skillName == "拆" || skillName == "重顺拆"
                    || skillName == "巧变移牌" || skillName == "归心") {
                // Hits are 1-based, hence the k - 1 indexes into the candidate lists.
                k = hitTest(x, y);
                if (k > 0) {
                    String msg = "", v = "";
                    String name = "";
                    String sex = "", nation = "";
                    String title = "";
                    int sType = 0, sc = 0, i = 0;
                    if (k == 0) {
                        return;
                    }
                    if (skillName == "五谷选牌") {
                        sType = (Integer) table.candidates.get(k - 1);
                        name = GameData.heroes[sType].name;
                        v = GameData.heroes[sType].suit + "";
                        v = v + GameData.heroes[sType].rank;
                        name = "【" + name + "(" + v + ")】";
                        name = name + "\r\n" + GameData.heroes[sType].description;
                        title = "卡牌信息";
                    } else if (skillName == "反馈" || skillName == "猛进"
                            || skillName == "烈刃抽牌" || skillName == "眩惑拿牌"
                            || skillName == "寒冰剑" || skillName == "麒麟弓"
                            || skillName == "顺" || skillName == "危城"
                            || skillName == "拆" || skillName == "重顺拆"
                            || skillName == "挑衅弃牌" || skillName == "归心") {
                        sType = mapSlotToType(k);
                        // A slot mapped to 32 shows nothing.
                        if (sType == 32) {
                            return;
                        }
                        // pendingCount indexes players, and 0 never shows a card.
                        if (pendingCount == 0) {
                            return;
                        }
                        sc = table.players[pendingCount].getSlotCard(sType);
                        // A 0 card in the slot means it is empty.
                        if (sc == 0) {
                            return;
                        }
                        name = GameData.heroes[sc].name;
                        v = GameData.heroes[sc].suit + "";
                        v = v + GameData.heroes[sc].rank;
                        name = "【" + name + "(" + v + ")】";
                        name = name + "\r\n" + GameData.heroes[sc].description;
                        title = "卡牌信息";
                    } else if (skillName == "选主公" || skillName == "选将"
                            || skillName == "3V3选将" || skillName == "KOF选将"
                            || skillName == "3V3选主公" || skillName == "3V3选副将"
                            || skillName == "KOF选第一武将"
                            || skillName == "KOF选第二武将"
                            || skillName == "KOF选第三武将"
                            || skillName == "选副将") {
                        // These picks come from pickPool; the other selections, including
                        // 3V3选将 and KOF选将, use candidates.
                        if (skillName == "3V3选主公" || skillName == "3V3选副将"
                                || skillName == "KOF选第一武将"
                                || skillName == "KOF选第二武将"
                                || skillName == "KOF选第三武将") {
                            sc = (Integer) table.pickPool.get(k - 1);
                        } else {
                            sc = (Integer) table.candidates.get(k - 1);
                        }
                        name = GameData.heroes2[sc].name;
                        sex = GameData.heroes2[sc].gender;
                        nation = GameData.heroes2[sc].kingdom;
                        name = "【" + name + "(" + sex + "." + nation + ")】";
                        // Each of the five skill slots is listed only when above 0, in slot order.
                        if (GameData.heroes2[sc].skill1 > 0) {
                            i = GameData.heroes2[sc].skill1;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill2 > 0) {
                            i = GameData.heroes2[sc].skill2;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill3 > 0) {
                            i = GameData.heroes2[sc].skill3;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill4 > 0) {
                            i = GameData.heroes2[sc].skill4;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        if (GameData.heroes2[sc].skill5 > 0) {
                            i = GameData.heroes2[sc].skill5;
                            name += "\r\n" + GameData.skills[i].name + ":" + GameData.skills[i].description;
                        }
                        title = "武将信息";
                    }
                    msg = name;
                    // Names from the outer list with no branch here, such as 急袭 or 闯关, leave the
                    // text empty and send nothing.
                    if (msg == "") {
                        return;
                    }
                    showMessage(msg, title);
                }
            }
        }
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // A plain tap clears tapFlag.
        tapFlag = false;
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent event2, float f,
                            float f2) {
        if (autoPlay2) {
            // The first argument is the gesture's down event, so the bounds test uses where the
            // drag began, with edges excluded.
            if (event.getX() > areaLeft && event.getX() < areaRight && event.getY() > areaTop
                    && event.getY() < areaBottom) {
                // f2 is the change in y since the last callback; positive when the finger moves
                // up.
                panelOffset += (int) f2;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The role row stays 0 unless a strip row is hit.
        int roleRow = 0;

        float x = event.getX();
        float y = event.getY();

        touch:
        {
            // Only the initial press is handled, and never while the table has input locked. Moves
            // and releases go straight to the superclass.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !table.inputLocked) {
                try {

                    if (x >= soundLeft && x <= soundRight && y >= soundTop && y <= soundBottom) {
                        // The toggle works only when one of the two permissions is set. Message 43
                        // is sent after switching on and 42 after switching off.
                        if (game.actSoundOn || game.bkSoundOn) {
                            game.toggled = !game.toggled;

                            if (game.toggled) {
                                game.handler.sendEmptyMessage(43);
                            } else {
                                game.handler.sendEmptyMessage(42);
                            }
                        }
                    } else if (x > clockX && x < clockX + closeWidth && y > clockY && y < clockY + closeHeight) {
                        captureScreen(false);
                        // 拖动
                    } else if (dragActive && table.phase == 0 && counterUnused > 1) {
                        // a role is picked from the open strip of the marked seat
                        if ((x > cell2Right - 25.0F * scaleX && x < cell2Right && y > slot2Top && y < slot2Top + 100F * baseScaleY
                                || x > cell3Right - 25.0F * scaleX && x < cell3Right && y > slot3Top && y < slot3Top + 100F * baseScaleY
                                || x > cell4Right - 25.0F * scaleX && x < cell4Right && y > slot4Top && y < slot4Top + 100F * baseScaleY
                                || x > cell5Right - 25.0F * scaleX && x < cell5Right && y > slot5Top && y < slot5Top + 100F * baseScaleY
                                || x > cell6Right - 25.0F * scaleX && x < cell6Right && y > slot6Top && y < slot6Top + 100F * baseScaleY
                                || x > cell7Right - 25.0F * scaleX && x < cell7Right && y > slot7Top && y < slot7Top + 100F * baseScaleY
                                || x > cell8Right - 25.0F * scaleX && x < cell8Right && y > slot8Top && y < slot8Top + 100F * baseScaleY)
                                && findCellAt(x, y) == counterUnused) {
                            // The strip is 100 units tall and split into four rows of 25, so the
                            // row is 0 to 3. For example, with baseScaleY 1.5, a strip top of 200
                            // and y 290, the row is 90 / 37.5 = 2.
                            switch (counterUnused) {
                                case 2:
                                    roleRow = (int) ((y - slot2Top) / (25F * baseScaleY));
                                    break;
                                case 3:
                                    roleRow = (int) ((y - slot3Top) / (25F * baseScaleY));
                                    break;
                                case 4:
                                    roleRow = (int) ((y - slot4Top) / (25F * baseScaleY));
                                    break;
                                case 5:
                                    roleRow = (int) ((y - slot5Top) / (25F * baseScaleY));
                                    break;
                                case 6:
                                    roleRow = (int) ((y - slot6Top) / (25F * baseScaleY));
                                    break;
                                case 7:
                                    roleRow = (int) ((y - slot7Top) / (25F * baseScaleY));
                                    break;
                                case 8:
                                    roleRow = (int) ((y - slot8Top) / (25F * baseScaleY));
                                    break;
                                default:
                                    break;
                            }
                            // Row 0 puts back the unknown mark "？". A row outside 0 to 3 leaves
                            // the mark unchanged.
                            switch (roleRow) {
                                case 0:
                                    table.players[counterUnused].alias2 = "？";
                                    break;
                                case 1:
                                    table.players[counterUnused].alias2 = "忠臣";
                                    break;
                                case 2:
                                    table.players[counterUnused].alias2 = "内奸";
                                    break;
                                case 3:
                                    table.players[counterUnused].alias2 = "反贼";
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Any tap while a strip is open closes it, whether or not a row was
                        // picked. A tap elsewhere therefore only dismisses the strip.
                        dragActive = false;
                        counterUnused = 0;
                    } else {
                        // In screen mode -1 any tap resets the selection.
                        if (table.phase == -1) {
                            resetSelection();
                            // The first tap starts the game on its own thread.
                            if (!started) {
                                started = true;
                                new Thread(new Runnable() {
                                    public void run() {
                                        controller.runGame();
                                    }
                                }).start();
                            }
                        } else if (table.phase >= 0) {
                            // The expand region is checked in every non-negative screen mode
                            // before the mode-specific buttons. The same tap can also reach a
                            // button below it. Toggling it resets all panel offsets.
                            if (x >= expandLeft && x <= expandRight && y >= expandTop && y <= expandBottom) {
                                autoPlay2 = !autoPlay2;
                                panelRowOffset = 0;
                                panelColOffset = 0;
                                panelOffset = 0;
                            }
                            // In screen mode 5 with game mode 22, the overlay buttons are checked
                            // while the overlay is shown. The extra area reopens the overlay while
                            // it is hidden.
                            if (table.phase == 5) {
                                if (table.mode == 22 && table.overlayShown) {
                                    if (x >= button1Left && x <= button1Top && y >= button1Right && y <= button1Bottom) {
                                        table.overlayShown = false;
                                    } else if (x >= button2Left && x <= button2Top && y >= button2Right && y <= button2Bottom) {
                                        captureScreen(false);
                                    }
                                } else {
                                    if (x >= confirmLeft && x <= confirmRight && y >= confirmTop && y <= confirmBottom) {
                                        resetSelection();
                                        // 开局: a new game on this board
                                        game.restartGame();
                                    } else if (x >= cancelLeft && x <= cancelRight && y >= cancelTop && y <= cancelBottom) {
                                        captureScreen(false);
                                    } else if (x >= discardLeft && x <= discardRight && y >= discardTop && y < discardBottom) {
                                        // the discard area does nothing on this screen
                                    } else {
                                        if (table.mode == 22 && !table.overlayShown) {
                                            if (x >= extraLeft && x <= extraRight && y >= extraTop && y < extraBottom) {
                                                table.overlayShown = true;
                                            }
                                        }
                                    }
                                }
                            } else if (table.phase == 0) {
                                // Only the top 25-unit cell of a seat's strip opens it, and only
                                // in game modes 5 and 8 while marking is not locked. Once open,
                                // the same strip is 100 units tall and offers four rows.
                                if (!dragActive && (table.mode == 5 || table.mode == 8) && !game.autoBiaofan && ((x > cell2Right - 25.0F * scaleX && x < cell2Right && y > slot2Top && y < slot2Top + 25F * baseScaleY)
                                        ||
                                        (x > cell3Right - 25.0F * scaleX && x < cell3Right && y > slot3Top && y < slot3Top + 25F * baseScaleY)
                                        ||
                                        (x > cell4Right - 25.0F * scaleX && x < cell4Right && y > slot4Top && y < slot4Top + 25F * baseScaleY)
                                        ||
                                        (x > cell5Right - 25.0F * scaleX && x < cell5Right && y > slot5Top && y < slot5Top + 25F * baseScaleY)
                                        ||
                                        (x > cell6Right - 25.0F * scaleX && x < cell6Right && y > slot6Top && y < slot6Top + 25F * baseScaleY)
                                        ||
                                        (x > cell7Right - 25.0F * scaleX && x < cell7Right && y > slot7Top && y < slot7Top + 25F * baseScaleY)
                                        ||
                                        (x > cell8Right - 25.0F * scaleX && x < cell8Right && y > slot8Top && y < slot8Top + 25F * baseScaleY)))
                                {
                                    int cell = findCellAt(x, y);
                                    // Seat 1 and the player's own seat cannot be marked. Opening a
                                    // strip also turns autoPlay2 off.
                                    if (cell > 1 && cell != table.selfSeat) {
                                        counterUnused = cell;
                                        dragActive = true;
                                        autoPlay2 = false;
                                    }
                                } else if (x >= helpButtonX && x <= helpButtonW && y >= helpButtonY && y <= helpButtonH) {
                                    showHelp();
                                } else if (x >= discardLeft && x <= discardRight && y >= discardTop && y <= discardBottom) {
                                    // The discard area acts only when both autoPlay and autoEnd
                                    // are set. It wipes every selection list and leaves command 4
                                    // for the game loop.
                                    if (autoPlay && autoEnd) {
                                        active = false;
                                        armed = false;
                                        autoPlay = false;
                                        waiting = false;
                                        autoEnd = false;
                                        table.conversionMode = 0;
                                        table.dragonSoulMode = 0;
                                        selectedCards.clear();
                                        chosenIds.clear();
                                        disabledIndexes.clear();
                                        table.pendingCards.clear();
                                        table.pendingTargets.clear();
                                        table.command = 4;
                                    }
                                } else if (x >= confirmLeft && x <= confirmRight && y >= confirmTop && y <= confirmBottom) {
                                    if (active && waiting) {
                                        Action action = new Action();
                                        message = "";
                                        table.confirmed = true;
                                        table.conversionMode = 0;
                                        table.dragonSoulMode = 0;
                                        // Pending cards and targets are cleared only when no query
                                        // is pending and turnState is 1. Otherwise they stay for
                                        // the step that asked.
                                        if (table.waitSecs == 0 && table.turnState == 1) {
                                            table.pendingCards.clear();
                                            table.pendingTargets.clear();
                                        }
                                        active = false;
                                        armed = false;
                                        autoPlay = false;
                                        waiting = false;
                                        autoEnd = false;
                                        if (skillName == "决定") {
                                            controller.clearPrompt();
                                        } else if (skillName == "观星") {
                                            // Only the first five hand slots are read, and only
                                            // positive values are added to the stargaze list.
                                            for (int slot = 0; slot < 5; slot++) {
                                                if (topCards[slot] > 0) {
                                                    table.stargazeCards.add(topCards[slot]);
                                                }
                                            }
                                            controller.clearPrompt();
                                        } else if (skillName == "强袭决定") {
                                            // The second raid step is entered only when a target
                                            // exists. Otherwise the skill name is cleared and the
                                            // options are recomputed with an empty name.
                                            if (player.hasRaidTarget(action)) {
                                                subName = "强袭1";
                                                skillName = "强袭1";
                                                message = "请选掉血强袭伤害的对象";
                                            } else {
                                                skillName = "";
                                                message = "无可强袭的对象！";
                                            }
                                            computeOptions(skillName, subName);
                                        } else {
                                            // These decision names are turned back into their base
                                            // skill names before the choice is submitted.
                                            if (skillName == "乱武决定") {
                                                skillName = "乱武";
                                            } else if (skillName == "苦肉决定") {
                                                skillName = "苦肉";
                                            } else if (skillName == "神愤决定") {
                                                skillName = "神愤";
                                            }
                                            table.selectedCards.clear();
                                            if (selectedCards.size() > 0) {
                                                // sort the selected cards in descending order
                                                for (int index = 0; index < selectedCards.size(); ++index) {
                                                    int current = (Integer) selectedCards.get(index);
                                                    for (int other = index + 1; other < selectedCards.size(); ++other) {
                                                        int desc = (Integer) selectedCards.get(other);
                                                        if (current < desc) {
                                                            selectedCards.set(index, desc);
                                                            selectedCards.set(other, current);
                                                        } else {
                                                            desc = current;
                                                        }
                                                        current = desc;
                                                    }
                                                }
                                            }

                                            // The chosen cards are copied to the table in their
                                            // current order and then cleared here, so the table
                                            // holds the only copy.
                                            for (int index = 0; index < selectedCards.size(); ++index) {
                                                int card = (Integer) selectedCards.get(index);
                                                table.selectedCards.add(card);
                                            }

                                            selectedCards.clear();
                                            chosenIds.clear();
                                            disabledIndexes.clear();
                                            pendingCount = 0;
                                            player.resetCardFlags();

                                            int cardIndex;
                                            int cardValue;
                                            if (subName == "急袭") {
                                                // clickedSlot is 1-based, while the raid and expel
                                                // lists are 0-based.
                                                cardIndex = clickedSlot - 1;
                                                cardValue = (Integer) player.discardCards.get(cardIndex);
                                            } else if (subName == "排异") {
                                                cardIndex = clickedSlot - 1;
                                                cardValue = (Integer) player.bonusIds.get(cardIndex);
                                            } else {
                                                cardIndex = cardCountB;
                                                cardValue = player.getSlotCard(cardIndex);
                                            }

                                            table.selectedIndex = cardIndex;
                                            table.cardId = cardValue;
                                            table.cardCol = zoneSlot;
                                            // For these skills the target slot is converted by
                                            // mapSlotToType before it is handed to the table. For
                                            // all others the raw slot is sent.
                                            if (skillName == "反馈" || skillName == "猛进" || skillName == "烈刃抽牌" || skillName == "眩惑拿牌" || skillName == "寒冰剑" || skillName == "麒麟弓" || skillName == "顺" || skillName == "拆" || skillName == "重顺拆" || skillName == "危城"
                                                    || skillName == "挑衅弃牌" || skillName == "巧变移牌" || skillName == "归心") {
                                                table.cardCol = mapSlotToType(zoneSlot);
                                            }
                                            table.pickIndex = selectedIndex;
                                            table.firstTarget = firstPick;
                                            table.secondTarget = secondPick;
                                            table.thirdTarget = thirdPick;
                                            table.fourthTarget = fourthPick;
                                            // While a query is pending, the answer goes back
                                            // through proceed with the sub-skill name. Otherwise
                                            // command 2 is left on the table for the game loop.
                                            if (table.waitSecs > 0) {
                                                table.chosenSkill = subName;
                                                controller.clearPrompt();
                                            } else {
                                                table.command = 2;
                                            }
                                        }
                                    }
                                } else if (equipPrompt && x >= extraLeft && x <= extraRight && y >= extraTop && y <= extraBottom) {
                                    // The extra button is live only while equipPrompt is set and a
                                    // choice has been made. It always uses the card at cardCountB
                                    // and leaves command 15.
                                    if (active && waiting) {
                                        message = "";
                                        table.confirmed = true;
                                        table.conversionMode = 0;
                                        table.dragonSoulMode = 0;
                                        table.pendingCards.clear();
                                        table.pendingTargets.clear();
                                        table.selectedCards.clear();
                                        selectedCards.clear();
                                        chosenIds.clear();
                                        disabledIndexes.clear();
                                        pendingCount = 0;
                                        player.resetCardFlags();

                                        int index = cardCountB;
                                        int cardValue = player.getSlotCard(index);
                                        table.selectedIndex = index;
                                        table.cardId = cardValue;
                                        table.command = 15;
                                    }
                                } else if (x >= cancelLeft && x <= cancelRight && y >= cancelTop && y <= cancelBottom) {
                                    if (armed && cancelSelected) {
                                        active = false;
                                        armed = false;
                                        autoPlay = false;
                                        waiting = false;
                                        autoEnd = false;
                                        // Cancelling the first raid decision moves on to the
                                        // second raid variant instead of clearing the selection.
                                        if (skillName == "强袭决定") {
                                            subName = "强袭2";
                                            computeOptions("", "强袭2");
                                            message = "请选择武器牌和强袭对象！";
                                        } else {
                                            if (table.waitSecs == 0 && table.turnState == 1) {
                                                table.pendingCards.clear();
                                                table.pendingTargets.clear();
                                                skillName = "";
                                            }
                                            pageIndex = 0;
                                            table.conversionMode = 0;
                                            table.dragonSoulMode = 0;
                                            message = "";
                                            cardCountA = 0;
                                            cardCountB = 0;
                                            table.confirmed = false;
                                            game.paused = false;
                                            table.cardId = 0;
                                            table.selectedIndex = 0;
                                            pendingCount = 0;

                                            selectedCards.clear();
                                            chosenIds.clear();
                                            disabledIndexes.clear();
                                            // Both branches hand control back. Outside a query,
                                            // the options are also rebuilt with no skill selected.
                                            if (table.waitSecs > 0) {
                                                controller.clearPrompt();
                                            } else {
                                                controller.clearPrompt();
                                                computeOptions("", "");
                                            }
                                        }
                                        // Command 3 is set on every accepted cancel, including the
                                        // raid switch above.
                                        table.command = 3;
                                    }
                                } else if (x >= pageLeft && x <= pageRight && y >= pageTop && y <= pageBottom) {
                                    // Hands of more than 10 cards are shown on two pages, and this
                                    // button flips between page 0 and page 1. Smaller hands ignore
                                    // it.
                                    if (player.getHandCount() > 10) {
                                        if (pageIndex == 0) {
                                            pageIndex = 1;
                                        } else {
                                            pageIndex = 0;
                                        }
                                    }
                                } else if (x >= pauseLeft && x <= pauseRight && y >= pauseTop && y <= pauseBottom) {
                                    if (!game.paused) {
                                        // The message shown before pausing is kept so it can be
                                        // restored on resume.
                                        savedMessage = message;
                                        message = "游戏暂停中……";
                                        game.paused = true;
                                    } else {
                                        game.paused = false;
                                        // The kept message is put back only when there is one and
                                        // the pause notice is no longer shown. Otherwise a generic
                                        // resume notice replaces it.
                                        if (savedMessage != "" && message != "游戏暂停中……") {
                                            message = savedMessage;
                                        } else {
                                            message = "游戏恢复";
                                        }
                                    }
                                } else if (!game.paused) {
                                    // In these cases a tap selects only when hitTest finds
                                    // something. For 急袭, onOptionSelected is called with whatever hitTest
                                    // returns.
                                    if (((subName == "蛊惑" || subName.equals("奇策")) && skillName != "顺" && skillName != "拆" && skillName != "重顺拆")
                                            || (subName == "龙魂" && table.dragonSoulMode > 0)
                                            || skillName == "固政") {
                                        int hit = hitTest(x, y);
                                        if (hit > 0) {
                                            onOptionSelected(hit);
                                        }
                                    } else if (skillName == "急袭") {
                                        onOptionSelected(hitTest(x, y));
                                    }

                                    // The names listed here are picking steps handled by onOptionSelected
                                    // in the else branch. 攻心选牌 falls through to that branch only
                                    // while more than one card is offered.
                                    if (skillName != "选主公" && skillName != "选将" && skillName != "被反间" && skillName != "选副将" && skillName != "闯关" && skillName != "七星换牌"
                                            && skillName != "大雾"
                                            && skillName != "狂风"
                                            && skillName != "五谷选牌"
                                            && skillName != "观星"
                                            && skillName != "涉猎" && skillName != "3V3选将" && skillName != "KOF选将" && skillName != "3V3选主公" && skillName != "KOF选第一武将" && skillName != "KOF选第二武将" && skillName != "KOF选第三武将" && skillName != "3V3选副将" && skillName != "选化身牌" && skillName != "选化身技能" && skillName != "急袭选牌" && (skillName != "攻心选牌" || table.cardChoiceCount <= 1) && skillName != "被伏杀" && skillName != "傲才选牌") {
                                        if (skillName == "点将") {
                                            // The board is 4.5 cells wide: a half-cell page column
                                            // on the left and four full cells. It is four rows
                                            // high: a group row on top and three rows of generals.
                                            // For example, a width of 900 gives cells of 200 and a
                                            // left column of 100.
                                            float cellWidth = (arcRight - arcLeft) * 2.0F / 9.0F;
                                            float rowHeight = (arcBottom - arcTop) / 4.0F;
                                            if (x > arcLeft && x < arcRight && y > arcTop && y < arcBottom) {
                                                if (x > arcLeft + cellWidth / 2.0F && x < arcRight && y > arcTop && y < arcTop + rowHeight) {
                                                    // top row picks a group of generals
                                                    firstPick = (int) ((x - arcLeft - cellWidth / 2.0F) / cellWidth) + 1;
                                                    // Loading a new group clears the chosen general,
                                                    // returns to page 1 and requires a new choice before
                                                    // confirming.
                                                    table.loadGeneralGroup(firstPick);
                                                    selectedIndex = 0;
                                                    secondPick = 1;
                                                    waiting = false;
                                                    message = "请您选将^_^";
                                                } else if (x > arcLeft && x < arcLeft + cellWidth / 2.0F && y > arcTop + rowHeight && y < arcBottom) {
                                                    // left column picks a page of twelve generals
                                                    int page = (int) ((y - arcTop - rowHeight) / rowHeight) + 1;
                                                    int size = table.candidates.size();
                                                    // A page is accepted when it holds at least one
                                                    // general. With 20 generals, page 1 (12 <= 20) and
                                                    // page 2 (12 < 20 <= 24) are accepted, and page 3 is
                                                    // ignored.
                                                    if (page * 12 <= size || (page - 1) * 12 < size && size <= page * 12) {
                                                        secondPick = page;
                                                    }
                                                } else if (x > arcLeft + cellWidth / 2.0F && x < arcRight && y > arcTop + rowHeight && y < arcBottom) {
                                                    int column = (int) ((x - arcLeft - cellWidth / 2.0F) / cellWidth);
                                                    int row = (int) ((y - arcTop - rowHeight) / rowHeight);
                                                    // deckGrid turns the tapped row and column into an
                                                    // offset within the current page of twelve. The page
                                                    // start is added next. For example, page 2 with
                                                    // offset 5 gives pool index 17.
                                                    int gridValue = deckGrid[row][column];
                                                    int poolIndex = (secondPick - 1) * 12 + gridValue;

                                                    // Only an index inside the pool whose candidateOwners
                                                    // entry is 0 can be chosen. A taken or empty cell
                                                    // keeps the earlier choice.
                                                    if (poolIndex < table.candidates.size() && (Integer) table.candidateOwners.get(poolIndex) == 0) {
                                                        // selectedIndex is stored 1-based, so 0 means
                                                        // nothing is chosen after a group load.
                                                        selectedIndex = poolIndex + 1;
                                                        int generalId = (Integer) table.candidates.get(poolIndex);
                                                        message = "您选择了" + GameData.heroes2[generalId].name;
                                                        waiting = true;
                                                    }
                                                }
                                            }
                                        } else if (skillName != "反馈" && skillName != "猛进" && skillName != "烈刃抽牌" && skillName != "眩惑拿牌"
                                                && skillName != "寒冰剑"
                                                && skillName != "麒麟弓"
                                                && skillName != "挑衅弃牌") {
                                            if (skillName == "顺" || skillName == "拆" || skillName == "重顺拆" || skillName == "危城" || skillName == "巧变移牌"
                                                    || skillName == "归心" || subName == "排异") {
                                                int hit = hitTest(x, y);
                                                onOptionSelected(hit);
                                                if (hit > 0) {
                                                    // A tap that lands on a shown card ends handling
                                                    // here, so it does not also select a seat or a hand
                                                    // card. onOptionSelected still runs when nothing was hit.
                                                    break touch;
                                                }
                                            }

                                            // Cell 1 is handled as the card area, and cells above
                                            // 1 are seats, whose tapped menu entry is passed
                                            // along.
                                            int cell = findCellAt(x, y);
                                            if (cell == 1) {
                                                int card = hitTest2(x, y);
                                                if (card > 0) {
                                                    selectCard2(card);
                                                }
                                            } else if (cell > 1) {
                                                selectTarget(cell, findMenuAt(cell, x, y));
                                            }
                                        } else {
                                            onOptionSelected(hitTest(x, y));
                                        }
                                    } else {
                                        onOptionSelected(hitTest(x, y));
                                        if (skillName == "七星换牌") {
                                            if (findCellAt(x, y) == 1) {
                                                int card = hitTest2(x, y);
                                                // In 七星换牌 only card values 1 to 20 in the card area
                                                // can be selected.
                                                if (card > 0 && card < 21) {
                                                    selectCard2(card);
                                                }
                                            }
                                        } else if (skillName == "大雾" || skillName == "狂风") {
                                            int cell;
                                            // Taps in the area between gridRight/gridBottom and
                                            // fogRight/fogBottom count as cell 0. So does a tap in
                                            // cell 1 whose hitTest2 result is below 99.
                                            if (x > gridRight && x < fogRight && y > gridBottom && y < fogBottom) {
                                                cell = 0;
                                            } else {
                                                cell = findCellAt(x, y);
                                                if (cell == 1 && hitTest2(x, y) < 99) {
                                                    cell = 0;
                                                }
                                            }
                                            if (skillName == "狂风") {
                                                toggleWindSelection(cell);
                                            } else {
                                                toggleFogSelection(cell);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    table.errorOccurred = true;
                    controller.reportError(e);
                    e.printStackTrace();
                }
            }
        }
        // The superclass sees every event, handled or not.
        return super.onTouchEvent(event);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // 启动游戏线程渲染游戏绘图主画面
        renderThread = new SurfaceRenderThread(surfaceHolder, this, controller);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Only the running flag is cleared here. The thread is left to finish its loop on its own.
        renderThread.setRunning(false);
    }
}
