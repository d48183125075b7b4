package newsserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;

/** The stand-in back end's endpoints for favourites, history, feedback and settings (J18-J20). */
final class Personal {
	/** The private key of the app's util/RSAUtils, which decrypts the user ids it sends. */
	private static final String KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBALtTERWHVVPW9KafyuJbwWeuBcIp"
			+ "bKMAHbBMCUXedJyOgwCWITSne/b89X3Ync9ox2y48yQsRyyMeuWzdTylzZ3jmI/MEWJwMZ483gz6"
			+ "DfaCNfTlrfdEQ8HOR5qiE7Jiw7RSS0AtmTmZhm9kKWlmn1XBMN2jsPzTmbEX0OQMYn6LAgMBAAEC"
			+ "gYEAgegsW9q7kOXsSjVclLf/GzCy66CgpzWoYR+J+rs38W5faSO0KXjQ3ks00C5N2o2WZ06nx3kx"
			+ "brKJdAyNDB8LxPdkAsuE6e+8zkTrRxu1timcJHgO4sZmRMpnRB7o8IzAUdk+H1KC1kxcAwYZz8SM"
			+ "u2WheynleJxoAJ5WNSQ+S8kCQQDtI88l5BWshalDbJR5JI85zpvaZADA7EpJmktcwxe/m8sF86em"
			+ "ZCJfzdRMtzIfjCqFXzoNnRJw69HlbKOBu9ANAkEAyjkC3qEfSyrd8aIdTJXIAtruHK4/jO2iG96H"
			+ "32WMpzH9jkoytrlNXxNKOPNHRy9JnUVNQH29WOFnucNRYu1K9wJBAJFjRvlAIVmoiOHhjBXJqFYU"
			+ "qdD3Rs8BD3qYsmOo6MJ8zbhUbhDBi6GZG/P8zSoyUU971qfKCShaLFGwjX5Ym3ECQEAZzkUPwcGr"
			+ "9upvPuZV3C67gxroSRC9CtPWuC8iG3GsMPl3n5e4KURn8vEWfJOd87G8k/5LXUfdO2nw9c1r9oUC"
			+ "QQDQbDE6Srdju8PsBd5EhPNultOctfzgjTByYgjeHuvKbx+nO7dl43Q9DGghAT5HreOAopsb1vRz"
			+ "99B/U/g3QAhP";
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
		// The article page, until the article area serves it: the news with the user's favourite flag.
		r.putIfAbsent("/news/detailBodyJson.htm", q -> {
			JSONObject n = news(q.get("id"));
			if (n != null)
				n.putAll(Map.of("fav", favs(q).contains(q.get("id")), "imgIds", List.of(), "imgSizes", List.of()));
			return n != null ? n : new Backend.Reply(404, "text/plain", new byte[0]);
		});
	}

	/** The user id RSAUtils.encrypt sent (hex of 128-byte RSA blocks), "" when there is none or it doesn't decrypt. */
	static String user(Backend.Req q) {
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
			byte[] in = HexFormat.of().parseHex(q.get("userId"));
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < in.length; i += 128)
				out.append(new String(rsa.doFinal(in, i, Math.min(128, in.length - i)), UTF_8));
			return out.toString();
		} catch (Exception e) {
			return "";
		}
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
		return Backend.news.stream().filter(n -> id.equals(n.getString("id"))).findFirst().map(n -> (JSONObject) n.clone()).orElse(null);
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
