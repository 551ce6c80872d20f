/*
 * Runs the phone login end to end under Robolectric. AppHost launches the app, follows each
 * started activity in turn, clicks views by id and types into fields, while StubServer holds the
 * users and answers the login requests. phoneScreen and enter are the shared path from launch to a
 * submitted form. The tests then check either that the app goes through LoadingActivity to
 * HomeActivity with the server's user id stored, or that it stays on PhoneRegActivity showing a
 * toast. The two AppPrefs flags set before each test mark the terms as already accepted.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.AppPrefs;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: from the login list, the phone login (phone and password, as its screen asks) ends in HomeActivity; a refused
 * login shows the server's message and a reply that is not the server's format shows the app's error, on the phone screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // the terms were accepted on LoadingActivity before it opened the login list
        AppPrefs.setMsgShowRule(true);
        AppPrefs.setMsgShowPermissions(true);
    }

    private Activity phoneScreen() {
        // a launch with no stored login leads to the login list
        Activity list = AppHost.follow(AppHost.launch(), 20000);
        // Passing String.valueOf as the message prints the actual activity, or null, when the type
        // check fails.
        assertTrue(String.valueOf(list), list instanceof LoginListActivity);
        // The box is ticked first because a phone tap with it unticked shows the agreement notice
        // instead of opening the screen, as aLoginTappedWithTheBoxUntickedShowsTheAgreementNotice
        // checks.
        assertTrue(AppHost.click(R.id.agreement_check_box));
        assertTrue(AppHost.click(R.id.rl_login_list_phone_login));
        Activity phone = AppHost.follow(list, 5000);
        assertTrue(String.valueOf(phone), phone instanceof PhoneRegActivity);
        // The wait's result is not asserted here; the assertInWindow that follows fails if the
        // field never appeared.
        AppHost.waitFor(() -> AppHost.find(R.id.et_phone_reg_num) != null, 5000);
        AppHost.assertInWindow(R.id.rl_reg_phone_tag, R.id.et_phone_reg_num, R.id.et_reg_pin, R.id.btn_phone_reg);
        return phone;
    }

    private void enter(String phone, String password) {
        // This wait is not asserted either; if the field is still missing, find returns null and
        // the setText call on the next line fails.
        AppHost.waitFor(() -> AppHost.find(R.id.et_phone_reg_num) != null, 5000);
        ((EditText) AppHost.find(R.id.et_phone_reg_num)).setText(phone);
        ((EditText) AppHost.find(R.id.et_reg_pin)).setText(password);
        assertTrue(AppHost.click(R.id.btn_phone_reg));
    }

    @Test
    public void phoneLoginReachesHome() {
        // The phone is stored as the bare number, whereas aPhoneOfAnotherAreaLogsIn stores area,
        // hyphen, local number.
        int uid = StubServer.state().addUser("carl", "pw2468", "13900000002").uid;
        Activity phone = phoneScreen();
        enter("13900000002", "pw2468");
        Activity loading = AppHost.follow(phone, 10000);
        assertTrue(String.valueOf(loading), loading instanceof LoadingActivity);
        Activity home = AppHost.follow(loading, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The id kept by the login must be the uid the server assigned, which shows that the
        // account matched was this one.
        assertEquals(uid, AppPrefs.getLoginInfo(home).getUserId());
    }

    @Test
    public void aPhoneOfAnotherAreaLogsIn() {
        int uid = StubServer.state().addUser("hk3", "pw852", "852-55503333").uid;
        Activity phone = phoneScreen();
        // the area row opens ChooseAreaActivity; Hong Kong (852) is picked from its list
        assertTrue(AppHost.click(R.id.rl_reg_phone_tag));
        // A peek leaves the intent queued so AppHost.next can still open the area screen; the
        // intent is kept to hand back with the result.
        android.content.Intent toArea = shadowOf(phone).peekNextStartedActivityForResult().intent;
        Activity area = AppHost.next(phone);
        assertTrue(String.valueOf(area), area instanceof ChooseAreaActivity);
        android.widget.ListView list = AppHost.find(R.id.lv_country_content);
        // A linear scan for the entry whose area is 852; if no entry has it, the index runs past
        // the list and getItem throws.
        int hk = 0;
        while (((CountryAreaInfo) list.getAdapter().getItem(hk)).getArea() != 852) {
            hk++;
        }
        // The click passes a null view, with both position and id equal to hk.
        list.performItemClick(null, hk, hk);
        // Robolectric does not pass results between activities on its own, so the area screen's
        // result code and intent are delivered to the phone screen by hand.
        shadowOf(phone).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        AppHost.assertInWindow(R.id.tv_reg_phone_tag);
        // The area label must now begin with "+852".
        assertTrue(((android.widget.TextView) AppHost.find(R.id.tv_reg_phone_tag)).getText().toString().startsWith("+852"));
        // Only the local number is typed; the login matches the stored "852-55503333" only through
        // the area chosen above.
        enter("55503333", "pw852");
        // The first follow reaches LoadingActivity, and the second reaches HomeActivity.
        Activity home = AppHost.follow(AppHost.follow(phone, 10000), 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertEquals(uid, AppPrefs.getLoginInfo(home).getUserId());
    }

    @Test
    public void aLoginTappedWithTheBoxUntickedShowsTheAgreementNotice() throws Exception {
        Activity list = AppHost.follow(AppHost.launch(), 20000);
        assertTrue(AppHost.click(R.id.rl_login_list_phone_login));
        // the notice links the two agreements, and its agree button ticks the box
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_rule_content) != null, 5000));
        AppHost.assertInWindow(R.id.tv_rule_content, R.id.tv_rule_exit, R.id.tv_rule_agree);
        AppHost.png("login_agreement_notice");
        String notice = ((android.widget.TextView) AppHost.find(R.id.tv_rule_content)).getText().toString();
        assertTrue(notice, notice.contains("《用户注册服务协议》") && notice.contains("《隐私政策》"));
        // follow returns null when nothing starts within 1000 ms, so the notice has kept the phone
        // screen from opening.
        assertEquals(null, AppHost.follow(list, 1000));
        assertTrue(AppHost.click(R.id.tv_rule_agree));
        // The agree button has to tick the box itself, so the next tap goes through without
        // touching the box.
        assertTrue(((android.widget.CheckBox) AppHost.find(R.id.agreement_check_box)).isChecked());
        assertTrue(AppHost.click(R.id.rl_login_list_phone_login));
        assertTrue(AppHost.follow(list, 5000) instanceof PhoneRegActivity);
    }

    @Test
    public void aWrongPasswordStaysOnThePhoneScreen() {
        StubServer.state().addUser("carl", "pw2468", "13900000002");
        Activity phone = phoneScreen();
        enter("13900000002", "nope");
        // the server's refusal shows as a toast, and the screen opens nothing
        assertTrue(AppHost.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 10000));
        // The server's refusal text is shown exactly as it was sent.
        assertEquals("验证码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.follow(phone, 2000));
    }

    @Test
    public void aMalformedReplyShowsAnErrorOnThePhoneScreen() throws Exception {
        StubServer.state().addUser("carl", "pw2468", "13900000002");
        Activity phone = phoneScreen();
        // the login's reply is a proxy's error page, not the server's format
        AppHost.answering("serv_loginmobile.php", () -> StubServer.Answer.raw("<html>502 Bad Gateway</html>".getBytes(), "text/html"), () -> {
            enter("13900000002", "pw2468");
            assertTrue(AppHost.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 10000));
            // network_cannot_use is the app's own message, shown in place of any server text when
            // the reply cannot be read.
            assertEquals(phone.getString(R.string.network_cannot_use), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(null, AppHost.follow(phone, 2000));
            // Finding the submit button still there confirms that the phone screen remains in
            // front.
            assertTrue(AppHost.find(R.id.btn_phone_reg) != null);
        });
    }
}
