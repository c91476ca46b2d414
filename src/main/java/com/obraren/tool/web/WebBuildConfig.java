/*
 * Compile-time constants for this module's release build: debug off, the package id, the build
 * type, and the version name and code.
 */
package com.obraren.tool.web;

public final class WebBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obraren.tool.web";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.7";
  public static final int VERSION_CODE = 307;
}
