package model;

/** One stream's rectangle in a mixed (PK / link) picture, in output pixels. */
public class LayoutInfo {
    public String streamId;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public LayoutInfo() {
    }

    public LayoutInfo(String streamId, int left, int top, int right, int bottom) {
        this.streamId = streamId;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }
}
