/*
 * Relative action paths that are joined to IP_PORT. Each ends in "?" or "chr_id=", so callers
 * append their query parameters or the id directly. STORE_LOGIN and CUSTOM_LOGIN share one path.
 */
package com.dalmevo.util;

public class UrlPath {
	public static final String IP_PORT = "http://api.example";
	// 商户登录地址
	public static final String STORE_LOGIN = "/pad/enthongbAction!findUser.dhtml?";
	// 消费码核销红包地址
	public static final String STORE_VALIDATE = "/pad/enthongbAction!EntVerifyXmf.dhtml?";

	public static final String CUSTOM_LOGIN = "/pad/enthongbAction!findUser.dhtml?";
	public static final String CUSTOM_REGEST = "/pad/enthongbAction!WxUserRegister.dhtml?";
	public static final String USE_XFM = "/pad/enthongbAction!EntUpdateRedPackState.dhtml?chr_id=";
}
