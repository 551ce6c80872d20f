/*
 * Extends the second user GL view and maps push results onto the same LivingStartListener
 * callbacks as UserLivingView: state 0 means stop, and any other state is forwarded as a state
 * change. It adds mute control through a PlaybackPresenter, plus explicit pause and resume of the
 * UserLivingRenderer2 taken from the superclass. The lifecycle onPause and onResume calls touch
 * the renderer only when needsRestore is true.
 */
package com.media.laifeng.user;

import android.content.Context;
import android.util.AttributeSet;

import effect.CaptureSize;

import living.UserLivingRenderer2;

import app.presenter.PlaybackPresenter;

import push.control.PushController;

public class UserLivingView2 extends UserRenderSurfaceView2 implements PushController.StartCallback {
    private UserLivingView.LivingStartListener livingStartListener;
    protected UserLivingRenderer2 livingRenderer;
    private final CaptureSize eventHandler = new UserLivingView2EventHandler();
    /**
     * Defaults to false, in which case onPause and onResume do nothing.
     */
    boolean needsRestore = false;

    /**
     * Created during field initialisation, which runs before the constructor body assigns
     * livingRenderer.
     */
    private PlaybackPresenter muteController = new PlaybackPresenter(this);

    public UserLivingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned after super returns, once the superclass has built its renderer.
        livingRenderer = getRenderer();
    }

    @Override
    public void onResult(int state) {
        if (state == 0) {
            this.livingStartListener.onLivingStop();
        } else {
            this.livingStartListener.onLivingStateChanged(state);
        }

    }

    /**
     * Does not call GLSurfaceView's own pause, so only the renderer is told to pause, and only
     * when needsRestore is set.
     */
    @Override
    public void onPause() {
        if (needsRestore) {
            pauseRendering();
        }
    }

    @Override
    public void onResume() {
        if (needsRestore) {
            resumeRendering();
        }
    }

    /**
     * Pauses the renderer directly, without checking needsRestore.
     */
    public void pauseRendering() {
        livingRenderer.pause();
    }

    public void resumeRendering() {
        livingRenderer.resume();
    }

    public void setLivingStartListener(UserLivingView.LivingStartListener listener) {
        this.livingStartListener = listener;
    }

    public void setMute(boolean mute) {
        // Passes the flag straight through, so setMute(true) becomes setEnabled(true) on the
        // presenter.
        muteController.setEnabled(mute);
    }

    public void setRenderCallBack(UserLivingRenderer2.RenderCallback callback) {
        livingRenderer.setCallback(callback);
    }

    private class UserLivingView2EventHandler implements CaptureSize {
        private UserLivingView2EventHandler() {
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onStarted() {
            // Dereferences the listener directly, so setLivingStartListener must be called before
            // onStarted arrives.
            UserLivingView2.this.livingStartListener.onLivingStart();
        }
    }
}
