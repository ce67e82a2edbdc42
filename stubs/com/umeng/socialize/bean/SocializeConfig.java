package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

// Stand-in for the Umeng social SDK's settings: no SSO platform is set up here, so there is no handler.
public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
