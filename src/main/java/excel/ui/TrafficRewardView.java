/*
 * Builds and draws a panel that shows either a points or VIP information text, or a
 * phone-verification form for a free-traffic promotion. Every position is a design length
 * multiplied by the host's scale factors and shifted by its offsets. The constructor computes the
 * layout, creates the paints and header bitmaps, asks the host to create the child buttons, text
 * views and inputs, picks the starting mode and attaches a listener to each button. showInfo and
 * showVerify switch between the two modes by swapping the panel text, the header bitmap and the
 * visibility of the form widgets, and they record the choice in mode. onDraw paints the background
 * and panel and, in verify mode, disables the send-code button while the host's countdown is
 * positive.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public final class TrafficRewardView extends View
{
  /**
   * Title text size in design units. The constructor multiplies it by scaleX, so all text sizes
   * follow only the horizontal scale.
   */
  private float textSize = 16f;
  ExcelSGS host;
  /**
   * Holds 0 while the information text is shown and 1 while the verification form is shown; onDraw
   * applies the countdown only in mode 1.
   */
  private int mode = 0;
  Paint backgroundPaint = null;
  Paint highlightPaint = null;
  Paint borderPaint = null;
  Paint titlePaint = null;
  Paint headingPaint = null;
  Paint bodyPaint = null;
  Paint largeTextPaint = null;

  private float baseWidth = 480f;
  private float baseHeight = 320f;
  /**
   * Screen offset of the design origin, copied from the host; every absolute position below adds
   * it.
   */
  private float originY = 0f;
  private float originX = 0f;
  /**
   * Host scale factors: each horizontal design length is multiplied by scaleX and each vertical
   * one by scaleY.
   */
  private float scaleX = 1f;
  private float scaleY = 1f;

  /**
   * Top-left corner of the avatar bitmap drawn in onDraw; imageWidth and imageHeight give the size
   * that bitmap is loaded at.
   */
  private float imageX = 0f;

  private float imageY = 0f;

  private float imageWidth = 346f;

  private float imageHeight = 125f;

  /**
   * X that centres the square more-game button under the left column of wide buttons; at scale 1
   * this is 40 + 55 - 52.5 = 42.5.
   */
  private float centeredX = 0f;

  /**
   * Y of the more-game button outside VIP mode, 35 design units below the third row.
   */
  private float lowerRowY = 0f;

  private float smallButtonWidth = 0f;

  private float smallButtonHeight = 0f;

  /**
   * Header strip that holds permissionBitmap or trafficBitmap. At 90 design units its top equals
   * the panel's top edge once onDraw pads the panel by 8.
   */
  private float infoY = 0f;

  private float infoX = 0f;

  private float infoWidth = 0f;

  private float infoHeight = 0f;

  /**
   * Size of the wide left-column buttons and of the bonus and ticket bitmaps; buttonHeight also
   * sets the height of the side buttons and both sides of the square back button.
   */
  private float buttonWidth = 0f;

  private float buttonHeight = 0f;

  /**
   * Left column x plus three rows 38 design units apart, the first one 100 below the origin.
   */
  private float leftColumnX = 0f;

  private float topRowY = 0f;

  private float secondRowY = 0f;

  private float thirdRowY = 0f;

  /**
   * Text panel rectangle. infoText fills it below a 20-unit header band, and onDraw draws a
   * rounded background 8 units larger on every side.
   */
  private float panelX = 0f;

  private float panelY = 0f;

  private float panelWidth = 0f;

  private float panelHeight = 0f;

  /**
   * Position of the send-code button; the countdown label sits just to its left.
   */
  private float sideButtonX = 0f;

  private float sideButtonY = 0f;

  /**
   * The submit and share buttons sit side by side on row sideButtonBottomY, 40 units below the
   * send-code button, with share 75 units right of submit.
   */
  private float sideButtonsBaseX = 0f;

  private float sideButtonBottomY = 0f;

  Bitmap avatarBitmap;

  Bitmap ticketBitmap;
  Bitmap bonusBitmap;
  Bitmap permissionBitmap;
  Bitmap trafficBitmap;
  /**
   * More-game style from 0 to 4, chosen in the constructor. Style 4 makes the more-game button
   * open the verification form instead of posting a message.
   */
  int styleIndex = 0;
  /**
   * Panel text for info mode, built as HTML once in the constructor and parsed again on each
   * showInfo call.
   */
  private String infoHtml = "";

  /**
   * Panel text for verify mode; it embeds host.promoDeadline as read at construction.
   */
  private String verifyHtml = "";

  TextView infoText = null;

  EditText codeInput = null;

  TextView codeLabel = null;
  EditText phoneInput = null;

  TextView phoneLabel = null;
  TextView countdownText = null;
  ImageView infoImage = null;

  /**
   * The host creates these buttons with an absolute size and position, and the end of the
   * constructor attaches one listener to each.
   */
  ImageButton primaryButton = null;

  ImageButton secondaryButton = null;

  ImageButton tertiaryButton = null;
  ImageButton moreGameButton = null;

  ImageButton sendCodeButton = null;

  ImageButton submitCodeButton = null;

  ImageButton shareButton = null;

  ImageButton backButton = null;

  public TrafficRewardView(Context context, ExcelSGS host)
  {
    super(context);
    this.host = host;

    host.rootLayout.addView(this);
    // The deadline is read only here, so later changes to host.promoDeadline do not reach the form
    // text.
    this.verifyHtml = ("<FONT color=white>输入手机号，获取验证码，免费领取30M流量！流量领取当日生效，当月有效。<br>本活动由E杀与广州移动联合推出，仅限</font><FONT color=yellow>广州移动用户</font><FONT color=white>参加，每个用户限参加一次。更多优惠请关注广州移动官方微信(cmccgz)。[截止日期：" + this.host.promoDeadline + "]</font>");

    // infoHtml is wrapped in a white font tag: the body depends on vipMode, and the closing tag is
    // appended after the branch.
    this.infoHtml = "<FONT color=white>";
    String prefix;
    if (this.host.vipMode)
    {
      prefix = String.valueOf(this.infoHtml);
      this.infoHtml = (prefix + "*、感谢有你，三周年纪念活动期间，所有武将全放开体验！<br>*、请勿限制E杀权限，以免您的权限无法正常识别，影响体验。<br>1、捐助E杀：可以开启E杀更丰富的功能，捐助至少奖励5次点将<br>2、高级功能：VIP1可以开启所有武将、炼狱KOF模式等，VIP2可以开启新将双将、无尽炼狱KOF等模式，VIP3可永久体验特别武将以及即将发布的其他高级功能，更多积分，更多精彩！还有机会成为超级VIP！<br>3、欢迎光临官网http://www.official-site.example获取更多信息，下载安装官网版本，会有更多惊喜哦！");
    }
    else
    {
      prefix = String.valueOf(this.infoHtml);
      this.infoHtml = (prefix + "*、感谢有你，三周年纪念活动期间，所有武将免积分体验！<br>*、请勿限制E杀权限，禁止E杀广告，以免积分无法获取。<br>1、免费积分：免费下载推荐应用，可以获得积分<br>2、快速积分：免费下载精品应用，可获得高额积分(注：如果不下载，请准确点击关闭按钮)<br>3、捐助E杀：捐助E杀，与积分一样可以开启E杀更丰富的功能，捐助至少奖励5次点将<br>4、高级功能：每100积分可以多点将1次/天，200积分/捐助2元可以开启所有武将、炼狱KOF模式等，500积分/捐助5元可以开启新将双将、无尽炼狱KOF等模式，更多积分，更多精彩！还有机会成为超级VIP！<br>5、欢迎光临官网http://www.official-site.example获取更多信息");
    }
    String body = String.valueOf(this.infoHtml);
    this.infoHtml = (body + "</font>");

    // Each position below is the origin plus a design length times the matching scale. For
    // example, with scale 1.5 and offsets 0, topRowY is 150, secondRowY is 207 and thirdRowY is
    // 264.
    this.scaleX = this.host.scaleX;
    this.scaleY = this.host.scaleY;
    this.textSize = (this.textSize * this.scaleX);
    this.baseWidth = (this.baseWidth * this.scaleX);
    this.baseHeight = (this.baseHeight * this.scaleY);
    this.originY = this.host.offsetY;
    this.originX = this.host.offsetX;
    this.buttonWidth = (110.0F * this.scaleX);
    this.buttonHeight = (35.0F * this.scaleY);
    this.leftColumnX = (this.originX + 40.0F * this.scaleX);
    this.topRowY = (this.originY + 100.0F * this.scaleY);
    this.secondRowY = (this.topRowY + 38.0F * this.scaleY);
    this.thirdRowY = (this.secondRowY + 38.0F * this.scaleY);
    this.panelX = (this.originX + 168.0F * this.scaleX);
    this.panelY = (this.originY + 98.0F * this.scaleY);
    this.panelWidth = (282.0F * this.scaleX);
    this.panelHeight = (202.0F * this.scaleY);
    this.imageX = (this.originX + 160.0F * this.scaleX);
    this.imageY = (this.originY + 2.0F * this.scaleY);
    this.imageWidth = (346.0F * this.scaleX);
    this.imageHeight = (125.0F * this.scaleY);
    this.smallButtonWidth = (105.0F * this.scaleX);
    this.smallButtonHeight = (105.0F * this.scaleY);
    this.centeredX = (this.leftColumnX + this.buttonWidth / 2.0F - this.smallButtonWidth / 2.0F);
    this.lowerRowY = (this.thirdRowY + 35.0F * this.scaleY);
    this.sideButtonY = (this.thirdRowY + 53.0F * this.scaleY);
    this.sideButtonBottomY = (this.sideButtonY + 40.0F * this.scaleY);
    this.sideButtonX = (this.originX + 365.0F * this.scaleX);

    this.sideButtonsBaseX = (this.originX + 310.0F * this.scaleX);
    this.infoX = (this.originX + 168.0F * this.scaleX);
    this.infoY = (this.originY + 90.0F * this.scaleY);
    this.infoWidth = (282.0F * this.scaleX);
    this.infoHeight = (28.0F * this.scaleY);
    // Every paint calls setFlags(1) after setAntiAlias, which replaces the whole flag set with the
    // anti-alias flag alone.
    this.backgroundPaint = new Paint();
    this.backgroundPaint.setAntiAlias(true);
    this.backgroundPaint.setFlags(1);
    this.backgroundPaint.setStyle(Style.FILL);
    this.backgroundPaint.setColor(1627389952);

    this.highlightPaint = new Paint();
    this.highlightPaint.setAntiAlias(true);
    this.highlightPaint.setFlags(1);
    this.highlightPaint.setStyle(Style.FILL);
    this.highlightPaint.setColor(1644167167);

    this.borderPaint = new Paint();
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setFlags(1);
    this.borderPaint.setStrokeWidth(1.0F);
    this.borderPaint.setStyle(Style.STROKE);
    this.borderPaint.setColor(-6750208);

    // The title paint is centre-aligned, so the x passed to drawCenteredText is the horizontal
    // centre of the text; the header bitmaps use this paint.
    this.titlePaint = new Paint();
    this.titlePaint.setAntiAlias(true);
    this.titlePaint.setFlags(1);
    this.titlePaint.setTextAlign(Align.CENTER);
    this.titlePaint.setTextSize(this.textSize);
    this.titlePaint.setColor(-256);

    this.titlePaint.setFakeBoldText(false);
    this.bodyPaint = new Paint();
    this.bodyPaint.setAntiAlias(true);
    this.bodyPaint.setFlags(1);
    this.bodyPaint.setTextAlign(Align.LEFT);
    this.bodyPaint.setTextSize(14.0F * this.scaleX);
    this.bodyPaint.setColor(-256);

    this.bodyPaint.setFakeBoldText(false);
    this.headingPaint = new Paint();
    this.headingPaint.setAntiAlias(true);
    this.headingPaint.setFlags(1);
    this.headingPaint.setTextAlign(Align.LEFT);
    this.headingPaint.setTextSize(20.0F * this.scaleX);
    this.headingPaint.setColor(-256);

    this.headingPaint.setFakeBoldText(false);
    this.largeTextPaint = new Paint();
    this.largeTextPaint.setAntiAlias(true);
    this.largeTextPaint.setFlags(1);
    this.largeTextPaint.setTextAlign(Align.CENTER);
    this.largeTextPaint.setTextSize(22.0F * this.scaleX);
    this.largeTextPaint.setColor(-256);

    this.largeTextPaint.setFakeBoldText(false);
    // These bitmaps must be loaded before buildInfoBitmap runs below, because it draws bonusBitmap
    // and ticketBitmap into the header.
    this.avatarBitmap = host.loadResourceBitmap(2130837603, this.imageWidth, this.imageHeight);

    this.ticketBitmap = host.loadResourceBitmap(2130837613, this.buttonWidth, this.buttonHeight);

    this.bonusBitmap = host.loadResourceBitmap(2130837597, this.buttonWidth, this.buttonHeight);

    // Values other than 0 to 4 and 9 leave styleIndex unchanged but fall back to the style-0 icon
    // in the switch.
    this.styleIndex = this.host.moreGameStyle;
    // 9 picks one of the five styles at random
    if (this.host.moreGameStyle == 9)
      this.styleIndex = new Random().nextInt(5);
    int moreGameIcon;
    switch (this.styleIndex)
    {
    case 0:
      moreGameIcon = 2130837607;
      break;
    case 1:
      moreGameIcon = 2130837608;
      break;
    case 2:
      moreGameIcon = 2130837609;
      break;
    case 3:
      moreGameIcon = 2130837610;
      break;
    case 4:
      moreGameIcon = 2130837611;
      break;
    default:
      moreGameIcon = 2130837607;
    }
    // An enabled traffic promotion in mode 1 forces style 4, so the more-game button then opens
    // the verification form.
    if ((this.host.trafficPromoEnabled) && (this.host.trafficPromoMode == 1))
    {
      this.styleIndex = 4;
      moreGameIcon = 2130837611;
    }
    // The primary button sits on the top row and the secondary on the third; where the tertiary
    // and more-game buttons go depends on vipMode.
    this.primaryButton = host.createImageButton(2130837528, this.buttonWidth, this.buttonHeight, this.leftColumnX, this.topRowY);

    this.secondaryButton = host.createImageButton(2130837530, this.buttonWidth, this.buttonHeight, this.leftColumnX, this.thirdRowY);

    // VIP mode hides the primary and secondary buttons further down, so the tertiary button moves
    // up to 15 units below the top row and the more-game button up to the third row.
    if (this.host.vipMode)
    {
      this.tertiaryButton = host.createImageButton(2130837527, this.buttonWidth, this.buttonHeight, this.leftColumnX, this.topRowY + 15.0F * this.scaleY);
      this.moreGameButton = host.createImageButton(moreGameIcon, this.smallButtonWidth, this.smallButtonHeight, this.centeredX, this.thirdRowY);
    }
    else
    {
      this.tertiaryButton = host.createImageButton(2130837527, this.buttonWidth, this.buttonHeight, this.leftColumnX, this.secondRowY);

      this.moreGameButton = host.createImageButton(moreGameIcon, this.smallButtonWidth, this.smallButtonHeight, this.centeredX, this.lowerRowY);
    }
    // Both header bitmaps are rendered only here, so permissionBitmap keeps the points or VIP
    // level read at construction.
    this.permissionBitmap = buildInfoBitmap(0);
    this.trafficBitmap = buildInfoBitmap(1);
    this.infoImage = host.createImageView(this.infoWidth, this.infoHeight, this.infoX, this.infoY);
    // The text view starts 20 units below panelY, under the separator line drawn in onDraw.
    this.infoText = host.createTextView(this.panelWidth, this.panelHeight - 20.0F * this.scaleY, this.panelX, this.panelY + 20.0F * this.scaleY);

    this.sendCodeButton = host.createImageButton(2130837533, 90.0F * this.scaleX, this.buttonHeight, this.sideButtonX, this.sideButtonY);

    this.submitCodeButton = host.createImageButton(2130837532, 70.0F * this.scaleX, this.buttonHeight, this.sideButtonsBaseX, this.sideButtonBottomY);

    this.shareButton = host.createImageButton(2130837531, 70.0F * this.scaleX, this.buttonHeight, this.sideButtonsBaseX + 75.0F * this.scaleX, this.sideButtonBottomY);

    this.backButton = host.createImageButton(2130837526, this.buttonHeight, this.buttonHeight, this.originX + 430.0F * this.scaleX, this.originY + 88.0F * this.scaleY);

    // The phone row sits 233 units down and the code row 40 units below it. The inputs start 50
    // units right of the labels and 3 units higher than them.
    float labelWidth = 100.0F * this.scaleX;
    float labelHeight = 28.0F * this.scaleY;
    float labelX = this.originX + 170.0F * this.scaleX;
    float phoneRowY = this.originY + 233.0F * this.scaleY;
    float inputHeight = 38.0F * this.scaleY;
    float inputX = labelX + 50.0F * this.scaleX;
    float inputY = phoneRowY - 3.0F * this.scaleY;
    this.codeLabel = host.createTextView(-256, labelWidth, labelHeight, labelX, phoneRowY + 40.0F * this.scaleY);

    this.codeInput = host.createEditText(80.0F * this.scaleX, inputHeight, inputX, inputY + 40.0F * this.scaleY);

    this.phoneLabel = host.createTextView(-256, labelWidth, labelHeight, labelX, phoneRowY);

    this.phoneInput = host.createEditText(120.0F * this.scaleX, inputHeight, inputX, inputY);

    // The countdown label is a labelHeight square whose right edge lies 3 units inside the
    // send-code button's left edge.
    this.countdownText = host.createTextView(-256, labelHeight, labelHeight, this.sideButtonX - labelHeight + 3.0F * this.scaleX, this.sideButtonY + 3.0F * this.scaleY);

    this.codeLabel.setText("验证码:");
    this.phoneLabel.setText("手机号:");
    this.phoneInput.setText("");
    this.countdownText.setText("");
    // Visibility 4 is View.INVISIBLE: these buttons still receive listeners below, but invisible
    // views cannot be tapped.
    if (this.host.vipMode)
    {
      this.primaryButton.setVisibility(4);
      this.secondaryButton.setVisibility(4);
    }
    // showVerify and showInfo touch the form widgets, so the starting mode is chosen only after
    // all of them exist.
    if ((this.host.trafficPromoEnabled) && (this.host.trafficPromoMode == 1))
      showVerify();
    else
      showInfo();
    // Listeners are attached last. Several of them read phoneInput, codeInput or styleIndex from
    // this view at click time.
    this.primaryButton.setOnClickListener(new PrimaryActionClickListener(this));

    this.moreGameButton.setOnClickListener(new MoreGameClickListener(this));

    this.tertiaryButton.setOnClickListener(new ExitClickListener(this));

    this.secondaryButton.setOnClickListener(new SecondaryActionClickListener(this));

    this.sendCodeButton.setOnClickListener(new SendCodeClickListener(this));

    this.submitCodeButton.setOnClickListener(new SubmitCodeClickListener(this));

    this.shareButton.setOnClickListener(new ShareClickListener(this));

    this.backButton.setOnClickListener(new BackClickListener(this));
  }

  private Bitmap buildInfoBitmap(int kind)
  {
    // The header is a new ARGB bitmap of the info size truncated to whole pixels. Kind 0 draws the
    // points or VIP header, kind 1 the promotion title, and any other kind leaves it blank.
    Bitmap bitmap = Bitmap.createBitmap((int)this.infoWidth, (int)this.infoHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    switch (kind)
    {
    case 0:
      // The bonus bitmap is centred vertically on the strip. At scale 1 its y is 14 - 17.5 = -3.5,
      // so 3.5 units of the 35-unit bitmap are clipped at both the top and bottom of the 28-unit
      // strip.
      canvas.drawBitmap(this.bonusBitmap, 10.0F * this.scaleX, this.infoHeight / 2.0F - this.buttonHeight / 2.0F, null);
      if (this.host.vipMode)
      {
        // VIP users see a level built from host.stage; other users see the ticket icon followed by
        // their points.
        String vipLevel = "VIP" + this.host.stage;
        drawCenteredText("我的权限:" + vipLevel, 220.0F * this.scaleX, this.infoHeight / 2.0F, canvas, this.titlePaint);
      }
      else
      {
        canvas.drawBitmap(this.ticketBitmap, 110.0F * this.scaleX, this.infoHeight / 2.0F - this.buttonHeight / 2.0F, null);
        String pointsText = ":" + this.host.points;
        drawCenteredText(pointsText, 220.0F * this.scaleX, this.infoHeight / 2.0F, canvas, this.titlePaint);
      }
      break;
    case 1:
      String title = "玩E杀，送流量";
      drawCenteredText(title, this.infoWidth / 2.0F, this.infoHeight / 2.0F, canvas, this.titlePaint);
      break;
    }
    canvas.save(31);
    return bitmap;
  }

  /**
   * Switches to info mode: it shows infoHtml and the points header and hides every form widget
   * plus the share and back buttons. The back button's listener calls this to leave the form.
   */
  final void showInfo()
  {
    this.infoText.setText(Html.fromHtml(this.infoHtml));
    this.infoImage.setImageBitmap(this.permissionBitmap);
    this.codeLabel.setVisibility(4);
    this.phoneLabel.setVisibility(4);
    this.codeInput.setVisibility(4);
    this.phoneInput.setVisibility(4);
    this.sendCodeButton.setVisibility(4);
    this.submitCodeButton.setVisibility(4);
    this.shareButton.setVisibility(4);
    this.backButton.setVisibility(4);
    this.mode = 0;
  }

  // Draws the text vertically centred on centerY.
  private static void drawCenteredText(String text, float x, float centerY, Canvas canvas, Paint paint)
  {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // Example: with an ascent of -15 and a descent of 5, the baseline is centerY + 10 - 5 =
    // centerY + 5, so the glyphs span centerY - 10 to centerY + 10.
    float baseline = centerY + (fontMetrics.descent - fontMetrics.ascent) / 2.0F - fontMetrics.descent;
    canvas.drawText(text, x, baseline, paint);
  }

  /**
   * Switches to verify mode, the inverse of showInfo. It is reached from the constructor or from
   * the more-game button in style 4, and it changes only the form, share and back widgets, so the
   * left-column buttons keep whatever visibility they had.
   */
  final void showVerify()
  {
    this.infoText.setText(Html.fromHtml(this.verifyHtml));
    this.infoImage.setImageBitmap(this.trafficBitmap);
    this.codeLabel.setVisibility(0);
    this.phoneLabel.setVisibility(0);
    this.codeInput.setVisibility(0);
    this.phoneInput.setVisibility(0);
    this.sendCodeButton.setVisibility(0);
    this.submitCodeButton.setVisibility(0);
    this.shareButton.setVisibility(0);
    this.backButton.setVisibility(0);
    this.mode = 1;
  }

  @Override
  public final void onDraw(Canvas canvas)
  {
    // Without a host background bitmap, only this cleared canvas is drawn and the send-code button
    // state is not refreshed.
    canvas.drawColor(-16777216);
    if (this.host.backgroundBitmap != null)
    {
      canvas.drawBitmap(this.host.backgroundBitmap, this.originX, this.originY, null);
      canvas.drawBitmap(this.host.overlayBitmap, this.host.overlayX, this.host.overlayY, null);

      canvas.drawBitmap(this.avatarBitmap, this.imageX, this.imageY, null);
      // The tint is drawn after the background, overlay and avatar but before the panel, so the
      // panel itself stays untinted.
      if (this.host.nightMode)
        canvas.drawColor(1358980761);
      // The rectangle extends 8 units beyond the text panel on every side, so at scale 1 its top
      // is at 90, the top of the header strip; the corner radii of 20 are in pixels and do not
      // scale.
      RectF panelRect = new RectF(this.panelX - 8.0F * this.scaleX, this.panelY - 8.0F * this.scaleY, this.panelX + this.panelWidth + 8.0F * this.scaleX, this.panelY + this.panelHeight + 8.0F * this.scaleY);

      canvas.drawRoundRect(panelRect, 20.0F, 20.0F, this.backgroundPaint);
      // The separator at panelY + 20 matches the bottom of the header strip (90 + 28 = 118 at
      // scale 1) and the top of infoText.
      canvas.drawLine(this.panelX, this.panelY + 20.0F * this.scaleY, this.panelX + this.panelWidth, this.panelY + 20.0F * this.scaleY, this.borderPaint);
      // While the resend countdown runs, the send-code button stays disabled
      if ((this.mode == 1) && (this.host.codeCountdown > 0))
      {
        // This runs inside onDraw, so the button state and the label reflect host.codeCountdown
        // only as of the last redraw.
        this.sendCodeButton.setEnabled(false);
        this.countdownText.setText(String.valueOf(this.host.codeCountdown));
      }
      else
      {
        this.sendCodeButton.setEnabled(true);
        this.countdownText.setText("");
      }
    }
  }
}
