package melleria;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.alsania.ui.show.AudioShowActivity;
import com.drameren.ui.R;
import com.media.laifeng.ui.RenderSurfaceView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13, the paid voice link: a viewer in an anchor's room applies for a link of a chosen length at its price, the
 * anchor accepts, and the link is hung up. Nothing in the room's screens opens the apply dialog (its button is not in
 * the code), so the test opens it through the room's MelleRiaController as that button would; the anchor's app is
 * played by calls to the server replacement under the anchor's session. The last case is the anchor's app, live in its
 * room, with the viewer's application made through the server.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VoiceLinkJobTest {
    private State state;
    private State.User viewer;
    private State.User anchor;
    private State.Room room;
    private AudioShowActivity show;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        state = StubServer.state();
        viewer = state.addUser("linker13", "secret", null);
        anchor = state.addUser("anchor13", "secret", null);
        anchor.nickname = "连麦主播";
        room = state.roomOf(anchor);
        room.live = true;
    }

    /**
     * The room screen and its dialogs go when the test ends, so that the next test taps only its own windows; the users,
     * the room and the links made here go from the server replacement, which outlives a test.
     */
    @After
    public void leave() throws Exception {
        state.conversations.clear();
        state.deleteUser(viewer.uid);
        state.deleteUser(anchor.uid);
        // the applicant's wait counts down on a timer in real seconds; it ends with the room, as leaving the room ends it
        if (show != null) {
            show.melleRiaController.setWaiting(false);
        }
        AppHost.closeWindows();
    }

    /** The viewer enters the anchor's room as a room tap does, and opens the voice link's apply dialog. */
    private AudioShowActivity applyDialog() throws Exception {
        show = AppHost.enterRoom(viewer.account, "secret", room.roomid);
        assertTrue(AppHost.waitFor(() -> show.melleRiaController != null, 10000));
        show.melleRiaController.showApplyDialog();
        // the lengths and their prices
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("500友币"), 10000));
        AppHost.assertInWindow(R.id.listview_time_list, R.id.tv_apply);
        AppHost.png("voice_link_apply");
        AppHost.waitFor(() -> false, 1100); // the dialog drops a tap within a second of the last
        return show;
    }

    @Test
    public void anAcceptedLinkIsPaidAndHungUp() throws Exception {
        viewer.money = 800;
        AudioShowActivity show = applyDialog();
        assertTrue(AppHost.click(R.id.tv_apply)); // the first length, 300 s for 500 coins
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_cancel_apply) != null, 10000));
        State.Conversation link = state.conversations.values().iterator().next();
        assertEquals(300, link.seconds);
        String session = state.openSession(anchor);
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "v2/yrooms/conversations/" + link.id
                + "?accessToken=" + session).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"action\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("status").getInt("statuscode"));
        assertEquals(300, viewer.money);
        // the viewer hangs up
        AppHost.waitFor(() -> false, 1100);
        show.melleRiaController.confirmLeaveLink(false, null);
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
        assertTrue(AppHost.waitFor(() -> link.status == 2, 10000));
    }

    @Test
    public void anApplicationBeyondTheCoinsIsRefused() throws Exception {
        viewer.money = 100;
        applyDialog();
        assertTrue(AppHost.click(R.id.tv_apply));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("余额不足，是否去充值？"), 10000));
        assertTrue(state.conversations.isEmpty());
    }

    /**
     * The anchor, live in its room, sees a viewer's application in its list of applicants and accepts it from the row: the
     * viewer pays. The viewer's app applies through the server (the app here is the anchor's); nothing in the room opens
     * the list (MelleRiaDialogs.showUserList), so the test opens it.
     */
    @Test
    public void theAnchorAcceptsAnApplicationFromItsList() throws Exception {
        viewer.money = 800;
        viewer.nickname = "连麦观众";
        room.live = false;
        state.addTag(1, "热门");
        Activity home = AppHost.hall(anchor.account, "secret");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.iv_start_live) != null, 10000));
        assertTrue(AppHost.click(R.id.iv_start_live));
        AudioShowActivity show = (AudioShowActivity) AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.render_surface_view) != null, 10000));
        ((RenderSurfaceView) AppHost.find(R.id.render_surface_view)).getRenderer().updateSession(null, new ArrayList<>());
        AppHost.waitFor(() -> false, 600); // the start panel drops a second tap within 500 ms
        assertTrue(AppHost.click(R.id.tv_start));
        assertTrue(AppHost.waitFor(() -> room.live && show.isAnchor, 10000));
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "v2/yrooms/conversations?accessToken="
                + state.openSession(viewer)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("fromUid", viewer.uid).put("uid", anchor.uid).put("roomid", room.roomid)
                .put("time", 300).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("status").getInt("statuscode"));
        State.Conversation link = state.conversations.values().iterator().next();

        new MelleRiaDialogs(show).showUserList();
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> {
            View list = AppHost.find(R.id.lv_list);
            return list != null && AppHost.inWindow(AppHost.findText(list, "连麦观众"));
        }, 10000));
        AppHost.assertInWindow(R.id.tv_apply_list, R.id.lv_list, R.id.tv_item_accept, R.id.tv_item_refuse);
        AppHost.png("voice_link_anchor_list");
        AppHost.waitFor(() -> false, 1100); // the list drops a tap within a second of the last
        assertTrue(AppHost.click(R.id.tv_item_accept));
        assertTrue(AppHost.waitForServer(() -> link.status == 1 && viewer.money == 300, 10000));
    }
}
