// Stand-in for the Baidu Map SDK 2.x walking route result (the stand-in search never gives one).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
