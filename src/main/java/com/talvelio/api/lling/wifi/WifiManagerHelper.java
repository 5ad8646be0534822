/*
 * Wraps the Android WifiManager in a lazily created singleton that builds network configurations
 * from an SSID and password, adds them and connects to them, trying a reflective connect call
 * first and falling back to enableNetwork. Between start and stop a timer runs WifiScanTask every
 * six seconds while a ScanResultReceiver listens for scan broadcasts. Scan results are cached by
 * SSID with quotes, apostrophes and asterisks removed, and the saved-network list is cached
 * alongside; both are filled at construction and again by init. Other helpers cover the Wi-Fi
 * lock, enabling Wi-Fi and reading the current connection.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.talvelio.api.lling.utils.BleLogger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Wifi操作相关辅助方法,单例类
 */
public class WifiManagerHelper {

	/**
	 * Static, so the timer and task are held at class level; start replaces them and stop clears
	 * them.
	 */
	private static Timer scanTimer = null;
	private static WifiScanTask scanTask = null;
	// 单例类
	private static WifiManagerHelper instance = null;
	WifiManager wifiManager;
	private WifiManager.WifiLock wifiLock;
	private Handler handler = null;
	private ScanResultReceiver scanReceiver = null;
	private Context context = null;
	private HashMap<String, ScanResult> scanResultMap = null;
	private List<WifiConfiguration> configuredNetworks = null;

	/**
	 * The WifiManager comes from the application context, while the given context is kept for
	 * registering the receiver; the handler posts to the main thread.
	 */
	private WifiManagerHelper(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock("LLING_WIFI");
		handler = new Handler(context.getMainLooper());
		scanReceiver = new ScanResultReceiver(this);
		scanResultMap = new HashMap<String, ScanResult>();
		refreshScanResults();
		refreshConfiguredNetworks();
	}

	/**
	 * Returns null while no instance exists and the context is null; once created, later contexts
	 * are ignored.
	 */
	public static WifiManagerHelper getInstance(Context context) {
		if (null == instance && null != context) {

			synchronized (WifiManagerHelper.class) {

				if (null == instance && null != context) {

					instance = new WifiManagerHelper(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Starts with every allowed-bit set cleared, so each branch of createWifiConfig sets only the
	 * bits it needs.
	 */
	private WifiConfiguration createBaseConfiguration(String ssid) {

		WifiConfiguration wifiConfig = new WifiConfiguration();

		// 清空参数
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();
		// 无线ssid
		wifiConfig.SSID = ssid;
		return wifiConfig;

	}

	/**
	 * Returns the id the system assigns, or -1 when WifiManager rejects the network;
	 * connectToNetwork returns false for any id not above zero.
	 */
	public int addWifiConfig(WifiConfiguration config) {
		// 增加目标配置,并返回网络id
		int addId = wifiManager.addNetwork(config);
		BleLogger.logInfo("addWifiConfig.addId=" + addId);
		return addId;
	}

	public WifiConfiguration createWifiConfig(String ssid, String pwd) {

		WifiConfiguration wifiConfig = createBaseConfiguration(ssid);

		// An empty or null password produces a config with no preSharedKey and hiddenSSID false;
		// the bit sets below match the password branch, except key management, which is NONE.
		if (null == pwd || TextUtils.isEmpty(pwd)) {
			BleLogger.logInfo("null == pwd || TextUtils.isEmpty(pwd)");
			wifiConfig.hiddenSSID = false;
			wifiConfig.allowedAuthAlgorithms.set(0);
			wifiConfig.allowedGroupCiphers.set(2);
			wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.allowedPairwiseCiphers.set(1);
			wifiConfig.allowedGroupCiphers.set(3);
			wifiConfig.allowedPairwiseCiphers.set(2);
			wifiConfig.status = WifiConfiguration.Status.ENABLED;

		} else {
			BleLogger.logInfo("! (null == pwd || TextUtils.isEmpty(pwd))");
			// Exactly 64 hex digits are stored unquoted as a raw key; any other password is quoted
			// as a passphrase, so abc123 becomes "abc123".
			if (pwd.matches("[0-9A-Fa-f]{64}")) {
				wifiConfig.preSharedKey = pwd;
			} else {
				wifiConfig.preSharedKey = '\"' + pwd + '\"';
			}
			// Unlike the open branch, this marks the network hidden and sets key management bit 1
			// instead of NONE.
			wifiConfig.hiddenSSID = true;
			wifiConfig.allowedAuthAlgorithms.set(0);
			wifiConfig.allowedGroupCiphers.set(2);
			wifiConfig.allowedKeyManagement.set(1);
			wifiConfig.allowedPairwiseCiphers.set(1);
			wifiConfig.allowedGroupCiphers.set(3);
			wifiConfig.allowedPairwiseCiphers.set(2);
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
		}

		return wifiConfig;

	}

	/**
	 * Looks for a declared method whose first parameter is int: connect on SDK 17 and up, invoked
	 * with the id and a null second argument, or connectNetwork on SDK 14 and 15. Returns that
	 * method, or null when none is found, the call throws, or the SDK is 16 or below 14, where
	 * neither branch runs.
	 */
	private Method connectByReflection(int netId) {
		Method connectMethod = null;
		if (Build.VERSION.SDK_INT >= 17) {
			// 1、4.2反射方式1
			BleLogger.logInfo("connectWifiByReflectMethod road 1");
			Method[] methods = wifiManager.getClass().getDeclaredMethods();
			for (Method method : methods) {
				if ("connect".equalsIgnoreCase(method.getName())) {
					Class<?>[] types = method.getParameterTypes();
					if (null != types && types.length > 0) {
						if ("int".equalsIgnoreCase(types[0].getName())) {
							connectMethod = method;
							break;
						}
					}
				}
			}

			if (null != connectMethod) {
				try {
					connectMethod.invoke(wifiManager, netId, null);

				} catch (Exception e) {
					e.printStackTrace();
					BleLogger.logInfo("connectWifiByReflectMethod Android "
							+ Build.VERSION.SDK_INT + " error!");
					return null;
				}

			}
		} else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
			// 3、4.0反射方式3
			BleLogger.logInfo("connectWifiByReflectMethod road 3");
			Method[] methods = wifiManager.getClass().getDeclaredMethods();
			for (Method method : methods) {
				if ("connectNetwork".equalsIgnoreCase(method.getName())) {
					Class<?>[] types = method.getParameterTypes();
					if (null != types && types.length > 0) {
						if ("int".equalsIgnoreCase(types[0].getName())) {
							connectMethod = method;
							break;
						}
					}
				}
			}

			if (null != connectMethod) {
				try {
					connectMethod.invoke(wifiManager, netId);

				} catch (Exception e) {
					e.printStackTrace();
					BleLogger.logInfo("connectWifiByReflectMethod Android "
							+ Build.VERSION.SDK_INT + " error!");
					return null;
				}

			}

		}

		return connectMethod;

	}

	/**
	 * Ids of zero or less return false at once. A non-null reflective result counts as success
	 * without checking the link; otherwise connectConfiguration decides.
	 */
	public boolean connectToNetwork(int wifiId) {
		BleLogger.logInfo("connectToWifiForSSID.networkId=" + wifiId);
		boolean isSuccess = false;
		if (wifiId > 0) {
			// 通过反射连接
			if (null == connectByReflection(wifiId)) {
				BleLogger.logInfo("connetionConfiguration");
				// 反射连接失败，采用其他的连接方式
				isSuccess = connectConfiguration(wifiId);
			} else {
				// 经过反射连接，下面就直接连之就可以了
				BleLogger.logInfo("connectWifiByReflectMethod");
				isSuccess = true;
			}

		}

		return isSuccess;
	}

	/**
	 * Calling stop first keeps a second start from leaving an earlier timer or receiver running;
	 * the first scan runs at once, then every 6000 ms.
	 */
	public void start() {
		stop();
		registerScanReceiver();
		// 启动wifi扫描定时器
		scanTimer = new Timer("TIMER_WIFI_SCAN");
		scanTask = new WifiScanTask(this);
		scanTimer.schedule(scanTask, 0L, 6000L);
	}

	/**
	 * compareSignalLevel is positive when the first level is stronger, so this is true when
	 * originalRssi beats newRssi, e.g. -50 against -70.
	 */
	public boolean compareSignal(int originalRssi, int newRssi) {

		return WifiManager.compareSignalLevel(originalRssi, newRssi) > 0;

	}

	/**
	 * Compares the target with each saved SSID after removing double quotes, so Home matches
	 * "Home"; only the first match is removed and the cache refreshed. Returns true when a match
	 * was found, whatever removeNetwork itself reported.
	 */
	public boolean removeNetwork(String target) {
		BleLogger.logInfo("removeNetwork target SSID:" + target);
		if (null == target || TextUtils.isEmpty(target)) {
			return false;
		}
		boolean result = false;

		List<WifiConfiguration> configs = getConfiguredNetworks();

		if (!TextUtils.isEmpty(target)) {

			for (WifiConfiguration conf : configs) {
				if (target.equals(conf.SSID.replace("\"", ""))) {
					BleLogger.logInfo("removeNetwork position SSID:" + conf.SSID + ",status:" + conf.status + ",networkId:" + conf.networkId);
					BleLogger.logInfo("removeNetwork:" + wifiManager.removeNetwork(conf.networkId));
					wifiManager.updateNetwork(conf);
					refreshConfiguredNetworks();
					result = true;
					break;

				}
			}

		}

		return result;
	}

	public WifiConfiguration findConfiguration(String target) {
		if (null == target || TextUtils.isEmpty(target)) {
			return null;
		}
		WifiConfiguration result = null;
		if (!TextUtils.isEmpty(target)) {

			List<WifiConfiguration> configs = getConfiguredNetworks();

			for (WifiConfiguration conf : configs) {
				// Also strips apostrophes, which removeNetwork does not, so the two methods can
				// match different entries for the same target.
				if (target.equals(conf.SSID.replace("\"", "").replace("'", ""))) {

					result = conf;
					break;
				}
			}

		}

		return result;
	}

	/**
	 * Unregistering a receiver that is not registered throws, so the exception is logged and
	 * ignored; this lets stop run before any start.
	 */
	public void stop() {
		try {
			unregisterScanReceiver();
		} catch (Exception e) {
			BleLogger.logInfo(e.getMessage());
		}
		if (null != scanTimer) {
			scanTimer.purge();
			scanTimer.cancel();
			scanTimer = null;

		}
		if (null != scanTask) {
			scanTask.cancel();
			scanTask = null;
		}
	}

	/**
	 * The loop disables every saved network not yet disabled, the target included; enableNetwork
	 * with true then enables the target again.
	 */
	public boolean connectConfiguration(int index) {

		BleLogger.logInfo("connetionConfiguration networkId=" + index);

		disableOtherNetworks();

		boolean isSuccess = wifiManager.enableNetwork(index, true);

		BleLogger.logInfo("isSuccess=" + isSuccess);

		return isSuccess;
	}

	/**
	 * Removes by id and persists the change with saveConfiguration, where removeNetwork calls
	 * updateNetwork instead.
	 */
	public void removeNetworkById(int netId) {

		BleLogger.logInfo("removeNetwork:" + wifiManager.removeNetwork(netId));

		wifiManager.saveConfiguration();

	}

	final void refreshConfiguredNetworks() {
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}

	/**
	 * Rebuilds the cache from the latest scan; results whose cleaned SSIDs are equal share one
	 * key, so the later one in the list wins.
	 */
	final void refreshScanResults() {

		scanResultMap.clear();

		List<ScanResult> scanResultList = getScanResults();

		if (null != scanResultList && 0 != scanResultList.size()) {

			for (ScanResult scanResult : scanResultList) {
				String targetResult = scanResult.SSID.replace("'", "")
						.replace("*", "").replace("\"", "");
				scanResultMap.put(targetResult, scanResult);

			}

		}
	}

	private void registerScanReceiver() {
		IntentFilter scanFilter = new IntentFilter();
		scanFilter.addAction("android.net.wifi.SCAN_RESULTS");
		context.registerReceiver(scanReceiver, scanFilter);

	}

	private void unregisterScanReceiver() {
		context.unregisterReceiver(scanReceiver);

	}

	private void disableOtherNetworks() {
		List<WifiConfiguration> cfgs = getConfiguredNetworks();
		for (WifiConfiguration cfg : cfgs) {

			if (cfg.status != WifiConfiguration.Status.DISABLED) {
				// 禁用尚未禁用的网络
				wifiManager.disableNetwork(cfg.networkId);
			}

		}

	}

	public boolean ensureWifiEnabled() {

		if (!wifiManager.isWifiEnabled()) {

			return wifiManager.setWifiEnabled(true);
		}

		return true;
	}

	/**
	 * The isHeld checks keep acquire and release paired, so repeated calls hold the lock at most
	 * once.
	 */
	public void acquireLock() {
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
	}

	public void releaseLock() {
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	public List<WifiConfiguration> getConfiguredNetworks() {

		return wifiManager.getConfiguredNetworks();

	}

	public List<ScanResult> getScanResults() {
		return wifiManager.getScanResults();
	}

	/**
	 * Builds a new map from the current scan, cleaning keys as refreshScanResults does, and leaves
	 * the cached map untouched.
	 */
	public HashMap<String, ScanResult> scanResultsMap() {

		List<ScanResult> scanRs = wifiManager.getScanResults();
		HashMap<String, ScanResult> scanMap = new HashMap<String, ScanResult>();

		for (ScanResult scanResult : scanRs) {

			String targetResult = scanResult.SSID.replace("'", "")
					.replace("*", "").replace("\"", "");
			scanMap.put(targetResult, scanResult);
		}

		return scanMap;
	}

	public void postRescan() {

		handler.post(new RescanRunnable(this));
	}

	/**
	 * Returns the connected SSID without double quotes, or null when there is no connection info
	 * or the SSID is empty.
	 */
	public String getCurrentSsid() {
		WifiInfo wifiInfo = getConnectionInfo();
		String ssid = null;
		if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
			ssid = wifiInfo.getSSID().replace("\"", "");

		}

		return ssid;
	}

	public WifiInfo getConnectionInfo() {
		return wifiManager.getConnectionInfo();
	}

	public String getGatewayAddress() {
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

		return Formatter.formatIpAddress(dhcpInfo.gateway);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 刷新扫描结果与已保存的网络
	 */
	public void init() {
		refreshScanResults();
		refreshConfiguredNetworks();
	}

	/**
	 * 当前是否已连接某个WIFI网络
	 */
	public boolean isWifiConnected() {
		WifiInfo wifiInfo = getConnectionInfo();
		// A network id of -1 means the device is not associated with any saved network.
		return wifiInfo != null && wifiInfo.getNetworkId() != -1;
	}

}
