/*
 * A SurfaceView that scales its layout sizes from the game's screen size, offsets and scale
 * factors, then paints the title background with two alternating frame bitmaps at its sides.
 * Creating the surface starts a SurfaceDrawThread and a ScrollThread, and destroying it stops and
 * joins both. While waitFrames is positive and GameData is initialized, each background draw stops
 * the scroll thread and posts message 10 to the game's handler.
 */
package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import excel.game.GameData;
import excel.sgs.R;

public final class GameSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback
{
	ExcelSGS game;
	Bitmap frameOdd;
	Bitmap frameEven;
	/**
	 * Fields that start with an unscaled size are multiplied in the constructor, by scaleX for
	 * widths and scaleY for heights. For example, barWidth 183 at scaleX 2 becomes 366.
	 */
	float scaleY = 1.0F;
	float scaleX = 1.0F;
	/**
	 * Incremented on each background draw; its parity picks frameOdd or frameEven.
	 */
	int frameCounter = 0;
	/**
	 * While positive, every background draw after GameData is initialized stops the scroll thread
	 * and posts message 10 again.
	 */
	int waitFrames = 0;
	/**
	 * These defaults are replaced in the constructor by the game's screenWidth and screenHeight.
	 */
	float screenWidth = 480.0F;
	float screenHeight = 320.0F;
	float originX = 0.0F;
	float originY = 0.0F;
	float barWidth = 183.0F;
	float barHeight = 70.0F;
	float avatarWidth = 55.0F;
	float avatarHeight = 44.0F;
	float nameX = 0.0F;
	float nameY = 0.0F;
	float cardX = 0.0F;
	float cardY = 0.0F;
	float cardWidth = 76.0F;
	float cardHeight = 54.0F;
	float iconWidth = 113.0F;
	float iconHeight = 47.0F;
	/**
	 * Both portrait X positions sit outside the screen area. The left one is one avatar width
	 * before offsetX, and the right one starts exactly at the right edge.
	 */
	float leftPortraitX = 0.0F;
	float rightPortraitX = 0.0F;
	float centerX = 0.0F;
	float centerY = 0.0F;
	float scrollOffsetX = 0.0F;
	float scrollOffsetY = 0.0F;
	float slot1X = 0.0F;
	float slot1Y = 0.0F;
	float slot2X = 0.0F;
	float slot2Y = 0.0F;
	float slot3X = 0.0F;
	float slot3Y = 0.0F;
	float slot4X = 0.0F;
	float slot4Y = 0.0F;
	float slot5X = 0.0F;
	float slot5Y = 0.0F;
	float slot6X = 0.0F;
	float slot6Y = 0.0F;
	float slot7X = 0.0F;
	float slot7Y = 0.0F;
	float slot8X = 0.0F;
	float slot8Y = 0.0F;
	float slot9X = 0.0F;
	float slot9Y = 0.0F;
	float slot10X = 0.0F;
	float slot10Y = 0.0F;
	float iconSpacingX = 35.0F;
	float iconSpacingY = 35.0F;
	float buttonWidth = 100.0F;
	float buttonHeight = 100.0F;
	float labelWidth = 56.0F;
	float labelHeight = 60.0F;
	float panelWidth = 0.0F;
	float panelHeight = 0.0F;
	float menuX = 0.0F;
	float menuY = 0.0F;
	float listWidth = 0.0F;
	float listHeight = 0.0F;
	float titleX = 0.0F;
	float titleY = 0.0F;
	float midY = 0.0F;
	/**
	 * Both threads are created in surfaceCreated and replaced on each new surface.
	 */
	private SurfaceDrawThread drawThread;
	private ScrollThread logicThread;
	Paint namePaint = null;
	Paint valuePaint = null;
	float nameTextSize = 14.0F;
	float valueTextSize = 20.0F;
	private boolean surfaceReady = false;

	public GameSurfaceView(Context context, ExcelSGS game)
	{
		super(context);

		this.game = game;

		// The scale factors must be copied first, because every size and position below is derived
		// from them.
		scaleY = this.game.scaleY;
		scaleX = this.game.scaleX;
		valueTextSize *= scaleX;
		nameTextSize *= scaleX;
		screenWidth = this.game.screenWidth;
		screenHeight = this.game.screenHeight;
		originY = this.game.offsetY;
		originX = this.game.offsetX;
		barWidth *= scaleX;
		barHeight *= scaleY;
		avatarWidth *= scaleX;
		avatarHeight *= scaleY;

		// This uses avatarWidth after it has been scaled above, so moving the line earlier would
		// place the frame with the unscaled width.
		leftPortraitX = this.game.offsetX
				- avatarWidth;

		rightPortraitX = this.game.offsetX
				+ this.game.screenWidth;
		midY = this.game.offsetY
				+ this.game.screenHeight / 2.0F;

		scrollOffsetX = -100.0F * scaleX;
		scrollOffsetY = 120.0F * scaleX;

		centerX = originX + screenWidth / 2.0F;
		centerY = originY + screenHeight / 2.0F;
		// Each slotNX is originX + N*screenWidth/11, splitting the width into eleven equal steps.
		// For example, width 440 puts slot1X at originX + 40 and slot10X at originX + 400.
		slot1X = originX + screenWidth / 11.0F;
		slot2X = originX + screenWidth * 2.0F / 11.0F;
		slot3X = originX + 3.0F * screenWidth / 11.0F;
		slot4X = originX + 4.0F * screenWidth / 11.0F;
		slot5X = originX + 5.0F * screenWidth / 11.0F;
		slot6X = originX + 6.0F * screenWidth / 11.0F;
		slot7X = originX + 7.0F * screenWidth / 11.0F;
		slot8X = originX + 8.0F * screenWidth / 11.0F;
		slot9X = originX + 9.0F * screenWidth / 11.0F;
		slot10X = originX + 10.0F * screenWidth / 11.0F;
		iconSpacingX *= scaleX;
		iconSpacingY *= scaleY;
		buttonWidth *= scaleX;
		buttonHeight *= scaleY;
		labelWidth *= scaleX;
		labelHeight *= scaleY;
		iconWidth *= scaleX;
		iconHeight *= scaleY;
		// Absolute positions add the origin to a scaled offset. For example, originX 10 and scaleX
		// 1.5 give cardX = 10 + 371*1.5 = 566.5.
		cardX = originX + 371.0F * scaleX;
		cardY = originY + 246.0F * scaleY;
		cardWidth *= scaleX;
		cardHeight *= scaleY;
		panelWidth = 254.0F * scaleX;
		panelHeight = 24.0F * scaleY;
		menuX = originX + 178.0F * scaleX;
		menuY = originY + 82.0F * scaleY;
		listWidth = 250.0F * scaleX;
		listHeight = 45.0F * scaleY;
		titleX = originX + 60.0F * scaleX;
		titleY = originY + 225.0F * scaleY;
		// nameX sits three quarters across the screen, and nameY sits two thirds down plus 60
		// scaled pixels.
		nameX = originX + 3.0F * this.game.screenWidth / 4.0F;
		nameY = originY + this.game.screenHeight * 2.0F / 3.0F + 60.0F
				* scaleY;

		// Both frames are loaded at the already-scaled avatar size, so they fit the portrait
		// positions computed above.
		frameOdd = this.game.loadResourceBitmap(R.drawable.bee1,
				avatarWidth, avatarHeight);
		frameEven = this.game.loadResourceBitmap(R.drawable.bee2,
				avatarWidth, avatarHeight);

		// Registering the callback is what makes surfaceCreated and surfaceDestroyed start and
		// stop the two threads.
		getHolder().addCallback(this);

		// Both paints are red, centered and anti-aliased. They differ only in text size, 14 and 20
		// multiplied by scaleX.
		namePaint = new Paint();
		namePaint.setAntiAlias(true);
		namePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		namePaint.setTextAlign(Paint.Align.CENTER);
		namePaint.setTextSize(nameTextSize);
		namePaint.setFakeBoldText(false);
		namePaint.setColor(Color.RED);

		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setColor(Color.RED);
		valuePaint.setFakeBoldText(false);
	}

	public final void onDraw(Canvas canvas)
	{
		// A null canvas draws nothing.
		if (canvas != null)
		{
			// Opaque black fills the whole canvas first, so nothing from the previous frame shows
			// through when the background is skipped.
			canvas.drawColor(-16777216);

			// The background and frames are drawn only once the bitmap exists and screenState is
			// 0; any other state leaves a black screen.
			if(game.backgroundBitmap!=null&&game.screenState==0)
			{
				//draw background
				canvas.drawBitmap(game.backgroundBitmap, originX, originY, null);
				// The ARGB colour has alpha 0x51 out of 0xFF, so it tints the background
				// translucently instead of covering it.
				if(game.nightMode)
					canvas.drawColor(0x51006699);
				// alternate the two frame bitmaps on every draw
				++frameCounter;
				// Odd counts draw frameOdd at both portrait positions, and even counts draw
				// frameEven.
				if (frameCounter % 2 == 1)
				{
					canvas.drawBitmap(frameOdd, leftPortraitX, midY, null);
					canvas.drawBitmap(frameOdd, rightPortraitX, midY, null);
				}
				else
				{
					canvas.drawBitmap(frameEven, leftPortraitX, midY, null);
					canvas.drawBitmap(frameEven, rightPortraitX, midY, null);
				}

				if(waitFrames>0&&GameData.initialized)
				{
					logicThread.setRunning(false);
					game.handler.sendEmptyMessage(10);
				}
			}
		}
	}

	/**
	 * Layout is fixed in the constructor, so a size change here does not recompute any position.
	 */
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{

	}

	public final void surfaceCreated(SurfaceHolder holder)
	{
		// New threads are built each time, because a Java Thread that has finished cannot be
		// started again.
		drawThread = new SurfaceDrawThread(this, getHolder(), this);
		drawThread.setRunning(true);
		drawThread.start();
		logicThread = new ScrollThread(this);
		logicThread.setRunning(true);
		logicThread.start();
	}

	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		// Both threads are told to stop before either join, so neither join waits on a thread that
		// is still looping. After an interrupt the loop retries both joins, and a join on a thread
		// that has already ended returns at once.
		boolean retry = true;
		drawThread.setRunning(false);
		logicThread.setRunning(false);
		while (retry) 
		{
			try {
				drawThread.join();
				logicThread.join();
				retry = false;
			}
			catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}
}
