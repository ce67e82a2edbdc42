/*
 * Loads one discount's details with Volley and fills the image, name, brief and content views. The
 * request is Constants.serverUrl followed by the "tab" extra and "&discount_id=" with the
 * "discount_id" extra, both as HdActivity sends them. Only the first entry of element 0's
 * "dataList" in the JSON array response is shown.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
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

import java.util.List;
import java.util.Map;

public class HdInfoActivity extends BaseActivity {
	private Context context = null;
	private TextView themeText = null;
	private ImageButton themeBack = null;
	/**
	 * Text from R.string.blank that is put in front of the brief and the content.
	 */
	private String blank = null;
	private LinearLayout layout_wait = null;
	private LinearLayout layout_content = null;
	private ImageView ent_image = null;
	private TextView ent_brief = null;
	private TextView ent_name = null;
	private TextView dz_content = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_info);
		context = this;
		blank = getResources().getString(R.string.blank);
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		ent_image = (ImageView) findViewById(R.id.ent_image);
		ent_brief = (TextView) findViewById(R.id.ent_brief);
		ent_name = (TextView) findViewById(R.id.ent_name);
		dz_content = (TextView) findViewById(R.id.dz_content);
		themeText.setText("打折信息");
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String discount_id = getIntent().getStringExtra("discount_id");
		String tab = getIntent().getStringExtra("tab");
		HdInfoTask(tab+"&discount_id="+discount_id);
		
	}
	private void HdInfoTask(String params){
		// The success and error callbacks both hide this wait view again.
		if (layout_wait.getVisibility() == View.GONE) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String url = Constants.serverUrl + params;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<Map<String, Object>> result = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {});
				
				// The wait view is hidden before the empty checks. An empty result therefore
				// returns with the wait view hidden and the views left unfilled.
				if (layout_wait.getVisibility() == View.VISIBLE) {
					layout_wait.setVisibility(View.GONE);
				}
				if (result.isEmpty() || ((List<?>) result.get(0).get("dataList")).isEmpty()) {
					return;
				}
				Map<String,Object> map=(Map<String, Object>) ((List<?>) result.get(0).get("dataList")).get(0);
				Object picPath = null;
				// Uses small_picpath unless it is the empty string, and then falls back to
				// small_picpaths. If the chosen path is also "", no image is requested.
				if ("".equals(map.get("small_picpath"))) {
					picPath = map.get("small_picpaths");
				}else{
					picPath = map.get("small_picpath");
				}
				if (!"".equals(picPath)) {
					String imgUrl = "http://portal.example:80/wcc/downAction!downloadpic.dhtml?path="+picPath+"&pictype="+map.get("pictype").toString();
					// The drawable returned by loadDrawable is set at once. The callback sets the
					// image again with the drawable it is handed.
					Drawable cachedImage = new AsyncImageLoader().loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ent_image.setImageDrawable(imageDrawable);
						}
					});
					ent_image.setImageDrawable(cachedImage);
				}
				// Joining blank with a Spanned yields a plain String. The HTML tags are removed and
				// no styling is kept.
				ent_brief.setText(blank+Html.fromHtml(map.get("rest_profile").toString()));
				// The name is passed to setText as the Spanned itself, without a prefix, so any
				// styling from its HTML is kept.
				ent_name.setText(Html.fromHtml(map.get("eat_entname").toString()));
				dz_content.setText(blank+Html.fromHtml(map.get("content").toString()));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// When the request fails, the waiting view and the content area are hidden along with the error toast.
				layout_wait.setVisibility(View.GONE);
				layout_content.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString( R.string.http_error));
			}
		});
		super.executeRequest(request);
	}

}
