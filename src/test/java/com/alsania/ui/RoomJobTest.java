package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alsania.ui.show.AudioShowActivity;
import com.alsania.view.VerticalViewPager;
import com.drameren.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.State;
import stubserver.StubServer;
import stubserver.XmppServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 and 7: the hall tab of HomeActivity lists the server's live rooms; tapping one opens AudioShowActivity in that
 * room, whose viewers then hold the user, and its chat joins the room on the XMPP replacement, where chat lines show in
 * the room's chat list; leaving takes them out again; a closed room is left at once. Room switching: the next room the server lists (scrollUpRecommendRoom) is the
 * pager's next page, and turning to it enters that room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomJobTest {
    private State.Room room;
    private int anna;
    /** The room screen of the test, closed after it as the system would (its room chat goes with it). */
    private ActivityController<AudioShowActivity> show;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        State s = StubServer.state();
        if (s.find("bob") == null) {
            s.addUser("anna", "secret1", "13800000001");
            State.User anchor = s.addUser("bob", "secret2", "13800000002");
            anchor.nickname = "波波电台";
            s.addTag(1, "热门");
        }
        // an old user, registered long ago: the room's play guide (AudioShowActivity.showPlayHelpGuide) is for users of
        // less than 72 hours
        s.find("anna").registered = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        anna = s.find("anna").uid;
        room = s.roomOf(s.find("bob"));
        room.live = true;
        room.closed = false;
        room.viewers.clear();
        room.silenced.clear();
        room.title = "晚安故事会";
    }

    /**
     * A user whose phone writes digits in Arabic script: another viewer's avatar in the room opens their card
     * (v2/yrooms/{id}/user/{uid}, the ids written in plain digits), with their name.
     */
    @Test
    public void aViewersCardOpensOnAPhoneThatWritesArabicDigits() {
        State s = StubServer.state();
        State.User fay = s.find("fay") != null ? s.find("fay") : s.addUser("fay", "secret6", "13800000006");
        fay.nickname = "菲菲";
        room.viewers.add(fay.uid);
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            AudioShowActivity screen = inRoomChat();
            assertTrue(waitInRoom(() -> AppHost.inWindow(avatar(screen, "菲菲"))));
            tap(screen, avatar(screen, "菲菲"));
            assertTrue(AppHost.texts(), waitInRoom(() -> shown("菲菲") && AppHost.find(R.id.iv_auction_profile_nickname) != null));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** HomeActivity's hall tab, once the rooms have come. */
    private Activity hall() {
        Activity home = AppHost.hall("anna", "secret1");
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("波波电台"), 15000));
        return home;
    }

    /** Enters the room as a user does (the hall tab, a tap on the room's row); the screen is closed after the test. */
    private AudioShowActivity enter() {
        AudioShowActivity screen = AppHost.enterRoom("anna", "secret1", room.roomid);
        show = AppHost.controller(screen);
        return screen;
    }

    @After
    public void leave() {
        if (show != null) {
            show.pause().stop().destroy();
        }
    }

    /** Lets the room's delayed steps (its chat connects half a second after the entry) run. */
    private static boolean waitInRoom(java.util.function.BooleanSupplier condition) {
        return AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 15000);
    }

    @Test
    public void theHallListsTheServersRooms() {
        hall();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("晚安故事会"), 5000));
    }

    /**
     * The room's page shows the anchor and the viewers inside the window; a tap on another viewer's avatar in the viewer
     * bar opens that viewer's card in the room (AudioShowUserCard, v2/yrooms/{id}/user/{uid}), their name and the card's
     * buttons inside the window, and back closes it. Its More menu's 回放 (entry 20,
     * ReplayListDialog, task 200050) lists the anchor's past broadcast, which the server kept as the anchor's app started
     * and ended it: its title, the anchor's name and when it ended, inside the window, the room staying open.
     */
    @Test
    public void tappingARoomOpensIt() throws Exception {
        State s = StubServer.state();
        State.User bob = s.find("bob");
        s.putResource("treasureBoxes", java.util.List.of(java.util.Map.of("id", 935, "seq", 1, "enabled", true, "type",
                "NativeCode", "codeKey", 20, "category", 2, "appearances", java.util.List.of(java.util.Map.of("state", 1, "text", "回放"))),
                java.util.Map.of("id", 936, "seq", 2, "enabled", true, "type", "NativeCode", "codeKey", 5136, "category", 2,
                        "appearances", java.util.List.of(java.util.Map.of("state", 1, "text", "字体设置")))));
        for (int code : new int[] {935, 936}) {
            if (!room.boxCodes.contains(code)) {
                room.boxCodes.add(code);
            }
        }
        // the anchor's app: a show of last night started and ended, then tonight's show started
        room.live = false;
        assertEquals(0, call("serv_enterroom_shall.php", bob, "&startshow=1&greetings=" + java.net.URLEncoder.encode("昨夜电台", "UTF-8")));
        assertEquals(0, call("v2/yrooms/giftLevels", bob, ""));
        long ended = s.shows.get(s.shows.size() - 1).endedAt;
        assertEquals(0, call("serv_enterroom_shall.php", bob, "&startshow=1&greetings=" + java.net.URLEncoder.encode("晚安故事会", "UTF-8")));
        // another viewer watches already
        State.User fay = s.find("fay") != null ? s.find("fay") : s.addUser("fay", "secret6", "13800000006");
        fay.nickname = "菲菲";
        room.viewers.add(fay.uid);

        AudioShowActivity screen = inRoomChat();
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.texts().contains("2 watching")));
        assertTrue(waitInRoom(() -> room.viewers.contains(anna)));
        assertTrue(AppHost.inWindow(AppHost.findText(show.get().getWindow().getDecorView(), "波波电台")));
        assertTrue(AppHost.inWindow(AppHost.findText(show.get().getWindow().getDecorView(), "2 watching")));
        assertTrue(waitInRoom(() -> AppHost.inWindow(avatar(screen, "菲菲"))));
        AppHost.png("room");

        // the other viewer's avatar opens their card in the room
        tap(screen, avatar(screen, "菲菲"));
        assertTrue(AppHost.texts(), waitInRoom(() -> shown("菲菲") && AppHost.find(R.id.iv_auction_profile_nickname) != null));
        AppHost.assertInWindow(R.id.iv_auction_profile_avatar, R.id.iv_auction_profile_nickname, R.id.tv_profile_uid,
                R.id.iv_auction_profile_report, R.id.tv_sixin, R.id.tv_huifu, R.id.tv_zhuye);
        AppHost.png("room-card");
        android.view.View card = AppHost.roots().get(AppHost.roots().size() - 1);
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        card.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(waitInRoom(() -> AppHost.find(R.id.iv_auction_profile_nickname) == null));

        assertTrue(waitInRoom(() -> !screen.boxItems.isEmpty()));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.clickText("回放"), 5000));
        String when = com.alsania.utils.Utils.formatDate(new java.util.Date(ended / 1000 * 1000));
        assertTrue(AppHost.texts(), waitInRoom(() -> shown("昨夜电台") && shown("波波电台") && AppHost.texts().contains(when)));
        AppHost.assertInWindow(R.id.tv_room_manage_title, R.id.tv_replay_nickname, R.id.tv_replay_shuoshuo, R.id.tv_replay_time);
        AppHost.png("room-replays");
        assertFalse(screen.isFinishing());
        // the list's last row, its no-more text under the replays, tapped: the list stays, over the room
        android.view.View replayRoot = AppHost.roots().get(AppHost.roots().size() - 1);
        android.view.View footer = AppHost.findText(replayRoot, screen.getString(R.string.not_have_more));
        assertTrue(AppHost.inWindow(footer));
        tap(replayRoot, footer);
        AppHost.waitFrames(() -> false, 1000);
        assertTrue(waitInRoom(() -> shown("昨夜电台")));
        assertFalse(screen.isFinishing());

        // More → 字体设置: the chat's font size, a sample line and 确定; a size chosen (a tap at the seek bar's right end:
        // 18), then the dialog opened again stands at it
        android.view.View replays = AppHost.roots().get(AppHost.roots().size() - 1);
        replays.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        replays.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(waitInRoom(() -> AppHost.find(R.id.tv_replay_time) == null));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.clickText("字体设置"), 5000));
        assertTrue(AppHost.texts(), waitInRoom(() -> shown(screen.getString(R.string.font_size_sample)) && shown("确定")));
        AppHost.assertInWindow(R.id.seekBar, R.id.iv_select1, R.id.iv_select2, R.id.iv_select3, R.id.tv_content, R.id.tv_confirm);
        AppHost.png("room-font-size");
        android.widget.SeekBar bar = AppHost.find(R.id.seekBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() - bar.getPaddingRight(), y = at[1] + bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(AppHost.clickText("确定"));
        assertTrue(waitInRoom(() -> AppHost.find(R.id.tv_confirm) == null));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.clickText("字体设置"), 5000));
        float size18 = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18, screen.getResources().getDisplayMetrics());
        assertTrue(waitInRoom(() -> AppHost.find(R.id.tv_content) != null
                && ((android.widget.TextView) AppHost.find(R.id.tv_content)).getTextSize() == size18
                && ((android.widget.SeekBar) AppHost.find(R.id.seekBar)).getProgress() == 100));
        AppHost.png("room-font-size-again");
        // a new chat line is drawn at the size chosen
        assertTrue(AppHost.clickText("确定"));
        assertTrue(waitInRoom(() -> AppHost.find(R.id.tv_confirm) == null));
        assertTrue(say(screen, "字大一点"));
        assertTrue(waitInRoom(() -> Math.abs(drawnAt(line(screen, "anna：字大一点")) - size18) < 0.5f));
        AppHost.png("room-chat-18");
    }

    /** The avatar of the viewer by this name in the room page's viewer bar; null when the bar does not show them. */
    static android.view.View avatar(Activity screen, String nickname) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, nickname, android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (android.view.View v : found) {
            if (v.getId() == R.id.iv_audience_item_avatar) {
                return v;
            }
        }
        return null;
    }

    /** Whether the text shows inside the window in one of the shown windows (the room screen or a dialog over it). */
    private static boolean shown(String text) {
        for (android.view.View root : AppHost.roots()) {
            if (AppHost.inWindow(AppHost.findText(root, text))) {
                return true;
            }
        }
        return false;
    }

    /** A call of the anchor's app to the server replacement in the room (its session, the parameters in the query): the status code. */
    private int call(String path, State.User user, String query) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.baseUrl() + path + "?roomid="
                + room.roomid + "&accessToken=" + StubServer.state().openSession(user) + query).openConnection();
        c.setRequestMethod("POST");
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                .getJSONObject("status").getInt("statuscode");
    }

    @Test
    public void leavingTheRoomRemovesTheViewer() {
        AudioShowActivity screen = inRoomChat();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        show.pause().stop().destroy();
        show = null;
        assertTrue(waitInRoom(() -> !room.viewers.contains(anna)));
    }

    /** The room screen once its chat has joined the room on the XMPP replacement. */
    private AudioShowActivity inRoomChat() {
        AudioShowActivity screen = enter();
        assertTrue(waitInRoom(() -> screen.getConnectionManager() != null && screen.getConnectionManager().isConnected()
                && XmppServer.members(String.valueOf(room.roomid)).contains(String.valueOf(anna))));
        return screen;
    }

    /** Opens the room's chat input (the bottom bar's Chat), types the text and taps send; true when the room heard it. */
    private boolean say(AudioShowActivity screen, String text) {
        assertTrue(AppHost.clickText("Chat"));
        assertTrue(AppHost.waitFor(() -> AppHost.inWindow(AppHost.find(R.id.et_chat_context)), 5000));
        AppHost.assertInWindow(R.id.et_chat_context, R.id.btn_chat_send);
        ((EditText) AppHost.find(R.id.et_chat_context)).setText(text);
        // the send button ignores a tap within a second (of the wall clock: Utils.isFastClick) of the last tap anywhere
        AppHost.waitFor(() -> false, 1100);
        assertTrue(AppHost.click(R.id.btn_chat_send));
        return waitInRoom(() -> XmppServer.said(String.valueOf(room.roomid)).stream().anyMatch(b -> b.contains(text)));
    }

    /** The size (px) a chat line's text is drawn at: the view's, as its size spans change it; 0 when it does not show. */
    private static float drawnAt(android.view.View line) {
        if (!(line instanceof android.widget.TextView)) {
            return 0;
        }
        CharSequence text = ((android.widget.TextView) line).getText();
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.set(((android.widget.TextView) line).getPaint());
        if (text instanceof android.text.Spanned) {
            for (android.text.style.AbsoluteSizeSpan span : ((android.text.Spanned) text).getSpans(text.length() - 1, text.length(), android.text.style.AbsoluteSizeSpan.class)) {
                span.updateMeasureState(paint);
            }
        }
        return paint.getTextSize();
    }

    /** The line shown in the chat list of a room screen, inside the window; null when it does not show. */
    private static android.view.View line(AudioShowActivity screen, String line) {
        android.view.View v = AppHost.findText(screen.getWindow().getDecorView(), line);
        return AppHost.inWindow(v) ? v : null;
    }

    /**
     * Another user's line (their app played by a plain XMPP session: one app holds one login) shows in the room's chat
     * list, at the saved font size, and so does the user's own line, drawn from the server's copy.
     */
    @Test
    public void chatLinesShowInTheRoomsChatList() throws Exception {
        State.User dan = StubServer.state().find("dan") != null ? StubServer.state().find("dan")
                : StubServer.state().addUser("dan", "secret4", "13800000004");
        AudioShowActivity screen = inRoomChat();
        try (java.net.Socket other = new java.net.Socket("127.0.0.1", Integer.parseInt(StubServer.setting("xmpp.port").trim()))) {
            String join = "{\"type\":104,\"roomid\":" + room.roomid + ",\"uid\":" + dan.uid + "}";
            String chat = "{\"type\":107,\"roomid\":" + room.roomid + ",\"uid\":" + dan.uid + ",\"nickname\":\"dan\",\"text\":\"晚上好\"}";
            other.getOutputStream().write(("<stream:stream to='127.0.0.1' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>"
                    + "<iq type='set' id='a'><query xmlns='jabber:iq:auth'><username>" + dan.uid + "</username><password>secret4</password>"
                    + "<resource>phone</resource></query></iq><iq type='set' id='b'><request xmlns='jabber:iq:showspace'>" + join
                    + "</request></iq><iq type='set' id='c'><request xmlns='jabber:iq:showspace'>" + chat + "</request></iq>")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // before any choice, at the saved size (14)
            float size14 = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 14, screen.getResources().getDisplayMetrics());
            assertTrue(waitInRoom(() -> Math.abs(drawnAt(line(screen, "dan：晚上好")) - size14) < 0.5f));
        }
        assertTrue(say(screen, "大家晚上好"));
        assertTrue(waitInRoom(() -> line(screen, "anna：大家晚上好") != null));
        AppHost.png("room-chat");
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.network_cannot_use)));
    }

    @Test
    public void aSilencedViewerCannotChat() {
        room.silenced.add(anna);
        assertFalse(say(inRoomChat(), "我被禁言了吗"));
        assertTrue(waitInRoom(() -> ShadowToast.showedToast("您已被禁言")));
    }

    @Test
    public void aClosedRoomIsLeftAtOnce() {
        room.closed = true;
        AudioShowActivity screen = enter();
        assertTrue(waitInRoom(screen::isFinishing));
        assertFalse(room.viewers.contains(anna));
    }

    /**
     * A swipe up drawn with touch events on the room screen, then the pager settled frame by frame. It starts beside the
     * room's chat list: a vertical drag begun on that ScrollView scrolls the chat instead, as on a device.
     */
    private static void turnToNext(AudioShowActivity screen, VerticalViewPager pager) {
        android.view.View window = screen.getWindow().getDecorView();
        float x = pager.getWidth() * 0.9f, from = pager.getHeight() * 0.8f, to = pager.getHeight() * 0.2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, to, 0));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** Room switching: once in a room the next room the server lists is loaded, and turning the pager to it enters it. */
    @Test
    public void turningThePagerEntersTheNextRoom() {
        State s = StubServer.state();
        State.User cat = s.find("cat") != null ? s.find("cat") : s.addUser("cat", "secret3", "13800000003");
        cat.nickname = "猫猫夜话";
        State.Room next = s.roomOf(cat);
        next.live = true;
        next.viewers.clear();
        AudioShowActivity screen = enter();
        VerticalViewPager pager = screen.findViewById(R.id.vertical_view_pager);
        assertTrue(waitInRoom(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        // the chat input opened from the bottom bar and closed by its close button: the swipe that follows reaches the room
        assertTrue(AppHost.clickText("Chat"));
        assertTrue(AppHost.waitFor(() -> AppHost.inWindow(AppHost.find(R.id.view_hide_input)), 5000));
        AppHost.waitFor(() -> false, 1100); // the close button ignores a tap within a second of the last (Utils.isFastClick)
        assertTrue(AppHost.click(R.id.view_hide_input));
        assertTrue(AppHost.waitFor(() -> !AppHost.inWindow(AppHost.find(R.id.et_chat_context)), 5000));
        swipe(screen, next);
        assertTrue(waitInRoom(() -> next.viewers.contains(anna) && !room.viewers.contains(anna)));
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.texts().contains("猫猫夜话")));
    }

    /**
     * Job 7's share: the viewer's room page shows Follow and, at the right of its bottom bar, Share; a tap on Share hands
     * the room's share text (its anchor's name) to the system's share sheet. A tap on Follow (task 10052) has the server
     * keep the follow, and the button goes; entered again, the room page shows no Follow.
     */
    @Test
    public void aViewerSharesTheRoom() throws Exception {
        int bob = StubServer.state().find("bob").uid;
        StubServer.state().following(anna).remove(bob);
        AudioShowActivity screen = enter();
        android.view.View decor = screen.getWindow().getDecorView();
        // the room's page has its anchor's name, which the share text carries, before the user shares
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.inWindow(AppHost.findText(decor, "Share"))
                && AppHost.inWindow(AppHost.findText(decor, "Follow")) && AppHost.findText(decor, "波波电台") != null));
        AppHost.png("room-share");
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the room asked for before the tap
        }
        tap(screen, AppHost.findText(decor, "Share"));
        assertTrue(AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("波波电台"));

        tap(screen, AppHost.findText(decor, "Follow"));
        assertTrue(AppHost.waitForServer(() -> StubServer.state().following(anna).contains(bob), 5000));
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.findText(decor, "Follow") == null));
        AppHost.png("room-followed");
        // entered again, the room page shows no Follow
        show.pause().stop().destroy();
        android.view.View again = enter().getWindow().getDecorView();
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.findText(again, "波波电台") != null && AppHost.findText(again, "Follow") == null));
        AppHost.png("room-followed-again");
    }

    /** Swipes from the room to the next one the pager holds; true when the viewer is then in the given room's chat. */
    private boolean swipeTo(AudioShowActivity screen, State.Room to) {
        swipe(screen, to);
        return waitInRoom(() -> XmppServer.members(String.valueOf(to.roomid)).contains(String.valueOf(anna)));
    }

    /** Swipes from the room to the next one the pager holds, the room screen handed the room that the swipe asks for. */
    private void swipe(AudioShowActivity screen, State.Room to) {
        VerticalViewPager pager = screen.findViewById(R.id.vertical_view_pager);
        assertTrue(waitInRoom(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2
                && pager.getCurrentItem() < pager.getAdapter().getCount() - 1));
        AppHost.waitFor(() -> false, 1100); // a room entry within a second of the last tap is dropped (Utils.isClickBlocked)
        turnToNext(screen, pager);
        assertTrue(AppHost.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(to.roomid, intent.getIntExtra("roomid", 0));
        show.newIntent(intent);
    }

    /** Room A, a swipe to B (its chat joined), a swipe back to A: A's chat holds the viewer again and hears their line. */
    @Test
    public void swipingBackToARoomJoinsItsChatAgain() throws Exception {
        State s = StubServer.state();
        State.User cat = s.find("cat") != null ? s.find("cat") : s.addUser("cat", "secret3", "13800000003");
        cat.nickname = "猫猫夜话";
        State.Room other = s.roomOf(cat);
        other.live = true;
        other.viewers.clear();
        AudioShowActivity screen = inRoomChat();
        assertTrue(swipeTo(screen, other));
        // a line in B, heard by B's room
        assertTrue(AppHost.clickText("Chat"));
        assertTrue(AppHost.waitFor(() -> AppHost.inWindow(AppHost.find(R.id.et_chat_context)), 5000));
        ((EditText) AppHost.find(R.id.et_chat_context)).setText("猫猫你好");
        AppHost.waitFor(() -> false, 1100); // the send button ignores a tap within a second (Utils.isFastClick)
        assertTrue(AppHost.click(R.id.btn_chat_send));
        assertTrue(waitInRoom(() -> XmppServer.said(String.valueOf(other.roomid)).stream().anyMatch(b -> b.contains("猫猫你好"))));
        AppHost.waitFor(() -> false, 1100); // the close button ignores a tap within a second (Utils.isFastClick)
        assertTrue(AppHost.click(R.id.view_hide_input));
        assertTrue(AppHost.waitFor(() -> !AppHost.inWindow(AppHost.find(R.id.et_chat_context)), 5000));
        assertTrue(swipeTo(screen, room));
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.texts().contains("波波电台")));
        assertTrue(say(screen, "我又回来了"));
        assertTrue(waitInRoom(() -> line(screen, "anna：我又回来了") != null));
        AppHost.png("room-back");
    }

    /** A tap as a finger gives it: down and up at the view's centre, dispatched to the room screen's window. */
    private static void tap(AudioShowActivity screen, android.view.View v) {
        tap(screen.getWindow().getDecorView(), v);
    }

    /** The same tap, dispatched to the window whose root is given (a dialog's). */
    private static void tap(android.view.View window, android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Job 7 for a new user (registered by the server just now): the room shows its play guide over the room, a hint at a
     * time (send a gift, follow, like and share, the chest box); the user's taps on the guide step through it, and then the
     * room takes the touch: the bottom bar's Chat opens the input.
     */
    @Test
    public void aNewViewerTapsThroughThePlayGuide() throws Exception {
        State s = StubServer.state();
        if (s.find("eve") == null) {
            s.addUser("eve", "secret5", "13800000005");
        }
        AudioShowActivity screen = AppHost.enterRoom("eve", "secret5", room.roomid);
        show = AppHost.controller(screen);
        android.view.View decor = screen.getWindow().getDecorView();
        int[] hints = {R.string.room_guide_gift, R.string.room_guide_follow, R.string.room_guide_share, R.string.room_guide_chest};
        assertTrue(AppHost.texts(), waitInRoom(() -> AppHost.inWindow(AppHost.findText(decor, screen.getString(hints[0])))));
        AppHost.png("room-guide");
        for (int i = 0; i < hints.length; i++) {
            // the guide drops a tap within half a second of the wall clock of the last (Utils.isFastDoubleClick)
            AppHost.waitFor(() -> false, 600);
            if (hints[i] == R.string.room_guide_share) {
                // the share hint stands over the bottom bar's Share
                android.graphics.Rect hint = new android.graphics.Rect(), share = new android.graphics.Rect();
                assertTrue(AppHost.findText(decor, screen.getString(hints[i])).getGlobalVisibleRect(hint));
                assertTrue(AppHost.inWindow(AppHost.findText(decor, "Share")));
                AppHost.findText(decor, "Share").getGlobalVisibleRect(share);
                assertTrue(hint + " " + share, hint.bottom <= share.top && hint.left < share.right && hint.right > share.left);
                AppHost.png("room-guide-share");
            }
            tap(screen, AppHost.findText(decor, screen.getString(hints[i])));
            String next = i + 1 < hints.length ? screen.getString(hints[i + 1]) : null;
            String shown = screen.getString(hints[i]);
            assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.findText(decor, shown) == null
                    && (next == null || AppHost.inWindow(AppHost.findText(decor, next))), 5000));
        }
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.rl_room_play_help) == null, 5000));
        tap(screen, AppHost.findText(decor, screen.getString(R.string.room_chat)));
        assertTrue(AppHost.waitFor(() -> AppHost.inWindow(AppHost.find(R.id.et_chat_context)), 5000));
    }
}
