package com.fentavik.home;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fentavik.home";
  public static final String APP_ID = "com.telvario.shuxinqingsu";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.3.15";
  public static final int VERSION_CODE = 3315;
}
