/*
 * Dialog button handler that closes the dialog, marks the classic option as the selection and
 * starts the selected mode.
 */
package excel.ui;

import android.content.DialogInterface;

final class ModeClassicListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	ModeClassicListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		game.selectedOption = game.optionClassic;
		game.startSelectedMode();
	}

}
