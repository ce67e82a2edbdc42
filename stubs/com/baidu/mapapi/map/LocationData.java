// Stand-in for the Baidu Map SDK 2.x "my location" data.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
