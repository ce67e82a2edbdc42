/*
 * Shows a price list fetched from the server and lets the user search it by name. Both lists are
 * paged through MListView load-more callbacks. onCreate fires the first request, whose response
 * fills the header date, the note passed to Price_des and the main list backed by showData1.
 * onLoadMore picks the paging path by which list is visible: the main list pulls further pages
 * with PriceMoreAsyncTask1, and the search list uses PriceMoreAsyncTask, which sends the shared
 * map of name and page number. Both paths read and write the same pagenum and pagecount fields, so
 * whichever response arrived last decides the next page.
 */
package com.dalmevo.business.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.business.main.BaseApplication;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 价格查询界面
 *
 */
public class Price_new extends BaseActivity implements MListView.OnLoadMoreListener{
	private TextView themeText = null;// 标题控件
	private LinearLayout layout_wait = null;
	private List < Map < String, Object >> list; // Map集合
	private MListView listview = null;
	private MListView sou_price_listview = null;
	private List < Map < String, Object >> sou_list; //搜索的list
	/**
	 * Starts at 2 because the first main-list load-more asks for page 2 outright. After each paged
	 * response it is overwritten with the server's pagenum, and the search path increments it
	 * before every further page.
	 */
	private int pagenum = 2; // 页码
	/**
	 * Upper bound for main-list paging, taken from the pager map of each paged response; it stays
	 * 0 until the first one arrives.
	 */
	private int pagecount = 0; // 总页码
	private PriceAdapter adapter = null;
	private PriceAdapter sou_adapter = null;
	private TextView price_tv_date = null;
	private String str_note;
	List<Map<String, String>> list_map;
	/**
	 * Request parameters for the search path: name and pagenum are written here before each
	 * PriceMoreAsyncTask call and sent with it.
	 */
	Map<String,String> map;
	/**
	 * Zero until the first main-list load-more, which requests page 2 without checking pagecount;
	 * after that the pagenum < pagecount test governs.
	 */
	int count = 0;
	private ImageButton themeFlip = null;
	private ImageButton themeBack = null;
	private EditText searchfarme = null;
	private ImageButton price_search = null;
	private RelativeLayout line_price_item = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.price_new);
		// Created empty so the first search response sees size 0 and takes the first-page branch
		// that builds sou_adapter.
		sou_list = new ArrayList < Map < String, Object > >();
		//顶部标题
		themeText = (TextView) findViewById(R.id.themeText);
		searchfarme = (EditText) findViewById(R.id.searchfarme);
		price_search = (ImageButton) findViewById(R.id.price_search);
		line_price_item = (RelativeLayout) findViewById(R.id.line_price_item);
		map = new HashMap < String, String >();
		price_tv_date = (TextView) findViewById(R.id.price_tv_date);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);

		themeText.setText("价格查询");
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeFlip.setImageResource(R.drawable.theme_flip2);
		themeBack.setImageResource(R.drawable.theme_back);
		list_map = new ArrayList < Map < String, String > >();
		listview = (MListView) findViewById(R.id.price_listview);
		sou_price_listview = (MListView) findViewById(R.id.sou_price_listview);
		listview.setOnLoadMoreListener(this);
		// Both lists report to the same onLoadMore, which tells them apart by which one is
		// visible.
		sou_price_listview.setOnLoadMoreListener(this);
		layout_wait.setVisibility(View.VISIBLE);
		// Fetches the first screen of data; the response supplies both the header fields and the
		// first page of the main list.
		PriceAsyncTask("81&mobileimei=11111111");
		themeFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Price_new.this,Price_des.class);
				// str_note stays null until a first response with a non-empty header dataList has
				// arrived, so an earlier tap passes a null extra.
				intent.putExtra("note", str_note);
				startActivity(intent);
			}
		});
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		price_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reset on every search so paging for a new query is not blocked by an earlier
				// empty page.
				searchHasMore=true;
				if(searchfarme.getText().toString().equals("")){
					Toast.makeText(Price_new.this, "请输入名称", Toast.LENGTH_SHORT).show();
				}else{
					// Emptying the list makes the response handler treat the reply as a first page
					// and build a new adapter instead of appending.
					sou_list.clear();//清除已经存在的list
					listview.setVisibility(View.GONE);
					sou_price_listview.setVisibility(View.VISIBLE);
					layout_wait.setVisibility(View.VISIBLE);
					str_edit=searchfarme.getText().toString();
					map.put("name", str_edit);
					// Each new search restarts at page 1, and the name stays in map for the later
					// pages.
					map.put("pagenum", "1");
					PriceMoreAsyncTask("82");
				}
			}
		});
	}
	private void PriceAsyncTask(String index){
		if (pagenum == 0) layout_wait.setVisibility(View.VISIBLE);
		String urlStr = Constants.serverUrl + index;
		Log.i("价格:--------------------------", urlStr);
		final StringRequest request = new StringRequest(
				urlStr, new Response.Listener < String  > () {
					@Override
					public void onResponse(String response){
						// The reply must be a JSON array of at least two objects: element 0 holds
						// the header row and element 1 the price rows, each under dataList.
						List < Map < String, Object >> result = JSON.parseObject(response,
								new TypeReference < List < Map < String, Object >> > () { });
						layout_wait.setVisibility(View.GONE);
						if (result!=null)
						{
							List < Map < String, Object >> dataList = (List < Map < String, Object >> ) result
									.get(0).get("dataList");
							// Kept in a field because PriceMoreAsyncTask1 appends later pages to
							// this same list before notifying adapter.
							showData1 = (List < Map < String, Object >> ) result
									.get(1).get("dataList");
							if (dataList!=null&&dataList.size()!=0) {
								dataList.get(0)
										.get("chr_title").toString();
								// Only the first header row is read; its note and issue_time must
								// be non-null or toString throws.
								str_note = dataList.get(0).get("note")
										.toString();
								String str_time = dataList.get(0)
										.get("issue_time").toString();
									price_tv_date.setText("执行日期："+str_time);
							}
							// With an empty or missing list no adapter is set here, so adapter
							// stays null.
							if (showData1 != null
									&& showData1.size() != 0) {
								adapter = new PriceAdapter(showData1);
								listview.setAdapter(adapter);
							} 
						}
							if (layout_wait.getVisibility() == View.VISIBLE)
								layout_wait.setVisibility(View.GONE);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							layout_wait.setVisibility(View.GONE);
							DialogUtil.toast(Price_new.this,
									getResources().getString(R.string.http_error));
						}
					});
			executeRequest(request);// 执行
	}
	/**
	 * Backing list of adapter for the main list; later pages are added to it in place.
	 */
	List < Map < String, Object >>showData1;
	String str_edit="";
	/**
	 * Cleared when a search page comes back empty and set again on each new search. It alone stops
	 * search paging, because that path never compares against pagecount.
	 */
	boolean searchHasMore=true;
	@Override
	public void onLoadMore() {
		if(listview.getVisibility()==View.VISIBLE){
			// The first main-list load-more always asks for page 2. With pagecount 5, the next
			// calls request 3, 4 and 5, and then the end message shows once pagenum equals
			// pagecount.
			if(count==0){
				PriceMoreAsyncTask1("82&pagenum=2");
				count++;
			}
			else {
				if (pagenum > 0 && pagenum < pagecount) {
					pagenum++;
					PriceMoreAsyncTask1("82&pagenum="+pagenum);
				} else {
					DialogUtil.toast(this, getResources().getString(R.string.load_end));
					listview.onLoadMoreState(true);
				}
			}
		
		}else{
			// Search paging: after the first search page sets pagenum to, say, 1, the next call
			// sends pagenum 2 in map. This repeats until a page comes back empty and clears
			// searchHasMore.
			if(pagenum>0&&searchHasMore){
				pagenum++;
				map.put("pagenum", pagenum+"");
				PriceMoreAsyncTask("82");
			}else{
				DialogUtil.toast(this, getResources().getString(R.string.load_end));
				sou_price_listview.onLoadMoreState(true);
			}
		}
	}
	/**
	 * Fetches one more main-list page for the given query suffix and appends its rows to
	 * showData1, the list adapter already shows.
	 */
	private void PriceMoreAsyncTask1(String url) {
		String urlStr = Constants.serverUrl + url;
		final StringRequest request = new StringRequest(urlStr,
				new Response.Listener < String > () {
			@Override
			public void onResponse(String response) {
				List < Map < String, Object >> result = JSON.parseObject(response,
						new TypeReference < List < Map < String, Object >> > (){
				});
				if (result != null) {
					List < Map < String, Object >> showData = (List < Map < String, Object >> ) result
							.get(0).get("dataList");
					// Element 1 carries the pager values; both must be present and numeric, or
					// parseInt throws.
					Map < String, Object > pagerMap = result.get(1);
					pagenum = Integer.parseInt(pagerMap.get("pagenum")
							.toString());
					pagecount = Integer.parseInt(pagerMap.get("pagecount").toString());
					if(showData.size()==0&&showData!=null){
						DialogUtil.toast(Price_new.this, getResources().getString(R.string.load_end));
						// Pinning pagenum to pagecount makes the next onLoadMore take the end
						// branch instead of requesting again.
						pagenum =pagecount;
						listview.onLoadMoreState(true);
					}else{
						int len = showData.size();
						for (int i = 0; i < len; i++) {
							showData1.add(showData.get(i));
							adapter.notifyDataSetChanged();
							listview.onLoadMoreState(true);
						}
					}
				}
				if (layout_wait.getVisibility() == View.VISIBLE)
					layout_wait.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialogUtil.toast(Price_new.this,
						getResources().getString(R.string.http_error));
			}
		});
		executeRequest(request);
	}
	/**
	 * Runs a search page request with the current map. The reply either starts sou_list or is
	 * appended to it, depending on whether sou_list is still empty.
	 */
	private void PriceMoreAsyncTask(String url) {
		String urlStr = Constants.serverUrl + url;
		final StringRequest request = new StringRequest(urlStr,map,
				new Response.Listener < String > () {
					@Override
					public void onResponse(String response) {
						List < Map < String, Object >> result = JSON.parseObject(response,
								new TypeReference < List < Map < String, Object >> > (){
						});
						if (result != null) {
							List < Map < String, Object >> showData = (List < Map < String, Object >> ) result
									.get(0).get("dataList");
							// An empty page ends search paging, whether it is the first page or a
							// later one.
							if(showData.size()==0){
								DialogUtil.toast(Price_new.this, "暂无数据");
								searchHasMore=false;
								sou_price_listview.onLoadMoreState(true);
							}else{
								// The header row of the search table is shown only once some
								// result has arrived.
								line_price_item.setVisibility(View.VISIBLE);
								if(sou_list.size()!=0){
								int len = showData.size();
								for (int i = 0; i < len; i++) {
									sou_list.add(showData.get(i));
								}
								System.out.println(sou_list.size()+"sou_list的长度是多少2");
								sou_adapter.notifyDataSetChanged();
								sou_price_listview.onLoadMoreState(true);
								}else{
									// Only the first search page reads the pager map; later pages
									// rely on onLoadMore incrementing pagenum.
									Map < String, Object > pagerMap = result.get(1);
									pagenum = Integer.parseInt(pagerMap.get("pagenum")
											.toString());
									pagecount = Integer.parseInt(pagerMap.get("pagecount").toString());
									// The parsed list itself becomes sou_list, so later pages
									// append to the same list sou_adapter is built on.
									sou_list = showData;
									sou_adapter = new PriceAdapter(sou_list);
									sou_price_listview.setAdapter(sou_adapter);
								}
							}
						}
						if (layout_wait.getVisibility() == View.VISIBLE)
							layout_wait.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// listview was hidden when the search started, so after this failure
						// neither list is visible until the next search.
						layout_wait.setVisibility(View.GONE);
						line_price_item.setVisibility(View.GONE);
						sou_price_listview.setVisibility(View.GONE);
						DialogUtil.toast(Price_new.this,
								getResources().getString(R.string.http_error));
					}
				});
		executeRequest(request);
	}
	/**
	 * Binds row maps to price_new_item views, reusing recycled views through a ViewHolder kept in
	 * the view's tag.
	 */
	private class PriceAdapter extends BaseAdapter {
		private List < Map < String, Object >> listMap;
		/**
		 * Only this array's length is read, to alternate row backgrounds.
		 */
		private int colors[] = new int[] { 0x30FF0000, 0x300000FF };
		public PriceAdapter(List < Map < String, Object >> listMap) {
			this.listMap = listMap;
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
		public View getView(int index, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// A null view means there is nothing to recycle, so the layout is inflated and its
			// four text views are looked up once and cached in the tag.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.price_new_item,
						null);
				holder = new ViewHolder();
				holder.price_item_name = (TextView) view
						.findViewById(R.id.price_item_name);
				holder.price_item_danwei = (TextView) view
						.findViewById(R.id.price_item_danwei);
				holder.price_item_price = (TextView) view
						.findViewById(R.id.price_item_price);
				holder.price_item_leibie = (TextView) view
						.findViewById(R.id.price_item_leibie);
				view.setTag(holder);// 设置tag
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Every row map must contain name, start_unit, price and pro_type, since each is
			// converted with toString.
			Map < String, Object > map = this.listMap.get(index);
			holder.price_item_name.setText(map.get("name").toString());
			holder.price_item_danwei.setText(map.get("start_unit").toString());
			holder.price_item_price.setText(map.get("price").toString());
			holder.price_item_leibie.setText(map.get("pro_type").toString());
			// 奇偶行交替背景色
			if (index % colors.length == 1) {
				// With two colors, odd rows such as 1 and 3 get this near-white, and even rows
				// such as 0 and 2 get the light blue below.
				view.setBackgroundColor(Color.argb(250, 255, 255, 255));
			} else {
				view.setBackgroundColor(Color.argb(250, 225, 231, 245));
			}
			return view;
		}
	}
	/**
	 * Caches a row's text views so getView skips findViewById on recycled views.
	 */
	private class ViewHolder {
		TextView price_item_name;
		TextView price_item_danwei;
		TextView price_item_price;
		TextView price_item_leibie;
	}

}
