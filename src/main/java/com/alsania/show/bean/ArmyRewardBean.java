/*
 * Builds reward beans from a JSON array through jsonToBean, the only reader in the file, which
 * returns a new ArrayList on each call, empty for a null array.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A reward of the army reward list ("CustArmyGroupRewardlist"), with the keys of the other reward lists.
 */
public class ArmyRewardBean {

    /**
     * Filled from the lowercase JSON key "rewardid", not "rewardId", so a reply using the
     * camel-case key leaves this at 0.
     */
    private int rewardId;
    private int category;
    private String icon;
    private int value;

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * One bean per object of the array; entries that are not objects are skipped.
     */
    public static ArrayList<ArmyRewardBean> jsonToBean(JSONArray array) {
        ArrayList<ArmyRewardBean> list = new ArrayList<ArmyRewardBean>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Skipping here, unlike the listFromJson readers of the other beans, means the result
            // can be shorter than the array: [{"rewardid":2}, "x", null] gives one bean.
            if (obj == null) {
                continue;
            }
            ArmyRewardBean bean = new ArmyRewardBean();
            bean.setRewardId(obj.optInt("rewardid"));
            bean.setCategory(obj.optInt("category"));
            bean.setIcon(obj.optString("icon"));
            bean.setValue(obj.optInt("value"));
            list.add(bean);
        }
        return list;
    }
}
