// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Makes, sends, lists and deletes messages in the store of {@link V2TIMManager}. */
public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    private static V2TIMManager m() {
        return V2TIMManager.getInstance();
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        m().add(m().msgListeners, listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        m().remove(m().msgListeners, listener);
    }

    private static V2TIMMessage create(int elemType) {
        V2TIMMessage msg = new V2TIMMessage();
        msg.msgID = m().nextMsgID();
        msg.timestamp = m().now();
        msg.sender = m().getLoginUser();
        msg.elemType = elemType;
        return msg;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        msg.textElem = new V2TIMTextElem(text);
        return msg;
    }

    /** A recording at {@code soundPath}, {@code duration} seconds long. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage msg = create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        msg.soundElem = new V2TIMSoundElem(soundPath, duration);
        return msg;
    }

    /**
     * Sends to one user ({@code receiver}) or to a group ({@code groupID}): the message is stored
     * in the history of the sender and of each receiver, their conversations are updated and the
     * receivers' listeners get it. Returns the message id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager mgr = m();
        String me = mgr.getLoginUser();
        if (message == null || me == null || (isEmpty(receiver) && isEmpty(groupID))) {
            if (message != null) message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) callback.onError(me == null ? 6014 : 6017, me == null ? "not logged in" : "no receiver");
            return message == null ? null : message.msgID;
        }
        // a message to a user who blocked the sender is refused: the sender gets the service's error, the receiver nothing
        V2TIMManager.AppServer server = V2TIMManager.appServer;
        if (isEmpty(groupID) && server != null && server.blocked(receiver, me)) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) callback.onError(20007, "blocked by the receiver");
            return message.msgID;
        }
        boolean group = !isEmpty(groupID);
        List<String> owners = new ArrayList<>();
        Map<String, Boolean> created = new HashMap<>();
        synchronized (mgr) {
            V2TIMUserFullInfo p = mgr.profile(me);
            message.sender = me;
            message.nickName = p.getNickName();
            message.faceUrl = p.getFaceUrl();
            message.timestamp = mgr.now();
            message.self = true;
            message.groupID = group ? groupID : null;
            message.userID = group ? null : receiver;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            owners.add(me);
            if (group) {
                // Group receivers are the users who already hold this group's conversation, not
                // the group's members as in the real service; priority, onlineUserOnly and
                // offlinePushInfo are ignored, so the message is always stored and delivered,
                // where the real service with onlineUserOnly keeps no history and skips offline
                // receivers.
                for (Map.Entry<String, Map<String, V2TIMConversation>> e : mgr.conversations.entrySet()) {
                    if (!e.getKey().equals(me) && e.getValue().containsKey("group_" + groupID)) owners.add(e.getKey());
                }
            } else if (!receiver.equals(me)) {
                owners.add(receiver);
            }
            for (String owner : owners) {
                V2TIMMessage copy = owner.equals(me) ? message : message.copyFor(owner);
                String peer = group ? null : (owner.equals(me) ? receiver : me);
                Map<String, V2TIMConversation> convs = mgr.conversationsOf(owner);
                String id = group ? "group_" + groupID : "c2c_" + peer;
                V2TIMConversation c = convs.get(id);
                created.put(owner, c == null);
                if (c == null) {
                    c = new V2TIMConversation(peer, group ? groupID : null);
                    convs.put(id, c);
                }
                c.lastMessage = copy;
                if (!copy.self) c.unreadCount++;
                if (!group) {
                    V2TIMUserFullInfo pp = mgr.profile(peer);
                    c.showName = pp.getNickName() != null ? pp.getNickName() : peer;
                    c.faceUrl = pp.getFaceUrl();
                }
                mgr.messagesOf(owner, id).add(copy);
            }
        }
        if (callback != null) {
            callback.onProgress(100);
            callback.onSuccess(message);
        }
        for (String owner : owners) {
            V2TIMConversation c;
            V2TIMMessage copy;
            synchronized (mgr) {
                String peer = group ? null : (owner.equals(me) ? receiver : me);
                c = mgr.conversationsOf(owner).get(group ? "group_" + groupID : "c2c_" + peer);
                copy = c.lastMessage;
            }
            List<V2TIMConversation> one = Collections.singletonList(c);
            for (V2TIMConversationListener l : mgr.listeners(mgr.conversationListeners, owner)) {
                if (Boolean.TRUE.equals(created.get(owner))) l.onNewConversation(one);
                else l.onConversationChanged(one);
            }
            if (!owner.equals(me)) {
                V2TIMConversationManager.notifyTotalUnread(owner);
                for (V2TIMAdvancedMsgListener l : mgr.listeners(mgr.msgListeners, owner)) l.onRecvNewMessage(copy);
            }
        }
        return message.msgID;
    }

    /**
     * One page of a chat's history, oldest first: the {@code count} messages just before
     * (or after, for the NEWER types) the option's last message, or the latest ones.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager mgr = m();
        String me = mgr.getLoginUser();
        if (me == null) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMMessage> page;
        synchronized (mgr) {
            String id = !isEmpty(option.getGroupID()) ? "group_" + option.getGroupID() : "c2c_" + option.getUserID();
            List<V2TIMMessage> all = mgr.messagesOf(me, id);
            // CLOUD and LOCAL types read the same in-process history here; the real SDK fetches
            // the CLOUD types from the server and the LOCAL types from the device's store.
            boolean newer = option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_NEWER_MSG
                    || option.getGetType() == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_NEWER_MSG;
            int anchor = newer ? -1 : all.size();
            V2TIMMessage last = option.getLastMsg();
            if (last != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).msgID.equals(last.msgID)) anchor = i;
                }
            }
            int count = Math.max(0, option.getCount());
            if (newer) {
                page = new ArrayList<>(all.subList(anchor + 1, Math.min(all.size(), anchor + 1 + count)));
            } else {
                // Pages come oldest first in both directions here, while the real SDK returns
                // pages of older messages newest first.
                page = new ArrayList<>(all.subList(Math.max(0, anchor - count), anchor));
            }
        }
        if (callback != null) callback.onSuccess(page);
    }

    /** Deletes the given messages from the logged-in user's history; null entries are skipped. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMManager mgr = m();
        String me = mgr.getLoginUser();
        if (me == null) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        synchronized (mgr) {
            Map<String, List<V2TIMMessage>> mine = mgr.messages.get(me);
            if (mine != null && messages != null) {
                for (V2TIMMessage d : messages) {
                    if (d == null) continue;
                    for (Map.Entry<String, List<V2TIMMessage>> e : mine.entrySet()) {
                        List<V2TIMMessage> list = e.getValue();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i).msgID.equals(d.msgID)) list.remove(i);
                        }
                        V2TIMConversation c = mgr.conversationsOf(me).get(e.getKey());
                        if (c != null && c.lastMessage != null && c.lastMessage.msgID.equals(d.msgID)) {
                            c.lastMessage = list.isEmpty() ? null : list.get(list.size() - 1);
                        }
                    }
                }
            }
        }
        if (callback != null) callback.onSuccess();
    }

    /** Marks the chat with {@code userID} read, and tells that user's listeners (read receipt). */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager mgr = m();
        String me = mgr.getLoginUser();
        if (me == null || isEmpty(userID)) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        synchronized (mgr) {
            for (V2TIMMessage msg : mgr.messagesOf(userID, "c2c_" + me)) {
                if (msg.self) msg.peerRead = true;
            }
        }
        V2TIMConversationManager.clearUnread(me, "c2c_" + userID);
        List<V2TIMMessageReceipt> receipts = Collections.singletonList(new V2TIMMessageReceipt(me, mgr.now()));
        for (V2TIMAdvancedMsgListener l : mgr.listeners(mgr.msgListeners, userID)) l.onRecvC2CReadReceipt(receipts);
        if (callback != null) callback.onSuccess();
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        String me = m().getLoginUser();
        if (me == null || isEmpty(groupID)) {
            if (callback != null) callback.onError(6014, "not logged in");
            return;
        }
        V2TIMConversationManager.clearUnread(me, "group_" + groupID);
        if (callback != null) callback.onSuccess();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
