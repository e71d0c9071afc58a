/* Stand-in for the legacy post-session ad ("postitial", legacy ad path only): it only logs its
 * setup and lifecycle. */
package com.ixtenix.talkingfriends.ad.postitial;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ixtenix.talkingfriends.ad.AdManager;

public class O7Postitial {
    private static final String TAG = "O7Postitial";

    /** When true, quitting sends the user to the home screen instead of ending the app. */
    public static boolean beAndroidCompliant = false;

    public static void setupCallback(AdManager.AdManagerCallback callback) {
        Log.d(TAG, "callback set");
    }

    public static void init(Application application) {
        Log.d(TAG, "init");
    }

    public static void setup(Activity activity) {
        Log.d(TAG, "setup");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }
}
