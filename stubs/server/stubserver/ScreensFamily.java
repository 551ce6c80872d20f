package stubserver;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the youth-mode password (State.User.youthPassword; the login
 * replies give spvswitch 1 while it is set) and the network diagnosis's address list (this server and its chat server).
 */
final class ScreensFamily {
	private ScreensFamily() {
	}

	static void register() {
		StubServer.route("v2/users/usersupervisions/supervise", ScreensFamily::supervise);
		StubServer.route("v2/users/usersupervisions/cancelSupervision", ScreensFamily::cancelSupervision);
		StubServer.route("v2/users/usersupervisions/changePassword", ScreensFamily::changePassword);
		StubServer.route(java.net.URI.create(StubServer.setting("diagnosis.url")).getPath().substring(1), r -> Answer.ok(
			PhpFamily.map("urls", java.util.List.of(StubServer.baseUrl(), "127.0.0.1:" + StubServer.setting("xmpp.port")))));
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
