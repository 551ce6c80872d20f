package com.alsania.ui;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the army board (ArmyFragment, the rankings' 战队榜 tab) ranks the armies by what their members spent. */
@RunWith(RobolectricTestRunner.class)
public class ArmyTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private static boolean shows(String text) {
        return AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return AppHost.texts().contains(text);
        }, 10000);
    }

    @Test
    public void armiesAreRankedByWhatTheirMembersSpent() {
        State.User viewer = state.addUser("viewer25", "secret25", null);
        State.User anchor = state.addUser("anchor25", "secret", null);
        State.User small = state.addUser("lead25a", "secret", null);
        State.User big = state.addUser("lead25b", "secret", null);
        small.money = 100;
        big.money = 500;
        state.addArmy(small, "小分队", 1);
        state.addArmy(big, "大军团", 1);
        assertTrue(state.pay(small, anchor, 50) && state.pay(big, anchor, 400));
        AppHost.login("viewer25", "secret25");

        Robolectric.buildActivity(RankingListActivity.class).setup();
        assertTrue(shows("战队榜"));
        assertTrue(AppHost.clickText("战队榜"));
        assertTrue(shows("大军团") && shows("小分队"));
        String texts = AppHost.texts();
        assertTrue(texts.indexOf("大军团") < texts.indexOf("小分队"));
    }
}
