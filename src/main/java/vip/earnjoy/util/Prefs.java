/*
 * Thin wrappers over SharedPreferences. Each call looks up the named private preferences file, so
 * callers pass the file name and key every time instead of holding a handle.
 */
package vip.earnjoy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	public static SharedPreferences getPrefs(Context context, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String prefsName, String key, String value) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		// apply changes the in-memory values at once and writes to disk in the background. A
		// following get sees the new value, but a failed write is not reported.
		prefs.edit().putString(key, value).apply();
	}

	public static String getString(Context context, String prefsName, String key, String value) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		// The last argument is the default returned when the key is absent.
		return prefs.getString(key, value);
	}

	public static void putBoolean(Context context, String prefsName, String key, boolean value) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		prefs.edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String prefsName, String key, boolean value) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		return prefs.getBoolean(key, value);
	}

	public static void putLong(Context context, String prefsName, String key, long value) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		prefs.edit().putLong(key, value).apply();
	}

	public static long getLong(Context context, String prefsName, String key, long value) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		return prefs.getLong(key, value);
	}

	public static void remove(Context context, String prefsName, String key) {
		SharedPreferences prefs = getPrefs(context, prefsName);
		prefs.edit().remove(key).apply();
	}
}
