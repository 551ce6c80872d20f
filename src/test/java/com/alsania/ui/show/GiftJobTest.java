package com.alsania.ui.show;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.alsania.ui.GiftActivity;
import com.drameren.ui.R;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8, 9 and 15, paid in the live room: gifts (InputFragment, task 20006), red packets (20101/20102/200027) and song
 * requests (30000-30002), each reached from the room screen that a room tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest {
    private State.User viewer;
    private State.User anchor;
    private State.Room room;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        State s = StubServer.state();
        String n = String.valueOf(s.nextId());
        viewer = s.addUser("giver" + n, "secret", null);
        viewer.money = 100;
        anchor = s.addUser("anchor" + n, "secret", null);
        anchor.nickname = "主播" + n;
        room = s.roomOf(anchor);
        room.live = true;
        s.flowerGiftId = 0; // no free flowers unless a test offers them (their growth keeps the screen's frames running)
        s.addGift(11, "玫瑰", 10);
        s.addSong(21, "月亮代表我的心", "邓丽君", 30);
        // the More menu's song entry: a function of the resource list treasureBoxes that the room offers
        s.putResource("treasureBoxes", List.of(Map.of("id", 901, "seq", 1, "enabled", true, "type", "NativeCode",
                "codeKey", 9, "category", 2, "appearances", List.of(Map.of("state", 1, "text", "点歌"))),
                Map.of("id", 902, "seq", 2, "enabled", true, "type", "NativeCode",
                "codeKey", 18, "category", 1, "appearances", List.of(Map.of("state", 1, "text", "红包")))));
        room.boxCodes.add(901);
        room.boxCodes.add(902);
        // the gift catalogue of the resource package: one tab holding the rose and the lily
        s.putResource("giftCategories", List.of(Map.of("categoryId", 1, "name", "礼物", "status", 1, "displayOrder", 1)));
        s.putResource("gifts", List.of(Map.of("giftid", 11, "category", 1, "name", "玫瑰", "price", 10, "status", 1),
                Map.of("giftid", 12, "category", 1, "name", "百合", "price", 20, "status", 1)));
    }

    /** The room screen and its dialogs go when the test ends, so that the next test taps only its own windows. */
    @After
    public void leave() throws Exception {
        AppHost.closeWindows();
    }

    /** Logs the viewer in and enters the room as a room tap does (RoomEnterHelper: initialRooms, then the room screen). */
    private AudioShowActivity enter() {
        AudioShowActivity show = AppHost.enterRoom(viewer.account, "secret", room.roomid);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(anchor.nickname), 10000));
        return show;
    }

    /** Waits while the room's delayed steps run (its chat joins half a second after the entry). */
    private static boolean waitInRoom(BooleanSupplier condition) {
        return AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 15000);
    }

    @Test
    public void requestedSongIsPaid() {
        AudioShowActivity show = enter();
        // the More menu's song entry (function code 9), offered once the room's chat has joined
        assertTrue(waitInRoom(() -> !show.boxItems.isEmpty()));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("点歌"), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("月亮代表我的心"), 10000));
        assertTrue(AppHost.clickText("Request"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
        assertTrue(AppHost.waitForServer(() -> viewer.money == 70, 10000));
        assertEquals(1, room.songRequests.size());
        assertEquals(21, room.songRequests.get(0).get("songId"));
    }

    /** A tap a second after the last one: the app drops taps that follow each other faster (Utils.isFastClick). */
    private static boolean tapLater(int id) {
        AppHost.waitFor(() -> false, 1100);
        return AppHost.click(id);
    }

    /** Opens the room screen's gift panel and sends the rose to the anchor. */
    private AudioShowActivity sendRose() throws Exception {
        AudioShowActivity show = enter();
        // the gift data loaded and the room entered (its entry reply gives the gift panel its place)
        assertTrue(waitInRoom(() -> show.roomGiftMap != null && show.roomBaseInfo != null));
        assertTrue(show.liveFragment.giftButton.performClick());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("玫瑰"), 10000));
        AppHost.assertInWindow(R.id.vp_show_gift_scroll, R.id.bt_show_send_bt);
        // the page's gifts side by side: the second one inside the window without scrolling
        assertTrue(AppHost.inWindow(AppHost.findText(AppHost.find(R.id.vp_show_gift_scroll), "百合")));
        AppHost.png("gift_panel");
        assertTrue(AppHost.clickText("玫瑰"));
        assertTrue(tapLater(R.id.bt_show_send_bt));
        return show;
    }

    @Test
    public void giftToTheAnchorIsPaid() throws Exception {
        AudioShowActivity show = sendRose();
        assertTrue(AppHost.waitForServer(() -> viewer.money == 90, 10000));
        assertEquals(Long.valueOf(10), StubServer.state().received.get(anchor.uid));
        assertTrue(AppHost.waitFor(() -> show.roomBaseInfo.getMoney() == 90, 5000));
    }

    @Test
    public void giftAboveTheBalanceIsRefused() throws Exception {
        viewer.money = 5;
        sendRose();
        // the server's "not enough coins" (-300) opens the recharge prompt; nothing is paid
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("余额不足，请充值"), 10000));
        assertEquals(5, viewer.money);
        assertEquals(null, StubServer.state().received.get(anchor.uid));
    }

    @Test
    public void songAboveTheBalanceIsRefused() {
        viewer.money = 20;
        enter().inputFragment.handleToolbarAction(9, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("月亮代表我的心"), 10000));
        assertTrue(AppHost.clickText("Request"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
        assertTrue(AppHost.waitFor(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(20, viewer.money);
        assertTrue(room.songRequests.isEmpty());
    }

    @Test
    public void redPacketIsPaidIntoTheRoomAndShowsThere() throws Exception {
        viewer.money = 1000;
        AudioShowActivity show = enter();
        // the More menu's red packet entry (function code 18)
        assertTrue(waitInRoom(() -> !show.boxItems.isEmpty()));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("红包"), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.button_red_packet_send_send) != null, 10000));
        AppHost.assertInWindow(R.id.textView_title, R.id.textView_rule1, R.id.textView_rule2, R.id.tv_packet_value,
                R.id.tv_packet_number, R.id.button_red_packet_send_send);
        AppHost.png("red_packet_dialog");
        // a value and a number other than the first ones offered, each picked from its list
        pick(R.id.rl_packet_value, R.id.select_value_list_view, "500");
        pick(R.id.rl_packet_number, R.id.select_num_list_view, "5");
        assertTrue(tapLater(R.id.button_red_packet_send_send));
        assertTrue(AppHost.waitForServer(() -> viewer.money == 500, 10000));
        State.RedPacket sent = StubServer.state().redPackets.values().stream().filter(p -> p.sender == viewer.uid).findFirst().get();
        assertEquals(500, sent.coinsLeft);
        assertEquals(5, sent.copiesLeft);
        // the server tells the room (message type 235): the packet's entry shows on each member's room screen, the sender's too
        assertTrue(waitInRoom(() -> AppHost.find(R.id.button_redpacket_get) != null));
        AppHost.assertInWindow(R.id.button_redpacket_get);
    }

    /** Opens the red packet dialog's list by its row and taps the option in it, as a finger does. */
    private static void pick(int row, int list, String option) throws Exception {
        assertTrue(tapLater(row));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(list))));
        AppHost.png("red_packet_list");
        View item = AppHost.findText(AppHost.find(list), option);
        assertTrue(AppHost.inWindow(item));
        int[] at = new int[2];
        item.getLocationInWindow(at);
        float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        item.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        item.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(waitInRoom(() -> AppHost.find(list) == null));
    }

    /** A call of another user's app to the server replacement under that user's session: the answer's status code. */
    private static int call(String path, State.User user, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.baseUrl() + path
                + "?accessToken=" + StubServer.state().openSession(user)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                .getJSONObject("status").getInt("statuscode");
    }

    /** Another user's packet of one share sent into the room the viewer is in: its window shows on the viewer's room screen. */
    private State.User packetSent() throws Exception {
        State s = StubServer.state();
        State.User sender = s.addUser("sender" + s.nextId(), "secret", null);
        sender.money = 500;
        enter();
        // the viewer's room chat has joined the room
        assertTrue(waitInRoom(() -> stubserver.XmppServer.members(String.valueOf(room.roomid)).contains(String.valueOf(viewer.uid))));
        assertEquals(0, call("v2/redpacket/send", sender, "{\"coinAmount\":\"100\",\"copies\":\"1\",\"roomId\":" + room.roomid + "}"));
        assertTrue(waitInRoom(() -> AppHost.find(R.id.button_redpacket_get) != null));
        AppHost.assertInWindow(R.id.button_redpacket_get, R.id.imageButton_redpacket_get_close);
        return sender;
    }

    /** The viewer opens another user's packet from the room screen, grabs its one share and closes the packet's window. */
    @Test
    public void aRedPacketInTheRoomIsGrabbedAndClosed() throws Exception {
        packetSent();
        AppHost.png("red_packet_open");
        assertTrue(tapLater(R.id.button_redpacket_get));
        assertTrue(AppHost.waitFor(() -> viewer.money == 200, 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.textView_money) != null, 5000));
        assertEquals("100", ((TextView) AppHost.find(R.id.textView_money)).getText().toString());
        AppHost.assertInWindow(R.id.textView_money, R.id.imageButton_close);
        AppHost.png("red_packet_grabbed");
        assertTrue(tapLater(R.id.imageButton_close));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.textView_money) == null, 5000));
    }

    /** Another user (whose app the test plays by a call to the server) grabs the one share first: the viewer's window shows it empty. */
    @Test
    public void aRedPacketEmptiedBeforeTheGrabShowsEmpty() throws Exception {
        State.User sender = packetSent();
        State s = StubServer.state();
        int packet = s.redPackets.values().stream().filter(p -> p.sender == sender.uid).findFirst().get().id;
        State.User other = s.addUser("other" + s.nextId(), "secret", null);
        assertEquals(0, call("v2/redpacket/grab", other, "{\"roomId\":" + room.roomid + ",\"gameId\":" + packet + "}"));
        assertTrue(tapLater(R.id.button_redpacket_get));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.textView_redpacket_nothing_name) != null, 10000));
        AppHost.assertInWindow(R.id.textView_redpacket_nothing_name, R.id.imageButton_redpacket_nothing_close);
        assertEquals(null, AppHost.find(R.id.button_redpacket_get));
        AppHost.png("red_packet_empty");
        assertEquals(100, viewer.money);
        assertEquals(100, other.money);
    }

    /** A packet that opens a minute after the server's base time (message type 235): the room screen counts it down. */
    @Test
    public void aRedPacketThatOpensLaterIsCountedDown() throws Exception {
        State.User sender = StubServer.state().addUser("later" + StubServer.state().nextId(), "secret", null);
        enter();
        assertTrue(waitInRoom(() -> stubserver.XmppServer.members(String.valueOf(room.roomid)).contains(String.valueOf(viewer.uid))));
        long now = System.currentTimeMillis() / 1000;
        stubserver.XmppServer.sendToRoom(String.valueOf(room.roomid), new org.json.JSONObject().put("type", 235)
                .put("roomid", room.roomid).put("productId", 7612).put("dataJson", new org.json.JSONObject().put("basetime", now).toString())
                .put("packetList", new org.json.JSONArray().put(new org.json.JSONObject().put("uid", sender.uid)
                        .put("nickname", sender.nickname).put("gameId", 1).put("dateline", now + 60))).toString());
        assertTrue(waitInRoom(() -> AppHost.find(R.id.tv_home_red_packet) != null
                && ((TextView) AppHost.find(R.id.tv_home_red_packet)).getText().toString().matches("00:[0-5]\\d|01:00")));
        AppHost.assertInWindow(R.id.tv_home_red_packet);
    }

    /** GiftActivity as a chat's gift button opens it (the user to give to, fuid): its gift list comes from task 10053. */
    @Test
    public void giftActivityListsTheGiftsAndGivesOne() {
        AppHost.login(viewer.account, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivity.class).putExtra("fuid", anchor.uid);
        GiftActivity screen = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("玫瑰"), 10000));
        assertTrue(AppHost.texts().contains("My money100"));
        assertTrue(AppHost.clickText("玫瑰"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("赠送"), 5000));
        assertTrue(AppHost.waitForServer(() -> viewer.money == 90, 10000));
        assertEquals(Long.valueOf(10), StubServer.state().received.get(anchor.uid));
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
    }

    /**
     * The combo of a lucky gift (the 幸运 tab, the count template 1001, the room's combo setting on by default): the
     * combo button that the send brings up sends the gift again at each hit.
     */
    @Test
    public void eachComboHitSendsTheGiftAgain() throws Exception {
        StubServer.state().putResource("giftCategories",
                List.of(Map.of("categoryId", 1, "name", "幸运", "status", 1, "displayOrder", 1)));
        StubServer.state().putResource("giftTemplates", List.of(Map.of("tplId", 1001, "count", 1, "note", "1")));
        StubServer.state().putResource("gifts", List.of(Map.of("giftid", 11, "category", 1, "subcategory", 1, "name", "玫瑰",
                "price", 10, "status", 1), Map.of("giftid", 12, "category", 1, "subcategory", 1, "name", "百合", "price", 20, "status", 1)));
        View combo = sendRose().liveFragment.findViewById(R.id.comboView);
        assertTrue(AppHost.waitFor(combo::isShown, 10000));
        assertTrue(combo.performClick());
        assertTrue(combo.performClick());
        assertTrue(AppHost.waitForServer(() -> viewer.money == 70, 10000));
        assertEquals(Long.valueOf(30), StubServer.state().received.get(anchor.uid));
    }

    /** Opens the room's gift panel on its backpack tab (the gifts the viewer holds, task 200004) and sends the rose. */
    private AudioShowActivity sendRoseFromPack(long held) {
        StubServer.state().backpack(viewer.uid).put(11, held);
        AudioShowActivity show = enter();
        // the gift data loaded and the room entered (its entry reply gives the gift panel its place)
        assertTrue(waitInRoom(() -> show.roomGiftMap != null && show.roomBaseInfo != null));
        assertTrue(show.liveFragment.giftButton.performClick());
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("玫瑰"), 10000));
        assertTrue(tapLater(R.id.bt_back_pack));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_show_gift_count) != null, 5000));
        assertTrue(AppHost.clickText("玫瑰"));
        assertTrue(tapLater(R.id.bt_show_send_bt));
        assertTrue(AppHost.waitForServer(() -> Long.valueOf(held - 1).equals(StubServer.state().backpack(viewer.uid).get(11)), 10000));
        return show;
    }

    /** The panel opened again after a backpack send: it opens on the backpack tab it was left on. */
    private static void reopenPanel(AudioShowActivity show) {
        AppHost.waitFor(() -> false, 1100);
        assertTrue(show.liveFragment.giftButton.performClick());
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.bt_show_send_bt) != null, 10000));
    }

    @Test
    public void backpackGiftIsGivenAndThePackCountGoesDown() {
        AudioShowActivity show = sendRoseFromPack(3);
        assertEquals(100, viewer.money);
        assertEquals(Long.valueOf(10), StubServer.state().received.get(anchor.uid));
        reopenPanel(show);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_show_gift_count) != null
                && "2".equals(((TextView) AppHost.find(R.id.tv_show_gift_count)).getText().toString()), 5000));
    }

    @Test
    public void anEmptiedBackpackOpensTheFirstTab() {
        reopenPanel(sendRoseFromPack(1));
        // the backpack holds nothing now: the panel shows the first tab's rose, for coins, instead
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("玫瑰") && AppHost.find(R.id.tv_show_gift_count) == null, 5000));
        assertEquals(100, viewer.money);
    }

    /**
     * The room entered with free flowers: their growth runs as long as the room does, so from here the screen's frames (and
     * its clock) move only as the test moves them.
     */
    private AudioShowActivity enterWithFlowers(long held) {
        StubServer.state().flowerGiftId = 11;
        AudioShowActivity show = enter();
        StubServer.state().flowers.put(viewer.uid, new long[] {held, System.currentTimeMillis()});
        ShadowChoreographer.setPaused(true);
        assertTrue(waitInRoom(() -> show.freeFlowerManager != null));
        return show;
    }

    /** Free flowers: the room's free-gift button gives one of the viewer's flowers to the anchor, for no coins. */
    @Test
    public void aFreeFlowerIsGivenAndCountedDown() {
        AudioShowActivity show = enterWithFlowers(3);
        assertEquals(3, show.freeGiftInfo.currentNumber);
        assertTrue(show.liveFragment.freeGiftView.performClick());
        assertTrue(AppHost.waitForServer(() -> Long.valueOf(1).equals(StubServer.state().flowersReceived.get(anchor.uid)), 10000));
        assertEquals(2, StubServer.state().flowers.get(viewer.uid)[0]);
        assertEquals(100, viewer.money);
        // the reply reaches the screen as its clock moves (its frames are stopped): the counter beside the button shows 2
        assertTrue(waitInRoom(() -> show.freeGiftInfo.currentNumber == 2));
        assertEquals("2", ((TextView) AppHost.find(R.id.tv_flower)).getText().toString());
    }

    /** With no flower grown the button gives nothing: the flower is still growing. */
    @Test
    public void noFreeFlowerIsGivenBeforeOneHasGrown() {
        AudioShowActivity show = enterWithFlowers(0);
        assertTrue(show.liveFragment.freeGiftView.performClick());
        assertTrue(ShadowToast.showedToast("礼物正在成长，请稍等~"));
        AppHost.waitFor(() -> false, 1000);
        assertEquals(null, StubServer.state().flowersReceived.get(anchor.uid));
    }

    /**
     * One room message with two super flying lines (region FlyingSuperMessage) on the same frame set, a zip that the
     * first line starts to download: once the first has flown (its 6 seconds), the second flies too.
     */
    @Test
    public void aSecondSuperFlyingLineOnFramesStillDownloadingFliesToo() throws Exception {
        State s = StubServer.state();
        s.putConstant("superFrames", s.publishGame(977, 977, "frames", 1, 0));
        s.putResource("messageTemplates", List.of(
                Map.of("messageKey", "superFly1", "region", "FlyingSuperMessage", "messageParts", List.of(Map.of("type", "Text", "value", "第一条飞屏"))),
                Map.of("messageKey", "superFly2", "region", "FlyingSuperMessage", "messageParts", List.of(Map.of("type", "Text", "value", "第二条飞屏")))));
        enter();
        assertTrue(waitInRoom(() -> stubserver.XmppServer.members(String.valueOf(room.roomid)).contains(String.valueOf(viewer.uid))));
        // the screen's texts each time a line comes into the flying layers (the room's clock may pass a flight between checks)
        StringBuilder flown = new StringBuilder();
        android.view.ViewGroup layers = AppHost.find(R.id.fl_flying_screen_view_container);
        for (int i = 0; i < layers.getChildCount(); i++) {
            ((android.view.ViewGroup) layers.getChildAt(i)).setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    flown.append(AppHost.texts());
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        stubserver.XmppServer.sendToRoom(String.valueOf(room.roomid), new org.json.JSONObject().put("type", 0).put("roomid", room.roomid)
                .put("templates", new org.json.JSONArray().put("superFly1").put("superFly2")).put("flyStyle", "superFrames").toString());
        assertTrue(waitInRoom(() -> flown.indexOf("第一条飞屏") >= 0));
        assertTrue(waitInRoom(() -> flown.indexOf("第二条飞屏") >= 0));
    }

    /** Logs the viewer in, enters the room as a room tap does and opens its song dialog as the More menu's entry does. */
    private void songDialog() throws Exception {
        AudioShowActivity show = AppHost.enterRoom(viewer.account, "secret", room.roomid);
        assertTrue(AppHost.waitFor(() -> show.roomBaseInfo != null, 10000));
        show.inputFragment.handleToolbarAction(9, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_input_song) != null, 10000));
        AppHost.assertInWindow(R.id.lv_clicksong, R.id.tv_input_song, R.id.bt_clicksong_send);
        AppHost.png("song_dialog");
    }

    /** Types the song's name in the song dialog's input, sends it and confirms the price. */
    private static void requestByName(String name) {
        ((EditText) AppHost.find(R.id.tv_input_song)).setText(name);
        assertTrue(AppHost.click(R.id.bt_clicksong_send));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
    }

    /** A song named in the dialog's input is looked up in the catalogue and requested (task 30002 with pointName); the second tab lists it (30001). */
    @Test
    public void aNamedSongIsFoundInTheCatalogueAndListed() throws Exception {
        StubServer.state().addSong(22, "甜蜜蜜", "邓丽君", 20);
        viewer.nickname = "听众" + viewer.uid;
        songDialog();
        requestByName("甜蜜");
        assertTrue(AppHost.waitForServer(() -> !room.songRequests.isEmpty(), 10000));
        assertEquals(22, room.songRequests.get(0).get("songId"));
        assertEquals(80, viewer.money);
        assertTrue(AppHost.click(R.id.tv_select_song));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("1. 甜蜜蜜  (" + viewer.nickname + ")"), 10000));
        AppHost.assertInWindow(R.id.lv_checksong);
    }

    @Test
    public void aSongNotInTheCatalogueIsRefused() throws Exception {
        songDialog();
        requestByName("不存在的歌");
        assertTrue(AppHost.waitFor(() -> "歌曲不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(100, viewer.money);
        assertTrue(room.songRequests.isEmpty());
    }
}
