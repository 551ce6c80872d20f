/*
 * Tracks game resource downloads the user asks for. A catalogue of game resources keyed by code
 * string is loaded from ResourceManager at construction and reloaded when a CodedEventC with code
 * 0 arrives. startDownload takes the resource out of the preload queue, marks its au as pending
 * and runs the download on a lazily created three-thread pool. On completion the pending entry is
 * dropped, success stores a version key in preferences and memory, and a GameDownloadResultEvent
 * is posted. isDownloading, isUpToDate and markDownloadStates read these maps, and once nothing is
 * pending a Handler tears the pool down after three minutes.
 */
package app.cache;

import android.os.Handler;
import android.text.TextUtils;

import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.GameResourceBean;

import download.DownloadFileUtils;
import download.ResourceDownloader;

import event.GameDownloadResultEvent;
import event.CodedEventC;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import app.callback.ValueCallback2;

import app.common.AppPrefs;

public class GameDownloadManager {

    private ThreadPoolExecutor executor;
    private Handler handler;

    /**
     * Catalogue keyed by the resource code as a string, so lookups must use the same form, e.g.
     * code 12 is found under "12".
     */
    private HashMap<String, GameResourceBean> resourcesByCode;
    /**
     * Resources currently queued or downloading, keyed by au with the catalogue gameVersion as
     * value; an entry exists from startDownload until either download callback runs.
     */
    private HashMap<String, Integer> pendingVersions;
    /**
     * Installed version keys keyed by au, seeded from the saved cocos preferences and kept in step
     * with them by recordInstalled and clearCache.
     */
    private HashMap<String, String> installedVersions;

    private static GameDownloadManager instance;

    private GameDownloadManager() {
        resourcesByCode = new HashMap<>();
        pendingVersions = new HashMap<>();
        installedVersions = new HashMap<>();
        // Every saved preference entry is copied, so version keys written in earlier runs count
        // for isUpToDate straight away.
        installedVersions.putAll((Map) AppPrefs.getCocosPrefsAll());

        List<GameResourceBean> list = ResourceManager.getResDataListNew(GameResourceBean.class, "gameResources");
        for (GameResourceBean item : list) {
            resourcesByCode.put(item.code + "", item);
        }

        DownloadFileUtils.init();

        // Registration is what lets onReceiveEventBusMsg reload the catalogue later.
        EventBus.getDefault().register(this);

    }

    public static GameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The onProgress callback is handled as the success path: it clears the pending entry, records
     * the installed version, posts a success event and may schedule shutdown. Both paths drop the
     * pending entry before posting, so a listener calling isDownloading on the event already sees
     * false.
     */
    private void downloadResource(final GameResourceBean resource, final int type) {
        String fileName = DownloadFileUtils.getGamePath(resource.au);

        String uri = resource.au;

        ResourceDownloader.download("" + resource.code, uri, fileName, true, false, new ValueCallback2() {
            @Override
            public void onProgress(long downloadCount) {
                synchronized (GameDownloadManager.this) {
                    pendingVersions.remove(resource.au);
                    recordInstalled("" + resource.code, resource.au, resource.gameVersion);
                }
                EventBus.getDefault().post(new GameDownloadResultEvent(resource.code + "", resource.gameName, true, type));
                scheduleShutdown();
            }

            @Override
            public void onFailure(Exception e) {
                synchronized (GameDownloadManager.this) {
                    pendingVersions.remove(resource.au);
                }
                EventBus.getDefault().post(new GameDownloadResultEvent(resource.code + "", resource.gameName, false, type));
                scheduleShutdown();
            }
        });
    }

    /**
     * Runs after each finished download, but only posts when no downloads remain pending and the
     * pool has not already been torn down. After 3 * 60 * 1000 = 180000 ms the runnable clears all
     * handler callbacks and interrupts the pool; a new submitDownload before then cancels it
     * through removeCallbacksAndMessages.
     */
    private synchronized void scheduleShutdown() {
        if (pendingVersions.size() == 0 && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                }
            }, 3 * 60 * 1000);
        }
    }

    /**
     * The pool has three core and three maximum threads with an unbounded queue, so at most three
     * downloads run at once and the rest wait. new Handler() binds to the calling thread's Looper,
     * so the first call must come from a thread that has one.
     */
    private void submitDownload(final GameResourceBean resource, final int type) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            handler = new Handler();
        }
        // Cancels any pending delayed shutdown so the pool is not torn down while this download is
        // queued.
        handler.removeCallbacksAndMessages(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadResource(resource, type);
            }
        });
    }

    /**
     * After this, isUpToDate returns false for every resource until it is downloaded again.
     */
    public synchronized void clearCache() {
        AppPrefs.clearCocosPrefs();
        installedVersions.clear();
    }

    /**
     * Requests with an unknown game code or an empty au do nothing and post no event. The pending
     * entry is stored before submitting, so isDownloading is true at once; requesting the same au
     * again overwrites the entry and starts another download.
     */
    public void startDownload(BoxItemBean item, int type) {
        GameResourceBean resource = resourcesByCode.get(item.gameCode + "");
        if (resource != null && !TextUtils.isEmpty(resource.au)) {

            // 从预加载的队列中去除
            PreloadManager.getInstance().removeFromQueue(resource.au);

            synchronized (this) {
                pendingVersions.put(resource.au, resource.gameVersion);
            }
            submitDownload(resource, type);
        }
    }

    /**
     * Only items of type "Interaction" are touched. Downloading takes precedence and sets state 1;
     * otherwise an up-to-date resource sets 2, and any other item keeps its current state. The
     * lock is held for the whole loop so every item is judged against the same map contents.
     */
    public void markDownloadStates(ArrayList<BoxItemBean> list) {
        if (list != null && list.size() > 0) {
            synchronized (this) {
                for (int i = 0; i < list.size(); i++) {
                    BoxItemBean item = list.get(i);
                    if ("Interaction".equals(item.type)) {
                        if (isDownloading(item.gameCode + "")) {
                            item.downloadState = 1;
                        } else if (isUpToDate(item.gameCode + "")) {
                            item.downloadState = 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the stored key for the resource's au with the key built from its current code and
     * gameVersion, so raising gameVersion in the catalogue makes a downloaded resource count as
     * out of date.
     */
    public boolean isUpToDate(String mapKey) {
        GameResourceBean resource = resourcesByCode.get(mapKey);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        synchronized (this) {
            String hash = DownloadFileUtils.getVersionKey(resource.code + "", resource.gameVersion);
            if (hash.equals(installedVersions.get(resource.au))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only while the resource's au is in pendingVersions; unknown codes and empty au give
     * false.
     */
    public boolean isDownloading(String mapKey) {
        GameResourceBean resource = resourcesByCode.get(mapKey);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        synchronized (this) {
            if (pendingVersions.containsKey(resource.au)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Runs on the main thread; code 0 rebuilds the whole catalogue under the lock, so readers
     * never see it half filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedEventC event) {
        if (event.code == 0) {
            synchronized (this) {
                resourcesByCode.clear();
                List<GameResourceBean> list = ResourceManager.getResDataListNew(GameResourceBean.class, "gameResources");
                for (GameResourceBean item : list) {
                    resourcesByCode.put(item.code + "", item);
                }
            }
        }
    }

    /**
     * Writes the preference first and the map second; if building the key or saving throws, the
     * exception is printed and the map is left unchanged.
     */
    public synchronized void recordInstalled(String code, String resourceUrl, int ver) {
        try {
            String hash = DownloadFileUtils.getVersionKey(code, ver);
            AppPrefs.saveCocosPref(resourceUrl, hash);
            installedVersions.put(resourceUrl, hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
