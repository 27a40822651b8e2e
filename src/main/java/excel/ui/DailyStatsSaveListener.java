/*
 * Handles confirming that the player wants to leave a game in progress. While the game is not
 * over, it may first log an escape in the stats preferences. It then saves the lord counter and
 * leaves the game. Once gameOver is set, a click does nothing.
 */
package excel.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import excel.game.GameState;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DailyStatsSaveListener implements DialogInterface.OnClickListener 
{
	final ExcelSGS game;
    
	DailyStatsSaveListener(ExcelSGS paramGame) {
		game = paramGame;
	}
	
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
	     if (game.gameState.gameOver == false)
	     {
		     	// Only non-demo 5- or 8-player games in which the player is still alive count as
		     	// an escape.
		     	if((game.gameState.demoMode == false) && (game.gameState.playerDead == false)&& (game.gameState.playerCount == 5 || game.gameState.playerCount == 8))
		     	{
		     		// 记录逃跑次数及日期
		     		GameState engine = game.gameState;
		     		SharedPreferences sharedPreferences = engine.activity.getSharedPreferences("ExcelSGS.Setting", 0);
		     		String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		     		if (sharedPreferences.getString("BeginDate", "") == "")
		     		{
		     			sharedPreferences.edit().putString("BeginDate", date).commit();
		     			engine.activity.startDate = date;
		     		}
		     		// EndDate and its in-memory copy move to today on every recorded escape. The
		     		// count is stored right after it is incremented, so memory and preferences
		     		// agree.
		     		sharedPreferences.edit().putString("EndDate", date).commit();
		     		engine.activity.endDate = date;
		     		engine.activity.escapeCount++;
		     		sharedPreferences.edit().putInt("Escape", engine.activity.escapeCount).commit();
		     	}
		     
		    	// 将计数器永久写入
				game.settings.edit().putInt("NewDJCount", game.lordUsed).commit();
				game.leaveGame();
		 	}
    }

}
