/* Stand-in for the ixtenix ads library's ad info: which ad type and which adapter an event is about. */
package com.ixtenix.ads.interfaces;

import com.ixtenix.ads.adapters.BaseAdapter;

public class O7AdInfo {
    private final O7AdType adType;
    private final BaseAdapter adapter;

    public O7AdInfo(O7AdType adType, BaseAdapter adapter) {
        this.adType = adType;
        this.adapter = adapter;
    }

    public O7AdType getAdType() {
        return adType;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }
}
