/* Stand-in for Baidu's DK single-player SDK (duoku): init, pay center, game init/exit and mobile
 * statistics. It answers on the main thread; the pay center answers unpaid (3015, page closed)
 * unless a test set another status code. */
package com.duoku.platform.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

public class DKPlatform {
    private static final String TAG = "DKPlatform";
    private static final DKPlatform INSTANCE = new DKPlatform();

    private static int payStatusCode = 3015;
    private static GamePropsInfo lastPayRequest;

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    /** For tests only: the status code the pay center answers with. */
    public static void setPayStatusCodeForTest(int code) {
        payStatusCode = code;
    }

    /** For tests: the props of the last pay center request. */
    public static GamePropsInfo getLastPayRequest() {
        return lastPayRequest;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, Object a, Object b,
            Object c, IDKSDKCallBack callback) {
        Log.i(TAG, "init landscape=" + landscape + " mode=" + mode);
        answer(callback, "{\"function_code\":5001}");
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo propsInfo, Object a, Object b, Object c,
            Object d, Object e, IDKSDKCallBack callback) {
        lastPayRequest = propsInfo;
        Log.i(TAG, "pay center for " + propsInfo.getPropsId() + " price " + propsInfo.getPrice());
        answer(callback, "{\"function_status_code\":" + payStatusCode + "}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        Log.i(TAG, "bdgameInit");
        answer(callback, "{}");
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        Log.i(TAG, "bdgameExit");
        answer(callback, "{}");
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
        Log.i(TAG, "resumeBaiduMobileStatistic");
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
        Log.i(TAG, "pauseBaiduMobileStatistic");
    }

    private static void answer(final IDKSDKCallBack callback, final String response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
