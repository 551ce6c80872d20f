/*
 * Plain data holder for one emoji tag: text fields, four int attributes, an image URL and its list
 * of EmojiBean entries, each with a getter and setter and no parsing or checks of its own.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class EmojiTagBean {
    private String description;
    private String name;
    private int grade;
    private int vip;
    private int wand;
    private int category;
    private String url;
    /**
     * Null until setEmojiBean is called; the setter keeps the caller's list, so later changes to
     * it show through getEmojiBean.
     */
    private ArrayList<EmojiBean> emojiBean;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getWand() {
        return wand;
    }

    public void setWand(int wand) {
        this.wand = wand;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<EmojiBean> getEmojiBean() {
        return emojiBean;
    }

    public void setEmojiBean(ArrayList<EmojiBean> emojiBean) {
        this.emojiBean = emojiBean;
    }
}
