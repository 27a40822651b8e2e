/*
 * Sets up and runs one game on the board. Setup goes constructor, then runGame or restartGame,
 * then startRound, which clears the state, marks seats out of play for the mode, rebuilds the card
 * deck, deals identities, and calls prepareRound to deal generals before drawing opening hands and
 * handing control to the turn loop. A hero counts as claimed while its GameData.heroes2 entry has
 * a nonzero seat: drawGeneral claims heroes, the pick methods pass them around, and cleanup passes
 * release those not kept. The human's choices come through blocking prompts: promptDecision,
 * promptTimed and promptWithWait poll in waitSeconds until an input handler sets confirmed and
 * pickIndex and calls clearPrompt, or until the time runs out or the phase changes. The candidates
 * and candidateOwners lists, the pick pools and the log lists are shared state in GameState, and
 * each setup step clears or refills them before the next one reads them.
 */
package excel.game;

import android.content.SharedPreferences;
import android.os.Handler;

import excel.ui.BoardView;
import excel.ui.ExcelSGS;
import excel.sgs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Every method works on the GameState and BoardView given to the constructor. Most of them block
 * the calling thread, either in waitSeconds or in the pause after each log line.
 */
public final class GameFlow {
	GameState state;
	BoardView view;
	ExcelSGS config;
	SharedPreferences prefs = null;
	/**
	 * Each helper below receives this flow in the constructor. cache is the CardResolver, which
	 * draws hands, pauses after log lines and applies the numbered effects that playCard chooses.
	 */
	public CardResolver cache = null;
	public ActionPlanner skills = null;
	public BattleLogic events = null;
	public EquipHandler tactics = null;
	public TurnFlow rounds = null;
	public SkillHandler shuffler = null;

	/**
	 * Builds the helpers, reads the mode from config, creates players 1 to 8 and leaves the flow
	 * in phase -1. Nothing is dealt here; dealing starts in startRound.
	 */
	public GameFlow(BoardView bv, GameState st) {
		// The chained assignment sets view first, and config is then read from that view's game
		// field.
		config = (view = bv).game;
		state = st;
		cache = new CardResolver(this);
		rounds = new TurnFlow(this);
		shuffler = new SkillHandler(this);
		skills = new ActionPlanner(this);
		tactics = new EquipHandler(this);
		events = new BattleLogic(this);
		// The preferences store opened here is read again by fillCandidates and by the mode 88
		// stage progress in prepareRound, which also writes to it.
		prefs = config.getSharedPreferences("ExcelSGS.Setting", 0);
		state.mode = config.gameMode;
		// autoPlay becomes noManual and spectate in startRound, so a demo makes every choice at
		// random and shows every seat.
		if (config.demoMode)
			state.autoPlay = true;
		// A mode code missing from this switch leaves modeName unchanged. startRound then logs
		// that the mode is not running and returns before any dealing.
		switch (state.mode) {
		case 5:
			state.modeName = "\u4E94\u4EBA\u5C40";
			break;

		case 11:
			state.modeName = "1 V 1";
			break;

		case 22:
			state.modeName = "K O F";
			break;
		case 33:
			state.modeName = "3 V 3";
			break;
		case 8:
			state.modeName = "\u516B\u4EBA\u5C40";
			break;
		case 88:
			state.modeName = "\u66CF\u64CD\u4F20";
			break;
		case 89:
			state.modeName = "\u95EF\u5173DIY";
			break;
		case 90:
			state.modeName = "\u864e\u7262\u5173";
			break;
		default:
			break;
		}
		// Only indexes 1 to 8 are filled. Every loop in this class runs over seats 1 to 8, and
		// index 0 stays as GameState made it.
		state.players[1] = new Player(this, 1);
		state.players[2] = new Player(this, 2);
		state.players[3] = new Player(this, 3);
		state.players[4] = new Player(this, 4);
		state.players[5] = new Player(this, 5);
		state.players[6] = new Player(this, 6);
		state.players[7] = new Player(this, 7);
		state.players[8] = new Player(this, 8);
		state.current = state.players[1];
		state.logLines.clear();
		state.logCodes.clear();
		// The first message depends on demoMode first and then on stage, so a demo shows its own
		// text even when stage is above 4.
		if (config.demoMode)
			view.message = "\u8BF7\u70B9\u51FB\u5C4F\u5E55\u5F00\u59CB\u8FDB\u884C\u6F14\u793A\uFF01";
		else
		if (config.stage > 4)
			view.message = "\u4ECE\u4E0B\u5F80\u4E0A\u6ED1\u52A8\uFF0C\u53EF\u4FDD\u5B58\u73B0\u573A";
		else
			view.message = "\u8BF7\u70B9\u51FB\u5C4F\u5E55\u5F00\u59CB\u6E38\u620F";
		// phase -1 makes logAction drop every entry and stops the wait loops until startRound sets
		// phase to 0.
		state.phase = -1;
		state.gameOver = false;
		state.crashed = false;
		config.paused = false;
		state.leaderSeat = 0;
		state.actingSeat = 0;
	}

	/**
	 * Keeps only the pool entries that are available and not locked, then returns one of them at
	 * random, each with equal chance. It returns 0 when none qualifies, and 0 is never a hero
	 * index. For example, with pool [3, 7, 9] and 7 locked, the result is 3 or 9, each half the
	 * time.
	 */
	private static int pickRandomAvailable(ArrayList pool) {
		ArrayList avail = new ArrayList();
		int count = pool.size();
		for (int i = 0; i < count; i++) {
			int code = ((Integer) pool.get(i)).intValue();
			if (GameData.heroes2[code].available && !GameData.heroes2[code].locked)
				avail.add(Integer.valueOf(code));
		}

		int size = avail.size();
		if (size == 0)
			return 0;
		else
			return ((Integer) avail.get((new Random()).nextInt(size))).intValue();
	}

	/**
	 * Works out how many heroes to offer one seat. In modes 8 and 5 the count of available heroes,
	 * minus one, is divided by the player count. Every other mode uses a fixed 9.
	 */
	private int countSeats(boolean includeNeutral) {
		int seats = 0;
		for (int i = 1; i <= 107; i++)
			if (GameData.heroes2[i].available)
				seats++;

		// Integer division truncates. For example, with 41 available heroes mode 8 gives 40 / 8 =
		// 5 and mode 5 gives 40 / 5 = 8.
		if (state.mode == 8) {
			seats--;
			seats /= 8;
		} else if (state.mode == 5) {
			seats--;
			seats /= 5;
		} else {
			seats = 9;
		}
		// With includeNeutral, a base of 3 rises to 5, a base of 4 rises to 7 and any other base
		// gains 4. For example, mode 8 with 33 available gives 32 / 8 = 4, which becomes 7.
		if (includeNeutral)
			switch (seats) {
			case 3:
				seats += 2;
				break;

			case 4:
				seats += 3;
				break;

			default:
				seats += 4;
				break;
			}
		// The cap applies in both cases, so modes other than 5 and 8 always get 9, and a base of 8
		// from mode 5 is also cut back to 9.
		if (seats > 9)
			seats = 9;
		return seats;
	}

	/**
	 * Claims a hero for a seat without loading it onto the player, so drawGeneral, which skips
	 * claimed heroes, cannot offer it to anyone else.
	 */
	private static void setGeneralSeat(int seat, int hero) {
		GameData.heroes2[hero].seat = seat;
	}
	
	/**
	 * Every logging method ends here. It adds one line to the game log, records which seats to
	 * highlight, and then blocks for a pause so that each logged step paces the game.
	 */
	private void logAction(int heroSeat, int targetSeat, String msg,
			int cardCode, boolean shouldSleep) {
		String heroName = "";
		// Entries made in any phase other than 0 are dropped with no trace, including during setup
		// before startRound and after restartGame sets phase 1.
		if (state.phase != 0)
			return;
		// The oldest line is removed before the add once the list reaches 10000 entries, so
		// logLines and logCodes each stay at 10000. logCards and logSeats are not trimmed.
		if (state.logLines.size() > 9999)
			state.logLines.remove(0);
		if (state.logCodes.size() > 9999)
			state.logCodes.remove(0);
		// Seat 0, which logMessage uses, and any seat outside 1 to 8 log with no name prefix and
		// clear all three highlight fields.
		if (heroSeat > 0 && heroSeat <= 8) {
			heroName = state.players[heroSeat].name;
			state.lastSeat = heroSeat;
			// A positive target replaces lastTarget but leaves lastTarget2 as it was. A target of
			// 0 clears both.
			if (targetSeat > 0)
				state.lastTarget = targetSeat;
			else {
				state.lastTarget = 0;
				state.lastTarget2 = 0;
			}
		} else {
			state.lastSeat = 0;
			state.lastTarget = 0;
			state.lastTarget2 = 0;
		}
		String logEntry = (new StringBuilder(String.valueOf(heroName)))
				.append(msg).toString();
		state.logLines.add(logEntry);
		// logCodes gets exactly one entry per line, with 0 meaning no card. logCards and logSeats
		// grow only for lines with a card, so their indexes do not match logLines.
		if (cardCode <= 0) {
			state.logCodes.add(Integer.valueOf(0));
		} else {
			state.logCodes.add(Integer.valueOf(cardCode));
			state.logCards.add(Integer.valueOf(cardCode));
			state.logSeats.add(Integer.valueOf(heroSeat));
		}
		// Setting hoverIndex to the new line count points the board's log view past the last
		// entry.
		view.hoverIndex = state.logLines.size();
		@SuppressWarnings("unused")
		boolean spectating = state.spectate;
		// The pause length is aiWaitCycle when the caller asks to sleep and a fixed 200 otherwise.
		// It is taken on the calling thread either way.
		if (shouldSleep)
			cache.pause((long) config.aiWaitCycle);
		else
			cache.pause(200L);
	}

	/**
	 * Seats one opposing seat for a mode 88 stage. The seat gets the same title pair that mode 90
	 * gives to seats other than the leader, and a hero looked up by name.
	 */
	private void assignRole(int seat, String role) {
		String name;
		if (role.equals("\uFF1F")) {
			// an unknown enemy becomes a random soldier type
			Random rand = new Random();
			// nextInt(8) yields 0 to 7 and every value has its own case, so each of the eight
			// names has a one in eight chance and the default case is never reached.
			switch (rand.nextInt(8)) {
			case 0:
				name = "\u6B65\u5175";
				break;
			case 1:
				name = "\u5F13\u5175";
				break;
			case 2:
				name = "\u67AA\u5175";
				break;
			case 3:
				name = "\u9A91\u5175";
				break;
			case 4:
				name = "\u85E4\u7532\u5175";
				break;
			case 5:
				name = "\u94C1\u9A91\u5175";
				break;
			case 6:
				name = "\u9EC4\u5DFE\u8D3C";
				break;
			case 7:
				name = "\u731B\u864E\u5175";
				break;
			default:
				name = "\u6B65\u5175";
				break;
			}
		} else {
			name = role;
		}
		state.players[seat].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
		// A name that matches no hero in 1 to 107 seats nothing, and the player keeps whatever
		// card it had.
		seatGeneralByName(seat, name);
	}

	/**
	 * Picks a general for a mode 90 seat from ownerPool, either by the human on the board or at
	 * random. ownerPool must not be empty, because the random fallback calls nextInt on its size.
	 */
	private void chooseGeneral(int seat, ArrayList ownerPool) {
		int size = ownerPool.size();
		state.candidates.clear();
		state.candidateOwners.clear();
		int selectedHero = 0;
		// The human picks for a seat only when seat 1 is not the leader and manual input is on.
		// Otherwise no prompt is shown.
		if (state.leaderSeat != 1 && !state.noManual) {
			for (int i = 0; i < size; i++) {
				state.candidates.add((Integer) ownerPool.get(i));
				state.candidateOwners.add(Integer.valueOf(0));
			}

			view.labelK = "\u9009\u62E9\u6B66\u5C06";
			view.skillName = "\u9009\u5C06";
			state.pickIndex = 0;
			promptTimed((new StringBuilder("\u8BF7\u4E3A")).append(seat).append("\u53F7\u4F4D")
					.append(state.players[seat].activeName).append("\u9009\u5C06").toString());
			
			// pickIndex is 1-based and set by the board's input handler, so candidates at
			// pickIndex - 1 is the hero that was tapped.
			if (state.confirmed)
				selectedHero = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
		}
		state.candidates.clear();
		state.candidateOwners.clear();
		view.labelK = "";
		// A timeout, a refusal or a run without manual input leaves selectedHero at 0. A random
		// entry of ownerPool is then used, so the seat always gets a general.
		if (selectedHero == 0) {
			Random rand = new Random();
			selectedHero = ((Integer) ownerPool.get(rand.nextInt(size))).intValue();
		}
		seatGeneral(seat, selectedHero);
		logMessage((new StringBuilder("\u60A8\u4E3A")).append(seat)
				.append("\u53F7\u4F4D(").append(state.players[seat].activeName)
				.append(")\u9009\u62E9\u4E86").append(GameData.heroes2[selectedHero].name).toString());
	}

	/**
	 * Answers the pending request from requestSeat with the current player's skill, using the
	 * escaped skill name. On success the board selections are cleared and the prompt is confirmed.
	 * On failure the board rebuilds its options for the same label so the player can try again.
	 */
	static void answerProtect(GameFlow flow) {
		Action action = new Action();
		Player player = flow.state.current;
		Player requester = flow.state.players[flow.state.requestSeat];
		String label = flow.view.skillName;
		if (player.useSkillOnTarget("\u62a4\u9a7e", requester, action)) {
			flow.view.selectedCards.clear();
			flow.view.chosenIds.clear();
			flow.view.disabledIndexes.clear();
			flow.state.confirmed = true;
			flow.view.subName = "";
			// When called during a wait, clearPrompt only zeroes waitSecs, and that ends the
			// waitSeconds loop on the waiting thread.
			flow.clearPrompt();
		} else {
			flow.view.subName = "";
			flow.view.computeOptions(flow.view.skillName, "");
		}
	}

	/**
	 * loadCard puts the hero on the player, and the seat mark claims it. The cleanup passes in
	 * distributeSeats and prepareRound use that mark to tell kept heroes from offered ones.
	 */
	private void seatGeneral(int seat, int hero) {
		state.players[seat].loadCard(hero);
		GameData.heroes2[hero].seat = seat;
	}

	/**
	 * Linear search by name over 1 to 107. Only the first hero with that name is seated, and no
	 * match leaves the seat unchanged.
	 */
	private void seatGeneralByName(int seat, String name) {
		for (int i = 1; i <= 107; i++) {
			if (GameData.heroes2[i].name.equals(name)) {
				state.players[seat].loadCard(i);
				GameData.heroes2[i].seat = seat;
				break;
			}
		}
	}

	/**
	 * Builds an Action for the current player's skill from the label the board is answering. Two
	 * labels give an unforced action aimed at requestSeat. Three labels give a forced action aimed
	 * at borrowerSeat. Any other label leaves the target null.
	 */
	static void answerProvoke(GameFlow flow) {
		Player target = null;
		Action action = new Action();
		if (flow.view.skillName != "\u88ab\u5357\u86ee" && !flow.view.skillName.equals("\u88ab\u51b3\u6597")) {
			if (flow.view.skillName.equals("\u88ab\u501f\u5200") || flow.view.skillName.equals("\u88ab\u4e71\u6b66")
					|| flow.view.skillName.equals("\u88ab\u6311\u8845")) {
				action.forced = true;
				action.optional = false;
				action.skill = "\u501f\u5200";
				target = flow.state.players[flow.state.borrowerSeat];
			}
		} else {
			action.forced = false;
			action.optional = false;
			target = flow.state.players[flow.state.requestSeat];
		}
		// selectedCards is emptied before the skill runs. After a success it holds exactly the
		// card ids the skill put into action.cardIds, and after a failure it stays empty.
		flow.state.selectedCards.clear();
		if (flow.state.current.activateSkill("\u6fc0\u5c06", target, action)) {
			flow.state.confirmed = true;
			flow.view.subName = "";
			for (int i = 0; i < action.cardIds.size(); i++)
				flow.state.selectedCards.add((Integer) action.cardIds.get(i));
			flow.clearPrompt();
			return;
		}
		flow.view.subName = "";
		flow.view.computeOptions(flow.view.skillName, "");
	}

	/**
	 * Offers the human a free choice of general for a seat. It returns true only when a general
	 * was confirmed and seated, and distributeSeats and distributeRemaining then skip their own
	 * dealing for that seat.
	 */
	private boolean tryFreeChoose(int seat) {
		if (config.playMode == 0)
			return false;

		// Seat 1 always qualifies. Another seat qualifies only from stage 8 on, and only when the
		// human accepted free picking for every seat in prepareRound.
		boolean canFreeChoose = (seat == 1) || ((config.stage >= 8) && state.fullPickAll);
		if (canFreeChoose) {
			if (state.mode != 11 && state.mode != 5 && state.mode != 8)
				return false;
			if ((config.stage < 6) && (config.deputyMode == 1)
					&& (config.playMode == 1))
				return false;
			verifyChecksum();
			// The number of free picks left. For example, lordLimit 3 and lordUsed 6 give 3 + 5 -
			// 6 = 2.
			int remain = config.lordLimit + 5 - config.lordUsed;
			if (config.stage < 5) {
				promptDecision((new StringBuilder("\u662F\u5426\u70B9\u5C06(\u4F59"))
								.append(remain).append("\u6B21)\uFF1F").toString());
				// Declining or letting the question time out returns false, and the caller deals
				// the seat as usual. From stage 5 on, no question is asked.
				if (!state.confirmed)
					return false;
			}
			// The same mode test is repeated after the wait, because config can be changed by
			// other threads while waitSeconds polls.
			if ((config.stage < 6) && (config.deputyMode == 1)
					&& (config.playMode == 1))
				return false;
			state.pickedGeneral = 0;
			state.pickedDeputy = 0;
			state.candidates.clear();
			state.candidateOwners.clear();
			// Only available heroes that no seat has claimed are offered. Heroes from the three
			// listed packs, and special heroes, are added only when stage is above 0 and lockFlag
			// is 0.
			for (int i = 1; i <= 107; i++)
				if (GameData.heroes2[i].available
						&& GameData.heroes2[i].seat == 0) {
					String pack = GameData.heroes2[i].pack;
					if ((pack == "\u4E00\u5C06\u6210\u540D")
							|| (pack == "SP\u4E13\u5C5E")
							|| (pack == "\u65B0\u5C06")
							|| GameData.heroes2[i].special)
					{
						if ((config.stage > 0) && (config.lockFlag == 0))
						{
							state.candidates.add(Integer.valueOf(i));
							state.candidateOwners.add(Integer.valueOf(0));
						}
					} else {
						state.candidates.add(Integer.valueOf(i));
						state.candidateOwners.add(Integer.valueOf(0));
					}
				}
	
			view.labelK = "\u9009\u62E9\u6B66\u5C06";
			view.skillName = "\u70B9\u5C06";
			state.pickIndex = 0;
			if (config.stage > 7)
				promptTimed((new StringBuilder("\u8BF7\u81EA\u7531\u70B9\u5C06^_^\uFF08"))
								.append(seat).append("\u53F7\u4F4D)").toString());
			else
				promptTimed("\u8BF7\u81EA\u7531\u70B9\u5C06^_^");
			if (config.deputyMode == 0) {
				view.skillName = "";
				view.labelK = "";
			}
			if ((config.stage < 6)
					&& (config.deputyMode == 1)
					&& (config.playMode == 1))
				return false;
			verifyChecksum();
			boolean chosen;
			if (state.confirmed) {
				// Each confirmed free pick raises lordUsed. prepareRound compares lordUsed with
				// lordLimit + 5 when it decides whether to allow picking for the next game.
				config.lordUsed = config.lordUsed + 1;
				int selectedHero = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
				state.candidateOwners.set(state.pickIndex - 1, Integer.valueOf(1));
				seatGeneral(seat, selectedHero);
				logMessage((new StringBuilder("\u73A9\u5BB6")).append(seat).append(
										"\u9009\u62E9\u4E86\u6B66\u5C06:").append(GameData.heroes2[selectedHero].name)
								.toString());
				state.pickedGeneral = selectedHero;
				state.fullPick = true;
				// The deputy prompt reuses the same candidate list. Taken entries stay in the list
				// with owner 1. A timeout here leaves the seat without a deputy, but the general
				// still counts and true is returned.
				if (config.deputyMode == 1) {
					view.labelK = "\u9009\u62E9\u6B66\u5C06";
					view.skillName = "\u70B9\u5C06";
					state.pickIndex = 0;
					if (config.stage > 7)
						promptTimed((new StringBuilder("\u8BF7\u60A8\u9009\u5C06\u526F\u5C06^_^\uFF08"))
										.append(seat).append("\u53F7\u4F4D)").toString());
					else
						promptTimed("\u8BF7\u60A8\u9009\u5C06\u526F\u5C06^_^");
					view.skillName = "";
					view.labelK = "";
					if (state.confirmed) {
						int pickedDeputy = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
						state.candidateOwners.set(state.pickIndex - 1, Integer.valueOf(1));
						setDeputy(seat, pickedDeputy);
						logMessage((new StringBuilder("\u73A9\u5BB6"))
										.append(seat).append("\u9009\u62E9\u4E86\u6B66\u5C06:").append(
												GameData.heroes2[pickedDeputy].name).append("\u4F5C\u4E3A\u526F\u5C06")
										.toString());
						state.pickedDeputy = pickedDeputy;
					}
				}
				chosen = true;
			} else {
				chosen = false;
			}
			// The candidate lists and labels are cleared on every path that reaches this point, so
			// the next pick screen starts empty.
			state.candidates.clear();
			state.candidateOwners.clear();
			view.skillName = "";
			view.labelK = "";
			return chosen;
		}
		return false;
	}

	/**
	 * Deals the lord's seat: a free pick first if allowed, then a pool of lord candidates and
	 * drawn heroes, a main pick, an optional deputy, and finally the release of every hero that
	 * was offered but not kept.
	 */
	private void distributeSeats(int masterSeat) {
		int pickedMaster = 0;
		int pickedDeputy = 0;
		// A confirmed free pick has already seated the general and deputy, so the pool and the
		// release pass are skipped.
		if (state.allowPick && tryFreeChoose(masterSeat))
			return;
		// restartGame sets a nonzero phase, and this check stops the dealing when that happens
		// during the free-pick wait.
		if (state.phase != 0)
			return;
		int seatCount = countSeats(true);
		ArrayList awarePool = new ArrayList();
		ArrayList obliviousPool = new ArrayList();
		int poolCount = 0;
		if (state.mode == 5 || state.mode == 8) {
			// the lord candidates are always offered when available
			if (GameData.heroes2[1].available
					&& GameData.heroes2[1].seat == 0) {
				awarePool.add(Integer.valueOf(1));
				// The fixed lord candidates are claimed by masterSeat as they join the pool, so
				// the drawGeneral calls below cannot draw them a second time.
				setGeneralSeat(masterSeat, 1);
				poolCount++;
			}
			if (GameData.heroes2[10].available
					&& GameData.heroes2[10].seat == 0) {
				awarePool.add(Integer.valueOf(10));
				setGeneralSeat(masterSeat, 10);
				poolCount++;
			}
			if (GameData.heroes2[16].available
					&& GameData.heroes2[16].seat == 0) {
				awarePool.add(Integer.valueOf(16));
				setGeneralSeat(masterSeat, 16);
				poolCount++;
			}
			if (config.fengOn
					&& GameData.heroes2[43].available
					&& GameData.heroes2[43].seat == 0) {
				awarePool.add(Integer.valueOf(43));
				setGeneralSeat(masterSeat, 43);
				poolCount++;
			}
			if (config.huoOn
					&& GameData.heroes2[51].available
					&& GameData.heroes2[51].seat == 0) {
				awarePool.add(Integer.valueOf(51));
				setGeneralSeat(masterSeat, 51);
				poolCount++;
			}
			if (config.linOn
					&& GameData.heroes2[53].available
					&& GameData.heroes2[53].seat == 0) {
				awarePool.add(Integer.valueOf(53));
				setGeneralSeat(masterSeat, 53);
				poolCount++;
			}
		}
		// Draws continue until poolCount passes seatCount, and failed draws still count. For
		// example, with seatCount 5 and three fixed candidates, draws run at poolCount 3, 4 and 5,
		// giving a pool of at most 6.
		for (; poolCount <= seatCount; poolCount++) {
			int drawn = drawGeneral(masterSeat);
			if (drawn > 0)
				awarePool.add(Integer.valueOf(drawn));
		}
		
		state.candidates.clear();
		state.candidateOwners.clear();
		// The human picks when the lord is seat 1 and manual input is on, and in mode 11 for any
		// seat. Any other case goes straight to the random choice.
		if ((masterSeat != 1 || state.noManual) && (state.mode != 11))
			pickedMaster = 0;
		else {
			// Only the first seatCount entries are offered. The entry beyond them can still be
			// chosen by the random fallback and can end up in the deputy pool.
			for (int i = 0; i < seatCount; i++) {
				state.candidates.add((Integer) awarePool.get(i));
				state.candidateOwners.add(Integer.valueOf(0));
			}
	
			view.labelK = "\u9009\u62E9\u6B66\u5C06";
			view.skillName = "\u9009\u4E3B\u516C";
			state.pickIndex = 0;
			if (masterSeat == 1)
				promptTimed("\u60A8\u662F\u4E3B\u516C\uFF0C\u8BF7\u9009\u5C06");
			else
				promptTimed("\u8BF7\u9009\u62E9\u60A8\u7684\u5BF9\u624B\uFF01");
			if (state.confirmed)
				pickedMaster = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
			if (state.phase != 0)
				return;
		}
		// A timeout or the automatic path picks at random from the whole pool, including any entry
		// that was not offered.
		if (pickedMaster == 0) {
			int total = awarePool.size();
			Random rand = new Random();
			pickedMaster = ((Integer) awarePool.get(rand.nextInt(total))).intValue();
		}
		seatGeneral(masterSeat, pickedMaster);
		// candidates is filled only on the manual path. When the pick was automatic the list is
		// empty and this marking loop does nothing.
		for (int i = 0; i < state.candidateOwners.size(); i++)
			if (((Integer) state.candidates.get(i)).intValue() == pickedMaster)
				state.candidateOwners.set(i, Integer.valueOf(masterSeat));
	
		if (masterSeat == 1)
			logMessage((new StringBuilder("\u60A8(\u4E3B\u516C)\u9009\u62E9\u4E86"))
							.append(GameData.heroes2[pickedMaster].name).toString());
		else
			logMessage((new StringBuilder("\u4E3B\u516C\u9009\u62E9\u4E86"))
							.append(GameData.heroes2[pickedMaster].name).toString());
		// Every pool entry except the main pick becomes a deputy option.
		for (int i = 0; i < awarePool.size(); i++)
			if (((Integer) awarePool.get(i)).intValue() != pickedMaster)
				obliviousPool.add((Integer) awarePool.get(i));
	
		if (config.deputyMode == 1 && obliviousPool.size() > 0) {
			if ((masterSeat == 1 && !state.noManual)
					|| (state.mode == 11)) {
				view.skillName = "\u9009\u526F\u5C06";
				state.pickIndex = 0;
				if (masterSeat == 1)
					promptTimed("\u8BF7\u9009\u62E9\u60A8\u7684\u526F\u5C06\uFF01");
				else
					promptTimed("\u8BF7\u9009\u62E9\u5BF9\u624B\u526F\u5C06\uFF01");
				if (state.confirmed) 
					pickedDeputy = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
				
				if (state.phase != 0)
					return;
			}
			
			// Other seats always fall back to a random deputy. Seat 1 does so only below stage 2,
			// so from stage 2 on a declined deputy prompt leaves seat 1 without a deputy.
			if (pickedDeputy == 0 && (masterSeat != 1 || (masterSeat == 1 && config.stage < 2))) {
				int total = obliviousPool.size();
				Random rand = new Random();
				pickedDeputy = ((Integer) obliviousPool.get(rand.nextInt(total))).intValue();
			}
	
			if (pickedDeputy > 0) {
				setDeputy(masterSeat, pickedDeputy);
				if (masterSeat == 1)
					logMessage((new StringBuilder("\u60A8(\u4E3B\u516C)\u9009\u62E9\u4E86"))
									.append(GameData.heroes2[pickedDeputy].name)
									.append("\u4F5C\u4E3A\u526F\u5C06").toString());
				else
					logMessage((new StringBuilder("\u4E3B\u516C\u9009\u62E9\u4E86"))
									.append(GameData.heroes2[pickedDeputy].name)
									.append("\u4F5C\u4E3A\u526F\u5C06").toString());
			}
		}
		// After the lists are cleared, the loop below resets the claim on every available hero
		// except this call's picks and the free-pick ones. That includes heroes claimed by other
		// seats before this call.
		state.candidates.clear();
		state.candidateOwners.clear();
		view.labelK = "";
		// release every offered hero that was not taken
		for (int i = 1; i <= 107; i++)
			if (GameData.heroes2[i].available
					&& ((i != pickedMaster && i != pickedDeputy
							&& i != state.pickedGeneral && i != state.pickedDeputy)))
				GameData.heroes2[i].seat = 0;
	}

	/**
	 * loadGeneral gives the player this hero as deputy, and the seat mark keeps it claimed through
	 * the cleanup passes.
	 */
	private void setDeputy(int seat, int deputyHero) {
		state.players[seat].loadGeneral(deputyHero);
		GameData.heroes2[deputyHero].seat = seat;
	}

	/**
	 * Seats one of the human's side in mode 88. A name from the stage table is used as it is. The
	 * placeholder role instead picks from the candidates filled by fillCandidates, either on the
	 * board or at random among the entries that no seat owns yet.
	 */
	private void chooseDeputy(int seat, String role) {
		String faction;
		int skipped = 0;
		if (role.equals("\uFF1F")) {
			int avail = 0;
			// Counts the unowned candidates. With none left, faction keeps the placeholder, and
			// that placeholder is then looked up as a hero name.
			for (int i = 0; i < state.candidates.size(); i++)
				if (((Integer) state.candidateOwners.get(i)).intValue() == 0) {
					avail++;
				}
			if (avail == 0)
				faction = "\uFF1F";
			else {
				int choice;
				if (!state.noManual) {
					view.labelK = "\u9009\u62E9\u6B66\u5C06";
					view.skillName = "\u9009\u526F\u5C06";
					promptWithWait((new StringBuilder("\u8BF7\u9009\u526F\u5C06(\u4F4D\u7F6E:")).append(seat).append(
							"\u53F7\u4F4D)").toString());
					// A confirmed pick is marked with this seat as owner, so later chooseDeputy
					// calls for other seats skip it in their count and random choice.
					if (state.confirmed) {
						int i = state.pickIndex - 1;
						choice = ((Integer) state.candidates.get(i)).intValue();
						state.candidateOwners.set(i, Integer.valueOf(seat));
					} else {
						choice = 0;
					}
					view.labelK = "";
				} else {
					choice = 0;
				}
				// Picks the idx-th unowned entry. For example, with owners [1, 0, 0, 2, 0] there
				// are 3 unowned entries, and idx 2 skips indexes 1 and 2 and takes index 4.
				if (choice == 0) {
					Random rand = new Random();
					int idx = rand.nextInt(avail);
					for (int i = 0; i < state.candidates.size(); i++) {
						if (((Integer) state.candidateOwners.get(i)).intValue() == 0) {
							if (skipped == idx) {
								choice = ((Integer) state.candidates.get(i)).intValue();
								state.candidateOwners.set(i, Integer.valueOf(seat));
								break;
							}
							skipped++;
						}
					}
				}
				// From here faction holds the chosen hero's name, which seatGeneralByName turns
				// back into a hero index.
				faction = GameData.heroes2[choice].name;
				logMessage((new StringBuilder("\u60A8\u9009\u62E9\u4E86\u95EF\u5173\u526F\u5C06"))
								.append(faction).toString());
			}
		} else {
			faction = role;
		}
		// Seat 1 gets the leader title and every other seat gets a second title, whether the hero
		// came from the table or from the candidates.
		if (seat == 1) {
			state.players[seat].setTitle("\u4E3B\u516C", "\u4E3B\u516C");
		} else {
			state.players[seat].setTitle("\u5FE0\u81E3", "\u5FE0\u81E3");
		}
		seatGeneralByName(seat, faction);
	}

	/**
	 * Confirms the pending prompt with a fixed skill label in chosenSkill. clearPrompt then ends
	 * the wait.
	 */
	static void answerWinePoem(GameFlow flow) {
		flow.state.confirmed = true;
		flow.view.subName = "";
		flow.state.chosenSkill = "\u9152\u8bd7";
		flow.clearPrompt();
	}

	/**
	 * Deals a seat other than the lord's. It works like distributeSeats but without fixed
	 * candidates, and it does not release the heroes it drew and did not keep. Those stay claimed
	 * by this seat until prepareRound's cleanup pass.
	 */
	private void distributeRemaining(int seat) {
		int picked = 0;
		int deputy = 0;
		if (state.allowPick && tryFreeChoose(seat))
			return;
		if (state.phase != 0)
			return;
		ArrayList awarePool = new ArrayList();
		ArrayList obliviousPool = new ArrayList();
		// Without the neutral bonus the draw count is the base from countSeats. For example, mode
		// 8 with 41 available heroes draws 5.
		int count = countSeats(false);
		for (int j = 1; j <= count; j++) {
			int drawn = drawGeneral(seat);
			if (drawn > 0)
				awarePool.add(Integer.valueOf(drawn));
		}

		int total = awarePool.size();
		state.candidates.clear();
		state.candidateOwners.clear();
		// If every draw failed, the seat is left with no general and nothing is logged.
		if (total > 0) {
			// Mode 90 hands the pool to chooseGeneral, which applies its own rule for when the
			// human picks.
			if (state.mode == 90) {
				chooseGeneral(seat, awarePool);
				return;
			}
			if ((seat == 1 && !state.noManual) || (state.mode == 11)) {
				for (int i = 0; i < total; i++) {
					state.candidates.add((Integer) awarePool.get(i));
					state.candidateOwners.add(Integer.valueOf(0));
				}
	
				view.labelK = "\u9009\u62E9\u6B66\u5C06";
				view.skillName = "\u9009\u5C06";
				state.pickIndex = 0;
				if (seat == 1)
					promptTimed((new StringBuilder("\u60A8\u662F")).append(
									state.players[seat].faction).append("\uFF0C\u8BF7\u9009\u5C06").toString());
				else
					promptTimed("\u8BF7\u9009\u62E9\u60A8\u7684\u5BF9\u624B\uFF01");
				if (state.confirmed)
					picked = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
				if (state.phase != 0)
					return;
			}
			// A timeout or the automatic path takes a random entry of the whole pool. The
			// candidates marking loop below only finds it when the manual list was filled.
			if (picked == 0) {
				Random rand = new Random();
				picked = ((Integer) awarePool.get(rand.nextInt(total))).intValue();
			}
			seatGeneral(seat, picked);
			for (int i = 0; i < state.candidates.size(); i++)
				if (((Integer) state.candidates.get(i)).intValue() == picked)
					state.candidateOwners.set(i, Integer.valueOf(seat));
	
			if (seat == 1)
				logMessage((new StringBuilder("\u60A8("))
								.append(state.players[seat].faction)
								.append(")\u9009\u62E9\u4E86").append(
										GameData.heroes2[picked].name).toString());
			else
				logMessage((new StringBuilder("\u73A9\u5BB6"))
								.append(seat).append("\u9009\u62E9\u4E86")
								.append(GameData.heroes2[picked].name).toString());
			for (int i = 0; i < awarePool.size(); i++)
				if (((Integer) awarePool.get(i)).intValue() != picked)
					obliviousPool.add((Integer) awarePool.get(i));
	
			if (config.deputyMode == 1 && obliviousPool.size() > 0) {
				if ((seat == 1 && !state.noManual)
						|| (state.mode == 11)) {
					state.pickIndex = 0;
					view.skillName = "\u9009\u526F\u5C06";
					if (seat == 1)
						promptTimed("\u8BF7\u9009\u62E9\u60A8\u7684\u526F\u5C06\uFF01");
					else
						promptTimed("\u8BF7\u9009\u62E9\u5BF9\u624B\u526F\u5C06\uFF01");
					if (state.confirmed)
						deputy = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
					if (state.phase != 0)
						return;
				}
				// As with the lord, seat 1 at stage 2 or higher gets no deputy when it declines
				// the prompt.
				if (deputy == 0 && (seat != 1 || (seat == 1 && config.stage < 2))) {
					int size = obliviousPool.size();
					Random rand = new Random();
					deputy = ((Integer) obliviousPool.get(rand.nextInt(size))).intValue();
				}
				if (deputy > 0) {
					setDeputy(seat, deputy);
					if (seat == 1)
						logMessage((new StringBuilder("\u60A8("))
										.append(state.players[seat].faction)
										.append(")\u9009\u62E9\u4E86").append(
												GameData.heroes2[deputy].name).append(
												"\u4F5C\u4E3A\u526F\u5C06").toString());
					else
						logMessage((new StringBuilder("\u73A9\u5BB6"))
										.append(seat).append("\u9009\u62E9\u4E86")
										.append(GameData.heroes2[deputy].name)
										.append("\u4F5C\u4E3A\u526F\u5C06").toString());
				}
			}
			state.candidates.clear();
			state.candidateOwners.clear();
			view.labelK = "";
		}
	}

	/**
	 * One draft turn in modes 22 and 33. Takes an unowned candidate for seat 1 into pickPool, or
	 * for the other side into pickPool2, marks the candidate as owned and logs it.
	 */
	private void pickFromPool(int seat, int round) {
		int pick = 0;
		ArrayList awarePool = new ArrayList();
		if (state.phase != 0)
			return;
		int total = 0;
		for (int i = 0; i < state.candidateOwners.size(); i++)
			if (((Integer) state.candidateOwners.get(i)).intValue() == 0) {
				awarePool.add((Integer) state.candidates.get(i));
				total++;
			}

		if (total == 0)
			return;
		// When only one candidate is left it is taken with no prompt, even for the human.
		if (total == 1) { 
			pick = ((Integer) awarePool.get(0)).intValue();
			if (seat == 1) {
				state.pickPool.add(Integer.valueOf(pick));
				state.pickTaken.add(Integer.valueOf(0));
			} else {
				state.pickPool2.add(Integer.valueOf(pick));
				state.pickTaken2.add(Integer.valueOf(0));
			}
		} else {
			// The random pick is the default for a timeout or a computer seat. It can be 0 when
			// every remaining candidate is locked or unavailable.
			pick = pickRandomAvailable(awarePool);
			if (seat == 1) {
				if (!state.noManual) {
					// The prompt label reuses labelK, which setupKofRound and setupThreeVsThree
					// set to their draft labels before the first call.
					view.skillName = view.labelK;
					promptTimed("\u8BF7\u9009\u7B2C" + round + "\u4F4D\u6B66\u5C06");
					if (state.confirmed)
						pick = ((Integer) state.candidates.get(state.pickIndex - 1)).intValue();
				}
				state.pickPool.add(Integer.valueOf(pick));
				state.pickTaken.add(Integer.valueOf(0));
			} else {
				state.pickPool2.add(Integer.valueOf(pick));
				state.pickTaken2.add(Integer.valueOf(0));
			}
		}
		// Every candidates entry equal to the pick gets this seat as owner, so it drops out of the
		// next call's unowned pool.
		for (int i = 0; i < state.candidates.size(); i++)
			if (((Integer) state.candidates.get(i)).intValue() == pick)
				state.candidateOwners.set(i, Integer.valueOf(seat));

		// Mode 22 logs the two sides as the human and the opponent. Mode 33 logs them under two
		// side names.
		if (state.mode == 22) {
			if (seat == 1) {
				logMessage((new StringBuilder("\u60A8\u9009\u62E9\u4E86"))
							.append(GameData.heroes2[pick].name).toString());
			} else {
				logMessage((new StringBuilder("\u5BF9\u65B9\u9009\u62E9\u4E86"))
							.append(GameData.heroes2[pick].name).toString());
			}
		} else {
			if (seat == 1) {
				logMessage((new StringBuilder("\u60A8(\u6696\u8272\u65B9)\u9009\u62E9\u4E86"))
							.append(GameData.heroes2[pick].name).toString());
			} else {
				logMessage((new StringBuilder("\u51B7\u8272\u65B9\u9009\u62E9\u4E86"))
							.append(GameData.heroes2[pick].name).toString());
			}
		}
	}

	/**
	 * Fills candidates for a mode 88 stage with up to nine heroes of one kingdom. Heroes named for
	 * seats 1, 2 and 8 in that stage are left out, and several named heroes are allowed only from
	 * certain stages on.
	 */
	private void fillCandidates(int stage) {
		String stageHero1 = GameData.stages[stage].seat1Hero;
		String stageHero2 = GameData.stages[stage].seat2Hero;
		String stageHero8 = GameData.stages[stage].seat8Hero;
		ArrayList pool = new ArrayList();
		state.candidates.clear();
		state.candidateOwners.clear();
		view.labelK = "";
		// Each flag value comes from preferences. A value of 1 leaves out one named hero above
		// stage 8 and another above stage 16. prepareRound resets each flag to 0 when stage 8 or
		// stage 16 is reached.
		int nanzhong = prefs.getInt("DianweiDie", 0);
		int guojia = prefs.getInt("GuojiaDie", 0);
		// Wei heroes that may join at this stage
		for (int i = 1; i <= 107; i++)
			if (GameData.heroes2[i].kingdom == "\u9B4F" && GameData.heroes2[i].available) {
				String name = GameData.heroes2[i].name;
				// Heroes already named in the stage table are left out, so chooseDeputy cannot
				// pick a hero that the table seats by name.
				if (name != stageHero1 && name != stageHero2 && name != stageHero8) {
					boolean qualified = true;
					if (name == "\u66F9\u64CD") {
						if (stage == 17 || stage == 21)
							qualified = false;
					} else if (name == "\u5F20\u8FBD") {
						if (stage < 9)
							qualified = false;
					} else if (name == "\u5178\u97E6") {
						if (stage > 8 && nanzhong == 1)
							qualified = false;
						if (stage < 4)
							qualified = false;
					} else if (name == "\u90ED\u5609") {
						if (stage > 16 && guojia == 1)
							qualified = false;
						if (stage < 4)
							qualified = false;
					} else if (name == "\u8BB8\u891A") {
						if (stage < 7)
							qualified = false;
					} else if (name == "\u5F90\u6643") {
						if (stage < 8)
							qualified = false;
					} else if (name == "\u66F9\u4E15" && stage < 28)
						qualified = false;
					if (qualified)
						pool.add(Integer.valueOf(i));
				}
		}

		// Each draw removes its entry, so no hero appears twice. The loop stops at nine entries or
		// when the pool runs out. For example, a pool of 4 gives 4 candidates.
		for (int i = 0; pool.size() > 0 && i < 9; i++) {
			Random rand = new Random();
			int idx = rand.nextInt(pool.size());
			int code = ((Integer) pool.get(idx)).intValue();
			pool.remove(idx);
			state.candidates.add(Integer.valueOf(code));
			state.candidateOwners.add(Integer.valueOf(0));
		}
	}

	/**
	 * Sends one drafted hero to a position. round is both the position number and, in mode 33, the
	 * seat the hero is loaded onto. The draft's pickTaken entry records the round so the hero
	 * cannot be sent twice.
	 */
	private void deployGeneral(int seat, int round) {
		ArrayList awarePool = new ArrayList();
		if (state.phase != 0)
			return;
		int total = 0;
		if (seat == 1) {
			for (int i = 0; i < state.pickPool.size(); i++)
				if (((Integer) state.pickTaken.get(i)).intValue() == 0) {
					total++;
					awarePool.add((Integer) state.pickPool.get(i));
				}
	
		} else {
			for (int i = 0; i < state.pickPool2.size(); i++)
				if (((Integer) state.pickTaken2.get(i)).intValue() == 0) {
					total++;
					awarePool.add((Integer) state.pickPool2.get(i));
				}
	
		}
		if (total == 0)
			return;
		Random rand = new Random();
		// The random pick among untaken entries is the default. Only the human at seat 1 can
		// replace it, through the prompt below.
		int pick = ((Integer) awarePool.get(rand.nextInt(total))).intValue();
		if (seat == 1 && !state.noManual) {
			if (round == 1) {
				if (state.mode == 22) {
					view.skillName = "KOF\u9009\u7B2C\u4E00\u6B66\u5C06";
					promptTimed("\u8BF7\u9009\u62E9\u6211\u65B9\u7B2C\u4E00\u4E2A\u6B66\u5C06");
				} else {
					view.skillName = "3V3\u9009\u4E3B\u516C";
					promptTimed("\u8BF7\u9009\u62E9\u6211\u65B9\u4E3B\u516C");
				}
			} else {
				if (state.mode == 22) {
					if (round == 8) {
						view.skillName = "KOF\u9009\u7B2C\u4E8C\u6B66\u5C06";
						promptTimed("\u8BF7\u9009\u62E9\u6211\u65B9\u7B2C\u4E8C\u6B66\u5C06");
					} else {
						view.skillName = "KOF\u9009\u7B2C\u4E09\u6B66\u5C06";
						promptTimed("\u8BF7\u9009\u62E9\u6211\u65B9\u7B2C\u4E09\u6B66\u5C06");
					}
				} else {
					view.skillName = "3V3\u9009\u526F\u5C06";
					promptTimed((new StringBuilder("\u8BF7\u9009\u62E9\u6211\u65B9\u526F\u5C06(")).append(round).append("\u53F7\u4F4D)").toString());
				}
			}
			// A confirmed pickIndex indexes the whole of pickPool, taken entries included, so the
			// board must give a 1-based position in that list.
			if (state.confirmed)
				pick = ((Integer) state.pickPool.get(state.pickIndex - 1)).intValue();
		}
		// The hero is claimed by the side's seat, 1 or 5. In mode 33, seatGeneral below then
		// claims it for the round's seat instead.
		GameData.heroes2[pick].seat = seat;
		if (seat == 1)
		{
			for (int i = 0; i < state.pickPool.size(); i++)
				if (((Integer) state.pickPool.get(i)).intValue() == pick)
					state.pickTaken.set(i, Integer.valueOf(round));
		} else {
			for (int i = 0; i < state.pickPool2.size(); i++)
				if (((Integer) state.pickPool2.get(i)).intValue() == pick)
					state.pickTaken2.set(i, Integer.valueOf(round));
		}
		if (state.mode == 22) {
			if(seat == 1) {
				if (round == 1) {
					logMessage((new StringBuilder("\u6211\u65B9\u6D3E\u51FA"))
										.append(GameData.heroes2[pick].name)
										.append("\u4F5C\u4E3A\u7B2C\u4E00\u6B66\u5C06")
										.toString());
					seatGeneral(round, pick);
				}
			} else {
				if (round == 5) {
					logMessage((new StringBuilder("\u5BF9\u65B9\u6D3E\u51FA"))
							.append(GameData.heroes2[pick].name)
							.append("\u4F5C\u4E3A\u7B2C\u4E00\u6B66\u5C06")
							.toString());
					seatGeneral(round, pick);
				}
			}
			// buffers and extras grow in step, one entry each per deployed hero, with 0 in extras.
			// prepareRound's KOF cleanup keeps a hero only if it is in the seat's buffers.
			state.players[seat].buffers.add(Integer.valueOf(pick));
			state.players[seat].extras.add(Integer.valueOf(0));
			if (seat == 1) {
				// Rounds 1, 8 and 2 fill thumbnail slots 0, 1 and 2, matching the order in which
				// deployAllGenerals sends seat 1's heroes.
				switch (round) {
				case 1:
					view.loadThumbnail(seat, 0);
					break;
				case 2:
					view.loadThumbnail(seat, 2);
					break;
				case 8:
					view.loadThumbnail(seat, 1);
					break;
				default:
					break;
				}
			} else if (seat == 5)
				state.reservedCards.add(Integer.valueOf(pick));
		} else {
			if (seat == 1) {
				if (round == 1)
					logMessage((new StringBuilder("\u6696\u8272\u65B9\u6D3E\u51FA"))
										.append(GameData.heroes2[pick].name)
										.append("\u5F53\u4E3B\u516C").toString());
				else
					logMessage((new StringBuilder("\u6696\u8272\u65B9\u6D3E\u51FA"))
										.append(GameData.heroes2[pick].name)
										.append("\u5F53\u524D\u950B").toString());
			} else if (round == 5) {
				logMessage((new StringBuilder("\u51B7\u8272\u65B9\u6D3E\u51FA"))
									.append(GameData.heroes2[pick].name)
									.append("\u5F53\u4E3B\u516C").toString());
			} else {
				logMessage((new StringBuilder("\u51B7\u8272\u65B9\u6D3E\u51FA"))
									.append(GameData.heroes2[pick].name)
									.append("\u5F53\u524D\u950B").toString());
			}
			// In mode 33, round doubles as the seat number: seat 1's side goes to seats 1, 8 and
			// 2, and the other side to 5, 4 and 6.
			seatGeneral(round, pick);
		}
	}

	/**
	 * Gives an identity to one random live seat that has no faction yet. The leader identity also
	 * sets leaderSeat. At least one such seat must exist, because nextInt(0) throws.
	 */
	private void claimSeat(String faction) {
		int quota = 0;
		for (int seat = 1; seat <= 8; seat++)
			if (!state.players[seat].dead && state.players[seat].faction.equals(""))
				quota++;

		Random rand = new Random();
		// target runs from 1 to quota. For example, with free seats 1, 3 and 5, target 2 counts
		// its way to seat 3.
		int target = rand.nextInt(quota) + 1;
		int count = 0;
		for (int seat = 1; seat <= 8; seat++)
			if (!state.players[seat].dead && state.players[seat].faction.equals("")) {
				count++;
				if (count == target) {
					if (faction.equals("\u4E3B\u516C"))
						state.leaderSeat = seat;
					state.players[seat].faction = faction;
					break;
				}
			}
	}

	/**
	 * Blocks the calling thread in 100 ms steps until waitSecs reaches 0 or the phase changes.
	 * Input handlers end the wait through clearPrompt. An argument from 1 to 98 counts down one
	 * second per ten steps. 99 or more waits with no limit, and 0 or less returns at once.
	 */
	private void waitSeconds(int roundMultiplier) {
		state.waitSecs = roundMultiplier;
		// The board's options are built for the current label before the loop, so the choices are
		// on screen while the loop waits.
		showPrompt(view.skillName, "");
		int ticks = 0;
		for (; state.waitSecs > 0 && state.phase == 0; ) {
			try {
				// The message is saved on every step. Once a pause ends, the pause text is
				// replaced by the message that was showing before it.
				view.savedMessage = view.message;
				// While config.paused is set, this loop runs without sleeping, and no seconds are
				// counted until another thread clears the flag.
				while (config.paused)
					view.message = "\u6E38\u620F\u6682\u505C\u4E2D\u2026\u2026";
				if (view.message.equals("\u6E38\u620F\u6682\u505C\u4E2D\u2026\u2026"))
					view.message = view.savedMessage;
				// For example, a wait of 20 takes at least 200 sleeps of 100 ms, so about 20
				// seconds plus the loop's own time.
				Thread.sleep(100L);
				ticks++;
				// count down one second every ten ticks unless waiting without limit
				if (roundMultiplier > 0 && roundMultiplier < 99 && ticks % 10 == 0)
					state.waitSecs--;
			} catch (Exception error) {
				state.crashed = true;
				error.printStackTrace();
			}
		}
		// If the loop ended because the phase changed while waitSecs was still positive, this call
		// only zeroes waitSecs, and the labels and controls keep their values.
		clearPrompt();
	}

	/**
	 * Marks each card entry from 1 to 166 as in or out of the deck by pack and config toggles, and
	 * returns every card to no owner. deckSize becomes the number of cards left in.
	 */
	private void rebuildDeck() {
		int enabledCount = 0;
		for (int i = 1; i <= 166; i++)
		{
			boolean on = GameData.heroes[i].pack.equals("\u6807\u51C6\u5305");
			if (GameData.heroes[i].pack.equals("\u8682\u8681\u5305") && config.mayiOn)
				on = true;
			if (GameData.heroes[i].pack.equals("\u519B\u4E89\u5305") && config.junOn)
				on = true;
			// Spectating puts every card in. The check that follows still takes one named card out
			// in modes 33 and 90.
			if (state.spectate)
				on = true;
			if (GameData.heroes[i].name.equals("\u95EA\u7535")
				&& (state.mode == 33 || state.mode == 90))
				on = false;
			GameData.heroes[i].enabled = on;
			if (on)
				enabledCount++;
			GameData.heroes[i].owner = 0;
		}

		state.deckSize = enabledCount;
		logMessage("\u724C\u5806\u91CD\u7F6E\u5B8C\u6BD5");
	}

	/**
	 * Deals identities. A spectated game uses fixed tables. Otherwise claimSeat assigns identities
	 * at random in the order listed, leader first, so leaderSeat is set before any other identity
	 * is placed. Modes 33 and 90 then adjust titles and names.
	 */
	private void assignIdentities() {
		if (state.spectate) {
			if (state.mode == 8) {
				state.players[2].setTitle("\u4E3B\u516C", "\u4E3B\u516C");
				state.players[1].setTitle("\u5FE0\u81E3", "\uFF1F");
				state.players[3].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
				state.players[4].setTitle("\u5185\u5978", "\uFF1F");
				state.players[5].setTitle("\u5FE0\u81E3", "\uFF1F");
				state.players[7].setTitle("\u53CD\u8D3C", "\uFF1F");
				state.players[6].setTitle("\u53CD\u8D3C", "\uFF1F");
				state.players[8].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
				state.leaderSeat = 2;
			} else if (state.mode == 5) {
				state.players[1].setTitle("\u53CD\u8D3C", "\uFF1F");
				state.players[2].setTitle("\u4E3B\u516C", "\u4E3B\u516C");
				state.players[3].setTitle("\u5185\u5978", "\uFF1F");
				state.players[7].setTitle("\u5FE0\u81E3", "\uFF1F");
				state.players[8].setTitle("\u53CD\u8D3C", "\uFF1F");
				state.leaderSeat = 2;
			} else if (state.mode == 11 || state.mode == 22) {
				state.players[1].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
				state.players[5].setTitle("\u4E3B\u516C", "\u4E3B\u516C");
				state.leaderSeat = 5;
			} else if (state.mode == 90) {
				state.players[1].setTitle("\u4E3B\u516C", "\u4E3B\u516C");
				state.players[2].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
				state.players[3].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
				state.players[5].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
				state.leaderSeat = 1;
			}
		} else if (state.mode == 8) {
			// The eight claims fill all eight seats in mode 8. In mode 5 five claims fill the five
			// seats that startRound left alive, so quota never reaches 0.
			claimSeat("\u4E3B\u516C");
			claimSeat("\u5FE0\u81E3");
			claimSeat("\u5FE0\u81E3");
			claimSeat("\u5185\u5978");
			claimSeat("\u53CD\u8D3C");
			claimSeat("\u53CD\u8D3C");
			claimSeat("\u53CD\u8D3C");
			claimSeat("\u53CD\u8D3C");
		} else if (state.mode == 5) {
			claimSeat("\u4E3B\u516C");
			claimSeat("\u5FE0\u81E3");
			claimSeat("\u5185\u5978");
			claimSeat("\u53CD\u8D3C");
			claimSeat("\u53CD\u8D3C");
		} else if (state.mode == 11 || state.mode == 22) {
			claimSeat("\u4E3B\u516C");
			claimSeat("\u53CD\u8D3C");
		} else if (state.mode == 90) {
			claimSeat("\u4E3B\u516C");
			claimSeat("\u53CD\u8D3C");
			claimSeat("\u53CD\u8D3C");
			claimSeat("\u53CD\u8D3C");
		}
		// Mode 33's titles are fixed and are applied after either branch, whether or not the game
		// is spectated.
		if (state.mode == 33) {
			state.players[8].setTitle("\u5FE0\u81E3", "\u5FE0\u81E3");
			state.players[1].setTitle("\u4E3B\u516C", "\u4E3B\u516C");
			state.players[2].setTitle("\u5FE0\u81E3", "\u5FE0\u81E3");
			state.players[4].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
			state.players[5].setTitle("\u5185\u5978", "\u5185\u5978");
			state.players[6].setTitle("\u53CD\u8D3C", "\u53CD\u8D3C");
			state.leaderSeat = 1;
		} else if (state.mode == 90) {
			state.players[state.leaderSeat].activeName = "\u5415\u5E03";
			state.players[state.leaderSeat].gender = "\u4E3B\u516C";
			int j = state.leaderSeat + 1;
			int count = 0;
			if (j > 8)
				j = 1;
			// the other seats become vanguard, center and commander in turn order
			while (j != state.leaderSeat)  {
				if (!state.players[j].dead) {
					count++;
					state.players[j].gender = "\u53CD\u8D3C";
					if (count == 1)
						state.players[j].activeName = "\u5148\u950B";
					else
					if (count == 2)
						state.players[j].activeName = "\u4E2D\u575A";
					else
						state.players[j].activeName = "\u5927\u5C06";
				}
				j++;
				if (j > 8)
					j = 1;
			}
		}
		logMessage("\u8EAB\u4EFD\u5206\u914D\u5B8C\u6BD5");
		// If no branch above set leaderSeat, an error line is logged and no leader title is given.
		if (state.leaderSeat == 0)
			logMessage("\u4E3B\u516C\u672A\u77E5\uFF1F\u7A0B\u5E8F\u9519\u8BEF\u4E86\uFF01");
		else
			state.players[state.leaderSeat].setTitle("\u4E3B\u516C");
	}

	// quits when the play settings no longer match the round's checksum
	private void verifyChecksum() {
		// Uses the same formula as prepareRound, so the value matches as long as playMode and
		// deputyMode are unchanged since then.
		int checksum = config.playMode * state.randA
				+ config.deputyMode * state.randB;
		if (state.checkSum != checksum)
			System.exit(0);
	}

	/**
	 * Prepares the generals for a game. It sets the availability of every hero for this game,
	 * decides whether the human may pick freely, deals generals by mode, releases heroes that were
	 * offered but not kept, and fires the skills that act at the start of the game.
	 */
	private void prepareRound() {
		Random rand = new Random();
		// randA ranges from 1 to 1990 and randB from 1 to 2880. checkSum stores the combination
		// that verifyChecksum recomputes.
		state.randA = rand.nextInt(1990) + 1;
		state.randB = rand.nextInt(2880) + 1;
		state.checkSum = config.playMode * state.randA
				+ config.deputyMode * state.randB;
		state.fullPick = false;
		for (int i = 1; i <= 107; i++) {
			// Availability starts from the base pack, and each enabled expansion can turn it on.
			// The rule blocks that follow can only turn it off, until spectating turns every hero
			// on at the end.
			boolean active = GameData.heroes2[i].pack == "\u6807\u51C6\u5305";
			if (GameData.heroes2[i].pack == "DIY" && config.diyFlag
					&& GameData.loaded)
				active = true;
			if (GameData.heroes2[i].pack == "\u6797\u6269\u5C55"
					&& config.linOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u706B\u6269\u5C55"
					&& config.huoOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u98CE\u6269\u5C55"
					&& config.fengOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u5C71\u6269\u5C55"
					&& config.shanOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u66F9\u64CD\u4F20" && config.caoPack)
				active = true;
			if (GameData.heroes2[i].pack == "SP\u4E13\u5C5E"
					&& config.spWujiangOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u7279\u522B\u6B66\u5C06" && config.spWujiangOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u4E00\u5C06\u6210\u540D" && config.yijiangOn)
				active = true;
			if (GameData.heroes2[i].pack == "\u65B0\u5C06" && config.yijiangOn)
				active = true;
			if (GameData.heroes2[i].pack == "E\u9E23\u60CA\u4EBA" && config.emingOn)
				active = true;
			// Heroes with skill codes 170 or 171 are out whenever lockFlag is set. Below stage 2
			// they are also out unless bonusCode is 1224.
			if (GameData.heroes2[i].skill1 == 170
					|| GameData.heroes2[i].skill1 == 171
					|| GameData.heroes2[i].skill2 == 170
					|| (GameData.heroes2[i].skill2 == 171))
			{
				if (config.lockFlag != 0)
					active = false;
				if (config.stage < 2) {
					if (config.bonusCode != 1224)
						active = false;
				}
			}
			if (GameData.heroes2[i].skill1 >= 178
					&& GameData.heroes2[i].skill1 <= 180
					|| GameData.heroes2[i].skill2 >= 178
					&& GameData.heroes2[i].skill2 <= 180)
			{
				if (config.lockFlag != 0)
					active = false;
				if (config.stage < 3) {
					if (config.bonusCode != 1224)
						active = false;
				}
			}
			// Hero code 107 and the DIY pack are allowed only in modes 11, 5 and 8 and without
			// deputies. They also need bonusCode 1224 or stage 4 and up. For example, bonusCode
			// 1224 at stage 2 still leaves them out, and stage 4 with lockFlag 0 keeps them.
			if (GameData.heroes2[i].code == 107 || GameData.heroes2[i].pack == "DIY") {
				if (state.mode != 11 && state.mode != 5 && state.mode != 8)
					active = false;
				if (config.deputyMode == 1)
					active = false;
				if (config.bonusCode == 1224 || config.stage >= 4) {
					if (config.bonusCode == 1224 && config.stage < 3 || config.lockFlag != 0)
						active = false;
				} else
					active = false;
			}
			// Special heroes need shenjiangOn, a stage of 0 or more (with bonusCode 1224 at stage
			// 0), versionOk and lockFlag 0.
			if (GameData.heroes2[i].special) {
				if (!config.shenjiangOn || config.stage < 0)
					active = false;
				if(config.stage == 0) {
					if (config.bonusCode != 1224)
						active = false;
				}
				if (!state.versionOk || config.lockFlag != 0)
					active = false;
			}
			if (GameData.heroes2[i].pack == "SP\u4E13\u5C5E") {
				if (config.stage < 0 || !state.versionOk || config.lockFlag != 0)
					active = false;
				if (config.stage == 0) {
					if (config.bonusCode != 1224)
						active = false;
				}
			}
			if (GameData.heroes2[i].pack == "\u65B0\u5C06" ||
					GameData.heroes2[i].name.equals("\u9648\u7433")) {
				if (config.stage < 0 || !state.versionOk || config.lockFlag != 0)
					active = false;
				if (config.stage == 0) {
					if (config.bonusCode != 1224)
						active = false;
				}
				if (config.deputyMode == 1
					&& (config.gameMode == 5 || config.gameMode == 8 || config.gameMode == 11)
					&& config.stage < 2)
					active = false;
			}
			if (state.mode == 22 && GameData.heroes2[i].pack.equals("\u4E00\u5C06\u6210\u540D")
				&& (config.stage <= 0 || !state.versionOk || config.lockFlag != 0))
				active = false;
			if (state.mode == 22 && (GameData.heroes2[i].name.equals("\u534E\u4F57")
					|| GameData.heroes2[i].name.equals("\u4E8E\u5409")))
				active = false;
			if (state.mode == 88 && GameData.heroes2[i].special)
				active = false;
			if (state.mode == 90 && GameData.heroes2[i].special)
				active = false;
			if (state.spectate)
				active = true;
			GameData.heroes2[i].available = active;
			GameData.heroes2[i].seat = 0;
			GameData.heroes2[i].tally = 0;
		}
		
		state.allowPick = false;
		state.fullPickAll = false;
		view.skillName = "";
		// Free picking applies only to games with manual input, playMode 1 and mode 11, 5 or 8.
		// Below stage 5 it is also turned off by deputyMode 1 and once the free picks left
		// (lordLimit + 5 - lordUsed) reach 0.
		if (!state.autoPlay && config.playMode == 1
				&& (state.mode == 11 || state.mode == 5 || state.mode == 8))
		{
			state.allowPick = true;
			if (config.stage < 5) {
				if (config.deputyMode == 1 && config.stage < 6)
					state.allowPick = false;
				if ((config.lordLimit + 5) - config.lordUsed <= 0)
					state.allowPick = false;
			}
		}
		// From stage 8 on, the human is asked once whether free picking applies to every seat.
		// tryFreeChoose reads the answer from fullPickAll.
		if (state.allowPick && config.stage > 7) {
			promptDecision("\u662F\u5426\u542F\u52A8\u5168\u70B9\u5C06\uFF1F");
			if (state.confirmed)
				state.fullPickAll = true;
		}
		// A spectated game outside mode 88 seats eight fixed names with no draws and no prompts.
		if (state.spectate && state.mode != 88) {
			seatGeneralByName(2, "\u738B\u5141");
			seatGeneralByName(1, "\u8BB8\u891A");
			seatGeneralByName(3, "\u9EC4\u6708\u82F1");
			seatGeneralByName(4, "\u795D\u878D\u592B\u4EBA");
			seatGeneralByName(5, "\u5F13\u5175");
			seatGeneralByName(6, "\u7504\u59ED");
			seatGeneralByName(7, "\u5B59\u5C1A\u9999");
			seatGeneralByName(8, "\u9646\u6297");
		} else {
			if (state.mode == 33) {
				setupThreeVsThree();
			} else {
				if (state.mode == 22)
					setupKofRound();
				else if (state.mode == 88) {
					// In progress mode (CCMode 0), the stage is the saved CCPassNo plus one. Going
					// past 30 saves CCMode 1 and switches to free selection. CCPassNo itself is
					// not written here.
					int stageMode = prefs.getInt("CCMode", 0); 
					int passNo = prefs.getInt("CCPassNo", 0);
					if (stageMode == 0) {
						state.stageNo = ++passNo;
						if(state.stageNo > 30)
						{
							// all stages passed: switch to free stage selection
							prefs.edit().putInt("CCMode", 1).commit();
							stageMode = 1;
						}
					}
					// In free selection the stage defaults to 1. A confirmed pickIndex is taken as
					// the stage number itself, not as a list position.
					if(stageMode == 1) { 
						state.stageNo = 1;
						if(!state.noManual) {
							view.pageIndex = 0;
							view.skillName = "\u95EF\u5173";
							promptWithWait("\u9009\u5173\u6A21\u5F0F\uFF0C\u8BF7\u9009\u5173");
							if(state.confirmed)
								state.stageNo = state.pickIndex;
							view.pageIndex = 0;
						}
					}
					// Reaching stage 8 or stage 16 clears the matching flag that fillCandidates
					// reads.
					if(state.stageNo == 8) {
						prefs.edit().putInt("DianweiDie", 0).commit();
					}
					if(state.stageNo == 16) {
						prefs.edit().putInt("GuojiaDie", 0).commit();
					}
					logMessage("\u66F9\u64CD\u4F20\u7B2C" + state.stageNo+ "\u5173:"
							+ GameData.stages[state.stageNo].label);
					logMessage("\u80DC\u5229\u6761\u4EF6:"
							+ GameData.stages[state.stageNo].winRule);
					logMessage("\u5931\u8D25\u6761\u4EF6:"
							+ GameData.stages[state.stageNo].loseRule);
					if(GameData.stages[state.stageNo].specialRule != "")
					{ 
						logMessage("\u7279\u6B8A\u4E8B\u4EF6:"
								+ GameData.stages[state.stageNo].specialRule); 
					}
					state.stageType = GameData.stages[state.stageNo].layout;
					// The opposing seats are filled first. fillCandidates must then run before any
					// chooseDeputy call, because chooseDeputy picks from candidates. Seat 1
					// chooses first, then seat 8, then seat 2.
					int	z = state.stageNo;
					assignRole(5, GameData.stages[z].seat5Hero);
					assignRole(4, GameData.stages[z].seat4Hero);
					assignRole(6, GameData.stages[z].seat6Hero);
					if(!GameData.stages[z].layout.equals("2V3")) {
						assignRole(3, GameData.stages[z].seat3Hero);
						assignRole(7, GameData.stages[z].seat7Hero);
					}
					fillCandidates(z);
					chooseDeputy(1, GameData.stages[z].seat1Hero);
					// A 2V3 layout takes seats 3 and 7 out. Seat 8 stays in play only at stage 7,
					// with a fixed name.
					if(GameData.stages[z].layout.equals("2V3"))
					{
						state.players[3].dead = true;
						state.players[7].dead = true;
						if(z == 7)
							chooseDeputy(8, "\u732E\u5E1D");
						else
							state.players[8].dead = true;
					} else {
						chooseDeputy(8, GameData.stages[z].seat8Hero);
					}
					chooseDeputy(2, GameData.stages[z].seat2Hero);
					if(z == 1)
						state.players[2].faction2 = "\u9B4F";
				} else if(state.mode == 90) {
					// In mode 90 the leader always gets hero 74. The other live seats are then
					// dealt in order from the seat after the leader, stopping if the phase
					// changes.
					seatGeneral(state.leaderSeat, 74);
					int j = state.leaderSeat + 1;
					if(j > 8)
						j = 1;
					while (j != state.leaderSeat && state.phase == 0)
					{
						if(!state.players[j].dead)
							distributeRemaining(j);
						j++;
						if(j > 8)
							j = 1;
					}
				} else {
					// The leader is dealt first, so its fixed candidates and picks are claimed
					// before the other seats draw. A restart stops the loop between seats.
					distributeSeats(state.leaderSeat);
					for (int i = 1; i <= 8 && state.phase == 0; i++)
						if (i != state.leaderSeat && !state.players[i].dead)
							distributeRemaining(i);
				}
			}
		}
		if (state.phase != 0)
			return;
		logMessage("\u6B66\u5C06\u5206\u914D\u5B8C\u6BD5");
		if (state.phase != 0)
			return;
		// free every hero that was offered but not kept
		if (state.mode == 22) {
			// In mode 22, a hero claimed by seat 1 or seat 5 but missing from that seat's buffers
			// is released. This frees the undrafted candidates and the drafted heroes that were
			// never deployed.
			for (int i = 1; i <= 107; i++) {
				int seat = GameData.heroes2[i].seat;
				if (seat == 1 || seat == 5) {
					int found = 0;
					for (int j = 0; j < state.players[seat].buffers.size(); j++)
						if (i == ((Integer) state.players[seat].buffers.get(j)).intValue())
							found = 1;
	
					if (found == 0)
						GameData.heroes2[i].seat = 0;
				}
			}

		} else {
			// In other modes, a claimed hero is released unless its seat's player holds it as
			// heroId or level. This releases the heroes drawn for pools but not picked.
			for (int i = 1; i <= 107; i++)
				if (GameData.heroes2[i].seat > 0)
					for (int pos = 1; pos <= 8; pos++) {
						if (pos == GameData.heroes2[i].seat && state.players[pos].heroId != i && state.players[GameData.heroes2[i].seat].level != i)
							GameData.heroes2[i].seat = 0;
					}

		}
		// In KOF stages above 0, seat 5 gets a queue of further opponents: 12 draws, one more draw
		// plus kofExtra at stage 1, and at stage 3 further draws until none is left. Every drawn
		// hero also goes into reservedCards.
		if (state.mode == 22 && state.kofStage > 0) {
			state.kofExtra = 0;
			state.players[1].graveyard.clear();
			state.players[5].graveyard.clear();
			for (int i = 0; i < 12; i++) {
				int g = drawGeneral(5);
				if (g > 0) {
					state.players[5].graveyard.add(Integer.valueOf(g));
					state.reservedCards.add(Integer.valueOf(g));
				}
			}
			if (state.kofStage == 1) {
				int g = drawGeneral(5);
				if (g > 0) {
					state.players[5].graveyard.add(Integer.valueOf(g));
					state.reservedCards.add(Integer.valueOf(g));
				}
				g = drawGeneral(5);
				if (g > 0)
					state.kofExtra = g;
			}
			if (state.kofStage == 3) {
				for (int g = drawGeneral(5); g > 0; g = drawGeneral(5)) {
					state.players[5].graveyard.add(Integer.valueOf(g));
					state.reservedCards.add(Integer.valueOf(g));
				}

			}
			// For example, 12 heroes in the graveyard give 12 / 3 + 1 = 5 groups, while 13 give 4
			// + 1 = 5 and the remainder adds one, for 6.
			state.kofGroups = (state.players[5].graveyard.size() / 3) + 1;
			if (state.players[5].graveyard.size() % 3 > 0)
				state.kofGroups++;
			state.groupMode = 1;
			logWithFlag("\u60A8\u5C06\u8981\u5BF9\u51b3"
						+ state.kofGroups + "\u7ec4\u5bf9\u624b\uFF0CKOF\u7b2c\u4e00\u7ec4\u6bd4\u8d5b\u6b63\u5f0f\u5f00\u59cb\uff01",
					true);
		}
		// Start-of-game skills: one named skill adds two cards and chooses a disguise, and every
		// live seat triggers a second named skill with argument 2.
		for (int seat = 1; seat <= 8; seat++)
			if (!state.players[seat].dead) {
				if (state.players[seat].hasActiveSkill("\u5316\u8eab")) {
					state.players[seat].addHuaShenCard();
					state.players[seat].addHuaShenCard();
					state.players[seat].chooseDisguise(2);
				}
				state.players[seat].triggerSkill("\u72c2\u66b4", 2);
			}

	}

	/**
	 * Runs a KOF draft: clears both sides' buffers and pools, draws 16 candidates, gives each side
	 * five alternate picks, and then deploys three heroes per side.
	 */
	private void setupKofRound() {
		state.players[1].buffers.clear();
		state.players[1].extras.clear();
		state.players[5].buffers.clear();
		state.players[5].extras.clear();
		state.reservedCards.clear();
		state.players[1].level = 0;
		state.players[1].avatarSmall = null;
		state.players[5].level = 0;
		state.players[5].avatarSmall = null;
		state.candidates.clear();
		state.candidateOwners.clear();
		state.pickPool.clear();
		state.pickTaken.clear();
		state.pickPool2.clear();
		state.pickTaken2.clear();
		for (int j = 0; j < 16; j++) {
			// drawGeneral(1) applies seat 1's draw rules and claims every candidate for seat 1,
			// including the heroes seat 5 later takes. deployGeneral and the cleanup in
			// prepareRound correct the claims afterwards.
			int drawn = drawGeneral(1);
			if (drawn > 0) {
				state.candidates.add(Integer.valueOf(drawn));
				state.candidateOwners.add(Integer.valueOf(0));
			}
		}

		view.labelK = "KOF\u9009\u5c06";
		// Ten alternate picks from up to 16 candidates leave at least 6 unowned. Those are
		// released in prepareRound because they are in no buffers.
		pickFromPool(1, 1);
		pickFromPool(5, 1);
		pickFromPool(1, 2);
		pickFromPool(5, 2);
		pickFromPool(1, 3);
		pickFromPool(5, 3);
		pickFromPool(1, 4);
		pickFromPool(5, 4);
		pickFromPool(1, 5);
		pickFromPool(5, 5);
		deployAllGenerals();
		state.pickPool.clear();
		state.pickTaken.clear();
		state.pickPool2.clear();
		state.pickTaken2.clear();
		view.labelK = "";
		view.loadThumbnail(5, 0);
		view.loadThumbnail(5, 1);
		view.loadThumbnail(5, 2);
	}

	/**
	 * Runs a mode 33 draft: 16 candidates picked in the order 1, 5, 5, 1 and so on, eight per
	 * side, then three heroes deployed per side.
	 */
	private void setupThreeVsThree() {
		state.candidates.clear();
		state.candidateOwners.clear();
		state.pickPool.clear();
		state.pickTaken.clear();
		state.pickPool2.clear();
		state.pickTaken2.clear();
		for (int i = 0; i < 16; i++) {
			int drawn = drawGeneral(1);
			if (drawn > 0) {
				state.candidates.add(Integer.valueOf(drawn));
				state.candidateOwners.add(Integer.valueOf(0));
			}
		}

		view.labelK = "3V3\u9009\u5C06";
		// With all 16 draws successful, the sixteenth pick takes the last candidate with no
		// prompt, because pickFromPool takes a lone candidate outright.
		pickFromPool(1, 1);
		pickFromPool(5, 1);
		pickFromPool(5, 2);
		pickFromPool(1, 2);
		pickFromPool(1, 3);
		pickFromPool(5, 3);
		pickFromPool(5, 4);
		pickFromPool(1, 4);
		pickFromPool(1, 5);
		pickFromPool(5, 5);
		pickFromPool(5, 6);
		pickFromPool(1, 6);
		pickFromPool(1, 7);
		pickFromPool(5, 7);
		pickFromPool(5, 8);
		pickFromPool(1, 8);
		deployAllGenerals();
		state.pickPool.clear();
		state.pickTaken.clear();
		state.pickPool2.clear();
		state.pickTaken2.clear();
		view.labelK = "";
	}

	/**
	 * Deploys seat 1's side to positions 1, 8 and 2 and the other side to 5, 4 and 6. The first
	 * position of each side is the one deployGeneral seats in mode 22.
	 */
	private void deployAllGenerals() {
		if (state.mode == 22)
			view.labelK = "KOF\u51fa\u6218";
		else
			view.labelK = "3V3\u51fa\u6218";
		deployGeneral(1, 1);
		deployGeneral(1, 8);
		deployGeneral(1, 2);
		view.labelK = "";
		// labelK is cleared before the other side's turns. Those turns never prompt, because
		// deployGeneral prompts only for seat 1.
		deployGeneral(5, 5);
		deployGeneral(5, 4);
		deployGeneral(5, 6);
	}

	/**
	 * Starts one game. It resets the players and state, checks the version, takes seats out of
	 * play for the mode, asks the KOF questions, then builds the deck, identities and generals,
	 * draws opening hands and runs the turn loop on this thread.
	 */
	private void startRound() {
		GameState st = state;
		st.players[1].reset();
		st.players[2].reset();
		st.players[3].reset();
		st.players[4].reset();
		st.players[5].reset();
		st.players[6].reset();
		st.players[7].reset();
		st.players[8].reset();
		view.player = state.players[1];
		// phase 0 turns on logging and the wait loops. Each setup step below stops as soon as the
		// phase moves away from 0.
		state.phase = 0;
		state.turnCounter = 0;
		state.crashed = false;
		state.gameOver = false;
		state.leaderSeat = 0;
		state.actingSeat = 0;
		state.rescueCount = 0;
		state.rescueLimit = 0;
		state.rescueSaved = 0;
		state.reservedCards.clear();
		state.roundEnded = false;
		state.countA = 0;
		state.countB = 0;
		state.countC = 0;
		state.tokenA = 0;
		state.tokenB = 0;
		state.tokenC = 0;
		state.tokenD = 0;
		state.tokenE = 0;
		state.tokenF = 0;
		// The endless stage 3 falls back to 2 at each new game, so the question at the KOF stage 2
		// check is asked again.
		if (state.kofStage == 3)
			state.kofStage = 2;
		state.lastActor = 0;
		// In automatic play every choice is automatic, and spectateOnAuto decides whether all
		// seats are shown.
		if (state.autoPlay) {
			state.noManual = true;
			if (state.spectateOnAuto)
				state.spectate = true;
			else
				state.spectate = false;
		}
		config.paused = false;
		state.paused = false;
		state.wantExit = false;
		view.message = "";
		view.showPractice = false;
		view.showStandard = false;
		state.lastAction = "";
		view.hint = "";
		state.lastActionArg = "";
		view.selectedIndex2 = 0;
		state.lastSeat = 0;
		state.lastTarget = 0;
		state.lastTarget2 = 0;
		state.drawCount = 0;
		state.logLines.clear();
		state.logCodes.clear();
		state.logCards.clear();
		state.logSeats.clear();
		Random rand = new Random();
		// nextInt(10) > 6 holds for 7, 8 and 9, so lucky is true three times in ten.
		if (rand.nextInt(10) > 6)
			state.lucky = true;
		else
			state.lucky = false;
		int version = config.versionCode;
		// versionOk needs the expected version and a stage from 0 to 9. The licence check below
		// can still turn it off.
		if (version == config.expectedVersion && config.stage >= 0
				&& config.stage < 10)
			state.versionOk = true;
		else
			state.versionOk = false;
		// licence check against the expected version
		if (!config.unlimited && config.signature != DrawingView.checksum(config.expectedVersion,
				new StringBuilder(String.valueOf(config.licenseName)).append(config.licenseCode).toString()))
			state.versionOk = false;
		if (config.checkA != version % config.modA)
			System.exit(0);
		if (config.checkB != config.stage * config.modB)
			System.exit(0);
		// maxLevel is the larger of its current value (raised to 5 first when levelTier is above
		// 1) and versionCode / 100, capped at 10. For example, versionCode 730 gives 7.
		int level = config.versionCode / 100; 
		if (config.levelTier > 1) {
			state.maxLevel = 5;
		}
		if (level > state.maxLevel)
			state.maxLevel = level;
		if (state.maxLevel > 10) { 
			state.maxLevel = 10;
		}
		logMessage((new StringBuilder("\u6700\u65b0\u7248\u672c\uff1a"))
				.append(config.getString(R.string.version)).toString());
		logMessage((new StringBuilder("\u66f4\u65b0\u65e5\u671f\uff1a"))
				.append(config.getString(R.string.lstdate)).toString());
		if (config.demoMode)
			logMessage((new StringBuilder("\u6218\u6597\u6a21\u5f0f\uff1a"))
					.append(state.modeName).append("(\u81ea\u52A8\u6F14\u793A)")
							.toString());
		else
			logMessage((new StringBuilder("\u6218\u6597\u6a21\u5f0f\uff1a"))
					.append(state.modeName).toString());
		// Seats taken out per mode: mode 5 plays seats 1, 2, 3, 7 and 8, modes 11 and 22 play 1
		// and 5, mode 33 drops 3 and 7, and mode 90 plays 1, 2, 5 and 8. Mode 88 leaves seats to
		// prepareRound and only sets leaderSeat.
		if (state.mode == 8) {
			// all eight seats play
		} else if (state.mode == 5) {
			state.players[4].dead = true;
			state.players[5].dead = true;
			state.players[6].dead = true;
		} else if (state.mode == 11 || state.mode == 22) {
			state.players[2].dead = true;
			state.players[3].dead = true;
			state.players[4].dead = true;
			state.players[6].dead = true;
			state.players[7].dead = true;
			state.players[8].dead = true;
		} else if (state.mode == 33) {
			state.players[3].dead = true;
			state.players[7].dead = true;
		} else if (state.mode == 88)
			state.leaderSeat = 1;
		else if (state.mode == 90) {
			state.players[3].dead = true;
			state.players[4].dead = true;
			state.players[6].dead = true;
			state.players[7].dead = true;
		} else {
			logMessage((new StringBuilder("\u8be5\u6a21\u5f0f\u5c1a\u672a\u542f\u52A8[")).append(state.mode).append("]").toString());
			return;
		}
		// The KOF choice waits 5 seconds. Confirming gives kofStage 0, and a refusal or timeout
		// gives kofStage 1. The question is skipped when kofStage is 2.
		if (state.mode == 22 && state.kofStage != 2) {
			view.skillName = "\u51b3\u5b9a";
			state.confirmed = false;
			view.message = "\u8BF7\u9009\u62e9KOF\u6a21\u5f0f";
			view.showPractice = true;
			view.showStandard = true;
			waitSeconds(5);
			clearPrompt();
			view.showPractice = false;
			view.showStandard = false;
			state.kofStage = 1;
			if (state.confirmed)
				state.kofStage = 0;
		}
		// At stage 2 and up, with unlimited play, the human can switch to the endless stage 3.
		if (state.mode == 22 && state.kofStage == 2 && config.stage > 1) {
			if (config.isUnlimited())
			{
				promptDecision("\u662F\u5426\u542F\u52A8\u3010\u65E0\u5C3D\u70BC\u72F1\u3011\u6A21\u5F0F\uFF1F");
				if (state.confirmed)
					state.kofStage = 3;
			}
		}
		// The order matters: the deck is rebuilt first, identities must set leaderSeat before
		// prepareRound deals from it, and mode 88 skips identities because prepareRound seats its
		// stages by name.
		rebuildDeck();
		if (state.mode != 88)
			assignIdentities();
		prepareRound();
		verifyChecksum();
		// the seats in play, which the escape count and the computer's role counts read
		state.playerCount = 0;
		for (int i = 1; i <= 8; i++)
			if (!state.players[i].dead)
				state.playerCount++;
		if (state.phase == 0) {
			state.stage2Started = false;
			for (int i = 1; i <= 8 && state.phase == 0; i++) {
				// Opening hands: in mode 90 the leader draws 8 and the three positions draw 3, 4
				// and 5, and the first position acts first. Every other mode draws 4 per seat. One
				// named skill adds 7 cards and fires once.
				if (!state.players[i].dead) {
					if (state.mode == 90) {
						if (i == state.leaderSeat) {
							cache.drawCards(state.players[i], 8);
						} else if (state.players[i].activeName.equals("\u5148\u950B")) {
							state.actingSeat = i;
							state.lastActor = i;
							state.gateSeatA = i;
							cache.drawCards(state.players[i], 3);
						} else if (state.players[i].activeName.equals("\u4E2D\u575A")) {
							cache.drawCards(state.players[i], 4);
							state.gateSeatB = i;
						} else if (state.players[i].activeName.equals("\u5927\u5C06")) {
							cache.drawCards(state.players[i], 5);
							state.gateSeatC = i;
						}
					} else {
						cache.drawCards(state.players[i], 4);
					}
					if (state.players[i].hasActiveSkill("\u4e03\u661f")) {
						cache.drawCards(state.players[i], 7);
						state.players[i].triggerSkill("\u4e03\u661f", 0);
					}
				}
			}
			if (state.phase == 0) {
				// The first seat to act is the leader, except in mode 90. It becomes seat 1 in a
				// manual spectated game, and seat 8 in mode 88 when that seat is in play.
				state.roundNo = 1;
				if (state.mode != 90)
					state.actingSeat = state.leaderSeat;
				if (!state.autoPlay && state.spectate)
					state.actingSeat = 1;
				if (state.mode == 88 && !state.players[8].dead)
					state.actingSeat = 8;
				if (state.autoPlay)
					state.spectate = true;
				if (state.spectate)
					config.autoRun = true;
				if (state.mode == 33) {
					state.lastSide = "Warm";
					logMessage("3V3\u7b2c1\u56de\u5408");
				} else if (state.mode == 90) {
					logMessage("\u864e\u7262\u5173\u7b2c1\u56de\u5408");
				}
				// The turn loop runs on this same thread, so startRound returns only when
				// runTurnLoop does.
				rounds.runTurnLoop();
			}
		}
	}

	/**
	 * Draws one random hero that is available and unclaimed, and claims it for seat at once so
	 * that later draws skip it. It returns 0 when nothing qualifies. Seat 1 may draw locked
	 * heroes, but some packs need extra conditions.
	 */
	public final int drawGeneral(int seat) {
		ArrayList pool = new ArrayList();
		for (int i = 1; i <= 107; i++)
			if (GameData.heroes2[i].available && GameData.heroes2[i].seat == 0)
			{
				String pack = GameData.heroes2[i].pack;
				// Locked heroes are drawable only by seat 1. Every other seat draws any available
				// unclaimed hero that is not locked.
				if (!GameData.heroes2[i].locked || seat == 1)
					if (seat == 1) {
						if ((pack == "\u65b0\u5c06")
								|| (pack == "SP\u4E13\u5C5E")
								|| GameData.heroes2[i].special)
						{ 
							if (state.versionOk && config.lockFlag == 0)
							{
								if (config.stage > 0)
									pool.add(Integer.valueOf(i));
								else 
								if (config.stage == 0)
								{ 
									if (config.bonusCode == 1224)
										pool.add(Integer.valueOf(i));
								}
							}
						} else 
						if (pack == "\u4e00\u5c06\u6210\u540d") {
							if (state.versionOk && config.lockFlag == 0)
							{
								if (config.stage > 0)
									pool.add(Integer.valueOf(i));
								else
								if (config.stage == 0)
								{ 
									if (config.bonusCode == 1224)
										pool.add(Integer.valueOf(i));
									else
									{
										Random rand = new Random();
										int roll = rand.nextInt(100);
										// Without the bonus at stage 0, each hero of this pack
										// gets its own roll, and a roll of 96 to 99 lets it in:
										// four in a hundred.
										if (roll > 95)
											pool.add(Integer.valueOf(i));
									}
								}
							}
						} else
						{
							pool.add(Integer.valueOf(i));
						}
					} else {
						pool.add(Integer.valueOf(i));
					}
			}

		int total = pool.size();
		int pick = 0;
		if (total == 0) {
			pick = 0;
		} else {
			Random rand = new Random();
			pick = ((Integer) pool.get(rand.nextInt(total))).intValue();
			// The claim is made before returning. A hero drawn and then not used stays claimed
			// until a cleanup pass resets its seat.
			GameData.heroes2[pick].seat = seat;
		}
		return pick;
	}

	/**
	 * Automatic play outside a demo replays whole games, up to 2000 of them, until one ends with
	 * gameOver or crashed. Any other game runs a single startRound.
	 */
	public final void runGame() {
		state.retryCount = 0;
		if (state.autoPlay && !config.demoMode) {
			config.autoRun = true;
			while (state.retryCount < 2000 && !state.gameOver && !state.crashed) {
				state.retryCount++;
				startRound();
			}
		} else {
			startRound();
		}
	}

	/**
	 * Logs a line with no card and the short fixed pause.
	 */
	public final void log(int heroSeat, int target, String msg) {
		logAction(heroSeat, target, msg, 0, false);
	}

	/**
	 * The first card is logged through logDetailed with the action id and label, so the sound and
	 * lastAction are applied once. Each further card gets its own line with the same message. An
	 * empty list logs one line with card 0.
	 */
	public final void logBatch(int heroSeat, int target, String msg,
			ArrayList cardList, String actionId, String actionLabel) {
		int cardCode = 0;
		if (cardList.size() > 0)
			cardCode = ((Integer) cardList.get(0)).intValue();
		logDetailed(heroSeat, target, msg, false, cardCode, actionId, actionLabel);
		for (int i = 1; i < cardList.size(); i++)
			logCard(heroSeat, target, msg, false, ((Integer) cardList.get(i)).intValue());

    }

	/**
	 * Same as log, but the caller chooses between the long and the short pause.
	 */
	public final void logFlagged(int heroSeat, int target, String msg,
			boolean shouldSleep) {
		logAction(heroSeat, target, msg, 0, shouldSleep);
	}

	/**
	 * Logs a card with no action id or label, so no lastAction or hint is recorded.
	 */
	public final void logCard(int heroSeat, int target, String msg,
			boolean shouldSleep, int cardCode) {
		logDetailed(heroSeat, target, msg, shouldSleep, cardCode, "", "");
	}

	public final void logDetailed(int heroSeat, int target, String msg,
			boolean shouldSleep, int cardCode, String actionId,
			String actionLabel) {
		view.selectedIndex3 = 0;
		view.selectedIndex2 = heroSeat;
		if (state.players[heroSeat].title == "\u5973")
			view.selectedIndex3 = 1;
		// The view indexes update even when the entry is dropped. heroSeat must index a filled
		// seat, because the constructor fills only 1..8 and players[heroSeat] is read before any
		// check.
		if (state.phase != 0)
			return;
		// Any action id except an empty one and one listed label becomes lastAction. A non-empty
		// label replaces both hint and lastActionArg.
		if (actionId != "" && actionId != "\u653e\u5f03")
			state.lastAction = actionId;
		if (actionLabel != "") {
			view.hint = actionLabel;
			state.lastActionArg = actionLabel;
		}
		// The sound plays before the card is hidden, and it plays for every entry made in phase 0.
		view.playSound(heroSeat, actionId, actionLabel);
		// the card stays hidden from other players
		if (actionLabel == "\u86ca\u60d1"
			&& (heroSeat != 1))
			cardCode = 0;
		logAction(heroSeat, target, msg, cardCode, shouldSleep);
	}

	/**
	 * Marks the game as crashed, which also ends runGame's replay loop, and logs the error, the
	 * current labels, the seat and index values, and each actionLog line. The lines are logged
	 * only while the phase is 0.
	 */
	public final void reportError(Exception err) {
		state.crashed = true;
		int count = state.actionLog.size();
		if (err != null) {
			logMessage((new StringBuilder("\u7a0b\u5e8f\u51fa\u9519\uff1a")).append(
					err.getMessage()).toString());
			logMessage((new StringBuilder("\u7a0b\u5e8f\u51fa\u9519\uff1a")).append(
					Arrays.toString(err.getStackTrace())).toString());
		}
		logMessage((new StringBuilder("\u5F53\u524D\u73A9\u5BB6ID:")).append(
				state.actingSeat).toString());
		logMessage((new StringBuilder("\u5F53\u524D\u52A8\u4F5C:")).append(
				view.skillName).toString());
		logMessage((new StringBuilder("\u5F53\u524D\u6280\u80FD:")).append(
				view.subName).toString());
		logMessage((new StringBuilder("\u5F53\u524D\u9009\u62E9\u73A9\u5BB6:")).append(
				state.pickIndex).toString());
		logMessage((new StringBuilder("\u5F53\u524D\u724CCol:")).append(
				state.cardCol).toString());
		// Each actionLog line is logged with its own pause.
		for (int i = 0; i < count; i++) {
			logMessage((new StringBuilder("\u5F53\u524D\u8FC7\u7A0B:")).append(
					(String) state.actionLog.get(i)).toString());
		}
		resetPrompt();
	}

	/**
	 * Seat 0 gives a line with no name prefix and clears the highlighted seats.
	 */
	public final void logMessage(String msg) {
		logAction(0, 0, msg, 0, false);
	}

	public final void showPrompt(String label, String message) {
		view.computeOptions(label, message);
	}

	public final void logWithFlag(String msg, boolean shouldSleep) {
		logAction(0, 0, msg, 0, shouldSleep);
	}

	/**
	 * Decides whether a hand card can be used. When fromDeck is false, the check is whether the
	 * card answers the pending label. When fromDeck is true, the check is whether the current
	 * player may play it on their own turn.
	 */
	public final boolean isCardUsable(boolean fromDeck, int handIndex) {
		boolean playable = true;
		if (!fromDeck) {
			// answering: a card is usable only when the pending action asks for it
			if (handIndex <= 6) { 
				String card = state.handNames[handIndex];
				if (card == "\u6740" || card == "\u96f7\u6740" || card == "\u706B\u6740")
				{ 
					if (view.skillName != "\u88ab\u5357\u86ee"
							&& view.skillName != "\u9752\u9f99\u5043\u6708\u5200"
							&& !view.skillName.equals("\u88ab\u501f\u5200")
							&& !view.skillName.equals("\u88ab\u51b3\u6597")
							&& !view.skillName.equals("\u88ab\u6fc0\u5c06\u653b")
							&& !view.skillName.equals("\u88ab\u6fc0\u5c06\u9632"))
						playable = false;
				} else 
				if (card == "\u95EA") {
					if (!view.skillName.equals("\u88AB\u6740")
						&& !view.skillName.equals("\u88AB\u4E07\u7BAD"))
						playable = false;
				} else 
				if (card == "\u6843") {
					if (view.skillName != "\u6551\u547D")
						playable = false;
				} else 
				if (card == "\u9152") {
					// One card answers only the rescue label, and only when dyingState is 1.
					if (view.skillName != "\u6551\u547D"
						|| state.dyingState != 1)
						playable = false;
				} else 
				if (card == "\u65E0\u61C8\u53EF\u51FB") {
					if (view.skillName != "\u65E0\u61C8")
						playable = false;
				} else {
					// Any card name not listed above is unusable when answering.
					playable = false;
				}
			}
		} else
		if (handIndex <= 14) {
			// On the player's own turn, attack cards need canBeSaved, one card needs hp below
			// maxHp, another needs turnCount 0, and every other name needs canAct. Indexes above
			// 14 stay usable.
			String card = state.deckNames[handIndex];
			if (card == "\u6740" || card == "\u96F7\u6740" || card == "\u706B\u6740")
				playable = state.current.canBeSaved();
			else 
			if(card == "\u6843")
			{
				if(state.current.hp == state.current.maxHp)
					playable = false;
			} else 
			if(card == "\u9152") {
				if(state.current.turnCount > 0)
					playable = false;
			} else {
				if (!state.current.canAct())
					playable = false;
			}
		}
		return playable;
	}
	
	/**
	 * Carries out the action the human confirmed. It builds an Action from the selected cards,
	 * sends skills and targeted cards by main label and other cards by name and type, then clears
	 * the prompt and runs the turn bookkeeping.
	 */
	public final void playCard() {
		Action action = new Action();
		view.message = "";
		view.active = false;
		view.armed = false;
		view.autoPlay = false;
		view.waiting = false;
		view.cancelSelected = false;
		view.autoEnd = false;
		// The labels are copied to locals and to lastMain and lastSub before being cleared, and
		// the dispatch below reads only the copies.
		String mainAction = view.skillName;
		String subAction = view.subName;
		state.lastMain = view.skillName;
		state.lastSub = view.subName;
		view.skillName = "";
		view.subName = "";
		state.players[1].resetCardFlags();
		// Draft labels and one other label only close the prompt. The pick itself stays in
		// pickIndex for the setup code that is waiting.
		if (mainAction.equals("\u9009\u4e94\u8c37\u724c")
				|| mainAction.equals("3V3\u9009\u5c06")
				|| mainAction.equals("3V3\u9009\u4e3b\u516c")
				|| mainAction.equals("3V3\u9009\u526f\u5c06"))
		{
			clearPrompt();
			return;
		}
		if (mainAction == "\u89c2\u661f")
		{
			clearPrompt();
			return;
		}
		if (subAction == "\u86ca\u60d1" && state.toolFlag == 1)
			state.toolFlag = 0;
		int handIndex;
		int chosenCard;
		// One sub label uses every hand card as material, counting slots down from getHandCount to
		// 1.
		if (subAction == "\u5947\u7b56") {
			for (int i = state.current.getHandCount(); i > 0; i--) {
				action.slots.add(Integer.valueOf(i));
				action.cardIds.add(Integer.valueOf(state.current.getSlotCard(i)));
			}
			state.current.incrementCardCount("\u5947\u7b56");
			chosenCard = 0;
			handIndex = 0;
		} else {
			// Otherwise the slots are the selected cards, and each card id is looked up through
			// getSlotCard.
			action.setSlots(state.selectedCards);
			for (int i = 0; i < state.selectedCards.size(); i++) {
				int idx = ((Integer) state.selectedCards.get(i)).intValue();
				int code = state.current.getSlotCard(idx);
				action.cardIds.add(Integer.valueOf(code));
			}
			handIndex = state.selectedIndex;
			// One sub label with one main label takes the card from discardCards at selectedIndex
			// and replaces the action's slots with that single card. Another sub label reads the
			// card from bonusIds.
			if (subAction == "\u6025\u88ad" && mainAction.equals("\u987a")) {
				chosenCard = ((Integer) state.current.discardCards.get(handIndex)).intValue();
				action.slots.clear();
				action.cardIds.clear();
				action.slots.add(Integer.valueOf(handIndex));
				action.cardIds.add(Integer.valueOf(chosenCard));
			} else 
			if (subAction == "\u6392\u5f02")
				chosenCard = ((Integer) state.current.bonusIds.get(handIndex)).intValue();
			else
				chosenCard = state.current.getSlotCard(handIndex);
		}
		// With a main label, owner is the seat picked on the board (pickIndex) and heroSeat is
		// selectedIndex. Every live seat's threatLevel is reset before the skill runs.
		if (mainAction != "") {
			Player owner = state.players[state.pickIndex];
			Player player = state.players[1];
			int heroSeat = state.selectedIndex;
			for (int i = 1; i <= 8; i++)
				if (!state.players[i].dead)
					state.players[i].threatLevel = 0;
			if(mainAction == "\u76f4\u8c0f")
				player.playSkill("\u76f4\u8c0f", owner, heroSeat);
			else if(mainAction == "\u5492\u7f1a")
				player.playSkill("\u5492\u7f1a", owner, heroSeat);
			else if(mainAction == "\u4f0f\u6740")
				player.playSkill("\u4f0f\u6740", owner, heroSeat);
			else if(mainAction == "\u7729\u60d1")
				player.playSkill("\u7729\u60d1", owner, heroSeat);
			else if(mainAction == "\u9882\u8bcd")
				player.activateSkill("\u9882\u8bcd", owner);
			else if(mainAction == "\u5830\u5b88")
				player.activateSkill("\u5830\u5b88", owner);
			else if (mainAction.equals("\u5de7\u53d8\u79fb\u724c"))
				player.useSkillTwoTargets("\u5de7\u53d8", 
						state.players[state.firstTarget], state.players[state.secondTarget], 
						state.cardCol);
			else if(mainAction == "\u7f14\u76df")
				player.activateTargetSkill("\u7f14\u76df", 
						state.players[state.firstTarget], state.players[state.secondTarget]);
			else if(mainAction == "\u6311\u62e8")
				player.activateTargetSkill("\u6311\u62e8", 
						state.players[state.firstTarget], state.players[state.secondTarget]);
			else if(mainAction == "\u9ec4\u5929")
				player.playSkill("\u9ec4\u5929", owner, heroSeat);
			else if(mainAction == "\u5236\u9738")
				player.playSkill("\u5236\u9738", owner, heroSeat);
			else if(mainAction == "\u82e6\u8089")
				player.triggerSkill("\u82e6\u8089");
			else if(mainAction == "\u795e\u6124")
				player.triggerSkill("\u795e\u6124");
			else if(mainAction == "\u4e71\u6b66")
				player.triggerSkill("\u4e71\u6b66");
			else if(!mainAction.equals("\u88ab\u96cc\u96c4") && mainAction != "\u9e92\u9e9f\u5f13") {
				// The numbers given to applyAction select the effect in CardResolver, with one
				// number per card label. Two labels fall through this chain with no call at all.
				if(mainAction == "\u501f\u5200") {
					action.skillName = subAction;
					action.target = state.players[state.firstTarget];
					action.secondTarget = state.players[state.secondTarget];
					cache.applyAction(19, player, action);
				} else if(mainAction == "\u4ec1\u5fb7")
					player.useSkillWithCards("\u4ec1\u5fb7", owner, state.selectedCards);
				else if(mainAction == "\u7ed3\u59fb")
					player.useSkillWithCards("\u7ed3\u59fb", owner, state.selectedCards);
				else if(mainAction == "\u5236\u8861")
				{
					if(subAction == "\u6781\u7565")
					{
						action.modeCode = 4;
						action.setSlots(state.selectedCards);
						player.useSkill("\u6781\u7565", action);
					} else {
						player.useSkillOnCards("\u5236\u8861", state.selectedCards);
					}
				} else if(mainAction == "\u9752\u56ca")
					player.playSkill("\u9752\u56ca", owner, heroSeat);
				else if(mainAction == "\u79bb\u95f4")
					player.useSkillTwoTargets("\u79bb\u95f4", 
							state.players[state.firstTarget], state.players[state.secondTarget], 
							heroSeat);
				else if(mainAction == "\u53cd\u95f4")
					player.activateSkill("\u53cd\u95f4", owner);
				else if(mainAction == "\u9ee9\u6b66")
					player.useSkillWithCards("\u9ee9\u6b66", owner, state.selectedCards);
				else if(mainAction == "\u65e0\u524d")
					player.activateSkill("\u65e0\u524d", owner);
				else if (mainAction == "\u653b\u5FC3")
					player.activateSkill("\u653B\u5FC3", owner);
				else if(mainAction == "\u6311\u8845")
					player.activateSkill("\u6311\u8845", owner);
				else if(mainAction == "\u5f3a\u88ad1")
					player.activateSkill("\u5F3A\u88ad", owner);
				else if(mainAction == "\u5f3a\u88ad2")
					player.playSkill("\u5f3a\u88ad", owner, heroSeat);
				else if(mainAction == "\u660E\u7B56")
					player.playSkill("\u660E\u7B56", owner, heroSeat);
				else if(mainAction == "\u6740") {
					if(subAction == "\u6fc0\u5c06") {
						action.reset();
						action.forced = true;
						action.optional = false;
						action.skill = "\u6740";
						player.activateSkill("\u6fc0\u5c06", owner, action);
					} else {
						if (state.firstTarget > 0)
							action.target = state.players[state.firstTarget];
						if (state.secondTarget > 0)
							action.secondTarget = state.players[state.secondTarget];
						if (state.thirdTarget > 0)
							action.thirdTarget = state.players[state.thirdTarget];
						if (state.fourthTarget > 0)
							action.fourthTarget = state.players[state.fourthTarget];
						action.skillName = subAction;
						cache.applyAction(1, player, action);
					}
				} else if(mainAction == "\u4e1a\u708e") {
					if (state.firstTarget > 0)
						action.target = state.players[state.firstTarget];
					if (state.secondTarget > 0)
						action.secondTarget = state.players[state.secondTarget];
					if (state.thirdTarget > 0)
						action.thirdTarget = state.players[state.thirdTarget];
					action.damage1 = state.firstTargetCount;
					action.damage2 = state.secondTargetCount;
					action.damage3 = state.thirdTargetCount;
					action.skillName = subAction;
					player.useSkill(subAction, action);
				} else if(mainAction == "\u51b3\u6597") {
					action.target = owner;
					action.skillName = subAction;
					cache.applyAction(18, player, action);
				} else if(mainAction == "\u4e50") {
					action.target = owner;
					action.skillName = subAction;
					cache.applyAction(11, player, action);
				} else if(mainAction == "\u65ad") {
					action.target = owner;
					action.skillName = subAction;
					cache.applyAction(10, player, action);
				} else if(mainAction == "\u987a") {
					action.target = owner;
					action.actionCode = state.cardCol;
					action.skillName = subAction;
					cache.applyAction(13, player, action);
				} else if(mainAction == "\u62c6") {
					action.target = owner;
					action.actionCode = state.cardCol;
					action.skillName = subAction;
					cache.applyAction(14, player, action);
				} else if(mainAction == "\u706b\u653b") {
					action.target = owner;
					action.skillName = subAction;
					cache.applyAction(8, player, action);
				} else if(mainAction == "\u8fde\u73af") {
					if(state.firstTarget > 0)
						action.target = state.players[state.firstTarget];
					if(state.secondTarget > 0)
						action.secondTarget = state.players[state.secondTarget];
					action.skillName = subAction;
					cache.applyAction(9, player, action);
				} else if(mainAction == "\u5929\u4e49")
					player.playSkill("\u5929\u4E49", owner, heroSeat);
				else if(mainAction == "\u9a71\u864e")
					player.playSkill("\u9A71\u864E", owner, heroSeat);
				else if(mainAction == "\u9677\u9635")
					player.playSkill("\u9677\u9635", owner, heroSeat);
				else if(mainAction == "\u4e71\u51fb")
					player.useSkillOnCards("\u4e71\u51fb", state.selectedCards);
				else if(mainAction == "\u559d\u9152")
				{
					action.skillName = subAction;
					cache.applyAction(4, player, action);
				} else if(mainAction == "\u7518\u9732")
					player.activateTargetSkill("\u7518\u9732", 
							state.players[state.firstTarget], state.players[state.secondTarget]);
				else if(mainAction == "\u5b89\u6064")
					player.activateTargetSkill("\u5b89\u6064", 
							state.players[state.firstTarget], state.players[state.secondTarget]);
				else if(mainAction == "\u79bb\u9b42")
					player.playSkill("\u79bb\u9b42", owner, heroSeat);
				else if(mainAction == "\u72c2\u98ce")
					player.playSkill("\u72c2\u98ce", owner, heroSeat);
				else if(mainAction == "\u5927\u96fe")
					player.playSkill("\u5927\u96fe", owner, heroSeat);
				else if(mainAction == "\u6392\u5f02")
					player.playSkill("\u6392\u5f02", owner, heroSeat);
			}
			// A positive waitSecs here means a wait is still running. The method returns before
			// the turn bookkeeping below, and one label with a positive bonusCounter keeps the
			// controls armed for another use.
			if(state.waitSecs > 0) {
				if(mainAction == "\u9057\u8BA1"
					&& state.current.bonusCounter > 0) {
					view.active = true;
					view.armed = true;
					view.computeOptions(mainAction, "");
					return;
				}
				clearPrompt();
				return;
			}
		} else {
			String cardName;
			String kind;
			// With no main label, a card is played on the player's own turn. Two sub labels take a
			// card name stored earlier in state instead of the hand card's name.
			if(subAction == "\u9f99\u9b42") {
				cardName = state.dragonSoulCard;
				kind = "";
			} else 
			if(subAction == "\u5947\u7b56") {
				cardName = state.conversionCard;
				kind = "";
			} else {
				cardName = state.current.resolveCardName(handIndex, subAction);
				kind = GameData.heroes[chosenCard].type;
			}
			if (subAction == "\u86ca\u60d1")
				kind = "";
			action.skillName = subAction;
			// Equipment is chosen by the card's type. One sub label clears the type first, so that
			// card is always resolved by its name.
			if (kind.equals("\u6b66\u5668")) {
				tactics.equipWeapon(state.current, action);
			} else
			if (kind.equals("\u9632\u5177")) {
				tactics.equipArmor(state.current, action);
			} else 
			if (kind.equals("\u9632\u5fa1\u9a6c")) {
				tactics.equipDefenseHorse(state.current, action);
			} else 
			if (kind.equals("\u653b\u51fb\u9a6c")) {
				tactics.equipOffenseHorse(state.current, action);
			} else 
			if (cardName == "\u6843") {
				cache.applyAction(3, state.current, action);
			} else 
			if (cardName == "\u65E0\u4E2D\u751F\u6709") {
				cache.applyAction(6, state.current, action);
			} else if (cardName == "\u5357\u86ee\u5165\u4fb5") {
				cache.applyAction(15, state.current, action);
			} else if (cardName == "\u4e07\u7bad\u9f50\u53d1") {
				cache.applyAction(16, state.current, action);
			} else if (cardName == "\u95EA\u7535") {
				cache.applyAction(12, state.current, action);
			} else 
			if(cardName == "\u4e94\u8c37\u4e30\u767b") {
				cache.applyAction(5, state.current, action);
			} else {
				// A name not handled above is logged and the method returns without clearing the
				// prompt or running the turn bookkeeping.
				if(cardName != "\u6843\u56ed\u7ed3\u4e49") {
					log(1, 0, "\u8fd8\u6709\u5176\u4ed6\u724c\u9700\u8981\u5728\u51fa\u724c\u9636\u6bb5\u51fa\uFF1F\uFF1F"
									+ cardName);
					return;
				}
				cache.applyAction(7, state.current, action);
			}
		}
		clearPrompt();
		if (state.phase == 8 
			&& state.mode == 22
			&& (state.swapSelfPending || state.swapOpponentPending))
			rounds.handleGateBattle();
		// After a play the turn skips past seats that are dead, and the board options are rebuilt
		// empty.
		cache.skipDeadTurn();
		view.computeOptions("", "");
		// In mode 90 the second stage starts when phase 9 is reached. startRound resets
		// stage2Started to false for each game.
		if (state.mode == 90
			&& state.phase == 9
			&& !state.stage2Started)
			rounds.startSecondStage();
	}

	/**
	 * confirmed starts false and stays false unless an input handler sets it within meWaitCycle
	 * seconds. Callers treat false as declined.
	 */
	public final void promptDecision(String confirmTitle) {
		view.skillName = "\u51b3\u5b9a";
		state.confirmed = false;
		// For example, meWaitCycle 10 waits 10 seconds, which waitSeconds counts as 100 steps.
		int wait_time = config.meWaitCycle;
		view.message = confirmTitle;
		waitSeconds(wait_time);
		clearPrompt();
	}

	/**
	 * Ends the human's play step and recasts the weapon at selectedIndex.
	 */
	public final void finishTurn() {
		view.message = "";
		view.active = true;
		view.armed = true;
		view.autoPlay = true;
		view.waiting = false;
		view.equipPrompt = false;
		view.cancelSelected = false;
		view.autoEnd = false;
		view.skillName = "";
		view.subName = "";
		state.players[1].resetCardFlags();
		tactics.recastWeapon(state.current, state.selectedIndex);
		// When no wait is running, clearPrompt sets active, armed and autoPlay back to false, so
		// the flags set above last only while a wait is running.
		clearPrompt();
		view.computeOptions("", "");
	}

	/**
	 * Waits for a card or target choice with cancel allowed, and leaves confirmed false unless an
	 * input handler sets it.
	 */
	public final void promptWithWait(String actionTitle) {
		state.confirmed = false;
		view.message = actionTitle;
		view.active = true;
		view.waiting = false;
		view.armed = true;
		view.cancelSelected = true;
		view.autoPlay = false;
		view.autoEnd = false;
		// For example, meWaitCycle 10 gives 10 seconds, or 20 seconds for the listed skill names.
		int wait_time = config.meWaitCycle;
		// card-arranging prompts get twice the time
		if (view.skillName.equals("\u5f03\u724c")
			|| (view.skillName == "\u89c2\u661f")
			|| (view.skillName == "\u6d89\u730e"))
			wait_time *= 2;
		else 
		if(view.skillName == "\u4e03\u661f\u9009\u724c"
			|| (view.skillName == "\u4e03\u661f\u6362\u724c")
			|| (view.skillName == "\u5927\u96fe")
			|| (view.skillName == "\u72c2\u98ce"))
			wait_time *= 2;
		waitSeconds(wait_time);
		clearPrompt();
		view.waiting = false;
		// Once the wait ends, the controls stay armed only while seat 1 is the acting seat.
		if (state.actingSeat != 1) {
			view.active = false;
			view.armed = false;
			view.autoPlay = false;
		}
	}

	/**
	 * Restarts on the calling thread. phase 1 makes running waits and setup loops stop at their
	 * next check, and startRound sets phase back to 0.
	 */
	public final void restartGame() {
		view.message = "\u91CD\u65B0\u5F00\u5C40";
		state.phase = 1;
		Handler handler = config.handler;
		// The config's Handler gets an empty message with code 44.
		handler.sendEmptyMessage(44);
		clearPrompt();
		try {
			// The sleep keeps phase at 1 for 3 seconds, so loops on other threads see the change
			// before startRound sets phase to 0 again.
			Thread.sleep(3000L);
		} catch (Exception error) {
		}
		startRound();
	}
	
	/**
	 * Waits for a pick from the candidate lists. confirmed is false again first, so a timeout
	 * always reads as no pick.
	 */
	public final void promptTimed(String promptMessage) {
		state.confirmed = false;
		view.message = promptMessage;
		// For example, meWaitCycle 10 gives 20 seconds, and 40 seconds for the one skill name used by
		// free picking.
		int wait_time = config.meWaitCycle * 2;
		if (view.skillName.equals("\u70b9\u5c06"))
			wait_time *= 2;
		waitSeconds(wait_time);
		clearPrompt();
	}

	/**
	 * Works in two ways. While a wait is running it clears the message and the board selections
	 * and zeroes waitSecs, which ends the waitSeconds loop. That loop then calls clearPrompt again
	 * with waitSecs at 0, which does the full reset below.
	 */
	public final void clearPrompt() {
		view.message = "";
		view.selectedCards.clear();
		view.chosenIds.clear();
		view.disabledIndexes.clear();
		if (state.waitSecs > 0) {
			state.waitSecs = 0;
			return;
		}
		// Without a running wait, the labels, tool flag, card flags and every board control flag
		// are reset.
		state.waitSecs = 0;
		state.lastMain = "";
		state.lastSub = "";
		view.skillName = "";
		view.subName = "";
		state.toolFlag = 0;
		Player player = state.players[1];
		player.resetCardFlags();
		state.toolFlag = 0;
		view.active = false;
		view.autoPlay = false;
		view.armed = false;
		view.waiting = false;
		view.autoEnd = false;
		view.cancelSelected = false;
		// Only live seats have threatLevel reset. Dead seats keep their last value.
		for (int i = 1; i <= 8; i++)
			if (!state.players[i].dead)
				state.players[i].threatLevel = 0;

	}

	/**
	 * Clears only the message and the seats' threatLevel, leaving waitSecs and the controls as they
	 * are.
	 */
	public final void resetPrompt() {
		view.message = "";
		for (int i = 1; i <= 8; i++)
			if (!state.players[i].dead)
				state.players[i].threatLevel = 0;

	}

	/**
	 * Called when the 缔盟 card is put down while answering: the two targets picked so far are
	 * dropped, so the skill starts again from no target.
	 */
	public final void cancelDimeng() {
		state.firstTarget = 0;
		state.secondTarget = 0;
		resetPrompt();
	}

	/** Puts a line into the game log. */
	public final void postMessage(String msg) {
		logMessage(msg);
	}

	/** Rebuilds the board's options at once, as after a play. */
	public final void refresh() {
		view.computeOptions("", "");
	}

	/**
	 * Hands the choice to the board: the options are rebuilt for the current skill and the player
	 * picks there.
	 */
	public final void startSelection() {
		view.computeOptions(view.skillName, view.subName);
	}
}
