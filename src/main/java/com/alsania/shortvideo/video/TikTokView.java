package com.alsania.shortvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * The frame of one short video in the pager; it holds the video's thumbnail (iv_thumb). As a
 * control component of the player's controller it shows the thumbnail until the page's video
 * plays, and again when the player goes back to idle or fails.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private final List<String> videoUrls = new ArrayList<>();
    @Nullable
    private ControlWrapper controlWrapper;

    public TikTokView(Context context) {
        super(context);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The page's clip URLs (unproxied); another video than the one set shows its thumbnail until
     * it plays.
     */
    public void setVideoUrl(List<String> urls) {
        List<String> newUrls = urls != null ? urls : new ArrayList<String>();
        if (!videoUrls.equals(newUrls)) {
            videoUrls.clear();
            videoUrls.addAll(newUrls);
            setThumbVisible(true);
        }
    }

    private void setThumbVisible(boolean visible) {
        View thumb = findViewById(R.id.iv_thumb);
        if (thumb != null) {
            thumb.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case BaseVideoView.STATE_IDLE:
            case BaseVideoView.STATE_ERROR:
                setThumbVisible(true);
                break;
            case BaseVideoView.STATE_PLAYING:
                setThumbVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
