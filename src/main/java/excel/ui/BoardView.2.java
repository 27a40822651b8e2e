package excel.ui;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * View for drawing the game
 *
 */
public final class BoardView 
	extends SurfaceView 
	implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnTouchListener {
	
	//Bitmaps for different elements
	Bitmap background2;
	Bitmap background3;
	
	private Paint fillPaint = null;
	private Paint paintBlackLarge = null;
	private Paint linePaint = null;
	private float hugeTextSize;
	private float iconScale;

	/**
	 * Must be set before any loader runs. It supplies basePath and textOnly and collects imageOk
	 * and lastMissingImage.
	 */
	public ExcelSGS game;
	
	private Bitmap loadIcon(int placeholderType, String imagePath, float width, float height) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		// A density of 160 targeted at 240 makes the decoder scale by 1.5, so a 100-pixel file
		// decodes to 150 pixels. The draw below resizes it to width by height anyway.
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		// A width or height that truncates to 0 makes createBitmap throw outside the try, so the
		// exception reaches the caller.
		Bitmap cImage = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			// decodeFile returns null for a missing or unreadable file, and drawing that null
			// throws, so the placeholder is drawn in the catch.
			canvas.drawBitmap(originalBitmap, null,
				new Rect(0, 0, (int)width, (int)height),
				null);
		} catch (Exception e) {
			// Missing image: draw a placeholder circle instead
			if (placeholderType == 1) {
				// fillPaint must be set before this runs and keeps the color chosen here
				// afterwards.
				fillPaint.setColor(Color.RED);
				canvas.drawCircle(width/2, height/2, height/2 - 1, fillPaint);
			} else if (placeholderType == 2) {
				fillPaint.setColor(Color.GRAY);
				canvas.drawCircle(width/2, height/2, height/2 - 1, fillPaint);
			}
			// Any other placeholderType leaves the icon transparent but still flags the image as
			// missing.
			game.imageOk = false;
			game.lastMissingImage = imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

    private Bitmap createLetterIcon(String text, String imagePath, float width, float height) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		Bitmap cImage = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		boolean imagePlacedOK = false;
		
		// In text-only mode no file is read, so imageOk is not cleared.
		if (!game.textOnly) {
			try {
				originalBitmap = 
					BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
				canvas.drawBitmap(originalBitmap, null,
					new Rect(0, 0, (int)width, (int)height),
					null);
				imagePlacedOK = true;
			} catch (Exception e) {
				imagePlacedOK = false;
				game.imageOk = false;
				game.lastMissingImage = imagePath;
			}
		}	

		// Fall back to drawing the text vertically, one character per line
		if (!imagePlacedOK || game.textOnly) {
			canvas.drawBitmap(background2, 0, 0, null);
			// Three or more characters start 0.8 lines down and show at most four. Shorter text
			// starts lower, so "AB" lands at 1.8 and 2.8 times hugeTextSize. Empty text leaves
			// only background2.
			if (!(text.length() < 3)) {
	            for (int i = 0; (i < text.length()) && (i < 4); i++) {
	            	String temp = text.substring (i, i+1);
	            	drawCenteredText(temp, width/2, (float) ((0.8 + i) * (hugeTextSize)), canvas, paintBlackLarge);
	            }
	          } else {
	            for (int i = 0; (i < text.length()) && (i < 2); i++) {
	            	String temp = text.substring (i, i+1);
	            	drawCenteredText(temp, width/2, (float) ((1.8 + i) * (hugeTextSize)), canvas, paintBlackLarge);
	            }
	          }
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

	private Bitmap loadScaledImage(String text, String imagePath,
			float originalWidth, float originalHeight, float scale, Paint textPaint) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));

		Bitmap cImage = Bitmap.createBitmap((int)(originalWidth * 1f), (int)(originalHeight * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			// Only the top scale fraction of the decoded bitmap is copied. With scale 0.5, its
			// upper half fills a bitmap half as tall, and the width stays as given.
			canvas.drawBitmap(originalBitmap, 
					new Rect(0, 0, (int)(originalBitmap.getWidth() * 1f), (int)(originalBitmap.getHeight() * scale)),
					new Rect(0, 0, (int)(originalWidth * 1f), (int)(originalHeight * scale)),
				null);
		} catch (Exception e) {
			canvas.drawRoundRect(new RectF(0, 0, originalWidth - 1, originalHeight - 1), 2, 2, linePaint);
			drawCenteredText(text, originalWidth/2, 20*iconScale, canvas, textPaint);
			game.imageOk = false;
			// Records the full path here, while the other loaders record only imagePath.
			game.lastMissingImage = game.basePath + "/ExcelSGS/drawable/" + imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}

	private Bitmap loadImage(String text, String imagePath,
			float originalWidth, float originalHeight, Paint textPaint) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		Bitmap cImage = Bitmap.createBitmap((int)originalWidth, (int)originalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			canvas.drawBitmap(originalBitmap, null,
					new Rect(0, 0, (int)originalWidth, (int)originalHeight),
				null);
		} catch (Exception e) {
			canvas.drawRoundRect(new RectF(0, 0, originalWidth - 1, originalHeight - 1), 2, 2, linePaint);
			drawCenteredText(text, originalWidth/2, 20*iconScale, canvas, textPaint);
			game.imageOk = false;
			game.lastMissingImage = game.basePath + "/ExcelSGS/drawable/" + imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}
	
	private Bitmap createButtonBitmap(	String imagePath, boolean selected,
            							float originalWidth, float originalHeight) {
		BitmapFactory.Options getOpts = new android.graphics.BitmapFactory.Options();
		getOpts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		getOpts.inTargetDensity = (int) (getOpts.inDensity * (1.5f));
		Bitmap cImage = Bitmap.createBitmap((int)originalWidth, (int)originalHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cImage);
		Bitmap originalBitmap = null;
		try {
			originalBitmap = 
				BitmapFactory.decodeFile(game.basePath + "/ExcelSGS/drawable/" + imagePath, getOpts);
			canvas.drawBitmap(originalBitmap, null,
					new Rect(0, 0, (int)originalWidth, (int)originalHeight),
				null);
		} catch (Exception e) {
			fillPaint.setColor(0xFF990000);
			canvas.drawRoundRect(new RectF(0, 0, originalWidth, originalHeight), 4, 4, fillPaint);
			fillPaint.setColor(0xFFFFFFFF);
			canvas.drawRoundRect(new RectF(1, 1, originalWidth-1, originalHeight-1), 4, 4, fillPaint);
			if (selected) {
				fillPaint.setColor(0xF0842B00);
			} else {
				fillPaint.setColor(0xA1808080);
			}
			// The three nested rectangles give a 1-pixel dark red edge, a 1-pixel white edge, then
			// a translucent fill whose color shows the selected state.
			canvas.drawRoundRect(new RectF(2, 2, originalWidth-2, originalHeight-2), 4, 4, fillPaint);
			game.imageOk = false;
			game.lastMissingImage = imagePath;
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return cImage;
	}
}
