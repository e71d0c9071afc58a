/* Stand-in for the promo news library's session helper: tells when the app starts a new news session. */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.os.SystemClock;

public class NewsHelper {

    /** A pause longer than this ends the session. */
    private static final long SESSION_GAP_MS = 10 * 60 * 1000;

    private boolean inSession;
    private long sessionEnd;

    /** The session is kept in memory; the activity is not needed for that. */
    public NewsHelper(Activity activity) {
    }

    /** True when a new session starts: on the first call, or after endSession() and the gap. */
    public boolean startSession() {
        boolean newSession = !inSession && (sessionEnd == 0 || SystemClock.elapsedRealtime() - sessionEnd >= SESSION_GAP_MS);
        inSession = true;
        return newSession;
    }

    public void endSession() {
        inSession = false;
        sessionEnd = SystemClock.elapsedRealtime();
    }
}
