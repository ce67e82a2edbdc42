/*
 * Serves as a menu screen whose rows each open another activity, plus a self-update path and a
 * double-press back exit. checkServerVersion reads a version XML over HTTP, compares it with the
 * installed version name, and posts a result code to the main-thread handler. The handler either
 * shows an upgrade dialog, whose confirm button comes back to the handler as
 * DialogUtil.OPERATE_OK, or shows a no-new-version toast. OPERATE_OK starts downLoadApk, which
 * downloads on a worker thread and then hands the file to installApk. The description field is the
 * shared state between the version check and the dialog it triggers.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.HttpUtil;
import com.dalmevo.xhm.version.DownLoadManager;
import com.dalmevo.xhm.version.VersionParseXml;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MoreActivity extends Activity{

	private RelativeLayout rel_more2 = null;
	private RelativeLayout rel_more_loading = null;
	
	/**
	 * Message code for "server version differs". It must stay distinct from 1001 and
	 * DialogUtil.OPERATE_OK, because all three share one switch in the handler.
	 */
	private static final int VERSION_UPDATE = 20131023;
	/**
	 * Set by checkServerVersion before it posts VERSION_UPDATE, so the upgrade dialog always reads
	 * the text from the same check.
	 */
	private String description = null;
	private ProgressDialog pro = null;
	private RelativeLayout rel_mtbh,rel_sjtd;
	private RelativeLayout rel_about = null;
	private UMSocialService mController = null;
	private String mShareContent = "";
	private Context mContext = null;
	private final SHARE_MEDIA mTestMedia = SHARE_MEDIA.SINA;
	Map<String, String> map_version;
	private UMImage mUMImgBitmap;
	private TextView version;
	/**
	 * Starts at 0, so the first back press is measured against epoch time and always falls into
	 * the toast branch.
	 */
	long firstTime; // 用来记录点击第一下的时候的时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		rel_about = (RelativeLayout) findViewById(R.id.rel_about);
		rel_more2 = (RelativeLayout) findViewById(R.id.rel_more2);
		rel_more_loading = (RelativeLayout) findViewById(R.id.rel_more_loading);
		
		rel_mtbh=(RelativeLayout) findViewById(R.id.rel_more_myhb);
		rel_sjtd=(RelativeLayout) findViewById(R.id.rel_sjtd);
		
		rel_mtbh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target screen is stored in the static APP.ymbClass before the login screen
				// opens, so it is in place for any code that reads it afterwards.
				APP.ymbClass=MoreMyRedPacketAct.class;
				Intent in=new Intent(MoreActivity.this,CustomLoginAct.class);
				startActivity(in);
			}
		});
		rel_sjtd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MoreActivity.this,YhqLoginAct.class);
				startActivity(intent);
				
			}
		});
		//搜全城
		rel_more2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,Souquancheng.class);
					startActivity(intent);
				
			}
		});
		rel_more_loading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_loading = new Intent(MoreActivity.this,HaiXian_chaxun.class);
				startActivity(intent_loading);
				
			}
		});
		//关于我们
		rel_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Fetches the XML as a stream and parses it with VersionParseXml through SAX. It then sends
	 * either VERSION_UPDATE or 1001 to the handler. If anything throws, it only prints the trace
	 * and sends no message, so the user sees neither a dialog nor a toast. The stream is closed in
	 * finally on every path.
	 */
	private void checkServerVersion() {
		InputStream is = null;
		try {
			String path = "http://api.example:80/wccapk/version.xml";
			is = HttpUtil.getInputStreamForGet(path);
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			VersionParseXml vp = new VersionParseXml();
			sp.parse(is, vp);
			String version = vp.getVersion();
			description = vp.getDescription();
			System.out.println(version + "版本号&&");
			System.out.println(description + "版本描述&");
			System.out.println(AndroidUtil.getVersionName(this) + "bendibanben&&&&&&&&&");
			// Plain string inequality is the test, so any difference counts as an update, whether
			// the server version is older or newer. For example, a server value of "1.2" against a
			// local "1.2.0" shows the upgrade dialog.
			if (!version.equals(AndroidUtil.getVersionName(this))) {
				AndroidUtil.handlerto(handler, VERSION_UPDATE);
			} else {
				Message msg = new Message();
				msg.what = 1001;//没有新版本
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Shows the progress dialog first and passes it to DownLoadManager, then downloads and
	 * installs on a new thread so the UI thread is not blocked. The finally block dismisses the
	 * dialog and clears pro whether the download succeeds or fails.
	 */
	private void downLoadApk() {
		pro = new ProgressDialog(getApplicationContext());// 进度条，在下载的时候实时更新进度，提高用户友好度
		pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro.setMessage("正在下载");
		// The dialog is built on the application context, which has no activity window token, so
		// it is shown as a system alert window.
		pro.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 需要这个属性
		pro.show();
		new Thread() {

			public void run() {
				File file = null;
				try {
					file = DownLoadManager.getFileFromServer(
							"http://203.0.113.10:8081/wccapk", pro);
					pro.dismiss(); // 结束掉进度条对话框
					// Waits one second after the dialog closes before the installer is launched.
					sleep(1000);

					installApk(file);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (pro != null) {
						pro.dismiss();
						pro = null;
					}
				}
			}
		}.start();
		
	}
		/**
		 * Created as a field while the activity is built on the main thread, so every case below
		 * runs on the UI thread, even when the message is sent from a worker.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case VERSION_UPDATE:
					// The handler is passed in so that DialogUtil can report the user's choice
					// back to it; a confirm arrives as OPERATE_OK.
					DialogUtil.operateDialog(MoreActivity.this, "升级提示", description,
							"现在就去", "以后再说",handler);
					break;

				case 1001:
					
					Toast toast = Toast.makeText(MoreActivity.this, 
							"暂无新版本", Toast.LENGTH_SHORT);
					toast.show(); 
					break;
				case DialogUtil.OPERATE_OK:
					downLoadApk();
					break;
				default:
					break;

				}
			}
		};
	
	//按两次回退键退出程序
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();

			// Worked example: firstTime is 0 and the user presses at 10000 ms, so the toast shows
			// and firstTime becomes 10000. A press at 10500 ms gives a gap of 500, which is at
			// most 800, so the activity finishes. A press at 11000 ms gives 1000 and shows the
			// toast again.
			if (secondTime - firstTime > 800) { // 如果两次按键时间间隔大于800毫秒，则不退出
				Toast.makeText(this, "再按一次退出程序...",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				// Returning true consumes this press, so super never treats it as a normal back.
				return true;
			} else {
				finish(); // 否则退出程序
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Fires an ACTION_VIEW intent with the package-archive MIME type and a file URI, which hands
	 * the downloaded APK to the system installer.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	
	 private void initConfig1() {
	 }
	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     /**使用SSO授权必须添加如下代码 */
	     UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	     if(ssoHandler != null){
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	     }
	 }
}
