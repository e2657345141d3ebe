package com.obdabex.smartcooker.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdabex.smartcooker.activity.RCApplication;

/**
 * Static access to the app's one preferences file. Any Context (activity, fragment's activity or
 * the application) reaches the same file; a null Context falls back to the application, and
 * when that is missing too, reads give the default and writes are dropped. Writes use apply(), so
 * they may be called from worker threads.
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "smartcooker_preferences";

	private static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			context = RCApplication.getAppContext();
		}
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor edit(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs == null ? null : prefs.edit();
	}

	/** Returns null when the key is absent. */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences prefs = getPreferences(context);
		return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = edit(context);
		if (editor != null) {
			editor.putString(key, value).apply();
		}
	}

	/** Returns false when the key is absent. */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences prefs = getPreferences(context);
		return prefs != null && prefs.getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = edit(context);
		if (editor != null) {
			editor.putBoolean(key, value).apply();
		}
	}

	/** Returns -1 when the key is absent. */
	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences prefs = getPreferences(context);
		return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = edit(context);
		if (editor != null) {
			editor.putInt(key, value).apply();
		}
	}

	/** Returns 0 when the key is absent. */
	public static long getLong(Context context, String key) {
		SharedPreferences prefs = getPreferences(context);
		return prefs == null ? 0L : prefs.getLong(key, 0L);
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = edit(context);
		if (editor != null) {
			editor.putLong(key, value).apply();
		}
	}
}
