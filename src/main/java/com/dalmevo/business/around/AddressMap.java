/*
 * Shows a Baidu map screen that reverse-geocodes coordinates passed in the intent and marks the
 * result. onCreate sets up the header, centers the map on the fixed lat/lot fields, then registers
 * a search listener before starting the lookup. The answer arrives later in onGetAddrResult, which
 * toasts the coordinates or address, recenters the map and replaces every overlay with one marker.
 * The remaining lifecycle methods forward pause, resume, destroy and state saving to the MapView.
 */
package com.dalmevo.business.around;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevo.business.R;
import com.dalmevo.business.main.BaseApplication;

public class AddressMap extends Activity{
	MapView mMapView = null;
	MKSearch mSearch = null;
	private TextView themeText = null;// 主题内容
	private ImageButton themeBack = null;// 返回上一级
	private ImageButton themeFlip = null;// 翻转按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The application object supplies the map manager that MKSearch.init needs below.
		BaseApplication app =(BaseApplication) this.getApplication();
		//加载地图布局
		setContentView(R.layout.companyinfo_map);
		
		// -----------主题内容----------
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeBack.setBackgroundResource(R.drawable.button_selector_cancel);
		themeFlip = (ImageButton) findViewById(R.id.themeFlip);
		// Only the back button is used in this header, so the flip button is removed from layout.
		themeFlip.setVisibility(View.GONE);
		themeText.setText("商家信息");
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setTitle("地理编码功能");
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Zoom 18 is applied before centering, so the first frame already shows the close-up.
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(18);
		
		// lat and lot are declared below, but field initializers run at construction, so they hold
		// their values by the time onCreate runs.
		mMapView.getController().setCenter(new GeoPoint(lat, lot));
		
		//初始化搜索模块，注册事件监听
		
		mSearch = new MKSearch();
		// The listener must be registered before reverseGeocode is called, since results are
		// delivered only through it; all callbacks except onGetAddrResult ignore their results.
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {

			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				
			}
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Any non-zero error code shows only a toast and returns, leaving the map and
				// overlays untouched.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(AddressMap.this, str, Toast.LENGTH_LONG).show();
					return;
				}
				// 地图移动到该点
				mMapView.getController().animateTo(res.geoPt);
				
				// Type 0 is an address-to-point result: latitudeE6 18500000 divided by 1e6 prints
				// as 18.500000.
				if (res.type == 0){
					// 地理编码：通过地址检索坐标点
					String strInfo = String.format("纬度：%f 经度：%f",
							res.geoPt.getLatitudeE6()/1e6, res.geoPt.getLongitudeE6()/1e6);
					Toast.makeText(AddressMap.this, strInfo, Toast.LENGTH_LONG).show();
				} 
				// Type 1 is the reverse lookup started in onCreate, so this branch shows the
				// resolved street address.
				if (res.type == 1){
					// 反地理编码：通过坐标点检索详细地址
					String strInfo = res.strAddr;
					Toast.makeText(AddressMap.this, strInfo, Toast.LENGTH_LONG).show();
				}
				
				// 生成ItemizedOverlay图层用来标注结果点
				ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(null,mMapView);
				// 生成Overlay
				OverlayItem item = new OverlayItem(res.geoPt, "", null);
				Drawable marker = getResources().getDrawable(R.drawable.icon_markf);//得到需要标记的图标
				// A drawable's bounds start out empty, so without setBounds the marker would not
				// draw.
				marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());//设置图标边界
				item.setMarker(marker);
				itemOverlay.addItem(item);	// 把标注点添加到ItemizedOverlay
				
				// 清除之前添加的Overlay
				mMapView.getOverlays().clear();
				// 添加ItemizedOverlay
				mMapView.getOverlays().add(itemOverlay);
				// 刷新地图
				mMapView.refresh();
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}
			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {

			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {

				
			}
		});
		// The latitude string must be present and non-empty to search; for example, "18.5" times
		// 1E6 truncated to int gives 18500000.
		if(getIntent().getExtras().getString("latitude")!=null&&!getIntent().getExtras().getString("latitude").equals("")){
				// 反Geo搜索
				GeoPoint ptCenter = new GeoPoint((int)(Double.parseDouble(getIntent().getExtras().getString("latitude"))*1E6), (int)(Double.parseDouble(getIntent().getExtras().getString("longitude"))*1E6));
				mSearch.reverseGeocode(ptCenter);
		}
		System.out.println(getIntent().getExtras().getString("address")+"返回的地址是多少呢");
	}
	/**
	 * Initial center in microdegrees, the same integer unit GeoPoint receives from the intent
	 * coordinates.
	 */
	int lot =109504059;
	int lat =18242995;
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super runs first, then the map adds its own state to the same bundle, which
		// onRestoreInstanceState hands back to it.
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
