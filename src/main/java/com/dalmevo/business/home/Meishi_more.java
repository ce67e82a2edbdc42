/*
 * Lists dishes page by page from one fixed request path and opens Meishi_ShowInfo for a tapped
 * row. onCreate issues the first query, and the first response creates MeishiAdapter over element
 * 0's dataList; later responses append to that same list. onLoadMore asks for the next page by
 * appending the page number to the path, but only after a page of exactly 6 rows, and the error
 * listener rolls the counter back after a failed load-more.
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

/**
 * 更多美食listView
 */
public class Meishi_more extends BaseActivity implements MListView.OnLoadMoreListener{

	private Context context;

	private MListView listview;
	private TextView themeText=null;// 标题
	private ImageButton themeBack=null;//返回键
	private LinearLayout layout_wait=null;// 加载等待

	/**
	 * Rows of the latest page; onLoadMore checks its size.
	 */
	private List<Map<String, Object>> listresult;// 数据源
	/**
	 * Adapter data, null until the first response; query uses that null to tell a first load from
	 * a load-more.
	 */
	private List<Map<String, Object>> list;
	private int pagenum=1;
	private MeishiAdapter adapter = null;// 适配器
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishi_more);
		this.context = this;
		themeText=(TextView)findViewById(R.id.themeText);
		themeBack=(ImageButton)findViewById(R.id.themeBack);
		themeText.setText("更多美食");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview=(MListView)findViewById(R.id.meishi_more_listview);
		listview.setOnLoadMoreListener(Meishi_more.this);
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Meishi_more.this.finish();
			}
		});
		// Page 1 is requested with the bare path; pagenum is appended only from page 2 on.
		query("311");
		
	}
	


	/**
	 * 查询美食列表
	 */
	private void query(String path) {
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		final String urlStr = Constants.serverUrl + path;
		Log.i("---------------更多美食", urlStr);
		executeRequest(new StringRequest(urlStr,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						List<Map<String, Object>> result = JSON
								.parseObject(
										response,
										new TypeReference<List<Map<String, Object>>>() {
										});
						// Element 0's dataList holds this page's rows.
						listresult = (List<Map<String, Object>>) result.get(0)
								.get("dataList");
						Log.e("result", result.toString());
						Log.e("listresult", listresult.toString());
						if (list!= null) {
							if (listresult.size()==0&&listresult!=null) {
								DialogUtil.toast(context,
										getResources().getString(R.string.load_end));
							}
							for (int i = 0; i < listresult.size(); i++) {
								list.add(listresult.get(i));
							}
							adapter.notifyDataSetChanged();
							listview.onLoadMoreState(true);



						} else {
							// A first response must have at least two elements, since element 1 is
							// read here.
							Map<String, Object> map = result.get(1);
							list = new ArrayList<Map<String, Object>>();
							// list and the adapter share this one list object, so list.add on
							// later pages shows up after notifyDataSetChanged.
							list=listresult;
							adapter = new MeishiAdapter(list);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> arg0,
										View arg1, int position,
										long arg3) {// 点击进入美食详情
									
									Intent intent=new Intent(Meishi_more.this,Meishi_ShowInfo.class);
									// Both ids are passed as extras, and Meishi_ShowInfo.query
									// takes them only when both are present.
									String  dish_id=list.get(position).get("dish_id").toString();
									String  cuisine_id=list.get(position).get("cuisine_id").toString();
									intent.putExtra("dish_id", dish_id);
									intent.putExtra("cuisine_id", cuisine_id);
									
									
									startActivity(intent);
									overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
									
								}
							});
							
						}

						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A non-null list means the failed request was a load-more, so the page is
						// rolled back: a failed page 3 returns pagenum to 2, and the next
						// load-more asks for 3 again.
						if (list != null) {
							pagenum--;
							listview.onLoadMoreState(true);
						}
						DialogUtil.toast(
								context,
								getResources().getString(
										R.string.http_error));
					}
				}));
	}

	

	// 加载更多
	@Override
	public void onLoadMore() {
		// Exactly 6 rows counts as a full page; fewer ends paging with a toast.
		if (listresult.size()==6) {
			pagenum++;
			// Page 2, for example, requests Constants.serverUrl plus 311&pagenum=2.
			query("311"+"&pagenum="+pagenum);
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
	}

	private class MeishiAdapter extends BaseAdapter {
		private List<Map<String, Object>> listMap;// 数据源
		private AsyncImageLoader asyncImageLoader;// 异步image


		/**
		 * 构造方法
		 */
		public MeishiAdapter(List<Map<String, Object>> listMap) {
			super();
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				// Rows use the hd layout, and the holder caches both text views.
				view = getLayoutInflater().inflate(R.layout.hd, null);

				holder = new ViewHolder();

				holder.ent_name = (TextView) view.findViewById(R.id.ent_name);
				holder.deals = (TextView) view.findViewById(R.id.deals);


				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			Map<String, Object> map = listMap.get(index);
			
				// dish_code is shown as the name and total_rest in the deals field, so both keys
				// must be present in every row.
				holder.ent_name.setText(map.get("dish_code").toString());

				holder.deals.setText(map.get("total_rest").toString());
	
			Log.e("map", map.toString());
			return view;
		}

	}

	private class ViewHolder {
		TextView ent_name, deals;
		
	}
}
