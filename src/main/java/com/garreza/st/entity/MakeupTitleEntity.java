/*
 * Makeup tab state: uid, asset path, labels and group id, a default strength of 0.8f, backup
 * strength and selection used for restoring, the selected sub-menu index starting at 0, and a
 * transient adapter cache that Java serialization skips.
 */
package com.garreza.st.entity;

import com.garreza.st.adapter.MakeUpContentAdapter;

public class MakeupTitleEntity {
    /**
     * 唯一标识
     */
    public String uid;

    public String asset_path;//美妆路径
    public String display_des_res_id;
    public String des;
    public String group_id;

    /**
     * 默认强度
     */
    public Float makeUpStrength = 0.8f;

    /**
     * Null until a strength has been stored, which tells "nothing saved" apart from 0.
     */
    public Float backupStrength;//美妆存储强度的地方
    //子菜单选中的position
    public int subMenusSelectedIndex = 0;
    //备份的选中项
    public int backupSelectedIndex;

    public boolean selected;
    public int beauty_type;

    //适配器缓存，不参与序列化
    public transient MakeUpContentAdapter makeupContentAdapter  = null;
}
