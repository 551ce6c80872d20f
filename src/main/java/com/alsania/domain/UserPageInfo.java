/*
 * Holds one user's page data as a mutable Serializable bean. fromJson builds it from a parsed JSON
 * object through opt readers, which never throw, so an absent key or a value of the wrong kind
 * leaves 0 or an empty string. toJson writes the same values back under the same keys, and
 * jsonToUserPage is the text entry point: it parses first, then hands the object to fromJson. Both
 * fromJson and toJson use the private fields directly, not the accessors, so logic added to a
 * setter would not run during either.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UserPageInfo as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class UserPageInfo implements Serializable {

    /**
     * Pinned at 1, so copies serialized before a field was added still read back, with the new
     * field taking its default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Filled by fromJson with optInt: a numeric string such as "42" gives 42, and a missing or
     * non-numeric value gives 0.
     */
    private int uid;
    private int relation;
    private String username;
    private String avatar;
    private int gender;
    private String birthday;
    private int isRedPerson;
    private int approve;
    /**
     * The only list field; it is null on a bean made with new or by fromJson(null), and never null
     * after fromJson reads a real object.
     */
    private ArrayList<String> small_medals;
    private String location;
    private String location_full_str;
    private String intro;
    private int isGender;
    private String welcome;
    private String occupation;
    private String company;
    private String school;
    private String affectivestatus;
    private int height;
    private int weight;
    private String bloodtype;
    private String salary;
    private String measurements;
    private String interest;
    private int age;
    private int referee_showid;
    private int in_blacklist;
    private int roomid;
    private String gifts_list;
    private String affinity_info;
    private String beauty_info;
    private String wealth_info;
    private String thumbAvatar;
    private String bigAvatar;
    private int followings;
    private int followers;
    private int spendmoney;
    private int is_anchor;
    private int online;
    private String exp_url;
    /**
     * The only long field, read with optLong, so a value such as 3000000000 is kept whole where an
     * int field could not hold it.
     */
    private long myJewel;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIsRedPerson() {
        return isRedPerson;
    }

    public void setIsRedPerson(int isRedPerson) {
        this.isRedPerson = isRedPerson;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean.
     */
    public ArrayList<String> getSmall_medals() {
        return small_medals;
    }

    /**
     * Keeps the caller's list rather than a copy; null is accepted and later read back as null.
     */
    public void setSmall_medals(ArrayList<String> small_medals) {
        this.small_medals = small_medals;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation_full_str() {
        return location_full_str;
    }

    public void setLocation_full_str(String location_full_str) {
        this.location_full_str = location_full_str;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIsGender() {
        return isGender;
    }

    public void setIsGender(int isGender) {
        this.isGender = isGender;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getAffectivestatus() {
        return affectivestatus;
    }

    public void setAffectivestatus(String affectivestatus) {
        this.affectivestatus = affectivestatus;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getMeasurements() {
        return measurements;
    }

    public void setMeasurements(String measurements) {
        this.measurements = measurements;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getReferee_showid() {
        return referee_showid;
    }

    public void setReferee_showid(int referee_showid) {
        this.referee_showid = referee_showid;
    }

    public int getIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(int in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getGifts_list() {
        return gifts_list;
    }

    public void setGifts_list(String gifts_list) {
        this.gifts_list = gifts_list;
    }

    public String getAffinity_info() {
        return affinity_info;
    }

    public void setAffinity_info(String affinity_info) {
        this.affinity_info = affinity_info;
    }

    public String getBeauty_info() {
        return beauty_info;
    }

    public void setBeauty_info(String beauty_info) {
        this.beauty_info = beauty_info;
    }

    public String getWealth_info() {
        return wealth_info;
    }

    public void setWealth_info(String wealth_info) {
        this.wealth_info = wealth_info;
    }

    public String getThumbAvatar() {
        return thumbAvatar;
    }

    public void setThumbAvatar(String thumbAvatar) {
        this.thumbAvatar = thumbAvatar;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getSpendmoney() {
        return spendmoney;
    }

    public void setSpendmoney(int spendmoney) {
        this.spendmoney = spendmoney;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getExp_url() {
        return exp_url;
    }

    public void setExp_url(String exp_url) {
        this.exp_url = exp_url;
    }

    public long getMyJewel() {
        return myJewel;
    }

    public void setMyJewel(long myJewel) {
        this.myJewel = myJewel;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static UserPageInfo fromJson(JSONObject json) {
        // Created before the null check, so a null input still yields an object and this method
        // never returns null.
        UserPageInfo bean = new UserPageInfo();
        // For null the bean keeps Java defaults: 0 for numbers, but null, not "", for every String
        // and for small_medals.
        if (json == null) {
            return bean;
        }
        // Each field reads its own key; the order has no effect, since no read depends on another.
        bean.uid = json.optInt("uid");
        bean.relation = json.optInt("relation");
        bean.username = json.optString("username");
        bean.avatar = json.optString("avatar");
        bean.gender = json.optInt("gender");
        bean.birthday = json.optString("birthday");
        bean.isRedPerson = json.optInt("isRedPerson");
        bean.approve = json.optInt("approve");
        // A fresh list on every call, so the bean never shares a list with the JSON object.
        bean.small_medals = new ArrayList<String>();
        // optJSONArray gives null when the key is absent or holds something other than an array,
        // for example a string.
        JSONArray small_medalsArray = json.optJSONArray("small_medals");
        // The null check sits inside the loop condition, so a null array ends the loop before
        // length() is called and the list stays empty.
        for (int i = 0; small_medalsArray != null && i < small_medalsArray.length(); i++) {
            // optString keeps each position: an element that is the number 5 becomes "5", and the
            // list length equals the array length.
            bean.small_medals.add(small_medalsArray.optString(i));
        }
        bean.location = json.optString("location");
        bean.location_full_str = json.optString("location_full_str");
        bean.intro = json.optString("intro");
        // isGender is a key separate from gender; each is read and written on its own, so changing
        // one leaves the other as it was.
        bean.isGender = json.optInt("isGender");
        bean.welcome = json.optString("welcome");
        bean.occupation = json.optString("occupation");
        bean.company = json.optString("company");
        bean.school = json.optString("school");
        bean.affectivestatus = json.optString("affectivestatus");
        // height and weight are read as whole numbers; a decimal such as 170.5 is cut to 170.
        bean.height = json.optInt("height");
        bean.weight = json.optInt("weight");
        bean.bloodtype = json.optString("bloodtype");
        bean.salary = json.optString("salary");
        bean.measurements = json.optString("measurements");
        bean.interest = json.optString("interest");
        bean.age = json.optInt("age");
        bean.referee_showid = json.optInt("referee_showid");
        bean.in_blacklist = json.optInt("in_blacklist");
        bean.roomid = json.optInt("roomid");
        bean.gifts_list = json.optString("gifts_list");
        bean.affinity_info = json.optString("affinity_info");
        bean.beauty_info = json.optString("beauty_info");
        bean.wealth_info = json.optString("wealth_info");
        bean.thumbAvatar = json.optString("thumbAvatar");
        bean.bigAvatar = json.optString("bigAvatar");
        bean.followings = json.optInt("followings");
        bean.followers = json.optInt("followers");
        bean.spendmoney = json.optInt("spendmoney");
        bean.is_anchor = json.optInt("is_anchor");
        bean.online = json.optInt("online");
        bean.exp_url = json.optString("exp_url");
        // optLong rather than optInt, so a myJewel above 2147483647 is kept.
        bean.myJewel = json.optLong("myJewel");
        // A JSON object with none of the keys still yields a bean of zeros, empty strings and an
        // empty small_medals.
        return bean;
    }

    /**
     * The fields as a JSON object under the keys fromJson reads, less small_medals: this object is
     * the profile update's body (ApiClient.updateUserInfo), and the medals are not a profile field.
     */
    public JSONObject toJson() {
        // A new object on each call, so later changes to it do not reach this bean.
        JSONObject json = new JSONObject();
        // put declares the checked JSONException, so the catch is required; whatever was put
        // before a failure stays in the returned object.
        try {
            // The keys match those fromJson reads, so fromJson(toJson()) gives back every number;
            // Strings come back too, but a null String returns as "", and small_medals returns as
            // an empty list.
            json.put("uid", uid);
            json.put("relation", relation);
            // Putting a null String removes the key instead of storing JSON null, so a bean with
            // no username produces no username key.
            json.put("username", username);
            json.put("avatar", avatar);
            json.put("gender", gender);
            json.put("birthday", birthday);
            json.put("isRedPerson", isRedPerson);
            json.put("approve", approve);
            json.put("location", location);
            json.put("location_full_str", location_full_str);
            json.put("intro", intro);
            json.put("isGender", isGender);
            json.put("welcome", welcome);
            json.put("occupation", occupation);
            json.put("company", company);
            json.put("school", school);
            json.put("affectivestatus", affectivestatus);
            json.put("height", height);
            json.put("weight", weight);
            json.put("bloodtype", bloodtype);
            json.put("salary", salary);
            json.put("measurements", measurements);
            json.put("interest", interest);
            json.put("age", age);
            json.put("referee_showid", referee_showid);
            json.put("in_blacklist", in_blacklist);
            json.put("roomid", roomid);
            json.put("gifts_list", gifts_list);
            json.put("affinity_info", affinity_info);
            json.put("beauty_info", beauty_info);
            json.put("wealth_info", wealth_info);
            json.put("thumbAvatar", thumbAvatar);
            json.put("bigAvatar", bigAvatar);
            json.put("followings", followings);
            json.put("followers", followers);
            json.put("spendmoney", spendmoney);
            json.put("is_anchor", is_anchor);
            json.put("online", online);
            json.put("exp_url", exp_url);
            // myJewel goes in as a long, so large values keep every digit in the output.
            json.put("myJewel", myJewel);
        } catch (JSONException e) {
            // The failure is only printed; the caller still receives the object with the keys put
            // before it.
            e.printStackTrace();
        }
        return json;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static UserPageInfo jsonToUserPage(String text) {
        try {
            // The JSONObject constructor throws for text that is not a single object, such as an
            // array or cut-off text, and the catch turns that into null; an object with unknown
            // keys still parses.
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers must check for null here, unlike fromJson, which never returns null.
            return null;
        }
    }

}
