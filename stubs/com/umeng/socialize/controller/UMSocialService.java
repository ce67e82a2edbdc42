// Stand-in for the Umeng social SDK's share service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

	SocializeConfig getConfig();
}
