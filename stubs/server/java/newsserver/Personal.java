package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stand-in back end's endpoints for favourites, history, feedback and settings. */
final class Personal {
	/** Favourite news ids per user, newest first. */
	static final Map<String, List<String>> FAVS = new ConcurrentHashMap<>();
	/** Feedback: the data file's, then what the app sends. */
	static List<JSONObject> feedback;

	static void routes(Map<String, Backend.Route> r) {
		r.put("/common/favForJson.htm", Personal::fav);
		r.put("/news/newsCollectJson.htm", q -> Backend.items(Backend.page(favs(q).stream().map(Personal::news).filter(n -> n != null).peek(n -> n.put("fav", true)), q, false)));
		r.put("/common/delFavJson.htm", q -> {
			List<String> favs = favs(q);
			for (String id : q.get("ids").split(","))
				favs.remove(id.split("=")[0]);
			return result(!user(q).isEmpty());
		});
		r.put("/common/advList4Json.htm", q -> Backend.items(Backend.page(feedback().stream().filter(f -> q.get("category").equals(f.getString("category")))
				.sorted(Comparator.comparingLong((JSONObject f) -> f.getLongValue("submitDate")).reversed()), q, false)));
		r.put("/feedback", Personal::feedbackPost);
		// The article pages, whoever serves them, show the user's favourite flag from this store.
		for (String path : List.of("/news/detailBodyJson.htm", "/news/detailBodyUpdateJson.htm", "/news/detailPreLoadJson.htm", "/news/detailImgJson.htm")) {
			Backend.Route page = r.get(path);
			if (page != null)
				r.put(path, q -> {
					Object a = page.answer(q);
					if (!(a instanceof JSONObject))
						return a;
					JSONObject d = ((JSONObject) a).clone();
					d.put("fav", favs(q).contains(q.get("id")));
					return d;
				});
		}
	}

	/** The user id RSAUtils.encrypt sent, "" when there is none or it doesn't decrypt. */
	static String user(Backend.Req q) {
		return Mall.decrypt(q.get("userId"));
	}

	/** The user's favourites (what the article page's fav flag reads); a list that keeps nothing for a request without a user. */
	static List<String> favs(Backend.Req q) {
		return favs(user(q));
	}

	static List<String> favs(String user) {
		return user.isEmpty() ? new ArrayList<>() : FAVS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
	}

	/** A copy of the news with this id, or null. */
	static JSONObject news(String id) {
		return Backend.news.stream().filter(n -> id.equals(n.getString("id"))).findFirst().map(n -> n.clone()).orElse(null);
	}

	static Map<String, String> result(boolean ok) {
		return Map.of("result", ok ? "1" : "0");
	}

	/** id={id}={index}: adds the news to the user's favourites, or takes it out when it is there already. */
	static Object fav(Backend.Req q) {
		String id = q.get("id").split("=")[0], user = user(q);
		if (user.isEmpty() || news(id) == null)
			return result(false);
		List<String> favs = favs(user);
		if (!favs.remove(id))
			favs.add(0, id);
		return result(true);
	}

	static synchronized List<JSONObject> feedback() throws Exception {
		if (feedback == null)
			feedback = new CopyOnWriteArrayList<>(JSON.parseArray(Backend.read("personal_feedback.json"), JSONObject.class));
		return feedback;
	}

	/** The old feedback form (c = question, s = source): kept as a question of category news, not yet answered. */
	static Object feedbackPost(Backend.Req q) throws Exception {
		String c = Backend.query(q.body()).getOrDefault("c", "");
		JSONObject f = new JSONObject();
		f.putAll(Map.of("advice", c, "reply", "", "user", "", "category", "news", "submitDate", String.valueOf(System.currentTimeMillis())));
		feedback().add(f);
		return result(true);
	}
}
