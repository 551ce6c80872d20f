package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): PK battles and mic links between anchors' rooms (the Retrofit
 * calls of PkDialogController2, base pk.mobile.base.url). A PK is invited, accepted or refused, runs while gifts in
 * either room add to that room's score (RoomFamily calls score), and ends with a winner; a mic link is applied for and
 * accepted. A Pk's inviter and invitee are room ids. Status: 0 invited, 1 running, 2 ended, 3 refused or cancelled.
 */
final class PkFamily {
	static final int INVITED = 0, RUNNING = 1, ENDED = 2, REFUSED = 3;

	private PkFamily() {
	}

	static void register() {
		StubServer.route("v2/ygames/banned/room/{roomId}/info", PkFamily::banned);
		StubServer.route("v2/ygames/anchor/infos", PkFamily::anchorRooms);
		StubServer.route("v2/ygames/pk/create", PkFamily::create);
		StubServer.route("v2/ygames/pk/accept", r -> answer(r, RUNNING));
		StubServer.route("v2/ygames/pk/anchorquit", r -> answer(r, REFUSED));
		StubServer.route("v2/ygames/pk/cancel", r -> answer(r, REFUSED));
		StubServer.route("v2/ygames/pk/kickoff", r -> answer(r, ENDED));
		StubServer.route("v2/ygames/pk/{roomId}/pks/cm", PkFamily::invites);
		StubServer.route("v2/ygames/pk/{pkId}", PkFamily::info);
		StubServer.route("v2/ygames/cm/{roomId}/create/coomic/{toRoomId}", PkFamily::micApply);
		StubServer.route("v2/ygames/cm/{roomId}/accept/{fromRoomId}", PkFamily::micAccept);
		StubServer.route("v2/ygames/cm/cancel/{roomId}", PkFamily::micCancel);
		StubServer.route("v2/ygames/cm/info/{roomId}", PkFamily::micInfo);
	}

	private static State state() {
		return StubServer.state();
	}

	/**
	 * The user of the request: its session, else the user whose id sealed the body (the Retrofit calls sign and seal
	 * their body with the caller's id and carry no session) while that user has a live session.
	 */
	private static State.User caller(Req r) {
		State.User u = StubServer.user(r);
		if (u == null && r.key != null && r.key.matches("\\d+")) {
			State.User k = state().user(Integer.parseInt(r.key));
			u = k != null && state().hasSession(k.uid) ? k : null;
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

	/** The room owner invites the first of roomIds (or roomId) to a PK; a room already in one is refused. */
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
			state().pks.put(id, pk);
			return Answer.ok(PhpFamily.map("pkId", id, "status", INVITED));
		}
	}

	/** The PK a room is invited to or fighting in; null for none. */
	static State.Pk current(int roomId) {
		synchronized (state()) {
			for (State.Pk pk : state().pks.values()) {
				int s = pk.status;
				if ((s == INVITED || s == RUNNING) && (pk.inviter == roomId || pk.invitee == roomId)) {
					return pk;
				}
			}
			return null;
		}
	}

	/** Accept (invitee only, from invited), refuse or cancel (either side, before the end), end (either side, running). */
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
			int s = pk.status;
			boolean allowed = to == RUNNING ? s == INVITED && pk.invitee == room.roomid
				: to == REFUSED ? s == INVITED || s == RUNNING : s == RUNNING;
			if (!allowed) {
				return Answer.fail(StubServer.FAIL, "PK状态已改变");
			}
			pk.status = to;
			return Answer.ok(pkJson(pk));
		}
	}

	/** Adds the coins of a gift to the score of a room in a running PK. */
	static void score(int roomId, long coins) {
		synchronized (state()) {
			State.Pk pk = current(roomId);
			if (pk != null && pk.status == RUNNING) {
				pk.scores.merge(roomId, coins, Long::sum);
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
		return PhpFamily.map("basedata", PhpFamily.map("pkId", pk.id, "roomId", pk.inviter, "status", pk.status),
			"anchors", anchors, "winRoomId", pk.status == ENDED ? winner : 0);
	}

	private static Answer info(Req r) {
		synchronized (state()) {
			State.Pk pk = state().pks.get((int) r.num(0, "pkId"));
			return pk == null ? Answer.fail(StubServer.FAIL, "PK不存在") : Answer.ok(pkJson(pk));
		}
	}

	/** The invitations a room has open. */
	private static Answer invites(Req r) {
		int roomId = (int) r.num(0, "roomId");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Pk pk : state().pks.values()) {
				if (pk.invitee == roomId && pk.status == INVITED) {
					State.User a = state().user(state().rooms.get(pk.inviter).owner);
					list.add(PhpFamily.map("roomId", pk.inviter, "nickname", a.nickname, "avatar", a.avatar, "pkId", pk.id,
						"status", INVITED));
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
			return Answer.ok(PhpFamily.map("roomId", room.roomid, "cmRoomId", room.micLinked,
				"applicants", new ArrayList<>(room.micApplicants)));
		}
	}
}
