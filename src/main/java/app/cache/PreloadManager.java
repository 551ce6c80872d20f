/*
 * Preloads resources in the background within network and daily traffic limits. startup creates a
 * single-thread executor, and startPreload checks the network type and daily limit before running
 * processQueue on it. The queue loop takes items off the front of the shared list, skips those
 * already present or handled by GameDownloadManager, and dispatches on sourceType 0 or 1. Failures
 * whose text looks like an interruption or socket error put the item back at the head and stop the
 * loop. removeFromQueue lets GameDownloadManager take items out, and cancelTask and release stop
 * the work.
 */
package app.cache;

import android.text.TextUtils;

import com.alsania.resource.ResourceManager;
import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;

import download.DownloadFileUtils;
import download.ResourceDownloader;

import event.DownloadCommand;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

import app.callback.ValueCallback2;

import app.common.AnimResLoader;
import app.common.AppPrefs;
import app.util2.NetworkUtils;

public class PreloadManager {

    /**
     * Future of the most recent startPreload, cancelled by cancelTask.
     */
    private Future<?> task;
    /**
     * Set by the failure callbacks and reset at the start of each processQueue run; when true the
     * loop stops before taking another item.
     */
    private boolean interrupted;
    /**
     * The caller's list itself, not a copy; it also serves as the lock for every removal and
     * re-insertion.
     */
    private List<PreLoadResourceInfo> preloadQueue;
    private ExecutorService executor;

    /**
     * Holder class, so the instance is created on the first getInstance call, with thread safety
     * from class initialisation.
     */
    private static class SingletonHolder {
        private static final PreloadManager INSTANCE = new PreloadManager();
    }

    public static PreloadManager getInstance() {
        return PreloadManager.SingletonHolder.INSTANCE;
    }

    /**
     * Deletes both resource directories and clears GameDownloadManager's version records, so game
     * resources no longer report as up to date.
     */
    public static void clearCaches() {
        DownloadFileUtils.deleteFile(new File(AnimResLoader.animResDir), false);
        DownloadFileUtils.deleteFile(new File(DownloadFileUtils.gameResDir), false);
        GameDownloadManager.getInstance().clearCache();
    }

    private PreloadManager() {

    }

    /**
     * One thread, so preload batches run one at a time in submission order.
     */
    private void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    /**
     * A successful download adds its byte count to the daily total used by isOverDailyLimit.
     */
    private void preloadFile(final PreLoadResourceInfo info) {
        String fileName = DownloadFileUtils.getFilePath(info.url);
        ResourceDownloader.download(info.code, info.url, fileName, false, true, new ValueCallback2() {
            @Override
            public void onProgress(long downloadCount) {
                AppPrefs.addDailyDownloads(downloadCount);
            }

            // download failed
            @Override
            public void onFailure(Exception e) {
                // Failures are classified by the exception's text. Matching items go back to index
                // 0 so the next run tries them first; any other failure drops the item.
                if (e != null && (e.toString().contains("InterruptedIOException") || e.toString().contains("InterruptedException") || e.toString().contains("SocketException"))) {
                    interrupted = true;
                    synchronized (preloadQueue) {
                        preloadQueue.add(0, info);
                    }
                }
            }
        });
    }

    /**
     * Beyond counting traffic, success records the installed version so
     * GameDownloadManager.isUpToDate reports this game as current.
     */
    private void preloadGameResource(final PreLoadResourceInfo info) {
        String name = DownloadFileUtils.getGamePath(info.url);
        ResourceDownloader.download(info.code, info.url, name, true, true, new ValueCallback2() {

            @Override
            public void onProgress(long downloadCount) {
                AppPrefs.addDailyDownloads(downloadCount);
                GameDownloadManager.getInstance().recordInstalled(info.code, info.url, info.version);
            }

            // download failed
            @Override
            public void onFailure(Exception e) {
                if (e != null && (e.toString().contains("InterruptedIOException") || e.toString().contains("InterruptedException") || e.toString().contains("SocketException"))) {
                    interrupted = true;
                    synchronized (preloadQueue) {
                        preloadQueue.add(0, info);
                    }
                }
            }
        });
    }

    /**
     * Before each item the loop checks the interrupted flag and the daily limit. The item is taken
     * under the list's lock and the size is checked again there, because removeFromQueue and the
     * failure callbacks change the list from other threads. An exception on one item is printed
     * and the loop moves on.
     */
    private void processQueue(List<PreLoadResourceInfo> list) {
        interrupted = false;
        preloadQueue = list;

        while (preloadQueue.size() > 0) {
            if (interrupted) {
                break;
            }

            if (PreloadManager.isOverDailyLimit()) {
                break;
            }

            PreLoadResourceInfo info = null;
            synchronized (preloadQueue) {
                if (preloadQueue.size() > 0) {
                    info = preloadQueue.remove(0);
                }
            }

            try {
                if (info == null || !needsDownload(info, DownloadFileUtils.getLocalFile(info))) {
                    continue;
                }

                // Items with a sourceType other than 0 or 1 are taken off the queue and not
                // downloaded.
                switch (info.sourceType) {
                    case 0:
                        preloadFile(info);
                        break;
                    case 1:
                        preloadGameResource(info);
                        break;

                    default:
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 1 is always allowed, 0 only when ResourceManager.getPreLoad4GEnable is true, and -1
     * or any other value is refused.
     */
    public static boolean isNetworkAllowed() {
        int netStatus = NetworkUtils.getNetworkType(ShowSelfApp.getAppContext());
        if (netStatus == -1) {
            return false;
        } else if (netStatus == 1) {
            return true;
        } else if (netStatus == 0 && ResourceManager.getPreLoad4GEnable()) {
            return true;
        }
        return false;
    }

    /**
     * The limit is configured in megabytes and converted to bytes, e.g. 50 becomes 52428800; the
     * cast to long before multiplying keeps large limits from overflowing int. The check is
     * strictly greater-than, and each check that finds the limit exceeded posts a STOP_SERVICE
     * command.
     */
    public static boolean isOverDailyLimit() {
        long maxFlow = (long) ResourceManager.getPreLoadMaxPerDay() * 1024 * 1024;
        boolean over = AppPrefs.getDailyDownloads() > maxFlow;

        if (over) {
            EventBus.getDefault().post(new DownloadCommand(DownloadCommand.DownloadAction.STOP_SERVICE));
        }

        return over;
    }

    /**
     * A null local file means the item is skipped. Game resources (type 1) go by
     * GameDownloadManager's state and ignore whether the file exists; all other types are
     * downloaded only when the file is missing.
     */
    private boolean needsDownload(PreLoadResourceInfo info, File file) {
        if (file == null) {
            return false;
        }
        if (info.sourceType == 1) {
            return !GameDownloadManager.getInstance().isDownloading(info.code) && !GameDownloadManager.getInstance().isUpToDate(info.code);
        } else {
            return !file.exists();
        }
    }

    /**
     * Counts only a thread that is actively running a task; batches waiting in the executor queue
     * do not make this true.
     */
    public boolean isBusy() {
        ExecutorService service = executor;
        if (service == null) {
            return false;
        }
        if (service instanceof ThreadPoolExecutor) {
            return ((ThreadPoolExecutor) service).getActiveCount() > 0;
        }
        return false;
    }

    /**
     * Must run before startPreload, which uses the executor without a null check, and again after
     * release.
     */
    public void startup() {
        ensureExecutor();

        DownloadFileUtils.init();
    }

    /**
     * Returns without queuing anything when the network is not allowed or the daily limit is
     * exceeded; otherwise task is replaced by the new Future.
     */
    public void startPreload(final List<PreLoadResourceInfo> list) {
        if (!isNetworkAllowed()) {
            return;
        }

        if (isOverDailyLimit()) {
            return;
        }

        task = executor.submit(() -> runPreload(list));
    }

    /**
     * Interrupts the running batch and drops the executor, so startup is required before the next
     * startPreload.
     */
    public void release() {
        cancelTask();
        executor.shutdownNow();
        executor = null;
    }

    private void runPreload(List list) {
        processQueue(list);
    }

    /**
     * Removes only the first item with a matching url, and does nothing before any preload has set
     * preloadQueue.
     */
    public void removeFromQueue(String uri) {
        if (!TextUtils.isEmpty(uri) && preloadQueue != null) {
            synchronized (preloadQueue) {
                for (int i = 0; i < preloadQueue.size(); i++) {
                    if (uri.equals(preloadQueue.get(i).url)) {
                        preloadQueue.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * cancel(true) interrupts the preload thread, and ResourceDownloader.cancelAll is called even
     * when no task exists.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
        ResourceDownloader.cancelAll();
    }
}
