/* Stand-in for the promo news library's auto news soft view helper. */
package com.ixtenix.promo.news;

import android.app.Activity;

public abstract class AutoNewsSoftViewHelper extends NewsSoftViewHelper {

    public AutoNewsSoftViewHelper(Activity main, int layoutId) {
        super(main, layoutId);
    }
}
