/*
 * Holds one process-wide registry of EventObserver listeners, reached through getInstance, with
 * the constructor kept private.
 */
package app.torvenor;

import android.database.Observable;

public class EventObservable extends Observable<EventObserver> {
    private static final EventObservable instance = new EventObservable();

    private EventObservable() {
    }

    public static EventObservable getInstance() {
        return instance;
    }
}
