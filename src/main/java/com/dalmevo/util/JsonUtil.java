/*
 * Turns JSON text into maps of string to string using fastjson. Scalar values become their
 * toString, and nested objects or arrays stay as JSON text, so a field such as Body can be fed
 * back into parseJsonStrToListmap. Any parse failure is logged and gives null.
 */
package com.dalmevo.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 把接口回复的 JSON 文本转成字符串键值，如 {status, Body, ErrorMsg, ...}。
 * 嵌套的对象、数组（如 Body）保留为 JSON 文本，可再交给 parseJsonStrToListmap。
 */
public class JsonUtil {

	/** JSON 对象文本 → 键值；不是 JSON 对象时为 null */
	public static Map<String, String> parseJsonStr(String json) {
		try {
			// Any exception, whether from parsing or from a text that isn't an object, ends in the
			// catch below.
			return toStringMap(JSON.parseObject(json));
		} catch (Exception e) {
			LogUtils.e("JsonUtil", "不是 JSON 对象：" + json);
			return null;
		}
	}

	/** JSON 数组文本（每项一个对象）→ 键值列表；不是这样的数组时为 null */
	public static List<Map<String, String>> parseJsonStrToListmap(String json) {
		try {
			JSONArray array = JSON.parseArray(json);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.size(); i++) {
				// getJSONObject requires each element to be an object. An array holding a bare
				// number or string fails here, and the whole result becomes null.
				list.add(toStringMap(array.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			LogUtils.e("JsonUtil", "不是 JSON 对象数组：" + json);
			return null;
		}
	}

	private static HashMap<String, String> toStringMap(JSONObject obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		// JSON null values stay null in the map rather than becoming the text "null".
		for (Map.Entry<String, Object> e : obj.entrySet()) {
			// 对象、数组的 toString 就是它的 JSON 文本
			map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
		return map;
	}
}
