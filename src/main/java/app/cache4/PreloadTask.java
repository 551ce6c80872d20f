package app.cache4;

import app.videocache.VideoCacheServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Preloads the start of one video: reads its first bytes through the cache server, which keeps
 * them in the URL's temp cache file, so playback can begin from the cache.
 */
public class PreloadTask implements Runnable {

    /** Bytes read ahead; PreloadManager counts a temp file this long as cached. */
    static final long PRELOAD_LENGTH = 2 * 1024 * 1024;

    public String url;
    public int priority;
    public VideoCacheServer cache;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private Future<?> future;

    /** Queues the task on the executor unless it is already queued or running. */
    public synchronized void start(ExecutorService executor) {
        if (future != null && !future.isDone()) {
            return;
        }
        cancelled = false;
        future = executor.submit(this);
    }

    /** Drops the task from the queue or stops its download; the bytes read so far stay cached. */
    public synchronized void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        if (cancelled || cache == null || url == null || cache.getCacheFile(url).exists()) {
            return;
        }
        String proxyUrl = cache.getProxyUrl(url);
        if (proxyUrl == null || proxyUrl.equals(url)) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(proxyUrl).openConnection();
            connection = conn;
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while (!cancelled && read < PRELOAD_LENGTH && (n = in.read(buffer)) != -1) {
                    read += n;
                }
            }
        } catch (Exception e) {
            // Cancelled or failed: whatever was read stays in the temp file.
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
