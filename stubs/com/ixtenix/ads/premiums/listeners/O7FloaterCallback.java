/* Stand-in for the ixtenix ads library's floater callback: the app's answers about floater ads. */
package com.ixtenix.ads.premiums.listeners;

import java.util.Set;

public interface O7FloaterCallback {
    boolean canShowFloaters();

    boolean isFloater(Set<String> keywords);

    boolean positionInKeywords(String position, Set<String> keywords);
}
