// Stand-in for the Baidu Map SDK 2.x popup: while shown it sits in its map's overlays with its pictures;
// click(index) stands for a tap on the index-th picture.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView map;
	private final PopupClickListener listener;
	private Bitmap[] bitmaps;

	public PopupOverlay(MapView map, PopupClickListener listener) {
		this.map = map;
		this.listener = listener;
	}

	/**
	 * Ignores point and yOffset, which the SDK uses to place the popup on the map.
	 */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		if (!map.getOverlays().contains(this)) {
			map.getOverlays().add(this);
		}
	}

	public void hidePop() {
		bitmaps = null;
		map.getOverlays().remove(this);
	}

	/** 替身：点弹出窗口的第 index 张图；没显示时不算 */
	public void click(int index) {
		if (bitmaps != null && index < bitmaps.length) {
			listener.onClickedPopup(index);
		}
	}
}
