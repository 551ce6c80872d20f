/*
 * Wraps the app-wide player engine taken from the AppContext singleton. Construction creates the
 * engine's capture listener for the main publish configuration, and setEnabled passes its flag
 * straight to the engine.
 */
package app.presenter;

import core.AppContext;

import capture.VideoCaptureListener;
import config.PublishConfig;
import player.PlayerEngine;
import push.control.PushController;

public class PlaybackPresenter {
    private PlayerEngine controller;
    private final VideoCaptureListener mainWorker;
    private final PushController.StartCallback listener;
    private volatile boolean ready = false;

    public PlaybackPresenter(PushController.StartCallback listener) {
        this.controller = AppContext.getInstance().getPlayerEngine();
        this.listener = listener;
        this.mainWorker = controller.createCaptureListener(PublishConfig.MAIN);
    }

    public void setEnabled(boolean isEnabled) {
        controller.setEnabled(isEnabled);
    }

}
