package com.ixtenix.engine.ads;

import android.app.Activity;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.ad.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * What the ad code asks of the app: ad events go to the engine as messages, and back presses go
 * to the listeners ads register while they show.
 */
public class EngineAdManagerCallback implements AdManager.AdManagerCallback {

    private static final String TAG = "EngineAdManagerCallback";

    /**
     * The position the engine shows its floater at (EngineAdManager.showFloater).
     */
    private static final String FLOATER_POSITION = "o7_ad_pos_idle_anims";

    private final EngineHelper main;
    private final EngineAdManager adManager;
    private final List<AdManager.OnBackPressedListener> backListeners = new ArrayList<AdManager.OnBackPressedListener>();

    public EngineAdManagerCallback(EngineHelper main, EngineAdManager adManager) {
        this.main = main;
        this.adManager = adManager;
    }

    @Override
    public Activity getActivity() {
        return main;
    }

    @Override
    public boolean isInDebugMode() {
        return AppConfig.DEVEL;
    }

    @Override
    public void interstitialLoaded() {
        EngineHelper.sendMessage("_InterstitialLoaded", "");
    }

    @Override
    public void interstitialShown() {
        EngineHelper.sendMessage("_InterstitialShown", "");
    }

    @Override
    public void clipLoaded() {
        EngineHelper.sendMessage("_ClipLoaded", "");
    }

    /**
     * Message body example: {"provider":"baiduclips","points":1}.
     */
    @Override
    public void gotClipPoints(String provider, int points) {
        try {
            EngineHelper.sendMessage("_GotClipPoints",
                    new JSONObject().put("provider", provider).put("points", points).toString());
        } catch (JSONException e) {
            Logger.error(TAG, "Cannot report clip points: " + e.getMessage());
        }
    }

    public void houseAdClicked() {
        EngineHelper.sendMessage("_HouseAdClicked", "");
    }

    @Override
    public void softPause() {
        EngineHelper.sendMessage("_SoftPause", "");
    }

    @Override
    public void softResume() {
        EngineHelper.sendMessage("_SoftResume", "");
    }

    /**
     * True when the purchase manager handled quitting with its own ad or dialog.
     */
    public boolean quitWithCustomAd() {
        return main.getPurchaseManager().quitWithCustomAd();
    }

    public boolean canShowPremium() {
        return adManager.isAdsEnabled();
    }

    /**
     * A premium ad is the floater when its keywords hold the engine's floater position.
     */
    public boolean isFloater(Set<String> keywords) {
        return positionInKeywords(FLOATER_POSITION, keywords);
    }

    public boolean positionInKeywords(String position, Set<String> keywords) {
        return keywords != null && keywords.contains(position);
    }

    public boolean ignoreInterstitialLoadInterval() {
        return false;
    }

    /**
     * Replaces every listener with this one.
     */
    public void setOnBackPressedListener(AdManager.OnBackPressedListener listener) {
        backListeners.clear();
        backListeners.add(listener);
    }

    @Override
    public void addOnBackPressedListener(AdManager.OnBackPressedListener listener) {
        backListeners.add(listener);
    }

    @Override
    public void removeOnBackPressedListener(AdManager.OnBackPressedListener listener) {
        backListeners.remove(listener);
    }

    /**
     * Asks the listeners, the last added first; true when one handled the press.
     */
    public boolean onBackPressed() {
        // Over a copy: a listener may remove itself while handling the press.
        List<AdManager.OnBackPressedListener> copy = new ArrayList<AdManager.OnBackPressedListener>(backListeners);
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (copy.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
