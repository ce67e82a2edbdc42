/*
 * Shows the about screen, filling one text view with the app name, then " V", then the version
 * name reported by AndroidUtil.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.util.AndroidUtil;

/**
 * 关于：应用名称与版本号。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.version_about)).setText(getString(R.string.app_name) + " V" + AndroidUtil.getVersionName(this));
	}
}
