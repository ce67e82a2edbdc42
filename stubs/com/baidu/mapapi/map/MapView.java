// Stand-in for the Baidu Map SDK 2.x map view (a renderer): a plain ViewGroup that draws no map, only keeps
// its overlays and, through its controller, the zoom level and centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	int zoom;
	GeoPoint center;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * This, onResume and destroy are empty here; in the SDK they pause, resume and free the map's
	 * rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	/** 存下缩放级别和中心点 */
	public void onSaveInstanceState(Bundle out) {
		out.putInt("map_zoom", zoom);
		if (center != null) {
			out.putIntArray("map_center", new int[] { center.getLatitudeE6(), center.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle in) {
		zoom = in.getInt("map_zoom", zoom);
		int[] c = in.getIntArray("map_center");
		if (c != null) {
			center = new GeoPoint(c[0], c[1]);
		}
	}

	/**
	 * Children are never placed here, unlike the SDK's MapView, which positions them by their
	 * layout params.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
