/*
 * Dialog button handler with an empty onClick, so clicking it leaves dialog and game state
 * unchanged.
 */
package excel.ui;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	NoOpDialogListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) 
	{
	}

}
