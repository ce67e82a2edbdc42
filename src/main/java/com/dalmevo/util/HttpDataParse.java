/*
 * Fetches JSON arrays from the query endpoint and turns them into lists of maps with fastjson. The
 * POST variant encodes a parameter map as a form body and sends it itself, while the GET variant
 * takes its stream from HttpUtil.getInputStreamForGet. Both read the whole stream into one string
 * through changeInputStream, parse that string, and close the stream again in finally.
 */
package com.dalmevo.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * 网络数据获取类.用于在网络上获取Json数据,并将其转换为Java对象.
 * 
 */
public class HttpDataParse {

	/** 
	 * 发送 post请求到服务器（用于提交的参数值中有汉字的情况）
	 * @param type
	 * @param map
	 * @return 解析后的数据列表
	 * @throws Exception
	 */
	public static List<Map<String, Object>> parseJsonForPost(String type,
			Map map) throws Exception {
		// type becomes the value of the trailing index parameter; for example, type "12" gives
		// ...&index=12.
		String url = Constants.serverUrl + type;
		InputStream is = null;
		String jString = "";
		int try_num = 0;
		// With repeat_num 1 the loop below makes a single attempt, and any failure on that attempt
		// is rethrown.
		int repeat_num = 1;// 这里是设置重复访问次数重试
		boolean is_connection = false;
		HttpURLConnection urlConn = null;
		// This 10 second limit bounds only the connect phase; no read timeout is set.
		int over_time = 10 * 1000;

		try {
			// Each key and value goes through String.valueOf and UTF-8 URL encoding, so {a=b c}
			// becomes "a=b+c&" before the trailing separator is removed; an empty map sends an
			// empty body.
			Iterator iterator = map.entrySet().iterator();
			StringBuffer strBuffer = new StringBuffer();

			Map.Entry entry;
			while (iterator.hasNext()) {
				entry = (Map.Entry) iterator.next();
				strBuffer.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
				strBuffer.append("=");
				strBuffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				strBuffer.append("&");
			}
			if (strBuffer.length() > 0) {
				strBuffer.deleteCharAt(strBuffer.length() - 1);
			}
			Log.e("访问url", url + "&" + strBuffer.toString());
			while (try_num < repeat_num && !is_connection) {
				try {
					Log.e("访问url", "执行访问url…………………………1");
					urlConn = (HttpURLConnection) new URL(url).openConnection();
					urlConn.setConnectTimeout(over_time);
					urlConn.setUseCaches(false);
					urlConn.setRequestMethod("POST");
					urlConn.setDoOutput(true);
					urlConn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=utf-8");
					// The body is fully URL-encoded and therefore pure ASCII, so its byte count
					// matches its character count whatever charset getBytes uses.
					urlConn.setRequestProperty("Content-Length",
							String.valueOf(strBuffer.toString().getBytes().length)); // 设置请求的长度
					urlConn.setDoInput(true);
					Log.e("访问url", "执行访问url…………………………2");

					Log.e("访问url", "执行访问url…………………………21");
					OutputStreamWriter out = new OutputStreamWriter(
							urlConn.getOutputStream(), "UTF-8");// 获取输出流
					Log.e("访问url", "执行访问url…………………………22");
					out.write(strBuffer.toString());
					Log.e("访问url", "执行访问url…………………………3");
					out.flush();
					out.close();// 流必须关闭
					// getResponseCode sends the request. A non-200 answer leaves is_connection
					// false, and getInputStream then throws for error statuses, which sends
					// control to the catch.
					if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 调用此方法就不必再使用conn.connect()方法
						is_connection = true;
					}
					is = urlConn.getInputStream();
					Log.e("访问url", "执行访问url…………………………4");
				} catch (Exception e) {
					e.printStackTrace();
					// Releases this attempt's stream and connection so that a retry starts fresh.
					if (is != null) {
						is.close();
					}
					if (urlConn != null) {
						urlConn.disconnect();
					}
					// 最后一次也失败时报出原因，不去读空的流
					if (try_num + 1 >= repeat_num) {
						throw e;
					}
				}
				try_num++;
			}
			Log.e("访问url", "执行访问url…………………………5");
			/** 把流放到类中处理得到json字符串。 **/
			jString = changeInputStream(is);

			List<Map<String, Object>> list = JSON.parseObject(jString,
					new TypeReference<List<Map<String, Object>>>() {
					});

			Log.e("访问url", "执行访问url…………………………6");

			return list;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/** 请求网络，获取json数据并解析。 @param type @return @throws Exception  */
	public static List<Map<String, Object>> parseJsonForGet(String type)
			throws Exception {
		String url = Constants.serverUrl + type;
		InputStream is = null;
		String jString = "";
		try {
			is = HttpUtil.getInputStreamForGet(url);
			/** 把流放到类中处理得到json字符串。 **/
			jString = changeInputStream(is);

			return JSON.parseObject(jString,
					new TypeReference<List<Map<String, Object>>>() {
					});
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/** 输入流转化为字符串。 @param jiStream @return  */
	private static String changeInputStream(InputStream jiStream) {
		// Reads 1024-byte chunks until end of stream and decodes them with the platform default
		// charset. If an IOException occurs, the empty string is returned rather than a partial
		// body.
		String jsonString = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = jiStream.read(data)) != -1) {
				outputStream.write(data, 0, len);
			}
			jsonString = new String(outputStream.toByteArray());
			jiStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
