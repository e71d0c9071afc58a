/* Stand-in for the promo news library's creative image handler pool: one handler per image URL. */
package com.ixtenix.promo.news.creative.image;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PromoCreativeImageHandlerPool {

    private final Map<String, PromoCreativeImageHandler> handlers = new HashMap<String, PromoCreativeImageHandler>();
    private PromoCreativeImageCachePool cachePool;

    public void setCachePool(PromoCreativeImageCachePool cachePool) {
        this.cachePool = cachePool;
    }

    public PromoCreativeImageHandler getHandler(Context context, String url) {
        PromoCreativeImageHandler handler = handlers.get(url);
        if (handler == null) {
            handler = new PromoCreativeImageHandler(url, cachePool.getCache(context, url));
            handlers.put(url, handler);
        }
        return handler;
    }
}
