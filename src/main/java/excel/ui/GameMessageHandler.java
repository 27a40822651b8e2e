/*
 * Message dispatcher for the game: other classes post integer codes with sendEmptyMessage, and
 * handleMessage runs the matching ExcelSGS call on this Handler's looper thread, so a worker
 * thread can hand UI work over by posting a code. Codes 40 to 43 control background music and
 * codes 50 to 59 start a mode. Unknown codes are ignored.
 */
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

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			game.refresh();
			return;

		case 11:
			// The order here is state cleared to 0, then reset, then the redraw.
			game.state = 0;
			game.reset();
			game.updateView();
			return;

		case 12:
			game.updateView();
			return;

		case 13:
			game.beginTurn();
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

		case 20:
			ExcelSGS.handleTick(game);
			return;

		case 30:
			ExcelSGS.handleLoadOne(game);
			return;

		case 31:
			ExcelSGS.handleLoadTwo(game);
			return;

		case 32:
			ExcelSGS.handleLoadThree(game);
			return;

		case 40:
			// musicPlaying records whether music is wanted, even when bgMusic is null. Codes 40
			// and 41 act only on a real change, so repeating either code does nothing.
			if (!game.musicPlaying) {
				game.musicPlaying = true;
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
			// Codes 42 and 43 resume or pause the player without changing musicPlaying, so 42
			// after 43 resumes only if music is still wanted.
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

		case 50:
			// The mode numbers do not follow the codes: 50→1, 51→3, 52→4, 53→5, 54→7, 55→8, 56→9,
			// 57→10, 58→11 and 59→2.
			ExcelSGS.startMode(game, 1);
			return;

		case 51:
			ExcelSGS.startMode(game, 3);
			return;

		case 52:
			ExcelSGS.startMode(game, 4);
			return;

		case 53:
			ExcelSGS.startMode(game, 5);
			return;

		case 54:
			ExcelSGS.startMode(game, 7);
			return;

		case 55:
			ExcelSGS.startMode(game, 8);
			return;

		case 56:
			ExcelSGS.startMode(game, 9);
			return;

		case 57:
			ExcelSGS.startMode(game, 10);
			return;

		case 58:
			ExcelSGS.startMode(game, 11);
			return;

		case 59:
			ExcelSGS.startMode(game, 2);
			return;

		case 60:
			game.startGame();
			return;

		case 61:
			game.setScreen(0);
			return;

		case 62:
			ExcelSGS.handleReset(game);
			return;

		case 70:
			game.checkUpdate();
			return;

		case 99:
			ExcelSGS.handleExit(game);
			return;

		default:
			break;
		}
	}

}
