/*
 * Static shortcut that looks up a Service2 by name in ServiceRegistry.
 */
package media;

public class ServiceLocator {

    public static Service2 getService(String serviceName) {
        return ServiceRegistry.getInstance().getService(serviceName);
    }
}
