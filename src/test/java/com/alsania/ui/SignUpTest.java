package com.alsania.ui;

import android.app.Activity;
import android.widget.EditText;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPrefs;
import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: sign-up with account and password (RegisterActivity's second segment, LehaiRegFragment), then the profile step, then home. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        AppPrefs.setMsgShowRule(true);
        AppPrefs.setMsgShowPermissions(true);
        // the account sign-up segment shows when an earlier login result switched it on (shall_other_switch "1")
        AppPrefs.saveLehaiSwitches(RuntimeEnvironment.getApplication(), "1");
        // the app's start fetches the portal config (the base URLs) and, with no login stored, asks for the login list
        assertTrue(AppHost.follow(AppHost.launch(), 10000) instanceof com.alsania.ui.login.LoginListActivity);
    }

    /** RegisterActivity (nothing in the app starts it) switched to the account segment, the account and password entered. */
    private static Activity enterAccount(String account, String password) {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertTrue(AppHost.clickText(register.getString(R.string.lehai_register_title)));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.et_lehai_reg_account) != null, 5000));
        AppHost.assertInWindow(R.id.et_lehai_reg_account, R.id.et_reg_password, R.id.btn_register_gender_woman, R.id.btn_lehai_reg);
        ((EditText) AppHost.find(R.id.et_lehai_reg_account)).setText(account);
        ((EditText) AppHost.find(R.id.et_reg_password)).setText(password);
        assertTrue(AppHost.click(R.id.btn_lehai_reg));
        return register;
    }

    @Test
    public void newAccountIsRegisteredAndLogsIn() {
        Activity register = enterAccount("newbie4", "pass44");
        Activity profile = AppHost.follow(register, 10000);
        assertTrue(String.valueOf(profile), profile instanceof NickNamAfterRegisterActivity);
        AppHost.assertInWindow(R.id.et_register_nickname, R.id.ll_register_gender_woman, R.id.btn_register_finish);
        ((EditText) AppHost.find(R.id.et_register_nickname)).setText("新人四号");
        assertTrue(AppHost.click(R.id.ll_register_gender_woman));
        assertTrue(AppHost.click(R.id.btn_register_finish));
        Activity loading = AppHost.follow(profile, 10000);
        assertTrue(String.valueOf(loading), loading instanceof LoadingActivity);
        State.User user = StubServer.state().find("newbie4");
        assertEquals("新人四号", user.nickname);
        assertEquals(2, user.gender);
        Activity home = AppHost.follow(loading, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertEquals(user.uid, AppPrefs.getLoginInfo(home).getUserId());
    }

    @Test
    public void aTakenAccountIsRefusedOnTheForm() {
        StubServer.state().addUser("taken4", "pass44", null);
        Activity register = enterAccount("taken4", "pass44");
        assertTrue(AppHost.waitFor(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(AppHost.follow(register, 2000));
    }
}
