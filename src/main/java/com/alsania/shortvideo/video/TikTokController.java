/*
 * Video controller that starts progress updates once the player reports state 2 and never shows
 * the network warning. Each playback position is forwarded as a 0–100 percentage to an optional
 * ProgressCallback.
 */
package com.alsania.shortvideo.video;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.controller.BaseVideoController;

public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }

    public TikTokController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (playState == 2) {
            startProgress();
        }
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        // Skipping a duration of 0 avoids dividing by zero; for example, position 15000 of
        // duration 60000 reports 15000*100/60000 = 25.
        if (duration != 0 && progressCallback != null) {
            progressCallback.onProgress(position * 100 / duration);
        }
    }

    private ProgressCallback progressCallback;

    public void setProgressCallBack(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }


    public interface ProgressCallback {
        void onProgress(int progress);
    }

}
