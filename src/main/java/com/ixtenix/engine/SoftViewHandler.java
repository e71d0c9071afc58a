package com.ixtenix.engine;

import android.app.Activity;
import android.view.View;

import com.ixtenix.funnetworks.o7interstitial.O7InterstitialManager;

/**
 * Opens the soft views (full-screen views the app shows over the game). The O7 interstitial is
 * the only one this app has.
 */
public class SoftViewHandler {

    private final O7InterstitialManager interstitialManager;

    public SoftViewHandler(Activity activity) {
        interstitialManager = new O7InterstitialManager(activity);
    }

    public O7InterstitialManager getInterstitialManager() {
        return interstitialManager;
    }

    /**
     * Opens the loaded O7 interstitial (the engine asks with -7) and returns its view, or null
     * when none is loaded.
     */
    public View checkAndOpenSoftView(int softViewId) {
        return interstitialManager.openLoadedInterstitial();
    }
}
