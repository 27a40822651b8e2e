/*
 * Dialog button handler that closes its dialog before asking the game to resume.
 */
package excel.ui;

import android.content.DialogInterface;

final class ResumeDialogListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	ResumeDialogListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
		game.resumeGame();
	}

}
