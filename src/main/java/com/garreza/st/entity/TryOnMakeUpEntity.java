/*
 * Final bean for one AR try-on makeup menu item, carrying its ids, asset path, two icon resource
 * ids, an int beauty type and a selection flag. Every field has a final getter and setter, and the
 * class is final, so accessors cannot be overridden; only selected is left out of the constructor.
 */
package com.garreza.st.entity;

/**
 * AR试妆美妆菜单实体类
 */
public final class TryOnMakeUpEntity {
    private int beauty_type;
    private String asset_path;
    private String des;
    private String display_des_res_id;
    private String group_id;
    private String select_icon_press_res_id;
    private String select_icon_nor_res_id;
    private String uid;
    /**
     * Not set by the constructor, so each new item starts unselected (false) until
     * setSelected(true) is called.
     */
    private boolean selected;

    /**
     * Seven of the eight arguments are Strings, so swapping two, such as the press and normal icon
     * ids, still compiles; keep the order uid, des, display_des_res_id, asset_path, group_id,
     * press icon, normal icon.
     */
    public TryOnMakeUpEntity(String uid, String des, String display_des_res_id, String asset_path, String group_id,
                             String select_icon_press_res_id, String select_icon_nor_res_id, int beauty_type) {
        this.uid = uid;
        this.des = des;
        this.display_des_res_id = display_des_res_id;
        this.asset_path = asset_path;
        this.group_id = group_id;
        this.select_icon_press_res_id = select_icon_press_res_id;
        this.select_icon_nor_res_id = select_icon_nor_res_id;
        this.beauty_type = beauty_type;
    }

    public final String getAsset_path() {
        return this.asset_path;
    }

    public final void setAsset_path(String asset_path) {
        this.asset_path = asset_path;
    }

    public final int getBeauty_type() {
        return this.beauty_type;
    }

    public final void setBeauty_type(int beauty_type) {
        this.beauty_type = beauty_type;
    }

    public final String getDes() {
        return this.des;
    }

    public final void setDes(String des) {
        this.des = des;
    }

    public final String getDisplay_des_res_id() {
        return this.display_des_res_id;
    }

    public final void setDisplay_des_res_id(String display_des_res_id) {
        this.display_des_res_id = display_des_res_id;
    }

    public final String getGroup_id() {
        return this.group_id;
    }

    public final void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public final String getSelect_icon_nor_res_id() {
        return this.select_icon_nor_res_id;
    }

    public final void setSelect_icon_nor_res_id(String select_icon_nor_res_id) {
        this.select_icon_nor_res_id = select_icon_nor_res_id;
    }

    public final String getSelect_icon_press_res_id() {
        return this.select_icon_press_res_id;
    }

    public final void setSelect_icon_press_res_id(String select_icon_press_res_id) {
        this.select_icon_press_res_id = select_icon_press_res_id;
    }

    /**
     * Named getSelected rather than isSelected, so callers read the flag under that name.
     */
    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getUid() {
        return this.uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }
}
