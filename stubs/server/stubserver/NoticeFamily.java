package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the notice and push routes that the other families lack, and
 * the parts of the notification sync (serv_getnotif.php, SettingsFamily) that ShowselfService's poll reads, from State:
 * the plain user's rights, the oldest notice not yet answered, the guide (fox) messages not yet answered, the answer to
 * either (serv_deal_sysmessage.php), the comments on the user's photos (serv_user_comment_lists.php, the discuss
 * notices), a praise of a photo or a love of a user (serv_interact.php) and their lists (serv_getalbum.php of type
 * praisephoto/love, through SocialFamily), the record of a tapped push (v2/apps/click/behaviorRecord), and the sign-in
 * reward: the sync's play_flag while today's is not claimed, its cards (serv_gethalltaskext.php) and the claim
 * (serv_completetask.php).
 */
final class NoticeFamily {
	private NoticeFamily() {
	}

	static void register() {
		StubServer.route("serv_deal_sysmessage.php", NoticeFamily::answerNotice);
		StubServer.route("serv_user_comment_lists.php", NoticeFamily::comments);
		StubServer.route("serv_interact.php", NoticeFamily::interact);
		StubServer.route("v2/apps/click/behaviorRecord", NoticeFamily::clickRecord);
		StubServer.route("serv_gethalltaskext.php", NoticeFamily::signInCards);
		StubServer.route("serv_completetask.php", NoticeFamily::signIn);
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
			// the badges: praises (type 1) and comments (type 4) newer than the user last opened their list
			m.put("praise", String.valueOf(unread(u, 1)));
			m.put("comment", String.valueOf(unread(u, 4)));
			List<Map<String, Object>> pending = state().notices.getOrDefault(u.uid, List.of());
			if (!pending.isEmpty()) {
				m.put("pushmessage", pending.get(0));
			}
			// the guide (fox) messages not yet answered, all of which the app keeps
			List<Map<String, Object>> guides = state().guideMessages.getOrDefault(u.uid, List.of());
			if (!guides.isEmpty()) {
				m.put("foxmessage", guides);
				m.put("cache_num", String.valueOf(guides.size()));
			}
			// the sign-in reward waits (ShowselfService asks its cards, task 10089) while the user has not claimed today's
			m.put("play_flag", signInDays(u) > 0 ? 1 : 0);
		}
	}

	/** The picks the user's sign-in allows today: one more than the days signed in a row before, at most 3 and the cards; 0 once claimed or with no cards. */
	private static int signInDays(State.User u) {
		List<Long> days = state().signInDays.getOrDefault(u.uid, List.of());
		long today = java.time.LocalDate.now().toEpochDay();
		if (state().signInRewards.isEmpty() || days.contains(today)) {
			return 0;
		}
		int n = 1;
		while (n < 3 && days.contains(today - n)) {
			n++;
		}
		return Math.min(n, state().signInRewards.size());
	}

	/** Task 10089: today's sign-in cards (days: the picks allowed; rewards: the cards; extra_rewards: what the cards not picked show). */
	private static Answer signInCards(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int days = signInDays(u);
			if (days == 0) {
				return Answer.fail(StubServer.FAIL, "今天已签到");
			}
			List<Object> cards = new ArrayList<>(state().signInRewards);
			return Answer.ok(PhpFamily.map("days", days, "rewards", cards, "extra_rewards", cards));
		}
	}

	/** Task 10087: the cards picked (rewardIds), as many as today's picks (day); category 1 adds its value to the coins. */
	private static Answer signIn(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int days = signInDays(u);
			List<Map<String, Object>> picked = new ArrayList<>();
			for (String id : PhpFamily.valueOr(r.str("rewardIds", "reward_ids"), "").split(",")) {
				for (Map<String, Object> card : state().signInRewards) {
					if (String.valueOf(card.get("rewardid")).equals(id.trim()) && !picked.contains(card)) {
						picked.add(card);
					}
				}
			}
			if (days == 0 || r.num(0, "day") != days || picked.isEmpty() || picked.size() > days) {
				return Answer.fail(StubServer.FAIL, days == 0 ? "今天已签到" : "所选奖励无效");
			}
			for (Map<String, Object> card : picked) {
				if (((Number) card.get("category")).intValue() == 1) {
					u.money += ((Number) card.get("value")).longValue();
				}
				state().signInClaims.computeIfAbsent(u.uid, k -> new ArrayList<>()).add((Integer) card.get("rewardid"));
			}
			state().signInDays.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(java.time.LocalDate.now().toEpochDay());
			return Answer.ok(PhpFamily.map("days", days, "rewards", picked));
		}
	}

	private static int unread(State.User u, int type) {
		long seen = state().noticesSeen.getOrDefault(u.uid, Map.of()).getOrDefault(type, 0L);
		int n = 0;
		for (Map<String, Object> note : state().notifications.getOrDefault(u.uid, List.of())) {
			if (Integer.valueOf(type).equals(note.get("type")) && ((Number) note.get("dateline")).longValue() > seen) {
				n++;
			}
		}
		return n;
	}

	/** The user opened the list of this notification type: its badge count starts again from now. */
	private static void seen(State.User u, int type) {
		state().noticesSeen.computeIfAbsent(u.uid, k -> new java.util.HashMap<>()).put(type, System.currentTimeMillis() / 1000);
	}

	/** Task 10073: the user closed (1) or accepted (2) the notice pushid, or the guide message foxid; it is not shown again. */
	private static Answer answerNotice(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int pushid = (int) r.num(0, "pushid");
		int foxid = (int) r.num(0, "foxid");
		synchronized (state()) {
			if (foxid != 0) {
				if (!state().guideMessages.getOrDefault(u.uid, new ArrayList<>()).removeIf(g -> String.valueOf(foxid).equals(String.valueOf(g.get("foxid"))))) {
					return Answer.fail(StubServer.FAIL, "no such message");
				}
				state().guideAnswers.put(foxid, (int) r.num(1, "paycategory"));
				return Answer.ok(PhpFamily.map("success", true));
			}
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
			seen(u, 4);
			return Answer.ok(RoomFamily.page(r, list, "comments"));
		}
	}

	/**
	 * Task 10021 of type praisephoto (pid: a photo) or love (pid: a user, as the guide's love sends it): kept for the photo's owner or the user. Task
	 * 10085 (are_id: a prop) buys or renews the prop (ShopFamily).
	 */
	private static Answer interact(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.str("are_id") != null) {
			return ShopFamily.buyProp(r);
		}
		String type = String.valueOf(r.str("type"));
		int pid = (int) r.num(0, "pid");
		synchronized (state()) {
			Map<String, Object> photo = state().photos.get(pid);
			State.User to = type.equals("praisephoto") ? (photo == null ? null : state().user((Integer) photo.get("uid")))
				: type.equals("love") ? state().user(pid) : null;
			if (to == null) {
				return Answer.fail(StubServer.FAIL, type.equals("praisephoto") || type.equals("love") ? "对象不存在" : "不支持的操作");
			}
			state().interactions.computeIfAbsent(to.uid, k -> new ArrayList<>()).add(PhpFamily.map("uid", u.uid, "type", type,
				"pid", pid, "dateline", System.currentTimeMillis() / 1000));
			state().notify(to.uid, type.equals("love") ? 5 : 1, u.nickname + (type.equals("love") ? " 喜欢了你" : " 赞了你的照片"));
		}
		return Answer.ok(PhpFamily.map(), type.equals("love") ? "已喜欢" : "已赞");
	}

	/** The caller's praises or loves (r's type), newest first, as FriendInfo reads them (type 1: a photo's praise). */
	static Answer interactions(Req r, State.User u) {
		String type = r.str("type");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> i : state().interactions.getOrDefault(u.uid, List.of())) {
				State.User from = state().user((Integer) i.get("uid"));
				if (!type.equals(i.get("type")) || from == null) {
					continue;
				}
				Map<String, Object> photo = state().photos.get((Integer) i.get("pid"));
				Map<String, Object> m = PhpFamily.map("uid", from.uid, "username", from.nickname, "avatar", from.avatar,
					"gender", from.gender, "dateline", i.get("dateline"), "type", type.equals("love") ? 2 : 1);
				if (photo != null) {
					m.putAll(PhpFamily.map("owner_id", u.uid, "rid", photo.get("pid"), "url", photo.get("url"), "big_url", photo.get("big_url")));
				}
				list.add(0, m);
			}
			if (type.equals("praisephoto")) {
				seen(u, 1);
			}
		}
		return Answer.ok(RoomFamily.page(r, list, "members"));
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
