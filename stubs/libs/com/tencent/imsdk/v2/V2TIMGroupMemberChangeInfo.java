// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
    private String userID;

    public String getUserID() {
        return userID;
    }
}
