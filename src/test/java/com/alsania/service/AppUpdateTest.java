package com.alsania.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.content.pm.PackageManager;

import com.alsania.fragment.SettingFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.activity.UpdateAppActivity;
import com.alsania.view.UpdateNotificationDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

import app.common.UpdatePaths;
import event.UpdateCommand;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 32: the settings' version check (task 10032) offers a newer release and UpdateService downloads its APK from the server;
 * a forced update notice (UpdateNotificationDialog) downloads it on UpdateAppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // each test is a new run of the app: its update folder lies on this run's storage
        UpdatePaths.updateDir = com.alsania.utils.Utils.getAppDir() + java.io.File.separator + "update";
        UpdatePaths.apkPath = UpdatePaths.updateDir + java.io.File.separator + "drameren.apk";
    }

    private static Activity settings() {
        Intent intent = new Intent().putExtra("className", SettingFragment.class.getName());
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private static String versionText() {
        android.view.View row = AppHost.find(R.id.setting_soft_update);
        TextView version = row == null ? null : row.findViewById(R.id.tv_setting_item_username);
        return version == null ? "" : version.getText().toString();
    }

    @Test
    public void newerReleaseIsDownloaded() throws Exception {
        byte[] apk = "PK\u0003\u0004 release 1.0.1".getBytes("UTF-8");
        StubServer.state().publishRelease("1.0.1", apk);
        StubServer.state().addUser("update32", "secret32", null);
        AppHost.login("update32", "secret32");
        Activity settings = settings();
        assertTrue(AppHost.waitFor(() -> versionText().contains("可升级"), 10000));
        assertTrue(AppHost.click(R.id.setting_soft_update));
        assertTrue(AppHost.waitFor(() -> AppHost.find(android.R.id.button1) != null, 5000));
        AppHost.assertInWindow(android.R.id.message, android.R.id.button1);
        assertTrue(AppHost.clickText("更新"));
        // the app asks for storage with its notice of what for; the user grants it
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_title) != null, 5000));
        AppHost.assertInWindow(R.id.tv_title, R.id.tv_content);
        AppHost.png("update_permission");
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(settings.getApplication()).grantPermissions(asked.requestedPermissions);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // the started services (ShowselfService and others before it) until UpdateService
        java.util.concurrent.atomic.AtomicReference<Intent> download = new java.util.concurrent.atomic.AtomicReference<>();
        assertTrue(AppHost.waitFor(() -> {
            Intent started = shadowOf(settings.getApplication()).getNextStartedService();
            if (started != null && started.getComponent() != null && UpdateService.class.getName().equals(started.getComponent().getClassName())) {
                download.set(started);
            }
            return download.get() != null;
        }, 5000));
        Robolectric.buildService(UpdateService.class, download.get()).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(() -> UpdatePaths.apkFile != null && UpdatePaths.apkFile.length() == apk.length, 10000));
        assertArrayEquals(apk, Files.readAllBytes(UpdatePaths.apkFile.toPath()));
    }

    @Test
    public void aForcedUpdateNoticeDownloadsOnTheUpdateScreen() throws Exception {
        byte[] apk = "PK\u0003\u0004 release 1.0.2".getBytes("UTF-8");
        StubServer.state().publishRelease("1.0.2", apk);
        StubServer.state().addUser("update34", "secret34", null);
        BaseActivity home = (BaseActivity) AppHost.home("update34", "secret34");
        // the server's update notice (XMPP message type 1010) as ShowselfService hands it to HomeActivity
        JSONObject notice = new JSONObject().put("downloadUrl", StubServer.baseUrl() + "download/app-1.0.2.apk").put("forceUpdate", true)
                .put("framePicUrl", StubServer.baseUrl() + "h5/update.html");
        EventBus.getDefault().post(new UpdateCommand(UpdateCommand.UpdateAction.UPDATE_APP, notice));
        assertTrue(AppHost.waitFor(() -> UpdateNotificationDialog.getInstance().isShowing(), 5000));
        AppHost.assertInWindow(R.id.wv_notification);
        try {
            // the notice page's download link asks for the storage permission; the user grants it
            UpdateNotificationDialog.getInstance().new UpdateWebViewClient(home).shouldOverrideUrlLoading(null, "showself://download");
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            shadowOf(home.getApplication()).grantPermissions(asked);
            home.onRequestPermissionsResult(BaseActivity.REQUEST_WRITE_PERMISSION, asked, new int[] {PackageManager.PERMISSION_GRANTED});
            Activity update = AppHost.follow(home, 5000);
            assertTrue(String.valueOf(update), update instanceof UpdateAppActivity);
            assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("下载完成"), 10000));
            AppHost.assertInWindow(R.id.tv_progress, R.id.tv_update);
            assertArrayEquals(apk, Files.readAllBytes(UpdatePaths.apkFile.toPath()));
        } finally {
            ShowselfService.paused = false;
        }
    }

    @Test
    public void theLatestReleaseOffersNothing() {
        StubServer.state().publishRelease("1.0.0", new byte[] {1});
        StubServer.state().addUser("update33", "secret33", null);
        AppHost.login("update33", "secret33");
        Activity settings = settings();
        assertTrue(AppHost.waitFor(() -> versionText().startsWith("当前版本:1.0.0"), 10000));
        assertTrue(!versionText().contains("可升级"));
        assertTrue(AppHost.click(R.id.setting_soft_update));
        assertEquals(settings.getString(R.string.already_newest_versions), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
