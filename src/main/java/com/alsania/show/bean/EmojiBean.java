package com.alsania.show.bean;

/**
 * An emoji: its code in text, its (animated) image url and its static image url.
 */
public class EmojiBean {

    private String code;
    private String url;
    private String static_url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }
}
