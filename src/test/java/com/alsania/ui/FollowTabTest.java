package com.alsania.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.fragment.RoomSecondTagFragment;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home's 关注 tab (FollowFragment): the sub-tags of the server's tag 2 are its pages, each a room list
 * (RoomSecondTagFragment); its page lists the rooms of the anchors the user follows, not the other live rooms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowTabTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The tab's page that shows; null while its pager has none (it waits for the server's tags). */
    private static Fragment page() {
        ViewPager pager = AppHost.find(R.id.pager);
        if (pager == null || pager.getAdapter() == null || pager.getChildCount() == 0) {
            return null;
        }
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    @Test
    public void theFollowTabListsTheLiveRoomOfTheAnchorFollowed() throws Exception {
        State s = StubServer.state();
        State.User fan = s.addUser("fan35", "secret35", null);
        State.User star = s.addUser("star35", "secret35s", null);
        star.nickname = "星河电台";
        s.roomOf(star).live = true;
        State.User other = s.addUser("other35", "secret35o", null);
        other.nickname = "路人甲";
        s.roomOf(other).live = true;
        s.following(fan.uid).add(star.uid);

        Activity home = AppHost.homeNoticesPutOff("fan35", "secret35");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(AppHost.click(R.id.home_bottom_tab2));
        assertTrue(AppHost.waitFor(() -> page() instanceof RoomSecondTagFragment && page().getView() != null, 15000));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(home.getWindow().getDecorView(), "我的关注"))));
        ListView rooms = page().getView().findViewById(R.id.lv_store_content);
        // one row of room tiles and the footer: the followed anchor's room, the row's second tile empty
        assertTrue(AppHost.waitFor(() -> rooms.getAdapter().getCount() == 2, 15000));
        assertTrue(AppHost.waitFrames(() -> AppHost.draw() && rooms.getChildCount() > 0
                && AppHost.inWindow(rooms.getChildAt(0).findViewById(R.id.iv_room_list_anchor_nickname))));
        View row = rooms.getChildAt(0);
        assertEquals("星河电台", ((TextView) row.findViewById(R.id.iv_room_list_anchor_nickname)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.room_theme_rl2).getVisibility());
        assertTrue(!AppHost.texts().contains("路人甲"));
        AppHost.png("follow_tab");
    }
}
