// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.model;

public class STImage {
    private final byte[] data;
    private final int format;
    private final int width;
    private final int height;

    public STImage(byte[] data, int format, int width, int height) {
        this.data = data;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
