// Stand-in for the Baidu Map SDK 2.x map controller: sets its MapView's zoom and centre (moves without animation);
// the stand-in map takes no touches, so the click and gesture switches do nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void enableClick(boolean on) {
	}

	public void setZoomGesturesEnabled(boolean on) {
	}

	public void setZoom(int level) {
		map.zoom = level;
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
	}
}
