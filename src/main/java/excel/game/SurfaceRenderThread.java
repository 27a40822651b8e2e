package excel.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import excel.ui.BoardView;

/**
 * Render thread of the battle board: while running, it draws the BoardView onto its surface about
 * ten times a second, the way SurfaceDrawThread drives GameSurfaceView. BoardView starts it in
 * surfaceCreated and clears the running flag in surfaceDestroyed.
 */
public final class SurfaceRenderThread extends Thread {

	private SurfaceHolder holder;
	private BoardView view;
	private volatile boolean running;

	/** flow is the board's game, which the thread does not need: it only draws the board. */
	public SurfaceRenderThread(SurfaceHolder surfaceHolder, BoardView boardView, GameFlow flow) {
		holder = surfaceHolder;
		view = boardView;
	}

	public final void setRunning(boolean flag) {
		running = flag;
	}

	@Override
	public final void run() {
		while (running) {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas(null);
				// lockCanvas returns null while the surface is unavailable; that frame is skipped.
				if (canvas != null) {
					synchronized (holder) {
						view.onDraw(canvas);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
