/*
 * Carries one affinity rule as plain values set by callers; it has no JSON reader, and unset ints
 * stay 0 while desc, calculationType and eventSubtype stay null.
 */
package com.alsania.show.bean;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class AffinityRulesBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies survive compatible field changes, with added fields read
     * back at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String desc;
    private int limit;
    /**
     * Held as an int, so a value above 2147483647 cannot be stored here; the caller must fit a
     * wider number into an int before calling setDateline.
     */
    private int dateline;
    private String calculationType;
    private int eventTypeId;
    private String eventSubtype;
    private int value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public String getCalculationType() {
        return calculationType;
    }

    public void setCalculationType(String calculationType) {
        this.calculationType = calculationType;
    }

    public int getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public String getEventSubtype() {
        return eventSubtype;
    }

    public void setEventSubtype(String eventSubtype) {
        this.eventSubtype = eventSubtype;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
