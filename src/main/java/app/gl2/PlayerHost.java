package app.gl2;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import app.face.LayoutItem;
import app.video.EncoderConfig;
import beauty.EffectKey;
import beauty.StickerInfo;
import engine.StreamListener;
import watermark.WaterMark;
import belsato.ServiceResolver;

/**
 * The renderer of the broadcaster's preview surface and the state of what it composes: the push
 * mode (0 none, 1 single, 2 mixed/PK), the play state and view of a pulled stream, the layout of a
 * game or multi-host session, the orientation of the surface, and the touch-focus area. The
 * camera frames themselves come from the streaming engine; without one the surface is cleared.
 */
public class PlayerHost implements GLSurfaceView.Renderer {

    /** Told the orientation (0 portrait, 1 landscape) of the primary and secondary picture. */
    public interface Listener {
        void onPrimary(int orientation);

        void onSecondary(int orientation);
    }

    /** A filter hook on the frames drawn; the renderer only holds it. */
    public interface FilterCallback {
    }

    /** EGL context made for this renderer, kept across surface re-creation. */
    public EGLContext eglContext;

    private final GLSurfaceView view;
    private volatile int mode;
    private volatile int playState;
    private volatile int layoutMode;
    private volatile boolean gameOnly;
    private volatile boolean running;
    private volatile boolean overlayShown;
    private volatile int orientation;
    private volatile int errorCode;
    private FilterCallback callback;
    private Listener resultListener;
    private Listener listener;
    private View playView;
    private ServiceResolver sessionResolver;
    private List<String> sessionStreams = Collections.emptyList();
    private List<LayoutItem> gameLayout = Collections.emptyList();
    private final Rect focusArea = new Rect();
    private final List<StreamListener> streamListeners = new CopyOnWriteArrayList<>();
    private final Map<EffectKey, Boolean> beauty = new HashMap<>();
    private final Map<String, String> makeupNames = new HashMap<>();
    private final Map<String, Float> makeupValues = new HashMap<>();
    private final Set<String> makeups = new LinkedHashSet<>();
    private EncoderConfig encoderConfig;
    private int encoderStarts;
    private StickerInfo sticker;
    private String filterName;
    private float filterValue;
    private boolean mirror;
    private boolean mosaic;
    private int rtcType;
    private View previewView;
    private WaterMark waterMark;

    public PlayerHost(GLSurfaceView view) {
        this.view = view;
    }

    private void redraw() {
        if (view != null && running) {
            view.requestRender();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        redraw();
    }

    public int getMode() {
        return mode;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /** 0: no pulled stream is shown; 1: it is playing. */
    public void setPlayState(int playState) {
        this.playState = playState;
        redraw();
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayView(View playView) {
        this.playView = playView;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        redraw();
    }

    public void setGameOnly(boolean gameOnly) {
        this.gameOnly = gameOnly;
        redraw();
    }

    public void startEngine() {
        running = true;
        overlayShown = true;
        redraw();
    }

    public void stopEngine() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setResultListener(Listener resultListener) {
        this.resultListener = resultListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** 0 portrait, 1 landscape, as the surface was last sized. */
    public int getOrientation() {
        return orientation;
    }

    public boolean isLandscape() {
        return orientation == 1;
    }

    /** A multi-host session began or changed: its services and the streams in it. */
    public void updateSession(ServiceResolver resolver, ArrayList<String> streamIds) {
        this.sessionResolver = resolver;
        this.sessionStreams = streamIds == null ? Collections.<String>emptyList() : new ArrayList<>(streamIds);
        redraw();
        for (StreamListener l : streamListeners) {
            l.onStreamChanged();
        }
    }

    public List<String> getSessionStreams() {
        return sessionStreams;
    }

    /**
     * Focus on a touch: the square of {@code size} pixels around (x, y), kept inside the surface.
     */
    public void setTouchFocus(float x, float y, int size) {
        int half = size / 2;
        int w = view != null && view.getWidth() > 0 ? view.getWidth() : Integer.MAX_VALUE;
        int h = view != null && view.getHeight() > 0 ? view.getHeight() : Integer.MAX_VALUE;
        int left = Math.max(0, Math.min((int) x - half, w - size));
        int top = Math.max(0, Math.min((int) y - half, h - size));
        focusArea.set(left, top, left + size, top + size);
    }

    public Rect getFocusArea() {
        return new Rect(focusArea);
    }

    // ---- what the broadcaster's view sets on the push picture ----

    /** Told of push errors and of changes to the streams composed. */
    public void addStreamListener(StreamListener listener) {
        if (listener != null && !streamListeners.contains(listener)) {
            streamListeners.add(listener);
        }
    }

    public void setEncoderConfig(EncoderConfig encoderConfig) {
        this.encoderConfig = encoderConfig;
    }

    public EncoderConfig getEncoderConfig() {
        return encoderConfig;
    }

    /** The encoder starts again with the current encoder config. */
    public void restartEncoder() {
        encoderStarts++;
        redraw();
    }

    public int getEncoderStarts() {
        return encoderStarts;
    }

    /** Turns a beauty option on (the last one applied wins over an earlier one of the same key). */
    public void applyBeauty(EffectKey key) {
        beauty.put(key, Boolean.TRUE);
        redraw();
    }

    public boolean isBeautyApplied(EffectKey key) {
        return beauty.containsKey(key);
    }

    public void applySticker(StickerInfo sticker) {
        this.sticker = sticker;
        redraw();
    }

    public StickerInfo getSticker() {
        return sticker;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
        redraw();
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterValue(float filterValue) {
        this.filterValue = filterValue;
        redraw();
    }

    public float getFilterValue() {
        return filterValue;
    }

    /** Sets the makeup of one type: its name and strength; it is drawn once the type is added. */
    public void setMakeup(String type, String makeupName, float value) {
        makeupNames.put(type, makeupName);
        makeupValues.put(type, value);
        redraw();
    }

    /** Draws the makeup of these types; true if any was not drawn yet. */
    public boolean addMakeup(String[] types) {
        boolean changed = false;
        for (String type : types) {
            changed |= makeups.add(type);
        }
        redraw();
        return changed;
    }

    /** Stops drawing the makeup of these types; true if any was drawn. */
    public boolean removeMakeup(String[] types) {
        boolean changed = false;
        for (String type : types) {
            changed |= makeups.remove(type);
        }
        redraw();
        return changed;
    }

    public Set<String> getMakeups() {
        return makeups;
    }

    public Float getMakeupValue(String type) {
        return makeupValues.get(type);
    }

    /** Back to no beauty, filter, sticker or makeup. */
    public void reset() {
        beauty.clear();
        sticker = null;
        filterName = null;
        filterValue = 0f;
        makeups.clear();
        makeupNames.clear();
        makeupValues.clear();
        redraw();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        redraw();
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMosaic(boolean mosaic) {
        this.mosaic = mosaic;
        redraw();
    }

    public boolean isMosaic() {
        return mosaic;
    }

    public void setRtcType(int rtcType) {
        this.rtcType = rtcType;
    }

    public int getRtcType() {
        return rtcType;
    }

    public void setPreviewView(View previewView) {
        this.previewView = previewView;
    }

    public View getPreviewView() {
        return previewView;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
        redraw();
    }

    public WaterMark getWaterMark() {
        return waterMark;
    }

    /** Stops drawing until resume. */
    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
        redraw();
    }

    /** The view is gone: nothing is drawn any more and no one is told. */
    public void destroy() {
        running = false;
        streamListeners.clear();
    }

    /** Shows the stream's cover over the picture again. */
    public void showOverlay() {
        overlayShown = true;
        redraw();
    }

    public void hideOverlay() {
        overlayShown = false;
        redraw();
    }

    /**
     * The game or session server answered with a code (0: fine) and, with it, the layout to
     * draw; a null layout keeps the current one.
     */
    public void reportError(int code, ArrayList<LayoutItem> layouts) {
        this.errorCode = code;
        if (layouts != null) {
            this.gameLayout = new ArrayList<>(layouts);
        }
        redraw();
        if (code != 0) {
            for (StreamListener l : streamListeners) {
                l.onStreamError(code);
            }
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void clearGameLayout() {
        gameLayout = Collections.emptyList();
        gameOnly = false;
        redraw();
    }

    public List<LayoutItem> getGameLayout() {
        return gameLayout;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        int newOrientation = width > height ? 1 : 0;
        if (newOrientation != orientation) {
            orientation = newOrientation;
            Listener l = resultListener;
            if (l != null) {
                l.onPrimary(orientation);
                l.onSecondary(orientation);
            }
            Listener o = listener;
            if (o != null) {
                o.onPrimary(orientation);
                o.onSecondary(orientation);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
