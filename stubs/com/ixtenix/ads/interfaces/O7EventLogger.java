/* Stand-in for the ixtenix ads library's event logger: the app's analytics sink for ad events. */
package com.ixtenix.ads.interfaces;

public interface O7EventLogger {
    /** data holds key/value pairs. */
    void logEvent(String eventId, Object... data);
}
