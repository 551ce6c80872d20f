package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Splash advert of the login result: the picture, the page a tap opens and how many seconds it
 * shows.
 */
public class LoadingAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String image;
    public String ref_html;
    public int interv;

    public static LoadingAdBean jsonToBean(JSONObject json) {
        LoadingAdBean bean = new LoadingAdBean();
        bean.image = json.optString("image");
        bean.ref_html = json.optString("ref_html");
        bean.interv = json.optInt("interv");
        return bean;
    }
}
