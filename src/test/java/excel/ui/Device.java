/*
 * Drives a Robolectric-hosted activity as a person would and captures what it shows. Taps and keys
 * go to the dialog on top when one is showing, and to the activity otherwise. After each one,
 * waitMs advances the main looper so that the work the input posted actually runs. screen draws
 * the window, then paints each SurfaceView's last frame from its ScreenSurface shadow, then dims
 * the picture and draws any showing dialog. The only state involved is Robolectric's main looper
 * and its latest-dialog record.
 */
package excel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's part for the tests and the start runner: touch, keys, time, and the screen as a
 * picture (the window, the SurfaceViews' last frames and a dialog on top).
 */
final class Device
{
	private Device()
	{
	}

	/** Lets ms of real time pass while the main looper runs what falls due. */
	static void waitMs(long ms)
	{
		// Runs in 20 ms steps, so a count that is not a multiple of 20 rounds up: 30 runs two
		// steps, or 40 ms. A count of zero or less runs only the final idle.
		for (long t = 0; t < ms; t += 20)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				// Keeps the interrupt flag set. Each later sleep then throws at once, but the
				// looper still advances every step.
				Thread.currentThread().interrupt();
			}
			// Moves the looper clock by the same 20 ms, so delayed messages fall due in step with
			// real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Runs whatever the last step's tasks posted for now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// ShadowDialog keeps the latest dialog even after it is dismissed, so only a showing one
		// counts as on top.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Where the dialog's window sits on the screen: centred. */
	private static int[] dialogOrigin(Activity activity, View decor)
	{
		View screen = activity.getWindow().getDecorView();
		// Example: a screen of 800x480 and a dialog of 400x200 give an origin of (200, 140).
		return new int[] {(screen.getWidth() - decor.getWidth()) / 2, (screen.getHeight() - decor.getHeight()) / 2};
	}

	static void tap(Activity activity, float x, float y)
	{
		View target = activity.getWindow().getDecorView();
		Dialog dialog = dialog();
		if (dialog != null)
		{
			target = dialog.getWindow().getDecorView();
			// Screen coordinates become dialog-window coordinates: a tap at (300, 200) with origin
			// (200, 140) arrives at (100, 60).
			int[] origin = dialogOrigin(activity, target);
			x -= origin[0];
			y -= origin[1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		// The up event comes 50 ms after the down, at the same point, making a short press.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		target.dispatchTouchEvent(down);
		target.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		// Lets the click handling that the touch posted run before the caller checks anything.
		waitMs(100);
	}

	static void key(Activity activity, int code)
	{
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		Dialog dialog = dialog();
		if (dialog != null)
		{
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		}
		else
		{
			activity.dispatchKeyEvent(down);
			activity.dispatchKeyEvent(up);
		}
		waitMs(100);
	}

	static Bitmap screen(Activity activity)
	{
		// Runs pending layout and drawing so the decor has its size and current content.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// SurfaceViews draw through their own surfaces, which decor.draw leaves out, so their
		// frames are painted over it here.
		drawSurfaces(decor, canvas);
		Dialog dialog = dialog();
		if (dialog != null)
		{
			View top = dialog.getWindow().getDecorView();
			int[] origin = dialogOrigin(activity, top);
			// Semi-transparent black over the whole window, then the canvas moves to the dialog's
			// centred origin.
			canvas.drawColor(0x99000000);
			canvas.translate(origin[0], origin[1]);
			top.draw(canvas);
		}
		return bitmap;
	}

	private static void drawSurfaces(View view, Canvas canvas)
	{
		// Skips invisible or gone views together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof SurfaceView)
		{
			// A null frame, when nothing has been drawn yet, leaves that area as the window drew
			// it.
			Bitmap frame = ((ScreenSurface) Shadow.extract(view)).frame();
			if (frame != null)
			{
				int[] at = new int[2];
				// Window coordinates match the bitmap, which has the decor view's size.
				view.getLocationInWindow(at);
				canvas.drawBitmap(frame, at[0], at[1], null);
			}
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				drawSurfaces(group.getChildAt(i), canvas);
		}
	}

	static void save(Bitmap bitmap, File file) throws IOException
	{
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
