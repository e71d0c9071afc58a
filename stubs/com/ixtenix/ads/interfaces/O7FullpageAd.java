/* Stand-in for the ixtenix ads library's fullpage ad type (interstitials or rewarded videos): it
   tries its set-up adapters in grid order and reports their events to the callbacks set on it. */
package com.ixtenix.ads.interfaces;

import android.app.Activity;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class O7FullpageAd {
    private final O7AdType adType;
    private List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
    private List<String> manualProviders;
    private O7AdCallbacks callback;
    private O7SoftCallbacks softCallback;
    private Activity activity;
    private List<BaseAdapter> waterfall = new ArrayList<BaseAdapter>();
    private int index;
    private volatile BaseAdapter loaded;
    private BaseAdapter showing;

    public O7FullpageAd(O7AdType adType) {
        this.adType = adType;
    }

    public void setCallback(O7AdCallbacks callback) {
        this.callback = callback;
    }

    public void setSoftCallback(O7SoftCallbacks softCallback) {
        this.softCallback = softCallback;
    }

    /** Null clears the selection, so all set-up adapters are used again. */
    public void setManuallySelectedProviders(List<String> providers) {
        manualProviders = providers;
    }

    /** Takes the adapters set up from the grid; an ad loaded before this setup is dropped. */
    public void setAdapters(List<BaseAdapter> setUp) {
        adapters = setUp;
        loaded = null;
        for (BaseAdapter adapter : setUp) {
            adapter.setCallbacks(fromAdapters);
        }
    }

    /** Asks the adapters in turn until one loads; reports a load failure when none does. */
    public void fetch(Activity activity) {
        this.activity = activity;
        waterfall = O7Ads.select(adapters, manualProviders);
        index = -1;
        fetchNext();
    }

    private void fetchNext() {
        index++;
        if (index < waterfall.size()) {
            O7Ads.logEvent("fetch", adType, waterfall.get(index));
            waterfall.get(index).fetch(activity);
        } else {
            O7Ads.logEvent("load-fail", adType, null);
            callback.onAdLoadFail(adType);
        }
    }

    /** True after a load success until the ad is shown. */
    public boolean isLoaded() {
        return loaded != null;
    }

    /** Pauses the app (soft callback) and shows the loaded ad; a show failure when none is loaded. */
    public void show(Activity activity) {
        if (loaded == null) {
            O7Ads.logEvent("show-fail", adType, null);
            callback.onAdShowFail(adType);
            return;
        }
        showing = loaded;
        loaded = null;
        softCallback.softPause(new O7AdInfo(adType, showing));
        showing.show(activity);
    }

    private final O7AdCallbacks fromAdapters = new O7AdCallbacks() {
        @Override
        public void onAdLoadSuccess(O7AdInfo adInfo) {
            O7Ads.logEvent("load-success", adType, adInfo.getAdapter());
            loaded = adInfo.getAdapter();
            callback.onAdLoadSuccess(adInfo);
        }

        @Override
        public void onAdLoadFail(O7AdType type) {
            fetchNext();
        }

        @Override
        public void onAdShowSuccess(O7AdInfo adInfo) {
            O7Ads.logEvent("show-success", adType, adInfo.getAdapter());
            callback.onAdShowSuccess(adInfo);
        }

        @Override
        public void onAdShowFail(O7AdType type) {
            O7Ads.logEvent("show-fail", adType, showing);
            softCallback.softResume(new O7AdInfo(adType, showing));
            callback.onAdShowFail(adType);
        }

        @Override
        public void onAdClosed(O7AdInfo adInfo, boolean isReward) {
            O7Ads.logEvent(isReward ? "closed-rewarded" : "closed", adType, adInfo.getAdapter());
            softCallback.softResume(adInfo);
            callback.onAdClosed(adInfo, isReward);
        }

        @Override
        public void onAdClicked(O7AdInfo adInfo) {
            O7Ads.logEvent("clicked", adType, adInfo.getAdapter());
            callback.onAdClicked(adInfo);
        }
    };
}
