/*
 * Shows a paged list of merchants that match search filters passed in through the intent extras,
 * with three drop-down tabs (area, category, sort) that re-run the query. The extras are copied
 * into the shared parameter map and a Baidu location client is started. Each location fix chooses
 * request path 346 or 345, depending on whether both coordinates are nonzero, and calls
 * SearchAsyncTask. Responses fill or extend the shared list bound to ResultAdapter, and onLoadMore
 * pages through it using the server's pagenum and pagecount. Tab selections clear the list,
 * rebuild the map from the tab titles through CodeTableManager, and request again.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevo.business.R;
import com.dalmevo.business.around.AddressMap;
import com.dalmevo.business.popwindow.ExpandTabView;
import com.dalmevo.business.popwindow.ViewLeft;
import com.dalmevo.business.popwindow.ViewMiddle;
import com.dalmevo.business.popwindow.ViewRight;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通商户搜索结果页面
 */
public class SearchResult extends BaseActivity implements
		MListView.OnLoadMoreListener {

	private Context context = null;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private LinearLayout layout_wait = null;
	private MListView listview = null;
	/**
	 * Current page as last reported by the server. It is 0 before any response, which makes
	 * onLoadMore refuse to page and lets SearchAsyncTask show the waiting layout.
	 */
	private int pagenum = 0;
	/**
	 * Total pages reported by the server; load-more stops once pagenum reaches it.
	 */
	private int pagecount = 0;
	/**
	 * Request path suffix: "346" when both coordinates are nonzero, "345" otherwise. onLoadMore
	 * appends the page parameter to it.
	 */
	String index;
	private ResultAdapter adapter = null;
	/* ====================商户搜索--搜索 (结束)==================== */

	// /*====================商户搜索--定位(开始)====================*/
	private com.baidu.mapapi.map.LocationData locData = null;
	public MyLocationListener myListener = new MyLocationListener();
	private LocationClient mLocClient = null;
	// /*====================商户搜索--定位(结束)====================*/

	/* ==============下拉菜单================ */
	// 获取服务器返回数据，并保存到list中
	private List<Map<String, Object>> list;
	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * Tab content views in tab order (area, category, sort); getPositon maps a view to its tab
	 * index by identity.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Codes for the area and category tabs, looked up from tab titles. They stay null until a tab
	 * handler or onRefresh sets them, because onCreate reads into locals of the same names.
	 */
	String code_area,code_food;
	/**
	 * Latest coordinates from the location listener; 0.0 in either one selects path 345 on every
	 * reload.
	 */
	double mLat1 ;// 维度
	double mLon1;// 经度
	private String shangqu_title;// 商圈自身的title
	/**
	 * Sort value sent as muchorder, derived from the sort tab title by getPaixuTitle.
	 */
	String order_code = "";// 参数排序
	private String title_meishi;// 美食自身title
	private String title_paixu;// 排序自身title
	// ========================================
	Map<String, String> map;// 参数
	private boolean firstLoad = true;
	/**
	 * Shop-type flags from the extras, resent unchanged with every rebuilt map.
	 */
	private String sqlx_str;// 业态的类型
	private String sqlx_str2,sqlx_str3;// 业态的类型
	List<Map<String, String>> list_jingwei;
	/**活动创建**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("搜索结果");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		listview = (MListView) findViewById(R.id.search_listview);

		/*************下拉菜单***********************************************/
		initView();
		// Tabs are registered here before the category title is set below, since setTitle
		// addresses tabs by index.
		initVaule();
		/**********************************************************/
		listview.setOnLoadMoreListener(this);
		themeBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchResult.this.finish();
			}
		});

		// 获取商圈搜索--搜索 页面传递过来的参数
		String assess = getIntent().getExtras().getString("assess");
		// These locals shadow the code_area and code_food fields, so the fields are not set here.
		String code_area = getIntent().getExtras().getString("area_code");
		String code_food = getIntent().getExtras().getString("food_seriees");
		// 菜系，更改标题为当前的菜系
		if(code_food.equals("0101")){
			expandTabView.setTitle("海南菜", 1);
			viewMiddle.checkItem(1);
		}else if(code_food.equals("0102")){
			expandTabView.setTitle("海鲜", 1);
			viewMiddle.checkItem(2);
		}else if(code_food.equals("0103")){
			expandTabView.setTitle("粤菜", 1);
			viewMiddle.checkItem(3);
		}
		String ave_money_start = getIntent().getExtras().getString("ave_money_start");
		String ave_money_end = getIntent().getExtras().getString("ave_money_end");
		String order = getIntent().getExtras().getString("muchorder");

		String ent_type = getIntent().getExtras().getString("ent_type");
		String smilelevel = getIntent().getExtras().getString("smilelevel");
		String restname = getIntent().getExtras().getString("restname");
		sqlx_str = getIntent().getExtras().getString("sf_shop");
		sqlx_str2 = getIntent().getExtras().getString("sf_scenic");
		sqlx_str3 = getIntent().getExtras().getString("sf_street");
		
		// The map is built before the location client starts, because the location callback writes
		// coordinates into it and then sends it.
		map = new HashMap<String, String>();
		map.put("assess", assess);
		map.put("area_code", code_area);
		map.put("food_seriees", code_food);
		map.put("ave_money_start", ave_money_start);
		map.put("ave_money_end", ave_money_end);
		map.put("muchorder", order);
		map.put("ent_type", ent_type);
		map.put("smilelevel", smilelevel);
		map.put("restname", restname);//店名
		map.put("sf_shop", sqlx_str);
		map.put("sf_scenic", sqlx_str2);
		map.put("sf_street", sqlx_str3);
		
		layout_wait.setVisibility(View.VISIBLE); // 正在加载

		// No search is sent from onCreate; the first request comes from MyLocationListener once a
		// fix arrives.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new com.baidu.mapapi.map.LocationData();

		mLocClient.registerLocationListener(myListener);
		// com.baidu.location.LocationClientOption 百度定位封装参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		// Coordinates are requested in the bd09ll system; those are the values the listener puts
		// into the map.
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst);// 设置定位优先级
		mLocClient.setLocOption(option);
		mLocClient.start(); // 开始定位
		initListener();
	}

	/**
	 * 异步请求
	 * @param index1
	 */
	private void SearchAsyncTask(String index1) {
		// The waiting layout is shown here only for a first-page query; load-more requests, made
		// while pagenum is above 0, skip it.
		if(pagenum==0){
			layout_wait.setVisibility(View.VISIBLE);
		}
		// index1 is "345" or "346", or one of those with "&pagenum=N" appended by onLoadMore; the
		// filter parameters travel separately in map.
		String url = Constants.serverUrl + index1;
		StringRequest request = new StringRequest(url, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response is expected to be a JSON array whose first element holds
						// dataList and whose second holds pagenum and pagecount, as read below.
						List<Map<String, Object>> result = JSON.parseObject(response,new TypeReference<List<Map<String,Object>>>() {});
						// 将获取的信息展现
						if (result != null) {
							// 返回的显示数据，0：list，1：分页
							List<Map<String, Object>> showData = (List<Map<String, Object>>) result.get(0).get("dataList");
							// The paging counters come with every response, so a new query after a
							// filter change pages from its own first page.
							Map<String, Object> pagerMap = result.get(1);
							pagenum = Integer.parseInt(pagerMap.get("pagenum").toString());
							pagecount = Integer.parseInt(pagerMap.get("pagecount").toString());
							// 重新获取的数据
							if (list != null) {
								// An empty page means no more data, so pagenum is set to pagecount
								// to make onLoadMore stop asking.
								if(showData.size()==0 && showData!=null){
									DialogUtil.toast(context, getResources().getString(R.string.load_end));
									pagenum = pagecount;
								}
								// After a filter change the list was cleared, so this append
								// refills it from empty. The adapter already holds this same list
								// object.
								int len = showData.size();
								for (int i = 0; i < len; i++) {
									list.add(showData.get(i));
								}
								adapter.notifyDataSetChanged();
								listview.onLoadMoreState(true);
							} else {
								// Only the first successful response lands here. list is never
								// reset to null, so every later response appends.
								list=showData;
								adapter = new ResultAdapter(list);
								listview.setAdapter(adapter);
							}

							/** 列表点击事件 */
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Map<String, Object> map = list.get(position);
									String eat_id = map.get("eat_id").toString();
									Intent intent = new Intent(context,Res_detail.class);
									intent.putExtra("latitude", map.get("latitude").toString());//纬度
									intent.putExtra("longitude", map.get("longitude").toString());//经度
									
									intent.putExtra("id", eat_id);
									startActivity(intent);
								}
							});
						} else {
							DialogUtil.toast(context, getResources().getString(R.string.http_error));
						}
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}
					}// onResponse end

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtil.toast(context, getResources().getString(R.string.http_error));
						// A failed later page is asked for again by the next load-more.
						if (index1.contains("&pagenum=")) {
							pagenum -= 1;
						}
						layout_wait.setVisibility(View.GONE);
						listview.onLoadMoreState(true);
					}
				});
		// executeRequest is inherited from BaseActivity; the request carries map as its
		// parameters.
		executeRequest(request);
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends location callbacks, each of which would otherwise start another
		// search.
		mLocClient.stop();
		super.onDestroy();
	}

	// 上滑动 下载
	@Override
	public void onLoadMore() {
		// Paging runs only after a response has set pagenum above 0, and only while pages remain.
		// For example, pagenum 1 of pagecount 3 requests index + "&pagenum=2", and the response
		// then overwrites pagenum with the server's value.
		if (pagenum > 0 && pagenum < pagecount) {
			pagenum += 1;
			SearchAsyncTask(index + "&pagenum=" + pagenum);
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
	}

	/**
	 * Binds merchant rows to the tuijian_item layout. Rows are read from the activity's list,
	 * which is the same object passed in as listMap, since list is assigned only once.
	 */
	private class ResultAdapter extends BaseAdapter {
		private AsyncImageLoader asyncImageLoader;
		private List<Map<String, Object>> listMap;

		public ResultAdapter(List<Map<String, Object>> listMap) {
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
		 * Caches a row's subviews so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			// 图标
			ImageView tuijian_iamge;// 餐馆图标
			ImageView spmd_iv_face;// 明码商的店面印象
			TextView ent_name;// 商户名称
			TextView tv_mark_price;// 是否是明码商（背景图片为绿色）
			// 地址
			TextView address;
			ImageView huodong_item_image;
			// 星级评分（管理员评分）
			RatingBar recom_level;
			// 评分2（距离，以及人均消费）
			TextView distance;// 距离
			TextView avg_price;// 人均消费
			// 评论
			TextView comments_count;
			// 菜系
			TextView foot_ser;
			TextView tv_address;
		}

		@Override
		public View getView(final int index, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.tuijian_item, null);
				holder = new ViewHolder();
				// 图标和店面形象
				holder.tuijian_iamge = (ImageView) view.findViewById(R.id.tuijian_iamge);
				holder.spmd_iv_face = (ImageView) view.findViewById(R.id.spmd_iv_face);
				// 店面名称、是否是明码商
				holder.ent_name = (TextView) view.findViewById(R.id.ent_name);
				holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				holder.tv_mark_price = (TextView) view.findViewById(R.id.tv_mark_price);
				holder.distance = (TextView) view.findViewById(R.id.distance);// 距离

				holder.address = (TextView) view.findViewById(R.id.address);// 地址

				// 店面评分1
				holder.recom_level = (RatingBar) view.findViewById(R.id.recom_level);

				// 评论
				holder.comments_count = (TextView) view.findViewById(R.id.comments_count);
				// 菜式
				holder.foot_ser = (TextView) view.findViewById(R.id.foot_ser);
                //地图定位图标
				holder.huodong_item_image = (ImageView) view.findViewById(R.id.huodong_item_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final Map<String, Object> map = list.get(index);
			// 标题
			holder.ent_name.setText(map.get("eat_entname").toString());
			// 距离(还有单位)
			if (!"".equals(map.get("distance"))) {
				// distance arrives in meters and is shown in kilometers: "1500" becomes 1.5 and
				// displays as "1.5千米". An empty value hides the field instead.
				double distance1 = Double
						.parseDouble(map.get("distance").toString())/1000;// 以米为距离的单位
				holder.distance.setText(String.valueOf(distance1) + "千米");
			} else {
				holder.distance.setVisibility(View.GONE);
			}

			// 地址
			holder.address.setText(map.get("address").toString());
			// 评价
			holder.tv_address.setText(map.get("assess").toString());
			// 星级评分（管理员打分）
			holder.recom_level.setRating(Float.parseFloat(map.get("star_level").toString()));
			// 评论条数-- 数量
			holder.comments_count.setText(map.get("assesstoal") + "评论");
			// 明码食品的笑脸
			if (map.get("smile_leval").toString().equals("A")) {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			} else if (map.get("smile_leval").toString().equals("B")) {
				holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
			} else {
				holder.spmd_iv_face.setImageResource(R.drawable.blackface2);

			}
			// 明码商标识
			if (map.get("mark_price").toString().equals("Y")) {
				holder.tv_mark_price.setVisibility(View.VISIBLE);
			} else {
				holder.tv_mark_price.setVisibility(View.GONE);
			}

			// 菜式
			if (map.get("food_seriees") != null
					&& !"".equals(map.get("food_seriees"))) {
				holder.foot_ser.setText(map.get("food_seriees") + " , "+ map.get("area_code"));
			} else {
				holder.foot_ser.setText("菜系：暂无");
			}
			// 打开地图显示位置
			holder.huodong_item_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AddressMap.class);
					intent.putExtra("address", map.get("area_code").toString());
					intent.putExtra("latitude", map.get("latitude").toString());
					intent.putExtra("longitude", map.get("longitude").toString());
					context.startActivity(intent);
				}
			});
			// The default zwtp image is used when both picture paths are empty strings. Otherwise
			// small_picpath is preferred, with small_picpaths as the fallback.
			if ("".equals(map.get("small_picpath")) && "".equals(map.get("small_picpaths"))) {
				holder.tuijian_iamge.setImageDrawable(getResources().getDrawable(R.drawable.zwtp));
			} else {
				String imagePath = "";
				if (!"".equals(map.get("small_picpath"))
						&& map.get("small_picpath") != null) {
					imagePath = map.get("small_picpath").toString();

				} else {
					imagePath = map.get("small_picpaths").toString();
				}
				if (imagePath != null && !"".equals(imagePath)) {
					String imageUrl = "http://pictures.example:80/wcc/downAction!downloadpic.dhtml?path=" + imagePath + "&pictype=" + map.get("pictype").toString();

					// The URL is stored as the view's tag so the callback can find the view by it.
					// If the row was recycled and retagged with another URL, the lookup for the
					// old URL finds nothing and that image is not applied.
					holder.tuijian_iamge.setTag(imageUrl);

					Drawable drawable = asyncImageLoader.loadDrawable(imageUrl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									ImageView iv = (ImageView) listview.findViewWithTag(imageUrl);
									if (iv != null) {
										iv.setImageDrawable(imageDrawable);
									}
								}
							});
					// Whatever loadDrawable returns right away is shown now; the callback later
					// sets the image on whichever view in the list still carries this URL as its
					// tag.
					holder.tuijian_iamge.setImageDrawable(drawable);
				} else {
					holder.tuijian_iamge.setImageDrawable(getResources().getDrawable(R.drawable.zwtp));
				}
			}
			return view;
		}
	}

	/**
	 * Turns each location fix into a search: it stores the coordinates, picks the request path and
	 * sends the current map.
	 */
	class MyLocationListener implements BDLocationListener {// 定义一个定位的监听器
		@Override
		// Receive Location
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// 这里使用的是直接设置经纬度
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();

			mLon1 = locData.longitude;// 经度
			mLat1 = locData.latitude;// 纬度
			System.out.println(mLon1 + "mLon1是多少呢经纬度****************************");
			System.out.println(mLat1 + "mLat1是多少呢经纬度****************************");
			// Both coordinates must be nonzero to use path 346 and add latitude/longitude to map.
			// A fix with 0.0 in either uses path 345 and adds nothing, though coordinates from an
			// earlier fix stay in map.
			if ((mLon1 != 0.0) && (mLat1 != 0.0)) {
				index = "346";//346是有经纬度
				map.put("longitude", String.valueOf(mLon1));//经度
				map.put("latitude", String.valueOf(mLat1));//纬度
			} else {
				index = "345";
			}

			// Every non-null fix starts a new request, whose results are appended if the list
			// already exists.
			SearchAsyncTask(index);// 这里执行相应的异步任务

			// 设置精度
			locData.accuracy = location.getRadius();
			GeoPoint pt = new GeoPoint((int) (locData.latitude * 1e6),(int) (locData.longitude * 1e6));
			locData.direction = location.getDerect();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	// ================下拉 菜单=========================
	/**
	 * 初始化组件
	 */
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.result_expandtab_view);
		expandTabView.setBackgroundResource(R.drawable.bg_green);
		viewLeft = new ViewLeft(this);
		viewMiddle = new ViewMiddle(this);
		viewRight = new ViewRight(this);
	}

	/**
	 * 初始化数据
	 */
	private void initVaule() {
		// Views are added in tab order, so index 0 is area, 1 is category and 2 is sort. The title
		// getters read titles by these indexes.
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
	 * 初始化监听器。
	 */
	private void initListener() {
		// Each of the three handlers clears the shown list and lets onRefresh close the menu and
		// set the title. For a specific choice, the handler then rebuilds map from its own code
		// plus the other tabs' titles and reloads. An "all" choice is reloaded by onRefresh
		// itself.
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				// Clearing keeps list non-null, so the next response takes the append branch and
				// refills the same list the adapter is bound to, instead of creating a new
				// adapter. Before the first response there is nothing to clear.
				if (list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				// 步骤1：首先清空数据
				if (showText.equals("全部商区")) {
					onRefresh(viewLeft, "全部商区");
				} else {
					onRefresh(viewLeft, showText);
					// 步骤1：给三个参数进行赋值
					code_area = CodeTableManager.getCodeByName(SearchResult.this, "area_code", showText);// 区域
					getMeishiTitle();// 获取菜式的值
					getPaixuTitle();// 获取排序的值
					firstLoad = true;
					map.put("assess", "");
					map.put("area_code", code_area);
					map.put("food_seriees", code_food);
					map.put("muchorder", order_code);
					map.put("ave_money_start", "");
					map.put("ave_money_end", "");
					map.put("ent_type", "");
					map.put("smilelevel", "");
					map.put("restname",getIntent().getExtras().getString("restname"));
					map.put("sf_shop", sqlx_str);//不变，类型
					map.put("sf_scenic", sqlx_str2);
					map.put("sf_street", sqlx_str3);
					
					layout_wait.setVisibility(View.VISIBLE); // 正在加载	
					// The path choice repeats the location listener's rule: 346 only when both
					// coordinates are nonzero.
					if(mLon1 !=0.0 && mLat1!=0.0){
					index = "346";
					SearchAsyncTask(index);
					}else{
						index = "345";
						SearchAsyncTask(index);
					}
				}
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				if (list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}

				if (showText.equals("全部分类")) {
					onRefresh(viewMiddle, "全部分类");
				} else {
					onRefresh(viewMiddle, showText);
					// 步骤1：给三个参数进行赋值
					code_food = CodeTableManager.getCodeByName(SearchResult.this, "est_xl", showText);// 菜式
					getShangquTitle();// 获取商圈的值
					getPaixuTitle();// 获取排序的值

					firstLoad = true;
					map.put("assess", "");
					map.put("area_code", code_area);
					map.put("food_seriees", code_food);
					map.put("muchorder", order_code);
					map.put("ave_money_start", "");
					map.put("ave_money_end", "");
					map.put("ent_type", "");
					map.put("smilelevel", "");
					map.put("restname",getIntent().getExtras().getString("restname"));
					map.put("sf_shop", sqlx_str);
					map.put("sf_scenic", sqlx_str2);
					map.put("sf_street", sqlx_str3);
					
					System.out.println(code_food+"code_food是多少呢……………………");
					layout_wait.setVisibility(View.VISIBLE); // 正在加载	
					if(mLon1 !=0.0 && mLat1!=0.0){
					index = "346";
					SearchAsyncTask(index);
					}else{
						index = "345";
						SearchAsyncTask(index);
					}
				}
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String showText) {
				if (list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if (showText.equals("默认排序")) {
					onRefresh(viewRight, "默认排序");
				} else {
					onRefresh(viewRight, showText);
					//获取商圈的值和菜式的值
					getMeishiTitle();//菜式
					getShangquTitle();//商圈
					firstLoad = true;
					// Each sort choice sets muchorder to the same value getPaixuTitle derives from
					// that title, and also adds an order entry. A title outside these five leaves
					// map's earlier sort values in place.
					if (showText.equals("政府评价")) {
						map.put("assess", "");
						map.put("order", "assess");
						map.put("area_code", code_area);
						map.put("food_seriees", code_food);
						map.put("muchorder", "assess");
						map.put("ave_money_start", "");
						map.put("ave_money_end", "");
						map.put("ent_type", "");
						map.put("smilelevel", "");
						map.put("restname",getIntent().getExtras().getString("restname"));
						map.put("sf_shop", sqlx_str);
						map.put("sf_scenic", sqlx_str2);
						map.put("sf_street", sqlx_str3);	
					} 
					else if (showText.equals("网友推荐")) 
					{
						map.put("assess", "");
						map.put("order", "star_level");
						map.put("area_code", code_area);
						map.put("food_seriees",code_food);
						
						map.put("muchorder", "star_level desc");
						map.put("ave_money_start","");
						map.put("ave_money_end","");
						map.put("ent_type","");
						map.put("smilelevel","");
						map.put("restname",getIntent().getExtras().getString("restname"));
						
						map.put("sf_shop",sqlx_str);
						map.put("sf_scenic", sqlx_str2);
						map.put("sf_street", sqlx_str3);
					} 
					else if (showText.equals("明码实价")) 
					{
						map.put("assess", "");
						map.put("order", "mark_price");
						map.put("area_code",code_area);
						map.put("food_seriees", code_food);
						map.put("muchorder", "mark_price desc");
						map.put("ave_money_start","");
						map.put("ave_money_end","");
						map.put("ent_type","");
						map.put("smilelevel","");
						map.put("restname",getIntent().getExtras().getString("restname"));
						map.put("sf_shop", sqlx_str);
						map.put("sf_scenic", sqlx_str2);
						map.put("sf_street", sqlx_str3);
					}
					else if (showText.equals("距离最近")) 
					{
						map.put("assess", "");
						map.put("order", "distance");
						map.put("food_seriees", code_food);
						map.put("area_code",code_area );
						map.put("muchorder", "distance");
						map.put("ave_money_start", "");
						map.put("ave_money_end","");
						map.put("ent_type", "");
						map.put("smilelevel","");
						map.put("restname",getIntent().getExtras().getString("restname"));
						map.put("sf_shop", sqlx_str);
						map.put("sf_scenic", sqlx_str2);
						map.put("sf_street", sqlx_str3);
					} 
					else if (showText.equals("人均消费")) 
					{
						map.put("assess","");
						map.put("order", "assess");
						map.put("area_code",code_area);
						map.put("food_seriees",code_food);
						map.put("muchorder", "ave_money");
						map.put("ave_money_start","");
						map.put("ave_money_end","");
						map.put("ent_type","");
						map.put("smilelevel","");
						map.put("restname",getIntent().getExtras().getString("restname"));
						map.put("sf_shop", sqlx_str);
						map.put("sf_scenic", sqlx_str2);
						map.put("sf_street", sqlx_str3);
					}
					layout_wait.setVisibility(View.VISIBLE); // 正在加载	
					if(mLon1 !=0.0 && mLat1!=0.0){
					index = "346";
					SearchAsyncTask(index);
					}else{
						index = "345";
						SearchAsyncTask(index);
					}
				}
			}
		});
	}

	/**
	 * 收起下拉菜单并更新对应标题；选择“全部”项时按当前各菜单标题重新加载数据。
	 * @param view
	 * @param showText
	 */
	private void onRefresh(View view, String showText) {
		// The open menu is collapsed and its tab title updated first, so the titles read below
		// already hold the choice.
		expandTabView.onPressBack();
		int position = getPositon(view);
		// A view not in mViewArray gives -1 and changes no title; a title that already matches is
		// not set again.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		// 选择全部商区、全部分类或默认排序时，按各菜单当前标题重新组装参数并加载
		if (showText.equals("全部商区") || showText.equals("全部分类")|| showText.equals("默认排序")) {
			// Each getter resets its code from the tab title; a title the code table has no code
			// for yields an empty string.
			getShangquTitle();//商圈
			getMeishiTitle();//菜式
			getPaixuTitle();//排序
			map.put("assess", "");
			map.put("area_code", code_area);
			map.put("food_seriees", code_food);
			map.put("muchorder", order_code);
			map.put("ave_money_start", "");
			map.put("ave_money_end", "");
			map.put("ent_type", "");
			map.put("smilelevel", "");
			map.put("restname",getIntent().getExtras().getString("restname"));
			map.put("sf_shop", sqlx_str);
			map.put("sf_scenic", sqlx_str2);
			map.put("sf_street", sqlx_str3);
			layout_wait.setVisibility(View.VISIBLE); // 正在加载	
			if(mLon1 !=0.0 && mLat1!=0.0){
			index = "346";
			SearchAsyncTask(index);
			}else{
				index = "345";
				SearchAsyncTask(index);
			}
		} 
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Compares by reference, returning the tab index of the view or -1 when it is not one of the
	 * three tab views.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 获取商圈的标题。
	 */
	private void getShangquTitle() {
		// Tab 0's title is looked up in the area_code table; a null result becomes an empty
		// string.
		shangqu_title = expandTabView.getTitle(0);
		code_area = CodeTableManager.getCodeByName(SearchResult.this,"area_code",shangqu_title);
		if(code_area!=null){
			 code_area = code_area;
		}
		else
		{
			code_area = "";
		}
	}

	/**
	 * 获取菜系的标题。
	 */
	private void getMeishiTitle() {
		// Tab 1's title is looked up in the est_xl table; a null result becomes an empty string.
		title_meishi = expandTabView.getTitle(1);
		code_food = CodeTableManager.getCodeByName(SearchResult.this,"est_xl",title_meishi);
		if(code_food!=null){
			 code_food = code_food;			
		}else{
			code_food ="";
		}
	}

	/**
	 * 获取排序的标题。
	 */
	private void getPaixuTitle() {
		// Maps the sort tab title to the muchorder value; a title outside the six listed ones
		// leaves order_code unchanged.
		title_paixu = expandTabView.getTitle(2);
		if (title_paixu.equals("政府评价")) {
			order_code = "assess";// 星级评分（管理员的评分）
		} else if (title_paixu.equals("网友推荐")) {
			order_code = "star_level desc";// 网友评分
		} else if (title_paixu.equals("明码实价")) {
			order_code = "mark_price desc";// 明码实价
		} else if (title_paixu.equals("距离最近")) {
			order_code = "distance";// 距离最近
		} else if (title_paixu.equals("人均消费")) {
			order_code = "ave_money";// 人均消费
		}else if (title_paixu.equals("默认排序")) {
			order_code = "";// 默认排序
		}
	}
}
