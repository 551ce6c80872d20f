package app.torvenor;

/** What registers with EventObservable, the process-wide registry of the room's event observers. */
public interface EventObserver {
}
