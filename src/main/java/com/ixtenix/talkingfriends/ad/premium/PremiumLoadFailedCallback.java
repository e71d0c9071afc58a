/*
 * Single-method callback for being told that loading a premium ad failed.
 */
package com.ixtenix.talkingfriends.ad.premium;

public interface PremiumLoadFailedCallback {
    void premiumLoadFailed();
}
