/*
 * Video encoder settings made through a builder, with every field final once built. Defaults are
 * the AVC MIME type, 1920 by 1080, bitrate 400, maximum bitrate 1300, 15 frames per second and an
 * I-frame interval of 2; only size and frame rate have setters.
 */
package app.video;

import android.media.MediaFormat;

public final class EncoderConfig {
    public final String mimeType;
    public final int    width;
    public final int    height;
    public final int    bitrate;
    public final int    maxBitrate;
    public final int    iFrameInterval;
    public final int    frameRate;

    private EncoderConfig(final EncoderConfigBuilder input) {
        mimeType = input.mimeType;
        width = input.width;
        height = input.height;
        bitrate = input.bitrate;
        maxBitrate = input.maxBitrate;
        iFrameInterval = input.iFrameInterval;
        frameRate = input.frameRate;
    }

    public static class EncoderConfigBuilder {
        private String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        private int width = 1920;
        private int height = 1080;
        private int bitrate = 400;
        private int maxBitrate = 1300;
        private int frameRate = 15;
        private int iFrameInterval = 2;

        /**
         * Height comes first: setSize(1080, 1920) gives width 1920 and height 1080.
         */
        public EncoderConfigBuilder setSize(int _height, int _width) {
            width = _width;
            height = _height;
            return this;
        }
        public EncoderConfigBuilder setFrameRate(int _frameRate) {
            frameRate = _frameRate;
            return this;
        }
        /**
         * Copies the builder's current values, so one builder can go on to build further configs
         * after more changes.
         */
        public EncoderConfig build() { return new EncoderConfig(this); }
    }
}
