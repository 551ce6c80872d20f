package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ShowGiftPack as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class ShowGiftPack implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String picUrl;
    private int num;

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static ShowGiftPack fromJson(JSONObject json) {
        ShowGiftPack bean = new ShowGiftPack();
        if (json == null) {
            return bean;
        }
        bean.name = json.optString("name");
        bean.picUrl = json.optString("pic_url");
        bean.num = json.optInt("num");
        return bean;
    }

    /** The pack's gifts, one for each element of the "gifts" array (the list GiftsPackFragment shows); empty, never null, without it. */
    public static ArrayList<ShowGiftPack> json2Bean(JSONObject json) {
        ArrayList<ShowGiftPack> packs = new ArrayList<ShowGiftPack>();
        JSONArray array = json == null ? null : json.optJSONArray("gifts");
        for (int i = 0; array != null && i < array.length(); i++) {
            packs.add(fromJson(array.optJSONObject(i)));
        }
        return packs;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getNum() {
        return num;
    }
}
