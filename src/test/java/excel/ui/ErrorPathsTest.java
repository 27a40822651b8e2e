package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.AccountServer;

/** Answers the app refuses: the pay plug-in's that can't be trusted, the account server's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorPathsTest
{
	private ExcelSGS game;

	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("ExcelSGS.Setting", Context.MODE_PRIVATE);
	}

	private void launch()
	{
		game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
	}

	private static String dialogText()
	{
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/**
	 * The pay plug-in's answer (code 1) that can't be read, and one whose signature is not RSA
	 * (the check passes it unverified): each is only told, and no level comes from either.
	 */
	@Test
	public void aPluginAnswerUnreadableOrNotRsaSignedGivesNoLevel()
	{
		launch();
		game.onPayResult("java.io.IOException: no plug-in");
		assertEquals("支付失败：java.io.IOException: no plug-in", dialogText());
		String unverified = "resultStatus={9000};memo={};result={partner=\"p\"&total_fee=\"5.00\"&success=\"true\""
				+ "&sign_type=\"DSA\"&sign=\"x\"}";
		game.onPayResult(unverified);
		assertEquals("支付结果：" + unverified, dialogText());
		assertEquals(0, game.stage);
		assertEquals(0, game.checkB);
		assertEquals(0, game.lordLimit);
	}

	/** An unknown name, a name taken, and no server: each is told, and the account stays as it was. */
	@Test
	public void refusedAndUnansweredAccountRequestsLeaveTheAccountAsItWas() throws Exception
	{
		AccountServer server = AccountServer.start(0);
		try
		{
			prefs().edit().putString("ServerUrl", "http://127.0.0.1:" + server.port()).commit();
			launch();
			// main-menu slot 2: the data centre
			Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 155 * game.scaleY);
			assertEquals("该用户不存在", AccountServerTest.account(game, 3, "nobody", "secret0"));
			assertEquals("", game.userName);
			AccountServerTest.account(game, 1, "taken1", "secret1");
			assertEquals("该用户名已被注册，请换一个名字", AccountServerTest.account(game, 1, "taken1", "secret2"));
			assertEquals("secret1", prefs().getString("UserPassword", ""));
			assertEquals(1, prefs().getInt("RegisterCount", 0));
		}
		finally
		{
			server.stop();
		}
		assertEquals("无法连接服务器，请检查网络后再试", AccountServerTest.account(game, 3, "taken1", "secret1"));
		assertEquals("taken1", game.userName);
	}
}
