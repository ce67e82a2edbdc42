/*
 * Shows a paged list of nearby places that the user can filter by area, category and sort order
 * through three drop-down tabs. A location fix writes coordinates into the shared request map and
 * sends a query. Each tab choice rewrites area_code, food_seriees, order and pagenum in that same
 * map and reloads from page 1, and scrolling to the end asks for the next page. query posts the
 * map to one of two endpoints and then either rebuilds the list and adapter, when firstLoad is
 * set, or appends to them. After each successful response the rows' coordinates, names, star
 * levels and ids are copied into list_jingwei, which the map button hands to AroundActivity.
 */
package com.dalmevo.business.around;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.dalmevo.business.R;
import com.dalmevo.business.home.Res_detail;
import com.dalmevo.business.main.BaseApplication;
import com.dalmevo.business.popwindow.ExpandTabView;
import com.dalmevo.business.popwindow.ViewLeft;
import com.dalmevo.business.popwindow.ViewMiddle;
import com.dalmevo.business.popwindow.ViewRight;
import com.dalmevo.business.tuijian.TuijianAdapter;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AroundList extends BaseActivity implements
		com.dalmevo.widget.listview.MListView.OnLoadMoreListener {
	private ExpandTabView expandTabView;
	private  ViewLeft viewLeft;
	private  ViewMiddle viewMiddle;
	private  ViewRight viewRight;
	private Context context;
	/**
	 * Request parameters shared by every query: the location listener and the tab listeners write
	 * longitude, latitude, area_code, food_seriees, order and pagenum here, and the whole map is
	 * sent with each request.
	 */
	private Map map;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private String title_meishi;
	private String shangqu_title;
	private String title_paixu;
	/**
	 * Page most recently requested or reported by the server. It stays 0 until the first response,
	 * and only while it is 0 does query show the wait layout itself.
	 */
	private  int pagenum = 0;
	/**
	 * Total page count from the last rebuilding response; onLoadMore stops requesting once pagenum
	 * reaches it.
	 */
	private  int pagecount = 0;
	ImageButton themeFlip = null;
	private com.dalmevo.widget.listview.MListView mListView = null;
	TuijianAdapter adapter;
	private List<Map<String, Object>> list;
	private com.dalmevo.widget.listview.MListView listview;
	/**
	 * When true, the next successful response replaces list and the adapter instead of appending.
	 * Filter changes set it and onLoadMore clears it.
	 */
	private boolean firstLoad = true;
	String order_code="";
	String code_area;
	String code_food;
	/**
	 * Endpoint suffix added to Constants.serverUrl: "74" when both coordinates are nonzero,
	 * otherwise "73".
	 */
	String index;
	private LocationData locData = null;
	public MyLocationListener myListener = new MyLocationListener();
	private LocationClient mLocClient = null;
	/**
	 * The default coordinates are nonzero, so index "74" is picked even before any fix arrives.
	 */
	double mLon1 = 109.50405903;
	double mLat1 = 18.24299552;
	/**
	 * Flat string copy of each row's latitude, longitude, eat_entname, star_level and eat_id,
	 * rebuilt after every successful page.
	 */
	List<Map<String, String>> list_jingwei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.aroundlist);
		list_jingwei = new ArrayList<Map<String, String>>();
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		themeFlip.setBackgroundResource(R.drawable.button_selector_map);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("周边列表");
		themeBack.setVisibility(View.GONE);
		mListView = (com.dalmevo.widget.listview.MListView) findViewById(R.id.around_listview);
		mListView.setOnLoadMoreListener(this);
		 layout_wait=(LinearLayout)findViewById(R.id.layout_wait);
		listview = (com.dalmevo.widget.listview.MListView) findViewById(R.id.huodong_listview);
		layout_wait.setVisibility(View.VISIBLE);
		

		// Asks for GPS with network-first priority in bd09ll coordinates; each fix reaches
		// MyLocationListener, which sends a query.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型

		// 网络定位优先
		option.setPriority(LocationClientOption.NetWorkFirst);
		mLocClient.setLocOption(option);
		mLocClient.start();
		map = new HashMap();
		// initView must run before initVaule and initListener, because both use the three tab
		// views it creates.
		initView();
		initVaule();
		themeFlip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AroundList.this,AroundActivity.class);
				Bundle bundle = new Bundle();
				// list_jingwei is an ArrayList of HashMaps, both Serializable, so the cast holds.
				bundle.putSerializable("list_jingwei", (Serializable) list_jingwei);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});	
		
		initListener();
	}
	/**
	 * Shows the wait layout only before the first page, then posts map to serverUrl plus index.
	 * Its handlers either rebuild or extend list, depending on firstLoad and on whether list is
	 * null.
	 */
	private void query(String index){

		if (pagenum == 0 && layout_wait.getVisibility() == View.GONE) {
			System.out.println("执行到任务onPreExecute……………………");
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + index;
		Log.i("周边列表-------------------------", map + "");
		Log.i("AroudID-------------------------", url);
		
		executeRequest(new StringRequest(url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The response is expected as a two-element array: element 0 holds "dataList" with
				// the rows, and element 1 holds "pagenum" and "pagecount".
				List<Map<String, Object>> result = JSON.parseObject(response,
						new TypeReference<List<Map<String, Object>>>() {
						});
				System.out.println("执行到任务onPostExecute……………………");
				
				// Dropping the old list sends this response down the rebuild branch below.
				if (firstLoad) {
					list = null;
				}
				
				if (layout_wait.getVisibility() == View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}
				if (list == null) {
					// toString before parseInt accepts the paging values whether they arrive as
					// numbers or strings. Example: pagenum 1 and pagecount 4 let onLoadMore fetch
					// pages 2, 3 and 4.
					Map<String, Object> pageMap = result.get(1);
					pagenum = Integer.parseInt(pageMap.get("pagenum")
							.toString());
					pagecount = Integer.parseInt(pageMap.get("pagecount")
							.toString());
					list = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>> dataMap = (List<Map<String, Object>>) result.get(0).get(
							"dataList");
					for (Map<String, Object> map : dataMap) {
						list.add(map);
					}
					// A new adapter and click listener are made on each rebuild, so they work on
					// the new list object.
					adapter = new TuijianAdapter(AroundList.this, list, mListView);
					mListView.setAdapter(adapter);
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									// position indexes list directly, so row positions must line up
									// one-to-one with list entries.
									Map<String, Object> map=list.get(position);
									// eat_id, latitude and longitude are passed on as strings; a
									// row missing any of them throws at toString.
									Intent intent = new Intent(context, Res_detail.class);
									intent.putExtra("id", list.get(position)
											.get("eat_id").toString());
									intent.putExtra("latitude", map.get("latitude").toString());
									intent.putExtra("longitude", map.get("longitude").toString());
									startActivity(intent);
								}
							});
					// Rebuilt from the full list so it matches the rows shown. Every row must
					// carry all five keys, because toString is called on each of them.
					list_jingwei.clear();
					for(int i=0;i<list.size();i++){
						Map<String, String> map1 = new HashMap<String,String>();
						map1.put("latitude", list.get(i).get("latitude").toString());
						map1.put("longitude", list.get(i).get("longitude").toString());
						map1.put("eat_entname", list.get(i).get("eat_entname").toString());
						map1.put("star_level", list.get(i).get("star_level").toString());
						map1.put("eat_id", list.get(i).get("eat_id").toString());
						list_jingwei.add(map1);
					}
				} else {
					List<Map<String, Object>> dataMap = (List<Map<String, Object>>) result.get(0).get(
							"dataList");
					// An empty page ends paging: setting pagenum to pagecount makes the next
					// onLoadMore show the end toast without sending a request.
					if (dataMap.size() == 0) {
						DialogUtil.toast(
								context,
								getResources().getString(
										R.string.load_end));
						pagenum=pagecount;
					}
					for (Map<String, Object> map : dataMap) {
						list.add(map);
					}
					list_jingwei.clear();
					// Same rebuild as in the first-page branch, now over old and appended rows
					// together.
					for(int i=0;i<list.size();i++){
						Map<String, String> map1 = new HashMap<String,String>();
						map1.put("latitude", list.get(i).get("latitude").toString());
						map1.put("longitude", list.get(i).get("longitude").toString());
						map1.put("eat_entname", list.get(i).get("eat_entname").toString());
						map1.put("star_level", list.get(i).get("star_level").toString());
						map1.put("eat_id", list.get(i).get("eat_id").toString());
						list_jingwei.add(map1);
					}
					adapter.notifyDataSetChanged();
					// onLoadMoreState(true) is also called on the error path and when onLoadMore
					// refuses, so every load-more attempt ends with it.
					mListView.onLoadMoreState(true);
				}
			}

		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure the list and list_jingwei keep their previous contents.
				DialogUtil.toast(context,
						getResources().getString(
								R.string.http_error));				
				layout_wait.setVisibility(View.GONE);
				// A failed load-more gives its page back, so the next load-more asks for it again.
				if (!firstLoad) {
					pagenum--;
				}
				mListView.onLoadMoreState(true);
			}
			
		}));
		
	}
	@Override
	public void onLoadMore() {
		// Loads only after a first page has set pagenum above 0 and more pages remain. Example:
		// pagenum 2 of pagecount 3 requests page 3, and at 3 of 3 the end toast is shown instead.
		// Clearing firstLoad makes the response append.
		if (pagenum > 0 && pagenum < pagecount) {
			firstLoad = false;
			pagenum++;
			map.put("pagenum", pagenum + "");
			query(index); 
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			mListView.onLoadMoreState(true);
		}

	}
	@Override
	protected void onDestroy() {
		// Stops location updates before teardown, so no further fixes trigger queries.
		mLocClient.stop();
		super.onDestroy();
	}
	/**
	 * Tab views in tab order, left, middle and right; their indexes match expandTabView's title
	 * positions 0, 1 and 2.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.around_expandtab_view);
		expandTabView.setBackgroundResource(R.drawable.bg_green);
		viewLeft = new ViewLeft(this);
		viewMiddle = new ViewMiddle(this);
		viewRight = new ViewRight(this);
	}

	/**
	 * The three views and labels are handed over in the same order, so tab position i shows
	 * mViewArray.get(i).
	 */
	private void initVaule() {
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("全部商区", 0);
		expandTabView.setTitle("全部分类", 1);
		expandTabView.setTitle("默认排序", 2);
		
	}

	/**
	 * The popup is closed and the tab title updated first. An "all" choice then re-reads all three
	 * tab titles into codes and reloads from page 1.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// getPositon returns -1 for a view not in mViewArray, and the title is then left alone.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		if (showText.equals("全部商区") || showText.equals("全部分类")
				|| showText.equals("默认排序")) {

			getShangquTitle();
			getMeishiTitle();
			getPaixuTitle();
			map.put("area_code", code_area);
			map.put("food_seriees", code_food);
			map.put("order", order_code);
			firstLoad = true;
			map.put("pagenum", 1+"");
			layout_wait.setVisibility(View.VISIBLE);
			// Same endpoint choice as the listeners make: "74" with a nonzero location, otherwise
			// "73".
			if(mLon1!=0&&mLat1!=0){
				index="74";
				query(index);
			}else{
				index="73";
				query(index);
			}
		}
		// The toast is shown for every choice, including named ones whose reload the caller
		// starts.
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Matches by identity, so only the exact view instances added in initVaule are found.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void initListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				// "All areas" is handled wholly by onRefresh. A named area only gets its title set
				// there, because onRefresh reloads only for the "all" labels, so this branch looks
				// up the code and reloads page 1 itself.
				if (showText.equals("全部商区")) {
					onRefresh(viewLeft, "全部商区");
				} else {
					onRefresh(viewLeft, showText);
					// The lookup result is used as returned, unlike getShangquTitle, which turns
					// null into an empty string.
					code_area = CodeTableManager.getCodeByName(context,
							"area_code", showText);
					getMeishiTitle();
					getPaixuTitle();
					firstLoad = true;
					map.put("area_code", code_area);
					map.put("food_seriees", code_food);
					map.put("order", order_code);
					map.put("pagenum", 1+"");
					layout_wait.setVisibility(View.VISIBLE);
					if(mLon1!=0&&mLat1!=0){
						index="74";
						query(index);
					}else{
						index="73";
						query(index);
					}
				}
			}
		});

		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				if (showText.equals("全部分类")) {
					onRefresh(viewMiddle, "全部分类");
				} else {
					onRefresh(viewMiddle, showText);
					// Category codes come from the "est_xl" table, the same one getMeishiTitle
					// reads.
					code_food = CodeTableManager.getCodeByName(context,
							"est_xl", showText);
					getShangquTitle();
					getPaixuTitle();
					firstLoad = true;
					map.put("area_code", code_area);
					map.put("food_seriees", code_food);
					map.put("order", order_code);
					map.put("pagenum", 1+"");
					System.out.println(code_food+"code_food是多少呢………………………");
					layout_wait.setVisibility(View.VISIBLE);
					if(mLon1!=0&&mLat1!=0){
						index="74";
						query(index);
					}else{
						index="73";
						query(index);
					}
				}
			}
		});

		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				if (showText.equals("默认排序")) {
					onRefresh(viewRight, "默认排序");
				} else {
					onRefresh(viewRight, showText);
					getMeishiTitle();
					getShangquTitle();
					firstLoad = true;
					// Sort labels map straight to order values here, and order_code is not
					// updated. A label not listed leaves order, pagenum, area_code and
					// food_seriees in map as they were.
					if (showText.equals("政府评价")) {
						map.put("order", "assess");
						map.put("pagenum", 1+"");
						map.put("area_code", code_area);
						map.put("food_seriees", code_food);
					}else if (showText.equals("网友推荐")) {
						map.put("order", "star_level");
						map.put("pagenum", 1+"");
						map.put("area_code", code_area);
						map.put("food_seriees", code_food);
					}else if (showText.equals("明码实价")) {
						map.put("order", "mark_price");
						map.put("pagenum", 1+"");
						map.put("area_code", code_area);
						map.put("food_seriees", code_food);
					}else if (showText.equals("距离最近")) {
						map.put("order", "distance");
						map.put("pagenum", 1+"");
						map.put("area_code", code_area);
						map.put("food_seriees", code_food);
					}else if (showText.equals("人均消费")) {
						map.put("order", "ave_money");
						map.put("pagenum", 1+"");
						map.put("area_code", code_area);
						map.put("food_seriees", code_food);
					}
					layout_wait.setVisibility(View.VISIBLE);
					if(mLon1!=0&&mLat1!=0){
						index="74";
						query(index);
					}else{
						index="73";
						query(index);
					}

				}
			}
		});
		
	
	}
	/**
	 * Turns the area tab's title into its code, with null becoming an empty string so the request
	 * sends a value.
	 */
	private void getShangquTitle() {
		shangqu_title = expandTabView.getTitle(0);
		code_area = CodeTableManager.getCodeByName(this, "area_code",
				shangqu_title);
		if (code_area != null) {
			code_area = code_area;
		} else {
			code_area = "";
		}
	}

	/**
	 * Same as getShangquTitle for the category tab, using the "est_xl" table.
	 */
	private void getMeishiTitle() {
		title_meishi = expandTabView.getTitle(1);
		code_food = CodeTableManager.getCodeByName(this, "est_xl", title_meishi);
		if (code_food != null) {
			code_food = code_food;
		} else {
			code_food = "";
		}
	}

	/**
	 * Turns the sort tab's title into an order value; a title not listed leaves order_code
	 * unchanged.
	 */
	private void getPaixuTitle() {
		title_paixu = expandTabView.getTitle(2);
		if (title_paixu.equals("政府评价")) {
			order_code ="assess";
		} else if (title_paixu.equals("网友推荐")) {
			order_code="star_level";
		} else if (title_paixu.equals("明码实价")) {
			order_code="mark_price";
		} else if (title_paixu.equals("距离最近")) {
			order_code="distance";
		} else if (title_paixu.equals("人均消费")) {
			order_code="ave_money";
		}else if (title_paixu.equals("默认排序")) {
			order_code="";
		}
	}
	/**
	 * Receives location fixes; each non-null fix updates the coordinates and reloads with them.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				mLon1 = locData.longitude;
				mLat1 = locData.latitude;
				System.out.println(mLon1 + "mLon1是多少呢经纬度****************************");
				System.out.println(mLat1 + "mLat1是多少呢经纬度****************************");
				// Coordinates go into map as strings, and order is reset to the default empty
				// value for this query.
				map.put("longitude", mLon1 + "");
				map.put("latitude", mLat1 + "");
				map.put("order", "");
		if(mLon1!=0&&mLat1!=0){
			index="74";
		}else{
			index="73";
		}
		// The query runs with the current firstLoad and pagenum values; this listener does not
		// reset them.
		query(index);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
