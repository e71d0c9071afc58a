/* Stand-in for the Jinke purchase statistics SDK: it logs what it is given; its config is 0. */
package com.Statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Initialization {
    private static final String TAG = "Statistics";

    public static void init(Activity activity, String gameName, String storeKey, String gameKey, String channelKey) {
        Log.i(TAG, "init " + gameName + " " + storeKey + " " + gameKey + " " + channelKey);
    }

    public static void sendRechargeEvent(Activity activity, String itemId, String orderId, Double price,
            OrderState state) {
        Log.i(TAG, "recharge " + state + " " + itemId + " " + orderId + " " + price);
    }

    /** The SDK type the billing helper checks (1 = channel pay only). */
    public static int getConfig(Context context) {
        return 0;
    }
}
