/*
 * Holds two custom permission name strings as constants, each under the app's package prefix.
 */
package com.elraro.news;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE = "com.elraro.news.permission.JPUSH_MESSAGE";
    public static final java.lang.String MIPUSH_RECEIVE = "com.elraro.news.permission.MIPUSH_RECEIVE";
  }
}
