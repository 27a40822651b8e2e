/*
 * Closes the dialog, stores pay option B and its fixed pay code on the game, then starts the
 * payment.
 */
package excel.ui;

import android.content.DialogInterface;

final class PayOrderListenerB implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	PayOrderListenerB(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		game.selectedOption = game.payOptionB;
		ExcelSGS.payCode = "30000250571205";
		game.startPayment();
	}

}
