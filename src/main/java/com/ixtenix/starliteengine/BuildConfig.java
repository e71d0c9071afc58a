package com.ixtenix.starliteengine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtenix.starliteengine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sourcesEngineRelease";
  public static final String FLAVOR_export = "sources";
  public static final String FLAVOR_buildVariant = "engineRelease";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.3.5";
}
