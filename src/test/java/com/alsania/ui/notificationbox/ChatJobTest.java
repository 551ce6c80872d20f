package com.alsania.ui.notificationbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.AppPrefs;
import app.common.XmppManager;
import app.message.GiftHelper;
import app.message.MessageStore;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.ShowselfService;

import stubserver.State;
import stubserver.StubServer;
import media.AudioPlayer;
import media.FileDirs;
import testing.AppHost;
import testing.Wav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: private chat, over the IM (ChatNew) and over XMPP (Chat, the inbox ChatMenu): a text sent reaches the other
 * user and the reply shows, counted unread until opened; a blocked sender, a lost connection; an emoji from the panel.
 * Job 18: the notice poll. Each screen's rows and input are drawn inside the window (PNGs in target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
        // each test is a new run of the app: no chat connection yet
        XmppManager.getInstance().disconnect();
    }

    @Test
    public void sentMessageReachesFriendAndReplyShows() throws Exception {
        String me = String.valueOf(StubServer.state().addUser("chat16a", "secret16", null).uid);
        State.User friend = StubServer.state().addUser("chat16b", "secret16", null);
        String other = String.valueOf(friend.uid);
        // HomeActivity fetches the IM signature and logs the user in to the IM (ConversationManager.reset)
        assertNotNull(AppHost.homeNoticesPutOff("chat16a", "secret16"));
        assertTrue(AppHost.waitFor(() -> me.equals(V2TIMManager.getInstance().getLoginUser()), 20000));

        // the other user's card opens the chat with these extras (CardOtherFragment, R.id.btn_other_chat)
        Intent intent = new Intent().putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("relation", 0)
                .putExtra("fnickname", "chat16b").putExtra("f_gender", 1).putExtra("skip_type", 1);
        Robolectric.buildActivity(ChatNewActivity.class, intent).setup();
        ((EditText) AppHost.find(R.id.et_chat_context)).setText("你好 16");
        assertTrue(AppHost.click(R.id.btn_chat_send));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("你好 16"), 5000));

        // the other user finds the message in the IM and answers
        V2TIMManager.getInstance().login(other, "sig", null);
        assertEquals("你好 16", lastText(me));
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("回复 16"),
                me, null, 0, false, null, null);
        V2TIMManager.getInstance().login(me, "sig", null);
        // the reply comes in below the sent message; the user scrolls the conversation down to it
        RecyclerView list = AppHost.find(R.id.rvChat);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        list.scrollToPosition(1);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("回复 16"), 5000));
        AppHost.assertInWindow(R.id.rvChat, R.id.tv_chat_me_context, R.id.et_chat_context, R.id.btn_chat_send);
        assertTrue(AppHost.inWindow(list.getLayoutManager().findViewByPosition(1)));
        AppHost.png("chat16-im");
    }

    /**
     * The IM path's list (ChatMenuNew): a text that came while its chat was closed counts unread until the chat opens; the
     * row and the chat's title name the sender by their nickname (the IM asks the app's server for it).
     * Blocked from the chat's menu, the sender's next text is refused by the IM and never reaches the chat.
     */
    @Test
    public void imTextCountsUnreadInTheListUntilItsChatOpens() throws Exception {
        int myUid = StubServer.state().addUser("chat16i", "secret16", null).uid;
        String me = String.valueOf(myUid);
        State.User friend = StubServer.state().addUser("chat16j", "secret16", null);
        friend.nickname = "小九";
        String other = String.valueOf(friend.uid);
        assertNotNull(AppHost.homeNoticesPutOff("chat16i", "secret16"));
        assertTrue(AppHost.waitFor(() -> me.equals(V2TIMManager.getInstance().getLoginUser()), 20000));
        V2TIMManager.getInstance().login(other, "sig", null);
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("早上好 16"),
                me, null, 0, false, null, null);
        V2TIMManager.getInstance().login(me, "sig", null);

        // the home tab's message button opens the list (LiveShowsFragment)
        Activity list = Robolectric.buildActivity(ChatMenuNewActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("早上好 16") && badgeIs("1"), 5000));
        assertEquals("小九", ((TextView) AppHost.find(R.id.tv_chatmain_name)).getText().toString());
        AppHost.assertInWindow(R.id.tv_chatmain_name, R.id.tv_chatmain_message, R.id.tv_chat_notification_num);
        AppHost.png("chat16-im-list");
        ListView rows = AppHost.find(R.id.lv_system_notification);
        assertTrue(rows.performItemClick(rows.getChildAt(0), 0, 0));
        Activity chat = AppHost.next(list);
        assertNotNull(chat);
        assertTrue(AppHost.waitFor(() -> app.chat.ConversationManager.getUnreadCount2() == 0, 5000));
        assertTrue(AppHost.waitFor(() -> titleIs("小九") && AppHost.texts().contains("早上好 16"), 5000));

        // the chat's menu: the user blocks the sender, which the server's blacklist then holds
        assertTrue(AppHost.click(R.id.tv_clear_record));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.tv_chat_more_dialog_blacklist) != null, 5000));
        AppHost.assertInWindow(R.id.tv_chat_more_dialog_blacklist);
        AppHost.png("chat16-im-menu");
        assertTrue(AppHost.clickText(chat.getString(R.string.blacklist)));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText(chat.getString(com.dravanex.R.string.positive)), 5000));
        assertTrue(AppHost.waitForServer(() -> StubServer.state().blacklist.getOrDefault(myUid,
                Collections.emptySet()).contains(friend.uid), 5000));
        assertTrue(AppHost.clickText(chat.getString(R.string.cancel)));
        // the blocked user's next text: the IM refuses it (the sender's message fails), and the chat never shows it
        V2TIMManager.getInstance().login(other, "sig", null);
        V2TIMMessage blocked = V2TIMManager.getMessageManager().createTextMessage("还在吗 16");
        V2TIMManager.getMessageManager().sendMessage(blocked, me, null, 0, false, null, null);
        V2TIMManager.getInstance().login(me, "sig", null);
        RecyclerView texts = AppHost.find(R.id.rvChat);
        assertFalse(AppHost.waitFor(() -> texts.getAdapter().getItemCount() > 1 || AppHost.texts().contains("还在吗 16"), 3000));
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL, blocked.getStatus());
        AppHost.assertInWindow(R.id.tv_chat_title, R.id.rvChat, R.id.et_chat_context);
        AppHost.png("chat16-im-blocked");
    }

    /** The IM path without its connection (the IM logged out): a text is refused and the user is told why. */
    @Test
    public void anImTextWithoutTheImConnectionIsRefusedWithItsReason() {
        String me = String.valueOf(StubServer.state().addUser("chat16k", "secret16", null).uid);
        State.User friend = StubServer.state().addUser("chat16l", "secret16", null);
        assertNotNull(AppHost.homeNoticesPutOff("chat16k", "secret16"));
        assertTrue(AppHost.waitFor(() -> me.equals(V2TIMManager.getInstance().getLoginUser()), 20000));
        V2TIMManager.getInstance().logout(null);
        Intent intent = new Intent().putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("relation", 0)
                .putExtra("fnickname", "chat16l").putExtra("f_gender", 1).putExtra("skip_type", 1);
        Robolectric.buildActivity(ChatNewActivity.class, intent).setup();
        ((EditText) AppHost.find(R.id.et_chat_context)).setText("在吗 16");
        assertTrue(AppHost.click(R.id.btn_chat_send));
        assertTrue(AppHost.waitFor(() -> "聊天服务未登录，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /**
     * A voice message in the conversation: the friend's recording reaches the app through the IM, which writes it to the
     * app's download folder as it arrives; a tap on its bubble plays that file (MediaPlayer's shadow, told the
     * file's length as a device's decoder would read it) until it ends.
     */
    @Test
    public void aVoiceMessageIsFetchedToAFileAndPlaysFromTheConversation() throws Exception {
        String me = String.valueOf(StubServer.state().addUser("chat16v", "secret16", null).uid);
        State.User friend = StubServer.state().addUser("chat16w", "secret16", null);
        assertNotNull(AppHost.homeNoticesPutOff("chat16v", "secret16"));
        assertTrue(AppHost.waitFor(() -> me.equals(V2TIMManager.getInstance().getLoginUser()), 20000));
        File recording = Wav.write("chat16w", 1500);
        V2TIMMessage voice = sendVoice(friend, me, recording);

        Robolectric.buildActivity(ChatNewActivity.class, chatWith(friend)).setup();
        RecyclerView list = AppHost.find(R.id.rvChat);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && AppHost.texts().contains("2''"), 5000));
        File saved = new File(FileDirs.getDownloadDir() + voice.getSoundElem().getUUID());
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(recording.toPath()), java.nio.file.Files.readAllBytes(saved.toPath())));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        assertTrue(AppHost.click(R.id.ll_chat_linearLayout1));
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(saved.getPath(), AudioPlayer.getInstance().getPath());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    /**
     * The app's copy of a voice message is gone (fetched on arrival, then removed) and so is the friend's recording: a tap
     * tells it is fetching the voice again, then the IM's error; nothing plays.
     */
    @Test
    public void aVoiceMessageWhoseFileIsGoneShowsTheFetchErrorAndPlaysNothing() throws Exception {
        String me = String.valueOf(StubServer.state().addUser("chat16m", "secret16", null).uid);
        State.User friend = StubServer.state().addUser("chat16n", "secret16", null);
        assertNotNull(AppHost.homeNoticesPutOff("chat16m", "secret16"));
        assertTrue(AppHost.waitFor(() -> me.equals(V2TIMManager.getInstance().getLoginUser()), 20000));
        File recording = Wav.write("chat16n", 1500);
        V2TIMMessage voice = sendVoice(friend, me, recording);
        File saved = new File(FileDirs.getDownloadDir() + voice.getSoundElem().getUUID());
        assertTrue(saved.delete() && recording.delete());

        Activity chat = Robolectric.buildActivity(ChatNewActivity.class, chatWith(friend)).setup().get();
        RecyclerView list = AppHost.find(R.id.rvChat);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1 && AppHost.texts().contains("2''"), 5000));
        assertTrue(AppHost.click(R.id.ll_chat_linearLayout1));
        assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("(6017)"), 5000));
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.voice_play_tip)));
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertFalse(saved.exists());
    }

    /** The friend sends a 2 s voice message of this recording to {@code me} through the IM. */
    private static V2TIMMessage sendVoice(State.User friend, String me, File recording) {
        V2TIMManager.getInstance().login(String.valueOf(friend.uid), "sig", null);
        V2TIMMessage voice = V2TIMManager.getMessageManager().createSoundMessage(recording.getPath(), 2);
        V2TIMManager.getMessageManager().sendMessage(voice, me, null, 0, false, null, null);
        V2TIMManager.getInstance().login(me, "sig", null);
        return voice;
    }

    /**
     * The record button (hold to talk): the recorder starts on the file the app names in its record folder; released,
     * the app reads the file's length. Robolectric's MediaRecorder writes no file, so the length reads 0 ms: the app
     * shows the recording too short and sends nothing.
     */
    @Test
    public void aRecordingWithNoSoundInItsFileIsTooShortAndNotSent() {
        StubServer.state().addUser("chat16x", "secret16", null);
        State.User friend = StubServer.state().addUser("chat16y", "secret16", null);
        Activity home = AppHost.homeNoticesPutOff("chat16x", "secret16");
        assertNotNull(home);
        // HomeActivity asks the server for the chat rights: voice messages on
        assertTrue(AppHost.waitFor(() -> com.alsania.ui.ShowSelfApp.getInstance().voiceMessagesEnabled, 10000));
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity chat = Robolectric.buildActivity(ChatNewActivity.class, chatWith(friend)).setup().get();
        assertTrue(AppHost.click(R.id.voice_input_switch));
        android.widget.Button talk = AppHost.find(R.id.chat_voice_input);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.voice_recording_view) != null
                && chat.getString(R.string.release_end).contentEquals(talk.getText()), 5000));

        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(chat.getString(R.string.say_time_short))
                && chat.getString(R.string.hold_say).contentEquals(talk.getText()), 5000));
        File[] recorded = new File(FileDirs.getRecordDir()).listFiles(File::isFile);
        assertEquals(0, recorded == null ? 0 : recorded.length);
        assertEquals(0, ((RecyclerView) AppHost.find(R.id.rvChat)).getAdapter().getItemCount());
    }

    /** Whether the conversation list's unread badge shows this count (no badge shown yet is not). */
    private static boolean badgeIs(String count) {
        TextView badge = AppHost.find(R.id.tv_chat_notification_num);
        return badge != null && count.contentEquals(badge.getText());
    }

    /** The extras the other user's card opens the chat with (CardOtherFragment, R.id.btn_other_chat). */
    private static Intent chatWith(State.User friend) {
        return new Intent().putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("relation", 0)
                .putExtra("fnickname", friend.account).putExtra("f_gender", 1).putExtra("skip_type", 1);
    }

    /**
     * The legacy path over XMPP (XmppManager to the server replacement's XMPP stand-in, MessageStore): a text that comes
     * before any chat is opened waits in the inbox (the Me card's 消息) with one unread; its row opens the chat, which
     * reads it, and the answer reaches the other user.
     */
    @Test
    public void xmppTextWaitsUnreadInTheInboxAndItsChatAnswers() throws Exception {
        int me = StubServer.state().addUser("chat16c", "secret16", null).uid;
        State.User friend = StubServer.state().addUser("chat16d", "secret16", null);
        Activity home = AppHost.homeNoticesPutOff("chat16c", "secret16");
        assertNotNull(home);
        startService(home);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        XMPPConnection other = client(friend.uid, got);
        reply(other, me, "你好 xmpp");
        MessageStore store = new MessageStore();
        assertTrue(AppHost.waitFor(() -> store.getUnreadCount(me) == 1, 10000));

        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText(home.getString(R.string.card_row_message)), 10000));
        Activity list = AppHost.next(home);
        assertTrue(list instanceof ChatMenuActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("你好 xmpp") && badgeIs("1"), 5000));
        AppHost.assertInWindow(R.id.tv_chatmain_name, R.id.tv_chatmain_message, R.id.tv_chat_notification_num);
        AppHost.png("chat16-xmpp-list");
        // its row opens the chat, which reads it
        ListView rows = AppHost.find(R.id.lv_system_notification);
        assertTrue(rows.performItemClick(rows.getChildAt(0), 0, 0));
        Activity chat = AppHost.next(list);
        assertTrue(chat instanceof ChatActivity);
        assertTrue(AppHost.waitFor(() -> store.getUnreadCount(me) == 0 && AppHost.texts().contains("你好 xmpp"), 5000));
        ((EditText) AppHost.find(R.id.et_chat_context)).setText("回复 xmpp");
        assertTrue(AppHost.click(R.id.btn_chat_send));
        assertTrue(AppHost.waitFor(() -> String.valueOf(got).contains("回复 xmpp") && AppHost.texts().contains("回复 xmpp"), 10000));
        AppHost.assertInWindow(R.id.lv_chat_context, R.id.tv_chat_you_context, R.id.et_chat_context, R.id.btn_chat_send);
        assertTrue(AppHost.inWindow(AppHost.findText(chat.getWindow().getDecorView(), "回复 xmpp")));
        AppHost.png("chat16-xmpp");
        other.disconnect();
    }

    /** The server replacement keeps nothing from a user for one who blocked them: no receipt, so the text ends failed. */
    @Test
    public void aTextToAUserWhoBlockedTheSenderNeverArrivesAndShowsFailed() throws Exception {
        int me = StubServer.state().addUser("chat16e", "secret16", null).uid;
        State.User friend = StubServer.state().addUser("chat16f", "secret16", null);
        StubServer.state().blacklist.computeIfAbsent(friend.uid, k -> new java.util.HashSet<>()).add(me);
        startService(AppHost.homeNoticesPutOff("chat16e", "secret16"));
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        XMPPConnection other = client(friend.uid, got);
        openChat(friend, "chat16f");
        ((EditText) AppHost.find(R.id.et_chat_context)).setText("还在吗");
        assertTrue(AppHost.click(R.id.btn_chat_send));
        // the app resends every 10 s while no receipt comes, then gives up
        for (int i = 0; i < 7 && AppHost.find(R.id.iv_chat_state_failed) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            AppHost.waitFor(() -> AppHost.find(R.id.iv_chat_state_failed) != null, 500);
        }
        assertNotNull(AppHost.find(R.id.iv_chat_state_failed));
        assertFalse(String.valueOf(got).contains("还在吗"));
        other.disconnect();
    }

    /** A login on another device with the chat's resource ends this one's stream: the chat shows it is not connected. */
    @Test
    public void aLoginElsewhereEndsTheChatConnection() throws Exception {
        int me = StubServer.state().addUser("chat16g", "secret16", null).uid;
        State.User friend = StubServer.state().addUser("chat16h", "secret16", null);
        assertNotNull(AppHost.homeNoticesPutOff("chat16g", "secret16"));
        openChat(friend, "chat16h");
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Integer.parseInt(StubServer.setting("xmpp.port").trim()));
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection elsewhere = new XMPPConnection(config);
        elsewhere.connect();
        elsewhere.login(String.valueOf(me), "secret16", XmppManager.resourceShowspace);
        assertTrue(AppHost.waitFor(() -> titleIs("未连接"), 10000));
        elsewhere.disconnect();
    }

    /**
     * Job 16: two emoji tapped in the chat's panel (the app's emoji list, its images on the server) are sent and drawn as
     * their images in the row; the other user, logged in on the app afterwards, gets them and their chat shows the images.
     * The emoji cache holds empty files for three of them, as a download cut short leaves them (made by the test at the
     * names the cache gives them): a file that holds no image does not count, and the image is fetched again.
     */
    @Test
    public void emojiPickedInThePanelShowInBothUsersChats() throws Exception {
        State.User me = StubServer.state().addUser("chat16p", "secret16", null);
        State.User friend = StubServer.state().addUser("chat16q", "secret16", null);
        startService(AppHost.homeNoticesPutOff("chat16p", "secret16"));
        for (String code : new String[] {"[rose]", "[leaf]", "[sea]"}) {
            File empty = new File(app.emoji.EmojiCache.getFilePath(app.emoji.EmojiCache.staticUrls.get(code)));
            empty.getParentFile().mkdirs();
            java.nio.file.Files.write(empty.toPath(), new byte[0]);
        }
        org.robolectric.android.controller.ActivityController<ChatActivity> chat = openChat(friend, "chat16q");
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.iv_input_emoji), 5000));
        assertTrue(AppHost.waitFrames(() -> AppHost.find(R.id.iv_emoji) != null));
        // the panel's images come in before the user picks
        View panel = chat.get().getWindow().getDecorView();
        sendRoseAndLeaf(panel, "chat16-emoji-panel");
        // the server's receipt: the row shows it sent
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.btn_chat_state_tv) != null, 10000));
        assertRoseAndLeaf(R.id.tv_chat_me_context);
        chat.pause().stop().destroy();
        XmppManager.getInstance().disconnect();

        startService(AppHost.homeNoticesPutOff("chat16q", "secret16"));
        // the text has come (unread in the inbox) before the user opens its chat
        MessageStore store = new MessageStore();
        assertTrue(AppHost.waitFor(() -> store.getUnreadCount(friend.uid) == 1, 10000));
        openChat(me, "chat16p");
        assertRoseAndLeaf(R.id.tv_chat_you_context);
        AppHost.png("chat16-emoji-received");
    }

    /**
     * Job 16 over the IM (ChatNew): two emoji tapped in its panel are sent and drawn as the app's bundled images
     * (EmojiData, assets/emoji) in the sender's row; the other user, logged in on the app afterwards, sees them in the
     * received row.
     */
    @Test
    public void imEmojiPickedInThePanelShowInBothUsersChats() throws Exception {
        State.User me = StubServer.state().addUser("chat16r", "secret16", null);
        State.User friend = StubServer.state().addUser("chat16s", "secret16", null);
        assertNotNull(AppHost.homeNoticesPutOff("chat16r", "secret16"));
        assertTrue(AppHost.waitFor(() -> String.valueOf(me.uid).equals(V2TIMManager.getInstance().getLoginUser()), 20000));
        org.robolectric.android.controller.ActivityController<ChatNewActivity> chat =
                Robolectric.buildActivity(ChatNewActivity.class, chatWith(friend)).setup();
        assertTrue(AppHost.click(R.id.iv_input_emoji));
        View panel = chat.get().getWindow().getDecorView();
        sendRoseAndLeaf(panel, "chat16-im-emoji-panel");
        assertRoseAndLeaf(R.id.tv_chat_me_context);
        AppHost.png("chat16-im-emoji");
        chat.pause().stop().destroy();

        assertNotNull(AppHost.homeNoticesPutOff("chat16s", "secret16"));
        assertTrue(AppHost.waitFor(() -> String.valueOf(friend.uid).equals(V2TIMManager.getInstance().getLoginUser()), 20000));
        Robolectric.buildActivity(ChatNewActivity.class, chatWith(me)).setup();
        assertRoseAndLeaf(R.id.tv_chat_you_context);
        AppHost.png("chat16-im-emoji-received");
    }

    /** Once the panel shows its images (drawn into the PNG), the rose and the leaf are tapped in it and sent. */
    private static void sendRoseAndLeaf(View panel, String png) throws Exception {
        assertTrue(AppHost.waitFrames(() -> panelShowsItsImages(panel)));
        AppHost.assertInWindow(R.id.iv_emoji, R.id.et_chat_context);
        AppHost.png(png);
        for (String code : new String[] {"[rose]", "[leaf]"}) {
            View cell = panel.findViewWithTag(code);
            assertTrue(AppHost.inWindow(cell) && cell.performClick());
        }
        assertEquals("[rose][leaf]", ((EditText) AppHost.find(R.id.et_chat_context)).getText().toString());
        assertTrue(AppHost.click(R.id.btn_chat_send));
    }

    /** Each of the panel's emoji cells (tagged with its code) shows its image. */
    private static boolean panelShowsItsImages(View panel) {
        return java.util.stream.Stream.of("[sun]", "[rose]", "[leaf]", "[sea]").allMatch(code -> {
            View cell = panel.findViewWithTag(code);
            return cell instanceof android.widget.ImageView && ((android.widget.ImageView) cell).getDrawable() != null;
        });
    }

    /**
     * The row shows the rose's and the leaf's images (a red diamond and a green triangle: stubs/server/emoji, and the
     * app's bundled assets/emoji alike) inside the window.
     */
    private static void assertRoseAndLeaf(int row) {
        assertTrue(AppHost.waitFor(() -> images(row).length == 2, 10000));
        int[] colours = {android.graphics.Color.rgb(220, 30, 60), android.graphics.Color.rgb(40, 160, 60)};
        for (int i = 0; i < 2; i++) {
            android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) images(row)[i].getDrawable()).getBitmap();
            assertEquals(colours[i], image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        }
        AppHost.assertInWindow(row);
    }

    private static android.text.style.ImageSpan[] images(int row) {
        TextView text = AppHost.find(row);
        return text == null || !(text.getText() instanceof android.text.Spanned) ? new android.text.style.ImageSpan[0]
                : ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ImageSpan.class);
    }

    /** Opens the chat with this user as the inbox does, and waits until it is connected (the title turns to the nickname). */
    private static org.robolectric.android.controller.ActivityController<ChatActivity> openChat(State.User friend, String nickname) {
        Intent intent = new Intent().putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("relation", 0)
                .putExtra("fnickname", nickname).putExtra("f_gender", 1);
        org.robolectric.android.controller.ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        assertTrue(AppHost.waitFor(() -> titleIs(nickname), 10000));
        return chat;
    }

    /** Whether the chat's title shows this text (the title not yet shown is not). */
    private static boolean titleIs(String text) {
        TextView title = AppHost.find(R.id.tv_chat_title);
        return title != null && text.contentEquals(title.getText());
    }

    /** Job 18: ShowselfService's poll brings the server's notice; its button routes by the action's type (8: a user's card). */
    @Test
    public void aPolledNoticeShowsAndItsButtonOpensTheScreenOfItsType() throws Exception {
        int me = StubServer.state().addUser("notice18", "secret18", null).uid;
        int fan = StubServer.state().addUser("notice18b", "secret18", null).uid;
        Map<String, Object> action = new HashMap<>();
        action.put("action_type", "1");
        action.put("action_sub_type", "8");
        action.put("content", "notice18b 关注了你");
        action.put("first_button", "去看看");
        action.put("fuid", String.valueOf(fan));
        Map<String, Object> notice = new HashMap<>();
        notice.put("pushid", 1801);
        notice.put("action", Collections.singletonList(action));
        StubServer.state().notices.computeIfAbsent(me, k -> new ArrayList<>()).add(notice);
        Activity home = AppHost.homeNoticesPutOff("notice18", "secret18");
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for on the way home
        }
        startService(home);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("notice18b 关注了你"), 10000));
        AppHost.assertInWindow(R.id.tv_content, R.id.btn_cancel);
        AppHost.png("notice18-push");
        assertTrue(AppHost.click(R.id.btn_cancel));
        Intent card = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(com.alsania.ui.CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(fan, card.getIntExtra("id", 0));
        // the answer reaches the server, which shows the notice no more
        assertTrue(AppHost.waitFor(() -> Integer.valueOf(2).equals(StubServer.state().noticeAnswers.get(1801)), 5000));
        assertTrue(StubServer.state().notices.get(me).isEmpty());
    }

    /**
     * Job 18: a comment on the user's photo is counted by the poll; the discuss notices (the inbox's row of uid 1000038)
     * list it, and once they were seen the next poll counts it no more.
     */
    @Test
    public void aCommentIsCountedUntilTheDiscussNoticesAreSeen() throws Exception {
        State.User me = StubServer.state().addUser("notice18c", "secret18", null);
        State.User fan = StubServer.state().addUser("notice18d", "secret18", null);
        fan.nickname = "小红";
        Map<String, Object> comment = new HashMap<>();
        comment.put("id", 1803);
        comment.put("uid", fan.uid);
        comment.put("nickname", fan.nickname);
        comment.put("avatar", "");
        comment.put("note", "这张拍得真好");
        Map<String, Object> photo = new HashMap<>();
        photo.put("pid", 1802);
        photo.put("uid", me.uid);
        photo.put("url", "");
        photo.put("comments", new ArrayList<>(Collections.singletonList(comment)));
        StubServer.state().photos.put(1802, photo);
        StubServer.state().notify(me.uid, 4, "小红 评论了你的照片");
        Activity home = AppHost.homeNoticesPutOff("notice18c", "secret18");
        // the poll counts it on the badges (NotificationNumber's total)
        startService(home);
        NotificationNumber badges = NotificationNumber.getShareNotificationNum();
        assertTrue(AppHost.waitFor(() -> "1".equals(badges.getTotalNum()), 5000));
        Robolectric.buildActivity(DiscussNotificationAcitvity.class).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("这张拍得真好") && AppHost.texts().contains("小红"), 10000));
        AppHost.assertInWindow(R.id.tv_notification_comment_nickname, R.id.tv_notification_comment_content);
        AppHost.png("notice18-discuss");
        // seen: the next poll counts it no more
        app.response.ApiClient.getInstance().loadNotifications(null, null, home, null, false);
        assertTrue(AppHost.waitFor(() -> badges.getDiscussNum() == 0, 5000));
    }

    /** Job 18: the other user praises the user's photo from their app (task 10021); the praise notices list it. */
    @Test
    public void aPraiseOfThePhotoShowsInThePraiseNotices() throws Exception {
        State.User me = StubServer.state().addUser("notice18e", "secret18", null);
        State.User fan = StubServer.state().addUser("notice18f", "secret18", null);
        fan.nickname = "小刚";
        Map<String, Object> photo = new HashMap<>();
        photo.put("pid", 1805);
        photo.put("uid", me.uid);
        photo.put("url", "");
        photo.put("big_url", "");
        photo.put("comments", new ArrayList<>());
        StubServer.state().photos.put(1805, photo);
        AppHost.login("notice18f", "secret18");
        Map<Object, Object> praised = app.response.ApiClient.getInstance().photoAction(1805, "praisephoto", null, 0, 0, 0,
                org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(0, praised.get(app.response.ServerApi.statusCodeKey));

        AppHost.login("notice18e", "secret18");
        Robolectric.buildActivity(PariseNotificationActivity.class, new Intent().putExtra("id", me.uid)).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("小刚"), 10000));
        AppHost.assertInWindow(R.id.tv_parise_notification_name, R.id.bt_parise_back_thanks);
        AppHost.png("notice18-praise");
    }

    /**
     * Creates the service LoadingActivity asked for (ShowselfService: the chat's packet listener), with the app in
     * front so that it polls at once, and waits for the poll's rights (GiftHelper) to reach the app.
     */
    private static void startService(Activity from) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(from, from.getClass());
        shadowOf((ActivityManager) from.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        int me = AppPrefs.getLoginInfo(from).getUserId();
        startPolling(from);
        assertTrue(AppHost.waitFor(() -> GiftHelper.getInstance().isAllowed("4", me, 0), 10000));
    }

    private static void startPolling(Activity from) {
        for (Intent i; (i = shadowOf(from.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ShowselfService.class.getName())) {
                Robolectric.buildService(ShowselfService.class, i).create();
                return;
            }
        }
    }

    /** The other user's own XMPP client, logged in to the server replacement; bodies it gets go to {@code got}. */
    private static XMPPConnection client(int uid, List<String> got) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Integer.parseInt(StubServer.setting("xmpp.port").trim()));
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        c.addPacketListener(p -> got.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
        c.login(String.valueOf(uid), "secret16", "test");
        c.sendPacket(new Presence(Presence.Type.available));
        return c;
    }

    private static void reply(XMPPConnection from, int to, String text) throws Exception {
        Message m = new Message(to + "@127.0.0.1", Message.Type.chat);
        m.setBody(new org.json.JSONObject().put("type", 1).put("message", text).put("_seq", "r" + System.nanoTime())
                .put("dateline", System.currentTimeMillis() / 1000).put("name", "chat16d").toString());
        from.sendPacket(m);
    }

    private static String lastText(String peer) {
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG);
        option.setUserID(peer);
        option.setCount(20);
        List<V2TIMMessage> got = new ArrayList<>();
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                got.addAll(list);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return got.isEmpty() ? null : got.get(got.size() - 1).getTextElem().getText();
    }

    /**
     * Job 16 after another login in the same run: the first user answers the other user, logs out from Settings, and a
     * second user logs in through the login list's phone row; the other user's text waits in their inbox, its chat
     * answers, and the answer carries the second user's name, not the first one's.
     */
    @Test
    public void afterALogoutTheNextUsersAnswerCarriesTheirName() throws Exception {
        StubServer.state().addUser("chat16o", "secret16", null);
        State.User second = StubServer.state().addUser("chat16u", "secret16", "13900001616");
        second.nickname = "小二";
        State.User friend = StubServer.state().addUser("chat16t", "secret16", null);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        XMPPConnection other = client(friend.uid, got);
        Activity home = AppHost.homeNoticesPutOff("chat16o", "secret16");
        startService(home);
        ShowselfService service = ShowselfService.getInstance();
        org.robolectric.android.controller.ActivityController<ChatActivity> first = openChat(friend, "chat16t");
        assertEquals("chat16o", answer("回复 小一", got));
        first.pause().stop().destroy();

        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for on the way home
        }
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.iv_setting), 10000));
        Activity settings = AppHost.next(home);
        assertTrue(AppHost.waitFor(() -> AppHost.click(R.id.btn_setting_logout), 5000));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText(settings.getString(R.string.positive)), 5000));
        // the ended session stops the chat's service (SessionExpiredReceiver), which the system then destroys
        assertTrue(AppHost.waitFor(() -> {
            Intent stopped = shadowOf(home.getApplication()).getNextStoppedService();
            return stopped != null && ShowselfService.class.getName().equals(stopped.getComponent().getClassName());
        }, 10000));
        service.onDestroy();
        Activity list = AppHost.follow(settings, 10000);
        assertTrue(String.valueOf(list), list instanceof com.alsania.ui.login.LoginListActivity);
        assertTrue(AppHost.click(R.id.agreement_check_box));
        assertTrue(AppHost.click(R.id.rl_login_list_phone_login));
        Activity phone = AppHost.follow(list, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.et_phone_reg_num) != null, 5000));
        ((EditText) AppHost.find(R.id.et_phone_reg_num)).setText(second.phone);
        ((EditText) AppHost.find(R.id.et_reg_pin)).setText("secret16");
        assertTrue(AppHost.click(R.id.btn_phone_reg));
        Activity loading = AppHost.follow(phone, 10000);
        Activity home2 = AppHost.follow(loading, 20000);
        assertTrue(String.valueOf(home2), home2 instanceof com.alsania.ui.HomeActivity);
        startPolling(loading);

        reply(other, second.uid, "你好 小二");
        while (shadowOf(home2.getApplication()).getNextStartedActivity() != null) {
            // the screens asked for on the way home
        }
        assertTrue(AppHost.click(R.id.home_bottom_tab5));
        assertTrue(AppHost.waitFor(() -> AppHost.clickText(home2.getString(R.string.card_row_message)), 10000));
        Activity inbox = AppHost.next(home2);
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("你好 小二"), 20000));
        ListView rows = AppHost.find(R.id.lv_system_notification);
        assertTrue(rows.performItemClick(rows.getChildAt(0), 0, 0));
        assertTrue(AppHost.next(inbox) instanceof ChatActivity);
        assertEquals(second.nickname, answer("回复 小二", got));
        other.disconnect();
    }

    /** Sends the text from the open chat's input; the "name" of the body that reaches the other user. */
    private static String answer(String text, List<String> got) throws Exception {
        assertTrue(AppHost.waitFor(() -> AppHost.find(R.id.et_chat_context) != null, 5000));
        ((EditText) AppHost.find(R.id.et_chat_context)).setText(text);
        assertTrue(AppHost.click(R.id.btn_chat_send));
        assertTrue(AppHost.waitFor(() -> String.valueOf(got).contains(text), 10000));
        String body = new ArrayList<>(got).stream().filter(b -> b != null && b.contains(text)).findFirst().get();
        return new org.json.JSONObject(body).getString("name");
    }
}
