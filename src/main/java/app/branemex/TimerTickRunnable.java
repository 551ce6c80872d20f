/*
 * Runs on the UI thread for each PkTimerTask tick. It switches to the wide time background from
 * 3600 seconds up and writes the formatted elapsed time.
 */
package app.branemex;

import com.drameren.ui.R;

class TimerTickRunnable implements Runnable {
    private final PkTimerTask task;

    TimerTickRunnable(PkTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.elapsedSeconds >= 3600) {
            task.panel.binding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_big_bg);
        } else {
            task.panel.binding.llPkTime.setBackgroundResource(R.drawable.icon_multi_group_pk_normal_time_bg);
        }
        task.panel.binding.tvPkTime.setText(task.formatSeconds("" + task.elapsedSeconds));
    }
}
