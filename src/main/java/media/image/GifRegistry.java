/*
 * Keeps a process-wide record of cache paths known to hold GIFs. A read-write lock lets
 * containsGif calls run concurrently, while recordGif takes exclusive access. Entries are only
 * ever added, never removed.
 */
package media.image;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import context.ImageCacheContext;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class GifRegistry {
    /**
     * LinkedHashSet keeps paths in insertion order; the set grows for the life of the process.
     */
    private static final HashSet<String> gifPaths = new LinkedHashSet();
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    public GifRegistry() {
    }

    /**
     * A null context returns false rather than throwing.
     */
    public static boolean containsGif(ImageCacheContext cacheContext) {
        boolean contains = false;
        lock.readLock().lock();
        try {
            if (cacheContext != null) {
                contains = gifPaths.contains(cacheContext.path);
            }
        } finally {
            lock.readLock().unlock();
        }

        return contains;
    }

    public static void recordGif(ImageCacheContext cacheContext) {
        lock.writeLock().lock();

        try {
            // The contains check makes the debug log fire once per new path; a null context is
            // ignored.
            if (cacheContext != null && !gifPaths.contains(cacheContext.path)) {
                gifPaths.add(cacheContext.path);
                Logger.D("GifAssist", "recordGif path: " + cacheContext.path);
            }
        } finally {
            lock.writeLock().unlock();
        }

    }
}
