package com.alsania.ui;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertFalse;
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

    /**
     * The users' board (富豪榜, UserRankListFragment) dragged to its end loads the next page once: each spender is listed
     * once, however many scroll events the drag gives at the end.
     */
    @Test
    public void theSpendersBoardLoadsItsNextPageOnce() throws Exception {
        State.User anchor = state.addUser("anchor24s", "secret", null);
        for (int i = 1; i <= 25; i++) {
            State.User u = state.addUser(String.format("spender24_%02d", i), "secret", null);
            u.money = 10000;
            assertTrue(state.pay(u, anchor, 5000 - 10 * i));
        }
        int rows;
        synchronized (state) {
            rows = state.sent.size() - 3; // the first three stand in the header
        }
        AppHost.login("spender24_01", "secret");
        Robolectric.buildActivity(RankingListActivity.class).setup();
        assertTrue(AppHost.shows("富豪榜") && AppHost.clickText("富豪榜") && AppHost.shows("spender24_04"));
        ExpandableListView list = usersList(AppHost.roots().get(AppHost.roots().size() - 1));
        assertTrue(list != null && AppHost.waitFrames(() -> list.getExpandableListAdapter().getGroupCount() >= 17));
        // finger drags up the list until its next page comes
        for (int d = 0; d < 8 && list.getExpandableListAdapter().getGroupCount() < rows; d++) {
            float x = list.getWidth() / 2f, from = list.getHeight() * 0.9f, to = list.getHeight() * 0.1f;
            long down = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 20; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 20, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, to, 0));
            AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() >= rows, 1500);
        }
        assertTrue(AppHost.waitFrames(() -> list.getExpandableListAdapter().getGroupCount() >= rows));
        // no second copy of that page follows
        assertFalse(AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > rows, 2000));
    }

    /** The users' board's list (the anchors' board's list has the same id). */
    private static ExpandableListView usersList(View v) {
        if (v instanceof ExpandableListView && v.isShown()) {
            return (ExpandableListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ExpandableListView found = usersList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
