/*
 * Robolectric tests of the game tables. One test shows the splash keeps screenState at 0 while
 * GameData.initialized is false and moves to 1 once it turns true. The other checks that the
 * tables' name lookups resolve.
 */
package excel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import excel.game.GameData;
import excel.game.HeroData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TablesTest
{
	@Test
	public void theSplashWaitsForTheTablesBeforeTheMainMenu() throws InterruptedException
	{
		ExcelSGS game = Robolectric.buildActivity(ExcelSGS.class).setup().get();
		// let the loading thread finish, then take the tables back to "not loaded"
		for (int t = 0; t < 100 && !GameData.initialized; t++)
			Thread.sleep(50);
		// Clearing the flag after the loader has finished means the next wait checks the splash's
		// own test of the flag.
		GameData.initialized = false;
		game.handler.removeMessages(10);
		Device.waitMs(1500);
		assertEquals(0, game.screenState);

		GameData.initialized = true;
		Device.waitMs(1500);
		assertEquals(1, game.screenState);
	}

	@Test
	public void everySkillOfAGeneralAndEveryKindOfADeckCardStandsInItsTable()
	{
		for (int id = 1; id <= 106; id++)
		{
			HeroData hero = GameData.heroes2[id];
			assertNotEquals("general " + id, "", hero.name);
			// A skill slot of 0 is skipped; only nonzero ids must name a skill.
			for (int skill : new int[] { hero.skill1, hero.skill2, hero.skill3, hero.skill4, hero.skill5 })
				if (skill != 0)
					assertNotEquals(hero.name + " skill " + skill, "", GameData.skills[skill].name);
		}
		// Entries 1 to 166 of heroes must each share a name with at least one card kind from 1 to
		// 49.
		for (int id = 1; id <= 166; id++)
		{
			boolean known = false;
			for (int kind = 1; kind <= 49; kind++)
				known |= GameData.cards[kind].name.equals(GameData.heroes[id].name);
			assertTrue("card " + id + " " + GameData.heroes[id].name, known);
		}
	}
}
