/*
 * Handles the surface lifecycle of the shared TextureView for one custom-rendered stream,
 * installed by BeltaRiaEngine.bindTextureView. When the surface appears, it gets or creates the
 * stream's RenderEngine in the outer renderers map and targets it at that surface. When the
 * renderer supplies its source Surface, a canvas around it is prepared and applied through the
 * outer ready hook on the next first video frame. Size changes re-target the renderer and redraw.
 */
package beltaria.engine;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoCanvas;

import render.RenderEngine;
import util.Logger2;

class TextureListener implements TextureView.SurfaceTextureListener {
    final BeltaRiaEngine outer;
    final String streamId;
    /**
     * Map key for this stream's renderer; it starts equal to streamId.
     */
    String streamKey;

    TextureListener(BeltaRiaEngine outer, String streamId) {
        this.outer = outer;
        this.streamId = streamId;
        this.streamKey = streamId;
    }

    /**
     * Rejects a null or invalid Surface. Otherwise it builds an ASPECT_FILL, alpha-blended canvas
     * and defers applying it until a first video frame arrives.
     */
    private void applySurface(Surface src) {
        if (src == null || !src.isValid()) {
            Logger2.warn("BHRenderEngine-", "initChaoFen---onSurfaceTextureAvailable Async Surface is invalid in setSource, aborting");
            return;
        }
        outer.pendingSurface.set(src);
        Logger2.info("BHRenderEngine-", "onSurfaceTextureAvailable setSurface");
        Surface s = outer.pendingSurface.get();
        if (s == null || !s.isValid()) return;
        final ZegoCanvas canvas = new ZegoCanvas(s);
        canvas.alphaBlend = true;
        canvas.viewMode = ZegoViewMode.ASPECT_FILL;
        // the canvas is applied once the first video frame of the stream arrives
        outer.setReadyCallback(streamId -> {
            int flag = outer.engine.updatePlayingCanvas(streamId, canvas);
            Logger2.info(BeltaRiaEngine.TAG, "initChaoFen---onSurfaceTextureAvailable updatePlayingCanvas:" + flag + "--streamID:" + streamId);
            outer.pendingSurface.set(null);
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        Logger2.info(BeltaRiaEngine.TAG, "initChaoFen---onSurfaceTextureAvailable streamID=" + streamId);
        RenderEngine engine = outer.renderers.get(streamKey);
        if (engine == null) {
            engine = new RenderEngine(streamId);
            outer.renderers.put(streamKey, engine);
        }
        engine.start();
        engine.setTargetSize(w, h);
        engine.setTarget(new Surface(st));
        engine.setLinearFiltering(true);
        engine.setProcessFlag(outer.lowLatency ? 1 : 0);
        engine.setSource(this::applySurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
        Logger2.info(BeltaRiaEngine.TAG, "onSurfaceTextureSizeChanged: width=" + w + ", height=" + h);
        RenderEngine eng = outer.renderers.get(streamKey);
        if (eng != null) {
            outer.textureView.post(() -> resizeRenderer(eng));
            eng.drawOnce();
            eng.drawOnce();
        }
    }

    private void resizeRenderer(RenderEngine eng) {
        eng.setTargetSize(outer.textureView.getWidth(), outer.textureView.getHeight());
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Logger2.info(BeltaRiaEngine.TAG, "onSurfaceTextureDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }
}
