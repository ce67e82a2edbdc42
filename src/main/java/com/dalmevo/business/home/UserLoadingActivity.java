/*
 * Shows a sign-in form whose button checks the phone number and password locally and, only if both
 * pass, sends them to a server and acts on its text reply. The click handler fills the shared map
 * field before validation, and LoginAsyncTask later reads that same field when it builds the
 * request. On a "true" reply the entered name is saved in private preferences and the screen
 * closes; the other known replies and network errors show a message and leave the form open.
 * Separate links open registration or close the screen.
 */
package com.dalmevo.business.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登陆界面
 *
 */
public class UserLoadingActivity extends BaseActivity {
	
	private EditText user_name_edit=null;//用户登陆名
	private EditText pass_word_edit=null;//用户登陆密码
	private TextView back_tv=null;//返回按钮
	private TextView zhuce=null;//注册按钮
	private Button loading_but=null;//登陆按钮
	/**
	 * Written by the login button handler and read by LoginAsyncTask, so it holds the values from
	 * the most recent tap.
	 */
	Map<String, String> map;//登陆信息集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_loading_activity);
		initView();
		onClick();
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		user_name_edit=(EditText) findViewById(R.id.user_name_edit);
		pass_word_edit=(EditText) findViewById(R.id.pass_word_edit);
		back_tv=(TextView) findViewById(R.id.back_tv);
		zhuce=(TextView) findViewById(R.id.zhuce);
		loading_but=(Button) findViewById(R.id.loading_but);
	}
	

	/**
	 * 点击事件
	 * 
	 */
	private void onClick(){
		zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(UserLoadingActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		back_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});

		loading_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//设置登陆信息集合
				map = new HashMap<String, String>();
				// The map is filled before the checks below, so it is rebuilt on every tap even
				// when the input is then rejected.
				map.put("username", user_name_edit.getText().toString());
				map.put("password", pass_word_edit.getText().toString());
				//检查用户名和密码的格式
				if("".equals(user_name_edit.getText().toString())){
					Toast.makeText(UserLoadingActivity.this, "用户名不能为空！",Toast.LENGTH_LONG).show();
				}else if("".equals(pass_word_edit.getText().toString())){
					Toast.makeText(UserLoadingActivity.this, "密码不能为空！",Toast.LENGTH_LONG).show();
				}else if(user_name_edit.getText().toString().length()!=11){
					Toast.makeText(UserLoadingActivity.this, "账号必须是11位的电话哦!",Toast.LENGTH_LONG).show();
				}else if(!(pass_word_edit.getText().toString().length()>=6 && pass_word_edit.getText().toString().length()<=32)){
					Toast.makeText(UserLoadingActivity.this, "请输入6-32位密码",Toast.LENGTH_LONG).show();
				}else{
					// Reached only when every check passes, so the request always carries a
					// non-empty 11-character name and a 6 to 32 character password.
					LoginAsyncTask();
				}
				 
			}

		});
	}
		/**
		 * 异步提交,将登陆信息发送给服务器.
		 */
		private void LoginAsyncTask() {
			String url = "http://203.0.113.10:8080/userinfo/userinfoAction!saveUserinfo.dhtml";
			// The request takes the map field, so it sends the name and password captured at the
			// latest button tap.
			StringRequest request = new StringRequest(url, map,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							//response服务器返回信息
							Log.i("-------------:arg0:", response+"");
							// The server replies with plain status words; a reply other than the
							// three checked here produces no message and keeps the screen open.
							if(response.equals("true")){
								Toast.makeText(UserLoadingActivity.this,"登陆成功！",Toast.LENGTH_LONG).show();
								//创建共享文件对象mySharedPreferences指向userInfo  this:此上下文，0：私有读写
								SharedPreferences mySharedPreferences= getSharedPreferences("userInfo",
										MODE_PRIVATE);
								//实例化SharedPreferences.Editor对象
								SharedPreferences.Editor editor = mySharedPreferences.edit(); 
								//用putString的方法保存数据
								editor.putString("name", user_name_edit.getText().toString()); 
								// commit writes the name synchronously before finish closes the
								// screen; the name is read from the field when the reply arrives,
								// not when it was sent.
								editor.commit();
								finish();
							}else if(response.equals("tryCatch")){
								Toast.makeText(UserLoadingActivity.this,"网络异常！",Toast.LENGTH_LONG).show();
							}else if(response.equals("fail")){
								Toast.makeText(UserLoadingActivity.this,"登陆账号不存在！",Toast.LENGTH_LONG).show();
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// 网络请求的返回错误的回调方法，可以重写该方法实现自定义显示
							DialogUtil.toast(UserLoadingActivity.this, getResources()
									.getString(R.string.http_error));
						}
					});
			executeRequest(request);
		}
}
