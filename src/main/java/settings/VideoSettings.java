/*
 * Holds one channel's capture size, encode size, frame rate and bitrate as an immutable value read
 * back through getters; nothing checks the numbers, so zeros or negatives pass through unchanged.
 */
package settings;

/** The capture and encode sizes, frame rate and bitrate (bps) of a published channel. */
public class VideoSettings {
    private final int captureWidth;
    private final int captureHeight;
    private final int encodeWidth;
    private final int encodeHeight;
    private final int fps;
    private final int bitrate;

    /**
     * All six are ints in this fixed order, so a call with swapped arguments still compiles.
     */
    public VideoSettings(int captureWidth, int captureHeight, int encodeWidth, int encodeHeight, int fps, int bitrate) {
        this.captureWidth = captureWidth;
        this.captureHeight = captureHeight;
        this.encodeWidth = encodeWidth;
        this.encodeHeight = encodeHeight;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public int getEncodeWidth() {
        return encodeWidth;
    }

    public int getEncodeHeight() {
        return encodeHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }
}
