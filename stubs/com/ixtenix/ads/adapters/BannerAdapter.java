/* Stand-in for the ixtenix ads library's banner adapter base: an adapter whose ad is a view. */
package com.ixtenix.ads.adapters;

import android.content.Context;
import android.view.View;

import com.ixtenix.ads.interfaces.O7AdType;

public abstract class BannerAdapter<T extends BaseAdapter.GridParams> extends BaseAdapter<T> {

    public BannerAdapter(Context context, String partnerId, O7AdType adType) {
        super(context, partnerId, adType);
    }

    /** The view the library puts into the app's banner container once the ad is loaded. */
    public abstract View getView();
}
