/* Stand-in for the promo news library's auto news manager: auto news shows once per session. */
package com.ixtenix.promo.news.auto;

import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

public class AutoNewsManager extends NewsManager {

    private boolean shownThisSession;

    @Override
    protected String gridKey() {
        return "auto";
    }

    @Override
    public boolean isNewsReady() {
        return !shownThisSession && super.isNewsReady();
    }

    @Override
    public void onShown() {
        super.onShown();
        shownThisSession = true;
    }

    /** Re-arms the auto news; when its images are cached it is ready again (NEWS_READY fires). */
    public void onNewSession() {
        shownThisSession = false;
        if (isNewsReady()) {
            EventBus.getInstance().fireEvent(CommonEvents.NEWS_READY);
        }
    }
}
