/* Stand-in for the legacy offer wall SDK (legacy ad path only): it only logs. */
package com.ixtenix.talkingfriends.offers;

import android.app.Activity;
import android.util.Log;

public class Offers {
    private static final String TAG = "Offers";

    public static void init(Activity activity) {
        Log.d(TAG, "init");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }
}
