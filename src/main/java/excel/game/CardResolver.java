package excel.game;

import excel.ui.ExcelSGS;
import java.util.ArrayList;
import java.util.Random;

public final class CardResolver {
	private GameFlow view;
	private GameState state;
	private ExcelSGS ui;

	public CardResolver(GameFlow flow) {
		this.view = flow;
		this.state = view.state;
		this.ui = flow.config;
	}

	public static int levelOf(int cardId) {
		String s = CardTable.heroes[cardId].levelText;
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

		if (player.hasSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasSkill("")) {
			idx = player.findCardExcluding("", "", handLevel, mode, "");
			if (idx > 0)
				return idx;
		}

		if (player.hasSkill("") && player.findCardExcluding("", "", handLevel, mode, "") > 0) {
			idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx > 0)
				return idx;
		}

		if (!player.hasSkill("") && !player.hasSkill("")) {
			idx = player.findAttackCardIndex("", handLevel, 0);
			if (idx > 0)
				return idx;
		}

		idx = player.findAttackCardIndex("", handLevel, 0);
		if (idx <= 0) {
			if (player.countSkillTokens("") > 1 && player.getCardName() != "" && !player.hasSkill("")
					&& !player.hasSkill("")) {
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
				if (player.hasSkill("") || player.hasSkill("")) {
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
			if (CardTable.heroes[cardIndex].category == field)
				return i;
		}

		return -1;
	}

	public static int indexOfLevelInRange(ArrayList cards, ArrayList states, String type, int min, int max) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;
			int cardIndex = (Integer) cards.get(i);
			if (CardTable.heroes[cardIndex].type == type)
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
			String field = CardTable.heroes[cardIndex].category;

			if (CardTable.heroes[cardIndex].subtype == group && (number == 0 || number == CardTable.heroes[cardIndex].number))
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
			if (CardTable.heroes[cardIndex].type == typeA || CardTable.heroes[cardIndex].type == typeB)
				return i;
		}

		return -1;
	}

	public static int indexOfFieldAndType(ArrayList cards, ArrayList states, String field, String typeA, String typeB) {
		for (int i = 0; i < states.size(); i++) {
			if ((Integer) states.get(i) != 0)
				continue;

			int cardIndex = (Integer) cards.get(i);
			if (CardTable.heroes[cardIndex].category == field)
				if (CardTable.heroes[cardIndex].type == typeA || CardTable.heroes[cardIndex].type == typeB)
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
					if (!state.players[i].eliminated)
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
			view.skills.tryTrapSkill(sourcePlayer, isDefensive, action);
		else if (chooseTarget(sourcePlayer, "", "", (Integer) action.options.get(0), action.pick, action.targetB,
				action.targetC, trap)) {
			if (action.targetB == 0) {
				action.targetB = trap.pick;
				action.tagB = trap.tag;
			} else if (action.targetC == 0) {
				action.targetC = trap.pick;
				action.tagC = trap.tag;
			} else if (action.targetD == 0) {
				action.targetD = trap.pick;
				action.tagA = trap.tag;
			}
		}
	}

	public static boolean updateStatus(Player card, Action out) {
		int cardIndex = out.cardIndex;
		String mode = out.label;
		String type = card.suitOfCard(cardIndex);
		String damage = CardTable.heroes[cardIndex].category;
		int level = CardResolver.levelOf(cardIndex);
		out.flagged = false;
		if (mode == "") {
			if (type != "" && type != "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type == "" && level >= 2 && level <= 9)
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type == "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type == "")
				out.flagged = true;
			else
				out.flagged = false;
		} else if (mode == "") {
			if (type == "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type == "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type == "")
				out.flagged = true;
			else
				out.flagged = false;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "" || mode == "" || mode == "") {
			if (type == "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type != "" && type != "")
				out.flagged = false;
			else
				out.flagged = true;
		} else if (mode == "") {
			if (type == "")
				out.flagged = true;
			else
				out.flagged = false;
		} else if (mode == "") {
			if (damage == "" || damage == "")
				out.flagged = true;
			else
				out.flagged = false;
		}
		return out.flagged;
	}
}
