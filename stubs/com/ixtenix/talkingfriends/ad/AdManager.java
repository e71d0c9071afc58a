/* Stand-in for the legacy ad mediation's banner manager (used only when the grid forces the legacy
 * path): it shows a plain placeholder banner in the activity's active ad container and takes its
 * provider names from the grid's ad section. */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.tracker.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    private static final String TAG = "AdManager";
    private static final int BANNER_HEIGHT_DP = 50;

    public interface OnBackPressedListener {
        /** True when the press was handled. */
        boolean onBackPressed();
    }

    public interface AdManagerCallback {
        Activity getActivity();

        boolean isInDebugMode();

        void interstitialLoaded();

        void interstitialShown();

        void clipLoaded();

        void gotClipPoints(String provider, int points);

        void softPause();

        void softResume();

        void addOnBackPressedListener(OnBackPressedListener l);

        void removeOnBackPressedListener(OnBackPressedListener l);
    }

    /** Banner providers of the grid, filled by setupAdProviders. */
    public static String[] availableProviders = new String[0];

    /** The latest AdManager's callback, for the stand-ins made without one (ClipManager). */
    private static AdManagerCallback lastCallback;

    private AdManagerCallback callback;
    private final int activeAdViewId;
    private View banner;

    public AdManager(AdManagerCallback callback, int activeAdViewId, int inactiveAdViewId) {
        this.callback = callback;
        lastCallback = callback;
        this.activeAdViewId = activeAdViewId;
    }

    public static AdManagerCallback getCallback() {
        return lastCallback;
    }

    /**
     * The "provider" names of one list ("banner", "interstitial" or "rewarded") of the grid's ad
     * section; empty when there is no grid or list.
     */
    public static String[] gridProviders(String list) {
        List<String> names = new ArrayList<String>();
        String ad = GridManager.getAdJsonString();
        try {
            JSONArray entries = ad == null ? null : new JSONObject(ad).optJSONArray(list);
            for (int i = 0; entries != null && i < entries.length(); i++) {
                names.add(entries.getJSONObject(i).getString("provider"));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Bad ad grid: " + e);
        }
        return names.toArray(new String[0]);
    }

    public static void setAdTrackingDisabled(boolean disabled) {
        Log.d(TAG, "ad tracking disabled: " + disabled);
    }

    /** The stand-in puts no limit of its own on full-page ads. */
    public boolean canShowFullPageAd() {
        return true;
    }

    public int getAdHeightPX() {
        float density = callback.getActivity().getResources().getDisplayMetrics().density;
        return (int) (BANNER_HEIGHT_DP * density + 0.5f);
    }

    /** Takes the banner and interstitial provider names from the grid. */
    public void setupAdProviders() {
        availableProviders = gridProviders("banner");
        Interstitial.availableProviders = gridProviders("interstitial");
        Log.d(TAG, "banner providers: " + availableProviders.length);
    }

    /** Puts the placeholder banner into the active ad container. Runs on the UI thread. */
    public void showAds() {
        Activity activity = callback.getActivity();
        if (banner == null) {
            banner = new View(activity);
            banner.setBackgroundColor(Color.GRAY);
        }
        if (banner.getParent() == null) {
            ViewGroup container = (ViewGroup) activity.findViewById(activeAdViewId);
            container.addView(banner,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAdHeightPX()));
        }
        Log.d(TAG, "banner shown");
    }

    public void hideAds() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        Log.d(TAG, "banner hidden");
    }

    public void forceLoadNewAd() {
        Log.d(TAG, "new banner requested");
    }

    public void onResume() {
        Log.d(TAG, "resumed");
    }

    public void onPause() {
        Log.d(TAG, "paused");
    }

    public void setUnityAdManagerCallback(AdManagerCallback callback) {
        this.callback = callback;
        lastCallback = callback;
    }

    public void setEventTracker(EventTracker eventTracker) {
        Log.d(TAG, "event tracker set: " + (eventTracker != null));
    }

    public void registerAdLabelListener(AdInterfaces.AdLabelListener listener) {
        // The placeholder banner has no ad label, so its height never changes.
        Log.d(TAG, "ad label listener registered");
    }

    public void setMarketSpecificGridString(String marketSpecificGridString) {
        Log.d(TAG, "market grid string: " + marketSpecificGridString);
    }
}
