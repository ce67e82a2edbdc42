/*
 * Runs a shake screen with three modes, nearby offers, food-safety red packets and enterprise red
 * packets, picked from a radio group that sets current_shake_type. A shake stops the detector and
 * plays a sound and a rotate animation; when the animation ends, the activity builds the URL and
 * parameters for the mode, sends the request and starts a thread that animates a waiting text
 * until the reply clears isLoading. The handler then calls ShakeAfterHandle, which opens the
 * offers screen or lays out a won packet. Side requests for rules, claiming, the prize ticker and
 * a share bonus all report back through the same handler, using what codes 4 to 7 and the shared
 * resData field. Leaving a result view re-checks the radio button to reset the layout and restarts
 * the detector.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;
import com.dalmevo.util.JsonUtil;
import com.dalmevo.util.RequestManager;
import com.dalmevo.util.ShakeDetector;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreShakeAct extends Activity {
	private ImageButton btTitleBack;

	private TextView txtTitle;
	private RadioGroup rgShake;
	private TextView txtMsg;
	private TextView txtTishi;
	private TextView txtHbinfo;//摇到红包的具体信息
	private TextView txtHbffz;//红包的来源
	private ImageView imgAnimtion;
	private RelativeLayout reLayout;
	private LinearLayout liLayout;
	private LinearLayout btsLayout;
	private ListView lvSazjshow;
	private RelativeLayout hbLayut;
	private Button btLqhb;
	private Button btYqhy;
	private TextView tvHdgz;
	private TextView tvCxyq;
	private RelativeLayout rlTitleLayout;
	private TextView tvLsjl;

	/**
	 * Sample IDs 1 and 2 used by play() are the IDs returned by the two load calls in onCreate, in
	 * that order: the start sound, then the end sound.
	 */
	private SoundPool soundPool;
	private Animation shake_anim;
	private Animation hbshow_anim;
	private Animation fujin_anim;
	private ShakeDetector detector;

	private Context context;
	private boolean isShakeing;
	private List<Map<String, String>> bodyData;//摇一摇成功获取到的Body的值
	private List<Map<String, String>> sazjList;//食安红包的中奖情况
	/**
	 * Shared by every request. Each request sets it to null before sending. The Volley listeners
	 * fill it from the parsed JSON, and handler codes above 3 overwrite it with the message
	 * payload, so a failed side request leaves it null.
	 */
	private Map<String,String> resData;//接口访问返回的所有数据
	private Dialog dialog;

	private SharedPreferences sp;
	private SharedPreferences spreferences;


	private String shakehb_url;//摇红包的服务器地址
	private Map<String,String> hdgzMap;//活动规则集合
	private Map<String,String> paramMap;//摇一摇需要的参数
	/**
	 * Mode whose rules are cached in hdgzMap. The rules click reuses the cache only while this
	 * still equals current_shake_type.
	 */
	private int posthddzlx;

	
	private  String user_id;//用户ID
	/**
	 * Set when the main shake request starts; cleared by either Volley listener. The waiting
	 * thread polls it to know when to post code 2.
	 */
	private boolean isLoading;

	private int current_shake_type;//当前摇一摇的类型
	/**
	 * Stops the prize-ticker thread. It is set when leaving a result view through operBackBt.
	 */
	private boolean isStop;
	private static final int SHAKE_FUJIN=1;//附近
	private static final int SHAKE_SHIAN=2;//食安
	private static final int SHAKE_QIYE=3;//企业
	/**
	 * Cleared only after a share-bonus reply with status success, so the bonus request is sent
	 * again on each return from sharing until one succeeds.
	 */
	private boolean isFirstFenxj=true;
	/**
	 * Central dispatcher on the UI thread. Codes 0 to 3 come from the background threads in this
	 * class; codes 4 to 7 carry the parsed reply of postOtherDatAnsyncTask, or a null payload on
	 * failure.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// For codes 4 to 7, resData is replaced with the payload of this message. A failed
			// request sends no payload, so resData becomes null and the failure branches below
			// run.
			if(msg.what>3)//4、5、6、7：用这次请求自己的回复
				resData=(Map<String, String>) msg.obj;
			switch (msg.what) {
			case 0://抽奖项滚动中
				// Sent every 50 ms by the ticker thread, so the list moves about 40 px per second
				// and never stops on a row.
				lvSazjshow.smoothScrollBy(2, 0);
				break;
			case 1://隐藏抽奖项
				lvSazjshow.setVisibility(View.GONE);
				break;
			case 2://停止加载获取到服务器数据后，后续处理
				ShakeAfterHandle();
				break;
			// num cycles through the loader thread's index, adding 0 to 3 dots to the waiting
			// text.
			case 3:
				Bundle data = msg.getData();
				int num=data.getInt("num");
				String txtMsg="红包正在飞来，请稍等";
				switch (num) {
				case 0:
					txtMsg+="";
					break;
				case 1:
					txtMsg+=".";
					break;
				case 2:
					txtMsg+="..";
					break;
				case 3:
					txtMsg+="...";
					break;
				default:
					break;
				}
				MoreShakeAct.this.txtMsg.setText(txtMsg);
				break;
			case 4://活动规则获取成功
				// An empty Body leaves the previous hdgzMap as it was, yet the dialog still opens.
				// It then shows the cached rules, or the no-rules text.
				if(resData!=null&&resData.get("Body")!=null&&!resData.get("Body").equals(""))//活动规则获取成功
				{
					List<Map<String, String>> hdlist =JsonUtil.parseJsonStrToListmap(resData.get("Body"));
					// Only the first entry of the Body list is kept as the rules.
					hdgzMap = hdlist.size()!=0 ? hdlist.get(0) : null;
					posthddzlx=current_shake_type;
				}
				showGuizeDialog();
				tvHdgz.setEnabled(true);//成功请求后，设置为可以点击
				break;
			case 5://点击"立即领取"请求成功
				if(resData!=null)
				{
					// Only the exact string "true" counts as a claimed packet. Any other status
					// re-enables the button so the user can try again.
					if(resData.get("status").equals("true"))
					{
						Toast.makeText(context, "领取成功，快去查看吧！分享好友可提升红包金额哦~", Toast.LENGTH_SHORT).show();
						btLqhb.setText("已领取");
					}else
					{
						Toast.makeText(context, "红包已经被抢走了，重新摇一个咯！", Toast.LENGTH_SHORT).show();
						btLqhb.setEnabled(true);
					}
				}else
				{
					Toast.makeText(context, "领红包的人有点多呀，请稍后再试！", Toast.LENGTH_SHORT).show();
					btLqhb.setEnabled(true);
				}

				break;
			case 6://食安红包的中奖情况获取成功
				if(resData!=null)
				{
					sazjList = JsonUtil.parseJsonStrToListmap(resData.get("Body"));
					if(sazjList!=null&&sazjList.size()!=0)
						showSazjListView();
				}
				break;
			case 7://分享后给刚领到的红包增加金额
				// The reward amount comes from field jlje of the first Body entry.
				if(resData!=null&&resData.get("status").equals("success"))
				{
					Map<String, String> resmap = JsonUtil.parseJsonStrToListmap(resData.get("Body")).get(0);
					Toast.makeText(context, "已给你刚领取的红包增加"+resmap.get("jlje"), Toast.LENGTH_SHORT).show();
					isFirstFenxj=false;
				}
				break;
			default:
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_shake_act);  
		context=this;

		// The same preferences file also stores the per-type "rules already shown" flags that
		// hbshow_anim writes.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		user_id = sp.getString("USER_ID","");

		btTitleBack = (ImageButton) findViewById(R.id.themeBack);
		txtTitle = (TextView) findViewById(R.id.themeText);
		txtTitle.setText("摇一摇");
		btTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operBackBt();
			}
		});

		rgShake =(RadioGroup) findViewById(R.id.more_shake_rg);
		txtMsg = (TextView) findViewById(R.id.more_shake_txtTishi);

		imgAnimtion = (ImageView) findViewById(R.id.more_shake_imgAnimation);
		reLayout = (RelativeLayout) findViewById(R.id.shake_max);
		txtTishi = (TextView) findViewById(R.id.more_shake_txtJishi);//摇一摇附近的优惠布局
		liLayout = (LinearLayout) findViewById(R.id.more_shake_youhui_layout);

		lvSazjshow = (ListView) findViewById(R.id.shake_sa_lv);//摇红包抽奖项列表

		hbLayut = (RelativeLayout) findViewById(R.id.more_shake_hblayout);
		txtHbinfo = (TextView) findViewById(R.id.more_shake_txt_hbinfo);//摇到红包的信息布局
		txtHbffz = (TextView) findViewById(R.id.more_shake_txt_hbsource);//摇到的红包来源信息
		btsLayout = (LinearLayout) findViewById(R.id.more_shake_shian_layout);

		btLqhb = (Button) findViewById(R.id.more_shake_btlqhb);//领取红包按钮
		btYqhy = (Button) findViewById(R.id.more_shake_btyqhy);//邀请好友
		tvHdgz = (TextView) findViewById(R.id.more_shake_txthdgz);//活动规则
		tvCxyq = (TextView) findViewById(R.id.more_shake_txtCxyq);//重新摇一摇
		rlTitleLayout = (RelativeLayout) findViewById(R.id.more_shake_rltitle);//顶部返回布局
		tvLsjl = (TextView) findViewById(R.id.more_shake_txtlsjl);//历史记录


		btYqhy.setOnClickListener(clickListener);
		btLqhb.setOnClickListener(clickListener);
		tvCxyq.setOnClickListener(clickListener);
		tvHdgz.setOnClickListener(clickListener);
		tvLsjl.setOnClickListener(clickListener);

		lvSazjshow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//让其中events  触屏事件无效
				return true;
			}
		});



		detector = new ShakeDetector(context);
		detector.shakeThreshold=1300;//设定摇的力度（必须）


		// At most 3 sounds play at once, on the system stream.
		soundPool = new SoundPool(3,AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(context, R.raw.shake_beg, 1);
		soundPool.load(context, R.raw.shake_end, 1);

		shake_anim = new RotateAnimation(-25, 15, (imgAnimtion.getWidth()/2),(imgAnimtion.getHeight()/2));
		shake_anim.setDuration(400);
		shake_anim.setRepeatCount(1);

		// Drops the packet panel from 300 px above with a bounce. Its end listener may load and
		// show the rules for the first packet of each type.
		hbshow_anim = new TranslateAnimation(0, 0, -300, 0);
		hbshow_anim.setDuration(500);
		hbshow_anim.setInterpolator(new BounceInterpolator());

		fujin_anim = new TranslateAnimation(0, 0, -200, 0);
		fujin_anim.setDuration(1000);

		detector.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				// Stopping here blocks further shakes until ShakeAfterHandle, operBackBt or
				// onResume starts the detector again. Each path to a result restarts it, except a
				// won packet, which waits for the user to go back.
				detector.stop();
				switch (current_shake_type) {
				case SHAKE_SHIAN:
					//==========显示摇一摇动画==============//
					soundPool.play(1,1,1,0,0,1);
					imgAnimtion.setVisibility(View.VISIBLE);
					imgAnimtion.startAnimation(shake_anim);
					break;
				case SHAKE_QIYE:
					//==========显示摇一摇动画==============//
					soundPool.play(1,1,1,0,0,1);
					imgAnimtion.setVisibility(View.VISIBLE);
					imgAnimtion.startAnimation(shake_anim);
					break;
				default:
					//==========显示摇一摇动画==============//
					soundPool.play(1,1,1,0,0,1);
					imgAnimtion.setVisibility(View.VISIBLE);
					imgAnimtion.startAnimation(shake_anim);
					break;
				}
			}
		});

		//设置单选按钮点击事件
		rgShake.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every mode switch resets the screen to the idle layout first, hiding all result
				// views, before setting the prompt for the chosen mode.
				reLayout.setBackgroundResource(R.drawable.more_shake_bg);
				imgAnimtion.setVisibility(View.VISIBLE);
				txtMsg.setVisibility(View.VISIBLE);
				hbLayut.setVisibility(View.GONE);
				btsLayout.setVisibility(View.GONE);
				liLayout.setVisibility(View.GONE);
				tvHdgz.setVisibility(View.GONE);
				tvCxyq.setVisibility(View.GONE);
				lvSazjshow.setVisibility(View.GONE);
				tvLsjl.setVisibility(View.VISIBLE);
				switch (checkedId) {
				//near
				case R.id.more_shake_rbFujin:
					txtMsg.setText("摇一摇，发现身边的优惠活动");
					current_shake_type=SHAKE_FUJIN;
					break;
					//shi
				case R.id.more_shake_rbShian:
					txtMsg.setText("摇一摇，摇出食安红包吃大餐");
					current_shake_type=SHAKE_SHIAN;
					break;
					//qi
				case R.id.more_shake_rbQiye:
					txtMsg.setText("摇一摇，摇出企业红包吃大餐");
					current_shake_type=SHAKE_QIYE;
					break;

				default:
					break;
				}
			}
		});

		((RadioButton)rgShake.getChildAt(0)).setChecked(true);//默认显示摇一摇附近活动


		//设置摇一摇动画的监听
		shake_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//动画播放完毕后，异步请求服务器数据
				setPostAddressAndParameter();//设置摇一摇相关参数

				// The request goes out before isLoading is set. The Volley callbacks are delivered
				// to the main thread, which is still running this method, so the flag cannot be
				// cleared before it is set.
				loadShakeHbInfoAsyncTask();
				isLoading=true;
				// Waiting thread: posts code 3 every 500 ms while loading, then posts code 2 once
				// and ends. That code 2 is the only route to ShakeAfterHandle.
				new Thread()
				{
					public void run() {
						for(int i=0;i<4;i++)
						{
							try {
								if(isLoading)
								{
									Message msg = Message.obtain();
									msg.what=3;
									msg.getData().putInt("num", i);
									handler.sendMessage(msg);
									Thread.sleep(500);
									// Resetting to 0 before the loop increment makes i resume at
									// 1, so after the first round the dots go 1, 2, 3, 1, 2, 3 and
									// the bare text is shown only once.
									if (i==3) {
										i=0;
									}
								}else
								{
									// Reached on the first poll after a Volley listener clears
									// isLoading, so the result is handled at most 500 ms after the
									// reply.
									Message msg = Message.obtain();
									msg.what=2;

									handler.sendMessage(msg);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}.start();
			}
		});
		//活动规则显示的动画监听
		hbshow_anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Food-safety packets use one flag and every other type uses the other, so the
				// rules open by themselves only once per install for each of the two packet kinds.
				String RED_ZT="";
				if(current_shake_type==SHAKE_SHIAN)
					RED_ZT = "READ_SAHDGZ";
				else
					RED_ZT = "READ_QYHDGZ";
				// The flag is saved as soon as the request is sent, so a failed rules request is
				// not retried on later packets.
				if(!sp.getBoolean(RED_ZT,false))//是否第一次红包到来，读取活动规则并在dialog显示
				{
					String hdgz_url = "http://server.example/pad/enthongbAction!FindSygz.dhtml?hbtype="+getCurrectHbtypestr();//活动规则地址
					tvHdgz.setEnabled(false);//设置为不可点击
					postOtherDatAnsyncTask(4,hdgz_url);
					SharedPreferences.Editor editor= sp.edit();
					editor.putBoolean(RED_ZT, true);
					editor.commit();
				}
			}
		});
	}
	/**
	 * 显示活动规则的dialog
	 * */
	public void showGuizeDialog()
	{
		// Each call builds a new dialog and stores it in the field, so the close button dismisses
		// the dialog of the latest call.
		dialog = new AlertDialog.Builder(context,R.style.dialog_theme).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.shakehb_hdgz_dialog);
		window.setWindowAnimations(R.style.dialog_anim);
		TextView tvHblx = (TextView) window.findViewById(R.id.shake_guize_tvHblx);//活动规则里面的红包类型
		TextView tvContent = (TextView) window.findViewById(R.id.shake_guize_tvContent);//活动规则里面的内容
		Button btyyd = (Button) window.findViewById(R.id.shake_guize_btyyd);
		btyyd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		String hblx="";
		switch (current_shake_type) {
		case SHAKE_SHIAN:
			hblx="\"食安红包\"";
			break;
		case SHAKE_QIYE:
			hblx="\"企业红包\"";
			break;
		}

		String hdgz="";//活动规则
		if(hdgzMap!=null&&hdgzMap.size()>=1)
		{
			String sysm = hdgzMap.get("sysm");
			// Server rules separate lines with "//". Example: "1、A//2：B" becomes "1.A" and "2:B",
			// each followed by a newline.
			String[] strs = sysm.split("//");
			for (int i = 0; i < strs.length; i++) {
				strs[i] =strs[i].replace("、", ".");
				strs[i] =strs[i].replace("：", ":");
				hdgz+=strs[i]+"\n";
			}
		}else
		{
			hdgz="暂无详细的活动规则，可到店询问商家！";
		}
		tvHblx.setText(hblx+"活动规则");
		tvContent.setText(hdgz);
	}
	/**
	 * Runs on the UI thread after the shake request has finished. It restores the mode prompt
	 * first, then branches on resData: null means the request failed, a status other than success
	 * shows ErrorMsg, and on success the first Body entry decides the result. In every failure or
	 * empty case the detector restarts so the user can shake again.
	 */
	public void ShakeAfterHandle() {
		String tishiMsg="";
		if(current_shake_type==SHAKE_FUJIN)
			tishiMsg="摇一摇，发现身边的优惠活动";
		else if(current_shake_type==SHAKE_SHIAN)
			tishiMsg="摇一摇，摇出食安红包吃大餐";
		else 
			tishiMsg="摇一摇，摇出企业红包吃大餐";
		txtMsg.setVisibility(View.VISIBLE);
		txtMsg.setText(tishiMsg);
		if(resData!=null)//服务器连接成功
		{
			if(resData.get("status")!=null&&resData.get("status").equals("success"))//返回的状态，成功？
			{
				bodyData = JsonUtil.parseJsonStrToListmap(resData.get("Body"));
				soundPool.play(2,1,1,0,0,1);//播放声音
				Map<String, String> map = (bodyData!=null&&bodyData.size()!=0) ? bodyData.get(0) : null;
				// In the packet modes an empty Body means nothing was won. The end sound has
				// already played, and the detector restarts without changing the layout.
				if(map==null&&current_shake_type!=SHAKE_FUJIN)//没有摇到红包，可再摇
				{
					detector.start();
					return;
				}

				switch (current_shake_type) {
				case SHAKE_FUJIN:
					liLayout.setVisibility(View.VISIBLE);
					// Offers go to ShakeFjyhAct as a serializable list, along with the count
					// parsed from ylqyhqnum. With no offers, the hint slides in from 200 px above.
					if(bodyData!=null&&bodyData.size()!=0)
					{
						Intent in=new Intent(context, ShakeFjyhAct.class);
						in.putExtra("yhlist", (Serializable)bodyData);	
						in.putExtra("lqnum", Integer.valueOf(resData.get("ylqyhqnum")));	
						startActivity(in);
					}else//附近没有优惠活动
					{
						txtMsg.setVisibility(View.GONE);
						txtTishi.setText("附近暂时没有优惠活动！");
						liLayout.startAnimation(fujin_anim);
					}
					detector.start();
					break;
				case SHAKE_SHIAN:				
					imgAnimtion.setVisibility(View.GONE);
					rgShake.setVisibility(View.GONE);
					
					reLayout.setBackgroundResource(R.drawable.shake_bg);
					hbLayut.setVisibility(View.VISIBLE);
					btsLayout.setVisibility(View.VISIBLE);
					tvHdgz.setVisibility(View.VISIBLE);
					tvCxyq.setText("重新摇一摇");
					txtHbinfo.setText("恭喜，摇到"+map.get("hbje")+"的"+map.get("hblx"));
					tvCxyq.setVisibility(View.VISIBLE);
					txtHbffz.setVisibility(View.GONE);
					btLqhb.setVisibility(View.VISIBLE);
					btLqhb.setEnabled(true);
					btLqhb.setText("立即领取");

					tvLsjl.setVisibility(View.GONE);//隐藏历史记录
					rlTitleLayout.setVisibility(View.GONE);

					// Requests the list of recent winners for the scrolling ticker (code 6) while
					// the packet panel animates in.
					String zj_url = "http://server.example/pad/enthongbAction!RollRedPackInfo.dhtml";//抽奖项地址
					postOtherDatAnsyncTask(6,zj_url);
					hbLayut.startAnimation(hbshow_anim);
					break;
				case SHAKE_QIYE:
					imgAnimtion.setVisibility(View.GONE);
					rgShake.setVisibility(View.GONE);
					reLayout.setBackgroundResource(R.drawable.shake_bg);
					tvCxyq.setText("继续摇一摇");
					hbLayut.setVisibility(View.VISIBLE);
					txtHbffz.setVisibility(View.VISIBLE);
					txtHbinfo.setText("恭喜，获得"+map.get("hbje")+"的"+map.get("hblx"));
					txtHbffz.setText("来自："+map.get("ffsj"));
					tvHdgz.setVisibility(View.VISIBLE);
					tvCxyq.setVisibility(View.VISIBLE);
					tvLsjl.setVisibility(View.GONE);
					rlTitleLayout.setVisibility(View.GONE);

					btsLayout.setVisibility(View.VISIBLE);
					// Enterprise packets show their source and have no claim button; only the
					// invite and rules actions remain.
					btLqhb.setVisibility(View.GONE);
					hbLayut.startAnimation(hbshow_anim);
					break;
				default:
					break;
				}
			}else//返回的状态，不成功？
			{
				Toast.makeText(context, resData.get("ErrorMsg"), Toast.LENGTH_SHORT).show();
				detector.start();
			}
		}else//服务器连接不成功
		{
			detector.start();
		}
	}
	/**
	 * 摇一摇异步任务
	 * */
	public void loadShakeHbInfoAsyncTask()
	{
		Log.i("aaaa", shakehb_url+"-----"+paramMap);
		// Cleared so that a stale reply from an earlier request is not taken as this one's result
		// if the call fails.
		resData=null;
		RequestManager.addRequest(new StringRequest(shakehb_url, paramMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				resData = JsonUtil.parseJsonStr(response);
				isLoading=false;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "请求失败，请检查您的网络连接或稍后重试！", Toast.LENGTH_SHORT).show();
				isLoading=false;
			}
		}), context);
	}
	/***
	 * 设置摇一摇中需要跟服务器交互的请求地址和参数
	 * */
	public void setPostAddressAndParameter() {
		String action="";
		// A new map is built on every shake, so coordinates are read from APP at the moment of the
		// shake. Every mode adds user_id at the end.
		paramMap = new HashMap<String,String>();
		switch (current_shake_type) {
		case SHAKE_FUJIN:
			action="!findYHQInfo.dhtml";
			paramMap.put("hbtype", "yeyhq");
			Log.i("aaaa", "纬度："+APP.latitude+"-----经度："+APP.longitude);
			paramMap.put("latitude", APP.latitude+"");
			paramMap.put("longitude",APP.longitude+ "");	
			break;
		case SHAKE_SHIAN:
			action="!SaRedPack.dhtml";
			paramMap.put("hbtype", "sahb");				
			break;
		case SHAKE_QIYE:
			action="!findRedPackInfo.dhtml?";
			paramMap.put("hbtype", "yehb");
			break;
		default:
			break;
		}

		shakehb_url = "http://server.example/pad/enthongbAction"+action;
		paramMap.put("user_id", user_id);
	}
	/***
	 * 显示食安红包摇到的可能抽奖项
	 * */
	public void showSazjListView()
	{
		SazjListAdapter sada=new SazjListAdapter(sazjList, context);
		lvSazjshow.setAdapter(sada);
		lvSazjshow.setVisibility(View.VISIBLE);
		// Resets the stop flag so a new ticker thread runs. A thread left over from an earlier
		// call keeps running until isStop is set again.
		isStop=false;
		//开启线程滚动列表，isStop后隐藏
		new Thread()
		{
			@Override
			public void run() {

				int postion=0;
				// postion is never changed, so the loop ends only through the isStop branch, which
				// hides the list via code 1.
				while (postion<5) {
					if (!isStop) {
						Message msg = Message.obtain();
						msg.what=0;
						handler.sendMessage(msg);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else 
					{
						Message msg = Message.obtain();
						msg.what=1;
						handler.sendMessage(msg);
						break;
					}
				}
			};
		}.start();
	}
	/**
	 * 实现4、5、6、7的请求处理
	 * */
	private void postOtherDatAnsyncTask(final int msgwhat,String url) {
		Log.i("aaaa", url+"-----Handler处理what "+msgwhat);
		resData=null;
		Map<String,String> paramap=null;
		// Only the share bonus (code 7) sends parameters, taken from the first entry of the last
		// shake result. The other codes send a null map with the query in the URL.
		if (msgwhat==7) {
			paramap = new HashMap<String,String>();
			paramap.put("hbtype", "sahb");
			paramap.put("xfm", bodyData.get(0).get("xfm"));
			paramap.put("user_id", user_id);
			paramap.put("hbje", bodyData.get(0).get("hbje"));
		}
		RequestManager.addRequest(new StringRequest(url, paramap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("aaaa", "请求回的JSON："+response);
				resData = JsonUtil.parseJsonStr(response);//摇到了食安红包就会返回Body列表
				Message msg = Message.obtain();
				msg.what=msgwhat;
				msg.obj=resData;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "请求失败，请检查您的网络连接或稍后重试！", Toast.LENGTH_SHORT).show();	
				// The failure message has no payload, so the handler sets resData to null and
				// takes its failure branch for this code.
				Message msg = Message.obtain();
				msg.what=msgwhat;
				handler.sendMessage(msg);
			}
		}), context);
	}

	/**
	 * 微信分享方法，启动微信，跳转到微信的页面，并在微信中进行分享朋友或者朋友圈
	 * */
	int scene;
	private void WXShare()
	{
		// For food-safety packets, sharing is allowed only after the claim button shows the
		// claimed text set by code 5. The other modes share without that check.
		if(current_shake_type==SHAKE_SHIAN)
		{//判断是不是食安红包的分享邀请好友，如果是，通过则领取红包才能进行分享
			if(btLqhb.getText().equals("已领取"))
			{
				//创建并注册到微信
				String appID = "YOUR_WX_APP_ID";
				IWXAPI api = WXAPIFactory.createWXAPI(this, appID, true);
				api.registerApp(appID);
				//初始化一个WXWebpageObject，填写url
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dalmevo.business";//软件市场下载地址
				//用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title="快来跟我一起摇红包";
				msg.description ="刚刚我摇到了一个"+bodyData.get(0).get("hbje")+"的红包";

				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The app icon is sent as PNG thumbnail bytes. The description uses the amount
				// from the first entry of the last shake result.
				thumb.compress(Bitmap.CompressFormat.PNG,100,baos);

				msg.thumbData = baos.toByteArray();
				//构造一个req
				SendMessageToWX.Req rp = new SendMessageToWX.Req();
				// Uses the current time in milliseconds as the request's transaction string.
				rp.transaction = String.valueOf(System.currentTimeMillis());
				rp.message = msg;
				rp.scene = scene;
				api.sendReq(rp);
				Toast.makeText(context, "正在跳转到微信，请稍等...", Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(context, "领取后才能分享哦", Toast.LENGTH_SHORT).show();
			}
		}else
		{
			//创建并注册到微信
			String appID = "YOUR_WX_APP_ID";
			IWXAPI api = WXAPIFactory.createWXAPI(this, appID, true);
			api.registerApp(appID);
			//初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.dalmevo.business";//软件市场下载地址
			//用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title="快来跟我一起摇红包";
			msg.description ="刚刚我摇到了一个"+bodyData.get(0).get("hbje")+"的红包";

			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG,100,baos);

			msg.thumbData = baos.toByteArray();
			//构造一个req
			SendMessageToWX.Req rp = new SendMessageToWX.Req();
			rp.transaction = String.valueOf(System.currentTimeMillis());
			rp.message = msg;
			rp.scene = scene;
			api.sendReq(rp);
			Toast.makeText(context, "正在跳转到微信，请稍等...", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 点击事件的处理方法
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url="";
			switch (v.getId()) {
			case R.id.more_shake_txtCxyq://重新摇一摇，返回按钮效果
				operBackBt();
				break;
			case R.id.more_shake_btlqhb://领取红包
				// Builds the claim request from the chr_id of the first shake result. The button
				// stays disabled until the code 5 reply re-enables it or marks the packet claimed.
				url="http://server.example/pad/enthongbAction!updateRedPackState.dhtml?chr_id="+bodyData.get(0).get("chr_id")+"&&user_id="+user_id;
				btLqhb.setEnabled(false);
				postOtherDatAnsyncTask(5,url);
				break;
			case R.id.more_shake_btyqhy://邀请好友
				String[] myLikes={"分享给好友","分享到朋友圈"};
				// Item 0 shares to a chat and item 1 to the timeline. The chosen scene is stored
				// in the field that WXShare reads.
				Dialog dialog = new AlertDialog.Builder(context).setTitle("微信分享").setItems(myLikes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							scene=SendMessageToWX.Req.WXSceneSession;
							break;
						case 1:
							scene=SendMessageToWX.Req.WXSceneTimeline;
							break;

						default:
							break;
						}
						dialog.dismiss();
						WXShare();
					}
				}).create();
				dialog.show();
				break;
			case R.id.more_shake_txthdgz://活动规则
				// Rules are fetched again when none are cached or the cache belongs to another
				// mode. The text is disabled until the code 4 reply re-enables it.
				if (posthddzlx==current_shake_type&&hdgzMap!=null) {
					showGuizeDialog();
				}else
				{
					url="http://server.example/pad/enthongbAction!FindSygz.dhtml?hbtype="+getCurrectHbtypestr();//活动规则地址
					tvHdgz.setEnabled(false);//设置为不可点击
					postOtherDatAnsyncTask(4,url);
				}
				break;
			case R.id.more_shake_txtlsjl://历史记录
				Intent in=new Intent(context, MoreMyRedPacketAct.class);
				in.putExtra("hbtype", current_shake_type);
				startActivity(in);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 从当前摇到的红包的种类作为参数提交服务器请求的字符串，如：yehb,sahb,yeyhq
	 * @return 对应的字符串
	 * */
	public String getCurrectHbtypestr()
	{
		String hbzlstr="";
		switch (current_shake_type) {
		case SHAKE_FUJIN:
			hbzlstr="yeyhq";
			break;
		case SHAKE_QIYE:
			hbzlstr="yehb";
			break;
		case SHAKE_SHIAN:
			hbzlstr="sahb";
			break;
		default:
			break;
		}
		return hbzlstr;
	}
	/***
	 * 重新摇一摇，返回按钮的处理逻辑
	 * */
	public void operBackBt()
	{
		if (rgShake.getVisibility()==View.GONE) {
			rgShake.setVisibility(View.VISIBLE);
			rlTitleLayout.setVisibility(View.VISIBLE);
			isStop=true;
			// Reached only from a packet result view (type 2 or 3). Checking a different button
			// first and then the current one makes onCheckedChanged fire, since re-checking the
			// button that is already checked would not. Example: type 2 checks child 0 and then
			// child 1, which restores the idle layout.
			int index1=current_shake_type-2;
			int index2=current_shake_type-1;
			((RadioButton)rgShake.getChildAt(index1)).setChecked(true);
			((RadioButton)rgShake.getChildAt(index2)).setChecked(true);
			detector.start();
		}else
		{
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through operBackBt, so it first leaves a result view and only on a second
		// press closes the activity.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			operBackBt();
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		//如果是摇一摇附近，重新显示时，改变显示文字信息
		if(current_shake_type==SHAKE_FUJIN)
		{
			txtMsg.setVisibility(View.VISIBLE);
			txtMsg.setText("摇一摇，发现身边的优惠活动");
		}
		// The detector is not restarted while a packet result is shown, because the radio group is
		// hidden then; it waits for operBackBt.
		if(rgShake.getVisibility()!=View.GONE)
			if (detector!=null) {
				detector.start();
			}
		// APP.isWXback is read and then cleared, so each return from sharing triggers at most one
		// bonus request.
		if(APP.isWXback&&current_shake_type==SHAKE_SHIAN)//从微信分享返回
		{
			String url="http://server.example/pad/enthongbAction!RedPackShare.dhtml";
			if(isFirstFenxj)//只有第一次分享才请求增加红包金额
				postOtherDatAnsyncTask(7,url);
			APP.isWXback=false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(detector!=null)
			detector.stop();
	}

	/**
	 * Feeds the prize ticker. It loops over the winner list so the list can keep scrolling.
	 */
	private class SazjListAdapter extends BaseAdapter
	{
		private List<Map<String, String>> data;
		private Context context;
		private LayoutInflater inflater;
		public SazjListAdapter(List<Map<String, String>> data,Context context) {
			this.data=data;
			this.context=context;
			inflater = LayoutInflater.from(context);
		}

		//为了实现无限滚动，改为返回一个巨大的值
		@Override
		public int getCount() {
			// Example: with 4 winners, position 9 maps to entry 9 % 4 = 1. An empty list would
			// divide by zero, which is why code 6 shows the ticker only for a non-empty list.
			return 50000;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position%data.size());
		}

		@Override
		public long getItemId(int position) {
			return position%data.size();
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			if (cView==null) {
				cView=inflater.inflate(R.layout.item_list_sazj, null);
			}
			TextView tvContent=(TextView) cView.findViewById(R.id.sazj_item_txt);
			TextView tvLqrq=(TextView) cView.findViewById(R.id.sazj_item_txtlqrq);
			TextView tvHbje=(TextView) cView.findViewById(R.id.sazj_item_txtje);
			Map<String, String> mp = data.get(position%data.size());
			//如果真实用户名为空，则显示匿名用户
			String real_name=mp.get("real_name");
			// The literal "null" string is treated like a missing name. Names longer than 5
			// characters are cut to 5 plus "...".
			if(real_name==null||real_name.equals("null")||real_name.equals(""))
				real_name="匿名用户";
			//如果用户名过长，截取之
			if(real_name.length()>5)
				real_name=real_name.substring(0,5)+"...";
			String lqrq=mp.get("lqrq");//领取日期
			String hbje=mp.get("hbje");//红包金额
			tvContent.setText(real_name);
			tvLqrq.setText(lqrq);
			tvHbje.setText(hbje);

			return cView;
		}

	}
}
