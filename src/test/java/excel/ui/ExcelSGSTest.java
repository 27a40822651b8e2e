/*
 * Checks the activity's start: the splash surface, the handover to the main menu, and the exit
 * question that back raises there. Each test builds the activity with Robolectric and polls
 * screenState, which is 0 on the splash and 1 on the main menu, through Device.waitMs. It then
 * inspects the single child of rootLayout and the picture from Device.screen.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExcelSGSTest
{
	private static View shown(ExcelSGS game)
	{
		// Each screen replaces the root's content, so exactly one child is expected, and a
		// leftover view fails here.
		assertEquals(1, game.rootLayout.getChildCount());
		return game.rootLayout.getChildAt(0);
	}

	/** Waits up to 5 s for the splash to hand over to the main menu. */
	private static ExcelSGS startToMainMenu()
	{
		ExcelSGS game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		assertEquals(1, game.screenState);
		return game;
	}

	@Test
	public void startShowsTheSplashThenTheMainMenu()
	{
		ExcelSGS game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		assertEquals(0, game.screenState);
		View splash = shown(game);
		assertTrue(splash instanceof GameSurfaceView);
		// Gives the splash looper time to post its first frame to the shadowed surface.
		Device.waitMs(300);
		// the splash draws the background into its surface
		assertNotNull(((ScreenSurface) Shadow.extract(splash)).frame());
		for (int t = 0; t < 50 && game.screenState == 0; t++)
			Device.waitMs(100);
		assertEquals(1, game.screenState);
		assertTrue(shown(game) instanceof AboutView);
		// the main menu is drawn: the first button's blue, left of its word
		int x = (int) (game.offsetX + 45 * game.scaleX);
		int y = (int) (game.offsetY + 117 * game.scaleY);
		assertEquals(Color.rgb(40, 120, 200), Device.screen(game).getPixel(x, y));
	}

	@Test
	public void backOnTheMainMenuAsksBeforeItExits()
	{
		ExcelSGS game = startToMainMenu();
		Device.key(game, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(game.isFinishing());

		// The negative answer only closes the question, and the activity and menu stay.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.waitMs(100);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		assertTrue(shown(game) instanceof AboutView);

		Device.key(game, KeyEvent.KEYCODE_BACK);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive answer confirms the exit, and waitMs lets the finish run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitMs(100);
		assertTrue(game.isFinishing());
	}
}
