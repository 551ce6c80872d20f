package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the profile that the Me card's edit button opens; a nickname changed in EditActivity is saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void changedNicknameIsSavedAndShown() throws Exception {
        State.User user = StubServer.state().addUser("profile21", "secret21", null);
        user.birthday = "631152000"; // 1990-01-01 in seconds; the profile refuses edits under age 12
        Activity home = AppHost.homeNoticesPutOff("profile21", "secret21");

        // the Me card's edit button opens the profile with the user's id (CardOwnFragment, R.id.iv_edit_info)
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.iv_edit_info), 10000));
        Activity profile = AppHost.next(home);
        assertTrue(profile instanceof ProfileActivity);
        assertTrue(AppHost.waitFor(() -> {
            TextView name = AppHost.find(R.id.tv_profile_item_nickname);
            return name != null && "profile21".contentEquals(name.getText());
        }, 10000));
        AppHost.png("profile");
        AppHost.assertInWindow(R.id.tv_profile_item_nickname, R.id.rl_profile_item_nickname);

        assertTrue(AppHost.click(R.id.rl_profile_item_nickname));
        Intent toEdit = shadowOf(profile).peekNextStartedActivityForResult().intent;
        Activity edit = AppHost.next(profile);
        AppHost.assertInWindow(R.id.et_edit_contxt, R.id.btn_nav_right);
        ((EditText) AppHost.find(R.id.et_edit_contxt)).setText("新昵称21");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        shadowOf(profile).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertTrue(AppHost.waitFor(() -> "新昵称21".equals(user.nickname), 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_profile_item_nickname) != null
                && "新昵称21".contentEquals(((TextView) AppHost.find(R.id.tv_profile_item_nickname)).getText()), 5000));
    }

    /** A signature with an emoji code (the app's emoji list) shows the emoji's image in the profile's signature row. */
    @Test
    public void anEmojiInTheSignatureShowsAsItsImage() throws Exception {
        State.User user = StubServer.state().addUser("profile21e", "secret21", null);
        StubServer.state().settingsOf(user.uid).put("intro", "早安[rose]");
        Activity home = AppHost.homeNoticesPutOff("profile21e", "secret21");
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.iv_edit_info), 10000));
        assertTrue(AppHost.next(home) instanceof ProfileActivity);
        assertTrue(AppHost.waitFor(() -> {
            TextView signature = AppHost.find(R.id.tv_profile_item_shuoshuo);
            return signature != null && "早安[rose]".contentEquals(signature.getText()) && signature.getText() instanceof Spanned
                    && ((Spanned) signature.getText()).getSpans(0, signature.length(), ImageSpan.class).length == 1;
        }, 10000));
        AppHost.assertInWindow(R.id.tv_profile_item_shuoshuo);
        AppHost.png("profile-signature-emoji");
    }
}
