/*
 * Wraps a Yumi banner as a BannerAdapter. setup builds a FrameLayout and a YumiBanner that draws
 * into it, fetch asks Yumi for a banner, and Yumi's listener callbacks are passed on to the base
 * adapter's load, show, click and close hooks. The banner id and placement come from GridParams,
 * which the base class obtains through newGridParams. Until setup runs, banner and bannerContainer
 * are null, so fetch and getView do nothing. The shared EventBus delivers main-activity destroy,
 * which destroys the banner.
 */
package com.ixtenix.talkingfriends.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.ads.adapters.BannerAdapter;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7LoadStatus;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.yumi.android.sdk.ads.publish.YumiBanner;
import com.yumi.android.sdk.ads.publish.enumbean.AdSize;
import com.yumi.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.yumi.android.sdk.ads.publish.listener.IYumiBannerListener;

public class YumiBannerAdapter extends BannerAdapter<YumiBannerAdapter.GridParams> implements EventListener, IYumiBannerListener {
    private final String TAG = "LIBADS_" + YumiBannerAdapter.class.getName();
    private Context context;
    private String gridName;
    private FrameLayout bannerContainer;
    private EventBus eventBus;
    private YumiBanner banner;

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String bannerId;
        public String placement;

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

    public YumiBannerAdapter(Context context, String partnerId, O7AdType adtype) {
        super(context, partnerId, adtype);
        this.context = context;
        this.gridName = partnerId;
        eventBus = EventBus.getInstance();
        // MAIN_ACTIVITY_ON_DESTROY destroys the Yumi banner.
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        Log.d(TAG, "construct Yumi Banner adapter");
    }


    @Override
    public void onEvent(int event, Object param) {
        switch (event) {
            case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
                if(banner != null)
                    banner.onDestroy();
            break;
        }
    }

    @Override
    public View getView() {
        // Returns the container and not a view taken from Yumi, because the banner is drawn into
        // bannerContainer. It is null until setup has created both objects.
        View banerView = null;
        if(banner != null && bannerContainer != null) {
            Log.d(TAG, "Yumi Banner getView return banner's view");
            banerView = bannerContainer;
        }else{
            Log.d(TAG, "Yumi Banner getView return null");
        }
        return banerView;
    }

    @Override
    public void setup(final Activity activity) {
        super.setup(activity);
        Log.d(TAG, "Setup Yumi Banner AD provider");
        initYumiBanner(activity);
    }

    @Override
    public void fetch(final Activity activity) {
        Log.d(TAG, "Start fetch Yumi Banner");
        if(banner != null)
            banner.requestYumiBanner();
    }

    /**
     * Nothing is called on Yumi here; the banner becomes visible through the container that
     * getView returns.
     */
    @Override
    public void show(final Activity activity){
        Log.d(TAG, "Let's show Yumi Banner");
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    public String getBannerId() {
        return getGridParams().bannerId;
    }

    /**
     * The container fills its parent, and BANNER_SIZE_AUTO leaves the banner size to Yumi. The
     * channel id is the constructor's partner id, and this adapter is the listener, so the
     * callbacks below report on this banner.
     */
    private void initYumiBanner(Activity activity) {
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        banner = new YumiBanner(activity, getBannerId(), true);
        banner.setBannerContainer(bannerContainer, AdSize.BANNER_SIZE_AUTO,false);
        banner.setChannelID(gridName);
        banner.setVersionName(Util.getVersionName(activity.getApplicationContext()));
        banner.setBannerEventListener(this);
    }


    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onBannerPrepared() {
        Log.d(TAG, "Yumi Banner onAdReady");
        super.onAdLoadSuccess();
    }

    @Override
    public void onBannerPreparedFailed(LayerErrorCode errorCode) {
        // Every Yumi error code becomes O7LoadStatus.OTHER. The error message is only logged.
        Log.d(TAG, "Yumi Banner onAdFailed:errMsg=" + errorCode.getMsg());
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }

    @Override
    public void onBannerExposure() {
        Log.d(TAG, "Yumi Banner onAdShow");
        super.onAdShowSuccess();
    }

    @Override
    public void onBannerClicked() {
        Log.d(TAG, "Yumi Banner onAdClick");
        super.onAdClicked();
    }

    @Override
    public void onBannerClosed() {
        Log.d(TAG, "Yumi Banner onAdClose");
        // Passes false to onAdClosed, as the interstitial does; only the rewarded adapter passes
        // true.
        super.onAdClosed(false);
    }
}
