package player;

import android.text.TextUtils;

import com.example.view.SJMediaPlayerView;

import app.connect.PlayerCallback;
import config.AppConfig;
import push.PushStreamType;
import util.StreamIds;

/**
 * A chat room's player engine (beltaria.engine.ZegoExpressPlayerEngine): plays streams into
 * SJMediaPlayerViews, publishes the user's audio link, and tells the listener set here of the
 * streams it plays.
 */
public abstract class BasePlayerEngine {
    /** Hears the played streams, and names the stream prefix of each push type. */
    public interface Listener extends PlayerEventListener {
        String getStreamIdPrefix(PushStreamType pushStreamType);
    }

    /** The user that joins the engine's room. */
    public static class UserConfig {
        public String getUserId() {
            return StreamIds.getRoomUser();
        }

        /**
         * A viewer that is not signed in joins under the live's pusher id, which others share;
         * a time prefix then keeps its room token its own.
         */
        public boolean shouldAppendTimestamp() {
            return TextUtils.isEmpty(AppConfig.currentUser.getUserId());
        }
    }

    protected final UserConfig userConfig = new UserConfig();
    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A live stream (an flv URL, or none: a stream id of the RTC room) is pulled by the engine;
     * any other URL (a video file, an mp4 or m3u8 address) is played by the media player.
     */
    protected boolean useMediaPlayer(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return !path.endsWith(".flv");
    }

    public abstract void stopPublish();

    public abstract void setCaptureVolume(int volume);

    public abstract void setPlayVolume(int volume, String streamId);

    public abstract void onResume();

    public abstract void startPlay(String url, String streamId, SJMediaPlayerView playerView);

    public abstract void stopPlay(String streamId);

    public abstract void startPublish(String streamId, SJMediaPlayerView localView, String publishUrl,
                                      boolean online, PlayerCallback callback);
}
