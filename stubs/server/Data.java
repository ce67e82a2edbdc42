/*
 * 替身服务器（见 StubServer）的数据与各处理者共用的小工具：读表、分页、距离、筛选、排序、代码换名称、读上传。
 * 代替后台的数据库；表是类路径上的 /server/data/<表名>.json（源文件在 stubs/server/data/）。
 * cuisines.json、areas.json 是菜系、商区的代码与名称，同应用的码表（assets/code_table.csv 的 est_xl、area_code）。
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Data {

	/** 每页行数：应用只在上一页满 6 行时才要下一页。 */
	public static final int PAGE_SIZE = 6;

	private Data() {
	}

	/** 读一张表（JSON 数组，每行一个对象）。每次都新读一份，处理者可以随意增改其中的行。 */
	public static List<Map<String, Object>> table(String name) throws IOException {
		String file = "/server/data/" + name + ".json";
		try (InputStream in = Data.class.getResourceAsStream(file)) {
			if (in == null) {
				throw new FileNotFoundException(file);
			}
			return JSON.parseObject(in, new TypeReference<List<Map<String, Object>>>() {
			}.getType());
		}
	}

	/**
	 * 应用读的分页形状：[ {dataList:[本页的行]}, {pagenum, pagecount} ]。页码取请求的 pagenum（缺省或不是数字时为 1），
	 * 每页 PAGE_SIZE 行；超出末页时 dataList 为空。
	 */
	public static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> req) {
		int n = 1;
		try {
			n = Math.max(1, Integer.parseInt(req.get("pagenum")));
		} catch (NumberFormatException e) {
			// 缺省第 1 页
		}
		int from = (int) Math.min(rows.size(), (n - 1L) * PAGE_SIZE);
		Map<String, Object> list = new HashMap<>();
		list.put("dataList", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
		Map<String, Object> pager = new HashMap<>();
		pager.put("pagenum", n);
		pager.put("pagecount", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return Arrays.asList(list, pager);
	}

	/** 列表给人看的菜系、商区：把各行 food_seriees、area_code、area_code_two 的代码就地换成名称（没有名称的原样）。 */
	public static List<Map<String, Object>> named(List<Map<String, Object>> rows) throws IOException {
		Map<Object, Object> names = new HashMap<>();
		table("cuisines").forEach(c -> names.put(c.get("food_seriees"), c.get("name")));
		table("areas").forEach(a -> names.put(a.get("area_code"), a.get("name")));
		for (Map<String, Object> r : rows) {
			for (String key : new String[] { "food_seriees", "area_code", "area_code_two" }) {
				r.put(key, names.getOrDefault(r.get(key), r.get(key)));
			}
		}
		return rows;
	}

	/** FileUploadTask 的上传：返回 params 部分按 "@_@_@" 分开的各项，并把 file 部分（照片的 zip，可缺）里各文件的名字加进 files。 */
	public static String[] upload(Map<String, String> req, List<String> files) throws IOException {
		if (req.get("file") != null) {
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(req.get("file").getBytes(StandardCharsets.ISO_8859_1)))) {
				for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
					if (!e.isDirectory()) {
						files.add(e.getName());
					}
				}
			}
		}
		return req.get("params").split("@_@_@", -1);
	}

	/** 从经度 lon、纬度 lat 到一行的 longitude/latitude 的球面距离（半正矢公式），单位米。 */
	public static long distance(double lon, double lat, Map<String, Object> row) {
		double la1 = Math.toRadians(lat);
		double la2 = Math.toRadians(Double.parseDouble(row.get("latitude").toString()));
		double dLon = Math.toRadians(Double.parseDouble(row.get("longitude").toString()) - lon);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** 参数里逗号分隔的代码（如 area_code "460201,460203"）是否含该行的值；参数为空（null 或 ""）时不筛选。 */
	public static boolean in(String codes, Object value) {
		return codes == null || codes.isEmpty() || value != null && Arrays.asList(codes.split(",")).contains(value.toString());
	}

	/** 名称是否含所查的文字；所查为空（null 或 ""）时不筛选。 */
	public static boolean like(String text, Object name) {
		return text == null || text.isEmpty() || name != null && name.toString().contains(text);
	}

	/**
	 * 按 SQL 式的 "键 [desc], 键2 [desc]"（如 "mark_price desc, distance"）就地排序；null 或 "" 不动。
	 * 两值都是数字时按数值比，否则按文字比（"A" 先于 "B"，"Y" desc 先于 "N"）；空值总排最后。排序稳定。
	 */
	public static void sort(List<Map<String, Object>> rows, String orderBy) {
		Comparator<Map<String, Object>> order = (a, b) -> 0;
		for (String part : (orderBy == null ? "" : orderBy).split(",")) {
			String[] keyDir = part.trim().split("\\s+");
			String key = keyDir[0];
			int dir = keyDir.length > 1 && "desc".equalsIgnoreCase(keyDir[1]) ? -1 : 1;
			if (!key.isEmpty()) {
				order = order.thenComparing((a, b) -> compare(a.get(key), b.get(key), dir));
			}
		}
		rows.sort(order);
	}

	private static int compare(Object a, Object b, int dir) {
		String x = a == null ? "" : a.toString();
		String y = b == null ? "" : b.toString();
		if (x.isEmpty() || y.isEmpty()) {
			return Boolean.compare(x.isEmpty(), y.isEmpty());
		}
		try {
			return dir * Double.compare(Double.parseDouble(x), Double.parseDouble(y));
		} catch (NumberFormatException e) {
			return dir * x.compareTo(y);
		}
	}
}
