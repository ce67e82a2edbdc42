/*
 * Builds the server endpoint strings once, when the class is first loaded, by joining host, port
 * and action paths. serverUrl and serverUrl_nData also call AndroidUtil.getMei on
 * BaseApplication.mInstance, so that value must be ready before anything touches this class, and
 * the identifier stays fixed for the rest of the process.
 */
package com.dalmevo.util;

import com.dalmevo.business.main.BaseApplication;

/***
 * 常量类 用于定义应用程序中所使用的常量
 * */
public class Constants {

	public final static String server_ip = "api.example";
	public final static String server_port = ":80";
	public final static String server_addr = "http://" + server_ip + server_port;
	// 查询接口地址，末尾拼接index参数值
	public final static String serverUrl = server_addr
			+ "/wcc/wccAction!query.dhtml?mobileimei="+AndroidUtil.getMei(BaseApplication.mInstance)+"&"
			+ "index=";
	/**
	 * Same query URL as serverUrl, but without the trailing index parameter.
	 */
	public final static String serverUrl_nData = server_addr
			+ "/wcc/wccAction!query.dhtml?mobileimei="+AndroidUtil.getMei(BaseApplication.mInstance);

	// 图片上传api
	public final static String upload_url = server_addr
			+ "/wcc/uploadAction!upload.dhtml";
	public final static String upload_url_dp = server_addr
			+ "/wcc/uploadDpAction!upload.dhtml";
	// 获取图片操作api
	public final static String downLoadImg = server_addr
			+ "/wcc/downAction!downloadpic.dhtml?path=";
	// 消息点评图片获取api
	public final static String downLoadImg_pinglun = server_addr
			+ "/plat/imgAction!downImage.dhtml?global=picture.path.pjsj&img_path=";

	public final static String SHAKE_IP = "http://" + server_ip;
	public final static String SHAKE_HB_SERVER = SHAKE_IP + "/pad/enthongbAction";

	public final static int socket_port = 8787;

	public final static String spName = "sywcc";
	// 超时时间（毫秒）
	public final static int TIME_OUT = 15 * 1000;

	// 上传成功的消息标识
	public static final int UPLOAD_SUCCESS = 20131010;
}
