/*
 * Tests a password reset after an SMS code check, and the binding of a phone with an area code,
 * under Robolectric. StubServer holds the users, the codes it issues per phone, and the fields the
 * app writes back. Each test seeds a user and logs in through a helper that discards the screens
 * the login queued. It then either opens FindPassGetIdentifyActivity directly or reaches
 * BindPhoneActivity from the settings fragment. sentCode waits for the server's notice toast
 * before it reads the last code for the phone, so the code is read only after the request has been
 * answered.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.fragment.SettingFragment;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: from the settings, a new password set after an SMS code check; a phone bound with its area code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The settings screen as the Me card opens it, and the screen that the row with this id opens. */
    private static Activity fromSettings(int row) {
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // The row id comes from the caller, so the same wait and click serve any settings row.
        assertTrue(AppHost.waitFor(() -> AppHost.find(row) != null, 5000));
        assertTrue(AppHost.click(row));
        // follow returns the activity the click started, or null after 5 s.
        return AppHost.follow(settings, 5000);
    }

    /** Logs the user in; the home screen that the login's LoadingActivity asked for is not opened. */
    private static void login(String account, String password) {
        AppHost.login(account, password);
        // getNextStartedActivity removes each queued intent, so this loop empties the queue and
        // later follow calls see only screens started by the test's own clicks.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The code the server sent to the phone once the screen has shown the server's notice. */
    private static String sentCode(String phone) {
        // The toast appears once the server has answered the code request, so lastCode on the next
        // line reads the code just issued rather than racing the request.
        assertTrue(AppHost.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The phone must be given in the server's stored form, for example "852-55501234" in the
        // bind test.
        return StubServer.state().lastCode(phone);
    }

    private static void type(int id, String text) {
        ((EditText) AppHost.find(id)).setText(text);
    }

    /**
     * FindPassGetIdentify, with the intent of the settings' password row (which SettingFragment keeps hidden): asks for
     * the code sent to the account's phone and enters it.
     */
    private static Activity checkCode(String phone, boolean right) {
        // fastLogin set to true reproduces the extra that the settings' password row sends.
        Intent intent = new Intent().putExtra("fastLogin", true);
        Activity identify = Robolectric.buildActivity(FindPassGetIdentifyActivity.class, intent).setup().get();
        AppHost.assertInWindow(R.id.et_findpass_account, R.id.et_findpass_pin, R.id.btn_get_pin, R.id.btn_findpass_getidentify_submit);
        assertTrue(AppHost.click(R.id.btn_get_pin));
        String code = sentCode(phone);
        // When right is false, the test relies on "000000" differing from the issued code.
        type(R.id.et_findpass_pin, right ? code : "000000");
        assertTrue(AppHost.click(R.id.btn_findpass_getidentify_submit));
        return identify;
    }

    @Test
    public void newPasswordIsSetAfterTheCode() {
        State.User user = StubServer.state().addUser("reset5", "old555", "13700000005");
        login("reset5", "old555");
        Activity identify = checkCode("13700000005", true);
        // follow is given 10 s because the code check goes to the server before the next screen
        // opens.
        Activity enter = AppHost.follow(identify, 10000);
        assertTrue(String.valueOf(enter), enter instanceof FindPassEnterNewPasswordActivity);
        AppHost.assertInWindow(R.id.et_new_pw, R.id.et_confirm_pw, R.id.btn_findpass_finish);
        type(R.id.et_new_pw, "new5555");
        type(R.id.et_confirm_pw, "new5555");
        assertTrue(AppHost.click(R.id.btn_findpass_finish));
        Activity home = AppHost.follow(enter, 10000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The new password must be saved on the server's user record, not only accepted by the
        // screen.
        assertEquals("new5555", user.password);
    }

    @Test
    public void aWrongCodeStaysOnTheCodeStep() {
        State.User user = StubServer.state().addUser("reset6", "old666", "13700000006");
        login("reset6", "old666");
        Activity identify = checkCode("13700000006", false);
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No screen starts within 2 s, so the flow stays on the code step.
        assertNull(AppHost.follow(identify, 2000));
        assertEquals("old666", user.password);
    }

    @Test
    public void phoneIsBoundWithItsAreaCode() {
        // The user starts with no phone; the test ends by checking that the server now holds
        // "852-55501234".
        State.User user = StubServer.state().addUser("bind5", "bind555", null);
        login("bind5", "bind555");
        Activity bind = fromSettings(R.id.setting_bind_phone);
        assertTrue(String.valueOf(bind), bind instanceof BindPhoneActivity);
        AppHost.assertInWindow(R.id.rl_reg_phone_tag, R.id.et_findpass_account, R.id.et_findpass_pin, R.id.btn_get_pin, R.id.tv_findpass_getidentify_submit);
        // the area row opens ChooseAreaActivity; Hong Kong (852) is picked from its list
        assertTrue(AppHost.click(R.id.rl_reg_phone_tag));
        // The intent is peeked so it stays queued for AppHost.next, and it is kept to deliver the
        // area screen's result back to BindPhoneActivity.
        Intent toArea = shadowOf(bind).peekNextStartedActivityForResult().intent;
        Activity area = AppHost.next(bind);
        assertTrue(String.valueOf(area), area instanceof ChooseAreaActivity);
        ListView list = AppHost.find(R.id.lv_country_content);
        AppHost.assertInWindow(R.id.lv_country_content);
        // This scans the adapter for area 852 the same way the login test does; without such an
        // entry, getItem goes past the end and throws.
        int hk = 0;
        while (((CountryAreaInfo) list.getAdapter().getItem(hk)).getArea() != 852) {
            hk++;
        }
        list.performItemClick(null, hk, hk);
        // The result has to be handed back by hand, because Robolectric does not deliver it from
        // one activity to another.
        shadowOf(bind).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        // Only the local number is typed, yet the code is read for "852-55501234", so the request
        // joins the chosen area and the number with a hyphen.
        type(R.id.et_findpass_account, "55501234");
        assertTrue(AppHost.click(R.id.btn_get_pin));
        type(R.id.et_findpass_pin, sentCode("852-55501234"));
        assertTrue(AppHost.click(R.id.tv_findpass_getidentify_submit));
        assertTrue(AppHost.waitFor(() -> "852-55501234".equals(user.phone), 10000));
        // The method reference serves as the condition: the bind screen closes itself once the
        // server has stored the phone.
        assertTrue(AppHost.waitFor(bind::isFinishing, 5000));
    }
}
