package stubserver;

import java.util.Map;

import stubserver.StubServer.Answer;
import stubserver.Wire.Req;

/**
 * Stand-in for the app's server (part of stubs/server): the boards. Armies (战队: membership, applications), from State.
 */
final class BoardFamily {
	private BoardFamily() {
	}

	static void register() {
		StubServer.route("v2/armygroup/user", BoardFamily::userArmy);
	}

	private static State state() {
		return StubServer.state();
	}

	/** Task 200029: the army uid belongs to (isJoin 0 when none) and the role there. */
	private static Answer userArmy(Req r) {
		State.User u = StubServer.user(r);
		if (u == null) {
			return StubServer.expired();
		}
		synchronized (state()) {
			int uid = (int) r.num(u.uid, "uid");
			State.Army a = state().armyOf(uid);
			if (a == null) {
				return Answer.ok(PhpFamily.map("isJoin", 0, "armyGroupId", 0, "role", 0));
			}
			return Answer.ok(PhpFamily.map("isJoin", 1, "armyGroupId", a.id, "role", a.members.get(uid),
				"armyLevel", a.level, "levelNumShow", a.level, "armyName", a.name));
		}
	}
}
