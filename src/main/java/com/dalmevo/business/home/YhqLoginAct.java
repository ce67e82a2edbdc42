/*
 * Lets a merchant log in and then redeem customers' consumption codes, all in one Activity. The
 * login button sends the credentials; on success onResult stores the returned user_id in storeId,
 * and showValidate swaps in the redeem layout. There the validate button looks up a code, which
 * fills the info panel and saves its chr_id, and the use button redeems that chr_id for storeId.
 * Every call goes through request, which tags the reply with LOGIN, VALIDATE or USE so onResult
 * knows which step answered.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.JsonUtil;
import com.dalmevo.util.RequestManager;
import com.dalmevo.util.UrlPath;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 商户入口：商户登录（act_yhq）后核销顾客的消费码（act_yhqyz）。
 */
public class YhqLoginAct extends Activity {

	/**
	 * Tags that request passes through to onResult so the three kinds of reply can be told apart.
	 */
	private static final int LOGIN = 0, VALIDATE = 1, USE = 2;
	private EditText et_username, et_password, et_xfq;
	private View ll_info, ll_error;
	private TextView tv_error;
	private String storeId;// 登录商户的用户ID
	private String chrId;// 正在核销的红包ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yhq);
		et_username = (EditText) findViewById(R.id.username);
		et_password = (EditText) findViewById(R.id.password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = et_username.getText().toString().trim();
				String password = et_password.getText().toString().trim();
				if ("".equals(username) || "".equals(password)) {
					Toast.makeText(YhqLoginAct.this, "请输入用户名和密码！", Toast.LENGTH_SHORT).show();
				} else {
					request(UrlPath.STORE_LOGIN + "user_name=" + encode(username) + "&password=" + encode(password) + "&user_flag=ent", LOGIN);
				}
			}
		});
	}

	//登录成功后换成核销页
	private void showValidate() {
		// Replacing the content view discards the login widgets. The fields set below belong to
		// the new layout and stay null until this runs, so replies to VALIDATE and USE can only be
		// handled after login.
		setContentView(R.layout.act_yhqyz);
		et_xfq = (EditText) findViewById(R.id.et_xfq);
		ll_info = findViewById(R.id.ll_info);
		ll_error = findViewById(R.id.ll_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String xfm = et_xfq.getText().toString().trim();
				if ("".equals(xfm)) {
					Toast.makeText(YhqLoginAct.this, "请输入消费码！", Toast.LENGTH_SHORT).show();
				} else {
					// storeId comes from the login reply and is appended without encoding.
					request(UrlPath.STORE_VALIDATE + "xfm=" + encode(xfm) + "&user_id=" + storeId, VALIDATE);
				}
			}
		});
		findViewById(R.id.use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// chrId comes from the last successful validation.
				request(UrlPath.USE_XFM + chrId + "&user_id=" + storeId, USE);
			}
		});
		findViewById(R.id.abandon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Abandon only hides the panel; chrId still holds the last code's id.
				ll_info.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Falls back to the raw text only if UTF-8 were unsupported, which the platform never allows.
	 */
	private String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private void request(String path, final int what) {
		RequestManager.addRequest(new StringRequest(UrlPath.IP_PORT + path, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// A reply that fails to parse is dropped without a message.
				Map<String, String> res = JsonUtil.parseJsonStr(s);
				if (res != null) {
					onResult(what, res);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(YhqLoginAct.this, "网络异常！访问失败！", Toast.LENGTH_SHORT).show();
			}
		}), this);
	}

	private void onResult(int what, Map<String, String> res) {
		// A failed login shows a toast because the redeem panels do not exist yet. A failed
		// validation or redemption hides the info panel and shows the server's ErrorMsg in the
		// error panel.
		if (!"success".equals(res.get("status"))) {
			if (what == LOGIN) {
				Toast.makeText(this, res.get("ErrorMsg"), Toast.LENGTH_SHORT).show();
			} else {
				ll_info.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				tv_error.setText(res.get("ErrorMsg"));
			}
			return;
		}
		switch (what) {
		case LOGIN:
			// Body is itself a JSON list string. The user_id of its first row identifies the
			// merchant in every later call.
			storeId = JsonUtil.parseJsonStrToListmap(res.get("Body")).get(0).get("user_id");
			showValidate();
			break;
		case VALIDATE:
			// The first row of Body describes the red packet matched by the code.
			Map<String, String> hb = JsonUtil.parseJsonStrToListmap(res.get("Body")).get(0);
			// chrId is kept for the use button. The sysm usage notes below are split on a double
			// slash, so a//b becomes two list rows.
			chrId = hb.get("chr_id");
			((TextView) findViewById(R.id.tv_ffsj)).setText(hb.get("ffsj"));
			((TextView) findViewById(R.id.tv_hbje)).setText(hb.get("hbje"));
			((TextView) findViewById(R.id.tv_hblx)).setText(hb.get("hblx"));
			((TextView) findViewById(R.id.tv_xfm)).setText("消费码：" + hb.get("xfm"));
			((ListView) findViewById(R.id.lv_sysm)).setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_sysm,
					R.id.tv_sysm_id, hb.get("sysm").split("//")));
			ll_error.setVisibility(View.GONE);
			ll_info.setVisibility(View.VISIBLE);
			break;
		case USE:
			Toast.makeText(this, "消费码已核销", Toast.LENGTH_SHORT).show();
			ll_info.setVisibility(View.GONE);
			// After a successful redemption the code field is emptied and the info panel hidden.
			et_xfq.setText("");
			break;
		}
	}
}
