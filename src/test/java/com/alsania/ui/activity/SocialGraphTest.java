package com.alsania.ui.activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.BlacklistActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;

/** Job 22: the fan and follow lists of the Me card, following back and unfollowing from them, and the blacklist. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialGraphTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** Waits until the text is shown, letting the looper's clock run so that the lists lay out their rows. */
    @Test
    public void aFanFollowedBackShowsInTheFollowListAndIsUnfollowedThere() throws Exception {
        State.User me = state.addUser("graph22", "secret22", null);
        State.User fan = state.addUser("fan22", "secret", null);
        state.following(fan.uid).add(me.uid);
        AppHost.login("graph22", "secret22");

        // the Me card's fan count opens MyFansActivity with the user's id (CardOwnFragment)
        ActivityController<MyFansActivity> fans = Robolectric.buildActivity(MyFansActivity.class, new Intent().putExtra("id", me.uid)).setup();
        assertTrue(AppHost.shows("fan22") && AppHost.texts().contains("关注"));
        AppHost.png("fans");
        AppHost.assertInWindow(R.id.tv_search_nickname, R.id.tv_search_followed);
        assertTrue(AppHost.click(R.id.tv_search_followed));
        assertTrue(AppHost.waitFor(() -> state.following(me.uid).contains(fan.uid), 10000));
        assertTrue(AppHost.shows("已关注"));
        fans.pause().stop().destroy();

        // its follow count opens MyFollowActivity
        Robolectric.buildActivity(MyFollowActivity.class, new Intent().putExtra("id", me.uid)).setup();
        assertTrue(AppHost.shows("fan22") && AppHost.texts().contains("已关注"));
        AppHost.png("follows");
        AppHost.assertInWindow(R.id.tv_search_nickname, R.id.tv_search_followed);
        assertTrue(AppHost.click(R.id.tv_search_followed));
        assertTrue(AppHost.waitFor(() -> !state.following(me.uid).contains(fan.uid), 10000));
        assertTrue(AppHost.waitFrames(() -> !AppHost.texts().contains("已关注")));
    }

    @Test
    public void blockedUsersAreListedAndAllUnblocked() throws Exception {
        State.User me = state.addUser("black22", "secret22", null);
        State.User pest = state.addUser("pest22", "secret", null);
        state.blacklist.computeIfAbsent(me.uid, k -> new java.util.LinkedHashSet<>()).add(pest.uid);
        AppHost.login("black22", "secret22");

        // SettingFragment's blacklist row opens it
        Robolectric.buildActivity(BlacklistActivity.class).setup();
        assertTrue(AppHost.shows("pest22"));
        AppHost.png("blacklist");
        AppHost.assertInWindow(R.id.tv_setting_blacklist_name, R.id.btn_nav_right);
        assertTrue(AppHost.click(R.id.btn_nav_right));
        assertTrue(AppHost.shows("Clear black list"));
        assertTrue(AppHost.clickText("OK"));
        assertTrue(AppHost.waitFor(() -> state.blacklist.get(me.uid).isEmpty(), 10000));
        assertTrue(AppHost.waitFor(() -> !AppHost.texts().contains("pest22"), 5000));
    }

    @Test
    public void aBlockedUserCannotFollowFromTheFanList() {
        State.User me = state.addUser("fanof22", "secret22", null);
        State.User star = state.addUser("star22", "secret", null);
        state.following(star.uid).add(me.uid);
        state.blacklist.computeIfAbsent(star.uid, k -> new java.util.LinkedHashSet<>()).add(me.uid);
        AppHost.login("fanof22", "secret22");

        Robolectric.buildActivity(MyFansActivity.class, new Intent().putExtra("id", me.uid)).setup();
        assertTrue(AppHost.shows("star22"));
        assertTrue(AppHost.click(R.id.tv_search_followed));
        assertTrue(AppHost.waitFor(() -> "对方已将你拉黑".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!state.following(me.uid).contains(star.uid));
    }

    @Test
    public void anEmptyBlacklistShowsItsEmptyNotice() {
        state.addUser("noblack22", "secret22", null);
        AppHost.login("noblack22", "secret22");
        Robolectric.buildActivity(BlacklistActivity.class).setup();
        assertTrue(AppHost.shows("空空如也..."));
    }

    /** The fan list comes 20 at a time: scrolled to its end, it asks for the next page and adds it. */
    @Test
    public void theFanListLoadsTheNextPageAtItsEnd() {
        State.User me = state.addUser("many22", "secret22", null);
        for (int i = 0; i < 25; i++) {
            state.following(state.addUser("many22fan" + i, "secret", null).uid).add(me.uid);
        }
        AppHost.login("many22", "secret22");
        Robolectric.buildActivity(MyFansActivity.class, new Intent().putExtra("id", me.uid)).setup();
        RecyclerView list = AppHost.find(R.id.fans_recycler);
        assertTrue(AppHost.waitFrames(() -> list.getAdapter().getItemCount() == 20));
        list.scrollBy(0, 100000);
        assertTrue(AppHost.waitFrames(() -> list.getAdapter().getItemCount() == 25));
    }

    /**
     * The Me card's message entry opens the inbox (ChatMenuActivity); its friend news row (the news account 1000048's
     * messages, which come over XMPP only, and the server replacement sends none) opens the friend news page, opened
     * here as that row opens it; its right button opens FriendActivity: a mutual follow is listed.
     */
    @Test
    public void aMutualFollowShowsInTheFriendList() throws Exception {
        State.User me = state.addUser("friends22", "secret22", null);
        State.User pal = state.addUser("pal22", "secret", null);
        state.following(me.uid).add(pal.uid);
        state.following(pal.uid).add(me.uid);
        android.app.Activity home = AppHost.homeNoticesPutOff("friends22", "secret22");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.rl_right_msg), 10000));
        assertTrue(AppHost.next(home) instanceof com.alsania.ui.notificationbox.ChatMenuActivity);
        Intent find = new Intent().putExtra("className", com.alsania.fragment.MyFollowFragment.class.getName())
                .putExtra("title", "好友动态").putExtra("type", 2);
        android.app.Activity news = Robolectric.buildActivity(com.alsania.ui.FindActivity.class, find).setup().get();
        assertTrue(AppHost.click(R.id.btn_nav_right));
        AppHost.next(news);
        assertTrue(AppHost.shows("pal22"));
        AppHost.png("friends");
        AppHost.assertInWindow(R.id.tv_nav_title, R.id.lv_store_content);
    }

    /**
     * The friend news page (FindActivity, opened as the inbox's row opens it) turned with the device, so that it is made
     * again from its saved state, still holds its one page (MyFollowFragment), not a second one over it.
     */
    @Test
    public void theFriendNewsPageTurnedHoldsOnePage() throws Exception {
        state.addUser("turn22", "secret22", null);
        AppHost.login("turn22", "secret22");
        Intent find = new Intent().putExtra("className", com.alsania.fragment.MyFollowFragment.class.getName())
                .putExtra("title", "好友动态").putExtra("type", 2);
        ActivityController<com.alsania.ui.FindActivity> news = Robolectric.buildActivity(com.alsania.ui.FindActivity.class, find).setup();
        assertTrue(AppHost.waitFrames(() -> pages(news.get()) == 1));
        news.configurationChange(flipped(news.get()));
        AppHost.waitFor(() -> false, 1500);
        assertTrue(String.valueOf(pages(news.get())), pages(news.get()) == 1);
    }

    /** The pages that the friend news page's container holds. */
    private static int pages(android.app.Activity page) {
        android.view.ViewGroup content = page.findViewById(R.id.find_content);
        return content == null ? -1 : content.getChildCount();
    }

    /** The screen's configuration turned a quarter: portrait to landscape. */
    private static android.content.res.Configuration flipped(android.app.Activity page) {
        android.content.res.Configuration c = new android.content.res.Configuration(page.getResources().getConfiguration());
        c.orientation = c.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? android.content.res.Configuration.ORIENTATION_PORTRAIT : android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        return c;
    }
}
