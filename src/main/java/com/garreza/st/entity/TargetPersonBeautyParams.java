/*
 * Per-person beauty strengths in two maps, one keyed by int type and one by a string face-lift
 * key.
 */
package com.garreza.st.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 多人注册脸型参数
 */
public class TargetPersonBeautyParams {
    public final Map<Integer, Float> paramsMap      = new HashMap<>();
    public final Map<String, Float>  paramsMapFaceLift = new HashMap<>();

    /**
     * Returns 0.0f for any type never set, so getStrength(3) before setStrength(3, 0.5f) gives
     * 0.0f.
     */
    public float getStrength(int type) {
        Float strength = paramsMap.get(type);
        return (strength != null ? strength : 0.0f);
    }

    /**
     * A second call for the same type replaces the stored value.
     */
    public void setStrength(int type, float strength) {
        paramsMap.put(type, strength);
    }

    public float getStrengthForFaceLift(String shape_slim_key) {
        Float strength = paramsMapFaceLift.get(shape_slim_key);
        return (strength != null ? strength : 0.0f);
    }

    public void setStrengthForFaceLift(String shape_slim_key, float strength) {
        paramsMapFaceLift.put(shape_slim_key, strength);
    }

}
