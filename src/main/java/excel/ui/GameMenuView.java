/*
 * Builds the game-mode menu. The constructor attaches this view to the activity's root layout,
 * clears the in-game flag, lays out eight mode buttons, two toggles and a bottom banner button as
 * ImageButtons created by the activity, and wires each button to a listener class that reads this
 * view's package-private fields. All eight mode listeners share the started flag, so only the
 * first mode chosen on this menu goes through. The sound and music listeners call setToggleImage
 * on both toggles after each change. onDraw paints only the background, the logo and an optional
 * heart, and every position is computed once from the activity's scale and offsets.
 */
package excel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import excel.sgs.R;

public final class GameMenuView extends View {
    Bitmap logoBitmap;
    Bitmap soundOnBitmap;
    Bitmap soundOffBitmap;
    Bitmap musicOnBitmap;
    Bitmap musicOffBitmap;
    ImageButton gameButton1 = null;
    private float bottomX = 0.0f;
    private float bottomY = 0.0f;
    ImageButton bottomButton = null;
    private float button1X = 0.0f;
    private float button1Y = 0.0f;
    private float button2X = 0.0f;
    private float button2Y = 0.0f;
    private float button3X = 0.0f;
    private float button3Y = 0.0f;
    private float button4X = 0.0f;
    private float button4Y = 0.0f;
    private float button5X = 0.0f;
    private float button5Y = 0.0f;
    private float button6X = 0.0f;
    private float button6Y = 0.0f;
    private float buttonH = 0.0f;
    private float buttonW = 0.0f;
    ImageButton gameButton7 = null;
    ImageButton gameButton8 = null;
    ImageButton gameButton2 = null;
    private float heartX = 0.0f;
    private float heartY = 0.0f;
    ImageButton gameButton5 = null;
    ImageButton gameButton6 = null;
    /**
     * Design size of the logo, scaled in place by the constructor.
     */
    private float logoHeight = 126.0f;
    private float logoWidth = 346.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float originX = 0.0f;
    private float originY = 0.0f;
    /**
     * The constructor sets screenHeight from the activity's screenWidth and screenWidth from its
     * screenHeight. After that, screenHeight serves as the horizontal span for the toggles and the
     * bottom button, and screenWidth as the vertical span.
     */
    private float screenHeight = 480.0f;
    private float screenWidth = 320.0f;
    private float smallButtonW = 0.0f;
    private float smallButtonH = 0.0f;
    private float startX = 0.0f;
    private float startXAlt = 0.0f;
    private float startY = 0.0f;
    private float topY = 0.0f;
    private float toggleX1 = 0.0f;
    private float toggleY1 = 0.0f;
    private float toggleW = 0.0f;
    private float toggleH = 0.0f;
    private float toggleX2 = 0.0f;
    private float toggleY2 = 0.0f;
    private float toggleW2 = 0.0f;
    private float toggleH2 = 0.0f;
    ExcelSGS game;
    ImageButton gameButton3 = null;
    ImageButton gameButton4 = null;
    ImageButton soundToggle = null;
    ImageButton musicToggle = null;
    /**
     * Set by whichever mode listener fires first; every mode listener checks it first, so later
     * taps on any mode button do nothing. Each new menu view starts with it false.
     */
    boolean started = false;
    Uri uri = null;
    Intent intent = null;
    Paint heartPaint = null;

    /**
     * Adds this view to the root layout and marks the game as not in play before any layout or
     * bitmap work.
     */
    public GameMenuView(Context context, ExcelSGS game) {
        super(context);
        this.game = game;
        this.game.rootLayout.addView(this);
        this.game.inGame = false;
        this.scaleX = this.game.scaleX;
        this.scaleY = this.game.scaleY;
        this.screenHeight = this.game.screenWidth;
        this.screenWidth = this.game.screenHeight;
        this.originY = this.game.offsetY;
        this.originX = this.game.offsetX;
        this.buttonW = 96.0f * this.scaleX;
        this.buttonH = 38.0f * this.scaleY;
        this.smallButtonW = 182.0f * this.scaleX;
        // This larger size is used only for gameButton4, the second button in the top row.
        this.smallButtonH = 54.0f * this.scaleY;
        // Without progress and date code the first button is centred and the second one is moved off screen
        if (this.game.stage > 0 || this.game.bonusCode != 0) {
            // At scale 1 with a 480 px wide screen: with progress, the 96 px first button spans x
            // 120 to 216 and the second starts at 221, 5 px later; without progress, the first
            // sits at 240 - 48 = 192 and the second at x -480.
            this.startX = this.game.offsetX + 120.0f * this.scaleX;
            this.startXAlt = this.game.offsetX + 221.0f * this.scaleX;
        } else {
            this.startX = (this.game.offsetX + (this.game.screenWidth / 2.0f)) - (this.buttonW / 2.0f);
            this.startXAlt = -this.game.screenWidth;
        }
        // Both top-row buttons end at y 138 at scale 1: the 38 px one starts at 100, the 54 px one
        // at 84.
        this.topY = this.game.offsetY + 100.0f * this.scaleY;
        this.startY = this.game.offsetY + 84.0f * this.scaleY;
        this.button1X = this.game.offsetX + 90.0f * this.scaleX;
        // The mode grid stacks below the top row with 6 px gaps: at scale 1 the rows are at y 144,
        // 188 and 232, the columns at x 90 and 294, and the third row is pulled 30 px inward to x
        // 120 and 264.
        this.button1Y = this.topY + this.buttonH + this.scaleY * 6.0f;
        this.button2X = this.game.offsetX + 294.0f * this.scaleX;
        this.button2Y = this.button1Y;
        this.button3X = this.button1X;
        this.button4X = this.button2X;
        this.button3Y = this.button1Y + this.buttonH + (this.scaleY * 6.0f);
        this.button4Y = this.button3Y;
        this.button5X = this.button1X + 30.0f * this.scaleX;
        this.button5Y = this.button3Y + this.buttonH + (this.scaleY * 6.0f);
        this.button6X = this.button2X - 30.0f * this.scaleX;
        this.button6Y = this.button5Y;
        this.toggleH = 68.0f * this.scaleY;
        this.toggleW = 49.0f * this.scaleX;
        this.toggleH2 = this.toggleH;
        this.toggleW2 = this.toggleW;
        // Both toggles are centred on y 190. At scale 1 with a 480 px span, the sound toggle
        // covers x 199 to 248 and the music toggle x 232 to 281, so their boxes share x 232 to
        // 248, and both cover y 156 to 224.
        this.toggleX1 = ((this.originX + (this.screenHeight / 2.0f)) - this.toggleW) + (8.0f * this.scaleX);
        this.toggleY1 = (this.originY + (190.0f * this.scaleY)) - (this.toggleH / 2.0f);
        this.toggleX2 = (this.originX + (this.screenHeight / 2.0f)) - (8.0f * this.scaleX);
        this.toggleY2 = this.toggleY1;
        // heartX and heartY place the logo bitmap in onDraw (x 160, y 2 at scale 1); the heart
        // glyph uses its own position.
        this.heartX = this.originX + 160.0f * this.scaleX;
        this.heartY = this.originY + this.scaleY * 2.0f;
        this.logoWidth *= this.scaleX;
        this.logoHeight *= this.scaleY;
        this.bottomX = this.originX;
        // The bottom button is 43 scaled px tall, spans the whole horizontal span and sits flush
        // with the bottom: at scale 1 with a 320 px height it covers y 277 to 320.
        this.bottomY = (this.originY + this.screenWidth) - 43.0f * this.scaleY;
        this.logoBitmap = this.game.loadResourceBitmap(R.drawable.vlongmod, this.logoWidth, this.logoHeight);
        this.soundOnBitmap = this.game.loadResourceBitmap(R.drawable.bmodedj1, this.toggleW, this.toggleH);
        this.soundOffBitmap = this.game.loadResourceBitmap(R.drawable.bmodedj2, this.toggleW, this.toggleH);
        this.musicOnBitmap = this.game.loadResourceBitmap(R.drawable.bmodesj1, this.toggleW2, this.toggleH2);
        this.musicOffBitmap = this.game.loadResourceBitmap(R.drawable.bmodesj2, this.toggleW2, this.toggleH2);
        this.heartPaint = new Paint();
        this.heartPaint.setAntiAlias(true);
        this.heartPaint.setFlags(1);
        this.heartPaint.setTextAlign(Paint.Align.CENTER);
        // The heart's size follows the activity's textScale rather than scaleX.
        this.heartPaint.setTextSize(38.0f * this.game.textScale);
        this.heartPaint.setColor(Color.RED);
        this.gameButton3 = this.game.createImageButton(R.drawable.bmodekof, this.buttonW, this.buttonH, this.startX, this.topY);
        this.gameButton4 = this.game.createImageButton(R.drawable.bmodekof2, this.smallButtonW, this.smallButtonH, this.startXAlt, this.startY);
        this.gameButton1 = this.game.createImageButton(R.drawable.bmode1v1, this.buttonW, this.buttonH, this.button1X, this.button1Y);
        this.gameButton2 = this.game.createImageButton(R.drawable.bmode3v3, this.buttonW, this.buttonH, this.button2X, this.button2Y);
        this.gameButton5 = this.game.createImageButton(R.drawable.bmodep5, this.buttonW, this.buttonH, this.button3X, this.button3Y);
        this.gameButton6 = this.game.createImageButton(R.drawable.bmodep8, this.buttonW, this.buttonH, this.button4X, this.button4Y);
        this.gameButton7 = this.game.createImageButton(R.drawable.bmodeccz, this.buttonW, this.buttonH, this.button5X, this.button5Y);
        this.gameButton8 = this.game.createImageButton(R.drawable.bmodehulg, this.buttonW, this.buttonH, this.button6X, this.button6Y);
        this.soundToggle = this.game.createToggleButton(this.toggleW, this.toggleH, this.toggleX1, this.toggleY1);
        this.musicToggle = this.game.createToggleButton(this.toggleW2, this.toggleH2, this.toggleX2, this.toggleY2);
        this.bottomButton = this.game.createImageButton(R.drawable.bmoregame, this.screenHeight, 43.0f * this.scaleY, this.bottomX, this.bottomY);
        // The toggle backgrounds are made fully transparent, so only the bitmap set by
        // setToggleImage shows.
        this.soundToggle.getBackground().setAlpha(0);
        this.musicToggle.getBackground().setAlpha(0);
        // The initial images reflect the game's current states; the listeners refresh them after
        // each click.
        setToggleImage(this.soundToggle, this.game.soundState, this.soundOnBitmap, this.soundOffBitmap);
        setToggleImage(this.musicToggle, this.game.musicState, this.musicOnBitmap, this.musicOffBitmap);
        // Button to mode: gameButton3 gives 22, gameButton4 222, gameButton1 11, gameButton2 33,
        // gameButton7 88, gameButton8 90, gameButton5 5 and gameButton6 8.
        this.gameButton3.setOnClickListener(new GameButton22Listener(this));
        this.gameButton4.setOnClickListener(new GameButton222Listener(this));
        this.gameButton1.setOnClickListener(new GameButton11Listener(this));
        this.gameButton2.setOnClickListener(new GameButton33Listener(this));
        this.gameButton7.setOnClickListener(new GameButton88Listener(this));
        this.gameButton8.setOnClickListener(new GameButton90Listener(this));
        this.gameButton5.setOnClickListener(new GameButton5Listener(this));
        this.gameButton6.setOnClickListener(new GameButton8Listener(this));
        this.bottomButton.setOnClickListener(new MoreGamesListener(this));
        this.soundToggle.setOnClickListener(new SoundToggleListener(this));
        this.musicToggle.setOnClickListener(new MusicToggleListener(this));
    }

    /**
     * Only state 1 counts as on; 0 or any other value shows the off bitmap. The method is static
     * so that both toggle listeners can refresh either button.
     */
    static void setToggleImage(ImageButton button, int state, Bitmap onBitmap, Bitmap offBitmap) {
        if (state == 1) {
            button.setImageBitmap(onBitmap);
        } else {
            button.setImageBitmap(offBitmap);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The fill comes first on every draw, so the canvas is cleared even when the rest is
        // skipped.
        canvas.drawColor(-16777216);
        // Drawing only goes on while the activity's screenState is 4 and its background bitmap
        // exists.
        if (this.game.backgroundBitmap != null && this.game.screenState == 4) {
            canvas.drawBitmap(this.game.backgroundBitmap, this.originX, this.originY, null);
            canvas.drawBitmap(this.game.overlayBitmap, this.game.overlayX, this.game.overlayY, null);
            if (this.game.nightMode) {
                canvas.drawColor(1358980761);
            }
            canvas.drawBitmap(this.logoBitmap, this.heartX, this.heartY, null);
            // The heart appears only when bonusCode is 1224. It is centred horizontally at half
            // the activity's screenWidth, without offsetX, and vertically 25 scaled px above the
            // top of the bottom button, with baseline = centre + (descent - ascent) / 2 - descent.
            if (this.game.bonusCode == 1224) {
                float centerY = this.bottomY - 25.0f * this.scaleY;
                Paint p = this.heartPaint;
                Paint.FontMetrics fontMetrics = p.getFontMetrics();
                canvas.drawText("♥", this.game.screenWidth / 2.0f, ((((fontMetrics.descent - fontMetrics.ascent) / 2.0f) + centerY) - 0.0f) - fontMetrics.descent, p);
            }
        }
    }
}
