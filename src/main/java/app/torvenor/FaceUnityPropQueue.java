/*
 * Queues face-effect props and plays them one at a time. addProp turns the URL into a digest key
 * and queues the prop at once when a local copy exists; otherwise it downloads first.
 * setFaceUnityProp then stores one JSON entry per requested play. applyNextProp starts the head
 * entry through playNextProp, which marks it as playingProp, posts the sticker command on the GL
 * thread and schedules a handler callback after the entry's duration. That callback clears
 * playingProp and calls applyNextProp again, so playback chains until the queue is empty and then
 * falls back to the saved default prop or an empty sticker. removeProps drops queued and playing
 * entries by ar_id.
 */
package app.torvenor;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alsania.domain.Myotee;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beauty.StickerInfo;
import org.greenrobot.eventbus.EventBus;
import event.RtcCommand;
import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DigestUtil;
import app.common.FileDownloader;

public class FaceUnityPropQueue implements EventObserver {
    /**
     * Each single list call is synchronized; one JSONObject instance is added once per play count,
     * so the same entry can sit several times in a row.
     */
    private List<JSONObject> playQueue;// 待播队列
    /**
     * Non-null while an entry is playing, and playNextProp returns early while it is set, which
     * keeps at most one prop active; volatile so isPlaying sees changes made on other threads.
     */
    private volatile JSONObject playingProp = null;
    private Handler myHandler;

    private AudioShowActivity activity;

    public FaceUnityPropQueue(AudioShowActivity activity) {
        playQueue = Collections.synchronizedList(new ArrayList<JSONObject>());
        this.activity = activity;
        // The no-argument Handler binds to the looper of the constructing thread, so end-of-play
        // callbacks posted from the GL thread run on that thread.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        registerBus();
    }

    /**
     * 入队
     *
     * @param key     道具文件名
     * @param type    道具类型
     * @param maxFace 最大脸数
     * @param count   播放次数
     * @param time    播放时长(秒)
     */
    private void setFaceUnityProp(final String key, int type, int maxFace, int count, int time, boolean isPkFailedState, int arId) {
        String faceUnityPath = getLocalPath(key);
        JSONObject obj = new JSONObject();
        try {
            obj.put("isPkFailedState", isPkFailedState);//PK特殊窗口状态标识
            obj.put("faceUnityPath", faceUnityPath + ".zip");
            obj.put("faceUnitType", type);
            obj.put("faceUnitMaxFace", maxFace);
            // Seconds become milliseconds because playNextProp uses faceTime directly as the
            // postDelayed delay; time 5 gives 5000.
            obj.put("faceTime", time * 1000);
            obj.put("ar_id", arId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With count 3 and time 5 the prop plays in three back-to-back 5-second slots; a count of
        // 0 or less queues nothing but still calls applyNextProp.
        for (int i = 0; i < count; i++) {
            playQueue.add(obj);
        }
        // Calling this while a prop plays changes nothing, because playNextProp returns early on a
        // non-null playingProp.
        applyNextProp();
    }

    /**
     * 如果道具没下载，下载完再入队
     */
    private void downloadAndPlay(final String url, final int type, final int maxFace, final int count, final int time, final boolean isPkFailedState, final int arId) {
        // Same digest as addProp computes, so the entry queued after download is keyed by the URL.
        final String key = DigestUtil.digest(url);
        new FileDownloader(url, ".zip", key, AppPaths.propDownloadDir, new FileDownloader.ProgressCallback() {
            @Override
            public void onProgress(long cur, int total) {
                //下载进度
            }

            @Override
            public void filePath(String path) {
                // The reported path is not used; the queued path is rebuilt from key through
                // getLocalPath.
                setFaceUnityProp(key, type, maxFace, count, time, isPkFailedState, arId);
            }
        }).download();
    }

    /**
     * 获取道具路径
     */
    private String getLocalPath(String key) {
        // Gives rootDir/magicDrop/Faceunity/<key> with no extension; setFaceUnityProp appends .zip
        // for the queued path.
        String dir = AppPaths.rootDir + "magicDrop" + File.separator + "Faceunity" + File.separator + key;
        return new File(dir).getAbsolutePath();
    }

    /**
     * 本地是否有道具
     */
    private boolean isLocalPropExist(String key) {
        String path = getLocalPath(key);
        if (path != null) {
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * 播放队列中下一个特效
     */
    private synchronized void playNextProp() {
        // A further entry must wait until the delayed callback or removeProps clears playingProp.
        if (playingProp != null) {
            return;
        }
        // Removed and marked as playing on the calling thread under the lock, so a second quick
        // call returns early instead of removing another entry.
        final JSONObject next = playQueue.remove(0);
        playingProp = next;
        // The queue state is already updated on the calling thread, so this runnable only reads
        // the entry and issues commands on the GL thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (next != null) {
                    setPlayingProp(next);
                    final boolean isPkFailedState = next.optBoolean("isPkFailedState");
                    final int faceUnityTime = next.optInt("faceTime");
                    String faceUnityPath = next.optString("faceUnityPath");
                    int type = next.optInt("faceUnitType");
                    int maxFace = next.optInt("faceUnitMaxFace");

                    // For a PK-failed entry the PK state is switched on before the sticker and off
                    // in the delayed callback, so the two posts bracket the play time.
                    if (isPkFailedState) {//PK失败特殊窗口的道具面具
                        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.IS_PK_FAILED_STATE, true));
                    }
                    StickerInfo sticker = new StickerInfo("", new String[]{faceUnityPath}, maxFace, type);
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.USE_FACE_UNITY_PROP, sticker, faceUnityTime));
                    /**
                     * 更新面具后等待播放时长再更新下一个面具
                     */
                    if (myHandler != null) {
                        // Runs after faceTime ms on the handler's thread; removeProps cancels it,
                        // so a removed prop does not advance the queue a second time.
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPlayingProp(null);
                                if (isPkFailedState) {//PK失败特殊窗口的道具面具播完后
                                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.IS_PK_FAILED_STATE, false));
                                }
                                // Starts the next queued entry, or with an empty queue restores
                                // the default prop.
                                applyNextProp();
                            }
                        }, faceUnityTime);
                    }

                }
            }
        });
    }

    /**
     * 设置当前播放道具
     */
    private synchronized void setPlayingProp(JSONObject prop) {
        playingProp = prop;
    }

    /**
     * 外层调用
     *
     * @param url     道具URL
     * @param type    道具类型
     * @param maxFace 最大脸数
     * @param count   播放次数
     * @param time    播放时长(秒)
     */
    public void addProp(String url, int type, int maxFace, int count, int time, boolean isPkFailedState, int arId) {
        final String key = DigestUtil.digest(url);
        // Whether the file exists decides between queuing now and queuing after download, so a
        // prop already on disk can be queued before an earlier one still downloading.
        if (isLocalPropExist(key)) {
            setFaceUnityProp(key, type, maxFace, count, time, isPkFailedState, arId);
        } else {
            downloadAndPlay(url, type, maxFace, count, time, isPkFailedState, arId);
        }
    }

    /**
     * 移除道具
     */
    public void removeProps(JSONArray arIds) throws JSONException {
        /**删除队列中的道具**/
        if (playQueue.size() > 0) {
            // For each requested id the queue is scanned; j-- keeps the index on the element
            // shifted into the removed slot, so consecutive copies of one entry are all removed.
            for (int i = 0; i < arIds.length(); i++) {
                int deleteArId = arIds.optInt(i);
                for (int j = 0; j < playQueue.size(); j++) {
                    // getInt throws JSONException for an entry without ar_id, and the exception
                    // reaches the caller.
                    if (deleteArId == playQueue.get(j).getInt("ar_id")) {
                        playQueue.remove(j);
                        j--;
                    }
                }
            }
        }

        /**正在播放的道具做处理**/
        for (int i = 0; i < arIds.length(); i++) {
            // optInt yields 0 when the playing entry has no ar_id, so an id of 0 in arIds matches
            // it.
            if (playingProp != null && playingProp.optInt("ar_id") == arIds.optInt(i)) {
                // Cancels the pending end-of-play callback so it cannot later clear a newer
                // playingProp or call applyNextProp again.
                myHandler.removeCallbacksAndMessages(null);
                if (playingProp.optBoolean("isPkFailedState")) {//PK失败特殊窗口的道具面具
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.IS_PK_FAILED_STATE, false));
                }
                // The 'none' sticker takes the removed prop off before the next one is chosen.
                EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.USE_FACE_UNITY_PROP, new StickerInfo("none", new String[]{"none"},
                        1, 0)));
                playingProp = null;
                applyNextProp();
            }
        }
    }

    /**
     * 使用道具
     */
    public void addPcResProp(int count, int fid, int type) {
        // Only type 1 resources are handled, and fid 0 is ignored.
        if (type != 1) {
            return;
        }
        if (fid != 0) {
            Myotee myoteeBean = ResourceManager.getPCResData(fid);
            // Defaults to 1 second when no resource is found, though the empty path then stops the
            // call below.
            int time = 1;
            String faceUnityPath = "";
            if (myoteeBean != null) {
                faceUnityPath = myoteeBean.getUrl();
                // The resource duration is passed to addProp as seconds, which setFaceUnityProp
                // multiplies by 1000.
                int duration = myoteeBean.getDuration();
                myoteeBean.getPriority();
                time = duration;
            }
            if (!TextUtils.isEmpty(faceUnityPath)) {
                // Queued as a PK-failed prop of type 1 with one face, with fid as the ar_id that
                // removeProps matches.
                addProp(faceUnityPath, 1, 1, count, time, true, fid);
            }
        }
    }

    /**
     * 应用下一个道具
     */
    public void applyNextProp() {
        if (playQueue != null && playQueue.isEmpty() == false) {
            playNextProp();
        } else {
            // With nothing queued, the prop saved in AppPrefs is applied, or a 'none' sticker
            // clears the face effect when none is saved.
            String propUrl = AppPrefs.getPropUrl();
            if (propUrl == null || TextUtils.isEmpty(propUrl)) {
                EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.USE_FACE_UNITY_PROP, new StickerInfo("none", new String[]{"none"},
                        1, 0)));
            } else {
                StickerInfo sticker = new StickerInfo("", new String[]{propUrl}, 1, 1);
                EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.USE_FACE_UNITY_PROP, sticker));
            }
        }
    }

    /**
     * 当前是否正在播放
     */
    public boolean isPlaying() {
        return playingProp != null;
    }

    public void registerBus() {
        FlyingObserverRegistry.registerObserver(this);
    }

}
