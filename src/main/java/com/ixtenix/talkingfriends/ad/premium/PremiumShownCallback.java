/*
 * Single-method callback told that a premium ad was shown, with its placement.
 */
package com.ixtenix.talkingfriends.ad.premium;

public interface PremiumShownCallback {
    void premiumAdShown(String placement);
}
