/*
 * Covers the red-packet screens: login and registration, shaking for packets, the my-packets list,
 * participating enterprises, the More menu, merchant redemption and About. Tests set state in two
 * ways. login() writes USER_ID into the config preferences so pages act as signed in, and static
 * APP fields such as position and target class are set directly and cleared after each test.
 * Navigation is followed by taking the intent an activity started from its shadow and building the
 * target with start(). shake() feeds accelerometer readings to trigger the shake flow.
 */
package com.dalmevo.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.AppTest;
import com.dalmevo.business.R;
import com.dalmevo.util.APP;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** 登录注册、摇一摇、我的红包、参加活动的企业、更多、商户核销、关于 */
public class RedPackTest extends AppTest {

	/**
	 * Clears the static APP fields that tests assign. Static state outlives each activity and
	 * would otherwise carry into the next test.
	 */
	@After
	public void resetApp() {
		APP.latitude = APP.longitude = 0.0;
		APP.user_account = APP.user_pass = "";
		APP.ylqYhqId = null;
	}

	/** 登录：密码错显示服务器的 ErrorMsg；对了记下 USER_ID 和自动登录，转到要去的页；微信登录遇到未装微信 */
	@Test
	public void loginKeepsUserAndGoesOn() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rel_more_myhb).performClick();
		CustomLoginAct login = start(next(more));
		// Opening My Red Packets while logged out records that page in APP.ymbClass as the
		// destination after login.
		assertEquals(MoreMyRedPacketAct.class, APP.ymbClass);
		login.findViewById(R.id.go_vxlog).performClick();
		assertEquals("检查到您的设备尚未安装微信，无法使用微信第三方登陆", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, "zhangsan");
		type(login, R.id.et_password, "000000");
		login.findViewById(R.id.btn_login_custom).performClick();
		assertTrue(idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login_custom).performClick();
		// peek leaves the intent queued, so next() below can still take it.
		assertTrue(idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MoreMyRedPacketAct.class.getName(), next(login).getComponent().getClassName());
		SharedPreferences sp = login.getSharedPreferences("config", 0);
		assertEquals("P0001", sp.getString("USER_ID", ""));
		assertTrue(sp.getBoolean("AUTO_LOGIN_PERSON", false));
	}

	/** 已自动登录时不显示登录表单，直接转到要去的页 */
	@Test
	public void autoLoginSkipsTheForm() {
		// With AUTO_LOGIN_PERSON already true, the login activity finishes during setup and
		// forwards to APP.ymbClass without showing the form.
		context().getSharedPreferences("config", 0).edit().putBoolean("AUTO_LOGIN_PERSON", true).commit();
		APP.ymbClass = MoreShakeAct.class;
		CustomLoginAct login = Robolectric.buildActivity(CustomLoginAct.class).setup().get();
		assertTrue(login.isFinishing());
		assertEquals(MoreShakeAct.class.getName(), next(login).getComponent().getClassName());
	}

	/** 注册：成功后回到登录页并填好账号密码，新用户就能登录 */
	@Test
	public void registeredUserCanLogIn() {
		APP.ymbClass = MoreShakeAct.class;
		CustomLoginAct login = Robolectric.buildActivity(CustomLoginAct.class).setup().get();
		login.findViewById(R.id.go_reg).performClick();
		CustomRegAct reg = start(next(login));
		type(reg, R.id.name, "王五");
		type(reg, R.id.mobile, "13800000003");
		type(reg, R.id.username, "wangwu");
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confirm_pwd, "abc123");
		reg.findViewById(R.id.btn_reg).performClick();
		assertTrue(idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null));
		// The login page started by registration already has the new account filled in, so
		// clicking login without typing uses the new credentials.
		CustomLoginAct again = start(next(reg));
		assertEquals("wangwu", text(again, R.id.et_username));
		again.findViewById(R.id.btn_login_custom).performClick();
		assertTrue(idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
		assertEquals(MoreShakeAct.class.getName(), next(again).getComponent().getClassName());
	}

	/** 附近优惠：摇到列表，领取一张后回到列表时它已不在 */
	@Test
	public void nearbyCouponClaimedLeavesTheList() {
		login("P0002");
		// The position is set before shaking; resetApp() puts it back to 0.0 afterwards.
		APP.latitude = 18.2512;
		APP.longitude = 109.5153;
		MoreShakeAct shake = shake(Robolectric.buildActivity(MoreShakeAct.class));
		Intent list = next(shake);
		assertEquals(ShakeFjyhAct.class.getName(), list.getComponent().getClassName());
		ActivityController<ShakeFjyhAct> lc = Robolectric.buildActivity(ShakeFjyhAct.class, list).setup();
		ListView lv = (ListView) lc.get().findViewById(R.id.shake_fjyh_lv);
		assertEquals(4, lv.getAdapter().getCount());
		// The first coupon's chr_id is remembered so the refreshed list can be checked for its
		// absence.
		String chrId = ((Map<?, ?>) lv.getAdapter().getItem(0)).get("chr_id").toString();
		lv.performItemClick(null, 0, 0);
		FuJinYhqXqAct detail = start(next(lc.get()));
		detail.findViewById(R.id.fujin_yhq_btlq).performClick();
		assertTrue(idleUntil(() -> "已领取".equals(text(detail, R.id.fujin_yhq_status))));
		// Pausing and resuming the list page reloads it. It then has one row fewer (4 becomes 3),
		// and none of the rows carries the claimed chr_id.
		lc.pause().resume();
		assertEquals(3, lv.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(!chrId.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("chr_id")));
		}
	}

	/** 食安红包：摇到后看中奖滚动和活动规则，领取，再邀请好友（微信替身）；重新摇一摇，中奖滚动随之停下 */
	@Test
	public void foodSafetyPacketIsClaimedAndShared() throws Exception {
		login("P0002");
		// The extra radio id selects the food-safety packet type before the shake.
		MoreShakeAct a = shake(Robolectric.buildActivity(MoreShakeAct.class), R.id.more_shake_rbShian);
		assertTrue(text(a, R.id.more_shake_txt_hbinfo).matches("恭喜，摇到\\d+元的食安红包"));
		// Both the rules dialog and the winners list must have arrived before either is read.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ((ListView) a.findViewById(R.id.shake_sa_lv)).getAdapter() != null));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shake_guize_tvContent)).getText()
				.toString().contains("3.分享给好友可提升红包金额"));
		assertEquals("王小明", ((Map<?, ?>) ((ListView) a.findViewById(R.id.shake_sa_lv)).getAdapter().getItem(0)).get("real_name"));
		a.findViewById(R.id.more_shake_btlqhb).performClick();
		assertTrue(idleUntil(() -> "已领取".equals(text(a, R.id.more_shake_btlqhb))));
		a.findViewById(R.id.more_shake_btyqhy).performClick();
		// Item 0 of the invite chooser is the WeChat share, which here only shows the redirect
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("正在跳转到微信，请稍等...", ShadowToast.getTextOfLatestToast());
		// Shaking again brings back the packet-type radio group.
		a.findViewById(R.id.more_shake_txtCxyq).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.more_shake_rg).getVisibility());
		// The sleeps and the looper idle let any pending scroll step run. Afterwards the handler
		// must hold no message with what 0, which shows the winners scroll has stopped.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		assertTrue(!a.handler.hasMessages(0));
	}

	/** 企业红包：摇到即得，显示发放的企业 */
	@Test
	public void enterprisePacketShowsItsIssuer() {
		login("P0002");
		MoreShakeAct a = shake(Robolectric.buildActivity(MoreShakeAct.class), R.id.more_shake_rbQiye);
		assertTrue(text(a, R.id.more_shake_txt_hbinfo).matches("恭喜，获得\\d+元的企业红包"));
		assertTrue(text(a, R.id.more_shake_txt_hbsource).startsWith("来自："));
		a.findViewById(R.id.more_shake_txtCxyq).performClick();
	}

	/** 我的红包：三个标签各列一种红包，点一个看详情 */
	@Test
	public void myPacketsByTypeWithDetail() {
		login("P0001");
		MoreMyRedPacketAct my = myPackets();
		assertEquals("我的红包", text(my, R.id.themeText));
		ListView lv = (ListView) my.findViewById(R.id.more_myrp_mlv);
		// Tabs and hbtype values line up by index: TABS[0] lists yeyhq, TABS[1] sahb and TABS[2]
		// yehb. Only the second tab shows the participating-enterprises button.
		String[] types = { "yeyhq", "sahb", "yehb" };
		for (int i = 0; i < 3; i++) {
			my.findViewById(TABS[i]).performClick();
			assertTrue(lv.getAdapter().getCount() > 0);
			for (int j = 0; j < lv.getAdapter().getCount(); j++) {
				assertEquals(types[i], ((Map<?, ?>) lv.getAdapter().getItem(j)).get("hbtype"));
			}
			assertEquals(i == 1, my.findViewById(R.id.more_myrp_btCjqy).getVisibility() == View.VISIBLE);
		}
		lv.performItemClick(null, 0, 0);
		FuJinYhqXqAct detail = start(next(my));
		assertEquals("红包详情", text(detail, R.id.themeText));
		// The detail status must equal the zt field of the row that was clicked, row 0 of the last
		// tab shown.
		assertEquals(((Map<?, ?>) lv.getAdapter().getItem(0)).get("zt"), text(detail, R.id.fujin_yhq_status));
	}

	/** 红包的状态（服务器按使用、作废与截止日期算）各配一个标记 */
	@Test
	public void eachPacketStateHasItsBadge() {
		login("P0001");
		MoreMyRedPacketAct my = myPackets();
		ListView lv = (ListView) my.findViewById(R.id.more_myrp_mlv);
		// Maps each zt state to the drawable its badge was made from. A state seen on several rows
		// keeps the last row's badge. Equality with want requires all five states to appear and no
		// others.
		Map<Object, Integer> badge = new HashMap<Object, Integer>();
		for (int tab : TABS) {
			my.findViewById(tab).performClick();
			for (int j = 0; j < lv.getAdapter().getCount(); j++) {
				View row = lv.getAdapter().getView(j, null, lv);
				badge.put(((Map<?, ?>) lv.getAdapter().getItem(j)).get("zt"),
						shadowOf(row.findViewById(R.id.item_myrp_img_hbstate).getBackground()).getCreatedFromResId());
			}
		}
		Map<Object, Integer> want = new HashMap<Object, Integer>();
		want.put("可使用", R.drawable.hbstate_ksy);
		want.put("即将过期", R.drawable.hbstate_jjgq);
		want.put("已过期", R.drawable.hbstate_ygq);
		want.put("已使用", R.drawable.hbstate_ysy);
		want.put("已作废", R.drawable.hbstate_yzf);
		assertEquals(want, badge);
	}

	/** 摇一摇的历史记录只列这一种；注销后清掉登录，回到更多 */
	@Test
	public void historyThenLogoutBackToMore() {
		login("P0001");
		MoreShakeAct shake = Robolectric.buildActivity(MoreShakeAct.class).setup().get();
		shake.findViewById(R.id.more_shake_txtlsjl).performClick();
		MoreMyRedPacketAct my = start(next(shake));
		// Opened from shake history, the page retitles itself, hides the tab radio group and lists
		// only the two history records.
		assertTrue(idleUntil(() -> "附件优惠历史领取记录".equals(text(my, R.id.themeText))));
		assertEquals(View.GONE, my.findViewById(R.id.more_myredp_rg).getVisibility());
		assertEquals(2, ((ListView) my.findViewById(R.id.more_myrp_mlv)).getAdapter().getCount());
		my.findViewById(R.id.tv_out).performClick();
		// The negative button confirms the logout. Afterwards USER_ID is empty and the page
		// returns to More.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(idleUntil(() -> my.isFinishing()));
		assertEquals(MoreActivity.class.getName(), next(my).getComponent().getClassName());
		assertEquals("", my.getSharedPreferences("config", 0).getString("USER_ID", ""));
	}

	/** 食安红包标签下的“参加活动的企业”：点一家打开它的详情 */
	@Test
	public void enterprisesOfTheActivityOpenTheirPage() {
		login("P0001");
		MoreMyRedPacketAct my = myPackets();
		my.findViewById(R.id.more_myredp_rb2).performClick();
		my.findViewById(R.id.more_myrp_btCjqy).performClick();
		JoinSahbQiyeAct join = start(next(my));
		ListView lv = (ListView) join.findViewById(R.id.join_sahb_qylv);
		assertTrue(idleUntil(() -> lv.getAdapter() != null));
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("1.椰风海鲜大排档", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		lv.performItemClick(null, 0, 0);
		Intent detail = next(join);
		assertEquals(Res_detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("id"));
	}

	/** 更多：各入口打开各自的页；连按两次返回键退出 */
	@Test
	public void moreOpensEachEntryAndBackTwiceExits() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// rows and to are parallel arrays: clicking rows[i] must start to[i]. next() consumes each
		// intent, so every check sees only its own click.
		int[] rows = { R.id.rel_more_myhb, R.id.rel_sjtd, R.id.rel_more2, R.id.rel_more_loading, R.id.rel_about };
		Class<?>[] to = { CustomLoginAct.class, YhqLoginAct.class, Souquancheng.class, HaiXian_chaxun.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(to[i].getName(), next(more).getComponent().getClassName());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a warning and keeps the activity. The second press
		// finishes it.
		more.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
		assertTrue(!more.isFinishing());
		more.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(more.isFinishing());
	}

	/** 商户核验顾客的消费码并核销，顾客的红包随之显示已使用 */
	@Test
	public void merchantUsesACodeAndCustomerSeesItUsed() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.rel_sjtd).performClick();
		// The merchant logs in first. Validating code 60010008 then fills the info panel with the
		// issuer and amount before the code is redeemed.
		YhqLoginAct y = merchant(start(next(more)), "yefeng");
		validate(y, "60010008");
		assertEquals("椰风海鲜大排档", text(y, R.id.tv_ffsj));
		assertEquals("30元", text(y, R.id.tv_hbje));
		y.findViewById(R.id.use).performClick();
		assertTrue(idleUntil(() -> "消费码已核销".equals(ShadowToast.getTextOfLatestToast())));
		// Switching USER_ID to P0002 opens My Red Packets as the customer who owns that code.
		login("P0002");
		ListView lv = (ListView) myPackets().findViewById(R.id.more_myrp_mlv);
		// Returns at the row whose xfm matches. Reaching the end without a match fails the test.
		for (int j = 0; j < lv.getAdapter().getCount(); j++) {
			Map<?, ?> hb = (Map<?, ?>) lv.getAdapter().getItem(j);
			if ("60010008".equals(hb.get("xfm"))) {
				assertEquals("已使用", hb.get("zt"));
				return;
			}
		}
		throw new AssertionError("没有这个红包");
	}

	/** 关于：应用名称和版本 */
	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.app_name) + " V1.0", text(about, R.id.version_about));
	}

	// ---- 工具 ----

	private static final int[] TABS = { R.id.more_myredp_rb1, R.id.more_myredp_rb2, R.id.more_myredp_rb3 };

	/**
	 * Builds My Red Packets for the user stored by login() and waits until its list has an
	 * adapter.
	 */
	private static MoreMyRedPacketAct myPackets() {
		MoreMyRedPacketAct my = Robolectric.buildActivity(MoreMyRedPacketAct.class).setup().get();
		assertTrue(idleUntil(() -> ((ListView) my.findViewById(R.id.more_myrp_mlv)).getAdapter() != null));
		return my;
	}

	/**
	 * Logs in with the given merchant user and a fixed password. It then waits until the
	 * consumption-code field exists, which marks the redemption form as shown.
	 */
	private static YhqLoginAct merchant(YhqLoginAct y, String user) {
		type(y, R.id.username, user);
		type(y, R.id.password, "888888");
		y.findViewById(R.id.btn_login).performClick();
		assertTrue(idleUntil(() -> y.findViewById(R.id.et_xfq) != null));
		return y;
	}

	/**
	 * Types a consumption code, validates it and waits for the info panel to become visible.
	 */
	private static void validate(YhqLoginAct y, String xfm) {
		type(y, R.id.et_xfq, xfm);
		y.findViewById(R.id.btn_validate).performClick();
		assertTrue(idleUntil(() -> y.findViewById(R.id.ll_info).getVisibility() == View.VISIBLE));
	}

	/**
	 * Stores USER_ID in the same config preferences the login test checks, so pages treat that
	 * user as signed in without going through the form.
	 */
	private static void login(String userId) {
		context().getSharedPreferences("config", 0).edit().putString("USER_ID", userId).commit();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Context context() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** 给摇一摇页装上加速度传感器，摇一下，等它拿到服务器的回复 */
	private static MoreShakeAct shake(ActivityController<MoreShakeAct> c, int... radio) {
		// Only create runs at first, so the accelerometer is registered with the sensor manager
		// before the rest of the lifecycle runs.
		MoreShakeAct a = c.create().get();
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		c.start().resume().visible();
		// The optional radio ids are clicked once the page is visible, to choose a packet type.
		for (int r : radio) {
			a.findViewById(r).performClick();
		}
		// The sequence is a calm reading, 200 ms of looper time, then 30 on the x axis. This gives
		// the page a sudden jump between two samples.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 0 }).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 30, 0, 0 }).build());
		// Stops waiting once the shake has started another page or shown the packet layout. The
		// outcome is not asserted here; callers check what they expect.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null
				|| a.findViewById(R.id.more_shake_hblayout).getVisibility() == View.VISIBLE);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		try {
			// The activity class is read from the intent's component, so the caller gets the page
			// the intent names. An unknown class name fails as an AssertionError.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent next(Activity a) {
		// Takes the intent off the shadow's queue, so each started activity can be taken only
		// once.
		return shadowOf(a).getNextStartedActivity();
	}
}
