/*
 * Reads strings from the app's default shared preferences through a context that init must store
 * first; App.onCreate calls init.
 */
package com.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The stored value, or "" where the key is unset. */
	public static String getString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, "");
	}
}
