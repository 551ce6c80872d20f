/*
 * Checks where a launch with a stored login ends up. Each test seeds a user on the stub server,
 * stores credentials, launches the app and follows the activity starts for up to 20 seconds.
 * Matching credentials reach HomeActivity with the seeded uid saved as the login info; a wrong
 * stored password ends on the login list instead.
 */
package com.alsania.ui;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.AppPrefs;
import com.drameren.ui.R;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: a launch with a stored login logs in by itself (portal, password login 10000, user sig) and opens HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void storedLoginLeadsToHome() {
        int uid = StubServer.state().addUser("dora", "secret1", "13800000004").uid;
        AppHost.storeLogin("dora", "secret1");
        Activity next = AppHost.follow(AppHost.launch(), 20000);
        assertTrue(String.valueOf(next), next instanceof HomeActivity);
        assertEquals(uid, AppPrefs.getLoginInfo(next).getUserId());
        AppHost.assertInWindow(R.id.home_bottom_tab1, R.id.home_bottom_tab2, R.id.home_bottom_tab3, R.id.home_bottom_tab4, R.id.home_bottom_tab5);
    }

    @Test
    public void aRefusedStoredLoginLeadsToTheLoginList() {
        StubServer.state().addUser("anne", "secret1", "13800000003");
        // The stored password differs from the seeded one, so the server refuses the automatic
        // login.
        AppHost.storeLogin("anne", "changed");
        Activity next = AppHost.follow(AppHost.launch(), 20000);
        assertTrue(String.valueOf(next), next instanceof com.alsania.ui.login.LoginListActivity);
    }
}
