/*
 * Shows a map of places passed in the launching Intent, each a map with latitude, longitude,
 * star_level, eat_entname and eat_id keys, and tracks the device location over them. onCreate
 * makes sure the shared BMapManager exists, reads the list, looks up views through initControl,
 * sets up the map and a LocationClient that reports every 5 seconds, then initOverlay builds the
 * markers and the popup. Each location fix rebuilds list_distance, which MyOverlay.onTap reads by
 * marker index to fill the popup. Tapping the popup's info image opens Res_detail with the tapped
 * place's eat_id. Marker index i matches list index i because markers are added in list order.
 */
package com.dalmevo.business.around;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dalmevo.business.R;
import com.dalmevo.business.home.Res_detail;
import com.dalmevo.business.main.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AroundActivity extends Activity{
	private Handler handler;
	private Context context=null;
	private ImageButton themeBack;
	private ImageButton themeFlip=null;
	private TextView themeText=null;
	private MapView mMapView=null;
	private MapController mMapController=null;
	private LocationClient mLocClient=null;
	private LocationData locData=null;
	public MyLocationListener myListener = new MyLocationListener();
	MyLocationOverlay myLocationOverlay = null;
	List<Map<String, String>> list_jingwei;
	List<Double> list_distance;
	List<Drawable> ic_drawable;
	boolean isFirstLoc = true;
	boolean isRequest = false;
	
	private Button requestButton=null;
	private MyOverlay mOverlay=null;
	private PopupOverlay pop=null;
	private ArrayList<OverlayItem> mItems=null;
	private Button button = null;
	View popupView;
	private MapView.LayoutParams layoutParam=null;
	private OverlayItem mCurItem=null;
	
	RelativeLayout rel2;
	TextView tv_title2;
	
	RatingBar rating;
	TextView tv_name;
	TextView tv4;
  double mLon1=116.453957;
  double mLat1=39.851989;
  double mLon2=116.305647;
  double mLat2=39.988152;
  double mLon3=116.308179;
  double mLat3=39.960905;
  double mLon4=116.307535;
  double mLat4=39.972187;
  double mypos_lo=0;
	double mypos_la=0;
  String [] str_name={"地点1","地点2","地点3","地点4","地点5","地点6","地点7","地点8"};
	Double dis1=0.0;
	Double dis2=0.0;
	Double dis3=0.0;
	Double dis4=0.0;
	int tappedIndex = 0;

	@Override
  protected void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      BaseApplication.getInstance().addActivity(this);
      BaseApplication app = (BaseApplication)getApplication();
      // The map manager is kept on the application, so it is created once and reused. It is
      // created before setContentView inflates the layout that holds the MapView.
      if ( app.mBMapManager == null ) {
      	app.mBMapManager = new BMapManager(this);
      	app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new BaseApplication.MyGeneralListener());
      }

      setContentView(R.layout.around);
      // The caller must put a serializable list under "list_jingwei". Its order sets the marker
      // indices, and a missing extra makes this line or initOverlay throw.
      list_jingwei=(List<Map<String, String>>) getIntent().getExtras().getSerializable("list_jingwei");
      list_distance=new ArrayList<Double>();
      ic_drawable = new ArrayList<Drawable>();
      // These six drawables are indexed by position: in initOverlay, place i gets
      // ic_drawable.get(i) for the first six places when there are more than six.
      ic_drawable.add(getResources().getDrawable(R.drawable.icon_marka));
      ic_drawable.add(getResources().getDrawable(R.drawable.icon_markb));
      ic_drawable.add(getResources().getDrawable(R.drawable.icon_markc));
      ic_drawable.add(getResources().getDrawable(R.drawable.icon_markd));
      ic_drawable.add(getResources().getDrawable(R.drawable.icon_marke));
      ic_drawable.add(getResources().getDrawable(R.drawable.icon_markf));
	  // This must run before the map setup below, because it assigns mMapView and requestButton.
	  initControl();
	  // This is the starting center in microdegrees (degrees × 1e6), passed to GeoPoint latitude
	  // first. The first location fix animates away from it.
	  int lot=109504059;
	  int lat=18242995;
		mMapView.setBuiltInZoomControls(true);		
		
		mMapController=mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(16);
		mMapController.setCenter(new GeoPoint(lat, lot));
		mMapController.setZoomGesturesEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener( myListener );

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		
		// A fix is requested every 5000 ms. Each one goes through
		// MyLocationListener.onReceiveLocation.
		option.setScanSpan(5000);
		option.setPriority(2);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// The overlay gets the same locData object that the listener mutates. The listener hands
		// it back with setData on every fix.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
		
		requestButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				requestLocClick();
			}
		});
		
		initOverlay();
  }
  /**
   * isRequest makes the next fix recenter the map even after the first one. The listener clears
   * the flag once it has used it.
   */
  public void requestLocClick()
	{
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(context, "正在定位……", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Each lifecycle callback below forwards to the MapView, so the map pauses, resumes, saves and
	 * restores its state together with the activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop before the map is destroyed, so no later fix refreshes a destroyed
		// view.
		if (mLocClient != null)
		mLocClient.stop();
		mMapView.destroy();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	private void initControl(){
		// context is set here because the Toast in requestLocClick uses it.
		context=this;
	
		themeText=(TextView)findViewById(R.id.themeText);
		
		requestButton=(Button)findViewById(R.id.requestButton);
		mMapView=(MapView)findViewById(R.id.bmapView);
		map_theme=(RelativeLayout) findViewById(R.id.map_theme);
		themeBack=(ImageButton) findViewById(R.id.themeBack);
		themeFlip=(ImageButton) findViewById(R.id.themeFlip);	
		
		themeText.setText("地图模式");
		
		// flag starts false and is set true after one pass, so initWedget runs exactly once. Any
		// later call does nothing.
		while(!flag){
			initWedget();
			flag=true;
		}
	}
	public void initOverlay(){
		mOverlay=new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);	
		
		// If there are at most six places, all of them get icon_marka. If there are more, the
		// first six get markers a to f by index and the rest get icon_gcoding. For example, with 8
		// places, indices 0 to 5 are lettered and 6 and 7 are generic.
		if(list_jingwei.size()<=6){
			for(int i=0;i<list_jingwei.size();i++){
				// Degrees become truncated microdegrees, for example 39.851989 becomes 39851989. A
				// missing or non-numeric coordinate string makes parseDouble throw.
				GeoPoint point=new GeoPoint((int)(Double.parseDouble(list_jingwei.get(i).get("latitude"))*1e6),(int)(Double.parseDouble(list_jingwei.get(i).get("longitude"))*1e6));
				OverlayItem item=new OverlayItem(point, "覆盖物3", "");
				
				item.setMarker(getResources().getDrawable(R.drawable.icon_marka));
			
				mOverlay.addItem(item);
			}
			
		}else{
			for(int i=0;i<6;i++){
				GeoPoint point=new GeoPoint((int)(Double.parseDouble(list_jingwei.get(i).get("latitude"))*1e6),(int)(Double.parseDouble(list_jingwei.get(i).get("longitude"))*1e6));
				OverlayItem item=new OverlayItem(point, "覆盖物3", "");
				
				item.setMarker(ic_drawable.get(i));
			
				mOverlay.addItem(item);
			}
			for(int i=6;i<list_jingwei.size();i++){
				GeoPoint point=new GeoPoint((int)(Double.parseDouble(list_jingwei.get(i).get("latitude"))*1e6),(int)(Double.parseDouble(list_jingwei.get(i).get("longitude"))*1e6));
				OverlayItem item=new OverlayItem(point, "覆盖物3", "");
				
				item.setMarker(getResources().getDrawable(R.drawable.icon_gcoding));
			
				mOverlay.addItem(item);
			}
		}


		
		// A copy of the markers is kept here so resetOverlay can restore them after clearOverlay
		// removes them, in the same order, which keeps the indices in line with list_jingwei.
		mItems=new ArrayList<OverlayItem>();
		mItems.addAll(mOverlay.getAllItem());

		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		
		
		// The popup view is inflated once and reused. onTap fills its text and rating, then
		// renders it to a bitmap for each tap.
		popupView = getLayoutInflater().inflate(R.layout.custom_text_view2, null);
		
		rel2=(RelativeLayout) popupView.findViewById(R.id.rel2);
		
		tv_title2=(TextView) popupView.findViewById(R.id.tv_title2);
		rating=(RatingBar) popupView.findViewById(R.id.rating);
		tv_name=(TextView) popupView.findViewById(R.id.tv_name);
		tv4=(TextView) popupView.findViewById(R.id.tv4);
		
		button = new Button(this); 
		button.setBackgroundResource(R.drawable.popup);
		PopupClickListener popListener=new PopupClickListener(){
			public void onClickedPopup(int index) {

				// Index 0 is the first bitmap in showPopup, the popupView info view. tappedIndex holds the
				// index of the last tapped marker.
				if(index==0){
					Intent intent=new Intent(AroundActivity.this, Res_detail.class);
					
					intent.putExtra("id", list_jingwei.get(tappedIndex).get("eat_id"));
					startActivity(intent);
				}
			}
		};
		pop = new PopupOverlay(mMapView,popListener);
		
		
	}	
	
	public void clearOverlay(View view){
		mOverlay.removeAll();
		if(pop!=null){
			pop.hidePop();
		}
		mMapView.removeView(button);
		mMapView.refresh();
	}
	
	public void resetOverlay(View view){
		// The view argument is not read, so passing null is fine here.
		clearOverlay(null);
		mOverlay.addItem(mItems);
		mMapView.refresh();	
	}
	
	/**
	 * Great-circle (haversine) distance in meters on a sphere of radius 6378137 m, with inputs in
	 * degrees.
	 */
	private static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) { 
		   double radLat1 = (lat_a * Math.PI / 180.0); 
		   double radLat2 = (lat_b * Math.PI / 180.0); 
		   double a = radLat1 - radLat2; 
		   double b = (lng_a - lng_b) * Math.PI / 180.0; 
		   double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))); 
		   s = s * 6378137.0;
		   // Math.round returns a long, and dividing it by the int 10000 drops the fraction, so
		   // the result is whole meters. For example, 1234.5678 m becomes 12345678 / 10000, which
		   // is 1234. onTap then shows it as 1.234千米.
		   s = Math.round(s * 10000) / 10000; 
		   return s; 
		 }

	public class MyOverlay extends ItemizedOverlay{

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		
		/**
		 * i is both the marker index and the list_jingwei index. A star_level that is not numeric
		 * makes parseFloat throw before the popup opens.
		 */
		public boolean onTap(int i){
			
			OverlayItem item=getItem(i);
			// Meters to kilometers, e.g. 1500.0 shows "1.5千米". Before the first fix there is no
			// distance yet, so the text is left empty.
			tv_title2.setText(i < list_distance.size() ? list_distance.get(i)/1000+"千米" : "");
			rating.setRating(Float.parseFloat(list_jingwei.get(i).get("star_level")));
			tv_name.setText(list_jingwei.get(i).get("eat_entname"));
			// Saved here so the popup click listener, which only receives the bitmap index, knows
			// which place to open.
			tappedIndex = i;
			System.out.println(tappedIndex+"count\u662f\u591a\u5c11\u5462\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b");
			mCurItem = item;
			
			Bitmap [] bitMaps = {
		            BMapUtil.getBitmapFromView(popupView),
		            BMapUtil.getBitmapFromView(tv4)
		        };
		    pop.showPopup(bitMaps,item.getPoint(),42);
		    
			return true;
			
		}
		/**
		 * A tap on empty map hides any open popup. Returning false reports the tap as not handled.
		 */
		public boolean onTap(GeoPoint pt, MapView mMapView){
			if(pop!=null){
				pop.hidePop();
				mMapView.removeView(button);
			}
			return false;
		}
	}
	
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the previous distances stay in use.
			if (location == null){
				return;	
			}				

				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// The list is cleared and rebuilt in list order, so entry i is always the distance
				// to place i. It stays empty until the first non-null fix, and onTap checks for
				// that.
				list_distance.clear();
				for(int i=0;i<list_jingwei.size();i++){
					double la=Double.parseDouble(list_jingwei.get(i).get("latitude"));
					double lo=Double.parseDouble(list_jingwei.get(i).get("longitude"));
					list_distance.add(gps2m(locData.latitude,locData.longitude,la,lo));
				}
				
				
				mypos_la=location.getLatitude();
				mypos_lo=location.getLongitude();
			
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			GeoPoint gp = new GeoPoint((int)(locData.latitude * 1e6), (int)(locData.longitude * 1e6));
			

			// Only the first fix or one asked for through requestLocClick moves the camera. Later
			// periodic fixes only move the location marker.
			if (isRequest || isFirstLoc){
				
				mMapController.animateTo(gp);
				isFirstLoc = false;
				isRequest = false;
			}
			
			
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	private RelativeLayout map_theme=null;
	private int pwidth;
	
	private PopupWindow selectPopupWindow=null;
	private boolean flag=false;
	
	/**
	 * Both the back button and the flip button close the activity.
	 */
	private void initWedget(){
		
		map_theme=(RelativeLayout) findViewById(R.id.map_theme);
		themeFlip=(ImageButton) findViewById(R.id.themeFlip);	
		pwidth=860;
		
	    themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});	
		
		themeFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
	}
	
	
}
