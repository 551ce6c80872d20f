/*
 * Provides the GL surface that draws through a PlayerHost renderer on demand and keeps the screen
 * on while shown. Its context factory stores the EGL context on the renderer, so later
 * createContext calls reuse that context until destroyContext clears it. When the surface is
 * destroyed, the shared EffectManager is stopped and then released; the other surface callbacks
 * only log.
 */
package com.media.laifeng.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import logging.LiveSettings;

import effect.EffectManager;

import app.gl2.PlayerHost;

public class RenderSurfaceView extends GLSurfaceView {
    private static final String TAG = RenderSurfaceView.class.getSimpleName();
    private PlayerHost renderer;
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LiveSettings.debug("SopCast", "SurfaceView destroy");

            EffectManager.getInstance().stop();
            EffectManager.getInstance().release();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LiveSettings.debug("SopCast", "SurfaceView width:" + width + " height:" + height);
        }

        @TargetApi(9)
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LiveSettings.debug("SopCast", "SurfaceView created");
        }
    };

    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGl();
    }

    private void initGl() {
        // Keeps the display awake while this view is visible.
        setKeepScreenOn(true);

        renderer = new PlayerHost(this);

        // GLSurfaceView accepts the context factory and client version only before setRenderer
        // starts its GL thread, so this order is required.
        setEGLContextFactory(new EglContextFactory(renderer));
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Frames are drawn only when requestRender is called or the surface changes, never
        // continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        SurfaceHolder holder = getHolder();
        // The push-buffer type is ignored on newer platforms, where it is set automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(surfaceCallback);
    }

    /**
     * Exposes the renderer so CameraView can send touch-focus requests to it.
     */
    public PlayerHost getRenderer() {
        return renderer;
    }

    /**
     * Keeps one context per renderer until the GL thread destroys it.
     */
    private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * Attribute key paired with the value 2 in the list below, requesting an OpenGL ES 2
         * context.
         */
        private static int CONTEXT_CLIENT_VERSION = 0x3098;

        private PlayerHost renderer;

        public EglContextFactory(PlayerHost renderer) {
            this.renderer = renderer;
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            checkEglError("before createContext", egl);

            int[] attrib_list = {
                    CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE,
            };

            // The context is created once and kept on the renderer so it survives surface recreation
            EGLContext ret = renderer.eglContext;
            if (ret == null) {
                // Passing EGL_NO_CONTEXT creates a context that shares its objects with no other
                // context.
                renderer.eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
                ret = renderer.eglContext;
            }

            checkEglError("after createContext", egl);

            return ret;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext eglContext) {
            // The context is released with its display, so the cached handle is cleared and a new
            // context is created on the next createContext.
            if (renderer.eglContext == eglContext) {
                renderer.eglContext = null;
            }
            egl.eglDestroyContext(display, eglContext);
        }

        private static void checkEglError(String caller, EGL10 egl) {
            // Drains all pending EGL errors
            while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
            }
        }
    }
}
