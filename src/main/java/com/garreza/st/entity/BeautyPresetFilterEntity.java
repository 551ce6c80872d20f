/*
 * Filter part of a preset: filter uid, asset path and strength.
 */
package com.garreza.st.entity;

public class BeautyPresetFilterEntity {
    public String uid;
    public String path;
    public float strength;
}
