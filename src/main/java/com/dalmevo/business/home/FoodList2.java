/*
 * Shows a paged list of food merchants fetched from the server, filtered by area, food category
 * and sort order, and opens a merchant's detail screen on tap. Every query goes through
 * FoodAsyncTask. It sends the shared parameter map to Constants.serverUrl plus the endpoint suffix
 * held in index. Each response both fills the list and updates pagenum and pagecount, which
 * onLoadMore then uses to ask for the next page. Filter selections, from either the expand-tab
 * popups or the older drop-down list views, rewrite the map back to page 1, clear the shown rows
 * and request again. A location listener started in onCreate stores the device coordinates and
 * sends a request itself, and whether coordinates exist decides which suffix later tab selections
 * use.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevo.business.R;
import com.dalmevo.business.popwindow.ExpandTabView;
import com.dalmevo.business.popwindow.ViewLeft;
import com.dalmevo.business.popwindow.ViewMiddle;
import com.dalmevo.business.popwindow.ViewRight;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.db.DBUtils;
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
 * @描述: 美食底部餐饮搜索
 */
public class FoodList2 extends BaseActivity  implements MListView.OnLoadMoreListener {
	/**
	 * Set to this in initControl and used for the toasts in the response and error callbacks, so
	 * initControl has to run before any request can finish.
	 */
	private Context context;
	private TextView themeText = null;
	private ImageButton themeBack = null;	
	private LinearLayout layout_wait = null;
	/**
	 * Current page as last reported by the server or advanced by onLoadMore; it starts at 1, and
	 * onLoadMore only pages onward while it is above 0.
	 */
	private int pagenum = 1;
	/**
	 * Total page count from the last response; it stays 0 until the first response arrives, so
	 * onLoadMore refuses to page before then.
	 */
	private int pagecount = 0;
	private FoodAdapter adapter = null;	
	private ListView food_lv1 = null;
	private ListView food_lv2 = null;
	private  ListView lv_paixu = null;
	/**
	 * The single fixed entry shown in the first area list view, food_lv1.
	 */
	String[] str_shangqu={
		      "全部商区"
		};
	/**
	 * Tap counters for the three old drop-down tabs, where an odd count means that tab's panel is
	 * open. Tapping one tab zeroes the other two, and a selection in any panel zeroes all three,
	 * so the next tap on any tab opens its panel again.
	 */
	int count=0,count2=0, count3=0;
	List<String> area_list;
	private MListView listview;
	/**
	 * Parameters sent with every query. Filters overwrite entries in place, and the longitude and
	 * latitude entries, once added by the location listener, stay in the map for all later
	 * requests.
	 */
	private Map<String, String> map = null;	
	/**
	 * True while the current query is a first-page request; only onLoadMore sets it false, which
	 * tells the error handler that its page increment has to be undone.
	 */
	private boolean firstLoad = true;		
	/**
	 * Rows on screen. After the first response this is the same object the FoodAdapter holds, so
	 * clearing or appending here changes what the adapter shows at its next notify.
	 */
	private List<Map<String, Object>> list;
	RelativeLayout rel_choose1,food_choose2,food_choose3;
	private ImageView arrow_qbsq = null;
	private ImageView arrow_ms = null;
	private ImageView arrow_mrpx = null;
	private TextView tv_qbsq = null;
	private TextView tv_ms = null;
	private TextView tv_mrpx = null;
	/**
	 * Endpoint suffix appended to the server URL. The location listener sets 341 or 34, the
	 * expand-tab selections set 343 or 342, and load-more and the old drop-down selections reuse
	 * whatever value was set last.
	 */
	String index;
	
	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	/**
	 * Popup views in tab order; a view's position here is what getPositon returns and what
	 * expandTabView titles are indexed by.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	private LocationData locData = null;
	public MyLocationListener myListener = new MyLocationListener();
	private LocationClient mLocClient = null;
	/**
	 * Last received coordinates; a value of 0.0 in either one is treated as having no position
	 * fix.
	 */
	double mLon1,mLat1;
	
	/**
	 * 判断用户进入商家列表的版式
	 */
	String id,code_area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodlist);		
		initView();
		initVaule();
		initListener();
		initControl();
		// The starting intent must carry extras with an id string, or this call fails. The same id
		// becomes the ent_type parameter below, and the value 0103 hides the category tab here and
		// in the init methods.
		id = getIntent().getExtras().getString("id");
		if(id.equals("0103")){
			food_choose2.setVisibility(View.GONE);
		}
		themeText.setText("商户列表");
		List<String> list_pinglun=new ArrayList<String>();
		list_pinglun.add("政府评价");
		list_pinglun.add("网友推荐");
		// The sort list holds only these two entries, and the lv_paixu listener below tells them
		// apart by position.
		lv_paixu.setAdapter(new Food2Adapter(this, list_pinglun));
		listview.setOnLoadMoreListener(this);
		// Initial parameters set only ent_type, leave every filter empty and start at page 1. No
		// request is sent here; the first one comes from the location callback, and the wait
		// layout stays visible until it answers.
		map = new HashMap<String, String>();
		map.put("ent_type",getIntent().getExtras().getString("id"));
		map.put("area_code", "");
		map.put("food_seriees", "");
		map.put("order", "");
		map.put("pagenum", String.valueOf(pagenum));
		layout_wait.setVisibility(View.VISIBLE);
		// The client is started here and stopped in onDestroy; each location it delivers reaches
		// MyLocationListener, which sends a request.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        mLocClient.setLocOption(option);
        mLocClient.start();
        themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        meishi_list1=new ArrayList<String>();
        area_list=new ArrayList<String>();
        meishi_list1 = DBUtils.getListNameByCodeTable(FoodList2.this,"est_xl", "");
        meishi_list2 = DBUtils.getListNameByCodeTable(FoodList2.this,"est_xl", "01");
        area_list=DBUtils.getListNameByCodeTable(FoodList2.this, "area_code", "");
        food_lv3.setAdapter(new Food1Adapter(this, meishi_list1));
        food_lv4.setAdapter(new Food2Adapter(this, meishi_list2));
        food_lv1.setAdapter(new Area1Adapter(this, str_shangqu));
        food_lv2.setAdapter(new AreaAdapter2(this, area_list));
        food_choose2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				food_frame_line2.setVisibility(View.VISIBLE);
			}
		});
        food_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Turns the picked area name back into its code through the code table. The
				// request then filters by area alone, clearing category and order, and goes to the
				// current index suffix.
				code_area = CodeTableManager.getCodeByName(FoodList2.this,
						"area_code", area_list.get(position));
				tv_qbsq.setText(area_list.get(position));
				food_frame_line.setVisibility(View.GONE);
				count = 0;
				count2 = 0;
				count3 = 0;
				firstLoad = true;
				if (list != null) {
					list.clear();
				}
				//地区
				map.put("area_code", code_area);
				//美食类别
				map.put("food_seriees", "");			
				map.put("order", "");
				map.put("pagenum", "1");
				layout_wait.setVisibility(View.VISIBLE);
				FoodAsyncTask(index);		
			}
		});
        //二级美食选择
	    food_lv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The category name is mapped back to its est_xl code; the request filters by
				// category alone and clears the area and order values.
				code_food= CodeTableManager.getCodeByName(FoodList2.this,
						"est_xl", meishi_list2.get(position));
				tv_ms.setText(meishi_list2.get(position));
				food_frame_line2.setVisibility(View.GONE);
				count = 0;
				count2 = 0;
				count3 = 0;
				firstLoad = true;
				if (list != null) {
					list.clear();
				}
				map.put("area_code", "");
				map.put("food_seriees", code_food);			
				map.put("order", "");
				map.put("pagenum", "1");
				System.out.println(code_food+"code_food是多少呢………………………");
				layout_wait.setVisibility(View.VISIBLE);
				FoodAsyncTask(index);		
			}
		});	    
	    //排序
	    lv_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 sorts by assess and position 1 by star_level, matching the two
				// entries added earlier; either choice also clears the area and category filters.
				lv_paixu.setVisibility(View.GONE);
				count = 0;
				count2 = 0;
				count3 = 0;
				firstLoad = true;
				if (list != null) {
					list.clear();
				}
				if (position == 0) {
					tv_mrpx.setText("政府评价");
					map.put("order", "assess");
					map.put("pagenum", "1");
					map.put("area_code", "");
					map.put("food_seriees", "");
				} else {
					tv_mrpx.setText("网友推荐");
					map.put("order", "star_level");
					map.put("pagenum", "1");
					map.put("area_code", "");
					map.put("food_seriees", "");
				}
				layout_wait.setVisibility(View.VISIBLE);
				FoodAsyncTask(index);
			}
		});	    
		// Example of the toggle: a first tap makes count 1 (odd) and opens the area panel, and a
		// second tap makes it 2 and closes it. The other two panels are closed and their counters
		// zeroed first, so only one panel is open at a time.
		rel_choose1.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				switch_arrow(1);
				count2=0;
				count3=0;
				food_frame_line2.setVisibility(View.GONE);
				lv_paixu.setVisibility(View.GONE);
				count++;
				if (count % 2 == 1) {
					food_frame_line.setVisibility(View.VISIBLE);					
				} else {
					food_frame_line.setVisibility(View.GONE);
				}										
			}
		});
		
		// Same toggle for the category panel, driven by count2.
		food_choose2.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				switch_arrow(2);
				count=0;
				count3=0;
				food_frame_line.setVisibility(View.GONE);
				lv_paixu.setVisibility(View.GONE);
				count2++;
				if (count2 % 2 == 1) {
					food_frame_line2.setVisibility(View.VISIBLE);					
				} else {
					food_frame_line2.setVisibility(View.GONE);
				}										
			}
		});
		
		// Same toggle for the sort list, driven by count3.
		food_choose3.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				switch_arrow(3);
				count=0;
				count2=0;
				food_frame_line2.setVisibility(View.GONE);
				food_frame_line.setVisibility(View.GONE);
				count3++;
				if (count3 % 2 == 1) {
					lv_paixu.setVisibility(View.VISIBLE);					
				} else {
					lv_paixu.setVisibility(View.GONE);
				}				
			}
		});		
	}
	/**
	 * 请求商户列表数据
	 * @param index
	 */
	private void FoodAsyncTask(String index) {
		// The wait layout is forced visible only when the page number is 0 and the layout is
		// hidden; most callers show it themselves before calling.
		if(pagenum==0 && layout_wait.getVisibility()==View.GONE){
			layout_wait.setVisibility(View.VISIBLE);
		}
		final String urlStr = Constants.serverUrl + index;
		Log.i("美食底部--------------------------", urlStr);
		StringRequest request = new StringRequest(urlStr, map, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				List<Map<String,Object>> showData,result;
				// The response must be a JSON array. Its first element holds dataList with the
				// rows, and its second holds pagenum and pagecount as values whose text parses as
				// integers.
				result =JSON.parseObject(response, new TypeReference< List<Map<String,Object>>>(){});
				if(result!=null){
					showData= (List<Map<String,Object>>) result.get(0).get("dataList");
					if(showData==null){
						return ;
					}else{
						// The paging fields come with every response, so a new query after a
						// filter has cleared list pages from its own first page.
						Map<String,Object> pagerMap=result.get(1);
						pagenum=Integer.parseInt(pagerMap.get("pagenum").toString());
						pagecount=Integer.parseInt(pagerMap.get("pagecount").toString());
						// Once list exists, every later response takes this branch and appends,
						// including responses after a filter has cleared list.
						if (list != null) {
							// An empty page while appending means there are no more rows, so
							// pagenum is raised to pagecount and the next onLoadMore shows the end
							// toast instead of asking again.
							if (showData.size() == 0 && showData != null) {
								DialogUtil.toast(context,getResources().getString(R.string.load_end));
								pagenum = pagecount;
							}
							int len = showData.size();
							for (int i = 0; i < len; i++) {
								list.add(showData.get(i));
							}
							adapter.notifyDataSetChanged();
							listview.onLoadMoreState(true);
						} else {
							// On the first response, list becomes the server's row list itself and
							// a new FoodAdapter is bound to it. Later clears and appends on list
							// therefore act directly on the adapter's data.
							list = new ArrayList<Map<String, Object>>();
							list = showData;
							adapter = new FoodAdapter(list);
							listview.setAdapter(adapter);
						}	
					}
					// 条目的监听事件
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent=new Intent(FoodList2.this,Res_detail.class);
							intent.putExtra("id",list.get(position).get("eat_id").toString());
							startActivity(intent);
						}
					});
					
					
				}
				// The wait layout is hidden after any parsed response, with or without rows. When
				// dataList is missing, the early return above leaves the layout as it was.
				if(layout_wait.getVisibility() == View.VISIBLE){
					layout_wait.setVisibility(View.GONE);
				}
				
			}
			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
				// A failed later page is asked for again by the next load-more.
				if (!firstLoad) {
					pagenum--;
					map.put("pagenum", String.valueOf(pagenum));
				}
				layout_wait.setVisibility(View.GONE);
				listview.onLoadMoreState(true);
			}
		});
		
		executeRequest(request);
	}

	@Override
	protected void onDestroy() {
		// Stopping the client here keeps location callbacks from sending requests after the
		// activity has been destroyed.
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 	滚动加载实现
	 */
	@Override
	public void onLoadMore() {
		// Paging goes on only between a known page and the last one. For example, pagenum 2 with
		// pagecount 5 requests page 3, while pagenum 5, or pagecount still 0, shows the end toast
		// instead.
		if (pagenum > 0 && pagenum < pagecount) {
			firstLoad = false;
			pagenum++;
			map.put("pagenum", String.valueOf(pagenum));
			FoodAsyncTask(index);
		} else {
			DialogUtil.toast(context,getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
	}
	LinearLayout food_frame_line,food_frame_line2;
	String code_food;
	private ListView food_lv3 = null;
	private ListView food_lv4 = null;
	String sid = "";
	List<String> meishi_list1, meishi_list2;
	/**
	 * Binds the view fields and sets context. onCreate calls it after initListener, which works
	 * because those listeners only touch these views once a selection happens.
	 */
	private void initControl() {
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		lv_paixu=(ListView) findViewById(R.id.lv_paixu);
		food_frame_line2=(LinearLayout) findViewById(R.id.food_frame_line2);
		food_choose2=(RelativeLayout) findViewById(R.id.food_choose2);
		rel_choose1=(RelativeLayout) findViewById(R.id.rel_choose1);
		food_choose3=(RelativeLayout) findViewById(R.id.food_choose3);
		food_lv3 = (ListView) findViewById(R.id.food_lv3);
		food_lv4 = (ListView) findViewById(R.id.food_lv4);
		food_frame_line=(LinearLayout) findViewById(R.id.food_frame_line);
		food_lv1 = (ListView) findViewById(R.id.food_lv1);
	    food_lv2 = (ListView) findViewById(R.id.food_lv2);
	    layout_wait = (LinearLayout) findViewById(R.id.meishi_layout_wait);
		listview = (MListView) findViewById(R.id.food_listview);
		arrow_qbsq = (ImageView)findViewById(R.id.arrow_qbsq);
		arrow_ms = (ImageView)findViewById(R.id.arrow_ms);
		arrow_mrpx = (ImageView)findViewById(R.id.arrow_mrpx);
		tv_qbsq = (TextView)findViewById(R.id.tv_qbsq);
		tv_ms = (TextView)findViewById(R.id.tv_ms);
		tv_mrpx = (TextView)findViewById(R.id.tv_mrpx);
	}
	/**
	 * 
	 * @方法描述：切换向上与向下图标的方法
	 * @param index
	 */
	private void switch_arrow(int index) {
		// Shows only the arrow of the tapped tab (1 area, 2 category, 3 sort) and hides the other
		// two; any other value changes nothing.
		switch (index) {
		case 1:
			arrow_qbsq.setVisibility(View.VISIBLE);
			arrow_ms.setVisibility(View.GONE);
			arrow_mrpx.setVisibility(View.GONE);
			break;
		case 2:
			arrow_ms.setVisibility(View.VISIBLE);
			arrow_qbsq.setVisibility(View.GONE);
			arrow_mrpx.setVisibility(View.GONE);
			break;
		case 3:
			arrow_mrpx.setVisibility(View.VISIBLE);
			arrow_qbsq.setVisibility(View.GONE);
			arrow_ms.setVisibility(View.GONE);
			break;
		}

	}
	
	/**
	 * 商圈listview适配器
	 */
	class Area1Adapter extends BaseAdapter {
		String[] str;
		Context c;
		public Area1Adapter(Context c,String[] str){
			this.c=c;
			this.str=str;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);
			tv.setText(str[position]);
			return convertView;
		}
		@Override
		public int getCount() {
			return str.length;
		}
		@Override
		public Object getItem(int position) {	
			return str[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	//商区1级
	class AreaAdapter2 extends BaseAdapter {
		List<String> list;
		Context c;
		public AreaAdapter2(Context c,List<String> list){
			this.c=c;
			this.list=list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);
			tv.setText(list.get(position));
			return convertView;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {	
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	//美食1级
	class Food1Adapter extends BaseAdapter {
		List<String> list;
		Context c;
		public Food1Adapter(Context c,List<String> list){
			this.c=c;
			this.list=list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.foodlist_item2, null);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.fooditem_tv);
			tv.setText(list.get(position));
			return convertView;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {	
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	//美食2级adapter
	class Food2Adapter extends BaseAdapter {
		List<String> list;
		Context c;
		public Food2Adapter(Context c,List<String> list){
			this.c=c;
			this.list=list;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.spmd_item2, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.spmd_item2_tv);
			tv.setText(list.get(position));
			return convertView;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {	
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * 
	 *         所有主界面信息
	 */
	private class FoodAdapter extends BaseAdapter {
		private List<Map<String, Object>> listMap;
		private AsyncImageLoader asyncImageLoader = null;
		public FoodAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			asyncImageLoader = new AsyncImageLoader();
		}
		public int getCount() {
			return listMap.size();
		}
		public Object getItem(int position) {
			return listMap.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout and caches its child views in a ViewHolder stored as
			// the view's tag; a recycled row reads that holder back instead of looking the views
			// up again.
			if(view == null) {
				view = getLayoutInflater().inflate(R.layout.spmd_item, null);
				viewHolder = new ViewHolder();
				viewHolder.spmd_item_imag = (ImageView) view.findViewById(R.id.spmd_item_image);
				viewHolder.spmd_tv_title = (TextView) view.findViewById(R.id.spmd_tv_title);
				viewHolder.spmd_dis = (TextView) view.findViewById(R.id.spmd_dis);
				viewHolder.spmd_add = (TextView) view.findViewById(R.id.spmd_add);
				viewHolder.food_seri = (TextView) view.findViewById(R.id.food_seri);
				viewHolder.tv_mark_price = (TextView) view.findViewById(R.id.tv_mark_price);
				viewHolder.spmd_money = (TextView) view.findViewById(R.id.spmd_money);
				viewHolder.spmd_rating = (RatingBar) view.findViewById(R.id.spmd_rating);
				viewHolder.spmd_iv_face = (ImageView) view.findViewById(R.id.spmd_iv_face);
				viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
				view.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) view.getTag();
			}
		 Map<String, Object> map = listMap.get(index);
			viewHolder.spmd_tv_title.setText(map.get("eat_entname").toString());
			// When area_code_two is non-empty, both areas are joined with a comma, so A and B show
			// as A,B; otherwise only area_code is shown.
			if(!map.get("area_code_two").toString().equals(""))
			{
				viewHolder.spmd_add.setText(map.get("area_code")
					.toString()+","+map.get("area_code_two").toString());
			}else
			{
				viewHolder.spmd_add.setText(map.get("area_code")
					.toString());
			}
			viewHolder.food_seri.setText(map.get("food_seriees").toString());
			// distance is divided by 1000 and printed as a double, so 2500 shows as 2.5 and 800 as
			// 0.8.
			viewHolder.spmd_dis.setText((Double.parseDouble(map.get("distance").toString())/1000) + "");
			viewHolder.tv_address.setText((map.get("assess")).toString());
			// The price tag is shown only for the exact value Y and hidden for anything else,
			// which also clears it on a recycled row.
			if (map.get("mark_price").toString().equals("Y")){
				viewHolder.tv_mark_price.setVisibility(View.VISIBLE);
			}else {
				viewHolder.tv_mark_price.setVisibility(View.GONE);
			}
			viewHolder.spmd_money.setText(map.get("ave_money").toString());
			// smile_leval values A, B and C pick three different face images, and any other value
			// falls back to the same image as A.
			if (map.get("smile_leval").toString().equals("A")) {
				viewHolder.spmd_iv_face.setImageResource(R.drawable.face);
				// 笑脸
			} else if (map.get("smile_leval").toString().equals("B")) {
				// 偷笑
				viewHolder.spmd_iv_face
						.setImageResource(R.drawable.weixiao);
			} else if (map.get("smile_leval").toString().equals("C")) {
				// 黑脸
				viewHolder.spmd_iv_face
						.setImageResource(R.drawable.blackface2);
			}else {
				viewHolder.spmd_iv_face.setImageResource(R.drawable.face);
			}
			// The rating is reset first because the row may be recycled. An empty star_level keeps
			// 0, and any other value must parse as a float, so 3.5 sets a rating of 3.5.
			viewHolder.spmd_rating.setRating(0);
			if (map.get("star_level").toString()==null) {
				viewHolder.spmd_rating.setRating(0);
			} else {
				if(map.get("star_level").toString().equals("")){
					viewHolder.spmd_rating.setRating(0);
				}else{
					viewHolder.spmd_rating.setRating(Float.parseFloat(map.get(
							"star_level").toString()));
				}				
			}
			
			
			// 图片加载
			String imageUrl = "";
			// The picture path comes from small_picpath, or from small_picpaths when that is
			// empty, and pictype is added as a second query parameter.
			if (!map.get("small_picpath").equals("")) {
				imageUrl = "http://images.example:80/wcc/downAction!downloadpic.dhtml?path=" + map.get("small_picpath")
						+ "&pictype=" + map.get("pictype").toString();
			} else {
				imageUrl = "http://images.example:80/wcc/downAction!downloadpic.dhtml?path=" + map.get("small_picpaths")
						+ "&pictype=" + map.get("pictype").toString();
			}
			// The ImageView is tagged with its URL so the async callback can find it by tag. If
			// the row has since been reused for another URL, the lookup finds nothing and the late
			// image is dropped.
			viewHolder.spmd_item_imag.setTag(imageUrl);
			Drawable drawable = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
 
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView iv = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageDrawable(imageDrawable);
							}
						}
					});
			if (viewHolder == null) {
				viewHolder.spmd_item_imag
						.setImageResource(R.drawable.ic_launcher);
			} else {
				viewHolder.spmd_item_imag.setImageDrawable(drawable);
			}
			return view;
		}
	}
	/**
	 * Holds one row's child views so getView can fill a reused row without searching its layout
	 * again.
	 */
	private class ViewHolder {
		ImageView spmd_item_imag;
		TextView spmd_tv_title;
		TextView spmd_dis;
		TextView spmd_money;
		TextView spmd_add;
		TextView food_seri;
		TextView tv_mark_price;
		TextView tv_address;
		ImageView spmd_iv_face;
		RatingBar spmd_rating;
	}
	
	
	
	/**
	 * The middle popup is created only when id is not 0103, so viewMiddle stays null for that
	 * type; initVaule and initListener repeat the same check before using it.
	 */
	private void initView() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		viewLeft = new ViewLeft(this);
		if(!getIntent().getExtras().getString("id").equals("0103"))
		{
			viewMiddle = new ViewMiddle(this);
		}
		
		viewRight = new ViewRight(this);
	}
	
	/**
	 * Popup views are added in left, middle, right order, leaving out the middle one for 0103. The
	 * sort popup therefore sits at position 2 or at position 1, and the titles below are set to
	 * match.
	 */
	private void initVaule() {
		mViewArray.add(viewLeft);
		if(!getIntent().getExtras().getString("id").equals("0103"))
		{
			mViewArray.add(viewMiddle);
		}
		
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");
		mTextArray.add("区域");
		mTextArray.add("距离");

		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("全部商区", 0);
		
		if(!getIntent().getExtras().getString("id").equals("0103"))
		{
			expandTabView.setTitle("美食", 1);
			expandTabView.setTitle("默认排序", 2);
		}else
		{
			expandTabView.setTitle("默认排序", 1);
		}
		
	}
	
	private void initListener() {
		// Each area selection clears the rows. It then either resets every filter through
		// onRefresh, or filters by the chosen area alone.
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				if (list != null) {
					list.clear();
				}
				if(showText.equals("全部商区")){
					onRefresh(viewLeft, "全部商区");
				}
				else{
					onRefresh(viewLeft, showText);
					code_area = CodeTableManager.getCodeByName(FoodList2.this,
							"area_code", showText);
					firstLoad = true;
					//地区
					map.put("area_code", code_area);
					//美食类别
					map.put("food_seriees", "");			
					map.put("order", "");
					map.put("pagenum", "1");
					layout_wait.setVisibility(View.VISIBLE);
					// With both coordinates nonzero the request goes to suffix 343, otherwise to
					// 342; for example, mLon1 still 0.0 picks 342 even when mLat1 is already set.
					if(mLon1!=0.0 && mLat1!=0.0){
						index="343";
					}else{
						index="342";
					}
					FoodAsyncTask(index);	
				}
				
			}		
		});	
		
		if(!getIntent().getExtras().getString("id").equals("0103"))
		{
			// Registered only when the middle popup exists, under the same 0103 check used at its
			// creation.
			viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

				@Override
				public void getValue(String showText) {
					if (list != null) {
						list.clear();
					}
					if (showText.equals("全部分类")) {
						onRefresh(viewMiddle, "全部分类");
					} else {
						onRefresh(viewMiddle, showText);

						code_food = CodeTableManager.getCodeByName(FoodList2.this,
								"est_xl", showText);
						firstLoad = true;
						// 地区
						map.put("area_code", "");
						// 美食类别
						map.put("food_seriees", code_food);
						map.put("order", "");
						map.put("pagenum", "1");
						System.out.println(code_food+"code_food是多少呢………………………");
						layout_wait.setVisibility(View.VISIBLE);
						if(mLon1!=0.0 && mLat1!=0.0){
							index="343";
						}else{
							index="342";
						}
						FoodAsyncTask(index);
					}

				}
			});	
		}
		
			
		// Each of the five known sort labels maps to an order value and clears the area and
		// category filters. Any other label leaves map unchanged but still sends a request.
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			
			@Override
			public void getValue(String showText) {	
				if (list != null) {
					list.clear();
				}
				if(showText.equals("默认排序")){
					onRefresh(viewRight, "默认排序");
				}
				else{
					onRefresh(viewRight, showText);
					//加载
					firstLoad = true;
					if (showText.equals("政府评价"))
					{
						map.put("order", "assess");
						map.put("pagenum", "1");
						map.put("area_code", "");
						map.put("food_seriees", "");
					}
					else if (showText.equals("网友推荐"))
					{
						map.put("order", "star_level");
						map.put("pagenum", "1");
						map.put("area_code", "");
						map.put("food_seriees", "");
					}
					else if (showText.equals("明码实价"))
					{
						map.put("order", "mark_price");
						map.put("pagenum", "1");
						map.put("area_code", "");
						map.put("food_seriees", "");
					}
					else if (showText.equals("距离最近"))
					{
						map.put("order", "distance");
						map.put("pagenum", "1");
						map.put("area_code", "");
						map.put("food_seriees", "");
					}
					else if (showText.equals("人均消费"))
					{
						map.put("order", "ave_money");
						map.put("pagenum", "1");
						map.put("area_code", "");
						map.put("food_seriees", "");
					}
					layout_wait.setVisibility(View.VISIBLE);
					if(mLon1!=0.0 && mLat1!=0.0){
						index="343";
					}else{
						index="342";
						
					}
					FoodAsyncTask(index);
				}				
			}
		});
	}

	
	private void onRefresh(View view, String showText) {
		// The "all" entries clear every filter and request again from page 1. Every
		// other entry only closes the popup and updates the tab title here; its caller sets the
		// parameters.
		if(showText.equals("全部商区") || showText.equals("全部分类") || showText.equals("默认排序")){
			//地区
			map.put("area_code", "");
			//美食类别
			map.put("food_seriees", "");			
			map.put("order", "");
			pagenum = 1;
			map.put("pagenum", String.valueOf(pagenum));		
			layout_wait.setVisibility(View.VISIBLE);
			if(mLon1!=0.0 && mLat1!=0.0){
				index="343";
			}else{
				index="342";
			}
			FoodAsyncTask(index);			
		}
		// onPressBack closes the open popup. The tab title is then updated only when the view is
		// found in mViewArray and the title differs from the chosen text.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Finds a tab's position by reference identity and returns -1 when the view is not one of the
	 * popups.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public void onBackPressed() {
		// Back first goes to expandTabView, and the activity finishes only when onPressBack
		// returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}
	
	/**
	 * Handles each received location. It stores the coordinates, then picks suffix 341 and adds
	 * them to map when both are nonzero, or suffix 34 otherwise, and sends a request. A null
	 * location does nothing.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				mLon1=locData.longitude;
				mLat1=locData.latitude;
				System.out.println(mLon1+"mLon1是多少呢经纬度****************************");
				System.out.println(mLat1+"mLat1是多少呢经纬度****************************");
				if(mLon1!=0.0 && mLat1!=0.0){
					index="341";
					map.put("longitude", mLon1 + "");
					map.put("latitude", mLat1+"");
					
				}else{
					index="34";
				}
				FoodAsyncTask(index);
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// Degrees are scaled to integer millionths, so a latitude of 39.915 becomes
				// 39915000.
				GeoPoint pt = new GeoPoint((int) (locData.latitude * 1e6),(int) (locData.longitude * 1e6));

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
}
