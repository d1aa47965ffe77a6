/*
 * Static helpers for boolean flags in the default shared preferences file, which is a different
 * file from the APP_PROPERTY one SqlHelper reads.
 */
package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept in the application's default shared preferences.
 */
public final class AppPrefs {
    private AppPrefs() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until it is done; its result
        // is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
