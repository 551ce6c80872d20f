package com.alsania.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.domain.MessageManageInfo;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.MessageManageActivity;
import com.alsania.ui.RemoveAccountActivity;
import com.alsania.ui.activity.SpendingLimitActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.view.SlipButton;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30 (the rest of the settings): logout ends the session on the server and goes back to the login list; the
 * spending limit is saved on the server; an account is removed with the code sent to its phone; the VIP display saved
 * and read back, feedback sent and the image cache cleared from their rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private static State.User loggedIn(String account, String phone) {
        State.User user = StubServer.state().addUser(account, "secret30", phone);
        AppHost.login(account, "secret30");
        // the home screen the login leads to opens the session anew (HomeActivity); the screens asked for are behind us
        com.alsania.ui.ShowSelfApp.setSessionFlag(false);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return user;
    }

    /** As the Me card's settings button opens it (CardOwnFragment, R.id.iv_setting). */
    private static Activity openSettings() {
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_setting_logout) != null, 5000));
        return settings;
    }

    /** Waits for the app to ask for the login list. */
    private static boolean loginListAskedFor() {
        return AppHost.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && LoginListActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000);
    }

    private static void type(int id, String text) {
        ((EditText) AppHost.find(id)).setText(text);
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginList() {
        State.User user = loggedIn("logout30", null);
        openSettings();
        assertTrue(AppHost.click(R.id.btn_setting_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> !StubServer.state().hasSession(user.uid), 10000));
        assertTrue(loginListAskedFor());
    }

    @Test
    public void spendingLimitIsSavedAndADailyLimitUnderTheSingleOneRefused() {
        State.User user = loggedIn("limit30", null);
        Activity settings = openSettings();
        assertTrue(AppHost.click(R.id.setting_limit_set));
        assertTrue(AppHost.follow(settings, 5000) instanceof SpendingLimitActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.et_once_money) != null
                && "5000".contentEquals(((EditText) AppHost.find(R.id.et_once_money)).getText()), 10000));
        ((SlipButton) AppHost.find(R.id.slipbutton1).findViewById(R.id.slipbutton_telephone)).performClick();
        type(R.id.et_once_money, "500");
        type(R.id.et_one_day_money, "300");
        assertTrue(AppHost.click(R.id.tv_save));
        assertEquals("单日打赏限额不能低于单次限额", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = StubServer.state().settingsOf(user.uid);
        assertNull(saved.get("singleConsumeLimitEnabled"));

        type(R.id.et_one_day_money, "1000");
        assertTrue(AppHost.click(R.id.tv_save));
        assertTrue(AppHost.waitForServer(() -> Boolean.TRUE.equals(saved.get("singleConsumeLimitEnabled")), 10000));
        assertEquals(500L, saved.get("singleConsumeLimitAmount"));
        assertEquals(false, saved.get("dailyConsumeLimitEnabled"));
    }

    /** The Me card's settings button opens the settings (a new one each time). */
    private static Activity settingsFromTheMeCard(Activity home) {
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.iv_setting), 10000));
        Activity settings = AppHost.next(home);
        assertTrue(String.valueOf(settings), settings instanceof FragmentContainerActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_setting_logout) != null, 5000));
        return settings;
    }

    /** The settings' row scrolled to, inside the window. */
    private static View row(int id) {
        View row = AppHost.find(id);
        AppHost.scrollTo(row);
        AppHost.assertInWindow(id);
        return row;
    }

    /**
     * The settings' rows from the Me card: the VIP display switch (展示VIP设置) turned on is kept on the server and
     * read back when the settings open again; the feedback row's note is sent and kept on the server; the image cache
     * is cleared from its row with the app running on; the certificate's and the terms' rows open pages the server
     * replacement answers.
     */
    @Test
    public void theSettingsRowsFromTheMeCard() throws Exception {
        State.User user = StubServer.state().addUser("cache30", "secret30", null);
        StubServer.state().settingsOf(user.uid).put("vipDisplay", false);
        Activity home = AppHost.homeNoticesPutOff("cache30", "secret30");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        Activity settings = settingsFromTheMeCard(home);
        AppHost.png("settings");
        AppHost.assertInWindow(R.id.setting_bind_phone, R.id.setting_black_name, R.id.setting_limit_set);

        // the VIP display: a user who hid it is not shown as VIP until the switch is turned on
        SlipButton vip = row(R.id.setting_hide_vip_set).findViewById(R.id.slipbutton_telephone);
        assertTrue(AppHost.inWindow(vip));
        vip.performClick(); // SlipButton answers false: it has no click listener, its change listener saves
        Map<String, Object> saved = StubServer.state().settingsOf(user.uid);
        assertTrue(AppHost.waitForServer(() -> Boolean.TRUE.equals(saved.get("vipDisplay")), 10000));
        assertTrue(AppHost.waitFor(() -> "修改完成".equals(ShadowToast.getTextOfLatestToast()), 10000));

        View cache = row(R.id.setting_delete_image);
        assertTrue(cache.performClick());
        assertTrue(AppHost.waitFor(() -> "清除图片缓存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(settings.isFinishing());

        // the web pages of 资质证照 and 条款: each row opens HtmlDisplayActivity on an address the server replacement answers
        for (int id : new int[] {R.id.setting_certificate, R.id.setting_clause}) {
            String name = settings.getResources().getResourceEntryName(id);
            assertTrue(name, row(id).performClick());
            Activity page = AppHost.next(settings);
            assertTrue(name + ": " + page, page instanceof com.alsania.ui.HtmlDisplayActivity);
            android.webkit.WebView web = page.findViewById(R.id.webView);
            assertTrue(name + ": " + shadowOf(web).getLastLoadedUrl(), AppHost.waitFor(() -> AppHost.served(web), 5000));
            page.finish();
        }

        // feedback: the row opens the form, the note sent is kept on the server and the form closes
        assertTrue(row(R.id.setting_idea_back).performClick());
        Activity advice = AppHost.next(settings);
        assertTrue(String.valueOf(advice), advice instanceof com.alsania.ui.AdviceActivity);
        AppHost.assertInWindow(R.id.et_army_content, R.id.btn_army_submit);
        ((EditText) AppHost.find(R.id.et_army_content)).setText("直播间太卡了30");
        AppHost.png("settings-feedback");
        assertTrue(AppHost.click(R.id.btn_army_submit));
        assertTrue(AppHost.waitForServer(() -> !StubServer.state().feedback.isEmpty(), 10000));
        Map<String, Object> note = StubServer.state().feedback.get(0);
        assertEquals(user.uid, note.get("uid"));
        assertEquals("直播间太卡了30", note.get("note"));
        assertTrue(AppHost.waitFor(advice::isFinishing, 10000));

        // the settings opened again read the VIP display back from the server
        settings.finish();
        settingsFromTheMeCard(home);
        SlipButton again = row(R.id.setting_hide_vip_set).findViewById(R.id.slipbutton_telephone);
        assertTrue(AppHost.waitFor(again::getState, 10000));
        AppHost.png("settings-vip-read-back");
    }

    /** Reads the agreement, enters the phone, asks for the code and enters the given one, then asks to remove. */
    private static RemoveAccountActivity removeWithCode(State.User user, boolean rightCode) {
        RemoveAccountActivity remove = Robolectric.buildActivity(RemoveAccountActivity.class).setup().get();
        assertTrue(AppHost.click(R.id.ll_read_state));
        type(R.id.et_phone_number, user.phone);
        assertTrue(AppHost.click(R.id.tv_get_verify_code));
        assertTrue(AppHost.waitFor(() -> StubServer.state().lastCode(user.phone) != null, 10000));
        String code = StubServer.state().lastCode(user.phone);
        type(R.id.et_verify_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        assertTrue(AppHost.click(R.id.tv_remove_account));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_continue) != null, 10000));
        assertTrue(AppHost.click(R.id.tv_continue));
        return remove;
    }

    /**
     * A user's account is removed with the code sent to its phone. An anchor's (a user who owns a room) goes from the
     * settings' privacy row (PrivacySetActivity's account removal, whose check answers role 1) to the anchor's removal
     * (RemoveAccountAnchorActivity): each notice and the agreement ticked, the code asked in its dialog and the account
     * removed (deleteAnchor).
     */
    @Test
    public void accountIsRemovedWithTheCodeSentToItsPhone() throws Exception {
        State.User user = loggedIn("remove30", "13800000030");
        removeWithCode(user, true);
        assertTrue(AppHost.waitFor(() -> StubServer.state().user(user.uid) == null, 10000));
        assertTrue(loginListAskedFor());
        AppHost.closeWindows(); // the first user's screens are gone with the account

        State.User anchor = loggedIn("remove30a", "13800000032");
        StubServer.state().roomOf(anchor);
        Activity settings = openSettings();
        View privacy = AppHost.find(R.id.setting_privacy_set);
        AppHost.scrollTo(privacy);
        AppHost.assertInWindow(R.id.setting_privacy_set);
        assertTrue(privacy.performClick());
        Activity privacySet = AppHost.next(settings);
        assertTrue(String.valueOf(privacySet), privacySet instanceof com.alsania.ui.PrivacySetActivity);
        // its rows show their words and states; 隐私条款 opens the terms on an address the server replacement answers
        AppHost.assertInWindow(R.id.rl_phone, R.id.tv_phone_state, R.id.tv_rule, R.id.rl_remove_account);
        assertTrue(AppHost.texts().contains(privacySet.getString(R.string.privacy_camera)));
        AppHost.png("privacy-set");
        // the permissions of its rows are declared, or a device refuses each request at once
        java.util.List<String> declared = java.util.Arrays.asList(privacySet.getPackageManager().getPackageInfo(
                privacySet.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : new String[] {android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.ACCESS_FINE_LOCATION}) {
            assertTrue(permission, declared.contains(permission));
        }
        assertTrue(AppHost.click(R.id.tv_rule));
        Activity clause = AppHost.next(privacySet);
        assertTrue(String.valueOf(clause), clause instanceof com.alsania.ui.HtmlDisplayActivity);
        android.webkit.WebView web = clause.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl(), AppHost.waitFor(() -> AppHost.served(web), 5000));
        // the page's title bar holds its back button and title
        AppHost.assertInWindow(R.id.btn_nav_left, R.id.tv_nav_title);
        assertTrue(clause.findViewById(R.id.btn_nav_left).getParent() == clause.findViewById(R.id.btn_title_relative));
        clause.finish();
        assertTrue(AppHost.click(R.id.rl_remove_account));
        Activity remove = AppHost.follow(privacySet, 10000);
        assertTrue(String.valueOf(remove), remove instanceof com.alsania.ui.RemoveAccountAnchorActivity);
        androidx.recyclerview.widget.RecyclerView notices = remove.findViewById(R.id.rv_content);
        for (int i = 0; i < 5; i++) {
            int at = i;
            notices.scrollToPosition(at);
            assertTrue(AppHost.waitFrames(() -> notices.findViewHolderForAdapterPosition(at) != null
                    && AppHost.inWindow(notices.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.view_read_state))));
            assertTrue(notices.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.view_read_state).performClick());
        }
        AppHost.assertInWindow(R.id.ll_read_state, R.id.tv_remove_account);
        assertTrue(AppHost.click(R.id.ll_read_state));
        AppHost.png("remove-anchor");
        assertTrue(AppHost.click(R.id.tv_remove_account));
        assertTrue(AppHost.waitFor(() -> AppHost.inWindow(AppHost.find(R.id.tv_get_verify_code)), 5000));
        assertEquals(anchor.phone, ((EditText) AppHost.find(R.id.et_phone_number)).getText().toString());
        assertTrue(AppHost.click(R.id.tv_get_verify_code));
        assertTrue(AppHost.waitFor(() -> StubServer.state().lastCode(anchor.phone) != null, 10000));
        type(R.id.et_verify_code, StubServer.state().lastCode(anchor.phone));
        AppHost.png("remove-anchor-code");
        AppHost.assertInWindow(R.id.et_verify_code, R.id.tv_remove_account_dialog);
        assertTrue(AppHost.click(R.id.tv_remove_account_dialog));
        assertTrue(AppHost.waitFor(() -> StubServer.state().user(anchor.uid) == null, 10000));
        assertTrue(AppHost.waitFor(remove::isFinishing, 10000));
    }

    @Test
    public void aWrongCodeDoesNotRemoveTheAccount() {
        State.User user = loggedIn("remove30b", "13800000031");
        RemoveAccountActivity remove = removeWithCode(user, false);
        assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNotNull(StubServer.state().user(user.uid));
        assertFalse(remove.isFinishing());
    }

    /** Whether the screen's switch with this id is inside the window and stands on (or off). */
    private static boolean switchShows(Activity screen, int id, boolean on) {
        View v = screen.findViewById(id);
        return v instanceof SlipButton && AppHost.inWindow(v) && ((SlipButton) v).getState() == on;
    }

    /**
     * Push management (推送管理, MessageManageActivity; Settings hides its row, so the test opens the screen as the row
     * does): a followed anchor's switch turned off is kept on the server as push 0 and shows off when the screen opens
     * again; the switch for all turned off is kept as 0.
     */
    @Test
    public void pushSwitchesAreKeptAsTurned() {
        State.User user = loggedIn("push30", null);
        State.User anchor = StubServer.state().addUser("push30a", "secret30", null);
        StubServer.state().following(user.uid).add(anchor.uid);
        Map<String, Object> saved = StubServer.state().settingsOf(user.uid);
        ActivityController<MessageManageActivity> first = Robolectric.buildActivity(MessageManageActivity.class).setup();
        Activity manage = first.get();
        assertTrue(AppHost.waitFrames(() -> switchShows(manage, R.id.sb_message, true), 30000));
        manage.findViewById(R.id.sb_message).performClick();
        assertTrue(AppHost.waitForServer(() -> Integer.valueOf(0).equals(saved.get("push_" + anchor.uid)), 30000));
        // the screen reloads its list after the change; the user leaves once it has, and the system destroys the screen
        ListView list = manage.findViewById(R.id.lv_message_manage);
        assertTrue(AppHost.waitFrames(() -> list.getAdapter().getCount() > 1
                && ((MessageManageInfo) list.getAdapter().getItem(0)).getPush() == 0, 30000));
        manage.finish();
        first.pause().stop().destroy();

        Activity again = Robolectric.buildActivity(MessageManageActivity.class).setup().get();
        assertTrue(AppHost.waitFrames(() -> switchShows(again, R.id.sb_message, false)
                && switchShows(again, R.id.slipbutton_manage_all, true), 30000));
        again.findViewById(R.id.slipbutton_manage_all).performClick();
        assertTrue(AppHost.waitForServer(() -> Integer.valueOf(0).equals(saved.get("pushSwitch")), 30000));
    }
}
