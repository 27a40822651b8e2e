/*
 * Dialog button handler that closes the dialog it belongs to and changes no game state.
 */
package excel.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	DismissDialogListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}

}
