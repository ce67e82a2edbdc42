// Stand-in for the Baidu Map SDK 2.x search service (reverse geocoding only): answers on the main looper
// with the point it was given; it has no address book, so the address is the point's coordinates.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint pt) {
		MKAddrInfo info = new MKAddrInfo();
		info.type = 1;
		info.geoPt = pt;
		info.strAddr = pt.getLatitudeE6() / 1e6 + "," + pt.getLongitudeE6() / 1e6;
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetAddrResult(info, 0));
		return 0;
	}
}
