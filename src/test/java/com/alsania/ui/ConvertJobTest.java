package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: the exchange screen that an anchor's Me card opens from its exchange row (CardOwnFragment, R.id.rl_gold) lists the server's
 * packages (task 1008); tapping one exchanges its points for coins on the server (task 20011) and shows the new balance.
 * The H5 recharge page's exchange entry opens ConvertActivity, which exchanges the package picked in its dialog.
 * A user with earnings may withdraw (task 200031's cash): the Me card's withdraw row opens the settle page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvertJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private static State.User loggedIn(String account, long points) {
        State state = StubServer.state();
        State.User user = state.addUser(account, "secret28", null);
        user.money = 10;
        user.diamond = points;
        state.addConvertOption(2801, 100, 10);
        state.addConvertOption(2802, 1000, 120);
        state.roomOf(user); // an anchor: the Me card shows its exchange row
        Activity home = AppHost.homeNoticesPutOff(account, "secret28");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        // the card's exchange row shows the points that the exchange screen shows
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_card_own_gold_num) != null
                && String.valueOf(points).equals(((android.widget.TextView) AppHost.find(R.id.tv_card_own_gold_num)).getText().toString()), 10000));
        AppHost.assertInWindow(R.id.tv_card_own_gold_num);
        assertTrue(AppHost.click(R.id.rl_gold));
        assertTrue(AppHost.next(home) instanceof ConvertMoneyActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(jewels(points)), 10000));
        return user;
    }

    /** The points balance line as the screen shows it. */
    private static String jewels(long points) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.my_jewel) + " " + points;
    }

    /** The "N友金" button of the list row at position. */
    private static View packageButton(int position) {
        ListView list = AppHost.find(R.id.lv_live_address_content);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_local_city_num);
    }

    @Test
    public void pointsAreExchangedForCoins() throws Exception {
        State.User user = loggedIn("convert28", 150);
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains("100友金")));
        AppHost.png("convert");
        AppHost.assertInWindow(R.id.tv_product_my_jewel, R.id.tv_local_city_num);
        packageButton(0).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(jewels(50)), 10000));
        assertEquals(50, user.diamond);
        assertEquals(20, user.money);
        assertTrue(AppHost.texts().contains(" 20"));
    }

    @Test
    public void tooFewPointsAreRefused() {
        State.User user = loggedIn("convert28b", 150);
        packageButton(1).performClick();
        assertTrue(AppHost.waitFor(() -> "友金不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(150, user.diamond);
        assertEquals(10, user.money);
        assertTrue(AppHost.texts().contains(jewels(150)));
    }

    @Test
    public void theH5RechargePagesExchangeEntryExchangesAPackage() {
        State.User user = loggedIn("convert28c", 150);
        // RechargeNavigator opens the H5 products page when H5 recharge is on
        Activity page = Robolectric.buildActivity(HtmlProductsActivity.class, new Intent().putExtra("title", "充值")
                .putExtra("url", StubServer.baseUrl() + "pay?half=0").putExtra("product_page", true)).setup().get();
        shadowOf(page).clearNextStartedActivities();
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.tv_nav_right) && shadowOf(page).peekNextStartedActivityForResult() != null, 10000));
        Robolectric.buildActivity(ConvertActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("100 友金兑换 10 友币"), 5000));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(AppHost.click(R.id.bt_action));
        String jewels = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.my_jewel) + ":50";
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(jewels), 10000));
        assertEquals(50, user.diamond);
        assertEquals(20, user.money);
    }

    @Test
    public void theMeCardsWithdrawRowOpensTheSettlePage() {
        State.User user = StubServer.state().addUser("cash28", "secret28", null);
        StubServer.state().received.put(user.uid, 500L);
        Activity home = AppHost.homeNoticesPutOff("cash28", "secret28");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.ll_card_own_tixian), 10000));
        assertTrue(AppHost.next(home) instanceof HtmlDisplayTixianActivity);
        android.webkit.WebView page = AppHost.find(R.id.webView);
        assertTrue(page.getUrl(), page.getUrl().startsWith(StubServer.baseUrl() + "h5/settle/index.html?"));
    }
}
