/*
 * Render loop that locks the surface canvas, draws one frame through drawer.onDraw while
 * synchronized on the holder, posts the frame, then sleeps frameDelay (100 ms, so at most about
 * ten frames a second).
 */
package excel.ui;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class SurfaceDrawThread extends Thread {

	private GameSurfaceView drawer;
	private SurfaceHolder holder;
	private volatile boolean running;
	private int frameDelay;
	final GameSurfaceView owner;
	
	public SurfaceDrawThread(GameSurfaceView gameSurfaceView, SurfaceHolder surfaceHolder, GameSurfaceView surfaceView) {
		owner = gameSurfaceView;
		frameDelay = 100;
		// Because running starts false, setRunning(true) must be called before start(), or run()
		// returns at once.
		running = false;
		holder = surfaceHolder;
		drawer = surfaceView;
	}

	public final void setRunning(boolean flag) {
		running = flag;
	}

	@Override
	public final void run() {
		while (running){
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas(null);
				synchronized (holder) {
					drawer.onDraw(canvas);
				}
			} finally {
				// Unlocking in finally posts the canvas even if onDraw throws.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(frameDelay);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
