/*
 * Keeps each user's coins, coin log, addresses, exchanges and invites in ACCTS, in memory only.
 * Every route wrapped by user runs under the Mall class lock, turns the userId parameter into an
 * id through Account.dec, and fetches or creates that user's Acct; an empty id gets the login
 * error. On its first call, acct reads mall.json through store. A new account takes its coins,
 * phone and code from the mall.json users entry or from Account.user; without a seeded code, it
 * uses a default code built from the id's hash in base 36. Each call resets the per-act daily
 * counts when the date has changed. Award, sign-in and setCode read the store field directly, and
 * it is set because acct has already called store(). Replies use vr's result, value and errMsg
 * shape.
 */
package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in back end's endpoints for coins, the mall, addresses and invitations: each
 * user's coins, coin log, addresses, exchanges and invites are kept in memory; goods, coin rules and
 * seed users come from mall.json. User ids arrive RSA-encrypted as util/RSAUtils does it.
 */
final class Mall {

	static final class Acct {
		int coin;
		String code, tel = "", referee = "", signed = "", day = "";
		final List<JSONObject> gains = new ArrayList<>(), addrs = new ArrayList<>(), exchanges = new ArrayList<>(), invited = new ArrayList<>();
		final Set<String> done = new HashSet<>();
		final Map<String, Integer> today = new HashMap<>();
	}

	interface Op {
		Object on(Acct a, Backend.Req q) throws Exception;
	}

	static final Map<String, Acct> ACCTS = new HashMap<>();
	static JSONObject store;
	static int seq;

	static void routes(Map<String, Backend.Route> r) {
		r.put("/u/myCoinsJson.do", user((a, q) -> Map.of("coin", a.coin, "items", Backend.page(a.gains.stream(), q, false))));
		r.put("/u/updateCoinJson.do", user(Mall::award));
		r.put("/u/signInJson.do", user((a, q) -> {
			if (a.day.equals(a.signed))
				return vr("0", "", "今天已经签到过了");
			a.signed = a.day;
			return earn(a, store.getJSONObject("rules").getIntValue("sign"), "每日签到", "签到");
		}));
		r.put("/u/productJson.do", q -> Backend.items(Backend.page(goods().stream(), q, false)));
		r.put("/u/isExchangeJson.do", user((a, q) -> {
			JSONObject g = good(q.get("goods_id"));
			return g == null ? vr("0", "", "商品不存在") : vr("1", !g.getBooleanValue("entity") ? "1" : a.addrs.isEmpty() ? "2" : "3", "");
		}));
		r.put("/u/exchangeDetailJson.do", user((a, q) -> {
			JSONObject g = good(q.get("goods_id")), sure = new JSONObject();
			sure.put("goods", g == null ? new JSONObject() : g);
			sure.put("addr", a.addrs.stream().filter(x -> x.getIntValue("state") == 1).findFirst().orElse(new JSONObject()));
			return sure;
		}));
		r.put("/u/exchangeJson.do", user(Mall::exchange));
		r.put("/u/myExchangeJson.do", user((a, q) -> Backend.items(Backend.page(a.exchanges.stream(), q, false))));
		r.put("/u/addrListJson.do", user((a, q) -> Backend.items(Backend.page(a.addrs.stream(), q, false))));
		r.put("/u/insertAddrJson.do", user((a, q) -> {
			if (q.get("username").isBlank() || q.get("userAddr").isBlank() || q.get("telNum").isBlank())
				return vr("0", "", "收货人、联系电话和收货地址不能为空");
			JSONObject addr = fill(new JSONObject(), q);
			addr.put("id", String.valueOf(++seq));
			addr.put("state", a.addrs.isEmpty() ? 1 : 0);
			a.addrs.add(0, addr);
			return vr("1", addr.getString("id"), "");
		}));
		r.put("/u/updateAddrJson.do", user((a, q) -> address(a, q, addr -> {
			fill(addr, q);
			if ("1".equals(q.get("state")))
				choose(a, addr);
		})));
		r.put("/u/setDefAddrJson.do", user((a, q) -> address(a, q, addr -> choose(a, addr))));
		r.put("/u/delAddrJson.do", user((a, q) -> address(a, q, addr -> {
			a.addrs.remove(addr);
			if (addr.getIntValue("state") == 1 && !a.addrs.isEmpty())
				choose(a, a.addrs.get(0));
		})));
		r.put("/u/getCodeJson.do", user((a, q) -> vr("1", a.code, "")));
		r.put("/u/checkCodeJson.do", user((a, q) -> a.referee.isEmpty() ? vr("1", "", "") : vr("0", a.referee, "已填写过邀请码")));
		r.put("/u/setCodeJson.do", user(Mall::setCode));
		r.put("/u/getyqListJson.do", user((a, q) -> Backend.items(Backend.page(a.invited.stream(), q, false))));
	}

	/** A route for a logged-in user (userId = RSA-encrypted id); a guest is refused. One request at a time. */
	static Backend.Route user(Op op) {
		return q -> {
			synchronized (Mall.class) {
				Acct a = acct(decrypt(q.get("userId")));
				return a == null ? vr("0", "", "请先登录") : op.on(a, q);
			}
		};
	}

	/** mall.json, read once; its seed users get their accounts (and so their invite codes) at once. */
	static synchronized JSONObject store() throws Exception {
		if (store == null) {
			store = JSON.parseObject(Backend.read("mall.json"));
			for (String seed : store.getJSONObject("users").keySet())
				acct(seed);
		}
		return store;
	}

	static synchronized Acct acct(String id) throws Exception {
		JSONObject seed = store().getJSONObject("users").getJSONObject(id);
		if (seed == null && Account.user(id) != null)
			seed = new JSONObject(Map.of("coin", Account.user(id).getIntValue("coin"), "tel", Account.user(id).getString("telnum")));
		if (id.isEmpty())
			return null;
		Acct a = ACCTS.get(id);
		if (a == null) {
			ACCTS.put(id, a = new Acct());
			a.code = "YQ" + Integer.toString(id.hashCode() & 0x7fffffff, 36).toUpperCase();
			if (seed != null) {
				a.coin = seed.getIntValue("coin");
				a.tel = seed.getString("tel");
				a.code = seed.getString("code") != null ? seed.getString("code") : a.code;
			}
		}
		String day = LocalDate.now().toString();
		if (!day.equals(a.day)) {
			a.day = day;
			a.today.clear();
		}
		return a;
	}

	/** The id RSAUtils.encrypt sent as hex; "" for a guest or what does not decrypt. */
	static String decrypt(String hex) {
		return Account.dec(hex);
	}

	static Map<String, Object> vr(String result, String value, String errMsg) {
		return Map.of("result", result, "value", value, "errMsg", errMsg);
	}

	static Map<String, Object> earn(Acct a, int coin, String title, String type) {
		a.coin += coin;
		a.gains.add(0, new JSONObject(Map.of("title", title, "type", type, "coin", coin)));
		return vr("1", String.valueOf(a.coin), "");
	}

	/** updateCoinJson: act 2 reading, 3 sharing, 4 commenting; once per act and article (3), up to the act's daily count (2). */
	static Object award(Acct a, Backend.Req q) {
		JSONObject rule = store.getJSONObject("rules").getJSONObject(q.get("act"));
		if (rule == null)
			return vr("0", "", "没有这项奖励");
		String act = q.get("act");
		if (a.done.contains(act + "_" + q.get("rid")))
			return vr("3", "", "已经领过了");
		if (a.today.getOrDefault(act, 0) >= rule.getIntValue("daily"))
			return vr("2", "", "今天的" + rule.getString("name") + "金币已领完");
		a.done.add(act + "_" + q.get("rid"));
		a.today.merge(act, 1, Integer::sum);
		return earn(a, rule.getIntValue("coin"), rule.getString("name") + "：" + q.get("title"), rule.getString("name"));
	}

	static List<JSONObject> goods() throws Exception {
		return store().getJSONArray("goods").toJavaList(JSONObject.class);
	}

	static JSONObject good(String id) throws Exception {
		return goods().stream().filter(g -> g.getString("id").equals(id)).findFirst().orElse(null);
	}

	/** exchangeJson: goods in kind go to one of the user's addresses, others to a phone number; coins must cover the price. */
	static Object exchange(Acct a, Backend.Req q) throws Exception {
		JSONObject g = good(q.get("goods_id"));
		if (g == null)
			return vr("0", "", "商品不存在");
		boolean entity = g.getBooleanValue("entity");
		if (entity && a.addrs.stream().noneMatch(x -> x.getString("id").equals(q.get("addressId"))))
			return vr("0", "", "请选择收货地址");
		if (!entity && !q.get("phone").matches("1\\d{10}"))
			return vr("0", "", "请填写正确的手机号");
		int need = g.getIntValue("needIntegal");
		if (a.coin < need)
			return vr("0", "", "金币不足，还差" + (need - a.coin) + "金币");
		a.coin -= need;
		JSONObject ex = new JSONObject();
		ex.putAll(Map.of("name", g.getString("name"), "imgId", g.getString("imgId"), "needIntegal", need, "isSend", 0,
				"addressId", entity ? q.get("addressId") : "", "phone", entity ? "" : q.get("phone"),
				"addTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
		a.exchanges.add(0, ex);
		return vr("1", String.valueOf(a.coin), "");
	}

	static JSONObject fill(JSONObject addr, Backend.Req q) {
		for (String k : new String[] { "username", "userAddr", "telNum", "zipCode", "qq" })
			addr.put(k, q.get(k));
		return addr;
	}

	static Object address(Acct a, Backend.Req q, java.util.function.Consumer<JSONObject> change) {
		JSONObject addr = a.addrs.stream().filter(x -> x.getString("id").equals(q.get("id"))).findFirst().orElse(null);
		if (addr == null)
			return vr("0", "", "地址不存在");
		change.accept(addr);
		return vr("1", addr.getString("id"), "");
	}

	static void choose(Acct a, JSONObject addr) {
		a.addrs.forEach(x -> x.put("state", x == addr ? 1 : 0));
	}

	/** setCodeJson: a user enters someone else's code once; its owner earns the invite reward and lists the user. */
	static Object setCode(Acct a, Backend.Req q) {
		if (!a.referee.isEmpty())
			return vr("0", "", "您已经填写过邀请码");
		Acct owner = ACCTS.values().stream().filter(x -> x.code.equalsIgnoreCase(q.get("code").trim())).findFirst().orElse(null);
		if (owner == null)
			return vr("0", "", "邀请码不存在");
		if (owner == a)
			return vr("0", "", "不能填写自己的邀请码");
		a.referee = owner.code;
		int reward = store.getJSONObject("rules").getIntValue("invite");
		earn(owner, reward, "邀请好友", "邀请");
		owner.invited.add(0, new JSONObject(Map.of("nextTel", a.tel, "coin", String.valueOf(reward))));
		return vr("1", "邀请码填写成功", "");
	}
}
