/*
 * Static wrapper over one private preferences file for reading and writing boolean and string
 * values. init must run first, because every accessor uses the stored preferences.
 */
package com.telromex.hsb.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置，由 Application 在启动时初始化
 */
public class SharedPreferencesHelper {
	private static final String PREFERENCES_NAME = "hsb_preferences";
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
