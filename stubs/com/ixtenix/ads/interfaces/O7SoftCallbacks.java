/* Stand-in for the ixtenix ads library's soft callbacks: how a fullpage ad pauses and resumes the app. */
package com.ixtenix.ads.interfaces;

import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.talkingfriends.ad.AdManager;

public interface O7SoftCallbacks {
    /** Called before a fullpage ad is shown. */
    void softPause(O7AdInfo adInfo);

    /** Called when a fullpage ad has closed or failed to show. */
    void softResume(O7AdInfo adInfo);

    boolean canShowFullPageAd();

    boolean ignoreInterstitialLoadInterval();

    SoftNewsManager getSoftNewsManager();

    void setOnBackPressedListener(AdManager.OnBackPressedListener listener);

    void addOnBackPressedListener(AdManager.OnBackPressedListener listener);

    void removeOnBackPressedListener(AdManager.OnBackPressedListener listener);
}
