/*
 * Runs on the UI thread: once the count reaches zero it cancels the tick timer, then passes the
 * count, zero included, to the view.
 */
package app.show;

class CountdownUiUpdate implements Runnable {

    final CountdownTask task;

    CountdownUiUpdate(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.remaining <= 0) {
            task.countdown.cancelCountdown();
        }
        task.countdown.view.onCountdownStart(task.remaining);
    }
}
