/*
 * Loads one record from the server and shows three of its fields as HTML in separate text views,
 * each prefixed with the blank string resource. onCreate sets up the title and back button, then
 * query fetches the record. The response handler either hides the content area on an empty reply
 * or fills dataMap and then the three views from it.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.textview.PBTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三亚介绍界面
 *
 */
public class SanyaIntroduce extends BaseActivity {
	private Context context = null;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private PBTextView tv_syjj = null;
	private PBTextView tv_syjd = null;
	private PBTextView tv_syms = null;
	/**
	 * Prefix read from R.string.blank and placed in front of each section's text.
	 */
	private String blank = null;
	/**
	 * Holds the three section texts keyed syjj, syjd and syms. A missing source field is stored as
	 * an empty string, so Html.fromHtml always gets a non-null input.
	 */
	private Map<String, String> dataMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cfbd);
		context = this;
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText(getResources().getString(R.string.cfbd));
		blank = getResources().getString(R.string.blank);

		tv_syjj = (PBTextView) findViewById(R.id.tv_syjj);
		tv_syjd = (PBTextView) findViewById(R.id.tv_syjd);
		tv_syms = (PBTextView) findViewById(R.id.tv_syms);
		// Any extras at all switch the title to 初访三亚, whatever they hold.
		if(getIntent().getExtras() != null){
			getIntent().getExtras().getString("isa");
			themeText.setText("初访三亚");
		}
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 查询数据
		query("2");
	}
	
	private void query(String str) {
		// The wait layout is shown only if it is gone, so an already visible one is left as is.
		if (layout_wait.getVisibility() == View.GONE)
			layout_wait.setVisibility(View.VISIBLE);
		String urlStr = Constants.serverUrl + str;
		Log.e("urlStr", urlStr);
		final StringRequest request = new StringRequest(urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String responseStr) {
						Log.e("responseStr", responseStr);
						List<Map<String, Object>> result = JSON.parseObject(
								responseStr,
								new TypeReference<List<Map<String, Object>>>() {
								});
						Log.e("result", String.valueOf(result));
						if (layout_wait.getVisibility() == View.VISIBLE)
							layout_wait.setVisibility(View.GONE);
						// An empty array or an empty first dataList is handled like a failure: the
						// error toast shows and the content area is hidden, leaving the three
						// views unfilled. dataList itself must be present for the cast and isEmpty
						// to succeed.
						if (result == null || result.isEmpty() || ((List<?>) result.get(0).get("dataList")).isEmpty()){
							DialogUtil.toast(context, getResources().getString(R.string.http_error));
							LinearLayout layout_content = (LinearLayout) findViewById(R.id.layout_content);
							layout_content.setVisibility(LinearLayout.GONE);
							return;
						}
						if (result != null) {
								dataMap = new HashMap<String,String>();
								List<Map<String, Object>> list = (List<Map<String, Object>>) result
										.get(0).get("dataList");
								// Only the first record of dataList is used; notes1, viewpoint and
								// main_dish feed tv_syjj, tv_syjd and tv_syms in that order.
								final Map<String,Object> map = list.get(0);
								dataMap.put("syjj", map.get("notes1") == null ? "" : map.get("notes1").toString());
								dataMap.put("syjd", map.get("viewpoint") == null ? "" : map.get("viewpoint").toString());
								dataMap.put("syms", map.get("main_dish") == null ? "" : map.get("main_dish").toString());
						}
						// Html.fromHtml parses the markup, but concatenating with blank turns the
						// result into a plain String, so only its text reaches the view.
						tv_syjj.setText(blank + Html.fromHtml(dataMap.get("syjj")));
						tv_syjd.setText(blank + Html.fromHtml(dataMap.get("syjd")));
						tv_syms.setText(blank + Html.fromHtml(dataMap.get("syms")));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure hides the wait layout and shows the error toast but,
						// unlike the empty-reply case, leaves the content area visible.
						layout_wait.setVisibility(View.GONE);
						DialogUtil.toast(context, getResources().getString(R.string.http_error));
					}
				});
		executeRequest(request);// 执行
	}

}
