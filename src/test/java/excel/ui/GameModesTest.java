package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import java.util.ArrayList;
import mm.purchasesdk.Purchase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Computer-played games started as a person starts one: the app launched with the extra "demo",
 * the mode menu's button, a tap on the board; back leaves the board for the menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameModesTest
{
	@After
	public void billingUnpaidAgain()
	{
		Purchase.paidForTests = false;
	}

	/**
	 * Launches in demo mode with the settings' AI wait at 0 and the player wait at 1 s (iAiWait,
	 * iMeWait) and returns at the main menu.
	 */
	private static ExcelSGS launch()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("ExcelSGS.Setting", Context.MODE_PRIVATE).edit()
				.putInt("iAiWait", 0).putInt("iMeWait", 1).commit();
		ExcelSGS game = Robolectric.buildActivity(ExcelSGS.class, new Intent().putExtra("demo", true)).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		return game;
	}

	private static void tapMenu(ExcelSGS game, int slot)
	{
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + (117 + 38 * (slot - 1)) * game.scaleY);
	}

	private static void tap(ExcelSGS game, View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Device.tap(game, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** Taps a mode button, closes the help the first board shows, and taps the board. */
	private static void play(ExcelSGS game, View modeButton)
	{
		tap(game, modeButton);
		assertTrue(game.rootLayout.getChildAt(0) instanceof BoardView);
		Dialog help = ShadowDialog.getLatestDialog();
		if (help != null && help.isShowing())
			Device.key(game, KeyEvent.KEYCODE_BACK);
		Device.tap(game, game.offsetX + 240 * game.scaleX, game.offsetY + 160 * game.scaleY);
	}

	/** How many lines of the game log contain text (read by index while the game thread writes). */
	private static int logged(ExcelSGS game, String text)
	{
		ArrayList<String> log = game.gameState.logLines;
		int n = 0;
		for (int i = 0; i < log.size(); i++)
		{
			String line = log.get(i);
			if (line != null && line.contains(text))
				n++;
		}
		return n;
	}

	private static void waitForLog(ExcelSGS game, String text, int times)
	{
		for (int t = 0; t < 300 && logged(game, text) < times; t++)
			Device.waitMs(100);
	}

	@Test
	public void everyModeStartsFromItsButtonAndTheComputerPlaysTurns()
	{
		int[] modes = { 11, 33, 5, 8, 88, 90, 22 };
		for (int m = 0; m < modes.length; m++)
		{
			int mode = modes[m];
			ExcelSGS game = launch();
			tapMenu(game, 1);
			GameMenuView menu = (GameMenuView) game.rootLayout.getChildAt(0);
			View[] buttons = { menu.gameButton1, menu.gameButton2, menu.gameButton5, menu.gameButton6, menu.gameButton7,
					menu.gameButton8, menu.gameButton3 };
			play(game, buttons[m]);
			// a seat's turn runs through its phases to its end, and the next seat's turn begins
			waitForLog(game, "回合开始", 2);
			assertTrue("mode " + mode, logged(game, "回合结束") >= 1 && logged(game, "回合开始") >= 2);
			assertEquals(mode, game.gameState.mode);
			assertFalse(game.gameState.crashed);
			assertEquals(0, game.gameState.phase);
			// back leaves the board for the main menu and stops the game
			Device.key(game, KeyEvent.KEYCODE_BACK);
			assertEquals(1, game.screenState);
			assertTrue(game.rootLayout.getChildAt(0) instanceof AboutView);
			assertEquals(1, game.gameState.phase);
		}
	}

	@Test
	public void theSecondKofButtonComesWithADonationAndItsModeIsNotStarted()
	{
		Purchase.paidForTests = true;
		ExcelSGS game = launch();
		tapMenu(game, 5);
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 155 * game.scaleY);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Device.waitMs(300);
		Device.key(game, KeyEvent.KEYCODE_BACK);
		Device.key(game, KeyEvent.KEYCODE_BACK);
		assertEquals(1, game.stage);
		tapMenu(game, 1);
		GameMenuView menu = (GameMenuView) game.rootLayout.getChildAt(0);
		play(game, menu.gameButton4);
		waitForLog(game, "该模式尚未启动[222]", 1);
		assertEquals(1, logged(game, "该模式尚未启动[222]"));
		assertEquals(0, logged(game, "回合开始"));
		Device.key(game, KeyEvent.KEYCODE_BACK);
		assertEquals(1, game.screenState);
	}
}
