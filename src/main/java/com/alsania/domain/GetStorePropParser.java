/*
 * Parses a store reply into a HashMap. parseResponseToHashMap passes mResponse to the static
 * parseEmoji, which records connect, status code and message. On status 0 with a data object, it
 * also adds the balance, the current pid, and up to three bean lists for vip, ward and vehicle
 * entries. The static jsonToBean works on its own: it takes a JSON object, not reply text, and
 * builds EmojiBean lists from its "emoji" array.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.StorePropBean;
import com.alsania.show.bean.StoreVehicleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.response.ServerApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStorePropParser extends ResponseParser {
    public GetStorePropParser() {
        super(2);
    }


    /**
     * Returns an empty list, never null, when "emoji" is missing or empty. Each entry gives one
     * EmojiBean with code and url, so two entries give two beans in array order.
     */
    public static ArrayList<EmojiBean> jsonToBean(JSONObject jsonObject) {
        ArrayList<EmojiBean> emojiBeans = new ArrayList<EmojiBean>();
        JSONArray jsonArray = jsonObject.optJSONArray("emoji");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                EmojiBean emojiBean = new EmojiBean();
                // Every element must be a JSON object, since the result is used without a null
                // check.
                JSONObject json = jsonArray.optJSONObject(i);
                emojiBean.setCode(json.optString("code"));
                emojiBean.setUrl(json.optString("url"));
                emojiBeans.add(emojiBean);
            }
        }
        return emojiBeans;
    }

    /**
     * Returns null if the reply has no status object, and a map with only connect 1 for the body
     * "fail". A JSONException mid-parse returns what was stored before it.
     */
    public static HashMap<Object, Object> parseEmoji(String result) {
        HashMap<Object, Object> object = new HashMap<Object, Object>();
        if (result.equals("fail")) {
            object.put("connect", 1);
        } else {
            object.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jStatus = jsonObject.optJSONObject(STATUS_KEY);
                int statuscode = 0;
                String message;
                if (jStatus != null) {
                    statuscode = Integer.parseInt(jStatus.optString("statuscode"));
                    message = jStatus.optString("message");
                } else {
                    return null;
                }
                object.put(ServerApi.statusCodeKey, statuscode);
                object.put(ServerApi.messageKey, message);
                if (statuscode == 0) {
                    JSONObject jData = jsonObject.optJSONObject(DATA_KEY);
                    if (jData != null) {
                        // money is read as a long and is 0 when absent; current_pid is likewise 0
                        // when absent.
                        object.put("money", jData.optLong("money"));
                        object.put("current_pid", jData.optInt("current_pid"));
                        JSONArray jVips = jData.optJSONArray("vips");
                        if (jVips != null && jVips.length() > 0) {
                            int length = jVips.length();
                            List<VIPDetial> mVips = new ArrayList<VIPDetial>();
                            for (int i = 0; i < length; i++) {
                                // Each vip entry is turned back into JSON text for
                                // VIPDetial.jsonToBean. Null results are skipped, so the list can
                                // be shorter than the array.
                                VIPDetial vipDetial = VIPDetial.jsonToBean(jVips.optJSONObject(i).toString());
                                if (vipDetial != null) {
                                    mVips.add(vipDetial);
                                }
                            }
                            object.put("vips", mVips);
                        }
                        JSONArray jWards = jData.optJSONArray("wards");

                        // Ward entries are mapped field by field into StorePropBean, with absent
                        // numbers read as 0 and absent strings as "". Every element becomes a
                        // prop.
                        if (jWards != null && jWards.length() > 0) {
                            List<StorePropBean> mProps = new ArrayList<StorePropBean>();
                            for (int i = 0; i < jWards.length(); i++) {
                                JSONObject obj = jWards.optJSONObject(i);
                                StorePropBean prop = new StorePropBean();
                                prop.setAdmin_pid(obj.optInt("admin_pid"));
                                prop.setPrice(obj.optInt("price"));
                                prop.setName(obj.optString("name"));
                                prop.setPic_url(obj.optString("pic_url"));
                                prop.setDuration(obj.optString("duration"));
                                // The description comes from the "descr" key, not from "desc".
                                prop.setDesc(obj.optString("descr"));
                                prop.setRemain(obj.optInt("remain"));
                                prop.setRenew_pid(obj.optInt("renew_pid"));
                                prop.setRenew_price(obj.optInt("renew_price"));
                                prop.setSmall_url(obj.optString("small_url"));
                                prop.setUnit(obj.optString("unit"));
                                mProps.add(prop);
                            }
                            // Stored under "wardPropsBean" only when the array had at least one
                            // entry; the same holds for "vips" and "vehiclePropsBean".
                            object.put("wardPropsBean", mProps);
                        }
                        JSONArray jCars = jData.optJSONArray("vehicles");
                        if (jCars != null && jCars.length() > 0) {
                            int length = jCars.length();
                            List<StoreVehicleBean> mCars = new ArrayList<StoreVehicleBean>();
                            for (int i = 0; i < length; i++) {
                                // Vehicle entries go through StoreVehicleBean.jsonToBean the same
                                // way as vips, dropping null results.
                                StoreVehicleBean carDetails = StoreVehicleBean.jsonToBean(jCars.optJSONObject(i).toString());
                                if (carDetails != null) {
                                    mCars.add(carDetails);
                                }
                            }
                            object.put("vehiclePropsBean", mCars);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseEmoji(mResponse);
        }
        return null;
    }

}
