// Stand-in for the Baidu Map SDK 2.x marker layer: keeps its items; a tap on the map reaches onTap
// (the stand-in map takes no touches, so a test calls onTap itself).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	private final ArrayList<T> items = new ArrayList<T>();

	/**
	 * Both arguments are ignored here, while the Baidu SDK draws the items with defaultMarker on
	 * mapView.
	 */
	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void addItem(List<T> list) {
		items.addAll(list);
	}

	public ArrayList<T> getAllItem() {
		return items;
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public void removeAll() {
		items.clear();
	}

	/** 点中第 index 个标注 */
	public boolean onTap(int index) {
		return false;
	}

	/** 点在地图上 pt 处 */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
