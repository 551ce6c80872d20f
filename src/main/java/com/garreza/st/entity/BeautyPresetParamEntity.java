/*
 * One preset parameter: uid, label, progress and a nullable current_use flag.
 */
package com.garreza.st.entity;

public class BeautyPresetParamEntity {
    public String uid;
    public String des;
    public float progress;
    public Boolean current_use;
}
