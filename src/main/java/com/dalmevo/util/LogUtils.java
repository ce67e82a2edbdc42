/*
 * Wrappers around android.util.Log that print only while the shared static flag is true; setting
 * it to false silences all of them, including locationError's ERROR-tagged output.
 */
package com.dalmevo.util;

import android.util.Log;

public class LogUtils {
	public static boolean flag = true;
	
	/**
	 * 封装Log.e
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag,String msg){
		if(flag){
			Log.e(tag, msg);
		}
	}
	
	/**
	 * 封装Log.i
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag,String msg){
		if(flag){
			Log.i(tag, msg);
		}
	}
	
	public static void locationError(String str){
		if(flag){
			Log.e("ERROR", str);
		}
	}
}
