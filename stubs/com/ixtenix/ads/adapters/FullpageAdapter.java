/* Stand-in for the ixtenix ads library's fullpage adapter base (interstitials and rewarded videos). */
package com.ixtenix.ads.adapters;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;

public abstract class FullpageAdapter<T extends BaseAdapter.GridParams> extends BaseAdapter<T> {

    public FullpageAdapter(Context context, String partnerId, O7AdType adType) {
        super(context, partnerId, adType);
    }
}
