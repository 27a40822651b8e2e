package excel.game;

/**
 * A kind of card: the rows of GameData.cards, 1..49, one per distinct card name.
 */
public class CatalogRow {

	public String name = "";
	public String type = "";
	public String description = "";
	/** Icon file name under <storage>/ExcelSGS/drawable/. */
	public String kind = "";
}
