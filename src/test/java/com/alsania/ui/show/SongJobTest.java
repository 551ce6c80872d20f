package com.alsania.ui.show;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.drameren.ui.R;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 15 in the live room's song dialog (the More menu's song entry, function code 9): a song named in the dialog's
 * input is looked up in the server's catalogue and requested (task 30002 with pointName), and the dialog's second tab
 * lists the room's requests (task 30001). The request of a song chosen from the catalogue list is GiftJobTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class SongJobTest {
    private State.User viewer;
    private State.Room room;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        State s = StubServer.state();
        String n = String.valueOf(s.nextId());
        viewer = s.addUser("singer" + n, "secret", null);
        viewer.nickname = "听众" + n;
        viewer.money = 100;
        State.User anchor = s.addUser("anchor" + n, "secret", null);
        room = s.roomOf(anchor);
        room.live = true;
        s.addSong(21, "月亮代表我的心", "邓丽君", 30);
        s.addSong(22, "甜蜜蜜", "邓丽君", 20);
    }

    @After
    public void leave() throws Exception {
        AppHost.closeWindows();
    }

    /** Logs the viewer in, enters the room as a room tap does and opens its song dialog as the More menu's entry does. */
    private void songDialog() {
        AudioShowActivity show = AppHost.enterRoom(viewer.account, "secret", room.roomid);
        assertTrue(AppHost.waitFor(() -> show.roomBaseInfo != null, 10000));
        show.inputFragment.handleToolbarAction(9, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_input_song) != null, 10000));
    }

    /** Types the song's name in the dialog's input, sends it and confirms the price. */
    private static void request(String name) {
        ((EditText) AppHost.find(R.id.tv_input_song)).setText(name);
        assertTrue(AppHost.click(R.id.bt_clicksong_send));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
    }

    @Test
    public void aNamedSongIsFoundInTheCatalogueAndListed() {
        songDialog();
        request("甜蜜");
        assertTrue(AppHost.waitFor(() -> !room.songRequests.isEmpty(), 10000));
        assertEquals(22, room.songRequests.get(0).get("songId"));
        assertEquals(80, viewer.money);
        assertTrue(AppHost.click(R.id.tv_select_song));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("1. 甜蜜蜜  (" + viewer.nickname + ")"), 10000));
    }

    @Test
    public void aSongNotInTheCatalogueIsRefused() {
        songDialog();
        request("不存在的歌");
        assertTrue(AppHost.waitFor(() -> "歌曲不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(100, viewer.money);
        assertTrue(room.songRequests.isEmpty());
    }
}
