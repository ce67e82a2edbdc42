/*
 * 替身服务器（见 StubServer）的视频明档、周边、推荐与版本：代替后台查询接口
 *   51 / 52 / 53 / 54  视频明档列表（Spmd；52、54 带经纬度，53、54 按 order、area_code 筛选）；
 *   71 / 72 / 73 / 74  推荐（Tuijian：71、72、73）与周边（AroundList：73、74）列表，偶数带经纬度；
 * 以及视频文件 /sywwx//wcc/downAction!downloadpic.dhtml?path=…（VideoActivity 播放，有 vedio_info 的商户才有）、
 * 版本 /wcc/wccAction!getVersion.dhtml、安装包 /sysa.apk（ApkDownLoad 下载）和首次启动上报 /wcc/wccAction!save.dhtml?index=04。
 * 数据：data/restaurants.json、cuisines.json、areas.json、version.json；视频和安装包是内存里生成的极小文件；上报存在 REPORTS。
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Nearby {

	/** 收到的首次启动上报（mobiletype、mobileimei、mobiledate、installversion），按到达次序 */
	public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private Nearby() {
	}

	static void register() {
		for (String index : new String[] { "51", "52", "53", "54", "71", "72", "73", "74" }) {
			StubServer.query(index, Nearby::list);
		}
		StubServer.route("/sywwx//wcc/downAction!downloadpic.dhtml", req -> video(req.get("path")));
		StubServer.route("/wcc/wccAction!getVersion.dhtml", req -> Data.table("version"));
		StubServer.route("/sysa.apk", req -> apk());
		StubServer.route("/wcc/wccAction!save.dhtml", req -> {
			REPORTS.add(req);
			return "{\"status\":\"success\"}";
		});
	}

	/**
	 * 商户列表：按 area_code、food_seriees 的代码筛选（空值不筛），按 order 排序（网友推荐、明码实价从高到低），分页；
	 * 行里的菜系、商区为名称。
	 * 偶数 index 且带了非零经纬度时算出 distance（米），没有 order 时由近到远；否则 distance 在 5x（Spmd 按数字读）为 "0"、
	 * 在 7x 为 ""（列表不显示）。
	 */
	private static List<Map<String, Object>> list(Map<String, String> req) throws Exception {
		String index = req.get("index"), lon = req.get("longitude"), lat = req.get("latitude");
		boolean located = index.endsWith("2") || index.endsWith("4");
		located &= lon != null && lat != null && !lon.isEmpty() && !lat.isEmpty()
				&& Double.parseDouble(lon) != 0 && Double.parseDouble(lat) != 0;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> r : Data.table("restaurants")) {
			if (Data.in(req.get("area_code"), r.get("area_code")) && Data.in(req.get("food_seriees"), r.get("food_seriees"))) {
				r.put("distance", located ? String.valueOf(Data.distance(Double.parseDouble(lon), Double.parseDouble(lat), r))
						: index.startsWith("5") ? "0" : "");
				rows.add(r);
			}
		}
		String order = req.get("order") == null ? "" : req.get("order");
		Data.sort(rows, order.equals("star_level") || order.equals("mark_price") ? order + " desc"
				: order.isEmpty() && located ? "distance" : order);
		return Data.page(Data.named(rows), req);
	}

	/**
	 * 一家视频明档的视频（path 为某家 vedio_info 的第 2 项）：最小的 MP4，ftyp 盒 + 只有 mvhd（时长 0、无轨道）的 moov 盒；
	 * 数据里没有的 path 为 null（404）。
	 */
	private static byte[] video(String path) throws Exception {
		if (Data.table("restaurants").stream().map(r -> r.get("vedio_info").toString().split(","))
				.noneMatch(v -> v.length > 1 && v[1].equals(path))) {
			return null;
		}
		ByteBuffer b = ByteBuffer.allocate(24 + 116);
		b.putInt(24).put("ftypisom".getBytes()).putInt(0x200).put("isommp41".getBytes());
		b.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
		b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x10000).putShort((short) 0x100);
		b.position(b.position() + 10);
		int[] matrix = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			b.putInt(m);
		}
		b.position(b.position() + 24);
		b.putInt(1);
		return b.array();
	}

	/** 占位安装包：只含一个说明条目的 zip */
	private static byte[] apk() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README"));
			zip.write("placeholder package".getBytes());
		}
		return out.toByteArray();
	}
}
