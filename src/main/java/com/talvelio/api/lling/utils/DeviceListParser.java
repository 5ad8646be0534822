/*
 * Turns key strings into LLingDevice objects through the shared LLingDeviceFactory, keeping key
 * order. parseDevices quietly drops keys that fail or yield null. parseDevicesChecked can also
 * report key problems as broadcasts. Each broadcast action is the app package name plus a suffix,
 * with the key in extra "OPEN_KEY".
 */
package com.talvelio.api.lling.utils;

import android.content.Context;
import android.os.Bundle;

import com.talvelio.api.lling.exception.KeyFormatException;
import com.ralrelia.device.model.LLingDevice;
import com.ralrelia.device.parser.LLingDeviceFactory;

import java.util.ArrayList;
import java.util.List;

public class DeviceListParser {

    private Context context = null;
    private LLingDeviceFactory factory = null;
    private String packageName = null;

    public DeviceListParser(Context context) {
        this.context = context;
        this.factory = LLingDeviceFactory.getInstance();
        this.packageName = BleProtocolUtils.getAppPackage(context);
    }

    /**
     * The package-name prefix keeps these actions specific to the host app. For package p, a
     * format error is sent as p + ".act.LLING_KEY_FORMAT_ERROR".
     */
    private void broadcastOpenKey(String action, String openKey){
        final Bundle bundle = new Bundle();
        bundle.putString("OPEN_KEY", openKey);
        BleProtocolUtils.sendBroadcastWithExtras(context, packageName + action, bundle);
    }


    /**
     * keys must not be null. A KeyFormatException is printed and that key is skipped.
     */
    public List<LLingDevice> parseDevices(String[] keys) {
        List<LLingDevice> devices = new ArrayList<LLingDevice>();

        for (String key : keys) {
            try {
                LLingDevice device = factory.createDevice(key);
                if (null != device) {
                    devices.add(device);
                }
            } catch (KeyFormatException e1) {
                e1.printStackTrace();
            }
        }

        return devices;
    }

    /**
     * When checkError is true, a time-unverified key is broadcast as an error and left out, and
     * format errors are broadcast. When it is false, unverified devices are still added and no
     * error broadcasts are sent. A device that is expiring soon is still added after its warning
     * is sent, in either mode.
     */
    public List<LLingDevice> parseDevicesChecked(String[] keys, boolean checkError) {
        List<LLingDevice> devices = new ArrayList<LLingDevice>();

        for (String key : keys) {
            try {
                LLingDevice device = factory.createDevice(key);

                if(null != device){
                    if(!device.isTimeVerified() && checkError){               // 是否检查密钥时间是否有效.
                        broadcastOpenKey(".act.LLING_KEY_TIME_VERIFY_ERROR", key);
                    }else{
                        if(device.isExpiringSoon()){
                            broadcastOpenKey(".act.LLING_KEY_TIME_SOON_VERIFY_WARN", key);        // 密钥即将到期
                        }

                        if (null != device) {
                            devices.add(device);
                        }
                    }
                }
            } catch (KeyFormatException e1) {
                e1.printStackTrace();
                if(checkError) {
                    broadcastOpenKey(".act.LLING_KEY_FORMAT_ERROR", key);
                }
            }
        }

        return devices;
    }
}
