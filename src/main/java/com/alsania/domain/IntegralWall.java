/*
 * Holds one integral wall entry: numeric code, status and product id plus description, icon and
 * title texts. It parses nothing itself; callers fill it field by field or through the
 * six-argument constructor.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class IntegralWall implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String descr;
    private int status;
    private String icon;
    private String title;
    private int product_id;

    public IntegralWall() {
    }

    /**
     * Parameters run descr, status, code, icon, title, product_id, not in field order, so
     * positional calls must follow this list; swapping status and code compiles without error
     * since both are int.
     */
    public IntegralWall(String descr, int status, int code, String icon, String title, int product_id) {
        this.descr = descr;
        this.status = status;
        this.code = code;
        this.icon = icon;
        this.title = title;
        this.product_id = product_id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

}
