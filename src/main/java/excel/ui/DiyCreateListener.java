/*
 * Validates the custom-general form and, once every check passes, shows a summary dialog, persists
 * each field and copies the values onto the game before calling GameData.setupPlayer. The checks
 * run in a fixed order. The first failure shows a message and returns, so invalid input saves
 * nothing and leaves the game fields untouched.
 */
package excel.ui;

import android.view.View;

import java.util.ArrayList;
import excel.game.GameData;

final class DiyCreateListener implements View.OnClickListener
{
	DiyCreateListener(GameSettingsView owner)
	{
		this.owner = owner;
	}

	final GameSettingsView owner;

	public final void onClick(View view)
	{
		String name = owner.nameField.getText().toString().trim();
		String sex = owner.genderField.getText().toString().trim();
		String shili = owner.powerField.getText().toString().trim();
		String tili = owner.strengthField.getText().toString().trim();
		String jineng1 = owner.skill1Field.getText().toString().trim();
		String jineng2 = owner.skill2Field.getText().toString().trim();
		String jineng3 = owner.skill3Field.getText().toString().trim();

		// Blank skill fields are dropped, so skills typed into fields 1 and 3 become list entries
		// 0 and 1.
		ArrayList<String> jinengs = new ArrayList<String>();
		if (!jineng1.equals("")) jinengs.add(jineng1);
		if (!jineng2.equals("")) jinengs.add(jineng2);
		if (!jineng3.equals("")) jinengs.add(jineng3);

		// Length counts UTF-16 chars, so a two-character Chinese name passes and a five-character
		// one fails. The actual count is appended to the message.
		if (name.length() < 2 || name.length() > 4)
		{
			owner.game.showMessage("玩家姓名长度应该在2~4字符" + name.length());
			return;
		}
		if (!sex.equals("男") && !sex.equals("女"))
		{
			owner.game.showMessage("性别应该为：男/女");
			return;
		}
		if (!shili.equals("魏") && !shili.equals("蜀") && !shili.equals("吴") && !shili.equals("群"))
		{
			owner.game.showMessage("势力必须是：魏蜀吴群");
			return;
		}
		// Health must be one character ordered between "1" and "4", which admits only the digits 1
		// to 4, so the parseInt below cannot throw.
		if (tili.length() != 1 || tili.compareTo("1") < 0 || tili.compareTo("4") > 0)
		{
			owner.game.showMessage("体力建议为1~4");
			return;
		}

		String jinengbuju = "";
		if (jinengs.size() == 0)
		{
			owner.game.showMessage("白板武将是无效的哦");
			return;
		}
		else
		{
			for (int i = 0; i < jinengs.size(); i++)
			{
				String jineng = jinengs.get(i);
				// A negative index rejects the whole form. Index 0 is accepted but adds no
				// description line to the report.
				int jinengpos = GameSettingsView.findGeneralIndex(jineng);
				if (jinengpos < 0)
				{
					owner.game.showMessage("技能尚未设计，无法使用【" + jineng + "】");
					return;
				}
				else
				{
					if(jinengpos>0)
					{
						if(jinengbuju.equals(""))
							jinengbuju += jineng + ":" + GameData.skills[jinengpos].description;
						else
							jinengbuju += "\r\n" + jineng + ":" + GameData.skills[jinengpos].description;
					}
				}
			}
		}

		String report = "【" + name + "】(" + shili + "·" + sex + "·" + tili + "体力)\r\n";
		report += jinengbuju + "\r\n";
		report += "注1：DIY的武将图片名称为jdiy.png，阵亡音频为diy_zhenwang.ogg，请分别放到SD卡/ExcelSGS/drawable和raw目录下；\r\n注2：DIY的武将只允许在身份局中出现，不允许双将；\r\n注3：需要开启【武将出战】才能用到。";
		owner.game.showDialog(report, "武将DIY成功^_^", true);
		owner.game.putString("DIYNAME", name);
		owner.game.putString("DIYSEX", sex);
		owner.game.putString("DIYSHILI", shili);
		int tilival = Integer.parseInt(tili);
		owner.game.recordStat("DIYTILI_INT", tilival);
		// The raw fields are saved as typed, blanks included, while diySkill1 to diySkill3 below
		// take the compacted list.
		owner.game.putString("DIYJINENG1", jineng1);
		owner.game.putString("DIYJINENG2", jineng2);
		owner.game.putString("DIYJINENG3", jineng3);

		owner.game.diyName = name;
		owner.game.diyGender = sex;
		owner.game.diyFaction = shili;
		owner.game.diyHealth = tilival;
		// Slots beyond the list size are not assigned, so a one-skill general keeps whatever
		// diySkill2 and diySkill3 already held.
		if(jinengs.size()>0) owner.game.diySkill1 = jinengs.get(0);
		if(jinengs.size()>1) owner.game.diySkill2 = jinengs.get(1);
		if(jinengs.size()>2) owner.game.diySkill3 = jinengs.get(2);

		GameData.setupPlayer();
	}
}
