/*
 * Shows a paged list of entries fetched by query string through HttpDataParse, each row with name,
 * price, area, rating, face icon, distance and an optional tappable video thumbnail. Each location
 * fix sends a first query, and the area and order pickers (the ExpandTabView tabs and the older
 * list panels) send fresh page-one queries with firstLoad set to true. SpmdAsyncTask runs each
 * query; its onPostExecute either rebuilds the adapter and reads the paging counters or appends a
 * page to the shared list. onLoadMore reuses firstQuery with the next page number. The shared
 * state is firstLoad, pagenum, pagecount, list, firstQuery, index and the stored coordinates.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevo.business.R;
import com.dalmevo.business.popwindow.ExpandTabView;
import com.dalmevo.business.popwindow.ViewLeft;
import com.dalmevo.business.popwindow.ViewRight;
import com.dalmevo.business.video.VideoActivity;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.db.DBUtils;
import com.dalmevo.util.AsyncImageLoader;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpDataParse;
import com.dalmevo.widget.listview.MListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Spmd extends Activity implements MListView.OnLoadMoreListener {
	TextView themeText = null;
	ImageButton themeBack = null;
	FrameLayout spmd_frame = null;
	LinearLayout spmd_line3 = null;
	ListView spmd_lv1;
	ListView spmd_lv2;
	ListView spmd_paixu;
	SpmdAdapter adapter;
	int count = 0;
	private LinearLayout layout_wait = null;
	/**
	 * Rows shown by SpmdAdapter. It is null until the first successful result and is set to null
	 * again on each new query's result, which makes onPostExecute take the rebuild branch.
	 */
	private List<Map<String, Object>> list;
	MListView listview;
	/**
	 * Page last loaded. It stays 0 until a first result parses, and onLoadMore refuses to page
	 * while it is 0.
	 */
	private int pagenum = 0;
	/**
	 * Total pages reported by the server with the first page of a query.
	 */
	private int pagecount = 0;
	/**
	 * Single entry of the first area panel.
	 */
	String[] str_shangqu = { "全部商区" };

	TextView spmd_choose, tv_paixu;
	/**
	 * Click counters for the two header toggles; odd means the panel is open. Each click resets
	 * the other counter, so the other toggle opens on its next click.
	 */
	int count1 = 0;
	int count2 = 0;
	LinearLayout spmd_frame_line;
	List<String> area_list;
	/**
	 * True while the next result belongs to a new query (replace rows); false while paging (append
	 * rows).
	 */
	private boolean firstLoad = true;
	List<Map<String, String>> list_jingwei;

	private ExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewRight viewRight;
	/**
	 * Tab content views in tab order. Their index here is the tab position used by setTitle and
	 * getPositon.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private LocationData locData = null;
	public MyLocationListener myListener = new MyLocationListener();
	private LocationClient mLocClient = null;
	/**
	 * Last fix coordinates; 0 means no usable fix yet, and every query builder checks both for
	 * nonzero.
	 */
	double mLon1 = 0;
	double mLat1 = 0;
	String code_area;
	/**
	 * Query prefix last chosen; the location and tab paths pick between two values depending on
	 * whether coordinates are sent.
	 */
	String index;
	// 当前查询第一页的参数，后面各页沿用
	String firstQuery;

	/**
	 * Receives fixes from the location client. Each non-null fix stores the coordinates and sends
	 * a new list query, so the list first loads only after a fix arrives.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				// The coordinates are kept in the mLon1/mLat1 fields so that later area and order
				// queries can send them too.
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				mLon1 = locData.longitude;
				mLat1 = locData.latitude;
				System.out.println(mLon1 + "mLon1是多少呢经纬度****************************");
				System.out.println(mLat1 + "mLat1是多少呢经纬度****************************");
				// 判断按经纬度查询还是搜索查询
				if (mLon1 != 0 && mLat1 != 0) {
					// Both values must be nonzero for the coordinate query; a fix with latitude
					// 30.5 and longitude 0 falls to the plain "51" query.
					index = "52";
					new SpmdAsyncTask().execute(index + "&longitude=" + mLon1
							+ "&latitude=" + mLat1);
				} else {
					index = "51";
					new SpmdAsyncTask().execute(index);
				}

				locData.accuracy = location.getRadius();
				// 此处设置 locData的方向信息
				locData.direction = location.getDerect();
				// GeoPoint takes integer microdegrees, so a latitude of 39.9 becomes 39900000.
				GeoPoint ptMyPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, and setContentView runs
		// two lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spmd);
		// initView must run before initVaule and initListener, which use expandTabView, viewLeft
		// and viewRight created there.
		initView();
		initVaule();
		initListener();
		spmd_lv1 = (ListView) findViewById(R.id.spmd_lv1);
		spmd_lv2 = (ListView) findViewById(R.id.spmd_lv2);
		spmd_paixu = (ListView) findViewById(R.id.spmd_paixu);
		themeText = (TextView) findViewById(R.id.themeText);
		spmd_choose = (TextView) findViewById(R.id.spmd_choose);
		tv_paixu = (TextView) findViewById(R.id.tv_paixu);
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		spmd_frame = (FrameLayout) findViewById(R.id.spmd_frame);
		spmd_line3 = (LinearLayout) findViewById(R.id.spmd_line3);
		spmd_frame_line = (LinearLayout) findViewById(R.id.spmd_frame_line);
		themeText.setText("视频明档");
		listview = (MListView) findViewById(R.id.spmd_listview);
		listview.setOnLoadMoreListener(this);
		// The wait overlay stays up until the first query triggered by a fix completes.
		layout_wait.setVisibility(LinearLayout.VISIBLE);

		// The listener is registered before start so the first fix reaches myListener; onDestroy
		// stops this client.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option2 = new LocationClientOption();
		option2.setOpenGps(true);// 打开gps
		option2.setCoorType("bd09ll"); // 设置坐标类型
		option2.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
		mLocClient.setLocOption(option2);
		mLocClient.start();

		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Spmd.this.finish();
			}
		});

		// Area names come from the "area_code" code table, and the click handlers map a name back
		// to its code with CodeTableManager.
		area_list = DBUtils.getListNameByCodeTable(this, "area_code", "");// 全部商圈
		spmd_lv1.setAdapter(new Area1Adapter(this, str_shangqu));
		spmd_lv2.setAdapter(new AreaAdapter2(this, area_list));
		List<String> list_pinglun = new ArrayList<String>();
		list_pinglun.add("政府评价");
		list_pinglun.add("网友推荐");
		spmd_paixu.setAdapter(new Food2Adapter(this, list_pinglun));

		// Toggles the area panel by click parity: the first click opens it and the second closes
		// it. The order list is hidden either way.
		spmd_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count2 = 0;
				count1++;
				if (count1 % 2 == 1) {
					spmd_paixu.setVisibility(View.GONE);
					spmd_frame_line.setVisibility(View.VISIBLE);
				} else {
					spmd_paixu.setVisibility(View.GONE);
					spmd_frame_line.setVisibility(View.GONE);

				}
			}
		});
		tv_paixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				count1 = 0;
				count2++;
				if (count2 % 2 == 1) {
					spmd_paixu.setVisibility(View.VISIBLE);
					spmd_frame_line.setVisibility(View.GONE);
				} else {
					spmd_paixu.setVisibility(View.GONE);
					spmd_frame_line.setVisibility(View.GONE);
				}
			}
		});
		spmd_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Choosing an order closes the panel, resets both toggles and starts a new page-one query:
		// position 0 sorts by assess, any other position by star_level, with no area.
		spmd_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				spmd_paixu.setVisibility(View.GONE);
				count1 = 0;
				count2 = 0;
				firstLoad = true;
				if (position == 0) {
					new SpmdAsyncTask().execute("51&order=assess&pagenum=1&area_code=");
				}else {
					new SpmdAsyncTask().execute("51&order=star_level&pagenum=1&area_code=");
				}
				layout_wait.setVisibility(LinearLayout.VISIBLE);
			}
		});
		// Maps the tapped area name to its code and starts a new unsorted page-one query filtered
		// by that code.
		spmd_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				code_area = CodeTableManager.getCodeByName(Spmd.this,
						"area_code", area_list.get(position));
				spmd_frame_line.setVisibility(View.GONE);
				count1 = 0;
				count2 = 0;
				firstLoad = true;
				layout_wait.setVisibility(LinearLayout.VISIBLE);
				new SpmdAsyncTask().execute("51&order=&pagenum=1&area_code="
						+ code_area);

			}
		});

	}

	class SpmdAsyncTask extends
			AsyncTask<String, String, List<Map<String, Object>>> {
		/**
		 * Stays null when the request throws, which onPostExecute treats as a network error.
		 */
		List<Map<String, Object>> aList = null;
		/**
		 * Kept so a successful new query can become firstQuery for later pages.
		 */
		String query;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay shows only before any page has loaded, because pagenum stays 0 until the
			// first success.
			if (pagenum == 0) {
				layout_wait.setVisibility(LinearLayout.VISIBLE);
			}
		}

		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				query = params[0];
				aList = HttpDataParse.parseJsonForGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aList;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);

			if (result != null) {
				// On a new query (firstLoad true) the old rows are dropped here on the UI thread,
				// so the adapter is rebuilt and paging reread, and its parameters are kept for
				// later pages; otherwise the page is appended. Any new search must set firstLoad
				// to true before it runs.
				if (firstLoad) {
					list = null;
					firstQuery = query;
				}

				// result[0] must hold "dataList", the rows of this page.
				List<Map<String, Object>> showData = (List<Map<String, Object>>) result
						.get(0).get("dataList");

				if (list != null) {
					// An empty appended page means the end: pagenum is set to pagecount, so the
					// next onLoadMore fails its range check and shows the end toast.
					if (showData.size() == 0 && showData != null) {
						DialogUtil.toast(Spmd.this, getResources().getString(
								R.string.load_end));
						pagenum = pagecount;
					}
					int len = showData.size();
					for (int i = 0; i < len; i++) {
						list.add(showData.get(i));
					}
					adapter.notifyDataSetChanged();
					listview.onLoadMoreState(true);
				} else {
					// 获取分頁
					Map<String, Object> pagerMap = result.get(1);
					// result[1] must hold "pagenum" and "pagecount". For example, pagenum 1 and
					// pagecount 3 let onLoadMore fetch page 2, then page 3, then stop.
					pagenum = Integer.parseInt(pagerMap.get("pagenum")
							.toString());
					pagecount = Integer.parseInt(pagerMap.get("pagecount")
							.toString());
					// The adapter holds this same list object, so later appends show after
					// notifyDataSetChanged.
					list = showData;
					adapter = new SpmdAdapter(list);
					listview.setAdapter(adapter);
					// Reads the list field at click time, so appended rows open too; eat_id is
					// passed to Res_detail as "id".
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							String eatId = list.get(position).get("eat_id")
									.toString();
							Intent i = new Intent(Spmd.this, Res_detail.class);
							i.putExtra("id", eatId);
							startActivity(i);
						}
					});
				}
			} else {
				// On a failed new query the list field was not cleared, so the previous rows stay
				// on screen.
				DialogUtil.toast(Spmd.this, getResources().getString(
						R.string.http_error));
				// A failed later page is asked for again by the next load-more.
				if (!firstLoad) {
					pagenum -= 1;
				}
				listview.onLoadMoreState(true);
			}
			// Hides the overlay after every outcome, success or failure.
			if (layout_wait.getVisibility() == LinearLayout.VISIBLE) {
				layout_wait.setVisibility(LinearLayout.GONE);
			}
		}
	}

	// ListView第一个区域
	class Area1Adapter extends BaseAdapter {
		Context context;
		String[] names;

		public Area1Adapter(Context context, String[] names) {
			this.context = context;
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates spmd_item2 only when no recycled view is offered, then sets this position's
			// text; the next two adapters do the same.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item2,
						null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.spmd_item2_tv);
			tv.setText(names[position]);
			return convertView;
		}

	}

	// ListView区域数据二
	class AreaAdapter2 extends BaseAdapter {
		Context context;
		List<String> list;

		public AreaAdapter2(Context context, List<String> list) {
			this.context = context;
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item2,
						null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.spmd_item2_tv);
			tv.setText(list.get(position));
			return convertView;
		}
	}

	// ListView排序
	class Food2Adapter extends BaseAdapter {
		Context context;
		List<String> list;

		public Food2Adapter(Context context, List<String> list) {
			this.context = context;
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.spmd_item2,
						null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.spmd_item2_tv);
			tv.setText(list.get(position));
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		// Stops location updates so no further fix sends a query after the activity is gone.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Pages only after a first load (pagenum > 0) and while pages remain; otherwise the end
		// toast shows.
		if (pagenum > 0 && pagenum < pagecount) {
			firstLoad = false;
			// Example: firstQuery "53&order=assess&pagenum=1&area_code=" with pagenum going from 1
			// to 2 sends "53&order=assess&area_code=&pagenum=2". A query from a fix has no
			// "&pagenum=1", so only "&pagenum=2" is added.
			pagenum += 1;
			// Both branches send the same request and differ only in logging.
			if (mLon1 != 0 && mLat1 != 0) {
				System.out.println(mLon1 + "经纬度是多少2*********************");
				System.out.println(mLat1 + "经纬度是多少2*********************");
				System.out.println(index + "index是多少2*********************");
				// Later pages repeat the first page's query (index, filters and coordinates) with
				// their own pagenum.
				new SpmdAsyncTask().execute(firstQuery.replace("&pagenum=1", "") + "&pagenum=" + pagenum);
			} else {
				System.out.println(mLon1 + "经纬度是多少*********************");
				System.out.println(mLat1 + "经纬度是多少*********************");
				new SpmdAsyncTask().execute(firstQuery.replace("&pagenum=1", "") + "&pagenum=" + pagenum);
			}
		} else {
			DialogUtil.toast(Spmd.this,
					getResources().getString(R.string.load_end));
			// Resets the list's load-more state so a later pull can try again.
			listview.onLoadMoreState(true);
		}
	}

	/**
	 * Binds each row map to the spmd_item layout. Every key read in getView must be present in
	 * each map, because toString is called on each value.
	 */
	private class SpmdAdapter extends BaseAdapter {
		/**
		 * One image loader per adapter, so each new query gets a fresh loader.
		 */
		private AsyncImageLoader asyncImageLoader;
		private List<Map<String, Object>> listMap;

		public SpmdAdapter(List<Map<String, Object>> listMap) {
			this.listMap = listMap;
			this.asyncImageLoader = new AsyncImageLoader();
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
			// Views are looked up once per inflated row and cached in a ViewHolder stored as the
			// row's tag.
			if (convertView == null) {
				// 获取Listview的每一个布局文件
				convertView = getLayoutInflater()
						.inflate(R.layout.spmd_item, null);

				holder = new ViewHolder();

				holder.spmd_item_image = (ImageView) convertView
						.findViewById(R.id.spmd_item_image);
				holder.line_spmd_dis = (LinearLayout) convertView
						.findViewById(R.id.line_spmd_dis);
				holder.spmd_tv_title = (TextView) convertView
						.findViewById(R.id.spmd_tv_title);
				holder.spmd_money = (TextView) convertView
						.findViewById(R.id.spmd_money);
				holder.spmd_add = (TextView) convertView
						.findViewById(R.id.spmd_add);

				holder.food_seri = (TextView) convertView
						.findViewById(R.id.food_seri);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_spmd_dis = (TextView) convertView
						.findViewById(R.id.spmd_dis);
				holder.spmd_iv_face = (ImageView) convertView
						.findViewById(R.id.spmd_iv_face);
				holder.spmd_rating = (RatingBar) convertView
						.findViewById(R.id.spmd_rating);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> map = listMap.get(position);
			// 将map中的数据填充到每个列表对象holder中

			holder.spmd_tv_title.setText(map.get("eat_entname").toString());
			holder.spmd_money.setText(map.get("ave_money").toString());
			holder.spmd_add.setText(map.get("area_code").toString() + "  "
					+ map.get("area_code_two").toString());
			holder.food_seri.setText(map.get("food_seriees").toString());
			holder.tv_address.setText(map.get("assess").toString());
			String distance = map.get("distance").toString();
			// The raw distance is divided by 1000 for display, so "2500" shows as 2.5.
			double distance1 = Double.parseDouble(distance);
			holder.tv_spmd_dis.setText(distance1 / 1000 + "");

			// The smile level picks the face icon: A, B and C each have their own drawable, and
			// any other value uses the same icon as A.
			if (map.get("smile_leval").toString().equals("A")) {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			} else if (map.get("smile_leval").toString().equals("B")) {
				holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
			} else if (map.get("smile_leval").toString().equals("C")) {
				holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
			} else {
				holder.spmd_iv_face.setImageResource(R.drawable.face);
			}
			// An empty star level shows 0 stars; otherwise the value must parse as a float.
			if (map.get("star_level").toString() == null
					|| map.get("star_level").toString().equals("")) {
				holder.spmd_rating.setRating(0);
			} else {
				holder.spmd_rating.setRating(Float.parseFloat(map.get(
						"star_level").toString()));
			}
			// Stays empty when the row has no video info.
			String imageUrl = "";
			if (!map.get("vedio_info").toString().equals("")) {
				// vedio_info is comma-separated, and its third field is the picture path with
				// pictype added, so it needs at least three fields.
				imageUrl = "http://fda.city.example:80/wcc/downAction!downloadpic.dhtml?path="
						+ map.get("vedio_info").toString().split(",")[2]
						+ "&pictype="
						+ map.get("pictype").toString();
				System.out
						.println(imageUrl + "图片链接是多少呢（（（（（（（");
			}

			// 获取Listview中每一个ImageView,并为每一个ImageView设置唯一的标识
			holder.spmd_item_image.setTag(imageUrl);
			// 获取异步加载的Drawable
			Drawable drawable = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Finds the row by its URL tag when the image arrives, so a recycled
							// row now tagged with another URL is not overwritten.
							ImageView iv = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageDrawable(imageDrawable);
							}

						}
					});
			// Shows whatever loadDrawable returns at once; the callback above fills the image in
			// later.
			holder.spmd_item_image.setImageDrawable(drawable);
			// A reused row may carry another kitchen's listener; only a row with video gets one.
			holder.spmd_item_image.setOnClickListener(null);
			// The second field of vedio_info is the video path, so only rows with video info open
			// VideoActivity.
			if (!map.get("vedio_info").toString().equals("")) {
				final String video_url = map.get("vedio_info").toString()
						.split(",")[1]
						+ "&pictype="
						+ map.get("pictype").toString();
				holder.spmd_item_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Spmd.this,
								VideoActivity.class);
						// VideoActivity receives the full download address as the "url" extra.
						intent.putExtra(
								"url",
								"http://203.0.113.10:8081/sywwx"
										+ "//wcc/downAction!downloadpic.dhtml?path="
										+ video_url);
						Log.e("url是多少%%%%%%",
								"http://203.0.113.10:8081/sywwx"
										+ "//wcc/downAction!downloadpic.dhtml?path="
										+ video_url);
						startActivity(intent);

					}
				});
			}
			return convertView;
		}
	}

	// ----------------------------下拉相关
	@SuppressWarnings("rawtypes")
	private void initView() {

		// The tab bar is filled later by initVaule with the two views created below.
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);

		expandTabView.setBackgroundResource(R.drawable.bg_green);

		// -----------------------为ExpandTabView添加标签----------------------
		viewLeft = new ViewLeft(this);

		viewRight = new ViewRight(this);

	}

	@SuppressWarnings("unchecked")
	private void initVaule() {

		// Insertion order sets the tab positions: viewLeft is tab 0 and viewRight is tab 1.
		mViewArray.add(viewLeft);

		mViewArray.add(viewRight);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("距离");

		mTextArray.add("区域");

		mTextArray.add("距离");

		expandTabView.setValue(mTextArray, mViewArray);

		// The starting titles match the two reset labels that onRefresh recognizes.
		expandTabView.setTitle("全部商区", 0);

		expandTabView.setTitle("默认排序", 1);

	}

	private void initListener() {

		// For a real area, onRefresh only updates the tab. The query here then filters by that
		// area's code, sending coordinates when a fix exists.
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				// "全部商区" is a reset to the unfiltered query.
				if (showText.equals("全部商区")) {
					onRefresh(viewLeft, "全部商区");
				} else {
					onRefresh(viewLeft, showText);
					code_area = CodeTableManager.getCodeByName(Spmd.this,
							"area_code", showText);
					firstLoad = true;
					layout_wait.setVisibility(LinearLayout.VISIBLE);
					if (mLon1 != 0 && mLat1 != 0) {
						index = "54";
						new SpmdAsyncTask().execute(index
								+ "&order=&pagenum=1&area_code=" + code_area
								+ "&longitude=" + mLon1 + "&latitude=" + mLat1);
					} else {
						index = "53";
						new SpmdAsyncTask().execute(index + "&order="
								+ "&pagenum=1&area_code=" + code_area);
					}

				}
			}
		});

		// "全部" becomes the "默认排序" reset in onRefresh. Other labels map to an order key, and an
		// unmatched label sends an empty order.
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				if (showText.equals("全部")) {
					onRefresh(viewRight, "默认排序");
				} else {
					onRefresh(viewRight, showText);

					firstLoad = true;
					String str_order = "";
					if (showText.equals("政府评价")) {
						str_order = "assess";
						layout_wait.setVisibility(LinearLayout.VISIBLE);
					} else if (showText.equals("网友推荐")) {
						layout_wait.setVisibility(LinearLayout.VISIBLE);
						str_order = "star_level";
					} else if (showText.equals("明码实价")) {
						layout_wait.setVisibility(LinearLayout.VISIBLE);
						str_order = "mark_price";
					} else if (showText.equals("距离最近")) {
						layout_wait.setVisibility(LinearLayout.VISIBLE);
						str_order = "distance";
					} else if (showText.equals("人均消费")) {
						layout_wait.setVisibility(LinearLayout.VISIBLE);
						str_order = "ave_money";
					}
					// index records whether coordinates were sent.
					if (mLon1 != 0 && mLat1 != 0) {
						index = "54";
						new SpmdAsyncTask().execute(index + "&order="
								+ str_order + "&pagenum=1&area_code=" + "&longitude="
								+ mLon1 + "&latitude=" + mLat1);
					} else {
						index = "53";
						new SpmdAsyncTask().execute(index + "&order="
								+ str_order + "&pagenum=1&area_code=");

					}

				}
			}

		});

	}

	/**
	 * Sends the reset query for a reset label, then closes the open tab popup, updates the tab
	 * title and toasts the chosen text.
	 */
	private void onRefresh(View view, String showText) {
		// Both reset labels issue the same new query without order or area; only index and the
		// coordinates differ by whether a fix exists.
		if (showText.equals("全部商区") || showText.equals("默认排序")) {
			firstLoad = true;
			layout_wait.setVisibility(LinearLayout.VISIBLE);
			if (mLon1 != 0 && mLat1 != 0) {
				index = "54";
				new SpmdAsyncTask().execute(index + "&order=" + ""
						+ "&pagenum=1&area_code=" + "&longitude=" + mLon1 + "&latitude=" + mLat1);
			} else {
				index = "53";
				new SpmdAsyncTask().execute(index + "&order=" + ""
						+ "&pagenum=1&area_code=");
			}

		}
		expandTabView.onPressBack();
		int position = getPositon(view);
		// Position -1 means the view is not a tab, and then no title changes.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(Spmd.this, showText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Compares by reference to find the view's tab position, or returns -1.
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
		// Back goes to the tab bar first; the activity finishes only when onPressBack returns
		// false.
		if (!expandTabView.onPressBack()) {
			finish();
		}

	}

	// ==========================下拉相关结束

	private class ViewHolder {
		/**
		 * Cached row views for SpmdAdapter, created once per inflated row.
		 */
		ImageView spmd_item_image, spmd_iv_face;
		LinearLayout line_spmd_dis;
		TextView spmd_tv_title, spmd_money, spmd_add, tv_spmd_dis, food_seri,
				tv_address;
		RatingBar spmd_rating;
	}

}
