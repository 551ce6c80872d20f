// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point. The stand-in keeps everything in this process: each user's conversations and
 * messages, and the listeners that were added while that user was logged in. A message sent to a
 * user is stored in both users' histories and handed to the receiving user's listeners. Users'
 * nicknames and blacklists are the app's server's: the service asks it ({@link #appServer}).
 */
public class V2TIMManager {
    /** The app's server, as the IM service asks it; set by the server replacement (stubs/server) when it starts. */
    public interface AppServer {
        /** The user's nickname, null for one the server does not know. */
        String nickname(String userID);

        /** Whether the owner blocked the user (the blacklist the server keeps). */
        boolean blocked(String owner, String userID);
    }

    public static volatile AppServer appServer;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();

    private boolean initialized;
    private String loginUser;
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    /** owner -> conversation id -> conversation, in the order they were made. */
    final Map<String, Map<String, V2TIMConversation>> conversations = new HashMap<>();
    /** owner -> conversation id -> messages, oldest first. */
    final Map<String, Map<String, List<V2TIMMessage>>> messages = new HashMap<>();
    final Map<String, List<V2TIMAdvancedMsgListener>> msgListeners = new HashMap<>();
    final Map<String, List<V2TIMConversationListener>> conversationListeners = new HashMap<>();
    final Map<String, List<V2TIMFriendshipListener>> friendListeners = new HashMap<>();
    final Map<String, List<V2TIMGroupListener>> groupListeners = new HashMap<>();
    private long lastTime;
    private int seq;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = true;
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            if (callback != null) callback.onError(6017, "invalid userID or userSig");
            return;
        }
        for (V2TIMSDKListener l : sdkListeners) l.onConnecting();
        synchronized (this) {
            loginUser = userID;
            profile(userID);
        }
        for (V2TIMSDKListener l : sdkListeners) l.onConnectSuccess();
        if (callback != null) callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        if (callback != null) callback.onSuccess();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        add(groupListeners, listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        remove(groupListeners, listener);
    }

    /** Profiles of the given users; one that never logged in comes back with its id only. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        synchronized (this) {
            if (userIDList != null) {
                for (String id : userIDList) {
                    if (id != null && !id.isEmpty()) list.add(profile(id));
                }
            }
        }
        if (callback != null) callback.onSuccess(list);
    }

    // ---- the in-process store, used by the managers ----

    V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo p = users.get(userID);
        if (p == null) {
            p = new V2TIMUserFullInfo();
            p.setUserID(userID);
            users.put(userID, p);
        }
        String nickname = appServer == null ? null : appServer.nickname(userID);
        if (nickname != null) p.setNickname(nickname);
        return p;
    }

    synchronized String nextMsgID() {
        return System.currentTimeMillis() + "-" + (++seq);
    }

    /** Seconds, never going back, so that history keeps its order. */
    synchronized long now() {
        lastTime = Math.max(lastTime, System.currentTimeMillis() / 1000);
        return lastTime;
    }

    Map<String, V2TIMConversation> conversationsOf(String owner) {
        Map<String, V2TIMConversation> m = conversations.get(owner);
        if (m == null) {
            m = new LinkedHashMap<>();
            conversations.put(owner, m);
        }
        return m;
    }

    List<V2TIMMessage> messagesOf(String owner, String conversationID) {
        Map<String, List<V2TIMMessage>> m = messages.get(owner);
        if (m == null) {
            m = new HashMap<>();
            messages.put(owner, m);
        }
        List<V2TIMMessage> l = m.get(conversationID);
        if (l == null) {
            l = new ArrayList<>();
            m.put(conversationID, l);
        }
        return l;
    }

    synchronized <T> List<T> listeners(Map<String, List<T>> map, String owner) {
        List<T> l = owner == null ? null : map.get(owner);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    synchronized <T> void add(Map<String, List<T>> map, T listener) {
        if (listener == null || loginUser == null) return;
        List<T> l = map.get(loginUser);
        if (l == null) {
            l = new ArrayList<>();
            map.put(loginUser, l);
        }
        if (!l.contains(listener)) l.add(listener);
    }

    synchronized <T> void remove(Map<String, List<T>> map, T listener) {
        for (List<T> l : map.values()) l.remove(listener);
    }
}
