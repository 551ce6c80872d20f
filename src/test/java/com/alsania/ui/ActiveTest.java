package com.alsania.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 26: the Find tab (ActiveFragment) shows the event tags; each tag's page lists its event posters. A fresh server
 * holds the events it starts with, so the tab opens on them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActiveTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The poster list of the tab's page that shows (the pager's page at its scroll position); null while it has none. */
    private static RecyclerView posters() {
        ViewPager pager = AppHost.find(R.id.pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.active_recycler);
            }
        }
        return null;
    }

    private static boolean postersShown(int count) {
        RecyclerView list = posters();
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0 && AppHost.inWindow(list.getChildAt(0).findViewById(R.id.iv_active_poster));
    }

    /** Runs first (the methods run by name): the server holds only the events it starts with, none added by a test. */
    @Test
    public void aFreshServersFindTabOpensOnItsStartEvents() throws Exception {
        state.addUser("fresh26", "secret26f", null);
        Activity home = AppHost.homeNoticesPutOff("fresh26", "secret26f");
        assertNotNull(home);
        assertTrue(AppHost.click(R.id.home_bottom_tab4));
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains("官方活动") && AppHost.texts().contains("主播招募")));
        assertTrue(AppHost.waitFrames(() -> postersShown(1)));
        // its poster is the server's image, drawn in the tile
        assertTrue(AppHost.waitFrames(() -> ((ImageView) posters().getChildAt(0).findViewById(R.id.iv_active_poster)).getDrawable() != null));
        AppHost.assertInWindow(R.id.tabs, R.id.home_bottom_tab4);
        assertFalse(home.isFinishing());
        AppHost.png("find_start");
    }

    @Test
    public void findTabShowsTheEventTagsAndTheirPosters() throws Exception {
        state.addUser("find26", "secret26", null);
        state.addActivity(7, "周末活动", StubServer.baseUrl() + "poster/a.png");
        state.addActivity(7, "周末活动", StubServer.baseUrl() + "poster/b.png");
        state.addActivity(8, "新人活动", StubServer.baseUrl() + "poster/c.png");
        Activity home = AppHost.homeNoticesPutOff("find26", "secret26");
        assertNotNull(home);
        assertTrue(AppHost.click(R.id.home_bottom_tab4));
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains("周末活动") && AppHost.texts().contains("新人活动")));
        assertTrue(AppHost.clickText("周末活动"));
        assertTrue(AppHost.waitFrames(() -> AppHost.draw() && postersShown(2)));
        AppHost.png("find");
    }
}
