// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The logged-in user's conversations in the store of {@link V2TIMManager}. */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    private static V2TIMManager m() {
        return V2TIMManager.getInstance();
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        m().add(m().conversationListeners, listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        m().remove(m().conversationListeners, listener);
    }

    /** Conversations from position {@code nextSeq} on, at most {@code count} of them. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = m().getLoginUser();
        if (me == null) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        V2TIMConversationResult result;
        synchronized (m()) {
            // Conversations come in the order they were first made, while the real SDK lists them
            // by latest activity, newest first.
            List<V2TIMConversation> all = new ArrayList<>(m().conversationsOf(me).values());
            // nextSeq is a plain position in this list here (0 for the first page), while the real
            // SDK treats it as a cursor taken from the previous page's result.
            int from = (int) Math.min(Math.max(0, nextSeq), all.size());
            int to = (int) Math.min(all.size(), (long) from + Math.max(0, count));
            result = new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to >= all.size());
        }
        if (callback != null) callback.onSuccess(result);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = m().getLoginUser();
        if (me == null) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        boolean removed;
        synchronized (m()) {
            removed = m().conversationsOf(me).remove(conversationID) != null;
            Map<String, List<V2TIMMessage>> mine = m().messages.get(me);
            if (mine != null) mine.remove(conversationID);
        }
        if (removed) {
            for (V2TIMConversationListener l : m().listeners(m().conversationListeners, me)) {
                l.onConversationDeleted(Collections.singletonList(conversationID));
            }
            notifyTotalUnread(me);
        }
        if (callback != null) callback.onSuccess();
    }

    /**
     * Sets unread counts to zero: {@code "c2c"} clears every one-to-one chat, {@code "group"} every
     * group, an empty id all, any other value the conversation of that id.
     */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        String me = m().getLoginUser();
        if (me == null || conversationID == null) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        // cleanTimestamp and cleanSequence are ignored and every matching count is cleared; the
        // real SDK clears only up to the given time or sequence, with 0 meaning all.
        clearUnread(me, conversationID);
        if (callback != null) callback.onSuccess();
    }

    static void clearUnread(String owner, String which) {
        V2TIMManager mgr = m();
        List<V2TIMConversation> changed = new ArrayList<>();
        synchronized (mgr) {
            for (V2TIMConversation c : mgr.conversationsOf(owner).values()) {
                boolean match = which.isEmpty()
                        || ("c2c".equals(which) && c.type == V2TIMConversation.V2TIM_C2C)
                        || ("group".equals(which) && c.type == V2TIMConversation.V2TIM_GROUP)
                        || which.equals(c.conversationID);
                if (match && c.unreadCount != 0) {
                    c.unreadCount = 0;
                    changed.add(c);
                }
            }
        }
        if (changed.isEmpty()) return;
        for (V2TIMConversationListener l : mgr.listeners(mgr.conversationListeners, owner)) {
            l.onConversationChanged(changed);
        }
        notifyTotalUnread(owner);
    }

    static void notifyTotalUnread(String owner) {
        V2TIMManager mgr = m();
        long total = 0;
        synchronized (mgr) {
            for (V2TIMConversation c : mgr.conversationsOf(owner).values()) total += c.unreadCount;
        }
        for (V2TIMConversationListener l : mgr.listeners(mgr.conversationListeners, owner)) {
            l.onTotalUnreadMessageCountChanged(total);
        }
    }
}
