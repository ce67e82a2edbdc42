/*
 * Shows one dish's header (text and image) above a pageable list of rows with name, rating,
 * address, distance and image, and reloads whenever a location fix arrives. onCreate starts a
 * Baidu LocationClient, and each non-null fix writes longitude and latitude into the shared
 * request map, picks the request path from whether both coordinates are nonzero, and calls query.
 * query adds the dish_id and cuisine_id intent extras to the same map and posts it. Element 0 of
 * the response fills the header, with the image fetched on a worker thread and shown through the
 * handler, while element 1's dataList becomes the adapter data or is appended to it. onLoadMore
 * reuses the last path with pagenum raised by one, the error listener lowers it again, and tapping
 * a row opens Res_detail with that row's est_id.
 */
package com.dalmevo.business.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Meishi_ShowInfo extends BaseActivity implements MListView.OnLoadMoreListener{

	
	
	String cuisine_id;//美食ID
	String dish_id;//菜肴ID
	
	private MListView listview=null;
	TextView themeText=null;
	ImageButton themeBack=null;
	TextView meishi_showinfo_title2=null;
	ImageView meishi_showinfo_iv=null;
	ScrollView scroll=null;
	
	private TextView dish_name=null;// 菜名
	
	/**
	 * Page counter sent as the pagenum parameter; it enters map only through onLoadMore and the
	 * error rollback, so the first request carries no pagenum.
	 */
	private int pagenum=1;
	
	/**
	 * Adapter data, null until the first response with two or more elements; query uses that null
	 * to tell a first load from a load-more.
	 */
	List<Map<String,Object>> list;
	/**
	 * Rows from element 1 of the latest response; onLoadMore reads its size to decide whether
	 * another page may exist.
	 */
	List<Map<String,Object>> list_map;
	/**
	 * Header rows from element 0 of the response; only its first row is used.
	 */
	List<Map<String,Object>> list_map2;
	List<Map<String,String>> list_jingwei;
	
	
	ProgressDialog dialog;
	/**
	 * Request path chosen in the location callback and reused unchanged by onLoadMore.
	 */
	String index;
	
	private MyAdapter  adapter=null;
	

	/**
	 * Request parameters shared by the location callback, query, onLoadMore and the error
	 * rollback; each put replaces the earlier value for that key.
	 */
	Map<String,String> map;
	private LinearLayout layout_wait=null;

	double mLon1;
	double mLat1; 

	/**
	 * Written by the image worker thread and read by the handler on the main thread after message
	 * 0.
	 */
	Drawable title_drawable;
	private LocationData   locData = null;
	public MyLocationListener myListener = new MyLocationListener();
	
	
	private LocationClient mLocClient=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishi_showinfo);		
		scroll=(ScrollView)findViewById(R.id.scroll);
		themeText=(TextView)findViewById(R.id.themeText);
		themeBack=(ImageButton)findViewById(R.id.themeBack);
		layout_wait=(LinearLayout)findViewById(R.id.layout_wait);
		meishi_showinfo_iv=(ImageView)findViewById(R.id.meishi_showinfo_iv);
		meishi_showinfo_title2=(TextView)findViewById(R.id.meishi_showinfo_title2);
		
		themeText.setText("餐饮美食");
		listview=(MListView)findViewById(R.id.meishi_showinfo_listview);
		listview.setOnLoadMoreListener(Meishi_ShowInfo.this);
		
	
		dish_name=(TextView)findViewById(R.id.dish_name);	
	
		
		map=new HashMap<String, String>();
		// The wait layout stays up until the first response or error hides it.
		layout_wait.setVisibility(View.VISIBLE);
		
		// 定位初始化
				mLocClient = new LocationClient(getApplicationContext());
				locData = new LocationData();
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
		 		option.setPriority(LocationClientOption.NetWorkFirst);
				mLocClient.setLocOption(option);
				// start() begins delivering fixes to myListener, and every non-null fix calls
				// query, so this is what triggers the first load.
				mLocClient.start();
		

		
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Meishi_ShowInfo.this.finish();
			}
		});
	}
	
	
	
	private void query(String path) {
		
		// The extras replace the fields only when both are present; otherwise the fields keep
		// their earlier values, which are null before any success.
		if(this.getIntent().getExtras().getString("dish_id")!=null&&this.getIntent().getExtras().getString("cuisine_id")!=null){				
			dish_id=this.getIntent().getExtras().getString("dish_id");
			cuisine_id=this.getIntent().getExtras().getString("cuisine_id");
		}
		map.put("cuisine_id", cuisine_id);
		map.put("dish_id", dish_id);
		Log.e("map", map.toString());
		String urlStr = Constants.serverUrl + path;

		
		executeRequest(new StringRequest(urlStr,map,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The body is read as a JSON array of objects, with element 0 and element 1 each
				// carrying a dataList.
				List<Map<String, Object>> result = JSON.parseObject(response,new TypeReference<List<Map<String, Object>>>() {});
				Log.e("result", String.valueOf(result));
				if (result!= null) {

					// Elements 0 and 1 are both read below, so a response with fewer than two
					// elements changes nothing on screen except hiding the wait layout.
					if (result.size()>1) {
						List dataList=(List) result.get(0).get("dataList");
	
						// A page without a dataList counts as an empty page.
						list_map=(List<Map<String, Object>>) result.get(1).get("dataList");
						if (list_map==null) list_map=new ArrayList<Map<String,Object>>();
						list_map2=(List<Map<String, Object>>) result.get(0).get("dataList");
		
		//标题，加载图片
						if(list_map2!=null){
		// Only the first header row is used: its content is rendered as HTML and its dish_name is
		// shown as the dish title.
		String str_title=list_map2.get(0).get("content").toString();
		meishi_showinfo_title2.setText(Html.fromHtml(str_title));
		dish_name.setText(list_map2.get(0).get("dish_name").toString());
		
		//加载图片
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on a worker thread because loadImageFromUrl blocks on network I/O; the
				// drawable is passed back through title_drawable and message 0.
				title_drawable=loadImageFromUrl("http://pics.example:80/wcc/downAction!downloadpic.dhtml?path="+list_map2.get(0).get("img_path").toString());
			Message msg=new Message();
			msg.what=0;			
			handler.sendMessage(msg);
		
			}
		}).start();

						}			
	//美食列表					
						if (list!=null) {
							// An empty page shows the end toast, and the loop below then adds
							// nothing.
							if (list_map.size()==0) {
								DialogUtil.toast(context,
 										getResources().getString(R.string.load_end));
							}
 							for (int i = 0; i< list_map.size(); i++) {
								list.add(list_map.get(i));
							}

 							adapter.notifyDataSetChanged();
							listview.onLoadMoreState(true);



						} else {
 							list = new ArrayList<Map<String,Object>>();
							// list becomes the same object as list_map, which the adapter also
							// holds, so later list.add calls reach the adapter once
							// notifyDataSetChanged runs.
							list=list_map;
							adapter = new MyAdapter
									(Meishi_ShowInfo.this, list);

							Log.i("----------list_map",""+list_map);
							listview.setAdapter(adapter);
 							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> arg0,
										View arg1, int position,
										long arg3) {						
									
									Intent intent=new Intent(Meishi_ShowInfo.this,Res_detail.class);
									// Each row must carry est_id, which Res_detail receives under
									// the extra name id.
									String  id=list.get(position).get("est_id").toString();
									intent.putExtra("id", id);							
									startActivity(intent);														
								}
							});
						}

					}




				} else {
					DialogUtil.toast(Meishi_ShowInfo.this,
							getResources().getString(R.string.http_error));
				}
				// Hides the wait layout after any parsed response, including one with fewer than
				// two elements.
				if (layout_wait.getVisibility()==View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtil.toast(
						context,
						getResources().getString(
								R.string.http_error));
				// A failed page is asked for again by the next load-more.
				if (pagenum>1) {
					// For example, a failed page 3 stores 2 here, and the next onLoadMore raises
					// it back to 3.
					pagenum--;
					map.put("pagenum", pagenum+"");
				}
				layout_wait.setVisibility(View.GONE);
				listview.onLoadMoreState(true);
			}
		}));
	}
	
	

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views, which the worker thread must not do.
	 */
	Handler handler=new Handler(){		
		public void handleMessage(android.os.Message msg) {					
			switch (msg.what) {
			case 0:
				meishi_showinfo_iv.setImageDrawable(title_drawable);				
				scroll.scrollTo(0, 0);
				
				
				break;
			}
			
		};
	};
	
	
	/**
	 * Blocking download of url into a Drawable, so it must run off the main thread; a malformed
	 * URL or I/O failure is only printed, leaving is null when passed to createFromStream.
	 */
	public Drawable loadImageFromUrl(String url){
		URL url2 =null;
		InputStream is =null;
		try {
			url2 = new URL(url);
			is =(InputStream) url2.getContent();
		} catch (MalformedURLException e) {		
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Drawable.createFromStream(is, "src");
		
	}



	@Override
	protected void onDestroy() {
		// Stopping the client ends location callbacks, each of which would otherwise send another
		// query after the activity is gone.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Only a page of exactly 6 rows leads to another request: 6 rows on page 1 asks for page 2
		// with the same path, while 4 rows shows the end toast.
		if (list_map.size()==6) {
			pagenum++;
			map.put("pagenum", pagenum+"");
			query(index);
		} else {
			DialogUtil.toast(context,
					getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
			
		}
	}
		
		
		//内部类 adapter
		class MyAdapter extends BaseAdapter  {
			
			Context context;
			List<Map<String, Object>> list_adapter;
		public MyAdapter(Context context,
				   List<Map<String, Object>> list) {
			super();
			this.context = context; 
			this.list_adapter = list;
			asyncImageLoader = new AsyncImageLoader();
		}
		private AsyncImageLoader asyncImageLoader;
		
		
		@Override
		public int getCount() {
			
			return list_adapter.size();
		}
		
		@Override
		public Object getItem(int position) {
		
			return list_adapter.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			
			ViewHolder holder=null;
			View v=convertView;
			// Rows are inflated only when convertView is null; recycled rows reuse the holder kept
			// in their tag.
			if(v==null){
				v=getLayoutInflater().inflate(R.layout.ms_wytj_item, null);
				holder=new ViewHolder(); 
				holder.ent_image=(ImageView)v.findViewById(R.id.ent_iamge);
				holder.ent_name=(TextView)v.findViewById(R.id.ent_name);  
				holder.ent_rating=(RatingBar)v.findViewById(R.id.ent_rating);
				holder.ent_addr=(TextView)v.findViewById(R.id.ent_addr);
				holder.distance=(TextView)v.findViewById(R.id.distance);
				holder.spmd_iv_face=(ImageView)v.findViewById(R.id.spmd_iv_face);
				v.setTag(holder);
			}else{
				holder=(ViewHolder)v.getTag();
			}
			final Map<String, Object> map= list_adapter.get(index);
			
			holder.ent_name.setText(map.get("eat_entname").toString());
			
			// star_level must be a numeric string, since Float.parseFloat throws on anything else.
			holder.ent_rating.setRating(Float.parseFloat(map.get("star_level").toString()));
			
			// smile_leval maps A to face, B to weixiao, C to blackface2, and any other value back
			// to face.
			if (map.get("smile_leval").toString().equals("A")) {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			}else if (map.get("smile_leval").toString().equals("B")) {
				holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
			}else if (map.get("smile_leval").toString().equals("C")) {
				holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
			}else {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			}
			
			// tv_address is looked up on every bind rather than only at inflation; it shows the
			// assess value.
			holder.tv_address=(TextView)v.findViewById(R.id.tv_address);
			holder.ent_addr.setText(map.get("address").toString());
			
			holder.tv_address.setText(map.get("assess").toString());
			
			
			// The value is divided by 1000 for display in 千米, so 2500 becomes >2.5千米.
			if(map.get("distance")!=null&&!"".equals(map.get("distance"))){
							
			holder.distance.setText(">"+Double.parseDouble(map.get("distance").toString())/1000+"千米");
			
			}
			// small_picpath is preferred, and small_picpaths is used only when the first is an
			// empty string or missing.
			if(map.get("small_picpath")!=null&&!"".equals(map.get("small_picpath"))||map.get("small_picpaths")!=null&&!"".equals(map.get("small_picpaths"))){
				String imagePath="";
				if(map.get("small_picpath")!=null&&!"".equals(map.get("small_picpath"))){
					imagePath=map.get("small_picpath").toString();
				}else{
					imagePath=map.get("small_picpaths").toString();
				}
				
				
           // pictype is required whenever an image path exists, because toString is called on it.
           String imageUrl ="http://pics.example:80/wcc/downAction!downloadpic.dhtml?path="+imagePath+"&pictype="+map.get("pictype").toString(); //图片地址

           // The URL tag lets the callback find the row still showing this item; a row recycled
           // for another URL carries a different tag and is skipped.
           holder.ent_image.setTag(imageUrl);

           Drawable cachedImage=asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoader.ImageCallback() {
       	   public void imageLoaded(Drawable imageDrawable, String imageUrl) {
               ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);     
               if (imageViewByTag != null) {
   	            imageViewByTag.setImageDrawable(imageDrawable);
                 }                      
             }});
           // Whatever loadDrawable returns at once is shown now, and a later download arrives
           // through the callback.
           holder.ent_image.setImageDrawable(cachedImage);
           
	}
			return v;
		}
		 }
		private class ViewHolder{
			ImageView ent_image,spmd_iv_face;
			TextView ent_name,ent_addr,distance,tv_address;		
			RatingBar ent_rating;
		}
		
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
		    	        
		    		
		    	        map.put("longitude", mLon1 + "");//输入经度
		    			map.put("latitude", mLat1 + "");//输入纬度
		    			// A fix where either coordinate is exactly 0 takes the other path, though
		    			// both coordinates are still put into map.
		    			if (mLon1 != 0 && mLat1 != 0) {//有经纬度时的接口号

		    				index = "320";// 有经纬度加载附近的接口
		    			} else {
		    				index = "32";//无经纬度时的接口
		    			}
		    			// query runs on every non-null fix, so after the first load each new fix
		    			// appends another response's rows to the list.
		    			query(index);
		    			
		                locData.accuracy = location.getRadius();
		                locData.direction = location.getDerect();
		                // GeoPoint takes microdegrees, so latitude 39.9 becomes 39900000,
		                // truncated by the int cast.
		                GeoPoint p = new GeoPoint((int)(locData.latitude * 1e6), (int)(locData.longitude*1e6));

		            }

		       
		    }

			public void onReceivePoi(BDLocation arg0) {
				
			}
		}
}
