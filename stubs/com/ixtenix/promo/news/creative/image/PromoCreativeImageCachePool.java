/* Stand-in for the promo news library's creative image cache pool: one cache per image URL. */
package com.ixtenix.promo.news.creative.image;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PromoCreativeImageCachePool {

    private final Map<String, PromoCreativeImageCache> caches = new HashMap<String, PromoCreativeImageCache>();

    PromoCreativeImageCache getCache(Context context, String url) {
        PromoCreativeImageCache cache = caches.get(url);
        if (cache == null) {
            cache = new PromoCreativeImageCache(new File(context.getCacheDir(), "promo_" + Integer.toHexString(url.hashCode())));
            caches.put(url, cache);
        }
        return cache;
    }
}
