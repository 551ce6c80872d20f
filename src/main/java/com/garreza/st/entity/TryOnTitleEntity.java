/*
 * Public-field record for one try-on menu title and its selection.
 */
package com.garreza.st.entity;

public class TryOnTitleEntity {
    public String uid;
    public String group_id;
    public String display_des_res_id;
    public String des;
    public boolean selected;


}
