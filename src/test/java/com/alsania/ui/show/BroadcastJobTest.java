package com.alsania.ui.show;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.game.STCocosCreatorView;
import com.alsania.ui.LiveStopActivity;
import com.alsania.show.utils.download.service.DownloadService;
import com.drameren.ui.R;
import com.media.laifeng.ui.RenderSurfaceView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.GameDownloadManager;
import download.DownloadFileUtils;
import event.GameDownloadProgressEvent;
import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the anchor starts a broadcast from the home tab's start button. The room is made on the server, the push
 * screen shows the camera and the start panel; the camera engine is a stand-in that never reports a running camera,
 * so the test reports it as the device's engine would (its session started) before the show is started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadcastJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    private final List<State.User> made = new ArrayList<>();

    /** A user of this test, removed with its room afterwards (the server replacement's state outlives a test). */
    private State.User user(String account, String password) {
        State.User u = StubServer.state().addUser(account, password, null);
        made.add(u);
        return u;
    }

    /**
     * The server replacement and the app's tap guards outlive a test: the users and rooms made here go, and a later
     * test's first taps must not count as quick repeats of these.
     */
    @After
    public void cleanUp() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        for (State.User u : made) {
            StubServer.state().deleteUser(u.uid);
        }
    }

    /** Logs the anchor in and taps the hall tab's start button, the camera and microphone granted; the home screen. */
    private static Activity startButton(String account, String password) {
        Activity home = AppHost.hall(account, password);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.iv_start_live) != null, 10000));
        assertTrue(AppHost.click(R.id.iv_start_live));
        return home;
    }

    @Test
    public void anchorStartsTheShowAndStopsIt() throws Exception {
        State state = StubServer.state();
        State.User anchor = user("anchor10", "secret10");
        state.addTag(1, "热门");
        Activity home = startButton("anchor10", "secret10");
        Activity room = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(room), room instanceof AudioShowActivity);
        AudioShowActivity show = (AudioShowActivity) room;
        assertTrue(show.isAnchor);
        assertEquals(anchor.uid, show.getRoomId());
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.liveView) != null && AppHost.find(R.id.tv_start) != null, 10000));
        AppHost.assertInWindow(R.id.liveView, R.id.et_live_title, R.id.tv_live_beauty, R.id.tv_start);
        AppHost.png("broadcast-start");

        // the room's cover: the start panel's avatar opens the cover changer; a green picture picked from its album button
        // and cropped by the system's crop screen (played by the test: it writes the picture where the crop intent asks)
        // is uploaded (task 1014), kept on the server at the address it gives, the anchor's cover, and shown in the panel
        File jpg = AppHost.jpg("cover10", Color.GREEN);
        AppHost.assertInWindow(R.id.iv_avatar);
        assertTrue(AppHost.click(R.id.iv_avatar));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.btn_avatar_select2))));
        AppHost.png("broadcast-cover-changer");
        assertTrue(AppHost.click(R.id.btn_avatar_select2));
        Intent pick = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        Intent crop = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(jpg.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(show).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Map<String, Object> settings = state.settingsOf(anchor.uid);
        assertTrue(AppHost.waitForServer(() -> String.valueOf(settings.get("cover")).startsWith(StubServer.baseUrl()), 10000));
        try (InputStream in = new URL((String) settings.get("cover")).openStream()) {
            assertTrue(green(BitmapFactory.decodeStream(in)));
        }
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.iv_avatar) instanceof ImageView v
                && v.getDrawable() instanceof BitmapDrawable d && green(d.getBitmap()) && AppHost.inWindow(AppHost.find(R.id.tv_start))));
        AppHost.png("broadcast-cover");
        AppHost.waitFor(() -> false, 600); // the panel drops a tap within 500 ms of the last

        // before the camera runs, the start button only asks to wait
        assertTrue(AppHost.click(R.id.tv_start));
        assertEquals("正在初始化相机，请稍后", ShadowToast.getTextOfLatestToast());
        assertFalse(state.rooms.get(anchor.uid).live);

        RenderSurfaceView surface = AppHost.find(R.id.render_surface_view);
        surface.getRenderer().updateSession(null, new ArrayList<>());
        ((EditText) AppHost.find(R.id.et_live_title)).setText("晚上好");
        AppHost.waitFor(() -> false, 600); // the panel drops a second tap within 500 ms
        assertTrue(AppHost.click(R.id.tv_start));
        State.Room own = state.rooms.get(anchor.uid);
        assertTrue(AppHost.waitFor(() -> own.live && "晚上好".equals(own.title), 10000));
        // the live room's page shows over the camera: the anchor's name, the viewers, Chat and Gift; no push failure
        android.view.View page = show.getWindow().getDecorView();
        assertTrue(AppHost.texts(), AppHost.waitFrames(() -> java.util.stream.Stream.of("anchor10", "0 watching", "Chat", "Gift")
                .allMatch(text -> AppHost.inWindow(AppHost.findText(page, text)))));
        AppHost.waitFrames(() -> false);
        assertFalse(AppHost.texts(), AppHost.texts().contains("直播异常"));
        // the anchor's own room page offers no Follow
        assertFalse(AppHost.texts(), AppHost.inWindow(AppHost.findText(page, "Follow")));
        AppHost.png("broadcast-live");

        // two viewers came and one gave 300 coins during the show
        State.Room live = state.rooms.get(anchor.uid);
        synchronized (state) {
            live.income += 300;
            live.peak = 2;
        }
        // back asks to stop; its OK ends the show and the stop screen shows the show's figures
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("确认要停播吗？"), 5000));
        assertTrue(AppHost.clickText(show.getString(com.dravanex.R.string.positive)));
        Activity stop = AppHost.follow(show, 5000);
        assertTrue(String.valueOf(stop), stop instanceof LiveStopActivity);
        assertTrue(AppHost.waitFor(() -> !state.rooms.get(anchor.uid).live, 10000));
        assertTrue(AppHost.waitFor(() -> holds(R.id.tv_yupiao_num, "300") && holds(R.id.tv_audience_num, "2"), 10000));
        // the time is asked for 2 s after the figures
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.tv_live_time) instanceof TextView t && t.length() > 0));
        AppHost.png("live-stop");
        AppHost.assertInWindow(R.id.tv_audience_num, R.id.tv_yupiao_num, R.id.tv_live_time, R.id.btn_back);
        assertTrue(AppHost.texts().contains("观看人数"));

        // 返回主页 brings the one home back (its manifest's launch mode): no second home, the stop screen gone
        assertTrue(AppHost.click(R.id.btn_back));
        assertEquals(home, AppHost.followInTask(stop, 5000));
        assertTrue(stop.isDestroyed());
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.home_bottom_tab1)) && AppHost.find(R.id.btn_back) == null));
        AppHost.png("live-stop-home");

        // the hall lists the room with the cover: its hot tab, pulled down, shows the room's row, whose picture
        // (big_avatar, where the hall's tiles read theirs) is the green cover uploaded above, not the anchor's avatar
        android.view.View hot = AppHost.find(R.id.refresh_activity);
        assertTrue(AppHost.inWindow(hot));
        long t = android.os.SystemClock.uptimeMillis();
        hot.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (float y = 30; y <= 1000; y += 20) {
            hot.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        hot.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 1000, 0));
        android.widget.ListView rows = hot.findViewById(R.id.lv_store_content);
        assertTrue(AppHost.waitFrames(() -> java.util.stream.IntStream.range(0, rows.getChildCount())
                .mapToObj(rows::getChildAt).anyMatch(row -> AppHost.inWindow(AppHost.findText(row, "anchor10"))
                        && row.findViewById(R.id.iv_attention_big_avatar) instanceof ImageView v && AppHost.inWindow(v)
                        && v.getDrawable() instanceof BitmapDrawable d && green(d.getBitmap()))));
        AppHost.png("broadcast-cover-hall");
    }

    @Test
    public void aRoomThatAsksForAFaceCheckStaysClosedWhenTheFaceIsNotVerified() {
        State state = StubServer.state();
        State.User anchor = user("anchor10b", "secret10");
        state.addTag(1, "热门");
        state.roomOf(anchor).faceCheck = true;
        Activity home = startButton("anchor10b", "secret10");
        // the identity check (its SDK a stand-in that verifies no one) answers; the server refuses the room
        assertTrue(AppHost.waitFor(() -> "人脸认证未通过".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, AppHost.follow(home, 1000));
        assertTrue(state.roomOf(anchor).faceCheck);
        assertFalse(state.roomOf(anchor).live);
    }

    /**
     * Job 10's room settings: once the show is live the anchor's room page shows its More button; the More menu's
     * 全场禁言 (entry 5128) and its confirmation silence the whole room; the server keeps it, and a viewer who enters is
     * told so when chatting. The anchor manages a viewer from the viewer bar: the viewer's avatar opens their card, its
     * Manage the manage sheet, whose report row sends a report of the type picked (task 20004, kept by the server; the
     * anchor is thanked), whose 场控 row makes the viewer the room's manager (task 20004, action 7), and whose Remove
     * from room opens the removal dialog with the anchor's and the viewer's values
     * (tasks 20120/20121); its Remove takes the viewer out: the server keeps them out (their entry is refused with the
     * minutes left), the viewer's app is told to leave (room message 204) and the anchor's viewer bar drops them (252).
     */
    @Test
    public void theAnchorSilencesTheWholeRoom() throws Exception {
        State state = StubServer.state();
        State.User anchor = user("anchor10s", "secret10");
        user("viewer10s", "secret10");
        State.User guest = user("viewer10k", "secret10");
        guest.nickname = "看客小K";
        state.addTag(1, "热门");
        state.putResource("treasureBoxes", List.of(Map.of("id", 961, "seq", 1, "enabled", true, "type", "NativeCode",
                "codeKey", 5128, "category", 2, "appearances", List.of(Map.of("state", 1, "text", "全场禁言")))));
        state.roomOf(anchor).boxCodes.add(961);
        // the guest's app is in the room's chat (played by a plain XMPP session: one app holds one login)
        RoomChat guestApp = new RoomChat(guest, "secret10", anchor.uid);
        assertTrue(AppHost.waitFor(() -> state.roomOf(anchor).viewers.contains(guest.uid), 5000));
        Activity home = startButton("anchor10s", "secret10");
        AudioShowActivity show = (AudioShowActivity) AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.render_surface_view) != null, 10000));
        ((RenderSurfaceView) AppHost.find(R.id.render_surface_view)).getRenderer().updateSession(null, new ArrayList<>());
        AppHost.waitFor(() -> false, 600); // the panel drops a second tap within 500 ms
        assertTrue(AppHost.click(R.id.tv_start));
        State.Room own = state.roomOf(anchor);
        assertTrue(AppHost.waitFrames(() -> own.live && show.roomBaseInfo != null && !show.boxItems.isEmpty()));
        android.view.View page = show.getWindow().getDecorView();
        assertTrue(AppHost.texts(), AppHost.waitFrames(() -> AppHost.inWindow(AppHost.findText(page, "More"))));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.clickText("全场禁言"), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("确认"), 5000));
        assertTrue(AppHost.waitFor(() -> state.roomOf(anchor).silentAll, 10000));

        // the guest's avatar in the viewer bar, the card's Manage, the sheet's Remove from room, the dialog's Remove
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(avatar(show, "看客小K"))));
        AppHost.png("broadcast-viewers");
        assertTrue(avatar(show, "看客小K").performClick());
        assertTrue(AppHost.texts(), AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.iv_auction_profile_report))
                && AppHost.texts().contains("看客小K")));
        AppHost.assertInWindow(R.id.iv_auction_profile_nickname, R.id.iv_auction_profile_report);
        AppHost.png("broadcast-card");
        AppHost.waitFor(() -> false, 600); // the card drops a tap within 500 ms of the last (Utils.isFastDoubleClick)
        assertTrue(AppHost.click(R.id.iv_auction_profile_report));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.btn_role_manager_delete))));
        AppHost.assertInWindow(R.id.btn_role_manager, R.id.btn_role_manager_nospeak, R.id.btn_role_manager_delete,
                R.id.btn_role_manager_report, R.id.btn_manage_army_dialog_cancel);
        AppHost.png("broadcast-manage");
        // the sheet's report row: a type picked is sent as a report (task 20004, action 3), kept with the room; the room
        // thanks the anchor
        assertTrue(AppHost.click(R.id.btn_role_manager_report));
        assertTrue(AppHost.waitFrames(() -> AppHost.texts().contains("广告骚扰")));
        assertTrue(AppHost.clickText("广告骚扰"));
        assertTrue(AppHost.waitForServer(() -> state.reports.stream().anyMatch(p -> p.reporter == anchor.uid
                && p.reported == guest.uid && p.roomId == own.roomid && "广告骚扰".equals(p.reason)), 10000));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.btn_role_manager_delete) == null
                && AppHost.texts().contains("感谢您的举报")));
        AppHost.png("broadcast-report-thanks");
        assertTrue(AppHost.clickText("关闭"));
        // the card's Manage again, the sheet's 场控 row: the guest is made the room's manager (action 7)
        AppHost.waitFor(() -> false, 600);
        assertTrue(AppHost.click(R.id.iv_auction_profile_report));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.btn_role_manager))));
        assertTrue(AppHost.click(R.id.btn_role_manager));
        assertTrue(AppHost.waitForServer(() -> state.roomRole(own, guest.uid) == 1, 10000));
        assertTrue(AppHost.waitFrames(() -> "已将看客小K设为场控".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        AppHost.waitFor(() -> false, 600);
        assertTrue(AppHost.click(R.id.iv_auction_profile_report));
        assertTrue(AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.btn_role_manager_delete))));
        assertTrue(AppHost.click(R.id.btn_role_manager_delete));
        assertTrue(AppHost.texts(), AppHost.waitFrames(() -> AppHost.inWindow(AppHost.find(R.id.tv_punishment))));
        AppHost.assertInWindow(R.id.tv_own_name, R.id.tv_own_value, R.id.tv_other_name, R.id.tv_other_value,
                R.id.tv_residual_times, R.id.tv_punishment, R.id.tv_cancel);
        assertTrue(AppHost.texts(), AppHost.texts().contains("Removals left today: 10"));
        AppHost.png("broadcast-remove");
        assertTrue(AppHost.click(R.id.tv_punishment));
        assertTrue(AppHost.waitForServer(() -> state.kickedUntil(state.roomOf(anchor), guest.uid) > 0, 10000));
        assertTrue(AppHost.waitFor(() -> guestApp.heard("\"type\":204") && guestApp.heard("\"uid\":" + guest.uid), 5000));
        assertTrue(AppHost.waitFrames(() -> avatar(show, "看客小K") == null && AppHost.find(R.id.tv_punishment) == null));
        assertEquals("已将看客小K移出房间", ShadowToast.getTextOfLatestToast());
        guestApp.close();
        // the guest's entry is refused: the room screen would show the minutes left and close
        org.json.JSONObject entry = guestEnters(guest, anchor.uid);
        assertEquals(1, entry.getJSONObject("data").getInt("kick"));
        assertTrue(entry.toString(), entry.getJSONObject("data").getString("msg").contains("分钟后可再进入"));

        // the anchor ends the show: its room screen closes, so the viewer's room screen below gets the room's replies
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText(show.getString(com.dravanex.R.string.positive)), 5000));
        assertTrue(AppHost.follow(show, 5000) instanceof LiveStopActivity);
        assertTrue(AppHost.waitFor(() -> !state.roomOf(anchor).live, 10000));

        AudioShowActivity room = AppHost.enterRoom("viewer10s", "secret10", anchor.uid);
        screen = AppHost.controller(room);
        assertTrue(AppHost.waitFor(() -> room.roomBaseInfo != null, 10000));
        assertTrue(AppHost.clickText("Chat"));
        ((EditText) room.findViewById(R.id.et_chat_context)).setText("大家好");
        AppHost.waitFor(() -> false, 1100); // the send button drops a tap within a second of the last one
        assertTrue(AppHost.click(R.id.btn_chat_send));
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
    }

    /** The avatar of the viewer by this name in the room page's viewer bar; null when the bar does not show them. */
    private static android.view.View avatar(Activity screen, String nickname) {
        ArrayList<android.view.View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, nickname, android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.stream().filter(v -> v.getId() == R.id.iv_audience_item_avatar).findFirst().orElse(null);
    }

    /** Another user's app in a room's chat, played by a plain XMPP session: it joins the room and keeps what it hears. */
    private static final class RoomChat {
        private final java.net.Socket socket;
        private final StringBuffer heard = new StringBuffer();

        RoomChat(State.User user, String password, int roomid) throws Exception {
            socket = new java.net.Socket("127.0.0.1", Integer.parseInt(StubServer.setting("xmpp.port").trim()));
            Thread reader = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try {
                    for (int n; (n = socket.getInputStream().read(buffer)) > 0; ) {
                        heard.append(new String(buffer, 0, n, java.nio.charset.StandardCharsets.UTF_8));
                    }
                } catch (java.io.IOException closed) {
                    // the test closed the session
                }
            });
            reader.setDaemon(true);
            reader.start();
            String join = "{\"type\":104,\"roomid\":" + roomid + ",\"uid\":" + user.uid + "}";
            socket.getOutputStream().write(("<stream:stream to='127.0.0.1' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'>"
                    + "<iq type='set' id='a'><query xmlns='jabber:iq:auth'><username>" + user.uid + "</username><password>" + password
                    + "</password><resource>phone</resource></query></iq><iq type='set' id='b'><request xmlns='jabber:iq:showspace'>"
                    + join + "</request></iq>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        /** Whether a message the session got holds the text. */
        boolean heard(String text) {
            return heard.toString().replace("&quot;", "\"").contains(text);
        }

        void close() throws java.io.IOException {
            socket.close();
        }
    }

    /** The room entry the user's app asks for (task 20001, serv_enterroom_shall.php, its session in the query): the reply. */
    private static org.json.JSONObject guestEnters(State.User user, int roomid) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StubServer.baseUrl() + "inf/serv_enterroom_shall.php?roomid="
                + roomid + "&accessToken=" + StubServer.state().openSession(user)).openConnection();
        c.setRequestMethod("POST");
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Job 14: a game of the room's game box, once its package is downloaded, opens in the Cocos Creator view, a WebView
     * on the game page of resource game.h5.url (on this machine: a plain page of the server replacement; the Cocos2dx
     * host is a stand-in); a game above the anchor's wealth level is refused.
     */
    @Test
    public void aBoxGameOpensItsPageAndOneAboveTheLevelIsRefused() {
        State state = StubServer.state();
        user("anchor14", "secret14");
        state.addTag(1, "热门");
        List<Map<String, Object>> games = new ArrayList<>();
        games.add(game(31, 3101, 0));
        games.add(game(32, 3201, 9));
        state.putResource("gameResources", games);
        Activity home = startButton("anchor14", "secret14");
        AudioShowActivity show = (AudioShowActivity) AppHost.follow(home, 10000);

        show.enterCocosGame(32, 1, "");
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(null, AppHost.find(R.id.game_container));

        show.enterCocosGame(31, 1, "");
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.game_container) != null, 5000));
        android.view.ViewGroup container = AppHost.find(R.id.game_container);
        com.alsania.game.STCocosCreatorView page = (com.alsania.game.STCocosCreatorView) container.getChildAt(0);
        assertTrue(AppHost.waitFor(() -> page.getUrl() != null, 5000));
        String url = page.getUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "h5/game/index.html?"));
        assertTrue(url, url.contains("%22gmId%22%3A3101"));
    }

    /**
     * Job 14 from a viewer's seat: the room's More menu opens its game box (entry 25), which lists the room's games on
     * a panel drawn over the room, a tile's name readable on it; a tap fetches the game's package from the server, its
     * progress shown on the tile, and unpacks it where the game loader reads it (DownloadFileUtils.getGamePath); the
     * game then opens in the Cocos Creator view. A tap on a downloaded game opens it without fetching it again.
     */
    @Test
    public void aBoxGameIsDownloadedWithItsProgressAndThenOpens() throws Exception {
        State state = StubServer.state();
        String au = state.publishGame(41, 4101, "骰子", 3, 0);
        Activity home = viewerBeforeTheGameBox(state, 41, "骰子");
        Progress watcher = new Progress();
        List<Integer> progress = watcher.seen;
        EventBus.getDefault().register(watcher);
        AudioShowActivity show = gameBox(home);
        assertTrue(AppHost.waitFor(() -> drawnOverTheRoom("骰子"), 5000));
        AppHost.png("game-box");
        assertTrue(AppHost.clickText("骰子"));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.game_container) != null, 10000));
        EventBus.getDefault().unregister(watcher);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertTrue(String.valueOf(progress), progress.size() > 2 && progress.get(0) < 100);
        File dir = new File(DownloadFileUtils.getGamePath(au));
        assertEquals(48 * 1024, new File(dir, "res/asset.bin").length());
        assertTrue(new File(dir, "index.html").isFile());
        STCocosCreatorView page = (STCocosCreatorView) ((ViewGroup) AppHost.find(R.id.game_container)).getChildAt(0);
        assertTrue(AppHost.waitFor(() -> page.getUrl() != null, 5000));
        assertTrue(page.getUrl(), page.getUrl().contains("%22gmId%22%3A4101"));

        // the game is closed and its layer left with back; a second tap opens it from what was downloaded
        assertTrue(AppHost.click(R.id.close_view));
        assertTrue(show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AppHost.waitFor(() -> false, 1100); // the box drops a tap within a second of the last one
        gameBox(home);
        assertTrue(AppHost.clickText("骰子"));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.game_container) != null, 10000));
        assertEquals(Integer.valueOf(1), state.gameFetches.get(au));
    }

    /**
     * A game whose package the server does not hold yet: the download fails with the home screen's notice, the tile can
     * be tapped again and no game opens; once the server holds the package, the next tap fetches it and the game opens.
     */
    @Test
    public void aFailedDownloadLeavesTheGameToBeTriedAgain() {
        State state = StubServer.state();
        String au = state.publishGame(42, 4201, "飞镖", 1, 0).replace("42-1.zip", "42-2.zip");
        Map<String, Object> missing = game(42, 4201, 0);
        missing.put("gameName", "飞镖");
        missing.put("gameVersion", 2);
        missing.put("au", au);
        state.putResource("gameResources", List.of(missing));
        Activity home = viewerBeforeTheGameBox(state, 42, "飞镖");
        AudioShowActivity show = gameBox(home);
        assertTrue(AppHost.clickText("飞镖"));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> ShadowToast.showedToast("飞镖游戏下载失败，请重试"), 10000));
        assertTrue(AppHost.waitFor(() -> Optional.ofNullable(show.findBoxItemByGameCode("42"))
                .map(tile -> tile.downloadState == 0).orElse(false), 5000));
        assertEquals(null, AppHost.find(R.id.game_container));

        state.publishGame(42, 4201, "飞镖", 2, 0);
        AppHost.waitFor(() -> false, 1100); // the box drops a tap within a second of the last one
        assertTrue(AppHost.clickText("飞镖"));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.game_container) != null, 10000));
        assertEquals(Integer.valueOf(1), state.gameFetches.get(au));
    }

    /**
     * A game that the background preload (DownloadService, which the app's start runs when preloading is on) fetched is
     * recorded as installed: the box opens it with no fetch of its own.
     */
    @Test
    public void aPreloadedGameOpensWithoutAFetchOfItsOwn() {
        State state = StubServer.state();
        String au = state.publishGame(43, 4301, "转盘", 1, 0);
        state.putConstant("system.pre.load.4g.enable", "true"); // the test's device is on mobile data
        state.putResource("preloads", List.of(Map.of("sourceType", 1, "code", "43", "url", au, "version", 1)));
        Activity home = viewerBeforeTheGameBox(state, 43, "转盘");
        for (Intent i; (i = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(DownloadService.class.getName())) {
                Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
            }
        }
        assertTrue(AppHost.waitFor(() -> GameDownloadManager.getInstance().isUpToDate("43"), 10000));
        assertTrue(new File(DownloadFileUtils.getGamePath(au), "index.html").isFile());
        gameBox(home);
        assertTrue(AppHost.clickText("转盘"));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.game_container) != null, 10000));
        assertEquals(Integer.valueOf(1), state.gameFetches.get(au));
    }

    /**
     * A live room whose More menu holds the game box (treasureBoxes entry 25) and whose game box holds the game; the
     * viewer's home screen, the room in its hall.
     */
    private Activity viewerBeforeTheGameBox(State state, int gameCode, String name) {
        user("viewer14", "secret14");
        State.User anchor = user("anchor14g", "secret14");
        anchor.nickname = "游戏主播";
        State.Room room = state.roomOf(anchor);
        room.live = true;
        state.addTag(1, "热门");
        state.putResource("treasureBoxes", List.of(Map.of("id", 951, "seq", 1, "enabled", true, "type", "NativeCode",
                "codeKey", 25, "category", 1, "appearances", List.of(Map.of("state", 1, "text", "游戏"))),
                Map.of("id", 952, "seq", 2, "enabled", true, "type", "Interaction", "gameCode", gameCode,
                "category", 4, "appearances", List.of(Map.of("state", 1, "text", name)))));
        gameName = name;
        room.boxCodes.add(951);
        room.boxCodes.add(952);
        Activity home = AppHost.hall("viewer14", "secret14");
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("游戏主播"), 15000));
        return home;
    }

    /** Enters the room from the hall (the first time) and opens its game box from the More menu. */
    private AudioShowActivity gameBox(Activity home) {
        if (screen == null) {
            assertTrue(AppHost.clickText("游戏主播"));
            assertTrue(AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));
            screen = Robolectric.buildActivity(AudioShowActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        }
        AudioShowActivity show = screen.get();
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !show.boxItems.isEmpty();
        }, 15000));
        assertTrue(AppHost.clickText("More"));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText("游戏"), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(gameName), 5000));
        // a tile drops a tap within 500 ms of the app's last guarded tap (Utils.isFastDoubleClick), the hall tab's
        AppHost.waitFor(() -> false, 600);
        return show;
    }

    /** The progress a game download reports, as the room's game box hears it. */
    public static class Progress {
        final List<Integer> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(GameDownloadProgressEvent e) {
            seen.add((Integer) e.args[1]);
        }
    }

    /** The name of the game that the test's game box holds. */
    private String gameName;

    /** The room screen a test entered, closed after it. */
    private ActivityController<AudioShowActivity> screen;

    /**
     * Whether the game box's panel, drawn over the room's black, covers it (its corner is not the room's black) and the
     * tile's name stands out on the panel (some of its pixels differ from the panel's by over a third of the scale).
     */
    private static boolean drawnOverTheRoom(String name) {
        android.view.View pager = AppHost.find(R.id.vp_show_gift_scroll);
        android.view.View panel = pager == null ? null : (android.view.View) pager.getParent();
        android.view.View tile = panel == null ? null : AppHost.findText(panel, name);
        if (tile == null || !AppHost.inWindow(panel) || !AppHost.inWindow(tile)) {
            return false;
        }
        Bitmap shot = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        panel.draw(canvas);
        int back = luminance(shot.getPixel(1, 1));
        int[] p = new int[2];
        int[] t = new int[2];
        panel.getLocationInWindow(p);
        tile.getLocationInWindow(t);
        int contrast = 0;
        int left = t[0] - p[0];
        int top = t[1] - p[1];
        for (int x = Math.max(0, left); x < Math.min(shot.getWidth(), left + tile.getWidth()); x++) {
            for (int y = Math.max(0, top); y < Math.min(shot.getHeight(), top + tile.getHeight()); y++) {
                contrast = Math.max(contrast, Math.abs(luminance(shot.getPixel(x, y)) - back));
            }
        }
        return back > 64 && contrast > 85;
    }

    private static int luminance(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** Whether the shown text view with this id holds the text. */
    /** The picture is the test's green one (its middle pixel, as the JPEG decodes). */
    private static boolean green(Bitmap b) {
        int c = b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.green(c) > 200 && Color.red(c) < 50 && Color.blue(c) < 50;
    }

    private static boolean holds(int id, String text) {
        TextView view = AppHost.find(id);
        return view != null && text.contentEquals(view.getText());
    }

    private static Map<String, Object> game(int code, int gameId, int minLevel) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("code", code);
        g.put("gameId", gameId);
        g.put("minLevel", minLevel);
        return g;
    }
}
