/*
 * Carries one guide action entry: sixteen text fields that fromJson copies from same-named JSON
 * keys, with getters and setters over them. jsonToGuideActionInfo parses raw text into a
 * JSONObject and hands it to fromJson, so both entry points fill the fields the same way. Every
 * field is a String, including counts, flags and ids, so callers convert them before use.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GuideActionInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class GuideActionInfo implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while the field set changes compatibly; an
     * incompatible change to the fields needs a new value.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String first_button;
    private String action_type;
    private String action_sub_type;
    private String pid;
    private String fuid;
    private String act_id;
    private String nickname;
    private String bigurl;
    private String avatar;
    private String act_title;
    private String act_rule;
    /**
     * Held as text: a JSON number 12 is read as "12", so parse it before counting or comparing.
     */
    private String comment_num;
    private String praise_num;
    private String gender;
    /**
     * Also text: a JSON boolean true arrives as "true" and a number 1 as "1", so compare against
     * the exact form the server sends.
     */
    private String is_prise;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFirst_button() {
        return first_button;
    }

    public void setFirst_button(String first_button) {
        this.first_button = first_button;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getAction_sub_type() {
        return action_sub_type;
    }

    public void setAction_sub_type(String action_sub_type) {
        this.action_sub_type = action_sub_type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBigurl() {
        return bigurl;
    }

    public void setBigurl(String bigurl) {
        this.bigurl = bigurl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getAct_rule() {
        return act_rule;
    }

    public void setAct_rule(String act_rule) {
        this.act_rule = act_rule;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIs_prise() {
        return is_prise;
    }

    public void setIs_prise(String is_prise) {
        this.is_prise = is_prise;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static GuideActionInfo fromJson(JSONObject json) {
        // The bean is created before the null check, so a null argument gives a bean whose fields
        // are all null, not the empty strings that missing keys give.
        GuideActionInfo bean = new GuideActionInfo();
        if (json == null) {
            return bean;
        }
        // optString returns "" for an absent key, so after a non-null object no field is null; a
        // nested object or array value is stored as its JSON text.
        bean.content = json.optString("content");
        bean.first_button = json.optString("first_button");
        bean.action_type = json.optString("action_type");
        bean.action_sub_type = json.optString("action_sub_type");
        bean.pid = json.optString("pid");
        bean.fuid = json.optString("fuid");
        bean.act_id = json.optString("act_id");
        bean.nickname = json.optString("nickname");
        bean.bigurl = json.optString("bigurl");
        bean.avatar = json.optString("avatar");
        bean.act_title = json.optString("act_title");
        bean.act_rule = json.optString("act_rule");
        bean.comment_num = json.optString("comment_num");
        bean.praise_num = json.optString("praise_num");
        bean.gender = json.optString("gender");
        bean.is_prise = json.optString("is_prise");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static GuideActionInfo jsonToGuideActionInfo(String text) {
        try {
            // The exception's trace goes to standard error before null comes back; a partly filled
            // bean is never returned, since fromJson only runs on an object that parsed.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
