/*
 * Schedules video preloads against the shared cache server and decides whether playback should go
 * through the cache proxy or the original url. preload records a task per url, keyed by url, and
 * starts it on one worker thread unless pausing has switched auto-start off. getProxyUrl cancels
 * any pending preload for that url and returns the proxy address only when isCached finds enough
 * data on disk. pause and resume flip auto-start and cancel or restart tasks on opposite sides of
 * a priority threshold, with lowCaseMode choosing the direction. One process-wide instance holds
 * the map and flag for all callers.
 */
package app.cache4;

import android.content.Context;

import com.alsania.ui.ShowSelfApp;

import app.common.FileLogger;
import app.videocache.VideoCacheServer;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.StringUtils;

public class PreloadManager {

    private static PreloadManager instance;

    private VideoCacheServer cache;
    /**
     * One worker thread, shared by every task's start call.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Insertion-ordered; a repeated url replaces the stored task, and the earlier task object is
     * not cancelled here.
     */
    private final LinkedHashMap<String, PreloadTask> tasks = new LinkedHashMap<>();

    /**
     * False from pause until resume, so preload then only records tasks without starting them.
     */
    private boolean autoStart = true;

    private PreloadManager(Context context) {
        cache = CacheFactory.getCache(context);
    }

    /**
     * Double-checked lock; the application context is passed on so the singleton keeps no
     * activity.
     */
    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 判断给定的url是不是已经被缓存了
     */
    private boolean isCached(String url) {
        // An empty url always counts as not cached.
        if (!StringUtils.isEmpty(url)) {
            if (cache == null){
                cache = CacheFactory.getCache(ShowSelfApp.getAppContext());
            }
            try {
                File file = cache.getCacheFile(url);
                if (file.exists()) {
                    // A finished cache file under 1024 bytes is deleted and reported uncached, so
                    // for example a 512-byte file is removed and the url is preloaded again.
                    if (file.length() >= (1024)) {
                        FileLogger.logInfo("uuuuuuuuuuuu", "缓存成功-------");
                        return true;
                    }else {
                        //删除错误的文件
                        file.delete();
                        return false;
                    }
                } else {
                    FileLogger.logInfo("uuuuuuuuuuuu", "缓存不成功-------");
                    File tempFile = cache.getTempCacheFile(url);
                    if (tempFile.exists()){
                        // A partial download counts as cached once it holds at least 2 MB
                        // (2,097,152 bytes), even though the complete file is absent.
                        if (tempFile.length() >= (2 * 1024 * 1024)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure reading the cache falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }

    public void preload(String url, int priority) {
        // Cached urls get no task and nothing is added to the map.
        if (isCached(url)) return;

        PreloadTask task = new PreloadTask();
        task.url = url;
        task.priority = priority;
        task.cache = cache;

        tasks.put(url, task);

        if (autoStart) {
            task.start(executor);
        }
    }

    /**
     * The pending preload is cancelled whether or not the url is cached, and its task stays in the
     * map; an uncached url is returned unchanged.
     */
    public String getProxyUrl(String originUrl) {
        PreloadTask task = tasks.get(originUrl);
        if (task != null) {
            task.cancel();
        }
        if (isCached(originUrl)) {
            return cache.getProxyUrl(originUrl);
        } else {
            return originUrl;
        }
    }

    /**
     * Tasks stay in the map for resume. With threshold 5 and lowCaseMode true, priorities 5 and 7
     * are cancelled and 3 keeps running; with lowCaseMode false, 3 and 5 are cancelled.
     */
    public void pause(int threshold, boolean lowCaseMode) {
        autoStart = false;
        for (Map.Entry<String, PreloadTask> entry : tasks.entrySet()) {
            PreloadTask task = entry.getValue();
            if(lowCaseMode){
                if (task.priority >= threshold) {
                    task.cancel();
                }
            }else {
                if (task.priority <= threshold) {
                    task.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        // Removing through the iterator lets entries be dropped while looping without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, PreloadTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            PreloadTask task = iterator.next().getValue();
            task.cancel();
            iterator.remove();
        }
    }

    public void cancel(String url) {
        PreloadTask task = tasks.get(url);
        if (task != null) {
            task.cancel();
            tasks.remove(url);
        }
    }

    /**
     * Restarts only uncached tasks strictly below (lowCaseMode) or strictly above the threshold; a
     * task exactly at the threshold, cancelled by pause with the same arguments, is not restarted.
     * Tasks on the other side are started again too, even if pause left them running.
     */
    public void resume(int threshold, boolean lowCaseMode) {
        autoStart = true;
        for (Map.Entry<String, PreloadTask> entry : tasks.entrySet()) {
            PreloadTask task = entry.getValue();
            if(lowCaseMode){
                if (task.priority < threshold && !isCached(task.url)) {
                    task.start(executor);
                }
            }else {
                if (task.priority > threshold && !isCached(task.url)) {
                    task.start(executor);
                }
            }
        }
    }
}
