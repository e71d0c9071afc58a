/* Stand-in for the legacy ads automatic-testing hooks (legacy ad path only): it only logs the
 * provider the engine selects. */
package com.ixtenix.talkingfriends.tests;

import android.util.Log;

public class AutomaticTesting {
    private static final String TAG = "AutomaticTesting";

    public static void setSelectedBannerProvider(String provider) {
        Log.d(TAG, "selected banner provider: " + provider);
    }

    public static void setSelectedInterstitialProvider(String provider) {
        Log.d(TAG, "selected interstitial provider: " + provider);
    }

    public static void setSelectedVideoProvider(String provider) {
        Log.d(TAG, "selected video provider: " + provider);
    }
}
