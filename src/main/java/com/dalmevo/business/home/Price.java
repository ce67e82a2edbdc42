/*
 * Shows a paged list of food prices and a search by food name on one screen. onCreate starts
 * PriceAsyncTask for the first page, which sets the paging counters and creates the adapter.
 * onLoadMore runs the same task for later pages and appends their rows. The search button hides
 * that list, stores the typed name in the shared parameter map and runs SearchPriceAsyncTask. Its
 * response fills a single header row from the first result set and a second list from the second.
 * Both tasks fetch in doInBackground and touch views only in onPreExecute and onPostExecute.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.business.R;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpDataParse;
import com.dalmevo.widget.listview.MListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Price extends Activity implements MListView.OnLoadMoreListener{
	private Context context;
	private LinearLayout layout_wait=null;
	private List<Map<String, Object>> list,list2;
	private MListView listview,price_mListView2;
	private TextView themeText = null;
	/**
	 * Current page and total from the first price response. While pagenum is 0, requests show the
	 * wait layout and onLoadMore does not fetch.
	 */
	private int pagenum = 0;
	private int pagecount = 0;
	private Button price_search;
	private EditText et_search;
	private PriceAdapter adapter = null;
	private PriceAdapter2 adapter2 = null;
	int count = 0;
	private RelativeLayout price_line_item;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price);
		price_line_item = (RelativeLayout)findViewById(R.id.price_line_item);
		//用于存放查询参数
		map = new HashMap<String, String>();
		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		price_search = (Button)findViewById(R.id.price_search);
		et_search = (EditText)findViewById(R.id.et_search);
		themeText.setText("价格查询");
		layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
		price_result_line = (LinearLayout)findViewById(R.id.price_result_line);
		// The search result area stays hidden until a search is run.
		price_result_line.setVisibility(View.GONE);
		listview = (MListView) findViewById(R.id.price_mListView);
		price_mListView2 = (MListView) findViewById(R.id.price_mListView2);
		listview.setOnLoadMoreListener(this);
		String url="81";
		new PriceAsyncTask().execute(url);
		
		price_search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Searching swaps the visible areas: the paged price list is hidden and the
					// result area is shown.
					listview.setVisibility(View.GONE);
					price_result_line.setVisibility(View.VISIBLE);
					// The typed text is stored under "foodname" in the shared map, which
					// SearchPriceAsyncTask posts as its parameters.
					map.put("foodname", et_search.getText().toString());
					String url2 = "82";
					new SearchPriceAsyncTask().execute(url2);
				}
			});
	}
	/**
	 * Time of the last back press that showed the toast. Because it starts at 0, the first press
	 * always shows the toast.
	 */
	long firstTime;
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			long secondTime = System.currentTimeMillis();
			// A second press within 800 ms finishes the screen. Presses at t and t+500 ms close
			// it; presses at t and t+900 ms only show the toast again and restart the window.
			if(secondTime - firstTime>800){
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// Returning true consumes the first press, so the default back handling does not
				// run for it.
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onLoadMore() {
		// Same paging rule as the review list: fetch only once the counters are set and pages
		// remain. For example, page 1 of 2 requests page 2, and the next call reports load_end.
		if(pagenum>0&&pagenum<pagecount){
			pagenum++;
			String url="81&pagenum="+pagenum;
			new PriceAsyncTask().execute(url);
		}else {
			DialogUtil.toast(context, getResources().getString(R.string.load_end));
			listview.onLoadMoreState(true);
		}		
	}
	/**
	 * Adapter for the paged price list using the view-holder pattern: each newly inflated row
	 * looks up its views once and caches them in its tag.
	 */
	private class PriceAdapter extends BaseAdapter{
		private List<Map<String, Object>> listMap;
		public PriceAdapter(List<Map<String, Object>> listMap){
			this.listMap = listMap;
		}
		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int index) {
			return listMap.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if(view == null){
				view = getLayoutInflater().inflate(R.layout.price_item, null);
				holder = new ViewHolder();
				holder.price_item_tv1 = (TextView)view.findViewById(R.id.price_item_tv1);
				holder.price_item_stand = (TextView)view.findViewById(R.id.price_item_stand);
				holder.price_tv_note = (TextView)view.findViewById(R.id.price_tv_note);
				holder.price_item_tv2 = (TextView)view.findViewById(R.id.price_item_tv2);
				holder.price_today = (TextView)view.findViewById(R.id.price_today);
				holder.price_yes = (TextView)view.findViewById(R.id.price_yes);
				holder.price_date = (TextView)view.findViewById(R.id.price_date);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			// Each row must carry foodname, note, pro_type, price, lastprice, last_date and
			// standard; both prices get a currency sign prefix.
			Map<String, Object> map = listMap.get(index);
			holder.price_item_tv1.setText(map.get("foodname").toString());
			holder.price_tv_note.setText(map.get("note").toString());
			holder.price_item_tv2.setText(map.get("pro_type").toString());
			holder.price_today.setText("￥"+map.get("price").toString());
			holder.price_yes.setText("￥"+map.get("lastprice").toString());
			holder.price_date.setText(map.get("last_date").toString());
			holder.price_item_stand.setText(map.get("standard").toString());
			return view;
		}
		private class ViewHolder{
			TextView price_item_tv1;
			TextView price_item_tv2;
			TextView price_tv_note;
			TextView price_today;
			TextView price_yes;
			TextView price_date;
			TextView price_item_stand;
		}
	}
	/**
	 * Adapter for search results. It reuses the price_item layout but hides its first line and
	 * date line when a row is inflated, and shows "name" where PriceAdapter shows "note".
	 */
	private class PriceAdapter2 extends BaseAdapter{
		private List<Map<String, Object>> listMap;
		public PriceAdapter2(List<Map<String, Object>> listMap){
			this.listMap = listMap;
		}
		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int index) {
			return listMap.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Sections are hidden only on inflation; recycled views keep them hidden from then on.
			if(view == null){
				view = getLayoutInflater().inflate(R.layout.price_item, null);
				holder = new ViewHolder();
				LinearLayout price_item_line1 = (LinearLayout)view.findViewById(R.id.price_item_line1);
				holder.price_item_stand = (TextView)view.findViewById(R.id.price_item_stand);
				LinearLayout price_item_linedate = (LinearLayout)view.findViewById(R.id.price_item_linedate);
				price_item_linedate.setVisibility(View.GONE);
				price_item_line1.setVisibility(View.GONE);
				holder.price_item_tv1 = (TextView)view.findViewById(R.id.price_item_tv1);
				holder.price_tv_note = (TextView)view.findViewById(R.id.price_tv_note);
				holder.price_today = (TextView)view.findViewById(R.id.price_today);
				holder.price_yes = (TextView)view.findViewById(R.id.price_yes);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			Map<String, Object> map = listMap.get(index);
			holder.price_item_tv1.setText(map.get("foodname").toString());
			holder.price_tv_note.setText(map.get("name").toString());
			holder.price_today.setText("￥"+map.get("price").toString());
			holder.price_yes.setText("￥"+map.get("lastprice").toString());
			holder.price_item_stand.setText(map.get("standard").toString());
			return view;
		}
		private class ViewHolder{
			TextView price_item_tv1;
			TextView price_item_tv2;
			TextView price_tv_note;
			TextView price_today;
			TextView price_yes;
			TextView price_date;
			TextView price_item_stand;
			
		}
	}
	private class PriceAsyncTask extends
			AsyncTask<String, String, List<Map<String, Object>>> {
		/**
		 * Stays null if the request or parsing throws, and onPostExecute then reports an HTTP
		 * error.
		 */
		List<Map<String, Object>> aList = null;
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
				// Runs on the background thread; the exception is printed and swallowed so that
				// null reaches onPostExecute.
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
				
				List<Map<String, Object>> showData;
				
				showData = (List<Map<String, Object>>) result.get(0).get(
						"dataList");
				
				// A non-null list means a later page, so rows are appended to the list the adapter
				// already holds. Here an empty page does not end paging; only reaching pagecount
				// does.
				if (list != null) {
					int len = showData.size();
					for (int i = 0; i < len; i++) {
						list.add(showData.get(i));
					}
					adapter.notifyDataSetChanged();
					listview.onLoadMoreState(true);
					
				} else {
					// First response: element 1 is the pager map, and its values seed the counters
					// that onLoadMore reads.
					Map<String, Object> pagerMap = result.get(1);
					pagenum = Integer.parseInt(pagerMap.get("pagenum")
							.toString());
					pagecount = Integer.parseInt(pagerMap.get("pagecount")
							.toString());
					list = showData;
					adapter = new PriceAdapter(list);
					listview.setAdapter(adapter);
			
				}
			} else {
				DialogUtil.toast(context, getResources().getString(
						R.string.http_error));
			}
			
			if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}
	}
	LinearLayout price_result_line;
	private class SearchPriceAsyncTask extends
	AsyncTask<String, String, List<Map<String, Object>>> {
		List<Map<String, Object>> aList = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait layout appears only while pagenum is 0, that is, before the first price
			// page has set it.
			if (pagenum == 0) {
				layout_wait.setVisibility(View.VISIBLE);
			}
		}	
		@Override
		protected List<Map<String, Object>> doInBackground(String... params) {
			try {
				// Posts the shared query map with the search code; an exception is printed and
				// leaves aList null.
				aList = HttpDataParse.parseJsonForPost(params[0], map);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return aList;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			
			super.onPostExecute(result);
			// Search responses carry two result sets: element 0 for the single highlighted row and
			// element 1 for the list below it.
			if (result != null&&result.size()!=0) {
				System.out.println(result.size()+"result.size()是多少呢（（（（");
					
				List<Map<String, Object>> showData;
				List<Map<String, Object>> showData1;
				
				showData = (List<Map<String, Object>>) result.get(0).get(
						"dataList");
				showData1 = (List<Map<String, Object>>) result.get(1).get("dataList");		
				// Only the first entry of the first set is shown, in the fixed price_line_item
				// row. An empty or missing set hides that row and shows a no-data toast.
				if(showData!= null && !showData.isEmpty()){
					price_line_item.setVisibility(View.VISIBLE);
					String s_price = showData.get(0).get("price").toString();
					String s_name = showData.get(0).get("name").toString();
					String s_lastprice = showData.get(0).get("lastprice").toString();
					String s_foodname = showData.get(0).get("foodname").toString();
					TextView price_item_tv1 = (TextView)findViewById(R.id.price_item_tv1);
					TextView price_today = (TextView)findViewById(R.id.price_today);
					TextView price_yes = (TextView)findViewById(R.id.price_yes);
					TextView price_tv_note = (TextView)findViewById(R.id.price_tv_note);
					price_item_tv1.setText(s_foodname);
					price_today.setText(s_price);
					price_yes.setText(s_lastprice);
					price_tv_note.setText(s_name);
		}else{
					price_line_item.setVisibility(View.GONE);
					Toast.makeText(Price.this, "没有数据", Toast.LENGTH_LONG).show();
		}
		// Hides the price_item_line1 and price_item_linedate sections found in the activity
		// layout, as PriceAdapter2 does for its own rows.
		LinearLayout price_item_line1 = (LinearLayout)findViewById(R.id.price_item_line1);
		LinearLayout price_item_linedate = (LinearLayout)findViewById(R.id.price_item_linedate);
		price_item_line1.setVisibility(View.GONE);
		price_item_linedate.setVisibility(View.GONE);
					// A new adapter is built for every search, so each search replaces the
					// previous result list.
					PriceAdapter2 adapter2 = new PriceAdapter2(showData1);
					price_mListView2.setAdapter(adapter2);
				
			} else {
				// A null or empty response hides the header row and reports an HTTP error.
				price_line_item.setVisibility(View.GONE);
				DialogUtil.toast(context, getResources().getString(
						R.string.http_error));
			}
			if (layout_wait.getVisibility() == View.VISIBLE) {
				layout_wait.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Query parameters posted by SearchPriceAsyncTask; created in onCreate and filled by the
	 * search button.
	 */
	Map<String, String> map;
}
