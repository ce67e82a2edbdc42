/*
 * A login screen with account and password fields, links to registration, and an auth request to
 * the WXAPI client. validateInfo checks the fields and builds the login URL into the url field.
 * sendInfo then requests it, so the two must run in that order. A non-"false" status stores
 * USER_ID and the AUTO_LOGIN_PERSON flag in the "config" preferences, and a "success" status opens
 * APP.ymbClass. canAutoLogin reads that flag at start-up and again in onResume when APP.isWXback
 * is set, which lets an outside auth flow complete the login.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CustomLoginAct extends Activity {

	private Button btn_login_custom;
	private TextView back_main;
	private TextView go_reg;
	private EditText et_username;
	private EditText et_password;
	private SharedPreferences sp;
	private TextView tvWxlog;
	/**
	 * Empty until validateInfo succeeds, and rebuilt on each valid tap.
	 */
	private String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_custom);
		initView();
		// Runs before the listeners are attached. If the flag is set, the activity is already
		// finishing when widgetClick runs.
		canAutoLogin();
		widgetClick();
	}
	private void initView() {
		btn_login_custom = (Button)findViewById(R.id.btn_login_custom);
		back_main = (TextView)findViewById(R.id.back_main);
		go_reg = (TextView)findViewById(R.id.go_reg);
		et_username = (EditText)findViewById(R.id.et_username);
		et_password = (EditText)findViewById(R.id.et_password);
		tvWxlog = (TextView)findViewById(R.id.go_vxlog);
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}
	private void canAutoLogin() {
		// The flag is written by sendInfo after an accepted login.
		Boolean auto_login = sp.getBoolean("AUTO_LOGIN_PERSON", false);
		if (auto_login) {
			startActivity(new Intent(this,APP.ymbClass));
			finish();
		} 
	}
	private void widgetClick() {
		// Prefills the fields from values held statically in APP.
		et_password.setText(APP.user_pass);
		et_username.setText(APP.user_account);
		//登录
		btn_login_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断账号密码是否输入
				//访问服务器
				if (validateInfo()) {
					sendInfo();
				}
			}
		});
		//注册
		go_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CustomLoginAct.this, CustomRegAct.class));
				// Finishing here means back from registration does not return to this screen.
				finish();
			}
		});
		//返回主页
		back_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//微信登录
		tvWxlog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 通过WXAPIFactory工厂，获取IWXAPI的实例
				String APP_ID = "YOUR_WX_APP_ID";
				IWXAPI api = WXAPIFactory.createWXAPI(CustomLoginAct.this, APP_ID, false);
				
				// Stops before registering or sending if the client app is missing, and shows a
				// toast instead.
				if(!api.isWXAppInstalled()){
					Toast.makeText(CustomLoginAct.this, "检查到您的设备尚未安装微信，无法使用微信第三方登陆", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 将该app注册到微信
				api.registerApp(APP_ID);
				// The auth result is not handled in this activity. It comes back through
				// APP.isWXback and the preferences checked in onResume.
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "sysa_red1130";
				api.sendReq(req);
				Toast.makeText(CustomLoginAct.this, "正在跳转到微信授权界面，请稍等...", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the check, so only the first resume after an auth round-trip
		// re-runs canAutoLogin.
		if (APP.isWXback) {
			canAutoLogin();
			APP.isWXback = false;
		}
	}
	//发送用户信息
	private void sendInfo() {
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					// success
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = (String) jsonObject.opt("status");
							String errorMsg = (String) jsonObject.opt("ErrorMsg");
							// Any status other than "false" is accepted, including a missing
							// status, for which opt returns null.
							if (!"false".equals(status)) {
								JSONArray jsonArray = jsonObject.getJSONArray("Body");
								// Each pass stores user_id from element 0, so the result is the
								// same as storing the first entry once.
								for (int i = 0; i < jsonArray.length(); i++) {
									 String userid = jsonArray.getJSONObject(0).optString("user_id");
									//存储，退出应用再进入不用登录
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("USER_ID", userid);
									edit.putBoolean("AUTO_LOGIN_PERSON", true);
									// Each accepted login clears both read flags, so screens that
									// check them treat the user as not having read them yet.
									edit.putBoolean("READ_SAHDGZ", false);
									edit.putBoolean("READ_QYHDGZ", false);
									// commit writes synchronously, so the flag is stored before
									// the next activity starts.
									edit.commit();
								}
								// Only "success" navigates. Another accepted status stores the
								// user and the auto-login flag but stays on this screen.
								if ("success".equals(status)) {
									startActivity(new Intent(CustomLoginAct.this, APP.ymbClass));
									finish();
								}
							} else {
								Toast.makeText(CustomLoginAct.this, errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// error
						Toast.makeText(CustomLoginAct.this, "网络异常！访问失败！", Toast.LENGTH_SHORT).show();
					}
			});

		// A new request queue is created on every login attempt.
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		queue.add(request);
	}
	//判断用户信息，通过时生成登录地址
	private boolean validateInfo() {
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if ("".equals(username)) {
			Toast.makeText(this, "请输入用户名！", Toast.LENGTH_SHORT).show();
			return false;
		} else if ("".equals(password)) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// The button is disabled for 3 seconds to absorb repeated taps. The timer re-enables
			// it whatever the request's outcome.
			btn_login_custom.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btn_login_custom.setEnabled(true);
				}
			}, 3000);
			try {
				// Both fields are URL-encoded. UTF-8 is always available on the platform, so the
				// catch branch is not reached in practice.
				url = "http://service.example/pad/enthongbAction!findUser.dhtml?user_name="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8")+"&user_flag=person";
			} catch (UnsupportedEncodingException e) {
				return false;
			}
			return true;
		}
	}
}
