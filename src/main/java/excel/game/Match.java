package excel.game;

import excel.ui.ExcelSGS;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The skill helper every Player holds in context. It keeps no data of its own: battle, state and
 * ui are the flow's shared objects, and every method gets the acting player as its first
 * argument. Each method carries out one skill, or plans one for a computer seat. Seat 1 without
 * autoPlay is the human: it is asked through battle's prompts, and the answer is read back from
 * state (confirmed, then the picked card, seat or list) after the prompt call returns. Every
 * other seat decides through battle.cache (isEnemy, canHelp, rankAgainst, findTargets …).
 */
public final class Match {
	public GameFlow battle;
	public GameState state;
	public ExcelSGS ui;

	public Match(GameFlow flow) {
		battle = flow;
		state = flow.state;
		ui = flow.config;
	}

	/**
	 * 眩惑: true when ally would rather get card cardId than the ally holding the fewest cards: a
	 * 桃 for a wounded ally, equipment for an empty slot, or a card the ally holds none of.
	 */
	public final boolean prefersTarget(Player self, Player ally, int cardId) {
		String name = GameData.heroes[cardId].name;
		String type = GameData.heroes[cardId].type;
		if (name == "桃") {
			return ally.hp < ally.maxHp;
		}
		if (type == "武器") {
			return ally.weaponSlot == 0;
		}
		if (type == "防具") {
			return ally.armorSlot2 == 0;
		}
		if (type == "防御马") {
			return ally.armorCount == 0;
		}
		if (type == "攻击马") {
			return ally.armorLevel == 0;
		}
		return ally.countSkillTokens(name) == 0;
	}

	/**
	 * 螭惑: among the cards self cannot see (the draw pile and the other seats' cards), chanceHit
	 * counts those named cardName and chanceTotal counts them all; the total is at least 1.
	 */
	public final void roll(Player self, String cardName, Action out) {
		int hit = 0;
		int total = 0;
		for (int i = 1; i <= 166; i++) {
			int owner = GameData.heroes[i].owner;
			if (GameData.heroes[i].enabled && (owner == 0 || owner > 0 && owner != self.seat)) {
				total++;
				if (GameData.heroes[i].name == cardName) {
					hit++;
				}
			}
		}
		out.chanceHit = hit;
		out.chanceTotal = total > 0 ? total : 1;
	}

	/**
	 * 蛊惑 challenge, seen from seat judge: weight = copies of cardName judge cannot see, cap = all
	 * cards judge cannot see, minimum = the unseen copies that sit with the seats (so the bluffer
	 * may well hold one).
	 */
	public final void assessCard(Player judge, String cardName, Action out) {
		int weight = 0;
		int cap = 0;
		int minimum = 0;
		for (int i = 1; i <= 166; i++) {
			int owner = GameData.heroes[i].owner;
			if (!GameData.heroes[i].enabled || owner == judge.seat || owner == -1) {
				continue;
			}
			cap++;
			if (GameData.heroes[i].name == cardName) {
				weight++;
				if (owner > 0) {
					minimum++;
				}
			}
		}
		out.weight = weight;
		out.cap = cap;
		out.minimum = minimum;
	}

	/**
	 * 缔盟 planner. Marks every other living seat. The human gets true when two can be picked. A
	 * computer seat looks for an enemy and a helpable seat whose hand difference is at least 2
	 * and payable from its own cards, the largest difference first, and writes them into
	 * pick.target and pick.secondTarget.
	 */
	public final boolean findAllianceTargets(Player self, Action pick) {
		pick.reset();
		state.currentSeat = self.seat;
		int count = 0;
		for (int i = 1; i <= 8; i++) {
			if (i != self.seat && !state.players[i].dead) {
				state.players[i].threatLevel = 1;
				count++;
			}
		}
		if (count < 2) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			return true;
		}
		int total = self.totalCardCount();
		int best = 1;
		for (int i = 1; i <= 8; i++) {
			Player rich = state.players[i];
			if (i == self.seat || rich.dead || !battle.cache.isEnemy(self, rich)) {
				continue;
			}
			for (int j = 1; j <= 8; j++) {
				Player poor = state.players[j];
				if (j == self.seat || j == i || poor.dead || !battle.cache.canHelp(self, poor)) {
					continue;
				}
				int gain = rich.getHandCount() - poor.getHandCount();
				if (gain > best && gain <= total) {
					best = gain;
					pick.target = rich;
					pick.targetSeat = i;
					pick.secondTarget = poor;
					pick.secondSeat = j;
				}
			}
		}
		return pick.target != null;
	}

	/**
	 * 缔盟: self discards as many cards as the two hands differ (the human picks them under
	 * "缔盟弃牌"), then first and second swap their hand cards.
	 */
	public final boolean formAlliance(Player self, Player first, Player second) {
		int cost = first.getHandCount() - second.getHandCount();
		if (cost < 0) {
			cost = -cost;
		}
		if (cost > 0) {
			if (self.seat == 1 && !state.autoPlay) {
				state.diMengCount = cost;
				battle.view.skillName = "缔盟弃牌";
				battle.promptWithWait("请弃置" + cost + "张牌(手牌或装备)");
				if (!state.confirmed) {
					return false;
				}
				self.playCardsAnimated("缔盟弃牌", state.selectedCards);
			} else {
				self.discardRandomCards(cost, "缔盟");
			}
		}
		battle.logDetailed(self.seat, first.seat, "发动技能【缔盟】，交换" + first.name + "和" + second.name + "的手牌", true, 0,
				"缔盟", "缔盟");
		// Hand positions are emptied from the last one down, so the positions still to be read
		// stay valid; the ids go over once both hands are empty.
		ArrayList<Integer> firstIds = new ArrayList<Integer>();
		ArrayList<Integer> secondIds = new ArrayList<Integer>();
		for (int i = first.getHandCount(); i > 0; i--) {
			firstIds.add(Integer.valueOf(first.getSlotCard(i)));
			first.loseCard(i, "交换");
		}
		for (int i = second.getHandCount(); i > 0; i--) {
			secondIds.add(Integer.valueOf(second.getSlotCard(i)));
			second.loseCard(i, "交换");
		}
		for (int i = 0; i < firstIds.size(); i++) {
			second.addCard(firstIds.get(i).intValue());
		}
		for (int i = 0; i < secondIds.size(); i++) {
			first.addCard(secondIds.get(i).intValue());
		}
		self.incrementCardCount("缔盟");
		battle.cache.pause(1000L);
		return true;
	}

	/** 新生: one 化身 general per point of damage; true when at least one was gained. */
	public final boolean newbornDraw(Player self, int amount) {
		int gained = 0;
		for (int i = 0; i < amount; i++) {
			if (self.addHuaShenCard() > 0) {
				gained++;
			}
		}
		if (gained == 0) {
			return false;
		}
		battle.logDetailed(self.seat, 0, "发动技能【新生】，获得" + gained + "张化身牌", true, 0, "新生", "新生");
		return true;
	}

	/**
	 * 神速 targets. Marks the seats a 杀 of this stage may hit (no range test) and, for a
	 * computer seat, puts the best-ranked enemy into out.target. Stage 2 also needs an equipment
	 * card to give up: out.slots lists the own equipment slots, the one to spend first.
	 */
	public final boolean swiftTarget(Player self, int stage, Action out) {
		out.reset();
		state.currentSeat = self.seat;
		String kind = stage == 1 ? "神速1" : "神速2";
		int count = 0;
		int best = 999;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i == self.seat || p.dead) {
				continue;
			}
			if (battle.cache.canUseCard(self, p, kind)) {
				p.threatLevel = 1;
				count++;
				if (battle.cache.isEnemy(self, p)) {
					int score = battle.cache.rankAgainst(self, p, "杀");
					if (score < best) {
						best = score;
						out.targetSeat = i;
						out.target = p;
					}
				}
			} else {
				p.threatLevel = -1;
			}
		}
		if (stage == 2) {
			if (self.armorLevel > 0) {
				out.slots.add(Integer.valueOf(31));
			}
			if (self.armorCount > 0) {
				out.slots.add(Integer.valueOf(30));
			}
			if (self.weaponSlot > 0) {
				out.slots.add(Integer.valueOf(28));
			}
			if (self.armorSlot2 > 0) {
				out.slots.add(Integer.valueOf(29));
			}
			if (out.slots.size() == 0) {
				return false;
			}
		}
		if (count == 0) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			return true;
		}
		return out.target != null;
	}

	/**
	 * 遗计: for each point of damage, draw 2 and hand them out. The human may give the drawn
	 * cards (the last yijiCount of the hand) to one seat; a computer seat gives them to the
	 * helpable seat holding the fewest cards when that seat holds fewer than itself.
	 */
	public final boolean legacyDraw(Player self, int amount) {
		boolean used = false;
		for (int n = 0; n < amount && state.phase == 0 && !self.dead; n++) {
			if (self.seat == 1 && !state.autoPlay) {
				battle.promptDecision("是否发动【遗计】？");
				if (!state.confirmed) {
					return used;
				}
			}
			int before = self.getHandCount();
			battle.cache.drawCards(self, 2);
			int drawn = self.getHandCount() - before;
			battle.logDetailed(self.seat, 0, "发动技能【遗计】，摸起" + drawn + "张牌", true, 0, "遗计", "遗计");
			used = true;
			if (drawn <= 0 || state.phase != 0) {
				continue;
			}
			Player target = null;
			ArrayList<Integer> slots = new ArrayList<Integer>();
			if (self.seat == 1 && !state.autoPlay) {
				self.yijiCount = drawn;
				battle.view.skillName = "遗计";
				battle.promptWithWait("请选择【遗计】给出的牌和对象");
				self.yijiCount = 0;
				if (state.confirmed && state.pickIndex > 0 && state.pickIndex != self.seat) {
					target = state.players[state.pickIndex];
					for (int i = 0; i < state.selectedCards.size(); i++) {
						slots.add((Integer) state.selectedCards.get(i));
					}
				}
			} else {
				for (int i = 1; i <= 8; i++) {
					Player p = state.players[i];
					if (i != self.seat && !p.dead && battle.cache.canHelp(self, p)
							&& (target == null || p.getHandCount() < target.getHandCount())) {
						target = p;
					}
				}
				if (target != null && target.getHandCount() < self.getHandCount() - drawn) {
					for (int i = self.getHandCount(); i > self.getHandCount() - drawn; i--) {
						slots.add(Integer.valueOf(i));
					}
				} else {
					target = null;
				}
			}
			if (target != null && slots.size() > 0) {
				// slots run from the highest hand position down, so each removal leaves the next
				// position in place.
				for (int i = 0; i < slots.size(); i++) {
					int slot = slots.get(i).intValue();
					int id = self.getSlotCard(slot);
					self.loseCard(slot, "遗计");
					target.addCard(id);
				}
				battle.logDetailed(self.seat, target.seat, "将" + slots.size() + "张牌交给" + target.name, false, 0, "", "遗计");
			}
		}
		return used;
	}

	/**
	 * 节命: for each point of damage one seat fills its hand up to its maxHp, at most 5. The human
	 * picks the seat; a computer seat picks itself or the helpable seat that draws the most.
	 */
	public final boolean lifeExchange(Player self, int amount) {
		boolean used = false;
		for (int n = 0; n < amount && state.phase == 0 && !self.dead; n++) {
			Player target = null;
			if (self.seat == 1 && !state.autoPlay) {
				battle.promptDecision("是否发动【节命】？");
				if (!state.confirmed) {
					return used;
				}
				battle.view.skillName = "节命";
				battle.promptWithWait("请选择【节命】的对象");
				if (!state.confirmed) {
					return used;
				}
				target = state.players[state.pickIndex];
			} else {
				int bestNeed = 0;
				for (int i = 1; i <= 8; i++) {
					Player p = state.players[i];
					if (p.dead || (i != self.seat && !battle.cache.canHelp(self, p))) {
						continue;
					}
					int need = (p.maxHp > 5 ? 5 : p.maxHp) - p.getHandCount();
					if (need > bestNeed) {
						bestNeed = need;
						target = p;
					}
				}
				if (target == null) {
					return used;
				}
			}
			int fill = target.maxHp > 5 ? 5 : target.maxHp;
			int need = fill - target.getHandCount();
			battle.logDetailed(self.seat, target.seat, "发动技能【节命】，" + target.name + "将手牌补至" + fill + "张", true, 0, "节命",
					"节命");
			if (need > 0) {
				battle.cache.drawCards(target, need);
			}
			used = true;
		}
		return used;
	}

	/**
	 * 不屈: while hp is 0 or below, one card from the top of the deck is set aside into discards for
	 * every missing point, so that discards holds 1 - hp cards. Whether the player lives is then
	 * decided by the rescue (canSaveFromDying tests the 不屈 cards). True when a card was added.
	 */
	public final boolean unyielding(Player self, int oldHp) {
		if (self.hp > 0) {
			return false;
		}
		boolean shown = false;
		while (self.discards.size() < 1 - self.hp && state.phase == 0) {
			int id = battle.cache.drawTile();
			if (id == 0) {
				break;
			}
			GameData.heroes[id].owner = -9;
			self.discards.add(Integer.valueOf(id));
			battle.logDetailed(self.seat, 0, "发动技能【不屈】，亮出不屈牌", true, id, "不屈", "不屈");
			shown = true;
		}
		return shown;
	}

	/**
	 * 巧变: discards a hand card to skip phase 1 (judge), 2 (draw), 3 (play) or 4 (discard). In
	 * place of the draw, up to two seats each lose a hand card to self (as 突袭); in place of the
	 * play, one judge or equipment card is moved (the human does it under "巧变移牌"). True = the
	 * phase is skipped.
	 */
	public final boolean clever(Player self, int phase) {
		if (self.getHandCount() == 0 || !self.canAct) {
			return false;
		}
		String[] phases = { "", "判定", "摸牌", "出牌", "弃牌" };
		Action pick = new Action();
		int slot;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【巧变】，跳过" + phases[phase] + "阶段？");
			if (!state.confirmed) {
				return false;
			}
			battle.view.skillName = "巧变";
			battle.promptWithWait("请选择【巧变】弃置的手牌");
			if (!state.confirmed) {
				return false;
			}
			slot = state.selectedIndex;
		} else {
			boolean worth;
			if (phase == 1) {
				worth = self.attackBonus > 0 || self.attackBonus3 > 0 || self.armorBonus > 0;
			} else if (phase == 2) {
				worth = pickTuxiTargets(self, pick) && pick.secondTarget != null;
			} else if (phase == 3) {
				worth = self.getHandCount() <= self.hp && self.canActOn(pick);
			} else {
				worth = self.getHandCount() - 1 - self.hp >= 2;
			}
			if (!worth) {
				return false;
			}
			slot = CardResolver.chooseHandCard(self);
		}
		int id = self.getSlotCard(slot);
		battle.logDetailed(self.seat, 0, "发动技能【巧变】，弃牌跳过" + phases[phase] + "阶段", true, id, "巧变", "巧变");
		self.loseCard(slot, "巧变");
		if (phase == 2) {
			if (self.seat == 1 && !state.autoPlay) {
				if (pickTuxiTargets(self, pick)) {
					battle.view.skillName = "突袭";
					battle.promptWithWait("请选择【巧变】拿牌的对象");
					if (state.confirmed) {
						pick.targetSeat = state.firstTarget;
						pick.secondSeat = state.secondTarget;
						pick.target = pick.targetSeat > 0 ? state.players[pick.targetSeat] : null;
						pick.secondTarget = pick.secondSeat > 0 ? state.players[pick.secondSeat] : null;
						tuxi(self, pick);
					}
				}
			} else {
				tuxi(self, pick);
			}
		} else if (phase == 3) {
			if (self.seat == 1 && !state.autoPlay) {
				// GameFlow moves the card when the human confirms "巧变移牌".
				if (self.canActOn(pick)) {
					battle.view.skillName = "巧变移牌";
					battle.promptWithWait("请选择要移动的牌和移到的角色");
				}
			} else {
				self.useSkillTwoTargets("巧变", pick.target, pick.secondTarget, pick.actionCode);
			}
		}
		return true;
	}

	/** 仁德 entry of the two-argument dispatcher; the same as rende. */
	public final boolean benevolence(Player self) {
		return rende(self);
	}

	/**
	 * 仁德: the human gets true and gives cards through the board (useSkillWithCards, then
	 * useBenevolence). A computer seat offers its hand cards to each helpable seat in turn and
	 * gives the ones canPlayAgainst accepts.
	 */
	public final boolean rende(Player self) {
		if (self.getHandCount() == 0) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			return true;
		}
		boolean given = false;
		for (int i = 1; i <= 8 && self.getHandCount() > 0 && state.phase == 0; i++) {
			Player other = state.players[i];
			if (i == self.seat || other.dead || !battle.cache.canTarget(self, other)) {
				continue;
			}
			// One card at a time, so that each check sees the hand and bonusCounter after the
			// cards already given.
			for (int slot = self.getHandCount(); slot > 0 && state.phase == 0; slot--) {
				if (canPlayAgainst(self, other, self.getSlotCard(slot))) {
					ArrayList<Integer> one = new ArrayList<Integer>();
					one.add(Integer.valueOf(slot));
					given = useBenevolence(self, other, one) || given;
				}
			}
		}
		return given;
	}

	/**
	 * 仁德: gives the cards in slots to target. Ids are read first and the slots emptied from the
	 * highest down. Once 2 cards have been given this turn (bonusCounter) self recovers 1 hp.
	 */
	public final boolean useBenevolence(Player self, Player target, ArrayList slots) {
		if (slots.size() == 0) {
			return false;
		}
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < slots.size(); i++) {
			order.add((Integer) slots.get(i));
		}
		Collections.sort(order, Collections.reverseOrder());
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < order.size(); i++) {
			ids.add(Integer.valueOf(self.getSlotCard(order.get(i).intValue())));
		}
		for (int i = 0; i < order.size(); i++) {
			self.loseCard(order.get(i).intValue(), "仁德");
		}
		for (int i = 0; i < ids.size(); i++) {
			target.addCard(ids.get(i).intValue());
		}
		battle.cache.useCard(self, target, "仁德");
		battle.logDetailed(self.seat, target.seat, "发动技能【仁德】，将" + ids.size() + "张牌交给" + target.name, true, 0, "仁德", "仁德");
		int before = self.bonusCounter;
		self.bonusCounter += ids.size();
		if (before < 2 && self.bonusCounter >= 2) {
			self.heal(self, 1, true);
		}
		return true;
	}

	/**
	 * 仁德 for a computer seat: give card cardId to other (already checked as a target) when other
	 * is helpable, and self either still needs the 2 cards for its heal or holds more cards than
	 * hp. A 桃 is kept once the heal is done.
	 */
	public final boolean canPlayAgainst(Player self, Player other, int cardId) {
		if (!battle.cache.canHelp(self, other)) {
			return false;
		}
		if (self.hp < self.maxHp && self.bonusCounter < 2) {
			return true;
		}
		if (GameData.heroes[cardId].name == "桃" && self.hp < self.maxHp) {
			return false;
		}
		return self.getHandCount() > self.hp;
	}

	/**
	 * 七星. Stage 0 (the game start, after 7 extra cards): 7 hand cards become 【星】 in handIndices,
	 * the human picks them under "七星选牌". Stage 1 (after the draw): stars and hand cards may be
	 * swapped; the human picks through swapSeven, a computer seat swaps a 桃/闪/无懈可击 star for its
	 * least useful hand card. True when something was put aside or swapped.
	 */
	public final boolean sevenStars(Player self, int stage) {
		if (stage == 0) {
			ArrayList<Integer> slots = new ArrayList<Integer>();
			if (self.seat == 1 && !state.autoPlay) {
				battle.view.skillName = "七星选牌";
				battle.promptWithWait("请选择7张牌作为【星】");
				if (state.confirmed && state.selectedCards.size() == 7) {
					for (int i = 0; i < 7; i++) {
						slots.add((Integer) state.selectedCards.get(i));
					}
				}
			}
			int count = 0;
			for (int i = 0; i < 7 && self.getHandCount() > 0; i++) {
				int slot = slots.size() == 7 ? slots.get(i).intValue() : CardResolver.chooseHandCard(self);
				int id = self.getSlotCard(slot);
				self.loseCard(slot, "交换");
				GameData.heroes[id].owner = -9;
				self.handIndices.add(Integer.valueOf(id));
				count++;
			}
			battle.logDetailed(self.seat, 0, "发动技能【七星】，将" + count + "张牌置于武将牌上作为【星】", true, 0, "七星", "七星");
			return count > 0;
		}
		if (self.handIndices.size() == 0 || self.getHandCount() == 0) {
			return false;
		}
		int swapped = 0;
		if (self.seat == 1 && !state.autoPlay) {
			Action pick = new Action();
			// the board's star grid shows and bounds its taps by candidates
			state.candidates.clear();
			state.candidates.addAll(self.handIndices);
			if (!self.swapSeven(pick)) {
				return false;
			}
			for (int i = 0; i < pick.pickedCards.size() && i < pick.pickable.size(); i++) {
				int slot = pick.pickedCards.get(i).intValue();
				int star = pick.pickable.get(i).intValue();
				int handId = self.getSlotCard(slot);
				int starId = ((Integer) self.handIndices.get(star)).intValue();
				self.handIndices.set(star, Integer.valueOf(handId));
				GameData.heroes[handId].owner = -9;
				self.handIds.set(slot, Integer.valueOf(starId));
				GameData.heroes[starId].owner = self.seat;
				swapped++;
			}
		} else {
			for (int star = 0; star < self.handIndices.size(); star++) {
				int starId = ((Integer) self.handIndices.get(star)).intValue();
				String starName = GameData.heroes[starId].name;
				if (starName != "桃" && starName != "闪" && starName != "无懈可击") {
					continue;
				}
				int slot = CardResolver.chooseHandCard(self);
				int handId = self.getSlotCard(slot);
				String handName = GameData.heroes[handId].name;
				if (handId == 0 || handName == "桃" || handName == "闪" || handName == "无懈可击") {
					continue;
				}
				self.handIndices.set(star, Integer.valueOf(handId));
				GameData.heroes[handId].owner = -9;
				self.handIds.set(slot, Integer.valueOf(starId));
				GameData.heroes[starId].owner = self.seat;
				swapped++;
			}
		}
		if (swapped == 0) {
			return false;
		}
		battle.logDetailed(self.seat, 0, "发动技能【七星】，用" + swapped + "张手牌替换了【星】", true, 0, "七星", "七星");
		return true;
	}

	/**
	 * 反间: target names a suit (the human through the suit row under "被反间"), then takes one of
	 * self's hand cards at random; a card of another suit also deals target 1 damage.
	 */
	public final boolean fanjian(Player self, Player target) {
		if (self.getHandCount() == 0) {
			return false;
		}
		self.incrementCardCount("反间");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【反间】", true, 0, "反间", "反间");
		target.setMode("反间");
		String named = state.suitNames[new Random().nextInt(4)];
		if (target.seat == 1 && !state.autoPlay) {
			battle.view.skillName = "被反间";
			battle.promptWithWait("请选择一种花色");
			if (state.confirmed && state.chosenSuit > 0) {
				named = state.suitNames[state.chosenSuit - 1];
			}
		}
		battle.logFlagged(target.seat, 0, "选择了" + named, true);
		int slot = new Random().nextInt(self.getHandCount()) + 1;
		int id = self.getSlotCard(slot);
		self.loseCard(slot, "反间");
		target.addCard(id);
		battle.logDetailed(target.seat, self.seat, "获得了" + self.name + "的一张手牌", false, id, "", "");
		battle.cache.useCard(self, target, "反间");
		if (target.suitOfCard(id) != named) {
			battle.cache.attackWithPlan(target, self, 1, hurt("反间"));
		}
		target.setMode("");
		return true;
	}

	/** 强袭 paid with hp: self loses 1 hp, then target takes 1 damage from self. */
	public final boolean qiangxi(Player self, Player target) {
		self.incrementCardCount("强袭");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【强袭】(失去1点体力)", true, 0, "强袭", "强袭");
		battle.cache.useCard(self, target, "强袭");
		battle.cache.attackWithText(self, null, 1, "强袭");
		if (self.dead || state.phase != 0) {
			return true;
		}
		target.setMode("杀");
		battle.cache.attackWithPlan(target, self, 1, hurt("强袭"));
		target.setMode("");
		return true;
	}

	/** 强袭 paid with the 武器 in slot (a hand position or 28): target takes 1 damage from self. */
	public final boolean qiangxiWithCard(Player self, Player target, int slot) {
		int id = self.getSlotCard(slot);
		self.incrementCardCount("强袭");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【强袭】", true, id, "强袭", "强袭");
		self.loseCard(slot, "强袭");
		battle.cache.useCard(self, target, "强袭");
		target.setMode("杀");
		battle.cache.attackWithPlan(target, self, 1, hurt("强袭"));
		target.setMode("");
		return true;
	}

	/**
	 * Planner of 强袭 with a 武器: a 武器 in the hand, else the equipped one, goes into pick.cardIds
	 * (as a slot), and an enemy in reach into pick.target.
	 */
	public final boolean canQiangxiWithCard(Player self, Action pick) {
		int slot = 0;
		for (int i = 1; i <= self.getHandCount(); i++) {
			if (GameData.heroes[self.getSlotCard(i)].type == "武器") {
				slot = i;
				break;
			}
		}
		if (slot == 0 && self.weaponSlot > 0) {
			slot = 28;
		}
		if (slot == 0 || !canQiangxi(self, pick)) {
			return false;
		}
		pick.slots.add(Integer.valueOf(slot));
		pick.cardIds.add(Integer.valueOf(slot));
		return true;
	}

	/** Planner of 强袭: marks the seats in reach; a computer seat needs an enemy in pick.target. */
	public final boolean canQiangxi(Player self, Action pick) {
		pick.reset();
		if (!battle.cache.findTargets(self, "强袭", pick)) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			return true;
		}
		return pick.target != null && battle.cache.isEnemy(self, pick.target);
	}

	/** 强袭 planner behind Player.hasRaidTarget: the hp-paid 强袭 (the board's "强袭1"). */
	public final boolean useQiangxi(Player self, Action pick) {
		return canQiangxi(self, pick);
	}

	/**
	 * 智愚: after dealer hurt self, self draws 1 and shows its hand; when every card has one colour,
	 * dealer discards a hand card.
	 */
	public final boolean zhiYu(Player self, Player dealer) {
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【智愚】？");
			if (!state.confirmed) {
				return false;
			}
		}
		battle.cache.drawCards(self, 1);
		battle.logDetailed(self.seat, 0, "发动技能【智愚】，摸1张牌并展示手牌", true, 0, "智愚", "智愚");
		String color = "";
		boolean same = self.getHandCount() > 0;
		for (int i = 1; i <= self.getHandCount(); i++) {
			int id = self.getSlotCard(i);
			battle.logCard(self.seat, 0, "展示", false, id);
			String c = self.getCardColor(id);
			if (color == "") {
				color = c;
			} else if (c != color) {
				same = false;
			}
		}
		if (same && dealer != null && !dealer.dead && dealer.getHandCount() > 0) {
			battle.log(self.seat, dealer.seat, "手牌颜色均相同，" + dealer.name + "须弃置一张手牌");
			if (dealer.seat == 1 && !state.autoPlay) {
				battle.view.skillName = "被智愚";
				battle.promptWithWait("请弃置一张手牌");
				if (state.confirmed && state.selectedCards.size() > 0) {
					dealer.playCardsAnimated("被智愚", state.selectedCards);
					return true;
				}
			}
			battle.cache.discardCards(dealer, 1);
		}
		return true;
	}

	/**
	 * 攻心: self looks at target's hand and may take a 红桃 from it, then discards it or puts it on
	 * the top of the deck (first in pendingCards). The human picks under "攻心选牌".
	 */
	public final boolean gongXin(Player self, Player target) {
		int n = target.getHandCount();
		if (n == 0) {
			return false;
		}
		self.incrementCardCount("攻心");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【攻心】", true, 0, "攻心", "攻心");
		int slot = 0;
		boolean toTop = false;
		if (self.seat == 1 && !state.autoPlay) {
			state.candidates.clear();
			for (int i = 1; i <= n; i++) {
				state.candidates.add(Integer.valueOf(target.getSlotCard(i)));
			}
			state.cardChoiceCount = n;
			state.currentSeat = target.seat;
			state.gongxinStage = 1;
			battle.view.skillName = "攻心选牌";
			battle.promptWithWait("请选择一张红桃牌");
			state.gongxinStage = 0;
			if (state.confirmed && state.pickIndex > 0 && state.pickIndex <= n) {
				slot = state.pickIndex;
				battle.promptDecision("是否将该牌置于牌堆顶？(否则弃置)");
				toTop = state.confirmed;
			}
			state.candidates.clear();
		} else {
			for (int i = 1; i <= n; i++) {
				int id = target.getSlotCard(i);
				if (target.suitOfCard(id) == "红桃" && (slot == 0 || GameData.heroes[id].name == "桃")) {
					slot = i;
				}
			}
		}
		if (slot == 0) {
			return true;
		}
		int id = target.getSlotCard(slot);
		target.loseCard(slot, "被攻心");
		if (toTop) {
			GameData.heroes[id].owner = 0;
			state.pendingCards.add(0, Integer.valueOf(id));
			battle.logDetailed(self.seat, target.seat, "将" + target.name + "的一张红桃牌置于牌堆顶", false, 0, "", "攻心");
		} else {
			battle.logDetailed(self.seat, target.seat, "弃置了" + target.name + "的一张红桃牌", false, id, "", "攻心");
		}
		battle.cache.useCard(self, target, "攻心");
		return true;
	}

	/**
	 * 追忆, on self's death: a seat other than other (the one passed in, the killer) draws 3 cards
	 * and recovers 1 hp. The human picks it; a computer seat picks the helpable seat with the
	 * lowest hp.
	 */
	public final boolean zhuiYi(Player self, Player other) {
		Player target = null;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【追忆】？");
			if (!state.confirmed) {
				return false;
			}
			battle.view.skillName = "追忆";
			battle.promptWithWait("请选择【追忆】的对象");
			if (!state.confirmed || state.pickIndex <= 0) {
				return false;
			}
			target = state.players[state.pickIndex];
		} else {
			for (int i = 1; i <= 8; i++) {
				Player p = state.players[i];
				if (i != self.seat && !p.dead && (other == null || i != other.seat) && battle.cache.canHelp(self, p)
						&& (target == null || p.hp < target.hp)) {
					target = p;
				}
			}
		}
		if (target == null || target.dead) {
			return false;
		}
		battle.logDetailed(self.seat, target.seat, "发动技能【追忆】，" + target.name + "摸3张牌并回复1点体力", true, 0, "追忆", "追忆");
		battle.cache.drawCards(target, 3);
		target.heal(self, 1, true);
		return true;
	}

	/**
	 * 挑衅: target must play a 杀 at self (answered as "被挑衅"); otherwise self discards one of
	 * target's cards (the human picks it under "挑衅弃牌").
	 */
	public final boolean tiaoXin(Player self, Player target) {
		self.incrementCardCount("挑衅");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【挑衅】", true, 0, "挑衅", "挑衅");
		battle.cache.useCard(self, target, "挑衅");
		state.borrowerSeat = self.seat;
		Action answer = new Action();
		if (battle.cache.resolveProvoke(target, self, "被挑衅", "", answer)) {
			battle.skills.prepareAction(target, answer);
			battle.skills.resolveStrike(self, target, answer);
			return true;
		}
		if (target.dead || target.totalCardCount() == 0 || state.phase != 0) {
			return true;
		}
		int slot;
		if (self.seat == 1 && !state.autoPlay) {
			battle.view.skillName = "挑衅弃牌";
			battle.view.pendingCount = target.seat;
			battle.promptWithWait("请选择要弃置的" + target.name + "的牌");
			slot = state.confirmed ? state.cardCol : 0;
			if (slot == 0) {
				target.discardRandomCards(1, "被挑衅");
				return true;
			}
		} else {
			slot = battle.cache.pickCardSlot(self, target);
		}
		if (slot == 32) {
			slot = new Random().nextInt(target.getHandCount()) + 1;
		}
		int id = target.getSlotCard(slot);
		if (id > 0) {
			battle.logDetailed(self.seat, target.seat, "弃置了" + target.name + "的一张牌", false, id, "", "挑衅");
			target.loseCard(slot, "被挑衅");
		}
		return true;
	}

	/**
	 * 危城: when source aims a 决斗 or 火攻 at self, self may take one of source's cards (the human
	 * picks it under "危城"); a computer seat does so against an enemy.
	 */
	public final boolean weiCheng(Player self, Player source) {
		if (source.totalCardCount() == 0) {
			return false;
		}
		int slot;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【危城】？");
			if (!state.confirmed) {
				return false;
			}
			battle.view.skillName = "危城";
			battle.view.pendingCount = source.seat;
			battle.promptWithWait("请选择要拿的" + source.name + "的牌");
			if (!state.confirmed || state.cardCol == 0) {
				return false;
			}
			slot = state.cardCol;
		} else {
			if (!battle.cache.isEnemy(self, source)) {
				return false;
			}
			slot = battle.cache.pickCardSlot(self, source);
		}
		if (slot == 32) {
			slot = new Random().nextInt(source.getHandCount()) + 1;
		}
		int id = source.getSlotCard(slot);
		if (id == 0) {
			return false;
		}
		battle.logDetailed(self.seat, source.seat, "发动技能【危城】，获得了" + source.name + "的一张牌", true,
				self.seat == 1 || source.seat == 1 || slot > 20 ? id : 0, "危城", "危城");
		source.loseCard(slot, "被危城");
		self.addCard(id);
		return true;
	}

	/**
	 * 天义: pindian with target. A win lets self play one more 杀 this turn (Player.canBeSaved reads
	 * the use count 1); a loss (a tie too) forbids 杀 for the rest of the turn.
	 */
	public final boolean useTianyi(Player self, Player target, int slot) {
		int id = self.getSlotCard(slot);
		self.incrementCardCount("天义");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动【天义】技能！", true, 0, "天义", "天义");
		int targetId = pindian(self, slot, id, target, "天义", "被天义");
		battle.cache.useCard(self, target, "天义");
		target.setMode("");
		if (CardResolver.levelOf(id) > CardResolver.levelOf(targetId)) {
			battle.log(self.seat, 0, "与" + target.name + "拼点赢了！本回合可多出一张【杀】");
		} else {
			battle.logDetailed(self.seat, 0, "与" + target.name + "拼点没赢！本回合不能再用【杀】", true, 0, "", "");
			self.attackUsed = true;
		}
		return true;
	}

	/**
	 * 驱虎: pindian with target. On a win target deals 1 damage to victim, a seat in target's reach
	 * (chosen after the win when victim is null: the human under "驱虎伤人"); on a loss target deals
	 * 1 damage to self.
	 */
	public final boolean useQuhu(Player self, Player target, Player victim, int slot) {
		int id = self.getSlotCard(slot);
		self.incrementCardCount("驱虎");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动【驱虎】技能！", true, 0, "驱虎", "驱虎");
		int targetId = pindian(self, slot, id, target, "驱虎", "被驱虎");
		target.setMode("");
		Action hit = hurt("驱虎");
		if (CardResolver.levelOf(id) > CardResolver.levelOf(targetId)) {
			battle.log(self.seat, 0, "与" + target.name + "拼点赢了！");
			if (victim == null) {
				Action pick = new Action();
				if (battle.cache.resolveClaim(self, "驱虎伤人", "", 0, target.seat, pick)) {
					if (self.seat == 1 && !state.autoPlay) {
						battle.view.skillName = "驱虎伤人";
						battle.promptWithWait("请选择受到" + target.name + "伤害的角色");
						if (state.confirmed && state.pickIndex > 0) {
							victim = state.players[state.pickIndex];
						}
					} else {
						victim = pick.target;
					}
				}
			}
			if (victim != null && !victim.dead && victim.seat != target.seat) {
				battle.logDetailed(target.seat, victim.seat, "被驱虎，对" + victim.name + "造成1点伤害", true, 0, "", "驱虎");
				battle.cache.attackWithPlan(victim, target, 1, hit);
			}
		} else {
			battle.logDetailed(self.seat, 0, "与" + target.name + "拼点没赢！受到" + target.name + "的1点伤害", true, 0, "", "");
			battle.cache.attackWithPlan(self, target, 1, hit);
		}
		return true;
	}

	/**
	 * Planner of 驱虎 (computer seats): action.target = a seat with more hp and a hand, action.
	 * secondTarget = a seat in its reach to be hurt, action.cardIds = the slot of the highest
	 * hand card to show.
	 */
	public final boolean canQuhu(Player self, Action action) {
		action.reset();
		if (self.getHandCount() == 0 || self.seat == 1 && !state.autoPlay) {
			return false;
		}
		if (!battle.cache.findTargets(self, "驱虎", action) || action.target == null) {
			return false;
		}
		Player target = action.target;
		Action pick = new Action();
		if (!battle.cache.resolveClaim(self, "驱虎伤人", "", 0, target.seat, pick) || pick.target == null) {
			return false;
		}
		int slot = 0;
		for (int i = 1; i <= self.getHandCount(); i++) {
			if (slot == 0 || CardResolver.levelOf(self.getSlotCard(i)) > CardResolver.levelOf(self.getSlotCard(slot))) {
				slot = i;
			}
		}
		action.secondTarget = pick.target;
		action.secondSeat = pick.targetSeat;
		action.slots.add(Integer.valueOf(slot));
		action.cardIds.add(Integer.valueOf(slot));
		return true;
	}

	/** 青囊: discards slot (0 = the least useful hand card) and target recovers 1 hp. */
	public final boolean useQingnang(Player self, Player target, int slot) {
		if (slot == 0) {
			slot = CardResolver.findBestCandidate(self, 0, "");
		}
		int id = self.getSlotCard(slot);
		self.incrementCardCount("青囊");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【青囊】", true, id, "青囊", "青囊");
		self.loseCard(slot, "青囊");
		battle.cache.useCard(self, target, "救命");
		target.setMode("救命");
		target.heal(self, 1, true);
		target.setMode("");
		return true;
	}

	/**
	 * 制霸: pindian of a 吴 seat with the lord, who may refuse (the human lord is asked, a computer
	 * lord accepts a helpable seat). Unless self wins, the lord takes both cards.
	 */
	public final boolean useZhiba(Player self, Player lord, int slot) {
		self.incrementCardCount("制霸");
		if (lord.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否接受" + self.name + "的【制霸】拼点？");
			if (!state.confirmed) {
				battle.logFlagged(lord.seat, 0, "拒绝了【制霸】拼点", true);
				return true;
			}
		} else if (!battle.cache.canHelp(lord, self)) {
			battle.logFlagged(lord.seat, 0, "拒绝了【制霸】拼点", true);
			return true;
		}
		int id = self.getSlotCard(slot);
		battle.logDetailed(self.seat, lord.seat, "对" + lord.name + "发动【制霸】拼点", true, 0, "制霸", "制霸");
		int lordId = pindian(self, slot, id, lord, "制霸", "被制霸");
		if (CardResolver.levelOf(id) > CardResolver.levelOf(lordId)) {
			battle.log(self.seat, 0, "与" + lord.name + "拼点赢了！");
		} else {
			battle.log(lord.seat, 0, "拼点没输，获得了两张拼点牌");
			lord.addCard(id);
			if (lordId > 0) {
				lord.addCard(lordId);
			}
		}
		return true;
	}

	/**
	 * The cards of a pindian: target picks the card it shows (under answer) against self's card id
	 * from slot; both cards leave their owners (under skill and answer) and are logged. Returns
	 * target's card id.
	 */
	private int pindian(Player self, int slot, int id, Player target, String skill, String answer) {
		int targetSlot = battle.cache.chooseDisplayCard(target, self, answer, false, false);
		int targetId = target.getSlotCard(targetSlot);
		self.loseCard(slot, skill);
		target.loseCard(targetSlot, answer);
		battle.logDetailed(self.seat, 0, "打出的牌是", false, id, "", "");
		battle.logDetailed(target.seat, 0, "打出的牌是", true, targetId, "", "");
		return targetId;
	}

	/**
	 * 离魂: discards slot, turns self over and takes all of target's hand cards; chains keeps
	 * target's seat so that TurnFlow hands cards back (Player.handOverCards) at the end of play.
	 */
	public final boolean useLihun(Player self, Player target, int slot) {
		int id = self.getSlotCard(slot);
		self.incrementCardCount("离魂");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【离魂】", true, id, "离魂", "离魂");
		self.loseCard(slot, "离魂");
		self.setFaceDown(!self.facedDown);
		int n = target.getHandCount();
		for (int i = n; i > 0; i--) {
			int card = target.getSlotCard(i);
			target.loseCard(i, "被离魂");
			self.addCard(card);
		}
		battle.log(self.seat, target.seat, "获得了" + target.name + "的" + n + "张手牌");
		self.chains = target.seat;
		battle.cache.useCard(self, target, "离魂");
		return true;
	}

	/**
	 * 归心: for each point of damage self takes one card from every other living seat
	 * (CardResolver.pickCardSlot, which asks the human under "归心"), then turns over.
	 */
	public final boolean useGuixin(Player self, Player dealer, int amount) {
		boolean used = false;
		for (int n = 0; n < amount && state.phase == 0 && !self.dead; n++) {
			if (self.seat == 1 && !state.autoPlay) {
				battle.promptDecision("是否发动【归心】？");
				if (!state.confirmed) {
					return used;
				}
			}
			battle.logDetailed(self.seat, 0, "发动技能【归心】", true, 0, "归心", "归心");
			int seat = self.seat;
			for (int k = 1; k < 8; k++) {
				seat = seat % 8 + 1;
				Player p = state.players[seat];
				if (p.dead || p.totalCardCount() == 0) {
					continue;
				}
				int slot = battle.cache.pickCardSlot(self, p);
				if (slot == 32) {
					slot = new Random().nextInt(p.getHandCount()) + 1;
				}
				int id = p.getSlotCard(slot);
				if (id == 0) {
					continue;
				}
				battle.logDetailed(self.seat, p.seat, "获得了" + p.name + "的一张牌", false,
						self.seat == 1 || p.seat == 1 || slot > 20 ? id : 0, "", "归心");
				p.loseCard(slot, "被归心");
				self.addCard(id);
				p.setMode("");
			}
			self.setFaceDown(!self.facedDown);
			battle.log(self.seat, 0, "将武将牌翻面");
			used = true;
		}
		return used;
	}

	/**
	 * 明策: gives the card in slot to target; self picks whom target would 杀 (chooseAttackTarget,
	 * "明策杀" for the human), then target either uses that 杀 or draws 1 card.
	 */
	public final boolean useMingce(Player self, Player target, int slot) {
		int id = self.getSlotCard(slot);
		self.incrementCardCount("明策");
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【明策】", true, id, "明策", "明策");
		self.loseCard(slot, "明策");
		target.addCard(id);
		Action rlt = new Action();
		Player victim = self.chooseAttackTarget(target, rlt) ? rlt.target : null;
		boolean strike;
		if (victim == null || victim.dead) {
			strike = false;
		} else if (target.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否视为对" + victim.name + "使用【杀】？(否则摸1张牌)");
			strike = state.confirmed;
		} else {
			strike = battle.cache.isEnemy(target, victim);
		}
		if (strike) {
			battle.logDetailed(target.seat, victim.seat, "视为对" + victim.name + "使用【杀】", true, 0, "杀", "明策");
			Action attack = new Action();
			attack.skillName = "明策";
			attack.label = "杀";
			attack.target = victim;
			battle.skills.prepareAction(target, attack);
			battle.skills.resolveStrike(victim, target, attack);
		} else {
			battle.cache.drawCards(target, 1);
			battle.log(target.seat, 0, "摸起1张牌");
		}
		return true;
	}

	/**
	 * 激将: the other living 蜀 seats are asked in turn for a 杀 on the lord's behalf
	 * (CardResolver.resolveProvoke, which also asks the human): "被激将攻" when the lord attacks
	 * other, "被激将防" when the lord has to answer with a 杀. The first answer's cards go into
	 * action.cardIds; a 杀 the lord starts itself (action.skill "杀") is resolved here.
	 */
	public final boolean rouse(Player lord, Player other, Action action) {
		boolean attack = action.skill == "杀" || action.skill == "借刀" || action.cardName == "借刀";
		String event = attack ? "被激将攻" : "被激将防";
		Player aim = attack ? other : lord;
		battle.logDetailed(lord.seat, 0, "发动主公技【激将】", true, 0, "激将", "激将");
		state.requestSeat = lord.seat;
		int seat = lord.seat;
		for (int k = 1; k < 8 && state.phase == 0; k++) {
			seat = seat % 8 + 1;
			Player p = state.players[seat];
			if (p.dead || p.kingdom != "蜀" || p.seat == aim.seat) {
				continue;
			}
			Action answer = new Action();
			if (battle.cache.resolveProvoke(p, aim, event, "", answer)) {
				action.setCards(answer.cardIds);
				action.skillName = "激将";
				if (action.skill == "杀" && attack) {
					answer.skillName = "激将";
					battle.skills.prepareAction(lord, answer);
					battle.skills.resolveStrike(other, lord, answer);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 穿击: the seat a 杀 of self on actor passes on to: the next living seat behind actor, going
	 * away from self. 0 when there is none.
	 */
	public final int calcDistance(Player self, Player actor) {
		int step = (actor.seat - self.seat + 8) % 8 <= 4 ? 1 : 7;
		int seat = actor.seat;
		for (int k = 1; k < 8; k++) {
			seat = (seat - 1 + step) % 8 + 1;
			if (seat == self.seat || seat == actor.seat) {
				return 0;
			}
			if (!state.players[seat].dead) {
				return seat;
			}
		}
		return 0;
	}

	/**
	 * 流离 target: a seat other than self and the attacker that self could hit after giving up
	 * card cardId; enemies first, best-ranked, else a seat self does not help. Writes out.target.
	 */
	public final boolean pickDeflectTarget(Player self, int cardId, int attackerSeat, Action out) {
		Player best = null;
		int bestScore = 999;
		boolean bestEnemy = false;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i == self.seat || i == attackerSeat || p.dead || battle.cache.canHelp(self, p)
					|| !battle.cache.canUseCard(self, p, "流离", cardId, "")) {
				continue;
			}
			boolean enemy = battle.cache.isEnemy(self, p);
			int score = battle.cache.rankAgainst(self, p, "杀");
			if (best == null || enemy && !bestEnemy || enemy == bestEnemy && score < bestScore) {
				best = p;
				bestScore = score;
				bestEnemy = enemy;
			}
		}
		if (best == null) {
			return false;
		}
		out.target = best;
		out.targetSeat = best.seat;
		return true;
	}

	/** 护武: after another seat used a red card, self draws 1 card (once until the count resets). */
	public final boolean protect(Player self, Player actor, Action action) {
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【护武】摸1张牌？");
			if (!state.confirmed) {
				return false;
			}
		}
		self.incrementCardCount("护武");
		battle.cache.drawCards(self, 1);
		battle.logDetailed(self.seat, 0, "发动技能【护武】，摸1张牌", true, 0, "护武", "护武");
		return true;
	}

	/** 离间: discards slot, then second uses a 决斗 on first (CardResolver.applyAction kind 18). */
	public final boolean useEstrangement(Player self, Player first, Player second, int slot) {
		int id = self.getSlotCard(slot);
		self.incrementCardCount("离间");
		battle.logDetailed(self.seat, second.seat, "发动技能【离间】，令" + second.name + "对" + first.name + "决斗", true, id, "离间",
				"离间");
		self.loseCard(slot, "离间");
		Action duel = new Action();
		duel.target = first;
		duel.skillName = "离间";
		battle.cache.applyAction(18, second, duel);
		return true;
	}

	/** 离间 planner: the seat (male, not first) that duels first goes into pick.target. */
	public final boolean canLijian(Player self, Player first, Action pick) {
		pick.reset();
		return battle.cache.resolveClaim(self, "离间2", "", 0, first.seat, pick) && pick.target != null;
	}

	/**
	 * 固政: of the cards current discarded this phase (cardIds), one goes back to current and self
	 * takes the others that still lie in the discard pile. The human picks the returned card.
	 */
	public final boolean useGuzheng(Player self, Player current, ArrayList cardIds) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < cardIds.size(); i++) {
			int id = ((Integer) cardIds.get(i)).intValue();
			if (GameData.heroes[id].owner == -1) {
				ids.add(Integer.valueOf(id));
			}
		}
		if (ids.size() == 0) {
			return false;
		}
		int back = 0;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【固政】？");
			if (!state.confirmed) {
				return false;
			}
			state.candidates.clear();
			for (int i = 0; i < ids.size(); i++) {
				state.candidates.add(ids.get(i));
			}
			battle.view.skillName = "固政";
			battle.promptWithWait("请选择还给" + current.name + "的牌");
			if (state.confirmed && state.pickIndex > 0 && state.pickIndex <= ids.size()) {
				back = ids.get(state.pickIndex - 1).intValue();
			}
			state.candidates.clear();
		} else if (ids.size() < 2) {
			return false;
		}
		if (back == 0) {
			back = ids.get(0).intValue();
			for (int i = 0; i < ids.size(); i++) {
				String name = GameData.heroes[ids.get(i).intValue()].name;
				if (name != "桃" && name != "闪" && name != "无懈可击") {
					back = ids.get(i).intValue();
					break;
				}
			}
		}
		battle.logDetailed(self.seat, current.seat, "发动技能【固政】，将一张牌还给" + current.name, true, back, "固政", "固政");
		current.addCard(back);
		int taken = 0;
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i).intValue() != back) {
				self.addCard(ids.get(i).intValue());
				taken++;
			}
		}
		if (taken > 0) {
			battle.log(self.seat, 0, "获得了" + taken + "张牌");
		}
		return true;
	}

	/**
	 * 护驾: the other living 魏 seats are asked in turn for a 闪 on the lord's behalf
	 * (CardResolver.requestResponse, "被护驾"); the first answer's cards go into action.cardIds.
	 */
	public final boolean useProtect(Player lord, Player requester, Action action) {
		battle.logDetailed(lord.seat, 0, "发动主公技【护驾】", true, 0, "护驾", "护驾");
		state.requestSeat = lord.seat;
		int seat = lord.seat;
		for (int k = 1; k < 8 && state.phase == 0; k++) {
			seat = seat % 8 + 1;
			Player p = state.players[seat];
			if (p.dead || p.kingdom != "魏") {
				continue;
			}
			Action answer = new Action();
			if (battle.cache.requestResponse(p, lord, "被护驾", requester, "", action, answer)) {
				action.setCards(answer.cardIds);
				action.skillName = "护驾";
				return true;
			}
		}
		return false;
	}

	/**
	 * 制衡: discards the cards in slots (highest first, as the board sorts them), then draws as
	 * many. 伤逝 runs before the draw.
	 */
	public final boolean useBalance(Player self, ArrayList slots) {
		int count = slots.size();
		if (count == 0) {
			return false;
		}
		battle.logDetailed(self.seat, 0, "发动技能【制衡】", true, 0, "制衡", "制衡");
		for (int i = 0; i < count; i++) {
			int slot = ((Integer) slots.get(i)).intValue();
			int id = self.getSlotCard(slot);
			battle.logCard(self.seat, 0, "丢弃", false, id);
			self.loseCard(slot, "制衡");
		}
		self.triggerSkill("伤逝");
		self.incrementCardCount("制衡");
		battle.cache.drawCards(self, count);
		if (state.phase == 0) {
			battle.log(self.seat, 0, "摸起" + count + "张牌");
		}
		return true;
	}

	/** 巨象: takes the resolved 南蛮入侵 card(s) still in the discard pile. */
	public final boolean useNanman(Player self, ArrayList cardIds) {
		boolean taken = false;
		for (int i = 0; i < cardIds.size(); i++) {
			int id = ((Integer) cardIds.get(i)).intValue();
			if (id > 0 && GameData.heroes[id].owner == -1) {
				self.addCard(id);
				battle.logDetailed(self.seat, 0, "锁定技【巨象】，获得了【南蛮入侵】", true, id, "", "巨象");
				taken = true;
			}
		}
		return taken;
	}

	/** 落英: takes each 梅花 card of the list that lies in the discard pile; the human confirms each. */
	public final boolean useLuoying(Player self, ArrayList cardIds) {
		if (self.seat == 1 && ui.lockFlag != 0) {
			return false;
		}
		boolean taken = false;
		for (int i = 0; i < cardIds.size(); i++) {
			int id = ((Integer) cardIds.get(i)).intValue();
			if (id <= 0 || GameData.heroes[id].suit != "梅花" || GameData.heroes[id].owner != -1) {
				continue;
			}
			if (self.seat == 1 && !state.autoPlay) {
				battle.promptDecision("是否发动【落英】，收起梅花牌？");
				if (!state.confirmed) {
					continue;
				}
			}
			self.addCard(id);
			battle.logDetailed(self.seat, 0, "发动技能【落英】，收梅花牌", true, id, "", "落英");
			taken = true;
		}
		return taken;
	}

	/** 奸雄: self takes the cards that dealt the damage (damage.cardIds) from the discard pile. */
	public final boolean useHeroSkill(Player self, Action damage) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < damage.cardIds.size(); i++) {
			int id = ((Integer) damage.cardIds.get(i)).intValue();
			if (id > 0 && GameData.heroes[id].owner == -1) {
				ids.add(Integer.valueOf(id));
			}
		}
		if (ids.size() == 0) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【奸雄】？");
			if (!state.confirmed) {
				return false;
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			self.addCard(ids.get(i).intValue());
			battle.logDetailed(self.seat, 0, "发动技能【奸雄】，获得了伤害牌", true, ids.get(i).intValue(), "奸雄", "奸雄");
		}
		return true;
	}

	/**
	 * 鬼才 retrial gate for the judgement in act (act.player judged, act.label the skill, act.cardId
	 * the card). Self changes it with a hand card when the result is wrong for it: success is wanted
	 * for itself and the seats it helps, failure for its enemies. On true, act.cardIndex is the hand
	 * position, act.cardId the new card and act.success the new result.
	 */
	public final boolean checkSkillUsable(Player self, Player t1, Player t2, Action act) {
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【鬼才】改判？");
			if (!state.confirmed) {
				return false;
			}
			battle.view.skillName = "鬼才";
			battle.promptWithWait("请选择【鬼才】打出的手牌");
			if (!state.confirmed || self.getSlotCard(state.selectedIndex) == 0) {
				return false;
			}
			act.cardIndex = state.selectedIndex;
			act.cardId = self.getSlotCard(state.selectedIndex);
			CardResolver.updateStatus(act.player, act);
			return true;
		}
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for (int i = 1; i <= self.getHandCount(); i++) {
			slots.add(Integer.valueOf(i));
		}
		return retrial(self, act, slots, false);
	}

	/**
	 * 鬼道 retrial gate: as 鬼才, but only a black card may replace the judgement card, and
	 * equipment counts; the old card comes back to self afterwards (Player.useSkill).
	 */
	public final boolean isSkillAllowed(Player self, Player t1, Player t2, Action act) {
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【鬼道】改判？");
			if (!state.confirmed) {
				return false;
			}
			battle.view.skillName = "鬼道";
			battle.promptWithWait("请选择【鬼道】打出的黑色牌");
			int id = self.getSlotCard(state.selectedIndex);
			if (!state.confirmed || id == 0 || self.getCardColor(id) != "黑色") {
				return false;
			}
			act.cardIndex = state.selectedIndex;
			act.cardId = id;
			CardResolver.updateStatus(act.player, act);
			return true;
		}
		int[] zones = { 31, 30, 28, 29 };
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for (int i = 1; i <= self.getHandCount(); i++) {
			slots.add(Integer.valueOf(i));
		}
		for (int i = 0; i < zones.length; i++) {
			slots.add(Integer.valueOf(zones[i]));
		}
		return retrial(self, act, slots, true);
	}

	/**
	 * A computer seat's retrial (鬼才, 鬼道). The result is wrong for self when the judgement fails
	 * for self or a seat it helps, or succeeds for an enemy; then the first card of slots (a black
	 * one when blackOnly) that turns it is taken: act.cardIndex is its slot, act.cardId its id and
	 * act.success the new result. Otherwise act keeps its card and result.
	 */
	private boolean retrial(Player self, Action act, ArrayList<Integer> slots, boolean blackOnly) {
		boolean want;
		if (act.player == self || battle.cache.canHelp(self, act.player)) {
			want = true;
		} else if (battle.cache.isEnemy(self, act.player)) {
			want = false;
		} else {
			return false;
		}
		if (act.success == want) {
			return false;
		}
		int oldId = act.cardId;
		boolean oldSuccess = act.success;
		for (int i = 0; i < slots.size(); i++) {
			int slot = slots.get(i).intValue();
			int id = self.getSlotCard(slot);
			if (blackOnly && (id == 0 || self.getCardColor(id) != "黑色")) {
				continue;
			}
			act.cardId = id;
			if (CardResolver.updateStatus(act.player, act) == want) {
				act.cardIndex = slot;
				return true;
			}
		}
		act.cardId = oldId;
		act.success = oldSuccess;
		return false;
	}

	/** 枭姬: an equipment card left self, who draws 2 cards. */
	public final void onSkillLost(Player self) {
		battle.cache.drawCards(self, 2);
		battle.logDetailed(self.seat, 0, "触发技能【枭姬】，摸起2张牌", true, 0, "", "枭姬");
	}

	/**
	 * 乱武: every other living seat in turn must use a 杀 on its nearest seat (answered as
	 * "被乱武") or lose 1 hp. A computer seat uses it when enemies outnumber the seats it helps.
	 */
	public final boolean luanwu(Player self) {
		if ((self.seat != 1 || state.autoPlay) && !enemiesOutnumber(self, 2)) {
			return false;
		}
		self.incrementCardCount("乱武");
		battle.logDetailed(self.seat, 0, "发动技能【乱武】", true, 0, "乱武", "乱武");
		int seat = self.seat;
		for (int k = 1; k < 8 && state.phase == 0; k++) {
			seat = seat % 8 + 1;
			Player p = state.players[seat];
			if (p.dead) {
				continue;
			}
			Player nearest = null;
			int best = 99;
			for (int j = 1; j <= 8; j++) {
				if (j != seat && !state.players[j].dead && battle.cache.distance(p, state.players[j]) < best) {
					best = battle.cache.distance(p, state.players[j]);
					nearest = state.players[j];
				}
			}
			if (nearest == null) {
				continue;
			}
			state.borrowerSeat = nearest.seat;
			p.setMode("乱武");
			Action answer = new Action();
			if (battle.cache.resolveProvoke(p, nearest, "被乱武", "", answer)) {
				battle.skills.prepareAction(p, answer);
				battle.skills.resolveStrike(nearest, p, answer);
			} else {
				battle.cache.attackWithText(p, null, 1, "乱武");
			}
			p.setMode("");
		}
		return true;
	}

	/**
	 * Whether the other living seats hold at least min enemies of self, and more enemies than seats
	 * self helps.
	 */
	private boolean enemiesOutnumber(Player self, int min) {
		int enemies = 0;
		int friends = 0;
		for (int i = 1; i <= 8; i++) {
			if (i != self.seat && !state.players[i].dead) {
				if (battle.cache.isEnemy(self, state.players[i])) {
					enemies++;
				} else if (battle.cache.canHelp(self, state.players[i])) {
					friends++;
				}
			}
		}
		return enemies >= min && enemies > friends;
	}

	/**
	 * 乱击 for a computer seat: two hand cards of one suit are used as 万箭齐发 when
	 * shouldUseAreaAttack agrees, as Player.useSkillOnCards does for the human.
	 */
	public final boolean luanji(Player self) {
		int n = self.getHandCount();
		if (n < 2 || !battle.cache.shouldUseAreaAttack(self, "万箭齐发")) {
			return false;
		}
		for (int i = n; i > 1; i--) {
			for (int j = i - 1; j > 0; j--) {
				int first = self.getSlotCard(i);
				int second = self.getSlotCard(j);
				if (self.suitOfCard(first) == self.suitOfCard(second)) {
					Action choices = new Action();
					choices.skillName = "乱击";
					choices.slots.add(Integer.valueOf(i));
					choices.slots.add(Integer.valueOf(j));
					choices.cardIds.add(Integer.valueOf(first));
					choices.cardIds.add(Integer.valueOf(second));
					battle.cache.applyAction(16, self, choices);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 观星: looks at the top min(5, living seats) cards and puts some back on top (first in
	 * pendingCards, which drawTile serves first), the rest to the bottom (back into the deck).
	 * The human arranges them on the board (topCards, read back from stargazeCards); a computer
	 * seat keeps basic and trick cards on top.
	 */
	public final boolean guanxing(Player self) {
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【观星】？");
			if (!state.confirmed) {
				return false;
			}
		}
		int n = battle.cache.countAlive();
		if (n > 5) {
			n = 5;
		}
		ArrayList<Integer> seen = showTop(n);
		if (seen.size() == 0) {
			return false;
		}
		battle.logDetailed(self.seat, 0, "发动技能【观星】，观看牌堆顶" + seen.size() + "张牌", true, 0, "观星", "观星");
		ArrayList<Integer> top = new ArrayList<Integer>();
		if (self.seat == 1 && !state.autoPlay) {
			for (int i = 0; i < 5; i++) {
				battle.view.topCards[i] = i < seen.size() ? seen.get(i).intValue() : 0;
				battle.view.bottomCards[i] = 0;
			}
			state.stargazeCards.clear();
			battle.view.skillName = "观星";
			battle.promptWithWait("请调整牌堆顶和牌堆底的牌");
			if (state.confirmed) {
				for (int i = 0; i < state.stargazeCards.size(); i++) {
					Integer id = (Integer) state.stargazeCards.get(i);
					if (seen.contains(id) && !top.contains(id)) {
						top.add(id);
					}
				}
			} else {
				top.addAll(seen);
			}
		} else {
			for (int i = 0; i < seen.size(); i++) {
				String type = GameData.heroes[seen.get(i).intValue()].type;
				if (type == "基本牌" || type == "锦囊牌") {
					top.add(seen.get(i));
				}
			}
		}
		for (int i = 0; i < seen.size(); i++) {
			GameData.heroes[seen.get(i).intValue()].owner = 0;
		}
		for (int i = top.size() - 1; i >= 0; i--) {
			state.pendingCards.add(0, top.get(i));
		}
		battle.log(self.seat, 0, "将" + top.size() + "张牌置于牌堆顶，" + (seen.size() - top.size()) + "张牌置于牌堆底");
		return true;
	}

	/**
	 * Takes up to n cards from the top of the deck to show them; they are kept out of the draw
	 * (owner -2) until they are put back or taken.
	 */
	private ArrayList<Integer> showTop(int n) {
		ArrayList<Integer> shown = new ArrayList<Integer>();
		for (int k = 0; k < n; k++) {
			int id = battle.cache.drawTile();
			if (id == 0) {
				break;
			}
			GameData.heroes[id].owner = -2;
			shown.add(Integer.valueOf(id));
		}
		return shown;
	}

	/**
	 * 洛神: judges again and again; every black judgement card is taken into the hand, the first
	 * red one ends it. The human confirms each round.
	 */
	public final boolean luoshen(Player self) {
		boolean used = false;
		while (state.phase == 0 && !self.dead) {
			if (self.seat == 1 && !state.autoPlay) {
				battle.promptDecision("是否发动【洛神】？");
				if (!state.confirmed) {
					break;
				}
			}
			if (!used) {
				battle.logDetailed(self.seat, 0, "发动技能【洛神】", true, 0, "洛神", "洛神");
			}
			used = true;
			int card = judge(self, "洛神", null);
			if (card == 0 || self.getCardColor(card) != "黑色") {
				break;
			}
			self.addCard(card);
			battle.logDetailed(self.seat, 0, "【洛神】判定为黑色，获得判定牌", false, card, "", "洛神");
		}
		return used;
	}

	/**
	 * who judges for skill (CardResolver.resolveClaim with other). The judgement card is the one
	 * that enters the discard pile meanwhile; its id, 0 when there is none.
	 */
	private int judge(Player who, String skill, Player other) {
		int[] owners = new int[167];
		for (int i = 1; i <= 166; i++) {
			owners[i] = GameData.heroes[i].owner;
		}
		battle.cache.resolveClaim(who, skill, other);
		int card = 0;
		for (int i = 1; i <= 166; i++) {
			if (owners[i] != -1 && GameData.heroes[i].owner == -1) {
				card = i;
			}
		}
		return card;
	}

	/**
	 * 英魂 target: pick.target and pick.option (1 = the target draws count and discards 1, 2 = it
	 * draws 1 and discards count). A computer seat helps an ally with option 1, or hurts an enemy
	 * with option 2 when count is above 1; the human picks both.
	 */
	public final boolean pickYinghunTarget(Player self, int count, Action pick) {
		pick.reset();
		if (self.seat == 1 && !state.autoPlay) {
			state.yingHunCount = count;
			battle.view.skillName = "英魂";
			battle.promptWithWait("请选择【英魂】的对象");
			if (!state.confirmed || state.pickIndex <= 0 || state.pickIndex == self.seat) {
				return false;
			}
			pick.targetSeat = state.pickIndex;
			pick.target = state.players[state.pickIndex];
			battle.promptDecision("是否令" + pick.target.name + "摸" + count + "张牌再弃1张牌？(否则摸1张牌再弃" + count + "张牌)");
			pick.option = state.confirmed ? 1 : 2;
			return true;
		}
		Player ally = null;
		Player enemy = null;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i == self.seat || p.dead) {
				continue;
			}
			if (battle.cache.canHelp(self, p)) {
				if (ally == null || p.getHandCount() < ally.getHandCount()) {
					ally = p;
				}
			} else if (battle.cache.isEnemy(self, p) && p.totalCardCount() > 0) {
				if (enemy == null || p.totalCardCount() > enemy.totalCardCount()) {
					enemy = p;
				}
			}
		}
		if (ally != null) {
			pick.target = ally;
			pick.option = 1;
		} else if (enemy != null && count > 1) {
			pick.target = enemy;
			pick.option = 2;
		} else {
			return false;
		}
		pick.targetSeat = pick.target.seat;
		return true;
	}

	/**
	 * 突袭 targets: marks the seats that hold hand cards. A computer seat puts the two enemies with
	 * the most hand cards into pick.target and pick.secondTarget.
	 */
	public final boolean pickTuxiTargets(Player self, Action pick) {
		pick.reset();
		state.currentSeat = self.seat;
		int count = 0;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i == self.seat || p.dead) {
				continue;
			}
			if (p.getHandCount() > 0) {
				p.threatLevel = 1;
				count++;
			} else {
				p.threatLevel = -1;
			}
		}
		if (count == 0) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			return true;
		}
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i == self.seat || p.dead || p.getHandCount() == 0 || !battle.cache.isEnemy(self, p)) {
				continue;
			}
			if (pick.target == null || p.getHandCount() > pick.target.getHandCount()) {
				pick.secondTarget = pick.target;
				pick.target = p;
			} else if (pick.secondTarget == null || p.getHandCount() > pick.secondTarget.getHandCount()) {
				pick.secondTarget = p;
			}
		}
		if (pick.target == null) {
			return false;
		}
		pick.targetSeat = pick.target.seat;
		pick.secondSeat = pick.secondTarget != null ? pick.secondTarget.seat : 0;
		return true;
	}

	/** 突袭: self takes one random hand card from pick.target and, if set, pick.secondTarget. */
	public final boolean tuxi(Player self, Action pick) {
		boolean taken = false;
		Player[] from = { pick.target, pick.secondTarget };
		battle.logDetailed(self.seat, 0, "发动技能【突袭】", true, 0, "突袭", "突袭");
		for (int k = 0; k < from.length; k++) {
			Player p = from[k];
			if (p == null || p.seat == self.seat || p.getHandCount() == 0) {
				continue;
			}
			int slot = new Random().nextInt(p.getHandCount()) + 1;
			int id = p.getSlotCard(slot);
			p.loseCard(slot, "被突袭");
			self.addCard(id);
			battle.logDetailed(self.seat, p.seat, "抽取了" + p.name + "的一张手牌", false, self.seat == 1 || p.seat == 1 ? id : 0, "",
					"突袭");
			battle.cache.useCard(self, p, "突袭");
			taken = true;
		}
		battle.cache.pause(1000L);
		return taken;
	}

	/**
	 * 好施: draws 2 extra cards (4 when this is the turn's first bonus draw); with more than 5 hand
	 * cards afterwards, half of them go to the other living seat holding the fewest cards.
	 */
	public final boolean haoshi(Player self) {
		Player receiver = null;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i != self.seat && !p.dead && (receiver == null || p.getHandCount() < receiver.getHandCount()
					|| p.getHandCount() == receiver.getHandCount() && battle.cache.canHelp(self, p))) {
				receiver = p;
			}
		}
		int count = self.drewThisTurn ? 2 : 4;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【好施】？");
			if (!state.confirmed) {
				return false;
			}
		} else if (self.getHandCount() + count > 5 && (receiver == null || !battle.cache.canHelp(self, receiver))) {
			return false;
		}
		self.drewThisTurn = true;
		battle.cache.drawCards(self, count);
		battle.logDetailed(self.seat, 0, "发动技能【好施】，摸起" + count + "张牌", true, 0, "好施", "好施");
		if (self.getHandCount() <= 5 || receiver == null || state.phase != 0) {
			return true;
		}
		int give = self.getHandCount() / 2;
		Player target = receiver;
		ArrayList<Integer> slots = new ArrayList<Integer>();
		if (self.seat == 1 && !state.autoPlay) {
			state.haoShiCount = give;
			battle.view.skillName = "好施给牌";
			battle.promptWithWait("请选择给出的" + give + "张牌和对象(手牌最少的角色)");
			if (state.confirmed && state.selectedCards.size() == give && state.pickIndex > 0
					&& state.players[state.pickIndex].getHandCount() == receiver.getHandCount()) {
				target = state.players[state.pickIndex];
				for (int i = 0; i < give; i++) {
					slots.add((Integer) state.selectedCards.get(i));
				}
			}
		}
		for (int i = 0; i < give; i++) {
			int slot = slots.size() == give ? slots.get(i).intValue() : CardResolver.chooseHandCard(self);
			int id = self.getSlotCard(slot);
			self.loseCard(slot, "好施");
			target.addCard(id);
		}
		battle.logDetailed(self.seat, target.seat, "将" + give + "张手牌交给" + target.name, false, 0, "", "好施");
		return true;
	}

	/**
	 * 再起: in place of the draw, shows one card from the deck per missing hp; each 红桃 heals self
	 * by 1 and is discarded, the others go to the hand. True = the draw is replaced.
	 */
	public final boolean zaiqi(Player self) {
		int lost = self.maxHp - self.hp;
		if (lost <= 0) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【再起】？");
			if (!state.confirmed) {
				return false;
			}
		} else if (lost < 2) {
			return false;
		}
		battle.logDetailed(self.seat, 0, "发动技能【再起】，亮出牌堆顶" + lost + "张牌", true, 0, "再起", "再起");
		for (int k = 0; k < lost && state.phase == 0; k++) {
			int id = battle.cache.drawTile();
			if (id == 0) {
				break;
			}
			if (GameData.heroes[id].suit == "红桃") {
				GameData.heroes[id].owner = -1;
				battle.logCard(self.seat, 0, "亮出红桃牌，回复1点体力", false, id);
				self.heal(self, 1, true);
			} else {
				self.addCard(id);
				battle.logCard(self.seat, 0, "获得", false, id);
			}
		}
		self.drewThisTurn = true;
		return true;
	}

	/**
	 * 崩坏: unless self has the lowest hp of all living seats, it loses 1 hp or 1 max hp (the human
	 * chooses; a computer seat gives up max hp while it is wounded or at 1 hp).
	 */
	public final boolean benghuai(Player self) {
		boolean lowest = true;
		for (int i = 1; i <= 8; i++) {
			if (i != self.seat && !state.players[i].dead && state.players[i].hp < self.hp) {
				lowest = false;
			}
		}
		if (lowest) {
			return false;
		}
		boolean maxHp;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("【崩坏】：是否减1点体力上限？(否则失去1点体力)");
			maxHp = state.confirmed;
		} else {
			maxHp = self.hp < self.maxHp || self.hp <= 1;
		}
		battle.logDetailed(self.seat, 0, "锁定技【崩坏】被触发", true, 0, "", "崩坏");
		if (maxHp) {
			self.loseMaxHp();
		} else {
			battle.cache.attackWithText(self, null, 1, "崩坏");
		}
		return true;
	}

	/**
	 * 放逐: after self was hurt, another seat draws as many cards as it has lost hp and turns over.
	 * A computer seat turns a face-down ally back up, else a face-up enemy that draws the fewest.
	 */
	public final boolean fangzhu(Player self) {
		Player target = null;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【放逐】？");
			if (!state.confirmed) {
				return false;
			}
			battle.view.skillName = "放逐";
			battle.promptWithWait("请选择【放逐】的对象");
			if (!state.confirmed || state.pickIndex <= 0 || state.pickIndex == self.seat) {
				return false;
			}
			target = state.players[state.pickIndex];
		} else {
			for (int i = 1; i <= 8; i++) {
				Player p = state.players[i];
				if (i != self.seat && !p.dead && p.facedDown && battle.cache.canHelp(self, p)) {
					target = p;
				}
			}
			if (target == null) {
				for (int i = 1; i <= 8; i++) {
					Player p = state.players[i];
					if (i != self.seat && !p.dead && !p.facedDown && battle.cache.isEnemy(self, p)
							&& (target == null || p.maxHp - p.hp < target.maxHp - target.hp)) {
						target = p;
					}
				}
			}
			if (target == null) {
				return false;
			}
		}
		int lost = target.maxHp - target.hp;
		battle.logDetailed(self.seat, target.seat, "发动技能【放逐】，" + target.name + "摸" + lost + "张牌并翻面", true, 0, "放逐", "放逐");
		if (lost > 0) {
			battle.cache.drawCards(target, lost);
		}
		target.setFaceDown(!target.facedDown);
		battle.cache.useCard(self, target, "放逐");
		return true;
	}

	/**
	 * 涅槃, while self is dying: self discards every card it has, its chain and face-down state are
	 * reset, it draws 3 cards and comes back to 3 hp. The skill is then gone (once per game).
	 */
	public final boolean niepan(Player self) {
		battle.logDetailed(self.seat, 0, "发动技能【涅槃】", true, 0, "涅槃", "涅槃");
		self.discardRandomCards(self.totalCardCount(), "涅槃");
		discardZones(self, new int[] { 22, 26, 27 }, "涅槃弃牌", "涅槃");
		if (self.cannotAttack) {
			self.resetPickFlag();
		}
		if (self.facedDown) {
			self.setFaceDown(false);
		}
		self.hp = self.maxHp < 3 ? self.maxHp : 3;
		battle.cache.drawCards(self, 3);
		battle.log(self.seat, 0, "体力回复至" + self.hp + "点，摸起3张牌");
		self.removeCardByName("涅槃");
		return true;
	}

	/** Discards the cards in p's zone slots, each logged with text. */
	private void discardZones(Player p, int[] zones, String text, String reason) {
		for (int i = 0; i < zones.length; i++) {
			int id = p.getSlotCard(zones[i]);
			if (id > 0) {
				battle.logCard(p.seat, 0, text, false, id);
				p.loseCard(zones[i], reason);
			}
		}
	}

	/**
	 * 武魂, on self's death: the living seat with the most 梦魇 marks (skillCount) judges; unless
	 * the card is 桃 or 桃园结义 that seat dies. Every mark is then cleared.
	 */
	public final boolean wuhun(Player self) {
		int most = 0;
		for (int i = 1; i <= 8; i++) {
			if (i != self.seat && !state.players[i].dead && state.players[i].skillCount > most) {
				most = state.players[i].skillCount;
			}
		}
		if (most == 0) {
			return false;
		}
		Player target = null;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i != self.seat && !p.dead && p.skillCount == most
					&& (target == null || battle.cache.isEnemy(self, p) && !battle.cache.isEnemy(self, target))) {
				target = p;
			}
		}
		battle.logDetailed(self.seat, target.seat, "发动技能【武魂】，" + target.name + "进行判定", true, 0, "武魂", "武魂");
		int card = judge(target, "武魂", self);
		String name = card > 0 ? GameData.heroes[card].name : "";
		if (name != "桃" && name != "桃园结义" && state.phase == 0) {
			battle.logFlagged(target.seat, 0, "【武魂】判定生效，阵亡！", true);
			target.hp = 0;
			battle.cache.settleDeath(target, null, true);
		}
		for (int i = 1; i <= 8; i++) {
			state.players[i].skillCount = 0;
		}
		return true;
	}

	/**
	 * 修罗: discards a hand card of the same suit as the delayed card in slot (27, 22 or 26), which
	 * is then removed. The human picks the card under "修罗" (shuraSuit limits the choice).
	 */
	public final boolean xiuluo(Player self, int slot) {
		int delayedId = self.getSlotCard(slot);
		String suit = self.suitOfCard(delayedId);
		int handSlot = self.findCard(suit, suit);
		if (handSlot == 0) {
			return false;
		}
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【修罗】弃置" + GameData.heroes[delayedId].name + "？");
			if (!state.confirmed) {
				return false;
			}
			state.shuraSuit = suit;
			battle.view.skillName = "修罗";
			battle.promptWithWait("请弃置一张" + suit + "手牌");
			if (!state.confirmed || self.getSlotCard(state.selectedIndex) == 0) {
				return false;
			}
			handSlot = state.selectedIndex;
		}
		int id = self.getSlotCard(handSlot);
		battle.logDetailed(self.seat, 0, "发动技能【修罗】，弃置" + GameData.heroes[delayedId].name, true, id, "修罗", "修罗");
		self.loseCard(handSlot, "修罗");
		self.loseCard(slot, "修罗");
		return true;
	}

	/** 伪帝: self gains the lord skills the lord holds (its two lord-skill slots). */
	public final boolean weidi(Player self) {
		if (state.leaderSeat == 0 || state.leaderSeat == self.seat) {
			return false;
		}
		Player lord = state.players[state.leaderSeat];
		CardInfo[] lordSkills = { lord.hand, lord.armorSlot };
		boolean learned = false;
		for (int i = 0; i < lordSkills.length; i++) {
			if (lordSkills[i].id > 0 && self.learnSkill(lordSkills[i].id)) {
				battle.logDetailed(self.seat, 0, "锁定技【伪帝】，获得主公技【" + lordSkills[i].name + "】", false, 0, "", "伪帝");
				learned = true;
			}
		}
		return learned;
	}

	/**
	 * 神愤: spends 6 [暴怒] marks; every other seat takes 1 damage, then discards its equipment and
	 * 4 hand cards; self turns over. A computer seat uses it when enemies outnumber its allies.
	 */
	public final boolean shenfen(Player self) {
		if (self.rageMarks < 6) {
			return false;
		}
		if ((self.seat != 1 || state.autoPlay) && !enemiesOutnumber(self, 1)) {
			return false;
		}
		self.rageMarks -= 6;
		self.incrementCardCount("神愤");
		battle.logDetailed(self.seat, 0, "发动技能【神愤】，弃6个[暴怒]标记", true, 0, "神愤", "神愤");
		int seat = self.seat;
		for (int k = 1; k < 8 && state.phase == 0; k++) {
			seat = seat % 8 + 1;
			Player p = state.players[seat];
			if (p.dead) {
				continue;
			}
			battle.cache.attackWithPlan(p, self, 1, hurt("神愤"));
			if (p.dead || state.phase != 0) {
				continue;
			}
			discardZones(p, new int[] { 28, 29, 30, 31 }, "被神愤弃牌", "被神愤");
			int n = p.getHandCount() < 4 ? p.getHandCount() : 4;
			if (n > 0) {
				battle.cache.discardCards(p, n);
			}
		}
		if (!self.dead) {
			self.setFaceDown(!self.facedDown);
			battle.log(self.seat, 0, "将武将牌翻面");
		}
		return true;
	}

	/**
	 * 涉猎: in place of the draw, shows the top 5 cards and takes one of each suit (the human picks
	 * them under "涉猎": revealedCards, read back from takenCards); the rest are discarded.
	 */
	public final boolean shelie(Player self) {
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【涉猎】？");
			if (!state.confirmed) {
				return false;
			}
		}
		ArrayList<Integer> shown = showTop(5);
		if (shown.size() == 0) {
			return false;
		}
		battle.logBatch(self.seat, 0, "发动技能【涉猎】，亮出牌堆顶" + shown.size() + "张牌", shown, "涉猎", "涉猎");
		ArrayList<Integer> taken = new ArrayList<Integer>();
		ArrayList<String> suits = new ArrayList<String>();
		if (self.seat == 1 && !state.autoPlay) {
			state.revealedCards.clear();
			state.revealedCards.addAll(shown);
			state.takenCards.clear();
			battle.view.skillName = "涉猎";
			battle.promptWithWait("请选择每种花色各一张牌");
			if (state.confirmed) {
				for (int i = 0; i < state.takenCards.size(); i++) {
					Integer id = (Integer) state.takenCards.get(i);
					String suit = GameData.heroes[id.intValue()].suit;
					if (shown.contains(id) && !taken.contains(id) && !suits.contains(suit)) {
						taken.add(id);
						suits.add(suit);
					}
				}
			}
			state.revealedCards.clear();
		}
		if (taken.size() == 0) {
			for (int i = 0; i < shown.size(); i++) {
				String suit = GameData.heroes[shown.get(i).intValue()].suit;
				if (!suits.contains(suit)) {
					taken.add(shown.get(i));
					suits.add(suit);
				}
			}
		}
		for (int i = 0; i < shown.size(); i++) {
			int id = shown.get(i).intValue();
			if (taken.contains(shown.get(i))) {
				self.addCard(id);
			} else {
				GameData.heroes[id].owner = -1;
			}
		}
		battle.log(self.seat, 0, "获得了" + taken.size() + "张牌");
		self.drewThisTurn = true;
		return true;
	}

	/**
	 * 狂风, at the end of the turn: spends one 【星】 (handIndices) to mark a seat, whose fire damage
	 * grows by 1 until self's next turn (attackBonus2 holds self's seat). The human picks the star
	 * and the seat (candidateOwners, selectedRoles); a computer seat marks the weakest enemy.
	 */
	public final boolean kuangfeng(Player self) {
		if (self.handIndices.size() == 0) {
			return false;
		}
		Player target = null;
		int star = 0;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【狂风】？");
			if (!state.confirmed) {
				return false;
			}
			if (!askStarsAndSeats(self, "狂风", "请选择【狂风】的【星】和对象")) {
				return false;
			}
			for (int i = 0; i < state.selectedRoles.size(); i++) {
				if (((Integer) state.selectedRoles.get(i)).intValue() > 0) {
					target = state.players[i + 1];
				}
			}
			for (int i = state.candidateOwners.size() - 1; i >= 0; i--) {
				if (((Integer) state.candidateOwners.get(i)).intValue() > 0) {
					star = i;
				}
			}
			if (target == null || target.dead) {
				return false;
			}
		} else {
			for (int i = 1; i <= 8; i++) {
				Player p = state.players[i];
				if (i != self.seat && !p.dead && battle.cache.isEnemy(self, p) && (target == null || p.hp < target.hp)) {
					target = p;
				}
			}
			if (target == null) {
				return false;
			}
		}
		int id = ((Integer) self.handIndices.remove(star)).intValue();
		GameData.heroes[id].owner = -1;
		target.attackBonus2 = self.seat;
		battle.logDetailed(self.seat, target.seat, "发动技能【狂风】，" + target.name + "受到的火焰伤害+1", true, id, "狂风", "狂风");
		return true;
	}

	/**
	 * 大雾, at the end of the turn: spends one 【星】 per marked seat; a marked seat takes only
	 * thunder damage until self's next turn (defenseBonus holds self's seat). A computer seat
	 * marks itself and its helpable seats at 2 hp or less.
	 */
	public final boolean dawu(Player self) {
		int stars = self.handIndices.size();
		if (stars == 0) {
			return false;
		}
		ArrayList<Player> marked = new ArrayList<Player>();
		ArrayList<Integer> spent = new ArrayList<Integer>();
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【大雾】？");
			if (!state.confirmed) {
				return false;
			}
			if (!askStarsAndSeats(self, "大雾", "请选择【大雾】的【星】和对象")) {
				return false;
			}
			for (int i = 0; i < state.selectedRoles.size(); i++) {
				if (((Integer) state.selectedRoles.get(i)).intValue() > 0 && !state.players[i + 1].dead) {
					marked.add(state.players[i + 1]);
				}
			}
			for (int i = state.candidateOwners.size() - 1; i >= 0; i--) {
				if (((Integer) state.candidateOwners.get(i)).intValue() > 0) {
					spent.add(Integer.valueOf(i));
				}
			}
			if (marked.size() == 0 || marked.size() != spent.size()) {
				return false;
			}
		} else {
			for (int i = 1; i <= 8 && marked.size() < stars; i++) {
				Player p = state.players[i];
				if (!p.dead && p.hp <= 2 && (i == self.seat || battle.cache.canHelp(self, p))) {
					marked.add(p);
				}
			}
			for (int i = marked.size() - 1; i >= 0; i--) {
				spent.add(Integer.valueOf(i));
			}
			if (marked.size() == 0) {
				return false;
			}
		}
		// spent runs from the highest star position down, so each removal keeps the rest in place.
		for (int i = 0; i < spent.size(); i++) {
			int id = ((Integer) self.handIndices.remove(spent.get(i).intValue())).intValue();
			GameData.heroes[id].owner = -1;
			battle.logCard(self.seat, 0, "弃置一张【星】", false, id);
		}
		for (int i = 0; i < marked.size(); i++) {
			Player p = marked.get(i);
			p.defenseBonus = self.seat;
			battle.logDetailed(self.seat, p.seat, "发动技能【大雾】，" + p.name + "只会受到雷电伤害", true, 0, "大雾", "大雾");
		}
		return true;
	}

	/**
	 * Asks the human under skill for 【星】 and seats: the stars are offered in candidates, and
	 * candidateOwners (one flag per star) and selectedRoles (one per seat) start at 0 and come back
	 * marked. True when confirmed.
	 */
	private boolean askStarsAndSeats(Player self, String skill, String text) {
		state.selectedRoles.clear();
		for (int i = 0; i < 8; i++) {
			state.selectedRoles.add(Integer.valueOf(0));
		}
		state.candidates.clear();
		state.candidates.addAll(self.handIndices);
		state.candidateOwners.clear();
		for (int i = 0; i < self.handIndices.size(); i++) {
			state.candidateOwners.add(Integer.valueOf(0));
		}
		battle.view.skillName = skill;
		battle.promptWithWait(text);
		return state.confirmed;
	}

	/**
	 * 琴音, after discarding 2 or more cards: every living seat recovers 1 hp, or every one loses 1
	 * hp. A computer seat counts the wounded seats it helps against its enemies for each choice.
	 */
	public final boolean qinyin(Player self) {
		int healScore = 0;
		int loseScore = 0;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (p.dead) {
				continue;
			}
			int side = i == self.seat || battle.cache.canHelp(self, p) ? 1 : battle.cache.isEnemy(self, p) ? -1 : 0;
			if (p.hp < p.maxHp) {
				healScore += side;
			}
			loseScore -= side;
		}
		boolean heal;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【琴音】？");
			if (!state.confirmed) {
				return false;
			}
			battle.promptDecision("是否令所有角色回复1点体力？(否则所有角色失去1点体力)");
			heal = state.confirmed;
		} else {
			if (healScore <= 0 && loseScore <= 0) {
				return false;
			}
			heal = healScore >= loseScore;
		}
		battle.logDetailed(self.seat, 0, "发动技能【琴音】，所有角色" + (heal ? "回复" : "失去") + "1点体力", true, 0, "琴音", "琴音");
		int seat = self.seat;
		for (int k = 0; k < 8 && state.phase == 0; k++) {
			Player p = state.players[seat];
			if (!p.dead) {
				if (heal) {
					p.heal(self, 1, true);
				} else {
					battle.cache.attackWithText(p, null, 1, "琴音");
				}
			}
			seat = seat % 8 + 1;
		}
		return true;
	}

	/**
	 * 笔伐, at the end of the turn: a hand card is put face down beside another seat (drawBonus,
	 * with self's seat in healStacks); TurnFlow resolves it at that seat's turn. A computer seat
	 * picks the enemy with the fewest hand cards.
	 */
	public final boolean bifa(Player self) {
		if (self.getHandCount() == 0) {
			return false;
		}
		Player target = null;
		int slot;
		if (self.seat == 1 && !state.autoPlay) {
			battle.promptDecision("是否发动【笔伐】？");
			if (!state.confirmed) {
				return false;
			}
			state.currentSeat = self.seat;
			for (int i = 1; i <= 8; i++) {
				if (i != self.seat && !state.players[i].dead) {
					state.players[i].threatLevel = state.players[i].drawBonus == 0 ? 1 : -1;
				}
			}
			battle.view.skillName = "笔伐";
			battle.promptWithWait("请选择【笔伐】的手牌和对象");
			if (!state.confirmed || state.pickIndex <= 0 || state.pickIndex == self.seat
					|| self.getSlotCard(state.selectedIndex) == 0) {
				return false;
			}
			target = state.players[state.pickIndex];
			slot = state.selectedIndex;
		} else {
			for (int i = 1; i <= 8; i++) {
				Player p = state.players[i];
				if (i != self.seat && !p.dead && p.drawBonus == 0 && battle.cache.isEnemy(self, p)
						&& (target == null || p.getHandCount() < target.getHandCount())) {
					target = p;
				}
			}
			if (target == null) {
				return false;
			}
			slot = CardResolver.chooseHandCard(self);
		}
		int id = self.getSlotCard(slot);
		self.loseCard(slot, "笔伐");
		GameData.heroes[id].owner = -9;
		target.drawBonus = id;
		target.healStacks = self.seat;
		battle.logDetailed(self.seat, target.seat, "对" + target.name + "发动技能【笔伐】，将一张手牌扣置于其武将牌旁", true, self.seat == 1 ? id : 0,
				"笔伐", "笔伐");
		return true;
	}

	/** 克构: when self used no 杀 this turn, its discard phase is skipped. */
	public final boolean kegou(Player self) {
		if (self.bonus > 0) {
			return false;
		}
		battle.logDetailed(self.seat, 0, "发动技能【克构】，跳过弃牌阶段", true, 0, "克构", "克构");
		return true;
	}

	/**
	 * 天香 for a computer seat: the enemy with the lowest hp takes the damage dealer meant for
	 * source (and then draws its lost hp); writes pick.target and pick.targetSeat.
	 */
	public final boolean pickRedirectTarget(Player source, Player dealer, int amount, int cardSlot, Action pick) {
		Player best = null;
		for (int i = 1; i <= 8; i++) {
			Player p = state.players[i];
			if (i != source.seat && !p.dead && battle.cache.isEnemy(source, p) && (best == null || p.hp < best.hp)) {
				best = p;
			}
		}
		if (best == null) {
			return false;
		}
		pick.target = best;
		pick.targetSeat = best.seat;
		return true;
	}

	/** The damage plan of a skill: the skill is its reason and its skill name. */
	private static Action hurt(String skill) {
		Action hit = new Action();
		hit.reason = skill;
		hit.skillName = skill;
		return hit;
	}

	/** Whether player may still use a 杀 this turn (the first one, or an extra one). */
	public final boolean canUse(Player player) {
		return player.canBeSaved() || player.hasAttackTarget();
	}
}
