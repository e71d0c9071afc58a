package com.ixtenix.funnetworks;

import com.ixtenix.funnetworks.tracker.EventTracker;

/**
 * Analytics events, handed to the event tracker's log.
 */
public class Analytics {

    /**
     * @param data key/value pairs, e.g. {"itemId", "coins"}
     */
    public static void logEvent(String eventId, Object[] data) {
        EventTracker.log(eventId, data);
    }
}
