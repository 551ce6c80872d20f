/*
 * Holds a warning for an anchor: a title, content and a violation type, filled from a JSON string
 * by the static factory jsonToAnchorTagInfo.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorWarnInfo {
    private String title;
    private String content;
    private int violationType;
    /**
     * Null input gives null. Keys that are absent or JSON null leave their fields at null or 0. A
     * JSONException leaves a partly filled instance, which is still returned.
     */
    public static AnchorWarnInfo jsonToAnchorTagInfo(String anchorTagInfoString) {
        AnchorWarnInfo anchorTagInfo = null;
        if (anchorTagInfoString != null) {
            anchorTagInfo = new AnchorWarnInfo();
            try {
                JSONObject jsonObject = new JSONObject(anchorTagInfoString);
                if(!jsonObject.isNull("title")){
                    anchorTagInfo.setTitle(jsonObject.optString("title"));
                }
                if(!jsonObject.isNull("content")){
                    anchorTagInfo.setContent(jsonObject.optString("content"));
                }
                if(!jsonObject.isNull("violationType")){
                    // violationType goes through optString and then Integer.parseInt, so both 2
                    // and "2" become 2.
                    anchorTagInfo.setViolationType(Integer.parseInt(jsonObject.optString("violationType")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return anchorTagInfo;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getViolationType() {
        return violationType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViolationType(int violationType) {
        this.violationType = violationType;
    }
}
