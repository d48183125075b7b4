package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.news.util.RSAUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/** The stand-in back end's endpoints for the home channels, channel manager, article, photo news and topics. */
final class Reading {
	/** Channels: device id (dingYueJson) or user id (setChannelsJson) → the editable channels, in order. */
	static final Map<String, List<String>> CHANNELS = new ConcurrentHashMap<>();
	/** Votes: "device id|news id" → 1 or -1; one vote per device and item. */
	static final Map<String, Integer> VOTES = new ConcurrentHashMap<>();
	/** readingDetail.json: news id → article fields (body, tags, images) or topic header and its news ids. */
	private static JSONObject details;

	static void routes(Map<String, Backend.Route> r) {
		r.put("/news/detailBodyJson.htm", Reading::detail);
		r.put("/news/detailBodyUpdateJson.htm", Reading::detail);
		r.put("/news/detailPreLoadJson.htm", Reading::detail);
		r.put("/news/detailImgJson.htm", Reading::detail);
		r.put("/news/detailRecommendJson.htm", Reading::related);
		r.put("/news/detailImgHotJson.htm", q -> Backend.items(Backend.news.stream().filter(n -> "simage".equals(n.getString("index")) || n.getBooleanValue("imgGroup"))
				.sorted(Comparator.comparingLong((JSONObject n) -> n.getLongValue("readCount")).reversed()).toList()));
		r.put("/news/upDownJson.htm", Reading::vote);
		r.put("/news/subjectDetailJson.htm", q -> topic(q.get("id")) != null ? topic(q.get("id")) : notFound());
		r.put("/news/subjectJson.htm", Reading::topicNews);
		r.put("/news/dingYueJson.htm", q -> save(q.get("uid"), q.get("dy")));
		r.put("/news/setChannelsJson.htm", q -> save(user(q), q.get("c")));
		r.put("/news/getChannelsJson.htm", q -> Backend.items(CHANNELS.getOrDefault(user(q), Collections.emptyList())));
	}

	static synchronized JSONObject details() throws Exception {
		if (details == null)
			details = JSON.parseObject(Backend.read("readingDetail.json"));
		return details;
	}

	static JSONObject find(String id) {
		return Backend.news.stream().filter(n -> id.equals(n.getString("id"))).findFirst().orElse(null);
	}

	/** The user id the app sends RSA-encrypted; "" when logged out or unreadable. */
	static String user(Backend.Req q) {
		return RSAUtils.decrypt(q.get("userId"));
	}

	static Backend.Reply notFound() {
		return new Backend.Reply(404, "text/plain", new byte[0]);
	}

	/** The news item with its article: the body (HTML with an img per picture), tags, pictures and whether this user keeps it. */
	static Object detail(Backend.Req q) throws Exception {
		JSONObject n = find(q.get("id"));
		if (n == null)
			return notFound();
		JSONObject d = n.clone();
		List<String> imgs = n.containsKey("imgSids") ? n.getJSONArray("imgSids").toJavaList(String.class) : List.of();
		StringBuilder body = new StringBuilder("<p>" + n.getString("summary") + "</p>");
		imgs.forEach(i -> body.append("<br><img src=\"").append(i).append("\"><br>"));
		d.put("summary", body.toString());
		d.put("summaryText", n.getString("summary"));
		d.put("detailPath", n.getString("url"));
		d.put("imgIds", imgs);
		d.put("image", imgs.isEmpty() ? null : imgs.get(0));
		d.put("imgSizes", Collections.nCopies(imgs.size(), "600*400"));
		d.put("tags", List.of(n.getString("category")));
		if (details().containsKey(n.getString("id")))
			d.putAll(details().getJSONObject(n.getString("id")));
		d.put("tags", JSON.toJSONString(d.get("tags")));
		return d;
	}

	/** Up to 6 other items: the same kind (photo news or not) and channel first, then the newest; no other city's local news. */
	static Object related(Backend.Req q) {
		JSONObject n = find(q.get("id"));
		if (n == null)
			return notFound();
		Comparator<JSONObject> near = Comparator.comparingInt(o -> (o.getBooleanValue("imgGroup") == n.getBooleanValue("imgGroup") ? 0 : 2)
				+ (o.getString("category").equals(n.getString("category")) ? 0 : 1));
		List<JSONObject> rel = Backend.news.stream().filter(o -> o != n && (!o.containsKey("city") || o.getString("city").equals(n.getString("city"))))
				.sorted(near.thenComparing(Backend.NEWEST)).limit(6).toList();
		return Map.of("id", n.getString("id"), "index", n.getString("index"), "recommend", rel);
	}

	/** act 1 raises the news or video item's up count, -1 its down count; a device's second vote on an item is refused ("0"). */
	static Object vote(Backend.Req q) {
		JSONObject n = Optional.ofNullable(find(q.get("id"))).orElseGet(() -> Talk.find(Talk.Store.videos, q.get("id")).orElse(null));
		int act = q.num("act", 0);
		if (n == null || Math.abs(act) != 1 || q.get("uid").isEmpty() || VOTES.putIfAbsent(q.get("uid") + "|" + q.get("id"), act) != null)
			return Map.of("result", "0");
		synchronized (n) {
			String key = act == 1 ? "up" : "down";
			n.put(key, n.getIntValue(key) + 1);
			n.put("lasttime", System.currentTimeMillis());
		}
		return Map.of("result", "1");
	}

	/** A topic's header (zhuantititle, zhuantiimg, zhuantisummary) and its news ids; null for no such topic. */
	static JSONObject topic(String id) throws Exception {
		JSONObject t = details().getJSONObject(id);
		return t != null && t.containsKey("zhuantititle") ? t : null;
	}

	/** A topic's news, in the topic's order, paged. */
	static Object topicNews(Backend.Req q) throws Exception {
		JSONObject t = topic(q.get("id"));
		Stream<JSONObject> rows = t == null ? Stream.empty() : t.getJSONArray("news").toJavaList(String.class).stream().map(Reading::find);
		return Backend.items(Backend.page(rows, q, false));
	}

	/** Keeps the comma-separated channels (sent URL-encoded) for a device or user. */
	static Object save(String who, String channels) {
		if (who.isEmpty())
			return Map.of("result", "0");
		List<String> list = new ArrayList<>();
		for (String c : channels.split(","))
			if (!c.isBlank())
				list.add(c.trim());
		CHANNELS.put(who, list);
		return Map.of("result", "1");
	}
}
