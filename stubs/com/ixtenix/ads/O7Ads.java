/* Stand-in for the ixtenix ads library's entry point, a plain mediation: it keeps the registered
   adapters, sets up those the current grid's "ad" section names, and hands out one object per ad
   type (banners, interstitials, rewarded videos, floaters). */
package com.ixtenix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7BannerAd;
import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.ads.premiums.listeners.O7FloaterAd;
import com.ixtenix.ads.utils.AgeGateState;
import com.ixtenix.funnetworks.grid.GridManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class O7Ads {
    private static final String TAG = "O7Ads";

    private static final Set<BaseAdapter> adapters = new LinkedHashSet<BaseAdapter>();
    private static final O7BannerAd banners = new O7BannerAd();
    private static final O7FullpageAd interstitials = new O7FullpageAd(O7AdType.INTERSTITIAL);
    private static final O7FullpageAd rewardedVideos = new O7FullpageAd(O7AdType.REWARDED);
    private static final O7FloaterAd floaters = new O7FloaterAd();

    private static Activity activity;
    private static O7EventLogger eventLogger;
    private static AgeGateState ageGateState;
    private static int ageGateYear;
    private static boolean paused, adTrackingEnabled = true, debugMode, testMode;

    /** The one shared set of registered adapters: callers add to it, then register it. */
    public static Set<BaseAdapter> getAdapters(Context context) {
        return adapters;
    }

    public static void registerProviders(Set<BaseAdapter> providers) {
        adapters.addAll(providers);
        Log.d(TAG, "registered adapters: " + adapters.size());
    }

    public static void init(Activity activity, O7EventLogger eventLogger, String userId) {
        O7Ads.activity = activity;
        O7Ads.eventLogger = eventLogger;
        Log.d(TAG, "init, user " + userId);
    }

    public static O7BannerAd getBanners() {
        return banners;
    }

    public static O7FullpageAd getInterstitials() {
        return interstitials;
    }

    public static O7FullpageAd getRewardedVideos() {
        return rewardedVideos;
    }

    public static O7FloaterAd getFloaters() {
        return floaters;
    }

    public static void setAgeGateState(AgeGateState state, int year) {
        ageGateState = state;
        ageGateYear = year;
        Log.d(TAG, "age gate " + state + " " + year);
    }

    public static void onPause(Activity activity) {
        paused = true;
        Log.d(TAG, "paused");
    }

    public static void onResume(Activity activity) {
        paused = false;
        Log.d(TAG, "resumed");
    }

    public static void setAdTrackingEnabledStatus(boolean enabled) {
        adTrackingEnabled = enabled;
        Log.d(TAG, "ad tracking enabled: " + enabled);
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
        Log.d(TAG, "debug mode: " + enabled);
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
        Log.d(TAG, "test mode: " + enabled);
    }

    /**
     * Reads the current grid's "ad" section. For each entry of the banner, interstitial and
     * rewarded lists, the registered adapter of that type whose partner id is the entry's
     * "provider" gets its GridParams filled from the entry and is set up; each ad type then uses
     * those adapters in grid order. Does nothing while there is no grid.
     */
    public static void setupAdProviders(String item, boolean isZip) {
        String ad = GridManager.getAdJsonString();
        if (ad == null) {
            Log.d(TAG, "no grid ad section yet");
            return;
        }
        try {
            JSONObject json = new JSONObject(ad);
            banners.setAdapters(setup(json.optJSONArray("banner"), O7AdType.BANNER));
            interstitials.setAdapters(setup(json.optJSONArray("interstitial"), O7AdType.INTERSTITIAL));
            rewardedVideos.setAdapters(setup(json.optJSONArray("rewarded"), O7AdType.REWARDED));
        } catch (JSONException e) {
            Log.e(TAG, "bad grid ad section: " + e);
        }
    }

    private static List<BaseAdapter> setup(JSONArray entries, O7AdType type) throws JSONException {
        List<BaseAdapter> result = new ArrayList<BaseAdapter>();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            for (BaseAdapter adapter : adapters) {
                if (adapter.getAdType() == type && adapter.getName().equals(entry.optString("provider"))) {
                    Object params = adapter.getGridParams();
                    for (Field field : params.getClass().getFields()) {
                        if (field.getType() == String.class && entry.has(field.getName())) {
                            try {
                                field.set(params, entry.getString(field.getName()));
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                    adapter.setup(activity);
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    /** The adapters an ad type tries, in order: only the manually selected providers when set. */
    public static List<BaseAdapter> select(List<BaseAdapter> setUp, List<String> manualProviders) {
        if (manualProviders == null) {
            return setUp;
        }
        List<BaseAdapter> result = new ArrayList<BaseAdapter>();
        for (String provider : manualProviders) {
            for (BaseAdapter adapter : setUp) {
                if (adapter.getName().equals(provider)) {
                    result.add(adapter);
                }
            }
        }
        return result;
    }

    /** Logs an ad event, also through the app's event logger when one is set. */
    public static void logEvent(String event, O7AdType type, BaseAdapter adapter) {
        String provider = adapter == null ? null : adapter.getName();
        Log.d(TAG, event + " " + type + " " + provider);
        if (eventLogger != null) {
            eventLogger.logEvent("o7ads-" + event, "adType", String.valueOf(type), "provider", provider);
        }
    }
}
