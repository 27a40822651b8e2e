/*
 * Builds and draws the game's settings screen. The constructor derives every position from the
 * game's scale factors and offsets, renders label pages and button faces into bitmaps, and creates
 * the widgets through the game object, binding each toggle to a flag on it. Three panels share one
 * area: two pages of on/off and cycle buttons, a custom-general form with text fields, and a
 * notice text. showPage picks which panel is visible, and setPage switches between the two button
 * pages. onDraw paints only the backdrop behind these widgets, so every widget must exist before
 * the constructor's final showPage call.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import excel.game.GameData;

public final class GameSettingsView extends View {
	Paint textPaint = null;
	Paint overlayPaint = null;
	
	ImageView pageImage = null;
	ImageView infoImage = null;
	
	ImageButton optionButton1 = null;
	ImageButton optionButton2 = null;
	ImageButton optionButton3 = null;
	ImageButton optionButton4 = null;
	
	ImageButton helpButton = null;
	ImageButton musicToggle = null;
	ImageButton effectToggle = null;
	ImageButton aiToggle = null;
	ImageButton playerWaitToggle = null;
	ImageButton nightModeToggle = null;
	ImageButton autoMarkToggle = null;
	ImageButton twoSideToggle = null;
	ImageButton simpleUiToggle = null;
	ImageButton confirmButton = null;
	ImageButton sleepToggle = null;
	ImageButton battleToggle = null;
	ImageButton bossToggle = null;
	ImageButton trickToggle = null;
	ImageButton rankToggle = null;
	ImageButton heroToggle = null;
	ImageButton speedButton = null;
	ImageButton trickButton = null;
	ImageButton cardToggle = null;
	ImageButton assistToggle = null;
	
	TextView noticeText = null;
	
	EditText nameField = null;
	EditText genderField = null;
	EditText powerField = null;
	EditText strengthField = null;
	EditText skill1Field = null;
	EditText skill2Field = null;
	EditText skill3Field = null;
	ImageButton confirmRandomButton = null;
	ImageButton randomButton = null;
	ImageButton switchPageButton1 = null;
	ImageButton switchPageButton2 = null;
	
	float iconX = 0, iconY = 0;
	/**
	 * Header image size. It starts as the unscaled 346 by 125 design size and is multiplied by the
	 * scale factors once in the constructor, so afterwards it holds pixels.
	 */
	float backgroundWidth = 346, backgroundHeight = 125;

	float ruleX = 0, ruleY = 0, ruleW = 0, ruleH = 0;
	float lineX = 0, lineY = 0, lineW = 0, lineH = 0;
	float ruleLabelX = 0, ruleLabelY = 0, ruleLabelW = 0, ruleLabelH = 0;
	float cardX = 0, cardY = 0, cardW = 0, cardH = 0;
	float cardRightX = 0, cardRightY = 0, cardRightW = 0, cardRightH = 0;
	float cardRightX2 = 0, cardLabelY = 0, cardLabelW = 0, cardLabelH = 0;
	float tipX = 0, tipRightX = 0, tipW = 0, tipH = 0;
	float nextX = 0, nextY = 0, nextW = 0, nextH = 0;

	float panelLeftX = 0, panelTopY = 0, panelWidth = 0, panelHeight = 0;
	float fieldX = 0, fieldY = 0, fieldWidth = 0, fieldHeight = 0;
	float skillTextX = 0, skillTextY = 0, skillWidth = 0, skillHeight = 0;
	float switchX = 0, switchY = 0, switchWidth = 0, switchHeight = 0;
	
	private float originY = 0;	
	private float originX = 0;	
	private float smallRowSpacing = 0;
	private float rowSpacing = 0;
	
	private float scaleX = 1;
	private float scaleY = 1;	
	
	private float musicRowY = 0;	
	private float effectRowY = 0;	
	private float toggleColumnX = 0;	
	private float toggleWidth = 0;	
	private float toggleSize = 0;	
	private float panelY = 0;	
	private float leftColumnX = 0;	
	private float rightColumnX = 0;
	private float rightColumnX2 = 0;	
	private float leftPanelX = 0;	
	private float leftPanelRightX = 0;	
	private float rightPanelX = 0;	
	private float rightPanelRightX = 0;
	private float featureRowY = 0;	
	private float extendRowY = 0;	
	private float helpX = 0;	
	private float helpY = 0;	
	
	/**
	 * State codes for showPage. Each is a final int with a constant initialiser, which makes it a
	 * compile-time constant and lets it serve as a case label.
	 */
	private final int stateIdle = 1;
	private final int stateNetNotice = 2;
	private final int stateTip = 3;
	private final int stateSettings = 4;
	/**
	 * Set by setPage. pageMusic (0) is the page whose tab uses the 功能设置 faces, and pageEffect (1)
	 * is the page whose tab uses the 扩展设置 faces.
	 */
	private int currentPage = 0;
	private final int pageMusic = 0;
	private final int pageEffect = 1;
	
	ExcelSGS game = null;
	/**
	 * The header image loaded from resources and drawn at iconX, iconY. It is separate from
	 * game.backgroundBitmap, which onDraw paints across the screen first.
	 */
	Bitmap backgroundBitmap = null;
	Bitmap helpBitmap = null;
	Bitmap musicPageBitmap = null;
	Bitmap effectPageBitmap = null;
	Bitmap featureOnBitmap = null;
	Bitmap featureOffBitmap = null;
	Bitmap extendOnBitmap = null;
	Bitmap extendOffBitmap = null;
	/**
	 * Shared by every on/off toggle and by setOnOffImage. Both are built with isOn true, so they
	 * share the highlighted fill and differ only in their label text.
	 */
	Bitmap onBitmap = null;
	Bitmap offBitmap = null;
	Bitmap speedZeroBitmap = null;
	Bitmap speedHalfBitmap = null;
	Bitmap speedEightBitmap = null;
	Bitmap speedTwelveBitmap = null;
	Bitmap trickFifteenBitmap = null;
	Bitmap trickTwentyFiveBitmap = null;
	Bitmap trickNinetyNineBitmap = null;
	Bitmap confirmBitmap = null;
	Bitmap randomBitmap = null;
	/**
	 * Every bitmap builder changes this paint's colour, so each drawing step sets the colour it
	 * needs just before it draws.
	 */
	Paint fillPaint = null;
	Paint centerTextPaint = null;
	
	final String noPermissionNotice = "您的权限不够，无法开启武将DIY功能";
	final String diyNoticeShort = "原生Excel杀不包含武将图片和音频，您可以自己DIY素材/或到官网下载安装素材包，体验更完美的E杀！";
	final String diyNoticeLong = "原生Excel杀不包含武将图片和音频，您可以自己DIY素材/或到官网下载安装素材包，体验更完美的E杀！";
	
	public GameSettingsView(Context context, ExcelSGS myGame) {
		super(context);
		
		// All layout below reads scale, offsets and flags from game, so it is stored first.
		game = myGame;
		game.rootLayout.addView(this);
		// This has to run before rankToggle is created below, because that toggle reads
		// game.shenjiangOn for its first image; a user level of zero or less always starts
		// with it forced off.
		if (game.stage <= 0)
			game.shenjiangOn = false;

		//设置基本控件
		scaleX = game.scaleX;
		scaleY = game.scaleY;
		// Two spacings are used. The settings rows sit 35 apart (rowSpacing), while the DIY form
		// and the label baselines use multiples of 26 (smallRowSpacing), all before scaling.
		smallRowSpacing = 26 * scaleY;
		rowSpacing = 35 * scaleY;
		// Every position below is originX or originY plus a design value times the scale, so the
		// whole layout is a fixed design that is scaled and shifted.
		originY = game.offsetY;
		originX = game.offsetX;
		

		iconX = originX + 160 * scaleX;
		iconY = originY + 2 * scaleY;
		backgroundWidth *= scaleX;
		backgroundHeight *= scaleY;
		toggleColumnX = originX + 40 * scaleX;
		toggleWidth = 110 * scaleX;
		toggleSize = 35 * scaleY;
		// Left-column buttons sit 38 apart. At scale 1 with zero origin they fall at 100, 138, 176
		// and 214. helpY is 176 + 76 = 252, one row below the fourth button.
		musicRowY = originY + 100 * scaleY;
		effectRowY = musicRowY + 38 * scaleY;
		featureRowY = effectRowY + 38 * scaleY;
		extendRowY = featureRowY + 38 * scaleY;
		helpY = featureRowY + 76 * scaleY;
		panelY = originY + 90 * scaleY;
		leftPanelX = originX + 152 * scaleX;
		leftPanelRightX = leftPanelX + 74 * scaleX;
		rightPanelX = originX + 312 * scaleX;
		rightPanelRightX = rightPanelX + 74 * scaleX;
		leftColumnX = leftPanelX;
		// Each toggle column starts 10 pixels right of a 74-wide label band: 152 + 74 + 10 = 236
		// and 312 + 74 + 10 = 396 at scale 1.
		rightColumnX = leftPanelRightX + 10 * scaleX;
		rightColumnX2 = rightPanelRightX + 10 * scaleX;
		// Centres the square help button under the option column. At scale 1 this gives 40 + 55 -
		// 17.5 = 77.5.
		helpX = toggleColumnX + toggleWidth / 2 - toggleSize / 2;
		
		// The translucent panel that onDraw paints. At scale 1 with zero origin it spans x 155 to
		// 460 and y 85 to 300. noticeText is inset inside it.
		panelLeftX = originX + 155 * scaleX;
		panelTopY = originY + 85 * scaleY;
		panelWidth = 305 * scaleX;
		panelHeight = 215 * scaleY;
		ruleX = originX + 175 * scaleX;
		ruleY = originY + 130 * scaleY;
		ruleW = 80 * scaleX;
		ruleH = 30 * scaleY;
		lineX = originX + 230 * scaleX;
		lineY = originY + 125 * scaleY;
		lineW = 215 * scaleX;
		lineH = 40 * scaleY;
		// These blocks stack downward with an unscaled 2-pixel gap. At scale 1, lineY 125 plus
		// height 40 plus 2 gives cardY 167, and nextY comes out at 209 the same way.
		cardX = lineX;
		cardY = lineY + lineH + 2;
		cardW = 80 * scaleX;
		cardH = lineH;
		ruleLabelX = ruleX;
		ruleLabelY = cardY + 5 * scaleY;
		ruleLabelW = ruleW;
		ruleLabelH = ruleH;
		cardRightX = cardX + cardW + 5;
		cardRightY = ruleLabelY;
		cardRightW = ruleW;
		cardRightH = ruleH;
		cardRightX2 = cardRightX + 50 * scaleX;
		cardLabelY = cardY;
		cardLabelW = cardW;
		cardLabelH = lineH;
		nextX = lineX;
		nextY = cardY + cardH + 2;
		nextW = lineW;
		nextH = lineH;
		tipX = ruleX;
		tipRightX = nextY + 5 * scaleY;
		tipW = ruleW;
		tipH = ruleH;		
		fieldX = originX + 240 * scaleX;
		fieldY = originY + 260 * scaleY;
		fieldWidth = 50 * scaleX;
		fieldHeight = 30 * scaleY;
		skillTextX = fieldX + 90 * scaleX;
		skillTextY = fieldY;
		skillWidth = fieldWidth;
		skillHeight = fieldHeight;
		switchX = originX + 300 * scaleX;
		switchY = originY + 260 * scaleY;
		switchWidth = 75 * scaleX;
		switchHeight = 35 * scaleY;
		
		//1.设置画笔
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setColor(0x61000000); 
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		// Left aligned, so the x given to drawCenteredText with this paint is the label's left
		// edge, not its centre. Its size scales with scaleX, while centerTextPaint scales with
		// scaleY.
		textPaint.setTextSize(17 * scaleX);
		textPaint.setColor(Color.WHITE);
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.RED);
		
		centerTextPaint = new Paint();
		centerTextPaint.setColor(Color.WHITE);
		centerTextPaint.setAntiAlias(true);
		centerTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		centerTextPaint.setTextAlign(Paint.Align.CENTER);
		centerTextPaint.setFakeBoldText(false);
		centerTextPaint.setTextSize(18 * scaleY);
		
		backgroundBitmap = game.loadResourceBitmap(2130837605, backgroundWidth, backgroundHeight);
		
		//2.设置主体部分		
		noticeText = game.createTextView(panelWidth - 16*scaleX, panelHeight - 10*scaleY, panelLeftX+8*scaleX, panelTopY+5*scaleY);
		noticeText.setTextColor(Color.WHITE);
		
		optionButton1 = game.createImageButton(2130837559, toggleWidth, toggleSize, toggleColumnX, musicRowY);
		optionButton2 = game.createImageButton(2130837558, toggleWidth, toggleSize, toggleColumnX, effectRowY);
		optionButton3 = game.createImageButton(2130837560, toggleWidth, toggleSize, toggleColumnX, featureRowY);
		optionButton4 = game.createImageButton(2130837557, toggleWidth, toggleSize, toggleColumnX, extendRowY);

		// Help face: a dark red disc of radius toggleSize/2 - 4*scaleY with a centred "?". The
		// same bitmap serves both toggle states, so the help button never changes look.
		Bitmap questionBitmap = Bitmap.createBitmap((int)toggleSize, (int)toggleSize, Bitmap.Config.ARGB_8888);
		Canvas questionCanvas = new Canvas(questionBitmap);
		fillPaint.setColor(0xFF990000);
		questionCanvas.drawCircle((int)toggleSize/2, (int)toggleSize/2, (int)toggleSize/2-4*scaleY, fillPaint);
		drawCenteredText("?", toggleSize/2, toggleSize/2, questionCanvas, centerTextPaint);
		questionCanvas.save(Canvas.ALL_SAVE_FLAG);
		helpBitmap = questionBitmap;
		helpButton = game.createToggleButton(helpBitmap, helpBitmap, true, (int)toggleSize, (int)toggleSize, helpX, helpY);

		// 版本与用户等级不足时隐藏第四个选项按钮
		if (game.bonusCode == 1224 || game.stage >= 4) {
			if (game.bonusCode == 1224 && game.stage < 3 || game.lockFlag != 0)
				optionButton4.setVisibility(View.INVISIBLE);
		}
		else
			optionButton4.setVisibility(View.INVISIBLE);
		
		optionButton1.setOnClickListener(new ChoiceClickListener(this));
		optionButton2.setOnClickListener(new Mode2ClickListener(this));
		optionButton3.setOnClickListener(new Mode3ClickListener(this));
		optionButton4.setOnClickListener(new Mode4ClickListener(this));
		helpButton.setOnClickListener(new RefreshClickListener(this));
		
		// Both label pages are 308 by 220 design pixels. They are shown through one ImageView
		// placed at leftColumnX, 5 scaled pixels above panelY.
		float scaledWidth = 308 * scaleX;
		float scaledHeight = 220 * scaleY;
		
		int leftLabelOffset = 10;
		int rightLabelOffset = 170;		
		// Aligns labels with toggles. At scale 1 the first label centre is 18.2 in the bitmap, or
		// panelY - 5 + 18.2 = panelY + 13.2 on screen, close to the 30-high toggle's centre at
		// panelY + 15. Each further row adds rowSpacing to both.
		float verticalCenterOffset = 0.7f * smallRowSpacing;
		Bitmap pageBitmap = Bitmap.createBitmap((int)scaledWidth, (int)scaledHeight, Bitmap.Config.ARGB_8888);
		Canvas pageCanvas = new Canvas(pageBitmap);
		drawCenteredText("背景音乐", leftLabelOffset*scaleX, verticalCenterOffset, pageCanvas, textPaint);
		drawCenteredText("动作音效", leftLabelOffset*scaleX, verticalCenterOffset+1.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("AI等待", leftLabelOffset*scaleX, verticalCenterOffset+2.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("玩家等待", leftLabelOffset*scaleX, verticalCenterOffset+3.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("夜间模式", leftLabelOffset*scaleX, verticalCenterOffset+4.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("自动标反", leftLabelOffset*scaleX, verticalCenterOffset+5.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("左右双将", rightLabelOffset*scaleX, verticalCenterOffset+0.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("简洁开关", rightLabelOffset*scaleX, verticalCenterOffset+1.0f*rowSpacing, pageCanvas, textPaint);
		pageCanvas.save(Canvas.ALL_SAVE_FLAG);
		musicPageBitmap = pageBitmap;
		
		// Label page for the extension toggles, with six rows in the left column and four in the
		// right.
		pageBitmap = Bitmap.createBitmap((int)scaledWidth, (int)scaledHeight, Bitmap.Config.ARGB_8888);
		pageCanvas = new Canvas(pageBitmap);
		drawCenteredText("风扩展", leftLabelOffset*scaleX, verticalCenterOffset+0.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("火扩展", leftLabelOffset*scaleX, verticalCenterOffset+1.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("林扩展", leftLabelOffset*scaleX, verticalCenterOffset+2.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("山扩展", leftLabelOffset*scaleX, verticalCenterOffset+3.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("神将开关", leftLabelOffset*scaleX, verticalCenterOffset+4.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("ＳＰ开关", leftLabelOffset*scaleX, verticalCenterOffset+5.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("Ｅ鸣惊人", rightLabelOffset*scaleX, verticalCenterOffset+0.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("一将成名", rightLabelOffset*scaleX, verticalCenterOffset+1.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("军争包", rightLabelOffset*scaleX, verticalCenterOffset+2.0f*rowSpacing, pageCanvas, textPaint);
		drawCenteredText("蚂蚁包", rightLabelOffset*scaleX, verticalCenterOffset+3.0f*rowSpacing, pageCanvas, textPaint);
		pageCanvas.save(Canvas.ALL_SAVE_FLAG);
		effectPageBitmap = pageBitmap;
		
		// A single view that shows either page bitmap. setPage swaps the bitmap rather than
		// swapping views.
		pageImage = game.createImageView(scaledWidth, scaledHeight, leftColumnX, panelY-5*scaleY);
		pageImage.setImageBitmap(musicPageBitmap);
		
		float buttonWidth = 52 * scaleX;
		float buttonHeight = 30 * scaleY;			
		featureOnBitmap = createTabBitmap("功能设置", true, switchWidth, switchHeight);
		featureOffBitmap = createTabBitmap("功能设置", false, switchWidth, switchHeight);
		extendOnBitmap = createTabBitmap("扩展设置", true, switchWidth, switchHeight);
		extendOffBitmap = createTabBitmap("扩展设置", false, switchWidth, switchHeight);
		onBitmap = createTabBitmap("开", true, buttonWidth, buttonHeight);
		offBitmap = createTabBitmap("关", true, buttonWidth, buttonHeight);
		// Faces for the two cycle buttons. refreshSpeedImage and refreshTrickImage pick among them
		// from game.aiWaitCycle and game.meWaitCycle.
		speedZeroBitmap = createTabBitmap("0 ->", true, buttonWidth, buttonHeight);
		speedHalfBitmap = createTabBitmap("0.5 ->", true, buttonWidth, buttonHeight);
		speedEightBitmap = createTabBitmap("0.8 ->", true, buttonWidth, buttonHeight);		
		speedTwelveBitmap = createTabBitmap("<- 1.2", true, buttonWidth, buttonHeight);
		trickFifteenBitmap = createTabBitmap("15 ->", true, buttonWidth, buttonHeight);
		trickTwentyFiveBitmap = createTabBitmap("25 ->", true, buttonWidth, buttonHeight);
		trickNinetyNineBitmap = createTabBitmap("<- 99", true, buttonWidth, buttonHeight);
		
		// The eight controls on the first page, matching the labels drawn in musicPageBitmap.
		// setRowOneVisibility shows or hides this exact set. Each toggle starts from the game flag
		// passed in.
		musicToggle = game.createToggleButton(onBitmap, offBitmap, game.bkSoundOn, buttonWidth, buttonHeight, rightColumnX, panelY);
		effectToggle = game.createToggleButton(onBitmap, offBitmap, game.actSoundOn, buttonWidth, buttonHeight, rightColumnX, panelY+1.0f*rowSpacing);
		speedButton = game.createToggleButton(speedZeroBitmap, speedZeroBitmap, true, buttonWidth, buttonHeight, rightColumnX, panelY+2.0f*rowSpacing);
		trickButton = game.createToggleButton(trickFifteenBitmap, trickFifteenBitmap, true, buttonWidth, buttonHeight, rightColumnX, panelY+3.0f*rowSpacing);
		sleepToggle = game.createToggleButton(onBitmap, offBitmap, game.nightMode, buttonWidth, buttonHeight, rightColumnX, panelY+4.0f*rowSpacing);
		battleToggle = game.createToggleButton(onBitmap, offBitmap, game.autoBiaofan, buttonWidth, buttonHeight, rightColumnX, panelY+5.0f*rowSpacing);
		trickToggle = game.createToggleButton(onBitmap, offBitmap, game.lrsjOn, buttonWidth, buttonHeight, rightColumnX2, panelY+0.0f*rowSpacing);
		heroToggle = game.createToggleButton(onBitmap, offBitmap, game.plainMode, buttonWidth, buttonHeight, rightColumnX2, panelY+1.0f*rowSpacing);
		// The ten controls on the extension page occupy the same positions as the first page's
		// controls. They are bound to fengOn, huoOn, linOn, shanOn, shenjiangOn and spWujiangOn in
		// the left column and emingOn, yijiangOn, junOn and mayiOn in the right.
		// setRowTwoVisibility covers this set, so only one page's set may be visible at a time.
		aiToggle = game.createToggleButton(onBitmap, offBitmap, game.fengOn, buttonWidth, buttonHeight, rightColumnX, panelY+0.0f*rowSpacing);
		playerWaitToggle = game.createToggleButton(onBitmap, offBitmap, game.huoOn, buttonWidth, buttonHeight, rightColumnX, panelY+1.0f*rowSpacing);
		nightModeToggle = game.createToggleButton(onBitmap, offBitmap, game.linOn, buttonWidth, buttonHeight, rightColumnX, panelY+2.0f*rowSpacing);
		autoMarkToggle = game.createToggleButton(onBitmap, offBitmap, game.shanOn, buttonWidth, buttonHeight, rightColumnX, panelY+3.0f*rowSpacing);
		rankToggle = game.createToggleButton(onBitmap, offBitmap, game.shenjiangOn, buttonWidth, buttonHeight, rightColumnX, panelY+4.0f*rowSpacing);
		assistToggle = game.createToggleButton(onBitmap, offBitmap, game.spWujiangOn, buttonWidth, buttonHeight, rightColumnX, panelY+5.0f*rowSpacing);
		cardToggle = game.createToggleButton(onBitmap, offBitmap, game.emingOn, buttonWidth, buttonHeight, rightColumnX2, panelY+0.0f*rowSpacing);
		bossToggle = game.createToggleButton(onBitmap, offBitmap, game.yijiangOn, buttonWidth, buttonHeight, rightColumnX2, panelY+1.0f*rowSpacing);
		twoSideToggle = game.createToggleButton(onBitmap, offBitmap, game.junOn, buttonWidth, buttonHeight, rightColumnX2, panelY+2.0f*rowSpacing);
		simpleUiToggle = game.createToggleButton(onBitmap, offBitmap, game.mayiOn, buttonWidth, buttonHeight, rightColumnX2, panelY+3.0f*rowSpacing);
		
		// Page tabs sit side by side 5 scaled pixels apart. Their initial on/off faces are
		// overwritten by setPage.
		switchPageButton1 = game.createToggleButton(featureOnBitmap, featureOffBitmap, true, switchWidth, switchHeight, switchX, switchY);
		switchPageButton2 = game.createToggleButton(extendOnBitmap, extendOffBitmap, false, switchWidth, switchHeight, switchX+switchWidth+5*scaleX, switchY);

		// The cycle buttons were created with placeholder faces, so these calls replace them with
		// faces matching the game's current values. The calls must come after both buttons exist.
		refreshSpeedImage();
		refreshTrickImage();
		
		switchPageButton1.setOnClickListener(new Mode0ClickListener(this));
		switchPageButton2.setOnClickListener(new Mode1ClickListener(this));
		musicToggle.setOnClickListener(new BkSoundToggleListener(this));
		effectToggle.setOnClickListener(new ActSoundToggleListener(this));
		aiToggle.setOnClickListener(new FengToggleListener(this));
		playerWaitToggle.setOnClickListener(new HuoToggleListener(this));
		nightModeToggle.setOnClickListener(new LinToggleListener(this));
		autoMarkToggle.setOnClickListener(new ShanToggleListener(this));
		twoSideToggle.setOnClickListener(new JunToggleListener(this));
		simpleUiToggle.setOnClickListener(new MayiToggleListener(this));
		sleepToggle.setOnClickListener(new NightModeToggleListener(this));
		battleToggle.setOnClickListener(new AutoBiaofanToggleListener(this));
		bossToggle.setOnClickListener(new YijiangToggleListener(this));
		assistToggle.setOnClickListener(new SpWujiangToggleListener(this));
		cardToggle.setOnClickListener(new EMingToggleListener(this));
		rankToggle.setOnClickListener(new ShenjiangToggleListener(this));
		trickToggle.setOnClickListener(new LrsjToggleListener(this));
		heroToggle.setOnClickListener(new JianjieToggleListener(this));
		speedButton.setOnClickListener(new AiWaitCycleListener(this));
		trickButton.setOnClickListener(new MeWaitCycleListener(this));
		
		//3.设置个人信息部分
		scaledWidth = 308 * scaleX;
		scaledHeight = 220 * scaleY;
		
		// The DIY form labels start lower (1.2 rows) than the settings labels (0.7) and step in
		// multiples of smallRowSpacing.
		verticalCenterOffset = 1.2f * smallRowSpacing;
		pageBitmap = Bitmap.createBitmap((int)scaledWidth, (int)scaledHeight, Bitmap.Config.ARGB_8888);
		pageCanvas = new Canvas(pageBitmap);
		drawCenteredText("素材：jdiy.png/diy_zhenwang.ogg", leftLabelOffset*scaleX, verticalCenterOffset, pageCanvas, textPaint);
		drawCenteredText("名称", leftLabelOffset*scaleX, verticalCenterOffset+1.5f*smallRowSpacing, pageCanvas, textPaint);
		drawCenteredText("性别", leftLabelOffset*scaleX, verticalCenterOffset+3*smallRowSpacing, pageCanvas, textPaint);
		drawCenteredText("势力", leftLabelOffset*scaleX+scaledWidth/3, verticalCenterOffset+3*smallRowSpacing, pageCanvas, textPaint);
		drawCenteredText("体力", 2*scaledWidth/3, verticalCenterOffset+3*smallRowSpacing, pageCanvas, textPaint);
		drawCenteredText("技能", leftLabelOffset*scaleX, verticalCenterOffset+4.5f*smallRowSpacing, pageCanvas, textPaint);
		drawCenteredText("武将出战", leftLabelOffset*scaleX, verticalCenterOffset+6*smallRowSpacing+2*scaleY, pageCanvas, textPaint);
		pageCanvas.save(Canvas.ALL_SAVE_FLAG);
		infoImage = game.createImageView(scaledWidth, scaledHeight, leftColumnX, panelY-5*scaleY);		
		infoImage.setImageBitmap(pageBitmap);
		
		float nameWidth = 230 * scaleX;
		float smallWidth = 50 * scaleX;	
		float GFWidth = 63 * scaleX;	
		float confirmWidth = 52 * scaleX;	
		float confirmHeight = 35 * scaleY;	
		float height = 40 * scaleY;
		// The form's rows start 0.3 of a small row below panelY so the fields line up with the
		// labels in infoImage.
		float verticalOffset = panelY + 0.3f * smallRowSpacing;
		// Column x positions at scale 1: column1 210, column2 300, column3 210 + 63 + 20 = 293.
		// strengthField lands at 390 and skill3Field at 293 + 63 + 20 = 376.
		float column1 = 210*scaleX;
		float column2 = column1+90*scaleX;
		float column3 = column1+GFWidth+20*scaleX;
		float confirmX = 240 * scaleX;
		float randomConfirmX = 325 * scaleX;
		// Places randomButton 5 scaled pixels right of confirmRandomButton: 325 + 52 + 5 = 382 at
		// scale 1.
		float randomX = 5 * scaleX + (randomConfirmX + confirmWidth);
		// Worked alignment at scale 1: rowY = panelY + 7.8 + 161.2, and confirmButton sits 2 lower
		// at panelY + 171. Its centre at panelY + 186 meets the 武将出战 label centre, which is panelY
		// - 5 + 31.2 + 156 + 2 = panelY + 184.2.
		float rowY = verticalOffset + 6.2f * smallRowSpacing;
		
		nameField = game.createEditText(nameWidth, height, column1, verticalOffset+1.5f*smallRowSpacing);
		genderField = game.createEditText(smallWidth, height, column1, verticalOffset+3*smallRowSpacing);
		powerField = game.createEditText(smallWidth, height, column2, verticalOffset+3*smallRowSpacing);
		strengthField = game.createEditText(smallWidth, height, column2+90*scaleX, verticalOffset+3*smallRowSpacing);
		skill1Field = game.createEditText(GFWidth, height, column1, verticalOffset+4.5f*smallRowSpacing);
		skill2Field = game.createEditText(GFWidth, height, column3, verticalOffset+4.5f*smallRowSpacing);
		skill3Field = game.createEditText(GFWidth, height, column3+GFWidth+20*scaleX, verticalOffset+4.5f*smallRowSpacing);
		
		// Hints appear only while a field's text is empty, for example when the stored value being
		// loaded below is empty.
		nameField.setHint("1~4个字符");
		genderField.setHint("男");
		powerField.setHint("魏");
		strengthField.setHint("1~4");
		skill1Field.setHint("技能1");
		skill2Field.setHint("技能2");
		skill3Field.setHint("技能3");
		
		confirmBitmap = createTabBitmap("确认", true, confirmWidth, confirmHeight);
		randomBitmap = createTabBitmap("随机", true, confirmWidth, confirmHeight);
		confirmRandomButton = game.createToggleButton(confirmBitmap, confirmBitmap, true, confirmWidth, confirmHeight, randomConfirmX, rowY);
		randomButton = game.createToggleButton(randomBitmap, randomBitmap, true, confirmWidth, confirmHeight, randomX, rowY);
		// Shows game.diyFlag with the shared on/off faces. Those faces were built at 52 by 30,
		// which matches this button's size.
		confirmButton = game.createToggleButton(onBitmap, offBitmap, game.diyFlag, confirmWidth, 30*scaleY, confirmX, rowY+2*scaleY);		

		confirmButton.setOnClickListener(new DiyFlagToggleListener(this));
		confirmRandomButton.setOnClickListener(new DiyCreateListener(this));
		randomButton.setOnClickListener(new RandomFillListener(this));
		
		nameField.setText(game.diyName);
		genderField.setText(game.diyGender);
		powerField.setText(game.diyFaction);
		// Concatenating with an empty string turns game.diyHealth into text for the field.
		strengthField.setText(""+game.diyHealth);
		skill1Field.setText(game.diySkill1);
		skill2Field.setText(game.diySkill2);
		skill3Field.setText(game.diySkill3);
		
		// Must run last, since it touches every widget. It opens on the first settings page with
		// the form and notice hidden.
		showPage(stateIdle);
	}	
	
	// 名称为空时返回0，找到同名武将时返回其序号，否则返回-1
	public static int findGeneralIndex(String name) {
		// name must not be null, since equals is called on it. Only indices 1 to 184 are searched
		// and slot 0 is skipped, so GameData.skills needs at least 185 entries.
		if (!name.equals("")) {
			// Returns the first matching index, so if two entries share a name, the lower index
			// wins. For example, a name stored at skills[7] returns 7.
			for (int i = 1; i <= 184; i++) {
				if (GameData.skills[i].name.equals(name))
					return i;
			}
			return -1;
		}
		return 0;
	}
	
	/**
	 * Draws a button face in three nested rounded rectangles: a dark red rim, a white inner edge,
	 * then an orange fill when isOn or a translucent grey fill otherwise. The label is centred on
	 * top.
	 */
	private Bitmap createTabBitmap(String button, boolean isOn, float buttonWidth, float buttonHeight) {
		Bitmap bitmap = Bitmap.createBitmap((int)buttonWidth, (int)buttonHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		fillPaint.setColor(0xFF990000);
		canvas.drawRoundRect(new RectF(0, 0, buttonWidth, buttonHeight), 4, 4, fillPaint);
		fillPaint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(1, 2, buttonWidth-1, buttonHeight-1), 4, 4, fillPaint);
		if (isOn)
			fillPaint.setColor(0xF0842B00);
		else
			fillPaint.setColor(0xA1808080);
		canvas.drawRoundRect(new RectF(2, 4, buttonWidth-3, buttonHeight-2), 4, 4, fillPaint);
		drawCenteredText(button, buttonWidth/2, buttonHeight/2, canvas, centerTextPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return bitmap;
		
	}
	
	final void refreshSpeedImage() {
		// Maps aiWaitCycle to a face: 0 shows "0 ->", 500 shows "0.5 ->", 800 shows "0.8 ->", and
		// any other value shows "<- 1.2".
		if (game.aiWaitCycle == 0)
			speedButton.setImageBitmap(speedZeroBitmap);
		else if (game.aiWaitCycle == 500)
			speedButton.setImageBitmap(speedHalfBitmap);
		else if (game.aiWaitCycle == 800)
			speedButton.setImageBitmap(speedEightBitmap);
		else
			speedButton.setImageBitmap(speedTwelveBitmap);
	}
	
	/**
	 * Each case sets the visibility of all three panels, so any state can follow any other. A
	 * value matching no case changes nothing.
	 */
	final void showPage(int state) {
		switch (state) {
		case stateSettings:
			noticeText.setVisibility(View.INVISIBLE);

			setMainVisibility(View.INVISIBLE);
			setInfoVisibility(View.VISIBLE);
			break;
		case stateTip:
			noticeText.setVisibility(View.VISIBLE);
			setMainVisibility(View.INVISIBLE);		
			// Html.fromHtml renders the markup in game.noticeHtml as styled text.
			noticeText.setText(Html.fromHtml(game.noticeHtml));	
			
			setInfoVisibility(View.INVISIBLE);
			break;
		case stateNetNotice:
			noticeText.setVisibility(View.VISIBLE);
			setMainVisibility(View.INVISIBLE);
			setInfoVisibility(View.INVISIBLE);
			// Only an exact empty string shows the connect prompt. A null latestNews takes the
			// else branch, and concatenation then prints it as "null".
			if ("".equals(game.latestNews))
				noticeText.setText("请联网进入E杀，获得最新消息^_^");
			else
				noticeText.setText("【E杀最新消息】"+"\r\n"+game.latestNews+"\r\n"+"("+game.latestNewsTime+")");
			break;
		case stateIdle:
			noticeText.setVisibility(View.INVISIBLE);
			setInfoVisibility(View.INVISIBLE);
			setMainVisibility(View.VISIBLE);
			
			// setMainVisibility just made both row groups visible at the same positions, and this
			// call hides the extension group and resets the tabs to the first page.
			setPage(0);
			break;
		}
	}
	
	private static void setToggleImage(ImageButton toggleButton, boolean isSelected, Bitmap selectedBitmap, Bitmap unselectedBitmap) {
		if (isSelected)
			toggleButton.setImageBitmap(selectedBitmap);
		else 
			toggleButton.setImageBitmap(unselectedBitmap);
	}
	
	/**
	 * Static, so it needs the view only to reach game. It hands a fixed help text and title to
	 * game.showDialog with false as the third argument.
	 */
	static void showHelp(GameSettingsView view) {
		String helpText = "\u300a\u8bbe\u7f6e\u8bf4\u660e\u300b"
				+ "\r\n\u3010\u81ea\u52a8\u6807\u53cd\u3011"
				+ "\r\n\u5f00\uff1a\u6e38\u620f\u4e2d\u5c06\u81ea\u52a8\u6807\u6ce8\u53cd\u8d3c\u8eab\u4efd\uff0c\u540c\u65f6\u4e0d\u5141\u8bb8\u73a9\u5bb6\u624b\u5de5\u6807\u6ce8\u8eab\u4efd\u3002\r\n\u5173\uff1a\u6e38\u620f\u4e2d\u5c06\u4e0d\u81ea\u52a8\u6807\u6ce8\u53cd\u8d3c\u8eab\u4efd\uff0c\u5141\u8bb8\u73a9\u5bb6\u624b\u5de5\u6807\u6ce8\u8eab\u4efd\u3002"
				+ "\r\n\u3010\u591c\u95f4\u6a21\u5f0f\u3011"
				+ "\r\n\u5f00\uff1a\u5c06\u5728\u80cc\u666f\u56fe\u7247\u4e0a\u52a0\u4e00\u5c42\u6de1\u7eff\u8272\uff0c\u591c\u95f4\u6253\u5f00\uff0c\u53ef\u51cf\u8f7b\u773c\u775b\u75b2\u52b3\u3002\u5173\uff1a\u539f\u6548\u679c"
				+ "\r\n\u3010\u5de6\u53f3\u53cc\u5c06\u3011"
				+ "\r\n\u5f00\uff1a\u53cc\u5c06\u6a21\u5f0f\u4e0b\u6b66\u5c06\u5de6\u53f3\u5206\u5e03\uff1b\u5173\uff1a\u53cc\u5c06\u6a21\u5f0f\u4e0b\u6b66\u5c06\u5927\u5c0f\u5e03\u5c40"
				+ "\r\n\u3010\u795e\u5c06\u5f00\u5173\u3011"
				+ "\r\n\u5f00\uff1a\u5f00\u542f\u795e\u5c06\uff08\u9ed8\u8ba4\uff09\uff1b\u5173\uff1a\u5173\u95ed\u795e\u5c06"
				+ "\r\n\u3010\u7b80\u6d01\u5f00\u5173\u3011"
				+ "\r\n\u5f00\uff1a\u6218\u6597\u753b\u9762\u5207\u6362\u4e3a\u7b80\u6d01\u753b\u9762\uff1b\u5173\uff1a\u6218\u6597\u754c\u9762\u5207\u6362\u4e3a\u534e\u4e3d\u753b\u9762\u3002"
				+ "\r\n\r\n\u300a\u7edf\u8ba1\u8bf4\u660e\u300b"
				+ "\r\n\u3010\u559d\u6c64\u6b21\u6570\u3011"
				+ "\r\n\u559d\u6c64\uff0c\u6307\u7684\u662f\u73a9\u5bb6(\u4f60)\u6240\u5728\u7684\u961f\u4f0d\u8d62\u5f97\u4e86\u80dc\u5229\uff0c\u4f46\u662f\u73a9\u5bb6(\u4f60)\u5374\u9635\u4ea1\u4e86\u3002"
				+ "\r\n\u3010\u9003\u8dd1\u6b21\u6570\u3011"
				+ "\r\n\u5728\u6e38\u620f\u8fd8\u6ca1\u6709\u7ed3\u675f\uff0c\u5c31\u9000\u51fa\u6e38\u620f\uff0c\u9664\u975e\u7a0b\u5e8f\u62a5\u9519\uff0c\u5426\u5219\u7b97\u9003\u8dd1\u4e00\u6b21\u3002"
				+ "\r\n"
				+ "\r\n\u6ce81\uff1a\u76ee\u524d\u7537\u6027\u80dc\u5229\u5c40\u6570\u3001\u5973\u6027\u80dc\u5229\u5c40\u6570\u3001\u9003\u8dd1\u6b21\u6570\u5e76\u4e0d\u663e\u793a\u5728\u7edf\u8ba1\u5217\u8868\u4e2d"
				+ "\r\n\u6ce82\uff1a\u7248\u672c\u5347\u7ea7\u7684\u65f6\u5019\uff0c\u8bf7\u8986\u76d6\u5b89\u88c5\uff0c\u5426\u5219\u7edf\u8ba1\u6570\u636e\u5c06\u88ab\u6e05\u96f6\uff0c\u5426\u5219\u7edf\u8ba1\u6570\u636e\u5c06\u88ab\u6e05\u96f6\u3002\u60a8\u7684\u6210\u7ee9\u540e\u7eed\u53ef\u4ee5\u53c2\u52a0\u6392\u884c\u54e6\uff01";
		view.game.showDialog(helpText, "Excel\u6740\u5e2e\u52a9(\u6309\u8fd4\u56de\u952e\u5173\u95ed)", false);
	}
	
	/**
	 * Shows the shared on face when isOn and the off face otherwise.
	 */
	static void setOnOffImage(GameSettingsView view, ImageButton button, boolean isOn) {
		if (isOn)
			button.setImageBitmap(view.onBitmap);
		else
			button.setImageBitmap(view.offBitmap);
	}
	
    /**
     * Vertically centres text on centerY: the baseline is half the font height below centerY,
     * minus the descent. For ascent -16 and descent 4, the baseline is centerY + 6, so the glyphs
     * span centerY - 10 to centerY + 10. Horizontal placement follows the paint's alignment.
     */
    private static void drawCenteredText(String text, float centerX, float centerY, Canvas canvas, Paint paint) {
        if (canvas == null) { 
            return; 
        } 
        Paint.FontMetrics fontMetrics = paint.getFontMetrics(); 
        canvas.drawText(text, centerX, (fontMetrics.descent - fontMetrics.ascent) / 2 + centerY - fontMetrics.descent, paint);
    }
	
	final void refreshTrickImage() {
		// Maps meWaitCycle to a face: 15 shows "15 ->", 25 shows "25 ->", and any other value
		// shows "<- 99".
		if (game.meWaitCycle == 15)
			trickButton.setImageBitmap(trickFifteenBitmap);
		else if (game.meWaitCycle == 25)
			trickButton.setImageBitmap(trickTwentyFiveBitmap);
		else
			trickButton.setImageBitmap(trickNinetyNineBitmap);
	}
	
	/**
	 * Affects both row groups at once, so after showing the main panel a caller must call setPage
	 * to hide the inactive page's controls.
	 */
	private void setMainVisibility(int visibility) {
		pageImage.setVisibility(visibility);
		switchPageButton1.setVisibility(visibility);
		switchPageButton2.setVisibility(visibility);
		setRowTwoVisibility(visibility);
		setRowOneVisibility(visibility);
	}
	
	private void setRowOneVisibility(int visibility) {
		musicToggle.setVisibility(visibility);
		effectToggle.setVisibility(visibility);
		sleepToggle.setVisibility(visibility);
		battleToggle.setVisibility(visibility);
		trickToggle.setVisibility(visibility);
		heroToggle.setVisibility(visibility);
		speedButton.setVisibility(visibility);
		trickButton.setVisibility(visibility);
	}
	
	private void setRowTwoVisibility(int visibility) {
		aiToggle.setVisibility(visibility);
		playerWaitToggle.setVisibility(visibility);
		nightModeToggle.setVisibility(visibility);
		autoMarkToggle.setVisibility(visibility);
		twoSideToggle.setVisibility(visibility);
		simpleUiToggle.setVisibility(visibility);
		bossToggle.setVisibility(visibility);
		assistToggle.setVisibility(visibility);
		rankToggle.setVisibility(visibility);
		cardToggle.setVisibility(visibility);
	}
	
	private void setInfoVisibility(int visibility) {
		infoImage.setVisibility(visibility);
		nameField.setVisibility(visibility);
		genderField.setVisibility(visibility);
		powerField.setVisibility(visibility);
		strengthField.setVisibility(visibility);
		skill1Field.setVisibility(visibility);
		skill2Field.setVisibility(visibility);
		skill3Field.setVisibility(visibility);
		confirmRandomButton.setVisibility(visibility);
		randomButton.setVisibility(visibility);
		confirmButton.setVisibility(visibility);
	}
	
	/**
	 * Sets the tab faces, shows one control group, hides the other and swaps the label bitmap.
	 * Values other than 0 and 1 are stored in currentPage but change nothing on screen.
	 */
	final void setPage(int page) {
		currentPage = page;
		
		switch (currentPage) {
		case pageMusic:
			setToggleImage(switchPageButton1, true, featureOnBitmap, featureOffBitmap);
			setToggleImage(switchPageButton2, false, extendOnBitmap, extendOffBitmap);
			
			setRowOneVisibility(View.VISIBLE);
			setRowTwoVisibility(View.INVISIBLE);
			pageImage.setImageBitmap(musicPageBitmap);
			break;
		case pageEffect:
			setToggleImage(switchPageButton1, false, featureOnBitmap, featureOffBitmap);
			setToggleImage(switchPageButton2, true, extendOnBitmap, extendOffBitmap);
			
			setRowOneVisibility(View.INVISIBLE);
			setRowTwoVisibility(View.VISIBLE);
			pageImage.setImageBitmap(effectPageBitmap);
			break;
		}
	}
	
	@ Override
	public final void onDraw(Canvas canvas) {
		// Clears to black first, so only black shows until game.backgroundBitmap is set.
		canvas.drawColor(Color.BLACK);

    	// game.overlayBitmap is drawn without a check of its own, so it must be set whenever
    	// game.backgroundBitmap is.
    	if (game.backgroundBitmap != null) {
			canvas.drawBitmap(game.backgroundBitmap, originX, originY, null);	        	
			canvas.drawBitmap(game.overlayBitmap, game.overlayX, game.overlayY, null);
			
	    	// The night tint covers the background and overlay drawn so far, but not the header
	    	// and panel drawn after it.
	    	if (game.nightMode)
		    	canvas.drawColor(0x51006699);
	    	
			canvas.drawBitmap(backgroundBitmap, iconX, iconY, null);
			// The rounded panel sits behind the notice text and the label pages. The widgets
			// themselves are separate views and are not drawn here.
			canvas.drawRoundRect(new RectF(panelLeftX, panelTopY, panelLeftX+panelWidth, panelTopY+panelHeight), 20, 20, overlayPaint);
        }
	}
}
