/*
 * Tests the restaurant detail page and the pages it opens: map, licence and inspection, reviews,
 * review writing, pictures, dishes and events. page() opens Res_detail for a restaurant id and
 * waits until its name shows. next() clicks a view and returns the intent it started, and start()
 * builds the target. Setting http.proxyPort to 1 cuts the network; backend() or restoring the
 * saved value brings it back. This lets tests check that a failed page request leaves paging able
 * to fetch the same page again.
 */
package com.dalmevo.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.dalmevo.AppTest;
import com.dalmevo.MediaScanner;
import com.dalmevo.business.R;
import com.dalmevo.business.around.AddressMap;
import com.dalmevo.business.tousu.Tousu;
import com.dalmevo.business.tuijian.TuijianCaiActivity;
import com.dalmevo.util.AndroidUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 餐厅详情页（Res_detail）与从它进入的各页 */
public class ResDetailTest extends AppTest {

	/** 详情：名称、等级、网友均分、图片数；电话、投诉带上餐厅 */
	@Test
	public void pageShowsTheRestaurant() {
		Res_detail page = page("1001");
		assertEquals("优秀", text(page, R.id.tv_assess));
		assertEquals("口味：4.3", text(page, R.id.tv_taste)); // 八条点评的均分
		assertEquals("14张", text(page, R.id.res_tv_piccount));
		// The phone line is checked by the data of its intent, so no page class is passed.
		assertEquals("tel:0898-88037037", next(page, R.id.line_dianhua, null).getDataString());
		Intent tousu = next(page, R.id.res_detail_tousu, Tousu.class);
		assertEquals("1001", tousu.getStringExtra("eat_id"));
		assertEquals("椰风海鲜大排档", tousu.getStringExtra("eat_entname"));
	}

	/** 红包页以 double 传的是手机的位置：地图仍以餐厅自己的点为中心并标注 */
	@Test
	public void mapCentresOnTheRestaurant() {
		// Unlike page(), the position is passed as doubles. The map must still centre on the
		// restaurant's own point rather than on these values.
		Intent in = new Intent().putExtra("id", "1002").putExtra("latitude", 18.25).putExtra("longitude", 109.5);
		Res_detail page = start(Res_detail.class, in);
		idleUntil(() -> text(page, R.id.tv_eat_entname).length() > 0);
		AddressMap map = start(AddressMap.class, next(page, R.id.line_dingwei, AddressMap.class));
		MapView view = map.findViewById(R.id.bmapView);
		assertTrue(idleUntil(() -> view.getOverlays().size() == 1));
		// Centre values are in millionths of a degree. 18253000 is 18.253 and 109506200 is
		// 109.5062, both different from the 18.25 and 109.5 passed in.
		assertEquals(18253000, view.getMapCenter().getLatitudeE6());
		assertEquals(109506200, view.getMapCenter().getLongitudeE6());
		assertEquals(1, ((ItemizedOverlay<?>) view.getOverlays().get(0)).getAllItem().size());
	}

	/** 许可与巡查：许可证、笑脸徽章；有菜时可进菜单 */
	@Test
	public void licenceAndInspection() {
		Res_detail page = page("1001");
		Xuncha xc = start(Xuncha.class, next(page, R.id.rel_xuke, Xuncha.class));
		// The licence number appearing marks that the reply has been applied to the page.
		assertTrue(idleUntil(() -> text(xc, R.id.tv_sid).equals("JY246020000101")));
		assertEquals("2014-01-10至2017-01-10", text(xc, R.id.tv_xuke_dateto));
		assertEquals("椰风海鲜大排档", text(xc, R.id.themeText));
		assertEquals(R.drawable.ayouxiu, shadowOf(((android.widget.ImageView) xc.findViewById(R.id.iv_xuncha))
				.getDrawable()).getCreatedFromResId());
		// The menu entry opens Food_detail_more with index xc.
		assertEquals("xc", next(xc, R.id.tv_show, Food_detail_more.class).getStringExtra("index"));
	}

	/** 网友点评每页六条（8 条：6、8，再要提示已全部加载），带推荐菜和缩略图 */
	@Test
	public void reviewsPageBySix() {
		Pinglun_more more = start(Pinglun_more.class, next(page("1001"), R.id.rel_pinglun, Pinglun_more.class));
		ListView list = more.findViewById(R.id.pinglun_more_listview);
		// Paging is by six: the 8 reviews give 6 rows, then 8 after one load. A further load only
		// toasts load_end.
		assertTrue(idleUntil(() -> rows(list) == 6));
		View first = row(list, 0);
		assertEquals("推荐菜:和乐蟹,清蒸石斑鱼", text(first, R.id.tuijiancai_text));
		assertEquals(2, ((ViewGroup) first.findViewById(R.id.pingjia_imgfarme)).getChildCount());
		assertEquals("匿名", text(row(list, 1), R.id.tv_username));
		more.onLoadMore();
		assertTrue(idleUntil(() -> rows(list) == 8));
		more.onLoadMore();
		assertEquals(more.getString(R.string.load_end), toast());
	}

	/** 点评行没有推荐菜、没有星级：不显示推荐菜，零颗星 */
	@Test
	public void reviewRowWithoutDishOrStars() {
		Pinglun_more more = start(Pinglun_more.class, new Intent().putExtra("id", "1001"));
		java.util.Map<String, Object> review = new java.util.HashMap<String, Object>();
		review.put("user_name", "海风");
		review.put("content", "好吃");
		review.put("assess_time", "2015-04-20");
		// Builds the inner adapter directly with one review map that lacks dish and rating keys,
		// and with a null parent. This shows how a row handles the missing fields.
		View row = more.new PinglunAdapter(more, java.util.Collections.singletonList(review)).getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.tuijiancai_text).getVisibility());
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.res_rating)).getRating(), 0f);
	}

	/** 断网时：特色菜的等待层收起，图片页滚到底不出错；点评翻页失败后再翻，仍取那一页 */
	@Test
	public void subpagesOnNetworkFailure() {
		Pinglun_more more = start(Pinglun_more.class, new Intent().putExtra("id", "1001"));
		ListView list = more.findViewById(R.id.pinglun_more_listview);
		assertTrue(idleUntil(() -> rows(list) == 6));
		// The original port is kept so it can be restored for the retry.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		more.onLoadMore();
		// The failed page request shows the http_error toast.
		assertTrue(idleUntil(() -> more.getString(R.string.http_error).equals(toast())));
		Food_detail_more spe = start(Food_detail_more.class, new Intent().putExtra("id", "1001").putExtra("index", "ctts"));
		assertTrue(idleUntil(() -> spe.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
		ShowPics pics = start(ShowPics.class, new Intent().putExtra("id", "1001").putExtra("activity", "0"));
		assertTrue(idleUntil(() -> "有错误".equals(ShadowToast.getTextOfLatestToast())));
		// With no pictures loaded, scrolling to the bottom must leave zero pictures and must not
		// throw.
		pics.onBottom();
		assertEquals(0, pictures(pics));
		System.setProperty("http.proxyPort", port);
		// After the network is restored, the retry still fetches page two and takes the list from
		// 6 to 8 rows.
		more.onLoadMore();
		assertTrue(idleUntil(() -> rows(list) == 8));
	}

	/** 写点评：四项评分、推荐菜、一张照片，提交后网友点评里排在最前 */
	@Test
	public void postedReviewIsListed() throws Exception {
		// Mounted external storage and a provider registered under the MediaStore authority let
		// the photo step run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Res_detail page = page("1002");
		Intent in = next(page, R.id.tv_dianping, Dianping.class);
		assertEquals("南山椰子鸡", in.getStringExtra("eat_entname"));
		org.robolectric.android.controller.ActivityController<Dianping> c = Robolectric.buildActivity(Dianping.class, in).setup();
		Dianping dp = c.get();
		dish(dp, 1); // 文昌鸡
		// Pausing and resuming the form mimics coming back from the dish page. The chosen dish
		// shows only after that.
		c.pause().resume();
		assertEquals("文昌鸡", text(dp, R.id.tv_tuijian));
		dish(dp); // 再打开推荐菜，直接返回：勾过的菜还在
		c.pause().resume();
		assertEquals("文昌鸡", text(dp, R.id.tv_tuijian));
		dp.findViewById(R.id.dp_pz).performClick();
		// Writes a 40 by 30 JPEG to temp.jpg under the SD path before the camera result arrives.
		// That result carries null data, yet one thumbnail appears, so the form reads the photo
		// from this file.
		try (FileOutputStream out = new FileOutputStream(AndroidUtil.getSDPath() + "/temp.jpg")) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(dp).receiveResult(shadowOf(dp).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(1, ((ViewGroup) dp.findViewById(R.id.dp_imgfarme)).getChildCount());
		// All four ratings are set, so the submission does not stop at the zero-star confirmation.
		for (int r : new int[] { R.id.rating1, R.id.rating2, R.id.rating3, R.id.rating4 }) {
			((RatingBar) dp.findViewById(r)).setRating(4.5f);
		}
		((TextView) dp.findViewById(R.id.et_neirong)).setText("汤底很鲜");
		dp.findViewById(R.id.submit).performClick();
		assertTrue(idleUntil(dp::isFinishing));

		// The new review must come first in the list, with its text, its dish and one picture.
		Pinglun_more more = start(Pinglun_more.class, next(page, R.id.rel_pinglun, Pinglun_more.class));
		ListView list = more.findViewById(R.id.pinglun_more_listview);
		assertTrue(idleUntil(() -> rows(list) > 0));
		View first = row(list, 0);
		assertEquals("汤底很鲜", text(first, R.id.res_pingjia));
		assertEquals("推荐菜:文昌鸡", text(first, R.id.tuijiancai_text));
		assertEquals(1, ((ViewGroup) first.findViewById(R.id.pingjia_imgfarme)).getChildCount());
	}

	/** 在 1001 勾了菜没发就走，再点评 1002：表单不带 1001 的菜；选 1002 的菜、不拍照提交，只提示成功 */
	@Test
	public void secondReviewWithoutPhotos() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Dishes picked on 1001's form, which is never submitted, must not carry over to 1002's
		// form.
		dish(start(Dianping.class, new Intent().putExtra("id", "1001").putExtra("eat_entname", "椰风海鲜大排档")), 5);
		org.robolectric.android.controller.ActivityController<Dianping> c = Robolectric.buildActivity(Dianping.class,
				new Intent().putExtra("id", "1002").putExtra("eat_entname", "南山椰子鸡")).setup();
		Dianping dp = c.get();
		// 推荐菜 is the untouched label, which shows that nothing was carried over.
		assertEquals("推荐菜", text(dp, R.id.tv_tuijian));
		dish(dp, 1);
		c.pause().resume();
		assertEquals("文昌鸡", text(dp, R.id.tv_tuijian));
		((RatingBar) dp.findViewById(R.id.rating1)).setRating(4);
		((TextView) dp.findViewById(R.id.et_neirong)).setText("鸡很嫩");
		for (int r : new int[] { R.id.rating2, R.id.rating3, R.id.rating4 }) {
			((RatingBar) dp.findViewById(r)).setRating(4);
		}
		dp.findViewById(R.id.submit).performClick();
		assertTrue(idleUntil(dp::isFinishing));
		// Every dialog shown must be the success message, so no other prompt appeared during the
		// submission.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertEquals("点评成功!", ((TextView) d.findViewById(com.dalmevo.R.id.message)).getText().toString());
		}
	}

	/** 点评页里打开推荐菜，依次点给出的几道，返回 */
	private static void dish(Dianping dp, int... picks) {
		// Opens the dish picker from the form and waits for its grid adapter before clicking.
		org.robolectric.android.controller.ActivityController<TuijianCaiActivity> c = Robolectric
				.buildActivity(TuijianCaiActivity.class, next(dp, R.id.pingjia_tuijian, TuijianCaiActivity.class)).setup();
		android.widget.GridView grid = c.get().findViewById(R.id.sou_gridview1);
		assertTrue(idleUntil(() -> grid.getAdapter() != null));
		for (int i : picks) {
			// Both the position and the id are the pick index.
			grid.performItemClick(null, i, i);
		}
		// Pausing, stopping and destroying the picker closes it, so the form can be resumed
		// afterwards.
		c.pause().stop().destroy();
	}

	/** 点评前的检查：无内容只提示，有内容但有 0 星时问是否确认；都不上传 */
	@Test
	public void dianpingChecksContentAndStars() {
		Dianping dp = start(Dianping.class, new Intent().putExtra("id", "1003").putExtra("eat_entname", "亚龙湾粤海轩"));
		dp.findViewById(R.id.submit).performClick();
		assertEquals("请完善点评信息", ShadowToast.getTextOfLatestToast());
		// With no content, only the toast appears and no dialog opens.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		((TextView) dp.findViewById(R.id.et_neirong)).setText("不错");
		((RatingBar) dp.findViewById(R.id.rating1)).setRating(4);
		dp.findViewById(R.id.submit).performClick();
		// With content but a zero-star rating, the form asks for confirmation and the page stays
		// open.
		assertEquals("评价为0颗星，确认吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(dp.isFinishing());
	}

	/** 餐厅图片（351）共 14 张；特色菜（36 默认序）与网友推荐（按推荐次数），点一道看它的图片（321） */
	@Test
	public void picturesAndDishes() {
		Res_detail page = page("1001");
		ShowPics pics = start(ShowPics.class, next(page, R.id.line_piccount, ShowPics.class));
		assertTrue(idleUntil(() -> pictures(pics) == 14));

		Food_detail_more spe = start(Food_detail_more.class, next(page, R.id.rel_spe, Food_detail_more.class));
		ListView list = spe.findViewById(R.id.meishi_more_listview);
		assertTrue(idleUntil(() -> rows(list) == 6));
		View plain = row(list, 3); // 蒜蓉粉丝蒸扇贝，价格不随季节
		assertEquals(View.GONE, plain.findViewById(R.id.tv_is_fd).getVisibility());
		View reused = list.getAdapter().getView(0, plain, list); // 滚回去时复用那一行
		assertEquals("和乐蟹", text(reused, R.id.spe_tv_title));
		// Row 0 must set the seasonal-price mark visible again rather than keep the GONE left on
		// the reused row 3 view.
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_is_fd).getVisibility());

		Food_detail_more tui = start(Food_detail_more.class, next(page, R.id.rel_spe_tui, Food_detail_more.class));
		ListView tuiList = tui.findViewById(R.id.meishi_more_listview);
		assertTrue(idleUntil(() -> rows(tuiList) == 5)); // 被推荐过的五道
		assertEquals("推荐次数:3", text(row(tuiList, 0), R.id.tv_tjcs));
		assertEquals("椒盐皮皮虾", text(row(tuiList, 1), R.id.spe_tv_title));
		// Clicking the first recommended dish passes its spec_id, S001, to ShowPics, which shows
		// that dish's two pictures.
		tuiList.performItemClick(null, 0, 0);
		Intent one = shadowOf(tui).getNextStartedActivity();
		assertEquals("S001", one.getStringExtra("spec_id"));
		ShowPics dishPics = start(ShowPics.class, one);
		assertTrue(idleUntil(() -> pictures(dishPics) == 2));
	}

	/** 商家活动每页六条（7 条：6、7），请求失败时等待层收起、页脚复原，重试仍得第二页；点一条看详情，没有的活动只收起等待层 */
	@Test
	public void eventsPageBySix() throws Exception {
		Res_detail page = page("1001");
		// With the proxy port at 1 the first events request fails, but the wait layer must still
		// close.
		System.setProperty("http.proxyPort", "1");
		HdActivity failed = start(HdActivity.class, next(page, R.id.line_youhui, HdActivity.class));
		assertTrue(idleUntil(() -> failed.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
		// backend() is called before each retry so that the following requests succeed.
		backend();
		HdActivity hd = start(HdActivity.class, next(page, R.id.line_youhui, HdActivity.class));
		ListView list = hd.findViewById(R.id.huodong_listview);
		assertTrue(idleUntil(() -> rows(list) == 6));
		System.setProperty("http.proxyPort", "1");
		// A failed page request through the footer must put the footer text back to hyjx_loadMore.
		list.findViewById(R.id.load_more_view).performClick();
		assertTrue(idleUntil(() -> text(list, R.id.load_more_tv).equals(hd.getString(R.string.hyjx_loadMore))));
		backend();
		hd.onLoadMore();
		// The retry still gets page two: 7 events over pages of six.
		assertTrue(idleUntil(() -> rows(list) == 7));
		hd.onLoadMore();
		assertEquals(hd.getString(R.string.load_end), toast());
		// Position 6 is the seventh event, the only row on page two.
		list.performItemClick(null, 6, 6);
		HdInfoActivity info = start(HdInfoActivity.class, shadowOf(hd).getNextStartedActivity());
		assertTrue(idleUntil(() -> text(info, R.id.ent_name).equals("椰风海鲜大排档")));
		assertTrue(text(info, R.id.dz_content).contains(text(row(list, 6), R.id.deals)));
		// discount_id 0 names no event, so the info page only hides its wait layer.
		HdInfoActivity none = start(HdInfoActivity.class, new Intent().putExtra("tab", "42").putExtra("discount_id", "0"));
		assertTrue(idleUntil(() -> none.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
	}

	/**
	 * Here the position goes in as strings; the name becoming non-empty marks the detail reply as
	 * applied.
	 */
	private Res_detail page(String id) {
		Res_detail page = start(Res_detail.class,
				new Intent().putExtra("id", id).putExtra("latitude", "18.2").putExtra("longitude", "109.5"));
		assertTrue(idleUntil(() -> text(page, R.id.tv_eat_entname).length() > 0));
		return page;
	}

	private static <T extends Activity> T start(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** 点一个视图，取它打开的页（page 为 null 时不查是哪一页） */
	private static Intent next(Activity from, int view, Class<?> page) {
		from.findViewById(view).performClick();
		Intent in = shadowOf(from).getNextStartedActivity();
		if (page != null) {
			assertEquals(page.getName(), in.getComponent().getClassName());
		}
		return in;
	}

	private static int rows(ListView list) {
		// Footer rows such as load-more are left out. A missing adapter counts as 0 so the value
		// can be polled.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// Inflates a fresh row with no convertView.
		return list.getAdapter().getView(i, null, list);
	}

	private static int pictures(ShowPics pics) {
		int n = 0;
		// Pictures are spread over three column layouts, and the total is the sum of their child
		// counts.
		for (int col : new int[] { R.id.layout01, R.id.layout02, R.id.layout03 }) {
			n += ((ViewGroup) pics.findViewById(col)).getChildCount();
		}
		return n;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
