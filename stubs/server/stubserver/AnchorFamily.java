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
}
