package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): notifications polled by ShowselfService (serv_getnotif.php),
 * push registrations (v2/apps/save/reginfo), message switches, the VIP display, feedback, the device's position
 * (v2/users/addLocation), the spending limit and account deletion, all from State.
 */
final class SettingsFamily {
	/** The amounts a user who never set a limit is offered (both limits off). */
	private static final long DEFAULT_SINGLE_LIMIT = 5000, DEFAULT_DAILY_LIMIT = 20000;

	private SettingsFamily() {
	}

	static void register() {
		StubServer.route("serv_getnotif.php", SettingsFamily::notifications);
		StubServer.route("v2/apps/save/reginfo", SettingsFamily::pushRegister);
		StubServer.route("serv_update_pushswitch.php", SettingsFamily::pushSwitch);
		StubServer.route("v2/apps/synchronize/pushstatus", SettingsFamily::deviceStatus);
		StubServer.route("v2/users/deleteLocation", SettingsFamily::deviceStatus);
		StubServer.route("v2/users/addLocation", SettingsFamily::position);
		StubServer.route("v2/users/{uid}/consumeLimitConfig", SettingsFamily::spendingLimit);
		StubServer.route("v2/users/{uid}/anonymous/{state}", SettingsFamily::anonymous);
		StubServer.route("v2/users/{uid}/anonymous", SettingsFamily::anonymous);
		StubServer.route("v2/users/consumeLimitConfig", SettingsFamily::saveSpendingLimit);
		StubServer.route("v2/users/{uid}/vipDisplayConfig", SettingsFamily::vipDisplay);
		StubServer.route("v2/users/vipDisplayConfig", SettingsFamily::saveVipDisplay);
		StubServer.route("serv_feedback.php", SettingsFamily::feedback);
		StubServer.route("v2/users/delete/{uid}/checkDelete", SettingsFamily::checkDelete);
		StubServer.route("v2/users/delete/{uid}/userWealth", SettingsFamily::wealth);
		StubServer.route("v2/users/delete/smsVerify/send", SettingsFamily::deleteCode);
		StubServer.route("v2/users/delete/{uid}/delete", SettingsFamily::delete);
		StubServer.route("v2/users/delete/{uid}/deleteAnchor", SettingsFamily::delete);
		StubServer.route("v2/users/privateMessage/{uid}/status", SettingsFamily::chatLimit);
		StubServer.route("v2/users/privateMessage/{uid}/block", SettingsFamily::chatLimit);
	}

	private static State state() {
		return StubServer.state();
	}

	/** The caller's notifications newer than since (seconds), the unread count and the new sync time. */
	private static Answer notifications(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		long since = r.num(0, "since");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			long newest = since;
			for (Map<String, Object> n : state().notifications.getOrDefault(u.uid, List.of())) {
				long at = ((Number) n.get("dateline")).longValue();
				if (at >= since) {
					list.add(n);
					newest = Math.max(newest, at + 1);
				}
			}
			Map<String, Object> m = RoomFamily.page(r, list, "notifications");
			m.put("num", list.size());
			m.put("sync_time", String.valueOf(newest));
			m.put("vip", String.valueOf(ShopFamily.vipUntil(u.uid) > System.currentTimeMillis() ? 1 : 0));
			m.put("push_switch", state().settingsOf(u.uid).getOrDefault("pushSwitch", 1));
			NoticeFamily.sync(u, m);
			return Answer.ok(m);
		}
	}

	/** A device's push token, kept with the user it belongs to; a later registration of the token replaces it. */
	private static Answer pushRegister(Req r) {
		String regId = r.str("regId");
		if (regId == null || regId.isEmpty()) {
			return Answer.fail(StubServer.FAIL, "regId missing");
		}
		synchronized (state()) {
			state().pushRegs.put(regId, PhpFamily.map("regId", regId, "deviceType", r.str("deviceType"),
				"userID", r.str("userID"), "showid", r.str("showid"), "applicationType", r.str("applicationType")));
		}
		return Answer.ok(PhpFamily.map("success", true));
	}

	/** HomeActivity's reports: the device's push and location permissions (1 granted, 2 not), or the location refused. */
	private static Answer deviceStatus(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> s = state().settingsOf(u.uid);
			if (r.str("locationStatus") != null) {
				s.put("pushStatus", (int) r.num(2, "pushStatus"));
				s.put("locationStatus", (int) r.num(2, "locationStatus"));
			} else {
				s.put("locationStatus", 2);
			}
			return Answer.ok(PhpFamily.map("locationStatus", s.get("locationStatus")));
		}
	}

	/** HomeActivity's and the room's report of the device's position (latitude, longitude), kept as the user's last (State.positions). */
	private static Answer position(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String lat = r.str("latitude"), lon = r.str("longitude");
		if (lat == null || lon == null) {
			return Answer.fail(StubServer.FAIL, "no position");
		}
		synchronized (state()) {
			state().positions.put(u.uid, new double[] {Double.parseDouble(lat), Double.parseDouble(lon)});
			state().settingsOf(u.uid).put("locationStatus", 1);
			return Answer.ok(PhpFamily.map("locationStatus", 1));
		}
	}

	/** Tasks 200037-200039: the global switch (pushSwitch), one anchor's push (push + activity_id), or the list. */
	private static Answer pushSwitch(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> s = state().settingsOf(u.uid);
			if (r.str("pushSwitch") != null) {
				s.put("pushSwitch", (int) r.num(1, "pushSwitch"));
			} else if (r.str("push") != null) {
				s.put("push_" + r.num(0, "activity_id", "fuid"), (int) r.num(1, "push"));
			}
			List<Object> members = new ArrayList<>();
			for (int id : state().following(u.uid)) {
				Map<String, Object> j = SocialFamily.userJson(state().user(id));
				j.put("push", s.getOrDefault("push_" + id, 1));
				members.add(j);
			}
			Map<String, Object> m = RoomFamily.page(r, members, "members");
			m.put("push_switch", s.getOrDefault("pushSwitch", 1));
			return Answer.ok(m);
		}
	}

	/** Task 20123 and the settings screen: the caller's anonymity, 1 hidden, 2 shown; a state in the path sets it. */
	private static Answer anonymous(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> s = state().settingsOf(u.uid);
			if (r.str("state") != null) {
				s.put("anonymous", (int) r.num(2, "state"));
			}
			return Answer.ok(PhpFamily.map("success", s.getOrDefault("anonymous", 2).equals(1)));
		}
	}

	/** The settings screen's "only people I follow may message me": status reads it, each block call flips it. */
	private static Answer chatLimit(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> s = state().settingsOf(u.uid);
			if (r.path.endsWith("/block")) {
				s.put("chatLimit", !Boolean.TRUE.equals(s.get("chatLimit")));
			}
			return Answer.ok(PhpFamily.map("success", Boolean.TRUE.equals(s.get("chatLimit"))));
		}
	}

	private static Answer spendingLimit(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> s = state().settingsOf(u.uid);
			return Answer.ok(PhpFamily.map("singleConsumeLimitMinAmount", 100, "dailyConsumeLimitMinAmount", 100,
				"singleConsumeLimitAmount", s.getOrDefault("singleConsumeLimitAmount", DEFAULT_SINGLE_LIMIT),
				"singleConsumeLimitEnabled", s.getOrDefault("singleConsumeLimitEnabled", false),
				"dailyConsumeLimitAmount", s.getOrDefault("dailyConsumeLimitAmount", DEFAULT_DAILY_LIMIT),
				"dailyConsumeLimitEnabled", s.getOrDefault("dailyConsumeLimitEnabled", false)));
		}
	}

	/** Saves the limits; an enabled limit under the minimum is refused. */
	private static Answer saveSpendingLimit(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		boolean single = Boolean.parseBoolean(r.str("singleConsumeLimitEnabled"));
		boolean daily = Boolean.parseBoolean(r.str("dailyConsumeLimitEnabled"));
		long singleAmount = r.num(0, "singleConsumeLimitAmount");
		long dailyAmount = r.num(0, "dailyConsumeLimitAmount");
		if (single && singleAmount < 100 || daily && dailyAmount < 100) {
			return Answer.fail(StubServer.FAIL, "限额不能低于100");
		}
		synchronized (state()) {
			Map<String, Object> s = state().settingsOf(u.uid);
			s.put("singleConsumeLimitEnabled", single);
			s.put("singleConsumeLimitAmount", singleAmount);
			s.put("dailyConsumeLimitEnabled", daily);
			s.put("dailyConsumeLimitAmount", dailyAmount);
		}
		return Answer.ok(PhpFamily.map("success", true));
	}

	/**
	 * The settings' 展示VIP设置 and another user's card (AchievementFragment): whether the user of the path shows as VIP;
	 * until the user chooses, it does.
	 */
	private static Answer vipDisplay(Req r) {
		synchronized (state()) {
			State.User u = state().user((int) r.num(0, "uid"));
			if (u == null) {
				return Answer.fail(StubServer.FAIL, "用户不存在");
			}
			return Answer.ok(PhpFamily.map("display", state().settingsOf(u.uid).getOrDefault("vipDisplay", true)));
		}
	}

	/** The settings' switch: the caller's choice (display) kept. */
	private static Answer saveVipDisplay(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.str("display") == null) {
			return Answer.fail(StubServer.FAIL, "display missing");
		}
		synchronized (state()) {
			state().settingsOf(u.uid).put("vipDisplay", Boolean.parseBoolean(r.str("display")));
		}
		return Answer.ok(PhpFamily.map("success", true));
	}

	/** Task 10031 (意见反馈): the caller's note kept with its kind and the app's version. */
	private static Answer feedback(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String note = PhpFamily.valueOr(r.str("note"), "").trim();
		if (note.isEmpty()) {
			return Answer.fail(StubServer.FAIL, "内容不能为空");
		}
		synchronized (state()) {
			state().feedback.add(PhpFamily.map("uid", u.uid, "type", (int) r.num(1, "type"), "appVersion",
				PhpFamily.valueOr(r.str("appVersion"), ""), "note", note, "dateline", System.currentTimeMillis() / 1000));
		}
		return Answer.ok(PhpFamily.map());
	}

	/**
	 * An account whose room is live can't be deleted (the reason in data.message); coins held are given up with it. An
	 * anchor (role 1, a user who owns a room) is sent to the anchor's removal.
	 */
	private static Answer checkDelete(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			State.Room room = state().rooms.get(u.uid);
			boolean can = room == null || !room.live;
			return Answer.ok(PhpFamily.map("canDelete", can, "role", room == null ? 0 : 1, "money", u.money,
				"message", can ? "" : "直播中的账号不能注销，请先结束直播"));
		}
	}

	/** What the caller gives up by deleting the account: the coins held. */
	private static Answer wealth(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			return Answer.ok(PhpFamily.map("wealth", u.money));
		}
	}

	private static Answer deleteCode(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (u.phone.isEmpty()) {
			return Answer.fail(StubServer.FAIL, "请先绑定手机");
		}
		state().sendCode(u.phone);
		return Answer.ok(PhpFamily.map(), "验证码已发送");
	}

	/** Deletes the caller's account (an anchor's too, deleteAnchor) with the code sent to the bound phone. */
	private static Answer delete(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (u.uid != r.num(0, "uid")) {
			return Answer.fail(StubServer.FAIL, "无权注销该账号");
		}
		String phone = PhpFamily.valueOr(r.str("phone"), u.phone);
		if (!phone.endsWith(u.phone) || !state().useCode(u.phone, r.str("code"))) {
			return Answer.fail(StubServer.FAIL, "验证码错误");
		}
		state().deleteUser(u.uid);
		return Answer.ok(PhpFamily.map("success", true));
	}

	/**
	 * The refusal when paying coins now would pass the user's enabled spending limits (one payment, or today's total
	 * in State.sent since midnight); null when the payment may go ahead. Callers hold the State lock.
	 */
	static Answer overLimit(State.User u, long coins) {
		Map<String, Object> s = state().settingsOf(u.uid);
		if (Boolean.TRUE.equals(s.get("singleConsumeLimitEnabled")) && coins > (Long) s.get("singleConsumeLimitAmount")) {
			return Answer.fail(StubServer.FAIL, "超出单次消费限额");
		}
		String today = java.time.LocalDate.now().toString();
		if (!today.equals(s.get("spentDay"))) {
			s.put("spentDay", today);
			s.put("spentBefore", state().sent.getOrDefault(u.uid, 0L));
		}
		long spentToday = state().sent.getOrDefault(u.uid, 0L) - (Long) s.get("spentBefore");
		if (Boolean.TRUE.equals(s.get("dailyConsumeLimitEnabled")) && spentToday + coins > (Long) s.get("dailyConsumeLimitAmount")) {
			return Answer.fail(StubServer.FAIL, "超出每日消费限额");
		}
		return null;
	}
}
