/*
 * Dialog button handler that closes the dialog and then posts a game message chosen by the menu's
 * subMode.
 */
package excel.ui;

import android.content.DialogInterface;

// Referenced classes of package excel.ui:
//            ExcelMenuView

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

	final ExcelMenuView owner;
	DismissDialogClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		// Only subModes 1, 3 and 4 post anything; for example, subMode 4 sends 55, which
		// GameMessageHandler turns into startMode(game, 8). Any other subMode only closes the
		// dialog.
		switch (owner.subMode) {
			case 1:
			owner.game.handler.sendEmptyMessage(50);
			return;
			case 3:
			owner.game.handler.sendEmptyMessage(51);
			return;
			case 4:
			owner.game.handler.sendEmptyMessage(55);
			return;
			default:
			return;
		}
	}
}
