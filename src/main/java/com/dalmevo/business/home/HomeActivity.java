/*
 * Runs a home screen that cycles background images on a timer, shows today's weather, and routes
 * taps to other screens or to a search. onCreate wires the views, starts a background loop that
 * posts image indexes to handler, and then either shows cached weather or starts weatherTask.
 * Fetched weather goes through conWeather: parseXML fills the wea field, saveObjToSp serializes it
 * into shared preferences with a date stamp, and it is read back and passed to refresh through
 * weartherHandler. Category buttons add a code to code_food before SkipSeath opens the search, and
 * onActivityResult clears it.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.business.main.BaseApplication;
import com.dalmevo.db.CodeTableManager;
import com.dalmevo.db.DBManager;
import com.dalmevo.pojo.Weather;
import com.dalmevo.util.APP;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.MaxUtil;
import com.dalmevo.util.WeatherWebService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

/**
 * Acts as the click listener for every clickable view wired in initControl, so each of those view
 * ids needs a case in onClick.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	private ImageView iv_weather;
	/**
	 * Starts at 1, so the first tap on the weather image shows the second background (see
	 * switch_image).
	 */
	private int img_index = 1;
	/**
	 * Holds 13 drawable ids once initControl has run; both the slideshow handler and switch_image
	 * index into it.
	 */
	private int[] images = null;
	private LinearLayout layout_zfts;
	private LinearLayout layout_cfbd;
	private LinearLayout layout_ttms;
	private LinearLayout layout_hd;
	private LinearLayout layout_spmd;
	private LinearLayout layout_cj;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initControl must run before the loop thread starts, because the loop reads
		// images.length. initAnim must also run first, because handler plays mFadeInScale on every
		// slide.
		BaseApplication.getInstance().addActivity(this);
		setContentView(R.layout.home);
		initControl();
		initAnim();
		// Background slideshow loop. Every 3000 ms it posts the current index to handler, which
		// swaps the image on the main thread. The bundle carries a copy of count, so later
		// increments do not affect a queued message. It ends once the screen is destroyed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!destroyed) {
					// Wraps count once it reaches 13, so the index sent to handler is always
					// between 0 and 12.
					if (count >= images.length) {
						count = 0;
					}
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("count", count);
					msg.setData(bundle);
					msg.what = 0;
					handler.sendMessage(msg);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count += 1;
				}
			}
		}).start();
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Builds the date with no zero padding to match date text in the service reply. On January
		// 18, MONTH is 0, so month is 0 + 1 = 1 and date is "1月18日".
		date = new StringBuilder(String.valueOf(month)).append("月")
				.append(day).append("日").toString();
		// Adding one day rolls the month and year over as needed. On January 31, tommorw becomes
		// "2月1日".
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		tommorw = new StringBuilder(String.valueOf(calendar.get(Calendar.MONTH) + 1)).append("月")
				.append(calendar.get(Calendar.DAY_OF_MONTH)).append("日")
				.toString();
		boolean isrequest=true;
		// Reads the date that saveObjToSp writes next to each saved object.
		String lastWeatherDate = DBManager.getSharedPreferences(context).getString("weather_date", null);
		
		// loadObjInSp returns null when nothing is stored or the stored value cannot be
		// deserialized.
		final Weather weather = (Weather) loadObjInSp(DBManager.getSharedPreferences(context), "weather");
		// Skips the network only when a cached weather object exists and the stored date is today
		// or absent. It requests when no weather object is cached, or when a cached weather exists
		// under a date other than today.
		if((lastWeatherDate == null || lastWeatherDate.equals(MaxUtil.getCurrentDate()) || weather == null )
				&& weather != null){
			isrequest = false;
		}
		// Both paths end in weartherHandler. The network path reaches it through
		// weatherTask.onPostExecute, and the cached path calls it right away.
		if(isrequest){
			new weatherTask().execute();
		}else{
			weartherHandler(weather);
		}
	}

	private void initControl() {
		// context is set here and used later in onCreate and in click handling, so initControl
		// must run before any of those.
		context = this;
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
		layout_zfts = (LinearLayout) findViewById(R.id.layout_zfts);
		layout_cfbd = (LinearLayout) findViewById(R.id.layout_cfbd);
		layout_ttms = (LinearLayout) findViewById(R.id.layout_ttms);
		layout_hd = (LinearLayout) findViewById(R.id.layout_hd);
		layout_spmd = (LinearLayout) findViewById(R.id.layout_spmd);
		layout_cj = (LinearLayout) findViewById(R.id.layout_cj);
		findViewById(R.id.haixuan_button).setOnClickListener(this);
		findViewById(R.id.hainancai_button).setOnClickListener(this);
		findViewById(R.id.teshe_button).setOnClickListener(this);
		findViewById(R.id.home_bt_search).setOnClickListener(this);
		findViewById(R.id.gengduo_button).setOnClickListener(this);
		searchfarme=(EditText)findViewById(R.id.home_searchfarme);
		 images = new int[] { R.drawable.weather_bg_01,
				R.drawable.weather_bg_02, R.drawable.weather_bg_03,
				R.drawable.weather_bg_04, R.drawable.weather_bg_05,
				R.drawable.weather_bg_06, R.drawable.weather_bg_07,
				R.drawable.weather_bg_08, R.drawable.weather_bg_09,
				R.drawable.weather_bg_10, R.drawable.weather_bg_11,
				R.drawable.weather_bg_12, R.drawable.weather_bg_13 };
		layout_zfts.setOnClickListener(this);
		layout_cfbd.setOnClickListener(this);
		layout_ttms.setOnClickListener(this);
		layout_hd.setOnClickListener(this);
		layout_spmd.setOnClickListener(this);
		layout_cj.setOnClickListener(this);
		iv_weather.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_weather:
			// img_index grows without bound. switch_image reduces it modulo the array length.
			img_index += 1;
			switch_image(img_index);
			break;
		//海选
		case R.id.home_bt_search:
		
			SkipSeath(searchfarme.getText().toString());
			break;
			//海鲜
		case R.id.haixuan_button:
				// Appends to code_food with += rather than replacing it, so codes pile up until
				// onActivityResult clears it when the search screen returns.
				code_food+= CodeTableManager.getCodeByName(context, "est_xl",
						"海鲜");
			SkipSeath("");
			
			break;
			//海南菜
		case R.id.hainancai_button:
	            code_food+= CodeTableManager.getCodeByName(context, "est_xl",
						"海南菜");
			
			SkipSeath("");
			break;
			//特色
		case R.id.teshe_button:
	            code_food+= CodeTableManager.getCodeByName(context, "est_xl",
						"粤菜");
			
			SkipSeath("");
			break;
		case R.id.gengduo_button:

		        Intent intent2=new Intent(this,Souquancheng.class);
				startActivity(intent2);
			
			break;
		case R.id.layout_zfts:
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			startActivity(new Intent(context, ZftsActivity.class));
			break;
		case R.id.layout_cfbd:
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			Intent intent_home = new Intent(this, SanyaIntroduce.class);
			intent_home.putExtra("title", "初访三亚");
			intent_home.putExtra("isa", "0");
			startActivity(intent_home);
			break;
		case R.id.layout_hd:
			// Stores MoreShakeAct.class in the static APP.ymbClass before opening CustomLoginAct.
			APP.ymbClass = MoreShakeAct.class;
			Intent in = new Intent(context, CustomLoginAct.class);
			startActivity(in);
			break;
		case R.id.layout_ttms:
			// Of all the buttons, only this one checks connectivity first and shows a toast when
			// offline.
			if (!AndroidUtil.isNetworkAvailable(context)) {
				DialogUtil.toast(context, this.getResources().getString(R.string.no_network));
			} else {
				startActivity(new Intent(context, Meishi.class));
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
			break;
		case R.id.layout_spmd:
			startActivity(new Intent(context, Spmd.class));
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		case R.id.layout_cj:
			Intent intent = new Intent(this, CjActivity.class);
			intent.putExtra("id", "76946197A0654362960F015EC085F548");
			intent.putExtra("title", "个人成就");
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			break;
		}
	}

 

	/**
	 * Sets the weather panel back to visible because weatherTask hides it when a fetch returns
	 * nothing. An icon name outside "0.gif" to "31.gif" gives resource 0 from parseIcon, and a
	 * null icon gives -1.
	 */
	protected void refresh(Weather wea) {
		RelativeLayout weatherLayout = (RelativeLayout) findViewById(R.id.weather);
		weatherLayout.setVisibility(View.VISIBLE);
		TextView today_weather = (TextView) findViewById(R.id.today_tianqi);
		today_weather.setText(wea.getWearther());
		TextView qiweng_text = (TextView) findViewById(R.id.today_qiweng);
		qiweng_text.setText(wea.getTemp());
		TextView fengli_text = (TextView) findViewById(R.id.today_fengli);
		fengli_text.setText(wea.getWindforce());
		ImageView image = (ImageView) findViewById(R.id.today_image);
		int icon = parseIcon(wea.getIcon());
		image.setImageResource(icon);

	}

	/**
	 * Returns true only when the reply is non-null, contains neither of the two service error
	 * phrases, and the parsed object was saved. Any exception during parsing or saving leaves the
	 * result false.
	 */
	private boolean conWeather(String reply) {
		boolean ret = false;
		try {
			if (reply != null) {
				if (reply.indexOf("访问超过规定数量") != -1
						|| reply.indexOf("系统维护") != -1) {
					return ret;
				}
				// A fresh Weather must exist before parseXML, which writes into the wea field
				// instead of returning a value.
				wea = new Weather();
				parseXML(reply);
				// This save also stamps weather_date with the current date, which decides whether
				// onCreate uses the cache next time.
				ret = saveObjToSp(DBManager.getSharedPreferences(context), wea,
						"weather");
			} else {
				return ret;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	private Weather wea;
	private String date;
	private String tommorw;

	private String xml = "<ArrayOfString xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns='http://WebXml.com.cn/'><string>海南 三亚</string><string>三亚</string><string>2471</string><string>2015/01/18 18:59:49</string><string>今日天气实况：气温：17℃；风向/风力：东北风 5级；湿度：79%</string><string>空气质量：暂无；紫外线强度：弱</string><string>太阳镜指数：必要。建议佩戴透射比为1级的浅色太阳镜。 穿衣指数：舒适。建议穿长袖衬衫单裤等服装。 旅游指数：适宜。风稍大，但仍可尽情地享受大自然风光。 运动指数：较适宜。风力较大，推荐您进行室内运动。 洗车指数：较适宜。无雨且风力较小，易保持清洁度。 化妆指数：去油。请选用露质面霜打底，水质无油粉底霜。 感冒指数：少发。无明显降温，感冒机率较低。 空气污染指数：暂无。 紫外线指数：弱。辐射较弱，涂擦SPF12-15、PA+护肤品。 舒适度指数：舒适。白天不冷不热，风力不大。</string><string>1月18日 多云</string><string>17℃/25℃</string><string>东北风3-4级</string><string>1.gif</string><string>1.gif</string><string>1月19日 多云</string><string>16℃/25℃</string><string>东北风3-4级</string><string>1.gif</string><string>1.gif</string></ArrayOfString>";

	/**
	 * Marks whether the strings being read belong to today. It is a field, so its value carries
	 * over between parseXML calls.
	 */
	private boolean isCurrent = false;

	/**
	 * Walks every string element in order. For a reply holding "1月18日 多云", "17℃/25℃", "东北风3-4级",
	 * "1.gif", "1.gif", "1月19日 …" with date "1月18日", it sets the weather to "多云", the temperature
	 * to "17℃/25℃", the wind to "东北风3-4级", and the icon to "1.gif". At "1月19日" it stops taking
	 * values.
	 */
	private void parseXML(String result) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(result));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("string")) {
						// Moves from the start tag to its text event, so getText returns the
						// element's content.
						parser.next();
						String text = parser.getText();
						if (text.contains(tommorw)) {
							isCurrent = false;
							// This break leaves only the switch. The loop keeps reading, but
							// isCurrent stays false, so later days are ignored.
							break;
						}
						if (isCurrent) {
							// The temperature test comes first, so a string with both "℃" and "风"
							// is stored as the temperature.
							if (text.contains("℃")) {
								wea.setTemp(text);
								System.out.println("当天温度:      " + text);
							} else if (text.contains("风")) {
								wea.setWindforce(text);
								System.out.println(text);
							} else if (text.contains(".gif")) {
								// Each day lists two gif names, and only the first one is kept.
								if (wea.getIcon() == null) {
									wea.setIcon(text);
									System.out.println(text);

								}
							}
						}
						// The date test runs after the value tests, so the date string itself is
						// never stored as a temperature or wind value.
						if (text.contains(date)) {
							isCurrent = true;
							String[] dateArray = text.split(" ");
							// Takes the part after the first space as the weather text. A date
							// string with no space throws, the catch below handles it, and parsing
							// ends.
							wea.setWearther(dateArray[1]);
							System.out.println(text);
						}
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls handleMessage directly, so the UI update runs right away on the calling thread instead
	 * of going through the queue. Both callers run on the main thread. The what value 20131012
	 * selects the refresh case.
	 */
	private void weartherHandler(Weather wea) {
		Message msg = handler.obtainMessage();
		msg.what = 20131012;
		Bundle bundle = msg.getData();
		bundle.putSerializable("wea", wea);
		msg.setData(bundle);
		handler.handleMessage(msg);
	}

	/**
	 * Maps "N.gif" to R.drawable.a_N for N from 0 to 31. A null name returns -1, and any other
	 * name returns 0.
	 */
	private int parseIcon(String strIcon) {
		if (strIcon == null) {
			return -1;
		}
		return "0.gif".equals(strIcon) ? R.drawable.a_0 : ("1.gif"
				.equals(strIcon) ? R.drawable.a_1 : ("2.gif".equals(strIcon) ? R.drawable.a_2
				: ("3.gif".equals(strIcon) ? R.drawable.a_3
						: "4.gif".equals(strIcon) ? R.drawable.a_4
								: "5.gif".equals(strIcon) ? R.drawable.a_5
										: "6.gif".equals(strIcon) ? R.drawable.a_6
												: "7.gif".equals(strIcon) ? R.drawable.a_7
														: "8.gif"
																.equals(strIcon) ? R.drawable.a_8
																: "9.gif"
																		.equals(strIcon) ? R.drawable.a_9
																		: "10.gif"
																				.equals(strIcon) ? R.drawable.a_10
																				: "11.gif"
																						.equals(strIcon) ? R.drawable.a_11
																						: "12.gif"
																								.equals(strIcon) ? R.drawable.a_12
																								: "13.gif"
																										.equals(strIcon) ? R.drawable.a_13
																										: "14.gif"
																												.equals(strIcon) ? R.drawable.a_14
																												: "15.gif"
																														.equals(strIcon) ? R.drawable.a_15
																														: "16.gif"
																																.equals(strIcon) ? R.drawable.a_16
																																: "17.gif"
																																		.equals(strIcon) ? R.drawable.a_17
																																		: "18.gif"
																																				.equals(strIcon) ? R.drawable.a_18
																																				: "19.gif"
																																						.equals(strIcon) ? R.drawable.a_19
																																						: "20.gif"
																																								.equals(strIcon) ? R.drawable.a_20
																																								: "21.gif"
																																										.equals(strIcon) ? R.drawable.a_21
																																										: "22.gif"
																																												.equals(strIcon) ? R.drawable.a_22
																																												: "23.gif"
																																														.equals(strIcon) ? R.drawable.a_23
																																														: "24.gif"
																																																.equals(strIcon) ? R.drawable.a_24
																																																: "25.gif"
																																																		.equals(strIcon) ? R.drawable.a_25
																																																		: "26.gif"
																																																				.equals(strIcon) ? R.drawable.a_26
																																																				: "27.gif"
																																																						.equals(strIcon) ? R.drawable.a_27
																																																						: "28.gif"
																																																								.equals(strIcon) ? R.drawable.a_28
																																																								: "29.gif"
																																																										.equals(strIcon) ? R.drawable.a_29
																																																										: "30.gif"
																																																												.equals(strIcon) ? R.drawable.a_30
																																																												: "31.gif"
																																																														.equals(strIcon) ? R.drawable.a_31
																																																														: 0)));
	}

	private void switch_image(int imgIndex) {
		// With 13 images, imgIndex 2 shows images[1] and 13 shows images[12] because a remainder
		// of 0 maps to the last image. Then 14 shows images[0].
		int index = imgIndex % images.length;
		if (index == 0) {
			iv_weather.setImageDrawable(getResources().getDrawable(
					images[images.length - 1]));
		} else {
			iv_weather.setImageDrawable(getResources().getDrawable(
					images[index - 1]));
		}
	}

	/**
	 * Serializes obj with Java serialization and stores it as a Base64 string under key. obj must
	 * be Serializable or the write throws and the method returns false. commit writes
	 * synchronously. weather_date is updated whatever key is used.
	 */
	private boolean saveObjToSp(SharedPreferences sp, Object obj, String key) {
		boolean ret = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String obj_base64 = new String(Base64.encodeToString(
					baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, obj_base64);
			editor.putString("weather_date", MaxUtil.getCurrentDate());
			editor.commit();
			oos.close();
			baos.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reverses saveObjToSp by Base64-decoding the stored string and deserializing it. It returns
	 * null when the key is absent or any step throws.
	 */
	private Object loadObjInSp(SharedPreferences sp, String key) {
		Object ret = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		try {
			String base64 = sp.getString(key, null);
			if (base64 != null) {
				byte[] base64Bytes = Base64.decode(base64.getBytes(),
						Base64.DEFAULT);
				bis = new ByteArrayInputStream(base64Bytes);
				ois = new ObjectInputStream(bis);
				ret = ois.readObject();
			} else {
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Fetches the weather on a background thread and handles the reply on the main thread in
	 * onPostExecute.
	 */
	private class weatherTask extends AsyncTask<Void, Void, String> {
		String result = null;

		@Override
		protected String doInBackground(Void... params) {
			try {

				// Any exception from the service call leaves result null, which onPostExecute
				// treats as no data.
				result = WeatherWebService.getWeatherByCity(context, "三亚");
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				RelativeLayout weatherLayout = (RelativeLayout) findViewById(R.id.weather);
				weatherLayout.setVisibility(View.GONE);
			} else {
				// On success, reads the saved copy back from preferences and passes that to the
				// display, not the wea field.
				if (conWeather(result)) {
					Weather wea = (Weather) loadObjInSp(DBManager
							.getSharedPreferences(context), "weather");
					weartherHandler(wea);
				}
			}

		}

	}

	/**
	 * Created while the activity is being built on the main thread, so queued messages run on that
	 * thread. what 0 changes the slideshow image, and 20131012 shows the weather.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int cou = msg.getData().getInt("count");
				// cou is always a valid index because the loop wraps count before each send.
				iv_weather.setImageResource(images[cou]);// 将位图设置到ImageView中显示
				iv_weather.startAnimation(mFadeInScale);
				break;
			case 20131012:
				Weather wea = (Weather) msg.getData().getSerializable("wea");
				refresh(wea);
				break;
			}
		}
	};
	int count = 0;
	/**
	 * volatile makes the write in onDestroy visible to the slideshow thread, which then leaves its
	 * loop after its current sleep.
	 */
	volatile boolean destroyed = false;

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * The durations set here override those in the animation resources: 1 s fade in, 4 s fade in
	 * with scale, and 1 s fade out. The slideshow starts mFadeInScale on each new image.
	 */
	private void initAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.v5_0_1_guide_welcome_fade_in);
		mFadeIn.setDuration(1000);
		mFadeInScale = AnimationUtils.loadAnimation(this,
				R.anim.v5_0_1_guide_welcome_fade_in_scale);
		mFadeInScale.setDuration(4000);
		mFadeOut = AnimationUtils.loadAnimation(this,
				R.anim.v5_0_1_guide_welcome_fade_out);
		mFadeOut.setDuration(1000);
	}

	private void initPicture() {
	}

	private void setListener() {
		// Chains the animations: fade in leads to fade in with scale, which leads to fade out, and
		// fade out goes back to fade in with scale, repeating until stopped.
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				iv_weather.startAnimation(mFadeInScale);
			}
		});
		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				iv_weather.startAnimation(mFadeOut);
			}
		});

		mFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				iv_weather.startAnimation(mFadeInScale);
			}
		});
	}

	private Animation mFadeOut;

	private Animation mFadeIn;

	private Animation mFadeInScale;
	
	EditText searchfarme;
	/**
	 * 分类按钮选中的菜系代码
	 */
	String code_food="";
	/**
	 * Passes the category code and search text as extras. Every other filter extra is set to an
	 * empty string.
	 */
	private void SkipSeath(String search){
		Intent intent = new Intent(context, SearchResult.class);
		String send_canshu="&assess=&area_code=&food_seriees="+code_food+"&ave_money_start=&ave_money_end=&muchorder=&ent_type=&smilelevel=&restname="+search;
		System.out.println(send_canshu+"字符串是什么");
		
		intent.putExtra("food_seriees", code_food);
		intent.putExtra("restname", search);
		intent.putExtra("assess", "");
		intent.putExtra("area_code", "");
		intent.putExtra("ave_money_start", "");
		intent.putExtra("ave_money_end", "");
		intent.putExtra("muchorder", "");
		intent.putExtra("ent_type", "");
		intent.putExtra("smilelevel", "");

		intent.putExtra("sf_shop", "");
		intent.putExtra("sf_scenic", "");
		intent.putExtra("sf_street", "");

		// Request code 10001 is what onActivityResult checks to reset code_food.
		startActivityForResult(intent, 10001);
	}
	/**
	 * 返回
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10001:
			System.out.println("执行返回于君。。。。。。。。。。。。");
			// Clears the accumulated category codes so the next category button starts from a
			// single code.
			code_food="";
			break;

		default:
			break;
		}
	}
}
