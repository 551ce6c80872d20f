/*
 * Timer task behind startCountdown: on each run, on the Timer's thread, it lowers the remaining
 * seconds and posts a CountdownUiUpdate to the activity's UI thread.
 */
package app.show;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    AudioShowCountdown countdown;
    int remaining;

    CountdownTask(AudioShowCountdown countdown, int initial) {
        this.countdown = countdown;
        this.remaining = initial;
    }

    @Override
    public void run() {
        remaining--;
        countdown.activity.runOnUiThread(new CountdownUiUpdate(this));
    }
}
