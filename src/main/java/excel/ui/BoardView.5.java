package excel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import excel.game.Action;
import excel.game.Card;
import excel.game.GameFlow;
import excel.game.GameState;
import excel.game.Player;

/**
 * Surface view that draws the board and receives touch and gesture events through the listener
 * interfaces it implements.
 */
public final class BoardView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback,
		View.OnTouchListener {
	Bitmap overlayBitmap;
	/**
	 * Field initialisers run after the SurfaceView constructor, so getContext() is already set
	 * here.
	 */
	AudioManager audioManager = (AudioManager) getContext().getSystemService(
			Context.AUDIO_SERVICE);// 音频对象
	/**
	 * Read once when the view is built; later changes to the music stream volume are not picked
	 * up.
	 */
	float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 声音大小
	private Paint fillPaint = null;
	private Paint paintWhiteMedium = null;
	private Paint paintWhiteMedium2 = null;
	public boolean ready = false;
	public int viewState = 0;
	Path path = new Path();
	int mode = 0;
	private float iconScale;
	public boolean waiting;
	public ArrayList disabledIndexes;
	public ArrayList chosenIds;
	public ArrayList selectedCards;
	public Player player;
	public String skillName;
	public String subName;
	public String message;
	private int conversionStep;
	private int dragonSoulStep;
	private int cardCountA;
	private int cardCountB;
	private int clickedSlot;
	public int selectedIndex;
	public GameState table;
	public GameFlow controller;

	// 点击技能牌时切换其选中状态，并准备相应的选择提示
	private void handleSkill(Card card) {
		// Cards with type 0 never react to a tap.
		if (card.type == 0)
			return;
		String name = card.name;
		Action action = new Action();
		// These two cards only show an info dialog, and only when the text is non-empty; their
		// state never changes.
		if (name == "不屈") {
			String str = player.buquInfo();
			if (str != "")
				sendCommand(str, "不屈牌信息");
		} else if (name == "化身") {
			String str = player.huashenInfo();
			if (str != "")
				sendCommand(str, "化身牌信息");
		} else if (card.state == 2) {
			player.resetSkillState();
			card.state = 1;
			if (skillName == "黄天" || skillName == "驱虎" || skillName == "天义")
				skillName = "";
			table.conversionMode = 0;
			table.dragonSoulMode = 0;
			// On the player's own turn with no response pending, deselecting drops the skill
			// context entirely.
			if ((table.responseDepth == 0) && (table.playerTurn == 1))
				skillName = "";
			// cancelDimeng runs only while responding, where the line above has left skillName
			// unchanged.
			if (skillName == "缔盟") {
				if (table.responseDepth > 0)
					controller.cancelDimeng();
			}
			subName = "";
			resetState();
			computeOptions(skillName, "");
		} else if (card.state == 1) {
			player.resetSkillState();
			// Set after resetSkillState so that call cannot undo this selection.
			card.state = 2;
			resetState();
			subName = "";
			if (name == "蛊惑") {
				cardCountB = 0;
				cardCountA = 0;
				subName = "蛊惑";
				conversionStep = 0;
				table.conversionCard = "";
				// With no response pending, conversionMode 1 lets the player choose which card to
				// convert to.
				if (table.responseDepth == 0) {
					skillName = "";
					table.conversionMode = 1;
					computeOptions("", subName);
				} else if (table.responseDepth > 0) {
					computeOptions(skillName, subName);
					// Responses with only one valid card resolve at once with the forced card;
					// demands answered by 杀 switch to free conversion instead.
					if ((skillName == "被杀") || (skillName == "被万箭")
							|| (skillName == "被护驾")) {
						table.conversionCard = "闪";
						resolveCard(0);
					} else if ((skillName == "被决斗") || (skillName == "被南蛮")
							|| (skillName == "青龙偃月刀")
							|| (skillName == "被借刀")
							|| (skillName == "被激将攻")
							|| (skillName == "被激将防"))
						table.conversionMode = 1;
					else if (skillName == "无懈") {
						table.conversionCard = "无懈可击";
						resolveCard(0);
					} else if (skillName == "救命") {
						// When rescuing oneself the player chooses the card; otherwise only 桃 is
						// valid.
						if (table.rescueSelf == 1)
							table.conversionMode = 1;
						else {
							table.conversionCard = "桃";
							resolveCard(0);
						}
					}
				}
			} else if (name == "颂词") {
				subName = "颂词";
				selectedIndex = 0;
				skillName = "颂词";
				message = "请选择【颂词】的对象";
				player.findSongciTargets(action);
				computeOptions("", subName);
			} else if (name == "堰守") {
				subName = "堰守";
				selectedIndex = 0;
				skillName = "堰守";
				message = "请选择【堰守】的对象";
				player.findYanshouTargets();
				computeOptions("", subName);
			} else if (name == "奇策") {
				cardCountB = 0;
				cardCountA = 0;
				subName = "奇策";
				conversionStep = 0;
				table.conversionCard = "";
				skillName = "";
				table.conversionMode = 1;
				computeOptions("", subName);
			} else if (name == "龙魂") {
				cardCountB = 0;
				cardCountA = 0;
				subName = "龙魂";
				dragonSoulStep = 0;
				selectedCards.clear();
				chosenIds.clear();
				disabledIndexes.clear();
				table.dragonSoulMode = 0;
				table.dragonSoulCard = "";
				waiting = false;
				if (table.responseDepth == 0) {
					skillName = "";
					table.dragonSoulMode = 1;
					message = "【请选择龙魂名称】";
					computeOptions("", subName);
				} else if (table.responseDepth > 0) {
					// The pending response decides the card 龙魂 stands in for, e.g. being targeted
					// by 杀 yields 闪.
					if ((skillName == "被杀") || (skillName == "被万箭"))
						table.dragonSoulCard = "闪";
					else if ((skillName == "被决斗") || (skillName == "被南蛮")
							|| (skillName == "青龙偃月刀")
							|| (skillName == "被借刀")
							|| (skillName == "被激将攻")
							|| (skillName == "被激将防"))
						table.dragonSoulCard = "火杀";
					else if (skillName == "无懈")
						table.dragonSoulCard = "无懈可击";
					else if (skillName == "救命")
						table.dragonSoulCard = "桃";
					// Built after the mapping above, so it names the card chosen for this
					// response.
					message = table.dragonSoulCard + "(龙魂)【请选牌】";
					computeOptions(skillName, subName);
				}
			} else if (name == "急袭") {
				cardCountB = 0;
				cardCountA = 0;
				skillName = "急袭选牌";
				subName = "";
				selectedIndex = 0;
				clickedSlot = 0;
				selectedCards.clear();
				chosenIds.clear();
				disabledIndexes.clear();
				waiting = false;
				table.candidateCards.clear();
				// Candidates are copied from the discard list; each element must be an Integer or
				// the cast throws.
				for (int i = 0; i < player.discardCards.size(); i++) {
					table.candidateCards.add((Integer) player.discardCards.get(i));
				}
				message = "请选择急袭的牌和对象";
				computeOptions(skillName, "");

			} else if (name == "排异") {
				cardCountB = 0;
				cardCountA = 0;
				skillName = "";
				subName = "排异";
				selectedIndex = 0;
				clickedSlot = 0;
				selectedCards.clear();
				chosenIds.clear();
				disabledIndexes.clear();
				waiting = false;
				table.candidateCards.clear();
				// Same as 急袭, but the candidates come from bonusIds.
				for (int i = 0; i < player.bonusIds.size(); i++) {
					table.candidateCards.add((Integer) player.bonusIds.get(i));
				}
				message = "请选择排异的牌和对象";
				computeOptions(skillName, subName);
			} else if (name == "直谏") {
				skillName = "直谏";
				subName = "直谏";
				message = "请选择直谏的装备牌";
				computeOptions(skillName, subName);
			} else if (name == "挑衅") {
				skillName = "挑衅";
				subName = "";
				message = "请选择挑衅的对象";
				player.findTiaoxinTargets(action);
				computeOptions(skillName, "");
			} else if (name == "强袭") {
				message = "确认:掉血强袭/取消:武器强袭";
				skillName = "强袭决定";
				subName = "";
				computeOptions("决定", "");
			} else if (name == "火计") {
				subName = name;
				computeOptions("", subName);
				message = "请选择火攻的牌和对象！";
			} else if (name == "缔盟") {
				table.firstTarget = 0;
				table.secondTarget = 0;
				skillName = "缔盟";
				subName = "缔盟";
				if (player.findDimengTargets(action))
					message = "请选择【缔盟】的两名其他角色";
				else
					message = "【缔盟】须选择两名角色才可发动";
				computeOptions("", subName);
			} else if (name == "挑拨") {
				table.firstTarget = 0;
				table.secondTarget = 0;
				skillName = "挑拨";
				subName = "挑拨";
				controller.cache.findTargets(player, "挑拨", action);
				message = "请选择【挑拨】的两名其他角色";
				computeOptions("", subName);
			} else if (name == "黄天") {
				skillName = "";
				subName = name;
				computeOptions(skillName, subName);
				message = "请选择黄天的牌和对象";
			} else if (name == "制霸") {
				skillName = "";
				subName = name;
				computeOptions(skillName, subName);
				message = "请选择制霸的牌和对象";
			} else if (name == "离魂") {
				skillName = "离魂";
				subName = "离魂";
				computeOptions(skillName, "");
				message = "请选择离魂的牌和对象";
			} else if (name == "苦肉") {
				skillName = "苦肉决定";
				subName = "";
				computeOptions("决定", "");
				message = "是否发动【苦肉】？";
				card.state = 2;
			} else if (name == "酒诗") {
				// 酒诗 acts at once instead of waiting for targets, then clears its own selection
				// below.
				if ((skillName == "救命") && (table.rescueSelf == 1) && (!player.blocked))
					table.pendingAction = 16;
				else if ((table.playerTurn == 1) && (table.responseDepth == 0) && (player.pending == 0)
						&& (!player.blocked)) {
					player.useSkill("酒诗", 1);
					computeOptions("", "");
				}
				card.state = 0;
			} else if (name == "神愤") {
				skillName = "神愤决定";
				subName = "";
				computeOptions("决定", "");
				message = "是否发动【神愤】？";
				card.state = 2;
			} else if (name == "乱武") {
				skillName = "乱武决定";
				subName = "";
				computeOptions("决定", "");
				message = "是否发动【乱武】？";
				card.state = 2;
			} else if (name == "护驾") {
				subName = name;
				// Ask counters restart so the request goes round from the start; pendingAction 13
				// hands the asking to the game flow.
				table.askedCount = 0;
				table.askedIndex = 0;
				card.state = 0;
				computeOptions("护驾", "");
				table.pendingAction = 13;
			} else if (name == "反间") {
				skillName = "反间";
				if (!player.canUseSkill("反间")) {
					subName = "";
					skillName = "";
					card.state = 0;
				} else
					computeOptions(skillName, "");
			} else if (name == "黩武") {
				resetState();
				subName = name;
				skillName = "黩武";
				player.collectDuwuCards(selectedCards);
				message = "请选择黩武的牌和对象！";
				computeOptions(skillName, subName);
			} else if (name == "无前") {
				if (player.findWuqianTargets(action)) {
					skillName = "无前";
					message = "请选择无前的对象";
					computeOptions(skillName, "");
				} else {
					message = "没有无前的对象！";
					subName = "";
					skillName = "";
					card.state = 0;
				}
			} else if (name == "攻心") {
				if (player.findGongxinTargets(action)) {
					skillName = "攻心";
					message = "请选择攻心的对象";
					computeOptions(skillName, "");
				} else {
					message = "没有攻心的对象！";
					subName = "";
					skillName = "";
					card.state = 0;
				}
			} else if (name == "激将") {
				subName = name;
				table.askedCount = 0;
				table.askedIndex = 0;
				// While answering one of these demands, 激将 asks others for the card via
				// pendingAction 14; otherwise it starts a 杀 of its own.
				if ((skillName == "被南蛮") || (skillName == "被决斗")
						|| (skillName == "被借刀") || (skillName == "被乱武")) {
					computeOptions(skillName, "激将");
					card.state = 0;
					table.pendingAction = 14;
				} else {
					skillName = "杀";
					if (!controller.cache.findTargets(player, "杀", action)) {
						message = "没有可杀的对象！";
					} else {
						table.killTarget = 0;
						message = "请选择要杀(激将)的对象！";
					}
				}
				computeOptions(skillName, subName);
			} else if (name == "仁德") {
				skillName = "仁德";
				message = "请选择仁德的手牌和角色";
				computeOptions(skillName, "");
			} else if (name == "离间") {
				if (player.canUseSkill("离间")) {
					skillName = "离间";
					subName = "离间";
					message = "请选择离间牌和对象(先点先出杀)";
					computeOptions(skillName, "");
				} else {
					skillName = "";
					card.state = 0;
				}
			} else if (name == "制衡") {
				message = "请选择【制衡】的牌！";
				skillName = "制衡";
				subName = "制衡";
				computeOptions(skillName, subName);
			} else if (name == "结姻") {
				if (player.canUseSkill("结姻")) {
					resetState();
					message = "请选择【结姻】的手牌和对象";
					skillName = "结姻";
					computeOptions(skillName, subName);
				} else {
					chosenIds.clear();
					selectedCards.clear();
					disabledIndexes.clear();
					skillName = "";
				}
				card.state = 2;
			} else if (name == "青囊") {
				if (player.canUseSkill("青囊")) {
					resetState();
					message = "请选择青囊的牌和对象";
					skillName = "";
					subName = "青囊";
					card.state = 2;
				} else {
					resetState();
					message = "没有青囊的对象";
					card.state = 0;
					subName = "";
					skillName = "";
				}
				computeOptions(skillName, subName);
			} else if (name == "眩惑") {
				resetState();
				message = "请选择眩惑的牌和对象";
				subName = "眩惑";
				card.state = 2;
				computeOptions("", subName);
			} else if (name == "驱虎") {
				skillName = "驱虎";
				computeOptions(skillName, "");
				message = "请选择驱虎拼点的手牌和对象";
			} else if (name == "咒缚") {
				skillName = "咒缚";
				subName = "咒缚";
				computeOptions("", subName);
				message = "请选择咒缚的手牌和对象";
			} else if (name == "伏杀") {
				skillName = "伏杀";
				subName = "伏杀";
				computeOptions("", subName);
				message = "请选择伏杀的手牌和对象";
			} else if (name == "陷阵") {
				subName = "陷阵";
				computeOptions("", subName);
				message = "请选择陷阵拼点的手牌和对象";
			} else if (name == "乱击") {
				skillName = "乱击";
				computeOptions(skillName, "");
				message = "请点击相同花色的两手牌";
			} else if (name == "连环") {
				skillName = "连环";
				subName = "连环";
				computeOptions(skillName, subName);
			} else if (name == "甘露") {
				skillName = "甘露";
				subName = "甘露";
				player.findGanluTargets(action);
				computeOptions(skillName, subName);
				message = "请选择甘露的两名角色";
			} else if (name == "安恤") {
				skillName = "安恤";
				subName = "安恤";
				player.findAnxuTargets(action);
				computeOptions(skillName, subName);
				message = "请选择安恤的两名其他角色";
			} else if (name == "天义") {
				skillName = "天义";
				computeOptions(skillName, "");
				message = "请选择天义拼点的手牌和对手";
			} else if (name == "双雄") {
				skillName = "决斗";
				subName = "双雄";
				computeOptions(skillName, subName);
			} else if (name == "明策") {
				skillName = "明策";
				subName = "明策";
				computeOptions("", subName);
				message = "请选择明策的牌和角色";
			} else if (name == "业炎") {
				skillName = "业炎";
				subName = "业炎";
				player.findYeyanTargets(action);
				table.yeyanTarget1 = 0;
				table.yeyanTarget2 = 0;
				table.yeyanTarget3 = 0;
				computeOptions("", subName);
				message = "请选择" + skillName + "的对象（1~3名）";
			} else {
				subName = name;
				computeOptions(skillName, subName);
			}
			// Runs only after selecting a card, never after deselecting. The round is advanced at
			// stage 8, step 22 while a local or remote action is pending, and this happens before
			// the cache is refreshed.
			if (table.playerTurn == 1) {
				if ((table.stage == 8) && (table.step == 22)
						&& ((table.pendingLocal) || (table.pendingRemote))) {
					controller.rounds.advance();
				}
				controller.cache.update();
			}
		}

	}

	/**
	 * Draws one skill slot: a state highlight, the picture on top of it, then the label, laid out
	 * according to mode.
	 */
	private void drawSkillCard(Card skillCard, Bitmap picture, int mode,
			float left, float up, float right, float down, Canvas canvas) {
		if (skillCard != null) {
			if (skillCard.state == 1) {
				// Alpha 0xA1 is 161/255, about 63% opaque. The rectangle is drawn before the
				// bitmap, so it shows only where the picture is transparent.
				fillPaint.setColor(0xA1FF5809);
				Rect rect = new Rect((int) left, (int) up, (int) right,
						(int) down);
				canvas.drawRect(rect, fillPaint);
			} else if (skillCard.state == 2) {
				fillPaint.setColor(0xA1AE0000);
				Rect rect = new Rect((int) left, (int) up, (int) right,
						(int) down);
				canvas.drawRect(rect, fillPaint);
			}
		}
		canvas.drawBitmap(picture, left, up, null);
		if (skillCard != null) {
			// Skills that keep a count are shown in short form with the count, e.g. enduranceCount
			// 3 becomes "忍(3)". A count of 0 keeps the full name.
			String skillCardName = skillCard.name;
			// 带计数的技能牌显示缩写和数量
			if ((skillCardName == "忍戒") && (player.enduranceCount > 0))
				skillCardName = "忍(" + player.enduranceCount + ")";
			else if ((skillCardName == "化身") && (player.disguiseIds.size() > 0))
				skillCardName = "化(" + player.disguiseIds.size() + ")";
			else if ((skillCardName == "屯田") && (player.discardCards.size() > 0))
				skillCardName = "田(" + player.discardCards.size() + ")";
			else if ((skillCardName == "权计") && (player.bonusIds.size() > 0))
				skillCardName = "权(" + player.bonusIds.size() + ")";

			// Any mode other than 1, 2 or 3 draws the picture and highlight with no label.
			switch (mode) {
			case 1:
				// Two lines: the first character at 12·iconScale below the top and the rest at
				// 26·iconScale, e.g. "忍(3)" becomes "忍" over "(3)". An empty name makes substring
				// throw.
				drawCenteredText(skillCardName.substring(0, 1),
						(left + right) / 2F, up + 12 * iconScale, canvas,
						paintWhiteMedium);
				drawCenteredText(skillCardName.substring(1, skillCardName.length()),
						(left + right) / 2F, up + 26 * iconScale, canvas,
						paintWhiteMedium);
				break;
			// Modes 2 and 3 draw the same single line with the second paint.
			case 2:
				drawCenteredText(skillCardName, (left + right) / 2F,
						up + 10 * iconScale, canvas, paintWhiteMedium2);
				break;
			case 3:
				drawCenteredText(skillCardName, (left + right) / 2F,
						up + 10 * iconScale, canvas, paintWhiteMedium2);
				break;
			default:
				break;
			}
		}
	}

}
