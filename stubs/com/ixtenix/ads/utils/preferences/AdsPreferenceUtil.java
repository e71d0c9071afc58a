/* Stand-in for the ixtenix ads library's debug preferences: flags and provider names kept in its
   own SharedPreferences file (a debug screen writes them; unset reads false / null). */
package com.ixtenix.ads.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreferenceUtil {
    private static final String PREFS = "o7ads_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The manually selected provider for a waterfall key, or null. */
    public static String readAdsWaterfallPreference(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean isAdsPreferenceChecked(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean isIgnoreAdsTimeoutsEnabled(Context context) {
        return isAdsPreferenceChecked(context, "ignoreAdsTimeouts");
    }
}
