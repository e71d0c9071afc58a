/* Stand-in for the Yumi ads SDK's interstitial: a request with a slot id prepares the ad, one
   without fails; showing a prepared ad reports it seen and then closed. Reports come on the main
   thread. */
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yumi.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.yumi.android.sdk.ads.publish.listener.IYumiInterstititalListener;

public class YumiInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String slotId;
    private String channelId, versionName;
    private IYumiInterstititalListener listener;
    private boolean prepared;

    public YumiInterstitial(Activity activity, String slotId, boolean autoReload) {
        this.slotId = slotId;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setInterstitialEventListener(IYumiInterstititalListener listener) {
        this.listener = listener;
    }

    public void requestYumiInterstitial() {
        main.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onInterstitialPreparedFailed(LayerErrorCode.ERROR_INVALID);
            } else {
                prepared = true;
                listener.onInterstitialPrepared();
            }
        });
    }

    /** Does nothing unless an ad is prepared; the shown ad is used up. */
    public void showInterstitial(boolean force) {
        if (!prepared) {
            return;
        }
        prepared = false;
        main.post(() -> {
            listener.onInterstitialExposure();
            listener.onInterstitialClosed();
        });
    }

    /** Drops pending reports and the prepared ad. */
    public void onDestory() {
        main.removeCallbacksAndMessages(null);
        prepared = false;
    }
}
