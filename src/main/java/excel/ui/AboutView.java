/*
 * Draws the about screen over the shared game background and turns presses on it into actions. The
 * five menu slots post handler messages, the notice band opens a dialog listing every contact
 * line, two icons open web pages, and a taller icon toggles playback. The constructor lays
 * everything out once, turning fixed design coordinates into screen positions through the
 * activity's scale factors and offsets, and loads each bitmap at its final size. onDraw and
 * onTouchEvent then read the same position fields, so a position changed for drawing must also be
 * changed for hit testing. Drawing only happens while the activity's screenState is 1 and a
 * background bitmap exists, but touch handling does not check either condition.
 */
package excel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import excel.sgs.R;

import java.util.Random;

public final class AboutView extends View {
    Paint backgroundPaint;
    private float buttonX = 0.0f;
    Bitmap buttonBitmap1;
    Bitmap buttonBitmap2;
    Bitmap buttonBitmap3;
    Bitmap buttonBitmap4;
    Bitmap buttonBitmap5;
    private float buttonHeight = 0.0f;
    private float buttonWidth = 0.0f;
    /**
     * The notice band shows one of these lines, and the about dialog shows all of them joined with
     * CRLF; randomIndex is drawn from this array's length.
     */
    String[] aboutLines = {"官方网站:http://www.studio.example", "新浪微博:Excel杀官方微博", "交流Q群:123456789", "官方微信:studio_wx", "联系邮箱:contact@studio.example", "赞助账号:donate@studio.example(支付宝)", "^_^示例工作室感谢您的支持^_^"};
    /**
     * Rebuilt on every draw from the current origin and span.
     */
    Rect hitRect = null;
    float iconSize = 0.0f;
    float iconWidth = 0.0f;
    float iconY = 0.0f;
    Paint labelPaint;
    Bitmap leftArrowBitmap;
    float leftButtonX = 0.0f;
    Paint greenPaint;
    Paint textPaint;
    Bitmap rightArrowBitmap;
    float rightButtonX = 0.0f;
    Bitmap playBitmap;
    Bitmap pauseBitmap;
    int randomIndex = 0;
    float lastButtonX = 0.0f;
    float lastButtonY = 0.0f;
    Uri shareUri = null;
    Intent shareIntent = null;

    private float originX = 0.0f;

    private float originY = 0.0f;

    ExcelSGS activity;

    Intent weiboIntent = null;
    Intent websiteIntent = null;


    float midX = 0.0f;
    float midY = 0.0f;
    float pillWidth = 100.0f;
    float pillHeight = 100.0f;
    Toast toast = null;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float fifthButtonY = 0.0f;
    private float firstButtonY = 0.0f;
    private float fourthButtonY = 0.0f;
    private float secondButtonY = 0.0f;
    private float textOffsetY = 20.0f;
    private float textSize = 14.0f;
    /**
     * Latches true when any of the five menu slots is pressed; while it is set, onTouchEvent
     * ignores every press, so one screen cannot post a second menu message. Nothing in this class
     * clears it.
     */
    private boolean toastShown = false;
    private float textY = 0.0f;
    /**
     * Design span of 480 by 320. The constructor scales viewHeight by scaleX and uses it as the
     * horizontal extent in every x computation; it scales viewWidth by scaleY and uses it as the
     * vertical extent.
     */
    private float viewHeight = 480.0f;
    private float viewWidth = 320.0f;
    private float thirdButtonY = 0.0f;


    /**
     * Every position and size is computed here and nothing in this class recomputes them, so the
     * activity's scale factors, offsets and bitmap loader must be ready before this runs.
     */
    public AboutView(Context context, ExcelSGS game) {
        super(context);
        this.activity = game;
        this.scaleX = this.activity.scaleX;
        this.scaleY = this.activity.scaleY;
        this.textOffsetY *= this.scaleY;
        this.textSize *= this.scaleX;
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        // setFlags replaces the whole flag set with just the anti-alias flag, so any other flag
        // must be set after this call, not before it.
        this.textPaint.setFlags(1);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(Color.YELLOW);
        this.greenPaint = new Paint();
        this.greenPaint.setAntiAlias(true);
        this.greenPaint.setFlags(1);
        this.greenPaint.setTextAlign(Paint.Align.CENTER);
        this.greenPaint.setTextSize(18.0f * this.scaleX);
        this.greenPaint.setColor(Color.GREEN);
        this.labelPaint = new Paint();
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setFlags(1);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setTextSize(this.textSize);
        this.labelPaint.setColor(Color.YELLOW);
        this.labelPaint.setFakeBoldText(false);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setFlags(1);
        this.backgroundPaint.setColor(1426063360);
        // Worked example at scale 1 with zero offsets: viewHeight is 480 and viewWidth 320; the
        // slots sit at y 100, 138, 176, 214 and 252, each 35 high; the notice band is centred at y
        // 300.
        this.viewHeight *= this.scaleX;
        this.viewWidth *= this.scaleY;
        this.originY = this.activity.offsetY;
        this.originX = this.activity.offsetX;
        this.firstButtonY = this.originY + 100.0f * this.scaleY;
        this.buttonX = this.originX + 40.0f * this.scaleX;
        this.buttonWidth = 110.0f * this.scaleX;
        this.buttonHeight = 35.0f * this.scaleY;
        // Slots are 38 apart but only 35 tall, which leaves a 3 px gap at scale 1, so the row
        // tests in onTouchEvent never overlap.
        this.secondButtonY = this.firstButtonY + this.scaleY * 38.0f;
        this.thirdButtonY = this.secondButtonY + this.scaleY * 38.0f;
        this.fourthButtonY = this.thirdButtonY + this.scaleY * 38.0f;
        this.fifthButtonY = this.fourthButtonY + this.scaleY * 38.0f;
        this.textY = this.originY + 300.0f * this.scaleY;
        this.midX = this.originX + this.viewHeight / 2.0f;
        this.midY = this.originY + this.viewWidth / 6.0f;
        this.pillWidth *= this.scaleX;
        this.pillHeight *= this.scaleY;
        this.iconSize = 36.0f * this.scaleY;
        this.iconWidth = 36.0f * this.scaleX;
        // Icons sit near the bottom eighth of the span: at scale 1 the top is 7 * 320 / 8 - 5 =
        // 275, so the 36 px icons cover y 275 to 311.
        this.iconY = this.originY + ((7.0f * this.viewWidth) / 8.0f) - 5.0f * this.scaleY;
        // The right icon keeps a 10 px margin from the right edge (480 - 10 - 36 = 434 at scale
        // 1), and the left icon sits 5 px further left at 393.
        this.rightButtonX = ((this.originX + this.viewHeight) - 10.0f * this.scaleX) - this.iconWidth;
        this.leftButtonX = (this.rightButtonX - 5.0f * this.scaleX) - this.iconWidth;
        // The playback icon shares the right icon's x and is 1.5 icons tall, stacked above it with
        // a 5 px gap: at scale 1 its top is 275 - 54 - 5 = 216 and it ends at 270.
        this.lastButtonX = ((this.originX + this.viewHeight) - 10.0f * this.scaleX) - this.iconWidth;
        this.lastButtonY = (this.iconY - this.iconSize * 1.5f) - 5.0f * this.scaleY;
        // Bitmaps are loaded at their on-screen size, so onDraw draws them without scaling; the
        // hit tests use the same width and height fields.
        this.buttonBitmap1 = this.activity.loadResourceBitmap(R.drawable.bmenustart, this.buttonWidth, this.buttonHeight);
        this.buttonBitmap2 = this.activity.loadResourceBitmap(R.drawable.bmenudc, this.buttonWidth, this.buttonHeight);
        this.buttonBitmap3 = this.activity.loadResourceBitmap(R.drawable.bmenusetting, this.buttonWidth, this.buttonHeight);
        this.buttonBitmap4 = this.activity.loadResourceBitmap(R.drawable.bmenuhome, this.buttonWidth, this.buttonHeight);
        this.buttonBitmap5 = this.activity.loadResourceBitmap(R.drawable.bmenuhelp, this.buttonWidth, this.buttonHeight);
        // The bitmap loaded from bweibo is drawn at leftButtonX, and a press there starts
        // weiboIntent; the bitmap from info sits at rightButtonX and starts websiteIntent.
        this.leftArrowBitmap = this.activity.loadResourceBitmap(R.drawable.bweibo, this.iconWidth, this.iconSize);
        this.rightArrowBitmap = this.activity.loadResourceBitmap(R.drawable.info, this.iconWidth, this.iconSize);
        this.playBitmap = this.activity.loadResourceBitmap(R.drawable.vright, this.iconWidth, this.iconSize * 1.5f);
        this.pauseBitmap = this.activity.loadResourceBitmap(R.drawable.vleft, this.iconWidth, this.iconSize * 1.5f);
        this.toast = Toast.makeText(getContext(), "示例工作室感谢您的支持！", 0);
        this.toast.setGravity(17, 0, 0);
        this.toastShown = false;
        // Both intents are built once and reused on every press.
        this.weiboIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://weibo.cn/studio_example"));
        this.websiteIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio.example"));
        // nextInt gives 0 to length - 1 (0 to 6 for seven lines). The index is fixed for the life
        // of this view, so each new view picks its own line.
        this.randomIndex = new Random().nextInt(this.aboutLines.length);
    }

    /**
     * Centres the text vertically on f2 instead of putting its baseline there: baseline = f2 +
     * (descent - ascent) / 2 - descent. With ascent -14 and descent 4, the baseline is f2 + 5 and
     * the glyphs span f2 - 9 to f2 + 9. Horizontal placement follows the paint's own alignment, so
     * with labelPaint, which is LEFT-aligned, f becomes the left edge.
     */
    private static void drawCenteredText(String str, float f, float f2, Canvas canvas, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        canvas.drawText(str, f, ((f2 + ((fontMetrics.descent - fontMetrics.ascent) / 2.0f)) - fontMetrics.descent) - 0.0f, paint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Unless both conditions hold, nothing at all is drawn, not even the fill colour.
        if (this.activity.screenState == 1 && this.activity.backgroundBitmap != null) {
            canvas.drawColor(-16777216);
            this.hitRect = new Rect((int) this.originX, (int) this.originY, (int) (this.originX + this.viewHeight), (int) (this.originY + this.viewWidth));
            canvas.drawBitmap(this.activity.backgroundBitmap, this.originX, this.originY, null);
            canvas.drawBitmap(this.activity.overlayBitmap, this.activity.overlayX, this.activity.overlayY, null);
            // The night tint goes over the background layers but under the buttons and icons, so
            // these stay untinted.
            if (this.activity.nightMode) {
                canvas.drawColor(1358980761);
            }
            canvas.drawBitmap(this.buttonBitmap1, this.buttonX, this.firstButtonY, null);
            canvas.drawBitmap(this.buttonBitmap2, this.buttonX, this.secondButtonY, null);
            canvas.drawBitmap(this.buttonBitmap3, this.buttonX, this.thirdButtonY, null);
            // buttonBitmap5 fills the fourth slot and buttonBitmap4 the fifth. onTouchEvent keys
            // on slot positions, not bitmaps, so swapping the two bitmaps changes what is shown
            // but not what each slot posts.
            canvas.drawBitmap(this.buttonBitmap5, this.buttonX, this.fourthButtonY, null);
            canvas.drawBitmap(this.buttonBitmap4, this.buttonX, this.fifthButtonY, null);
            canvas.drawBitmap(this.leftArrowBitmap, this.leftButtonX, this.iconY, null);
            canvas.drawBitmap(this.rightArrowBitmap, this.rightButtonX, this.iconY, null);
            // The icon shown depends only on playbackState: above 1 shows pauseBitmap, and 1 or
            // less shows playBitmap.
            if (this.activity.playbackState > 1) {
                canvas.drawBitmap(this.pauseBitmap, this.lastButtonX, this.lastButtonY, null);
            } else {
                canvas.drawBitmap(this.playBitmap, this.lastButtonX, this.lastButtonY, null);
            }
            // Box behind the version and date labels: at scale 1 it covers x 330 to 480 and y 10
            // to 50, and both labels start at x 340, centred at y 20 and 40.
            canvas.drawRect(new Rect((int) (((this.originX + ((this.viewHeight * 3.0f) / 4.0f)) - 30.0f * this.scaleX)), (int) (this.originY + this.scaleY * 10.0f), (int) (this.originX + this.viewHeight), (int) (this.originY + 50.0f * this.scaleY)), this.backgroundPaint);
            drawCenteredText("版本编号:" + this.activity.getString(R.string.version), ((this.originX + ((this.viewHeight * 3.0f) / 4.0f)) - 20.0f * this.scaleX) - 0.0f, this.originY + this.textOffsetY, canvas, this.labelPaint);
            drawCenteredText("更新日期:" + this.activity.getString(R.string.lstdate), ((this.originX + ((this.viewHeight * 3.0f) / 4.0f)) - 20.0f * this.scaleX) - 0.0f, this.originY + this.textOffsetY + 20.0f * this.scaleY, canvas, this.labelPaint);
            // The notice band is 300 scaled px wide around the screen centre (activity offsetX
            // plus half its screenWidth, not this view's span) and 20 high around textY.
            canvas.drawRect(new Rect((int) ((this.activity.offsetX + (this.activity.screenWidth / 2.0f)) - 150.0f * this.scaleX), (int) (((this.textY - 10.0f * this.scaleY) - 0.0f) - 0.0f), (int) ((this.activity.offsetX + (this.activity.screenWidth / 2.0f)) + 150.0f * this.scaleX), (int) ((this.textY + 10.0f * this.scaleY) - 0.0f)), this.backgroundPaint);
            // Without a notice, one of the about lines is shown at random
            if (this.activity.noticeText == "" && this.randomIndex < this.aboutLines.length) {
                drawCenteredText(this.aboutLines[this.randomIndex], (this.activity.offsetX + (this.activity.screenWidth / 2.0f)) - 0.0f, this.textY, canvas, this.textPaint);
            } else {
                drawCenteredText(this.activity.noticeText, (this.activity.offsetX + (this.activity.screenWidth / 2.0f)) - 0.0f, this.textY, canvas, this.textPaint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN (action 0) is handled, and only until one menu slot has been hit.
        if (event.getAction() == 0 && !this.toastShown) {
            // The branches form one chain. A press whose x lies in the slot column is tested only
            // against the five slot rows, so it never reaches the notice or icon tests even where
            // those areas share that x range.
            if (x > this.buttonX && x < this.buttonX + this.buttonWidth) {
                // The first row uses strict bounds and the rest inclusive ones. From top to bottom
                // the slots post 12, 15, 16, 17 and 14.
                if (y > this.firstButtonY && y < this.firstButtonY + this.buttonHeight) {
                    this.toastShown = true;
                    this.activity.handler.sendEmptyMessage(12);
                } else if (y >= this.fifthButtonY && y <= this.fifthButtonY + this.buttonHeight) {
                    this.toastShown = true;
                    this.activity.handler.sendEmptyMessage(14);
                } else if (y >= this.secondButtonY && y <= this.secondButtonY + this.buttonHeight) {
                    this.toastShown = true;
                    this.activity.handler.sendEmptyMessage(15);
                } else if (y >= this.thirdButtonY && y <= this.thirdButtonY + this.buttonHeight) {
                    this.toastShown = true;
                    this.activity.handler.sendEmptyMessage(16);
                } else if (y >= this.fourthButtonY && y <= this.fourthButtonY + this.buttonHeight) {
                    this.toastShown = true;
                    this.activity.handler.sendEmptyMessage(17);
                }
            } else if (x > (this.activity.offsetX + (this.activity.screenWidth / 2.0f)) - (this.scaleX * 100.0f) && x < (this.activity.offsetX + (this.activity.screenWidth / 2.0f)) + (this.scaleX * 100.0f) && y > this.textY - this.scaleY * 10.0f && y < this.textY + this.scaleY * 10.0f) {
                String labels = this.aboutLines[0];
                for (int s = 1; s < this.aboutLines.length; s++) {
                    labels = labels + "\r\n" + this.aboutLines[s];
                }
                this.activity.showDialog(labels, "关于我们", true);
            } else if (x > this.leftButtonX && x < this.leftButtonX + this.iconWidth && y > this.iconY && y < this.iconY + this.iconSize) {
                this.activity.startActivity(this.weiboIntent);
            } else if (x > this.rightButtonX && x < this.rightButtonX + this.iconWidth && y > this.iconY && y < this.iconY + this.iconSize) {
                this.activity.startActivity(this.websiteIntent);
            } else if (x > this.lastButtonX && x < this.lastButtonX + this.iconWidth && y > this.lastButtonY && y < this.lastButtonY + this.iconSize * 1.5f) {
                this.activity.togglePlayback();
            }
        }
        // The return value always comes from View's own handling, whether or not any region
        // matched.
        return super.onTouchEvent(event);
    }
}
