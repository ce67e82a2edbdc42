/*
 * Shows a food screen with two grids filled from one server request: the first shows up to six
 * dishes and the second shows a fixed set of cuisine categories. query loads a list whose entry 0
 * holds the dishes and whose entry 1 holds the categories. The category grid and its parallel id
 * and name lists are built only once, while list_code is still null, so later refreshes replace
 * only the dish grid. Tapping a dish opens its detail screen with the dish and cuisine ids.
 * Tapping a category appends its id to code_food and opens the search screen for a result;
 * code_food is emptied again when that screen returns. Every touch also goes through a gesture
 * detector, which shows a toast on a horizontal fling of more than 120 pixels.
 */
package com.dalmevo.business.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The activity is its own OnGestureListener, so the detector built in onCreate calls back into the
 * gesture methods at the end of this class.
 */
@SuppressLint("ShowToast")
public class Meishi extends BaseActivity implements  GestureDetector.OnGestureListener {
	String[] count={"8","3","6","7","5","6"};
	/**
	 * Eighteen images. MyAdapter2 picks one by matching a category name to a fixed index, so the
	 * order here must match the order of its name checks.
	 */
	int[] pics2={R.drawable.cuancai,R.drawable.dongbeicai,R.drawable.dongnanyacai,
	          R.drawable.hainancai,R.drawable.haixian,R.drawable.huaiyangcai,R.drawable.huicai,
	          R.drawable.huoguo,R.drawable.lucai,R.drawable.qingzhencai,R.drawable.rihanliaoli,
	          R.drawable.shaokao,R.drawable.xiangcai,R.drawable.xibeicai,R.drawable.xican,
	          R.drawable.yuecai,R.drawable.yungui,R.drawable.zizhucan};
	List<Map<String, Object>> list;
	/**
	 * Holds the whole dataList from entry 0 of the latest good response. The dish grid's click
	 * listener reads this field when a tap happens, not when the listener is made.
	 */
	List<Map<String, Object>> dishes;
	/**
	 * The dish grid's own list, rebuilt on each good response and capped at six items.
	 */
	List<Map<String, Object>> list_map;
	/**
	 * Stays null until the first category list is stored. While it is null, the category lists get
	 * filled; once it is set, later responses skip that step.
	 */
	List<Map<String, Object>> list_code;
	
	/**
	 * list_name and list_id are parallel: the same index gives the name and the food_seriees code
	 * of one category, in response order.
	 */
	private Vector<String> list_name;
	private Vector<String> list_id;
	TextView themeText = null;
	 ImageButton themeBack = null;
	 private ImageView meishi_souquancheng = null;
	 LinearLayout meishi_layout_wait= null;
	ImageView tv_meishi_more =null;
	
	private ImageView meishi_layout_shuaxin= null;
	private LinearLayout meishi_layout_wait2= null;
	private RelativeLayout rel2 = null;
	private RelativeLayout rel3 = null;
	 ScrollView meishi_scroll = null;
	/**
	 * Collects the food_seriees code sent to the search screen. onActivityResult empties it when
	 * that screen returns.
	 */
	String code_food = "";

	GridView gridview;
	GridView gridview2;
	 private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // All views are bound before query runs, because the response listeners show and hide the
        // wait layouts and fill both grids.
        setContentView(R.layout.meishi);
        tv_meishi_more = (ImageView) findViewById(R.id.tv_meishi_more);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);
        rel3 = (RelativeLayout) findViewById(R.id.rel3);
        meishi_layout_shuaxin = (ImageView) findViewById(R.id.meishi_layout_shuaxin);
        meishi_layout_wait = (LinearLayout) findViewById(R.id.meishi_layout_wait);
        meishi_layout_wait2 = (LinearLayout) findViewById(R.id.meishi_layout_wait2);
        meishi_scroll = (ScrollView) findViewById(R.id.meishi_scroll);
        themeText=(TextView)findViewById(R.id.themeText);
		 themeBack=(ImageButton)findViewById(R.id.themeBack);
		 meishi_souquancheng= (ImageView) findViewById(R.id.meishi_souquancheng);
		 
		themeText.setText("饕餮美食");
		gridview = (GridView) findViewById(R.id.gridview);
		gridview2 = (GridView) findViewById(R.id.gridview2);
		// The path is added to Constants.serverUrl. The refresh button sends the same path.
		query("31");

		 detector = new GestureDetector(this);
		    themeBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		    
		 rel3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(Meishi.this,Souquancheng.class);
				
				startActivity(intent);
			}
		});
		 rel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(Meishi.this,Meishi_more.class);
				
				startActivity(intent);
			}
		});
		 // The position lines up with list_id because MyAdapter2 reads list_name at the same index
		 // and both vectors come from one loop. Since code_food is emptied each time the search
		 // screen returns, a tap at position 2 usually sends list_id.get(2) alone.
		 gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					code_food+=list_id.get(position);
					SkipSeath("");
					 
				}
			});
		 
			// A refresh sends the same request again. After the first success only the dish grid
			// changes, because list_code is no longer null.
			meishi_layout_shuaxin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					query("31");
				}
			});
	}
	/**
	 * Uses the same entry-0 dataList and null gate as the category step in query, but sets no
	 * adapter on gridview2. Its error listener only shows a toast.
	 */
	private void queryCode(){
		        String urlStr = "http://172.22.0.208:8080/wcc/wccAction!query.dhtml?index=011";
		        StringRequest request = new  StringRequest(urlStr, new Response.Listener<String>() {
		           
					@Override
					public void onResponse(String response) {
						// The TypeReference makes fastjson parse the body as a top-level JSON
						// array of objects, each turned into a map.
						List<Map<String, Object>>	result = JSON.parseObject(response,
								new TypeReference<List<Map<String, Object>>>() {
				        });
				    
				        if(result!=null)
				        {
				        	// Only entry 0 of this response is read. Its dataList makes list_id
				        	// and list_name, and only while list_code is still null.
				        	List<Map<String, Object>> cuisines = (List<Map<String, Object>>) result.get(0).get("dataList");
				        		if(list_code==null){
				        		 //获取类型id 
				        		list_id = new Vector<String>();
				        		list_name = new Vector<String>();
				 	        	   list_code= new ArrayList<Map<String, Object>>();
				 		        	list_code=cuisines;
				 		        	
				 		        	for(Map<String, Object> map : list_code){
				 		        		
				 		        		list_id.add((String) map.get("food_seriees"));//获的编码
				 		        		
				 		        		
				 		        		list_name.add(map.get("name").toString());
				 		        		
				 		        		
				 		        	}
				        		}
				        }
					}
		           
		        }, 
		        new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError arg0) {
		            	DialogUtil.toast(context, getResources().getString(R.string.http_error));
		            }
		        });
		        executeRequest(request);   
		    
	}
	
	/**
	 * Opens the search screen. food_seriees is set to code_food and every other filter extra is an
	 * empty string.
	 */
	protected void SkipSeath(String text){
		Intent intent = new Intent(context, SearchResult.class);
	
		   String send_canshu="&assess=&area_code=&food_seriees="+code_food+"&ave_money_start=&ave_money_end=&muchorder=&ent_type=&smilelevel=&restname=";
		   
		   System.out.println(send_canshu+"字符串是什么");
		
			intent.putExtra("food_seriees",code_food);
			
			intent.putExtra("restname","");
	
			intent.putExtra("assess","");
			intent.putExtra("area_code","");
			intent.putExtra("ave_money_start","");
			intent.putExtra("ave_money_end","");
			intent.putExtra("muchorder","");
			intent.putExtra("ent_type","");
			intent.putExtra("smilelevel","");
			intent.putExtra("sf_shop", "");	
			intent.putExtra("sf_scenic", "");	
			intent.putExtra("sf_street", "");	
			
			// The request code 10001 is the value onActivityResult checks before it empties
			// code_food.
			startActivityForResult(intent,10001);
		
		
	}
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	      
	        switch (requestCode) {
	        case 10001:
	        	System.out.println("执行返回于君。。。。。。。。。。。。");
	        	
	        	code_food="";
	        	
	   
	        	break;
	         
	        default:
	            break;
	        }
	       
	    }
	
	private void query(String path){
		// Both wait layouts show before the request starts. On an empty result or a failure only
		// wait2 is hidden and the refresh button appears, so the first wait layout stays visible.
		meishi_layout_wait2.setVisibility(View.VISIBLE);
		meishi_layout_wait.setVisibility(View.VISIBLE);
		
	        // One GET request. On success the body must be a JSON array. Entry 0 carries the
	        // dishes and entry 1 the categories.
	        String urlStr = Constants.serverUrl+path;
	        Log.e("urlStr----------小吃", urlStr);
	        StringRequest request = new  StringRequest(urlStr, new Response.Listener<String>() {
	           
				@Override
				public void onResponse(String response) {
					
					 List<Map<String, Object>>	result = JSON.parseObject(response,
							                    new TypeReference<List<Map<String, Object>>>() {
					                   });
					 Log.e("result", String.valueOf(result));
			        // A body that fails to parse into a list, or an empty array, counts as a
			        // failure and is handled the same way as a network error.
			        if(result==null ||result.size()==0)
			        {
			        	DialogUtil.toast(Meishi.this, getResources().getString(R.string.http_error));
			        	meishi_layout_wait2.setVisibility(View.GONE);
			        	meishi_layout_shuaxin.setVisibility(View.VISIBLE);
			        }else{
			        	meishi_layout_wait2.setVisibility(View.GONE);
			        	meishi_layout_wait.setVisibility(View.GONE);
			        	//将滚动条滚动到顶部
			        	meishi_scroll.scrollTo(0, 0);
			        	// A new list for each response, so a refresh replaces the grid's contents
			        	// instead of adding to them.
			        	list_map=new ArrayList<Map<String,Object>>();
			        	
			        	dishes = (List<Map<String, Object>>) result.get(0).get("dataList");
			        	
			        	if(dishes!=null && dishes.size()!=0)
				        	{
			        		String s=(String) dishes.get(0).get("img_path");
			        		// This caps the grid at six dishes. For example, 10 dishes give items
			        		// 0 to 5, and 4 dishes give all 4. Exactly 6 takes the else branch and
			        		// gives the same six.
			        		if(dishes.size()!=0 &&dishes.size()>6)
				        		{
				        		for (int i = 0; i < 6; i++) {
				        		 list_map.add(dishes.get(i));
				        		}
				        	}else{
				        		for (int i = 0; i < dishes.size(); i++) {
			        			 list_map.add(dishes.get(i));
				        		}
				        	}
				        	
				        // A new adapter is set on each response. It keeps its own reference to
				        // list_map.
				        MyAdapter adapter =new MyAdapter(Meishi.this, list_map);
				        gridview.setAdapter(adapter);

				        
				        }
			        	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								 		Intent intent =new Intent(Meishi.this,Meishi_ShowInfo.class);
								 		// The position indexes the full dishes list, not list_map.
								 		// This lines up because list_map holds the first items of
								 		// dishes in the same order. The listener reads the dishes field
								 		// at click time, so it sees the latest response.
								 		String dish_id = dishes.get(position).get("dish_id").toString();
								 		String cuisine_id = dishes.get(position).get("cuisine_id").toString();
								 		intent.putExtra("dish_id", dish_id);
								 		intent.putExtra("cuisine_id", cuisine_id);
								 		startActivity(intent);
								 		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
									}
								});
				        // Entry 1 is read on every good response, but it is used only while
				        // list_code is still null.
				        List<Map<String, Object>> cuisines = (List<Map<String, Object>>) result.get(1).get("dataList");
				        
		        		// The cuisine grid and its id and name lists are made and filled only while
		        		// list_code is still null, that is, on the first successful response.
		        		if(list_code==null){
				        	list_id = new Vector<String>();
		        		list_name = new Vector<String>();
		 	        	   list_code= new ArrayList<Map<String, Object>>();
		 		        	// From here on list_code points to the response's own list, and that
		 		        	// keeps later refreshes out of this block.
		 		        	list_code=cuisines;
		 		        	
		 		        	for(Map<String, Object> map : list_code){
		 		        		
		 		        		// The code is cast to String, while the name goes through
		 		        		// toString, so the name may be any type.
		 		        		list_id.add((String) map.get("food_seriees"));//获的编码
		 		        		
		 		        		
		 		        		list_name.add(map.get("name").toString());
		 		        		
		 		        	}
		 		        	System.out.println(list_name+"-------------");
		 		        	// MyAdapter2 has no list of its own. It reads the activity's list_name
		 		        	// each time it is called.
		 		        	gridview2.setAdapter(new MyAdapter2());
		        		
		        		}
			       }
				}
	           
	        }, 
	        new Response.ErrorListener() {
	        	
	            @Override
	            public void onErrorResponse(VolleyError arg0) {
	            	// As on an empty result: the spinner goes and the refresh button appears.
	            	DialogUtil.toast(context, getResources().getString(R.string.http_error));
	            	meishi_layout_wait2.setVisibility(View.GONE);
	            	meishi_layout_shuaxin.setVisibility(View.VISIBLE);
	            	
	            }
	        });
	        executeRequest(request);   
	    
	}

	private void initView() {
	}
	
	 /**
	  * Adapter for the dish grid. Each cell shows dish_code, total_rest and an image loaded by
	  * URL. getItem returns only the position.
	  */
	 public class MyAdapter extends BaseAdapter {       
		 	Context context; 
		 	
		 	private AsyncImageLoader asyncImageLoader;
		 	/**
		 	 * This field hides the activity's dishes field. Here it is the capped list passed in,
		 	 * such as list_map.
		 	 */
		 	List<Map<String, Object>> dishes;
		 		   
	        public MyAdapter(Context context,List<Map<String, Object>> dishes) {
	        	//将上下文设置成员变量，方便调用
	            this.context = context;
	            this.dishes=dishes;
	            asyncImageLoader = new AsyncImageLoader();
	           
	          
	        }
	           
	        @Override
	        public int getCount() {
	            return dishes.size();
	        }

	        @Override
	        public Object getItem(int position) {   
	            return position;   
	        }   
	           
	        @Override
	        public long getItemId(int position) {   
	            return position;   
	        }   
	        
	        @Override   
	        public View getView(int position, View convertView, ViewGroup parent) {   
	        	  ViewHolder holder = null;   
	            // Only a new view is inflated and looked up. A recycled view brings back its
	            // lookups through the ViewHolder stored in its tag.
	            if (convertView == null) {
	                //取得viewHolder对象
	                holder = new ViewHolder();
	               convertView=  getLayoutInflater().inflate(R.layout.meishi_item, null);
	                //分别取得图片控件和文字控件
	                holder.imageView = (ImageView)convertView.findViewById(R.id.meishi_item_pic);  
	                holder.text = (TextView)convertView.findViewById(R.id.meishi_item_tv1);   
	                holder.text2 = (TextView)convertView.findViewById(R.id.meishi_item_tv2);   
	                //将viewHolder附加在converHolder上
	                convertView.setTag(holder);           }
	            else{
	            	 holder = (ViewHolder) convertView.getTag();
	            }
	              //取出list中的图片和文字
	            Map<String, Object> themap = dishes.get(position);
	           
	            //设置文字
	            holder.text.setText(""+themap.get("dish_code"));
	            holder.text2.setText(""+themap.get("total_rest"));
	         
	            // The image path and picture type come from the item. pictype must be present,
	            // because toString is called on it.
	            String img_url="http://files.example:80/wcc/downAction!downloadpic.dhtml?path="
	    					+themap.get("img_path")
	    					+"&pictype="+themap.get("pictype").toString();
	           
	            // The URL is stored as the view's tag. When a view is reused for another item its
	            // tag changes, so a late image is not drawn into the wrong cell.
	            holder.imageView.setTag(img_url);
	            // The callback looks up the view by URL inside gridview and sets the image only if
	            // a view with that tag still exists. The drawable returned here is set on the view
	            // straight away, further down.
	            Drawable drawable = asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView image = (ImageView) gridview.findViewWithTag(imageUrl);
						
						if(image!=null){
							
							image.setImageDrawable(imageDrawable);
						}
					}
				});
	            
	            if(holder== null){
	            	holder.imageView.setImageResource(R.drawable.ic_launcher);
	            }else{
	            	holder.imageView.setImageDrawable(drawable);
	            }
	           
	            
	            return convertView;
	        }
	    }  
	 /**
	  * Adapter for the category grid, one cell for each entry of list_name. Each cell's image
	  * comes from pics2, picked by matching the name against eighteen fixed names.
	  */
	 class MyAdapter2 extends BaseAdapter {      
		    
        @Override
       public int getCount() {
           return list_name.size();
       }

       @Override
       public Object getItem(int position) {   
           return list_name.get(position);   
       }   
          
       @Override
       public long getItemId(int position) {   
           return position;   
       }   
       
       @Override   
       public View getView(int position, View convertView, ViewGroup parent) {   
       	
           // No holder is used, so the image view is found again on every call.
           if (convertView == null) {
              
              convertView=  getLayoutInflater().inflate(R.layout.meishi_item2, null);
               
           }
           //取得图片
           ImageView iv2= (ImageView)convertView.findViewById(R.id.meishi_item2_pic);  
           //设置图片
           if(list_name.get(position).equals("川菜")){
        	   iv2.setImageResource(pics2[0]);
           }
           else if(list_name.get(position).equals("东北菜")){
        	   iv2.setImageResource(pics2[1]);
           }
           else if(list_name.get(position).equals("东南亚菜")){
        	   iv2.setImageResource(pics2[2]);
           }
           else if(list_name.get(position).equals("海南菜")){
        	   iv2.setImageResource(pics2[3]);
           }
           else if(list_name.get(position).equals("海鲜")){
        	   iv2.setImageResource(pics2[4]);
           }
           else if(list_name.get(position).equals("淮扬菜")){
        	   iv2.setImageResource(pics2[5]);
           }
           else if(list_name.get(position).equals("徽菜")){
        	   iv2.setImageResource(pics2[6]);
           }
           else if(list_name.get(position).equals("火锅")){
        	   iv2.setImageResource(pics2[7]);
           }
           else if(list_name.get(position).equals("鲁菜")){
        	   iv2.setImageResource(pics2[8]);
           }
           else if(list_name.get(position).equals("清真菜")){
        	   iv2.setImageResource(pics2[9]);
           }
           else if(list_name.get(position).equals("日韩料理")){
        	   iv2.setImageResource(pics2[10]);
           }
           else if(list_name.get(position).equals("烧烤")){
        	   iv2.setImageResource(pics2[11]);
           }
           else if(list_name.get(position).equals("湘菜")){
        	   iv2.setImageResource(pics2[12]);
           }
           else if(list_name.get(position).equals("西北菜")){
        	   iv2.setImageResource(pics2[13]);
           }
           else if(list_name.get(position).equals("西餐")){
        	   iv2.setImageResource(pics2[14]);
           }
           else if(list_name.get(position).equals("粤菜")){
        	   iv2.setImageResource(pics2[15]);
           }
           else if(list_name.get(position).equals("云贵菜")){
        	   iv2.setImageResource(pics2[16]);
           } else if(list_name.get(position).equals("自助餐")){
        	   iv2.setImageResource(pics2[17]);
           }
           return convertView;
       }
   }  
	 
	    
	/**
	 * Caches one dish cell's child views. It is stored in the cell's tag by MyAdapter.getView.
	 */
	private class ViewHolder{   
	         TextView text;   
	         TextView text2;
	         ImageView imageView;     
	     }  
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
			// Each touch goes to the detector before normal dispatch, so flings are seen even when
			// the scroll view or a grid handles the touch.
			detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Returns false for every event, whatever the children or the detector did with it.
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself are given to the detector as well.
		return detector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 boolean flag = false;
		    // The distance is the start x minus the end x. For example, 300 to 150 gives 150,
		    // which is more than 120, so the left-swipe toast shows. 100 to 260 gives -160, so the
		    // right-swipe toast shows. Any distance from -120 to 120 returns false.
		    if (e1.getX() - e2.getX() > 120) {
		        //当第一点横坐标-第二点横坐标>120时
		        //执行向左滑的内容
		        Toast.makeText(this, "左滑动", Toast.LENGTH_SHORT).show();
		        flag = true;
		        System.out.println("\u5de6\u6ed1\u52a8\uff08&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		    } else if (e1.getX() - e2.getX() < -120) {
		        //当第一点横坐标-第二点横坐标<-120时
		        //执行向右滑的内容
		        Toast.makeText(this, "右滑动", Toast.LENGTH_SHORT).show();
		        flag = true;
		        System.out.println("\u53c8\u6ed1\u52a8\uff08&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		    }
		    return flag;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


}
