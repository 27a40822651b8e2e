/*
 * Counts game.waitSeconds down to zero in the background, taking off one per second by polling
 * every 100 ms.
 */
package excel.ui;

final class WaitCountdownRunnable implements Runnable
{
	final ExcelSGS game;
    
	WaitCountdownRunnable(ExcelSGS paramGame) {
		game = paramGame;
	}
    
	@Override
	public void run() {
		try {
			int i = 0;
			// Every tenth nap takes off one second, so a value of 3 lasts about 3 seconds. An
			// interrupt ends the countdown early.
			while (game.waitSeconds > 0) {
				Thread.sleep(100L);
				i++;
				// 每秒减一
				if ((i % 10) == 0)
					game.waitSeconds--;
			}
		} catch (Exception localException) {
		}
	}
}
