// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.model;

public class STEffectBeautyInfo {
    private int type;
    private int mode;
    private float strength;

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public float getStrength() {
        return strength;
    }
}
