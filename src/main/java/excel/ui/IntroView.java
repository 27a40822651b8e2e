/*
 * Builds and draws a help screen: a picture banner at the top, five image buttons in a left
 * column, and a scrolling text panel to their right with a title line and an HTML body. Every
 * position and size is given in fixed design units that are multiplied by the game's scale factors
 * and shifted by its offsets, so the layout follows the screen. The constructor adds this view to
 * the root layout before the scroll panel, and onDraw paints the backdrop, banner and a rounded
 * panel frame under the text. Each button gets a listener built from this view and the two text
 * views.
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
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import excel.game.GameData;
import excel.sgs.R;
import excel.game.GameState;

public final class IntroView extends View {

	/**
	 * Scale factors copied from the game in the constructor; every design unit below is multiplied
	 * by them.
	 */
	private float fX;
	private float fY;
	/**
	 * Screen offsets of the scaled design area, added to each position.
	 */
	private float ofsX;
	private float ofsY;
	/**
	 * Where the banner bitmap is drawn, and the size it is loaded at.
	 */
	private float bitmapX;
	private float bitmapY;
	private float bitmapW;
	private float bitmapH;
	private float top;
	private float top0;
	private float top1;
	private float top2;
	private float top3;
	private float top4;
	/**
	 * All five buttons share one size and one x position; only their y values (top0 to top4)
	 * differ.
	 */
	private float btnW;
	private float btnH;
	private float btnX;

	/**
	 * Text panel bounds in screen pixels; they size the scroll view and, widened by 8 units per
	 * side, the rounded frame in onDraw.
	 */
	public float panelW;
	public float panelH;
	public float panelX;
	public float panelY;

	Canvas canvas;
	Paint paint;
	ExcelSGS game;
	GameState resources;
	Bitmap bitmap;

	final String titleGameIntro = "【游戏简介&操作指引】";
	final String titleCardGuide = "【卡牌说明】";
	final String titleGenerals = "【武将介绍】";
	final String titleThreeKingdoms = "【三国志】";
	final String titleAbout = "【关于&鸣谢】";
	final String titleGuide = "【操作指引】";
	/**
	 * HTML markup passed to Html.fromHtml, so the FONT colours and br breaks become styled text.
	 */
	final String introText = "<FONT color=white>　　Excel杀是示例团队在MS Office Excel平台上设计的单机版三国杀游戏。<br>　　Excel杀以其单机游戏的超好体验、高智能的AI设计赢得了玩家的高度评价。<br>　　自2010年圣诞节推出起，Excel杀迅速为白领学生一族所喜爱，并被玩家广泛传播到各大论坛中，新浪和网易等门户网站也在第一时间进行相关报道，微软公司更是邀请其参加Office 2010的宣传活动。<br>　　Excel杀拥有1V1、3V3、五人身份局、八人身份局、虎牢关等游戏模式，包含风、火、林、军争等扩展包，更有独创设计的蚂蚁包，以及曹操传、KOF等极具创意的战斗模式，并支持双将和点将功能！给玩家带来全新的游戏体验。<br>　　2011年暑期推出的Excel杀安卓版，不仅拥有PC版所有的战斗模式和扩展包，还新增了山包。它支持Android 1.6及以上版本的操作系统，完全自适屏，平板电脑更可以享受1200×800的超高清游戏界面。<br>　　IOS/IPAD版也已经成功登录AppStore，曾获得免费游戏金榜第一！</font>" +
			"<br><FONT color=yellow>《操作指引》</font>" +
			"<br><FONT color=white>【返回键】<br>在应用运行程中，按手机返回键，可以退出当前页面返回到上层画面。如果当前画面是菜单画面，则直接退出游戏。" +
			"<br>【帮助信息】<br>点击菜单画面的【帮助信息】，查阅本游戏相关的信息以及鸣谢！" +
			"<br>【我的积分】<br>点击菜单画面的【我的积分】，免费下载推荐的精品应用，可以获得积分，可以用于后续的更丰富的游戏体验！" +
			"<br>【游戏设置】<br>在游戏设置画面，可以设置本游戏的各种开关及查看游戏统计数据。" +
			"<br><br>【显/隐】<br>在游戏过程中，点击之，可以显示/隐藏更多的游戏履历。" +
			"<br>【响/静】<br>在游戏过程中，点击之，可以随时打开/关闭声音。" +
			"<br>【暂停/恢复】<br>在游戏过程中，点击之，可以暂停或恢复游戏。" +
			"<br>【帮助/不帮】<br>在游戏过程中您可以随时点击[帮助/不帮]按钮，打开时点击武将头像可以查看武将基本信息和技能信息；点击卡牌或装备，则可显示卡牌说明。</font>";

	final String battleModeText = "<FONT color=white>　　战斗模式【曹操传】取材于经典的【三国志曹操传】的幻想神话支线的剧本，只保留30关；" +
			"<br>　　每一关能够出场的武将几乎都按照原游戏来设定，全部通关后，可以自由选择关卡进行挑战；" +
			"<br>　　我方出战的副将，部分关卡由玩家来挑选，部分关卡是固定的武将，注意不同关卡有不同的失败/胜利条件。</font>";

	final String creditsText = "<FONT color=yellow>游戏名称:</Font><FONT color=white>　Excel杀</Font>" +
			"<br><FONT color=yellow>手机系统:</Font><FONT color=white>　Android1.6以上(含)</Font>" +
			"<br><FONT color=yellow>　分辨率:</Font><FONT color=white>　全分辨率，完全自适屏</Font>" +
			"<br><FONT color=yellow>作　　者:</Font><FONT color=white>　程序-张三   美术-李四</Font>" +
			"<br><FONT color=yellow>官方网站:</Font><FONT color=white>　http://www.studio.example</Font>" +
			"<br><FONT color=yellow>新浪微博:</Font><FONT color=white>　Excel杀官方微博</Font>" +
			"<br><FONT color=yellow>官方微信:</Font><FONT color=white>　example_wechat</Font>" +
			"<br><FONT color=yellow>交流Ｑ群:</Font><FONT color=white>　100000000</Font>" +
			"<br><FONT color=yellow>联系邮箱:</Font><FONT color=white>　contact@studio.example</Font>" +
			"<br><FONT color=yellow>赞助账号:</Font><FONT color=white>　sponsor@studio.example(支付宝)</Font>" +
			"<br><FONT color=yellow>　　声明:</Font><FONT color=yellow>　本游戏版权所有为示例团队，未经示例团队同意，任何个人和单位不得篡改、不得商用，否则将追究其法律责任。</Font>" +
			"<br><br><FONT color=yellow size = 18>　　　　《鸣　谢》</Font>" +
			"<br><FONT color=white>　　经历了两个多月的精心筹备和奋战，Excel杀手机版成功发布了！" +
			"<br>　　在此，特别感谢程序设计师张三和美术设计师李四的辛勤付出，感谢玩家甲、玩家乙、玩家丙、玩家丁、玩家戊、玩家己、玩家庚、玩家辛、玩家壬、玩家癸等朋友的无私奉献，感谢所有喜欢Excel杀的朋友们的关注和支持！" +
			"<br>　　示例团队致力于健康生活事业，提供母婴保健咨询，幼儿早教咨询，愿意成为大家健康生活的朋友！也愿意为优秀产品提供广告服务！" +
			"<br>　　　　　示例团队" +
			"<br>　　　　　2011-08-12</font>";

	/**
	 * Filled by the constructor's loops: this field ends up holding card entries, while cardText
	 * holds hero entries with their skills.
	 */
	String generalText = "";
	String cardText = "";

/**
 * Needs the game's scale, offset, root layout and state set before it runs, since they are read
 * here.
 */
@SuppressWarnings("deprecation")
public IntroView(Context context, ExcelSGS excelSGS) {
	super(context);
	canvas = null;
	paint = null;
	game = excelSGS;
	resources = excelSGS.gameState;
	// Added before the scroll view, so the scroll view is the later child of the root layout and
	// draws on top of this view.
	excelSGS.rootLayout.addView(this);
	fX = game.scaleX;
	fY = game.scaleY;
	ofsY = game.offsetY;
	ofsX = game.offsetX;
	bitmapX = ofsX + 160 * fX;
	bitmapY = ofsY +  2 * fY;
	bitmapW = 346 * fX;
	bitmapH = 125 * fY;
	// Buttons are spaced 38 units apart but are 35 units high, leaving a 3 unit gap. With fY = 1.5
	// and offsetY = 0, top0 to top4 are 150, 207, 264, 321 and 378, and each button is 52.5 pixels
	// high.
	top0 = ofsY + (100) * fY;
	top1 = top0 + (38) * fY;
	top2 = top1 + (38) * fY;
	top3 = top2 + (38) * fY;
	top4 = top3 + (38) * fY;
	btnW = 110 * fX;
	btnH = 35 * fY;
	btnX = ofsX + 40 * fX;
	panelW = 282 * fX;
	panelH = 202 * fY;
	panelX = ofsX + 168 * fX;
	panelY = ofsY + 98 * fY;

	paint = new Paint();
	paint.setAntiAlias(true);
	paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	paint.setStyle(Paint.Style.FILL);
	// ARGB colour: a translucent black fill (alpha 0x61) for the panel frame drawn in onDraw.
	paint.setColor(0x61000000);

	bitmap = game.loadResourceBitmap(R.drawable.vlonghelp, bitmapW, bitmapH);

	ImageButton btn1 = game.createImageButton(R.drawable.bhelpjianjie, btnW, btnH, btnX, top0);
	ImageButton btn2 = game.createImageButton(R.drawable.bhelpkapai, btnW, btnH, btnX, top1);
	ImageButton btn3 = game.createImageButton(R.drawable.bhelpwujiang, btnW, btnH, btnX, top2);
	ImageButton btn4 = game.createImageButton(R.drawable.bhelpccz, btnW, btnH, btnX, top3);
	ImageButton btn5 = game.createImageButton(R.drawable.bhelpabout, btnW, btnH, btnX, top4);

	// Int casts truncate the scaled floats, so the panel can be up to one pixel smaller than
	// panelW by panelH.
	AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams((int)panelW,(int)panelH,(int) panelX,(int) panelY);

	ScrollView scrollView = new ScrollView(game);
	scrollView.setScrollContainer(true);
	scrollView.setFocusable(false);
	scrollView.setVisibility(View.VISIBLE);

	LinearLayout linearLayout = new LinearLayout(game);
	linearLayout.setOrientation(LinearLayout.VERTICAL);

	// The title and body start out showing the intro text; the listeners receive these same two
	// views.
	TextView textView1 = new TextView(game);
	textView1.setText(titleGameIntro);
	textView1.setTextColor(Color.GREEN);
	textView1.setTextSize(18);

	TextView textView2 = new TextView(game);
	textView2.setTextSize(16);
	textView2.setText(Html.fromHtml(introText));

	linearLayout.addView(textView1);
	linearLayout.addView(textView2);

	scrollView.addView(linearLayout);

	game.rootLayout.addView(scrollView, param);

	btn1.setOnClickListener(new IntroTabListener(this, textView1, textView2));
	btn2.setOnClickListener(new CardTabListener(this, textView1, textView2));
	btn3.setOnClickListener(new GeneralTabListener(this, textView1, textView2));
	btn4.setOnClickListener(new HistoryTabListener(this, textView1, textView2));
	btn5.setOnClickListener(new AboutListener(this, textView1, textView2));

	// Hero entries with their skills
	for (int i = 0x1; i < 107 ; i++) {
		cardText += "<FONT color=yellow>【" + GameData.heroes2[i].name + "】(" + GameData.heroes2[i].kingdom + "·" + GameData.heroes2[i].gender + "·" + GameData.heroes2[i].pack + "·" + GameData.heroes2[i].baseHp+ "体力)</font>" + "<br>";
		// A skill index of 0 or below means no skill in that slot, and the slot is left out of the
		// text.
		int k = GameData.heroes2[i].skill1;
		if (k > 0) {
			cardText += "<FONT color=white>" + GameData.skills[k].name + "：" + GameData.skills[k].description + "</font>" + "<br>";
		}
		k = GameData.heroes2[i].skill2;
		if (k > 0) {
			cardText += "<FONT color=white>" + GameData.skills[k].name + "：" + GameData.skills[k].description + "</font>" + "<br>";
		}
		k = GameData.heroes2[i].skill3;
		if (k > 0) {
			cardText += "<FONT color=white>" + GameData.skills[k].name + "：" + GameData.skills[k].description + "</font>" + "<br>";
		}
		k = GameData.heroes2[i].skill4;
		if (k > 0) {
			cardText += "<FONT color=white>" + GameData.skills[k].name + "：" + GameData.skills[k].description + "</font>" + "<br>";
		}
		k = GameData.heroes2[i].skill5;
		if (k > 0) {
			cardText += "<FONT color=white>" + GameData.skills[k].name + "：" + GameData.skills[k].description + "</font>" + "<br>";
		}
	}

	// Card entries
	for (int i = 0x1; i < 50 ; i++) {
		// Cards 1 to 49 are read, each adding a yellow name and type line followed by a white
		// description line.
		generalText += "<FONT color=yellow>【" + GameData.cards[i].name + "】(" + GameData.cards[i].type+ ")</font>" + "<br>";
		generalText += "<FONT color=white>　" + GameData.cards[i].description + "</font>" + "<br>";
	}
}

@Override
public final void onDraw(Canvas canvas) {
	this.canvas = canvas;
	if (this.canvas != null) {
		this.canvas.drawColor(Color.BLACK);
		// Without a background bitmap only black is drawn, and the overlay, banner and frame are
		// skipped as well.
		if (game.backgroundBitmap != null) {
			this.canvas.drawBitmap(game.backgroundBitmap, ofsX, ofsY, null);
			this.canvas.drawBitmap(game.overlayBitmap, game.overlayX, game.overlayY, null);
			if (game.nightMode) {
				// Night mode tints the background and overlay with translucent blue before the
				// banner and frame are drawn.
				this.canvas.drawColor(0x51006699);
			}
			this.canvas.drawBitmap(bitmap, bitmapX, bitmapY, null);
			// The frame extends 8 scaled units past the panel on each side. With fX = 2 and
			// offsetX = 0, panelX is 336, so the frame's left edge is at 320.
			this.canvas.drawRoundRect(new RectF(panelX - fX * 8, panelY - fY * 8, panelX + panelW + fX * 8, panelY + panelH + fY * 8), 20, 20, paint);
		}
	}
}
}
