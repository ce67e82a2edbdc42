/*
 * 替身服务器（见 StubServer）的餐厅详情页（Res_detail）及其各栏：代替后台查询接口
 *   35           一家餐厅（eat_id）：restaurants 的行 + 营业时间、简介、等级文字、网友口味/环境/服务均分、图片数、菜数；
 *   02           许可证（Xuncha，表单 reg_bus_ent_id、lic_type）；  392  巡查结果（Xuncha，est_id，新的在前）；
 *   37           网友点评（Pinglun_more，eat_id，分页，新的在前；dish_name 由 dish_ids 查出）；
 *   010          可推荐的菜（TuijianCaiActivity，eat_id）；
 *   36           餐厅的菜（Food_detail_more，eat_id，分页；order_name=tuijian 只列被推荐过的、按推荐次数 num 排）；
 *   351 / 321    餐厅全部图片 / 一道菜（spec_id）的图片（ShowPics）；
 *   41 / 42      商家活动（HdActivity，可带 eat_id，分页，行的 tab 为 42）/ 一条活动（HdInfoActivity，discount_id）；
 * 以及点评上传 /wcc/uploadDpAction!upload.dhtml（Dianping 经 FileUploadTask：params 为 "@_@_@" 连起的各项，
 * file 为照片的 zip），收下的点评存在内存里，37、35、36 随即算进去。
 * 数据：data/restaurants.json、res_info.json、licences.json、inspections.json、reviews.json、res_dishes.json、
 * res_pictures.json、events.json（都以 eat_id / est_id / reg_bus_ent_id 对应餐厅）。
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Most queries narrow a table with where and wrap the rows as one {dataList} map; the others page
 * the rows with Data.page. reviews merges POSTED with the reviews table for one eat_id, newest
 * first, and fills dish_name from res_dishes. detail averages taste, environment and service over
 * those reviews to one decimal. dishes counts, for each dish, how many reviews recommend it.
 * upload takes the form fields and photo names from Data.upload, renames the photos pj/<uuid>.jpg
 * and puts the review at the head of POSTED, so later 37, 35 and 36 queries include it.
 */
final class Restaurant {

	/** 上传收下的点评，新的在前 */
	private static final List<Map<String, Object>> POSTED = Collections.synchronizedList(new ArrayList<>());

	private Restaurant() {
	}

	static void register() {
		StubServer.query("35", Restaurant::detail);
		StubServer.query("02", req -> rows(where("licences", "reg_bus_ent_id", req.get("reg_bus_ent_id")).stream()
				.filter(l -> l.get("lic_type").equals(req.get("lic_type"))).peek(Restaurant::withName).toArray()));
		StubServer.query("392", req -> rows(sorted(where("inspections", "est_id", req.get("est_id")), "publicdate desc")));
		StubServer.query("37", req -> Data.page(reviews(req.get("eat_id")), req));
		StubServer.query("010", req -> rows(where("res_dishes", "eat_id", req.get("eat_id"))));
		StubServer.query("36", Restaurant::dishes);
		StubServer.query("351", req -> rows(where("res_pictures", "eat_id", req.get("eat_id"))));
		StubServer.query("321", req -> rows(where("res_pictures", "eat_id", req.get("eat_id")).stream()
				.filter(p -> p.get("spec_id").equals(req.get("spec_id"))).toArray()));
		StubServer.query("41", Restaurant::events);
		StubServer.query("42", req -> rows(where("events", "discount_id", req.get("discount_id")).stream()
				.peek(Restaurant::withName).toArray()));
		StubServer.route("/wcc/uploadDpAction!upload.dhtml", Restaurant::upload);
	}

	private static List<Object> rows(Object rows) {
		return Collections.singletonList(Collections.singletonMap("dataList", rows));
	}

	private static List<Map<String, Object>> where(String table, String key, String value) throws Exception {
		List<Map<String, Object>> rows = Data.table(table);
		rows.removeIf(r -> !r.get(key).equals(value));
		return rows;
	}

	private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String orderBy) {
		Data.sort(rows, orderBy);
		return rows;
	}

	/** 一家餐厅，没有时为 null */
	private static Map<String, Object> restaurant(Object eatId) throws Exception {
		List<Map<String, Object>> rows = where("restaurants", "eat_id", String.valueOf(eatId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** 给行添上餐厅名、地址和简介 */
	private static void withName(Map<String, Object> row) {
		try {
			Object id = row.containsKey("eat_id") ? row.get("eat_id") : row.get("reg_bus_ent_id");
			Map<String, Object> r = restaurant(id);
			row.put("eat_entname", r.get("eat_entname"));
			row.put("address", r.get("address"));
			row.put("rest_profile", where("res_info", "eat_id", id.toString()).get(0).get("rest_profile"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Map<String, Object>> detail(Map<String, String> req) throws Exception {
		String id = req.get("eat_id");
		Map<String, Object> r = restaurant(id);
		if (r == null) {
			return Collections.emptyList();
		}
		r.putAll(where("res_info", "eat_id", id).get(0));
		r.put("assess_name", "A".equals(r.get("assess")) ? "优秀" : "B".equals(r.get("assess")) ? "良好" : "一般");
		List<Map<String, Object>> reviews = reviews(id);
		for (String k : Arrays.asList("taste", "environment", "service")) {
			r.put(k, reviews.isEmpty() ? "" : String.format("%.1f",
					reviews.stream().mapToDouble(v -> Double.parseDouble(v.get(k).toString())).average().getAsDouble()));
		}
		r.put("piccount", where("res_pictures", "eat_id", id).size());
		r.put("dishcount", where("res_dishes", "eat_id", id).size());
		return Collections.singletonList(Collections.singletonMap("dataList", Collections.singletonList(r)));
	}

	/** 一家的点评（收下的 + 表中的），新的在前，dish_name 为推荐菜名 */
	private static List<Map<String, Object>> reviews(String eatId) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		synchronized (POSTED) {
			for (Map<String, Object> p : POSTED) {
				if (p.get("eat_id").equals(eatId)) {
					rows.add(new HashMap<>(p));
				}
			}
		}
		rows.addAll(where("reviews", "eat_id", eatId));
		List<Map<String, Object>> dishes = where("res_dishes", "eat_id", eatId);
		for (Map<String, Object> v : rows) {
			List<String> ids = Arrays.asList(v.get("dish_ids").toString().split(","));
			StringBuilder names = new StringBuilder();
			for (Map<String, Object> d : dishes) {
				if (ids.contains(d.get("spec_id"))) {
					names.append(names.length() > 0 ? "," : "").append(d.get("dish_name"));
				}
			}
			v.put("dish_name", names.toString());
		}
		return sorted(rows, "assess_time desc");
	}

	/** 菜：pictotal 为图片数，num 为被点评推荐的次数 */
	private static List<Map<String, Object>> dishes(Map<String, String> req) throws Exception {
		String id = req.get("eat_id");
		List<Map<String, Object>> pictures = where("res_pictures", "eat_id", id);
		List<Map<String, Object>> reviews = reviews(id);
		List<Map<String, Object>> rows = where("res_dishes", "eat_id", id);
		for (Map<String, Object> d : rows) {
			d.put("pictotal", pictures.stream().filter(p -> p.get("spec_id").equals(d.get("spec_id"))).count());
			d.put("num", reviews.stream().filter(
					v -> Arrays.asList(v.get("dish_ids").toString().split(",")).contains(d.get("spec_id"))).count());
		}
		if ("tuijian".equals(req.get("order_name"))) {
			rows.removeIf(d -> ((Long) d.get("num")) == 0);
			Data.sort(rows, "num desc");
		}
		return Data.page(rows, req);
	}

	private static List<Map<String, Object>> events(Map<String, String> req) throws Exception {
		List<Map<String, Object>> rows = Data.table("events");
		rows.removeIf(e -> req.get("eat_id") != null && !e.get("eat_id").equals(req.get("eat_id")));
		for (Map<String, Object> e : rows) {
			e.put("eat_entname", restaurant(e.get("eat_id")).get("eat_entname"));
			e.put("tab", "42");
		}
		return Data.page(sorted(rows, "end_date desc"), req);
	}

	/**
	 * 点评上传。params 各项依次为：餐厅、总评、0、口味、环境、服务、信用分、时段、内容、空、0、推荐菜 spec_id（逗号分隔）；
	 * zip 里的每张照片存为 pj/<uuid>.jpg 记进 small_picpath。
	 */
	private static String upload(Map<String, String> req) throws Exception {
		List<String> pics = new ArrayList<>();
		String[] f = Data.upload(req, pics);
		pics.replaceAll(name -> "pj/" + UUID.randomUUID() + ".jpg");
		Map<String, Object> v = new HashMap<>();
		v.put("eat_id", f[0]);
		v.put("star_level", f[1]);
		v.put("taste", f[3]);
		v.put("environment", f[4]);
		v.put("service", f[5]);
		v.put("content", f[8]);
		v.put("dish_ids", f[11]);
		v.put("user_name", "");
		v.put("assess_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		v.put("small_picpath", String.join(",", pics));
		POSTED.add(0, v);
		return "success";
	}
}
