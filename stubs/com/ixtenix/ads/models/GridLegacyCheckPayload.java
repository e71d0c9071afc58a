/* Stand-in for the ixtenix ads library's grid model that tells whether the legacy ad providers are forced. */
package com.ixtenix.ads.models;

/** Filled by gson from the grid JSON. */
public class GridLegacyCheckPayload {
    public Ad ad;

    public static class Ad {
        public boolean legacyAdProvidersGridForced;
    }
}
