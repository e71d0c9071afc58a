package com.ixtenix.talkingfriends.ad;

import android.content.Context;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.funnetworks.util.Log;

import java.util.Set;

/**
 * An ad network provider that ChinaAdApplication picks by dimension key. The application sets
 * which ad types it wants, then the provider registers one adapter per wanted type.
 */
public abstract class BaseProvider {
    private static final String TAG = "LIBADS_" + BaseProvider.class.getName();

    protected boolean hasBanner;
    protected boolean hasInterstitial;
    protected boolean hasVideo;

    /**
     * Must be called before register, which reads the flags.
     */
    public void setAdType(boolean banner, boolean interstitial, boolean video) {
        hasBanner = banner;
        hasInterstitial = interstitial;
        hasVideo = video;
    }

    /**
     * Adds this provider's adapters to the ads library and returns the library's whole set.
     */
    public abstract Set<BaseAdapter> register(Context context);

    /**
     * Called on terminate, trim memory and low memory. The registered adapters release their ads
     * through the activity lifecycle, so this only logs.
     */
    public void exit(Context context) {
        Log.i(TAG, getClass().getSimpleName() + " exit");
    }
}
