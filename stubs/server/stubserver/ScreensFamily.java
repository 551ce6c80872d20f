package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): recharge orders and the youth-mode
 * password. An order is recorded and handed to the pay app, and stays unpaid: no payment
 * service answers here, so no coins are ever credited by it.
 */
final class ScreensFamily {
	private static final int ALIPAY = 116;
	private static final int WECHAT = 131;

	/** orderId to order, in the order they were made. */
	private static final Map<String, Map<String, Object>> ORDERS = new LinkedHashMap<>();
	/** uid to the youth-mode password of a supervised user. */
	private static final Map<Integer, String> YOUTH_PASSWORDS = new LinkedHashMap<>();

	private ScreensFamily() {
	}

	static void register() {
		StubServer.route("v2/ypay/order", ScreensFamily::order);
		StubServer.route("v2/users/usersupervisions/supervise", ScreensFamily::supervise);
		StubServer.route("v2/users/usersupervisions/cancelSupervision", ScreensFamily::cancelSupervision);
		StubServer.route("v2/users/usersupervisions/changePassword", ScreensFamily::changePassword);
	}

	/** PayHelper's order: Alipay (116) gets an order string, WeChat (131) the fields of a pay request. */
	private static Answer order(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int type = (int) r.num(0, "type");
		long productId = r.num(0, "productId");
		long money = r.num(0, "money");
		if (type != ALIPAY && type != WECHAT) {
			return Answer.fail(StubServer.FAIL, "不支持的支付方式");
		}
		if (productId <= 0 || money <= 0) {
			return Answer.fail(StubServer.FAIL, "商品不存在");
		}
		String orderId = State.randomToken();
		Map<String, Object> order = PhpFamily.map("orderId", orderId, "uid", u.uid, "type", type, "productId", productId,
			"money", money, "roomId", r.num(0, "roomId"), "status", "unpaid");
		synchronized (ORDERS) {
			ORDERS.put(orderId, order);
		}
		if (type == ALIPAY) {
			return Answer.ok(PhpFamily.map("orderId", orderId,
				"orderInfo", "out_trade_no=" + orderId + "&total_amount=" + money + "&subject=coins"));
		}
		return Answer.ok(PhpFamily.map("orderId", orderId, "appid", "wx-stub", "partnerid", "stub", "prepayid", orderId,
			"package", "Sign=WXPay", "noncestr", State.randomToken(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
			"sign", State.randomToken()));
	}

	/** The orders made so far, for tests. */
	static Map<String, Object> findOrder(String orderId) {
		synchronized (ORDERS) {
			return ORDERS.get(orderId);
		}
	}

	private static boolean validPassword(String p) {
		return p != null && p.matches("\\d{4}");
	}

	/** Turns youth mode on with a four-digit password. */
	private static Answer supervise(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String password = r.str("password");
		if (!validPassword(password)) {
			return Answer.fail(StubServer.FAIL, "密码须为4位数字");
		}
		synchronized (YOUTH_PASSWORDS) {
			YOUTH_PASSWORDS.put(u.uid, password);
		}
		return Answer.ok(PhpFamily.map("success", true));
	}

	/** Turns youth mode off; a wrong password answers success false. */
	private static Answer cancelSupervision(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (YOUTH_PASSWORDS) {
			boolean right = r.str("password") != null && r.str("password").equals(YOUTH_PASSWORDS.get(u.uid));
			if (right) {
				YOUTH_PASSWORDS.remove(u.uid);
			}
			return Answer.ok(PhpFamily.map("success", right));
		}
	}

	/** Replaces the password when the current one is given. */
	private static Answer changePassword(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String password = r.str("password");
		if (!validPassword(password)) {
			return Answer.fail(StubServer.FAIL, "密码须为4位数字");
		}
		synchronized (YOUTH_PASSWORDS) {
			String old = r.str("oldPassword");
			boolean right = old != null && old.equals(YOUTH_PASSWORDS.get(u.uid));
			if (right) {
				YOUTH_PASSWORDS.put(u.uid, password);
			}
			return Answer.ok(PhpFamily.map("success", right));
		}
	}
}
