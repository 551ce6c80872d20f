package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): people. Follow/unfollow and blacklist (serv_updatefriendship),
 * the follow and fan lists, the users nearby (serv_getnearby.php, by the positions the apps reported), the user card
 * and profile edit, photos (upload, list, comments) and the gift rankings, all from State.
 */
final class SocialFamily {
	/** serv_updatefriendship.php types: 1 follow, 2 unfollow, 3 block, 4 unblock. */
	private static final int FOLLOW = 1, UNFOLLOW = 2, BLOCK = 3, UNBLOCK = 4;
	/** Medals a user wears at most (the card's medal row shows three); a day in ms. */
	private static final int MEDALS_WORN = 3;
	private static final long DAY = 86400000L;
	/** The levels of coins spent (wealth) and received (anchor): level g (from 1) starts at LEVELS[g - 1]. */
	private static final long[] LEVELS = {0, 1000, 5000, 10000, 20000, 50000, 100000, 200000};

	private SocialFamily() {
	}

	static void register() {
		StubServer.route("serv_updatefriendship.php", SocialFamily::friendship);
		StubServer.route("serv_getfriends.php", SocialFamily::friends);
		StubServer.route("serv_getnearby.php", SocialFamily::nearby);
		// the fan and follow lists (task 10015) ask type 1 for the fans and 2 for the follows
		StubServer.route("serv_user_attention.php", r -> {
			r.params.addProperty("type", r.num(2, "type") == 1 ? 2 : 1);
			return friends(r);
		});
		StubServer.route("serv_getprofile.php", SocialFamily::card);
		StubServer.route("serv_searchuser.php", SocialFamily::searchUsers);
		StubServer.route("serv_updateprofile.php", SocialFamily::editProfile);
		StubServer.route("v2/users/extendibleFunction/SAVE_USER_INFO", SocialFamily::saveField);
		StubServer.route("v2/image/uploadPhoto/{uid}", SocialFamily::uploadPhoto);
		StubServer.route("v2/image/uploadAvatar/{uid}", SocialFamily::uploadPhoto);
		StubServer.route("v2/image/uploadCover/{uid}", SocialFamily::uploadPhoto);
		StubServer.route("serv_getalbum.php", SocialFamily::photos);
		StubServer.route("photo/{file}", SocialFamily::photoFile);
		StubServer.route("serv_commentalbum.php", SocialFamily::comment);
		StubServer.route("serv_getalbumcomment.php", SocialFamily::comments);
		StubServer.route("serv_delete_usercomment.php", SocialFamily::deleteComment);
		StubServer.route("serv_getusergiftsbyrank.php", SocialFamily::ranks);
		StubServer.route("v2/users/follow/{fuid}", SocialFamily::follow);
		StubServer.route("serv_getblacklist.php", SocialFamily::blacklist);
		StubServer.route("serv_manageblacklist.php", SocialFamily::manageBlacklist);
		StubServer.route("v2/users/subscribe/{fuid}", SocialFamily::subscribe);
		StubServer.route("v2/users/{fuid}/rankinfo", SocialFamily::rankInfo);
		StubServer.route("v2/users/{fuid}/fansrank/{period}", SocialFamily::fansRank);
		StubServer.route("serv_getprofile_achieve.php", SocialFamily::achieve);
		StubServer.route("card/{file}", r -> ScreensFamily.image("card", r));
		StubServer.route("v2/medalservice/medals/{fuid}", SocialFamily::medals);
		StubServer.route("v2/medalservice/medals/{fuid}/manage", SocialFamily::manageMedal);
	}

	private static State state() {
		return StubServer.state();
	}

	static Map<String, Object> userJson(State.User u) {
		return PhpFamily.map("uid", u.uid, "nickname", u.nickname, "username", u.nickname, "avatar", u.avatar,
			"gender", u.gender, "location", u.location);
	}

	/**
	 * Task 10056 (NearByFragment): the other users whose app reported a position (v2/users/addLocation), nearest to the
	 * request's latitude/longitude first, with the distance in km; type 1 men, 2 women, 3 all; paged.
	 */
	private static Answer nearby(Req r) {
		State.User me = StubServer.user(r);
		if (me == null) {
			return StubServer.expired();
		}
		double lat = Double.parseDouble(PhpFamily.valueOr(r.str("latitude"), "0"));
		double lon = Double.parseDouble(PhpFamily.valueOr(r.str("longitude"), "0"));
		int type = (int) r.num(3, "type");
		List<Object[]> near = new ArrayList<>();
		synchronized (state()) {
			for (Map.Entry<Integer, double[]> e : state().positions.entrySet()) {
				State.User u = state().user(e.getKey());
				if (u != null && u.uid != me.uid && (type == 3 || u.gender == type)) {
					near.add(new Object[] {u, distanceKm(lat, lon, e.getValue()[0], e.getValue()[1])});
				}
			}
			near.sort(java.util.Comparator.comparingDouble(o -> (Double) o[1]));
			List<Object> persons = new ArrayList<>();
			for (Object[] o : near) {
				Map<String, Object> p = userJson((State.User) o[0]);
				p.put("distance", Math.round((Double) o[1] * 100) / 100.0);
				persons.add(p);
			}
			Map<String, Object> page = RoomFamily.page(r, persons, "persons");
			page.put("type", type);
			return Answer.ok(PhpFamily.map("nearby", List.of(page)));
		}
	}

	/** The great-circle distance between two positions (degrees), in km. */
	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static Answer friendship(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.User f = state().user((int) r.num(0, "fuid"));
		if (f == null || f.uid == u.uid) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		int type = (int) r.num(FOLLOW, "type");
		synchronized (state()) {
			if (type == FOLLOW) {
				if (state().blacklist.getOrDefault(f.uid, java.util.Collections.emptySet()).contains(u.uid)) {
					return Answer.fail(StubServer.FAIL, "对方已将你拉黑");
				}
				if (state().following(u.uid).add(f.uid)) {
					state().notify(f.uid, 2, u.nickname + " 关注了你");
				}
			} else if (type == UNFOLLOW) {
				state().following(u.uid).remove(f.uid);
			} else if (type == BLOCK) {
				state().blacklist.computeIfAbsent(u.uid, k -> new java.util.LinkedHashSet<>()).add(f.uid);
				state().following(f.uid).remove(u.uid);
			} else if (type == UNBLOCK) {
				state().blacklist.getOrDefault(u.uid, new java.util.HashSet<>()).remove(f.uid);
			} else {
				return Answer.fail(StubServer.FAIL, "未知操作");
			}
		}
		return Answer.ok(PhpFamily.map(), "");
	}

	/** The relation code the app reads: 2 when uid follows other, plus 1 when other follows uid. */
	private static int relation(int uid, int other) {
		return (state().following(uid).contains(other) ? 2 : 0) + (state().following(other).contains(uid) ? 1 : 0);
	}

	/** Follow (type 1), fan (type 2) or blacklist (type 3) members of fuid (default the caller). */
	private static Answer friends(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int fuid = (int) r.num(u.uid, "fuid");
		int type = (int) r.num(1, "type");
		List<Object> members = new ArrayList<>();
		synchronized (state()) {
			Collection<Integer> ids = type == 2 ? state().fans(fuid) : type == 3
				? state().blacklist.getOrDefault(fuid, java.util.Collections.emptySet()) : state().following(fuid);
			for (int id : ids) {
				State.User m = state().user(id);
				if (m != null) {
					Map<String, Object> j = userJson(m);
					State.Room room = state().rooms.get(id);
					j.put("live_status", room != null && room.live ? 1 : 0);
					j.put("relation", relation(u.uid, id));
					members.add(j);
				}
			}
		}
		return Answer.ok(RoomFamily.page(r, members, "members"));
	}

	/** Task 1007 (SearchUserActivity): the users whose nickname holds the keyword, or whose id it is, paged as members. */
	private static Answer searchUsers(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String q = PhpFamily.valueOr(r.str("keyword"), "").trim();
		List<Object> members = new ArrayList<>();
		synchronized (state()) {
			for (State.User m : state().users()) {
				if (!q.isEmpty() && (m.nickname.contains(q) || String.valueOf(m.uid).equals(q))) {
					Map<String, Object> j = userJson(m);
					State.Room room = state().rooms.get(m.uid);
					j.put("roomid", room == null ? 0 : room.roomid);
					j.put("liveStatus", room != null && room.live ? 1 : 0);
					j.put("relation", relation(u.uid, m.uid));
					j.put("intro", PhpFamily.valueOr((String) state().settingsOf(m.uid).get("intro"), ""));
					if (m.birthday.matches("\\d+")) { // seconds, as the profile keeps it
						j.put("birthday", m.birthday);
					}
					members.add(j);
				}
			}
		}
		return Answer.ok(RoomFamily.page(r, members, "members"));
	}

	/** Tasks 20016/200025: the user card (UserPageInfo's keys); an anchor (is_anchor 1) is a user who owns a room. */
	private static Answer card(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.User f = state().user((int) r.num(u.uid, "fuid", "uid"));
		if (f == null) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		synchronized (state()) {
			Map<String, Object> m = userJson(f);
			m.put("birthday", f.birthday);
			m.put("intro", PhpFamily.valueOr((String) state().settingsOf(f.uid).get("intro"), ""));
			m.put("followings", state().following(f.uid).size());
			m.put("followers", state().fans(f.uid).size());
			m.put("relation", relation(u.uid, f.uid));
			m.put("referee_showid", f.uid);
			m.put("spendmoney", state().sent.getOrDefault(f.uid, 0L));
			m.put("in_blacklist", state().blacklist.getOrDefault(u.uid, java.util.Collections.emptySet()).contains(f.uid) ? 1 : 0);
			State.Room room = state().rooms.get(f.uid);
			m.put("roomid", room == null ? 0 : room.roomid);
			m.put("is_anchor", room == null ? 0 : 1);
			m.put("online", state().hasSession(f.uid) ? 1 : 0);
			m.put("vip", state().settingsOf(f.uid).getOrDefault("vip_until", 0L));
			m.put("mobile", f.uid == u.uid ? f.phone : "");
			return Answer.ok(m);
		}
	}

	/** Tasks 1006/10013/10033: the fields sent replace the profile; a taken nickname is refused. */
	private static Answer editProfile(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			String nickname = r.str("nickname", "username");
			if (nickname != null && !nickname.isEmpty() && !nickname.equals(u.nickname)) {
				if (state().nicknameTaken(nickname)) {
					return Answer.fail(StubServer.FAIL, "昵称已被使用");
				}
				u.nickname = nickname;
			}
			String password = r.str("password");
			if (password != null && !password.isEmpty()) {
				u.password = password;
			}
			u.gender = (int) r.num(u.gender, "gender");
			u.birthday = PhpFamily.valueOr(r.str("birthday"), u.birthday);
			u.location = PhpFamily.valueOr(r.str("location"), u.location);
			u.avatar = PhpFamily.valueOr(r.str("avatar"), u.avatar);
			if (r.str("intro") != null) {
				state().settingsOf(u.uid).put("intro", r.str("intro"));
			}
		}
		return Answer.ok(PhpFamily.map());
	}

	/** Task 20031 (ProfileActivity): one field, key = value; the nickname ("username") as serv_updateprofile.php takes it. */
	private static Answer saveField(Req r) {
		String key = PhpFamily.valueOr(r.str("key"), "");
		if (key.equals("username") || key.equals("intro") || key.equals("gender") || key.equals("birthday") || key.equals("location")) {
			r.params.addProperty(key, PhpFamily.valueOr(r.str("value"), ""));
			return editProfile(r);
		}
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			state().settingsOf(u.uid).put(key, PhpFamily.valueOr(r.str("value"), ""));
		}
		return Answer.ok(PhpFamily.map());
	}

	/**
	 * Tasks 1005/10045: the picture is kept and served back by its URL. Tasks 1013/1014 (uploadAvatar, uploadCover): the
	 * same for the user's avatar or room cover, which is not an album photo; its URL becomes the user's avatar or cover
	 * and is answered as avatar (ResponseParser.parseAvatar).
	 */
	private static Answer uploadPhoto(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) {
			return Answer.fail(StubServer.FAIL, "没有图片");
		}
		synchronized (state()) {
			int pid = state().nextId();
			String url = StubServer.baseUrl() + "photo/" + pid + ".jpg";
			if (r.path.startsWith("v2/image/uploadAvatar/")) {
				state().pictures.put(pid, file);
				u.avatar = url;
				return Answer.ok(PhpFamily.map("avatar", url));
			} else if (r.path.startsWith("v2/image/uploadCover/")) {
				state().pictures.put(pid, file);
				state().settingsOf(u.uid).put("cover", url);
				return Answer.ok(PhpFamily.map("avatar", url));
			}
			state().photos.put(pid, PhpFamily.map("pid", pid, "uid", u.uid, "url", url, "big_url", url,
				"note", PhpFamily.valueOr(r.str("note"), ""), "comments", new ArrayList<Object>(), "data", file));
			return Answer.ok(PhpFamily.map("pid", pid, "url", url));
		}
	}

	/** Photos of fuid (default the caller), newest first; data holds no bytes. */
	private static Answer photos(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if ("praisephoto".equals(r.str("type")) || "love".equals(r.str("type"))) {
			return NoticeFamily.interactions(r, u); // the praise and love notices
		}
		int fuid = (int) r.num(u.uid, "fuid");
		int pid = (int) r.num(0, "pid");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> p : state().photos.values()) {
				if (pid != 0 ? p.get("pid").equals(pid) : p.get("uid").equals(fuid)) {
					Map<String, Object> j = new java.util.LinkedHashMap<>(p);
					j.remove("data");
					j.put("commentnum", ((List<?>) p.get("comments")).size());
					j.put("praisenum", state().interactions.getOrDefault((Integer) p.get("uid"), List.of()).stream()
						.filter(i -> "praisephoto".equals(i.get("type")) && p.get("pid").equals(i.get("pid"))).count());
					j.put("bigurl", p.get("big_url")); // the album's PhotoInfo reads bigurl, the members' FriendInfo big_url
					list.add(0, j);
				}
			}
		}
		Map<String, Object> m = RoomFamily.page(r, list, "members");
		m.put("album", m.get("members"));
		m.put("number", list.size());
		return Answer.ok(m);
	}

	@SuppressWarnings("unchecked")
	private static Answer comment(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String note = PhpFamily.valueOr(r.str("note"), "").trim();
		synchronized (state()) {
			Map<String, Object> p = state().photos.get((int) r.num(0, "pid"));
			if (p == null) {
				return Answer.fail(StubServer.FAIL, "图片不存在");
			}
			if (note.isEmpty()) {
				return Answer.fail(StubServer.FAIL, "评论不能为空");
			}
			((List<Object>) p.get("comments")).add(PhpFamily.map("id", state().nextId(), "uid", u.uid, "nickname", u.nickname,
				"avatar", u.avatar, "note", note, "dateline", System.currentTimeMillis() / 1000,
				"buid", (int) r.num(0, "buid"), "bnickname", PhpFamily.valueOr(r.str("bnickname"), "")));
			state().notify((Integer) p.get("uid"), 4, u.nickname + " 评论了你的照片");
		}
		return Answer.ok(PhpFamily.map());
	}

	@SuppressWarnings("unchecked")
	private static Answer comments(Req r) {
		synchronized (state()) {
			Map<String, Object> p = state().photos.get((int) r.num(0, "pid"));
			if (p == null) {
				return Answer.fail(StubServer.FAIL, "图片不存在");
			}
			List<Object> list = new ArrayList<>();
			for (Object o : (List<Object>) p.get("comments")) {
				Map<String, Object> c = (Map<String, Object>) o;
				// as ActivityMessageInfo reads a comment: its commenter (a) and the user it answers (b)
				list.add(PhpFamily.map("mid", c.get("id"), "auid", c.get("uid"), "anickname", c.get("nickname"), "aavatar", c.get("avatar"),
					"buid", c.getOrDefault("buid", 0), "bnickname", c.getOrDefault("bnickname", ""), "note", c.get("note"), "dateline", c.get("dateline")));
			}
			Map<String, Object> m = RoomFamily.page(r, list, "comment");
			m.put("msgnum", list.size());
			return Answer.ok(m);
		}
	}

	/**
	 * Task 10065: the comment of that id (commentId; ids are unique in State) leaves its photo, when the caller wrote it
	 * or owns the photo; anyone else is refused. Only photos' comments are held, so a video's (type 1) is not found.
	 */
	@SuppressWarnings("unchecked")
	private static Answer deleteComment(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		Object id = (int) r.num(0, "commentId");
		synchronized (state()) {
			for (Map<String, Object> p : state().photos.values()) {
				List<Object> list = (List<Object>) p.get("comments");
				for (Object o : list) {
					Map<String, Object> c = (Map<String, Object>) o;
					if (id.equals(c.get("id"))) {
						if (!c.get("uid").equals(u.uid) && !p.get("uid").equals(u.uid)) {
							return Answer.fail(StubServer.FAIL, "无权删除该评论");
						}
						list.remove(o);
						return Answer.ok(PhpFamily.map());
					}
				}
			}
		}
		return Answer.fail(StubServer.FAIL, "评论不存在");
	}

	/** Users by coins received (type/paycategory 1, the anchors) or sent (else, the spenders). */
	private static Answer ranks(Req r) {
		boolean anchors = r.num(1, "type", "paycategory") == 1;
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			Map<Integer, Long> by = anchors ? state().received : state().sent;
			List<Map.Entry<Integer, Long>> sorted = new ArrayList<>(by.entrySet());
			sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			int rank = 1;
			for (Map.Entry<Integer, Long> e : sorted) {
				Map<String, Object> j = userJson(state().user(e.getKey()));
				j.put("rank", rank++);
				j.put("value", e.getValue());
				list.add(j);
			}
		}
		Map<String, Object> m = RoomFamily.page(r, list, "entities");
		m.put("levels", m.get("entities"));
		return Answer.ok(m);
	}

	/** CardOther's follow button: action 0 follows fuid, 1 unfollows (as serv_updatefriendship.php types 1 and 2). */
	private static Answer follow(Req r) {
		r.params.addProperty("type", r.num(0, "action") == 0 ? FOLLOW : UNFOLLOW);
		Answer a = friendship(r);
		return a.code != StubServer.OK ? a : Answer.ok(PhpFamily.map("success", true, "status", 1));
	}

	/** Broadcast reminders of fuid: GET tells whether the caller has one (success), POST action 0 sets, 1 clears it. */
	private static Answer subscribe(Req r) {
		State.User u = StubServer.user(r);
		int fuid = (int) r.num(0, "fuid");
		if (u == null && r.str("action") == null) {
			return Answer.ok(PhpFamily.map("success", false, "status", 0)); // CardOther's plain GET names no caller
		} else if (u == null) {
			return StubServer.expired();
		} else if (state().user(fuid) == null) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		synchronized (state()) {
			java.util.Set<Integer> mine = state().subscriptions.computeIfAbsent(u.uid, k -> new java.util.LinkedHashSet<>());
			if (r.str("action") == null) {
				return Answer.ok(PhpFamily.map("success", mine.contains(fuid), "status", mine.contains(fuid) ? 1 : 0));
			}
			boolean changed = r.num(0, "action") == 0 ? mine.add(fuid) : mine.remove(fuid);
			return Answer.ok(PhpFamily.map("success", changed, "status", changed ? 1 : 0));
		}
	}

	/**
	 * The user's fan ranking (fansRanks: who gave fuid the most coins, at most 10) and what the card decorates with
	 * (task 200031: vip, the VIP's icon or none, clothes, cash: 1 when fuid may withdraw, i.e. has earnings, coins
	 * received); the caller's own hidden rank is not kept, so hiddenRank is empty. Public: the cards ask it by a plain
	 * GET that carries no session.
	 */
	private static Answer rankInfo(Req r) {
		int fuid = (int) r.num(0, "fuid");
		List<Object> fans = new ArrayList<>();
		synchronized (state()) {
			List<Map.Entry<Integer, Long>> by = new ArrayList<>(state().contributions.getOrDefault(fuid, Map.of()).entrySet());
			by.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			for (Map.Entry<Integer, Long> e : by.subList(0, Math.min(10, by.size()))) {
				State.User fan = state().user(e.getKey());
				if (fan != null) {
					Map<String, Object> j = userJson(fan);
					j.put("contribute", String.valueOf(e.getValue()));
					fans.add(j);
				}
			}
			boolean vip = ShopFamily.vipUntil(fuid) > System.currentTimeMillis();
			return Answer.ok(PhpFamily.map("fansRanks", fans, "hiddenRank", "", "userWandCredits", new ArrayList<>(),
				"vip", vip ? StubServer.baseUrl() + "card/vip.png" : "", "clothes", "",
				"cash", state().received.getOrDefault(fuid, 0L) > 0 ? 1 : 0, "hasPrettyNo", 0));
		}
	}

	/**
	 * The contribution board (ContributeSingleFragment): who gave fuid the most coins in the period (day, week and month
	 * from the start of today, this Monday and the 1st of this month; total, all), one page of count from start, in the
	 * form GetFansConsumParser reads; a fan who hides (anonymous 1) is marked so.
	 */
	private static Answer fansRank(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int fuid = (int) r.num(0, "fuid");
		java.time.LocalDate today = java.time.LocalDate.now();
		java.time.LocalDate from;
		switch (String.valueOf(r.str("period"))) {
			case "day": from = today; break;
			case "week": from = today.with(java.time.DayOfWeek.MONDAY); break;
			case "month": from = today.withDayOfMonth(1); break;
			case "total": from = java.time.LocalDate.EPOCH; break;
			default: return Answer.fail(StubServer.FAIL, "未知榜单");
		}
		long since = from.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		List<Object> fans = new ArrayList<>();
		synchronized (state()) {
			Map<Integer, Long> by = new java.util.LinkedHashMap<>();
			for (long[] g : state().given) {
				if (g[0] == fuid && g[3] >= since) {
					by.merge((int) g[1], g[2], Long::sum);
				}
			}
			List<Map.Entry<Integer, Long>> ranked = new ArrayList<>(by.entrySet());
			ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
			for (Map.Entry<Integer, Long> e : ranked) {
				State.User fan = state().user(e.getKey());
				if (fan != null) {
					Map<String, Object> j = userJson(fan);
					j.put("contribute", String.valueOf(e.getValue()));
					j.put("anonymous", state().settingsOf(fan.uid).getOrDefault("anonymous", 2).equals(1));
					fans.add(j);
				}
			}
			Map<String, Object> page = RoomFamily.page(r, fans, "fansRanks");
			page.put("hiddenRank", "");
			return Answer.ok(page);
		}
	}

	/** The Me card's figures of fuid: coins (money), points (diamond, the exchange row's), coins spent and received as levels,
	 * the vehicles held that have not run out (each drawn by the served placeholder car). */
	private static Answer achieve(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.User f = state().user((int) r.num(u.uid, "fuid"));
		if (f == null) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		synchronized (state()) {
			long sent = state().sent.getOrDefault(f.uid, 0L), received = state().received.getOrDefault(f.uid, 0L);
			return Answer.ok(PhpFamily.map("money", f.uid == u.uid ? f.money : 0, "diamond", f.diamond,
				"exp_info", level(sent), "anchor_info", level(received),
				"vehicles", vehicles(f.uid), "manage_rooms", new ArrayList<>(), "medals", wornMedals(f.uid)));
		}
	}

	/**
	 * The level of the coins: its grade, where it starts (score) and the next begins (score_up, the coins at the top
	 * level), the coins short of it and both levels' icons (served as card/level_{grade}.png, the name ending in the grade).
	 */
	private static Map<String, Object> level(long coins) {
		int g = 1;
		while (g < LEVELS.length && coins >= LEVELS[g]) {
			g++;
		}
		long up = g < LEVELS.length ? LEVELS[g] : coins;
		String icon = StubServer.baseUrl() + "card/level_";
		return PhpFamily.map("grade", g, "score", LEVELS[g - 1], "score_up", up, "short_score", up - coins,
			"image", icon + g + ".png", "next_image", icon + Math.min(g + 1, LEVELS.length) + ".png");
	}

	/** The vehicles uid holds that have not run out, as the card's 座驾 row reads them (pic_url). */
	private static List<Object> vehicles(int uid) {
		List<Object> cars = new ArrayList<>();
		for (Map.Entry<Integer, Long> e : state().owned.getOrDefault(uid, Map.of()).entrySet()) {
			Map<String, Object> p = state().products.get(e.getKey());
			if (p != null && "vehicle".equals(p.get("kind")) && e.getValue() > System.currentTimeMillis()) {
				cars.add(PhpFamily.map("name", p.get("name"), "pic_url", StubServer.baseUrl() + "card/vehicle.png"));
			}
		}
		return cars;
	}

	/** The medals uid wears and holds still, as the card's medal row reads them (medal_url). */
	private static List<Object> wornMedals(int uid) {
		List<Object> worn = new ArrayList<>();
		for (Map.Entry<Integer, long[]> e : state().medalsHeld.getOrDefault(uid, Map.of()).entrySet()) {
			if (e.getValue()[1] == 1 && e.getValue()[0] > System.currentTimeMillis()) {
				worn.add(PhpFamily.map("medal_url", state().medals.get(e.getKey()).get("medalUrl")));
			}
		}
		return worn;
	}

	/**
	 * MedalMoreActivitys: every medal of the user and anchor kinds as fuid has it: held (status 1, indate the days
	 * left, 0 once run out; isShow 1 while worn) or not (status 0). Public: the screen asks by a plain GET.
	 */
	private static Answer medals(Req r) {
		int fuid = (int) r.num(0, "fuid");
		if (state().user(fuid) == null) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		List<Object> user = new ArrayList<>(), anchor = new ArrayList<>();
		synchronized (state()) {
			Map<Integer, long[]> held = state().medalsHeld.getOrDefault(fuid, Map.of());
			for (Map<String, Object> m : state().medals.values()) {
				long[] h = held.get((Integer) m.get("medalId"));
				long left = h == null ? 0 : Math.max(0, h[0] - System.currentTimeMillis());
				Map<String, Object> j = new java.util.LinkedHashMap<>(m);
				j.put("status", h == null ? 0 : 1);
				j.put("indate", (left + DAY - 1) / DAY);
				j.put("isShow", h != null && h[1] == 1 && left > 0 ? 1 : 0);
				("anchor".equals(m.get("kind")) ? anchor : user).add(j);
			}
		}
		return Answer.ok(PhpFamily.map("medal_user", user, "medal_anchor", anchor, "user_max_show", MEDALS_WORN,
			"anchor_max_show", MEDALS_WORN));
	}

	/** The wear button: action 1 wears one of the caller's own medals, another takes it off; a medal not held or run
	 * out is refused, and so is one more than MEDALS_WORN worn. Answers the medals as they are then. */
	private static Answer manageMedal(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<Integer, long[]> held = state().medalsHeld.getOrDefault(u.uid, Map.of());
			long[] h = u.uid == r.num(0, "fuid") ? held.get((int) r.num(0, "medalId")) : null;
			if (h == null || h[0] <= System.currentTimeMillis()) {
				return Answer.fail(StubServer.FAIL, "勋章未获得或已过期");
			}
			boolean wear = r.num(0, "action") == 1;
			if (wear && h[1] == 0 && wornMedals(u.uid).size() >= MEDALS_WORN) {
				return Answer.fail(StubServer.FAIL, "最多佩戴" + MEDALS_WORN + "枚勋章");
			}
			h[1] = wear ? 1 : 0;
		}
		return medals(r);
	}

	/** Task 10059: type 1 blocks fuid, 2 unblocks (as serv_updatefriendship.php types 3 and 4). */
	private static Answer manageBlacklist(Req r) {
		long type = r.num(0, "type");
		if (type != 1 && type != 2) {
			return Answer.fail(StubServer.FAIL, "未知操作");
		}
		r.params.addProperty("type", type == 1 ? BLOCK : UNBLOCK);
		return friendship(r);
	}

	/** Task 10058: a page of the users the caller blocked (startIndex, recordNum). */
	private static Answer blacklist(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> users = new ArrayList<>();
		synchronized (state()) {
			for (int id : state().blacklist.getOrDefault(u.uid, java.util.Collections.emptySet())) {
				State.User b = state().user(id);
				if (b != null) {
					Map<String, Object> j = userJson(b);
					j.put("birthday", b.birthday);
					users.add(j);
				}
			}
		}
		return Answer.ok(RoomFamily.page(r, users, "users"));
	}

	/** An uploaded picture (a photo, an avatar or a cover), served as a file at the URL its upload answered (photo/<pid>.jpg). */
	private static Answer photoFile(Req r) {
		String file = PhpFamily.valueOr(r.str("file"), "");
		synchronized (state()) {
			Integer id = file.endsWith(".jpg") && file.substring(0, file.length() - 4).matches("\\d+")
				? Integer.valueOf(file.substring(0, file.length() - 4)) : null;
			Map<String, Object> p = id == null ? null : state().photos.get(id);
			byte[] data = p != null ? (byte[]) p.get("data") : id == null ? null : state().pictures.get(id);
			return data == null ? Answer.fail(StubServer.FAIL, "no such file") : Answer.raw(data, "image/jpeg");
		}
	}
}
