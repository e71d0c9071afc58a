/* Stand-in for the ixtenix ads library's banner ad type: it loads a banner from its set-up adapters
   in grid order and puts the loaded adapter's view into the app's banner container. */
package com.ixtenix.ads.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BannerAdapter;
import com.ixtenix.ads.adapters.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class O7BannerAd {
    private List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
    private List<String> manualProviders;
    private O7AdCallbacks callback;
    private Activity activity;
    private FrameLayout container;
    private List<BaseAdapter> waterfall = new ArrayList<BaseAdapter>();
    private int index;
    /** The adapter loading or holding the banner; null when none is. */
    private BaseAdapter current;
    private boolean loaded, shown;

    public void setCallback(O7AdCallbacks callback) {
        this.callback = callback;
    }

    /** Null clears the selection, so all set-up adapters are used again. */
    public void setManuallySelectedProviders(List<String> providers) {
        manualProviders = providers;
    }

    /** Takes the adapters set up from the grid; a banner loaded before this setup is dropped. */
    public void setAdapters(List<BaseAdapter> setUp) {
        adapters = setUp;
        current = null;
        loaded = false;
        for (BaseAdapter adapter : setUp) {
            adapter.setCallbacks(fromAdapters);
        }
    }

    /** Shows the loaded banner in the container, or fetches one and shows it once loaded. */
    public void show(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        shown = true;
        if (loaded) {
            attach();
        } else if (current == null) {
            waterfall = O7Ads.select(adapters, manualProviders);
            index = -1;
            fetchNext();
        }
    }

    public void hide() {
        shown = false;
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchNext() {
        index++;
        current = index < waterfall.size() ? waterfall.get(index) : null;
        O7Ads.logEvent(current != null ? "fetch" : "load-fail", O7AdType.BANNER, current);
        if (current != null) {
            current.fetch(activity);
        } else {
            callback.onAdLoadFail(O7AdType.BANNER);
        }
    }

    private void attach() {
        View view = ((BannerAdapter) current).getView();
        if (view.getParent() != container) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view);
        }
        container.setVisibility(View.VISIBLE);
        current.show(activity);
    }

    private final O7AdCallbacks fromAdapters = new O7AdCallbacks() {
        @Override
        public void onAdLoadSuccess(O7AdInfo adInfo) {
            O7Ads.logEvent("load-success", O7AdType.BANNER, adInfo.getAdapter());
            current = adInfo.getAdapter();
            loaded = true;
            if (shown) {
                attach();
            }
            callback.onAdLoadSuccess(adInfo);
        }

        @Override
        public void onAdLoadFail(O7AdType type) {
            fetchNext();
        }

        @Override
        public void onAdShowSuccess(O7AdInfo adInfo) {
            O7Ads.logEvent("show-success", O7AdType.BANNER, adInfo.getAdapter());
            callback.onAdShowSuccess(adInfo);
        }

        @Override
        public void onAdShowFail(O7AdType type) {
            O7Ads.logEvent("show-fail", O7AdType.BANNER, current);
            callback.onAdShowFail(type);
        }

        @Override
        public void onAdClosed(O7AdInfo adInfo, boolean isReward) {
            O7Ads.logEvent("closed", O7AdType.BANNER, adInfo.getAdapter());
            callback.onAdClosed(adInfo, isReward);
        }

        @Override
        public void onAdClicked(O7AdInfo adInfo) {
            O7Ads.logEvent("clicked", O7AdType.BANNER, adInfo.getAdapter());
            callback.onAdClicked(adInfo);
        }
    };
}
