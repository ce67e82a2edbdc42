/*
 * Lists enterprises fetched from a fixed URL and opens Res_detail for a tapped row, passing its
 * ffsjid and the app's stored coordinates. The Volley listener parses the response into resMap and
 * posts message 0 to the handler. handleMessage parses "Body" into data and builds the adapter,
 * but only when resMap's "status" is "success". A failed request shows a toast and leaves the list
 * empty.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.dalmevo.util.JsonUtil;
import com.dalmevo.util.RequestManager;

import java.util.List;
import java.util.Map;

public class JoinSahbQiyeAct extends Activity {
	private Context context;
	private ImageButton btTitleBack;
	private TextView txtTitle;
	private ListView lvQiye;

	/**
	 * Rows parsed from the response Body. The adapter and the click listener both read this same
	 * list.
	 */
	private List<Map<String, String>> data;
	private Map<String, String> resMap;
	private QiyiAdapter adapter;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs on that thread and can set lvQiye's adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				if (resMap != null
						&& resMap.get("status").equals("success")) {
					data = JsonUtil
							.parseJsonStrToListmap(resMap.get("Body"));
					adapter = new QiyiAdapter(data,context);
					lvQiye.setAdapter(adapter);
				}

				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_join_sahb_qiye);
		context=this;
		
		btTitleBack=(ImageButton) findViewById(R.id.themeBack);
		txtTitle=(TextView) findViewById(R.id.themeText);
		
		txtTitle.setText("参加活动的企业");
		btTitleBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lvQiye=(ListView) findViewById(R.id.join_sahb_qylv);
		postQiyeListAsyncTask();
		
		lvQiye.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(context, Res_detail.class);
				// The tapped row's ffsjid becomes Res_detail's "id" extra, passed along with
				// APP.latitude and APP.longitude.
				detailIntent.putExtra("id",data.get(position).get("ffsjid"));
				detailIntent.putExtra("latitude",APP.latitude);
				detailIntent.putExtra("longitude",APP.longitude);
				startActivity(detailIntent);
			}
		});
	}
	private void postQiyeListAsyncTask() {
		String url = "http://portal.example/pad/enthongbAction!findRedPackEntList.dhtml";
		StringRequest request = new StringRequest(url, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The parsed map is kept in a field because handleMessage reads it from
						// there, not from the message.
						resMap = JsonUtil.parseJsonStr(response);
						Message msg = Message.obtain();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								context,
								"未成功与服务器连接，请求数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		RequestManager.addRequest(request, context);
	}
	

	class QiyiAdapter extends BaseAdapter {
		private List<Map<String, String>> rows;
		private Context ct;
		private LayoutInflater inflater;

		public QiyiAdapter(List<Map<String, String>> data, Context cont) {
			rows = data;
			ct = cont;
			inflater = LayoutInflater.from(cont);
		}

		public int getCount() {

			return rows.size();
		}

		public Object getItem(int position) {

			return rows.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Caches the row's TextView itself as the tag instead of a holder object. Names longer
		 * than 18 characters are cut to their first 18 followed by "...", so a 25-character name
		 * shows as 21 characters. Rows are numbered from 1, so position 0 shows "1." before the
		 * name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvqyName;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.join_list_item, null);
				tvqyName = (TextView) convertView.findViewById(R.id.join_item_tvsjname);
				convertView.setTag(tvqyName);
			} else {
				tvqyName = (TextView) convertView.getTag();
			}
			String sjmc = rows.get(position).get("ffsj");
			if (sjmc != null && sjmc.length() > 18) {
				sjmc = sjmc.substring(0, 18) + "...";
			}
			tvqyName.setText((position+1)+"."+sjmc);

			return convertView;
		}

	}
}
