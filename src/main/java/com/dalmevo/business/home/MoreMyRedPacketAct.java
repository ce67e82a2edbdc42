/*
 * Shows the user's red packets, which come from one server request keyed by the USER_ID stored in
 * the "config" preferences. The hbtype extra picks the mode. With 0 it shows "my red packets" with
 * three radio tabs. With 1 to 3 it shows the history for one type and hides the tabs. The Volley
 * response is parsed into resMap and sent to the handler as message 0. The handler turns Body into
 * allData and then either calls showLsjl or checks the first radio button, which fires the tab
 * listener. Both paths filter allData into the shared data list through loadShowData. The adapter
 * displays that list, and item clicks index into it. A logout link clears the stored login and
 * finishes the screen.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.dalmevo.util.JsonUtil;
import com.dalmevo.util.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的红包专属Activity
 */
public class MoreMyRedPacketAct extends Activity {
	private Context context;
	private TextView txtTitle, txtOut;
	private ImageButton btTitleBack;
	private ListView lvBody;
	private Button btCanjqy;
	/**
	 * Full server list. It stays null until a response with status "success" arrives, and the tab
	 * listener refuses to filter while it is null.
	 */
	private List<Map<String, String>> allData;
	/**
	 * Current filtered subset. Item clicks read positions from it, so it has to match what the
	 * adapter is showing.
	 */
	private List<Map<String, String>> data;
	private RadioGroup rgHblx;
	private Map<String, String> resMap;
	/**
	 * 0 means tab mode. 1, 2 or 3 selects one history type in showLsjl. An absent extra defaults
	 * to 0.
	 */
	private int hblx;
	/**
	 * Built on the first tab selection or in showLsjl. Later tab changes reuse it through
	 * setMdata.
	 */
	private RedpackgetListAdapter adapter;
	private String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		user_id = sp.getString("USER_ID", "");
		setContentView(R.layout.more_myredpacket_act);
		hblx = getIntent().getIntExtra("hbtype", 0);
		btTitleBack = (ImageButton) findViewById(R.id.themeBack);
		txtTitle = (TextView) findViewById(R.id.themeText);
		txtOut=(TextView) findViewById(R.id.tv_out);
		btCanjqy = (Button) findViewById(R.id.more_myrp_btCjqy);
		btTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btCanjqy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context,JoinSahbQiyeAct.class);
				startActivity(in);
			}
		});
		//注销退出
		txtOut.setOnClickListener(new View.OnClickListener() {
			// The positive button is labelled cancel and the negative button is labelled confirm,
			// so logout runs only on BUTTON_NEGATIVE. It removes both login keys with commit and
			// blanks the in-memory credentials. In history mode it also opens MoreActivity before
			// finishing.
			DialogInterface.OnClickListener dialogclicklis= new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which==DialogInterface.BUTTON_NEGATIVE){
						SharedPreferences setPreference= context.getSharedPreferences("config", Context.MODE_PRIVATE);
				        SharedPreferences.Editor editor= setPreference.edit();
				        editor.remove("USER_ID");
				        editor.remove("AUTO_LOGIN_PERSON");
				        editor.commit();
				        if(hblx!=0){
				        	startActivity(new Intent(context,MoreActivity.class));
				        }
				        APP.user_account="";
				        APP.user_pass="";
				        finish();
					}
				}
			};
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("注销")
				.setMessage("确定注销退出吗?")
				.setPositiveButton("取消", dialogclicklis)
				.setNegativeButton("确定", dialogclicklis).show();
			}
		});
		// 初始化ListView组件
		lvBody = (ListView) findViewById(R.id.more_myrp_mlv);
		rgHblx = (RadioGroup) findViewById(R.id.more_myredp_rg);
		// 获取包含所有红包数据的列表
		postAllDataAsyncTask();
		if (hblx == 0) {
			txtTitle.setText("我的红包");
		} else {
			txtTitle.setText("历史记录");
			rgHblx.setVisibility(View.GONE);
		}
		rgHblx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取到总数据为null
				if (allData == null) {
					Toast.makeText(context, "包里空空的什么都没有呢",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (allData.size() == 0) {
					Toast.makeText(context, "一个红包也没有，快去摇一摇",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					switch (checkedId) {
					case R.id.more_myredp_rb1:
						btCanjqy.setVisibility(View.GONE);
						// In tab mode the adapter is created only here. The handler checks rb1
						// first, so the first selection reaches this branch with data still null,
						// and the adapter exists before rb2 or rb3 call setMdata on it.
						if (data == null) {
							// 加载优惠券的数据到activity中
							loadShowData("yeyhq");
							if (data == null || data.size() < 1) {

								Toast.makeText(context, "没有这种红包，快去摇一摇吧！",
										Toast.LENGTH_SHORT).show();
								adapter = new RedpackgetListAdapter(
										new ArrayList<Map<String, String>>());
								lvBody.setAdapter(adapter);
								return;
							} else {
								// 刚进来的时候，把优惠券列表显示
								adapter = new RedpackgetListAdapter(data);
								lvBody.setAdapter(adapter);
								return;
							}
						} else {
							// 加载优惠券的数据到activity中
							loadShowData("yeyhq");
						}
						break;
					case R.id.more_myredp_rb2:
						btCanjqy.setVisibility(View.VISIBLE);
						loadShowData("sahb");
						break;
					case R.id.more_myredp_rb3:
						btCanjqy.setVisibility(View.GONE);
						loadShowData("yehb");
						break;
					}

					// An empty selection installs an empty list instead of leaving the previous
					// tab's entries on screen.
					if (data == null || data.size() < 1) {
						Toast.makeText(context, "没有这种的红包，快去摇一摇吧！",
								Toast.LENGTH_SHORT).show();
						adapter.setMdata(new ArrayList<Map<String, String>>());
						adapter.notifyDataSetChanged();
					} else {
						adapter.setMdata(data);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		lvBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Log.i("aaaa", "进入setOnItemClickListener");
				// position indexes data, which always holds the list last given to the adapter, or
				// is empty when the adapter shows an empty list. The map is cast to Serializable
				// for the extra.
				Map<String, String> map = data.get(position);
				Intent in = new Intent(context, FuJinYhqXqAct.class);
				in.putExtra("yhxq", (Serializable) map);
				in.putExtra("source", "myhb");
				startActivity(in);
			}
		
		});
	}
	/**
	 * Both the success and error callbacks send message 0. On error resMap keeps its old value,
	 * which is null on first load, so the handler shows nothing more than the failure toast.
	 */
	public void postAllDataAsyncTask() {
		String myhb_url = "http://api.example/pad/enthongbAction!MyRedPack.dhtml?user_id=" + user_id;
		Log.i("aaaa", "---------------"+ myhb_url );
		StringRequest stringRequest = new StringRequest(myhb_url, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						resMap = JsonUtil.parseJsonStr(response);
						Message msg = Message.obtain();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context, "请求失败，请检查您的网络连接或稍后重试！",
								Toast.LENGTH_SHORT).show();
						Message msg = Message.obtain();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		RequestManager.addRequest(stringRequest, context);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (resMap != null) {
					// A non-success status shows the server's ErrorMsg in tab mode, or a fixed
					// no-history message in history mode. allData then stays null.
					if (resMap.get("status").equals("success")) {
						allData = JsonUtil.parseJsonStrToListmap(resMap
								.get("Body"));
						if (hblx != 0) {
							// 当hblx!=0的时候，表示是历史记录
							showLsjl(hblx);
						} else {
							// 因为hblx==0，所以默认是我的红包
							((RadioButton) rgHblx.getChildAt(0)).setChecked(true);
						}
					} else {
						if(hblx==0){
							Toast.makeText(context, resMap.get("ErrorMsg"),
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "未查询到您领取红包的历史记录",
									Toast.LENGTH_SHORT).show();
						}
							
						
					}
				}
				break;
			}
		};
	};

	/**
	 * 显示历史记录
	 * 
	 * @param hblx
	 *            1附件优惠，2食安红包，3企业红包
	 */
	private void showLsjl(int hblx) {
		// Maps hblx to a title and a filter key: 1 maps to "yeyhq", 2 to "sahb" and 3 to "yehb".
		// It then builds a fresh adapter over the filtered list.
		String strtype = "";
		String hbtype = "";
		switch (hblx) {
		case 1:
			strtype = "附件优惠";
			hbtype = "yeyhq";
			break;
		case 2:
			strtype = "食安红包";
			hbtype = "sahb";
			break;
		case 3:
			strtype = "企业红包";
			hbtype = "yehb";
			break;
		}
		txtTitle.setText(strtype + "历史领取记录");
		loadShowData(hbtype);
		adapter = new RedpackgetListAdapter(data);
		lvBody.setAdapter(adapter);

	}

	/**
	 * 根据点击的那种红包类型将所有的红包加入到data中
	 * 
	 * @param hbtype
	 *            ：yeyhq，sahb，yehb
	 */
	public void loadShowData(String hbtype) {
		// Each call replaces data with a new list instead of clearing it, so an adapter holding
		// the old list keeps it until setMdata is called. For example, if allData has hbtype
		// values [sahb, yehb, sahb], then "sahb" gives entries 0 and 2. allData must be non-null
		// when this is called.
		data = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : allData) {
			if (map.get("hbtype").equals(hbtype)) {
				data.add(map);
			}
		}
	}

	/**
	 * Holds the given list by reference. setMdata only swaps that reference, so callers follow it
	 * with notifyDataSetChanged.
	 */
	private class RedpackgetListAdapter extends BaseAdapter {
		private List<Map<String, String>> mdata;
		private LayoutInflater inflater;

		public RedpackgetListAdapter(List<Map<String, String>> data) {
			mdata = data;
			inflater = LayoutInflater.from(context);
		}
		public void setMdata(List<Map<String, String>> mdata) {
			this.mdata = mdata;
		}
		@Override
		public int getCount() {
			return mdata.size();
		}
		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Only the first inflation of a row looks up its views. Recycled rows take the holder
			// back from the view tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_list_myrp, null);
				holder.btHbje = (Button) view.findViewById(R.id.item_myrp_tvjine);
				holder.tvHbsm = (TextView) view.findViewById(R.id.item_myrp_tvhbsm);
				holder.tvHbhm = (TextView) view.findViewById(R.id.item_myrp_tvhm);
				holder.tvJzdate = (TextView) view.findViewById(R.id.item_myrp_jzdate);
				holder.imgHbstate = (ImageView) view.findViewById(R.id.item_myrp_img_hbstate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String, String> map = mdata.get(position);
			// " 23:59" is appended to the stored expiry day, so the validity shown runs to the end
			// of that day.
			String jzrq = mdata.get(position).get("jzrq") + " 23:59" ;
			holder.btHbje.setText(map.get("hbje"));
			// One fixed ffsjid gets a fixed label. Every other row shows its ffsj text.
			if(mdata.get(position).get("ffsjid").equals("100000000000001")){
				holder.tvHbsm.setText("食安红包");
			}else{
				holder.tvHbsm.setText(mdata.get(position).get("ffsj"));
			}
			holder.tvHbhm.setText("消费码：" + mdata.get(position).get("xfm"));
			holder.tvJzdate.setText("有效期至：" + jzrq);
			String zt=map.get("zt");
			int resourceid=-1;
			// Maps the state text to a badge drawable. Any value other than the four listed gets
			// hbstate_yzf.
			if(zt.equals("已使用")){
				resourceid=R.drawable.hbstate_ysy;
			}else if(zt.equals("已过期")){
				resourceid=R.drawable.hbstate_ygq;
			}else if(zt.equals("可使用")){
				resourceid=R.drawable.hbstate_ksy;
			}else if(zt.equals("即将过期")){
				resourceid=R.drawable.hbstate_jjgq;
			}else{
				resourceid=R.drawable.hbstate_yzf;
			}
			if(resourceid!=-1){
				holder.imgHbstate.setBackgroundResource(resourceid);
			}
			return view;
		}
		class ViewHolder {
			Button btHbje;
			TextView tvHbsm, tvHbhm, tvJzdate;
			ImageView imgHbstate;
		}
	}
}
