/*
 * Shows a paged list of entries fetched from the server, which the user can filter by area,
 * category and sort order through three tab popups, and passes their coordinates on to a map
 * screen. Every request goes through query, which posts the shared map of parameters to
 * Constants.serverUrl plus an index. Depending on firstLoad, query either rebuilds list or appends
 * the next page to it. Location fixes, tab selections and the load-more callback each write into
 * map, pagenum and firstLoad before calling query, so those fields are the state they all share.
 * On start it also reports device details until the server answers once, and compares the
 * installed version with the server's to offer a download.
 */
package com.dalmevo.business.tuijian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.dalmevo.business.R;
import com.dalmevo.business.around.ApkDownLoad;
import com.dalmevo.business.around.AroundActivity;
import com.dalmevo.business.home.Res_detail;
import com.dalmevo.business.home.Souquancheng;
import com.dalmevo.business.main.BaseApplication;
import com.dalmevo.business.popwindow.ExpandTabView;
import com.dalmevo.business.popwindow.ViewLeft;
import com.dalmevo.business.popwindow.ViewMiddle;
import com.dalmevo.business.popwindow.ViewRight;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.util.APP;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpUtil;
import com.dalmevo.widget.listview.MListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnLoadMoreListener so that MListView calls onLoadMore when more rows are wanted; all
 * paging state lives in pagenum and pagecount.
 */
public class Tuijian extends BaseActivity implements MListView.OnLoadMoreListener {

    private Context context = null;
    private TextView themeText = null;
    private LinearLayout layout_wait = null;

    private MListView mListView = null;
    private TuijianAdapter adapter = null;

    private ImageButton themeBack = null;
    private ImageButton themeFlip = null;

    /**
     * Current page, sent as the pagenum parameter; it starts at 1, is overwritten by each
     * fresh-load response and is advanced by onLoadMore.
     */
    private int pagenum = 1;
    /**
     * Total page count from the server's reply; while it is still 0 before the first response,
     * onLoadMore never pages, because pagenum < pagecount fails.
     */
    private int pagecount = 0;
    private static final int VERSION_UPDATE = 20131023;
    private float versionCode = 0;
    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * Rows behind the adapter; query sets it to null on every fresh load so the reply rebuilds it,
     * and otherwise appends to it.
     */
    private List<Map<String, Object>> list;
    /**
     * Per-row copy of latitude, longitude, eat_entname, star_level and eat_id, rebuilt from the
     * whole of list after every successful response and handed to AroundActivity.
     */
    List<Map<String, String>> list_jingwei;
    /**
     * Request parameters shared by every query: area_code, food_seriees, order and pagenum, plus
     * longitude and latitude once a location fix has arrived.
     */
    private Map<String, String> map = null;
    // 判断是否第一次请求数据
    private boolean firstLoad = true;
    // 首次启动时上报的设备信息
    Map<String, String> map_version;
    SharedPreferences sharep;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.tuijian);
        map_version=new HashMap<String, String>();
        sharep=getSharedPreferences("data.db", Context.MODE_APPEND);
    	// isFirst stays "0" until SubmitAsyncTask receives a non-null reply, so the device report
    	// is resent on every launch until one succeeds.
    	String str_share=sharep.getString("isFirst", "0");
    	System.out.println(str_share+"sharepreference值是多少呢……");
    	if(str_share.equals("0")){//首次启动时上报设备信息
        	map_version.put("mobiletype", android.os.Build.MODEL);
            map_version.put("mobileimei",AndroidUtil.getMei(this) );
            map_version.put("mobiledate",AndroidUtil.getDate());
            map_version.put("installversion",AndroidUtil.getVersionName(this));
            String	url="http://portal.example:80/wcc/wccAction!save.dhtml?index=04";
            new SubmitAsyncTask().execute(url);
    	}
        list_jingwei = new ArrayList<Map<String, String>>();
        context = this;
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeBack.setBackgroundResource(R.drawable.button_selector_souquancheng);

        themeFlip = (ImageButton) findViewById(R.id.themeFlip);
        themeFlip.setBackgroundResource(R.drawable.button_selector_map);


        themeText = (TextView) findViewById(R.id.themeText);
        themeText.setText("推荐");


        // initView must run before initVaule, because initVaule adds the three views that initView
        // creates to mViewArray.
        initView();
        initVaule();

        layout_wait = (LinearLayout) findViewById(R.id.layout_wait);
        mListView = (MListView) findViewById(R.id.mListView);
        mListView.setOnLoadMoreListener(this);

        // The wait panel stays visible until the first query response or error hides it.
        layout_wait.setVisibility(View.VISIBLE);


        mLocClient = new LocationClient(getApplicationContext());
        locData = new LocationData();

        LocationClientOption option = new LocationClientOption();
        
        option.setOpenGps(true);//打开gps
        
        option.setCoorType("bd09ll");//设置坐标类型
        
        option.setPriority(2);

        // Every fix delivered to the listener triggers a query, so the first list load is driven
        // by location rather than by onCreate itself.
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.registerLocationListener(new MyLocationListener());



        // The empty strings mean that no area, category or order filter is applied; pagenum starts
        // at 1.
        map = new HashMap<String, String>();
        map.put("area_code", "");
        map.put("food_seriees", "");
        map.put("order", "");
        map.put("pagenum", pagenum + "");


        /**
         * 切换地图
         */
        themeFlip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Tuijian.this, AroundActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, so the cast holds; AroundActivity receives the rows
                // from the latest response, or an empty list if none has arrived yet.
                bundle.putSerializable("list_jingwei", (Serializable) list_jingwei);
                intent.putExtras(bundle);
                startActivity(intent);


            }
        });


        /**
         * listView监听
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // position indexes list directly, and each row must carry eat_id, latitude and
                // longitude, since toString is called on all three.
                Map<String, Object> map = list.get(position);
                if (map != null) {
                    Intent intent = new Intent(context, Res_detail.class);
                    intent.putExtra("id", map.get("eat_id").toString());
                    intent.putExtra("latitude", map.get("latitude").toString());
	               	intent.putExtra("longitude", map.get("longitude").toString());
                    startActivity(intent);

                }
            }
        });


        /**
         * 搜索全城
         */
        themeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tuijian.this, Souquancheng.class);
                startActivity(intent);

            }
        });
        // initListener runs after map exists, because every tab listener writes into it.
        initListener();
        versionUpadter() ;
    }
    /**
     * Parses versionName as a float (for example "1.2" gives 1.2) and compares it with each
     * version in the server's JSON array, showing an update dialog for every entry that is
     * greater. If the package lookup fails, versionCode stays 0, so any positive server version
     * prompts. Request errors are ignored.
     */
    public void versionUpadter() {
		//获取版本信息
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = Float.parseFloat(info.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String versionUrl ="http://portal.example/wcc/wccAction!getVersion.dhtml";
		executeRequest(new StringRequest(versionUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonArray =new JSONArray(response);
					int iSize = jsonArray.length();  
					for (int i = 0; i < iSize; i++) {
						JSONObject jb = jsonArray.getJSONObject(i);
						String version=jb.getString("version");
						float f_versionCode = Float.valueOf(version);
						Log.e("PAD版本", versionCode + "");
						Log.e("服务器版本", f_versionCode + "");
						// With versionCode 1.2 and server entries "1.2" and "1.3", only the second
						// entry opens a dialog.
						if (versionCode < f_versionCode) {
							Dialog dialog = new AlertDialog.Builder(Tuijian.this).setIcon(R.drawable.ic_launcher).setTitle("更新提示").setPositiveButton("后台更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Toast.makeText(Tuijian.this, "开始下载", Toast.LENGTH_SHORT).show();
									// The download runs in ApkDownLoad with the application
									// context, so it does not depend on this activity staying
									// alive.
									new ApkDownLoad(getApplicationContext(), "http://portal.example/sysa.apk", "食药移动执法", "版本升级").execute();

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create();
							dialog.show();
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}));
	}

    /**
     * Posts map to Constants.serverUrl plus index and merges the reply into list. The reply must
     * be a JSON array whose element 0 holds dataList (the rows) and, on a fresh load, whose
     * element 1 holds pagenum and pagecount. Callers pick index "72" whenever both coordinates are
     * non-zero, and otherwise "73" or "71".
     */
    private void query(final String index) {

        // Only page-1 requests bring back the wait panel; later pages keep the current list on
        // screen.
        if (pagenum == 1 && layout_wait.getVisibility() == View.GONE) {
            layout_wait.setVisibility(View.VISIBLE);
        }

        String urlStr = Constants.serverUrl + index;
        Log.i("列表详细信息-------------------------", "" + map);

        executeRequest(new StringRequest(urlStr, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                List<Map<String, Object>> result = JSON.parseObject(response, new TypeReference<List<Map<String, Object>>>() {
                });

                // firstLoad means that the filters or the location changed, so the old rows are
                // dropped and the fresh-load branch below runs.
                if (firstLoad == true)
                    list = null;

                if (layout_wait.getVisibility() == View.VISIBLE)
                    layout_wait.setVisibility(View.GONE);

                if (list == null) {

                    // Page counters are taken only from fresh loads; for example {pagenum:1,
                    // pagecount:4} allows three later onLoadMore requests.
                    Map<String, Object> pageMap = result.get(1);
                    pagenum = Integer.parseInt(pageMap.get("pagenum").toString());
                    pagecount = Integer.parseInt(pageMap.get("pagecount").toString());


                    list = new ArrayList<Map<String, Object>>();

                    List<Map<String, Object>> dataMap = (List<Map<String, Object>>) result.get(0).get("dataList");
                    for (Map<String, Object> map : dataMap) {
                        list.add(map);
                    }


                    // A new adapter is built around the newly created list on every fresh load;
                    // the append branch reuses it via notifyDataSetChanged.
                    adapter = new TuijianAdapter(Tuijian.this, list, mListView);
                    mListView.setAdapter(adapter);


                 //获取经纬度数据
                    list_jingwei.clear();
                    // Rebuilt from the full list rather than only the new rows, so the map screen
                    // always gets every loaded entry; each row must have all five keys non-null.
                    for (int i=0;i<list.size();i++){
                        Map<String,String>  map=new HashMap<String, String>();
                        map.put("latitude",list.get(i).get("latitude").toString());
                        map.put("longitude",list.get(i).get("longitude").toString());
                        map.put("eat_entname",list.get(i).get("eat_entname").toString());
                        map.put("star_level",list.get(i).get("star_level").toString());
                        map.put("eat_id",list.get(i).get("eat_id").toString());
                        list_jingwei.add(map);


                    }


                } else {

                    List<Map<String, Object>> dataMap = (List<Map<String, Object>>) result.get(0).get("dataList");
                    // An empty page means the server has nothing more, so pagenum jumps to
                    // pagecount and the next onLoadMore shows load_end without sending a request.
                    if (dataMap.size() == 0 && dataMap != null) {

                        DialogUtil.toast(context, getResources().getString(R.string.load_end));
                        pagenum = pagecount;
                    }
                    for (Map<String, Object> map : dataMap) {
                        list.add(map);
                    }




                   //获取经纬度数据
                    list_jingwei.clear();
                    for (int i=0;i<list.size();i++){
                        Map<String,String>  map=new HashMap<String, String>();
                        map.put("latitude",list.get(i).get("latitude").toString());
                        map.put("longitude",list.get(i).get("longitude").toString());
                        map.put("eat_entname",list.get(i).get("eat_entname").toString());
                        map.put("star_level",list.get(i).get("star_level").toString());
                        map.put("eat_id",list.get(i).get("eat_id").toString());
                        list_jingwei.add(map);

                    }


                    adapter.notifyDataSetChanged();
                    // MListView is signalled after every page request, whether it succeeded or
                    // failed, and also when onLoadMore declines to page.
                    mListView.onLoadMoreState(true);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.toast(context, getResources().getString(R.string.http_error));
                layout_wait.setVisibility(View.GONE);
                // 翻页失败时退回页码，下次翻页重新请求这一页
                if (!firstLoad)
                    pagenum -= 1;
                mListView.onLoadMoreState(true);
            }
        }));
    }


    /**
     * Pages only while 0 < pagenum < pagecount. With pagenum 2 and pagecount 3 it requests page 3;
     * at pagenum 3 it only shows load_end. pagenum is advanced before the request and stepped back
     * by the error handler.
     */
    @Override
    public void onLoadMore() {

        if (pagenum > 0 && pagenum < pagecount) {
            // Clearing firstLoad makes query append the reply instead of rebuilding list.
            firstLoad = false;
            pagenum += 1;
            map.put("pagenum", pagenum + "");
            // index is whatever the last location fix or filter change chose, so paging repeats
            // the same kind of query with the same filters.
            query(index);
        } else {
            DialogUtil.toast(context, getResources().getString(R.string.load_end));
            mListView.onLoadMoreState(true);
        }

    }


    /**
     * 初始化控件
     */
    private void initView() {
        // The three views made here become tab positions 0, 1 and 2 through initVaule; getTitle
        // and getPositon rely on that order.
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setBackgroundResource(R.drawable.bg_green);
        viewLeft = new ViewLeft(this);
        viewMiddle = new ViewMiddle(this);
        viewRight = new ViewRight(this);
    }


    /**
     * 初始化标签数据
     */
    private void initVaule() {
        mViewArray.add(viewLeft);
        mViewArray.add(viewMiddle);
        mViewArray.add(viewRight);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("距离");
        mTextArray.add("区域");
        mTextArray.add("距离");
        expandTabView.setValue(mTextArray, mViewArray);
        // Tabs start with the reset titles 全部商区, 全部分类 and 默认排序, which onRefresh and the listeners
        // treat as clearing that filter.
        expandTabView.setTitle("全部商区", 0);
        expandTabView.setTitle("全部分类", 1);
        expandTabView.setTitle("默认排序", 2);
    }

    /**
     * init ExpandTabView监听器
     */
    private void initListener() {
        // Each tab listener follows the same steps: it updates its title through onRefresh, turns
        // its own choice into a code, re-reads the other two tabs' codes from their titles, resets
        // to page 1 with firstLoad set, and queries. Picking a reset title leaves all of that to
        // onRefresh.
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                if (showText.equals("全部商区")) {
                    onRefresh(viewLeft, "全部商区");
                } else {
                    onRefresh(viewLeft, showText);
                    // The chosen title is turned into an area code through the area_code code
                    // table.
                    code_area = CodeTableManager.getCodeByName(Tuijian.this, "area_code", showText);
                    getMeishiTitle();
                    getPaixuTitle();
                    firstLoad = true;
                    map.put("area_code", code_area);
                    map.put("food_seriees", code_food);
                    map.put("order", order_code);
                    map.put("pagenum", "1");
                    layout_wait.setVisibility(View.VISIBLE);
                    // mLon1 and mLat1 start non-zero, so before any fix this still takes the "72"
                    // branch; "73" is used only after a fix has reported a zero coordinate.
                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "72";
                        query(index);
                    } else {
                        index = "73";
                        query(index);
                    }

                }
            }
        });

        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                if (showText.equals("全部分类")) {
                    onRefresh(viewMiddle, "全部分类");
                } else {
                    onRefresh(viewMiddle, showText);
                    // Category codes come from the est_xl table; area and order are re-read from
                    // the other tabs so that all three filters apply together.
                    code_food = CodeTableManager.getCodeByName(Tuijian.this, "est_xl", showText);
                    getShangquTitle();
                    getPaixuTitle();
                    firstLoad = true;
                    map.put("area_code", code_area);
                    map.put("food_seriees", code_food);
                    map.put("order", order_code);
                    map.put("pagenum", "1");
                    System.out.println(code_food + "code_food是多少呢………………");
                    layout_wait.setVisibility(View.VISIBLE);
                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "72";
                        query(index);
                    } else {
                        index = "73";
                        query(index);
                    }
                }
            }
        });



        // 排序
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                if (showText.equals("默认排序")) {
                    onRefresh(viewRight, "默认排序");
                } else {
                    onRefresh(viewRight, showText);
                    getMeishiTitle();
                    getShangquTitle();
                    firstLoad = true;
                    // Sort codes are written straight from the chosen text, matching
                    // getPaixuTitle; text outside this chain leaves the previous order in map.
                    if (showText.equals("政府评价")) {
                        map.put("order", "assess");
                        map.put("pagenum", "1");
                        map.put("area_code", code_area);
                        map.put("food_seriees", code_food);
                    } else if (showText.equals("网友推荐")) {
                        map.put("order", "star_level");
                        map.put("pagenum", "1");
                        map.put("area_code", code_area);
                        map.put("food_seriees", code_food);
                    } else if (showText.equals("明码实价")) {
                        map.put("order", "mark_price");
                        map.put("pagenum", "1");
                        map.put("area_code", code_area);
                        map.put("food_seriees", code_food);
                    } else if (showText.equals("距离最近")) {
                        map.put("order", "distance");
                        map.put("pagenum", "1");
                        map.put("area_code", code_area);
                        map.put("food_seriees", code_food);
                    } else if (showText.equals("人均消费")) {
                        map.put("order", "ave_money");
                        map.put("pagenum", "1");
                        map.put("area_code", code_area);
                        map.put("food_seriees", code_food);
                    }
                    layout_wait.setVisibility(View.VISIBLE);
                    if (mLon1 != 0 && mLat1 != 0) {
                        index = "72";
                        query(index);
                    } else {
                        index = "73";
                        query(index);
                    }
                }
            }
        });
    }

    private String shangqu_title;
    private String title_meishi;
    private String title_paixu;
    /**
     * Filter codes last read from the tab titles or set by a tab's own selection; they are null
     * until the first selection or reset fills them.
     */
    String code_area;
    String code_food;
    /**
     * Starts empty, matching the unfiltered order that map is created with.
     */
    String order_code = "";
    /**
     * Query index chosen by the last location fix or filter change, and reused by onLoadMore.
     */
    String index;
    private LocationData locData = null;
    private LocationClient mLocClient = null;
    /**
     * Non-zero from the start, so filter queries made before the first fix use index "72" without
     * longitude or latitude in map; every fix overwrites these values and APP's copies.
     */
    double mLon1 = 109.50405903;
    double mLat1 = 18.24299552;
    private String description = null;
    private ProgressDialog pro = null;

    /**
     * Reads tab 0's title and converts it through the area_code table; a null lookup becomes "",
     * so map never receives null from here.
     */
    private void getShangquTitle() {
        shangqu_title = expandTabView.getTitle(0);
        code_area = CodeTableManager.getCodeByName(Tuijian.this, "area_code", shangqu_title);
        if (code_area != null) {
            code_area = code_area;
        } else {
            code_area = "";
        }

    }

    /**
     * Same as getShangquTitle, but for tab 1 and the est_xl table.
     */
    private void getMeishiTitle() {
        title_meishi = expandTabView.getTitle(1);
        code_food = CodeTableManager.getCodeByName(Tuijian.this, "est_xl", title_meishi);
        if (code_food != null) {
            code_food = code_food;
        } else {
            code_food = "";
        }
    }

    /**
     * Maps tab 2's title to an order code. The reset title 默认排序 maps to assess, the same as 政府评价,
     * and an unmatched title leaves order_code unchanged.
     */
    private void getPaixuTitle() {
        title_paixu = expandTabView.getTitle(2);
        if (title_paixu.equals("政府评价")) {
            order_code = "assess";
        } else if (title_paixu.equals("网友推荐")) {
            order_code = "star_level";
        } else if (title_paixu.equals("明码实价")) {
            order_code = "mark_price";
        } else if (title_paixu.equals("距离最近")) {
            order_code = "distance";
        } else if (title_paixu.equals("人均消费")) {
            order_code = "ave_money";
        } else if (title_paixu.equals("默认排序")) {
            order_code = "assess";
        }
    }

    /**
     * Closes the open popup, writes showText into the tab that owns view, and shows it as a toast.
     * Only a reset title also makes it re-read all three tabs and start a fresh page-1 query; for
     * other selections the calling listener queries after this returns, reading the title already
     * updated here.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // position is -1 for a view that is not in mViewArray, and in that case no title changes.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        if (showText.equals("全部商区") || showText.equals("全部分类") || showText.equals("默认排序")) {
            getShangquTitle();
            getMeishiTitle();
            getPaixuTitle();
            map.put("area_code", code_area);
            map.put("food_seriees", code_food);
            map.put("order", order_code);
            firstLoad = true;
            map.put("pagenum", 1 + "");
            layout_wait.setVisibility(View.VISIBLE);
            if (mLon1 != 0 && mLat1 != 0) {
                index = "72";
                query(index);
            } else {
                index = "73";
                query(index);
            }
        }
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares by identity and returns the view's index in mViewArray (0 left, 1 middle, 2 right),
     * or -1 if it is absent.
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
        // ExpandTabView is asked first, and the screen finishes only when onPressBack returns
        // false.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    /**
     * Sends map_version as a POST off the main thread; a null result, which any exception also
     * produces, leaves isFirst at "0" so the next launch tries again.
     */
    private class SubmitAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			Log.i("-------------arg0:", "" + urls);

			String result = null;
			try {
				result = HttpUtil.sendDataForPost(urls[0],map_version);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result+"result返回的是多少呢&&&&&&&&&&&&&&&&&&&&");
			if (result!= null) {
				// From here on, onCreate skips the device report on later launches.
				sharep.edit().putString("isFirst", "1").commit();
				System.out.println(result+"输出的返回值");
			}
		}

	}



    /**
     * Issues a GET to the given URL in the background and discards both the stream and the result.
     */
    private class LoginAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				HttpUtil.getInputStreamForGet(urls[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
    
    
    
    @Override
    public void onDestroy() {
        System.out.println("打印出了退出map");
        // Stopping the client ends location callbacks, each of which would otherwise start another
        // query that touches this activity's views.
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * Each fix is copied into locData, APP and mLon1/mLat1, then into map, and starts a query with
     * index "72" if both coordinates are non-zero and "71" otherwise.
     */
    class MyLocationListener implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is dropped without a query, so on first start the wait panel stays
            // up until a real fix arrives.
            if (location == null)
                return;
            //定位数据
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            APP.longitude = mLon1 = locData.longitude;
            APP.latitude = mLat1 = locData.latitude;
            locData.accuracy = location.getRadius();
            locData.direction = location.getDerect();


            System.out.println(mLon1 + "mLon1是多少呢经纬度****************************");
            System.out.println(mLat1 + "mLat1是多少呢经纬度****************************");
            map.put("longitude", mLon1 + "");
            map.put("latitude", mLat1 + "");


            if (mLon1 != 0 && mLat1 != 0) {
                index = "72";
                query(index);
            } else {
                index = "71";
                query(index);
            }


        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            // POI results are only checked for null; nothing else is done with them.
            if (poiLocation == null) {
                return;
            }

        }
    }

}
