/*
 * Checks the main tab bar and the home screen. It covers which activity each radio button and tile
 * starts and with what flags and extras. It also covers how the weather panel picks today's block
 * out of the reply, caches it with the date in preferences and hides on failure, and that the
 * slideshow thread ends when the screen is destroyed. The weather expectations are rebuilt from
 * WeatherWebService.getWeatherByCity's own reply and the run's date, so they follow whatever day
 * the test runs on.
 */
package com.dalmevo.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmevo.AppTest;
import com.dalmevo.business.R;
import com.dalmevo.business.around.AroundList;
import com.dalmevo.business.main.MainActivity;
import com.dalmevo.business.tousu.Tousu;
import com.dalmevo.business.tuijian.Tuijian;
import com.dalmevo.db.DBManager;
import com.dalmevo.util.APP;
import com.dalmevo.util.MaxUtil;
import com.dalmevo.util.WeatherWebService;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends AppTest {

	/** 底部单选钮把各自的标签页调到前台；从投诉页回来（新的 Intent）回到首页 */
	@Test
	public void radioBarStartsEachTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowActivity main = shadowOf(controller.get());
		// Setting up MainActivity starts HomeActivity right away, before any radio is pressed.
		assertEquals(HomeActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
		int[] radios = { R.id.radio_around, R.id.radio_recommend, R.id.radio_complaints, R.id.radio_price, R.id.radio_home };
		Class<?>[] tabs = { AroundList.class, Tuijian.class, Tousu.class, Price_new.class, HomeActivity.class };
		for (int i = 0; i < radios.length; i++) {
			controller.get().findViewById(radios[i]).performClick();
			Intent tab = main.getNextStartedActivity();
			assertEquals(tabs[i].getName(), tab.getComponent().getClassName());
			// Every tab is started with FLAG_ACTIVITY_REORDER_TO_FRONT, so a running instance is
			// brought forward instead of stacked again.
			assertTrue((tab.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		}
		controller.get().findViewById(R.id.radio_complaints).performClick();
		// Clearing here makes sure the intent checked next comes from the new-intent delivery, not
		// from the complaints click.
		main.clearNextStartedActivities();
		controller.newIntent(new Intent(controller.get(), MainActivity.class));
		assertEquals(HomeActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
	}

	/** 面板取今天那一块（明天那一块不取），存进偏好；再开首页时从缓存显示，不再请求 */
	@Test
	public void todaysWeatherIsShownAndCached() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(idleUntil(() -> home.findViewById(R.id.weather).getVisibility() == View.VISIBLE));
		List<String> lines = new ArrayList<String>();
		// Every string element of the reply is collected in order, giving the flat list of lines
		// the panel reads from.
		Matcher m = Pattern.compile("<string>(.*?)</string>").matcher(WeatherWebService.getWeatherByCity(home, "三亚"));
		while (m.find()) {
			lines.add(m.group(1));
		}
		LocalDate day = LocalDate.now();
		int today = 0;
		// Scans for the line that starts with today's month 月 day 日 and a space. If the date is
		// absent, the scan runs off the list with IndexOutOfBoundsException.
		while (!lines.get(today).startsWith(day.getMonthValue() + "月" + day.getDayOfMonth() + "日 ")) {
			today++;
		}
		List<String> shown = Arrays.asList(text(home, R.id.today_tianqi), text(home, R.id.today_qiweng), text(home, R.id.today_fengli));
		// Today's block, with its date at index k: the weather is the word after the date on line
		// k, and the temperature and wind are lines k+1 and k+2.
		assertEquals(Arrays.asList(lines.get(today).split(" ")[1], lines.get(today + 1), lines.get(today + 2)), shown);
		// Tomorrow's block starts five lines later, at k+5, and must differ from what is shown, so
		// the panel did not take the next day.
		assertNotEquals(Arrays.asList(lines.get(today + 5).split(" ")[1], lines.get(today + 6), lines.get(today + 7)), shown);
		// The icon name is a_ plus line k+3 with .gif removed, looked up as a drawable of the app.
		String icon = "a_" + lines.get(today + 3).replace(".gif", "");
		assertEquals(home.getResources().getIdentifier(icon, "drawable", home.getPackageName()),
				shadowOf(((ImageView) home.findViewById(R.id.today_image)).getDrawable()).getCreatedFromResId());
		// The cached date must equal today, which is what lets a later start skip the request.
		assertEquals(MaxUtil.getCurrentDate(), DBManager.getSharedPreferences(home).getString("weather_date", null));

		System.setProperty("http.proxyPort", "1"); // 再请求就拿不到回复，面板不会显示
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The panel is visible straight after setup, with no idling, which means it came from the
		// cache, since a request could not have succeeded.
		assertEquals(View.VISIBLE, again.findViewById(R.id.weather).getVisibility());
		assertEquals(shown.get(1), text(again, R.id.today_qiweng));
	}

	/** 存着今天的日期却没有天气对象（如升级后）：照常请求并显示；关页后轮播线程结束 */
	@Test
	public void dateWithoutCachedWeather() {
		DBManager.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("weather_date", MaxUtil.getCurrentDate()).commit();
		// Threads alive before the screen starts are excluded, so only threads the home screen
		// creates are counted.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(idleUntil(() -> c.get().findViewById(R.id.weather).getVisibility() == View.VISIBLE));
		List<Thread> slideshow = new ArrayList<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				// A new thread counts as the slideshow if one of its frames is a run method of a
				// HomeActivity nested or anonymous class.
				if (!before.contains(t.getKey()) && e.getClassName().startsWith(HomeActivity.class.getName() + "$")
						&& e.getMethodName().equals("run")) {
					slideshow.add(t.getKey());
				}
			}
		}
		// Exactly one such thread is running once the panel is visible.
		assertEquals(1, slideshow.size());
		// Pausing, stopping and destroying the screen in that order must let the thread end, which
		// is checked by waiting until it is no longer alive.
		c.pause().stop().destroy();
		assertTrue(idleUntil(() -> !slideshow.get(0).isAlive()));
	}

	/** 访问超量（系统维护同样）的回复不进缓存；请求失败时天气面板藏起 */
	@Test
	public void quotaOrMaintenanceReplyIsNotCached() throws Exception {
		System.setProperty("http.proxyPort", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A failed request leaves the panel hidden.
		assertTrue(idleUntil(() -> home.findViewById(R.id.weather).getVisibility() == View.GONE));
		// conWeather is private, so reflection calls it with a quota-exceeded reply. It must
		// return false and must not write weather_date.
		Method conWeather = HomeActivity.class.getDeclaredMethod("conWeather", String.class);
		conWeather.setAccessible(true);
		assertEquals(false, conWeather.invoke(home, "<ArrayOfString xmlns='http://WebXml.com.cn/'><string>"
				+ "发现错误：免费用户24小时内访问超过规定数量。</string></ArrayOfString>"));
		assertFalse(DBManager.getSharedPreferences(home).contains("weather_date"));
	}

	/** 搜索框和菜系按钮带着名称、菜系代码打开搜索结果（返回后代码清空）；更多和摇一摇块打开各自的页面（其余块见 FoodTest、NearbyTest） */
	@Test
	public void tilesOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(home);
		((EditText) home.findViewById(R.id.home_searchfarme)).setText("椰");
		// The search button sends the typed name with an empty code. The cuisine button sends 0102
		// with an empty name even though text is typed.
		int[] buttons = { R.id.home_bt_search, R.id.haixuan_button };
		String[] codes = { "", "0102" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent search = shadow.getNextStartedActivity();
			assertEquals(SearchResult.class.getName(), search.getComponent().getClassName());
			assertEquals(codes[i], search.getStringExtra("food_seriees"));
			assertEquals(i == 0 ? "椰" : "", search.getStringExtra("restname"));
			// Each cancelled result clears the stored code before the next button is pressed.
			shadow.receiveResult(search, Activity.RESULT_CANCELED, null);
		}
		int[] tiles = { R.id.gengduo_button, R.id.layout_hd };
		// layout_hd leads to the login screen, and APP.ymbClass then names the shake screen to
		// open after login.
		Class<?>[] screens = { Souquancheng.class, CustomLoginAct.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(MoreShakeAct.class, APP.ymbClass); // 登录后去摇一摇
	}
}
