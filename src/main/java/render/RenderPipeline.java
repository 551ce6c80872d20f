package render;

import android.view.Surface;

/**
 * The picture path of one pulled stream, from the decoder to the target surface, with its sizes,
 * frame rate and rotation. Without a GL effect stage the decoder draws straight onto the target:
 * {@link #getSurface()} is the target surface while the pipeline runs, null otherwise.
 */
public class RenderPipeline {

    /** Where the pictures come from. */
    public enum SourceType {
        /** A media player decoding the stream. */
        MEDIA
    }

    private SourceType sourceType;
    private Surface target;
    private String streamId;
    private boolean running;
    private boolean effectEnabled;
    private int sourceWidth = -1;
    private int sourceHeight = -1;
    private int targetWidth = -1;
    private int targetHeight = -1;
    private int screenWidth = -1;
    private int screenHeight = -1;
    private int frameRate;
    private float effectValue;
    private int processFlag;
    private long redraws;

    /** Starts drawing on {@code target}; a running pipeline is restarted on the new one. */
    public void start(SourceType type, Surface target, boolean effectEnabled, String streamId) {
        this.sourceType = type;
        this.target = target;
        this.effectEnabled = effectEnabled;
        this.streamId = streamId;
        this.running = target != null && target.isValid();
    }

    public Surface getSurface() {
        return running ? target : null;
    }

    public boolean isRunning() {
        return running;
    }

    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    /** The rotation applied to the picture, in degrees. */
    public void setEffectValue(float value) {
        effectValue = value;
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void setProcessFlag(int flag) {
        processFlag = flag;
    }

    /** Draws the last picture again (counted; the decoder owns the pixels). */
    public void redraw() {
        if (running) {
            redraws++;
        }
    }

    /** Stops drawing; the target surface stays its owner's. */
    public void release() {
        running = false;
        target = null;
    }
}
