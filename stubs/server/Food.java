/*
 * 替身服务器（见 StubServer）的美食与首页功能块：代替后台查询接口
 *   31           美食首页（Meishi）：供应商户最多的六道菜 + 有菜的菜系；
 *   311          更多美食（Meishi_more），每页 6 道；
 *   32 / 320     一道菜和供应它的商户（Meishi_ShowInfo；320 带经纬度，按距离排）；
 *   2            初访三亚介绍（SanyaIntroduce）；  21  舌尖上的三亚（CfbdActivity）；
 *   61           个人成就（CjActivity，表单 pid）；
 *   15 / 151     政府提示列表 / 一条提示全文（ZftsActivity，151 带 id）。
 * 数据：data/dishes.json（rests 为供应该菜的 eat_id）、restaurants.json、cuisines.json、intro.json、
 * food_culture.json、tasks.json、notices.json。
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Food {

	private Food() {
	}

	static void register() {
		StubServer.query("31", req -> home());
		StubServer.query("311", req -> Data.page(dishes(), req));
		StubServer.query("32", Food::dish);
		StubServer.query("320", Food::dish);
		StubServer.query("2", req -> rows(Data.table("intro")));
		StubServer.query("21", req -> rows(Data.table("food_culture")));
		StubServer.query("61", Food::tasks);
		StubServer.query("15", req -> rows(notices(null)));
		StubServer.query("151", req -> rows(notices(req.get("id"))));
	}

	private static List<Map<String, Object>> rows(List<Map<String, Object>> rows) {
		return Collections.singletonList(Collections.singletonMap("dataList", rows));
	}

	/** 全部菜，total_rest 为供应商户数 */
	private static List<Map<String, Object>> dishes() throws Exception {
		List<Map<String, Object>> rows = Data.table("dishes");
		for (Map<String, Object> d : rows) {
			d.put("total_rest", ((List<?>) d.remove("rests")).size());
		}
		return rows;
	}

	private static List<Object> home() throws Exception {
		List<Map<String, Object>> dishes = dishes();
		List<Map<String, Object>> cuisines = new ArrayList<>();
		for (Map<String, Object> c : Data.table("cuisines")) {
			if (dishes.stream().anyMatch(d -> d.get("cuisine_id").equals(c.get("food_seriees")))) {
				cuisines.add(c);
			}
		}
		Data.sort(dishes, "total_rest desc");
		return Arrays.<Object>asList(Collections.singletonMap("dataList", dishes.subList(0, Math.min(6, dishes.size()))),
				Collections.singletonMap("dataList", cuisines));
	}

	/**
	 * 一道菜：[ {dataList:[{dish_name, content, img_path}]}, {dataList:[供应的商户，est_id 为 eat_id]}, 分页 ]。
	 * 带经纬度时每家算出 distance（米）并由近到远排，不带时 distance 为 ""、按表中次序。
	 */
	private static List<Map<String, Object>> dish(Map<String, String> req) throws Exception {
		Map<String, Object> dish = null;
		for (Map<String, Object> d : Data.table("dishes")) {
			if (d.get("dish_id").equals(req.get("dish_id")) && d.get("cuisine_id").equals(req.get("cuisine_id"))) {
				dish = d;
			}
		}
		if (dish == null) {
			return rows(Collections.emptyList());
		}
		List<?> serving = (List<?>) dish.remove("rests");
		dish.put("dish_name", dish.get("dish_code"));
		String lon = req.get("longitude"), lat = req.get("latitude");
		boolean located = lon != null && lat != null && Double.parseDouble(lon) != 0 && Double.parseDouble(lat) != 0;
		List<Map<String, Object>> rests = new ArrayList<>();
		for (Map<String, Object> r : Data.table("restaurants")) {
			if (serving.contains(r.get("eat_id"))) {
				r.put("est_id", r.get("eat_id"));
				r.put("distance", located ? Data.distance(Double.parseDouble(lon), Double.parseDouble(lat), r) : "");
				rests.add(r);
			}
		}
		Data.sort(rests, located ? "distance" : null);
		List<Map<String, Object>> reply = new ArrayList<>(rows(Collections.singletonList(dish)));
		reply.addAll(Data.page(rests, req));
		return reply;
	}

	private static List<Map<String, Object>> tasks(Map<String, String> req) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> t : Data.table("tasks")) {
			if (t.get("pid").equals(req.get("pid"))) {
				rows.add(t);
			}
		}
		Data.sort(rows, "done_time desc");
		return Data.page(rows, req);
	}

	/** id 为 null 时全部提示（无正文，新的在前），否则那一条 */
	private static List<Map<String, Object>> notices(String id) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> n : Data.table("notices")) {
			if (id == null) {
				n.remove("content");
				rows.add(n);
			} else if (n.get("id").equals(id)) {
				rows.add(n);
			}
		}
		Data.sort(rows, "time desc");
		return rows;
	}
}
