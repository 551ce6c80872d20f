/*
 * Drives the recharge flow end to end against the stub server. A user with 50 coins and two
 * recharge products is seeded, and the Me tab's coin row opens ProductsActivity, where the grid
 * rows and the balance label are read. The first product, Alipay and the recharge button are then
 * tapped in that order, with pauses between the taps. After the failure toast, the one order in
 * the server state must name product 2701 and stay unpaid, and the balance must still be 50 both
 * on the server and on screen.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alsania.ui.ProductsActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 27: the recharge screen (the Me card's coin row opens it) lists the server's products; the order goes to the Alipay
 * stand-in, which answers unpaid, so the order stays unpaid and the balance does not change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RechargeTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void productsAreListedAndAnUnpaidPaymentLeavesTheBalance() throws Exception {
        State state = StubServer.state();
        State.User user = state.addUser("recharge27", "secret27", null);
        user.money = 50;
        // Traced through the grid check below, (2701, 6, 60) shows as "¥6 60友币", so the last two
        // arguments are the price and the coins shown.
        state.addRechargeProduct(2701, 6, 60);
        state.addRechargeProduct(2702, 100, 1000);
        Activity home = AppHost.homeNoticesPutOff("recharge27", "secret27");

        // the Me card's coin row opens it through RechargeNavigator (H5 recharge off)
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        // The click is retried until the Me tab has put rl_diamond on screen and the click
        // succeeds.
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.rl_diamond), 10000));
        Activity products = AppHost.next(home);
        assertTrue(String.valueOf(products), products instanceof ProductsActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.gv_commodity) != null
                && ((GridView) AppHost.find(R.id.gv_commodity)).getCount() == 2, 10000));
        AppHost.png("recharge");
        AppHost.assertInWindow(R.id.tv_product_my_money, R.id.gv_commodity, R.id.tv_alipay, R.id.tv_wechat, R.id.tv_recharge);
        GridView grid = AppHost.find(R.id.gv_commodity);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // Passing a null convertView makes the adapter build every row fresh, so rows outside
            // the visible grid are read too.
            View item = grid.getAdapter().getView(i, null, grid);
            items.append(((TextView) item.findViewById(R.id.tv_price)).getText()).append(' ')
                    .append(((TextView) item.findViewById(R.id.tv_money)).getText()).append('\n');
        }
        assertEquals("¥6 60友币\n¥100 1000友币\n", items.toString());
        TextView money = AppHost.find(R.id.tv_product_my_money);
        assertTrue(money.getText().toString().endsWith(" 50"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The condition is never true, so this only lets 600 ms pass, which is past the 500 ms
        // window.
        AppHost.waitFor(() -> false, 600); // the screen drops a second tap within 500 ms
        assertTrue(AppHost.click(R.id.tv_alipay));
        AppHost.waitFor(() -> false, 600);
        assertTrue(AppHost.click(R.id.tv_recharge));
        String failed = products.getString(R.string.recharge_fail);
        assertTrue(AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // This is the order the recharge created; if there were no order at all, next() would
        // throw NoSuchElementException.
        Map<String, Object> order = state.orders.values().iterator().next();
        // the Alipay stand-in was handed the server's order, and answered unpaid
        assertTrue(PayTask.lastOrderInfo(), PayTask.lastOrderInfo().startsWith("out_trade_no=" + order.get("orderId") + "&"));
        assertEquals(2701, order.get("product_id"));
        assertEquals("unpaid", order.get("status"));
        assertEquals(50, user.money);
        assertTrue(money.getText().toString().endsWith(" 50"));
    }
}
