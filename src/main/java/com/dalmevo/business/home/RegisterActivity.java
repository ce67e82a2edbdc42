/*
 * Collects nickname, phone account and password, checks them locally, and sends them to the
 * registration endpoint only when every check passes. The plain-text reply decides the outcome:
 * success closes the screen, and each known failure code shows its own message.
 */
package com.dalmevo.business.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *
 *	注册界面
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Rebuilt on every register click from the current field values, before validation, and read
	 * by RegisterAsyncTask once the checks pass.
	 */
	Map<String,String> map;
	private EditText user_name_et=null;//昵称
	private EditText user_name_edit=null;//账号
	private EditText pass_word_edit=null;//密码
	private TextView back_tv=null;//返回按钮
	private Button register_but=null;//注册按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		
		initView();
		onClick();
	}
	private void initView() {
		user_name_et=(EditText) findViewById(R.id.user_name_et);
		user_name_edit=(EditText) findViewById(R.id.user_name_edit);
		pass_word_edit=(EditText) findViewById(R.id.pass_word_edit);
		back_tv=(TextView) findViewById(R.id.back_tv);
		register_but=(Button) findViewById(R.id.register_but);
	}
	
	private void onClick(){
		register_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				map = new HashMap<String, String>();
				// user_name and mobile both take the account field, so the account doubles as the
				// phone number.
				map.put("type", "mobile");
				map.put("real_name", user_name_et.getText().toString());
				map.put("user_name", user_name_edit.getText().toString());
				map.put("password", pass_word_edit.getText().toString());
				map.put("mobile", user_name_edit.getText().toString());
				// Checks run in a fixed order and only the first failure is reported: empty
				// account, empty password, empty nickname, account length other than 11, then
				// password length outside 6 to 32. For example, a 10-character account with a
				// 5-character password reports only the account length.
				if("".equals(user_name_edit.getText().toString())){
					Toast.makeText(RegisterActivity.this,"账号不能为空！", Toast.LENGTH_LONG).show();
					
				}else if("".equals(pass_word_edit.getText().toString())){
					Toast.makeText(RegisterActivity.this,"密码不能为空！", Toast.LENGTH_LONG).show();
					
				}else if("".equals(user_name_et.getText().toString())){
					Toast.makeText(RegisterActivity.this,"昵称不能为空！", Toast.LENGTH_LONG).show();
					
				}else if(user_name_edit.getText().toString().length()!=11){
					Toast.makeText(RegisterActivity.this,"账号必须是11位的电话哦!", Toast.LENGTH_LONG).show();
				}else if(pass_word_edit.getText().toString().length()<6||pass_word_edit.getText().toString().length()>32){
					Toast.makeText(RegisterActivity.this,"请输入6-32位密码", Toast.LENGTH_LONG).show();
				}
				else{
					RegisterAsyncTask();
				}
					
			}
		});
		back_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	//从服务器获取注册结果
		private void RegisterAsyncTask() {
			// Uses a fixed absolute URL instead of Constants.serverUrl, so this request does not
			// follow changes to that constant.
			String urlStr="http://203.0.113.10:8080/userinfo/userinfoAction!saveUserinfo.dhtml";
			final StringRequest request = new StringRequest(urlStr, map,
					new Response.Listener<String>() {
						 @Override
						        public void onResponse(String response) {
								Log.i("-------------:arg0:", response+"");
								// The reply is compared as exact text. Only true closes the
								// screen; fail,username, fail,mobile and fail each show their own
								// message, and any other reply shows nothing.
								if (response.equals("true")) {// 注册成功
									Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_LONG)
											.show();
									finish();
								} else if(response.equals("fail,username"))// 用户名已存在
									Toast.makeText(RegisterActivity.this, "用户名已存在！", Toast.LENGTH_LONG)
											.show();
								else if(response.equals("fail,mobile"))//手机号已经存在
									Toast.makeText(RegisterActivity.this, "手机号已存在！", Toast.LENGTH_LONG).show();
								else if(response.equals("fail"))
									Toast.makeText(RegisterActivity.this, "网络异常！", Toast.LENGTH_LONG).show();
						       }
					
					},new Response.ErrorListener() {//string请求失败
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Transport errors show the shared network-error string and keep the
							// form open for another try.
							DialogUtil.toast(RegisterActivity.this, getResources()
									.getString(R.string.http_error));
						}
					});
			
			executeRequest(request);// 执行注册请求

		}

}
