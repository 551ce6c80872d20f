package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the anchor's side of a broadcast. Whether the room asks for a
 * face check before it opens (Room.faceCheck), the face check's certify id and its result (the identity SDK's answer
 * code handed on by the app decides it: "9000" is a verified face), all from State.
 */
final class AnchorFamily {
	/** The identity SDK's answer code for a verified face. */
	static final String VERIFIED = "9000";

	private AnchorFamily() {
	}

	static void register() {
		StubServer.route("v2/yrooms/{roomid}/faceRecoStatus", AnchorFamily::faceRecoStatus);
		StubServer.route("v2/anchor/recognition/check", AnchorFamily::recognitionCheck);
		StubServer.route("v2/anchor/recognition/{uid}/result", AnchorFamily::recognitionResult);
		StubServer.route("v2/yrooms/{roomid}/silentall", AnchorFamily::silentAll);
		StubServer.route("v2/yrooms/{roomid}/pk/status", AnchorFamily::pushStatus);
		// the anchor's past broadcasts (the room's More menu entry 20, ReplayListDialog, task 200050)
		StubServer.route("v2/ygames/pkgame/invited/history", AnchorFamily::pastShows);
		// the manager actions of the room's user card (AttackDialog): the values (task 20120), the silence or removal (20121)
		StubServer.route("v2/yrooms/{roomid}/attack", r -> attack(r, false));
		StubServer.route("v2/yrooms/{roomid}/attack/revoke", r -> attack(r, true));
		StubServer.route("h5/attack", AnchorFamily::attackPage);
		// task 20004 (ApiClient.roomAction): a report (action 3), a manager made (7) or removed (8) by the room's anchor
		StubServer.route("v2/yrooms/{roomid}/action", AnchorFamily::roomAction);
	}

	/** The live room's push address (CameraLivingView asks it once the show starts); a room not live has none. */
	private static Answer pushStatus(Req r) {
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomid"));
			if (room == null || !room.live) {
				return Answer.fail(StubServer.FAIL, "房间未开播");
			}
			return Answer.ok(PhpFamily.map("pushMediaUrl", StubServer.baseUrl() + "live/" + room.roomid + "/" + room.startedAt));
		}
	}

	/** Whether the user owns the room and its show is live (their room chat is then told room message 232). */
	static boolean liveAnchor(String roomId, State.User u) {
		synchronized (state()) {
			State.Room room = u == null ? null : state().rooms.get(Integer.parseInt(roomId));
			return room != null && room.owner == u.uid && room.live;
		}
	}

	private static State state() {
		return StubServer.state();
	}

	/** success true: the room opens only after a face check (LiveShowsFragment.checkFaceRecoStatus). */
	private static Answer faceRecoStatus(Req r) {
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomid"));
			if (room == null) {
				return Answer.fail(StubServer.FAIL, "房间不存在");
			}
			return Answer.ok(PhpFamily.map("success", room.faceCheck));
		}
	}

	/** The anchor's More menu entry 5128: the whole room is silenced (Room.silentAll), as each viewer's entry then says. */
	private static Answer silentAll(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomid"));
			if (room == null) {
				return Answer.fail(StubServer.FAIL, "房间不存在");
			}
			if (u.uid != room.owner) {
				return Answer.fail(StubServer.FAIL, "不是你的房间");
			}
			room.silentAll = true;
			return Answer.ok(PhpFamily.map());
		}
	}

	/** A new certify id for the caller's face check, kept until its result is asked for. */
	private static Answer recognitionCheck(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room room = state().roomOf(u);
			room.certifyId = State.randomToken();
			return Answer.ok(PhpFamily.map("certifyId", room.certifyId, "message", ""));
		}
	}

	/** The face check's result from the identity SDK's answer code; a verified face clears the room's check. */
	private static Answer recognitionResult(Req r) {
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "uid"));
			if (room == null || room.certifyId == null) {
				return Answer.fail(StubServer.FAIL, "请先发起人脸认证");
			}
			room.certifyId = null;
			if (VERIFIED.equals(r.str("responseCode"))) {
				room.faceCheck = false;
				return Answer.ok(PhpFamily.map("certifyState", "SUCCESS", "msg", ""));
			}
			return Answer.ok(PhpFamily.map("certifyState", "FAIL", "msg", "人脸认证未通过"));
		}
	}

	// ---- the anchor's past broadcasts ----

	/** Task 200050: the anchor's (uid) ended broadcasts, newest first, as parseVideoEntities reads them, paged. */
	private static Answer pastShows(Req r) {
		int uid = (int) r.num(0, "uid");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			State.User a = state().user(uid);
			for (int i = state().shows.size() - 1; i >= 0; i--) {
				State.Show s = state().shows.get(i);
				if (s.owner == uid) {
					list.add(PhpFamily.map("id", s.id, "roomid", s.roomId, "nickname", a == null ? "" : a.nickname,
						"greeting", s.greeting, "endDt", s.endedAt / 1000, "ticketStart", s.ticketStart, "ticketEnd",
						s.ticketEnd, "visitCount", s.visitCount));
				}
			}
		}
		return Answer.ok(RoomFamily.page(r, list, "entities"));
	}

	// ---- the manager actions: silence (type 1) and removal (type 2) of a user in the room ----

	/** The silence type of tasks 20120/20121 (RoleManageDialog.ACTION_NOSPEAK); 2 is the removal (ACTION_DELETE). */
	static final int SILENCE = 1;

	/**
	 * Task 20120 (apply false): the operator's attack value, the target's defence and whether the operator may act, as
	 * parseAttackValue reads them: a user's value is their role in the room (2 its anchor, 1 a manager, 0 a viewer), and
	 * one may act on a lower role while the day's silences or removals (State.attacksPerDay) last. Task 20121 (apply
	 * true) takes the action: a silence is kept (Room.silenced) and told to the room (message 203, the user silenced);
	 * a removal keeps the user out for State.kickMillis and is told to the room (204, the user must leave; 252, the
	 * viewer bars drop the user).
	 */
	private static Answer attack(Req r, boolean apply) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int type = (int) r.num(0, "type");
		State.User target;
		State.Room room;
		synchronized (state()) {
			room = state().rooms.get((int) r.num(0, "roomid", "roomId"));
			target = state().user((int) r.num(0, "fuid"));
			if (room == null || target == null) {
				return Answer.fail(StubServer.FAIL, room == null ? "房间不存在" : "用户不存在");
			}
			if (type != SILENCE && type != 2) {
				return Answer.fail(StubServer.FAIL, "未知的操作");
			}
			int own = state().roomRole(room, u.uid);
			int other = state().roomRole(room, target.uid);
			String key = State.attackKey(u.uid, type);
			int left = Math.max(0, state().attacksPerDay - state().attacksGiven.getOrDefault(key, 0));
			boolean can = own > other && left > 0;
			if (!apply) {
				return Answer.ok(PhpFamily.map("operatorAttack", own, "targetAttack", other, "can", can, "medalurl",
					wornMedals(u.uid).stream().findFirst().orElse(""), "remainTotal", left));
			}
			if (!can) {
				return Answer.fail(StubServer.FAIL, left == 0 ? "今天的次数已用完" : "你不能对TA这样做");
			}
			state().attacksGiven.merge(key, 1, Integer::sum);
			if (type == SILENCE) {
				room.silenced.add(target.uid);
			} else {
				state().roomKicks.computeIfAbsent(room.roomid, k -> new java.util.HashMap<>())
					.put(target.uid, System.currentTimeMillis() + state().kickMillis);
				room.viewers.remove(target.uid);
			}
		}
		String id = String.valueOf(room.roomid);
		if (type == SILENCE) {
			XmppServer.sendToRoom(id, Wire.GSON.toJson(PhpFamily.map("type", 203, "roomid", room.roomid, "uid", target.uid,
				"nickname", target.nickname, "responseid", State.randomToken())));
			return Answer.ok(PhpFamily.map(), "已禁言" + target.nickname);
		}
		XmppServer.sendToRoom(id, Wire.GSON.toJson(PhpFamily.map("type", 204, "roomid", room.roomid, "uid", target.uid)));
		XmppServer.sendToRoom(id, Wire.GSON.toJson(PhpFamily.map("type", 252, "roomid", room.roomid, "uid", target.uid)));
		return Answer.ok(PhpFamily.map(), "已将" + target.nickname + "移出房间");
	}

	// ---- task 20004: the room's actions that a screen sends ----

	/**
	 * The action codes of task 20004 that the app's screens send: 3 a report (the ReportTypeDialog of another user's
	 * card, of the room's user card sheet and of the room's More menu), 7 and 8 a manager (场控) made or removed
	 * (RoleManageDialog's first row and RoomManageListDialog's row, shown to the anchor). Other codes are refused.
	 */
	static final int REPORT = 3, MAKE_MANAGER = 7, REMOVE_MANAGER = 8;

	/**
	 * Task 20004 as parseActionResponse reads it (the status and message; the action is the request's): a report is
	 * kept in State.reports (reporter, the user reported fuid, the room, the reason note, the time; room 0 when the
	 * reported user has none); only the room's anchor makes a user its manager or removes one (State.roomManagers).
	 */
	private static Answer roomAction(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int action = (int) r.num(-1, "action");
		int roomId = (int) r.num(0, "roomid", "roomId");
		synchronized (state()) {
			State.User target = state().user((int) r.num(0, "fuid"));
			State.Room room = state().rooms.get(roomId);
			if (action != REPORT && action != MAKE_MANAGER && action != REMOVE_MANAGER) {
				return Answer.fail(StubServer.FAIL, "不支持的操作");
			}
			if (target == null || (room == null && (roomId != 0 || action != REPORT))) {
				return Answer.fail(StubServer.FAIL, target == null ? "用户不存在" : "房间不存在");
			}
			if (action == REPORT) {
				String reason = r.str("note");
				if (reason == null || reason.isEmpty()) {
					return Answer.fail(StubServer.FAIL, "请选择举报类型");
				}
				state().addReport(u.uid, target.uid, roomId, reason);
				return Answer.ok(PhpFamily.map(), "举报成功");
			}
			if (u.uid != room.owner) {
				return Answer.fail(StubServer.FAIL, "只有主播可以设置场控");
			}
			java.util.Set<Integer> managers = state().roomManagers.computeIfAbsent(room.roomid, k -> new java.util.LinkedHashSet<>());
			if (action == MAKE_MANAGER) {
				if (target.uid == room.owner || !managers.add(target.uid)) {
					return Answer.fail(StubServer.FAIL, target.uid == room.owner ? "该用户为主播" : "TA已是场控");
				}
				return Answer.ok(PhpFamily.map(), "已将" + target.nickname + "设为场控");
			}
			if (!managers.remove(target.uid)) {
				return Answer.fail(StubServer.FAIL, "TA不是场控");
			}
			return Answer.ok(PhpFamily.map(), "已取消" + target.nickname + "的场控");
		}
	}

	/** The images of the medals the user wears (the card's medal row; the dialog shows the first by the operator). */
	static List<Object> wornMedals(int uid) {
		List<Object> worn = new ArrayList<>();
		for (java.util.Map.Entry<Integer, long[]> e : state().medalsHeld.getOrDefault(uid, java.util.Map.of()).entrySet()) {
			if (e.getValue()[1] == 1 && e.getValue()[0] > System.currentTimeMillis()) {
				worn.add(String.valueOf(state().medals.get(e.getKey()).get("medalUrl")));
			}
		}
		return worn;
	}

	/** The dialog's rules page (altUrl/attack): the two users' values in the room and what the operator may still do today. */
	private static Answer attackPage(Req r) {
		StringBuilder page = new StringBuilder("<html><body>");
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomId"));
			State.User op = state().user((int) r.num(0, "operatorId"));
			State.User target = state().user((int) r.num(0, "targetId"));
			int type = (int) r.num(0, "type");
			if (room != null && op != null && target != null) {
				page.append("<p>").append(op.nickname).append("：").append(state().roomRole(room, op.uid)).append("</p><p>")
					.append(target.nickname).append("：").append(state().roomRole(room, target.uid)).append("</p><p>主播 2，场控 1，观众 0；")
					.append("每天可").append(type == SILENCE ? "禁言" : "移出").append(state().attacksPerDay).append("次</p>");
			}
		}
		return Answer.raw(page.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html");
	}
}
