/*
 * Drives the seafood price activity through Robolectric. Each price test builds Price_new with
 * start(), which waits until the wait layer is hidden. The test then runs paging, a name search or
 * a network failure, and reads list rows back with names(). A separate test reaches the live-price
 * web page from MoreActivity and checks that links load inside the page and that back steps
 * through history. Asserts run only after idleUntil sees the asynchronous replies reach the views.
 */
package com.dalmevo.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.AppTest;
import com.dalmevo.business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PriceTest extends AppTest {

	/** 价格页：81 给执行日期和价目第一页，翻页走 82 直到末页；右上角打开价格公告 */
	@Test
	public void priceListPagesAndNote() {
		Price_new price = start();
		ListView list = (ListView) price.findViewById(R.id.price_listview);
		assertEquals("执行日期：2014-03-01", ((TextView) price.findViewById(R.id.price_tv_date)).getText().toString());
		assertEquals(Arrays.asList("老虎斑", "东星斑", "红鱼", "马鲛鱼", "金鲳鱼", "带鱼"), names(list));
		// Rows grow by six per load: the first page gives 6, and three more loads bring 12, 18 and
		// 24. A fifth call after that only shows the all-loaded toast.
		for (int rows = 12; rows <= 24; rows += 6) {
			price.onLoadMore();
			// Copied into an effectively final local so the lambda below can capture it.
			int n = rows;
			assertTrue(idleUntil(() -> names(list).size() == n));
		}
		price.onLoadMore();
		assertEquals("已全部加载", toast());

		price.findViewById(R.id.themeFlip).performClick();
		// Builds the notice page from the intent that the flip button started.
		Price_des des = Robolectric.buildActivity(Price_des.class, shadowOf(price).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) des.findViewById(R.id.price_des)).getText().toString().startsWith("为维护海鲜市场价格秩序"));
	}

	/** 按名称查：POST 82 只列名称含所输文字的品种，放在查询结果列表；查不到时提示暂无数据 */
	@Test
	public void searchByName() {
		Price_new price = start();
		ListView found = (ListView) price.findViewById(R.id.sou_price_listview);
		search(price, "蟹");
		assertTrue(idleUntil(() -> found.getAdapter() != null));
		assertEquals(Arrays.asList("和乐蟹", "青蟹", "花蟹", "面包蟹"), names(found));
		assertEquals(View.GONE, price.findViewById(R.id.price_listview).getVisibility());
		search(price, "龙虾");
		assertTrue(idleUntil(() -> "暂无数据".equals(toast())));
	}

	/** 断网时首次加载和按名称查都收起等待层 */
	@Test
	public void waitGoesOnNetworkFailure() {
		// A proxy port of 1 makes the HTTP requests fail, which is how these tests cut the
		// network. It is set before start(), so the first load fails too.
		System.setProperty("http.proxyPort", "1");
		Price_new price = start();
		search(price, "蟹");
		assertTrue(idleUntil(() -> price.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
	}

	/** 价格动态：从“更多”打开每页 21 行的价目网页，链接在页内打开；返回先退网页历史，再关页 */
	@Test
	public void livePricesPage() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rel_more_loading).performClick();
		HaiXian_chaxun page = Robolectric.buildActivity(HaiXian_chaxun.class, shadowOf(more).getNextStartedActivity()).setup().get();
		WebView web = (WebView) page.findViewById(R.id.haixianwebView);
		ShadowWebView shadow = shadowOf(web);
		String first = shadow.getLastLoadedUrl();
		assertTrue(first.contains("moduleId=waprealtimeprice&pageSize=21"));
		String second = first + "&pageNo=2";
		// Handing the second page's URL to the WebViewClient and then finding it as the last
		// loaded URL shows that links stay inside this WebView.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, second);
		assertEquals(second, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(first); // ShadowWebView 不自己记历史：照 WebView 的样子记下两页
		shadow.pushEntryToHistory(second);
		// The first back press steps the WebView back to the first page. Only when no history is
		// left does the second press finish the activity.
		page.findViewById(R.id.themeBack).performClick();
		assertEquals(first, web.getOriginalUrl());
		page.findViewById(R.id.themeBack).performClick();
		assertTrue(page.isFinishing());
	}

	private static Price_new start() {
		Price_new price = Robolectric.buildActivity(Price_new.class).setup().get();
		assertTrue(idleUntil(() -> price.findViewById(R.id.layout_wait).getVisibility() == View.GONE));
		return price;
	}

	private static void search(Price_new price, String name) {
		((TextView) price.findViewById(R.id.searchfarme)).setText(name);
		price.findViewById(R.id.price_search).performClick();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Gives an empty list while the adapter is still null, so it can be polled before data
		// arrives. Each row is inflated fresh with a null convertView.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without a name field are skipped, so only rows carrying a price item name are
			// collected.
			if (row.findViewById(R.id.price_item_name) != null) {
				names.add(((TextView) row.findViewById(R.id.price_item_name)).getText().toString());
			}
		}
		return names;
	}
}
