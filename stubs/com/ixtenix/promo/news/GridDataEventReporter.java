/* Stand-in for the promo news library's grid data event reporter: logs the app lifecycle as news events. */
package com.ixtenix.promo.news;

public class GridDataEventReporter extends NewsEventReporter {

    public void init() {
        report("news-init");
    }

    public void onFirstSceneInit() {
        report("news-first-scene-init");
    }

    public void onAppResume() {
        report("news-app-resume");
    }

    public void onAppPause(boolean quitting) {
        report("news-app-pause", quitting);
    }

    public void onNewSession() {
        report("news-new-session");
    }
}
