/*
 * Pairs a type key and its display name with a coin total, all set once by the constructor into
 * public fields.
 */
package com.alsania.domain;

public class TodayTaskTabBean {
    public String type;
    public String typeName;
    public int totalLuckyCoin;

    public TodayTaskTabBean(String type,String typeName,int totalLuckyCoin){
        this.type = type;
        this.typeName = typeName;
        this.totalLuckyCoin = totalLuckyCoin;
    }
}
