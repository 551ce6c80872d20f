package transport;

import java.util.HashMap;
import java.util.Map;

/**
 * What travels with one H5 HTTP exchange: named values that the request's handlers share.
 */
public class H5Context {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
