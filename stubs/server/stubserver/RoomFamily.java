package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): live rooms. Tags and the rooms of a tag, room search, a room's
 * info, entering it (a user watches one room at a time: entering moves them out of the room before; a closed room is
 * refused; the room chat leaving the room ends the watching) and its viewers,
 * gifts (paid from the sender's balance; too little is refused with -300, the code the screens read), red packets, the
 * anchor's broadcast (started by entering the own room with startshow 1, ended by the stop screen's figures request,
 * task 21000) and song requests. All answered from State.
 */
final class RoomFamily {
	/** The status the gift, shop and song screens read as "not enough coins". */
	static final int NO_MONEY = -300;
	/** The status RedPacketDialog reads as "nothing left to grab" (it then shows the empty packet). */
	static final int EMPTY_PACKET = -2000;
	/** The status AudioShowActivity reads as "the room is closed" (ServerApi.roomClosedCode): it leaves at once. */
	static final int ROOM_CLOSED = -4001;

	private RoomFamily() {
	}

	static void register() {
		StubServer.route("v2/homepage/alltags", RoomFamily::allTags);
		// the home's 关注 tab (FollowFragment: the sub-tags of tag 2 are its pages): one page, the followed anchors' rooms
		state().addTag(State.FOLLOW_TAG, "关注");
		state().addSubTag(State.FOLLOW_TAG, FOLLOWED_ROOMS, "我的关注");
		StubServer.route("v2/homepage/rooms/{tag}", r -> rooms(r, (int) r.num(0, "tag")));
		StubServer.route("v2/homepage/tag/rooms", r -> rooms(r, (int) r.num(0, "tagId", "tagid")));
		StubServer.route("v2/homepage/searchroom", RoomFamily::search);
		StubServer.route("v2/homepage/guessyoulike", RoomFamily::guesses);
		StubServer.route("v2/homepage/scrollUpRecommendRoom", RoomFamily::nextRoom);
		// the story tab's check of a story's anchor (HomeVideoFragment.checkAnchorLive): success is the room's live state
		StubServer.route("v2/homepage/query/anchor/{roomid}", r -> {
			State.Room room = room(r);
			synchronized (state()) {
				return Answer.ok(PhpFamily.map("success", room != null && room.live && !room.closed));
			}
		});
		StubServer.route("v2/yrooms/getRoomidBeforeShow/{uid}", RoomFamily::beforeShow);
		StubServer.route("v2/yrooms/{roomid}/initialRooms", RoomFamily::roomInfo);
		StubServer.route("serv_enterroom_shall.php", RoomFamily::enter);
		StubServer.route("v2/yrooms/{roomid}/viewers", RoomFamily::viewers);
		StubServer.route("v2/yrooms/{roomid}/users", RoomFamily::viewers);
		StubServer.route("v2/yrooms/{roomid}/members", RoomFamily::members);
		StubServer.route("v2/yrooms/{roomid}/user/{fuid}", RoomFamily::userCard);
		// the room's gifts held by the user (roomGifts, the backpack): the request names no user, so none is known
		StubServer.route("v2/yrooms/{roomid}/delight", r -> Answer.ok(PhpFamily.map("roomGifts", new ArrayList<>())));
		StubServer.route("v2/yrooms/{roomid}/daywb", r -> room(r) == null ? Answer.fail(StubServer.FAIL, "房间不存在")
			: Answer.ok(PhpFamily.map("str", String.valueOf(room(r).income))));
		// no user is in a message group and none holds free danmus here: the room's lists of them are empty
		StubServer.route("v2/yrooms/{roomid}/messageGroup", r -> Answer.ok(PhpFamily.map("str", "")));
		StubServer.route("v2/yrooms/{roomid}/flyscreen", r -> Answer.ok(PhpFamily.map("count", 0)));
		StubServer.route("v2/yrooms/posters", r -> Answer.ok(PhpFamily.map("take_turn_time", 0, "posters", new ArrayList<>())));
		state().putResource("messageTemplates", List.of(CHAT_TEMPLATE));
		StubServer.route("v2/yrooms/{roomid}/gift", RoomFamily::roomGift);
		StubServer.route("serv_givegifts.php", RoomFamily::userGift);
		StubServer.route("serv_getsysgifts.php", RoomFamily::sysGifts);
		StubServer.route("v2/yrooms/giftLevels", RoomFamily::stopShow);
		StubServer.route("v2/yrooms/todayWorkload", RoomFamily::todayWorkload);
		StubServer.route("v2/redpacket/config", RoomFamily::redPacketConfig);
		StubServer.route("v2/redpacket/send", RoomFamily::sendRedPacket);
		StubServer.route("v2/redpacket/grab", RoomFamily::grabRedPacket);
		StubServer.route("v2/song/room/list", RoomFamily::songList);
		StubServer.route("v2/song/room/requests", RoomFamily::songRequests);
		StubServer.route("v2/song/room/request", RoomFamily::requestSong);
		StubServer.route("v2/song/channel", r -> Answer.ok(PhpFamily.map("entities", findSongs(r.str("key")))));
		StubServer.route("v2/song/{q}", r -> Answer.ok(PhpFamily.map("entities", findSongs(r.str("q")))));
		// the youth hall's list (task 200091): the live rooms of its tag (0, the default, for all)
		StubServer.route("v2/homepage/tag/anchors", r -> Answer.ok(page(r, liveRooms((int) r.num(0, "tagId", "tagid")), "rooms")));
		// the hall tab (tag 8, HallFragment): the first live rooms as its theme (task 20022), the others by page (task 20018)
		StubServer.route("v2/homepage/tag/banner", r -> {
			List<Object> all = liveRooms(0);
			return Answer.ok(PhpFamily.map("themeId", 1, "roomDatas", new ArrayList<>(all.subList(0, Math.min(HALL_THEME_ROOMS, all.size())))));
		});
		StubServer.route("v2/homepage/theme/rooms", r -> {
			List<Object> all = liveRooms(0);
			return Answer.ok(page(r, all.subList(Math.min(HALL_THEME_ROOMS, all.size()), all.size()), "rooms"));
		});
		StubServer.route("v2/share/multisetting", r -> {
			synchronized (state()) {
				return Answer.ok(new java.util.LinkedHashMap<>(state().shareSettings));
			}
		});
		// the share texts the app picks one of at random (groups 1 own broadcast, 2 a room watched, 3 a broadcast's end,
		// 4 a photo): the broadcasts' fill {showid} and add "&source=", the photo's adds "?source="
		String page = StubServer.baseUrl() + "share/";
		state().shareSettings.put("1", List.of(PhpFamily.map("title", "直播", "content", "来看我的直播", "url", page + "live?showid={showid}")));
		state().shareSettings.put("2", List.of(PhpFamily.map("title", "直播", "content", "我在看直播", "url", page + "live?showid={showid}")));
		state().shareSettings.put("3", List.of(PhpFamily.map("title", "{nickname}的直播", "content", "{nickname}的直播有{visitCount}人看过", "url", page + "live?showid={showid}")));
		state().shareSettings.put("4", List.of(PhpFamily.map("title", "{nickname}的照片", "content", "来看{nickname}的照片", "url", page + "photo")));
	}

	private static State state() {
		return StubServer.state();
	}

	/**
	 * A room as the room lists read it (AttentionRoomInfo / the board parsers); its tile's picture (big_avatar) is the
	 * room's cover that the anchor uploaded (task 1014), else the anchor's avatar.
	 */
	static Map<String, Object> roomJson(State.Room room) {
		State.User a = state().user(room.owner);
		Object cover = state().settingsOf(room.owner).get("cover");
		return PhpFamily.map("roomid", room.roomid, "uid", room.owner, "nickname", a == null ? "" : a.nickname,
			"avatar", a == null ? "" : a.avatar, "big_avatar", cover != null ? cover : a == null ? "" : a.avatar,
			"gender", a == null ? 0 : a.gender, "live_status", room.live ? 1 : 0,
			"greeting", room.title, "member_num", room.viewers.size(), "visit_count", room.viewers.size(),
			"tag_id", room.tagId, "location", a == null ? "" : a.location);
	}

	/** How many rooms the hall tab's first answer (tag/banner) holds; theme/rooms pages on from there. */
	private static final int HALL_THEME_ROOMS = 20;

	/** The sub-tag of 关注 (State.FOLLOW_TAG) whose rooms are those of the anchors the caller follows. */
	private static final int FOLLOWED_ROOMS = 201;

	/**
	 * The tags, first the hall's own tabs that the app names (LiveShowsFragment: 1 the hot rooms, 8 the hall), each with
	 * its sub-tags (State.subTags).
	 */
	private static Answer allTags(Req r) {
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			Map<Integer, String> tags = new java.util.LinkedHashMap<>();
			tags.put(1, "热门");
			tags.put(8, "大厅");
			tags.putAll(state().tags);
			for (Map.Entry<Integer, String> t : tags.entrySet()) {
				List<Object> subs = new ArrayList<>();
				state().subTags.getOrDefault(t.getKey(), Map.of()).forEach((id, name) -> subs.add(PhpFamily.map("tag_id", id, "tag_name", name)));
				list.add(PhpFamily.map("tag_id", t.getKey(), "tag_name", t.getValue(), "subTagList", subs));
			}
		}
		return Answer.ok(PhpFamily.map("roomTags", list));
	}

	/**
	 * Rooms of a tag (0 = all), paged by startindex/recordnum; live rooms first. A sub-tag of 关注 lists the rooms of the
	 * anchors the caller follows.
	 */
	private static Answer rooms(Req r, int tag) {
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			java.util.Set<Integer> followed = null;
			if (state().subTags.getOrDefault(State.FOLLOW_TAG, Map.of()).containsKey(tag)) {
				State.User u = StubServer.user(r);
				if (u == null) {
					return StubServer.expired();
				}
				followed = state().follows.getOrDefault(u.uid, java.util.Set.of());
			}
			for (boolean live : new boolean[] {true, false}) {
				for (State.Room room : state().rooms.values()) {
					if (room.live == live && (followed != null ? followed.contains(room.owner) : tag == 0 || room.tagId == tag)) {
						list.add(roomJson(room));
					}
				}
			}
		}
		return Answer.ok(page(r, list, "rooms"));
	}

	/** The live rooms of a tag (0 = all), as the room lists read them. */
	private static List<Object> liveRooms(int tag) {
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Room room : state().rooms.values()) {
				if (room.live && (tag == 0 || room.tagId == tag)) {
					list.add(roomJson(room));
				}
			}
		}
		return list;
	}

	static Map<String, Object> page(Req r, List<Object> all, String key) {
		int start = (int) Math.max(0, r.num(0, "startindex", "startIndex", "start"));
		int count = (int) r.num(20, "recordnum", "recordNum", "count");
		List<Object> part = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(0, count)));
		return PhpFamily.map(key, new ArrayList<>(part), "is_next", start + part.size() < all.size() ? 1 : 0,
			"hasNext", start + part.size() < all.size() ? 1 : 0, "posters", new ArrayList<>(), "msg", "");
	}

	/** Rooms whose id, anchor nickname or title hold the keyword. */
	private static Answer search(Req r) {
		String q = PhpFamily.valueOr(r.str("keyword"), "").trim();
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Room room : state().rooms.values()) {
				State.User a = state().user(room.owner);
				if (!q.isEmpty() && (String.valueOf(room.roomid).equals(q) || room.title.contains(q)
					|| a != null && a.nickname.contains(q))) {
					Map<String, Object> m = roomJson(room);
					m.put("nick_name", m.get("nickname")); // as SearchUserInfo reads a found room
					m.put("liveStatus", m.get("live_status"));
					list.add(m);
				}
			}
		}
		return Answer.ok(page(r, list, "rooms"));
	}

	/**
	 * The search screen's guesses (猜你喜欢, entities; its GET names no user): the live rooms, the most watched first, as
	 * tiles with the room's picture (roomJson's big_avatar).
	 */
	private static Answer guesses(Req r) {
		List<State.Room> live = new ArrayList<>();
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (State.Room room : state().rooms.values()) {
				if (room.live && !room.closed) {
					live.add(room);
				}
			}
			live.sort((x, y) -> Integer.compare(y.viewers.size(), x.viewers.size()));
			for (State.Room room : live) {
				list.add(roomJson(room));
			}
		}
		return Answer.ok(PhpFamily.map("entities", list));
	}

	/**
	 * The room a swipe up leads to (RoomSwitchController): the next live room after roomId in the server's list, round
	 * to the start, not the caller's own; none other live is refused.
	 */
	private static Answer nextRoom(Req r) {
		State.User u = StubServer.user(r);
		int current = (int) r.num(0, "roomId", "roomid");
		synchronized (state()) {
			List<State.Room> live = new ArrayList<>();
			for (State.Room room : state().rooms.values()) {
				if (room.live && !room.closed && (room.roomid == current || u == null || room.owner != u.uid)) {
					live.add(room);
				}
			}
			int at = live.indexOf(state().rooms.get(current));
			for (int i = 1; i <= live.size(); i++) {
				State.Room next = live.get(Math.floorMod(at + i, live.size()));
				if (next.roomid != current) {
					State.User a = state().user(next.owner);
					return Answer.ok(PhpFamily.map("roomId", next.roomid, "bigAvatar", a == null ? "" : a.avatar,
						"mediaUrlApp", "", "layout", "full_screen"));
				}
			}
			return Answer.fail(StubServer.FAIL, "没有更多主播");
		}
	}

	private static State.Room room(Req r) {
		synchronized (state()) {
			return state().rooms.get((int) r.num(0, "roomid", "roomId"));
		}
	}

	/** The anchor's own room, made on first call (the start button of LiveShowsFragment). */
	private static Answer beforeShow(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		return Answer.ok(PhpFamily.map("roomid", state().roomOf(u).roomid));
	}

	private static Answer roomInfo(Req r) {
		State.Room room = room(r);
		if (room == null) {
			return Answer.fail(StubServer.FAIL, "房间不存在");
		}
		synchronized (state()) {
			Map<String, Object> m = roomJson(room);
			m.put("gift_list", giftList());
			// a user removed from the room: the seconds until they may enter (RoomEnterHelper then starts no room screen)
			State.User u = StubServer.user(r);
			m.put("unblockTime", u == null ? 0 : kickSeconds(state().kickedUntil(room, u.uid)));
			// the room's function and treasure-box codes (the room screen reads both arrays)
			m.put("playBoxCodes", new ArrayList<>(room.boxCodes));
			m.put("treasureBoxes", new ArrayList<>());
			return Answer.ok(m);
		}
	}

	/** The status AudioShowActivity reads as "the room asks for a purchase": it offers the VIP store or leaving. */
	static final int PAY_TO_ENTER = -4004;

	/** Task 20001: the user joins the room's viewers (and leaves any other room); a blocked user or a non-VIP in a VIP room is refused. */
	private static Answer enter(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.Room room = room(r);
		if (room == null) {
			return Answer.fail(StubServer.FAIL, "房间不存在");
		}
		synchronized (state()) {
			if (room.closed) {
				return Answer.fail(ROOM_CLOSED, "房间已关闭");
			}
			if (room.vipOnly && u.uid != room.owner && ShopFamily.vipUntil(u.uid) <= System.currentTimeMillis()) {
				return Answer.fail(PAY_TO_ENTER, "该房间仅限VIP进入，开通VIP后再来吧");
			}
			if (state().blacklist.getOrDefault(room.owner, java.util.Collections.emptySet()).contains(u.uid)) {
				return Answer.fail(StubServer.FAIL, "你已被主播拉黑");
			}
			long kicked = state().kickedUntil(room, u.uid);
			if (kicked > 0) {
				// removed from the room by its anchor or a manager (AnchorFamily.attack): the room screen shows msg and closes
				Map<String, Object> m = roomJson(room);
				m.put("kick", 1);
				m.put("msg", kickedText(kicked));
				m.put("unblockTime", kickSeconds(kicked));
				return Answer.ok(m);
			}
			for (State.Room other : state().rooms.values()) {
				other.viewers.remove(u.uid);
			}
			if (r.num(0, "startshow") == 1) {
				if (u.uid != room.owner) {
					return Answer.fail(StubServer.FAIL, "不是你的房间");
				}
				if (!room.live) {
					room.live = true;
					room.startedAt = System.currentTimeMillis();
					room.income = 0;
					room.peak = room.viewers.size();
				}
				room.title = PhpFamily.valueOr(r.str("greetings"), room.title);
			}
			if (u.uid != room.owner) {
				room.viewers.add(u.uid);
				room.peak = Math.max(room.peak, room.viewers.size());
			}
			Map<String, Object> m = roomJson(room);
			m.put("visitor_uid", u.uid);
			m.put("category", 2); // the one kind of room AudioShowActivity shows
			m.put("silent", room.silenced.contains(u.uid) || room.silentAll && u.uid != room.owner ? 1 : 0);
			m.put("role", state().roomRole(room, u.uid)); // the caller's role (BaseInfoInRoom.role): the user card's manage rows
			m.put("shall_serv_ip", XmppServer.host());
			m.put("shall_serv_port", XmppServer.port());
			State.User a = state().user(room.owner);
			m.put("anchors", List.of(PhpFamily.map("anchor_uid", a.uid, "anchor_nickname", a.nickname, "anchor_avatar", a.avatar,
				"greetings", room.title, "showid", room.live ? room.startedAt / 1000 : 0)));
			m.put("has_subscribed", state().following(u.uid).contains(room.owner) ? 1 : 0);
			m.put("relation", state().following(u.uid).contains(room.owner) ? 2 : 0); // BaseInfoInRoom.relation: 2 follows the anchor
			// the room's gifts under one tab, as parseRoomInfo reads them ({tag, gifts})
			m.put("gift_list", List.of(PhpFamily.map("tag", "礼物", "gifts", giftList())));
			m.put("money", u.money);
			return Answer.ok(m);
		}
	}

	/** The user's room chat has joined the room (a new login of the room screen): they watch it. */
	static void joined(String roomId, State.User u) {
		synchronized (state()) {
			State.Room room = u == null ? null : state().rooms.get(Integer.parseInt(roomId));
			if (room != null && room.owner != u.uid) {
				room.viewers.add(u.uid);
			}
		}
	}

	/** The user's room chat has left the room (the room screen closed): they no longer watch it. */
	static void left(String roomId, State.User u) {
		synchronized (state()) {
			State.Room room = u == null ? null : state().rooms.get(Integer.parseInt(roomId));
			if (room != null) {
				room.viewers.remove(u.uid);
			}
		}
	}

	/** Tasks 20108/20005: the viewers, as ViewerListInfo reads them. */
	private static Answer viewers(Req r) {
		State.Room room = room(r);
		if (room == null) {
			return Answer.fail(StubServer.FAIL, "房间不存在");
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (int uid : room.viewers) {
				State.User v = state().user(uid);
				list.add(PhpFamily.map("uid", uid, "nickname", v.nickname, "avatar", v.avatar, "gender", v.gender));
			}
			State.User a = state().user(room.owner);
			Map<String, Object> m = page(r, list, "user");
			m.put("anchor", List.of(PhpFamily.map("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar)));
			m.put("guest", list.size());
			m.put("total_num", list.size());
			m.put("online_num", list.size());
			m.put("vnum_plus_guest", list.size());
			return Answer.ok(m);
		}
	}

	/** Task 200036: the viewer bar of the room screen, as parseRoomMembers reads it. */
	private static Answer members(Req r) {
		State.Room room = room(r);
		if (room == null) {
			return Answer.fail(StubServer.FAIL, "房间不存在");
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (int uid : room.viewers) {
				State.User v = state().user(uid);
				list.add(PhpFamily.map("uid", uid, "nickname", v.nickname, "avatar", v.avatar));
			}
		}
		return Answer.ok(PhpFamily.map("entities", list, "totalCount", list.size()));
	}

	/** The seconds until a removal ends (0 for none). */
	private static int kickSeconds(long until) {
		return until == 0 ? 0 : (int) Math.max(1, (until - System.currentTimeMillis() + 999) / 1000);
	}

	private static String kickedText(long until) {
		return "你已被移出该房间，" + (kickSeconds(until) + 59) / 60 + "分钟后可再进入";
	}

	/**
	 * The room's user card (AudioShowUserCard): the user fuid as GetRoomProfileParser reads it, with their role in the
	 * room (2 its anchor, 1 a manager, 0 a viewer). The card's GET carries no session: the caller's relation to them
	 * (2 followed, +1 a follower) is known only from a session or uid in the query (the card hides its follow button).
	 */
	private static Answer userCard(Req r) {
		State.User u = StubServer.user(r);
		int me = u == null ? 0 : u.uid;
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "roomid"));
			State.User f = state().user((int) r.num(0, "fuid"));
			if (room == null || f == null) {
				return Answer.fail(StubServer.FAIL, room == null ? "房间不存在" : "用户不存在");
			}
			Map<String, Object> s = state().settingsOf(f.uid);
			Map<String, Object> m = PhpFamily.map("uid", f.uid, "showid", f.uid, "avatar", f.avatar, "thumbAvatar", f.avatar,
				"nickname", f.nickname, "gender", f.gender, "province", f.location, "intro", PhpFamily.valueOr((String) s.get("intro"), ""),
				"relation", (state().following(me).contains(f.uid) ? 2 : 0) + (state().following(f.uid).contains(me) ? 1 : 0),
				"role", state().roomRole(room, f.uid), "followings", state().following(f.uid).size(),
				"followers", state().fans(f.uid).size(), "managers", f.uid == room.owner
					? state().roomManagers.getOrDefault(room.roomid, java.util.Set.of()).size() : 0,
				"wealthValue", state().sent.getOrDefault(f.uid, 0L), "oldRankBeauty", state().received.getOrDefault(f.uid, 0L),
				"medals", AnchorFamily.wornMedals(f.uid), "anonymousUser", s.getOrDefault("anonymous", 2).equals(1));
			return Answer.ok(m);
		}
	}

	/** The room's chat line (type 107) as MessageResolver reads it: the sender's name and text in the public chat. */
	static final Map<String, Object> CHAT_TEMPLATE = PhpFamily.map("messageKey", "chat", "region", "PublicMessage",
		"messageParts", List.of(PhpFamily.map("type", "Param", "value", "$nickname"), PhpFamily.map("type", "Text", "value", "："),
			PhpFamily.map("type", "Param", "value", "$text")));

	static List<Object> giftList() {
		synchronized (state()) {
			return new ArrayList<>(state().gifts.values());
		}
	}

	/** Task 10053 (GiftActivity): the gifts on sale as GiftInfo reads them, and the caller's balance; no VIP gifts or props. */
	private static Answer sysGifts(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> g : state().gifts.values()) {
				list.add(PhpFamily.map("giftId", g.get("giftid"), "name", g.get("name"), "money", g.get("price"), "image", ""));
			}
			return Answer.ok(PhpFamily.map("gifts", list, "vip", new ArrayList<>(), "prop", new ArrayList<>(),
				"money", String.valueOf(u.money)));
		}
	}

	/**
	 * A backpack gift (category 999) to the receiver: count leave the sender's backpack, their worth goes to the
	 * receiver; too few held is refused. Null when done.
	 */
	private static Answer giveFromPack(State.User u, State.User to, int giftId, long count, State.Room room) {
		synchronized (state()) {
			Map<String, Object> gift = state().gifts.get(giftId);
			long held = state().backpack(u.uid).getOrDefault(giftId, 0L);
			if (gift == null || to == null || count <= 0 || held < count) {
				return Answer.fail(StubServer.FAIL, "背包礼物数量不足");
			}
			state().backpack(u.uid).put(giftId, held - count);
			long worth = ((Number) gift.get("price")).longValue() * count;
			state().recordGift(u.uid, to.uid, room.roomid, giftId, count, ((Number) gift.get("price")).longValue());
			state().received.merge(to.uid, worth, Long::sum);
			room.income += room.live ? worth : 0;
			state().notify(to.uid, 3, u.nickname + " 送给你 " + count + " 个" + gift.get("name"));
			return null;
		}
	}

	/** The backpack's gifts under its tab, as the room's gift panel reads a send's reply (gift_list of {tag, gifts}). */
	private static List<Object> packTab(State.User u) {
		List<Object> gifts = new ArrayList<>();
		synchronized (state()) {
			for (Map.Entry<Integer, Long> e : state().backpack(u.uid).entrySet()) {
				Map<String, Object> g = state().gifts.get(e.getKey());
				if (g != null && e.getValue() > 0) {
					gifts.add(PhpFamily.map("giftid", e.getKey(), "name", g.get("name"), "price", g.get("price"), "gift_num",
						e.getValue()));
				}
			}
		}
		return List.of(PhpFamily.map("tag", "背包", "gifts", gifts));
	}

	/** Pays count gifts from u to the receiver; null when done, else the refusal. */
	private static Answer give(State.User u, State.User to, int giftId, long count, State.Room room) {
		synchronized (state()) {
			Map<String, Object> gift = state().gifts.get(giftId);
			if (gift == null || count <= 0) {
				return Answer.fail(StubServer.FAIL, "礼物不存在");
			}
			if (to == null) {
				return Answer.fail(StubServer.FAIL, "用户不存在");
			}
			long cost = ((Number) gift.get("price")).longValue() * count;
			Answer limit = SettingsFamily.overLimit(u, cost);
			if (limit != null) {
				return limit;
			}
			if (!state().pay(u, to, cost)) {
				return Answer.fail(NO_MONEY, "余额不足，请充值");
			}
			if (room != null && room.live) {
				room.income += cost;
			}
			if (room != null) {
				PkFamily.score(room.roomid, u.uid, cost);
			}
			state().recordGift(u.uid, to.uid, room == null ? 0 : room.roomid, giftId, count, ((Number) gift.get("price")).longValue());
			state().notify(to.uid, 3, u.nickname + " 送给你 " + count + " 个" + gift.get("name"));
			return null;
		}
	}

	/** Task 20006: a gift to the anchor (or fuid) in the room. */
	private static Answer roomGift(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.Room room = room(r);
		if (room == null) {
			return Answer.fail(StubServer.FAIL, "房间不存在");
		}
		State.User to = state().user((int) r.num(room.owner, "fuid"));
		boolean pack = "999".equals(r.str("category"));
		Answer refused = pack ? giveFromPack(u, to, (int) r.num(0, "giftid"), r.num(1, "count"), room)
			: give(u, to, (int) r.num(0, "giftid"), r.num(1, "count"), room);
		return refused != null ? refused : Answer.ok(PhpFamily.map("money", u.money, "gradeInfo", PhpFamily.map(),
			"gift_list", pack ? packTab(u) : new ArrayList<>()));
	}

	/** Tasks 10057/20026: a gift to a user outside a room. */
	private static Answer userGift(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int giftId = (int) r.num(0, "giftid", "gids");
		long count = r.num(1, "count");
		Answer refused = give(u, state().user((int) r.num(0, "fuid")), giftId, count, null);
		if (refused != null) {
			return refused;
		}
		Map<String, Object> g = state().gifts.get(giftId);
		return Answer.ok(PhpFamily.map("money", u.money, "giftid", giftId, "giftname", g.get("name"), "gift_num", count,
			"price", g.get("price")));
	}

	/**
	 * Task 21000 (LiveStopMasterFragment, type 3): ends the caller's broadcast and answers its figures, coins received
	 * (ticketCount) and the most viewers (visitCount).
	 */
	private static Answer stopShow(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room room = state().rooms.get(u.uid);
			if (room == null) {
				return Answer.fail(StubServer.FAIL, "房间不存在");
			}
			if (room.live) {
				room.live = false;
				room.liveSecondsToday += (System.currentTimeMillis() - room.startedAt) / 1000;
				state().endShow(room);
			}
			return Answer.ok(PhpFamily.map("roomid", room.roomid, "avatar", u.avatar, "ticketCount", room.income,
				"visitCount", room.peak, "roomlist", new ArrayList<>()));
		}
	}

	/** Task 21001: the anchor's minutes live today, the running broadcast included. */
	private static Answer todayWorkload(Req r) {
		synchronized (state()) {
			State.Room room = state().rooms.get((int) r.num(0, "anchorUid"));
			long seconds = room == null ? 0 : room.liveSecondsToday
				+ (room.live ? (System.currentTimeMillis() - room.startedAt) / 1000 : 0);
			return Answer.ok(PhpFamily.map("todayWorkload", seconds / 60));
		}
	}

	private static Answer redPacketConfig(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		// under gameConf, as text, the choices separated by spaces: what parseRedPacketSet and the send dialog read
		return Answer.ok(PhpFamily.map("gameConf", PhpFamily.map("currentMoney", String.valueOf(u.money), "min_packet", "100",
			"max_packet", "100000", "min_share", "1", "max_share", "100", "min_cust_share", "1", "max_cust_share", "100",
			"margin_cust_share", "1", "min_althletic_track_packet", "100", "red_packet_mount_list", "100 500 1000",
			"red_packet_copies", "1 5 10")));
	}

	/** The product of a room's red packet: the one the room screen shows (type 235). */
	static final int RED_PACKET_PRODUCT = 7612;

	/** Task 20102: coins leave the sender's balance into a packet of copies in the room, and the room is told of it (type 235). */
	private static Answer sendRedPacket(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		long coins = r.num(0, "coinAmount");
		int copies = (int) r.num(0, "copies");
		State.Room room = room(r);
		if (room == null || coins <= 0 || copies <= 0 || copies > coins) {
			return Answer.fail(StubServer.FAIL, "红包参数错误");
		}
		int id;
		synchronized (state()) {
			Answer limit = SettingsFamily.overLimit(u, coins);
			if (limit != null) {
				return limit;
			}
			if (!state().pay(u, null, coins)) {
				return Answer.fail(NO_MONEY, "余额不足，请充值");
			}
			id = state().nextId();
			state().redPackets.put(id, new State.RedPacket(id, room.roomid, u.uid, coins, copies));
		}
		// open now: its dateline is the base time
		long now = System.currentTimeMillis() / 1000;
		XmppServer.sendToRoom(String.valueOf(room.roomid), Wire.GSON.toJson(PhpFamily.map("type", 235, "roomid", room.roomid,
			"productId", RED_PACKET_PRODUCT, "dataJson", Wire.GSON.toJson(PhpFamily.map("basetime", now)),
			"packetList", List.of(PhpFamily.map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "gameId", id,
				"dateline", now)))));
		return Answer.ok(PhpFamily.map("id", id, "money", u.money));
	}

	/** Task 200027: takes one share of the room's oldest packet with shares left; none left (or grabbed before) is refused. */
	private static Answer grabRedPacket(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int roomId = (int) r.num(0, "roomId", "roomid");
		int gameId = (int) r.num(0, "gameId");
		synchronized (state()) {
			State.RedPacket p = null;
			for (State.RedPacket c : state().redPackets.values()) {
				if (c.roomId == roomId && (gameId == 0 || c.id == gameId) && (gameId != 0 || c.copiesLeft > 0)) {
					p = c;
					break;
				}
			}
			if (p == null || p.copiesLeft == 0) {
				return Answer.fail(EMPTY_PACKET, "红包已被抢完");
			}
			if (p.grabbed.containsKey(u.uid)) {
				return Answer.fail(StubServer.FAIL, "你已经抢过这个红包");
			}
			long amount = p.copiesLeft == 1 ? p.coinsLeft : p.coinsLeft / p.copiesLeft;
			p.coinsLeft -= amount;
			p.copiesLeft--;
			p.grabbed.put(u.uid, amount);
			u.money += amount;
			State.User s = state().user(p.sender);
			List<Object> packets = new ArrayList<>();
			for (Map.Entry<Integer, Long> g : p.grabbed.entrySet()) {
				State.User who = state().user(g.getKey());
				packets.add(PhpFamily.map("id", p.id, "uid", g.getKey(), "gameId", p.id, "amount", g.getValue(), "status", 1,
					"avatar", who.avatar, "nickName", who.nickname, "sendAvatar", s.avatar, "sendNickName", s.nickname));
			}
			return Answer.ok(PhpFamily.map("game", PhpFamily.map("packets", packets), "amount", amount, "money", u.money));
		}
	}

	private static List<Object> findSongs(String q) {
		List<Object> list = new ArrayList<>();
		String key = PhpFamily.valueOr(q, "");
		synchronized (state()) {
			for (Map<String, Object> s : state().songs.values()) {
				if (String.valueOf(s.get("name")).contains(key) || String.valueOf(s.get("singer")).contains(key)) {
					list.add(s);
				}
			}
		}
		return list;
	}

	private static Answer songList(Req r) {
		Map<String, Object> m = page(r, findSongs(""), "songs");
		m.put("pointCoin", 0);
		return Answer.ok(m);
	}

	private static Answer songRequests(Req r) {
		State.Room room = room(r);
		if (room == null) {
			return Answer.fail(StubServer.FAIL, "房间不存在");
		}
		synchronized (state()) {
			Map<String, Object> m = page(r, new ArrayList<>(room.songRequests), "songs");
			m.put("songStatus", room.songRequests.isEmpty() ? 0 : 1);
			return Answer.ok(m);
		}
	}

	/**
	 * Task 30002: the song's price goes from the requester to the anchor; too little is refused with -300. A song named
	 * instead of chosen (the song dialog's input) is looked up in the catalogue.
	 */
	@SuppressWarnings("unchecked")
	private static Answer requestSong(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.Room room = room(r);
		synchronized (state()) {
			Map<String, Object> song = state().songs.get((int) r.num(0, "songId"));
			// a song named in the song dialog's input (no songId): the catalogue's first song found by that name
			String name = r.str("pointName");
			List<Object> named = song == null && name != null && !name.isEmpty() ? findSongs(name) : List.of();
			song = named.isEmpty() ? song : (Map<String, Object>) named.get(0);
			if (room == null || song == null) {
				return Answer.fail(StubServer.FAIL, "歌曲不存在");
			}
			long price = ((Number) song.get("price")).longValue();
			Answer limit = SettingsFamily.overLimit(u, price);
			if (limit != null) {
				return limit;
			}
			if (!state().pay(u, state().user(room.owner), price)) {
				return Answer.fail(NO_MONEY, "余额不足，请充值");
			}
			room.songRequests.add(PhpFamily.map("songId", song.get("songId"), "name", song.get("name"), "uid", u.uid,
				"nickname", u.nickname));
			return Answer.ok(PhpFamily.map("nowMoney", u.money));
		}
	}
}
