package com.alsania.ui;

import android.content.Intent;
import android.net.Uri;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import com.alsania.ui.login.LoginListActivity;

import testing.AppHost;

import static org.junit.Assert.assertTrue;

/**
 * The program's start (README's start command runs the first test): ShowSelfApp, then LoadingActivity from the
 * launcher with the server replacement on loopback; it prints the texts of the screen that shows and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private LoadingActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
    }

    @Test
    public void startShowsTheAgreement() throws Exception {
        launch();
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_dialog_use) != null, 5000));
        String texts = AppHost.texts();
        System.out.println("== The screen that shows ==\n" + texts);
        File png = new File("target/start.png");
        AppHost.png(png);
        System.out.println("== PNG: " + png.getAbsolutePath());
        assertTrue(texts.contains("请仔细阅读"));
        AppHost.assertInWindow(R.id.tv_custom_notice_dialog_title, R.id.tv_custom_notice_dialog_note2, R.id.tv_dialog_exit, R.id.tv_dialog_use);
    }

    @Test
    public void acceptingWithNoStoredLoginReachesTheLoginList() throws Exception {
        LoadingActivity loading = launch();
        AppHost.waitFor(() -> AppHost.find(R.id.tv_dialog_use) != null, 5000);
        assertTrue(AppHost.click(R.id.tv_dialog_use));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_know) != null, 5000));
        AppHost.assertInWindow(R.id.tv_permissions_description, R.id.tv_know);
        assertTrue(AppHost.click(R.id.tv_know));
        // init() fetches the portal config from the server replacement, then autoLogin() finds no stored login
        assertTrue(AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(loading).peekNextStartedActivity() != null, 10000));
        assertTrue(AppHost.next(loading) instanceof LoginListActivity);
        // the login rows with their words, the terms box and the two terms
        AppHost.assertInWindow(R.id.rl_login_list_phone_login, R.id.rl_login_list_wx_login, R.id.rl_login_list_qq_login,
                R.id.rl_login_list_sina_login, R.id.agreement_check_box, R.id.tv_yujia_agreement, R.id.tv_yujia_privacy);
        AppHost.png("login_list");
    }

    /** Opened from a view link whose share_uid is no number, the app starts as from the launcher. */
    @Test
    public void aViewLinkWhoseShareIdIsNoNumberStillStarts() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("showself://share?share_uid=abc"));
        Robolectric.buildActivity(LoadingActivity.class, link).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_dialog_use) != null, 5000));
    }
}
