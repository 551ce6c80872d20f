/*
 * Represents one anchor tag with a name, a status and an id, parsed from a JSON string by
 * jsonToAnchorTagInfo. The parser never sets isTitle; only setTitle changes it.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorTagInfo {

    private String name;//标签内容
    private int status;//标签状态
    private int tagid;//标签 id
    /**
     * Defaults to false and is set only through setTitle.
     */
    private boolean isTitle;
    public AnchorTagInfo() {

    }
    /**
     * Null input gives null. Each key is copied only when it is present and not JSON null, so
     * skipped fields keep their defaults (name null, numbers 0). Malformed JSON returns the
     * instance with nothing set.
     */
    public static AnchorTagInfo jsonToAnchorTagInfo(String anchorTagInfoString) {
        AnchorTagInfo anchorTagInfo = null;
        if (anchorTagInfoString != null) {
            anchorTagInfo = new AnchorTagInfo();
            try {
                JSONObject jsonObject = new JSONObject(anchorTagInfoString);
                if(!jsonObject.isNull("status")){
                    anchorTagInfo.setStatus(jsonObject.optInt("status"));
                }
                if(!jsonObject.isNull("tagid")){
                    anchorTagInfo.setTagid(jsonObject.optInt("tagid"));
                }
                if(!jsonObject.isNull("name")){
                    anchorTagInfo.setName(jsonObject.optString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return anchorTagInfo;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getTagid() {
        return tagid;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagid(int tagid) {
        this.tagid = tagid;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }
}
