/*
 * Shows a list of offers handed over in the starting Intent and opens a detail screen for the one
 * tapped. onCreate reads the "lqnum" and "yhlist" extras and gives the same list object to
 * ShakeFujinListAdapter. A tap forwards the tapped map and lqnum to FuJinYhqXqAct. When the screen
 * returns to the front, onResume reads the shared APP.ylqYhqId, drops the offer whose "chr_id"
 * matches it, refreshes the adapter and clears the shared id, so a given id is applied only once.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.business.R;
import com.dalmevo.util.APP;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/*
 * 附近的优惠列表     Act
 */

public class ShakeFjyhAct extends Activity {
	private Context context;
	/**
	 * Count from the "lqnum" extra, 0 when the extra is absent; it is passed on unchanged to the
	 * detail screen.
	 */
	private int lqnum;
	private ImageButton btTitleBack;
	private TextView txtTitle;
	private ListView lvBody;

	/**
	 * This is the same list instance the adapter shows, so removing from it here changes the rows
	 * once notifyDataSetChanged runs.
	 */
	@SuppressWarnings("rawtypes")
	private List<Map<String, String>> data;
	private ShakeFujinListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.shake_fjyh_act);
		btTitleBack = (ImageButton) findViewById(R.id.themeBack);
		txtTitle = (TextView) findViewById(R.id.themeText);
		txtTitle.setText("附件优惠列表");
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		lqnum = intent.getIntExtra("lqnum", 0);
		data = (List<Map<String, String>>) intent.getSerializableExtra("yhlist"); // 接收优惠列表，进行显示
		lvBody = (ListView) findViewById(R.id.shake_fjyh_lv);
		adapter = new ShakeFujinListAdapter(context, data, lvBody);
		lvBody.setAdapter(adapter);

		// 点击查看这个优惠的详情
		lvBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent in = new Intent(ShakeFjyhAct.this, FuJinYhqXqAct.class);
				in.putExtra("yhxq", (Serializable) data.get(pos)); // 对应点击item的优惠详情
				in.putExtra("source", "yhq");
				in.putExtra("lqnum", lqnum);
				startActivity(in);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or empty id means nothing was marked since the last resume, so the list is left
		// alone.
		if (APP.ylqYhqId != null && !APP.ylqYhqId.equals("")) {
			// Stays null when no entry's "chr_id" matches the id.
			Map<String, String> rmap = null;
			for (Map<String, String> map : data) {
				if (map.get("chr_id").equals(APP.ylqYhqId)) {
					rmap = map;
					APP.ylqYhqId = "";
					break;
				}
			}
			data.remove(rmap);
			adapter.notifyDataSetChanged();
			// Cleared again outside the loop because the loop clears it only on a match, so an
			// unmatched id is not retried on the next resume.
			APP.ylqYhqId = "";
			// Example: removing the only remaining offer leaves size 0, so the user is told there
			// is nothing left to claim.
			if (data.size() < 1) {
				Toast.makeText(context, "全都领完了，去摇摇别的红包吧", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
