/*
 * Runs one door open at a time and picks how it is carried out. openDoor claims the volatile
 * opening flag and stores the caller's listener, config and parsed devices in shared fields.
 * openWith then asks selectOpener for a BluetoothOpenManager or DoorOpenController and runs it
 * with OpenDoorCallbackRelay, which forwards results and clears the flag. BLE is skipped when the
 * BLE feature is absent or isBleBlockedDevice matches. Cached success counts per open type steer
 * type 9 between the two strategies.
 */
package com.talvelio.api.lling;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talvelio.api.cache.CacheManager;
import com.talvelio.api.lling.bluetooth.BluetoothOpenManager;
import com.talvelio.api.lling.utils.BleLogger;
import com.talvelio.api.lling.utils.BleProtocolUtils;
import com.talvelio.api.lling.utils.DeviceInfo;
import com.talvelio.api.lling.utils.DeviceListParser;
import com.talvelio.api.lling.wifi.DoorOpenController;
import com.ralrelia.device.model.LLingDevice;

import java.util.List;

/**
 * 开门控制类，负责开门调度和回调
 * <p>
 * 
 */
public class OpenDoorController {

    private static OpenDoorController instance = null;

    private Context context = null;

    private DeviceListParser keyFilter = null;
    private OpenDoorCallback relay = null;
    OpenDoorCallback userListener = null;
    private List<LLingDevice> keyInfos = null;
    private String packageName = null;

    private boolean bleSupported = false;

    /**
     * Throws NullPointerException on a null Context; getInstance never passes one.
     */
    private OpenDoorController(Context context) {
        if (null == context) {
            throw new NullPointerException(
                    "function initConf for params:Context is null!");
        }
        this.context = context;
        relay = new OpenDoorCallbackRelay(this);
        packageName = BleProtocolUtils.getAppPackage(context);
        keyFilter = new DeviceListParser(context);
        bleSupported = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
        // Replaces the plain feature check with isBleUsable, which also applies the brand and
        // version test.
        bleSupported = isBleUsable();
        cacheManager = CacheManager.getInstance(context);
    }
    
    private boolean isBleUsable()
    {
    	return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE) && isBleBlockedDevice();
    }
    
    public static OpenDoorController getInstance(Context context) {

	if (null == instance && context != null) {
	    synchronized (OpenDoorController.class) {
		if (null == instance && context != null) {
		    instance = new OpenDoorController(context);
		}
	    }
	}

	return instance;
    }

    private boolean isSupportedType(int openType) {

	boolean isEnable = true;

	switch (openType) {
	case 1:
	case 2:
	case 8:
	case 9:
		break;
	default:
	    isEnable = false;
	    break;
	}
	return isEnable;
    }

    /**
     * Without usable BLE every type maps to DoorOpenController. With BLE, type 1 uses Bluetooth,
     * while type 2 and unknown types use WIFI.
     */
    private OpenDoorStrategy selectOpener(int openType) {

    	if (!bleSupported) {
    		return DoorOpenController.getInstance(context);
    	}
    	
    	OpenDoorStrategy strategy = null;

	switch (openType) {
	case 1:
	    strategy = BluetoothOpenManager.getInstance(context);
	    break;
	case 8:
	    // openDoor set keyInfos for the current config, and one device of type 3 is enough to
	    // choose Bluetooth.
	    boolean containsV3 = false;
	    for (LLingDevice info : keyInfos) {
		if (info.getDeviceType() == 3) {
		    containsV3 = true;
		    break;
		}
	    }

	    if (containsV3) {
		// 当包含类型为3的密钥时，采用BLE开门方式
		strategy = BluetoothOpenManager.getInstance(context);
	    } else {
		strategy = DoorOpenController.getInstance(context);
	    }
	    break;
	case 2:
		strategy = DoorOpenController.getInstance(context);
	    break;
		case 9:
			
			// WIFI开门次数未明显多于BLE时使用BLE
			if(shouldUseWifi())
			{
				strategy = BluetoothOpenManager.getInstance(context);
			}else
			{
				strategy = DoorOpenController.getInstance(context);
			}
		break;
	default:
	    strategy = DoorOpenController.getInstance(context);
	    break;
	}

	return strategy;
    }

    /**
     * Returns false only for brand samsung (after trimming) with version exactly 4.1.2, 4.2.1 or
     * 4.2.2. An empty brand or version returns true.
     */
    private boolean isBleBlockedDevice() {
	String sysVersion = DeviceInfo.getOsVersion();
	String sysBrand = DeviceInfo.getDeviceBrand();

	// 三星 android:4.1.2/4.2.1/4.2.2 不使用BLE
	return TextUtils.isEmpty(sysBrand)
		|| !sysBrand.trim().equals("samsung")
		|| TextUtils.isEmpty(sysVersion)
		|| !"4.1.2".equals(sysVersion)
			&& !"4.2.2".equals(sysVersion) && !"4.2.1".equals(sysVersion);
    }

    /**
     * Runs on the calling thread. The relay also calls it with type 2 for a BLE retry.
     */
    final void openWith(int openType) {

	OpenDoorStrategy opener = selectOpener(openType);
	opener.open(keyInfos, openType, relay);
    }

    /**
     * 发送 <包名>.act.* 广播
     */
    final void sendAction(String action) {
	BleProtocolUtils.sendBroadcastWithExtras(context, packageName + action, null);
    }

    /**
     * Set while an open is in progress. The relay clears it on success or final failure, and
     * openDoor clears it when the request could not start.
     */
    volatile boolean opening = false;

    private boolean shouldUseWifi() {

	int wifiUsedCount = cacheManager.getInt(usedCountKeyPrefix
		+ 2, 0);
	int bleUsedCount = cacheManager.getInt(usedCountKeyPrefix
		+ 1, 0);
	BleLogger.logInfo("wifiUsedCount=" + wifiUsedCount + ",bleUsedCount="
		+ bleUsedCount);
	// True when both counts are at most 50, or when WIFI leads BLE by at most 50. For example,
	// WIFI 120 and BLE 30 give false, while WIFI 80 and BLE 40 give true.
	if (wifiUsedCount <= 50 && bleUsedCount <= 50
		|| (wifiUsedCount - bleUsedCount) <= 50) {
	    return true;
	}

	return false;
    }

    CacheManager cacheManager = null;
    String usedCountKeyPrefix = "KEY_OD_CNT";
    LLingOpenDoorConfig currentConfig = null;

    /**
     * Only the caller that switches opening from false to true starts an open; later callers get
     * onRunning on their own listener. Only the starting caller sets userListener, currentConfig
     * and keyInfos, so relayed callbacks go to that caller's listener.
     */
    public void openDoor(LLingOpenDoorConfig config, OpenDoorCallback listener) {

	String sysVersion = DeviceInfo.getOsVersion();
	String sysModel = DeviceInfo.getDeviceModel();
	String sysBrand = DeviceInfo.getDeviceBrand();

	BleLogger.logInfo("sysVersion:" + sysVersion);
	BleLogger.logInfo("sysModel:" + sysModel);
	BleLogger.logInfo("sysBrand:" + sysBrand);

	boolean scheduled = false;

	// Double-checked claim: the unlocked read lets busy callers skip the lock, and the read under
	// the lock lets only one caller set the flag.
	if (!opening) {
	    synchronized (this) {
		if (!opening) {
		    opening = true;
		    scheduled = true;
		}
	    }
	}

	if (scheduled) {
	    userListener = listener;
	    currentConfig = config;
	    if (null != config) {
		// Keys are parsed before the type check, so keyInfos is refreshed even when the type is
		// then rejected.
		keyInfos = keyFilter.parseDevicesChecked(config.getOpenKeys(), true);
	    }

	    if (null == config) {
		String action_err_nokey = packageName + ".act.LLING_KEYS_NOFOUND_VERIFY_ERROR";
		BleProtocolUtils.sendBroadcastWithExtras(context, action_err_nokey, null);
		// Clearing the flag on these early exits lets the next openDoor call start. No listener
		// callback is made for them.
		opening = false;
	    } else if (!isSupportedType(config.getType())) {
		String action_err_opentype = packageName + ".act.OPEN_NOFOUND_OPERATOR_ERROR";
		BleProtocolUtils.sendBroadcastWithExtras(context, action_err_opentype, null);
		opening = false;
	    } else {
		openWith(config.getType());
	    }
	} else {
	    // A busy caller gets onRunning on its own listener plus a running broadcast, and its
	    // config is ignored.
	    if (null != listener) {
		listener.onRunning();
	    }
	    sendAction(".act.LLING_OD_RUNNING");
	}
    }
}
