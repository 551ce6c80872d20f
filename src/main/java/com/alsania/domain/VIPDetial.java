package com.alsania.domain;

import com.alsania.show.bean.PropShallBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VIPDetial as the server sends it; fromJson reads the JSON keys named like the fields.
 */
public class VIPDetial implements Serializable {

    private static final long serialVersionUID = 1L;

    private int vip;
    private ArrayList<VPerm> perms;
    private ArrayList<PropShallBean> products;
    private String vimage;
    private String name;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public ArrayList<VPerm> getPerms() {
        return perms;
    }

    public void setPerms(ArrayList<VPerm> perms) {
        this.perms = perms;
    }

    public ArrayList<PropShallBean> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<PropShallBean> products) {
        this.products = products;
    }

    public String getVimage() {
        return vimage;
    }

    public void setVimage(String vimage) {
        this.vimage = vimage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Reads the fields from a JSON object (missing keys give 0, false or ""). */
    public static VIPDetial fromJson(JSONObject json) {
        VIPDetial bean = new VIPDetial();
        if (json == null) {
            return bean;
        }
        bean.vip = json.optInt("vip");
        bean.perms = new ArrayList<VPerm>(VPerm.listFromJson(json, "perms"));
        bean.products = new ArrayList<PropShallBean>(PropShallBean.listFromJson(json, "products"));
        bean.vimage = json.optString("vimage");
        bean.name = json.optString("name");
        return bean;
    }

    /** Reads one item from its JSON text; null when the text is not a JSON object. */
    public static VIPDetial jsonToBean(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
