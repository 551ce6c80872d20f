package com.alsania.ui;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;

/** Job 24: the ranking boards (RankingListActivity, which nothing in the app starts) list the anchors by coins received. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingListTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void anchorsAreRankedByCoinsReceived() throws Exception {
        State.User fan = state.addUser("rich24", "secret24", null);
        fan.money = 1000;
        State.User small = state.addUser("small24", "secret", null);
        State.User big = state.addUser("big24", "secret", null);
        assertTrue(state.pay(fan, small, 100) && state.pay(fan, big, 300));
        AppHost.login("rich24", "secret24");

        Robolectric.buildActivity(RankingListActivity.class).setup();
        assertTrue(AppHost.shows("主播榜") && AppHost.shows("big24") && AppHost.shows("small24"));
        String texts = AppHost.texts();
        assertTrue(texts.indexOf("big24") < texts.indexOf("small24"));
        // the board's first places under its tabs
        AppHost.assertInWindow(R.id.tabs, R.id.tv_ranking_name_0, R.id.tv_ranking_name_1);
        AppHost.png("ranking");
    }
}
