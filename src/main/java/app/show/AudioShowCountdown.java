/*
 * Drives three independent timers for an audio show and reports them through a CountdownView.
 * startCountdown runs a java.util.Timer whose CountdownTask lowers a seconds count; startElapsed
 * counts up and shows mm:ss or hh:mm:ss; startRound runs an Android CountDownTimer whose finish
 * advances the shared phase. Timer tasks run off the UI thread, so they post view updates through
 * the activity's runOnUiThread. Each start method first cancels its own previous timer.
 */
package app.show;

import android.os.CountDownTimer;

import com.alsania.ui.show.AudioShowActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AudioShowCountdown {

    private Timer tickTimer;

    /**
     * Read by CountdownTask and CountdownUiUpdate to reach the UI thread.
     */
    AudioShowActivity activity;

    private Timer elapsedTimer;
    // 0代表等待下一轮 1代表已开始 2代表本轮结束
    private int phase = 0;
    CountdownView view;

    public AudioShowCountdown(AudioShowActivity activity, CountdownView view) {
        this.activity = activity;
        this.view = view;
    }

    public void startCountdown(int second) {
        cancelCountdown();
        tickTimer = new Timer();
        // Shows the starting value at once; the task first fires one second later and then every
        // second.
        view.onCountdownStart(second);
        tickTimer.schedule(new CountdownTask(this, second), 1000, 1000);
    }

    public void startElapsed(int second) {
        cancelElapsed();
        elapsedTimer = new Timer();
        elapsedTimer.schedule(new TimerTask() {
            // Incremented before each display, so the first update, one second in, shows second +
            // 1.
            int elapsed = second;

            public String formatElapsed(String time) {
                Integer sec = Integer.valueOf(time);
                String formatTime = null;
                // Works from the decimal string: 5 gives 00:05, 75 gives 01:15, and 3725 gives
                // 01:02:05.
                if (sec < 60) {
                    formatTime = sec >= 10 ? "00:" + time : "00:0" + time;
                } else if (60 <= sec && sec < 3600) {
                    Integer r = sec / 60;
                    formatTime = r >= 0 && r < 10 ? "0" + r.toString() : r.toString();
                    r = sec % 60;
                    formatTime = formatTime + ":" + (r >= 0 && r < 10 ? "0" + r.toString() : r.toString());
                } else if (sec >= 3600) {
                    Integer r = sec / 3600;
                    formatTime = r >= 0 && r < 10 ? "0" + r.toString() : r.toString();
                    r = sec % 3600 / 60;
                    formatTime = formatTime + ":" + (r >= 0 && r < 10 ? "0" + r.toString() : r.toString());
                    r = sec % 3600 % 60;
                    formatTime = formatTime + ":" + (r >= 0 && r < 10 ? "0" + r.toString() : r.toString());
                }
                return formatTime;
            }

            @Override
            public void run() {
                elapsed++;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showElapsedTime(formatElapsed("" + elapsed));
                    }
                });

            }
        }, 1000, 1000);
    }

    private CountDownTimer countdownTimer;

    private int mode;

    /**
     * The value goes to CountDownTimer as milliseconds, so startRound(30000, 0) gives a 30-second
     * round that ticks each second. A value of zero or less only cancels the running round.
     */
    public void startRound(int second, int mode) {
        this.mode = mode;
        cancelRound();
        if (second > 0) {
            countdownTimer = new RoundTimer(second, 1000);
            countdownTimer.start();
        }
    }

    public void cancelCountdown() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    public void cancelRound() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void cancelElapsed() {
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
            elapsedTimer = null;
        }
    }


    /**
     * Set on the first final-seconds tick and cleared in onFinish, so the tick animation starts at
     * most once per round unless setAnimating clears it.
     */
    private boolean animating;

    public int getPhase() {
        return phase;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }


    /**
     * 重写countDownTimer内的每1秒的执行方法
     */
    class RoundTimer extends CountDownTimer {

        RoundTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 125 gives 02:05 and 0 gives 00:00; minutes are not wrapped into hours, so 6000 gives
         * 100:00.
         */
        private String formatSeconds(int seconds) {
            StringBuffer sb = new StringBuffer();
            int minute = seconds / 60;
            if (minute >= 10) {
                sb.append(minute + ":");
            } else if (minute < 10 && minute > 0) {
                sb.append("0" + minute + ":");
            } else {
                sb.append("00:");
            }
            int second = seconds % 60;
            if (second >= 10) {
                sb.append(second);
            } else if (second < 10 && second > 0) {
                sb.append("0" + second);
            } else {
                sb.append("00");
            }

            return sb.toString();
        }

        @Override
        public void onFinish() {
            view.showCountdownTime("00:00");
            animating = false;
            // In mode 0, phase 1 ends the round and moves to 2, phase 2 ends the countdown and
            // returns to 0, and phase 0 only shows 00:00.
            if (mode == 0) {
                if (phase == 1) {
                    view.onRoundFinished();
                    phase = 2;
                } else if (phase == 2) {
                    view.onCountdownFinished();
                    phase = 0;
                }
            } else {
                view.onRoundFinished();
                phase = 2;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) (millisUntilFinished / 1000);
            view.showCountdownTime(formatSeconds(second));
            // Only phase-1 rounds animate, when one to five seconds remain. Integer division makes
            // the argument 0 at 5 seconds and 1 at 1 to 4 seconds.
            if (phase == 1 && second < 6 && second > 0 && !animating) {
                animating = true;
                view.onTickAnimation(1 - second / 5);
            }
        }
    }
}
