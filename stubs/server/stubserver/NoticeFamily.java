package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the notice and push routes that the other families lack, and
 * the parts of the notification sync (serv_getnotif.php, SettingsFamily) that ShowselfService's poll reads, from State:
 * the plain user's rights, the oldest notice not yet answered, its answer (serv_deal_sysmessage.php), the comments on
 * the user's photos (serv_user_comment_lists.php, the discuss notices) and the record of a tapped push
 * (v2/apps/click/behaviorRecord).
 */
final class NoticeFamily {
	private NoticeFamily() {
	}

	static void register() {
		StubServer.route("serv_deal_sysmessage.php", NoticeFamily::answerNotice);
		StubServer.route("serv_user_comment_lists.php", NoticeFamily::comments);
		StubServer.route("v2/apps/click/behaviorRecord", NoticeFamily::clickRecord);
	}

	private static State state() {
		return StubServer.state();
	}

	/** Adds to the sync reply of u: its time, the rights (ResponseParser: "perms") and the oldest unanswered notice. */
	static void sync(State.User u, Map<String, Object> m) {
		synchronized (state()) {
			m.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			// GiftHelper: "4" private messages to that many users, "5" reading theirs
			List<Object> perms = new ArrayList<>();
			for (Map.Entry<String, Integer> e : state().rights.entrySet()) {
				perms.add(PhpFamily.map("type", e.getKey(), "num", String.valueOf(e.getValue())));
			}
			m.put("perms", perms);
			List<Map<String, Object>> pending = state().notices.getOrDefault(u.uid, List.of());
			if (!pending.isEmpty()) {
				m.put("pushmessage", pending.get(0));
			}
		}
	}

	/** Task 10073: the user closed (1) or accepted (2) the notice pushid; it is not shown again. */
	private static Answer answerNotice(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int pushid = (int) r.num(0, "pushid");
		synchronized (state()) {
			List<Map<String, Object>> pending = state().notices.getOrDefault(u.uid, new ArrayList<>());
			if (!pending.removeIf(n -> String.valueOf(pushid).equals(String.valueOf(n.get("pushid"))))) {
				return Answer.fail(StubServer.FAIL, "no such notice");
			}
			state().noticeAnswers.put(pushid, (int) r.num(1, "paycategory"));
		}
		return Answer.ok(PhpFamily.map("success", true));
	}

	/** The comments others left on the caller's photos, newest first, as CommentInfo reads them (type 1: a photo's). */
	@SuppressWarnings("unchecked")
	private static Answer comments(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> p : state().photos.values()) {
				if (!Integer.valueOf(u.uid).equals(p.get("uid"))) {
					continue;
				}
				for (Object o : (List<Object>) p.get("comments")) {
					Map<String, Object> c = (Map<String, Object>) o;
					list.add(0, PhpFamily.map("type", 1, "comment_id", c.get("id"), "a_uid", c.get("uid"), "a_nickname", c.get("nickname"),
						"a_avatar", c.get("avatar"), "b_nickname", u.nickname, "comment", c.get("note"), "owner_uid", u.uid,
						"owner_nickname", u.nickname, "photo_id", p.get("pid"), "photo_url", p.get("url"), "photo_bigurl", p.get("big_url")));
				}
			}
			return Answer.ok(RoomFamily.page(r, list, "comments"));
		}
	}

	/** A tap on a push (page 1, action 1): kept for the user of the session, or of the uid param. */
	private static Answer clickRecord(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		state().pushClicks.add(u.uid);
		return Answer.ok(PhpFamily.map("success", true));
	}
}
