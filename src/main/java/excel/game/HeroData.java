package excel.game;

/**
 * A general: the rows of GameData.heroes2, indexed by hero number 1..107 (107 is the DIY general).
 */
public class HeroData {

	/** The row's own number (id, level and code all hold it). */
	public int id;
	public int level;
	public int code;
	public String name = "";
	public String heroName = "";
	/** 魏, 蜀, 吴, 群 or 神. */
	public String kingdom = "";
	public String faction = "";
	/** 男 or 女. */
	public String gender = "";
	/** Starting health. */
	public int baseHp;
	/** Skill ids into GameData.skills; 0 = none. */
	public int skill1;
	public int skill2;
	public int skill3;
	public int skill4;
	public int skill5;
	public int sixthSkill;
	/** The pack that must be switched on for the general to play. */
	public String pack = "";
	/** Image file name under <storage>/ExcelSGS/drawable/. */
	public String portrait = "";
	/** Set for each game by GameFlow. */
	public boolean available;
	/** Dealt only to seat 1. */
	public boolean locked;
	/** God generals and the mode-90 leader: gated separately. */
	public boolean special;
	/** Seat holding or reserving this general; 0 = free. */
	public int seat;
	public int tally;
	public int stage;
	/** Merit value: the general's health. */
	public int power;
	public int groupId;
	public int baseCost;
	/** Rank of the general that killed this one last. */
	public int killedBy;
}
