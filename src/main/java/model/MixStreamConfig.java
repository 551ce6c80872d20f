package model;

/**
 * The video configuration of a push and of the mixed (PK / link) stream made from it: the output
 * size, frame rate and bitrates, the capture and preview layers, and the shared rectangles of the
 * anchor's own view and the other party's view in the mixed picture.
 */
public class MixStreamConfig {
    public static final int LANDSCAPE_WIDTH = 1280;
    public static final int LANDSCAPE_HEIGHT = 720;
    public static final int PORTRAIT_WIDTH = 720;
    public static final int PORTRAIT_HEIGHT = 1280;

    public static final int FULL_SCREEN_WIDTH = 720;
    public static final int FULL_SCREEN_HEIGHT = 1280;
    /** Two anchors side by side, each a half-width portrait picture. */
    public static final int VERTICAL_PK_WIDTH = 720;
    public static final int VERTICAL_PK_HEIGHT = 640;
    /** Two anchors side by side in a landscape picture. */
    public static final int HORIZONTAL_PK_WIDTH = 1280;
    public static final int HORIZONTAL_PK_HEIGHT = 720;
    /** Output of a multi-anchor (nine-grid) mix. */
    public static final int OUTPUT_WIDTH = 720;
    public static final int OUTPUT_HEIGHT = 960;

    public static final int PREVIEW_WIDTH = 360;
    public static final int PREVIEW_HEIGHT = 640;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_720 = 1;
    public static final int TYPE_1080 = 2;

    public static final int FORMAT_SD = 0;
    public static final int FORMAT_HD = 1;
    public static final int FORMAT_FHD = 2;

    /** The size of the canvas that the push draws; the push controller sets it from the capture. */
    public static int CANVAS_WIDTH = PORTRAIT_WIDTH;
    public static int CANVAS_HEIGHT = PORTRAIT_HEIGHT;

    /** Where the anchor's own view and the other party's view lie; rectDirty tells the mixer to re-read them. */
    public static volatile boolean rectDirty;
    public static int selfLeft;
    public static int selfTop;
    public static int selfRight;
    public static int selfBottom;
    public static int otherLeft;
    public static int otherTop;
    public static int otherRight;
    public static int otherBottom;

    /** Bitrate (bps) and frame rate used while a PK mix runs. */
    public int presetBitrate = 1200 * 1000;
    public int presetFps = 15;
    /** The format of the capture source layer. */
    public int sourceFormat = FORMAT_SD;

    private int width = PORTRAIT_WIDTH;
    private int height = PORTRAIT_HEIGHT;
    private int outputWidth = FULL_SCREEN_WIDTH;
    private int outputHeight = FULL_SCREEN_HEIGHT;
    private int frameRate = 15;
    private int bitrate = 1200 * 1000;
    private int audioBitrate = 48 * 1000;
    private int streamType = TYPE_DEFAULT;
    private int resolutionIndex;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** The frame rate, as the mixer names it. */
    public int getFps() {
        return frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** The capture resolution chosen by the anchor: 0 SD, 1 HD (720p), 2 full HD (1080p). */
    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public void setResolutionIndex(int resolutionIndex) {
        this.resolutionIndex = resolutionIndex;
    }

    /** The main layer is the capture at the chosen resolution. */
    public int getMainKind() {
        return resolutionIndex;
    }

    public int getMainIndex() {
        return 0;
    }

    public int getMainFormat() {
        switch (streamType) {
            case TYPE_1080:
                return FORMAT_FHD;
            case TYPE_720:
                return FORMAT_HD;
            default:
                return FORMAT_SD;
        }
    }

    /** The preview layer is always the small SD picture. */
    public int getPreviewKind() {
        return FORMAT_SD;
    }

    public int getPreviewFormat() {
        return FORMAT_SD;
    }

    public int getAuxFormat() {
        return sourceFormat;
    }

    public int getInputWidth() {
        return width;
    }

    public int getInputHeight() {
        return height;
    }

    /** The pushed height when the live is in landscape: the width's 16:9 height. */
    public int getLandscapeHeight() {
        return outputWidth * 9 / 16;
    }

    /** The pushed height in portrait: the width's 16:9 height the other way. */
    public int getPortraitHeight() {
        return outputWidth * 16 / 9;
    }

    public int getCanvasWidth() {
        return CANVAS_WIDTH;
    }

    public int getCanvasHeight() {
        return CANVAS_HEIGHT;
    }
}
