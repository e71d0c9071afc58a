/* Stand-in for the legacy interstitial testing helper (legacy ad path, non-RC builds): it only
 * logs its creation. */
package com.ixtenix.talkingfriends.tests;

import android.app.Activity;
import android.util.Log;

import com.ixtenix.talkingfriends.ad.Interstitial;

public class InterstitialAdsTesting {

    public InterstitialAdsTesting(Activity activity, Interstitial interstitial) {
        Log.d("InterstitialAdsTesting", "created");
    }
}
