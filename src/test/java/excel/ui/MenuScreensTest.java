/*
 * Drives the app's main menu under Robolectric by tapping at scaled screen positions, pressing
 * keys and clicking view fields, then checks which view sits first in the root layout, the
 * activity's state fields and the saved preferences. Each test builds a fresh activity with
 * start(), which waits for the menu (screenState 1). open() turns a menu slot into a tap position.
 * prefs() reads the file the app writes, so tests can seed values before a launch and check what a
 * screen persisted. The ScreenSurface shadow gives SurfaceViews a holder that can be drawn on.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import excel.game.GameData;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The screens the main menu opens, driven through their controls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreensTest
{
	/**
	 * Same preferences file the app uses, so a value put here before start() is what the activity
	 * loads, as with Total in the data-centre test.
	 */
	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("ExcelSGS.Setting", Context.MODE_PRIVATE);
	}

	/**
	 * Polls at most 50 times at 100 ms, about five seconds, while screenState is still 0; the
	 * assert then fails a launch that never reached the menu, instead of letting a later tap miss.
	 */
	private static ExcelSGS start()
	{
		ExcelSGS game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		assertEquals(1, game.screenState);
		return game;
	}

	/** Taps main-menu button slot 1..5 and returns the screen it opened. */
	private static View open(ExcelSGS game, int slot)
	{
		// Menu buttons sit in 480-unit design space at x 95 and y 117 plus 38 per slot, so slot 3
		// lands at y 193 units, scaled by scaleY and shifted by offsetY; the opened screen is
		// expected as child 0.
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + (117 + 38 * (slot - 1)) * game.scaleY);
		return game.rootLayout.getChildAt(0);
	}

	@Test
	public void menuButtonsOpenTheirScreensAndBackReturns()
	{
		ExcelSGS game = start();
		// Array order matches slots 1 to 5, so index slot - 1 names the screen each button must
		// open.
		Class<?>[] screens = { GameMenuView.class, ExcelMenuView.class, GameSettingsView.class, IntroView.class,
				TrafficRewardView.class };
		for (int slot = 1; slot <= 5; slot++)
		{
			assertSame(screens[slot - 1], open(game, slot).getClass());
			// Back from every screen must restore state 1 with the AboutView first again;
			// otherwise the next slot's tap would hit the wrong screen.
			Device.key(game, KeyEvent.KEYCODE_BACK);
			assertEquals(1, game.screenState);
			assertTrue(game.rootLayout.getChildAt(0) instanceof AboutView);
		}
	}

	@Test
	public void noticeStripShowsTheAboutDialogAndTheArrowsOpenLinks()
	{
		ExcelSGS game = start();
		// Horizontal centre of the screen, 300 units down, where the notice strip is drawn.
		Device.tap(game, game.offsetX + game.screenWidth / 2, game.offsetY + 300 * game.scaleY);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Closes the dialog first, so the next taps reach the board icons.
		Device.key(game, KeyEvent.KEYCODE_BACK);
		float s = game.scaleX;
		float iconY = game.offsetY + 293 * s;
		// The two icons sit 59 and 18 units left of x 471 at y 293; with a scale of 2 that is
		// offsetX + 824 and offsetX + 906.
		Device.tap(game, game.offsetX + 471 * s - 59 * s, iconY);
		assertTrue(shadowOf(game).getNextStartedActivity().getData().toString().contains("weibo"));
		Device.tap(game, game.offsetX + 471 * s - 18 * s, iconY);
		assertEquals("http://www.studio.example", shadowOf(game).getNextStartedActivity().getData().toString());
	}

	@Test
	public void modeMenuSetsTheModeAndKeepsOneSwitchOnBelowLevelSix()
	{
		ExcelSGS game = start();
		GameMenuView menu = (GameMenuView) open(game, 1);
		assertEquals(4, game.screenState);
		menu.soundToggle.performClick();
		menu.musicToggle.performClick();
		// Values after one click on each toggle.
		assertEquals(1, game.musicState);
		assertEquals(0, game.soundState);
		menu.gameButton1.performClick();
		Device.waitMs(100);
		// code 13 opens the battle board in the mode set
		assertEquals(11, game.gameMode);
		// State 2 is the board screen that code 13 switched to.
		assertEquals(2, game.screenState);
		assertTrue(game.rootLayout.getChildAt(0) instanceof BoardView);
		// back closes the board's first-open help, then leaves the board
		Device.key(game, KeyEvent.KEYCODE_BACK);
		Device.key(game, KeyEvent.KEYCODE_BACK);
		assertEquals(1, game.screenState);
	}

	@Test
	public void settingsAreSavedAndKeptAcrossRestarts()
	{
		ExcelSGS game = start();
		GameSettingsView settings = (GameSettingsView) open(game, 3);
		settings.sleepToggle.performClick();
		settings.speedButton.performClick();
		settings.switchPageButton2.performClick();
		// The second settings page shows the AI switch and hides the first page's sleep switch.
		assertEquals(View.VISIBLE, settings.aiToggle.getVisibility());
		assertEquals(View.INVISIBLE, settings.sleepToggle.getVisibility());
		settings.aiToggle.performClick();
		// the god generals need level 1: below it the switch only tells so
		settings.rankToggle.performClick();
		assertEquals("您的权限不够，需要VIP1权限", ShadowToast.getTextOfLatestToast());
		// A refused switch writes no key at all.
		assertFalse(prefs().contains("Shenjiang"));
		settings.optionButton2.performClick();
		assertEquals(View.VISIBLE, settings.noticeText.getVisibility());
		assertTrue(settings.noticeText.getText().toString().startsWith("请联网"));

		// A new activity reads the same preferences, so these three values can only come from what
		// the clicks above saved.
		ExcelSGS again = start();
		assertTrue(again.nightMode);
		assertEquals(800, again.aiWaitCycle);
		assertFalse(again.fengOn);
	}

	/**
	 * Raises stage to 4 on the running activity before opening settings, because the DIY button
	 * checks the level when clicked.
	 */
	private static GameSettingsView diyPage()
	{
		ExcelSGS game = start();
		// the DIY page opens from level 4
		game.stage = 4;
		GameSettingsView settings = (GameSettingsView) open(game, 3);
		settings.optionButton4.performClick();
		assertEquals(View.VISIBLE, settings.nameField.getVisibility());
		return settings;
	}

	@Test
	public void diyRandomFillThenCreateSavesTheGeneral()
	{
		GameSettingsView settings = diyPage();
		settings.randomButton.performClick();
		settings.nameField.setText("张三");
		settings.confirmRandomButton.performClick();
		// The random confirm shows a dialog, saves the name and first skill, and writes the name
		// into the general at index 107 of heroes2; the later confirm only sets DIYFLAG.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张三", prefs().getString("DIYNAME", ""));
		assertEquals(settings.skill1Field.getText().toString(), prefs().getString("DIYJINENG1", ""));
		assertEquals("张三", GameData.heroes2[107].name);
		settings.confirmButton.performClick();
		assertTrue(prefs().getBoolean("DIYFLAG", false));
	}

	@Test
	public void diyWithAnEmptyNameIsRefused()
	{
		GameSettingsView settings = diyPage();
		settings.nameField.setText("");
		settings.confirmRandomButton.performClick();
		// An empty name is refused with a toast and leaves no DIYNAME key.
		assertEquals("玩家姓名长度应该在2~4字符0", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("DIYNAME"));
	}

	@Test
	public void helpTabsListCardsAndGeneralsFromTheTables()
	{
		ExcelSGS game = start();
		open(game, 4);
		// The help text is child 1 of the first child of the ScrollView at root index 6.
		TextView body = (TextView) ((android.view.ViewGroup) ((ScrollView) game.rootLayout.getChildAt(6)).getChildAt(0))
				.getChildAt(1);
		float x = game.offsetX + 95 * game.scaleX;
		// Tabs use the menu's grid: y 155 and 193 units are the second and third rows.
		Device.tap(game, x, game.offsetY + 155 * game.scaleY);
		assertTrue(body.getText().toString().contains(GameData.cards[1].name));
		Device.tap(game, x, game.offsetY + 193 * game.scaleY);
		assertTrue(body.getText().toString().contains(GameData.heroes2[1].name));
	}

	@Test
	public void dataCentrePagesChecksAndTheSharedStatisticsImage()
	{
		prefs().edit().putInt("Total", 7).commit();
		// Mounted storage is needed for the statistics image to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ExcelSGS game = start();
		ExcelMenuView centre = (ExcelMenuView) open(game, 2);
		assertEquals(7, game.totalGames);
		// the ranking needs a name: it sends to the account page
		centre.menuButton3.performClick();
		assertEquals(1, centre.page);
		assertEquals(1, centre.subMode);
		centre.nameInput.setText("player");
		centre.passwordInput.setText("12345");
		centre.confirmButton.performClick();
		// A five-character password is below the six allowed.
		assertEquals("密码长度要求在6~10个字符", ShadowToast.getTextOfLatestToast());
		centre.menuButton4.performClick();
		assertTrue(centre.infoText.getText().toString().contains("(未达成)"));
		centre.menuButton2.performClick();
		assertEquals(View.VISIBLE, centre.scrollDownButton.getVisibility());
		// This button saves the image and starts a chooser wrapping an ACTION_SEND intent.
		centre.scrollDownButton.performClick();
		assertTrue(new File(ScreenshotSaver.lastSavedPath).exists());
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void aStatisticsImageThatCannotBeSavedIsNotShared() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a file where the picture folder goes
		File folder = new File(Environment.getExternalStorageDirectory(), "ExcelSGS");
		assertTrue(folder.mkdirs());
		assertTrue(new File(folder, "Pic").createNewFile());
		ExcelSGS game = start();
		ExcelMenuView centre = (ExcelMenuView) open(game, 2);
		centre.menuButton2.performClick();
		centre.scrollDownButton.performClick();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void musicFollowsTheSettingAndTheSoundCodes()
	{
		// Gives every media source empty info so ShadowMediaPlayer can prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ExcelSGS game = start();
		assertTrue(game.bgMusic.isPlaying());
		GameSettingsView settings = (GameSettingsView) open(game, 3);
		settings.musicToggle.performClick();
		Device.waitMs(100);
		assertFalse(game.bgMusic.isPlaying());
		assertFalse(prefs().getBoolean("BKSound", true));
		// the board's sound button (43 pause, 42 resume) acts only while the music is wanted
		game.handler.sendEmptyMessage(42);
		Device.waitMs(100);
		assertFalse(game.bgMusic.isPlaying());
		// Music wanted again: 43 pauses and 42 resumes.
		settings.musicToggle.performClick();
		game.handler.sendEmptyMessage(43);
		Device.waitMs(100);
		assertFalse(game.bgMusic.isPlaying());
		game.handler.sendEmptyMessage(42);
		Device.waitMs(100);
		assertTrue(game.bgMusic.isPlaying());
	}
}
