/*
 * Base for Robolectric app tests. Before each test it starts the in-process StubServer and sets
 * the JVM HTTP proxy to it, so plain http requests reach that server. The helpers drive the main
 * looper, read list rows, toasts and text, check which activity opened next, and choose items from
 * drop-down menus.
 */
package com.dalmevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The host's part: the stand-in server in-process, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void backend() throws Exception {
		// The proxy properties apply only to http URLs, and they must be set before any connection
		// is opened.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StubServer.start()));
	}

	/** 定位替身回到“没有定位” */
	@After
	public void noFix() {
		// Clearing the latitude and longitude properties after each test keeps one test's position
		// from leaking into the next.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** Idles the main looper while background threads work, until cond holds (10 s at most). */
	protected static boolean idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs tasks posted to the main looper, such as image callbacks and
			// onPostExecute. It is repeated every 20 ms because background threads keep posting
			// new work.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** 列表里各行的 eat_id */
	protected static List<String> ids(Activity activity, int listId) {
		List<String> ids = new ArrayList<String>();
		Adapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// The MListView footer has null data, so the Map check keeps only real rows.
			if (adapter.getItem(i) instanceof Map) {
				ids.add(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("eat_id")));
			}
		}
		return ids;
	}
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 最近一条提示（自定义样式或普通文字）的文字；没有时为 null */
	protected static String toast() {
		// The app's toasts use a custom view, read through toastTextInfo. A toast without a view
		// falls back to its plain text.
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView() == null
				? ShadowToast.getTextOfLatestToast() : ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(com.dalmevo.R.id.toastTextInfo)).getText().toString();
	}

	/** from 打开的下一页，须是 to */
	protected static Intent next(Activity from, Class<?> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 点开第 tab 个下拉菜单，选文字为 text 的一项 */
	protected static void choose(Activity activity, int tabsId, int tab, String text) {
		((ViewGroup) activity.findViewById(tabsId)).getChildAt(tab).performClick();
		// The tab click is expected to open a popup whose content view is the ListView menu. The
		// latest popup is taken as the one just opened.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < menu.getCount(); i++) {
			if (text.equals(menu.getItemAtPosition(i))) {
				// The click goes through the list's item listener at the matched position. A
				// missing text fails the test with that text as the message.
				menu.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text);
	}
}
