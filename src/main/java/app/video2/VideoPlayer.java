/*
 * Drives a PlayerEngine for a second stream: setupViews resizes the top container to half the
 * screen width and adds a TextureView in the right half of the video container, startPlayback
 * chooses how the engine starts from AppConfig flags, onPlayResult passes the engine's result to
 * the callback, and stopPlayback restores the full-width layout and resets host and engine. The
 * playing flag makes repeated starts do nothing and drops results that arrive when not playing.
 * setupViews must run before a start that uses the view, since that path hands textureView to the
 * engine.
 */
package app.video2;

import android.text.TextUtils;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import config.AppConfig;
import app.gl2.PlayerHost;
import push.control.PushController.StartCallback;
import player.PlayerEngine;
import app.util2.ScreenUtils;

public class VideoPlayer {
    private boolean playing = false;
    private FrameLayout topContainer;
    private FrameLayout videoContainer;
    private PlayerHost host;
    private PlayerEngine engine;
    private StartCallback listener;
    private String url;
    private String title;
    private String cover;
    private TextureView textureView;

    public VideoPlayer(PlayerHost host, PlayerEngine engine, StartCallback listener) {
        this.host = host;
        this.listener = listener;
        this.engine = engine;
    }

    /**
     * In half-screen mode this is half the aspect height; otherwise it is eight ninths of the
     * screen width, so 1080 wide gives 960.
     */
    private int computeVideoHeight() {
        int height;

        if (AppConfig.liveConfig.isHalfScreen()) {
            height = ScreenUtils.getAspectHeight() / 2;
        }
        else {
            float videoWidth = 1.0f * ScreenUtils.getScreenWidth();
            height = (int) (videoWidth * 8 / 9);
        }

        return height;
    }

    public void setupViews(FrameLayout topContainer, FrameLayout videoContainer) {
        this.topContainer = topContainer;
        this.videoContainer = videoContainer;

        int videoWidth = ScreenUtils.getScreenWidth() / 2;
        int videoHeight = this.computeVideoHeight();

        if (null != this.topContainer) {
            // The cast needs topContainer's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.topContainer.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getScaledHeight() + ScreenUtils.getStatusBarHeight();
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;
            this.topContainer.setLayoutParams(layoutParams);
        }

        // The second stream is shown in the right half of the container
        TextureView textureView = new TextureView(topContainer.getContext());
        // A left margin equal to the width places the view in the right half: at 1080 wide it
        // spans 540 to 1080.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        layoutParams.leftMargin = videoWidth;
        this.videoContainer.addView(textureView, layoutParams);
        this.textureView = textureView;
    }

    public void startPlayback(final String url, final String title, final String cover) {
        if (playing)
            return;
        // Empty arguments keep the values from the previous call, which stopPlayback clears to
        // null.
        if (!TextUtils.isEmpty(url))
            this.url = url;
        if (!TextUtils.isEmpty(title))
            this.title = title;
        if (!TextUtils.isEmpty(cover))
            this.cover = cover;
        this.playing = true;
        if (AppConfig.noViewPlayback) {
            // Id mode starts with the title only and reports success and play state 1 at once,
            // without waiting for onPlayResult.
            if (AppConfig.liveConfig.isIdMode()) {
                this.engine.startSimple(this.title, null, null);
                listener.onResult(0);
                host.setPlayState(1);
            }
            else
                this.engine.startWithoutView(this.url, this.title, this.cover);
        }
        else
            this.engine.startWithView(this.url, this.title, this.cover, this.textureView);
    }

    /**
     * The layout, views, host state and engine are reset even when nothing is playing.
     */
    public void stopPlayback() {
        if (playing) {
            playing = false;
            url = null;
            title = null;
            cover = null;
        }

        if (null != topContainer) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.topContainer.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = ScreenUtils.getAspectHeight();
            this.topContainer.setLayoutParams(layoutParams);
        }
        if (null != videoContainer)
            this.videoContainer.removeAllViews();

        host.setPlayState(0);
        host.setPlayView(null);
        engine.stop();
    }

    public void onPlayResult(int result) {
        if (!playing)
            return;
        // Any non-zero engine result reaches the callback as -105, so 3 becomes -105; only 0 sets
        // play state 1 and tells the engine it started.
        listener.onResult((result == 0) ? 0 : -105);
        if (0 == result) {
            host.setPlayState(1);
            engine.onStarted();
        }
    }
}
