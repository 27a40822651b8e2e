/*
 * Click handler that sends a user with an empty userName to page 1 with a prompt, and anyone else
 * to page 3.
 */
package excel.ui;

import android.view.View;

final class RegisterClickListener implements View.OnClickListener {

	final ExcelMenuView owner;
	
	RegisterClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	@Override
	public final void onClick(View view) {
		if (owner.game.userName.equals("")) {
			owner.game.showMessage("请先注册一个响亮的名字^_^");
			owner.page = 1;
		} else {
			owner.page = 3;
			// Message 54 runs startMode(game, 7) and is posted only while sentToServer is false.
			if (!owner.game.sentToServer) {
				owner.game.handler.sendEmptyMessage(54);
			}
		}
		owner.refreshPage();
	}

}
