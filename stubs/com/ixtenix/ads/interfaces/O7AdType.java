/* Stand-in for the ixtenix ads library's ad types. */
package com.ixtenix.ads.interfaces;

public enum O7AdType {
    BANNER, INTERSTITIAL, REWARDED
}
