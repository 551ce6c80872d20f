package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the gift panel's own data. Task 200004 (serv_get_giftpackages.php):
 * the caller's balance, gift grade and backpack (the gifts the user holds, State.backpack), all answered from State.
 */
final class GiftFamily {
	private GiftFamily() {
	}

	static void register() {
		StubServer.route("serv_get_giftpackages.php", GiftFamily::packages);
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
}
