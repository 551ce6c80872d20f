/*
 * Reports whether the class name of the top activity in the foreground task contains the given
 * text. It reads the top task from ActivityManager through the application context.
 */
package app.common;

import android.app.Activity;
import android.app.ActivityManager;

import com.alsania.ui.ShowSelfApp;

public class TopActivityChecker {
    public static boolean isTopActivity(String cmdName) {
        ActivityManager am = (ActivityManager) ShowSelfApp.getAppContext().getSystemService(Activity.ACTIVITY_SERVICE);
        // Assumes at least one running task; an empty list throws IndexOutOfBoundsException.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        // Uses a substring match, so any class name containing cmdName counts.
        return info.topActivity.getClassName().contains(cmdName);
    }
}
