/*
 * Covers how the app reacts when the stub server ends a user's sessions. The first test logs in to
 * the home screen, ends the sessions and makes the activity manager report home as the top task.
 * It then creates ShowselfService from the queue of started services; the service's poll meets the
 * expiry, and the app opens LoginListActivity with the stored user id reset to 0. The second test
 * logs in by phone from the login list, sends the expiry broadcast twice and expects exactly one
 * login list start.
 */
package com.alsania.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.common.AppPrefs;
import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: session expiry. The server ends the session; the app's next request brings SHOWSELF_SESSION_EXPIRED_ACTION. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void anEndedSessionClearsTheLoginAndOpensTheLoginList() {
        State.User u = StubServer.state().addUser("expire34", "secret34", null);
        Activity home = AppHost.homeNoticesPutOff("expire34", "secret34");
        assertNotNull(home);
        assertEquals(u.uid, AppPrefs.getLoginInfo(home).getUserId());
        StubServer.state().endSessions(u.uid);
        // Draining the queue of started activities means the later checks see only what the expiry
        // starts.
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for on the way home
        }
        // the app is in front, so ShowselfService (started by LoadingActivity) polls at once and gets the expiry
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, home.getClass());
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Other queued services are skipped; only ShowselfService is built, and create() runs just
        // its onCreate.
        for (Intent i; (i = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            if (ShowselfService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(ShowselfService.class, i).create();
                break;
            }
        }
        Activity login = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(login), login instanceof LoginListActivity);
        // Before the expiry this held u.uid; 0 shows that the stored login was cleared.
        assertEquals(0, AppPrefs.getLoginInfo(home).getUserId());
        AppHost.assertInWindow(R.id.rl_login_list_phone_login, R.id.rl_login_list_wx_login, R.id.agreement_check_box);
    }

    /**
     * After a phone login (the login list stays below the home screen) the receiver handles an expiry once: a second
     * broadcast (another request refused) opens no second login screen.
     */
    @Test
    public void aSecondExpiryOpensNoSecondLoginScreen() {
        State.User u = StubServer.state().addUser("expire34b", "secret34", "13900000034");
        AppPrefs.setMsgShowRule(true);
        AppPrefs.setMsgShowPermissions(true);
        Activity list = AppHost.follow(AppHost.launch(), 20000);
        // The && short-circuits, so phone login is only tapped after the agreement box took the
        // click.
        assertTrue(AppHost.click(R.id.agreement_check_box) && AppHost.click(R.id.rl_login_list_phone_login));
        Activity phone = AppHost.follow(list, 5000);
        AppHost.waitFor(() -> AppHost.find(R.id.et_phone_reg_num) != null, 5000);
        ((EditText) AppHost.find(R.id.et_phone_reg_num)).setText("13900000034");
        ((EditText) AppHost.find(R.id.et_reg_pin)).setText("secret34");
        assertTrue(AppHost.click(R.id.btn_phone_reg));
        // This takes two hops: the phone login screen starts one screen, and that screen starts
        // home, each followed with its own timeout.
        Activity home = AppHost.follow(AppHost.follow(phone, 10000), 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        StubServer.state().endSessions(u.uid);
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for on the way home
        }
        // setPackage keeps the broadcast to this app's receivers; the extras carry the message and
        // skip_to_page 1.
        Intent expired = new Intent("SHOWSELF_SESSION_EXPIRED_ACTION").setPackage(home.getPackageName())
                .putExtra("message", "登录已过期，请重新登录").putExtra("skip_to_page", 1);
        home.sendBroadcast(expired);
        home.sendBroadcast(expired);
        // The never-true condition just lets 200 ms pass, so both broadcasts are handled before
        // the queue is read.
        AppHost.waitFor(() -> false, 200);
        Intent login = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(LoginListActivity.class.getName(), login.getComponent().getClassName());
        // An empty queue after the one login list start shows that the second broadcast started
        // nothing.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }
}
