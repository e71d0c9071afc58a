/* Stand-in for the promo news library's manual news manager: manual news with placements and a button. */
package com.ixtenix.promo.news.manual;

import com.ixtenix.promo.news.NewsContext;
import com.ixtenix.promo.news.NewsData;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManualNewsManager extends NewsManager {

    private final Map<NewsContext, ManualNewsButtonHandler> buttonHandlers = new HashMap<NewsContext, ManualNewsButtonHandler>();

    @Override
    protected String gridKey() {
        return "manual";
    }

    @Override
    protected String extraImageUrl(NewsData data) {
        return ((ManualNewsData) data).buttonImageUrl;
    }

    /** Fires NEWS_READY, then MANUAL_NEWS_BUTTON_READY with the current news' button (null when none). */
    @Override
    protected void onContextsReady() {
        buttonHandlers.clear();
        super.onContextsReady();
        NewsContext current = getCurrentNewsContext();
        EventBus.getInstance().fireEvent(CommonEvents.MANUAL_NEWS_BUTTON_READY, current == null ? null : getButtonHandler(current));
    }

    /** The same handler for the same news, so callers can compare them by identity. */
    ManualNewsButtonHandler getButtonHandler(NewsContext context) {
        ManualNewsButtonHandler handler = buttonHandlers.get(context);
        if (handler == null) {
            handler = new ManualNewsButtonHandler(imageHandler(((ManualNewsData) context.getData()).buttonImageUrl));
            buttonHandlers.put(context, handler);
        }
        return handler;
    }

    /** The placements of the ready manual news as a JSON array text, null when none is ready. */
    public String getPlacementsReadyStateString() {
        List<NewsContext> ready = getReadyContexts();
        if (ready.isEmpty()) {
            return null;
        }
        Set<String> placements = new LinkedHashSet<String>();
        for (NewsContext context : ready) {
            placements.addAll(((ManualNewsData) context.getData()).placements);
        }
        return new JSONArray(placements).toString();
    }
}
