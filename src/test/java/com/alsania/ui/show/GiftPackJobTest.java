package com.alsania.ui.show;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import com.drameren.ui.R;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift list (GiftPackActivity), reached both ways the app opens it: the Me card's 背包 cell (我的礼单: the gifts
 * received and sent, v2/users/{uid}/receivedgifts|sendedgifts) and a room's More menu entry 我的背包 (function code 11:
 * the gifts given to the anchor in the room and the user's gift pack, task 20014).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftPackJobTest {
    private State state;
    private State.User user;
    private State.User friend;

    @Before
    public void seed() throws Exception {
        AppHost.startServer();
        // a screen that no manifest entry names is not started, as on a device (ActivityNotFoundException)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        state = StubServer.state();
        String n = String.valueOf(state.nextId());
        user = state.addUser("packer" + n, "secret", null);
        user.nickname = "背包客" + n;
        user.money = 100;
        friend = state.addUser("packfriend" + n, "secret", null);
        friend.nickname = "礼友" + n;
        friend.money = 100;
        state.addGift(31, "玫瑰", 10);
        state.addGift(32, "百合", 20);
    }

    @After
    public void leave() throws Exception {
        AppHost.closeWindows();
    }

    /** A row's text inside the screen's window, the pager's turn drawn as a device draws its frames. */
    private static boolean rowInWindow(Activity screen, String text) {
        return AppHost.waitFrames(() -> AppHost.draw() && AppHost.inWindow(AppHost.findText(screen.getWindow().getDecorView(), text)));
    }

    private static String row(String gift, int price) {
        return gift + RuntimeEnvironment.getApplication().getString(R.string.gift_price) + price;
    }

    /** A gift given by another user's app (the test plays it by a call to the server replacement under that user's session). */
    private static void give(State.User from, State.User to, int giftId, int count) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.baseUrl() + "inf/serv_givegifts.php"
                + "?accessToken=" + StubServer.state().openSession(from)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"fuid\":" + to.uid + ",\"giftid\":" + giftId + ",\"count\":" + count + "}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(0, new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                .getJSONObject("status").getInt("statuscode"));
    }

    /** The Me card's 背包 cell opens 我的礼单: its 收礼 tab lists the gifts the user received, its 送礼 tab those it sent. */
    @Test
    public void theMeCardsBackpackListsTheGiftsReceivedAndSent() throws Exception {
        give(friend, user, 31, 2);
        give(user, friend, 32, 1);
        Activity home = AppHost.homeNoticesPutOff(user.account, "secret");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(user.nickname), 10000));
        // the card scrolled down to its 背包 cell, as a user's swipe brings it up
        android.view.View cell = AppHost.find(R.id.ll_card_own_gift);
        AppHost.scrollTo(cell);
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(cell)));
        AppHost.png("gift_list_cell");
        assertTrue(AppHost.click(R.id.ll_card_own_gift));
        Activity list = AppHost.next(home);
        assertTrue(list instanceof GiftPackActivity);

        // 收礼: the friend's two roses, from the friend
        assertTrue(AppHost.texts(), rowInWindow(list, row("玫瑰", 10)));
        assertTrue(rowInWindow(list, friend.nickname));
        assertTrue(rowInWindow(list, "数量      +2"));
        AppHost.assertInWindow(R.id.tv_title, R.id.tabs, R.id.lv_store_content);
        AppHost.png("gift_list_received");
        // 送礼: the lily the user gave the friend
        assertTrue(AppHost.clickText("送礼"));
        assertTrue(AppHost.texts(), rowInWindow(list, row("百合", 20)));
        assertTrue(rowInWindow(list, "数量      +1"));
        AppHost.png("gift_list_sent");
    }

    /** A room's More menu entry 我的背包: 动态 lists the gifts given to the anchor in the room, 礼物包 the user's pack. */
    @Test
    public void theRoomsBackpackListsTheRoomsGiftsAndThePack() throws Exception {
        State.Room room = state.roomOf(friend);
        room.live = true;
        state.backpack(user.uid).put(32, 3L);
        state.putResource("treasureBoxes", List.of(Map.of("id", 911, "seq", 1, "enabled", true, "type", "NativeCode",
                "codeKey", 11, "category", 1, "appearances", List.of(Map.of("state", 1, "text", "我的背包")))));
        room.boxCodes.add(911);
        state.putResource("giftCategories", List.of(Map.of("categoryId", 1, "name", "礼物", "status", 1, "displayOrder", 1)));
        state.putResource("gifts", List.of(Map.of("giftid", 31, "category", 1, "name", "玫瑰", "price", 10, "status", 1)));
        AudioShowActivity show = AppHost.enterRoom(user.account, "secret", room.roomid);
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return show.roomGiftMap != null && !show.boxItems.isEmpty();
        }, 15000));
        // a rose given from the room's gift panel
        assertTrue(show.liveFragment.giftButton.performClick());
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("玫瑰"), 10000));
        AppHost.waitFor(() -> false, 1100); // a tap within a second of the last one is dropped (Utils.isFastClick)
        assertTrue(AppHost.click(R.id.bt_show_send_bt));
        assertTrue(AppHost.waitForServer(() -> user.money == 90, 10000));

        AppHost.waitFor(() -> false, 1100);
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("我的背包"), 5000));
        Activity list = AppHost.follow(show, 5000);
        assertTrue(list instanceof GiftPackActivity);
        // 动态: the user's rose to the anchor
        assertTrue(AppHost.texts(), rowInWindow(list, row("玫瑰", 10)));
        assertTrue(rowInWindow(list, user.nickname));
        AppHost.assertInWindow(R.id.tabs, R.id.lv_store_content);
        AppHost.png("gift_pack_notices");
        // 礼物包: the three lilies the user holds
        assertTrue(AppHost.clickText("礼物包"));
        assertTrue(AppHost.texts(), rowInWindow(list, "百合"));
        assertTrue(rowInWindow(list, "x3"));
        AppHost.assertInWindow(R.id.gv_gift_packet);
        AppHost.png("gift_pack_pack");
    }
}
