// Stand-in for the Baidu Map SDK 2.x "my location" layer: takes the data it is given and draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void enableCompass() {
	}
}
