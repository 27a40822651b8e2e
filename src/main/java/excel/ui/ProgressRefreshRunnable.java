/*
 * Runs the game's progress refresh with the refreshing flag set to true for as long as it runs.
 */
package excel.ui;

final class ProgressRefreshRunnable implements Runnable
{
	final ExcelSGS game;
    
	ProgressRefreshRunnable(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void run() {
		game.refreshing = true;
		game.refreshProgress();
		game.refreshing = false;
	}

}
