package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the boards. Armies (战队: membership, applications), the ranking
 * boards (anchors by coins received, users by coins spent), the Find tab's events (and their list, serv_getactivities.php)
 * and the story tab's videos, from State.
 */
final class BoardFamily {
	private BoardFamily() {
	}

	static void register() {
		StubServer.route("v2/armygroup/user", BoardFamily::userArmy);
		StubServer.route("v2/homepage/ranks/rankDef", BoardFamily::boards);
		StubServer.route("v2/homepage/ranks/rankInfo", BoardFamily::armyRanks);
		StubServer.route("armyservice11/armygroupmemberinfo/baseinfo", BoardFamily::armyHome);
		StubServer.route("armyservice11/armygroupinfo/getarmygrouplist.do", BoardFamily::armyList);
		StubServer.route("armyservice11/armygroupinfo/getarmygroupjoin.do", BoardFamily::armyPage);
		StubServer.route("v2/armygroup/info", BoardFamily::armyContribution);
		StubServer.route("v2/armygroup/members", BoardFamily::guardedAnchors);
		StubServer.route("armyservice11/custarmygroupmemberapply/savearmygroupmemberapply.do", BoardFamily::applyToArmy);
		StubServer.route("armyservice11/custarmygroupmemberapply/getarmygroupmemberapplylist.do", BoardFamily::applications);
		StubServer.route("armyservice11/custarmygroupmemberapply/updatearmygroupmemberapply.do", BoardFamily::answerApplication);
		StubServer.route("armyservice11/armygroupinfo/searcharmygroup.do", BoardFamily::searchArmies);
		StubServer.route("serv_gethot.php", BoardFamily::board);
		StubServer.route("v2/homepage/activity/theme/tags", BoardFamily::activityTags);
		StubServer.route("v2/homepage/typed/rooms", BoardFamily::activities);
		StubServer.route("poster/{file}", r -> ScreensFamily.image("poster", r));
		// the events the server starts with (the Find tab's tags and their posters, served from stubs/server/poster)
		long now = System.currentTimeMillis() / 1000, day = 24 * 3600;
		state().addActivity(1, "官方活动", StubServer.baseUrl() + "poster/official.png", now - 7 * day, now + 23 * day);
		state().addActivity(2, "主播招募", StubServer.baseUrl() + "poster/recruit.png", now - day, now + 60 * day);
		StubServer.route("serv_getactivities.php", BoardFamily::eventList);
		ScreensFamily.page("h5/activity/show.html", "活动"); // an event's page (its app_url), a plain stand-in page
		StubServer.route("v2/homepage/videos/recommend", BoardFamily::stories);
		StubServer.route("v2/yrooms/{roomid}/share", BoardFamily::roomStories);
	}

	private static State state() {
		return StubServer.state();
	}

	/** An army member's role: the leader's; the others join as ordinary members. */
	static final int LEADER = 1, MEMBER = 0;

	/** ArmyFragment's title: the caller's army and role, and for its leader the applications waiting (memberCount). */
	private static Answer armyHome(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Army a = state().armyOf(u.uid);
			if (a == null) {
				return Answer.ok(PhpFamily.map("userStatus", 0, "armyGroupId", 0, "armyRole", MEMBER, "armyName", "", "memberCount", 0));
			}
			int role = a.members.get(u.uid);
			return Answer.ok(PhpFamily.map("userStatus", 1, "armyGroupId", a.id, "armyRole", role, "armyName", a.name,
				"memberCount", role == MEMBER ? 0 : a.applicants.size()));
		}
	}

	/** An army's seats. */
	static final int ARMY_SEATS = 50;

	/** JoinTeamGroupActivity's page of armies (armyGroupList), each with its leader and whether the caller applied. */
	private static Answer armyList(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Army a : state().armies.values()) {
				State.User leader = state().user(a.leader);
				list.add(PhpFamily.map("id", a.id, "armyName", a.name, "armyLevel", a.level, "levelNumShow", a.level,
					"totalMember", a.members.size(), "containPerson", ARMY_SEATS, "applystatus", a.applicants.contains(u.uid) ? 1 : 0,
					"nickName", leader == null ? "" : leader.nickname, "showId", a.id));
			}
		}
		return Answer.ok(RoomFamily.page(r, list, "armyGroupList"));
	}

	/**
	 * TeamPersonActivity's army page: the army, the caller's role and status there (userStatus 0 none, 1 applying, 2 a
	 * member, as the page reads it), its members with what each spent, and for a leader the applications waiting.
	 */
	private static Answer armyPage(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Army a = state().armies.get((int) r.num(0, "armyGroupId"));
			if (a == null) {
				return Answer.fail(StubServer.FAIL, "战队不存在");
			}
			State.User leader = state().user(a.leader);
			Integer role = a.members.get(u.uid);
			List<Object> members = new ArrayList<>();
			for (Map.Entry<Integer, Integer> m : a.members.entrySet()) {
				State.User mu = state().user(m.getKey());
				members.add(PhpFamily.map("uid", mu.uid, "nickName", mu.nickname, "avatar", mu.avatar, "armyRole", m.getValue(),
					"toltalContribution", String.valueOf(state().sent.getOrDefault(mu.uid, 0L))));
			}
			Map<String, Object> army = PhpFamily.map("armyGroupId", a.id, "showArmyGroupId", a.id, "armyName", a.name,
				"armyRole", role == null ? MEMBER : role, "userStatus", role != null ? 2 : a.applicants.contains(u.uid) ? 1 : 0, "isApply", a.applicants.contains(u.uid) ? 1 : 0,
				"applyNum", a.applicants.size(), "totalPerson", a.members.size(), "armyMemberTotalNum", a.members.size(),
				"containPerson", ARMY_SEATS, "createArmyUserName", leader == null ? "" : leader.nickname, "level", a.level,
				"levelNumShow", a.level, "announcement", "");
			List<Map<String, Object>> anchors = guarded(a);
			List<Object> top = new ArrayList<>();
			int live = 0;
			for (Map<String, Object> g : anchors) {
				live += (Integer) g.get("liveStatus");
				if (top.size() < 3) { // the page's three guarded places
					top.add(PhpFamily.map("uid", g.get("uid"), "roomId", g.get("roomId"), "nickName", g.get("nickName"),
						"avatar", g.get("avatar"), "liveStatus", g.get("liveStatus"), "toltalContribution", g.get("contributions"),
						"sn", top.size() + 1));
				}
			}
			return Answer.ok(PhpFamily.map("army", army, "memberList", members, "anchorMemberList", top,
				"onshowAnchorNum", live, "totalAnchorNum", anchors.size(),
				"memberCount", role == null || role == MEMBER ? 0 : a.applicants.size()));
		}
	}

	/**
	 * The anchors an army guards: its members who own a room, each with what the army's members gave it (contributions),
	 * most first, as TeamProtectMemberBean reads them.
	 */
	private static List<Map<String, Object>> guarded(State.Army a) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int id : a.members.keySet()) {
			State.Room room = state().rooms.get(id);
			State.User anchor = state().user(id);
			if (room != null && anchor != null) {
				long given = 0;
				for (Map.Entry<Integer, Long> g : state().contributions.getOrDefault(id, Map.of()).entrySet()) {
					given += a.members.containsKey(g.getKey()) ? g.getValue() : 0;
				}
				list.add(PhpFamily.map("uid", id, "roomId", room.roomid, "nickName", anchor.nickname, "avatar", anchor.avatar,
					"grade", "", "contributions", given, "liveStatus", room.live ? 1 : 0));
			}
		}
		list.sort((x, y) -> Long.compare((Long) y.get("contributions"), (Long) x.get("contributions")));
		return list;
	}

	/** Task 200030 (TeamProtectMemberActivity, from the army page's guarded row): the army's guarded anchors, paged (list). */
	private static Answer guardedAnchors(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Army a = state().armies.get((int) r.num(0, "armyGroupId"));
			if (a == null) {
				return Answer.fail(StubServer.FAIL, "战队不存在");
			}
			return Answer.ok(RoomFamily.page(r, new ArrayList<>(guarded(a)), "list"));
		}
	}

	/** Task 20021: the army's members by what each spent (list, best first). */
	private static Answer armyContribution(Req r) {
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			State.Army a = state().armies.get((int) r.num(0, "armyGroupId"));
			if (a == null) {
				return Answer.fail(StubServer.FAIL, "战队不存在");
			}
			List<Integer> ids = new ArrayList<>(a.members.keySet());
			ids.sort((x, y) -> Long.compare(state().sent.getOrDefault(y, 0L), state().sent.getOrDefault(x, 0L)));
			for (int id : ids) {
				State.User mu = state().user(id);
				list.add(PhpFamily.map("uid", id, "nickName", mu.nickname, "avatar", mu.avatar, "rank", list.size() + 1,
					"totalContribution", state().sent.getOrDefault(id, 0L)));
			}
		}
		return Answer.ok(PhpFamily.map("list", list));
	}

	/** An application to join armyGroupId: refused to a member of an army, a second time, or when the army is full. */
	private static Answer applyToArmy(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Army a = state().armies.get((int) r.num(0, "armyGroupId"));
			if (a == null) {
				return Answer.fail(StubServer.FAIL, "战队不存在");
			} else if (state().armyOf(u.uid) != null) {
				return Answer.fail(StubServer.FAIL, "你已加入战队");
			} else if (a.members.size() >= ARMY_SEATS) {
				return Answer.fail(StubServer.FAIL, "战队已满员");
			} else if (!a.applicants.add(u.uid)) {
				return Answer.fail(StubServer.FAIL, "你已申请过该战队");
			}
			state().notify(a.leader, 5, u.nickname + " 申请加入战队");
			return Answer.ok(PhpFamily.map());
		}
	}

	/** ArmyApproveAdd's list (memberDynamicList): the applications waiting (status 0), for the army's leader. */
	private static Answer applications(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			State.Army a = state().armies.get((int) r.num(0, "armyGroupId"));
			if (a == null || a.leader != u.uid) {
				return Answer.fail(StubServer.FAIL, "无权审批");
			}
			for (int uid : a.applicants) {
				State.User applicant = state().user(uid);
				list.add(PhpFamily.map("userUid", uid, "userNickName", applicant == null ? "" : applicant.nickname, "status", 0,
					"managerUid", u.uid, "managerNickName", u.nickname));
			}
		}
		return Answer.ok(PhpFamily.map("memberDynamicList", list));
	}

	/** The leader's answer to an application: status 1 takes the applicant in as a member, 2 refuses; either way it is done. */
	private static Answer answerApplication(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Army a = state().armies.get((int) r.num(0, "armyGroupId"));
			int uid = (int) r.num(0, "userUid");
			if (a == null || a.leader != u.uid || !a.applicants.contains(uid)) {
				return Answer.fail(StubServer.FAIL, "申请不存在");
			}
			a.applicants.remove(uid);
			if (r.num(0, "status") == 1) {
				if (state().armyOf(uid) != null) {
					return Answer.fail(StubServer.FAIL, "对方已加入战队");
				}
				a.members.put(uid, MEMBER);
			}
			return Answer.ok(PhpFamily.map());
		}
	}

	/** SearchArmyActivity: the armies (searchtype 1: whose name or number holds searchtext; 0: all), paged; none found is -4100. */
	private static Answer searchArmies(Req r) {
		String q = PhpFamily.valueOr(r.str("searchtext"), "").trim();
		boolean search = r.num(0, "searchtype") == 1;
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Army a : state().armies.values()) {
				if (!search || a.name.contains(q) || String.valueOf(a.id).equals(q)) {
					list.add(PhpFamily.map("armyId", a.id, "showArmyGroupId", a.id, "armyName", a.name, "level", a.level,
						"levelNumShow", a.level, "armyIcon", "", "badgeUrl", "", "appLevelBgImage", ""));
				}
			}
		}
		if (list.isEmpty() && search) {
			return Answer.fail(-4100, "没有找到相关战队");
		}
		return Answer.ok(PhpFamily.map("result", RoomFamily.page(r, list, "result").get("result")));
	}

	/** Task 20020: the armies by the coins their members spent (conValue), best first, paged. */
	private static Answer armyRanks(Req r) {
		List<Object[]> by = new ArrayList<>();
		synchronized (state()) {
			for (State.Army a : state().armies.values()) {
				long value = 0;
				for (int uid : a.members.keySet()) {
					value += state().sent.getOrDefault(uid, 0L);
				}
				by.add(new Object[] {a, value});
			}
		}
		by.sort((x, y) -> Long.compare((Long) y[1], (Long) x[1]));
		List<Object> list = new ArrayList<>();
		for (Object[] e : by) {
			State.Army a = (State.Army) e[0];
			list.add(PhpFamily.map("id", a.id, "rank", list.size() + 1, "armyName", a.name, "armyLevel", a.level,
				"levelNumShow", a.level, "conValue", e[1]));
		}
		return Answer.ok(RoomFamily.page(r, list, "list"));
	}

	/** Task 200029: the army uid belongs to (isJoin 0 when none) and the role there. */
	private static Answer userArmy(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int uid = (int) r.num(u.uid, "uid");
			State.Army a = state().armyOf(uid);
			if (a == null) {
				return Answer.ok(PhpFamily.map("isJoin", 0, "armyGroupId", 0, "role", 0));
			}
			return Answer.ok(PhpFamily.map("isJoin", 1, "armyGroupId", a.id, "role", a.members.get(uid),
				"armyLevel", a.level, "levelNumShow", a.level, "armyName", a.name));
		}
	}

	/** The ranking boards: {category, category_name, style_type (1 anchors, 2 users, 3 armies), subCategorys}. */
	private static final int ANCHORS = 1, SPENDERS = 2;
	private static final Object[][] BOARDS = {{ANCHORS, "主播榜", 1}, {SPENDERS, "富豪榜", 2}, {3, "战队榜", 3}};

	private static Answer boards(Req r) {
		List<Object> list = new ArrayList<>();
		for (Object[] b : BOARDS) {
			list.add(PhpFamily.map("category", b[0], "category_name", b[1], "style_type", b[2],
				"subCategorys", List.of(PhpFamily.map("subcategory", 0, "category_name", "总榜"))));
		}
		return Answer.ok(PhpFamily.map("entities", list));
	}

	/**
	 * Task 1002: one board, best first, paged: the anchors by coins received (each with the three fans who gave most in
	 * subList) or the users by coins spent.
	 */
	private static Answer board(Req r) {
		boolean anchors = r.num(ANCHORS, "category") == ANCHORS;
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			List<Map.Entry<Integer, Long>> by = new ArrayList<>((anchors ? state().received : state().sent).entrySet());
			by.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			for (Map.Entry<Integer, Long> e : by) {
				State.User u = state().user(e.getKey());
				if (u == null) {
					continue;
				}
				List<Object> fans = new ArrayList<>();
				if (anchors) {
					List<Map.Entry<Integer, Long>> gave = new ArrayList<>(state().contributions.getOrDefault(u.uid, Map.of()).entrySet());
					gave.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
					for (Map.Entry<Integer, Long> g : gave.subList(0, Math.min(3, gave.size()))) {
						fans.add(entry(state().user(g.getKey()), g.getValue()));
					}
				}
				list.add(PhpFamily.map("info", entry(u, e.getValue()), "subList", fans));
			}
		}
		return Answer.ok(RoomFamily.page(r, list, "entities"));
	}

	private static Map<String, Object> entry(State.User u, long value) {
		State.Room room = state().rooms.get(u.uid);
		return PhpFamily.map("uid", u.uid, "username", u.nickname, "avatar", u.avatar, "rank_value", value,
			"roomid", room == null ? 0 : room.roomid, "liveStatus", room != null && room.live ? 1 : 0);
	}

	/** The Find tab's tags: one per event type, in the order the types first came. */
	private static Answer activityTags(Req r) {
		Map<Object, Object> tags = new LinkedHashMap<>();
		synchronized (state()) {
			for (Map<String, Object> a : state().activities) {
				tags.putIfAbsent(a.get("activityType"), a.get("tagName"));
			}
		}
		List<Object> list = new ArrayList<>();
		tags.forEach((type, name) -> list.add(PhpFamily.map("activityType", type, "tagName", name)));
		return Answer.ok(PhpFamily.map("list", list));
	}

	/** Task 200094: the posters of one event type (type), paged. */
	private static Answer activities(Req r) {
		long type = r.num(-1, "type");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> a : state().activities) {
				if (((Number) a.get("activityType")).longValue() == type) {
					list.add(PhpFamily.map("image", a.get("image")));
				}
			}
		}
		Map<String, Object> m = RoomFamily.page(r, list, "list");
		return Answer.ok(m);
	}

	/**
	 * Task 10040 (ActivitytFragment, the fox's events): all the events, newest first, paged, each under its tag's name, with
	 * its dates, its state by them (-1 ended, 0 not begun, 1 under way) and its page (app_url).
	 */
	private static Answer eventList(Req r) {
		if (StubServer.user(r) == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			List<Map<String, Object>> all = state().activities;
			int start = (int) Math.max(0, r.num(0, "startindex"));
			long now = System.currentTimeMillis() / 1000;
			for (int i = all.size() - 1 - start; i >= 0 && list.size() < r.num(20, "recordnum"); i--) {
				Map<String, Object> a = all.get(i);
				list.add(PhpFamily.map("id", i + 1, "image", a.get("image"), "title", a.get("tagName"),
					"activity_status", now > (Long) a.get("end") ? -1 : now < (Long) a.get("start") ? 0 : 1,
					"activity_start_date", a.get("start"), "activity_end_date", a.get("end"),
					"app_url", StubServer.baseUrl() + "h5/activity/show.html?id=" + (i + 1)));
			}
		}
		return Answer.ok(PhpFamily.map("take_turn_time", 0, "posters", list));
	}

	/**
	 * The story tab: the next recordNum stories (newest first) the user has not been handed since the last reset; reset
	 * starts again from the newest. The tab's plain GET carries no session: such callers share one place (uid 0).
	 */
	private static Answer stories(Req r) {
		State.User u = StubServer.user(r);
		int uid = u == null ? 0 : u.uid;
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			int seen = Boolean.parseBoolean(r.str("reset")) ? 0 : state().storiesSeen.getOrDefault(uid, 0);
			List<Map<String, Object>> all = state().stories;
			for (int i = all.size() - 1 - seen; i >= 0 && list.size() < r.num(10, "recordNum"); i--) {
				Map<String, Object> st = all.get(i);
				State.User owner = state().user((Integer) st.get("uid"));
				State.Room room = owner == null ? null : state().rooms.get(owner.uid);
				list.add(PhpFamily.map("roomId", room == null ? 0 : room.roomid, "dateline", st.get("dateline"),
					"nickName", owner == null ? "" : owner.nickname, "title", st.get("title"), "intro", "",
					"videoUrl", st.get("videoUrl"), "videoUrlMp4", st.get("videoUrl"), "storyUrl", st.get("videoUrl"),
					"status", room != null && room.live ? 1 : 0));
			}
			state().storiesSeen.put(uid, seen + list.size());
		}
		return Answer.ok(PhpFamily.map("entities", list));
	}

	/** Task 200057: the stories of the room's anchor, newest first (the card's and StoryActivity's list). */
	private static Answer roomStories(Req r) {
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomid"));
			for (int i = state().stories.size() - 1; room != null && i >= 0; i--) {
				Map<String, Object> st = state().stories.get(i);
				if (st.get("uid").equals(room.owner)) {
					list.add(PhpFamily.map("title", st.get("title"), "storyTitle", st.get("title"), "videoUrlMp4", st.get("videoUrl"), "roomId", room.roomid,
						"dateline", st.get("dateline"), "image", ""));
				}
			}
		}
		return Answer.ok(PhpFamily.map("resultList", list));
	}
}
