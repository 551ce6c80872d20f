package com.alsania.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 29: the VIP screen (as the gift and chat screens open it) lists the VIP levels of the server (task 10078); buying
 * a term (task 10080) takes the coins on the server and the level shows as owned. The store (StorActivity, opened by
 * the pay-or-leave dialog of a VIP room a user taps) shows its tabs from the store reply (task 200025); a vehicle is bought there
 * (task 200042). A vehicle held is renewed from the user's cars (MyCar1Activity, serv_getprofile_prop.php, serv_buyprop.php)
 * and put in use there (serv_interact_shall.php); a speech bubble held is put in use from the Me card's bubble cell
 * (SpeechBubbleActivity) and read back when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShopJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private static State.User loggedIn(String account, long money) {
        State state = StubServer.state();
        State.User user = state.addUser(account, "secret29", null);
        user.money = money;
        state.addVipProduct(2901, 1, "VIP1 30天", 300, 30);
        state.addVipProduct(2902, 1, "VIP1 90天", 800, 90);
        AppHost.login(account, "secret29");
        Robolectric.buildActivity(VIPActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("VIP1 30天"), 10000));
        return user;
    }

    /** The "buy" button of the first term of the first VIP level listed. */
    private static View firstTermButton() {
        ListView list = AppHost.find(R.id.lv_vip_content);
        return list.getAdapter().getView(1, null, list).findViewById(R.id.tv_vip_btn_left);
    }

    @Test
    public void boughtVipTakesTheCoinsAndShowsAsOwned() {
        State.User user = loggedIn("vip29", 500);
        assertTrue(AppHost.texts().contains("未开通VIP"));
        firstTermButton().performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("VIP1 剩余30天"), 10000));
        assertEquals(200, user.money);
        Map<Integer, Long> owned = StubServer.state().owned.get(user.uid);
        assertTrue(owned.get(2901) > System.currentTimeMillis());
    }

    @Test
    public void tooLittleBalanceIsRefused() {
        State.User user = loggedIn("vip29b", 100);
        firstTermButton().performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("余额不足，请充值"), 10000));
        assertEquals(100, user.money);
        assertNull(StubServer.state().owned.get(user.uid));
        assertTrue(AppHost.texts().contains("未开通VIP"));
    }

    /** The store that store() opened last. */
    private static android.app.Activity storePage;

    /**
     * The store of a user with this balance as a VIP room opens it: the room refuses a user who is no VIP (-4004), its
     * dialog's pay button opens the store on the VIP tab; then on its vehicle tab, once the store reply has come.
     */
    private static State.User store(String account, long money) throws Exception {
        State state = StubServer.state();
        State.User user = state.addUser(account, "secret29", null);
        user.money = money;
        state.addProduct(2911, "vehicle", "跑车", 300, 7);
        state.addProduct(2912, "ward", "黄金守护", 500, 30);
        state.addVipProduct(2901, 1, "VIP1 30天", 300, 30);
        state.addVipProduct(2902, 1, "VIP1 90天", 800, 90);
        state.addVipProduct(2903, 1, "VIP1 180天", 1500, 180);
        state.addVipProduct(2904, 1, "VIP1 365天", 2800, 365);
        State.Room room = state.roomOf(state.addUser(account + "anchor", "secret29", null));
        room.live = true;
        room.vipOnly = true;
        com.alsania.ui.show.AudioShowActivity show = AppHost.enterRoom(account, "secret29", room.roomid);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("该房间仅限VIP进入，开通VIP后再来吧"), 10000));
        AppHost.png("vip_room_dialog");
        assertTrue(AppHost.clickText("Pay"));
        storePage = AppHost.follow(show, 5000);
        assertTrue(storePage instanceof StorActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("VIP1"), 10000));
        AppHost.assertInWindow(R.id.tab, R.id.viewpager);
        // the VIP tab's last item (its second row, three a row) lies whole inside the window
        View last = AppHost.findText(AppHost.find(R.id.viewpager), "365天");
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(last != null && ((View) last.getParent()).getGlobalVisibleRect(seen) && seen.height() == ((View) last.getParent()).getHeight());
        AppHost.png("store_from_vip_room");
        assertTrue(AppHost.clickText("Store tab cars"));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("跑车"), 10000));
        return user;
    }

    /** Taps the vehicle, its buy button, then OK in the confirm dialog (each tap past the screen's double-tap guard). */
    private static void buyVehicle() throws InterruptedException {
        assertTrue(AppHost.clickText("跑车"));
        Thread.sleep(600);
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.bt_buy), 5000));
        Thread.sleep(600);
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
    }

    @Test
    public void storeTabsShowTheShopAndAVehicleIsBought() throws Exception {
        State.User user = store("store29", 500);
        TextView balance = AppHost.find(R.id.textView_store_my_money);
        assertEquals("500", balance.getText().toString());
        buyVehicle();
        assertTrue(AppHost.waitForServer(() -> user.money == 200, 10000));
        assertTrue(StubServer.state().owned.get(user.uid).get(2911) > System.currentTimeMillis());
        assertTrue(AppHost.waitFor(() -> "200".equals(balance.getText().toString()), 10000));
        assertTrue(AppHost.clickText("Store tab guard"));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("黄金守护"), 10000));
    }

    /** The store turned with the device is made again from its saved state, its tab pages with it. */
    @Test
    public void theStoreTurnedIsMadeAgain() throws Exception {
        store("turn29", 500);
        org.robolectric.android.controller.ActivityController<android.app.Activity> store = AppHost.controller(storePage);
        android.content.res.Configuration turned = new android.content.res.Configuration(storePage.getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        store.configurationChange(turned);
        assertTrue(store.get() != storePage && !store.get().isFinishing());
        assertTrue(AppHost.waitFrames(() -> store.get().findViewById(R.id.viewpager) != null
                && "500".equals(((TextView) store.get().findViewById(R.id.textView_store_my_money)).getText().toString())));
    }

    /** A store left (its back button) before its reply comes drops the reply; the store opened again shows its tabs. */
    @Test
    public void aStoreLeftBeforeItsReplyDropsIt() {
        StubServer.state().addUser("left29", "secret29", null);
        StubServer.state().addVipProduct(2901, 1, "VIP1 30天", 300, 30);
        AppHost.login("left29", "secret29");
        synchronized (StubServer.state()) { // the server answers the store once the first one is gone
            org.robolectric.android.controller.ActivityController<StorActivity> first = Robolectric.buildActivity(StorActivity.class).setup();
            assertTrue(AppHost.click(R.id.btn_nav_left));
            first.pause().stop().destroy();
        }
        Robolectric.buildActivity(StorActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("VIP1"), 10000));
    }

    /** The VIP tab's third term of a level (tapped) shows that term's price and the level's name in its detail. */
    @Test
    public void aVipLevelsThirdTermShowsItsDetail() throws Exception {
        store("term29", 500);
        assertTrue(AppHost.clickText("Store tab vip"));
        assertTrue(AppHost.waitFrames(() -> AppHost.clickText("180天")));
        assertTrue("the term's detail", AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.tv_show_prop_gold))
                && "1500友币".contentEquals(((TextView) AppHost.find(R.id.tv_show_prop_gold)).getText())
                && "VIP1".contentEquals(((TextView) AppHost.find(R.id.tv_content)).getText())));
        AppHost.png("vip_third_term");
    }

    @Test
    public void vehicleWithTooLittleBalanceOffersRecharge() throws Exception {
        State.User user = store("store29b", 100);
        buyVehicle();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("余额不足，请充值"), 10000));
        assertTrue(AppHost.texts().contains("Get money free"));
        assertEquals(100, user.money);
        assertNull(StubServer.state().owned.get(user.uid));
    }

    private static final long UNTIL = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;

    /** A user with this balance holding a vehicle for two more days. */
    private static State.User carOwner(String account, long money) {
        State state = StubServer.state();
        State.User user = state.addUser(account, "secret29", null);
        user.money = money;
        state.addProduct(2921, "vehicle", "越野车", 300, 7);
        state.owned.computeIfAbsent(user.uid, k -> new LinkedHashMap<>()).put(2921, UNTIL);
        return user;
    }

    /** The logged-in user's cars. */
    private static void openCars(State.User user) throws InterruptedException {
        // the Me card's car row (CardOwnFragment, R.id.ll_card_own_car) opens the user's cars by id
        Robolectric.buildActivity(MyCar1Activity.class, new Intent().putExtra("id", user.uid)).setup();
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains("有效期: 2天")));
        Thread.sleep(600);
    }

    /** A user with this balance holding a vehicle for two more days, on their cars. */
    private static State.User myCars(String account, long money) throws InterruptedException {
        State.User user = carOwner(account, money);
        AppHost.login(account, "secret29");
        openCars(user);
        return user;
    }

    /** A user with this balance renews their vehicle from their cars: Renew, buy, then OK. */
    private static State.User renewOwnCar(String account, long money) throws InterruptedException {
        State.User user = myCars(account, money);
        assertTrue(AppHost.click(R.id.btnRenew));
        Thread.sleep(600);
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.bt_buy), 5000));
        Thread.sleep(600);
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("OK"), 5000));
        return user;
    }

    @Test
    public void ownVehicleRenewedFromMyCarsTakesTheCoins() throws Exception {
        State.User user = renewOwnCar("car29", 500);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("有效期: 9天"), 10000));
        assertEquals(200, user.money);
        assertEquals(UNTIL + 7 * 24 * 3600 * 1000L, (long) StubServer.state().owned.get(user.uid).get(2921));
    }

    @Test
    public void renewalWithTooLittleBalanceOffersRecharge() throws Exception {
        State.User user = renewOwnCar("car29b", 100);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("余额不足，请充值"), 10000));
        assertTrue(AppHost.texts().contains("Get money free"));
        assertEquals(100, user.money);
        assertEquals(UNTIL, (long) StubServer.state().owned.get(user.uid).get(2921));
    }

    /** Opens the speech bubbles from the Me card's bubble cell (CardOwnFragment, R.id.ll_card_own_pop) of the home, the card scrolled to it. */
    private static android.app.Activity bubbles(android.app.Activity home) {
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.ll_card_own_pop) != null));
        View cell = AppHost.find(R.id.ll_card_own_pop);
        AppHost.scrollTo(cell);
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(cell)));
        assertTrue(AppHost.click(R.id.ll_card_own_pop));
        android.app.Activity screen = AppHost.next(home);
        assertTrue(String.valueOf(screen), screen instanceof com.alsania.my.activity.SpeechBubbleActivity);
        return screen;
    }

    @Test
    public void aCarAndASpeechBubblePutInUseAreKeptInUse() throws Exception {
        State state = StubServer.state();
        State.User user = carOwner("use29", 0);
        // and two speech bubbles
        state.addProduct(2931, "bubble", "星星气泡", 100, 7);
        state.addProduct(2932, "bubble", "月亮气泡", 100, 7);
        state.owned.get(user.uid).put(2931, UNTIL);
        state.owned.get(user.uid).put(2932, UNTIL);
        android.app.Activity home = AppHost.homeNoticesPutOff("use29", "secret29");
        assertTrue(String.valueOf(home), home instanceof HomeActivity);

        // the speech bubbles the user holds (v2/adminprops/userinfo), from the Me card: one put in use (v2/adminprops/status)
        // is read back from the server when the screen is opened again
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        android.app.Activity screen = bubbles(home);
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(AppHost.find(R.id.lv_glory_user), "月亮气泡"))
                && AppHost.inWindow(AppHost.find(R.id.user_card_motoring_use2))));
        AppHost.png("speech_bubbles");
        Thread.sleep(600);
        assertTrue(AppHost.click(R.id.user_card_motoring_use2));
        assertTrue(AppHost.waitForServer(() -> Integer.valueOf(2932).equals(state.settingsOf(user.uid).get("bubbleInUse")), 10000));
        assertTrue(AppHost.waitFrames(() -> "已使用".equals(((TextView) AppHost.find(R.id.user_card_motoring_use2)).getText().toString())));
        screen.finish();

        Thread.sleep(1100);
        bubbles(home);
        assertTrue(AppHost.waitFrames(() -> "已使用".equals(((TextView) AppHost.find(R.id.user_card_motoring_use2)).getText().toString())
                && "使用".equals(((TextView) AppHost.find(R.id.user_card_motoring_use1)).getText().toString())));
        AppHost.png("speech_bubble_in_use");

        openCars(user);
        assertTrue(AppHost.click(R.id.iv_car_use));
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(2921).equals(StubServer.state().settingsOf(user.uid).get("carInUse")), 10000));
        android.widget.ImageView use = Robolectric.buildActivity(MyCar1Activity.class, new Intent().putExtra("id", user.uid))
                .setup().get().findViewById(R.id.iv_car_use);
        assertTrue(AppHost.waitFrames(() -> use.getDrawable() != null
                && org.robolectric.Shadows.shadowOf(use.getDrawable()).getCreatedFromResId() == R.drawable.icon_car_used));
    }

    /** The Me card's 守护 cell (scrolled to, inside the window) opens the user's guard list. */
    private static android.app.Activity guards(android.app.Activity home) {
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.ll_card_own_guard) != null, 10000));
        View cell = AppHost.find(R.id.ll_card_own_guard);
        AppHost.scrollTo(cell);
        AppHost.assertInWindow(R.id.ll_card_own_guard);
        assertTrue(cell.performClick());
        android.app.Activity wards = AppHost.next(home);
        assertTrue(String.valueOf(wards), wards instanceof WardMoreActivity);
        return wards;
    }

    /** Waits for the guard list's right button to offer this (its switch as the server gave it). */
    private static boolean offers(android.app.Activity wards, int label) {
        TextView button = wards.findViewById(R.id.btn_nav_right);
        return AppHost.waitFor(() -> wards.getString(label).contentEquals(button.getText()), 10000);
    }

    /**
     * The guard list from the Me card (WardMoreActivity): its row shows the anchor that the user's guard is for (given by
     * State.addGuard); its right button, the renewal switch, offers to turn off the
     * switch the server holds on; turned off, the server keeps it (serv_update_wardswitch.php) and the list opened
     * again reads it back; the row's 进入房间 opens the anchor's room.
     */
    @Test
    public void theGuardListNamesItsAnchorsAndKeepsItsSwitch() throws Exception {
        State state = StubServer.state();
        State.User user = state.addUser("ward29", "secret29", null);
        State.User anchor = state.addUser("ward29anchor", "secret29", null);
        anchor.nickname = "守夜电台";
        State.Room room = state.roomOf(anchor);
        room.live = true;
        state.addProduct(2941, "ward", "白银守护", 300, 30);
        state.addGuard(user.uid, 2941, anchor.uid, UNTIL);
        android.app.Activity home = AppHost.homeNoticesPutOff("ward29", "secret29");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        android.app.Activity wards = guards(home);
        assertTrue(offers(wards, R.string.ward_car_switch_off));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(AppHost.find(R.id.lv_glory_user), "守夜电台"))));
        AppHost.assertInWindow(R.id.btn_nav_right);
        AppHost.png("guards");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        Map<String, Object> saved = state.settingsOf(user.uid);
        assertTrue(AppHost.waitForServer(() -> Integer.valueOf(0).equals(saved.get("wardSwitch")), 10000));
        assertTrue(offers(wards, R.string.ward_car_switch_on));

        wards.finish();
        android.app.Activity again = guards(home);
        assertTrue(offers(again, R.string.ward_car_switch_on));
        AppHost.png("guards-read-back");

        // the row's 进入房间 opens the guarded anchor's room
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(AppHost.find(R.id.lv_glory_user), "进入房间"))));
        AppHost.waitFor(() -> false, 1100); // a room entry within a second of the last tap is dropped (Utils.isClickBlocked)
        assertTrue(AppHost.clickText("进入房间"));
        android.app.Activity entered = AppHost.follow(again, 10000);
        assertTrue(String.valueOf(entered), entered instanceof com.alsania.ui.show.AudioShowActivity);
        com.alsania.ui.show.AudioShowActivity show = (com.alsania.ui.show.AudioShowActivity) entered;
        assertEquals(room.roomid, show.getIntent().getIntExtra("roomid", 0));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(show.getWindow().getDecorView(), "守夜电台"))));
        AppHost.png("guard_room");
        AppHost.controller(show).pause().stop().destroy();
    }

    /** Whether the text shows under root (null: none shown) inside the window. */
    private static boolean inWindow(View root, String text) {
        return root != null && AppHost.inWindow(AppHost.findText(root, text));
    }

    /** Taps the prop in the room's panel (a second after the last tap: Utils.isFastClick), then its detail's buy button. */
    private static void buyInRoom(String name) {
        AppHost.waitFor(() -> false, 1100);
        assertTrue(AppHost.clickText(name));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.bt_buy), 5000));
    }

    /**
     * A room's More menu's 守护 (entry 1) lists the guards on sale (task 20007); one too dear is refused with the server's
     * word; one bought (task 10085) is the user's for the room's anchor, beside the same guard held for another anchor:
     * the Me card's guard list shows both anchors, side by side inside the window.
     */
    @Test
    public void aGuardBoughtInARoomIsForItsAnchor() throws Exception {
        AppHost.closeWindows(); // the screens that earlier tests left
        State state = StubServer.state();
        State.User user = state.addUser("buy29", "secret29", null);
        user.money = 3000;
        State.User other = state.addUser("buy29other", "secret29", null);
        other.nickname = "守夜电台";
        State.User anchor = state.addUser("buy29anchor", "secret29", null);
        anchor.nickname = "晨光电台";
        State.Room room = state.roomOf(anchor);
        room.live = true;
        state.addProduct(2951, "ward", "翡翠守护", 300, 30);
        state.addProduct(2952, "ward", "钻石守护", 5000, 30);
        state.addGuard(user.uid, 2951, other.uid, UNTIL);
        state.putResource("treasureBoxes", java.util.List.of(Map.of("id", 2953, "seq", 1, "enabled", true, "type", "NativeCode",
                "codeKey", 1, "category", 2, "appearances", java.util.List.of(Map.of("state", 1, "text", "守护")))));
        room.boxCodes.add(2953);
        com.alsania.ui.show.AudioShowActivity show = AppHost.enterRoom("buy29", "secret29", room.roomid);
        assertTrue(AppHost.waitFrames(() -> !show.boxItems.isEmpty()));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.waitFor(() -> inWindow(AppHost.roots().get(AppHost.roots().size() - 1), "守护"), 5000));
        AppHost.png("room_more");
        assertTrue(AppHost.clickText("守护"));
        assertTrue(AppHost.waitFor(() -> inWindow(AppHost.find(R.id.vp_show_gift_scroll), "翡翠守护")
                && inWindow(AppHost.find(R.id.vp_show_gift_scroll), "钻石守护"), 10000));
        AppHost.png("room_guards");
        buyInRoom("钻石守护");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("余额不足，请充值"), 10000));
        assertEquals(3000, user.money);
        assertTrue(AppHost.clickText("Cancel"));
        buyInRoom("翡翠守护");
        assertTrue(AppHost.waitForServer(() -> user.money == 2700, 10000));
        AppHost.controller(show).pause().stop().destroy();
        AppHost.closeWindows();

        android.app.Activity home = AppHost.homeNoticesPutOff("buy29", "secret29");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        guards(home);
        assertTrue(AppHost.waitFrames(() -> inWindow(AppHost.find(R.id.lv_glory_user), "晨光电台")
                && inWindow(AppHost.find(R.id.lv_glory_user), "守夜电台")));
        AppHost.png("guards_two");
    }
}
