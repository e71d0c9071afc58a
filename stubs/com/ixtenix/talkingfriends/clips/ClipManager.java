/* Stand-in for the legacy rewarded video clip manager (legacy ad path only): a load is ready at
 * once, a show gives the default clip points through AdManager's callback; no clip is played. */
package com.ixtenix.talkingfriends.clips;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtenix.talkingfriends.ad.AdManager;

public class ClipManager {
    private static final String TAG = "ClipManager";

    private static String[] availableProviders = new String[0];

    private volatile boolean loaded;
    private boolean checkForZeroPoints = true;
    private int defaultClipPoints;

    public static String[] getAvailableProviders() {
        return availableProviders;
    }

    /** Takes the rewarded providers from the grid. */
    public void setup() {
        availableProviders = AdManager.gridProviders("rewarded");
        Log.d(TAG, "clip providers: " + availableProviders.length);
    }

    /** Loads at once; the load is reported on the main thread. */
    public void loadClip() {
        loaded = true;
        post(new Runnable() {
            @Override
            public void run() {
                AdManager.getCallback().clipLoaded();
            }
        });
    }

    /**
     * Called on a worker thread. Uses up the loaded clip and reports its points on the main thread.
     * False when no clip is loaded, or when zero points are checked and a clip would give none.
     */
    public boolean showClip() {
        if (!loaded || (checkForZeroPoints && defaultClipPoints == 0)) {
            return false;
        }
        loaded = false;
        final String provider = availableProviders.length > 0 ? availableProviders[0] : "";
        final int points = defaultClipPoints;
        post(new Runnable() {
            @Override
            public void run() {
                AdManager.getCallback().gotClipPoints(provider, points);
            }
        });
        return true;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void shouldCheckForZeroPoints(boolean check) {
        checkForZeroPoints = check;
    }

    public void setDefaultClipPoints(int points) {
        defaultClipPoints = points;
    }

    /** Points one clip gives. */
    public int getClipAmount() {
        return defaultClipPoints;
    }

    /** The stand-in's clips give points (gold coins) only. */
    public boolean canOnlyGiveGC() {
        return true;
    }
}
