/*
 * Parses gift entries from several JSON shapes into GiftBean objects and carries them as
 * serializable data. jsonToBean and jsonToBeanJava read a wrapper object's "gifts" or "giftBag"
 * array and send the price through setPrice, which formats it with Utils.formatNumber. jsonToList
 * reads a bare array with its own key names and stores the price digits unformatted. Equality and
 * hashing use only id and category, so beans from different parsers compare equal when those two
 * match.
 */
package com.alsania.show.bean;

import com.alsania.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBean implements Serializable {

    /**
     * Fixed serialization version; Java deserialization rejects a stream whose recorded id differs
     * from this value.
     */
    private static final long serialVersionUID = 4L;
    private String id;
    private String name;
    private String note;
    private String pic_url;
    private String price;
    private int category;//1为普通礼物，2为宝箱
    private int type;//1 免费礼物，2普通礼物，5积分礼物 9专属礼物 21 贵族专属坐骑， 33 vip专属坐骑
    private long wealthvalue;
    private int giftNum;
    private String picName;
    private int displayOrder;//用来排序
    /**
     * Starts at 0, and only jsonToList overwrites it, from the "status" key.
     */
    private int state = 0;//1为上架，0为未上架
    private String animType;
    private int selectedNum;//选择的礼物数量
    /**
     * Public and written directly by jsonToList from "shelfDateline"; it is 0 when the key is
     * missing and for beans from the other parsers.
     */
    public long shelfDateline;
    /** 是否是隐藏礼物*/
    private int isTest;
    /** 礼物解锁等级 */
    private int unlockLevel;

    public GiftBean() {
    }


    /**
     * Reads the "gifts" array of res and returns one bean per element; a missing or empty array
     * gives an empty list. The category field is never set here, so these beans keep category 0,
     * and the JSON "subcategory" goes into type.
     */
    public static ArrayList<GiftBean> jsonToBean(String category, JSONObject res) {
        ArrayList<GiftBean> giftList = new ArrayList<>();
        JSONArray giftInfoList = res.optJSONArray("gifts");
        if (giftInfoList != null && giftInfoList.length() > 0) {
            for (int j = 0; j < giftInfoList.length(); j++) {
                GiftBean gifts = new GiftBean();
                JSONObject giftInfo = giftInfoList.optJSONObject(j);
                gifts.setNote(giftInfo.optString("note"));
                gifts.setId(giftInfo.optString("giftid"));
                // setPrice parses the text as a long, so the price is read with optLong and a
                // missing or non-numeric one becomes 0.
                gifts.setPrice(String.valueOf(giftInfo.optLong("price")));
                gifts.setName(giftInfo.optString("name"));
                gifts.setPic_url(giftInfo.optString("pic_url"));
                gifts.setGiftNum(giftInfo.optInt("gift_num"));
                gifts.setType(giftInfo.optInt("subcategory"));
                giftList.add(gifts);
            }
        }
        return giftList;
    }

    /**
     * Same shape as jsonToBean but reads "giftBag", with the keys "gift_id" and "gift_url" and an
     * extra "wealthvalue".
     */
    public static ArrayList<GiftBean> jsonToBeanJava(JSONObject json) {
        ArrayList<GiftBean> giftList = new ArrayList<>();
        JSONArray giftInfoList = json.optJSONArray("giftBag");
        if (giftInfoList != null && giftInfoList.length() > 0) {
            for (int j = 0; j < giftInfoList.length(); j++) {
                GiftBean gifts = new GiftBean();
                JSONObject giftInfo = giftInfoList.optJSONObject(j);
                gifts.setNote(giftInfo.optString("note"));
                gifts.setId(giftInfo.optString("gift_id"));
                gifts.setPrice(String.valueOf(giftInfo.optLong("price")));
                gifts.setName(giftInfo.optString("name"));
                gifts.setPic_url(giftInfo.optString("gift_url"));
                gifts.setGiftNum(giftInfo.optInt("gift_num"));
                gifts.setType(giftInfo.optInt("subcategory"));
                gifts.setWealthvalue(giftInfo.optLong("wealthvalue"));
                giftList.add(gifts);
            }
        }
        return giftList;
    }

    /**
     * Parses a bare array with its own key names ("giftid", "url", "status", "weathvalue") and
     * also fills display order, state, category and shelf date, which the other two parsers leave
     * alone. Null or empty input gives an empty list.
     */
    public static ArrayList<GiftBean> jsonToList(JSONArray giftInfoList) {
        ArrayList<GiftBean> gBeanLists = new ArrayList<>();
        if (giftInfoList != null && giftInfoList.length() > 0) {
            for (int j = 0; j < giftInfoList.length(); j++) {
                GiftBean gBean = new GiftBean();
                JSONObject giftInfo = giftInfoList.optJSONObject(j);
                gBean.setId(giftInfo.optString("giftid"));
                // Assigns the field directly instead of calling setPrice, so the price stays plain
                // digits: a price of 1500 is stored as "1500" and skips Utils.formatNumber.
                gBean.price = String.valueOf(giftInfo.optInt("price"));
                gBean.setName(giftInfo.optString("name"));
                gBean.setNote(giftInfo.optString("note"));
                gBean.setPic_url(giftInfo.optString("url"));
                gBean.setGiftNum(giftInfo.optInt("gift_num"));
                gBean.setDisplayOrder(giftInfo.optInt("displayOrder"));
                gBean.setState(giftInfo.optInt("status"));
                gBean.setWealthvalue(giftInfo.optInt("weathvalue"));
                gBean.setCategory(giftInfo.optInt("category"));
                gBean.setType(giftInfo.optInt("subcategory"));
                gBean.shelfDateline = giftInfo.optLong("shelfDateline");
                gBeanLists.add(gBean);
            }
        }
        return gBeanLists;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Parses the text as a long and stores the result of Utils.formatNumber, so getPrice returns
     * the formatted string, not the input; text that is not a whole number throws
     * NumberFormatException.
     */
    public void setPrice(String price) {
        this.price = Utils.formatNumber(Long.parseLong(price));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getWealthvalue() {
        return wealthvalue;
    }

    public void setWealthvalue(long wealthvalue) {
        this.wealthvalue = wealthvalue;
    }

    public int getGiftNum() {
        return this.giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAnimType() {
        return animType;
    }

    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public int getSelectedNum() {
        return selectedNum;
    }

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    @Override
    public boolean equals(Object o) {
        // Two gifts are equal when class, category and id match, ignoring price, name and counts;
        // for example, id "12" with category 0 from jsonToBean equals id "12" with category 0 from
        // jsonToBeanJava, but not the same id from jsonToList with category 2.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GiftBean giftBean = (GiftBean) o;
        return category == giftBean.category &&
                Objects.equals(id, giftBean.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal gifts land in the same set or
        // map bucket.
        return Objects.hash(id, category);
    }

    /**设置礼物解锁等级*/
    public void setUnlockLevel(int unlockLevel) {
        // No parser here sets this, so it stays 0 until this is called.
        this.unlockLevel = unlockLevel;
    }

    /**获取礼物解锁等级*/
    public int getUnlockLevel() {
        return unlockLevel;
    }
}
