/*
 * A base Activity that stores itself as context once created and sends Volley requests through the
 * shared RequestManager queue, tagged with the activity.
 */
package com.dalmevo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;

/**
 * 页面基类：提供 context，网络请求交给 RequestManager。
 */
public class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is null until onCreate runs, so subclasses must call super.onCreate before using
		// it.
		context = this;
	}

	/** 发出 Volley 请求，以本页面为 tag */
	public void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}
}
