/*
 * Turns room entries from a JSON response into AttentionRoomInfo beans and carries them as plain
 * data, with public fields plus getters and setters. The list parser json2Bean(JSONObject, String,
 * HashMap) walks the named array, builds the frame-picture queue, recurses into each entry's
 * "carouselList" and attaches the same context map to every bean it makes. The JSONArray parser
 * hands each element to the single-object parser, which reads the same keys but leaves
 * carouselList, carouselDesc and contextMap unset. Missing keys come back from org.json's opt
 * getters as 0, 0L or an empty string, so a sparse entry still yields a bean.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionRoomInfo {
    public String big_avatar;
    public int replay_id; // 直播回放Id
    public int roomid; // 房间id
    public String avatar;
    public String location;
    public String nick_name;
    public int gender; // 性别
    public int live_status;  // 直播状态
    public long end_dt;
    public String level_url;
    /**
     * Set from the JSON key "vip_url", so it holds that string, not a true/false value.
     */
    public String is_vip;
    public String verified_url;
    public int visit_count;//观众数
    public String greeting; //打招呼
    public int member_num; //大家都在看
    private String distance;//距离
    private int cornerMarkId;//直播间角标的id
    /**
     * Null when the entry has no "framePicList" array, and an empty list when that array is empty.
     */
    private ArrayList<FramePic> framePicList;//直播间动图队列数组
    private int winTimes;//连胜局数
    private int pkGrade;//段位
    private String pkGradeImage;//段位图片
    private int pkType;//pk类型
    /**
     * No json2Bean method sets this, so it stays false until setPlayVideo is called.
     */
    private boolean playVideo;//标记是否播放视频
    private int isVideoPk;//是否是视频pk
    /**
     * Filled only by the list parser, through a recursive call on the entry's own "carouselList"
     * array; it stays null for beans from the other two parsers.
     */
    private ArrayList<AttentionRoomInfo> carouselList;//轮播内容列表
    private String carouselDesc;//轮播的说明
    private int pkPower;//pk功率
    private String familyName;//家族名
    private int recommend;//该标志仅表示房间在推荐位。
    private int highRecommend;//该标志表示房间在高级推荐位。
    private String tag;//标签信息
    /**
     * Holds the map passed to the list parser by reference, so every bean from one call, nested
     * carousel beans included, shares one map and sees later changes to it.
     */
    private HashMap<String, String> contextMap;//上下文信息
    private String familyAgentName;//家族代理名称
    private String interRoomid;//关联房间

    /**
     * Anchor id, read from "uid" with optInt, so a missing key gives 0.
     */
    private int uid;

    /**
     * Looks up arrayName in result and returns one bean per element, in array order. It returns an
     * empty list, never null, when the key is missing, is not an array or the array is empty. Each
     * bean here also gets carousel entries, carousel text and the context map, which
     * json2Bean(JSONObject) does not set.
     */
    public static ArrayList<AttentionRoomInfo> json2Bean(JSONObject result, String arrayName, HashMap<String, String> context) {
        ArrayList<AttentionRoomInfo> roomInfoList = new ArrayList<>();
        // optJSONArray returns null for a missing key or a non-array value, and the check below
        // turns that into an empty result.
        JSONArray roomLists = result.optJSONArray(arrayName);
        if (roomLists != null && roomLists.length() > 0) {
            for (int j = 0; j < roomLists.length(); j++) {
                AttentionRoomInfo show = new AttentionRoomInfo();
                JSONObject showInfo = roomLists.optJSONObject(j);
                JSONArray framePicInfo = showInfo.optJSONArray("framePicList");
                // Only an array value builds a list; otherwise framePicList stays null rather than
                // empty.
                if (framePicInfo != null) {
                    ArrayList<FramePic> list = new ArrayList<>();
                    for (int i = 0; i < framePicInfo.length(); i++) {
                        FramePic framePic = new FramePic();
                        JSONObject jsonObject = framePicInfo.optJSONObject(i);
                        // A frame with no "type" gets 0, and one with no "url" gets an empty
                        // string.
                        framePic.setType(jsonObject.optInt("type"));
                        framePic.setUrl(jsonObject.optString("url"));
                        list.add(framePic);
                    }
                    show.setFramePicList(list);
                }
                // optInt gives 0 when "roomid" is missing, so a room id of 0 can mean the key was
                // absent.
                show.setRoomid(showInfo.optInt("roomid"));//房间id
                // Recursing with the same context gives nested carousel rooms the same map; a
                // carousel entry with its own "carouselList" is parsed one level deeper, and so on
                // until an entry has none.
                if (showInfo.optJSONArray("carouselList") != null) {
                    show.setCarouselList(json2Bean(showInfo, "carouselList", context));
                }
                // Set even when there is no carousel, so a missing key gives an empty string, not
                // null.
                show.setCarouselDesc(showInfo.optString("carouselDesc"));
                show.setUid(showInfo.optInt("uid"));//主播id
                show.setLive_status(showInfo.optInt("live_status"));//房间状态
                show.setIs_vip(showInfo.optString("vip_url"));//vip图标
                show.setGender(showInfo.optInt("gender"));//性别
                show.setMember_num(showInfo.optInt("member_num"));
                show.setAvatar(showInfo.optString("avatar"));//主播头像
                show.setGreeting(showInfo.optString("greeting"));
                // The JSON key is "nickname" while the field is nick_name; the single-object
                // parser uses the same mapping and must change with this one.
                show.setNick_name(showInfo.optString("nickname"));//主播昵称
                show.setDistance(showInfo.optString("distance"));//距离
                show.setLocation(showInfo.optString("location"));//地址
                show.setBig_avatar(showInfo.optString("big_avatar"));//背景图
                show.setLevel_url(showInfo.optString("level_url"));//level图标
                show.setReplay_id(showInfo.optInt("replay_id"));//回播id
                // Read with optLong because end_dt is a long; a missing key gives 0.
                show.setEnd_dt(showInfo.optLong("end_dt"));
                show.setVisit_count(showInfo.optInt("visit_count"));//观众数
                show.setVerified_url(showInfo.optString("verified_url"));//主播认证
                show.setCornerMarkId(showInfo.optInt("cornerMarkId"));//直播间角标的id
                show.setPkType(showInfo.optInt("pkType"));
                show.setWinTimes(showInfo.optInt("winTimes"));
                show.setPkGrade(showInfo.optInt("pkGrade"));
                show.setPkPower(showInfo.optInt("pkPower"));
                show.setPkGradeImage(showInfo.optString("pkGradeImage"));
                show.setIsVideoPk(showInfo.optInt("isVideoPk"));
                show.setRecommend(showInfo.optInt("recommend"));//推荐标识位，该标志表示房间在推荐位。
                show.setHighRecommend(showInfo.optInt("highRecommend"));//高级推荐标识位，该标志表示房间在高级推荐位。
                show.setTag(showInfo.optString("tag"));//房间标签
                show.setFamilyAgentName(showInfo.optString("familyAgentName"));//代理名称
                show.setFamilyName(showInfo.optString("familyName"));//家族名称
                show.setInterRoomid(showInfo.optString("interRoomid"));//关联房间ID
                // Attached last, and the same reference goes to every element of the loop.
                show.setContextMap(context);
                roomInfoList.add(show);
            }
        }
        return roomInfoList;
    }

    /**
     * Converts each element through json2Bean(JSONObject), keeping array order; a null or empty
     * array gives an empty list. These beans have no carousel list, carousel text or context map.
     */
    public static ArrayList<AttentionRoomInfo> json2Bean(JSONArray roomLists) {
        ArrayList<AttentionRoomInfo> roomInfoList = new ArrayList<>();
        if (roomLists != null && roomLists.length() > 0) {
            for (int j = 0; j < roomLists.length(); j++) {
                JSONObject showInfo = roomLists.optJSONObject(j);
                // Each element goes on as is, and the single-object parser reads its keys
                // directly.
                AttentionRoomInfo show = json2Bean(showInfo);
                roomInfoList.add(show);
            }
        }
        return roomInfoList;
    }

    /**
     * Builds one bean from showInfo with the same key-to-field mapping as the list parser, minus
     * carouselList, carouselDesc and contextMap, which stay null. A field added to one parser
     * needs the same line in the other, or beans from the two paths differ.
     */
    public static AttentionRoomInfo json2Bean(JSONObject showInfo) {
        AttentionRoomInfo show = new AttentionRoomInfo();
        JSONArray framePicInfo = showInfo.optJSONArray("framePicList");
        if (framePicInfo != null) {
            ArrayList<FramePic> list = new ArrayList<>();
            for (int i = 0; i < framePicInfo.length(); i++) {
                FramePic framePic = new FramePic();
                JSONObject jsonObject = framePicInfo.optJSONObject(i);
                framePic.setType(jsonObject.optInt("type"));
                framePic.setUrl(jsonObject.optString("url"));
                list.add(framePic);
            }
            show.setFramePicList(list);
        }
        show.setRoomid(showInfo.optInt("roomid"));//房间id
        show.setUid(showInfo.optInt("uid"));//主播id
        show.setLive_status(showInfo.optInt("live_status"));//房间状态
        // Same "vip_url" to is_vip mapping as the list parser.
        show.setIs_vip(showInfo.optString("vip_url"));//vip图标
        show.setGender(showInfo.optInt("gender"));//性别
        show.setMember_num(showInfo.optInt("member_num"));
        show.setAvatar(showInfo.optString("avatar"));//主播头像
        show.setGreeting(showInfo.optString("greeting"));
        show.setNick_name(showInfo.optString("nickname"));//主播昵称
        show.setDistance(showInfo.optString("distance"));//距离
        show.setLocation(showInfo.optString("location"));//地址
        show.setBig_avatar(showInfo.optString("big_avatar"));//背景图
        show.setLevel_url(showInfo.optString("level_url"));//level图标
        show.setReplay_id(showInfo.optInt("replay_id"));//回播id
        show.setEnd_dt(showInfo.optLong("end_dt"));
        show.setVisit_count(showInfo.optInt("visit_count"));//观众数
        show.setVerified_url(showInfo.optString("verified_url"));//主播认证
        show.setCornerMarkId(showInfo.optInt("cornerMarkId"));//直播间角标的id
        show.setPkType(showInfo.optInt("pkType"));
        show.setWinTimes(showInfo.optInt("winTimes"));
        show.setPkGrade(showInfo.optInt("pkGrade"));
        show.setPkPower(showInfo.optInt("pkPower"));
        show.setPkGradeImage(showInfo.optString("pkGradeImage"));
        show.setIsVideoPk(showInfo.optInt("isVideoPk"));
        show.setRecommend(showInfo.optInt("recommend"));//推荐标识位，该标志表示房间在推荐位。
        show.setHighRecommend(showInfo.optInt("highRecommend"));//高级推荐标识位，该标志表示房间在高级推荐位。
        show.setTag(showInfo.optString("tag"));//房间标签
        show.setFamilyAgentName(showInfo.optString("familyAgentName"));//代理名称
        show.setFamilyName(showInfo.optString("familyName"));//家族名称
        show.setInterRoomid(showInfo.optString("interRoomid"));//关联房间ID
        return show;
    }

    public String getBig_avatar() {
        return big_avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }


    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }


    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    public int getReplay_id() {
        return replay_id;
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public String getLevel_url() {
        return level_url;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public String getVerified_url() {
        return verified_url;
    }

    public void setVerified_url(String verified_url) {
        this.verified_url = verified_url;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public ArrayList<FramePic> getFramePicList() {
        return framePicList;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getFramePicList.
     */
    public void setFramePicList(ArrayList<FramePic> framePicList) {
        this.framePicList = framePicList;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getCornerMarkId() {
        return this.cornerMarkId;
    }

    public void setCornerMarkId(int cornerMarkId) {
        this.cornerMarkId = cornerMarkId;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }

    public int getPkGrade() {
        return pkGrade;
    }

    public void setPkGrade(int pkGrade) {
        this.pkGrade = pkGrade;
    }

    public String getPkGradeImage() {
        return pkGradeImage;
    }

    public void setPkGradeImage(String pkGradeImage) {
        this.pkGradeImage = pkGradeImage;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    /**
     * Returns only what setPlayVideo last stored, false by default.
     */
    public boolean isPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(boolean playVideo) {
        this.playVideo = playVideo;
    }

    public int getIsVideoPk() {
        return isVideoPk;
    }

    public void setIsVideoPk(int isVideoPk) {
        this.isVideoPk = isVideoPk;
    }

    public ArrayList<AttentionRoomInfo> getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(ArrayList<AttentionRoomInfo> carouselList) {
        this.carouselList = carouselList;
    }

    public String getCarouselDesc() {
        return carouselDesc;
    }

    public void setCarouselDesc(String carouselDesc) {
        this.carouselDesc = carouselDesc;
    }

    public int getPkPower() {
        return pkPower;
    }

    public void setPkPower(int pkPower) {
        this.pkPower = pkPower;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getHighRecommend() {
        return highRecommend;
    }

    public void setHighRecommend(int highRecommend) {
        this.highRecommend = highRecommend;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    /**
     * Stores the reference; the list parser passes one map to all the beans it builds.
     */
    public void setContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }

    public String getFamilyAgentName() {
        return familyAgentName;
    }

    public void setFamilyAgentName(String familyAgentName) {
        this.familyAgentName = familyAgentName;
    }

    public String getInterRoomid() {
        return interRoomid;
    }

    public void setInterRoomid(String interRoomid) {
        this.interRoomid = interRoomid;
    }
}
