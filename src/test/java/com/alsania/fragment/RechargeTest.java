package com.alsania.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alsania.ui.ProductsActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 27: the recharge screen (the Me card's coin row opens it) lists the server's products; a payment through the
 * Alipay stand-in answers unpaid, so the order stays unpaid and the balance does not change.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void productsAreListedAndAnUnpaidPaymentLeavesTheBalance() {
        State state = StubServer.state();
        State.User user = state.addUser("recharge27", "secret27", null);
        user.money = 50;
        state.addRechargeProduct(2701, 6, 60);
        state.addRechargeProduct(2702, 100, 1000);
        AppHost.login("recharge27", "secret27");

        // the Me card's coin row (R.id.rl_diamond) opens it through RechargeNavigator when H5 recharge is off
        Activity products = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ((GridView) AppHost.find(R.id.gv_commodity)).getCount() == 2, 10000));
        GridView grid = AppHost.find(R.id.gv_commodity);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            items.append(((TextView) item.findViewById(R.id.tv_price)).getText()).append(' ')
                    .append(((TextView) item.findViewById(R.id.tv_money)).getText()).append('\n');
        }
        assertEquals("¥6 60友币\n¥100 1000友币\n", items.toString());
        TextView money = AppHost.find(R.id.tv_product_my_money);
        assertTrue(money.getText().toString().endsWith(" 50"));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHost.waitFor(() -> false, 600); // the screen drops a second tap within 500 ms
        assertTrue(AppHost.click(R.id.tv_alipay));
        AppHost.waitFor(() -> false, 600);
        assertTrue(AppHost.click(R.id.tv_recharge));
        String failed = products.getString(R.string.recharge_fail);
        assertTrue(AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));

        Map<String, Object> order = state.orders.values().iterator().next();
        assertEquals(2701, order.get("product_id"));
        assertEquals("unpaid", order.get("status"));
        assertEquals(50, user.money);
        assertTrue(money.getText().toString().endsWith(" 50"));
    }
}
