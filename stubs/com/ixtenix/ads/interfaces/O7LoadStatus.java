/* Stand-in for the ixtenix ads library's load status, which adapters give when a load fails. */
package com.ixtenix.ads.interfaces;

public enum O7LoadStatus {
    OTHER
}
