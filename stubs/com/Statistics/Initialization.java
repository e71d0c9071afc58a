/* Stand-in for the Jinke purchase statistics SDK: it logs what it is given; its config is 0 unless
 * a test set another. */
package com.Statistics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Initialization {
    private static final String TAG = "Statistics";

    private static int config = 0;

    /** For tests only: the SDK type getConfig answers. */
    public static void setConfigForTest(int sdkType) {
        config = sdkType;
    }

    public static void init(Activity activity, String gameName, String storeKey, String gameKey, String channelKey) {
        Log.i(TAG, "init " + gameName + " " + storeKey + " " + gameKey + " " + channelKey);
    }

    public static void sendRechargeEvent(Activity activity, String itemId, String orderId, Double price,
            OrderState state) {
        Log.i(TAG, "recharge " + state + " " + itemId + " " + orderId + " " + price);
    }

    /** The SDK type the billing helper checks (1 = channel pay only). */
    public static int getConfig(Context context) {
        return config;
    }
}
