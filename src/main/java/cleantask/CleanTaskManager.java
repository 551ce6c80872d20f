package cleantask;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the cache clean tasks: each deletes the files of one directory, and stops between two
 * files once stopAll has been called after it began.
 */
public final class CleanTaskManager {
    private static final AtomicInteger generation = new AtomicInteger();

    private CleanTaskManager() {
    }

    /** Deletes the files under dir; returns how many it deleted before it ended or was stopped. */
    public static int cleanDir(File dir) {
        return clean(dir, generation.get());
    }

    private static int clean(File dir, int started) {
        File[] files = dir == null ? null : dir.listFiles();
        int deleted = 0;
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            if (generation.get() != started) {
                break;
            }
            if (f.isDirectory()) {
                deleted += clean(f, started);
            } else if (f.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    /** Stops every clean task running now; later tasks run again. */
    public static void stopAll() {
        generation.incrementAndGet();
    }
}
