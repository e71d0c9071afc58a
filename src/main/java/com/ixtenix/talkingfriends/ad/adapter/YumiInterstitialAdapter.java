/*
 * Wraps a Yumi interstitial as a FullpageAdapter. setup creates the YumiInterstitial, fetch
 * requests an ad, show displays it, and Yumi's listener callbacks are passed on to the base
 * adapter's load, show, click and close hooks. The interstitial id and placement come from
 * GridParams, created through newGridParams. fetch does not depend on setup having run, because it
 * builds the interstitial itself when none exists. The shared EventBus delivers main-activity
 * destroy, which destroys the interstitial.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.adapters.FullpageAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.yumi.android.sdk.ads.publish.YumiInterstitial;
import com.yumi.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.yumi.android.sdk.ads.publish.listener.IYumiInterstititalListener;

public class YumiInterstitialAdapter extends FullpageAdapter<YumiInterstitialAdapter.GridParams> implements IYumiInterstititalListener, EventListener {
    private final String TAG = "LIBADS_" + YumiInterstitialAdapter.class.getName();

    private Activity activity;
    private Context context;
    /**
     * The constructor's partner id, sent to Yumi as the channel id.
     */
    private String storeName;
    private YumiInterstitial interstitial;
    private EventBus eventBus;

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String placement;
        public String interstitialId;

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

    public YumiInterstitialAdapter(Context context, String partnerId, O7AdType adtype) {
        super(context, partnerId, adtype);
        this.context = context;
        this.storeName = partnerId;
        eventBus = EventBus.getInstance();

        // MAIN_ACTIVITY_ON_DESTROY destroys the Yumi interstitial.
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        Log.d(TAG, "construct Yumi Interstitial AD adapter");
    }

    @Override
    public void onEvent(int event, Object param) {
        switch (event) {
            case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
                if(interstitial != null)
                    interstitial.onDestory();
                break;
        }
    }

    @Override
    public void setup(final Activity activity) {
        super.setup(activity);
        initInterstitial(activity);
        Log.d(TAG, "Setup Yumi Intertsitial AD provider");
    }

    @Override
    public void fetch(final Activity activity){
        if(interstitial != null) {
            Log.d(TAG, "Start fetch Yumi Intertstitial");
            interstitial.requestYumiInterstitial();
        }else{
            Log.w(TAG, "Trying to fetch Yumi Interstitial, but interstitial is null, re-init");
            // initInterstitial always assigns a new instance, so the recursive call takes the
            // request branch and recurses only once.
            initInterstitial(activity);
            fetch(activity);
        }
    }

    @Override
    public void show(final Activity activity) {
        Log.d(TAG, "Let's show Yumi Interstitial");
        // Does nothing when neither setup nor fetch has created the interstitial yet.
        if (interstitial != null) {
            interstitial.showInterstitial(false);
        }
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    public String getInterstitialId() {
        return getGridParams().interstitialId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    /**
     * Each call replaces the interstitial field with a fresh instance. That instance takes its id
     * from the grid params and uses this adapter as its listener, so the callbacks below report on
     * whichever instance was created last.
     */
    private void initInterstitial(final Activity activity) {
        Log.d(TAG, "Start init interstitial Yumi AD, placement Id: " + getInterstitialId());
        interstitial = new YumiInterstitial(activity, getInterstitialId(), true);
        interstitial.setChannelID(storeName);
        interstitial.setVersionName(Util.getVersionName(activity .getApplicationContext()));
        interstitial.setInterstitialEventListener(this);
    }

    @Override
    public void onInterstitialPrepared() {
        Log.d(TAG, "Yumi AD InterstitialPrepared ");
        super.onAdLoadSuccess();
    }

    @Override
    public void onInterstitialPreparedFailed(LayerErrorCode errorCode) {
        Log.d(TAG, "Yumi interstitial AD PreparesFailed : " + errorCode.getMsg());
        // Every Yumi error code becomes O7LoadStatus.OTHER. The error message is only logged.
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }

    @Override
    public void onInterstitialExposure() {
        Log.d(TAG, "Yumi AD InterstitialShowSuccess: " );
        super.onAdShowSuccess();
    }

    @Override
    public void onInterstitialClicked() {
        Log.d(TAG, "Yumi AD Interstitial  Click ");
        super.onAdClicked();
    }

    @Override
    public void onInterstitialClosed() {
        Log.d(TAG, "Yumi AD Interstitial  Close ");
        // Passes false to onAdClosed, as the banner does; only the rewarded adapter passes true.
        super.onAdClosed(false);
    }
}
