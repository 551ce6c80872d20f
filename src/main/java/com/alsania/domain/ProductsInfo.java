/*
 * Parses a recharge package from JSON into public fields: the scalars gold, money, url, name and
 * day, plus a products array. Each object in that array becomes a RechargeType entry holding a
 * product id and a type.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsInfo {
    public static ProductsInfo jsonToPosterInfo(String jsonStr) {
        if (null == jsonStr)
            return null;
        ProductsInfo info = new ProductsInfo();
        try {
            JSONObject json = new JSONObject(jsonStr);
            info.gold = json.optInt("gold");
            info.money = json.optLong("money");
            info.url = json.optString("url");
            info.name = json.optString("name");
            info.day = json.optInt("day");
            JSONArray jsonArray = json.optJSONArray("products");
            ArrayList<RechargeType> arrayList = new ArrayList<RechargeType>();
            // Array entries that are not JSON objects are skipped. products is assigned only after
            // the loop, so it is an empty list when the array is missing or empty. It stays null
            // if parsing throws before that point.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                        JSONObject item = new JSONObject(jsonObject.toString());
                        RechargeType rechargeType = new RechargeType();
                        rechargeType.productId = item.optInt("productId");
                        rechargeType.type = item.optInt("type");
                        arrayList.add(rechargeType);
                    }
                }
            }
            info.products = arrayList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public int gold;
    public long money;

    public String url;
    public int day;
    public String name;
    public boolean isSelected;
    public ArrayList<RechargeType> products;

    /**
     * One element of the products list, pairing a product id with its type.
     */
    public static class RechargeType {
        public int productId;
        public int type;

    }

}
