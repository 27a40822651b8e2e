/*
 * Holds one seat's state in a card game: hp, camp, hero data, equipment card ids, skill notes and
 * per-turn flags. It also holds the rules that act on that state: skill dispatch, equipment
 * removal, hero loading, and AI helpers that pick targets or guess roles. Players reach each other
 * through `skills.players`, indexed by seat 1 to 8. Cards are looked up in `GameData.cards` by id,
 * and a card's `owner` is a seat or -1 when unowned. Seat 1 is prompted through the controller
 * when `autoMode` is off. For that seat the code sets `inputMode`, calls `showPrompt`, then reads
 * `promptAccepted` and the selection fields.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;

public final class Player {

	public String faction;
	public int maxHp;
	public int hp;
	public String skillNote;
	public String skillNote2;
	public String skillNote3;
	public boolean locked;
	public boolean marked;
	public int rank;
	public boolean dead;
	public boolean hasActed;
	public boolean attackUsed;
	/**
	 * Card id recorded by `equipTo`.
	 */
	public int chosenCard;
	public boolean retrialAllowed;
	public int killerSeat;
	/**
	 * Read in `handOverCards` as a seat index into the shared players array.
	 */
	public int chains;
	/**
	 * Card id of the equipped weapon; 0 or less means the slot is empty.
	 */
	public int weaponSlot;
	/**
	 * Card id of the equipped armour; `canPlay` and `getPower` treat a positive value as armour
	 * being present.
	 */
	public int armorSlot2;
	public int armorCount;
	/**
	 * Card id cleared by `unequipHorse`; 0 or less means none.
	 */
	public int armorLevel;
	/**
	 * Charges spent one at a time by 鬼才 while 极略 is active, never taken below zero.
	 */
	public int enduranceCount;
	/**
	 * Cleared when 放权 gives away the turn.
	 */
	public boolean actionFlag;
	public int threatLevel; // 1 = may be targeted, -1 = may not
	public int bonus;
	public int attackBonus;
	public int extraCount;
	public String cardKind;
	public String heroName;
	public int level;
	public String camp;      // 主公 / 忠臣 / 反贼 / 内奸
	public String shownCamp; // camp as others see it ("？" when hidden)
	public String disguiseName;
	public String campLabel;
	public int heroId;
	public String name;
	public int stage;
	public String title;
	public int cost;
	public int markCount;
	public String tag;
	public Bitmap avatarSmall;
	public Bitmap avatar;
	public Bitmap frame;
	public Bitmap badgeImage;
	public String kingdom;
	Match context = null;
	/**
	 * Fifteen card slots, all reset by `loadHero`.
	 */
	public CardInfo[] slots = {new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
			new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo(),
			new CardInfo(), new CardInfo(), new CardInfo(), new CardInfo()};
	public CardInfo armorSlot = new CardInfo();
	public CardInfo centerCard = new CardInfo();
	public CardInfo hand = new CardInfo();
	public ArrayList bonusIds = new ArrayList<>();
	/**
	 * Seat number from 1 to 8, used to index `skills.players`; seat 1 is the human-controlled
	 * seat.
	 */
	public int seat;
	Controller controller;
	GameState skills;
	ExcelSGS ui;

	// =========================================================================
	// Skill dispatch
	// =========================================================================

	public final boolean useSkill(String skillName, Action action) {
		// Every skill must pass `canTriggerSkill`, and is then logged to `skillLog` before
		// dispatch by name, so an unmatched name is logged and still returns false.
		if (!canTriggerSkill(skillName)) return false;
		skills.skillLog.add("发动技能" + skillName);
		if (skillName == "奸雄") return context.useHeroSkill(this, action);
		if (skillName == "鬼才") {
			int hc = getHandCount();
			Player target1 = action.target;
			Player target2 = action.target2;
			int cardIndex = action.cardId;
			boolean activeFlag = context.state.activeFlag;
			// All three refusals come before any card moves, so a refused 鬼才 leaves the player
			// unchanged.
			if (hc == 0) return false;
			if (!retrialAllowed) return false;
			if (!context.checkSkillUsable(this, target1, target2, action)) return false;
			if (hasActiveSkill("极略") && enduranceCount > 0) enduranceCount--;
			int slot = action.slot;
			int playedCard = action.cardId;
			// Order matters: log the played card, remove it from `action.slot`, then let the other
			// players react to card `action.cardId`.
			context.controller.logAction(seat, 0, "发动技能【鬼才】，打出", true, playedCard, "", "鬼才");
			loseCard(slot, "鬼才");
			context.controller.combat.notifyOthers(this, cardIndex);
			return true;
		}
		if (skillName == "鬼道") {
			int judgeCount = totalCardCount();
			int cardIndex = action.cardId;
			Player target1 = action.target;
			Player target2 = action.target2;
			boolean activeFlag = context.state.activeFlag;
			// 鬼道 counts every card held, not only hand cards.
			if (judgeCount == 0) return false;
			if (!context.isSkillAllowed(this, target1, target2, action)) return false;
			int slot = action.slot;
			int playedCard = action.cardId;
			context.controller.logAction(seat, 0, "发动技能【鬼道】，打出", false, playedCard, "", "鬼道");
			// The card at `action.slot` is discarded, and the card with id `action.cardId` is
			// added back to this player as the returned judgement card.
			loseCard(slot, "鬼道");
			addCard(cardIndex);
			context.controller.logAction(seat, 0, "换回了原判定牌", true, cardIndex, "", "");
			if (GameData.cards[cardIndex].name == "闪") addHeat();
			return true;
		}
		if (skillName == "放权") {
			Player target1 = action.target;
			int slot = action.slot;
			// The card id is only used in the log; the skill is refused while an interrupt is
			// pending.
			int amount = getSlotCard(slot);
			if (context.state.interrupt != 0) return false;
			context.controller.logAction(seat, target1.seat,
					"发动【放权】，" + target1.name + "获得额外一回合", true, amount, "", "放权");
			loseCard(slot, "放权");
			actionFlag = false;
			return true;
		}
		if (skillName == "业炎") {
			String names = "";
			String points = "";
			int count = 0;
			if (seat == 1) {
				// The human seat needs actions left or state code 1224, and no pending wait.
				if (context.ui.actionCount <= 0 && context.ui.stateCode != 1224) return false;
				if (context.ui.waitFlag != 0) return false;
			}
			// Any single damage of 2 or more selects the large variant, which needs an accepted
			// prompt to discard four hand cards of different suits.
			if ( action.damage1 >= 2 || action.damage2 >= 2 || action.damage3 >= 2 )
			{
				context.controller.view.inputMode = "大业炎弃牌";
				context.controller.showPrompt("大业炎：请弃4张不同花色手牌");
				if (!context.state.promptAccepted) return false;
			}
			// Example: `target` A takes 1 and `target2` B takes 2, giving names "A、B", points
			// "1点、2点", count 2 and the text "分别造成1点、2点".
			if (action.target != null && action.damage1 > 0) {
				count = 1;
				if ("".equals(names)) {
					names = action.target.name;
					points = action.damage1 + "点";
				} else {
					names = names + "、" + action.target.name;
					points = points + "、" + action.damage1 + "点";
				}
			}
			if (action.target2 != null && action.damage2 > 0) {
				count++;
				if (names.equals("")) {
					names = action.target2.name;
					points = action.damage2 + "点";
				} else {
					names = names + "、" + action.target2.name;
					points = points + "、" + action.damage2 + "点";
				}
			}
			if (action.target3 != null && action.damage3 > 0) {
				count++;
				if (names.equals("")) {
					names = action.target3.name;
					points = action.damage3 + "点";
				} else {
					names = names + "、" + action.target3.name;
					points = points + "、" + action.damage3 + "点";
				}
			}
			if (count == 0) return false;
			String prefix = count == 1 ? "造成" + points : "分别造成" + points;
			context.controller.logAction(seat, 0, "发动技能【业炎】", false, 0, "", "业炎");
			context.controller.logMessage("对" + names + prefix + "伤害");
			if ( action.damage1 >= 2 || action.damage2 >= 2 || action.damage3 >= 2 )
			{
				// The large variant first discards the chosen cards and deals 3 damage to this
				// player, stopping if that raises an interrupt.
				discardForSkill("大业炎弃牌", context.state.pendingCardId);
				context.controller.combat.attackWithText(this, null, 3, "发动业炎");
				if (context.state.interrupt != 0) return true;
			}
			// Targets are hit in order and skipped if already dead. Any interrupt returns at once,
			// so `resetSkillFlag` runs only when all damage completes.
			if (action.target != null && action.damage1 > 0 && !action.target.dead) {
				context.controller.combat.attackWithText(action.target, this, action.damage1, "业炎");
				if (context.state.interrupt != 0) return true;
			}
			if (action.target2 != null && action.damage2 > 0 && !action.target2.dead) {
				context.controller.combat.attackWithText(action.target2, this, action.damage2, "业炎");
				if (context.state.interrupt != 0) return true;
			}
			if (action.target3 != null && action.damage3 > 0 && !action.target3.dead) {
				context.controller.combat.attackWithText(action.target3, this, action.damage3, "业炎");
				if (context.state.interrupt != 0) return true;
			}
			resetSkillFlag("业炎");
			return true;
		}
		return false;
	}

	// =========================================================================
	// AI
	// =========================================================================

	// Marks which living players whose hp equals the pool size may be targeted.
	public final boolean rateTargets(ArrayList pool) {
		// A seat qualifies only when its hp, clamped at 0, equals the number of cards in the pool.
		int size = pool.size();
		skills.currentSeat = seat;
		for (int i = 1; i <= 8; i++) {
			Player other = skills.players[i];
			int count = other.hp;
			if (count < 0) count = 0;
			// Every seat, including this one, receives a value, so stale marks from earlier calls
			// are overwritten. A qualifying seat is targetable when `cardPriority` is at least its
			// `seatDistance`.
			if (i != seat && !other.dead && count == size) {
				if (controller.combat.cardPriority(this, pool, "") >= controller.combat.seatDistance(this, other, pool, "")) {
					other.threatLevel = 1;
				} else {
					other.threatLevel = -1;
				}
			} else {
				other.threatLevel = -1;
			}
		}
		return true;
	}

	// =========================================================================
	// Small helpers
	// =========================================================================

	public final String getTypeName(int slot) {
		int cardId = getSlotCard(slot);
		// Card id 0 means an empty slot.
		if (cardId == 0) return "";
		String suit = GameData.cards[cardId].suit;
		String type = GameData.cards[cardId].type;
		// With 武神, a heart in hand counts as a basic card.
		if (slot > 0 && slot <= 20 && hasActiveSkill("武神") && suit == "红桃")
			return "基本牌";
		return type;
	}

	public final void unequipWeapon(String cause) {
		// The id is kept because the 玉玺 check below runs after the slot is cleared.
		int weaponId = weaponSlot;
		if (weaponSlot <= 0) return;
		hand.reset();
		GameData.cards[weaponSlot].owner = -1;
		weaponSlot = 0;
		Controller ctl = controller;
		// Removal by death skips both hooks; removal by 制衡 skips only the 玉玺 loss handling.
		if (cause != "死亡") {
			if (canTriggerSkill("袭姬")) context.onSkillLost(this);
			if (GameData.cards[weaponId].name == "玉玺" && cause != "制衡")
				controller.jadeHandler.handleJadeLoss(this);
		}
	}

	public final boolean canAct() {
		// Seats other than the turn seat always may act; the turn seat may act only until
		// `hasActed` is set.
		return seat != skills.turnSeat || !hasActed;
	}

	public final boolean canPlay(Action p) {
		// The first entry of `p.slots` is a slot number; `getSlotCard` turns it into a card id.
		int cardId = (Integer) p.slots.get(0);
		int cardIndex = getSlotCard(cardId);
		String type = GameData.cards[cardIndex].type;
		Action dummy = new Action();
		if (!canTriggerSkill("直谏")) return false;
		// `canActOn` fills a scratch `Action`, whose target is copied into `p` even if the method
		// later returns false.
		if (!canActOn(cardId, dummy)) return false;
		p.targetSeat = dummy.targetSeat;
		p.target = dummy.target;
		// Replacing an item already held is accepted. Example: a 防御马 with `armorCount` 0 at 3 of 4
		// hp returns true, and the same card at 1 hp returns false.
		if (type == "武器") {
			if (weaponSlot > 0) return true;
		}
		else if (type == "防具") {
			if (describeAgainst(this) == "白银狮子" && hp < maxHp) return false;
			if (armorSlot2 > 0) return true;
			if (hp == 1) return false;
			if (hp < maxHp && GameData.cards[cardIndex].name == "白银狮子") return false;
		}
		else if (type == "防御马") {
			if (armorCount > 0) return true;
			if (hp == 1) return false;
			if (hp < maxHp) return true;
		}
		else {
			if (armorLevel > 0) return true;
		}
		// Fallback: play when holding fewer than three hand cards, or when wounded.
		return getHandCount() < 3 ? true : hp < maxHp;
	}

	public final boolean canAttackTarget(Player target) {
		// Both players must be alive, the target must lack 绝情, and 恩怨 must be triggerable.
		if (target.hasActiveSkill("绝情")) return false;
		if (!canTriggerSkill("恩怨")) return false;
		if (target.dead) return false;
		if (dead) return false;
		if (!controller.combat.isWorthTargeting(this, target)) return false;
		if (hasActiveSkill("不屈")) return true;
		// Example: hp 3 against 2 passes here. Hp 2 against 1 passes the next check only if the
		// target lacks 不屈.
		if (hp > target.hp && hp > 2) return true;
		if (hp > target.hp && hp > 1 && target.hp < 2
				&& !target.hasActiveSkill("不屈")) return true;
		return false;
	}

	// Rough strength score: hp, 不屈, defensive equipment or skills, hand size.
	public final int getPower() {
		// Example: hp 3, 不屈, armour and 2 hand cards give 12 + 4 + 2 + 2 = 20; zero or negative hp
		// adds nothing.
		int result = 0;
		if (hp > 0) result = result + hp * 4;
		if (canTriggerSkill("不屈")) result = result + 4;
		if (armorSlot2 > 0
				|| canTriggerSkill("八阵")
				|| canTriggerSkill("仁王")
				|| canTriggerSkill("镜铠")
				|| canTriggerSkill("藤甲"))
			result = result + 2;
		int nHand = getHandCount();
		if (nHand > 0) result = result + nHand * 1;
		return result;
	}

	public final void equipTo(int cardId) {
		// Only records the id and sets the card's owner; no equipment slot field is changed.
		chosenCard = cardId;
		GameData.cards[cardId].owner = seat;
		Controller ctl = controller;
	}

	public final void unequipArmor(String cause) {
		int armorId = armorSlot2;
		if (armorSlot2 > 0) {
			GameData.cards[armorSlot2].owner = -1;
			armorSlot2 = 0;
			Controller ctl = controller;
			if (cause != "死亡") {
				if (canTriggerSkill("袭姬")) context.onSkillLost(this);
				// Losing 白银狮子 other than by death heals 1.
				if (GameData.cards[armorId].name == "白银狮子") heal(null, 1, true);
			}
		}
	}

	public final boolean chooseTarget(Action action) {
		if (!canTriggerSkill("放权")) return false;
		skills.currentSeat = seat;
		action.reset();
		// Picks the living, helpable seat with the lowest power, never seat 1 or this seat. A
		// strict less-than keeps the lowest seat on ties, and a silenced seat counts as power 0.
		int bestSeat = 0;
		int maxPower = 999;
		for (int i = 1; i <= 8; i++) {
			if (skills.players[i].dead) continue;
			if (i == seat) continue;
			if (i == 1) continue;
			if (!controller.combat.canHelp(this, skills.players[i])) continue;
			int power = skills.players[i].getPower();
			if (skills.players[i].silenced) power = 0;
			if (power < maxPower) {
				maxPower = power;
				bestSeat = i;
			}
		}
		// The human player picks the card and the target.
		if (seat == 1 && !skills.autoMode) {
			controller.view.inputMode = "放权";
			controller.showPrompt("请选放权的手牌和对象");
			// Both the chosen card and the target must be positive, or nothing is filled in.
			if (!skills.promptAccepted) return false;
			int handCard = skills.selectedCard;
			int holder = skills.selectedTarget;
			if (holder > 0 && handCard > 0) {
				action.slot = handCard;
				action.targetSeat = holder;
				action.target = skills.players[holder];
				return true;
			}
			return false;
		}
		Combat combat = controller.combat;
		// The AI needs both a candidate card and a target seat.
		int cardId = Combat.findBestCandidate(this, 0, "");
		if (bestSeat <= 0 || cardId <= 0) return false;
		action.slot = cardId;
		action.targetSeat = bestSeat;
		action.target = skills.players[bestSeat];
		return true;
	}

	public final boolean canRescue(Player target) {
		if (target.hasActiveSkill("绝情")) return false;
		if (!canTriggerSkill("节命")) return false;
		// Example: hp 2 plus one 桃 is 3, which is below `maxHp` 4, so the result is false.
		int needed = hp + countCard("桃");
		if (needed < maxHp) return false;
		Combat combat = controller.combat;
		int bestCov = 0;
		for (int i = 1; i <= 8; i++) {
			if (skills.players[i].dead) continue;
			if (!combat.canReach(this, skills.players[i])) continue;
			// Free capacity is `maxHp` minus hand count, capped at 5. At least one reachable
			// living player must have 3 or more.
			int free = skills.players[i].maxHp - skills.players[i].getHandCount();
			if (free > 5) free = 5;
			if (free > bestCov) bestCov = free;
		}
		return bestCov >= 3;
	}

	public final void loadHero(int heroIndex) {
		// Reads the lord seat's `armorSlot` and `centerCard`, so `camp`, `lordSeat` and the lord's
		// cards must be set before this runs.
		int i = 0;
		HeroData hero = GameData.heroes[heroIndex];
		heroName = hero.heroName;
		heroId = hero.id;
		name = hero.name;
		stage = hero.stage;
		title = hero.title;
		markCount = 0;
		tag = "";
		avatarSmall = controller.view.portraitFor(seat);
		avatar = null;
		frame = null;
		badgeImage = null;
		kingdom = hero.kingdom;
		faction = hero.faction;
		maxHp = hero.maxHp;
		hp = hero.maxHp;
		rank = 0;
		for (; i < 15; i++) {
			slots[i].reset();
		}
		armorSlot.reset();
		centerCard.reset();
		hand.reset();
		skillNote = "";
		skillNote2 = "";
		skillNote3 = "";
		addSkill(hero.skill1);
		addSkill(hero.skill2);
		addSkill(hero.skill3);
		addSkill(hero.skill4);
		addSkill(hero.skill5);
		// Both lord checks can match, which calls `addSkillById` twice.
		if (camp != "主公" && skills.mode != 33) {
			// Extra skills when the lord holds 黄天 or 制霸.
			if (kingdom == "群") {
				if (skills.players[skills.lordSeat].armorSlot.name == "黄天") addSkillById(61);
				if (skills.players[skills.lordSeat].centerCard.name == "黄天") addSkillById(61);
			}
			if (kingdom == "吴") {
				if (skills.players[skills.lordSeat].armorSlot.name == "制霸") addSkillById(105);
				if (skills.players[skills.lordSeat].centerCard.name == "制霸") addSkillById(105);
			}
			triggerSkill("伪帝");
		}
		// The lord gains 1 hp and max hp except in modes 11, 22 and 90. In mode 33 the 内奸 gains it
		// instead.
		if (camp == "主公") {
			if (skills.mode != 11 && skills.mode != 22 && skills.mode != 90) {
				hp++;
				maxHp++;
			}
		} else if (camp == "内奸" && skills.mode == 33) {
			hp++;
			maxHp++;
		}
		// Modes 5 and 8 hide every non-lord camp from others.
		if (camp != "主公" && (skills.mode == 5 || skills.mode == 8)) {
			shownCamp = "？";
		} else {
			shownCamp = camp;
		}
		campLabel = shownCamp;
	}

	public final void unequipHorse(String cause) {
		if (armorLevel > 0) {
			GameData.cards[armorLevel].owner = -1;
			armorLevel = 0;
			Controller ctl = controller;
			if (canTriggerSkill("袭姬") && cause != "死亡") context.onSkillLost(this);
		}
	}

	// Whether this player may still play a 杀 this turn.
	public final boolean canBeSaved() {
		// 皇命 or an earlier `attackUsed` blocks. Otherwise the first 杀, or any 杀 with 咆哮 or 诸葛连弩,
		// is allowed. 天义 in state 1 allows one more: `bonus` 1 passes, `bonus` 2 does not.
		if (canTriggerSkill("皇命")) return false;
		if (attackUsed) return false;
		if (bonus == 0 || canTriggerSkill("咆哮")) return true;
		if (getCardName() == "诸葛连弩") return true;
		if (hasActiveSkill("天义") && skillState("天义") == 1 && bonus < 2) return true;
		return false;
	}

	// 挑衅: picks the weakest enemy that can 杀 this player.
	public final boolean chooseDuelTarget(Action action) {
		if (!canTriggerSkill("挑衅")) return false;
		skills.currentSeat = seat;
		action.reset();

		// Every seat able to 杀 this player is marked targetable and counted. Seats with no cards
		// stay counted but are never chosen.
		int targetSeat = 0;
		int bestScore = 999;
		int candidateCount = 0;

		for (int i = 1; i <= 8; i++) {
			if (skills.players[i].dead || i == seat) continue;

			if (controller.combat.canTarget(skills.players[i], this, "杀")) {
				candidateCount++;
				skills.players[i].threatLevel = 1;
				if (skills.players[i].totalCardCount() <= 0) continue;
				if (controller.combat.isWorthTargeting(this, skills.players[i])) {
					int score = skills.players[i].getPower();
					// An empty hand lowers the score by 20, making that seat the preferred target.
					if (skills.players[i].getHandCount() == 0) score -= 20;
					if (score < bestScore) {
						bestScore = score;
						targetSeat = i;
					}
				} else if (controller.combat.canHelp(this, skills.players[i])
						&& skills.players[i].hp < skills.players[i].maxHp
						&& skills.players[i].describeAgainst(skills.players[i]) == "白银狮子") {
					action.targetSeat = i;
					action.target = skills.players[i];
					return true;
				}
			} else {
				skills.players[i].threatLevel = -1;
			}
		}

		if (candidateCount == 0) return false;
		// The human seat gets only the threat marks and picks the target itself.
		if (seat == 1 && !skills.autoMode) return true;
		if (targetSeat <= 0) return false;
		// The AI holds back when the target has hand cards and this player has no 闪.
		if (skills.players[targetSeat].getHandCount() > 0 && countCard("闪") == 0) return false;
		action.targetSeat = targetSeat;
		action.target = skills.players[targetSeat];
		return true;
	}

	// 离魂: give back as many cards as the target's hp.
	public final boolean handOverCards(Player target) {
		Match ctx = context;
		// Amount is the smaller of the target's hp and the cards held. Example: target hp 3 and 2
		// cards gives 2, so everything is handed over.
		int amount = target.hp;
		if (amount > totalCardCount()) amount = totalCardCount();
		if (dead || target.dead) return false;
		if (amount <= 0) return false;
		// The target carries the 离魂 mark only while the transfer runs, and it is cleared on both
		// exit paths.
		target.setMark("离魂");
		// A choice exists only when more cards are held than must be given. The human seat
		// chooses; otherwise, or when declined, `transferCards` is called with the amount.
		if ( totalCardCount() > amount )
		{
			if ( seat == 1 && !ctx.state.autoMode )
			{
				ctx.controller.view.inputMode = "离魂给牌";
				ctx.state.requiredCount = amount;
				ctx.state.actingSeat = seat;
				ctx.state.players[chains].threatLevel = 1;
				ctx.controller.showPrompt("需还给" + target.name + amount + "张牌(手牌或装备)");
				if (ctx.state.promptAccepted)
				{
					transferCards(target, ctx.state.pendingCardId, "离魂给牌");
					ctx.controller.logWithFlag(seat, target.seat, "出牌结束，把" + amount + "张牌还给" + target.name + "【离魂】", true);
					// An emptied hand triggers 连营.
					if (getHandCount() == 0) triggerSkill("连营");
					target.setMark("");
					return true;
				}
			}
		}
		transferCards(target, amount, "离魂给牌");
		ctx.controller.logWithFlag(seat, target.seat, "出牌结束，把" + amount + "张牌还给" + target.name + "【离魂】", true);
		if (getHandCount() == 0) triggerSkill("连营");
		target.setMark("");
		return true;
	}

	// Guesses another player's camp from what has been shown so far.
	public final String guessRole(Player other) {
		// Guessing applies only in the hidden-camp modes; mode 5 allows 1 loyalist and 2 rebels,
		// mode 8 allows 2 and 4.
		if (skills.mode == 5 || skills.mode == 8) {
			int loyalQuota;
			int rebelQuota;
			if (skills.mode == 5) {
				loyalQuota = 1;
				rebelQuota = 2;
			} else {
				rebelQuota = 4;
				loyalQuota = 2;
			}
			int traitors = 0;
			int loyals = 0;
			int rebels = 0;
			int deadRebels = 0;
			// Starts at 2 because the loop skips this player and `other`. Shown camps are counted
			// from third parties only, while dead rebels are counted by true camp.
			int alive = 2;
			for (int i = 1; i <= 8; i++) {
				if (i != seat && i != other.seat) {
					if (!skills.players[i].dead) {
						alive++;
					} else if (skills.players[i].camp == "反贼") {
						deadRebels++;
					}
					if (skills.players[i].shownCamp == "忠臣") loyals++;
					if (skills.players[i].shownCamp == "内奸") traitors++;
					if (skills.players[i].shownCamp == "反贼") rebels++;
				}
			}
			if (camp == "主公") {
				if (other.shownCamp == "反贼") return "反贼";
				// Example: when only this lord and `other` remain alive, a shown 忠臣 or 内奸 is
				// guessed to be 反贼.
				if (other.shownCamp == "忠臣") return alive > 2 ? "忠臣" : "反贼";
				if (other.shownCamp == "内奸") return alive > 2 ? "内奸" : "反贼";
				// Example in mode 8: two shown 忠臣 and one shown 内奸 make 3, so the unknown seat is
				// guessed 反贼.
				if (loyals + traitors >= loyalQuota + 1) return "反贼";
				if (rebels >= rebelQuota) {
					if (traitors > 0) return "忠臣";
					if (loyals >= loyalQuota) return "内奸";
					if (deadRebels >= rebelQuota) return "内奸";
				}
				return other.shownCamp;
			}
			if (camp == "反贼") {
				if (other.shownCamp != "？") return other.shownCamp;
				if (loyals + traitors >= loyalQuota + 1) return "反贼";
				// The rebel counts itself, hence the extra 1 against the rebel quota.
				if (rebels + 1 >= rebelQuota) {
					if (traitors > 0) return "忠臣";
					if (loyals >= loyalQuota) return "内奸";
				}
				return other.shownCamp;
			}
			if (camp == "忠臣") {
				if (other.shownCamp == "主公" || other.shownCamp == "反贼" || other.shownCamp == "内奸")
					return other.shownCamp;
				if (other.shownCamp == "忠臣") return deadRebels >= rebelQuota ? "内奸" : "忠臣";
				// Once every rebel in the quota is dead, an unknown seat seen by a 忠臣 is guessed
				// 内奸.
				if (deadRebels >= rebelQuota) return "内奸";
				if (rebels >= rebelQuota) return "忠臣";
				return other.shownCamp;
			}
			if (camp == "内奸") {
				if (other.shownCamp != "？") return other.shownCamp;
				// A 内奸 guesses from the shown loyal count first, then the rebel count.
				if (loyals >= loyalQuota) return "反贼";
				if (rebels >= rebelQuota) return "忠臣";
				return other.shownCamp;
			}
			return other.shownCamp;
		}
		return other.shownCamp;
	}

}
