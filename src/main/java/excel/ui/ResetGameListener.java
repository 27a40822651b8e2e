package excel.ui;

import android.content.DialogInterface;

final class ResetGameListener implements DialogInterface.OnClickListener
{
	final ExcelSGS game;
    
	ResetGameListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) 
	{
		// 将计数器永久写入
		game.settings.edit().putInt("NewDJCount", game.newDjCount).commit();
		// Back to turn 0 and phase 0 with end and pending flags cleared, counters at 0 and speed
		// at 5. The counter is saved first.
		game.engine.turnIndex = 0;
		game.engine.phase = 0;
		game.engine.playerDead = false;
		game.engine.gameOver = false;
		game.engine.activity.actionPending = false;
		game.engine.activity.targetPending = false;
		game.engine.bonusCount = 0;
		game.engine.penaltyCount = 0;
		game.engine.speed = 5;
	}

}
