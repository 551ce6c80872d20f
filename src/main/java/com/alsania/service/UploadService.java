/*
 * IntentService that uploads one item per intent and blocks its worker thread until the server
 * reply arrives. onHandleIntent copies the extras into a parameter map, registers itself as a
 * TaskListener, executes the task and waits on its own monitor. onMessage receives the reply,
 * unregisters, shows a toast, may send a broadcast, and calls notifyWaiter, which sets done and
 * wakes the waiting thread. Because done is guarded by synchronized(this), a reply that arrives
 * before the wait begins is not lost.
 */
package com.alsania.service;

import android.app.IntentService;
import android.content.Intent;

import com.drameren.ui.R;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.request.TaskListener;
import app.request.TaskManager;
import app.request.TaskParams;
import app.response.ServerApi;

/***
 * 上传视频 | 照片
 */
public class UploadService extends IntentService implements TaskListener {
    private String photoPath;
    private PhotoInfo photoInfo;
    private MediaInfo mediaInfo;
    private String note;
    private int aid;
    private boolean done;

    @Override
    public void onMessage(Object... objects) {
        TaskManager.removeTaskListener(this);
        // objects[0] carries the message type and objects[1] the result map; a null map only
        // releases the waiting thread.
        int messageType = (Integer) objects[0];
        HashMap<String, Object> map = (HashMap<String, Object>) objects[1];
        if (map == null) {
            notifyWaiter();
            return;
        }
        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
        String message = (String) map.get(ServerApi.messageKey);

        switch (messageType) {
            case 1005:
                if (statusCode == 0) {
                    Utils.showToastRes(R.string.put_success);
                    photoInfo = (PhotoInfo) map.get("photo");
                    // With aid 0 only the general "com.alsania.updata" broadcast is sent;
                    // otherwise the returned PhotoInfo travels on an "activity_notify" broadcast.
                    if (aid == 0) {
                        sendBroadcast(new Intent("com.alsania.updata"));
                    } else {
                        sendBroadcast(new Intent("activity_notify").putExtra("photo", photoInfo));
                    }
                    notifyWaiter();
                } else {
                    Utils.showToast(message);
                    notifyWaiter();
                }
                notifyWaiter();
                break;
            case 10096:
                if (statusCode == 0) {
                    Utils.showToastRes(R.string.put_success);
                    mediaInfo = (MediaInfo) map.get("MediaInfo");
                    // For this type, aid 0 sends no broadcast at all.
                    if (aid == 0) {
                        notifyWaiter();
                    } else {
                        sendBroadcast(new Intent("com.alsania.updata.activity").
                                putExtra("MediaInfo", mediaInfo));
                        notifyWaiter();
                    }
                } else {
                    Utils.showToast(message);
                    notifyWaiter();
                }
                notifyWaiter();
                break;

            default:
                notifyWaiter();
                return;
        }
    }

    @Override
    protected void onHandleIntent(Intent itent) {
        String action = itent.getAction();
        // getExtras() is dereferenced without a check, so every intent must carry extras.
        aid = itent.getExtras().getInt("aid");
        String tags = itent.getExtras().getString("tags");
        note = itent.getExtras().getString("note");
        photoPath = itent.getExtras().getString("phontPath");
        int duration = itent.getExtras().getInt("duration");
        HashMap<Object, Object> params = new HashMap<>();
        params.put("aid", aid);
        params.put("tags", tags);
        params.put("note", note);
        int messageType;
        String audiopath = "", keyfile = "";
        // Only the AUDIO action adds an "audiopath" entry and uses message type 1005; any other
        // action uses type 0.
        if (action.equals("com.alsania.upload.AUDIO")) {
            audiopath = itent.getExtras().getString("audiopath");
            keyfile = "audiopath";
            messageType = 1005;
        } else {
            messageType = 0;
        }
        params.put(keyfile, audiopath);
        params.put("duration", duration);
        params.put("imagePath", photoPath);
        TaskParams taskParams = new TaskParams(messageType, params);

        // done is reset under the lock before the task starts, and the loop re-checks it after
        // each wake. A notify from onMessage that lands before wait() therefore cannot leave the
        // thread blocked, and a spurious wakeup cannot release it early.
        synchronized (this) {
            done = false;
        }
        TaskManager.addTaskListener(this);
        TaskManager.execute(taskParams, this);
        synchronized (this) {
            try {
                while (!done) {
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public UploadService() {
        super("upload_service");
    }

    private void notifyWaiter() {
        synchronized (this) {
            done = true;
            this.notify();
        }
    }
}
