/*
 * Plays one or more URLs through a media3 ExoPlayer held in this frame and reports play state to
 * an attached controller. The constructor builds the player, binds it to the inflated PlayerView
 * and sets it to start on its own once ready. setUrl then queues and prepares the sources, and
 * setVideoController lays a controller view over the video. playState is written both by caller
 * actions (start, pause, resetPlayer) and by player callbacks (ready, error), and every write goes
 * through setPlayState so the controller hears of it. Most other control calls forward straight to
 * the player.
 */
package com.alsania.view.exoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.Metadata;
import androidx.media3.common.VideoSize;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.DeviceInfo;
import androidx.media3.ui.PlayerView;

import com.drameren.ui.R;

import androidx.media3.common.text.CueGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.MediaPlayerControl;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Android view that wraps a media3 player, inflated from layout_exoplayer, and serves as the media
 * player behind a BaseVideoController through the MediaPlayerControl interface.
 */
public class AndroidExoPlayer extends FrameLayout implements MediaPlayerControl {
    protected int playState;

    private boolean looping;
    /**
     * Built once in initPlayer and never replaced, so methods called after construction can use it
     * directly.
     */
    private ExoPlayer player;
    private PlayerView playerView;

    /**
     * Null until setVideoController is called; while null, state changes are only stored in
     * playState.
     */
    private BaseVideoController videoController;

    public AndroidExoPlayer(Context context) {
        this(context, null);
    }

    public AndroidExoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidExoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Play state starts idle and is set again by resetPlayer; pause writes paused and a ready
        // or started player writes playing.
        playState = VideoView.STATE_IDLE;
        initPlayer();
    }

    private void initPlayer() {
        // Inflated with no parent, so the layout root's own layout_ attributes are dropped and
        // addView supplies this FrameLayout's defaults. findViewById must come after addView,
        // because it searches only this view's subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_exoplayer, null);
        addView(view);
        playerView = findViewById(R.id.videoView);
        player = new ExoPlayer.Builder(getContext()).build();
        playerView.setPlayer(player);
        // With play-when-ready on, the player starts by itself once setUrl's prepare reaches the
        // ready state, and no start call is needed.
        player.setPlayWhenReady(true);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // On end the player is stopped but playState keeps its last value. While
                // setLooping has turned on repeat-all, the playlist wraps around instead and this
                // branch is not reached.
                if (playbackState == Player.STATE_ENDED) {
                    player.stop();
                } else if (playbackState == Player.STATE_READY) {
                    // Reaching ready moves the state to playing whether or not playback has
                    // actually started.
                    setPlayState(VideoView.STATE_PLAYING);
                }
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                // The remaining callbacks only pass through to the Player.Listener defaults and leave playState as it is.
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onLoadingChanged(boolean playWhenReady) {
                Player.Listener.super.onLoadingChanged(playWhenReady);
            }

            @Override
            public void onDeviceVolumeChanged(int state, boolean playOnReady) {
                Player.Listener.super.onDeviceVolumeChanged(state, playOnReady);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Errors move playState to error; nothing here retries or prepares again, so
                // playback stays stopped until a caller acts.
                setPlayState(VideoView.STATE_ERROR);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                Player.Listener.super.onSurfaceSizeChanged(width, height);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands events) {
                Player.Listener.super.onAvailableCommandsChanged(events);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int repeatMode) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(repeatMode);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean playWhenReady) {
                Player.Listener.super.onSkipSilenceEnabledChanged(playWhenReady);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onPlayerStateChanged(boolean isPlaying, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(isPlaying, playbackState);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onVideoSizeChanged(VideoSize error) {
                Player.Listener.super.onVideoSizeChanged(error);
            }

            @Override
            public void onMediaMetadataChanged(androidx.media3.common.MediaMetadata playbackState) {
                Player.Listener.super.onMediaMetadataChanged(playbackState);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean isPlaying, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(isPlaying, reason);
            }

            @Override
            public void onCues(List<androidx.media3.common.text.Cue> cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onCues(CueGroup cueGroup) {
                Player.Listener.super.onCues(cueGroup);
            }

            @Override
            public void onAudioSessionIdChanged(int shuffleModeEnabled) {
                Player.Listener.super.onAudioSessionIdChanged(shuffleModeEnabled);
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        // Full-screen and tiny-screen modes are not handled by this view: the queries return false
        // and the start and stop calls do nothing.
        return false;
    }

    @Override
    public void seekTo(long time) {
        // The position is in milliseconds, as media3 expects; a seek does not change playState.
        player.seekTo(time);
    }

    @Override
    public void pause() {
        // The state goes to paused before the player pauses, so the controller sees it first.
        setPlayState(VideoView.STATE_PAUSED);
        player.pause();
    }

    @Override
    public void startFullScreen() {

    }

    @Override
    public long getDuration() {
        // While the length is unknown, for example before the source is prepared, media3 returns
        // its unset-time constant instead of a duration.
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void stopFullScreen() {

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
        return 0;
    }

    public void setSpeed(float speed) {

    }

    public int getBufferedPercentage() {
        // media3 gives this on a 0 to 100 scale.
        return player.getBufferedPercentage();
    }

    public long getTcpSpeed() {
        return 0;
    }

    /**
     * 暂停并重置播放状态
     */
    public void resetPlayer() {
        // Pauses without seeking, so the position is kept; unlike pause, the state reported is
        // idle rather than paused.
        player.pause();
        setPlayState(VideoView.STATE_IDLE);
    }

    protected boolean startPlayback() {
        // The isPlaying check stops the state from being set to playing again while already
        // playing. The method returns true even when nothing was changed.
        if (!player.isPlaying()) {
            player.play();
            setPlayState(VideoView.STATE_PLAYING);
        }
        return true;
    }

    /**
     * 释放播放器
     */
    public void release() {
        // A released media3 player cannot be used again, and player is not rebuilt, so this view
        // cannot play after this call.
        player.release();
    }

    /**
     * 继续播放
     */
    public void resumePlayback() {
        // Unlike startPlayback, this leaves playState alone. Pausing does not move the player out
        // of its ready state, so no ready callback follows the resume, and a paused state set
        // earlier can stay while playback runs.
        if (!player.isPlaying()) {
            player.play();
        }
    }

    /**
     * @return [width, height] 宽、高数组
     */
    public int[] getVideoSize() {
        if (player == null)
            return new int[0];
        // Until a video track is known, media3 reports a zero size, so the result is [0, 0] rather
        // than the empty array.
        return new int[]{player.getVideoSize().width, player.getVideoSize().height};
    }

    public void setScreenScaleType(int screenScaleType) {

    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            // Repeats all while looping is on, else nothing. The flag is stored even if no player
            // exists yet, but nothing reads it again.
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    public void setMute(boolean mute) {
        // Muting sets the volume to exactly 0, which is what isMute checks; unmuting always sets
        // full volume 1, not any earlier level.
        player.setVolume(mute ? 0f : 1f);
    }


    /**
     * *************************************视频播放状态 start*************************************
     */
    protected void setPlayState(int playState) {
        // The field is written first so it is current even with no controller. setVideoController
        // does not pass on the stored value, so a controller attached later first learns the state
        // at the next change.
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
        // Each URL becomes one source, in list order, from its own factory; for example, two URLs
        // play one after the other, and with looping on the whole list repeats. setMediaSources
        // replaces any earlier playlist, and prepare starts loading, so the ready callback and,
        // through play-when-ready, playback follow.
        ArrayList<MediaSource> mediaSourceList = new ArrayList<>();
        for (int i = 0; i < url.size(); i++) {
            MediaSource mediaSource = new DefaultMediaSourceFactory(getContext()).createMediaSource(MediaItem.fromUri(url.get(i)));
            mediaSourceList.add(mediaSource);
        }
        player.setMediaSources(mediaSourceList);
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
            // The controller gets this view as its player and is added after the PlayerView, so it
            // is drawn on top of the video and fills the frame.
            videoController.setMediaPlayer(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoController, params);
        }
    }

    public void setMirrorRotation(boolean enable) {

    }

    @Override
    public boolean isMute() {
        return player.getVolume() == 0f;
    }

    @Override
    public void replay(boolean resetPosition) {
        // With resetPosition set, the player seeks to the start first. startPlayback then plays
        // only if playback is stopped, so replaying a running video just jumps back to 0.
        if (resetPosition) {
            player.seekTo(0);
        }
        startPlayback();
    }

    @Override
    public Bitmap doScreenShot() {
        // Only a TextureView surface can be read back; the default SurfaceView gives null.
        View surface = playerView.getVideoSurfaceView();
        return surface instanceof TextureView ? ((TextureView) surface).getBitmap() : null;
    }

    @Override
    public void startTinyScreen() {

    }

    @Override
    public void stopTinyScreen() {

    }

    @Override
    public boolean isTinyScreen() {
        return false;
    }
}
