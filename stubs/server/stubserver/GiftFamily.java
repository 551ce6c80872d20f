package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the gift panel's own data. Task 200004 (serv_get_giftpackages.php):
 * the caller's balance, gift grade and backpack (the gifts the user holds, State.backpack); the free flowers (State.flowers);
 * the gift lists (State.giftsGiven): a user's gifts received and sent, a room's gifts to its anchor and the caller's pack;
 * all answered from State.
 */
final class GiftFamily {
	private GiftFamily() {
	}

	static void register() {
		StubServer.route("serv_get_giftpackages.php", GiftFamily::packages);
		StubServer.route("v2/flower/{uid}/behaviorGift/{roomId}", GiftFamily::flowerInfo);
		StubServer.route("v2/flower/send/behaviorGift", GiftFamily::sendFlower);
		StubServer.route("v2/users/{uid}/receivedgifts", r -> myGifts(r, false));
		StubServer.route("v2/users/{uid}/sendedgifts", r -> myGifts(r, true));
		StubServer.route("v2/yrooms/{roomid}/gifts", GiftFamily::roomGifts);
		// the free gifts' instruction page (the Me card's free gift cell) and the room's free gift panel
		StubServer.route("v2/flower/web/{uid}/behaviorGift", GiftFamily::flowerTerms);
	}

	/** The user's free flowers now: one grows every flowerSeconds while fewer than flowerMax are held. */
	private static long[] flowers(int uid) {
		long now = System.currentTimeMillis();
		long[] f = state().flowers.computeIfAbsent(uid, k -> new long[] {state().flowerMax, now});
		long step = state().flowerSeconds * 1000;
		long grown = (now - f[1]) / step;
		if (f[0] >= state().flowerMax) {
			f[1] = now;
		} else if (grown > 0) {
			f[0] = Math.min(state().flowerMax, f[0] + grown);
			f[1] += grown * step;
		}
		return f;
	}

	/**
	 * The room's behaviour gift (AudioShowActivity.requestBehaviorGift): the flowers held and how long one takes to grow;
	 * no data while no gift is named as the free flower (State.flowerGiftId 0).
	 */
	private static Answer flowerInfo(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			if (state().flowerGiftId == 0) {
				return Answer.ok(null);
			}
			return Answer.ok(PhpFamily.map("generateTime", state().flowerSeconds, "giftTotal", state().flowerMax, "animation", 0,
				"currentNumber", flowers(u.uid)[0], "giftId", state().flowerGiftId, "credit", 0, "creditUrl", ""));
		}
	}

	/** A free flower to the anchor (FreeFlowerManager): none grown yet is answered with actionErrorCode 1 and its retDesc. */
	private static Answer sendFlower(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.User to = state().user((int) r.num(0, "fuid"));
		long n = Math.max(1, r.num(1, "giftNum"));
		if (to == null) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		synchronized (state()) {
			long[] f = flowers(u.uid);
			if (f[0] < n) {
				return Answer.ok(PhpFamily.map("actionErrorCode", 1, "retDesc", "礼物正在成长，请稍等~", "currentNumber", f[0]));
			}
			f[0] -= n;
			state().flowersReceived.merge(to.uid, n, Long::sum);
			return Answer.ok(PhpFamily.map("actionErrorCode", 0, "currentNumber", f[0]));
		}
	}

	private static State state() {
		return StubServer.state();
	}

	/** The balance, the grade (none earned here) and the backpack's gifts as GiftBean.jsonToBeanJava reads them. */
	private static Answer packages(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> bag = new ArrayList<>();
		synchronized (state()) {
			for (Map.Entry<Integer, Long> e : state().backpack(u.uid).entrySet()) {
				Map<String, Object> g = state().gifts.get(e.getKey());
				if (g != null && e.getValue() > 0) {
					bag.add(PhpFamily.map("gift_id", e.getKey(), "name", g.get("name"), "price", g.get("price"), "gift_num",
						e.getValue(), "gift_url", ""));
				}
			}
			return Answer.ok(PhpFamily.map("money", u.money, "giftBag", bag, "gradeInfo", PhpFamily.map("uid", u.uid,
				"grade", 0, "nextGrade", 1, "score", 0, "scoreUp", 0, "shortScore", 0)));
		}
	}

	/**
	 * The free gifts' terms for the caller (FreeGiftInstructionActivity, FreeGiftView): the registration date (createDate,
	 * seconds), the most flowers held (giftTotal) and the seconds one takes to grow (generateTime); no data while no gift is
	 * named as the free flower, as in the room.
	 */
	private static Answer flowerTerms(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			if (state().flowerGiftId == 0) {
				return Answer.ok(null);
			}
			return Answer.ok(PhpFamily.map("createDate", u.registered / 1000, "giftTotal", state().flowerMax,
				"generateTime", state().flowerSeconds));
		}
	}

	// ---- the gift lists (GiftPackActivity) ----

	/**
	 * 我的礼单 (MyGiftsNoticeFragment): the gifts uid received (receivedGiftList, each with its giver) or sent
	 * (sendedGiftList, each with its receiver), newest first, as GiftNotice.json2MyGiftBean reads them. The GET carries no
	 * session: the user is the path's.
	 */
	private static Answer myGifts(Req r, boolean sent) {
		int uid = (int) r.num(0, "uid");
		if (state().user(uid) == null) {
			return Answer.fail(StubServer.FAIL, "用户不存在");
		}
		List<Object> list = new ArrayList<>();
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
		synchronized (state()) {
			for (int i = state().giftsGiven.size() - 1; i >= 0; i--) {
				State.GiftGiven g = state().giftsGiven.get(i);
				State.User other = state().user(sent ? g.to : g.from);
				Map<String, Object> gift = state().gifts.get(g.giftId);
				if ((sent ? g.from : g.to) != uid || other == null || gift == null) {
					continue;
				}
				list.add(PhpFamily.map("uid", other.uid, "nickname", other.nickname, "avatar", other.avatar, "giftUrl", "",
					"datelineStr", format.format(new java.util.Date(g.time)), "giftNum", g.count, "giftName", gift.get("name"),
					"price", g.price));
			}
		}
		return Answer.ok(RoomFamily.page(r, list, sent ? "sendedGiftList" : "receivedGiftList"));
	}

	/**
	 * Task 20014 (GiftPackActivity from the room): type 2, the gifts given to the anchor (anchorUid) in the room, newest
	 * first, as GiftNotice.json2Bean reads them (users); type 1, the caller's pack, the gifts held (State.backpack), as
	 * ShowGiftPack.json2Bean reads them (gifts).
	 */
	private static Answer roomGifts(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int roomId = (int) r.num(0, "roomid");
		int anchor = (int) r.num(0, "anchorUid", "anchor_uid");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			if (r.num(2, "type") == 1) {
				for (Map.Entry<Integer, Long> e : state().backpack(u.uid).entrySet()) {
					Map<String, Object> g = state().gifts.get(e.getKey());
					if (g != null && e.getValue() > 0) {
						list.add(PhpFamily.map("name", g.get("name"), "pic_url", "", "num", e.getValue()));
					}
				}
				return Answer.ok(RoomFamily.page(r, list, "gifts"));
			}
			for (int i = state().giftsGiven.size() - 1; i >= 0; i--) {
				State.GiftGiven g = state().giftsGiven.get(i);
				State.User from = state().user(g.from);
				Map<String, Object> gift = state().gifts.get(g.giftId);
				if (g.roomId != roomId || g.to != anchor || from == null || gift == null) {
					continue;
				}
				list.add(PhpFamily.map("fuid", from.uid, "nickname", from.nickname, "avatar", from.avatar, "gender", from.gender,
					"name", gift.get("name"), "pic_url", "", "num", g.count, "price", g.price, "add_value", g.count * g.price,
					"dateline", g.time / 1000));
			}
		}
		return Answer.ok(RoomFamily.page(r, list, "users"));
	}
}
