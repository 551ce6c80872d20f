package com.alsania.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The contribution board (ContributionActivity): the fans ranked by the coins they gave the user, in the period of the tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContributionJobTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The names of the rows of the board's list that stands whole inside the window (the tab shown, the pager at rest), top first. */
    private static List<String> rowsShown() {
        List<String> names = new ArrayList<>();
        for (View root : AppHost.roots()) {
            collectRows(root, names);
        }
        return names;
    }

    private static void collectRows(View v, List<String> names) {
        android.graphics.Rect shown = new android.graphics.Rect();
        if (v instanceof ListView && v.getId() == R.id.lv_notification_follow && AppHost.inWindow(v)
                && v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth()) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.iv_anchor_rank_name);
                if (name != null && AppHost.inWindow(name)) {
                    names.add(name.getText().toString());
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectRows(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    @Test
    public void theBoardRanksTheFansOfEachPeriod() throws Exception {
        State.User me = state.addUser("board35", "secret35", null);
        State.User small = state.addUser("fansmall35", "secret", null);
        State.User big = state.addUser("fanbig35", "secret", null);
        State.User old = state.addUser("fanold35", "secret", null);
        small.money = 100;
        big.money = 300;
        old.money = 900;
        synchronized (state) {
            assertTrue(state.pay(small, me, 100) && state.pay(big, me, 300) && state.pay(old, me, 900));
            // the old fan's coins were given forty days ago: on the total board, not on the day's, week's or month's
            state.given.get(state.given.size() - 1)[3] -= 40L * 86400000L;
        }
        Activity home = AppHost.homeNoticesPutOff("board35", "secret35");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.rl_contribute) != null, 10000));
        assertTrue(AppHost.click(R.id.rl_contribute));
        assertNotNull(AppHost.next(home));

        // the first tab, 日榜: today's fans, the most coins first (its first page, the board's first request, waits for
        // the server as long as a loaded machine takes; what shows is told if it never comes)
        boolean day = AppHost.waitFrames(() -> rowsShown().size() == 2, 30000);
        assertTrue(rowsShown() + "\n" + AppHost.texts(), day);
        assertEquals(List.of("fanbig35", "fansmall35"), rowsShown());
        assertTrue(AppHost.texts(), AppHost.texts().contains("NO.1\nfanbig35"));
        AppHost.png("contribution_day");
        AppHost.assertInWindow(R.id.tab, R.id.lv_notification_follow);

        // 总榜 (the user's own board): the old fan's coins count there
        assertTrue(AppHost.clickText("总榜"));
        assertTrue(AppHost.waitFrames(() -> AppHost.draw() && rowsShown().size() == 3));
        assertEquals(List.of("fanold35", "fanbig35", "fansmall35"), rowsShown());
        AppHost.png("contribution_total");
    }
}
