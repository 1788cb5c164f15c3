package com.tortemex.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tortemex.video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_31008";
  public static final int VERSION_CODE = 5001;
  public static final String VERSION_NAME = "5.0.1";
}
