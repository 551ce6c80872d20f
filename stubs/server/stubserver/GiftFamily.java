package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the gift panel's own data. Task 200004 (serv_get_giftpackages.php):
 * the caller's balance, gift grade and backpack (the gifts the user holds, State.backpack); the free flowers (State.flowers),
 * all answered from State.
 */
final class GiftFamily {
	private GiftFamily() {
	}

	static void register() {
		StubServer.route("serv_get_giftpackages.php", GiftFamily::packages);
		StubServer.route("v2/flower/{uid}/behaviorGift/{roomId}", GiftFamily::flowerInfo);
		StubServer.route("v2/flower/send/behaviorGift", GiftFamily::sendFlower);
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
}
