/*
 * 替身服务器（见 StubServer）的投诉与价格：代替后台
 *   91 / 92                           投诉页找商户（Tousu、EntListActivity）：名称或地址含 restname 的商户（菜系、商区为名称）；
 *                                     92 另带 longitude/latitude，算距离并由近到远排，91 无位置，距离为 0；
 *   /wcc/uploadAction!upload.dhtml    投诉上传（FileUploadTask）：params 部分为 "@_@_@" 连起的
 *                                     entID、phone、contents、idCard，file 部分为照片的 zip；收下的投诉记在 RECEIVED；
 *   81 / 82                           价格查询（Price_new）：81 为价格公告与价目第一页，82 为按名称查、翻页；
 *   /plat/systemAction!getData.dhtml  价格动态网页（HaiXian_chaxun 的 WebView，moduleId=waprealtimeprice）。
 * 数据是 data/restaurants.json 的商户（菜系、商区名称见 Data.named）、data/prices.json 的价目和 data/price_notice.json 的价格公告。
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Complaints {

	/** 收下的投诉，按到达先后：{entID, phone, contents, idCard, photos（zip 里的文件名）} */
	public static final List<Map<String, Object>> RECEIVED = new CopyOnWriteArrayList<>();

	private Complaints() {
	}

	static void register() {
		StubServer.query("91", req -> merchants(req, false));
		StubServer.query("92", req -> merchants(req, true));
		StubServer.route("/wcc/uploadAction!upload.dhtml", Complaints::upload);
		StubServer.query("81", req -> Arrays.asList(Collections.singletonMap("dataList", Data.table("price_notice")),
				Data.page(Data.table("prices"), req).get(0)));
		StubServer.query("82", req -> Data.page(prices(req.get("name")), req));
		StubServer.route("/plat/systemAction!getData.dhtml", Complaints::pricePage);
	}

	private static List<Map<String, Object>> merchants(Map<String, String> req, boolean located) throws Exception {
		String name = req.get("restname");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : Data.table("restaurants")) {
			if (Data.like(name, r.get("eat_entname")) || Data.like(name, r.get("address"))) {
				r.put("distance", located ? Data.distance(Double.parseDouble(req.get("longitude")),
						Double.parseDouble(req.get("latitude")), r) : 0);
				rows.add(r);
			}
		}
		Data.sort(rows, located ? "distance" : "");
		return Data.page(Data.named(rows), req);
	}

	/** 四项内容齐全且 zip 里至少一张照片才收下；否则抛出（回 500，应用提示上传失败）。 */
	private static String upload(Map<String, String> req) throws Exception {
		List<String> photos = new ArrayList<>();
		String[] f = Data.upload(req, photos);
		if (f.length != 4 || photos.isEmpty()) {
			throw new IllegalArgumentException("投诉不完整: " + req.get("params") + " " + photos);
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("entID", f[0]);
		c.put("phone", f[1]);
		c.put("contents", f[2]);
		c.put("idCard", f[3]);
		c.put("photos", photos);
		RECEIVED.add(c);
		return "success";
	}

	private static List<Map<String, Object>> prices(String name) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : Data.table("prices")) {
			if (Data.like(name, r.get("name"))) {
				rows.add(r);
			}
		}
		return rows;
	}

	/**
	 * 价格动态网页：公告标题、执行日期和第 pageNo 页（每页 pageSize 行）的价目表，带上一页、下一页链接。
	 * 写成 XHTML：StubServer 以 text/xml 发出以 "<" 开头的文字，浏览器仍按网页显示 XHTML 名字空间的文档。
	 */
	private static String pricePage(Map<String, String> req) throws Exception {
		if (!"waprealtimeprice".equals(req.get("moduleId"))) {
			throw new IllegalArgumentException("没有模块: " + req.get("moduleId"));
		}
		List<Map<String, Object>> rows = Data.table("prices");
		Map<String, Object> notice = Data.table("price_notice").get(0);
		int size = Integer.parseInt(req.get("pageSize"));
		int page = req.get("pageNo") == null ? 1 : Integer.parseInt(req.get("pageNo"));
		StringBuilder html = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>价格动态</title></head><body><h3>")
				.append(notice.get("chr_title")).append("</h3><p>执行日期：").append(notice.get("issue_time"))
				.append("</p><table><tr><th>品名</th><th>单位</th><th>价格（元）</th><th>类别</th></tr>");
		for (Map<String, Object> r : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
			html.append("<tr><td>").append(r.get("name")).append("</td><td>").append(r.get("start_unit")).append("</td><td>")
					.append(r.get("price")).append("</td><td>").append(r.get("pro_type")).append("</td></tr>");
		}
		html.append("</table><p>");
		for (int to : new int[] { page - 1, page + 1 }) {
			if (to >= 1 && (to - 1) * size < rows.size()) {
				html.append("<a href=\"systemAction!getData.dhtml?moduleId=waprealtimeprice&amp;pageSize=").append(size).append("&amp;menu=wap&amp;pageNo=")
						.append(to).append("\">").append(to < page ? "上一页" : "下一页").append("</a> ");
			}
		}
		return html.append("</p></body></html>").toString();
	}
}
