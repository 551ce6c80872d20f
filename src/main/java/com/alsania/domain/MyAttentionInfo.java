/*
 * Represents one entry of a feed about followed hosts and parses it from JSON.
 * jsonToMyAttentionInfo copies each key into the matching field through its setter and converts
 * the time from seconds to milliseconds. getNote does not just return its field: it builds the
 * result from both note and tags. The other accessors are plain field access, and the class is
 * Serializable with a fixed version id.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注主播接口返回信息
 */
public class MyAttentionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int follow_uid; // 关注者uid

    private String tags; // 标签

    private String follow_avatar; // 关注者图像地址

    private String follow_nickname; // 关注者名称

    private int relation_uid;

    private String relation_avatar;

    private String str1; // 回复内容

    private String str2; // 动态内容

    private String img1; // 动态图

    private String photo_bigurl;// 动态大图

    private int photo_id; // 动态或视频id

    private int owner_uid; // 主播id

    private String owner_nickname; // 主播名字

    private int owner_gender; // 主播性别

    private int praise_num; // 点赞数

    /**
     * Stored as a plain int; nothing here limits it to 0 or 1.
     */
    private int is_praise; // 是否已点赞

    private int comment_num; // 评论数

    /**
     * Holds milliseconds once parsed, because the parser multiplies the JSON seconds by 1000. For
     * example, 90 in the JSON becomes 90000 here.
     */
    private long dateline; // 时间，毫秒

    private int type; // 关注类型

    private String audio_url; // 音频url

    /**
     * When tags is set, getNote returns a changed text, so calling setNote and then getNote may
     * not give back the same string.
     */
    private String note; // 心情

    private int duration; // 音频长度


    /**
     * Returns note alone when tags is null or empty, since TextUtils.isEmpty is true for both.
     * Otherwise it wraps tags in '#' and puts it in front, so tags "music" with note "hi" gives
     * "#music#hi". If note is null while tags is set, string concatenation adds the text "null"
     * after the prefix.
     */
    public String getNote() {
        if (TextUtils.isEmpty(getTags())) {
            return note;
        }
        return "#" + getTags() + "#" + note;
    }

    public String getAudio_url() {
        return audio_url;
    }


    public int getComment_num() {
        return comment_num;
    }


    public long getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }


    public String getFollow_avatar() {
        return follow_avatar;
    }



    public String getFollow_nickname() {
        return follow_nickname;
    }



    public int getFollow_uid() {
        return follow_uid;
    }




    public String getImg1() {
        return img1;
    }


    public int getIs_praise() {
        return is_praise;
    }


    public int getOwner_gender() {
        return owner_gender;
    }


    public String getOwner_nickname() {
        return owner_nickname;
    }


    public int getOwner_uid() {
        return owner_uid;
    }


    public String getPhoto_bigurl() {
        return photo_bigurl;
    }


    public int getPhoto_id() {
        return photo_id;
    }


    public int getPraise_num() {
        return praise_num;
    }

    public String getRelation_avatar() {
        return relation_avatar;
    }


    public int getRelation_uid() {
        return relation_uid;
    }

    public String getStr1() {
        return str1;
    }


    public String getStr2() {
        return str2;
    }

    public String getTags() {
        return tags;
    }

    public int getType() {
        return type;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }


    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }


    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFollow_avatar(String follow_avatar) {
        this.follow_avatar = follow_avatar;
    }



    public void setFollow_nickname(String follow_nickname) {
        this.follow_nickname = follow_nickname;
    }



    public void setFollow_uid(int follow_uid) {
        this.follow_uid = follow_uid;
    }



    public void setImg1(String img1) {
        this.img1 = img1;
    }


    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public void setOwner_gender(int owner_gender) {
        this.owner_gender = owner_gender;
    }


    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }

    public void setOwner_uid(int owner_uid) {
        this.owner_uid = owner_uid;
    }


    public void setPhoto_bigurl(String photo_bigurl) {
        this.photo_bigurl = photo_bigurl;
    }


    public void setPhoto_id(int photo_id) {
        this.photo_id = photo_id;
    }


    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }


    public void setRelation_avatar(String relation_avatar) {
        this.relation_avatar = relation_avatar;
    }


    public void setRelation_uid(int relation_uid) {
        this.relation_uid = relation_uid;
    }


    public void setStr1(String str1) {
        this.str1 = str1;
    }


    public void setStr2(String str2) {
        this.str2 = str2;
    }


    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Returns null only for null input; any other string yields an object. An empty or malformed
     * string makes the JSONObject constructor throw, so the object comes back with default values.
     * Missing keys in valid JSON become "" or 0 through the opt calls.
     */
    public static MyAttentionInfo jsonToMyAttentionInfo(String str) {
        MyAttentionInfo info = null;

        if (str != null) {
            info = new MyAttentionInfo();
            try {
                JSONObject obj = new JSONObject(str);
                info.setFollow_uid(obj.optInt("follow_uid"));
                // optString gives "" for a missing key, so a parsed object without tags returns
                // its note unprefixed from getNote.
                info.setTags(obj.optString("tags"));
                info.setFollow_avatar(obj.optString("follow_avatar"));
                info.setFollow_nickname(obj.optString("follow_nickname"));
                info.setRelation_uid(obj.optInt("relation_uid"));
                info.setRelation_avatar(obj.optString("relation_avatar"));
                info.setStr1(obj.optString("str1"));
                info.setStr2(obj.optString("str2"));
                info.setImg1(obj.optString("img1"));
                info.setPhoto_bigurl(obj.optString("photo_bigurl"));
                info.setPhoto_id(obj.optInt("photo_id"));
                info.setOwner_uid(obj.optInt("owner_uid"));
                info.setOwner_nickname(obj.optString("owner_nickname"));
                info.setOwner_gender(obj.optInt("owner_gender"));
                info.setPraise_num(obj.optInt("praise_num"));
                info.setIs_praise(obj.optInt("is_praise"));
                info.setComment_num(obj.optInt("comment_num"));
                // 秒转为毫秒
                info.setDateline(obj.optLong("dateline") * 1000);
                info.setType(obj.optInt("type"));
                info.setAudio_url(obj.optString("audio_url"));
                info.setNote(obj.optString("note"));
                info.setDuration(obj.optInt("duration"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return info;
    }


}
