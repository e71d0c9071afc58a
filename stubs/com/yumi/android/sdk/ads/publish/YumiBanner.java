/* Stand-in for the Yumi ads SDK's banner: a request with a slot id puts a plain "AD" placeholder
   into the banner container and reports it prepared and seen, on the main thread; a request
   without a slot id reports a failure. */
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yumi.android.sdk.ads.publish.enumbean.AdSize;
import com.yumi.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.yumi.android.sdk.ads.publish.listener.IYumiBannerListener;

/**
 * The container, size and listener must be set before a posted request runs, or it throws
 * NullPointerException. Each request replaces the container's views with a full-width placeholder
 * of heightDp × density, rounded: 50 dp at density 2.0 gives 100 px.
 */
public class YumiBanner {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String slotId;
    private FrameLayout container;
    private AdSize size;
    private String channelId, versionName;
    private IYumiBannerListener listener;

    public YumiBanner(Activity activity, String slotId, boolean autoRefresh) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void setBannerContainer(FrameLayout container, AdSize size, boolean matchWindowWidth) {
        this.container = container;
        this.size = size;
    }

    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setBannerEventListener(IYumiBannerListener listener) {
        this.listener = listener;
    }

    public void requestYumiBanner() {
        main.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onBannerPreparedFailed(LayerErrorCode.ERROR_INVALID);
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            float density = activity.getResources().getDisplayMetrics().density;
            container.removeAllViews();
            container.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    Math.round(size.getHeightDp() * density)));
            listener.onBannerPrepared();
            listener.onBannerExposure();
        });
    }

    /** Drops pending reports and the placeholder. */
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        if (container != null) {
            container.removeAllViews();
        }
    }
}
