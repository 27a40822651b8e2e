/*
 * Builds a full-screen data-centre view whose content lives mostly in sibling widgets on
 * game.rootLayout; onDraw paints only the background and frame. The constructor derives every
 * position and size from the game's scale factors and offsets, pre-renders the tab and button
 * bitmaps, creates the widgets through game's factory methods, wires click listeners and then
 * shows page 0. The field page selects one of five screens: 0 intro, 1 account, 2 stats, 3 rank
 * and 4 VIP. refreshPage switches screens by toggling widget groups and ends with drawTitle. On
 * page 1, selectAccountMode stores a sub-mode in subMode, which drawTitle and confirmAccount read
 * later. drawStatsPanel renders statsBitmap, and page 2 and shareStats reuse it, so it must run
 * before either.
 */
package excel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import excel.game.GameData;

/**
 * 数据中心页面
 */
public final class ExcelMenuView extends View {
	/**
	 * Supplies the scale factors, the layout root, the widget factories and every user counter and
	 * ranking read by this view.
	 */
	ExcelSGS game;

	/**
	 * The menu buttons are stacked at menuX, 38 scaled units apart; shareStats redraws the first
	 * four from the same resource images.
	 */
	ImageButton menuButton1 = null;
	ImageButton menuButton2 = null;
	ImageButton menuButton3 = null;
	ImageButton menuButton4 = null;
	ImageButton menuButton5 = null;

	/**
	 * These two buttons are visible only on page 2; every other branch of refreshPage hides them.
	 */
	ImageButton scrollUpButton = null;
	ImageButton scrollDownButton = null;

	/**
	 * The five rank tabs are created without images; refreshPage page 3 gives each its on or off
	 * bitmap.
	 */
	ImageButton rankTab1 = null;
	ImageButton rankTab2 = null;
	ImageButton rankTab3 = null;
	ImageButton rankTab4 = null;
	ImageButton rankTab5 = null;
	/**
	 * confirmButton and signedInButton share one rectangle; in sign-in mode exactly one of them is
	 * visible.
	 */
	ImageButton confirmButton = null;
	ImageButton signedInButton = null;

	/**
	 * registerTab and signInTab share one spot. The constructor hides one of them based on whether
	 * game.userName is empty.
	 */
	ImageButton registerTab = null;
	ImageButton signInTab = null;
	ImageButton loginTab = null;
	ImageButton resetTab = null;

	/**
	 * The scroll view holds contentLayout, which stacks rankView above infoText. Pages 0 and 4
	 * show the text and page 3 shows the table by setting the other child to GONE.
	 */
	ScrollView scrollView = null;
	LinearLayout contentLayout = null;
	TextView infoText = null;
	ImageView backgroundView = null;
	/**
	 * Holds the ten-row ranking table bitmap built in refreshPage page 3.
	 */
	ImageView rankView = null;
	/**
	 * titleView is the strip above the info box, redrawn by drawTitle. panelView is the one-line
	 * strip below the box.
	 */
	ImageView titleView = null;
	ImageView panelView = null;

	EditText nameInput = null;
	TextView nameLabel = null;

	EditText passwordInput = null;
	TextView passwordLabel = null;
	TextView hintText = null;

	// 0-intro, 1-account, 2-stats, 3-rank, 4-vip
	public int page = 0;
	/**
	 * The index is 1-based from 1 to 5; refreshPage subtracts one to index game.rankScores and
	 * game.rankNames.
	 */
	public int rankIndex = 0;
	/**
	 * The sub-mode is 1 register, 2 sign-in, 3 login or 4 reset password, as set by
	 * selectAccountMode. It stays 0 until page 1 is first shown.
	 */
	public int subMode = 0;
	/**
	 * Set only in the constructor, when game.userName is non-empty. It decides whether
	 * setAccountVisibility toggles registerTab or signInTab.
	 */
	boolean loggedIn = false;
	/**
	 * Header of the score column in the page 3 title; set to the experience label at construction.
	 */
	String rankTitle = "";

	/**
	 * Copied once from game in the constructor; every layout value below is originX/originY plus a
	 * base-unit offset times scaleX/scaleY.
	 */
	float originY = 0;
	float originX = 0;
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	float iconScale = 1.0f;

	/**
	 * The frame's width and height start as base units (346 by 125) and are multiplied by the
	 * scales in the constructor. The constructor must run exactly once per instance for the size
	 * to be right.
	 */
	float bitmapX = 0;
	float bitmapY = 0;
	float bitmapWidth = 346;
	float bitmapHeight = 125;

	float rowHeight = 0;
	/**
	 * Added to every row's vertical centre in drawStatsPanel. A nonzero value shifts all rows
	 * together, and rows pushed outside the bitmap are clipped.
	 */
	float scrollOffset = 0;

	/**
	 * Column x positions inside the stats bitmap, in pixels. With scaleX 1 they are labelX 5,
	 * valueX 79, rankLabelX 165 and rightValueX 239.
	 */
	float labelX = 0;
	float valueX = 0;
	float rankLabelX = 0;
	float rightValueX = 0;
	/**
	 * Size of both panelBitmap and statsBitmap, and of backgroundView, which shows one of them.
	 */
	float panelWidth = 0;
	float panelHeight = 0;
	float statsImageX = 0;
	float statsImageY = 0;
	/**
	 * Top edges of the five menu buttons. With scaleY 1 and originY 0 they are 100, 138, 176, 214
	 * and 252.
	 */
	float menuY1 = 0;
	float menuY2 = 0;
	float menuY3 = 0;
	float menuY4 = 0;
	float menuY5 = 0;
	float rankTabX1 = 0;
	float rankTabX2 = 0;
	float rankTabX3 = 0;
	float rankTabX4 = 0;
	float rankTabX5 = 0;
	/**
	 * Column x shared by the four account-mode tabs, which differ only in their y values below.
	 */
	float modeTabX = 0;
	float modeTabWidth = 0;
	float registerTabY = 0;
	float loginTabY = 0;
	float resetTabY = 0;
	float signInTabY = 0;
	float menuButtonWidth = 0;
	float menuButtonHeight = 0;
	float menuX = 0;
	float rankTabY = 0;
	float rankTabWidth = 0;
	float rankTabHeight = 0;
	/**
	 * The info box stack runs top to bottom: a title strip of titleHeight at inputY, the scrolling
	 * info box of infoHeight from infoY, then a content strip of contentHeight from infoBottomY.
	 */
	float inputY = 0;
	float inputX = 0;
	float inputWidth = 0;
	float titleHeight = 0;
	float contentWidth = 0;
	float infoHeight = 0;
	float infoX = 0;
	float infoY = 0;
	float lineHeight = 0;
	float infoBottomY = 0;
	float panelX = 0;
	float panelContentWidth = 0;
	/**
	 * Height of the strip under the info box; equal to lineHeight, so it holds one line of text.
	 */
	float contentHeight = 0;
	float nameLabelX = 0;
	float nameLabelY = 0;
	float nameLabelWidth = 0;
	float nameLabelHeight = 0;
	/**
	 * The account form has the name input at nameInput*, the password input directly below it, and
	 * the hint text below that. The labels sit to the left of the inputs.
	 */
	float nameInputX = 0;
	float nameInputY = 0;
	float nameInputWidth = 0;
	float nameInputHeight = 0;
	float passwordLabelX = 0;
	float passwordLabelY = 0;
	float passwordLabelWidth = 0;
	float passwordLabelHeight = 0;
	float passwordInputX = 0;
	float passwordInputY = 0;
	float passwordInputWidth = 0;
	float passwordInputHeight = 0;
	float hintX = 0;
	float hintY = 0;
	float hintWidth = 0;
	float hintHeight = 0;
	/**
	 * The confirm button's rectangle, also used for signedInButton.
	 */
	float confirmX = 0;
	float confirmY = 0;
	float confirmWidth = 0;
	float confirmHeight = 0;
	/**
	 * Plain text with CRLF breaks; set on infoText for page 0.
	 */
	String ruleText = "*、请勿限制E杀权限，请勿篡改E杀！！\r\n1、同步数据：将本地数据与服务器数据同步，让数据最新，永不丢失！\r\n2、设备签到：将本地数据上传给服务器，保存游戏数据，永不丢失！\r\n3、用户注册：注册一个响亮的名字，永久保存您的游戏数据！\r\n4、用户登录：登录数据中心，下载服务器的统计数据，继续征战！\r\n5、重置密码：忘记密码了？重置一个，别再忘记^_^！\r\n6、排行榜：看看咱的成绩排在第几位吧！\r\n";
	/**
	 * HTML parsed with Html.fromHtml on page 4. The text is chosen by game.stage: at most 0 uses
	 * Level0, 1 uses Level1, 2 uses Level2, anything higher uses Level3.
	 */
	String vipTextLevel0 = "<FONT color=red>【VIP1权限】(未达成)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP武将、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(未达成)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(未达成)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>";
	String vipTextLevel1 = "<FONT color=red>【VIP1权限】(已拥有)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(未达成)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(未达成)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>";
	String vipTextLevel2 = "<FONT color=red>【VIP1权限】(已拥有)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(已拥有)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(未达成)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>";
	String vipTextLevel3 = "<FONT color=red>【VIP1权限】(已拥有)</Font><br><FONT color=black>200积分或捐助2元，即可开启所有一将、SP、神将等标准武将，炼狱KOF模式。</Font><br><FONT color=red>【VIP2权限】(已拥有)</Font><br><FONT color=black>500积分或捐助5元，可开启新将双将、无尽炼狱KOF(需联网激活)。</Font><br><FONT color=red>【VIP3权限】(已拥有)</Font><br><FONT color=black>1000积分或捐助10元，可开启特殊武将(张宝、曹昂等)。</Font><br><FONT color=red>【更高权限】</Font><br><FONT color=black>更多积分，更多精彩，您将能优先体验最新武将、功能或模式，并有机会成为SVIP，拥有最高权限！</Font><br><FONT color=red>注*:E杀是单机游戏，不强制联网，无法避免账户分享带来的不良影响，所以积分/权限是与手机设备绑定，无法与账户/用户名绑定。<br>注*:请不要限制E杀应用权限，篡改E杀数据和程序，不要轻易刷机，以免无法识别设备，无法正常激活您的权限。</Font>";
	/**
	 * The hint shown under the inputs for each account sub-mode, set by selectAccountMode.
	 */
	private final String registerHintText = "1、注册一个独一无二的名字，永久保存您的游戏数据，并可参与排行榜！\r\n2、可以用您的用户名和密码在其他安卓设备登录，继续征战！\r\n3、如果您已经注册过，请直接登录。";
	private final String signInHintText = "1、签到不需要输入用户名和密码；\r\n2、向服务器签到，获取服务器最新信息，每日一签^_^";
	private final String loginHintText = "1、登录您的账户，获取服务器的统计数据，覆盖本地，继续征战！\r\n2、切换用户登录前，请记得同步数据，以免丢失！";
	private final String resetHintText = "1、如果您尚未设置用户密码或忘记密码了，可以重置密码；\r\n2、输入的用户名的最后一次成功登录必须是本设备。";

	/**
	 * Rendered by drawStatsPanel and null until it first runs. Page 2 uses it as the background
	 * image and shareStats draws it into the screenshot.
	 */
	Bitmap statsBitmap;
	/**
	 * Decoded at the scaled frame size in the constructor and drawn by drawBackground only when
	 * game.backgroundBitmap exists.
	 */
	Bitmap frameBitmap;
	/**
	 * Each tab and button has an on and an off bitmap, rendered once by createLabelBitmap, so
	 * switching a tab only swaps images.
	 */
	Bitmap expTabOn;
	Bitmap expTabOff;
	Bitmap winTabOn;
	Bitmap winTabOff;
	Bitmap loyalTabOn;
	Bitmap loyalTabOff;
	Bitmap innerTabOn;
	Bitmap innerTabOff;
	Bitmap rebelTabOn;
	Bitmap rebelTabOff;
	Bitmap confirmOn;
	Bitmap confirmOff;
	Bitmap signedInBitmap;
	Bitmap registerOn;
	Bitmap registerOff;
	Bitmap signInOn;
	Bitmap signInOff;
	Bitmap loginOn;
	Bitmap loginOff;
	Bitmap resetOn;
	Bitmap resetOff;
	/**
	 * Three rounded green outlines (title strip, info box, content strip) used as backgroundView's
	 * image on pages 0, 1, 3 and 4.
	 */
	Bitmap panelBitmap;

	/**
	 * Green stroke used for the three outlines in panelBitmap.
	 */
	Paint borderPaint = null;
	Paint redLeftTextPaint;//文字
	Paint centerTextPaint;//文字
	Paint redCenterTextPaint;//文字
	Paint whiteTextPaint;//文字
	/**
	 * labelPaint (black) and valuePaint (dark red) are left-aligned and sized by scaleX, unlike
	 * the other text paints, which use scaleY.
	 */
	Paint labelPaint;//文字
	Paint valuePaint;//文字
	/**
	 * Shared by createLabelBitmap, which changes its colour several times, so the red set here
	 * does not survive the first label.
	 */
	Paint fillPaint;//填充
	/**
	 * One-pixel dark red stroke for the ranking table grid.
	 */
	Paint linePaint;
	
	/**
	 * 数据中心页面
	 * @param context
	 * @param g
	 */
	public ExcelMenuView(Context context, ExcelSGS g) {
		// Adding this view to rootLayout before any widget puts it first in drawing order, so the
		// widgets added later draw on top of its background.
		super(context);
		game = g;
		game.rootLayout.addView(this);

		scaleX = game.scaleX;
		scaleY = game.scaleY;
		iconScale = game.iconScale;
		originY = game.offsetY;
		originX = game.offsetX;

		// Example: with scaleX 2, scaleY 2 and a zero origin, the frame sits at (320, 4) and
		// measures 692 by 250.
		bitmapX = originX + 160 * scaleX;
		bitmapY = originY + 2 * scaleY;
		bitmapWidth *= scaleX;
		bitmapHeight *= scaleY;
		// Buttons are 35 units tall at a 38-unit pitch, which leaves a 3-unit gap between them.
		menuButtonWidth = 110 * scaleX;
		menuButtonHeight = scaleY * 35;
		menuX = originX + 40 * scaleX;
		menuY1 = originY + 100 * scaleY;
		menuY2 = menuY1 + 38 * scaleY;
		menuY3 = menuY2 + 38 * scaleY;
		menuY4 = menuY3 + 38 * scaleY;
		menuY5 = menuY4 + 38 * scaleY;
		// The register and sign-in tabs share the top row because only one of them is ever shown.
		// The login and reset tabs follow at 45-unit steps.
		modeTabX = originX + 420 * scaleX;
		registerTabY = originY + 120 * scaleY;
		modeTabWidth = 45 * scaleX;
		signInTabY = registerTabY;
		loginTabY = registerTabY + 45*scaleY;
		resetTabY = loginTabY + 45*scaleY;
		rowHeight = 26 * scaleY;
		rankTabWidth = 50 * scaleX;
		rankTabHeight = 30 * scaleY;
		// The rank tabs are 50 units wide at a 58-unit pitch, so the fifth starts at 170 + 4·58 =
		// 402 units.
		rankTabY = originY + 285 * scaleY;
		rankTabX1 = originX + 170 * scaleX;
		rankTabX2 = rankTabX1 + 58 * scaleX;
		rankTabX3 = rankTabX2 + 58 * scaleX;
		rankTabX4 = rankTabX3 + 58 * scaleX;
		rankTabX5 = rankTabX4 + 58 * scaleX;
		lineHeight = 26 * scaleY;
		// With scaleY 1 and originY 0, the title strip starts at 85, the info box at 113 and the
		// bottom strip at 253. panelHeight is 28 + 140 + 26 + 50 = 244.
		inputX = originX + 168 * scaleX;
		inputY = originY + 85 * scaleY;
		inputWidth = 282 * scaleX;
		titleHeight = 28 * scaleY;
		contentWidth = inputWidth;
		infoHeight = 140 * scaleY;
		infoX = inputX;
		infoY = inputY + titleHeight;
		panelX = infoX;
		infoBottomY = infoY + infoHeight;
		panelContentWidth = contentWidth;
		contentHeight = lineHeight;
		// backgroundView is placed at this point, 16 units left and 10 units above inputX/inputY,
		// so the outlines frame the title, info and strip views.
		statsImageX = originX + 152 * scaleX;
		statsImageY = originY + 75 * scaleY;
		panelWidth = contentWidth + 40 * scaleX;
		panelHeight = titleHeight + infoHeight + contentHeight + 50 * scaleY;
		scrollOffset = 0;
		// Example with scaleX 1: labels at 5, values at 79, right-hand labels at 165 and
		// right-hand values at 239.
		labelX = 5 * scaleX;
		valueX = labelX + 74 * scaleX;
		rankLabelX = labelX + 160 * scaleX;
		rightValueX = rankLabelX + 74 * scaleX;
		nameLabelX = originX + 160 * scaleX;
		nameLabelY = originY + 115 * scaleY;
		nameLabelWidth = 110 * scaleX;
		nameLabelHeight = 30 * scaleY;
		nameInputX = originX + 210 * scaleX;
		nameInputY = originY + 110 * scaleY;
		nameInputWidth = 196 * scaleX;
		nameInputHeight = 40 * scaleY;
		passwordInputX = nameInputX;
		// The password input starts right under the name input. Its label is 3 units lower so the
		// text lines up with the field.
		passwordInputY = nameInputY + nameInputHeight;
		passwordInputWidth = 90 * scaleX;
		passwordInputHeight = nameInputHeight;
		passwordLabelX = nameLabelX;
		passwordLabelY = passwordInputY + 3 * scaleY;
		passwordLabelWidth = nameLabelWidth;
		passwordLabelHeight = nameLabelHeight;
		hintX = nameLabelX;
		// The hint starts one label height plus 10 units below the top of the password input.
		hintY = passwordInputY + nameLabelHeight + 10 * scaleY;
		hintWidth = 260 * scaleX;
		hintHeight = 100 * scaleY;
		confirmX = originX + 325 * scaleX;
		confirmY = originY + 152 * scaleY;
		confirmWidth = 60 * scaleX;
		confirmHeight = 35 * scaleY;

		frameBitmap = game.loadResourceBitmap(2130837601, bitmapWidth, bitmapHeight);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFF00FF00);

		// Blue centre-aligned paint for titles and one-line strips.
		centerTextPaint = new Paint();//字体画笔
		centerTextPaint.setColor(0xFF0000FF);
		centerTextPaint.setAntiAlias(true);
		centerTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		centerTextPaint.setTextAlign(Paint.Align.CENTER);
		centerTextPaint.setFakeBoldText(false);
		centerTextPaint.setTextSize(18*scaleY);
		
		// Red centred and red left-aligned paints; refreshPage uses them for the ranking numbers
		// and names.
		redCenterTextPaint = new Paint();//字体画笔
		redCenterTextPaint.setColor(0xFFFF0000);
		redCenterTextPaint.setAntiAlias(true);
		redCenterTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		redCenterTextPaint.setTextAlign(Paint.Align.CENTER);
		redCenterTextPaint.setFakeBoldText(false);
		redCenterTextPaint.setTextSize(18*scaleY);
		
		redLeftTextPaint = new Paint();//字体画笔
		redLeftTextPaint.setColor(0xFFFF0000);
		redLeftTextPaint.setAntiAlias(true);
		redLeftTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		redLeftTextPaint.setTextAlign(Paint.Align.LEFT);
		redLeftTextPaint.setFakeBoldText(false);
		redLeftTextPaint.setTextSize(18*scaleY);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(1.0f);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFF990000);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFF0000);

		// White centred text for labels drawn onto tab bitmaps by createLabelBitmap. It must exist
		// before the createLabelBitmap calls below.
		whiteTextPaint = new Paint();
		whiteTextPaint.setColor(0xFFFFFFFF);
		whiteTextPaint.setAntiAlias(true);
		whiteTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		whiteTextPaint.setTextAlign(Paint.Align.CENTER);
		whiteTextPaint.setFakeBoldText(false);
		whiteTextPaint.setTextSize(14 * scaleY);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTextSize(17 * scaleX);
		labelPaint.setColor(Color.BLACK);

		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.LEFT);
		valuePaint.setTextSize(17 * scaleX);
		valuePaint.setColor(0xFF990000);

		// backgroundView later shows panelBitmap or statsBitmap depending on the page; it starts
		// empty.
		backgroundView = game.createImageView(panelWidth, panelHeight, statsImageX, statsImageY);
		expTabOn = createLabelBitmap("经验榜", true, rankTabWidth, rankTabHeight);
		expTabOff = createLabelBitmap("经验榜", false, rankTabWidth, rankTabHeight);
		winTabOn = createLabelBitmap("主胜数", true, rankTabWidth, rankTabHeight);
		winTabOff = createLabelBitmap("主胜数", false, rankTabWidth, rankTabHeight);
		loyalTabOn = createLabelBitmap("忠胜数", true, rankTabWidth, rankTabHeight);
		loyalTabOff = createLabelBitmap("忠胜数", false, rankTabWidth, rankTabHeight);
		innerTabOn = createLabelBitmap("内胜数", true, rankTabWidth, rankTabHeight);
		innerTabOff = createLabelBitmap("内胜数", false, rankTabWidth, rankTabHeight);
		rebelTabOn = createLabelBitmap("反胜数", true, rankTabWidth, rankTabHeight);
		rebelTabOff = createLabelBitmap("反胜数", false, rankTabWidth, rankTabHeight);
		confirmOn = createLabelBitmap("确认", true, confirmWidth, confirmHeight);
		confirmOff = createLabelBitmap("确认", false, confirmWidth, confirmHeight);
		// The already-signed-in state reuses the inactive grey style.
		signedInBitmap = createLabelBitmap("已签到", false, confirmWidth, confirmHeight);
		registerOn = createLabelBitmap("注册", true, modeTabWidth, rankTabHeight);
		registerOff = createLabelBitmap("注册", false, modeTabWidth, rankTabHeight);
		signInOn = createLabelBitmap("签到", true, modeTabWidth, rankTabHeight);
		signInOff = createLabelBitmap("签到", false, modeTabWidth, rankTabHeight);
		loginOn = createLabelBitmap("登录", true, modeTabWidth, rankTabHeight);
		loginOff = createLabelBitmap("登录", false, modeTabWidth, rankTabHeight);
		resetOn = createLabelBitmap("改密", true, modeTabWidth, rankTabHeight);
		resetOff = createLabelBitmap("改密", false, modeTabWidth, rankTabHeight);

		// These locals hold the panel size, not the frame size held by the fields of the same
		// name.
		int bitmapWidth = (int) panelWidth;
		int bitmapHeight = (int) panelHeight;
		// Outlines start 5·scaleY from the top. The title and bottom strips are inset 10 px on
		// each side, while the info box spans nearly the full width. Corner radii of 20 px are not
		// scaled.
		float topY = 5 * scaleY;
		Bitmap panelBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(panelBitmap);
		RectF rectF = new RectF(10, topY, panelWidth-10, topY + titleHeight);
		canvas.drawRoundRect(rectF, 20, 20, borderPaint);
		rectF = new RectF(0, topY + titleHeight, panelWidth-2, topY + titleHeight+infoHeight);
		canvas.drawRoundRect(rectF, 20, 20, borderPaint);
		rectF = new RectF(10, topY + titleHeight + infoHeight, panelWidth-10, topY + titleHeight + infoHeight + contentHeight);
		canvas.drawRoundRect(rectF, 20, 20, borderPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// The local bitmap is stored in the field so refreshPage can assign it to backgroundView.
		this.panelBitmap = panelBitmap;


		// statsBitmap must exist before page 2 or shareStats can use it.
		drawStatsPanel();
		menuButton1 = game.createImageButton(2130837510, menuButtonWidth, menuButtonHeight, menuX, menuY1);
		menuButton2 = game.createImageButton(2130837507, menuButtonWidth, menuButtonHeight, menuX, menuY2);
		menuButton3 = game.createImageButton(2130837509, menuButtonWidth, menuButtonHeight, menuX, menuY3);
		menuButton4 = game.createImageButton(2130837508, menuButtonWidth, menuButtonHeight, menuX, menuY4);
		menuButton5 = game.createImageButton(2130837506, menuButtonWidth, menuButtonHeight, menuX, menuY5);
		// The two navigation buttons scale with iconScale and anchor to the bottom-right corner. x
		// leaves a 10·iconScale margin, the lower button's top is 1.5 heights above the bottom,
		// and the upper button sits one height plus 5·iconScale above that.
		float navW = 33.913044f * iconScale;
		float navH = 50.434784f * iconScale;
		float navX = game.screenWidth - navW - 10 * iconScale;
		float navY2 = game.screenHeight - 1.5f * navH;
		float navY1 = navY2 - navH - 5 * iconScale;
		scrollUpButton = game.createImageButton(2130837512, navW, navH, navX, navY1);
		scrollDownButton = game.createImageButton(2130837504, navW, navH, navX, navY2);
		rankTab1 = game.createImageButton(rankTabWidth, rankTabHeight, rankTabX1, rankTabY);
		rankTab2 = game.createImageButton(rankTabWidth, rankTabHeight, rankTabX2, rankTabY);
		rankTab3 = game.createImageButton(rankTabWidth, rankTabHeight, rankTabX3, rankTabY);
		rankTab4 = game.createImageButton(rankTabWidth, rankTabHeight, rankTabX4, rankTabY);
		rankTab5 = game.createImageButton(rankTabWidth, rankTabHeight, rankTabX5, rankTabY);
		registerTab = game.createImageButton(modeTabWidth, rankTabHeight, modeTabX, registerTabY);
		signInTab = game.createImageButton(modeTabWidth, rankTabHeight, modeTabX, signInTabY);
		loginTab = game.createImageButton(modeTabWidth, rankTabHeight, modeTabX, loginTabY);
		resetTab = game.createImageButton(modeTabWidth, rankTabHeight, modeTabX, resetTabY);
		// The register tab starts highlighted; selectAccountMode resets all four images whenever
		// page 1 opens.
		setTabImage(registerTab, true, registerOn, registerOff);
		setTabImage(signInTab, false, signInOn, signInOff);
		setTabImage(loginTab, false, loginOn, loginOff);
		setTabImage(resetTab, false, resetOn, resetOff);
		confirmButton = game.createImageButton(confirmWidth, confirmHeight, confirmX, confirmY);
		signedInButton = game.createImageButton(confirmWidth, confirmHeight, confirmX, confirmY);
		confirmButton.setImageBitmap(confirmOn);
		signedInButton.setImageBitmap(signedInBitmap);
		titleView = game.createImageView(inputWidth, titleHeight, inputX, inputY);
		panelView = game.createImageView(panelContentWidth, contentHeight, panelX, infoBottomY);
		nameLabel = game.createTextView(Color.RED, nameLabelWidth, nameLabelHeight, nameLabelX, nameLabelY);
		nameInput = game.createEditText(nameInputWidth, nameInputHeight, nameInputX, nameInputY);
		passwordLabel = game.createTextView(Color.RED, passwordLabelWidth, passwordLabelHeight, passwordLabelX, passwordLabelY);
		passwordInput = game.createEditText(passwordInputWidth, passwordInputHeight, passwordInputX, passwordInputY);
		hintText = game.createTextView(Color.BLUE, hintWidth, hintHeight, hintX, hintY);
		nameLabel.setText("用户名:");
		passwordLabel.setText("密码:");

		// Only one of registerTab or signInTab is reachable afterwards, because
		// setAccountVisibility toggles just the one matching loggedIn.
		if(game.userName.equals("")){
			signInTab.setVisibility(View.INVISIBLE);
		}else{
			registerTab.setVisibility(View.INVISIBLE);
			loggedIn = true;
		}

		// Places the scroll view exactly over the info box, below the title strip.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams((int) contentWidth, (int) infoHeight, (int) infoX, (int) infoY);
		infoText = new TextView(game);
		// Text size 18 is in scaled pixels and does not use scaleX/scaleY, unlike the drawn text.
		infoText.setTextSize(18);
		infoText.setTextColor(Color.RED);
		infoText.setGravity(Gravity.LEFT);
		infoText.setText(ruleText);
		scrollView = new ScrollView(game);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(false);
		scrollView.setVisibility(VISIBLE);
		contentLayout = new LinearLayout(game);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		rankView = new ImageView(game);
		rankView.setAdjustViewBounds(true);
		contentLayout.addView(rankView);
		contentLayout.addView(infoText);
		scrollView.addView(contentLayout);
		game.rootLayout.addView(scrollView, layoutParams);
		// Starts on the intro page with the first ranking preselected. refreshPage then hides
		// every widget that page 0 does not use.
		page = 0;
		rankIndex = 1;
		rankTitle = "经验榜";
		refreshPage();
		//设置点击事件
		confirmButton.setOnClickListener(new ActionClickListener(this));
		menuButton1.setOnClickListener(new ChoiceOneClickListener(this));
		menuButton3.setOnClickListener(new RegisterClickListener(this));
		scrollUpButton.setOnClickListener(new SyncDataClickListener(this));
		menuButton2.setOnClickListener(new ChoiceTwoClickListener(this));
		menuButton4.setOnClickListener(new ChoiceFourClickListener(this));
		menuButton5.setOnClickListener(new ChoiceZeroClickListener(this));
		scrollDownButton.setOnClickListener(new ActionClickListener2(this));
		rankTab1.setOnClickListener(new ExperienceRankClickListener(this));
		rankTab2.setOnClickListener(new LordWinListener(this));
		rankTab3.setOnClickListener(new ModeThreeClickListener(this));
		rankTab4.setOnClickListener(new ModeFourClickListener(this));
		rankTab5.setOnClickListener(new ModeFiveClickListener(this));
		registerTab.setOnClickListener(new Option1ClickListener(this));
		signInTab.setOnClickListener(new Option2ClickListener(this));
		loginTab.setOnClickListener(new Option3ClickListener(this));
		resetTab.setOnClickListener(new Option4ClickListener(this));

		// Shown once at construction when the user has a name but no password.
		if(!game.userName.equals("") && game.userPassword.equals("")){
			game.showMessage(game.userName + "您好，您尚未设置密码，请进入[注册登录]页面进行密码重置，谢谢");
		}

	}

	/**
	 * Draws three nested round rectangles: a dark red base, a white inset 1–2 px inside it as a
	 * border, and a fill inset further, orange-brown when active and translucent grey otherwise.
	 * The label is centred in white on top. Example: for 50 by 30 the fill spans (2, 4) to (47,
	 * 28).
	 */
	private Bitmap createLabelBitmap(String label, boolean active, float width, float height) {
		Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		fillPaint.setColor(0xFF990000);
		RectF rectF = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectF, 4, 4, fillPaint);
		fillPaint.setColor(Color.WHITE);
		rectF = new RectF(1, 2, width-1, height-1);
		canvas.drawRoundRect(rectF, 4, 4, fillPaint);
		if (active) {
			fillPaint.setColor(0xF0842B00);
		} else {
			fillPaint.setColor(0xA1808080);
		}
		rectF = new RectF(2, 4, width - 3, height - 2);
		canvas.drawRoundRect(rectF, 4, 4, fillPaint);
		// whiteTextPaint is centre-aligned, so the label is centred both ways on (width/2,
		// height/2).
		drawCenteredText(label, width / 2, height / 2, canvas, whiteTextPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return bitmap;
	}

	/**
	 * 画背景
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		// Black first, so any area not covered by the background bitmap stays black.
		canvas.drawColor(Color.BLACK);
		if (game.backgroundBitmap != null) {//画背景
			canvas.drawBitmap(game.backgroundBitmap, originX, originY, null);
			canvas.drawBitmap(game.overlayBitmap, game.overlayX, game.overlayY, null);
			// The night tint covers the background and overlay but is drawn before the frame, so
			// the frame stays untinted.
			if (game.nightMode) {
				canvas.drawColor(0x51006699);
			}
			canvas.drawBitmap(frameBitmap, bitmapX, bitmapY, null);
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		drawBackground(canvas);
	}

	/**
	 * Picks the active or inactive bitmap for a tab in a single call.
	 */
	private static void setTabImage(ImageButton button, boolean active, Bitmap activeBitmap, Bitmap inactiveBitmap) {
		if (active) {
			button.setImageBitmap(activeBitmap);
		} else {
			button.setImageBitmap(inactiveBitmap);
		}
	}

	/**
	 * 校验输入的用户名和密码，弹出确认对话框
	 * @param view
	 */
	static void confirmAccount(ExcelMenuView view) {
		// Both inputs are trimmed before the checks. The name must be 2 to 12 characters and the
		// password 6 to 10, counted in chars, so a two-character Chinese name passes.
		String name = view.nameInput.getText().toString().trim();
		String password = view.passwordInput.getText().toString().trim();
		if (name.length() >= 2 && name.length() <= 12) {
			if (password.length() >= 6 && password.length() <= 10) {
				String title = "";
				String message = "用户名:" + name + "\r\n密码:" + password;
				// The values are stored in game before the dialog appears, so they remain set even
				// if the user cancels.
				view.game.inputUserName = name;
				view.game.inputPassword = password;
				// Sub-modes 1, 3 and 4 add a warning line and a title. Any other sub-mode,
				// including sign-in (2), reaches default and gets an empty title and just the name
				// and password lines.
				switch (view.subMode) {
					case 1:
						message = message + "\r\n\r\n请牢记您的用户名和密码哦^_^";
						title = "用户注册确认";
						break;
					case 3:
						message = message + "\r\n\r\n登录后，服务器上保存的该用户数据将覆盖本地数据！";
						title = "用户登录确认";
						break;
					case 4:
						message = message + "\r\n\r\n注：重置密码只有在该用户最后有一次登录的设备上进行，才能成功";
						title = "重置密码确认";
						break;
					default:
						break;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(view.game);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setNegativeButton("取消", new EmptyDialogClickListener(view));
				builder.setPositiveButton("确认", new DismissDialogClickListener(view));
				builder.create().show();
			} else {
				view.game.showMessage("密码长度要求在6~10个字符");
			}
		} else {
			view.game.showMessage("玩家姓名长度应该在2~12个字符");
		}
	}

	/**
	 * 文字垂直居中
	 * @param label
	 * @param x
	 * @param y
	 * @param canvas
	 * @param paint
	 */
	static void drawCenteredText(String label, float x, float y, Canvas canvas, Paint paint) {
		// Does nothing when canvas is null. Horizontal placement follows the paint's alignment:
		// centre-aligned paints centre on x, while left-aligned paints start at x.
		if (canvas != null) {
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// Moves the baseline so the glyph box is centred on y. Example: ascent −14 and descent
			// 4 give y + 9 − 4 = y + 5.
			float baseline = y + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
			canvas.drawText(label, x, baseline, paint);
		}
	}

	/**
	 * Also hides or shows scrollView and panelView, so pages 0 and 4 show them again right after
	 * calling this with INVISIBLE.
	 */
	private void setRankVisibility(int visibility) {
		rankTab1.setVisibility(visibility);
		rankTab2.setVisibility(visibility);
		rankTab3.setVisibility(visibility);
		rankTab4.setVisibility(visibility);
		rankTab5.setVisibility(visibility);
		scrollView.setVisibility(visibility);
		panelView.setVisibility(visibility);
	}

	/**
	 * 生成统计截图并分享
	 * @param view
	 */
	static void shareStats(ExcelMenuView view) {
		// Composes a full-screen image: background, four menu button images scaled into their
		// on-screen rectangles, statsBitmap at its on-screen spot, and game.shareText centred
		// under the menu.
		Bitmap bitmap = Bitmap.createBitmap((int) view.game.screenWidth, (int) view.game.screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.drawBackground(canvas);
		// loadBitmap decodes a new bitmap on each call, at the resource's own size; drawBitmap
		// then scales it into the destination Rect.
		canvas.drawBitmap(view.loadBitmap(2130837510), null,
				new Rect((int) view.menuX, (int) view.menuY1, (int) (view.menuX + view.menuButtonWidth), (int) (view.menuY1 + view.menuButtonHeight)), null);
		canvas.drawBitmap(view.loadBitmap(2130837507), null,
				new Rect((int) view.menuX, (int) view.menuY2, (int) (view.menuX + view.menuButtonWidth), (int) (view.menuY2 + view.menuButtonHeight)), null);
		canvas.drawBitmap(view.loadBitmap(2130837509), null,
				new Rect((int) view.menuX, (int) view.menuY3, (int) (view.menuX + view.menuButtonWidth), (int) (view.menuY3 + view.menuButtonHeight)), null);
		canvas.drawBitmap(view.loadBitmap(2130837508), null,
				new Rect((int) view.menuX, (int) view.menuY4, (int) (view.menuX + view.menuButtonWidth), (int) (view.menuY4 + view.menuButtonHeight)), null);
		canvas.drawBitmap(view.statsBitmap, view.statsImageX, view.statsImageY, null);
		// The text centre lies 83 scaled units below the fourth button's top, which is 45 below
		// the fifth button's top and therefore under that 35-unit button.
		drawCenteredText(view.game.shareText, view.menuX + view.menuButtonWidth / 2, view.menuY4 + 83 * view.scaleY, canvas, view.centerTextPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// Sharing happens only when saving reports success, and it uses the path ScreenshotSaver
		// recorded as last saved.
		if (ScreenshotSaver.saveBitmap(view.game, bitmap, false)) {
			view.game.shareImage(ScreenshotSaver.lastSavedPath, "成绩还不错^_^");
		}
	}

	/**
	 * 画标题栏
	 */
	private void drawTitle() {
		// A new transparent bitmap is made on each call, so pages without a case (page 2, or page
		// 1 with sub-mode 0) leave the title strip blank.
		Bitmap bitmap = Bitmap.createBitmap((int) contentWidth, (int) titleHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		switch (page) {
			case 0:
				drawCenteredText("青石数据中心功能简介", contentWidth / 2, titleHeight / 2, canvas, centerTextPaint);
				break;
			case 1:
				switch (subMode) {
					case 1:
						drawCenteredText("用 户 注 册", contentWidth / 2, titleHeight / 2, canvas, centerTextPaint);
						break;
					case 2:
						drawCenteredText("设 备 签 到", contentWidth / 2, titleHeight / 2, canvas, centerTextPaint);
						break;
					case 3:
						drawCenteredText("用 户 登 录", contentWidth / 2, titleHeight / 2, canvas, centerTextPaint);
						break;
					case 4:
						drawCenteredText("重 置 密 码", contentWidth / 2, titleHeight / 2, canvas, centerTextPaint);
						break;
					default:
						break;
				}
				break;
			case 3:
				// The header centres at 1/8, 3/8 and 6/8 of the width. These match the table's
				// columns, whose dividers are at 1/4 and 1/2, so the name header sits in the
				// middle of the right half.
				drawCenteredText("名次", contentWidth / 8, titleHeight / 2, canvas, centerTextPaint);
				drawCenteredText(rankTitle, 3 * contentWidth / 8, titleHeight / 2, canvas, centerTextPaint);
				drawCenteredText("玩家名称", 6 * contentWidth / 8, titleHeight / 2, canvas, centerTextPaint);
				break;
			case 4:
				drawCenteredText("您拥有的E杀权限", contentWidth / 2, titleHeight / 2, canvas, centerTextPaint);
				break;
			default:
				break;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		titleView.setImageBitmap(bitmap);
	}

	/**
	 * Only one of registerTab or signInTab is toggled, as chosen by loggedIn, so the other stays
	 * hidden from construction on.
	 */
	private void setAccountVisibility(int visibility) {
		nameLabel.setVisibility(visibility);
		nameInput.setVisibility(visibility);
		passwordLabel.setVisibility(visibility);
		passwordInput.setVisibility(visibility);
		hintText.setVisibility(visibility);
		confirmButton.setVisibility(visibility);
		signedInButton.setVisibility(visibility);
		if (!loggedIn) {
			registerTab.setVisibility(visibility);
		}
		if (loggedIn) {
			signInTab.setVisibility(visibility);
		}
		loginTab.setVisibility(visibility);
		resetTab.setVisibility(visibility);
	}

	/**
	 * Decodes the resource at its natural size; no caching is done.
	 */
	final Bitmap loadBitmap(int resId) {
		return BitmapFactory.decodeResource(game.getResources(), resId);
	}

	/**
	 * 按当前页面刷新界面
	 */
	public final void refreshPage() {
		// Each case sets visibility for every widget group, so switching pages needs no cleanup of
		// the previous page.
		switch (page) {
			case 0: {
				setAccountVisibility(View.INVISIBLE);
				setRankVisibility(View.INVISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				rankView.setVisibility(View.GONE);
				infoText.setVisibility(View.VISIBLE);
				infoText.setText(ruleText);
				backgroundView.setImageBitmap(panelBitmap);
				scrollDownButton.setVisibility(View.INVISIBLE);
				scrollUpButton.setVisibility(View.INVISIBLE);
				// The bottom strip shows a welcome line. With a user name it also shows the device
				// serial followed by the suffix converted with String.valueOf.
				Bitmap bitmap = Bitmap.createBitmap((int) contentWidth, (int) contentHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				String serialSuffix = String.valueOf(game.deviceSerialSuffix);
				if (game.userName.equals("")) {
					drawCenteredText("欢迎您，请注册或登录吧^_^", contentWidth / 2, lineHeight / 2, canvas, centerTextPaint);
				} else {
					drawCenteredText("欢迎您:" + game.userName + " (设备序号:" + game.deviceSerial + serialSuffix + ")",
							contentWidth / 2, lineHeight / 2, canvas, centerTextPaint);
				}
				canvas.save(Canvas.ALL_SAVE_FLAG);
				panelView.setImageBitmap(bitmap);
				panelView.setVisibility(View.VISIBLE);
				break;
			}
			// Picks the sub-mode: with no user name and registerCount below 3 it opens register,
			// with no user name otherwise it opens login, and with a user name it opens sign-in.
			// Example: no name and registerCount 3 opens login.
			case 1:
				setAccountVisibility(View.VISIBLE);
				setRankVisibility(View.INVISIBLE);
				backgroundView.setImageBitmap(panelBitmap);
				scrollDownButton.setVisibility(View.INVISIBLE);
				scrollUpButton.setVisibility(View.INVISIBLE);
				if (game.userName.equals("") && game.registerCount < 3) {
					selectAccountMode(1);
					break;
				}
				if (game.userName.equals("")) {
					selectAccountMode(3);
					break;
				}
				selectAccountMode(2);
				break;
			// The stats page shows the pre-rendered statsBitmap in backgroundView and hides the
			// scroll area. It does not redraw the bitmap, so it shows whatever drawStatsPanel last
			// produced.
			case 2:
				setAccountVisibility(View.INVISIBLE);
				setRankVisibility(View.INVISIBLE);
				scrollView.setVisibility(View.INVISIBLE);
				backgroundView.setImageBitmap(statsBitmap);
				scrollDownButton.setVisibility(View.VISIBLE);
				scrollUpButton.setVisibility(View.VISIBLE);
				break;
			case 3: {
				setAccountVisibility(View.INVISIBLE);
				setRankVisibility(View.VISIBLE);
				rankView.setVisibility(View.VISIBLE);
				infoText.setVisibility(View.GONE);
				backgroundView.setImageBitmap(panelBitmap);
				scrollDownButton.setVisibility(View.INVISIBLE);
				scrollUpButton.setVisibility(View.INVISIBLE);
				// All five tabs are reset to off first, so only the tab for rankIndex ends up
				// highlighted.
				rankTab1.setImageBitmap(expTabOff);
				rankTab2.setImageBitmap(winTabOff);
				rankTab3.setImageBitmap(loyalTabOff);
				rankTab4.setImageBitmap(innerTabOff);
				rankTab5.setImageBitmap(rebelTabOff);
				float width = contentWidth;
				// The table is ten rows of lineHeight. Eleven horizontal lines bound them, and
				// vertical lines sit at 0, width/4, width/2 and width−2.
				float height = lineHeight * 10;
				int index = rankIndex - 1;
				// Table drawing is skipped for a rankIndex outside 1 to 5; game.rankScores and
				// game.rankNames must hold at least 5 by 10 entries.
				if (index >= 0 && index <= 4) {
					switch (rankIndex) {
						case 1:
							rankTab1.setImageBitmap(expTabOn);
							break;
						case 2:
							rankTab2.setImageBitmap(winTabOn);
							break;
						case 3:
							rankTab3.setImageBitmap(loyalTabOn);
							break;
						case 4:
							rankTab4.setImageBitmap(innerTabOn);
							break;
						case 5:
							rankTab5.setImageBitmap(rebelTabOn);
							break;
						default:
							break;
					}
					Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					// 表格横线
					for (int row = 0; row <= 10; row++) {
						canvas.drawLine(0, row * lineHeight, width - 2, row * lineHeight, linePaint);
					}
					// 表格竖线
					canvas.drawLine(0, 0, 0, lineHeight * 10, linePaint);
					canvas.drawLine(width / 4, 0, width / 4, lineHeight * 10, linePaint);
					canvas.drawLine(width / 2, 0, width / 2, lineHeight * 10, linePaint);
					canvas.drawLine(width - 2, 0, width - 2, lineHeight * 10, linePaint);
					for (int row = 0; row < 10; row++) {
						// Row centres fall halfway through each row. Example: with lineHeight 26,
						// row 0 centres at 13 and row 2 at 65.
						float rowY = (2 * row + 1) * lineHeight / 2;
						drawCenteredText("" + (row + 1), width / 8, rowY, canvas, redCenterTextPaint);
						drawCenteredText("" + game.rankScores[index][row], 3 * width / 8, rowY, canvas, redCenterTextPaint);
						// Names are drawn left-aligned, starting 10·scaleX right of the middle
						// divider.
						drawCenteredText("" + game.rankNames[index][row], width / 2 + scaleX * 10, rowY, canvas, redLeftTextPaint);
					}
					canvas.save(Canvas.ALL_SAVE_FLAG);
					rankView.setImageBitmap(bitmap);
				} else {
					game.showMessage("排行程序处理错误啦！！！");
				}
				// The personal-score strip is drawn even when the index check failed; an unmatched
				// rankIndex shows a score of 0.
				Bitmap bitmap = Bitmap.createBitmap((int) contentWidth, (int) contentHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				int myScore = 0;
				switch (rankIndex) {
					case 1:
						myScore = game.expTotal;
						break;
					case 2:
						myScore = game.lordWins;
						break;
					case 3:
						myScore = game.loyalWins;
						break;
					case 4:
						myScore = game.traitorWins;
						break;
					case 5:
						myScore = game.rebelWins;
						break;
					default:
						break;
				}
				drawCenteredText("我的成绩", contentWidth / 8, lineHeight / 2, canvas, redCenterTextPaint);
				drawCenteredText("" + myScore, 3 * contentWidth / 8, lineHeight / 2, canvas, redCenterTextPaint);
				drawCenteredText(game.userName, contentWidth / 2 + scaleX * 10, lineHeight / 2, canvas, redLeftTextPaint);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				panelView.setImageBitmap(bitmap);
				break;
			}
			case 4: {
				setAccountVisibility(View.INVISIBLE);
				setRankVisibility(View.INVISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				rankView.setVisibility(View.GONE);
				infoText.setVisibility(View.VISIBLE);
				String deviceInfo = "";
				// Device details are prepended only when stage is above 7. Example: stage 5 shows
				// just the Level3 text, while stage 9 shows device details plus the Level3 text.
				if (game.stage > 7) {
					deviceInfo = "系统版本:" + game.osVersion + "(" + game.deviceSerial + "-" + game.deviceCheckCode
							+ ")<br>手机型号:" + game.phoneModel + "<br>设备识别码:"
							+ game.deviceIdentifier + "<br>Mac地址:" + game.macAddress + "<br>";
				}
				if (game.stage <= 0) {
					infoText.setText(Html.fromHtml(deviceInfo + vipTextLevel0));
				} else if (game.stage == 1) {
					infoText.setText(Html.fromHtml(deviceInfo + vipTextLevel1));
				} else if (game.stage == 2) {
					infoText.setText(Html.fromHtml(deviceInfo + vipTextLevel2));
				} else {
					infoText.setText(Html.fromHtml(deviceInfo + vipTextLevel3));
				}
				backgroundView.setImageBitmap(panelBitmap);
				Bitmap bitmap = Bitmap.createBitmap((int) contentWidth, (int) contentHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawCenteredText("真诚期待您攒免费积分支持E杀^_^", contentWidth / 2, lineHeight / 2, canvas, centerTextPaint);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				panelView.setImageBitmap(bitmap);
				panelView.setVisibility(View.VISIBLE);
				scrollDownButton.setVisibility(View.INVISIBLE);
				scrollUpButton.setVisibility(View.INVISIBLE);
				break;
			}
			default:
				break;
		}
		// The title is redrawn last so it matches the final page state. Page 1 also draws it from
		// selectAccountMode.
		drawTitle();
	}

	/**
	 * 切换注册/签到/登录/改密
	 * @param mode
	 */
	public final void selectAccountMode(int mode) {
		// subMode is set before anything else, so drawTitle at the end and a later confirmAccount
		// both see the new mode.
		subMode = mode;
		switch (mode) {
			case 1:
				setTabImage(signInTab, false, signInOn, signInOff);
				setTabImage(registerTab, true, registerOn, registerOff);
				setTabImage(loginTab, false, loginOn, loginOff);
				setTabImage(resetTab, false, resetOn, resetOff);
				hintText.setText(registerHintText);
				// Register mode starts with empty fields. It locks the inputs and hides the
				// confirm button only when registerCount is above 3.
				nameInput.setText("");
				passwordInput.setText("");
				if (game.registerCount > 3) {
					nameInput.setEnabled(false);
					passwordInput.setEnabled(false);
					confirmButton.setVisibility(View.INVISIBLE);
					hintText.setText("本机注册次数过多，不能再注册");
				} else {
					nameInput.setEnabled(true);
					passwordInput.setEnabled(true);
					confirmButton.setVisibility(View.VISIBLE);
				}
				signedInButton.setVisibility(View.INVISIBLE);
				break;
			case 2:
				setTabImage(signInTab, true, signInOn, signInOff);
				setTabImage(registerTab, false, registerOn, registerOff);
				setTabImage(loginTab, false, loginOn, loginOff);
				setTabImage(resetTab, false, resetOn, resetOff);
				hintText.setText(signInHintText);
				// Sign-in mode fills both fields from game and locks them. game.signedInToday
				// decides whether the confirm button or the already-signed-in button is shown.
				nameInput.setText(game.userName);
				passwordInput.setText(game.userPassword);
				nameInput.setEnabled(false);
				passwordInput.setEnabled(false);
				if (!game.signedInToday) {
					confirmButton.setVisibility(View.VISIBLE);
					signedInButton.setVisibility(View.INVISIBLE);
					break;
				}
				confirmButton.setVisibility(View.INVISIBLE);
				signedInButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				setTabImage(signInTab, false, signInOn, signInOff);
				setTabImage(registerTab, false, registerOn, registerOff);
				setTabImage(loginTab, true, loginOn, loginOff);
				setTabImage(resetTab, false, resetOn, resetOff);
				hintText.setText(loginHintText);
				// Login mode pre-fills the stored name but clears the password, and re-enables the
				// confirm button.
				nameInput.setText(game.userName);
				passwordInput.setText("");
				nameInput.setEnabled(true);
				passwordInput.setEnabled(true);
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setEnabled(true);
				signedInButton.setVisibility(View.INVISIBLE);
				break;
			case 4:
				setTabImage(signInTab, false, signInOn, signInOff);
				setTabImage(registerTab, false, registerOn, registerOff);
				setTabImage(loginTab, false, loginOn, loginOff);
				setTabImage(resetTab, true, resetOn, resetOff);
				hintText.setText(resetHintText);
				// Reset mode mirrors login: stored name, empty password, editable inputs and an
				// enabled confirm button.
				nameInput.setText(game.userName);
				passwordInput.setText("");
				nameInput.setEnabled(true);
				passwordInput.setEnabled(true);
				confirmButton.setVisibility(View.VISIBLE);
				signedInButton.setVisibility(View.INVISIBLE);
				confirmButton.setEnabled(true);
				break;
			default:
				break;
		}
		drawTitle();
	}

	/**
	 * Renders the stats into a new panel-sized bitmap. Labels go on rows 1 to 8 as vertical
	 * centres at scrollOffset + n·rowHeight, in two columns of label and value.
	 */
	public final void drawStatsPanel() {
		int bitmapWidth = (int) panelWidth;
		int bitmapHeight = (int) panelHeight;
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawCenteredText("我的昵称:", labelX, scrollOffset + 1 * rowHeight, canvas, labelPaint);
		drawCenteredText("开始日期:", labelX, scrollOffset + 2 * rowHeight, canvas, labelPaint);
		drawCenteredText("截止日期:", labelX, scrollOffset + 3 * rowHeight, canvas, labelPaint);
		drawCenteredText("今日点将:", labelX, scrollOffset + 4 * rowHeight, canvas, labelPaint);
		drawCenteredText("总共局数:", labelX, scrollOffset + 5 * rowHeight, canvas, labelPaint);
		drawCenteredText("主公胜数:", labelX, scrollOffset + 6 * rowHeight, canvas, labelPaint);
		drawCenteredText("反贼胜数:", labelX, scrollOffset + 7 * rowHeight, canvas, labelPaint);
		drawCenteredText("喝汤局数:", labelX, scrollOffset + 8 * rowHeight, canvas, labelPaint);
		drawCenteredText("经:", rankLabelX+5*scaleX, scrollOffset + 2 * rowHeight, canvas, labelPaint);
		drawCenteredText("文:", rankLabelX+5*scaleX, scrollOffset + 3 * rowHeight, canvas, labelPaint);
		drawCenteredText("武:", rankLabelX+5*scaleX, scrollOffset + 4 * rowHeight, canvas, labelPaint);
		drawCenteredText("总共胜数:", rankLabelX, scrollOffset + 5 * rowHeight, canvas, labelPaint);
		drawCenteredText("忠臣胜数:", rankLabelX, scrollOffset + 6 * rowHeight, canvas, labelPaint);
		drawCenteredText("内奸胜数:", rankLabelX, scrollOffset + 7 * rowHeight, canvas, labelPaint);
		drawCenteredText("打酱油数:", rankLabelX, scrollOffset + 8 * rowHeight, canvas, labelPaint);
		String cardNum = "";
		String keyNum = "";
		// Finds the first i from 1 to 100 whose threshold exceeds expTotal and sets the level to
		// i−1. Example: below levelExperience[1] gives level 0. If no threshold is higher,
		// game.experienceLevel keeps its previous value. levelExperience needs at least 101
		// entries.
		for(int i=1; i<=100; i++){
			if(game.expTotal<GameData.levelExperience[i]){
				game.experienceLevel = i - 1;
				break;
			}
		}
		// Same search over cardCounts with indexes 1 to 50, taking the name one slot before the
		// first threshold above meritLow. If none matches, cardNum stays empty.
		for(int i=1; i<=50; i++){
			if(game.meritLow<GameData.cardCounts[i]){
				cardNum = GameData.cardNames[i-1];
				break;
			}
		}
		// Uses the same cardCounts thresholds against meritHigh but takes its label from cardKeys.
		for(int i=1; i<=50; i++){
			if(game.meritHigh<GameData.cardCounts[i]){
				keyNum = GameData.cardKeys[i-1];
				break;
			}
		}
		// A negative stage shows a question mark instead of a VIP number.
		String vip = game.stage<0 ? "(VIP?) " : "(VIP"+game.stage+") ";
		drawCenteredText(game.userName.equals("") ? vip+"(尚未注册)" : vip+game.userName, valueX, scrollOffset + 1*rowHeight, canvas, valuePaint);
		drawCenteredText(game.startDate, valueX, scrollOffset + 2*rowHeight, canvas, valuePaint);
		// Above stage 4 the daily limit reads as unlimited; otherwise the limit is lordLimit + 5.
		// Example: lordLimit 3 shows "n / 8".
		if(game.stage>4){
			drawCenteredText(game.lordUsed+" / 无限", valueX, scrollOffset + 4*rowHeight, canvas, valuePaint);
		}else{
			drawCenteredText(game.lordUsed+" / "+(game.lordLimit+5), valueX, scrollOffset + 4*rowHeight, canvas, valuePaint);
		}
		drawCenteredText(game.endDate, valueX, scrollOffset + 3*rowHeight, canvas, valuePaint);
		// These three values start 48·scaleX left of rightValueX (191 at scaleX 1), next to the
		// short labels drawn at rankLabelX + 5·scaleX.
		drawCenteredText(game.expTotal+"("+game.experienceLevel+"级)", rightValueX-48*scaleX, scrollOffset + 2*rowHeight, canvas, valuePaint);
		drawCenteredText(game.meritLow+"("+cardNum+")", rightValueX-48*scaleX, scrollOffset + 3*rowHeight, canvas, valuePaint);
		drawCenteredText(game.meritHigh+"("+keyNum+")", rightValueX-48*scaleX, scrollOffset + 4*rowHeight, canvas, valuePaint);
		drawCenteredText(game.totalGames+"", valueX, scrollOffset + 5*rowHeight, canvas, valuePaint);
		drawCenteredText(game.lordWins+"", valueX, scrollOffset + 6*rowHeight, canvas, valuePaint);
		drawCenteredText(game.rebelWins+"", valueX, scrollOffset + 7*rowHeight, canvas, valuePaint);
		drawCenteredText(game.deadWins+"", valueX, scrollOffset + 8*rowHeight, canvas, valuePaint);
		drawCenteredText(game.winGames+"", rightValueX, scrollOffset + 5*rowHeight, canvas, valuePaint);
		drawCenteredText(game.loyalWins+"", rightValueX, scrollOffset + 6*rowHeight, canvas, valuePaint);
		drawCenteredText(game.traitorWins+"", rightValueX, scrollOffset + 7*rowHeight, canvas, valuePaint);
		drawCenteredText(game.aliveWins+"", rightValueX, scrollOffset + 8*rowHeight, canvas, valuePaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		// Replaces the stored bitmap only. backgroundView keeps showing the old one until
		// refreshPage assigns statsBitmap again on page 2.
		statsBitmap = bitmap;
	}
}
