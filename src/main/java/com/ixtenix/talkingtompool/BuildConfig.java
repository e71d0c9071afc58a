package com.ixtenix.talkingtompool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtenix.talkingtompool.bd";
  public static final String BUILD_TYPE = "rc";
  public static final String FLAVOR = "baidujinkeoneBaidadArmeabi";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.3.1.155";
  public static final boolean RC = true;
  public static final String freePro = "baidad";
  public static final String STORE_GROUP = "chinageneral";
  public static final String vendor = "baidujinkeone";
  public static final String FLAVOR_architecture = "armeabi";
  public static final String FLAVOR_vendor = "baidujinkeone";
  public static final String FLAVOR_freePro = "baidad";
}
