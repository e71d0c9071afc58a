/* Stand-in for the promo news library's parsed news item: its id and its creative's image and click URLs. */
package com.ixtenix.promo.news;

public class NewsData {

    final String id;
    String imageUrl;
    String clickUrl;

    public NewsData(String id) {
        this.id = id;
    }

    void setCreative(String imageUrl, String clickUrl) {
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }
}
