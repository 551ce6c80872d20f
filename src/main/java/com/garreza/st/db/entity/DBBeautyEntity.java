package com.garreza.st.db.entity;

/**
 * Stores one basic-beauty item's state; id is the item's uid. The columns are those of the
 * DBBeautyEntity table that AppDatabase_Impl creates.
 */
public class DBBeautyEntity {
    public String id = "";

    public boolean is_3d_plastic;

    public String beauty_asset_path;

    public Integer beauty_mode_param;

    public Integer beauty_mode_value;

    // 当前是否使用
    public boolean current_use;

    public float smooth_body_strength;

    // 强度
    public float strength;

    public boolean skip_set_when_restart;

    public int beauty_type;

    public String name;

    public boolean need_set_mode;

    public int smooth_mode;

    // 最后保存的时间
    public long timestamp;

    @Override
    public String toString() {
        return "DBBeautyEntity{" +
                "id='" + id + '\'' +
                ", beauty_type=" + beauty_type +
                ", strength=" + strength +
                ", current_use=" + current_use +
                ", timestamp=" + timestamp +
                '}';
    }
}
