// Stand-in for the Baidu Map SDK 2.x geocoding result; type 0 = geocode, 1 = reverse geocode.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public int type;
	public GeoPoint geoPt;
	public String strAddr;
}
