/*
 * Shows one restaurant's details and routes taps to related pages. onCreate connects every id in
 * CLICKABLE to onClick, reads the restaurant id and any string coordinates from the extras, and
 * requests the record. show stores that record in res and fills the views. Until res is set, every
 * tap except back is ignored, because each target page needs fields from the record. open builds
 * intents that always carry the id, plus string extras given as name/value pairs.
 */
package com.dalmevo.business.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.business.around.AddressMap;
import com.dalmevo.business.tousu.Tousu;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;

import java.util.List;
import java.util.Map;

/**
 * 餐厅详情：名称、地址、电话、营业时间、人均、评分、笑脸等级，并进入图片、地图、活动、许可与巡查、
 * 特色菜、网友推荐、点评、写点评和投诉各页。
 */
public class Res_detail extends BaseActivity implements View.OnClickListener {

	/**
	 * Every view listed here is handled by onClick. The last one, res_detail_tousu, reaches the
	 * switch's default branch, which opens the complaint page.
	 */
	private static final int[] CLICKABLE = { R.id.themeBack, R.id.line_piccount, R.id.line_dingwei, R.id.line_dianhua,
			R.id.line_youhui, R.id.rel_xuke, R.id.rel_spe, R.id.rel_spe_tui, R.id.rel_pinglun, R.id.tv_dianping,
			R.id.res_detail_tousu };

	/**
	 * latitude and longitude stay null unless the caller passed strings; in that case show fills
	 * them from the record.
	 */
	private String id, latitude, longitude;
	/** 餐厅信息，回复到达前为 null */
	private Map<String, Object> res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_detail);
		((TextView) findViewById(R.id.themeText)).setText("餐厅详情");
		for (int v : CLICKABLE) {
			findViewById(v).setOnClickListener(this);
		}
		Bundle b = getIntent().getExtras();
		id = b.getString("id");
		// 列表页传 String 经纬度（该行餐厅的）；红包页传的 double 是手机的位置，不用；没有时地图用餐厅自己的
		if (b.get("latitude") instanceof String) {
			latitude = String.valueOf(b.get("latitude"));
			longitude = String.valueOf(b.get("longitude"));
		}
		// The reply is a list whose first element holds dataList, and the first row of dataList is
		// this restaurant. An empty outer list shows the no-data view instead.
		executeRequest(new StringRequest(Constants.serverUrl + "35&eat_id=" + id, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				findViewById(R.id.res_layout_wait).setVisibility(View.GONE);
				List<Map<String, Object>> result = JSON.parseObject(s, new TypeReference<List<Map<String, Object>>>() {
				});
				if (result.isEmpty()) {
					findViewById(R.id.res_data_zwsj).setVisibility(View.VISIBLE);
				} else {
					show(((List<Map<String, Object>>) result.get(0).get("dataList")).get(0));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				findViewById(R.id.res_layout_wait).setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(R.string.http_error));
			}
		}));
	}

	private void show(Map<String, Object> r) {
		res = r;
		if (latitude == null) {
			latitude = r.get("latitude").toString();
			longitude = r.get("longitude").toString();
		}
		text(R.id.tv_eat_entname, r.get("eat_entname"));
		text(R.id.tv_assess, r.get("assess_name"));
		text(R.id.tv_zongping, "综合：" + r.get("star_level"));
		text(R.id.tv_taste, "口味：" + score(r.get("taste")));
		text(R.id.tv_environment, "环境：" + score(r.get("environment")));
		text(R.id.tv_service, "服务：" + score(r.get("service")));
		text(R.id.avg_price, "人均：¥" + r.get("ave_money"));
		text(R.id.yingye_time, "营业：" + r.get("open_time"));
		text(R.id.res_tv_piccount, r.get("piccount") + "张");
		text(R.id.tv_address3, r.get("address"));
		text(R.id.tv_phone, r.get("phone"));
		// Smile level A shows face, B shows weixiao, and any other value shows blackface2.
		String smile = r.get("smile_leval").toString();
		((ImageView) findViewById(R.id.iv_smile_level)).setImageResource(
				"A".equals(smile) ? R.drawable.face : "B".equals(smile) ? R.drawable.weixiao : R.drawable.blackface2);
	}

	/**
	 * String.valueOf turns a missing field into the text null instead of failing.
	 */
	private void text(int view, Object value) {
		((TextView) findViewById(view)).setText(String.valueOf(value));
	}

	private static String score(Object value) {
		// An empty string from the server is shown as 暂无; any other value is shown as it is, so
		// 4.5 stays 4.5.
		return "".equals(value) ? "暂无" : value.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.themeBack) {
			finish();
			return;
		}
		// Taps that arrive before the record, or after a failed request, do nothing.
		if (res == null) {
			return;
		}
		String name = res.get("eat_entname").toString();
		Intent intent;
		switch (v.getId()) {
		case R.id.line_piccount:
			intent = open(ShowPics.class, "activity", "0");
			break;
		case R.id.line_dingwei:
			intent = open(AddressMap.class, "latitude", latitude, "longitude", longitude, "address",
					res.get("address").toString());
			break;
		case R.id.line_dianhua:
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + res.get("phone")));
			break;
		case R.id.line_youhui:
			intent = open(HdActivity.class);
			break;
		case R.id.rel_xuke:
			// Besides the id, the inspection page receives the name, smile level and assessment as
			// strings.
			intent = open(Xuncha.class, "name", name, "smile", res.get("smile_leval").toString(), "assess",
					res.get("assess_name").toString());
			// 有菜品时巡查页可进明码实价的菜单
			intent.putExtra("flag", !"0".equals(res.get("dishcount").toString()));
			break;
		case R.id.rel_spe:
			intent = open(Food_detail_more.class, "index", "ctts");
			break;
		case R.id.rel_spe_tui:
			intent = open(Food_detail_more.class, "index", "wytj");
			break;
		case R.id.rel_pinglun:
			intent = open(Pinglun_more.class);
			break;
		case R.id.tv_dianping:
			intent = open(Dianping.class, "eat_entname", name);
			break;
		default:
			// Only res_detail_tousu reaches this branch. The complaint page takes the id under
			// eat_id rather than id, so open is not used here.
			intent = new Intent(this, Tousu.class).putExtra("eat_id", id).putExtra("eat_entname", name);
		}
		startActivity(intent);
	}

	/** 带餐厅 id 和成对的 String 附加值打开一页 */
	private Intent open(Class<?> page, String... extras) {
		// Extras must come in name/value pairs; for example, open(page, "index", "ctts") adds
		// index=ctts. An odd count reads past the end of the array and throws.
		Intent intent = new Intent(this, page).putExtra("id", id);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}
}
