package com.alsania.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.SearchUserInfo;
import com.alsania.show.fragment.HallFragment;
import com.alsania.show.fragment.RoomSecondTagFragment;
import com.alsania.show.view.MSearchHistoryView;
import com.drameren.ui.R;

import org.junit.After;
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
 * Job 6: the hall's hot tab shows its rooms a row each, the hall tab (大厅) the live rooms as tiles, a tag's tab
 * (RoomSecondTagFragment) the rooms of that tag. The room search: the hall's search bar opens SearchRoomActivity, which
 * finds a room by its anchor's name; a search submitted is kept in the history shown at the next open, until the
 * history is cleared. Its guesses (猜你喜欢, v2/homepage/guessyoulike) are the live rooms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
    private Activity home;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        State s = StubServer.state();
        if (s.find("bob") == null) {
            s.addUser("anna", "secret1", "13800000001");
            State.User anchor = s.addUser("bob", "secret2", "13800000002");
            anchor.nickname = "波波电台";
            s.addTag(1, "热门");
            s.addTag(5, "音乐");
            State.Room room = s.roomOf(anchor);
            room.live = true;
            room.title = "晚安故事会";
            State.User singer = s.addUser("carol", "secret3", null);
            singer.nickname = "卡罗";
            State.Room music = s.roomOf(singer);
            music.live = true;
            music.tagId = 5;
            State.User dj = s.addUser("dave", "secret4", null);
            dj.nickname = "大卫";
            s.roomOf(dj).live = true;
        }
        home = AppHost.homeNoticesPutOff("anna", "secret1");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
    }

    /** The location notice that the hall's tab asked for goes with the test (the app keeps it in DialogManager). */
    @After
    public void leave() {
        app.common.DialogManager.getInstance().dismiss();
    }

    /** Taps the hall's search bar (a second apart, as the search screen drops quicker taps) and returns the search screen. */
    private SearchRoomActivity search() {
        pause();
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.rl_search_layout), 10000));
        Activity next = AppHost.next(home);
        assertTrue(String.valueOf(next), next instanceof SearchRoomActivity);
        return (SearchRoomActivity) next;
    }

    private static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static MSearchHistoryView history(Activity screen) {
        return screen.findViewById(R.id.m_search_view);
    }

    /** The hall's page that shows; null while the hall has no page yet (its pager waits for the server's tags). */
    private static Fragment page() {
        ViewPager pager = AppHost.find(R.id.pager);
        if (pager == null || pager.getAdapter() == null || pager.getChildCount() == 0) {
            return null;
        }
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** How many of the list's rows show the view with this id inside the window. */
    private static int rowsInWindow(ListView list, int id) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += AppHost.inWindow(list.getChildAt(i).findViewById(id)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theHallShowsItsRoomsRowByRowAndTheHallTabAsTiles() throws Exception {
        assertTrue(AppHost.waitFor(() -> page() != null && page().getView() != null, 15000));
        ListView hot = page().getView().findViewById(R.id.lv_store_content);
        assertTrue(AppHost.waitFrames(() -> rowsInWindow(hot, R.id.attention_nickname) == 2));
        AppHost.png("hall");

        assertTrue(AppHost.clickText("大厅"));
        assertTrue(AppHost.waitFrames(() -> page() instanceof HallFragment && page().getView() != null));
        ListView tiles = page().getView().findViewById(R.id.lv_store_content_cr);
        assertTrue(AppHost.waitFrames(() -> AppHost.draw() && rowsInWindow(tiles, R.id.iv_room_list_anchor_nickname) >= 1));
        AppHost.png("hall_tab");
    }

    @Test
    public void aTagsTabListsTheRoomsOfThatTag() {
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("音乐"), 15000));
        Fragment page = page();
        assertTrue(String.valueOf(page), page instanceof RoomSecondTagFragment);
        ListView rooms = page.getView().findViewById(R.id.lv_store_content);
        // one row of room tiles and the footer; the row's second tile is empty
        assertTrue(AppHost.waitFor(() -> rooms.getAdapter().getCount() == 2, 15000));
        assertTrue(AppHost.waitFrames(() -> AppHost.draw() && rowsInWindow(rooms, R.id.iv_room_list_anchor_nickname) == 1));
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("卡罗", ((TextView) row.findViewById(R.id.iv_room_list_anchor_nickname)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.room_theme_rl2).getVisibility());
    }

    @Test
    public void aRoomFoundByItsAnchorIsKeptInTheHistoryUntilCleared() throws Exception {
        SearchRoomActivity screen = search();
        EditText key = screen.findViewById(R.id.et_search_key);
        key.setText("波波");
        ListView results = screen.findViewById(R.id.lv_search_content);
        // the list holds the found rooms and, last, its footer
        assertTrue(AppHost.waitFor(() -> results.getAdapter().getCount() == 2, 15000));
        assertEquals("波波电台", ((SearchUserInfo) results.getAdapter().getItem(0)).getNick_name());
        assertTrue(AppHost.waitFrames(() -> rowsInWindow(results, R.id.tv_relation_prase_nickname) == 1));
        AppHost.assertInWindow(R.id.et_search_key);
        AppHost.png("search");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screen.finish();

        SearchRoomActivity again = search();
        assertEquals(1, history(again).getChildCount());
        assertEquals("波波", ((TextView) history(again).getChildAt(0)).getText().toString());

        pause();
        assertTrue(AppHost.click(R.id.tv_clear_history));
        pause();
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.tv_clear_confirm), 5000));
        assertEquals(0, history(again).getChildCount());
        again.finish();
        assertEquals(0, history(search()).getChildCount());
    }

    /** The anchors' names on the guesses' tiles that show inside the window. */
    private static java.util.List<String> guesses(Activity screen) {
        androidx.recyclerview.widget.RecyclerView tiles = screen.findViewById(R.id.recommend_recycler);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView name = tiles.getChildAt(i).findViewById(R.id.iv_room_list_anchor_nickname);
            if (AppHost.inWindow(name)) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aSearchThatFindsNoRoomSaysSo() throws Exception {
        // the hall's location notice put off, as a user does before searching
        if (AppHost.waitFor(() -> AppHost.texts().contains("位置权限申请"), 3000)) {
            assertTrue(AppHost.clickText("取消"));
        }
        SearchRoomActivity screen = search();
        // before a search, the guesses: the three live rooms, as tiles two a row inside the window
        androidx.recyclerview.widget.RecyclerView tiles = screen.findViewById(R.id.recommend_recycler);
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(screen.findViewById(R.id.tv_like))
                && tiles.getAdapter().getItemCount() == 3 && guesses(screen).containsAll(java.util.List.of("波波电台", "卡罗"))));
        AppHost.png("search_guesses");
        ((EditText) screen.findViewById(R.id.et_search_key)).setText("999999");
        // the result list's footer turns to the empty view with the screen's words for no anchor found
        ListView results = screen.findViewById(R.id.lv_search_content);
        View footer = results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results);
        TextView empty = footer.findViewById(R.id.tv_list_empty);
        assertTrue(AppHost.waitFrames(() -> footer.findViewById(R.id.rl_list_empty).getVisibility() == View.VISIBLE
                && screen.getString(R.string.search_not_find_anchor).contentEquals(empty.getText())));
    }

    /** Whether the hall header's pager stands on its first page (of four: two posters twice) with the first poster inside the window. */
    private static boolean firstPosterShows(ViewPager posters) {
        if (posters.getAdapter() == null || posters.getCurrentItem() != 4 * 500) {
            return false;
        }
        for (int i = 0; i < posters.getChildCount(); i++) {
            View poster = posters.getChildAt(i);
            if (AppHost.inWindow(poster) && poster.getLeft() == posters.getScrollX() && String.valueOf(poster.getTag()).contains("a.png")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHallTabShowsTheFirstOfItsTwoPosters() throws Exception {
        // the hall tab's reply (tag/banner) carries two posters, as the app's server sends them
        java.util.List<Object> posters = new java.util.ArrayList<>();
        for (String image : new String[] {"a.png", "b.png"}) {
            posters.add(java.util.Map.of("app_type", 0, "newImage", StubServer.baseUrl() + "poster/" + image,
                    "backImage", StubServer.baseUrl() + "poster/" + image, "backColor", "#ffffff", "action", ""));
        }
        AppHost.answering("v2/homepage/tag/banner", () -> StubServer.Answer.ok(java.util.Map.of("themeId", 1,
                "roomDatas", java.util.List.of(), "poster", posters)), () -> {
            assertTrue(AppHost.waitFor(() -> AppHost.clickText("大厅"), 15000));
            assertTrue(AppHost.waitFrames(() -> page() instanceof HallFragment && page().getView() != null));
            ViewPager header = page().getView().findViewById(R.id.viewpager);
            // the header builds the two posters twice, four pages; its pager stands on the first poster's page, drawn in the window
            assertTrue(AppHost.waitFrames(() -> AppHost.draw() && firstPosterShows(header)));
        });
    }
}
