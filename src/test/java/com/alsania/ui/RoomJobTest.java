package com.alsania.ui;

import android.app.Activity;

import com.alsania.ui.show.AudioShowActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;

/** Job 6: the hall tab of HomeActivity lists the server's live rooms. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobTest {
    private State.Room room;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        State s = StubServer.state();
        if (s.find("bob") != null) { // seeded by an earlier test of this run
            room = s.roomOf(s.find("bob"));
            return;
        }
        s.addUser("anna", "secret1", "13800000001").money = 1000;
        State.User anchor = s.addUser("bob", "secret2", "13800000002");
        anchor.nickname = "波波电台";
        room = s.roomOf(anchor);
        room.live = true;
        room.title = "晚安故事会";
        s.addTag(1, "热门");
    }

    /** HomeActivity's hall tab, once the rooms have come. */
    private Activity hall() {
        Activity home = AppHost.home("anna", "secret1");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("波波电台"), 15000));
        return home;
    }

    @Test
    public void theHallListsTheServersRooms() {
        hall();
        assertTrue(AppHost.texts().contains("晚安故事会"));
    }

    @Test
    public void tappingARoomOpensIt() {
        Activity home = hall();
        assertTrue(AppHost.clickText("波波电台"));
        Activity show = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(show), show instanceof AudioShowActivity);
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("波波电台"), 15000));
        assertTrue(room.viewers.contains(StubServer.state().find("anna").uid));
    }
}
