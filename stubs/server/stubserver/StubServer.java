// Stand-in for the operator's backend (jweb_autocharge), which can't be had here: a small HTTP server on 127.0.0.1 whose state lives in memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The backend stand-in: routes /jweb_autocharge/NAME.json (GET query or POST form) to the Api
 * classes, which work on the seeded state, and answers {"errorCode":..,"msg":..,"data":..}.
 */
public class StubServer {

	static final String ROOT = "/jweb_autocharge/";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** A request's parameters (query string and form body together) to an answer. */
	interface Handler {
		Answer handle(Map<String, String> p);
	}

	/** An answer: errorCode, msg, data (left out when null). */
	static class Answer {
		final int errorCode;
		final String msg;
		final Object data;

		Answer(int errorCode, String msg, Object data) {
			this.errorCode = errorCode;
			this.msg = msg;
			this.data = data;
		}
	}

	/** Thrown by a handler to answer with a non-zero errorCode. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Handler> routes = new HashMap<>();
	/** Paths a test has made fail. */
	private final Set<String> downPaths = new HashSet<>();
	/** The last code "sent" by SMS to each number. */
	final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	final JsonObject seed;
	final AccountApi account;
	final StationApi stations;
	final WalletApi wallet;
	final MaintainApi maintain;

	private StubServer(int port) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		account = new AccountApi(this);
		stations = new StationApi(this);
		wallet = new WalletApi(this);
		maintain = new MaintainApi(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the stand-in on the port (0 = a free one) with the seed loaded. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/jweb_autocharge";
	}

	/** The last code "sent" to the number, or null. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/**
	 * A test's switch: the path (e.g. "listChargeStation.json") answers an error code while it is
	 * on, as a failing backend's would.
	 */
	public synchronized void setPathDown(String name, boolean down) {
		if (down) {
			downPaths.add(name);
		} else {
			downPaths.remove(name);
		}
	}

	/**
	 * The gate and pile side, which the app never calls: moves a deal on (3 charging, 4 to
	 * confirm); -1 takes it away, so that asking for it fails.
	 */
	public synchronized void setDealStatus(long dealId, int status) {
		need(wallet.deals, "dealId", dealId, -5002, "订单不存在").addProperty("dealStatus", status);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	void route(String name, Handler h) {
		routes.put(name, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Answer a;
		try {
			String path = ex.getRequestURI().getPath();
			Handler h = path.startsWith(ROOT) ? routes.get(path.substring(ROOT.length())) : null;
			if (h == null) {
				status = 404;
				a = new Answer(404, "no such path: " + path, null);
			} else {
				Map<String, String> p = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), p);
				parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
				synchronized (this) {
					a = downPaths.contains(path.substring(ROOT.length())) ? new Answer(-9, "服务暂不可用", null) : h.handle(p);
				}
			}
		} catch (Fail f) {
			a = new Answer(f.code, f.getMessage(), null);
		} catch (Throwable t) {
			status = 500;
			a = new Answer(-9999, "server error: " + t, null);
		}
		JsonObject o = new JsonObject();
		o.addProperty("errorCode", a.errorCode);
		o.addProperty("msg", a.msg);
		if (a.data != null) {
			o.add("data", GSON.toJsonTree(a.data));
		}
		byte[] out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	// ---- helpers shared by the Api classes ----

	static Answer ok(Object data) {
		return new Answer(0, "ok", data);
	}

	static Answer ok(String msg, Object data) {
		return new Answer(0, msg, data);
	}

	/** A required parameter. */
	static String str(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(-1, "缺少参数 " + name);
		}
		return v.trim();
	}

	static long num(Map<String, String> p, String name) {
		try {
			return Long.parseLong(str(p, name));
		} catch (NumberFormatException e) {
			throw new Fail(-1, "参数错误 " + name);
		}
	}

	static long num(Map<String, String> p, String name, long dflt) {
		return p.get(name) == null || p.get(name).trim().isEmpty() ? dflt : num(p, name);
	}

	static JsonArray arr(JsonObject o, String name) {
		if (!o.has(name)) {
			o.add(name, new JsonArray());
		}
		return o.getAsJsonArray(name);
	}

	static long lng(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? -1 : e.getAsLong();
	}

	static String s(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The first element whose field equals the value, or null. */
	static JsonObject find(JsonArray a, String field, Object value) {
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	static JsonObject need(JsonArray a, String field, Object value, int code, String msg) {
		JsonObject o = find(a, field, value);
		if (o == null) {
			throw new Fail(code, msg);
		}
		return o;
	}

	static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : a) {
			if (keep.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** A copy holding just the named fields (null where absent). */
	static JsonObject pick(JsonObject o, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			out.add(f, o.has(f) ? o.get(f).deepCopy() : null);
		}
		return out;
	}

	/** Page (1-based) of num items. */
	static <T> List<T> page(List<T> all, long num, long page) {
		int from = (int) Math.min(all.size(), Math.max(0, (page - 1) * num));
		return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + Math.max(0, num))));
	}

	static long nextId(JsonArray a, String field) {
		long max = 0;
		for (JsonElement e : a) {
			max = Math.max(max, lng(e.getAsJsonObject(), field));
		}
		return max + 1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 38001);
		System.out.println(s.baseUrl());
	}
}
