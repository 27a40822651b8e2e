package excel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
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

	// screen geometry, shared bitmaps, screen state (0 splash, 1 main menu)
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
	 * Shows screen 0 (the splash) or 1 (the main menu) in rootLayout.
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
			aboutView = new AboutView(this, this);
			rootLayout.addView(aboutView, params);
		}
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
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitApp()
	{
		finish();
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
