package com.example.fluttershare;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.example.fluttershare";
  public static final String BUILD_TYPE = "profile";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
