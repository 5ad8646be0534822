/*
 * Keeps one shared instance that finds the city for the device's newest last known position on a
 * background thread. It then stores that location and notifies the registered listeners on the
 * main thread. A listener added after a result has arrived receives the stored location at once.
 */
package com.elrotor.dongyuan.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.elrotor.dongyuan.common.ICommonListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统最近一次的位置并解析出城市，通知各监听者
 */
public class LocationDao {

	private static LocationDao instance;

	private Context mContext;
	private AMapLocation mLocation;
	private List<ICommonListener.IOnLocalListener> mListeners = new ArrayList<ICommonListener.IOnLocalListener>();

	private LocationDao(Context context) {
		// Holding the application context lets the singleton outlive the Activity that created it
		// without keeping that Activity in memory.
		mContext = context.getApplicationContext();
	}

	public static synchronized LocationDao newInstance(Context context) {
		if (instance == null) {
			instance = new LocationDao(context);
		}
		return instance;
	}

	/**
	 * 开始定位；得到城市后通知监听者
	 */
	public void startLocat() {
		// Geocoder lookups block on I/O, so each call runs the work on a new thread.
		new Thread() {
			@Override
			public void run() {
				final String city = findCity();
				if (city != null) {
					// 回到主线程通知，监听者会更新界面
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							mLocation = new AMapLocation(city);
							// Iterating over a copy lets a listener remove itself during
							// onLocation without a ConcurrentModificationException.
							for (ICommonListener.IOnLocalListener listener : new ArrayList<ICommonListener.IOnLocalListener>(mListeners)) {
								listener.onLocation(mLocation);
							}
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 已定位时立即回调一次
	 */
	public void addListener(ICommonListener.IOnLocalListener listener) {
		// The same listener can be added twice and is then called twice per update; each
		// removeListener call drops one entry.
		mListeners.add(listener);
		if (mLocation != null) {
			listener.onLocation(mLocation);
		}
	}

	/**
	 * 界面关闭时移除监听者
	 */
	public void removeListener(ICommonListener.IOnLocalListener listener) {
		mListeners.remove(listener);
	}

	private String findCity() {
		try {
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			// Only enabled providers are checked, and the newest fix by timestamp wins. If no
			// provider has a fix, the lookup gives up.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime())) {
					location = l;
				}
			}
			if (location == null) {
				return null;
			}
			// Asks for at most one address. A null or empty result, or any exception, gives null,
			// and then no listener is called.
			List<Address> addresses = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
