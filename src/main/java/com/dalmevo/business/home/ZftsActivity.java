/*
 * One Activity shows both the notice list and a single notice. Without an id extra it loads the
 * list layout and requests the list, and showList fills a ListView whose taps reopen this Activity
 * with the tapped row's id. With an id it loads the detail layout and shows that notice's title,
 * time and HTML content. The id read in onCreate decides the layout, title, request and reply
 * handling, so it must be read before setContentView.
 */
package com.dalmevo.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

import java.util.List;
import java.util.Map;

/**
 * 政府提示：首页 layout_zfts 打开的公告列表（接口 15）；点一条再以 extra id 打开本页，显示该公告全文（接口 151）。
 */
public class ZftsActivity extends BaseActivity {

	/**
	 * Null in list mode; the notice id in detail mode.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		setContentView(id == null ? R.layout.zfts : R.layout.zfts_info);
		((TextView) findViewById(R.id.themeText)).setText(id == null ? R.string.zfts : R.string.zfxxts);
		findViewById(R.id.themeBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		executeRequest(new StringRequest(Constants.serverUrl + (id == null ? "15" : "151&id=" + id),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The wait view is hidden on both success and failure.
						findViewById(R.id.layout_wait).setVisibility(View.GONE);
						List<Map<String, Object>> result = JSON.parseObject(response,
								new TypeReference<List<Map<String, Object>>>() {
								});
						// Both kinds of reply wrap their rows in the dataList of the first
						// element. Detail mode uses only the first row.
						List<Map<String, Object>> rows = (List<Map<String, Object>>) result.get(0).get("dataList");
						if (id == null) {
							showList(rows);
						} else {
							// content is HTML, so it goes through Html.fromHtml and is shown as
							// formatted text rather than markup.
							Map<String, Object> notice = rows.get(0);
							((TextView) findViewById(R.id.title)).setText(notice.get("title").toString());
							((TextView) findViewById(R.id.fbsj)).setText("发布时间：" + notice.get("time"));
							((TextView) findViewById(R.id.content)).setText(Html.fromHtml(notice.get("content").toString()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						findViewById(R.id.layout_wait).setVisibility(View.GONE);
						DialogUtil.toast(context, getResources().getString(R.string.http_error));
					}
				}));
	}

	private void showList(final List<Map<String, Object>> rows) {
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled: an existing convertView is reused, and only its two text
				// views are filled again.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.zfts_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.title)).setText(rows.get(position).get("title").toString());
				((TextView) convertView.findViewById(R.id.time)).setText(rows.get(position).get("time").toString());
				return convertView;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// Opening this same Activity with an id puts the new instance in detail mode; for
				// example, a row with id 7 leads to the request 151&id=7.
				startActivity(new Intent(context, ZftsActivity.class).putExtra("id", rows.get(position).get("id").toString()));
			}
		});
	}
}
