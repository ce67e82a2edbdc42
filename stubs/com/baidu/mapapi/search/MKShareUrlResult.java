package com.baidu.mapapi.search;

// Stand-in for the Baidu Map SDK 2.x share URL result (the stand-in search never gives one).
public class MKShareUrlResult {
}
