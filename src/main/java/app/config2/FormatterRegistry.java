/*
 * Process-wide map from names to formatters that turn a ConfigProvider into a string; register
 * adds entries and getRegistry exposes that same map.
 */
package app.config2;

import java.util.HashMap;
import java.util.Map;

public final class FormatterRegistry {
    private final static Map<String, Formatter> registry = new HashMap<>();

    public static void register(String name, Formatter formatter) {
        // HashMap.put replaces any formatter already held under this name, so the last
        // registration wins.
        registry.put(name, formatter);
    }

    public static Map<String, Formatter> getRegistry() {
        // Returns the live map, not a copy, so changes made through it affect every later lookup.
        return registry;
    }

    public interface Formatter {
        String format(ConfigProvider provider);
    }
}
