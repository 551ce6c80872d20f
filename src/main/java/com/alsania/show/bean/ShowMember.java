/*
 * Holds the profile and badge data of a member shown in a room, built from a server JSON object by
 * json2Bean. The identity fields go through UserBean setters, and the rest go into public fields
 * that callers read directly. Missing keys become 0 or an empty string through optInt and
 * optString.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMember extends UserBean{
    public int online;
    public String level_icon;
    public String rank_icon;
    public int rank;
    public int roomid;
    public int level;
    public int noble;
    public String noble_icon;
    public int wand;
    public String wand_icon;
    public int gold_vip;
    public int family;
    public int vehicle;
    public String vehicle_url;
    public String family_icon;
    public String vip_icon;
    public String role_icon;
    public String credit_url;
    public int has_medal;
    public int sex;
    /** 记录贵族Header图片是否浮起*/
    public boolean open = false;
    public int    army_level;
    public String badge_url;
    public String army_name;
    public String army_title;
    public String exp_url;
    public String tag_url;
    public ArrayList<String> medalArray = null;
    
    /**
     * Returns null for a null object. Otherwise every field set below is overwritten from the
     * JSON, while open keeps its default of false.
     */
    public static ShowMember json2Bean(JSONObject info) {
    	if (info == null) {
    		return null;
    	}
	 	ShowMember member = new ShowMember();
        member.roomid = info.optInt("roomid");
        member.setAvatar(info.optString("avatar"));
        member.setUid( info.optInt("uid"));
        member.setNickname(info.optString("nickname"));
        member.family = info.optInt("family");
        member.setRole(info.optInt("role"));
        member.level = info.optInt("level");
        member.rank = info.optInt("rank");
        member.noble = info.optInt("noble");
        member.wand = info.optInt("wand");
        member.gold_vip = info.optInt("gold_vip");
        // Several fields read a differently named key. Each *_icon field reads a *_url key, for
        // example level_icon from "level_url", and sex reads "gender".
        member.level_icon = info.optString("level_url");
        member.rank_icon = info.optString("rank_url");
        member.noble_icon = info.optString("noble_url");
        member.vehicle = info.optInt("vehicle");
        member.vehicle_url = info.optString("vehicle_url");
        member.wand_icon = info.optString("wand_url");
        member.family_icon = info.optString("family_url");
        member.vip_icon = info.optString("vip_url");
        member.role_icon = info.optString("role_url");
        member.credit_url = info.optString("credit_url");

        member.has_medal = info.optInt("has_medal");
        member.online = info.optInt("online");
        member.army_level = info.optInt("army_level");
        member.badge_url = info.optString("badge_url");
        member.army_name = info.optString("army_name");
        // army_title reads the key "army_title_url", not "army_title".
        member.army_title = info.optString("army_title_url");
     		//性别
     		member.sex = info.optInt("gender");
        member.exp_url = info.optString("exp_url");
        /** 认证标识 */
        member.tag_url = info.optString("verified_url");
        // medalArray is always replaced with a new list, so after json2Bean it is empty rather
        // than null when "medals" is absent. Each medal object adds its "medal_url" string, in
        // array order.
        member.medalArray = new ArrayList<>();
        JSONArray jaMedal = info.optJSONArray("medals");
        if(jaMedal != null){
     		for(int i = 0 ;i < jaMedal.length(); i++){
     			JSONObject joMedal = jaMedal.optJSONObject(i);
     			member.medalArray.add(joMedal.optString("medal_url"));
     		}
     	}
		 return member;
	 }
}
