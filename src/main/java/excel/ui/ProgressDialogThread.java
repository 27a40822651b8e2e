/*
 * Background thread that steps the game's progress dialog from 2 to 25 every 100 ms, about 2.3
 * seconds in all, then dismisses it.
 */
package excel.ui;

final class ProgressDialogThread extends Thread
{
	final ExcelSGS game;
    
	ProgressDialogThread(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void run() {
		for (int i = 2;; i++)
		{
			game.progressDialog.setProgress(i);
			if (i >= 25)
				break;
			try {
				sleep(100L);
			} catch (Exception localException) {
			}
		}
		game.progressDialog.dismiss();
	}

}
