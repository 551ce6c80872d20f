package watermark;

import android.graphics.Bitmap;

/** A picture laid over the published video, drawn at the given size in pixels. */
public class WaterMark {
    private Bitmap bitmap;
    private int width;
    private int height;

    public WaterMark(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    /** For a layer, which takes its picture from the watermark set on it. */
    protected WaterMark() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
