package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the Java family, v2/* below base e2. IM signature, spread
 * binding, resource package, one-key phone bind, device reports and the error-log upload.
 */
final class JavaFamily {
	private JavaFamily() {
	}

	static void register() {
		StubServer.route("v2/users/user/sig", JavaFamily::userSig);
		StubServer.route("v2/users/{uid}/im/permission", JavaFamily::imPermission);
		StubServer.route("v2/users/pcoftoken/{uid}", r -> pcofToken(r, false));
		StubServer.route("v2/users/pcoftoken", r -> pcofToken(r, true));
		StubServer.route("v2/users/spread/bind", JavaFamily::bindSpread);
		StubServer.route("v2/users/loginByPhone", JavaFamily::bindPhoneOneKey);
		StubServer.route("v2/resource/version", r -> Answer.ok(PhpFamily.map("version", state().resourceVersion())));
		StubServer.route("v2/resource/{type}", r -> Answer.ok(state().resourcesSince((int) r.num(0, "version"))));
		// the PC client's package (the room's face props, ResourceManager.getPCResDataList): none is published here
		StubServer.route("v2/pcsuiteservice/resource/version", r -> Answer.ok(PhpFamily.map("version", 0)));
		StubServer.route("v2/devices/{kind}", JavaFamily::deviceReport);
		StubServer.route("v2/sys/uploadErrorLog", JavaFamily::uploadErrorLog);
		StubServer.route("v2/homepage/versionInfo", JavaFamily::checkVersion);
		// The beauty SDK's licence file (constant st.sdk.cert), which HomeActivity downloads at start. The SenseAR
		// stand-in refuses every licence, so the file holds none.
		StubServer.route("files/st_sdk.lic", r -> Answer.raw("no licence".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain"));
		state().putConstant("st.sdk.cert", StubServer.baseUrl() + "files/st_sdk.lic");
		// what the IM service (its stand-in, stubs/libs com.tencent.imsdk.v2) asks the app's server: users' nicknames
		// and blacklists
		com.tencent.imsdk.v2.V2TIMManager.appServer = new com.tencent.imsdk.v2.V2TIMManager.AppServer() {
			@Override
			public String nickname(String userID) {
				State.User u = imUser(userID);
				return u == null ? null : u.nickname;
			}

			@Override
			public boolean blocked(String owner, String userID) {
				State.User o = imUser(owner);
				State.User u = imUser(userID);
				synchronized (state()) {
					return o != null && u != null && state().blacklist.getOrDefault(o.uid, java.util.Collections.emptySet()).contains(u.uid);
				}
			}
		};
	}

	/** The user of an IM user id (the uid's text), null for another id. */
	private static State.User imUser(String userID) {
		return userID != null && userID.matches("\\d{1,9}") ? state().user(Integer.parseInt(userID)) : null;
	}

	/** Task 10032: offers the published release to a client with an older version. */
	private static Answer checkVersion(Req r) {
		String mine = PhpFamily.valueOr(r.str("version_str", "appver"), "");
		String latest = state().releaseVersion;
		boolean update = latest != null && compareVersions(latest, mine) > 0;
		return Answer.ok(PhpFamily.map("currentVersion", mine, "latestVersion", latest == null ? mine : latest,
			"downloadUrl", update ? state().releaseUrl : "", "needUpdate", update));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\D+");
		String[] y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return Long.compare(p, q);
			}
		}
		return 0;
	}

	private static State state() {
		return StubServer.state();
	}

	/** The IM user signature: an HMAC of the uid under the server's key, for the logged-in user only. */
	private static Answer userSig(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.num(u.uid, "uid") != u.uid) {
			return Answer.fail(StubServer.FAIL, "无权获取该用户签名");
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(StubServer.setting("crypt.key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder sig = new StringBuilder();
			for (byte b : mac.doFinal(String.valueOf(u.uid).getBytes(StandardCharsets.UTF_8))) {
				sig.append(String.format("%02x", b & 0xff));
			}
			return Answer.ok(PhpFamily.map("imUserSig", sig.toString(), "uid", u.uid));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's private-chat rights (HomeActivity.requestImPermission): whether voice messages may be sent. */
	private static Answer imPermission(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.num(u.uid, "uid") != u.uid) {
			return Answer.fail(StubServer.FAIL, "无权获取该用户权限");
		}
		return Answer.ok(PhpFamily.map("EnableVoiceMessages", u.voiceMessages));
	}

	/**
	 * The room chat's login token (ChatConnectionManager): data.entities[0].token. The GET answers the user's token, empty
	 * before one is made; the POST makes it.
	 */
	private static Answer pcofToken(Req r, boolean make) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		if (r.num(u.uid, "uid") != u.uid) {
			return Answer.fail(StubServer.FAIL, "无权获取该用户令牌");
		}
		String token = state().pcofToken(u.uid, make);
		return Answer.ok(PhpFamily.map("entities", java.util.Collections.singletonList(PhpFamily.map("token", token == null ? "" : token))));
	}

	/** Binds the logged-in user to the user whose link brought them; once, and never to oneself. */
	private static Answer bindSpread(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		State.User by = state().find(r.str("spreadShowId"));
		if (by == null || by == u) {
			return Answer.fail(StubServer.FAIL, "邀请人不存在");
		}
		if (u.spreadBy != 0 && u.spreadBy != by.uid) {
			return Answer.fail(StubServer.FAIL, "已绑定邀请人");
		}
		u.spreadBy = by.uid;
		return Answer.ok(PhpFamily.map("spreadShowId", by.uid));
	}

	/** One-key phone bind: the carrier's token names the phone that is bound to the logged-in user. */
	private static Answer bindPhoneOneKey(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		String phone = state().carrierTokens.get(r.str("token"));
		if (phone == null) {
			return Answer.fail(StubServer.FAIL, "本机号码校验失败");
		}
		State.User other = state().find(phone);
		if (other != null && other != u) {
			return Answer.fail(StubServer.FAIL, "该手机号已绑定其他账号");
		}
		u.phone = phone;
		return Answer.ok(PhpFamily.map("phone", phone, "mobile", phone));
	}

	/** v2/devices/shumei, ali, shumeng: the risk SDK's device token, recorded on the device. */
	private static Answer deviceReport(Req r) {
		String device = r.str("deviceId");
		if (device == null || device.isEmpty()) {
			return Answer.fail(StubServer.FAIL, "缺少设备标识");
		}
		Map<String, Object> fields = new LinkedHashMap<>();
		for (String k : r.params.keySet()) {
			fields.put(r.str("kind") + "." + k, r.str(k));
		}
		state().reportDevice(device, fields);
		return Answer.ok(PhpFamily.map("deviceId", device));
	}

	/** The error-log file of a logged-in user (multipart part "log"); the answer's str is the log's reference. */
	private static Answer uploadErrorLog(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		byte[] log = r.files.get("log");
		if (log == null || log.length == 0) {
			return Answer.fail(StubServer.FAIL, "日志为空");
		}
		Map<String, Object> entry = new LinkedHashMap<>();
		entry.put("uid", u.uid);
		entry.put("text", new String(log, StandardCharsets.UTF_8));
		synchronized (state()) {
			state().addErrorLog(entry);
			String ref = "LOG" + u.uid + "-" + state().errorLogs().size();
			entry.put("ref", ref);
			return Answer.ok(PhpFamily.map("str", ref));
		}
	}
}
