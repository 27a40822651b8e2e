/*
 * Resolves an active skill that a seated player uses on a target. playSkill first checks
 * canTriggerSkill and logs the skill. It then dispatches on the skill name, either to a Match
 * helper or to an inline routine. Inline routines move cards through getSlotCard, loseCard and
 * addCard, write to the shared Battle log, and ask Rules for draws, damage, judgments, distance
 * and allegiance. Seat 1 outside auto mode is asked through prompt calls whose answers come back
 * in GameState fields such as confirmed and chosenCard; other seats decide by Rules checks.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds one seat's state: health, equipped card ids, flags that skills set, the hand in cardGroup,
 * and links to the match objects that skills act through.
 */
public final class Player {
	public String title;
	public int maxHp;
	public int hp;
	public boolean canAct;
	public boolean silenced;
	public boolean locked;
	public boolean dying;
	public boolean killBlocked;
	public boolean attackUsed;
	public int level;
	public boolean fixed;
	public int rank;
	public int defenseBonus;
	public int bindCard;
	public int weaponCard;
	public int armorCard;
	public int defenseHorse;
	public int attackHorse;
	public int skillLevel;
	public int bindSeat;
	public int ambushCard;
	public int ambushSeat;
	/**
	 * Set by a winning 陷阵 comparison to the seat of the player who lost it.
	 */
	public int pierceSeat;
	public String heroName;
	public String gender;
	public int cost;
	public String role;
	public String shownRole;
	public String cardKind;
	public int bonus;
	public String displayName;
	public int tag;
	public String imageName;
	public int attackBonus;
	public Bitmap profileImage;
	public Bitmap frameImage;
	public String kingdom;
	/**
	 * Source of Battle, Rules, GameState and the activity inside playSkill, so it must be set
	 * before any skill is resolved.
	 */
	Match context = null;
	public CardGroup cardGroup = new CardGroup();
	/**
	 * Raw list of Integer card ids; 排异 reads an entry by position, frees its card and removes it.
	 */
	public ArrayList bonusIds = new ArrayList<>();
	/**
	 * Set by 黄天 to the receiver's seat, only when the card handed over is 闪.
	 */
	public int dodgeSeat = 0;
	public int seat;
	Battle battle;
	GameState state;
	ExcelSGS activity;

	/**
	 * Returns true when the skill counts as used and false when it is refused. index is usually a
	 * slot passed to getSlotCard, but 狂骨 reads it as a heal amount, 恩怨 and 郄縠 as a mode, and 排异 as
	 * a position in bonusIds.
	 */
	public final boolean playSkill(String name, Player target, int index) {
		if (!canTriggerSkill(name)) {
			return false;
		}
		// The log line is added once canTriggerSkill passes, so branches that later refuse, and
		// unknown names, are still logged.
		this.state.log.add("发动技能" + name);
		if (name == "天义") {
			return this.context.useTianyi(this, target, index);
		}
		if (name == "驱虎") {
			return this.context.useQuhu(this, target, null, index);
		}
		if (name == "陷阵") {
			Match ctx = this.context;
			// The card id is read before loseCard empties the slot, because the reveal below still
			// needs it.
			int id = this.getSlotCard(index);
			ctx.battle.logAction(this.seat, target.seat, "对" + target.displayName + "发动【陷阵】技能！", true, 0, "", "陷阵");
			int targetSlot = ctx.battle.rules.chooseResponseCard(target, this, "被陷阵", false, false);
			int targetId = target.getSlotCard(targetSlot);
			this.loseCard(index, "陷阵");
			target.loseCard(targetSlot, "被陷阵");
			ctx.battle.logAction(this.seat, 0, "打出的牌是", false, id, "", "");
			ctx.battle.logAction(target.seat, 0, "打出的牌是", true, targetId, "", "");
			this.incrementCardCount("陷阵");
			ctx.battle.rules.triggerEvent(this, target, "陷阵");
			target.setMode("");
			// A tie counts as a loss: points of 7 against 7 set killBlocked instead of pierceSeat.
			if (Rules.cardPoint(id) > Rules.cardPoint(targetId)) {
				ctx.battle.log(this.seat, 0, "与" + target.displayName + "拼点赢了！");
				ctx.battle.log(this.seat, 0, "无视" + target.displayName + "的距离和防具");
				this.pierceSeat = target.seat;
			} else {
				ctx.battle.logAction(this.seat, 0, "与" + target.displayName + "拼点没赢！不能再用【杀】", true, 0, "", "");
				this.killBlocked = true;
			}
			return true;
		}
		if (name == "青囊") {
			return this.context.useQingnang(this, target, index);
		}
		if (name == "强袭") {
			return this.context.useQiangxi(this, target, index);
		}
		if (name == "天义") {
			return this.context.useTianyi(this, target, index);
		}
		if (name == "颂威") {
			Match ctx = this.context;
			// Mode 33 refuses the skill outright.
			if (ctx.state.mode == 33) {
				return false;
			}
			if (target.kingdom != "魏") {
				return false;
			}
			if (target.seat == this.seat) {
				return false;
			}
			String suit = target.suitOfCard(index);
			// Only club or spade cards give a draw; any other suit still returns true with nothing
			// drawn.
			if (suit == "梅花" || suit == "黑桃") {
				// Seat 1 answers a yes or no prompt; other seats give the draw only when Rules
				// finds them friendly to this player.
				if (target.seat == 1 && !ctx.state.autoMode) {
					ctx.battle.promptDecision("曹丕主公要你颂威，让他摸起一张牌？");
					if (ctx.state.confirmed && ctx.battle.rules.drawCards(this, 1)) {
						ctx.battle.logAction(this.seat, 0, "发动技能【颂威】，摸起一张牌", true, 0, "颂威", "颂威");
					}
				} else if (ctx.battle.rules.isFriendly(target, this) && ctx.battle.rules.drawCards(this, 1)) {
					ctx.battle.logAction(this.seat, 0, "发动技能【颂威】，摸起一张牌", true, 0, "颂威", "颂威");
				}
			}
			return true;
		}
		if (name == "直谏") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			String type = CardTable.cards[id].kind;
			ctx.battle.logAction(this.seat, target.seat, "发动【直谏】，把" + type + "给" + target.displayName + "装上", true, id, "", "直谏");
			this.loseCard(index, "直谏");
			// The card's kind picks the equipment field; any kind other than weapon, armor or
			// defense horse goes to attackHorse.
			if (type == "武器") {
				target.weaponCard = id;
			} else if (type == "防具") {
				target.armorCard = id;
			} else if (type == "防御马") {
				target.defenseHorse = id;
			} else {
				target.attackHorse = id;
			}
			// Ownership moves to the target's seat, matching the new equipment field.
			CardTable.cards[id].owner = target.seat;
			ctx.battle.rules.drawCards(this, 1);
			// The draw message is skipped while pendingCount is nonzero, but the skill still
			// counts as used.
			if (ctx.state.pendingCount != 0) {
				return true;
			}
			ctx.battle.log(this.seat, 0, "摸起一张牌");
			return true;
		}
		if (name == "黄天") {
			Match ctx = this.context;
			if (ctx.state.mode == 33) {
				return false;
			}
			ctx.battle.rules.triggerEvent(this, target, "救命");
			int id = this.getSlotCard(index);
			String name2 = CardTable.cards[id].label;
			this.loseCard(index, "黄天");
			target.addCard(id);
			ctx.battle.logAction(this.seat, target.seat, "将【" + name2 + "】送给" + target.displayName + "(黄天)！好恐怖", true, id, "", "黄天");
			this.incrementCardCount("黄天");
			// Only a 闪 sets dodgeSeat and calls addHeat on the receiver; any other card ends here.
			if (name2 != "闪") {
				return true;
			}
			this.dodgeSeat = target.seat;
			target.addHeat();
			return true;
		}
		if (name == "制霸") {
			return this.context.useZhiba(this, target, index);
		}
		if (name == "狂骨") {
			Match ctx = this.context;
			if (ctx.state.debug) {
				String text = this.displayName + "发动狂骨";
			}
			if (this.dying) {
				return false;
			}
			if (this.hp >= this.maxHp) {
				return false;
			}
			if (ctx.battle.rules.distance(this, target) > 1) {
				return false;
			}
			// The heal is capped at the missing health: with hp 2, maxHp 4 and index 3, the amount
			// becomes 2.
			int maxHp = index;
			if (this.hp + maxHp > this.maxHp) {
				maxHp = this.maxHp - this.hp;
			}
			ctx.battle.logAction(this.seat, 0, "发动技能【狂骨】，回血" + maxHp + "点", true, 0, "", "狂骨");
			heal(this, maxHp, false);
			return true;
		}
		if (name == "离魂") {
			return this.context.useLihun(this, target, index);
		}
		if (name == "潜袭") {
			Match ctx = this.context;
			// A dying target is refused only when its maxHp has already reached zero or less.
			if (target.dying) {
				if (target.maxHp <= 0) {
					return false;
				}
			}
			if (ctx.battle.rules.distance(this, target) > 1) {
				return false;
			}
			if (this.seat == 1 && !ctx.state.autoMode) {
				ctx.battle.promptDecision("是否发动【潜袭】");
				if (!ctx.state.confirmed) {
					return false;
				}
			} else if (!ctx.battle.rules.isEnemy(this, target)) {
				return false;
			} else if (target.hp <= 1) {
				return false;
			} else if (index > 1) {
				return false;
			}
			ctx.battle.logAction(this.seat, target.seat, "对" + target.displayName + "发动技能【潜袭】", false, 0, "", "潜袭");
			ctx.battle.rules.triggerEvent(this, target, "潜袭");
			// The event fires before the judgment, so a failed judgment returns false after
			// triggerEvent has already run.
			if (ctx.battle.rules.judge(this, "潜袭", target)) {
				target.loseMaxHp();
				return true;
			}
			return false;
		}
		if (name == "归心") {
			return this.context.useGuixin(this, target, index);
		}
		if (name == "明策") {
			return this.context.useMingce(this, target, index);
		}
		if (name == "恩怨") {
			Match ctx = this.context;
			if (this.seat == 1) {
				if (ctx.activity.pendingAction != 0) {
					return false;
				}
			}
			// Mode 1 lets the target draw one card; mode 2 makes the target hand over a heart card
			// or lose 1 health.
			if (index == 1) {
				ctx.battle.logAction(this.seat, target.seat, "触发技能【恩怨】", false, 0, "", "恩怨_恩");
				ctx.battle.rules.drawCards(target, 1);
				ctx.battle.logLine(target.seat, 0, "摸起一张牌", true);
				return true;
			}
			if (index != 2) {
				return false;
			}
			ctx.battle.logAction(this.seat, target.seat, "触发技能【恩怨】", false, 0, "", "恩怨_怨");
			boolean flag = false;
			// A positive result is a hand slot holding a heart card.
			int id = target.findCard("红桃", "");
			if (id > 0) {
				if (target.seat == 1 && !ctx.state.autoMode) {
					ctx.battle.view.prompt = "被恩怨";
					ctx.battle.promptWithWait("请选择给对方的恩怨牌");
					if (ctx.state.confirmed) {
						flag = true;
						id = ctx.state.chosenCard;
					}
				} else if (ctx.battle.rules.isFriendly(target, this)) {
					flag = true;
				} else {
					// A target that is not friendly searches again with the exclusion arguments,
					// so it may end with no eligible card and take the health loss.
					id = target.findCardExcludingOwn("红桃", "", "桃", "");
					if (id > 0) {
						flag = true;
					}
				}
			}
			// id is a slot here, so the card id is fetched before loseCard clears it.
			if (id > 0 && flag) {
				int id2 = target.getSlotCard(id);
				ctx.battle.logCard(target.seat, this.seat, "交给" + this.displayName + "一张红桃手牌", true, id2);
				target.loseCard(id, "恩怨");
				this.addCard(id2);
				return true;
			}
			Action rr = new Action();
			rr.label = "恩怨";
			// The Action carries the skill label into loseHealth, which gets no damage source.
			ctx.battle.rules.loseHealth(target, null, 1, rr);
			return true;
		}
		if (name == "眩惑") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			Action action = new Action();
			if (this.seat == 1) {
				if (ctx.activity.pendingAction != 0) {
					return false;
				}
			}
			ctx.battle.logAction(this.seat, target.seat, "对" + target.displayName + "发动技能【眩惑】", true, id, "", "眩惑");
			this.loseCard(index, "眩惑");
			// The user's card goes to the target first; the user then takes one card back from the
			// target.
			target.addCard(id);
			int ty = 0;
			if (this.seat == 1 && !ctx.state.autoMode) {
				ctx.battle.view.prompt = "眩惑拿牌";
				ctx.battle.view.targetSeat = target.seat;
				ctx.battle.promptWithWait("请选择您要获取的牌");
				if (ctx.state.confirmed) {
					ty = ctx.state.selectedCard;
				}
			}
			// A value of 0 means no choice came from the prompt, so Rules picks the slot.
			if (ty == 0) {
				ty = ctx.battle.rules.pickTargetCard(this, target);
			}
			if (ty > 0) {
				int taken = target.getSlotCard(ty);
				// slots 28-31 hold equipment, 32 means a random hand card
				switch (ty) {
					case 28:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.displayName + "的武器", false, taken);
						break;
					case 29:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.displayName + "的防具", false, taken);
						break;
					case 30:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.displayName + "的防御马", false, taken);
						break;
					case 31:
						ctx.battle.logCard(this.seat, target.seat, "抽取" + target.displayName + "的攻击马", false, taken);
						break;
					case 32:
						int n1 = target.getHandCount();
						// Slot 32 is replaced by a random hand slot from 1 to the hand count: with
						// 3 cards, ty becomes 1, 2 or 3.
						ty = new Random().nextInt(n1) + 1;
						taken = target.getSlotCard(ty);
						if (this.seat == 1 || target.seat == 1) {
							// The card id is shown only when seat 1 takes part; otherwise 0 keeps
							// it hidden.
							ctx.battle.logCard(this.seat, target.seat, "抽取" + target.displayName + "的手牌", false, taken);
						} else {
							ctx.battle.logCard(this.seat, target.seat, "抽取" + target.displayName + "的手牌", false, 0);
						}
						break;
					default:
						// Any other slot ends the skill without taking a card or calling
						// incrementCardCount.
						return true;
				}
				target.loseCard(ty, "眩惑拿牌");
				// chooseTarget decides whether the taken card is passed on; if so, action.target
				// receives it.
				boolean z6 = this.chooseTarget(target, taken, action);
				if (z6) {
					Player tar = action.target;
					tar.addCard(taken);
					ctx.battle.logLine(this.seat, target.seat, "将获得的牌送给" + tar.displayName, true);
				} else {
					this.addCard(taken);
					ctx.battle.logLine(this.seat, 0, "将获得的牌收归己有", true);
				}
			}
			this.incrementCardCount("眩惑");
			return true;
		}
		if (name == "排异") {
			Match ctx = this.context;
			int id = (Integer) this.bonusIds.get(index);
			// The target is kept in the 排异 mode for the draw and the damage, then cleared at the
			// end.
			target.setMode("排异");
			String text = "对" + target.displayName + "发动技能【排异】";
			ctx.battle.logAction(this.seat, target.seat, text, true, id, "排异", "排异");
			id = (Integer) this.bonusIds.get(index);
			// The card is given owner -1 and dropped from bonusIds before the target draws.
			CardTable.cards[id].owner = -1;
			this.bonusIds.remove(index);
			ctx.battle.rules.drawCards(target, 2);
			// Damage happens only if the target now holds more hand cards than the user and has no
			// defenseBonus: 5 against 3 deals 1 damage.
			if (target.getHandCount() > this.getHandCount() && target.defenseBonus == 0) {
				ctx.battle.logAction(target.seat, 0, "摸两张牌，将受1点伤害", true, 0, "", "");
				ctx.battle.rules.dealDamage(target, this, 1, "排异");
			} else {
				ctx.battle.logAction(target.seat, 0, "摸两张牌", true, 0, "", "");
			}
			this.incrementCardCount("排异");
			target.setMode("");
			return true;
		}
		if (name == "郄縠") {
			Match ctx = this.context;
			int id = 0;
			int n1 = this.getHandCount();
			this.totalCardCount();
			// Mode 1 discards a basic card so the target draws two; any other mode discards a
			// non-basic card so the target discards two.
			if (index == 1) {
				if (this.countCardsOfType("基本牌", false) == 0) {
					return false;
				}
				if (this.seat == 1 && !ctx.state.autoMode) {
					ctx.battle.promptDecision("是否发动【郄縠】?");
					if (!ctx.state.confirmed) {
						return false;
					}
					ctx.battle.view.prompt = "郄縠1";
					ctx.battle.promptWithWait("请选择弃置的基本牌");
					if (!ctx.state.confirmed) {
						return false;
					}
					id = ctx.state.chosenCard;
				} else {
					if (!ctx.battle.rules.isFriendly(this, target)) {
						return false;
					}
					if (target.attackUsed && target.hp - target.getHandCount() < 2) {
						return false;
					}
					id = this.pickCardByLabel("基本牌", new Action(), "桃");
					if (this.resolveCardName(id, "") == "酒") {
						return false;
					}
					// Unless the user is 忠臣 helping a 主公 while rebels remain, a user with more
					// than one hand card also needs hand count plus one to reach hp: 2 cards at hp
					// 4 gives 3, so it refuses.
					if ((this.role != "忠臣" || target.shownRole != "主公" || ctx.battle.rules.countRebels() <= 0) && n1 > 1) {
						n1++;
						if (n1 < this.hp) {
							return false;
						}
					}
				}
			} else {
				if (this.countCardsOfType("装备牌", true) + this.countCardsOfType("锦囊牌", false) == 0) {
					return false;
				}
				if (this.seat == 1 && !ctx.state.autoMode) {
					ctx.battle.promptDecision("是否发动【郄縠】?");
					if (!ctx.state.confirmed) {
						return false;
					}
					ctx.battle.view.prompt = "郄縠2";
					ctx.battle.promptWithWait("请选择弃置的非基本牌");
					if (!ctx.state.confirmed) {
						return false;
					}
					id = ctx.state.chosenCard;
				} else {
					if (!ctx.battle.rules.isEnemy(this, target)) {
						return false;
					}
					if (target.getHandCount() == 0) {
						return false;
					}
					if (target.getHandCount() == 1 && (target.hp > 2 || target.hasActiveSkill("空城") || target.hasActiveSkill("连营"))) {
						return false;
					}
					// Preference order is the attack horse slot 31, then the weapon slot 28, then
					// an equipment card found in hand, then a trick card.
					if (this.attackHorse > 0) {
						id = 31;
					}
					if (id == 0 && this.weaponCard > 0) {
						id = 28;
					}
					if (id == 0) {
						id = this.findCardIndexOfType("装备牌");
					}
					if (id == 0) {
						id = this.findCardIndexOfType("锦囊牌");
					}
					if (id == 0) {
						return false;
					}
					// A slot of 20 or less, taken while the hand is small, is allowed only for 反贼
					// against a 主公 with at most 1 hp and at most two hand cards.
					if (id <= 20 && (n1 <= 2 || n1 < this.hp)) {
						if (this.role != "反贼" || target.shownRole != "主公") {
							return false;
						}
						if (target.hp > 1 || target.getHandCount() > 2) {
							return false;
						}
					}
				}
			}
			if (id == 0) {
				return false;
			}
			int id1 = this.getSlotCard(id);
			ctx.battle.logAction(this.seat, target.seat, "发动技能【郄縠】，弃置", false, id1, "", "郄縠");
			this.loseCard(id, "郄縠");
			if (index == 1) {
				ctx.battle.logLine(target.seat, 0, "摸起两张牌", false);
				ctx.battle.rules.drawCards(target, 2);
			} else {
				ctx.battle.logLine(target.seat, 0, "再弃置两张牌", false);
				int n4 = target.totalCardCount();
				// A target holding two or fewer cards in total loses all of them at random.
				if (n4 <= 2) {
					target.discardRandomCards(n4, "被郄縠");
				} else if (target.seat == 1 && !ctx.state.autoMode) {
					ctx.battle.view.prompt = "被郄縠弃牌";
					ctx.battle.promptWithWait("请丢弃2张牌(手牌或装备)");
					if (ctx.state.confirmed) {
						target.triggerSkill("被郄縠弃牌", ctx.state.discardChoice);
					} else {
						target.discardRandomCards(2, "被郄縠");
					}
				} else {
					target.discardRandomCards(2, "被郄縠");
				}
			}
			return true;
		}
		if (name == "咒缚") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			if (this.seat == 1) {
				// Seat 1 may use it only when the activity's progress is at least 3 or unlockCode
				// equals the value checked here, and only with no pending action.
				if (ctx.activity.progress < 3 && ctx.activity.unlockCode != 1224) {
					return false;
				}
				if (ctx.activity.pendingAction != 0) {
					return false;
				}
			}
			ctx.battle.logAction(this.seat, target.seat, "对" + target.displayName + "发动技能【咒缚】", false, id, "", "咒缚");
			this.loseCard(index, "咒缚");
			// Owner -9 takes the card out of normal ownership while it sits in bindCard; 伏杀 uses
			// the same value for ambushCard.
			CardTable.cards[id].owner = -9;
			target.bindCard = id;
			target.bindSeat = this.seat;
			ctx.battle.rules.pause(1000L);
			this.incrementCardCount("咒缚");
			return true;
		}
		if (name == "伏杀") {
			Match ctx = this.context;
			int id = this.getSlotCard(index);
			// Only seat 1's own ambush shows the card id in the log; other seats log 0.
			if (this.seat == 1) {
				ctx.battle.logAction(this.seat, target.seat, "对" + target.displayName + "发动技能【伏杀】", true, id, "", "伏杀");
			} else {
				ctx.battle.logAction(this.seat, target.seat, "对" + target.displayName + "发动技能【伏杀】", true, 0, "", "伏杀");
			}
			this.loseCard(index, "使用");
			target.ambushCard = id;
			target.ambushSeat = this.seat;
			CardTable.cards[id].owner = -9;
			// The ambush is announced to Rules as a 杀 event.
			ctx.battle.rules.triggerEvent(this, target, "杀");
			this.incrementCardCount("伏杀");
			return true;
		}
		// Names matched by no branch are refused.
		return false;
	}

}
