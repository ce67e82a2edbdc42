/*
 * Shows a list that is fetched once from the server, with one text field and one image per row.
 * onCreate wires the title bar and then calls query with the endpoint suffix "21". query sends a
 * Volley string request, parses the reply with fastjson as a list of maps, and hands the first
 * map's "dataList" to a CfbdAdapter on the ListView. Each row's image URL is built from that row's
 * fields and also stored as the ImageView's tag. The image arrives later through AsyncImageLoader,
 * and the callback finds the row again by that tag. The wait layout is shown before the request
 * and hidden on both success and failure.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.List;
import java.util.Map;

public class CfbdActivity extends BaseActivity {
	private TextView themeText = null;
	private ImageButton themeBack = null;
	private ImageButton themeFlip = null;
	private LinearLayout layout_wait = null;
	/**
	 * The image callback also searches this view for an ImageView by URL tag, so rows must belong
	 * to it.
	 */
	private ListView sjsy_listview;
	private Context context;
	/**
	 * The same List instance is handed to the adapter. A successful response replaces both the
	 * list and the adapter.
	 */
	private List<Map<String, Object>> list;
	private CfbdAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjsy);
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		themeText.setText("初访三亚");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		sjsy_listview = (ListView) findViewById(R.id.sjsy_listview);
		themeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		themeFlip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens SanyaIntroduce without extras. This screen stays on the back stack, unlike
				// the back button, which finishes it.
				Intent intent = new Intent(CfbdActivity.this,SanyaIntroduce.class);
				startActivity(intent);
			}
		});
		// Called only once here and with no paging, so a failed load is not retried until the
		// activity is recreated.
		query("21");
	}
	private void query(String loadurl) {
		// Hidden again in both the success and error callbacks, so the spinner never outlives the
		// request.
		layout_wait.setVisibility(View.VISIBLE);
		String url = Constants.serverUrl + loadurl;
		StringRequest jsonRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<Map<String, Object>> showData = null;
					        // The reply must be a JSON array whose element 0 holds the rows under
					        // "dataList". Any further elements are ignored.
					        List<Map<String, Object>> listVo = JSON.parseObject(response, new TypeReference<List<Map<String,Object>>>(){});  
						// A null or empty array leaves any existing adapter untouched and only
						// shows the network error toast.
						if (listVo != null && listVo.size() > 0) {
							Map<String, Object> dataMap = listVo.get(0);

							showData = (List<Map<String, Object>>) dataMap
									.get("dataList");
							// 初始化界面
							list = showData;
							adapter = new CfbdAdapter(list);
							sjsy_listview.setAdapter(adapter);
						} else {
							DialogUtil.toast(context,
									getResources().getString(
											R.string.http_error));
						}
						// The check matters little here, since query always makes the layout
						// visible first.
						if (layout_wait.getVisibility() == View.VISIBLE) {
							layout_wait.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						layout_wait.setVisibility(View.GONE);
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}
				});
		// The callbacks run later on the main thread, so onCreate returns before any rows exist.
		executeRequest(jsonRequest);
	}

	/**
	 * **********************************************************
	 * 基础适配器
	 * ***********************************************************
	 **/
	private class CfbdAdapter extends BaseAdapter {
		private List<Map<String, Object>> listMap = null;
		private AsyncImageLoader asyncImageLoader = null;

		public CfbdAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			// Each adapter gets its own loader, so a new response also starts with a new loader.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view. Otherwise it reuses the
			// ViewHolder stored in the view's tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.sjsy_item, null);
				holder = new ViewHolder();
				holder.sj_item_image = (ImageView) convertView
						.findViewById(R.id.sj_item_image);
				holder.sj_name = (TextView) convertView
						.findViewById(R.id.sj_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Map<String, Object> map = listMap
					.get(position);
			// The leading spaces indent the first line of tongue_content.
			holder.sj_name.setText("        "+map.get("tongue_content").toString());
			String path = null;
			// When tongue_pic is the empty string, path stays null, and string concatenation then
			// writes the text null into the URL.
			if (!"".equals(map.get("tongue_pic"))) {
				path = map.get("tongue_pic").toString();
			}
			String url = "http://service.example:80/wcc/downAction!downloadpic.dhtml?path="
					+ path
					+ "&pictype="
					+ map.get("pictype").toString();
			// Tagging with the URL lets the async callback find this exact ImageView. A recycled
			// view gets a new tag, so a late image for its old URL finds no view and is dropped.
			holder.sj_item_image.setTag(url);
			System.out.println(url+"图片链接是什么》》》》");
			// The returned drawable is set at once. The callback covers images that arrive after
			// getView has returned.
			Drawable cachedImage = asyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// findViewWithTag matches by equals on the URL string. If two visible
							// rows share a URL, only the first match is updated.
							ImageView imageViewByTag = (ImageView) sjsy_listview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			holder.sj_item_image.setImageDrawable(cachedImage);

			return convertView;
		}
	}

	private class ViewHolder {
		ImageView sj_item_image;
		TextView sj_name;
	}
}
