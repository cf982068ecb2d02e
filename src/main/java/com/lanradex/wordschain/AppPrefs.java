/*
 * Reads and writes the app's settings as key-value pairs, through an instance bound to one Context
 * for any key and through static helpers fixed to the server URL and chain last-update keys.
 * Missing strings come back as an empty string and missing booleans as false, so callers test for
 * emptiness rather than null. Every write goes through apply(), which updates the in-memory values
 * at once and saves to disk in the background.
 */
package com.lanradex.wordschain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, all on the default shared preferences. Both server keys read back as an
 * empty string until they are set.
 */
public class AppPrefs {

    /**
     * Held only to look up the default preferences on each call; nothing is cached here.
     */
    private final Context context;

    public AppPrefs(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        return getPrefs(context).getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public void put(String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putString(String key, String value) {
        getEditor(context).putString(key, value).apply();
    }

    public static String getServerUrl(Context context) {
        return getPrefs(context).getString("serverURL", "");
    }

    public static void setServerUrl(Context context, String serverUrl) {
        getEditor(context).putString("serverURL", serverUrl).apply();
    }

    public static String getChainsLastUpdate(Context context) {
        return getPrefs(context).getString("chainslastupdate", "");
    }

    public static void setChainsLastUpdate(Context context, String chainsLastUpdate) {
        getEditor(context).putString("chainslastupdate", chainsLastUpdate).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }
}
