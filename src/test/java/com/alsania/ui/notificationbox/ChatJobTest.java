package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;
import testing.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 16: private chat. A logged-in user opens the chat with another user, sends a text from the input, and gets a reply. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void sentMessageReachesFriendAndReplyShows() {
        String me = String.valueOf(StubServer.state().addUser("chat16a", "secret16", null).uid);
        State.User friend = StubServer.state().addUser("chat16b", "secret16", null);
        String other = String.valueOf(friend.uid);
        // HomeActivity fetches the IM signature and logs the user in to the IM (ConversationManager.reset)
        assertNotNull(AppHost.home("chat16a", "secret16"));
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
}
