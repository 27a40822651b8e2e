package excel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import excel.game.GameData;
import excel.sgs.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's Activity. Every screen is a view in rootLayout drawn over a 480x320 design area,
 * scaled by scaleX/scaleY and shifted by offsetX/offsetY to the middle of the display. Views talk
 * back through handler (a GameMessageHandler) and the fields below.
 */
public class ExcelSGS extends Activity
{
	// shared objects
	public Handler handler;
	public AbsoluteLayout rootLayout;
	public SharedPreferences settings;

	// screen geometry, shared bitmaps, screen state (0 splash, 1 main menu, 2 board, 4 mode menu,
	// 5 data centre, 6 settings, 7 help, 8 points)
	public float screenWidth = 480.0F;
	public float screenHeight = 320.0F;
	public float offsetX = 0.0F;
	public float offsetY = 0.0F;
	public float scaleX = 1.0F;
	public float scaleY = 1.0F;
	public float iconScale = 1.0F;
	public float textScale = 1.0F;
	public int screenState = 0;
	public int state = 0;
	public boolean inGame = false;
	public Bitmap backgroundBitmap;
	public Bitmap boardBitmap;
	public Bitmap overlayBitmap;
	public float overlayX = 0.0F;
	public float overlayY = 0.0F;
	public boolean nightMode = false;

	// licence, VIP, unlock and checksum: an unpaid user at level 0
	public int stage = 0;
	public int ruleLevel = 0;
	public int ruleFlag = 0;
	public int bonusCode = 0;
	public int licenseCode = 0;
	public int lockFlag = 0;
	public String licenseName = "";
	public int signature = 0;
	public boolean unlimited = false;
	public int versionCode = 0;
	public int expectedVersion = 0;
	public int checkA = 0;
	// the moduli are divisors (checkA == versionCode % modA, remA == totalGames % modulusA ...)
	public int modA = 1;
	public int checkB = 0;
	public int modB = 1;
	public int levelTier = 0;
	public int rewardLocked = 0;
	public int remA = 0;
	public int modulusA = 1;
	public int remB = 0;
	public int modulusB = 1;
	public int lordUsed = 0;
	public int lordLimit = 0;
	public int freeTrial = 0;
	public boolean vipMode = false;
	public int points = 0;
	public String deviceSerial = "";
	public String deviceSerialSuffix = "";
	public String deviceCheckCode = "";
	public String osVersion = "";
	public String phoneModel = "";
	public String deviceIdentifier = "";
	public String macAddress = "";

	// game options and settings
	public int gameMode = 0;
	public int playMode = 0;
	public int deputyMode = 0;
	public int soundState = 0;
	public int musicState = 0;
	// the main menu's play/pause icon: above 1 while the music plays
	public int playbackState = 0;
	public boolean bkSoundOn = false;
	public boolean actSoundOn = false;
	public boolean musicPlaying = false;
	public MediaPlayer bgMusic;
	public boolean toggled = false;
	public boolean fastMode = false;
	public boolean fengOn = false;
	public boolean huoOn = false;
	public boolean linOn = false;
	public boolean shanOn = false;
	public boolean junOn = false;
	public boolean mayiOn = false;
	public boolean emingOn = false;
	public boolean yijiangOn = false;
	public boolean spWujiangOn = false;
	public boolean shenjiangOn = false;
	public boolean caoPack = false;
	public boolean diyFlag = false;
	public String diyName = "";
	public String diyGender = "";
	public String diyFaction = "";
	public int diyHealth = 0;
	public String diySkill1 = "";
	public String diySkill2 = "";
	public String diySkill3 = "";
	public boolean autoBiaofan = false;
	public boolean lrsjOn = false;
	public boolean plainMode = false;
	public int aiWaitCycle = 0;
	public int meWaitCycle = 15;
	public boolean demoMode = false;
	public boolean autoRun = false;
	public boolean paused = false;
	public boolean instant = false;

	// board display
	public boolean firstRun = true;
	public String basePath;
	public boolean textOnly = false;
	public boolean imageOk = true;
	public String lastMissingImage = "";
	public boolean leftAligned = false;
	// a divisor of 1000 (fling scrolling)
	public int frameRate = 10;
	public String footerText = "";
	public Bitmap modeBadge;
	public float modeBadgeWidth = 0.0F;
	public boolean altCountHidden = false;
	public boolean watchMode = false;
	public boolean revealAll = false;
	public boolean identityMode = false;
	public int sideFlag = 0;
	public boolean ccFlag = false;
	public boolean fatalError = false;
	public int stageNumber = 0;

	// statistics, account, ranking
	public int totalGames = 0;
	public int winGames = 0;
	public int lordWins = 0;
	public int loyalWins = 0;
	public int rebelWins = 0;
	public int traitorWins = 0;
	public int deadWins = 0;
	public int aliveWins = 0;
	public int maleWins = 0;
	public int femaleWins = 0;
	public int expTotal = 0;
	public int experienceLevel = 0;
	public int meritLow = 0;
	public int meritHigh = 0;
	public int escapeCount = 0;
	public String startDate = "";
	public String endDate = "";
	public String userName = "";
	public String userPassword = "";
	public String inputUserName = "";
	public String inputPassword = "";
	public int registerCount = 0;
	public boolean signedInToday = false;
	public boolean sentToServer = false;
	public int[][] rankScores = new int[5][10];
	public String[][] rankNames = new String[5][10];
	{
		for (String[] names : rankNames)
			java.util.Arrays.fill(names, "");
	}
	public String shareText = "";

	// promotion, points, payment, dialogs
	public int moreGameStyle = 0;
	public boolean trafficPromoEnabled = false;
	public int trafficPromoMode = 0;
	public String promoDeadline = "";
	public int codeCountdown = 0;
	public int waitSeconds = 0;
	public String phoneNumber = "";
	public String verifyCode = "";
	public static String payCode = "";
	public int selectedOption = 0;
	public int payOptionA = 1;
	public int payOptionB = 2;
	public int optionClassic = 1;
	public int optionAdvanced = 2;
	public String orderId = "";
	public boolean hintPending = false;
	public String hintText = "";
	public boolean refreshing = false;
	public ProgressDialog progressDialog;
	public String noticeText = "";
	public String noticeHtml = "";
	public String latestNews = "";
	public String latestNewsTime = "";
	public boolean actionPending = false;
	public boolean targetPending = false;

	private AboutView aboutView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The 480x320 design area is scaled to fit the landscape display and centred on it.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float width = Math.max(metrics.widthPixels, metrics.heightPixels);
		float height = Math.min(metrics.widthPixels, metrics.heightPixels);
		float scale = Math.min(width / 480.0F, height / 320.0F);
		scaleX = scale;
		scaleY = scale;
		iconScale = scale;
		textScale = scale;
		screenWidth = 480.0F * scale;
		screenHeight = 320.0F * scale;
		offsetX = (width - screenWidth) / 2.0F;
		offsetY = (height - screenHeight) / 2.0F;

		settings = getSharedPreferences("ExcelSGS.Setting", 0);
		basePath = Environment.getExternalStorageDirectory().getPath();

		backgroundBitmap = loadResourceBitmap(R.drawable.bg00, screenWidth, screenHeight);
		overlayX = offsetX + 200.0F * scaleX;
		overlayY = offsetY + 75.0F * scaleY;
		overlayBitmap = loadResourceBitmap(R.drawable.vlogo, 240.0F * scaleX, 120.0F * scaleY);

		handler = new GameMessageHandler(this);
		rootLayout = new AbsoluteLayout(this);
		setContentView(rootLayout);

		loadSettings();
		// The background music loops; code 40 starts it when the music setting is on.
		bgMusic = MediaPlayer.create(this, R.raw.jinglebells);
		if (bgMusic != null)
			bgMusic.setLooping(true);
		if (bkSoundOn)
			handler.sendEmptyMessage(40);

		// The tables load in the background; the splash waits for GameData.initialized.
		new Thread(new Runnable()
		{
			public void run()
			{
				GameData.load(ExcelSGS.this, basePath);
			}
		}).start();

		setScreen(0);
	}

	/**
	 * Shows a screen in rootLayout: 0 the splash, 1 the main menu, 4 the mode menu, 5 the data
	 * centre, 6 the settings, 7 the help, 8 the points screen. Screens 4 to 8 add themselves and
	 * their controls to rootLayout.
	 */
	public void setScreen(int screen)
	{
		screenState = screen;
		rootLayout.removeAllViews();
		aboutView = null;
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
		if (screen == 0)
		{
			rootLayout.addView(new GameSurfaceView(this, this), params);
		}
		else if (screen == 1)
		{
			// the play/pause icon shows whether the music plays
			playbackState = musicPlaying ? 2 : 1;
			aboutView = new AboutView(this, this);
			rootLayout.addView(aboutView, params);
			handler.post(new HintRunnable(this));
		}
		else if (screen == 4)
			new GameMenuView(this, this);
		else if (screen == 5)
			new ExcelMenuView(this, this);
		else if (screen == 6)
			new GameSettingsView(this, this);
		else if (screen == 7)
			new IntroView(this, this);
		else if (screen == 8)
			new TrafficRewardView(this, this);
	}

	/**
	 * Code 12, main-menu button 1: the mode menu.
	 */
	public void updateView()
	{
		setScreen(4);
	}

	/**
	 * Code 15, main-menu button 2: the data centre.
	 */
	public void saveProgress()
	{
		setScreen(5);
	}

	/**
	 * Code 16, main-menu button 3: the settings.
	 */
	public void showResult()
	{
		setScreen(6);
	}

	/**
	 * Code 17, main-menu button 4: the help.
	 */
	public void closeMenu()
	{
		setScreen(7);
	}

	/**
	 * Code 14, main-menu button 5: the points screen.
	 */
	public void endTurn()
	{
		setScreen(8);
	}

	/**
	 * Code 11 (before the mode menu opens again): the switches of the last game go back to their
	 * start values.
	 */
	public void reset()
	{
		paused = false;
		demoMode = false;
	}

	/**
	 * Reads the saved settings, DIY general and statistics ("ExcelSGS.Setting").
	 */
	private void loadSettings()
	{
		bkSoundOn = settings.getBoolean("BKSound", true);
		actSoundOn = settings.getBoolean("ActSound", true);
		aiWaitCycle = settings.getInt("iAiWait", 500);
		meWaitCycle = settings.getInt("iMeWait", 15);
		nightMode = settings.getBoolean("NightMod", false);
		autoBiaofan = settings.getBoolean("AutoBiaofan", false);
		lrsjOn = settings.getBoolean("LRSJ", false);
		plainMode = settings.getBoolean("Jianjie", false);
		fengOn = settings.getBoolean("Feng", true);
		huoOn = settings.getBoolean("Huo", true);
		linOn = settings.getBoolean("Lin", true);
		shanOn = settings.getBoolean("Shan", true);
		junOn = settings.getBoolean("Jun", true);
		mayiOn = settings.getBoolean("Mayi", false);
		emingOn = settings.getBoolean("EMing", false);
		yijiangOn = settings.getBoolean("Yijiang", false);
		spWujiangOn = settings.getBoolean("SPWujiang", false);
		shenjiangOn = settings.getBoolean("Shenjiang", true);
		diyFlag = settings.getBoolean("DIYFLAG", false);
		diyName = settings.getString("DIYNAME", "");
		diyGender = settings.getString("DIYSEX", "");
		diyFaction = settings.getString("DIYSHILI", "");
		diyHealth = settings.getInt("DIYTILI_INT", 4);
		// the saved skill fields may have blanks; the diySkill slots take them compacted
		String[] skills = new String[3];
		int count = 0;
		for (String key : new String[] { "DIYJINENG1", "DIYJINENG2", "DIYJINENG3" })
		{
			String skill = settings.getString(key, "");
			if (!skill.equals(""))
				skills[count++] = skill;
		}
		diySkill1 = count > 0 ? skills[0] : "";
		diySkill2 = count > 1 ? skills[1] : "";
		diySkill3 = count > 2 ? skills[2] : "";
		totalGames = settings.getInt("Total", 0);
		winGames = settings.getInt("WinTotal", 0);
		lordWins = settings.getInt("ZhuWin", 0);
		loyalWins = settings.getInt("ZhgWin", 0);
		rebelWins = settings.getInt("FanWin", 0);
		traitorWins = settings.getInt("NeiWin", 0);
		deadWins = settings.getInt("Hetang", 0);
		aliveWins = settings.getInt("Jiangyou", 0);
		maleWins = settings.getInt("ManWin", 0);
		femaleWins = settings.getInt("WomanWin", 0);
		expTotal = settings.getInt("Jingyan", 0);
		meritLow = settings.getInt("Wengong", 0);
		meritHigh = settings.getInt("Wuxun", 0);
		escapeCount = settings.getInt("Escape", 0);
		lordUsed = settings.getInt("NewDJCount", 0);
		// the result record's tamper check starts from the loaded totals, as recordResult reseeds it
		java.util.Random random = new java.util.Random();
		modulusA = random.nextInt(97) + 1;
		remA = totalGames % modulusA;
		modulusB = random.nextInt(96) + 1;
		remB = expTotal % modulusB;
		startDate = settings.getString("BeginDate", "");
		endDate = settings.getString("EndDate", "");
		userName = settings.getString("UserName", "");
		userPassword = settings.getString("UserPassword", "");
		registerCount = settings.getInt("RegisterCount", 0);
	}

	/** Saves a setting. */
	public void putBoolean(String key, boolean value)
	{
		settings.edit().putBoolean(key, value).commit();
	}

	/** Saves a number (a setting or a statistic). */
	public void recordStat(String key, int value)
	{
		settings.edit().putInt(key, value).commit();
	}

	/** Saves a text. */
	public void putString(String key, String value)
	{
		settings.edit().putString(key, value).commit();
	}

	/** A saved text, or def when there is none. */
	public String loadString(String key, String def)
	{
		return settings.getString(key, def);
	}

	/**
	 * A pack switch was tapped below the level that opens it: tells which VIP level that is.
	 */
	public void setMode(int level)
	{
		showMessage("您的权限不够，需要VIP" + level + "权限");
	}

	/**
	 * The points screen's donate button: the donate dialog. Two or five yuan go through the
	 * billing SDK (PayOrderListenerA/B → startPayment), a donation to the sponsor account through
	 * the pay plug-in (startPluginPayment).
	 */
	public void consumePoints()
	{
		new AlertDialog.Builder(this).setTitle("捐助E杀")
				.setMessage("捐助2元开启VIP1权限，捐助5元开启VIP2权限，捐助至少奖励5次点将。感谢您的支持！")
				.setPositiveButton("捐助2元", new PayOrderListenerA(this))
				.setNeutralButton("捐助5元", new PayOrderListenerB(this))
				.setNegativeButton("支付宝", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(android.content.DialogInterface dialog, int which)
					{
						dialog.dismiss();
						startPluginPayment();
					}
				}).show();
	}

	/**
	 * Shares a text through the apps that take one.
	 */
	public void share(String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * Shares a saved image with a text.
	 */
	public void shareImage(String path, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * Code 10: the splash has finished loading (it keeps sending until it is gone).
	 */
	public void refresh()
	{
		if (screenState == 0)
			setScreen(1);
	}

	/**
	 * The main menu's play/pause icon switches the music (codes 40/41).
	 */
	public void togglePlayback()
	{
		if (playbackState > 1)
		{
			playbackState = 1;
			handler.sendEmptyMessage(41);
		}
		else
		{
			playbackState = 2;
			handler.sendEmptyMessage(40);
		}
		if (aboutView != null)
			aboutView.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// On the main menu back asks before the app exits.
			if (screenState == 1)
			{
				new AlertDialog.Builder(this).setTitle("提示信息").setMessage("确定要退出吗？")
						.setPositiveButton("退出", new ExitDialogListener(this))
						.setNegativeButton("取消", new DismissDialogListener(this)).show();
			}
			// On the screens the main menu opens it returns to the main menu.
			else if (screenState >= 4)
			{
				setScreen(1);
			}
			// The board returns to the menus.
			else if (screenState == 2)
				confirmLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitApp()
	{
		finish();
	}

	/** Code 99: the app closes. */
	public static void handleExit(ExcelSGS game)
	{
		game.exitApp();
	}

	/** Code 60: a game in the chosen mode, as code 13 starts it. */
	public void startGame()
	{
		beginTurn();
	}

	/** Code 62: the game state goes back to its start (ResetGameListener), the lord count saved. */
	public static void handleReset(ExcelSGS game)
	{
		new ResetGameListener(game).onClick(null, 0);
	}

	/**
	 * Code 70: the check for a newer version. The maker's update service can't be had here, so
	 * this stand-in shows the version that runs.
	 */
	public void checkUpdate()
	{
		showMessage(getString(R.string.version));
	}

	@Override
	protected void onPause()
	{
		// the music pauses while the app is in the background
		handler.sendEmptyMessage(43);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// and comes back with it, unless the board's 静 holds it
		if (!toggled)
			handler.sendEmptyMessage(42);
	}

	@Override
	protected void onDestroy()
	{
		// the music stops with the app
		if (bgMusic != null)
		{
			bgMusic.release();
			bgMusic = null;
		}
		super.onDestroy();
	}

	/**
	 * A short notice.
	 */
	public void showMessage(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A text dialog; with button it has an OK button, otherwise the back key closes it.
	 */
	public void showDialog(String text, String title, boolean button)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(text);
		if (button)
			builder.setPositiveButton("确定", new DismissDialogListener(this));
		builder.show();
	}

	/**
	 * Code 44: a progress dialog that ProgressDialogThread fills and then dismisses.
	 */
	public void showDialog(String title, String text)
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(text);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(25);
		progressDialog.show();
		new ProgressDialogThread(this).start();
	}

	/**
	 * A drawable decoded and scaled to w x h pixels.
	 */
	public Bitmap loadResourceBitmap(int resId, float w, float h)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
	}

	/** Adds view to rootLayout as a w x h box at (x, y). */
	private <T extends View> T place(T view, float w, float h, float x, float y)
	{
		rootLayout.addView(view, new AbsoluteLayout.LayoutParams((int) w, (int) h, (int) x, (int) y));
		return view;
	}

	/**
	 * A button showing a drawable at (x, y) in rootLayout; it dims while pressed.
	 */
	public ImageButton createImageButton(int resId, float w, float h, float x, float y)
	{
		ImageButton button = createImageButton(w, h, x, y);
		button.setBackgroundDrawable(new BitmapDrawable(getResources(), loadResourceBitmap(resId, w, h)));
		button.setOnTouchListener(new ImageButtonTouchListener(this, button));
		return button;
	}

	public ImageButton createImageButton(float w, float h, float x, float y)
	{
		ImageButton button = new ImageButton(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		return place(button, w, h, x, y);
	}

	public ImageButton createToggleButton(float w, float h, float x, float y)
	{
		return place(new ImageButton(this), w, h, x, y);
	}

	public ImageButton createToggleButton(Bitmap on, Bitmap off, boolean isOn, float w, float h,
			float x, float y)
	{
		ImageButton button = createImageButton(w, h, x, y);
		button.setImageBitmap(isOn ? on : off);
		return button;
	}

	public TextView createTextView(float w, float h, float x, float y)
	{
		return place(new TextView(this), w, h, x, y);
	}

	public TextView createTextView(int color, float w, float h, float x, float y)
	{
		TextView view = createTextView(w, h, x, y);
		view.setTextColor(color);
		return view;
	}

	public EditText createEditText(float w, float h, float x, float y)
	{
		return place(new EditText(this), w, h, x, y);
	}

	public ImageView createImageView(float w, float h, float x, float y)
	{
		return place(new ImageView(this), w, h, x, y);
	}

	// ---- engine ----

	/** The shared game state; the board builds its GameFlow on it. */
	public excel.game.GameState gameState = new excel.game.GameState();

	/**
	 * Code 13, sent by the mode menu once it has set gameMode: the battle board (screen 2). The
	 * board builds its GameFlow on a new gameState, and a tap on it starts the game. Launched with
	 * the extra "demo" set true, the app lets the computer play every seat (demoMode).
	 */
	public void beginTurn()
	{
		if (getIntent().getBooleanExtra("demo", false))
			demoMode = true;
		// the mode menu's two switches: free pick (playMode) and dual generals (deputyMode)
		playMode = soundState;
		deputyMode = musicState;
		gameState = new excel.game.GameState();
		boardBitmap = loadResourceBitmap(R.drawable.bgfight, screenWidth, screenHeight);
		// the five-player board shows its mode's badge at the top
		modeBadgeWidth = 96.0F * scaleX;
		modeBadge = loadResourceBitmap(R.drawable.bmodep5, modeBadgeWidth, 38.0F * scaleY);
		gameState.activity = this;
		screenState = 2;
		rootLayout.removeAllViews();
		board = new BoardView(this, this);
		rootLayout.addView(board, new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
	}

	/** The battle board on screen, whose GameFlow plays the game. */
	BoardView board;

	/**
	 * Leaves the board for the main menu. Phase 1 stops the game thread's loops, as a restart
	 * does (a pause is lifted so they can see it); the board's render thread stops with its
	 * surface.
	 */
	public void leaveGame()
	{
		gameState.phase = 1;
		paused = false;
		// the board's 静 ends with it: the music is again what the settings want
		toggled = false;
		handler.sendEmptyMessage(42);
		setScreen(1);
	}

	/**
	 * Back on the board. While the person plays a running game, the game pauses and a dialog asks:
	 * leave (DailyStatsSaveListener: counted as an escape, then leaveGame), start again
	 * (RestartListener) or go on (ResumeDialogListener). A game not started, over, or played by the
	 * computer is left at once.
	 */
	public void confirmLeave()
	{
		if (gameState.phase != 0 || gameState.gameOver || gameState.autoPlay)
		{
			leaveGame();
			return;
		}
		paused = true;
		new AlertDialog.Builder(this).setTitle("提示信息").setMessage("确定要退出本局游戏吗？")
				.setPositiveButton("退出", new DailyStatsSaveListener(this))
				.setNeutralButton("重新开局", new RestartListener(this))
				.setNegativeButton("继续", new ResumeDialogListener(this)).setCancelable(false).show();
	}

	/**
	 * A new game on the same board (the restart dialog, the result screen's start button): the
	 * board's GameFlow restarts on a game thread of its own, since it waits 3 s for the old
	 * game's loops to stop.
	 */
	public void restartGame()
	{
		paused = false;
		final excel.game.GameFlow flow = board.controller;
		new Thread(new Runnable()
		{
			public void run()
			{
				flow.restartGame();
			}
		}).start();
	}

	/** The game goes on after the dialog that paused it. */
	public void resumeGame()
	{
		paused = false;
	}

	/**
	 * A bitmap from the app's assets scaled to w x h. A missing asset gives a blank bitmap of that
	 * size.
	 */
	public Bitmap loadAssetBitmap(String file, float w, float h)
	{
		try
		{
			java.io.InputStream in = getAssets().open(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null)
				return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
		}
		catch (java.io.IOException e)
		{
		}
		return Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
	}

	/** Shares a board screenshot saved at path. */
	public void shareScreenshot(String path)
	{
		shareImage(path, "");
	}

	/** Redraws the screen's views. */
	public void refreshView()
	{
		rootLayout.postInvalidate();
	}

	/** [licence] The endless KOF mode; only an unlimited licence has it. */
	public boolean isUnlimited()
	{
		return unlimited;
	}

	// ---- payment ----

	// the billing SDK with its listener, and the wait dialog of a running billing request
	private mm.purchasesdk.Purchase purchase;
	private PurchaseListener purchaseListener;
	private ProgressDialog payWaitDialog;
	// the pay plug-in, and the handler its answer (code 1) comes to
	private excel.pay.SecurePayer securePayer;
	private Handler payResultHandler;

	/**
	 * [licence] PayOrderListenerA/B, after selectedOption and payCode are set: orders payCode
	 * through the billing SDK, set up on first use. A wait dialog shows meanwhile. A paid order
	 * comes back as code 20 (handleTick); any other answer as ResultHandler's dialog, which ends
	 * the request (onRequestFinished).
	 */
	public void startPayment()
	{
		payWaitDialog = ProgressDialog.show(this, "捐助E杀", "请稍候……");
		if (purchase == null)
		{
			purchaseListener = new PurchaseListener(this, new ResultHandler(this));
			purchase = mm.purchasesdk.Purchase.getInstance();
			purchase.init(this, purchaseListener);
		}
		purchase.order(this, payCode, purchaseListener);
	}

	/**
	 * A billing request (init, order, query) has been answered: the wait dialog goes.
	 */
	public void onRequestFinished()
	{
		if (payWaitDialog != null)
		{
			payWaitDialog.dismiss();
			payWaitDialog = null;
		}
	}

	/**
	 * The billing SDK has answered an unsubscribe (PurchaseListener printed the reason): the
	 * request is over.
	 */
	public void onUnsubscribed()
	{
		onRequestFinished();
	}

	/**
	 * [licence] Code 20, a paid billing order: what the donation gives. Two yuan (payOptionA) open
	 * VIP1, five yuan (payOptionB) VIP2; each donation adds 5 free picks. checkB follows the level
	 * (the game's start checks checkB == stage * modB).
	 */
	public static void handleTick(ExcelSGS game)
	{
		game.onRequestFinished();
		int level = game.selectedOption == game.payOptionB ? 2 : 1;
		if (game.stage < level)
		{
			game.stage = level;
			game.checkB = game.stage * game.modB;
		}
		game.lordLimit = game.lordLimit + 5;
		game.showDialog("捐助成功，感谢您的支持！您已拥有VIP" + game.stage + "权限，并获得5次点将。", "捐助E杀", true);
	}

	/**
	 * The donate dialog's plug-in way: a donation to the sponsor account through the pay plug-in.
	 * The order goes out unsigned (the app holds no key). The answer comes as code 1
	 * (onPayResult); while one payment runs, another is refused.
	 */
	public void startPluginPayment()
	{
		if (securePayer == null)
		{
			securePayer = new excel.pay.SecurePayer();
			payResultHandler = new Handler(getMainLooper())
			{
				public void handleMessage(android.os.Message message)
				{
					if (message.what == 1)
						onPayResult(String.valueOf(message.obj));
				}
			};
		}
		String order = "seller=\"sponsor@studio.example\"&out_trade_no=\"" + System.currentTimeMillis()
				+ "\"&subject=\"捐助E杀\"&total_fee=\"2.00\"";
		if (!securePayer.pay(order, payResultHandler, this))
			showMessage("上一笔支付还没有完成");
	}

	/**
	 * [licence] Code 1, the pay plug-in's answer (or the error that ended the payment), checked by
	 * PayResultChecker: 1 the signature fails, 0 the answer cannot be read, 2 it passes. It only
	 * tells the outcome; no right comes from it (only a paid billing order gives, code 20).
	 */
	void onPayResult(String answer)
	{
		int checked = new excel.pay.PayResultChecker(answer).verify();
		if (checked == 1)
			showDialog("支付结果校验失败，本次捐助未生效。", "捐助E杀", true);
		else if (checked == 0)
			showDialog("支付失败：" + answer, "捐助E杀", true);
		else
			showDialog("支付结果：" + answer, "捐助E杀", true);
	}

	/**
	 * Code 30, the points screen's free points (recommended apps to download). No recommended-apps
	 * service is reachable from this build, so no points come.
	 */
	public static void handleLoadOne(ExcelSGS game)
	{
		game.showMessage("暂时没有可下载的推荐应用，积分未变");
	}

	/**
	 * Code 31, the points screen's quick points (featured apps to download). No featured-apps
	 * service is reachable from this build, so no points come.
	 */
	public static void handleLoadTwo(ExcelSGS game)
	{
		game.showMessage("暂时没有可下载的精品应用，积分未变");
	}

	/**
	 * Code 32, more games (mode menu and points screen): the studio's site.
	 */
	public static void handleLoadThree(ExcelSGS game)
	{
		game.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example")));
	}

	// ---- account server ----

	/** The account server (stubs/server) unless the setting "ServerUrl" names another. */
	public static final String SERVER_URL = "http://127.0.0.1:8864";
	/** The statistics the server keeps, by their setting keys. */
	static final String[] STAT_KEYS = { "Total", "WinTotal", "ZhuWin", "ZhgWin", "FanWin", "NeiWin", "Hetang",
			"Jiangyou", "ManWin", "WomanWin", "Jingyan", "Wengong", "Wuxun", "Escape" };

	/**
	 * Codes 50 to 59: a request to the account server, sent on a worker thread; the answer comes
	 * back on the handler (takeAnswer). Modes: 1 register, 2 device sign-in, 3 login, 5 sync,
	 * 7 ranking, 8 password reset, 10 phone code, 11 code submit. What modes 4 and 9 asked for is
	 * not known: they send nothing.
	 */
	static void startMode(final ExcelSGS game, final int mode)
	{
		String[] requests = { "", "register", "signin", "login", "", "sync", "", "ranking", "reset", "", "code",
				"submit" };
		if (mode < 1 || mode > 11 || requests[mode].equals(""))
			return;
		StringBuilder form = new StringBuilder();
		addParam(form, "device", game.deviceId());
		if (mode == 1 || mode == 3 || mode == 8)
		{
			addParam(form, "name", game.inputUserName);
			addParam(form, "password", game.inputPassword);
		}
		else if (mode == 2 || mode == 5)
		{
			// sign-in and sync upload the statistics
			addParam(form, "name", game.userName);
			addParam(form, "password", game.userPassword);
			for (String key : STAT_KEYS)
				addParam(form, key, String.valueOf(game.settings.getInt(key, 0)));
		}
		else if (mode == 10)
			addParam(form, "phone", game.phoneNumber);
		else if (mode == 11)
		{
			addParam(form, "phone", game.phoneNumber);
			addParam(form, "code", game.verifyCode);
		}
		final String address = game.settings.getString("ServerUrl", SERVER_URL) + "/" + requests[mode];
		final String body = form.toString();
		new Thread(new Runnable()
		{
			public void run()
			{
				final Map<String, String> answer = post(address, body);
				game.handler.post(new Runnable()
				{
					public void run()
					{
						game.takeAnswer(mode, answer);
					}
				});
			}
		}).start();
	}

	private static void addParam(StringBuilder form, String key, String value)
	{
		try
		{
			form.append(form.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts a form; the answer's first line is its "status", the others key=value. Null when the
	 * server can't be reached.
	 */
	private static Map<String, String> post(String address, String body)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			Map<String, String> answer = new HashMap<String, String>();
			answer.put("status", reader.readLine());
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				int at = line.indexOf('=');
				if (at > 0)
					answer.put(line.substring(0, at), URLDecoder.decode(line.substring(at + 1), "UTF-8"));
			}
			reader.close();
			return answer;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
	}

	/** This device as the server knows it: points and the password reset are bound to it. */
	String deviceId()
	{
		String id = android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The server's answer to startMode, on the handler's thread. Points from the server are only
	 * kept and shown: they open no level.
	 */
	void takeAnswer(int mode, Map<String, String> answer)
	{
		String status = answer == null ? null : answer.get("status");
		if (status == null)
			showMessage("无法连接服务器，请检查网络后再试");
		else if (status.equals("taken"))
			showMessage("该用户名已被注册，请换一个名字");
		else if (status.equals("unknown"))
			showMessage("该用户不存在");
		else if (status.equals("wrong"))
			showMessage(mode == 11 ? "您输入的验证码不对" : "密码错误");
		else if (status.equals("device"))
			showMessage("该用户最后一次登录不是本设备，不能重置密码");
		else if (status.equals("used"))
			showMessage("该手机号已经参加过本活动");
		if (status == null || !status.equals("ok") && !status.equals("signed") && !status.equals("wait"))
			return;
		if (answer.containsKey("points"))
			points = Integer.parseInt(answer.get("points"));
		switch (mode)
		{
		case 1:
		case 3:
		case 8:
			// register, login, password reset: the account is this device's now
			userName = inputUserName;
			userPassword = inputPassword;
			putString("UserName", userName);
			putString("UserPassword", userPassword);
			signedInToday = false;
			sentToServer = false;
			if (mode == 1)
			{
				registerCount++;
				recordStat("RegisterCount", registerCount);
				showMessage("注册成功，请牢记您的用户名和密码^_^");
			}
			else if (mode == 3)
			{
				// the server's statistics replace the local ones
				for (String key : STAT_KEYS)
					recordStat(key, Integer.parseInt(answer.get(key)));
				loadSettings();
				showMessage("登录成功，已下载服务器上的数据");
			}
			else
				showMessage("密码重置成功");
			if (screenState == 5)
				setScreen(5);
			break;
		case 2:
			signedInToday = true;
			// what the server announces: its news, the main menu's notice, a hint shown once when
			// the main menu shows, the version page and the points screen's promotion (the screens
			// compare texts with "", hence intern)
			latestNews = answer.get("news").intern();
			latestNewsTime = answer.get("newsTime");
			noticeText = answer.get("notice").intern();
			hintText = answer.get("hint");
			hintPending = !hintText.equals("");
			noticeHtml = answer.get("noticeHtml");
			moreGameStyle = Integer.parseInt(answer.get("moreGameStyle"));
			trafficPromoEnabled = Boolean.parseBoolean(answer.get("promo"));
			trafficPromoMode = Integer.parseInt(answer.get("promoMode"));
			promoDeadline = answer.get("promoDeadline");
			showMessage(status.equals("signed") ? "今天已经签到过了^_^" : "签到成功^_^");
			refreshScreen();
			break;
		case 5:
			// the ranking is downloaded again next time
			sentToServer = false;
			showMessage("数据同步成功^_^");
			break;
		case 7:
			for (int list = 0; list < 5; list++)
			{
				for (int row = 0; row < 10; row++)
				{
					String score = answer.get("score" + (list + 1) + "." + row);
					rankScores[list][row] = score == null ? 0 : Integer.parseInt(score);
					rankNames[list][row] = score == null ? "" : answer.get("name" + (list + 1) + "." + row);
				}
			}
			sentToServer = true;
			refreshScreen();
			break;
		case 10:
			showMessage(status.equals("wait") ? "请稍候再获取验证码" : "验证码已发送，请查收短信");
			waitSeconds = Integer.parseInt(answer.get("wait"));
			codeCountdown = waitSeconds;
			new Thread(new WaitCountdownRunnable(this)).start();
			handler.post(new ProgressRefreshRunnable(this));
			break;
		case 11:
			showMessage("验证成功^_^");
			break;
		default:
			break;
		}
	}

	/** The screen shown draws again with what the server answered. */
	private void refreshScreen()
	{
		if (rootLayout.getChildAt(0) instanceof ExcelMenuView)
			((ExcelMenuView) rootLayout.getChildAt(0)).refreshPage();
		else if (rootLayout.getChildCount() > 0)
			rootLayout.getChildAt(0).invalidate();
	}

	/**
	 * Shows the phone-code countdown that WaitCountdownRunnable lowers (codeCountdown disables the
	 * send button), again every second while it lasts.
	 */
	public void refreshProgress()
	{
		codeCountdown = waitSeconds;
		if (rootLayout.getChildCount() > 0)
			rootLayout.getChildAt(0).invalidate();
		if (waitSeconds > 0)
			handler.postDelayed(new ProgressRefreshRunnable(this), 1000);
	}
}
