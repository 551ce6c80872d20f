/*
 * Plays one audio file at a time through a single shared MediaPlayer, routed to the loudspeaker or
 * the earpiece by the speaker setting from Environment2. play releases any earlier player, applies
 * the audio mode, then prepares and starts playback synchronously. Completion, an error and stop
 * each release the player, call the listener and reset the system audio mode to normal.
 * currentPath keeps the last path passed to play.
 */
package media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

/**
 * 音频播放器类
 * 提供音频播放、停止等功能
 */
public class AudioPlayer {

    private PlaybackListener playbackListener;
    private MediaPlayer mediaPlayer;
    private String currentPath;
    private static AudioPlayer instance = new AudioPlayer();

    /**
     * Tells the listener and restores MODE_NORMAL; every caller runs releasePlayer first, so the
     * player is already released here.
     */
    private void notifyPlaybackFinished(boolean finished) {

        if (playbackListener != null) {
            playbackListener.onPlaybackFinished(finished);
        }
        resetAudioMode();
        mediaPlayer = null;
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public interface PlaybackListener {
        void onPlaybackFinished(Boolean isCompleted);
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    public String getPath() {
        return currentPath;
    }

    /**
     * 重置音频模式
     * 将系统音频模式设置为 AudioManager.MODE_NORMAL
     */
    public void resetAudioMode() {
        Context context = ShowSelfApp.getAppContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * 应用扬声器模式
     * 根据是否启用扬声器来设置音频模式
     */
    public void applySpeakerMode() {
        // Speaker on gives normal mode with speakerphone; speaker off gives in-communication mode
        // with speakerphone off, which sends sound to the earpiece.
        boolean speakerEnabled = Environment2.getHelper().isSpeakerOn();
        Context context = ShowSelfApp.getAppContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (speakerEnabled) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * 播放音频
     *
     * @param path             音频文件路径
     * @param playbackListener 播放监听器
     */
    public void play(String path, final PlaybackListener playbackListener) {
        currentPath = path;
        this.playbackListener = playbackListener;
        applySpeakerMode();
        try {
            // Releasing here stops an earlier playback without calling its listener, because the
            // listener field was already replaced above.
            releasePlayer();
            mediaPlayer = new MediaPlayer();

            // The stream type is set before setDataSource and prepare, as MediaPlayer requires,
            // and matches the mode chosen by applySpeakerMode.
            if (Environment2.getHelper().isSpeakerOn()) { //使用扬声器播放
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else { //使用听筒播放
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            mediaPlayer.setDataSource(path);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer();
                    notifyPlaybackFinished(true);

                }
            });

            // prepare blocks the calling thread until the file is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure in setup or start shows a toast and reports false to the listener.
            Utils.showToast(ShowSelfApp.getAppContext().getString(R.string.play_error_tip));
            releasePlayer();
            notifyPlaybackFinished(false);

        }
    }

    /**
     * Reports false to the current listener even when nothing was playing, then drops the
     * listener.
     */
    public void stop() {
        releasePlayer();
        notifyPlaybackFinished(false);
        this.playbackListener = null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
