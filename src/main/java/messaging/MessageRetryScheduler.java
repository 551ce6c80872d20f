/*
 * Sends chat messages on a background handler thread and resends them every ten seconds, up to a
 * limit. schedule stores a RetryTask keyed by message id and posts it at once. Each run either
 * sends and reposts itself, or removes itself from the map. cancel removes a task and takes it off
 * the queue. resendAll reposts every pending task at once from a new thread. All tasks use the
 * context passed to the most recent getInstance call.
 */
package messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import app.message.MessageStorage;

import app.common.XmppManager;

public class MessageRetryScheduler {
	private Handler handler;
	private Map<Long, RetryTask> pendingTasks = Collections
			.synchronizedMap(new HashMap<Long, RetryTask>());
	private static Context appContext;

	public class RetryTask implements Runnable {
		private long msgId;
		private MessageStorage listener;
		private String content;
		private int chatId, attempts;

		public RetryTask(int chatId, long msgId, String content,
				MessageStorage listener) {
			this.chatId = chatId;
			this.msgId = msgId;
			this.content = content;
			this.listener = listener;
		}

		@Override
		public void run() {
			int result;
			// Attempt 0 always sends. Attempts 1 to 5 resend only while getMessageState returns 2;
			// any other state drops the task. Example: a message that stays at 2 is sent at 0, 10,
			// 20, 30, 40 and 50 seconds, and the run at 60 seconds goes to the last branch.
			if (attempts == 0) {
				XmppManager.getInstance().resetState(attempts);
				XmppManager.getInstance().sendChatMessage(chatId + "", content,
						appContext);
			} else if (attempts <= 5) {
				result = listener.getMessageState("" + msgId);
				if (result != 2) {
					pendingTasks.remove(msgId);
					return;
				}
				XmppManager.getInstance().resetState(attempts);
				XmppManager.getInstance().sendChatMessage(chatId + "", content,
						appContext);

			} else {
				// out of retries: mark the message as failed
				if (!listener.updateMessageState("" + msgId, 2, 4)) {
					Intent it = new Intent("com.alsania.action_openfire_msg_sendfail");
					it.putExtra("msgid", this.msgId);
					appContext.sendOrderedBroadcast(it, null);
					pendingTasks.remove(this.msgId);
					return;
				}
				pendingTasks.remove(this.msgId);
				return;
			}
			attempts++;
			handler.postDelayed(this, 10000);
		}
	}

	public static MessageRetryScheduler getInstance(Context context) {
		// Each call replaces the shared context that every task sends and broadcasts with.
		appContext = context;
		if (instance == null) {
			instance = new MessageRetryScheduler();
		}
		return instance;
	}

	private static MessageRetryScheduler instance;

	private MessageRetryScheduler() {
		HandlerThread thread = new HandlerThread("MyHandlerThread");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public synchronized void cancel(Long msgId) {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			RetryTask task = pendingTasks.remove(msgId);
			handler.removeCallbacks(task);
		}
	}

	public void resendAll() {
		Thread th = new Thread() {
			public void run() {
				synchronized (MessageRetryScheduler.this) {
					if (pendingTasks == null || pendingTasks.size() == 0)
						return;
					Set<Entry<Long, RetryTask>> set = pendingTasks.entrySet();
					// Iterating a synchronizedMap's entry set needs the map's own lock. Removing
					// each callback before posting it keeps one queued copy per task.
					synchronized (pendingTasks) {
						for (Entry<Long, RetryTask> ent : set) {
							handler.removeCallbacks(ent.getValue());
							handler.post(ent.getValue());
						}
					}
				}
			}
		};
		th.start();
	}

	public synchronized void schedule(int chatId, long msgId, String content,
			MessageStorage listener) {
		RetryTask task = new RetryTask(chatId, msgId, content, listener);
		pendingTasks.put(msgId, task);
		handler.post(task);
	}
}
