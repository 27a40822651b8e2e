package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import excel.game.GameData;
import excel.game.GameState;
import excel.game.Player;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Seat 1 played by a person: the app launched without demo, a mode picked from the mode menu,
 * and every choice made by tapping the board (or left to the player-wait timeout). The test reads
 * the table only to know what the screen shows and to check what the engine did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonPlayTest
{
	private ExcelSGS game;
	private float s;

	private SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("ExcelSGS.Setting", Context.MODE_PRIVATE);
	}

	/**
	 * Launches with the AI wait at 0 and a player wait of five seconds, which a person's taps fit
	 * in on a busy machine too; returns at the main menu.
	 */
	private void launch()
	{
		prefs().edit().putInt("iAiWait", 0).putInt("iMeWait", 5).commit();
		// the device has its storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		s = game.iconScale;
	}

	/** Main-menu button 1, the mode's button, the help closed, a tap that starts the game. */
	private GameState open(int button)
	{
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 117 * game.scaleY);
		GameMenuView menu = (GameMenuView) game.rootLayout.getChildAt(0);
		View[] buttons = { menu.gameButton1, menu.gameButton5 };
		tap(buttons[button]);
		Dialog help = ShadowDialog.getLatestDialog();
		if (help != null && help.isShowing())
			Device.key(game, KeyEvent.KEYCODE_BACK);
		Device.tap(game, 360 * s, 240 * s);
		return game.gameState;
	}

	private void tap(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			// a dialog sits centred on the screen
			View decor = dialog.getWindow().getDecorView(), screen = game.getWindow().getDecorView();
			x += (screen.getWidth() - decor.getWidth()) / 2;
			y += (screen.getHeight() - decor.getHeight()) / 2;
		}
		Device.tap(game, x, y);
	}

	// The board's places: it is laid out on 480 x 320 units, scaled by iconScale (s).

	private void tapConfirm()
	{
		Device.tap(game, 315 * s, 221 * s);
	}

	/** The 弃牌 button, which ends the play step. */
	private void tapEnd()
	{
		Device.tap(game, 360 * s, 187 * s);
	}

	/** Hand card k (from 1) of a hand of n, on its part that the next card leaves uncovered. */
	private void tapHandCard(int k, int n)
	{
		float width = 50 * s, total = Math.min(n * width, 289 * game.scaleX);
		float step = n == 1 ? width : (total - width) / (n - 1);
		Device.tap(game, 5 * s + 93 * game.scaleX + (k - 1) * step + Math.min(step, width) / 2, 277 * s);
	}

	/** The centre of seat 5, the top middle seat. */
	private void tapSeat5()
	{
		Device.tap(game, game.screenWidth / 2, 55 * s);
	}

	/** A skill of seat 1's general, in its column of the strip right of the hand. */
	private void tapSkill(Player me, String name)
	{
		float[] columns = { 397.5f, 447.5f, 422.5f };
		for (int k = 0; k < 3; k++)
			if (me.slots[k].name == name)
				Device.tap(game, columns[k] * s, 288 * s);
	}

	/** Cell k (from 0) of the general pick: three rows of three, centred across the screen. */
	private void tapPick(int k)
	{
		float width = 75 * game.scaleX, height = 37.5f * game.scaleY;
		Device.tap(game, game.offsetX + game.screenWidth / 2 + (k % 3 - 1) * width, 87.5f * game.scaleY + (k / 3 + 0.5f) * height);
	}

	/** The 点将 panel: its kingdom tabs (1 魏 … 4 群), pages of twelve generals in three rows. */
	private void tapFreePick(int tab, int index)
	{
		float left = game.offsetX + game.screenWidth / 2 - 125 * s, top = 50 * s;
		float cell = 250 * s * 2 / 9, row = 150 * s / 4;
		if (index < 0)
		{
			Device.tap(game, left + cell / 2 + (tab - 0.5f) * cell, top + row / 2);
			return;
		}
		int page = index / 12, at = index % 12;
		if (page > 0)
			Device.tap(game, left + cell / 4, top + (page + 1.5f) * row);
		Device.tap(game, left + cell / 2 + (at % 4 + 0.5f) * cell, top + (at / 4 + 1.5f) * row);
	}

	private int count(String text)
	{
		ArrayList<String> log = game.gameState.logLines;
		int n = 0;
		for (int i = 0; i < log.size(); i++)
			if (log.get(i) != null && log.get(i).contains(text))
				n++;
		return n;
	}

	private String logText()
	{
		StringBuilder all = new StringBuilder();
		ArrayList<String> log = game.gameState.logLines;
		for (int i = 0; i < log.size(); i++)
			all.append(log.get(i)).append('\n');
		return all.toString();
	}

	private void shot(String name) throws Exception
	{
		Device.save(Device.screen(game), new File("target/screens/person-" + name + ".png"));
	}

	private boolean waitFor(java.util.function.BooleanSupplier done, int ms)
	{
		for (int t = 0; t < ms && !done.getAsBoolean(); t += 100)
			Device.waitMs(100);
		return done.getAsBoolean();
	}

	/**
	 * 1 V 1 with free pick: the person names the opponent's general when asked first, picks 周瑜
	 * on the 点将 panel, then each turn taps 【反间】, the opponent's seat and OK (the opponent
	 * takes 1 damage unless it names the card's suit), ends the play step with the end button and
	 * discards by touch, until the game is over: the result screen, and the result in the saved
	 * statistics.
	 */
	@Test
	public void aOneOnOnePlayedByTouchEnds() throws Exception
	{
		launch();
		int games = prefs().getInt("Total", 0);
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 117 * game.scaleY);
		tap(((GameMenuView) game.rootLayout.getChildAt(0)).soundToggle);
		GameState table = open(0);
		BoardView board = game.board;
		// seat 1 names the opponent's general, before its own pick when the opponent is the lord:
		// one that is not 周瑜
		assertTrue(waitFor(() -> board.message.startsWith("是否点将") || board.message.startsWith("请选择您的对手"), 15000));
		if (board.message.startsWith("请选择您的对手"))
		{
			tapPick(table.candidates.indexOf(Integer.valueOf(20)) == 0 ? 1 : 0);
			tapConfirm();
		}
		// 是否点将 (a decision): OK; then the panel, the 吴 tab and 周瑜
		assertTrue(waitFor(() -> board.message.startsWith("是否点将"), 15000));
		tapConfirm();
		assertTrue(waitFor(() -> board.skillName == "点将", 3000));
		Device.waitMs(200);
		tapFreePick(3, -1);
		int zhouyu = table.candidates.indexOf(Integer.valueOf(20));
		tapFreePick(3, zhouyu);
		shot("1-free-pick");
		tapConfirm();
		Player me = table.players[1], other = table.players[5];
		assertTrue(waitFor(() -> me.name.equals("周瑜"), 3000));
		boolean hit = false, discarded = false;
		int resolved = 0;
		for (int turn = 0; turn < 60 && !table.gameOver; turn++)
		{
			if (!waitFor(() -> table.actionMode == 1 || table.gameOver, 120000))
				break;
			if (table.gameOver)
				break;
			int hp = other.hp, lines = table.logLines.size();
			int uses = count("发动技能【反间】");
			tapSkill(me, "反间");
			tapSeat5();
			if (!hit)
				shot("2-target");
			tapConfirm();
			waitFor(() -> count("发动技能【反间】") > uses || table.gameOver, 5000);
			waitFor(() -> board.autoPlay || table.gameOver, 5000);
			if (!hit && other.hp < hp)
			{
				hit = true;
				shot("3-hit");
			}
			if (!table.gameOver)
				tapEnd();
			// the discard step: the last cards of the hand are tapped and confirmed, and go
			if (waitFor(() -> board.message.startsWith("您需要丢弃") || table.gameOver, 3000) && !table.gameOver)
			{
				int hand = me.getHandCount(), keep = hand - me.calcSafeHandCount();
				ArrayList<Integer> kept = new ArrayList<Integer>();
				for (int k = 1; k <= hand; k++)
				{
					if (k <= keep)
						kept.add(me.getSlotCard(k));
					else
						tapHandCard(k, hand);
				}
				tapConfirm();
				assertTrue(waitFor(() -> me.getHandCount() == keep, 3000));
				for (int k = 1; k <= keep; k++)
					assertEquals(kept.get(k - 1).intValue(), me.getSlotCard(k));
				discarded = true;
			}
			waitFor(() -> table.actionMode == 0, 5000);
			// the opponent named a suit and took a card of seat 1's hand: a card of another suit
			// hurt it (or was passed on by its 天香), read from the log of seat 1's play step
			String named = null;
			int taken = 0;
			boolean hurt = false;
			for (int i = lines; i < table.logLines.size(); i++)
			{
				String line = String.valueOf(table.logLines.get(i));
				if (line.startsWith(me.name + "弃牌阶段"))
					break;
				if (named == null && line.startsWith(other.name + "选择了"))
					named = line.substring(other.name.length() + 3);
				else if (taken == 0 && line.startsWith(other.name + "获得了"))
					taken = table.logCodes.get(i);
				else
					hurt |= line.startsWith(other.name + "掉血") || line.startsWith(other.name + "发起技能【天香】");
			}
			if (named != null)
			{
				assertEquals(logText(), !other.suitOfCard(taken).equals(named), hurt);
				resolved++;
			}
		}
		// the result screen, and the game counted in the statistics
		assertTrue(resolved > 0);
		assertTrue(discarded);
		assertTrue(table.gameOver);
		assertEquals(5, table.phase);
		// the computer plays its seat too, so either side may be the one that fell
		assertTrue(other.dead || me.dead);
		assertTrue(logText().contains("游戏结束"));
		assertEquals(games + 1, prefs().getInt("Total", 0));
		Device.waitMs(300);
		shot("4-result");
		// a long upward swipe saves the screen and tells where; 分享 shares it
		swipeUp();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("现场截屏保存完毕"));
		assertTrue(new File(ScreenshotSaver.lastSavedPath).length() > 0);
		Device.tap(game, 360 * s, 221 * s);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// 开局 starts the next game on the board
		tapConfirm();
		assertTrue(waitFor(() -> table.phase == 0 && !table.gameOver, 6000));
		Device.key(game, KeyEvent.KEYCODE_BACK);
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, game.screenState);
	}

	/** A fast swipe from the bottom of the screen to its top. */
	private void swipeUp()
	{
		View screen = game.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		float x = 200 * s, y = screen.getHeight() - 5;
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 4; k++)
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * k, MotionEvent.ACTION_MOVE, x, y - k * (y - 5) / 4, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
		Device.waitMs(300);
	}

	/**
	 * Five players: the general pick, left alone, times out and the code's default (a random one
	 * of the generals it drew for seat 1: those offered, and for the lord one more) is taken; back
	 * on the running game asks, and leaving counts as an escape.
	 */
	@Test
	public void aTimedOutPickIsRandomAndLeavingIsAnEscape() throws Exception
	{
		launch();
		int escapes = prefs().getInt("Escape", 0);
		GameState table = open(1);
		BoardView board = game.board;
		assertTrue(waitFor(() -> board.labelK == "选择武将" && table.candidates.size() > 0, 15000));
		ArrayList<Integer> offered = new ArrayList<Integer>(table.candidates);
		// the code's pool: the generals it holds for seat 1 while it asks
		ArrayList<String> pool = new ArrayList<String>();
		for (int id = 1; id < GameData.heroes2.length; id++)
			if (GameData.heroes2[id].seat == 1)
				pool.add(GameData.heroes2[id].name);
		shot("5-pick");
		assertTrue(waitFor(() -> board.labelK == "", 30000));
		String mine = table.players[1].name;
		boolean fromOffer = false;
		for (int id : offered)
			fromOffer |= GameData.heroes2[id].name.equals(mine);
		// the lord's timed-out pick may take the general it drew and did not show
		assertTrue(mine, table.players[1].faction.equals("主公") ? pool.contains(mine) : fromOffer);
		assertTrue(logText().contains("您(" + table.players[1].faction + ")选择了" + mine));
		// the running game: back, and 退出 in the dialog
		assertTrue(waitFor(() -> table.playerCount == 5, 15000));
		// back pauses and asks; 继续 goes on, 退出 leaves
		Device.key(game, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing() && game.paused);
		tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(ask.isShowing() || game.paused);
		assertEquals(2, game.screenState);
		Device.key(game, KeyEvent.KEYCODE_BACK);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		shot("6-leave");
		tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, game.screenState);
		assertEquals(escapes + 1, prefs().getInt("Escape", 0));
		assertFalse(prefs().getString("EndDate", "").isEmpty());
	}
}
