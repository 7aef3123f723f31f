/*
 * Static helpers over Android SharedPreferences, each opening the named preferences file in
 * private mode on every call, so a read must use the same file name, key and type as the matching
 * write. Writes go through apply(), which updates the in-memory copy at once and saves to disk in
 * the background; reads return the given default when the key is absent.
 */
package vip.earnjoy.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static String getString(Context ctx, String prefsName, String key, String defaultValue) {
        final SharedPreferences pref = getPrefs(ctx, prefsName);
        return pref.getString(key, defaultValue);
    }

    public static void putString(Context ctx, String prefsName, String key, String value) {
        getPrefs(ctx, prefsName).edit().putString(key, value).apply();
    }

    public static SharedPreferences getPrefs(Context ctx, String prefsName) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context ctx, String prefsName, String key, boolean value) {
        getPrefs(ctx, prefsName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context ctx, String prefsName, String key, boolean defaultValue) {
        return getPrefs(ctx, prefsName).getBoolean(key, defaultValue);
    }

    public static void putLong(Context ctx, String prefsName, String key, long value) {
        getPrefs(ctx, prefsName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context ctx, String prefsName, String key, long defaultValue) {
        return getPrefs(ctx, prefsName).getLong(key, defaultValue);
    }

}
