package watermark;

import android.graphics.Bitmap;

/** A named layer of the published video that shows one watermark; empty until one is set. */
public class WaterMarkLayer extends WaterMark {
    private String name;
    private WaterMark waterMark;

    public WaterMarkLayer() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    @Override
    public Bitmap getBitmap() {
        return waterMark == null ? null : waterMark.getBitmap();
    }

    @Override
    public int getWidth() {
        return waterMark == null ? 0 : waterMark.getWidth();
    }

    @Override
    public int getHeight() {
        return waterMark == null ? 0 : waterMark.getHeight();
    }
}
