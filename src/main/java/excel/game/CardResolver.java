package excel.game;

import excel.ui.ExcelSGS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public final class CardResolver {
	/**
	 * The three collaborators used by every instance method: view takes log messages, prompts and
	 * board flags, state holds seats and game progress, and ui holds the saved counters.
	 */
	private GameFlow view;
	/**
	 * players is read by seat number, 1 to 8; seat 1 is the seat that gets prompted for decisions
	 * and whose results are recorded.
	 */
	private GameState state;
	private ExcelSGS ui;
	// Read by shouldTarget: while it is 0 a loyalist or rebel may still aim at an unknown role.
	private static int cautionLevel;

	public CardResolver(GameFlow flow) {
		this.view = flow;
		this.state = view.state;
		this.ui = flow.config;
	}

	public static int levelOf(int cardId) {
		String s = GameData.heroes[cardId].rank;
		if (s == "")
			return 1;
		if (s == "")
			return 11;
		if (s == "")
			return 12;
		if (s == "")
			return 13;
		return Integer.parseInt(s);
	}

	// Tries the player's options in a fixed order; returns the first positive index found, or 0.
	public static int findBestCandidate(Player player, int handLevel, String mode) {
		Action action = new Action();

		int idx = 0;

		if (player.hasActiveSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasActiveSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasActiveSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasActiveSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasActiveSkill("") && player.findCardExcluding("", "", handLevel, mode, "") > 0) {
			idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx > 0)
				return idx;
		}

		if (!player.hasActiveSkill("") && !player.hasActiveSkill("")) {
			idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx > 0)
				return idx;
		}

		idx = player.findAttackCardIndex("", handLevel, 0);
		if (idx <= 0) {
			if (player.countSkillTokens("") > 1 && player.getCardName() != "" && !player.hasActiveSkill("")
					&& !player.hasActiveSkill("")) {
				idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx > 0)
					return idx;

				idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx > 0)
					return idx;

				idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx > 0)
					return idx;
			}

			idx = player.findCardIndexWithSkip("", action, handLevel);
			if (idx <= 0)
				idx = player.findCardIndexWithSkip("", action, handLevel);
			if (idx <= 0)
				idx = player.findCardIndexWithSkip("", action, handLevel);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findCardIndexWithSkip("", action, handLevel);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0)
				idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx <= 0) {
				if (player.countSkillTokens("") > 0) {
					idx = player.findAttackCardIndex("", handLevel, 0);
					if (idx > 0)
						return idx;
				}
				if (player.hasActiveSkill("") || player.hasActiveSkill("")) {
					idx = player.findAttackCardIndex("", handLevel, 0);
					if (idx > 0)
						return idx;
				}
				idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx <= 0)
					idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx <= 0)
					idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx <= 0)
					idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx <= 0)
					idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx <= 0)
					idx = player.findAttackCardIndex("", handLevel, 0);
				if (idx <= 0) {
					if (mode != "") {
						idx = player.findAttackCardIndex("", handLevel, 0);
						if (idx > 0)
							return idx;
					}
					idx = 0;
				}
			}
		}
		return idx;
	}

	private int findCandidateBetween(Player player, Player target, int handLevel) {
		return calcSeatDistance(player, target, handLevel, "");
	}

	public static int pickRandomEmptyIndex(ArrayList list) {
		int index = 0;
		int emptyCount = 0;

		for (int i = 0; i < list.size(); i++) {
			if ((Integer) list.get(i) == 0) {
				emptyCount++;
			}
		}

		if (emptyCount != 0) {
			int rand = new Random().nextInt(emptyCount);

			for (int i = 0; i < list.size(); i++) {
				if ((Integer) list.get(i) == 0) {
					if (index == rand) {
						index = i;
						return index;
					}
					index++;
				}
			}
		}
		return -1;
	}

	public static int indexOfFieldValue(ArrayList cards, ArrayList states, String field) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;
			int cardIndex = (Integer) cards.get(i);
			if (GameData.heroes[cardIndex].name == field)
				return i;
		}

		return -1;
	}

	public static int indexOfLevelInRange(ArrayList cards, ArrayList states, String type, int min, int max) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;
			int cardIndex = (Integer) cards.get(i);
			if (GameData.heroes[cardIndex].suit == type)
				if (levelOf(cardIndex) >= min)
					if (levelOf(cardIndex) <= max)
						return i;
		}

		return -1;
	}

	public static int indexOfMatchingGroup(ArrayList cards, ArrayList states, String group, int number,
			boolean strictType) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;

			int cardIndex = (Integer) cards.get(i);
			String field = GameData.heroes[cardIndex].name;

			if (GameData.heroes[cardIndex].type == group && (number == 0 || number == GameData.heroes[cardIndex].range))
				if (!strictType || group != "" || field != "" && field != "" && field != "" && field != "")
					return i;
		}

		return -1;
	}

	public static int indexOfEitherType(ArrayList cards, ArrayList states, String typeA, String typeB) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;

			int cardIndex = (Integer) cards.get(i);
			if (GameData.heroes[cardIndex].suit == typeA || GameData.heroes[cardIndex].suit == typeB)
				return i;
		}

		return -1;
	}

	public static int indexOfFieldAndType(ArrayList cards, ArrayList states, String field, String typeA, String typeB) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;

			int cardIndex = (Integer) cards.get(i);
			if (GameData.heroes[cardIndex].name == field)
				if (GameData.heroes[cardIndex].suit == typeA || GameData.heroes[cardIndex].suit == typeB)
					return i;
		}

		return -1;
	}

	private void applyMergeRules(Player source, Player target, String type, int handLevel, boolean hasHighLevel) {
		int byPlayer;
		int byCount;

		if (source.seat == target.seat)
			return;
		if (state.mode == 11 || state.mode == 22 || state.mode == 33 || state.mode == 88 || state.mode == 89
				|| state.mode == 90)
			return;

		if (type == "" || type == "" || type == "" || type == "" || type == "" || type == ""
				|| type == "" || type == "" || type == "" || type == "" || type == "" || type == ""
				|| type == "") {
			byPlayer = 0;
			byCount = 1;
		} else if (type == "" || type == "" || type == "") {
			if (handLevel >= 28) {
				byPlayer = 0;
				byCount = 1;
			} else if (handLevel == 22 || handLevel == 26) {
				byPlayer = 1;
				byCount = 0;
			} else
				return;
		} else if (type == "" || type == "") {
			byPlayer = 1;
			byCount = 0;
		} else if (type == "") {
			if (hasHighLevel) {
				byPlayer = 1;
				byCount = 0;
			} else {
				byPlayer = 0;
				byCount = 1;
			}
		} else
			return;

		if (byCount != 0) {
			int activeCount = byPlayer;
			if ((source.gender == "" && target.gender == "") || (source.gender == "" && target.gender == "")) {
				int aliveCount = 0;
				for (int i = 1; i <= 8; i++)
					if (!state.players[i].dead)
						aliveCount++;
				if (aliveCount == 3) {
					if (type == "" && handLevel >= 32 && target.getHandCount() > 3)
						activeCount = 0;
					else if (type == "" && (handLevel == 28 || handLevel == 31))
						activeCount = 0;
					else if (type == "" && target.getHandCount() > 3)
						activeCount = 0;
					else
						activeCount = 1;
				} else
					activeCount = 1;
			} else
				activeCount = 1;
			if (activeCount == 0)
				return;

			if (source.rescuerSeat == target.seat)
				source.rescuerSeat = 0;

			if (source.gender == "" && target.gender == "")
				source.setTitle("");
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
		}

		if (byPlayer != 0) {
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
			if (source.gender == "" && target.gender == "")
				source.setTitle("");
		}
	}

	private void assignCandidate(Player sourcePlayer, boolean isDefensive, Action action) {
		Action trap = new Action();

		if (action.mode == "")
			view.cache.tryTrapSkill(sourcePlayer, isDefensive, action);
		else if (chooseTarget(sourcePlayer, "", "", (Integer) action.options.get(0), action.targetSeat, action.secondSeat,
				action.thirdSeat, trap)) {
			if (action.secondSeat == 0) {
				action.secondSeat = trap.targetSeat;
				action.secondTarget = trap.target;
			} else if (action.thirdSeat == 0) {
				action.thirdSeat = trap.targetSeat;
				action.thirdTarget = trap.target;
			} else if (action.fourthSeat == 0) {
				action.fourthSeat = trap.targetSeat;
				action.fourthTarget = trap.target;
			}
		}
	}

	public static boolean updateStatus(Player card, Action out) {
		int cardIndex = out.cardId;
		String mode = out.label;
		String type = card.suitOfCard(cardIndex);
		String damage = GameData.heroes[cardIndex].name;
		int level = CardResolver.levelOf(cardIndex);
		out.success = false;
		if (mode == "") {
			if (type != "" && type != "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type == "" && level >= 2 && level <= 9)
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type == "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type == "")
				out.success = true;
			else
				out.success = false;
		} else if (mode == "") {
			if (type == "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type == "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type == "")
				out.success = true;
			else
				out.success = false;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "" || mode == "" || mode == "") {
			if (type == "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.success = false;
			else
				out.success = true;
		} else if (mode == "") {
			if (type == "")
				out.success = true;
			else
				out.success = false;
		} else if (mode == "") {
			if (damage == "" || damage == "")
				out.success = true;
			else
				out.success = false;
		}
		return out.success;
	}

    /*
     * Resolves card and skill choices for the seats of a table game, decides when a game is over, and
     * records the result. The instance methods share GameState, whose players array is indexed by seat
     * 1 to 8. They write messages and prompts through GameFlow and save counters through ExcelSGS.
     * Seat range, target choice and role guesses drive whom a card is aimed at. checkGameEnd reads the
     * living factions and then calls recordResult, while drawTile serves card ids from a queue or a
     * recycled random pool.
     */

    public static int chooseHandCard(Player p) {
        return findBestCandidate(p, 0, "");
    }

    /**
     * Returns the range from actor to target after equipment and skill modifiers. It is 0 when
     * they share a seat or the target sits at actor.killerSeat, and 99 when the target is not
     * among the living seats. gender is compared with actor.armorLevel, and cardName matters only
     * for 急袭.
     */
    private int calcSeatDistance(Player actor, Player target, int gender, String cardName) {
        int minArms = 1;
        if (actor.seat == target.seat || actor.killerSeat == target.seat) {
            return 0;
        }
        // Living seats are listed clockwise from the actor's own seat, so a living actor is at
        // index 0 and a list index is the clockwise step count.
        ArrayList<Integer> alive = new ArrayList<>();
        alive.clear();
        int s = actor.seat;
        for (int i = 0; i < 8; i++) {
            if (!this.state.players[s].dead) {
                alive.add(s);
            }
            // Seats wrap from 8 back to 1, so eight steps visit every seat exactly once.
            if (++s > 8) {
                s = 1;
            }
        }
        int dist = 0;
        for (int i = 0; i < alive.size(); i++) {
            // Example: with six living seats and the target at index 4, the other way round is 6 -
            // 4 = 2 steps, so dist starts at 2; at index 3 both ways give 3.
            if (alive.get(i).intValue() == target.seat) {
                // The shorter way round the table counts.
                if (alive.size() - i < i) {
                    dist = alive.size() - i;
                } else {
                    dist = i;
                }
                // Actor-side modifiers shorten the range: armorLevel counts unless it is 0 or
                // equals gender, 铁壁 and 马术 take one each, and each entry in actor.discardCards
                // takes one more (one fewer entry counts for 急袭).
                if (actor.armorLevel > 0 && actor.armorLevel != gender) {
                    dist--;
                }
                if (actor.hasActiveSkill("铁壁")) {
                    dist--;
                }
                if (actor.hasActiveSkill("马术")) {
                    dist--;
                }
                if (cardName == "急袭") {
                    dist -= actor.discardCards.size() - 1;
                } else {
                    dist -= actor.discardCards.size();
                }
                // Target-side modifiers lengthen it: armour, 远视, 铁壁 and 飞影 add one each; 义从
                // shortens for an actor above 2 hp and lengthens for a target at 2 hp or less.
                if (target.armorCount > 0) {
                    dist++;
                }
                if (target.hasActiveSkill("远视")) {
                    dist++;
                }
                if (target.hasActiveSkill("铁壁")) {
                    dist++;
                }
                if (target.hasActiveSkill("飞影")) {
                    dist++;
                }
                if (actor.hasActiveSkill("义从") && actor.hp > 2) {
                    dist--;
                }
                if (target.hasActiveSkill("义从") && target.hp <= 2) {
                    dist++;
                }
                // A negative total is raised to minArms, which is 1, while an exact 0 is returned
                // unchanged; e.g. base 2 with three discards gives -1, which becomes 1.
                if (dist < 0) {
                    dist = minArms;
                }
                return dist;
            }
        }
        // Reached when the target is dead or otherwise absent from the list; 99 lies above any
        // range the steps above can produce.
        return 99;
    }

    public static int distanceBetween(ArrayList skillNamesA, ArrayList genders, String cardName) {
        return indexOfEitherType(skillNamesA, genders, cardName, "");
    }

    public static int distanceWithTag(ArrayList skillNamesA, ArrayList skillNamesB, String cardName, String tag) {
        return indexOfFieldAndType(skillNamesA, skillNamesB, cardName, tag, "");
    }

    /**
     * Updates the saved statistics for seat 1 from an outcome code. A code of 1 is a win for 主公 or
     * 忠臣, 2 for 内奸 and 3 for 反贼. A code of 5 records a played game with no role win. Any other
     * code, 0 included, returns before anything but NewDJCount is written.
     */
    private void recordResult(int flow) {
        boolean won = false;
        this.ui.recordStat("NewDJCount", this.ui.lordUsed);
        int heroIdx = this.state.players[1].heroId;
        int merit = GameData.heroes2[heroIdx].power;
        String gender = this.state.players[1].title;
        String role = this.state.players[1].faction;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        String start = this.ui.loadString("BeginDate", "");
        // Nothing beyond NewDJCount is recorded for hero index 0, for heroes of kind DIY, or once
        // rewardLocked is set; setting it below keeps all later calls out as well.
        if (heroIdx != 0 && GameData.heroes2[heroIdx].pack != "DIY" && this.ui.rewardLocked == 0) {
            // Stats are only recorded while the stored remainders still match the totals.
            if (this.ui.remA != this.ui.totalGames % this.ui.modulusA) {
                // The pair is reseeded only at the end of a completed record, so totalGames and
                // expTotal must not change between calls unless remA and remB are recomputed with
                // them.
                this.ui.rewardLocked = 1;
                return;
            }
            if (this.ui.remB != this.ui.expTotal % this.ui.modulusB) {
                this.ui.rewardLocked = 1;
                return;
            }
            // merit is the hero's power with two named adjustments; it only decides whether the
            // merit points go to meritHigh (above 3) or meritLow.
            if (GameData.heroes2[heroIdx].heroName == "董卓") {
                merit -= 4;
            }
            if (GameData.heroes2[heroIdx].heroName == "神赵云") {
                merit += 2;
            }
            switch (flow) {
                case 1:
                    if (role == "主公") {
                        this.ui.lordWins++;
                        won = true;
                    }
                    if (role == "忠臣") {
                        this.ui.loyalWins++;
                        won = true;
                    }
                    break;
                case 2:
                    if (role == "内奸") {
                        this.ui.traitorWins++;
                        won = true;
                    }
                    break;
                case 3:
                    if (role == "反贼") {
                        this.ui.rebelWins++;
                        won = true;
                    }
                    break;
                case 5:
                    break;
                default:
                    return;
            }
            // In mode 22 with sub-mode 3, a bonus of 10 or more counts as a win whatever the role.
            if (this.state.mode == 22 && this.state.kofStage == 3 && this.state.bonus >= 10) {
                won = true;
            }
            this.ui.totalGames++;
            // extraCount is this game's merit; it is logged and stored in meritGained on every
            // path, but is added to exp only on a win.
            int flag = this.state.players[1].extraCount;
            int exp = 0;
            if (won) {
                this.ui.winGames++;
                // Win experience by mode, plus the merit: e.g. mode 8 with extraCount 3 gives 8 +
                // 3 = 11; a mode not listed starts from 0.
                switch (this.state.mode) {
                    case 5:
                        exp = 5;
                        break;
                    case 8:
                        exp = 8;
                        break;
                    case 11:
                        exp = 2;
                        break;
                    case 22:
                        exp = this.state.bonus * 2;
                        break;
                    case 33:
                        exp = 6;
                        break;
                    case 88:
                        exp = 6;
                        break;
                    case 90:
                        exp = 5;
                        break;
                }
                exp += flag;
                if (merit > 3) {
                    this.ui.meritHigh += flag;
                } else {
                    this.ui.meritLow += flag;
                }
                if (this.state.players[1].dead) {
                    this.ui.deadWins++;
                    this.view.logMessage("呵呵，您又喝汤了！");
                }
                if (gender == "男") {
                    this.ui.maleWins++;
                } else {
                    this.ui.femaleWins++;
                }
            } else if (this.state.mode == 22) {
                exp = this.state.bonus * 2;
            } else {
                exp = 2;
            }
            // aliveWins grows whenever seat 1 is alive at the end, won or not.
            if (this.state.players[1].alive) {
                this.ui.aliveWins++;
            }
            this.ui.expTotal += exp;
            this.view.logMessage("恭喜，本局您获得" + exp + "经验," + flag + "功勋");
            this.state.expGained = exp;
            this.state.meritGained = flag;
            // Mode 22 compares each positive general id's positive groupId with the first three
            // entries of seat 1's buffers, one counter per position; a shorter buffer list skips
            // the missing positions.
            if (this.state.mode == 22) {
                if (won) {
                    this.state.bonusFlag = 1;
                }
                for (int i = 0; i < this.state.generalIds.size(); i++) {
                    int g = ((Integer) this.state.generalIds.get(i)).intValue();
                    if (g > 0) {
                        int group = GameData.heroes2[g].groupId;
                        if (group > 0) {
                            if (this.state.players[1].buffers.size() > 0 && ((Integer) this.state.players[1].buffers.get(0)).intValue() == group) {
                                this.state.slotHitA++;
                            }
                            if (this.state.players[1].buffers.size() > 1 && ((Integer) this.state.players[1].buffers.get(1)).intValue() == group) {
                                this.state.slotHitB++;
                            }
                            if (this.state.players[1].buffers.size() > 2 && ((Integer) this.state.players[1].buffers.get(2)).intValue() == group) {
                                this.state.slotHitC++;
                            }
                        }
                    }
                }
            }
            // BeginDate keeps the first recorded day and is written only while loadString returns
            // the default given above; EndDate is overwritten by every recorded game.
            if (start == "") {
                this.ui.putString("BeginDate", today);
                this.ui.startDate = today;
            }
            this.ui.putString("EndDate", today);
            this.ui.endDate = today;
            this.ui.recordStat("Total", this.ui.totalGames);
            this.ui.recordStat("WinTotal", this.ui.winGames);
            this.ui.recordStat("ZhuWin", this.ui.lordWins);
            this.ui.recordStat("ZhgWin", this.ui.loyalWins);
            this.ui.recordStat("FanWin", this.ui.rebelWins);
            this.ui.recordStat("NeiWin", this.ui.traitorWins);
            this.ui.recordStat("Hetang", this.ui.deadWins);
            this.ui.recordStat("Jingyan", this.ui.expTotal);
            this.ui.recordStat("Wengong", this.ui.meritLow);
            this.ui.recordStat("Wuxun", this.ui.meritHigh);
            this.ui.recordStat("Jiangyou", this.ui.aliveWins);
            this.ui.recordStat("ManWin", this.ui.maleWins);
            this.ui.recordStat("WomanWin", this.ui.femaleWins);
            // New moduli are drawn, 1 to 97 and 1 to 96, and remainders stored from the updated
            // totals; e.g. totalGames 10 with modulusA 7 stores remA 3, which the next call must
            // find again.
            Random r = new Random();
            this.ui.modulusA = r.nextInt(97) + 1;
            this.ui.remA = this.ui.totalGames % this.ui.modulusA;
            this.ui.modulusB = r.nextInt(96) + 1;
            this.ui.remB = this.ui.expTotal % this.ui.modulusB;
        }
    }

    /**
     * Returns false for any colour but 红色. Otherwise each other living seat, in seat order, may
     * activate 护武 against p and the action. The loop stops as soon as phase leaves 0, for
     * example once checkGameEnd sets 5, so the remaining seats are skipped.
     */
    private boolean applyRedEffect(Player p, Action action) {
        boolean canDraw = true;
        String color = action.color;
        if (!action.color.equals("红色")) {
            return false;
        }
        for (int seat = 1; seat <= 8 && this.state.phase == 0; seat++) {
            if (seat != p.seat && !this.state.players[seat].dead) {
                this.state.players[seat].activateSkill("护武", p, action);
            }
        }
        return canDraw;
    }

    /**
     * Fills action with a 陷阵 play and returns true, or returns false with action left reset;
     * optional is handed on to chooseDisplayCard.
     */
    private boolean tryTrapSkill(Player p, boolean optional, Action action) {
        boolean canFire = true;
        int bestHp = 9;
        int target = 0;
        Player tp = null;
        action.reset();
        // No play without hand cards, or while getCardCount for 陷阵 is positive.
        if (p.getHandCount() <= 0) {
            return false;
        }
        if (p.getCardCount("陷阵") > 0) {
            return false;
        }
        // The target is the other living seat with hand cards that shouldTarget accepts and that
        // has the lowest hp. The strict comparison keeps the lowest seat on ties, and bestHp
        // starting at 9 rules out hp of 9 or more.
        for (int i = 1; i <= 8; i++) {
            tp = this.state.players[i];
            if (i != p.seat && !tp.dead && tp.getHandCount() > 0 && shouldTarget(p, tp, "陷阵") && tp.hp < bestHp) {
                bestHp = tp.hp;
                target = i;
            }
        }
        if (target <= 0) {
            return false;
        }
        int cardIndex = chooseDisplayCard(p, this.state.players[target], "陷阵", true, optional);
        if (cardIndex <= 0) {
            return false;
        }
        int cardId = p.getSlotCard(cardIndex);
        int cardLevel = levelOf(cardId);
        // Below 2 hp the play needs a card of level 13 or higher. A level-13 card also needs
        // findAttackCardIndex for 桃, given this slot, to return nonzero.
        if (p.hp < 2 && cardLevel < 13) {
            return false;
        }
        if (p.hp < 2 && cardLevel == 13 && p.findAttackCardIndex("桃", cardIndex, 0) == 0) {
            return false;
        }
        // slots gets the slot index and cardIds the card id at the same position; target is the
        // seat chosen above.
        action.slots.add(Integer.valueOf(cardIndex));
        action.cardIds.add(Integer.valueOf(cardId));
        action.target = this.state.players[target];
        return canFire;
    }

    public static int countValid(ArrayList skillNamesA, ArrayList skillNamesB, String cardName) {
        return indexOfMatchingGroup(skillNamesA, skillNamesB, cardName, 0, false);
    }

    public static int countWithBonus(ArrayList skillNamesA, ArrayList skillNamesB, String cardName) {
        return indexOfMatchingGroup(skillNamesA, skillNamesB, cardName, 2, false);
    }

    /**
     * Decides whether the game is over after a seat's state changes. When it is, roles are
     * revealed, the result is recorded and phase is set to 5; the method returns true only in
     * that case.
     */
    private boolean checkGameEnd(Player game) {
        int flow = 2;
        boolean end = false;
        // In mode 22 a check on seat 1 or 5 waits until allSlotsFilled, and seat 5 also until
        // isPendingEmpty, before any faction is counted.
        if (this.state.mode == 22) {
            if (game.seat == 1 || game.seat == 5) {
                if (game.seat == 1 && !game.allSlotsFilled()) {
                    return false;
                }
                if (game.seat == 5 && !game.allSlotsFilled()) {
                    return false;
                }
                if (game.seat == 5 && game.allSlotsFilled() && !game.isPendingEmpty()) {
                    return false;
                }
            }
        }
        boolean rebelAlive = false;
        boolean spyAlive = false;
        boolean loyalAlive = false;
        boolean lordAlive = false;
        for (int seat = 1; seat <= 8; seat++) {
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "反贼") {
                rebelAlive = true;
            }
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "内奸") {
                spyAlive = true;
            }
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "忠臣") {
                loyalAlive = true;
            }
            if (!this.state.players[seat].dead && this.state.players[seat].faction == "主公") {
                lordAlive = true;
            }
        }
        // With no 内奸 or 忠臣 left, living 反贼 get gender set to 反贼; with no 反贼 or 忠臣 left, living 内奸
        // get gender 反贼 too. noRebelsAlive reads this gender field.
        if (!spyAlive && !loyalAlive) {
            for (int seat2 = 1; seat2 <= 8; seat2++) {
                if (!this.state.players[seat2].dead && this.state.players[seat2].faction == "反贼") {
                    this.state.players[seat2].gender = "反贼";
                }
            }
        }
        if (!rebelAlive && !loyalAlive) {
            for (int seat3 = 1; seat3 <= 8; seat3++) {
                if (!this.state.players[seat3].dead && this.state.players[seat3].faction == "内奸") {
                    this.state.players[seat3].gender = "反贼";
                }
            }
        }
        // flow uses recordResult's codes: 1 for the 主公 side, 2 for 内奸, 3 for 反贼, 0 for nothing to
        // record. Mode 33 ends at once when game's faction is 主公 (2) or 内奸 (1).
        if (this.state.mode == 33) {
            if (game.faction == "主公" || game.faction == "内奸") {
                if (game.faction == "主公") {
                    flow = 2;
                } else {
                    flow = 1;
                }
                end = true;
            } else {
                flow = 0;
            }
        } else if (!lordAlive) {
            if (this.state.mode == 90) {
                this.view.logMessage("神吕布被击退，联军胜利！游戏结束！");
                flow = 3;
            } else if (!rebelAlive && !loyalAlive) {
                if (spyAlive) {
                    this.view.logMessage("主公死亡，内奸胜利！游戏结束！");
                } else {
                    flow = 0;
                }
            } else {
                this.view.logMessage("主公死亡，反贼胜利！游戏结束！");
                flow = 3;
            }
            end = true;
        } else if (!rebelAlive && !spyAlive) {
            if (this.state.mode == 90) {
                this.view.logMessage("联军全被击退，神吕布胜利！游戏结束！");
            } else {
                this.view.logMessage("反内死亡，主公胜利！游戏结束！");
            }
            flow = 1;
            end = true;
        } else {
            flow = 0;
        }
        int mode;
        // Mode 88 is staged by stageNo, and CCMode from prefs chooses the messages below. Stage 7
        // also ends when seat 8 is the player checked, even with flow 0, in which case
        // recordResult records nothing.
        if (this.state.mode == 88) {
            mode = this.view.prefs.getInt("CCMode", 0);
            if (this.state.stageNo == 7 && game.seat == 8) {
                end = true;
            }
            if (this.state.stageNo == 8 && game.name == "典韦") {
                this.ui.recordStat("DianweiDie", 1);
            }
            if (this.state.stageNo == 16 && game.name == "郭嘉") {
                this.ui.recordStat("GuojiaDie", 1);
            }
        } else {
            mode = 0;
        }
        if (end) {
            // Ending reveals every seat by copying faction into gender and alias2, then clears the
            // board flags and the prompt so no pending input is left.
            for (int i = 1; i <= 8; i++) {
                this.state.players[i].gender = this.state.players[i].faction;
                this.state.players[i].alias2 = this.state.players[i].faction;
            }
            this.state.turnFlag = 0;
            this.view.view.active = false;
            this.view.view.waiting = false;
            this.view.view.autoPlay = false;
            this.view.view.armed = false;
            this.view.view.autoEnd = false;
            this.view.view.cancelSelected = false;
            this.view.clearPrompt();
            if (this.state.mode == 88) {
                // The stage is passed when the human player survives (and, on stage 7, seat 8 too).
                if (!this.state.players[1].dead && (this.state.stageNo != 7 || !this.state.players[8].dead)) {
                    // Progress is saved only with CCMode 0: CCPassNo gets the stage number, and a
                    // stage of 30 or more also sets CCMode to 1.
                    if (mode == 0) {
                        if (this.state.stageNo >= 30) {
                            this.view.logMessage("恭喜你，顺利通过所有关卡！进入自由选关模式！");
                            this.ui.recordStat("CCMode", 1);
                        } else {
                            this.view.logMessage("恭喜你，通过第" + this.state.stageNo + "关(" + GameData.stages[this.state.stageNo].label + ")");
                        }
                        this.ui.recordStat("CCPassNo", this.state.stageNo);
                    } else {
                        this.view.logMessage("恭喜你，通过第" + this.state.stageNo + "关(" + GameData.stages[this.state.stageNo].label + ")");
                    }
                } else {
                    this.view.logMessage("很遗憾，您没有通过第" + this.state.stageNo + "关(" + GameData.stages[this.state.stageNo].label + ")");
                }
                recordResult(flow);
            } else {
                recordResult(flow);
                this.view.logMessage("-==**示例团队感谢您支持和关爱！**==-");
                this.view.logMessage("记得到www.studio.example查阅最新版本哦！");
            }
            this.view.logMessage("别忘了发微博或短信分享给你的好朋友哦！");
            // phase 5 and gameOver mark the game over; mode 22 defers the stop to the end of the
            // turn through endAfterTurn, other modes pause for 4000 ms.
            this.state.gameOver = true;
            this.state.phase = 5;
            if (this.state.mode == 22) {
                this.state.endAfterTurn = true;
            } else {
                pause(4000L);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true while suspended, or when no other seat is both dead and has gender 反贼; one such
     * seat makes it false. gender is the field checkGameEnd rewrites, not faction.
     */
    private boolean noRebelsAlive(Player p) {
        if (this.state.suspended) {
            return true;
        }
        int seat = 0;
        for (int i = 1; i <= 8; i++) {
            if (i != p.seat && this.state.players[i].gender == "反贼" && this.state.players[i].dead) {
                seat++;
            }
        }
        if (seat == 0) {
            return true;
        }
        return false;
    }

    /**
     * Ends mode 90 as a draw once drawTile finds the deck used up too often. It clears the same
     * flags as checkGameEnd and records outcome 5, a played game without a role win, then sets
     * phase 5 after the pause.
     */
    private void endTigerGate() {
        this.state.turnFlag = 0;
        this.view.view.active = false;
        this.view.view.waiting = false;
        this.view.view.autoPlay = false;
        this.view.view.armed = false;
        this.view.view.autoEnd = false;
        this.view.view.cancelSelected = false;
        this.view.clearPrompt();
        this.view.logMessage("虎牢关，牌库用完" + this.state.deckRounds + "次了，双方平局！");
        recordResult(5);
        this.view.logMessage("-==**示例团队感谢您支持和关爱！**==-");
        this.view.logMessage("记得到www.studio.example查阅最新版本哦！");
        pause(4000L);
        this.state.gameOver = true;
        this.state.phase = 5;
    }

    /**
     * True when the current-turn seat's power, plus the power of seats p reads as 忠臣 or ？, beats
     * the power of seats p reads as 反贼 plus a random 0 to 3, and the current power is above 12.
     * Example: 15 + 10 = 25 against 20 + 3 = 23 gives true.
     */
    private boolean isStrongerSide(Player p) {
        if (this.state.suspended) {
            return false;
        }
        int p1 = this.state.players[this.state.currentSeat].getPower();
        Random r = new Random();
        int rd = r.nextInt(4);
        int p2 = 0;
        int p3 = 0;
        for (int seat = 1; seat <= 8; seat++) {
            if (seat != p.seat && !this.state.players[seat].dead) {
                String vgender = p.deduceRole(this.state.players[seat]);
                if (vgender == "反贼") {
                    p2 += this.state.players[seat].getPower();
                }
                if (vgender == "？" || vgender == "忠臣") {
                    p3 += this.state.players[seat].getPower();
                }
            }
        }
        if (p3 + p1 <= p2 + rd || p1 <= 12) {
            return false;
        }
        return true;
    }

    /**
     * Counts seats whose faction is 反贼, dead or alive; countDeadRebels below counts only the dead
     * ones.
     */
    private int countRebels2() {
        int s = 0;
        for (int i = 1; i <= 8; i++) {
            if (this.state.players[i].faction == "反贼") {
                s++;
            }
        }
        return s;
    }

    private int countDeadRebels() {
        int s = 0;
        for (int i = 1; i <= 8; i++) {
            if (this.state.players[i].dead && this.state.players[i].faction == "反贼") {
                s++;
            }
        }
        return s;
    }

    /**
     * Decides whether p should use cardName on tp, combining reach checks with p's faction and the
     * role p deduces for tp; always true when tp is p itself.
     */
    private boolean canApplySkill(Player p, Player tp, String cardName) {
        Random r = new Random();
        int rd = r.nextInt(100);
        String vgender = p.deduceRole(tp);
        if (p.seat == tp.seat) {
            return true;
        }
        // For 顺 and 拆, tp needs a positive attackBonus or attackBonus3, and reach must allow the
        // pair.
        if (cardName == "顺" || cardName == "拆") {
            int dist = 0;
            if (tp.attackBonus > 0) {
                dist = tp.attackBonus;
            } else if (tp.attackBonus3 > 0) {
                dist = tp.attackBonus3;
            }
            if (dist == 0) {
                return false;
            }
            if (!canUseCard(p, tp, cardName)) {
                return false;
            }
        }
        // 连环 is only aimed at a tp with cannotAttack set.
        if (cardName == "连环" && !tp.cannotAttack) {
            return false;
        }
        // isEnemy vetoes before canHelp can approve; the role table after them only rejects, apart
        // from the two true cases below.
        if (isEnemy(p, tp)) {
            return false;
        }
        if (canHelp(p, tp)) {
            return true;
        }
        if (p.faction == "主公" && vgender == "内奸") {
            return false;
        }
        if (p.faction == "反贼" && vgender != "反贼") {
            return false;
        }
        if (p.faction == "内奸" && vgender != "主公") {
            return false;
        }
        if (p.faction == "忠臣" && vgender == "内奸") {
            return false;
        }
        if (p.faction == "忠臣" && vgender == "？") {
            return false;
        }
        if (p.faction == "反贼" && vgender == "？") {
            return false;
        }
        // 主公 facing the unknown role ？ says yes with 5 in 100 odds, and only when ui.sideFlag is
        // 0.
        if (p.faction == "主公" && vgender == "？" && rd < 5 && this.ui.sideFlag == 0) {
            return true;
        }
        // Only reached with vgender 主公, since 内奸 returns false above for any other role. With
        // countAlive at 4 or more it is true and at 2 false. At 3, tp's hp is compared with
        // another living seat marked 反贼: e.g. tp at 2 against that seat at 3 gives true.
        if (p.faction == "内奸" && vgender == "主公") {
            int can = countAlive();
            if (can >= 4) {
                return true;
            }
            if (can == 2) {
                return false;
            }
            if (can == 3) {
                int p1 = 0;
                for (int i = 1; i <= 8; i++) {
                    // When several seats match, the last one in seat order supplies p1.
                    if (!(i == p.seat || i == tp.seat || this.state.players[i].dead || this.state.players[i].gender != "反贼")) {
                        p1 = this.state.players[i].hp;
                    }
                }
                if (p1 > 0) {
                    if (tp.hp < p1) {
                        return true;
                    }
                } else if (tp.hp <= 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Lets p try 八卦阵 against killer and returns resolveClaim's outcome. It is false when
     * describeAgainst does not report 八卦阵, when the event is 被杀 and killer's card is 青釭剑, or when
     * seat 1 outside autoPlay declines the prompt.
     */
    private boolean tryEightTrigrams(Player p, Player killer, String event) {
        if (p.describeAgainst(killer) != "八卦阵") {
            return false;
        }
        if (event == "被杀" && killer.getCardName() == "青釭剑") {
            return false;
        }
        if (p.seat == 1 && !this.state.autoPlay) {
            this.view.promptDecision("是否发动【八卦阵】？");
            if (!this.state.confirmed) {
                return false;
            }
        }
        // With armorSlot2 at 0 and 八阵 active, the use is logged as the skill 八阵 before resolving.
        if (p.armorSlot2 == 0 && p.hasActiveSkill("八阵")) {
            this.view.logDetailed(p.seat, 0, "发动技能【八阵】", true, 0, "", "八阵");
        }
        return resolveClaim(p, "八卦阵", (Player) null);
    }

    /**
     * Returns the next card id. Queued pendingCards come first, in order; otherwise a random
     * enabled id from 1 to 166 with owner 0 is drawn. It returns 0 when no card is left or
     * mode 90 has just ended, and the drawn id's owner is not changed here.
     */
    public final int drawTile() {
        ArrayList pool = new ArrayList();
        if (this.state.pendingCards.size() <= 0) {
            pool.clear();
            int id = 1;
            while (id <= 166) {
                if (GameData.heroes[id].enabled && GameData.heroes[id].owner == 0) {
                    pool.add(Integer.valueOf(id));
                }
                id++;
            }
            // The mode 90 limit is checked before any reshuffle: with ui.ccFlag set the game ends
            // once deckRounds reaches 2, otherwise at 3.
            if (this.state.mode == 90 && ((this.ui.ccFlag && this.state.deckRounds >= 2) || (!this.ui.ccFlag && this.state.deckRounds >= 3))) {
                endTigerGate();
                return 0;
            }
            int count = pool.size();
            if (count == 0) {
                // Deck is empty: shuffle the discarded cards back in.
                int picked = this.state.deckRounds + 1;
                this.state.deckRounds = picked;
                pool.clear();
                int id2 = 1;
                // Entries with owner -1 are set back to 0 and form the new pool; every
                // reshuffle adds one to deckRounds.
                while (id2 <= 166) {
                    if (GameData.heroes[id2].enabled && GameData.heroes[id2].owner == -1) {
                        GameData.heroes[id2].owner = 0;
                        pool.add(Integer.valueOf(id2));
                    }
                    id2++;
                }
                count = pool.size();
            }
            // If the pool is still empty after the reshuffle, no card is left anywhere and 0 is
            // returned.
            this.state.remainingCards = count;
            if (count == 0) {
                return 0;
            }
            int id3 = ((Integer) pool.get(new Random().nextInt(count))).intValue();
            // When this draw empties the pool the reshuffle happens at once, so remainingCards
            // counts the refilled pool; e.g. with one card left it is drawn, deckRounds rises by
            // one and remainingCards becomes the number of recycled ids.
            count--;
            if (count == 0) {
                int value = this.state.deckRounds + 1;
                this.state.deckRounds = value;
                pool.clear();
                int id4 = 1;
                while (id4 <= 166) {
                    if (GameData.heroes[id4].enabled && GameData.heroes[id4].owner == -1) {
                        GameData.heroes[id4].owner = 0;
                        pool.add(Integer.valueOf(id4));
                    }
                    id4++;
                }
                count = pool.size();
            }
            this.state.remainingCards = count;
            return id3;
        }
        // Queued ids leave owner, remainingCards and deckRounds untouched.
        int id5 = ((Integer) this.state.pendingCards.get(0)).intValue();
        this.state.pendingCards.remove(0);
        return id5;
    }

    // 选择要从 target 处取走的位置（28-31 为装备区，32 为手牌），0 表示不取
    public final int chooseTakeSlot(Player source, Player target, String prompt) {
        Random rng = new Random();
        int roll = rng.nextInt(100);
        int handCount = target.getHandCount();

        int answer = 0;
        boolean hasDistanceSkill = target.hasActiveSkill("");

        boolean canTrigger = !hasDistanceSkill;
        if (state.mode == 90 && target.faction == "") {
            canTrigger = false;
        }
        if (view.cache.isEnemy(source, target) && target.getCardName() == "") {
            if (handCount > 1) {
                canTrigger = true;
            }
            if (target.hasActiveSkill("")) {
                canTrigger = true;
            }
        }

        ArrayList<Integer> safePositions = new ArrayList<Integer>();
        safePositions.clear();

        if (target.weaponSlot > 0 && prompt != "" && canTrigger) {
            if (prompt == "") {
                answer = 28;
                return answer;
            }

            if (!target.hasActiveSkill("")) {
                if (source.armorCount > 0 && roll < 50) {
                    answer = 28;
                    return answer;
                }
                if (GameData.heroes[target.weaponSlot].name == "" && roll < 80) {
                    answer = 28;
                    return answer;
                }
                safePositions.add(28);
            } else {
                if (GameData.heroes[target.weaponSlot].name == "" && roll < 50) {
                    answer = 28;
                    return answer;
                }
            }
        }

        if (target.armorSlot2 > 0 && prompt != "") {
            if (prompt == "") {
                answer = 29;
                return answer;
            }
            if (target.deduceRole(target) == "" && target.hp < target.maxHp) {
                if (canReach(source, target)) {
                    answer = 29;
                    return answer;
                }
            } else if (!target.hasActiveSkill("")) {
                if (roll < 80) {
                    answer = 29;
                    return answer;
                }
                if (target.deduceRole(target) == "" && (target.hasActiveSkill("") || target.hasActiveSkill(""))) {
                    answer = 29;
                    return answer;
                }
                safePositions.add(29);
            } else {
                if (target.deduceRole(target) == "" && roll < 20) {
                    safePositions.add(29);
                }
            }
        }

        if (target.armorCount > 0 && prompt != "") {
            if (prompt == "") {
                answer = 30;
                return answer;
            }
            if (!target.hasActiveSkill("")) {
                if (roll < 75) {
                    answer = 30;
                    return answer;
                }
                safePositions.add(30);
            }
        }

        if (target.armorLevel > 0 && prompt != "") {
            if (prompt == "") {
                answer = 31;
                return answer;
            }
            if (!target.hasActiveSkill("")) {
                if (source.armorCount > 0 && roll < 50) {
                    answer = 31;
                    return answer;
                }
                safePositions.add(31);
            }
        }

        // 检查手牌
        if (handCount > 0 && prompt != "") {
            if ((target.hasActiveSkill("") || target.hasActiveSkill("")) && handCount == 1) {
                // 跳过
            } else {
                if (target.hasActiveSkill("") && roll < 80) {
                    answer = 32;
                    return answer;
                }
                safePositions.add(32);
            }
        }

        // 随机选择一个候选位置
        if (safePositions.size() > 0) {
            answer = safePositions.get(new Random().nextInt(safePositions.size()));
        }

        return answer;
    }

    public final int chooseDisplayCard(Player owner, Player source, String prompt, boolean cannotPass, boolean isDeath) {
        int handCount = owner.getHandCount();
        if (handCount == 0) return 0;

        int cardId;
        String label;
        int bestRank;

        // 1 号位由界面提示选牌
        if (owner.seat == 1 && !state.paused && !cannotPass) {
            view.view.skillName = prompt;
            if (prompt.equals("")) {
                view.promptWithWait("请选展示的手牌(" + prompt + ")");
            } else {
                view.promptWithWait("请选拼点的手牌(" + prompt + ")");
            }
            if (state.waitingForInput) {
                return state.defaultAnswer;
            }
        }

        bestRank = 8;
        int count = 0;
        boolean hasLossSkill = canHelp(owner, source);
        int bestCard = 0;

        if (cannotPass && prompt == "") {
            if (handCount < 2) {
                return 0;
            }
            count = owner.countSkillTokens("");
        }

        if (cannotPass && isDeath) {
            return findBestCandidate(owner, owner.findAttackCardIndex("", 0, 0), "");
        }

        if (!cannotPass) {
            if (hasLossSkill && (!hasLossSkill || prompt != "")) {
                // 选点数最小的牌
                bestRank = 14;
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = GameData.heroes[cardId].name;
                    int rank = levelOf(cardId);

                    if (label != "" && label != "" && rank < bestRank) {
                        bestCard = i;
                        bestRank = rank;
                    }
                }
                if (bestCard == 0) {
                    bestRank = 14;
                    for (int i = 1; i <= handCount; ++i) {
                        int rank = levelOf(owner.getSlotCard(i));
                        if (rank < bestRank) {
                            bestCard = i;
                            bestRank = rank;
                        }
                    }
                }
            } else {
                bestRank = 0;
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = GameData.heroes[cardId].name;
                    int rank = levelOf(cardId);
                    if (label != "" && label != "" && rank > bestRank) {
                        bestCard = i;
                        bestRank = rank;
                    }
                }
                if (bestCard == 0) {
                    bestRank = 0;
                    for (int i = 1; i <= handCount; ++i) {
                        int rank = levelOf(owner.getSlotCard(i));
                        if (rank > bestRank) {
                            bestCard = i;
                            bestRank = rank;
                        }
                    }
                }
            }
        } else {
            boolean preferKeep = prompt != "" || !hasLossSkill;
            bestCard = 0;
            bestRank = 8;
            if (preferKeep) {
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = GameData.heroes[cardId].name;
                    int rank = levelOf(cardId);
                    if (label != "" && label != "" && rank > bestRank
                            && (prompt != "" && (prompt != "" || isDeath) || count > 1
                            || label != "" && label != "" && label != "")) {
                        bestCard = i;
                        bestRank = rank;
                    }
                }
            } else {
                for (int i = 1; i <= handCount; ++i) {
                    cardId = owner.getSlotCard(i);
                    label = GameData.heroes[cardId].name;
                    String extra = GameData.heroes[cardId].type;
                    int rank = levelOf(cardId);
                    if (rank >= bestRank) continue;
                    if (owner.hp >= source.hp) {
                        if (label != "" && (source.hp >= source.maxHp || label != "")) {
                            continue;
                        }
                        return i;
                    } else {
                        if (source.deduceRole(owner) == "" ? extra == "" : source.getCardName() == "" ? extra == "" : source.armorCount == 0 ? extra == "" : source.armorLevel == 0 && extra == "") {
                            return i;
                        }
                        bestCard = i;
                        bestRank = rank;
                    }
                }
            }
        }

        return bestCard;
    }

    /**
     * 计算 player 到 target 的有效距离。
     * 同座或相连座位返回 0，target 不在存活座位中时返回 99。
     */
    public final int seatDistance(Player player, Player target,
                            java.util.ArrayList seatAhead, String lastCard) {
        int minSeats = 0;
        java.util.ArrayList<Integer> liveSeats = new java.util.ArrayList<>();

        if (player.seat == target.seat || player.killerSeat == target.seat) return 0;

        liveSeats.clear();
		int probe = player.seat;
		for (int i = 0; i < 8; ++i) {
			if (!state.players[probe].dead) liveSeats.add(probe);
			if (++probe > 8) probe = 1;
		}
		boolean defensiveMount = false;
		for (int k = 0; k < seatAhead.size(); ++k) {
			if (((Integer) seatAhead.get(k)).intValue() == 31) defensiveMount = true;
		}
		for (int j = 0; j < liveSeats.size(); ++j) {
			if (((Integer) liveSeats.get(j)).intValue() == target.seat) {
				if (liveSeats.size() - j < j) minSeats = liveSeats.size() - j;
				else                          minSeats = j;
				int midCount = minSeats;
				if (player.armorLevel > 0 && !defensiveMount) midCount--;
				if (player.hasActiveSkill("")) midCount -= 1;
                if (player.hasActiveSkill("")) midCount -= 1;
                if (lastCard == "") midCount -= (player.discardCards.size() - 1);
                else             midCount -= player.discardCards.size();
                if (target.armorCount > 0) midCount++;
                if (target.hasActiveSkill("")) midCount++;
                if (target.hasActiveSkill("")) midCount++;
                if (target.hasActiveSkill("")) midCount++;
                if (player.hasActiveSkill("") && player.hp > 2) midCount--;
                if (target.hasActiveSkill("") && target.hp <= 2) midCount++;
                if (midCount < 0) midCount = 1;
                return midCount;
            }
        }
        return 99;
    }

    // 由 28 号位与 spareWeaponCard 的牌得出数值，部分情况直接为 9
    public final int cardPriority(Player player, java.util.ArrayList orderedCards, String type) {
        int baseWeapon = 1;
        boolean hasPierce = false;
        for (int k = 0; k < orderedCards.size(); ++k) {
            if (((Integer) orderedCards.get(k)).intValue() == 28) hasPierce = true;
        }
        if (player.weaponSlot == 0) {
            if (player.hasActiveSkill("")) baseWeapon = 3;
            else baseWeapon = 1;
        }
        if (player.weaponSlot > 0 && !hasPierce) baseWeapon = GameData.heroes[player.weaponSlot].range;
        if (player.spareWeaponCard > 0) baseWeapon = GameData.heroes[player.spareWeaponCard].range;
        if (player.hasActiveSkill("") && player.seat == state.currentSeat && player.getCardCount("") > 0) return 9;
        if (type == "") return 9;
        if (type == "") return 9;
        if (player.hasActiveSkill("")) return 9;
        return baseWeapon;
    }


    // 存活玩家中的最低体力（负值按 1 计，上限 9）；includeSelf 为 false 时不计 player 自己
    public final int findWeakestSeat(Player player, boolean includeSelf) {
        int minRank = 9;
        for (int i = 1; i <= 8; ++i) {
            if (state.players[i].dead) continue;
            int rank = state.players[i].hp;
            if (rank < 0) rank = 1;
            if (includeSelf) {
                if (rank < minRank) minRank = rank;
                continue;
            }
            if (i == player.seat || rank >= minRank) continue;
            minRank = rank;
        }
        return minRank;
    }

    /**
     * 游戏进行中时，先等待暂停结束，再按配置延迟一段时间。
     */
    public final void pause(long speedMs) {
        if (state.phase != 0) return;

        view.view.savedMessage = view.view.message;
        while (ui.paused || state.pausing) {
            if (ui.paused) view.view.message = "游戏暂停中……";
        }
        if (view.view.message == "游戏暂停中……") view.view.message = view.view.savedMessage;

        if (view.config.aiWaitCycle == 0) speedMs = 100;

        long finalDelay;
        if (ui.instant) finalDelay = speedMs;
        else {
            if (state.fastRun) finalDelay = 100;
            else               finalDelay = speedMs;
            if (state.turbo)   finalDelay = 40;
        }

        try { Thread.sleep(finalDelay);
        } catch (Exception e1) { e1.printStackTrace();
        }
    }

    public final void settleDeath(Player victim, Player killer, boolean silentLose) {
		int discardSize = victim.discards.size();
		java.util.ArrayList<Integer> looseDropIds = new java.util.ArrayList<>();
		state.discardPile.clear();
		state.discardIds.clear();
		view.view.message = "";
		view.view.messageCount = 0;
		view.view.progress = 0;
		if (victim.hasActiveSkill("")) {
			for (int t = 1; t <= 8; ++t) state.players[t].clearWindMark(victim.seat);
        }
        if (victim.hasActiveSkill("")) {
            for (int t = 1; t <= 8; ++t) state.players[t].clearFogMark(victim.seat);
        }
        for (int t = 1; t <= 8; ++t) {
			if (state.players[t].chains == victim.seat) state.players[t].chains = 0;
        }
        if (killer != null && killer.seat != victim.seat) {
			int killerRank = killer.heroId;
			int victimRank = victim.heroId;
			GameData.heroes2[victimRank].killedBy = killerRank;
            if (state.mode == 22 && killer.seat == 1) state.enemyKills++;
        }
        if (state.mode == 22 && victim.seat == 1) {
			state.turnCount++;
			if (state.players[1].buffers.size() > 0 && (Integer) state.players[1].buffers.get(0) == victim.heroId) state.leftCount++;
            if (state.players[1].buffers.size() > 1 && (Integer) state.players[1].buffers.get(1) == victim.heroId) state.midCount++;
            if (state.players[1].buffers.size() > 2 && (Integer) state.players[1].buffers.get(2) == victim.heroId) state.rightCount++;
        }
        victim.dead = true;
        victim.doubled = false;
        if (victim.hp > 0) victim.hp = 0;
        victim.gender = victim.faction;
        victim.alias2 = victim.faction;
        if (state.mode == 90) {
            if (victim.seat == state.actingSeat) {
                view.logDetailed(victim.seat, 0, "", true, 0, "", "");
            } else {
                view.logDetailed(victim.seat, 0, "", true, 0, "", "");
            }
            if (killer != null && !killer.dead && killer.seat != victim.seat) {
                if (killer.faction == "" && victim.faction == "") killer.extraCount += 12;
                else if (killer.faction == "" && victim.faction == "") killer.extraCount += 4;
            }
        } else {
            if (victim.name != "") {
                view.logDetailed(victim.seat, 0, "" + victim.name + "" + victim.faction + "", true, 0, "", "");
            } else {
                view.logDetailed(victim.seat, 0, "死亡(没有人救命，世态炎凉啊)，身份是【" + victim.faction + "", true, 0, "", "");
            }
            if (victim.alive) {
                view.logFlagged(victim.seat, 0, "获得【打酱油的】的光荣称号！", true);
            }
            pause(1000);
            if (killer != null && !killer.dead && killer.seat != victim.seat) {
                if (killer.faction != "" || victim.faction != "") {
                    if (killer.faction != "" || victim.faction != "") {
                        if (victim.faction == "" && state.mode != 22) killer.extraCount += 6;
                        else killer.extraCount += 4;
                    }
                }
            }
        }
        if (state.mode == 22 && (victim.seat == 1 || victim.seat == 5)) {
			for (int t = 0; t < victim.buffers.size(); ++t) {
				if ((Integer) victim.buffers.get(t) == victim.heroId) {
					victim.extras.set(t, 1);
					break;
				}
			}
			if (victim.seat == 5 && victim.allSlotsFilled()) state.kills++;
        }
        if (checkGameEnd(victim)) return;
        if (state.mode == 90) {
            for (int t = 1; t <= 8; ++t) {
                if (t == state.actingSeat || state.players[t].dead) continue;
                if (t == 1 && !state.paused) {
                    view.promptDecision("友军被击退，是否摸一手牌？");
                    if (state.waitingForInput) {
                        if (drawCards(state.players[t], 1)) {
                            view.logFlagged(t, 0, "摸起一张手牌(联军成员被击退)", true);
                        }
                    }
                } else if (drawCards(state.players[t], 1)) {
                    view.logFlagged(t, 0, "摸起一张手牌(联军成员被击退)", true);
                }
            }
        }
        boolean skipDeath = state.mode == 90;
        if (!skipDeath && killer != null && !silentLose) {
            if (state.currentSeat == killer.seat && killer.canTriggerSkill("")) {
				killer.extraTurn = true;
            }
			if (!killer.dead) {
				victim.activateSkill("", killer);
				if (state.phase != 0) return;
            }
        }
        int receiver = 0;
        for (int t = 1; t <= 8; ++t) {
            if (t != victim.seat && !state.players[t].dead && state.players[t].canTriggerSkill("")) {
                receiver = t;
                break;
            }
        }
        int looseIds = 0;
        if (victim.drawBonus > 0) {
            victim.healStacks = 0;
            GameData.heroes[victim.drawBonus].owner = -1;
            victim.drawBonus = 0;
        }
        if (victim.bindCard > 0 && victim.currentSeat > 0) {
            if (!state.players[victim.currentSeat].recycleCard(victim.bindCard)) {
                GameData.heroes[victim.bindCard].owner = -1;
            }
            victim.bindCard = 0;
            victim.currentSeat = 0;
        }
        if (victim.delayed2 > 0 && victim.discardCount > 0) {
            GameData.heroes[victim.delayed2].owner = -1;
            victim.delayed2 = 0;
            victim.discardCount = 0;
        }
        for (int slot = 31; slot > 0; --slot) {
            int cardId = victim.getSlotCard(slot);
            if (cardId <= 0) continue;
            if (state.mode == 90) {
                view.logDetailed(victim.seat, 0, "", false, cardId, "", "");
            } else {
                view.logDetailed(victim.seat, 0, "", false, cardId, "", "");
            }
            if ((slot >= 28 && slot <= 31) || (slot > 0 && slot <= 20)) looseDropIds.add(cardId);
            victim.loseCard(slot, "");
            if (receiver > 0 && state.mode != 90) {
                looseIds++;
                state.players[receiver].addCard(cardId);
            }
            pause(200);
        }
        view.cache.notifyOthers(victim, looseDropIds);
        for (int t = 0; t < discardSize; ++t) {
			int cardId = (Integer) victim.discards.get(t);
			GameData.heroes[cardId].owner = -1;
		}
		for (int t = 0; t < victim.discardCards.size(); ++t) {
			int cardId = (Integer) victim.discardCards.get(t);
			GameData.heroes[cardId].owner = -1;
		}
		for (int t = 0; t < victim.bonusIds.size(); ++t) {
			int cardId = (Integer) victim.bonusIds.get(t);
			GameData.heroes[cardId].owner = -1;
		}
        victim.discardCards.clear();
        victim.bonusIds.clear();
        victim.discards.clear();
        victim.clearTiedCard();
        victim.clearSelection();
        victim.clearLinkedCard();
        victim.resetAttackFlag();
        victim.resetSkillFlag();
        victim.resetMoveFlag();
        victim.resetPickFlag();
        victim.skillCount = 0;
        victim.rageMarks = 0;
        victim.enduranceCount = 0;
        victim.markCount = 0;
        victim.resetTurn();
        victim.finished = false;
        victim.attackBonus2 = 0;
        victim.defenseBonus = 0;
        victim.resetTurnFlags();
        victim.clearAttackFlags();
        victim.canRespond = false;
        victim.silenced = false;
        victim.locked = false;
        victim.marked = false;
        while (victim.disguiseIds.size() > 0) {
            int disguiseId = (Integer) victim.disguiseIds.get(0);
            if (disguiseId > 0) GameData.heroes2[disguiseId].seat = 0;
            victim.disguiseIds.remove(0);
        }
        if (state.mode == 90) {
            victim.hp = 0;
            victim.deathCounter = 6;
            return;
        }

		if (receiver > 0 && looseIds > 0) {
			view.logDetailed(receiver, 0, "发动【行殇】，收起" + victim.name + "", true, 0, "", "");
        }
        if (state.mode != 22 && killer != null && !silentLose && !killer.dead && killer.seat != victim.seat) {
            if (state.mode == 33) {
                drawCards(killer, 3);
                view.log(killer.seat, 0, "杀死人，摸起3张牌");
                if (state.phase != 0) return;
            } else if (victim.faction == "") {
                drawCards(killer, 3);
                view.log(killer.seat, 0, "");
                if (state.phase != 0) return;
            } else if (victim.faction == "" && killer.faction == "" && state.mode != 88) {
                for (int slot = 31; slot >= 28; --slot) {
                    int cardId = killer.getSlotCard(slot);
                    if (cardId > 0) {
                        killer.loseCard(slot, "");
                        view.logDetailed(killer.seat, 0, "", false, cardId, "", "");
                        pause(200);
                    }
                }
                int handCount = killer.getHandCount();
                for (int j = handCount; j > 0; --j) {
                    int cardId = killer.getSlotCard(j);
                    killer.loseCard(j, "");
                    view.logDetailed(killer.seat, 0, "", false, cardId, "", "");
                    pause(200);
                }
            }
        }
		if (victim.seat == 1) state.fastRun = true;
		victim.triggerSkill("");
		victim.activateSkill("", killer);
		if (state.mode == 22 && state.phase != 5 && (victim.seat == 1 || victim.seat == 5)) {
			if (victim.seat == 1 && !victim.allSlotsFilled()) {
				state.swapSelfPending = true;
				state.phase = 8;
			} else if (victim.seat == 5 && !victim.allSlotsFilled()) {
				state.swapOpponentPending = true;
				state.phase = 8;
            } else if (victim.seat == 5 && victim.allSlotsFilled() && !victim.isPendingEmpty()) {
                state.swapOpponentPending = true;
                state.phase = 8;
            }
        }
    }

    /*
     * Resolves one played card for a player. applyAction takes a numeric card kind, the acting Player
     * and the Action that describes the play. It either hands the play to a handler on the GameFlow
     * (view.events or view.skills) or resolves it inline for Ex Nihilo, Fire attack, Supply shortage,
     * Indulgence, Lightning and Duel. The inline cases follow one pattern: record the card name in
     * state.actionLog, announce the play, hand the cards off from the hand, pause, then check
     * state.phase before each further step. When a use counts as resolved, applyRedEffect follows,
     * and notifyOthers passes a list of card events to every other living player.
     */

    /**
     * Does nothing for an empty list. Seats run from 1 to 8, so state.players needs at least nine
     * entries, and index 0 is never read here. The acting player's own seat and dead players are
     * skipped.
     */
    public final void notifyOthers(Player p, ArrayList events) {
        // Tell every other living player about the cards.
        if (events.size() != 0) {
            for (int i = 1; i <= 8; ++i) {
                if (!this.state.players[i].dead && p.seat != i) {
                    this.state.players[i].useSkillOnCards("\u843d\u82f1", events);
                }
            }
        }
    }

    /**
     * Returns false only when the restricting effect refuses the card. Every other path returns
     * true, including kinds with no case and handlers that report failure. The result therefore
     * says whether the card was accepted, not whether it took effect.
     */
    public final boolean applyAction(int card, Player p, Action a) {

        // While this effect is on the player, only the listed cards may be used.
        if (p.canTriggerSkill("\u7687\u547d")) {
            // Kinds 2 to 7, 17 and 20 pass through. Any other kind is refused before setUser, so
            // the Action is left untouched.
            switch (card) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 17:
                case 20:
                    break;
                default:
                    return false;
            }
        }

        // Set before dispatch so every handler below can read the acting player from the Action.
        a.setUser(p);
        switch (card) {
            case 1:
                // For delegated kinds, applyRedEffect runs only when the handler returns true.
                if (view.skills.playStrike(p, a)) applyRedEffect(p, a);
                break;

            // Kinds 3 and 4 ignore the handler's result and never run applyRedEffect here.
            case 3: view.skills.useRecovery(p, a);
                break;

            case 4: view.skills.decide(p, a);
                break;

            case 5:
                if (view.events.playHarvest(p, a)) applyRedEffect(p, a);
                break;

//            Ex Nihilo
            case 6: {
                BattleLogic c6 = view.events;
                // The name is recorded before the skill check below, so it is logged even when
                // that check stops the card.
                c6.state.actionLog.add("\u65e0\u4e2d\u751f\u6709");
                String c6name = a.skillName;
                boolean ans;

                // If activateSkill returns true, nothing more happens here. The card is not announced
                // or handed off, and ans stays false.
                if (p.activateSkill("\u5e37\u5e55", p, a)) ans = false;

                else {
                    String st;

                    // When the card was played through a skill, its name appears in parentheses in
                    // the message.
                    if (c6name == "") {
                        st = "\u51fa\u3010\u65e0\u4e2d\u751f\u6709\u3011";
                    } else {
                        st = "\u51fa\u3010\u65e0\u4e2d\u751f\u6709(" + c6name + ")\u3011";
                    }
                    c6.battle.logBatch(p.seat, 0, st, a.cardIds, "\u65e0\u4e2d", c6name);
                    // The cards are handed off with the use action before any of the cancellation
                    // checks below run.
                    p.playCardsAnimated("\u4f7f\u7528", a.slots);
                    c6.battle.cache.pause(1000L);
                    p.triggerSkill("\u65e0\u8c0b");
                    // Each triggerSkill call can set phase. A nonzero value stops resolution
                    // but still counts the use as resolved.
                    if (c6.state.phase != 0) {
                        ans = true;
                    } else if (c6name == "\u86ca\u60d1" && p.matchesCard("\u65e0\u4e2d\u751f\u6709", (Integer) a.cardIds.get(0), p)) {
                        ans = false;
                    } else {
                        p.triggerSkill("\u96c6\u667a");
                        if (c6.state.phase != 0) {
                            ans = true;
                        } else if (p.hasTargetMarked()) {
                            c6.battle.logDetailed(p.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                            ans = true;
                        } else if (c6.runChainResponses(p, p, "\u65e0\u4e2d", true)) {
                            ans = true;
                        } else {
                            // Draws two cards for the user. The message is shown only if the draw
                            // did not set phase.
                            c6.battle.cache.drawCards(p, 2);
                            if (c6.state.phase == 0) {
                                c6.battle.logFlagged(p.seat, 0, "\u83b7\u5f97\u4e24\u5f20\u624b\u724c", true);
                            }
                            ans = true;
                        }
                    }
                }

                if (ans) applyRedEffect(p, a);

                break;
            }

            case 7:
                if (view.events.playPeachGarden(p, a)) applyRedEffect(p, a);
                break;

//            Fire attack
            case 8: {
                BattleLogic c8 = view.events;
                c8.state.actionLog.add("\u706b\u653b");
                String str = a.skillName;
                // trickUserSeat and the target's pending card mark the trick in progress while the
                // reactions below run. The main path clears the pending card after the labeled
                // block.
                c8.state.trickUserSeat = p.seat;
                (a.target).setMode("\u706b\u653b");
                String c8fire;
                if (str != "") {
                    c8fire = "\u5bf9" + (a.target).name + "\u51fa\u3010\u706b\u653b(" + str + ")\u3011";
                }
                else {
                    c8fire = "\u5bf9" + (a.target).name + "\u51fa\u3010\u706b\u653b\u3011";
                }
                c8.battle.logBatch(p.seat, (a.target).seat, c8fire, a.cardIds, "\u706b\u653b", str);
                p.playCardsAnimated("\u4f7f\u7528", a.slots);
                c8.battle.cache.pause(1000L);
                p.triggerSkill("\u65e0\u8c0b");
                boolean ans;
                if (c8.state.phase != 0) {
                    ans = true;
                } else if (str == "\u86ca\u60d1" && p.matchesCard("\u706b\u653b", (Integer) a.cardIds.get(0), a.target)) {
                    ans = false;
                } else {
                    p.triggerSkill("\u96c6\u667a");
                    Player target;
                    target = a.target;

                    // The dealer is told about the targeting before the target's own reactions
                    // run.
                    c8.battle.cache.useCard(p, target, "\u706b\u653b");
                    // Labeled block: each give-up path breaks out of it, so only the pending-card
                    // reset and ans = true follow.
                    fire: {
                        if (c8.state.phase == 0) {
                            target.activateSkill("\u5371\u57ce", p);
                            if (target.hasTargetMarked()) {
                                c8.battle.logDetailed(target.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                            } else if (!c8.runChainResponses(target, p, "\u88ab\u706b\u653b", false) && !target.dead && !p.dead) {
                                int hl = target.getHandCount();
                                // If the target has no hand cards, a message is shown and nothing
                                // is discarded or dealt.
                                if (hl == 0) {
                                    c8.battle.logFlagged(target.seat, 0, "\u6ca1\u6709\u624b\u724c\u4e86\uff01", true);
                                } else {
                                    int poke;
                                    int pokec;

                                    // The human player picks the card to show; everyone else shows one at random.
                                    if (target.seat == 1 && !c8.state.autoPlay) {
                                        c8.battle.view.skillName = "\u88ab\u706b\u653b";
                                        c8.battle.promptWithWait("\u8bf7\u5c55\u793a\u4e00\u5f20\u624b\u724c");
                                        if (c8.state.confirmed) {
                                            poke = c8.state.selectedIndex;
                                        } else {
                                            Random ra = new Random();
                                            poke = ra.nextInt(hl) + 1;
                                        }
                                    } else {
                                        Random ra = new Random();
                                        poke = ra.nextInt(hl) + 1;
                                    }

                                    pokec = target.getSlotCard(poke);
                                    // The suit of the shown card is what the user must match with
                                    // a discard to deal damage.
                                    String display = target.suitOfCard(pokec);

                                    c8.battle.logDetailed(target.seat, 0, "\u5411" + p.name + "\u5c55\u793a\u4e86\u3010" + display + "\u3011\u724c", true, pokec, "", "");

                                    // findCard returns 0 when the user holds no card of that
                                    // suit. That ends the attack with a refusal and stores the
                                    // target's seat in lastRefusedSeat.
                                    poke = p.findCard(display, "");

                                    if (poke == 0) {
                                        p.lastRefusedSeat = target.seat;
                                        c8.battle.logFlagged(p.seat, 0, "\u653e\u5f03\uff01", true);
                                    } else {
                                        // The human user picks the card to discard. If nothing is
                                        // selected, the user gives up and the block is left.
                                        if (p.seat == 1 && !c8.state.autoPlay) {
                                            c8.battle.view.skillName = "\u653e\u706b\u653b";
                                            c8.state.fireSuit = display;
                                            c8.battle.promptWithWait("\u8bf7\u5f03\u7f6e1\u5f20" + display + "\u624b\u724c\u70e7\u4e4b");
                                            if (!c8.state.confirmed) {
                                                c8.battle.logFlagged(p.seat, 0, "\u653e\u5f03\uff01", true);
                                                break fire;
                                            }
                                            poke = c8.state.selectedIndex;
                                        } else {
                                            // Computer user: the card from findCardByName is
                                            // passed to findCardExcluding. findCardExcluding replaces poke only
                                            // while the target has more than 1 health and its
                                            // armor differs from the one checked here. At 1
                                            // health, the card found by findCard is kept.
                                            pokec = p.findCardByName("\u6843", display, "");
                                            if (target.hp > 1 && target.describeAgainst(p) != "\u85e4\u7532") {
                                                poke = p.findCardExcluding(display, "", pokec, "", "");
                                            }

                                            // The computer gives up when no card was chosen or the
                                            // target wears the armor checked here, which would
                                            // also block the damage below.
                                            if (poke == 0 || target.describeAgainst(p) == "\u9ec4\u91d1\u94e0") {
                                                p.lastRefusedSeat = target.seat;
                                                c8.battle.logFlagged(p.seat, 0, "\u653e\u5f03\uff01", true);
                                                break fire;
                                            }
                                        }

                                        // The card id is read from the hand position before
                                        // removal, so the id stays available for the message and
                                        // for notifyOthers.
                                        pokec = p.getSlotCard(poke);
                                        p.loseCard(poke, "\u4e22\u5f03");
                                        c8.battle.logDetailed(p.seat, 0, "\u4e22\u5f03\u4e00\u5f20" + display + "\u624b\u724c", true, pokec, "", "");
                                        c8.battle.cache.notifyOthers(p, pokec);
                                        // Only the human user's path can reach this check with
                                        // that armor, because the computer path already gave up
                                        // above. In that case damage is replaced by a message.
                                        if (target.describeAgainst(p) == "\u9ec4\u91d1\u94e0") {
                                            c8.battle.logFlagged(target.seat, 0, "\u8eab\u7a7f\u9ec4\u91d1\u94e0\uff0c\u4e0d\u53d7\u4efb\u4f55\u5c5e\u6027\u4f24\u5bb3\uff01", true);
                                        } else {
                                            // reason is set on the Action before attackWithPlan,
                                            // which deals 1 point to the target from the user.
                                            a.reason = "\u706b\u653b";
                                            c8.battle.cache.attackWithPlan(target, p, 1, a);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    (a.target).setMode("");
                    ans = true;
                }

                if (ans) applyRedEffect(p, a);

                break;
            }

            case 9: {
                BattleLogic c9 = view.events;
                // Kinds 9 and 20 share resolveChainLink. Only kind 9 runs applyRedEffect, and it does
                // so regardless of outcome because no result is read.
                c9.resolveChainLink(p, a);
                applyRedEffect(p, a);
                break;
            }

//            Supply shortage
            case 10: {
                BattleLogic c10 = view.events;
                // This delayed trick is installed rather than resolved. There are no nullify or
                // phase checks, and applyRedEffect never follows.
                c10.state.actionLog.add("\u5175\u7cae\u5bf8\u65ad");
                String wtcd = a.skillName;
                c10.state.trickUserSeat = p.seat;
                String c10disarm;
                if (wtcd != "") {
                    c10disarm = "\u7ed9" + (a.target).name + "\u5b89\u88c5\u4e86\u3010\u5175\u7cae\u5bf8\u65ad(" + wtcd + ")\u3011";
                }
                else {
                    c10disarm = "\u7ed9" + (a.target).name + "\u5b89\u88c5\u4e86\u3010\u5175\u7cae\u5bf8\u65ad\u3011";
                }

                (a.target).setMode("\u65ad");
                c10.battle.logBatch(p.seat, (a.target).seat, c10disarm, a.cardIds, "\u65ad", wtcd);
                p.playCardsAnimated("\u4f7f\u7528", a.slots);
                c10.battle.cache.pause(1000L);
                c10.battle.cache.useCard(p, a.target, "\u65ad");
                Player target = a.target;
                // cardIds holds card ids while slots holds positions in hand. The first id
                // is the card installed on the target.
                int poke = (Integer) a.cardIds.get(0);
                c10.battle.cache.useCard(p, target, "\u65ad");
                // The card id stored on the target and the card's owner seat together tie the card
                // to the target's area.
                target.attackBonus3 = poke;
                (GameData.heroes[poke]).owner = target.seat;
                GameFlow flow = target.controller;
                (GameData.heroes[poke]).owner = target.seat;
                (a.target).setMode("");
                break;
            }

//            Indulgence
            case 11: {
                // Same install pattern as Supply shortage, using setIndulgence. There is no
                // applyRedEffect.
                BattleLogic c11 = view.events;
                c11.state.actionLog.add("\u4e50\u4e0d\u601d\u8700");
                String c11leth = a.skillName;
                Player target = a.target;
                c11.state.trickUserSeat = p.seat;
                target.setMode("\u4e50");
                String wtcd;
                if (c11leth != "") {
                    wtcd = "\u7ed9" + target.name + "\u5b89\u88c5\u4e86\u3010\u4e50(" + c11leth + ")\u3011";
                } else {
                    wtcd = "\u7ed9" + target.name + "\u5b89\u88c5\u4e86\u3010\u4e50\u3011";
                }
                c11.battle.logBatch(p.seat, target.seat, wtcd, a.cardIds, "\u4e50", c11leth);
                p.playCardsAnimated("\u4f7f\u7528", a.slots);
                c11.battle.cache.pause(1000L);
                int poke = (Integer) a.cardIds.get(0);
                c11.battle.cache.useCard(p, target, "\u4e50");
                target.setIndulgence(poke);
                target.setMode("");
                break;
            }

//            Lightning
            case 12: {
                BattleLogic c12 = view.events;
                c12.state.actionLog.add("\u95ea\u7535");
                // Lightning goes on the user's own area. The hand position is removed with the
                // install action, then the card id is stored in armorBonus and owned by the
                // user's seat.
                int poke = (Integer) a.slots.get(0);
                int thunder = (Integer) a.cardIds.get(0);
                c12.battle.logDetailed(p.seat, 0, "\u5b89\u88c5\u4e86\u3010\u95ea\u7535\u3011", false, thunder, "\u95ea\u7535", "");
                p.loseCard(poke, "\u5b89\u88c5");
                p.armorBonus = thunder;
                GameData.heroes[thunder].owner = p.seat;
                c12.battle.cache.pause(1000L);
                break;
            }

            case 13:
                if (view.events.playSnatch(p, a)) applyRedEffect(p, a);
                break;

            case 14:
                if (view.events.playDismantle(p, a)) applyRedEffect(p, a);
                break;

            case 15: if (view.events.playBarbarians(p, a)) applyRedEffect(p, a);
                break;

            case 16: if (view.events.playArrowRain(p, a)) applyRedEffect(p, a);
                break;

//            Duel
            case 18: {
                BattleLogic cd18 = view.events;
                String via = a.skillName;
                Player atar = a.target;
                cd18.state.actionLog.add("\u51b3\u6597");
                cd18.state.trickUserSeat = p.seat;
                // Unlike Fire attack, useCard runs here before the announcement and the
                // hand-off of the cards.
                cd18.battle.cache.useCard(p, atar, "\u51b3\u6597");
                String c10disarm;
                if (via != "") {
                    c10disarm = "\u5bf9" + atar.name + "\u53d1\u8d77\u3010\u51b3\u6597(" + via + ")\u3011";
                }
                else {
                    c10disarm = "\u5bf9" + atar.name + "\u53d1\u8d77\u3010\u51b3\u6597\u3011";
                }

                cd18.battle.logBatch(p.seat, atar.seat, c10disarm, a.cardIds, "\u51b3\u6597", via);

                p.playCardsAnimated("\u4f7f\u7528", a.slots);

                cd18.battle.cache.pause(1000L);

                boolean ans;

                // If phase was set during the announcement, the duel is treated as resolved
                // without any exchange.
                if (cd18.state.phase == 0) {
                    if (via == "\u86ca\u60d1" && p.matchesCard("\u51b3\u6597", (Integer) a.cardIds.get(0), atar)) {
                        atar.setMode("");
                        ans = false;
                    } else {
                        p.triggerSkill("\u65e0\u8c0b");
                        p.triggerSkill("\u96c6\u667a");
                        // A death caused by the skill activations ends the duel early, still as
                        // resolved.
                        if (p.dead || atar.dead) {
                            ans = true;
                        } else {
                            if (cd18.state.phase == 0) {
                                p.triggerSkill("\u6fc0\u6602");
                                atar.triggerSkill("\u6fc0\u6602");
                                atar.activateSkill("\u5371\u57ce", p);
                                // The pending card is set only after the reactions above, and here
                                // it is left set when the card is nullified before the exchange
                                // runs.
                                atar.setMode("\u51b3\u6597");

                                if (atar.hasTargetMarked()) {
                                    cd18.battle.logDetailed(atar.seat, 0, "\u6280\u80fd\u3010\u667a\u8fdf\u3011\u88ab\u89e6\u53d1\uff0c\u8be5\u9526\u56ca\u65e0\u6548\uff01", true, 0, "", "\u667a\u8fdf");
                                } else if (cd18.runChainResponses(atar, p, "\u88ab\u51b3\u6597", false)) {
                                    atar.setMode("");
                                } else {
                                    // x and y swap after each round. The first call is
                                    // tryHandOver(atar, p, a), then tryHandOver(p, atar, a), and so
                                    // on. The loop stops when tryHandOver returns true or phase
                                    // becomes nonzero.
                                    boolean done = false;
                                    Player x = p;
                                    Player y = atar;

                                    // The two players take turns until one of them fails to respond.
                                    while (!done && (cd18.state.phase == 0)) {
                                        done = cd18.tryHandOver(y, x, a);
                                        if (y.seat == atar.seat) {
                                            x = atar;
                                            y = p;
                                            continue;
                                        }
                                        x = p;
                                        y = atar;
                                    }
                                }
                            }
                            ans = true;
                        }
                    }
                } else {
                    ans = true;
                }

                if (ans) applyRedEffect(p, a);

                break;
            }

            case 19:
                if (view.events.playBorrowSword(p, a)) applyRedEffect(p, a);
                break;

            case 20: {
                BattleLogic c20 = view.events;
                // Unlike kind 9, kind 20 never runs applyRedEffect.
                c20.resolveChainLink(p, a);
                break;
            }

            // Kinds 2 and 17, and any kind without a case, end up here and still return true.
            default:
                break;
        }

        return true;
    }

    // ================= Automatic card play =================

    /**
     * Automatic play for a player: tries each card and skill option in turn
     * and stops at the first one that is taken.
     */
    public final boolean playCards(Player player) {
        Action action = new Action();
        Action skillOptions = new Action();
        state.actionLog.clear();
        int cardTotal = player.totalCardCount();
        int handCount = player.getHandCount();
        String s = player.getCardName();
        String playerName = player.name;
        state.actionLog.add("\u81ea\u52a8\u51fa\u724c\u5904\u7406");
        state.selectedCards.clear();
        state.selectedTargets.clear();
        if(player.dead) return true;
        this.view.view.stepIndex = 0;
        if(player.checkDesperate(false) && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && player.findTargetPair(action) && player.activateTargetSkill("", action.target, action.secondTarget))
            return false;
        if(player.canTriggerSkill("") && player.choosePairTargets(action) && player.activateTargetSkill("", action.target, action.secondTarget))
            return false;
        if(cardTotal == 0)
            return true;
        if(player.canTriggerSkill("") && player.chooseCardHolderTarget(action) && player.activateSkill("", action.target))
            return false;
        if(player.hasActiveSkill(""))
        {
            if(this.view.tactics.pickDefenseTarget(player, action) > 0 && this.view.tactics.equipArmor(player, action))
                return false;
            if(player.findCardIndex("", action) > 0 && this.view.tactics.equipDefenseHorse(player, action))
                return false;
            if(player.findCardIndex("", action) > 0 && this.view.tactics.equipOffenseHorse(player, action))
                return false;
            if(player.findCardIndex("", action) > 0 && this.view.tactics.checkTargetValid(player, action.slots.get(0).intValue(), false))
            {
                this.view.tactics.equipWeapon(player, action);
                return false;
            }
        }
        if(player.canTriggerSkill("") && (player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0) && (player.canPlay(action) && player.playSkill("", action.target, action.slots.get(0).intValue())))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && applyAction(6, player, action))
            return false;
        if(player.getCardCount("") == 0 && player.selectDamageTarget(action) && player.playSkill("", action.target, action.amount))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && (handCount > 1 || (handCount == 1 && (player.hasActiveSkill("") || player.hasActiveSkill("") || player.hasActiveSkill("")))))
        {
            if(!player.hasActiveSkill("") || player.hasActiveSkill("") && handCount - player.hp > 1)
            {
                if(this.view.events.pickLowestDefenseTarget(player, true, action) && applyAction(8, player, action))
                    return false;
            }
        }
        if(player.canTriggerSkill(""))
        {
            Match skillResolver = player.context;
            boolean enabled = skillResolver.state.enabled;
            int cardId = 0;
            Action giftAction = new Action();
            if(player.getHandCount() != 0)
            {
                int lordSeat = skillResolver.battle.rounds.prevAlive(player.seat);
                for(int j = 1; j <= 8; j++)
                {
                    int remaining = player.getHandCount();
                    if(remaining == 0)
                        break;
                    Player other = skillResolver.state.players[j];
                    if(j != player.seat && !other.dead && skillResolver.battle.cache.canTarget(player, other) && player.phase == 0)
                    {
                        if(other.attackBonus > 0 && player.canAct())
                        {
                            int found = player.countSuitForActionSlot("", giftAction, 0);
                            if(found > 0 && skillResolver.battle.cache.strikeWithLabel(player, other, "", cardId))
                            {
                                giftAction.targetSeat = other.seat;
                                giftAction.target = other;
                                giftAction.actionCode = 26;
                                skillResolver.battle.events.playSnatch(player, giftAction);
                            }
                            if(found == 0 && player.countSuitForActionSlot("", giftAction, 0) > 0 && skillResolver.battle.cache.strikeWithLabel(player, other, "", cardId))
                            {
                                giftAction.targetSeat = other.seat;
                                giftAction.target = other;
                                giftAction.actionCode = 26;
                                skillResolver.battle.events.playDismantle(player, giftAction);
                            }
                            remaining = player.getHandCount();
                            if(remaining == 0)
                                break;
                        }
                        if((other.attackBonus == 0 || other.attackBonus3 > 0) && (j == lordSeat || other.hp > 2))
                        {
                            int given = 0;
                            while(remaining > 0)
                            {
                                cardId = player.getSlotCard(remaining);
                                if(skillResolver.canPlayAgainst(player, other, cardId) && player.phase == 0)
                                {
                                    player.loseCard(remaining, "");
                                    other.addCard(cardId);
                                    given++;
                                    player.bonusCounter++;
                                    if(player.phase == 0 && player.bonusCounter >= 2 && player.heal(player, 1, true))
                                        player.phase = 1;
                                }
                                remaining--;
                            }
                            if(given > 0)
                            {
                                skillResolver.battle.cache.useCard(player, other, "");
                                other.setMode("");
                                skillResolver.battle.logDetailed(player.seat, other.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u4ec1\u5fb7\u3011\uff0c\u5c06" + given + "" + other.name + "(\u60df\u8d24\u60df\u5fb7\uff0c\u80fd\u670d\u4e8e\u4eba)", true, 0, "", "");
                                other.setMode("");
                            }
                        }
                    }
                }

            }
        }
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.chooseAttackTarget(player, "", action) && applyAction(13, player, action))
            return false;
        if(player.discardCards.size() > 0 && player.canTriggerSkill("") && player.canAct())
        {
            action.reset();
            action.slots.add(Integer.valueOf(0));
            int firstDiscard = player.discardCards.get(0).intValue();
            action.cardIds.add(Integer.valueOf(firstDiscard));
            action.label = "";
            if(this.view.events.chooseAttackTarget(player, "", action) && applyAction(13, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && player.pickTarget(action) && player.activateSkill("", action.target))
            return false;
        if(!player.hasActiveSkill("") && player.hp < player.maxHp)
        {
            if(handCount >= 2 && player.getCardCount("") == 0 && player.countSkillTokens("") < 2 && player.triggerSkill(""))
                return false;
            if(handCount - player.countSkillTokens("") >= 2 && player.getCardCount("") == 0 && player.triggerSkill(""))
                return false;
            if(player.countSuitForActionSlot("", action, 0) > 0 && this.view.skills.canAct(player) && applyAction(3, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && handCount > player.hp - 1 && tryTrapSkill(player, false, action) && player.playSkill("", action.target, action.slots.get(0).intValue()))
            return false;
        if(player.hasAttackTarget() && player.turnCount > 0)
        {
            if(player.canTriggerSkill(""))
            {
                skillOptions.reset();
                skillOptions.quiet = true;
                skillOptions.forced = true;
                if(player.activateSkill("", state.players[player.killerSeat], skillOptions))
                    return false;
            }
            if(this.view.skills.chooseStrikeTarget(player, true, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.chooseTargets(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, true, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(player.canBeSaved() && player.turnCount > 0)
        {
            if(player.canTriggerSkill("") && this.view.skills.findSkillTarget(player, true, action))
            {
                skillOptions.reset();
                skillOptions.quiet = true;
                skillOptions.forced = true;
                if(player.activateSkill("", action.target, skillOptions))
                    return false;
            }
            if(this.view.skills.chooseStrikeTarget(player, true, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.chooseTargets(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, true, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(player.canTriggerSkill("") && handCount > 0 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 1 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0)
        {
            if(this.view.events.selectNearestTarget(player, action) && player.canAct())
            {
                if(applyAction(9, player, action))
                    return false;
            } else
            if(action.label == "")
            {
                action.targetSeat = 0;
                action.count = 0;
                if(applyAction(20, player, action))
                    return false;
            }
        }
        if(player.canTriggerSkill("") && player.hp < 2 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 1 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 1 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && handCount == 2 && player.triggerSkill(""))
            return false;
        if(handCount == 2 && player.triggerSkill(""))
            return false;
        if(player.hasActiveSkill("") && s != "")
        {
            if(this.view.tactics.pickDefenseTarget(player, action) > 0 && this.view.tactics.equipArmor(player, action))
                return false;
        }
        if(player.canTriggerSkill("") && findTargets(player, "", action))
        {
            int claim = chooseDisplayCard(player, action.target, "", true, false);
            if(claim > 0 && player.playSkill("", action.target, claim))
                return false;
        }
        if(!player.canTriggerSkill("") && player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct())
        {
            int firstValue = action.slots.get(0).intValue();
            if(shouldUseAreaAttack(player, "") && applyAction(15, player, action))
                return false;
        }
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct())
        {
            int firstValue = action.slots.get(0).intValue();
            if(shouldUseAreaAttack(player, "") && applyAction(16, player, action))
                return false;
        }
        if(player.canAct() && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill(""))
        {
            if(player.canBeSaved())
            {
                if(player.countSuitForActionSlot("", action, 0) > 0 && player.turnCount == 0 && this.view.skills.wantsToAttack(player, action.cardIds.get(0).intValue()) && applyAction(4, player, action))
                    return false;
                if(this.view.skills.shouldPrepare(player) && player.triggerSkill("", 1))
                    return false;
                if(player.turnCount > 0 && this.view.skills.chooseStrikeTarget(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.chooseTargets(player, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.canAct())
            {
                if(player.countSkillTokens("") > 0)
                {
                    if(player.pickCard("", action, player.findCardByName("", "", ""), player.countSuit("")) > 0 && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
                        return false;
                } else
                if(player.countSkillTokens("") <= 1 && player.countSkillTokens("") != 0)
                {
                    if(player.pickCard("", action, player.countSuit(""), 0) > 0 && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
                        return false;
                } else
                if(player.countSuitForActionSlot("", action, 0) > 0 && this.view.events.chooseAttackTarget(player, "", action) && applyAction(14, player, action))
                    return false;
            }
        }
        if(player.hasActiveSkill("") && state.lastTag != "" && player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && cardTargets(player, "", action.label, action.cardIds.get(0).intValue(), action))
        {
            if(this.view.events.canAttackTarget(player, action.target) && applyAction(18, player, action))
                return false;
        }
        if(player.findCardIndex("", action) > 0 && this.view.tactics.equipOffenseHorse(player, action))
            return false;
        if(player.findCardIndex("", action) > 0 && this.view.tactics.checkTargetValid(player, action.slots.get(0).intValue(), false))
        {
            this.view.tactics.equipWeapon(player, action);
            return false;
        }
        if(player.hasActiveSkill("") && player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.findChainPair(player, action) && applyAction(19, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && cardTargets(player, "", action.label, action.cardIds.get(0).intValue(), action))
        {
            if(this.view.events.canAttackTarget(player, action.target) && applyAction(18, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && player.canBeDueledBy(action))
        {
            if(player.canBeSaved() && this.view.skills.count(player, action.target, skillOptions) > 0 && player.playSkill("", action.target, action.slots.get(0).intValue()))
                return false;
            if(player.shouldUse("") && player.playSkill("", action.target, action.slots.get(0).intValue()))
                return false;
        }
        if(player.hasAttackTarget())
        {
            if(player.countSuitForActionSlot("", action, 0) > 0 && player.turnCount == 0 && this.view.skills.wantsToAttack(player, action.cardIds.get(0).intValue()) && applyAction(4, player, action))
                return false;
            if(this.view.skills.shouldPrepare(player) && player.triggerSkill("", 1))
                return false;
            if(player.turnCount > 0)
            {
                if(player.canTriggerSkill(""))
                {
                    skillOptions.reset();
                    skillOptions.quiet = true;
                    skillOptions.forced = true;
                    if(player.activateSkill("", state.players[player.killerSeat], skillOptions))
                        return false;
                }
                if(this.view.skills.chooseStrikeTarget(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.chooseTargets(player, action);
                    if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                        assignCandidate(player, true, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.canTriggerSkill(""))
            {
                skillOptions.reset();
                skillOptions.quiet = true;
                skillOptions.forced = false;
                if(player.activateSkill("", state.players[player.killerSeat], skillOptions))
                    return false;
            }
            if(this.view.skills.chooseStrikeTarget(player, true, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.chooseTargets(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, true, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(player.canBeSaved())
        {
            if(player.turnCount == 0 && player.sourceSeat > 0 && state.players[player.sourceSeat].hasActiveSkill(""))
            {
                if(state.players[player.sourceSeat].challengerIndex > 0 && this.view.skills.count(player, state.players[player.sourceSeat], action) > 0)
                {
                    action.targetSeat = player.sourceSeat;
                    action.target = state.players[player.sourceSeat];
                    if(player.hasActiveSkill(""))
                    {
                        if(state.players[player.sourceSeat].challengerIndex > 1 || state.players[player.sourceSeat].deduceRole(player) == "")
                        {
                            if(applyAction(1, player, action))
                                return false;
                        }
                    } else
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.countSuitForActionSlot("", action, 0) > 0 && player.turnCount == 0 && this.view.skills.wantsToAttack(player, action.cardIds.get(0).intValue()) && applyAction(4, player, action))
                return false;
            if(this.view.skills.shouldPrepare(player) && player.triggerSkill("", 1))
                return false;
            if(player.turnCount > 0)
            {
                if(player.canTriggerSkill("") && this.view.skills.findSkillTarget(player, true, action))
                {
                    skillOptions.reset();
                    skillOptions.quiet = true;
                    skillOptions.forced = true;
                    if(player.activateSkill("", action.target, skillOptions))
                        return false;
                }
                if(this.view.skills.chooseStrikeTarget(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.chooseTargets(player, action);
                    if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                        assignCandidate(player, true, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            }
            if(player.canTriggerSkill("") && this.view.skills.findSkillTarget(player, false, action))
            {
                skillOptions.reset();
                skillOptions.quiet = true;
                skillOptions.forced = false;
                if(player.activateSkill("", action.target, skillOptions))
                    return false;
            }
            if(player.bonus > 0 && (player.hasActiveSkill("") || s == "" || player.hasActiveSkill("") && player.getCardCount("") == 1))
            {
                if(this.view.skills.chooseStrikeTarget(player, true, action))
                {
                    if(handCount == 1 && s == "" || player.triggerSkill(""))
                        this.view.shuffler.chooseTargets(player, action);
                    if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                        assignCandidate(player, true, action);
                    if(applyAction(1, player, action))
                        return false;
                }
            } else
            if(this.view.skills.chooseStrikeTarget(player, false, action))
            {
                if(handCount == 1 && s == "" || player.triggerSkill(""))
                    this.view.shuffler.chooseTargets(player, action);
                if(player.hasActiveSkill("") && player.getCardCount("") == 1)
                    assignCandidate(player, false, action);
                if(applyAction(1, player, action))
                    return false;
            }
        }
        if(handCount > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.findChainPair(player, action) && applyAction(19, player, action))
            return false;
        if(player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.isSafeToEndTurn(player) && applyAction(5, player, action))
            return false;
        if(this.view.tactics.pickDefenseTarget(player, action) > 0 && this.view.tactics.equipArmor(player, action))
            return false;
        if(cardTotal > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.findCardIndex("", action) > 0 && this.view.tactics.equipDefenseHorse(player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && findTargets(player, "", action) && applyAction(11, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && findTargets(player, "", action) && applyAction(10, player, action))
            return false;
        if(handCount > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && this.view.events.canFinishTurn(player) && applyAction(7, player, action))
            return false;
        if(player.hasActiveSkill("") && player.hp < player.maxHp && player.countSuitForActionSlot("", action, 0) > 0 && this.view.skills.canAct(player) && applyAction(3, player, action))
            return false;
        if(handCount > 2 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(handCount >= 2 && player.triggerSkill(""))
            return false;
        if(handCount > 0 && player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.canTriggerSkill("") && player.checkDesperate(true) && player.triggerSkill(""))
            return false;
        if(player.hp < player.maxHp && player.countSuitForActionSlot("", action, 0) > 0 && player.countSkillTokens("") > player.hp && applyAction(3, player, action))
            return false;
        if(player.getCardCount("") == 0 && player.triggerSkill(""))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && action.label != "")
        {
            action.targetSeat = 0;
            action.count = 0;
            if(applyAction(20, player, action))
                return false;
        }
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && player.skipFlag == 0 && this.view.events.hasSafeTarget(player) && this.view.events.canBeHit(player, action.slots.get(0).intValue()) && applyAction(12, player, action))
            return false;
        if(player.countSuitForActionSlot("", action, 0) > 0 && player.canAct() && (handCount > 1 || (handCount == 1 && (player.hasActiveSkill("") || player.hasActiveSkill("") || player.hasActiveSkill("")))) && (!player.hasActiveSkill("") || player.hasActiveSkill("") && handCount - player.hp > 1))
        {
            if(this.view.events.pickLowestDefenseTarget(player, false, action) && applyAction(8, player, action))
                return false;
        }
        if(player.canTriggerSkill("") && (player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0 || player.findCardIndex("", action) > 0) && (player.canPlay(action) && player.playSkill("", action.target, action.slots.get(0).intValue())))
            return false;
        if(player.canTriggerSkill("") && player.selectAllyTarget(action) && player.playSkill("", action.target, action.slots.get(0).intValue()))
            return false;
        if(player.canTriggerSkill("") && player.chooseGiftTarget(action))
            return player.playSkill("", action.target, action.amount);
        if(player.findCardIndex("", action) > 0)
        {
            if(this.view.tactics.checkTargetValid(player, action.slots.get(0).intValue(), true))
            {
                this.view.tactics.equipWeapon(player, action);
                return false;
            }
            if(state.mode == 90)
            {
                this.view.tactics.recastWeapon(player, action.slots.get(0).intValue());
                return false;
            }
        }
        if(player.findWuqianTargets(action) && player.activateSkill("", action.target))
            return false;
        if(player.canTriggerSkill("") && player.canBeDueledBy(action) && player.countSkillTokens("") > 1 && player.playSkill("", action.target, action.slots.get(0).intValue()))
            return false;
        if(player.canTriggerSkill("") && handCount > player.hp - 1 && tryTrapSkill(player, true, action) && player.playSkill("", action.target, action.slots.get(0).intValue()))
            return false;
        if(player.triggerSkill("", 2))
            return false;
        if(player.canTriggerSkill("") && player.findTargetPair(action) && player.activateTargetSkill("", action.target, action.secondTarget))
            return false;
        if(player.canTriggerSkill("") && player.chooseSaveTarget(action) && player.playSkill("", action.target, action.amount))
            return false;
        if(player.canTriggerSkill("") && player.bonusIds.size() > 0 && player.chooseDamageTarget(action) && player.playSkill("", action.target, action.amount))
            return false;
        if(player.canTriggerSkill("") && player.planAttack(action) && player.activateTargetSkill("", action.target, action.secondTarget))
            return false;
        if(player.canTriggerSkill(""))
        {
            int targetSeat = player.findBestAttackTarget();
            if(targetSeat > 0 && player.activateSkill("", state.players[targetSeat]))
                return false;
        }
        if(player.canTriggerSkill(""))
        {
            int strikeValue = player.chooseAttackTarget2(action);
            if(strikeValue > 0 && player.playSkill("", action.target, strikeValue))
                return false;
        }
        return true;
    }

   // Draws n cards for the player, stopping early at 20 cards in hand or when nothing is left to draw.
   public final boolean drawCards(Player player, int n) {
      boolean result = false;

      while(n > 0) {
         if (player.getHandCount() >= 20) {
            return result;
         }

         int card = this.drawTile();
         if (card == 0) {
            return result;
         }

         player.addCard(card);
         --n;
      }

      result = true;
      return result;
   }

   // Asks the living players in turn, starting from dying (or from saver when dying is null),
   // to save the player at saver.seat whose hp has dropped to zero or below.
   public final boolean canSaveFromDying(Player saver, Player dying) {
      int aliveCount = 0;
      Player turnPlayer = this.state.players[this.state.currentSeat];
      this.state.dyingState = saver.seat;
      Action response = new Action();
      if (turnPlayer.seat != saver.seat && turnPlayer.finished) {
         this.view.logDetailed(saver.seat, 0, "要死了，请求饶命！", true, 0, "", "");
      } else {
         this.view.logDetailed(saver.seat, 0, "要死了，请求出桃救命！", true, 0, "", "");
      }

      for(int i = 1; i <= 8; ++i) {
         if (!this.state.players[i].dead) {
            ++aliveCount;
         }
      }

      if (saver.seat == 1 && this.state.reviveCharges > 0) {
         saver.controller.promptDecision("");
         boolean revived;
         if (saver.skills.confirmed) {
            saver.hp = saver.maxHp;
            saver.controller.log(saver.seat, 0, "");
            if (saver.attackBonus > 0) {
               saver.controller.logCard(saver.seat, 0, "", false, saver.attackBonus);
               saver.clearTiedCard();
            }

            if (saver.armorBonus > 0) {
               saver.controller.logCard(saver.seat, 0, "", false, saver.armorBonus);
               saver.clearSelection();
            }

            if (saver.attackBonus3 > 0) {
               saver.controller.logCard(saver.seat, 0, "", false, saver.attackBonus3);
               saver.clearLinkedCard();
            }

            if (saver.attackedThisTurn) {
               saver.controller.log(saver.seat, 0, "解除中毒状态");
               saver.resetAttackFlag();
            }

            if (saver.hasActed) {
               saver.controller.log(saver.seat, 0, "");
               saver.resetSkillFlag();
            }

            if (saver.attackUsed) {
               saver.controller.log(saver.seat, 0, "");
               saver.resetMoveFlag();
            }

            if (saver.cannotAttack) {
               saver.controller.log(saver.seat, 0, "");
               saver.resetPickFlag();
            }

            if (saver.facedDown) {
               saver.controller.log(saver.seat, 0, "解除翻面状态");
               saver.facedDown = false;
            }

            --saver.skills.reviveCharges;
            if (saver.skills.reviveCharges < 0) {
               saver.skills.reviveCharges = 0;
            }

            revived = true;
         } else {
            revived = false;
         }

         if (revived) {
            return true;
         }
      }

      turnPlayer.activateSkill("", saver);

      for(int i = 1; i <= 8; ++i) {
         if (!this.state.players[i].dead) {
            this.state.players[i].activateSkill("", saver);
         }
      }

      int seat;
      int asked;
      if (dying != null) {
         seat = dying.seat;
         asked = 0;
      } else {
         seat = saver.seat;
         asked = 0;
      }

      while(asked < aliveCount && this.state.phase == 0) {
         if (!this.state.players[seat].dead) {
            if (saver.hp > 0) {
               return true;
            }

            int keepAsking = 1;
            askLoop:
            while(keepAsking != 0 && this.state.phase == 0) {
               int done = 0;
               boolean saved = false;
               if (this.state.players[seat].threatLevel != 1 && this.state.players[seat].threatLevel != 2 && seat != this.state.currentSeat) {
                  this.state.players[seat].threatLevel = 2;
               }

               do {
                  if (done != 0) {
                     if (seat != saver.seat && (dying == null || dying != null && seat != dying.seat) && seat != this.state.currentSeat) {
                        this.state.players[seat].threatLevel = 0;
                     }

                     if (saved) {
                        this.useCard(this.state.players[seat], saver, "");
                        saver.heal(this.state.players[seat], 1, true);
                        if (saver.hasActiveSkill("") && saver.seat != seat && this.state.players[seat].faction2 == "" && this.state.mode != 33) {
                           this.view.logDetailed(saver.seat, 0, "主公技【救援】触发，额外回复1滴血", true, 0, "", "");
                           saver.heal(this.state.players[seat], 1, false);
                        }

                        if (saver.hp > 0) {
                           return true;
                        }
                        continue askLoop;
                     }

                     if (saver.hp > 0) {
                        return true;
                     }

                     keepAsking = 0;
                     continue askLoop;
                  }

                  Player helper = this.state.players[seat];
                  int roll = new Random().nextInt(100);
                  Action offer = new Action();
                  Player current = this.state.players[this.state.currentSeat];
                  response.reset();
                  this.state.chosenSkill = "";

                  attempt: {
                     if (!current.finished || helper.seat == saver.seat || helper.seat == this.state.currentSeat) {
                        if (helper.seat != this.state.currentSeat && helper.hasActiveSkill("")) {
                           response.skillName = "";
                           response.targetSeat = saver.seat;
                           if (helper.activateSkill("", saver, response)) {
                              saved = true;
                              break attempt;
                           }

                           response.skillName = "";
                           response.targetSeat = 0;
                        }

                        String prompt = saver.name + "" + (1 - saver.hp) + "个桃子来救命，救否？";
                        String skill;
                        String skillLabel;
                        int slot;
                        if (helper.seat == 1 && !this.state.autoPlay) {
                           skillLabel = "";
                           slot = helper.countSuitForActionSlot("", offer, 0);
                           if (slot == 0 && helper.seat == saver.seat) {
                              skillLabel = "";
                              slot = helper.countSuitForActionSlot("", offer, 0);
                           }

                           if (helper.canTriggerSkill("") && helper.getHandCount() > 0) {
                              slot = 1;
                           }

                           if (!helper.facedDown && helper.hasActiveSkill("") && saver.seat == helper.seat && !helper.hasActiveSkill("")) {
                              slot = 1;
                           }

                           if (slot == 0) {
                              if (helper.canTriggerSkill("") && helper.seat == saver.seat) {
                                 this.view.promptDecision("是否发动【涅槃】技能？");
                                 if (this.state.confirmed) {
                                    helper.triggerSkill("");
                                    saved = false;
                                    break attempt;
                                 }
                              }

                              this.view.logFlagged(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           this.view.view.skillName = "";
                           this.view.promptWithWait(prompt);
                           if (!this.state.confirmed) {
                              if (helper.canTriggerSkill("") && helper.seat == saver.seat) {
                                 this.view.promptDecision("是否发动【涅槃】技能？");
                                 if (this.state.confirmed) {
                                    helper.triggerSkill("");
                                    saved = false;
                                    break attempt;
                                 }
                              }

                              this.view.logFlagged(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           response.setSlots(this.state.selectedCards);
                           skill = this.state.chosenSkill;
                        } else {
                           skillLabel = "";
                           slot = helper.countSuitForActionSlot("", offer, 0);
                           if (slot == 0 && helper.seat == saver.seat) {
                              skillLabel = "";
                              slot = helper.countSuitForActionSlot("", offer, 0);
                           }

                           int forced;
                           if (!helper.facedDown && helper.hasActiveSkill("") && saver.seat == helper.seat && !helper.hasActiveSkill("")) {
                              forced = 1;
                           } else {
                              forced = 0;
                           }

                           if (slot == 0 && forced == 0) {
                              if (helper.canTriggerSkill("") && helper.seat == saver.seat) {
                                 helper.triggerSkill("");
                                 saved = false;
                                 break attempt;
                              }

                              this.view.logFlagged(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           if (!this.canReach(helper, saver)) {
                              this.view.logFlagged(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           if (saver.canTriggerSkill("") && !saver.hasDuplicateName() && roll > saver.discards.size() * 100 / 13) {
                              saved = false;
                              break attempt;
                           }

                           boolean willing = 1 - saver.hp <= helper.countSkillTokens("") ? true : (helper.seat == saver.seat ? true : (saver.faction != "" && saver.faction != "" ? false : true));
                           if (!willing) {
                              this.view.logFlagged(helper.seat, 0, "", true);
                              saved = false;
                              break attempt;
                           }

                           if (slot == 0 && forced != 0) {
                              response.slots.clear();
                              skill = "";
                           } else {
                              response.setSlots(offer.slots);
                              skill = offer.skillName;
                           }
                        }

                        response.cardIds.clear();
                        int card = 0;

                        for(int i = 0; i < response.slots.size(); ++i) {
                           slot = (Integer)response.slots.get(i);
                           card = helper.getSlotCard(slot);
                           response.cardIds.add(Integer.valueOf(card));
                        }

                        response.skillName = skill;
                        if (response.slots.size() > 0) {
                           slot = (Integer)response.slots.get(0);
                           card = helper.getSlotCard(slot);
                        }

                        if (skill.equals("")) {
                           saved = helper.triggerSkill("", 2);
                        } else {
                           String message;
                           if (skill != "") {
                              message = "" + skillLabel + "(" + skill + "";
                           } else {
                              message = "" + skillLabel + "";
                           }

                           this.view.logDetailed(helper.seat, saver.seat, message, false, card, skillLabel, skill);
                           helper.loseCard(slot, "");
                           if (response.slots.size() > 1) {
                              int nextSlot = (Integer)response.slots.get(1);
                              int nextCard = helper.getSlotCard(nextSlot);
                              this.view.logCard(helper.seat, 0, message, false, nextCard);
                              helper.loseCard(nextSlot, "");
                           }

                           if (response.slots.size() > 2) {
                              int nextSlot = (Integer)response.slots.get(2);
                              int nextCard = helper.getSlotCard(nextSlot);
                              this.view.logCard(helper.seat, 0, message, false, nextCard);
                              helper.loseCard(nextSlot, "");
                           }

                           this.pause(1000L);
                           saved = true;
                        }
                     } else {
                        this.view.logFlagged(helper.seat, 0, "" + current.name + "", true);
                        saved = false;
                     }
                  }

                  // A rescue that another player cancels is asked again.
                  done = saved && response.skillName == "" && this.state.players[seat].matchesCard(this.state.requiredCard, ((Integer)response.cardIds.get(0)).intValue(), saver) ? 0 : 1;
               } while(this.state.phase == 0);

               return true;
            }

            ++asked;
         }

         ++seat;
         if (seat > 8) {
            seat = 1;
         }
      }

      return saver.canTriggerSkill("") && !saver.hasDuplicateName();
   }

   // Lets the attacker answer with a nullifying card; always reports true once the card was played.
   public final boolean performStrike(Player attacker, Player target, Player forced, String useName, boolean passive, Action ac) {
      Player source = ac.origin;
      boolean negated = ac.negated;
      String cardName = ac.cardName;
      Action pending = new Action();
      ac.slots.clear();
      ac.cardIds.clear();
      if (source == null) {
         source = target;
      }

      this.state.chosenSkill = "";
      String prompt = "" + source.name + "(" + cardName + "";
      String skill;
      if (attacker.seat == 1 && !this.state.autoPlay) {
         int count = attacker.countSuitForActionSlot("", pending, 0);
         if ((attacker.canTriggerSkill("") && attacker.getHandCount() > 0 ? 1 : count) == 0) {
            return false;
         }

         this.view.view.skillName = "";
         if (attacker.canTriggerSkill("")) {
            this.view.view.subName = "";
         }

         this.view.promptWithWait(prompt);
         if (!this.state.confirmed) {
            return false;
         }

         ac.setSlots(this.state.selectedCards);
         skill = this.state.chosenSkill;
      } else {
         if (attacker.countSuitForActionSlot("", pending, 0) == 0) {
            return false;
         }

         if (!this.view.events.canTargetWith(attacker, forced, target, negated, useName, passive)) {
            return false;
         }

         skill = pending.skillName;
         ac.setSlots(pending.slots);
      }

      ac.cardIds.clear();

      for(int i = 0; i < ac.slots.size(); ++i) {
         int card = attacker.getSlotCard(((Integer)ac.slots.get(i)).intValue());
         ac.cardIds.add(Integer.valueOf(card));
      }

      int slot = (Integer)ac.slots.get(0);
      int card = attacker.getSlotCard(slot);
      ac.skillName = skill;
      if (cardName != "" && cardName != "" && cardName != "") {
         this.applyMergeRules(attacker, target, "", 0, !negated);
      }

      String message;
      if (skill != "") {
         message = "" + source.name + "(" + cardName + ")出【无懈可击(" + skill + "";
      } else {
         message = "" + source.name + "(" + cardName + ")出【无懈可击】";
      }

      this.view.logDetailed(attacker.seat, source.seat, message, false, card, "", skill);
      attacker.loseCard(slot, cardName);
      if (ac.slots.size() > 1) {
         int nextSlot = (Integer)ac.slots.get(1);
         int nextCard = attacker.getSlotCard(nextSlot);
         this.view.logCard(attacker.seat, 0, message, false, nextCard);
         attacker.loseCard(nextSlot, cardName);
      }

      if (ac.slots.size() > 2) {
         int nextSlot = (Integer)ac.slots.get(2);
         int nextCard = attacker.getSlotCard(nextSlot);
         this.view.logCard(attacker.seat, 0, message, false, nextCard);
         attacker.loseCard(nextSlot, cardName);
      }

      this.pause(1000L);
      attacker.triggerSkill("");
      return this.state.phase != 0 ? true : true;
   }

   public final boolean strikeWithLabel(Player attacker, Player target, String ability,
                                        int reason) {
      return this.canUseCard(attacker, target, ability, reason, "");
   }

   public final boolean attackWithPlan(Player attacker, Player target, int kind,
                                       Action plan) {
      return this.applyDamage(attacker, target, kind, false, plan);
   }

   public final boolean attackWithText(Player attacker, Player target, int kind,
                                       String text) {
      Action action = new Action();
      action.reason = text;
      return this.attackWithPlan(attacker, target, kind, action);
   }

   public final boolean isMoreThreatening(Player actor, Player a, Player b) {
      boolean result = false;
      String roleA = actor.deduceRole(a);
      String roleB = actor.deduceRole(b);
      int alive = this.countAlive();
      if (a.seat != b.seat) {
         if (roleA == "") {
            if (roleB != "") {
               if (roleB == "") {
                  result = true;
               } else if (roleB == "" && this.state.mode == 33) {
                  result = true;
               }
            }
         } else if (roleA == "") {
            if (roleB != "" && roleB != "") {
               if (roleB == "") {
                  result = true;
               } else if (roleB == "" && this.state.mode == 33) {
                  result = true;
               } else if (roleB == "" && this.state.mode != 33 && alive == 3) {
                  result = true;
               } else if (roleB == "" && this.state.mode == 5) {
                  result = true;
               }
            }
         } else if (roleA == "") {
            if (roleB != "" && (roleB != "" || this.state.mode != 33)) {
               if (roleB == "" && this.state.mode != 33) {
                  result = true;
               } else if (roleB == "" || roleB == "") {
                  result = true;
               }
            }
         } else if (roleA == "") {
            if (roleB != "" || this.state.mode != 33) {
               if (roleB == "" && this.state.mode == 33) {
                  result = true;
               } else if (roleB == "" && this.state.mode != 33 && alive == 2) {
                  result = true;
               } else if (roleB == "" && this.state.mode == 33) {
                  result = true;
               }
            }
         }
      }

      return result;
   }

    /*
     * Answers requests for a defensive "闪" or an attacking "杀" on behalf of one player, and judges
     * whether an area card is worth playing. Both resolve methods follow one path: reset the result,
     * let "傲才" answer when it is not the player's turn, then either prompt the human at seat 1 or run
     * AI checks that can decline early, and finally read the chosen slots into cards, announce them,
     * discard up to three, pause and fire follow-up skills. They write the shared GameState fields
     * chosenSkill and responseSource, and they read the prompt outcome (confirmed, cardId,
     * selectedCards, chosenCard) after view.promptWithWait returns. shouldUseAreaAttack scans seats 1 to 8,
     * counting who would be hit or spared, and vetoes the card when an ally or the lord would be put
     * at risk.
     */
    // Decides how a player answers a request for a dodge or a kill, and whether an
    // area attack is worth playing.

    /**
     * Despite its name, attacker is the player asked to answer with "闪", and target is the one
     * asking. It returns false after announcing "放弃", or true with result naming the skill and the
     * cards used. On the "护驾" and "傲才" routes it returns before this method discards anything.
     */
    public final boolean requestResponse(Player attacker, Player target, String event,
            Player third, String detail, Action context, Action result) {
        // pick is scratch space for the AI card searches. result is reset so that nothing from an
        // earlier request leaks into this answer.
        Action pick = new Action();
        result.reset();
        // chosenSkill is cleared so that, on the human route, used stays empty unless the prompt
        // sets a skill.
        state.chosenSkill = "";
        state.responseSource = target.seat;
        // The armor is read once here, and later compared with "八卦阵" to skip the checks for
        // needing two cards.
        String armor = attacker.describeAgainst(target);
        attacker.extraPlay = 0;
        // "傲才" only gets first chance when it is not the answering player's turn. It is activated
        // on target for "被护驾" and on attacker otherwise. skillName is set to "闪" for the attempt
        // and cleared after a miss, so the name never lingers in result.
        if (attacker.seat != state.currentSeat) {
            result.skillName = "闪";
            if (event == "被护驾" ? attacker.activateSkill("傲才", target, result)
                    : attacker.activateSkill("傲才", attacker, result)) {
                return true;
            }
            result.skillName = "";
        }
        String used;
        // Seat 1 is the human seat, unless autoPlay hands it to the AI branch below.
        if (attacker.seat == 1 && !state.autoPlay) {
            // The human player answers through the prompt.
            String prompt = event == "被护驾" ? "主公护驾！请出闪"
                    : detail != "" ? "请您再出【闪】(" + detail + ")"
                    : "请您出【闪】！";
            // "八卦阵" is tried before any card search, and a success ends the request without
            // discarding.
            if ((event == "被杀" || event == "被万箭" || event == "被护驾") && tryEightTrigrams(attacker, third, event)) {
                return true;
            }
            int found = attacker.countSuitForActionSlot("闪", pick, 0);
            // Holding "蛊惑" with at least one hand card counts as able to answer, and so does "护驾".
            // Otherwise the count from pickCard decides. With nothing to answer with, the prompt
            // is never shown.
            int canAnswer = attacker.canTriggerSkill("蛊惑") && attacker.getHandCount() > 0 ? 1 : found;
            if ((attacker.canTriggerSkill("护驾") ? 1 : canAnswer) == 0) {
                attacker.challengerIndex = -1;
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            view.view.skillName = event;
            view.promptWithWait(prompt);
            if (!state.confirmed) {
                attacker.challengerIndex = -1;
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            // A card id of 0 means the "护驾" route was taken. The single chosenCard is handed back
            // in result.cardIds and is not discarded here.
            if (state.cardId == 0) {
                result.skillName = "护驾";
                result.cardIds.add(Integer.valueOf(state.chosenCard));
                return true;
            }
            result.setSlots(state.selectedCards);
            used = state.chosenSkill;
        } else {
            // For "被护驾" the AI declines when it cannot reach target. It also declines when target
            // has defenseBonus and the card is not "雷杀", or when target's lastDealMode is 1
            // without "绝情".
            if (event == "被护驾") {
                if (!canReach(attacker, target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", true, 0, "放弃", "");
                    return false;
                }
                if (target.defenseBonus > 0 && context.cardName != "雷杀") {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.lastDealMode == 1 && !target.hasActiveSkill("绝情")) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // Each of these predicates ends the request with "放弃", and the first one that holds
            // decides. Note that challengerIndex is left untouched on these early exits.
            if (event == "被杀" || event == "被万箭") {
                if (attacker.defenseBonus > 0 && context.cardName != "雷杀") {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (!attacker.hasActiveSkill("雷击") && target.lastDealMode == 1 && !target.hasActiveSkill("绝情")) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canBeDueledBy(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canTargetWithLaw(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canAttackTarget(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canRescue(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }

            // Past the refusals, "八卦阵" is again tried before any card is spent.
            if (tryEightTrigrams(attacker, third, event)) {
                return true;
            }
            // "护驾" through useSkillOnTarget passes pick's cards and skill name straight into
            // result, with no discard here.
            if ((event == "被杀" || event == "被万箭") && attacker.useSkillOnTarget("护驾", target, pick)) {
                result.setCards(pick.cardIds);
                result.skillName = pick.skillName;
                return true;
            }

            // A nonzero found means a "闪" was located. It is passed back as the third argument
            // below, whenever a second card has to be looked for.
            int found = attacker.countSuitForActionSlot("闪", pick, 0);
            if (found == 0) {
                attacker.challengerIndex = -1;
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            result.setSlots(pick.slots);
            used = pick.skillName;
            // A "遗计" holder that canHelp target lets the hit land instead. It does so when target
            // holds the current turn and its own hp is 3 or more, or when target has no hand cards
            // and its hp is 2 or more. For example, hp 2 against a target holding cards still
            // dodges.
            if ((event == "被杀" || event == "被万箭") && attacker.hasActiveSkill("遗计") && canHelp(attacker, target)) {
                if (target.seat == state.currentSeat && attacker.hp >= 3) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.getHandCount() == 0 && attacker.hp >= 2) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // On a first request (empty detail) against "无双", the AI declines at once unless a
            // second "闪" exists. This way it never spends one card where two are needed. "八卦阵"
            // armor or "雷击" skips the check.
            if (event == "被杀" && target.hasActiveSkill("无双") && detail == "" && armor != "八卦阵"
                    && !attacker.hasActiveSkill("雷击") && attacker.countSuitForActionSlot("闪", pick, found) == 0) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            // The same two-card check applies to "肉林" on either side, but only when the two titles
            // differ.
            if (event == "被杀" && target.title != attacker.title && (target.hasActiveSkill("肉林") || attacker.hasActiveSkill("肉林")) && detail == ""
                    && armor != "八卦阵" && attacker.countSuitForActionSlot("闪", pick, found) == 0) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
        }

        // challengerIndex is decremented with a floor of 0, so 2 becomes 1 and 0 stays 0. The
        // decline paths set it to -1 instead.
        attacker.challengerIndex--;
        if (attacker.challengerIndex < 0) {
            attacker.challengerIndex = 0;
        }
        result.skillName = used;
        String message;
        // For example, used "龙胆" with an empty detail gives "出【闪(龙胆)】", and no skill with detail
        // "x" gives "出【闪】(x)".
        if (used != "") {
            if (detail != "") {
                message = "出【闪(" + used + ")】(" + detail + ")";
            } else {
                message = "出【闪(" + used + ")】";
            }
        } else if (detail != "") {
            message = "出【闪】(" + detail + ")";
        } else {
            message = "出【闪】";
        }
        // Card ids are read from the slots before any loseCard call, so result.cardIds lists exactly
        // the played cards.
        result.cardIds.clear();
        for (int i = 0; i < result.slots.size(); i++) {
            int card = attacker.getSlotCard(((Integer) result.slots.get(i)).intValue());
            result.cardIds.add(Integer.valueOf(card));
        }
        // At least one index is required here. Only the first three indices are announced and
        // discarded; the first uses logDetailed and the rest logCard.
        int index = (Integer) result.slots.get(0);
        int card = attacker.getSlotCard(index);
        view.logDetailed(attacker.seat, 0, message, false, card, "闪", used);
        attacker.loseCard(index, event);
        if (result.slots.size() > 1) {
            int nextIndex = (Integer) result.slots.get(1);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.logCard(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        if (result.slots.size() > 2) {
            int nextIndex = (Integer) result.slots.get(2);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.logCard(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        pause(1000L);
        // A "闪" played through "龙胆" then triggers "冲阵" against target.
        if (used == "龙胆") {
            attacker.activateSkill("冲阵", target);
        }
        return true;
    }

    /**
     * Answers a request for "杀" from attacker to target, for the events "被激将攻", "被激将防", "被决斗",
     * "被南蛮" and "被借刀". It shares the return contract and the closing steps of requestResponse, but
     * never touches challengerIndex.
     */
    public final boolean resolveProvoke(Player attacker, Player target, String event,
            String detail, Action result) {
        String prompt = "";
        Action pick = new Action();
        result.reset();
        state.chosenSkill = "";
        state.responseSource = target.seat;
        attacker.extraPlay = 0;
        if (attacker.seat != state.currentSeat) {
            // Here "傲才" is activated on target only for the two "激将" events, and on attacker
            // otherwise. This is the reverse pairing from requestResponse.
            result.skillName = "杀";
            if (event != "被激将攻" && event != "被激将防" ? attacker.activateSkill("傲才", attacker, result)
                    : attacker.activateSkill("傲才", target, result)) {
                return true;
            }
            result.skillName = "";
        }
        String used;
        if (attacker.seat == 1 && !state.autoPlay) {
            // The human player answers through the prompt.
            if (event == "被激将攻") {
                prompt = "主公激将【杀】" + target.name;
            } else if (event == "被激将防") {
                prompt = "激将帮主公出【杀】";
            } else if (event != "被决斗" && event != "被南蛮") {
                if (event == "被借刀") {
                    prompt = "请您出【杀】！";
                }
            } else {
                prompt = event == "被决斗" && detail == "无双"
                        ? "请您再出【杀】(吕布无双)"
                        : "请您出【杀】！";
            }
            // The hand is searched for "杀", then "雷杀", then "火杀", with a converted kill from
            // skills as the last resort. "蛊惑" with cards counts as able, and "激将" keeps the prompt
            // open even with nothing found.
            int found = attacker.countSuitForActionSlot("杀", pick, 0);
            if (found == 0) {
                found = attacker.countSuitForActionSlot("雷杀", pick, 0);
            }
            if (found == 0) {
                found = attacker.countSuitForActionSlot("火杀", pick, 0);
            }
            int canAnswer = found == 0 ? view.skills.tryPick(attacker, pick) : found;
            if ((attacker.canTriggerSkill("蛊惑") && attacker.getHandCount() > 0 ? 1 : canAnswer) == 0 && !attacker.canTriggerSkill("激将")) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            view.view.skillName = event;
            view.promptWithWait(prompt);
            if (!state.confirmed) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            // A card id of 0 means "激将" answered. selectedCards are passed as cards, and nothing
            // is discarded here.
            if (state.cardId == 0) {
                result.skillName = "激将";
                result.setCards(state.selectedCards);
                return true;
            }
            result.setSlots(state.selectedCards);
            used = state.chosenSkill;
        } else {
            // AI branch. It refuses a provoked attack on a target it does not consider worth
            // targeting.
            if (event == "被激将攻" && !isWorthTargeting(attacker, target)) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            if (event == "被激将防") {
                if (!canReach(attacker, target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.defenseBonus > 0) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // Duels and "被南蛮" go through the same refusal predicates as an incoming "杀" in
            // requestResponse.
            if (event == "被决斗" || event == "被南蛮") {
                if (attacker.defenseBonus > 0) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.lastDealMode == 1 && !target.hasActiveSkill("绝情")) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canBeDueledBy(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canTargetWithLaw(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canAttackTarget(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (attacker.canRescue(target)) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                // For example, a responder of faction "主公" with hp 3 against a target with hp 2
                // accepts, because 3 is less than 4. A "忠臣" facing a target whose gender is "主公"
                // accepts only if its own hp is at most the target's hp minus 2.
                if (event == "被决斗") {
                    // Whether answering the duel is worth a kill, by role and health.
                    CardResolver advisor = view.cache;
                    boolean accept;
                    if (advisor.view.cache.isWorthTargeting(attacker, target)) {
                        accept = true;
                    } else if (!advisor.view.cache.canReach(attacker, target)) {
                        accept = true;
                    } else if (attacker.faction == "主公") {
                        accept = attacker.hp < target.hp + 2;
                    } else if (attacker.faction == "忠臣") {
                        if (target.gender == "主公") {
                            accept = attacker.hp <= target.hp - 2;
                        } else {
                            accept = attacker.hp <= target.hp;
                        }
                    } else if (attacker.faction == "反贼") {
                        accept = attacker.gender == "反贼" && attacker.hp <= target.hp;
                    } else if (attacker.faction == "内奸") {
                        if (attacker.hp == 1) {
                            accept = true;
                        } else {
                            accept = target.gender == "主公" && (attacker.hp < target.hp || target.hp > 3);
                        }
                    } else {
                        accept = false;
                    }
                    if (!accept) {
                        view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                        return false;
                    }
                }
                // Before its own cards are spent, "激将" is tried with an unrestricted, non-optional
                // pick. A success returns true with nothing discarded here.
                if (attacker.canTriggerSkill("激将") && (event == "被决斗" || event == "被南蛮")) {
                    pick.reset();
                    pick.restricted = false;
                    pick.optional = false;
                    if (attacker.activateSkill("激将", target, pick)) {
                        return true;
                    }
                }
            }
            int found;
            // For "被借刀" a worthwhile target first gets a restricted "激将" tagged "借刀". The fifth
            // argument of select is then false for a worthwhile target and true
            // otherwise.
            if (event == "被借刀") {
                if (isWorthTargeting(attacker, target)) {
                    if (attacker.canTriggerSkill("激将")) {
                        pick.reset();
                        pick.restricted = true;
                        pick.optional = false;
                        pick.cardName = "借刀";
                        if (attacker.activateSkill("激将", target, pick)) {
                            result.setCards(pick.cardIds);
                            return true;
                        }
                    }
                    found = view.skills.select(attacker, target, event, false, false, pick);
                } else {
                    found = view.skills.select(attacker, target, event, false, true, pick);
                }
            } else if (event == "被激将攻") {
                found = view.skills.selectWithCaution(attacker, target, event, false, pick);
            } else {
                // For the remaining events the search order matches the human branch. Any
                // defenseBonus means the AI declines.
                if (attacker.defenseBonus > 0) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                found = attacker.countSuitForActionSlot("杀", pick, 0);
                if (found == 0) {
                    found = attacker.countSuitForActionSlot("雷杀", pick, 0);
                }
                if (found == 0) {
                    found = attacker.countSuitForActionSlot("火杀", pick, 0);
                }
                if (found == 0) {
                    found = view.skills.tryPick(attacker, pick);
                }
            }
            if (found == 0) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
            used = pick.skillName;
            result.setSlots(pick.slots);
            // These are the same "遗计" thresholds as in requestResponse, but this check uses
            // canTriggerSkill rather than hasActiveSkill.
            if ((event == "被南蛮" || event == "被决斗") && attacker.canTriggerSkill("遗计") && canHelp(attacker, target)) {
                if (target.seat == state.currentSeat && attacker.hp >= 3) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
                if (target.getHandCount() == 0 && attacker.hp >= 2) {
                    view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                    return false;
                }
            }
            // On a first duel request against "无双", the AI declines unless pickCard finds a
            // second "杀" beyond found.
            if (event == "被决斗" && target.hasActiveSkill("无双") && detail == "" && attacker.pickCard("杀", pick, found, 0) == 0) {
                view.logDetailed(attacker.seat, 0, "放弃", false, 0, "放弃", "");
                return false;
            }
        }
        result.cardIds.clear();
        for (int i = 0; i < result.slots.size(); i++) {
            int card = attacker.getSlotCard(((Integer) result.slots.get(i)).intValue());
            result.cardIds.add(Integer.valueOf(card));
        }
        int index = (Integer) result.slots.get(0);
        int card = attacker.getSlotCard(index);
        result.skillName = used;
        String message;
        if (used != "") {
            if (detail != "") {
                message = "出【杀(" + used + ")】(" + detail + ")";
            } else {
                message = "出【杀(" + used + ")】";
            }
        } else if (detail != "") {
            message = "出【杀】(" + detail + ")";
        } else {
            message = "出【杀】";
        }
        view.logDetailed(attacker.seat, 0, message, false, card, "杀", used);
        attacker.loseCard(index, event);
        if (result.slots.size() > 1) {
            int nextIndex = (Integer) result.slots.get(1);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.logCard(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        if (result.slots.size() > 2) {
            int nextIndex = (Integer) result.slots.get(2);
            int nextCard = attacker.getSlotCard(nextIndex);
            view.logCard(attacker.seat, 0, message, false, nextCard);
            attacker.loseCard(nextIndex, event);
        }
        pause(1000L);
        // Playing a "杀" on one's own turn with "克己" increments healCount.
        if (attacker.hasActiveSkill("克己") && attacker.seat == state.currentSeat) {
            attacker.healCount++;
        }
        // "龙胆" triggers "冲阵", except when the "杀" was borrowed through "被借刀".
        if (used == "龙胆" && event != "被借刀") {
            attacker.activateSkill("冲阵", target);
        }
        return true;
    }

    /**
     * Returns whether cardType is worth playing as an area attack. Any one of several per-player
     * vetoes returns false immediately. Otherwise it compares hits against spares, either by role
     * counts in 5 and 8 player games or by the raw numbers of enemies and friends hit.
     */
    public final boolean shouldUseAreaAttack(Player attacker, String cardType) {
        int affected = 0;
        int enemiesHit = 0;
        int friendsHit = 0;
        int enemiesSpared = 0;
        int friendsSpared = 0;
        // peaches counts "桃" tokens. lowestHp is compared with hp values below, so it is treated
        // as the weakest hp and not as a seat.
        int peaches = attacker.countSkillTokens("桃");
        int lowestHp = findWeakestSeat(attacker, false);
        // A lastDealMode of 1 without "绝情" skips the whole scan and returns false.
        if (attacker.lastDealMode != 1 || attacker.hasActiveSkill("绝情")) {
            for (int seat = 1; seat <= 8; seat++) {
                if (seat != attacker.seat && !state.players[seat].dead) {
                    Player other = state.players[seat];
                    int hp = other.hp;
                    String role = other.gender;
                    // A negative hp is counted as 1 for the checks below.
                    if (hp < 0) {
                        hp = 1;
                    }
                    // A player counts as hit when strikeWithLabel holds and it has no
                    // defenseBonus, unless attacker has "绝情", which ignores the bonus.
                    if (strikeWithLabel(attacker, other, cardType, 0) && (other.defenseBonus == 0 || other.defenseBonus > 0 && attacker.hasActiveSkill("绝情"))) {
                        if (other.hasActiveSkill("武魂") && !isWorthUsing(attacker, other, cardType)) {
                            return false;
                        }
                        if (other.hasActiveSkill("恩怨") && !shouldAttack(attacker, other, cardType)) {
                            return false;
                        }
                        affected++;
                        if (isEnemy(attacker, other)) {
                            enemiesHit++;
                        } else if (canHelp(attacker, other)) {
                            // An ally at the lowest hp vetoes the card when peaches cannot cover
                            // the loss. Allies with a role other than "主公" or "内奸" need 1 point of
                            // margin, and those two roles need 2. For example, hp 2 as "主公" with
                            // no peaches gives 0 and vetoes, while one peach gives 1 and passes.
                            if (role != "主公" && role != "内奸") {
                                if (hp == lowestHp && lowestHp - 1 + peaches <= 0) {
                                    return false;
                                }
                            } else if (hp == lowestHp && lowestHp - 2 + peaches <= 0) {
                                return false;
                            }
                            friendsHit++;
                        } else {
                            // A player who is neither enemy nor helpable still vetoes the card
                            // when attacker is "主公" and that player has hp below 2. It also vetoes
                            // when that player's role is "主公" at the lowest hp of 1. In both cases
                            // "不屈" lifts the veto.
                            if (attacker.faction == "主公" && hp < 2 && !other.hasActiveSkill("不屈")) {
                                return false;
                            }
                            if (role == "主公" && hp == lowestHp && lowestHp == 1 && !other.hasActiveSkill("不屈") && !isWorthTargeting(attacker, other)) {
                                return false;
                            }
                        }
                    } else if (isEnemy(attacker, other)) {
                        enemiesSpared++;
                    } else if (canHelp(attacker, other)) {
                        friendsSpared++;
                    }
                    // For "万箭齐发", every living player with "雷击" is checked, whether hit or not.
                    if (cardType == "万箭齐发" && other.hasActiveSkill("雷击") && !view.skills.considerTarget(attacker, other, false)) {
                        return false;
                    }
                }
            }
            if (affected == 0) {
                return false;
            }
            // Living role counts start from 2 rebels and 1 loyalist in 5 player games, or 4 and 2
            // in 8 player games, plus 1 traitor, and drop for each dead player. The card is played
            // when opponents minus enemies spared exceed allies minus friends spared. For example,
            // a "反贼" in a full 8 player game with one enemy spared compares 4-1 against 3-0, and
            // declines.
            if (state.playerCount == 5 || state.playerCount == 8) {
                // Count the living members of each role.
                int loyalists;
                int rebels;
                if (state.playerCount == 5) {
                    rebels = 2;
                    loyalists = 1;
                } else {
                    rebels = 4;
                    loyalists = 2;
                }
                int traitors = 1;
                for (int seat = 1; seat <= 8; seat++) {
                    String role = state.players[seat].gender;
                    if (state.players[seat].dead) {
                        if (role == "反贼") {
                            rebels--;
                        }
                        if (role == "忠臣") {
                            loyalists--;
                        }
                        if (role == "内奸") {
                            traitors--;
                        }
                    }
                }
                int opponents;
                int allies;
                if (attacker.faction == "主公") {
                    opponents = rebels + traitors;
                    allies = loyalists;
                } else {
                    opponents = 0;
                    allies = 0;
                }
                if (attacker.faction == "忠臣") {
                    allies = loyalists - 1 + 1;
                    opponents = rebels + traitors;
                }
                if (attacker.faction == "反贼") {
                    allies = rebels - 1;
                    opponents = loyalists + 1 + traitors;
                }
                // A "内奸" that can reach the lord counts the lord as its one ally and everyone else
                // as opponents. Otherwise it counts 0 allies and 1 opponent. Any faction not
                // listed keeps 0 against 0.
                if (attacker.faction == "内奸") {
                    if (canReach(attacker, state.players[state.leaderSeat])) {
                        allies = 1;
                        opponents = loyalists + rebels;
                    } else {
                        allies = 0;
                        opponents = 1;
                    }
                }
                return opponents - enemiesSpared > allies - friendsSpared;
            }
            // Other player counts simply require more enemies hit than friends.
            return enemiesHit > friendsHit;
        }
        return false;
    }

    public final boolean findTargets(Player attacker, String cardType, Action vc) {
        // Delegates straight to chooseTarget, with an empty string and four zeros.
        return chooseTarget(attacker, cardType, "", 0, 0, 0, 0, vc);
    }

    /*
     * Decides, for a computer-controlled player, whether a card or skill given by name may be used on
     * a target, whether that target should be chosen, and how attractive it is. canUseCard checks
     * legality from the card name, the target's skills, equipment slots and distance. shouldTarget,
     * isEnemy, canHelp and isWorthUsing judge allegiance from the role the acting player deduces for
     * the other (deduceRole). attackScore ranks targets, and a lower score is better. All of them read
     * the shared GameState: seats 1 to 8 in state.players, state.mode, state.leaderSeat and
     * state.spySidesWithLord. Some draw fresh random numbers, so repeated calls can give different
     * answers.
     */

    // 能否对目标使用该卡牌
    public final boolean canUseCard(Player e, Player target, String s, int cardId, String heroName) {
        // Starts from ok = true and clears it when a rule fails. Card names and skills are
        // compared as fixed strings, and each branch below applies only to the names it lists.
        boolean ok = true;
        String cardColor = "";

        // A dead target is rejected before any other check.
        if (target.dead) return false;

        // distFlag is compared against "藤甲" below to block area attacks on this target.
        String distFlag = target.describeAgainst(e);

        int i;
        // With a cardId of 0 or less the colour stays empty, so the 帷幕 black-card block can only
        // trigger through the 奇策 branch.
        if (cardId > 0) cardColor = e.getCardColor(cardId);

        // "眩惑" skips every rule, so against a living target it always returns true.
        if (s != "眩惑") {
            if (heroName == "奇策") {
                String blackCard = "";
                String redCard = "";
                String suit;

                for (i = 1; i < e.handIds.size(); i++) {
                    suit = e.suitOfCard(e.handIds.get(i));
                    if (suit.equals("红桃") || suit.equals("方块")) redCard = "红色";
                    if (suit.equals("黑桃") || suit.equals("梅花")) blackCard = "黑色";
                }

                // Collapses the hand into one colour. A hand with only 红桃/方块 gives "红色", one with
                // only 黑桃/梅花 gives "黑色", and a mixed or empty result gives "", which never matches
                // the 帷幕 test.
                if (!redCard.equals("") && blackCard.equals("")) redCard = "红色";
                else if (redCard.equals("") && !blackCard.equals("")) redCard = "黑色";
                else redCard = "";

                cardColor = redCard;
            }

            // A target with 帷幕 refuses every listed trick when the card colour is "黑色". Otherwise
            // the per-card rules below apply.
            if (target.hasActiveSkill("帷幕") && cardColor == "黑色" && (s == "顺" || s == "拆" || s == "借刀" || s == "乐"
                    || s == "断" || s == "南蛮入侵" || s == "万箭齐发" || s == "决斗" || s == "火攻" || s == "连环")) {
                ok = false;
            } else {
                // For "黩武", the target must be in reach, have positive hp, and e must hold at
                // least that many cards in total. For example, a target with hp 3 needs 3 or more
                // cards.
                if (s == "黩武") {
                    if (attackRange(e, cardId, heroName) < findCandidateBetween(e, target, cardId)) return false;
                    if (target.hp <= 0) return false;
                    if (e.totalCardCount() < target.hp) return false;
                }
                // Returns false at once for these three target conditions instead of going through
                // the else-if chain below.
                if (s == "南蛮入侵") {
                    if (target.hasActiveSkill("祸首")) return false;
                    if (target.hasActiveSkill("巨象")) return false;
                    if (distFlag == "藤甲") return false;
                }
                // Only the first matching condition in this else-if chain is applied. A "乐"
                // already refused for attackBonus > 0 never reaches the 谦逊 test.
                if (s == "万箭齐发" && distFlag == "藤甲") ok = false;
                else if (s == "驱虎" && (target.getHandCount() == 0 || e.hp >= target.hp)) ok = false;
                else if (s == "陷阵" && target.getHandCount() == 0) ok = false;
                else if (s == "天义" && target.getHandCount() == 0) ok = false;
                else if (s == "挑拨" && target.getHandCount() == 0) ok = false;
                else if (s == "突袭" && target.getHandCount() == 0) ok = false;
                else if (s == "火攻" && target.getHandCount() == 0) ok = false;
                else if (s == "离间" && target.title == "女") ok = false;
                else if (s == "离间1" && target.title == "女") ok = false;
                else if (s == "离间2" && target.title == "女") ok = false;
                else if (s == "乐" && target.attackBonus > 0) ok = false;
                else if (s == "断" && target.attackBonus3 > 0) ok = false;
                else if (s == "乐" && target.hasActiveSkill("谦逊")) ok = false;
                else if (s == "顺" && target.hasActiveSkill("谦逊")) ok = false;
                else if (s == "借刀" && target.weaponSlot == 0) ok = false;
                else if (target.hasActiveSkill("空城") && target.getHandCount() == 0 &&
                        (s == "决斗" || s == "离间1" || s == "杀" || s == "青龙偃月刀" || s == "流离" ||
                         s == "神速" || s == "神速1" || s == "神速2")) {
                    ok = false;
                } else if ((s == "杀" || s == "流离" || s == "强袭" || s == "驱虎伤人")
                        && attackRange(e, cardId, heroName) < findCandidateBetween(e, target, cardId)) {
                    ok = false;
                } else if ((s == "顺" || s == "拆") && target.totalCardCount() == 0 && target.attackBonus == 0
                        && target.attackBonus3 == 0 && target.armorBonus == 0) {
                    ok = false;
                } else {
                    // Unless e has 奇才, "顺" needs a seat distance of at most 1, and "断" needs
                    // findCandidateBetween ≤ 1, or ≤ 2 when e has 断粮.
                    if (s == "顺" && (!e.hasActiveSkill("奇才")) && calcSeatDistance(e, target, cardId, heroName) > 1) ok = false;
                    else if (s == "断" && !e.hasActiveSkill("奇才")) {
                        if (e.hasActiveSkill("断粮")) {
                            if (findCandidateBetween(e, target, cardId) > 2) ok = false;
                        } else {
                            if (findCandidateBetween(e, target, cardId) > 1) ok = false;
                        }
                    }
                }
            }
        }
        return ok;
    }

    // 根据身份与局势决定是否以该角色为目标
    public final boolean shouldTarget(Player a, Player b, String cardName) {
        // Enemies are always targeted and helpable players never are. Every other case is decided
        // by the role a deduces for b, by how many rebels and loyalists have died, and by summed
        // power per deduced role.
        int alive = 0;
        int lastSeat = 0;
        int deadRebels = 0;
        int deadLoyalists = 0;
        int rebelPow = 0;
        int spyPow = 0;
        int loyalPow = 0;
        int rebelLimit, loyalLimit;
        int lordPow, selfPow;
        String roleA, roleB;
        int i;
        int rnd;

        // rnd is in 0..99. rnd < 25 gives a loyalist a 25% chance to hit an unknown player, and
        // rnd < 15 gives a rebel a 15% chance.
        rnd = new Random().nextInt(100);

        roleA = a.deduceRole(b);
        if (isEnemy(a, b)) return true;

        if (canHelp(a, b)) return false;

        // In mode 5, two dead rebels or one dead loyalist count as all gone. In other modes the
        // limits are four and two.
        if (state.mode == 5) {
            rebelLimit = 2;
            loyalLimit = 1;
        } else {
            rebelLimit = 4;
            loyalLimit = 2;
        }
        // Tally pass. Power sums leave out a itself. lastSeat ends as the highest living seat that
        // is neither a nor b, or 0 if there is none.
        for (i = 1; i <= 8; i++) {
            if (state.players[i].dead) {
                if (state.players[i].faction == "反贼") deadRebels++;
                if (state.players[i].faction == "忠臣") deadLoyalists++;
            } else {
                alive++;
                if (i != a.seat) {
                    roleB = a.deduceRole(state.players[i]);
                    if (roleB == "反贼") rebelPow += state.players[i].getPower();
                    if (roleB == "忠臣") loyalPow += state.players[i].getPower();
                    if (roleB == "内奸") spyPow += state.players[i].getPower();
                    if (i != b.seat) lastSeat = i;
                }
            }
        }

        lordPow = state.players[state.leaderSeat].getPower();
        selfPow = a.getPower();

        /* 根据游戏即时信息 决定是否以他人为目标 */
        if (a.faction == "忠臣") {
            if (roleA == "？") {
                if ((rnd < 25) && (CardResolver.cautionLevel == 0)) return true;
            } else if (roleA == "忠臣") {
                // Once all rebels are counted dead, a loyalist targets a suspected loyalist whose
                // hp is at least that of the last-seat survivor.
                if (deadRebels >= rebelLimit && lastSeat > 0 && b.hp >= state.players[lastSeat].hp) return true;
            } else if (roleA == "内奸") {
                if (deadRebels >= rebelLimit) {
                    if (lastSeat > 0 && b.hp >= state.players[lastSeat].hp) return true;
                } else {
                    // If rebels are not yet all dead and four players remain, a loyalist turns on
                    // a suspected spy while rebel power is below lord power plus 6.
                    if (alive == 4 && rebelPow < lordPow + 6) return true;
                }
            }
        }

        if (a.faction == "反贼") {
            if (roleA == "？") {
                if ((rnd < 15) && (CardResolver.cautionLevel == 0)) return true;
            } else if (roleA == "内奸") {
                // Example: rebelPow 10, selfPow 5, lordPow 8 and spyPow 6 give 15 > 14, so the
                // rebel targets the suspected spy.
                if (rebelPow + selfPow > lordPow + spyPow) return true;
                if (alive <= 4 && rebelPow + selfPow > spyPow && rebelPow + selfPow > lordPow) return true;
            }
        }

        if (a.faction == "主公") {
            if (roleA == "？") return false;
            if (roleA == "忠臣") return false;
            if (roleA == "内奸") {
                // Only the lord and the spy remain, so the spy is the last opponent.
                if (alive == 2) return true;
                if (deadLoyalists >= loyalLimit && alive < 4) return true;
                // After all rebels are counted dead, the lord plays the listed control cards on a
                // suspected spy freely. Damage is used only on one whose hp is above 2 and at
                // least the last-seat player's hp.
                if (deadRebels >= rebelLimit) {
                    if (cardName == "乐" || cardName == "拆" || cardName == "顺" || cardName == "断"
                            || cardName == "突袭" || cardName == "离间1" || cardName == "离间2") return true;
                    if (b.hp >= state.players[lastSeat].hp && b.hp > 2) {
                        return true;
                    }
                }
            }
        }

        // The spy's choice depends on balance. It attacks the lord only in a duel or a lopsided
        // three-player end. It attacks rebels when they outweigh the loyal side or when
        // spySidesWithLord is set. It attacks loyalists once rebels are gone or the lord's side is
        // more than 4 power ahead.
        if (a.faction == "内奸") {
            if (roleA == "主公") {
                if (alive == 2) return true;
                if (alive == 3 && deadLoyalists >= loyalLimit && lordPow > rebelPow + selfPow) return true;
            } else if (roleA == "反贼") {
                if (alive == 3) {
                    if (rebelPow > lordPow) return true;
                    if (rebelPow < selfPow && selfPow >= lordPow) return true;
                } else {
                    if (state.spySidesWithLord) return true;
                    if (loyalPow < rebelPow) return true;
                }
            } else if (roleA == "忠臣") {
                if (deadRebels >= rebelLimit) return true;
                if (state.spySidesWithLord) return false;
                if (deadRebels == 0) return false;
                if (lordPow + loyalPow > rebelPow + selfPow + 4) return true;
            } else {
                // Other spies and unidentified players are always fair targets for a spy.
                if (roleA == "内奸") return true;
                if (roleA == "？") return true;
            }
        }
        return false;
    }

    public final int distance(Player a, Player b) {
        // Plain distance is findCandidateBetween with card id 0.
        return (findCandidateBetween(a, b, 0));
    }

    // 计算到其他存活角色的最小距离
    public final int minDistance(Player e) {
        // Stays 999 when no other living player exists.
        int mn = 999;
        int d;
        for (int i = 1; i <= 8; i++) {
            if (i == e.seat) continue;
            if (state.players[i].dead) continue;
            d = findCandidateBetween(e, state.players[i], 0);
            if (d < mn) mn = d;
        }
        return mn;
    }

    public final int countFactions() {
        // Each kingdom sets a flag at most once, so the result counts distinct kingdoms among the
        // living, from 0 to 4.
        int wei = 0, shu = 0, wu = 0, qun = 0;
        int num = 0;
        for (int i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;
            if (state.players[i].kingdom == "魏") wei = 1;
            if (state.players[i].kingdom == "蜀") shu = 1;
            if (state.players[i].kingdom == "吴") wu = 1;
            if (state.players[i].kingdom == "群") qun = 1;
        }
        num = wei + wu + shu + qun;
        return num;
    }

    // 评估对该角色出牌的分值（越小越优先）
    public final int attackScore(Player e, Player b, String s) {
        // Scoring starts at the target's power and subtracts for reasons to prefer it. min (998)
        // is the bottom score forced below. Example: a lord facing a deduced rebel of power 5
        // scores 5 - 6 = -1.
        int min = 998;
        int i, value = 0;
        int dr = new Random().nextInt(100);
        String xWeapon = "";
        String g = e.deduceRole(b);

        value = b.getPower();
        if (e.weaponSlot > 0) xWeapon = GameData.heroes[e.weaponSlot].name;

        if (e.faction == "主公" && g == "反贼") {
            value -= 6;
        }

        /* 反贼优先乐拆杀主公 */
        if (e.faction == "反贼" && g == "主公") {
            value -= 6;
            if (s == "顺" || s == "乐") value -= 6;
            // Any dr from 21 to 99 passes this test.
            if (s == "拆" && dr > 20)   // 80%的机会
                value -= 6;
        }

        if (e.faction == "忠臣" && g == "反贼") {
            value -= 6;
        }

        /* 模式 33 下内奸与主忠互为敌人 */
        if (state.mode == 33) {
            if (e.faction == "主公" && g == "内奸") {
                value -= 6;
            }

            if (e.faction == "忠臣" && g == "内奸")
                value -= 6;

            if (e.faction == "内奸" && g == "忠臣") {
                value -= 6;
            }

            if (e.faction == "内奸" && g == "主公") {
                value -= 6;
            }
        }

        /* 反馈 */
        if (b.hasActiveSkill("反馈")) {
            value++;
        }

        /* 乐不思蜀观星 */
        if (s == "乐" && (b.hasActiveSkill("观星"))) {
            value++;
        }

        /* 乐不思蜀鬼才 */
        if (s == "乐" && (b.hasActiveSkill("鬼才"))) {
            if (b.getHandCount() > 1) {
                value++;
            }
        }

        // A spy outside mode 33 scores by game balance rather than by isEnemy.
        if (e.faction == "内奸" && state.mode != 33) {
            int enemy = 0, deadRebels = 0;
            for (i = 1; i <= 8; i++) {
                if (i == e.seat) ;
                else if (state.players[i].gender == "反贼") {
                    enemy++;
                }
                if (state.players[i].dead) {
                    if (state.players[i].faction == "反贼") deadRebels++;
                }
            }
            if (state.mode == 8) {
                // In mode 8, a deduced loyalist is set to 998, the same bottom rank as the 武魂
                // case, while enemy > 0 and no rebel has died.
                if (enemy > 0 && deadRebels == 0 && g == "忠臣") {
                    value = 998;
                } else if ((g == "？") || (g == "忠臣")) {
                    // If rebels remain, isStrongerSide decides a -6 bonus. Once no rebels are
                    // alive, +12 pushes these targets down instead.
                    if (!noRebelsAlive(e)) {
                        if (isStrongerSide(e)) {
                            value -= 6;
                        }
                    } else {
                        value += 12;
                    }
                }
            } else if ((g == "？") || (g == "忠臣")) {
                if (!noRebelsAlive(e)) {
                    if (isStrongerSide(e)) {
                        value -= 6;
                    }
                } else {
                    value += 12;
                }
            }

        } else {
            // For other roles, enemies collect small bonuses for each situation below, and
            // non-enemies are pushed down by 12.
            if (isEnemy(e, b)) {  /* 系可攻击 */
                if (b.hasActiveSkill("急救")) {
                    value -= 1;
                }

                // Subtracts the target's excess of hand cards over hp. Example: 5 cards at hp 2
                // gives -3.
                if (s == "乐" && !b.hasActiveSkill("克己") && b.getHandCount() > b.hp) {  // 乐不思蜀克己
                    value -= b.getHandCount() - b.hp;
                }

                /* 目标无手牌时出杀 */
                if (s == "杀" && (b.getHandCount() == 0) && (b.describeAgainst(e) != "白银狮子")) {
                    if (e.turnCount > 0) {
                        value -= 1;
                    }
                    if (xWeapon == "古锭刀" || xWeapon == "玉玺") {
                        value -= 1;
                    }
                    if (e.isInitialized) {
                        value -= 1;
                    }
                }

                /* 八卦阵杀 */
                if (s == "杀" && (b.challengerIndex < 0)
                        && (b.describeAgainst(e) != "八卦阵")) {
                    value -= 2;
                }

                /* 决斗 */
                if (s == "决斗" && b.challengedIndex < 0) {
                    if (!b.hasActiveSkill("激将"))
                        value -= 2;
                }

                /* 流离 */
                if (b.hasActiveSkill("流离")
                        && (s == "顺" || s == "拆")) {
                    value -= 1;
                }

                /* 潜袭 */
                if (b.hasActiveSkill("潜袭")) {
                    value -= 2;
                }
            } else {
                value += 12;
            }
        }

        /* 伤害类牌对武魂、恩怨目标的修正 */
        if (s == "杀" || s == "神速" || s == "神速1" || s == "神速2" || s == "强袭" || s == "强袭" || s == "火攻" || s == "南蛮入侵" || s == "万箭齐发" || s == "决斗" || s == "刚烈"
                || s == "反间" || s == "雷击" || s == "乱击") {
            if ((b.hasActiveSkill("武魂")) && (!isWorthUsing(e, b, s))) {
                value = min;
            } else if ((b.hasActiveSkill("恩怨")) && (!shouldAttack(e, b, s))) {
                value = min;
            }
        }
        return value;
    } /* attackScore */

    public final int countRebels() {
        // Counts living seats whose gender field holds "反贼".
        int cnt = 0;
        int i;
        for (i = 1; i <= 8; i++) {
            if (state.players[i].dead) continue;
            if (state.players[i].gender == "反贼") cnt++;
        }
        return cnt;
    }

    public final boolean isEnemy(Player e, Player b) {
        // Rules are checked in order and the first match returns, so one's own seat and a lord's
        // view of a loyalist are settled before the faction pairs. In mode 33 a spy and the rebels
        // never count as enemies of each other.
        boolean result = false;
        String g = e.deduceRole(b);

        if (e.seat == b.seat) return false;
        if ((e.faction == "主公") && (g == "忠臣")) return false;

        if (e.faction == "主公" && g == "反贼") return true;
        if (e.faction == "主公" && g == "内奸" && state.mode == 33) return true;
        if (e.faction == "忠臣" && g == "忠臣") return false;
        if (e.faction == "忠臣" && g == "主公") return false;
        if (e.faction == "忠臣" && g == "反贼") return true;
        if (e.faction == "忠臣" && g == "内奸" && state.mode == 33) return true;
        if (e.faction == "反贼" && g == "忠臣") return true;
        if (e.faction == "反贼" && g == "主公") return true;
        if (e.faction == "反贼" && g == "反贼") return false;
        if (e.faction == "反贼" && g == "内奸" && state.mode == 33) return false;
        if (e.faction == "内奸" && g == "反贼" && state.mode == 33) return false;
        if (e.faction == "内奸" && g == "忠臣" && state.mode == 33) return true;
        if (e.faction == "内奸" && g == "主公" && state.mode == 33) return true;

        // End-game rules for modes 5 and 8. With only two alive, the lord and the spy become
        // enemies. Once the dead-rebel count reaches countRebels2, the spy and the loyalists
        // become enemies. Anything unmatched stays false.
        if (state.mode == 5 || state.mode == 8) {
            int bnd = countAlive();
            int countDeadR = countDeadRebels();
            int ddau = countRebels2();

            if ((e.faction == "主公") && g == "内奸" && (bnd == 2)) {
                return true;
            } else if ((e.faction == "内奸") && g == "主公" && (bnd == 2)) {
                return true;
            } else if ((e.faction == "内奸") && g == "忠臣" && countDeadR >= ddau) {
                return true;
            } else if ((e.faction == "忠臣") && g == "内奸" && countDeadR >= ddau) {
                return true;
            }
        }
        return result;
    }

    public final void useCard(Player e, Player p2, String s) {
        // Delegates to applyMergeRules with card id 0 and false.
        applyMergeRules(e, p2, s, 0, false);
    }

    public final boolean canHelp(Player e, Player h) {
        // Built like isEnemy. One's own seat is always helpable, and the first matching faction
        // pair returns.
        String g = e.deduceRole(h);

        if (e.seat == h.seat) return true;
        if ((e.faction == "主公") && (g == "忠臣")) return true;

        /* 按身份判断 */
        if (e.faction == "主公" && g == "内奸") return false;
        if (e.faction == "主公" && g == "反贼") return false;
        if (e.faction == "忠臣" && g == "忠臣") return true;
        if (e.faction == "忠臣" && g == "主公") return true;
        if (e.faction == "忠臣" && g == "内奸") return false;
        if (e.faction == "忠臣" && g == "反贼") return false;
        if (e.faction == "内奸" && g == "反贼" && state.mode == 33) return true;
        if (e.faction == "内奸" && g == "主公" && state.mode == 33) return false;
        if (e.faction == "反贼" && g == "忠臣") return false;
        if (e.faction == "反贼" && g == "主公") return false;
        if (e.faction == "反贼" && g == "反贼") return true;
        if (e.faction == "反贼" && g == "内奸" && state.mode == 33) return true;

        /* 内奸视局势决定 */
        if (e.faction == "内奸") {
            int bnd = countAlive();
            int countDeadR = countDeadRebels();
            int ddau = countRebels2();

            if (g == "忠臣" && state.mode == 8 && state.spySidesWithLord && countDeadR < ddau) {
                return true;
            } else if (g == "主公" && ((bnd > 3) || (bnd == 3 && countDeadRebels() >= countRebels2()
                    && h.hp <= 1))) {
                return true;
            }
        }
        return false;
    }

    public final int countAlive() {
        // Starts from 8 and subtracts the dead, so all eight seats are assumed to hold players.
        int live = 8;
        int i;
        for (i = 1; i <= 8; i++) if (state.players[i].dead) live--;
        return live;
    }

    // Built like isEnemy: true while e still reads b's role as unknown ("？").
    public final boolean isUncertain(Player e, Player b) {
        return e.seat != b.seat && e.deduceRole(b) == "？";
    }

    // 不指定牌名时判断是否以该角色为目标
    public final boolean isWorthTargeting(Player e, Player target) {
        // No card name is given, so the lord's card-name list in shouldTarget never matches and
        // only its hp rule can apply.
        return shouldTarget(e, target, "");
    }

    public final boolean isWorthUsing(Player e, Player b) {
        // No card name is given, as isWorthTargeting does for shouldTarget.
        return isWorthUsing(e, b, "");
    }

    public final boolean isWorthUsing(Player e, Player b, String s) {
        int bnd;
        String g;
        boolean ok = false;

        bnd = countAlive();

        g = e.deduceRole(b);
        // Non-enemies are never worth damaging. With 绝情, and with 潜袭 using "杀" at distance ≤ 1,
        // damage is always worth it.
        if (!view.cache.isEnemy(e, b)) return false;

        /* 有绝情 */
        if (e.hasActiveSkill("绝情")) return true;

        /* 潜袭之杀 */
        if (e.hasActiveSkill("潜袭") && s == "杀") {
            if (findCandidateBetween(e, b, 0) <= 1) return true;
        }

        // A lord target, or a spy target in mode 33, returns true. Every other target goes through
        // the tests below.
        if (!(g == "主公" || (g == "内奸" && state.mode == 33))) {
            // myDeg is e's skillCount plus one. mxDeg is the highest positive skillCount among the
            // living, e included. Example: e has 1 skill and someone has 3, so 2 < 3 returns true.
            int i, myDeg = e.skillCount + 1, mxDeg = 0;

            for (i = 1; i <= 8; i++) {
                if (state.players[i].dead) continue;
                if (state.players[i].skillCount <= 0) continue;
                if (mxDeg < state.players[i].skillCount) mxDeg = state.players[i].skillCount;
            }

            if (myDeg < mxDeg) return true;
            if (g == "？") {
                if ((e.faction == "忠臣" || e.faction == "内奸") && (bnd == 3))
                    return true;
            } else if (g == "反贼") {
                int deadSpies = 0;
                // A deduced rebel is not worth it while more than one rebel is still alive. After
                // that, the lord also needs a dead spy or a two-player end, while other factions
                // proceed.
                if (countRebels2() - countDeadRebels() > 1) return false;
                if (e.faction == "主公") {
                    for (i = 1; i <= 8; i++) {
                        if (state.players[i].dead && state.players[i].faction == "内奸") deadSpies++;
                    }
                    if (deadSpies > 0 || bnd == 2)
                        return true;
                } else return true;
            } else if (g == "内奸") {
                if (e.faction == "反贼") return false;
                if (e.faction == "主公") {
                    if (bnd == 2) return true;
                } else if (e.faction == "忠臣" || e.faction == "内奸") {
                    if (countDeadRebels() >= countRebels2()) return true;
                }
            } else return false;
        } else return true;
        return ok;
    }

    /*
     * Makes computer players' choices during a battle. canTarget uses a player's own role and how it
     * reads another player's role to decide whether that player may be targeted. shouldAttack weighs
     * hit points, skills and enemy status to decide on an attack, and pickCardSlot chooses which of
     * a target's cards to take. All three read the battle's rules and the shared game state.
     * pickCardSlot may first hand the choice to the seat-1 player through a prompt.
     */
    /*
     * AI decisions about roles, attacks and which card to take from a player.
     */

    /**
     * A player may always target itself. Otherwise the first role table allows the target, the
     * second refuses it, and one leftover role pairing defers to canReach. Any pairing not listed
     * is refused. The two values of state.code in both tables change what the last role may
     * target.
     */
    public final boolean canTarget(Player from, Player to) {
        // s is the role as from perceives to, so the tables compare from's real role with that
        // reading, not with to's real role.
        String s = from.deduceRole(to);
        if (from.seat == to.seat) return true;
        if ((from.faction == "\u5fe0\u81e3" && (s == "\u4e3b\u516c" || s == "\u5fe0\u81e3")) || (from.faction == "\u53cd\u8d3c" && (s == "\u53cd\u8d3c" || s == "\u5185\u5978")) || (from.faction == "\u4e3b\u516c" && s == "\u5fe0\u81e3") || (from.faction == "\u5185\u5978" && s == "\u53cd\u8d3c" && (state.mode == 88 || state.mode == 89))) return true;
        if ((from.faction == "\u5fe0\u81e3" && (s == "\u53cd\u8d3c" || s == "\u5185\u5978")) || (from.faction == "\u53cd\u8d3c" && (s == "\u4e3b\u516c" || s == "\u5fe0\u81e3")) || (from.faction == "\u4e3b\u516c" && (s == "\u53cd\u8d3c" || s == "\u5185\u5978")) || (from.faction == "\u5185\u5978" && s == "\u4e3b\u516c" && (state.mode == 88 || state.mode == 89)) || (from.faction == "\u5185\u5978" && s == "\u5fe0\u81e3") || (from.faction == "\u5fe0\u81e3" && s == "\uff1f") || (from.faction == "\u4e3b\u516c" && s == "\uff1f")) return false;
        if (from.faction == "\u5185\u5978" && s == "\u4e3b\u516c") return canReach(from, to);
        return false;
    }

    /**
     * Any of the first three conditions forces an attack. Below 2 hp without the named skill, only
     * a likely enemy with no more hp is attacked: at 1 hp against a target at 1 hp it is true,
     * against 2 hp it is false.
     */
    public final boolean shouldAttack(Player from, Player to, String s) {
        if (from.findCard("\u7ea2\u6843", "") > 0 || from.hasActiveSkill("\u7edd\u60c5") || (from.hasActiveSkill("\u6f5c\u88ad") && s == "\u6740" && findCandidateBetween(from, to, 0) <= 1)) return true;
        if (from.hp <= 1 && !from.hasActiveSkill("\u4e0d\u5c48")) {
            return view.cache.isEnemy(from, to) && from.hp >= to.hp;
        }
        if (view.cache.isEnemy(from, to)) return from.hp >= to.hp;
        // For uncertain targets, an attack needs the target above 1 hp, or the named skill with
        // fewer than five discards.
        if (view.cache.isUncertain(from, to)) return to.hp > 1 || (to.hasActiveSkill("\u4e0d\u5c48") && to.discards.size() < 5);
        return !from.faction.equals("\u4e3b\u516c") || to.hp > 1;
    }

    /**
     * Returns a slot code. It returns 0 when the target holds nothing and the only code when just
     * one exists. Otherwise it applies the ally or enemy preferences below, and falls back to a
     * random candidate.
     */
    public final int pickCardSlot(Player actor, Player target) {
        // Candidates hold one code per non-zero field, checked in fixed order, with 32 standing
        // for a non-empty hand.
        ArrayList<Integer> lst = new ArrayList<>();
        int handCount = target.getHandCount();
        if (target.attackBonus > 0) lst.add(26);
        if (target.attackBonus3 > 0) lst.add(22);
        if (target.armorBonus > 0) lst.add(27);
        if (target.weaponSlot > 0) lst.add(28);
        if (target.armorSlot2 > 0) lst.add(29);
        if (target.armorCount > 0) lst.add(30);
        if (target.armorLevel > 0) lst.add(31);
        if (handCount > 0) lst.add(32);
        if (lst.size() == 0) return 0;
        if (lst.size() == 1) return lst.get(0);
        // the player in seat 1 chooses the card through the UI
        if (actor.seat == 1 && !state.autoPlay) {
            view.view.skillName = "\u5f52\u5fc3";
            view.view.pendingCount = target.seat;
            state.pendingNote = "";
            target.setMode("\u987a");
            view.promptWithWait(("\u8bf7\u9009\u62e9\u8981\u62ff\u7684\u724c(" + target.name) + ")");
            if (state.cancelled) return state.cancelResult;
        }
        // For an ally, the first matching rule in priority order wins. If none match, control
        // falls through to the random pick.
        if (view.cache.canHelp(actor, target)) {
            if (target.attackBonus > 0) return 26;
            if (target.attackBonus3 > 0) return 22;
            if (target.describeAgainst(target).equals("\u767d\u94f6\u72ee\u5b50") && target.hp < target.maxHp) return 29;
            if (target.hasActiveSkill("\u67ad\u59ec")) {
                if (target.armorLevel > 0) return 31;
                if (target.weaponSlot > 0) return 28;
                if (target.armorCount > 0) return 30;
                if (target.armorSlot2 > 0) return 29;
            }
            if (target.hasActiveSkill("\u8fde\u8425") && handCount == 1) return 32;
            if (target.hasActiveSkill("\u7a7a\u57ce") && handCount == 1) return 32;
            if (handCount > target.hp) return 32;
            if (handCount > 3) return 32;
            if (target.armorLevel > 0) return 31;
            if (target.weaponSlot > 0) return 28;
            if (target.armorCount > 0) return 30;
            if (target.armorSlot2 > 0 && handCount > 0) return 32;
        } else if (view.cache.isEnemy(actor, target)) {
            if (target.attackBonus > 0 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 26) lst.remove(i);
                }
            }
            if (target.attackBonus3 > 0 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 22) lst.remove(i);
                }
            }
            if (target.describeAgainst(target).equals("\u767d\u94f6\u72ee\u5b50") && target.hp < target.maxHp && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 29) lst.remove(i);
                }
            }
            // No size guard is needed here, because handCount > 0 keeps 32 in the list.
            if (target.hasActiveSkill("\u67ad\u59ec") && handCount > 0) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) >= 28 && lst.get(i) <= 31) lst.remove(i--);
                }
            }
            if (target.hasActiveSkill("\u8fde\u8425") && handCount == 1 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 32) lst.remove(i);
                }
            }
            if (target.hasActiveSkill("\u7a7a\u57ce") && handCount == 1 && lst.size() > 1) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 32) lst.remove(i);
                }
            }
            // A small hand is taken first: 2 cards at 4 hp returns 32.
            if (handCount < target.hp && handCount < 3) {
                for (int i = 0; i < lst.size(); i++) {
                    if (lst.get(i) == 32) return 32;
                }
            }
        }
        // Picks uniformly among the candidates still left; this also covers targets that are
        // neither ally nor enemy.
        return lst.get(new Random().nextInt(lst.size()));
    }

    /*
     * Resolves damage between seated players and picks targets for cards, over a ring of seats
     * numbered 1 to 8. applyDamage uses the shared GameState to check for prevention, adjust the
     * amount and offer redirection. It then subtracts hp and fires a long chain of named skill hooks
     * on the damaged player, the dealer and other seats. Last, it spreads elemental damage to chained
     * seats by calling itself. chooseTarget ranks each living seat through rankAgainst, then either
     * marks candidates for the human at seat 1 or stores the lowest-ranked seat in the Action for
     * automated play. Both methods walk seats clockwise from the acting seat and wrap from 8 back to
     * 1.
     */

    /**
     * Deals amount to source, the player whose hp drops, on behalf of target, the dealer, which
     * may be null. Returns false only when source falls to 0 hp or less, cannot be saved and
     * settleDeath runs; every prevented, redirected or completed hit returns true. fromTrick is
     * true for damage passed along a chain, which changes the log line and how 火杀 counts as fire.
     */
    private boolean applyDamage(Player source, Player target, int amount, boolean fromTrick, Action action) {
        // Three names from the action drive the branches below: the damage name, the trick name
        // (read only by the automated 反馈 decision) and the weapon.
        String skillName = action.reason;
        String kind = action.trickName;
        String weapon = action.weaponName;
        // isLoss marks hp loss rather than damage: it skips prevention, bonuses, redirection and
        // most dealer-side and damage-taken hooks.
        boolean isLoss = false;
        // Chain and face-down state are captured on entry, because later steps unchain or flip
        // this player and the spread and 酒诗 checks must see the state from before the hit.
        boolean wasChained = source.cannotAttack;
        boolean wasFacedDown = source.facedDown;
        boolean keepGoing = true;
        // A nonzero phase means normal play is over, so nothing is applied and true is
        // returned.
        if (state.phase != 0) {
            keepGoing = true;
        } else {
            // A hit with no dealer counts as loss, but the 闪电 check right after turns it back into
            // damage. 乱武, or a dealer with 绝情, always makes it loss.
            if (target == null) {
                isLoss = true;
            }

            if (skillName == "\u95ea\u7535") {   // "闪电"
                isLoss = false;
            }

            if (skillName == "\u4e71\u6b66") {   // "乱武"
                isLoss = true;
            }

            if (target != null && target.triggerSkill("\u7edd\u60c5")) {   // "绝情"
                isLoss = true;
            }

            // Prevention cases, checked in order, each return true with hp untouched. Fog on the
            // damaged player blocks everything except 闪电, 雷杀 and 雷击. tushouChoice 2 on the damaged
            // player or tushouChoice 1 on the dealer also blocks the hit.
            if (!isLoss && source.defenseBonus > 0 && !skillName.equals("\u95ea\u7535")   // "闪电"
                    && !skillName.equals("\u96f7\u6740") && !skillName.equals("\u96f7\u51fb")) {   // "雷杀" / "雷击"
                view.log(source.seat, 0, "\u5927\u96fe\u7f2d\u7ed5\uff0c\u514d\u53d7\u96f7\u7535\u4ee5\u5916\u6240\u6709\u4f24\u5bb3");   // 大雾缭绕，免受雷电以外所有伤害
                keepGoing = true;
            } else if (!isLoss && source.tushouChoice == 2) {
                view.log(source.seat, 0, "\u56fe\u5b88\uff0c\u9632\u6b62\u53d7\u5230\u4f24\u5bb3");   // 图守，防止受到伤害
                keepGoing = true;
            } else if (!isLoss && target != null && target.tushouChoice == 1) {
                view.log(source.seat, 0, "\u4e0d\u53d7\u4f24\u5bb3(" + target.name + "\u56fe\u5b88)");   // 不受伤害 + (名字) + 图守
                keepGoing = true;
            } else {
                // Counts as fire: 火攻 and 业炎 always, 火杀 when passed on from a chain, and a direct
                // 火杀 not dealt with 青釭剑. Each bonus adds one, so a 1-point fire hit against 藤甲
                // with attackBonus2 set becomes 3.
                if (!isLoss && (skillName.equals("\u706b\u653b")   // "火攻"
                        || skillName.equals("\u4e1a\u708e")   // "业炎"
                        || skillName == "\u706b\u6740" && weapon != "\u9752\u91ed\u5251" && !fromTrick   // "火杀" + 非青釭剑 + !fromTrick
                        || skillName == "\u706b\u6740" && fromTrick)) {   // 火杀 + fromTrick
                    if (source.describeAgainst(target) == "\u85e4\u7532") {   // "藤甲"
                        amount++;
                        view.log(source.seat, 0, "\u88ab\u706b\u70e7\u85e4\u7532\uff0c\u4f24\u5bb3\u52a01");   // 被火烧藤甲，伤害加1
                    }

                    if (source.attackBonus2 > 0) {
                        amount++;
                        view.log(source.seat, 0, "\u72c2\u98ce\u52a9\u706b\uff0c\u4f24\u5bb3\u52a01");   // 狂风助火，伤害加1
                    }
                }

                // The cap runs after the fire bonuses, so a 3-point fire hit still becomes 1. It
                // is skipped only for a direct 杀, 雷杀 or 火杀 dealt with 青釭剑.
                if (source.describeAgainst(target) == "\u767d\u94f6\u72ee\u5b50" && amount > 1 && !isLoss   // "白银狮子"
                        && (fromTrick
                        || skillName != "\u6740" && skillName != "\u96f7\u6740" && skillName != "\u706b\u6740"   // "杀" / "雷杀" / "火杀"
                        || weapon != "\u9752\u91ed\u5251")) {   // weapon != "青釭剑"
                    amount = 1;
                    view.log(source.seat, 0, "\u72ee\u5b50\u52c7\u62b5\u6321\uff0c\u4f24\u5bb3\u4e3a1");   // 狮子勇抵挡，伤害为1
                }

                // Redirection is offered only for real damage with a known dealer. A successful
                // redirect returns true before any hp is removed, and it also skips the chain
                // spread at the end.
                if (target != null && !isLoss) {
                    int result;
                    tianxiang: {
                        // The block is labelled so that each failed condition can set result to 0
                        // and jump out, letting the damage land normally.
                        if (source.canTriggerSkill("\u5929\u9999")) {   // "天香"
                            source.skills.actionLog.add(new StringBuilder("\u53d1\u52a8\u6280\u80fd").append("\u5929\u9999").toString());   // 发动技能 + "天香"
                            if ("\u5929\u9999" == "\u5929\u9999") {   // "天香"
                                Match match = source.context;
                                boolean stateFlag = match.state.debug;
                                Action pick = new Action();
                                // Requires that the player can act and holds a card of either
                                // listed suit; the returned slot is nonzero when such a card is
                                // found.
                                if (source.canAct && source.findCard("\u7ea2\u6843", "\u9ed1\u6843") != 0) {   // "红桃" / "黑桃"
                                    int targetSeat;
                                    int cardSlot;
                                    // Seat 1 without autoPlay is the human. The human gets a
                                    // yes/no question, then a prompt that fills pickIndex and
                                    // selectedIndex; cancelling either one falls through to normal
                                    // damage.
                                    if (source.seat == 1 && !match.state.autoPlay) {
                                        match.battle.promptDecision("\u662f\u5426\u53d1\u52a8\u3010\u5929\u9999\u3011\uff1f");   // 是否发动【天香】？
                                        if (!match.state.confirmed) {
                                            result = 0;
                                            break tianxiang;
                                        }

                                        match.battle.view.skillName = "\u5929\u9999";
                                        match.battle.promptWithWait("\u8bf7\u9009\u62e9\u3010\u5929\u9999\u3011\u7684\u724c\u548c\u89d2\u8272\uff01");   // 请选择【天香】的牌和角色！
                                        if (!match.state.confirmed) {
                                            result = 0;
                                            break tianxiang;
                                        }

                                        targetSeat = match.state.pickIndex;
                                        cardSlot = match.state.selectedIndex;
                                    } else {
                                        // Automated play first tries a suited card other than the
                                        // slot findCard reports for 桃, so that card is kept, and
                                        // falls back to any suited card. pickRedirectTarget must
                                        // also agree, and it fills pick.targetSeat.
                                        cardSlot = source.countSuits("\u7ea2\u6843", "\u9ed1\u6843", source.countSuitForActionSlot("\u6843", pick, 0));   // "红桃" / "黑桃", "桃"
                                        if (cardSlot == 0) {
                                            cardSlot = source.findCard("\u7ea2\u6843", "\u9ed1\u6843");   // "红桃" / "黑桃"
                                        }

                                        if (cardSlot == 0 || !match.pickRedirectTarget(source, target, amount, cardSlot, pick)) {
                                            result = 0;
                                            break tianxiang;
                                        }

                                        targetSeat = pick.targetSeat;
                                    }

                                    // The card value is read before the discard so the log can
                                    // show it.
                                    int cardValue = source.getSlotCard(cardSlot);

                                    source.loseCard(cardSlot, "\u5929\u9999");   // "天香"
                                    match.battle.logDetailed(source.seat, targetSeat, "\u53d1\u8d77\u6280\u80fd\u3010\u5929\u9999\u3011\uff0c\u5c06\u4f24\u5bb3\u8f6c\u79fb\u7ed9" + match.state.players[targetSeat].name, true, cardValue, "\u5929\u9999", "\u5929\u9999");   // 发起技能【天香】，将伤害转移给 + (名字)
                                    Player redTarget = match.state.players[targetSeat];
                                    if (match.state.debug) {
                                        new StringBuilder(String.valueOf(redTarget.name)).append("\u88ab\u5929\u9999").toString();   // 被天香
                                    }

                                    // The redirect target holds a current action only for the
                                    // length of its own attackWithPlan call, and the action is cleared
                                    // afterwards either way.
                                    redTarget.setMode("\u6740");
                                    // Only when attackWithPlan returns true does the redirect target
                                    // draw cards equal to its missing hp, or maxHp if hp went
                                    // negative. For example, maxHp 4 and hp 1 afterwards draws 3.
                                    if (match.battle.cache.attackWithPlan(redTarget, target, amount, action)) {
                                        int loss;
                                        if (redTarget.hp < 0) {
                                            loss = redTarget.maxHp;
                                        } else {
                                            loss = redTarget.maxHp - redTarget.hp;
                                        }

                                        match.battle.cache.drawCards(redTarget, loss);
                                        if (match.state.phase == 0) {
                                            match.battle.log(redTarget.seat, 0, "\u6478\u8d77" + loss + "\u5f20\u724c");   // 摸起 + loss + "张牌"
                                        }
                                    }

                                    redTarget.setMode("");
                                    result = 1;
                                } else {
                                    result = 0;
                                }
                            } else {
                                result = 0;
                            }
                        } else {
                            result = 0;
                        }
                    }

                    if (result != 0) {
                        return true;
                    }
                }

                // Old hp is kept for 不屈, which receives the value from before this hit.
                int oldHp = source.hp;

                // From here the hit lands. hp may reach zero or below; the dying check comes only
                // after the dealer-side hooks.
                source.hp -= amount;
                // Three log wordings: passed-on damage, hp loss and plain damage, with fromTrick
                // taking precedence over isLoss.
                if (fromTrick) {
                    view.logDetailed(source.seat, 0, "\u53d7\u5230\u4f20\u5bfc" + skillName + "\u4f24\u5bb3\uff0c\u6389\u8840" + amount + "\u70b9", true, 0, "\u6389\u8840", "");   // "受到传导" + 名字 + "伤害，掉血" + 数字 + "点"
                } else if (isLoss) {
                    view.logDetailed(source.seat, 0, "\u6d41\u5931" + amount + "\u70b9\u4f53\u529b", true, 0, "\u6d41\u5931", "");   // "流失" + 数字 + "点体力"
                } else {
                    view.logDetailed(source.seat, 0, "\u6389\u8840" + amount + "\u70b9", true, 0, "\u6389\u8840", "");   // "掉血" + 数字 + "点"
                }

                // Dealer-side hooks: 狂暴 always fires. For anything but 闪电, 狂骨 also fires, and if
                // the damaged player can trigger 武魂 and the dealer is alive, the damage is added
                // to the dealer's running nightmare mark total.
                if (target != null && !isLoss) {
                    target.triggerSkill("\u72c2\u66b4", amount);   // "狂暴"
                    if (skillName != "\u95ea\u7535") {   // "闪电"
                        target.playSkill("\u72c2\u9aa8", source, amount);   // "狂骨"
                        if (source.canTriggerSkill("\u6b66\u9b42") && !target.dead) {   // "武魂"
                            target.skillCount += amount;
                            view.logDetailed(target.seat, 0, "\u83b7\u5f97\u68a6\u9b47" + amount + "\u679a, \u7d2f\u8ba1" + target.skillCount + "\u679a", true, 0, "", "\u6b66\u9b42");   // 获得梦魇 + 数字 + "枚, 累计" + 数字 + "枚"
                        }
                    }
                }

                if (target != null && !isLoss) {
                    // 暴虐 fires on whoever's turn it is, not on the dealer, with the dealer as its
                    // argument.
                    state.players[state.currentSeat].activateSkill("\u66b4\u8650", target);   // "暴虐"
                }

                source.triggerSkill("\u4e0d\u5c48", oldHp);   // "不屈"
                // At 0 hp or below, canSaveFromDying decides, and pendingDamage is cleared either
                // way. Only an unsaved player is settled as dead, which stops the post-damage
                // hooks and is the only path that returns false.
                if (source.hp <= 0) {
                    if (!canSaveFromDying(source, target)) {
                        state.pendingDamage = 0;
                        settleDeath(source, target, isLoss);
                        keepGoing = false;
                    } else {
                        state.pendingDamage = 0;
                    }
                }

                // Post-damage hooks run only while the damaged player is still alive.
                if (keepGoing) {
                    source.triggerSkill("\u4f24\u901d");   // "伤逝"
                    source.triggerSkill("\u6301\u91cd");   // "持重"
                    if (!isLoss) {
                        source.triggerSkill("\u667a\u8fdf");   // "智迟"
                        source.triggerSkill("\u72c2\u66b4", amount);   // "狂暴"
                    }

                    // When state.mode is 90, a 主公 at 4 hp or less is reset: pending judgement
                    // cards and every status are cleared, hp and maxHp become 4, cost and tag come
                    // from GameData.heroes2, and a new avatar is drawn. Setting phase to 9
                    // and returning early skips all remaining hooks and the chain spread.
                    if (state.mode == 90 && !state.finished && source.faction == "\u4e3b\u516c" && source.hp <= 4) {   // "主公"
                        source.controller.log(source.seat, 0, "\u66b4\u6012\u4e86\uff01");   // 暴怒了！
                        if (source.attackBonus > 0) {
                            source.controller.logCard(source.seat, 0, "\u5f03\u6389\u4e50\u5224\u5b9a\u724c", false, source.attackBonus);   // 弃掉乐判定牌
                            source.clearTiedCard();
                        }

                        if (source.armorBonus > 0) {
                            source.controller.logCard(source.seat, 0, "\u5f03\u6389\u95ea\u7535\u5224\u5b9a\u724c", false, source.armorBonus);   // 弃掉闪电判定牌
                            source.clearSelection();
                        }

                        if (source.attackBonus3 > 0) {
                            source.controller.logCard(source.seat, 0, "\u5f03\u6389\u5224\u5b9a\u724c\u65ad", false, source.attackBonus3);   // 弃掉判定牌断
                            source.clearLinkedCard();
                        }

                        if (source.attackedThisTurn) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u4e2d\u6bd2\u72b6\u6001");   // 解除中毒状态
                            source.resetAttackFlag();
                        }

                        if (source.hasActed) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u7981\u6b62\u72b6\u6001");   // 解除禁止状态
                            source.resetSkillFlag();
                        }

                        if (source.attackUsed) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u9ebb\u75f9\u72b6\u6001");   // 解除麻痹状态
                            source.resetMoveFlag();
                        }

                        if (source.cannotAttack) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u8fde\u73af\u72b6\u6001");   // 解除连环状态
                            source.resetPickFlag();
                        }

                        if (source.facedDown) {
                            source.controller.log(source.seat, 0, "\u89e3\u9664\u7ffb\u9762\u72b6\u6001");   // 解除翻面状态
                            source.facedDown = false;
                        }

                        source.hp = 4;
                        source.maxHp = 4;
                        source.cost = GameData.heroes2[source.heroId].baseCost;
                        source.tag = GameData.heroes2[source.heroId].portrait;
                        source.avatar = source.controller.view.buildHeroBitmap(source.seat);
                        // Skill ids 123 to 125 are granted only at level 2 or lower.
                        if (source.level <= 2) {
                            source.learnSkill(123);
                            source.learnSkill(124);
                            source.learnSkill(125);
                        }

                        state.phase = 9;
                        return true;
                    }

                    if (!isLoss) {
                        source.playSkill("\u5f52\u5fc3", target, amount);   // "归心"
                        source.triggerSkill("\u6743\u8ba1", amount);   // "权计"
                    }

                    // Only the 杀 family reaches here, and never as loss. target is non-null here,
                    // because only 闪电 turns a dealer-less hit back into damage.
                    if (!isLoss && (skillName == "\u6740" || skillName == "\u706b\u6740" || skillName == "\u96f7\u6740")) {   // 杀 / 火杀 / 雷杀
                        // Only the first living seat, in order 1 to 8, that can trigger 悲歌 fires
                        // it.
                        for (int seatIndex = 1; seatIndex <= 8; seatIndex++) {
                            if (!state.players[seatIndex].dead && state.players[seatIndex].canTriggerSkill("\u60b2\u6b4c")) {   // "悲歌"
                                state.players[seatIndex].activateTargetSkill("\u60b2\u6b4c", source, target);   // "悲歌"
                                break;
                            }
                        }

                        // Each of these weapons sets a status flag on the damaged player. These
                        // are the same flags the 主公 reset above clears.
                        if (weapon == "\u5415\u5e03\u4e4b\u5f13") {   // "吕布之弓"
                            SkillHandler controller = view.shuffler;
                            boolean debugFlag = controller.state.debug;
                            source.attackUsed = true;
                            controller.controller.logDetailed(source.seat, 0, "\u88ab\u5415\u5e03\u4e4b\u5f13\uff08\u9ebb\u75f9\u653b\u51fb\uff09\u51fb\u4e2d\uff0c\u4e0b\u4e2a\u56de\u5408\u5185\u65e0\u6cd5\u4f7f\u7528\u3010\u6740\u3011", true, 0, "\u5415\u5e03\u4e4b\u5f13", "");   // 被吕布之弓（麻痹攻击）击中，下个回合内无法使用【杀】
                        }

                        if (weapon == "\u674e\u5e7f\u4e4b\u5f13") {   // "李广之弓"
                            SkillHandler controller = view.shuffler;
                            boolean debugFlag = controller.state.debug;
                            source.hasActed = true;
                            controller.controller.logDetailed(source.seat, 0, "\u88ab\u674e\u5e7f\u4e4b\u5f13\uff08\u7981\u5492\u653b\u51fb\uff09\u51fb\u4e2d\uff0c\u4e0b\u4e2a\u56de\u5408\u5185\u65e0\u6cd5\u4f7f\u7528\u9526\u56ca\u724c", true, 0, "\u674e\u5e7f\u4e4b\u5f13", "");   // 被李广之弓（禁咒攻击）击中，下个回合内无法使用锦囊牌
                        }

                        if (weapon == "\u91d1\u706b\u7f50\u70ae") {   // "金火罐炮"
                            SkillHandler controller = view.shuffler;
                            boolean debugFlag = controller.state.debug;
                            source.attackedThisTurn = true;
                            controller.controller.logDetailed(source.seat, 0, "\u88ab\u91d1\u706b\u7f50\u70ae\uff08\u4e2d\u6bd2\u653b\u51fb\uff09\u51fb\u4e2d\uff0c\u4e2d\u6bd2\u4e86\uff01", true, 0, "\u91d1\u706b\u7f50\u70ae", "");   // 被金火罐炮（中毒攻击）击中，中毒了！
                        }

                        target.activateSkill("\u70c8\u5203", source);   // "烈刃"
                        target.activateSkill("\u7834\u519b", source);   // "破军"
                    }

                    // Retaliation hooks need two different seats, so self-inflicted damage skips
                    // them.
                    if (target != null && !isLoss) {
                        if (source.seat != target.seat) {
                            source.playSkill("\u6069\u6028", target, 2);   // "恩怨"
                        }

                        if (source.seat != target.seat) {
                            source.activateSkill("\u521a\u70c8", target);   // "刚烈"
                        }

                        if (source.seat != target.seat) {
                            source.activateSkill("\u667a\u611a", target);   // "智愚"
                        }
                    }

                    // These three damage-taken hooks also run for 闪电, which can arrive with no
                    // dealer.
                    if (target != null && !isLoss || skillName == "\u95ea\u7535") {   // 闪电
                        source.triggerSkill("\u9057\u8ba1", amount);   // "遗计"
                        source.triggerSkill("\u8282\u547d", amount);   // "节命"
                        source.triggerSkill("\u65b0\u751f", amount);   // "新生"
                    }

                    // Uses the face-down flag captured on entry, not the current one.
                    if (!isLoss && wasFacedDown) {
                        source.triggerSkill("\u9152\u8bd7", 3);   // "酒诗"
                    }

                    if (!isLoss) {
                        source.triggerSkill("\u5fcd\u6212", amount);   // "忍戒"
                    }

                    // 奸雄 receives the whole action and fires only when the action carries cards.
                    if (!isLoss && action.cardIds.size() > 0) {
                        source.useSkill("\u5978\u96c4", action);   // "奸雄"
                    }

                    // 反馈 lets the damaged player take one card from the dealer. Every refusal or
                    // failed condition breaks out of the label, and the remaining hooks still run.
                    feedback: {
                        if (target != null && !isLoss && source.canTriggerSkill("\u53cd\u9988")) {   // "反馈"
                            source.skills.actionLog.add(new StringBuilder("\u53d1\u52a8\u6280\u80fd").append("\u53cd\u9988").toString());   // 发动技能 + "反馈"
                            if ("\u53cd\u9988" == "\u53cd\u9988") {   // "反馈"
                                Match match = source.context;
                                boolean flag = match.state.debug;
                                int targetHand = target.totalCardCount();
                                int targetHandCount = target.getHandCount();
                                // Needs a taker that can act and a living dealer holding at least
                                // one card in any zone.
                                if (source.canAct && !target.dead && targetHand != 0) {
                                    int chosenCard;
                                    if (source.seat == 1 && !match.state.autoPlay) {
                                        // When the human damaged themself, 反馈 is offered only if
                                        // they hold something besides hand cards; a total equal to
                                        // the hand count means no equipment.
                                        if (source.seat == target.seat) {
                                            if (targetHand == targetHandCount) {
                                                break feedback;
                                            }

                                            match.battle.promptDecision("\u662f\u5426\u5bf9\u81ea\u5df1\u53d1\u52a8\u53cd\u9988\uff1f");   // 是否对自己发动反馈？
                                        } else {
                                            match.battle.promptDecision("\u662f\u5426\u5bf9" + target.name + "\u53d1\u52a8\u53cd\u9988\uff1f");   // 是否对 + (名字) + 发动反馈？
                                        }

                                        if (!match.state.confirmed) {
                                            break feedback;
                                        }

                                        target.setMode("\u53cd\u9988");
                                        match.battle.view.skillName = "\u53cd\u9988";
                                        match.battle.view.pendingCount = target.seat;
                                        match.battle.promptWithWait("\u8bf7\u9009\u62e9\u53cd\u9988\u7684\u7269\u4ef6");   // 请选择反馈的物件
                                        if (!match.state.confirmed) {
                                            break feedback;
                                        }

                                        chosenCard = match.state.cardCol;
                                    } else if (target.seat == source.seat) {
                                        if (source.describeAgainst(source) != "\u767d\u94f6\u72ee\u5b50") {   // "白银狮子"
                                            break feedback;
                                        }

                                        chosenCard = 29;
                                    } else {
                                        // Automated choice against another player: always take
                                        // from a hostile or not-friendly dealer. From a friend,
                                        // take only after 南蛮入侵 or 万箭齐发, and then only in three
                                        // cases: the friend holds more than 4 hand cards, the
                                        // taker is at 1 hp while the friend is above 1 with 2 or
                                        // more hand cards, or the friend has 枭姬 and equipment.
                                        int cardCount = target.totalCardCount();
                                        int handCount = target.getHandCount();
                                        int shouldTake;
                                        if (cardCount != 0) {
                                            if (match.battle.cache.isEnemy(source, target)) {
                                                shouldTake = 1;
                                            } else if (!match.battle.cache.canHelp(source, target)) {
                                                shouldTake = 1;
                                            } else if (kind == "\u5357\u86ee\u5165\u4fb5" || kind == "\u4e07\u7bad\u9f50\u53d1") {   // "南蛮入侵" / "万箭齐发"
                                                if (handCount > 4) {
                                                    shouldTake = 1;
                                                } else if (source.hp == 1 && target.hp > 1 && handCount > 1) {
                                                    shouldTake = 1;
                                                } else if (target.hasActiveSkill("\u67ad\u59ec") && cardCount - handCount > 0) {   // "枭姬"
                                                    shouldTake = 1;
                                                } else {
                                                    shouldTake = 0;
                                                }
                                            } else {
                                                shouldTake = 0;
                                            }
                                        } else {
                                            shouldTake = 0;
                                        }

                                        if (shouldTake == 0) {
                                            break feedback;
                                        }

                                        // From a friend, the card comes from equipment when the
                                        // friend has 枭姬 and equipment, otherwise from the hand;
                                        // for anyone else pickCardSlot chooses.
                                        if (match.battle.cache.canHelp(source, target)) {
                                            String zone = target.hasActiveSkill("\u67ad\u59ec") && targetHand - targetHandCount > 0 ? "\u88c5\u5907" : "\u624b\u724c";   // "枭姬", "装备" / "手牌"
                                            chosenCard = match.battle.cache.chooseTakeSlot(source, target, zone);
                                        } else {
                                            chosenCard = match.battle.cache.pickCardSlot(source, target);
                                        }
                                    }

                                    // Slots 28 to 31 are equipment, logged as weapon, armour,
                                    // defensive horse and attacking horse. Any other positive
                                    // choice is replaced by a random hand slot from 1 to the hand
                                    // size, so the exact hand card picked earlier is never used;
                                    // with no hand card, nothing is taken.
                                    if (chosenCard > 0) {
                                        int handCount = target.getHandCount();
                                        if (chosenCard != 0) {
                                            int pickedCard = target.getSlotCard(chosenCard);
                                            switch (chosenCard) {
                                                case 28:
                                                    match.battle.logDetailed(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u6b66\u5668", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的武器
                                                    break;
                                                case 29:
                                                    match.battle.logDetailed(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u9632\u5177", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的防具
                                                    break;
                                                case 30:
                                                    match.battle.logDetailed(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u9632\u5fa1\u9a6c", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的防御马
                                                    break;
                                                case 31:
                                                    match.battle.logDetailed(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u53d6\u8d70\u4e86" + target.name + "\u7684\u653b\u51fb\u9a6c", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，取走了 + (名字) + 的攻击马
                                                    break;
                                                default:
                                                    if (handCount == 0) {
                                                        break feedback;
                                                    }
                                                    chosenCard = new Random().nextInt(handCount) + 1;
                                                    pickedCard = target.getSlotCard(chosenCard);
                                                    // A hand card's value appears in the log only when
                                                    // seat 1 is the taker or the one losing the card;
                                                    // otherwise 0 is logged.
                                                    if (source.seat != 1 && target.seat != 1) {
                                                        match.battle.logDetailed(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u62bd\u53d6\u4e86" + target.name + "\u7684\u4e00\u5f20\u624b\u724c", false, 0, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，抽取了 + (名字) + 的一张手牌
                                                    } else {
                                                        match.battle.logDetailed(source.seat, target.seat, "\u53d1\u52a8\u6280\u80fd\u3010\u53cd\u9988\u3011\uff0c\u62bd\u53d6\u4e86" + target.name + "\u7684\u4e00\u5f20\u624b\u724c", false, pickedCard, "\u53cd\u9988", "\u53cd\u9988");   // 发动技能【反馈】，抽取了 + (名字) + 的一张手牌
                                                    }
                                                    break;
                                            }

                                            // The card is discarded from the dealer, then given to
                                            // the taker, followed by a one-second pause.
                                            target.loseCard(chosenCard, "\u88ab\u53cd\u9988");   // "被反馈"
                                            source.addCard(pickedCard);
                                            match.battle.cache.pause(1000L);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (target != null && !isLoss || skillName == "\u95ea\u7535") {   // 闪电
                        source.triggerSkill("\u653e\u9010");   // "放逐"
                    }
                }

                // Elemental damage spreads to every other chained, living player
                if (state.phase == 0 && wasChained && !isLoss && (skillName.equals("\u4e1a\u708e")   // 业炎
                        || skillName == "\u96f7\u6740"   // 雷杀
                        || skillName == "\u706b\u6740"   // 火杀
                        || skillName == "\u96f7\u51fb"   // 雷击
                        || skillName == "\u95ea\u7535"   // 闪电
                        || skillName == "\u706b\u653b")) {   // 火攻
                    // The damaged player is unchained first. Then each other living, chained seat
                    // is visited clockwise from the next seat, wrapping 8 to 1, until the walk
                    // returns to this seat or phase changes. From seat 7 the order is 8, 1, 2
                    // through 6.
                    source.resetPickFlag();
                    int seatIndex = source.seat + 1;
                    if (seatIndex > 8) {
                        seatIndex = 1;
                    }

                    while (seatIndex != source.seat && state.phase == 0) {
                        // Seats whose armour check against the dealer returns 黄金铠 are skipped and
                        // stay chained.
                        if (!state.players[seatIndex].dead && state.players[seatIndex].cannotAttack && state.players[seatIndex].describeAgainst(target) != "\u9ec4\u91d1\u94e0") {   // "黄金铠"
                            state.players[seatIndex].setMode(skillName);
                            // Unchaining before the recursive call means that call captures
                            // wasChained as false, so a passed-on hit never starts a second
                            // spread.
                            state.players[seatIndex].resetPickFlag();
                            // 闪电 is passed on with the seat as its own dealer; other kinds keep
                            // the original dealer. The call uses this hit's amount after its fire
                            // bonus and cap, with fromTrick true, so the bonuses and cap run again
                            // against the new receiver.
                            if (skillName == "\u95ea\u7535") {   // "闪电"
                                applyDamage(state.players[seatIndex], state.players[seatIndex], amount, true, action);
                            } else {
                                applyDamage(state.players[seatIndex], target, amount, true, action);
                            }

                            state.players[seatIndex].setMode("");
                        }

                        seatIndex++;
                        if (seatIndex > 8) {
                            seatIndex = 1;
                        }
                    }
                }
            }
        }

        // keepGoing is false only after an unsaved death.
        return keepGoing;
    }

    /**
     * Marks candidate seats for a card of kind used by source and, in automated play, stores the
     * best one in action. Up to three seat numbers are excluded. Lower rankAgainst values mean
     * better targets, and 999 or more means the seat cannot be chosen. Returns whether at least
     * one candidate exists, with 离间 needing two.
     */
    private boolean chooseTarget(Player source, String kind, String label, int amount, int excluded1, int excluded2, int excluded3, Action action) {
        // 998 is the starting best rank. If it is still 998 at the end, no seat ranked below it
        // and automated play gives up.
        int bestValue = 998;
        int count = 0;
        int bestSeat = 0;

        state.actingSeat = source.seat;
        // When no amount is given, the first card of the action is used as the amount passed to
        // rankAgainst and canUseCard.
        if (amount == 0 && action.cardIds.size() > 0) {
            amount = (Integer)action.cardIds.get(0);
        }

        // An empty label falls back to the action's default name.
        String defaultName;
        if (label == "") {
            defaultName = action.defaultName;
        } else {
            defaultName = label;
        }

        // The human's 杀 skips ranking. If the preferred seat is alive and is not a 空城 holder with
        // an empty hand, only that seat is marked and true is returned; otherwise the result is
        // false.
        if (kind == "\u6740" && source.seat == 1 && !state.autoPlay && !source.canBeSaved() && source.hasAttackTarget()) {   // "杀"
            for (int seatIndex = 1; seatIndex <= 8; seatIndex++) {
                if (seatIndex == source.killerSeat && !state.players[seatIndex].dead && (!state.players[seatIndex].hasActiveSkill("\u7a7a\u57ce") || state.players[seatIndex].getHandCount() > 0)) {   // "空城"
                    state.players[seatIndex].threatLevel = 1;
                    return true;
                }
            }

            return false;
        }

        // Clockwise scan from the next seat, wrapping 8 to 1 and stopping back at source, so
        // source itself is never ranked here.
        int seatIndex = source.seat + 1;
        if (seatIndex > 8) {
            seatIndex = 1;
            bestSeat = 0;
            count = 0;
            bestValue = 998;
        }

        while (seatIndex != source.seat) {
            int status;
            int nextBest;
            evaluate: {
                status = 0;
                // Dead and excluded seats keep whatever threatLevel they already had.
                if (!state.players[seatIndex].dead && seatIndex != excluded1 && seatIndex != excluded2 && seatIndex != excluded3) {
                    int rank = rankAgainst(source, state.players[seatIndex], kind, amount, defaultName);
                    new StringBuilder(String.valueOf(source.name)).append("(").append(source.faction).append(")").toString();
                    new StringBuilder(String.valueOf(kind)).append(state.players[seatIndex].name).append("(").append(state.players[seatIndex].gender).append(")\u9632\u5fa1\u7cfb\u6570").append(rank).toString();   // 防御系数
                    // A rank of 999 or more marks the seat -1 and leaves it out of the count.
                    if (rank >= 999) {
                        status = -1;
                        nextBest = bestValue;
                        break evaluate;
                    }

                    status = 1;
                    // Every other seat is marked 1 and counted. bestValue ends as the lowest rank
                    // seen, and bestSeat is the first seat that reached it. With rank 50 at seat 3
                    // and 20 at seat 5 the result is seat 5 with 20, and a later seat that ties at
                    // 20 does not replace it.
                    if (rank < bestValue) {
                        bestValue = rank;
                        bestSeat = seatIndex;
                    } else {
                        rank = bestValue;
                    }

                    nextBest = rank;
                } else {
                    nextBest = bestValue;
                }
            }

            if (status == 1) {
                count++;
                state.players[seatIndex].threatLevel = 1;
            } else if (status == -1) {
                state.players[seatIndex].threatLevel = -1;
            }

            seatIndex++;
            if (seatIndex > 8) {
                seatIndex = 1;
                bestValue = nextBest;
            } else {
                bestValue = nextBest;
            }
        }

        // 火攻 and 连环 may also target source itself. That adds to the count and the marks but never
        // makes source the bestSeat.
        if ((kind == "\u706b\u653b" || kind == "\u8fde\u73af") && canUseCard(source, source, kind, amount, defaultName)) {   // "火攻" / "连环"
            count++;
            source.threatLevel = 1;
        }

        boolean result;
        if (count == 0) {
            result = false;
        } else {
            if (kind == "\u79bb\u95f4" && count < 2) {   // "离间" needs at least two targets
                return false;
            }

            // The human gets true with the marks set and picks a seat elsewhere. Automated play
            // needs a ranked seat, and then action.targetSeat and action.target are filled.
            if (source.seat == 1 && !state.autoPlay) {
                result = true;
            } else {
                // If source was the only seat counted, bestSeat is still 0 and automated play
                // returns false.
                if (bestSeat == 0) {
                    return false;
                }

                if (bestValue == 998) {
                    return false;
                }

                action.targetSeat = bestSeat;
                action.target = state.players[bestSeat];
                result = true;
            }
        }

        return result;
    }

    /*
     * 判定、目标评估与弃牌等对局逻辑
     */

	public final boolean resolveClaim(Player src, String need, Player tgt) {
		Action act = new Action();
		int jac = src.bindCard;
		if (jac > 0) {
			src.controller.logDetailed(src.seat, 0, "的“咒”成为判定牌", true, jac, "", "");
			if (!src.skills.players[src.currentSeat].dead) {
				src.skills.players[src.currentSeat].triggerSkill("");
			}
			src.bindCard = 0;
			src.currentSeat = 0;
		}
		if (jac == 0) {
			jac = drawTile();
		}
		if (jac != 0) {
			GameData.heroes[jac].owner = -1;
			view.logCard(src.seat, 0, "" + need + "", false, jac);
			act.cardId = jac;
			act.label = need;
			act.player = src;
			act.target = tgt;
			act.kind = 2;
			boolean ok = updateStatus(src, act);
			int i = src.seat;
			for (int j = 0; j < 8; j++) {
				if (!state.players[i].dead) {
					boolean b = state.players[i].useSkill("", act);
					if (!b)
						b = state.players[i].useSkill("", act);

					if (b) {
						if (need != "") {
							if (ok && !act.success)
								useCard(state.players[i], src, "");
							if (!ok && act.success)
								useCard(state.players[i], src, "");
						}

						jac = act.cardId;
						ok = act.success;
					}
				}
				i++;
				if (i > 8)
					i = 1;
			}

			if (need == "") {
				String mod = src.suitOfCard(jac);
				if (mod == "") {
					tgt.facedDown = !tgt.facedDown;
					view.log(tgt.seat, 0, "");
				} else if (mod == "") {
					view.log(tgt.seat, 0, "");
					if (tgt.seat == 1 && !state.autoPlay && tgt.totalCardCount() > 2) {
						view.view.skillName = "";
						view.promptWithWait("被悲歌，请弃两牌");
						if (state.confirmed) {
							tgt.triggerSkill("", state.pendingSkillId);
						} else {
							tgt.discardRandomCards(2, "");
						}
					} else {
						tgt.discardRandomCards(2, "");
					}
				} else if (mod == "") {
					src.heal(null, 1, true);
				} else {
					drawCards(src, 2);
					if (state.phase != 0)
						return false;
					view.log(src.seat, 0, "");
				}
			} else if (need == "") {
				if (!ok) {
					view.logDetailed(src.seat, 0, "" + need + "判定成功，大掉血！！", true, 0, "", "");
				} else
					view.logFlagged(src.seat, 0, "" + need + "", true);
			} else if (need == "") {
				if (!ok) {
					view.logDetailed(src.seat, 0, "" + need + "判定成功，2滴血没有了！", true, 0, "", "");
				} else {
					view.logFlagged(src.seat, 0, "" + need + "", true);
				}
			} else if (need == "") {
				if (!ok)
					view.logFlagged(src.seat, 0, "" + need + "判定成功，不能够出牌", true);
				else
					view.logFlagged(src.seat, 0, "" + need + "判定失败，可以出牌", true);
			} else if (need == "") {
				if (!ok)
					view.logFlagged(src.seat, 0, "" + need + "", true);
				else
					view.logFlagged(src.seat, 0, "" + need + "判定失败，吓死我了！", true);
			} else if (need == "") {
				if (!ok)
					view.logFlagged(src.seat, 0, "" + need + "判定成功，不能够摸牌", true);
				else
					view.logFlagged(src.seat, 0, "" + need + "判定失败，可以摸牌", true);
			} else if (need == "") {
				if (ok)
					view.logFlagged(src.seat, 0, "" + need + "判定成功，打出无影闪！", true);
				else
					view.logFlagged(src.seat, 0, "" + need + "", true);
			} else if (need == "") {
				if (ok)
					view.logFlagged(src.seat, 0, "" + need + "判定成功，此杀不闪避！", true);
				else
					view.logFlagged(src.seat, 0, "" + need + "", true);
			} else if (need == "") {
				if (ok)
					view.log(src.seat, 0, "本回合黑色手牌都是决斗！");
				else
					view.log(src.seat, 0, "本回合红色手牌都是决斗！");
			} else if (need == "") {
				if (ok)
					view.logDetailed(src.seat, 0, "判定成功，主公董卓将发动暴虐！", true, 0, "", "");
				else
					view.logDetailed(src.seat, 0, "判定失败，主公董卓暴虐不成功！", true, 0, "", "");
			} else if (need == "") {
				if (ok) {
					view.log(src.seat, 0, "判定成功，屯田成功！");
					if (src.discardCards.size() < 9) {
						GameData.heroes[jac].owner = src.seat;
						src.discardCards.add(jac);
					}
				} else
					view.log(src.seat, 0, "");
			} else if (need == "") {
				if (ok) {
					view.logFlagged(src.seat, 0, "" + need + "判定成功，出了一身冷汗！", true);

				} else
					view.logFlagged(src.seat, 0, "" + need + "", true);
			} else {
				if (ok) {
					view.logFlagged(src.seat, 0, "" + need + "", true);
				} else {
					view.logFlagged(src.seat, 0, "" + need + "", true);
				}
			}

			// 判定牌未被他人收走时的后续处理
			if (GameData.heroes[jac].owner != src.seat && ok && need == "")
				src.addCard(jac);

			if (GameData.heroes[jac].owner != src.seat && need == "") {
				src.addCard(jac);
			}

			if (GameData.heroes[jac].owner != src.seat) {
				src.triggerSkill("", jac);

			}

			state.players[state.actingSeat].playSkill("", src, jac);
			view.cache.notifyOthers(src, jac);
			return ok;
		}
		return false;
	}

	public final boolean resolveClaim(Player src, String need, String pile, int card, int max, int minCards, Action act) {
		return chooseTarget(src, need, pile, card, max, minCards, 0, act);
	}

	public final boolean resolveClaim(Player src, String need, String pile, int card, int max, Action act) {
		return chooseTarget(src, need, pile, card, max, 0, 0, act);
	}

	public final boolean cardTargets(Player src, String need, String pile, int max, Action act) {
		return chooseTarget(src, need, pile, max, 0, 0, 0, act);
	}

	public final boolean killTargets(Player src, String need, String pile, Action act) {
		return chooseTarget(src, need, pile, 0, 0, 0, 0, act);
	}

	/**
	 * 攻击距离：默认值、装备牌的距离，或特定情况下的 9
	 */
	public final int attackRange(Player src, int card, String need) {
		int base = src.weaponSlot == 0 && src.hasActiveSkill("") ? 3 : 1;
		int weapon = src.weaponSlot > 0 && src.weaponSlot != card ? GameData.heroes[src.weaponSlot].range : base;
		int extra = src.spareWeaponCard > 0 ? GameData.heroes[src.spareWeaponCard].range : weapon;
		int marked = src.hasActiveSkill("") && src.seat == state.turnSeat && src.getCardCount("") > 0 ? 9 : extra;
		int byNeed = need == "" ? 9 : need == "" ? 9 : marked;
		return !src.hasActiveSkill("") ? byNeed : 9;
	}

	public final int rankAgainst(Player theSrc, Player tgt) {
		return rankAgainst(theSrc, tgt, "");
	}

	public final int rankAgainst(Player theSrc, Player tgt, String need) {
		return rankAgainst(theSrc, tgt, need, 0, "");
	}

	/**
	 * 对某一角色可用，值越小越先选 值越大越后选
	 */
	public final int rankAgainst(Player theSrc, Player tgt, String need, int card, String trigger) {
		int temp = 999;
		String str = "";
		Action act = new Action();
		int tgtTotalc = tgt.totalCardCount();
		int tgtHc = tgt.getHandCount();
		if (card > 0) {
			str = GameData.heroes[card].name;
		}

		String srcBan = theSrc.getCardName();
		if (theSrc.weaponSlot > 0 && theSrc.weaponSlot == card) {
			srcBan = "";
		}
		String tgtBan = tgt.describeAgainst(theSrc);
		if (card > 0) {
			act.cardIds.add(card);
		}
		act.tag = trigger;
		if (theSrc.seat == tgt.seat) {
			temp = 998;
		} else if (!canUseCard(theSrc, tgt, need, card, trigger)) {
			temp = 999;
		} else if (need != "" && need != "" && need != "" && need != "" && need != ""
				&& need != "" && need != "" && need != ""
				&& need != "" && need != "" && need != "" && need != ""
				&& need != "" && need != "" || !tgt.hasTargetMarked()) {
			if (need != "" && need != "") {
				if (need != "" && need != "" || !tgt.hasActiveSkill("")) {
					if (state.mode == 90 && need == "" && tgt.gender == "" && tgt.getCardName() != "") {
						temp = 998;
					} else {
						if ((need == "" || need == "") && srcBan != "" && theSrc.lastDealMode != tgt.seat) {
							if (tgtBan == "" && (str == "" || str == "")) {
								return 998;
							}
							if (tgtBan == "" && view.skills.classifyAttack(theSrc, act) == "") {
								return 998;
							}
							if (tgtBan == "" && view.skills.classifyAttack(theSrc, act) != "") {
								return 998;
							}
						}
						if (need == "" && tgt.triggerSkill("") && (str == "" || str == "")) {
							temp = 998;
						} else {
							if (need == "") {
								if (tgt.hasActiveSkill(""))
									return 998;
								if (tgtBan == "")
									return 998;
							}

							if (need == "") {
								if (tgtBan == "")
									return 998;
								if (theSrc.guardCounter == tgt.seat)
									return 998;
							}

							if (need == "" || need == "") {
								if (tgtTotalc == 0)
									return 998;
								if (tgtHc == 0 && tgt.hasActiveSkill("") && !theSrc.shouldUse(""))
									return 998;
								if (need == "" && tgt.hasActiveSkill("") && tgtHc == 1 && tgtTotalc == 1)
									return 998;
								if (tgtTotalc == 1 && tgtBan == "" && tgt.hp < tgt.maxHp)
									return 998;
							}

							if (tgt.hasActiveSkill("") && tgtHc == 1
									&& (need == "" || need == "" || need == "")) {
								temp = 998;
							} else if (need != "" && need != "" && need != "" && need != ""
									|| !tgt.hasActiveSkill("")) {
								if (tgt.defenseBonus <= 0 && (theSrc.attackMode != 1 || theSrc.hasActiveSkill(""))
										|| need != "" && need != "" && need != "" && need != ""
										&& need != "" && need != "" && need != ""
										&& need != "" && need != ""
										&& need != "" && need != "" && need != ""
										&& need != "") {
									if (need == "" || need == "" || need == "" || need == ""
											|| need == "" || need == "" || need == "" || need == ""
											|| need == "" || need == "" || need == ""
											|| need == "" || need == "" || need == "") {
										if (tgt.hasActiveSkill("") && !isWorthUsing(theSrc, tgt, need))
											return 998;
										if (tgt.hasActiveSkill("") && !shouldAttack(theSrc, tgt, need))
											return 998;
									}

									if (!shouldTarget(theSrc, tgt, need)) {
										if (need == "" && tgtHc > tgt.hp + 1 && tgt.hp > 2) {
											temp = 997;
										} else {
											temp = 998;
										}
									} else if (need == "" && theSrc.faction != "" && !isEnemy(theSrc, tgt)) {
										temp = 997;
									} else {
										temp = attackScore(theSrc, tgt, need);
									}
								} else {
									temp = 998;
								}
							} else {
								temp = 998;
							}
						}
					}
				} else if (isWorthTargeting(theSrc, tgt)) {
					temp = 997;
				} else {
					temp = 998;
				}
			} else if (shouldTarget(theSrc, tgt, need)) {
				temp = tgtHc;
			} else if (canApplySkill(theSrc, tgt, need)) {
				if (tgtHc > tgt.hp && tgtHc > 3)
					temp = 900 - (tgtHc - tgt.hp);
				else
					temp = 998;
			} else {
				temp = attackScore(theSrc, tgt, need) - tgtHc;
			}
		} else {
			temp = 998;
		}
		return temp;
	}

	public final void skipDeadTurn() {
		if (state.turnSeat == 1 && state.players[1].dead && state.phase == 0) {
			view.rounds.reset();
			view.rounds.advanceState();
		}
	}

	public final void discardCards(Player t, int num) {
		ArrayList<Integer> ja = new ArrayList<Integer>();
		int i = t.getHandCount();
		while (i > 0 && num > 0) {
			int pos = findBestCandidate(t, 0, "");
			if (pos > 0) {
				int jc = t.getSlotCard(pos);
				if (state.logMode == 1) {
					state.cardLog.add(jc);
					state.valueLog.add(jc);
					state.flagLog.add(0);
					t.loseCard(pos, "");
				} else {
					t.loseCard(pos, "");
				}
				String nm = GameData.heroes[jc].name;
				view.logDetailed(t.seat, 0, "" + nm + "", false, jc, "", "");
				ja.add(jc);
				pause(300L);
				i = t.getHandCount();
				num--;
			} else {
				view.logMessage(t.name + "Program error!!! qipai");
				return;
			}
		}
		view.cache.notifyOthers(t, ja);
	}

	public final void handleDiscard(Player qipai, Player tgt, String tag, int count) {
		applyMergeRules(qipai, tgt, tag, count, false);
	}

	public final boolean allyTargets(Player src, String need, Action act) {
		int minHp = 9;
		int bonus = 0;
		int sc = 0;
		int csb = 0;
		int csbb = 0;
		int priority = 0;
		int numnumB = 0;
		int ctb = 0;
		int cb_wang = 0;
		state.currentSeat = src.seat;
		act.reset();
		int i = src.seat;
		for (int j = 0; j < 8; j++) {
			int p = 0;
			if (!state.players[i].dead) {
				if (need != "" && need != "" && need != "") {
					if (need == "") {
						if (state.players[i].maxHp > state.players[i].hp)
							p = 1;
						else
							p = -1;
					} else if (need == "") {
						if (i != src.seat) {
							if (state.players[i].maxHp > state.players[i].hp && state.players[i].title == "")
								p = 1;
							else
								p = -1;
						}
					} else if (need == "") {
						int maxc = state.players[i].maxHp;
						if (maxc > 5) {
							maxc = 5; // 上限最多为 5
						}
						if (state.players[i].getHandCount() < maxc) {
							bonus = maxc - state.players[i].getHandCount();
							p = 1;
						} else {
							p = -1;
						}
					} else if (i != src.seat) {
						p = 1;
					}
				} else if (i != src.seat) {
					if (canApplySkill(src, state.players[i], need))
						p = 1;
					else
						p = -1;
				}
			}
			if (p == 1) {
				numnumB++;
				state.players[i].threatLevel = 1;
				if (i == src.seat)
					ctb = 1;
				cb_wang = i == state.actingSeat ? 1 : cb_wang;
				if (canApplySkill(src, state.players[i], need)) {
					if (need == "") {
						if (bonus > sc) {
							priority = i;
							sc = bonus;
						}
						if (i == src.seat) {
							csb = bonus;
						}
						if (i == state.actingSeat) {
							csbb = bonus;
						}
					} else if (state.players[i].hp < minHp) {
						minHp = state.players[i].hp;
						priority = i;
					}
				}
			} else if (p == -1) {
				state.players[i].threatLevel = -1;
			}
			i++;
			if (i > 8)
				i = 1;
		}
		if (numnumB == 0) {
			if (src.seat == 1 && !state.autoPlay) {
				view.view.message = "" + need + "";
			}
			return false;
		} else {
			if (src.seat == 1 && !state.autoPlay)
				return true;
		}
		if (priority == 0)
			return false;
		if (ctb == 1) {
			if (need == "") {
				if (csb == sc) {
					priority = src.seat;
					if (src.faction == "" && state.players[priority].gender == "" && sc == csbb)
						priority = state.actingSeat;
				}
			} else {
				if (state.players[priority].hp == src.hp) {
					priority = src.seat;
					if (src.faction == "" && state.players[priority].gender == "" && cb_wang == 1)
						priority = state.actingSeat;
				}
			}
		} else {
			if (need == "" && state.players[priority].hp > 4)
				return false;
			if (need == "" && state.players[priority].hp > 4 && src.hp == src.maxHp)
				return false;
		}
		act.targetSeat = priority;
		act.target = state.players[priority];
		return true;
	}

	public final int findActiveSeat() {
		for (int i = 1; i <= 8; i++) {
			if (!state.players[i].dead) {
				if (state.players[i].hasActiveSkill("") || state.players[i].hasActiveSkill(""))
					return i;
			}
		}
		return 0;
	}

	public final void notifyOthers(Player src, int card) {
		for (int i = 1; i <= 8; i++) {
			if (!state.players[i].dead && src.seat != i) {
				state.players[i].triggerSkill("", card);
			}
		}
	}

	public final boolean resolveClaim(Player src, String need) {
		return resolveClaim(src, need, (Player) null);
	}

	public final boolean claim(Player t) {
		return resolveClaim(t, "");
	}

	public final boolean canReach(Player src, Player tgt) {
		return canApplySkill(src, tgt, "");
	}

	public final boolean canUseCard(Player src, Player tgt, String need) {
		return canUseCard(src, tgt, need, 0, "");
	}
}
