/*
 * Holds one PK bounty snapshot in public mutable fields. The object is built from a JSON object by
 * jsonToBean and is Serializable.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * PK赏金信息实体类
 *
 */

public class PKBountyInfoBean implements Serializable {
    public double selfMoney;
    public double toMoney;
    public double addSelfValue;
    public double addOppValue;
    public int status;
    public int selfInDanger;
    public int oppInDanger;
    public String msgLine;

    /**
     * JSONObject转PKBountyInfoBean对象
     *
     * @param jObject
     *            json对象，用于转换成bean对象
     * @return PKBountyInfoBean对象
     */
    public static PKBountyInfoBean jsonToBean(JSONObject jObject) {
        // Returns null for a null or empty JSON object, so callers must check the result before
        // use.
        PKBountyInfoBean pkBountyInfoBean = null;
        if(jObject != null && jObject.length() > 0){
            pkBountyInfoBean = new PKBountyInfoBean();
            // optDouble gives NaN for a missing or non-numeric key. The optInt reads below give 0,
            // and optString gives the empty string.
            pkBountyInfoBean.selfMoney = jObject.optDouble("selfMoney");
            pkBountyInfoBean.toMoney = jObject.optDouble("toMoney");
            pkBountyInfoBean.addSelfValue = jObject.optDouble("addSelfValue");
            pkBountyInfoBean.addOppValue = jObject.optDouble("addOppValue");
            pkBountyInfoBean.selfInDanger = jObject.optInt("selfInDanger");
            pkBountyInfoBean.oppInDanger = jObject.optInt("oppInDanger");
            pkBountyInfoBean.status = jObject.optInt("status");
            pkBountyInfoBean.msgLine = jObject.optString("msgLine");
        }
        return pkBountyInfoBean;
    }

}
