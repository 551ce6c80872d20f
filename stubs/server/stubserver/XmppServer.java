package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's XMPP (Openfire) server, which can't be had (stubs/server). A small working replacement on
 * loopback for the Smack 3.2.1 client of XmppManager, ChatConnectionManager and OpenfireConnector: a plain-TCP stream
 * without TLS, SASL PLAIN or jabber:iq:auth login checked against State (the user's password, a session, a phone or
 * third-party credential, the room chat token), resource binding and session, an empty roster, presence, routing of
 * messages between connected users (kept for offline ones until their next available presence; a chat message with a
 * "_seq" gets the server's type-0 receipt; none reaches a user who blocked the sender; a second login on the same
 * resource ends the first stream with a conflict), and the room: the
 * jabber:iq:showspace "request" IQ (type 104 joins the room, a chat line, type 107, goes to the whole room with the key
 * of its template, other types are relayed to the room's other members) and messages to
 * im0@ (the heartbeat, messageId 400, joins the room and is answered with type 400; others go to the room).
 * Port: xmpp.port in src/main/assets/settings.properties. Started by StubServer.start().
 */
public final class XmppServer {
	private static final String OWNER = "stubserver.xmpp.owner";
	private static final Pattern ROOM = Pattern.compile("\"room[iI]d\"\\s*:\\s*\"?([^\",}\\s]+)");
	private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*(-?\\d+)");
	private static final Pattern MESSAGE_ID = Pattern.compile("\"messageId\"\\s*:\\s*(-?\\d+)");
	private static final Pattern SEQ = Pattern.compile("\"_seq\"\\s*:\\s*\"?([^\",}\\s]+)");

	private static ServerSocket socket;
	private static boolean published;
	private static int nextId;
	private static final List<Session> SESSIONS = new ArrayList<>();
	/** Messages for users that were not online: local part -> stanzas. */
	private static final Map<String, List<String>> OFFLINE = new HashMap<>();
	/** Room id -> the sessions that joined it. */
	private static final Map<String, List<Session>> ROOMS = new HashMap<>();
	/** Room id -> what was said in it (the bodies relayed to it), oldest first. */
	private static final Map<String, List<String>> SAID = new HashMap<>();

	/** The users (local parts) whose room chat is in the room. */
	public static synchronized List<String> members(String roomId) {
		List<String> list = new ArrayList<>();
		for (Session s : ROOMS.getOrDefault(roomId, new ArrayList<>())) {
			list.add(s.local);
		}
		return list;
	}

	/** What was said in the room, oldest first. */
	public static synchronized List<String> said(String roomId) {
		return new ArrayList<>(SAID.getOrDefault(roomId, new ArrayList<>()));
	}

	/** Frees the port for another class loader's server (Robolectric sandboxes, as StubServer). */
	private static final Runnable STOP = () -> {
		synchronized (XmppServer.class) {
			ServerSocket old = socket;
			socket = null;
			try {
				if (old != null) {
					old.close();
				}
			} catch (IOException ignored) {
			}
		}
	};

	private XmppServer() {
	}

	/** Starts the server once on the xmpp.port setting; later calls return at once. */
	public static synchronized void start() throws IOException {
		Properties system = System.getProperties();
		if (socket != null && system.get(OWNER) == STOP) {
			return;
		}
		Object other = system.get(OWNER);
		if (other instanceof Runnable) {
			((Runnable) other).run();
		}
		int port = port();
		if (!published) {
			published = true;
			Map<String, Object> server = new LinkedHashMap<>();
			server.put("serverName", "of_server");
			server.put("opServerIp", host());
			server.put("opPort", port);
			List<Map<String, Object>> list = new ArrayList<>();
			list.add(server);
			StubServer.state().putResource("pcServers", list);
		}
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		// the other sandbox's socket is freed only once its accept thread wakes up from the close
		for (int tries = 0; ; tries++) {
			try {
				s.bind(new java.net.InetSocketAddress(InetAddress.getByName(host()), port));
				break;
			} catch (java.net.BindException e) {
				if (tries == 50) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
		socket = s;
		system.put(OWNER, STOP);
		Thread t = new Thread(() -> accept(s), "stub-xmpp");
		t.setDaemon(true);
		t.start();
	}

	static String host() {
		return "127.0.0.1";
	}

	static int port() {
		return Integer.parseInt(StubServer.setting("xmpp.port").trim());
	}

	private static void accept(ServerSocket s) {
		while (!s.isClosed()) {
			try {
				Socket c = s.accept();
				Thread t = new Thread(() -> new Session(c).run(), "stub-xmpp-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String find(Pattern p, String text) {
		Matcher m = p.matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/** The user a login's local part names: "100001" (private chat) or "im100001" (room chat). */
	private static State.User userOf(String local) {
		String id = local.startsWith("im") ? local.substring(2) : local;
		try {
			return StubServer.state().user(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** One element of the stream: name, attributes, text and children. */
	static final class Element {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<>();
		final List<Element> children = new ArrayList<>();
		final StringBuilder text = new StringBuilder();

		Element(String name) {
			this.name = name;
		}

		String attr(String key) {
			return attrs.get(key);
		}

		Element child(String childName) {
			for (Element e : children) {
				if (e.name.equals(childName)) {
					return e;
				}
			}
			return null;
		}

		String childText(String childName) {
			Element e = child(childName);
			return e == null ? null : e.text.toString();
		}

		String toXml() {
			StringBuilder b = new StringBuilder("<").append(name);
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				b.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
			}
			if (children.isEmpty() && text.length() == 0) {
				return b.append("/>").toString();
			}
			b.append('>').append(escape(text.toString()));
			for (Element c : children) {
				b.append(c.toXml());
			}
			return b.append("</").append(name).append('>').toString();
		}
	}

	/** A minimal reader of the client's XML stream: the stream header, then one stanza at a time. */
	static final class StreamReader {
		private final Reader in;
		private int peeked = -2;

		StreamReader(Reader in) {
			this.in = in;
		}

		private int read() throws IOException {
			if (peeked != -2) {
				int c = peeked;
				peeked = -2;
				return c;
			}
			return in.read();
		}

		private int peek() throws IOException {
			if (peeked == -2) {
				peeked = in.read();
			}
			return peeked;
		}

		private void skipPast(String end) throws IOException {
			StringBuilder b = new StringBuilder();
			for (int c = read(); c != -1; c = read()) {
				b.append((char) c);
				if (b.length() >= end.length() && b.substring(b.length() - end.length()).equals(end)) {
					return;
				}
			}
			throw new IOException("end of stream");
		}

		/** The next top-level element: a stream header (open, children not read) or a whole stanza; null at the end. */
		Element next() throws IOException {
			while (true) {
				int c = read();
				if (c == -1) {
					return null;
				}
				if (c != '<') {
					continue;
				}
				c = peek();
				if (c == '?') {
					skipPast("?>");
				} else if (c == '!') {
					skipPast(">");
				} else if (c == '/') {
					skipPast(">");
					return null;
				} else {
					return element(true);
				}
			}
		}

		/** Reads an element after its '<'; a stream header is returned open. */
		private Element element(boolean top) throws IOException {
			StringBuilder tag = new StringBuilder();
			int quote = 0;
			int c;
			while ((c = read()) != -1) {
				if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
				} else if (c == '"' || c == '\'') {
					quote = c;
				} else if (c == '>') {
					break;
				}
				tag.append((char) c);
			}
			if (c == -1) {
				throw new IOException("end of stream");
			}
			boolean empty = tag.length() > 0 && tag.charAt(tag.length() - 1) == '/';
			if (empty) {
				tag.setLength(tag.length() - 1);
			}
			Matcher m = Pattern.compile("^\\s*([^\\s/>]+)").matcher(tag);
			m.find();
			Element e = new Element(m.group(1));
			Matcher a = Pattern.compile("([^\\s=]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')").matcher(tag.substring(m.end()));
			while (a.find()) {
				e.attrs.put(a.group(1), unescape(a.group(3) != null ? a.group(3) : a.group(4)));
			}
			if (empty || (top && e.name.equals("stream:stream"))) {
				return e;
			}
			StringBuilder text = new StringBuilder();
			while ((c = read()) != -1) {
				if (c != '<') {
					text.append((char) c);
					continue;
				}
				if (peek() == '/') {
					skipPast(">");
					e.text.append(unescape(text.toString()));
					return e;
				}
				if (peek() == '!') {
					StringBuilder mark = new StringBuilder();
					while (mark.length() < 8 && (c = read()) != -1) {
						mark.append((char) c);
						if (mark.toString().equals("!--")) {
							break;
						}
					}
					if (mark.toString().equals("![CDATA[")) {
						StringBuilder data = new StringBuilder();
						while (!(data.length() >= 3 && data.substring(data.length() - 3).equals("]]>"))) {
							if ((c = read()) == -1) {
								throw new IOException("end of stream");
							}
							data.append((char) c);
						}
						e.text.append(unescape(text.toString())).append(data, 0, data.length() - 3);
						text.setLength(0);
					} else {
						skipPast("-->");
					}
					continue;
				}
				e.text.append(unescape(text.toString()));
				text.setLength(0);
				e.children.add(element(false));
			}
			throw new IOException("end of stream");
		}

		private static String unescape(String s) {
			if (s.indexOf('&') < 0) {
				return s;
			}
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				int semi = ch == '&' ? s.indexOf(';', i) : -1;
				if (semi < 0) {
					b.append(ch);
					continue;
				}
				String ent = s.substring(i + 1, semi);
				switch (ent) {
				case "amp": b.append('&'); break;
				case "lt": b.append('<'); break;
				case "gt": b.append('>'); break;
				case "quot": b.append('"'); break;
				case "apos": b.append('\''); break;
				default:
					b.appendCodePoint(ent.startsWith("#x") ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1)));
				}
				i = semi;
			}
			return b.toString();
		}
	}

	/** One client connection. */
	static final class Session {
		private final Socket socket;
		private OutputStream out;
		private String domain = host();
		private String streamId;
		/** Local part of the logged-in user; null before login. */
		String local;
		String resource;
		boolean available;
		String room;

		Session(Socket socket) {
			this.socket = socket;
		}

		String jid() {
			return local + "@" + domain + "/" + resource;
		}

		synchronized void send(String xml) {
			try {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		void run() {
			try {
				out = socket.getOutputStream();
				StreamReader reader = new StreamReader(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
				boolean authenticated = false;
				for (Element e = reader.next(); e != null; e = reader.next()) {
					switch (e.name) {
					case "stream:stream":
						openStream(e, authenticated);
						break;
					case "auth":
						authenticated = sasl(reader, e.text.toString());
						break;
					case "iq":
						iq(e);
						break;
					case "presence":
						presence(e);
						break;
					case "message":
						message(e);
						break;
					default:
						break;
					}
				}
				send("</stream:stream>");
			} catch (IOException | RuntimeException e) {
				// the client went away
			} finally {
				leave();
				close();
			}
		}

		private void openStream(Element header, boolean authenticated) {
			if (header.attr("to") != null && !header.attr("to").isEmpty()) {
				domain = header.attr("to");
			}
			synchronized (XmppServer.class) {
				streamId = "stub" + (++nextId);
			}
			StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\""
				+ " xmlns:stream=\"http://etherx.jabber.org/streams\" from=\"" + escape(domain) + "\" id=\"" + streamId
				+ "\" version=\"1.0\"><stream:features>");
			if (authenticated) {
				b.append("<bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/><session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>");
			} else if (local == null) {
				b.append("<mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><mechanism>PLAIN</mechanism></mechanisms>"
					+ "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>");
			}
			send(b.append("</stream:features>").toString());
		}

		/** SASL PLAIN: authzid NUL authcid NUL password, in the auth element or an answer to an empty challenge. */
		private boolean sasl(StreamReader reader, String text) throws IOException {
			if (text.trim().isEmpty() || text.trim().equals("=")) {
				send("<challenge xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
				Element response = reader.next();
				text = response == null ? "" : response.text.toString();
			}
			String[] parts;
			try {
				parts = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8).split("\u0000", -1);
			} catch (IllegalArgumentException e) {
				parts = new String[0];
			}
			String name = parts.length == 3 ? parts[1] : null;
			if (name != null && checkLogin(name, parts[2])) {
				send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
				return true;
			}
			send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
			return false;
		}

		/** Takes the local part of the name and accepts a password that State knows for its user. */
		private boolean checkLogin(String name, String password) {
			String l = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
			State.User u = userOf(l);
			if (u == null || !StubServer.state().chatPassword(u, password)) {
				return false;
			}
			local = l;
			return true;
		}

		private void iq(Element iq) {
			String id = iq.attr("id") == null ? "" : iq.attr("id");
			String type = iq.attr("type");
			Element child = iq.children.isEmpty() ? null : iq.children.get(0);
			String ns = child == null ? "" : String.valueOf(child.attr("xmlns"));
			String head = "<iq type=\"result\" id=\"" + escape(id) + "\"" + (resource == null ? "" : " to=\"" + escape(jid()) + "\"") + ">";
			if ("result".equals(type) || "error".equals(type)) {
				return;
			}
			if (ns.equals("jabber:iq:auth")) {
				if ("get".equals(type)) {
					send(head + "<query xmlns=\"jabber:iq:auth\"><username/><password/><resource/></query></iq>");
				} else if (resource == null && checkLogin(String.valueOf(child.childText("username")), String.valueOf(child.childText("password")))) {
					bind(child.childText("resource"));
					send("<iq type=\"result\" id=\"" + escape(id) + "\" to=\"" + escape(jid()) + "\"/>");
				} else {
					send(error(id, "auth", "not-authorized"));
				}
			} else if (local == null) {
				send(error(id, "auth", "not-authorized"));
			} else if (ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
				bind(child.childText("resource"));
				send("<iq type=\"result\" id=\"" + escape(id) + "\"><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"><jid>"
					+ escape(jid()) + "</jid></bind></iq>");
			} else if (ns.equals("urn:ietf:params:xml:ns:xmpp-session")) {
				send(head + "</iq>");
			} else if (ns.equals("jabber:iq:roster") && "get".equals(type)) {
				send(head + "<query xmlns=\"jabber:iq:roster\"/></iq>");
			} else if (ns.equals("jabber:iq:showspace") && child.name.equals("request")) {
				send(head + "<request xmlns=\"jabber:iq:showspace\">" + escape(roomRequest(child.text.toString())) + "</request></iq>");
			} else {
				send(error(id, "cancel", "feature-not-implemented"));
			}
		}

		private String error(String id, String type, String condition) {
			return "<iq type=\"error\" id=\"" + escape(id) + "\"><error type=\"" + type + "\"><" + condition
				+ " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
		}

		private void bind(String wanted) {
			resource = wanted == null || wanted.isEmpty() ? "stub" + streamId : wanted;
			synchronized (XmppServer.class) {
				for (Session s : SESSIONS) {
					if (local.equals(s.local) && resource.equals(s.resource)) {
						// the same resource logged in again elsewhere: the old stream ends with a conflict
						s.send("<stream:error><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\"/></stream:error></stream:stream>");
						s.close();
					}
				}
				SESSIONS.add(this);
			}
		}

		private void presence(Element p) {
			if (resource == null || p.attr("to") != null) {
				return;
			}
			String type = p.attr("type");
			available = type == null || type.equals("available");
			if (!available) {
				return;
			}
			List<String> stored;
			synchronized (XmppServer.class) {
				stored = OFFLINE.remove(local);
			}
			if (stored != null) {
				for (String m : stored) {
					send(m);
				}
			}
		}

		/** Routes a message: im0@ is the room service; other local parts are users, online or not. */
		private void message(Element m) {
			String to = m.attr("to");
			if (resource == null || to == null) {
				return;
			}
			String toLocal = to.contains("@") ? to.substring(0, to.indexOf('@')) : to;
			String body = m.childText("body");
			if (toLocal.equals("im0")) {
				if (body != null) {
					roomMessage(body);
				}
				return;
			}
			m.attrs.put("from", jid());
			String toResource = to.contains("/") ? to.substring(to.indexOf('/') + 1) : null;
			if (userOf(toLocal) == null) {
				m.attrs.put("type", "error");
				m.attrs.put("from", to);
				m.attrs.put("to", jid());
				Element err = new Element("error");
				err.attrs.put("type", "cancel");
				err.children.add(new Element("item-not-found"));
				err.children.get(0).attrs.put("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas");
				m.children.add(err);
				send(m.toXml());
				return;
			}
			State.User sender = userOf(local);
			synchronized (StubServer.state()) {
				// a user who blocked the sender gets nothing from them, and the sender gets no receipt
				if (sender != null && StubServer.state().blacklist.getOrDefault(userOf(toLocal).uid, java.util.Collections.emptySet()).contains(sender.uid)) {
					return;
				}
			}
			String seq = body == null ? null : find(SEQ, body);
			String type = body == null ? null : find(TYPE, body);
			if (seq != null && !"0".equals(type) && !"4".equals(type)) {
				// the server's receipt of a chat message (type 0 with the sender's _seq): the sender stops resending it
				send("<message type=\"chat\" from=\"" + escape(toLocal + "@" + domain) + "\" to=\"" + escape(jid()) + "\"><body>"
					+ escape("{\"type\":0,\"_seq\":\"" + seq + "\"}") + "</body></message>");
			}
			String xml = m.toXml();
			List<Session> targets = new ArrayList<>();
			synchronized (XmppServer.class) {
				for (Session s : SESSIONS) {
					if (toLocal.equals(s.local) && s.available && (toResource == null || toResource.equals(s.resource))) {
						targets.add(s);
					}
				}
				if (targets.isEmpty()) {
					OFFLINE.computeIfAbsent(toLocal, k -> new ArrayList<>()).add(xml);
				}
			}
			for (Session s : targets) {
				s.send(xml);
			}
		}

		/** Room chat: the heartbeat (messageId 400) joins and is answered with type 400; the rest goes to the room. */
		private void roomMessage(String body) {
			String roomId = find(ROOM, body);
			if ("400".equals(find(MESSAGE_ID, body)) && roomId != null) {
				join(roomId);
				sendFromRoom(this, "{\"type\":400,\"timestamp\":" + System.currentTimeMillis() + ",\"roomId\":\"" + roomId + "\"}");
				return;
			}
			relay(roomId == null ? room : roomId, body);
		}

		/** The showspace request: 104 joins the room; other types are relayed to the room's other members. */
		private String roomRequest(String body) {
			String roomId = find(ROOM, body);
			String type = find(TYPE, body);
			if ("104".equals(type) && roomId != null) {
				join(roomId);
			} else if (room == null || (roomId != null && !roomId.equals(room))) {
				return "{\"status\":{\"statuscode\":-1,\"message\":\"not in the room\"},\"type\":" + type + "}";
			} else if ("107".equals(type) && body.trim().endsWith("}")) {
				// a chat line: with the key of its template (the resource list messageTemplates), to every member, the
				// sender too (the room screen draws its own line from the server's copy)
				String b = body.trim();
				sendToRoom(room, b.substring(0, b.length() - 1) + ",\"templates\":[\"" + RoomFamily.CHAT_TEMPLATE.get("messageKey") + "\"]}");
			} else {
				relay(room, body);
			}
			return "{\"status\":{\"statuscode\":0},\"type\":" + type + ",\"roomid\":\"" + room + "\"}";
		}

		private void join(String roomId) {
			synchronized (XmppServer.class) {
				if (!roomId.equals(room)) {
					leaveRoom();
					room = roomId;
					ROOMS.computeIfAbsent(roomId, k -> new ArrayList<>()).add(this);
					RoomFamily.joined(roomId, userOf(local));
					if (AnchorFamily.liveAnchor(roomId, userOf(local))) {
						// the anchor's room chat in the live room: room message 232 (the stream starts) to the anchor alone
						sendFromRoom(this, "{\"type\":232,\"roomid\":\"" + roomId + "\"}");
					}
				}
			}
		}

		private void leave() {
			synchronized (XmppServer.class) {
				SESSIONS.remove(this);
				leaveRoom();
			}
		}

		private void leaveRoom() {
			synchronized (XmppServer.class) {
				if (room != null && ROOMS.containsKey(room)) {
					ROOMS.get(room).remove(this);
					if (!members(room).contains(local)) { // the user's last room chat in the room
						RoomFamily.left(room, userOf(local));
					}
				}
				room = null;
			}
		}

		private void relay(String roomId, String body) {
			sendToRoom(roomId, body, this);
		}
	}

	/** Sends a room message (a JSON body with the room's "roomid") from the room service to every member of the room's chat. */
	public static void sendToRoom(String roomId, String body) {
		sendToRoom(roomId, body, null);
	}

	/** As sendToRoom, leaving out one member (the sender of a relayed body); the room keeps what was said. */
	private static void sendToRoom(String roomId, String body, Session except) {
		List<Session> members;
		synchronized (XmppServer.class) {
			members = roomId == null || !ROOMS.containsKey(roomId) ? new ArrayList<>() : new ArrayList<>(ROOMS.get(roomId));
			if (roomId != null) {
				SAID.computeIfAbsent(roomId, k -> new ArrayList<>()).add(body);
			}
		}
		for (Session s : members) {
			if (s != except) {
				sendFromRoom(s, body);
			}
		}
	}

	private static void sendFromRoom(Session to, String body) {
		to.send("<message type=\"chat\" from=\"im0@" + escape(to.domain) + "\" to=\"" + escape(to.jid()) + "\"><body>"
			+ escape(body) + "</body></message>");
	}
}
