package excel.pay;

import android.util.Base64;

/**
 * Base64 for Rsa: keys and signatures travel as Base64 text.
 */
final class Base64Util
{
	private Base64Util()
	{
	}

	public static byte[] decode(String text)
	{
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
