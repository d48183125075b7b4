package newsserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;

/**
 * The stand-in back end's endpoints for accounts, profiles, the Me tab and the page-view log:
 * users (seeded from account.json), SMS codes, sign-ins, coins, avatars, the QQ / Weibo sign-in pages and the
 * update file. An SMS the server sends is recorded under NewsServer.posted("/sms") as {"p","code"}.
 */
final class Account {
	static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
	static final Map<String, String> CODES = new ConcurrentHashMap<>(), GRANTS = new ConcurrentHashMap<>(), TOKENS = new ConcurrentHashMap<>();
	static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
	static final Set<String> VERIFIED = ConcurrentHashMap.newKeySet();
	static final SecureRandom RANDOM = new SecureRandom();
	static JSONObject data;

	static void routes(Map<String, Backend.Route> routes) {
		Map<String, Backend.Route> r = new HashMap<>();
		r.put("/reg/getMessageCodeJson.htm", q -> sms(q.get("p")) ? Map.of() : fail("手机号码格式不正确"));
		r.put("/service/getMessageCodeJson.do", q -> "3".equals(q.get("entrance")) && find(q.get("acc")) != null ? fail("该手机号已绑定其他账号")
				: sms(q.get("acc")) ? ok("") : fail("手机号码格式不正确"));
		r.put("/service/msgVerifyJson.do", q -> {
			if (!code(q.get("acc"), q.get("code")))
				return fail("验证码错误");
			VERIFIED.add(q.get("acc"));
			return ok("");
		});
		r.put("/service/regJson.do", Account::register);
		r.put("/service/loginJson.do", q -> {
			JSONObject u = find(dec(q.get("acc")));
			return u == null ? login("用户不存在") : !u.getString("password").isEmpty() && u.getString("password").equals(dec(q.get("pwd"))) ? login(u) : login("密码错误");
		});
		r.put("/service/thirdLoginJson.do", Account::thirdLogin);
		r.put("/service/userExistsJson.do", q -> {
			JSONObject u = find(dec(q.get("acc")));
			return u == null ? fail("用户不存在") : Map.of("result", "1", "errMsg", u.getString("telnum"));
		});
		r.put("/service/passresetpwdJson.do", q -> {
			JSONObject u = find(dec(q.get("acc")));
			if (u == null || !u.getString("password").isEmpty() && !VERIFIED.remove(u.getString("telnum")))
				return fail("请先验证手机号");
			return password(u, dec(q.get("pwd")));
		});
		r.put("/reg/editPhoneJson.htm", q -> {
			JSONObject u = USERS.get(dec(q.get("userId")));
			if (u == null || find(q.get("p")) != null || !code(q.get("p"), q.get("c")))
				return fail("验证码错误");
			u.put("telnum", q.get("p"));
			return ok("");
		});
		r.put("/reg/userInfoAllJson.htm", q -> {
			JSONObject u = USERS.get(dec(q.get("userId")));
			return u == null ? fail("用户不存在") : Map.of("userMore", u.getJSONObject("more"));
		});
		r.put("/reg/editUserInfoJson.htm", Account::editUserInfo);
		r.put("/service/updateFieldJson.do", q -> {
			JSONObject u = USERS.get(crypt(q.get("userId"), Cipher.DECRYPT_MODE, key(false)));
			String field = Map.of("pwd", "password", "name", "nickname", "sex", "sex", "birth", "birthday").get(q.get("act"));
			if (u == null || field == null)
				return Map.of("result", "0", "errMsg", enc(u == null ? "用户不存在" : "不能修改该项"));
			if (field.equals("password"))
				return password(u, q.get("value"));
			u.put(field, q.get("value"));
			return ok("");
		});
		r.put("/photo.json", q -> data.getJSONArray("avatars"));
		r.put("/photoUpload", Account::photoUpload);
		r.put("/u/photo.png", q -> PHOTOS.containsKey(q.get("id")) ? new Backend.Reply(200, "image/png", PHOTOS.get(q.get("id")))
				: new Backend.Reply(404, "text/plain", new byte[0]));
		r.put("/nversion.data", q -> new Backend.Reply(200, "text/plain;charset=UTF-8", ("Version#=#" + data.getString("version")).getBytes(UTF_8)));
		for (String apk : List.of("News.apk", "NewsApp.apk", "4G-Explorer.apk", "SkylarkSearch.apk", "SkylarkJoke.apk"))
			r.put("/" + apk, q -> new Backend.Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(Backend.data.resolve("account-" + apk))));
		// The sign-in pages of QQ and Weibo: each signs in the platform's test user of account.json.
		r.put("/oauth2.0/m_authorize", q -> redirect("http://qzs.qq.com/open/mobile/login/proxy.html#access_token=" + token(data.getJSONObject("qq").getString("openid"))
				+ "&expires_in=7776000&openid=" + data.getJSONObject("qq").getString("openid")));
		r.put("/user/get_user_info", q -> q.get("openid").equals(TOKENS.get(q.get("access_token"))) ? data.getJSONObject("qq") : Map.of("ret", 100013, "msg", "access token非法"));
		r.put("/oauth2/authorize", q -> {
			String code = random();
			GRANTS.put(code, data.getJSONObject("weibo").getString("uid"));
			return redirect(q.get("redirect_uri") + "?code=" + code);
		});
		r.put("/oauth2/access_token", q -> {
			String uid = GRANTS.remove(q.get("code"));
			return uid == null ? new Backend.Reply(400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(UTF_8))
					: Map.of("access_token", token(uid), "uid", uid, "expires_in", 7776000);
		});
		r.put("/2/users/show.json", q -> q.get("uid").equals(TOKENS.get(q.get("access_token"))) ? data.getJSONObject("weibo")
				: new Backend.Reply(403, "application/json", "{\"error\":\"invalid_access_token\"}".getBytes(UTF_8)));
		r.forEach((path, route) -> routes.put(path, q -> {
			load();
			return route.answer(q);
		}));
	}

	/** The stored user with this (plain) id, or null. */
	static JSONObject user(String id) {
		load();
		return USERS.get(id);
	}

	static synchronized void load() {
		if (data != null)
			return;
		try {
			data = JSON.parseObject(Backend.read("account.json"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		for (JSONObject u : data.getJSONArray("users").toJavaList(JSONObject.class))
			USERS.put(u.getString("id"), u);
	}

	static JSONObject find(String acc) {
		return acc.isEmpty() ? null : USERS.values().stream().filter(u -> acc.equals(u.getString("account")) || acc.equals(u.getString("telnum"))).findFirst().orElse(null);
	}

	/** A new user; ids follow the highest one given so far. */
	static synchronized JSONObject create(String account, String telnum, String nickname, String photo) {
		String id = String.valueOf(USERS.keySet().stream().mapToInt(Integer::parseInt).max().orElse(10000) + 1);
		JSONObject u = new JSONObject(new HashMap<>(Map.of("id", id, "account", account, "password", "", "telnum", telnum, "nickname", nickname, "photo", photo,
				"sex", "", "birthday", "", "prov", "", "city", "")));
		u.fluentPut("coin", 0).fluentPut("level", 1).fluentPut("integral", 0).fluentPut("datecreation", LocalDate.now().toString())
				.fluentPut("more", new JSONObject());
		USERS.put(id, u);
		return u;
	}

	/** Sends a new 6-digit code to a mobile number. */
	static boolean sms(String phone) {
		if (!phone.matches("1\\d{10}"))
			return false;
		String code = String.format("%06d", RANDOM.nextInt(1_000_000));
		CODES.put(phone, code);
		Backend.POSTS.computeIfAbsent("/sms", k -> new CopyOnWriteArrayList<>()).add(JSON.toJSONString(Map.of("p", phone, "code", code)));
		return true;
	}

	/** Whether the code is the one last sent to the phone; a code serves once. */
	static boolean code(String phone, String code) {
		return !code.isEmpty() && CODES.remove(phone, code);
	}

	/** Registers the phone with the code sent to it, or logs its user in; the user's id travels plain here. */
	static Object register(Backend.Req q) throws Exception {
		String phone = dec(q.get("acc"));
		if (!code(phone, q.get("smsCode")))
			return Map.of("errCode", "0", "errMsg", "验证码错误");
		JSONObject u = find(phone);
		if (u == null)
			u = create(phone, phone, "用户" + phone.substring(7), "");
		return Map.of("errCode", "1", "errMsg", "", "result", answer(u, u.getString("id")));
	}

	/** Logs in (creating on first use) the QQ / Weibo user whose id a sign-in page issued a token for. */
	static Object thirdLogin(Backend.Req q) throws Exception {
		String acc = dec(q.get("acc")), uid = acc.replaceFirst("@RB@\\d$", "");
		if (!TOKENS.containsValue(uid))
			return login("授权无效");
		JSONObject u = find(acc);
		if (u == null)
			u = create(acc, q.get("tel"), q.get("nickName").isEmpty() ? uid : dec(q.get("nickName")), q.get("imgPath"));
		return login(u);
	}

	/** Body {userId, user, userMore}: the two are URL-encoded JSON; the server keeps its own id and creation date. */
	static Object editUserInfo(Backend.Req q) {
		JSONObject body = JSON.parseObject(q.body()), u = USERS.get(dec(body.getString("userId")));
		if (u == null)
			return Map.of("result", "0", "errMsg", enc("用户不存在"));
		JSONObject user = JSON.parseObject(Backend.decode(body.getString("user"))), more = JSON.parseObject(Backend.decode(body.getString("userMore")));
		for (String f : List.of("nickname", "sex", "birthday", "prov", "city", "photo"))
			if (user.containsKey(f))
				u.put(f, user.getString(f));
		more.remove("id");
		u.getJSONObject("more").putAll(more);
		return ok("");
	}

	/** Multipart userId (encrypted with the app's private key), img, ext: keeps the picture and answers its address. */
	static Object photoUpload(Backend.Req q) {
		Map<String, String> parts = new HashMap<>();
		String body = q.body(), delimiter = body.substring(0, Math.max(0, body.indexOf("\r\n")));
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote(delimiter))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(part);
			if (head > 0 && m.find() && m.start() < head)
				parts.put(m.group(1), part.substring(head + 4, part.length() - 2));
		}
		JSONObject u = USERS.get(crypt(parts.getOrDefault("userId", ""), Cipher.DECRYPT_MODE, key(false)));
		if (u == null || !parts.containsKey("img"))
			return Map.of("result", "0", "errMsg", enc("头像上传失败"));
		PHOTOS.put(u.getString("id"), parts.get("img").getBytes(ISO_8859_1));
		u.put("photo", "http://ugc.newsapp.example/u/photo.png?id=" + u.getString("id") + "&v=" + random());
		return ok(u.getString("photo"));
	}

	static Object password(JSONObject u, String pwd) {
		if (!pwd.matches("\\w{6,14}"))
			return Map.of("result", "0", "errMsg", enc("密码须为6到14位字母、数字或下划线"));
		u.put("password", pwd);
		return ok("");
	}

	/** The login answer: errCode "1" and the user (coins as Mall keeps them) with the id encrypted, or errCode "0", errMsg and an empty result. */
	static Object login(Object userOrError) throws Exception {
		if (userOrError instanceof JSONObject u)
			return Map.of("errCode", "1", "errMsg", "", "result", answer(u, enc(u.getString("id"))));
		return Map.of("errCode", "0", "errMsg", userOrError, "result", "");
	}

	static Map<String, Object> answer(JSONObject u, String id) throws Exception {
		Map<String, Object> a = new HashMap<>(u);
		a.keySet().remove("more");
		a.put("id", id);
		a.put("coin", Mall.acct(u.getString("id")).coin);
		a.put("password", u.getString("password").isEmpty() ? "" : enc(u.getString("password")));
		return a;
	}

	static Map<String, String> ok(String value) {
		return Map.of("result", "1", "value", value, "errMsg", "");
	}

	static Map<String, String> fail(String errMsg) {
		return Map.of("result", "0", "value", "", "errMsg", errMsg);
	}

	static Backend.Reply redirect(String location) {
		return new Backend.Reply(302, "text/plain", location.getBytes(UTF_8));
	}

	static String random() {
		return HexFormat.of().formatHex(RANDOM.generateSeed(8));
	}

	static String token(String uid) {
		String token = random();
		TOKENS.put(token, uid);
		return token;
	}

	/** Opens what the app encrypted with the public key. */
	static String dec(String hex) {
		return crypt(hex, Cipher.DECRYPT_MODE, key(true));
	}

	/** Encrypts with the public key, for the app to open with its private key. */
	static String enc(String text) {
		return crypt(text, Cipher.ENCRYPT_MODE, key(false));
	}

	/** RSAUtils' wire form: UTF-8 in 117-byte blocks, cipher text as lowercase hex; "" when it can't. */
	static String crypt(String in, int mode, Key key) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
			cipher.init(mode, key);
			boolean encrypt = mode == Cipher.ENCRYPT_MODE;
			byte[] bytes = encrypt ? in.getBytes(UTF_8) : HexFormat.of().parseHex(in);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int i = 0, block = encrypt ? 117 : 128; i < bytes.length; i += block)
				out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
			return encrypt ? HexFormat.of().formatHex(out.toByteArray()) : out.toString(UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** The key pair the app's RSAUtils holds, read from that class. */
	static Key key(boolean privateKey) {
		try {
			var field = Class.forName("com.elraro.news.util.RSAUtils").getDeclaredField(privateKey ? "PRIVATE_KEY" : "PUBLIC_KEY");
			field.setAccessible(true);
			byte[] der = Base64.getDecoder().decode((String) field.get(null));
			KeyFactory rsa = KeyFactory.getInstance("RSA", "SunRsaSign");
			return privateKey ? rsa.generatePrivate(new PKCS8EncodedKeySpec(der)) : rsa.generatePublic(new X509EncodedKeySpec(der));
		} catch (ReflectiveOperationException | java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
