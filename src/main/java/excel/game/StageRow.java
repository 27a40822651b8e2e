package excel.game;

/**
 * A stage of the campaign (mode 88): the rows of GameData.stages, 1..30.
 */
public class StageRow {

	public String label = "";
	public int number;
	public String winRule = "";
	public String loseRule = "";
	/** "" when the stage has none. */
	public String specialRule = "";
	/** "2V3": seats 1 and 2 against 4 to 6; otherwise seats 1, 2 and 8 against 3 to 7. */
	public String layout = "";
	/** General names; "？" lets the seat draw a random soldier or choose a deputy. */
	public String seat1Hero = "";
	public String seat2Hero = "";
	public String seat3Hero = "";
	public String seat4Hero = "";
	public String seat5Hero = "";
	public String seat6Hero = "";
	public String seat7Hero = "";
	public String seat8Hero = "";
	/** Names shown when the stage is chosen; "" = empty. */
	public String leader = "";
	public String ally1 = "";
	public String ally2 = "";
	public String ally3 = "";
	public String enemy1 = "";
	public String enemy2 = "";
	public String enemy3 = "";
	public String enemy4 = "";
	public String enemy5 = "";
}
