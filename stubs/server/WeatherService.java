/*
 * 替身服务器（见 StubServer）的天气：代替 WebXml.com.cn 的天气 Web 服务
 * GET /WebServices/WeatherWebService.asmx/getWeatherbyCityName?theCityName=<城市>，应用的 WeatherWebService 向它查询。
 * 回复与 HomeActivity 的样例字段 xml 同形；日期取服务器时钟，每天的天气取 data/weather.json 里该城市的 days 循环。
 */
package server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * byCity appends one <string> element per value to a single ArrayOfString. day picks a city's
 * entry by the date's epoch day modulo the length of days, so the cycle runs on unbroken across
 * months and years.
 */
final class WeatherService {

	private WeatherService() {
	}

	static void register() {
		StubServer.route("/WebServices/WeatherWebService.asmx/getWeatherbyCityName", WeatherService::byCity);
	}

	/**
	 * 城市名（或城市代码）theCityName 对上 weather.json 的一行时：省 城市、城市、代码、更新时间、今日实况、空气质量、
	 * 生活指数，然后今天起三天每天五行："M月d日 天气"、"低℃/高℃"、风、白天图标、夜间图标。
	 * 对不上时只有一行"查询结果为空！"。
	 */
	private static String byCity(Map<String, String> req) throws Exception {
		StringBuilder xml = new StringBuilder("<ArrayOfString xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
				+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns='http://WebXml.com.cn/'>");
		String name = req.get("theCityName");
		for (Map<String, Object> city : Data.table("weather")) {
			if (!city.get("city").equals(name) && !city.get("code").equals(name)) {
				continue;
			}
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> days = (List<Map<String, Object>>) city.get("days");
			LocalDate date = LocalDate.now();
			Map<String, Object> today = day(days, date);
			string(xml, city.get("province") + " " + city.get("city"));
			string(xml, city.get("city"));
			string(xml, city.get("code"));
			string(xml, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			string(xml, "今日天气实况：气温：" + today.get("temp").toString().split("/")[0] + "；风向/风力："
					+ today.get("wind") + "；湿度：" + today.get("humidity"));
			string(xml, city.get("air"));
			string(xml, city.get("tips"));
			for (int i = 0; i < 3; i++, date = date.plusDays(1)) {
				Map<String, Object> day = day(days, date);
				string(xml, date.getMonthValue() + "月" + date.getDayOfMonth() + "日 " + day.get("weather"));
				string(xml, day.get("temp"));
				string(xml, day.get("wind"));
				string(xml, day.get("icon"));
				string(xml, day.get("icon2"));
			}
			return xml.append("</ArrayOfString>").toString();
		}
		return string(xml, "查询结果为空！").append("</ArrayOfString>").toString();
	}

	/** 某日在城市天气循环里的那一天。 */
	private static Map<String, Object> day(List<Map<String, Object>> days, LocalDate date) {
		return days.get((int) Math.floorMod(date.toEpochDay(), (long) days.size()));
	}

	private static StringBuilder string(StringBuilder xml, Object text) {
		return xml.append("<string>").append(text).append("</string>");
	}
}
