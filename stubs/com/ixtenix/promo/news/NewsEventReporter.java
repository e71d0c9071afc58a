/* Stand-in for the promo news library's event reporter: logs news events through the tracker when one is set. */
package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.tracker.EventTracker;

public class NewsEventReporter {

    protected Context context;
    protected NewsGridDataProxy newsGridDataProxy;
    private EventTracker tracker;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBigQueryTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

    public void report(String eventId, Object... data) {
        if (tracker != null) {
            tracker.logEvent(eventId, data);
        }
    }
}
