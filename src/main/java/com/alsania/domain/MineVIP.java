/*
 * Holds a VIP status record: the vip and left numbers plus an image and three description texts.
 * Callers build it with the six-argument constructor or fill it through setters; nothing here
 * parses or checks values.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A plain data bean: the fields its callers set and read.
 */
public class MineVIP implements Serializable {

    private static final long serialVersionUID = 1L;

    private int vip;
    private String vdes;
    private String alert_des;
    private String btn_des;
    private int left;
    private String vimage;

    public MineVIP() {
    }

    /**
     * Order is vip, left, vimage, vdes, btn_des, alert_des, unlike the field order; vip and left
     * are both int and the four strings share one type, so a swapped argument compiles silently.
     */
    public MineVIP(int vip, int left, String vimage, String vdes, String btn_des, String alert_des) {
        this.vip = vip;
        this.left = left;
        this.vimage = vimage;
        this.vdes = vdes;
        this.btn_des = btn_des;
        this.alert_des = alert_des;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getVdes() {
        return vdes;
    }

    public void setVdes(String vdes) {
        this.vdes = vdes;
    }

    public String getAlert_des() {
        return alert_des;
    }

    public void setAlert_des(String alert_des) {
        this.alert_des = alert_des;
    }

    public String getBtn_des() {
        return btn_des;
    }

    public void setBtn_des(String btn_des) {
        this.btn_des = btn_des;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public String getVimage() {
        return vimage;
    }

    public void setVimage(String vimage) {
        this.vimage = vimage;
    }

}
