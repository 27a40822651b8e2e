package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;
import excel.game.GameData;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Game table surface: it lays out eight seats, buttons and text paints from the screen scale
 * factors held by game, then draws on a SurfaceView and takes gestures and touches itself.
 */
public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback,
        android.view.View.OnTouchListener {

    Toast toast;
    Bitmap background;
    Bitmap playerAreaBitmap;
    Bitmap healthIcon3;
    Bitmap diamondBitmap;
    Bitmap redPeachBitmap;
    Bitmap blackPeachBitmap;
    Bitmap defaultIcon;
    Bitmap selfOverlay;
    Bitmap attackIcon;
    Bitmap selfOverlay2;
    Bitmap selfOverlay3;
    Bitmap aiOverlay;
    Bitmap aiAttackIcon;
    Bitmap aiOverlay2;
    Bitmap aiOverlay3;
    Bitmap markBitmap;
    Bitmap windIcon;
    Bitmap fogIcon;
    Bitmap interceptButton;
    Bitmap background2;
    Bitmap portraitBitmap;
    HashMap bitmapCache;
    Bitmap aiAreaBitmap;
    Bitmap aiCardBackground;
    Bitmap playerCardBackground;
    Bitmap okButton;
    Bitmap cancelButton;
    Bitmap endButton;
    Bitmap okButton2;
    Bitmap cancelButton2;
    Bitmap endButton2;
    Bitmap smallCancelButton;
    Bitmap smallOkButton;
    Bitmap smallOkButton2;
    Bitmap tallSkillBitmap;
    Bitmap skillBitmap;
    Bitmap skillBitmap2;
    Bitmap skillBitmap3;
    Bitmap skillBitmap4;
    Bitmap tallSkillBitmap2;
    Bitmap tallSkillBitmap3;
    Bitmap background3;
    Bitmap loyalIcon;
    Bitmap traitorIcon;
    Bitmap rebelIcon;
    Bitmap unknownRoleIcon;
    Bitmap healthIcon;
    Bitmap healthIcon2;
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    /**
     * Read once, when the view is built; it holds the music stream level at that moment.
     */
    float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    private Shader gradientShader = null;
    private Paint smallYellowPaint = null;
    private Paint textPaint = null;
    private Paint paintBlackCenter = null;
    private Paint redTextPaint = null;
    private Paint numberPaint = null;
    private Paint paintBlackMedium = null;
    private Paint fillPaint = null;
    private Paint paintBlackLarge = null;
    private Paint countPaint = null;
    private Paint whiteSmallPaint = null;
    private Paint numberPaint2 = null;
    private Paint bannerPaint = null;
    private Paint hintPaint = null;
    private Paint redBoldPaint = null;
    private Paint logPaint = null;
    private Paint linePaint = null;
    private Paint paintBlackMedium2 = null;
    private Paint paintRedCenter = null;
    private Paint paintRedSmall = null;
    private Paint labelPaint = null;
    private Paint paintWhiteMedium = null;
    private Paint paintWhiteMedium2 = null;
    private Paint themeTextPaint = null;
    private Paint statusPaint = null;
    private Paint shaderPaint = null;
    private Paint gradientPaint = null;
    private Paint namePaint = null;
    private Paint clockPaint = null;
    private Paint dreamPaint = null;
    private Paint fiercePaint = null;
    private Paint whiteTextPaint = null;
    private Paint framePaint = null;
    private Paint bitmapPaint = null;
    private Paint iconPaint = null;
    private Paint rolePaint = null;
    private Paint yellowLabelPaint = null;
    private Paint alphaPaint = null;
    private Paint backgroundPaint = null;
    private Paint bigRedPaint = null;
    private Paint modePaint = null;
    private Paint rightYellowPaint = null;
    private Paint whiteBoldPaint = null;
    private Calendar calendar = null;
    private boolean dragActive = false;
    private int counterUnused = 0;
    public String hint = "";
    public int selectedIndex3 = 0;
    public int hoverIndex = 0;
    Path markerPath = new Path();
    Path highlightPath = new Path();
    Path outlinePath = new Path();
    Path arrowPath = new Path();
    Path path = new Path();
    int cardWidthPx = 0;
    int cardHeightPx = 0;
    int cardSpacingPx = 0;
    int mode = 0;
    private float bannerWidth;
    private float bannerHeight;
    private float bannerY;
    private float bannerX;
    private float smallTextSize;
    private float mediumTextSize;
    private float buttonRadius;
    private float largeTextSize;
    private float hugeTextSize;
    private float labelTextSize;
    private float heightScale;
    private float widthScale;
    private float scale;
    private float unitHeight;
    private float unitWidth;
    private float unitSize;
    public float scrollOffset;
    private float baseSize;
    private float bigCardWidth;
    private float currentSize;
    private float boardLeft;
    private float cell1Top;
    private float cell1Right;
    private float bottomEdge;
    private float cardLeft;
    private float slot2Top;
    private float cell2Right;
    private float cell2Bottom;
    private float cell3Left;
    private float slot3Top;
    private float cell3Right;
    private float cell3Bottom;
    private float cell4Left;
    private float slot4Top;
    private float cell4Right;
    private float cell4Bottom;
    private float cell5Left;
    private float slot5Top;
    private float cell5Right;
    private float cell5Bottom;
    private float cell6Left;
    private float slot6Top;
    private float cell6Right;
    private float cell6Bottom;
    private float cell7Left;
    private float slot7Top;
    private float cell7Right;
    private float cell7Bottom;
    private float cell8Left;
    private float slot8Top;
    private float cell8Right;
    private float cell8Bottom;
    private float leftPanelX;
    private float panelTop;
    private float rightPanelX;
    private float noticeX;
    private float noticeY;
    private float skillCol1X;
    private float skillCol2X;
    private float skillCol3X;
    private float skillTop;
    private float skillMiddleY;
    private float skillHalfHeight;
    private float areaLeft;
    private float areaRight;
    private float areaTop;
    private float areaBottom;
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
    private float gridRight;
    private float gridBottom;
    private float fogRight;
    private float fogBottom;
    private float arcLeft;
    private float arcTop;
    private float arcRight;
    private float arcBottom;
    private float bandLeft;
    private float bandTop;
    private float bandRight;
    private float bandBottom;
    private float badgeLeft;
    private float badgeTop;
    private float badgeRight;
    private float badgeBottom;
    private float gridCLeft;
    private float gridCTop;
    private float gridCRight;
    private float gridCBottom;
    private float infoLeft;
    private float infoTop;
    private float infoRight;
    private float infoBottom;
    private float dialogLeft;
    private float dialogTop;
    private float dialogRight;
    private float dialogBottom;
    private float dialogHalfWidth;
    private float dialogHalfHeight;

    private void initLayout() {
        String s = "温馨提示:\r\n长按头像/手牌，或选将/选牌时长按选项，可查看武将/卡牌说明";
        // A positive eventFlag swaps the long-press tip for the event message.
        if (this.game.eventFlag > 0) {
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

        this.heightScale = this.game.heightScale;
        this.widthScale = this.game.widthScale;
        this.scale = this.game.scale;
        this.bannerWidth = this.game.screenWidth;
        this.bannerHeight = this.game.screenHeight;
        // These fields are scaled in place, so whatever they hold on entry is taken as the
        // unscaled size. initLayout must therefore run only once per view. A second call would
        // multiply the unit, text and scroll sizes by the scale factors again.
        this.unitHeight *= this.heightScale;
        this.unitWidth *= this.widthScale;
        this.unitSize *= this.scale;
        this.scrollOffset *= this.heightScale;
        this.smallTextSize *= this.heightScale;
        this.mediumTextSize *= this.heightScale;
        this.buttonRadius *= this.heightScale;
        this.largeTextSize *= this.heightScale;
        this.hugeTextSize *= this.heightScale;
        this.labelTextSize *= this.heightScale;
        this.bannerY = 0F;
        this.bannerX = 0F;
        // baseSize is the height of every AI seat, bigCardWidth is the width of every seat, and
        // currentSize is the height of the self seat (see cell2Bottom, cell3Right and bottomEdge
        // below).
        this.baseSize = this.scale * 100.0F;
        this.bigCardWidth = this.scale * 90.0F;
        this.currentSize = this.scale * 76.0F;
        this.cardWidthPx = (int) (this.scale * 92.0F);
        this.cardHeightPx = (int) (this.scale * 82.0F);
        this.cardSpacingPx = (int) (this.scale * 25.0F);
        // Integer math: the product is formed before the division, so the result keeps its
        // precision and is then truncated. At scale 1 this is 25 * 82 / 92 = 2050 / 92 = 22.
        // Dividing first would give 25 * (82 / 92) = 25 * 0 = 0.
        this.mode = this.cardSpacingPx * this.cardHeightPx / this.cardWidthPx;
        this.boardLeft = 5F * this.scale;
        // Seat columns on an 800-wide screen at scale 1: the right column (seats 2 and 3) starts
        // at 800 - 5 - 90 = 705, the center seat 5 at 400 - 45 = 355, and the left column (seats 7
        // and 8) at 5.
        this.cardLeft = bannerWidth - this.scale * 5F - this.bigCardWidth;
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
        this.cell1Top = bannerHeight - this.scale * 5F - this.currentSize;
        // heightA is the vertical space left after removing the self seat (currentSize), one AI
        // seat (baseSize) and margins of 15 and 6 scaled pixels. On a 480-high screen at scale 1:
        // 480 - 15 - 100 - 76 - 6 = 283.
        float heightA = bannerHeight - this.scale * 15F - this.baseSize - this.currentSize - 6F * this.scale;
        // Centers the middle AI seats at 110*scale plus 50/123 of heightA. With heightA 283 and
        // scale 1 this gives 110 + 115.04 - 50 = 175.04. Seats 2 and 8 both use this top.
        this.slot2Top = 110F * this.scale + 50F * heightA / 123F - this.baseSize / 2.0F;
        // Seats 3 to 7 form the top row and share one top; seats 2 and 8 reuse slot2Top; every AI
        // seat is baseSize tall.
        this.slot3Top = this.scale * 5F;
        this.slot4Top = this.slot3Top;
        this.slot5Top = this.slot3Top;
        this.slot6Top = this.slot3Top;
        this.slot7Top = this.slot3Top;
        this.slot8Top = this.slot2Top;
        this.cell1Right = bannerWidth - this.scale * 5F;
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
        this.leftPanelX = this.cell7Right + this.unitWidth / 5.0F;
        this.panelTop = this.cell5Bottom + this.unitHeight / 5.0F;
        this.rightPanelX = this.cardLeft - this.unitWidth / 5.0F;
        this.leftPanelTextX = this.leftPanelX + this.unitWidth / 6.0F;
        float widthA = 40F * this.widthScale;
        float heightB = 32F * this.heightScale;
        // 0.9065041 equals 111.5 / 123, so the button row is placed on the same heightA fraction
        // scale as slot2Top. With heightA 283 and scale 1 its center lands at 110 + 256.54 =
        // 366.54.
        float buttonCenterY = 110F * this.scale + heightA * 0.9065041F;
        this.noticeX = this.bannerX + 296.5F * this.widthScale;
        this.noticeY = this.slot2Top + 45F * this.heightScale;
        // The cancel button sits 5*scale left of the right seat column, and confirm sits the same
        // gap further left. Both are widthA wide. With the 366.54 center and heightB 32, their top
        // is 350.54.
        this.cancelLeft = this.cardLeft - this.scale * 5F - widthA;
        this.confirmLeft = this.cancelLeft - this.scale * 5F - widthA;
        this.discardLeft = this.cancelLeft;
        this.cancelRight = this.cancelLeft + widthA;
        this.confirmRight = this.confirmLeft + widthA;
        this.discardRight = this.cancelRight;
        this.confirmTop = buttonCenterY - heightB / 2.0F;
        this.cancelTop = this.confirmTop;
        this.confirmBottom = this.confirmTop + heightB;
        this.cancelBottom = this.confirmBottom;
        // The discard button shares cancel's horizontal span and sits directly above it, leaving a
        // 2*heightScale gap.
        this.discardBottom = this.confirmTop - this.heightScale * 2F;
        this.discardTop = this.discardBottom - heightB;
        // Here button1Left and button1Top receive the left and right x edges, and button1Right and
        // button1Bottom receive the top and bottom y edges. Any hit test or draw call must read
        // them in that pairing.
        this.button1Left = this.bannerX + 360F * this.widthScale;
        this.button1Top = this.button1Left + widthA;
        this.button1Right = this.bannerY + 280F * this.heightScale;
        this.button1Bottom = heightB + this.button1Right;
        // button2Top holds the right x edge and button2Left the left one, 30*widthScale in from
        // the screen edge. Its y span is copied from button1.
        this.button2Top = this.bannerX + this.bannerWidth - 30F * this.widthScale;
        this.button2Left = this.button2Top - widthA;
        this.button2Right = this.button1Right;
        this.button2Bottom = this.button1Bottom;
        // The extra button continues the row left of confirm, with a 5*widthScale gap, and shares
        // confirm's top and bottom.
        this.extraLeft = this.confirmLeft - widthA - this.widthScale * 5F;
        this.extraTop = this.confirmTop;
        this.extraRight = widthA + this.extraLeft;
        this.extraBottom = this.confirmBottom;
        float smallWidth = 43F * this.scale;
        float smallHeight = 20F * this.widthScale;
        smallHeight = 20F * this.heightScale;
        // The small buttons are centered on the same buttonCenterY as the large row. The left one
        // starts at the board's left margin, and the right one starts at the right seat column.
        this.leftButtonLeft = this.boardLeft;
        this.leftButtonTop = buttonCenterY - smallHeight / 2.0F;
        this.leftButtonRight = this.leftButtonLeft + smallWidth;
        this.leftButtonBottom = this.leftButtonTop + smallHeight;
        // helpButtonW and helpButtonH receive the right and bottom edges of the help button, not a
        // width and a height.
        this.helpButtonX = this.leftButtonRight + this.scale * 4F;
        this.helpButtonY = this.leftButtonTop;
        this.helpButtonW = this.helpButtonX + smallWidth;
        this.helpButtonH = this.leftButtonBottom;
        this.rightButtonLeft = this.cardLeft;
        this.rightButtonTop = this.leftButtonTop;
        this.rightButtonRight = smallWidth + this.rightButtonLeft;
        this.rightButtonBottom = this.leftButtonBottom;
        this.closeHeight = smallHeight;
        this.closeWidth = 30F * this.scale;
        // The clock box is right-aligned to seat 2's right edge and vertically centered on the
        // button row.
        this.clockX = this.cell2Right - this.closeWidth;
        this.clockY = buttonCenterY - this.closeHeight / 2.0F;
        // Layout diagnostics; built but not used.
        String msg1 = "W = " + bannerWidth + " H = " + bannerHeight;
        String msg2 = "fWBili = " + widthScale + " fHBili = " + heightScale + " fMBili = " + scale;
        String msg3 = "AIWidth = " + bigCardWidth / widthScale + " AIHeight = " + baseSize / heightScale;
        String msg4 = "MEWidth = " + currentSize + " MEHeight2 = " + currentSize / heightScale;
        String msg5 = "f1Y1 = " + cell1Top / heightScale + " f1Y2 = " + bottomEdge / heightScale;
        String msg6 = "f2Y1 = " + slot2Top / heightScale + " f2Y2 = " + cell2Bottom / heightScale;
        String msg7 = "f3Y1 = " + slot3Top / heightScale + " f3Y2 = " + cell3Bottom / heightScale;
        String msg8 = "fMH = " + heightA / heightScale + " fBHM = " + buttonCenterY / heightScale;
        String msg9 = "f1YT = " + (cell1Top - 6.0F * heightScale);
        String msg10 = "2 * fHBili = " + heightScale * 2.0F + "  fHBili * 2 = " + heightScale * 2.0F;
        this.skillCol1X = this.cardLeft;
        this.skillCol2X = this.skillCol1X + 25F * this.scale;
        this.skillCol3X = this.skillCol2X + 25F * this.scale;
        // The skill strip fills the self seat from 40*scale below its top down to bottomEdge. At
        // scale 1: 439 to 475, so skillHalfHeight is 18. The three columns are 25*scale apart,
        // which matches the 25*scale width of the skill bitmaps loaded below.
        this.skillTop = this.cell1Top + 40F * this.scale;
        this.skillHalfHeight = (this.bottomEdge - this.skillTop) / 2.0F;
        this.skillMiddleY = this.skillTop + this.skillHalfHeight;
        // gridRight and gridBottom are used as the left and top of boardRect, and fogRight and
        // fogBottom as its right and bottom. That gives a box 9 units wide, centered on the
        // screen, running from 3.5 to 8 units down.
        this.gridRight = (float) (this.game.originX
                + this.game.screenWidth / 2.0F - 4.5D * this.unitWidth);
        this.fogRight = this.gridRight + 9.0F * this.unitWidth;
        this.gridBottom = (float) (this.bannerY + 3.5D * this.unitHeight);
        this.fogBottom = (float) (this.gridBottom + 4.5D * this.unitHeight);
        this.arcLeft = this.game.originX
                + this.game.screenWidth / 2.0F - this.unitWidth * 5F;
        this.arcRight = this.game.originX
                + this.game.screenWidth / 2.0F + this.unitWidth * 5F;
        this.arcTop = this.bannerY + this.unitHeight * 2F;
        this.arcBottom = this.bannerY + 8F * this.unitHeight;
        this.bandLeft = this.game.originX
                + this.game.screenWidth / 2.0F - this.unitWidth * 4F;
        this.bandRight = this.bandLeft + 8F * this.unitWidth;
        this.bandTop = (float) (this.bannerY + 4.5D * this.unitHeight);
        this.bandBottom = (float) (this.bandTop + 1.5D * this.unitHeight);
        this.badgeLeft = this.game.originX
                + this.game.screenWidth / 2.0F - this.unitWidth * 4F;
        this.badgeRight = this.badgeLeft + 8F * this.unitWidth;
        this.badgeTop = (float) (this.bannerY + 3.5D * this.unitHeight);
        this.badgeBottom = (float) (this.badgeTop + 4.8D * this.unitHeight);
        this.gridCLeft = this.game.originX
                + this.game.screenWidth / 2.0F - this.unitWidth * 4F;
        this.gridCRight = this.gridCLeft + 8F * this.unitWidth;
        this.gridCTop = this.bannerY + this.unitHeight * 5F;
        this.gridCBottom = (float) (this.gridCTop + 2.4D * this.unitHeight);
        // The expand and collapse squares are each one unit in size. They sit just left of
        // rightPanelX, stacked with a 2*heightScale gap.
        this.expandLeft = this.rightPanelX - this.unitWidth;
        this.expandTop = this.panelTop;
        this.expandRight = this.expandLeft + this.unitWidth;
        this.expandBottom = this.expandTop + this.unitHeight;
        this.collapseLeft = this.expandLeft;
        this.collapseTop = this.expandBottom + this.heightScale * 2F;
        this.collapseRight = this.expandRight;
        this.collapseBottom = this.collapseTop + this.unitHeight;
        // Four one-unit triangles are stacked below expandTop, separated by a quarter unit. The
        // first two have their apex on top (pointing up); the last two have a flat top edge and
        // their apex at the bottom (pointing down). All share the 5-to-4-unit span left of
        // rightPanelX.
        this.tri1X1 = this.rightPanelX - this.unitWidth / 2.0F
                - this.unitWidth * 4F;
        this.tri1Y1 = this.expandTop;
        this.tri1X2 = this.rightPanelX - this.unitWidth * 5F;
        this.tri1Y2 = this.tri1Y1 + this.unitHeight;
        this.tri1X3 = this.rightPanelX - this.unitWidth * 4F;
        this.tri1Y3 = this.tri1Y2;
        this.tri2X1 = this.tri1X1;
        this.tri2Y1 = this.tri1Y3 + this.unitHeight / 4F;
        this.tri2X2 = this.tri1X2;
        this.tri2Y2 = this.tri2Y1 + this.unitHeight;
        this.tri2X3 = this.tri1X3;
        this.tri2Y3 = this.tri2Y2;
        this.tri3X1 = this.tri1X2;
        this.tri3Y1 = this.tri2Y3 + this.unitHeight / 4F;
        this.tri3X2 = this.tri1X3;
        this.tri3Y2 = this.tri3Y1;
        this.tri3X3 = this.tri1X1;
        this.tri3Y3 = this.tri3Y1 + this.unitHeight;
        this.tri4X1 = this.tri1X2;
        this.tri4Y1 = this.tri3Y3 + this.unitHeight / 4F;
        this.tri4X2 = this.tri1X3;
        this.tri4Y2 = this.tri4Y1;
        this.tri4X3 = this.tri1X1;
        this.tri4Y3 = this.tri4Y1 + this.unitHeight;
        this.infoLeft = (float) (this.game.originX
                + this.game.screenWidth / 2.0F - 4.5D * this.unitWidth);
        // The info box starts 20*heightScale above panelTop and is 9 units wide by 3.8 units tall,
        // centered on the screen.
        this.infoTop = this.panelTop - 20F * this.heightScale;
        this.infoRight = (float) (this.infoLeft + 9.0D * this.unitWidth);
        this.infoBottom = (float) (this.infoTop + 3.8D * this.unitHeight);
        this.dialogHalfWidth = 60F * this.widthScale;
        // Both dialog dimensions follow widthScale. The top and bottom use half of
        // dialogHalfHeight, so at widthScale 1 the box is 120 wide and 40 tall.
        this.dialogHalfHeight = 40F * this.widthScale;
        this.dialogLeft = this.bannerWidth / 2.0F - this.dialogHalfWidth;
        this.dialogTop = this.bannerHeight / 2.0F - this.dialogHalfHeight / 2.0F;
        this.dialogRight = this.bannerWidth / 2.0F + this.dialogHalfWidth;
        this.dialogBottom = this.bannerHeight / 2.0F + this.dialogHalfHeight / 2.0F;
        this.choiceLeft = this.game.originX
                + this.game.screenWidth / 2.0F - this.unitWidth * 4F;
        this.choiceTop = this.infoTop;
        this.choiceRight = this.choiceLeft + 8F * this.unitWidth;
        this.choiceBottom = (float) (this.choiceTop + 3.6D * this.unitHeight);
        // The gate box spans from 6.5 units left of the screen center to 4.5 units right of it.
        this.gateLeft = (float) (this.game.originX
                + this.game.screenWidth / 2.0F - 6.5D * this.unitWidth);
        this.gateTop = (float) (this.panelTop - 0.5D * this.unitHeight);
        this.gateRight = this.gateLeft + 11.0F * this.unitWidth;
        this.gateBottom = this.gateTop + this.unitHeight * 4.0F;
        // The area covers the middle two thirds of the screen width. Its top and bottom insets are
        // 6 unscaled pixels.
        this.areaLeft = this.game.originX + this.game.screenWidth / 6.0F;
        this.areaRight = this.game.originX + this.game.screenWidth * 5F / 6.0F;
        this.areaTop = this.bannerY + 6F;
        this.areaBottom = this.bannerY + this.bannerHeight - 6F;
        this.expandedLogX = this.areaLeft + 3F;
        this.expandedLogY = this.areaTop + this.unitHeight - 4F;
        this.boardLeft2 = this.bannerX + 10.0F * this.widthScale;
        this.boardTop = this.bannerY + 45.0F * this.heightScale;
        this.boardRight = this.bannerX + this.bannerWidth - 10.0F * this.widthScale;
        this.boardBottom = this.bannerY + this.bannerHeight - 45.0F * this.heightScale;
        // Splits the inner board into nine equal columns. At 800 wide and widthScale 1: (790 - 10
        // - 10) / 9 = 85.56. The slot height keeps the AI seat's aspect ratio: 100 * 85.56 / 90 =
        // 95.06.
        this.cardSlotWidth = (this.boardRight - this.boardLeft2 - 10.0F * this.widthScale) / 9.0F;
        this.cardSlotHeight = this.baseSize * this.cardSlotWidth / this.bigCardWidth;
        this.cardSpacing = 50.0F * this.scale;
        this.cardHeight = (float) (70.4D * this.scale);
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
        // The self hit area extends 6*heightScale above the seat top. The int casts truncate
        // toward zero, so edges can shift by up to one pixel.
        this.selfRect = new Rect((int) this.boardLeft,
                (int) (this.cell1Top - 6.0F * this.heightScale), (int) this.cell1Right,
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
        // Unlike selfRect, the slot-1 entry starts 382*widthScale right of boardLeft, covering
        // only the right part of the self seat. Slots 2 to 8 repeat seatRect2 to seatRect8 as
        // separate Rect objects.
        this.seatRects[1] = new Rect(
                (int) (this.boardLeft + 382F * this.widthScale),
                (int) this.cell1Top, (int) this.cell1Right,
                (int) this.bottomEdge);
        this.seatRects[2] = new Rect((int) this.cardLeft, (int) this.slot2Top,
                (int) this.cell2Right, (int) this.cell2Bottom);
        this.seatRects[3] = new Rect((int) this.cell3Left, (int) this.slot3Top,
                (int) this.cell3Right, (int) this.cell3Bottom);
        this.seatRects[4] = new Rect((int) this.cell4Left, (int) this.slot4Top,
                (int) this.cell4Right, (int) this.cell4Bottom);
        this.seatRects[5] = new Rect((int) this.cell5Left, (int) this.slot5Top,
                (int) this.cell5Right, (int) this.cell5Bottom);
        this.seatRects[6] = new Rect((int) this.cell6Left, (int) this.slot6Top,
                (int) this.cell6Right, (int) this.cell6Bottom);
        this.seatRects[7] = new Rect((int) this.cell7Left, (int) this.slot7Top,
                (int) this.cell7Right, (int) this.cell7Bottom);
        this.seatRects[8] = new Rect((int) this.cell8Left, (int) this.slot8Top,
                (int) this.cell8Right, (int) this.cell8Bottom);
        // The bottom-right 55 x 60 corner of each seat, scaled by widthScale and heightScale.
        this.seatCornerRects[1] = new Rect((int) (this.cell1Right - 55F * this.widthScale),
                (int) (this.bottomEdge - 60F * this.heightScale),
                (int) this.cell1Right, (int) this.bottomEdge);
        this.seatCornerRects[2] = new Rect((int) (this.cell2Right - 55F * this.widthScale),
                (int) (this.cell2Bottom - 60F * this.heightScale),
                (int) this.cell2Right, (int) this.cell2Bottom);
        this.seatCornerRects[3] = new Rect((int) (this.cell3Right - 55F * this.widthScale),
                (int) (this.cell3Bottom - 60F * this.heightScale),
                (int) this.cell3Right, (int) this.cell3Bottom);
        this.seatCornerRects[4] = new Rect((int) (this.cell4Right - 55F * this.widthScale),
                (int) (this.cell4Bottom - 60F * this.heightScale),
                (int) this.cell4Right, (int) this.cell4Bottom);
        this.seatCornerRects[5] = new Rect((int) (this.cell5Right - 55F * this.widthScale),
                (int) (this.cell5Bottom - 60F * this.heightScale),
                (int) this.cell5Right, (int) this.cell5Bottom);
        this.seatCornerRects[6] = new Rect((int) (this.cell6Right - 55F * this.widthScale),
                (int) (this.cell6Bottom - 60F * this.heightScale),
                (int) this.cell6Right, (int) this.cell6Bottom);
        this.seatCornerRects[7] = new Rect((int) (this.cell7Right - 55F * this.widthScale),
                (int) (this.cell7Bottom - 60F * this.heightScale),
                (int) this.cell7Right, (int) this.cell7Bottom);
        this.seatCornerRects[8] = new Rect((int) (this.cell8Right - 55F * this.widthScale),
                (int) (this.cell8Bottom - 60F * this.heightScale),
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
        if (this.game.darkMode) {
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
        if (!this.game.darkMode) {
            this.numberPaint.setColor(-16777216);
        } else {
            this.numberPaint.setColor(-1);
        }

        this.smallYellowPaint = new Paint();
        this.smallYellowPaint.setAntiAlias(true);
        this.smallYellowPaint.setFlags(1);
        this.smallYellowPaint.setTextAlign(Paint.Align.LEFT);
        this.smallYellowPaint.setTextSize((float) (11.5D * this.widthScale));
        this.smallYellowPaint.setColor(-256);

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
        if (this.game.darkMode) {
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
        this.bigRedPaint.setTextSize(60F * this.widthScale);

        this.whiteBoldPaint = new Paint();
        this.whiteBoldPaint.setColor(-1);
        this.whiteBoldPaint.setAntiAlias(true);
        this.whiteBoldPaint.setFlags(1);
        this.whiteBoldPaint.setTextAlign(Paint.Align.CENTER);
        this.whiteBoldPaint.setFakeBoldText(true);
        this.whiteBoldPaint.setTextSize(24F * this.widthScale);

        this.modePaint = new Paint();
        this.modePaint.setColor(-256);
        this.modePaint.setAntiAlias(true);
        this.modePaint.setFlags(1);
        this.modePaint.setTextAlign(Paint.Align.LEFT);
        this.modePaint.setTextSize(16F * this.widthScale);

        this.rightYellowPaint = new Paint();
        this.rightYellowPaint.setColor(-256);
        this.rightYellowPaint.setAntiAlias(true);
        this.rightYellowPaint.setFlags(1);
        this.rightYellowPaint.setTextAlign(Paint.Align.RIGHT);
        this.rightYellowPaint.setTextSize(16F * this.widthScale);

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
        if (this.game.darkMode) {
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
        this.whiteSmallPaint.setTextSize(12.0F * this.scale);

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
        if (this.game.darkMode) {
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
        boolean isDark = this.game.darkMode;
        this.paintWhiteMedium.setColor(-1);
        this.paintWhiteMedium.setAntiAlias(true);
        this.paintWhiteMedium.setFlags(1);
        this.paintWhiteMedium.setTextAlign(Paint.Align.CENTER);
        this.paintWhiteMedium.setFakeBoldText(false);
        this.paintWhiteMedium.setTextSize(this.mediumTextSize);

        this.paintWhiteMedium2 = new Paint();
        boolean isDark2 = this.game.darkMode;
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
                25F * this.scale, 22F * this.scale);
        this.playerAreaBitmap = this.game.loadAssetBitmap("vp1qu.png", 112F * this.scale,
                88F * this.scale);
        this.aiAreaBitmap = this.game.loadAssetBitmap("vaiqu.png", this.bigCardWidth,
                this.baseSize);

        this.okButton = createButtonBitmap("bok.png", true,
                40F * this.widthScale, 32F * this.heightScale);
        this.cancelButton = createButtonBitmap("bcancel.png", true,
                40F * this.widthScale, 32F * this.heightScale);
        this.endButton = createButtonBitmap("bend.png", true,
                40F * this.widthScale, 32F * this.heightScale);
        this.okButton2 = createButtonBitmap("bok2.png", false,
                40F * this.widthScale, 32F * this.heightScale);
        this.cancelButton2 = createButtonBitmap("bcancel2.png", false,
                40F * this.widthScale, 32F * this.heightScale);
        this.endButton2 = createButtonBitmap("bend2.png", false,
                40F * this.widthScale, 32F * this.heightScale);
        this.smallOkButton2 = createButtonBitmap("bok.png", true,
                43F * this.scale, 20F * this.scale);
        this.smallOkButton = createButtonBitmap("bok.png", true,
                43F * this.scale, 20F * this.scale);
        this.smallCancelButton = createButtonBitmap("bcancel.png", true,
                43F * this.scale, 20F * this.scale);

        // The three tall skill bitmaps span the full skill strip (2 * skillHalfHeight). The four
        // others span half of it.
        this.tallSkillBitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight * 2F);
        this.tallSkillBitmap2 = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight * 2F);
        this.tallSkillBitmap3 = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight * 2F);

        this.skillBitmap = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight);
        this.skillBitmap2 = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight);
        this.skillBitmap3 = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight);
        this.skillBitmap4 = this.game.loadAssetBitmap("vjineng.png", 25F
                * this.scale, this.skillHalfHeight);

        // Role icons draw their glyph with rolePaint, so these calls must follow rolePaint's setup
        // above.
        this.background3 = this.drawCardImage("主",
                "vzhu.png", this.scale * 18.0F, this.scale * 23.8F, this.rolePaint);
        this.loyalIcon = this.drawCardImage("忠", "vzhong.png",
                this.scale * 18.0F, this.scale * 23.8F, this.rolePaint);
        this.traitorIcon = this.drawCardImage("内", "vnei.png",
                this.scale * 18.0F, this.scale * 23.8F, this.rolePaint);
        this.rebelIcon = this.drawCardImage("反", "vfan.png",
                this.scale * 18.0F, this.scale * 23.8F, this.rolePaint);
        this.unknownRoleIcon = this.drawCardImage("？", "vwei.png",
                this.scale * 18.0F, this.scale * 23.8F, this.rolePaint);
        this.healthIcon = this.loadIcon(1, "vtili.png", 12F * this.scale,
                11F * this.scale);
        this.healthIcon2 = this.loadIcon(2, "vtili2.png", 12F * this.scale,
                11F * this.scale);
        this.healthIcon3 = this.loadIcon(3, "vtili3.png", 20F * this.scale,
                28F * this.scale);
        this.redPeachBitmap = this.game.loadResourceBitmap(2130837596, 14F * this.scale, 14F * this.scale);
        this.blackPeachBitmap = this.game.loadResourceBitmap(2130837595, 14F * this.scale, 14F * this.scale);
        this.diamondBitmap = this.game.loadResourceBitmap(2130837594, 14F * this.scale, 14F * this.scale);
        this.defaultIcon = this.game.loadResourceBitmap(2130837606, 14F * this.scale, 14F * this.scale);

        this.selfOverlay = this.game.loadResourceBitmap(2130837614, this.bigCardWidth, this.currentSize);
        this.attackIcon = this.game.loadResourceBitmap(2130837617, this.bigCardWidth, this.currentSize);
        this.selfOverlay2 = this.game.loadResourceBitmap(2130837616, this.bigCardWidth, this.currentSize);
        this.selfOverlay3 = this.game.loadResourceBitmap(2130837615, this.bigCardWidth, this.currentSize);
        this.aiOverlay = this.game.loadResourceBitmap(2130837614, this.bigCardWidth, this.baseSize);
        this.aiAttackIcon = this.game.loadResourceBitmap(2130837617, this.bigCardWidth, this.baseSize);
        this.aiOverlay2 = this.game.loadResourceBitmap(2130837616, this.bigCardWidth, this.baseSize);
        this.aiOverlay3 = this.game.loadResourceBitmap(2130837615, this.bigCardWidth, this.baseSize);

        // Needs labelPaint and closeWidth/closeHeight, so it must come after both are set.
        this.interceptButton = this.drawCardImage("截", "bcappic.png", this.closeWidth, this.closeHeight, this.labelPaint);
        this.background2 = this.game.loadAssetBitmap("vzongzi.png", 38F * this.scale, 38F * this.scale);
        this.portraitBitmap = this.game.loadResourceBitmap(2130837569, 50F * this.scale, (float) (70.4D * this.scale));

        this.aiCardBackground = this.game.loadResourceBitmap(2130837593, this.bigCardWidth, this.baseSize);
        this.playerCardBackground = this.game.loadResourceBitmap(2130837593, this.bigCardWidth, this.currentSize);
        this.markBitmap = this.game.loadResourceBitmap(2130837519, 60F * this.scale, 48F * this.scale);

        this.windIcon = this.game.loadResourceBitmap(2130837562, 220F * this.widthScale, 72F * this.heightScale);
        this.fogIcon = this.game.loadResourceBitmap(2130837561, 220F * this.widthScale, 72F * this.heightScale);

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
}
