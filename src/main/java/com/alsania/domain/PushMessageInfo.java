/*
 * Holds a push message id and the list of guide actions it carries; the setter stores the caller's
 * list itself, not a copy.
 */
package com.alsania.domain;

import java.util.List;

public class PushMessageInfo {
    private List<GuideActionInfo> actionInfos;
    private String pushid;

    public List<GuideActionInfo> getActionInfos() {
        return actionInfos;
    }

    public String getPushid() {
        return pushid;
    }

    public void setActionInfos(List<GuideActionInfo> actionInfos) {
        this.actionInfos = actionInfos;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
}
