/*
 * Dialog button handler that saves the lord counter and then returns the shared game state to a
 * fresh start.
 */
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
		game.settings.edit().putInt("NewDJCount", game.lordUsed).commit();
		// Turn, phase, both end flags, both pending-input flags and both counters go back to zero
		// or false, and speed resets to 5.
		game.gameState.turnIndex = 0;
		game.gameState.phase = 0;
		game.gameState.playerDead = false;
		game.gameState.gameOver = false;
		game.gameState.activity.actionPending = false;
		game.gameState.activity.targetPending = false;
		game.gameState.bonusCount = 0;
		game.gameState.penaltyCount = 0;
		game.gameState.speed = 5;
	}

}
