/*
 * Click handler that shows a dialog asking a user with an empty userName to register first.
 * Otherwise it posts message 53, which GameMessageHandler turns into startMode(game, 5).
 */
package excel.ui;

import android.view.View;

final class SyncDataClickListener implements View.OnClickListener
{

	final ExcelMenuView owner;
	
	SyncDataClickListener(ExcelMenuView excelMenuView) {
		owner = excelMenuView;
	}

	@Override
	public final void onClick(View view) {
		if (owner.game.userName.equals("")) {
			owner.game.showDialog("请您先注册一个名字，再进行同步数据^_^", "提示信息", true);
			return;
		} else {
			owner.game.handler.sendEmptyMessage(53);
			return;
		}
	}

}
