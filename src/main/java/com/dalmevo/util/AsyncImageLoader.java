/*
 * Loads images from URLs. A SoftReference cache keyed by URL answers at once. A miss starts a
 * thread that downloads through HttpUtil, stores the result and posts the callback to the main
 * looper, so callers update views on the UI thread.
 */
package com.dalmevo.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步加载网络图片：缓存里有就直接返回，没有就在后台线程下载，下载好后在主线程回调。
 */
public class AsyncImageLoader {

	/**
	 * Soft references let the garbage collector drop cached images under memory pressure. An entry
	 * whose referent is gone counts as a miss and is downloaded again. All access is synchronized
	 * on the map.
	 */
	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 返回已缓存的图片；没有缓存时返回 null，下载成功后回调 imageCallback */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// One thread is started per miss. Two calls for the same URL before the first finishes
		// both download, and the later put replaces the earlier.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				// A failed download returned above, so the callback runs only with a non-null
				// drawable. Callers get nothing on failure.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream is = HttpUtil.getInputStreamForGet(imageUrl);
			try {
				return Drawable.createFromStream(is, imageUrl);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			LogUtils.e("AsyncImageLoader", imageUrl + " 下载失败：" + e);
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
