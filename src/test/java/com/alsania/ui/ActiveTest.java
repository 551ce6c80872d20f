package com.alsania.ui;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 26: the Find tab (ActiveFragment) shows the event tags; each tag's page lists its event posters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActiveTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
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
        assertTrue(AppHost.waitFrames(() -> {
            RecyclerView list = AppHost.find(R.id.active_recycler);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        }));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.iv_active_poster))));
        AppHost.png("find");
    }
}
