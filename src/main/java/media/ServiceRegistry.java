/*
 * Lazily created singleton that holds services in a concurrent map keyed by name.
 */
package media;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ServiceRegistry {

    /**
     * The holder class loads on the first getInstance call, so the single instance is built then.
     */
    private static class Holder {
        private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    public static ServiceRegistry getInstance() {
        return Holder.INSTANCE;
    }

    private final Map<String, Service2> services = new ConcurrentHashMap<>();

    public Service2 getService(String serviceName) {
        new StringBuilder().append("getService : ").append(serviceName);
        // Null or empty names return null, and unknown names also get null from the map.
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        return services.get(serviceName);
    }

    private ServiceRegistry() {

    }
}
