package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.MessageInfo;
import com.alsania.ui.notificationbox.ChatActivity;
import com.drameren.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.message.MessageStore;
import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rows that several screens share, as the screens show them: the hall's room rows (RoomThemeItem) count viewers in 万 from ten
 * thousand on; the chat conversation's rows (MessageListAdapter) put the user's messages on one side, the other
 * user's on the other, and a gift-thanks row apart, whose button answers and drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRowsTest {
    private final State state = StubServer.state();

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void hallRowsCountTenThousandViewersAndMoreInWan() {
        state.addUser("hall4", "secret4", null);
        State.User anchor = state.addUser("crowd4", "secret", null);
        state.addTag(1, "热门");
        State.Room room = state.roomOf(anchor);
        room.live = true;
        for (int i = 0; i < 12345; i++) {
            room.viewers.add(5_000_000 + i);
        }
        Activity home = AppHost.homeNoticesPutOff("hall4", "secret4");
        assertNotNull(home);
        assertTrue(AppHost.click(R.id.home_bottom_tab1));
        assertTrue(AppHost.texts(), AppHost.waitFor(() -> AppHost.texts().contains("crowd4"), 15000));
        assertTrue(AppHost.texts().contains("1.2万"));
    }

    /** The row the list shows on screen for the message with this text (null when none). */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (int id : new int[] {R.id.tv_chat_you_context, R.id.tv_chat_me_context, R.id.tv_message}) {
                TextView view = child.findViewById(id);
                if (view != null && view.isShown() && text.contentEquals(view.getText())) {
                    return child;
                }
            }
        }
        return null;
    }

    /** What of the row is on screen: the other user's text, the user's text, the Thanks button. */
    private static String shown(View row) {
        return (row.findViewById(R.id.tv_chat_you_context).isShown() ? "you " : "")
                + (row.findViewById(R.id.tv_chat_me_context).isShown() ? "me " : "")
                + (row.findViewById(R.id.btn_thanks).isShown() ? "thanks " : "");
    }

    /** Where the view with this id starts on screen, from the left. */
    private static int left(View row, int id) {
        int[] at = new int[2];
        row.findViewById(id).getLocationOnScreen(at);
        return at[0];
    }

    private static MessageInfo message(int from, int to, int me, String text, int type, long second) {
        MessageInfo m = new MessageInfo(from, to, text, type, 1, second, me, "", 0, 0, "", 1, 0, "", "", second, "");
        m.setId("m" + second);
        return m;
    }

    @Test
    public void chatRowsShowEachSideAndAThanksRowApart() throws Exception {
        State.User me = state.addUser("rows4", "secret4", null);
        State.User friend = state.addUser("rows4b", "secret4", null);
        assertNotNull(AppHost.homeNoticesPutOff("rows4", "secret4"));
        // what the chat service keeps of a conversation (ShowselfService stores what comes, the chat what it sends)
        MessageStore store = new MessageStore();
        long now = System.currentTimeMillis() / 1000;
        store.insertMessage(message(friend.uid, me.uid, me.uid, "你好 4", 1, now - 30));
        store.insertMessage(message(me.uid, friend.uid, me.uid, "你也好 4", 1, now - 20));
        store.insertMessage(message(friend.uid, me.uid, me.uid, "送你一朵花", 22, now - 10));

        Intent intent = new Intent().putExtra("fuid", friend.uid).putExtra("favatar", "").putExtra("relation", 0)
                .putExtra("fnickname", "rows4b").putExtra("f_gender", 1);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = AppHost.find(R.id.lv_chat_context);
        assertTrue(AppHost.waitFrames(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
        assertEquals("you ", shown(row(list, "你好 4")));
        assertEquals("me ", shown(row(list, "你也好 4")));
        assertTrue(left(row(list, "你好 4"), R.id.tv_chat_you_context) < left(row(list, "你也好 4"), R.id.tv_chat_me_context));
        View thanks = row(list, "送你一朵花");
        assertEquals("thanks ", shown(thanks));

        // its button sends the thanks as the user's text and drops the row
        assertTrue(thanks.findViewById(R.id.btn_thanks).performClick());
        String answer = chat.getString(R.string.chat_thanks_gift);
        assertTrue(AppHost.waitFrames(() -> row(list, "送你一朵花") == null && row(list, answer) != null));
        assertEquals("me ", shown(row(list, answer)));
    }
}
