/*
 * Shows the recommended dishes of one eating place, whose id arrives as the "id" intent extra.
 * onCreate sets up the header and back buttons, then calls query, which sends a Volley
 * StringRequest through executeRequest. The response is parsed with fastjson; the rows under
 * "dataList" in the first element are copied into the static list, and their dish_name values go
 * in the same order to a new multi-choice TuijianCaiAdapter. Taps on the grid toggle that
 * adapter's selection flags.
 */
package com.dalmevo.business.tuijian;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 推荐菜页面
 *
 */
public class TuijianCaiActivity extends BaseActivity{

	/**
	 * Static, so it outlives the activity and holds the dishes from the last non-empty response,
	 * in the same order as the names handed to the adapter.
	 */
	public static List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    private GridView sou_gridview;
    private TuijianCaiAdapter adapter;
    private ImageButton themeBack = null;
    private TextView themeFlip = null;
    private TextView themeText = null;
    private TextView noData = null;
    String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.tuicai);
	     themeBack = (ImageButton) findViewById(R.id.themeBack);
	     themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
	     themeFlip = (TextView) findViewById(R.id.themeFlip);
	     themeText = (TextView) findViewById(R.id.themeText);
	     noData = (TextView) findViewById(R.id.noData);
	     themeText.setText("推荐菜");
	     sou_gridview = (GridView) findViewById(R.id.sou_gridview1);
	     themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	     
	    //查询
	    id = getIntent().getExtras().getString("id");
		// getExtras() must be non-null and carry "id", since it is read without checks.
		query(id);
	     
	    // The grid has no adapter until a non-empty response arrives, so no taps reach this
	    // listener before then.
	    sou_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.changeState(position);
				for(int i=0;i<adapter.getmImage_bs().size();i++){
	        		 if(adapter.getmImage_bs().elementAt(i)){
	        			 
	        		 }
	    		}
			}
	     });
	    
	    //返回
	   	themeFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	    
	}
	
	//查询数据
	private void query(String id){
		// The id is appended to the query string unencoded.
		String urlStr = "http://wcc-portal.example:80/wcc/wccAction!query.dhtml?index=010&mobileimei=YOUR_MOBILE_IMEI&eat_id="+id;
		executeRequest(new StringRequest(urlStr, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseStr) {
				// The body must be a JSON array; its first element must exist and hold "dataList",
				// or get(0) throws.
				List<Map<String,Object>> result = JSON.parseObject(responseStr, new TypeReference<List<Map<String,Object>>>() {});
				if(result!=null){
					List<Map<String,Object>> dataMap = (List<Map<String,Object>>) result.get(0).get("dataList");
					// A missing or empty list only shows the no-data text and leaves the grid as
					// it was.
					if(dataMap==null || dataMap.size()==0){
						noData.setVisibility(View.VISIBLE);
			 			noData.setText("暂无数据!");
					}else{
						Vector<String> list_name = new Vector<String>();
						list.clear();
						for (Map<String, Object> map : dataMap) {
							list.add(map);
							list_name.add((String) map.get("dish_name"));
						}
						noData.setVisibility(View.GONE);
						// true selects multi-choice, so each tap toggles one dish independently.
						adapter = new TuijianCaiAdapter(TuijianCaiActivity.this,true,list_name);
						sou_gridview.setAdapter(adapter);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Any Volley failure, network or server, shows the http_error string as a toast.
				DialogUtil.toast(context, TuijianCaiActivity.this.getResources().getString(R.string.http_error));
			}
		}));
	}
    
}
