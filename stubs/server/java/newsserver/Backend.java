package newsserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in back end: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, routed by path (any host
 * spelling reaches the same handler), answering from the store in stubs/server/data (system
 * property newsserver.data). Start it through NewsServer.
 */
public final class Backend {
	interface Route {
		/** A Reply, or any object answered as JSON. */
		Object answer(Req q) throws Exception;
	}

	record Req(String method, String path, Map<String, String> query, String body) {
		String get(String key) {
			return query.getOrDefault(key, "");
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	record Reply(int status, String type, byte[] body) {
	}

	static final Map<String, Route> ROUTES = new HashMap<>();
	static final Map<String, List<String>> POSTS = new ConcurrentHashMap<>();
	static final Map<String, Integer> FLUSHES = new ConcurrentHashMap<>();
	static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject n) -> n.getString("time")).reversed();
	static Path data;
	static List<JSONObject> news, splash;
	static JSONObject editLink, editKeyword;
	private static boolean started;

	static {
		ROUTES.put("/focus_img.rob", Backend::splash);
		ROUTES.put("/common/editLink.htm", q -> items(page(byCid(editLink, q).sorted(Comparator.comparingInt(l -> l.getIntValue("orderNo"))), q, false)));
		ROUTES.put("/common/editKeyword.htm", q -> items(page(byCid(editKeyword, q), q, false)));
		ROUTES.put("/news/appRecommendJson.htm", Backend::recommend);
		ROUTES.put("/news/hotJson.htm", Backend::hot);
		ROUTES.put("/news/categoryJson.htm", Backend::category);
		ROUTES.put("/addSites.rob", Backend::record);
		Reading.routes(ROUTES);
		Talk.routes(ROUTES);
		Search.routes(ROUTES);
		Account.routes(ROUTES);
		Mall.routes(ROUTES);
		Personal.routes(ROUTES);
		Local.routes(ROUTES);
		Legacy.routes(ROUTES);
	}

	public static synchronized void start() throws Exception {
		if (started)
			return;
		data = Paths.get(System.getProperty("newsserver.data", "stubs/server/data")).toAbsolutePath().normalize();
		news = JSON.parseArray(read("news.json"), JSONObject.class);
		splash = JSON.parseArray(read("splash.json"), JSONObject.class);
		editLink = JSON.parseObject(read("editLink.json"));
		editKeyword = JSON.parseObject(read("editKeyword.json"));
		SSLContext tls = tls();
		jdkTlsInit(tls);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https;
		try {
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (IOException e) {
			http.stop(0);
			throw e;
		}
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		});
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", Backend::handle);
			s.setExecutor(pool);
		}
		// Started from a daemon thread, so the dispatcher threads are daemons and never hold the JVM.
		Thread starter = new Thread(() -> {
			http.start();
			https.start();
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		started = true;
	}

	public static List<String> posted(String path) {
		return new ArrayList<>(POSTS.getOrDefault(path, Collections.emptyList()));
	}

	/** Built with the JDK's own providers: Robolectric puts Conscrypt first, and the JDK's TLS server then never answers. */
	/**
	 * The JDK's TLS classes fill their static tables once, from the first security provider that
	 * answers; Robolectric puts Conscrypt first, whose EC parameters they can't read. So they are
	 * set up here once with the JDK's providers alone.
	 */
	static void jdkTlsInit(SSLContext tls) {
		Provider[] all = Security.getProviders();
		List<Provider> moved = new ArrayList<>();
		for (Provider p : all)
			if (p.getClass().getName().startsWith("org.conscrypt")) {
				moved.add(p);
				Security.removeProvider(p.getName());
			}
		try {
			tls.createSSLEngine();
		} finally {
			for (Provider p : moved)
				Security.insertProviderAt(p, 1 + List.of(all).indexOf(p));
		}
	}

	static SSLContext tls() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore"), pass = System.getProperty("javax.net.ssl.trustStorePassword");
		if (file == null || pass == null)
			throw new IllegalStateException("-Djavax.net.ssl.trustStore and -Djavax.net.ssl.trustStorePassword must name the server's PKCS12 key store");
		KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = Files.newInputStream(Paths.get(file))) {
			store.load(in, pass.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, pass.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	static void handle(HttpExchange x) throws IOException {
		Reply r;
		try {
			URI uri = x.getRequestURI();
			// A multipart body (an uploaded picture) is read as ISO-8859-1, so its bytes come back whole.
			boolean multipart = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
			Req q = new Req(x.getRequestMethod(), uri.getPath(), query(uri.getRawQuery()), new String(x.getRequestBody().readAllBytes(), multipart ? ISO_8859_1 : UTF_8));
			Route route = ROUTES.get(q.path());
			Object answer = route != null ? route.answer(q) : file(q.path());
			r = answer instanceof Reply ? (Reply) answer : new Reply(200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
		}
		if (r.status() == 404)
			System.err.println("newsserver: no route for " + x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
		x.getResponseHeaders().set("Content-Type", r.type());
		if (r.status() / 100 == 3)
			x.getResponseHeaders().set("Location", new String(r.body(), UTF_8));
		x.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
		x.getResponseBody().write(r.body());
		x.close();
	}

	/** Values may hold a raw '=' (id={id}={index}); a value that is not valid %-encoding stays as sent. */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static Object file(String path) throws IOException {
		Path f = data.resolve(path.substring(1)).normalize();
		if (f.startsWith(data.resolve("img")) && Files.isRegularFile(f))
			return new Reply(200, "image/png", Files.readAllBytes(f));
		return new Reply(404, "text/plain;charset=UTF-8", ("no route for " + path).getBytes(UTF_8));
	}

	static String read(String name) throws IOException {
		return Files.readString(data.resolve(name), UTF_8);
	}

	static Stream<JSONObject> byCid(JSONObject byCid, Req q) {
		return byCid.containsKey(q.get("cid")) ? byCid.getJSONArray(q.get("cid")).toJavaList(JSONObject.class).stream() : Stream.empty();
	}

	/** Page p (from 1) of ps rows (all rows when ps is absent); wrap turns pages past the end round to the start. */
	static <T> List<T> page(Stream<T> rows, Req q, boolean wrap) {
		List<T> all = rows.toList();
		int ps = Math.max(1, q.num("ps", all.size())), p = Math.max(1, q.num("p", 1)), pages = (all.size() + ps - 1) / ps;
		if (wrap && pages > 0)
			p = (p - 1) % pages + 1;
		int from = (int) Math.min((long) (p - 1) * ps, all.size());
		return all.subList(from, Math.min(from + ps, all.size()));
	}

	static Map<String, Object> items(Object items) {
		return Map.of("items", items);
	}

	/** The splash ad running now (times "yyyy-MM-dd HH:mm", compared as the app does); launch count p rotates among them. */
	static Object splash(Req q) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		List<JSONObject> live = splash.stream().filter(a -> now.compareTo(a.getString("startTime")) > 0 && now.compareTo(a.getString("endTime")) < 0).toList();
		if (live.isEmpty())
			return new Reply(204, "text/plain", new byte[0]);
		return live.get((Math.max(1, q.num("p", 1)) - 1) % live.size());
	}

	/** Newest first: all news but other cities' local news; a pull-down refresh (flush=true) never runs dry. */
	static Object recommend(Req q) {
		String city = q.get("city");
		boolean flush = "true".equals(q.get("flush"));
		if (flush) {
			// A refresh brings the page after the one this user's last refresh got, whatever p says.
			Map<String, String> query = new HashMap<>(q.query());
			query.put("p", String.valueOf(FLUSHES.merge(q.get("uid"), 1, Integer::sum)));
			q = new Req(q.method(), q.path(), query, q.body());
		}
		return items(page(news.stream().filter(n -> !n.containsKey("city") || city.equals(n.getString("city"))).sorted(NEWEST), q, flush));
	}

	/** Most read first, local news left out. */
	static Object hot(Req q) {
		return items(page(news.stream().filter(n -> !n.containsKey("city")).sorted(Comparator.comparingLong((JSONObject n) -> n.getLongValue("readCount")).reversed()), q, false));
	}

	/** Channel c, newest first; for local news (c=本地) only the given city's. */
	static Object category(Req q) {
		String c = q.get("c"), city = q.get("city");
		return items(page(news.stream().filter(n -> c.equals(n.getString("category")) && (city.isEmpty() || !n.containsKey("city") || city.equals(n.getString("city")))).sorted(NEWEST), q, false));
	}

	/** POST stores the body (the app's page-view log); GET lists the items posted so far. */
	static Object record(Req q) {
		if ("POST".equals(q.method())) {
			POSTS.computeIfAbsent(q.path(), k -> new CopyOnWriteArrayList<>()).add(q.body());
			return Map.of("result", "1");
		}
		List<Object> items = new ArrayList<>();
		for (String body : posted(q.path()))
			items.addAll(JSON.parseObject(body).getJSONArray("items"));
		return Map.of("items", items, "total", items.size());
	}
}
