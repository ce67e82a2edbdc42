/*
 * 替身服务器（见 StubServer）的商户搜索：代替后台查询接口
 *   011               热门分类（搜全城页），由各商户的菜系算出；
 *   345 / 346         搜索结果（SearchResult；346 带经纬度）；
 *   34 / 341 / 342 / 343  按业态的商户列表（FoodList2；341、343 带经纬度，342、343 为筛选后）。
 * 数据是 data/restaurants.json 的商户和 data/cuisines.json、areas.json 的菜系、商区名称（代码同应用的码表）。
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each list query keeps the restaurants that pass every request filter, the price range and demo.
 * It sets distance from the request location or from the caller's fallback, sorts by orderBy, and
 * pages the rows after Data.named. hot counts restaurants per food_seriees and keeps only cuisines
 * with at least one.
 */
final class Search {

	private Search() {
	}

	static void register() {
		StubServer.query("011", req -> hot());
		// FoodList2 把 distance 当数字读，没有位置时给 "0"；SearchResult 见 "" 时不显示距离
		for (String index : new String[] { "34", "341", "342", "343" }) {
			StubServer.query(index, req -> list(req, "0"));
		}
		StubServer.query("345", req -> list(req, ""));
		StubServer.query("346", req -> list(req, ""));
	}

	/** 热门分类：有商户的菜系，按商户数从多到少；行为 {name, food_seriees}。 */
	private static List<Map<String, Object>> hot() throws Exception {
		Map<String, Integer> count = new HashMap<>();
		for (Map<String, Object> r : Data.table("restaurants")) {
			count.merge(String.valueOf(r.get("food_seriees")), 1, Integer::sum);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : Data.table("cuisines")) {
			Integer n = count.get(c.get("food_seriees"));
			if (n != null) {
				c.put("count", n);
				rows.add(c);
			}
		}
		Data.sort(rows, "count desc");
		return Collections.singletonList(Collections.singletonMap("dataList", rows));
	}

	/**
	 * 商户列表：按请求里的每个条件（代码）筛选（空值不筛），算距离，按 muchorder 再按 order 排序，分页；行里的菜系、商区为名称。
	 * 多个“示范”标志之间是“或”：勾了示范店和示范街时，两者之一即可。
	 */
	private static List<Map<String, Object>> list(Map<String, String> req, String noDistance) throws Exception {
		String lon = req.get("longitude"), lat = req.get("latitude");
		boolean located = lon != null && !lon.isEmpty() && lat != null && !lat.isEmpty();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : Data.table("restaurants")) {
			if (Data.like(req.get("restname"), r.get("eat_entname"))
					&& Data.in(req.get("area_code"), r.get("area_code"))
					&& Data.in(req.get("food_seriees"), r.get("food_seriees"))
					&& Data.in(req.get("assess"), r.get("assess"))
					&& Data.in(req.get("smilelevel"), r.get("smile_leval"))
					&& Data.in(req.get("ent_type"), r.get("ent_type"))
					&& inRange(req, Double.parseDouble(r.get("ave_money").toString()))
					&& demo(req, r)) {
				r.put("distance", located ? String.valueOf(Data.distance(Double.parseDouble(lon), Double.parseDouble(lat), r)) : noDistance);
				rows.add(r);
			}
		}
		Data.sort(rows, orderBy(req.get("muchorder"), req.get("order")));
		return Data.page(Data.named(rows), req);
	}

	private static boolean inRange(Map<String, String> req, double money) {
		String start = req.get("ave_money_start"), end = req.get("ave_money_end");
		return (start == null || start.isEmpty() || money >= Double.parseDouble(start))
				&& (end == null || end.isEmpty() || money <= Double.parseDouble(end));
	}

	private static boolean demo(Map<String, String> req, Map<String, Object> r) {
		boolean any = false;
		for (String flag : new String[] { "sf_shop", "sf_scenic", "sf_street" }) {
			if ("Y".equals(req.get(flag))) {
				if ("Y".equals(r.get(flag))) {
					return true;
				}
				any = true;
			}
		}
		return !any;
	}

	/** muchorder 已是 "键 [desc]" 的逗号串；order 只给键，网友推荐和明码实价从高到低，其余从低到高。 */
	private static String orderBy(String muchorder, String order) {
		String key = order == null ? "" : order.trim();
		if (key.equals("star_level") || key.equals("mark_price")) {
			key += " desc";
		}
		return (muchorder == null ? "" : muchorder) + "," + key;
	}
}
