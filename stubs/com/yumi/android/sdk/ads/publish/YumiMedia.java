/* Stand-in for the Yumi ads SDK's rewarded video (media): a request with a slot id prepares a
   video (on the main thread), which the app polls with isMediaPrepared; showing it reports it
   seen, rewarded and closed, on the main thread. */
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiMedia {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String slotId;
    private String channelId, versionName;
    private IYumiMediaListener listener;
    private volatile boolean prepared;

    public YumiMedia(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        this.listener = listener;
    }

    /** Without a slot id nothing gets prepared. */
    public void requestYumiMedia() {
        main.post(() -> prepared = slotId != null && !slotId.isEmpty());
    }

    public boolean isMediaPrepared() {
        return prepared;
    }

    /** Does nothing unless a video is prepared; the shown video is used up. */
    public void showMedia() {
        if (!prepared) {
            return;
        }
        prepared = false;
        main.post(() -> {
            listener.onMediaExposure();
            listener.onMediaIncentived();
            listener.onMediaClosed();
        });
    }

    /** Drops pending reports and the prepared video. */
    public void onDestory() {
        main.removeCallbacksAndMessages(null);
        prepared = false;
    }
}
