package com.ralrito.linked2248.tile.numberpuzzle2048;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ralrito.linked2248.tile.numberpuzzle2048";
  public static final String BUILD_TYPE = "profile";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.39.52";
}
