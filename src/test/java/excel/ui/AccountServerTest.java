/*
 * Exercises the app's account features in Robolectric against a local AccountServer. Setup starts
 * the server with announcement properties, points the app's saved ServerUrl at it, builds the
 * activity and taps into the data centre. The helpers drive the views, confirm dialogs and poll
 * ShadowToast for the text the app shows. Each test compares that text, or fields on the activity,
 * with what the server should have produced. Teardown stops the server.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import java.io.IOException;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AccountServer;

/** The data centre's account jobs against the account server stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountServerTest
{
	/**
	 * Started in setup and stopped in teardown, so each test gets its own server.
	 */
	private AccountServer server;
	private ExcelSGS game;

	@Before
	public void startServerAndApp() throws IOException
	{
		// what the server was given to announce with a sign-in
		Properties announced = new Properties();
		// Each key is checked later: news and newsTime on the settings news page, notice in
		// noticeText, hint in the dialog on return to the menu, noticeHtml with its tags stripped,
		// and moreGameStyle and promoDeadline on the points panel.
		announced.setProperty("news", "新版本上线");
		announced.setProperty("newsTime", "2026-12-01");
		announced.setProperty("notice", "今晚维护");
		announced.setProperty("hint", "欢迎回来");
		announced.setProperty("noticeHtml", "<b>1.0</b> 更新说明");
		announced.setProperty("moreGameStyle", "4");
		announced.setProperty("promoDeadline", "2027-01-31");
		// Port 0 lets the server pick a free port, and server.port() reports the one chosen.
		server = AccountServer.start(0, announced);
		// Written before the activity is built so that it reads the local URL at start; 1234 is
		// the score later expected in the ranking.
		RuntimeEnvironment.getApplication().getSharedPreferences("ExcelSGS.Setting", Context.MODE_PRIVATE).edit()
				.putString("ServerUrl", "http://127.0.0.1:" + server.port()).putInt("Jingyan", 1234).commit();
		game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		// Polls at most 50 times at 100 ms (about 5 s) for screenState to leave 0; nothing fails
		// here if it never does.
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		// main-menu slot 2: the data centre
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 155 * game.scaleY);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	private ExcelMenuView centre()
	{
		// Assumes the current page is the first child of rootLayout.
		return (ExcelMenuView) game.rootLayout.getChildAt(0);
	}

	/**
	 * Fills the data centre's account page (mode 1 register, 3 login), confirms, and returns the
	 * answer it shows.
	 */
	static String account(ExcelSGS game, int mode, String name, String password)
	{
		ExcelMenuView centre = (ExcelMenuView) game.rootLayout.getChildAt(0);
		centre.menuButton1.performClick();
		(mode == 1 ? centre.registerTab : centre.loginTab).performClick();
		centre.nameInput.setText(name);
		centre.passwordInput.setText(password);
		centre.confirmButton.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Cleared before polling so that a toast from an earlier step cannot end the wait; the
		// wait is up to 60 polls of 100 ms.
		ShadowToast.reset();
		for (int t = 0; t < 60 && ShadowToast.getLatestToast() == null; t++)
			Device.waitMs(100);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Registers an account, signs in on the account page's sign-in tab; the answer shown. */
	private String signIn()
	{
		account(game, 1, "signer", "secret4");
		centre().menuButton1.performClick();
		// The sign-in tab is confirmed without filling any field, so it relies on the account just
		// registered.
		centre().signInTab.performClick();
		centre().confirmButton.performClick();
		waitForToast();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Back to the main menu, where the served hint shows; its answer, and the dialog closed. */
	private String backToTheMenu()
	{
		Device.key(game, KeyEvent.KEYCODE_BACK);
		AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
		// getLatestDialog may be an older dialog that is already closed, so a dialog that is not
		// showing yields null rather than its message.
		String shown = hint.isShowing() ? shadowOf(hint).getMessage().toString() : null;
		if (shown != null)
			hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitMs(100);
		return shown;
	}

	private void waitForToast()
	{
		ShadowToast.reset();
		// Waits up to 50 polls of 100 ms for a fresh toast.
		for (int t = 0; t < 50 && ShadowToast.getLatestToast() == null; t++)
			Device.waitMs(100);
	}

	@Test
	public void registerThenLogInWithTheSameName()
	{
		account(game, 1, "player1", "secret1");
		assertEquals("注册成功，请牢记您的用户名和密码^_^", ShadowToast.getTextOfLatestToast());
		assertEquals("player1", game.userName);
		account(game, 3, "player1", "secret1");
		assertEquals("登录成功，已下载服务器上的数据", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", game.userPassword);
	}

	@Test
	public void aWrongPasswordIsRefused()
	{
		account(game, 1, "player2", "secret2");
		account(game, 3, "player2", "wrong22");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the stored password unchanged.
		assertEquals("secret2", game.userPassword);
	}

	@Test
	public void theRankingShowsASyncedAccountsScore()
	{
		account(game, 1, "ranker", "secret3");
		// the stats page's sync button
		centre().menuButton2.performClick();
		centre().scrollUpButton.performClick();
		waitForToast();
		assertEquals("数据同步成功^_^", ShadowToast.getTextOfLatestToast());
		centre().menuButton3.performClick();
		// sentToServer is polled before the ranking arrays are read.
		for (int t = 0; t < 50 && !game.sentToServer; t++)
			Device.waitMs(100);
		assertEquals(3, centre().page);
		assertEquals("ranker", game.rankNames[0][0]);
		assertEquals(1234, game.rankScores[0][0]);
		// Only one account exists on this server, so the row's second entry is empty.
		assertTrue(game.rankNames[0][1].isEmpty());
	}

	@Test
	public void aSignInShowsTheServersNewsNoticeAndHintOnce()
	{
		assertEquals("签到成功^_^", signIn());
		assertEquals("欢迎回来", backToTheMenu());
		assertEquals("今晚维护", game.noticeText);
		// the settings' news and version pages
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 193 * game.scaleY);
		GameSettingsView settings = (GameSettingsView) game.rootLayout.getChildAt(0);
		settings.optionButton2.performClick();
		// News is shown under a header, with its time in parentheses, and lines split by \r\n.
		assertEquals("【E杀最新消息】\r\n新版本上线\r\n(2026-12-01)", settings.noticeText.getText().toString());
		settings.optionButton3.performClick();
		assertEquals("1.0 更新说明", settings.noticeText.getText().toString());
		// A second return to the menu shows no hint, so the hint is shown only once.
		assertNull(backToTheMenu());
	}

	@Test
	public void aPhoneCodeIsSentCountedDownAndChecked()
	{
		signIn();
		backToTheMenu();
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 269 * game.scaleY);
		TrafficRewardView points = (TrafficRewardView) game.rootLayout.getChildAt(0);
		// the served style: more games opens the phone-code panel, with the served deadline
		points.moreGameButton.performClick();
		assertEquals(View.VISIBLE, points.phoneInput.getVisibility());
		assertTrue(points.infoText.getText().toString().contains("[截止日期：2027-01-31]"));
		points.phoneInput.setText("1380013800");
		points.sendCodeButton.performClick();
		// Ten digits are refused in the app, and phoneNumber stays empty.
		assertEquals("请输入11位的手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", game.phoneNumber);
		points.phoneInput.setText("13800138000");
		points.sendCodeButton.performClick();
		waitForToast();
		assertEquals("验证码已发送，请查收短信", ShadowToast.getTextOfLatestToast());
		// Waits for the countdown to drop below 60, which shows it is ticking.
		for (int t = 0; t < 50 && game.codeCountdown >= 60; t++)
			Device.waitMs(100);
		assertTrue(game.codeCountdown > 0 && game.codeCountdown < 60);
		points.codeInput.setText("0000");
		points.submitCodeButton.performClick();
		waitForToast();
		assertEquals("您输入的验证码不对", ShadowToast.getTextOfLatestToast());
		// server.code returns the code issued for that number, so this submission matches.
		points.codeInput.setText(server.code("13800138000"));
		points.submitCodeButton.performClick();
		waitForToast();
		assertEquals("验证成功^_^", ShadowToast.getTextOfLatestToast());
		points.shareButton.performClick();
		// Sharing starts a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(game).getNextStartedActivity().getAction());
		points.backButton.performClick();
		assertEquals(View.INVISIBLE, points.phoneInput.getVisibility());
	}
}
