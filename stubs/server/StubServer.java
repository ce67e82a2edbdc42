/*
 * 替身服务器：代替应用拿不到的后台（api.example、portal.example、pics.example 等主机和 203.0.113.10、
 * 172.22.0.208 等固定 IP 上的 /wcc/…、/plat/…、/pad/… 接口）以及 WebXml.com.cn 的天气 Web 服务。
 * 它是 JDK 的 com.sun.net.httpserver.HttpServer；JVM 设了 http.proxyHost/http.proxyPort 指向它后，
 * 应用写的每个 http:// 地址都以原来的路径和查询串到这里（Host 头仍是原主机），按路径分给各处理者。
 * 每个回复都由请求参数和 data/ 里的数据算出。
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static block fills QUERIES and ROUTES before start or main can serve. handle merges
 * query-string and body parameters with params, then picks a handler by index on QUERY_PATH and by
 * path elsewhere. It turns the reply into bytes with a content type: no handler or a null reply
 * gives 404, and an exception gives 500 with its text. multipart reads the body as ISO-8859-1 so
 * file bytes survive the round trip to a String. parse keeps any pair whose escapes fail to decode
 * as written.
 */
public final class StubServer {

	/**
	 * 一个接口：由请求参数（GET 查询串与 POST 表单合在一起）算出回复。
	 * 回复为 byte[] 时按 application/octet-stream 发送（桌面 JVM 的 URL.getContent() 不把它当图片对象）；为 String 时按文本发送（以 "<" 开头为 text/xml）；
	 * 其余对象（List、Map……）用 fastjson 转成 JSON；null 回 404（没有所要的东西）。
	 */
	public interface Handler {
		Object reply(Map<String, String> req) throws Exception;
	}

	/** 应用的查询接口（Constants.serverUrl），按参数 index 分给 query(..) 登记的处理者。 */
	private static final String QUERY_PATH = "/wcc/wccAction!query.dhtml";
	private static final Map<String, Handler> QUERIES = new HashMap<>();
	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static HttpServer server;

	/*
	 * 登记表。每个区域一个类（放在 stubs/server/，包 server），类里写
	 *     static void register() {
	 *         StubServer.query("345", Search::list);                       // /wcc/wccAction!query.dhtml?index=345
	 *         StubServer.route("/pad/enthongbAction!findUser.dhtml", Login::find);  // 其他路径，不含查询串
	 *     }
	 * 再在下面按字母顺序加一行 Xxx.register();。同一 index 或路径登记两次会抛 IllegalStateException，
	 * 冲突在服务器启动时就能看到。数据放在 stubs/server/data/<表名>.json，用 Data.table("表名") 读；
	 * 分页、距离、筛选、排序见 Data。
	 */
	static {
		Complaints.register();
		Food.register();
		Nearby.register();
		Pictures.register();
		RedPack.register();
		Restaurant.register();
		Search.register();
		WeatherService.register();
	}

	private StubServer() {
	}

	/** 登记 /wcc/wccAction!query.dhtml?index=<index> 的处理者。 */
	public static void query(String index, Handler handler) {
		put(QUERIES, index, handler);
	}

	/** 登记其他路径（如 "/wcc/downAction!downloadpic.dhtml"）的处理者，不分主机和请求方法。 */
	public static void route(String path, Handler handler) {
		put(ROUTES, path, handler);
	}

	private static void put(Map<String, Handler> map, String key, Handler handler) {
		if (map.putIfAbsent(key, handler) != null) {
			throw new IllegalStateException("重复登记: " + key);
		}
	}

	/** 在本进程里于 127.0.0.1 的临时端口启动（只启动一次，再调用返回同一端口），返回端口。 */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = serve(0);
		}
		return server.getAddress().getPort();
	}

	/** 单独运行：在 args[0] 给的端口启动并打印端口。 */
	public static void main(String[] args) throws IOException {
		System.out.println(serve(Integer.parseInt(args[0])).getAddress().getPort());
	}

	private static HttpServer serve(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", StubServer::handle);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		return s;
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		Object reply;
		try {
			Map<String, String> req = params(ex);
			String path = ex.getRequestURI().getPath();
			Handler h = QUERY_PATH.equals(path) ? QUERIES.get(req.get("index")) : ROUTES.get(path);
			reply = h == null ? null : h.reply(req);
			if (reply == null) {
				code = 404;
				reply = (h == null ? "没有替身: " : "没有: ") + ex.getRequestMethod() + " " + ex.getRequestURI();
				System.err.println("StubServer " + reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			reply = e.toString();
		}
		byte[] body;
		String type;
		if (reply instanceof byte[]) {
			body = (byte[]) reply;
			type = "application/octet-stream";
		} else {
			String text = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
			body = text.getBytes(StandardCharsets.UTF_8);
			type = (reply instanceof String ? text.startsWith("<") ? "text/xml" : "text/plain"
					: "application/json") + "; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串与表单体（或 multipart 的各部分）合成一张表（同名时表单体的值为准）。 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), map);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(buf.toByteArray(), StandardCharsets.UTF_8), map);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(new String(buf.toByteArray(), StandardCharsets.ISO_8859_1),
					"--" + type.substring(type.indexOf("boundary=") + 9), map);
		}
		return map;
	}

	/**
	 * multipart/form-data（FileUploadTask 的上传）：每部分按其 name 放进表。文字部分按 UTF-8 解；
	 * 文件部分（带 filename）按 ISO-8859-1 原样放，处理者用 getBytes(ISO_8859_1) 取回字节。
	 */
	private static void multipart(String body, String boundary, Map<String, String> map) {
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = head < 0 ? null : Pattern.compile("; name=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (name != null && name.find()) {
				String value = part.substring(head + 4, part.length() - 2);
				map.put(name.group(1), part.substring(0, head).contains("filename=") ? value
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void parse(String s, Map<String, String> map) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	/** 先按 URL 编码解；不是合法编码（如未编码的 "%"）时原样取用。 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return s;
		}
	}
}
