/*
 * Runs the app's background work: it polls for notifications on a timer while the app is in front,
 * keeps a repeating alarm aimed back at itself, and connects or disconnects chat as broadcasts
 * report the app entering the foreground or background. PacketDispatcher turns each incoming XMPP
 * message body into room or one-to-one chat records, stores them, announces them by broadcast or
 * EventBus, and answers with a `{"_res": id}` receipt to the sender. Push and guide dialogs step
 * through a list of GuideActionInfo entries held in guideActions and guideIndex. executeAction
 * either opens a screen or starts a TaskManager request whose reply comes back to onMessage, which
 * moves guideIndex on and shows or runs the next step. uiHandler carries work from the timer
 * thread, network replies and worker threads onto the main thread by its `what` codes, and
 * loginInfo is reloaded from AppPrefs wherever it is missing or has user id 0.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageDataInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PushMessageInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.RoomMessageInfo;
import com.alsania.event.NewsRefreshActiveEvent;
import com.alsania.event.NewsRefreshEvent;
import com.alsania.fragment.ActivitytFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.RewardDialog;
import com.alsania.view.FoxDialogManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.response.ServerApi;
import app.response.ApiClient;

import org.greenrobot.eventbus.EventBus;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.GiftHelper;
import app.message.MessageStore;
import app.message.RoomMessageCache;

import app.request.TaskListener;
import app.request.TaskParams;
import app.request.TaskManager;

import event.ChatEvent;
import event.UiCommand;
import event.UpdateCommand;

import app.common.LoginPrefs;
import app.common.AppPrefs;
import app.common.XmppManager;
import app.common.FileLogger;
import app.common.DensityUtils;

import messaging.MessageRetryScheduler;
import notice.H5NoticeManager;
import app.recharge.RechargeNavigator;

/**
 * Implements TaskListener so that TaskManager hands request replies to onMessage; every request
 * started here first registers this service with TaskManager.addTaskListener, except the push
 * report in showPushDialog.
 */
public class ShowselfService extends Service implements TaskListener {
	/**
	 * Set in onCreate and again on each onStart, and returned by getInstance, so other code can
	 * reach the running service without binding (onBind returns null).
	 */
	private static ShowselfService instance;
	/**
	 * Session of the logged-in user, first loaded in onCreate; the timer thread, the offline-fetch
	 * thread, the packet listener and onStartCommand all reload it from AppPrefs when it is null
	 * or its user id is 0, so several threads read and replace it.
	 */
	private LoginResultInfo loginInfo;
	/**
	 * Created lazily in the packet handler the first time a chat message needs a permission check
	 * with checkMessagePermission.
	 */
	private GiftHelper messageManager;
	/**
	 * Created lazily when the first chat-type packet arrives, before the switch on message type,
	 * so every chat case below can use it.
	 */
	private MessageStore chatManager;
	/**
	 * Created lazily for the first room packet; it drops repeated room messages and records
	 * acknowledgement state for ones already held.
	 */
	private RoomMessageCache roomCache;

	// 引导Adiaog
	Dialog guideDialog;
	/**
	 * Steps of the current guide; set by setGuideActions (showPushDialog sets it from a push's
	 * action list) and read by the guide dialog button and by onMessage to find the step after
	 * guideIndex.
	 */
	private List<GuideActionInfo> guideActions;
	/**
	 * Starts at -100 until setGuideIndex gives a real position; 0 marks the first step, and only
	 * at 0 does onMessage report actionTag to GiftHelper.
	 */
	private int guideIndex = -100;
	/**
	 * Set through setPopupView; after a successful guide request onMessage calls refreshListDialog
	 * on it.
	 */
	private FoxDialogManager popupView;
	/**
	 * Passed with selfId to GiftHelper.reportAction when the first guide step succeeds in
	 * onMessage and when sub type 35 opens a link.
	 */
	private String actionTag;
	/**
	 * Copied from loginInfo in onCreate, on each timer tick and for each packet; the chat handler
	 * compares it with the sender to decide whether a message is outgoing (msgType 0) or incoming
	 * (1).
	 */
	public int selfId;

	/**
	 * When true, the packet handler returns before handling message types 1010 and 1003, so those
	 * packets are dropped and get no receipt; nothing in this class assigns it.
	 */
	public static boolean paused;
	/**
	 * Registered in onCreate for the background, foreground and finish-launch actions and
	 * unregistered in onDestroy.
	 */
	private ForegroundReceiver backgroundReceiver;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the service, which for a Service is the main thread; the timer thread, worker
	 * threads and onMessage send to it so that dialogs and views are touched only there.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// `what` 1: the message object is plain text shown in showMessageDialog.
			case 1:
				showMessageDialog((String) msg.obj);
				break;
			// `what` 2: shows the floating fox only when it is not already showing, the app owns
			// the top task, and the current activity's simple name is not part of the joined
			// login-screen string; because this is a substring test, "RegisterActivity" matches
			// and suppresses the fox.
			case 2:
				if (!FoxDialogManager.isFoxShowing() && isAppInForeground() && !("LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity"
						.contains(((ShowSelfApp) getApplication()).getActivity().getClass().getSimpleName()))) {
					FoxDialogManager manager = FoxDialogManager.getInstance(ShowselfService.this);
					manager.showFox();
				}
				break;
			// `what` 3: the object is a PushMessageInfo, and only its first action decides the
			// path; action type 10 becomes a 10121 request with category 10 and the push's sub
			// type and id, whose reply lands in onMessage, and any other type replaces the guide
			// dialog with the push dialog.
			case 3:
				PushMessageInfo pushMsg = (PushMessageInfo) msg.obj;
				if (Integer.parseInt(pushMsg.getActionInfos().get(0).getAction_type()) == 10) {
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("category", 10);
					map.put("sub_category", Integer.parseInt(pushMsg.getActionInfos().get(0).getAction_sub_type()));
					map.put("pushid", Integer.parseInt(pushMsg.getPushid()));
					TaskParams params = new TaskParams(10121, map);
					// The listener is registered before execute so that the reply reaches
					// onMessage, which removes it again for every method except 10073.
					TaskManager.addTaskListener(ShowselfService.this);
					TaskManager.execute(params, ShowselfService.this);
				} else {
					if (guideDialog != null && guideDialog.isShowing()) {
						guideDialog.dismiss();
					}
					FoxDialogManager foxView = FoxDialogManager.getExistingInstance();
					if (foxView != null) {
						foxView.refreshListDialog();
					}
					String temp = ((ShowSelfApp) getApplication()).getActivity().getClass().getSimpleName();
					if (isAppInForeground()
							&& !("LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity"
									.contains(temp))) {
						// Animates only when the fox view is attached to a window, since
						// getExistingInstance can return an instance that is not on screen.
						if (foxView != null && FoxDialogManager.foxAttached) {
							foxView.animateFox();
						}
						showPushDialog(pushMsg);
					}
				}
				break;
			// `what` 4: requests 10089 with no parameters; onMessage downloads the reward icons on
			// a worker thread and then sends `what` 5.
			case 4:
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				TaskParams params = new TaskParams(10089, map);
				TaskManager.addTaskListener(ShowselfService.this);
				TaskManager.execute(params, ShowselfService.this);
				break;
			// `what` 5: the object is the 10089 reply map with "day", "rewards" and
			// "extra_rewards", whose Reward bitmaps were already decoded off the main thread.
			case 5: {
				HashMap<String, Object> tempData = (HashMap<String, Object>) msg.obj;
				if (guideDialog != null && guideDialog.isShowing()) {
					guideDialog.dismiss();
				}
				String temp = ((ShowSelfApp) getApplication()).getActivity().getClass().getSimpleName();
				if (isAppInForeground()
						&& !("LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity"
								.contains(temp))) {
					RewardDialog rewardDialog = RewardDialog.getInstance(ShowselfService.this);
					// An open reward dialog is left untouched, so a second reply does not reset
					// rewards the user is looking at.
					if (!rewardDialog.isShowing()) {
						rewardDialog.setRewards((Integer) tempData.get("day"), (ArrayList<Reward>) tempData.get("rewards"), (ArrayList<Reward>) tempData.get("extra_rewards"));
						rewardDialog.show(false, false);
					}
				}
				break;
			}
			// `what` 6: sent by the notification timer so that the fox animation runs on the main
			// thread.
			case 6:
				FoxDialogManager foxView = FoxDialogManager.getExistingInstance();
				if (foxView != null && FoxDialogManager.foxAttached) {
					foxView.animateFox();
				}
				break;
			// `what` 7: requests 10121 with category 1 only; the reply is turned into `what` 8 by
			// onMessage.
			case 7:
				HashMap<Object, Object> mapCard = new HashMap<Object, Object>();
				mapCard.put("category", 1);
				TaskParams tags = new TaskParams(10121, mapCard);
				TaskManager.addTaskListener(ShowselfService.this);
				TaskManager.execute(tags, ShowselfService.this);
				break;
			// `what` 8: sent by onMessage with the 10121 result and arg1 set to 1 or 2; the branch
			// looks up the current activity and tests it against the login screens, and takes no
			// further action on either result.
			case 8:
				Activity activity = ((ShowSelfApp) getApplication()).getActivity();
				if (activity != null) {
					if (("LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity"
							.contains(activity.getClass().getSimpleName()))) {
					}
				}
				break;
			}
		}
	};

	/**
	 * Acknowledges a packet by sending `{"_res": <message id>}` back to the sender's local part,
	 * the text before the first "@" (from "123@host/res" it sends to "123"); nothing is sent when
	 * the parsed data is null or has an empty id.
	 */
	private void sendReceipt(Packet packet, MessageDataInfo media) {
		String from;
		String temp = packet.getFrom().trim();
		String[] array = temp.split("@");
		from = array[0];
		if (media != null && !TextUtils.isEmpty(media.getId())) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("_res", media.getId());
				XmppManager.getInstance().sendChatMessage(from, obj.toString(), getApplicationContext());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows one guide step in a system-alert dialog and replaces any guide dialog that is showing.
	 * Its button either runs the step itself (action type 1) or moves guideIndex on and shows or
	 * runs the next step, the same progression onMessage follows after a successful request.
	 */
	private void showGuideDialog(final GuideActionInfo info) {
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View messageView = inflater.inflate(R.layout.message_second_dialog, null);
			final Button button = (Button) messageView.findViewById(R.id.btn_cancel);
			final RelativeLayout content = (RelativeLayout) messageView.findViewById(R.id.rl_message_content);
			final TextView tv_content = (TextView) messageView.findViewById(R.id.tv_content);
			final ImageView img_dismiss = (ImageView) messageView.findViewById(R.id.iv_message_dialog_close);
			ImageView image = (ImageView) messageView.findViewById(R.id.iv_fox);
			tv_content.setText(info.getContent());
			button.setText(info.getFirst_button());
			// The height is set after 100 ms so that the TextView has been laid out and
			// getLineCount is meaningful; the box gets 90 dp plus 15 dp for each extra line, so 3
			// lines give 90 + 2 * 15 = 120 dp.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int count = tv_content.getLineCount();
					ViewGroup.LayoutParams paras = content.getLayoutParams();
					paras.height = DensityUtils.dpToPx(getApplicationContext(), 90 + (count - 1) * 15);
					content.setLayoutParams(paras);
				}
			}, 100);
			guideDialog.setContentView(messageView);
			guideDialog.setCancelable(true);
			// The second setType replaces the first, so the window ends up as TYPE_SYSTEM_ALERT,
			// which lets a dialog built on a Service context appear over other apps given the
			// overlay permission; an exception from show is caught below and only printed.
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			guideDialog.show();
			// The width is set after show, from the display size: the full width in portrait and
			// half in landscape, so 1080x1920 gives 1080 and 1920x1080 gives 960.
			android.view.WindowManager.LayoutParams p = guideDialog.getWindow().getAttributes();
			Display localDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (localDisplay.getHeight() > localDisplay.getWidth()) {
				p.width = (int) (localDisplay.getWidth() * 1.0);
			} else {
				p.width = (int) (localDisplay.getWidth() * 0.5);
			}
			guideDialog.getWindow().setAttributes(p);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideDialog.cancel();
					// A step of action type 1 is run as it is; otherwise the index moves on to the
					// next step.
					if (null != info && Integer.parseInt(info.getAction_type()) == 1) {
						executeAction(info);
					} else {
						guideIndex++;
						// The bounds test keeps get within the list: with 3 steps, index 2 passes
						// (3 >= 3) and index 3 stops the guide; action types 1 and 3 show another
						// dialog, type 2 runs the action, and other types end the guide.
						if (guideActions.size() >= guideIndex + 1) {
							GuideActionInfo nextInfo = guideActions.get(guideIndex);
							if (Integer.parseInt(nextInfo.getAction_type()) == 1) {
								showGuideDialog(nextInfo);
							} else if (Integer.parseInt(nextInfo.getAction_type()) == 2) {
								executeAction(nextInfo);
							} else if (Integer.parseInt(nextInfo.getAction_type()) == 3) {
								showGuideDialog(nextInfo);
							}
						}
					}
				}
			});
			img_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideDialog.cancel();
				}
			});
			// Tapping the fox image opens HomeActivity from whichever activity the app reports as
			// current, then closes the dialog.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent temp = new Intent(((ShowSelfApp) getApplication()).getActivity(), HomeActivity.class);
					((ShowSelfApp) getApplication()).getActivity().startActivity(temp);
					guideDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a push message with the text and button label of its first action, in the same layout
	 * and window setup as showGuideDialog. The button and the close icon both report the push to
	 * the server with request 10073 and pushid (type 2 for the button, 1 for close), and the
	 * button also makes the push's actions the current guide.
	 */
	private void showPushDialog(final PushMessageInfo info) {
		try {
			final List<GuideActionInfo> actionInfos = info.getActionInfos();
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View messageView = inflater.inflate(R.layout.message_second_dialog, null);
			final Button button = (Button) messageView.findViewById(R.id.btn_cancel);
			final RelativeLayout content = (RelativeLayout) messageView.findViewById(R.id.rl_message_content);
			final TextView tv_content = (TextView) messageView.findViewById(R.id.tv_content);
			final ImageView img_dismiss = (ImageView) messageView.findViewById(R.id.iv_message_dialog_close);
			ImageView image = (ImageView) messageView.findViewById(R.id.iv_fox);
			tv_content.setText(actionInfos.get(0).getContent());
			button.setText(actionInfos.get(0).getFirst_button());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int count = tv_content.getLineCount();
					ViewGroup.LayoutParams paras = content.getLayoutParams();
					paras.height = DensityUtils.dpToPx(getApplicationContext(), 90 + (count - 1) * 15);
					content.setLayoutParams(paras);
				}
			}, 100);
			guideDialog.setContentView(messageView);
			guideDialog.setCancelable(true);
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			guideDialog.show();
			android.view.WindowManager.LayoutParams p = guideDialog.getWindow().getAttributes();
			Display localDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (localDisplay.getHeight() > localDisplay.getWidth()) {
				p.width = (int) (localDisplay.getWidth() * 1.0);
			} else {
				p.width = (int) (localDisplay.getWidth() * 0.5);
			}
			guideDialog.getWindow().setAttributes(p);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("type", 2);
					map.put("pushid", Integer.parseInt(info.getPushid()));
					map.put("foxid", 0);
					TaskParams params = new TaskParams(10073, map);
					// Started without addTaskListener; onMessage has no case for 10073 and keeps
					// the listener registered after a 10073 reply.
					TaskManager.execute(params, ShowselfService.this);
					if (null != actionInfos && actionInfos.size() > 0) {
						// Installs the push's actions as the guide at index 0, so a later success
						// in onMessage reports actionTag and moves on to step 1.
						setGuideActions(actionInfos);
						setGuideIndex(0);
						GuideActionInfo info = actionInfos.get(0);
						// A first step of action type 3 is not executed, and the guide then waits
						// there.
						if (Integer.parseInt(info.getAction_type()) != 3) {
							executeAction(info);
						}
					}
					guideDialog.cancel();
				}
			});
			img_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("type", 1);
					map.put("pushid", Integer.parseInt(info.getPushid()));
					map.put("foxid", 0);
					TaskParams params = new TaskParams(10073, map);
					TaskManager.execute(params, ShowselfService.this);
					guideDialog.cancel();
				}
			});
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent temp = new Intent(((ShowSelfApp) getApplication()).getActivity(), HomeActivity.class);
					((ShowSelfApp) getApplication()).getActivity().startActivity(temp);
					guideDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the text sent with uiHandler `what` 1 in the shared guideDialog, replacing any guide
	 * or push dialog; both the button and the close icon just cancel it.
	 */
	private void showMessageDialog(String data) {
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View messageView = inflater.inflate(R.layout.message_second_dialog, null);
			final Button button = (Button) messageView.findViewById(R.id.btn_cancel);
			final RelativeLayout content = (RelativeLayout) messageView.findViewById(R.id.rl_message_content);
			final TextView tv_content = (TextView) messageView.findViewById(R.id.tv_content);
			final ImageView img_dismiss = (ImageView) messageView.findViewById(R.id.iv_message_dialog_close);
			tv_content.setText(data);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int count = tv_content.getLineCount();
					ViewGroup.LayoutParams paras = content.getLayoutParams();
					paras.height = DensityUtils.dpToPx(getApplicationContext(), 90 + (count - 1) * 15);
					content.setLayoutParams(paras);
				}
			}, 100);
			guideDialog.setContentView(messageView);
			guideDialog.setCancelable(true);
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			guideDialog.show();
			android.view.WindowManager.LayoutParams p = guideDialog.getWindow().getAttributes();
			Display localDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (localDisplay.getHeight() > localDisplay.getWidth()) {
				p.width = (int) (localDisplay.getWidth() * 1.0);
			} else {
				p.width = (int) (localDisplay.getWidth() * 0.5);
			}
			guideDialog.getWindow().setAttributes(p);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideDialog.cancel();
				}
			});
			img_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * At most one is alive: startNotificationTimer cancels the old one before creating a new one,
	 * and cancelTimer clears the reference.
	 */
	private Timer notificationTimer;

	/**
	 * Starts the repeating notification poll, but only when a session id exists; it runs first
	 * with no delay and then at a fixed rate. The interval from loginInfo is raised to at least 60
	 * and multiplied by 1000 as the period in milliseconds, so 30 becomes 60000 ms and 120 becomes
	 * 120000 ms.
	 */
	private void startNotificationTimer() {
		if (this.loginInfo != null) {
			if (this.loginInfo.getSessionId() != null) {
				cancelTimer();
				notificationTimer = new Timer();
				int minutes = loginInfo.getNotificationInterval();
				if (minutes < 60) {
					minutes = 60;
				}
				notificationTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						try {

							// Runs on the Timer's own thread, so loginInfo may be replaced here
							// while the packet listener also reads it.
							if (loginInfo == null || loginInfo.getUserId() == 0) {
								loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
							}
							selfId = loginInfo.getUserId();
							if (isAppInForeground()) {
								if (loginInfo.getSessionId() != null) {
									// The flag passed to loadNotifications is true at most once
									// per 24 hours per user: a stored time of 0 saves the current
									// time and sets it, and otherwise more than 24 * 3600 * 1000 =
									// 86,400,000 ms since the stored time saves it again and sets
									// it; a time saved 25 hours ago passes.
									long notifiTime = AppPrefs.getNotifyTime(loginInfo.getUserId());
									boolean status = false;
									if (notifiTime == 0) {
										AppPrefs.saveNotifyTime(loginInfo.getUserId());
										status = true;
									} else {
										long tiem = System.currentTimeMillis() - notifiTime;
										if (tiem > 24 * 3600 * 1000) {
											AppPrefs.saveNotifyTime(loginInfo.getUserId());
											status = true;
										}
									}
									// uiHandler is passed so that results can come back as
									// main-thread messages such as `what` 1.
									ApiClient.getInstance().loadNotifications(null, null, getApplicationContext(), uiHandler, status);
									FoxDialogManager foxView = FoxDialogManager.getExistingInstance();
									if (foxView != null) {
										// The animation is posted as `what` 6 instead of being run
										// here, because view work must happen on the main thread.
										if (FoxDialogManager.foxAttached && foxView.isEveryOtherTap()) {
											uiHandler.sendEmptyMessage(6);
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 0, minutes * 1000);
			}
		}
	}

	/**
	 * Replaces the repeating alarm: it always cancels first and schedules again only when the app
	 * owns the top task, so a call made after going to the background just cancels if that check
	 * fails. The alarm uses ELAPSED_REALTIME, which does not wake the device; it starts now,
	 * repeats every interval * 1000 ms, and delivers the mid_notification action to
	 * onStartCommand.
	 */
	private void scheduleAlarm() {
		LoginPrefs prefs = LoginPrefs.getInstance();
		cancelAlarm();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (isAppInForeground()) {
			int interval = prefs.getResourceNotifInterval();
			Intent intent = new Intent(getApplicationContext(), ShowselfService.class);
			intent.setAction("com.alsania.ui.mid_notification");
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval * 1000, pendingIntent);
		}
	}

	/**
	 * Runs on its own thread; when a user id is known (after a reload from AppPrefs if needed) it
	 * calls XmppManager.resetState(0); with user id 0 it does nothing.
	 */
	private void fetchOfflineMessages() {
		new Thread() {
			@Override
			public void run() {
				if (loginInfo == null || loginInfo.getUserId() == 0) {
					loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
				}
				if (loginInfo.getUserId() != 0) {
					XmppManager manager = XmppManager.getInstance();
					manager.resetState(0);
				}
			}
		}.start();
	}

	/**
	 * Builds a PendingIntent matching the scheduled one (same service, action and request code 0)
	 * so that AlarmManager.cancel finds and removes it; errors are only printed.
	 */
	private void cancelAlarm() {
		try {
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getApplicationContext(), ShowselfService.class);
			intent.setAction("com.alsania.ui.mid_notification");
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the reference lets startNotificationTimer tell that no timer is running.
	 */
	private void cancelTimer() {
		if (notificationTimer != null) {
			notificationTimer.cancel();
			notificationTimer = null;
		}
	}

	/**
	 * Disconnects on a new thread so the network teardown stays off the caller's thread.
	 */
	private void disconnectChat() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmppManager.getInstance().disconnect();
			}
		}).start();
	}

	/**
	 * Reports true when the top task belongs to this package, on every API level (a task's
	 * topActivity is there on all of them).
	 */
	private boolean isAppInForeground() {
		String pn = getPackageName();
		ActivityManager acm = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task; an empty list or a missing top activity yields
		// false.
		List<ActivityManager.RunningTaskInfo> taskInfo = acm.getRunningTasks(1);
		if (taskInfo.size() > 0) {
			ComponentName name = taskInfo.get(0).topActivity;
			if (name != null) {
				return pn.equals(name.getPackageName());
			}
		}
		return false;
	}

	/**
	 * Reacts to three app-wide actions. Entering the background stops the poll timer, reschedules
	 * or cancels the alarm, disconnects chat and posts a UiCommand; entering the foreground
	 * restarts the timer, fetches offline messages, reschedules the alarm and posts the matching
	 * UiCommand; finishing launch does the same as the foreground case without the event.
	 */
	private class ForegroundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.alsania.action_enter_background".equals(intent.getAction())) {
					cancelTimer();
					scheduleAlarm();
					disconnectChat();
					EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.ACTION_ENTER_BACKGROUND));

				} else if ("com.alsania.action_enter_foreground".equals(intent.getAction())) {
					startNotificationTimer();
					fetchOfflineMessages();
					scheduleAlarm();
					EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.ACTION_ENTER_FOREROUND));
				} else if ("com.alsania.action_finish_launch".equals(intent.getAction())) {
					startNotificationTimer();
					fetchOfflineMessages();
					scheduleAlarm();
				}
			}
		}
	}

	/**
	 * Created in onCreate through initPacketListener and exposed publicly; this class never
	 * attaches it to a connection itself.
	 */
	public PacketListener packetListener;

	public void initPacketListener() {
		packetListener = new PacketDispatcher();
	}

	public class PacketDispatcher implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			// The cast means a packet that is not an XMPP Message throws, and the catch at the end
			// drops it.
			try {
				org.jivesoftware.smack.packet.Message mess = (org.jivesoftware.smack.packet.Message) packet;
				// Receive time in seconds, used for room broadcasts and for the conversation row
				// in the user list.
				long dateline = System.currentTimeMillis() / 1000;
				String data = mess.getBody();

				if (loginInfo == null || loginInfo.getUserId() == 0)
					loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
				selfId = loginInfo.getUserId();
				// Any non-empty body containing "familyid" is treated as a room message; all other
				// bodies are handled only when the packet's type is chat.
				if (!TextUtils.isEmpty(data) && data.contains("familyid")) {
					RoomMessageInfo roomInfo = RoomMessageInfo.jsonToRoomMessageInfo(data);
					roomInfo.setLoginuserid(loginInfo.getUserId());
					if (roomCache == null) {
						roomCache = new RoomMessageCache();
					}
					// Room types 1 to 3 carry content and type 0 is an acknowledgement that marks
					// the cached message with state 3; other types are ignored.
					switch (roomInfo.getType()) {
					case 1:
					case 2:
					case 3:
						String from1;
						String temp1 = packet.getFrom().trim();
						String[] array1 = temp1.split("@");
						from1 = array1[0];
						// The message is broadcast only when it is from someone else and not
						// already cached, but the receipt below is sent either way, including for
						// duplicates.
						if (roomInfo.getUid() != loginInfo.getUserId() && !roomCache.contains(roomInfo)) {
							roomCache.add(roomInfo);
							Intent intent = new Intent();
							intent.setAction("com.alsania.receive_openfireroommsg_success");
							Bundle options = new Bundle();
							options.putString("body", mess.getBody());
							options.putLong("dateline", dateline);
							options.putInt("type", roomInfo.getType());
							intent.putExtras(options);
							sendBroadcast(intent);
						}
						if (!TextUtils.isEmpty(roomInfo.getId())) {
							try {
								JSONObject obj = new JSONObject();
								obj.put("_res", roomInfo.getId());
								XmppManager.getInstance().sendChatMessage(from1, obj.toString(), getApplicationContext());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case 0:
						roomCache.updateState(roomInfo.getId(), 3);
						sendBroadcast(new Intent("com.alsania.receive_openfireroommsg_success"));
						break;
					default:

						break;
					}
				} else {
					MessageDataInfo.jsonToMessageDataInfo(data);
					mess.getType();
					if (mess.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
						if (chatManager == null) {
							chatManager = new MessageStore();
						}
						MessageDataInfo msgData = MessageDataInfo.jsonToMessageDataInfo(data);
						switch (msgData.getType()) {
						// Type 0 is the server's acknowledgement of a message this user sent: it
						// cancels that id's pending retry (the id is parsed as a long), marks the
						// stored message with state 3 and sends an ordered broadcast.
						case 0:
							MessageRetryScheduler.getInstance(getApplicationContext()).cancel(Long.parseLong(msgData.getId()));
							chatManager.updateMessageStateById(msgData.getId(), 3);
							sendOrderedBroadcast((new Intent("com.alsania.send_openfiremsg_success")), null);
							break;
						case 1:
						case 2:
						// These types are stored as ordinary incoming chat messages; sender and
						// recipient ids come from the local parts of the packet's from and to
						// addresses and are parsed as ints, so a non-numeric address throws and
						// the packet is dropped with no receipt.
						case 3:
						case 8:
						case 10:
						case 11:
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:

							String from6;
							String temp6 = packet.getFrom().trim();
							String[] array6 = temp6.split("@");
							from6 = array6[0];

							String to;
							String temp7 = packet.getTo().trim();
							String[] array7 = temp7.split("@");
							to = array7[0];

							// Appends the raw body to message.txt through FileLogger before it is
							// stored.
							FileLogger.writeNamedLogFile(null, data, "message.txt");

							MessageInfo info = new MessageInfo(Integer.parseInt(from6), Integer.parseInt(to), msgData.getMessage(), msgData.getType(), 3, msgData.getDateline(),
									Integer.parseInt(to), msgData.getUrl(), msgData.getLatitudue(), msgData.getLongitude(), msgData.getAvatar(), msgData.getGender(), msgData.getDuration(), msgData.getThumburl(), msgData.getGiftNote(),
									msgData.getSysdateline(), msgData.getUsername());
							info.setId(msgData.getId());
							info.setMessageKey(msgData.getMessageKey());
							info.setRedirectUrl(msgData.getRedirectUrl());
							info.setWidth(msgData.getWidth());
							info.setHeight(msgData.getHeight());
							info.setIsOfficial(msgData.getIsOfficial());
							info.setMemeSize(msgData.getMemeSize());
							// Chooses the display kind: types 10 and 11 become msgType 2, type 25
							// becomes 3, and anything else becomes 0 when sent by this user or 1
							// when received.
							if (info.getType() == 10 || info.getType() == 11) {
								info.setMsgType(2);
							} else if (info.getType() == 25) {
								info.setMsgType(3);
							} else {
								info.setMsgType(info.getFrom() == selfId ? 0 : 1);
							}
							info.setTip(msgData.getTip());
							MessageUserInfo user = new MessageUserInfo(Integer.parseInt(from6), loginInfo.getUserId(), msgData.getMessage(), msgData.getType(), 3, dateline,
									loginInfo.getUserId(), msgData.getAvatar(), msgData.getGender(), msgData.getUsername(), msgData.getRelation(), Integer.parseInt(from6));
							user.setIsOfficial(msgData.getIsOfficial());
							user.setMessageKey(msgData.getMessageKey());
							user.setRedirectUrl(msgData.getRedirectUrl());
							user.setMemeSize(msgData.getMemeSize());
							if (messageManager == null) {
								messageManager = GiftHelper.getInstance();
							}
							// Permission check "5" between this user and the sender; a refusal
							// stores the message with state 6, and a grant clears this user's
							// earlier state-6 messages.
							boolean checkMessage = messageManager.checkMessagePermission("5", loginInfo.getUserId(), Integer.parseInt(from6));
							if (!checkMessage) {
								info.setState(6);
							} else {
								chatManager.clearStateSixMessages(loginInfo.getUserId());
							}
							// Only a message not yet stored is inserted, counted into the shared
							// unread number and broadcast; the receipt is still sent for a repeat.
							if (!chatManager.hasMessage(info)) {
								chatManager.upsertNewUser(user, false);
								chatManager.insertMessage(info);
								// Updates the conversation with the sender, then recounts unread
								// messages into the shared NotificationNumber before the
								// broadcast, so receivers read a fresh count.
								chatManager.updateStateForRecipient(1, info.getFrom(), loginInfo.getUserId());
								NotificationNumber num = NotificationNumber.getShareNotificationNum();
								num.setChatNum(chatManager.getUnreadCount(loginInfo.getUserId()));
								Intent intent = new Intent();
								intent.setAction("com.alsania.receive_openfiremsg");
								Bundle options = new Bundle();
								options.putString("from", from6);
								options.putInt("type", msgData.getType());
								intent.putExtras(options);
								sendOrderedBroadcast(intent, null);
							}
							if (!TextUtils.isEmpty(msgData.getId())) {
								try {
									JSONObject obj = new JSONObject();
									obj.put("_res", msgData.getId());
									XmppManager.getInstance().sendChatMessage(from6, obj.toString(), getApplicationContext());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;
						// Type 4 stores no message: it only updates the sender's conversation
						// state, recounts unread messages and sends the same broadcast as a new
						// message.
						case 4: {
							String from4;
							String temp4 = packet.getFrom().trim();
							String[] array4 = temp4.split("@");
							from4 = array4[0];
							chatManager.updateStateForRecipient(1, Integer.parseInt(from4), loginInfo.getUserId());
							NotificationNumber num = NotificationNumber.getShareNotificationNum();
							num.setChatNum(chatManager.getUnreadCount(loginInfo.getUserId()));
							Intent intent = new Intent();
							intent.setAction("com.alsania.receive_openfiremsg");
							Bundle options = new Bundle();
							options.putString("from", from4);
							options.putInt("type", msgData.getType());
							intent.putExtras(options);
							sendOrderedBroadcast(intent, null);
							if (!TextUtils.isEmpty(msgData.getId())) {
								try {
									JSONObject obj = new JSONObject();
									obj.put("_res", "" + msgData.getId());
									XmppManager.getInstance().sendChatMessage(from4, obj.toString(), getApplicationContext());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;
						}
						// Type 9 recalls a message: it deletes the stored message with the given
						// key and posts a RECALLED_MESSAGE event for open chat screens.
						case 9:
							String from7;
							String temp17 = packet.getFrom().trim();
							String[] array17 = temp17.split("@");
							from7 = array17[0];
							chatManager.deleteMessageByKey(msgData.getMessageKey());
							EventBus.getDefault().post(new ChatEvent(ChatEvent.ChatEventType.RECALLED_MESSAGE));
							if (!TextUtils.isEmpty(msgData.getId())) {
								try {
									JSONObject obj = new JSONObject();
									obj.put("_res", msgData.getId());
									XmppManager.getInstance().sendChatMessage(from7, obj.toString(), getApplicationContext());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;
						// Type 26 is stored like other incoming messages, but the recipient is
						// taken from loginInfo and not from the packet's to address, and msgType,
						// size and link fields are not set.
						case 26:
							String from8;
							String temp8 = packet.getFrom().trim();
							String[] array8 = temp8.split("@");
							from8 = array8[0];
							MessageInfo msgInfo = new MessageInfo(Integer.parseInt(from8), loginInfo.getUserId(), msgData.getMessage(), msgData.getType(), 3, msgData.getDateline(),
									loginInfo.getUserId(), msgData.getUrl(), msgData.getLatitudue(), msgData.getLongitude(), msgData.getAvatar(), msgData.getGender(), msgData.getDuration(), msgData.getThumburl(), msgData.getGiftNote(),
									msgData.getSysdateline(), msgData.getUsername());
							msgInfo.setId(msgData.getId());
							msgInfo.setMessageKey(msgData.getMessageKey());
							MessageUserInfo msgUserInfo = new MessageUserInfo(Integer.parseInt(from8), loginInfo.getUserId(), msgData.getMessage(), msgData.getType(), 3, dateline,
									loginInfo.getUserId(), msgData.getAvatar(), msgData.getGender(), msgData.getUsername(), msgData.getRelation(), Integer.parseInt(from8));
							msgUserInfo.setMessageKey(msgData.getMessageKey());

							if (messageManager == null) {
								messageManager = GiftHelper.getInstance();
							}
							boolean checkMessage1 = messageManager.checkMessagePermission("5", loginInfo.getUserId(), Integer.parseInt(from8));
							if (!checkMessage1) {
								msgInfo.setState(6);
							} else {
								chatManager.clearStateSixMessages(loginInfo.getUserId());
							}
							if (!chatManager.hasMessage(msgInfo)) {
								chatManager.upsertNewUser(msgUserInfo, false);
								chatManager.insertMessage(msgInfo);
								chatManager.updateStateForRecipient(1, msgInfo.getFrom(), loginInfo.getUserId());
								NotificationNumber num = NotificationNumber.getShareNotificationNum();
								num.setChatNum(chatManager.getUnreadCount(loginInfo.getUserId()));
								Intent intent = new Intent();
								intent.setAction("com.alsania.receive_openfiremsg");
								Bundle options = new Bundle();
								options.putString("from", from8);
								options.putInt("type", msgData.getType());
								intent.putExtras(options);
								sendOrderedBroadcast(intent, null);
							}
							if (!TextUtils.isEmpty(msgData.getId())) {
								try {
									JSONObject obj = new JSONObject();
									obj.put("_res", msgData.getId());
									XmppManager.getInstance().sendChatMessage(from8, obj.toString(), getApplicationContext());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							break;
						// Type 1010 holds version data in its "message" field, itself a JSON
						// string that is parsed again; the UPDATE_APP event is posted from
						// uiHandler after 500 ms.
						case 1010: {
							if (paused) {
								return;
							}
							JSONObject obj = new JSONObject(data);
							JSONObject versionInfo = new JSONObject(obj.optString("message"));
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									EventBus.getDefault().post(new UpdateCommand(UpdateCommand.UpdateAction.UPDATE_APP, versionInfo));
								}
							}, 500);
							sendReceipt(packet, msgData);
							break;
						}
						// Type 1011: the whole body is posted as a NewsRefreshActiveEvent before
						// the receipt is sent.
						case 1011: {
							JSONObject active = new JSONObject(data);
							EventBus.getDefault().post(new NewsRefreshActiveEvent(active));
							sendReceipt(packet, msgData);
							break;
						}
						// Type 1012: the body is saved by H5NoticeManager together with its type.
						case 1012:
							H5NoticeManager.saveStoryNotice(msgData.getType(), data);
							sendReceipt(packet, msgData);
							break;
						// Type 1003: a "method" of "refresh" posts a NewsRefreshEvent with the
						// body, and any other method saves it as a notice.
						case 1003: {
							if (paused) {
								return;
							}
							JSONObject msgObj = new JSONObject(data);
							String method = msgObj.optString("method");
							if ("refresh".equals(method)) {
								EventBus.getDefault().post(new NewsRefreshEvent(msgObj));
							} else {
								H5NoticeManager.saveNotice(msgData.getType(), data);
							}
							sendReceipt(packet, msgData);
							break;
						}
						default:

							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
		selfId = loginInfo.getUserId();
		instance = this;
		backgroundReceiver = new ForegroundReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alsania.action_enter_background");
		filter.addAction("com.alsania.action_enter_foreground");
		filter.addAction("com.alsania.action_finish_launch");
		registerReceiver(backgroundReceiver, filter);
		initPacketListener();
		new Thread() {
			public void run() {
				fetchOfflineMessages();
			}
		}.start();
		startNotificationTimer();
		scheduleAlarm();
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			tm.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {

		}
		ShowSelfApp.getInstance().showselfService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTimer();
		cancelAlarm();
		if (backgroundReceiver != null) {
			unregisterReceiver(backgroundReceiver);
		}
		TaskManager.removeTaskListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmppManager.getInstance().disconnect();
			}
		}).start();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		instance = this;
		super.onStart(intent, startid);
	}

	/**
	 * 核心方法,当Activity调用startService的时候就会在onCreate执行完后，执行该方法
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		if (action != null) {
			if (action.equals("com.alsania.ui.mid_notification")) {
				if (loginInfo == null || loginInfo.getUserId() == 0) {
					loginInfo = AppPrefs.getLoginInfo(getApplicationContext());
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onMessage(Object... args) {
		int method = (Integer) args[0];
		if (method != 10073)
			TaskManager.removeTaskListener(this);
		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = (HashMap<String, Object>) args[1];
		if (data != null) {
			int code = (Integer) data.get(ServerApi.statusCodeKey);
			String msg = (String) data.get(ServerApi.messageKey);
			switch (method) {
			// On success of a guide action (10021 or 10052) it toasts the message, reports
			// actionTag when this was step 0, refreshes the popup list and moves to the next step
			// with the same rules as the guide dialog button; on failure it only toasts.
			case 10021:
			case 10052:
				if (code == ServerApi.defaultCodeA) {
					Utils.showToast(msg);
					if (guideIndex == 0) {
						GiftHelper.getInstance().reportAction(actionTag, selfId);
					}
					if (popupView != null) {
						popupView.refreshListDialog();
					}
					guideIndex++;
					if (guideActions.size() >= guideIndex + 1) {
						GuideActionInfo info = guideActions.get(guideIndex);
						if (Integer.parseInt(info.getAction_type()) == 1) {
							showGuideDialog(info);
						} else if (Integer.parseInt(info.getAction_type()) == 2) {
							executeAction(info);
						} else if (Integer.parseInt(info.getAction_type()) == 3) {
							showGuideDialog(info);
						}
					}
				} else {
					Utils.showToast(msg);
				}
				break;
			// 10074 replies follow the same success and failure path as 10021 and 10052.
			case 10074:
				if (code == ServerApi.defaultCodeA) {
					Utils.showToast(msg);
					if (guideIndex == 0) {
						GiftHelper.getInstance().reportAction(actionTag, selfId);
					}
					if (popupView != null) {
						popupView.refreshListDialog();
					}
					guideIndex++;
					if (guideActions.size() >= guideIndex + 1) {
						GuideActionInfo info = guideActions.get(guideIndex);
						if (Integer.parseInt(info.getAction_type()) == 1) {
							showGuideDialog(info);
						} else if (Integer.parseInt(info.getAction_type()) == 2) {
							executeAction(info);
						} else if (Integer.parseInt(info.getAction_type()) == 3) {
							showGuideDialog(info);
						}
					}
				} else {
					Utils.showToast(msg);
				}
				break;
			// Downloads every reward and extra reward icon on a worker thread and then sends
			// `what` 5 with the whole reply map; if any download or decode fails the catch is
			// empty and no dialog is shown.
			case 10089: {
				final Message message = uiHandler.obtainMessage();
				@SuppressWarnings("unchecked")
				final ArrayList<Reward> tempRewards = (ArrayList<Reward>) data.get("rewards");
				@SuppressWarnings("unchecked")
				final ArrayList<Reward> extraRewards = (ArrayList<Reward>) data.get("extra_rewards");
				new Thread() {
					public void run() {
						try {
							for (Reward reward : tempRewards) {
								URL picUrl = new URL(reward.icon_url);
								reward.bitmap = BitmapFactory.decodeStream(picUrl.openStream());
							}
							for (Reward reward : extraRewards) {
								URL picUrl = new URL(reward.icon_url);
								reward.bitmap = BitmapFactory.decodeStream(picUrl.openStream());
							}
							message.what = 5;
							message.obj = data;
							uiHandler.sendMessage(message);
						} catch (Exception e) {

						}
					}

				}.start();
				break;
			}
			// On success it reads the "allData" map and sends it as `what` 8, with arg1 1 when
			// show_type is 1 and 2 for any other value; a failure only toasts.
			case 10121: {
				if (code == ServerApi.defaultCodeA) {
					Message message = uiHandler.obtainMessage();
					HashMap<Object, Object> myData = (HashMap<Object, Object>) data.get("allData");
					if ((Integer) myData.get("show_type") == 1) {
						message.arg1 = 1;
					} else {
						message.arg1 = 2;
					}
					message.what = 8;
					message.obj = myData;
					uiHandler.sendMessage(message);
				} else {
					Utils.showToast(msg);
				}
				break;
			}
			// For 10068 only a failure is shown to the user.
			case 10068: {
				if (code != ServerApi.defaultCodeA) {
					Utils.showToast(msg);
				}
				break;
			}
			}
		}
	}

	public static ShowselfService getInstance() {
		return instance;
	}

	/**
	 * Runs one guide or push action chosen by its sub type. Sub types 1 to 4 and 6 start requests
	 * whose replies continue the guide in onMessage; sub types 7 and up open screens from the
	 * app's current activity and do not move the guide on; unknown sub types do nothing. Parse
	 * errors or a missing activity are logged and the action is skipped.
	 */
	public void executeAction(GuideActionInfo info) {
		try {
			switch (Integer.parseInt(info.getAction_sub_type())) {
			// Sub type 1: praises photo pid with request 10021.
			case 1:
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("pid", Integer.parseInt(info.getPid()));
				map.put("type", "praisephoto");
				TaskParams param = new TaskParams(10021, map);
				TaskManager.addTaskListener(this);
				TaskManager.execute(param, this);
				break;
			// Sub type 2: sends the target user id under the key "pid" with type "love" and an
			// empty note, through the same 10021 request.
			case 2:
				HashMap<Object, Object> maps = new HashMap<Object, Object>();
				maps.put("pid", Integer.parseInt(info.getFuid()));
				maps.put("type", "love");
				maps.put("note", "");
				TaskParams params = new TaskParams(10021, maps);
				TaskManager.addTaskListener(this);
				TaskManager.execute(params, this);
				break;
			// Sub type 3: request 10052 for user fuid with type 1.
			case 3:
				HashMap<Object, Object> map1 = new HashMap<Object, Object>();
				map1.put("fuid", Integer.parseInt(info.getFuid()));
				map1.put("type", 1);
				TaskParams param1 = new TaskParams(10052, map1);
				TaskManager.addTaskListener(this);
				TaskManager.execute(param1, this);
				break;
			// Sub type 4: a "vote" through 10021, sending act_id and fuid as the strings they
			// arrive as, without parsing them to numbers.
			case 4:
				HashMap<Object, Object> mapa = new HashMap<Object, Object>();
				mapa.put("pid", info.getAct_id());
				mapa.put("type", "vote");
				mapa.put("fuid", info.getFuid());
				TaskParams parama = new TaskParams(10021, mapa);
				TaskManager.addTaskListener(this);
				TaskManager.execute(parama, this);
				break;
			// Sub type 6: request 10074 for photo pid; its success also runs through onMessage's
			// guide progression.
			case 6:
				HashMap<Object, Object> mapb = new HashMap<Object, Object>();
				mapb.put("pid", Integer.parseInt(info.getPid()));
				TaskParams paramb = new TaskParams(10074, mapb);
				TaskManager.addTaskListener(this);
				TaskManager.execute(paramb, this);
				break;
			case 7:
				Intent temp = new Intent(((ShowSelfApp) getApplication()).getActivity(), HomeActivity.class);
				((ShowSelfApp) getApplication()).getActivity().startActivity(temp);
				break;
			// Sub types 8 and 9 open the same CardActivity for user fuid, on tab 2 and tab 1.
			case 8:
				Intent intent8 = new Intent(((ShowSelfApp) getApplication()).getActivity(), CardActivity.class);
				intent8.putExtra("id", Integer.parseInt(info.getFuid()));
				intent8.putExtra("tab", 2);
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent8);
				break;
			case 9:
				Intent intent9 = new Intent(((ShowSelfApp) getApplication()).getActivity(), CardActivity.class);
				intent9.putExtra("id", Integer.parseInt(info.getFuid()));
				intent9.putExtra("tab", 1);
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent9);
				break;
			case 10:
				RechargeNavigator.openDefault(((ShowSelfApp) getApplication()).getActivity());
				break;
			case 11:
				Intent intent11 = new Intent();
				intent11.setClass(((ShowSelfApp) getApplication()).getActivity(), FragmentContainerActivity.class);
				intent11.putExtra("className", ActivitytFragment.class.getName());
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent11);
				break;
			case 13:
				Intent temp13 = new Intent();
				temp13.setClass(((ShowSelfApp) getApplication()).getActivity(), FindActivity.class);
				temp13.putExtra("className", NearByFragment.class.getName());
				temp13.putExtra("title", "附近");
				((ShowSelfApp) getApplication()).getActivity().startActivity(temp13);
				break;
			case 15: {
				Intent temp15 = new Intent(((ShowSelfApp) getApplication()).getActivity(), GiftActivity.class);
				temp15.putExtra("fuid", Integer.parseInt(info.getFuid()));
				((ShowSelfApp) getApplication()).getActivity().startActivity(temp15);
				break;
			}
			case 16: {
				Intent temp16 = new Intent(((ShowSelfApp) getApplication()).getActivity(), PhotoCommentsActivity.class);
				temp16.putExtra("pid", Integer.parseInt(info.getPid()));
				temp16.putExtra("fuid", Integer.parseInt(info.getFuid()));
				temp16.putExtra("fnickname", info.getNickname());
				temp16.putExtra("imageurl", info.getBigurl());
				((ShowSelfApp) getApplication()).getActivity().startActivity(temp16);
				break;
			}
			case 19: {
				Intent temp19 = new Intent(((ShowSelfApp) getApplication()).getActivity(), ChatActivity.class);
				Bundle fData = new Bundle();
				fData.putInt("fuid", Integer.parseInt(info.getFuid()));
				fData.putString("favatar", info.getAvatar());
				fData.putString("fnickname", info.getNickname());
				temp19.putExtras(fData);
				((ShowSelfApp) getApplication()).getActivity().startActivity(temp19);
				break;
			}
			case 23: {
				Intent intent23 = new Intent();
				intent23.setClass(((ShowSelfApp) getApplication()).getActivity(), FragmentContainerActivity.class);
				intent23.putExtra("className", SettingFragment.class.getName());
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent23);
				break;
			}
			case 24: {
				Intent intent24 = new Intent(((ShowSelfApp) getApplication()).getActivity(), ActivityDiscussActivity.class);
				intent24.putExtra("aid", Integer.parseInt(info.getAct_id()));
				intent24.putExtra("aname", info.getAct_title());
				intent24.putExtra("ruleUrl", info.getAct_rule());
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent24);
				break;
			}
			case 25: {
				Intent intent25 = new Intent();
				intent25.setClass(((ShowSelfApp) getApplication()).getActivity(), SearchUserActivity.class);
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent25);
				break;
			}
			// Sub type 26 builds a one-photo list from the action's fields, hands it to
			// PhotoBrowser and opens PhotoScrollActivity at index 0 with phototype 3; any
			// non-numeric count or id stops it in the catch.
			case 26: {
				List<PhotoInfo> lstPhotos = new ArrayList<PhotoInfo>();
				PhotoInfo mPhotoInfo = new PhotoInfo();
				mPhotoInfo.setPid(Integer.parseInt(info.getPid()));
				mPhotoInfo.setBigUrl(info.getBigurl());
				mPhotoInfo.setCommentNum(Integer.parseInt(info.getComment_num()));
				mPhotoInfo.setPraiseNum(Integer.parseInt(info.getPraise_num()));
				mPhotoInfo.setUid(Integer.parseInt(info.getFuid()));
				mPhotoInfo.setGender(Integer.parseInt(info.getGender()));
				mPhotoInfo.setAvatar(info.getAvatar());
				mPhotoInfo.setNickName(info.getNickname());
				mPhotoInfo.setActionid(Integer.parseInt(info.getIs_prise()));
				lstPhotos.add(mPhotoInfo);
				PhotoBrowser.setPhotos(lstPhotos);
				Intent intent26 = new Intent(((ShowSelfApp) getApplication()).getActivity(), PhotoScrollActivity.class);
				intent26.putExtra("index", 0);
				intent26.putExtra("phototype", 3);
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent26);
				break;
			}
			// Sub type 29 shows the action itself as a guide dialog.
			case 29: {
				showGuideDialog(info);
				break;
			}
			// Sub type 35 opens bigurl with an ACTION_VIEW intent and reports actionTag
			// afterwards.
			case 35: {
				Uri uri = Uri.parse(info.getBigurl());
				Intent intent35 = new Intent(Intent.ACTION_VIEW, uri);
				((ShowSelfApp) getApplication()).getActivity().startActivity(intent35);
				GiftHelper.getInstance().reportAction(actionTag, selfId);
				break;
			}
			}
		} catch (Exception e) {
			FileLogger.logToConsole("ShowselfService", "executeAction()-->error");
		}
	}

	/**
	 * When the phone starts ringing it closes any guide or reward dialog and broadcasts
	 * "com.alsania.pause_play"; every other call state is ignored.
	 */
	private class CallStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: {
				if (guideDialog != null && guideDialog.isShowing()) {
					guideDialog.dismiss();
				}
				RewardDialog temp = RewardDialog.getInstance(ShowselfService.this);
				if (temp.isShowing()) {
					temp.dismiss();
				}
				Intent intent = new Intent("com.alsania.pause_play");
				sendBroadcast(intent);
				break;
			}
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	/**
	 * Replaces the step list without touching guideIndex, so callers set the index as well, as
	 * showPushDialog does.
	 */
	public void setGuideActions(List<GuideActionInfo> guideActions) {
		this.guideActions = guideActions;
	}

	/**
	 * 0 marks the first step; onMessage reports actionTag only at that index and then increments
	 * it.
	 */
	public void setGuideIndex(int guideIndex) {
		this.guideIndex = guideIndex;
	}

	/**
	 * The view whose list onMessage refreshes after a successful guide request.
	 */
	public void setPopupView(FoxDialogManager popupView) {
		this.popupView = popupView;
	}

	/**
	 * The tag reported with selfId on the first successful step and on sub type 35.
	 */
	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}

}
