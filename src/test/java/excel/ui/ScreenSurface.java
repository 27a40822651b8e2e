/*
 * Shadows SurfaceView so drawing works under Robolectric. getHolder returns one Holder per view:
 * lockCanvas gives a Canvas over a back bitmap sized to the view, and unlockCanvasAndPost copies
 * it into front, which frame() reads for screenshots. Attaching calls surfaceCreated and
 * surfaceChanged on every registered callback with the current size; detaching calls
 * surfaceDestroyed, then the real onDetachedFromWindow.
 */
package excel.ui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's display for SurfaceViews (Robolectric's own holder has no surface): the holder
 * hands out a Canvas over a Bitmap, keeps the last posted frame, and tells the callbacks that the
 * surface exists while the view is attached.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView
{
	/**
	 * The shadowed SurfaceView, read for its size and resources.
	 */
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow()
	{
		// Before layout the view is 0 × 0, so size() falls back to the display's pixels.
		int[] size = holder.size();
		// Loops over a copy, so a callback may add or remove callbacks while being told.
		for (SurfaceHolder.Callback callback : holder.callbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, size[0], size[1]);
		}
	}

	@Implementation
	protected void onDetachedFromWindow()
	{
		for (SurfaceHolder.Callback callback : holder.callbacks())
			callback.surfaceDestroyed(holder);
		// Direct runs SurfaceView's own method, which the shadow would otherwise replace.
		reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
	}

	/** The last frame the app posted, or null. */
	public Bitmap frame()
	{
		synchronized (holder)
		{
			return holder.front;
		}
	}

	@ForType(SurfaceView.class)
	interface SurfaceViewReflector
	{
		@Direct
		void onDetachedFromWindow();
	}

	private final class Holder implements SurfaceHolder
	{
		private final List<Callback> callbacks = new ArrayList<>();
		private Bitmap back;
		private Bitmap front;

		/**
		 * Copied under the holder's lock so iteration is not disturbed by other threads adding
		 * callbacks.
		 */
		synchronized List<Callback> callbacks()
		{
			return new ArrayList<>(callbacks);
		}

		int[] size()
		{
			if (view.getWidth() > 0 && view.getHeight() > 0)
				return new int[] {view.getWidth(), view.getHeight()};
			DisplayMetrics metrics = view.getResources().getDisplayMetrics();
			return new int[] {metrics.widthPixels, metrics.heightPixels};
		}

		@Override
		public synchronized void addCallback(Callback callback)
		{
			callbacks.add(callback);
		}

		@Override
		public synchronized void removeCallback(Callback callback)
		{
			callbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas()
		{
			int[] size = size();
			// Reallocated only when the size changes; otherwise the same bitmap keeps the previous
			// drawing under the new frame.
			if (back == null || back.getWidth() != size[0] || back.getHeight() != size[1])
				back = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty)
		{
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
			// Copied outside the lock; only the swap of front is locked, so frame() always sees a
			// whole posted frame.
			Bitmap copy = back.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (this)
			{
				front = copy;
			}
		}

		@Override
		public boolean isCreating()
		{
			return false;
		}

		@Override
		public void setType(int type)
		{
		}

		@Override
		public void setFixedSize(int width, int height)
		{
		}

		@Override
		public void setSizeFromLayout()
		{
		}

		@Override
		public void setFormat(int format)
		{
		}

		@Override
		public void setKeepScreenOn(boolean screenOn)
		{
		}

		@Override
		public Rect getSurfaceFrame()
		{
			int[] size = size();
			return new Rect(0, 0, size[0], size[1]);
		}

		@Override
		public Surface getSurface()
		{
			// No real Surface exists; drawing goes only through lockCanvas.
			return null;
		}
	}
}
