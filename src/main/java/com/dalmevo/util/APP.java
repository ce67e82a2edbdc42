/*
 * Process-wide static state that any code can read or overwrite: login credentials, located
 * coordinates, a Class reference and flags.
 */
package com.dalmevo.util;

public class APP {
	public static String user_account = "";
	public static String user_pass = "";
	public static double latitude = 0.0;// 定位纬度
	public static double longitude = 0.0;// 定位经度

	public static Class ymbClass;

	public static boolean isWXback = false;// 是否从微信返回

	public static String ylqYhqId;// 优惠券ID
}
