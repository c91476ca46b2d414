package cn.prisanex.notification;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.prisanex.notification";
  public static final String BUILD_TYPE = "release";
}
