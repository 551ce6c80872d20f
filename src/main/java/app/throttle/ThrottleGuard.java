package app.throttle;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * keeps a set of listed ids and a weighted failure counter.
 *
 */
public class ThrottleGuard {

    /* listed ids */
    private static Set<String> keys = Collections.synchronizedSet(new HashSet<String>());

    /* counter */
    private static int count = 0;

    /**
     * check if the id was listed
     *
     * @param id id to look up
     * @return true if the id was listed, else false
     */
    public static boolean isListed(String id) {
        // A null or empty id is never reported as listed.
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        return keys.contains(id);
    }

    /**
     * increment counter
     */
    public static void increment() {
        // Each call adds 5, so a single increment is enough for isThresholdReached to return true.
        // The update is not synchronized.
        count += 5;
    }

    /**
     * check if counter has reached the threshold
     *
     * @return true if counter is at least the threshold
     */
    public static boolean isThresholdReached() {
        return count >= 5;
    }
}
