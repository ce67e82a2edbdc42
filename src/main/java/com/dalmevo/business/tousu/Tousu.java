/*
 * Lets the user file a complaint against a business, with photos, a phone number and an ID number,
 * and upload it as one zip archive. The target comes from the launching intent's extras or from a
 * search that opens EntListActivity and returns through onActivityResult. Each camera shot goes to
 * a temp file that operateImage moves into a per-instance folder and shows as a thumbnail.
 * Submitting validates the form, zips that folder and hands it to FileUploadTask with the handler.
 * The handler clears the form on success. Location fixes fill mLon1/mLat1, which decide the search
 * query mode.
 */
package com.dalmevo.business.tousu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.dalmevo.business.R;
import com.dalmevo.business.main.BaseApplication;
import com.dalmevo.business.main.MainActivity;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpDataParse;
import com.dalmevo.util.MaxUtil;
import com.dalmevo.util.ZipHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉类
 */
public class Tousu extends Activity implements OnClickListener {
	private final static int PHOTO_PICKED_WITH_DATA = 3021;
	/** 拍照 */
	private final static int PHOTO_CAREMA = 3022;
	/**
	 * Request code for the business list opened by SearchTask; its result carries "retMap" with
	 * the chosen id and name.
	 */
	private final static int REQUEST_CODE_TS = 20131011;
	/**
	 * Fixed camera output path; operateImage moves each shot out and deletes it, so it holds at
	 * most one pending photo.
	 */
	private String imgpath = null;
	/**
	 * UUID-named photo folder for this instance; its file count gates submission and its contents
	 * are what gets zipped.
	 */
	private String imgfolder = null;
	/**
	 * Archive rebuilt on each submit and deleted on upload success and in onDestroy.
	 */
	private String zipPath = null;
	private Context context = null;
	private TextView themeText = null;
	private EditText wtqk = null;
	private Button pz = null;
	private LinearLayout imgfarme = null;
	private Button ts = null;
	private TextView tsdx = null;
	private EditText searchfarme = null;
	private Button search = null;
	/** 清除按钮 */
	private ImageButton clear_ent = null;
	private EditText phoneNumber = null;
	private EditText phoneshenfz = null;

	/** 投诉对象ID */
	private String ent_id = "";

	ImageButton themeBack;

	// 定位相关
	private LocationData locData = null;
	/**
	 * Receives location fixes and writes them into mLon1/mLat1.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	private LocationClient mLocClient = null;
	/**
	 * Zero in either coordinate means no fix yet, and SearchTask then searches without
	 * coordinates.
	 */
	double mLon1 = 0;
	double mLat1 = 0;
	/**
	 * Both come from the launching intent; when both are present the target is fixed, search is
	 * hidden, back just finishes and the double-back exit is off.
	 */
	String eat_id;
	String eat_entname;

	/**
	 * FileUploadTask is given this handler; on UPLOAD_SUCCESS it resets every field and deletes
	 * the photo folder and zip, so the next complaint starts empty.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.UPLOAD_SUCCESS:
				wtqk.setText("");
				// Deletes the folder itself, which is why the pz branch recreates it with mkdirs
				// before each shot.
				MaxUtil.deleteFolders(imgfolder, true);
				MaxUtil.deleteFile(zipPath);
				imgfarme.removeAllViews();
				ent_id = "";
				phoneNumber.setText("");
				// 投诉返回时，清空上次的信息
				tsdx.setText(getResources().getString(R.string.tsdx_default));
				clear_ent.setVisibility(View.GONE);
				DialogUtil.promptDialog(context, "投诉已受理，请等待处理结果！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.tousu);

		context = this;
		themeText = (TextView) findViewById(R.id.themeText);
		themeText.setText(getResources().getString(R.string.tab_complaints));
		themeBack = (ImageButton) findViewById(R.id.themeBack);
		phoneshenfz = (EditText) findViewById(R.id.phoneshenfz);
		wtqk = (EditText) findViewById(R.id.wtqk);
		pz = (Button) findViewById(R.id.pz);
		ts = (Button) findViewById(R.id.ts);
		imgfarme = (LinearLayout) findViewById(R.id.imgfarme);
		tsdx = (TextView) findViewById(R.id.tsdx);
		searchfarme = (EditText) findViewById(R.id.searchfarme);
		search = (Button) findViewById(R.id.search);
		clear_ent = (ImageButton) findViewById(R.id.clear_ent);
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);

		pz.setOnClickListener(this);
		ts.setOnClickListener(this);
		search.setOnClickListener(this);
		clear_ent.setOnClickListener(this);
		imgfolder = AndroidUtil.getSDPath() + "/" + MaxUtil.getUUID32();
		imgpath = AndroidUtil.getSDPath() + "/temp.jpg";
		zipPath = AndroidUtil.getSDPath() + "/file.zip";
		// 获取地图定位
		mLocClient = new LocationClient(getApplicationContext());
		this.locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置定位优先级
		option.setPriority(2);
		mLocClient.setLocOption(option);
		// Updates keep arriving until onDestroy stops the client.
		mLocClient.start();

		eat_id = getIntent().getStringExtra("eat_id");
		eat_entname = getIntent().getStringExtra("eat_entname");
		// Both extras are required; if only one is present, the activity behaves as if it was
		// opened from the main tabs.
		if (eat_id != null && eat_entname != null) {
			ent_id = eat_id;
			tsdx.setText(eat_entname);
			// 如果单位id不为空，就隐藏查询选择单位框框
			((RelativeLayout) findViewById(R.id.searchlayout))
					.setVisibility(View.GONE);
			themeBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Tousu.this.finish();
				}
			});
		} else {
			themeBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens MainActivity without finishing this activity.
					Intent intent_home = new Intent(Tousu.this,
							MainActivity.class);
					startActivity(intent_home);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pz:
			if (AndroidUtil.getSDPath() == null) {
				DialogUtil.promptDialog(context, "没有SD卡");
			} else {
				// 创建文件夹
				File file = new File(imgfolder);
				// Needed because a successful upload deletes the folder.
				if (!file.exists()) {
					file.mkdirs();
				}
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to imgpath; onActivityResult then moves the file into
				// imgfolder.
				it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						imgpath)));
				startActivityForResult(it, PHOTO_CAREMA);
			}
			break;
		case R.id.ts:
			// Checks run in order (content, photo count, phone, ID, ID checksum, mobile format,
			// network), and the first failure shows a prompt and stops.
			if ("".equals(wtqk.getText().toString())) {
				DialogUtil.promptDialog(context, "请输入投诉内容！");
			} else if (MaxUtil.getFileCount(imgfolder) == 0) {
				DialogUtil.promptDialog(context, "请拍摄照片！");
			} else if ("".equals(phoneNumber.getText().toString())) {
				DialogUtil.promptDialog(context, "请输入您的联系电话");
			} else if ("".equals(phoneshenfz.getText().toString())) {
				DialogUtil.promptDialog(context, "请输入您的身份证号码");
			} else {
				// Only the exact failure string blocks; a 17-character ID gets a suggestion
				// message instead, so it passes this check.
				String checkResult = veryfy(phoneshenfz.getText().toString());
				if ("请输入正确的身份证号码!".equals(checkResult)) {
					DialogUtil.promptDialog(context, "请输入正确的身份证号码!");
				} else {

					if (!MaxUtil.isMobile(phoneNumber.getText().toString())) {
						DialogUtil.promptDialog(context, "你输入的手机号码格式不正确，请重新输入！");
					} else {

						if (!AndroidUtil.isNetworkAvailable(context)) {// 判断手机是否有网络
							DialogUtil.promptDialog(context, getResources()
									.getString(R.string.no_network));
						} else {
							// On a zip error, break leaves the switch without uploading.
							ZipHelper zhr = new ZipHelper();
							try {
								zhr.zip(zipPath, imgfolder);
							} catch (Exception e) {
								e.printStackTrace();
								DialogUtil.promptDialog(context, "压缩文件出错了");
								break;
							}
							String phoneID = this.phoneNumber.getText()
									.toString();
							String contents = wtqk.getText().toString();
							String ID = this.phoneshenfz.getText().toString();
							FileUploadTask fut = new FileUploadTask(context,
									handler);
							// The form fields travel as one string joined by "@_@_@" in the order
							// target id, phone, content, ID number.
							fut.execute(
									"http://complaints.example:80/wcc/uploadAction!upload.dhtml",
									zipPath,
									ent_id + "@_@_@" + phoneID
											+ "@_@_@" + contents
											+ "@_@_@" + ID);
						}
					}

				}
			}
			break;
		case R.id.search:
			String ipuntText = searchfarme.getText().toString();
			if ("".equals(ipuntText))
				DialogUtil.promptDialog(context, "请输入搜索条件");
			else {
				// Runs the query off the UI thread; the chosen business comes back later through
				// REQUEST_CODE_TS.
				SearchTask st = new SearchTask();
				st.execute(ipuntText);
			}
			break;
		case R.id.clear_ent:
			// Returns to the no-target state that onCreate starts with.
			ent_id = "";
			tsdx.setText(getResources().getString(R.string.tsdx_default));
			clear_ent.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 身份证验证
	protected String veryfy(String id) {
		// Weighted checksum: each of the first 17 characters, minus '0', is multiplied by its
		// weight, and sum % 11 picks the check character from ch. A length of 17 returns a message
		// ending with the id plus its computed character. A length of 18 compares that character
		// with the last one, with lowercase x taken as X. Any other length fails. For example, if
		// the sum is 24, then 24 % 11 = 2 and ch[2] = 'X'.
		int ary[] = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char ch[] = { '1', '2', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		String Checkstr = null;
		switch (id.length()) {
		case 17:
			char[] ary1 = id.toCharArray();
			int sum = 0;
			for (int i = 0; i < ary1.length; i++) {
				sum += (ary1[i] - '0') * ary[i];
			}
			int n = sum % 11;
			char data = ch[n];
			String s = "您是输入的是17位的身份证号码，合法的身份证号码为";
			Checkstr = s + " : " + "\n" + id + data;
			break;
		case 18:
			char[] ary2 = id.toCharArray();
			int sum1 = 0;
			for (int i = 0; i < ary2.length - 1; i++) {
				sum1 += (ary2[i] - '0') * ary[i];
			}
			int nn = sum1 % 11;
			char data1 = ch[nn];
			char lastNum = id.charAt(17);
			if (lastNum == 'x') {
				lastNum = 'X';
			}

			if (data1 == lastNum) {
				Checkstr = "您输入的身份证号码是合法的！";
			} else {
				// onClick compares against this exact text, so the two must stay identical.
				Checkstr = "请输入正确的身份证号码!";
				char[] a = new char[17];
				for (int i = 0; i < id.length() - 1; i++)
					a[i] = ary2[i];
			}
			break;
		default:
			Checkstr = "请输入正确的身份证号码!";
		}
		return Checkstr;
	}

	/**
	 * Removes this instance's photos and zip and stops location updates before the activity goes
	 * away.
	 */
	@Override
	protected void onDestroy() {
		// 清除文件
		MaxUtil.deleteFolders(imgfolder, true);
		MaxUtil.deleteFile(zipPath);
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 再按一次退出应用程序
	 */
	long firstTime;

	/**
	 * Applies only when no target came in the intent. The first back press shows a toast and
	 * stores its time, and a second press within 800 ms finishes. With presses at 1000 and 1500 ms
	 * the gap is 500, so the activity finishes. Because firstTime starts at 0, the first press
	 * always gets the toast.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (eat_id == null && eat_entname == null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstTime > 800) {
					Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT)
							.show();
					firstTime = secondTime;
					return true;
				} else {
					finish();
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs whatever the resultCode is; operateImage returns false when the camera left no temp
		// file.
		case PHOTO_CAREMA:
			operateImage(imgfolder, imgfarme);
			break;
		case REQUEST_CODE_TS:
			if (data != null) {
				// 界面返回数据
				Map<String, Object> map = (Map<String, Object>) data
						.getSerializableExtra("retMap");
				// Reads the "eat_id" and "eat_entname" keys of the map that EntListActivity
				// returns.
				ent_id = map.get("eat_id").toString();
				tsdx.setText("投诉对象：" + map.get("eat_entname"));
				searchfarme.setText("");
				clear_ent.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the temp shot into imgfolder under a UUID name, deletes the temp file and appends a
	 * 300x300 thumbnail to linear. A tap opens ShowImageActivity on the stored copy. A long press
	 * asks to delete it. Returns false only when no temp file exists.
	 */
	private boolean operateImage(String imgfolder, LinearLayout linear) {
		boolean retBool = true;
		File file = new File(imgpath);
		if (!file.exists()) {
			retBool = false;
		} else {
			// 文件名
			final String newFilePath = imgfolder + "/" + MaxUtil.getUUID32()
					+ ".jpg";
			// 先复制文件
			AndroidUtil.dealImage(imgpath, newFilePath);
			// 删除原始文件
			file.delete();
			// 以下操作是拍摄照片以后文件操作
			final ImageView iv = (ImageView) getLayoutInflater().inflate(
					R.layout.carema_image, null);
			Bitmap bmp = BitmapFactory.decodeFile(newFilePath);
			// Scales to a fixed 300x300 regardless of the photo's aspect ratio.
			Bitmap resize = Bitmap.createScaledBitmap(bmp, 300, 300, true);
			iv.setImageBitmap(resize);
			iv.setPadding(1, 1, 1, 1);
			linear.addView(iv);
			// 设置图片点击事件
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ShowImageActivity.class);
					intent.putExtra("imagePath", newFilePath);
					startActivity(intent);
				}
			});
			// 设置图片长按事件
			iv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(100);
					AlertDialog dig = new AlertDialog.Builder(context).setTitle(
							"提示").setMessage("确定要删除照片吗？").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									File file = new File(newFilePath);
									// Removing the file drops it from getFileCount and the zip;
									// the thumbnail is only hidden, not removed from the layout.
									file.delete();
									// 界面图标删除
									iv.setVisibility(View.GONE);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					dig.show();
					return false;
				}
			});
		}

		return retBool;
	}

	/**
	 * Each non-null fix overwrites locData and the mLon1/mLat1 fields that SearchTask reads.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				mLon1 = locData.longitude;
				mLat1 = locData.latitude;
				System.out.println(mLon1 + "mLon1是多少呢经纬度****************************");
				System.out.println(mLat1 + "mLat1是多少呢经纬度****************************");

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 查询任务
	 */
	private class SearchTask extends
			AsyncTask<String, Void, List<Map<String, Object>>> {
		private ProgressDialog pro;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pro = (ProgressDialog) DialogUtil.waitDialog(context, "正在查询,请稍后...",
					20130804);
			pro.show();
		}

		/**
		 * Sends mode "91" with only the name, or "92" with longitude and latitude added when both
		 * are nonzero. Any exception leaves the result null, which onPostExecute reports as a
		 * network error.
		 */
		protected List<Map<String, Object>> doInBackground(String... params) {
			List<Map<String, Object>> listInfo = null;
			try {
				String sreachInfo = params[0];
				Map map = new HashMap();
				map.put("restname", sreachInfo);

				// 如果接受到经纬度就用模式92请求数据，如果没有就用91模式

				if (mLon1 == 0 || mLat1 == 0) {

					listInfo = HttpDataParse.parseJsonForPost("91", map);
				} else {
					map.put("longitude", mLon1);
					map.put("latitude", mLat1);
					listInfo = HttpDataParse.parseJsonForPost("92", map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listInfo;
		}

		/**
		 * The dialog is dismissed first. A null result prompts an error, and an empty "dataList"
		 * in the first element prompts that no business was found. Otherwise the business list
		 * opens with the search text, the coordinates and the full result.
		 */
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}
			if (null == result) {
				DialogUtil.promptDialog(context,
						getResources().getString(R.string.http_error));
			} else {
				List<Map<String, Object>> retData = (List<Map<String, Object>>) result
						.get(0).get("dataList");
				if (retData.size() == 0) {
					DialogUtil.promptDialog(context, "没有查询到该商家信息！");
				} else {
					// 跳转到商家列表
					Intent intent = new Intent(context, EntListActivity.class);
					intent.putExtra("searchInfo", searchfarme.getText()
							.toString());
					// Coordinates are passed as strings, so "0.0" marks a missing fix.
					intent.putExtra("mLon1", mLon1 + "");
					intent.putExtra("mLat1", mLat1 + "");
					intent.putExtra("list", (Serializable) result);
					startActivityForResult(intent, REQUEST_CODE_TS);
				}
			}
		}
	}
}
