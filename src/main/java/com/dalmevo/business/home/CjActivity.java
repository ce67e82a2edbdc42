/*
 * Shows a paged list of records for the id passed in the intent extras, with the "title" extra as
 * the header. The first request (pagenum 0) shows the wait layout, reads paging info from element
 * 1 of the reply, and creates the adapter. Later responses are appended to the same list.
 * MListView's load-more callback calls onLoadMore, which raises pagenum and requests the next page
 * until it reaches pagecount. A failed append undoes the increment so the same page is asked for
 * again. The list field being null is what tells the first load apart from appends.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CjActivity extends BaseActivity implements MListView.OnLoadMoreListener{
	/**
	 * Request parameters sent with every page; only "pid" is set, taken from the "id" extra.
	 */
	Map<String, String> map;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private Context context;
	/**
	 * 0 until the first reply arrives, then the page last requested. It is set to pagecount once
	 * an empty page shows the end.
	 */
	private int pagenum = 0;
    private int pagecount = 0;
	/**
	 * Null until the first successful reply. The response handler uses this to choose between
	 * building the adapter and appending.
	 */
	private List<Map<String, Object>> list;
	private MListView listview;
	private CjAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengjiu);
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		// Both the "title" and "id" extras must be present, or getExtras().getString fails on
		// startup.
		themeText.setText(getIntent().getExtras().getString("title"));
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.chengjiu_listview);
		listview.setOnLoadMoreListener(this);
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		map = new HashMap<String, String>();
		map.put("pid", getIntent().getExtras().getString("id"));
		CjAsyncTask("61");
	}
	
	private void CjAsyncTask(String loadurl) {
		// Only the first load shows the full-screen wait layout. Later pages are driven by the
		// list's load-more state.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + loadurl;
		Log.i("----------------商家成就", url);
		StringRequest jsonRequest = new StringRequest(url, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("-------------:arg0:", response + "");
						List<Map<String, Object>> showData = null;
						List<Map<String, Object>> listVo = JSON.parseObject(response, new TypeReference<List<Map<String,Object>>>(){});  
						// Only null is checked, so the reply is expected to hold at least element
						// 0 with "dataList".
						if (listVo != null) {
							Map<String, Object> dataMap = listVo.get(0);
							showData = (List<Map<String, Object>>) dataMap
									.get("dataList");
                            if (list == null) {
                                // Element 1 carries the paging info, e.g.
                                // {"pagenum":1,"pagecount":3}. It is read only on the first load.
                                Map<String, Object> pagerMap = listVo.get(1);
                                pagenum = Integer.parseInt(pagerMap.get("pagenum").toString());
                                pagecount = Integer.parseInt(pagerMap.get("pagecount").toString());
                                
								// 初始化界面
								list = new ArrayList<Map<String,Object>>();
								// The adapter and the field share the parsed list itself, so later
								// list.add calls are what the adapter displays.
								list = showData;
								adapter = new CjAdapter(list);
								listview.setAdapter(adapter);
                            } else {
                                // An empty page ends paging. Setting pagenum to pagecount makes
                                // every later onLoadMore take the "load end" branch.
                                if (showData != null && showData.size() == 0) {
                                    DialogUtil.toast(context, getResources().getString(R.string.load_end));
                                    pagenum = pagecount;
                                }
                                // A missing dataList is treated as zero new rows instead of being
                                // dereferenced.
                                for (int i = 0, len = showData == null ? 0 : showData.size(); i < len; i++) {
                                    list.add(showData.get(i));
                                }
                                adapter.notifyDataSetChanged();
                                // MListView is told after every append that the load has finished,
                                // as in the error path.
                                listview.onLoadMoreState(true);
                            }
						}
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						layout_wait.setVisibility(View.GONE);
						listview.onLoadMoreState(true);
						// Rolls back only the increment made by onLoadMore. For example, pagenum
						// 2→3 fails, goes back to 2, and the next scroll asks for page 3 again. On
						// a first load the list is still null and pagenum stays 0.
						if (list != null) {
							pagenum--;
						}
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}
				});
		executeRequest(jsonRequest);

	}

	@Override
	public void onLoadMore() {
		// With pagenum 1 and pagecount 3, scrolling asks for page 2, then page 3, then shows "load
		// end". pagenum 0 means the first page never arrived, so it also ends here.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum ++;
			// The page number is appended to the same endpoint suffix, and pid is still sent
			// through map.
			CjAsyncTask("61&pagenum=" + pagenum);
        } else {
            DialogUtil.toast(context, getResources().getString(R.string.load_end));
            listview.onLoadMoreState(true);
		}
	}
	/**************************************************************
	 * 基础适配器
	 ***********************************************************/
	private class CjAdapter extends BaseAdapter {
		private List<Map<String, Object>> listMap = null;
		private AsyncImageLoader asyncImageLoader = null;

		public CjAdapter(List<Map<String, Object>> listMap) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.chengjiu_item, null);
				holder = new ViewHolder();
				holder.chengjiu_item_title = (TextView) convertView
						.findViewById(R.id.chengjiu_item_title);
				holder.chengjiu_item_note = (TextView) convertView
						.findViewById(R.id.chengjiu_item_note);
				holder.chengjiu_item_date = (TextView) convertView
						.findViewById(R.id.chengjiu_item_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> map = listMap
					.get(position);
			// Every row must carry task_title, task_note and done_time, since each is converted
			// with toString.
			holder.chengjiu_item_title.setText(map.get("task_title").toString());
			holder.chengjiu_item_note.setText(map.get("task_note").toString());
			holder.chengjiu_item_date.setText(map.get("done_time").toString());

			return convertView;
		}
	}

	private class ViewHolder {
		TextView chengjiu_item_title;
		TextView chengjiu_item_note;
		TextView chengjiu_item_date;
	}
}
