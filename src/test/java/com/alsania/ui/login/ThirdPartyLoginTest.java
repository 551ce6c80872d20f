/*
 * Covers logging in through WeChat, QQ and Weibo from LoginListActivity under Robolectric. install
 * registers a package with the shadow package manager so that the app sees that platform as
 * present. tap launches the app, ticks the terms and presses a platform's button. The test then
 * plays back the platform's answer, through onResp for WeChat or an activity result for QQ and
 * Weibo. homeUser follows LoadingActivity to HomeActivity and reads the logged-in id. StubServer
 * keeps each third-party user under a key of login type, a colon and the platform id, which the
 * tests look up to compare uids.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.drameren.ui.R;
import com.drameren.ui.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPrefs;
import app.common.LoginPrefs;
import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: third-party login from the login list; the platform's answer is exchanged with the server and ends in HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // With the terms marked as accepted, a fresh launch goes straight to the login list.
        AppPrefs.setMsgShowRule(true);
        AppPrefs.setMsgShowPermissions(true);
    }

    private static void install(String pkg) {
        // Only the package names are filled in, on both the package and its application info; that
        // is all a lookup by name needs to find it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A launch with no stored login, the terms ticked, the platform's button tapped. */
    private static Activity tap(int button) {
        Activity list = AppHost.follow(AppHost.launch(), 20000);
        assertTrue(String.valueOf(list), list instanceof LoginListActivity);
        assertTrue(AppHost.click(R.id.agreement_check_box));
        // The button must be inside the window before it is clicked, so a button laid out off
        // screen fails here.
        AppHost.assertInWindow(button);
        assertTrue(AppHost.click(button));
        return list;
    }

    /** The user's id in HomeActivity, which the login list's LoadingActivity opens. */
    private static int homeUser(Activity list) {
        Activity loading = AppHost.follow(list, 10000);
        assertTrue(String.valueOf(loading), loading instanceof LoadingActivity);
        Activity home = AppHost.follow(loading, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The id is read from the login info stored on HomeActivity, so it reflects what the whole
        // chain saved.
        return AppPrefs.getLoginInfo(home).getUserId();
    }

    @Test
    public void weChatCodeIsExchangedAndLeadsHome() {
        install("com.tencent.mm");
        Activity list = tap(R.id.rl_login_list_wx_login);
        Intent toWeChat = shadowOf(list.getApplication()).getNextStartedActivity();
        // The started intent's package shows that the request was addressed to the WeChat package
        // installed above.
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        // WeChat answers the app's WXEntryActivity with the authorization code
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-7";
        entry.onResp(resp);
        // LoginList posts the code to serv_loginweixin.php, keeps the login as type 5, and the start logs in with it
        assertTrue(AppHost.waitFor(() -> StubServer.state().findThirdParty("5:wx-code-7") != null, 10000));
        State.User user = StubServer.state().findThirdParty("5:wx-code-7");
        assertEquals(user.uid, homeUser(list));
        // The login type stays stored as 5 after HomeActivity opens.
        assertEquals(5, LoginPrefs.getInstance().getLoginType());
    }

    @Test
    public void qqTokenLeadsHome() {
        install("com.tencent.mobileqq");
        Activity list = tap(R.id.rl_login_list_qq_login);
        Intent toQq = shadowOf(list).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        shadowOf(list).receiveResult(toQq, Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq-open-9").putExtra("access_token", "qq-token-9").putExtra("expires_in", 7776000L));
        // the token is kept as login type 2; LoadingActivity's token login (1003, serv_loginqq.php) makes the user
        int uid = homeUser(list);
        // The QQ key is built from the openid, not the access token.
        assertEquals(StubServer.state().findThirdParty("2:qq-open-9").uid, uid);
    }

    @Test
    public void weiboTokenLeadsHome() {
        install("com.sina.weibo");
        Activity list = tap(R.id.rl_login_list_sina_login);
        Intent toWeibo = shadowOf(list).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        shadowOf(list).receiveResult(toWeibo, Activity.RESULT_OK,
                new Intent().putExtra("openid", "wb-uid-3").putExtra("access_token", "wb-token-3").putExtra("expires_in", 157679999L));
        // the token is kept as login type 1 (Weibo); LoadingActivity's token login goes to serv_loginweibo.php
        int uid = homeUser(list);
        assertEquals(StubServer.state().findThirdParty("1:wb-uid-3").uid, uid);
        // Type 1 remains the stored login type once home is reached.
        assertEquals(1, LoginPrefs.getInstance().getLoginType());
    }

    @Test
    public void aCancelledWeiboSignInStaysOnTheList() {
        install("com.sina.weibo");
        Activity list = tap(R.id.rl_login_list_sina_login);
        // A cancelled result with no data is what comes back when the user backs out of the
        // platform.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(AppHost.follow(list, 2000));
        // -1 means no login type was stored.
        assertEquals(-1, LoginPrefs.getInstance().getLoginType());
        // A cancel shows no toast, unlike the not-installed case below.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlatformNotInstalledFailsOnTheList() {
        // No package is installed here, so pressing QQ cannot reach the platform and fails on the
        // list itself.
        Activity list = tap(R.id.rl_login_list_qq_login);
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals(list.getString(R.string.author_fail), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.follow(list, 2000));
        // The QQ button is still found, so the list is still the screen in front.
        assertNotNull(AppHost.find(R.id.rl_login_list_qq_login));
    }
}
