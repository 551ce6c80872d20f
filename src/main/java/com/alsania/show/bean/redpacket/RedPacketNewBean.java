/*
 * Builds red packet records from JSON and carries, next to the parsed fields, a timer and a dialog
 * that callers attach later. The two static parsers read the same keys: jsonToBean reads them from
 * the given object, and jsonToBeanMsg from an object parsed out of its "dataJson" string.
 * jsonToList applies jsonToBean to each array element. Image keys are not stored as sent but are
 * first passed through ResourceManager.getConstantsString.
 */
package com.alsania.show.bean.redpacket;

import android.app.Dialog;

import com.alsania.resource.ResourceManager;

import app.redpacket.RedPacketView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketNewBean {


private int uid;
private long dateline;
private int gameId;
private int contentType;
private int countDown;
private int remainder;
private String passWord;
private String imageKey;
private int redPacketType;
private String contentImageKey;
private String bgImageKey;



    public String getAvatar() {
        return avatar;
    }

    /**
     * avatar and nickname have no setters; only the static parsers assign them, and nickname is
     * read from the JSON key "nickName".
     */
    private String  avatar;
    private String  nickname;


public RedPacketView.RedPacketTimer getTimer() {
    return timer;
}

public void setTimer(RedPacketView.RedPacketTimer timer) {
    this.timer = timer;
}

/**
 * Runtime state, not parsed: neither parser fills timer or dialog, so they stay null until
 * setTimer or setDialog is called.
 */
private RedPacketView.RedPacketTimer timer;
public Dialog getDialog() {
    return dialog;
}

public void setDialog(Dialog dialog) {
    this.dialog = dialog;
}

private Dialog dialog;


public void setCountDown(int countDown) {
    this.countDown = countDown;
}

public int getUid() {
    return uid;
}

public long getDateline() {
    return dateline;
}

public void setDateline(long dateline) {
    this.dateline = dateline;
}

public void setUid(int uid) {
    this.uid = uid;
}

public int getGameId() {
    return gameId;
}

public void setGameId(int gameId) {
    this.gameId = gameId;
}

public int getContentType() {
    return contentType;
}

public void setContentType(int contentType) {
    this.contentType = contentType;
}

public int getCountDown() {
    return countDown;
}



public int getRemainder() {
    return remainder;
}

public void setRemainder(int remainder) {
    this.remainder = remainder;
}

public String getPassWord() {
    return passWord;
}

public void setPassWord(String passWord) {
    this.passWord = passWord;
}

public String getImageKey() {
    return imageKey;
}

public void setImageKey(String imageKey) {
    this.imageKey = imageKey;
}

public int getRedPacketType() {
    return redPacketType;
}

public void setRedPacketType(int redPacketType) {
    this.redPacketType = redPacketType;
}

public String getContentImageKey() {
    return contentImageKey;
}

public void setContentImageKey(String contentImageKey) {
    this.contentImageKey = contentImageKey;
}

public String getBgImageKey() {
    return bgImageKey;
}

    public String getNickname() {
        return nickname;
    }


    /**
     * Missing keys fall back to the optInt/optLong default of 0 and optString's empty string
     * rather than failing; a null jsonObject throws inside the try, so the method returns null.
     */
    public static RedPacketNewBean jsonToBean(JSONObject jsonObject) {
    RedPacketNewBean bean=new RedPacketNewBean();
    try {
        bean.setUid(jsonObject.optInt("uid"));
        bean.setDateline(jsonObject.optLong("dateline"));
        bean.setGameId(jsonObject.optInt("gameId"));
        bean.setContentType(jsonObject.optInt("contentType"));
        bean.setCountDown(jsonObject.optInt("countDown"));
        bean.setRemainder(jsonObject.optInt("remainder"));
        bean.setPassWord(jsonObject.optString("passWord"));
        bean.setRedPacketType(jsonObject.optInt("redPacketType"));
        bean.setImageKey(ResourceManager.getConstantsString(jsonObject.optString("imageKey")));
        // ".new" is appended to the raw key before the lookup, so a sent "abc" is resolved as
        // "abc.new"; the other image keys are looked up unchanged.
        bean.setContentImageKey(ResourceManager.getConstantsString(jsonObject.optString("contentImageKey")+".new"));
        // bgImageKey is assigned directly because the class has no setter for it.
        bean.bgImageKey=ResourceManager.getConstantsString(jsonObject.optString("bgImageKey"));
        bean.avatar=jsonObject.optString("avatar");
          bean.nickname=jsonObject.optString("nickName");
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
    return bean;
}

public static RedPacketNewBean jsonToBeanMsg(JSONObject jsonObject){
    try {
        // The record arrives as a JSON string inside "dataJson"; if that key is absent optString
        // gives an empty string, new JSONObject then throws, and the method returns null.
        String  s=jsonObject.optString("dataJson");
        JSONObject dataObject=new JSONObject(s);
        RedPacketNewBean bean=new RedPacketNewBean();
        bean.setUid(dataObject.optInt("uid"));
        bean.setDateline(dataObject.optLong("dateline"));
        bean.setGameId(dataObject.optInt("gameId"));
        bean.setContentType(dataObject.optInt("contentType"));
        bean.setCountDown(dataObject.optInt("countDown"));
        bean.setRemainder(dataObject.optInt("remainder"));
        bean.setPassWord(dataObject.optString("passWord"));
        bean.setRedPacketType(dataObject.optInt("redPacketType"));
        bean.setImageKey(ResourceManager.getConstantsString(dataObject.optString("imageKey")));
        bean.setContentImageKey(ResourceManager.getConstantsString(dataObject.optString("contentImageKey")+".new"));
        bean.bgImageKey=ResourceManager.getConstantsString(dataObject.optString("bgImageKey"));
        bean.avatar=dataObject.optString("avatar");
        bean.nickname=dataObject.optString("nickName");
        return bean;
    } catch (Exception e) {
           e.printStackTrace();
        return null;
    }

}


    public static ArrayList<RedPacketNewBean> jsonToList(JSONArray jsonArray) {
        ArrayList<RedPacketNewBean> list=new ArrayList<>();
        for(int i=0;i<jsonArray.length();i++){
            // optJSONObject gives null for a non-object element, jsonToBean then returns null, and
            // that null is still added, so the list keeps one entry per array index.
            RedPacketNewBean redPacketNewBean=jsonToBean(jsonArray.optJSONObject(i));
            list.add(redPacketNewBean);
        }
        return list;

    }
}
