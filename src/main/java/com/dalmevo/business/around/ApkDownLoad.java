/*
 * Downloads the file at the given URL on a background thread into the app's cache directory, then
 * asks the system to open it as an Android package for installation. doInBackground returns the
 * saved file, or null on any failure. onPostExecute runs on the main thread and either shows a
 * failure toast built from title and desc or starts the install screen.
 */
package com.dalmevo.business.around;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpUtil;
import com.dalmevo.util.LogUtils;

/**
 * 后台下载新版本安装包，下载好后打开系统的安装界面。
 */
public class ApkDownLoad extends AsyncTask<Void, Void, File> {

	private final Context context;
	private final String url;
	private final String title;
	private final String desc;

	/** title、desc：下载的名称和说明，如“食药移动执法”“版本升级” */
	public ApkDownLoad(Context context, String url, String title, String desc) {
		this.context = context;
		this.url = url;
		this.title = title;
		this.desc = desc;
	}

	@Override
	protected File doInBackground(Void... params) {
		// 放在外部存储的缓存目录，安装程序读得到；没有外部存储时用内部缓存目录
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The file is named after the last path segment of the URL; for example, a URL ending in
		// /app/v2.apk is saved as v2.apk.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		try (InputStream in = HttpUtil.getInputStreamForGet(url); FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (Exception e) {
			LogUtils.e("ApkDownLoad", url + " 下载失败：" + e);
			// The partly written file is deleted so a failed download leaves no incomplete package
			// in the cache.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			DialogUtil.toast(context, title + desc + "下载失败");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// The context need not be an Activity, and starting an activity from a non-Activity
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
