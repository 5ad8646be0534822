/*
 * Holds the permission name string for the JPush message permission as a constant.
 */
package com.elrotor.dongyuan.activity;

/** 权限名称常量 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elrotor.dongyuan.activity.permission.JPUSH_MESSAGE";
    }

}
