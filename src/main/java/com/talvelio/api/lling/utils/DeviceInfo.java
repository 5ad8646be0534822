/*
 * Static accessors that return this Android build's OS release, model and brand strings.
 */
package com.talvelio.api.lling.utils;

import android.os.Build;

public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }


    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
