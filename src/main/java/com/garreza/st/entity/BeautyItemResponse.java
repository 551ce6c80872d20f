/*
 * Describes one beauty menu item as read from configuration JSON. It names the beauty type or
 * types it drives, its default strength and whether its range runs from negative to positive, and
 * UI switches such as hiding the seek bar. It also gives asset paths, mode and parameter keys,
 * lists of effect uids to disable or treat as mutually exclusive, and optional nested sub_params
 * of the same type, which form a tree.
 */
package com.garreza.st.entity;

import java.util.List;

public class BeautyItemResponse {

    public int beauty_type;
    public int[] beauty_types;
    /**
     * 同一个美颜类型下,使用美颜模式多选
     */
    public boolean same_beauty_type_multi_mode;

    /**
     * 默认强度
     */
    public float def_strength;
    /**
     * 取值范围是否从负到正
     */
    public boolean range_negative_to_positive;
    /**
     * 不显示拖动条
     */
    public boolean no_seekbar;
    /**
     * 只在图片模式下显示
     */
    public boolean only_show_in_image_mode;
    /**
     * 重置时跳过设置
     */
    public boolean skip_set_when_reset;

    public String preset_asset_path;

    public String beauty_asset_path;

    /**
     * 唯一标识
     */
    public String uid;
    public String des;

    public String select_icon_nor_res;//非选中状态的图标

    public String select_icon_press_res;//选中状态的图标

    /**
     * The mode and parameter keys and values are boxed, so an absent JSON key stays null and can
     * be told apart from an explicit 0.
     */
    public Integer beauty_mode_param;  //美颜 模式 类型 key

    public Integer beauty_mode_value;  //美颜 模式 类型value值,表示选择的模式

    public Integer beauty_param_type;     //美颜参数 类型

    public Float beauty_param_value;      //美颜参数 值

    public List<String> on_click_disable_effect_uid_arr;       //点击的时候需要同时禁用的美颜效果

    public String[] mutex_other_uid_arr;                       //互斥的美颜效果

    public boolean has_sub_params; // 是否含有子参数
    /**
     * Each element is itself a BeautyItemResponse; has_sub_params is read separately and is not
     * derived from this array.
     */
    public BeautyItemResponse[] sub_params;//子参数数组

    public boolean hide_bottom_strength; // 是否隐藏底部强度条
    public String display_des_res_id;
    public String click_goto_enum_num;

    public boolean clear_beauty_asset_on_first_strength;

    //当前是否使用
    public boolean current_use;

    public boolean is_3d_plastic;

    /**
     * Boxed Boolean, so it has three states, with null when the config omits it.
     */
    public Boolean need_open_whiten_skin_mask; //是否需要打开美白前的皮肤mask

    public boolean targetPersonBeautySupported;
    public boolean is_manually_adjusted; //是否已手动调整

    public List<String> click_event_type;

}
