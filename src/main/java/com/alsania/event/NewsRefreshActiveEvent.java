/*
 * Carries one JSONObject, stored as passed at construction with no copy and read back through
 * getJobj; there is no setter.
 */
package com.alsania.event;

import org.json.JSONObject;

public class NewsRefreshActiveEvent {
    private JSONObject jobj;

    public NewsRefreshActiveEvent(JSONObject jobj) {
        this.jobj = jobj;
    }

    public JSONObject getJobj() {
        return jobj;
    }
}
