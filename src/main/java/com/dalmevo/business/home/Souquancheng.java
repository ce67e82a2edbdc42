/*
 * Builds a multi-filter search screen and launches SearchResult with the chosen filters. Grids
 * offer area, food series, rating letter, smile face, sort order, demonstration type and hot
 * category, and a range bar sets spending. Each grid click toggles a flag in its adapter, then
 * rebuilds that grid's selection list from the adapter's boolean vector. The title-bar search
 * button turns the selections into comma-joined codes and intent extras, and starts SearchResult
 * for request 10001. The hot-category grid is filled later from a Volley response, and
 * onActivityResult clears every selection and flag vector after the search returns.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.business.popwindow.RangeSeekBar;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.db.DBUtils;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The string filter fields (smilelevel, code_area, assess, code_food, order, ent_type, the sqlx
 * flags) are appended to on each search press and are emptied only in onActivityResult for request
 * 10001.
 */
public class Souquancheng extends BaseActivity {
	// 部分标题theme
	TextView themeText = null;
	ImageButton themeBack = null;
	/**
	 * Title-bar button whose click handler assembles the filters and starts the search.
	 */
	ImageButton themeFlip = null;
	private LinearLayout mLayput;
	Sou_ReMenAdapter adapter_remen;
	Sou_QuanBuAdapter adapter_quanbu;
	Sou_PaiXuAdapter adapter_paixu;
	Sou_zfpj_Adapter adapter_zfpj;
	Sou_smile_Adapter adapter_smile;
	Sou_SqlxAdapter adapter_sqlx;
	SouAdapter ia_check;
	// 声明以下GridView的listview
	private LinearLayout sou_line2 = null;
	private GridView sou_gridview = null;
	private GridView sou_gridview1 = null;
	private GridView sou_gridview2 = null;
	private GridView sou_gridview4 = null;
	private GridView sou_gridviewz = null;
	private GridView sou_gridviews = null;
	private GridView sou_gridview_sqlx = null;

	private String str_sou1[] = { "亚龙湾", "河西区", "三亚湾", "大东海", "海棠湾", "河东区",
			"鹿回头", "更多商区" };
	private String str_sou2[] = null;
	/**
	 * Rating letters shown in the government-rating grid; selected letters are sent unchanged as
	 * the assess value.
	 */
	private String str_souz[] = { "A", "B", "C" };
	/**
	 * Drawable ids for the smile grid; the search handler maps them by id to A, B and C in this
	 * same order.
	 */
	private Integer int_smile[] = { R.drawable.face, R.drawable.weixiao,
			R.drawable.blackface2 };

	TextView tv_max, tv_min;
	List<String> lists;
	List<String> lists_sqlx;
	List<String> lists_sqlx_ls;
	List<String> list_shangqu;
	List<String> pingjia_list;
	List<String> zfpj_list;
	List<String> list_quanbu;
	List<String> meishi_list2;
	List<String> list_paixu;
	/**
	 * Filled in step with list_remen_id, so name i and id i describe the same hot category.
	 */
	List<String> list_remen;
	List<String> list_remen_id;
	List<Integer> list_smile;
	List<Integer> list_smilem;
	/**
	 * Names and ids of hot categories taken from the network response in query; index i of each
	 * list matches grid position i.
	 */
	List<String> list_fenlei;
	List<String> list_fenlei_id;
	List<String> area_list;
	private ArrayAdapter spinnerAdapter;
	private ArrayAdapter spinnerAdapter2;
	private ArrayAdapter spinnerAdapter3;
	int count = 0;

	// 评级平均指数
	String smilelevel = "";
	// 旅游目的地-----区域码
	String code_area = "";
	// 食客口味-----美食系列码
	String code_food = "";

	String ent_type = "";
	// 政府评级
	String assess = "";
	// 排序方式==
	String order = "";

	/**
	 * Set to "Y" for demonstration shop, scenic area and street respectively when that option is
	 * selected.
	 */
	String sqlx_str = "";
	String sqlx_str2 = "";
	String sqlx_str3 = "";

	// 人均消费起始值
	String ave_money_start = "";
	// 人均消费结束值
	String ave_money_end = "";

	/**
	 * Food-series codes and hot-category ids joined into the single food_seriees extra.
	 */
	String code_food_all = "";
	private static final int COLUMN_CNT = 3;

	private int disp_rows = 3;

	private EditText searchfarme = null;

	private List<Map<String, Object>> list;

	/**
	 * Rebuilt from the response's dataList entries in query before being copied into list_fenlei
	 * and list_fenlei_id.
	 */
	private Vector<String> remen_fenlei_name;
	private Vector<String> remen_fenlei_id;
	private Vector<String> mImageIds_remen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.souquancheng);
		lists = new ArrayList<String>();
		list_shangqu = new ArrayList<String>();
		list_quanbu = new ArrayList<String>();
		list_paixu = new ArrayList<String>();
		list_remen = new ArrayList<String>();
		list_remen_id = new ArrayList<String>();
		list_smile = new ArrayList<Integer>();
		list_smilem = new ArrayList<Integer>();
		pingjia_list = new ArrayList<String>();
		zfpj_list = new ArrayList<String>();
		lists_sqlx = new ArrayList<String>();
		lists_sqlx_ls = new ArrayList<String>();
		// Names read from the code tables; their order sets the grid positions, so the click
		// handlers look names up here by index.
		meishi_list2 = DBUtils.getListNameByCodeTable(this, "est_xl", "01");
		area_list = DBUtils.getListNameByCodeTable(this, "area_code", "");
		list_fenlei = new ArrayList<String>();
		list_fenlei_id = new ArrayList<String>();

		// Copies the fixed arrays into lists so later lookups by grid position use one list type.
		for (int i = 0; i < str_souz.length; i++) {
			pingjia_list.add(str_souz[i]);
		}
		for (int i = 0; i < int_smile.length; i++) {
			list_smile.add(int_smile[i]);
		}
		themeText = (TextView) findViewById(R.id.themeText);
		searchfarme = (EditText) findViewById(R.id.searchfarme);
		sou_gridview2 = (GridView) findViewById(R.id.sou_gridview2);
		sou_gridview1 = (GridView) findViewById(R.id.sou_gridview1);
		sou_gridview = (GridView) findViewById(R.id.sou_gridview);
		sou_gridviewz = (GridView) findViewById(R.id.sou_gridviewz);
		sou_gridviews = (GridView) findViewById(R.id.sou_gridviews);
		sou_gridview_sqlx = (GridView) findViewById(R.id.sou_gridview_sqlx);
		sou_gridview.setNumColumns(COLUMN_CNT);
		sou_gridview4 = (GridView) findViewById(R.id.sou_gridview4);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		themeFlip
				.setBackgroundResource(R.drawable.button_selector_souquancheng);
		mLayput = (LinearLayout) findViewById(R.id.layout);
		sou_line2 = (LinearLayout) findViewById(R.id.sou_line2);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_max = (TextView) findViewById(R.id.tv_max);

		// The request completes asynchronously, so the hot-category grid gets no adapter until
		// initRemenData runs from the response.
		query("");

		spinnerAdapter = ArrayAdapter.createFromResource(this,
				R.array.business_shangqu, android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAdapter2 = ArrayAdapter.createFromResource(this,
				R.array.business_meishi, android.R.layout.simple_spinner_item);

		spinnerAdapter3 = ArrayAdapter.createFromResource(this,
				R.array.business_paixu, android.R.layout.simple_spinner_item);
		spinnerAdapter3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Spending range 0 to 1000; until the bar is moved, ave_money_start and ave_money_end stay
		// empty strings.
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, 1000,
				this);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {

				System.out.println("min==" + minValue + "  max==" + maxValue);
				tv_min.setText(minValue + "");
				tv_max.setText(maxValue + "");
				ave_money_start = minValue + "";
				ave_money_end = maxValue + "";

			}
		});
		// Without this, the listener fires only on release and the labels lag behind the thumbs.
		seekBar.setNotifyWhileDragging(true);
		mLayput.addView(seekBar);
		// 设置标题
		themeText.setText("搜全城");
		themeBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lists.add("默认排序");
		lists.add("政府评价");
		lists.add("网友推荐");
		lists.add("明码实价");
		lists.add("距离最近");
		// ----------------示范店
		lists_sqlx.add("示范店");
		lists_sqlx.add("示范景区");
		lists_sqlx.add("示范街");
		// ----------------政府评级
		Vector<String> mImageIds_zfpj = new Vector<String>();
		for (int j = 0; j < pingjia_list.size(); j++) {
			mImageIds_zfpj.add(pingjia_list.get(j));
		}
		adapter_zfpj = new Sou_zfpj_Adapter(this, true, mImageIds_zfpj);
		sou_gridviewz.setAdapter(adapter_zfpj);
		// ----------------示范店
		Vector<String> mImageIds_sqlx = new Vector<String>();
		for (int j = 0; j < lists_sqlx.size(); j++) {
			mImageIds_sqlx.add(lists_sqlx.get(j));
		}
		adapter_sqlx = new Sou_SqlxAdapter(this, true, mImageIds_sqlx);
		sou_gridview_sqlx.setAdapter(adapter_sqlx);
		// -=--------------------推品推荐
		Vector<Integer> mImageIds_smile = new Vector<Integer>();
		for (int j = 0; j < list_smile.size(); j++) {
			mImageIds_smile.add(list_smile.get(j));
		}
		adapter_smile = new Sou_smile_Adapter(this, true, mImageIds_smile);
		sou_gridviews.setAdapter(adapter_smile);
		// =-------------------旅游目的地
		Vector<String> mImageIds = new Vector<String>();
		for (int j = 0; j < area_list.size(); j++) {
			mImageIds.add(area_list.get(j));
		}
		ia_check = new SouAdapter(this, true, mImageIds);
		sou_gridview.setAdapter(ia_check);
		// 食客口味
		Vector<String> mImageIds_fenlei = new Vector<String>();
		for (int j = 0; j < meishi_list2.size(); j++) {
			mImageIds_fenlei.add(meishi_list2.get(j));
		}
		adapter_quanbu = new Sou_QuanBuAdapter(this, true, mImageIds_fenlei);
		sou_gridview1.setAdapter(adapter_quanbu);
		// =-------------------排序方式
		Vector<String> mImageIds_paixu = new Vector<String>();
		for (int j = 0; j < lists.size(); j++) {
			mImageIds_paixu.add(lists.get(j));
		}
		adapter_paixu = new Sou_PaiXuAdapter(this, true, mImageIds_paixu);
		sou_gridview4.setAdapter(adapter_paixu);

		// Each grid listener follows the same steps: clear the selection list, toggle the tapped
		// position, then collect every flagged position. The result is ordered by grid position,
		// not by click order.
		sou_gridviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				list_smilem.clear();
				adapter_smile.changeState(position);
				for (int i = 0; i < adapter_smile.getmImage_bs().size(); i++) {
					if (adapter_smile.getmImage_bs().elementAt(i)) {
						list_smilem.add(list_smile.get(i));
					}
				}
			}
		});
		sou_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				list_shangqu.clear();
				ia_check.changeState(position);

				for (int i = 0; i < ia_check.getmImage_bs().size(); i++) {
					if (ia_check.getmImage_bs().elementAt(i)) {
						list_shangqu.add(area_list.get(i));
					}
				}
			}
		});
		sou_gridviewz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				zfpj_list.clear();
				adapter_zfpj.changeState(position);
				for (int i = 0; i < adapter_zfpj.getmImage_bs().size(); i++) {
					if (adapter_zfpj.getmImage_bs().elementAt(i)) {
						zfpj_list.add(pingjia_list.get(i));
					}
				}
			}
		});
		sou_gridview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				list_paixu.clear();
				adapter_paixu.changeState(position);
				for (int i = 0; i < adapter_paixu.getmImage_bs().size(); i++) {
					if (adapter_paixu.getmImage_bs().elementAt(i)) {
						list_paixu.add(lists.get(i));
					}
				}
			}
		});
		sou_gridview_sqlx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				lists_sqlx_ls.clear();
				adapter_sqlx.changeState(position);
				for (int i = 0; i < adapter_sqlx.getmImage_bs().size(); i++) {
					if (adapter_sqlx.getmImage_bs().elementAt(i)) {
						lists_sqlx_ls.add(lists_sqlx.get(i));
					}
				}
			}
		});
		sou_gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				list_quanbu.clear();
				adapter_quanbu.changeState(position);
				for (int i = 0; i < adapter_quanbu.getmImage_bs().size(); i++) {
					if (adapter_quanbu.getmImage_bs().elementAt(i)) {
						list_quanbu.add(meishi_list2.get(i));
					}
				}
			}
		});
		// Both lists are rebuilt together so each selected name keeps the id at the same index.
		sou_gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断当前选择状态
				list_remen.clear();
				list_remen_id.clear();
				adapter_remen.changeState(position);
				for (int i = 0; i < adapter_remen.getmImage_bs().size(); i++) {
					if (adapter_remen.getmImage_bs().elementAt(i)) {
						list_remen.add(list_fenlei.get(i));
						list_remen_id.add(list_fenlei_id.get(i));
					}
				}
			}
		});

		themeFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: if face and blackface2 are selected, the loop builds "A,C," and the
				// substring call trims it to "A,C".
				if (list_smilem.size() > 0) {
					for (int i = 0; i < list_smilem.size(); i++) {
						if (list_smilem.get(i).intValue() == R.drawable.face) {
							smilelevel = smilelevel + "A,";
						} else if (list_smilem.get(i).intValue() == R.drawable.weixiao) {
							smilelevel = smilelevel + "B,";
						} else if (list_smilem.get(i).intValue() == R.drawable.blackface2) {
							smilelevel = smilelevel + "C,";
						}
					}
					// Removes the trailing comma; each entry in list_smilem comes from list_smile,
					// so at least one letter was appended.
					smilelevel = smilelevel.substring(0, smilelevel.length() - 1);

				}

				// Area names are turned into codes from the area_code table and joined with
				// commas, like the other multi-select filters.
				if (list_shangqu.size() > 0) {
					for (int i = 0; i < list_shangqu.size(); i++) {
						code_area = code_area
								+ CodeTableManager.getCodeByName(
										Souquancheng.this, "area_code",
										list_shangqu.get(i)) + ",";
					}
					code_area = code_area.substring(0, code_area.length() - 1);
				}
				if (zfpj_list.size() > 0) {
					for (int i = 0; i < zfpj_list.size(); i++) {
						assess = assess + zfpj_list.get(i) + ",";
					}
					assess = assess.substring(0, assess.length() - 1);
				}
				if (list_quanbu.size() > 0) {
					for (int i = 0; i < list_quanbu.size(); i++) {
						code_food = code_food
								+ CodeTableManager.getCodeByName(
										Souquancheng.this, "est_xl",
										list_quanbu.get(i)) + ",";
					}
					code_food = code_food.substring(0, code_food.length() - 1);
					Log.i("-----------------", code_food + "");
				}
				// Example: selecting 政府评价 and 网友推荐 gives "assess,star_level desc". Any label
				// without a mapping (默认排序) empties order at that point, and labels after it still
				// append. Because 默认排序 is position 0, selecting it with 距离最近 yields "distance".
				if (list_paixu.size() > 0) {
					for (int i = 0; i < list_paixu.size(); i++) {
						if (list_paixu.get(i).equals("政府评价")) {
							order = order + "assess,";
						} else if (list_paixu.get(i).equals("明码实价")) {
							order = order + "mark_price desc,";
						} else if (list_paixu.get(i).equals("距离最近")) {
							order = order + "distance,";
						} else if (list_paixu.get(i).equals("网友推荐")) {
							order = order + "star_level desc,";
						} else {
							order = "";
						}
					}
					// The check keeps substring from running on an empty string when only 默认排序 was
					// selected.
					if (!order.equals("")) {
						order = order.substring(0, order.length() - 1);
					}
				}
				// Each selected label sets its own flag; flags already "Y" stay set until
				// onActivityResult resets them.
				if (lists_sqlx_ls.size() > 0) {
					for (int i = 0; i < lists_sqlx_ls.size(); i++) {
						if (lists_sqlx_ls.get(i).equals("示范店")) {
							sqlx_str = "Y";
						} else if (lists_sqlx_ls.get(i).equals("示范景区")) {
							sqlx_str2 = "Y";
						} else if (lists_sqlx_ls.get(i).equals("示范街")) {
							sqlx_str3 = "Y";
						} else {
							sqlx_str = "";
							sqlx_str2 = "";
							sqlx_str3 = "";
						}
					}

				}
				// Hot-category ids are joined with commas; the names in list_remen play no part in
				// the request.
				if (list_remen_id.size() > 0) {
					for (int i = 0; i < list_remen_id.size(); i++) {
						ent_type = ent_type + list_remen_id.get(i) + ",";
					}
					ent_type = ent_type.substring(0, ent_type.length() - 1);
					System.out.println(ent_type + "字符串是什么");
				}
				// Merges food-series codes with hot-category ids. Example: code_food "a,b" and
				// ent_type "c" give "a,b,c"; if only one is non-empty it is used alone; if both
				// are empty the result is "".
				if (code_food == null || "".equals(code_food)) {
					if (ent_type == null || "".equals(ent_type)) {
						code_food_all = "";
					} else {
						code_food_all = ent_type;
					}
				} else {
					if (ent_type == null || "".equals(ent_type)) {
						code_food_all = code_food;
					} else {
						code_food_all = code_food + "," + ent_type;
					}
				}
				Intent intent = new Intent(Souquancheng.this,
						SearchResult.class);
				// This query string is only printed; SearchResult receives the separate extras
				// below.
				String send_canshu = "&assess=" + assess + "&area_code="
						+ code_area + "&food_seriees=" + code_food
						+ "&ave_money_start=" + ave_money_start
						+ "&ave_money_end=" + ave_money_end + "&muchorder="
						+ order + "&ent_type=" + ent_type + "&smilelevel="
						+ smilelevel + "&restname="
						+ searchfarme.getText().toString();
				System.out.println(send_canshu + "字符串是什么");
				intent.putExtra("assess", assess);
				intent.putExtra("area_code", code_area);
				intent.putExtra("food_seriees", code_food_all);
				intent.putExtra("ave_money_start", ave_money_start);
				intent.putExtra("ave_money_end", ave_money_end);
				intent.putExtra("muchorder", order);
				// Hot-category ids travel inside food_seriees, so ent_type itself is sent empty.
				intent.putExtra("ent_type", "");
				intent.putExtra("smilelevel", smilelevel);
				intent.putExtra("sf_shop", sqlx_str);
				intent.putExtra("sf_scenic", sqlx_str2);
				intent.putExtra("sf_street", sqlx_str3);
				intent.putExtra("restname", searchfarme.getText().toString());

				// Request code 10001 is the one onActivityResult matches to clear all filters.
				startActivityForResult(intent, 10001);
			}
		});
	}

	/**
	 * Fetches hot categories from a fixed URL and, on the first successful response, fills
	 * list_fenlei and list_fenlei_id and builds the hot-category grid.
	 */
	private void query(String index) {
		String urlStr = "http://foodsafety.example:80/wcc/wccAction!query.dhtml?index=011";
		executeRequest(new StringRequest(urlStr,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String strResponse) {
						// The body is parsed as a JSON array of objects; only the first object's
						// dataList is read.
						List<Map<String, Object>> result = JSON.parseObject(
								strResponse,
								new TypeReference<List<Map<String, Object>>>() {
								});
						if (result != null) {
							List<Map<String, Object>> dataMap = (List<Map<String, Object>>) result
									.get(0).get("dataList");
							remen_fenlei_name = new Vector<String>();
							remen_fenlei_id = new Vector<String>();
							// Once list is set it is never cleared, so only the first successful
							// response fills the category lists, and later ones leave them as they
							// are.
							if (list == null) {
								list = dataMap;
								// Each dataList entry contributes its name and its food_seriees
								// value, read as strings.
								for (Map<String, Object> imap : list) {
									remen_fenlei_name.add((String) imap
											.get("name"));
									remen_fenlei_id
											.add((String) imap
													.get("food_seriees"));
								}
								if (remen_fenlei_name != null) {
									Log.i("------------",
											"" + remen_fenlei_name + "");
									for (int i = 0; i < remen_fenlei_name
											.size(); i++) {
										list_fenlei.add(remen_fenlei_name
												.get(i));
									}
								}
								if (remen_fenlei_id != null) {
									for (int i = 0; i < remen_fenlei_id.size(); i++) {
										list_fenlei_id.add(remen_fenlei_id
												.get(i));
									}
								}
								mImageIds_remen = new Vector<String>();
								for (int j = 0; j < list_fenlei.size(); j++) {
									mImageIds_remen.add(list_fenlei.get(j));
								}
								// 初始化热门分类数据
								initRemenData();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a failed request a toast is shown, and the hot-category grid stays
						// without an adapter.
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}
				}));
	}

	/**
	 * Attaches the hot-category adapter once names exist; with no names, no adapter is created.
	 */
	private void initRemenData() {
		if (mImageIds_remen.size() == 0 || mImageIds_remen == null)
			return;
		adapter_remen = new Sou_ReMenAdapter(this, true, mImageIds_remen);
		sou_gridview2.setAdapter(adapter_remen);
	}

	/**
	 * getCount and getItem come from items, while getView inflates a new souquancheng_item2 row on
	 * each call and binds no item text to it.
	 */
	class MyAdapter extends BaseAdapter {
		private List<String> items = null; // 项目内容
		private Context context = null;

		public MyAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int i) {
			return items.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View view, ViewGroup viewgroup) {
			return Souquancheng.this.getLayoutInflater().inflate(
					R.layout.souquancheng_item2, null);
		}

	}

	// 重新 onActivityResult 方法，
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so the reset runs however SearchResult finishes.
		switch (requestCode) {
		case 10001:
			System.out.println("执行返回于君。。。。。。。。。。。。。");
			list_smilem.clear();
			list_shangqu.clear();
			zfpj_list.clear();
			list_quanbu.clear();
			list_paixu.clear();
			list_remen.clear();
			list_remen_id.clear();
			lists_sqlx_ls.clear();
			assess = "";
			code_area = "";
			code_food = "";
			order = "";
			ent_type = "";
			smilelevel = "";
			code_food_all = "";
			sqlx_str = "";
			sqlx_str2 = "";
			sqlx_str3 = "";

			// Each new flag vector is sized to its source list with every entry false, keeping
			// grid position i aligned with source index i for the next selection rebuild.
			Vector<Boolean> mImage_bs = new Vector<Boolean>();
			for (int i = 0; i < pingjia_list.size(); i++) {
				mImage_bs.add(false);
			}
			adapter_zfpj.setmImage_bs(mImage_bs);
			adapter_zfpj.notifyDataSetChanged();

			Vector<Boolean> mImage_bs2 = new Vector<Boolean>();
			for (int i = 0; i < list_smile.size(); i++) {
				mImage_bs2.add(false);
			}
			adapter_smile.setmImage_bs(mImage_bs2);
			adapter_smile.notifyDataSetChanged();

			Vector<Boolean> mImage_bs3 = new Vector<Boolean>();
			for (int i = 0; i < area_list.size(); i++) {
				mImage_bs3.add(false);
			}
			ia_check.setmImage_bs(mImage_bs3);
			ia_check.notifyDataSetChanged();

			Vector<Boolean> mImage_bs4 = new Vector<Boolean>();
			for (int i = 0; i < meishi_list2.size(); i++) {
				mImage_bs4.add(false);
			}
			adapter_quanbu.setmImage_bs(mImage_bs4);
			adapter_quanbu.notifyDataSetChanged();

			Vector<Boolean> mImage_bs5 = new Vector<Boolean>();
			for (int i = 0; i < lists.size(); i++) {
				mImage_bs5.add(false);
			}
			adapter_paixu.setmImage_bs(mImage_bs5);
			adapter_paixu.notifyDataSetChanged();

			Vector<Boolean> mImage_bs7 = new Vector<Boolean>();
			for (int i = 0; i < lists_sqlx.size(); i++) {
				mImage_bs7.add(false);
			}
			adapter_sqlx.setmImage_bs(mImage_bs7);
			adapter_sqlx.notifyDataSetChanged();

			// 热门分类数据加载失败时没有适配器
			if (adapter_remen != null) {
				Vector<Boolean> mImage_bs6 = new Vector<Boolean>();
				for (int i = 0; i < list_fenlei.size(); i++) {
					mImage_bs6.add(false);
				}
				adapter_remen.setmImage_bs(mImage_bs6);
				adapter_remen.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
}
