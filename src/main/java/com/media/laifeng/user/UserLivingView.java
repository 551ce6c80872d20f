/*
 * Extends the user GL view to report push start results to a LivingStartListener. onResult turns
 * state 0 into onLivingStop and passes any other state on as onLivingStateChanged. The inner
 * CaptureSize handler turns onStarted into onLivingStart. The listener must be set before these
 * callbacks arrive, because each one dereferences it without a null check.
 */
package com.media.laifeng.user;

import android.content.Context;
import android.util.AttributeSet;

import living.UserLivingRenderer;

import effect.CaptureSize;

import push.control.PushController;

import player.LivingPlayerProvider;

public class UserLivingView extends UserRenderSurfaceView implements PushController.StartCallback {
    private UserLivingView.LivingStartListener livingStartListener;
    protected UserLivingRenderer livingRenderer;
    private final CaptureSize livingEventHandler;
    private LivingPlayerProvider playerProvider;

    public UserLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        livingEventHandler = new LivingEventHandler();
        // Keeps the UserLivingRenderer that the superclass constructor created, so render
        // callbacks set here reach the renderer that draws.
        livingRenderer = getRenderer();
    }

    @Override
    public void onResult(int state) {
        // For example, onResult(3) calls onLivingStateChanged(3), while onResult(0) calls only
        // onLivingStop.
        if (state == 0) {
            this.livingStartListener.onLivingStop();
        } else {
            this.livingStartListener.onLivingStateChanged(state);
        }

    }

    /**
     * Overrides GLSurfaceView's pause and resume with empty bodies, so these calls neither pause
     * nor resume the GL thread.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void setLivingStartListener(UserLivingView.LivingStartListener listener) {
        this.livingStartListener = listener;
    }

    public void setPlayerProvider(LivingPlayerProvider provider) {
        this.playerProvider = provider;
    }

    public void setRenderCallBack(UserLivingRenderer.RenderCallback callback) {
        livingRenderer.setCallback(callback);
    }

    private class LivingEventHandler implements CaptureSize {
        private LivingEventHandler() {
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onStarted() {
            UserLivingView.this.livingStartListener.onLivingStart();
        }
    }

    public interface LivingStartListener {
        void onLivingStart();

        void onLivingStop();

        void onLivingStateChanged(int state);
    }
}
