/*
 * Counts elapsed PK time on a java.util.Timer thread. Each run adds one second to elapsedSeconds
 * and posts a TimerTickRunnable to the panel activity's UI thread, which reads the count back and
 * renders it through formatSeconds.
 */
package app.branemex;

import java.util.TimerTask;

class PkTimerTask extends TimerTask {
    final RoomMultiPkPanel panel;
    final int initialSeconds;
    int elapsedSeconds;

    PkTimerTask(RoomMultiPkPanel panel, int seconds) {
        this.panel = panel;
        this.initialSeconds = seconds;
        // Counting starts from the given seconds, so the first tick shows seconds + 1.
        this.elapsedSeconds = seconds;
    }

    @Override
    public void run() {
        // Written here on the timer thread and read on the UI thread by TimerTickRunnable.
        elapsedSeconds++;
        panel.activity.runOnUiThread(new TimerTickRunnable(this));
    }

    /**
     * Example: 3725 gives 01:02:05. Under 60 the input string is padded as given, so 7 gives
     * 00:07.
     */
    public String formatSeconds(String input) {
        Integer total = Integer.valueOf(input);
        if (total < 60) {
            return total >= 10 ? "00:" + input : "00:0" + input;
        } else if (60 <= total && total < 3600) {
            Integer minute = total / 60;
            String minStr = (minute < 0 || minute >= 10) ? minute.toString() : "0" + minute;
            Integer second = total % 60;
            String secStr = (second < 0 || second >= 10) ? second.toString() : "0" + second;
            return minStr + ":" + secStr;
        } else if (total >= 3600) {
            Integer hour = total / 3600;
            String hStr = (hour < 0 || hour >= 10) ? hour.toString() : "0" + hour;
            Integer minute = (total % 3600) / 60;
            String mStr = (minute < 0 || minute >= 10) ? minute.toString() : "0" + minute;
            Integer second = total % 3600 % 60;
            String sStr = (second < 0 || second >= 10) ? second.toString() : "0" + second;
            return hStr + ":" + mStr + ":" + sStr;
        }
        return null;
    }
}
