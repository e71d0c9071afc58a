/* Stand-in for the promo news library's manual news placement policy: where manual news may show. */
package com.ixtenix.promo.news.manual;

public enum ManualNewsPlacementPolicy {
    /** The manual news button (placement "default"). */
    DEFAULT
}
