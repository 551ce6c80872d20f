/*
 * Drives the youth-mode screens under Robolectric against StubServer. Each test seeds the server's
 * shared user state, logs in through AppHost, and afterwards reads that state back to see what the
 * app stored. The first test walks from the settings fragment through JuvenileStateActivity and
 * JuvenileChangeStateActivity, then starts the app again and expects the hall. The other two open
 * the change screen directly and check that a wrong or mismatched password leaves the stored value
 * and the screen as they were. AppHost.startServer runs before each test, so every test begins
 * with a started server.
 */
package com.alsania.ui.juvenile.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alsania.fragment.SettingFragment;
import com.alsania.ui.FragmentContainerActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 31: youth mode turned on from the settings screen with a password twice entered is kept on the server; the next
 * start of the app goes to the youth hall. Turning it off with a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YouthModeTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** Forgets the screens asked for so far (by the login and earlier runs): they are behind us. */
    private static void drainStarted(Activity any) {
        // getNextStartedActivity removes each intent it returns, so this empty loop empties the
        // queue and a later AppHost.follow sees only screens started after this point.
        while (org.robolectric.Shadows.shadowOf(any.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * The whole code is set into the single et_content field at once, and the tests click nothing
     * afterwards, so the screen has to act on the entered text by itself.
     */
    private static void type(String password) {
        ((EditText) AppHost.find(R.id.et_content)).setText(password);
    }

    @Test
    public void youthModeIsTurnedOnAndTheAppStartsInTheHall() throws Exception {
        State.User user = StubServer.state().addUser("youth31", "secret31", null);
        // The second user's room is marked live so that the hall has a row to list at the end of
        // the test.
        State.User anchor = StubServer.state().addUser("anchor31", "secret", null);
        StubServer.state().roomOf(anchor).live = true;
        AppHost.login("youth31", "secret31");
        // The className extra names the fragment that FragmentContainerActivity hosts, here the
        // settings screen.
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        drainStarted(settings);
        // waitFor returns false once its 5000 ms pass, so asserting it makes a missing row fail
        // here rather than at the click.
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.setting_juvenile_mode) != null, 5000));
        assertTrue(AppHost.click(R.id.setting_juvenile_mode));
        Activity state = AppHost.follow(settings, 5000);
        assertTrue(state instanceof JuvenileStateActivity);
        assertTrue(AppHost.click(R.id.tv_juvenile_mode_action));
        Activity change = AppHost.follow(state, 5000);
        assertTrue(change instanceof JuvenileChangeStateActivity);

        // The first entry sets the password and the second confirms it; because the save reaches
        // the server asynchronously, the user record is polled for up to 10 s.
        type("1234");
        type("1234");
        assertTrue(AppHost.waitFor(() -> "1234".equals(user.youthPassword), 10000));
        assertTrue(AppHost.follow(change, 5000) instanceof JuvenileHallActivity);

        // the app is started again
        drainStarted(settings);
        // Logs in and follows the launch again; with youthPassword now set, the start must land in
        // the hall rather than the usual home screen.
        Activity next = AppHost.home("youth31", "secret31");
        assertTrue(String.valueOf(next), next instanceof JuvenileHallActivity);
        // the hall lists the live rooms under its exit
        assertTrue(AppHost.waitFrames(() -> {
            android.widget.TextView room = next.findViewById(R.id.iv_room_list_anchor_nickname);
            return room != null && "anchor31".contentEquals(room.getText()) && AppHost.inWindow(room);
        }));
        assertTrue(AppHost.inWindow(next.findViewById(R.id.tv_exit)));
        AppHost.png("youth_hall");
    }

    @Test
    public void wrongPasswordDoesNotTurnItOff() {
        State.User user = StubServer.state().addUser("youth31b", "secret31", null);
        // Setting youthPassword on the server record puts the user in youth mode before login, so
        // the change screen opened next is asked to turn it off.
        user.youthPassword = "1234";
        AppHost.login("youth31b", "secret31");
        Activity change = Robolectric.buildActivity(JuvenileChangeStateActivity.class).setup().get();
        type("9999");
        // The expected toast text is read from the app's own string resource, so the check follows
        // whatever that string holds.
        String refused = change.getString(R.string.juvenile_password_error);
        assertTrue(AppHost.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1234", user.youthPassword);
        // A screen that is not finishing is still open for another try.
        assertTrue(!change.isFinishing());
    }

    /** Turning it on: a second entry that differs from the first is refused and both are asked again. */
    @Test
    public void aConfirmationThatDiffersStartsOver() {
        State.User user = StubServer.state().addUser("youth31c", "secret31", null);
        AppHost.login("youth31c", "secret31");
        Activity change = Robolectric.buildActivity(JuvenileChangeStateActivity.class).setup().get();
        type("1234");
        // After the first entry the prompt switches to the confirm string; texts() gathers the
        // texts currently shown.
        assertTrue(AppHost.texts().contains(change.getString(R.string.juvenile_confirm_password)));
        type("5678");
        assertEquals(change.getString(R.string.juvenile_password_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts().contains(change.getString(R.string.input_password)));
        // The condition never holds, so this only lets 1000 ms pass, giving any late save time to
        // reach the server before the null check.
        AppHost.waitFor(() -> false, 1000);
        assertEquals(null, user.youthPassword);
        assertTrue(!change.isFinishing());
    }
}
