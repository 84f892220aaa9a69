/*
 * Stand-in for the Baidu location demo's LocationService (a device: the phone's positioning).
 * start() reports one BDLocation to the registered listeners on the main thread. Its city is
 * the system property knowyou.city; with none set the position can't be had (locType 167).
 */
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final LocationClientOption defaultOption = new LocationClientOption();

	/**
	 * The context is ignored in this stub, whereas the Baidu demo's service builds its
	 * LocationClient from it.
	 */
	public LocationService(Context context) {
	}

	public boolean registerListener(BDLocationListener listener) {
		return listener != null && listeners.add(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean setLocationOption(LocationClientOption option) {
		this.option = option;
		return option != null;
	}

	public LocationClientOption getDefaultLocationClientOption() {
		return defaultOption;
	}

	public LocationClientOption getOption() {
		return option;
	}

	public void start() {
		handler.post(new Runnable() {
			public void run() {
				String city = System.getProperty("knowyou.city");
				BDLocation location = city == null || city.isEmpty()
						? new BDLocation(BDLocation.TypeServerError, null)
						: new BDLocation(BDLocation.TypeNetWorkLocation, city);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
