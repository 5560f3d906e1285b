package com.obtavio.actitime;

/** Made by the build from app/pom.xml (Android's build would generate it). */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "${app.package}";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = ${version.code};
  public static final String VERSION_NAME = "${project.version}";
}
