/* Stand-in for the jkjoy tracking SDK: it logs the activity lifecycle and payments it is given. */
package com.jkjoy;

import android.app.Activity;
import android.util.Log;

/**
 * Each call only writes an info log line; payment calls join order id and price, and a null price
 * prints as null.
 */
public class Initialization {
    private static final String TAG = "jkjoy";

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void onActivityCreate(Activity activity) {
        Log.i(TAG, "onActivityCreate");
    }

    public static void onActivityResume() {
        Log.i(TAG, "onActivityResume");
    }

    public static void onActivityPause() {
        Log.i(TAG, "onActivityPause");
    }

    public static void onActivityRestart() {
        Log.i(TAG, "onActivityRestart");
    }

    public static void onActivityStop() {
        Log.i(TAG, "onActivityStop");
    }

    public static void onActivityDestroy() {
        Log.i(TAG, "onActivityDestroy");
    }

    public static void payRequest(String orderId, Double price) {
        Log.i(TAG, "payRequest " + orderId + " " + price);
    }

    public static void paySuccess(String orderId, Double price) {
        Log.i(TAG, "paySuccess " + orderId + " " + price);
    }

    public static void payFail(String orderId, Double price) {
        Log.i(TAG, "payFail " + orderId + " " + price);
    }
}
