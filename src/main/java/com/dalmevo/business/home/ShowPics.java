/*
 * Fetches a list of picture paths from the server and lays the pictures out in three columns,
 * adding one page of them at a time as the scroll view reaches its bottom. onCreate calls
 * InitView, which wires the views and, depending on the "activity" extra, builds a query from the
 * "id" and "spec_id" extras and sends it through PicsAsyncTask. The response handler turns each
 * entry of the first result's "dataList" into an image address in image_filenames and adds page 0.
 * onBottom then adds each further page of count entries. Each picture is downloaded by
 * ImageDownLoadAsyncTask, and a tap shows its drawing cache as a bitmap in a dialog.
 */
package com.dalmevo.business.home;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.business.popwindow.CustomDialog;
import com.dalmevo.business.popwindow.ImageDownLoadAsyncTask;
import com.dalmevo.business.popwindow.LazyScrollView;
import com.dalmevo.business.popwindow.ViewArea;
import com.dalmevo.util.BaseActivity;
import com.dalmevo.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShowPics extends BaseActivity implements LazyScrollView.OnScrollListener {
	
	private LazyScrollView lazyScrollView;
	
	private LinearLayout progressbar;
	
	private TextView loadtext;

	// 分页显示数据设置
	private int current_page = 0;
	// 每一页显示的数目
	private int count = 15;

	/**
	 * y is the column, 0 to 2, for the next picture; addImage advances it after each picture and
	 * wraps from 3 back to 0, so the cycle carries on across pages.
	 */
	private int x, y;
	
	
	private String tag = "jj";
	
	TextView themeText = null;
	
	private ImageView iv = null;
	ImageButton themeBack = null;
	
	private AssetManager assetManager;
	
	private ImageDownLoadAsyncTask asyncTask;
	
	/**
	 * Pixel width given to each download task; it is set in onCreate.
	 */
	private int imageWidth;
	
	private LinearLayout layout01,layout02,layout03;
	
	private LinearLayout.LayoutParams  parm;
	
	private ViewArea viewArea;
	
	private LinearLayout ll_viewArea ;

	public void InitView(){
		this.setContentView(R.layout.showpics);
		themeText = (TextView) findViewById(R.id.themeText);
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		themeText.setText("图片展示");
		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lazyScrollView = (LazyScrollView) findViewById(R.id.lazyscrollview);
		progressbar = (LinearLayout) findViewById(R.id.progressbar);
		loadtext = (TextView) findViewById(R.id.loadtext);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(this);
		layout01 =(LinearLayout) findViewById(R.id.layout01);
		layout02 =(LinearLayout) findViewById(R.id.layout02);
		layout03 =(LinearLayout) findViewById(R.id.layout03);
		
		
		// getExtras() is read without a null check, so the screen must be started with extras that
		// include "activity".
		String str_ac = getIntent().getExtras().getString("activity");	
		// Both branches send the "eat_id" parameter, and "1" adds "spec_id"; any other value sends
		// no request, so image_filenames stays null and onBottom does nothing.
		if(str_ac.equals("0")){
			PicsAsyncTask("351"+"&eat_id="+getIntent().getExtras().getString("id"));
		}else if(str_ac.equals("1")){
			PicsAsyncTask("321"+"&eat_id="+getIntent().getExtras().getString("id")+"&spec_id="+getIntent().getExtras().getString("spec_id"));
		}
	}
	List<Map<String,Object>>showData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitView();
		
		// Example: a display 1080 pixels wide gives (1080 - 4) / 3 = 358 after integer division.
		imageWidth = (getWindowManager().getDefaultDisplay().getWidth()-4)/3;
	}

	/**
	 * column picks the layout and index is the list index stored as the view's tag.
	 */
	public void addBitMapToImage(String imagePath,int column,final int index) {
		
		final ImageView imageView = getImageview();
		
		// Enabled so that the click handler can build a bitmap from what the view has drawn.
		imageView.setDrawingCacheEnabled(true);
		
		asyncTask = new ImageDownLoadAsyncTask(this,imagePath,imageView,imageWidth);
		
		asyncTask.setProgressbar(progressbar);
		asyncTask.setLoadtext(loadtext);
		
		// The view is placed in its column below without waiting for this task.
		asyncTask.execute();
		
		imageView.setTag(index);
		
		// A column outside 0 to 2 would leave the picture out of the layout; addImage passes only
		// 0, 1 or 2.
		if(column==0){
			layout01.addView(imageView);
		}else if(column==1){
			layout02.addView(imageView);
		}else if(column==2){
			layout03.addView(imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Builds the bitmap for the dialog from the view's drawing cache as it is at
					// the moment of the tap.
					Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
					showImg(bitmap);
				
			}
		});
	}

	public ImageView getImageview() {
		ImageView  imageView = new ImageView(this);
		// Each picture takes the full width of its column, and its height follows the content.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(2, 0, 2, 2);
		return imageView;
	}

	//底部事件
	@Override
	public void onBottom() {
		// The page grows with no upper bound. Past the end of the list, addImage simply returns.
		// Before the links have arrived (or when none were requested) there is no page to add.
		if (image_filenames == null) {
			return;
		}
		// Example: with count 15, the first bottom event moves to page 1 and adds entries 15 to
		// 29.
		current_page += 1;
		addImage(current_page, count);
	}

	private void addImage(int current_page, int count) {
		// Page p covers indices p*count up to (p+1)*count - 1, and the loop stops at the end of
		// the list. Example: 40 links give pages of 15, 15 and 10, and page 3 adds nothing.
		for (int x = current_page * count; x < (current_page + 1) * count; x++) {
			if (x < image_filenames.size()) {
				addBitMapToImage(image_filenames.get(x), y,x);
				y++;
				if(y>=3){
					y=0;
				}
			} else {
				return;
			}
		}
	}

	//加载图片的链接
	private List<String> image_filenames;	
	ProgressDialog dialog ;
	/**
	 * Shows a modal progress dialog, then hands the request to executeRequest; both listeners
	 * dismiss the dialog. The argument becomes the tail of the query after Constants.serverUrl.
	 */
	private void PicsAsyncTask(String index) {
		dialog = ProgressDialog.show(this, "加载中", "请稍后");
		String urlStr = Constants.serverUrl + index;
		StringRequest asyncHttpGet = new StringRequest(urlStr, new Response.Listener<String>() {
			@Override
			
			public void onResponse(String response) {
				// Parses the body as a list of maps; only the first element's "dataList" is read.
				List<Map<String, Object>> result = JSON.parseObject(response,new TypeReference< List<Map<String, Object>> >(){});
				if ( result != null) {
					System.out.println(result.size()+"result的长度是多少呢……………………………………");
					showData = (List<Map<String, Object>>) result.get(0).get("dataList");
					System.out.println(showData.size()+"showData的长度是多少呢……………………………………");
					image_filenames = new ArrayList<String>();
					for (int i = 0; i < showData.size(); i++) {
						// Each address carries the entry's "small_picpath" and "pictype" values.
						image_filenames.add("http://pics.example:80/wcc/downAction!downloadpic.dhtml?path="+showData.get(i).get("small_picpath").toString()+"&pictype="+showData.get(i).get("pictype").toString());
					}
					for (int j = 0; j < image_filenames.size(); j++) {
						System.out.println(image_filenames.get(j)+"image_filenames的长度是多少呢……………………………………");
					}
					// current_page is still 0 here, because onBottom returns without counting
					// while image_filenames is null.
					addImage(current_page, count);
				}
				// Dismissed even when the result is null, so the progress dialog does not stay on
				// screen.
				dialog.dismiss();
			}

		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				Toast.makeText(ShowPics.this, "有错误", Toast.LENGTH_SHORT).show();
			}
		});
		executeRequest(asyncHttpGet);
		
	}
	@Override
	public void onTop() {
		Log.d(tag, "top");
	}

	//滚动事件
	@Override
	public void onScroll() {
		Log.d(tag, "scroll");
	}

	/**
	 * Builds a dialog from the progress_dialog layout with the bitmap in a ViewArea that fills
	 * ll_viewArea; the close button dismisses the dialog.
	 */
	private void showImg(Bitmap res){
		CustomDialog.Builder b=new CustomDialog.Builder(this);
		View view=LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		ImageView closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		
		ll_viewArea = (LinearLayout) view.findViewById(R.id.ll_viewArea);
		parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		parm.gravity = Gravity.CENTER;
		
		viewArea = new ViewArea(this, res);

		ll_viewArea.addView(viewArea, parm);
		b.setView(view);
		b.show();
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				b.dismiss();
			}
		});
	}
}
