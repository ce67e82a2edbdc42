/*
 * Shows a paged list of merchants for a complaint and lets the user pick one. onCreate reads the
 * first page and the paging counters from the launching intent. The list view's load-more callback
 * then fetches each later page with SearchTask, which posts the search off the main thread and
 * appends the rows to the same list the adapter draws. Tapping a row opens a two-choice sheet: one
 * choice returns the chosen merchant map to the caller as the activity result, the other opens the
 * merchant detail screen. The pagenum and pagecount fields are shared by onLoadMore and SearchTask
 * and decide whether another page is requested.
 */
package com.dalmevo.business.tousu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.business.home.Res_detail;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpDataParse;
import com.dalmevo.widget.listview.MListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉商家列表
 *
 */
public class EntListActivity extends Activity implements MListView.OnLoadMoreListener{
	
	/** 上下文 */
	private Context context = null;
	/** 返回 */
	private ImageButton themeBack = null;
	/** 标题 */
	private TextView themeText = null;
	/** 列表控件 */
	private MListView listView = null;
	/** 查找信息 */
	private String searchInfo = null;
	/** listview适配器 */
	private EntAdapter adapter = null;
	/**
	 * Rows shown in the list; the adapter holds this same list object, so rows appended here
	 * appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listMap = null;
	/** 当前页数 */
	private int pagenum = 0;
	/** 总页数 */
	private int pagecount = 0;
	/**
	 * The coordinates stay text and go to the search unchanged. A value of 0 ("0" or "0.0") makes
	 * the search leave location out.
	 */
	String mLat1;
	String mLon1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ent_list);
		
		listMap = new ArrayList<Map<String, Object>>();
		context = this;
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText = (TextView) findViewById(R.id.themeText);
		listView = (MListView) findViewById(R.id.listView);
		listView.setOnLoadMoreListener(this);
		
		themeText.setText("投诉商家列表");
		
		// 添加事件监听
		themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 接收数据
		searchInfo = this.getIntent().getStringExtra("searchInfo");
		// A missing coordinate extra leaves null here, which makes SearchTask's parse throw, so
		// each later load-more ends in the network error prompt.
		mLon1=this.getIntent().getStringExtra("mLon1");
		mLat1=this.getIntent().getStringExtra("mLat1");
		
		// The list extra must hold at least two entries: index 0 a map whose dataList is the first
		// page of rows, and index 1 a map with pagenum and pagecount; a missing extra or entry
		// throws during onCreate.
		List<Map<String, Object>> retList = (List<Map<String, Object>>) this.getIntent().getSerializableExtra("list");
		
		Map<String,Object> pagerMap = retList.get(1);
		// Both counters are parsed from their text form, so pagenum 1 and pagecount 3 let
		// onLoadMore fetch pages 2 and 3.
		pagenum = Integer.parseInt(pagerMap.get("pagenum").toString());
		pagecount = Integer.parseInt(pagerMap.get("pagecount").toString());
		
		List<Map<String,Object>> showData=(List<Map<String, Object>>) retList.get(0).get("dataList");
		// Rows are copied one by one into listMap, so later pages are appended to the list the
		// adapter owns and not to the intent's list.
		for (Map<String, Object> map : showData) {
			listMap.add(map);
		}
		
		adapter = new EntAdapter(listMap);
		listView.setAdapter(adapter);
		
		// 添加事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				final Dialog actionSheet = new AlertDialog.Builder(context)
						.setItems(
								new String[] { "投诉商家", "查看商家信息"},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// which is the index of the tapped entry in the array
										// above: 0 returns the merchant, 1 shows its details.
										switch (which) {
										case 0:
											Map<String, Object> map = listMap.get(position);
											Intent retIntent = new Intent();
											retIntent.setClass(context,Tousu.class);
											// The cast requires the row map to be Serializable; a
											// map that is not throws ClassCastException here.
											retIntent.putExtra("retMap", (Serializable)map);
											// The caller receives the chosen merchant map under "retMap".
											setResult(RESULT_OK, retIntent);
											finish();
											break;
										case 1:
											Intent intent = new Intent(context,Res_detail.class);
											// The row must contain eat_id; the detail screen
											// receives it as text under the key id.
											intent.putExtra("id", listMap.get(position).get("eat_id").toString());
											startActivity(intent);
											break;
										default:
											break;
										}
									}
								}).create();

				actionSheet.show();
			}
		});
		
	}

	/**
	 * Requests the next page only while pagenum is above 0 and below pagecount: pagenum 2 of 3
	 * moves on to page 3, and at 3 of 3 the user is told loading has ended. A pagenum of 0 from
	 * the intent turns paging off entirely. The page number is raised before the request so that
	 * SearchTask can step it back if the request fails.
	 */
	@Override
	public void onLoadMore() {
		if(pagenum > 0 && pagenum < pagecount) {
			pagenum++;
			SearchTask st = new SearchTask();
			// Argument order matters: SearchTask reads name, page, longitude and latitude from
			// params[0] to params[3].
			st.execute(searchInfo, String.valueOf(pagenum), mLon1, mLat1);
		} else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			// Resets the list's load-more state, as SearchTask also does when a request finishes.
			listView.onLoadMoreState(true);
		}
	}
	
	/**
	 * 适配器
	 *
	 */
	private class EntAdapter extends BaseAdapter {

		/**
		 * Same list object as the activity's listMap, not a copy, so the activity's appends change
		 * getCount.
		 */
		private List<Map<String, Object>> listMap = null;
		private AsyncImageLoader asyncImageLoader = null;

		public EntAdapter(List<Map<String, Object>> listMap) {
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
			// Row ids are positions, which stay stable because rows are only ever appended.
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row reuses the ViewHolder stored in its tag, which skips inflating the
			// layout and looking up the views again.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.spmd_item, null);
				holder = new ViewHolder();

				holder.spmd_item_imag = (ImageView) view
						.findViewById(R.id.spmd_item_image);
				holder.spmd_dis = (TextView) view
						.findViewById(R.id.spmd_dis);
				holder.spmd_tv_title = (TextView) view
						.findViewById(R.id.spmd_tv_title);
				holder.food_seri = (TextView) view.findViewById(R.id.food_seri);
				holder.spmd_money = (TextView) view
						.findViewById(R.id.spmd_money);
				holder.spmd_rating = (RatingBar) view
						.findViewById(R.id.spmd_rating);
				holder.spmd_iv_face = (ImageView) view
						.findViewById(R.id.spmd_iv_face);
				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String, Object> map = listMap.get(index);
			// Every key read below must be present in the row map, because each value is
			// dereferenced directly.
			holder.spmd_tv_title.setText(map.get("eat_entname").toString());
			holder.food_seri.setText(map.get("food_seriees")
					.toString());
			// Distance is divided by 1000 and shown as a plain double, so "1500" displays as 1.5.
			holder.spmd_dis
					.setText(Double
							.parseDouble(map.get("distance").toString()) / 1000
							+ "");
			holder.tv_address.setText(map.get("assess").toString());
			
			// Levels A, B and C each pick their own face; any other value falls back to the A
			// face.
			if (map.get("smile_leval").toString().equals("A")) {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			} else if (map.get("smile_leval").toString().equals("B")) {
				holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
			} else if (map.get("smile_leval").toString().equals("C")) {
				holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
			} else {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			}

			// 设置星级
			holder.spmd_rating.setRating(0);
			// An empty star_level leaves the rating at 0; otherwise it must parse as a float, such
			// as "3.5".
			if (map.get("star_level").toString() != null
					&& !(map.get("star_level").toString().equals(""))) {
				holder.spmd_rating.setRating(Float.parseFloat(map
						.get("star_level").toString()));
			} else {
				holder.spmd_rating.setRating(0);
			}	

			String imageUrl = null;
			// An empty small_picpath falls back to the small_picpaths value for the image path.
			if(!map.get("small_picpath").equals("")) {
				imageUrl = "http://images.example:80/wcc/downAction!downloadpic.dhtml?path=" + map.get("small_picpath");
			} else {
				imageUrl = "http://images.example:80/wcc/downAction!downloadpic.dhtml?path=" + map.get("small_picpaths");
			}
			
			// Tagging the ImageView with its URL lets the async callback find the row that still
			// shows this URL. A recycled row has since been given a new tag, so a late image for
			// its old URL finds no view and is dropped.
			holder.spmd_item_imag.setTag(imageUrl);
			Drawable drawable = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView iv = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageDrawable(imageDrawable);
							}
						}
					});
			// When loadDrawable returns null the launcher icon is shown, and the callback may
			// replace it later.
			if (drawable == null) {
				holder.spmd_item_imag.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.spmd_item_imag.setImageDrawable(drawable);
			}

			return view;
		}

	}

	/**
	 * 控件持有者
	 *
	 */
	private class ViewHolder {

		// 商家图片
		ImageView spmd_item_imag;
		// 食品名称
		TextView spmd_tv_title;
		// 星星
		RatingBar spmd_rating;
		// 单价
		TextView spmd_money;
		// 评论
		TextView spmd_add;
		// 笑脸等级
		ImageView spmd_iv_face;
		// 距离
		TextView spmd_dis;
		// 地址
		TextView tv_address;
		// 食品系列
		TextView food_seri;
	}
	
	
	/**
	 * 后台查询任务
	 *
	 */
	private class SearchTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			List<Map<String, Object>> listInfo = null;

			// Either coordinate 0 ("0" or "0.0") selects request "91" without location. Otherwise request "92"
			// adds longitude and latitude.
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("restname", params[0]);
				map.put("pagenum", params[1]);
				// 经纬度
				if(Double.parseDouble(params[2]) == 0 || Double.parseDouble(params[3]) == 0) {
					listInfo = HttpDataParse.parseJsonForPost("91", map);
				} else {
					map.put("longitude",params[2]);
					map.put("latitude",params[3]);
					listInfo = HttpDataParse.parseJsonForPost("92", map);
				}
			} catch (Exception e) {
				// Any exception, including a coordinate that is null or not a number, is caught
				// here and yields a null result, which onPostExecute treats as a network error.
				e.printStackTrace();
			}
			return listInfo;
		}
		
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			
			// 状态恢复
			listView.onLoadMoreState(true);

			if (result == null) {
				DialogUtil.promptDialog(context, getResources().getString(R.string.http_error));
				// 翻页失败，页码退回，下次翻页重新请求这一页
				pagenum--;
			} else {
				// A non-null result must hold a map with dataList at index 0, the same shape as
				// the first page taken from the intent.
				List<Map<String, Object>> retData = (List<Map<String, Object>>) result.get(0).get("dataList");
				
				if(retData.size() != 0) {
					
					for (Map<String, Object> map : retData) {
						listMap.add(map);
					}
					adapter.notifyDataSetChanged();
				} else {
					DialogUtil.promptDialog(context,"没有查询到该商家信息！");
					// An empty page sets pagenum to pagecount, so the next load-more shows the
					// end-of-list message and sends no further request.
					pagenum = pagecount;
				}
			}
		}
	}
}
