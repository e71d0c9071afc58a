/* Stand-in for the promo news library's news manager: parses its grid news items, caches their images and reports readiness. */
package com.ixtenix.promo.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandler;
import com.ixtenix.promo.news.creative.image.PromoCreativeImageHandlerPool;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsManager {

    protected Context context;
    protected NewsEventReporter newsEventReporter;
    private NewsGridDataProxy newsGridDataProxy;
    private NewsDataParser newsDataParser;
    private PromoCreativeImageHandlerPool imageHandlerPool;
    private List<NewsContext> contexts = new ArrayList<NewsContext>();

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

    public void setNewsDataParser(NewsDataParser newsDataParser) {
        this.newsDataParser = newsDataParser;
    }

    public void setNewsEventReporter(NewsEventReporter newsEventReporter) {
        this.newsEventReporter = newsEventReporter;
    }

    public void setImageHandlerPool(PromoCreativeImageHandlerPool imageHandlerPool) {
        this.imageHandlerPool = imageHandlerPool;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void init() {
        newsGridDataProxy.addListener(this);
    }

    /** The grid's "auto" or "manual" list key. */
    protected abstract String gridKey();

    /** Ready when a news item has its image cached. */
    public boolean isNewsReady() {
        return getCurrentNewsContext() != null;
    }

    public NewsContext getCurrentNewsContext() {
        List<NewsContext> ready = getReadyContexts();
        return ready.isEmpty() ? null : ready.get(0);
    }

    /** The news items whose images are cached. */
    public List<NewsContext> getReadyContexts() {
        List<NewsContext> ready = new ArrayList<NewsContext>();
        for (NewsContext c : contexts) {
            if (c.getCreativeHandler().getImageHandler().getCache().getFilePath() != null) {
                ready.add(c);
            }
        }
        return ready;
    }

    /** Called when the pager shows this manager's news. */
    public void onShown() {
        newsEventReporter.report("news-shown", gridKey());
    }

    /** Called on the main thread once the images of the new items were fetched. */
    protected void onContextsReady() {
        newsEventReporter.report("news-ready", gridKey(), getReadyContexts().size());
        EventBus.getInstance().fireEvent(CommonEvents.NEWS_READY);
    }

    /** URL of another image to cache with the item (the manual button's), or null. */
    protected String extraImageUrl(NewsData data) {
        return null;
    }

    protected PromoCreativeImageHandler imageHandler(String url) {
        return url == null ? null : imageHandlerPool.getHandler(context, url);
    }

    /** Parses this manager's items, downloads their images on a worker thread and reports on the main thread. */
    void onNewsData(JSONObject news) {
        final List<NewsContext> parsed = new ArrayList<NewsContext>();
        final List<PromoCreativeImageHandler> images = new ArrayList<PromoCreativeImageHandler>();
        for (NewsData data : newsDataParser.parse(news.optJSONArray(gridKey()))) {
            if (data.imageUrl != null) {
                PromoCreativeImageHandler image = imageHandler(data.imageUrl);
                parsed.add(new NewsContext(data, new NewsCreativeHandler(image, data.clickUrl)));
                images.add(image);
                PromoCreativeImageHandler extra = imageHandler(extraImageUrl(data));
                if (extra != null) {
                    images.add(extra);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PromoCreativeImageHandler image : images) {
                    image.fetch();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        contexts = parsed;
                        onContextsReady();
                    }
                });
            }
        }, "news-" + gridKey()).start();
    }
}
