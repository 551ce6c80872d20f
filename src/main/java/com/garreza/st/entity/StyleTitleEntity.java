/*
 * Public-field record for a style or makeup menu entry, with filter and makeup strengths.
 */
package com.garreza.st.entity;

/**
 * 一级菜单：风格或美妆菜单
 */
public class StyleTitleEntity {
    public String uid;
    public String group_id;
    public String display_des_res_id;
    public String des;
    public boolean selected;
    public int subMenuSelectedPosition = -1;
    public float filterStrength;
    public float makeupStrength;
}
