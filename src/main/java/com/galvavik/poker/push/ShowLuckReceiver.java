/*
 * Routes broadcasts to ShowLuckService and schedules a repeating check alarm. Each custom action
 * is copied into a service intent and forwarded unchanged. Reboot and shutdown broadcasts only set
 * the stored first-start flag back to true. Any other action, including the alarm's own
 * ACTION_CHECK, falls through to the end: there the alarm is scheduled once for each time the flag
 * is set, and then the intent is forwarded.
 */
package com.galvavik.poker.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galvavik.poker.PokerSharedPreferences;

public class ShowLuckReceiver extends BroadcastReceiver {

	private static final String TAG = ShowLuckReceiver.class.getSimpleName();
	public static final String CLEAR_NOTIFICATION = "com.galvavik.poker.action.CLEAR";
	public static final String ACTION_RESTART = "com.galvavik.poker.action.RESTART";
	// 闹钟定时发出的action
	public static final String ACTION_CHECK = "com.galvavik.poker.action.CHECK";
	public static final String ACTION_STOP = "com.galvavik.poker.action.STOP";
	public static final String ACTION_AWAKEN = "com.galvavik.poker.action.AWAKEN";
	public static final String ACTION_DORMANCY = "com.galvavik.poker.action.DORMANCY";

	private static long INTERVAL_MILLIS = 60 * 60 * 1000; // 60分钟执行一次
	private static long TRIGGER_AT_MILLIS = 10 * 1000; // 10秒后初次执行

	private void startService(Context context, Intent intent) {
		// Copying the incoming intent keeps its action and extras, which the service's
		// onStartCommand dispatches on.
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClass(context, ShowLuckService.class);
		context.startService(serviceIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (ACTION_AWAKEN.equals(action)) {
			// 启动Service重新建立连接
			startService(context, intent);
			return;
		}

		if (ACTION_DORMANCY.equals(action)) {
			// Service关闭openfire连接
			startService(context, intent);
			return;
		}

		// No service start here. Setting the flag makes the next unmatched broadcast schedule the
		// alarm again, since AlarmManager alarms do not survive a reboot.
		if (Intent.ACTION_REBOOT.equals(action) || Intent.ACTION_SHUTDOWN.equals(action)) {
			// 系统关闭
			PokerSharedPreferences.getInstance().setFirstStart(true);
			return;
		}

		if (ACTION_STOP.equals(action)) {
			startService(context, intent);
			return;
		}

		if (CLEAR_NOTIFICATION.equals(action)) {
			// 清空通知栏的信息
			startService(context, intent);
			return;
		} 
		
		if (ACTION_RESTART.equals(action)) {
			// 重连
			startService(context, intent);
			return;
		}

		// 第一次开启该应用用的时候启动闹钟
		if (PokerSharedPreferences.getInstance().isFirstStart()) {
			// The flag is cleared before scheduling, so later broadcasts skip this block until
			// reboot or shutdown sets it again.
			PokerSharedPreferences.getInstance().setFirstStart(false);
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_CHECK), 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long firstime = SystemClock.elapsedRealtime();
			// Elapsed realtime ignores wall-clock changes. With elapsedRealtime() at 5,000 ms, the
			// first ACTION_CHECK fires at 15,000 ms and then every 3,600,000 ms, waking the device
			// if it is asleep.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime + TRIGGER_AT_MILLIS, INTERVAL_MILLIS, sender);
		}
		startService(context, intent);
	}
}
