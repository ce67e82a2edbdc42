/*
 * Downloads a file over HTTP to update.apk at the SD card root, reporting bytes received to a
 * progress dialog. It returns the file, or null without an SD card.
 */
package com.dalmevo.xhm.version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.os.Environment;

/**
 * 下载新版本安装包。
 */
public class DownLoadManager {

	/** 把 url 的文件下载到 SD 卡的 update.apk，进度显示在 pd 上；没有 SD 卡时为 null */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// The dialog's maximum is the server's content length, so progress is counted in bytes.
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
		try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			int total = 0;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				total += n;
				// Progress is the running byte total, updated after every chunk of up to 4 KB.
				pd.setProgress(total);
			}
		} finally {
			conn.disconnect();
		}
		// The file is returned only after the streams closed normally, so it holds the whole
		// download.
		return file;
	}
}
