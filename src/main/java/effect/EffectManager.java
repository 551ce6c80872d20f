package effect;

import app.video.CameraConfig;

/**
 * What the preview's effect passes read: whether the camera preview is running (mode), the effect
 * chosen for it (null: none, the passes hand the frame on unchanged), the camera video size and
 * orientation. Stopping keeps the choice; releasing forgets it.
 */
public final class EffectManager {

    public enum EffectMode {
        /** Nothing is shown. */
        NONE,
        /** The camera preview is running and effects are drawn on it. */
        PREVIEW
    }

    private static final EffectManager INSTANCE = new EffectManager();

    private volatile EffectMode mode = EffectMode.NONE;
    private volatile Object currentEffect;
    private volatile VideoSize videoSize = new VideoSize(0, 0);
    private volatile boolean landscape;
    private volatile CameraConfig cameraConfig;

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    public EffectMode getMode() {
        return mode;
    }

    public void setMode(EffectMode mode) {
        this.mode = mode == null ? EffectMode.NONE : mode;
    }

    public Object getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(Object effect) {
        this.currentEffect = effect;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int width, int height) {
        this.videoSize = new VideoSize(width, height);
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** The camera the preview runs on: its orientation and size; the preview is running from now on. */
    public void setCameraConfig(CameraConfig config) {
        this.cameraConfig = config;
        if (config != null) {
            landscape = config.orientation == CameraConfig.Orientation.LANDSCAPE;
            if (config.width > 0 && config.height > 0) {
                videoSize = new VideoSize(config.width, config.height);
            }
            mode = EffectMode.PREVIEW;
        }
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    /** Forgets the effect chosen; the frames are handed on unchanged. */
    public void clearEffects() {
        currentEffect = null;
    }

    /** Draws effects on the preview again, on the camera set last. */
    public void reloadEffects() {
        if (cameraConfig != null) {
            mode = EffectMode.PREVIEW;
        }
    }

    public void stopEffects() {
        stop();
    }

    /** The preview stopped: effects are no longer drawn, the choice is kept. */
    public void stop() {
        mode = EffectMode.NONE;
    }

    /** The preview is gone: the choice and the video size are forgotten too. */
    public void release() {
        mode = EffectMode.NONE;
        currentEffect = null;
        videoSize = new VideoSize(0, 0);
    }
}
