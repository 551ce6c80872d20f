/*
 * Static entry point that forwards each observer registration to the shared EventObservable
 * singleton.
 */
package app.torvenor;

/**
 * 观察者注册器
 */
public final class FlyingObserverRegistry {

    public static void registerObserver(EventObserver observer) {
        EventObservable.getInstance().registerObserver(observer);
    }


}
