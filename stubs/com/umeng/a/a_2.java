package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's event call (the SDK itself is not part of this build):
 * {@code a(context, tag)} records that the event named tag happened. Here the event is only
 * written to the log; nothing is sent anywhere.
 */
public final class a_2
{
	public static void a(Context context, String tag)
	{
		Log.i("analytics", "event " + tag);
	}
}
