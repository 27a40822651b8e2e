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
import java.io.File;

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
	public String versionName = "";
	public String updateDate = "";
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
	public boolean effectsMuted = false;
	public boolean soundOn = false;
	public boolean soundAvailable = false;
	public boolean musicAvailable = false;
	public boolean canToggle = false;
	public boolean toggleAllowed = false;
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
	public boolean spAllowed = false;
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
	public boolean jianjieOn = false;
	public boolean plainMode = false;
	public boolean altArtMode = false;
	public int aiWaitCycle = 0;
	public int speed = 0;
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
	public boolean healthHidden = false;
	public boolean leftAligned = false;
	// a divisor of 1000 (fling scrolling)
	public int frameRate = 10;
	public String footerText = "";
	public Bitmap modeBadge;
	public float modeBadgeWidth = 0.0F;
	public boolean altCountHidden = false;
	public boolean revealRoles = false;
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
		autoRun = false;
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
		jianjieOn = settings.getBoolean("Jianjie", false);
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
		startDate = settings.getString("BeginDate", "");
		endDate = settings.getString("EndDate", "");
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
	 * The points screen's donate button. Donating is the payment's job (PayOrderListenerA/B,
	 * startPayment); until the payment joins, the button does nothing.
	 */
	public void consumePoints()
	{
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
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitApp()
	{
		finish();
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

	private AbsoluteLayout.LayoutParams place(float w, float h, float x, float y)
	{
		return new AbsoluteLayout.LayoutParams((int) w, (int) h, (int) x, (int) y);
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
		rootLayout.addView(button, place(w, h, x, y));
		return button;
	}

	public ImageButton createToggleButton(float w, float h, float x, float y)
	{
		ImageButton button = new ImageButton(this);
		rootLayout.addView(button, place(w, h, x, y));
		return button;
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
		TextView view = new TextView(this);
		rootLayout.addView(view, place(w, h, x, y));
		return view;
	}

	public TextView createTextView(int color, float w, float h, float x, float y)
	{
		TextView view = createTextView(w, h, x, y);
		view.setTextColor(color);
		return view;
	}

	public EditText createEditText(float w, float h, float x, float y)
	{
		EditText edit = new EditText(this);
		rootLayout.addView(edit, place(w, h, x, y));
		return edit;
	}

	public ImageView createImageView(float w, float h, float x, float y)
	{
		ImageView view = new ImageView(this);
		rootLayout.addView(view, place(w, h, x, y));
		return view;
	}
}
