/* Stand-in for China Mobile's (Migu) game billing SDK: billing answers on the main thread with an
 * unpaid result (3, cancelled) unless a test set 1 (paid); exit confirms. */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";

    private static int billingResult = 3;
    private static String lastBillingIndex;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** For tests only: the result code billing answers with (1 = paid). */
    public static void setBillingResultForTest(int resultCode) {
        billingResult = resultCode;
    }

    /** For tests: the billing index of the last billing request. */
    public static String getLastBillingIndex() {
        return lastBillingIndex;
    }

    public static void initializeApp(Activity activity, String userId, String extra) {
        Log.i(TAG, "initializeApp " + userId);
    }

    public static void doBilling(Activity activity, int billingType, final String billingIndex, String orderId,
            final IPayCallback callback) {
        lastBillingIndex = billingIndex;
        Log.i(TAG, "doBilling " + billingIndex);
        final int result = billingResult;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, billingIndex, null);
            }
        });
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        Log.i(TAG, "exit");
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConfirmExit();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
