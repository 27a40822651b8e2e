/*
 * Holds one seat's state (health, hand card ids, equipment and judgment card ids, per-slot
 * CardInfo) and routes skill use through the shared SkillResolver, GameFlow and GameState. Most
 * skill entry points first check canTriggerSkill, append "发动技能" plus the name to skills.skillLog,
 * then either delegate to a context method or resolve the skill inline with battle announcements
 * and engine calls. Cards are addressed by slot number: 1 up to the hand count are hand positions,
 * 21 to 27 are judgment and flag slots, and 28 to 31 are weapon, armor, +1 mount and -1 mount.
 * loseCard is the shared removal path, so its owner reset and follow-on triggers apply to every
 * discard. Skill names and reasons are compared with ==, so they match only interned strings such
 * as literals.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;

public final class Player {

	/**
	 * Starts null; every skill path dereferences it, so it must be assigned before any skill is
	 * used.
	 */
	SkillResolver context = null;
	public int seat;
	public String name;
	public String heroName;
	GameFlow controller;
	/**
	 * Shared game state: supplies skillLog, the players array read at seats 1 to 8, currentSeat,
	 * debug and yongsiCards.
	 */
	GameState skills;
	public String title;
	public String faction;   // 身份的中文名 "主公"/"忠臣"/"反贼"/"内奸"
	public String alias2;
	ExcelSGS ui;

	public int hp;           // 生命值
	public int maxHp;        // 体力上限
	public Bitmap avatar;
	public String gender;
	public int weaponSlot;       // 武器栏卡牌ID(0=空), 槽位28
	public int armorSlot;        // 防具栏卡牌ID, 槽位29
	public int defenseMountSlot; // +1马卡牌ID, 槽位30
	public int attackMountSlot;  // -1马卡牌ID, 槽位31
	public int rank;
	public String cardKind;
	public String tag;
	public int stage;
	public int level;
	public String activeName;
	public String disguiseName;
	public boolean actionFlag, dead, silenced, canAct;
	public int cost;
	public int bonus;
	public int counter;

	/**
	 * Fifteen entries, indexes 0 to 14, all walked by resetCardFlags.
	 */
	public CardInfo[] slots = {
		new CardInfo(),new CardInfo(),new CardInfo(),new CardInfo(),
		new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
		new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
		new CardInfo(), new CardInfo(), new CardInfo()
	};

	public CardInfo centerCard = new CardInfo();
	/**
	 * Hand code here reads handIds.get(slot) for slots 1 to getHandCount(), and countSkillTokens
	 * starts at index 1, so index 0 is never read as a hand card.
	 */
	public ArrayList handIds = new ArrayList(), discardCards = new ArrayList();
	public int heat; // 热度
	public int supplyCard,     // 断, 槽位22
			   indulgenceCard, // 乐, 槽位26
			   lightningCard;  // 闪电, 槽位27

	/**
	 * Returns false when the skill cannot trigger or the name is unhandled; 巧变 always returns true
	 * once it runs.
	 */
	public final boolean useSkillTwoTargets(String skillName, Player player, Player target, int cardSlot) {
		boolean res = true;
		if(!canTriggerSkill(skillName)) {
			res = false;
		} else {
			this.skills.skillLog.add("发动技能" + skillName);

			if(skillName == "离间") {
				res = context.useEstrangement(this, player, target, cardSlot);
			} else if(skillName == "巧变") {
				SkillResolver resolver = context;
				// Read before loseCard so the id survives removal from the source slot.
				int cardId = player.getSlotCard(cardSlot);
				String cardName = "";
				
				// Only slots 22 and 26 to 31 get a label; any other slot leaves the text empty and
				// is not copied to the target below.
				switch(cardSlot) {
				case 22: cardName = "断"; break;
				case 26: cardName = "乐"; break;
				case 27: cardName = "闪电"; break;
				case 28: cardName = "武器"; break;
				case 29: cardName = "防具"; break;
				case 30: cardName = "+1马"; break;
				case 31: cardName = "-1马"; break;
				}
				
				resolver.state.moveTarget = target.seat;
				resolver.battle.announce(this.seat, player.seat, "把" + player.name + "的" + cardName + "移给了" + target.name, true, cardId);
				player.loseCard(cardSlot, "移动");
				
				switch(cardSlot) {
				case 22: target.supplyCard = cardId; break;
				case 26: target.indulgenceCard = cardId; break;
				case 27: target.lightningCard = cardId; break;
				case 28: target.weaponSlot = cardId; break;
				case 29: target.armorSlot = cardId; break;
				case 30: target.defenseMountSlot = cardId; break;
				case 31: target.attackMountSlot = cardId; break;
				}
				
				// Set last, after the source player's removal bookkeeping, so the card ends up
				// owned by the target seat.
				CardTable.cards[cardId].owner = target.seat;
			} else if (skillName == "驱虎") {
				res = context.fightTiger(this, player, target, cardSlot);
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Returns false when the skill cannot trigger, when the name is unhandled, or when a
	 * precondition fails (wrong card count for 结姻, rule settings for 黩武).
	 */
	public final boolean useSkillWithCards(String skillName, Player targetPlayer, ArrayList cards) {
		boolean result = false;

		if (!canTriggerSkill(skillName)) {

		}  else  {
			this.skills.skillLog.add("发动技能" + skillName);

			if(skillName == "仁德") {
				result = context.useBenevolence(this, targetPlayer, cards);
			} else if(skillName == "固政") {
				result = context.useGuzheng(this, targetPlayer, cards);
			} else if (skillName == "结姻") {
				SkillResolver resolver = context;

				// 结姻 needs exactly two selected slots; any other count leaves the result false
				// with no effect.
				if(cards.size() != 2) {

				} else {
					this.markSkillUsed("结姻"); 
					// The target is put into "救命" mode before both heals and cleared afterwards,
					// so the mode covers only this exchange.
					resolver.battle.engine.useCard(this, targetPlayer, "救命");
					targetPlayer.setMode("救命");
					resolver.battle.announce(this.seat, targetPlayer.seat, 
							"与" + targetPlayer.name + "结姻了！", false, 0, "结姻","结姻");
					discardSelected("结姻弃牌", cards);
					heal(this, 1, true);
					targetPlayer.heal(this, 1, true);
					targetPlayer.setMode("");
					result = true;
				}
			} else if(skillName == "黩武") {
				SkillResolver resolver = context;
				// Captured before the damage so the follow-up check uses the pre-damage value; for
				// example, a target at 1 hp makes the user lose 1 hp afterwards if the user is
				// still alive.
				int targetHp = targetPlayer.hp;
				if(resolver.ui.ruleLevel < 2 && resolver.ui.ruleFlag == 0) {
					result = false;
				} else {
					resolver.battle.announce(this.seat, targetPlayer.seat, 
							"对" + targetPlayer.name + "发动技能【黩武】", true, 0, "","黩武");
					discardSelected("黩武弃牌", cards);
					
					if(targetHp > 0) {
						resolver.battle.log(this.seat, 0, "弃置" + targetHp + "张牌，对" + targetPlayer.name + "造成1点伤害");
					} else {
						resolver.battle.log(this.seat, 0, "对" + targetPlayer.name + "造成1点伤害");
					}
					
					resolver.battle.engine.attackWithText(targetPlayer, this, 1, "黩武");
					
					if(targetHp <= 1 && !this.dead) {
						markSkillUsed("黩武");
						resolver.battle.engine.attackWithText(this, null, 1, "流失体力");
					}
					result = true;
				}
			}
		}

		return result;
	}

	public final int countSuit(String name) {
		return this.findAttackCardIndex(name, 0, 0);
	}

	public final int countSuitForAction(String name, Action choices) {
		return countSuitForActionSlot(name, choices, 0);
	}

	/**
	 * Shared by countSuitForAction, which passes slot 0.
	 */
	public final int countSuitForActionSlot(String name, Action choices, int slot) {
		return pickCard(name, choices, slot, 0);
	}

	/**
	 * With 红颜, spades report as hearts; a "黑桃" card returns "红桃". Other suits pass through
	 * unchanged.
	 */
	public final String suitOfCard(int i) {
		String s = CardTable.cards[i].suit;
		return canTriggerSkill("红颜") && s == "黑桃" ? "红桃" : s;
	}

	/**
	 * Only occupied slots (cardId > 0) are reset, but the center card is always reset.
	 */
	public final void resetCardFlags() {
		for(int i = 0; i < 15; i++)
			if(slots[i].cardId > 0) slots[i].flag = 0;
		centerCard.flag = 0;
	}

	/**
	 * Slots 21 to 31 dispatch to their own clear or unequip methods; any other value is treated as
	 * a hand position and ignored if outside 1 to the hand count. The trailing 屯田 and 连营 checks
	 * still run in either case.
	 */
	public final void loseCard(int slot, String reason) {
		checkDuplicateCard(getSlotCard(slot));

		// 21起为判定区与装备区槽位, 1..手牌数为手牌
		switch(slot){
		case 21: resetPickFlag(); break;
		case 22: clearLinkedCard(); break;
		case 23: resetAttackFlag(); break;
		case 24: resetSkillFlag(); break;
		case 25: resetMoveFlag(); break;
		case 26: clearTiedCard(); break;
		case 27: clearSelection(); break;
		case 28: unequipWeapon(reason); break;
		case 29: unequipArmor(reason); break;
		case 30: unequipDefenseMount(reason); break;
		case 31: unequipAttackMount(reason); break;
		default: {
			// Taken before removal, so n == 1 below means this removal empties the hand.
			int n = getHandCount();

			if (slot > 0 && slot <= n) {
				int card = ((Integer) handIds.get(slot)).intValue();
				CardTable.cards[card].owner = -1;
				handIds.remove(slot);

				GameFlow flow = controller;
				if (reason != "死亡") {
					if (canTriggerSkill("空城") && n == 1) {
						SkillResolver resolver = context;
						boolean ready = resolver.state.debug;
						// The 空城 notice is shown only when the player can act and the state is in
						// phase 0.
						if (canAct && resolver.state.phase == 0) {
							resolver.battle.announce(seat, 0, "锁定技【空城】触发", false, 0, "", "空城");
						}
					}
					// 伤逝 is skipped for ordinary discards and for cards given away through 仁德 or
					// 制衡.
					if (reason != "弃牌" && reason != "仁德" && reason != "制衡") {
						triggerSkill("伤逝");
					}
				}
			}
			break;
		}
		}

		// Swaps and deaths raise no follow-on triggers. 屯田 fires for hand or equipment losses
		// outside this player's turn. 连营 fires when a hand loss leaves the hand empty.
		if (reason != "交换" && reason != "死亡") {
			if (seat != skills.currentSeat && (slot > 0 && slot <= 20 || slot >= 28 && slot <= 31)) {
				triggerSkill("屯田");
			}
			if (slot > 0 && slot <= 20 && getHandCount() == 0) {
				triggerSkill("连营");
			}
		}
	}

	public final void setRole(String fac, String tl) {
		faction = fac;
		setTitle(tl);
		// In identity mode the title is mirrored into alias2.
		if(ui.identityMode) alias2 = tl;
	}

	/**
	 * Chooses two enemy seats and writes them into c. The first is the enemy with the fewest hand
	 * cards (at least one); the second is scored from the others. Refuses when hp is below 2
	 * unless 不屈 is active.
	 */
	public final boolean planAttack(Action c) {
		if(hp < 2 && !hasActiveSkill("不屈")) return false;
		int h1 = 99, h1loc = 0;

		for (int i = 1; i <= 8; ++i) {
			Player p = skills.players[i];

			if (!(seat != i && !p.dead && p.getHandCount() > 0 && controller.engine.isEnemy(this, p)))  continue;

			int h = p.getHandCount();

			// Strict < keeps the lowest seat on ties.
			if (h < h1) {
				h1 = h; h1loc = i;
			}
		}

		if (h1loc == 0) return false;

		int h2 = 99, h2loc = 0;

		for (int i = 1; i <= 8; ++i) {
			Player p = skills.players[i];
			boolean iidy;
			int h;

			iidy = seat != i && h1loc != i && !p.dead && p.getHandCount() > 0 && controller.engine.isEnemy(this, p);

			// The second target must hold more hand cards than the first.
			if(!iidy || p.getHandCount() <= h1) {
				continue;
			}

			if (!p.describeAgainst(p).equals("藤甲") &&
					!p.isDisguised() &&
					p.stage == 0
			) {
				// Lower score wins. For example, 2 cards and 3 hp scores 8, while 3 cards and 2 hp
				// scores 7, so the second player is chosen; 八卦阵 adds 1.
				h = p.getHandCount() + p.hp * 2;
				if (p.describeAgainst(p).equals("八卦阵")) h++;
				if (h < h2) {
					h2 = h; h2loc = i;
				}
			}
		}

		if (h1loc <= 0 || h2loc <= 0) return false;

		// Reset before filling so no fields survive from an earlier plan.
		c.reset();

		c.firstSeat = h1loc;
		c.secondSeat = h2loc;
		c.firstTarget = skills.players[h1loc];
		c.secondTarget = skills.players[h2loc];

		return true;
	}

	/**
	 * True only if p lacks 绝情, this player can trigger 天香, and findCard returns a non-negative
	 * result.
	 */
	public final boolean canBeDueledBy(Player p) {
		return !p.hasActiveSkill("绝情") && canTriggerSkill("天香") &&  
				this.findCard("红桃", "黑桃") >= 0;
	}

	/**
	 * Compares this player's lost health with the gap in equipment counts; false when neither has
	 * equipment. Example: maxHp 4 and hp 2 give 2; equip counts 3 and 1 differ by 2, so the result
	 * is true.
	 */
	public final boolean inAttackRange(Player p1, Player p2) {
		int d1 = maxHp - hp;
		int r1 = p1.getEquipCount(), r2 = p2.getEquipCount();
		int r = r1 - r2;
		return (r1 != 0 || r2 != 0) && d1 >= (r < 0 ? 0 - r : r);
	}

	public final boolean useSkillOnTarget(String skillName, Player player, Action action) {
		boolean res = false;
		if(canTriggerSkill(skillName)) {
			this.skills.skillLog.add("发动技能" + skillName);

			if(skillName == "护驾") {
				SkillResolver resolver = context;
				boolean debug = resolver.state.debug;
				// Not allowed in game mode 33 and requires canAct; the result is true only when
				// useProtect succeeds.
				if(resolver.state.gameMode != 33 && canAct && resolver.useProtect(this, player, action)) {
					// Seat 1 outside auto mode gets an immediate refresh.
					if(this.seat == 1 && !resolver.state.autoMode) {
						resolver.state.refreshPending = true;
						resolver.battle.refresh();
					}
					res = true;
				}
			}
		}
		return res;
	}

	public final boolean useSkillOnCards(String skillName, ArrayList cards) {
		boolean result = false;

		if (!canTriggerSkill(skillName)) {

		}  else  {
			this.skills.skillLog.add("发动技能" + skillName);

			if(skillName == "乱击") {
				SkillResolver resolver = context;
				// 乱击 needs exactly two slots. The Action carries the slots and also the card ids
				// resolved from them, passed to applyAction with code 16.
				if(cards.size() != 2) {

				} else {
					Action choices = new Action();
					choices.skillName = "乱击";
					choices.setCards(cards);
					choices.cardIds.add(getSlotCard(((Integer)cards.get(0)).intValue()));
					choices.cardIds.add(getSlotCard(((Integer)cards.get(1)).intValue()));
					resolver.battle.engine.applyAction(16, this, choices);
					result = true;
				}
			} else if(skillName == "制衡") {
				result = context.useBalance(this, cards);
			} else if(skillName == "巨象") {
				result = context.useNanman(this, cards);
			} else if(skillName == "落英") {
				result = context.useLuoying(this, cards);
			}
		}

		return result;
	}

	/**
	 * True only for exactly four slots with one of each suit. Suits come from suitOfCard, so under
	 * 红颜 a spade counts as a heart: spade, heart, diamond and club then give two hearts and the
	 * result is false.
	 */
	public final boolean hasFourSuits(ArrayList cardInfoIds) {
		boolean result = false;
		int diamondCount = 0;
		int clubCount = 0;
		int spadeCount = 0;
		int heartCount = 0;
		int totalCount = 0;

		for(int i = 0; i < cardInfoIds.size(); ++i) {
			int cardId = getSlotCard(((Integer)cardInfoIds.get(i)).intValue());
			++totalCount;
			String suit = suitOfCard(cardId);

			if(suit == "方块") {
				++diamondCount;
			}

			if(suit == "梅花") {
				++clubCount;
			}

			if(suit == "黑桃") {
				++spadeCount;
			}

			if(suit == "红桃") {
				++heartCount;
			}
		}

		if(heartCount == 1 && spadeCount == 1 && diamondCount == 1 && clubCount == 1 && totalCount == 4) {
			result = true;
		}

		return result;
	}

	/**
	 * Decides whether to use 苦肉. The multi-target branch requires the current card to be 诸葛连弩 with
	 * 杀 usable, then checks faction, hp, 桃/酒 holdings and the number of living players. The other
	 * branch needs faction-specific hp (above 3 for 主公/内奸, above 2 for 忠臣/反贼) and a usable 决斗.
	 */
	public final boolean checkDesperate(boolean multiTarget) {
		boolean result;
		if(!canTriggerSkill("苦肉")) {
			result = false;
		} else {
			SkillResolver resolver = context;
			boolean isDebugMode = resolver.state.debug;
			Action choices = new Action();
			String cardName = getCardName();
			int aliveCount;
			int i;
			if(multiTarget) {
				aliveCount = 0;

				for(i = 1; i <= 8; ++i) {
					if(!resolver.state.players[i].dead) {
						++aliveCount;
					}
				}

				if(cardName == "诸葛连弩" && resolver.battle.engine.canUseCard(this, "杀", choices)) {
					// 反贼 proceeds with more than 1 hp, or at 1 hp while holding any 桃 or 酒.
					if(this.faction == "反贼" && (this.hp > 1 || this.countSkillTokens("桃") > 0 || this.countSkillTokens("酒") > 0)) {
						return true;
					}

					if(this.faction == "忠臣" && this.hp > 1 && aliveCount == 3) {
						return true;
					}

					if(aliveCount == 2 && this.hp > 1) {
						return true;
					}
				}

				return false;
			} else {
				result = (this.faction == "主公" && this.hp > 3 || this.faction == "内奸" && this.hp > 3 || this.faction == "忠臣" && this.hp > 2 || this.faction == "反贼" && this.hp > 2) && resolver.battle.engine.canUseCard(this, "决斗", choices);
			}
		}

		return result;
	}

	/**
	 * Counts hand cards usable as the given name, then adds equipment cards converted by specific
	 * skills. Returns 0 when totalCardCount is zero.
	 */
	public final int countSkillTokens(String name) {
		int resp = 0;
		if(this.skills.debug) {
			String msg = "获取牌名称数量" + name;
		}

		if(totalCardCount() == 0) {
			return resp;
		} else {
			String t1 = "";
			String t2 = "";
			// For 杀, 雷杀 and 火杀 also count directly.
			if(name == "杀") {
				t1 = "雷杀";
				t2 = "火杀";
			}

			for(int i = 1; i < this.handIds.size(); ++i) {
				int cardId = ((Integer)this.handIds.get(i)).intValue();
				String cardName = CardTable.cards[cardId].name;
				// 武神 turns red hearts into 杀 and 禁酒 turns 酒 into 杀 before matching.
				if(this.hasActiveSkill("武神") && CardTable.cards[cardId].suit == "红桃") {
					cardName = "杀";
				}

				if(this.hasActiveSkill("禁酒") && CardTable.cards[cardId].name == "酒") {
					cardName = "杀";
				}

				// A card that does not match directly is tried against each conversion skill, and
				// every matching conversion adds 1, so one card can count more than once.
				if(cardName != name && cardName != t1 && cardName != t2) {
					if(this.resolveCardName(i, "连环") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "双雄") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "火计") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "看破") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "武圣") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "龙胆") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "奇袭") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "国色") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "倾国") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "急救") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "断粮") == name) {
						++resp;
					}

					if(this.resolveCardName(i, "酒池") == name) {
						++resp;
					}
				} else {
					++resp;
				}
			}

			// Equipment slots 28 to 31 are checked only against the listed conversions, and the
			// armor slot only against 急救.
			if(this.resolveCardName(28, "武圣") == name) {
				++resp;
			}

			if(this.resolveCardName(28, "奇袭") == name) {
				++resp;
			}

			if(this.resolveCardName(28, "国色") == name) {
				++resp;
			}

			if(this.resolveCardName(28, "急救") == name) {
				++resp;
			}

			if(this.resolveCardName(29, "急救") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "武圣") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "奇袭") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "国色") == name) {
				++resp;
			}

			if(this.resolveCardName(30, "急救") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "武圣") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "奇袭") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "国色") == name) {
				++resp;
			}

			if(this.resolveCardName(31, "急救") == name) {
				++resp;
			}

			return resp;
		}
	}

	public final void addHeat() {
		// If the result is not positive it becomes 1; for example, -5 becomes -4 and is then set
		// to 1.
		this.heat++;
		if(heat <= 0) heat = 1;
	}

	/**
	 * Ignored when the hand already holds 20 cards or the id is 0; the duplicate check is skipped
	 * in debug mode.
	 */
	public final void addCard(int cardId) {
		// 手牌上限20张
		if(this.getHandCount() >= 20) return;
		if(cardId == 0) return;
		if(!this.skills.debug) this.checkDuplicateCard(cardId);
		CardTable.cards[cardId].owner = this.seat;
		this.handIds.add(Integer.valueOf(cardId));
	}

	/**
	 * Discards one card per iteration, in priority order: a 白银狮子 armor when wounded, then the -1
	 * mount, a hand card chosen by CardResolver.chooseDiscardSlot, the weapon, the +1 mount, then
	 * any armor. Each step announces, removes and pauses 300 ms. When nothing is left, cardId
	 * stays 0 and nothing is recorded. Others are notified once with all discarded ids.
	 */
	public final void discardRandomCards(int count, String reason) {
		ArrayList disCardIds = new ArrayList();

		while(count > 0) {
			--count;
			int cardId = 0;
			int handCount = this.getHandCount();
			int slot;
			String cardName;
			if(this.armorSlot > 0) {
				cardId = this.armorSlot;
				cardName = CardTable.cards[cardId].name;
				if(this.maxHp > this.hp && cardName == "白银狮子") {
					this.controller.announce(this.seat, 0, reason + "弃牌", false, cardId);
					this.loseCard(29, reason);
					this.controller.engine.pause(300L);
					if(cardId > 0) {
						disCardIds.add(Integer.valueOf(cardId));
					}

					if(cardId > 0 && reason == "庸肆弃牌") {
						this.skills.yongsiCards.add(Integer.valueOf(cardId));
					}
					// Already recorded above, so the shared recording at the loop end is skipped.
					continue;
				}
			}

			if(this.attackMountSlot > 0) {
				cardId = this.attackMountSlot;
				this.controller.announce(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(31, reason);
				this.controller.engine.pause(300L);
			} else if(handCount > 0) {
				CardResolver resolver = this.controller.engine;
				slot = CardResolver.chooseDiscardSlot(this);
				cardId = this.getSlotCard(slot);
				this.controller.announce(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(slot, reason);
				this.controller.engine.pause(300L);
			} else if(this.weaponSlot > 0) {
				cardId = this.weaponSlot;
				this.controller.announce(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(28, reason);
				this.controller.engine.pause(300L);
			} else if(this.defenseMountSlot > 0) {
				cardId = this.defenseMountSlot;
				this.controller.announce(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(30, reason);
				this.controller.engine.pause(300L);
			} else if(this.armorSlot > 0) {
				cardId = this.armorSlot;
				this.controller.announce(this.seat, 0, reason + "弃牌", false, cardId);
				this.loseCard(29, reason);
				this.controller.engine.pause(300L);
			}

			if(cardId > 0) {
				disCardIds.add(Integer.valueOf(cardId));
			}

			// Cards discarded for "庸肆弃牌" are also collected into the shared yongsiCards list.
			if(cardId > 0 && reason == "庸肆弃牌") {
				this.skills.yongsiCards.add(Integer.valueOf(cardId));
			}
		}
		this.controller.engine.notifyOthers(this, disCardIds);
	}

	/**
	 * Each slot goes through loseCard with the given type as its reason, so triggers fire per card
	 * in list order.
	 */
	public final void discardCardList(String type, ArrayList cardInfoIds) {
		for(int i = 0; i < cardInfoIds.size(); ++i) {
			loseCard(((Integer)cardInfoIds.get(i)).intValue(), type);
		}
	}

	public final boolean useForceSkill(Action c) {
		return !canTriggerSkill("强袭") ? false : context.useQiangxi(this, c);
	}

	/**
	 * Requires 刚烈 on this player, no 绝情 on p, both alive, this player above 2 hp, p at 1 hp or
	 * less, and isWorthTargeting to approve.
	 */
	public final boolean canTargetWithLaw(Player p) {
		return !p.hasActiveSkill("绝情") && canTriggerSkill("刚烈") && !p.dead && !dead && hp > 2 && p.hp <= 1 &&
			controller.engine.isWorthTargeting(this, p);
	}
}
