package excel.pay;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the pay plug-in's answers for PayResultChecker (no relation to the game's state): a text
 * of key=value items joined by a separator.
 */
final class GameState
{
	private GameState()
	{
	}

	/**
	 * The items of str, split at split, as a JSON object: each key up to the item's first '=', the
	 * rest as its value (quotes and braces kept). Items without '=' are left out.
	 */
	static JSONObject parse(String str, String split) throws JSONException
	{
		JSONObject object = new JSONObject();
		for (String item : str.split(Pattern.quote(split)))
		{
			int index = item.indexOf('=');
			if (index < 0)
				continue;
			object.put(item.substring(0, index), item.substring(index + 1));
		}
		return object;
	}
}
