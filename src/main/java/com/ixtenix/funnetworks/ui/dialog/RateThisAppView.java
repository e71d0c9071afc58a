package com.ixtenix.funnetworks.ui.dialog;

/**
 * Rate-this-app settings. When debugMode is set, ratings are sent to the backend as devel ones.
 */
public class RateThisAppView {

    public static boolean debugMode;
}
