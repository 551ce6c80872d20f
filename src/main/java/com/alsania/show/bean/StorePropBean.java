/*
 * Holds one store prop as eleven private fields with plain getters and setters and no parsing or
 * checks. The code that fills it decides the values, and any field left untouched stays 0 or null.
 */
package com.alsania.show.bean;

/**
 * A ward prop sold in the store; desc is the server's "descr".
 */
public class StorePropBean {

    private int admin_pid;
    /**
     * price and renew_price are separate fields; nothing here picks between them or derives one
     * from the other.
     */
    private int price;
    private String name;
    private String pic_url;
    private String small_url;
    /**
     * duration and unit are separate strings, and this class never joins them into one value.
     */
    private String duration;
    private String desc;
    private String unit;
    /**
     * remain is an int here, unlike the String remain of StoreVehicleBean, so an unset value reads
     * as 0 rather than null.
     */
    private int remain;
    private int renew_pid;
    private int renew_price;

    public int getAdmin_pid() {
        return admin_pid;
    }

    public void setAdmin_pid(int admin_pid) {
        this.admin_pid = admin_pid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getRenew_pid() {
        return renew_pid;
    }

    public void setRenew_pid(int renew_pid) {
        this.renew_pid = renew_pid;
    }

    public int getRenew_price() {
        return renew_price;
    }

    public void setRenew_price(int renew_price) {
        this.renew_price = renew_price;
    }
}
