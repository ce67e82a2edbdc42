// Stand-in for the Baidu Map SDK 2.x overlay base type (what MapView.getOverlays() holds).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
