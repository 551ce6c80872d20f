/*
 * Carries three values for one gift entry (an int giftid, a url and a name) through plain getters
 * and setters, with no checks on any of them.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class PKARInfo implements Serializable {

    /**
     * Serialization compares this constant on read, and a mismatch makes deserialization fail.
     */
    private static final long serialVersionUID = 1L;

    private int giftid;
    private String url;
    private String name;

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
