/*
 * Plain holder for a user id, a type and a count, all kept as strings, with getters and setters.
 */
package com.alsania.domain;

public class VipRuleChange {
    private String fuid;
    private String type;
    /**
     * Stored as a String here, whereas VipLimitInfo keeps num as an int.
     */
    private String num;

    public VipRuleChange(String fuid, String type, String num) {
        this.fuid = fuid;
        this.type = type;
        this.num = num;
    }

    public VipRuleChange() {
    }

    public String getFuid() {
        return fuid;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }
}
