/*
 * Adds Yumi banner, interstitial and rewarded adapters to the adapter set that O7Ads returns,
 * choosing them from the provider's inherited ad-type flags, and then registers the extended set
 * back with O7Ads.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.ad.adapter.YumiBannerAdapter;
import com.ixtenix.talkingfriends.ad.adapter.YumiInterstitialAdapter;
import com.ixtenix.talkingfriends.ad.adapter.YumiRewardAdapter;

import java.util.Set;

public class BaiduAdProvider extends BaseProvider {
    private final String TAG = "LIBADS_" + BaiduAdProvider.class.getName();

    @Override
    public Set<BaseAdapter> register(final Context context) {
        Log.i(TAG, "Baidu AD provider start register adapter");
        // The Yumi adapters go into this same set, which is then passed to registerProviders and
        // returned, so they are registered together with the entries it already held.
        Set<BaseAdapter> adapters = O7Ads.getAdapters(context);
        Log.i(TAG, "Baidu AD provider: "
                + " hasBanner: " + hasBanner
                + " hasInterstitial: " + hasInterstitial
                + " hasVideo:" + hasVideo);
        if (hasBanner) {
            YumiBannerAdapter yumiBanner = new YumiBannerAdapter(context, "baidu", O7AdType.BANNER);
            adapters.add(yumiBanner);
        }
        if (hasInterstitial) {
            YumiInterstitialAdapter yumiInterstitial = new YumiInterstitialAdapter(context, "baidu", O7AdType.INTERSTITIAL);
            adapters.add(yumiInterstitial);
        }
        if (hasVideo) {
            // The rewarded adapter gets partner id baiduclips while the other two get baidu; each
            // adapter passes this id to Yumi as its channel id.
            YumiRewardAdapter yumiReward = new YumiRewardAdapter(context, "baiduclips", O7AdType.REWARDED);
            adapters.add(yumiReward);
        }
        O7Ads.registerProviders(adapters);
        Log.i(TAG, "Baidu AD provider all adapters registered");
        return adapters;
    }
}
