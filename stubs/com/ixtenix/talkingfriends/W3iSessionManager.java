/* Stand-in for the legacy W3i offer wall's session manager (legacy ad path only): it only logs the
 * session's resume and pause. */
package com.ixtenix.talkingfriends;

import android.util.Log;

import com.ixtenix.talkingfriends.ad.AdManager;

public class W3iSessionManager {
    private static final String TAG = "W3iSessionManager";

    public W3iSessionManager(AdManager.AdManagerCallback callback) {
        Log.d(TAG, "created");
    }

    public void onResume() {
        Log.d(TAG, "session resumed");
    }

    public void onPause() {
        Log.d(TAG, "session paused");
    }
}
