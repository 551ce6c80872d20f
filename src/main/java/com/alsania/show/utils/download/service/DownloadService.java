/*
 * Runs a background preload of the resources listed under ResourceManager.PRELOADS by handing a
 * copy of that list to the shared PreloadManager. onCreate starts the manager and subscribes to
 * EventBus. Each start command or START_DOWNLOAD event tries a new run, STOP_DOWNLOAD cancels the
 * running task, and STOP_SERVICE stops the service. onDestroy undoes onCreate in reverse order.
 */
package com.alsania.show.utils.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alsania.resource.ResourceManager;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.cache.PreloadManager;
import event.DownloadCommand;

/**
 * Preloads in the background the files that the server's resource table "preloads" lists, through
 * PreloadManager. DownloadCommand events pause (STOP_DOWNLOAD, a room opens), resume
 * (START_DOWNLOAD, the room closes) or end it (STOP_SERVICE, the daily budget is used up).
 */
public class DownloadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PreloadManager.getInstance().startup();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPreload();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // only the next start command begins a new preload.
        return START_NOT_STICKY;
    }

    private void startPreload() {
        // A repeated start while a run is going leaves that run alone instead of starting a second
        // one.
        if (PreloadManager.getInstance().isBusy()) {
            return;
        }
        List<PreLoadResourceInfo> list = ResourceManager.getResDataList(PreLoadResourceInfo.class, ResourceManager.PRELOADS);
        if (list != null && !list.isEmpty()) {
            // The ArrayList copy means the manager's run does not share its list with the resource
            // table.
            PreloadManager.getInstance().startPreload(new ArrayList<PreLoadResourceInfo>(list));
        }
    }

    /**
     * Delivered on the main thread, the same thread as the service's lifecycle callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadCommand command) {
        switch (command.getAction()) {
            case START_DOWNLOAD:
                startPreload();
                break;
            case STOP_DOWNLOAD:
                PreloadManager.getInstance().cancelTask();
                break;
            case STOP_SERVICE:
                stopSelf();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before release means no later command can reach a released manager.
        EventBus.getDefault().unregister(this);
        PreloadManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
