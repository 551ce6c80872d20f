package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alsania.fragment.SettingFragment;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: the service page that the settings screen opens (ServiceCenterActivity) asks, through its page's bridge, for
 * the customer-service user on the server and opens the Sobot chat for it; the chat SDK is a stand-in that opens no
 * screen, so the job runs up to its openZCChat. The page is the about page (altUrl + AppPaths.aboutPath), served by
 * the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void theServicePageOpensTheChatForTheUser() throws Exception {
        StubServer.state().addUser("service17", "secret17", null);
        AppHost.login("service17", "secret17");
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        while (shadowOf(settings.getApplication()).getNextStartedActivity() != null) {
        }
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.setting_about) != null, 5000));
        // the user scrolls the settings down to the row
        android.view.View about = AppHost.find(R.id.setting_about);
        AppHost.scrollTo(about);
        AppHost.waitFrames(() -> AppHost.inWindow(about));
        AppHost.assertInWindow(R.id.setting_about);
        AppHost.png("service17-settings");
        assertTrue(AppHost.click(R.id.setting_about));
        Activity service = AppHost.follow(settings, 5000);
        assertTrue(service instanceof ServiceCenterActivity);
        AppHost.assertInWindow(R.id.setting_help_html);

        // the page's "contact us" button calls drameren.startQQ
        WebView page = (WebView) ((ViewGroup) service.findViewById(R.id.setting_help_html)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "h5/traditional/html/about.html?") && AppHost.served(page));
        ((ServiceCenterActivity.TelephonyJsBridge) shadowOf(page).getJavascriptInterface("drameren")).startQQ("");
        assertTrue(AppHost.waitFor(() -> !ShadowLog.getLogsForTag("ZCSobotApi").isEmpty(), 10000));
    }
}
