package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.common.DeepLinkRouter;
import com.alsania.ui.show.AudioShowActivity;
import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: showself:// links (banners, pushes, chat messages) open their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void linksOpenTheUserCardTheRoomAndTheRechargeScreen() throws Exception {
        state.addUser("links20", "secret20", null);
        State.User anchor = state.addUser("anchor20", "secret", null);
        State.Room room = state.roomOf(anchor);
        room.live = true;
        Activity home = AppHost.homeNoticesPutOff("links20", "secret20");
        assertNotNull(home);

        DeepLinkRouter.openScheme(home, "showself://usercard/" + anchor.uid + "/0", 0);
        Activity card = AppHost.follow(home, 5000);
        assertTrue(card instanceof CardActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("anchor20"), 10000));
        AppHost.png("deeplink-usercard");
        AppHost.assertInWindow(R.id.tv_card_other_name);

        DeepLinkRouter.openScheme(home, "showself://getgold", 0);
        assertTrue(AppHost.follow(home, 5000) instanceof ProductsActivity);
        AppHost.png("deeplink-getgold");
        AppHost.assertInWindow(R.id.tv_product_my_money, R.id.tv_alipay, R.id.tv_recharge);

        // a room link enters the room through RoomEnterHelper
        DeepLinkRouter.openScheme(home, "showself://liveshow/" + room.roomid, 0);
        assertTrue(AppHost.waitFor(() -> started(home) != null, 10000));
        assertEquals(room.roomid, started(home).getIntExtra("roomid", 0));
        AudioShowActivity show = (AudioShowActivity) AppHost.next(home);
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(show.getWindow().getDecorView(), "anchor20"))));
        AppHost.png("deeplink-liveshow");
        AppHost.assertInWindow(R.id.vertical_view_pager, R.id.room_player_view);
        AppHost.controller(show).pause().stop().destroy();

        // nearby: the users whose apps reported a position, nearest first; the user's own position goes from the hall's
        // location prompt (开启定位) as the device, its location granted, has a fix
        State.User near = state.addUser("near20a", "secret", null);
        near.gender = 2;
        State.User nearer = state.addUser("near20b", "secret", null);
        nearer.gender = 1;
        state.positions.put(near.uid, new double[] {39.95, 116.45});
        state.positions.put(nearer.uid, new double[] {39.91, 116.40});
        android.app.Application app = home.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.39);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        int me = state.find("links20").uid;
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
        assertTrue(AppHost.waitFrames(() -> AppHost.clickText("开启定位")));
        assertTrue("no position", AppHost.waitForServer(() -> state.positions.containsKey(me), 10000));
        assertEquals(39.90, state.positions.get(me)[0], 1e-6);

        DeepLinkRouter.openScheme(home, "showself://nearby", 0);
        Activity nearby = AppHost.follow(home, 5000);
        assertTrue(String.valueOf(nearby), nearby instanceof FindActivity);
        android.widget.ListView list = nearby.findViewById(R.id.lv_store_content);
        assertTrue("no nearby users", AppHost.waitFrames(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getFooterViewsCount()
                && row(list, 0, "near20b  1.4km")
                && row(list, 1, "near20a  7.56km")));
        AppHost.png("deeplink-nearby");
        // the first list brings the location settings' notice, which the user puts off
        String negative = nearby.getString(com.dravanex.R.string.negative);
        AppHost.waitFrames(() -> AppHost.clickText(negative));
        // the women alone: the gender button's choice (btn_one)
        assertTrue(AppHost.click(R.id.btn_nav_right));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.btn_one))));
        assertTrue(AppHost.click(R.id.btn_one));
        assertTrue("the women", AppHost.waitFrames(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount()
                && row(list, 0, "near20a  7.56km")));
        AppHost.png("deeplink-nearby-women");
    }

    /** A tabs link handed in while the home is open brings that home back (no second one) on the hall at the link's tag. */
    @Test
    public void aTabsLinkSwitchesTheOpenHomeToItsTag() throws Exception {
        state.addUser("links20c", "secret20", null);
        Activity home = AppHost.hall("links20c", "secret20");
        ViewPager pager = home.findViewById(R.id.pager);
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 10000));
        assertEquals(0, pager.getCurrentItem());
        // the user has gone on to another tab (the tabs drop a tap within 500 ms of the last, Utils.isFastDoubleClick)
        AppHost.waitFor(() -> false, 600);
        assertTrue(AppHost.click(R.id.home_bottom_tab3));
        assertTrue(AppHost.waitFrames(() -> !AppHost.inWindow(pager)));

        // the server's hall tag (8, 大厅)
        DeepLinkRouter.openScheme(home, "showself://tabs/8", 0);
        assertEquals(home, AppHost.followInTask(home, 5000));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(pager)
                && "大厅".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem()))));
        AppHost.png("deeplink-tabs");
    }

    /** A showself:// route the router does not hold is handed on to the system as a view of the link (no screen of the app). */
    @Test
    public void anUnknownLinkIsHandedToTheSystem() {
        state.addUser("links20b", "secret20", null);
        Activity home = AppHost.homeNoticesPutOff("links20b", "secret20");
        assertNotNull(home);
        while (started(home) != null) {
            shadowOf(home).getNextStartedActivity();
            shadowOf(home.getApplication()).getNextStartedActivity();
        }
        DeepLinkRouter.openScheme(home, "showself://nosuchroute/7", 0);
        Intent view = started(home);
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("showself://nosuchroute/7", String.valueOf(view.getData()));
        assertEquals(null, view.getComponent());
    }

    /** A notice's web link (isAdvert 1, as H5NoticeDialog hands it) opens the page at its whole address. */
    @Test
    public void aNoticesWebLinkOpensItsPage() throws Exception {
        state.addUser("links20d", "secret20", null);
        Activity home = AppHost.homeNoticesPutOff("links20d", "secret20");
        assertNotNull(home);
        while (started(home) != null) {
            shadowOf(home).getNextStartedActivity();
            shadowOf(home.getApplication()).getNextStartedActivity();
        }
        String address = StubServer.baseUrl() + "h5/activity/show.html?id=1";
        DeepLinkRouter.openScheme(home, "showself://webview/活动/" + address, 1);
        Activity page = AppHost.follow(home, 5000);
        assertTrue(String.valueOf(page), page instanceof HtmlDisplayActivity);
        android.webkit.WebView web = page.findViewById(R.id.webView);
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()), AppHost.waitFor(() -> AppHost.served(web), 5000));
    }

    /** Whether the list's row at position shows the text inside the window. */
    private static boolean row(android.widget.ListView list, int position, String text) {
        android.view.View v = list.getChildAt(position);
        return v != null && AppHost.inWindow(AppHost.findText(v, text));
    }

    private static Intent started(Activity from) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null ? i : shadowOf(from.getApplication()).peekNextStartedActivity();
    }
}
