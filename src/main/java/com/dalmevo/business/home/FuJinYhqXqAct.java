/*
 * Shows the details of one coupon or red packet, passed in as the serialized map "yhxq", and lets
 * the user claim it. The "source" extra picks the mode: "myhb" only displays the packet, any other
 * value shows the claim button and the claim count. The claim button sends a request with chr_id
 * and user_id. The Volley listener stores the parsed reply in resData and posts message 0, and the
 * handler reads resData to update the button and status.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.dalmevo.util.JsonUtil;
import com.dalmevo.util.RequestManager;

import java.util.Map;

public class FuJinYhqXqAct extends Activity {
	private Context context;
	private TextView txtTitle;
	private ImageButton btTitleBack;
	private Button btlq;
	private LinearLayout xfLayout;
	private TextView tvSjmc, tvYhsm, tvYxrq, tvXfm, tvHdsm, tvLqNum, tvStatus;
	private ImageView imgTopRight;
	private RelativeLayout relayout;
	/**
	 * Holds the map from the "yhxq" extra; keys read include ffsjid, ffsj, chr_id, hbje, hblx,
	 * ksrq, jzrq, xfm, sysm and zt.
	 */
	private Map<String, String> yhInfo;
	private int lqnum;
	private boolean isLq;
	/**
	 * Written by the response listener and read by the handler after message 0 is posted.
	 */
	private Map<String, String> resData;
	private String user_id;
	/**
	 * Opens Res_detail for the merchant "ffsjid" with the coordinates stored in APP. It is
	 * attached only when the check in onCreate passes.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, Res_detail.class);
			intent.putExtra("id", yhInfo.get("ffsjid"));
			intent.putExtra("latitude", APP.latitude);
			intent.putExtra("longitude",
					APP.longitude);
			startActivity(intent);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_fujin_xq_act);
		context = this;
		SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
		// user_id is empty when "USER_ID" has never been stored, and it is sent as given.
		user_id = prefs.getString("USER_ID", "");
		btTitleBack = (ImageButton) findViewById(R.id.themeBack);
		txtTitle = (TextView) findViewById(R.id.themeText);
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lqnum = getIntent().getIntExtra("lqnum", 0);
		// The intent must carry "yhxq"; every later yhInfo.get would fail on a null map.
		yhInfo = (Map<String, String>) getIntent().getSerializableExtra(
				"yhxq");
		String source = getIntent().getStringExtra("source");
		tvSjmc = (TextView) findViewById(R.id.fujin_yhq_sjmc);
		tvYhsm = (TextView) findViewById(R.id.fujin_yhq_yhsm);
		tvYxrq = (TextView) findViewById(R.id.fujin_yhq_yxrq);
		tvXfm = (TextView) findViewById(R.id.fujin_yhq_xfm);
		tvHdsm = (TextView) findViewById(R.id.fujin_sysmcontent);
		btlq = (Button) findViewById(R.id.fujin_yhq_btlq);
		xfLayout = (LinearLayout) findViewById(R.id.fujin_yhq_xflayout);
		tvStatus = (TextView) findViewById(R.id.fujin_yhq_status);
		relayout = (RelativeLayout) findViewById(R.id.fujin_yhq_ralyout);
		tvLqNum = (TextView) findViewById(R.id.fujin_yhq_lqnum);
		imgTopRight = (ImageView) findViewById(R.id.fujin_yhq_rightjt);
        // "source" must be present, since equals on a null source throws.
        if(source.equals("myhb")){
        	txtTitle.setText("红包详情");
        	btlq.setVisibility(View.GONE);
        	tvXfm.setVisibility(View.VISIBLE);
        	tvStatus.setText(yhInfo.get("zt"));
        	tvLqNum.setVisibility(View.GONE);
        }else{
        	txtTitle.setText("优惠券领取");
        	btlq.setVisibility(View.VISIBLE);
        	tvXfm.setVisibility(View.GONE);
        	tvLqNum.setText("已有 "+lqnum+" 人领取");
        }
        String sjid=yhInfo.get("ffsjid");
        // The merchant row becomes clickable only for a non-null, non-empty ffsjid other than that
        // one fixed id. Otherwise the arrow and merchant name are hidden and the description text
        // is enlarged.
        if(sjid!=null&&!sjid.equals("100000000000001")&&!sjid.equals("")){
        	relayout.setOnClickListener(listener);
        }else{
        	imgTopRight.setVisibility(View.GONE);
        	tvSjmc.setVisibility(View.GONE);
        	tvYhsm.setTextSize(20);
        }
        tvSjmc.setText(yhInfo.get("ffsj"));
		tvYhsm.setText(yhInfo.get("hbje")+" "+yhInfo.get("hblx"));
		tvYxrq.setText("活动时间："+yhInfo.get("ksrq")+"至"+yhInfo.get("jzrq"));
		tvXfm.setText(yhInfo.get("xfm"));
		String sysm=yhInfo.get("sysm");
		tvHdsm.setText(sysm);
		
		btlq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getYeyhqAsyncTask();
				// The button is disabled while the request runs to block repeat taps; the error
				// listener or the handler enables it again.
				btlq.setEnabled(false);
				btlq.setText("正在排队领取...");
			}
		});

	}

	private void getYeyhqAsyncTask() {
		String yhqUrl = "http://portal.example/pad/enthongbAction!updateRedPackState.dhtml?chr_id="
				+ yhInfo.get("chr_id") + "&&user_id=" + user_id;
		Log.i("aaaa", "-------领取优惠券-----:" + yhqUrl);
		StringRequest request = new StringRequest(yhqUrl, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						resData = JsonUtil.parseJsonStr(response);
						// The UI update is left to handleMessage, which reads the resData stored
						// on the line above.
						Message msg = Message.obtain();
						msg.what = 0;
						handler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context,
								"请求失败，请检查您的网络连接或稍后重试！", Toast.LENGTH_SHORT).show();
						btlq.setEnabled(true);
						btlq.setText("免费领取");
					}

				});
		RequestManager.addRequest(request, context);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The button is re-enabled first; each outcome below then sets its own final
				// state.
				btlq.setEnabled(true);
				btlq.setText("免费领取");

				if (resData != null) {
					// A "status" of "true" marks the packet as claimed. Any other value means it
					// is gone. Both cases leave the button disabled. The reply must contain
					// "status", or equals throws.
					if (resData.get("status").equals("true")) {
						tvXfm.setVisibility(View.VISIBLE);
						tvStatus.setText("已领取");
	                    btlq.setBackgroundResource(R.drawable.yhq_btylq_bg);
						btlq.setText("已领取");
						btlq.setEnabled(false);
					}else{
	  					Toast.makeText(context, "红包以被人抢走了，再去摇一个吧", Toast.LENGTH_SHORT)
	  						.show();
	  					tvStatus.setText("抢完了");
	                    btlq.setBackgroundResource(R.drawable.yhq_btylq_bg);
	  					btlq.setText("抢完了");
	  					btlq.setEnabled(false);
					}
					// chr_id is recorded in APP whichever status came back, as long as the reply
					// parsed.
					APP.ylqYhqId=yhInfo.get("chr_id");
					Log.i("aaaa", "----3---"+APP.ylqYhqId);
				} else {
					// A null resData means the reply could not be parsed as a JSON map.
					Toast.makeText(context,
							"领红包的人有点多呀，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
