/*
 * Wraps a single JSONObject given to the constructor and returns that same reference from getJobj,
 * with no setter.
 */
package com.alsania.event;

import org.json.JSONObject;

public class NewsRefreshEvent {
    private JSONObject jobj;

    public NewsRefreshEvent(JSONObject jobj) {
        this.jobj = jobj;
    }

    public JSONObject getJobj() {
        return jobj;
    }
}
