/*
 * Background loop that waits 300 ms and then ticks about every 60 ms, sliding two portraits on the
 * GameSurfaceView and counting wait frames. setRunning(false) ends it after the current tick.
 */
package excel.ui;

import excel.game.GameData;

// Referenced classes of package excel.ui:
//            GameSurfaceView

public final class ScrollThread extends Thread {

	private volatile boolean running;
	GameSurfaceView owner;
	float scale;
	
	public ScrollThread(GameSurfaceView surfaceView) {
		running = true;
		scale = 1.0F;
		owner = surfaceView;
		scale = owner.scaleX;
	}

	public final void setRunning(boolean flag) {
		running = flag;
	}

	@Override
	public final void run() {
		int i = 0;
		try {
			Thread.sleep(300L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		while (running){
			// ++i runs only once GameData.initialized is true, so waitFrames grows once every ten
			// ticks, roughly every 600 ms.
			if (GameData.initialized && (++i) % 10 == 0) {
				owner.waitFrames++;
			}
			// Each portrait moves 5 units per tick until it passes 500*scaleX beyond its side of
			// the visible area.
			if (owner.leftPortraitX < owner.originX + owner.screenWidth + 500F * owner.scaleX) {
				owner.leftPortraitX += 5F;
			}
			if (owner.rightPortraitX > owner.originX - 500F * owner.scaleX - owner.avatarWidth) {
				owner.rightPortraitX -= 5F;
			}
			try {
				Thread.sleep(60);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
