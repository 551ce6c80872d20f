package com.alsania.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alsania.ui.SearchUserActivity;
import com.alsania.ui.ShowselfService;

import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 36, guide messages: the sync's guide messages bring the fox; its tap lists them (GuideMessageAdapter), and a row's
 * button reports the message (task 10073), runs its action and takes the row away. The search row's screen
 * (SearchUserActivity, task 1007) finds a user by name. The same sync brings the sign-in reward's cards (tasks 10089,
 * 10087).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideFoxTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theFoxListsTheGuideMessagesAndARowsButtonRunsItsAction() throws Exception {
        int me = StubServer.state().addUser("fox36", "secret36", null).uid;
        int other = StubServer.state().addUser("fox36b", "secret36b", null).uid;
        List<Map<String, Object>> guides = StubServer.state().guideMessages.computeIfAbsent(me, k -> new ArrayList<>());
        guides.add(guide(3601, "找找你想认识的人", "去搜索", "25"));
        guides.add(guide(3602, "看看你的设置", "去设置", "23"));
        // a follow of type 1 (its action runs, and its answer takes the row away) and a love, both of the other user
        guides.add(guide(3603, "关注一位新朋友", "去关注", "1", "3", other));
        guides.add(guide(3604, "喜欢一位新朋友", "去喜欢", "2", "2", other));
        // the events' list (sub-type 11), of the server's events (under way) and an ended and a coming one
        guides.add(guide(3605, "看看最近的活动", "去看活动", "11"));
        long now = System.currentTimeMillis() / 1000, day = 24 * 3600;
        StubServer.state().addActivity(3651, "春日歌会", StubServer.baseUrl() + "emoji/sun.png", now - 30 * day, now - 20 * day);
        StubServer.state().addActivity(3652, "海边派对", StubServer.baseUrl() + "emoji/sea.png", now + 5 * day, now + 20 * day);
        // the sign-in reward: six cards; the user signed in yesterday, so today's sign-in allows two picks
        String[] icons = {"rose", "leaf", "sun", "sea", "rose", "leaf"};
        int[] values = {50, 20, 1, 10, 30, 5};
        for (int i = 0; i < icons.length; i++) {
            StubServer.state().addSignInReward(3611 + i, i == 2 ? 2 : 1, values[i], StubServer.baseUrl() + "emoji/" + icons[i] + ".png");
        }
        long today = java.time.LocalDate.now().toEpochDay();
        StubServer.state().signInDays.put(me, new ArrayList<>(List.of(today - 1)));
        Activity home = AppHost.homeNoticesPutOff("fox36", "secret36");
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null || shadowOf(home).getNextStartedActivity() != null) {
            // the screens asked for on the way home
        }
        // the system starts the service the app asked for; its poll brings the guide messages
        Intent service = null;
        for (Intent i; service == null && (i = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            service = ShowselfService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
        }
        Robolectric.buildService(ShowselfService.class, service).create();

        // the sync's play_flag brings the sign-in reward's cards (task 10089); two picked and claimed (task 10087)
        assertTrue("no reward cards", AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.gv))
                && ((android.widget.GridView) AppHost.find(R.id.gv)).getChildCount() == 6));
        android.widget.GridView cards = AppHost.find(R.id.gv);
        assertTrue(AppHost.inWindow(cards.getChildAt(5)));
        AppHost.assertInWindow(R.id.bt1, R.id.bt2);
        AppHost.png("sign-in-cards");
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        assertTrue("no commit", AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.bt_commit))));
        AppHost.png("sign-in-picked");
        long before = StubServer.state().user(me).money;
        assertTrue(AppHost.click(R.id.bt_commit));
        assertTrue("not claimed", AppHost.waitForServer(() -> StubServer.state().signInDays.get(me).contains(today)
                && StubServer.state().user(me).money == before + 70, 10000));
        assertTrue(StubServer.state().signInClaims.get(me).equals(List.of(3611, 3612)));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.gv) == null));

        assertTrue("no fox", AppHost.waitFor(() -> AppHost.inWindow(text("小狐")), 15000));
        AppHost.png("guide-fox");
        assertTrue(AppHost.clickText("小狐"));
        assertTrue("no list", AppHost.waitFrames(() -> AppHost.inWindow(text("找找你想认识的人")) && AppHost.inWindow(text("去搜索"))
                && AppHost.inWindow(text("看看你的设置")) && AppHost.inWindow(text("去设置"))));
        AppHost.png("guide-fox-list");

        assertTrue(AppHost.clickText("去搜索"));
        assertTrue("no report", AppHost.waitFor(() -> Integer.valueOf(2).equals(StubServer.state().guideAnswers.get(3601)), 10000));
        Activity search = AppHost.follow(home, 5000);
        assertTrue(search instanceof SearchUserActivity);
        // the search screen finds the other user by name (the keyboard's search key), whose row opens their card
        android.widget.EditText key = search.findViewById(R.id.et_search_key);
        key.setText("fox36b");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView found = search.findViewById(R.id.lv_search_content);
        assertTrue("found", AppHost.waitFrames(() -> found.getChildCount() > 1
                && AppHost.inWindow(AppHost.findText(found.getChildAt(0), "fox36b"))));
        AppHost.png("guide-search-user");
        found.performItemClick(found.getChildAt(0), 0, 0);
        Intent card = shadowOf(search).getNextStartedActivity();
        assertTrue(String.valueOf(card), card != null && com.alsania.ui.CardActivity.class.getName().equals(card.getComponent().getClassName())
                && card.getIntExtra("id", 0) == other);
        // a second word searched from the keyboard shows its own users alone (asked from the start, not from the first search's offset)
        for (String name : new String[] {"lynx36a", "lynx36b", "lynx36c"}) {
            StubServer.state().addUser(name, "secret36", null);
        }
        key.setText("lynx36");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the second search's rows", AppHost.waitFrames(() -> found.getChildCount() == 4
                && AppHost.inWindow(AppHost.findText(found, "lynx36a")) && AppHost.inWindow(AppHost.findText(found, "lynx36b"))
                && AppHost.inWindow(AppHost.findText(found, "lynx36c")) && AppHost.findText(found, "fox36b") == null));
        AppHost.png("guide-search-second");
        // the fox stays over the screen, and its list holds the other messages alone
        assertTrue(AppHost.waitFrames(() -> text("找找你想认识的人") == null && AppHost.clickText("小狐")));
        assertTrue("the other rows", AppHost.waitFrames(() -> AppHost.inWindow(text("看看你的设置")) && AppHost.inWindow(text("去设置"))
                && AppHost.inWindow(text("关注一位新朋友")) && AppHost.inWindow(text("去关注"))
                && AppHost.inWindow(text("喜欢一位新朋友")) && AppHost.inWindow(text("去喜欢")) && text("找找你想认识的人") == null));
        AppHost.png("guide-fox-rows");

        // the follow (type 1, sub-type 3): the server keeps it, and its answer takes the row away, the list staying open
        assertTrue(AppHost.clickText("去关注"));
        assertTrue("follow", AppHost.waitForServer(() -> StubServer.state().following(me).contains(other), 10000));
        assertTrue("the follow row stays", AppHost.waitFrames(() -> text("关注一位新朋友") == null && text("去关注") == null
                && AppHost.inWindow(text("去设置")) && AppHost.inWindow(text("去喜欢"))));
        AppHost.png("guide-fox-followed");
        assertTrue("the server holds it", AppHost.waitForServer(() -> Integer.valueOf(2).equals(StubServer.state().guideAnswers.get(3603))
                && StubServer.state().guideMessages.get(me).stream().noneMatch(g -> Integer.valueOf(3603).equals(g.get("foxid"))), 10000));

        // the love (sub-type 2): the server keeps it for the other user
        assertTrue(AppHost.clickText("去喜欢"));
        assertTrue("love", AppHost.waitForServer(() -> StubServer.state().interactions.getOrDefault(other, Collections.emptyList()).stream()
                .anyMatch(i -> "love".equals(i.get("type")) && Integer.valueOf(me).equals(i.get("uid"))), 10000));
        assertTrue(AppHost.waitFrames(() -> text("喜欢一位新朋友") == null));

        // the events (sub-type 11): the events' list opens with the server's events (task 10040); the fox's tap lists the row
        // again if the list has closed
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(text("去看活动")) || AppHost.clickText("小狐")));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(text("去看活动"))));
        assertTrue(AppHost.clickText("去看活动"));
        Activity events = AppHost.follow(search, 5000);
        assertTrue(String.valueOf(events), events instanceof com.alsania.ui.FragmentContainerActivity);
        assertTrue("no events", AppHost.waitFrames(() -> AppHost.inWindow(text("春日歌会")) && AppHost.inWindow(text("海边派对"))));
        AppHost.assertInWindow(R.id.lv_activity_list);
        // each row shows its event's start and end (month/day) and its state by them, the server's two events included
        Map<String, String> states = Map.of("春日歌会", "已结束", "海边派对", "未开始");
        for (Map<String, Object> a : StubServer.state().activities) {
            String dates = monthDay((Long) a.get("start")) + "-" + monthDay((Long) a.get("end"));
            String state = states.getOrDefault((String) a.get("tagName"), "进行中");
            assertTrue(a.get("tagName") + " " + dates + " " + state, AppHost.waitFrames(() -> eventRow((String) a.get("tagName"), dates)
                    && eventRow((String) a.get("tagName"), state)));
        }
        AppHost.png("guide-fox-events");
        // a row's tap opens its event's page, which the server answers
        Activity page = openEvent(events, "春日歌会");
        android.webkit.WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl(), AppHost.waitFor(() -> AppHost.served(web), 5000));
        AppHost.png("guide-fox-event-page");
    }

    /**
     * An event titled with a percent sign (充值返利50%): its row in the events' list (ActivitytFragment, opened as the
     * guide row of sub-type 11 opens it) opens the event's page (HtmlDisplayActivity), whose title bar shows the title.
     */
    @Test
    public void anEventTitledWithAPercentSignOpensItsPage() throws Exception {
        StubServer.state().addUser("pct36", "secret36", null);
        AppHost.login("pct36", "secret36");
        StubServer.state().addActivity(9, "充值返利50%", StubServer.baseUrl() + "poster/p.png");
        // the server lives on between the tests of this class: the other test lists the events without this one
        Map<String, Object> event = StubServer.state().activities.get(StubServer.state().activities.size() - 1);
        try {
            Intent list = new Intent().putExtra("className", com.alsania.fragment.ActivitytFragment.class.getName());
            Activity events = Robolectric.buildActivity(com.alsania.ui.FragmentContainerActivity.class, list).setup().get();
            assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(text("充值返利50%"))));
            Activity page = openEvent(events, "充值返利50%");
            assertTrue(AppHost.waitFrames(() -> !page.isFinishing() && AppHost.inWindow(page.findViewById(R.id.tv_nav_title))
                    && AppHost.findText(page.findViewById(R.id.tv_nav_title), "充值返利50%") != null));
        } finally {
            synchronized (StubServer.state()) {
                StubServer.state().activities.remove(event);
            }
        }
    }

    /** Taps the event's row in the events' list, as a user does: the event's page that the tap opens. */
    private static Activity openEvent(Activity events, String title) {
        android.widget.ListView rows = AppHost.find(R.id.lv_activity_list);
        View row = AppHost.findText(rows, title);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Activity page = AppHost.next(events);
        assertTrue(String.valueOf(page), page instanceof com.alsania.ui.HtmlDisplayActivity);
        return page;
    }

    /** A guide message as the server keeps it: one action of type 2 (run at once) and the given sub-type. */
    private static Map<String, Object> guide(int foxid, String content, String button, String subType) {
        return guide(foxid, content, button, "2", subType, 0);
    }

    /** A guide message with one action of the given type and sub-type, naming the user fuid. */
    private static Map<String, Object> guide(int foxid, String content, String button, String type, String subType, int fuid) {
        Map<String, Object> action = new HashMap<>();
        action.put("action_type", type);
        action.put("action_sub_type", subType);
        action.put("fuid", String.valueOf(fuid));
        action.put("content", content);
        action.put("first_button", button);
        Map<String, Object> guide = new HashMap<>();
        guide.put("foxid", foxid);
        guide.put("action", Collections.singletonList(action));
        return guide;
    }

    /** The date as the events' rows show it: month/day in the device's zone. */
    private static String monthDay(long seconds) {
        java.time.ZonedDateTime d = java.time.Instant.ofEpochSecond(seconds).atZone(java.time.ZoneId.systemDefault());
        return String.format("%02d/%02d", d.getMonthValue(), d.getDayOfMonth());
    }

    /** Whether the events list's row of the title shows the text (its dates, its state) inside the window. */
    private static boolean eventRow(String title, String text) {
        android.widget.ListView list = AppHost.find(R.id.lv_activity_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (AppHost.findText(list.getChildAt(i), title) != null) {
                return AppHost.inWindow(AppHost.findText(list.getChildAt(i), text));
            }
        }
        return false;
    }

    /** The shown text view holding the text, in any window; null when none. */
    private static View text(String text) {
        for (View root : AppHost.roots()) {
            View v = AppHost.findText(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
