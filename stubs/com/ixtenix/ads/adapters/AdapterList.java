/* Stand-in for the ixtenix ads library's list of built-in adapters. This build has none: its
   providers are registered by the app (BaiduAdProvider). */
package com.ixtenix.ads.adapters;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdapterList {
    public static Set<BaseAdapter> getAdapters(Context context) {
        return new LinkedHashSet<BaseAdapter>();
    }
}
