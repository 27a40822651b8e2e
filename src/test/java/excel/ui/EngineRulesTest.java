package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import excel.game.Action;
import excel.game.CardResolver;
import excel.game.GameData;
import excel.game.GameState;
import excel.game.HeroData;
import excel.game.Player;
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
import server.AccountServer;

/**
 * The engine's rules on a prepared table: the app launched in demo mode (the computer answers for
 * seat 1, so no question waits for a tap), a mode's board opened as the mode menu opens it (code
 * 13: the board builds GameFlow on a new GameState), the seats given roles and generals as a
 * round's start gives them, and the engine's own methods applied, without the game thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineRulesTest
{
	private ExcelSGS game;
	private GameState table;
	private CardResolver engine;

	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("ExcelSGS.Setting", Context.MODE_PRIVATE);
	}

	/** Launches in demo mode at the AI pace 0 and returns at the main menu. */
	private void launch()
	{
		prefs().edit().putInt("iAiWait", 0).putInt("iMeWait", 1).commit();
		game = Robolectric.buildActivity(ExcelSGS.class, new Intent().putExtra("demo", true)).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
	}

	/** A mode's board, as its mode-menu button opens it; the seats the mode leaves out are dead. */
	private void open(int mode, int... unused)
	{
		game.gameMode = mode;
		game.handler.sendEmptyMessage(13);
		Device.waitMs(100);
		Dialog help = ShadowDialog.getLatestDialog();
		if (help != null && help.isShowing())
			Device.key(game, KeyEvent.KEYCODE_BACK);
		table = game.gameState;
		engine = game.board.controller.cache;
		for (int seat : unused)
			table.players[seat].dead = true;
	}

	/** Gives a seat its role and general (the lord first: the others' generals read its seat). */
	private Player seat(int seat, String role, int general)
	{
		Player p = table.players[seat];
		if (role.equals("主公"))
			table.leaderSeat = seat;
		p.setTitle(role, role);
		p.loadCard(general);
		return p;
	}

	/** Damage from the dealer (null: a loss of health) that takes all the victim's health. */
	private void kill(Player victim, Player dealer)
	{
		engine.attackWithText(victim, dealer, victim.hp, "决斗");
	}

	/** A one-on-one won by seat 1 (the lord, 许褚) over seat 5 (a rebel, 张飞). */
	private void winOneOnOne()
	{
		open(11, 2, 3, 4, 6, 7, 8);
		Player lord = seat(1, "主公", 5);
		Player rebel = seat(5, "反贼", 12);
		table.phase = 0;
		kill(rebel, lord);
		assertTrue(table.gameOver);
	}

	private static int card(String name)
	{
		for (int id = 1; id <= 166; id++)
			if (GameData.heroes[id].name.equals(name))
				return id;
		throw new AssertionError(name);
	}

	private static int general(String name)
	{
		for (int id = 1; id < GameData.heroes2.length; id++)
			if (GameData.heroes2[id] != null && name.equals(GameData.heroes2[id].name))
				return id;
		throw new AssertionError(name);
	}

	private static int weapon(int after)
	{
		for (int id = after + 1; id <= 166; id++)
			if (GameData.heroes[id].type.equals("武器"))
				return id;
		throw new AssertionError("武器");
	}

	/** The hand card id as an Action playing it (its hand slot and id). */
	private static Action play(Player p, int cardId)
	{
		p.addCard(cardId);
		Action action = new Action();
		action.slots.add(p.getHandCount());
		action.cardIds.add(cardId);
		return action;
	}

	@Test
	public void damageLowersHealthHealingStopsAtTheMaximumAndTheLordWinsWhenTheRebelDies()
	{
		launch();
		open(11, 2, 3, 4, 6, 7, 8);
		Player lord = seat(1, "主公", 5);
		Player rebel = seat(5, "反贼", 12);
		table.phase = 0;
		engine.attackWithText(rebel, lord, 1, "决斗");
		assertEquals(3, rebel.hp);
		assertTrue(rebel.heal(null, 2, true));
		assertEquals(4, rebel.hp);
		assertFalse(rebel.heal(null, 1, true));
		assertFalse(table.gameOver);

		kill(rebel, lord);
		assertTrue(rebel.dead);
		assertTrue(table.gameOver);
		assertEquals(5, table.phase);
		assertEquals(1, prefs().getInt("Total", 0));
		assertEquals(1, prefs().getInt("WinTotal", 0));
		assertEquals(1, prefs().getInt("ZhuWin", 0));
		assertEquals(0, prefs().getInt("FanWin", 0));
		// a one-on-one win gives 2 experience plus the game's merit
		assertEquals(2 + lord.extraCount, table.expGained);
		assertEquals(table.expGained, prefs().getInt("Jingyan", 0));
	}

	@Test
	public void aFivePlayerGameGoesOnUntilOneSideIsLeftAndALoneTraitorWins()
	{
		launch();
		open(5, 4, 5, 6);
		Player lord = seat(2, "主公", 12);
		Player me = seat(1, "内奸", 5);
		Player loyal = seat(3, "忠臣", 17);
		Player rebel1 = seat(7, "反贼", 11);
		Player rebel2 = seat(8, "反贼", 4);
		table.phase = 0;
		int sha = card("杀"), shan = card("闪");
		rebel1.addCard(sha);
		rebel1.addCard(shan);
		kill(rebel1, null);
		assertTrue(rebel1.dead);
		// the dead seat's cards go to the discard pile
		assertEquals(0, rebel1.getHandCount());
		assertEquals(-1, GameData.heroes[sha].owner);
		assertEquals(-1, GameData.heroes[shan].owner);
		kill(rebel2, me);
		kill(loyal, me);
		// the lord and the traitor are left: the game goes on
		assertFalse(table.gameOver);
		assertEquals(0, table.phase);
		assertEquals(0, prefs().getInt("Total", 0));

		kill(lord, me);
		assertTrue(table.gameOver);
		assertEquals(1, prefs().getInt("NeiWin", 0));
		assertEquals(1, prefs().getInt("WinTotal", 0));
		assertEquals(0, prefs().getInt("FanWin", 0));
	}

	@Test
	public void aLoyalistLosesWhenTheLordDiesWhileRebelsLive()
	{
		launch();
		open(5, 4, 5, 6);
		Player lord = seat(2, "主公", 12);
		seat(1, "忠臣", 5);
		seat(3, "内奸", 17);
		Player rebel = seat(7, "反贼", 11);
		seat(8, "反贼", 4);
		table.phase = 0;
		kill(lord, rebel);
		assertTrue(table.gameOver);
		assertEquals(1, prefs().getInt("Total", 0));
		assertEquals(0, prefs().getInt("WinTotal", 0));
		assertEquals(0, prefs().getInt("ZhgWin", 0));
		// a lost game gives 2 experience, without merit
		assertEquals(2, prefs().getInt("Jingyan", 0));
	}

	@Test
	public void aTotalChangedBehindTheRecordLocksIt()
	{
		launch();
		// the remainders a recorded game leaves, then the games' total changed in memory
		game.modulusA = 7;
		game.remA = game.totalGames % 7;
		game.totalGames += 3;
		winOneOnOne();
		assertEquals(1, game.rewardLocked);
		assertFalse(prefs().contains("Total"));
		assertFalse(prefs().contains("WinTotal"));
	}

	@Test
	public void aLoginsDownloadedStatisticsDoNotLockTheRecord() throws Exception
	{
		AccountServer server = AccountServer.start(0);
		try
		{
			prefs().edit().putString("ServerUrl", "http://127.0.0.1:" + server.port()).commit();
			launch();
			winOneOnOne();
			assertEquals(1, prefs().getInt("Total", 0));
			// back to the main menu, the data centre, and an account whose statistics are empty
			Device.key(game, KeyEvent.KEYCODE_BACK);
			Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 155 * game.scaleY);
			AccountServerTest.account(game, 1, "keeper", "secret1");
			AccountServerTest.account(game, 3, "keeper", "secret1");
			assertEquals("登录成功，已下载服务器上的数据", ShadowToast.getTextOfLatestToast());
			assertEquals(0, prefs().getInt("Total", -1));
			Device.key(game, KeyEvent.KEYCODE_BACK);
			winOneOnOne();
			assertEquals(0, game.rewardLocked);
			assertEquals(1, prefs().getInt("Total", 0));
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void drawingTheLastCardShufflesTheDiscardPileBackAndAHandHoldsTwenty()
	{
		launch();
		open(11, 2, 3, 4, 6, 7, 8);
		// every card in the discard pile but one
		for (int id = 1; id <= 166; id++)
		{
			GameData.heroes[id].enabled = true;
			GameData.heroes[id].owner = -1;
		}
		int last = card("桃");
		GameData.heroes[last].owner = 0;
		Player me = table.players[1];
		assertTrue(engine.drawCards(me, 2));
		assertEquals(last, (int) me.handIds.get(1));
		assertNotEquals(last, (int) me.handIds.get(2));
		assertEquals(1, table.deckRounds);
		assertEquals(164, table.remainingCards);
		assertEquals(1, GameData.heroes[me.handIds.get(2)].owner);

		assertTrue(engine.drawCards(me, 18));
		assertEquals(20, me.getHandCount());
		assertFalse(engine.drawCards(me, 1));
		assertEquals(20, me.getHandCount());
		assertEquals(146, table.remainingCards);
	}

	@Test
	public void distanceCountsLivingSeatsTheShorterWayAndHorsesChangeItByOne()
	{
		launch();
		// five players: seats 1, 2, 3, 7 and 8 round the table
		open(5, 4, 5, 6);
		Player one = table.players[1], two = table.players[2], three = table.players[3], seven = table.players[7];
		assertEquals(2, engine.distance(one, three));
		assertEquals(2, engine.distance(one, seven));
		assertEquals(1, engine.distance(three, seven));
		assertEquals(99, engine.distance(one, table.players[5]));
		// a -1 horse on the one who reaches, a +1 horse on the one reached
		assertTrue(game.board.controller.tactics.equipOffenseHorse(one, play(one, card("赤兔"))));
		assertEquals(1, engine.distance(one, three));
		assertEquals(2, engine.distance(three, one));
		assertTrue(game.board.controller.tactics.equipDefenseHorse(three, play(three, card("绝影"))));
		assertEquals(2, engine.distance(one, three));
		assertEquals(2, engine.distance(two, three));
	}

	@Test
	public void xiaojiDrawsTwoWhenANewWeaponReplacesTheOldOne()
	{
		launch();
		open(11, 2, 3, 4, 6, 7, 8);
		seat(1, "主公", 5);
		Player sun = seat(5, "反贼", general("孙尚香"));
		table.phase = 0;
		int first = weapon(0);
		assertTrue(game.board.controller.tactics.equipWeapon(sun, play(sun, first)));
		int hand = sun.getHandCount();
		assertTrue(game.board.controller.tactics.equipWeapon(sun, play(sun, weapon(first))));
		assertEquals(hand + 2, sun.getHandCount());
		assertTrue(logged("触发技能【枭姬】"));
	}

	@Test
	public void fankuiOnADealerWithoutHandCardsTakesItsEquipmentOrNothing()
	{
		launch();
		open(11, 2, 3, 4, 6, 7, 8);
		Player lord = seat(1, "主公", 5);
		Player sima = seat(5, "反贼", general("司马懿"));
		table.phase = 0;
		// the lord holds a weapon and a judgement card and no hand card; 反馈 picks one at random,
		// so a new weapon is equipped each time one is taken
		int lightning = card("闪电"), sword = 0;
		lord.armorBonus = lightning;
		do
		{
			sword = weapon(sword);
			lord.weaponSlot = sword;
			sima.hp = sima.maxHp;
			engine.attackWithText(sima, lord, 1, "决斗");
		}
		while (lord.weaponSlot == 0);
		assertEquals(sword, lord.weaponSlot);
		assertEquals(lightning, lord.armorBonus);
	}

	@Test
	public void theKofReportsShareButtonSharesIt()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
		open(22);
		// the report shown over a finished KOF board, its buttons placed from the board's own left
		// edge
		table.phase = 5;
		table.overlayShown = true;
		Device.tap(game, game.screenWidth - 50 * game.scaleX, 296 * game.scaleY);
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	/** Waits for the game thread (started by a tap on the board) to finish after the board is left. */
	private static void waitForGameThread()
	{
		for (int t = 0; t < 50; t++)
		{
			boolean running = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement frame : stack)
					running |= frame.getMethodName().equals("runGame");
			if (!running)
				return;
			Device.waitMs(100);
		}
	}

	private static boolean gated(HeroData hero)
	{
		return hero.special || hero.pack == "SP专属" || hero.pack == "新将" || hero.pack == "DIY" || hero.code == 107
				|| hero.name.equals("陈琳") || hero.skill1 == 170 || hero.skill1 == 171 || hero.skill2 == 170
				|| hero.skill2 == 171 || hero.skill1 >= 178 && hero.skill1 <= 180 || hero.skill2 >= 178 && hero.skill2 <= 180;
	}

	@Test
	public void aLevelZeroGameIsDealtNoLockedGeneralAndTheDeckHoldsItsTwoPacks()
	{
		// every pack switch on and a DIY general, as saved settings
		prefs().edit().putBoolean("Yijiang", true).putBoolean("SPWujiang", true).putBoolean("EMing", true)
				.putBoolean("Shenjiang", true).putBoolean("DIYFLAG", true).putString("DIYNAME", "张三")
				.putString("DIYJINENG1", "奸雄").commit();
		launch();
		open(8);
		Device.tap(game, game.offsetX + 240 * game.scaleX, game.offsetY + 160 * game.scaleY);
		for (int t = 0; t < 150 && !logged("回合开始"); t++)
			Device.waitMs(100);
		assertTrue(logged("回合开始"));
		assertFalse(table.versionOk);
		// the standard deck's 108 cards and 军争's 52
		assertEquals(160, table.deckSize);
		for (int id = 1; id <= 107; id++)
			if (gated(GameData.heroes2[id]))
				assertFalse(GameData.heroes2[id].name, GameData.heroes2[id].available);
		for (int seat = 1; seat <= 8; seat++)
			assertFalse(table.players[seat].name, gated(GameData.heroes2[table.players[seat].heroId]));
		Device.key(game, KeyEvent.KEYCODE_BACK);
		waitForGameThread();
	}

	private boolean logged(String text)
	{
		ArrayList<String> log = table.logLines;
		for (int i = 0; i < log.size(); i++)
			if (log.get(i) != null && log.get(i).contains(text))
				return true;
		return false;
	}
}
