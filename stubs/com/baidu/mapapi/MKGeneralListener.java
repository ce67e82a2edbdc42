// Stand-in for the Baidu Map SDK 2.x engine's network and key events (the stand-in engine sends none).
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
