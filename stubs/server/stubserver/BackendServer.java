/*
 * Stand-in for the app's backend (not part of the app). Serves /api and /dynamic requests through
 * Backend, and the other URLs the app fetches: /auth/login, /auth/regist, /update/*, /appsdk,
 * /cacheversion, /headerversion, /polyv/video, /polyv/file/VID.mp4, /img/NAME.png and /page/*.
 * Binds 127.0.0.1 only. Content comes from stubs/server/data/content.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

	static final ObjectMapper MAPPER = new ObjectMapper();
	private static final int FILE_SIZE = 64 * 1024;

	private final HttpServer server;
	private final Backend backend;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend-stand-in");
		t.setDaemon(true);
		return t;
	});

	private BackendServer(int port, File dataFile) throws IOException {
		backend = new Backend(MAPPER.readValue(dataFile, Map.class));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts the stand-in on the port (0 = a free one), reading the data file found by dataFile(). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port, dataFile(null));
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code issued to the phone, or null. */
	public String codeFor(String phone) {
		return backend.codeFor(phone);
	}

	/** The feedback texts received so far, oldest first. */
	public List<String> feedback() {
		return backend.feedback();
	}

	/** args[0] = port (default 8080), args[1] = data file (optional). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer s = new BackendServer(port, dataFile(args.length > 1 ? args[1] : null));
		System.out.println("backend stand-in listening on " + s.url());
	}

	/** user.dir/stubs/server/data/content.json, else the given path or the property jstv.server.data. */
	static File dataFile(String given) {
		File f = new File(System.getProperty("user.dir"), "stubs/server/data/content.json");
		if (!f.isFile()) {
			String other = given != null ? given : System.getProperty("jstv.server.data");
			if (other != null) {
				f = new File(other);
			}
		}
		return f;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host != null ? "http://" + host : url();
			if (path.startsWith("/api") || path.startsWith("/dynamic")) {
				String api = q.get("api");
				if (api == null && path.indexOf('/', 1) > 0) {
					api = path.substring(path.indexOf('/', 1) + 1);
				}
				json(ex, 200, backend.api(api, q, base));
			} else if (path.equals("/auth/login")) {
				json(ex, 200, backend.login(q, base));
			} else if (path.equals("/auth/regist")) {
				json(ex, 200, backend.register(q, base));
			} else if (path.equals("/cacheversion") || path.equals("/headerversion")) {
				send(ex, 200, "text/plain", backend.cacheVersion(path.equals("/headerversion")).getBytes());
			} else if (path.equals("/appsdk")) {
				json(ex, 200, appSdk());
			} else if (path.startsWith("/update/file/")) {
				send(ex, 200, "application/vnd.android.package-archive", bytes(path, FILE_SIZE));
			} else if (path.startsWith("/update/")) {
				json(ex, 200, backend.update(base));
			} else if (path.equals("/polyv/video")) {
				Map<String, Object> info = backend.polyvInfo(q.get("vid"), FILE_SIZE);
				json(ex, info != null ? 200 : 404, info != null ? info : Map.of("error", "no such video"));
			} else if (path.startsWith("/polyv/file/") && path.endsWith(".mp4")) {
				String vid = path.substring("/polyv/file/".length(), path.length() - 4);
				if (backend.polyvInfo(vid, FILE_SIZE) == null) {
					send(ex, 404, "text/plain", "no such video".getBytes());
				} else {
					send(ex, 200, "video/mp4", bytes(vid, FILE_SIZE));
				}
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path.substring(5)));
			} else if (path.startsWith("/page/")) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + path.substring(6)
						+ "</title></head><body><h1>" + path.substring(6) + "</h1><p>"
						+ (q.isEmpty() ? "" : q.toString()) + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The app RSA-decrypts each '|'-separated chunk of "data" with a public key in its code. The
	 * stand-in holds no private key, so it sends the config list Base64-encoded but not encrypted;
	 * the app's decryption then fails and it keeps its stored or placeholder values.
	 */
	private Map<String, Object> appSdk() throws IOException {
		String plain = Base64.getEncoder().encodeToString(MAPPER.writeValueAsBytes(backend.appSdkConfig()));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("data", plain);
		return m;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(decode(k), decode(v));
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void json(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(body));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Repeatable bytes made from the name. */
	static byte[] bytes(String name, int size) {
		byte[] b = new byte[size];
		int seed = name.hashCode();
		for (int i = 0; i < size; i++) {
			seed = seed * 1103515245 + 12345;
			b[i] = (byte) (seed >>> 16);
		}
		return b;
	}

	/** A small PNG of one colour taken from the name (the extension asked for does not matter). */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)).getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 96; x++) {
				img.setRGB(x, y, (x < 4 || y < 4) ? 0xffffff : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	static Object absolute(Object v, String base) {
		if (v instanceof String) {
			return ((String) v).replace("@/", base + "/");
		}
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				m.put(e.getKey(), absolute(e.getValue(), base));
			}
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new java.util.ArrayList<>();
			for (Object o : (List<Object>) v) {
				l.add(absolute(o, base));
			}
			return l;
		}
		return v;
	}
}
