package app.torvenor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps a room's periodic beat: a task run on a timer of its own. detach() stops the beat while
 * the room is in the background; release() stops it for good.
 */
public class HeartbeatController {
    private Timer timer;
    private boolean released;

    /** Runs {@code beat} every {@code periodMillis}, in place of any beat running before. */
    public synchronized void attach(final Runnable beat, long periodMillis) {
        detach();
        if (released || beat == null) {
            return;
        }
        timer = new Timer("room-heartbeat", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat.run();
            }
        }, periodMillis, periodMillis);
    }

    public synchronized void detach() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void release() {
        detach();
        released = true;
    }
}
