/*
 * Dialog button handler that closes its dialog first and only then asks the game to exit the app.
 */
package excel.ui;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	ExitDialogListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		game.exitApp();
	}

}
