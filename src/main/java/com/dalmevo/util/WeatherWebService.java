/*
 * Fetches weather for a city name from the public WebXml weather service as raw XML text, through
 * the HttpUtil GET and readString helpers.
 */
package com.dalmevo.util;

import java.net.URLEncoder;

import android.content.Context;

/**
 * WebXml 天气 Web 服务：按城市名查天气。
 */
public class WeatherWebService {

	private static final String WEATHER_URL = "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx/getWeatherbyCityName?theCityName=";

	/** 返回服务回复的 ArrayOfString XML 原文；请求失败时为 null */
	public static String getWeatherByCity(Context context, String city) {
		try {
			// The city name is URL-encoded as UTF-8, so Chinese names travel safely in the query.
			// Any failure, including a non-2xx reply, is logged and gives null.
			return HttpUtil.readString(HttpUtil.getInputStreamForGet(WEATHER_URL
					+ URLEncoder.encode(city, "UTF-8")));
		} catch (Exception e) {
			LogUtils.e("WeatherWebService", "天气查询失败：" + e);
			return null;
		}
	}
}
