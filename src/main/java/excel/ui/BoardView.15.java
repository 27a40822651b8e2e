package excel.ui;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public final class BoardView extends SurfaceView implements GestureDetector.OnGestureListener,SurfaceHolder.Callback, View.OnTouchListener {
	/**
	 * currentIcon is scratch state, overwritten for each card drawn.
	 */
	Bitmap diamondBitmap,redPeachBitmap,blackPeachBitmap,defaultIcon,currentIcon,background3;
	//四方形宽度，四方形高度
	private float cellWidth, cellHeight,scaleX;
	/**
	 * Both hold hero ids that index GameData.heroes; 0 or less marks an empty cell. drawPlayerArea
	 * reads the first five entries, so each array needs at least five.
	 */
	public int [] bottomRow,handSlots;
	public excel.game.GameState table;
	/**
	 * selectedIndex 0 means no highlight. In drawPlayerArea, 1–5 pick a top-row cell and 6–10 a
	 * bottom-row cell. In drawDiscardArea, 1 and 2 pick the left or right half.
	 */
	public int selectedIndex,selectedIndex3 = 0;
	public String message;
	public boolean waiting;
	private float baseScaleY, halfCellWidth, halfCellHeight;

	/**
	 * These paints are shared by every draw call and keep their last color, so each card sets its
	 * colors again before drawing.
	 */
	private Paint textPaint = null, paintBlackCenter = null,fillPaint = null,linePaint = null, labelPaint = null;
	Path outlinePath = new Path(), arrowPath = new Path(), path = new Path();

	/**
	 * Lays out two rows of five cells, each 1.8 cellWidth wide and 1.8 cellHeight tall, with a 0.2
	 * cellHeight strip between them. A tab 4 cellWidth wide and 0.8 cellHeight high is centred
	 * above and below. With cellWidth 20, the column lines fall at startX+36, 72, 108 and 144. The
	 * fifth cell lines up with the border only when endX is startX + 9*cellWidth. The bottom row
	 * is 1.8 tall only when endY is startY + 3.8*cellHeight.
	 */
	private void drawPlayerArea(float startX, float startY, float endX, float endY, Canvas canvas) {

		// Backgrounds go first, then the translucent highlight, then grid lines and text. That
		// keeps the lines and labels visible over the highlight.
		fillPaint.setColor(0xfff2c286);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( startY-0.8*cellHeight), (int)((startX+endX)/2 + 2*cellWidth), (int)(startY)), fillPaint);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( endY), (int)((startX+endX)/2 + 2*cellWidth), (int)(endY+0.8*cellHeight)), fillPaint);
		canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), fillPaint);

		if (selectedIndex > 0) {
			Rect selectedRect;
			if (selectedIndex <= 5) {
				int handIndex = selectedIndex - 1;
				selectedRect = new Rect((int) (startX + handIndex * 1.8 * cellWidth), (int) (startY), (int) (startX + (handIndex + 1) * 1.8 * cellWidth), (int) (startY + 1.8 * cellHeight));
			} else {
				int bottomIndex = selectedIndex - 6;
				selectedRect = new Rect((int) (startX + bottomIndex * 1.8 * cellWidth), (int) (endY - 1.8 * cellHeight), (int) (startX + (bottomIndex + 1) * 1.8 * cellWidth), (int) (endY));
			}
			// Alpha 0xa2 leaves the background showing through the selected cell.
			fillPaint.setColor(0xa2a23400);
			canvas.drawRect(selectedRect, fillPaint);
		}

		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( endY+0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine(startX, startY, endX, startY, linePaint);
		canvas.drawLine(startX, endY, endX, endY, linePaint);
		canvas.drawLine(startX, startY, startX, endY, linePaint);
		canvas.drawLine(endX, startY, endX, endY, linePaint);
		canvas.drawLine(startX, (float)(startY+1.8*cellHeight), endX, (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine(startX, (float)(startY+2.0*cellHeight), endX, (float)(startY+2.0*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)((startX+endX)/2 - 2*cellWidth), startY, linePaint);
		canvas.drawLine((float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), startY, linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(endY), (float)((startX+endX)/2 - 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((2*cellWidth+(startX+endX)/2), endY, (float)((startX+endX)/2 + 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), startY, (float)(startX+1.8*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), startY, (float)(startX+3.6*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), startY, (float)(startX+5.4*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), startY, (float)(startX+7.2*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+1.8*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+3.6*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+5.4*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+7.2*cellWidth), (float)(endY), linePaint);

		textPaint.setColor(0xff000000);
		drawCenteredText("牌顶", (startX+endX) / 2, (float) (startY - 0.4 * cellHeight), canvas, labelPaint);
		drawCenteredText("牌底", (startX+endX) / 2, (float) (endY + 0.4 * cellHeight), canvas, labelPaint);

		for (int i = 0; i < 5; i++) {
			int heroId = handSlots[i];
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].point;

				// The suit picks the icon. Hearts and diamonds draw their point and name in red,
				// everything else in black.
				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				// The point text is left-aligned near the cell's top-left corner, next to the
				// icon.
				textPaint.setTextAlign(Paint.Align.LEFT);
				// 18*cellWidth/10 is the 1.8 cellWidth column pitch. The icon sits 0.3 cellHeight
				// into the cell, lifted by 6*baseScaleY.
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (3 * cellHeight / 10) + startY - 6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 0.3 * cellHeight), canvas, textPaint);
				// Names of three or more characters are cut to their first two so they fit within
				// one cell.
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
			}
		}

		// Same drawing as the top row, shifted down 2.0 cellHeight to the bottom row.
		for (int i = 0; i < 5; i++) {
			int heroId = bottomRow[i];
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].point;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				// 23/10 is the top-row offset of 0.3 plus the 2.0 cellHeight row step.
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (23 * cellHeight / 10) + startY-6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 2.3 * cellHeight), canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
			}
		}
	}


	/**
	 * Same grid as drawPlayerArea. The top row shows candidateCards and the bottom row shows
	 * pickedCards, one entry per column.
	 */
	private void drawHandArea(float startX, float startY, float endX, float endY, Canvas canvas) {

		fillPaint.setColor(0xfff2c286);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( startY-0.8*cellHeight), (int)((startX+endX)/2 + 2*cellWidth), (int)(startY)), fillPaint);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( endY), (int)((startX+endX)/2 + 2*cellWidth), (int)(endY+0.8*cellHeight)), fillPaint);
		canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), fillPaint);
		// Every positive entry tints column i. Nothing limits these lists to five, so a sixth
		// entry would draw past endX.
		for (int i =0;i <table.candidateCards.size(); i++){
			int handIndex = table.candidateCards.get(i);
			if (handIndex > 0) {
				fillPaint.setColor(0xa1ff5809);
				canvas.drawRect(new Rect((int) (startX + i * 1.8 * cellWidth), (int) (startY), (int) (startX + (i + 1) * 1.8 * cellWidth), (int) (startY + 1.8 * cellHeight)), fillPaint);
			}
		}
		for (int i =0;i <table.pickedCards.size(); i++){
			int handIndex = table.pickedCards.get(i);
			if (handIndex > 0) {
				fillPaint.setColor(0xa1ff5809);
				canvas.drawRect(new Rect((int) (startX + i * 1.8 * cellWidth), (int) (endY - 1.8 * cellHeight), (int) (startX + (i + 1) * 1.8 * cellWidth), (int) (endY)), fillPaint);
			}
		}

		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( endY+0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine(startX, startY, endX, startY, linePaint);
		canvas.drawLine(startX, endY, endX, endY, linePaint);
		canvas.drawLine(startX, startY, startX, endY, linePaint);
		canvas.drawLine(endX, startY, endX, endY, linePaint);
		canvas.drawLine(startX, (float)(startY+1.8*cellHeight), endX, (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine(startX, (float)(startY+2.0*cellHeight), endX, (float)(startY+2.0*cellHeight), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-0.8*cellHeight), (float)((startX+endX)/2 - 2*cellWidth), startY, linePaint);
		canvas.drawLine((float)(2*cellWidth+(startX+endX)/2), (float)(startY-0.8*cellHeight), (float)(2*cellWidth+(startX+endX)/2), startY, linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(endY), (float)((startX+endX)/2 - 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((2*cellWidth+(startX+endX)/2), endY, (float)((startX+endX)/2 + 2*cellWidth), (float)(endY+0.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), startY, (float)(startX+1.8*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), startY, (float)(startX+3.6*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), startY, (float)(startX+5.4*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), startY, (float)(startX+7.2*cellWidth), (float)(startY+1.8*cellHeight), linePaint);
		canvas.drawLine((float)(startX+1.8*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+1.8*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+3.6*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+3.6*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+5.4*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+5.4*cellWidth), (float)(endY), linePaint);
		canvas.drawLine((float)(startX+7.2*cellWidth), (float)(startY+2.0*cellHeight), (float)(startX+7.2*cellWidth), (float)(endY), linePaint);

		textPaint.setColor(0xff000000);
		drawCenteredText("待选牌", (startX+endX) / 2, (float) (startY - 0.4 * cellHeight), canvas, labelPaint);
		drawCenteredText("入手牌", (startX+endX) / 2, (float) (endY + 0.4 * cellHeight), canvas, labelPaint);

		// Card drawing matches drawPlayerArea, but the column count follows the list size.
		for (int i = 0; i < table.candidateCards.size(); i++) {
			int heroId = table.candidateCards.get(i);
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].point;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (3 * cellHeight / 10) + startY - 6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 0.3 * cellHeight), canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 1.2 * cellHeight), canvas, paintBlackCenter);
			}
		}

		for (int i = 0; i < table.pickedCards.size(); i++) {
			int heroId = table.pickedCards.get(i);
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].point;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon =blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				}else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawBitmap(currentIcon, (i * 18 * cellWidth / 10 + startX), (float) (23 * cellHeight / 10) + startY-6*baseScaleY, null);
				drawCenteredText(point, (float) (startX + i * 1.8 * cellWidth + 12*scaleX), (float) (startY + 2.3 * cellHeight), canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
				}
				else drawCenteredText(name.substring(0, 2), (float) (startX + 0.9 * cellWidth + i * 1.8 * cellWidth), (float) (startY + 3.2 * cellHeight), canvas, paintBlackCenter);
			}
		}
	}

	/**
	 * Two card slots split at the midpoint, each halfCellWidth wide. The tab here is a fixed
	 * 24*baseScaleY high rather than 0.8 cellHeight. selectedStars is always read at indexes 0 and
	 * 1, so it must hold at least two entries or get throws IndexOutOfBoundsException.
	 */
	private void drawDiscardArea(float startX, float startY, float endX, float endY, Canvas canvas) {

		fillPaint.setColor(0xfff2c286);
		canvas.drawRect(new Rect((int)((startX+endX)/2 - 2*cellWidth),(int)( startY-24*baseScaleY), (int)((startX+endX)/2 + 2*cellWidth), (int)(startY)), fillPaint);
		canvas.drawRect(new Rect((int) startX, (int) startY, (int) endX, (int) endY), fillPaint);
		if (selectedIndex > 0) {
			int index = selectedIndex - 1;
			// Each half is halfCellWidth wide, so index 0 covers the left slot and index 1 the
			// right.
			Rect selectRect = new Rect((int) (startX + index * halfCellWidth), (int) (startY), (int) (startX + (index + 1) * halfCellWidth), (int) (endY));
			fillPaint.setColor(0xa2a23400);
			canvas.drawRect(selectRect, fillPaint);
		}

		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-24*baseScaleY), (float)(2*cellWidth+(startX+endX)/2), (float)(startY-24*baseScaleY), linePaint);
		canvas.drawLine((startX+endX)/2 - 2*cellWidth,(float)( startY-24*baseScaleY), (float)((startX+endX)/2 - 2*cellWidth), startY, linePaint);
		canvas.drawLine((float)(2*cellWidth+(startX+endX)/2), (float)(startY-24*baseScaleY), (float)(2*cellWidth+(startX+endX)/2), startY, linePaint);
		canvas.drawLine(startX, startY, endX, startY, linePaint);
		canvas.drawLine(startX, endY, endX, endY, linePaint);
		canvas.drawLine(startX, startY, startX, endY, linePaint);
		canvas.drawLine(endX, startY, endX, endY, linePaint);
		canvas.drawLine((startX+endX)/2, startY, (startX+endX)/2, endY, linePaint);

		textPaint.setColor(0xff000000);
		drawCenteredText("傲才出"+ table.aoCaiLabel,(startX+endX) / 2, startY - 12 * baseScaleY, canvas, labelPaint);

		for (int i = 0; i < 2; i++) {
			int heroId = table.selectedStars.get(i);
			if (heroId > 0) {
				String name = excel.game.GameData.heroes[heroId].name;
				String suit = excel.game.GameData.heroes[heroId].suit;
				String point = excel.game.GameData.heroes[heroId].point;

				if (suit == "红桃") currentIcon = redPeachBitmap;
				else if (suit == "黑桃") currentIcon = blackPeachBitmap;
				else if (suit == "方块") currentIcon = diamondBitmap;
				else currentIcon = defaultIcon;
				if (suit == "方块" || suit == "红桃") {
					textPaint.setColor(0xffff0000);
					paintBlackCenter.setColor(0xffff0000);
				} else {
					textPaint.setColor(0xff000000);
					paintBlackCenter.setColor(0xff000000);
				}
				textPaint.setTextAlign(Paint.Align.LEFT);
				// Icon and point are offset by fixed scaled amounts from the slot's top-left
				// corner. The name sits at 0.6 of halfCellHeight.
				canvas.drawBitmap(currentIcon, startX + i * halfCellWidth + 4 * scaleX, startY + 2 * baseScaleY, null);
				drawCenteredText(point, startX + i * halfCellWidth + 16 * scaleX, startY + 10 * baseScaleY, canvas, textPaint);
				if (name.length() < 3) {
					drawCenteredText(name, startX + i * halfCellWidth + halfCellWidth/2, (float) (startY + halfCellHeight * 0.6), canvas, paintBlackCenter);
				} else {
					drawCenteredText(name.substring(0, 2), startX + i * halfCellWidth + halfCellWidth/2, (float) (startY + 0.6 * halfCellHeight), canvas, paintBlackCenter);
				}
			}
		}
	}

	/**
	 * Single choice: a positive action is a 1-based seat. That seat is marked 1 and every other
	 * seat is cleared and passed to activate. An action of 0 or less only recounts and rebuilds
	 * the message.
	 */
	private void toggleWindSelection(int action) {
		String wind = "";
		int chessman = 0, target = 0;
		if (action > 0) {
			for (int i = 0; i < table.selectedRoles.size(); i++) {
				if (i + 1 == action) {
					setSeatName(i + 1, "狂风");
					table.selectedRoles.set(i, 1);
				} else {
					activate(i + 1);
					table.selectedRoles.set(i, 0);
				}
			}
		}

		for (int i = 0; i < table.selectedRoles.size(); i++) {
			if (table.selectedRoles.get(i) > 0) {
				// roles is indexed one past selectedRoles, so selectedRoles position i stands for
				// roles[i + 1].
				wind = table.roles[i + 1].name;
				// With single choice this stays at 0 or 1 after an action. wind keeps the name of
				// the last selected seat.
				chessman++;
			}
		}

		// Counts chosen stars across all of selectedStars, not just the first two shown.
		for (int i = 0; i < table.selectedStars.size(); i++) if (table.selectedStars.get(i) > 0) target++;

		// waiting is true only for exactly one role and one star. Every other combination clears
		// it and asks for what is still missing.
		if (chessman == 1 && target == 1) {
			message = "狂风:" + wind;
			waiting = true;
		}
		else if (chessman == 1) {
			message = "狂风:" + wind + "请选【星】";
			waiting = false;
		}
		else if (target == 1) {
			message = "狂风:请选角色";
			waiting = false;
		}
		else {
			message = "请选择【狂风】的【星】和对象";
			waiting = false;
		}
	}

	/**
	 * Multiple choice: a positive action flips only that 1-based seat between selected and
	 * cleared, leaving the others alone.
	 */
	private void toggleFogSelection(int action) {
		int chessman = 0, target = 0;
		String foginfo = "";
		if (action > 0) {
			for (int i = 0; i < table.selectedRoles.size(); i++) {
				if (i + 1 == action) {
					if (table.selectedRoles.get(i) > 0) {
						activate(action);
						table.selectedRoles.set(i, 0);
					}
					else {
						setSeatName(action, "大雾");
						table.selectedRoles.set(i, 1);
					}
				}
			}
		}
		for (int i = 0; i < table.selectedRoles.size(); i++) {
			if (table.selectedRoles.get(i) > 0) {
				chessman++;
				// The first name goes in without the full-width comma separator.
				if (foginfo == "") foginfo = table.roles[i + 1].name;
				else foginfo += "，" + table.roles[i + 1].name;
			}
		}
		for (int i = 0; i < table.selectedStars.size(); i++) if (table.selectedStars.get(i) > 0) target++;

		// Ready only when at least one role is chosen and there are exactly as many roles as
		// stars. For example, 2 roles with 2 stars sets waiting; 2 roles with 1 star gives
		// "大雾1【星】和2角色".
		if (chessman > 0 && chessman == target) {
			waiting = true; message = "大雾:" + foginfo;
		}
		else if (chessman == 0 && target == 0) {
			message = "请选择【大雾】的【星】和对象";
			waiting = false;
		}
		else {
			message = "大雾" + target + "【星】和" + chessman + "角色";
			waiting = false;
		}
	}


}
