/*
 * Builds a FriendInfo, a UserInfo subtype, from a single JSON object that mixes the person's
 * profile, their latest activity and one praised photo. jsonToFriendInfo reads the profile keys
 * into the friend's own fields and the inherited ones. It then reads the owner_ and photo keys of
 * the same object into a PhotoInfo, which it attaches as praisePhoto. Most numeric keys are read
 * as strings and passed to Integer.parseInt or Long.parseLong, and most optional keys are guarded
 * with isNull, so an absent or JSON-null key leaves the field at its default. Timestamps arrive in
 * seconds and are stored as Date values in milliseconds.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户详情
 */
public class FriendInfo extends UserInfo {

    /**
     * Unlike FansConsumInfo.jsonToBean, the FriendInfo is created before parsing, so a response
     * that is not valid JSON returns an empty FriendInfo rather than null; only a null response
     * returns null.
     */
    public static FriendInfo jsonToFriendInfo(String response) {
        FriendInfo friend = null;
        if (response != null) {
            try {
                friend = new FriendInfo();
                JSONObject json = new JSONObject(response);
                // uid is required: if it is missing, optString gives an empty string and parseInt
                // throws NumberFormatException, which escapes this method because only
                // JSONException is caught.
                friend.setUid(Integer.parseInt(json.optString("uid")));
                friend.setRoomId(json.optInt("roomid"));
                // This key is checked with has, not isNull, so the media URL is set only when the
                // key is present.
                if (json.has("media_url_android")) {
                    friend.setMedia_url(json.optString("media_url_android"));
                }
                if (!json.isNull("username"))
                    friend.setUsername(json.optString("username"));
                friend.setAvatar(json.optString("avatar"));


                if (!json.isNull("totalrank")) {
                    // parseInt accepts the text optString gives for a whole number, so 12 gives
                    // 12, but a value such as 12.5 throws NumberFormatException.
                    friend.setTotalrank(Integer.parseInt(json.optString("totalrank")));
                }
                // The location key fills the city field and is read without a guard, so an absent
                // key stores an empty string.
                friend.setCity(json.optString("location"));
                if (!json.isNull("gender")) {
                    friend.setGender(Integer.parseInt(json.optString("gender")));
                }
                if (!json.isNull("relation")) {
                    friend.setRelation(Integer.parseInt(json.optString("relation")));
                }
                if (!json.isNull("liveStatus")) {
                    // The liveStatus key is stored in the live_status field through setLiveStatus.
                    friend.setLiveStatus(json.optInt("liveStatus"));
                }
                if (!json.isNull("subscribe")) {
                    friend.setSubscribe(json.optInt("subscribe"));
                }
                if (!json.isNull("intro")) {
                    friend.setIntro(json.optString("intro"));
                }
                if (!json.isNull("birthday")) {
                    // birthday is in seconds since the epoch; multiplying by 1000 in long
                    // arithmetic gives milliseconds, so 86400 becomes 86400000, one day after 1
                    // January 1970 UTC.
                    long birthday = Long.parseLong(json.optString("birthday"));
                    friend.setBirthday(new Date(birthday * 1000));
                }
                if (!json.isNull("intro")) {
                    friend.setIntro(json.optString("intro"));
                }
                if (!json.isNull("dateline")) {
                    // dateline gets the same seconds-to-milliseconds conversion and becomes
                    // actionDay.
                    long actionDate = Long.parseLong(json.optString("dateline"));
                    friend.setActionDay(new Date(actionDate * 1000));
                }
                if (!json.isNull("winner_image")) {
                    friend.setWinnerImage(json.optString("winner_image"));
                }
                if (!json.isNull("acttitle")) {
                    friend.setActivityName(json.optString("acttitle"));
                }
                if (!json.isNull("totalpraisenum")) {
                    friend.setTotalpraisenum(Integer.parseInt(json.optString("totalpraisenum")));
                }
                if (!json.isNull("beautychange")) {
                    friend.setBeautychange(Integer.parseInt(json.optString("beautychange")));
                }
                // These five keys are read without guards, so absent keys store 0 or an empty
                // string; the key levelUrl is camel case while the field is level_url.
                friend.setType(json.optInt("type"));
                friend.setVedio_url(json.optString("vedio_url"));
                friend.setVedio_image(json.optString("vedio_image"));
                friend.setLevel_url(json.optString("levelUrl"));
                friend.setVedio_id(json.optInt("vedio_id"));


                // Once parsing gets this far a PhotoInfo is created and attached even when none of
                // the photo keys exist, so after a successful parse getPraisePhoto does not return
                // null.
                PhotoInfo photo = new PhotoInfo();
                if (!json.isNull("owner_id")) {
                    // The owner_ keys fill the photo's own uid, gender, nickname and avatar,
                    // separate from the friend's fields of the same names.
                    photo.setUid(Integer.parseInt(json.optString("owner_id")));
                }
                if (!json.isNull("rid")) {
                    photo.setPid(Integer.parseInt(json.optString("rid")));
                }
                if (!json.isNull("big_url")) {
                    photo.setBigUrl(json.optString("big_url"));
                }
                if (!json.isNull("url")) {
                    photo.setUrl(json.optString("url"));
                }
                if (!json.isNull("praisenum")) {
                    photo.setPraiseNum(Integer.parseInt(json.optString("praisenum")));
                }
                if (!json.isNull("commentnum")) {
                    photo.setCommentNum(Integer.parseInt(json.optString("commentnum")));
                }
                if (!json.isNull("actionid")) {
                    photo.setActionid(Integer.parseInt(json.optString("actionid")));
                }
                if (!json.isNull("owner_gender")) {
                    photo.setGender(Integer.parseInt(json.optString("owner_gender")));
                }
                if (!json.isNull("owner_nickname")) {
                    photo.setNickName(json.optString("owner_nickname"));
                }
                if (!json.isNull("owner_avatar")) {
                    photo.setAvatar(json.optString("owner_avatar"));
                }
                // Audio URL, duration, note and tags are unguarded and default to an empty string
                // or 0.
                photo.setAudio_url(json.optString("audio_url"));
                photo.setDuration(json.optInt("duration"));
                photo.setNote(json.optString("note"));
                photo.setTags(json.optString("tags"));
                friend.setPraisePhoto(photo);


            } catch (JSONException e) {
                // A JSONException can only come from the JSONObject constructor here, which leaves
                // friend with all fields at their defaults.
                e.printStackTrace();
            }
        }
        return friend;
    }

    private int relation;
    private String winnerImage;
    private String activityName;
    private int totalpraisenum;
    private int totalrank;
    private int beautychange;
    private String level_url;
    /**
     * Set from the dateline key in jsonToFriendInfo.
     */
    private Date actionDay;
    private String vedio_url;
    private int type;
    private int vedio_id;
    /**
     * jsonToFriendInfo does not set voteNum, so it stays 0 unless setVoteNum is called.
     */
    private int voteNum;
    private String media_url;
    private String vedio_image;
    private PhotoInfo praisePhoto;
    private int roomId;
    private Date birthday;
    private String city;
    private String intro;
    /**
     * Read and written through getLiveStatus and setLiveStatus, whose names have no underscore.
     */
    private int live_status;
    private int subscribe;

    public Date getActionDay() {
        return actionDay;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getBeautychange() {
        return beautychange;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getIntro() {
        return intro;
    }

    public String getLevel_url() {
        return level_url;
    }

    public int getLiveStatus() {
        return live_status;
    }

    public String getMedia_url() {
        return media_url;
    }

    public PhotoInfo getPraisePhoto() {
        return praisePhoto;
    }

    public int getRelation() {
        return relation;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public int getTotalpraisenum() {
        return totalpraisenum;
    }

    public int getTotalrank() {
        return totalrank;
    }

    public int getType() {
        return type;
    }

    public int getVedio_id() {
        return vedio_id;
    }

    public String getVedio_image() {
        return vedio_image;
    }

    public String getVedio_url() {
        return vedio_url;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public String getWinnerImage() {
        return winnerImage;
    }

    public void setActionDay(Date actionDay) {
        this.actionDay = actionDay;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setBeautychange(int beautychange) {
        this.beautychange = beautychange;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public void setLiveStatus(int live_status) {
        this.live_status = live_status;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public void setPraisePhoto(PhotoInfo praisePhoto) {
        this.praisePhoto = praisePhoto;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public void setTotalpraisenum(int totalpraisenum) {
        this.totalpraisenum = totalpraisenum;
    }

    public void setTotalrank(int totalrank) {
        this.totalrank = totalrank;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVedio_id(int vedio_id) {
        this.vedio_id = vedio_id;
    }

    public void setVedio_image(String vedio_image) {
        this.vedio_image = vedio_image;
    }

    public void setVedio_url(String vedio_url) {
        this.vedio_url = vedio_url;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setWinnerImage(String winnerImage) {
        this.winnerImage = winnerImage;
    }

}
