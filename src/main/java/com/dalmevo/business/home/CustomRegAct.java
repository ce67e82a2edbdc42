/*
 * Registers a personal account. The register button runs validateInfo, which checks the form and
 * builds a GET URL with every field URL-encoded, and register sends it through RequestManager. On
 * a success status the entered account and password are copied into APP fields, the login page is
 * opened and this page finishes. Any other status shows the server's ErrorMsg, and a network error
 * shows a generic toast.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.dalmevo.util.JsonUtil;
import com.dalmevo.util.RequestManager;
import com.dalmevo.util.UrlPath;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 个人用户注册；成功后回到登录页，并把账号密码带过去。
 */
public class CustomRegAct extends Activity {

	/**
	 * et_confirm is only compared with the password and is never sent.
	 */
	private EditText et_name, et_mobile, et_username, et_password, et_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_custom_reg);
		et_name = (EditText) findViewById(R.id.name);
		et_mobile = (EditText) findViewById(R.id.mobile);
		et_username = (EditText) findViewById(R.id.username);
		et_password = (EditText) findViewById(R.id.password);
		et_confirm = (EditText) findViewById(R.id.confirm_pwd);
		findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = validateInfo();
				if (url != null) {
					register(url);
				}
			}
		});
	}

	//检查输入，通过时返回注册地址
	private String validateInfo() {
		String name = et_name.getText().toString().trim();
		String mobile = et_mobile.getText().toString().trim();
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String msg = null;
		// Fields are trimmed before checking, so input made only of spaces counts as empty.
		// Missing fields are reported before a password mismatch, so one tap shows at most one
		// message.
		if ("".equals(name) || "".equals(mobile) || "".equals(username) || "".equals(password)) {
			msg = "请填写完整的注册信息！";
		} else if (!password.equals(et_confirm.getText().toString().trim())) {
			msg = "两次输入的密码不一致！";
		}
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return null;
		}
		try {
			// Each value is UTF-8 encoded so spaces and symbols survive in the query string.
			// user_flag is fixed to person here, while YhqLoginAct sends ent.
			return UrlPath.IP_PORT + UrlPath.CUSTOM_REGEST + "real_name=" + URLEncoder.encode(name, "UTF-8")
					+ "&mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&user_name=" + URLEncoder.encode(username, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8") + "&user_flag=person";
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so in practice this returns only the URL above.
			return null;
		}
	}

	private void register(String url) {
		RequestManager.addRequest(new StringRequest(url, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// A reply that does not parse is ignored without any toast or navigation.
				Map<String, String> res = JsonUtil.parseJsonStr(s);
				if (res != null && "success".equals(res.get("status"))) {
					Toast.makeText(CustomRegAct.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
					// The fields are read again from the inputs, so the values passed on are
					// whatever the inputs hold when the reply arrives.
					APP.user_account = et_username.getText().toString().trim();
					APP.user_pass = et_password.getText().toString().trim();
					startActivity(new Intent(CustomRegAct.this, CustomLoginAct.class));
					finish();
				} else if (res != null) {
					Toast.makeText(CustomRegAct.this, res.get("ErrorMsg"), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(CustomRegAct.this, "网络异常！访问失败！", Toast.LENGTH_SHORT).show();
			}
		}), this);
	}
}
