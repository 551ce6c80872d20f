/*
 * Holds the state of one PK round as a Serializable bean. The bean is built from a server JSON
 * object by the static jsonToBean, which copies each key through the setters. It also converts two
 * timing values to milliseconds and turns the two contribution arrays into ElneNixBean lists via
 * parseContributeList. Fields that jsonToBean never reads (bkPunish, losePunish, countDown,
 * hostRoomId, match, selfDefined, flashroomid) keep their Java defaults unless a caller sets them.
 */
package com.alsania.domain;

import android.text.TextUtils;

import com.alsania.show.bean.ElneNixBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializing an instance writes the two ArrayList fields with their elements, so it only succeeds
 * if ElneNixBean is itself Serializable whenever those lists are non-null.
 */
public class PKHXInfoBean implements Serializable {


    /**
     * Fixed at 1L; changing it makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String nickname;
    private String avatar;
    private String levelDef;
    private int roomid;
    private int pkType;
    private int globalPk;
    private int quota;
    private int time;
    private int dateline;
    private int selfMoney;
    private int toMoney;
    private int tubeMoney;
    private int win;
    private int toWin;
    private int dangerousLine;
    /**
     * Filled from the JSON key "flashRoomId"; the similarly named flashroomid field is a separate
     * value that jsonToBean never sets.
     */
    private int flashRoomId;
    private int fromStreak;
    private int toStreak;
    private int topUser;
    private String topUserName;
    private String topUserAvatar;
    private int show;//0静音模式，1非静音模式

    private int fromPkPower;//自己当前PK能量值
    private int toPkPower;//对方当前PK能量值
    private int fromPkGrade;//自己当前PK等级
    private int toPkGrade;//对方当前PK等级

    private int status;//哈哈状态 0=打开，1=关闭，2=正在PK，3=安全线
    /**
     * jsonToBean derives this from time and dateline rather than reading it from the JSON.
     */
    private int restTime;//剩余时间（毫秒）
    /**
     * Distinct from flashRoomId and not read by jsonToBean, so it stays 0 unless setFlashroomid is
     * called.
     */
    private int flashroomid;
    /**
     * Stored in milliseconds; jsonToBean multiplies the JSON "showTime" seconds by 1000.
     */
    private int showTime;
    private String animation;//资源
    private String animationType;//文件类型
    private int addValue;
    /**
     * Read from the JSON key "affectRoomId", not "affectedRoomId".
     */
    private int affectedRoomId;//收礼主播
    private long firstUserCountDownSeconds;//首刀倒计时秒数
    private long firstUserDisplaySeconds;//首刀持续展示时间
    /**
     * Read from the JSON key "lastGaspGift".
     */
    private int giftId;
    private int special;//普通pk or 特殊pk
    private int cmId;//cm id 数据统计用
    private int bkPunish;//本场结束PK奖励
    private int losePunish;//本场结束PK惩罚
    private int countDown;//摇摆倒计时
    /**
     * These three public fields are assigned directly in jsonToBean instead of through setters,
     * and toString does not print them.
     */
    public String bkPunishName;//本场结束PK奖励
    public String losePunishName;//本场结束PK惩罚
    public int firstGiftSeconds;//礼物倒计时
    private int hostRoomId;//pk receiver room
    private int match;//0=被拒绝  1=匹配中 2=正在pk
    private boolean selfDefined;//是否是自定义PK
    private boolean prePk;//是否是预PK 类似于PK邀请
    private int keepOnRefused;//拒绝次数
    /**
     * Built from the JSON key "currentContributeRank"; it stays null when that key is missing or
     * not an array, and it has no setter.
     */
    private ArrayList<ElneNixBean> currentAttributeRank;//本场贡献榜
    private ArrayList<ElneNixBean> anotherContributeRank;
    private String crossPlatform;

    /**
     * Returns null when data is null or has no keys, so callers must null-check. Missing keys fall
     * back to the org.json defaults: 0 for optInt and optLong, "" for optString, and false for
     * optBoolean.
     */
    public static PKHXInfoBean jsonToBean(JSONObject data, boolean isFrient, String fristUserName) {
        PKHXInfoBean info = null;
        if (data != null && data.length() > 0) {
            info = new PKHXInfoBean();
            info.setId(data.optInt("id"));
            // When isFrient is true, the nickname comes from the JSON. Otherwise the passed
            // fristUserName is used and any JSON nickname is ignored.
            if (isFrient) {
                info.setNickname(data.optString("nickname"));
            } else
                info.setNickname(fristUserName);
            info.setAvatar(data.optString("avatar"));
            info.setLevelDef(data.optString("levelDef"));
            info.setDateline(data.optInt("dateline"));
            info.setRoomid(data.optInt("roomid"));
            info.setPkType(data.optInt("pkType"));
            info.setGlobalPk(data.optInt("globalPk"));
            info.setQuota(data.optInt("quota"));
            info.setTime(data.optInt("time"));
            info.setSelfMoney(data.optInt("selfMoney"));
            info.setToMoney(data.optInt("toMoney"));
            info.setTubeMoney(data.optInt("tubeMoney"));
            info.setWin(data.optInt("win"));
            info.setToWin(data.optInt("toWin"));
            info.setDangerousLine(data.optInt("dangerousLine"));
            info.setFlashRoomId(data.optInt("flashRoomId"));
            info.setFromStreak(data.optInt("fromStreak"));
            info.setToStreak(data.optInt("toStreak"));
            info.setTopUser(data.optInt("topUser"));
            info.setTopUserName(data.optString("topUserName"));
            info.setTopUserAvatar(data.optString("topUserAvatar"));
            info.setShow(data.optInt("show"));
            info.setGiftId(data.optInt("lastGaspGift"));
            info.setCmId(data.optInt("cmId"));
            info.setSpecial(data.optInt("special"));
            info.bkPunishName = data.optString("bkPunishName");
            info.losePunishName = data.optString("losePunishName");
            info.firstGiftSeconds = data.optInt("firstGiftSeconds");

            info.setFromPkPower(data.optInt("fromPkPower"));
            info.setToPkPower(data.optInt("toPkPower"));
            info.setFromPkGrade(data.optInt("fromPkGrade"));
            info.setToPkGrade(data.optInt("toPkGrade"));

            info.setAddValue(data.optInt("addValue"));
            info.setAffectedRoomId(data.optInt("affectRoomId"));
            info.setStatus(data.optInt("status"));
            // time and dateline are read again here only to compute restTime; the values match
            // what was stored above.
            int _time = data.optInt("time");
            int _dateline = data.optInt("dateline");
            // Treats time as minutes and dateline as seconds, then converts the difference to
            // milliseconds. For example, time=5 and dateline=120 give (300-120)*1000 = 180000. If
            // dateline exceeds time*60 the result is negative.
            info.setRestTime((_time * 60 - _dateline) * 1000);
            // Seconds to milliseconds; for example, showTime=3 is stored as 3000.
            info.setShowTime(data.optInt("showTime") * 1000);
            info.setPrePk(data.optBoolean("prePk"));
            info.setKeepOnRefused(data.optInt("keepOnRefused"));
            info.setAnimationType(data.optString("animationType"));
            info.setAnimation(data.optString("animation"));
            info.setFirstUserCountDownSeconds(data.optLong("firstUserCountDownSeconds"));
            info.setFirstUserDisplaySeconds(data.optLong("firstUserDisplaySeconds"));
            // Both rank lists are stamped with this object's own "roomid", including the
            // anotherContributeRank list.
            info.currentAttributeRank = parseContributeList(data, "currentContributeRank", data.optInt("roomid"));
            info.anotherContributeRank = parseContributeList(data, "anotherContributeRank", data.optInt("roomid"));
            // optString returns "" for a missing key; the emptiness check leaves crossPlatform as
            // null in that case instead of "".
            String crossPlatform = data.optString("crossPlatform");
            if (!TextUtils.isEmpty(crossPlatform))
                info.setCrossPlatform(crossPlatform);
        }
        return info;
    }

    /**
     * Returns null when data is null or the key does not hold a JSON array. An empty array yields
     * an empty list. Elements that are not JSON objects are skipped, so the result can be shorter
     * than the array. Only the avatar and the winMax flag are read from each element, and every
     * bean gets the same roomId.
     */
    private static ArrayList<ElneNixBean> parseContributeList(JSONObject data, String type, int roomId) {
        ArrayList<ElneNixBean> result = null;
        if (data != null) {
            JSONArray array = data.optJSONArray(type);
            if (array != null) {
                result = new ArrayList<>();
                JSONObject temp;
                ElneNixBean regalBean;
                for (int i = 0; i < array.length(); i++) {
                    temp = array.optJSONObject(i);
                    if (temp != null) {
                        regalBean = new ElneNixBean();
                        regalBean.setAvatar(temp.optString("avatar"));
                        // Only winMax equal to exactly 1 marks the entry as MVP. A missing key
                        // (optInt gives 0) or any other number yields false.
                        if (temp.optInt("winMax") == 1) {
                            regalBean.setWinnerMvp(true);
                        } else {
                            regalBean.setWinnerMvp(false);
                        }
                        regalBean.setRoomId(roomId);
                        result.add(regalBean);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Both this and getSerialversionuid return the same constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevelDef() {
        return levelDef;
    }

    public void setLevelDef(String levelDef) {
        this.levelDef = levelDef;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public int getCmId() {
        return cmId;
    }

    public void setCmId(int cmId) {
        this.cmId = cmId;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public int getGlobalPk() {
        return globalPk;
    }

    public void setGlobalPk(int globalPk) {
        this.globalPk = globalPk;
    }

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public int getSelfMoney() {
        return selfMoney;
    }

    public void setSelfMoney(int selfMoney) {
        this.selfMoney = selfMoney;
    }

    public int getToMoney() {
        return toMoney;
    }

    public void setToMoney(int toMoney) {
        this.toMoney = toMoney;
    }

    public int getTubeMoney() {
        return tubeMoney;
    }

    public void setTubeMoney(int tubeMoney) {
        this.tubeMoney = tubeMoney;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public int getToWin() {
        return toWin;
    }

    public void setToWin(int toWin) {
        this.toWin = toWin;
    }

    public int getDangerousLine() {
        return dangerousLine;
    }

    public void setDangerousLine(int dangerousLine) {
        this.dangerousLine = dangerousLine;
    }

    public int getFlashRoomId() {
        return flashRoomId;
    }

    public void setFlashRoomId(int flashRoomId) {
        this.flashRoomId = flashRoomId;
    }

    public int getFromStreak() {
        return fromStreak;
    }

    public void setFromStreak(int fromStreak) {
        this.fromStreak = fromStreak;
    }

    public int getToStreak() {
        return toStreak;
    }

    public void setToStreak(int toStreak) {
        this.toStreak = toStreak;
    }

    public int getTopUser() {
        return topUser;
    }

    public void setTopUser(int topUser) {
        this.topUser = topUser;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public void setTopUserName(String topUserName) {
        this.topUserName = topUserName;
    }

    public String getTopUserAvatar() {
        return topUserAvatar;
    }

    public void setTopUserAvatar(String topUserAvatar) {
        this.topUserAvatar = topUserAvatar;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getFromPkPower() {
        return fromPkPower;
    }

    public void setFromPkPower(int fromPkPower) {
        this.fromPkPower = fromPkPower;
    }

    public int getToPkPower() {
        return toPkPower;
    }

    public void setToPkPower(int toPkPower) {
        this.toPkPower = toPkPower;
    }

    public int getFromPkGrade() {
        return fromPkGrade;
    }

    public void setFromPkGrade(int fromPkGrade) {
        this.fromPkGrade = fromPkGrade;
    }

    public int getToPkGrade() {
        return toPkGrade;
    }

    public void setToPkGrade(int toPkGrade) {
        this.toPkGrade = toPkGrade;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Milliseconds, as computed by jsonToBean from time and dateline.
     */
    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getFlashroomid() {
        return flashroomid;
    }

    public void setFlashroomid(int flashroomid) {
        this.flashroomid = flashroomid;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getAnimationType() {
        return animationType;
    }

    public void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    public int getAddValue() {
        return addValue;
    }

    public void setAddValue(int addValue) {
        this.addValue = addValue;
    }

    /**
     * Holds the value of the JSON key "affectRoomId" when the bean comes from jsonToBean.
     */
    public int getAffectedRoomId() {
        return affectedRoomId;
    }

    public void setAffectedRoomId(int affectedRoomId) {
        this.affectedRoomId = affectedRoomId;
    }

    public long getFirstUserCountDownSeconds() {
        return firstUserCountDownSeconds;
    }

    public void setFirstUserCountDownSeconds(long firstUserCountDownSeconds) {
        this.firstUserCountDownSeconds = firstUserCountDownSeconds;
    }

    public long getFirstUserDisplaySeconds() {
        return firstUserDisplaySeconds;
    }

    public void setFirstUserDisplaySeconds(long firstUserDisplaySeconds) {
        this.firstUserDisplaySeconds = firstUserDisplaySeconds;
    }

    /**
     * Holds the JSON "lastGaspGift" value when the bean comes from jsonToBean.
     */
    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getBkPunish() {
        return bkPunish;
    }

    public void setBkPunish(int bkPunish) {
        this.bkPunish = bkPunish;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getHostRoomId() {
        return hostRoomId;
    }

    public void setHostRoomId(int hostRoomId) {
        this.hostRoomId = hostRoomId;
    }

    public int getLosePunish() {
        return losePunish;
    }

    public void setLosePunish(int losePunish) {
        this.losePunish = losePunish;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public boolean isSelfDefined() {
        return selfDefined;
    }

    public void setSelfDefined(boolean selfDefined) {
        this.selfDefined = selfDefined;
    }

    public boolean isPrePk() {
        return prePk;
    }

    public void setPrePk(boolean prePk) {
        this.prePk = prePk;
    }

    public int getKeepOnRefused() {
        return keepOnRefused;
    }

    public void setKeepOnRefused(int keepOnRefused) {
        this.keepOnRefused = keepOnRefused;
    }

    /**
     * Returns the field itself, so changes to the list show up in this bean; the result may be
     * null, as parseContributeList explains.
     */
    public ArrayList<ElneNixBean> getCurrentAttributeRank() {
        return currentAttributeRank;
    }

    /**
     * Same as getCurrentAttributeRank: the live list or null, filled from "anotherContributeRank".
     */
    public ArrayList<ElneNixBean> getAnotherContributeRank() {
        return anotherContributeRank;
    }

    /**
     * Null unless the JSON carried a non-empty "crossPlatform" or setCrossPlatform was called.
     */
    public String getCrossPlatform() {
        return crossPlatform;
    }

    public void setCrossPlatform(String crossPlatform) {
        this.crossPlatform = crossPlatform;
    }

    @Override
    public String toString() {
        // The printed label is "PKInfoBean" rather than the class name, and crossPlatform,
        // bkPunishName, losePunishName and firstGiftSeconds are left out. The rank lists print
        // through ArrayList.toString, which uses each element's own toString.
        return "PKInfoBean{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", levelDef='" + levelDef + '\'' +
                ", roomid=" + roomid +
                ", pkType=" + pkType +
                ", globalPk=" + globalPk +
                ", quota=" + quota +
                ", time=" + time +
                ", dateline=" + dateline +
                ", selfMoney=" + selfMoney +
                ", toMoney=" + toMoney +
                ", tubeMoney=" + tubeMoney +
                ", win=" + win +
                ", toWin=" + toWin +
                ", dangerousLine=" + dangerousLine +
                ", flashRoomId=" + flashRoomId +
                ", fromStreak=" + fromStreak +
                ", toStreak=" + toStreak +
                ", topUser=" + topUser +
                ", topUserName='" + topUserName + '\'' +
                ", topUserAvatar='" + topUserAvatar + '\'' +
                ", show=" + show +
                ", fromPkPower=" + fromPkPower +
                ", toPkPower=" + toPkPower +
                ", fromPkGrade=" + fromPkGrade +
                ", toPkGrade=" + toPkGrade +
                ", status=" + status +
                ", restTime=" + restTime +
                ", flashroomid=" + flashroomid +
                ", showTime=" + showTime +
                ", animation='" + animation + '\'' +
                ", animationType='" + animationType + '\'' +
                ", addValue=" + addValue +
                ", affectedRoomId=" + affectedRoomId +
                ", firstUserCountDownSeconds=" + firstUserCountDownSeconds +
                ", firstUserDisplaySeconds=" + firstUserDisplaySeconds +
                ", giftId=" + giftId +
                ", special=" + special +
                ", cmId=" + cmId +
                ", bkPunish=" + bkPunish +
                ", countDown=" + countDown +
                ", hostRoomId=" + hostRoomId +
                ", losePunish=" + losePunish +
                ", match=" + match +
                ", selfDefined=" + selfDefined +
                ", prePk=" + prePk +
                ", keepOnRefused=" + keepOnRefused +
                ", currentAttributeRank=" + currentAttributeRank +
                ", anotherContributeRank=" + anotherContributeRank +
                '}';
    }

}
