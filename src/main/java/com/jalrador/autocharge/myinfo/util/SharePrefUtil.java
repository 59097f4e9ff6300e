package com.jalrador.autocharge.myinfo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts (token, userId, mobile) in the app's shared preferences.
 */
public class SharePrefUtil {

	private static final String PREF_NAME = "config";

	/**
	 * Each call looks the "config" file up again. Android returns the same instance for the same
	 * name.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** A null value removes the key. */
	public static void saveString(Context context, String key, String value) {
		// commit() blocks until the value is written to disk.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}
}
