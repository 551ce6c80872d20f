package com.garreza.st.entity;

import java.util.List;

/**
 * One item of the beauty panel: the config read from {@link BeautyItemResponse} (LocalDataStore
 * copies it field by field) plus what the panel holds at run time — the shown text, the two icons,
 * the current strength, and when it was last stored.
 */
public class BeautyItemEntity implements Cloneable {

    private String text;
    public int unselectedIconRes;
    public int selectedIconRes;
    private float progress;

    /** When the item was last written to the database (System.currentTimeMillis). */
    public long timestamp;
    /** Restored from the database only: the item is shown but not pushed to the engine. */
    public boolean skip_set_when_restart;

    public int beauty_type;
    public int[] beauty_types;
    public boolean same_beauty_type_multi_mode;
    public float def_strength;
    public boolean range_negative_to_positive;
    public boolean no_seekbar;
    public boolean only_show_in_image_mode;
    public boolean skip_set_when_reset;
    public String preset_asset_path;
    public String beauty_asset_path;
    public String uid;
    public Integer beauty_mode_param;
    public Integer beauty_mode_value;
    public Integer beauty_param_type;
    public Float beauty_param_value;
    public List<String> on_click_disable_effect_uid_arr;
    public String[] mutex_other_uid_arr;
    public boolean has_sub_params;
    public BeautyItemEntity[] sub_params;
    public boolean hide_bottom_strength;
    public String click_goto_enum_num;
    public boolean clear_beauty_asset_on_first_strength;
    public boolean current_use;
    public boolean is_3d_plastic;
    public Boolean need_open_whiten_skin_mask;
    public boolean targetPersonBeautySupported;
    public boolean is_manually_adjusted;
    public List<String> click_event_type;

    public BeautyItemEntity() {
    }

    public BeautyItemEntity(String text, int unselectedIconRes, int selectedIconRes) {
        this.text = text;
        this.unselectedIconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
    }

    public String getText() {
        return text;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** A copy whose sub-items are copies too, so changing the copy leaves this item as it is. */
    @Override
    public BeautyItemEntity clone() throws CloneNotSupportedException {
        BeautyItemEntity copy = (BeautyItemEntity) super.clone();
        if (sub_params != null) {
            copy.sub_params = new BeautyItemEntity[sub_params.length];
            for (int i = 0; i < sub_params.length; i++) {
                copy.sub_params[i] = sub_params[i] == null ? null : sub_params[i].clone();
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return "BeautyItemEntity{uid='" + uid + "', beauty_type=" + beauty_type + ", progress=" + progress + '}';
    }
}
