/*
 * Closes the dialog, stores pay option A and its fixed pay code on the game, then starts the
 * payment.
 */
package excel.ui;

import android.content.DialogInterface;

final class PayOrderListenerA implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	PayOrderListenerA(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		game.selectedOption = game.payOptionA;
		ExcelSGS.payCode = "30000250571204";
		game.startPayment();
	}

}
