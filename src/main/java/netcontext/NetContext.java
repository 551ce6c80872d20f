package netcontext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What travels with one request of the network layer (the HttpContext's "NET_CONTEXT"): its data
 * item, the figures noted on the way (the tunnel taken, the request size).
 */
public class NetContext {
    private final DataItem dataItem = new DataItem();

    public DataItem getDataItem() {
        return dataItem;
    }

    /** The figures of one request, by name; a later value replaces an earlier one. */
    public static class DataItem {
        private final Map<String, String> items = new LinkedHashMap<>();

        public synchronized void putItem(String key, String value) {
            items.put(key, value);
        }
    }
}
