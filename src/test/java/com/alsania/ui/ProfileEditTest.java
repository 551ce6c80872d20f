package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: the profile that the Me card's edit button opens; a nickname changed in EditActivity is saved on the server and
 * shown; an avatar picked from the gallery is uploaded, kept on the server and shown by the profile and the Me card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void changedNicknameAndAvatarAreSavedAndShown() throws Exception {
        State.User user = StubServer.state().addUser("profile21", "secret21", null);
        user.birthday = "631152000"; // 1990-01-01 in seconds; the profile refuses edits under age 12
        Activity home = AppHost.homeNoticesPutOff("profile21", "secret21");

        // the Me card's edit button opens the profile with the user's id (CardOwnFragment, R.id.iv_edit_info)
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.iv_edit_info), 10000));
        Intent profileIntent = shadowOf(home).peekNextStartedActivityForResult().intent; // the profile, asked for a result (512)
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
        AppHost.controller(edit).pause().stop().destroy(); // finished: its window goes, as the system ends it

        assertTrue(AppHost.waitFor(() -> "新昵称21".equals(user.nickname), 10000));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_profile_item_nickname) != null
                && "新昵称21".contentEquals(((TextView) AppHost.find(R.id.tv_profile_item_nickname)).getText()), 5000));

        // the avatar: the profile's change button, its album row, a blue picture picked in the gallery and cropped by the
        // system's crop screen (played by the test: it writes the picture where the crop intent asks) is uploaded
        // (task 1013); the server keeps it at the address it gives, which becomes the user's avatar
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File jpg = AppHost.jpg("avatar21", Color.BLUE);
        AppHost.assertInWindow(R.id.btn_profile_change_auth_avatar);
        assertTrue(AppHost.click(R.id.btn_profile_change_auth_avatar));
        assertTrue(AppHost.waitFor(() -> AppHost.inWindow(AppHost.find(R.id.btn_one)), 5000));
        AppHost.png("profile-avatar-dialog");
        assertTrue(AppHost.click(R.id.btn_one));
        Intent pick = askedFor(profile, Intent.ACTION_PICK);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        Intent crop = askedFor(profile, "com.android.camera.action.CROP");
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(jpg.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.waitForServer(() -> user.avatar.startsWith(StubServer.baseUrl()), 10000));
        try (InputStream in = new URL(user.avatar).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertTrue(served != null && blue(served));
        }
        assertTrue(AppHost.waitFrames(() -> blue(AppHost.find(R.id.iv_profile_user_avator))));
        AppHost.assertInWindow(R.id.iv_profile_user_avator);
        AppHost.png("profile-avatar");

        // back on the Me card, which reads the profile again: its avatar is the server's new picture
        assertTrue(AppHost.click(R.id.btn_nav_left));
        assertTrue(profile.isFinishing());
        shadowOf(home).receiveResult(profileIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        AppHost.controller(profile).pause().stop().destroy();
        assertTrue(AppHost.waitFrames(() -> blue(AppHost.find(R.id.iv_card_own_headerView))));
        AppHost.assertInWindow(R.id.iv_card_own_headerView);
        AppHost.png("profile-avatar-card");
    }

    /** The screen the activity asked a result of for this action (the earlier ones passed over), waited for. */
    private static Intent askedFor(Activity activity, String action) {
        Intent[] found = new Intent[1];
        assertTrue(action, AppHost.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                found[0] = action.equals(next.intent.getAction()) ? next.intent : null;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    /** The view shows the blue picture (its middle pixel, as the JPEG decodes); false while there is none. */
    private static boolean blue(ImageView v) {
        Drawable d = v == null ? null : v.getDrawable();
        return d instanceof BitmapDrawable && blue(((BitmapDrawable) d).getBitmap());
    }

    private static boolean blue(Bitmap b) {
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.blue(c) > 200 && Color.red(c) < 50 && Color.green(c) < 50;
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
