// Stand-in for the Baidu Location SDK (a device): the position comes from the JVM system properties
// baidu.location.latitude / baidu.location.longitude (0.0/0.0, i.e. no fix, when unset); after start()
// and on each requestLocation() one fix is handed to every listener on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;

	/**
	 * The context is ignored here, while the Baidu SDK uses it to reach the device's location
	 * services.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** 替身的定位不看这些选项 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	/** 未 start 时不定位；定位结果在主线程送出，送出时已 stop 的也不送 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		main.post(() -> {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(
					Double.parseDouble(System.getProperty("baidu.location.latitude", "0")),
					Double.parseDouble(System.getProperty("baidu.location.longitude", "0")));
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		});
	}
}
