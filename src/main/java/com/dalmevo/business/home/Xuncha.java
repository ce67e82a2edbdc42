/*
 * Shows an establishment's license and inspection details, with optional paged lists of records.
 * onCreate reads the launch extras and picks a rating image from the smile and assess pair. It
 * then sends a license request whose first record fills the license text views, and a second
 * request whose first record is only logged. The loaders for the complaint, inspection and penalty
 * lists share pagenum, pagecount, the est_id parameter map and the adapters. Each loader's first
 * page builds the list and adapter and reads the pager counts, and later pages append to that
 * list. Every loader and the Handler end by scrolling the ScrollView back to the top.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.dalmevo.util.HttpDataParse;
import com.dalmevo.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡查结果
 * 
 */
public class Xuncha extends BaseActivity {

	/**
	 * Set to this activity in initControl; the error listeners and the AsyncTasks use it to show
	 * toasts.
	 */
	private Context context;
	/**
	 * Read from the "flag" extra; decides whether tv_show is visible.
	 */
	boolean flag;

	private TextView themeText = null;

	private ImageButton themeBack = null;

	private LinearLayout layout_wait = null;
	/**
	 * Stays 0 until a paged loader parses its first pager record, so the loaders show the wait
	 * layout only while no page has been read.
	 */
	private int pagenum = 0;
	/**
	 * Total page count parsed from the same pager record as pagenum.
	 */
	private int pagecount = 0;
	private XunchaAdapter adapter = null;
	/**
	 * While true, each AsyncTask background run clears its list field, so the response is treated
	 * as a first page and replaces the list.
	 */
	private boolean firstLoad = true;
	/**
	 * Null means no inspection page has been loaded; the first page's dataList becomes this list
	 * and is shared with the adapter, so later appends reach the adapter directly.
	 */
	private List<Map<String, Object>> list_xuncha;
	String s_id = "";
	String s_name;
	private TextView tv_show = null;
	private TextView tv_sid = null;
	private ImageView iv_xuncha = null;
	String str_smile,str_assess;
	private ChufaAdapter cfadapter;
	private List<Map<String, Object>> list_chufa;
	private List<Map<String, Object>> list_tousu;
	String str_xuncha = "392";
	private TextView tv_xuke_comname = null;
	private TextView tv_xuke_name = null;
	private TextView tv_xuke_address = null;
	private TextView tv_xuke_leibie = null;
	private TextView tv_xuke_beizhu = null;
	private TextView tv_xuke_jiguan = null;
	private TextView tv_xuke_date = null;
	private TextView tv_xuke_dateto = null;
	/**
	 * Request parameters holding est_id = s_id. It is built in onCreate, so the paged loaders that
	 * send it must not run before that point.
	 */
	Map<String, String> map;
	private ScrollView xuncha_scroll = null;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread. Message codes 1 to 4 all
	 * scroll xuncha_scroll to the top, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				xuncha_scroll.scrollTo(0, 0);
				break;
			case 2:
				xuncha_scroll.scrollTo(0, 0);
				break;

			case 3:
				xuncha_scroll.scrollTo(0, 0);
				break;

			case 4:
				xuncha_scroll.scrollTo(0, 0);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuncha);
		initControl();
		// Posts message 1 from a background thread, so the scroll to the top runs from the main
		// queue after onCreate returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
		// The launch intent must carry extras. smile and assess must be non-null, because equals
		// is called on them below.
		s_id = Xuncha.this.getIntent().getExtras().getString("id");
		s_name = Xuncha.this.getIntent().getExtras().getString("name");
		flag=Xuncha.this.getIntent().getExtras().getBoolean("flag");
		str_smile=Xuncha.this.getIntent().getExtras().getString("smile");
		str_assess=Xuncha.this.getIntent().getExtras().getString("assess");
		
		// The smile letter and the assess rating together pick one of nine images. For example,
		// "B" with "良好" selects blianghao. A pair that matches none of them leaves the image set
		// by the layout.
		if(str_smile.equals("A")&&str_assess.equals("优秀")){
			iv_xuncha.setImageResource(R.drawable.ayouxiu);
		}else if(str_smile.equals("A")&&str_assess.equals("良好")){
			iv_xuncha.setImageResource(R.drawable.byouxiu);
		}else if(str_smile.equals("A")&&str_assess.equals("一般")){
			iv_xuncha.setImageResource(R.drawable.cyouxiu);
		}else if(str_smile.equals("B")&&str_assess.equals("优秀")){
			iv_xuncha.setImageResource(R.drawable.alianghao);
		}else if(str_smile.equals("B")&&str_assess.equals("良好")){
			iv_xuncha.setImageResource(R.drawable.blianghao);
		}else if(str_smile.equals("B")&&str_assess.equals("一般")){
			iv_xuncha.setImageResource(R.drawable.clianghao);
		}else if(str_smile.equals("C")&&str_assess.equals("优秀")){
			iv_xuncha.setImageResource(R.drawable.acha);
		}else if(str_smile.equals("C")&&str_assess.equals("良好")){
			iv_xuncha.setImageResource(R.drawable.bcha);
		}else if(str_smile.equals("C")&&str_assess.equals("一般")){
			iv_xuncha.setImageResource(R.drawable.ccha);
		}
		
		if(flag){
			tv_show.setVisibility(View.VISIBLE);
		}else {
			tv_show.setVisibility(View.GONE);
		}
		// Opens Food_detail_more with the same id and the marker "xc" under "index".
		tv_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Xuncha.this, Food_detail_more.class);
				intent.putExtra("id", Xuncha.this.getIntent().getExtras().getString("id"));
				intent.putExtra("index", "xc");
				System.out.println(Xuncha.this.getIntent().getExtras().getString("id")+"特色菜id是多少");
				 startActivity(intent);
				
			}
		});
		map = new HashMap<String, String>();
		map.put("est_id", s_id);
		
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Xuncha.this.finish();
			}
		});

		themeText.setText(s_name);
		// The license request uses the service index "02", and the second request uses "392".
		XukeAsyncTask("02");
		XcjgAsyncTask("392");

	}

	/**
	 * Fetches the license record for s_id by appending index to Constants.serverUrl and sending
	 * reg_bus_ent_id and lic_type "1" as parameters through the BaseActivity executeRequest.
	 */
	private void XukeAsyncTask(String index) {

		Map<String, String> map_xuke = new HashMap<String, String>();
		map_xuke.put("reg_bus_ent_id", s_id);
		map_xuke.put("lic_type", "1");
		// pagenum is still 0 unless a paged loader has already run, so on first open the wait
		// layout is shown until the response arrives.
		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String urlStr = Constants.serverUrl + index;
		Log.i("-----------------许可信息", urlStr);
		executeRequest(new StringRequest(urlStr, map_xuke,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						// The response must be a JSON array whose first element holds "dataList".
						// Only the first record of that list is displayed.
						List<Map<String, Object>> result = JSON.parseObject(
								response,
								new TypeReference<List<Map<String, Object>>>() {
								});
							xuncha_scroll.scrollTo(0, 0);
						if (result != null) {
							List<Map<String, Object>> showData = (List<Map<String, Object>>) result
									.get(0).get("dataList");
							// A null or empty dataList returns here, before the wait layout is
							// hidden at the end of the listener.
							if (showData == null || showData.size() == 0) {
								return;
							} else {
								System.out.println(showData.size()
										+ "showData的长度是多少呢*****");
								// Every listed key must be present and non-null in the record,
								// because toString is called on each value.
								String str_entname=showData.get(0).get("eat_entname").toString();
								String str_boss=showData.get(0).get("corp_rpt").toString();
								String str_address=showData.get(0).get("address").toString();
								String str_type=showData.get(0).get("apply_lictype").toString();
								String str_note=showData.get(0).get("apply_licnote").toString();
								String str_issauth=showData.get(0).get("issauth").toString();
								String str_date=showData.get(0).get("isscarddate").toString();
								String str_valfrom=showData.get(0).get("valfrom").toString();
								String str_valto=	showData.get(0).get("valto").toString();
								String str_lic_no=showData.get(0).get("lic_no").toString();
								tv_sid.setText(str_lic_no);
								tv_xuke_comname.setText(str_entname);
								tv_xuke_name.setText(str_boss);
								tv_xuke_address.setText(str_address);
								tv_xuke_leibie.setText(str_type);
								tv_xuke_beizhu.setText(str_note);
								tv_xuke_jiguan.setText(str_issauth);
								tv_xuke_date.setText(str_date);
								// The validity period is shown as "valfrom至valto", for example
								// "X至Y".
								tv_xuke_dateto.setText(str_valfrom+"至"+str_valto);
							}

						}

						if (layout_wait.getVisibility() == View.VISIBLE)
							layout_wait.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure only shows the http_error toast; none of the views are
						// changed.
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}

				}));

	}
	
	
	/**
	 * Sends a request whose parameters are built into the query string (index and est_id = s_id)
	 * instead of being passed as a map. From the first record of dataList it reads publicdate and
	 * result and writes them only to the log.
	 */
	private void XcjgAsyncTask(String index) {
		String urlStr = "http://203.0.113.10/wcc/wccAction!query.dhtml?mobileimei=000000000000000" + "&index=" + index + "&est_id=" + s_id;
		Log.i("-----------------许可信息", urlStr);
		executeRequest(new StringRequest(urlStr, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						List<Map<String, Object>> result = JSON.parseObject(
								response,
								new TypeReference<List<Map<String, Object>>>() {
								});
							xuncha_scroll.scrollTo(0, 0);
						if (result != null) {
							List<Map<String, Object>> showData = (List<Map<String, Object>>) result
									.get(0).get("dataList");
							if (showData == null || showData.size() == 0) { 
								return;
							} else {
								
								String str_publicdate=showData.get(0).get("publicdate").toString();
								String str_result=showData.get(0).get("result").toString();
								
								Log.e("aaaaaaaaaaaaaaaaa", str_publicdate+"ssss"+str_result);
							}

						}

						if (layout_wait.getVisibility() == View.VISIBLE)
							layout_wait.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}

				}));

	}
	/**
	 * Loads the paged complaint records with the shared est_id map. The first page creates an
	 * XunchaAdapter over list_tousu and attaches it to listView, and later pages are appended to
	 * list_tousu.
	 */
	private void TousuAsyncTask(String index, final ListView listView) {


		if (pagenum == 0) {
			layout_wait.setVisibility(View.VISIBLE);
		}
		String urlStr = Constants.serverUrl + index;
		Log.i("------------------投诉", urlStr);
		executeRequest(new StringRequest(urlStr, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Message 4 scrolls back to the top before the response is parsed.
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
						List<Map<String, Object>> result = JSON.parseObject(
								response,
								new TypeReference<List<Map<String, Object>>>() {
								});
						LogUtils.i("ar0:::", response + "");
						if (result != null) {
							List<Map<String, Object>> showData = (List<Map<String, Object>>) result
									.get(0).get("dataList");
							if (showData == null) {
								return;
							}
							// On the first page, result must have a second element carrying
							// pagenum and pagecount as numeric strings. For example, "1" and "3"
							// set pagenum 1 and pagecount 3, which stops later loads from showing
							// the wait layout.
							if (list_tousu == null) {
								Map<String, Object> pagerMap = result.get(1);
								pagenum = Integer.parseInt(pagerMap
										.get("pagenum").toString());
								pagecount = Integer.parseInt(pagerMap
										.get("pagecount").toString());

								// The response list itself becomes list_tousu, so the adapter and
								// this field refer to the same list.
								list_tousu = showData;
								adapter = new XunchaAdapter(list_tousu);
								listView.setAdapter(adapter);
							} else {
								int len = showData.size();
								for (int i = 0; i < len; i++) {
									list_tousu.add(showData.get(i));
								}

							}

						}

						if (layout_wait.getVisibility() == View.VISIBLE)
							layout_wait.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtil.toast(context,
								getResources().getString(R.string.http_error));
					}

				}));
	}
	
	/**
	 * Must run after setContentView and before onCreate touches any view, since every view field
	 * is looked up here.
	 */
	private void initControl() {
		context = this;
		xuncha_scroll = (ScrollView) findViewById(R.id.xuncha_scroll);
		tv_show = (TextView) this.findViewById(R.id.tv_show);
		tv_sid = (TextView) this.findViewById(R.id.tv_sid);
		iv_xuncha = (ImageView) this.findViewById(R.id.iv_xuncha);
		themeText = (TextView) this.findViewById(R.id.themeText);
		themeBack = (ImageButton) this.findViewById(R.id.themeBack);
		layout_wait = (LinearLayout) this.findViewById(R.id.meishi_layout_wait);
		tv_xuke_comname = (TextView) this.findViewById(R.id.tv_xuke_comname);
		tv_xuke_name = (TextView) this.findViewById(R.id.tv_xuke_name);
		tv_xuke_address = (TextView) this.findViewById(R.id.tv_xuke_address);
		tv_xuke_leibie = (TextView) this.findViewById(R.id.tv_xuke_leibie);
		tv_xuke_beizhu = (TextView) this.findViewById(R.id.tv_xuke_beizhu);
		tv_xuke_jiguan = (TextView) this.findViewById(R.id.tv_xuke_jiguan);
		tv_xuke_date = (TextView) this.findViewById(R.id.tv_xuke_date);
		tv_xuke_dateto = (TextView) this.findViewById(R.id.tv_xuke_dateto);
	}

	/**
	 * Loads one page of inspection records through HttpDataParse.parseJsonForPost off the main
	 * thread and binds them to the given ListView.
	 */
	private class XunchaAsyncTask extends
			AsyncTask<String, String, List<Map<String, Object>>> {
		/**
		 * ListView that receives the adapter when the first page arrives.
		 */
		private ListView listview;
		List<Map<String, Object>> aList = null;

		public XunchaAsyncTask(ListView listview) {
			super();
			this.listview = listview;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pagenum == 0) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// Posts to params[0] with the shared est_id map. Any exception is printed and
				// aList stays null, which makes onPostExecute show the error toast.
				aList = HttpDataParse.parseJsonForPost(params[0], map);
				// Clearing list_xuncha here, on the background thread, makes onPostExecute take
				// its first-page branch.
				if (firstLoad) {
					list_xuncha = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			Message msg = new Message();
			// Code 2 scrolls the page back to the top once the task finishes.
			msg.what = 2;
			handler.sendMessage(msg);
			if (result != null) {
				List<Map<String, Object>> showData = (List<Map<String, Object>>) result
						.get(0).get("dataList");
				if (showData == null) {
					return;
				}
				// For later pages, each record is appended to the existing list, and the adapter
				// is notified so the ListView redraws.
				if (list_xuncha != null) {
					int len = showData.size();
					for (int i = 0; i < len; i++) {
						list_xuncha.add(showData.get(i));
					}

					adapter.notifyDataSetChanged();
				} else {
					// First-page path: the pager record at index 1 supplies pagenum and pagecount,
					// and a new adapter wraps the returned list.
					Map<String, Object> pagerMap = result.get(1);
					pagenum = Integer
							.parseInt(pagerMap.get("pagenum").toString());
					pagecount = Integer.parseInt(pagerMap.get("pagecount")
							.toString());

					list_xuncha = showData;
					adapter = new XunchaAdapter(list_xuncha);
					listview.setAdapter(adapter);

				}

			} else {
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
			}

			if (layout_wait.getVisibility() == View.VISIBLE)
				layout_wait.setVisibility(View.GONE);
		}
	}

	/*
	 * 检查Adapter
	 */
	private class XunchaAdapter extends BaseAdapter {
		/**
		 * The same list object held by the caller's field, so appends made there are seen by
		 * getCount and getView.
		 */
		private List<Map<String, Object>> listMap;
		private AsyncImageLoader asyncImageLoader;

		public XunchaAdapter(List<Map<String, Object>> listMap) {
			super();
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

		@Override
		public View getView(int index, View viewCache, ViewGroup parent) {
			ViewHolder holder = null;
			if (viewCache == null) {
				viewCache = getLayoutInflater().inflate(R.layout.jiancha_item,
						null);
				holder = new ViewHolder();
				holder.jiancha_item_tv = (TextView) viewCache
						.findViewById(R.id.jiancha_item_tv);

				holder.jiancha_item_date = (TextView) viewCache
						.findViewById(R.id.jiancha_item_date);

				viewCache.setTag(holder);
			} else {
				holder = (ViewHolder) viewCache.getTag();
			}
			Map<String, Object> map = listMap.get(index);
			holder.jiancha_item_tv.setText(map.get("publicnote").toString());
			holder.jiancha_item_date.setText(map.get("publicdate").toString());
			return viewCache;
		}

	}

	/**
	 * Caches the two text views of a jiancha_item row so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView jiancha_item_tv, jiancha_item_date;
	}

	/*
	 * 处罚Adapter
	 */
	private class ViewHolder2 {
		TextView tv_lianliyou, tv_moshou, tv_xiaohui, tv_moshou_wuzhi,
				tv_lian_date, tv_jiean_date, tv_jine,heji;
	}

	/**
	 * Binds penalty records to chufa rows; like XunchaAdapter, it keeps a reference to the
	 * caller's list.
	 */
	private class ChufaAdapter extends BaseAdapter {
		private List<Map<String, Object>> listMap;

		public ChufaAdapter(List<Map<String, Object>> listMap) {
			super();
			this.listMap = listMap;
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
		public View getView(int index, View viewCache, ViewGroup parent) {
			ViewHolder2 holder = null;
			if (viewCache == null) {
				viewCache = getLayoutInflater().inflate(R.layout.chufa, null);
				holder = new ViewHolder2();
				holder.tv_lianliyou = (TextView) viewCache
						.findViewById(R.id.tv_lianliyou);
				holder.tv_moshou = (TextView) viewCache
						.findViewById(R.id.tv_moshou);
				holder.tv_xiaohui = (TextView) viewCache
						.findViewById(R.id.tv_xiaohui);

				holder.tv_moshou_wuzhi = (TextView) viewCache
						.findViewById(R.id.tv_moshou_wuzhi);
				holder.tv_lian_date = (TextView) viewCache
						.findViewById(R.id.tv_lian_date);
				holder.tv_jiean_date = (TextView) viewCache
						.findViewById(R.id.tv_jiean_date);

				holder.tv_jine = (TextView) viewCache
						.findViewById(R.id.tv_jine);
				holder.heji=(TextView) viewCache
						.findViewById(R.id.heji);

				viewCache.setTag(holder);
			} else {
				holder = (ViewHolder2) viewCache.getTag();
			}
			Map<String, Object> map = listMap.get(index);
			holder.tv_lianliyou.setText(map.get("reason").toString());
			holder.tv_moshou.setText(map.get("xhjlqk").toString());
			holder.tv_xiaohui.setText(map.get("xhjlqk").toString());
			holder.tv_moshou_wuzhi.setText(map.get("mswzqk").toString());
			holder.tv_lian_date.setText(map.get("publicdate").toString());
			holder.tv_jiean_date.setText(map.get("end_cas_date").toString());
			holder.tv_jine.setText(map.get("cfje").toString());
			holder.heji.setText(map.get("sum").toString());
			return viewCache;
		}

	}

	/*
	 * 处罚异步查询
	 */
	private class ChufaAsyncTask extends
			AsyncTask<String, String, List<Map<String, Object>>> {
		/**
		 * ListView that receives cfadapter when the first penalty page arrives.
		 */
		private ListView listview;
		List<Map<String, Object>> aList = null;

		public ChufaAsyncTask(ListView listview) {
			super();
			this.listview = listview;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pagenum == 0) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// Same request as the inspection task, with the shared est_id map; on failure it
				// returns null.
				aList = HttpDataParse.parseJsonForPost(params[0], map);
				// While firstLoad holds, list_chufa is cleared so the response replaces it as a
				// first page.
				if (firstLoad) {
					list_chufa = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			Message msg = new Message();
			// Code 3 scrolls the page back to the top.
			msg.what = 3;
			handler.sendMessage(msg);
			if (result != null) {
				List<Map<String, Object>> showData = (List<Map<String, Object>>) result
						.get(0).get("dataList");
				if (showData == null) {
					return;
				}
				// First page: reads the pager record at index 1, then wraps the returned list in a
				// new ChufaAdapter on the given ListView.
				if (list_chufa == null) {
					Map<String, Object> pagerMap = result.get(1);
					pagenum = Integer
							.parseInt(pagerMap.get("pagenum").toString());
					pagecount = Integer.parseInt(pagerMap.get("pagecount")
							.toString());

					list_chufa = showData;
					cfadapter = new ChufaAdapter(list_chufa);
					listview.setAdapter(cfadapter);
				} else {
					// Later pages append every record to list_chufa, then notify cfadapter so the
					// rows refresh.
					int len = showData.size();
					for (int i = 0; i < len; i++) {
						list_chufa.add(showData.get(i));
					}
					cfadapter.notifyDataSetChanged();

				}

			} else {
				DialogUtil.toast(context,
						getResources().getString(R.string.http_error));
			}

			// The wait layout is hidden here, after both the success path and the error toast; an
			// empty dataList returns earlier and skips this step.
			if (layout_wait.getVisibility() == View.VISIBLE)
				layout_wait.setVisibility(View.GONE);
		}
	}

}
