package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): coins and the shop. The balance, recharge products and orders
 * (an order is recorded and stays unpaid: no payment service answers here, so no coins are credited by it), VIP and
 * prop purchase and renewal from the balance (too little is refused with -300;
 * a payment past the user's spending limit is refused too), all from State.
 */
@SuppressWarnings("unchecked")
final class ShopFamily {
	private static final long DAY = 24L * 3600 * 1000;

	private ShopFamily() {
	}

	static void register() {
		StubServer.route("serv_getmoney.php", ShopFamily::balance);
		// the withdraw page (constant settle.url; the Me card's withdraw row shows with settle.button.enable on): a plain
		// stand-in page, the payout service not being had
		ScreensFamily.page("h5/settle/index.html", "提现");
		state().putConstant("settle.button.enable", "1");
		state().putConstant("settle.url", StubServer.baseUrl() + "h5/settle/index.html");
		StubServer.route("serv_getandroid_rechargelist.php", ShopFamily::rechargeList);
		StubServer.route("serv_order.php", ShopFamily::order);
		StubServer.route("v2/ypay/products/newAndroid", ShopFamily::rechargeProducts);
		StubServer.route("v2/ypay/order", ShopFamily::payOrder);
		StubServer.route("serv_get_androidrecharge_result.php", ShopFamily::orderStatus);
		StubServer.route("serv_getsysproducts.php", ShopFamily::products);
		StubServer.route("serv_getvipdetail.php", ShopFamily::vipDetail);
		StubServer.route("v2/mall/buyvip", ShopFamily::renewVip);
		StubServer.route("v2/mall/buyvehicle", ShopFamily::buy);
		StubServer.route("serv_buy_vip.php", ShopFamily::buyVip);
		StubServer.route("serv_buyprop.php", ShopFamily::buy);
		StubServer.route("serv_getprops.php", ShopFamily::props);
		StubServer.route("serv_getstore.php", ShopFamily::store);
		StubServer.route("serv_getprofile_prop.php", ShopFamily::profileProps);
		StubServer.route("serv_getprop_shall.php", ShopFamily::profileProps);
		StubServer.route("serv_update_wardswitch.php", ShopFamily::wardSwitch);
		StubServer.route("v2/users/{uid}/coupons", ShopFamily::coupons);
		StubServer.route("v2/adminprops/renew", ShopFamily::buy);
		// the speech bubbles (SpeechBubbleActivity, the Me card's bubble cell, shown as bubble.button.show is 1)
		StubServer.route("v2/adminprops/userinfo", ShopFamily::bubbles);
		StubServer.route("v2/adminprops/status", ShopFamily::useBubble);
		state().putConstant("bubble.button.show", "1");
		StubServer.route("serv_vip_exchange_gold.php", ShopFamily::convert);
		StubServer.route("v2/prettyno/my", ShopFamily::prettyNumbers);
		StubServer.route("v2/prettyno/useno", ShopFamily::prettyNumbers);
		StubServer.route("v2/prettyno/cancelno", ShopFamily::prettyNumbers);
		StubServer.route("serv_interact_shall.php", ShopFamily::useCar);
		StubServer.route("v2/users/clothes/my/{uid}", ShopFamily::clothes);
		StubServer.route("v2/users/clothes/useclothes", ShopFamily::clothes);
		StubServer.route("v2/users/clothes/cancelclothes", ShopFamily::clothes);
		StubServer.route("v2/prettyno/buyprettyno", r -> {
			Answer a = buy(r);
			return a.code == StubServer.OK ? Answer.ok(a.data, "续费成功") : a;
		});
	}

	private static State state() {
		return StubServer.state();
	}

	private static Answer balance(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			return Answer.ok(PhpFamily.map("money", u.money, "userWandCredits", u.money, "avatar", u.avatar,
				"vip", vipUntil(u.uid) > System.currentTimeMillis() ? 1 : 0, "cash", 0));
		}
	}

	/** The recharge products under the three list keys the parser reads. */
	private static Answer rechargeList(Req r) {
		List<Object> list;
		synchronized (state()) {
			list = new ArrayList<>(state().rechargeProducts.values());
		}
		return Answer.ok(PhpFamily.map("recharge_list", list, "recharge_list1", list, "recharge_list2", list));
	}

	/** Task 10008: the balance and the recharge products (gold: the price in yuan, money: the coins), each payable by Alipay (116) and WeChat Pay (131). */
	private static Answer rechargeProducts(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> p : state().rechargeProducts.values()) {
				Object id = p.get("product_id");
				list.add(PhpFamily.map("gold", p.get("money"), "money", p.get("coins"),
					"products", List.of(PhpFamily.map("productId", id, "type", 116), PhpFamily.map("productId", id, "type", 131))));
			}
			return Answer.ok(PhpFamily.map("money", u.money, "product_list", list));
		}
	}

	/** Tasks 10076/100132: an order for a recharge product, kept unpaid. */
	private static Answer order(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> p = state().rechargeProducts.get((int) r.num(0, "productid", "produce_id", "product_id", "productId"));
			if (p == null) {
				return Answer.fail(StubServer.FAIL, "商品不存在");
			}
			String id = State.randomToken();
			state().orders.put(id, PhpFamily.map("orderId", id, "uid", u.uid, "product_id", p.get("product_id"),
				"money", p.get("money"), "status", "unpaid"));
			return Answer.ok(PhpFamily.map("orderId", id, "ret", 0, "retMsg", "", "prepayId", id,
				"nonceStr", State.randomToken(), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
		}
	}

	/**
	 * v2/ypay/order (PayHelper): the order as the chosen payment's SDK takes it, Alipay's (type 116) order info or WeChat
	 * Pay's (131) request fields; kept unpaid as above.
	 */
	private static Answer payOrder(Req r) {
		Answer a = order(r);
		if (a.code != StubServer.OK) {
			return a;
		}
		String id = (String) ((Map<String, Object>) a.data).get("orderId");
		Map<String, Object> o = state().orders.get(id);
		if (r.num(0, "type") == 116) {
			return Answer.ok(PhpFamily.map("orderId", id, "orderInfo", "out_trade_no=" + id + "&total_amount=" + o.get("money")
				+ "&subject=" + o.get("product_id")));
		}
		Map<String, Object> pay = new java.util.TreeMap<>(PhpFamily.map("appid", "stubserver", "partnerid", "stubserver",
			"prepayid", id, "package", "Sign=WXPay", "noncestr", State.randomToken(),
			"timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		StringBuilder signed = new StringBuilder();
		pay.forEach((k, v) -> signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(v));
		pay.put("sign", md5(signed.toString()));
		pay.put("orderId", id);
		return Answer.ok(pay);
	}

	private static String md5(String text) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return String.format("%032X", new java.math.BigInteger(1, d));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Tasks 10077/100134: the order's state, which is never paid here. */
	private static Answer orderStatus(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> o = state().orders.get(PhpFamily.valueOr(r.str("orderid", "payToken"), ""));
			if (o == null || !o.get("uid").equals(u.uid)) {
				return Answer.fail(StubServer.FAIL, "订单不存在");
			}
			return Answer.ok(PhpFamily.map("orderid", o.get("orderId"), "retmsg", "未支付", "status", o.get("status")));
		}
	}

	private static Answer products(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> p : state().products.values()) {
				Map<String, Object> j = new LinkedHashMap<>(p);
				Long until = state().owned.getOrDefault(u.uid, Map.of()).get((Integer) p.get("product_id"));
				j.put("expire", until == null ? 0 : until / 1000);
				list.add(j);
			}
			return Answer.ok(PhpFamily.map("products", list, "card_products", new ArrayList<>(), "money", u.money,
				"vip", vipUntil(u.uid) > System.currentTimeMillis() ? 1 : 0, "diamond", u.diamond,
				"convert", new ArrayList<>(state().convertOptions.values())));
		}
	}

	/**
	 * Tasks 10070/10078: the VIP levels on sale, each with its terms (products), and the levels the caller holds with
	 * the days left (owns), each renewable (btn_show 1).
	 */
	private static Answer vipDetail(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		Map<Integer, Map<String, Object>> levels = new LinkedHashMap<>();
		List<Object> owns = new ArrayList<>();
		synchronized (state()) {
			Map<Integer, Long> mine = state().owned.getOrDefault(u.uid, Map.of());
			for (Map<String, Object> p : state().products.values()) {
				if (!"vip".equals(p.get("kind"))) {
					continue;
				}
				int level = (Integer) p.get("vip");
				Map<String, Object> v = levels.computeIfAbsent(level, k -> PhpFamily.map("vip", k, "name", "VIP" + k,
					"vimage", "", "perms", List.of(PhpFamily.map("p_des", "专属标识", "p_image", "")), "products", new ArrayList<>(), "until", 0L));
				((List<Object>) v.get("products")).add(PhpFamily.map("productid", p.get("product_id"), "name", p.get("name"),
					"price", p.get("price"), "duration", p.get("days") + "天"));
				v.put("until", Math.max((Long) v.get("until"), mine.getOrDefault((Integer) p.get("product_id"), 0L)));
			}
			for (Map<String, Object> v : levels.values()) {
				long left = ((Long) v.remove("until") - System.currentTimeMillis() + DAY - 1) / DAY;
				if (left > 0) {
					owns.add(PhpFamily.map("vip", v.get("vip"), "left", left, "vimage", "", "vdes", v.get("name") + " 剩余" + left + "天",
						"btn_des", "续费", "alert_des", "续费" + v.get("name") + "？"));
				}
			}
			return Answer.ok(PhpFamily.map("curr_desc", owns.isEmpty() ? "未开通VIP" : "VIP会员", "info", "", "btn_show", 1,
				"owns", owns, "vips", new ArrayList<>(levels.values()), "money", u.money));
		}
	}

	/** Task 10080: buys a VIP term; a balance too small answers type 2 with the reason (the screen offers recharge). */
	private static Answer buyVip(Req r) {
		Answer a = buy(r);
		if (a.code == RoomFamily.NO_MONEY) {
			return Answer.ok(PhpFamily.map("type", 2, "retmsg", a.message, "vip", 0));
		}
		if (a.code != StubServer.OK) {
			return a;
		}
		Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) a.data);
		synchronized (state()) {
			Map<String, Object> p = state().products.get((int) r.num(0, "product_id", "admin_pid"));
			m.put("vip", p.getOrDefault("vip", 0));
		}
		m.put("type", 1);
		m.put("retmsg", "");
		return Answer.ok(m, "购买成功");
	}

	/** Task 10079: renews an owned VIP level (vid) by its first term. */
	private static Answer renewVip(Req r) {
		synchronized (state()) {
			for (Map<String, Object> p : state().products.values()) {
				if ("vip".equals(p.get("kind")) && p.get("vip").equals((int) r.num(0, "vid"))) {
					r.vars.put("product_id", String.valueOf(p.get("product_id")));
					Answer a = buy(r);
					return a.code == StubServer.OK ? Answer.ok(a.data, "续费成功") : a;
				}
			}
		}
		return buy(r);
	}

	/**
	 * Tasks 20112-20114: the pretty numbers ("number" products) a user holds that have not run out, with the days left
	 * and the one in use (status 1); useno puts the caller's number (adminPropId) in use, cancelno takes it out.
	 */
	private static Answer prettyNumbers(Req r) {
		return inUse(r, "number", "prettyInUse", "no", "靓号不存在或已过期");
	}

	/**
	 * The "entities" list of the props of one kind that a user (uid) holds and that have not run out, with the days left
	 * and the one in use (status 1, under the setting key); the paths ending in use+what or cancel+what put the caller's
	 * prop (adminPropId) in use or out of it.
	 */
	private static Answer inUse(Req r, String kind, String key, String what, String missing) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int id = (int) r.num(0, "adminPropId");
			if (r.path.endsWith("use" + what) || r.path.endsWith("cancel" + what)) {
				if (!holds(u.uid, id)) {
					return Answer.fail(StubServer.FAIL, missing);
				}
				state().settingsOf(u.uid).put(key, r.path.endsWith("use" + what) ? id : 0);
			}
			int uid = (int) r.num(u.uid, "uid");
			List<Object> list = new ArrayList<>();
			for (Map.Entry<Integer, Long> e : state().owned.getOrDefault(uid, Map.of()).entrySet()) {
				Map<String, Object> p = state().products.get(e.getKey());
				long left = (e.getValue() - System.currentTimeMillis() + DAY - 1) / DAY;
				if (p != null && kind.equals(p.get("kind")) && left > 0) {
					list.add(PhpFamily.map("uid", uid, "adminPropId", p.get("product_id"), "name", p.get("name"), "icon", "",
						"price", p.get("price"), "renewPrice", p.get("price"), "duration", p.get("days"), "deadline", left,
						"useLevel", 0, "status", e.getKey().equals(state().settingsOf(uid).get(key)) ? 1 : 0));
				}
			}
			return Answer.ok(PhpFamily.map("entities", list));
		}
	}

	/**
	 * Task 20119: the speech bubbles (products of kind "bubble") that uid holds (entities): status 2 the one in use, 1 a
	 * held one, 0 one run out; deadline the days left.
	 */
	private static Answer bubbles(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int uid = (int) r.num(u.uid, "uid");
			List<Object> list = new ArrayList<>();
			for (Map.Entry<Integer, Long> e : state().owned.getOrDefault(uid, Map.of()).entrySet()) {
				Map<String, Object> p = state().products.get(e.getKey());
				if (p != null && "bubble".equals(p.get("kind"))) {
					long left = Math.max(0, (e.getValue() - System.currentTimeMillis() + DAY - 1) / DAY);
					int status = left == 0 ? 0 : e.getKey().equals(state().settingsOf(uid).get("bubbleInUse")) ? 2 : 1;
					list.add(PhpFamily.map("uid", uid, "adminPropId", p.get("product_id"), "name", p.get("name"), "icon", "",
						"previewUrl", "", "price", p.get("price"), "duration", p.get("days"), "deadline", left, "status", status));
				}
			}
			return Answer.ok(PhpFamily.map("entities", list));
		}
	}

	/** Task 20122: status 0 puts the held bubble adminPropId in use (one at a time), 1 takes it out; answers success. */
	private static Answer useBubble(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int id = (int) r.num(0, "adminPropId");
			Map<String, Object> p = state().products.get(id);
			if (p == null || !"bubble".equals(p.get("kind")) || !holds(u.uid, id)) {
				return Answer.fail(StubServer.FAIL, "气泡框不存在或已过期");
			}
			if (r.num(0, "status") == 0) {
				state().settingsOf(u.uid).put("bubbleInUse", id);
			} else if (Integer.valueOf(id).equals(state().settingsOf(u.uid).get("bubbleInUse"))) {
				state().settingsOf(u.uid).remove("bubbleInUse");
			}
			return Answer.ok(PhpFamily.map("success", true));
		}
	}

	/** Whether the user holds the product and it has not run out. */
	private static boolean holds(int uid, int productId) {
		return state().owned.getOrDefault(uid, Map.of()).getOrDefault(productId, 0L) >= System.currentTimeMillis();
	}

	/**
	 * The user's cars (MyCar1Activity, action 40): status 0 puts the car admin_pid in use (one at a time), 1 takes it
	 * out; the car must be held and not run out. Other actions of serv_interact_shall.php are not kept here.
	 */
	private static Answer useCar(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.num(0, "action") != 40) {
			return Answer.fail(StubServer.FAIL, "不支持的操作");
		}
		synchronized (state()) {
			int id = (int) r.num(0, "admin_pid");
			if (!holds(u.uid, id)) {
				return Answer.fail(StubServer.FAIL, "座驾不存在或已过期");
			}
			boolean use = r.num(0, "status") == 0;
			state().settingsOf(u.uid).put("carInUse", use ? id : 0);
			return Answer.ok(PhpFamily.map(), use ? "使用成功" : "已取消使用");
		}
	}

	/**
	 * Task 20028 and MyClothActivity: the clothes ("cloth" products) a user (uid) holds that have not run out, with the
	 * days left and the one worn (status 1); useclothes puts the caller's cloth (adminPropId) on, cancelclothes takes it off.
	 */
	private static Answer clothes(Req r) {
		return inUse(r, "cloth", "clothInUse", "clothes", "时装不存在或已过期");
	}

	/**
	 * Task 10085 (serv_interact.php with are_id): buys the prop are_id for use_id (a guard: the caller's, for the anchor of
	 * the room room_id), or renews it when held.
	 */
	static Answer buyProp(Req r) {
		r.vars.put("product_id", r.str("are_id"));
		r.vars.put("fuid", PhpFamily.valueOr(r.str("use_id"), r.str("uid")));
		State.User u = StubServer.user(r);
		boolean held;
		synchronized (state()) {
			Map<String, Object> p = state().products.get((int) r.num(0, "product_id"));
			held = u != null && p != null && held(r, u, p).getOrDefault((Integer) p.get("product_id"), 0L) >= System.currentTimeMillis();
		}
		Answer a = buy(r);
		return a.code == StubServer.OK ? Answer.ok(a.data, held ? "续费成功" : "购买成功") : a;
	}

	/** Task 20011: one exchange package (c_id) turns its points into coins; too few points are refused. */
	private static Answer convert(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> c = state().convertOptions.get((int) r.num(0, "c_id"));
			if (c == null) {
				return Answer.fail(StubServer.FAIL, "兑换项不存在");
			}
			long points = (Long) c.get("diamond");
			if (u.diamond < points) {
				return Answer.fail(StubServer.FAIL, "友金不足");
			}
			u.diamond -= points;
			u.money += (Long) c.get("money");
			return Answer.ok(PhpFamily.map("money", u.money, "diamonds", u.diamond), "兑换成功");
		}
	}

	/**
	 * Tasks 20117/20124: the products of one kind (type: "cloth"; none asks for the beautiful numbers, "number") as
	 * props, each under its own tab; admin_pid is the product id that serv_buyprop.php buys.
	 */
	private static Answer props(Req r) {
		String kind = PhpFamily.valueOr(r.str("type"), "number");
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> p : state().products.values()) {
				if (kind.equals(p.get("kind"))) {
					list.add(PhpFamily.map("admin_pid", p.get("product_id"), "name", p.get("name"), "tab", p.get("name"),
						"price", p.get("price"), "duration", p.get("days") + "天", "type", 0, "status", 0));
				}
			}
		}
		return Answer.ok(PhpFamily.map("entities", list));
	}

	/**
	 * Task 200025: the store's tabs: the balance, the VIP levels with their terms (productid, bought by serv_buyprop.php),
	 * and the guards ("ward" products) and vehicles ("vehicle", bought by v2/mall/buyvehicle) on sale by admin_pid, each
	 * with the days the caller has left on it (remain, none when not held; a guard: held for no anchor, as the store buys it).
	 */
	private static Answer store(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		Map<Integer, Map<String, Object>> vips = new LinkedHashMap<>();
		Map<String, List<Object>> lists = Map.of("ward", new ArrayList<>(), "vehicle", new ArrayList<>());
		synchronized (state()) {
			Map<Integer, Long> mine = state().owned.getOrDefault(u.uid, Map.of());
			for (Map<String, Object> p : state().products.values()) {
				Object id = p.get("product_id");
				if ("vip".equals(p.get("kind"))) {
					Map<String, Object> v = vips.computeIfAbsent((Integer) p.get("vip"), k -> PhpFamily.map("vip", k, "name", "VIP" + k,
						"vimage", "", "perms", List.of(PhpFamily.map("p_des", "专属标识", "p_image", "")), "products", new ArrayList<>()));
					((List<Object>) v.get("products")).add(PhpFamily.map("productid", id, "name", p.get("name"), "price", p.get("price"),
						"renew_price", p.get("price"), "duration", p.get("days")));
				} else if (lists.containsKey(p.get("kind"))) {
					Map<String, Object> j = PhpFamily.map("admin_pid", id, "name", p.get("name"), "price", p.get("price"), "renew_pid", id,
						"renew_price", p.get("price"), "duration", p.get("days"), "unit", "天", "descr", p.get("name"), "pic_url", "", "small_url", "");
					Map<Integer, Long> held = "ward".equals(p.get("kind")) ? state().guards(u.uid, 0) : mine;
					long left = (held.getOrDefault((Integer) id, 0L) - System.currentTimeMillis() + DAY - 1) / DAY;
					if (left > 0) {
						j.put("remain", left);
					}
					lists.get(p.get("kind")).add(j);
				}
			}
			return Answer.ok(PhpFamily.map("money", u.money, "current_pid", 0, "vips", new ArrayList<>(vips.values()),
				"wards", lists.get("ward"), "vehicles", lists.get("vehicle")));
		}
	}

	/** The prop kinds by the category (serv_getprofile_prop.php) or type (serv_getprop_shall.php) the screens send. */
	private static final Map<Integer, String> PROP_KINDS = Map.of(2, "vehicle", 3, "ward", 5, "vip");
	/** The key under which GetPropShallParser reads each kind. */
	private static final Map<String, String> PROP_KEYS = Map.of("vehicle", "vehicle_props", "ward", "ward_props", "vip", "vips");

	/**
	 * The props of one kind a user (fuid) holds that have not run out, with the days left (remain, left); each renews
	 * by its own product (renew_pid, serv_buyprop.php); the car in use has status 1. Under "props"
	 * (GetCardMotoringParser) and under the kind's key (GetPropShallParser). The room's panels ask with anchor_uid alone.
	 */
	private static Answer profileProps(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.str("fuid", "category", "type") == null) {
			return roomProps(u, (int) r.num(0, "anchor_uid"));
		}
		int uid = (int) r.num(u.uid, "fuid");
		String kind = PROP_KINDS.get((int) r.num(2, "category", "type"));
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			// a guard is held for its anchor (0: none)
			Map<Integer, Map<Integer, Long>> held = "ward".equals(kind) ? state().guards.getOrDefault(uid, Map.of())
				: Map.of(0, state().owned.getOrDefault(uid, Map.of()));
			for (Map.Entry<Integer, Map<Integer, Long>> h : held.entrySet()) {
				for (Map.Entry<Integer, Long> e : h.getValue().entrySet()) {
					Map<String, Object> p = state().products.get(e.getKey());
					long left = (e.getValue() - System.currentTimeMillis() + DAY - 1) / DAY;
					if (p != null && p.get("kind").equals(kind) && left > 0) {
						Map<String, Object> j = PhpFamily.map("admin_pid", e.getKey(), "productid", e.getKey(), "name", p.get("name"), "pic_url", "",
							"price", p.get("price"), "renew_pid", e.getKey(), "renew_price", p.get("price"), "remain", left, "left", left,
							"duration", p.get("days") + "天", "desc", p.get("name"), "vip", p.getOrDefault("vip", 0), "fuid", uid,
							"status", e.getKey().equals(state().settingsOf(uid).get("carInUse")) ? 1 : 0);
						// a guard: the anchor it is for, with the anchor's room (the list's 进入房间, sent back by the renewal)
						State.User anchor = state().user(h.getKey());
						if (anchor != null) {
							State.Room room = state().rooms.get(anchor.uid);
							j.putAll(PhpFamily.map("t_nickname", anchor.nickname, "t_avatar", anchor.avatar, "roomid", room == null ? 0 : room.roomid));
						}
						list.add(j);
					}
				}
			}
		}
		Map<String, Object> m = kind == null ? PhpFamily.map("props", list) : PhpFamily.map("props", list, PROP_KEYS.get(kind), list);
		m.put("ward_switch", wardSwitchOf(uid));
		return Answer.ok(m);
	}

	/**
	 * Task 20007 (the room's 守护 and 座驾 panels): prop_list, the guards on sale (tag 守护, type 1: for the anchor) and
	 * the vehicles (座驾, type 0: for the user), each with the days left (remain) and the product renewing it (renew_id)
	 * where the caller holds it (a guard: for this anchor).
	 */
	private static Answer roomProps(State.User u, int anchor) {
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map<String, Object> p : state().products.values()) {
				boolean ward = "ward".equals(p.get("kind"));
				if (ward || "vehicle".equals(p.get("kind"))) {
					Object id = p.get("product_id");
					Map<String, Object> j = PhpFamily.map("tag", ward ? "守护" : "座驾", "type", ward ? 1 : 0, "admin_pid", id,
						"name", p.get("name"), "price", p.get("price"), "renew_price", p.get("price"), "duration", p.get("days"), "pic_url", "");
					Map<Integer, Long> held = ward ? state().guards(u.uid, anchor) : state().owned.getOrDefault(u.uid, Map.of());
					long left = (held.getOrDefault((Integer) id, 0L) - System.currentTimeMillis() + DAY - 1) / DAY;
					if (left > 0) {
						j.putAll(PhpFamily.map("remain", left, "renew_id", id));
					}
					list.add(j);
				}
			}
		}
		return Answer.ok(PhpFamily.map("prop_list", list));
	}

	/** The guard list's switch of the user (1 on, the default; 0 off), as the list's reply gives it (ward_switch). */
	private static int wardSwitchOf(int uid) {
		synchronized (state()) {
			return (Integer) state().settingsOf(uid).getOrDefault("wardSwitch", 1);
		}
	}

	/** Task of the guard list's right button: the switch posted (ward_switch, the one shown) is turned the other way. */
	private static Answer wardSwitch(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		int now = r.num(0, "ward_switch") == 1 ? 0 : 1;
		synchronized (state()) {
			state().settingsOf(u.uid).put("wardSwitch", now);
		}
		return Answer.ok(PhpFamily.map("ward_switch", now), now == 1 ? "已开启" : "已关闭");
	}

	/** Task 20125: the caller's game tickets, the "ticket" products they hold that have not run out. */
	private static Answer coupons(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		List<Object> list = new ArrayList<>();
		synchronized (state()) {
			for (Map.Entry<Integer, Long> e : state().owned.getOrDefault(u.uid, Map.of()).entrySet()) {
				Map<String, Object> p = state().products.get(e.getKey());
				if (p != null && "ticket".equals(p.get("kind")) && e.getValue() > System.currentTimeMillis()) {
					list.add(PhpFamily.map("couponId", p.get("product_id"), "category", 0, "icon", "", "name", p.get("name"),
						"note", p.get("days") + "天", "num", 1, "price", p.get("price")));
				}
			}
		}
		return Answer.ok(PhpFamily.map("coupons", list));
	}

	static long vipUntil(int uid) {
		synchronized (state()) {
			long until = 0;
			for (Map.Entry<Integer, Long> e : state().owned.getOrDefault(uid, Map.of()).entrySet()) {
				Map<String, Object> p = state().products.get(e.getKey());
				if (p != null && "vip".equals(p.get("kind"))) {
					until = Math.max(until, e.getValue());
				}
			}
			return until;
		}
	}

	/**
	 * Buys or renews a product from the balance: its days run on from the current end (or now). A gift to fuid makes the
	 * product theirs; a guard is the caller's.
	 */
	private static Answer buy(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			Map<String, Object> p = state().products.get((int) r.num(0, "product_id", "productId", "admin_pid", "adminPropId",
				"vip_productid", "pid"));
			if (p == null) {
				return Answer.fail(StubServer.FAIL, "商品不存在");
			}
			State.User to = state().user((int) r.num(u.uid, "fuid"));
			if (to == null) {
				return Answer.fail(StubServer.FAIL, "用户不存在");
			}
			long price = ((Number) p.get("price")).longValue();
			Answer limit = SettingsFamily.overLimit(u, price);
			if (limit != null) {
				return limit;
			}
			if (!state().pay(u, null, price)) {
				return Answer.fail(RoomFamily.NO_MONEY, "余额不足，请充值");
			}
			Map<Integer, Long> mine = held(r, u, p);
			long from = Math.max(System.currentTimeMillis(), mine.getOrDefault((Integer) p.get("product_id"), 0L));
			long until = from + ((Number) p.get("days")).intValue() * DAY;
			mine.put((Integer) p.get("product_id"), until);
			return Answer.ok(PhpFamily.map("success", true, "money", u.money, "expire", until / 1000));
		}
	}

	/** The products the caller (u) holds for the anchor of the room room_id (none: 0) when p is a guard, else fuid's (or the caller's). */
	private static Map<Integer, Long> held(Req r, State.User u, Map<String, Object> p) {
		if ("ward".equals(p.get("kind"))) {
			State.Room room = state().rooms.get((int) r.num(0, "room_id"));
			return state().guards(u.uid, room == null ? 0 : room.owner);
		}
		return state().owned.computeIfAbsent((int) r.num(u.uid, "fuid"), k -> new LinkedHashMap<>());
	}
}
