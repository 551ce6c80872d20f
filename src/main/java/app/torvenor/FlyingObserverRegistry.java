package app.torvenor;

/**
 * 观察者注册器
 */
public final class FlyingObserverRegistry {

    public static void registerObserver2(EventObserver observer) {
        EventObservable.getInstance().registerObserver(observer);
    }


}
