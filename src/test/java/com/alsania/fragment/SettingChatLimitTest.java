/*
 * Checks the chat-limit switch on the settings screen, a SlipButton inside the set_chat_limit row.
 * The switch starts off, and one tap saves chatLimit as true on the stub server. A freshly built
 * settings screen then shows it on again. openSettings builds FragmentContainerActivity with
 * SettingFragment named in its className extra and waits until the switch exists, so the user must
 * already be logged in.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.view.SlipButton;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;

/** Job 30: the settings screen (as the Me card opens it) saves its "only people I follow may message me" switch and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingChatLimitTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private static SlipButton chatLimitSwitch() {
        View row = AppHost.find(R.id.set_chat_limit);
        // Returning null while the row is not yet inflated lets waitFor poll this without a
        // NullPointerException.
        return row == null ? null : row.findViewById(R.id.slipbutton_telephone);
    }

    /** As the Me card's settings button does (CardOwnFragment, R.id.iv_setting). */
    private static Activity openSettings() {
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        assertTrue(AppHost.waitFor(() -> chatLimitSwitch() != null, 5000));
        return settings;
    }

    @Test
    public void chatLimitSwitchIsSavedAndReadBack() {
        int uid = StubServer.state().addUser("setting30", "secret30", null).uid;
        AppHost.login("setting30", "secret30");
        Map<String, Object> saved = StubServer.state().settingsOf(uid);
        Activity settings = openSettings();
        // Nothing is awaited here; 1100 ms passes so that the tap below is not taken as a second
        // one.
        AppHost.waitFor(() -> false, 1100); // the switch drops a second tap within 1 s
        View row = AppHost.find(R.id.set_chat_limit);
        AppHost.scrollTo(row); // scrolled to it
        AppHost.assertInWindow(R.id.set_chat_limit);
        assertTrue(!chatLimitSwitch().getState());
        chatLimitSwitch().performClick();
        assertTrue(AppHost.waitFor(() -> Boolean.TRUE.equals(saved.get("chatLimit")), 10000));
        assertTrue(AppHost.waitFor(() -> chatLimitSwitch() != null && chatLimitSwitch().getState(), 5000));
        // Finishing first means the next screen is a new instance, whose switch can only come from
        // the saved setting.
        settings.finish();

        openSettings();
        assertTrue(AppHost.waitFor(() -> chatLimitSwitch() != null && chatLimitSwitch().getState(), 10000));
    }
}
