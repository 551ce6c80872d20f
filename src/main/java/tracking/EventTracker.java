package tracking;

import android.util.Log;

/**
 * Records the app's tracked events. The server has no endpoint for them, so each event is written
 * to logcat (tag "EventTracker") as JSON.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(EventBuilder.Event event) {
        if (event != null) {
            Log.i("EventTracker", event.toString());
        }
    }

    public void report(EventBuilder.Event event) {
        track(event);
    }
}
