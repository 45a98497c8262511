/*
 * Exposes the launcher read and write settings permission names as compile-time string constants.
 */
package com.youku.pad;

public final class Manifest {
  public static final class permission {
    public final static String READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";
    public final static String WRITE_SETTINGS = "com.android.launcher.permission.WRITE_SETTINGS";
  }
}
