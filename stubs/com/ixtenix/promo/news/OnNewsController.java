/* Stand-in for the promo news library's pager controller callback: told when news closes or a creative is clicked. */
package com.ixtenix.promo.news;

public interface OnNewsController {

    /** manual is true when the manual news closed, false for auto news. */
    void onNewsClosed(boolean manual);

    void onNewsCreativeClicked(NewsInteraction interaction, NewsContext context, NewsCreativeHandler handler);
}
