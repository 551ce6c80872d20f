// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        V2TIMManager m = V2TIMManager.getInstance();
        m.add(m.friendListeners, listener);
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        V2TIMManager m = V2TIMManager.getInstance();
        m.remove(m.friendListeners, listener);
    }
}
