/*
 * Uploads a zip file and a text field in one multipart POST on a background thread, then reports
 * the result back on the main thread. doInBackground returns the HTTP status code, or -1 on any
 * exception. onPostExecute turns only 200 into a Constants.UPLOAD_SUCCESS message to the handler.
 * Any other code, including the -1, shows a failure toast.
 */
package com.dalmevo.business.tousu;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.LogUtils;

/**
 * 上传投诉、点评：execute(上传地址, zip 文件路径, 用 "@_@_@" 连起来的各项内容)。
 * 以 multipart/form-data POST，zip 文件的部分名为 file，内容的部分名为 params。
 * 服务器回 200 时给 handler 发 Constants.UPLOAD_SUCCESS，否则提示上传失败。
 */
public class FileUploadTask extends AsyncTask<String, Void, Integer> {

	/**
	 * Separates the parts of the body, so it must never occur inside the params text or the zip
	 * bytes.
	 */
	private static final String BOUNDARY = "----dalmevo-upload-boundary";
	private final Context context;
	private final Handler handler;

	public FileUploadTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected Integer doInBackground(String... args) {
		HttpURLConnection conn = null;
		try {
			File zip = new File(args[1]);
			conn = (HttpURLConnection) new URL(args[0]).openConnection();
			conn.setConnectTimeout(Constants.TIME_OUT);
			conn.setReadTimeout(Constants.TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// The params part goes first, then the headers of the file part. The zip bytes follow
			// straight after that header block, so the final CRLF pair must end the string.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"params\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + args[2] + "\r\n--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + zip.getName() + "\"\r\n"
					+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
			// The file is streamed in 4 KB chunks, so the whole zip is never held in memory.
			try (InputStream in = new FileInputStream(zip)) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Reading the response code sends the request and waits for the reply. The closing
			// boundary written above must already be in the stream.
			return conn.getResponseCode();
		} catch (Exception e) {
			LogUtils.e("FileUploadTask", args[0] + " 上传失败：" + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer code) {
		// -1 from a failed upload never equals HTTP_OK, so failures always take the toast branch.
		if (code == HttpURLConnection.HTTP_OK) {
			handler.sendEmptyMessage(Constants.UPLOAD_SUCCESS);
		} else {
			DialogUtil.toast(context, "上传失败，请稍后重试");
		}
	}
}
