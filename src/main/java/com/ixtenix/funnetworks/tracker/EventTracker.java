package com.ixtenix.funnetworks.tracker;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.funnetworks.util.Log;

import java.util.Arrays;

/**
 * Tracks the app's and the ads library's events. Events are logged under tag "EventTracker";
 * nothing is uploaded.
 */
public class EventTracker implements O7EventLogger {

    private static final String TAG = "EventTracker";

    public EventTracker(Context context) {
    }

    @Override
    public void logEvent(String eventId, Object... data) {
        log(eventId, data);
    }

    /** Logs e.g. "InAppPurchaseCompleted [itemId, coins]". */
    public static void log(String eventId, Object[] data) {
        Log.i(TAG, eventId + " " + Arrays.toString(data));
    }
}
