package com.garreza.st.entity;

import android.graphics.Bitmap;

import com.garreza.st.view.StickerState;

/**
 * Filter list item. The two constructors take the icon either as a file path or as a Bitmap, and
 * both store the filter asset path in model, which setPath can later replace. The download-related
 * methods are fixed: getPkgUrl returns an empty string, getState returns DONE_STATE, and setState
 * stores nothing.
 */
public class FilterItemEntity {
    /**
     * 唯一标识
     */
    public String uid;
    public String name;

    public Bitmap icon;

    public String model;

    public String iconPath;

    public boolean selected;

    public float strength;

    public FilterItemEntity(String name, String iconPath, String path) {
        this.name = name;
        this.iconPath = iconPath;
        this.model = path;
    }

    public FilterItemEntity(String name, Bitmap icon, String path) {
        this.name = name;
        this.icon = icon;
        this.model = path;
    }

    public String getPkgUrl() {
        return "";
    }

    /**
     * Always returns DONE_STATE whatever was passed to setState.
     */
    public StickerState getState() {
        return StickerState.DONE_STATE;
    }

    public void setPath(String p) {
        this.model = p;
    }

    public void setState(StickerState state) {
    }
}
