/*
 * Device helpers: an identifier with a fallback, network state, the version name, a Handler
 * shortcut, the SD card root, photo downscaling and the current time as text.
 */
package com.dalmevo.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机相关的工具方法。
 */
public class AndroidUtil {

	// 压缩照片时长边的上限（像素）
	private static final int IMAGE_MAX_SIDE = 1024;

	/** 手机串号（IMEI）；拿不到时用 ANDROID_ID，都没有时为空串 */
	public static String getMei(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// 新系统不再给普通应用串号
		}
		// Reached when the IMEI call threw SecurityException or returned null.
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The result is never null, so callers can concatenate it or send it directly.
		return id == null ? "" : id;
	}

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 本应用的版本名（清单里的 versionName） */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 给 handler 发一个空消息 */
	public static void handlerto(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}

	/** SD 卡根目录；没有挂载 SD 卡时为 null */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 把拍好的照片缩小（长边不超过 IMAGE_MAX_SIDE）后以 JPEG 存到 dst */
	public static void dealImage(String src, String dst) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels. If the file
		// can't be read, both are -1, so the loop below doesn't run.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		// The loop doubles the sample size until the longer side fits. For a 4000×3000 photo:
		// 4000/1 and 4000/2=2000 both exceed 1024, then 4000/4=1000 fits, so sample is 4 and the
		// decode is about 1000×750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > IMAGE_MAX_SIDE) {
			sample *= 2;
		}
		// A fresh Options object clears inJustDecodeBounds, so this decode returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(src, opts);
		if (bmp == null) {
			return;
		}
		// JPEG quality is 80. The bitmap is recycled in every case, including a failed write, so
		// its memory is released straight away.
		try (FileOutputStream out = new FileOutputStream(dst)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			LogUtils.e("AndroidUtil", "保存照片失败：" + e);
		} finally {
			bmp.recycle();
		}
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
