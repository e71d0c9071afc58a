/*
 * Single-method callback for being told that a premium ad was hidden.
 */
package com.ixtenix.talkingfriends.ad.premium;

public interface PremiumHiddenCallback {
    void premiumAdHidden();
}
