/*
 * Snapshot of body and face rect maps, both keyed by int.
 */
package com.garreza.st.entity;

import com.softsugar.sensear.model.STRect;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册人物像素快照，可防止外面rect信息更改的问题
 */
public class TargetPersonRectSnapshot {
    public final Map<Integer, STRect> bodyRectMap = new HashMap<>();
    public final Map<Integer, STRect> faceRectMap = new HashMap<>();

    public TargetPersonRectSnapshot() {
    }

    /**
     * putAll copies entries, not STRect objects, so later puts or removals on the passed maps do
     * not reach the snapshot; a null map leaves its side empty.
     */
    public TargetPersonRectSnapshot(Map<Integer, STRect> bodyRectMap, Map<Integer, STRect> faceRectMap) {
        if (bodyRectMap != null) {
            this.bodyRectMap.putAll(bodyRectMap);
        }

        if (faceRectMap != null) {
            this.faceRectMap.putAll(faceRectMap);
        }
    }
}
