package com.ixtenix.talkingfriends.ad.premium;

/**
 * A premium (floater) ad: loaded, then shown at a position and hidden again.
 */
public interface Premium {

    interface AdLoadedListener {
        void adLoaded();
    }

    interface Listener {
    }

    void loadAd(AdLoadedListener listener);

    boolean showAd(String positionTag, Listener listener);

    void hideAd();
}
