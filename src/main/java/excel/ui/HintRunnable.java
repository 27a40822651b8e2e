/*
 * Shows the pending hint text in a dialog, then clears the flag so a repeated run shows nothing.
 */
package excel.ui;

final class HintRunnable implements Runnable
{
	final ExcelSGS game;
    
	HintRunnable(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void run() {
		if (game.hintPending) {
			game.showDialog(game.hintText, "提示信息", true);
			game.hintPending = false;
		}
	}

}
