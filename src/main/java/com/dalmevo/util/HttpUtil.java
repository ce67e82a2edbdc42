/*
 * Thin HttpURLConnection helpers. open() applies Constants.TIME_OUT to both connecting and
 * reading. The GET helper returns the raw stream. The POST helper sends a form and reads the
 * reply. readString drains and closes a stream as UTF-8 text, and WeatherWebService reuses it.
 */
package com.dalmevo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpURLConnection 的 GET、POST 请求。
 */
public class HttpUtil {

	/** GET 请求，返回回复的输入流（由调用方关闭）；回复不是 2xx 时抛出异常 */
	public static InputStream getInputStreamForGet(String url) throws Exception {
		return open(url).getInputStream();
	}

	/** 以表单（UTF-8）POST 参数，返回回复正文；回复不是 200 时为 null */
	public static String sendDataForPost(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// Each key and value is URL-encoded as UTF-8 and pairs are joined with &. For example,
		// {a=1, b=x y} becomes a=1&b=x+y, in the map's iteration order. An empty map sends an
		// empty body.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, gives null rather than an
			// exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readString(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/** 读完输入流（UTF-8）并关闭它 */
	static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * No request is made here. The connection is made when the caller first reads or writes.
	 */
	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.TIME_OUT);
		conn.setReadTimeout(Constants.TIME_OUT);
		return conn;
	}
}
