package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.RecommendVideoInfo;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.shortvideo.video.VideoPagerAdapter;
import com.alsania.ui.activity.MyPhotoActivity;
import com.alsania.ui.activity.StoryActivity;
import com.alsania.ui.activity.VideoActivity;
import com.alsania.view.exoplayer.AndroidExoPlayer;

import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;
import testing.Wav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: a picture from the gallery is uploaded through the album's camera cell and kept on the server as a file; the story tab pages the stories. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStoryTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // the server lives on between the tests of this class: each test sees only its own stories and photos
        state.stories.clear();
        state.photos.clear();
    }

    /**
     * The story tab pages the stories of live anchors: the story it plays is checked (v2/homepage/query/anchor/{roomId},
     * HomeVideoFragment.checkAnchorLive), and one whose anchor is not live is dropped, the next one played and kept; its
     * 直播中 (ll_living) opens the anchor's room.
     */
    @Test
    public void storyTabPagesTheStories() throws Exception {
        state.addUser("story23", "secret23", null);
        State.User anchor = state.addUser("teller23", "secret", null);
        state.roomOf(anchor).live = true;
        state.addStory(anchor, "第一个故事", StubServer.baseUrl() + "story/1.mp4");
        state.addStory(anchor, "第二个故事", StubServer.baseUrl() + "story/2.mp4");
        // the newest story, the first page, is of an anchor whose room is not live
        State.User resting = state.addUser("resting23", "secret", null);
        state.roomOf(resting);
        state.addStory(resting, "休息的故事", StubServer.baseUrl() + "story/4.mp4");
        Activity home = AppHost.homeNoticesPutOff("story23", "secret23");
        assertNotNull(home);

        assertTrue(AppHost.click(R.id.home_bottom_tab3));
        java.util.function.Supplier<java.util.List<String>> titles = () -> {
            ViewPager pager = AppHost.find(R.id.vvp);
            return pager == null || !(pager.getAdapter() instanceof VideoPagerAdapter a) ? java.util.List.of()
                    : a.getVideos().stream().map(RecommendVideoInfo::getTitle).toList();
        };
        assertTrue(String.valueOf(titles.get()), AppHost.waitFrames(() -> titles.get().equals(java.util.List.of("第二个故事", "第一个故事"))));
        // the live anchor's story, now played, is checked too and stays
        AppHost.waitFor(() -> false, 1500);
        assertEquals(java.util.List.of("第二个故事", "第一个故事"), titles.get());
        assertEquals(0, ((ViewPager) AppHost.find(R.id.vvp)).getCurrentItem());
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(home.getWindow().getDecorView(), "teller23"))));
        AppHost.png("story-tab-live");
        // the live anchor's story offers 直播中 (ll_living) inside the window; its tap opens the anchor's room
        View[] living = new View[1];
        assertTrue(AppHost.waitFrames(() -> {
            ViewPager pager = AppHost.find(R.id.vvp);
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i).findViewById(R.id.ll_living);
                living[0] = AppHost.inWindow(v) && v.hasOnClickListeners() && AppHost.findText(v, "直播中") != null ? v : living[0];
            }
            return living[0] != null;
        }));
        assertTrue(living[0].performClick());
        Activity room = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(room), room instanceof com.alsania.ui.show.AudioShowActivity
                && room.getIntent().getIntExtra("roomid", 0) == state.roomOf(anchor).roomid);
    }

    /**
     * The story tab plays the first story in its page's player (AndroidExoPlayer, media3) from the file the story points
     * to, a WAV written by the test. Robolectric has no decoders, so media3 reads the file's timeline and runs its clock
     * over it without rendering a sample. The home ended, as the system ends it, lets the media3 player go.
     */
    @Test
    public void theStoryTabPlaysTheStorysFile() throws Exception {
        state.addUser("watch23", "secret23", null);
        State.User anchor = state.addUser("teller23b", "secret", null);
        state.roomOf(anchor).live = true; // the story tab keeps the stories of live anchors
        state.addStory(anchor, "会动的故事", Uri.fromFile(Wav.write("story23", 3000)).toString());
        Activity home = AppHost.homeNoticesPutOff("watch23", "secret23");
        assertNotNull(home);

        assertTrue(AppHost.click(R.id.home_bottom_tab3));
        AndroidExoPlayer[] player = new AndroidExoPlayer[1];
        assertTrue(AppHost.waitFrames(() -> (player[0] = AppHost.roots().stream().map(PhotoStoryTest::player).filter(java.util.Objects::nonNull).findFirst().orElse(null)) != null
                && player[0].isPlaying() && player[0].getDuration() == 3000));
        // its clock runs over the file (the story loops, so the place moves on or starts again)
        long at = player[0].getCurrentPosition();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(at + " " + player[0].getCurrentPosition() + " " + player[0].isPlaying(),
                AppHost.waitFor(() -> player[0].isPlaying() && player[0].getCurrentPosition() != at, 5000));
        androidx.media3.exoplayer.ExoPlayer media = (androidx.media3.exoplayer.ExoPlayer)
                ((androidx.media3.ui.PlayerView) player[0].findViewById(R.id.videoView)).getPlayer();
        AppHost.controller(home).pause().stop().destroy();
        assertTrue(AppHost.waitFor(media::isReleased, 5000));
    }

    /**
     * The story tab's share: the page's share row, inside the window with its word, opens the share panel (layout_liveroom_share), its five platforms
     * inside the window, each with its word; a tap on QQ (installed on this device) hands the story to ShareHelper,
     * whose share SDK stand-in ends every share as an error, told as "Share fail", and the panel closes.
     */
    @Test
    public void theStoryTabsSharePanelReachesTheShareHelper() throws Exception {
        state.addUser("share23", "secret23", null);
        State.User anchor = state.addUser("teller23s", "secret", null);
        state.roomOf(anchor).live = true; // the story tab keeps the stories of live anchors
        state.addStory(anchor, "分享的故事", StubServer.baseUrl() + "story/3.mp4");
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        assertNotNull(AppHost.homeNoticesPutOff("share23", "secret23"));

        assertTrue(AppHost.click(R.id.home_bottom_tab3));
        View[] row = new View[1];
        assertTrue(AppHost.waitFrames(() -> {
            ViewPager pager = AppHost.find(R.id.vvp);
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                View share = pager.getChildAt(i).findViewById(R.id.ll_anchor_story_share);
                if (share != null && share.hasOnClickListeners()) {
                    row[0] = share;
                }
            }
            return row[0] != null;
        }));
        AppHost.waitFor(() -> false, 1100); // the row drops a tap within a second of the last (Utils.isFastClick)
        // the pager fills the tab between the status bar and the home's bottom tabs; the page's share row, with its word, inside it
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(row[0])));
        int[] pager = new int[2], bar = new int[2], box = new int[2];
        AppHost.find(R.id.vvp).getLocationOnScreen(pager);
        AppHost.find(R.id.status_bar).getLocationOnScreen(bar);
        AppHost.find(R.id.home_container).getLocationOnScreen(box);
        assertEquals(bar[1] + AppHost.find(R.id.status_bar).getHeight(), pager[1]);
        assertEquals(box[1] + AppHost.find(R.id.home_container).getHeight(), pager[1] + AppHost.find(R.id.vvp).getHeight());
        assertTrue(AppHost.findText(row[0], "分享") != null);
        AppHost.png("story-tab");
        assertTrue(AppHost.click(R.id.ll_anchor_story_share));
        int[] buttons = {R.id.iv_share_wehcat, R.id.iv_share_pengyouquan, R.id.iv_share_qq, R.id.iv_share_qq_zone, R.id.iv_share_weibo};
        String[] words = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.iv_share_weibo))));
        AppHost.assertInWindow(buttons);
        for (int i = 0; i < buttons.length; i++) {
            View button = AppHost.find(buttons[i]);
            assertTrue(words[i], button instanceof android.widget.TextView && words[i].contentEquals(((android.widget.TextView) button).getText()));
        }
        AppHost.png("story-share");
        assertTrue(AppHost.click(R.id.iv_share_qq));
        assertTrue(AppHost.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(
                org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.share_fail)), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.iv_share_qq) == null, 5000));
    }

    /**
     * The own card's story list (StoryActivity, task 200057) lists the user's story by its title; a tap opens the story's
     * player screen (VideoActivity) with it. That screen plays once its TextureView's surface is available, which
     * Robolectric never makes, so its MediaPlayer does not start here.
     */
    @Test
    public void theCardsStoryListOpensTheStorysPlayer() throws Exception {
        State.User me = state.addUser("own23", "secret23", null);
        state.roomOf(me);
        String clip = Uri.fromFile(Wav.write("own23", 3000)).toString();
        state.addStory(me, "我的故事", clip);
        AppHost.login("own23", "secret23");
        Activity list = Robolectric.buildActivity(StoryActivity.class, new Intent().putExtra("roomId", me.uid)).setup().get();
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains("我的故事")));
        assertTrue(AppHost.clickText("我的故事"));
        Activity video = AppHost.next(list);
        assertTrue(video instanceof VideoActivity);
        assertEquals(clip, ((AnchorStoryInfo) video.getIntent().getSerializableExtra("videoInfo")).getVideoUrlMp4());
    }

    private static AndroidExoPlayer player(View v) {
        if (v instanceof AndroidExoPlayer) {
            return v.isAttachedToWindow() ? (AndroidExoPlayer) v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AndroidExoPlayer p = player(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /**
     * Job 23: a photo of the album opened in the browser (PhotoScrollActivity), its comments (PhotoCommentsActivity, task
     * 10050) and the comment form (AddPhotoCommentActivity, task 10051): the comment posted is kept with the photo and the
     * list shows it under the user's name when the user comes back to it; a tap on it offers the own comment's menu, whose
     * Delete (task 10065) takes the comment off the photo and the reloaded list.
     */
    @Test
    public void aCommentPostedOnAPhotoIsKeptAndShown() throws Exception {
        State.User me = state.addUser("comment23", "secret23", null);
        me.nickname = "小评";
        State.User friend = state.addUser("friend23", "secret23", null);
        friend.nickname = "小友";
        Map<String, Object> photo = new java.util.HashMap<>();
        photo.put("pid", 2301);
        photo.put("uid", me.uid);
        photo.put("url", "");
        photo.put("big_url", "");
        photo.put("note", "");
        java.util.List<Object> earlier = new java.util.ArrayList<>();
        earlier.add(new java.util.HashMap<>(Map.of("id", state.nextId(), "uid", friend.uid, "nickname", friend.nickname, "avatar", "",
                "buid", me.uid, "bnickname", me.nickname, "note", "早", "dateline", 1L)));
        photo.put("comments", earlier);
        state.photos.put(2301, photo);
        Activity home = AppHost.homeNoticesPutOff("comment23", "secret23");
        Activity album = album(home, me.nickname);
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(AppHost.waitFrames(() -> (grid[0] = album.findViewById(R.id.photo_recycler)) != null
                && grid[0].findViewHolderForAdapterPosition(1) != null));
        assertTrue(grid[0].findViewHolderForAdapterPosition(1).itemView.performClick());
        Activity browser = AppHost.next(album);
        assertNotNull(browser);
        // the album's count of the photo's comments (PhotoInfo's commentnum)
        assertTrue(AppHost.waitFrames(() -> {
            android.widget.TextView count = browser.findViewById(R.id.tv_photoscroll_comment_number);
            return count != null && "1".contentEquals(count.getText());
        }));
        assertTrue(AppHost.waitFrames(() -> AppHost.click(R.id.fl_photoscroll_comment)));
        Activity comments = AppHost.next(browser);
        assertNotNull(comments);
        assertTrue(AppHost.waitFrames(() -> AppHost.click(R.id.btn_nav_right)));
        Activity form = AppHost.next(comments);
        assertNotNull(form);
        ((android.widget.EditText) form.findViewById(R.id.et_share_photo_content)).setText("拍得真好");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        assertTrue(AppHost.waitFor(form::isFinishing, 10000));
        AppHost.controller(form).pause().stop().destroy(); // the finished form leaves, as the system ends it
        java.util.List<?> kept = (java.util.List<?>) photo.get("comments");
        assertEquals(2, kept.size());
        assertEquals("拍得真好", ((Map<?, ?>) kept.get(1)).get("note"));
        // back on the comments screen, which reloads on its restart: each comment under its commenter's name in its window
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(comments);
        View screen = comments.getWindow().getDecorView();
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(screen, "小评")) && AppHost.inWindow(AppHost.findText(screen, "小友"))));
        // the comment is addressed to the photo's owner by the name the album got from the Me card's page
        String addressed = comments.getString(R.string.discuss_to) + "(小评)" + comments.getString(R.string.say) + "拍得真好";
        assertTrue(AppHost.texts(), AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(screen, addressed))));
        AppHost.png("photo_comments");
        View own = (View) AppHost.findText(screen, "小评").getParent();
        android.widget.TextView note = own.findViewById(R.id.tv_photo_comment_note);
        assertTrue(note.getText().toString().endsWith("拍得真好"));
        // a tap on the user's own comment offers its delete (btn_two), not the reply (btn_one) of another's
        assertTrue(note.performClick());
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.btn_two))));
        assertNull(AppHost.find(R.id.btn_one));
        // its Delete (task 10065) takes it off the photo: the list, reloaded, no longer shows it; the friend's stays
        assertTrue(AppHost.clickText(comments.getString(R.string.delete)));
        assertTrue(AppHost.waitFrames(() -> AppHost.findText(screen, "小评") == null && AppHost.inWindow(AppHost.findText(screen, "小友"))));
        AppHost.png("photo_comment_deleted");
        assertTrue(AppHost.waitForServer(() -> kept.size() == 1 && "早".equals(((Map<?, ?>) kept.get(0)).get("note")), 10000));
    }

    /**
     * The album's camera cell opens the camera (TakePictureActivity); its gallery button asks for a picture (request 11),
     * the picture chosen goes to the preview (PictureAcitivityPreview), whose next button opens the upload form
     * (PictrueUploadActivity); publishing starts UploadService, which uploads it (task 1005): the server keeps it as a file
     * and the album opened again lists it after its camera cell. Storage is mounted and the camera and storage
     * permissions granted, as on a device.
     */
    @Test
    public void aPictureFromTheGalleryIsUploadedAndListed() throws Exception {
        State.User me = state.addUser("album23", "secret23", null);
        Activity home = AppHost.homeNoticesPutOff("album23", "secret23");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File jpg = AppHost.jpg("album23", android.graphics.Color.RED);

        // the Me card opens the album with the user's page (CardOwnFragment, "pageInfo")
        Activity album = album(home, "album23");
        Activity camera = camera(album);
        assertTrue(AppHost.click(R.id.iv_take_location_pictrue));
        Intent pick = shadowOf(camera).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        Activity preview = AppHost.next(camera);
        assertNotNull(preview);
        AppHost.png("preview");
        AppHost.assertInWindow(R.id.iv_picture_preview, R.id.iv_picture_skip);
        assertTrue(AppHost.click(R.id.iv_picture_skip));
        Activity form = AppHost.next(preview);
        assertNotNull(form);
        AppHost.png("upload");
        assertTrue(AppHost.click(R.id.btn_nav_right));
        Intent upload; // the services the login started before it are passed over
        while ((upload = shadowOf(app).getNextStartedService()) != null
                && !com.alsania.service.UploadService.class.getName().equals(upload.getComponent().getClassName())) {
        }
        assertNotNull(upload);
        Robolectric.buildService(com.alsania.service.UploadService.class, upload).create().startCommand(0, 1);
        assertTrue(AppHost.waitFor(() -> state.photos.size() == 1, 10000));
        Map<String, Object> photo = state.photos.values().iterator().next();
        assertEquals(me.uid, photo.get("uid"));
        try (InputStream in = new URL((String) photo.get("url")).openStream()) {
            byte[] served = in.readAllBytes();
            assertTrue(served.length > 0 && served.length == ((byte[]) photo.get("data")).length);
        }
        // the album opened again lists it after its camera cell with its thumbnail; the browser shows it whole
        album.finish();
        Activity again = album(home, "album23");
        RecyclerView list = again.findViewById(R.id.photo_recycler);
        assertTrue(AppHost.waitFrames(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null
                && red(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo))));
        AppHost.png("album_photo");
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
        Activity browser = AppHost.next(again);
        boolean shown = AppHost.waitFrames(() -> red(browser.findViewById(R.id.iv_big_photo)));
        AppHost.png("album_browser");
        assertTrue(AppHost.texts(), shown && !AppHost.texts().contains(browser.getString(R.string.big_img_load_fail)));
        AppHost.assertInWindow(R.id.iv_big_photo);
    }

    /** A gallery file that holds no picture can't be compressed: the camera screen tells so and stays, with no preview. */
    @Test
    public void aGalleryFileThatHoldsNoPictureIsTold() throws Exception {
        Activity camera = camera("nopic23");
        File notPicture = new File(System.getProperty("java.io.tmpdir"), "nopic23-" + System.nanoTime() + ".jpg");
        java.nio.file.Files.write(notPicture.toPath(), "no picture".getBytes());
        assertTrue(AppHost.click(R.id.iv_take_location_pictrue));
        Intent pick = shadowOf(camera).peekNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
        assertTrue(AppHost.waitFor(() -> camera.getString(R.string.network_get_photo_fail)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(!camera.isFinishing());
    }

    /**
     * The camera's own shot: the preview surface made and the focus reported as the device does them (the test reads the
     * camera the screen opened); Robolectric's camera hands an empty picture, which can't be saved: the loading dialog
     * goes and the failure is told.
     */
    @Test
    public void aShotThatCannotBeSavedIsTold() throws Exception {
        Activity camera = camera("shot23");
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = ((org.robolectric.shadows.ShadowSurfaceView)
                org.robolectric.shadow.api.Shadow.extract(camera.findViewById(R.id.picture_surfaceview))).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : new java.util.ArrayList<>(holder.getCallbacks())) {
            c.surfaceCreated(holder);
        }
        android.hardware.Camera device = org.robolectric.util.ReflectionHelpers.getField(camera, "camera");
        assertNotNull(device);
        assertTrue(AppHost.click(R.id.iv_take_pictrue));
        shadowOf(device).invokeAutoFocusCallback(true, device);
        assertTrue(AppHost.waitFor(() -> camera.getString(R.string.network_get_photo_fail)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /** A new user's album, storage mounted and permissions granted as on a device, its camera cell tapped: the camera screen. */
    private Activity camera(String name) throws Exception {
        state.addUser(name, "secret23", null);
        Activity home = AppHost.homeNoticesPutOff(name, "secret23");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return camera(album(home, name));
    }

    /** The album's camera cell (the album inside the window) tapped: the camera screen, its gallery and shot buttons inside the window. */
    private static Activity camera(Activity album) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(AppHost.waitFrames(() -> (grid[0] = album.findViewById(R.id.photo_recycler)) != null
                && grid[0].findViewHolderForAdapterPosition(0) != null));
        AppHost.png("album");
        AppHost.assertInWindow(R.id.photo_recycler, R.id.iv_photo);
        assertTrue(grid[0].findViewHolderForAdapterPosition(0).itemView.performClick());
        Activity camera = AppHost.next(album);
        assertNotNull(camera);
        AppHost.assertInWindow(R.id.iv_take_location_pictrue, R.id.iv_take_pictrue);
        AppHost.waitFor(() -> false, 1100); // a tap within a second of the last is dropped (Utils.isFastClick)
        return camera;
    }

    /**
     * The album as the user opens it: the home's Me tab, its card loaded with the user's name, the card's 靓照 cell (a
     * plain user's, ll_user_card_own_liangzhao) inside the window and tapped; the album gets the card's page.
     */
    private static Activity album(Activity home, String name) {
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> {
            android.widget.TextView shown = AppHost.find(R.id.tv_card_own_name);
            return shown != null && name.contentEquals(shown.getText());
        }, 10000));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.ll_user_card_own_liangzhao))));
        assertTrue(AppHost.click(R.id.ll_user_card_own_liangzhao));
        Activity album = AppHost.next(home);
        assertTrue(album instanceof MyPhotoActivity);
        AppHost.waitFor(() -> false, 600); // the album drops a tap within half a second of the tab's (Utils.isFastDoubleClick)
        return album;
    }

    /** The view shows the test's red picture (as its JPEG decodes); false while there is no such view yet. */
    private static boolean red(ImageView v) {
        android.graphics.drawable.Drawable d = v == null ? null : v.getDrawable();
        int c = d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getPixel(2, 2) : 0;
        return android.graphics.Color.red(c) > 200 && android.graphics.Color.green(c) < 50;
    }
}
