package newsserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static newsserver.Backend.items;
import static newsserver.Backend.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * The stand-in back end's endpoints for search and headline accounts: hot words, tags and
 * ads from search.json, we-media accounts from searchMedia.json (their articles are news.json ids),
 * and each user's follows, newest first, in memory.
 */
final class Search {
	static final Map<String, List<String>> FOLLOWS = new ConcurrentHashMap<>();

	/** Read on first use, once Backend.start has found the data directory. */
	private static final class Data {
		static final JSONObject words = parse("search.json");
		static final List<JSONObject> accounts = JSON.parseArray(read("searchMedia.json"), JSONObject.class);

		static JSONObject parse(String name) {
			return JSON.parseObject(read(name));
		}

		static String read(String name) {
			try {
				return Backend.read(name);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	static void routes(Map<String, Backend.Route> r) {
		r.put("/news/hotWordsJson.htm", q -> page(words("hotWords"), q, true));
		r.put("/news/hotTagsJson.htm", q -> page(words("tags"), q, true));
		r.put("/news/tagAutoJson.htm", q -> page(words("tags").filter(t -> !q.get("q").isEmpty() && t.contains(q.get("q"))), q, false));
		r.put("/news/suggestJson.htm", q -> Stream.of(words("hotWords"), words("tags"), Backend.news.stream().map(n -> n.getString("title")))
				.flatMap(s -> s).filter(w -> !q.get("q").isEmpty() && w.contains(q.get("q"))).distinct().limit(10).toList());
		r.put("/news/searchDYTagsJson.htm", q -> words("tags").anyMatch(q.get("q")::equals) ? Map.of("item", q.get("q")) : Map.of());
		r.put("/aquery", q -> Data.words.getJSONArray("ads").toJavaList(JSONObject.class).stream()
				.filter(a -> q.get("q").contains(a.getString("word"))).findFirst().map(a -> (Object) a).orElse(Map.of()));
		r.put("/news/searchNewsJson.htm", q -> items(page(Backend.news.stream().filter(n -> Stream.of("title", "summary", "tags", "category")
				.anyMatch(k -> !q.get("q").isEmpty() && n.getString(k) != null && n.getString(k).contains(q.get("q")))).sorted(Backend.NEWEST), q, false)));
		r.put("/news/searchMoreWeMediaJson.htm", q -> items(page(Data.accounts.stream()
				.filter(a -> (a.getString("title") + a.getString("summary") + a.getString("category")).contains(q.get("q")))
				.filter(a -> q.get("category").isEmpty() || q.get("category").equals(a.getString("category"))).map(a -> view(a, "")), q, false)));
		r.put("/news/mediaRecommend.do", q -> items(page(Data.accounts.stream().filter(a -> a.getBooleanValue("recommend")).map(a -> view(a, user(q))), q, false)));
		r.put("/news/getWeMediaJson.do", q -> items(page(follows(user(q)).stream().map(Search::account).filter(Objects::nonNull).map(a -> view(a, user(q))), q, false)));
		r.put("/news/mediasByIdJson.do", q -> Arrays.stream(q.get("ids").split(",")).map(Search::account).filter(Objects::nonNull).map(a -> view(a, "")).toList());
		r.put("/news/addWeMediaJson.htm", q -> follow(q, true));
		r.put("/news/deleteWeMediaJson.htm", q -> follow(q, false));
		r.put("/news/getWeMediaHomeNewsJson.htm", q -> {
			JSONObject a = account(q.get("id"));
			List<String> ids = a == null ? List.of() : a.getJSONArray("articles").toJavaList(String.class);
			return items(page(Backend.news.stream().filter(n -> ids.contains(n.getString("id"))).sorted(Backend.NEWEST).map(n -> {
				JSONObject copy = n.clone();
				copy.put("weMedia", a.getString("title"));
				copy.put("weMediaId", a.getString("id"));
				return copy;
			}), q, false));
		});
	}

	static Stream<String> words(String key) {
		return Data.words.getJSONArray(key).toJavaList(String.class).stream();
	}

	static JSONObject account(String id) {
		return Data.accounts.stream().filter(a -> a.getString("id").equals(id)).findFirst().orElse(null);
	}

	static List<String> follows(String user) {
		return user.isEmpty() ? new ArrayList<>() : FOLLOWS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
	}

	/** The account as the app reads it (RecommendSubEntity), isSub when the user follows it. */
	static JSONObject view(JSONObject a, String user) {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "id", "title", "summary", "imageUrl" })
			v.put(k, a.getString(k));
		v.put("isSub", follows(user).contains(a.getString("id")));
		return v;
	}

	/** result 1 on a change; value 0 when it was already so (the app takes that as done), value 1 for an unknown user or account. */
	static Object follow(Backend.Req q, boolean add) {
		String user = user(q), mid = q.get("mid");
		if (user.isEmpty() || account(mid) == null)
			return Map.of("result", "0", "value", "1", "errMsg", user.isEmpty() ? "未登录" : "头条号不存在");
		List<String> mine = follows(user);
		synchronized (mine) {
			if (mine.contains(mid) == add)
				return Map.of("result", "0", "value", "0", "errMsg", add ? "已关注" : "未关注");
			if (add)
				mine.add(0, mid);
			else
				mine.remove(mid);
		}
		return Map.of("result", "1");
	}

	/** The userId the app sent encrypted with RSAUtils' public key (hex), decrypted with its private key; "" if none. */
	static String user(Backend.Req q) {
		return Account.dec(q.get("userId"));
	}
}
