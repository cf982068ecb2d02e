package com.lanradex.wordschain.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Both keys read back as an empty string until they are set.
 */
public class PrefUtils {

    public static String getServerUrl(Context context) {
        return getPrefs(context).getString("serverURL", "");
    }

    public static void setServerUrl(Context context, String serverUrl) {
        // apply() saves asynchronously, so the call returns before the value is on disk.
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

    /**
     * Each setter gets a fresh editor, so nothing is shared between writes.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }
}
