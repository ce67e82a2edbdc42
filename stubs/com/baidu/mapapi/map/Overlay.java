package com.baidu.mapapi.map;

// Stand-in for the Baidu Map SDK 2.x overlay base type (what MapView.getOverlays() holds).
public abstract class Overlay {
}
