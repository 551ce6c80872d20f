package app.redpacket;

import android.database.Observable;

/** Process-wide registry of the red-packet views that follow the room's lifecycle (hide, destroy). */
public class LifecycleObservable extends Observable<LifecycleObserver> {
    private static final LifecycleObservable instance = new LifecycleObservable();

    private LifecycleObservable() {
    }

    public static LifecycleObservable getInstance() {
        return instance;
    }
}
