package com.beltabex.findalljob;

/**
 * What the Android build generates for the app module, with the fields the code reads. This build
 * is the release one: RetrofitCreator then builds its clients without body logging.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.beltabex.findalljob";
  public static final String BUILD_TYPE = "release";
}
