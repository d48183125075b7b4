package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in back end's endpoints for weather, sharing and push. */
final class Local {
	/** Short links handed out so far, by long link. */
	static final Map<String, String> SHORT = new ConcurrentHashMap<>();

	static void routes(Map<String, Backend.Route> r) {
		r.put("/weather/getCityWeather4AppJson.htm", Local::weather);
		r.put("/short_url/shorten.json", Local::shorten);
	}

	/** The city's forecast (local-weather.json) from today on, num days at most; a city without weather has no items. */
	static Object weather(Backend.Req q) throws Exception {
		JSONArray days = JSON.parseObject(Backend.read("local-weather.json")).getJSONArray(q.get("city"));
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; days != null && i < Math.min(days.size(), q.num("num", days.size())); i++) {
			JSONObject day = days.getJSONObject(i);
			day.put("city", q.get("city"));
			day.put("dateshow", LocalDate.now().plusDays(i).format(DateTimeFormatter.ofPattern("MM月dd日 EEEE", Locale.CHINA)));
			items.add(day);
		}
		return Backend.items(items);
	}

	/** Sina's short-link service: one short link per long link, kept; no url_long is an error (400). */
	static Object shorten(Backend.Req q) {
		String url = q.get("url_long");
		if (url.isEmpty())
			return new Backend.Reply(400, "application/json", "{\"error\":\"url_long\"}".getBytes());
		String shortUrl = SHORT.computeIfAbsent(url, u -> "http://t.cn/R" + (SHORT.size() + 1));
		return List.of(Map.of("url_short", shortUrl, "url_long", url, "type", 0));
	}
}
