/*
 * Drives the home search box, the Souquancheng citywide form, SearchResult and FoodList2 under
 * Robolectric, and checks the merchant ids, texts, toasts and intent extras they produce. Most
 * tests open a screen through start(), which waits with idleUntil until the list has an adapter.
 * They then act through clicks, choose() menu picks and onLoadMore calls, waiting again for each
 * reply. search() and extras() both walk the shared EXTRAS array, so an expected extras list lines
 * up with that array position by position. Setting http.proxyPort to 1 makes the following
 * requests fail until backend() is called.
 */
package com.dalmevo.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.AppTest;
import com.dalmevo.business.R;
import com.dalmevo.business.around.AddressMap;
import com.dalmevo.widget.listview.MListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/**
	 * The order is the contract for the assertions at 74 and 84: index 0 is assess, 1 area_code, 2
	 * food_seriees, and so on up to 11, sf_street. Adding or moving a key shifts every expected
	 * list.
	 */
	private static final String[] EXTRAS = { "assess", "area_code", "food_seriees", "ave_money_start", "ave_money_end",
			"muchorder", "ent_type", "smilelevel", "restname", "sf_shop", "sf_scenic", "sf_street" };

	/** 首页搜索框：搜索结果只列名称含所输文字的商户 */
	@Test
	public void quickSearchFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((EditText) home.findViewById(R.id.home_searchfarme)).setText("海鲜");
		// The click only records the started intent. start() builds SearchResult from that intent
		// and waits for its first reply.
		home.findViewById(R.id.home_bt_search).performClick();
		SearchResult result = start(SearchResult.class, shadowOf(home).getNextStartedActivity());
		assertEquals(Arrays.asList("1001", "1008"), ids(result, R.id.search_listview));
		assertEquals(View.GONE, result.findViewById(R.id.layout_wait).getVisibility());
	}

	/** 搜全城：勾选的各项以 12 个参数交给搜索结果，结果按它们筛选、排序；返回后表单清空 */
	@Test
	public void citywideFormFiltersResults() {
		Souquancheng form = Robolectric.buildActivity(Souquancheng.class).setup().get();
		GridView hot = (GridView) form.findViewById(R.id.sou_gridview2);
		// The hot-cuisine grid gets its adapter only after a reply arrives, so the test waits for
		// it before reading texts.
		assertTrue(idleUntil(() -> hot.getAdapter() != null));
		assertEquals(Arrays.asList("海南菜", "海鲜", "粤菜", "川菜"), texts(hot)); // 011：有商户的菜系，多的在前
		tick(form, R.id.sou_gridview, 0, 2); // 亚龙湾、三亚湾
		tick(form, R.id.sou_gridview1, 2); // 粤菜
		tick(form, R.id.sou_gridviewz, 0, 1); // A、B
		tick(form, R.id.sou_gridview4, 2); // 网友推荐
		tick(form, R.id.sou_gridview_sqlx, 0, 1); // 示范店、示范景区
		((EditText) form.findViewById(R.id.searchfarme)).setText("粤");
		// The price bar is the first child of R.id.layout. Dragging from its right edge to half
		// its width moves the right thumb, and the exact maximum depends on layout, so only the
		// range 200 to 1000 (exclusive) is checked.
		View bar = ((ViewGroup) form.findViewById(R.id.layout)).getChildAt(0);
		drag(bar, bar.getWidth(), bar.getWidth() / 2f); // 右滑块拖到中间
		form.findViewById(R.id.themeFlip).performClick();

		ShadowActivity shadow = shadowOf(form);
		Intent sent = shadow.getNextStartedActivity();
		String max = ((TextView) form.findViewById(R.id.tv_max)).getText().toString();
		assertTrue(Integer.parseInt(max) > 200 && Integer.parseInt(max) < 1000);
		// Traced against EXTRAS: "A,B" is assess, "460201,460203" area_code, "0103" food_seriees,
		// "0" and max the price range, "star_level desc" muchorder, "粤" restname, and "Y", "Y"
		// sf_shop and sf_scenic. The unticked ent_type, smilelevel and sf_street are empty
		// strings.
		assertEquals(Arrays.asList("A,B", "460201,460203", "0103", "0", max, "star_level desc", "", "", "粤", "Y", "Y", ""),
				extras(sent));
		assertEquals(Arrays.asList("1011", "1003"), ids(start(SearchResult.class, sent), R.id.search_listview));

		// This returns a cancelled result to the form, as if the user came back from the results.
		// The loop below then expects every grid to be unticked.
		shadow.receiveResult(sent, Activity.RESULT_CANCELED, null);
		for (int grid : new int[] { R.id.sou_gridview, R.id.sou_gridview1, R.id.sou_gridviewz, R.id.sou_gridview4,
				R.id.sou_gridview_sqlx }) {
			assertEquals(0, ticked((GridView) form.findViewById(grid)));
		}
		form.findViewById(R.id.themeFlip).performClick();
		// After the reset, the search text "粤" and the price range "0" to max are still sent, so
		// returning clears only the grid choices.
		assertEquals(Arrays.asList("", "", "", "0", max, "", "", "", "粤", "", "", ""), extras(shadow.getNextStartedActivity()));
	}

	/** 搜索结果：有定位时带距离，每页 6 行，翻到 pagecount 为止；行打开详情，地图图标带上经纬度 */
	@Test
	public void resultPagesToTheEnd() {
		// These are set before the screen starts because the LocationClient stub reads them when
		// it posts the fix.
		System.setProperty("baidu.location.latitude", "18.2531");
		System.setProperty("baidu.location.longitude", "109.5063");
		SearchResult result = start(SearchResult.class, search());
		ListView list = (ListView) result.findViewById(R.id.search_listview);
		assertEquals(6, ids(result, R.id.search_listview).size());
		// A null convertView makes the adapter build a fresh row, and the map icon clicked at 110
		// is wired on this same row view.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().endsWith("千米"));
		assertEquals("海鲜 , 大东海", ((TextView) row.findViewById(R.id.foot_ser)).getText().toString()); // 菜系、商区的名称

		result.onLoadMore();
		// Six rows per page, so the second page brings the count to 12. The next onLoadMore must
		// add nothing and show the end toast.
		assertTrue(idleUntil(() -> ids(result, R.id.search_listview).size() == 12));
		result.onLoadMore();
		assertEquals("已全部加载", toast());
		assertEquals(12, ids(result, R.id.search_listview).size());

		// The first row's map is read before the clicks, so the detail and map extras can be
		// compared with its eat_id, latitude and longitude.
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("eat_id"), detail.getStringExtra("id"));
		row.findViewById(R.id.huodong_item_image).performClick();
		Intent map = shadowOf(result).getNextStartedActivity();
		assertEquals(AddressMap.class.getName(), map.getComponent().getClassName());
		assertEquals(first.get("latitude"), map.getStringExtra("latitude"));
		assertEquals(first.get("longitude"), map.getStringExtra("longitude"));
	}

	/** 下拉菜单：名称经码表变成代码再查询；再选“全部商区”，不再按商区筛选 */
	@Test
	public void menusTurnNamesIntoCodes() {
		SearchResult result = start(SearchResult.class, search());
		// choose(screen, menu, tab, text) picks by visible name. Tab 1 is cuisine here, tab 0
		// area, and tab 2 sort, as used through the file.
		choose(result, R.id.result_expandtab_view, 1, "海鲜");
		assertTrue(idleUntil(() -> ids(result, R.id.search_listview).equals(Arrays.asList("1001", "1004", "1005", "1008"))));
		choose(result, R.id.result_expandtab_view, 0, "三亚湾");
		// Filters stack: "海鲜" then "三亚湾" leaves 1004 alone. "全部商区" then drops only the area, so
		// the four seafood merchants return.
		assertTrue(idleUntil(() -> ids(result, R.id.search_listview).equals(Arrays.asList("1004"))));
		choose(result, R.id.result_expandtab_view, 0, "全部商区");
		assertTrue(idleUntil(() -> ids(result, R.id.search_listview).equals(Arrays.asList("1001", "1004", "1005", "1008"))));
	}

	/** 按业态的商户列表：以 id 打开（有定位，341），菜系菜单再筛（343），行打开详情 */
	@Test
	public void typeListByEntType() {
		System.setProperty("baidu.location.latitude", "18.2531");
		System.setProperty("baidu.location.longitude", "109.5063");
		FoodList2 list = start(FoodList2.class, new Intent().putExtra("id", "0101"));
		assertEquals(Arrays.asList("1001", "1002", "1003", "1005", "1010", "1011"), ids(list, R.id.food_listview));
		choose(list, R.id.expandtab_view, 1, "海鲜");
		assertTrue(idleUntil(() -> ids(list, R.id.food_listview).equals(Arrays.asList("1001", "1005"))));
		ListView lv = (ListView) list.findViewById(R.id.food_listview);
		// Position 1 of the filtered list ["1001", "1005"] is 1005, which must arrive as the "id"
		// extra.
		lv.performItemClick(null, 1, 1);
		assertEquals("1005", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
	}

	/** 不分业态的商户列表翻页后选“全部商区”：从第 1 页重新列出 */
	@Test
	public void allAreasStartAtPageOne() {
		// An empty id means no ent_type filter.
		FoodList2 list = start(FoodList2.class, new Intent().putExtra("id", ""));
		List<String> first = ids(list, R.id.food_listview);
		list.onLoadMore();
		assertTrue(idleUntil(() -> ids(list, R.id.food_listview).size() == 12));
		choose(list, R.id.expandtab_view, 0, "全部商区");
		// After paging to 12 rows, "全部商区" must show exactly the saved first page, so the page
		// counter is reset rather than continuing from page 2.
		assertTrue(idleUntil(() -> ids(list, R.id.food_listview).equals(first)));
	}

	/** 搜索结果与商户列表翻到末页后换排序：新结果从自己的第 1 页翻页；翻页失败时提示、收起等待，再翻仍是那一页 */
	@Test
	public void newSortPagesAfterAFailedPage() throws Exception {
		Activity[] screens = { start(SearchResult.class, search()), start(FoodList2.class, new Intent().putExtra("id", "")) };
		// Each row holds one screen's list, menu and wait layout ids, in the same order as
		// screens, so one loop runs the same scenario on both.
		int[][] views = { { R.id.search_listview, R.id.result_expandtab_view, R.id.layout_wait },
				{ R.id.food_listview, R.id.expandtab_view, R.id.meishi_layout_wait } };
		for (int i = 0; i < 2; i++) {
			Activity screen = screens[i];
			int listId = views[i][0];
			MListView.OnLoadMoreListener pager = (MListView.OnLoadMoreListener) screen;
			pager.onLoadMore();
			assertTrue(idleUntil(() -> ids(screen, listId).size() == 12));
			choose(screen, views[i][1], 2, "网友推荐");
			// A new sort replaces the rows with its own first page of 6.
			assertTrue(idleUntil(() -> ids(screen, listId).size() == 6));
			System.setProperty("http.proxyPort", "1");
			// The toast is reset so toast() can only match the error toast raised by this failed
			// page.
			ShadowToast.reset();
			pager.onLoadMore();
			assertTrue(idleUntil(() -> screen.getString(R.string.http_error).equals(toast())));
			assertEquals(View.GONE, screen.findViewById(views[i][2]).getVisibility());
			backend();
			pager.onLoadMore();
			assertTrue(idleUntil(() -> ids(screen, listId).size() == 12));
			// The retry after backend() must fetch page 2 of the new sort, giving 12 rows. This
			// shows the failed attempt did not advance the page number.
			assertEquals("1007", ids(screen, listId).get(11)); // 网友推荐最低的在最后
		}
	}

	/** 第一页还没回来就选菜单，不出错 */
	@Test
	public void menuBeforeTheFirstReply() {
		// Built without start(), so the menu is chosen while the first reply is still outstanding.
		SearchResult result = Robolectric.buildActivity(SearchResult.class, search()).setup().get();
		choose(result, R.id.result_expandtab_view, 1, "海鲜");
		// containsAll accepts the four seafood merchants whichever reply lands last.
		assertTrue(idleUntil(() -> ids(result, R.id.search_listview).containsAll(Arrays.asList("1001", "1004", "1005", "1008"))));
	}

	/**
	 * Every EXTRAS key is set to an empty string, which makes an unfiltered search.
	 */
	private static Intent search() {
		Intent intent = new Intent();
		for (String key : EXTRAS) {
			intent.putExtra(key, "");
		}
		return intent;
	}

	/** 起一个页面并等到第一页回来 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Only FoodList2 uses food_listview; any other type is assumed to show search_listview.
		int listId = type == FoodList2.class ? R.id.food_listview : R.id.search_listview;
		assertTrue(idleUntil(() -> ((ListView) activity.findViewById(listId)).getAdapter() != null));
		return activity;
	}

	private static List<String> texts(GridView grid) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv)).getText().toString());
		}
		return texts;
	}

	/** 已勾选（底色不是白色）的格数 */
	private static int ticked(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell's frame_sou background must be a ColorDrawable, or the cast throws. Any
			// color other than white counts as ticked.
			ColorDrawable bg = (ColorDrawable) grid.getAdapter().getView(i, null, grid).findViewById(R.id.frame_sou).getBackground();
			n += bg.getColor() == Color.WHITE ? 0 : 1;
		}
		return n;
	}

	private static void tick(Activity activity, int gridId, int... positions) {
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
		for (int p : positions) {
			// No row view is passed, and the position doubles as the item id.
			grid.performItemClick(null, p, p);
		}
	}

	private static void drag(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] xs = { from, to, to };
		for (int i = 0; i < 3; i++) {
			// All three events share one timestamp and the view's mid-height y. Only x moves, from
			// "from" to "to", and ACTION_UP lands where the move ended.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], view.getHeight() / 2f, 0));
		}
	}

	private static List<String> extras(Intent intent) {
		// Fails early if the intent does not target SearchResult. A key missing from the intent
		// gives null in the list.
		assertEquals(SearchResult.class.getName(), intent.getComponent().getClassName());
		List<String> values = new ArrayList<String>();
		for (String key : EXTRAS) {
			values.add(intent.getStringExtra(key));
		}
		return values;
	}
}
