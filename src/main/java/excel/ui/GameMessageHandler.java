package excel.ui;

import android.os.Handler;
import android.os.Message;

// Referenced classes of package excel.ui:
//            ExcelSGS

final class GameMessageHandler extends Handler {

	final ExcelSGS game;
	
	GameMessageHandler(ExcelSGS excelSGS) {
		game = excelSGS;
	}

	/**
	 * Maps message codes to game actions on the handler's thread. Unknown codes are ignored.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			game.refresh();
			return;

		case 11:
			// State is set to 0 before reset and the view update.
			game.state = 0;
			game.reset();
			game.updateView();
			return;

		case 12:
			game.updateView();
			return;

		case 14:
			game.endTurn();
			return;

		case 15:
			game.saveProgress();
			return;

		case 16:
			game.showResult();
			return;

		case 17:
			game.closeMenu();
			return;

		case 40:
			// musicPlaying records the wanted state. Codes 40 and 41 change it, while 42 and 43
			// only resume or pause when it is set.
			if (!game.musicPlaying) {
				game.musicPlaying = true;
				// bgMusic may be null, and the flag still changes.
				if (game.bgMusic != null) {
					game.bgMusic.start();
				}
			}
			return;

		case 41:
			if (game.musicPlaying) {
				game.musicPlaying = false;
				if (game.bgMusic != null) {
					game.bgMusic.pause();
				}
			}
			return;

		case 42:
			if (game.musicPlaying && game.bgMusic != null) {
				game.bgMusic.start();
			}
			return;

		case 43:
			if (game.musicPlaying && game.bgMusic != null) {
				game.bgMusic.pause();
			}
			return;

		case 44:
			game.showDialog("重新开局", "请稍候……");
			return;

		case 61:
			game.setScreen(0);
			return;

		default:
			break;
		}
	}

}
