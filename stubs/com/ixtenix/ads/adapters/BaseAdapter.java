/* Stand-in for the ixtenix ads library's adapter base: one ad provider (the partner id) for one ad
   type. The library fills its GridParams from the grid, sets it up, and the adapter reports its
   load, show, click and close events back through the onAd... methods. */
package com.ixtenix.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixtenix.ads.interfaces.O7AdCallbacks;
import com.ixtenix.ads.interfaces.O7AdInfo;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;

public abstract class BaseAdapter<T extends BaseAdapter.GridParams> {
    private static final String TAG = "O7Ads";

    /** The provider's grid entry: the library fills the public String fields by key name. */
    public abstract static class GridParams {
        protected abstract String getParams();
    }

    private final String partnerId;
    private final O7AdType adType;
    private T gridParams;
    private Activity activity;
    private O7AdCallbacks callbacks;

    public BaseAdapter(Context context, String partnerId, O7AdType adType) {
        this.partnerId = partnerId;
        this.adType = adType;
    }

    public T getGridParams() {
        if (gridParams == null) {
            gridParams = newGridParams();
        }
        return gridParams;
    }

    protected abstract T newGridParams();

    public abstract void fetch(Activity activity);

    public abstract void show(Activity activity);

    public abstract String getPlacementId();

    /** Called by the library once the grid params are filled. */
    public void setup(Activity activity) {
        this.activity = activity;
        Log.d(TAG, partnerId + " " + adType + " set up: " + getGridParams().getParams());
    }

    public String getName() {
        return partnerId;
    }

    public String getAdProviderBEIdentifier() {
        return partnerId;
    }

    public O7AdType getAdType() {
        return adType;
    }

    /** The library's ad type that uses this adapter receives its events here. */
    public void setCallbacks(O7AdCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    protected void onAdLoadSuccess() {
        callbacks.onAdLoadSuccess(new O7AdInfo(adType, this));
    }

    protected void onAdLoadFailed(O7LoadStatus status) {
        Log.d(TAG, partnerId + " " + adType + " load failed: " + status);
        callbacks.onAdLoadFail(adType);
    }

    protected void onAdShowSuccess() {
        callbacks.onAdShowSuccess(new O7AdInfo(adType, this));
    }

    protected void onAdShowFail() {
        callbacks.onAdShowFail(adType);
    }

    protected void onAdClicked() {
        callbacks.onAdClicked(new O7AdInfo(adType, this));
    }

    protected void onAdClosed(boolean isReward) {
        callbacks.onAdClosed(new O7AdInfo(adType, this), isReward);
    }
}
