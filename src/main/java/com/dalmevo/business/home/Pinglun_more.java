/*
 * Shows a paged list of user reviews for one item whose id arrives in the launching intent's "id"
 * extra. onCreate sends the first Volley request. The response listener parses a JSON array whose
 * element 0 holds the page rows under "dataList". On the first load only, element 1 supplies the
 * "pagenum" and "pagecount" counters. onLoadMore requests later pages and appends them to the same
 * list the adapter holds, so notifyDataSetChanged is enough to show them. PinglunAdapter fills
 * each row with the name, text, date, rating, recommended dish and thumbnails.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.widget.listview.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pinglun_more extends BaseActivity implements MListView.OnLoadMoreListener {
	
	
	private MListView listview;
	private Context context;
	private TextView themeText=null;
	private ImageButton themeBack=null;
	private LinearLayout layout_wait=null;
	
	/**
	 * Last page requested and total page count, both taken from the server's pager map. They stay
	 * 0 until the first response arrives, and that keeps onLoadMore from fetching before then.
	 */
	private int pagenum=0;
	private int pagecount=0;
	/**
	 * Row data shared by reference with the adapter. A null value means the first page has not
	 * loaded yet, which is how the response listener tells a first load from an appended page.
	 */
	private List<Map<String, Object>> list;
	
	String id="";
	
	private PinglunAdapter adapter=null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinglun_more);
		
		context=this;
		
		themeText=(TextView) findViewById(R.id.themeText);
		themeBack=(ImageButton) findViewById(R.id.themeBack);
		themeText.setText("网友评论");
		
		layout_wait=(LinearLayout)findViewById(R.id.layout_wait);
		
		listview = (MListView) findViewById(R.id.pinglun_more_listview);
		listview.setOnLoadMoreListener(this);
		
		
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Bundle b = this.getIntent().getExtras();
		// The caller must supply the "id" extra; it is kept so every later page request targets
		// the same item.
		id = b.getString("id");
		
		PinglunAsyncTask("37&eat_id="+id);
	}
	
	private void PinglunAsyncTask(String index){
		// The full-screen wait layout appears only before the first page; later page requests show
		// no wait layout.
		if(pagenum==0){
			layout_wait.setVisibility(View.VISIBLE);
		}
		String urlStr=Constants.serverUrl+index;

		Response.Listener<String> rListener=new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String s) {
				// The body must be a JSON array of maps; element 0 carries the rows of this page
				// under "dataList".
				List<Map<String, Object>> result = JSON.parseObject(s,new TypeReference<List<Map<String, Object>>>(){});
				if (result != null) {
					
					List<Map<String, Object>> showData;
					showData = (List<Map<String, Object>>) result.get(0).get("dataList");
					
					if (list != null) {
						if (showData.size() == 0&& showData != null) {
							DialogUtil.toast(context, getResources().getString(R.string.load_end));
							// An empty page marks the end. Setting pagenum to pagecount sends the
							// next onLoadMore into its load_end branch instead of issuing another
							// request.
							pagenum=pagecount;
						}
						
						int len = showData.size();
						for (int i = 0; i < len; i++) {
							list.add(showData.get(i));
						}
						
						adapter.notifyDataSetChanged();
						listview.onLoadMoreState(true);
					}else{
						// Only the first response is read for paging. Element 1 gives the server's
						// current page and total; for example, pagenum 1 and pagecount 3 allow two
						// more loads.
						Map<String, Object> pagerMap = result.get(1);
						pagenum = Integer.parseInt(pagerMap.get("pagenum").toString());
						pagecount = Integer.parseInt(pagerMap.get("pagecount").toString());					
						// The adapter receives this same list object, so later list.add calls
						// change what it displays.
						list = showData;
						
						adapter = new PinglunAdapter(Pinglun_more.this, list);
				        listview.setAdapter(adapter);
				        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
							}
				        	
				        });
					}
				}else{
					DialogUtil.toast(context, getResources().getString(R.string.http_error));
				}
				
				// The wait layout is hidden after every response, including a null parse result.
				if(layout_wait.getVisibility()==View.VISIBLE){
					layout_wait.setVisibility(View.GONE);
				}
				
			}
		};
		Response.ErrorListener erListener=new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				layout_wait.setVisibility(View.GONE);
				// If the first page fails, list stays null and the counters stay 0, so onLoadMore
				// only reports load_end afterwards.
				if (list != null) {
					// Undoes the increment made in onLoadMore, so the next load-more retries the
					// same page number.
					pagenum--;
					listview.onLoadMoreState(true);
				}
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		};
		
		StringRequest str=new StringRequest(urlStr, rListener, erListener);
		
		executeRequest(str);
	}
	
	/**
	 * Binds review maps to rows, reading the keys user_name, content, assess_time, dish_name,
	 * star_level and small_picpath from each one.
	 */
	class PinglunAdapter extends BaseAdapter{
		
		Context c;
		List<Map<String, Object>> list;
		
		public PinglunAdapter(Context c, List<Map<String, Object>> list) {
			super();
			this.c = c;
			this.list = list;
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
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are recycled. A reused convertView is refilled below, and each optional field
			// is reset so no value from its previous row remains.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.res_pingjia, null);
			}
			
			TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			TextView res_pingjia = (TextView) convertView.findViewById(R.id.res_pingjia);
			TextView res_date = (TextView) convertView.findViewById(R.id.res_date);
			RatingBar res_rating = (RatingBar) convertView.findViewById(R.id.res_rating);
			TextView tv_tuijiancai=(TextView)convertView.findViewById(R.id.tuijiancai_text);
			LinearLayout pingjia_imgfarme = (LinearLayout)convertView.findViewById(R.id.pingjia_imgfarme);
			// Clears thumbnails left from the row this recycled view showed before; without it
			// images would pile up across scrolls.
			pingjia_imgfarme.removeAllViews();
			
			Object pinglun_listview = list.get(position).get("pinglun_listview");
			Object flower_num = list.get(position).get("flower_num");
			
			// A missing or empty user name falls back to a fixed anonymous label.
			if(!(list.get(position).get("user_name")==null || "".equals(list.get(position).get("user_name")))){
				tv_username.setText(list.get(position).get("user_name").toString());
			}else{
				tv_username.setText("匿名");
			}
			
			// content and assess_time must be present in every row, since their toString results
			// are shown directly.
			res_pingjia.setText(list.get(position).get("content").toString());
			res_date.setText(list.get(position).get("assess_time").toString());
			
			// The dish line is shown with its prefix only for a non-empty dish_name. Otherwise it
			// is cleared and hidden, so a recycled row cannot keep an old dish.
			if(!"".equals(list.get(position).get("dish_name"))&& list.get(position).get("dish_name") !=null){
				tv_tuijiancai.setVisibility(View.VISIBLE);
				tv_tuijiancai.setText("推荐菜:"+list.get(position).get("dish_name").toString());
			}else{
				tv_tuijiancai.setText("");
				tv_tuijiancai.setVisibility(View.GONE);
			}
			
			// The text form of star_level is parsed as a float, so "4.5" gives four and a half
			// stars. A missing or empty value resets the bar to 0.
			if(list.get(position).get("star_level") !=null&&!list.get(position).get("star_level").toString().equals("")){
				res_rating.setRating(Float.parseFloat(list.get(position).get("star_level").toString()));
			}else{
				res_rating.setRating(0);
			}		
			
			// small_picpath is a comma-separated list. For example, "a.jpg,b.jpg" splits into two
			// paths, and each becomes a download URL with its own ImageView.
			if(!"".equals(list.get(position).get("small_picpath"))&&list.get(position).get("small_picpath")!=null){
				String picpath = list.get(position).get("small_picpath").toString();
				List<String> list_url = new ArrayList<String>();
				String[] split = picpath.split(",");
				String img_url;
				for(String f: split){
					img_url = "http://portal.example:80/plat/imgAction!downImage.dhtml?global=picture.path.pjsj&img_path="+f;
					list_url.add(img_url);
				}
				for (int i = 0; i < list_url.size(); i++) {
					String img_url1=list_url.get(i);
					final ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.pingjia_image_more, null);
					
					// Loading is asynchronous. The view is added right away and gets its 250x250
					// pixel layout, padding and bitmap only when the load completes.
					ImageLoader.getInstance().loadImage(img_url1, new SimpleImageLoadingListener(){
				        @Override
				        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				            super.onLoadingComplete(imageUri, view, loadedImage);
				            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(250, 250); 
				            iv.setLayoutParams(layoutParams);
				            iv.setImageBitmap(loadedImage);
				            iv.setPadding(1, 1, 1, 1);
				        }
				    });
					pingjia_imgfarme.addView(iv);	
				}
			}	
			return convertView;
		}
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page only after the first response has set the counters and while pages
		// remain. For example, page 2 of 3 requests page 3; then 3 of 3 takes the else branch and
		// reports load_end.
		if(pagenum>0&&pagenum<pagecount){
			pagenum++;
			PinglunAsyncTask("37&eat_id="+id+"&pagenum="+pagenum);
		}else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}
	}
}
