/* Stand-in for the ixtenix ads library's utilities: the periodic ads grid lookup. */
package com.ixtenix.ads.utils;

import android.content.Context;

public class Util {
    /** This build has no periodic ads grid, so there is never a newer payload than the grid's. */
    public static <T> T usePeriodicAdsOverGridAds(Context context, Class<T> payloadClass) {
        return null;
    }
}
