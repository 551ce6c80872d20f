package melleria;

import com.alsania.ui.show.AudioShowActivity;
import com.drameren.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13, the paid voice link: a viewer in an anchor's room applies for a link of a chosen length at its price, the
 * anchor accepts, and the link is hung up. Nothing in the room's screens opens the apply dialog (its button is not in
 * the code), so the test opens it through the room's MelleRiaController as that button would; the anchor's app is
 * played by calls to the server replacement under the anchor's session.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VoiceLinkJobTest {
    private State state;
    private State.User viewer;
    private State.User anchor;
    private State.Room room;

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
        AppHost.closeWindows();
    }

    /** The viewer enters the anchor's room as a room tap does, and opens the voice link's apply dialog. */
    private AudioShowActivity applyDialog() throws Exception {
        AudioShowActivity show = AppHost.enterRoom(viewer.account, "secret", room.roomid);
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
}
