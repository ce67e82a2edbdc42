// Stand-in for the Baidu Location SDK's fix: a position in degrees; radius and direction are not known (0).
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always 0 here, unlike the Baidu SDK's accuracy radius.
	 */
	public float getRadius() {
		return 0;
	}

	public float getDerect() {
		return 0;
	}
}
