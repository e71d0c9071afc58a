/* Stand-in for the legacy ad mediation's interstitial (legacy ad path only): a fetch loads at
 * once and a show reports through the callback; no ad view is shown. */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Interstitial {
    private static final String TAG = "Interstitial";

    /** Interstitial providers of the grid, filled by AdManager.setupAdProviders. */
    static String[] availableProviders = new String[0];

    private final AdManager.AdManagerCallback callback;
    private volatile boolean loaded;

    public Interstitial(AdManager.AdManagerCallback callback) {
        this.callback = callback;
    }

    public static String[] getAvailableProviders() {
        return availableProviders;
    }

    /** Loads at once; the load is reported on the main thread. */
    public void fetchAd() {
        loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.interstitialLoaded();
            }
        });
    }

    /** Shows the loaded ad (used up by the show); false when none is loaded. */
    public boolean showAd() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        callback.softPause();
        callback.interstitialShown();
        callback.softResume();
        return true;
    }

    public void hideAd() {
        Log.d(TAG, "hide");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void setManuallySelectedProvider(String provider) {
        Log.d(TAG, "manually selected provider: " + provider);
    }
}
