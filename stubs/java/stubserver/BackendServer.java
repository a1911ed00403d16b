// Part of the backend stand-in: a small local server that stands in for the stock-weather
// backend (the HTTP API and the WebSocket push service), serving the data in stubs/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

	private static final String HOST = "127.0.0.1";
	private static final String DEFAULT_DATA = "stubs/data/backend.json";

	private final JsonObject data;
	private final Path imageDir;
	private final Map<String, AtomicInteger> stats = new ConcurrentHashMap<>();
	private final Map<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();
	private final List<String> feedbacks = new CopyOnWriteArrayList<>();
	private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
	private HttpServer http;
	private PushServer ws;
	private volatile Exception wsError;
	private int httpPort;

	private BackendServer(JsonObject data, Path imageDir) {
		this.data = data;
		this.imageDir = imageDir;
	}

	/**
	 * Starts the HTTP server and the WebSocket server on 127.0.0.1. A null dataPath means the
	 * bundled stubs/data/backend.json, relative to the working directory.
	 */
	public static BackendServer start(int httpPort, int wsPort, String dataPath) {
		Path file = Paths.get(dataPath == null ? DEFAULT_DATA : dataPath).toAbsolutePath();
		JsonObject data;
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		BackendServer server = new BackendServer(data, file.getParent().resolve("images"));
		try {
			server.startHttp(httpPort);
			server.startWebSocket(wsPort);
		} catch (Exception e) {
			server.stop();
			throw new IllegalStateException("cannot start the stub server", e);
		}
		return server;
	}

	private void startHttp(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		http.createContext("/", this::handle);
		http.start();
		httpPort = http.getAddress().getPort();
	}

	// WebSocketServer 1.3.0 binds in its own thread and opens its selector right after, so wait
	// for the selector (or a bind error).
	private void startWebSocket(int port) throws Exception {
		ws = new PushServer(new InetSocketAddress(HOST, port));
		ws.start();
		for (int i = 0; i < 200; i++) {
			if (wsError != null) {
				throw wsError;
			}
			if (ws.selector() != null) {
				return;
			}
			Thread.sleep(25);
		}
		throw new IOException("WebSocket port " + port + " did not open");
	}

	/** Stops both servers and frees their ports. */
	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (ws != null) {
			try {
				// 1.3.0's stop() closes the connections while it holds their set, which its
				// selector thread needs to finish a close: a deadlock. Close them first, unlocked.
				List<WebSocket> open;
				synchronized (ws.connections()) {
					open = new ArrayList<>(ws.connections());
				}
				for (WebSocket conn : open) {
					conn.close(1001);
				}
				for (int i = 0; i < 100 && !ws.connections().isEmpty(); i++) {
					Thread.sleep(20);
				}
				ws.stop();
				Selector selector = ws.selector();
				if (selector != null) {
					selector.close();
				}
			} catch (Exception e) {
				System.err.println("stub: websocket stop failed: " + e);
			}
			ws = null;
		}
		subscriptions.clear();
	}

	/** The live data tree; changes show in later replies. */
	public JsonObject data() {
		return data;
	}

	/** The /weather/Stats counter of that type. */
	public int count(String type) {
		AtomicInteger n = stats.get(type);
		return n == null ? 0 : n.get();
	}

	/** The feedback texts received so far. */
	public List<String> feedback() {
		return new ArrayList<>(feedbacks);
	}

	/** How many HTTP requests reached that path. */
	public int requests(String path) {
		AtomicInteger n = requestCounts.get(path);
		return n == null ? 0 : n.get();
	}

	/** Sends the message to every connection subscribed to its type; returns how many got it. */
	public int push(String json) {
		String type = typeOf(json);
		if (type == null) {
			return 0;
		}
		int sent = 0;
		for (Map.Entry<WebSocket, Set<String>> e : subscriptions.entrySet()) {
			WebSocket conn = e.getKey();
			if (e.getValue().contains(type) && conn.isOpen()) {
				try {
					conn.send(json);
					sent++;
				} catch (RuntimeException ex) {
					System.err.println("stub: push failed: " + ex);
				}
			}
		}
		return sent;
	}

	private static String typeOf(String json) {
		try {
			JsonElement type = JsonParser.parseString(json).getAsJsonObject().get("type");
			return type == null || type.isJsonNull() ? null : type.getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static void main(String[] args) {
		int httpPort = Integer.getInteger("stub.http", 18080);
		int wsPort = Integer.getInteger("stub.ws", 19505);
		start(httpPort, wsPort, args.length > 0 ? args[0] : null);
		System.out.println("stub backend: http://" + HOST + ":" + httpPort + "  ws://" + HOST + ":" + wsPort);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requestCounts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals("/push")) {
				handlePush(ex, body);
				return;
			}
			if (path.startsWith("/images/")) {
				sendImage(ex, path.substring("/images/".length()));
				return;
			}
			Map<String, String> params = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			parseForm(body, params);
			switch (path) {
			case "/weather/stockWeather":
				sendJson(ex, 200, stockWeather());
				break;
			case "/weather/jokesList":
				sendJson(ex, 200, jokesList(params));
				break;
			case "/live/getLiveData":
				sendJson(ex, 200, liveData(params));
				break;
			case "/live/getLiveNews":
				sendJson(ex, 200, liveNews(params));
				break;
			case "/weather/GetVersion":
				sendJson(ex, 200, ok(data.getAsJsonObject("version").deepCopy()));
				break;
			case "/weather/Stats":
				sendJson(ex, 200, stats(params));
				break;
			case "/weather/Feedback":
				sendJson(ex, 200, feedback(params));
				break;
			case "/Weather/PieceDetail":
				pieceDetail(ex, params.get("id"));
				break;
			default:
				sendJson(ex, 404, reply(404, "接口不存在: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(ex, 500, reply(500, "服务器错误: " + e));
		} finally {
			ex.close();
		}
	}

	private JsonObject stockWeather() {
		long now = System.currentTimeMillis() / 1000;
		JsonObject weather = new JsonObject();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("weather").entrySet()) {
			if (e.getKey().equals("publishedMinutesAgo")) {
				weather.addProperty("createTime", String.valueOf(now - e.getValue().getAsLong() * 60));
			} else {
				weather.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		JsonObject result = new JsonObject();
		result.add("stockIndex", data.getAsJsonObject("stockIndex").deepCopy());
		result.add("stockWeather", weather);
		result.add("stockJokes", data.getAsJsonArray("stockJokes").deepCopy());
		JsonObject reply = ok(result);
		reply.addProperty("systime", String.valueOf(now));
		return reply;
	}

	private JsonObject jokesList(Map<String, String> params) {
		JsonArray jokes = data.getAsJsonArray("jokes");
		int page = Math.max(1, intParam(params, "page", 1));
		int pageSize = intParam(params, "pageSize", 20);
		if (pageSize < 1) {
			pageSize = 20;
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * pageSize; i < jokes.size() && i < page * pageSize; i++) {
			JsonObject joke = jokes.get(i).getAsJsonObject().deepCopy();
			joke.addProperty("image", imageUrl(joke.get("image").getAsString()));
			list.add(joke);
		}
		JsonObject pages = new JsonObject();
		pages.addProperty("pageNumber", (jokes.size() + pageSize - 1) / pageSize);
		JsonObject result = new JsonObject();
		result.add("pages", pages);
		result.add("dataList", list);
		return ok(result);
	}

	private JsonObject liveData(Map<String, String> params) {
		int beginId = intParam(params, "beginId", 0);
		int num = intParam(params, "num", 20);
		List<JsonObject> news = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("news")) {
			JsonObject item = e.getAsJsonObject();
			if (beginId <= 0 || item.get("id").getAsInt() < beginId) {
				news.add(item);
			}
		}
		news.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
		JsonArray groups = new JsonArray();
		JsonObject group = null;
		for (int i = 0; i < news.size() && i < num; i++) {
			JsonObject item = news.get(i);
			String date = item.get("date").getAsString();
			if (group == null || !group.get("date").getAsString().equals(date)) {
				group = new JsonObject();
				group.addProperty("date", date);
				group.add("resutData", new JsonArray());
				groups.add(group);
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", item.get("id").getAsString());
			row.addProperty("add_datetime", item.get("time").getAsString());
			row.addProperty("level", item.get("level").getAsString());
			row.addProperty("exists_stock", item.get("exists_stock").getAsInt());
			row.addProperty("content", item.get("content").getAsString());
			row.addProperty("link_url", item.get("link_url").getAsString());
			group.getAsJsonArray("resutData").add(row);
		}
		return ok(groups);
	}

	private JsonObject liveNews(Map<String, String> params) {
		JsonObject item = find(data.getAsJsonArray("news"), "id", params.get("id"));
		if (item == null) {
			return reply(101, "该直播消息不存在");
		}
		JsonObject result = new JsonObject();
		result.addProperty("content", item.get("detail").getAsString());
		result.addProperty("addDate", item.get("date").getAsString());
		result.addProperty("addTime", item.get("time").getAsString());
		result.addProperty("shareLink", item.get("shareLink").getAsString());
		result.add("stock", item.getAsJsonArray("stocks").deepCopy());
		return ok(result);
	}

	private JsonObject stats(Map<String, String> params) {
		String type = params.get("type");
		if (type == null || type.isEmpty()) {
			return reply(101, "统计类型不能为空");
		}
		int count = stats.computeIfAbsent(type, k -> new AtomicInteger()).incrementAndGet();
		// No "data": the app hands this reply to the same callback as the screen's own data,
		// which reads data.result as that screen's content.
		JsonObject reply = reply(100, "");
		reply.addProperty("count", count);
		return reply;
	}

	private JsonObject feedback(Map<String, String> params) {
		String content = params.get("content");
		if (content == null || content.trim().isEmpty()) {
			return reply(101, "反馈内容不能为空");
		}
		feedbacks.add(content);
		return reply(100, "感谢您的反馈");
	}

	private void pieceDetail(HttpExchange ex, String id) throws IOException {
		JsonObject joke = find(data.getAsJsonArray("jokes"), "jokesId", id);
		String loaded = "<script>window.location.href='thirdpart:loaded';</script>";
		if (joke == null) {
			sendHtml(ex, 404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head>"
					+ "<body><p>段子不存在</p>" + loaded + "</body></html>");
			return;
		}
		String image = imageUrl(joke.get("image").getAsString());
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
		html.append("<title>段子 ").append(escape(id)).append("</title></head><body>");
		html.append("<p>").append(escape(joke.get("intruduction").getAsString())).append("</p>");
		if (!image.isEmpty()) {
			html.append("<img src=\"").append(escape(image)).append("\" alt=\"\">");
		}
		html.append(loaded).append("</body></html>");
		sendHtml(ex, 200, html.toString());
	}

	private void sendImage(HttpExchange ex, String name) throws IOException {
		Path file = imageDir.resolve(name).normalize();
		if (name.isEmpty() || name.contains("/") || !file.startsWith(imageDir) || !Files.isRegularFile(file)) {
			sendJson(ex, 404, reply(404, "图片不存在: " + name));
			return;
		}
		byte[] bytes = Files.readAllBytes(file);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private void handlePush(HttpExchange ex, String body) throws IOException {
		if (typeOf(body) == null) {
			sendJson(ex, 200, reply(101, "推送消息需要 JSON 格式且带 type"));
			return;
		}
		JsonObject result = new JsonObject();
		result.addProperty("sent", push(body));
		sendJson(ex, 200, ok(result));
	}

	// ---- helpers ----

	private String imageUrl(String image) {
		return image.startsWith("/") ? "http://" + HOST + ":" + httpPort + image : image;
	}

	private static JsonObject find(JsonArray items, String key, String id) {
		if (id == null) {
			return null;
		}
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (item.get(key).getAsString().equals(id.trim())) {
				return item;
			}
		}
		return null;
	}

	private static int intParam(Map<String, String> params, String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JsonObject reply(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		return reply;
	}

	private static JsonObject ok(JsonElement result) {
		JsonObject wrap = new JsonObject();
		wrap.add("result", result);
		JsonObject reply = reply(100, "");
		reply.add("data", wrap);
		return reply;
	}

	private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", body.toString());
	}

	private static void sendHtml(HttpExchange ex, int status, String html) throws IOException {
		send(ex, status, "text/html; charset=utf-8", html);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	// ---- WebSocket ----

	/** Keeps each connection's subscribed types; header.action 1 subscribes, -1 unsubscribes. */
	private class PushServer extends WebSocketServer {

		PushServer(InetSocketAddress address) {
			super(address);
		}

		// The private selector of 1.3.0: it is set once the port is bound, and stop() leaves it
		// open with the closed listening channel still registered, so the port stays bound until
		// the selector is closed.
		Selector selector() throws ReflectiveOperationException {
			Field field = WebSocketServer.class.getDeclaredField("selector");
			field.setAccessible(true);
			return (Selector) field.get(this);
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			subscriptions.put(conn, ConcurrentHashMap.newKeySet());
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			subscriptions.remove(conn);
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			String type;
			int action;
			try {
				JsonObject header = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("header");
				type = header.get("type").getAsString();
				action = header.get("action").getAsInt();
			} catch (RuntimeException e) {
				System.err.println("stub: bad websocket message: " + message);
				return;
			}
			Set<String> types = subscriptions.get(conn);
			if (types == null || type.equals("909")) {
				return;
			}
			if (action == 1) {
				types.add(type);
			} else if (action == -1) {
				types.remove(type);
			}
		}

		@Override
		public void onError(WebSocket conn, Exception e) {
			if (conn == null) {
				wsError = e;
			}
			System.err.println("stub: websocket error: " + e);
		}
	}
}
