/*
 * Serves the older app's endpoints from the shared news list. Each feed route supplies a filter
 * and a sort order; feed pages the result through Backend.page after paged renames pagecount and
 * pagesize to p and ps, then maps each item to the old field names, with the article URL built
 * from its id. national leaves out items that carry a city key. A comment is kept in COMMENTS only
 * when its id matches a news item and its text is not blank, and article lists the kept comments
 * under the news HTML. Weather is parsed from legacy.json once, on first use of Data.
 */
package newsserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in back end's endpoints for the older version: its /proxy/news feeds of
 * news.json in the old wire form (news[{id,title,source,url,date,images,upimg}], pages by
 * pagecount/pagesize), article pages with the comments posted to them, and weather from
 * legacy.json.
 */
final class Legacy {
	static final String ARTICLE = "http://n.newsfeed.example/proxy/news/detail_4_app.jsp?id=";
	/** Comments per news id, oldest first. */
	static final Map<String, List<String>> COMMENTS = new ConcurrentHashMap<>();

	private static final class Data {
		static final JSONObject legacy;
		static {
			try {
				legacy = JSON.parseObject(Backend.read("legacy.json"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	static void routes(Map<String, Backend.Route> r) {
		Comparator<JSONObject> mostRead = Comparator.comparingLong((JSONObject n) -> n.getLongValue("readCount")).reversed();
		r.put("/proxy/news/channels_picnews_4_app.jsp", q -> feed(q, national(), mostRead));
		r.put("/proxy/news/gd_news_4_app.jsp", q -> feed(q, national(), Backend.NEWEST));
		r.put("/proxy/news/rotate_news_4_app.jsp", q -> feed(q, national().and(Legacy::pictured), Backend.NEWEST));
		r.put("/proxy/news/local_news_4_app.jsp", q -> feed(q, n -> q.get("city").equals(n.getString("city")), Backend.NEWEST));
		r.put("/proxy/news/category_news_4_app.jsp", q -> feed(q, national().and(n -> q.get("query").equals(n.getString("category"))), Backend.NEWEST));
		r.put("/proxy/news/pic_news_recommend_4_app.jsp", q -> feed(q, national().and(Legacy::pictured), mostRead));
		r.put("/proxy/news/focus_news_4_app.jsp", q -> feed(q, national(), Comparator.comparingInt((JSONObject n) -> n.getIntValue("up")).reversed()));
		r.put("/proxy/news/query_news_4_app.jsp", q -> feed(q, found(q), Backend.NEWEST));
		r.put("/proxy/news/pic_news_4_app.jsp", q -> feed(q, found(q).and(Legacy::pictured), Backend.NEWEST));
		r.put("/proxy/news/hotsearch_news_4_app.jsp", q -> Map.of("words", Backend.page(Search.words("hotWords"), paged(q), false)));
		r.put("/proxy/news/categorys_news_4_app.jsp", q -> Map.of("catalogs", Backend.news.stream().filter(national())
				.map(n -> n.getString("category")).distinct().map(c -> Map.of("mainCategory", c)).toList()));
		r.put("/proxy/news/detail_4_app.jsp", Legacy::article);
		r.put("/commit_4_app.jsp", q -> {
			boolean known = news(q.get("id")) != null && !q.get("c").isBlank();
			if (known)
				COMMENTS.computeIfAbsent(q.get("id"), k -> new CopyOnWriteArrayList<>()).add(q.get("c"));
			return Map.of("result", known ? "1" : "0");
		});
		r.put("/getWeatherDataInfo.rob", q -> {
			String date = new SimpleDateFormat("MM月dd日").format(new Date());
			JSONArray days = Data.legacy.getJSONObject("weather").getJSONArray(q.get("city"));
			return days == null ? Map.of("date", date, "error", "no weather for city " + q.get("city")) : Map.of("date", date, "data", Map.of("weather_data", days));
		});
	}

	static Predicate<JSONObject> national() {
		return n -> !n.containsKey("city");
	}

	static boolean pictured(JSONObject n) {
		return n.getJSONArray("imgSids") != null && !n.getJSONArray("imgSids").isEmpty();
	}

	static Predicate<JSONObject> found(Backend.Req q) {
		return n -> !q.get("query").isBlank() && (n.getString("title") + n.getString("summary")).contains(q.get("query"));
	}

	static JSONObject news(String id) {
		return Backend.news.stream().filter(n -> n.getString("id").equals(id)).findFirst().orElse(null);
	}

	/** The old paging parameters as Backend.page reads them. */
	static Backend.Req paged(Backend.Req q) {
		return new Backend.Req(q.method(), q.path(), Map.of("p", q.get("pagecount"), "ps", q.get("pagesize")), q.body());
	}

	static Object feed(Backend.Req q, Predicate<JSONObject> filter, Comparator<JSONObject> order) {
		return Map.of("news", Backend.page(Backend.news.stream().filter(filter).sorted(order), paged(q), false).stream().map(n -> {
			JSONArray images = n.containsKey("imgSids") ? n.getJSONArray("imgSids") : new JSONArray();
			return Map.of("id", n.getString("id"), "title", n.getString("title"), "source", n.getString("site"), "url", ARTICLE + n.getString("id"),
					"date", n.getString("time"), "images", images.toJSONString(), "upimg", images.isEmpty() ? "" : images.getString(0));
		}).toList());
	}

	/** The article: pictures show a grey placeholder until the app puts the picture of their onclick in; the comments under it. */
	static Object article(Backend.Req q) {
		JSONObject n = news(q.get("id"));
		if (n == null)
			return new Backend.Reply(404, "text/plain;charset=UTF-8", "no such news".getBytes(UTF_8));
		String images = n.containsKey("imgSids") ? n.getJSONArray("imgSids").toJavaList(String.class).stream()
				.map(u -> "<img src=\"http://n.newsfeed.example/img/grey.png\" onclick=\"location='" + u + "'\">").collect(Collectors.joining()) : "";
		String comments = COMMENTS.getOrDefault(n.getString("id"), List.of()).stream().map(c -> "<li>" + escape(c) + "</li>").collect(Collectors.joining());
		String html = "<html><head><meta charset=\"UTF-8\"><title>" + escape(n.getString("title")) + "</title><script>function changeFont(s){"
				+ "document.body.style.fontSize={small:'14px',medium:'17px',large:'20px'}[s];}</script></head><body><h1>" + escape(n.getString("title"))
				+ "</h1><p class=\"source\">" + escape(n.getString("site")) + " " + n.getString("time") + "</p><p>" + escape(n.getString("summary")) + "</p>"
				+ images + "<ul class=\"comments\">" + comments + "</ul></body></html>";
		return new Backend.Reply(200, "text/html;charset=UTF-8", html.getBytes(UTF_8));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
