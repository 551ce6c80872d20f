/*
 * Public-field pair of a display name resource id and a zip name.
 */
package com.garreza.st.entity;

public class StyleMultiLanguage {
    public String dis_name_res_id;
    public String zip_name;
}
