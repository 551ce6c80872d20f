/*
 * Mirrors UserRenderSurfaceView for UserLivingRenderer2: a GLSurfaceView that renders on demand,
 * keeps the screen on, and stops then releases the shared EffectManager when its surface goes
 * away. The inner factory keeps one ES 2 context per view in eglContext. It hands that context
 * back on each createContext call and drops it when destroyContext destroys that same context.
 * UserLivingView2 builds on this class and reads the renderer through getRenderer.
 */
package com.media.laifeng.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import effect.EffectManager;

import living.UserLivingRenderer2;

public class UserRenderSurfaceView2 extends GLSurfaceView {
    /**
     * Null until the first createContext, and null again after the cached context is destroyed.
     */
    private EGLContext eglContext;
    private UserLivingRenderer2 renderer;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            EffectManager.getInstance().stop();
            EffectManager.getInstance().release();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @TargetApi(9)
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }
    };

    public UserRenderSurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGl();
    }

    private void initGl() {
        setKeepScreenOn(true);
        // Created on the constructor path, so a subclass can call getRenderer as soon as super
        // returns.
        renderer = new UserLivingRenderer2(this);
        // The factory and version must come before setRenderer, because GLSurfaceView does not
        // accept them afterwards.
        setEGLContextFactory(new ContextFactory());
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Draws only on requestRender or when the surface changes.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(surfaceCallback);
    }

    public UserLivingRenderer2 getRenderer() {
        return renderer;
    }

    /**
     * An inner class, so each view keeps its own context cache in eglContext.
     */
    private class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private ContextFactory() {
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // EGL_CONTEXT_CLIENT_VERSION 2, EGL_NONE
            int[] attribList = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            EGLContext context;
            // The first call creates the context with no share context. Every later call returns
            // that same context until destroyContext clears it.
            if (UserRenderSurfaceView2.this.eglContext == null) {
                UserRenderSurfaceView2.this.eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
                context = UserRenderSurfaceView2.this.eglContext;
            } else {
                context = UserRenderSurfaceView2.this.eglContext;
            }

            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext eglContext) {
            // The context is destroyed when the GL thread releases it, and the cache is cleared so
            // the next call creates a fresh one.
            egl.eglDestroyContext(display, eglContext);
            // A context other than the cached one is destroyed without touching the cache.
            if (UserRenderSurfaceView2.this.eglContext == eglContext) {
                UserRenderSurfaceView2.this.eglContext = null;
            }
        }
    }
}
