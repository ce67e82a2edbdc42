/*
 * Exercises the food screens and the home tiles for the Sanya introduction, food culture,
 * achievements and government notices under Robolectric. Each screen is started either from the
 * intent a real home tile fires or from a hand-made one that start binds to the screen class. The
 * helpers wait for a list's adapter, count rows without footers, render rows with fresh views and
 * read est_id values, so the assertions see exactly what the adapters hold. Setting http.proxyPort
 * to 1 makes requests fail, and after backend they succeed again.
 */
package com.dalmevo.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.AppTest;
import com.dalmevo.business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 美食（Meishi、Meishi_more、Meishi_ShowInfo）与首页的初访三亚、舌尖上的三亚、个人成就、政府提示 */
public class FoodTest extends AppTest {

	/** 首页“饕餮美食”：六道菜（供应商户最多的在前），点菜看详情；更多、搜全城 */
	@Test
	public void meishiFromHomeTile() {
		// The tile's intent is reused to build Meishi directly, with its class set to Meishi by
		// start.
		Meishi meishi = start(Meishi.class, fromHome(R.id.layout_ttms));
		AdapterView<?> dishes = list(meishi, R.id.gridview);
		assertEquals(6, dishes.getCount());
		assertEquals("文昌鸡", text(row(dishes, 0), R.id.meishi_item_tv1));
		// The second column is the number of restaurants supplying the dish. 文昌鸡 leads with 4,
		// matching the four restaurants listed for D01 in the dish-detail test.
		assertEquals("4", text(row(dishes, 0), R.id.meishi_item_tv2));
		// Position 1 opens that dish with both its dish code and its cuisine code.
		dishes.performItemClick(null, 1, 1);
		Intent info = next(meishi, Meishi_ShowInfo.class);
		assertEquals(Arrays.asList("D06", "0102"), Arrays.asList(info.getStringExtra("dish_id"), info.getStringExtra("cuisine_id")));
		meishi.findViewById(R.id.rel2).performClick();
		next(meishi, Meishi_more.class);
		meishi.findViewById(R.id.rel3).performClick();
		next(meishi, Souquancheng.class);
	}

	/** 点菜系：搜索结果带该菜系代码；从搜索回来后代码清空，再点另一个只带新的代码 */
	@Test
	public void cuisineAddsItsCodeToTheSearch() {
		Meishi meishi = start(Meishi.class, new Intent());
		AdapterView<?> cuisines = list(meishi, R.id.gridview2);
		assertEquals(4, cuisines.getCount()); // 有菜的菜系
		cuisines.performItemClick(null, 1, 1);
		Intent search = next(meishi, SearchResult.class);
		assertEquals("0102", search.getStringExtra("food_seriees"));
		// restname is empty rather than null, because this search is by cuisine only.
		assertEquals("", search.getStringExtra("restname"));
		// The cancelled result clears the stored code, so the next click must carry 0104 alone
		// rather than a combination.
		shadowOf(meishi).receiveResult(search, Activity.RESULT_CANCELED, null);
		cuisines.performItemClick(null, 3, 3);
		assertEquals("0104", next(meishi, SearchResult.class).getStringExtra("food_seriees"));
	}

	/** 第一次请求失败：收起转圈、出现刷新；刷新两次后菜系仍可点 */
	@Test
	public void refreshAfterAFailure() throws Exception {
		// The port is set before start, so the very first request already fails.
		System.setProperty("http.proxyPort", "1");
		Meishi meishi = start(Meishi.class, new Intent());
		assertTrue(idleUntil(() -> meishi.findViewById(R.id.meishi_layout_shuaxin).getVisibility() == View.VISIBLE));
		// The spinner must be gone by the time the refresh layout shows.
		assertEquals(View.GONE, meishi.findViewById(R.id.meishi_layout_wait2).getVisibility());
		backend();
		// Refreshing twice checks that a repeated refresh leaves the screen usable as well, not
		// only the first one.
		for (int i = 0; i < 2; i++) {
			meishi.findViewById(R.id.meishi_layout_shuaxin).performClick();
			assertTrue(idleUntil(() -> meishi.findViewById(R.id.meishi_layout_wait).getVisibility() == View.GONE));
		}
		// Position 1 still maps to 0102, so the refreshes did not shift the cuisine list.
		list(meishi, R.id.gridview2).performItemClick(null, 1, 1);
		assertEquals("0102", next(meishi, SearchResult.class).getStringExtra("food_seriees"));
	}

	/** 更多美食每页六道：6、12、14，末页不满六道后不再请求；点一道看详情 */
	@Test
	public void moreDishesPageBySix() {
		Meishi_more more = start(Meishi_more.class, new Intent());
		AdapterView<?> dishes = list(more, R.id.meishi_more_listview);
		// rows excludes the load-more footer, so six means one page of dishes.
		assertEquals(6, rows(dishes));
		// Pages of six give 12 after the second load and 14 after the third, whose short page of
		// two marks the end.
		for (int expect : new int[] { 12, 14 }) {
			more.onLoadMore();
			assertTrue(idleUntil(() -> rows(dishes) == expect));
		}
		// After the short page the load is refused at once with the load_end toast. No wait is
		// needed, and the count stays 14.
		more.onLoadMore();
		assertEquals(more.getString(R.string.load_end), toast());
		assertEquals(14, rows(dishes));
		assertEquals("麻婆豆腐", text(row(dishes, 13), R.id.ent_name));
		// Row 13 is the last dish, and its id is D14.
		dishes.performItemClick(null, 13, 13);
		assertEquals("D14", next(more, Meishi_ShowInfo.class).getStringExtra("dish_id"));
	}

	/** 没有定位（32）：菜名、做法和供应的商户（表中次序，无距离）；点商户进商户详情，id 为 est_id */
	@Test
	public void dishWithoutFixListsItsRestaurants() {
		// No location is set, so the restaurants come in table order with an empty distance.
		Meishi_ShowInfo info = start(Meishi_ShowInfo.class, dish("D01", "0101"));
		AdapterView<?> rests = list(info, R.id.meishi_showinfo_listview);
		assertEquals("文昌鸡", text(info.getWindow().getDecorView(), R.id.dish_name));
		assertTrue(text(info.getWindow().getDecorView(), R.id.meishi_showinfo_title2).contains("白切"));
		assertEquals(Arrays.asList("1002", "1006", "1010", "1012"), ids(rests));
		assertEquals("", text(row(rests, 0), R.id.distance));
		// Clicking position 1 opens 1006, the row's est_id, as the detail id.
		rests.performItemClick(null, 1, 1);
		assertEquals("1006", next(info, Res_detail.class).getStringExtra("id"));
	}

	/** 有定位（320）：商户按距离由近到远，显示千米数 */
	@Test
	public void fixListsRestaurantsByDistance() {
		System.setProperty("baidu.location.latitude", "18.2471"); // 河东抱罗粉店旁
		System.setProperty("baidu.location.longitude", "109.5191");
		Meishi_ShowInfo info = start(Meishi_ShowInfo.class, dish("D01", "0101"));
		AdapterView<?> rests = list(info, R.id.meishi_showinfo_listview);
		// With the fix next to 1012, it comes first and 1010 is farthest.
		assertEquals(Arrays.asList("1012", "1006", "1002", "1010"), ids(rests));
		// The text must start with a literal >, then 0.0 and at least one more digit, then 千米, so
		// the nearest restaurant is under a tenth of a kilometre away.
		assertTrue(text(row(rests, 0), R.id.distance).matches(">0\\.0\\d+千米"));
	}

	/** 首页“初访三亚”：简介、景点、美食三段 */
	@Test
	public void introductionFromHomeTile() {
		SanyaIntroduce intro = start(SanyaIntroduce.class, fromHome(R.id.layout_cfbd));
		// The wait layer is hidden once the three sections are filled.
		assertTrue(idleUntil(() -> intro.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
		assertEquals("初访三亚", ((TextView) intro.findViewById(R.id.themeText)).getText().toString());
		assertTrue(text(intro.getWindow().getDecorView(), R.id.tv_syjj).contains("海南岛最南端"));
		assertTrue(text(intro.getWindow().getDecorView(), R.id.tv_syjd).contains("亚龙湾"));
		assertTrue(text(intro.getWindow().getDecorView(), R.id.tv_syms).contains("和乐蟹"));
	}

	/** 断网时初访三亚的等待层收起 */
	@Test
	public void introductionOffline() {
		System.setProperty("http.proxyPort", "1");
		SanyaIntroduce intro = start(SanyaIntroduce.class, new Intent());
		// Even when the request fails, the wait layer must be hidden.
		assertTrue(idleUntil(() -> intro.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
	}

	/** 舌尖上的三亚（树里无人打开，按宿主的方式启动）：各条饮食文化；翻页键去初访三亚 */
	@Test
	public void foodCultureFlipsToIntroduction() {
		CfbdActivity culture = start(CfbdActivity.class, new Intent());
		AdapterView<?> items = list(culture, R.id.sjsy_listview);
		// The four entries are the food-culture items, and row 1 mentions 清补凉.
		assertEquals(4, items.getCount());
		assertTrue(text(row(items, 1), R.id.sj_name).contains("清补凉"));
		// themeFlip leads to the Sanya introduction.
		culture.findViewById(R.id.themeFlip).performClick();
		next(culture, SanyaIntroduce.class);
	}

	/** 首页“个人成就”：按 pid 取本人的任务，新的在前，翻页到第二页；请求失败时等待层收起、页脚复原，重试仍得第二页 */
	@Test
	public void achievementsFromHomeTile() throws Exception {
		// The tile intent carries the pid the achievements request uses. A copy of it drives the
		// failing run.
		Intent tile = fromHome(R.id.layout_cj);
		System.setProperty("http.proxyPort", "1");
		CjActivity failed = start(CjActivity.class, new Intent(tile));
		assertTrue(idleUntil(() -> failed.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
		backend();
		CjActivity cj = start(CjActivity.class, tile);
		assertEquals("个人成就", ((TextView) cj.findViewById(R.id.themeText)).getText().toString());
		AdapterView<?> tasks = list(cj, R.id.chengjiu_listview);
		assertEquals(6, rows(tasks));
		assertEquals("海鲜达人", text(row(tasks, 0), R.id.chengjiu_item_title));
		System.setProperty("http.proxyPort", "1");
		// Clicking the footer while offline must leave its label back at hyjx_loadMore after the
		// failure.
		tasks.findViewById(R.id.load_more_view).performClick();
		assertTrue(idleUntil(() -> text(tasks, R.id.load_more_tv).equals(cj.getString(R.string.hyjx_loadMore))));
		backend();
		// The retry through onLoadMore gets page two. Only two more tasks arrive, eight in all,
		// because only this pid's tasks count.
		cj.onLoadMore();
		assertTrue(idleUntil(() -> rows(tasks) == 8)); // 别人的任务不在内
		// Tasks are newest first, so the last row is the oldest task.
		assertEquals("初来乍到", text(row(tasks, 7), R.id.chengjiu_item_title));
	}

	/** 首页“政府提示”：提示列表（新的在前），点一条看全文 */
	@Test
	public void noticesFromHomeTile() {
		ZftsActivity zfts = start(ZftsActivity.class, fromHome(R.id.layout_zfts));
		assertEquals(zfts.getString(R.string.zfts), ((TextView) zfts.findViewById(R.id.themeText)).getText().toString());
		AdapterView<?> notices = list(zfts, R.id.listview);
		assertEquals(3, notices.getCount());
		// Notices are newest first, so row 0 carries the latest date.
		assertEquals("2014-05-30", text(row(notices, 0), R.id.time));
		notices.performItemClick(null, 1, 1);
		// The item click starts ZftsActivity again with an intent that switches it to one notice,
		// as the different title and the body text show.
		ZftsActivity notice = start(ZftsActivity.class, next(zfts, ZftsActivity.class));
		assertTrue(idleUntil(() -> notice.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
		assertEquals(zfts.getString(R.string.zfxxts), ((TextView) notice.findViewById(R.id.themeText)).getText().toString());
		assertEquals("三亚市海鲜排档明码标价规定", text(notice.getWindow().getDecorView(), R.id.title));
		assertTrue(text(notice.getWindow().getDecorView(), R.id.content).contains("公示品名"));
	}

	/**
	 * A full home screen is built just to capture the intent a tile click fires, so tests use the
	 * extras the tile really sends.
	 */
	private static Intent fromHome(int tile) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tile).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass changes the given intent and returns it, so the caller's intent is bound to
		// type. A null intent throws.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static Intent dish(String dishId, String cuisineId) {
		return new Intent().putExtra("dish_id", dishId).putExtra("cuisine_id", cuisineId);
	}

	/** 等列表有了适配器再返回它 */
	private static AdapterView<?> list(Activity a, int id) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// Loads are asynchronous, so callers only get the list once its adapter is set.
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		return list;
	}

	private static int rows(AdapterView<?> list) {
		// Footers count as adapter items in a ListView, so they are subtracted; grids have none.
		// For example, six dishes plus the load-more footer give a count of 7 and 6 rows.
		return list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	private static View row(AdapterView<?> list, int i) {
		// A null convertView builds a fresh row on every call, so no state carries over from
		// recycled rows.
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> ids(AdapterView<?> list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// Every item must be a Map with est_id; otherwise this throws.
			ids.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("est_id").toString());
		}
		return ids;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
