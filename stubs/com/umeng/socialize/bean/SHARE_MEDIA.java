package com.umeng.socialize.bean;

// Stand-in for the Umeng social SDK's share platforms (only the one the app names).
public enum SHARE_MEDIA {
	SINA
}
