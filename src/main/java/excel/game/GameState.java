package excel.game;

import java.util.ArrayList;

/**
 * The shared game state. One instance lives on the activity; BoardView and GameFlow and every
 * engine helper read and write the same object. Lists exist from the start and String members
 * start as "", because readers neither check for null nor build them.
 */
public final class GameState {

	// Card names for the name grids. Nothing writes these arrays, so they are filled here with the
	// names their readers test: the seven answerable names of the response grid, the fifteen names
	// usable on one's own turn (a 4 x 4 grid), the ten tricks, the four 龙魂 names (桃 and 火杀
	// first, as option 1 needs a wound and option 2 a 杀 to play) and the four suits.
	private static final String[] RESPONSE_CARDS = { "杀", "雷杀", "火杀", "闪", "桃", "酒", "无懈可击" };
	private static final String[] TURN_CARDS = { "杀", "雷杀", "火杀", "桃", "酒", "无中生有", "南蛮入侵", "万箭齐发",
			"五谷丰登", "桃园结义", "决斗", "火攻", "铁索连环", "过河拆桥", "顺手牵羊" };
	private static final String[] TRICK_CARDS = { "无中生有", "南蛮入侵", "万箭齐发", "五谷丰登", "桃园结义", "决斗", "火攻",
			"铁索连环", "过河拆桥", "顺手牵羊" };
	private static final String[] DRAGON_SOUL_CARDS = { "桃", "火杀", "闪", "无懈可击" };
	private static final String[] SUITS = { "红桃", "方块", "黑桃", "梅花" };
	/** The kingdom of each 点将 group tab, 1..4. */
	private static final String[] GROUP_KINGDOMS = { "", "魏", "蜀", "吴", "群" };

	// Seats and turn
	/** Seats 1..8; index 0 stays empty. Filled by GameFlow, so it exists before GameFlow is built. */
	public Player[] players = new Player[9];
	public Player current;
	public int actingSeat;
	public int turnSeat;
	// The seat now choosing; seat 1 (as current) until a seat has chosen, since readers index
	// players with it.
	public int currentSeat = 1;
	public int leaderSeat;
	public int gateSeatA;
	public int gateSeatB;
	public int gateSeatC;
	public int lastActor;
	public String lastSide = "";
	public int dyingState;
	public int requestSeat;
	public int borrowerSeat;
	public int sourceSeat;
	public int respondingSeat;
	public int lastActorSeat;
	public int lastTargetSeat;
	public int trickUserSeat;
	public int responseSource;
	public int moveTarget;
	public int pendingSeat;
	public int selfSeat;
	public int lastSeat;
	public int lastTarget;
	public int lastTarget2;

	// Mode, status and game end
	public int mode;
	public String modeName = "";
	public int phase;
	public boolean gameOver;
	/** Seat 1's death as another seat's turn began. */
	public boolean playerDead;
	// written only by ResetGameListener, which sets them back
	public int turnIndex;
	public int bonusCount;
	public int penaltyCount;
	public int speed;
	/** The activity playing this game (its settings and escape counter). */
	public excel.ui.ExcelSGS activity;
	public boolean finished;
	public boolean crashed;
	public boolean halted;
	public boolean wantExit;
	public boolean roundEnded;
	public boolean endAfterTurn;
	public boolean suspended;
	public boolean stage2Started;
	public int kofStage;
	public int kofGroups;
	public int kofWins;
	public int kofExtra;
	public boolean swapSelfPending;
	public boolean swapOpponentPending;
	public boolean swapSeatFlag;
	public int stage;
	public int stageNo;
	public String stageType = "";
	public int survivalMode;
	public int groupMode;
	public int bossLevel;
	public int playerCount;
	public int roundCount;
	public int roundNo;
	public int turnCounter;
	public int turnCount;
	public int turnFlag;
	public int deckRounds;
	public int remainingCards;
	public int deckSize;
	public int drawCount;
	public boolean spySidesWithLord;
	public boolean skipped;

	// Auto-play and spectating
	public boolean autoPlay;
	/** autoPlay as seat 1's turn began: the computer played seat 1 (no escape is counted then). */
	public boolean demoMode;
	public boolean skipHumanPrompt;
	public boolean spectating;
	public boolean spectate;
	public boolean spectateOnAuto;
	public boolean noManual;
	public boolean paused;
	public boolean pausing;
	public boolean fastRun;
	public boolean turbo;
	public boolean debug;
	public boolean started;
	public boolean enabled;
	public boolean activeFlag;
	public boolean showHints;
	public int quietMode;
	public boolean versionOk;
	public boolean lucky;
	public boolean allowPick;
	public boolean fullPick;
	public boolean fullPickAll;
	public int checkSum;
	public int randA;
	public int randB;
	public int retryCount;
	public int waitSecs;
	public int maxLevel;

	// Prompt results, written by the input side and read after a prompt returns
	public boolean confirmed;
	public boolean cancelled;
	public int cancelResult;
	public int cardId;
	public int chosenCard;
	public int pendingCardId;
	public int discardChoice;
	public int defaultAnswer;
	public boolean waitingForInput;
	public int reorderCode;
	public int pendingSkillId;
	public int firstTarget;
	public int secondTarget;
	public int thirdTarget;
	public int fourthTarget;
	public int firstTargetCount;
	public int secondTargetCount;
	public int thirdTargetCount;
	public int pickIndex;
	public int selectedIndex;
	public int command;
	public String chosenSkill = "";
	public int chosenSuit;
	public int pickedGeneral;
	public int pickedDeputy;

	// Skill-specific values
	public boolean challenged;
	public int requiredCount;
	public String pendingNote = "";
	public String pendingType = "";
	public String savedCardName = "";
	public String pendingSkill = "";
	public String dragonSoulCard = "";
	public String conversionCard = "";
	public int conversionMode;
	public int dragonSoulMode;
	public String[] conversionOptions = DRAGON_SOUL_CARDS;
	public String[] basicCardNames = RESPONSE_CARDS;
	public String[] trickCardNames = TURN_CARDS;
	public String[] instantTrickNames = TRICK_CARDS;
	public String[] optionNames = SUITS;
	public String requiredCard = "";
	public String fireSuit = "";
	public String fireAttackSuit = "";
	public String shuraSuit = "";
	public int gongxinStage;
	public String duelColor = "";
	public String shuangxiongColor = "";
	public boolean isFirstRound;
	public int discardCount;
	public int discardMode;
	public String activeEffect = "";
	public String checkMode = "";
	public int logMode;
	public int reviveCharges;

	// Counters, resets and other single values
	public int bonus;
	public int bonusFlag;
	public int expGained;
	public int meritGained;
	public int slotHitA;
	public int slotHitB;
	public int slotHitC;
	public int kills;
	public int enemyKills;
	public int leftCount;
	public int midCount;
	public int rightCount;
	public int pendingDamage;
	public int attackCounter;
	public int damageCounter;
	public int defenseCounter;
	public int fearCounter;
	public int extraTurns;
	public int pendingTrick;
	public int pendingA;
	public int pendingB;
	public int pendingC;
	public int fightRoundA;
	public int fightRoundB;
	public int fightRoundC;
	public String hintA = "";
	public String hintB = "";
	public String hintC = "";
	public String hintD = "";
	public String hintE = "";
	public int countA;
	public int countB;
	public int countC;
	public int tokenA;
	public int tokenB;
	public int tokenC;
	public int tokenD;
	public int tokenE;
	public int tokenF;
	public int rescueCount;
	public int rescueLimit;
	public int rescueSaved;
	public int toolFlag;
	public int cardCol;
	public String lastAction = "";
	public String lastActionArg = "";
	public String lastMain = "";
	public String lastSub = "";
	public String lastTag = "";
	public String[] handNames = RESPONSE_CARDS;
	public String[] deckNames = TURN_CARDS;
	public String[] suitNames = SUITS;
	public boolean refreshPending;

	// Lists; every one exists before the first reader runs
	public ArrayList<String> actionLog = new ArrayList<String>();
	public ArrayList<String> logLines = new ArrayList<String>();
	public ArrayList<Integer> logCodes = new ArrayList<Integer>();
	public ArrayList<Integer> logCards = new ArrayList<Integer>();
	public ArrayList<Integer> logSeats = new ArrayList<Integer>();
	public ArrayList<Integer> cardLog = new ArrayList<Integer>();
	public ArrayList<Integer> valueLog = new ArrayList<Integer>();
	public ArrayList<Integer> flagLog = new ArrayList<Integer>();
	public ArrayList displayQueue = new ArrayList();
	public ArrayList effectQueue = new ArrayList();
	public ArrayList pendingPrompts = new ArrayList();
	public ArrayList<Integer> candidates = new ArrayList<Integer>();
	public ArrayList<Integer> candidateOwners = new ArrayList<Integer>();
	public ArrayList<Integer> tableCards = new ArrayList<Integer>();
	public ArrayList<Integer> tableCardOwners = new ArrayList<Integer>();
	public ArrayList<Integer> revealedCards = new ArrayList<Integer>();
	public ArrayList<Integer> takenCards = new ArrayList<Integer>();
	public ArrayList<Integer> pickPool = new ArrayList<Integer>();
	public ArrayList<Integer> pickTaken = new ArrayList<Integer>();
	public ArrayList<Integer> pickPool2 = new ArrayList<Integer>();
	public ArrayList<Integer> pickTaken2 = new ArrayList<Integer>();
	public ArrayList<Integer> reservedCards = new ArrayList<Integer>();
	public ArrayList<Integer> generalIds = new ArrayList<Integer>();
	public ArrayList<Integer> pendingCards = new ArrayList<Integer>();
	public ArrayList pendingTargets = new ArrayList();
	public ArrayList<Integer> selectedCards = new ArrayList<Integer>();
	public ArrayList selectedTargets = new ArrayList();
	public ArrayList<Integer> pickedIds = new ArrayList<Integer>();
	public ArrayList discardIds = new ArrayList();
	public ArrayList discardPile = new ArrayList();
	public ArrayList judgeQueue = new ArrayList();
	public ArrayList selectedA = new ArrayList();
	public ArrayList selectedB = new ArrayList();
	public ArrayList<Integer> yongsiCards = new ArrayList<Integer>();
	public ArrayList<Integer> stargazeCards = new ArrayList<Integer>();
	public ArrayList<Integer> selectedRoles = new ArrayList<Integer>();
	/** Read as roles[seat].name next to the seat-indexed selectedRoles, so it is the seat array. */
	public Player[] roles = players;
	public ArrayList<Integer> gridCards = new ArrayList<Integer>();
	public ArrayList<Integer> reportHeroes = new ArrayList<Integer>();

	// Board and input state kept on the table
	public int turnState;
	public int attackPhase;
	public boolean active;
	public boolean inputLocked;
	public boolean errorOccurred;
	public boolean drawFailed;
	public boolean capturing;
	public boolean overlayShown;
	public int outcome;
	public int lastHero;
	public int firstWins;
	public int firstLosses;
	public int secondWins;
	public int secondLosses;
	public int thirdWins;
	public int thirdLosses;
	public int defeatedGroups;
	public boolean vipEnabled;
	public int altCount;
	public int mainCount;
	public boolean useAltCount;
	public int giftCount;
	public boolean showHandCounts;
	public int markerTurns;
	public String bannerImageKey = "";
	public String lastCardName = "";
	public int actionMode;
	public int cardChoiceCount;
	public int diMengCount;
	public int haoShiCount;
	public int liHunCount;
	public int yingHunCount;
	public int askedCount;
	public int askedIndex;
	public int pendingAction;
	public int killTarget;
	public int selectStep;
	public int selectCount;
	public int selectTarget;
	public String[] slotLabels = TURN_CARDS;
	public int pickStep;
	public String[] actionLabels = DRAGON_SOUL_CARDS;
	public String[] compactLabels = RESPONSE_CARDS;
	public String[] fullLabels = TRICK_CARDS;

	/** Every 点将 offer, kept while candidates shows one kingdom group of it. */
	private final ArrayList<Integer> groupSource = new ArrayList<Integer>();
	private final ArrayList<Integer> groupSourceOwners = new ArrayList<Integer>();

	/**
	 * Shows the 点将 offers of one kingdom group (1 魏, 2 蜀, 3 吴, 4 群) in candidates and
	 * candidateOwners. A list that mixes kingdoms, or holds a hero the kept offer lacks, is a fresh
	 * offer and is kept whole first; otherwise it is an earlier group and the kept offer is used.
	 */
	public void loadGeneralGroup(int group) {
		if (groupSource.isEmpty() || mixesKingdoms() || !groupSource.containsAll(candidates)) {
			groupSource.clear();
			groupSourceOwners.clear();
			groupSource.addAll(candidates);
			groupSourceOwners.addAll(candidateOwners);
		}
		String kingdom = group >= 1 && group <= 4 ? GROUP_KINGDOMS[group] : "";
		candidates.clear();
		candidateOwners.clear();
		for (int i = 0; i < groupSource.size(); i++) {
			int hero = groupSource.get(i).intValue();
			if (kingdom == "" || GameData.heroes2[hero].kingdom.equals(kingdom)) {
				candidates.add(Integer.valueOf(hero));
				candidateOwners.add(i < groupSourceOwners.size() ? groupSourceOwners.get(i) : Integer.valueOf(0));
			}
		}
	}

	/** 点将 opens on the given group. */
	public void startSelection(int group) {
		loadGeneralGroup(group);
	}

	private boolean mixesKingdoms() {
		String first = null;
		for (int i = 0; i < candidates.size(); i++) {
			String kingdom = GameData.heroes2[candidates.get(i).intValue()].kingdom;
			if (first == null)
				first = kingdom;
			else if (!first.equals(kingdom))
				return true;
		}
		return false;
	}
}
