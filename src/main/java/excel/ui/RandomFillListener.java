/*
 * Click handler that fills the custom-general form with a random gender, faction, health of 3 or 4
 * and one or two random skills. It leaves the name untouched and always clears skill 3.
 */
package excel.ui;

import android.view.View;

import java.util.Random;
import excel.game.GameData;

final class RandomFillListener implements View.OnClickListener
{
	RandomFillListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		int sexpos = new Random().nextInt(2);
		int shilipos = new Random().nextInt(4);
		int tilipos = new Random().nextInt(2) + 3;
		owner.genderField.setText(sexpos == 0 ? "男" : "女");
		switch (shilipos)
		{
		case 0:
			owner.powerField.setText("魏");
			break;
		case 1:
			owner.powerField.setText("蜀");
			break;
		case 2:
			owner.powerField.setText("吴");
			break;
		case 3:
			owner.powerField.setText("群");
			break;
		}
		owner.strengthField.setText(new StringBuilder(String.valueOf(tilipos)).toString());

		// Skill indices fall in 1 to 184, so entry 0, which DiyCreateListener accepts without a
		// description, is never picked.
		int jineng1pos = new Random().nextInt(184) + 1;
		int jineng2pos = new Random().nextInt(184) + 1;
		owner.skill1Field.setText(GameData.skills[jineng1pos].name);
		// A second skill is filled only at health 3 and only when it differs from the first, so
		// health 4 always gets exactly one skill.
		if (tilipos != 3 || jineng1pos == jineng2pos)
			owner.skill2Field.setText("");
		else
			owner.skill2Field.setText(GameData.skills[jineng2pos].name);
		owner.skill3Field.setText("");
	}
}
