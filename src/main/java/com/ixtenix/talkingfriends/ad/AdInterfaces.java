package com.ixtenix.talkingfriends.ad;

/**
 * Listeners that the ad views report to.
 */
public class AdInterfaces {

    public interface AdLabelListener {
        void adLabelHeightChanged(int bannerHeight);
    }

    public interface FloaterListener {
        void floaterShown();

        void floaterHidden();
    }
}
