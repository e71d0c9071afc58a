/* Stand-in for the promo news library's news context: one news item with the handler of its creative. */
package com.ixtenix.promo.news;

public class NewsContext {

    private final NewsData data;
    private final NewsCreativeHandler creativeHandler;

    NewsContext(NewsData data, NewsCreativeHandler creativeHandler) {
        this.data = data;
        this.creativeHandler = creativeHandler;
    }

    public NewsData getData() {
        return data;
    }

    public NewsCreativeHandler getCreativeHandler() {
        return creativeHandler;
    }
}
