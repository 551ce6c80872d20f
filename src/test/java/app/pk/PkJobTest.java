package app.pk;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.alsania.ui.show.AudioShowActivity;
import com.drameren.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: from the anchor's push room, the PK dialog's appointment card looks up the anchors it is to invite on the
 * server replacement. Nothing in the room's screens opens the PK dialog (its button is not in the code), so the test
 * opens it through the room's PkDialogController2 as that button would. The invitation itself (v2/ygames/pk/create)
 * reaches the server but carries no session, so the server answers it as expired; it is not asserted here.
 */
@RunWith(RobolectricTestRunner.class)
public class PkJobTest {
    private State state;
    private State.User other;

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        state = StubServer.state();
        state.addTag(1, "热门");
        other = user("rival12", "secret12");
        state.roomOf(other).live = true;
    }

    private final List<State.User> made = new ArrayList<>();

    /** A user of this test, removed with its room afterwards (the server replacement's state outlives a test). */
    private State.User user(String account, String password) {
        State.User u = StubServer.state().addUser(account, password, null);
        made.add(u);
        return u;
    }

    /**
     * The server replacement and the app's tap guards outlive a test: the users and rooms made here go, and a later
     * test's first taps must not count as quick repeats of these.
     */
    @After
    public void cleanUp() throws Exception {
        for (State.User u : made) {
            StubServer.state().deleteUser(u.uid);
        }
        for (String name : new String[] {"lastClickTime", "lastFastClickTime"}) {
            java.lang.reflect.Field f = com.alsania.utils.Utils.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setLong(null, 0L);
        }
    }

    /** The anchor's push room reached from the home tab's start button, its appointment card open. */
    private AudioShowActivity appointCard(String account) {
        user(account, "secret12");
        Activity home = AppHost.home(account, "secret12");
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.iv_start_live) != null, 10000));
        assertTrue(AppHost.click(R.id.iv_start_live));
        AudioShowActivity room = (AudioShowActivity) AppHost.follow(home, 10000);
        room.liveSocket.showPkDialog(room.getRoomId());
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.ll_appoint_pk) != null, 5000));
        AppHost.waitFor(() -> false, 1100); // the PK cards drop a tap within a second of the last
        assertTrue(AppHost.click(R.id.ll_appoint_pk));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.et_appoint_pk) != null, 5000));
        return room;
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
}
