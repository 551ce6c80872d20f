package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP server, which can't be had (stubs/server). A small working replacement on loopback: the
 * portal JSON that gives the app its base URLs (e1 for the PHP family serv_*.php, e2 for the Java family v2/*, both
 * pointing here), the app's request and reply encoding (Wire) and state kept in memory (State). Port and keys come from
 * src/main/assets/settings.properties, which the app reads too. Started by the tests and README's start command through
 * start(); main runs it alone.
 */
public final class StubServer {
	/** Status codes as the app reads them: 0 success, -100 an expired or unknown session (UserAgentInterceptor). */
	public static final int OK = 0, FAIL = -1, EXPIRED = -100;

	/** One endpoint: answers a decoded request from the state. */
	public interface Route {
		Answer handle(Wire.Req r);
	}

	/** What a route answers: a status and data, or raw bytes (a download). */
	public static final class Answer {
		final int code;
		final String message;
		final Object data;
		byte[] raw;
		String type;

		private Answer(int code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}

		public static Answer ok(Object data) {
			return new Answer(OK, "", data);
		}

		/** Success with a text the screen shows (a toast). */
		public static Answer ok(Object data, String message) {
			return new Answer(OK, message, data);
		}

		public static Answer fail(int code, String message) {
			return new Answer(code, message, null);
		}

		public static Answer raw(byte[] bytes, String type) {
			Answer a = new Answer(OK, "", null);
			a.raw = bytes;
			a.type = type;
			return a;
		}
	}

	private static HttpServer server;
	private static final State STATE = new State();
	private static final Properties SETTINGS = new Properties();
	private static final Map<String, Route> EXACT = new LinkedHashMap<>();
	private static final List<Object[]> PATTERNS = new ArrayList<>();

	private StubServer() {
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Server replacement listening on " + baseUrl() + " (portal " + SETTINGS.getProperty("portal.url") + ")");
	}

	/**
	 * Starts the server once; later calls return at once. Robolectric loads this class afresh in each sandbox: a
	 * sandbox's start() takes the port over from the server of another (the owner is kept in the system properties,
	 * which all class loaders share), so requests reach the state of the sandbox whose tests run.
	 */
	public static synchronized void start() throws IOException {
		Properties system = System.getProperties();
		if (server != null && system.get(OWNER) == STOP) {
			return;
		}
		Object other = system.get(OWNER);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		URI portal;
		if (SETTINGS.isEmpty()) {
			loadSettings();
			portal = URI.create(SETTINGS.getProperty("portal.url"));
			route(portal.getPath().substring(1), StubServer::portal);
			route("download/{file}", r -> STATE.releaseUrl != null && STATE.releaseUrl.endsWith("/" + r.str("file"))
				? Answer.raw(STATE.releaseApk, "application/vnd.android.package-archive") : Answer.fail(FAIL, "no such file"));
			// The room games' page (constant game.h5.url) that the Cocos Creator view opens: a plain stand-in page, the
			// games' own server not being had; game packages are served at games/ (State.publishGame).
			route("h5/game/index.html", r -> Answer.raw("<html><body>game</body></html>".getBytes(StandardCharsets.UTF_8), "text/html"));
			STATE.putConstant("game.h5.url", baseUrl() + "h5/game/index.html");
			PhpFamily.register();
			JavaFamily.register();
			ScreensFamily.register();
			RoomFamily.register();
			AnchorFamily.register();
			GiftFamily.register();
			SocialFamily.register();
			PkFamily.register();
			ShopFamily.register();
			NoticeFamily.register();
			SettingsFamily.register();
			BoardFamily.register();
		}
		portal = URI.create(SETTINGS.getProperty("portal.url"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", portal.getPort()), 0);
		server.createContext("/", StubServer::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		system.put(OWNER, STOP);
		XmppServer.start();
	}

	private static final String OWNER = "stubserver.owner";
	/** Frees the port for another class loader's server; start() binds it again. */
	private static final Runnable STOP = () -> {
		synchronized (StubServer.class) {
			HttpServer old = server;
			server = null;
			if (old != null) {
				old.stop(0);
			}
		}
	};

	public static State state() {
		return STATE;
	}

	public static String setting(String name) {
		return SETTINGS.getProperty(name);
	}

	/** http://127.0.0.1:port/ from the portal setting. */
	public static String baseUrl() {
		URI portal = URI.create(SETTINGS.getProperty("portal.url"));
		return portal.getScheme() + "://" + portal.getHost() + ":" + portal.getPort() + "/";
	}

	/**
	 * Adds an endpoint. The pattern is the path below its family base: "serv_login.php", "v2/users/user/sig"; a segment
	 * "{name}" matches any one segment (read with r.str("name")), a last segment "*" matches the rest.
	 */
	public static synchronized void route(String pattern, Route route) {
		if (pattern.contains("{") || pattern.endsWith("*")) {
			PATTERNS.add(new Object[] {pattern.split("/"), route});
		} else {
			EXACT.put(pattern, route);
		}
	}

	/** The portal JSON (LoadingActivity.onConfigLoaded): both families and the H5 site on this server. */
	private static Answer portal(Wire.Req r) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("e1", baseUrl() + "inf/");
		data.put("e2", baseUrl());
		data.put("domain", baseUrl());
		data.put("h5", baseUrl() + "h5");
		return Answer.ok(data);
	}

	/**
	 * The user of the request's session (accessToken), or null: the route then answers EXPIRED. A GET that carries
	 * no session but the uid (the app's GET URLs hold only the caller's params) stands for that user while the user
	 * has a live session.
	 */
	static State.User user(Wire.Req r) {
		String session = r.str("accessToken", "sessionid", "sessionId");
		if (session != null && !session.isEmpty()) {
			return STATE.session(session);
		}
		State.User u = STATE.user((int) r.num(0, "uid"));
		return u != null && STATE.hasSession(u.uid) ? u : null;
	}

	static Answer expired() {
		return Answer.fail(EXPIRED, "登录已过期，请重新登录");
	}

	private static void loadSettings() throws IOException {
		File dir = new File("").getAbsoluteFile();
		File f = new File(dir, "src/main/assets/settings.properties");
		while (!f.exists() && dir.getParentFile() != null) {
			dir = dir.getParentFile();
			f = new File(dir, "src/main/assets/settings.properties");
		}
		try (InputStream in = new FileInputStream(f)) {
			SETTINGS.load(in);
		}
	}

	/** The path below the family base: from "v2/" on for the Java family, the last segment for serv_*.php. */
	private static String relative(String path) {
		int v2 = path.indexOf("/v2/");
		if (v2 >= 0) {
			return path.substring(v2 + 1);
		}
		return path.endsWith(".php") ? path.substring(path.lastIndexOf('/') + 1) : path.substring(1);
	}

	private static synchronized Route find(Wire.Req r) {
		Route exact = EXACT.get(r.path);
		if (exact != null) {
			return exact;
		}
		String[] segs = r.path.split("/");
		for (Object[] p : PATTERNS) {
			String[] pat = (String[]) p[0];
			boolean rest = pat[pat.length - 1].equals("*");
			if (rest ? segs.length < pat.length - 1 : segs.length != pat.length) {
				continue;
			}
			Map<String, String> vars = new LinkedHashMap<>();
			boolean match = true;
			for (int i = 0; i < pat.length && match; i++) {
				if (rest && i == pat.length - 1) {
					break;
				} else if (pat[i].startsWith("{")) {
					vars.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
				} else {
					match = pat[i].equals(segs[i]);
				}
			}
			if (match) {
				r.vars.putAll(vars);
				return (Route) p[1];
			}
		}
		return null;
	}

	private static void serve(HttpExchange ex) throws IOException {
		int http = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		Wire.Req r = null;
		try {
			List<String> keys = new ArrayList<>();
			keys.add(SETTINGS.getProperty("crypt.key"));
			keys.add(SETTINGS.getProperty("key"));
			keys.addAll(STATE.uidKeys());
			keys.add("");
			r = Wire.read(ex, relative(ex.getRequestURI().getPath()), keys);
			Route route = find(r);
			if (route == null) {
				http = 404;
				out = Wire.reply(r, FAIL, "no such endpoint: " + r.path, null).getBytes(StandardCharsets.UTF_8);
			} else {
				Answer a = route.handle(r);
				if (a.raw != null) {
					out = a.raw;
					type = a.type;
				} else {
					out = Wire.reply(r, a.code, a.message, a.data).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (RuntimeException e) {
			http = 500;
			out = Wire.reply(r, FAIL, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
		}
		if (Boolean.getBoolean("stubserver.log")) {
			System.err.println("stubserver: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + http);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(http, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
