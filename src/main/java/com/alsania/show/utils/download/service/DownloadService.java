package com.alsania.show.utils.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alsania.resource.ResourceManager;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.cache.PreloadManager;
import event.DownloadCommand;

/**
 * Background preloading (started by LoadingActivity when the server allows it): hands the server's
 * "preloads" list to PreloadManager, and stops when a DownloadCommand says so.
 */
public class DownloadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        PreloadManager.getInstance().startup();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PreloadManager.getInstance().startPreload(ResourceManager.getResDataList(PreLoadResourceInfo.class, ResourceManager.PRELOADS));
        return START_NOT_STICKY;
    }

    @Subscribe
    public void onCommand(DownloadCommand command) {
        switch (command.getAction()) {
            case STOP_DOWNLOAD:
                PreloadManager.getInstance().cancelTask();
                break;
            case STOP_SERVICE:
                stopSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        PreloadManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
