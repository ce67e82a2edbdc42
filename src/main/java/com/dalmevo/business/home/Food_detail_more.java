/*
 * Shows the dishes of one restaurant as a list that is fetched from the server page by page.
 * onCreate reads the "id" and "index" extras and sends the first request. The shared response
 * handler tells the first page from later pages by whether list is still null. onLoadMore raises
 * pagenum while it stays below pagecount and sends the next request. DishAdapter draws each row
 * from the same list object and loads row images asynchronously, matching each image to its
 * ImageView through a URL tag.
 */
package com.dalmevo.business.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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

@SuppressLint("InflateParams")
public class Food_detail_more extends BaseActivity implements
		com.dalmevo.widget.listview.MListView.OnLoadMoreListener {
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private MListView listview;
	/**
	 * Both counters are set from the pager map of the first response; pagenum equal to pagecount
	 * means there is nothing more to load.
	 */
	private int pagenum = 0;
	private int pagecount = 0;
	private int wytj_num = 0;
	private DishAdapter adapter = null;
	private Context context;
	private String id = "";
	/**
	 * Selects the order parameter: "ctts" adds cttsStr and "wytj" adds wytjStr; any other value
	 * sends no order parameter. In getView, "wytj" also decides whether tv_tjcs is visible.
	 */
	private String index_ctts="";
	private String cttsStr="order_name=moren";
	private String wytjStr="order_name=tuijian";
	private String urlStr="";
    /**
     * Null until the first successful response, and that null check is how onResponse recognises
     * the first page. The adapter holds this same object, so appending to it and calling
     * notifyDataSetChanged shows the new rows.
     */
    private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishi_more);
		context = this;

		
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("餐厅特色");

		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.meishi_more_listview);
		listview.setOnLoadMoreListener(this);

		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The launching intent must carry extras with both "id" and "index". A missing "index"
		// leaves index_ctts null, and the equals calls below would then throw.
		id = getIntent().getExtras().getString("id");
		index_ctts=getIntent().getExtras().getString("index");
		// pagenum is still 0 at this point, so the wait layout is always shown for the first load.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		if(index_ctts.equals("ctts")){
			// For example, with id "7" and index "ctts", the request path is
			// "36&eat_id=7&order_name=moren", appended to Constants.serverUrl.
			DishAsyncTask("36&eat_id=" + id, "&"+cttsStr);
		}else if(index_ctts.equals("wytj")){
			DishAsyncTask("36&eat_id=" + id, "&"+wytjStr);
		}else{
			DishAsyncTask("36&eat_id=" + id, "");
		}
	}

	private void DishAsyncTask(String index,String index_type) {
		// The index argument carries eat_id and, for later pages, pagenum; index_type carries the
		// optional order parameter.
		urlStr = Constants.serverUrl +index+index_type;
		StringRequest stringRequest = new StringRequest(urlStr,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The response is read as a JSON array. Element 0 holds "dataList", the
						// rows of this page. Element 1 holds the pager map, which only the
						// first-page branch reads.
						List<Map<String, Object>> result = JSON.parseObject(
								response,
								new TypeReference<List<Map<String, Object>>>() {
								});

						if (result != null) {
							@SuppressWarnings("unchecked")
							List<Map<String, Object>> showData = (List<Map<String, Object>>) result
									.get(0).get("dataList");

							// list already exists: this is a further page to append
							if (list != null) {

								// An empty page sets pagenum to pagecount, so the next onLoadMore
								// shows the end message instead of sending a request.
								if (showData.size() == 0 && showData != null) {

									DialogUtil.toast(context, getResources()
											.getString(R.string.load_end));
									Food_detail_more.this.pagenum = Food_detail_more.this.pagecount;
								}
								int len = showData.size();
								for (int i = 0; i < len; i++) {
									list.add (showData.get(i));
								}
								adapter.notifyDataSetChanged();
								listview.onLoadMoreState(true);
							} else {
								// First page: the pager map sets the limits. For example, pagenum
								// 1 and pagecount 3 allow two more loads.
								Map<String, Object> pagerMap = result.get(1);
								Food_detail_more.this.pagenum = Integer
										.parseInt(pagerMap.get("pagenum")
												.toString());
								Food_detail_more.this.pagecount = Integer
										.parseInt(pagerMap.get("pagecount")
												.toString());

								list = new ArrayList<Map<String, Object>>();
										// list becomes the dataList object itself, and the adapter
										// below wraps that same object, so later appends reach the
										// adapter.
										list = showData;

									adapter = new DishAdapter(list);
								
								listview.setAdapter(adapter);

								// Opens ShowPics with the restaurant id, the tapped row's
								// "spec_id" and an "activity" value of "1".
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {										
										String str_id=list.get(position).get("spec_id")
												.toString();
										Intent intent = new Intent(
												Food_detail_more.this,
												ShowPics.class);
										intent.putExtra("id", getIntent()
												.getExtras().getString("id"));
										intent.putExtra("spec_id", str_id);
										intent.putExtra("activity", "1");
										startActivity(intent);

									}
								});
							}
						}
						// The wait layout is hidden after every response, including one that
						// parsed to null.
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						layout_wait.setVisibility(View.GONE);
						// When a later page fails, its pagenum increment is undone so the next
						// onLoadMore asks for the same page again. On the first load list is null,
						// so there is nothing to undo.
						if (list != null) {
							pagenum--;
							listview.onLoadMoreState(true);
						}
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}
				});

		executeRequest(stringRequest);
	}

	@Override
	public void onLoadMore() {
		// pagenum > 0 holds only after the first response has set it. For example, pagenum 2 and
		// pagecount 3 requests page 3; after that, pagenum equals pagecount and the next call only
		// shows the end message.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum++;
			if(index_ctts.equals("ctts")){
				DishAsyncTask("36&eat_id=" + id + "&pagenum=" + pagenum, "&"+cttsStr);
			}else if(index_ctts.equals("wytj")){
				DishAsyncTask("36&eat_id=" + id + "&pagenum=" + pagenum, "&"+wytjStr);
			}else{
				DishAsyncTask("36&eat_id=" + id + "&pagenum=" + pagenum, "");
			}
		} else {
			DialogUtil.toast(context,
					getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}

	}
	/**
	 * Binds the shared list to spe_food rows.
	 */
	private class DishAdapter extends BaseAdapter {

		private List<Map<String, Object>> listMap;
		private AsyncImageLoader asyncImageLoader;

		public DishAdapter(List<Map<String, Object>> listMap) {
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
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			ViewHolder holder;
			// A new row view is inflated and its children are looked up once, then cached in a
			// ViewHolder set as the view's tag. The strike-through and tv_tjcs visibility are set
			// only here because they do not differ between rows.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.spe_food, null);
				holder = new ViewHolder();
				holder.iv_spe_food = (ImageView) view
						.findViewById(R.id.iv_spe_food);

				holder.spe_tv_piccount = (TextView) view
						.findViewById(R.id.spe_tv_piccount);
				holder.spe_tv_title = (TextView) view
						.findViewById(R.id.spe_tv_title);
				holder.tv_food_seriees = (TextView) view
						.findViewById(R.id.tv_food_seriees);
				holder.pricing = (TextView) view.findViewById(R.id.tv_pricing);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_is_ts = (TextView) view.findViewById(R.id.tv_is_ts);
				holder.tv_is_fd = (TextView) view.findViewById(R.id.tv_is_fd);
				holder.frame_layout=(LinearLayout) view.findViewById(R.id.frame_layout);
				holder.tv_tjcs=(TextView) view.findViewById(R.id.tv_tjcs);
				holder.frame_layout.setVisibility(View.GONE);
				holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				if(index_ctts.equals("wytj")){
					holder.tv_tjcs.setVisibility(View.VISIBLE);
				}else{
					holder.tv_tjcs.setVisibility(View.INVISIBLE);
				}
				holder.tv_flavor=(TextView) view.findViewById(R.id.tv_flavor);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Map<String, Object> map = listMap.get(index);
		
			// Every key read here must be present in the row map; a missing key makes toString
			// throw.
			holder.spe_tv_title.setText(map.get("dish_name").toString());
			holder.tv_food_seriees.setText(map.get("food_seriees").toString());
			holder.spe_tv_piccount.setText(map.get("pictotal").toString());
			holder.pricing.setText(map.get("pricing").toString());
			String is_price=map.get("price").toString();
			// An empty "price" hides frame_layout, and with it the struck-through price.
			if("".equals(is_price)){
				holder.frame_layout.setVisibility(View.GONE);	
			}else{
				holder.frame_layout.setVisibility(View.VISIBLE);
				holder.tv_price.setText(map.get("price").toString());
			}
			
			holder.tv_is_ts.setText(map.get("is_ts").toString());
			// Only a "pricefloat" value of "Y" shows the fixed notice in tv_is_fd.
			if("Y".equals(map.get("pricefloat").toString())){
				holder.tv_is_fd.setText("本菜品价格可能随季节变化有所调整");
				holder.tv_is_fd.setVisibility(View.VISIBLE);
			}else{
				holder.tv_is_fd.setVisibility(View.GONE);
			}
			holder.tv_tjcs.setText("推荐次数:"+map.get("num").toString());
			holder.tv_flavor.setText(map.get("flavor").toString());
			final String imageUrl;
			// Uses "small_picpaths" when "small_picpath" is empty; "pictype" is appended to the
			// URL in both cases.
			if(!map.get("small_picpath").equals("")){
				imageUrl="http://portal.example:80/wcc/downAction!downloadpic.dhtml?path="+map.get("small_picpath") + "&pictype="+map.get("pictype").toString();
			}else{
				imageUrl="http://portal.example:80/wcc/downAction!downloadpic.dhtml?path="+map.get("small_picpaths") + "&pictype="+map.get("pictype").toString();
			}
			// The callback finds the target view with findViewWithTag(imageUrl). If the row view
			// has been reused for another URL, the lookup returns null and the late drawable is
			// dropped.
			holder.iv_spe_food.setTag(imageUrl);
			// Whatever loadDrawable returns is set right away below; the callback covers a
			// drawable that is delivered later.
			Drawable drawable = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}

					});

			if (holder == null) {
				holder.iv_spe_food.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.iv_spe_food.setImageDrawable(drawable);
			}
			
			return view;
		}

	}
	/**
	 * Caches the child views of one row so getView does not look them up again.
	 */
	private class ViewHolder {
		ImageView iv_spe_food;
		TextView spe_tv_piccount, spe_tv_title, tv_flavor,tv_food_seriees,pricing;
		TextView tv_price,tv_is_ts,tv_is_fd,tv_tjcs;
	  LinearLayout frame_layout;

	}

}
