/*
 * Per-person makeup choices, one MakeupParam per sub makeup type; setting a type again replaces
 * its entry.
 */
package com.garreza.st.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 多人注册美妆参数
 */
public class TargetPersonMakeupParams {
    public final Map<Integer, MakeupParam> paramsMap = new HashMap<>();

    /**
     * Copies every entry of params into this map, overwriting types both hold; the MakeupParam
     * objects are shared, not copied.
     */
    public void putAll(TargetPersonMakeupParams params) {
        paramsMap.putAll(params.paramsMap);
    }

    public void setMakeup(int sub_makeup_type, MakeupItemEntity makeupItem, float strength) {
        paramsMap.put(sub_makeup_type, new MakeupParam(false, makeupItem.name, makeupItem.path, strength));
    }

    /**
     * Stores an explicit none entry with null name and path and zero strength, rather than
     * removing the type from the map.
     */
    public void setNone(int sub_makeup_type) {
        paramsMap.put(sub_makeup_type, new MakeupParam(true, null, null, 0));
    }

    public static class MakeupParam {
        public final boolean none;
        public final String name;
        public final String path;
        public final float strength;

        public MakeupParam(boolean none, String name, String path, float strength) {
            this.none = none;
            this.name = name;
            this.path = path;
            this.strength = strength;
        }
    }
}
