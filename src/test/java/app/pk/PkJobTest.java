package app.pk;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.ui.show.AudioShowActivity;
import com.drameren.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: PK battles between two anchors' rooms, from the anchor's push room. Nothing in the room's screens opens the PK
 * dialog (its button is not in the code), so the test opens it through the room's PkDialogController2 as that button
 * would. The other anchor's app is played by calls to the server replacement under that anchor's session. The PK's own
 * panel (score bar, result, MVP: app.branemex) is made by nothing in the code, so the running PK and its end are read
 * from the server as the other anchor's app reads them (v2/ygames/pk/{pkId}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PkJobTest {
    private State state;
    private State.User other;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        state = StubServer.state();
        state.addTag(1, "热门");
        other = user("rival12", "secret12");
        other.nickname = "对手主播";
        state.roomOf(other).live = true;
        state.addGift(11, "玫瑰", 10);
    }

    private final List<State.User> made = new ArrayList<>();

    /** A user of this test, removed with its room afterwards (the server replacement's state outlives a test). */
    private State.User user(String account, String password) {
        State.User u = StubServer.state().addUser(account, password, null);
        made.add(u);
        return u;
    }

    /**
     * The server replacement and the app's tap guards outlive a test: the users, rooms and PKs made here go, and a later
     * test's first taps must not count as quick repeats of these. The push room that the test leaves open ends with it.
     */
    @After
    public void cleanUp() throws Exception {
        AppHost.endRooms();
        StubServer.state().pks.clear();
        for (State.User u : made) {
            StubServer.state().deleteUser(u.uid);
        }
    }

    /** The anchor's push room reached from the home tab's start button. */
    private AudioShowActivity pushRoom(String account) {
        user(account, "secret12");
        Activity home = AppHost.homeNoticesPutOff(account, "secret12");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.iv_start_live) != null, 10000));
        assertTrue(AppHost.click(R.id.iv_start_live));
        return (AudioShowActivity) AppHost.follow(home, 10000);
    }

    /** The anchor's push room, its appointment card open. */
    private AudioShowActivity appointCard(String account) {
        AudioShowActivity room = pushRoom(account);
        room.liveSocket.showPkDialog(room.getRoomId());
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.ll_appoint_pk) != null, 5000));
        AppHost.waitFor(() -> false, 1100); // the PK cards drop a tap within a second of the last
        assertTrue(AppHost.click(R.id.ll_appoint_pk));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.et_appoint_pk) != null, 5000));
        AppHost.assertInWindow(R.id.et_appoint_pk, R.id.rl_appoint_pk_btn);
        return room;
    }

    /** The anchor's push room with the other anchor's invitation listed in its PK dialog. */
    private AudioShowActivity invited(String account) throws Exception {
        AudioShowActivity room = pushRoom(account);
        String session = state.openSession(other);
        assertEquals(0, call("POST", "v2/ygames/pk/create", session, "{\"roomIds\":\"" + room.getRoomId() + "\"}")
                .getJSONObject("status").getInt("statuscode"));
        room.liveSocket.showPkDialog(room.getRoomId());
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_invite_accept) != null, 5000));
        assertTrue(AppHost.texts().contains(other.nickname));
        AppHost.png("pk-dialog");
        AppHost.assertInWindow(R.id.ll_appoint_pk, R.id.tv_pk_nickname, R.id.tv_invite_accept, R.id.tv_invite_refuse);
        return room;
    }

    /** A call of another user's app to the server replacement under that user's session: the answer. */
    private static JSONObject call(String method, String path, String session, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path + "?accessToken=" + session)
                .openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A fan gives count roses in a room. */
    private State.User gift(String fan, int roomId, int count) throws Exception {
        State.User u = user(fan, "secret12");
        u.money = 1000;
        call("POST", "v2/yrooms/" + roomId + "/gift", state.openSession(u), "{\"giftid\":11,\"count\":" + count + "}");
        return u;
    }

    private static boolean tapLater(int id) {
        AppHost.waitFor(() -> false, 1100); // the PK cards drop a tap within a second of the last
        return AppHost.click(id);
    }

    /** Whether a toast's own view (ToastUtils shows its text in one) says the text. */
    private static boolean said(android.view.View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (said(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void invite(String id) {
        ((EditText) AppHost.find(R.id.et_appoint_pk)).setText(id);
        AppHost.waitFor(() -> false, 1100);
        assertTrue(AppHost.click(R.id.rl_appoint_pk_btn));
    }

    @Test
    public void anAppointmentToAnAnchorWithoutARoomIsRefused() {
        appointCard("anchor12");
        invite("999999");
        assertTrue(AppHost.waitFor(() -> "主播不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(state.pks.isEmpty());
    }

    @Test
    public void anAppointmentToAnAnchorInvitesItsRoom() throws Exception {
        AudioShowActivity room = appointCard("anchor12e");
        invite(String.valueOf(other.uid));
        // the card waits for the answer (a one-to-one inviter's card shows the anchors only from a kick-off)
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("(匹配中...)"), 10000));
        AppHost.png("pk-appointed");
        AppHost.assertInWindow(R.id.et_appoint_pk, R.id.tv_appoint_pk_btn, R.id.tv_appoint_pk_status);
        State.Pk pk = state.pks.values().iterator().next();
        assertEquals(room.getRoomId(), pk.inviter);
        assertEquals(state.roomOf(other).roomid, pk.invitee);
    }

    @Test
    public void anAcceptedInvitationRunsThePkToItsWinnerAndMvp() throws Exception {
        AudioShowActivity room = invited("anchor12b");
        State.Pk pk = state.pks.values().iterator().next();
        assertTrue(tapLater(R.id.tv_invite_accept));
        // accepted: the appointment card, both anchors on it, waits for both to be ready
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_appoint_pk_start_btn) != null
                && AppHost.find(R.id.tv_appoint_pk_anchor_nickname2) != null
                && other.nickname.equals(((TextView) AppHost.find(R.id.tv_appoint_pk_anchor_nickname2)).getText().toString()), 5000));
        AppHost.png("pk-card");
        AppHost.assertInWindow(R.id.tv_appoint_pk_anchor_nickname1, R.id.tv_appoint_pk_anchor_nickname2,
                R.id.tv_appoint_pk_hang_up, R.id.tv_appoint_pk_start_btn);
        assertTrue(tapLater(R.id.tv_appoint_pk_start_btn));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_appoint_pk_wait) != null, 5000));
        String session = state.openSession(other);
        call("POST", "v2/ygames/pk/operateCmBeforePk", session, "{\"operate\":1}");
        assertEquals(1, pk.status); // running
        State.User top = gift("fan12a", room.getRoomId(), 3);
        gift("fan12b", room.getRoomId(), 1);
        gift("fan12c", pk.inviter, 2);
        assertEquals(Long.valueOf(40), pk.scores.get(room.getRoomId()));
        assertEquals(Long.valueOf(20), pk.scores.get(pk.inviter));
        pk.deadline = System.currentTimeMillis(); // the PK's time is up
        JSONObject end = call("GET", "v2/ygames/pk/" + pk.id, session, null).getJSONObject("data");
        assertEquals(2, end.getJSONObject("basedata").getInt("status"));
        assertEquals(room.getRoomId(), end.getInt("winRoomId"));
        assertEquals(top.uid, end.getJSONObject("mvp").getInt("uid"));

        // after the PK the card opens again from the PK dialog's appointment tab
        room.liveSocket.showPkDialog(room.getRoomId());
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.ll_appoint_pk) != null, 5000));
        assertTrue(tapLater(R.id.ll_appoint_pk));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.pk_dialog_recycler) == null, 5000));
        AppHost.waitFor(() -> false, 1000); // the card asks for its anchors (cm/info): none now
        AppHost.assertInWindow(R.id.ll_appoint_pk_pking);
    }

    @Test
    public void aRefusedInvitationLeavesTheList() throws Exception {
        invited("anchor12c");
        assertTrue(tapLater(R.id.tv_invite_refuse));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_invite_accept) == null, 5000));
        assertEquals(3, state.pks.values().iterator().next().status);
    }

    @Test
    public void anInvitationLeftUnansweredLapses() throws Exception {
        invited("anchor12d");
        State.Pk pk = state.pks.values().iterator().next();
        pk.deadline = System.currentTimeMillis(); // its time to answer is up
        assertTrue(tapLater(R.id.tv_invite_accept));
        assertTrue(AppHost.waitFor(() -> ShadowToast.getLatestToast() != null
                && said(ShadowToast.getLatestToast().getView(), "PK状态已改变"), 5000));
        assertEquals(3, pk.status);
    }
}
