/*
 * Background thread that posts one message, code 52, to the game's handler and then ends.
 */
package excel.ui;

import android.os.Message;

final class MessageSendThread extends Thread
{
	final ExcelSGS game;
    
	MessageSendThread(ExcelSGS paramGame) {
		game = paramGame;
	}

	@Override
	public void run() 
	{
		Message message = new Message();
		// 传递消息来源
		message.what = 52;
		game.handler.sendMessage(message);
	}
}
