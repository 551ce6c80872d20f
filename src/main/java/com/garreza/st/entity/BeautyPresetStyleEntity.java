/*
 * Style part of a preset: uid, asset path, and separate makeup and filter strengths.
 */
package com.garreza.st.entity;

public class BeautyPresetStyleEntity {
    public String uid;
    public String path;
    public float makeupStrength;
    public float filterStrength;
}
