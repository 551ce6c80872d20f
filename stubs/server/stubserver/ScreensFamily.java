package stubserver;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the youth-mode password (State.User.youthPassword; the login
 * replies give spvswitch 1 while it is set), the network diagnosis's address list (this server and its chat server) and
 * the customer-service user that the Sobot chat (a stand-in) is opened for, the service center's about page (a plain
 * stand-in page below the portal's h5), the Me card's and the settings' other web pages (plain stand-in pages too) and the
 * emoji images that the app's emoji list (assets/resources/emoji.json) names.
 */
final class ScreensFamily {
	private ScreensFamily() {
	}

	static void register() {
		StubServer.route("v2/users/usersupervisions/supervise", ScreensFamily::supervise);
		StubServer.route("v2/users/usersupervisions/cancelSupervision", ScreensFamily::cancelSupervision);
		StubServer.route("v2/users/usersupervisions/changePassword", ScreensFamily::changePassword);
		StubServer.route("v2/users/customerUser", ScreensFamily::customerUser);
		page("h5/traditional/html/about.html", "关于我们");
		StubServer.route("emoji/{file}", r -> image("emoji", r));
		// the report's types (ReportTypeDialog's rows, constant user.offence.reporting.list) and the customer service's
		// WeChat page (customer.weixin.url) that the type 返现违规 opens: a plain stand-in page below the portal's h5
		StubServer.state().putConstant("user.offence.reporting.list", "色情低俗,广告骚扰,返现违规,其他");
		page("h5/customer/weixin.html", "客服微信");
		StubServer.state().putConstant("customer.weixin.url", StubServer.baseUrl() + "h5/customer/weixin.html");
		// the text a hidden VIP's row toasts on another user's card (vip.limit.text); the Me card's and the settings' web
		// pages, plain stand-in pages: 实名认证 (h5.personal.realNameId), 公众号, 资质证照 (below the portal's h5) and the
		// terms (the setting clause.url)
		StubServer.state().putConstant("vip.limit.text", "该用户已隐藏VIP信息");
		page("h5/personal/realNameId.html", "实名认证");
		StubServer.state().putConstant("h5.personal.realNameId", StubServer.baseUrl() + "h5/personal/realNameId.html");
		page("h5/traditional/officialAccount/html/officialAccount.html", "公众号");
		page("h5/appQualification", "资质证照");
		page(java.net.URI.create(StubServer.setting("clause.url")).getPath().substring(1), "条款");
		StubServer.route(java.net.URI.create(StubServer.setting("diagnosis.url")).getPath().substring(1), r -> Answer.ok(
			PhpFamily.map("urls", java.util.List.of(StubServer.baseUrl(), "127.0.0.1:" + StubServer.setting("xmpp.port")))));
	}

	/** A plain stand-in page at the path, its title its only text. */
	static void page(String path, String title) {
		StubServer.route(path, r -> Answer.raw(("<html><body>" + title + "</body></html>")
			.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html"));
	}

	/**
	 * An image of stubs/server/{folder} (plain placeholder shapes: the emoji, the event posters), served at the URL the
	 * emoji list or the event gives.
	 */
	static Answer image(String folder, Req r) {
		java.io.File dir = new java.io.File("").getAbsoluteFile();
		while (!new java.io.File(dir, "stubs/server/" + folder).isDirectory() && dir.getParentFile() != null) {
			dir = dir.getParentFile();
		}
		java.io.File f = new java.io.File(dir, "stubs/server/" + folder + "/" + r.str("file"));
		try {
			return f.isFile() ? Answer.raw(java.nio.file.Files.readAllBytes(f.toPath()), "image/png") : Answer.fail(StubServer.FAIL, "no such file");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * The user the customer-service chat is about (showid, or the caller): their profile, account state (status 1
	 * normal) and role (1 for an anchor, who has a room), and the service's name.
	 */
	private static Answer customerUser(Req r) {
		State.User caller = StubServer.user(r);
		if (caller == null) {
			return StubServer.expired();
		}
		synchronized (StubServer.state()) {
			State.User u = StubServer.state().user((int) r.num(0, "showid"));
			u = u == null ? caller : u;
			boolean anchor = StubServer.state().rooms.containsKey(u.uid);
			return Answer.ok(PhpFamily.map("showId", u.uid, "nickname", u.nickname, "avatar", u.avatar, "status", 1,
				"role", anchor ? 1 : 0, "roomId", anchor ? u.uid : 0, "customerNickName", "在线客服"));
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
		synchronized (StubServer.state()) {
			u.youthPassword = password;
		}
		return Answer.ok(PhpFamily.map("success", true));
	}

	/** Turns youth mode off; a wrong password answers success false. */
	private static Answer cancelSupervision(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (StubServer.state()) {
			boolean right = u.youthPassword != null && u.youthPassword.equals(r.str("password"));
			if (right) {
				u.youthPassword = null;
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
		synchronized (StubServer.state()) {
			boolean right = u.youthPassword != null && u.youthPassword.equals(r.str("oldPassword"));
			if (right) {
				u.youthPassword = password;
			}
			return Answer.ok(PhpFamily.map("success", right));
		}
	}
}
