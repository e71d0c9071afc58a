/* Stand-in for the promo news library's news interaction: what happens when a shown creative is clicked. */
package com.ixtenix.promo.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class NewsInteraction {

    private NewsManager newsManager;
    protected NewsEventReporter newsEventReporter;

    public void setNewsManager(NewsManager newsManager) {
        this.newsManager = newsManager;
    }

    public NewsManager getNewsManager() {
        return newsManager;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    /** Reports the click and opens the creative's click URL. */
    public void clicked(NewsContext context, NewsCreativeHandler handler, Activity activity) {
        newsEventReporter.report("news-click", context.getData().id);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(handler.getClickUrl())));
    }
}
