// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.engine;

public enum STRenderMode {
    PREVIEW(0);

    private final int mode;

    STRenderMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
