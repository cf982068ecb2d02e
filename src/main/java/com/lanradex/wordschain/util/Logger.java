/*
 * Sends error, exception and info messages to Android's log under one tag, so all of the app's
 * output can be filtered together.
 */
package com.lanradex.wordschain.util;

import android.util.Log;

public final class Logger {

    private static final String LOGTAG = "WordsChain";

    public static void logError(String message) {
        Log.e(LOGTAG, message);
    }

    public static void logException(Throwable e, String message) {
        Log.e(LOGTAG, message, e);
    }

    public static void logInfo(String message) {
        Log.i(LOGTAG, message);
    }
}
