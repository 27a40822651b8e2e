package excel.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import excel.ui.GameSettingsView;

/**
 * The static tables of the game, each indexed from 1 (row 0 is an empty row):
 * heroes = the deck (card id 1..166), heroes2 = the generals (1..107, 107 is the DIY general),
 * cards = the card kinds (1..49), skills = the skills (1..184), stages = the stages of mode 88
 * (1..30). The rows come from the tab-separated files beside this class. Every text is interned,
 * because the game compares names with ==.
 */
public final class GameData {

	public static DeckRow[] heroes = new DeckRow[167];
	public static HeroData[] heroes2 = new HeroData[108];
	public static CatalogRow[] cards = new CatalogRow[50];
	public static CardInfo[] skills = new CardInfo[185];
	public static StageRow[] stages = new StageRow[31];

	/** Experience needed for each level; the level is one less than the first entry not reached. */
	public static int[] levelExperience = new int[101];
	/** Point thresholds of the titles in cardNames (文) and cardKeys (武). */
	public static int[] cardCounts = new int[51];
	public static String[] cardNames = { "白身", "书童", "书佐", "小吏", "斗食", "佐史", "亭长", "啬夫", "三老", "游徼",
			"乡佐", "门下书佐", "主簿", "功曹", "县尉", "县丞", "县长", "县令", "郡丞", "长史", "别驾", "治中", "从事", "议郎",
			"郎中", "侍郎", "中郎", "谒者", "给事中", "黄门侍郎", "散骑常侍", "侍中", "尚书郎", "尚书", "尚书仆射", "尚书令",
			"太守", "刺史", "州牧", "少府", "大鸿胪", "宗正", "大司农", "廷尉", "太常", "光禄勋", "御史大夫", "司空", "司徒",
			"丞相" };
	public static String[] cardKeys = { "新兵", "士卒", "伍长", "什长", "队率", "屯长", "曲长", "军候", "假司马", "军司马",
			"别部司马", "门下督", "牙门将", "裨将军", "偏将军", "都尉", "骑都尉", "奉车都尉", "校尉", "步兵校尉", "越骑校尉",
			"长水校尉", "屯骑校尉", "射声校尉", "典军校尉", "中郎将", "虎贲中郎将", "五官中郎将", "讨逆将军", "破虏将军",
			"荡寇将军", "折冲将军", "扬武将军", "建威将军", "奋威将军", "安国将军", "镇军将军", "前将军", "后将军", "左将军",
			"右将军", "卫将军", "车骑将军", "骠骑将军", "大将军", "大都督", "大司马", "太尉", "太傅", "相国" };

	/** Banner images by key; drawn only when present. */
	public static HashMap<String, Bitmap> skillImages = new HashMap<String, Bitmap>();

	/** Set by load() once the tables and the DIY general are ready; the splash waits for it. */
	public static volatile boolean initialized;
	/** A complete DIY general stands in row 107. */
	public static boolean loaded;

	private static Context context;
	private static String basePath;
	private static final Random random = new Random();

	static {
		for (int i = 0; i < heroes.length; i++)
			heroes[i] = new DeckRow();
		for (int i = 0; i < heroes2.length; i++)
			heroes2[i] = new HeroData();
		for (int i = 0; i < cards.length; i++)
			cards[i] = new CatalogRow();
		for (int i = 0; i < skills.length; i++)
			skills[i] = new CardInfo();
		for (int i = 0; i < stages.length; i++)
			stages[i] = new StageRow();
		for (int i = 0; i < levelExperience.length; i++)
			levelExperience[i] = 25 * i * (i + 1);
		for (int i = 0; i < cardCounts.length; i++)
			cardCounts[i] = 5 * i * (i + 1);
		try {
			readTables();
		} catch (IOException e) {
			throw new IllegalStateException("game data", e);
		}
	}

	private GameData() {
	}

	/**
	 * Called once by the activity at start: keeps the context (for the DIY settings) and the
	 * storage root (for the sound files), builds the DIY general and marks the data ready.
	 */
	public static void load(Context ctx, String storagePath) {
		context = ctx;
		basePath = storagePath;
		setupPlayer();
		initialized = true;
	}

	private static void readTables() throws IOException {
		for (String[] f : readFile("cards.tsv")) {
			CatalogRow row = cards[Integer.parseInt(f[0])];
			row.name = f[1].intern();
			row.type = f[2].intern();
			row.kind = f[3].intern();
			row.description = f[4].intern();
		}
		for (String[] f : readFile("deck.tsv")) {
			DeckRow row = heroes[Integer.parseInt(f[0])];
			row.name = f[1].intern();
			row.suit = f[2].intern();
			row.rank = f[3].intern();
			row.type = f[4].intern();
			row.range = Integer.parseInt(f[5]);
			row.pack = f[6].intern();
			for (int k = 1; k < cards.length; k++)
				if (cards[k].name == row.name)
					row.description = cards[k].description;
		}
		for (String[] f : readFile("skills.tsv")) {
			CardInfo row = skills[Integer.parseInt(f[0])];
			row.id = Integer.parseInt(f[0]);
			row.name = f[1].intern();
			row.category = Integer.parseInt(f[2]);
			row.phase = Integer.parseInt(f[3]);
			row.slotType = Integer.parseInt(f[4]);
			row.description = f[5].intern();
		}
		for (String[] f : readFile("generals.tsv")) {
			int i = Integer.parseInt(f[0]);
			HeroData row = heroes2[i];
			row.id = i;
			row.level = i;
			row.code = i;
			row.groupId = i;
			row.name = f[1].intern();
			row.heroName = row.name;
			row.kingdom = f[2].intern();
			row.faction = row.kingdom;
			row.gender = f[3].intern();
			row.baseHp = Integer.parseInt(f[4]);
			row.power = row.baseHp;
			row.skill1 = Integer.parseInt(f[5]);
			row.skill2 = Integer.parseInt(f[6]);
			row.skill3 = Integer.parseInt(f[7]);
			row.skill4 = Integer.parseInt(f[8]);
			row.skill5 = Integer.parseInt(f[9]);
			row.pack = f[10].intern();
			row.special = f[11].equals("1");
			row.portrait = f[12].intern();
		}
		for (String[] f : readFile("stages.tsv")) {
			StageRow row = stages[Integer.parseInt(f[0])];
			row.number = Integer.parseInt(f[0]);
			row.label = f[1].intern();
			row.winRule = f[2].intern();
			row.loseRule = f[3].intern();
			row.specialRule = f[4].intern();
			row.layout = f[5].intern();
			row.seat1Hero = f[6].intern();
			row.seat2Hero = f[7].intern();
			row.seat3Hero = f[8].intern();
			row.seat4Hero = f[9].intern();
			row.seat5Hero = f[10].intern();
			row.seat6Hero = f[11].intern();
			row.seat7Hero = f[12].intern();
			row.seat8Hero = f[13].intern();
			row.leader = f[14].intern();
			row.ally1 = f[15].intern();
			row.ally2 = f[16].intern();
			row.ally3 = f[17].intern();
			row.enemy1 = f[18].intern();
			row.enemy2 = f[19].intern();
			row.enemy3 = f[20].intern();
			row.enemy4 = f[21].intern();
			row.enemy5 = f[22].intern();
		}
	}

	/** The rows of one data file, split at tabs; '#' lines and blank lines are skipped. */
	private static ArrayList<String[]> readFile(String name) throws IOException {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		InputStream in = GameData.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("missing " + name);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				rows.add(line.split("\t", -1));
			}
		} finally {
			reader.close();
		}
		return rows;
	}

	/**
	 * Rebuilds general 107 from the saved DIY settings (name, gender, kingdom, health and up to
	 * three skills by name). loaded tells whether a DIY general with a name and a skill exists.
	 */
	public static void setupPlayer() {
		if (context == null)
			return;
		SharedPreferences prefs = context.getSharedPreferences("ExcelSGS.Setting", 0);
		HeroData hero = heroes2[107];
		String name = prefs.getString("DIYNAME", "").trim();
		int[] ids = new int[3];
		int count = 0;
		String[] keys = { "DIYJINENG1", "DIYJINENG2", "DIYJINENG3" };
		for (int k = 0; k < keys.length; k++) {
			int id = GameSettingsView.findGeneralIndex(prefs.getString(keys[k], "").trim());
			if (id > 0)
				ids[count++] = id;
		}
		loaded = name.length() > 0 && count > 0;
		if (!loaded)
			return;
		hero.name = name.intern();
		hero.heroName = hero.name;
		hero.gender = prefs.getString("DIYSEX", "男").trim().intern();
		hero.kingdom = prefs.getString("DIYSHILI", "群").trim().intern();
		hero.faction = hero.kingdom;
		hero.baseHp = prefs.getInt("DIYTILI_INT", 4);
		hero.power = hero.baseHp;
		hero.skill1 = ids[0];
		hero.skill2 = ids[1];
		hero.skill3 = ids[2];
		hero.skill4 = 0;
		hero.skill5 = 0;
	}

	/** Plays one of the voice files of a skill: <name>1.ogg, <name>2.ogg …, else <name>.ogg. */
	public static void playRandomSound(String name, float left, float right) {
		playFile(pickVariant(name), left, right);
	}

	/** Plays the death line of general heroIndex: <key>_zhenwang.ogg, key from its j<key>.png. */
	public static void playRandomSound(int heroIndex, float left, float right) {
		if (heroIndex <= 0 || heroIndex >= heroes2.length)
			return;
		String key = heroes2[heroIndex].portrait;
		if (key.startsWith("j"))
			key = key.substring(1);
		if (key.endsWith(".png"))
			key = key.substring(0, key.length() - 4);
		playFile(pickVariant(key + "_zhenwang"), left, right);
	}

	/** Plays the sound of a card or action in a male (0) or female (1) voice: <name>_nan/_nv.ogg. */
	public static void playSkillSound(int gender, String name, float left, float right) {
		String file = name + (gender == 1 ? "_nv.ogg" : "_nan.ogg");
		if (!soundFile(file).exists())
			file = name + ".ogg";
		playFile(file, left, right);
	}

	private static File soundFile(String file) {
		return new File(basePath + "/ExcelSGS/raw/" + file);
	}

	private static String pickVariant(String base) {
		ArrayList<String> found = new ArrayList<String>();
		for (int i = 1; i <= 4; i++) {
			if (soundFile(base + i + ".ogg").exists())
				found.add(base + i + ".ogg");
		}
		if (found.size() == 0)
			return base + ".ogg";
		return found.get(random.nextInt(found.size()));
	}

	private static void playFile(String file, float left, float right) {
		if (basePath == null)
			return;
		File f = soundFile(file);
		if (!f.exists())
			return;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(f.getPath());
			player.setVolume(left, right);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			player.release();
		}
	}
}
