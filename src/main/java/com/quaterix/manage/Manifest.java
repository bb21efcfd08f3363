package com.quaterix.manage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name is built from the application id, so it must change along with
   * APPLICATION_ID.
   */
  public static final class permission {
    public static final String XGPUSH_RECEIVE = "com.womiandan.manage.permission.XGPUSH_RECEIVE";
  }
}
