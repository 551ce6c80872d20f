package netutil;

import netcontext.NetContext;

/** Notes a figure in a request's data item; a request without one notes nothing. */
public final class DataItemUtil {
    private DataItemUtil() {
    }

    public static void putItem(NetContext.DataItem dataItem, String key, String value) {
        if (dataItem != null) {
            dataItem.putItem(key, value);
        }
    }
}
