package excel.game;

import java.util.ArrayList;

/**
 * One choice and its result: the cards used, the targets picked and the labels that say why.
 * Planners fill it, the card and skill code reads it, and reset() empties it for the next use.
 */
public final class Action {

	// Cards: slots are hand or zone positions, cardIds the card ids, in the same order.
	public ArrayList<Integer> slots = new ArrayList<Integer>();
	public ArrayList<Integer> cardIds = new ArrayList<Integer>();
	public ArrayList<Integer> options = new ArrayList<Integer>();
	public ArrayList<Integer> extraCards = new ArrayList<Integer>();
	public ArrayList<Integer> pickedCards = new ArrayList<Integer>();
	public ArrayList<Integer> pickable = new ArrayList<Integer>();
	public int cardId;
	public int cardIndex;

	// Targets and their seats
	public Player target;
	public int targetSeat;
	public Player secondTarget;
	public int secondSeat;
	public Player thirdTarget;
	public int thirdSeat;
	public Player fourthTarget;
	public int fourthSeat;
	public Player primaryTarget;
	public Player secondaryTarget;
	public Player tertiaryTarget;
	public Player quaternaryTarget;
	/** The acting player (setUser). */
	public Player player;
	public Player origin;
	public Player defender;

	// Names and labels
	/** The skill through which the card is played or answered. */
	public String skillName = "";
	/** The cause of damage or of an effect (闪电, 杀, 火杀 …). */
	public String reason = "";
	public String trickName = "";
	public String weaponName = "";
	public String cardName = "";
	public String label = "";
	/** The card name asked for. */
	public String skill = "";
	public String tag = "";
	public String defaultName = "";
	public String mode = "";
	public String note = "";
	public String skillLabel = "";
	public String extra = "";
	public String usedLabel = "";
	public String comboLabel = "";
	public String avoidHint = "";
	public String responseHint = "";
	public String color = "";

	// Numbers
	/** Target-zone slot code (22, 26, 27, 29, 32). */
	public int actionCode;
	/** 业炎 damage on the first, second and third target. */
	public int damage1;
	public int damage2;
	public int damage3;
	public int kind;
	/** The int mode GameFlow sets before 极略; the String mode above is a different value. */
	public int modeCode;
	public int count;
	public int amount;
	public int option;
	public int cap;
	public int minimum;
	public int weight;
	public int chanceHit;
	public int chanceTotal;

	// Flags
	/** Judgement result. */
	public boolean success;
	public boolean forced;
	public boolean optional;
	public boolean quiet;
	public boolean restricted;
	public boolean negated;
	public boolean forward;
	public boolean boosted;
	public boolean armorBlocked;
	public boolean shieldBlocked;
	public boolean otherBlocked;

	/** Empties every list and puts every other member back to its starting value. */
	public void reset() {
		slots.clear();
		cardIds.clear();
		options.clear();
		extraCards.clear();
		pickedCards.clear();
		pickable.clear();
		cardId = 0;
		cardIndex = 0;
		target = null;
		targetSeat = 0;
		secondTarget = null;
		secondSeat = 0;
		thirdTarget = null;
		thirdSeat = 0;
		fourthTarget = null;
		fourthSeat = 0;
		primaryTarget = null;
		secondaryTarget = null;
		tertiaryTarget = null;
		quaternaryTarget = null;
		player = null;
		origin = null;
		defender = null;
		skillName = "";
		reason = "";
		trickName = "";
		weaponName = "";
		cardName = "";
		label = "";
		skill = "";
		tag = "";
		defaultName = "";
		mode = "";
		note = "";
		skillLabel = "";
		extra = "";
		usedLabel = "";
		comboLabel = "";
		avoidHint = "";
		responseHint = "";
		color = "";
		actionCode = 0;
		damage1 = 0;
		damage2 = 0;
		damage3 = 0;
		kind = 0;
		modeCode = 0;
		count = 0;
		amount = 0;
		option = 0;
		cap = 0;
		minimum = 0;
		weight = 0;
		chanceHit = 0;
		chanceTotal = 0;
		success = false;
		forced = false;
		optional = false;
		quiet = false;
		restricted = false;
		negated = false;
		forward = false;
		boosted = false;
		armorBlocked = false;
		shieldBlocked = false;
		otherBlocked = false;
	}

	/** Replaces the slot list with a copy of the given one. */
	public void setSlots(ArrayList list) {
		slots.clear();
		for (int i = 0; i < list.size(); i++)
			slots.add((Integer) list.get(i));
	}

	/** Replaces the card list with a copy of the given one. */
	public void setCards(ArrayList list) {
		cardIds.clear();
		for (int i = 0; i < list.size(); i++)
			cardIds.add((Integer) list.get(i));
	}

	/** Records the acting player, so every handler can read it from the Action. */
	public void setUser(Player user) {
		player = user;
	}

	/** The hint of what the defender must avoid: the skill the card is played through. */
	public void evaluateAvoid(Player attacker) {
		avoidHint = skillName;
	}
}
