package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server (part of stubs/server): everything it remembers, in memory. Users, sessions, devices,
 * SMS codes, third-party bindings, the resource package, the published app release and the error logs. Each part adds
 * the maps its jobs change here and its routes in a family class.
 */
public final class State {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** One account. Balance and profile fields other parts change live here too. */
	public static final class User {
		public final int uid;
		public String account;
		public String password;
		public String phone = "";
		public String nickname = "";
		public String avatar = "";
		public int gender;
		public String birthday = "";
		public String location = "";
		public long money;
		/** Points (diamonds, 友金) that the exchange turns into coins. */
		public long diamond;
		/** Logins that came through a third party: "type:openid". */
		public String thirdParty;
		/** The token a WeChat login hands out (refresh_token), checked by the token login. */
		public String thirdPartyToken;
		/** Credentials a phone login hands out ("mb" + salt + secret), good for later password logins. */
		public final Set<String> phoneTokens = new HashSet<>();
		/** The user who shared the link this user came by (v2/users/spread/bind); 0 for none. */
		public int spreadBy;
		/** The youth-mode password while youth mode is on (v2/users/usersupervisions/*); null when off. */
		public String youthPassword;
		/** Whether the user may send voice messages in private chat (v2/users/{uid}/im/permission). */
		public boolean voiceMessages = true;
		/** When the account was registered (ms); the login replies give the hours since (cr_hours). */
		public long registered = System.currentTimeMillis();

		User(int uid) {
			this.uid = uid;
		}

		/** The user as the login replies give it (LoginResultInfo's keys). */
		public Map<String, Object> toJson(String sessionId) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("uid", uid);
			m.put("showid", uid);
			m.put("account", account == null ? "" : account);
			m.put("nickname", nickname);
			m.put("avatar", avatar);
			m.put("gender", gender);
			m.put("location", location);
			m.put("mobile", phone);
			m.put("mobilestatus", phone.isEmpty() ? 0 : 1);
			m.put("alterpwd", password == null ? 0 : 1);
			m.put("spvswitch", youthPassword == null ? 0 : 1);
			m.put("cr_hours", (System.currentTimeMillis() - registered) / 3600000L);
			if (sessionId != null) {
				m.put("sessionid", sessionId);
			}
			return m;
		}
	}

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	/** The room chat's login tokens: uid -> token. */
	private final Map<Integer, String> pcofTokens = new HashMap<>();
	private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	/** Phones that passed a code check but have no account yet: phone -> the credential to register with. */
	private final Map<String, String> pendingPhones = new HashMap<>();
	/** Password-reset tokens: token -> uid. */
	private final Map<String, Integer> resetTokens = new HashMap<>();
	/** The carrier's side of one-key login: token -> phone number (filled by whoever stands in for the carrier). */
	public final Map<String, String> carrierTokens = new HashMap<>();
	private final List<Map<String, Object>> errorLogs = new ArrayList<>();
	private final Map<String, List<Map<String, Object>>> resourceLists = new LinkedHashMap<>();
	private final Map<String, Integer> resourceListVersion = new HashMap<>();
	private int resourceVersion;
	private int nextUid = 100001;
	/** The newest app release: version text and download URL; null until one is published. */
	String releaseVersion;
	String releaseUrl;
	byte[] releaseApk;

	/** A random hex token (sessions, reset and third-party tokens). */
	public static String randomToken() {
		return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	}

	// ---- users and sessions ----

	public synchronized User addUser(String account, String password, String phone) {
		User u = new User(nextUid++);
		u.account = account;
		u.password = password;
		u.phone = phone == null ? "" : phone;
		u.nickname = account == null ? "" : account;
		users.put(u.uid, u);
		return u;
	}

	public synchronized User user(int uid) {
		return users.get(uid);
	}

	/** The user whose account, phone or uid text is the given name. */
	public synchronized User find(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (name.equals(u.account) || name.equals(u.phone) || name.equals(String.valueOf(u.uid))) {
				return u;
			}
		}
		return null;
	}

	public synchronized boolean nicknameTaken(String nickname) {
		for (User u : users.values()) {
			if (nickname.equals(u.nickname)) {
				return true;
			}
		}
		return false;
	}

	public synchronized User findThirdParty(String binding) {
		for (User u : users.values()) {
			if (binding.equals(u.thirdParty)) {
				return u;
			}
		}
		return null;
	}

	public synchronized String openSession(User u) {
		String id = randomToken();
		sessions.put(id, u.uid);
		return id;
	}

	/** The user of a live session, or null when the session is unknown or ended. */
	public synchronized User session(String id) {
		Integer uid = id == null ? null : sessions.get(id);
		return uid == null ? null : users.get(uid);
	}

	public synchronized boolean hasSession(int uid) {
		return sessions.containsValue(uid);
	}

	/** The room chat's token of the user (v2/users/pcoftoken), made when asked to; null before. */
	public synchronized String pcofToken(int uid, boolean make) {
		if (make && !pcofTokens.containsKey(uid)) {
			pcofTokens.put(uid, randomToken());
		}
		return pcofTokens.get(uid);
	}

	/**
	 * Whether a chat (XMPP) login password is one the app sends for the user: the password, a phone credential, a
	 * live session, the room chat token, "qq"/"sina"/"wx" + the third-party openid, or "cm" + the first 30 characters
	 * of a carrier token of the user's phone.
	 */
	public synchronized boolean chatPassword(User u, String password) {
		if (password == null || password.isEmpty()) {
			return false;
		}
		if (password.equals(u.password) || u.phoneTokens.contains(password) || password.equals(pcofTokens.get(u.uid))
			|| Integer.valueOf(u.uid).equals(sessions.get(password))) {
			return true;
		}
		for (String prefix : new String[] {"qq", "sina", "wx"}) {
			if (u.thirdParty != null && password.startsWith(prefix)
				&& u.thirdParty.endsWith(":" + password.substring(prefix.length()))) {
				return true;
			}
		}
		for (Map.Entry<String, String> e : carrierTokens.entrySet()) {
			if (e.getValue().equals(u.phone) && !u.phone.isEmpty() && e.getKey().length() >= 30
				&& password.equals("cm" + e.getKey().substring(0, 30))) {
				return true;
			}
		}
		return false;
	}

	public synchronized void endSession(String id) {
		sessions.remove(id);
	}

	/** Ends every session of the user (as the server does when the account is logged in elsewhere). */
	public synchronized void endSessions(int uid) {
		sessions.values().removeIf(v -> v == uid);
	}

	/** Text of every user id: the keys Retrofit bodies may be sealed with. */
	synchronized List<String> uidKeys() {
		List<String> keys = new ArrayList<>();
		for (Integer uid : users.keySet()) {
			keys.add(String.valueOf(uid));
		}
		return keys;
	}

	// ---- SMS codes ----

	/** Makes and keeps a new 6-digit code for the phone; what an SMS would carry. */
	public synchronized String sendCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	public synchronized String lastCode(String phone) {
		return smsCodes.get(phone);
	}

	/** True once for the right code; a used or wrong code is refused. */
	public synchronized boolean useCode(String phone, String code) {
		if (code != null && code.equals(smsCodes.get(phone))) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	/** The credential is what the sign-up must bring; null when the code check gave none (any then does). */
	public synchronized void markPendingPhone(String phone, String credential) {
		pendingPhones.put(phone, credential == null ? "" : credential);
	}

	/** True once when the phone passed a code check (with this credential, if it named one) and has no account yet. */
	public synchronized boolean takePendingPhone(String phone, String credential) {
		String expected = pendingPhones.get(phone);
		if (expected != null && (expected.isEmpty() || expected.equals(credential))) {
			pendingPhones.remove(phone);
			return true;
		}
		return false;
	}

	public synchronized String newResetToken(User u) {
		String token = randomToken();
		resetTokens.put(token, u.uid);
		return token;
	}

	/** The user a reset token was made for, used up by the call; null for an unknown token. */
	public synchronized User takeResetToken(String token) {
		Integer uid = token == null ? null : resetTokens.remove(token);
		return uid == null ? null : users.get(uid);
	}

	// ---- devices and logs ----

	/** Records a device report; returns whether the device was known before. */
	public synchronized boolean reportDevice(String deviceId, Map<String, Object> fields) {
		boolean known = devices.containsKey(deviceId);
		devices.computeIfAbsent(deviceId, k -> new LinkedHashMap<>()).putAll(fields);
		return known;
	}

	public synchronized Map<String, Object> device(String deviceId) {
		return devices.get(deviceId);
	}

	public synchronized void addErrorLog(Map<String, Object> log) {
		errorLogs.add(log);
	}

	public synchronized List<Map<String, Object>> errorLogs() {
		return new ArrayList<>(errorLogs);
	}

	// ---- resource package (v2/resource/*) ----

	/** Publishes a resource list (replacing one of the same name); each change raises the package version. */
	public synchronized void putResource(String listName, List<Map<String, Object>> items) {
		resourceLists.put(listName, items);
		resourceListVersion.put(listName, ++resourceVersion);
	}

	/** Sets one entry of the resource list "constants" ({key, value}, as ResourceManager.getConstantsString reads it). */
	public synchronized void putConstant(String key, Object value) {
		List<Map<String, Object>> items = new ArrayList<>(resourceLists.getOrDefault("constants", new ArrayList<>()));
		items.removeIf(m -> key.equals(m.get("key")));
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("key", key);
		item.put("value", value);
		items.add(item);
		putResource("constants", items);
	}

	public synchronized int resourceVersion() {
		return resourceVersion;
	}

	/** The package as DefaultResourceProvider.ResourceData reads it: the lists changed after the given version. */
	synchronized Map<String, Object> resourcesSince(int since) {
		Map<String, Object> lists = new LinkedHashMap<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : resourceLists.entrySet()) {
			if (resourceListVersion.get(e.getKey()) > since) {
				lists.put(e.getKey(), e.getValue());
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("locale", "zh_CN");
		m.put("version", resourceVersion);
		m.put("dataLists", lists);
		return m;
	}

	// ---- app release (update check) ----

	/** Publishes a new app release; the update check offers it to older clients and the APK is served from the server. */
	public synchronized void publishRelease(String version, byte[] apk) {
		releaseVersion = version;
		releaseApk = apk;
		releaseUrl = StubServer.baseUrl() + "download/app-" + version + ".apk";
	}

	// ---- game packages (the room's box games) ----

	/** How often each game package (its URL) was fetched from this server. */
	public final Map<String, Integer> gameFetches = new HashMap<>();

	/**
	 * Publishes a game of the rooms' game box: its entry in the resource list gameResources (code, id, name, version,
	 * the lowest wealth level that may open it, and au, where its package is fetched) and the package itself, a zip of
	 * the game's page, its manifest and an asset file, built here and served at games/{code}-{version}.zip. Returns au.
	 */
	public synchronized String publishGame(int code, int gameId, String name, int version, int minLevel) {
		java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
			out.putNextEntry(new java.util.zip.ZipEntry("index.html"));
			out.write(("<html><body>" + name + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			out.putNextEntry(new java.util.zip.ZipEntry("project.json"));
			out.write(("{\"gameId\":" + gameId + ",\"version\":" + version + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			byte[] asset = new byte[48 * 1024];
			new java.util.Random(code).nextBytes(asset);
			out.putNextEntry(new java.util.zip.ZipEntry("res/asset.bin"));
			out.write(asset);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] bytes = zip.toByteArray();
		String path = "games/" + code + "-" + version + ".zip";
		String au = StubServer.baseUrl() + path;
		StubServer.route(path, r -> {
			synchronized (this) {
				gameFetches.merge(au, 1, Integer::sum);
			}
			return StubServer.Answer.raw(bytes, "application/zip");
		});
		List<Map<String, Object>> games = new ArrayList<>(resourceLists.getOrDefault("gameResources", new ArrayList<>()));
		games.removeIf(m -> Integer.valueOf(code).equals(m.get("code")));
		Map<String, Object> game = new LinkedHashMap<>();
		game.put("code", code);
		game.put("gameId", gameId);
		game.put("gameName", name);
		game.put("gameVersion", version);
		game.put("minLevel", minLevel);
		game.put("au", au);
		games.add(game);
		putResource("gameResources", games);
		return au;
	}

	// ---- rooms, gifts, social graph, photos, red packets, PK, notifications, push, songs, settings ----

	/** One live room: its owner (the anchor), tag, viewers and the figures of the current broadcast. */
	public static final class Room {
		public final int roomid;
		public final int owner;
		public int tagId = 1;
		public String title = "";
		public boolean live;
		/** The room opens only after a face check; the certify id of the check under way. */
		public boolean faceCheck;
		public String certifyId;
		/** Closed by the platform: nobody enters (task 20001 answers ServerApi.roomClosedCode). */
		public boolean closed;
		/** A room for VIPs: another user enters only while a VIP (task 20001 asks the others to buy one, -4004). */
		public boolean vipOnly;
		public long startedAt;
		/** Coins received and the most viewers in the current broadcast. */
		public long income;
		public int peak;
		/** Seconds of the broadcasts ended so far. */
		public long liveSecondsToday;
		public final Set<Integer> viewers = new java.util.LinkedHashSet<>();
		/** Users the room has silenced: they may watch but not chat (task 20001 tells the room screen). */
		public final Set<Integer> silenced = new java.util.LinkedHashSet<>();
		/** The anchor silenced the whole room: no viewer may chat. */
		public boolean silentAll;
		/** Mic-link applicants and the linked user (0 for none). */
		public final Set<Integer> micApplicants = new java.util.LinkedHashSet<>();
		public int micLinked;
		/** Until when (ms) the room may not start a PK. */
		public long pkBannedUntil;
		public final List<Map<String, Object>> songRequests = new ArrayList<>();
		/** The codes of the room's functions and games (the resource list treasureBoxes' ids) its More menu offers. */
		public final List<Integer> boxCodes = new ArrayList<>();

		Room(int roomid, int owner) {
			this.roomid = roomid;
			this.owner = owner;
		}
	}

	/** One red packet in a room: coins left split into copies; who grabbed what. */
	public static final class RedPacket {
		public final int id;
		public final int roomId;
		public final int sender;
		public long coinsLeft;
		public int copiesLeft;
		public final Map<Integer, Long> grabbed = new LinkedHashMap<>();

		RedPacket(int id, int roomId, int sender, long coins, int copies) {
			this.id = id;
			this.roomId = roomId;
			this.sender = sender;
			this.coinsLeft = coins;
			this.copiesLeft = copies;
		}
	}

	/** One PK battle between two anchors' rooms: invited, then running with scores, then ended. */
	public static final class Pk {
		public final int id;
		public final int inviter;
		public final int invitee;
		/** PkFamily.INVITED, RUNNING, ENDED, REFUSED or PREPARING. */
		public int status;
		public final Map<Integer, Long> scores = new LinkedHashMap<>();
		/** When (ms) the invitation lapses unanswered, or the running PK ends. */
		public long deadline;
		/** The rooms whose anchors are ready to start (PREPARING). */
		public final Set<Integer> ready = new java.util.LinkedHashSet<>();
		/** Coins each user gave in the PK, per room: the top giver of the winning room is the MVP. */
		public final Map<Integer, Map<Integer, Long>> givers = new LinkedHashMap<>();

		Pk(int id, int inviter, int invitee) {
			this.id = id;
			this.inviter = inviter;
			this.invitee = invitee;
			scores.put(inviter, 0L);
			scores.put(invitee, 0L);
		}
	}

	/** One paid voice link (v2/yrooms/conversations): a user applies to a room's anchor for seconds at a price. */
	public static final class Conversation {
		public final int id;
		public final int fromUid;
		public final int anchorUid;
		public final int roomId;
		public final int seconds;
		public final long price;
		/** PkFamily.LINK_WAITING, LINK_ON or LINK_CLOSED. */
		public int status;
		/** When (ms) the application lapses unanswered. */
		public long deadline;
		public boolean muted;

		Conversation(int id, int fromUid, int anchorUid, int roomId, int seconds, long price) {
			this.id = id;
			this.fromUid = fromUid;
			this.anchorUid = anchorUid;
			this.roomId = roomId;
			this.seconds = seconds;
			this.price = price;
		}
	}

	/** One army (战队): its name, leader, members with their roles and the users who asked to join. */
	public static final class Army {
		public final int id;
		public final int leader;
		public String name;
		public int level = 1;
		/** uid to role, in the order they joined. */
		public final Map<Integer, Integer> members = new LinkedHashMap<>();
		public final Set<Integer> applicants = new java.util.LinkedHashSet<>();

		Army(int id, int leader, String name) {
			this.id = id;
			this.leader = leader;
			this.name = name;
		}
	}

	public final Map<Integer, Room> rooms = new LinkedHashMap<>();
	public final Map<Integer, Army> armies = new LinkedHashMap<>();
	/** Events (the Find tab): {activityType, tagName, image, start, end}, one poster each, in the order they were added. */
	public final List<Map<String, Object>> activities = new ArrayList<>();
	/** Stories (the story tab's short videos): {id, uid, title, videoUrl, dateline}, oldest first. */
	public final List<Map<String, Object>> stories = new ArrayList<>();
	/** uid to how many stories the story tab has handed the user since its last reset. */
	public final Map<Integer, Integer> storiesSeen = new HashMap<>();
	/** Tag id to tag name (v2/homepage/alltags). */
	public final Map<Integer, String> tags = new LinkedHashMap<>();
	/** The share texts by group (v2/share/multisetting): "1".."4", each a list of {title, content, url}. */
	public final Map<String, List<Map<String, Object>>> shareSettings = new LinkedHashMap<>();
	/** Gift id to {name, price}. */
	public final Map<Integer, Map<String, Object>> gifts = new LinkedHashMap<>();
	/** uid to the uids they follow; uid to the uids they block. */
	public final Map<Integer, Set<Integer>> follows = new HashMap<>();
	public final Map<Integer, Set<Integer>> blacklist = new HashMap<>();
	/** uid to the uids whose broadcasts they asked to be reminded of (v2/users/subscribe). */
	public final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
	/** Photos: pid to {pid, uid, url, note, comments}. */
	public final Map<Integer, Map<String, Object>> photos = new LinkedHashMap<>();
	public final Map<Integer, RedPacket> redPackets = new LinkedHashMap<>();
	public final Map<Integer, Pk> pks = new LinkedHashMap<>();
	public final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
	/** uid to its notifications, oldest first: {id, type, note, dateline}. */
	public final Map<Integer, List<Map<String, Object>>> notifications = new HashMap<>();
	/** uid to its notices with actions not yet answered (the sync's "pushmessage"): {pushid, action: [..]}, oldest first. */
	public final Map<Integer, List<Map<String, Object>>> notices = new HashMap<>();
	/** pushid to the user's answer to that notice (serv_deal_sysmessage.php): 1 closed, 2 accepted. */
	public final Map<Integer, Integer> noticeAnswers = new HashMap<>();
	/** uid to its guide (fox) messages not yet answered (the sync's "foxmessage"): {foxid, foximage, action: [..]}, oldest first. */
	public final Map<Integer, List<Map<String, Object>>> guideMessages = new HashMap<>();
	/** foxid to the user's answer to that guide message (serv_deal_sysmessage.php, its type). */
	public final Map<Integer, Integer> guideAnswers = new HashMap<>();
	/** uid to the praises of its photos and the loves it got (serv_interact.php), oldest first: {uid, type, pid, dateline}. */
	public final Map<Integer, List<Map<String, Object>>> interactions = new HashMap<>();
	/** uid to notification type to when (seconds) the user last opened the list of that type (1 praises, 4 comments). */
	public final Map<Integer, Map<Integer, Long>> noticesSeen = new HashMap<>();
	/** Push registrations: device token to {uid, brand, ...}. */
	public final Map<String, Map<String, Object>> pushRegs = new LinkedHashMap<>();
	/** The users of the push taps recorded (v2/apps/click/behaviorRecord), one entry a tap. */
	public final List<Integer> pushClicks = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Song id to {songId, name, singer, price}. */
	public final Map<Integer, Map<String, Object>> songs = new LinkedHashMap<>();
	/** uid to its settings (message switches, privacy, spending limit, vip days). */
	public final Map<Integer, Map<String, Object>> settings = new HashMap<>();
	/** The rights of a plain user that the notification sync hands out: right type to the number of users it reaches. */
	public final Map<String, Integer> rights = new LinkedHashMap<>(Map.of("4", 20, "5", 20));
	/** Coins sent and received per uid (rankings). */
	public final Map<Integer, Long> sent = new HashMap<>();
	public final Map<Integer, Long> received = new HashMap<>();
	/** Coins each fan gave each receiver: receiver uid to giver uid to coins (the fan rankings). */
	public final Map<Integer, Map<Integer, Long>> contributions = new HashMap<>();
	/** Shop products (VIP, props, vehicles): id to {product_id, name, price, days, kind}. */
	public final Map<Integer, Map<String, Object>> products = new LinkedHashMap<>();
	/** Recharge products: id to {product_id, money (yuan), coins}. */
	public final Map<Integer, Map<String, Object>> rechargeProducts = new LinkedHashMap<>();
	/** Exchange packages (points to coins): id to {c_id, diamond (points paid), money (coins given)}. */
	public final Map<Integer, Map<String, Object>> convertOptions = new LinkedHashMap<>();
	/** Recharge orders (serv_order.php): order id to the order; status stays "unpaid", no payment service answers. */
	public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	/** uid to the products bought (a guard: in guards): product id to the time (ms) it runs out. */
	public final Map<Integer, Map<Integer, Long>> owned = new HashMap<>();
	/** The gifts each user holds in the backpack: uid to gift id to count. */
	private final Map<Integer, Map<Integer, Long>> backpacks = new HashMap<>();

	public synchronized Map<Integer, Long> backpack(int uid) {
		return backpacks.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}
	/** Free flowers (the room's behaviour gift, GiftFamily): the gift they count as, the most a user holds, seconds to grow one. */
	public int flowerGiftId;
	public int flowerMax = 3;
	public long flowerSeconds = 180;
	/** uid to {flowers held, the time (ms) the next began to grow}; a user not here holds flowerMax. */
	public final Map<Integer, long[]> flowers = new HashMap<>();
	/** uid to the free flowers received. */
	public final Map<Integer, Long> flowersReceived = new HashMap<>();
	/** Medals (v2/medalservice): id to {medalId, kind ("user" or "anchor"), desc, medalUrl}. */
	public final Map<Integer, Map<String, Object>> medals = new LinkedHashMap<>();
	/** uid to the medals the user holds: medal id to {until (ms), worn (1) or not (0)}. */
	public final Map<Integer, Map<Integer, long[]>> medalsHeld = new HashMap<>();
	private int nextId = 1;

	public synchronized void addProduct(int id, String kind, String name, long price, int days) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("product_id", id);
		p.put("kind", kind);
		p.put("name", name);
		p.put("price", price);
		p.put("days", days);
		products.put(id, p);
	}

	/** A VIP product: one term (days) of the VIP level, bought from the balance. */
	public synchronized void addVipProduct(int id, int level, String name, long price, int days) {
		addProduct(id, "vip", name, price, days);
		products.get(id).put("vip", level);
	}

	public synchronized void addRechargeProduct(int id, long yuan, long coins) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("product_id", id);
		p.put("money", yuan);
		p.put("coins", coins);
		rechargeProducts.put(id, p);
	}

	public synchronized void addConvertOption(int id, long points, long coins) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("c_id", id);
		c.put("diamond", points);
		c.put("money", coins);
		convertOptions.put(id, c);
	}

	/** Removes the account and everything it owns in the social graph; its sessions end. */
	public synchronized void deleteUser(int uid) {
		users.remove(uid);
		endSessions(uid);
		follows.remove(uid);
		for (Set<Integer> s : follows.values()) {
			s.remove(uid);
		}
		rooms.remove(uid);
	}

	public synchronized int nextId() {
		return nextId++;
	}

	/** The user's room, made on first call; the room id is the uid. */
	public synchronized Room roomOf(User u) {
		return rooms.computeIfAbsent(u.uid, id -> new Room(id, u.uid));
	}

	/** A new army led by the user, who joins it with the role given. */
	public synchronized Army addArmy(User leader, String name, int leaderRole) {
		Army a = new Army(nextId++, leader.uid, name);
		a.members.put(leader.uid, leaderRole);
		armies.put(a.id, a);
		return a;
	}

	/** The army the user is a member of, or null. */
	public synchronized Army armyOf(int uid) {
		for (Army a : armies.values()) {
			if (a.members.containsKey(uid)) {
				return a;
			}
		}
		return null;
	}

	/** An event poster under the event type's tag, under way for thirty days from when it is added. */
	public synchronized void addActivity(int type, String tagName, String image) {
		long now = System.currentTimeMillis() / 1000;
		addActivity(type, tagName, image, now, now + 30 * 24 * 3600);
	}

	/** A story (short video) of the user. */
	public synchronized void addStory(User u, String title, String videoUrl) {
		Map<String, Object> st = new LinkedHashMap<>();
		st.put("id", nextId++);
		st.put("uid", u.uid);
		st.put("title", title);
		st.put("videoUrl", videoUrl);
		st.put("dateline", System.currentTimeMillis() / 1000);
		stories.add(st);
	}

	public synchronized void addMedal(int id, String kind, String desc, String url) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("medalId", id);
		m.put("kind", kind);
		m.put("desc", desc);
		m.put("medalUrl", url);
		medals.put(id, m);
	}

	/** Gives the user the medal for so many days from now, not worn. */
	public synchronized void giveMedal(int uid, int medalId, int days) {
		medalsHeld.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(medalId, new long[] {System.currentTimeMillis() + days * 86400000L, 0});
	}

	public synchronized void addTag(int id, String name) {
		tags.put(id, name);
	}

	public synchronized void addGift(int id, String name, long price) {
		Map<String, Object> g = new LinkedHashMap<>();
		g.put("giftid", id);
		g.put("name", name);
		g.put("price", price);
		gifts.put(id, g);
	}

	public synchronized void addSong(int id, String name, String singer, long price) {
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("songId", id);
		s.put("name", name);
		s.put("singer", singer);
		s.put("price", price);
		songs.put(id, s);
	}

	public synchronized Set<Integer> following(int uid) {
		return follows.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
	}

	public synchronized List<Integer> fans(int uid) {
		List<Integer> fans = new ArrayList<>();
		for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
			if (e.getValue().contains(uid)) {
				fans.add(e.getKey());
			}
		}
		return fans;
	}

	public synchronized void notify(int uid, int type, String note) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("id", nextId++);
		n.put("type", type);
		n.put("note", note);
		n.put("dateline", System.currentTimeMillis() / 1000);
		notifications.computeIfAbsent(uid, k -> new ArrayList<>()).add(n);
	}

	public synchronized Map<String, Object> settingsOf(int uid) {
		return settings.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	/** Moves coins from one user to another's income; false (nothing moved) when the payer has too little. */
	public synchronized boolean pay(User from, User to, long coins) {
		if (coins < 0 || from.money < coins) {
			return false;
		}
		from.money -= coins;
		sent.merge(from.uid, coins, Long::sum);
		if (to != null) {
			received.merge(to.uid, coins, Long::sum);
			contributions.computeIfAbsent(to.uid, k -> new HashMap<>()).merge(from.uid, coins, Long::sum);
			given.add(new long[] {to.uid, from.uid, coins, System.currentTimeMillis()});
		}
		return true;
	}

	public synchronized List<User> users() {
		return new ArrayList<>(users.values());
	}

	// contrib: each payment to a user with its time, for the contribution board's day, week and month (pay adds them)
	/** The coins each fan gave, one entry a payment: {receiver uid, giver uid, coins, time given (ms)}. */
	public final List<long[]> given = new ArrayList<>();

	// ---- room: the anchors' past broadcasts (the room's replay list, ReplayListDialog) ----

	/** One ended broadcast of a room, as the replay list reads it. */
	public static final class Show {
		public final int id;
		public final int roomId;
		public final int owner;
		/** The broadcast's title and when it ended (ms). */
		public final String greeting;
		public final long endedAt;
		/** The coins the anchor had received before and after it; the most viewers it had. */
		public final long ticketStart;
		public final long ticketEnd;
		public final int visitCount;

		Show(int id, Room room, long endedAt, long ticketEnd) {
			this.id = id;
			this.roomId = room.roomid;
			this.owner = room.owner;
			this.greeting = room.title;
			this.endedAt = endedAt;
			this.ticketStart = ticketEnd - room.income;
			this.ticketEnd = ticketEnd;
			this.visitCount = room.peak;
		}
	}

	/** The broadcasts ended so far, oldest first. */
	public final List<Show> shows = new ArrayList<>();

	/** Records the room's broadcast as ended now. */
	public synchronized Show endShow(Room room) {
		Show show = new Show(nextId++, room, System.currentTimeMillis(), received.getOrDefault(room.owner, 0L));
		shows.add(show);
		return show;
	}

	// home: a tag's sub-tags, of which tag 2's are the home's 关注 tab
	/** The tag whose sub-tags are the pages of the home's 关注 tab (FollowFragment; the hall leaves it out of its tabs). */
	public static final int FOLLOW_TAG = 2;
	/** A tag's sub-tags (v2/homepage/alltags' subTagList): the parent tag's id to each sub-tag's id and name. */
	public final Map<Integer, Map<Integer, String>> subTags = new LinkedHashMap<>();

	public synchronized void addSubTag(int parent, int id, String name) {
		subTags.computeIfAbsent(parent, k -> new LinkedHashMap<>()).put(id, name);
	}

	// part tasks: the sign-in reward (tasks 10089/10087) and the users' positions (v2/users/addLocation, nearby)
	/** The sign-in reward's cards (serv_gethalltaskext.php): {rewardid, category, icon, value}, in the order added. */
	public final List<Map<String, Object>> signInRewards = new ArrayList<>();
	/** Each user's sign-in days (the epoch days a reward was claimed on) and the reward ids claimed. */
	public final Map<Integer, List<Long>> signInDays = new HashMap<>();
	public final Map<Integer, List<Integer>> signInClaims = new HashMap<>();
	/** Each user's last position as the app reported it: {latitude, longitude}. */
	public final Map<Integer, double[]> positions = new HashMap<>();

	/** A card of the sign-in reward: category 1 is value coins; icon is the image's address. */
	public synchronized void addSignInReward(int id, int category, int value, String icon) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("rewardid", id);
		r.put("category", category);
		r.put("icon", icon);
		r.put("value", value);
		signInRewards.add(r);
	}

	// ---- giftpack: each gift given, one record a give (the gift lists: received, sent, a room's notices) ----

	/** One give: count of a gift from one user to another, in a room (0 for none), worth price each, at a time (ms). */
	public static final class GiftGiven {
		public final int from;
		public final int to;
		public final int roomId;
		public final int giftId;
		public final long count;
		public final long price;
		public final long time = System.currentTimeMillis();

		GiftGiven(int from, int to, int roomId, int giftId, long count, long price) {
			this.from = from;
			this.to = to;
			this.roomId = roomId;
			this.giftId = giftId;
			this.count = count;
			this.price = price;
		}
	}

	/** The gifts given, oldest first. */
	public final List<GiftGiven> giftsGiven = new ArrayList<>();

	public synchronized void recordGift(int from, int to, int roomId, int giftId, long count, long price) {
		giftsGiven.add(new GiftGiven(from, to, roomId, giftId, count, price));
	}

	// ---- roomcard: a room's managers, and the silences and removals its anchor and managers give ----

	/** Each room's managers (场控, role 1) by room id. */
	public final Map<Integer, Set<Integer>> roomManagers = new HashMap<>();
	/** Users removed from a room, by room id: uid to when (ms) they may enter again. */
	public final Map<Integer, Map<Integer, Long>> roomKicks = new HashMap<>();
	/** How long a removal keeps the user out of the room (ms). */
	public long kickMillis = 3600_000L;
	/** How many silences, and how many removals, an anchor or manager may give in a day. */
	public int attacksPerDay = 10;
	/** The silences and removals given: "operator uid:type:day" to how many. */
	public final Map<String, Integer> attacksGiven = new HashMap<>();

	/** The user's role in the room as the room reads it: 2 its anchor, 1 a manager, 0 anyone else. */
	public synchronized int roomRole(Room room, int uid) {
		return uid == room.owner ? 2 : roomManagers.getOrDefault(room.roomid, Set.of()).contains(uid) ? 1 : 0;
	}

	/** When (ms) a user removed from the room may enter it again; 0 when not removed or the time has passed. */
	public synchronized long kickedUntil(Room room, int uid) {
		long until = roomKicks.getOrDefault(room.roomid, Map.of()).getOrDefault(uid, 0L);
		return until > System.currentTimeMillis() ? until : 0;
	}

	/** The key of today's count of the operator's silences (type 1) or removals (type 2). */
	public static String attackKey(int uid, int type) {
		return uid + ":" + type + ":" + java.time.LocalDate.now();
	}

	// ---- settings and profile: feedback, uploaded avatars and room covers ----

	/** The notes sent from Settings' feedback row (serv_feedback.php), oldest first: {uid, type, appVersion, note, dateline}. */
	public final List<Map<String, Object>> feedback = new ArrayList<>();
	/** Uploaded avatars and room covers by id, served at photo/{id}.jpg like the album's photos. */
	public final Map<Integer, byte[]> pictures = new HashMap<>();

	// ---- action: the reports sent by task 20004 (v2/yrooms/{roomid}/action, action 3) ----

	/** A report: the user who sent it, the user reported, the room it names (0: the reported user has none) and the reason. */
	public static final class Report {
		public final int reporter;
		public final int reported;
		public final int roomId;
		public final String reason;

		Report(int reporter, int reported, int roomId, String reason) {
			this.reporter = reporter;
			this.reported = reported;
			this.roomId = roomId;
			this.reason = reason;
		}
	}

	/** The reports received, oldest first. */
	public final List<Report> reports = new ArrayList<>();

	public synchronized void addReport(int reporter, int reported, int roomId, String reason) {
		reports.add(new Report(reporter, reported, roomId, reason));
	}

	// ---- the events' dates (the events' list, serv_getactivities.php, sends them) ----

	/** An event poster under the event type's tag, from start to end (seconds since 1970, as the list's rows read them). */
	public synchronized void addActivity(int type, String tagName, String image, long start, long end) {
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("activityType", type);
		a.put("tagName", tagName);
		a.put("image", image);
		a.put("start", start);
		a.put("end", end);
		activities.add(a);
	}

	// guards' anchors: a guard is held for one anchor

	/** The guards held (not in owned): holder uid to the anchor's uid (0: none) to guard ("ward") product id to the time (ms) it runs out. */
	public final Map<Integer, Map<Integer, Map<Integer, Long>>> guards = new HashMap<>();

	/** The guards the user holds for the anchor: product id to the time (ms) it runs out. */
	public synchronized Map<Integer, Long> guards(int uid, int anchor) {
		return guards.computeIfAbsent(uid, k -> new LinkedHashMap<>()).computeIfAbsent(anchor, k -> new LinkedHashMap<>());
	}

	/** The user holds the guard (a "ward" product) for the anchor until then (ms). */
	public synchronized void addGuard(int uid, int productId, int anchor, long until) {
		guards(uid, anchor).put(productId, until);
	}
}
