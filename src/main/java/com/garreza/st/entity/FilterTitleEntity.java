/*
 * Filter tab state: its uid, default strength, backups of strength and selection, the selected
 * sub-menu position and labels, plus a transient FilterAdapter cache that Java serialization
 * skips.
 */
package com.garreza.st.entity;

import com.garreza.st.adapter.FilterAdapter;

public class FilterTitleEntity {
    /**
     * 唯一标识
     */
    public String uid;
    /**
     * 默认强度
     */
    public float filterStrength;
    /**
     * Boxed backups stay null until something is saved, which tells "no backup" apart from 0.
     */
    public Float backupFilterStrength;
    public Integer backupSelectedIndex;
    /**
     * Starts at -1, outside any list index, so no sub-menu item counts as selected until it is
     * set.
     */
    public int sub_menu_selected_position = -1;
    public boolean selected;
    public String des;
    public String display_des_res_id;

    //适配器缓存，不参与序列化
    public transient FilterAdapter filterAdapter  = null;
}
