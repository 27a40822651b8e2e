package excel.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler that keeps a menu reference, but its click method takes no action of its
 * own.
 */
final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final ExcelMenuView owner;
	EmptyDialogClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		
	}

}
