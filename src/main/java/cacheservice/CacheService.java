package cacheservice;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.LocalFileService;
import com.alipay.xmedia.common.biz.log.Logger;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import image.cache.CacheMonitor;

/**
 * Counts the cache's hits and misses by level and reports them, with the size of the file cache,
 * to the log.
 */
class CacheService implements CacheMonitor {
    private static final String TAG = "CacheService";

    private final Map<Integer, int[]> counts = new TreeMap<>();
    private int backgroundCount;
    private int invalidAshmemCount;

    private synchronized void count(int level, int index) {
        int[] c = counts.get(level);
        if (c == null) {
            c = new int[2];
            counts.put(level, c);
        }
        c[index]++;
    }

    @Override
    public void hitCache(int level) {
        count(level, 0);
    }

    @Override
    public void missedCache(int level) {
        count(level, 1);
    }

    /** Counts the app's turns to the background, which the hit data report beside the hits. */
    @Override
    public synchronized void checkBackground() {
        backgroundCount++;
    }

    /** Bitmaps are kept on the Java heap here. */
    @Override
    public boolean isUseAshmem() {
        return false;
    }

    @Override
    public synchronized void increaseInvalidAshmemCount() {
        invalidAshmemCount++;
    }

    /** Logs the hits and misses of each level since the last report, then counts afresh. */
    @Override
    public synchronized void reportCacheHitData() {
        StringBuilder sb = new StringBuilder("cache hits/misses by level:");
        for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
            sb.append(' ').append(e.getKey()).append('=').append(e.getValue()[0]).append('/').append(e.getValue()[1]);
        }
        sb.append(", backgrounds=").append(backgroundCount).append(", invalidAshmem=").append(invalidAshmemCount);
        Logger.D(TAG, sb.toString());
        counts.clear();
        backgroundCount = 0;
        invalidAshmemCount = 0;
    }

    /** Logs how many files the file cache holds and their bytes. */
    @Override
    public void reportCacheInfo(boolean forTest) {
        long[] size = new long[2];
        measure(LocalFileService.cacheDirectory(), size);
        Logger.D(TAG, "cache info" + (forTest ? " (test)" : "") + ": files=" + size[0] + ", bytes=" + size[1]);
    }

    private static void measure(File dir, long[] size) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                measure(f, size);
            } else {
                size[0]++;
                size[1] += f.length();
            }
        }
    }
}
