// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.engine;

public enum STTextureFormat {
    FORMAT_TEXTURE_OES(1);

    private final int format;

    STTextureFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }
}
