/*
 * Turns a raw reply string into a HashMap of typed values: a connection flag, the reply's status
 * code and message and, on success, lists of medal and prop beans plus several scalar values taken
 * from the data object. The inherited parseResponseToHashMap hands the held response to the static
 * parseEmoji, which does all the work in one pass and returns the map, or null when the reply has
 * no status object. Each JSON array becomes its own map entry, and several entries use map keys
 * that differ from the JSON keys. jsonToBean is a separate static helper that builds EmojiBean
 * lists from an already parsed object.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;

import java.util.ArrayList;
import java.util.HashMap;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPropShallParser extends ResponseParser{
    public GetPropShallParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // With no response text held in the inherited mResponse, the caller gets null instead of a
        // map, so it cannot tell this case apart from a reply that lacks a status object.
        if (mResponse != null) {
            return parseEmoji(mResponse);
        } else {
            return null;
        }
    }


    /**
     * The result must be non-null, since equals is called on it first. The text "fail" gives a map
     * with only connect=1, and a reply without a status object gives null. Text that isn't valid
     * JSON gives a map with connect=0 and nothing else. Otherwise the map holds connect=0, the
     * status code and message, and the data entries when the code is 0.
     */
    public static HashMap<Object, Object> parseEmoji(String result)
    {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // Only the exact string "fail" is treated as a failed connection; anything else, even an
        // empty string, goes on to JSON parsing with connect set to 0.
        if (result.equals("fail"))
        {
            map.put("connect", 1);
            return map;
        }
        else
            map.put("connect", 0);

        JSONObject jb;
        try
        {
            jb = new JSONObject(result);
            JSONObject status = jb.optJSONObject(ResponseParser.STATUS_KEY);
            if (status == null)
                return null;

            // The code is read as a string and then parsed, so a JSON number 0 and the string "0"
            // both give 0.
            int statuscode = Integer.parseInt(status.optString("statuscode"));
            String responseMessage = status.optString("message");
            map.put(ServerApi.statusCodeKey, statuscode);
            map.put(ServerApi.messageKey, responseMessage);

            // Any non-zero code stops here, leaving only connect, the status code and the message
            // in the map.
            if (statuscode == 0) {
                JSONObject data = jb.optJSONObject(ResponseParser.DATA_KEY);
                if (data != null) {
                    // ward_switch is put whenever data exists, as 0 if it is absent.
                    map.put("ward_switch", data.optInt("ward_switch"));
                    JSONArray anchorMedal = data.optJSONArray("anchor_medal");
                    // A missing or empty array adds no key at all, so callers must treat an absent
                    // anchor_medal entry as no medals rather than expect an empty list; every
                    // array below follows the same rule.
                    if (anchorMedal != null && anchorMedal.length() > 0) {
                        ArrayList<MedalListBean> medalList = new ArrayList<>();
                        for (int i = 0; i < anchorMedal.length(); i++) {
                            JSONObject jsonObject = anchorMedal.optJSONObject(i);
                            MedalListBean medalBean = new MedalListBean();
                            medalBean.setDesc(jsonObject.optString("desc"));
                            medalBean.setMedal_url(jsonObject.optString("medal_url"));
                            medalBean.setValidity(jsonObject.optInt("validity"));
                            medalBean.setIs_use(jsonObject.optInt("is_use"));
                            medalBean.setMedal_id(jsonObject.optInt("medal_id"));
                            medalBean.setStatus(jsonObject.optInt("status"));
                            medalList.add(medalBean);
                        }
                        map.put("anchor_medal", medalList);
                    }

                    // Same mapping as anchor_medal, kept in its own list under user_medal.
                    JSONArray userMedal = data.optJSONArray("user_medal");
                    if (userMedal != null && userMedal.length() > 0) {
                        ArrayList<MedalListBean> medalList = new ArrayList<>();
                        for (int i = 0; i < userMedal.length(); i++) {
                            JSONObject jsonObject = userMedal.optJSONObject(i);
                            MedalListBean medalBean = new MedalListBean();
                            medalBean.setDesc(jsonObject.optString("desc"));
                            medalBean.setMedal_url(jsonObject.optString("medal_url"));
                            medalBean.setValidity(jsonObject.optInt("validity"));
                            medalBean.setIs_use(jsonObject.optInt("is_use"));
                            medalBean.setMedal_id(jsonObject.optInt("medal_id"));
                            medalBean.setStatus(jsonObject.optInt("status"));
                            medalList.add(medalBean);
                        }
                        map.put("user_medal", medalList);
                    }
                    // Ward props are stored under the map key wardPropsBean, not ward_props; the
                    // vehicle, luck number, vip and room entries below likewise use their own map
                    // keys, so callers must look up those names.
                    JSONArray wardProps = data.optJSONArray("ward_props");
                    if (wardProps != null && wardProps.length() > 0) {
                        ArrayList<PropShallBean> propList = new ArrayList<>();
                        for (int i = 0; i < wardProps.length(); i++) {
                            JSONObject jsonObject = wardProps.optJSONObject(i);
                            PropShallBean wardPropsBean = new PropShallBean();
                            wardPropsBean.setAdmin_pid(jsonObject.optInt("admin_pid"));
                            wardPropsBean.setPrice(jsonObject.optInt("price"));
                            wardPropsBean.setName(jsonObject.optString("name"));
                            wardPropsBean.setPic_url(jsonObject.optString("pic_url"));
                            wardPropsBean.setAnchor_avatar(jsonObject.optString("anchor_avatar"));
                            wardPropsBean.setDuration(jsonObject.optString("duration"));
                            wardPropsBean.setDesc(jsonObject.optString("desc"));
                            wardPropsBean.setRemain(jsonObject.optInt("remain"));
                            wardPropsBean.setRoomid(jsonObject.optInt("roomid"));
                            wardPropsBean.setFuid(jsonObject.optInt("fuid"));
                            wardPropsBean.setRenew_pid(jsonObject.optInt("renew_pid"));
                            wardPropsBean.setRenew_price(jsonObject.optInt("renew_price"));
                            // t_nickname fills the anchor nickname and t_avatar the plain avatar;
                            // anchor_avatar, read above, goes to its own field.
                            wardPropsBean.setAnchor_nickname(jsonObject.optString("t_nickname"));
                            wardPropsBean.setSmall_url(jsonObject.optString("small_url"));
                            wardPropsBean.setAvatar(jsonObject.optString("t_avatar"));
                            wardPropsBean.setBigAvatar(jsonObject.optString("big_avatar"));
                            propList.add(wardPropsBean);
                        }
                        map.put("wardPropsBean", propList);
                    }
                    // Vehicle props share PropShallBean with ward props but also set status, and
                    // they leave the anchor, room and fuid fields unset.
                    JSONArray vehicleProps = data.optJSONArray("vehicle_props");
                    if (vehicleProps != null && vehicleProps.length() > 0) {
                        ArrayList<PropShallBean> props = new ArrayList<>();
                        for (int i = 0; i < vehicleProps.length(); i++) {
                            JSONObject jsonObject = vehicleProps.optJSONObject(i);
                            PropShallBean vehiclePropsBean = new PropShallBean();
                            vehiclePropsBean.setAdmin_pid(jsonObject.optInt("admin_pid"));
                            vehiclePropsBean.setPrice(jsonObject.optInt("price"));
                            vehiclePropsBean.setName(jsonObject.optString("name"));
                            vehiclePropsBean.setPic_url(jsonObject.optString("pic_url"));
                            vehiclePropsBean.setDuration(jsonObject.optString("duration"));
                            vehiclePropsBean.setDesc(jsonObject.optString("desc"));
                            vehiclePropsBean.setRemain(jsonObject.optInt("remain"));
                            vehiclePropsBean.setStatus(jsonObject.optInt("status"));
                            vehiclePropsBean.setRenew_pid(jsonObject.optInt("renew_pid"));
                            vehiclePropsBean.setRenew_price(jsonObject.optInt("renew_price"));
                            vehiclePropsBean.setAvatar(jsonObject.optString("t_avatar"));
                            vehiclePropsBean.setBigAvatar(jsonObject.optString("big_avatar"));
                            props.add(vehiclePropsBean);
                        }
                        map.put("vehiclePropsBean", props);
                    }
                    // The luck number is read as a string, so a value sent as "0088" keeps its
                    // leading zeros, while one sent as the JSON number 88 becomes "88".
                    JSONArray luckNumberProps = data.optJSONArray("luck_number_props");
                    if (luckNumberProps != null && luckNumberProps.length() > 0) {
                        ArrayList<PropShallBean> props = new ArrayList<>();
                        for (int i = 0; i < luckNumberProps.length(); i++) {
                            JSONObject jsonObject = luckNumberProps.optJSONObject(i);
                            PropShallBean luckNumberPropsBean = new PropShallBean();
                            luckNumberPropsBean.setAdmin_pid(jsonObject.optInt("admin_pid"));
                            luckNumberPropsBean.setPrice(jsonObject.optInt("price"));
                            luckNumberPropsBean.setName(jsonObject.optString("name"));
                            luckNumberPropsBean.setLuck_number(jsonObject.optString("luck_number"));
                            luckNumberPropsBean.setDuration(jsonObject.optString("duration"));
                            luckNumberPropsBean.setDesc(jsonObject.optString("desc"));
                            luckNumberPropsBean.setRemain(jsonObject.optInt("remain"));
                            luckNumberPropsBean.setStatus(jsonObject.optInt("status"));
                            luckNumberPropsBean.setRenew_pid(jsonObject.optInt("renew_pid"));
                            luckNumberPropsBean.setRenew_price(jsonObject.optInt("renew_price"));
                            props.add(luckNumberPropsBean);
                        }
                        map.put("luckNumberPropsBean", props);
                    }
                    // Vip entries reuse PropShallBean with only name, product id, left, vip,
                    // price, the vip_url value and the renewal fields set.
                    JSONArray vips = data.optJSONArray("vips");
                    if (vips != null && vips.length() > 0) {
                        ArrayList<PropShallBean> vipList = new ArrayList<>();
                        for (int i = 0; i < vips.length(); i++) {
                            JSONObject jsonObject = vips.optJSONObject(i);
                            PropShallBean vipPropsBean = new PropShallBean();
                            vipPropsBean.setName(jsonObject.optString("name"));
                            vipPropsBean.setProductid(jsonObject.optInt("productid"));
                            vipPropsBean.setLeft(jsonObject.optInt("left"));
                            vipPropsBean.setVip(jsonObject.optInt("vip"));
                            vipPropsBean.setPrice(jsonObject.optInt("price"));
                            vipPropsBean.setV_url(jsonObject.optString("vip_url"));
                            vipPropsBean.setRenew_pid(jsonObject.optInt("renew_pid"));
                            vipPropsBean.setRenew_price(jsonObject.optInt("renew_price"));
                            vipList.add(vipPropsBean);
                        }
                        map.put("vipPropsBean", vipList);
                    }

                    // level_url is read as an int, so a value that isn't numeric reads as 0.
                    JSONArray manageRooms = data.optJSONArray("manage_rooms");
                    if (manageRooms != null && manageRooms.length() > 0) {
                        ArrayList<PropShallBean> list = new ArrayList<>();
                        for (int i = 0; i < manageRooms.length(); i++) {
                            JSONObject jsonObject = manageRooms.optJSONObject(i);
                            PropShallBean manageRoomsBean = new PropShallBean();
                            manageRoomsBean.setNickname(jsonObject.optString("nickname"));
                            manageRoomsBean.setRoomid(jsonObject.optInt("roomid"));
                            manageRoomsBean.setLevel_url(jsonObject.optInt("level_url"));
                            manageRoomsBean.setAvatar(jsonObject.optString("avatar"));
                            list.add(manageRoomsBean);
                        }
                        map.put("manageRoomsBean", list);
                    }
                    // The list is created every time but is only stored when the switch string
                    // yields parts.
                    ArrayList<Integer> integers = new ArrayList<Integer>();
                    // The switch string is a comma-separated list of integers, for example "1,0,1"
                    // becomes [1, 0, 1], and an absent value reads as "" and adds no entry. Parts
                    // must be bare integers, since Integer.parseInt throws NumberFormatException
                    // on spaces as in "1, 0".
                    String shall_privilege_switch = data.optString("shall_privilege_switch");
                    if (!"".equals(shall_privilege_switch) && shall_privilege_switch != null) {
                        // String.split drops trailing empty parts, so "1,2," gives [1, 2].
                        String[] split = shall_privilege_switch.split(",");
                        if (split != null && split.length > 0) {
                            for (int i = 0; i < split.length; i++) {
                                integers.add(Integer.parseInt(split[i]));
                            }
                            map.put("shall_privilege_switch", integers);
                        }
                    }
                    // These four values are put whenever data exists, with missing strings as ""
                    // and missing counts as 0.
                    map.put("anchor_level_url",data.optString("anchor_level_url"));
                    map.put("user_level_url",data.optString("user_level_url"));
                    map.put("anchor_medal_num",data.optInt("anchor_medal_num"));
                    map.put("user_medal_num",data.optInt("user_medal_num"));
                }
            }

        }
        catch (JSONException e)
        {
            // The opt methods above do not throw JSONException, so this catch only sees text that
            // fails to parse as JSON.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads the emoji array of an already parsed object into EmojiBean objects holding code and
     * url. A missing or empty array gives an empty list, never null, and jb itself must be
     * non-null.
     */
    public static ArrayList<EmojiBean> jsonToBean(JSONObject jb)
    {
        ArrayList<EmojiBean> emojiList = new ArrayList<EmojiBean>();
        JSONArray jArr = jb.optJSONArray("emoji");
        if (jArr != null && jArr.length() > 0)
        {
            for (int i = 0; i < jArr.length(); i++)
            {
                EmojiBean emojiBean = new EmojiBean();
                JSONObject emoji = jArr.optJSONObject(i);

                emojiBean.setCode(emoji.optString("code"));
                emojiBean.setUrl(emoji.optString("url"));
                emojiList.add(emojiBean);
            }
        }
        return emojiList;
    }

}
