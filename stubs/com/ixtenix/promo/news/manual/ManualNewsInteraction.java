/* Stand-in for the promo news library's manual news interaction: keeps the non-classic mode and placement of the open news. */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsInteraction;

public class ManualNewsInteraction extends NewsInteraction {

    private boolean nonClassicEnabled;
    private String placementId;

    public ManualNewsButtonHandler getRecommendedUpcomingButtonHandler(NewsContext context) {
        return ((ManualNewsManager) getNewsManager()).getButtonHandler(context);
    }

    public void setNonClassicEnabled(boolean nonClassicEnabled) {
        this.nonClassicEnabled = nonClassicEnabled;
    }

    public boolean isNonClassicEnabled() {
        return nonClassicEnabled;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
