// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.model;

public class STPoint {
    private final float x;
    private final float y;

    public STPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
