/*
 * Boots the app under Robolectric the way a launcher would. The package's launch intent starts the
 * entry activity, and the activity that one starts next is built as the home screen. The test
 * waits until the weather panel is visible, then prints every visible non-empty text and draws the
 * decor view into target/start.png. Native graphics mode lets draw produce real pixels for the
 * PNG. Last, it checks that the panel's three texts appear, in order, inside today's block of the
 * weather reply.
 */
package com.dalmevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.util.WeatherWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 在 Robolectric 里启动应用：清单里的启动页，跟到它打开的首页，等天气，打印首屏文字并截图到 target/start.png。
 * mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity main = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// getNextStartedActivity returns the intent the entry activity fired during its setup. If
		// it started none, the result is null and launch fails with NullPointerException.
		Activity home = launch(shadowOf(main).getNextStartedActivity());
		View weather = home.findViewById(R.id.weather);
		// The weather panel is filled asynchronously, so the screen is only printed and captured
		// once the panel has turned visible.
		idleUntil(() -> weather.getVisibility() == View.VISIBLE);
		View screen = home.getWindow().getDecorView();
		print(screen);
		// The bitmap takes the decor view's laid-out size, which exists only after setup has
		// measured the window. A zero width or height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// 首页显示的是替身天气服务今天那一块：天气、温度、风力依次相连
		LocalDate today = LocalDate.now();
		// The expected fragment is rebuilt from the run's own date as month 月 day 日 plus a space,
		// followed by the weather, temperature and wind texts, each closed and opened as string
		// elements. It matches only if the screen shows today's block with those three values
		// adjacent in that order.
		assertTrue(WeatherWebService.getWeatherByCity(app, "三亚").contains("<string>" + today.getMonthValue() + "月"
				+ today.getDayOfMonth() + "日 " + text(home, R.id.today_tianqi) + "</string><string>"
				+ text(home, R.id.today_qiweng) + "</string><string>" + text(home, R.id.today_fengli) + "</string>"));
	}

	private static Activity launch(Intent intent) throws Exception {
		System.out.println("启动 " + intent.getComponent().getClassName());
		// The class is loaded by name from the intent's component, and setup drives it through
		// create, start, resume and visible. A component that is not an Activity fails in
		// asSubclass with ClassCastException.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/**
	 * Walks the view tree depth first. Containers are only descended into and never printed. A
	 * leaf is printed only if it is a TextView that is shown and has non-empty text.
	 */
	private static void print(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
	}
}
