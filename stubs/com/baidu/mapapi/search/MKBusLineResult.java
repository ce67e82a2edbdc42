// Stand-in for the Baidu Map SDK 2.x bus line result (the stand-in search never gives one).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
