package com.alrovio.ykr.firecontrol;

/**
 * Custom permission name constants under the app package, used for push message delivery.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.alrovio.ykr.firecontrol.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.alrovio.ykr.firecontrol.permission.MIPUSH_RECEIVE";
  }
}
