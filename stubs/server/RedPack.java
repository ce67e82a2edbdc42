/*
 * 替身服务器（见 StubServer）的红包后台：代替 /pad/enthongbAction!<动作>.dhtml（主机不论）——
 * 个人与商户登录、注册，摇附近优惠券 / 食安红包 / 企业红包，领取，活动规则，中奖滚动，我的红包，
 * 参加活动的企业，商户核验与核销消费码。回复形状是 {status, Body:[行…], ErrorMsg}。
 * 数据：data/redpack_users.json（用户，user_flag person=个人、ent=商户及其 ffsjid）、
 * redpack_packs.json（每行一个红包；ksrq/jzrq/lqrq 写成相对今天的天数，user_id 为空即未被领取）、
 * redpack_ents.json、redpack_rules.json、redpack_winners.json；商户名、图片、位置取自 restaurants.json。
 * 领取、注册、核销只改内存里的表（服务器进程内有效）。
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every action goes through route, which holds the class lock while it calls load and then the
 * handler. As a result, users and packs are read once, and later claims, registrations and
 * redemptions stay in memory for all actions. Handlers answer with ok or fail maps. withState
 * copies a pack and, when the row has no zt, fills it by comparing jzrq with today. A pack whose
 * user_id is empty is unclaimed: shake with yehb and claim set user_id and lqrq, while shake with
 * sahb only shows the pack. verify and use both pass through refuse, which checks the store
 * account, the pack's issuer and its state; use then sets zt to 已使用.
 */
final class RedPack {

	/** 食安红包的发放者 ffsjid（不是商户）。 */
	private static final String SAHB_SJ = "100000000000001";
	/** 摇附近优惠券的范围（米）。 */
	private static final int NEAR = 3000;
	private static List<Map<String, Object>> users, packs;

	private RedPack() {
	}

	static void register() {
		route("findUser", RedPack::login);
		route("WxUserRegister", RedPack::register);
		route("findYHQInfo", RedPack::nearby);
		route("SaRedPack", req -> shake(req, "sahb"));
		route("findRedPackInfo", req -> shake(req, "yehb"));
		route("updateRedPackState", RedPack::claim);
		route("FindSygz", RedPack::rules);
		route("RollRedPackInfo", req -> ok(Data.table("redpack_winners")));
		route("MyRedPack", RedPack::mine);
		route("findRedPackEntList", req -> ok(ents()));
		route("EntVerifyXmf", RedPack::verify);
		route("EntUpdateRedPackState", RedPack::use);
	}

	private static void route(String action, StubServer.Handler h) {
		StubServer.route("/pad/enthongbAction!" + action + ".dhtml", req -> {
			synchronized (RedPack.class) {
				load();
				return h.reply(req);
			}
		});
	}

	/** 第一次用时读表：相对天数换成日期，补上商户名、图片、位置。 */
	private static void load() throws Exception {
		if (packs != null) {
			return;
		}
		Map<String, Map<String, Object>> rest = restaurants();
		users = Data.table("redpack_users");
		packs = Data.table("redpack_packs");
		for (Map<String, Object> p : packs) {
			for (String k : new String[] { "ksrq", "jzrq", "lqrq" }) {
				if (p.get(k) != null) {
					p.put(k, day(((Number) p.get(k)).intValue()));
				}
			}
			Map<String, Object> r = rest.get(p.get("ffsjid"));
			if (r != null) {
				p.put("ffsj", r.get("eat_entname"));
				p.put("small_picpath", r.get("small_picpath"));
				p.put("longitude", r.get("longitude"));
				p.put("latitude", r.get("latitude"));
			}
		}
	}

	private static Map<String, Map<String, Object>> restaurants() throws Exception {
		Map<String, Map<String, Object>> m = new HashMap<>();
		for (Map<String, Object> r : Data.table("restaurants")) {
			m.put((String) r.get("eat_id"), r);
		}
		return m;
	}

	/** 今天加 n 天，yyyy-MM-dd。 */
	private static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static Map<String, Object> ok(List<Map<String, Object>> body) {
		Map<String, Object> m = new HashMap<>();
		m.put("status", "success");
		m.put("Body", body);
		return m;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new HashMap<>();
		m.put("status", "false");
		m.put("ErrorMsg", msg);
		return m;
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> r : rows) {
			if (value != null && value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	/** 红包的状态：已使用 / 已作废 照记录；否则按截止日期算 已过期、即将过期（3 天内）、可使用。 */
	private static Map<String, Object> withState(Map<String, Object> p) {
		Map<String, Object> row = new HashMap<>(p);
		if (row.get("zt") == null) {
			String jzrq = (String) p.get("jzrq");
			row.put("zt", jzrq.compareTo(day(0)) < 0 ? "已过期" : jzrq.compareTo(day(3)) <= 0 ? "即将过期" : "可使用");
		}
		return row;
	}

	/** 登录：user_flag 为 person（个人，缺省）或 ent（商户）。 */
	private static Object login(Map<String, String> req) {
		Map<String, Object> u = find(users, "user_name", req.get("user_name"));
		String flag = req.get("user_flag") == null ? "person" : req.get("user_flag");
		if (u == null || !flag.equals(u.get("user_flag")) || !u.get("password").equals(req.get("password"))) {
			return fail("用户名或密码错误");
		}
		return ok(Collections.singletonList(u));
	}

	private static Object register(Map<String, String> req) {
		String name = req.get("user_name");
		if (name == null || name.isEmpty() || req.get("password") == null || req.get("password").isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		if (find(users, "user_name", name) != null) {
			return fail("用户名已存在");
		}
		Map<String, Object> u = new HashMap<>();
		u.put("user_id", "P" + (1000 + users.size()));
		u.put("user_name", name);
		u.put("password", req.get("password"));
		u.put("user_flag", "person");
		u.put("real_name", req.get("real_name"));
		u.put("mobile", req.get("mobile"));
		users.add(u);
		return ok(Collections.singletonList(u));
	}

	/** 附近（NEAR 米内）未被领取的优惠券，由近到远；ylqyhqnum 为已被领取的优惠券数。 */
	private static Object nearby(Map<String, String> req) {
		double lat = parse(req.get("latitude")), lon = parse(req.get("longitude"));
		List<Map<String, Object>> rows = new ArrayList<>();
		int taken = 0;
		for (Map<String, Object> p : packs) {
			if ("yeyhq".equals(p.get("hbtype"))) {
				if (!"".equals(p.get("user_id"))) {
					taken++;
				} else if (Data.distance(lon, lat, p) <= NEAR) {
					Map<String, Object> row = withState(p);
					row.put("distance", Data.distance(lon, lat, p));
					rows.add(row);
				}
			}
		}
		Data.sort(rows, "distance");
		Map<String, Object> m = ok(rows);
		m.put("ylqyhqnum", String.valueOf(taken));
		return m;
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 摇一个还没被领取的红包；企业红包摇到即归摇的人，食安红包要再点“立即领取”。 */
	private static Object shake(Map<String, String> req, String hbtype) {
		String uid = req.get("user_id");
		if (uid == null || find(users, "user_id", uid) == null) {
			return fail("请先登录");
		}
		for (Map<String, Object> p : packs) {
			if (hbtype.equals(p.get("hbtype")) && "".equals(p.get("user_id"))) {
				if (hbtype.equals("yehb")) {
					p.put("user_id", uid);
					p.put("lqrq", day(0));
				}
				return ok(Collections.singletonList(withState(p)));
			}
		}
		return fail("红包已经被摇完了，下次再来吧！");
	}

	/** 领取：红包还没被领取时归 user_id，status 为 "true"，否则 "false"。 */
	private static Object claim(Map<String, String> req) {
		Map<String, Object> p = find(packs, "chr_id", req.get("chr_id"));
		boolean ok = p != null && "".equals(p.get("user_id")) && find(users, "user_id", req.get("user_id")) != null;
		if (ok) {
			p.put("user_id", req.get("user_id"));
			p.put("lqrq", day(0));
		}
		return Collections.singletonMap("status", String.valueOf(ok));
	}

	private static Object rules(Map<String, String> req) throws Exception {
		Map<String, Object> r = find(Data.table("redpack_rules"), "hbtype", req.get("hbtype"));
		return r == null ? fail("暂无活动规则") : ok(Collections.singletonList(r));
	}

	private static Object mine(Map<String, String> req) {
		if (find(users, "user_id", req.get("user_id")) == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> p : packs) {
			if (p.get("user_id").equals(req.get("user_id"))) {
				rows.add(withState(p));
			}
		}
		return ok(rows);
	}

	private static List<Map<String, Object>> ents() throws Exception {
		Map<String, Map<String, Object>> rest = restaurants();
		List<Map<String, Object>> rows = Data.table("redpack_ents");
		for (Map<String, Object> e : rows) {
			e.put("ffsj", rest.get(e.get("ffsjid")).get("eat_entname"));
		}
		return rows;
	}

	/** 商户 user_id 能否核销红包 p：不能时给出原因。食安红包可在参加活动的企业使用，其余只在发放的商户。 */
	private static String refuse(String storeId, Map<String, Object> p) throws Exception {
		Map<String, Object> store = find(users, "user_id", storeId);
		if (store == null || !"ent".equals(store.get("user_flag"))) {
			return "请先登录商户账号";
		}
		if (p == null || "".equals(p.get("user_id"))) {
			return "消费码不存在";
		}
		Object sj = store.get("ffsjid");
		if (SAHB_SJ.equals(p.get("ffsjid")) ? find(Data.table("redpack_ents"), "ffsjid", sj) == null : !sj.equals(p.get("ffsjid"))) {
			return "该消费码不能在本店使用";
		}
		String zt = (String) withState(p).get("zt");
		return zt.equals("可使用") || zt.equals("即将过期") ? null : "该消费码" + zt;
	}

	private static Object verify(Map<String, String> req) throws Exception {
		Map<String, Object> p = find(packs, "xfm", req.get("xfm"));
		String why = refuse(req.get("user_id"), p);
		return why != null ? fail(why) : ok(Collections.singletonList(withState(p)));
	}

	private static Object use(Map<String, String> req) throws Exception {
		Map<String, Object> p = find(packs, "chr_id", req.get("chr_id"));
		String why = refuse(req.get("user_id"), p);
		if (why != null) {
			return fail(why);
		}
		p.put("zt", "已使用");
		return ok(Collections.singletonList(withState(p)));
	}
}
