/*
 * Sets up one shared StreamPlayerManager on first use and fans its callbacks out to per-stream
 * observers, keyed by stream id. init reads the saved login info to fill a StreamConfig with the
 * production flag, user id and user name. It then installs one observer that forwards each event
 * to the observer registered for that stream name. Item updates go to every registered observer.
 * startStream registers its observer before starting playback, and stopStream removes it before
 * stopping.
 */
package app.torvenor;

import com.example.view.SJMediaPlayerView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import app.stream.StreamObserver;
import app.stream.StreamPlayerManager;
import app.stream.config.StreamConfig;
import model.StreamItem;

import push.PushStreamType;

import app.common.AppPrefs;
import app.common.LoginPrefs;
import core.AppContext;

public class PushStreamManager {
    private static StreamPlayerManager instance;
    /**
     * Keyed by the stream id given to startStream. Callbacks for names that are not in the map are
     * dropped.
     */
    private static HashMap<String, StreamObserver> streamObservers;

    public static StreamPlayerManager getInstance() {
        // init runs on first access, and later calls reuse the same instance.
        if (instance == null) {
            init();
        }
        return instance;
    }

    public static void init() {
        // Every init call replaces the map and drops any observers registered before it.
        streamObservers = new HashMap<>();
        LoginResultInfo userInfo = AppPrefs.getLoginInfo(ShowSelfApp.getAppContext());
        // The user id passes through LoginPrefs.identity before it is used.
        String userId = LoginPrefs.getInstance().identity(userInfo.getUserId() + "");
        instance = AppContext.getInstance().getPlayerEngine().getStreamPlayerManager();
        StreamConfig config = new StreamConfig();

        // The production flag follows Utils.isProductionServer.
        if(Utils.isProductionServer()) {//如果是正式服务器地址，就设置为true
            config.setProduction(true);
        } else {
            config.setProduction(false);
        }
        config.setUserId(userId + "");
        config.setUserName(userInfo.getUserName());

        instance.setConfig(config);
        instance.setObserver(new StreamObserver() {

            @Override
            public void onStreamStart(String streamName) {
                if (streamObservers.get(streamName) != null)
                    streamObservers.get(streamName).onStreamStart(streamName);
            }

            @Override
            public void onStreamStop(String streamName) {
                if (streamObservers.get(streamName) != null)
                    streamObservers.get(streamName).onStreamStop(streamName);
            }

            @Override
            public void onStreamProgress(String streamName, int time) {
                if (streamObservers.get(streamName) != null)
                    streamObservers.get(streamName).onStreamProgress(streamName, time);
            }

            @Override
            public void onStreamStateChanged(String streamName, int state, int error) {
                if (streamObservers.get(streamName) != null)
                    streamObservers.get(streamName).onStreamStateChanged(streamName, state, error);
            }

            @Override
            public void onStreamItemUpdated(StreamItem streamItem) {
                for (Map.Entry<String, StreamObserver> entry : streamObservers.entrySet()) {
                    entry.getValue().onStreamItemUpdated(streamItem);
                }
            }

            @Override
            public String getStreamNamePrefix(PushStreamType pushStreamType) {
                // Each push stream type maps to its own name prefix; any other type gets
                // drameren_.
                switch (pushStreamType) {
                    case SJPushStreamType_AnchorVideoLink:
                        return "drameren_pk_";
                    case SJPushStreamType_AnchorVideoLinkMIC:
                        return "drameren_linkmic_";
                    case SJPushStreamType_AnchorUserAudioLink:
                        return "drameren_melleria_";
                    case SJPushStreamType_AudioHouse:
                        return "drameren_audio_chat_";
                    default:
                        return "drameren_";
                }
            }
        });
    }

    public static void startStream(String streamId, String streamSource, String streamType, boolean enablePreViewMirrorMode, SJMediaPlayerView videoView, StreamObserver sjPlayerObserver) {
        // Makes sure init has run, so streamObservers is non-null before put.
        getInstance();
        // A second start with the same id replaces its observer. The mirror value passed on is 100
        // when mirroring is enabled and 0 otherwise.
        streamObservers.put(streamId, sjPlayerObserver);
        PushStreamManager.getInstance().startPlay(streamType, streamId, videoView);
        PushStreamManager.getInstance().setPlayerMirror(enablePreViewMirrorMode ? 100 : 0, streamId);
    }

    public static void stopStream(String streamId) {
        getInstance();
        // Once the observer is removed, callbacks for this stream are no longer forwarded,
        // including any that stopPlay triggers.
        streamObservers.remove(streamId);
        PushStreamManager.getInstance().stopPlay(streamId);
    }
}
