/*
 * Dialog button handler that holds the game reference, but its click method takes no action of its
 * own.
 */
package excel.ui;

import android.content.DialogInterface;

final class GameDialogIgnoreListener implements DialogInterface.OnClickListener {

	final ExcelSGS game;
	
	GameDialogIgnoreListener(ExcelSGS excelSGS) {
		game = excelSGS;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		
	}

}
