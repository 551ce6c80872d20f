/*
 * Holds red packet settings as plain String fields, each with a getter and setter, plus a static
 * accessor for the serialization id. No field is parsed, checked or derived here, so any text,
 * including null or non-numeric values, is kept exactly as set. Callers that compare limits or
 * count seconds must convert the strings themselves. The class is Serializable, so instances can
 * be written and read with standard Java object serialization.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * 红包相关设置设定
 */
public class RedPacketSetBean implements Serializable
{
    /**
     * Fixed at 1, so standard serialization still reads instances written before a field was added
     * or removed; fields absent from the stream come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text like every limit here; comparing it with min_packet needs both parsed to
     * numbers first, since string order puts "9" after "10".
     */
    private String max_packet;// 单个红包上限

    private String min_packet;// 单个红包下限

    private String min_althletic_track_packet;// 体能红包单个下限

    /**
     * Like the other seconds fields this is a string; a value such as "3" has to be parsed before
     * it can drive a timer.
     */
    private String open_seconds;// 抢红包的时候，确认开的等待时间

    private String invalid_seconds;// 超过这个时间，用户红包自动失效

    private String display_seconds;// 收到红包标题的显示时间，以秒为单位

    private String athletic_track_display_seconds;// 体能红包的文字显示时间，以秒为单位

    /**
     * The fields from here on carry no notes in this class; each is stored and returned unchanged
     * by its accessor pair.
     */
    private String public_chat_display_seconds;

    private String margin_cust_share;

    private String max_share;

    private String min_share;

    private String system_share;

    private String max_cust_share;

    private String min_cust_share;

    private String red_packet_copies;

    private String red_packet_algorithm;

    /**
     * Kept as a single string; any internal structure is neither split nor checked here.
     */
    private String red_packet_mount_list;
    /**
     * Has no default, so it reads null until its setter runs.
     */
    private String currentMoney;

    /**
     * Returns the same constant as serialVersionUID; being static, it needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getCurrentMoney() {
        return currentMoney;
    }

    public void setCurrentMoney(String currentMoney) {
        this.currentMoney = currentMoney;
    }

    public String getRed_packet_mount_list() {
        return red_packet_mount_list;
    }

    public void setRed_packet_mount_list(String red_packet_mount_list) {
        this.red_packet_mount_list = red_packet_mount_list;
    }

    public String getMax_packet() {
        return max_packet;
    }

    public void setMax_packet(String max_packet) {
        this.max_packet = max_packet;
    }

    public String getMin_packet() {
        return min_packet;
    }

    public void setMin_packet(String min_packet) {
        this.min_packet = min_packet;
    }

    public String getMin_althletic_track_packet() {
        return min_althletic_track_packet;
    }

    public void setMin_althletic_track_packet(String min_althletic_track_packet) {
        this.min_althletic_track_packet = min_althletic_track_packet;
    }

    public String getOpen_seconds() {
        return open_seconds;
    }

    public void setOpen_seconds(String open_seconds) {
        this.open_seconds = open_seconds;
    }

    public String getInvalid_seconds() {
        return invalid_seconds;
    }

    public void setInvalid_seconds(String invalid_seconds) {
        this.invalid_seconds = invalid_seconds;
    }

    public String getDisplay_seconds() {
        return display_seconds;
    }

    public void setDisplay_seconds(String display_seconds) {
        this.display_seconds = display_seconds;
    }

    public String getPublic_chat_display_seconds() {
        return public_chat_display_seconds;
    }

    public void setPublic_chat_display_seconds(String public_chat_display_seconds) {
        this.public_chat_display_seconds = public_chat_display_seconds;
    }

    public String getMargin_cust_share() {
        return margin_cust_share;
    }

    public void setMargin_cust_share(String margin_cust_share) {
        this.margin_cust_share = margin_cust_share;
    }

    public String getMax_share() {
        return max_share;
    }

    public void setMax_share(String max_share) {
        this.max_share = max_share;
    }

    public String getMin_share() {
        return min_share;
    }

    public void setMin_share(String min_share) {
        this.min_share = min_share;
    }

    public String getSystem_share() {
        return system_share;
    }

    public void setSystem_share(String system_share) {
        this.system_share = system_share;
    }

    public String getMax_cust_share() {
        return max_cust_share;
    }

    public void setMax_cust_share(String max_cust_share) {
        this.max_cust_share = max_cust_share;
    }

    public String getMin_cust_share() {
        return min_cust_share;
    }

    public void setMin_cust_share(String min_cust_share) {
        this.min_cust_share = min_cust_share;
    }

    public String getRed_packet_copies() {
        return red_packet_copies;
    }

    public void setRed_packet_copies(String red_packet_copies) {
        this.red_packet_copies = red_packet_copies;
    }

    public String getRed_packet_algorithm() {
        return red_packet_algorithm;
    }

    public void setRed_packet_algorithm(String red_packet_algorithm) {
        this.red_packet_algorithm = red_packet_algorithm;
    }

    public String getAthletic_track_display_seconds()
    {
        return athletic_track_display_seconds;
    }

    public void setAthletic_track_display_seconds(String athletic_track_display_seconds)
    {
        this.athletic_track_display_seconds = athletic_track_display_seconds;
    }

}
