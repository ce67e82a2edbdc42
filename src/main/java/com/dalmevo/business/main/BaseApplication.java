/*
 * Holds process-wide state: the application instance, a list of registered activities and the
 * Baidu map manager. It initialises the map engine and the image loader before any Activity
 * starts.
 */
package com.dalmevo.business.main;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存自身实例、打开的页面，建好百度地图引擎和图片加载器。
 */
public class BaseApplication extends Application {

	// Constants 取手机串号时要用，所以 onCreate 一开始就赋值
	public static BaseApplication mInstance;
	// 百度地图引擎，AroundActivity、AddressMap 共用
	public BMapManager mBMapManager;
	/**
	 * Activities are added by addActivity and are never removed in this class.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		// The instance is set before super.onCreate, so anything that calls getInstance during
		// start-up already sees it.
		mInstance = this;
		super.onCreate();
		mBMapManager = new BMapManager(this);
		mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener());
		// 网友评论（Pinglun_more）的图片由 universal-image-loader 加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getInstance() {
		return mInstance;
	}

	/** 记下打开的页面 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 地图引擎的网络和授权事件 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Both callbacks only log the error code; nothing else reacts to map network or
			// permission problems.
			Log.e("BaseApplication", "地图网络状态：" + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e("BaseApplication", "地图授权结果：" + iError);
		}
	}
}
