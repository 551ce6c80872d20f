/*
 * Robolectric tests that drive the settings screen's network diagnosis row the way a user would.
 * One helper logs a user in, opens the settings fragment in its container, taps the row and waits
 * for the app's permission notice. A second helper answers the phone-state request as the system
 * hands it back. One test grants the permission and checks the diagnosis screen's trace of the
 * server addresses; the other refuses it and checks that no screen opens.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alsania.fragment.SettingFragment;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: the settings screen's network diagnosis gets its address list from the server replacement (through the
 * setting diagnosis.url) and traces each address: the name resolved and a connection timed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkDiagnosisTest {

    /**
     * Starts the stub server before each test, so the login and the diagnosis address list have
     * something to reach.
     */
    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    /** The settings' diagnosis row tapped by a user who has not granted the phone state: the app asks, with its notice's rows. */
    private static Activity askedFromSettings() {
        StubServer.state().addUser("diagnosis33", "secret33", null);
        AppHost.login("diagnosis33", "secret33");
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // Drains the activities that setup queued on the application, so the later follow from
        // settings meets only what the diagnosis row starts.
        while (shadowOf(settings.getApplication()).getNextStartedActivity() != null) {
        }
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.setting_network_diagnosis) != null, 5000));
        assertTrue(AppHost.click(R.id.setting_network_diagnosis));
        // tv_title and tv_content are the rows of the app's own notice, which shows before the
        // system permission request.
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_title) != null, 5000));
        AppHost.assertInWindow(R.id.tv_title, R.id.tv_content);
        return settings;
    }

    /** The user's answer to the app's request, as the system hands it on. */
    private static void answer(Activity settings, int result) {
        // Reads the request the app made through the settings activity; the assertion pins it to
        // exactly one permission, READ_PHONE_STATE.
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // Only a grant changes the shadow's permission state, so a later check by the app sees it;
        // a denial leaves it ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(settings.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // The request code is passed back unchanged, so the activity can match this answer to its
        // own request.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {result});
    }

    @Test
    public void theServersAddressesAreTraced() throws Exception {
        Activity settings = askedFromSettings();
        answer(settings, PackageManager.PERMISSION_GRANTED);
        Activity diagnosis = AppHost.follow(settings, 5000);
        assertTrue(diagnosis instanceof NetWorkDiagnosisActivity);

        String done = diagnosis.getString(R.string.network_diagnosis_done);
        // The trace counts as finished once the info line shows network_diagnosis_done; the
        // 20-second wait covers resolving and connecting to each address.
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_cope_newwork_info) != null
                && done.contentEquals(((TextView) AppHost.find(R.id.tv_cope_newwork_info)).getText()), 20000));
        AppHost.assertInWindow(R.id.btn_nav_left, R.id.tv_nav_right, R.id.tv_cope_newwork_info, R.id.tv_result);
        AppHost.png("network_diagnosis");
        String result = ((TextView) AppHost.find(R.id.tv_result)).getText().toString();
        String port = StubServer.setting("portal.url").replaceAll(".*:(\\d+)/.*", "$1");
        assertTrue(result, result.contains("> " + StubServer.baseUrl()));
        assertTrue(result, result.contains("connect 127.0.0.1:" + port + " ok"));
        assertTrue(result, result.contains("connect 127.0.0.1:" + StubServer.setting("xmpp.port") + " ok"));
    }

    @Test
    public void aRefusedPermissionOpensNoDiagnosis() {
        Activity settings = askedFromSettings();
        answer(settings, PackageManager.PERMISSION_DENIED);
        // the notice goes, and the app points the user to the system's settings instead
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_title) == null, 5000));
        AppHost.assertInWindow(android.R.id.message, android.R.id.button1);
        // A null from follow within one second means no diagnosis activity was started.
        assertNull(AppHost.follow(settings, 1000));
    }
}
