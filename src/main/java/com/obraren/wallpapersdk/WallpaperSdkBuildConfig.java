/*
 * Compile-time constants for this module's release build: debug off, the package id and the build
 * type.
 */
package com.obraren.wallpapersdk;

public final class WallpaperSdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obraren.wallpapersdk";
  public static final String BUILD_TYPE = "release";
}
