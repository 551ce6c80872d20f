package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): PK battles and mic links between anchors' rooms (the Retrofit
 * calls of PkDialogController2, base pk.mobile.base.url). A PK is invited, accepted or refused (an invitation lapses
 * unanswered after INVITE_SECONDS), then both anchors get ready (operateCmBeforePk), then it runs for PK_SECONDS while
 * gifts in either room add to that room's score (RoomFamily calls score), and ends with a winner (none on a tie) and the
 * MVP, the winning room's top giver; a mic link is applied for and accepted. A Pk's inviter and invitee are room ids.
 * Status: 0 invited, 4 preparing, 1 running, 2 ended, 3 refused, cancelled or lapsed.
 */
final class PkFamily {
	static final int INVITED = 0, RUNNING = 1, ENDED = 2, REFUSED = 3, PREPARING = 4;
	static final int INVITE_SECONDS = 30, PK_SECONDS = 300;
	/** A paid voice link (State.Conversation): applied for, on, or closed (refused, cancelled, lapsed or hung up). */
	static final int LINK_WAITING = 0, LINK_ON = 1, LINK_CLOSED = 2, LINK_WAIT_SECONDS = 30;
	/** The voice link's durations (seconds) and their prices (coins). */
	static final int[][] LINK_PRICES = {{300, 500}, {600, 900}, {1800, 2400}};

	private PkFamily() {
	}

	static void register() {
		StubServer.route("v2/ygames/banned/room/{roomId}/info", PkFamily::banned);
		StubServer.route("v2/ygames/anchor/infos", PkFamily::anchorRooms);
		StubServer.route("v2/ygames/pk/create", PkFamily::create);
		StubServer.route("v2/ygames/pk/accept", r -> answer(r, PREPARING));
		StubServer.route("v2/ygames/pk/anchorquit", r -> answer(r, REFUSED));
		StubServer.route("v2/ygames/pk/cancel", r -> answer(r, REFUSED));
		StubServer.route("v2/ygames/pk/kickoff", r -> answer(r, PREPARING));
		StubServer.route("v2/ygames/pk/operateCmBeforePk", PkFamily::operate);
		StubServer.route("v2/ygames/pk/{roomId}/pks/cm", PkFamily::invites);
		StubServer.route("v2/ygames/pk/{pkId}", PkFamily::info);
		StubServer.route("v2/ygames/cm/{roomId}/create/coomic/{toRoomId}", PkFamily::micApply);
		StubServer.route("v2/ygames/cm/{roomId}/accept/{fromRoomId}", PkFamily::micAccept);
		StubServer.route("v2/ygames/cm/cancel/{roomId}", PkFamily::micCancel);
		StubServer.route("v2/ygames/cm/info/{roomId}", PkFamily::micInfo);
		StubServer.route("v2/yrooms/get/prices", PkFamily::linkPrices);
		StubServer.route("v2/yrooms/conversations", PkFamily::linkApply);
		StubServer.route("v2/yrooms/conversations/{id}", PkFamily::linkAnswer);
	}

	private static State state() {
		return StubServer.state();
	}

	/**
	 * The user of the request: its session, else the user whose id sealed the body (the Retrofit calls sign and seal
	 * their body with the caller's id and carry no session) while that user has a live session. DES leaves out the
	 * lowest bit of each key byte, so ids such as 100012 and 100013 seal alike and the body opens under either.
	 */
	private static State.User caller(Req r) {
		State.User u = StubServer.user(r);
		if (u == null && r.key != null && r.key.matches("\\d+")) {
			for (String id : state().uidKeys()) {
				State.User k = state().user(Integer.parseInt(id));
				boolean alike = java.util.Arrays.equals(id.chars().map(c -> c | 1).toArray(), r.key.chars().map(c -> c | 1).toArray());
				u = u == null && alike && k != null && state().hasSession(k.uid) ? k : u;
			}
		}
		return u;
	}

	/** The caller's own room, or null. */
	private static State.Room mine(State.User u) {
		synchronized (state()) {
			return state().rooms.get(u.uid);
		}
	}

	/** Whether a room is barred from PK (State.Room.pkBannedUntil, ms): inBlackList and the seconds left. */
	private static Answer banned(Req r) {
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomId"));
			long left = room == null ? 0 : Math.max(0, room.pkBannedUntil - System.currentTimeMillis()) / 1000;
			return Answer.ok(PhpFamily.map("inBlackList", left > 0 ? 1 : 0, "bannedDuration", left));
		}
	}

	/** The rooms of the anchors named by their ids (showIds, comma-separated); ids without a room are left out. */
	private static Answer anchorRooms(Req r) {
		List<String> rooms = new ArrayList<>();
		synchronized (state()) {
			for (String id : PhpFamily.valueOr(r.str("showIds"), "").split(",")) {
				State.User a = state().find(id.trim());
				if (a != null && state().rooms.containsKey(a.uid)) {
					rooms.add(String.valueOf(state().rooms.get(a.uid).roomid));
				}
			}
		}
		return rooms.isEmpty() ? Answer.ok(PhpFamily.map("strList", rooms), "主播不存在") : Answer.ok(PhpFamily.map("strList", rooms));
	}

	/** The room owner invites the first of roomIds (or roomId) to a PK, answered as cm/info answers a PK; a room already in one is refused. */
	private static Answer create(Req r) {
		State.User u = caller(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.Room from = mine(u);
		String ids = PhpFamily.valueOr(r.str("roomIds"), PhpFamily.valueOr(r.str("roomId"), ""));
		int to = ids.isEmpty() ? 0 : Integer.parseInt(ids.replaceAll("[\\[\\]\\s\"]", "").split(",")[0]);
		synchronized (state()) {
			if (from == null || !state().rooms.containsKey(to) || to == from.roomid) {
				return Answer.fail(StubServer.FAIL, "无法发起PK");
			}
			if (current(from.roomid) != null || current(to) != null) {
				return Answer.fail(StubServer.FAIL, "对方正在PK中");
			}
			int id = state().nextId();
			State.Pk pk = new State.Pk(id, from.roomid, to);
			pk.status = INVITED;
			pk.deadline = System.currentTimeMillis() + INVITE_SECONDS * 1000L;
			state().pks.put(id, pk);
			return Answer.ok(pkJson(pk));
		}
	}

	/** An invitation unanswered by its deadline lapses; a running PK ends at its deadline. */
	private static void settle(State.Pk pk) {
		if (pk.deadline > 0 && System.currentTimeMillis() >= pk.deadline) {
			pk.status = pk.status == INVITED ? REFUSED : pk.status == RUNNING ? ENDED : pk.status;
		}
	}

	/** The PK a room is invited to, getting ready for or fighting in; null for none. */
	static State.Pk current(int roomId) {
		synchronized (state()) {
			for (State.Pk pk : state().pks.values()) {
				settle(pk);
				int s = pk.status;
				if ((s == INVITED || s == PREPARING || s == RUNNING) && (pk.inviter == roomId || pk.invitee == roomId)) {
					return pk;
				}
			}
			return null;
		}
	}

	/**
	 * Accept (invitee only, from invited) or kick off (inviter, from invited): the anchors get ready; refuse or cancel
	 * (either side, before the end).
	 */
	private static Answer answer(Req r, int to) {
		State.User u = caller(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.Room room = mine(u);
		synchronized (state()) {
			State.Pk pk = state().pks.get((int) r.num(0, "pkId"));
			if (pk == null || room == null || pk.inviter != room.roomid && pk.invitee != room.roomid) {
				return Answer.fail(StubServer.FAIL, "PK不存在");
			}
			settle(pk);
			int s = pk.status;
			boolean allowed = to == REFUSED ? s == INVITED || s == PREPARING || s == RUNNING
				: s == INVITED && (r.path.endsWith("accept") ? pk.invitee : pk.inviter) == room.roomid;
			if (!allowed) {
				return Answer.fail(StubServer.FAIL, "PK状态已改变");
			}
			pk.status = to;
			return Answer.ok(pkJson(pk));
		}
	}

	/** Before the start (operateCmBeforePk): operate 1, the caller's room is ready, and with both ready the PK runs; 2 hangs up. */
	private static Answer operate(Req r) {
		State.User u = caller(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.Room room = mine(u);
		synchronized (state()) {
			State.Pk pk = room == null ? null : current(room.roomid);
			if (pk == null || pk.status != PREPARING) {
				return Answer.fail(StubServer.FAIL, "PK不存在");
			}
			if (r.num(0, "operate") == 2) {
				pk.status = REFUSED;
			} else if (pk.ready.add(room.roomid) && pk.ready.size() == pk.scores.size()) {
				pk.status = RUNNING;
				pk.deadline = System.currentTimeMillis() + PK_SECONDS * 1000L;
			}
			return Answer.ok(pkJson(pk));
		}
	}

	/** Adds the coins of a gift from giver to the score of a room in a running PK. */
	static void score(int roomId, int giver, long coins) {
		synchronized (state()) {
			State.Pk pk = current(roomId);
			if (pk != null && pk.status == RUNNING) {
				pk.scores.merge(roomId, coins, Long::sum);
				pk.givers.computeIfAbsent(roomId, k -> new java.util.LinkedHashMap<>()).merge(giver, coins, Long::sum);
			}
		}
	}

	private static Map<String, Object> pkJson(State.Pk pk) {
		List<Object> anchors = new ArrayList<>();
		int winner = 0;
		long best = -1;
		for (Map.Entry<Integer, Long> e : pk.scores.entrySet()) {
			State.User a = state().user(state().rooms.get(e.getKey()).owner);
			anchors.add(PhpFamily.map("uid", a.uid, "roomId", e.getKey(), "nickname", a.nickname, "nickName", a.nickname,
				"avatar", a.avatar, "pkId", pk.id, "pkPower", e.getValue(), "status", pk.status));
			winner = e.getValue() > best ? e.getKey() : e.getValue() == best ? 0 : winner;
			best = Math.max(best, e.getValue());
		}
		long left = pk.status == RUNNING ? Math.max(0, pk.deadline - System.currentTimeMillis()) / 1000 : 0;
		Map<String, Object> json = PhpFamily.map("basedata", PhpFamily.map("pkId", pk.id, "roomId", pk.inviter,
			"status", pk.status, "time", left), "anchors", anchors, "winRoomId", pk.status == ENDED ? winner : 0);
		int mvp = 0;
		for (Map.Entry<Integer, Long> g : pk.givers.getOrDefault(winner, new java.util.HashMap<>()).entrySet()) {
			mvp = mvp == 0 || g.getValue() > pk.givers.get(winner).get(mvp) ? g.getKey() : mvp;
		}
		if (pk.status == ENDED && mvp != 0) {
			State.User m = state().user(mvp);
			json.put("mvp", PhpFamily.map("uid", m.uid, "nickname", m.nickname, "avatar", m.avatar));
		}
		return json;
	}

	private static Answer info(Req r) {
		synchronized (state()) {
			State.Pk pk = state().pks.get((int) r.num(0, "pkId"));
			if (pk != null) {
				settle(pk);
			}
			return pk == null ? Answer.fail(StubServer.FAIL, "PK不存在") : Answer.ok(pkJson(pk));
		}
	}

	/** The invitations a room has open. */
	private static Answer invites(Req r) {
		int roomId = (int) r.num(0, "roomId");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Pk pk : state().pks.values()) {
				settle(pk);
				if (pk.invitee == roomId && pk.status == INVITED) {
					State.User a = state().user(state().rooms.get(pk.inviter).owner);
					list.add(PhpFamily.map("roomId", pk.inviter, "nickname", a.nickname, "avatar", a.avatar, "pkId", pk.id,
						"status", INVITED, "pkWebType", 0, "match", pk.scores.size() - 1, "toRoomIds", String.valueOf(pk.invitee),
						"pkRestShowTime", (pk.deadline / 1000) - INVITE_SECONDS, "pkTimeOut", Math.max(0, pk.deadline - System.currentTimeMillis()) / 1000));
				}
			}
		}
		return Answer.ok(PhpFamily.map("pks", list));
	}

	/** The owner of roomId applies for a mic link with toRoomId. */
	private static Answer micApply(Req r) {
		State.User u = caller(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room from = state().rooms.get((int) r.num(0, "roomId"));
			State.Room to = state().rooms.get((int) r.num(0, "toRoomId"));
			if (from == null || to == null || from.owner != u.uid || from == to) {
				return Answer.fail(StubServer.FAIL, "无法连麦");
			}
			if (to.micLinked != 0) {
				return Answer.fail(StubServer.FAIL, "对方正在连麦");
			}
			to.micApplicants.add(from.roomid);
			return Answer.ok(PhpFamily.map("cmId", from.roomid));
		}
	}

	/** The owner of roomId accepts the application of fromRoomId; both rooms are then linked. */
	private static Answer micAccept(Req r) {
		State.User u = caller(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomId"));
			int from = (int) r.num(0, "fromRoomId");
			if (room == null || room.owner != u.uid || !room.micApplicants.remove(from)) {
				return Answer.fail(StubServer.FAIL, "连麦申请不存在");
			}
			room.micLinked = from;
			state().rooms.get(from).micLinked = room.roomid;
			return Answer.ok(PhpFamily.map("cmId", from));
		}
	}

	private static Answer micCancel(Req r) {
		State.User u = caller(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomId"));
			if (room == null) {
				return Answer.fail(StubServer.FAIL, "房间不存在");
			}
			for (State.Room other : state().rooms.values()) {
				other.micApplicants.remove(room.roomid);
				if (other.micLinked == room.roomid) {
					other.micLinked = 0;
				}
			}
			room.micLinked = 0;
			return Answer.ok(PhpFamily.map());
		}
	}

	private static Answer micInfo(Req r) {
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomId"));
			if (room == null) {
				return Answer.fail(StubServer.FAIL, "房间不存在");
			}
			// the two anchors of a PK are linked from its acceptance on: their PK's anchors and data (none outside a PK)
			Map<String, Object> info = PhpFamily.map("roomId", room.roomid, "cmRoomId", room.micLinked,
				"applicants", new ArrayList<>(room.micApplicants), "anchors", new ArrayList<>(),
				"basedata", PhpFamily.map("roomId", room.roomid, "time", 0));
			State.Pk pk = current(room.roomid);
			if (pk != null && pk.status != INVITED) {
				info.putAll(pkJson(pk));
			}
			return Answer.ok(info);
		}
	}

	/** The voice link's prices, and the caller's coins when the request names the caller (the app's GET carries no session). */
	private static Answer linkPrices(Req r) {
		State.User u = StubServer.user(r);
		List<Object> prices = new ArrayList<>();
		for (int[] p : LINK_PRICES) {
			prices.add(PhpFamily.map("time", p[0], "price", p[1]));
		}
		Map<String, Object> data = PhpFamily.map("audioChatPriceList", prices);
		if (u != null) {
			data.put("coinNum", u.money);
		}
		return Answer.ok(data);
	}

	/** An open application lapses unanswered at its deadline. */
	private static void settle(State.Conversation c) {
		if (c.status == LINK_WAITING && System.currentTimeMillis() >= c.deadline) {
			c.status = LINK_CLOSED;
		}
	}

	/**
	 * POST: the caller (fromUid) applies to the anchor (uid) of roomid for a voice link of time seconds; refused while
	 * the anchor has a link on, or when the caller's coins fall short of its price. GET, or a POST that names no room (the
	 * anchor's list, MelleRiaDialogs.requestUsers, posts only the session): the applications and the link of the caller's
	 * own room.
	 */
	private static Answer linkApply(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			if (!"POST".equals(r.method) || r.str("roomid") == null) {
				List<Object> list = new ArrayList<>();
				for (State.Conversation c : state().conversations.values()) {
					settle(c);
					if (c.anchorUid == u.uid && c.status != LINK_CLOSED) {
						State.User f = state().user(c.fromUid);
						list.add(PhpFamily.map("id", c.id, "roomid", c.roomId, "fromUid", c.fromUid, "fromNickname",
							f.nickname, "fromAvator", f.avatar, "time", c.seconds, "status", c.status));
					}
				}
				return Answer.ok(PhpFamily.map("entities", list));
			}
			State.Room room = state().rooms.get((int) r.num(0, "roomid"));
			int seconds = (int) r.num(0, "time");
			long price = -1;
			for (int[] p : LINK_PRICES) {
				price = p[0] == seconds ? p[1] : price;
			}
			if (r.num(0, "fromUid") != u.uid || room == null || room.owner != r.num(0, "uid") || room.owner == u.uid || price < 0) {
				return Answer.fail(StubServer.FAIL, "无法申请连麦");
			}
			for (State.Conversation c : state().conversations.values()) {
				settle(c);
				if (c.anchorUid == room.owner && c.status == LINK_ON) {
					return Answer.fail(StubServer.FAIL, "主播正在连麦");
				}
			}
			if (u.money < price) {
				return Answer.fail(-10044001, "余额不足，是否去充值？");
			}
			State.Conversation c = new State.Conversation(state().nextId(), u.uid, room.owner, room.roomid, seconds, price);
			c.deadline = System.currentTimeMillis() + LINK_WAIT_SECONDS * 1000L;
			state().conversations.put(c.id, c);
			return Answer.ok(PhpFamily.map("entities", List.of(PhpFamily.map("id", c.id, "waitSeconds", LINK_WAIT_SECONDS))),
				"申请已发送，等待主播同意");
		}
	}

	/**
	 * An answer to voice link id: action 1, the anchor accepts an open application and the applicant pays its price;
	 * 2, either side refuses, cancels or hangs up; 3 and 4, the mic of a link that is on is opened or closed.
	 */
	private static Answer linkAnswer(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int action = (int) r.num(0, "action");
		synchronized (state()) {
			State.Conversation c = state().conversations.get((int) r.num(0, "id"));
			if (c == null || u.uid != c.fromUid && u.uid != c.anchorUid) {
				return Answer.fail(StubServer.FAIL, "连麦不存在");
			}
			settle(c);
			if (action == 2 && c.status != LINK_CLOSED) {
				c.status = LINK_CLOSED;
				return Answer.ok(PhpFamily.map(), "连麦已结束");
			}
			if (action == 1 && c.status == LINK_WAITING && u.uid == c.anchorUid) {
				if (!state().pay(state().user(c.fromUid), u, c.price)) {
					c.status = LINK_CLOSED;
					return Answer.fail(-10044001, "对方余额不足");
				}
				c.status = LINK_ON;
				return Answer.ok(PhpFamily.map(), "连麦已接通");
			}
			if ((action == 3 || action == 4) && c.status == LINK_ON) {
				c.muted = action == 4;
				return Answer.ok(PhpFamily.map(), c.muted ? "已闭麦" : "已开麦");
			}
			return Answer.fail(StubServer.FAIL, "连麦状态已改变");
		}
	}
}
