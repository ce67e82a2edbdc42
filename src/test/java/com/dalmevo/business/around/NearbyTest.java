/*
 * Drives the video-kitchen, nearby and recommendation screens plus the map and video players under
 * Robolectric. The tests assert order by distance, paging, filtering and sorting through the
 * expand-tab menus, and the intents each tap fires. The location comes from the baidu.location
 * system properties that fix sets. Setting http.proxyPort to 1 makes requests fail, and after
 * backend the next request succeeds. Screens are built, idleUntil waits for asynchronous loads,
 * and started intents are inspected rather than launched, except for the map screen. The
 * version-check download and the one-time first-run report kept in Nearby.REPORTS are covered too.
 */
package com.dalmevo.business.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.dalmevo.AppTest;
import com.dalmevo.business.R;
import com.dalmevo.business.home.HomeActivity;
import com.dalmevo.business.home.Res_detail;
import com.dalmevo.business.home.Souquancheng;
import com.dalmevo.business.home.Spmd;
import com.dalmevo.business.tuijian.Tuijian;
import com.dalmevo.business.video.VideoActivity;
import com.dalmevo.util.APP;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Nearby;

/** 视频明档、周边、地图、推荐、版本检查与首次启动上报 */
public class NearbyTest extends AppTest {

	/** 首页“视频明档”：有定位时由近到远、带距离，翻页，按商区筛选；行打开详情，图片打开视频 */
	@Test
	public void videoKitchens() throws Exception {
		// The fix must be in place before the screen starts, so its first request is a located one
		// and rows come back nearest first.
		fix();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layout_spmd).performClick();
		// The intent is the one the tile click fired. start returns only after the list has an
		// adapter, that is, after the first page is in.
		Spmd spmd = start(Spmd.class, shadowOf(home).getNextStartedActivity(), R.id.spmd_listview);
		ListView list = (ListView) spmd.findViewById(R.id.spmd_listview);
		// With the fix from fix, the first page holds six kitchens ordered by distance, and 1002
		// is the nearest.
		assertEquals(Arrays.asList("1002", "1008", "1006", "1012", "1007", "1001"), ids(spmd, R.id.spmd_listview));
		View row = list.getAdapter().getView(0, null, list);
		// This list shows the bare number without a unit, unlike the recommendation rows, which
		// append 千米.
		assertEquals("0.015", ((TextView) row.findViewById(R.id.spmd_dis)).getText().toString());
		spmd.onLoadMore();
		// Paging completes asynchronously, so the test waits until six more rows make twelve.
		assertTrue(idleUntil(() -> ids(spmd, R.id.spmd_listview).size() == 12));

		// Clicking row 0 opens the detail screen, whose id extra is that kitchen's id, 1002.
		list.performItemClick(row, 0, 0);
		assertEquals("1002", next(spmd, Res_detail.class).getStringExtra("id"));
		row.findViewById(R.id.spmd_item_image).performClick();
		Intent video = next(spmd, VideoActivity.class);
		// The image tap hands VideoActivity a download URL whose path names this kitchen's video
		// file.
		assertTrue(video.getStringExtra("url").contains("path=video/kitchen_1002.mp4&pictype=1"));
		list.getAdapter().getView(1, row, list).findViewById(R.id.spmd_item_image).performClick(); // 复用给没有视频的 1008
		// No started activity shows that the recycled row no longer opens the video it carried for
		// 1002.
		assertNull(shadowOf(spmd).getNextStartedActivity());

		// Picking 大东海 in the first tab filters by business district and reloads from page one;
		// only two kitchens match.
		choose(spmd, R.id.expandtab_view, 0, "大东海");
		assertTrue(idleUntil(() -> ids(spmd, R.id.spmd_listview).equals(Arrays.asList("1001", "1009"))));
		// 全部商区 removes the district filter, so the list returns to a single page of six.
		choose(spmd, R.id.expandtab_view, 0, "全部商区");
		assertTrue(idleUntil(() -> ids(spmd, R.id.spmd_listview).size() == 6));
	}

	/** 视频明档按网友推荐排序后翻页：后一页沿用排序；翻页失败后再翻仍是那一页；再选“全部商区”从第 1 页按距离列出 */
	@Test
	public void sortedKitchensPageInTheirOrder() throws Exception {
		fix();
		Spmd spmd = start(Spmd.class, new Intent(), R.id.spmd_listview);
		// Choosing 网友推荐 in the second tab replaces the distance order with the recommendation
		// order.
		choose(spmd, R.id.expandtab_view, 1, "网友推荐");
		assertTrue(idleUntil(() -> ids(spmd, R.id.spmd_listview).equals(Arrays.asList("1005", "1001", "1006", "1011", "1002", "1004"))));
		// Port 1 makes this page request fail, as the http_error toast confirms. The retry after
		// backend must then yield rows 7 to 12, not a later page.
		System.setProperty("http.proxyPort", "1");
		spmd.onLoadMore();
		assertTrue(idleUntil(() -> spmd.getString(R.string.http_error).equals(toast())));
		backend();
		spmd.onLoadMore();
		assertTrue(idleUntil(() -> ids(spmd, R.id.spmd_listview).size() == 12));
		// The second page continues the recommendation order instead of falling back to distance
		// order.
		assertEquals(Arrays.asList("1010", "1003", "1012", "1008", "1009", "1007"), ids(spmd, R.id.spmd_listview).subList(6, 12));
		choose(spmd, R.id.expandtab_view, 0, "全部商区");
		// Choosing 全部商区 starts again from page one in distance order, so the sort choice does not
		// survive a district change.
		assertTrue(idleUntil(() -> ids(spmd, R.id.spmd_listview).equals(Arrays.asList("1002", "1008", "1006", "1012", "1007", "1001"))));
	}

	/** 视频页播放所给的地址 */
	@Test
	public void videoPlaysTheUrl() {
		String url = "http://203.0.113.10:8081/sywwx//wcc/downAction!downloadpic.dhtml?path=video/kitchen_1001.mp4&pictype=1";
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("url", url)).setup().get();
		// The player is taken as the first child of the content frame rather than looked up by id.
		VideoView view = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getVideoURIString());
	}

	/**
	 * 周边：有定位时查 74，翻页后“默认排序”从第 1 页重列，按分类筛选，行打开详情；地图上每家一个标注，
	 * 点标注弹出名称和距离（定位前无距离，重新定位后按新位置），点弹窗打开详情；“全部分类”不再按分类筛选
	 */
	@Test
	public void aroundListAndMap() {
		fix();
		// A null intent is accepted by buildActivity. The screen gets its position from the fix
		// alone.
		AroundList around = start(AroundList.class, null, R.id.around_listview);
		List<String> first = Arrays.asList("1002", "1008", "1006", "1012", "1007", "1001");
		assertEquals(first, ids(around, R.id.around_listview));
		around.onLoadMore();
		assertTrue(idleUntil(() -> ids(around, R.id.around_listview).size() == 12));
		// 默认排序 in the third tab reloads page one, so the twelve rows shrink back to the first six
		// in the same order.
		choose(around, R.id.around_expandtab_view, 2, "默认排序");
		assertTrue(idleUntil(() -> ids(around, R.id.around_listview).equals(first)));
		choose(around, R.id.around_expandtab_view, 1, "海鲜");
		// The 海鲜 category leaves four restaurants, still nearest first.
		assertTrue(idleUntil(() -> ids(around, R.id.around_listview).equals(Arrays.asList("1008", "1001", "1004", "1005"))));
		((ListView) around.findViewById(R.id.around_listview)).performItemClick(null, 1, 1);
		// Position 1 of the filtered list is 1001. The detail intent also carries that
		// restaurant's coordinates as strings.
		Intent detail = next(around, Res_detail.class);
		assertEquals(Arrays.asList("1001", "18.2231", "109.5352"),
				Arrays.asList(detail.getStringExtra("id"), detail.getStringExtra("latitude"), detail.getStringExtra("longitude")));

		around.findViewById(R.id.themeFlip).performClick();
		// The map is built with create only, so its location result stays pending until the main
		// looper is idled below.
		AroundActivity map = Robolectric.buildActivity(AroundActivity.class, next(around, AroundActivity.class)).create().get();
		List<Overlay> overlays = ((MapView) map.findViewById(R.id.bmapView)).getOverlays();
		// Taps go straight to the marker overlay by index, bypassing touch handling on the map.
		ItemizedOverlay<?> markers = find(overlays, ItemizedOverlay.class);
		markers.onTap(2); // 定位还没回来：弹窗没有距离
		assertEquals("", ((TextView) map.popupView.findViewById(R.id.tv_title2)).getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idle(); // 定位回来，算出各家距离
		// Four markers match the four rows the list showed when the map was opened.
		assertEquals(4, markers.getAllItem().size());
		// After the fix, index 2 shows 三亚湾渔家乐 with a distance in 千米.
		markers.onTap(2);
		assertEquals("三亚湾渔家乐", ((TextView) map.popupView.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) map.popupView.findViewById(R.id.tv_title2)).getText().toString().endsWith("千米"));
		System.setProperty("baidu.location.latitude", "18.2741"); // 走到三亚湾渔家乐门口
		System.setProperty("baidu.location.longitude", "109.4632");
		// requestButton asks for a new fix, and idling delivers it. The distances are then
		// measured from the new position, so the restaurant at that spot reads 0.0千米.
		map.findViewById(R.id.requestButton).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		markers.onTap(2);
		assertEquals("0.0千米", ((TextView) map.popupView.findViewById(R.id.tv_title2)).getText().toString());
		// Clicking the popup opens the detail of the marker last tapped, 1004.
		find(overlays, PopupOverlay.class).click(0);
		assertEquals("1004", next(map, Res_detail.class).getStringExtra("id"));

		// The list screen is still alive, and 全部分类 removes the category filter, bringing back the
		// unfiltered first page.
		choose(around, R.id.around_expandtab_view, 1, "全部分类");
		assertTrue(idleUntil(() -> ids(around, R.id.around_listview).equals(first)));
	}

	/** 推荐：有定位时查 72，没有图的一家复用行时显示占位图，翻页，“全部商区”从第 1 页重列；定位写进 APP；地图图标、搜全城、地图模式只带列出的各家 */
	@Test
	@SuppressWarnings("unchecked")
	public void recommended() {
		fix();
		Tuijian tuijian = start(Tuijian.class, null, R.id.mListView);
		// Once located, the screen copies its fix into APP.latitude and APP.longitude.
		assertEquals(18.2531, APP.latitude, 0);
		assertEquals(109.5063, APP.longitude, 0);
		ListView list = (ListView) tuijian.findViewById(R.id.mListView);
		View row = list.getAdapter().getView(0, null, list);
		// Recommendation rows append the unit 千米 to the distance.
		assertEquals("0.015千米", ((TextView) row.findViewById(R.id.distance)).getText().toString());
		tuijian.findViewById(R.id.themeFlip).performClick();
		// The map intent carries one coordinate entry per listed restaurant in list_jingwei: six
		// now, and three after the 粤菜 filter below.
		assertEquals(6, ((List<?>) next(tuijian, AroundActivity.class).getSerializableExtra("list_jingwei")).size());
		row.findViewById(R.id.huodong_item_image).performClick();
		// The row image opens AddressMap at that restaurant's own latitude, 18.2530, not at the
		// fix's 18.2531.
		assertEquals("18.2530", next(tuijian, AddressMap.class).getStringExtra("latitude"));
		((Map<String, Object>) list.getAdapter().getItem(1)).put("small_picpath", ""); // 没有图的一家复用这一行
		// Binding position 1 into row 0's view after blanking its picture path checks that a
		// recycled row does not keep the old image. The tag must be cleared and the placeholder
		// zwtp shown.
		list.getAdapter().getView(1, row, list);
		ImageView image = (ImageView) row.findViewById(R.id.tuijian_iamge);
		assertNull(image.getTag());
		assertEquals(R.drawable.zwtp, shadowOf(image.getDrawable()).getCreatedFromResId());
		// themeBack opens the city-wide search here rather than going back.
		tuijian.findViewById(R.id.themeBack).performClick();
		next(tuijian, Souquancheng.class);

		tuijian.onLoadMore();
		// Page two appends six rows, giving twelve.
		assertTrue(idleUntil(() -> ids(tuijian, R.id.mListView).size() == 12));
		choose(tuijian, R.id.expandtab_view, 0, "全部商区");
		// 全部商区 reloads from page one, so twelve rows drop back to six.
		assertTrue(idleUntil(() -> ids(tuijian, R.id.mListView).size() == 6));
		// Here 网友推荐 sits in the third tab, not the second as in Spmd, and 1005 leads that order on
		// both screens.
		choose(tuijian, R.id.expandtab_view, 2, "网友推荐");
		assertTrue(idleUntil(() -> ids(tuijian, R.id.mListView).get(0).equals("1005")));
		choose(tuijian, R.id.expandtab_view, 1, "粤菜");
		// 粤菜 narrows the list to three rows.
		assertTrue(idleUntil(() -> ids(tuijian, R.id.mListView).size() == 3));
		tuijian.findViewById(R.id.themeFlip).performClick();
		assertEquals(3, ((List<?>) next(tuijian, AroundActivity.class).getSerializableExtra("list_jingwei")).size());
		choose(tuijian, R.id.expandtab_view, 1, "全部分类");
		assertTrue(idleUntil(() -> ids(tuijian, R.id.mListView).size() == 6));
	}

	/** 周边与推荐没网时：首页失败收起等待层；翻页失败页脚复原、页码退回，有网后再翻拿到第 2 页 */
	@Test
	public void failedRequestsRecover() throws Exception {
		fix();
		// Each pair holds one screen's list id and expand-tab id, in the same order as types.
		int[][] ids = { { R.id.around_listview, R.id.around_expandtab_view }, { R.id.mListView, R.id.expandtab_view } };
		List<Class<? extends Activity>> types = Arrays.asList(AroundList.class, Tuijian.class);
		for (int i = 0; i < 2; i++) {
			int listId = ids[i][0];
			// Port 1 makes the first page fail. Resetting the toasts makes the wait see this
			// failure's toast rather than one from the previous screen.
			System.setProperty("http.proxyPort", "1");
			ShadowToast.reset();
			Activity screen = Robolectric.buildActivity(types.get(i)).setup().get();
			assertTrue(idleUntil(() -> screen.getString(R.string.http_error).equals(toast())));
			// A failed first load must still hide the waiting overlay.
			assertEquals(View.GONE, screen.findViewById(R.id.layout_wait).getVisibility());
			backend();
			// With requests working again, choosing 默认排序 reloads page one.
			choose(screen, ids[i][1], 2, "默认排序");
			assertTrue(idleUntil(() -> ids(screen, listId).size() == 6));
			ListView list = (ListView) screen.findViewById(listId);
			// The last adapter position is the load-more footer, whose view is clicked directly.
			View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			System.setProperty("http.proxyPort", "1");
			ShadowToast.reset();
			footer.findViewById(R.id.load_more_view).performClick();
			assertTrue(idleUntil(() -> screen.getString(R.string.http_error).equals(toast())));
			// After the failed page, the footer label is back to hyjx_loadMore.
			assertEquals(screen.getString(R.string.hyjx_loadMore), ((TextView) footer.findViewById(R.id.load_more_tv)).getText().toString());
			backend();
			footer.findViewById(R.id.load_more_view).performClick();
			// The retry gets page two and makes twelve rows, which shows the page number was
			// rolled back after the failure.
			assertTrue(idleUntil(() -> ids(screen, listId).size() == 12));
		}
	}

	/** 定位回来前就离开周边、推荐：定位已停，页面不再拿到位置 */
	@Test
	public void leavingStopsLocation() {
		fix();
		// Zeroing APP.latitude lets the last assertion detect any location that reaches APP late.
		APP.latitude = 0;
		// Both screens are destroyed before the looper is idled. When the pending location result
		// arrives, mLon1 must keep its value from before any fix and APP.latitude must stay zero.
		AroundList around = Robolectric.buildActivity(AroundList.class).create().destroy().get();
		Robolectric.buildActivity(Tuijian.class).create().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(109.50405903, around.mLon1, 0);
		assertEquals(0, APP.latitude, 0);
	}

	/** 版本：服务器 1.1 比应用 1.0 新，提示更新，“后台更新”下载安装包交给安装程序；同版本不提示 */
	@Test
	public void updateCheck() {
		// No fix is set because the version check runs at startup regardless. A dialog appears
		// because the server reports 1.1 against the installed 1.0.
		Tuijian tuijian = Robolectric.buildActivity(Tuijian.class).setup().get();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts the background download. The install intent is started from
		// the application context, hence shadowOf on the application.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda pass the intent it found out of the polling
		// condition.
		assertTrue(idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file at the intent's data path must exist and be non-empty, so the download really
		// wrote bytes.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		tuijian.finish();

		ShadowAlertDialog.reset();
		ShadowLog.clear();
		// Raising the installed versionName to 1.1 makes it equal to the server's, so no dialog
		// may appear.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		Robolectric.buildActivity(Tuijian.class).setup();
		// Waiting for the 服务器版本 log line proves the check has finished. Without it, the null
		// dialog could merely mean the reply had not arrived yet.
		assertTrue(idleUntil(() -> !ShadowLog.getLogsForTag("服务器版本").isEmpty()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** 首次启动上报一次机型、IMEI、日期、版本；回复非空后 data.db 的 isFirst 为 "1"，再启动不再上报 */
	@Test
	public void firstRunReportedOnce() {
		// Reports are counted relative to the list's size now, so entries from other tests do not
		// matter.
		int before = Nearby.REPORTS.size();
		Tuijian first = start(Tuijian.class, null, R.id.mListView);
		// isFirst turns "1" only after a non-empty reply, so this wait also covers the report
		// reaching the server.
		assertTrue(idleUntil(() -> "1".equals(first.getSharedPreferences("data.db", 0).getString("isFirst", "0"))));
		Map<String, String> report = Nearby.REPORTS.get(Nearby.REPORTS.size() - 1);
		assertEquals(Arrays.asList(Build.MODEL, "1.0"), Arrays.asList(report.get("mobiletype"), report.get("installversion")));
		assertTrue(report.containsKey("mobileimei") && report.containsKey("mobiledate"));
		start(Tuijian.class, null, R.id.mListView);
		// The second start finds isFirst set and sends nothing, leaving exactly one new report.
		assertEquals(before + 1, Nearby.REPORTS.size());
	}

	/**
	 * Sets the baidu.location properties the screens read their fix from. 18.2531, 109.5063 is the
	 * point the distance orders in these tests are measured from.
	 */
	private static void fix() {
		System.setProperty("baidu.location.latitude", "18.2531");
		System.setProperty("baidu.location.longitude", "109.5063");
	}

	/** 起一个页面并等到第一页回来 */
	private static <T extends Activity> T start(Class<T> type, Intent intent, int listId) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// A non-null adapter is taken to mean that the first page has arrived.
		assertTrue(idleUntil(() -> ((ListView) activity.findViewById(listId)).getAdapter() != null));
		return activity;
	}

	/**
	 * Returns the first overlay of the wanted type. If there is none, an AssertionError naming the
	 * type fails the test.
	 */
	private static <T> T find(List<Overlay> overlays, Class<T> type) {
		for (Overlay o : overlays) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		throw new AssertionError(type);
	}
}
