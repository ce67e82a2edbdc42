/*
 * Drives the Tousu complaint screen: taking, viewing and deleting photos, the phone and ID checks,
 * picking a merchant through EntListActivity, paging that list with or without coordinates, and
 * stopping location on leave. The @Before step mounts external storage, registers MediaScanner
 * under MediaStore.AUTHORITY and empties the static Complaints.RECEIVED, so each test sees only
 * its own submissions. photo() does the camera's part: it writes a JPEG to the EXTRA_OUTPUT path
 * the screen chose and returns RESULT_OK. ents() opens the merchant list with an empty first page
 * and pagecount 2, so one onLoadMore fetches the last page.
 */
package com.dalmevo.business.tousu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.AppTest;
import com.dalmevo.MediaScanner;
import com.dalmevo.business.R;
import com.dalmevo.business.home.Res_detail;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Complaints;

public class ComplaintTest extends AppTest {

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// RECEIVED is static and would keep earlier tests' complaints, and the upload test reads
		// get(0).
		Complaints.RECEIVED.clear();
	}

	/** 从商家详情带着商家打开：拍两张，点一张看大图，长按删一张；提交后服务器收到一条带一张照片的投诉，表单复原并提示 */
	@Test
	public void complaintUploadsAndFormResets() throws Exception {
		// Opening with a merchant hides the search layout and fills the complaint target from
		// eat_entname.
		Tousu tousu = start(new Intent().putExtra("eat_id", "1002").putExtra("eat_entname", "南山椰子鸡"));
		assertEquals(View.GONE, tousu.findViewById(R.id.searchlayout).getVisibility());
		assertEquals("南山椰子鸡", text(tousu, R.id.tsdx));
		LinearLayout photos = (LinearLayout) tousu.findViewById(R.id.imgfarme);
		photo(tousu);
		photo(tousu);
		photos.getChildAt(0).performClick();
		ShowImageActivity big = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(tousu).getNextStartedActivity()).setup().get();
		assertNotNull(((ImageView) big.findViewById(R.id.show_image)).getDrawable());
		// Confirming the dialog's positive button deletes the photo. Idling the main looper lets
		// the posted work run before the second thumbnail is checked, and it is hidden (GONE)
		// rather than removed.
		photos.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, photos.getChildAt(1).getVisibility());
		assertEquals(80, photos.getChildAt(0).getHeight()); // 缩略图 80dp，不按 300 px 的图撑大

		fill(tousu, "菜价与标价不符", "13912345678", "11010519491231002X");
		tousu.findViewById(R.id.ts).performClick();
		// The emptied photo row marks a finished submission. The dialog, the cleared fields and
		// the server record are checked after it.
		assertTrue(idleUntil(() -> photos.getChildCount() == 0));
		assertEquals("投诉已受理，请等待处理结果！", dialog());
		assertEquals("", text(tousu, R.id.wtqk) + text(tousu, R.id.phoneNumber));
		assertEquals(tousu.getString(R.string.tsdx_default), text(tousu, R.id.tsdx));
		Map<String, Object> got = Complaints.RECEIVED.get(0);
		assertEquals(Arrays.asList("1002", "13912345678", "菜价与标价不符", "11010519491231002X"),
				Arrays.asList(got.get("entID"), got.get("phone"), got.get("contents"), got.get("idCard")));
		// Two photos were taken and one deleted, so exactly one must be uploaded.
		assertEquals(1, ((List<?>) got.get("photos")).size());
	}

	/** 身份证：18 位校验位要对（x 同 X），17 位放过，其他长度不行；手机：1 开头第二位 3-9 共 11 位 */
	@Test
	public void idCardAndMobileChecks() throws Exception {
		Tousu tousu = start(new Intent());
		// One photo is taken so every case differs from a valid complaint only in its phone and
		// ID.
		photo(tousu);
		String badId = "请输入正确的身份证号码!", badMobile = "你输入的手机号码格式不正确，请重新输入！";
		// Cases traced: a wrong check digit and a 16-digit ID fail the ID check with a good phone;
		// a second digit of 2, and a 10-digit phone with a 17-digit ID, fail the phone check. The
		// last case shows a 17-digit ID is let through.
		String[][] cases = { { "13912345678", "460200199001011235", badId }, { "13912345678", "4602001990010112", badId },
				{ "12912345678", "11010519491231002x", badMobile }, { "1391234567", "46020019900101123", badMobile } };
		for (String[] c : cases) {
			fill(tousu, "x", c[0], c[1]);
			tousu.findViewById(R.id.ts).performClick();
			// The message prefix names the failing inputs.
			assertEquals(c[0] + " " + c[1], c[2], dialog());
		}
	}

	/** 找商户：无定位时 91，名称带 & 的查不到，翻页到末页；行可查看商家信息，选“投诉商家”后带回投诉页，清除按钮再清掉 */
	@Test
	public void searchPicksMerchant() {
		Tousu tousu = start(new Intent());
		((TextView) tousu.findViewById(R.id.searchfarme)).setText("三亚&海鲜"); // & 照原样送出，不截成“三亚”
		tousu.findViewById(R.id.search).performClick();
		// The wait dialog is taken right after the click, before the reply closes it.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(idleUntil(() -> !wait.isShowing()));
		assertNull(shadowOf(tousu).peekNextStartedActivity());
		assertEquals("没有查询到该商家信息！", dialog());
		((TextView) tousu.findViewById(R.id.searchfarme)).setText("三亚");
		tousu.findViewById(R.id.search).performClick();
		assertTrue(idleUntil(() -> shadowOf(tousu).peekNextStartedActivity() != null));
		Intent sent = shadowOf(tousu).getNextStartedActivity();
		// No location properties are set here, so the list is opened with "0.0" as longitude.
		assertEquals("0.0", sent.getStringExtra("mLon1"));
		EntListActivity ents = Robolectric.buildActivity(EntListActivity.class, sent).setup().get();
		ListView list = (ListView) ents.findViewById(R.id.listView);
		assertEquals(6, rows(list).size());
		ents.onLoadMore();
		assertTrue(idleUntil(() -> rows(list).size() == 12));
		ents.onLoadMore();
		assertEquals(ents.getString(R.string.load_end), toast());

		// Row 7 is on the second page. Its dialog's item 1 opens Res_detail, and item 0 picks the
		// merchant for the complaint.
		list.performItemClick(null, 7, 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent detail = shadowOf(ents).getNextStartedActivity();
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals(rows(list).get(7).get("eat_id"), detail.getStringExtra("id"));
		list.performItemClick(null, 7, 7);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The list screen's result code and intent are fed back to Tousu as if it had finished.
		shadowOf(tousu).receiveResult(sent, shadowOf(ents).getResultCode(), shadowOf(ents).getResultIntent());
		assertEquals("投诉对象：" + rows(list).get(7).get("eat_entname"), text(tousu, R.id.tsdx));
		assertEquals(View.VISIBLE, tousu.findViewById(R.id.clear_ent).getVisibility());
		tousu.findViewById(R.id.clear_ent).performClick();
		assertEquals(tousu.getString(R.string.tsdx_default), text(tousu, R.id.tsdx));
	}

	/** 91 与 92：翻页时坐标为 0（无定位的 "0.0"）用 91，距离都是 0；有坐标用 92，算出距离由近到远 */
	@Test
	public void loadMoreTakes91Or92() {
		// Without coordinates, all six second-page rows report distance 0.0.
		assertEquals(Collections.nCopies(6, 0.0), distances(loadMore("0.0", "0.0")));
		List<Double> near = distances(loadMore("109.5063", "18.2531"));
		List<Double> sorted = new ArrayList<Double>(near);
		Collections.sort(sorted);
		// With coordinates, the first distance must be positive and the list must already be
		// ascending.
		assertTrue(near.get(0) > 0 && near.equals(sorted));
	}

	/** 翻页没网：提示失败，页码退回，有网后再翻拿到第 2 页 */
	@Test
	public void failedLoadMoreRetries() throws Exception {
		EntListActivity ents = ents("0.0", "0.0");
		ListView list = (ListView) ents.findViewById(R.id.listView);
		System.setProperty("http.proxyPort", "1");
		ents.onLoadMore();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		// A failed page shows http_error in a dialog here, not a toast.
		assertEquals(ents.getString(R.string.http_error), dialog());
		backend();
		ents.onLoadMore();
		// The retry must still bring six rows, so the failed attempt did not advance the page
		// number.
		assertTrue(idleUntil(() -> rows(list).size() == 6));
	}

	/** 定位回来前就离开投诉页：定位已停，页面不再拿到位置 */
	@Test
	public void leavingStopsLocation() {
		System.setProperty("baidu.location.latitude", "18.2531");
		System.setProperty("baidu.location.longitude", "109.5063");
		// destroy() runs before the main looper delivers the fix that the LocationClient stub
		// posted on start. mLon1 staying 0 holds only if the screen stopped the client.
		Tousu tousu = Robolectric.buildActivity(Tousu.class).create().destroy().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, tousu.mLon1, 0);
	}

	private static Tousu start(Intent intent) {
		return Robolectric.buildActivity(Tousu.class, intent).setup().get();
	}

	/** 点拍照，把照片写到相机该写的地方，再经 onActivityResult 交回 */
	private static void photo(Tousu tousu) throws Exception {
		tousu.findViewById(R.id.pz).performClick();
		Intent camera = shadowOf(tousu).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen must read the photo back from this path, because the result comes back with
		// null data.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream o = new FileOutputStream(out.getPath())) {
			// A 64x48 image at JPEG quality 90 gives a small real file.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(tousu).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static void fill(Tousu tousu, String text, String mobile, String idCard) {
		((TextView) tousu.findViewById(R.id.wtqk)).setText(text);
		((TextView) tousu.findViewById(R.id.phoneNumber)).setText(mobile);
		((TextView) tousu.findViewById(R.id.phoneshenfz)).setText(idCard);
	}

	/** 以 pagenum 1/2 的空首页打开商户列表，翻一页，返回第二页的行 */
	private static ListView loadMore(String lon, String lat) {
		EntListActivity ents = ents(lon, lat);
		ListView list = (ListView) ents.findViewById(R.id.listView);
		ents.onLoadMore();
		assertTrue(idleUntil(() -> rows(list).size() == 6));
		return list;
	}

	/** 以 pagenum 1/2 的空首页打开商户列表 */
	private static EntListActivity ents(String lon, String lat) {
		Map<String, Object> pager = new HashMap<String, Object>();
		pager.put("pagenum", 1);
		pager.put("pagecount", 2);
		Intent intent = new Intent().putExtra("searchInfo", "三亚").putExtra("mLon1", lon).putExtra("mLat1", lat)
				.putExtra("list", (Serializable) Arrays.asList(Collections.singletonMap("dataList", new ArrayList<Object>()), pager));
		return Robolectric.buildActivity(EntListActivity.class, intent).setup().get();
	}

	private static List<Double> distances(ListView list) {
		List<Double> d = new ArrayList<Double>();
		for (Map<?, ?> row : rows(list)) {
			// The distance is parsed from its string form, so any numeric type in the row map
			// works.
			d.add(Double.parseDouble(row.get("distance").toString()));
		}
		return d;
	}

	private static List<Map<?, ?>> rows(ListView list) {
		List<Map<?, ?>> rows = new ArrayList<Map<?, ?>>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only Map items count as rows; any other adapter item is skipped.
			if (adapter.getItem(i) instanceof Map) {
				rows.add((Map<?, ?>) adapter.getItem(i));
			}
		}
		return rows;
	}

	private static String dialog() {
		// The message view comes from com.dalmevo.R, not the business module's R imported above.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dalmevo.R.id.message)).getText().toString();
	}
}
