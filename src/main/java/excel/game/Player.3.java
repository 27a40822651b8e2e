/*
 * Holds one seat's game state (health, equipment and delayed-card slots, marks, flags) and the
 * decisions that seat makes when choosing targets or using skills. The choosers share the
 * GameState held in state: they set state.currentSeat, mark every living seat's targetMark as 1
 * (eligible) or -1 (not eligible), and write the pick into the caller's Action. Seat 1 without
 * autoPlay is the human, who is either prompted through the GameFlow controller or returned true
 * with no pick so the view can use the marks. Other seats decide through controller.cache scoring.
 * activateSkill sends a skill name either to a Match helper in context or to inline handling.
 */
package excel.game;

import android.graphics.Bitmap;

import excel.ui.ExcelSGS;

import java.util.ArrayList;
import java.util.Random;

public final class Player
{
	public int       maxHp;		//最大体力
	public int       hp;		//体力
	public boolean   fixed;
	public boolean   locked;
	public int       level;
	public boolean   facedDown;	//武将牌背面朝上
	public boolean   silenced;
	public boolean   dead;
	public boolean   attackUsed;
	public int       delayedSlot26;
	public int       delayedSlot27;
	public boolean   canAct;
	public int       targetIndex;
	public int       rageMarks;		//[暴怒]标记
	public int       delayedSlot22;
	public int       weaponSlot;		//武器
	public int       armorSlot;			//防具
	public int       defenseHorseSlot;	//防御马
	public int       attackHorseSlot;	//攻击马
	public int       enduranceCount;	//[忍]标记
	public boolean   extraDrawUsed;
	/**
	 * Written by chooseEquipTarget, findSkillTarget and chooseAttackTarget for every living seat
	 * they scan, so the view can tell selectable seats apart.
	 */
	public int       targetMark;	//1=可选目标 -1=不可选
	public int       chosenCard;
	public int       wineMark;
	public int       currentSeat;
	public String    heroName;
	public String    faction;
	public String    gender;
	public String    alias;
	public String    activeName;
	public String    cardKind;
	public String    name;		//姓名
	public String    tag;
	public int       stage;
	public int       cardCount;
	public Bitmap    avatar;
	public Bitmap    frame;
	/**
	 * Dereferenced by bindCompute and several activateSkill branches, so it must be assigned
	 * before those run.
	 */
	Match context = null;
	/**
	 * Holds GameData.cards indices; activateSkill adds entries only while the list has fewer than
	 * 9, and the first 2 entries change whether the human is asked.
	 */
	public ArrayList powerCards = new ArrayList<>();	//【权】
	public boolean skippedPhase = false;
	/**
	 * Seat 1 is treated as the human player wherever state.autoPlay is false.
	 */
	public int       seat;		//座位(1~8)
	/**
	 * controller, state and ui are read without null checks by every method below, so they must be
	 * set before any chooser runs.
	 */
	GameFlow  controller;
	GameState state;
	ExcelSGS ui;
//==============================================【选择装备】=================================================
	public final boolean chooseEquipTarget(int card, Action rlt)
	{
		boolean found = false;
		// card is passed through getSlotCard, and the result is used as the index into
		// GameData.cards to read the card's kind and name.
		int slot = getSlotCard(card);
		String kind = GameData.cards[slot].kind;
		String cardName = GameData.cards[slot].name;
		rlt.reset();
		state.currentSeat = this.seat;
		// bestScore is the running score and never decreases. bestAlly is reassigned on every
		// helpable candidate, so it ends as the last helpable seat in scan order, not the
		// best-scoring one.
		int bestScore = 0, bestAlly = 0, candidates = 0;
		for (int i = 1; i <= 8; i++)
		{
			if (i != this.seat && !state.players[i].dead)
			{
				// A seat is eligible only when the slot matching the card's kind is empty. An
				// occupied slot, or a kind outside the four compared literals, gives -1.
				if (kind == "\u6b66\u5668" && state.players[i].weaponSlot == 0
				 || kind == "\u9632\u5177" && state.players[i].armorSlot == 0
				 || kind == "\u653b\u51fb\u9a6c" && state.players[i].attackHorseSlot == 0
				 || kind == "\u9632\u5fa1\u9a6c" && state.players[i].defenseHorseSlot == 0)
				{
					state.players[i].targetMark = 1;		// 可装备
					int score;
					if (controller.cache.canHelp(this, state.players[i]))
					{
						if (kind != "\u6b66\u5668" && kind != "\u653b\u51fb\u9a6c")
						{
							state.players[i].getHandCount();
							int hpBefore = state.players[i].hp;
							state.players[i].canTriggerSkill("\u67ad\u59ec");
							int hpAfter = state.players[i].hp;
							int targetMaxHp = state.players[i].maxHp;
							state.players[i].canTriggerSkill("\u516b\u9635");
							state.players[i].canTriggerSkill("\u4ec1\u738b");
							state.players[i].canTriggerSkill("\u955c\u94e0");
							state.players[i].canTriggerSkill("\u85e4\u7532");
							score = bestScore;
						}
						else
						{
							// The score starts at the target's hand count. One skill adds 2, and
							// two other conditions reset it to 0. The result is then raised to
							// bestScore, so a hand of 3 plus the skill gives 5, but a later 0
							// stays at 5.
							score = state.players[i].getHandCount();
							if (state.players[i].canTriggerSkill("\u67ad\u59ec")) score += 2;
							if (state.players[i].canTriggerSkill("\u56de\u67aa"))
								score = 0;
							if (state.players[i].canTriggerSkill("\u5486\u54ee") && cardName == "\u8bf8\u845b\u8fde\u5f29")
								score = 0;
							if (score <= bestScore)
								score = bestScore;
						}
						bestAlly = i;
					}
					else
						score = bestScore;
					// Counts every seat that could take the card, ally or not. This is why a human
					// can still get true when no ally exists.
					candidates++;    // 每个能装的人都是候选目标
					bestScore = score;
				}
				else
					state.players[i].targetMark = -1;
			}
		}
		// With no candidates, the method returns false and rlt stays reset. The human gets true
		// without a target, while the AI needs a helpable seat.
		if (candidates != 0)
		{
			// 人类玩家自行选择
			if (this.seat == 1 && !state.autoPlay)
				found = true;
			else if (bestAlly > 0) // 电脑装备到最佳友军
			{
				rlt.targetSeat = bestAlly;
				rlt.target = state.players[bestAlly];
				found = true;
			}
		}
		return found;
	}

	public final boolean bindCompute(Action rlt)
	{
		// Returns false without touching rlt when the skill is not available; otherwise
		// Match.findAllianceTargets fills rlt and decides the result.
		return !canTriggerSkill("\u7f14\u76df") ? false : context.findAllianceTargets(this, rlt);
	}

	// 为从who处移走的牌寻找接收者；area为牌的区域类型
	public final boolean findSkillTarget(Player who, int area, Action rlt)
	{
		boolean found = false;
		// Used only for area 27, where an enemy holding the active seat forces takeFrom to true.
		int activeSeat = controller.cache.findActiveSeat();
		boolean takeFrom;
		boolean toAlly;
		// Areas 22, 26 and 27 match the delayedSlot fields. Areas 28 to 31 are weapon, armor,
		// defense horse and attack horse, as the receiver switch below shows. takeFrom decides
		// whether moving the card away from who is worthwhile; toAlly decides whether the receiver
		// should be helpable or an enemy.
		switch (area)
		{
		case 22:
		case 26:
		case 27:
			takeFrom = controller.cache.canHelp(this, who);
			if (area == 27)
			{
				if (who.canTriggerSkill("\u5929\u5992")) takeFrom = false;
				if (activeSeat > 0 && controller.cache.isEnemy(this, state.players[activeSeat]))
					takeFrom = true;
			}
			toAlly = false;
			break;
		case 28:
		case 29:
		case 30:
		case 31:
			// Taking equipment is worthwhile from a helpable owner who has the skill, or from an
			// enemy owner who lacks it.
			takeFrom = controller.cache.canHelp(this, who) && who.canTriggerSkill("\u67ad\u59ec")
					? true
					: controller.cache.isEnemy(this, who) && !who.canTriggerSkill("\u67ad\u59ec");
			// Armor on an injured owner overrides the rule above: an ally's armor is taken and an
			// enemy's is left. When the owner is both helpable and an enemy, the enemy check runs
			// last and wins.
			if (area == 29 && who.armorNameOf(who) == "\u767d\u94f6\u72ee\u5b50" && who.hp < who.maxHp)
			{
				if (controller.cache.canHelp(this, who)) takeFrom = true;
				if (controller.cache.isEnemy(this, who)) takeFrom = false;
			}
			toAlly = true;
			break;
		default:
			// An unknown area returns false before rlt is reset or any targetMark is written.
			return found;
		}
		state.currentSeat = this.seat;
		rlt.reset();
		int vote = 999, list = 0, playerId = 0;
		// Walks the ring starting after who and stops on reaching who, so who is never a receiver.
		// For who.seat 6 the order is 7, 8, 1, 2, 3, 4, 5.
		int deck = who.seat + 1;// 寻找合适目标
		if (deck > 8) deck = 1;
		while (deck != who.seat)
		{
			if (!state.players[deck].dead)
			{
				boolean canUse;
				Player curTarget = state.players[deck];
				// Reads the suit of the card in who's area; only the delayed-slot cases use it.
				String szSuit = suitOfCard(who.getSlotCard(area));
				switch (area)
				{
				case 22:
					// A delayed card needs the receiver's matching slot to be empty. A receiver
					// with the named skill also refuses cards of the two compared suits.
					if (curTarget.delayedSlot22 == 0)
						canUse = !(curTarget.canTriggerSkill("\u5e37\u5e55") && (szSuit == "\u6885\u82b1" || szSuit == "\u9ed1\u6843"));
					else canUse = false;
					break;
				case 26:
					if (curTarget.delayedSlot26 == 0 && !curTarget.canTriggerSkill("\u8c26\u900a"))
						canUse = !(curTarget.canTriggerSkill("\u5e37\u5e55") && (szSuit == "\u6885\u82b1" || szSuit == "\u9ed1\u6843"));
					else canUse = false;
					break;
				case 27:
					if (curTarget.delayedSlot27 == 0)
						canUse = !(curTarget.canTriggerSkill("\u5e37\u5e55") && (szSuit == "\u6885\u82b1" || szSuit == "\u9ed1\u6843"));
					else canUse = false;
					break;
				case 28:
					canUse = curTarget.weaponSlot == 0;
					break;
				case 29:
					canUse = curTarget.armorSlot == 0;
					break;
				case 30:
					canUse = curTarget.defenseHorseSlot == 0;
					break;
				case 31:
					canUse = curTarget.attackHorseSlot == 0;
					break;
				default:
					canUse = false;
					break;
				}
				if (canUse)
				{
					list++;
					state.players[deck].targetMark = 1;
					// The lowest getPower among receivers of the wanted alignment wins. Because
					// vote starts at 999, the first qualifying seat is always taken.
					int score = state.players[deck].getPower();
					if (!toAlly)
					{
						if (controller.cache.isEnemy(this, state.players[deck]) && score < vote)
						{
							vote = score;
							playerId = deck;
						}
					}
					else if (controller.cache.canHelp(this, state.players[deck]) && score < vote)
					{
						vote = score;
						playerId = deck;
					}
				}
				else
					state.players[deck].targetMark = -1;
			}
			deck++;
			if (deck > 8) deck = 1;
		}
		boolean hasTarget;
		// list counts eligible receivers of any alignment, while playerId needs one of the wanted
		// side.
		if (list == 0) hasTarget = false;
		else if (seat == 1 && !state.autoPlay)
			hasTarget = true;
		else if (playerId == 0) hasTarget = false;
		else
		{
			// rlt records who the card is taken from (target), who receives it (second) and the
			// area as cardType.
			rlt.targetSeat = who.seat;
			rlt.target = who;
			rlt.secondSeat = playerId;
			rlt.secondTarget = state.players[playerId];
			rlt.cardType = area;
			hasTarget = true;
		}
		if (hasTarget)
			found = seat == 1 && !state.autoPlay ? true : takeFrom;
		return found;
	}

	public final boolean heal(Player source, int count, boolean showLog)
	{
		boolean found = true;
		// At full health nothing runs and false is returned. Otherwise hp is clamped, so hp 2,
		// maxHp 4, count 3 gives 4.
		if (hp < maxHp)
		{
			hp += count;
			if (hp > maxHp) hp = maxHp;
			if (showLog)
				controller.logWithFlag(name + "\u56de\u590d1\u70b9\u4f53\u529b", true);
			// The source's skill is played only when another seat caused the healing.
			if (source != null && source.seat != seat)
				playSkill("\u6069\u6028", source, count);
			if (canTriggerSkill("\u4e0d\u5c48"))
				discardSurplusCard();
			// Both triggers run after the new hp is set, so they see the healed value.
			triggerSkill("\u4f24\u901d");
			triggerSkill("\u6301\u91cd");
		}
		else found = false;
		return found;
	}

	public final boolean chooseAttackTarget(Player source, Action rlt)
	{
		boolean done;
		// Every scored seat has a score below 998, so any reachable enemy replaces it.
		int vote = 998;
		ArrayList list = new ArrayList<>();		// 能被杀的
		state.currentSeat = this.seat;
		for (int i = 1; i <= 8; i++)
			if (!state.players[i].dead && i != source.seat)
			{
				// Reachable seats are all added to the list whatever their side; only enemies
				// compete for rlt.targetSeat, and a lower rankAgainst score wins.
				if (controller.cache.canReach(source, state.players[i], "\u6740"))
				{
					state.players[i].targetMark = 1; list.add(Integer.valueOf(i));				// 可杀
					if (!controller.cache.isEnemy(this, state.players[i])) continue;// 只杀敌人
					int score = controller.cache.rankAgainst(source, state.players[i], "\u6740");
					if (score >= vote) continue;
					vote = score; rlt.targetSeat = i;
				}
				else state.players[i].targetMark = -1;
			}
		if (list.size() == 0) done = false;
		else
		{
			if (this.seat == 1 && !state.autoPlay)
			{
				controller.view.promptTitle = "\u660e\u7b56\u6740";
				controller.promptWithWait("\u8bf7\u9009\u62e9\u660e\u7b56\u6740\u7684\u89d2\u8272");
				if (state.confirmed) rlt.targetSeat = state.chosenTarget;
			}
			// rlt is not reset here, so the random fallback runs only if targetSeat is 0 on entry
			// and no enemy scored or the human made no pick. It draws from every reachable seat,
			// allies included.
			if (rlt.targetSeat == 0)
				rlt.targetSeat = (Integer) list.get(new Random().nextInt(list.size()));
			rlt.target = state.players[rlt.targetSeat];
			done = true;
		}
		return done;
	}

	public final boolean bindWith(Player target, Player other)
	{
		boolean done = false;
		if (canTriggerSkill("\u7f14\u76df"))
		{
			Match ctx = context;
			int total = getTotalCard();
			// The cost is the absolute difference of the two hand counts: hands of 5 and 2 need 3
			// cards from this player's total.
			int count = target.getHandCount() - other.getHandCount();
			if (count < 0)
				count = 0 - count;
			if (total >= count)
			{
				ctx.controller.view.statusText = "\u7f14\u76df(" + count + "\u5f20\u724c)=>" + target.name + " \u548c " + other.name;
				done = true;
			}
			else ctx.controller.view.statusText = "\u7f14\u76df(" + count + "\u5f20\u724c)=>" + target.name + " \u548c " + other.name
					+ " \u4e0d\u53ef\uff01\u724c\u4e0d\u591f";
		}
		return done;
	}

	public final boolean activateSkill(String szSkill, int index)
	{
		boolean found;
		// An unavailable skill returns false before anything is logged to actionLog.
		if (!canTriggerSkill(szSkill))
			found = false;
		else
		{
			state.actionLog.add("\u53d1\u52a8\u6280\u80fd" + szSkill);
			if (szSkill == "\u65b0\u751f")
				found = context.newbornDraw(this, index);
			else if (szSkill == "\u795e\u901f")
			{
				Match ctx = context;
				if (ctx.state.debugMode)
				{
					String msg = "\u53d1\u52a8\u795e\u901f" + index;
				}
				Action rslt = new Action();
				int target = 0;
				// Once attackUsed is set, this skill fails for both indices.
				if (attackUsed)
					found = false;
				else
				{
					if (seat == 1 && !ctx.state.autoPlay)
					{
						if (index == 1)
						{
							ctx.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u795e\u901f1\u3011\uff1f");
							if (!ctx.state.confirmed)
								return false;
						}
						else
						{
							ctx.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u795e\u901f2\u3011\uff1f");
							if (!ctx.state.confirmed)
								return false;
						}
					}
					// swiftTarget fills rslt for the AI. When it finds no target, the skill fails
					// before any card is spent.
					if (!ctx.swiftTarget(this, index, rslt))
					{
						if (seat == 1 && !ctx.state.autoPlay)
							ctx.controller.view.statusText = "\u6ca1\u6709\u795e\u901f\u5bf9\u8c61\uff01";
						found = false;
					}
					else
					{
						Player who;
						int card;
						// 人类玩家选择目标
						if (seat == 1 && !ctx.state.autoPlay)
						{
							if (index == 1)
							{
								ctx.controller.view.promptTitle = "\u795e\u901f1";
								ctx.controller.promptWithWait("\u8bf7\u9009\u62e9\u795e\u901f\u6740\u7684\u5bf9\u8c61\uff01");
								if (!ctx.state.confirmed)
									return false;
								who = ctx.state.players[ctx.state.chosenTarget];
								card = 0;
							}
							else
							{
								ctx.controller.resetPrompt();
								ctx.controller.view.promptTitle = "\u795e\u901f2";
								ctx.controller.promptWithWait("\u8bf7\u9009\u795e\u901f\u6740\u7684\u88c5\u5907\u724c\u548c\u5bf9\u8c61");
								if (!ctx.state.confirmed)
									return false;
								card = ctx.state.chosenCard;
								// For index 2 the chosen hand position becomes a card index. That
								// index goes to logDetail, while loseCard later removes the
								// position.
								target = getSlotCard(card);
								who = ctx.state.players[ctx.state.chosenTarget];
							}
						}
						else
						{
							who = rslt.target;
							if (index == 2)
							{
								// The AI gives up the first candidate that swiftTarget listed.
								card = (Integer) rslt.candidates.get(0);	// 电脑从候选集取要弃的装备牌
								target = getSlotCard(card);
							}
							else
								card = 0;
						}
						if (index == 1)
						{
							ctx.controller.log(seat, 0, "\u53d1\u52a8\u3010\u795e\u901f\u3011\u6280\u80fd\uff0c\u8df3\u8fc7\u6478\u724c\u9636\u6bb5");
							ctx.controller.logDetail(seat, who.seat, "\u6740\u3010\u795e\u901f\u3011" + who.name,
									true, 0, "\u795e\u901f", "\u795e\u901f");
						}
						else
						{
							ctx.controller.log(seat, 0, "\u53d1\u52a8\u3010\u795e\u901f\u3011\u6280\u80fd\uff0c\u8df3\u8fc7\u51fa\u724c\u9636\u6bb5");
							ctx.controller.logDetail(seat, who.seat, "\u6740\u3010\u795e\u901f\u3011" + who.name,
									true, target, "\u795e\u901f", "\u795e\u901f");
							loseCard(card, "\u795e\u901f");
						}
						// rslt is reset and reused as the attack action, so chooseAttackPair sees
						// only kind, label and target.
						skippedPhase = true;
						rslt.reset();
						rslt.kind = "\u795e\u901f"; rslt.label = "\u6740";
						rslt.target = who;
						ctx.controller.skills.chooseAttackPair(this, rslt);
						ctx.controller.skills.triggerProvoke(who, this, rslt);
						found = true;
					}
				}
			}
			else if (szSkill == "\u9057\u8ba1")
				found = context.legacyDraw(this, index);
			else if (szSkill == "\u8282\u547d")
				found = context.lifeExchange(this, index);
			else if (szSkill == "\u5929\u5992")
			{
				Match ctx = context;
				// index is a card index added straight to this player's cards.
				this.addCard(index);
				ctx.controller.logDetail(this.seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u5929\u5992\u3011\uff0c\u83b7\u5f97\u5224\u5b9a\u724c", true, 0, "", "\u5929\u5992");
				found = true;
			}
			else if (szSkill == "\u4e0d\u5c48")
				found = context.unyielding(this, index);
			else if (szSkill == "\u5de7\u53d8")
				found = context.clever(this, index);
			else if (szSkill == "\u4ec1\u5fb7" && index == 2)
				found = context.benevolence(this);
			else if (szSkill == "\u5eb8\u8086")
			{
				Match ctx = context;
				// The number of factions sets both the draw count and the discard count.
				int cards = ctx.controller.cache.countFactions();
				int count = getTotalCard();
				if (index == 0)
				{
					if (!extraDrawUsed)
					{
						// The bonus 2 cards come only on the first draw, because extraDrawUsed is
						// never cleared here. With 3 factions that draw takes 5 cards, and later
						// draws take 3.
						extraDrawUsed = true;
						cards += 2;
					}
					ctx.controller.cache.drawCards(this, cards);
					ctx.controller.logDetail(seat, 0, "\u6280\u80fd\u3010\u5eb8\u8086\u3011\u88ab\u89e6\u53d1\uff0c\u6478\u8d77" + cards
							+ "\u5f20\u724c", true, 0, "", "\u5eb8\u8086");
				}
				else
				{
					// Discards are capped by the cards held: 3 factions with 2 cards means 2 are
					// discarded at random and no prompt is shown.
					int disCards = count < cards ? count : cards; // 手牌和装备牌都算
					boolean done = false;
					if (count > disCards && this.seat == 1 && !ctx.state.autoPlay)
					{
						ctx.controller.view.promptTitle = "\u5eb8\u8086\u5f03\u724c";
						ctx.controller.promptWithWait("\u5eb8\u8086\u5f03\u724c:\u9700\u5f03" + cards
								+ "\u5f20\u724c(\u624b\u724c\u6216\u88c5\u5907)");
						if (ctx.state.confirmed)
						{
							ctx.controller.logDetail(seat, 0, "\u6280\u80fd\u3010\u5eb8\u8086\u3011\u88ab\u89e6\u53d1\uff0c\u5f03\u6389" + cards
									+ "\u5f20\u724c", false, 0, "", "\u5eb8\u8086");
							// Recurses with a different skill name, which canTriggerSkill must
							// accept for the human's chosen card to be handled.
							activateSkill("\u5eb8\u8086\u5f03\u724c", ctx.state.pendingCard);
							done = true;
						}
					}
					if (!done)
					{
						ctx.controller.logDetail(seat, 0, "\u6280\u80fd\u3010\u5eb8\u8086\u3011\u88ab\u89e6\u53d1\uff0c\u5f03\u6389" + disCards
								+ "\u5f20\u724c", false, 0, "", "\u5eb8\u8086");
						discardRandomCards(disCards, "\u5eb8\u8086\u5f03\u724c");
					}
				}
				found = true;
			}
			else if (szSkill == "\u72c2\u66b4")
			{
				Match ctx = context;
				// index is the number of marks added, not a card.
				rageMarks += index;
				ctx.controller.logDetail(seat, 0, "\u6280\u80fd\u3010\u72c2\u66b4\u3011\u88ab\u89e6\u53d1\uff0c\u83b7\u5f97" + index
						+ "\u4e2a[\u66b4\u6012]\u6807\u8bb0", true, 0, "", "\u72c2\u66b4");
				found = true;
			}
			else if (szSkill == "\u5fcd\u6212")
			{
				Match ctx = context;
				this.enduranceCount += index;
				ctx.controller.logDetail(seat, 0, "\u6280\u80fd\u3010\u5fcd\u6212\u3011\u88ab\u89e6\u53d1\uff01\u83b7\u5f97" + index
						+ "\u4e2a[\u5fcd]\u6807\u8bb0", true, 0, "", "\u5fcd\u6212");
				found = true;
			}
			else if (szSkill == "\u4e03\u661f")
			{
				found = context.sevenStars(this, index);
			}
			else if (szSkill == "\u9152\u8bd7")
			{
				Match ctx = context;
				// A nonzero ui.blockedFlag blocks this skill only for seat 1.
				if (seat == 1 && ctx.ui.blockedFlag != 0)
					found = false;
				else
				{
					// Index 1 drinks and turns the card face down, 2 turns it face down, and 3
					// asks the human and turns it face up. Any other index returns false.
					switch (index)
					{
					case 1:
						this.wineMark = 1;
						this.facedDown = true;
						ctx.controller.logDetail(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u9152\u8bd7\u3011(\u559d\u9152)\uff0c\u5c06\u6b66\u5c06\u724c\u7ffb\u9762\uff0c\u80cc\u9762\u671d\u4e0a",
								true, 0, "", "\u9152\u8bd7");
						break;
					case 2:
						this.facedDown = true;
						ctx.controller.logDetail(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u9152\u8bd7\u3011(\u6551\u547d)\uff0c\u5c06\u6b66\u5c06\u724c\u7ffb\u9762\uff0c\u80cc\u9762\u671d\u4e0a",
								true, 0, "", "\u9152\u8bd7");
						break;
					case 3:
						if (seat == 1 && !ctx.state.autoPlay)
						{
							ctx.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u9152\u8bd7\u3011(\u53d7\u4f24\u7ffb\u9762)\uff1f");
							if (!ctx.state.confirmed)
								return false;
						}
						this.facedDown = false;
						ctx.controller.logDetail(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u9152\u8bd7\u3011\uff0c\u5c06\u6b66\u5c06\u724c\u7ffb\u9762\uff0c\u6b63\u9762\u671d\u4e0a",
								true, 0, "", "\u9152\u8bd7");
						break;
					default:
						return false;
					}
					found = true;
				}
			}
			else if (szSkill == "\u843d\u82f1")
			{
				Match ctx = context;
				// index must name a card with the compared suit and an owner of -1, which marks it
				// as not held by any seat.
				if (GameData.cards[index].suit != "\u6885\u82b1")
					found = false;
				else if (GameData.cards[index].owner != -1)
					found = false;
				else if (seat == 1 && ctx.ui.blockedFlag != 0)
					found = false;
				else
				{
					if (seat == 1 && !ctx.state.autoPlay)
					{
						ctx.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u843d\u82f1\u3011\uff0c\u6536\u8d77\u6885\u82b1\u724c\uff1f");
						if (!ctx.state.confirmed)
							return false;
					}
					this.addCard(index);
					ctx.controller.logDetail(seat, 0, "\u53d1\u52a8\u6280\u80fd\u3010\u843d\u82f1\u3011\uff0c\u6536\u6885\u82b1\u724c", true,
							index, "", "\u843d\u82f1");
					found = true;
				}
			}
			else if (szSkill == "\u6743\u8ba1")
			{
				found = false;
				// Runs index times. Each pass may draw one card and then move one hand card into
				// powerCards.
				while (index > 0)
				{
					Match ctx = context;
					CardInfo slot = findSlotByName("\u6743\u8ba1");
					boolean gained = false;
					if (slot != null)
					{
						boolean declined = false;
						// The human is asked only while exactly 2 cards are held and the slot is
						// not hidden; other passes proceed without asking.
						if (seat == 1 && !ctx.state.autoPlay && powerCards.size() == 2 && !slot.hidden)
						{
							ctx.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u6743\u8ba1\u3011");
							declined = !ctx.state.confirmed;
						}
						if (!declined)
						{
							ctx.controller.cache.drawCards(this, 1);
							ctx.controller.logDetail(seat, 0,
								"\u53d1\u52a8\u6280\u80fd\u3010\u6743\u8ba1\u3011\uff0c\u6478\u8d771\u5f20\u724c", true, 0, "", "\u6743\u8ba1");
							// 选出作为【权】的手牌
							int card = 0;
							if (seat == 1 && !ctx.state.autoPlay)
							{
								ctx.controller.view.promptTitle = "\u6743\u8ba1";
								ctx.state.chosenCard = 0;
								ctx.controller.promptWithWait("\u8bf7\u9009\u53d6\u4f5c\u4e3a\u3010\u6743\u3011\u7684\u624b\u724c");
								if (ctx.state.confirmed)
									card = ctx.state.chosenCard;
							}
							// When the human makes no choice, cache.chooseCard picks the card.
							if (card == 0)
								card = ctx.controller.cache.chooseCard(this);

							int cardId = getSlotCard(card);
							loseCard(card, "\u6743\u8ba1");
							// Once 9 cards are held, the card is still lost from the hand but is
							// not recorded or given an owner.
							if (powerCards.size() < 9)
							{
								GameData.cards[cardId].owner = seat;
								powerCards.add(Integer.valueOf(cardId));
							}
							ctx.controller.logDetail(seat, 0, "\u6512\u4e86\u4e00\u5f20\u3010\u6743\u3011", false, cardId, "", "");
							gained = true;
						}
					}
					index--;
					// The result is true if any pass gained a card, even if later passes were
					// declined.
					if (gained) found = true;
				}
			}
			else
				found = false;
		}
		return found;
	}
}
