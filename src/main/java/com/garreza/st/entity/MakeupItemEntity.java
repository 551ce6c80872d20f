/*
 * Makeup list item. Its state records whether an asset path is present: the two-argument and
 * three-argument (name, path, iconUrl) constructors and setPath set NORMAL_STATE for a null or
 * empty path and DONE_STATE otherwise. The constructors that take a StickerState store it as
 * given. The no-argument constructor keeps the field default NORMAL_STATE.
 */
package com.garreza.st.entity;

import android.text.TextUtils;

import com.garreza.st.view.StickerState;

public class MakeupItemEntity {
    /**
     * 名称
     */
    public String name;
    public String path;
    public String iconUrl;
    /**
     * Boxed and null until set, so read it with a null check before unboxing it in a condition.
     */
    public Boolean selected;
    public String pkgUrl;
    public StickerState state = StickerState.NORMAL_STATE;
    /**
     * 该风格的互斥类型
     */
    public Integer beautyType;
    public float strength;

    /**
     * Recomputes state from the new path, for example "" gives NORMAL_STATE and "a/b.zip" gives
     * DONE_STATE, by the same rule the constructors apply with TextUtils.isEmpty.
     */
    public void setPath(String p) {
        this.path = p;
        if (p == null || p.length() == 0) {
            state = StickerState.NORMAL_STATE;
        } else {
            state = StickerState.DONE_STATE;
        }
    }

    public MakeupItemEntity(String name, String path, String iconUrl) {
        this.name = name;
        this.path = path;
        this.iconUrl = iconUrl;
        if (TextUtils.isEmpty(path)) {
            state = StickerState.NORMAL_STATE;
        } else {
            state = StickerState.DONE_STATE;
        }
    }

    public MakeupItemEntity(String name, String path) {
        this.name = name;
        this.path = path;
        if (TextUtils.isEmpty(path)) {
            state = StickerState.NORMAL_STATE;
        } else {
            state = StickerState.DONE_STATE;
        }
    }

    /**
     * Takes the state as given without checking the path, so here state and path can disagree.
     */
    public MakeupItemEntity(String name, String path, StickerState state) {
        this.name = name;
        this.path = path;
        this.state = state;
    }

    public MakeupItemEntity(String name, String path, StickerState state, String iconUrl) {
        this.name = name;
        this.path = path;
        this.state = state;
        this.iconUrl = iconUrl;
    }

    /**
     * Leaves every field at its default: state is NORMAL_STATE from the field initializer, and the
     * other references are null.
     */
    public MakeupItemEntity() {
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public StickerState getState() {
        return state;
    }

    public void setState(StickerState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Prints name, path, icon URL and state only.
        return "MakeupItem{" + "name='" + name + '\'' + ", path='" + path + '\'' + ", iconUrl='" + iconUrl + '\'' + ", state=" + state + '}';
    }
}
