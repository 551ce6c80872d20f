/*
 * Keeps an XMPP login alive in the background and hands incoming chat messages that have a subject
 * to the native bridge. onStartCommand dispatches on the action forwarded by ShowLuckReceiver:
 * some actions close the connection, others start a ServiceThread that logs in through the
 * RobatXMPPUtil singleton and registers a message listener. The service and its thread share
 * mRobatXMPP, mListener and mIsExistConnect. closeConnect and the thread's login block both lock
 * the service instance, so a close waits for a running login to finish. Every start request
 * returns START_STICKY.
 */
package com.galvavik.poker.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galvavik.poker.PokerJavaCppBridge;
import com.galvavik.poker.PokerSharedPreferences;
import com.galvavik.poker.bean.ShowluckAnnouncement;
import com.galvavik.poker.util.RobatXMPPUtil;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * 在后台维持openfire连接并接收推送消息的服务
 */
public class ShowLuckService extends Service {

	private static final String TAG = ShowLuckService.class.getSimpleName();
	/**
	 * 公告内容为此值时关闭服务
	 */
	private static final String SHUTDOWN = "shutdown";
	/**
	 * 通知ID，使用通知栏的方式
	 */
	private static final int NOTIFICATION_ID = 1314;

	/**
	 * Replaced by each startThread call. DORMANCY sets it to null so that a later AWAKEN starts a
	 * fresh thread.
	 */
	private ServiceThread mServiceThread;
	private ServiceHandler mHandler;
	private HandlerThread mHandlerThread;
	
	private RobatXMPPUtil mRobatXMPP;
	private PacketFilter mFilter;
	private PacketListener mListener;
	/**
	 * A snapshot of isLogin() taken right after login. In this class only closeConnect resets it,
	 * so it is not updated if the link drops on its own.
	 */
	private boolean mIsExistConnect = false;
	private boolean mIsExistUser = false;

	private Notification mNotification;
	private NotificationManager mNotificationManager;

	private void sendNotification(ShowluckAnnouncement announcement) {
		// 不显示通知栏通知
	}

	/**
	 * 清楚所有通知信息
	 */
	private void clearNotification() {
		if (mNotification != null) {
			mNotification.number = 0;
			mNotificationManager.cancel(NOTIFICATION_ID);
			return;
		}
	}

	/**
	 * 关闭连接
	 */
	private synchronized void closeConnect() {
		// The listener is removed before closing so that the next thread, which reuses the same
		// singleton connection, does not find it still attached. Only this reference is dropped;
		// the RobatXMPPUtil singleton is kept.
		if (mRobatXMPP != null) {
			mIsExistConnect = false;
			mRobatXMPP.removePacketListener(mListener);
			mRobatXMPP.closeConnect();
			mRobatXMPP = null;
		}
	}

	/**
	 * True only when the first running task's top activity belongs to this package. A null or
	 * empty task list gives false.
	 */
	private boolean appIsTopRun() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() > 0) {
			ComponentName component = taskInfo.get(0).topActivity;
			if (getPackageName().equals(component.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Not the exact inverse of appIsTopRun: with no task info, both return false, so ACTION_CHECK
	 * then does nothing.
	 */
	private boolean appIsBackgoundRun() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() > 0) {
			ComponentName component = taskInfo.get(0).topActivity;
			if (!getPackageName().equals(component.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both the stored user name and the password must be non-empty. If either is empty, the thread
	 * stops before any connection attempt.
	 */
	private void initUserInfo() {
		String username = PokerSharedPreferences.getInstance().getUserName();
		String password = PokerSharedPreferences.getInstance().getPassword();

		if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
			mIsExistUser = true;
		} else {
			mIsExistUser = false;
		}
	}

	/**
	 * 开启新线程连接openfire
	 */
	private void startThread() {
		mServiceThread = new ServiceThread();
		mServiceThread.start();
	}

	/**
	 * service 这个app本身的服务和openfire的服务 这些用户信息都需要彻底的抛弃
	 */
	private void stopService() {
		// Clearing the stored credentials makes any later ServiceThread stop at the mIsExistUser
		// check instead of logging in again.
		PokerSharedPreferences instance = PokerSharedPreferences.getInstance();
		instance.setUserName("");
		instance.setPassword("");
		closeConnect();
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mHandler = new ServiceHandler(mHandlerThread.getLooper());
		super.onCreate();
	}

	/**
	 * 生命周期方法
	 * 
	 * @param startId
	 *            无 废方法
	 * 
	 * @param intent
	 *            每次从广播接收后都会直接调用此方法
	 * 
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * @param startId
	 *            无
	 * 
	 * @param intent
	 *            每次从广播接收后都会直接调用此方法
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent. The action then stays null and falls through
		// to the default connect path at the end.
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		
		if (ShowLuckReceiver.ACTION_DORMANCY.equals(action)) {
			// 过一段时间没用的时候进入休眠状态
			closeConnect();
			mServiceThread = null;
			return START_STICKY;
		}

		// 服务要关闭的时候
		if (ShowLuckReceiver.ACTION_STOP.equals(action)) {
			closeConnect();
			stopSelf();
			return START_STICKY;
		}

		// 单击通知广播发了才直接来停用通知
		if (ShowLuckReceiver.CLEAR_NOTIFICATION.equals(action)) {
			clearNotification();
			return START_STICKY;
		}

		/**
		 * 唤醒闲置太久后， 或通知从后台跳到前台时
		 */
		if (ShowLuckReceiver.ACTION_AWAKEN.equals(action)) {
			// Reconnects only if a piece is missing. For example, an existing thread and singleton
			// with a false login snapshot still starts a new thread.
			if (mServiceThread == null || mRobatXMPP == null || !(mIsExistConnect)) {
				startThread();
			}
			return START_STICKY;
		}

		// 定时检查：应用在后台时重新建立连接
		if (ShowLuckReceiver.ACTION_CHECK.equals(action)) {
			// Only while another app's activity is on top is the connection dropped and rebuilt.
			// While this app is in the foreground, the periodic check does nothing.
			if (appIsBackgoundRun()) {
				closeConnect();
				startThread();
			}
			return START_STICKY;
		}

		if (ShowLuckReceiver.ACTION_RESTART.equals(action)) {
			closeConnect();
			startThread();
			return START_STICKY;
		}

		// Default path, reached by unmatched actions and null intents. An existing logged-in
		// connection is kept, and no thread is started while this app is in the foreground.
		if (mServiceThread != null && mRobatXMPP != null && mIsExistConnect) {
			return START_STICKY;
		}
		// 应用在前台运行时不开启线程
		if (appIsTopRun()) {
			return START_STICKY;
		}
		startThread();
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		closeConnect();
		super.onDestroy();
	}

	/**
	 * 利用Thread开启长连接
	 * 
	 */
	public class ServiceThread extends Thread {

		public ServiceThread() {
		}

		/**
		 * 线程每次开启后都会运行一次
		 * 
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			super.run();
			// 获取服务的用户信息
			initUserInfo();

			if (!mIsExistUser) {
				stopSelf();
				return;
			}

			// Locks the service so closeConnect cannot tear down mRobatXMPP in the middle of
			// login. The login's network I/O runs here on the worker thread.
			synchronized (ShowLuckService.this) {
			String username = PokerSharedPreferences.getInstance().getUserName();
			mRobatXMPP = RobatXMPPUtil.getInstance();
			mRobatXMPP.setUserInfo(username, PokerSharedPreferences.getInstance().getPassword());
			mRobatXMPP.login();
			mIsExistConnect = mRobatXMPP.isLogin();

			mFilter = new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class);
			/**
			 * process listing
			 */
			if(mListener!=null){
				// A previous thread's listener is removed first, so repeated starts leave a single
				// listener from this service on the shared connection.
				mRobatXMPP.removePacketListener(mListener);
			}
			mListener = new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					org.jivesoftware.smack.packet.Message xmppMessage = (org.jivesoftware.smack.packet.Message) packet;
					String subject = xmppMessage.getSubject();
					// Messages with an empty or missing subject are dropped. The body and subject
					// are passed to the bridge together.
					if (TextUtils.isEmpty(subject))
						return;
					//需要沟通app中的是做合适的处理
					PokerJavaCppBridge.getInstance().didReceiveXmppMessage(xmppMessage.getBody(), xmppMessage.getSubject());
				}
			};
			if (mRobatXMPP != null && mListener != null && mFilter != null) {
				mRobatXMPP.initRobatListener(mListener, mFilter);
			}
			}
		}
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 收到的公告消息
			if (msg.what == 11) {
				// what 11 carries a ShowluckAnnouncement in obj. Content equal to SHUTDOWN clears
				// the credentials and stops the service; any other content goes to
				// sendNotification.
				ShowluckAnnouncement notification = (ShowluckAnnouncement) msg.obj;
				if (SHUTDOWN.equals(notification.getContent())) {
					stopService();
				} else {
					sendNotification(notification);
				}
			}
		}
	}


}
