/*
 * Routes publish-state events and PK session callbacks to the player host and controller. startPk
 * clears the stopped flag and registers a callback that switches the host to mode 2, starts it
 * when asked, posts the PK layout event and forwards status and session data. release sets
 * stopped, cancels any timer, stops the PK and engine and resets mode 0. Until the next startPk,
 * onPublishState drops every event.
 */
package app.pk2;

import android.os.CountDownTimer;

import app.gl2.PlayerHost;
import beauty.BeautyEvent;
import belsato.ConnectorCallback;
import belsato.ServiceResolver;
import config.AppConfig;
import push.control.PushController;
import player.PlayerEngine;
import settings.LiveSettings;

import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

public class PublishStateHandler {

    private final PlayerHost engine;
    private final PushController.StartCallback listener;
    private PlayerEngine controller;

    /**
     * True from release until the next startPk. While true, publish events are ignored.
     */
    private boolean stopped = false;
    private CountDownTimer timer;

    public PublishStateHandler(PlayerHost engine, PlayerEngine controller,
                               PushController.StartCallback listener) {
        this.engine = engine;
        this.controller = controller;
        this.listener = listener;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void release() {
        stopped = true;
        cancelTimer();
        controller.stopPk();
        engine.stopEngine();
        engine.setMode(0);
    }

    public void onPublishState(int initialPublishState, String streamId) {
        if (stopped) {
            return;
        }

        LiveSettings.log("onPublishStateUpdate,streamID=" + streamId);

        // streamId must be non-null, since equals is called on it.
        if (streamId.equals(AppConfig.currentUser.getUserId())) {
            if (initialPublishState == 0) {
                // The engine starts only for the user's own stream with state 0, but the layout
                // event is posted for any state.
                engine.startEngine();
            }
            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_PK_MODE, 1,
                    true));
        } else if (streamId.equals("liveanchor_" + AppConfig.currentUser.getUserId())) {
            listener.onResult(initialPublishState == 0 ? 0 : -105);
        }

        // Every event that gets past the stopped check reaches the controller, whichever stream it
        // names.
        controller.onPublishStateUpdate(initialPublishState, streamId);

    }

    /**
     * The engine is set to mode 2 once the PK starts and when a response succeeds; the engine
     * starts only when needStartEngine is true. A new PK takes publish events again after release.
     */
    public void startPk(String pkId, boolean needStartEngine) {
        stopped = false;
        controller.startPk(pkId, needStartEngine, new ConnectorCallback() {
            @Override
            public void onPkStarted() {
                engine.setMode(2);

                if (needStartEngine) {
                    engine.startEngine();
                }
            }

            @Override
            public void onStreamUpdate(int errorCode, String[] revokedStreams) {
                if (errorCode == 0) {
                    EventBus.getDefault().post(new BeautyEvent(BeautyEvent.EventType.CHANGE_LAYOUT_TO_PK_MODE, 1,
                            true));
                }
            }

            @Override
            public void onResponse(int errorCode, String errorMessage) {
                if (errorCode == 0) {
                    engine.setMode(2);
                }
            }

            @Override
            public void onStatus(int errorCode) {
                // The status code is passed through unchanged, with no -105 mapping.
                listener.onResult(errorCode);
            }

            @Override
            public void onSessionData(ServiceResolver resolver, ArrayList<String> streamIds) {
                // Session data goes straight to the host with its stream IDs.
                engine.updateSession(resolver, streamIds);
            }

            @Override
            public void onMixStreamUpdated() {

            }

        });

    }

}
