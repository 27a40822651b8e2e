/*
 * Dialog button handler that asks the game to restart; it does not dismiss the dialog itself.
 */
package excel.ui;

import android.content.DialogInterface;

final class RestartListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	RestartListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		game.restartGame();
	}

}
