package com.umeng.socialize.sso;

import android.content.Intent;

// Stand-in for the Umeng social SDK's single-sign-on handler.
public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
