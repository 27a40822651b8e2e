package excel.game;

/**
 * A skill record. GameData.skills holds one per skill id (1..184); a Player's fifteen skill slots,
 * its two lord-skill slots and its weapon-skill slot are records of the same kind, filled from the
 * table. An id of 0 means an empty slot.
 */
public class CardInfo {

	/** Skill id into GameData.skills; 0 = empty. */
	public int id;
	/**
	 * Skill name; slots are looked up by it (with ==). An empty slot's name is an empty text that
	 * is not the "" literal, so a lookup by a blanked skill name ("") finds no empty slot.
	 */
	public String name = EMPTY_NAME;
	/** The name of no skill and no card: empty, but not the "" literal. */
	static final String EMPTY_NAME = new String("");
	public String description = "";
	public int trigger;
	public int icon;
	/** 0 passive, 1 limited, 2 used by a tap, 3 lord skill, 4 awakening. */
	public int category;
	/** For 化身: 1 = used on the own turn only, 2 = on other turns only, 0 = both. */
	public int phase;
	/** 1 = placed ahead of the other skills in the slots. */
	public int slotType;
	/** Per-game counter, 0 on load. */
	public int level;
	/** Uses this turn. */
	public int useCount;
	public boolean triggered;
	public boolean awakened;
	/** UI state: 0 idle, 1 usable, 2 selected. */
	public int state;
	public boolean hidden;

	/** Empties the record. */
	public void reset() {
		id = 0;
		name = EMPTY_NAME;
		description = "";
		trigger = 0;
		icon = 0;
		category = 0;
		phase = 0;
		slotType = 0;
		level = 0;
		useCount = 0;
		triggered = false;
		awakened = false;
		state = 0;
		hidden = false;
	}
}
