/* Stand-in for the promo news library's creative handler: a creative's cached image and its click URL. */
package com.ixtenix.promo.news;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;

public class NewsCreativeHandler {

    private final PromoCreativeImageHandler imageHandler;
    private final String clickUrl;

    NewsCreativeHandler(PromoCreativeImageHandler imageHandler, String clickUrl) {
        this.imageHandler = imageHandler;
        this.clickUrl = clickUrl;
    }

    public PromoCreativeImageHandler getImageHandler() {
        return imageHandler;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
