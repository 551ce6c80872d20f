package com.alsania.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alsania.fragment.SettingFragment;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: the settings screen's network diagnosis gets its address list from the server replacement (through the
 * setting diagnosis.url) and traces each address: the name resolved and a connection timed.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkDiagnosisTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theServersAddressesAreTraced() {
        StubServer.state().addUser("diagnosis33", "secret33", null);
        AppHost.login("diagnosis33", "secret33");
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        while (shadowOf(settings.getApplication()).getNextStartedActivity() != null) {
        }
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.setting_network_diagnosis) != null, 5000));
        assertTrue(AppHost.click(R.id.setting_network_diagnosis));
        Activity diagnosis = AppHost.follow(settings, 5000);
        assertTrue(diagnosis instanceof NetWorkDiagnosisActivity);

        String done = diagnosis.getString(R.string.network_diagnosis_done);
        assertTrue(AppHost.waitFor(() -> done.contentEquals(((TextView) AppHost.find(R.id.tv_cope_newwork_info)).getText()), 20000));
        String result = ((TextView) AppHost.find(R.id.tv_result)).getText().toString();
        String port = StubServer.setting("portal.url").replaceAll(".*:(\\d+)/.*", "$1");
        assertTrue(result, result.contains("> " + StubServer.baseUrl()));
        assertTrue(result, result.contains("connect 127.0.0.1:" + port + " ok"));
        assertTrue(result, result.contains("connect 127.0.0.1:" + StubServer.setting("xmpp.port") + " ok"));
    }
}
