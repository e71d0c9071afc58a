/* Stand-in for the ixtenix ads library's floater (premium) ads: a floater is available when the
   current grid's "floater" list has an entry; load, show and hide report through the callbacks
   it was given. */
package com.ixtenix.ads.premiums.listeners;

import android.content.SharedPreferences;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.interfaces.O7SoftCallbacks;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.talkingfriends.ad.AdInterfaces;
import com.ixtenix.talkingfriends.ad.premium.Premium;
import com.ixtenix.talkingfriends.ad.premium.PremiumHiddenCallback;
import com.ixtenix.talkingfriends.ad.premium.PremiumLoadFailedCallback;
import com.ixtenix.talkingfriends.ad.premium.PremiumShownCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class O7FloaterAd {
    private PremiumHiddenCallback hiddenCallback;
    private PremiumShownCallback shownCallback;
    private PremiumLoadFailedCallback loadFailedCallback;
    private AdInterfaces.FloaterListener floaterListener;
    private SharedPreferences appSharedPreferences;
    private O7SoftCallbacks softCallback;
    private O7FloaterCallback floaterCallback;
    private boolean loaded, shown;

    public void setAdHiddenCallback(PremiumHiddenCallback callback) {
        hiddenCallback = callback;
    }

    public void setAdShownCallback(PremiumShownCallback callback) {
        shownCallback = callback;
    }

    public void setLoadFailedCallback(PremiumLoadFailedCallback callback) {
        loadFailedCallback = callback;
    }

    public void setFloaterListener(AdInterfaces.FloaterListener listener) {
        floaterListener = listener;
    }

    public void setAppSharedPreferences(SharedPreferences preferences) {
        appSharedPreferences = preferences;
    }

    public void setSoftCallback(O7SoftCallbacks callback) {
        softCallback = callback;
    }

    public void setFloaterCallback(O7FloaterCallback callback) {
        floaterCallback = callback;
    }

    /** Loaded (and stays loaded) when the grid lists a floater; otherwise the load fails. */
    public void loadAd(Premium.AdLoadedListener listener) {
        String ad = GridManager.getAdJsonString();
        JSONArray floaters = null;
        try {
            floaters = ad == null ? null : new JSONObject(ad).optJSONArray("floater");
        } catch (JSONException e) {
            // a broken section lists no floater
        }
        loaded = floaters != null && floaters.length() > 0;
        O7Ads.logEvent(loaded ? "floater-load-success" : "floater-load-fail", null, null);
        if (loaded) {
            listener.adLoaded();
        } else {
            loadFailedCallback.premiumLoadFailed();
        }
    }

    public boolean showAd(String position) {
        return showAd(position, null);
    }

    /** Shows the loaded floater at the position when the app allows floaters now. */
    public boolean showAd(String position, Premium.Listener listener) {
        if (!loaded || !floaterCallback.canShowFloaters()) {
            return false;
        }
        shown = true;
        O7Ads.logEvent("floater-shown", null, null);
        shownCallback.premiumAdShown(position);
        floaterListener.floaterShown();
        return true;
    }

    public void hideAd(boolean force) {
        if (shown) {
            shown = false;
            O7Ads.logEvent("floater-hidden", null, null);
            hiddenCallback.premiumAdHidden();
            floaterListener.floaterHidden();
        }
    }
}
