/*
 * When a notification is tapped, opens the chat menu if a running task is rooted in a fixed
 * package, and the loading screen otherwise.
 */
package com.alsania.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsania.ui.notificationbox.ChatMenuActivity;

import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean activiyExist = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Scans at most 100 running tasks and stops at the first one whose base activity
			// belongs to the package named below.
			List<RunningTaskInfo> tasks = am.getRunningTasks(100);
			for (RunningTaskInfo task : tasks) {
				// 程序的包名
				String packageName = "com.elbedex.ui";
				if (packageName.equals(task.baseActivity.getPackageName())) {
					activiyExist = true;
					break;
				}
			}
			if (activiyExist) {
				Intent activityIntent = new Intent(context, ChatMenuActivity.class);
				// A receiver context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required
				// to start an activity from it.
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			} else {
				Intent activityIntent = new Intent(context, LoadingActivity.class);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			}
		} catch (Exception e) {
			// Any failure is only printed, so nothing opens in that case.
			e.printStackTrace();
		}
	}

}
