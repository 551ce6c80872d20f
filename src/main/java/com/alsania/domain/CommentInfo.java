/*
 * One comment entry in the form the server sends it. It holds the commenting side (a_uid,
 * a_avatar, a_nickname), a b_nickname, an owner, the photo, video and audio values, and counts of
 * praise and comments. fromJson copies each field from the JSON key of the same name, reading
 * strings with optString and ints with optInt. jsonToCommentInfo parses the text first and returns
 * null when it is not a JSON object. The bean is Serializable and holds only these fields and
 * readers.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CommentInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class CommentInfo implements Serializable {

    /**
     * Kept fixed so serialized copies read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String audio_url;
    private int duration;
    private int a_uid;
    /**
     * A plain int that is not checked against any set of values here; a missing key reads as 0.
     */
    private int type;
    private String a_avatar;
    private String a_nickname;
    private String b_nickname;
    private String comment;
    /**
     * photo_url and photo_bigurl come from separate keys, each taken as sent and "" when missing.
     */
    private String photo_url;
    private String vedio_image;
    private int owner_uid;
    /**
     * Keys spelled "vedio" are read exactly as spelled, so the JSON must use the same spelling.
     */
    private int vedio_id;
    private int comment_id;
    private int photo_id;
    private String owner_nickname;
    private String photo_bigurl;
    private int praise_num;
    private int comment_num;
    private int owner_gender;
    /**
     * Held as an int rather than a boolean; optInt gives 0 when the key is missing or not numeric.
     */
    private int is_praise;
    private String note;
    /**
     * A single string as sent, not split into a list.
     */
    private String tags;

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getA_uid() {
        return a_uid;
    }

    public void setA_uid(int a_uid) {
        this.a_uid = a_uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getA_avatar() {
        return a_avatar;
    }

    public void setA_avatar(String a_avatar) {
        this.a_avatar = a_avatar;
    }

    public String getA_nickname() {
        return a_nickname;
    }

    public void setA_nickname(String a_nickname) {
        this.a_nickname = a_nickname;
    }

    public String getB_nickname() {
        return b_nickname;
    }

    public void setB_nickname(String b_nickname) {
        this.b_nickname = b_nickname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getVedio_image() {
        return vedio_image;
    }

    public void setVedio_image(String vedio_image) {
        this.vedio_image = vedio_image;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public void setOwner_uid(int owner_uid) {
        this.owner_uid = owner_uid;
    }

    public int getVedio_id() {
        return vedio_id;
    }

    public void setVedio_id(int vedio_id) {
        this.vedio_id = vedio_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(int photo_id) {
        this.photo_id = photo_id;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }

    public String getPhoto_bigurl() {
        return photo_bigurl;
    }

    public void setPhoto_bigurl(String photo_bigurl) {
        this.photo_bigurl = photo_bigurl;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getOwner_gender() {
        return owner_gender;
    }

    public void setOwner_gender(int owner_gender) {
        this.owner_gender = owner_gender;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static CommentInfo fromJson(JSONObject json) {
        CommentInfo bean = new CommentInfo();
        // A null object leaves every string null and every int 0, unlike missing keys, which give
        // "" for strings.
        if (json == null) {
            return bean;
        }
        // optString gives "" for a missing key and turns a number into its text, so 42 becomes
        // "42".
        bean.audio_url = json.optString("audio_url");
        // optInt also takes numeric strings and truncates fractions, so "12" gives 12 and 3.9
        // gives 3.
        bean.duration = json.optInt("duration");
        bean.a_uid = json.optInt("a_uid");
        bean.type = json.optInt("type");
        bean.a_avatar = json.optString("a_avatar");
        bean.a_nickname = json.optString("a_nickname");
        bean.b_nickname = json.optString("b_nickname");
        bean.comment = json.optString("comment");
        bean.photo_url = json.optString("photo_url");
        bean.vedio_image = json.optString("vedio_image");
        bean.owner_uid = json.optInt("owner_uid");
        bean.vedio_id = json.optInt("vedio_id");
        bean.comment_id = json.optInt("comment_id");
        bean.photo_id = json.optInt("photo_id");
        bean.owner_nickname = json.optString("owner_nickname");
        bean.photo_bigurl = json.optString("photo_bigurl");
        // The counts are copied as sent and are not checked against anything.
        bean.praise_num = json.optInt("praise_num");
        bean.comment_num = json.optInt("comment_num");
        bean.owner_gender = json.optInt("owner_gender");
        bean.is_praise = json.optInt("is_praise");
        bean.note = json.optString("note");
        bean.tags = json.optString("tags");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static CommentInfo jsonToCommentInfo(String text) {
        try {
            // new JSONObject throws JSONException for text that is not an object.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            // The trace is printed and null is returned, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

}
