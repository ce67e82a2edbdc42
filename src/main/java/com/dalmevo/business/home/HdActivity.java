/*
 * Shows a paged list of merchant activities fetched with Volley from Constants.serverUrl,
 * optionally filtered by the "id" extra, and opens HdInfoActivity for a tapped row. The first
 * response sets the page counters and builds the adapter, and later pages requested by onLoadMore
 * are appended to the same list the adapter holds. The response is a JSON array whose element 0
 * carries the "dataList" rows and whose element 1 carries "pagenum" and "pagecount". pagenum,
 * pagecount and list are shared by the request callbacks and onLoadMore.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HdActivity extends BaseActivity implements MListView.OnLoadMoreListener {
	private Context context;
	private TextView themeText = null;
	private TextView huodong_zwsj;
	private ImageButton themeBack = null;
	private MListView listview;
	private LinearLayout layout_wait = null;
	private int pagenum = 0;
	/**
	 * Rows shown so far. It stays null until the first successful response, and the callbacks use
	 * that to tell a first load from a later page.
	 */
	private List<Map<String, Object>> list;
	private int pagecount = 0;
	private HdAdapter adapter = null;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("商家活动");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.huodong_listview);
		huodong_zwsj = (TextView) findViewById(R.id.huodong_zwsj);
		listview.setOnLoadMoreListener(this);
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long itemId) {
				// list is the adapter's own list, so position indexes the row that was tapped. Its
				// discount_id and tab are passed on, and HdInfoActivity joins them as tab +
				// "&discount_id=" + discount_id.
				Map<String, Object> map = list.get(position);
				String discount_id = map.get("discount_id").toString();
				String tab = map.get("tab").toString();
				Intent intent = new Intent(context, HdInfoActivity.class);
				intent.putExtra("discount_id", discount_id);
				intent.putExtra("tab", tab);
				startActivity(intent);
			}
		});
		id = getIntent().getExtras().getString("id");
		// An id of "0" adds no filter. Any other id adds eat_id, so id 7 gives "41&eat_id=7".
		if (id.equals("0")) {
			HdAsyncTask("41");
		} else {
			HdAsyncTask("41&eat_id=" + id);
		}

	}

	private void HdAsyncTask(String params) {
		// The full-screen wait view is only for the first load, while pagenum is still 0.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + params;
		Log.i("----------------------优惠券---活动",url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						List<Map<String, Object>> result = JSON.parseObject(response,
								new TypeReference<List<Map<String, Object>>>() {
								});
						if (result != null) {
							List<Map<String, Object>> showData = (List<Map<String, Object>>) result.get(0).get(
									"dataList");
							if (list != null) {
								// An empty page ends paging, because setting pagenum to pagecount
								// makes onLoadMore's pagenum < pagecount test fail. A null
								// dataList adds nothing and does not end paging.
								if (showData != null && showData.size() == 0) {
									DialogUtil.toast(context, getResources()
											.getString(R.string.load_end));
									pagenum = pagecount;
								}
								for (int i = 0, len = showData == null ? 0 : showData.size(); i < len; i++) {
									list.add(showData.get(i));
								}
								// The new rows went into the adapter's own listMap, so notifying
								// it is enough to show them.
								adapter.notifyDataSetChanged();
								listview.onLoadMoreState(true);

							} else {
								// Pagination is read only from the first response. Both values go
								// through toString and parseInt.
								Map<String, Object> pagermap = result.get(1);
								pagenum = Integer.parseInt(pagermap
										.get("pagenum").toString());
								pagecount = Integer.parseInt(pagermap.get(
										"pagecount").toString());
								list = new ArrayList<Map<String, Object>>();
								list = showData;
								if (list.size() == 0) {
									huodong_zwsj.setVisibility(View.VISIBLE);
								}
								adapter = new HdAdapter(list);
								listview.setAdapter(adapter);
							}
						}
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout_wait.setVisibility(View.GONE);
						listview.onLoadMoreState(true);
						if (list != null) {
							// Undoes onLoadMore's increment so the same page is asked for again: 3
							// goes back to 2, and the next load asks for 3. After a failed first
							// load, list is null and pagenum stays 0.
							pagenum--;
						}
						DialogUtil.toast(context, getResources().getString(
								R.string.http_error));
					}
				});
		super.executeRequest(request);
	}

	private class HdAdapter extends BaseAdapter {

		private List<Map<String, Object>> listMap;
		private AsyncImageLoader asyncImageLoader;

		public HdAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
		 * inflated. All three fields are set every time because a recycled view still shows its
		 * previous row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.hd, null);
				holder = new ViewHolder();
				holder.ent_name = (TextView) convertView
						.findViewById(R.id.ent_name);
				holder.deals = (TextView) convertView.findViewById(R.id.deals);
				holder.end_date = (TextView) convertView
						.findViewById(R.id.end_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map = listMap.get(position);
			holder.ent_name.setText(map.get("eat_entname").toString());
			holder.deals.setText(map.get("title").toString());
			holder.end_date.setText(map.get("end_date").toString());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView ent_name;
		TextView deals;
		TextView end_date;
	}

	@Override
	public void onLoadMore() {
		// Pages on only after a first load has set pagenum. With pagenum 1 and pagecount 3, the
		// calls ask for pages 2 and 3, and the next call shows load_end. Each request keeps the
		// first load's eat_id filter.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum += 1;
			if (id.equals("0")) {
				HdAsyncTask("41&pagenum=" + pagenum);
			} else {
				HdAsyncTask("41&eat_id=" + id + "&pagenum=" + pagenum);
			}

		} else {
			DialogUtil.toast(context,
					getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
	}
}
