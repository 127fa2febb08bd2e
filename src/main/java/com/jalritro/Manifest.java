/*
 * A nested permission class exposes two permission names as static String constants.
 */
package com.jalritro;

public final class Manifest {
  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    public final static String JPUSH_MESSAGE="com.jalritro.permission.JPUSH_MESSAGE";
  }
}
