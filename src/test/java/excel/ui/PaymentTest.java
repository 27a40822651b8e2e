/*
 * Runs the donate flow from the points screen and checks the activity's reward fields. donate()
 * launches, taps menu slot 5 (y 117 + 38 × 4 units) and the donate button at y 155; choose()
 * presses a dialog button and returns the dialog shown next. Purchase.paidForTests picks the paid
 * or unpaid result and is reset after each test. assertUnchanged checks that stage, checkB,
 * lordLimit and orderId kept their fresh-install values.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import mm.purchasesdk.Purchase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Donating on the points screen, through the billing SDK's and the pay plug-in's stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest
{
	/**
	 * The flag is static, so without this reset a paid test would leave later tests paid.
	 */
	@After
	public void billingUnpaidAgain()
	{
		Purchase.paidForTests = false;
	}

	/** Launches the app, opens the points screen and taps its donate button. */
	private static ExcelSGS donate()
	{
		ExcelSGS game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		float s = game.scaleX;
		Device.tap(game, game.offsetX + 95 * s, game.offsetY + (117 + 38 * 4) * s);
		assertTrue(game.rootLayout.getChildAt(0) instanceof TrafficRewardView);
		Device.tap(game, game.offsetX + 95 * s, game.offsetY + 155 * s);
		return game;
	}

	/** Taps a button of the dialog on top and returns the dialog showing after it. */
	private static AlertDialog choose(int button)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Gives the purchase result time to raise its dialog before it is read.
		Device.waitMs(300);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		return shown;
	}

	private static void assertUnchanged(ExcelSGS game)
	{
		// Defaults of a fresh install, which an unpaid or rejected donation must not move.
		assertEquals(0, game.stage);
		assertEquals(0, game.checkB);
		assertEquals(0, game.lordLimit);
		assertEquals("", game.orderId);
	}

	@Test
	public void anUnpaidDonationChangesNothingAndSaysSo()
	{
		ExcelSGS game = donate();
		AlertDialog result = choose(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(result).getMessage().toString().startsWith("订购结果"));
		assertUnchanged(game);

		// the pay plug-in's answer fails its signature check
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitMs(100);
		Device.tap(game, game.offsetX + 95 * game.scaleX, game.offsetY + 155 * game.scaleY);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Polls up to three seconds until another dialog replaces the one just answered.
		for (int t = 0; t < 30 && ShadowDialog.getLatestDialog() == ask; t++)
			Device.waitMs(100);
		assertEquals("支付结果校验失败，本次捐助未生效。",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertUnchanged(game);
	}

	@Test
	public void aPaidDonationOpensItsLevelAndFivePicks()
	{
		Purchase.paidForTests = true;
		ExcelSGS game = donate();
		AlertDialog result = choose(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(shadowOf(result).getMessage().toString().contains("VIP2"));
		// A paid donation sets level 2, checkB to twice modB, five picks and a non-empty order id.
		assertEquals(2, game.stage);
		assertEquals(2 * game.modB, game.checkB);
		assertEquals(5, game.lordLimit);
		assertTrue(game.orderId.length() > 0);
	}
}
