/* Stand-in for the legacy ads debug UI (legacy ad path only): no debug settings are set, and the
 * debug buttons are three plain buttons over the activity's content. */
package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixtenix.talkingfriends.ad.AdManager;

public class AdsDebugUiUtils {
    private static final String BUTTONS_TAG = "adsDebugButtons";

    public static boolean isIgnoreAdsTimeoutsEnabled() {
        return false;
    }

    public static boolean isDisableHardCodedAdIdsEnabled(AdManager.AdManagerCallback callback) {
        return false;
    }

    /** Adds the buttons once (on the UI thread); later calls find them already there. */
    public static void showDebugBtns(View.OnClickListener interstitialListener,
            View.OnClickListener settingsListener, View.OnClickListener videoListener, AdManager.AdManagerCallback callback) {
        Activity activity = callback.getActivity();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content.findViewWithTag(BUTTONS_TAG) != null) {
            return;
        }
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setTag(BUTTONS_TAG);
        String[] labels = {"Interstitial", "Settings", "Video"};
        View.OnClickListener[] listeners = {interstitialListener, settingsListener, videoListener};
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(activity);
            button.setText(labels[i]);
            button.setOnClickListener(listeners[i]);
            buttons.addView(button);
        }
        content.addView(buttons, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
