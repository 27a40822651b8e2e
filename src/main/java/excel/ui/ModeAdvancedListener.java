/*
 * Dialog button handler that closes the dialog, marks the advanced option as the selection and
 * starts the selected mode.
 */
package excel.ui;

import android.content.DialogInterface;

final class ModeAdvancedListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	ModeAdvancedListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		game.selectedOption = game.optionAdvanced;
		game.startSelectedMode();
	}

}
