package com.quanovo.crazypictures;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quanovo.crazypictures";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.7";
  // Fields from build type: release
  public static final String adMobAppId = "ca-app-pub-0000000000000000~0000000000";
  public static final String fileProvider = "com.quanovo.crazypictures.fileProvider";
}
