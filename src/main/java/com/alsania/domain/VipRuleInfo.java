/*
 * Pairs a type string with a number in a mutable Serializable bean.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class VipRuleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private int num;

    /**
     * Needed alongside the two-argument constructor, since declaring that one removes Java's
     * implicit no-argument constructor.
     */
    public VipRuleInfo() {
    }

    public VipRuleInfo(String type, int num) {
        this.type = type;
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
