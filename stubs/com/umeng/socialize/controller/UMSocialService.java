package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

// Stand-in for the Umeng social SDK's share service.
public interface UMSocialService {

	SocializeConfig getConfig();
}
