/*
 * Static helpers shared across the app: a global switch for ads, a bold font loaded from assets
 * once and cached for the life of the process, string lookup, and the UTC date format used for
 * invite expirations.
 */
package com.lanradex.wordschain.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ResourceUtils {

    /**
     * Read by NavigationActivity.onCreate, so it must be set before that runs to hide the banner.
     */
    public static boolean adsDisabled = false;
    private static Typeface boldTypeface;

    public static Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "TektonPro-Bold.otf");
        }
        return boldTypeface;
    }

    public static String getStringResource(int stringID, Context context) {
        Resources resource = context.getResources();
        return resource.getString(stringID);
    }

    public static DateFormat createDateFormat() {
        // The Z is a quoted literal that stands for UTC, so the format reads and writes UTC.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
