/*
 * Chooses cards and targets for strikes and resolves them for an eight-seat card game, working on
 * the GameState reached through the GameFlow passed to the constructor. Planning runs through
 * chooseStrikeTarget, findSkillTarget and addExtraTarget, which score the living seats with
 * battle.cache. It also runs through select and findStrikeCard, which fill an Action with hand
 * slots, card ids and a skill label. Execution goes from playStrike to resolveStrike for each
 * target, then to resolveDodge for the response exchange, and ends in apply, which sends the
 * damage through cache.attackWithPlan. The Action object carries the chosen cards, the weapon
 * name, the hints and up to four targets between these steps. Most execution steps stop early once
 * state.phase is nonzero.
 */
package excel.game;

import java.util.Random;

/**
 * Planning, target selection and AI helper logic used by {@link GameFlow}.
 */
public final class ActionPlanner {
	/**
	 * Owning flow; cache queries, logging, prompts and the shuffler's weapon effects are all
	 * reached through it.
	 */
	private GameFlow battle;
	/**
	 * Holds the same reference as battle.state at construction time, so battle.state must already
	 * be set when the planner is built. The seat arrays read here are indexed 1 to 8.
	 */
	private GameState state;

	public ActionPlanner(GameFlow battle) {
		this.battle = battle;
		this.state = this.battle.state;
	}

	/**
	 * Filters only by card name; both suit filters are passed as the fixed label, which lets the
	 * suit test in findStrikeCard accept any suit.
	 */
	private int findStrikeCardByName(Player actor, Player target, String source, String cardName, Action action) {
		return findStrikeCard(actor, target, source, cardName, "", "", action);
	}

	/**
	 * Filters only by suit; the name argument is the fixed label, so the matching names come from
	 * the skill and weapon logic in findStrikeCard.
	 */
	private int findStrikeCardBySuits(Player actor, Player target, String source, String suit1, String suit2,
			Action action) {
		return findStrikeCard(actor, target, source, "", suit1, suit2, action);
	}

	/**
	 * Resets the action, then looks for a playable strike card in three stages: a skill-driven
	 * early scan of the hand, the main scan of hand slots 1 to handCount, and fallbacks after the
	 * hand runs out (skill conversions, then equipment slots 28 to 31). The first card that passes
	 * cache.strikeWithLabel is appended to action.slots and action.cardIds with a skill label, and
	 * its slot number is returned. The method returns 0 when no stage finds a card.
	 */
	private int findStrikeCard(Player actor, Player target, String source, String cardName, String suit1,
			String suit2, Action action) {
		String altName = "";
		String weaponName = "";
		String label = "" + cardName;
		action.reset();
		Player holder;
		// With no source, the holder checked by strikeWithLabel is the player in state.actingSeat,
		// not the actor. The fallback stages below always check against the actor.
		if (source == "") {
			int weapon = this.state.players[this.state.actingSeat].weaponSlot;
			if (weapon > 0) {
				weaponName = GameData.heroes[weapon].name;
			}
			holder = this.state.players[this.state.actingSeat];
		} else {
			weaponName = actor.getCardName();
			holder = actor;
		}
		String mode = "";
		if (source == "") {
			mode = "";
		}
		String wantedName;
		String extraName;
		// wantedName, altName and extraName are the three names that a hand card may match in the
		// main scan; altName keeps its initial fixed value unless a branch overwrites it.
		if (cardName == "") {
			wantedName = "";
			altName = "";
			extraName = "";
		} else {
			if ((actor.hasActiveSkill("") || weaponName == "") && cardName == "") {
				altName = "";
			}
			if (!actor.hasActiveSkill("") && weaponName != "" || cardName != "") {
				extraName = "";
				wantedName = cardName;
			} else {
				wantedName = "";
				extraName = "";
			}
		}
		int slot;
		// The early scan runs only when the actor has both skills, cache judges the target worth
		// targeting and the target holds at least one card. It returns on the first qualifying
		// slot without trying the main scan.
		if (wantedName == "" && actor.hasActiveSkill("") && actor.hasActiveSkill("")
				&& this.battle.cache.isWorthTargeting(actor, target) && target.totalCardCount() > 0) {
			for (slot = 1; slot <= actor.getHandCount(); slot++) {
				int card = actor.getSlotCard(slot);
				String name = GameData.heroes[card].name;
				String suit = GameData.heroes[card].suit;
				if (actor.hasActiveSkill("") && suit == "") {
					name = "";
				}
				// Suit test: when both suit filters equal the fixed label, any suit passes;
				// otherwise the card's suit must equal suit1 or suit2. For example,
				// findStrikeCardByName passes no suits, so only the name and strikeWithLabel
				// decide.
				if ((suit1 == "" && suit2 == "" || suit == suit1 || suit == suit2) && name == ""
						&& this.battle.cache.strikeWithLabel(holder, target, mode, card)
						&& (!target.triggerSkill("") || suit != "" && suit != "")) {
					action.slots.add(Integer.valueOf(slot));
					action.cardIds.add(Integer.valueOf(card));
					action.skillName = "";
					return slot;
				}
			}
		}
		// The main scan restarts at slot 1. Every exit is a break with slot holding the answer,
		// either a matched slot or 0 once all fallbacks fail.
		slot = 1;
		while (true) {
			if (slot > actor.getHandCount()) {
				// no hand card matched: fall back to skill conversions and equipment
				if (actor.hasActiveSkill("") && (cardName == "" || cardName == "")) {
					// If the target reacts to the fixed skill, the scan gives up with slot 0 when
					// either suit filter is the fixed label. Otherwise both filters are cleared
					// before the conversion search.
					if (target.triggerSkill("")) {
						if (suit1 == "" || suit2 == "") {
							slot = 0;
							break;
						}
						suit1 = "";
						suit2 = "";
					}
					// findCardByName reports a slot number, and any value of 0 or less means no
					// card. A card that is found still has to pass strikeWithLabel before it is
					// used.
					slot = actor.findCardByName("", suit1, suit2);
					if (slot > 0) {
						int card = actor.getSlotCard(slot);
						if (this.battle.cache.strikeWithLabel(actor, target, mode, card)) {
							action.slots.add(Integer.valueOf(slot));
							action.cardIds.add(Integer.valueOf(card));
							action.skillName = "";
							break;
						}
					}
				}
				if (actor.hasActiveSkill("") && (cardName == "" || cardName == "")
						&& (suit1 == "" && suit2 == "" || (suit1 == "" || suit1 == "") && (suit2 == "" || suit2 == ""))) {
					slot = actor.findCardExcludingOwn("", "", "", "");
					if (slot > 0) {
						int card = actor.getSlotCard(slot);
						if (this.battle.cache.strikeWithLabel(actor, target, mode, card)) {
							action.slots.add(Integer.valueOf(slot));
							action.cardIds.add(Integer.valueOf(card));
							action.skillName = "";
							break;
						}
					}
					if (actor.skills.debug) {
						new StringBuilder("").append("").append(" and ").append("").toString();
					}
					// equipment slots: 31 offense horse, 28 weapon, 30 defense horse, 29 armor
					equipSlot: {
						if (actor.armorLevel > 0) {
							int card = actor.armorLevel;
							String name = GameData.heroes[card].name;
							String suit = actor.suitOfCard(card);
							if (name != "" && name != "" && (suit == "" || suit == "")) {
								slot = 31;
								break equipSlot;
							}
						}
						if (actor.weaponSlot > 0) {
							int card = actor.weaponSlot;
							String name = GameData.heroes[card].name;
							String suit = actor.suitOfCard(card);
							if (name != "" && name != "" && (suit == "" || suit == "")) {
								slot = 28;
								break equipSlot;
							}
						}
						if (actor.armorCount > 0) {
							int card = actor.armorCount;
							String name = GameData.heroes[card].name;
							String suit = actor.suitOfCard(card);
							if (name != "" && name != "" && (suit == "" || suit == "")) {
								slot = 30;
								break equipSlot;
							}
						}
						if (actor.armorSlot2 > 0) {
							int card = actor.armorSlot2;
							String name = GameData.heroes[card].name;
							String suit = actor.suitOfCard(card);
							if (name != "" && name != "" && (suit == "" || suit == "")) {
								slot = 29;
							} else {
								slot = 0;
							}
						} else {
							slot = 0;
						}
					}
					// The equipment slot number is turned back into a card id through getSlotCard,
					// in the same way as a hand slot.
					if (slot > 0) {
						int card = actor.getSlotCard(slot);
						if (this.battle.cache.strikeWithLabel(actor, target, mode, card)) {
							action.slots.add(Integer.valueOf(slot));
							action.cardIds.add(Integer.valueOf(card));
							action.skillName = "";
							break;
						}
					}
				}
				// Reached when no fallback produced a playable card; the 0 result tells callers
				// such as select to try the two-card route.
				slot = 0;
				break;
			}
			int card = actor.getSlotCard(slot);
			String name = GameData.heroes[card].name;
			String suit = GameData.heroes[card].suit;
			String variant;
			// A skill can rename a card of a given suit, so it matches the fixed name. The variant
			// then becomes the skill label stored on the action when that card is chosen.
			if (actor.hasActiveSkill("") && suit == "") {
				name = "";
				variant = "";
			} else {
				variant = "";
			}
			// All four tests must hold: the suit filter, a name equal to one of the three wanted
			// names, strikeWithLabel against the holder, and the target not reacting through its
			// skill unless the suit passes the final check.
			if ((suit1 == "" && suit2 == "" || suit == suit1 || suit == suit2)
					&& (name == wantedName || name == altName || name == extraName)
					&& this.battle.cache.strikeWithLabel(holder, target, mode, card)
					&& (!target.triggerSkill("") || suit != "" && suit != "")) {
				action.slots.add(Integer.valueOf(slot));
				action.cardIds.add(Integer.valueOf(card));
				action.skillName = variant;
				break;
			}
			slot++;
		}
		return slot;
	}

	/**
	 * Returns false as soon as any living third seat fails isSafeAgainst for the target's
	 * weaponSlot card, its armorLevel card or card 0. A target holding no cards at all skips the
	 * scan and yields true.
	 */
	private boolean isSafeTarget(Player activePlayer, Player target) {
		boolean safe = true;
		if (target.totalCardCount() != 0) {
			for (int i = 1; i <= 8; i++) {
				if (i != activePlayer.seat && i != target.seat && !this.state.players[i].dead) {
					if (target.weaponSlot > 0 && !isSafeAgainst(activePlayer, target, this.state.players[i], target.weaponSlot)) {
						return false;
					}
					if (target.armorLevel > 0
							&& !isSafeAgainst(activePlayer, target, this.state.players[i], target.armorLevel)) {
						return false;
					}
					if (!isSafeAgainst(activePlayer, target, this.state.players[i], 0)) {
						return false;
					}
				}
			}
		}
		return safe;
	}

	/**
	 * True when any one condition holds: the target cannot strike the other seat, the other seat
	 * is not more threatening, the player cannot reach it, or it sits at full health with at least
	 * hp hand cards. For example, an other seat with hp 3, maxHp 3 and 3 hand cards always passes.
	 */
	private boolean isSafeAgainst(Player player, Player target, Player other, int cardIndex) {
		return !this.battle.cache.strikeWithLabel(target, other, "", cardIndex)
				|| !this.battle.cache.isMoreThreatening(player, target, other)
				|| !this.battle.cache.canReach(player, other)
				|| other.maxHp <= other.hp && other.getHandCount() >= other.hp;
	}

	/**
	 * Returns needsAction, where false means the attack is dropped. Each call draws a fresh roll
	 * of 0 to 99, and most thresholds compare roll / (hp + handCount) using integer division. For
	 * example, with hp 2, 3 hand cards and roll 24, 24 / 5 = 4 < 5, so needsAction becomes false.
	 */
	private static boolean rollAttackDecision(Player activePlayer, Player target, boolean isEnemy, boolean cautious) {
		boolean needsAction = true;
		String s = target.describeAgainst(activePlayer);
		int hp = target.hp;
		int handCount = target.getHandCount();
		int roll = new Random().nextInt(100);
		if (isEnemy) {
			boolean isSkillEffective;
			// The skill branch applies only on the actor's own turn seat. It keeps needsAction
			// true when the target's hand is at least the actor's hp, or at most the cache attack
			// range.
			if (activePlayer.hasActiveSkill("") && activePlayer.seat == activePlayer.skills.turnSeat) {
				int targetHandCount = target.getHandCount();
				int threshold = activePlayer.controller.cache.attackRange(activePlayer, 0, "");
				if (targetHandCount >= activePlayer.hp || targetHandCount <= threshold) {
					isSkillEffective = true;
				} else {
					isSkillEffective = false;
				}
			} else {
				isSkillEffective = false;
			}
			if (!isSkillEffective) {
				if (handCount == 0) {
					if (s == "" && roll / (hp + handCount) < 5) {
						needsAction = false;
					}
				} else if (target.standing > 0) {
					if (handCount != 1 || target.totalCardCount() != 1) {
						needsAction = false;
					}
				} else if (target.standing < 0) {
					if (s == "" && roll / (hp + handCount) < 5) {
						needsAction = false;
					}
				} else if (s == "") {
					if (roll / (hp + handCount) <= 15) {
						needsAction = false;
					}
				} else if (roll / (hp + handCount) < 5) {
					needsAction = false;
				}
			}
		} else if (handCount != 0 && target.standing >= 0) {
			if (target.standing <= 0) {
				if (target.hp < 2) {
					needsAction = false;
				} else if (cautious && target.hp < 3) {
					needsAction = false;
				} else if (s == "" ? target.hp <= 2 && (target.hp != 2 || roll <= 50)
						: (cautious || handCount < 3) && (!cautious || handCount < 4)
								|| target.hp <= 2 && (target.hp != 2 || roll <= 65)) {
					needsAction = false;
				}
			}
		} else if (s != "" || target.hp <= 2 && (target.hp != 2 || roll <= 50)) {
			needsAction = false;
		}
		return needsAction;
	}

	/**
	 * k counts the living seats other than attacker and defender whose gender equals the fixed
	 * label. Two rule blocks keyed on attacker.faction and deduceRole return true only in their
	 * explicit cases, and every other path ends in false. The k == 0 shortcut applies only in the
	 * first block.
	 */
	private boolean evaluate(Player attacker, Player defender) {
		String defenderSuit = attacker.deduceRole(defender);
		int k = 0;
		for (int i = 1; i <= 8; i++) {
			if (i != attacker.seat && i != defender.seat && !this.state.players[i].dead
					&& this.state.players[i].gender == "") {
				k++;
			}
		}
		if (attacker.faction == "" && (defenderSuit == "" || defenderSuit == "" || defenderSuit == "")) {
			if ((defender.hasActiveSkill("") || defender.hasActiveSkill("")) && defender.markCount > 0) {
				return false;
			}
			if (k == 0) {
				return true;
			}
			if (attacker.standing > 0) {
				return false;
			}
			if (attacker.describeAgainst(defender) == "") {
				return false;
			}
			if (attacker.standing < 0) {
				return true;
			}
			if (attacker.getHandCount() == 0) {
				return true;
			}
		}
		if (attacker.faction == "" && defenderSuit != "") {
			if ((defender.hasActiveSkill("") || defender.hasActiveSkill("")) && defender.markCount > 0) {
				return false;
			}
			if (attacker.standing > 0) {
				return false;
			}
			if (attacker.describeAgainst(defender) == "") {
				return false;
			}
			if (attacker.standing < 0) {
				return true;
			}
			if (attacker.getHandCount() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses isWeak = false and noStrike = false.
	 */
	public final int selectDefault(Player player1, Player player2, String suitOverride, Action action) {
		return select(player1, player2, suitOverride, false, false, action);
	}

	/**
	 * noStrike is always false here, so select may fall back to any strike card or to a card pair.
	 */
	public final int selectWithCaution(Player player1, Player player2, String suitOverride, boolean isWeak,
			Action action) {
		return select(player1, player2, suitOverride, isWeak, false, action);
	}

	/**
	 * Returns the chosen slot and fills the action, or returns 0. The relation from
	 * describeAgainst, the weapon name and killerSeat decide which name or suit filter
	 * findStrikeCard gets. When no single card is found, the method tries to pick two cards to
	 * play together.
	 */
	public final int select(Player player1, Player player2, String suitOverride, boolean isWeak, boolean noStrike,
			Action action) {
		String cardSlotName = "";
		int weapon = player1.weaponSlot;
		// Without a suit override, the weapon name comes from the acting seat's weapon rather than
		// player1's.
		if (suitOverride == "") {
			int activeWeapon = this.state.players[this.state.actingSeat].weaponSlot;
			if (activeWeapon > 0) {
				cardSlotName = GameData.heroes[activeWeapon].name;
			}
		} else {
			cardSlotName = player1.getCardName();
		}
		String compareSuit = player2.describeAgainst(player1);
		action.reset();
		int result;
		// A player whose killerSeat is player2 skips the relation-based filters and goes straight
		// to findAnyStrikeCard.
		if (cardSlotName != "" && player1.killerSeat != player2.seat) {
			if (compareSuit == "") {
				if (!noStrike) {
					result = findStrikeCardBySuits(player1, player2, suitOverride, "", "", action);
				} else {
					result = findStrikeCardBySuits(player1, player2, suitOverride, "", "", action);
				}
			} else if (compareSuit == "") {
				if (!noStrike) {
					result = findStrikeCardByName(player1, player2, suitOverride, "", action);
					// The second name query runs only when the first found nothing. Each call
					// resets the action first, so a failed first query leaves nothing behind.
					if (result == 0) {
						result = findStrikeCardByName(player1, player2, suitOverride, "", action);
					}
				} else {
					result = findStrikeCardByName(player1, player2, suitOverride, "", action);
				}
			} else if (compareSuit == "") {
				if (!noStrike) {
					result = findStrikeCardByName(player1, player2, suitOverride, "", action);
				} else {
					result = findStrikeCardByName(player1, player2, suitOverride, "", action);
					if (result == 0) {
						result = findStrikeCardByName(player1, player2, suitOverride, "", action);
					}
				}
			} else if (compareSuit == "") {
				if (!noStrike) {
					// For this relation a weak caller gets 0 right away, and the pair fallback
					// below is skipped as well.
					if (isWeak) {
						return 0;
					}
					result = findAnyStrikeCard(player1, player2, suitOverride, action);
				} else {
					result = 0;
				}
			} else if (!noStrike) {
				result = findAnyStrikeCard(player1, player2, suitOverride, action);
			} else {
				result = 0;
			}
		} else if (!noStrike) {
			result = findAnyStrikeCard(player1, player2, suitOverride, action);
		} else {
			result = 0;
		}
		if (result <= 0) {
			// no single strike card: try a pair of cards played together
			action.reset();
			if (compareSuit == "") {
				result = 0;
			} else if (noStrike) {
				result = 0;
			} else {
				String actorSuit = player1.getCardName();
				if (!this.battle.cache.canUseCard(player1, player2, "")) {
					result = 0;
				} else if (actorSuit == "") {
					if (compareSuit != "" && !player2.triggerSkill("")) {
						// The first card comes from CardResolver.findBestCandidate or
						// player1.findCard. The second is requested with the first slot passed in,
						// and both must be nonzero.
						result = CardResolver.findBestCandidate(player1, 0, "");
					} else {
						if (!this.battle.cache.isWorthTargeting(player1, player2)) {
							// Returns without filling the action, which was reset just above.
							return 0;
						}
						result = player1.findCard("", "");
					}
					if (result == 0) {
						result = 0;
					} else {
						int second = CardResolver.findBestCandidate(player1, result, "");
						if (second == 0) {
							result = 0;
						} else {
							// On success, both slots and their card ids go into the action in
							// order, and result stays the first slot.
							action.slots.add(Integer.valueOf(result));
							action.slots.add(Integer.valueOf(second));
							action.cardIds.add(Integer.valueOf(player1.getSlotCard(result)));
							action.cardIds.add(Integer.valueOf(player1.getSlotCard(second)));
							action.comboLabel = "";
						}
					}
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Despite their names, slot1 to slot3 hold card ids from action.cardIds, each 0 when absent.
	 */
	public final void prepareAction(Player player, Action action) {
		int slot1 = action.cardIds.size() > 0 ? ((Integer) action.cardIds.get(0)).intValue() : 0;
		int slot2 = action.cardIds.size() > 1 ? ((Integer) action.cardIds.get(1)).intValue() : 0;
		int slot3 = action.cardIds.size() > 2 ? ((Integer) action.cardIds.get(2)).intValue() : 0;
		// The weapon name is cleared when the weapon card itself is among the played cards, so the
		// weapon's effect does not apply to a strike made with it.
		action.weaponName = player.getCardName();
		if (player.weaponSlot > 0
				&& (player.weaponSlot == slot1 || player.weaponSlot == slot2 || player.weaponSlot == slot3)) {
			action.weaponName = "";
		}
		// classifyAttack reads weaponName, so weaponName has to be settled before this call.
		action.responseHint = classifyAttack(player, action);
		if (action.skillName == "") {
			action.avoidHint = "";
		} else {
			action.evaluateAvoid(player);
		}
	}

	/**
	 * Queries findTargets into a throwaway Action. Returns false when that target has positive hp
	 * below the player's hp, or hp above 2 with the fixed skill. Otherwise, including when no
	 * target is found, it returns true. For example, player hp 4 and target hp 2 give false.
	 */
	public final boolean canAct(Player player) {
		boolean bind = false;
		Action organize = new Action();
		if (this.battle.cache.findTargets(player, "", organize)) {
			int hp = player.hp;
			int targetHp = organize.target.hp;
			if (targetHp < hp && targetHp > 0 || targetHp > 2 && organize.target.hasActiveSkill("")) {
				return bind;
			}
		}
		return true;
	}

	/**
	 * A player at hp 0 or less stays enabled. At hp 1 without the required tokens the answer is
	 * false. Otherwise a skill target is tried first, then the source card's name and token count,
	 * then chooseStrikeTarget.
	 */
	public final boolean wantsToAttack(Player player, int sourceType) {
		boolean enabled = true;
		int hp = player.hp;
		Action organize = new Action();
		if (hp > 0) {
			if (hp <= 1 && player.countSkillTokens("") == 0 && player.countSkillTokens("") < 2) {
				enabled = false;
			} else if (!player.canTriggerSkill("") || !findSkillTarget(player, true, organize)) {
				if (sourceType > 0
						&& (GameData.heroes[sourceType].name == "" || GameData.heroes[sourceType].name == ""
								|| GameData.heroes[sourceType].name == "")
						&& player.countSkillTokens("") < 2) {
					enabled = false;
				} else if (!chooseStrikeTarget(player, true, organize)) {
					enabled = false;
				}
			}
		}
		return enabled;
	}

	/**
	 * Returns false only when resolveDodge reports that the defender answered the strike. Every
	 * other ending returns true: a dead defender, a nonzero phase, a block, a nullification, a
	 * skill cancel or a direct hit. playStrike runs its follow-up weapon effects on false.
	 */
	public final boolean resolveStrike(Player defender, Player attacker, Action action) {
		boolean nullified = false;
		boolean bind;
		if (this.state.phase != 0) {
			bind = true;
		} else {
			if (!defender.dead) {
				action.defender = defender;
				// sourceSeat is recorded before any skill hook runs, so the hooks can see which
				// seat is striking.
				this.state.sourceSeat = attacker.seat;
				String suit1 = defender.describeAgainst(attacker);
				defender.setMode("");
				String available = action.responseHint;
				String available1 = action.avoidHint;
				action.shieldBlocked = false;
				action.armorBlocked = false;
				action.otherBlocked = false;
				// The three block flags and nullified are computed here, again after a defender
				// swap, and a third time after the card-giving loop, because each of those steps
				// can change the defender or its equipment.
				if (action.weaponName != "" && suit1 == "" && available1.equals("")) {
					action.shieldBlocked = true;
				}
				if (action.weaponName != "" && suit1 == "" && available == "") {
					action.armorBlocked = true;
				}
				if (action.weaponName != "" && suit1 == "" && available != "") {
					action.otherBlocked = true;
				}
				if (available1.equals("") && defender.triggerSkill("")) {
					nullified = true;
				}
				if (defender.activateSkill("", attacker, action)) {
					// the defender may have changed: evaluate the protections again
					defender.setMode("");
					action.usedLabel = "";
					// Every later step uses the rebound defender. nullified is cleared so that
					// only the new defender's skill can set it.
					defender = action.defender;
					String suit2 = defender.describeAgainst(attacker);
					defender.setMode(action.usedLabel);
					action.shieldBlocked = false;
					action.armorBlocked = false;
					action.otherBlocked = false;
					nullified = false;
					if (action.weaponName != "" && suit2 == "" && available1.equals("")) {
						action.shieldBlocked = true;
					}
					if (action.weaponName != "" && suit2 == "" && available == "") {
						action.armorBlocked = true;
					}
					if (action.weaponName != "" && suit2 == "" && available != "") {
						action.otherBlocked = true;
					}
					if (available1.equals("") && defender.triggerSkill("")) {
						nullified = true;
					}
				}
				if (defender.title != attacker.title) {
					attacker.triggerSkill("");
					defender.triggerSkill("");
				}
				if (action.skillName == "") {
					attacker.activateSkill("", defender);
				}
				weaponEffect: {
					// Runs only when the weapon name equals the fixed name and the two titles
					// differ. Seat 1 is prompted unless autoPlay is set, and declining leaves the
					// block without any effect.
					if (action.weaponName == "") {
						SkillHandler effects = this.battle.shuffler;
						int discardSlot = 0;
						int handCount = defender.getHandCount();
						boolean discarding = false;
						if (attacker.title != defender.title) {
							if (attacker.seat == 1 && !effects.state.autoPlay) {
								effects.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u96cc\u96c4\u5251\u3011\uff1f");
								if (!effects.state.confirmed) {
									break weaponEffect;
								}
							}
							effects.controller.logFlagged(attacker.seat, 0, "\u53d1\u52a8\u3010\u96cc\u96c4\u5251\u3011", false);
							// The defender may discard one hand card; otherwise the attacker draws
							// one. Another seat discards automatically only with more than 2 hand
							// cards and when it cannot reach the attacker.
							if (handCount > 0) {
								if (defender.seat == 1 && !effects.state.autoPlay) {
									effects.controller.view.skillName = "";
									effects.controller.promptWithWait("\u8bf7\u4e22\u5f03\u4e00\u624b\u724c\uff0c\u5426\u5219\u5bf9\u624b\u6478\u724c");
									if (effects.state.confirmed) {
										discarding = true;
										discardSlot = effects.state.selectedIndex;
									}
								} else if (handCount > 2 && !effects.controller.cache.canReach(defender, attacker)) {
									discarding = true;
									discardSlot = CardResolver.findBestCandidate(defender, 0, "");
								}
							}
							if (discarding && discardSlot > 0) {
								int card = defender.getSlotCard(discardSlot);
								defender.loseCard(discardSlot, "");
								effects.controller.logCard(defender.seat, 0, "", true, card);
							} else {
								effects.controller.cache.drawCards(attacker, 1);
								effects.controller.logFlagged(defender.seat, 0, "" + attacker.name + "", true);
							}
						}
					}
				}
				if (action.avoidHint.equals("")) {
					defender.triggerSkill("");
				}
				// Each living seat with the fixed skill within distance 1 of the defender draws
				// one card. If it is not the defender, it then hands one card over, and the
				// defender may equip that card immediately. Each continue moves on to the next
				// seat.
				for (int i = 1; i <= 8; i++) {
					if (!this.state.players[i].dead) {
						Player other = this.state.players[i];
						if (other.canTriggerSkill("") && "" == "") {
							Match helper = other.context;
							if (!defender.dead && helper.battle.cache.distance(other, defender) <= 1) {
								if (other.seat == 1) {
									// Seat 1 has extra UI gating: an early stage without the
									// matching bonus code, or a nonzero lockFlag, skips the skill.
									if (helper.ui.stage < 3) {
										if (helper.ui.bonusCode != 1224) {
											continue;
										}
									}
									if (helper.ui.lockFlag != 0) {
										continue;
									}
								}
								if (other.seat == 1 && !helper.state.autoPlay) {
									helper.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u6280\u80fd\u3010\u6177\u5ffe\u3011\uff1f");
									if (!helper.state.confirmed) {
										continue;
									}
								} else if (!helper.battle.cache.canReach(other, defender)) {
									continue;
								}
								helper.battle.logDetailed(other.seat, defender.seat,
										"\u53d1\u52a8\u6280\u80fd\u3010\u6177\u5ffe\u3011", true, 0, "", "");
								helper.battle.cache.drawCards(other, 1);
								helper.battle.logDetailed(other.seat, 0, "", false, 0, "", "");
								int giveSlot;
								if (other.seat != defender.seat && other.seat == 1 && !helper.state.autoPlay) {
									helper.battle.view.skillName = "";
									helper.battle.promptWithWait("" + defender.name + "");
									if (helper.state.confirmed) {
										giveSlot = helper.state.selectedIndex;
									} else {
										giveSlot = 0;
									}
								} else {
									giveSlot = 0;
								}
								if (other.seat != defender.seat) {
									Action choice = new Action();
									if (giveSlot == 0) {
										// If the prompt gave no card, countSuitForActionSlot is
										// tried first, then CardResolver.chooseHandCard.
										giveSlot = other.countSuitForActionSlot("", choice, 0);
									}
									if (giveSlot == 0) {
										giveSlot = CardResolver.chooseHandCard(other);
									}
									int card = other.getSlotCard(giveSlot);
									helper.battle.logDetailed(other.seat, defender.seat,
											"\u5c06\u4e00\u5f20\u724c\u4ea4\u7ed9" + defender.name, false, card, "", "");
									other.loseCard(giveSlot, "");
									defender.addCard(card);
									// The handed card is read back from the last hand position, k,
									// right after addCard appends it.
									int k = defender.getHandCount();
									String equipType = defender.cardType(k);
									String cardInfo = defender.resolveCardName(k, "");
									// For an equippable card type, seat 1 is prompted. Other seats
									// skip equipping under the listed relation and hint
									// conditions, and continue here only skips the equip step.
									if (equipType.equals("") || equipType.equals("") || equipType.equals("")
											|| equipType.equals("")) {
										if (defender.seat == 1 && !helper.state.autoPlay) {
											helper.battle.promptDecision("\u662f\u5426\u88c5\u5907\u6b64\u724c\uff1f");
											if (!helper.state.confirmed) {
												continue;
											}
										} else if (!equipType.equals("") || defender.hasActiveSkill("") && defender.armorSlot2 == 0
												|| (defender.describeAgainst(attacker).equals("")
														? action.responseHint.equals("") && cardInfo.equals("")
																|| attacker.getCardName().equals("") && defender.getHandCount() == 1
																		&& !defender.hasActiveSkill("")
														: !defender.hasActiveSkill("") || defender.armorSlot2 <= 0)) {
											continue;
										}
										helper.battle.logDetailed(defender.seat, 0, "" + equipType, false, card, "", "");
										// The card leaves the hand, the old item in the matching
										// field is unequipped first, the field takes the card, and
										// the card's owner becomes the defender's seat.
										defender.loseCard(k, "");
										if (equipType.equals("")) {
											defender.unequipWeapon("");
											defender.weaponSlot = card;
										} else if (equipType.equals("")) {
											defender.unequipArmor("");
											defender.armorSlot2 = card;
										} else if (equipType.equals("")) {
											defender.unequipMount("");
											defender.armorLevel = card;
										} else if (equipType.equals("")) {
											defender.discardWeapon("");
											defender.armorCount = card;
										}
										GameData.heroes[card].owner = defender.seat;
										helper.battle.cache.pause(1000L);
									}
								}
							}
						}
					}
				}
				// The third pass of the block checks, since equipment or hand may have changed in
				// the loop above.
				String suit3 = defender.describeAgainst(attacker);
				if (action.weaponName != "" && suit3 == "" && available1.equals("")) {
					action.shieldBlocked = true;
				}
				if (action.weaponName != "" && suit3 == "" && available == "") {
					action.armorBlocked = true;
				}
				if (action.weaponName != "" && suit3 == "" && available != "") {
					action.otherBlocked = true;
				}
				if (available1.equals("") && defender.triggerSkill("")) {
					nullified = true;
				}
				// The first skill hook always runs, and the second one ends the strike with true
				// when it fires.
				defender.activateSkill("", attacker);
				if (defender.activateSkill("", attacker)) {
					return true;
				}
				if (defender.hasTargetMarked()) {
					this.battle.logDetailed(defender.seat, 0,
							"\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u6b64\u6740\u65e0\u6548\uff01",
							true, 0, "", "");
					return true;
				}
				// Two attacker skill paths skip the dodge and deal damage directly, but only when
				// no block or nullification applies. usedLabel is restored to the hint captured at
				// entry before apply runs.
				if (attacker.activateSkill("", defender, action) && !action.otherBlocked && !action.armorBlocked
						&& !action.shieldBlocked && !nullified) {
					this.battle.cache.useCard(attacker, defender, "");
					action.skillName = "";
					action.usedLabel = available;
					apply(defender, attacker, action);
					defender.activateSkill("", attacker);
					return true;
				}
				if (attacker.activateSkill("", defender, action) && !action.otherBlocked && !action.armorBlocked
						&& !action.shieldBlocked && !nullified) {
					this.battle.cache.useCard(attacker, defender, "");
					action.skillName = "";
					action.usedLabel = available;
					apply(defender, attacker, action);
					defender.activateSkill("", attacker);
					return true;
				}
				// Skill hooks above may have ended the phase, and the strike then stops with true.
				if (this.state.phase != 0) {
					return true;
				}
				// The checks run in a fixed order: shield, armor, other, then nullified. The first
				// flag set logs a message and returns true, and no damage is dealt.
				if (action.shieldBlocked) {
					defender.setMode("");
					this.battle.logFlagged(defender.seat, 0,
							"\u7684\u4ec1\u738b\u76fe\u62b5\u5fa1\u9ed1\u8272\u6740\uff01\u4e0d\u7528\u51fa\u95ea", true);
					return true;
				}
				if (action.armorBlocked) {
					defender.setMode("");
					this.battle.logFlagged(defender.seat, 0,
							"\u7684\u85e4\u7532\u62b5\u5fa1\u666e\u901a\u6740\uff01\u4e0d\u7528\u51fa\u95ea", true);
					return true;
				}
				if (action.otherBlocked) {
					defender.setMode("");
					this.battle.logFlagged(defender.seat, 0, "", true);
					return true;
				}
				if (nullified) {
					defender.setMode("");
					this.battle.logDetailed(defender.seat, 0,
							"\u6b64\u6740\u65e0\u6548\uff0c\u4e0d\u53d7\u4f24\u5bb3\uff01", true, 0, "", "");
					return true;
				}
				// cache.useCard runs here only when usedLabel differs from all five fixed labels,
				// the defender is not the attacker's killerSeat, and the skill conditions hold.
				if (action.usedLabel != "" && action.usedLabel != "" && action.usedLabel != "" && action.usedLabel != ""
						&& action.usedLabel != "" && attacker.killerSeat != defender.seat
						&& (!attacker.hasActiveSkill("") || defender.hp <= 2 && !defender.marked)
						&& (!defender.hasActiveSkill("") || evaluate(defender, attacker))) {
					this.battle.cache.useCard(attacker, defender, "");
				}
				// usedLabel was overwritten by the steps above, so the hint captured at entry is
				// put back before the response exchange.
				action.usedLabel = available;
				bind = resolveDodge(defender, attacker, action);
				defender.activateSkill("", attacker);
				defender.setMode("");
				return bind;
			}
			bind = true;
		}
		return bind;
	}

	/**
	 * Counts the other living seats and those of them whose gender matches the fixed label. Then
	 * it branches on player1.faction and the deduced role of player2. Friendly branches return
	 * false outright when n is 0. Enemy branches call rollAttackDecision with isEnemy = true, and
	 * isIntimidated blocks every non-enemy branch. Cases not listed end in false.
	 */
	public final boolean considerTarget(Player player1, Player player2, boolean isIntimidated) {
		String targetSuit = player1.faction;
		String attackCardSuit = player1.deduceRole(player2);
		int others = 0;
		int n = 0;
		for (int i = 1; i <= 8; i++) {
			if (i != player1.seat && i != player2.seat && !this.state.players[i].dead) {
				others++;
				if (this.state.players[i].gender == "") {
					n++;
				}
			}
		}
		if (targetSuit == "") {
			if (attackCardSuit == "") {
				return rollAttackDecision(player1, player2, true, false);
			}
			if ((attackCardSuit == "" || attackCardSuit == "") && !isIntimidated) {
				return n == 0 ? false : rollAttackDecision(player1, player2, false, false);
			}
		} else if (targetSuit == "") {
			if (attackCardSuit == "") {
				return rollAttackDecision(player1, player2, true, false);
			}
			if ((attackCardSuit == "" || attackCardSuit == "") && !isIntimidated) {
				return n == 0 ? false : rollAttackDecision(player1, player2, false, false);
			}
			if (attackCardSuit == "" && !isIntimidated) {
				return n == 0 ? false : rollAttackDecision(player1, player2, false, true);
			}
		} else if (targetSuit == "") {
			if (attackCardSuit == "" || attackCardSuit == "" || attackCardSuit == "") {
				return rollAttackDecision(player1, player2, true, false);
			}
			if (attackCardSuit == "" && !isIntimidated) {
				return rollAttackDecision(player1, player2, false, false);
			}
		} else if (targetSuit == "") {
			if (attackCardSuit == "" || attackCardSuit == "" && others == 0) {
				return rollAttackDecision(player1, player2, true, false);
			}
			if (attackCardSuit == "" || attackCardSuit == "") {
				return n == 0 ? false : rollAttackDecision(player1, player2, false, false);
			}
			if (attackCardSuit == "" && others > 0) {
				return n == 0 ? false : rollAttackDecision(player1, player2, false, true);
			}
		}
		return false;
	}

	/**
	 * Scans seats 1 to 8 and keeps the candidate with the lowest attackScore, minus 3 for the
	 * fixed skill. preIndex starts at 999 and the test is strict, so a tie keeps the earlier seat.
	 * For example, scores 5, 3, 3 on seats 2, 4, 6 choose seat 4.
	 */
	public final boolean findSkillTarget(Player player, boolean flag, Action action) {
		int preIndex = 999;
		action.reset();
		int i = 1;
		while (i <= 8) {
			Player b = this.state.players[i];
			int nextIndex;
			if (i != player.seat && !b.dead) {
				boolean checkHp;
				// With flag set, candidates with the fixed skill go through considerTarget as
				// intimidated, and the rest through isWorthTargeting. Without it, the check uses
				// shouldTarget.
				if (flag) {
					if (b.hasActiveSkill("")) {
						checkHp = considerTarget(player, b, true);
					} else {
						checkHp = this.battle.cache.isWorthTargeting(player, b);
					}
				} else if (b.hasActiveSkill("")) {
					checkHp = considerTarget(player, b, false);
				} else {
					checkHp = this.battle.cache.shouldTarget(player, b, "");
				}
				if (checkHp && b.hasActiveSkill("")) {
					checkHp = isSafeTarget(player, b);
				}
				// Both player.canTriggerSkill and player.context.canUse must hold; the ternary
				// returns false as soon as the first fails.
				if (checkHp && this.battle.cache.canUseCard(player, b, "")
						&& (!player.canTriggerSkill("") ? false : player.context.canUse(player))) {
					nextIndex = this.battle.cache.attackScore(player, b, "");
					if (b.hasActiveSkill("")) {
						nextIndex -= 3;
					}
					if (nextIndex < preIndex) {
						action.targetSeat = i;
					} else {
						// Seats that lose, or that are skipped, carry the best score forward, so
						// preIndex always holds the lowest score seen so far.
						nextIndex = preIndex;
					}
				} else {
					nextIndex = preIndex;
				}
			} else {
				nextIndex = preIndex;
			}
			i++;
			preIndex = nextIndex;
		}
		boolean found;
		// Success depends only on targetSeat being positive after the scan; the target reference
		// is filled in just here.
		if (action.targetSeat > 0) {
			action.target = this.state.players[action.targetSeat];
			found = true;
		} else {
			found = false;
		}
		return found;
	}

	/**
	 * Passes no name and no suit filter, so any card that passes the skill and strikeWithLabel
	 * checks may be chosen.
	 */
	public final int findAnyStrikeCard(Player actor, Player target, String suitOverride, Action action) {
		return findStrikeCard(actor, target, suitOverride, "", "", "", action);
	}

	/**
	 * Builds the attack classification from the skill label, the weapon name, the first card's
	 * name and the card count, and one branch returns state.activeEffect. When the action holds no
	 * cards, card stays 0. A player without a weapon (weaponSlot 0) then also has the weapon name
	 * cleared.
	 */
	public final String classifyAttack(Player player, Action action) {
		int card = 0;
		String cardName = "";
		String weaponName = player.getCardName();
		String variant = action.skillName;
		if (action.cardIds.size() > 0) {
			card = (Integer) action.cardIds.get(0);
			cardName = GameData.heroes[card].name;
		}
		if (player.weaponSlot == card) {
			weaponName = "";
		}
		return variant == "" && weaponName == "" && action.cardIds.size() == 2 ? ""
				: variant == "" ? ""
				: variant == "" ? weaponName == "" ? "" : ""
				: variant != "" && variant != ""
						? variant == "" ? ""
						: cardName == "" ? ""
						: cardName != "" && (cardName != "" || weaponName != "")
								? variant == "" ? this.state.activeEffect : variant == "" ? "" : ""
								: ""
						: "";
	}

	/**
	 * Applies only with the right skills, not marked and with turnCount at or below 0. Hp of 0 or
	 * less gives true. Otherwise it finds a target, by skill first and then by strike. The answer
	 * is true for a target with negative standing, or with standing 0 when handCount + 1 >= hp.
	 * For example, hp 3 with 2 hand cards gives true.
	 */
	public final boolean shouldPrepare(Player player) {
		boolean result = false;
		int hp = player.hp;
		Action organize = new Action();
		if (!player.hasActiveSkill("") && !player.marked && player.hasActiveSkill("") && player.turnCount <= 0) {
			if (hp <= 0) {
				result = true;
			} else if (hp > 1 || player.countSkillTokens("") != 0 || player.countSkillTokens("") != 0) {
				int targetSeat;
				if (player.canTriggerSkill("") && findSkillTarget(player, true, organize)) {
					targetSeat = organize.target.seat;
				} else {
					targetSeat = 0;
				}
				if (targetSeat == 0 && chooseStrikeTarget(player, true, organize)) {
					targetSeat = organize.target.seat;
				}
				if (targetSeat > 0 && this.state.players[targetSeat].standing <= 0) {
					if (this.state.players[targetSeat].standing < 0) {
						result = true;
					} else if (player.getHandCount() + 1 >= hp) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true when the defender takes the hit or the phase ends, and false when the defender
	 * answers every required response. The first answer is requested again while the answering
	 * card gets cancelled.
	 */
	public final boolean resolveDodge(Player defender, Player attacker, Action action) {
		boolean bind = true;
		Action response = new Action();
		this.battle.view.skillName = "";
		this.state.respondingSeat = defender.seat;
		boolean asking = true;
		boolean answered = false;
		// ask again while the answering card gets cancelled
		while (asking) {
			answered = this.battle.cache.requestResponse(defender, attacker, "", attacker, "", action, response);
			// response.cardIds.get(0) is reached only after an answer with the fixed skill label.
			// The short-circuit keeps an unanswered, empty response from being indexed.
			asking = answered && response.skillName == ""
					&& defender.matchesCard("", ((Integer) response.cardIds.get(0)).intValue(), null);
			if (this.state.phase != 0) {
				return bind;
			}
		}
		if (!answered) {
			// No answer means the strike lands, with the original action passed on to apply.
			apply(defender, attacker, action);
		} else {
			defender.triggerSkill("");
			if (this.state.phase == 0) {
				secondResponse: {
					// The skill and title conditions require a second answer. inResponse is set to
					// 1 while it is awaited, and the skill decides the demanded card label.
					if (attacker.hasActiveSkill("")
							|| defender.title != attacker.title && (defender.hasActiveSkill("") || attacker.hasActiveSkill(""))) {
						defender.inResponse = 1;
						String demand = attacker.hasActiveSkill("") ? "" : "";
						boolean finished = false;
						boolean answeredAgain = false;
						// Loops until the second answer is final. A missing answer applies damage
						// and returns true, while a given one leaves the block and the method
						// returns false. A phase change during the wait returns true.
						do {
							if (finished) {
								if (!answeredAgain) {
									apply(defender, attacker, action);
									return bind;
								}
								defender.triggerSkill("");
								break secondResponse;
							}
							answeredAgain = this.battle.cache.requestResponse(defender, attacker, "", attacker, demand,
									action, response);
							finished = !(answeredAgain && response.skillName == ""
									&& defender.matchesCard("", ((Integer) response.cardIds.get(0)).intValue(), null));
						} while (this.state.phase == 0);
						return bind;
					}
				}
				bind = false;
			}
		}
		return bind;
	}

	/**
	 * Requires at least two card ids in the action. It derives a combined suit label from the two
	 * cards, then picks the lowest-scoring living seat not already targeted. That seat goes into
	 * the first empty target field; when all four are full, nothing is stored and the result is
	 * false.
	 */
	public final boolean addExtraTarget(Player player, boolean flag, Action action) {
		int firstCard = (Integer) action.cardIds.get(0);
		int secondCard = (Integer) action.cardIds.get(1);
		String firstSuit = player.suitOfCard(firstCard);
		String secondSuit = player.suitOfCard(secondCard);
		// The score must come in below 998, which chooseStrikeTarget uses as its exclusion score.
		int preIndex = 998;
		String combinedSuit;
		if (firstSuit != "" && firstSuit != "") {
			if (secondSuit != "" && secondSuit != "") {
				combinedSuit = "";
			} else {
				combinedSuit = "";
			}
		} else if (secondSuit != "" && secondSuit != "") {
			combinedSuit = "";
		} else {
			combinedSuit = "";
		}
		int bestSeat = 0;
		for (int i = 1; i <= 8; i++) {
			if (i != player.seat && !this.state.players[i].dead && i != action.targetSeat && i != action.secondSeat
					&& i != action.thirdSeat) {
				boolean checkHp;
				if (flag) {
					if (this.state.players[i].hasActiveSkill("")) {
						checkHp = considerTarget(player, this.state.players[i], flag);
					} else {
						checkHp = this.battle.cache.isWorthTargeting(player, this.state.players[i]);
					}
				} else if (this.state.players[i].hasActiveSkill("")) {
					checkHp = considerTarget(player, this.state.players[i], flag);
				} else {
					checkHp = this.battle.cache.shouldTarget(player, this.state.players[i], "");
				}
				if (checkHp && this.state.players[i].hasActiveSkill("")) {
					checkHp = isSafeTarget(player, this.state.players[i]);
				}
				// A seat whose relation matches the fixed label qualifies only when the combined
				// suit label matches one of two fixed labels.
				if (checkHp && this.battle.cache.canUseCard(player, this.state.players[i], "")
						&& (this.state.players[i].describeAgainst(player) != ""
								|| this.state.players[i].describeAgainst(player) == ""
										&& (combinedSuit == "" || combinedSuit == ""))) {
					int nextIndex = this.battle.cache.attackScore(player, this.state.players[i], "");
					if (this.state.players[i].hasActiveSkill("")) {
						nextIndex -= 3;
					}
					if (nextIndex < preIndex) {
						bestSeat = i;
						preIndex = nextIndex;
					}
				}
			}
		}
		boolean found;
		if (bestSeat == 0) {
			found = false;
		} else {
			if (action.targetSeat == 0) {
				action.targetSeat = bestSeat;
				action.target = this.state.players[bestSeat];
			} else if (action.secondSeat == 0) {
				action.secondSeat = bestSeat;
				action.secondTarget = this.state.players[bestSeat];
			} else if (action.thirdSeat == 0) {
				action.thirdSeat = bestSeat;
				action.thirdTarget = this.state.players[bestSeat];
			} else {
				if (action.fourthSeat != 0) {
					return false;
				}
				action.fourthSeat = bestSeat;
				action.fourthTarget = this.state.players[bestSeat];
			}
			found = true;
		}
		return found;
	}

	/**
	 * player1 is the one hit and player2 the striker, since resolveStrike and resolveDodge call
	 * apply(defender, attacker, action). n is the damage. It starts at 1 and becomes 2 through
	 * player2's skill with luoyiActive, or through the fixed weapon name. Boosting adds 1, and one
	 * weapon adds 1 more against an empty hand. For example, luoyiActive plus boosted plus an
	 * empty hand gives 4.
	 */
	public final void apply(Player player1, Player player2, Action action) {
		int n = 1;
		if (player2.hasActiveSkill("") && player2.luoyiActive) {
			n = 2;
			this.battle.log(player1.seat, 0, "");
		} else if (action.weaponName == "") {
			n = 2;
			this.battle.log(player1.seat, 0, "");
		}
		if (action.boosted) {
			n++;
			this.battle.log(player1.seat, 0, "");
		}
		weaponEffects: {
			if (!player2.hasActiveSkill("")) {
				if (player2.getCardName().equals("") && player1.getHandCount() == 0) {
					n++;
					this.battle.log(player1.seat, 0, "");
				}
				// A weapon skill that returns true here consumes the strike, and no damage is
				// dealt.
				if (player2.playSkill("", player1, n)) {
					return;
				}
				if (player2.getCardName().equals("")) {
					SkillHandler effects = this.battle.shuffler;
					boolean debug = effects.state.debug;
					int cardCount = player1.totalCardCount();
					// Up to two cards are discarded, or one when player1 holds a single card.
					// Other seats never use this effect when they have turnCount, when shouldUse
					// declines, or when player1 holds only one card.
					int remaining = 2;
					boolean discarded;
					iceSword: {
						if (cardCount != 0) {
							if (cardCount == 1) {
								remaining = 1;
							}
							if (player2.seat == 1 && !effects.state.autoPlay) {
								effects.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u5bd2\u51b0\u5251\u3011\uff1f");
								if (!effects.state.confirmed) {
									discarded = false;
									break iceSword;
								}
							} else {
								if (player2.turnCount > 0) {
									discarded = false;
									break iceSword;
								}
								if (!player2.shouldUse("")) {
									discarded = false;
									break iceSword;
								}
								if (cardCount == 1) {
									discarded = false;
									break iceSword;
								}
							}
							discarded = false;
							// Discarding stops early when the prompt is cancelled or pickCardSlot
							// returns 0. discarded becomes true after the first discard, and true
							// means the effect replaced the damage entirely.
							while (true) {
								if (remaining <= 0) {
									discarded = true;
									break;
								}
								int k = player1.getHandCount();
								player1.setMode("");
								int slotIndex;
								if (player2.seat == 1 && !effects.state.autoPlay) {
									effects.controller.view.pendingCount = player1.seat;
									effects.controller.view.skillName = "";
									effects.controller.promptWithWait("\u8bf7\u9009\u62e9\u8981\u5f03\u7684\u724c\uff01");
									if (!effects.state.confirmed) {
										break;
									}
									slotIndex = effects.state.cardCol;
								} else {
									slotIndex = effects.controller.cache.pickCardSlot(player2, player1);
									if (slotIndex == 0) {
										break;
									}
								}
								// slot 32 stands for a random hand card
								if (slotIndex == 32) {
									// k was read before selection, so 32 maps to a uniformly
									// random hand index from 1 to k.
									slotIndex = new Random().nextInt(k) + 1;
								}
								int card = player1.getSlotCard(slotIndex);
								effects.controller.logCard(player2.seat, 0,
										"\u53d1\u52a8\u3010\u5bd2\u51b0\u5251\u3011\u6280\u80fd\uff0c\u5f03\u6389"
												+ player1.name + "",
										false, card);
								player1.loseCard(slotIndex, "");
								player1.setMode("");
								effects.controller.cache.pause(1000L);
								remaining--;
								discarded = true;
							}
						} else {
							discarded = false;
						}
					}
					if (discarded) {
						return;
					}
				}
				if (action.weaponName == "") {
					SkillHandler effects = this.battle.shuffler;
					boolean debug = effects.state.debug;
					boolean converted;
					hammer: {
						if (action.cardIds.size() == 0) {
							converted = false;
						} else {
							int k = player1.getHandCount();
							int card = (Integer) action.cardIds.get(0);
							// This damage estimate repeats the base rules and is used only by the
							// automatic choice. For example, hp 3 with damage 2 leaves 1, which is
							// 1 or less, so the conversion is declined. A fewer-than-3-card hand
							// declines it too.
							int damage = 1;
							if (player2.luoyiActive) {
								damage = 2;
							}
							if (action.boosted) {
								damage++;
							}
							if (player1.hasActiveSkill("")) {
								converted = false;
							} else if (player1.attackBonus > 0) {
								converted = false;
							} else {
								if (player2.seat == 1 && !effects.state.autoPlay) {
									effects.controller.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u6d41\u661f\u9524\u3011\uff1f");
									if (!effects.state.confirmed) {
										converted = false;
										break hammer;
									}
								} else {
									if (player2.turnCount > 0) {
										converted = false;
										break hammer;
									}
									if (k < 3 || player1.hp - damage <= 1) {
										converted = false;
										break hammer;
									}
									if (!player2.shouldUse("")) {
										converted = false;
										break hammer;
									}
								}
								// The strike card is placed on player1 through setIndulgence, and
								// apply returns without dealing damage.
								player1.setIndulgence(card);
								effects.controller.logDetailed(player2.seat, 0,
										"\u53d1\u52a8\u6d41\u661f\u9524\u529f\u80fd\uff0c\u5c06\u6b64\u6740\u5f53\u3010\u4e50\u3011\u7ed9"
												+ player1.name + "",
										true, card, "", "");
								converted = true;
							}
						}
					}
					if (converted) {
						return;
					}
				}
				// blockMode 1 on the striker logs a message and cancels the damage.
				if (player2.blockMode == 1) {
					this.battle.log(player1.seat, 0, "" + player2.name + "");
					return;
				}
				if (player2.getCardName().equals("")) {
					SkillHandler effects = this.battle.shuffler;
					boolean debug = effects.state.debug;
					int slotIndex = 0;
					// Runs only when player1 has a card in slot 30 or 31. Seat 1 picks the slot.
					// Automatic play prefers 31 then 30 under the targeting condition, and 30 then
					// 31 otherwise, unless player1's skill prevents it. Breaking out of
					// weaponEffects still reaches the damage call below, unlike the returns above.
					if (player1.armorCount != 0 || player1.armorLevel != 0) {
						if (player2.seat == 1 && !effects.state.autoPlay) {
							effects.controller.view.skillName = "";
							effects.controller.view.pendingCount = player1.seat;
							player1.setMode("");
							effects.controller.promptWithWait("\u8bf7\u9009\u62e9\u9700\u8981\u6740\u6389\u7684\u9a6c");
							if (!effects.state.confirmed) {
								break weaponEffects;
							}
							slotIndex = effects.state.cardCol;
						} else {
							if (!effects.controller.cache.isWorthTargeting(player2, player1)
									&& effects.controller.cache.canReach(player2, player1) && player1.hasActiveSkill("")) {
								if (player1.armorLevel > 0) {
									slotIndex = 31;
								} else if (player1.armorCount > 0) {
									slotIndex = 30;
								}
							}
							if (slotIndex == 0) {
								if (player1.hasActiveSkill("")) {
									break weaponEffects;
								}
								if (player1.armorCount > 0) {
									slotIndex = 30;
								} else if (player1.armorLevel > 0) {
									slotIndex = 31;
								}
							}
						}
						if (slotIndex > 0) {
							int card = player1.getSlotCard(slotIndex);
							effects.controller.logCard(player2.seat, 0,
									"\u53d1\u52a8\u3010\u9e92\u9e9f\u5f13\u3011\u6280\u80fd\uff0c\u5f03\u6389" + player1.name
											+ "",
									true, card);
							player1.loseCard(slotIndex, "");
						}
					}
				}
			}
		}
		// Every path not cut short by a return delivers n damage here. player1.inResponse is then
		// cleared, whatever resolveDodge set it to.
		this.battle.cache.attackWithPlan(player1, player2, n, action);
		player1.inResponse = 0;
		if (!player1.dead && player2.hasActiveSkill("")) {
			player1.attackedThisTurn = true;
			this.battle.log(player1.seat, 0, "\u88ab\u6bd2\u51fb\uff0c\u4e2d\u6bd2\u4e86\uff01");
		}
	}

	/**
	 * Returns false when there is no primary target, or when matchesCard cancels the played card.
	 * Otherwise it returns true, having resolved each of up to four targets in order or stopped
	 * because the phase changed. A positive turnCount, set by decide, boosts the strike, and
	 * turnCount is reset to 0 once the targets are resolved.
	 */
	public final boolean playStrike(Player player, Action action) {
		boolean played = false;
		this.state.actionLog.add("");
		String targets = "";
		String label = "" + action.skillName;
		action.usedLabel = "";
		this.state.lastActorSeat = player.seat;
		if (action.target != null) {
			if (player.turnCount > 0) {
				action.boosted = true;
			} else {
				action.boosted = false;
			}
			prepareAction(player, action);
			String cardName = action.weaponName;
			String header = action.skillName != ""
					? cardName == "" ? "" + action.skillName + "" : "" + cardName + "-" + action.skillName + ""
					: cardName == "" ? "" : "" + action.weaponName + "";
			// target seats packed as decimal digits
			int seatCode;
			// For example, primary seat 3 and second seat 5 give 3 * 10 + 5 * 100 = 530, so each
			// target takes its own decimal position.
			if (action.target != null) {
				seatCode = action.target.seat * 10 + 0;
				action.target.setMode("");
				targets = action.target.name;
				String relation = action.target.describeAgainst(player);
				if (relation != "") {
					targets = new StringBuilder(String.valueOf(targets)).append("<").append(relation).append(">").toString();
				}
			} else {
				seatCode = 0;
			}
			// Extra targets join the log only while the phase is still 0; their relation tag is
			// appended in angle brackets, as for the primary target.
			if (action.secondTarget != null && this.state.phase == 0) {
				seatCode += action.secondTarget.seat * 100;
				action.secondTarget.setMode("");
				targets = new StringBuilder(String.valueOf(targets)).append(",").append(action.secondTarget.name).toString();
				String relation = action.secondTarget.describeAgainst(player);
				if (relation != "") {
					targets = new StringBuilder(String.valueOf(targets)).append("<").append(relation).append(">").toString();
				}
			}
			if (action.thirdTarget != null && this.state.phase == 0) {
				seatCode += action.thirdTarget.seat * 1000;
				action.thirdTarget.setMode("");
				targets = new StringBuilder(String.valueOf(targets)).append(",").append(action.thirdTarget.name).toString();
				String relation = action.thirdTarget.describeAgainst(player);
				if (relation != "") {
					targets = new StringBuilder(String.valueOf(targets)).append("<").append(relation).append(">").toString();
				}
			}
			if (action.fourthTarget != null && this.state.phase == 0) {
				seatCode += action.fourthTarget.seat * 10000;
				action.fourthTarget.setMode("");
				targets = new StringBuilder(String.valueOf(targets)).append(",").append(action.fourthTarget.name).toString();
				String relation = action.fourthTarget.describeAgainst(player);
				if (relation != "") {
					targets = new StringBuilder(String.valueOf(targets)).append("<").append(relation).append(">").toString();
				}
			}
			String message = new StringBuilder(String.valueOf(header)).append(targets).toString();
			String responseHint = action.responseHint;
			String hint = responseHint == "" ? "" : responseHint;
			this.battle.logBatch(player.seat, seatCode, message, action.cardIds, hint, action.skillName);
			// The cards are logged and discarded before any response, so they are spent even when
			// the strike is later cancelled.
			player.discardCardList("", action.slots);
			player.triggerSkill("");
			player.triggerSkill("");
			this.battle.cache.pause(1000L);
			if (action.avoidHint.equals("")) {
				player.triggerSkill("");
			}
			// matchesCard can cancel the card when no skill label is set; the strike then does
			// nothing more and playStrike returns false.
			if (action.skillName != "" || !player.matchesCard(this.state.activeEffect,
					((Integer) action.cardIds.get(0)).intValue(), action.target)) {
				if (this.state.phase != 0) {
					played = true;
				} else {
					if (this.state.turnSeat == player.seat) {
						player.bonus++;
						player.attackStreak++;
						// A strike without the fixed weapon name resets the streak to 1 instead of
						// extending it.
						if (cardName == "") {
							player.attackStreak = 1;
						}
					}
					if (action.target != null) {
						// A false result means the target answered. The attacker's follow-up skill
						// and two weapon effects then run, while a hit triggers a different skill
						// hook.
						if (!resolveStrike(action.target, player, action)) {
							player.activateSkill("", action.target);
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playSlashChain(player, action.target);
							}
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playAxeSkill(player, action.target, action);
							}
						} else {
							player.activateSkill("", action.target, action);
						}
					}
					if (action.secondTarget != null) {
						if (!resolveStrike(action.secondTarget, player, action)) {
							player.activateSkill("", action.secondTarget);
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playSlashChain(player, action.secondTarget);
							}
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playAxeSkill(player, action.secondTarget, action);
							}
						} else {
							player.activateSkill("", action.secondTarget, action);
						}
					}
					if (action.thirdTarget != null) {
						if (!resolveStrike(action.thirdTarget, player, action)) {
							player.activateSkill("", action.thirdTarget);
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playSlashChain(player, action.thirdTarget);
							}
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playAxeSkill(player, action.thirdTarget, action);
							}
						} else {
							player.activateSkill("", action.thirdTarget, action);
						}
					}
					if (action.fourthTarget != null) {
						if (!resolveStrike(action.fourthTarget, player, action)) {
							player.activateSkill("", action.fourthTarget);
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playSlashChain(player, action.fourthTarget);
							}
							if (player.getCardName().equals("")) {
								this.battle.shuffler.playAxeSkill(player, action.fourthTarget, action);
							}
						} else {
							player.activateSkill("", action.fourthTarget, action);
						}
					}
					player.turnCount = 0;
					played = true;
				}
			}
		}
		return played;
	}

	/**
	 * A living killerSeat target that can be struck is returned at once. Otherwise all seats are
	 * scored like in findSkillTarget, and any score set to 998 drops that seat. preIndex starts at
	 * 998, so an excluded seat can never win.
	 */
	public final boolean chooseStrikeTarget(Player player, boolean flag, Action action) {
		int penalty = 0;
		Action actionA = new Action();
		Action actionB = new Action();
		action.reset();
		action.count = 0;
		// a locked target is preferred when it can be hit
		for (int i = 1; i <= 8; i++) {
			if (i == player.killerSeat && !this.state.players[i].dead) {
				// isWeak is true here, so select returns 0 for the relation where caution applies.
				int handIndex = selectWithCaution(player, this.state.players[i], "", true, actionA);
				// For a target with the fixed skill, the chosen card must also pass findCardToUse,
				// or the target is dropped.
				if (handIndex > 0 && this.state.players[i].hasActiveSkill("")
						&& player.findCardToUse("", actionB, handIndex, "") == 0) {
					handIndex = 0;
				}
				if (handIndex > 0) {
					penalty = this.state.players[i].defenseBonus > 0 && classifyAttack(player, actionA) != "" ? 998 : penalty;
					if (this.state.players[i].hasActiveSkill("")
							&& !this.battle.cache.canUseCard(player, this.state.players[i], "")) {
						penalty = 998;
					}
					if (this.state.players[i].hasActiveSkill("")
							&& !this.battle.cache.shouldAttack(player, this.state.players[i], "")) {
						penalty = 998;
					}
					if (this.state.players[i].hasTargetMarked()) {
						penalty = 998;
					}
					if (penalty < 998) {
						action.target = this.state.players[i];
						action.targetSeat = i;
						action.setSlots(actionA.slots);
						action.setCards(actionA.cardIds);
						action.skillName = actionA.skillName;
						return true;
					}
				}
			}
		}
		int preIndex = 998;
		int i = 1;
		while (i <= 8) {
			int nextIndex;
			if (i != player.seat && !this.state.players[i].dead) {
				boolean checkHp;
				if (flag) {
					if (this.state.players[i].hasActiveSkill("")) {
						checkHp = considerTarget(player, this.state.players[i], flag);
					} else {
						checkHp = this.battle.cache.isWorthTargeting(player, this.state.players[i]);
					}
				} else if (this.state.players[i].hasActiveSkill("")) {
					checkHp = considerTarget(player, this.state.players[i], flag);
				} else {
					checkHp = this.battle.cache.shouldTarget(player, this.state.players[i], "");
				}
				if (checkHp && this.state.players[i].hasActiveSkill("")) {
					checkHp = isSafeTarget(player, this.state.players[i]);
				}
				if (checkHp) {
					int handIndex = selectWithCaution(player, this.state.players[i], "", flag, actionA);
					if (handIndex > 0 && this.state.players[i].hasActiveSkill("")
							&& player.findCardToUse("", actionB, handIndex, "") == 0) {
						handIndex = 0;
					}
					if (handIndex > 0) {
						nextIndex = this.battle.cache.attackScore(player, this.state.players[i], "");
						new StringBuilder(String.valueOf(player.name)).append("(").append(player.faction).append(")").toString();
						String description = "" + this.state.players[i].name + "(" + this.state.players[i].gender + ""
								+ nextIndex;
						// The score adjustments are -3 and -6 as bonuses, +2 and +3 as penalties,
						// and 998 for exclusion. For example, a base score of 7 with the
						// attackBonus2 rule gives 1.
						if (this.state.players[i].hasActiveSkill("")) {
							nextIndex -= 3;
						}
						if (this.state.players[i].hasActiveSkill("")) {
							nextIndex += 2;
						}
						if (this.state.players[i].hasActiveSkill("") && this.state.players[i].describeAgainst(player) == "") {
							nextIndex += 3;
						}
						if (this.state.players[i].attackBonus2 > 0 && classifyAttack(player, actionA) == "") {
							nextIndex -= 6;
						}
						if (this.state.players[i].defenseBonus > 0 && classifyAttack(player, actionA) != "") {
							nextIndex = 998;
						}
						if (this.state.players[i].hasActiveSkill("")
								&& !this.battle.cache.canUseCard(player, this.state.players[i], "")) {
							nextIndex = 998;
						}
						if (this.state.players[i].hasActiveSkill("")
								&& !this.battle.cache.shouldAttack(player, this.state.players[i], "")) {
							nextIndex = 998;
						}
						if (this.state.players[i].hasTargetMarked()) {
							nextIndex = 998;
						}
						// The winning seat copies actionA's slots, cards and skill label. actionA
						// is reused for every seat, so it has to be copied at once.
						if (nextIndex < preIndex) {
							action.target = this.state.players[i];
							action.targetSeat = i;
							action.setSlots(actionA.slots);
							action.setCards(actionA.cardIds);
							action.skillName = actionA.skillName;
						} else {
							nextIndex = preIndex;
						}
					} else {
						nextIndex = preIndex;
					}
				} else {
					nextIndex = preIndex;
				}
			} else {
				nextIndex = preIndex;
			}
			i++;
			preIndex = nextIndex;
		}
		if (action.targetSeat > 0) {
			String summary = "\u83b7\u53d6\u6740\u5bf9\u8c61\u6210\u529f" + action.target.name;
			return true;
		}
		return false;
	}

	/**
	 * Returns the slot chosen by selectWithCaution only when at least one other living seat has
	 * the fixed gender, lacks the skill and has a non-fixed relation to player1, and returns 0
	 * otherwise. The action stays filled in either case.
	 */
	public final int count(Player player1, Player player2, Action action) {
		int maxCompositeValue = 0;
		action.reset();
		if (player1.totalCardCount() != 0) {
			int n = selectWithCaution(player1, player2, "", false, action);
			if (n != 0) {
				int others = 0;
				for (int i = 1; i <= 8; i++) {
					if (i != player1.seat && i != player2.seat && !this.state.players[i].dead
							&& this.state.players[i].gender == "" && !this.state.players[i].hasActiveSkill("")
							&& this.state.players[i].describeAgainst(player1) != "") {
						others++;
					}
				}
				if (others != 0) {
					maxCompositeValue = n;
				}
				return maxCompositeValue;
			}
		}
		return maxCompositeValue;
	}

	/**
	 * Logs and discards the cards first. Returns false only when matchesCard cancels the card.
	 * Otherwise it returns true and heals the player by 1, or skips the heal when the phase is
	 * nonzero.
	 */
	public final boolean useRecovery(Player player, Action action) {
		boolean bind = false;
		String name = action.skillName;
		this.state.actionLog.add("");
		String skills = name == "" ? "" : "" + name + "";
		this.battle.logBatch(player.seat, 0, skills, action.cardIds, "", name);
		player.discardCardList("", action.slots);
		this.battle.cache.pause(1000L);
		if (name != "" || !player.matchesCard("", ((Integer) action.cardIds.get(0)).intValue(), player)) {
			if (this.state.phase != 0) {
				bind = true;
			} else {
				player.heal(player, 1, true);
				bind = true;
			}
		}
		return bind;
	}

	/**
	 * Returns true when the card is not cancelled. turnCount becomes 1, which playStrike reads to
	 * boost the next strike and then resets to 0. A positive turnCount also blocks shouldPrepare
	 * and the automatic weapon effects in apply.
	 */
	public final boolean decide(Player player, Action action) {
		boolean bind = false;
		String name = action.skillName;
		this.state.actionLog.add("");
		String skills = name == "" ? "" : "" + name + "";
		this.battle.logBatch(player.seat, 0, skills, action.cardIds, "", name);
		player.discardCardList("", action.slots);
		this.battle.cache.pause(1000L);
		if (name != "" || !player.matchesCard("", ((Integer) action.cardIds.get(0)).intValue(), player)) {
			player.turnCount = 1;
			bind = true;
		}
		return bind;
	}

	/**
	 * Needs the fixed card name and at least two hand cards. Seat 1 without autoPlay gets 1 and an
	 * empty action. Other seats get the first slot of a pair from CardResolver.findBestCandidate
	 * with both cards stored, or 0 when no pair is found.
	 */
	public final int tryPick(Player player, Action action) {
		int suggestPickIndex = 0;
		String name = player.getCardName();
		action.reset();
		if (name == "" && player.getHandCount() >= 2) {
			if (player.seat == 1 && !this.state.autoPlay) {
				suggestPickIndex = 1;
			} else {
				int first = CardResolver.findBestCandidate(player, 0, "");
				if (first != 0) {
					int second = CardResolver.findBestCandidate(player, first, "");
					if (second != 0) {
						action.slots.add(Integer.valueOf(first));
						action.slots.add(Integer.valueOf(second));
						action.cardIds.add(Integer.valueOf(player.getSlotCard(first)));
						action.cardIds.add(Integer.valueOf(player.getSlotCard(second)));
						action.comboLabel = "";
						suggestPickIndex = first;
					}
				}
			}
		}
		return suggestPickIndex;
	}
}
