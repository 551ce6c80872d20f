/*
 * Plain holder for two user id strings, a type, a sync type and an integer count, with getters and
 * setters and no logic.
 */
package com.alsania.domain;

public class VipLimitInfo {
    private String auid;
    private String buid;
    private int num;
    private String type;
    private String syntype;

    /**
     * Leaves every string null and num at 0.
     */
    public VipLimitInfo() {
    }

    /**
     * The argument order places type before num, which differs from the field declaration order.
     */
    public VipLimitInfo(String auid, String buid, String type, int num, String syntype) {
        this.auid = auid;
        this.buid = buid;
        this.type = type;
        this.num = num;
        this.syntype = syntype;
    }

    public String getAuid() {
        return auid;
    }

    public String getBuid() {
        return buid;
    }

    public int getNum() {
        return num;
    }

    public String getSyntype() {
        return syntype;
    }

    public String getType() {
        return type;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSyntype(String syntype) {
        this.syntype = syntype;
    }

    public void setType(String type) {
        this.type = type;
    }
}
