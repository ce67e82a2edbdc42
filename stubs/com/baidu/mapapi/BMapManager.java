// Stand-in for the Baidu Map SDK 2.x engine (a renderer): the stand-in checks no key, so the map is always ready.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
