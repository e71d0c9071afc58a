/* Stand-in for the promo news library's manual news button handler: the button's cached image. */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;

public class ManualNewsButtonHandler {

    private final PromoCreativeImageHandler buttonImageHandler;

    ManualNewsButtonHandler(PromoCreativeImageHandler buttonImageHandler) {
        this.buttonImageHandler = buttonImageHandler;
    }

    /** Null when the news has no button image. */
    public PromoCreativeImageHandler getButtonImageHandler() {
        return buttonImageHandler;
    }
}
