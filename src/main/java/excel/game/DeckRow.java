package excel.game;

/**
 * A physical card of the deck: the rows of GameData.heroes, indexed by card id 1..166.
 */
public class DeckRow {

	public String name = "";
	/** 红桃, 方块, 黑桃 or 梅花. */
	public String suit = "";
	/** Point as text, "1" to "13". */
	public String rank = "";
	/** 基本牌, 锦囊牌, 武器, 防具, 攻击马 or 防御马. */
	public String type = "";
	/** 标准包, 军争包 or 蚂蚁包. */
	public String pack = "";
	public String description = "";
	/** Weapon reach; 0 for other cards. */
	public int range;
	/** 0 draw pile, -1 discarded, -2 shown for a pick, -9 set aside, 1..8 seat holding it. */
	public int owner;
	/** In the deck of this game (set by GameFlow.rebuildDeck). */
	public boolean enabled;
}
