package com.ixtenix.funnetworks;

/**
 * Build settings of the running app. The activity copies them from its BuildConfig at start.
 */
public class AppConfig {

    public static String BUILD_TYPE;
    public static String BUILD_VENDOR;
    public static String STORE_GROUP;
    public static boolean DEVEL;
    /** Release candidate: debug and test helpers stay off. */
    public static boolean RC;
}
