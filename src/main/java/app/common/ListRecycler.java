package app.common;

import java.util.List;

/**
 * Releases a screen's lists when it ends, so their items can be collected.
 */
public class ListRecycler {

    public static void recycle(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
