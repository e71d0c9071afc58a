/* Stand-in for the promo news library's manual news soft view helper: also opens news for a placement (non-classic). */
package com.ixtenix.promo.news;

import android.app.Activity;

public abstract class ManualNewsSoftViewHelper extends NewsSoftViewHelper {

    protected boolean nonClassicEnabled;
    protected String placementId;

    public ManualNewsSoftViewHelper(Activity main, int layoutId) {
        super(main, layoutId);
    }

    public void showNonClassic(String placement) {
        nonClassicEnabled = true;
        placementId = placement;
        show();
    }

    /** A later classic show() does not keep this one's placement. */
    @Override
    public void hide() {
        super.hide();
        nonClassicEnabled = false;
        placementId = null;
    }
}
