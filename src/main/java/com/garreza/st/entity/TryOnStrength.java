/*
 * Mutable strength value for one try-on seek bar, pairing a TryOnSeekBarType with a float progress
 * and an optional string type.
 */
package com.garreza.st.entity;

import com.garreza.st.view.TryOnSeekBarType;

/**
 * AR试妆各个美妆菜单的特效强度
 */
public class TryOnStrength {
    private String type;
    private float progress;
    private TryOnSeekBarType seekType;

    /**
     * Leaves type null; it is set only through setType.
     */
    public TryOnStrength(TryOnSeekBarType seekType, float progress) {
        this.seekType = seekType;
        this.progress = progress;

    }

    public float getProgress() {
        return progress;
    }

    public TryOnSeekBarType getSeekType() {
        return seekType;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores progress as given, with no range check.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSeekType(TryOnSeekBarType seekType) {
        this.seekType = seekType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
