/*
 * Adds an observer to the shared LifecycleObservable so it receives hide and destroy calls.
 */
package app.redpacket;

public final class LifecycleRegistrar {
    public static void registerLifecycle(LifecycleObserver lifecycleObserver) {
        LifecycleObservable.getInstance().registerObserver(lifecycleObserver);
    }
}
