/*
 * Dialog button handler that first dismisses the dialog and then calls ExcelSGS.confirmFirst on
 * the game it was created with.
 */
package excel.ui;

import android.content.DialogInterface;

// Referenced classes of package excel.ui:
//            ExcelSGS

final class GameDialogFirstListener implements DialogInterface.OnClickListener {

	final ExcelSGS game;
	
	GameDialogFirstListener(ExcelSGS excelSGS) {
		game = excelSGS;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		ExcelSGS.confirmFirst(game);
	}

}
