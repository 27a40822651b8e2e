/*
 * Dialog button handler that first dismisses the dialog and then calls ExcelSGS.confirmSecond with
 * the game instance passed to its constructor.
 */
package excel.ui;

import android.content.DialogInterface;

// Referenced classes of package excel.ui:
//            ExcelSGS

final class GameDialogSecondListener implements android.content.DialogInterface.OnClickListener {

	final ExcelSGS game;
	
	GameDialogSecondListener(ExcelSGS excelSGS) {
		game = excelSGS;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		ExcelSGS.confirmSecond(game);
	}
}
