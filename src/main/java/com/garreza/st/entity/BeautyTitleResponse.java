/*
 * Describes one top-level beauty menu tab as read from configuration: its beauty type, uid, label,
 * selection flag, optional makeup groups, sub-menu asset paths and adapter enum names. The three
 * MULTI_PERSON_SCOPE constants name the scope strings global, body and face.
 */
package com.garreza.st.entity;

import java.util.List;

public class BeautyTitleResponse {
    public static final String MULTI_PERSON_SCOPE_GLOBAL = "global";
    public static final String MULTI_PERSON_SCOPE_BODY = "body";
    public static final String MULTI_PERSON_SCOPE_FACE = "face";

    public int beauty_type;
    public String uid;//菜单项的标识id

    public String des;

    public boolean selected;
    public List<Groups> groups;   //美妆分组
    public String curr_sub_menu_select_uid;

    public String[] assets_path_sub_menus;

    public String[] third_adapter_enum;

    public String  sub_selected_adapter_enum;

    public String display_des_res_id;
    public boolean only_show_in_image_mode;
    public String multi_person_scope;

    /**
     * 美妆的多组内部的元素实体类
     */

    public static class Groups {
        /**
         * Each group has a name, the uid to scroll to when the group is picked, a selection flag
         * and a name resource id.
         */
        public String name;//分组名称
        public String scroll_to_position_uid;
        public boolean selected;
        public String name_res_id;
    }

    /**
     * This getter and setter read and write the same public field that callers may also access
     * directly.
     */
    public String getCurr_sub_menu_select_uid() {
        return curr_sub_menu_select_uid;
    }

    public void setCurr_sub_menu_select_uid(String curr_sub_menu_select_uid) {
        this.curr_sub_menu_select_uid = curr_sub_menu_select_uid;
    }
}
