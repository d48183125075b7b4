package newsserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static newsserver.Backend.items;
import static newsserver.Backend.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The stand-in back end's endpoints for comments, jokes and videos. Comments keep, besides
 * their wire fields, the id of the user a reply answers (to) and whether the writer (fromShow) and
 * that user (toShow) still list it among their messages.
 */
final class Talk {
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	static final List<String> INNER = Arrays.asList("to", "fromShow", "toShow");

	/** Read on first use, after Backend.start() has found the data directory. */
	static final class Store {
		static final List<JSONObject> comments = load("talkComments.json"), jokes = load("talkJokes.json"), videos = load("talkVideos.json");

		static List<JSONObject> load(String name) {
			try {
				return new CopyOnWriteArrayList<>(JSON.parseArray(Backend.read(name), JSONObject.class));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	static void routes(Map<String, Backend.Route> r) {
		r.put("/common/allcommentJson.do", q -> {
			List<JSONObject> all = newest(Store.comments.stream().filter(c -> c.getString("rid").equals(q.get("id"))));
			return Map.of("items", wire(page(all.stream(), q, false)), "total", all.size());
		});
		r.put("/common/saveComment4Json.htm", Talk::save);
		r.put("/news/myCommentJson.do", q -> mine(q, "userId", "fromShow"));
		r.put("/news/comment2meJson.do", q -> mine(q, "to", "toShow"));
		r.put("/news/delCommentsJson.htm", Talk::delete);
		r.put("/joke/videoSmsJson.do", q -> items(page(Store.jokes.stream().filter(j -> (j.getString("title") + j.getString("content")).contains(q.get("q")))
				.sorted(Comparator.comparing((JSONObject j) -> j.getString("date")).reversed()), q, false)));
		r.put("/joke/textJokeJson.do", q -> items(page(Store.jokes.stream().filter(j -> !j.containsKey("pic") && !j.containsKey("videourl"))
				.sorted(Comparator.comparingInt((JSONObject j) -> j.getIntValue("up")).reversed()), q, false)));
		r.put("/joke/detailJson.do", q -> find(Store.jokes, q.get("id")).map(j -> Map.of("item", j)).orElse(Map.of()));
		r.put("/joke/upDownJson.do", Talk::vote);
		r.put("/news/searchVideoCategroyJson.htm", q -> items(page(Store.videos.stream().filter(v -> v.getString("category").equals(q.get("category"))).sorted(Backend.NEWEST), q, false)));
		// The video channel of the home tabs, the video detail and its related videos; other news go on to the routes put before.
		Backend.Route recommend = r.get("/news/appRecommendJson.htm"), body = r.get("/news/detailBodyJson.htm"), related = r.get("/news/detailRecommendJson.htm");
		r.put("/news/appRecommendJson.htm", q -> "true".equals(q.get("video")) ? items(page(Store.videos.stream().sorted(Backend.NEWEST), q, true)) : recommend.answer(q));
		r.put("/news/detailBodyJson.htm", q -> find(Store.videos, q.get("id")).map(v -> (Object) v).orElseGet(() -> other(body, q)));
		r.put("/news/detailRecommendJson.htm", q -> find(Store.videos, q.get("id")).map(v -> (Object) related(v)).orElseGet(() -> other(related, q)));
	}

	static Object other(Backend.Route route, Backend.Req q) {
		try {
			return route != null ? route.answer(q) : Backend.file(q.path());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Optional<JSONObject> find(List<JSONObject> store, String id) {
		return store.stream().filter(o -> o.getString("id").equals(id)).findFirst();
	}

	static List<JSONObject> newest(Stream<JSONObject> comments) {
		return comments.sorted(Comparator.comparing((JSONObject c) -> c.getString("date")).reversed()).collect(Collectors.toList());
	}

	/** The comments as the app reads them, without what the server keeps for itself. */
	static List<JSONObject> wire(List<JSONObject> comments) {
		return comments.stream().map(c -> {
			JSONObject w = c.clone();
			w.keySet().removeAll(INNER);
			return w;
		}).collect(Collectors.toList());
	}

	/** A comment, or a reply when "to" names a user; the writer is the logged-in user whose id comes encrypted, or a guest. */
	static Object save(Backend.Req q) {
		String[] rid = q.get("rid").split("=");
		String user = q.get("userId").isEmpty() ? "" : decrypt(q.get("userId")), to = q.get("to");
		if (rid.length != 2 || rid[0].isEmpty() || q.get("content").trim().isEmpty() || user == null)
			return Map.of("result", "0", "errMsg", user == null ? "未知用户" : "评论内容或对象为空");
		JSONObject c = new JSONObject();
		synchronized (Store.comments) {
			c.put("id", String.valueOf(1 + Store.comments.stream().mapToInt(o -> o.getIntValue("id")).max().orElse(0)));
			c.put("rid", q.get("rid"));
			c.put("type", q.get("type"));
			c.put("content", q.get("content").trim());
			c.put("description", q.get("title"));
			c.put("nickName", q.get("nickName"));
			c.put("userId", user);
			c.put("date", OffsetDateTime.now(ZoneOffset.ofHours(8)).format(STAMP));
			if (!to.isEmpty()) {
				c.put("to", to);
				c.put("userTo", Store.comments.stream().filter(o -> to.equals(o.getString("userId"))).map(o -> o.getString("nickName")).findFirst().orElse(to));
			}
			c.put("fromShow", true);
			c.put("toShow", true);
			Store.comments.add(c);
		}
		return Map.of("result", "1", "value", c.getString("id"));
	}

	/** The comments of the user (by = userId) or the replies to the user (by = to) that the user still lists. */
	static Object mine(Backend.Req q, String by, String shown) {
		String user = decrypt(q.get("userId"));
		return items(wire(page(newest(Store.comments.stream().filter(c -> user != null && !user.isEmpty() && user.equals(c.getString(by)) && c.getBooleanValue(shown))).stream(), q, false)));
	}

	/** Takes the chosen comments off the user's list (type fromShow: the user's comments, toShow: replies to the user); all or none. */
	static Object delete(Backend.Req q) {
		String user = decrypt(q.get("userId")), by = "fromShow".equals(q.get("type")) ? "userId" : "toShow".equals(q.get("type")) ? "to" : null;
		List<String> ids = Arrays.asList(q.get("ids").split(","));
		synchronized (Store.comments) {
			List<JSONObject> chosen = Store.comments.stream().filter(c -> ids.contains(c.getString("id"))).collect(Collectors.toList());
			if (user == null || user.isEmpty() || by == null || chosen.size() != ids.size() || !chosen.stream().allMatch(c -> user.equals(c.getString(by))))
				return Map.of("result", "0", "errMsg", "不能删除");
			chosen.forEach(c -> c.put(q.get("type"), false));
		}
		return Map.of("result", "1");
	}

	/** act 1 adds an up vote, -1 a down vote (down counts are kept at or below zero, as the app shows them). */
	static Object vote(Backend.Req q) {
		JSONObject joke = find(Store.jokes, q.get("id")).orElse(null);
		int act = q.num("act", 0);
		if (joke == null || Math.abs(act) != 1)
			return Map.of("result", "0", "errMsg", joke == null ? "没有这条段子" : "act 只能是 1 或 -1");
		String key = act == 1 ? "up" : "down";
		synchronized (joke) {
			joke.put(key, String.valueOf(joke.getIntValue(key) + act));
		}
		return Map.of("result", "1", "value", joke.getString(key));
	}

	/** The video with up to six others as related videos, those of its category first. */
	static JSONObject related(JSONObject video) {
		JSONObject v = video.clone();
		v.put("recommend", Store.videos.stream().filter(o -> o != video)
				.sorted(Comparator.comparing((JSONObject o) -> !o.getString("category").equals(video.getString("category")))).limit(6).collect(Collectors.toList()));
		return v;
	}

	/** What RSAUtils.encrypt sent (hex of 128-byte blocks under its public key), decrypted with its private key; null if it doesn't decrypt. */
	static String decrypt(String hex) {
		String id = Account.dec(hex);
		return id.isEmpty() ? null : id;
	}
}
