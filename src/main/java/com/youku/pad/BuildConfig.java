package com.youku.pad;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
