/*
 * Supplies the device identifier sent with the token request. getDeviceId2 asks TelephonyManager
 * for the device id and falls back to readMacAddress. readMacAddress runs cat on the wlan0 address
 * file and returns the first line, trimmed and with its colons removed.
 */
package com.cynonex.weiju;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceIds {
    public static String readMacAddress(){
        String macSerial = null;
        String str = "";
        try {
            // Only standard output is read; if the command prints nothing, the loop ends with
            // macSerial still null.
            Process pp =Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Ends at the first line read; a null from readLine ends the loop, and an IOException
            // skips to the catch and returns null.
            for (;null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }

            if(macSerial != null) {
                // Example: "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                macSerial = macSerial.replace(":", "");
            }


        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }
    public static String getDeviceId2(Context context) {
        String ret = null;
        try {
            // Any exception, such as a missing permission or a null service, leaves ret null so
            // that the fallback below runs.
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //noinspection MissingPermission
            ret = TelephonyMgr.getDeviceId();
        } catch (java.lang.Exception ignored) {
        }

        // An empty string triggers the fallback as well as null; the result can still be null if
        // both sources fail.
        if (TextUtils.isEmpty(ret)) {
            ret = readMacAddress();
        }

        return ret;
    }
}
