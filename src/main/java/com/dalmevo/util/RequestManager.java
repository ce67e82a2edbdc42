/*
 * Keeps one Volley queue for the process, bound to BaseApplication.mInstance, and tags each
 * request so callers can group it.
 */
package com.dalmevo.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalmevo.business.main.BaseApplication;

/**
 * 全应用共用一个 Volley 请求队列。
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static BaseApplication mApp;

	/** 把请求放进队列，tag 一般是发请求的页面 */
	public static void addRequest(Request<?> request, Object tag) {
		// 队列随应用建一次；应用换了（进程重建）就重建
		if (mRequestQueue == null || mApp != BaseApplication.mInstance) {
			// A queue built for an earlier application instance is stopped before it is replaced,
			// so its worker threads end.
			if (mRequestQueue != null) {
				mRequestQueue.stop();
			}
			mApp = BaseApplication.mInstance;
			mRequestQueue = Volley.newRequestQueue(mApp);
		}
		// The tag is set before queuing, so the request can be found by tag as soon as it is in
		// the queue.
		request.setTag(tag);
		mRequestQueue.add(request);
	}
}
