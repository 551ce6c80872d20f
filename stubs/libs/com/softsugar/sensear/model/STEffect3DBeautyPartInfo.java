// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.model;

public class STEffect3DBeautyPartInfo {
    private String name = "";
    private float strength;

    public String getNameStr() {
        return name;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}
