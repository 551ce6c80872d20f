package com.alsania.view.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.Metadata;
import androidx.media3.common.f_2;
import androidx.media3.common.j_2;
import androidx.media3.common.k_2;
import androidx.media3.common.n_2;
import androidx.media3.common.p_2;
import androidx.media3.common.u_2;
import androidx.media3.common.x_2;
import androidx.media3.common.y_2;
import androidx.media3.common.z_2;
import androidx.media3.ui.PlayerView;

import com.drameren.ui.R;

import d0.m0_2;

import f0.d_2;

import java.util.ArrayList;
import java.util.List;

import k0.o_2;

import t0.b0_2;
import t0.q_2;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.e_2;

/**
 * Android view that wraps a media3 player, inflated from layout_exoplayer, and serves as the media
 * player behind a BaseVideoController through the e_2 interface.
 */
public class AndroidExoPlayer extends FrameLayout implements e_2 {
    protected int playState;

    private boolean looping;
    private o_2 player;
    private PlayerView playerView;

    private BaseVideoController videoController;

    public AndroidExoPlayer(Context context) {
        this(context, null);
    }

    public AndroidExoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidExoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Play state starts at 0 and is set again by resetPlayer; pause writes 4 and a ready or
        // started player writes 3.
        playState = 0;
        initPlayer();
    }

    private void initPlayer() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_exoplayer, null);
        addView(view);
        playerView = findViewById(R.id.videoView);
        // The player is built and bound to the PlayerView before any listener is added, so the
        // anonymous listener can always reach a non-null player.
        player = new o_2.b_2(getContext()).e();
        playerView.setPlayer(player);
        // Called with true so that playback begins on its own once setUrl has prepared the media.
        player.k(true);
        player.t(new p_2.d_2() {
            @Override
            public void B(int playbackState) {
                // 4: 播放结束, 3: 准备就绪
                if (playbackState == 4) {
                    // Only the ready and ended states are handled here. On end the player is reset
                    // instead of reporting a finished state, so playState keeps its last value.
                    player.y();
                } else if (playbackState == 3) {
                    // Reaching ready moves the state to 3 whether or not playback has actually
                    // started.
                    setPlayState(3);
                }
            }

            @Override
            public void A(boolean isLoading) {
                // The remaining callbacks only pass through to m0_2 and leave playState as it is.
                m0_2.i(this, isLoading);
            }

            @Override
            public void E(boolean playWhenReady) {
                m0_2.x(this, playWhenReady);
            }

            @Override
            public void H(int state, boolean playOnReady) {
                m0_2.e(this, state, playOnReady);
            }

            @Override
            public void I(k_2 playbackParameters) {
                m0_2.k(this, playbackParameters);
            }

            @Override
            public void L(x_2 tracks) {
                m0_2.B(this, tracks);
            }

            @Override
            public void M() {
                m0_2.v(this);
            }

            @Override
            public void O(j_2 mediaItem, int reason) {
                m0_2.j(this, mediaItem, reason);
            }

            @Override
            public void Q(n_2 error) {
            }

            @Override
            public void R(int width, int height) {
                m0_2.z(this, width, height);
            }

            @Override
            public void U(p_2.b_2 events) {
                m0_2.a(this, events);
            }

            @Override
            public void W(int repeatMode) {
                m0_2.t(this, repeatMode);
            }

            @Override
            public void X(boolean shuffleModeEnabled) {
                m0_2.g(this, shuffleModeEnabled);
            }

            @Override
            public void Y(p_2 player, p_2.c_2 events) {
                m0_2.f(this, player, events);
            }

            @Override
            public void a(boolean playWhenReady) {
                m0_2.y(this, playWhenReady);
            }

            @Override
            public void b0(u_2 timeline, int reason) {
                m0_2.A(this, timeline, reason);
            }

            @Override
            public void c0(boolean isPlaying, int playbackState) {
                m0_2.s(this, isPlaying, playbackState);
            }

            @Override
            public void e(z_2 deviceInfo) {
                m0_2.D(this, deviceInfo);
            }

            @Override
            public void e0(y_2 parameters) {
                m0_2.C(this, parameters);
            }

            @Override
            public void f0(f_2 error) {
                m0_2.d(this, error);
            }

            @Override
            public void h(androidx.media3.common.o_2 playbackState) {
                m0_2.n(this, playbackState);
            }

            @Override
            public void h0(n_2 error) {
                m0_2.r(this, error);
            }

            @Override
            public void i0(boolean isPlaying, int reason) {
                m0_2.m(this, isPlaying, reason);
            }

            @Override
            public void j(List cues) {
                m0_2.c(this, cues);
            }

            @Override
            public void l0(p_2.e_2 oldPosition, p_2.e_2 newPosition, int reason) {
                m0_2.u(this, oldPosition, newPosition, reason);
            }

            @Override
            public void m0(boolean isPlaying) {
                m0_2.h(this, isPlaying);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                m0_2.w(this, repeatMode);
            }

            @Override
            public void u(Metadata metadata) {
                m0_2.l(this, metadata);
            }

            @Override
            public void w(d_2 cueGroup) {
                m0_2.b(this, cueGroup);
            }

            @Override
            public void z(int shuffleModeEnabled) {
                m0_2.p(this, shuffleModeEnabled);
            }
        });
    }

    @Override
    public boolean b() {
        // Always false, and none of the calls on player are guarded, so every method except
        // getVideoSize and setLooping expects a player to exist.
        return false;
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void pause() {
        // The state goes to 4 before the player pauses, so the controller sees the change first.
        setPlayState(4);
        player.pause();
    }

    @Override
    public void c() {

    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void e() {

    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public float getSpeed() {
        // Speed is not supported: the getter always returns 0 and setSpeed does nothing.
        return 0;
    }

    public void setSpeed(float speed) {

    }

    public int getBufferedPercentage() {
        return player.f();
    }

    public long getTcpSpeed() {
        // Always 0. No network speed is measured.
        return 0;
    }

    /**
     * 暂停并重置播放状态
     */
    public void resetPlayer() {
        player.pause();
        setPlayState(0);
    }

    protected boolean startPlayback() {
        // The isPlaying check stops the state from being set to 3 again while already playing. The
        // method returns true even when nothing was changed.
        if (!player.isPlaying()) {
            player.play();
            setPlayState(3);
        }
        return true;
    }

    /**
     * 继续播放
     */
    public void resumePlayback() {
        // Unlike startPlayback, this leaves playState and the controller untouched.
        if (!player.isPlaying()) {
            player.play();
        }
    }

    /**
     * @return [width, height] 宽、高数组
     */
    public int[] getVideoSize() {
        // The null check gives an empty array rather than a pair of values. It cannot trigger
        // after the constructor has run.
        if (player == null)
            return new int[0];
        return new int[]{player.I().a, player.I().b};
    }

    public void setScreenScaleType(int screenScaleType) {

    }

    public void setLooping(boolean b) {
        looping = b;
        if (player != null) {
            // Repeat mode 2 when looping is on, 0 when off. The flag is stored even if no player
            // exists yet, but nothing reads it again.
            player.setRepeatMode(b ? 2 : 0);
        }
    }

    public void setMute(boolean b) {
        player.r(b);
    }


    /**
     * *************************************视频播放状态 start*************************************
     */
    protected void setPlayState(int playState) {
        // The field is always updated. The controller is told only if one is attached.
        this.playState = playState;
        if (videoController != null) {
            videoController.setPlayState(playState);
        }
    }


    /**
     * *************************************视频播放状态 end*************************************
     */

    /**
     * 播放地址
     * */
    public void setUrl(ArrayList<String> url) {
        // One source is built per URL, in list order, and together they replace the player's
        // playlist. An empty list gives an empty playlist.
        ArrayList<b0_2> mediaSourceList = new ArrayList<>();
        for (int i = 0; i < url.size(); i++) {
            b0_2 mediaSource = new q_2(getContext()).a(j_2.e(url.get(i)));
            mediaSourceList.add(mediaSource);
        }
        player.a(mediaSourceList);
        // prepare comes after the sources are set, and the constructor already allowed
        // play-when-ready, so playback starts without a later start call.
        player.prepare();
    }

    /**
     * set播放控制器
     *
     * @param baseVideoController
     */
    public void setVideoController(BaseVideoController baseVideoController) {
        videoController = baseVideoController;
        if (videoController != null) {
            // The controller receives this view as its player. Passing null detaches the old
            // controller but does not clear its reference back to this view.
            videoController.setMediaPlayer(this);
            LayoutParams params = new LayoutParams(-1, -1);
        }
    }

    public void setMirrorRotation(boolean enable) {

    }
}
