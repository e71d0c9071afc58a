/*
 * Wraps a Yumi rewarded video as a FullpageAdapter and learns whether it loaded by polling, not
 * from a prepared callback. setup creates the YumiMedia. fetch starts a background thread that
 * posts the load request to the UI thread and then checks isMediaPrepared once a second, for up to
 * 30 checks. Main-activity pause and resume events from the EventBus set loadFlag, which the
 * polling thread reads so it can give up early, and destroy destroys the media. setup must run
 * before fetch or show, because both call media directly.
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
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiRewardAdapter extends FullpageAdapter<YumiRewardAdapter.GridParams> implements IYumiMediaListener, EventListener{
    private final String TAG = "LIBADS_" + YumiRewardAdapter.class.getName();
    private Context context;
    private String storeName;
    private EventBus eventBus;
    private YumiMedia media;
    private boolean shouldReward;
    /**
     * At most one load thread runs at a time; loadMedia replaces this reference only after the
     * previous thread has ended.
     */
    private Thread loadThread;
    /**
     * Built on the first fetch and reused by every later load thread, so it keeps the activity
     * passed to that first fetch.
     */
    private Runnable loadRunnable;
    /**
     * Pausing clears this flag and resuming sets it. When it is false, the polling loop stops
     * with a load failure. It is volatile because the event thread writes it and the load thread
     * reads it.
     */
    private volatile boolean loadFlag = true;

    public static class GridParams extends BaseAdapter.GridParams implements NonObfuscatable {
        public String placement;
        public String rewardedId;

        @Override
        protected String getParams() {
            return "placement=" + placement;
        }
    }

    public YumiRewardAdapter(Context context, String partnerId, O7AdType adtype) {
        super(context, partnerId, adtype);
        this.context = context;
        this.storeName = partnerId;
        eventBus = EventBus.getInstance();
        // Resume and pause toggle loadFlag. Destroy destroys media.
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        Log.d(TAG, "construct Yumi reward video adapter");
    }

    @Override
    public void setup(final Activity activity) {
        super.setup(activity);
        Log.i(TAG, "init Yumi Media AD, id: " + getMediaId());
        media = new YumiMedia(activity, getMediaId());
        media.setChannelID(storeName);
        media.setVersionName(Util.getVersionName(activity .getApplicationContext()));
        media.setMediaEventListner(this);
        Log.d(TAG, "Setup Reward AD adapter");
    }

    @Override
    public void fetch(final Activity activity) {
        Log.d(TAG, "Start fetch Yumi Reward");
        loadMedia(activity);
    }

    @Override
    public void show(final Activity activity) {
        Log.d(TAG, "Let's show media AD if prepared");
        // Shows only when Yumi reports the media as prepared; otherwise the call does nothing.
        if(media.isMediaPrepared()){
            Log.d(TAG, "Show media AD");
            media.showMedia();
        }
    }

    @Override
    public String getPlacementId() {
        return getGridParams().placement;
    }

    public String getMediaId() {
        return getGridParams().rewardedId;
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public void onEvent(int event, Object param) {
        switch (event) {
            case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
                if(media != null)
                    media.onDestory();
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
                loadFlag = false;
                break;
            case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
                loadFlag = true;
                break;
        }
    }

    /**
     * Returns at once. The result arrives later from the load thread through adLoadSuccess or
     * adLoadFailed.
     */
    private void loadMedia(final Activity activity) {
        if(loadRunnable == null) {
            loadRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the media is already prepared, success is reported without sending a new
                    // request.
                    if (!media.isMediaPrepared()) {
                        // The request is posted to the UI thread, while the loop below keeps
                        // polling on this background thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "Yumi media start request media");
                                media.requestYumiMedia();
                            }
                        });
                        // count runs from 0 to 29, and each pass checks first and then sleeps 1000
                        // ms. A load that never becomes prepared therefore fails after 30 checks,
                        // about 30 seconds.
                        int count = 0;
                        do {
                            if(media.isMediaPrepared() || !loadFlag) {
                                Log.d(TAG, "Yumi meida break load loop, flag: " + loadFlag);
                                // Being prepared is tested before the flag, so media that finished
                                // loading just as the activity paused still counts as loaded.
                                if (media.isMediaPrepared()) {
                                    adLoadSuccess();
                                    return;
                                }
                                adLoadFailed();
                                return;
                            }
                            Log.v(TAG, "Yumi media sleeping for 1 second wait for load, " + count);
                            try {
                                Thread.sleep(1000);
                            } catch(Exception e) {
                                Log.e(TAG, "Yumi Media media Thread sleep Exception " + e);
                                adLoadFailed();
                            }
                            count++;
                        } while(count != 30);

                        Log.d(TAG, "Yumi Media wait already for 30 seconds, load fail");
                        adLoadFailed();
                    } else {
                        adLoadSuccess();
                    }
                }
            };
        }
        if(loadThread == null) {
            loadThread = new Thread(loadRunnable);
            loadThread.start();
        } else {
            // A new thread starts only when the old one is no longer alive. A fetch that arrives
            // while a load is in progress starts nothing, and that load's result answers it.
            if(loadThread.getState() != Thread.State.RUNNABLE && !loadThread.isAlive()) {
                Log.d(TAG , "Yumi media AD load thread run again, fetching new media");
                loadThread = new Thread(loadRunnable);
                loadThread.start();
            } else {
                Log.d(TAG, "Yumi media AD load thread still alive, will not fetch new");
            }
        }
    }

    /**
     * This helper and adLoadSuccess are called only from the load thread, so the base class load
     * hooks run off the UI thread.
     */
    private void adLoadFailed() {
        Log.i(TAG,"Yumi Reward SDK onAdLoadFailed");
        super.onAdLoadFailed(O7LoadStatus.OTHER);
    }

    private void adShowFail() {
        Log.i(TAG,"Yumi Reward onAdShowFail");
        super.onAdShowFail();
    }

    private void adLoadSuccess() {
        Log.i(TAG, "Yumi Reward SDK onAdReady");
        super.onAdLoadSuccess();
    }

    @Override
    public void onMediaExposure() {
        Log.i(TAG, "Yumi Reward onAdShow");
        super.onAdShowSuccess();
    }

    @Override
    public void onMediaClicked() {
        Log.i(TAG,"Yumi Reward SDK onAdClick");
        super.onAdClicked();
    }

    @Override
    public void onMediaClosed() {
        Log.i(TAG,"Yumi Reward SDK onAdClose, will reward ");
        // Passes true to onAdClosed, where the banner and interstitial pass false.
        // onMediaIncentived forwards nothing, so this close is the only event here that carries
        // true.
        super.onAdClosed(true);
    }

    @Override
    public void onMediaIncentived() {
        Log.i(TAG,"Yumi Reward SDK onMediaIncentived, this callback is useless anyway ");
    }

}
